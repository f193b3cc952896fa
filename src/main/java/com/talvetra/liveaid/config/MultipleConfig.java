/*
 * Keeps one shared camera-facing value, set to Camera.BACK when the instance is first built and
 * again after clearInstance. The Camera annotation limits callers of setCameraFacing to its two
 * constants, but only at the source level.
 */
package com.talvetra.liveaid.config;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class MultipleConfig {
    private int cameraFacing;

    private static MultipleConfig instance;

    private MultipleConfig() {
    }

    public static MultipleConfig getInstance() {
        if (instance == null) {
            instance = new MultipleConfig();
            instance.setCameraFacing(Camera.BACK);
        }
        return instance;
    }

    public static void clearInstance() {
        instance = null;
    }

    /**
     * Only BACK becomes FRONT. FRONT, or any other stored number, becomes BACK.
     */
    public void toggleCameraFacing() {
        if (cameraFacing == Camera.BACK) {
            cameraFacing = Camera.FRONT;
        } else {
            cameraFacing = Camera.BACK;
        }
    }

    public void setCameraFacing(@Camera int cameraFacing) {
        this.cameraFacing = cameraFacing;
    }

    public int getCameraFacing() {
        return cameraFacing;
    }

    @Override
    public String toString() {
        return "campos:" + cameraFacing;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface Camera {
        int FRONT = 0;
        int BACK = 1;
    }
}
