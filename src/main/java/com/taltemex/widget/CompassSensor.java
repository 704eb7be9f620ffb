/*
 * Combines the latest accelerometer and magnetic readings into a rotation matrix whenever either
 * sensor reports, and sets the image's rotation to the resulting azimuth in 0..360 degrees. The
 * two readings are kept in fields shared across callbacks. Two flags block any heading until both
 * sensors have reported since the last resume. Callers must pair onResume with onPause so the
 * listener is registered and removed along with the screen.
 */
package com.taltemex.widget;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.widget.ImageView;

/**
 * 指南针: turns the icon to the phone's heading (degrees clockwise from north), so on the north-up
 * map and radar it points where the phone faces. The heading comes from the accelerometer and the
 * magnetic field sensor. Listens only
 * between onResume() and onPause().
 */
public class CompassSensor implements SensorEventListener {

    private final SensorManager sensorManager;
    private final ImageView imageView;
    /**
     * Last raw readings, overwritten in place on each event of that sensor type.
     */
    private final float[] gravity = new float[3];
    private final float[] geomagnetic = new float[3];
    /**
     * Cleared in onPause, so readings from before a pause are never combined with fresh ones.
     */
    private boolean hasGravity;
    private boolean hasGeomagnetic;

    public CompassSensor(Context context, ImageView imageView) {
        this.sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        this.imageView = imageView;
    }

    public void onResume() {
        if (sensorManager == null) {
            return;
        }
        Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        Sensor magnetic = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        // If either sensor is missing, nothing is registered and the icon keeps its current
        // rotation.
        if (accelerometer != null && magnetic != null) {
            sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_UI);
            sensorManager.registerListener(this, magnetic, SensorManager.SENSOR_DELAY_UI);
        }
    }

    public void onPause() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
        hasGravity = false;
        hasGeomagnetic = false;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        switch (event.sensor.getType()) {
            case Sensor.TYPE_ACCELEROMETER:
                System.arraycopy(event.values, 0, gravity, 0, 3);
                hasGravity = true;
                break;
            case Sensor.TYPE_MAGNETIC_FIELD:
                System.arraycopy(event.values, 0, geomagnetic, 0, 3);
                hasGeomagnetic = true;
                break;
            default:
                // Other sensor types leave the stored readings untouched and skip the recompute.
                return;
        }
        if (!hasGravity || !hasGeomagnetic) {
            return;
        }
        float[] r = new float[9];
        // getRotationMatrix returns false when the readings cannot give a matrix, for example in
        // free fall; the icon then keeps its last angle.
        if (SensorManager.getRotationMatrix(r, null, gravity, geomagnetic)) {
            float[] values = new float[3];
            SensorManager.getOrientation(r, values);
            // values[0] is the azimuth in radians, -PI..PI
            float degree = (float) Math.toDegrees(values[0]);
            // Shifts the azimuth into 0..360: -90 degrees (west) becomes 270, and 45 stays 45.
            imageView.setRotation((degree + 360) % 360);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }
}
