package com.talvetra.pelrovel.data.molivedao.entity;

/**
 * One song of "my music" or of the live playlist; LiveMusicManager maps LiveMusicInfo onto these columns.
 */
public class LiveMusicEntity extends BaseEntity {

    private String name;

    private String author;

    private String url;

    private String lyric;

    private int duration;

    private String cover;

    private String album;

    private String path;

    private String singer;

    private String md5;

    private String previewUrl;

    private int type;

    private long size;

    private int rank;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getLyric() {
        return lyric;
    }

    public void setLyric(String lyric) {
        this.lyric = lyric;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getAlbum() {
        return album;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getSinger() {
        return singer;
    }

    public void setSinger(String singer) {
        this.singer = singer;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getPreviewUrl() {
        return previewUrl;
    }

    public void setPreviewUrl(String previewUrl) {
        this.previewUrl = previewUrl;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    @Override
    public String toString() {
        return "LiveMusicEntity{" +
                "name=" + name +
                ", author=" + author +
                ", url=" + url +
                ", lyric=" + lyric +
                ", duration=" + duration +
                ", cover=" + cover +
                ", album=" + album +
                ", path=" + path +
                ", singer=" + singer +
                ", md5=" + md5 +
                ", previewUrl=" + previewUrl +
                ", type=" + type +
                ", size=" + size +
                ", rank=" + rank +
                '}';
    }
}
