/*
 * Builds the layout JSON for PK sessions. The host stream fills the canvas, and each opponent view
 * gets one half-width panel whose side depends on its window number. onlineUsers lists the host
 * plus only the views that have an id. pkSpeakers lists the host's small window from ConnectUtil
 * plus one entry for every view, with "none" where the id is empty. The canvas size comes from the
 * caller, and the JSON is serialized without a property filter.
 */
package com.talvetra.pelrovel.connect.utils;

import android.text.TextUtils;

import com.talvetra.pelrovel.connect.bean.OnlineMediaPosition;
import com.talvetra.pelrovel.connect.bean.WindowRatioPosition;
import com.talvetra.pelrovel.connect.pk.PkConnectWindowView;
import com.talvetra.pelrovel.foundation.util.JsonHelper;
import com.talvetra.pelrovel.foundation.util.Log4Android;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;

import java.util.ArrayList;
import java.util.List;

public class PkSeiUtil {

    public static final float DEFAULT_WIDTH = 352;

    public static final float DEFAULT_X = 0;

    /**
     * Panels start at y 0.2157 and are 0.4188 tall, so they end at 0.6345.
     */
    public static final float DEFAULT_Y = 0.2157f;

    public static final float DEFAULT_WIDTH_RATIO = 0.5f;

    public static final float DEFAULT_HEIGHT_RATIO = 0.4188f;

    public static WindowRatioPosition getPkWindowPosition(int windowNum) {
        // Window number 2 or higher places the panel in the right half at x 0.5. Numbers 1, 0 and
        // negatives place it in the left half.
        float ratioX = windowNum > 1 ? DEFAULT_WIDTH_RATIO : 0;
        return new WindowRatioPosition(ratioX, DEFAULT_Y, DEFAULT_WIDTH_RATIO, DEFAULT_HEIGHT_RATIO);
    }

    /**
     * Works out to 0.4251 minus half the aspect ratio. For example, a ratio of 0.8 gives 0.2157 -
     * (0.4 - 0.2094) = 0.0251.
     */
    public static float getSafeTopOffset() {
        return DEFAULT_Y - (PelrovelKit.getAspectHeightRatio(375, 667) / 2.0f - 0.2094f);
    }

    /**
     * windowViews must be non-null, because both loops iterate it directly. The host rectangle is
     * 0,0,1,1 with display mode 0 and is always first in onlineUsers.
     */
    public static String buildPkSei(String hasId, int width, int height, List<PkConnectWindowView> windowViews, boolean appendTimestamp) {
        OnlineMediaPosition caMainMediaPosition = new OnlineMediaPosition();
        caMainMediaPosition.setMediaId(hasId);
        List<OnlineMediaPosition.HasBean> onlineUserBeans = new ArrayList<>();
        OnlineMediaPosition.HasBean mainWindowBean = new OnlineMediaPosition.HasBean();
        mainWindowBean.setMomoId(hasId);
        mainWindowBean.setYRatio(0f);
        mainWindowBean.setXRatio(0f);
        mainWindowBean.setWRatio(1f);
        mainWindowBean.setHRatio(1f);
        mainWindowBean.setDisplayMode(0);
        onlineUserBeans.add(mainWindowBean);
        for (PkConnectWindowView windowView : windowViews) {
            // Views with no id add nothing to onlineUsers, so a panel with no stream is not
            // composited.
            if (TextUtils.isEmpty(windowView.getEncryptId())) {
                continue;
            }
            WindowRatioPosition smallPosition = getPkWindowPosition(windowView.getWindowNum());
            OnlineMediaPosition.HasBean hasBean = new OnlineMediaPosition.HasBean();
            hasBean.setMomoId(windowView.getEncryptId());
            hasBean.setYRatio(smallPosition.getYRatio());
            hasBean.setXRatio(smallPosition.getXRatio());
            hasBean.setWRatio(smallPosition.getWRatio());

            // 如果宽度超出边框了，按最大边界走
            if (hasBean.getXRatio() + hasBean.getWRatio() > 1) {
                hasBean.setWRatio(1 - hasBean.getXRatio());
            }
            // Display mode 1 marks opponent panels; the host entry uses 0.
            hasBean.setDisplayMode(1);
            hasBean.setHRatio(smallPosition.getHRatio());
            onlineUserBeans.add(hasBean);
        }
        caMainMediaPosition.setOnlineUsers(onlineUserBeans);
        OnlineMediaPosition.InfoBean infoBean = new OnlineMediaPosition.InfoBean();
        List<OnlineMediaPosition.HasBean> speakers = new ArrayList<>();
        OnlineMediaPosition.HasBean guestBean = new OnlineMediaPosition.HasBean();
        guestBean.setMomoId(hasId);
        // The first pkSpeakers entry is the host's small window from ConnectUtil, not the full
        // canvas used in onlineUsers.
        WindowRatioPosition guestPosition = ConnectUtil.getSmallWindowPosition();
        guestBean.setYRatio(guestPosition.getYRatio());
        guestBean.setXRatio(guestPosition.getXRatio());
        guestBean.setWRatio(guestPosition.getWRatio());
        guestBean.setHRatio(guestPosition.getHRatio());
        speakers.add(guestBean);
        for (PkConnectWindowView windowView : windowViews) {
            OnlineMediaPosition.HasBean hasBean = new OnlineMediaPosition.HasBean();
            WindowRatioPosition smallPosition = getPkWindowPosition(windowView.getWindowNum());
            // This loop has no skip, so pkSpeakers has exactly one entry per view plus the host's.
            // Empty ids become "none".
            hasBean.setMomoId(TextUtils.isEmpty(windowView.getEncryptId()) ? "none" : windowView.getEncryptId());
            hasBean.setYRatio(smallPosition.getYRatio());
            hasBean.setXRatio(smallPosition.getXRatio());
            hasBean.setWRatio(smallPosition.getWRatio());
            hasBean.setHRatio(smallPosition.getHRatio());
            speakers.add(hasBean);
        }
        infoBean.setPkSpeakers(speakers);
        OnlineMediaPosition.CanvasBean canvasBean = new OnlineMediaPosition.CanvasBean();

        List<Integer> colors = new ArrayList<>();
        colors.add(0);
        colors.add(0);
        colors.add(0);
        canvasBean.setColors(colors);
        canvasBean.setWidth(width);
        canvasBean.setHeight(height);
        caMainMediaPosition.setCanvas(canvasBean);
        if (appendTimestamp) {
            // Whole seconds since the epoch; with appendTimestamp false, no timestamp is written.
            infoBean.setTimestamp(System.currentTimeMillis() / 1000);
        }
        infoBean.setOrientation(5);
        OnlineMediaPosition.InfoBean.VerBean verBean = new OnlineMediaPosition.InfoBean.VerBean();
        verBean.setPatch(OnlineMediaPosition.VERSION_PATCH);
        verBean.setMajor(OnlineMediaPosition.VERSION_MAJOR);
        verBean.setBuild(OnlineMediaPosition.VERSION_BUILD);
        verBean.setMinor(OnlineMediaPosition.VERSION_MINOR);
        verBean.setRevision(OnlineMediaPosition.VERSION_REVISION);
        infoBean.setVersion(verBean);
        caMainMediaPosition.setInfo(infoBean);
        // Serialized with JsonHelper.toJson, so the filter that drops alpha, vo and mu in the
        // friends builders does not apply here.
        String json = JsonHelper.toJson(caMainMediaPosition);
        Log4Android.log("PK_SEI", "getSei : " + json);
        return json;
    }


    /**
     * Carries only the media id and an empty info, with no canvas, onlineUsers or pkSpeakers.
     */
    public static String buildEmptySei(String hasId, long timestamp) {
        OnlineMediaPosition caMainMediaPosition = new OnlineMediaPosition();
        caMainMediaPosition.setMediaId(hasId);
        caMainMediaPosition.setInfo(new OnlineMediaPosition.InfoBean());
        return JsonHelper.toJson(caMainMediaPosition);
    }
}
