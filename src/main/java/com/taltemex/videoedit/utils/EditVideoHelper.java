/*
 * Drives a chain of asynchronous EpEditor jobs that turn one or more EditsettingView items into a
 * single saved MP4. clipAndMergeVideo clips videos, and clipAndMergePic2Video first converts each
 * photo to a video. Both then edit one item or merge several into the _clip file, optionally mix
 * music into the _music file, and finally render the filter on a background thread into the final
 * file. Each stage's listener starts the next stage, and fields set by the entry methods (paths,
 * filter, pro, views, viewIndex) carry state between callbacks, so a new job must wait for the
 * previous one to report success or failure.
 */
package com.taltemex.videoedit.utils;

import VideoHandle.EpEditor;
import VideoHandle.EpText;
import VideoHandle.EpVideo;
import VideoHandle.OnEditorListener;

import android.content.Context;
import android.util.Log;

import com.zenvevan.utils.FileManage;
import com.taltemex.videoedit.widget.EditsettingView;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.wysaid.nativePort.CGEFFmpegNativeLibrary;
import org.wysaid.nativePort.CGENativeLibrary;

public class EditVideoHelper {

    private static final String TAG = "EditVideoHelper";
    private Context context;
    private String outDir = FileManage.EDIT_PATH;
    private String musicPath;
    private String ttfPath;

    private String musicOutFileName;
    private String finalOutFileName;
    private String filter;
    private OnEditorListener pic2videEditListener;
    private String outpicvideoPath;//图片输出视频的路径
    /**
     * Videos converted from photos, which addFilter deletes once the combined clip has been
     * produced.
     */
    private List<String> outImage2VideoPaths = new ArrayList<>();
    private OnEditSettingListener listener;

    /**
     * Position in views of the photo currently converting; only pic2videEditListener moves it.
     */
    private int viewIndex;
    private ArrayList<EditsettingView> views;


    public EditVideoHelper(Context context) {
        this.context = context;
        pic2videEditListener = new OnEditorListener() {
            @Override
            public void onSuccess() {
                //图片转换为动态视频成功
                outImage2VideoPaths.add(outpicvideoPath);
                // Setting the path on the view is what makes the later edit or merge read the
                // converted video.
                views.get(viewIndex).setVideoPath(outpicvideoPath);
                viewIndex++;
                // Converted photos are not trimmed: a single view is edited, several views are
                // merged.
                if (viewIndex == views.size()) {
                    // 至少image转video成功一个
                    if (viewIndex < 2) {
                        editorVideo(views.get(0), false);
                    } else {
                        editorVideos(views, false);
                    }
                } else {
                    // Conversions run one at a time, because the next one starts only from this
                    // callback.
                    getPic2Video(views.get(viewIndex));
                }

                // pro is assigned only inside this check, so the later clip and music progress is
                // offset by 20 only when a listener is set.
                if (listener != null) {
                    listener.onProgress(20);
                    pro = 20;
                }
            }

            @Override
            public void onFailure() {
                //图片转换为动态视频faild
                viewIndex++;
                if (viewIndex == views.size()) {
                    // With views [A, B], if A fails then A is removed, the index returns to 0 and
                    // B converts; if B then also fails, viewIndex 1 equals the size 1 and
                    // "pic2videofailure0" is reported. When the last of several items fails, it is
                    // dropped and the rest are merged.
                    if (viewIndex < 2) {
                        if (listener != null) {
                            listener.onFailure("pic2videofailure" + (viewIndex - 1));
                        }
                    } else {
                        views.remove(viewIndex - 1);
                        editorVideos(views, false);
                    }

                } else {
                    // Any other failed view is dropped too, and the next one takes its index.
                    views.remove(--viewIndex);
                    getPic2Video(views.get(viewIndex));
                }
            }

            @Override
            public void onProgress(float progress) {
                //图片转换为动态视频progress
            }
        };
        // Font used by every text overlay in editorVideo and editorVideos.
        ttfPath = FileManage.SYSTEM_PATH + "simfang.ttf";
    }

    /**
     * 开始处理视频
     * clip视频剪辑 --> edit/music叠加/filter滤镜 --> 保存视频
     */
    public void clipAndMergePic2Video(ArrayList<EditsettingView> views, String outputName, String music, String filter) {
        // An empty music string means no mixing; views must be non-empty, and outputName, music
        // and filter must be non-null.
        musicPath = music;
        this.filter = filter;
        this.views = views;
        viewIndex = 0;
        // An empty name becomes a timestamp from FileManage.y_sformat, and the three outputs share
        // that base: name_clip.mp4, name_music.mp4 and name.mp4.
        if (outputName.isEmpty()) {
            outputName = FileManage.y_sformat.format(new Date());
        }
        clipOutFileName = outDir + outputName + "_clip.mp4";
        musicOutFileName = outDir + outputName + "_music.mp4";
        finalOutFileName = outDir + outputName + ".mp4";
        // Both the single edit and the merge write into the _clip file.
        outputOption = new EpEditor.OutputOption(clipOutFileName);
        getPic2Video(views.get(0));

    }

    private void getPic2Video(EditsettingView v) {
        // The output name comes from swapping .jpg for _clip.mp4 in the image name, so a.jpg
        // becomes outDir + a_clip.mp4.
        outpicvideoPath = outDir + v.getImageName().replace(".jpg", "_clip.mp4");
        EpEditor.pic2video(v.getImagePath(), outpicvideoPath, v.imageWidth, v.imageHeight, 25f, pic2videEditListener);
        v.setVideoPath(outpicvideoPath);
    }

    private int pro;
    private String clipOutFileName;
    private EpEditor.OutputOption outputOption;
    /**
     * 开始处理视频
     * clip视频剪辑 --> music音乐混音 --> filter滤镜 --> 保存视频
     */
    public void clipAndMergeVideo(ArrayList<EditsettingView> views, String outputName, String music, String filter) {
        musicPath = music;
        this.filter = filter;
        // Plain videos start their progress offset at 0.
        pro = 0;
        if (outputName.isEmpty()) {
            outputName = FileManage.y_sformat.format(new Date());
        }
        clipOutFileName = outDir + outputName + "_clip.mp4";
        musicOutFileName = outDir + outputName + "_music.mp4";
        finalOutFileName = outDir + outputName + ".mp4";
        outputOption = new EpEditor.OutputOption(clipOutFileName);
        // One view is edited alone while two or more are merged; an empty list throws on get(0).
        if (views.size() < 2) {
            editorVideo(views.get(0), true);
        } else {
            editorVideos(views, true);
        }
    }

    private void editorVideo(EditsettingView v, boolean clip) {
        EpVideo epVideo = new EpVideo(v.getVideoPath());
        int start = v.getStartTime();
        int end = v.getEndTime();
        String text = v.getEditText();
        // Times are in milliseconds and are integer-divided to whole seconds: start 1500 and end
        // 4700 give clip(1, 3).
        if(clip){epVideo.clip(start / 1000, (end - start) / 1000);}// 开始时间, 时长 clip视频剪辑
        if (!text.isEmpty())//添加文字
            epVideo.addText(new EpText(50, Math.max(v.getVideoHeight(), v.imageHeight)-50, 40, EpText.Color.White, ttfPath, text, null));
        EpEditor.exec(epVideo, outputOption, clipOnEditorListener);
    }

    private void editorVideos(ArrayList<EditsettingView> views, boolean clip) {
        ArrayList<EpVideo> epVideos = new ArrayList<>();
        for (int i = 0; i < views.size(); i++) {
            EpVideo epVideo = new EpVideo(views.get(i).getVideoPath());
            int start = views.get(i).getStartTime();
            int end = views.get(i).getEndTime();
            String text = views.get(i).getEditText();
            if (clip) {
                epVideo.clip(start / 1000, (end - start) / 1000);// 开始时间, 时长 clip视频剪辑
            }
            if (!text.isEmpty())//添加文字
                epVideo.addText(new EpText(50, Math.max(views.get(i).getVideoHeight(), views.get(i).imageHeight)-50, 40, EpText.Color.White, ttfPath, text, null));
            epVideos.add(epVideo);
        }
        // All clips go into one merge job that writes to the _clip file.
        EpEditor.merge(epVideos, outputOption, clipOnEditorListener);
    }

    private OnEditorListener clipOnEditorListener = new OnEditorListener() {
        @Override
        public void onSuccess() {
            Log.e(TAG, "onSuccess: clip " + musicPath);
            // An empty musicPath skips mixing, and addFilter makes the same check to decide
            // whether it reads the _clip or the _music file.
            if (musicPath.isEmpty()) {// 判断是否有音乐添加
                addFilter();// clip视频剪辑结束后直接添加滤镜
                if (listener!=null)listener.onProgress(pro+70);
            } else {
                EpEditor.music(clipOutFileName, musicPath, musicOutFileName, 1f, 1f, musicOnEditorListener);
            }
        }

        @Override
        public void onFailure() {
            if (listener!=null)listener.onFailure("ClipEditor Failure");
        }

        @Override
        public void onProgress(float progress) {
            Log.e(TAG, "onClipProgress: " + progress);
            // Clip progress maps 0..1 onto 0..40 and is capped at 40, so 0.5 gives 20 and 1.2
            // gives 40.
            int   clipProgress =((progress*40f)>40?40:(int)(progress*40f));
            if (listener!=null)listener.onProgress(pro+clipProgress);
        }
    };

    private OnEditorListener musicOnEditorListener = new OnEditorListener() {
        @Override
        public void onSuccess() {
            Log.e(TAG, "onSuccess: music");
            addFilter();
            if (listener!=null)listener.onProgress(pro+70);
        }

        @Override
        public void onFailure() {
            if (listener!=null)listener.onFailure("MusicEditor Failure");
        }

        @Override
        public void onProgress(float progress) {
            // Values above 1.01 are ignored; the rest map onto 0..30, capped, and are shifted past
            // the clip band, so 0.5 reports pro + 55.
            if (!(progress > 1.01)) {
                int  musicProgress = (progress*30f)<30?(int)(progress*30f):30;
                if(listener!=null)listener.onProgress(pro + musicProgress+40);
            }
        }
    };

    /**
     * 删除图片转换的视频，添加滤镜并保存
     */
    private void addFilter() {
        // Runs on its own thread because generateVideoWithFilter returns only when it is done,
        // giving its result as a boolean.
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < outImage2VideoPaths.size(); i++) {
                    delectFile(outImage2VideoPaths.get(i));
                }

                // This locks the Runnable, which is new on each call, so separate addFilter calls
                // are not serialized against each other.
                synchronized (this) {
                    Log.e(TAG, "run: 正在保存滤镜");
                    boolean  saved;
                    if (musicPath.isEmpty()) {//  判断之前是否有混音
                        saved = CGEFFmpegNativeLibrary.generateVideoWithFilter(finalOutFileName, clipOutFileName, filter, 1.0f, null, CGENativeLibrary.TextureBlendMode.CGE_BLEND_MIX, 1.0f, false);
                    } else {
                        saved= CGEFFmpegNativeLibrary.generateVideoWithFilter(finalOutFileName, musicOutFileName, filter, 1.0f, null, CGENativeLibrary.TextureBlendMode.CGE_BLEND_MIX, 1.0f, false);
                    }

                    Log.e(TAG, "run: 保存" + (saved ? "成功" : "失败"));
                    if (!saved) {
                        if (listener!=null)listener.onFailure("FilterEditor Failure");
                    } else {
                        if (listener!=null)listener.onProgress(100);
                        if (listener!=null)listener.onSuccess();
                    }
                    // Both intermediate files are deleted whether or not saving succeeded; when a
                    // file was never made, the exists check turns its deletion into a no-op.
                    delectFile(musicOutFileName);
                    delectFile(clipOutFileName);
                }
            }
        }).start();
    }

    private void delectFile(String delepath) {
        File file = new File(delepath);
        if (file.exists()) {
            file.delete();
        }
    }

    public void setOnEditSettingListener(OnEditSettingListener listener) {
        this.listener = listener;
    }

    /**
     * Failure messages name the stage that failed, and onProgress receives values up to 100.
     */
    public interface OnEditSettingListener {
        void onFailure(String msg);

        void onProgress(int i);

        void onSuccess();
    }
}
