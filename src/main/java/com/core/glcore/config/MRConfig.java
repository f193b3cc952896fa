/*
 * Holds one capture-and-encode setup: camera facing and preview format, preview, picture, video
 * and on-screen sizes, frame rates, GOP and keyframe settings, bitrate, audio settings, codec
 * profiles, rotation and mirroring. The constructor is private, so instances come only from
 * createDefault or its alias a(), which fill most fields before callers adjust them through
 * setters. Setters store values as given except setVideoSize, which rounds both dimensions down to
 * a multiple of 16. Short-named methods and getters such as getCaptureSize forward to the plain
 * accessors.
 */
package com.core.glcore.config;

import android.media.MediaCodecInfo;

/**
 * 相机配置
 */
public class MRConfig {

    private int cameraFacing;  // 前或后置相机

    private Size previewSize;  // 预览大小
    private Size videoSize;    // 视频大小
    private Size pictureSize;  // 相片大小(用于拍照)
    private Size visualSize;   // size of the picture drawn on screen
    private int inputMode;     // 1: the camera feeds a pipeline input
    /**
     * Stored by reference in setEncoderParams, so later changes to the Bundle show through
     * getEncoderParams; createDefault leaves it null.
     */
    private android.os.Bundle encoderParams;
    private int faceCheckInterval;
    private int noFaceLimit;

    private int fps;           // FPS

    private int previewFormat; // 预览帧数据格式
    private int frameRate;
    private int keyframeInterval;// 关键帧最小时间间隔
    private int gopSize; // 视频采集GOP


    private int audioSampleRate;
    private int audioChannels;
    private int audioProfile;


    public static class EncoderGopMode {
        public static final int GOP_MODE_NORMAL = 0;   // 标准
        public static final int GOP_MODE_FIXED  = 1;   // 固定
        public static final int GOP_MODE_SMART  = 2;   // 智能
    }

    private int videoProfile;

    private float aspectRatio;

    private int minFps;

    private int maxFps;


    private int rotation;


    private boolean mirror;


    private int frameWidth;


    private int bitrate;


    private boolean hardwareEncode;

    public static class VideoResolution {
        public static final int VIDEO_RES_360P = 0;
        public static final int VIDEO_RES_480P = 1;
        public static final int VIDEO_RES_540P = 2;
        public static final int VIDEO_RES_720P = 3;
    }

    public static class RenderingMode {
        public static final int RENDER_MODE_FILL = 1;          // 填充
        public static final int RENDER_MODE_FIT = 2;          // 适配
    }

    public static class FilterMode {
        public static final int FILTER_MODE_NONE     = 1;// 原始
        public static final int FILTER_MODE_BEAUTY     = 2;// 美颜
    }

    public static class DirectionMode {
        public static final int DIRECTION_LEFT = 1;  // 左
        public static final int DIRECTION_RIGHT = 2;  // 右
        public static final int DIRECTION_UP = 16;  // 上
        public static final int DIRECTION_DOWN = 32;  // 下
        public static final int DIRECTION_FRONT = 0x40;  // 前
        public static final int DIRECTION_BACK = 0x80;  // 后
    }

    /**
     * Private so that each instance starts from the values createDefault assigns.
     */
    private MRConfig() {

    }

    /**
     * Sets every field except visualSize, inputMode, encoderParams, faceCheckInterval and
     * noFaceLimit, which keep their Java defaults of null and 0 until set.
     */
    public static MRConfig createDefault() {
        MRConfig cfg = new MRConfig();
        cfg.setCameraFacing(2);

        cfg.setBitrate(1);

        cfg.setPreviewSize(new Size(640, 480));
        cfg.setPictureSize(new Size(640, 480));

        // Goes through setVideoSize's rounding; 352 is 22 x 16 and 640 is 40 x 16, so the size is
        // stored unchanged.
        cfg.setVideoSize(new Size(352, 640));


        cfg.setFps(30);

        cfg.setRotation(0);

        cfg.setFrameRate(5);

        cfg.setPreviewFormat(2000000);

        cfg.setHardwareEncode(false);

        cfg.setGopSize(0);

        cfg.setKeyframeInterval(16);

        cfg.setFrameWidth(16);

        cfg.setAudioSampleRate(44100);
        cfg.setAudioChannels(5);

        cfg.setMinFpsValue(2);

        cfg.setMaxFps(0);

        // Float division, so the stored ratio is about 1.778.
        cfg.setAspectRatio(16.0f/9.0f);

        cfg.setMirror(false);

        // AACObjectLC from the platform codec-level constants selects the AAC Low Complexity
        // profile.
        cfg.setAudioProfile(MediaCodecInfo.CodecProfileLevel.AACObjectLC);
        cfg.setVideoProfile(20);


        return cfg;
    }

    public int getFps() {
        return fps;
    }

    public void setFps(int fps) {
        this.fps = fps;
    }

    public int getFrameRate() {
        return frameRate;
    }

    public void setFrameRate(int frameRate) {
        this.frameRate = frameRate;
    }

    public int getPreviewFormat() {
        return previewFormat;
    }

    public void setPreviewFormat(int previewFormat) {
        this.previewFormat = previewFormat;
    }

    public Size getPreviewSize() {
        return previewSize;
    }

    public void setPreviewSize(Size previewSize) {
        this.previewSize = previewSize;
    }

    public int getCameraFacing() {
        return cameraFacing;
    }

    public void setCameraFacing(int cameraFacing) {
        this.cameraFacing = cameraFacing;
    }

    public int getGopSize() {
        return gopSize;
    }

    public void setGopSize(int gopSize) {
        this.gopSize = gopSize;
    }

    public int getKeyframeInterval() {
        return keyframeInterval;
    }

    public void setKeyframeInterval(int keyframeInterval) {
        this.keyframeInterval = keyframeInterval;
    }

    public int getFrameWidth() {
        return frameWidth;
    }

    /**
     * Setter for minFps, named differently from its getter getMinFps.
     */
    public void setMinFpsValue(int minFps) {
        this.minFps = minFps;
    }

    public int getMinFps() {
        return minFps;
    }

    public void setMaxFps(int maxFps) {
        this.maxFps = maxFps;
    }

    public int getMaxFps() {
        return maxFps;
    }

    public void setAspectRatio(float aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    public float getAspectRatio() {
        return aspectRatio;
    }

    public boolean isMirror() {
        return mirror;
    }

    public void setMirror(boolean mirror) {
        this.mirror = mirror;
    }

    public void setFrameWidth(int frameWidth) {
        this.frameWidth = frameWidth;
    }

    public int getBitrate() {
        return bitrate;
    }

    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    public boolean isHardwareEncode() {
        return hardwareEncode;
    }

    public void setHardwareEncode(boolean hardwareEncode) {
        this.hardwareEncode = hardwareEncode;
    }

    public Size getPictureSize() {
        return pictureSize;
    }

    public void setPictureSize(Size pictureSize) {
        this.pictureSize = pictureSize;
    }

    public Size getVideoSize() {
        return videoSize;
    }

    /**
     * Shifting right then left by 4 clears the low four bits: a width of 360 becomes 352 and a
     * height of 1080 becomes 1072. A null argument throws NullPointerException at getWidth.
     */
    public void setVideoSize(Size videoSize) {

        // 宽高向下取整为 16 的倍数
        Size s = new Size(videoSize.getWidth() >> 4 << 4, videoSize.getHeight() >> 4 << 4);

        // A new Size is stored rather than the argument itself.
        this.videoSize = s;
    }

    public int getAudioChannels() {
        return audioChannels;
    }

    public void setAudioChannels(int mAudioChannels) {
        this.audioChannels = mAudioChannels;
    }

    public int getAudioSampleRate() {
        return audioSampleRate;
    }

    public void setAudioSampleRate(int audioSampleRate) {
        this.audioSampleRate = audioSampleRate;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public int getRotation() {
        return rotation;
    }

    public int getAudioProfile() {
        return audioProfile;
    }

    public void setAudioProfile(int audioProfile) {
        this.audioProfile = audioProfile;
    }

    public int getVideoProfile() {
        return videoProfile;
    }

    public void setVideoProfile(int videoProfile) {
        this.videoProfile = videoProfile;
    }

    public Size getVisualSize() {
        return visualSize;
    }

    public void setVisualSize(Size visualSize) {
        this.visualSize = visualSize;
    }

    public int getInputMode() {
        return inputMode;
    }

    public void setInputMode(int inputMode) {
        this.inputMode = inputMode;
    }

    /* short names used by the push code */

    public static MRConfig a() {
        // Same result as createDefault.
        return createDefault();
    }

    public void a(Size previewSize) {
        setPreviewSize(previewSize);
    }

    public void b(Size visualSize) {
        setVisualSize(visualSize);
    }

    public void e(int inputMode) {
        setInputMode(inputMode);
    }

    /**
     * The capture size is the preview size; getEncodeSize likewise returns the video size after
     * its multiple-of-16 rounding.
     */
    public Size getCaptureSize() {
        return getPreviewSize();
    }

    public Size getEncodeSize() {
        return getVideoSize();
    }

    public int getVideoBitrate() {
        return getBitrate();
    }

    /**
     * Returns frameRate, which createDefault sets to 5, not fps, which it sets to 30.
     */
    public int getVideoFrameRate() {
        return getFrameRate();
    }

    public android.os.Bundle getEncoderParams() {
        return encoderParams;
    }

    public void setEncoderParams(android.os.Bundle encoderParams) {
        this.encoderParams = encoderParams;
    }

    public int getFaceCheckInterval() {
        return faceCheckInterval;
    }

    public void setFaceCheckInterval(int faceCheckInterval) {
        this.faceCheckInterval = faceCheckInterval;
    }

    public int getNoFaceLimit() {
        return noFaceLimit;
    }

    public void setNoFaceLimit(int noFaceLimit) {
        this.noFaceLimit = noFaceLimit;
    }
}
