/*
 * A plain holder for one audio file's details, all set once through the constructor.
 */
package com.taltemex.videoedit.bean;

import android.graphics.Bitmap;

/**
 * 一首音乐: one audio file of the media store as AudioUtils reads it (duration in ms, art is the
 * embedded picture or the default one).
 */
public class Music {
    private String title;
    private String artist;
    private String album;
    private String path;
    private int duration;
    /**
     * art is an already loaded Bitmap, so each Music keeps its picture in memory for as long as
     * the object lives.
     */
    private int albumId;
    private Bitmap art;

    public Music(String title, String artist, String album, String path, int duration, int albumId, Bitmap art) {
        this.title = title;
        this.artist = artist;
        this.album = album;
        this.path = path;
        this.duration = duration;
        this.albumId = albumId;
        this.art = art;
    }
}
