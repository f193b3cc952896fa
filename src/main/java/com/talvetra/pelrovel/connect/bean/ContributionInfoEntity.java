package com.talvetra.pelrovel.connect.bean;

/**
 * The contributor shown in a contribution window. Its getters feed the SEI post bean, which
 * the audience side reads back as url (avatar), subtitle (name), title (momo id) and icon
 * (score).
 */
public class ContributionInfoEntity {

    private String avatar;
    private String momoId;
    private String nickName;
    private String score;

    public ContributionInfoEntity(String avatar, String momoId, String nickName, String score) {
        this.avatar = avatar;
        this.momoId = momoId;
        this.nickName = nickName;
        this.score = score;
    }

    /**
     * Travels as the post's url, which the window shows as the avatar.
     */
    public String getId() {
        return avatar;
    }

    /**
     * Travels as the post's subtitle, which the window shows as the name.
     */
    public String getAvatar() {
        return nickName;
    }

    /**
     * Travels as the post's title, which the window keeps as the momo id.
     */
    public String getName() {
        return momoId;
    }

    public String getScore() {
        return score;
    }
}
