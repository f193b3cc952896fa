package com.bribetix.api;

import android.content.Context;

/**
 * Stand-in for the Weila link-mic SDK's EnterConfApi (not served by any registry): only the members the
 * push filter calls, doing nothing.
 */
public class EnterConfApi {
    public enum RoomMode {
        ROOM_MODE_LIVE,
        ROOM_MODE_COMMUNICATION
    }

    /** A window of the mixed picture, as fractions of it. */
    public static class VideoPosRation {
        public float x;
        public float y;
        public float w;
        public float h;
    }

    private static final EnterConfApi INSTANCE = new EnterConfApi();

    public static EnterConfApi getInstance() {
        return INSTANCE;
    }

    public void applySpeakPermission(boolean p0) {
    }

    public String closeDeviceVideo(long p0, String p1) {
        return null;
    }

    public void closeDualVideo(long p0) {
    }

    public void enableAudio(boolean p0) {
    }

    public void enableCrossRoom(boolean p0) {
    }

    public void enableDualVideoStream(boolean p0) {
    }

    public boolean enterRoom(String p0, int p1, long p2, int p3, String p4) {
        return false;
    }

    public void exitRoom() {
    }

    public void exitRoom(boolean p0, int p1) {
    }

    public void grantSpeakPermission(long p0) {
    }

    public void mixAndSetSubVideoPos(long p0, String p1, boolean p2, VideoPosRation p3) {
    }

    public void muteAllRemoteAudio(boolean p0) {
    }

    public void muteAllRemoteVideo(boolean p0) {
    }

    public void muteLocalAudio(boolean p0) {
    }

    public void muteLocalVideo(boolean p0) {
    }

    public void muteRemoteAudio(long p0, boolean p1) {
    }

    public String openDeviceVideo(long p0, String p1) {
        return null;
    }

    public void openDualVideo(long p0) {
    }

    public void renewChannelKey(String p0) {
    }

    public void sendCustomizedAudioMsg(String p0) {
    }

    public void setAudioLevelReportInterval(int p0) {
    }

    public void setEnterConfApiCallback(EnterConfApiCallback p0) {
    }

    public void setRoomMode(RoomMode p0) {
    }

    public void setSei(String p0, String p1) {
    }

    public void setSpeakerphoneOn(boolean p0) {
    }

    public void setVideoMixerBackgroundImgUrl(String p0) {
    }

    public void setVideoMixerBitrate(int p0) {
    }

    public void setup(String p0, Context p1) {
    }

    public void uploadLocalVideo(boolean p0) {
    }

    public void useHighQualityAudio(boolean p0) {
    }
}
