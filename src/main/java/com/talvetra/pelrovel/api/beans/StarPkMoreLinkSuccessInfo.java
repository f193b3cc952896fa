package com.talvetra.pelrovel.api.beans;

import android.text.TextUtils;
import java.util.List;

public class StarPkMoreLinkSuccessInfo {
    private String master_roomid;
    private int linkProvicer;
    private int pkType;
    private List<LinkUser> starInfos;
    private boolean dateFromIm;
    private String robCountDown;
    private int pkContinuedTime;
    private boolean punish;
    private int punishResult;
    private int punishmentCountDown;
    private long elapsedRealtimeNanos;
    private long link_time;

    public String getMaster_roomid() {
        return master_roomid;
    }

    public int getLinkProvicer() {
        return linkProvicer;
    }

    public int getPkType() {
        return pkType;
    }

    public List<LinkUser> getStarInfos() {
        return starInfos;
    }

    public boolean isDateFromIm() {
        return dateFromIm;
    }

    public String getRobCountDown() {
        return robCountDown;
    }

    public void setPkContinuedTime(int pkContinuedTime) {
        this.pkContinuedTime = pkContinuedTime;
    }

    public void setDateFromIm(boolean dateFromIm) {
        this.dateFromIm = dateFromIm;
    }

    public void setPkType(int pkType) {
        this.pkType = pkType;
    }

    public void setPunish(boolean punish) {
        this.punish = punish;
    }

    public void setPunishResult(int punishResult) {
        this.punishResult = punishResult;
    }

    public void setPunishmentCountDown(int punishmentCountDown) {
        this.punishmentCountDown = punishmentCountDown;
    }

    public void setStarInfos(List<LinkUser> starInfos) {
        this.starInfos = starInfos;
    }

    public void setElapsedRealtimeNanos(long elapsedRealtimeNanos) {
        this.elapsedRealtimeNanos = elapsedRealtimeNanos;
    }

    public int getPkContinuedTime() {
        return pkContinuedTime;
    }

    public long getElapsedRealtimeNanos() {
        return elapsedRealtimeNanos;
    }

    public long getLink_time() {
        return link_time;
    }

    public boolean isPunish() {
        return punish;
    }

    public int getPunishmentCountDown() {
        return punishmentCountDown;
    }

    public int getPunishResult() {
        return punishResult;
    }

    public void setMaster_roomid(String master_roomid) {
        this.master_roomid = master_roomid;
    }

    public void setLinkProvicer(int linkProvicer) {
        this.linkProvicer = linkProvicer;
    }

    public void setLinkProvicer(String linkProvicer) {
        this.linkProvicer = TextUtils.isEmpty(linkProvicer) ? 0 : Integer.parseInt(linkProvicer);
    }

    public void setRobCountDown(String robCountDown) {
        this.robCountDown = robCountDown;
    }

    public static class LinkUser {
        private String encryid;
        private String momoid;
        private boolean lord;
        private String sex;
        private boolean hasRob;
        private boolean lastTimeRob;
        private boolean robResult;
        private boolean rob;
        private long robTimeNanos;
        private String nickname;
        private boolean attention;
        private String roomid;
        private long thumb;
        private String avatarid;

        public String getEncryid() {
            return encryid;
        }

        public String getMomoid() {
            return momoid;
        }

        public boolean isLord() {
            return lord;
        }

        public String getSex() {
            return sex;
        }

        public boolean isHasRob() {
            return hasRob;
        }

        public boolean isLastTimeRob() {
            return lastTimeRob;
        }

        public boolean isRobResult() {
            return robResult;
        }

        public boolean isRob() {
            return rob;
        }

        public long getRobTimeNanos() {
            return robTimeNanos;
        }

        public String getNickname() {
            return nickname;
        }

        public boolean isAttention() {
            return attention;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public void setRoomid(String roomid) {
            this.roomid = roomid;
        }

        public void setMomoid(String momoid) {
            this.momoid = momoid;
        }

        public void setThumb(long thumb) {
            this.thumb = thumb;
        }

        public void setEncryid(String encryid) {
            this.encryid = encryid;
        }

        public void setAvatarid(String avatarid) {
            this.avatarid = avatarid;
        }

        public void setLord(boolean lord) {
            this.lord = lord;
        }

        public void setRob(boolean rob) {
            this.rob = rob;
        }

        public void setHasRob(boolean hasRob) {
            this.hasRob = hasRob;
        }

        public void setRobResult(boolean robResult) {
            this.robResult = robResult;
        }

        public void setRobTimeNanos(long robTimeNanos) {
            this.robTimeNanos = robTimeNanos;
        }

        public long getThumb() {
            return thumb;
        }

        public void setAttention(boolean attention) {
            this.attention = attention;
        }

        public void setAttention(String attention) {
            this.attention = "1".equals(attention) || "true".equalsIgnoreCase(attention);
        }

        public void setLastTimeRob(boolean lastTimeRob) {
            this.lastTimeRob = lastTimeRob;
        }

        public void setLastTimeRob(String lastTimeRob) {
            this.lastTimeRob = "1".equals(lastTimeRob) || "true".equalsIgnoreCase(lastTimeRob);
        }

        public void setSex(String sex) {
            this.sex = sex;
        }
    }

    public static class StarInfosEntity {
        private long thumb;

        public long getThumb() {
            return thumb;
        }
    }
}
