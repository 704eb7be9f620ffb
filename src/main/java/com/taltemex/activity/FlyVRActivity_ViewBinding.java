/*
 * Looks up FlyVRActivity's twelve views by ID, six per side including each side's eye view, and
 * clears them on unbind.
 */
package com.taltemex.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenvevan.lgwifilib.lgEyeView;
import com.taltemex.R;

public class FlyVRActivity_ViewBinding implements Unbinder {
  private FlyVRActivity target;

  @UiThread
  public FlyVRActivity_ViewBinding(FlyVRActivity target) {
    // The decor view is the root that is searched, so every ID must be present in the activity's
    // window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FlyVRActivity_ViewBinding(FlyVRActivity target, View source) {
    this.target = target;

    // Each lookup throws if the ID is missing or the view has another type, so the layout must
    // contain all twelve views, left and right alike.
    target.lgviewLeft = Utils.findRequiredViewAsType(source, R.id.lgview_left, "field 'lgviewLeft'", lgEyeView.class);
    target.lgviewRight = Utils.findRequiredViewAsType(source, R.id.lgview_right, "field 'lgviewRight'", lgEyeView.class);
    target.wifistate = Utils.findRequiredViewAsType(source, R.id.wifistate, "field 'wifistate'", ImageView.class);
    target.ivGps = Utils.findRequiredViewAsType(source, R.id.iv_gps, "field 'ivGps'", ImageView.class);
    target.tvGpsnum = Utils.findRequiredViewAsType(source, R.id.tv_gpsnum, "field 'tvGpsnum'", TextView.class);
    target.icBattery = Utils.findRequiredViewAsType(source, R.id.ic_battery, "field 'icBattery'", ImageView.class);
    target.icBack = Utils.findRequiredViewAsType(source, R.id.ic_back, "field 'icBack'", ImageView.class);
    target.wifistateRight = Utils.findRequiredViewAsType(source, R.id.wifistate_right, "field 'wifistateRight'", ImageView.class);
    target.ivGpsRight = Utils.findRequiredViewAsType(source, R.id.iv_gps_right, "field 'ivGpsRight'", ImageView.class);
    target.tvGpsnumRight = Utils.findRequiredViewAsType(source, R.id.tv_gpsnum_right, "field 'tvGpsnumRight'", TextView.class);
    target.icBatteryRight = Utils.findRequiredViewAsType(source, R.id.ic_battery_right, "field 'icBatteryRight'", ImageView.class);
    target.icBackRight = Utils.findRequiredViewAsType(source, R.id.ic_back_right, "field 'icBackRight'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FlyVRActivity target = this.target;
    // A null target means unbind already ran, and a second call throws instead of passing
    // silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing every field drops the activity's references to the bound views.
    target.lgviewLeft = null;
    target.lgviewRight = null;
    target.wifistate = null;
    target.ivGps = null;
    target.tvGpsnum = null;
    target.icBattery = null;
    target.icBack = null;
    target.wifistateRight = null;
    target.ivGpsRight = null;
    target.tvGpsnumRight = null;
    target.icBatteryRight = null;
    target.icBackRight = null;
  }
}
