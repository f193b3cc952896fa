package com.talvetra.pelrovel.api.beans;

public class SimpleRankItem {
    private String avatar;
    private String score_str;
    private String momoid;
    private String nickname;

    public String getAvatar() {
        return avatar;
    }

    public String getScore_str() {
        return score_str;
    }

    public String getMomoid() {
        return momoid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setMomoid(String momoid) {
        this.momoid = momoid;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setScore_str(String score_str) {
        this.score_str = score_str;
    }
}
