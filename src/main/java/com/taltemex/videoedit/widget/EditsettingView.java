/*
 * Builds one row of the editing list for a single media file: a link icon, a thumbnail strip with
 * a draggable range, and a text field, all sized from MyApplication dimensions. The constructor
 * inflates the layout, binds the child views, sizes them, loads the file into the RangerSeekView
 * and relays its seek callbacks to an OnEditChangeListener. For a path ending in ".mp4" it reads
 * duration and frame size through a MediaPlayer, and for ".jpg" it decodes the bitmap for its
 * size. Callers then toggle editing with setEdit and read back the trim range, text and sizes
 * through the getters.
 */
package com.taltemex.videoedit.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.Uri;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.taltemex.R;
import com.taltemex.activity.MyApplication;

import java.io.File;

public class EditsettingView extends LinearLayout {

    private static final String TAG = "EditsettingView";
    @BindView(R.id.editsetting_link)
    ImageView editsetting_link;
    @BindView(R.id.editsetting_image)
    RangerSeekView editsetting_image;
    @BindView(R.id.editsetting_card)
    CardView editsetting_card;
    @BindView(R.id.editsetting_edittext)
    EditText editsetting_edittext;
    @BindView(R.id.editsetting_line)
    View editsetting_line;
    private int startTime = 0;//开始时间
    /**
     * -1 means no end has been set, and getEndTime then falls back to the full video duration.
     */
    private int endTime = -1;//结束时间
    private String filespath;//文件地址
    private int index;
    private boolean isEdit;//是否编辑
    private int videoDuration; //视频时间
    private int videoWidth, videoHeight;  //视频宽高
    /**
     * These stay 0 for paths not ending in ".jpg" and when the bitmap cannot be decoded.
     */
    public int imageWidth, imageHeight;  //图片宽高
    private OnEditChangeListener editChangeListener;

    public EditsettingView(Context context, String filespath, int index) {
        this(context, null, filespath, index);

    }

    public EditsettingView(Context context, AttributeSet attr, String filespath, int index) {
        super(context, attr);
        this.filespath = filespath;
        this.index = index;
        // Because this view is the root, inflate returns this view itself, so binding on it fills
        // this class's annotated fields; setLayout must run after the bind because it uses them.
        View view = View.inflate(context, R.layout.layout_editsetting, this);
        ButterKnife.bind(view);
        setLayout();
        editsetting_image.setImage(filespath);
        // Seek events are relayed only while a listener is set; the end callback reports this
        // row's filespath together with the time from the seek view.
        editsetting_image.setOnSeekChangeListener(new RangerSeekView.OnSeekChangeListener() {
            @Override
            public void onSeekChangeStart(int time) {
                if (null != editChangeListener)
                    editChangeListener.onEditChangeStart(time);
            }

            @Override
            public void onSeekChangeEnd(String path, int time) {
                if (null != editChangeListener)
                    editChangeListener.onEditChangeEnd(filespath, time);
            }
        });
        // The checks match the exact, case-sensitive ending, so a path such as "clip.MP4" or
        // "photo.jpeg" loads neither, leaving durations and sizes at 0.
        if (filespath.endsWith(".mp4"))
            initVideoDatas(filespath);
        if (filespath.endsWith(".jpg"))
            initImageDatas(filespath);
    }

    /**
     * 初始化图片参数
     */
    private void initImageDatas(String filespath) {
        Bitmap bitmap = BitmapFactory.decodeFile(filespath);
        // 文件无法解码时保持宽高为0
        if (bitmap == null)
            return;
        imageWidth = bitmap.getWidth();
        imageHeight = bitmap.getHeight();
    }

    /**
     * 初始化视频参数
     */
    private void initVideoDatas(String filespath) {
        // Locals start at 0 so that a null player or an exception still leaves all three fields at
        // 0, and the fields are written once after the try.
        int videoDuration = 0, videoWidth = 0, videoHeight = 0;
        try {
            File file = new File(filespath);
            // MediaPlayer.create returns null when the file cannot be prepared, which the null
            // checks below handle.
            MediaPlayer mp = MediaPlayer.create(MyApplication.context, Uri.fromFile(file));
            videoDuration = mp == null ? 0 : mp.getDuration();
            videoWidth = mp == null ? 0 : mp.getVideoWidth();
            videoHeight = mp == null ? 0 : mp.getVideoHeight();
            // The player is only needed for its metadata, so it is released right away to free its
            // native resources.
            if (mp != null)
                mp.release();

        } catch (Exception e) {
            Log.e(TAG, "initVideoDatas: eorre");
        }

        this.videoDuration = videoDuration;
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;

        // This also sets the seek view's end time to the full duration, so the range initially
        // covers the whole video.
        editsetting_image.setTotalDuration(videoDuration);
    }


    private void setLayout() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Sizes scale with the application's dimensions; for example, with MyApplication.height
        // 2128 the icon is 2128*70/1064 = 140 pixels wide.
        params.width = MyApplication.height * 70 / 1064;
        params.height = MyApplication.width * 50 / 1890;
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        editsetting_link.setLayoutParams(params);

        params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.width = MyApplication.height * 450 / 1064;
        params.height = MyApplication.width * 180 / 1890;
        params.leftMargin = MyApplication.height * 100 / 1064;
        params.rightMargin = MyApplication.height * 30 / 1064;
        editsetting_card.setLayoutParams(params);

        LinearLayout.LayoutParams params1 = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params1.width = MyApplication.height * 450 / 1064;
        params1.height = MyApplication.width * 60 / 1890;
        params1.leftMargin = MyApplication.height * 100 / 1064;
        params1.topMargin = MyApplication.height * 10 / 1064;
        editsetting_edittext.setLayoutParams(params1);

        params1 = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);


        params1.width = MyApplication.height * 450 / 1064;
        // Integer division sets the line thickness; for example, width 1080 gives 2160/1890 = 1
        // pixel, and any width below 945 gives 0.
        params1.height = MyApplication.width * 2 / 1890;
        params1.leftMargin = MyApplication.height * 100 / 1064;
        params1.topMargin = MyApplication.height * 10 / 1064;
        editsetting_line.setLayoutParams(params1);
        // The first row hides its link icon; INVISIBLE keeps its space, so the rest of the row
        // lines up with the other rows.
        if (index == 0)
            editsetting_link.setVisibility(INVISIBLE);
    }

    //是否编辑
    public void setEdit(boolean isEdit) {
        // The flag is passed on: the seek view shows its handles only while editing, and the text
        // field accepts input only then.
        this.isEdit = isEdit;

        editsetting_image.setEdit(isEdit);
        editsetting_edittext.setEnabled(isEdit);
    }

    //获取视频地址
    public String getVideoPath() {
        return filespath;
    }

    //获取视频总时间
    public int getVideoTotalTime() {

        return videoDuration;
    }

    //是否编辑
    public boolean getEdit() {

        return isEdit;
    }

    //设置开始时间
    public void setStartTime(int time) {
        startTime = time;
    }

    //获取开始时间
    public int getStartTime() {
        return startTime;
    }

    //设置结束时间
    public void setEndTime(int time) {
        endTime = time;
    }

    //获取结束时间
    public int getEndTime() {

        // Example: for a 12000 ms video with no setEndTime call this returns 12000; after
        // setEndTime(5000) it returns 5000.
        return endTime == -1 ? videoDuration : endTime;
    }

    //获取文字
    public String getEditText() {
        return editsetting_edittext.getText().toString();
    }

    //获取视频宽
    public int getVideoWidth() {
        return videoWidth;
    }

    //获取视频高
    public int getVideoHeight() {
        return videoHeight;
    }

    //获取文件地址
    public String getImagePath() {
        return filespath;
    }

    //设置文件路径
    public void setVideoPath(String videoPath) {
        // Only the stored path changes; the thumbnail, duration and sizes read in the constructor
        // are not reloaded.
        filespath = videoPath;
    }

    //获取文件名字
    public String getImageName() {
        // Returns the last path segment only, e.g. "/sdcard/a/clip.mp4" gives "clip.mp4".
        return new File(filespath).getName();
    }

    //视频编辑监听器
    public interface OnEditChangeListener {
        void onEditChangeStart(int starttime);

        void onEditChangeEnd(String choseVideoPath, int endtime);
    }

    //视频编辑监听器
    public void setOnEditChangeListener(OnEditChangeListener listener) {
        // One listener is held; a later call replaces it, and null stops the relaying.
        this.editChangeListener = listener;
    }
}
