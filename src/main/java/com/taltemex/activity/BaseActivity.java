package com.taltemex.activity;

import android.app.Activity;

/** The superclass of every activity of the app. */
public class BaseActivity extends Activity {
}
