package com.talvetra.pelrovel.api.beans;

public class SongsEntity {
    private String id;
    private String name;
    private String url_song;
    private int type;
    private String author_name;
    private String url_lyric;
    private int size;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getUrl_song() {
        return url_song;
    }

    public int getType() {
        return type;
    }

    public String getAuthor_name() {
        return author_name;
    }

    public String getUrl_lyric() {
        return url_lyric;
    }

    public int getSize() {
        return size;
    }
}
