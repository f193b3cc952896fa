package com.talvetra.pelrovel.connect.common;

/**
 * Who sits in a link-mic window: ids, name, avatar and the thumbs (star light) count.
 */
public class ConnectWindowInfo {

    public String momoId;
    public String agoraMomoId;
    public String nickName;
    public String avatar;
    public long thumbs;

    public ConnectWindowInfo(String momoId, String agoraMomoId, String nickName, String avatar, long thumbs) {
        this.momoId = momoId;
        this.agoraMomoId = agoraMomoId;
        this.nickName = nickName;
        this.avatar = avatar;
        this.thumbs = thumbs;
    }
}
