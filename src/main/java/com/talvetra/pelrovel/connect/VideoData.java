/*
 * Holds one slot's video as a URL string plus integer type and status. The encrypt-id getter and
 * setter read and write the same videoUrl field as the URL accessors, so setting either one
 * replaces the other.
 */
package com.talvetra.pelrovel.connect;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class VideoData {

    public static final int CLOSE_REASON_ONE = 0;

    public static final int CLOSE_REASON_TWO = 1;

    /**
     * Source-retained annotation with no members; nothing in this class applies it to a field or
     * method.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface CLOSEREASON {
    }


    private String videoUrl;
    private int videoType;
    private int videoStatus;

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    /**
     * The slot's video is the stream of the user with this encrypt id.
     */
    public String getEncryptId() {
        return videoUrl;
    }

    public void setEncryptId(String encryptId) {
        this.videoUrl = encryptId;
    }

    public int getVideoType() {
        return videoType;
    }

    public void setVideoType(int videoType) {
        this.videoType = videoType;
    }

    public int getVideoStatus() {
        return videoStatus;
    }

    public void setVideoStatus(int videoStatus) {
        this.videoStatus = videoStatus;
    }
}
