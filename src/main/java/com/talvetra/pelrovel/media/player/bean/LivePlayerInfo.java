/*
 * Mutable holder for one live room's playback settings, filled by apply methods from several
 * server response types: a play URL, a quick profile, a full profile, quick-open room info, a link
 * entity and a conference address. Each apply method returns without change on null input and
 * copies only its own fields. Fields shared by several sources, such as url, provider, live and
 * config, keep whatever the last applied source wrote. Callers pair a room-level method with its
 * URL-level one; the preview helper, for example, calls applyQuickProfile and then
 * applyQuickProfileUrl with the first URL. The online players read channelName, currentMomoid and
 * the conference fields when they configure the streamer.
 */
package com.talvetra.pelrovel.media.player.bean;

import com.talvetra.pelrovel.api.beans.AgoraEntity;
import com.talvetra.pelrovel.api.beans.RoomOnlineDownAddress;
import com.talvetra.pelrovel.api.beans.RoomPQuickProfile;
import com.talvetra.pelrovel.api.beans.RoomPUrl;
import com.talvetra.pelrovel.api.beans.RoomProfile;
import com.talvetra.pelrovel.foundation.quickopenliveroom.QuickOpenLiveRoomInfo;

public class LivePlayerInfo {

    public boolean live = false;
    public int logupIntSec = 0;
    public int logcolIntSec = 0;
    public int logEventEnable = 0;
    public int retryCount = 0;
    public int fallbackCount = 0;
    public String showId = "";
    public String roomId = "";
    public String cover;
    public String previewSource = "";
    public String ip = "";
    /**
     * provider, streamType and quality start at -1 and stay there until a source sets them;
     * applyQuickOpenUrl sets provider and streamType but never quality.
     */
    public int provider = -1;
    public int streamType = -1;
    public int quality = -1;
    public String url = "";
    public String urlId = "";
    /**
     * Kept as a string: applyPlayUrl and the preview helper convert the numeric timesec, while
     * applyQuickOpenInfo copies the session time as given.
     */
    public String timeSec;
    public boolean streamToConf = false;
    public boolean isLowLatencyOn = false;
    public boolean isPlayBackMode = false;
    public String extraInfo;
    public boolean extraFlag;
    public boolean extraSwitch;
    public int extraValue;

    public int roomType;
    public boolean fullTimeMode = false;

    public int config;

    public int encodeType;
    public int hwEncode;
    public int expireSec;

    /**
     * Overwrites the stream fields from a play-URL response. urlId, expireSec and hwEncode are not
     * touched here, so they keep the values an earlier profile URL gave them.
     */
    public void applyPlayUrl(RoomPUrl roomPUrl) {
        if (roomPUrl == null || roomPUrl.getData() == null) {
            return;
        }
        timeSec = String.valueOf(roomPUrl.getTimesec());
        RoomPUrl.DataEntity dataEntity = roomPUrl.getData();
        streamType = dataEntity.getType();
        url = dataEntity.getUrl();
        encodeType = dataEntity.getEncode();
        provider = dataEntity.getProvider();
        quality = dataEntity.getQuality();
        live = dataEntity.getLive();
        ip = dataEntity.getIp();
        config = dataEntity.getConfig();
    }

    public void applyQuickProfile(RoomPQuickProfile.DataEntity data) {
        if (data == null) {
            return;
        }
        roomId = data.getRoomid();
        logupIntSec = data.getLogup_intsec();
        logcolIntSec = data.getLogcol_intsec();
        live = data.isLive();
        config = data.getConfig();
        if (data.getCover() != null) {
            cover = data.getCover();
            // String.replace swaps every occurrence, so a cover ending in abcL.jpg becomes
            // abc400x400.jpg; a null cover leaves the previous value in place.
            cover = cover.replace("L.jpg", "400x400.jpg");
        }
    }

    /**
     * Copies one URL entry of the quick profile, the same fields as applyProfileUrl, including the
     * expiry and hardware values that applyPlayUrl leaves alone.
     */
    public void applyQuickProfileUrl(RoomPQuickProfile.DataEntity.UrlsEntity urlsEntity) {
        if (urlsEntity == null) {
            return;
        }
        urlId = urlsEntity.getUrlid();
        url = urlsEntity.getUrl();
        provider = urlsEntity.getProvider();
        streamType = urlsEntity.getType();
        quality = urlsEntity.getQuality();
        expireSec = urlsEntity.getExpiresec();
        encodeType = urlsEntity.getEncode();
        hwEncode = urlsEntity.getHw();
    }


    public void applyProfile(RoomProfile.DataEntity data) {
        if (data == null) {
            return;
        }

        // Only the value 2 turns full-time mode on; 0, 1 or any other value sets it false.
        fullTimeMode = data.getFulltime_mode() == 2;

        roomId = data.getRoomid();
        roomType = data.getRtype();
        showId = data.getShowid();
        logupIntSec = data.getLogup_intsec();
        logcolIntSec = data.getLogcol_intsec();
        logEventEnable = data.getLog_event_enable();
        live = data.getLive();
        ip = data.getIp();
        config = data.getConfig();
        cover = data.getCover();
        camq = data.getCamq();
        // Integer flag mapped to a boolean: 1 gives true, anything else gives false.
        streamToConf = 1 == data.getStream_to_conf();
        // The five chase-delay fields are copied only when both player and chase_delay are
        // present; otherwise they keep their earlier values.
        if (null != data.getPlayer() && null != data.getPlayer().getChase_delay()) {
            enableLowerLatency = data.getPlayer().getChase_delay().getEnable_lower_latency();
            lowerLatencyBase = data.getPlayer().getChase_delay().getLower_latency_base();
            lowerLatencySpeedTrigger = data.getPlayer().getChase_delay().getLower_latency_speed_trigger();
            lowerLatencyDropTrigger = data.getPlayer().getChase_delay().getLower_latency_drop_trigger();
            lowerLatencySpeedRate = data.getPlayer().getChase_delay().getLower_latency_speed_rate();
        }
    }

    public void applyProfileUrl(RoomProfile.DataEntity.UrlsEntity entity) {
        if (entity == null) {
            return;
        }
        urlId = entity.getUrlid();
        url = entity.getUrl();
        provider = entity.getProvider();
        streamType = entity.getType();
        quality = entity.getQuality();
        expireSec = entity.getExpiresec();
        encodeType = entity.getEncode();
        hwEncode = entity.getHw();
    }

    /**
     * Fills the room, logging and link fields from quick-open info; unlike applyAgora it does not
     * set channelName, so that field stays as before.
     */
    public void applyQuickOpenInfo(QuickOpenLiveRoomInfo info) {
        if (info == null) {
            return;
        }
        timeSec = info.getSessionTime();
        roomId = info.getRoomid();
        roomType = info.getRtype();
        logupIntSec = info.getLogup_intsec();
        logcolIntSec = info.getLogcol_intsec();
        logEventEnable = info.getLog_event_enable();
        live = info.isLive();
        config = info.getConfig();
        cover = info.getCover();
        if (info.getAgora() != null) {
            currentMomoid = info.getAgora().getCurrent_momoid();
            slaveMomoid = info.getAgora().getSlave_momoid();
            masterMomoid = info.getAgora().getMaster_momoid();
            pullType = info.getAgora().getPull_type();
            pushType = info.getAgora().getPush_type();
        }
        if (info.getChase_delay() != null) {
            enableLowerLatency = info.getChase_delay().getEnable_lower_latency();
            lowerLatencyBase = info.getChase_delay().getLower_latency_base();
            lowerLatencySpeedTrigger = info.getChase_delay().getLower_latency_speed_trigger();
            lowerLatencyDropTrigger = info.getChase_delay().getLower_latency_drop_trigger();
            lowerLatencySpeedRate = info.getChase_delay().getLower_latency_speed_rate();
        }
    }

    public void applyQuickOpenUrl(QuickOpenLiveRoomInfo.UrlsEntity entity) {
        if (entity == null) {
            return;
        }
        urlId = entity.getUrlid();
        url = entity.getUrl();
        provider = entity.getProvider();
        // Here the stream type comes from the entry's protocol value, and this source sets neither
        // quality nor expiry.
        streamType = entity.getProtocol();
        encodeType = entity.getEncode();
    }
    //声网dev
    public int pullType;
    public int pushType;
    public String currentMomoid;
    public String masterMomoid;
    public String channelName;
    public String slaveMomoid;
    public int camq;
    //声网end

    public void applyAgora(AgoraEntity e) {
        if (e == null) {
            return;
        }
        // channelName is taken from the entity's room id; AgoraOnlinePlayer passes it on as the
        // channel name, and WlOnlinePlayer parses it as a long.
        masterMomoid = e.getMaster_momoid();
        channelName = e.getRoomid();
        slaveMomoid = e.getSlave_momoid();
        pullType = e.getPull_type();
        pushType = e.getPush_type();
        currentMomoid = e.getCurrent_momoid();
    }
    //服务发现地址
    public String conferenceServer;
    public String conferenceCode;
    public int enableLowerLatency;
    public int lowerLatencyBase;
    public int lowerLatencySpeedTrigger;
    public int lowerLatencyDropTrigger;
    public double lowerLatencySpeedRate;


    /**
     * 下发直播间地址
     */
    public void applyConferenceAddress(RoomOnlineDownAddress.DataEntity.PubEntity pub) {
        // Stores the conference server and code that WlOnlinePlayer passes to initConfApi.
        conferenceServer = pub.getConference_server();
        conferenceCode = pub.getConference_code();
    }

    // 播放与连麦状态
    public String playUrl;
    public String realUrl;
    public String streamUrl;
    public String originSrc;
    public String protocol;
    public String connectUid;
    public String encryptId;
    public String momoId;
    public String uid;
    public String confServer;
    public String confRoomId;
    public String confUserId;
    public String confKey;
    public int liveType;
    public int linkModel;
    public int linkLogcolIntSec;
    public int linkLogupIntSec;
    public int logcolIntSecData;
    public int logupIntSecData;
    public int lowerLatencyResumeTrigger;
    public boolean audioLive;
    public boolean audioMode;
    public boolean audioOnly;
    public boolean isAudio;
    public boolean isAudioMode;
    public boolean isPublish;
    public boolean anchorSide;
    public boolean fakePlay;
    public boolean fakeAudio;
    public boolean fakeVideo;
    public boolean floatDisabled;
    public boolean quickOpen;
    public boolean newSession;
    public boolean reuseFlag;
    public boolean keepOnMasterLeave;
    public boolean placeholderPlay;
    public boolean placeholderShown;
    public boolean linkMode;
    public boolean linkEnabled;
    public boolean linkConnected;
    public boolean micFlag;
    public boolean micEnabled;
    public boolean microConnected;
    public boolean restartLocked;
    public boolean restartLockEnabled;

    /**
     * Delegates to applyPlayUrl, with the same early return on a null response or null data.
     */
    public void update(RoomPUrl roomPUrl) {
        applyPlayUrl(roomPUrl);
    }

}
