/*
 * Mirrors the LogicWiFi video stream into two side-by-side eye views, each overlaid with its own
 * copy of the status icons. onCreate reads the GPS extra, sets up the views, registers as the
 * stream listener and borrows a WifiStateReceiver from FlyGPSActivity or a FlyContry activity. A
 * one-second Timer then refreshes signal, satellite count and battery on both sides through the UI
 * thread until onDestroy cancels it.
 */
package com.taltemex.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zenvevan.lgwifilib.LogicWiFi;
import com.zenvevan.lgwifilib.lgEyeView;
import com.taltemex.R;
import com.taltemex.utils.WifiStateReceiver;

import java.util.Timer;
import java.util.TimerTask;

public class FlyVRActivity extends BaseActivity implements View.OnClickListener, LogicWiFi.CallbackStreamListener {
	@BindView(R.id.lgview_left)
	lgEyeView lgviewLeft;
	@BindView(R.id.lgview_right)
	lgEyeView lgviewRight;
	private Bitmap bitmap;
	@BindView(R.id.wifistate)
	ImageView wifistate;
	@BindView(R.id.iv_gps)
	ImageView ivGps;
	@BindView(R.id.tv_gpsnum)
	TextView tvGpsnum;
	@BindView(R.id.ic_battery)
	ImageView icBattery;
	@BindView(R.id.ic_back)
	ImageView icBack;
	@BindView(R.id.wifistate_right)
	ImageView wifistateRight;
	@BindView(R.id.iv_gps_right)
	ImageView ivGpsRight;
	@BindView(R.id.tv_gpsnum_right)
	TextView tvGpsnumRight;
	@BindView(R.id.ic_battery_right)
	ImageView icBatteryRight;
	@BindView(R.id.ic_back_right)
	ImageView icBackRight;
	private Timer timer;
	private boolean isGps;
	private int wifiLevel = 0;
	/**
	 * Taken from a static field of another activity and only referenced here; onDestroy just drops
	 * this reference.
	 */
	private WifiStateReceiver wifistatereceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_flyvr);
		ButterKnife.bind(this);
		Log.e("123456", "onCreate: " + "FlyVRActivity");
		// Must be read before initViews, which hides the GPS, satellite-count and battery views on
		// both sides when it is false.
		isGps = getIntent().getBooleanExtra("GPS", false);
		initViews();
		LogicWiFi.getInstance().setCallbackStreamListener(this);
		if (isGps) {
			wifistatereceiver = FlyGPSActivity.wifistatereceiver;
		} else {
			// FlyContry2Activity's receiver takes precedence. If both are null, the wifi branch of
			// each tick is skipped and the signal icons stay unchanged.
			wifistatereceiver = FlyContry2Activity.wifistatereceiver != null ? FlyContry2Activity.wifistatereceiver : FlyContryActivity.wifistatereceiver;
		}
		setWifiState();
	}

	private void setWifiState() {

		// Guards against scheduling a second timer; ticks start at once and repeat every 1000 ms.
		if (timer == null) {

			timer = new Timer();
			timer.schedule(new TimerTask() {

				@Override
				public void run() {
					// Runs on the Timer thread, so view changes are posted with runOnUiThread. The
					// signal is read only while a receiver is set and IsConnect returns 1.
					if (wifistatereceiver != null && LogicWiFi.getInstance().IsConnect() == 1) {
						final int strength = wifistatereceiver.getStrength(FlyVRActivity.this);
						// Clamps the strength to at most 4; a reading of 6 becomes level 4.
						final int finalStrength = strength > 4 ? 4 : strength;
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// Views are updated only when the level changes. Since wifiLevel starts
								// at 0, a first reading of 0 draws nothing.
								if (wifiLevel != finalStrength) {
									wifistate.setImageLevel(finalStrength);
									wifistateRight.setImageLevel(finalStrength);
									wifiLevel = finalStrength;
								}
							}
						});
					}

					// Posted on every tick whether or not connected, copying FlyGPSActivity's
					// static satellite count and battery level to both sides.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {

							tvGpsnum.setText((int) FlyGPSActivity.satellite + "");
							tvGpsnumRight.setText((int) FlyGPSActivity.satellite + "");
							icBattery.setImageLevel(FlyGPSActivity.battery);
							icBatteryRight.setImageLevel(FlyGPSActivity.battery);

						}
					});
				}
			}, 0, 1000);
		}
	}

	private void initViews() {
		lgviewLeft.setBackgroundResource(R.drawable.flybg);
		lgviewRight.setBackgroundResource(R.drawable.flybg);

		lgviewLeft.EnableTouches = false;
		lgviewRight.EnableTouches = false;

		lgviewLeft.setEyeModle(0);
		lgviewRight.setEyeModle(0);

		if (!isGps) {
			ivGps.setVisibility(View.GONE);
			tvGpsnum.setVisibility(View.GONE);
			icBattery.setVisibility(View.GONE);
			ivGpsRight.setVisibility(View.GONE);
			tvGpsnumRight.setVisibility(View.GONE);
			icBatteryRight.setVisibility(View.GONE);
		}
		icBack.setOnClickListener(this);
		icBackRight.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		finish();
	}

	@Override
	public void CallbackStream(LogicWiFi.lgFrameInFo InFo, byte[] FrameBuf) {
		if (InFo == null || FrameBuf == null) {
			return;
		}
		// Only format 0 is drawn; frames in any other format are dropped.
		switch (InFo.StreamFormat) {
			case 0:
				if (lgviewLeft == null || lgviewRight == null) {
					break;
				}
				// The same frame goes to both eye views. Afterwards the flybg placeholder set in
				// initViews is replaced by transparent so the picture shows through.
				lgviewLeft.DrawYUV(FrameBuf, InFo.Width, InFo.Height);
				lgviewRight.DrawYUV(FrameBuf, InFo.Width, InFo.Height);
				lgviewLeft.setBackgroundResource(R.color.transparent);
				lgviewRight.setBackgroundResource(R.color.transparent);
				break;
		}
	}

	@Override
	protected void onDestroy() {
		if (timer != null) {
			// Cancelling stops later ticks from posting view updates for a destroyed activity.
			timer.cancel();
			timer = null;
		}
		wifistatereceiver = null;
		setContentView(R.layout.view_null);
		super.onDestroy();
	}
}
