/*
 * Builds the JSON SEI string that the audio PK arena publisher attaches to its stream. getSei
 * describes the host as one full-frame position entry, then adds an info block that lists each
 * window view's id, volume and mute flag, a timestamp, a fixed orientation and version numbers,
 * and serializes the whole with JsonHelper. The timestamp is static state shared by all calls: it
 * changes only when a caller asks for a refresh. getClearSei sends only the media id and an empty
 * info block, so the seat list is cleared.
 */
package com.talvetra.pelrovel.radioconnect.pk.arena;

import android.text.TextUtils;

import com.talvetra.pelrovel.connect.bean.OnlineMediaPosition;
import com.talvetra.pelrovel.foundation.util.JsonHelper;
import com.talvetra.pelrovel.foundation.util.Log4Android;
import com.talvetra.pelrovel.radioconnect.normal.view.AudioConnectBaseWindowView;

import java.util.ArrayList;
import java.util.List;

/**
 * 音频连麦PK竞技的SEI生成
 */

public class RadioPkArenaSei {
    /**
     * Epoch seconds cast to int and shared by every getSei call; it stays 0 until the first call
     * with refreshTimestamp set to true.
     */
    private static int lastTimestamp;

    public static String getSei(String momoId, List<AudioConnectBaseWindowView> list, boolean refreshTimestamp) {
        OnlineMediaPosition onlineMediaPosition = new OnlineMediaPosition();
        onlineMediaPosition.setMediaId(momoId);
        List<OnlineMediaPosition.HasBean> arrayList = new ArrayList<>();
        // The host entry covers the whole frame, with x and y at 0 and width and height at 1.
        OnlineMediaPosition.HasBean hasBean = new OnlineMediaPosition.HasBean();
        hasBean.setMomoId(momoId);
        hasBean.setYRatio(0.0f);
        hasBean.setXRatio(0.0f);
        hasBean.setWRatio(1.0f);
        hasBean.setHRatio(1.0f);
        hasBean.setDisplayMode(0);
        arrayList.add(hasBean);
        onlineMediaPosition.setOnlineUsers(arrayList);
        OnlineMediaPosition.InfoBean infoBean = new OnlineMediaPosition.InfoBean();
        List<OnlineMediaPosition.HasBean> arrayList2 = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            AudioConnectBaseWindowView audioConnectBaseWindowView = list.get(i);
            OnlineMediaPosition.HasBean hasBean2 = new OnlineMediaPosition.HasBean();

            // A null or empty encrypt id becomes "none", so each window still adds an entry and
            // the list keeps the windows' order.
            hasBean2.setMomoId(TextUtils.isEmpty(audioConnectBaseWindowView.getEncryptId()) ? "none" : audioConnectBaseWindowView.getEncryptId());

            // The info list reuses HasBean fields: the window's volume goes into alpha and its
            // mute flag into index.
            hasBean2.setAlpha(audioConnectBaseWindowView.getVolume());
            hasBean2.setIndex(audioConnectBaseWindowView.getIsMute());
            arrayList2.add(hasBean2);
        }
        infoBean.setOnlineUsers(arrayList2);
        // Only a refresh reads the clock. For example, 12345678 ms stores 12345, and later calls
        // without a refresh send 12345 again until the next refresh.
        if (refreshTimestamp) {
            lastTimestamp = (int) (System.currentTimeMillis() / 1000L);
            infoBean.setTimestamp(lastTimestamp);
        } else {
            infoBean.setTimestamp(lastTimestamp);
        }
        infoBean.setOrientation(300);
        OnlineMediaPosition.InfoBean.VerBean verBean = new OnlineMediaPosition.InfoBean.VerBean();
        verBean.setPatch(OnlineMediaPosition.VERSION_PATCH);
        verBean.setMajor(OnlineMediaPosition.VERSION_MAJOR);
        verBean.setBuild(OnlineMediaPosition.VERSION_BUILD);
        verBean.setMinor(OnlineMediaPosition.VERSION_MINOR);
        verBean.setRevision(OnlineMediaPosition.VERSION_REVISION);
        infoBean.setVersion(verBean);
        onlineMediaPosition.setInfo(infoBean);
        String json = JsonHelper.toJson(onlineMediaPosition);
        Log4Android.log("AUDIO_SEI", "getSei : " + json);
        return json;
    }

    /**
     * Sends only the media id and an empty info block, with no position entries, so receivers drop
     * the previous seat layout.
     */
    public static String getClearSei(String momoId) {
        OnlineMediaPosition onlineMediaPosition = new OnlineMediaPosition();
        onlineMediaPosition.setMediaId(momoId);
        onlineMediaPosition.setInfo(new OnlineMediaPosition.InfoBean());
        return JsonHelper.toJson(onlineMediaPosition);
    }
}
