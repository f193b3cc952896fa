/*
 * Extends the base pusher with link-mic control: joining and leaving a channel, credentials,
 * per-member mute and volume, audio and video profiles, and registration of channel, stats, event
 * and quality handlers. getRtcEngine exposes the Agora RtcEngine behind it. The nested
 * OnMemberState reports member joins, leaves, status and surfaces. The nested
 * OnVideoTextureListener is a chain of default methods that forward to one another.
 */
package com.dorviria.pub.momoInterface.pusher;

import android.view.SurfaceView;

import com.core.glcore.video.VideoChannelListener;
import com.talvetra.mediacore.coninf.MRtcChannelHandler;
import com.talvetra.mediacore.coninf.MRtcEventHandler;
import com.talvetra.mediacore.coninf.MRtcQualityHandler;
import com.dorviria.piplineext.MRtcStatsUpdataHandle;
import com.dorviria.piplineext.VideoTextureListener;
import com.dorviria.pub.implement.input.TexturePipeline;

import io.agora.rtc.RtcEngine;

public interface ILinkMicPusherPipeline extends IPusherPipeline {

    void setLinkMode(int position);

    void setLinkUrl(String channel);

    void setAppId(String token);

    void setToken(String token);

    void setLocalStream(boolean audioStream, String localStream);

    void setLinkMirror(boolean enabled);

    void setVideoTextureListener(VideoTextureListener listener);

    void joinChannel(long uid, String channel, boolean mixVideo);

    void setSpeakerphone(boolean onOff);

    void setVideoProfile(int index);

    void setAudioProfile(int profile);

    void setVideoMuted(boolean enabled);

    /**
     * Member methods key members by an int uid, while joinChannel and the texture callbacks use
     * long, so a uid beyond the int range cannot be addressed through these calls.
     */
    void setMemberMuted(int uid, boolean enabled);

    void setMemberVolume(int uid, int volume);

    void setAudioMuted(boolean enabled);

    void setRemoteVolume(int volume);

    int getMemberVolume(int uid);

    void setVideoEnabled(boolean enabled);

    void setChannelHandler(MRtcChannelHandler handler);

    void setStatsHandler(MRtcStatsUpdataHandle handler);

    void setEventHandler(MRtcEventHandler handler);

    void setQualityHandler(MRtcQualityHandler handler);

    void setMemberStateListener(OnMemberState listener);

    void setVideoChannelListener(VideoChannelListener listener);

    void setVideoTextureCallback(OnVideoTextureListener listener);

    void setLowLatency(boolean enabled);

    void startLink(String src, boolean isPortrait, boolean cameraChange, int volume);

    void setExtraInfo(String info);

    void setPreviewMirror(boolean enabled);

    void setLinkAudioEnabled(boolean enabled);

    int enableDualStream(boolean enabled);

    void setLocalAudioEnabled(boolean enabled);

    void setBeautyEnabled(boolean enabled);

    void setCameraPreview(boolean enabled);

    void setLiveUrl(String url);

    void setChannelKey(String key);

    void setUserId(String userId);

    RtcEngine getRtcEngine();

    void leaveChannel();

    void destroy();


    void setUserInfo(int uid, String name, boolean host);
    void enableLinkMic(boolean enabled);
    void setLinkEnabled(boolean enabled);
    void setLinkMicAudioEnabled(boolean enabled);
    long getStreamTime();
    void setAudioMode(int mode);
    void setAudioOnly(boolean audioOnly);
    void setChannelProfile(int profile);
    void setClientRole(int role);
    void setCodecType(int type);
    void setDuration(long durationMs);
    void setLowBitsEnabled(boolean enabled);
    void setMixVideoBitrate(int bitrate);
    void setReconnectTimes(int times);
    void setTimeout(int timeoutMs);
    /** Pusher-specific options and switches. */
    void b(int frames);
    /**
     * e(boolean) sits beside the inherited e(int), and b(int) beside the inherited b(long) that
     * sets push time. A call such as b(30) selects b(int) here, so reaching the push-time alias
     * with a small value needs a long literal such as b(30L).
     */
    void e(boolean enabled);
    void i(int option);
    void j(String userId);
    void o();
    void q(boolean enabled);
    void r(boolean highFidelity);
    void u(boolean enabled);

    /**
     * a is overloaded here and in IPusherPipeline across several listener types, so a null
     * argument must be cast to select one.
     */
    default void a(OnVideoTextureListener listener) {
        setVideoTextureCallback(listener);
    }

    default void a(VideoChannelListener listener) {
        setVideoChannelListener(listener);
    }

    default void a(int uid, String name, boolean host) {
        setUserInfo(uid, name, host);
    }

    interface OnMemberState{
        void onMemberJoined(int uid);
        void onMemberLeft(int uid, int reason);
        void onMemberStatus(int uid, int status);

        void onMemberSurface(int uid, SurfaceView view, int volume, int level);
    }

    /**
     * Every default ends in one of two empty hooks. Channel-added events flow from
     * onVideoChannelAdded through onTextureAvailable and onTextureChanged to
     * onTextureChannelAdded, and removal flows to onChannelStateChanged. Overriding a method
     * partway along the chain stops the forwarding below it unless the override delegates onward.
     */
    interface OnVideoTextureListener {
        default void onTextureAvailable(long uid, TexturePipeline pipeline, int width, int height) {
            onTextureChanged(uid, pipeline, width, height);
        }
        default void onChannelStateChanged(long channel, int state) {
        }
        default void onVideoChannelAdded(long uid, TexturePipeline pipeline, int width, int height) {
            onTextureAvailable(uid, pipeline, width, height);
        }
        default void onVideoChannelRemoved(long uid, int reason) {
            // Passes the member uid as the channel argument and the removal reason as the state.
            // When reached this way, onChannelStateChanged receives a uid, not a channel id.
            onChannelStateChanged(uid, reason);
        }
        default void onTextureChanged(long uid, TexturePipeline pipeline, int width, int height) {
            onTextureChannelAdded(uid, pipeline, width, height);
        }
        default void onTextureChannelAdded(long uid, TexturePipeline pipeline, int width, int height) {
        }
    }
}
