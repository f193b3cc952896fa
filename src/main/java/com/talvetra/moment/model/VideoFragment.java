/*
 * Serializable holder for one recorded clip: its file path, cover path and duration, with null
 * paths and zero duration until set; MomoRecorder.getVideoFragment returns one from the client's
 * stopRecording.
 */
package com.talvetra.moment.model;

import java.io.Serializable;

/**
 * Description:视频片段实体类
 */
public class VideoFragment implements Serializable {
    private String filePath = null; //视频路径
    private String coverPath = null; //封面
    private long duration = 0; //视频时长

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }
}
