/*
 * Sizes and places sub-video windows on an ijkMediaStreamer. Width and height come from the
 * streamer's current video quality. They fall back to 352×640 when the streamer or its quality is
 * missing, or the resolution is not positive. setSubVideoPosition scales a ratio window by those
 * sizes, and setMultiPublishSei hands one SEI string to two streamer setters.
 */
package com.talvetra.pelrovel.media.publish;

import android.text.TextUtils;

import com.talvetra.mediacore.strinf.VideoQuality;
import com.talvetra.pelrovel.connect.bean.WindowRatioPosition;
import com.talvetra.pelrovel.foundation.util.Log4Android;

import tv.danmaku.ijk.media.streamer.ijkMediaStreamer;

public class BasePublishHelper {

    public static final int DEFAULT_WIDTH = 352;
    public static final int DEFAULT_HEIGHT = 640;

    /**
     * Returns -1 when no resolution is known (null streamer or null quality); getHeight treats
     * that, like any value of 0 or below, as a cue to use DEFAULT_HEIGHT.
     */
    protected int getVideoResY(ijkMediaStreamer streamer) {
        if (streamer != null) {
            VideoQuality videoQuality = streamer.getVideoQuality();
            if (videoQuality != null) {
                return videoQuality.resY;
            }
        }
        return -1;
    }

    protected int getVideoResX(ijkMediaStreamer streamer) {
        if (streamer != null) {
            VideoQuality videoQuality = streamer.getVideoQuality();
            if (videoQuality != null) {
                return videoQuality.resX;
            }
        }
        return -1;
    }

    public int getWidth(ijkMediaStreamer streamer) {
        int width = getVideoResX(streamer);
        if (width > 0) {
            return width;
        }
        return DEFAULT_WIDTH;
    }

    public int getHeight(ijkMediaStreamer streamer) {
        int height = getVideoResY(streamer);
        if (height > 0) {
            return height;
        }
        return DEFAULT_HEIGHT;
    }

    /**
     * An empty or null SEI, or a null streamer, is ignored; otherwise the same string goes to both
     * setSei and setJsonForPostion.
     */
    protected void setMultiPublishSei(ijkMediaStreamer streamer, String sei) {
        if (TextUtils.isEmpty(sei) || streamer == null) {
            return;
        }
        streamer.setSei(sei);
        streamer.setJsonForPostion(sei);
        Log4Android.logWithTag("friends", "setMultiPublishSei : " + sei);
    }

    protected void setSubVideoPosition(ijkMediaStreamer streamer, long peerID, WindowRatioPosition position) {
        if (position == null) {
            return;
        }
        int width = getWidth(streamer);
        int height = getHeight(streamer);

        // Each ratio is multiplied by the frame size and truncated toward zero; with the 352×640
        // fallback, an x ratio of 0.5 gives 176 and a height ratio of 0.25 gives 160.
        streamer.SetSubVideoPos(peerID, (int) (position.getXRatio() * width),
                (int) (position.getYRatio() * height), (int) (position.getWidthRatio() * width),
                (int) (position.getHeightRatio() * height));
    }
}
