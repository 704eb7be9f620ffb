/*
 * Takes phone and drone positions from another thread, stores them in volatile fields and requests
 * a redraw. onDraw copies each field once into a local and draws three rings and a cross. When
 * both positions and a positive limit are known, it places the drone at its east/north offset,
 * scaled so the limit fills the outer ring.
 */
package com.taltemex.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;

/**
 * 雷达图: the phone sits at the centre and the drone is drawn where it lies from the phone, north
 * up. The outer ring is the distance limit, so a drone on the ring is maxDistance metres away; a
 * drone further out is drawn on the ring.
 */
public class RadarScanView extends View {

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint phonePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dronePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    // Set on the caller's timer thread and read in onDraw.
    private volatile LatLng phoneLatLng;
    private volatile LatLng droneLatLng;
    /**
     * Zero until the first setPointLoaction, which keeps the drone and the label from being drawn.
     */
    private volatile int maxDistance;

    public RadarScanView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringPaint.setColor(Color.GREEN);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(2);
        phonePaint.setColor(Color.BLUE);
        dronePaint.setColor(Color.RED);
        textPaint.setColor(Color.GREEN);
        textPaint.setTextSize(24);
    }

    /**
     * Called from a timer thread, so the view is redrawn through postInvalidate.
     *
     * @param phone       手机位置
     * @param drone       飞机位置
     * @param maxDistance 距离限制(米), the radius of the outer ring
     */
    public void setPointLoaction(LatLng phone, LatLng drone, int maxDistance) {
        this.phoneLatLng = phone;
        this.droneLatLng = drone;
        this.maxDistance = maxDistance;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // A 4 px margin keeps the outer ring's stroke inside the view.
        float radius = Math.min(cx, cy) - 4;
        if (radius <= 0) {
            return;
        }
        // 三个圆环和十字线
        for (int i = 1; i <= 3; i++) {
            canvas.drawCircle(cx, cy, radius * i / 3f, ringPaint);
        }
        canvas.drawLine(cx - radius, cy, cx + radius, cy, ringPaint);
        canvas.drawLine(cx, cy - radius, cx, cy + radius, ringPaint);
        canvas.drawCircle(cx, cy, 8, phonePaint);

        // Each field is read once, so its value cannot change between the null check and its use
        // in this draw.
        LatLng phone = phoneLatLng;
        LatLng drone = droneLatLng;
        int max = maxDistance;
        if (phone == null || drone == null || max <= 0) {
            return;
        }
        canvas.drawText(max + "m", cx + 4, cy - radius + textPaint.getTextSize(), textPaint);
        // East and north offsets in metres, each measured along one axis from the phone.
        float east = AMapUtils.calculateLineDistance(phone, new LatLng(phone.latitude, drone.longitude));
        float north = AMapUtils.calculateLineDistance(phone, new LatLng(drone.latitude, phone.longitude));
        if (drone.longitude < phone.longitude) east = -east;
        if (drone.latitude < phone.latitude) north = -north;
        float distance = (float) Math.sqrt(east * east + north * north);
        // Beyond the limit the drone is drawn on the outer ring in its direction.
        float scale = radius / Math.max(distance, max);
        // Screen y grows downward, so north is subtracted.
        canvas.drawCircle(cx + east * scale, cy - north * scale, 10, dronePaint);
    }
}
