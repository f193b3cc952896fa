/*
 * Holds the parameters of a push session and is also an RxJava Observable of itself. A new
 * subscriber gets the current instance at once, then again every time emit() or apply() is called,
 * and complete() later sends it onComplete. Setters only store a value and return this for
 * chaining. Subscribers learn of changes only at the next emit. emit() passes through a
 * PublishSubject that the constructor subscribes to, and that subscriber walks a copy of the
 * observer list. Some getters replace a zero with a default, and several alias methods read or
 * write the same fields.
 */
package com.talvetra.pelrovel.radioconnect.media.pipeline.model;

import android.support.annotation.CheckResult;

import com.talvetra.pelrovel.api.beans.EnhanceEntity;
import com.talvetra.pelrovel.api.beans.MulEntity;
import com.talvetra.pelrovel.radioconnect.media.pipeline.utils.MoMultipleObserver;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;
import io.reactivex.functions.Action;
import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;

/**
 * Extends Observable directly and implements subscribeActual itself, so subscribing adds the
 * observer to the model's own list instead of using an operator chain.
 */
public class ParamsModel extends Observable<ParamsModel> {
    private int lowVideoBitRate; // 低码率
    private int normalVideoBitRate; // 一般码率
    private int videoFrameRate; // 帧率
    private int audioBitrate; // 音频码率

    private int queryPubType;

    private int uid;

    /**
     * String fields start out empty rather than null, so getters give "" until a setter runs. A
     * setter can still store null.
     */
    private String roomId = "";

    private String src = "";

    private int streamToConf = 0;

    private String publishUrl = "";

    private int timesec;

    private int mid;

    /**
     * Default server address. LogModel also reports this default when no WEILA server is set.
     */
    private String conferenceServer = "0.0.0.0";

    private int mediaStatusCode = 0;

    private int compatibilityModePushType = 0;

    private int resolutionLevel = 0;

    private String channel = "";
    
    /**
     * On by default. isRadioMode returns this same flag.
     */
    private boolean voice = true;

    private boolean doublePusher = false;

    /**
     * Written both by setLogcolIntsec and by setLogInterval.
     */
    private long logcolIntsec = 0;

    private int logupIntsec = 0;

    /**
     * Protected rather than private. LogModel reads them through getters to tag its reports.
     */
    protected String sessionTime = "";

    protected int provider = 0;

    private boolean flag = false;

    private boolean highLevelFriendMode = false;

    /**
     * Starts at 1 rather than 0, so getPushMode returns 1 until a setter changes it.
     */
    private int pushMode = 1;

    private boolean pkArena = false;

    private boolean fullTimeRoom = false;//全时直播间

    /**
     * These entities stay null until set. Their getters can return null, and toString then prints
     * "null".
     */
    private MulEntity mulCom;
    private MulEntity mulArena;
    private EnhanceEntity friendEnhance;
    private String moreHostRoomId = "";
    private boolean moreHost = false;

    private int encodeProfile = 211;

    /**
     * Starts at 1 until setSourceType changes it.
     */
    private int sourceType = 1;

    /**
     * Field initializers run before the constructor body, so subject already exists here even
     * though it is declared further down. Each value the subject emits triggers one
     * notifyObservers pass.
     */
    public ParamsModel() {
        subject.subscribe(new MoMultipleObserver() {
            @Override
            public void onItem(@NonNull Object item) {
                notifyObservers();
            }
        });
    }

    /**
     * The item sent carries no data and is ignored. Only the event matters, and it makes every
     * current observer receive this instance.
     */
    public void emit() {
        subject.onNext("");
    }

    /**
     * Walks a copy of the list. An observer that subscribes or disposes inside its onNext does not
     * upset the loop.
     */
    private void notifyObservers() {
        Observable
                .fromIterable(new ArrayList<>(observers))
                .subscribe(new MoMultipleObserver() {
                    @Override
                    public void onItem(@NonNull Object item) {
                        dispatch((Observer<? super ParamsModel>) item);
                    }

                    public void dispatch(@NonNull Observer<? super ParamsModel> observer) {
                        observer.onNext(ParamsModel.this);
                    }
                });
    }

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
     * Observers are removed when they dispose; complete() does not remove them. Dispatch goes over
     * a copy, so an observer added or removed from inside onNext does not disturb it.
     */
    private final ArrayList<Observer<? super ParamsModel>> observers = new ArrayList<>();

    /**
     * Sends onComplete to each observer in a copy of the list, then completes the subject. After
     * that, emit and apply no longer reach anyone, because a completed PublishSubject ignores
     * onNext.
     */
    public void complete() {
        Observable
                .fromIterable(new ArrayList<>(observers))
                .subscribe(new MoMultipleObserver() {
                    @Override
                    public void onItem(@NonNull Object item) {
                        dispatch((Observer<? super ParamsModel>) item);
                    }

                    public void dispatch(@NonNull Observer<? super ParamsModel> observer) {
                        observer.onComplete();
                    }
                });
        subject.onComplete();
    }

    /**
     * A raw PublishSubject used only as an internal trigger between emit and notifyObservers.
     */
    private final PublishSubject subject = PublishSubject.create();

    @CheckResult
    public
    @NonNull
    ParamsModel setLowVideoBitRate(int lowVideoBitRate) {
        this.lowVideoBitRate = lowVideoBitRate;

        return this;
    }

    @CheckResult
    public
    @NonNull
    ParamsModel setNormalVideoBitRate(int normalVideoBitRate) {
        this.normalVideoBitRate = normalVideoBitRate;

        return this;
    }

    @CheckResult
    public
    @NonNull
    ParamsModel setAudioBitrate(int audioBitrate) {
        this.audioBitrate = audioBitrate;

        return this;
    }

    @CheckResult
    public
    @NonNull
    ParamsModel setVideoFrameRate(int videoFrameRate) {
        this.videoFrameRate = videoFrameRate;

        return this;
    }

    @CheckResult
    public
    @NonNull
    ParamsModel setVoice(boolean voice) {
        this.voice = voice;

        return this;
    }



    @CheckResult
    public
    @NonNull
    ParamsModel setQueryPubType(int queryPubType) {
        this.queryPubType = queryPubType;

        return this;
    }

    @CheckResult
    public
    @NonNull
    ParamsModel setRoomId(String roomId) {
        this.roomId = roomId;

        return this;
    }

    @CheckResult
    public
    @NonNull
    ParamsModel setSrc(String src) {
        this.src = src;

        return this;
    }

    @CheckResult
    public
    @NonNull
    ParamsModel setPublishUrl(String publishUrl) {
        this.publishUrl = publishUrl;

        return this;
    }

    @CheckResult
    public
    @NonNull
    ParamsModel setStreamToConf(int streamToConf) {
        this.streamToConf = streamToConf;

        return this;
    }


    public int getSourceType() {
        return sourceType;
    }

    @CheckResult
    public
    @NonNull
    ParamsModel setTimesec(int timesec) {
        this.timesec = timesec;

        return this;
    }

    @CheckResult
    public
    @NonNull
    ParamsModel setMid(int mid) {
        this.mid = mid;

        return this;
    }

    @CheckResult
    public
    @NonNull
    ParamsModel setUid(int uid) {
        this.uid = uid;

        return this;
    }

    @CheckResult
    public
    @NonNull
    ParamsModel setChannel(String channel) {
        this.channel = channel;

        return this;
    }

    @CheckResult
    public
    @NonNull
    ParamsModel setDoublePusher(boolean isDoublePusher) {
        this.doublePusher = isDoublePusher;

        return this;
    }

    @CheckResult
    public
    @NonNull
    ParamsModel setLogcolIntsec(long logcolIntsec) {
        this.logcolIntsec = logcolIntsec;

        return this;
    }

    @CheckResult
    public
    @NonNull
    ParamsModel setLogupIntsec(int logupIntsec) {
        this.logupIntsec = logupIntsec;

        return this;
    }

    @CheckResult
    public
    @NonNull
    ParamsModel setSessionTime(String sessionTime) {
        this.sessionTime = sessionTime;

        return this;
    }


    @CheckResult
    public
    @NonNull
    ParamsModel setProvider(int provider) {
        this.provider = provider;

        return this;
    }


    @CheckResult
    public
    @NonNull
    ParamsModel setConferenceServer(String conferenceServer) {
        this.conferenceServer = conferenceServer;

        return this;
    }

    @CheckResult
    public
    @NonNull
    ParamsModel setPkArena(boolean isPkArena) {
        this.pkArena = isPkArena;

        return this;
    }

    @CheckResult
    public
    @NonNull
    ParamsModel setFullTimeRoom(boolean isFullTimeRoom) {
        this.fullTimeRoom = isFullTimeRoom;

        return this;
    }

    @CheckResult
    public
    @NonNull
    ParamsModel setMulCom(MulEntity mulCom) {
        this.mulCom = mulCom;

        return this;
    }

    @CheckResult
    public
    @NonNull
    ParamsModel setMulArena(MulEntity mulArena) {
        this.mulArena = mulArena;

        return this;
    }

    @CheckResult
    public
    @NonNull
    ParamsModel setResolutionLevel(int resolutionLevel) {
        this.resolutionLevel = resolutionLevel;

        return this;
    }


    @CheckResult
    public
    @NonNull
    ParamsModel setMediaStatusCode(int mediaStausCode) {
        this.mediaStatusCode = mediaStausCode;

        return this;
    }

    @CheckResult
    public
    @NonNull
    ParamsModel setCompatibilityModePushType(int compatibilityModePushType) {
        this.compatibilityModePushType = compatibilityModePushType;

        return this;
    }


    @CheckResult
    public
    @NonNull
    ParamsModel setFriendEnhance(EnhanceEntity enhanceEntity) {
        this.friendEnhance = enhanceEntity;

        return this;
    }

    @CheckResult
    public
    @NonNull
    ParamsModel setPushMode(int pushMode) {
        this.pushMode = pushMode;

        return this;
    }

    @CheckResult
    public
    @NonNull
    ParamsModel setSourceType(int sourceType) {
        this.sourceType = sourceType;

        return this;
    }

    @CheckResult
    public
    @NonNull
    ParamsModel setMoreHostRoomId(String moreHostRoomId) {
        this.moreHostRoomId = moreHostRoomId;

        return this;
    }

    @CheckResult
    public
    @NonNull
    ParamsModel setMoreHost(boolean moreHost) {
        this.moreHost = moreHost;

        return this;
    }

    @CheckResult
    public
    @NonNull
    ParamsModel setEncodeProfile(int encodeProfile) {
        this.encodeProfile = encodeProfile;

        return this;
    }

    public int getPushMode() {
        return pushMode;
    }

    public EnhanceEntity getFriendEnhance() {
        return friendEnhance;
    }

    public int getCompatibilityModePushType() {
        return compatibilityModePushType;
    }

    public int getMediaStatusCode() {
        return mediaStatusCode;
    }

    public int getNormalVideoBitRate() {
        // Zero means unset: 0 gives 1024*1024 = 1048576, while 800000 is returned unchanged. Only
        // zero is replaced; a negative value passes through.
        return normalVideoBitRate == 0 ? 1024 * 1024 : normalVideoBitRate;
    }

    public int getResolutionLevel() {
        return resolutionLevel;
    }

    public MulEntity getMulCom() {
        return mulCom;
    }

    public int getAudioBitrate() {
        // Zero gives 1024*64 = 65536; any other value is returned as stored.
        return audioBitrate == 0 ? 1024 * 64 : audioBitrate;
    }

    public MulEntity getMulArena() {
        return mulArena;
    }

    public boolean isFullTimeRoom() {
        return fullTimeRoom;
    }
    
    public boolean isPkArena() {
        return pkArena;
    }

    public int getLowVideoBitRate() {
        // Zero gives 750*1024 = 768000, below the normal default of 1048576.
        return lowVideoBitRate == 0 ? 750 * 1024 : lowVideoBitRate;
    }

    public int getVideoFrameRate() {
        // Zero gives 16 frames per second; this default also reaches getPipelineMode.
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

    public String getChannel() {
        return channel;
    }

    public boolean isVoice() {
        return voice;
    }

    public boolean isDoublePusher() {
        return doublePusher;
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

    public String getMoreHostRoomId() {
        return moreHostRoomId;
    }

    public boolean isMoreHost() {
        return moreHost;
    }

    public int getEncodeProfile() {
        return encodeProfile;
    }

    // What the multiple pusher reads and writes.

    /** The link mode the pusher runs in (0 plain IJK push, else the link-mic mode). */
    private int linkMode = 0;

    public ParamsModel setLinkMode(int linkMode) {
        this.linkMode = linkMode;
        return this;
    }

    public int getLinkMode() {
        return linkMode;
    }

    /** Sends the current values to the observers. */
    public void apply() {
        emit();
    }

    /**
     * Another name for setPublishUrl. getRtmpPath reads back the same field.
     */
    public ParamsModel setPushUrl(String pushUrl) {
        return setPublishUrl(pushUrl);
    }

    /** The RTMP address that the link-mic pipeline pushes to. */
    public String getRtmpPath() {
        return getPublishUrl();
    }

    /**
     * Writes the same field as setLogcolIntsec.
     */
    public ParamsModel setLogInterval(long logcolIntsec) {
        this.logcolIntsec = logcolIntsec;
        return this;
    }

    /**
     * Writes the mid field, so getMid and getLinkConfig return this value.
     */
    public ParamsModel setAgoraMomoId(int agoraMomoId) {
        this.mid = agoraMomoId;
        return this;
    }

    /**
     * Another name for setUid.
     */
    public ParamsModel setMasterUid(int uid) {
        return setUid(uid);
    }

    /** The link-mic id put into the pipeline parameters (as ConnectPusher does, the mid). */
    public int getLinkConfig() {
        return getMid();
    }

    /** The pusher pipeline takes the frame rate. */
    public int getPipelineMode() {
        // Returns the frame rate with its default, so an unset rate gives 16.
        return getVideoFrameRate();
    }

    /** Frames the link-mic pipeline sends per packet. */
    public int getFrameNum() {
        return 1;
    }

    /** Network timeout, in seconds. */
    public long getIoTimeout() {
        // A fixed constant not backed by a field; no setter changes it, nor getFrameNum or
        // getRetryCount.
        return 10;
    }

    /** Times a packet is sent again before the push fails. */
    public int getRetryCount() {
        return 3;
    }

    /** A voice (audio) room: no video parameters are kept. */
    public boolean isRadioMode() {
        return isVoice();
    }

    /**
     * Stores the flag only and does not notify.
     */
    public ParamsModel setHighLevelFriendMode(boolean highLevelFriendMode) {
        this.highLevelFriendMode = highLevelFriendMode;

        return this;
    }

    /**
     * Prints the raw fields, not the getters. Unset bitrates and frame rate show 0 here even
     * though their getters return the defaults.
     */
    public String toString() {
        return "ParamsModel[ " +
                "lowVideoEncodingBitRate:" + lowVideoBitRate + ", " +
                "normalVideoEncodingBitRate:" + normalVideoBitRate + ", " +
                "videoFrameRate:" + videoFrameRate + ", " +
                "audioBitrate:" + audioBitrate + ", " +
                "queryPubType:" + queryPubType + ", " +
                "roomId:" + roomId + ", " +
                "src:" + src + ", " +
                "streamToConf:" + streamToConf + ", " +
                "publishUrl:" + publishUrl + ", " +
                "timesec:" + timesec + ", " +
                "mid:" + mid + ", " +
                "uid:" + uid + ", " +
                "conference_server:" + conferenceServer + ", " +
                "mediaStausCode:" + mediaStatusCode + ", " +
                "isVoice:" + voice + ", " +
                "isDoublePusher:" + doublePusher + ", " +
                "isHighLevelFriendMode:" + highLevelFriendMode + ", " +
                "isPkArena:" + pkArena + ", " +
                "isFullTimeRoom:" + fullTimeRoom + ", " +
                "sessionTime:" + sessionTime + ", " +
                "provider:" + provider + ", " +
                "logup_intsec:" + logupIntsec + ", " +
                "logcol_intsec:" + logcolIntsec + ", " +
                "isDoublePusher:" + doublePusher + ", " +
                "compatibilityModePushType:" + compatibilityModePushType + ", " +
                "resolution_level:" + resolutionLevel + ", " +
                "channel:" + channel + ", " +
                "mul_com:" + mulCom + ", " +
                "mul_arena:" + mulArena + ", " +
                "friend_enhance:" + friendEnhance + ", " +
                "moreHostRoomId:" + moreHostRoomId + ", " +
                "isMoreHost:" + moreHost +
                " ]";
    }
}
