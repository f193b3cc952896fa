/*
 * A lazily built, process-wide set of screen-capture settings: orientation, direction, size,
 * bitrate and frame rate. getInstance fills in fixed defaults, and accessors overwrite them one by
 * one. toString and parse use one six-part comma string so the settings can be stored and read
 * back. Note that bitrate comes before frame rate in that string, while the fields are declared
 * the other way round.
 */
package com.talvetra.liveaid.config;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ScreenConfig {
    public static final String SCREEN_CONFIG_KEY = "screen_config";
    private int orientation;
    private int screenDirection;
    private int width;
    private int height;
    private int frameRate;
    private int bitrate;

    private static ScreenConfig instance = null;

    private ScreenConfig() {
    }

    /**
     * Defaults are orientation 0, PORTRAIT, 720 by 1280, bitrate 750000 and 20 frames. They apply
     * again after clearInstance.
     */
    public static ScreenConfig getInstance() {
        if (instance == null) {
            instance = new ScreenConfig();
            instance.setOrientation(0);
            instance.setScreenDirection(RecordScreenDirection.PORTRAIT);
            instance.setWidth(720);
            instance.setHeight(1280);
            instance.setBitrate(750000);
            instance.setFrameRate(20);
        }
        return instance;
    }


    public static void clearInstance() {
        instance = null;
    }

    /**
     * Needs at least six comma parts; with fewer, nothing changes. Index 4 is the bitrate and
     * index 5 the frame rate. For example, "0,2,1280,720,750000,20" swaps to a landscape size and
     * keeps the rate values. A non-numeric part throws NumberFormatException with the earlier
     * fields already set.
     */
    public void parse(String screenConfig) {
        String[] values = screenConfig.split(",");
        if (values == null || values.length < 6) {
            return;
        }
        this.orientation = Integer.valueOf(values[0]);
        this.screenDirection = Integer.valueOf(values[1]);
        this.width = Integer.valueOf(values[2]);
        this.height = Integer.valueOf(values[3]);
        this.bitrate = Integer.valueOf(values[4]);
        this.frameRate = Integer.valueOf(values[5]);
    }


    public void setScreenDirection(@RecordScreenDirection int screenDirection) {
        this.screenDirection = screenDirection;
    }

    public int getScreenDirection() {
        return screenDirection;
    }

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getFrameRate() {
        return frameRate;
    }

    public void setFrameRate(int frameRate) {
        this.frameRate = frameRate;
    }

    public int getBitrate() {
        return bitrate;
    }

    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }


    @Override
    public String toString() {
        // The default instance gives "0,1,720,1280,750000,20", which parse reads back unchanged.
        return orientation + "," + screenDirection + "," + width + "," + height + "," + bitrate + "," + frameRate;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface RecordScreenDirection {
        int PORTRAIT = 1;
        int LANDSCAPE = 2;
    }
}
