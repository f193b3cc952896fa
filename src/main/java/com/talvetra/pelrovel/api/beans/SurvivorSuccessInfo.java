/*
 * Holds the data of one survivor-success event as a plain mutable bean. The static build method
 * reads all twelve values from the event's message and stores each through its setter, and other
 * code then reads them back through the getters. Apart from the link-provider value, which is
 * reduced to an int, each value is kept exactly as the message returns it, with no checks or
 * defaults added here.
 */
package com.talvetra.pelrovel.api.beans;

import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbSurvivorSuccess;

public class SurvivorSuccessInfo {
    /**
     * master_encry_id, slave_encry_id, master_roomid and linkProvicer are protected, so subclasses
     * and classes in this package can read or write them without the setters; the other fields are
     * reachable only through the accessors.
     */
    protected String master_encry_id;
    protected String slave_encry_id;
    /**
     * Copied unchanged from the message's getLinkTime(); no unit conversion or offset is applied
     * in this class.
     */
    private long link_time;
    private String other_nickname;
    private String other_avatar;
    private String subTitleText;
    private String titleImg;
    private String other_momoid;
    protected String master_roomid;
    private String slave_roomid;
    /**
     * Holds an int rather than the message's own type, because build stores the result of
     * getNumber(). Code reading it must therefore compare against numbers.
     */
    protected int linkProvicer;
    private boolean isLinkScreenPkMode;

    /**
     * Copies every field from object.getMessage() in one pass. A null object throws NullPointerException
     * before any field is set. A new field needs a getter on the message, a setter here and a line
     * in this method.
     */
    public static SurvivorSuccessInfo build(PbSurvivorSuccess object) {
        SurvivorSuccessInfo info = new SurvivorSuccessInfo();
        info.setMaster_encry_id(object.getMessage().getMasterEncryId());
        info.setSlave_encry_id(object.getMessage().getSlaveEncryId());
        info.setLink_time(object.getMessage().getLinkTime());
        info.setOther_nickname(object.getMessage().getOtherNickname());
        info.setOther_avatar(object.getMessage().getOtherAvatar());
        info.setMaster_roomid(object.getMessage().getMasterRoomid());
        // The only conversion in build: the chained getNumber() turns the message's link-provider
        // value into its int, while every other field is copied as returned.
        info.setLinkProvicer(object.getMessage().getLinkProvicer().getNumber());
        info.setOther_momoid(object.getMessage().getOtherMomoid());
        info.setSlave_roomid(object.getMessage().getSlaveRoomid());
        info.setTitleImg(object.getMessage().getTitleImg());
        info.setSubTitleText(object.getMessage().getSubTitleText());
        info.setLinkScreenPkMode(object.getMessage().getIsLinkScreenPkMode());
        return info;
    }

    public String getMaster_encry_id() {
        return master_encry_id;
    }

    public void setMaster_encry_id(String master_encry_id) {
        this.master_encry_id = master_encry_id;
    }

    public String getSlave_encry_id() {
        return slave_encry_id;
    }

    public void setSlave_encry_id(String slave_encry_id) {
        this.slave_encry_id = slave_encry_id;
    }

    public String getMaster_roomid() {
        return master_roomid;
    }

    public void setMaster_roomid(String master_roomid) {
        this.master_roomid = master_roomid;
    }

    public int getLinkProvicer() {
        return linkProvicer;
    }

    public void setLinkProvicer(int linkProvicer) {
        this.linkProvicer = linkProvicer;
    }

    public long getLink_time() {
        return link_time;
    }

    public void setLink_time(long link_time) {
        this.link_time = link_time;
    }

    public String getOther_nickname() {
        return other_nickname;
    }

    public void setOther_nickname(String other_nickname) {
        this.other_nickname = other_nickname;
    }

    public String getOther_avatar() {
        return other_avatar;
    }

    public void setOther_avatar(String other_avatar) {
        this.other_avatar = other_avatar;
    }

    public String getOther_momoid() {
        return other_momoid;
    }

    public void setOther_momoid(String other_momoid) {
        this.other_momoid = other_momoid;
    }

    public String getSlave_roomid() {
        return slave_roomid;
    }

    public void setSlave_roomid(String slave_roomid) {
        this.slave_roomid = slave_roomid;
    }

    public String getTitleImg() {
        return titleImg;
    }

    public void setTitleImg(String titleImg) {
        this.titleImg = titleImg;
    }

    public String getSubTitleText() {
        return subTitleText;
    }

    public void setSubTitleText(String subTitleText) {
        this.subTitleText = subTitleText;
    }

    /**
     * The field is named isLinkScreenPkMode, but the accessors follow the boolean bean pattern
     * isX/setX, so the property appears as linkScreenPkMode. The setter's unqualified assignment
     * works because the parameter name differs from the field name.
     */
    public boolean isLinkScreenPkMode() {
        return isLinkScreenPkMode;
    }

    public void setLinkScreenPkMode(boolean linkScreenPkMode) {
        isLinkScreenPkMode = linkScreenPkMode;
    }
}
