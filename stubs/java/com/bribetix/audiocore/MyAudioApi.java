package com.bribetix.audiocore;

import android.content.Context;

/**
 * Stand-in for the Weila link-mic SDK's MyAudioApi (not served by any registry): only the members the
 * push filter calls, doing nothing.
 */
public class MyAudioApi {
    private static MyAudioApi instance;

    public static synchronized MyAudioApi getInstance(Context context) {
        if (instance == null) {
            instance = new MyAudioApi();
        }
        return instance;
    }

    public void addAudioSender(com.bribetix.api.ExternalAudioModule p0) {
    }

    public void removeAudioSender(com.bribetix.api.ExternalAudioModule p0) {
    }

    public void adjustAudioFileVolumeScale(float p0) {
    }

    public void adjustAudioSoloVolumeScale(float p0) {
    }

    public void enableEarsBack(boolean p0) {
    }

    public void pauseAudio() {
    }

    public void pauseAudioFileMix() {
    }

    public void resumeAudio() {
    }

    public void resumeAudioFileMix() {
    }

    public void seekAudioFileTo(int p0) {
    }

    public void setAudioFileMixCallback(AudioFileMixCallback p0) {
    }

    public void setExternalAudioProcessCallback(ExternalAudioProcessCallback p0) {
    }

    public void setHeadsetStatus(boolean p0) {
    }

    public void startAudioFileMixing(String p0, boolean p1, int p2) {
    }

    public void startPlayMix(int p0, int p1) {
    }

    public void startRecordMix(int p0, int p1) {
    }

    public void stopAudioFileMixing() {
    }

    public void stopPlayMix() {
    }

    public void stopRecordMix() {
    }
}
