/*
 * Lists MP3 tracks from the device's external audio media store as Music objects. getAllSongs
 * queries every audio row, reads its metadata columns and loads cover art through getAlbumArt. It
 * keeps only paths ending in .mp3 and moves a path ending in music0.mp3 to the front. getAlbumArt
 * falls back to a placeholder bitmap, which getAllSongs decodes into static state at the start of
 * each call, so getAlbumArt relies on getAllSongs having set it first.
 */
package com.taltemex.videoedit.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import com.taltemex.R;
import com.taltemex.videoedit.bean.Music;

import java.util.ArrayList;

public class AudioUtils {
    private static Bitmap bitmap = null;
    private static Context mContext;

    public static ArrayList<Music> getAllSongs(Context context) {
        mContext = context;
        // The placeholder art is decoded again on every call and shared with getAlbumArt through
        // the static field.
        bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.files_ph_nor);
        ArrayList<Music> musics = new ArrayList<>();
        //获取Content解析者对象
        ContentResolver resolver = context.getContentResolver();
        //获取外部存储Uri
        Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;

        // 开始查询地址
        Cursor cursor = resolver.query(uri, null, null, null, null);

        // Reads every audio row in external storage; a missing or non-numeric duration reads as 0.
        while (cursor.moveToNext()) {
            // 歌曲名字
            String title = cursor.getString(cursor.getColumnIndex("title"));
            // 歌手名字
            String artist = cursor.getString(cursor.getColumnIndex("artist"));
            //专辑名
            String albumname = cursor.getString(cursor.getColumnIndex("album"));
            // 歌曲文件地址路径 例 /storage/emulated/0/****/***.mp3
            String path = cursor.getString(cursor.getColumnIndex("_data"));
            // 歌曲总时间 毫秒
            int duration = cursor.getInt(cursor.getColumnIndex("duration"));
            // 歌曲专辑ID
            int albumId = cursor.getInt(cursor.getColumnIndex("album_id"));

            // Art is decoded for every row, including rows that the .mp3 check below discards.
            Bitmap art = getAlbumArt(path);// 获取图片

            if(path.endsWith(".mp3")){//注意这里是否为.mp3，如果是其它格式的要判断一下
                Music m = new Music(title,artist,albumname,path,duration,albumId,art);
                // Insertion at index 0 puts a track ending in music0.mp3 first; if several paths
                // match, the last one found ends up first.
                if (path.endsWith("music0.mp3")){
                    musics.add(0,m);
                }else {
                    musics.add(m);
                }
            }
        }
        cursor.close();
        // The list is empty when no row has a path ending in .mp3.
        return musics;
    }

    //根据当前歌曲的地址来获取专辑的图片，如果有就返回，没有就返回默认图片
    private static Bitmap getAlbumArt(String filePath) {
        // Returns the embedded picture decoded when present, or else the shared placeholder when
        // there is no picture, the picture is empty, or reading throws.
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        try{
            mmr.setDataSource(filePath); // 设置源文件路径
            byte[] bytes = mmr.getEmbeddedPicture();
            if (bytes != null && bytes.length > 0) {
                return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            }
        } catch (Exception e) {
            Log.e("123456", "getAlbumArt: " +e.getMessage());
            return bitmap;
        } finally {
            try {
                // The retriever is released on every path, and an error from release is swallowed
                // so the chosen bitmap is still returned.
                mmr.release();
            } catch (Exception e) {
            }
        }
        return bitmap;
    }
}
