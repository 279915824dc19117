package com.example.proplayer;

/**
 * One audio file of the phone's media library, as MainActivity reads it from MediaStore.
 */
public class Audios {
    /**
     * Each field holds the cursor's text for its column, so any may be null. Duration and id are
     * numbers kept as text.
     */
    private final String path;
    private final String title;
    private final String artist;
    private final String duration;
    private final String id;

    public Audios(String path, String title, String artist, String duration, String id) {
        this.path = path;
        this.title = title;
        this.artist = artist;
        this.duration = duration;
        this.id = id;
    }

    public String getPath() {
        return path;
    }

    public String getTitle() {
        return title;
    }

    public String getArtist() {
        return artist;
    }

    /**
     * The length in milliseconds, as text.
     */
    public String getDuration() {
        return duration;
    }

    public String getId() {
        return id;
    }
}
