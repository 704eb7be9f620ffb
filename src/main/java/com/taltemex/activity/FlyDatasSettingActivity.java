/*
 * Lets the user adjust two stored integers and a switch. The integers are kept in SPUtils under
 * "Flyjuli" and "Flygaodu" with 30 as the default, and the switch under "isChecked". Moving a seek
 * bar updates a text view through an offset mapping. The save button parses those texts back and
 * writes them only while LogicWiFi reports a connection. Turning the switch on rewrites both
 * values to 30, moves the bars to matching positions and blocks touches on them; turning it off
 * unblocks them.
 */
package com.taltemex.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zenvevan.lgwifilib.LogicWiFi;
import com.taltemex.R;
import com.taltemex.utils.SPUtils;

public class FlyDatasSettingActivity extends BaseActivity implements View.OnClickListener
        , SeekBar.OnSeekBarChangeListener, CompoundButton.OnCheckedChangeListener {


    @BindView(R.id.ic_back)
    ImageView icBack;
    @BindView(R.id.ic_save)
    TextView icSave;
    @BindView(R.id.setting_juli)
    TextView settingJuli;
    @BindView(R.id.setting_gaodu)
    TextView settingGaodu;
    @BindView(R.id.seek01)
    SeekBar seek01;
    @BindView(R.id.seek02)
    SeekBar seek02;
    @BindView(R.id.sw)
    Switch sw;

    /**
     * Loaded in initView only to fill the text views; saving reads the texts, not these fields.
     */
    private int flyjuli;
    private int flygaodu;
    /**
     * Save guard: while it is true, tapping save does nothing; any progress change resets it to
     * false.
     */
    private boolean isSave;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_datasetting);
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        icBack.setOnClickListener(this);
        icSave.setOnClickListener(this);
        seek01.setOnSeekBarChangeListener(this);
        seek02.setOnSeekBarChangeListener(this);
        sw.setOnCheckedChangeListener(this);
        // The default of 30 applies when nothing has been stored yet.
        flyjuli = (int) SPUtils.get(this, "Flyjuli", 30);
        flygaodu = (int) SPUtils.get(this, "Flygaodu", 30);
        boolean ischeck = (boolean) SPUtils.get(this, "isChecked", true);
        // setChecked calls onCheckedChanged only when the state actually changes; if it does, that
        // handler may move the bars and rewrite the texts before the next lines run.
        sw.setChecked(ischeck);
        // These texts show the values read above, replacing anything the handler just wrote.
        settingJuli.setText(flyjuli + "");
        settingGaodu.setText(flygaodu + "");
        Log.e("flyjuli", "flyjuli " + flyjuli + " flygaodu " + flygaodu);

        settingJuli.setText(flyjuli + "");
        settingGaodu.setText(flygaodu + "");
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ic_back:
                finish();
                break;
            case R.id.ic_save:
                // When IsConnect returns 0, nothing is saved and no message appears.
                if (LogicWiFi.getInstance().IsConnect() != 0) {
                    if (isSave)
                        return;
                    // This class only ever sets these texts to digit strings, so parseInt succeeds
                    // here.
                    int juli = Integer.parseInt(settingJuli.getText().toString());
                    int gaodu = Integer.parseInt(settingGaodu.getText().toString());
                    SPUtils.put(this, "Flyjuli", juli);
                    SPUtils.put(this, "Flygaodu", gaodu);
                    icSave.setBackgroundResource(R.drawable.savebg_pre);
                    Toast.makeText(this, "Save Successfully", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }


    /**
     * Every change, including ones made by setProgress, marks the screen unsaved.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        isSave = false;
        icSave.setBackgroundResource(R.drawable.savebg_nor);
        switch (seekBar.getId()) {
            case R.id.seek01:
                // seek01 shows progress plus 20, so progress 10 displays 30.
                settingJuli.setText((progress + 20) + "");
                break;
            case R.id.seek02:
                int gaoduProgress = progress;
                // seek02 shows progress plus 10, except that progress 30 is first replaced by 20:
                // progress 20 shows 30, progress 29 shows 39, and progress 30 also shows 30.
                if (progress == 30) {
                    gaoduProgress = 20;
                }
                settingGaodu.setText((gaoduProgress + 10) + "");
                break;
        }
    }

    /**
     * Empty; required by SeekBar.OnSeekBarChangeListener.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        Log.e("123456", "onCheckedChanged: " + isChecked);
        if (isChecked) {
            // The defaults are written at once, without the save button or a connection check.
            SPUtils.put(this, "Flyjuli", 30);
            SPUtils.put(this, "Flygaodu", 30);
            SPUtils.put(this, "isChecked", isChecked);
            // Positions 10 and 20 map to 30 and 30 through onProgressChanged, matching the stored
            // defaults.
            seek01.setProgress(10);
            seek02.setProgress(20);
            // Block touch input on both seek bars while the default setting is on
            seek01.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
            seek02.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
            // Runs after setProgress, whose callback may reset the save background, so the pressed
            // look is what remains.
            icSave.setBackgroundResource(R.drawable.savebg_pre);
        } else {
            // Listeners returning false let the seek bars handle touches again.
            seek01.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return false;
                }
            });
            seek02.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return false;
                }
            });
            // Only the switch state is stored here; both values keep whatever was last saved.
            SPUtils.put(this, "isChecked", isChecked);
            icSave.setBackgroundResource(R.drawable.savebg_nor);
        }

    }
}
