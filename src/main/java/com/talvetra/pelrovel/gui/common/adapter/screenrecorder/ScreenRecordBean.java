package com.talvetra.pelrovel.gui.common.adapter.screenrecorder;

/**
 * A recorded clip: its video file and when it was made (ms).
 */
public class ScreenRecordBean {
    public String videoPath;
    public long createTime;

    public ScreenRecordBean(String videoPath, long createTime) {
        this.videoPath = videoPath;
        this.createTime = createTime;
    }
}
