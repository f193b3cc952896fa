package com.talvetra.baseutil;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

/**
 * The debug overlay of a player: a text view with the stream's url, its chase-delay settings and
 * its latest stats, shown while debugging is enabled.
 */
public class DebugInfos {

    private final TextView view;
    private final int type;
    private boolean debugEnabled;
    private String url = "";
    private String chaseDelay = "";
    private String stats = "";

    public DebugInfos(Context context, int type) {
        this.type = type;
        view = new TextView(context);
        view.setTextColor(Color.GREEN);
        view.setTextSize(10);
        view.setVisibility(View.GONE);
    }

    public View getView() {
        return view;
    }

    public void setDebugEnabled(boolean debugEnabled) {
        this.debugEnabled = debugEnabled;
        view.setVisibility(debugEnabled ? View.VISIBLE : View.GONE);
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setChaseDelayConfig(int minDelay, int maxDelay, int dropThreshold, int speedLimit, float rate) {
        chaseDelay = "chase[" + minDelay + " " + maxDelay + " " + dropThreshold + " " + speedLimit + " " + rate + "]";
    }

    public void updateStats(long audioReadSize, long videoReadSize, long videoOutputFrames, int firstAudioRender,
                            int firstVideoRender, int videoCached, int audioCached, int delay, String cpuAndMem,
                            String pullDetects) {
        stats = "a:" + audioReadSize + " v:" + videoReadSize + " frames:" + videoOutputFrames
                + "\nfirstA:" + firstAudioRender + " firstV:" + firstVideoRender
                + "\ncacheV:" + videoCached + " cacheA:" + audioCached + " delay:" + delay
                + "\n" + cpuAndMem + "\n" + pullDetects;
    }

    public void updateInfo(long audioReadSize, long videoReadSize, long videoOutputFrames, int firstAudioRender,
                           int firstVideoRender, int videoCached, int audioCached, int delay, String cpuAndMem,
                           String pullDetects) {
        updateStats(audioReadSize, videoReadSize, videoOutputFrames, firstAudioRender, firstVideoRender,
                videoCached, audioCached, delay, cpuAndMem, pullDetects);
    }

    public void refresh() {
        if (debugEnabled) {
            view.setText("type:" + type + " " + url + "\n" + chaseDelay + "\n" + stats);
        }
    }

    public void clear() {
        url = "";
        chaseDelay = "";
        stats = "";
        view.setText("");
    }
}
