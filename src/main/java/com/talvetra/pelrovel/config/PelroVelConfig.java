/*
 * Holds shared live-room constants for level icons, level colours, share links, mode values and
 * preference keys. It also keeps a few mutable static settings behind plain getters and setters.
 * createLayoutParams turns a width percentage and an optional aspect ratio into pixel
 * LayoutParams, based on the screen size minus the navigation bar.
 */
package com.talvetra.pelrovel.config;

import android.view.ViewGroup;

import com.talvetra.pelrovel.foundation.util.PelrovelKit;

/**
 * 直播公共配置
 */
public class PelroVelConfig {

    /**
     * Seven days is 7 × 24 × 60 × 60 × 1000 = 604,800,000 ms; the L suffix makes the last
     * multiplication long.
     */
    public static final long WEEK_MILLIS = 7 * 24 * 60 * 60 * 1000L;

    public static final float SCALE_RATIO = 0.75f;

    public static final int LEVEL_MAX = 14;

    /**
     * 字符占位符
     */
    public static final String PLACEHOLDER = "{0}";

    /**
     * 等级图标URL地址
     */
    public static final String LEVEL_ICON_URL_CIRCLE = "http://cdn.example/w/u/img/custom/app/img/V2.7/ml/ml_c_lv_" + PLACEHOLDER + ".png";

    /**
     * 等级图标URL地址
     */
    public static final String LEVEL_ICON_URL_WIDE = "http://cdn.example/w/u/img/custom/app/img/V2.7/cf/ml_w_lv_" + PLACEHOLDER + ".png";

    /**
     * 等级图片URL地址
     */
    public static final String LEVEL_ICON_URL_FORMAT = "http://cdn.example/w/u/img/custom/app/img/V2.7/ml/ml_c_lv_%d.png";

    /**
     * Hex colour strings with no leading '#'.
     */
    public static final String COLOR_LEVEL_1 = "EEAC94";
    public static final String COLOR_LEVEL_2 = "F4911D";
    public static final String COLOR_LEVEL_3 = "FF457F";
    public static final String COLOR_LEVEL_4 = "9001FF";
    public static final String COLOR_LEVEL_5 = "B31985";

    /**
     * 分享链接Url地址
     */
    public static final String SPREAD_URL_FORMAT = "https://web.example/s/live/view/live_spread.html?_bid=1108&momoid=%s&room_id=%s";

    public static final int MODE_NONE = 0;
    public static final int MODE_ONE = 1;
    public static final int MODE_TWO = 2;

    /**
     * Process-wide values read and written through the static accessors below; they start at 0 and
     * 1.
     */
    private static int roomShowTime = 0;
    private static int roomShowId = 1;

    /**
     * 全局配置，是否将日志写入文件
     */
    private static int logNeedToWrite = 1;

    /**
     * 动态生成容器的宽高信息
     */
    public static ViewGroup.LayoutParams createLayoutParams(double widthScale, double ratio) {
        int deviceWidth = PelrovelKit.getScreenWidth();
        //屏幕高度去除虚拟按键的高度
        int deviceHeight = PelrovelKit.getScreenHeight() - PelrovelKit.getNavigationBarHeight();
        // Any scale outside the open range 0 to 90 falls back to 80 percent, so 0, a negative
        // value or 95 all become 80.
        if (widthScale <= 0 || widthScale >= 90) {
            widthScale = 80D;
        }
        int width, height;
        // With no ratio, both sides take the same percentage of the usable screen: on a 1080×1920
        // screen with a 100 px bar and scale 50, height is (1920 − 100) × 50 / 100 = 910, which
        // gives 540×910.
        if (ratio <= 0) {
            width = (int) (deviceWidth * widthScale / 100);
            height = (int) (deviceHeight * widthScale / 100);
        } else {
            // With a ratio, height is the scaled width times the ratio. If that exceeds the usable
            // height, both sides fall back to 80 percent of the screen and the ratio is dropped.
            // With width 1080, usable height 1820 and scale 80: ratio 2 gives 864 × 2 = 1728,
            // which fits, so the result is 864×1728; ratio 3 gives 2592, which does not, so the
            // result is 864×1456.
            if (deviceWidth * widthScale / 100 * ratio > deviceHeight) {
                height = (int) (deviceHeight * 0.8);
                width = (int) (deviceWidth * 0.8);
            } else {
                height = (int) (deviceWidth * widthScale / 100 * ratio);
                width = (int) (deviceWidth * widthScale / 100);
            }
        }

        return buildLayoutParams(width, height);
    }

    private static ViewGroup.LayoutParams buildLayoutParams(int width, int height) {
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

    public static int getLogNeedToWrite() {
        return logNeedToWrite;
    }

    public static void setLogNeedToWrite(int logNeedToWrite) {
        PelroVelConfig.logNeedToWrite = logNeedToWrite;
    }


    public static final class Preference {
        public static final String PREF_PUBLISH_SCENE = "pelrovel_publish_scene";
        public static final String PREF_PUBLISH_SOUND = "pelrovel_publish_sound";
        public static final String PREF_MORE_TIPS = "pelrovel_more_tips";
    }
}
