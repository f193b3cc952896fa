/*
 * Builds the window layout that the trivia hookup stream carries as SEI JSON. Each VideoData slot
 * becomes an entry with its stream id and a ratio rectangle, where type 0 takes the left half and
 * any higher type the right half. The info block gets a timestamp, a fixed type and protocol
 * version fields before JsonHelper serializes it. A static last-timestamp field is shared across
 * calls so later SEI can repeat it.
 */
package com.talvetra.pelrovel.connect.trivia;

import android.text.TextUtils;

import com.talvetra.pelrovel.connect.VideoData;
import com.talvetra.pelrovel.connect.bean.OnlineMediaPosition;
import com.talvetra.pelrovel.connect.bean.WindowRatioPosition;
import com.talvetra.pelrovel.foundation.util.JsonHelper;
import com.talvetra.pelrovel.foundation.util.Log4Android;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;

import java.util.ArrayList;
import java.util.List;

public class TriviaHookupSei {
    public static final float ratioX = 0;
    public static final float ratioY = 0.2157f;
    public static final float ratioWidth = 0.5f;
    public static final float ratioHeight = 0.4188f;

    /**
     * Epoch seconds of the latest SEI built with a fresh time; 0 until the first such call, and
     * shared by every caller in the process.
     */
    private static int lastSeiTime;

    public static WindowRatioPosition getRatioPosition(int videoType) {
        // Delegates unchanged, so the local-merge and remote branches in getSei produce the same
        // rectangle.
        return createRatioPosition(videoType);
    }

    public static WindowRatioPosition createRatioPosition(int videoType) {
        float x, y, width, height;



        y = ratioY;
        width = ratioWidth;
        height = ratioHeight;

        // first window on the left half, the others on the right half
        if (videoType < 1) {
            x = ratioX;
        } else {
            // Example: type 0 gives x 0, type 1 gives x 0 + 0.5 = 0.5; y, width and height match
            // for both, so the two windows sit side by side.
            x = ratioX + ratioWidth;
        }
        return new WindowRatioPosition(x, y, width, height);
    }


    public static String getSei(String fromUserId, List<VideoData> datas, boolean currentTimeMillis, boolean isLocalMerge) {
        OnlineMediaPosition mediaPostion = new OnlineMediaPosition();
        mediaPostion.setId(fromUserId);
        OnlineMediaPosition.InfoBean info = new OnlineMediaPosition.InfoBean();

        List<OnlineMediaPosition.HasBean> list = new ArrayList<>();
        for (VideoData data : datas) {
            OnlineMediaPosition.HasBean bean = new OnlineMediaPosition.HasBean();
            int videoType = data.getVideoType();
            WindowRatioPosition ratioPosition;
            if (isLocalMerge) {
                ratioPosition = getRatioPosition(videoType);
            } else {
                ratioPosition = createRatioPosition(videoType);
            }
            // Empty stream ids are written as "none" so every slot still appears in the list.
            bean.setId(TextUtils.isEmpty(data.getVideoUrl()) ? "none" : data.getVideoUrl());
            bean.setY(ratioPosition.getY());
            bean.setX(ratioPosition.getX());
            bean.setW(ratioPosition.getWidth());
            bean.setH(ratioPosition.getHeight());
            list.add(bean);

        }
        info.setHasList(list);
        if (currentTimeMillis) {
            // Example: 12,345,678 ms becomes 12345 seconds, which is stored so a later call with
            // the flag false reuses it.
            lastSeiTime = (int) (System.currentTimeMillis() / 1000);
            info.setTime(lastSeiTime);
        } else {
            info.setTime(lastSeiTime);
        }
        info.setType(101);
        OnlineMediaPosition.InfoBean.VerBean verBean = new OnlineMediaPosition.InfoBean.VerBean();
        verBean.setPatch(OnlineMediaPosition.VERSION_PATCH);
        verBean.setMajor(OnlineMediaPosition.VERSION_MAJOR);
        verBean.setBuild(OnlineMediaPosition.VERSION_BUILD);
        verBean.setMinor(OnlineMediaPosition.VERSION_MINOR);
        verBean.setProtocol(OnlineMediaPosition.VERSION_PROTOCOL);

        info.setVer(verBean);
        mediaPostion.setInfo(info);
        String s = JsonHelper.toJson(mediaPostion);
        Log4Android.info("PK_SEI", "getSei : " + s);
        return s;
    }


    public static String getEmptySei(String fromUserId) {
        OnlineMediaPosition mediaPostion = new OnlineMediaPosition();
        mediaPostion.setId(fromUserId);
        // Carries only the id with an empty info block and no window list; the controller sends
        // this when publishing returns to a single stream.
        mediaPostion.setInfo(new OnlineMediaPosition.InfoBean());
        return JsonHelper.toJson(mediaPostion);
    }

    public static WindowRatioPosition getDefaultPosition() {
        // Title window rectangle, computed by PelrovelKit ratio helpers from fixed pixel pairs.
        return new WindowRatioPosition(PelrovelKit.getWidthRatio(195, 375), PelrovelKit.getHeightRatio(155, 667), PelrovelKit.getWidthRatio(80, 375), PelrovelKit.getHeightRatio(25, 667));
    }
}
