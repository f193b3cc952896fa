package com.talvetra.pelrovel.media.ext.game;

/**
 * Values of one screen push: the room and source from the screen, the link, frame rate, bitrate
 * and server time from the publish query.
 */
public class ScreenPusherParams {

    public String roomId;
    public int pubSource;
    public String src;
    public String rtmpPubLink;
    public int frameRate;
    public int videoBitRate;
    public long timeSec;
}
