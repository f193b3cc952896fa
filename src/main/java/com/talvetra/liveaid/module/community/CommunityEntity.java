package com.talvetra.liveaid.module.community;

import java.util.List;

/**
 * A community post handed over by the web page: the poster's avatar (img), nickname and momo id,
 * and its content: images (imgUrl), a text (title and content) or a video (videoUrl and coverUrl).
 */
public class CommunityEntity {

    private String img;
    private String nickname;
    private String momoid;
    private List<String> imgUrl;
    private String title;
    private String content;
    private String videoUrl;
    private String coverUrl;

    public String getImg() {
        return img;
    }

    public String getNickname() {
        return nickname;
    }

    public String getMomoid() {
        return momoid;
    }

    public List<String> getImgUrl() {
        return imgUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getCoverUrl() {
        return coverUrl;
    }
}
