/*
 * Lists recorded videos and snapshots from folders given by FileManage, newest first, and reads a
 * video's duration and frame size with MediaPlayer, formatting durations as mm:ss. Each list call
 * builds a fresh list and also keeps it in a private static field. A missing folder is created and
 * an empty list is returned. getVideoDuration leaves the last frame size in the public static
 * width and height.
 */
package com.taltemex.utils;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;

import com.zenvevan.utils.FileManage;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class FileResourceUtils {

	/**
	 * Set by getVideoDuration; 0 when no player could be created.
	 */
	public static int width;
	public static int height;

	private static List<String> phone_Videos;
	private static List<String> phone_Photos;

	public static List<String> getPhone_Videos() {

		phone_Videos = new ArrayList<String>();
		File file = new File(FileManage.get_record_path());
		// A folder that had to be created is empty, so the list comes back empty; listFiles gives
		// null when the folder cannot be listed.
		if (!file.exists()) {
			file.mkdirs();
		} else {
			File[] files = file.listFiles();
			if (files == null) {
				return phone_Videos;
			}
			// 按修改时间从新到旧排序
			Arrays.sort(files, new Comparator<File>() {
				@Override
				public int compare(File o1, File o2) {
					// Returns 1 when o2 is newer, which sorts newer files first; the difference is
					// used only for its sign.
					if (o2.lastModified() - o1.lastModified() > 0) {
						return 1;
					} else if (o2.lastModified() == o1.lastModified()) {
						return 0;
					} else {
						return -1;
					}
				}

			});
			for (int i = 0; i < files.length; i++) {
				if (files[i].isFile()) {
					String path = files[i].getAbsolutePath();
					// Keeps only plain files whose path ends in lower-case ".mp4".
					if (path.endsWith(".mp4")) {
						phone_Videos.add(path);
					}
				}
			}
		}

		return phone_Videos;

	}

	public static List<String> getPhone_Photos() {

		phone_Photos = new ArrayList<String>();
		File file = new File(FileManage.get_snapshot_path());
		if (!file.exists()) {
			file.mkdirs();
		} else {
			File[] files = file.listFiles();
			if (files == null) {
				return phone_Photos;
			}
			// 按修改时间从新到旧排序
			Arrays.sort(files, new Comparator<File>() {
				@Override
				public int compare(File o1, File o2) {
					if (o2.lastModified() - o1.lastModified() > 0) {
						return 1;
					} else if (o2.lastModified() == o1.lastModified()) {
						return 0;
					} else {
						return -1;
					}
				}

			});
			for (int i = 0; i < files.length; i++) {
				// Unlike the video list, every entry is added, including subfolders and files of
				// any type.
				phone_Photos.add(files[i].getAbsolutePath());
			}
		}

		return phone_Photos;

	}

	/**
	 * Returns the duration in milliseconds, or 0 when no player can be made or an exception
	 * occurs. It also stores the frame size in the static width and height, then releases the
	 * player.
	 */
	public static long getVideoDuration(Context context, String videoPath) {
		try {
			File file = new File(videoPath);
			Uri mUri = Uri.fromFile(file);// 转换视频路径为Uri

			MediaPlayer mediaPlayer = MediaPlayer.create(context, mUri);

			long time_long = mediaPlayer == null ? 0 : mediaPlayer
					.getDuration();

			width = mediaPlayer == null ? 0 : mediaPlayer.getVideoWidth();

			height = mediaPlayer == null ? 0 : mediaPlayer.getVideoHeight();
			if (mediaPlayer != null) {
				// Released after reading its values; the duration and frame size have already been
				// copied out.
				mediaPlayer.release();
			}
			return time_long;
		} catch (Exception ex) {
			Log.e("", "getVideoDuration: " + ex.getMessage());
		}
		return 0;
	}

	public static String durationLongToString(long time_long) {
		String time_str = "";

		// Rounds to the nearest second: 59,600 ms gives 60 s and "01:00", 125,400 ms gives
		// "02:05". Minutes are not capped at 60, so 3,700,000 ms gives "61:40".
		long seconds = Math.round(time_long / 1000f);
		long second = seconds % 60;
		long minute = seconds / 60;

		if (minute < 10) {
			time_str += "0";
		}
		time_str += minute + ":";

		if (second < 10) {
			time_str += "0";
		}
		time_str += second;

		return time_str;
	}

}
