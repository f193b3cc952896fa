package com.talvetra.pelrovel.api.beans;

import android.os.SystemClock;
import android.text.TextUtils;

import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbStarPkArenaLinkSuccess;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbStarPkLinkSuccess;

public class StarPkArenaLinkSuccessInfo {
    private long pkContinuedTime;
    private long elapsedRealtimeNanos;
    private int pkType;
    private String master_roomid;
    private int linkProvicer;
    private String other_momoid;
    private String slave_roomid;
    private String master_encry_id;
    private String slave_encry_id;
    private String otherSideRecord;
    private String other_acvatar;
    private String other_nickname;
    private int other_winning_count;
    private boolean attention;
    private boolean playAgain;
    private boolean ourOpening;
    private long link_time;
    private boolean devil;
    private boolean newVersion;
    private String other_age;
    private int master_sex;
    private int slave_sex;

    /**
     * Builds the info from an arena link IM push; the count-down starts at the moment of arrival.
     */
    public static StarPkArenaLinkSuccessInfo buildInfo(PbStarPkArenaLinkSuccess event) {
        StarPkArenaLinkSuccessInfo info = new StarPkArenaLinkSuccessInfo();
        if (event == null || event.getMsg() == null) {
            return info;
        }
        info.setLinkProvicer(event.getMsg().getLinkProvicer().getNumber());
        info.setLink_time(event.getMsg().getLinkTime());
        info.setMaster_encry_id(event.getMsg().getMasterEncryId());
        info.setMaster_roomid(event.getMsg().getMasterRoomid());
        info.setMaster_sex(event.getMsg().getMasterSex().getNumber());
        info.setOther_age(event.getMsg().getOtherAge());
        info.setOther_acvatar(event.getMsg().getOtherAvatar());
        info.setOther_momoid(event.getMsg().getOtherMomoid());
        info.setOther_nickname(event.getMsg().getOtherNickname());
        info.setOtherSideRecord(event.getMsg().getOtherSideRecord());
        info.setOther_winning_count(event.getMsg().getOtherWinningCount());
        info.setPkContinuedTime(parseLong(event.getMsg().getPkContinuedTime()));
        info.setSlave_encry_id(event.getMsg().getSlaveEncryId());
        info.setSlave_sex(event.getMsg().getSlaveSex().getNumber());
        info.setElapsedRealtimeNanos(SystemClock.elapsedRealtime());
        return info;
    }

    /**
     * Builds the info from a plain star PK link IM push.
     */
    public static StarPkArenaLinkSuccessInfo buildInfo(PbStarPkLinkSuccess event) {
        StarPkArenaLinkSuccessInfo info = new StarPkArenaLinkSuccessInfo();
        if (event == null || event.getMsg() == null) {
            return info;
        }
        info.ourOpening = "1".equals(event.getMsg().getIsOurOpening());
        info.setLink_time(event.getMsg().getLinkTime());
        info.setOther_acvatar(event.getMsg().getOtherAvatar());
        info.setOther_nickname(event.getMsg().getOtherNickname());
        info.setPkContinuedTime(parseLong(event.getMsg().getPkContinuedTime()));
        info.pkType = event.getMsg().getPkType();
        info.setSlave_sex(event.getMsg().getSlaveSex().getNumber());
        info.setElapsedRealtimeNanos(SystemClock.elapsedRealtime());
        return info;
    }

    private static long parseLong(String value) {
        if (TextUtils.isEmpty(value)) {
            return 0;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public long getPkContinuedTime() {
        return pkContinuedTime;
    }

    public long getElapsedRealtimeNanos() {
        return elapsedRealtimeNanos;
    }

    public int getPkType() {
        return pkType;
    }

    public String getMaster_roomid() {
        return master_roomid;
    }

    public int getLinkProvicer() {
        return linkProvicer;
    }

    public String getOther_momoid() {
        return other_momoid;
    }

    public String getSlave_roomid() {
        return slave_roomid;
    }

    public String getMaster_encry_id() {
        return master_encry_id;
    }

    public String getSlave_encry_id() {
        return slave_encry_id;
    }

    public String getOtherSideRecord() {
        return otherSideRecord;
    }

    public String getOther_acvatar() {
        return other_acvatar;
    }

    public String getOther_nickname() {
        return other_nickname;
    }

    public int getOther_winning_count() {
        return other_winning_count;
    }

    public boolean isAttention() {
        return attention;
    }

    public boolean isPlayAgain() {
        return playAgain;
    }

    public boolean isOurOpening() {
        return ourOpening;
    }

    public long getLink_time() {
        return link_time;
    }

    public boolean isDevil() {
        return devil;
    }

    public boolean isNewVersion() {
        return newVersion;
    }

    public void setElapsedRealtimeNanos(long elapsedRealtimeNanos) {
        this.elapsedRealtimeNanos = elapsedRealtimeNanos;
    }

    public void setMaster_encry_id(String master_encry_id) {
        this.master_encry_id = master_encry_id;
    }

    public void setSlave_encry_id(String slave_encry_id) {
        this.slave_encry_id = slave_encry_id;
    }

    public void setLink_time(long link_time) {
        this.link_time = link_time;
    }

    public void setOther_nickname(String other_nickname) {
        this.other_nickname = other_nickname;
    }

    public void setOther_age(String other_age) {
        this.other_age = other_age;
    }

    public void setOther_acvatar(String other_acvatar) {
        this.other_acvatar = other_acvatar;
    }

    public void setOther_winning_count(int other_winning_count) {
        this.other_winning_count = other_winning_count;
    }

    public void setMaster_roomid(String master_roomid) {
        this.master_roomid = master_roomid;
    }

    public void setLinkProvicer(int linkProvicer) {
        this.linkProvicer = linkProvicer;
    }

    public void setMaster_sex(int master_sex) {
        this.master_sex = master_sex;
    }

    public void setSlave_sex(int slave_sex) {
        this.slave_sex = slave_sex;
    }

    public void setOther_momoid(String other_momoid) {
        this.other_momoid = other_momoid;
    }

    public void setPkContinuedTime(long pkContinuedTime) {
        this.pkContinuedTime = pkContinuedTime;
    }

    public void setPkContinuedTime(String pkContinuedTime) {
        this.pkContinuedTime = parseLong(pkContinuedTime);
    }

    public void setOtherSideRecord(String otherSideRecord) {
        this.otherSideRecord = otherSideRecord;
    }
}
