/*
 * Maps accelerometer readings to two stick values. It first turns the sensor's x and y into screen
 * right and up for the current display rotation, then scales each with toStick. The values live in
 * volatile fields, written on the thread chosen in startGravity and read through getXV/getYV from
 * another thread. endGravity both unregisters and recentres, so readers see 128 once listening
 * stops.
 */
package com.taltemex.widget;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.view.Surface;
import android.view.WindowManager;

/**
 * 重力感应：把手机的倾斜转换成摇杆的控制量。
 * getXV and getYV use the sticks' 0..255 scale with 128 at rest (phone level, or not started):
 * tilting the right edge down raises XV and tilting the top edge away raises YV, as pushing the
 * right stick right and forward does. Full scale is reached at MAX_TILT.
 */
public class GravitySensor implements SensorEventListener {

    /**
     * 满量程对应的加速度分量 (m/s², about 38 degrees of tilt)
     */
    private static final float MAX_TILT = 6.0f;

    private final SensorManager sensorManager;
    private final WindowManager windowManager;
    /**
     * Null on a device without an accelerometer; startGravity then registers nothing and both
     * values stay at 128.
     */
    private final Sensor sensor;

    /**
     * Written on the sensor thread and read by the frame timer.
     */
    private volatile float xV = 128;
    private volatile float yV = 128;

    public GravitySensor(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
    }

    /**
     * 开始监听加速度传感器
     *
     * @param handler the handler the readings are delivered on; null means the main thread
     */
    public void startGravity(Handler handler) {
        if (sensor != null) {
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME, handler);
        }
    }

    /**
     * 停止监听，控制量回到中间
     */
    public void endGravity() {
        sensorManager.unregisterListener(this);
        xV = 128;
        yV = 128;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // 传感器坐标换成屏幕坐标：right 为屏幕向右的分量，up 为屏幕向上的分量
        float ax = event.values[0];
        float ay = event.values[1];
        float right;
        float up;
        // The rotation is read on every event, so the mapping follows the screen when it turns;
        // for example, at ROTATION_90 the sensor's y axis points left on screen, so right = -ay.
        switch (windowManager.getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                right = -ay;
                up = ax;
                break;
            case Surface.ROTATION_180:
                right = -ax;
                up = -ay;
                break;
            case Surface.ROTATION_270:
                right = ay;
                up = -ax;
                break;
            default:
                right = ax;
                up = ay;
                break;
        }
        // The reading points away from the ground, so an edge tilted down gives a negative part
        // along that edge.
        xV = toStick(-right);
        yV = toStick(-up);
    }

    private static float toStick(float a) {
        // Linear around 128: a = 0 gives 128, a = -6 gives 0, a = 3 gives round(128 + 64) = 192,
        // and a = 6 gives 256, which is clamped to 255.
        int v = Math.round(128 + a / MAX_TILT * 128);
        if (v < 0) {
            v = 0;
        } else if (v > 255) {
            v = 255;
        }
        // The int is widened to float, so the getters always return whole numbers.
        return v;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /**
     * 左右控制量 0..255
     */
    public float getXV() {
        return xV;
    }

    /**
     * 前后控制量 0..255
     */
    public float getYV() {
        return yV;
    }
}
