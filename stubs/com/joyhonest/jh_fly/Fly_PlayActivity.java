/*
 * Stand-in: the flight screen of the other maker's camera module SDK. That SDK is a vendor
 * library that no package registry here serves, so this plain activity takes its place and only
 * says which screen it stands for. The Home page opens it when the phone is on that module's
 * network (WifiStateReceiver.isOnJhSubnet).
 */
package com.joyhonest.jh_fly;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class Fly_PlayActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView textView = new TextView(this);
        textView.setGravity(Gravity.CENTER);
        textView.setText("Flight screen of the other camera module (stand-in: its maker's SDK is not available here)");
        setContentView(textView);
    }
}
