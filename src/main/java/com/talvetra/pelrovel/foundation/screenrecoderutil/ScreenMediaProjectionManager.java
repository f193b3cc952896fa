/*
 * Holds the process-wide MediaProjection that the recorder and the screenshot code check and use.
 * A caller stores the projection granted by the system with setMediaProjection. hasMediaProjection
 * gates both recording and capture, and release stops the projection and clears the reference.
 */
package com.talvetra.pelrovel.foundation.screenrecoderutil;

import android.media.projection.MediaProjection;
import android.os.Build;

public class ScreenMediaProjectionManager {
    /**
     * Static and unsynchronized; the projection stays in use until release is called.
     */
    private static MediaProjection mediaProjection;

    public static String eventConfigJson = "{\n" +
            "    \"event_icon\": \"https://img.cdn.example/live/D9/A1/D9A11AD0-3918-72A7-87A5-51047E41A6CE20170106_L.png\",\n" +
            "    \"actions\": \"{\\\"m\\\":{\\\"a\\\":\\\"goto_live_event\\\",\\\"prm\\\":\\\"{\\\\\\\"event\\\\\\\":\\\\\\\"trigger_screen_record\\\\\\\",\\\\\\\"event_param\\\\\\\":\\\\\\\"\\\\\\\"}\\\",\\\"t\\\":\\\"\\\",\\\"a_id\\\":null}}\",\n" +
            "    \"is_disappear\": 1,\n" +
            "    \"showTime\": 0\n" +
            "}";//是否要在准备录制的时候消失 //在公屏消失的时间

    public static MediaProjection getMediaProjection() {
        return mediaProjection;
    }

    public static void setMediaProjection(MediaProjection projection) {
        mediaProjection = projection;
    }

    public static boolean hasMediaProjection() {
        return mediaProjection != null;
    }

    /**
     * Does nothing below Lollipop, since MediaProjection only exists from that level on.
     */
    public static void release() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (mediaProjection != null) {
                mediaProjection.stop();
            }
            // Cleared after stop, so hasMediaProjection turns false.
            mediaProjection = null;
        }
    }

    /**
     * Same as hasMediaProjection.
     */
    public static boolean isProjectionActive() {
        return hasMediaProjection();
    }

    /**
     * Same as release.
     */
    public static void releaseMediaProjection() {
        release();
    }
}
