package com.bribetix.api;

/**
 * Stand-in for the Weila link-mic SDK's EnterConfApiCallback (not served by any registry): only the members the
 * push filter calls, doing nothing.
 */
public interface EnterConfApiCallback {
    void onEnterRoom(int errCode, int interval);

    void onExitRoom();

    void onMemberEnter(long sessionId, long memberId, String userName, int videoWidth, int videoHeight);

    void onMemberExit(long sessionId, long memberId);

    void onAnchorEnter(long sessionId, long anchorId, String rtmpUrl, int score);

    void onAnchorExit(long sessionId, long anchorId);

    void onAnchorLinkResponse(long sessionId, long anchorId);

    void onAnchorUnlinkResponse(long sessionId, long anchorId);

    void onApplySpeakPermission(long userId);

    void onGrantPermissionCallback(long userId, int mediaType, int on);

    void onAudioLevelReport(long userId, int audioLevel, int lastmileDelay);

    void onAudioMuted(boolean muted, long anchorId);

    void onVideoMuted(boolean muted, long anchorId);

    void onConfChairmanChanged(long sessionId, long id);

    void onDisconnected(String uuid, int recvBytes);

    void onKickedOut(long sessionId, long operUserId, long kickedUserId, int reason);

    void onMediaSending();

    void onNotityTransferToAudiance(long sessionId, boolean suggest);

    void onRecvCustomizedAudioMsg(String msg);

    void onRecvCustomizedMsg(long id, String msg);

    void onRecvCustomizedVideoMsg(String msg);

    void onRenewChannelKeyResult(int result);

    void onReportLocalVideoStats(GSLocalVideoStats data);

    void onRequestChannelKey();

    void onSetSei(long sessionId, String sei);

    void onSetSubVideoPosRation(long i, long j, String s, double x, double y, double w, double h);

    void onUpdateRtmpStatus(long id, String rtmpUrl, boolean result);

    void onVideoaDualStreamEnabled(boolean enabled, long sessionId);

    class GSLocalVideoStats {
    }
}
