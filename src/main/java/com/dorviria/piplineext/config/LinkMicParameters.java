package com.dorviria.piplineext.config;

import com.dorviria.pipline.config.MRRecordParameters;

/**
 * Push and link-mic settings on top of the recording settings: sizes of the captured, visual and
 * pushed pictures, the stream addresses and the ids of the link-mic session. Callers use both the
 * short field names and the long ones; they are separate settings.
 */
public class LinkMicParameters extends MRRecordParameters {
    /** Push picture width and height. */
    public int M;
    public int N;
    /** Crop width and height. */
    public int R;
    public int S;
    /** Visual (render surface) width and height. */
    public int T;
    public int U;
    /** Camera preview width and height. */
    public int V;
    public int W;
    public int X;
    /** Camera render width and height. */
    public int Y;
    public int Z;
    public boolean aB;
    /** Push address. */
    public String aD;
    /** Screen height and width. */
    public int aE;
    public int aF;
    /** Link-mic user id. */
    public int aI;
    /** Frame rates. */
    public int aJ;
    public int aK;
    public int ae;
    /** Video bitrate. */
    public int ag;
    /** Audio channel count and sample rate. */
    public int ao;
    public int ap;
    /** Link-mic channel name. */
    public String aV;
    public boolean aW;
    /** Link-mic app id. */
    public int aX;
    public boolean ay;
    public boolean az;
    /** Link-mic channel key. */
    public long aZ;

    public String aidInputUrl;
    public int cameraRenderWidth;
    public int cameraRenderHeight;
    public int capWidth;
    public int capHeight;
    public boolean coderRate;
    public int compatibilityMode;
    public String connId;
    public int defaultWidth = DEFAULT_WIDTH_352;
    public int defaultHeight = DEFAULT_HEIGHT_352;
    public boolean dualVideoEnabled;
    public boolean enableAudioMix;
    public boolean enableAutoGain;
    public boolean enableEchoCancel;
    public boolean enableNoiseSuppression;
    public boolean enablePushBitrateChange;
    public boolean enablePushDrop;
    public String guestId;
    public boolean isHost;
    public int localRes;
    public String masterId;
    public int minVideoFps;
    public int minVideoFrameRate;
    public int offsetX;
    public int offsetY;
    public int pushCacheNormal;
    public int pushCacheWarning;
    public int pushCacheGrowMax;
    public boolean pushEnabled;
    public int pushWidth;
    public int pushHeight;
    public String pushUrl;
    public int resolutionLevel;
    public long roomId;
    public String roomIdString;
    public String rtmpPath;
    public boolean softAudioCapture;
    public boolean softAudioEncode;
    public boolean softVideoEncode;
    public String streamToConf;
    public long uid;
    public int userId;
    public int videoFPS;
    public int whRate;
}
