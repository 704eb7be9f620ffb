/*
 * Holds one media item: an optional decoded Bitmap, photo and video paths, a file name, a size, a
 * load progress and a mode value, filled by a constructor or setters and read back through
 * getters. Some fields have two accessor pairs that read and write the same field:
 * getFilename/getFileName and getLoadprogress/getLoadProgress.
 */
package com.taltemex.mode;

import android.graphics.Bitmap;

public class ScanImage {
	
	private Bitmap bitmap;
	
	private String photoPath;
	private String videoPath;
	private String filename;
	private int nSize;
	private int loadprogress;

	/**
	 * Exposed only through getLoadmode and setLoadmode, not under its own name.
	 */
	private int completemode;
	
	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(final Bitmap bitmap) {
		this.bitmap = bitmap;
	}
	
	public ScanImage(String fileName, Bitmap bitmap) {
		this.filename = fileName;
		this.bitmap = bitmap;

	}
	
	public ScanImage() {
		
	}

	
	/**
	 * Leaves bitmap null and nSize at 0; only paths, name, mode and progress are filled.
	 */
	public ScanImage(String photoPath, String videoPath, String filename, int completemode, int loadprogress) {
		this.photoPath = photoPath;
		this.videoPath = videoPath;
		this.filename = filename;
		this.completemode = completemode;
		this.loadprogress = loadprogress;
		
	}

	public String getPhotoPath() {
		return photoPath;
	}

	public void setPhotoPath(final String photoPath) {
		this.photoPath = photoPath;
	}

	public String getFilename() {
		return filename;
	}
	public void setLoadprogress(int _loadprogress) {
		this.loadprogress = _loadprogress;
	}
	public int getLoadprogress() {
		return this.loadprogress;
	}
	public void setFilename(final String filename) {
		this.filename = filename;
	}
	public void setnSize(int nSize) {
		this.nSize = nSize;
	}
	public int getnSize() {
		return nSize;
	}

	public String getVideoPath() {
		return videoPath;
	}

	public void setVideoPath(final String videoPath) {
		this.videoPath = videoPath;
	}

	public String getFileName() {
		return filename;
	}

	public void setFileName(final String filename) {
		this.filename = filename;
	}

	public int getLoadmode() {
		return completemode;
	}

	public void setLoadmode(final int completemode) {
		this.completemode = completemode;
	}

	public int getLoadProgress() {
		return loadprogress;
	}

	public void setLoadProgress(final int loadprogress) {
		this.loadprogress = loadprogress;
	}

	@Override
	public int hashCode() {
		// The hash depends only on the photo path, so a null path gives 0 and two items with the
		// same photo path hash alike whatever their other fields hold.
		return getPhotoPath() == null ? 0 : getPhotoPath().hashCode();
	}
}
