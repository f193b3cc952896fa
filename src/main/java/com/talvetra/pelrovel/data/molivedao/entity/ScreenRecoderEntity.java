package com.talvetra.pelrovel.data.molivedao.entity;

/**
 * An uploaded screen recording of the current user.
 */
public class ScreenRecoderEntity extends BaseEntity {

    private String fileName;

    private String title;

    private String cover;

    private String webUrl;

    private String description;

    private String momoid;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getMomoid() {
        return momoid;
    }

    public void setMomoid(String momoid) {
        this.momoid = momoid;
    }

    @Override
    public String toString() {
        return "ScreenRecoderEntity{" +
                "fileName=" + fileName +
                ", title=" + title +
                ", cover=" + cover +
                ", webUrl=" + webUrl +
                ", description=" + description +
                ", momoid=" + momoid +
                '}';
    }
}
