package com.taltemex.activity;

import android.app.Application;
import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;

import com.taltemex.R;
import com.taltemex.mode.UserDataBean;
import com.taltemex.utils.SPUtils;

import java.io.IOException;
import java.util.HashMap;

public class MyApplication extends Application {
    public static Context context;
    public static int width, height;
    public static int sWidth,sHeight;
    public static  long startFlyTime;
    public static  long stopFlyTime;

    private static UserDataBean flyDataBean;

    public static UserDataBean getFlyDateBean() {
        return flyDataBean;
    }

    public static void setFlyDateBean(UserDataBean flyDateBean) {
        MyApplication.flyDataBean = flyDateBean;
    }

    public static MediaPlayer mediaPlayer;
    public static final Integer ID_TAKEPHOTO = 1;
    public static final Integer ID_BUTTON = 2;
    public static final Integer ID_BUTTONMIDDLE=3;
    public static final Integer ID_TAKEVIDEO_ON = 4;
    public static final Integer ID_SPEED_L = 5;
    public static final Integer ID_SPEED_H = 6;
    public static final Integer ID_TAKEVIDEO_OFF = 7;
    public static final Integer ID_GUN = 8;
    public static final Integer ID_GUIDED = 9;

    public static int dWidth = 1920;
    public static int dHeight = 1080;

    private static SoundPool mSoundPool;
    private static HashMap<Integer, Integer> soundID = new HashMap<>();

    @Override
    public void onCreate() {
        super.onCreate();
        // Kept for playSound, which reads preferences through it.
        context = getApplicationContext();

        DisplayMetrics dm = getResources().getDisplayMetrics();
        // width always holds the longer side, so the landscape size is the same whatever the start
        // orientation. Example: 1080x2340 portrait gives width 2340, height 1080.
        if(dm.widthPixels < dm.heightPixels){
            width = dm.heightPixels;
            height = dm.widthPixels;
        }else{
            width = dm.widthPixels;
            height = dm.heightPixels;
        }

        sWidth = width;
        sHeight = height;

        initSound();

        Log.e("Constraints","onCreate: "+"width = "+width+"  "+"height = "+height);
    }

    /**
     * Any previous player is stopped and released first, so only one MediaPlayer is held. A track
     * that can't be opened leaves the new player idle, unprepared.
     */
    public static void playMp3(String path) {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
        }
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(path);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
            }
        });
        mediaPlayer.prepareAsync();
    }

    /**
     * Nulling the field makes a second call do nothing.
     */
    public static void stopPlayMp3() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Must run before playSound or stopPlaySound, which use mSoundPool. load is asynchronous, so a
     * play right after startup can be silent until loading finishes.
     */
    public void initSound() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Log.e("Constraints", "initSound: ");
            SoundPool.Builder builder = new SoundPool.Builder();
            // At most 4 streams play at once here, versus 11 on the older path. Further plays stop
            // a lower-priority stream.
            builder.setMaxStreams(4);

            AudioAttributes.Builder attrBuilder = new AudioAttributes.Builder();
            attrBuilder.setLegacyStreamType(AudioManager.STREAM_MUSIC);
            builder.setAudioAttributes(attrBuilder.build());
            mSoundPool = builder.build();
        } else {
            /** SoundPool(int maxStreams, int streamType, int srcQuality)
             * 第一个参数：int maxStreams：SoundPool对象的最大并发流数
             * 第二个参数：int streamType：AudioManager中描述的音频流类型
             * 第三个参数：int srcQuality：采样率转换器的质量。目前没有效果。使用0作为默认值。
             **/
            mSoundPool = new SoundPool(11, AudioManager.STREAM_SYSTEM, 5);
        }
        /**
         * Load the sounds from the raw resources.
         * 从资源文件加载音频
         *
         * priority: the priority of the sound. Currently has no effect. Use
         *           a value of 1 for future compatibility.
         * load() returns a sound ID that can be used to play or unload the sound.
         */
        soundID.put(ID_TAKEPHOTO, mSoundPool.load(this, R.raw.takephoto, 1));
        soundID.put(ID_BUTTON, mSoundPool.load(this, R.raw.button, 1));
        soundID.put(ID_BUTTONMIDDLE,mSoundPool.load(this, R.raw.btn_middle,1));

        soundID.put(ID_TAKEVIDEO_ON, mSoundPool.load(this, R.raw.takevideo_on, 1));
        soundID.put(ID_TAKEVIDEO_OFF, mSoundPool.load(this, R.raw.takevideo_off, 1));

        soundID.put(ID_SPEED_L, mSoundPool.load(this, R.raw.speed_l, 1));
        soundID.put(ID_SPEED_H,mSoundPool.load(this, R.raw.speed_h, 1));

        soundID.put(ID_GUN, mSoundPool.load(this, R.raw.jiqiang, 1));
        soundID.put(ID_GUIDED, mSoundPool.load(this, R.raw.guided, 1));
        // Keys 10 and 11 have no named constant and must stay distinct from the ID_ values 1 to 9,
        // or put replaces an entry.
        soundID.put(10,mSoundPool.load(this, R.raw.speaknumber1,1));
        soundID.put(11,mSoundPool.load(this,R.raw.beshoot,1));
    }

    /**
     * type must be a key put in initSound; the returned stream ID is what stopPlaySound needs.
     * With loop -1 the sound repeats until stopped.
     */
    public static int playSound(int type,int loop) {
        // Preference "isVolume" defaults to true. When it is off, nothing plays and 0 is returned,
        // the same value SoundPool.play gives on failure.
        boolean isVolume = (boolean)SPUtils.get(context,"isVolume",true);
        if (isVolume) {
            /**
             * Play a sound from a sound ID.
             * @param soundID a soundID returned by the load() function
             * @param leftVolume left volume value (range = 0.0 to 1.0)
             * @param rightVolume right volume value (range = 0.0 to 1.0)
             * @param priority stream priority (0 = lowest priority)
             * @param loop loop mode (0 = no loop, -1 = loop forever)
             * @param rate playback rate (1.0 = normal playback, range 0.5 to 2.0)
             */
            return mSoundPool.play(soundID.get(type), 1, 1, 0, loop, 1);
        }
        return 0;
    }

    public static void stopPlaySound(int streamId) {
        /**
         *  Stop a playing sound 停止播放一个音频流
         * A previously started stream with the specified streamID is stopped.
         * @param streamID a streamID returned by the play() function
         */
        mSoundPool.stop(streamId);
    }
}
