/*
 * Shows a file's thumbnail with two draggable handles that mark a start and end time within a
 * total duration. Dragging either handle moves it within bounds and converts its position into a
 * time scaled by totalDuration; the left handle reports its start on every move, and lifting
 * either handle reports the current end time to the OnSeekChangeListener. Until setTotalDuration
 * is called the duration is 100. setEdit switches between the handles and a grey overlay.
 */
package com.taltemex.videoedit.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.taltemex.R;
import com.taltemex.activity.MyApplication;

public class RangerSeekView extends RelativeLayout implements View.OnTouchListener {
    private static final String TAG = "RangerSeekView";
    private ImageView seek_left;
    private ImageView seek_right;
    private ImageView image;
    private ImageView image_gery;
    private Context context;
    /**
     * Times are fractions of this value; the default 100 applies until setTotalDuration is called.
     */
    private long totalDuration = 100L;
    private String filePath;
    private int startTime;//开始时间
    private int endTime;//结束时间
    private OnSeekChangeListener mSeekChangeListener;
    public RangerSeekView(Context context) {
        this(context, null);
    }
    /**
     * Though declared between the constructors, this initializer runs after super() and before the
     * constructor body, so the handle widths below can use it.
     */
    private int screenWidth = MyApplication.height;
    public RangerSeekView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        View view = View.inflate(context, R.layout.view_rangerseekview, this);
        seek_left = view.findViewById(R.id.seek_left);
        seek_right = view.findViewById(R.id.seek_right);
        image = view.findViewById(R.id.image);
        image_gery = view.findViewById(R.id.image_gery);
        RelativeLayout.LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // For example, screenWidth 2128 makes each handle 2128*50/1064 = 100 pixels wide.
        params.width = screenWidth * 50 / 1064;
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        seek_left.setLayoutParams(params);
        params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.width = screenWidth * 50 / 1064;
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        seek_right.setLayoutParams(params);
        seek_left.setOnTouchListener(this);
        seek_right.setOnTouchListener(this);
    }
    /**
     * Shared by both handles: the width of the handle touched on ACTION_DOWN, and the raw x of the
     * previous event used for each move delta.
     */
    int seek_width, lastRawX;
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Keeps the parent from taking over the gesture while a handle is dragged;
                // ACTION_UP gives interception back.
                getParent().requestDisallowInterceptTouchEvent(true);
                seek_width = v.getWidth();
                lastRawX = (int) event.getRawX();
                break;
            case MotionEvent.ACTION_UP:
                getParent().requestDisallowInterceptTouchEvent(false);
                if (null != mSeekChangeListener)
                    mSeekChangeListener.onSeekChangeEnd(filePath,endTime);
                break;
            case MotionEvent.ACTION_MOVE:
                getParent().requestDisallowInterceptTouchEvent(true);
                // Raw coordinates are relative to the screen, so the delta stays correct even
                // though the handle moves under the finger.
                float deltaX = event.getRawX() - lastRawX;
                float mx = v.getX() + deltaX;
                if (v.getId() == R.id.seek_left) {

                    // The left handle stays between 0 and one handle width left of the right
                    // handle, so the two never overlap.
                    if (mx < 0) v.setX(0);
                    else if (mx > seek_right.getX() - seek_width)
                        v.setX(seek_right.getX() - seek_width);
                    else v.setX(mx);
                    // The usable track is the image width minus both handles. Example: image 600,
                    // handles 100, left handle at x 200, totalDuration 10000 gives 200/400*10000 =
                    // 5000.
                    startTime = (int) (v.getX() / (image.getWidth() - seek_width * 2) * totalDuration);
                    if (null != mSeekChangeListener)
                        mSeekChangeListener.onSeekChangeStart(startTime);
                } else {
                    // The right handle stays between the image's right edge minus its width and
                    // one handle width past the left handle.
                    if (mx > image.getWidth() - seek_width)
                        v.setX(image.getWidth() - seek_width);
                    else if (mx < seek_left.getX() + seek_width)
                        v.setX(seek_left.getX() + seek_width);
                    else v.setX(mx);
                    // The right handle's x is reduced by one handle width so its leftmost spot
                    // maps to 0. With the sizes above, its rightmost x 500 gives
                    // (500-100)/400*10000 = 10000.
                    endTime = (int) ((v.getX() - seek_width) / (image.getWidth() - seek_width * 2) * totalDuration);
                    if (endTime>totalDuration)endTime= (int) totalDuration;
                }
                // The reference point follows the finger even when the handle was clamped.
                lastRawX = (int) event.getRawX();
                break;
        }

        // Consuming every event keeps MOVE and UP events coming to the handle.
        return true;
    }
    //设置图片文件
    public void setImage(String filespath) {
        filePath = filespath;
        // Glide loads asynchronously; the loading drawable shows meanwhile and also stays if the
        // load fails.
        Glide.with(context).load(filespath).placeholder(R.drawable.edit_loading).error(R.drawable.edit_loading).into(image);
    }
    //是否编辑
    public void setEdit(boolean isEdit) {
        if (isEdit) {
            seek_left.setVisibility(VISIBLE);
            seek_right.setVisibility(VISIBLE);
            image_gery.setVisibility(GONE);
        } else {
            seek_left.setVisibility(GONE);
            seek_right.setVisibility(GONE);
            image_gery.setVisibility(VISIBLE);
        }
    }
    //设置视频总时间
    public void setTotalDuration(long duration) {
        totalDuration = duration;
        // The end time is reset to the full duration, so lifting a handle before the right one is
        // dragged reports the whole length.
        endTime= (int) duration;
    }
    //进度监听
    public interface OnSeekChangeListener {
        void onSeekChangeStart(int starttime);
        void onSeekChangeEnd(String path,int endtime);
    }
    //设置进度监听
    public void setOnSeekChangeListener(OnSeekChangeListener listener) {
        mSeekChangeListener = listener;
    }
}
