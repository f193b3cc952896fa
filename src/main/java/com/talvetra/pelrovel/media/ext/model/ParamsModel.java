/*
 * Holds the push and room settings of a media session and is itself an RxJava Observable of the
 * model. Chained setters change values without notifying anyone; apply() or notifyEmpty() pushes
 * an item into an internal PublishSubject, whose subscriber hands this model to every registered
 * observer. Each new subscriber gets the model at once and stays registered until it disposes;
 * complete() sends onComplete to all and ends the subject, after which apply() reaches no one.
 * Bitrate and frame-rate getters treat 0 as unset and return defaults, and getFlags computes a
 * value when none was set.
 */
package com.talvetra.pelrovel.media.ext.model;

import android.support.annotation.CheckResult;

import com.talvetra.pelrovel.api.beans.EnhanceEntity;
import com.talvetra.pelrovel.api.beans.MulEntity;
import com.talvetra.pelrovel.media.ext.model.base.MoMultipleObserver;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;
import io.reactivex.functions.Action;
import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;

public class ParamsModel extends Observable<ParamsModel> {
    private int lowVideoBitRate;
    private int normalVideoBitRate;
    private int audioBitrate;
    private int videoFrameRate;
    private int queryPubType;
    /**
     * src and roomId start as empty strings, so their getters return "" rather than null until
     * set; an empty roomId becomes session id 0 in LinkMicParamModel.
     */
    private String src = "";
    private String roomId = "";

    private String publishUrl = "";
    private int streamToConf = 0;
    private int timesec;
    private int mid;
    private int uid;
    /**
     * Shared by several aliases below: logcolIntsec is also written and read as the log interval,
     * log column seconds and timeout, and logupIntsec is read as the key-frame interval.
     */
    private long logcolIntsec = 0;
    private int logupIntsec = 0;
    protected String sessionTime = "";
    protected int provider = 0;
    private String conferenceServer = "0.0.0.0";
    private int mediaStatusCode = 0;
    private int compatibilityModePushType = 0;
    private int resolutionLevel = 0;
    /**
     * These entities stay null until set; their getters return them unchecked and toString prints
     * null.
     */
    private MulEntity mulCom;
    private MulEntity mulArena;

    private EnhanceEntity friendEnhance;

    private boolean voice = false;
    private int pusherMode = 1;

    private boolean pkArena = false;
    private boolean doublePusher = false;
    private boolean fullTimeRoom = false;

    private boolean enhanced = false;
    private boolean flagsEnhancedUnused = true;
    /**
     * frameMode, codecType and pusherMode get their defaults here, so their getters return the
     * stored value with no zero check.
     */
    private int frameMode = 1;
    private int codecType = 111;
    /**
     * 0 means not set; getFlags then computes a value from pkArena and doublePusher.
     */
    private int flags = 0;

    /**
     * When true, LinkMicParamModel leaves the resolution in its parameters untouched.
     */
    private boolean highLevelFriendMode;

    /**
     * Used as the channel instead of roomId when PushUtils.isMoreHostRoom reports a more-host
     * room.
     */
    private String moreHostRoomId = "";

    private int mixMode = 0;
    private String channel = "";
    private boolean mergeDisabled = false;

    /**
     * Subscribers are added here and removed when they dispose.
     */
    private final ArrayList<Observer<? super ParamsModel>> observers = new ArrayList<>();
    /**
     * Used only as a trigger: the emitted value is ignored and each item starts one
     * notifyObservers pass.
     */
    private final PublishSubject publishSubject = PublishSubject.create();

    public ParamsModel() {
        // Subscribing in the constructor makes apply() work from creation until complete() ends
        // the subject.
        publishSubject.subscribe(new MoMultipleObserver<Object>() {
            @Override
            public void onNextItem(@NonNull Object o) {
                notifyObservers();
            }
        });
    }

    /**
     * The empty-string payload carries nothing; observers receive the model itself.
     */
    public void notifyEmpty() {
        if (publishSubject != null) {
            publishSubject.onNext("");
        }
    }

    /**
     * Iterates over a copy, so observers that dispose or subscribe while being notified change the
     * list without disturbing this pass.
     */
    private void notifyObservers() {
        Observable.fromIterable(new ArrayList<>(observers)).subscribe(new MoMultipleObserver<Observer<? super ParamsModel>>() {
            @Override
            public void onNextItem(@NonNull Observer<? super ParamsModel> observer) {
                observer.onNext(ParamsModel.this);
            }
        });
    }

    /**
     * Order matters: onSubscribe hands out the disposable, onNext then delivers the current model,
     * and the observer is registered only if it did not dispose during that onNext, so a take(1)
     * subscriber gets one value and is never added.
     */
    @Override
    protected void subscribeActual(final Observer<? super ParamsModel> observer) {
        Disposable disposable = Disposables.fromAction(new Action() {
            @Override
            public void run() {
                observers.remove(observer);
            }
        });
        observer.onSubscribe(disposable);
        observer.onNext(this);
        if (!disposable.isDisposed()) {
            observers.add(observer);
        }
    }

    /**
     * This does not remove observers from the list; once the subject completes, apply() and
     * notifyEmpty() emit nothing further.
     */
    public void complete() {
        Observable.fromIterable(new ArrayList<>(observers)).subscribe(new MoMultipleObserver<Observer<? super ParamsModel>>() {
            @Override
            public void onNextItem(@NonNull Observer<? super ParamsModel> observer) {
                observer.onComplete();
            }
        });
        publishSubject.onComplete();
    }

    @CheckResult
    @NonNull
    public ParamsModel setLowVideoBitRate(int lowVideoBitRate) {
        this.lowVideoBitRate = lowVideoBitRate;
        return this;
    }

    @CheckResult
    @NonNull
    public ParamsModel setNormalVideoBitRate(int normalVideoBitRate) {
        this.normalVideoBitRate = normalVideoBitRate;
        return this;
    }

    @CheckResult
    @NonNull
    public ParamsModel setAudioBitrate(int audioBitrate) {
        this.audioBitrate = audioBitrate;
        return this;
    }

    @CheckResult
    @NonNull
    public ParamsModel setVideoFrameRate(int videoFrameRate) {
        this.videoFrameRate = videoFrameRate;
        return this;
    }

    @CheckResult
    @NonNull
    public ParamsModel setVoice(boolean voice) {
        this.voice = voice;
        return this;
    }

    @CheckResult
    @NonNull
    public ParamsModel setQueryPubType(int queryPubType) {
        this.queryPubType = queryPubType;
        return this;
    }

    @CheckResult
    @NonNull
    public ParamsModel setRoomId(String roomId) {
        this.roomId = roomId;
        return this;
    }

    @CheckResult
    @NonNull
    public ParamsModel setSrc(String src) {
        this.src = src;
        return this;
    }

    @CheckResult
    @NonNull
    public ParamsModel setPublishUrl(String publishUrl) {
        this.publishUrl = publishUrl;
        return this;
    }

    @CheckResult
    @NonNull
    public ParamsModel setStreamToConf(int streamToConf) {
        this.streamToConf = streamToConf;
        return this;
    }

    @CheckResult
    @NonNull
    public ParamsModel setTimesec(int timesec) {
        this.timesec = timesec;
        return this;
    }

    @CheckResult
    @NonNull
    public ParamsModel setMid(int mid) {
        this.mid = mid;
        return this;
    }

    @CheckResult
    @NonNull
    public ParamsModel setUid(int uid) {
        this.uid = uid;
        return this;
    }

    @CheckResult
    @NonNull
    public ParamsModel setDoublePusher(boolean doublePusher) {
        this.doublePusher = doublePusher;
        return this;
    }

    @CheckResult
    @NonNull
    public ParamsModel setLogcolIntsec(long logcolIntsec) {
        this.logcolIntsec = logcolIntsec;
        return this;
    }

    @CheckResult
    @NonNull
    public ParamsModel setLogupIntsec(int logupIntsec) {
        this.logupIntsec = logupIntsec;
        return this;
    }

    @CheckResult
    @NonNull
    public ParamsModel setSessionTime(String sessionTime) {
        this.sessionTime = sessionTime;
        return this;
    }

    @CheckResult
    @NonNull
    public ParamsModel setProvider(int provider) {
        this.provider = provider;
        return this;
    }

    @CheckResult
    @NonNull
    public ParamsModel setConferenceServer(String conferenceServer) {
        this.conferenceServer = conferenceServer;
        return this;
    }

    @CheckResult
    @NonNull
    public ParamsModel setPkArena(boolean pkArena) {
        this.pkArena = pkArena;
        return this;
    }

    @CheckResult
    @NonNull
    public ParamsModel setFullTimeRoom(boolean fullTimeRoom) {
        this.fullTimeRoom = fullTimeRoom;
        return this;
    }

    @CheckResult
    @NonNull
    public ParamsModel setMulCom(MulEntity mulCom) {
        this.mulCom = mulCom;
        return this;
    }

    @CheckResult
    @NonNull
    public ParamsModel setMulArena(MulEntity mulArena) {
        this.mulArena = mulArena;
        return this;
    }

    @CheckResult
    @NonNull
    public ParamsModel setResolutionLevel(int resolutionLevel) {
        this.resolutionLevel = resolutionLevel;
        return this;
    }

    @CheckResult
    @NonNull
    public ParamsModel setMediaStatusCode(int mediaStatusCode) {
        this.mediaStatusCode = mediaStatusCode;
        return this;
    }

    @CheckResult
    @NonNull
    public ParamsModel setCompatibilityModePushType(int compatibilityModePushType) {
        this.compatibilityModePushType = compatibilityModePushType;
        return this;
    }

    @CheckResult
    @NonNull
    public ParamsModel setFriendEnhance(EnhanceEntity friendEnhance) {
        this.friendEnhance = friendEnhance;
        return this;
    }

    @CheckResult
    @NonNull
    public ParamsModel setPusherMode(int pusherMode) {
        this.pusherMode = pusherMode;
        return this;
    }

    @CheckResult
    @NonNull
    public ParamsModel setFrameMode(int frameMode) {
        this.frameMode = frameMode;
        return this;
    }

    @CheckResult
    @NonNull
    public ParamsModel setFlags(int flags) {
        this.flags = flags;
        return this;
    }

    @CheckResult
    @NonNull
    public ParamsModel setMoreHostRoomId(String moreHostRoomId) {
        this.moreHostRoomId = moreHostRoomId;
        return this;
    }

    @CheckResult
    @NonNull
    public ParamsModel setEnhanced(boolean enhanced) {
        this.enhanced = enhanced;
        return this;
    }

    @CheckResult
    @NonNull
    public ParamsModel setCodecType(int codecType) {
        this.codecType = codecType;
        return this;
    }

    public int getCodecType() {
        return codecType;
    }

    public boolean isEnhanced() {
        return enhanced;
    }

    public String getMoreHostRoomId() {
        return moreHostRoomId;
    }

    /**
     * Worked values with flags unset: pkArena false and doublePusher false give 1 + 16 = 17,
     * pkArena true and doublePusher true give 15 + 32 = 47; a stored nonzero value is returned
     * unchanged.
     */
    public int getFlags() {
        if (flags == 0) {
            // derive the flags from the window and pusher modes
            int flags = 0;
            flags += pkArena ? 15 : 1;
            flags += doublePusher ? 32 : 16;
            return flags;
        }
        return flags;
    }

    public boolean isPkArena() {
        return pkArena;
    }

    public boolean isDoublePusher() {
        return doublePusher;
    }

    public int getFrameMode() {
        return frameMode;
    }

    public int getPusherMode() {
        return pusherMode;
    }

    public EnhanceEntity getFriendEnhance() {
        return friendEnhance;
    }

    public int getCompatibilityModePushType() {
        return compatibilityModePushType;
    }

    /**
     * 0 means unset, so 768000 comes back by default and a rate of 0 cannot be stored.
     */
    public int getLowVideoBitRate() {
        return lowVideoBitRate == 0 ? 768000 : lowVideoBitRate;
    }

    public int getMediaStatusCode() {
        return mediaStatusCode;
    }

    /**
     * Same unset rule: 0 falls back to 1048576 and any nonzero value is returned unchanged.
     */
    public int getNormalVideoBitRate() {
        //default 1M
        return normalVideoBitRate == 0 ? 1024 * 1024 : normalVideoBitRate;
    }

    public int getResolutionLevel() {
        return resolutionLevel;
    }

    public MulEntity getMulCom() {
        return mulCom;
    }

    public int getAudioBitrate() {
        //default 64*1024
        return audioBitrate == 0 ? 65536 : audioBitrate;
    }

    public MulEntity getMulArena() {
        return mulArena;
    }

    public boolean isFullTimeRoom() {
        return fullTimeRoom;
    }

    public int getVideoFrameRate() {
        //default 16 fps
        return videoFrameRate == 0 ? 16 : videoFrameRate;
    }

    public int getQueryPubType() {
        return queryPubType;
    }

    public String getRoomId() {
        return roomId;
    }

    public String getSrc() {
        return src;
    }

    public int getStreamToConf() {
        return streamToConf;
    }

    public String getPublishUrl() {
        return publishUrl;
    }

    public String getConferenceServer() {
        return conferenceServer;
    }

    public int getTimesec() {
        return timesec;
    }

    public int getMid() {
        return mid;
    }

    public int getUid() {
        return uid;
    }

    public boolean isVoice() {
        return voice;
    }

    public long getLogcolIntsec() {
        return logcolIntsec;
    }

    public int getLogupIntsec() {
        return logupIntsec;
    }

    public String getSessionTime() {
        return sessionTime;
    }

    public int getProvider() {
        return provider;
    }

    public boolean isHighLevelFriendMode() {
        return highLevelFriendMode;
    }

    public ParamsModel setHighLevelFriendMode(boolean highLevelFriendMode) {
        this.highLevelFriendMode = highLevelFriendMode;
        return this;
    }

    /**
     * Commits the chained values, as notifyEmpty does.
     */
    public void apply() {
        notifyEmpty();
    }

    /**
     * The aliases from here on share fields with the accessors above, so writing through one name
     * overwrites the others: setLogInterval(5) makes getTimeoutSec() and getLogcolIntsec() return
     * 5, setMasterUid, setMasterMomoId and setMid all write mid, setMomoId writes uid, and
     * setPushType writes queryPubType.
     */
    public ParamsModel setRtmpPubLink(String rtmpPubLink) {
        return setPublishUrl(rtmpPubLink);
    }

    public String getPubUrl() {
        return getPublishUrl();
    }

    public ParamsModel setLogColSec(long logColSec) {
        return setLogcolIntsec(logColSec);
    }

    public ParamsModel setLogInterval(long logInterval) {
        return setLogcolIntsec(logInterval);
    }

    public long getLogInterval() {
        return getLogcolIntsec();
    }

    public long getTimeoutSec() {
        return getLogcolIntsec();
    }

    public int getKeyFrameInterval() {
        return getLogupIntsec();
    }

    public ParamsModel setMasterUid(int masterUid) {
        return setMid(masterUid);
    }

    public ParamsModel setMasterMomoId(int masterMomoId) {
        return setMid(masterMomoId);
    }

    public ParamsModel setMomoId(int momoId) {
        return setUid(momoId);
    }

    /**
     * getLinkMicAppId returns mid and getLinkMicKey returns uid.
     */
    public int getLinkMicAppId() {
        return getMid();
    }

    public int getLinkMicKey() {
        return getUid();
    }

    public int getResolution() {
        return getResolutionLevel();
    }

    /**
     * getFps goes through getVideoFrameRate and so returns 16 when unset, while getResolution has
     * no default.
     */
    public int getFps() {
        return getVideoFrameRate();
    }

    public MulEntity getMulEntity() {
        return getMulCom();
    }

    public ParamsModel setPushType(int pushType) {
        return setQueryPubType(pushType);
    }

    /**
     * mixMode and channel are plain fields with no default logic and are left out of toString.
     */
    public ParamsModel setMixMode(int mixMode) {
        this.mixMode = mixMode;
        return this;
    }

    public int getMixMode() {
        return mixMode;
    }

    public ParamsModel setChannel(String channel) {
        this.channel = channel;
        return this;
    }

    public String getChannel() {
        return channel;
    }

    public boolean isMergeDisabled() {
        return mergeDisabled;
    }

    /**
     * Prints the raw fields rather than the getters: an unset low bitrate shows 0 here though
     * getLowVideoBitRate returns 768000, and flags, frame mode, codec type and pusher mode are not
     * listed.
     */
    @Override
    public String toString() {
        return "ParamsModel[ lowVideoEncodingBitRate:" + lowVideoBitRate
                + ", normalVideoEncodingBitRate:" + normalVideoBitRate
                + ", videoFrameRate:" + videoFrameRate
                + ", audioBitrate:" + audioBitrate
                + ", queryPubType:" + queryPubType
                + ", roomId:" + roomId
                + ", src:" + src
                + ", streamToConf:" + streamToConf
                + ", publishUrl:" + publishUrl
                + ", timesec:" + timesec
                + ", mid:" + mid
                + ", uid:" + uid
                + ", conference_server:" + conferenceServer
                + ", mediaStausCode:" + mediaStatusCode
                + ", isVoice:" + voice
                + ", isDoublePusher:" + doublePusher
                + ", isHighLevelFriendMode:" + highLevelFriendMode
                + ", isPkArena:" + pkArena
                + ", isFullTimeRoom:" + fullTimeRoom
                + ", sessionTime:" + sessionTime
                + ", provider:" + provider
                + ", logup_intsec:" + logupIntsec
                + ", logcol_intsec:" + logcolIntsec
                + ", isDoublePusher:" + doublePusher
                + ", compatibilityModePushType:" + compatibilityModePushType
                + ", resolution_level:" + resolutionLevel
                + ", moreHostRoomId:" + moreHostRoomId
                + ", mul_com:" + mulCom
                + ", mul_arena:" + mulArena
                + ", friend_enhance:" + friendEnhance
                + " ]";
    }
}
