/*
 * Drives an ImageView's picture through a single Matrix. resetMatrix fits the picture to the view
 * width, pinch gestures scale it about the fingers within baseScale..baseScale*maxZoom, and
 * one-finger moves translate it. After every change, checkBounds shifts the matrix so the picture
 * is centred on any axis where it fits, and otherwise covers the view edge to edge; only then is
 * the matrix applied. The fit is redone whenever the picture, the view size or the zoom limit
 * changes, which also discards any zoom and pan.
 */
package com.taltemex.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可缩放图片: an ImageView whose picture is pinched between its fitted size and maxZoom times that,
 * and dragged with one finger where it runs past the view.
 */
public class ZoomImageView extends ImageView implements ScaleGestureDetector.OnScaleGestureListener {
    private Matrix matrix;
    private ScaleGestureDetector scaleGestureDetector;
    /**
     * The fitted scale that every zoom is measured against.
     */
    private float baseScale = 1f;
    /**
     * A multiple of baseScale; a pinch never goes past baseScale * maxZoom.
     */
    private float maxZoom = 2f;
    /**
     * Previous position of the first finger, used as the origin of the next drag step.
     */
    private float lastX, lastY;
    /**
     * Number of fingers in the previous event; a change resets the drag origin, so adding or
     * lifting a finger does not make the picture jump.
     */
    private int lastPointerCount;

    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        matrix = new Matrix();
        scaleGestureDetector = new ScaleGestureDetector(context, this);
        setScaleType(ScaleType.MATRIX);
    }

    /**
     * @param maxZoom the largest zoom, as a multiple of the fitted size
     * @param x       1: the picture's width fills the view (a tall picture runs past the bottom and is dragged)
     */
    public void setPicZoomHeightWidth(float maxZoom, int x) {
        this.maxZoom = maxZoom;
        // Refitting discards the current zoom, so the new limit holds from the start.
        resetMatrix();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        resetMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Before layout the width is 0 and resetMatrix returns early; this call does the first fit
        // once the size is known.
        resetMatrix();
    }

    /**
     * Puts the picture back at its fitted size, centred where it is smaller than the view and
     * from the top-left where it is larger.
     */
    private void resetMatrix() {
        Drawable d = getDrawable();
        int w = getWidth();
        int h = getHeight();
        if (d == null || w == 0 || h == 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            return;
        }
        // Scales by width only: a 1000 px wide picture in a 500 px view gets 0.5 on both axes, so
        // a 1000 x 3000 picture becomes 500 x 1500 and runs past a shorter view.
        baseScale = (float) w / d.getIntrinsicWidth();
        matrix.reset();
        matrix.postScale(baseScale, baseScale);
        // Centres the fitted picture vertically when it is shorter than the view; a taller one
        // keeps its top at 0, since neither edge check moves it.
        checkBounds();
        setImageMatrix(matrix);
    }

    private float getScale() {
        float[] values = new float[9];
        matrix.getValues(values);
        // The matrix only ever gets uniform scales, so the x entry stands for the whole zoom.
        return values[Matrix.MSCALE_X];
    }

    /**
     * Centres the picture on each axis where it is smaller than the view, and otherwise keeps
     * its edges from moving inside the view.
     */
    private void checkBounds() {
        Drawable d = getDrawable();
        if (d == null) {
            return;
        }
        // Maps the picture's own bounds through the matrix to find where it currently lies in the
        // view.
        RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        matrix.mapRect(rect);
        float dx = 0, dy = 0;
        int w = getWidth();
        int h = getHeight();
        if (rect.width() <= w) {
            // Centring example: a 300 px wide picture at left 50 in a 500 px view moves by (500 -
            // 300) / 2 - 50 = 50.
            dx = (w - rect.width()) / 2 - rect.left;
        } else if (rect.left > 0) {
            // An edge pulled inside the view is pushed back to the view's edge; when the picture
            // is larger than the view, only one of its two edges can be inside.
            dx = -rect.left;
        } else if (rect.right < w) {
            dx = w - rect.right;
        }
        if (rect.height() <= h) {
            dy = (h - rect.height()) / 2 - rect.top;
        } else if (rect.top > 0) {
            dy = -rect.top;
        } else if (rect.bottom < h) {
            dy = h - rect.bottom;
        }
        matrix.postTranslate(dx, dy);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getDrawable() == null) {
            return super.onTouchEvent(event);
        }
        // The detector must see every event, including the first, to track a pinch; it calls
        // onScale while the gesture runs.
        scaleGestureDetector.onTouchEvent(event);
        // Drag by the first finger; a change in the number of fingers starts the drag afresh.
        int pointerCount = event.getPointerCount();
        float x = event.getX(0);
        float y = event.getY(0);
        if (pointerCount != lastPointerCount) {
            lastX = x;
            lastY = y;
            lastPointerCount = pointerCount;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Drags only with one finger and no pinch in progress, so the scaling motion is
                // never also applied as a pan.
                if (pointerCount == 1 && !scaleGestureDetector.isInProgress()) {
                    matrix.postTranslate(x - lastX, y - lastY);
                    checkBounds();
                    setImageMatrix(matrix);
                }
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Zero makes the next ACTION_DOWN's count differ from the last one, so the next
                // touch starts from a fresh origin.
                lastPointerCount = 0;
                break;
        }
        return true;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        float scale = getScale();
        float factor = detector.getScaleFactor();
        // Keep the zoom between the fitted size and maxZoom times it.
        if (scale * factor > baseScale * maxZoom) {
            factor = baseScale * maxZoom / scale;
        } else if (scale * factor < baseScale) {
            factor = baseScale / scale;
        }
        // Scaling about the focus point keeps the spot between the fingers still before
        // checkBounds corrects the edges.
        matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
        checkBounds();
        setImageMatrix(matrix);
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        // Returning true lets the detector go on to call onScale for this gesture.
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
    }
}
