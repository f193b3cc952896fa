/*
 * Manages the open-screen ad: its config is stored as JSON in CommonPreference under adImageKey,
 * and its image is cached in the pictures directory under the last segment of its URL.
 * getOpenScreenBean parses that JSON, getValidAdFile checks the end time and the cached file,
 * shouldShowAd throttles display by the configured interval against the last-show time, and
 * selectAdImageUrl picks the image variant that best fits the screen.
 */
package com.talvetra.pelrovel.foundation.util;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.talvetra.pelrovel.api.beans.IndexConfig;
import com.talvetra.pelrovel.preference.CommonPreference;

import java.io.File;

public class AdUtil {
    public static final String adImageKey = "adImage";
    public static final String adLastShowTimeKey = "ad_last_show_time";

    public static File fileForUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        // Takes the text after the last slash, e.g. "a/b/c.png" gives "c.png"; a URL with no slash
        // is used whole.
        String filename = url.substring(url.lastIndexOf('/') + 1);
        return new File(StorageUtil.getPicsDir() + File.separator + filename);
    }

    /**
     * 获取有效的广告图文件.
     * 判断结束时间和文件大小
     */
    public static File getValidAdFile() {
        IndexConfig.DataEntity.OpenScreenBean bean = getOpenScreenBean();
        if (bean == null) {
            return null;
        }
        // The end time is in seconds and is converted to milliseconds to compare with the clock.
        long endTime = bean.getEndTime() * 1000L;
        if (System.currentTimeMillis() > endTime) {
            // Once the ad has expired, the stored config is cleared and the cached image deleted,
            // so later calls return null at once.
            CommonPreference.setString(adImageKey, "");
            File file = fileForUrl(selectAdImageUrl(bean));
            if (file != null && file.exists() && file.length() > 0) {
                file.delete();
            }
            return null;
        }
        File file = fileForUrl(selectAdImageUrl(bean));
        // A missing or zero-length file is treated as not yet downloaded.
        if (file != null && file.exists() && file.length() > 0) {
            return file;
        }
        return null;
    }

    /**
     * 判断是否可以展示广告图
     */
    public static boolean shouldShowAd() {

        IndexConfig.DataEntity.OpenScreenBean bean = getOpenScreenBean();
        if (bean == null) {
            return false;
        }
        long lastShowTime = CommonPreference.getLong(adLastShowTimeKey, 0L);
        // A last-show time of 0 means never shown; otherwise the interval is in seconds, e.g.
        // interval 600 with the ad shown 300 s ago gives 300000 < 600000, so false.
        return lastShowTime <= 0 || System.currentTimeMillis() - lastShowTime >= bean.getInterval() * 1000;
    }

    public static IndexConfig.DataEntity.OpenScreenBean getOpenScreenBean() {
        String json = CommonPreference.getString(adImageKey, "");
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        // Malformed JSON makes Gson throw, and that exception is not caught here.
        IndexConfig.DataEntity.OpenScreenBean bean
                = new Gson().fromJson(json, IndexConfig.DataEntity.OpenScreenBean.class);

        if (bean == null) {
            return null;
        }
        return bean;
    }

    /**
     * 选择合适的分辨率的图片
     */
    public static String selectAdImageUrl(IndexConfig.DataEntity.OpenScreenBean bean) {
        int width = PelrovelKit.getScreenWidth();
        int height = PelrovelKit.getScreenHeight();

        // Screen sizes that exactly match an asset are handled first.
        if (1280 == height) {
            if (720 == width) {
                return bean.getAndroid_720x1280();
            } else if (768 == width) {
                return bean.getAndroid_768x1280();
            }
        } else if (480 == width) {
            if (800 == height) {
                return bean.getAndroid_480x800();
            } else if (854 == height) {
                return bean.getAndroid_480x854();
            }

        }

        // Otherwise height over width picks the asset with the nearest aspect ratio, e.g.
        // 1080x1920 (1.78) picks 720x1280 and 1200x1920 (1.6) picks 768x1280.
        float ratio = (float) height / width;

        if (ratio >= 16 / 9f) {
            return bean.getAndroid_720x1280();
        } else if (ratio <= 5 / 3f) {
            return bean.getAndroid_768x1280();
        } else {
            // Only ratios strictly between 5/3 and 16/9 reach here; 1440x2500 (1.736) is closer to
            // 16/9 and picks 720x1280, and a tie picks 768x1280.
            return Math.abs(ratio - 16 / 9f) >= Math.abs(ratio - 5 / 3f) ? bean.getAndroid_768x1280() : bean.getAndroid_720x1280();
        }

    }
}
