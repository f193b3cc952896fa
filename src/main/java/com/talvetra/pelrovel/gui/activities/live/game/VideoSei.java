/*
 * Builds the JSON layout message, serialized with fastjson, that describes a web-game stream. It
 * holds a full-frame entry for the streamer id, then one zero-size entry per game slot carrying
 * that slot's volume and mute. The static inv value stamps successive messages as belonging to the
 * same stream.
 */
package com.talvetra.pelrovel.gui.activities.live.game;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.talvetra.pelrovel.api.beans.RoomProfile;
import com.talvetra.pelrovel.connect.bean.OnlineMediaPosition;
import com.talvetra.pelrovel.connect.bean.WindowRatioPosition;
import com.talvetra.pelrovel.foundation.util.Log4Android;

import java.util.ArrayList;
import java.util.List;

public class VideoSei {
    /**
     * Stream stamp in seconds, shared by all calls; it stays 0 until a call passes isNewStream as
     * true.
     */
    private static int inv = 0;

    public static String getWebGameSei(String encryptId, List<WebGameUserBean> gameUser, WebGameUserBean webGameUserBean, boolean isNewStream) {
        OnlineMediaPosition sei = new OnlineMediaPosition();
        sei.setId(encryptId);
        List<OnlineMediaPosition.HasBean> hasBeans = new ArrayList<>();
        // Top-level layout: one background entry covering the whole frame, from 0,0 to 1,1, at
        // z-order 0.
        OnlineMediaPosition.HasBean backgroundLayout = new OnlineMediaPosition.HasBean();
        backgroundLayout.setId(encryptId);
        backgroundLayout.setX(.0f);
        backgroundLayout.setY(.0f);
        backgroundLayout.setWidth(1f);
        backgroundLayout.setHeight(1f);
        backgroundLayout.setZOrder(0);
        hasBeans.add(backgroundLayout);
        sei.setHas(hasBeans);
        OnlineMediaPosition.InfoBean infoBean = new OnlineMediaPosition.InfoBean();
        List<OnlineMediaPosition.HasBean> hasBeans1 = new ArrayList<>();
        OnlineMediaPosition.HasBean englywood = new OnlineMediaPosition.HasBean();
        englywood.setId(encryptId);
        WindowRatioPosition windowRatioPosition = new WindowRatioPosition(.0f, .0f, 1f, 1f);
        englywood.setX(windowRatioPosition.getX());
        englywood.setY(windowRatioPosition.getY());
        englywood.setWidth(windowRatioPosition.getWidth());
        englywood.setHeight(windowRatioPosition.getHeight());

        // With a null anchor entry, this entry's mute and volume keep the bean's defaults.
        if (webGameUserBean != null) {
            englywood.setMute(webGameUserBean.getMute());
            englywood.setVolume(webGameUserBean.getVolume());
        }

        hasBeans1.add(englywood);
        // Slots are written in list order and all at zero size, so only their audio state is
        // carried. An empty id is written as "none", so free slots still hold their position.
        for (WebGameUserBean positionUserBean : gameUser) {
            OnlineMediaPosition.HasBean piller = new OnlineMediaPosition.HasBean();
            piller.setId(TextUtils.isEmpty(positionUserBean.getEncryptId()) ? "none" : positionUserBean.getEncryptId());
            piller.setX(.0f);
            piller.setY(.0f);
            piller.setWidth(.0f);
            piller.setHeight(.0f);
            piller.setVolume(positionUserBean.getVolume());
            piller.setMute(positionUserBean.getMute());
            hasBeans1.add(piller);
        }

        infoBean.setHas(hasBeans1);
        // Only a new stream resets inv, e.g. 5,000,999 ms gives 5000; other calls reuse the last
        // value, so every message for one stream carries the same stamp.
        if (isNewStream) {
            inv = (int) (System.currentTimeMillis() / 1000);
            infoBean.setInv((long) inv);
        } else {
            infoBean.setInv((long) inv);
        }
        infoBean.setLinkMode(RoomProfile.LINK_MODEL_WEB_GAME);
        OnlineMediaPosition.InfoBean.VerBean verBean = new OnlineMediaPosition.InfoBean.VerBean();
        verBean.setPatchVersion(OnlineMediaPosition.PATCH_VERSION);
        verBean.setMajorVersion(OnlineMediaPosition.MAJOR_VERSION);
        verBean.setBuildVersion(OnlineMediaPosition.BUILD_VERSION);
        verBean.setMinorVersion(OnlineMediaPosition.MINOR_VERSION);
        verBean.setRevisionVersion(OnlineMediaPosition.REVISION_VERSION);
        infoBean.setVer(verBean);
        sei.setInfo(infoBean);

        // The serialized string is logged at debug level before it is returned.
        String json = JSON.toJSONString(sei);
        Log4Android.debug("VIDEO_GAME_SEI", "getSei : " + json);
        return json;
    }

}
