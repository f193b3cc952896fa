/*
 * Starts and ends an attached inter-connect stream on an ijkMediaStreamer. startAttach configures
 * and starts the attached stream, places the other user's window through the base helper's ratio
 * scaling, then posts a position SEI. detachStreamer detaches and posts an empty position SEI for
 * the given user.
 */
package com.talvetra.pelrovel.media.publish;

import com.talvetra.mediacore.strinf.VideoQuality;
import com.talvetra.pelrovel.connect.bean.WindowRatioPosition;
import com.talvetra.pelrovel.connect.utils.ContributionUtil;

import tv.danmaku.ijk.media.streamer.ijkMediaStreamer;

public class InterConnectPublishHelper extends BasePublishHelper {

    /**
     * uid and peer must be numeric: they are parsed as int for setUserID and as long for the sub
     * window, and a non-numeric value throws NumberFormatException partway through setup. With
     * isBigSize the streamer gets the caller's own id and the sub window gets the peer's;
     * otherwise the reverse.
     */
    public void startAttach(ijkMediaStreamer streamer, boolean isBigSize, String groupId, boolean initIntctSurface, String uid, String peer) {
        if (streamer == null) {
            return;
        }
        streamer.attachToSpecStreamer(0);
        streamer.startRecording();
        streamer.attachStreamer(initIntctSurface ? 1 : 2);

        streamer.setAudioSource(1);
        streamer.setVideoSource(1);
        streamer.setAudioEncoder(3);
        streamer.setVideoEncoder(2);
        streamer.setHost(isBigSize);
        streamer.setChannalName(groupId);
        VideoQuality v = new VideoQuality(480, 480, 500000, 0);
        streamer.setAttachedVideoQuality(v);
        if (isBigSize) {
            streamer.setUserID(Integer.parseInt(uid));
        } else {
            streamer.setUserID(Integer.parseInt(peer));
        }
        long myuid = Long.parseLong(uid);
        long piuid = Long.parseLong(peer);
        long subUserId = isBigSize ? piuid : myuid;
        // The attached stream is started before its sub window is placed and before the SEI is
        // set.
        streamer.startAttachStreamer();
        attachSubWindow(streamer, isBigSize, subUserId);

        setMultiPublishSei(streamer, ContributionUtil.buildPostPositionJson(uid, false, "1", ContributionUtil.getPostWindowPosition(false), null));
    }

    public void detachStreamer(ijkMediaStreamer streamer, String uid) {
        if (streamer == null) {
            return;
        }
        streamer.attachStreamer(-1);
        setMultiPublishSei(streamer, ContributionUtil.createEmptyPositionJson(uid));
    }

    /**
     * Both branches place peerID at the same ratio window, so isHost changes nothing here.
     */
    private void attachSubWindow(ijkMediaStreamer streamer, boolean isHost, long peerID) {
        WindowRatioPosition ratioPosition = ContributionUtil.getPostWindowPosition(false);
        if (isHost) {
            setSubVideoPosition(streamer, peerID, ratioPosition);
        } else {
            setSubVideoPosition(streamer, peerID, ratioPosition);
        }
    }

}
