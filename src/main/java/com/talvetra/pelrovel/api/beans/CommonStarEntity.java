package com.talvetra.pelrovel.api.beans;

import java.util.List;

public class CommonStarEntity {
    private String starid;
    private List<SimpleRankItem> ranks;
    private Long thumbs;
    private boolean followed;
    private String avatar;
    private String name;
    private String groupActions;

    public String getStarid() {
        return starid;
    }

    public List<SimpleRankItem> getRanks() {
        return ranks;
    }

    public Long getThumbs() {
        return thumbs;
    }

    public boolean isFollowed() {
        return followed;
    }

    public void setFollowed(boolean followed) {
        this.followed = followed;
    }

    public void setRanks(List<SimpleRankItem> ranks) {
        this.ranks = ranks;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getName() {
        return name;
    }

    public String getGroupActions() {
        return groupActions;
    }

    public void setThumbs(long thumbs) {
        this.thumbs = thumbs;
    }
}
