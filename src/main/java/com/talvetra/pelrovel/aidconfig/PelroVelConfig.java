/*
 * Holds shared display constants and three mutable static flags, and sizes layouts relative to the
 * screen. roomShowTime, roomShowId and logClientUpload start at 0, 1 and 1, and nothing here
 * persists them, so each new process starts from those values until IndexConfigs overwrites them.
 * getLayoutParams turns a height percentage and an aspect ratio into pixel sizes.
 */
package com.talvetra.pelrovel.aidconfig;

import android.view.ViewGroup;

import com.talvetra.pelrovel.aidfoundation.util.AidKit;

public class PelroVelConfig {
    public static final float DEFAULT_SCALE = 0.75f;
    public static final int FONT_SIZE = 14;


    private static int roomShowTime;
    private static int roomShowId = 1;
    private static int logClientUpload = 1;

    public static final class Preference {
        public static final String MORE_TIPS = "pelrovel_more_tips";
        public static final String PUBLISH_SOUND = "pelrovel_publish_sound";
        public static final String PUBLISH_SCENE = "pelrovel_publish_scene";
    }

    /**
     * Matches the {0} slot in the two level icon URL templates below; LEVEL_ICON_URL_FORMAT uses
     * %d instead, for String.format.
     */
    public static final String PLACEHOLDER = "{0}";
    public static final int STATE_NONE = 0;
    public static final int STATE_ONE = 1;
    public static final int STATE_TWO = 2;

    /**
     * 等级图标Url
     */
    public final static String LEVEL_ICON_URL_CHAT = "http://cdn.example/w/u/img/custom/app/img/V2.7/ml/ml_c_lv_{0}.png";

    public static final String LEVEL_ICON_URL_WEALTH = "http://cdn.example/w/u/img/custom/app/img/V2.7/cf/ml_w_lv_{0}.png";

    public final static String LEVEL_ICON_URL_FORMAT = "http://cdn.example/w/u/img/custom/app/img/V2.7/ml/ml_c_lv_%d.png";

    /**
     * Colors are six hex digits with no leading #.
     */
    public static final String COLOR_SAND = "EEAC94";
    public static final String COLOR_ORANGE = "F4911D";
    public static final String COLOR_PINK = "FF457F";
    /**
     * 紫色
     */
    public static final String COLOR_PURPLE = "9001FF";
    public static final String COLOR_MAGENTA = "B31985";

    /**
     * The product, 604,800,000, is computed in int arithmetic and fits below Integer.MAX_VALUE, so
     * it does not overflow before widening to long.
     */
    public static final long WEEK_MILLIS = 7 * 24 * 60 * 60 * 1000;


    /**
     * 推广链接地址
     */
    public static final String SPREAD_URL_FORMAT = "https://promo.example/s/live/view/live_spread.html?_bid=1108&momoid=%s&room_id=%s";

    /**
     * height is a percentage and becomes 80 unless it is strictly between 0 and 90; screen height
     * excludes the status bar. With a 1080 by 1860 usable screen and height 50, ratio 0 gives 540
     * by 930. Ratio 1.5 gives 540 wide by 810 high. Ratio 4 would need 2160, above 1860, so both
     * sides fall back to 80 percent of the screen, 864 by 1488, and height is ignored.
     */
    public static ViewGroup.LayoutParams getLayoutParams(double height, double ratio) {
        int screenWidth = AidKit.getScreenWidth();
        int screenHeight = AidKit.getScreenHeight() - AidKit.getStatusBarHeight();

        if (height <= 0 || height >= 90) {
            height = 80;
        }
        int layoutHeight = 0;
        int layoutWidth = 0;
        if (ratio <= 0) {
            layoutHeight = (int) (screenHeight * height / 100);
            layoutWidth = (int) (screenWidth * height / 100);
        } else {
            if (ratio * (screenWidth * height / 100) > screenHeight) {
                layoutHeight = (int) (screenHeight * 0.8);
                layoutWidth = (int) (screenWidth * 0.8);
            } else {
                layoutHeight = (int) (ratio * (screenWidth * height / 100));
                layoutWidth = (int) (screenWidth * height / 100);
            }
        }
        return createLayoutParams(layoutWidth, layoutHeight);
    }

    private static ViewGroup.LayoutParams createLayoutParams(int width, int height) {
        return new ViewGroup.LayoutParams(width, height);
    }

    public static int getRoomShowTime() {
        return roomShowTime;
    }

    public static void setRoomShowTime(int roomShowTime) {
        PelroVelConfig.roomShowTime = roomShowTime;
    }

    public static int getRoomShowId() {
        return roomShowId;
    }

    public static void setRoomShowId(int roomShowId) {
        PelroVelConfig.roomShowId = roomShowId;
    }

    public static int getLogClientUpload() {
        return logClientUpload;
    }

    public static void setLogClientUpload(int logClientUpload) {
        PelroVelConfig.logClientUpload = logClientUpload;
    }

}
