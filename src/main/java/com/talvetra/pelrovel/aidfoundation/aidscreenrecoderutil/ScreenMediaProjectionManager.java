/*
 * Holds one process-wide MediaProjection in a static field so the capture and recording threads
 * can share it; hasProjection guards their use, and releaseProjection stops it and clears the
 * field.
 */
package com.talvetra.pelrovel.aidfoundation.aidscreenrecoderutil;

import android.media.projection.MediaProjection;
import android.os.Build;

public class ScreenMediaProjectionManager {

    private static MediaProjection projection;

    public static MediaProjection getProjection() {
        return projection;
    }

    public static void setProjection(MediaProjection projection) {
        ScreenMediaProjectionManager.projection = projection;
    }

    public static boolean hasProjection() {
        return projection != null;
    }

    public static void releaseProjection() {
        // Below API 21 this does nothing and leaves the field unchanged.
        if (Build.VERSION.SDK_INT >= 21) {
            if (projection != null) {
                projection.stop();
            }
            projection = null;
        }
    }

}
