/*
 * Lists the video editor's folder and turns each video's path into what the list shows: its name,
 * length and date. getPhone_Videos gives the folder's .mp4 files, newest first. Each path can then
 * go to getVideoName, getVideoDuration and getVideoDate. Duration and its "mm:ss" text come from
 * FileResourceUtils, so the editor list and the rest of the app format lengths the same way.
 */
package com.zenvevan.utils;

import android.content.Context;

import com.taltemex.utils.FileResourceUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The video editor's folder and what its list shows of each video there.
 */
public class FileUtils {

    /** 编辑视频的目录: the same folder as FileManage.EDIT_PATH. */
    public static final String editvideo_path = FileManage.EDIT_PATH;

    /**
     * The ".mp4" files of dir, newest first. A missing folder is created and gives an empty list.
     */
    public static List<String> getPhone_Videos(String dir) {
        List<String> videos = new ArrayList<>();
        File folder = new File(dir);
        if (!folder.exists()) {
            folder.mkdirs();
            return videos;
        }
        File[] files = folder.listFiles();
        // File.listFiles returns null when the path is not a directory or cannot be read, so such
        // a path gives an empty list instead of an exception.
        if (files == null) {
            return videos;
        }
        // 按修改时间从新到旧排序
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File o1, File o2) {
                // o2 is compared before o1 to reverse the order. With o1 written at 100 and o2 at
                // 200, the result is 1, so o1 sorts after o2. Long.compare avoids the overflow
                // that subtracting two large timestamps could cause.
                return Long.compare(o2.lastModified(), o1.lastModified());
            }
        });
        // The filter runs after the sort, so the kept paths keep the newest-first order. Folders
        // and other files are dropped, and the case-sensitive match also drops ".MP4".
        for (File file : files) {
            if (file.isFile() && file.getName().endsWith(".mp4")) {
                videos.add(file.getAbsolutePath());
            }
        }
        return videos;
    }

    /** The file name without its extension: "/a/b/trip.mp4" gives "trip". */
    public static String getVideoName(String path) {
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        // dot > 0 keeps a name that only starts with a dot, so ".hidden" stays whole. Only the
        // last extension goes: "a.b.mp4" gives "a.b".
        return dot > 0 ? name.substring(0, dot) : name;
    }

    /** Duration in ms, 0 when the file can't be read. */
    public static long getVideoDuration(Context context, String path) {
        return FileResourceUtils.getVideoDuration(context, path);
    }

    /** ms as "mm:ss". */
    public static String durationLongToString(long duration) {
        return FileResourceUtils.durationLongToString(duration);
    }

    /** The day the file was last written, as "yyyy-MM-dd". */
    public static String getVideoDate(String path) {
        // Locale.US keeps the digits ASCII, and the date uses the default time zone. A missing
        // file has lastModified 0, which gives the epoch day, 1970-01-01 in UTC.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(new File(path).lastModified()));
    }
}
