/*
 * Builds the JSON SEI payload that places each host's video in a merged picture, and supplies
 * fixed window-ratio presets that both the payload and other callers use. buildSeiJson turns a
 * list of VideoData into OnlineMediaPosition beans. Each entry goes to the left or right half
 * according to its video type, and the result is serialized with JsonHelper. The static
 * lastTimestamp is shared across all calls: only calls with calcTime set refresh it, and other
 * calls reuse whatever value was stored last. All ratios are fractions of the canvas, not pixels.
 */
package com.talvetra.pelrovel.connect.basepk;

import android.text.TextUtils;

import com.talvetra.pelrovel.config.IndexConfigs;
import com.talvetra.pelrovel.connect.VideoData;
import com.talvetra.pelrovel.connect.bean.OnlineMediaPosition;
import com.talvetra.pelrovel.connect.bean.WindowRatioPosition;
import com.talvetra.pelrovel.foundation.PelrovelLog.PelrovelLog;
import com.talvetra.pelrovel.foundation.util.JsonHelper;

import java.util.ArrayList;
import java.util.List;

public class BaseFace2FaceSei {
    /**
     * Whole epoch seconds written into info's timestamp; stays 0 until some buildSeiJson call
     * passes calcTime true.
     */
    private static int lastTimestamp = 0;//初始时间戳

    public static final float ZERO_OFFSET = 0.0f;
    public static final float ZERO_OFFSET_ALT = 0.0f;
    public static final float HALF_OFFSET = 0.5f;
    public static final float ZERO_RATIO = 0.0f;
    public static final float HALF_RATIO = 0.5f;
    public static final float FULL_RATIO = 1.0f;

    /**
     * Together with SMALL_H_RATIO the small window spans from 0.2157 to 0.6345 of the total
     * height.
     */
    public static final float SMALL_Y_RATIO = 0.2157f;//小窗口Y坐标占总竖直高度的比例
    public static final float SMALL_H_RATIO = 0.4188f;//小窗口高占总竖直高度的比例

    /**
     * Passing -1 for layout mode and duration makes the full builder leave both fields out of the
     * info object.
     */
    protected static String buildSeiJson(int producerOrientation, String momoId, List<VideoData> datas, boolean calcTime, boolean needNormal, boolean show404) {
        return buildSeiJson(producerOrientation, momoId, datas, calcTime, -1, -1, needNormal, show404);
    }

    /**
     * Produces two user lists from the same data. info.onlineUsers always uses small-window ratios
     * and keeps URL-less entries. The top-level onlineUsers drops URL-less entries and uses full
     * half-canvas ratios when show404 is set.
     */
    protected static String buildSeiJson(int producerOrientation, String momoId, List<VideoData> datas, boolean calcTime, int layoutNum, long timestamp, boolean needNormal, boolean show404) {
        OnlineMediaPosition onlineMediaPosition = new OnlineMediaPosition();
        onlineMediaPosition.setMediaId(momoId);

        //设置info
        OnlineMediaPosition.InfoBean mInfoBean = new OnlineMediaPosition.InfoBean();

        //设置onlineUser
        List<OnlineMediaPosition.HasBean> mOnlineUsersBean = new ArrayList<>();
        List<OnlineMediaPosition.HasBean> hasBeenList = new ArrayList<>();

        for (VideoData item : datas) {
            OnlineMediaPosition.HasBean hasBeenUser = new OnlineMediaPosition.HasBean();

            // Video type 1 or above lands on the right half (x 0.5); 0 or below lands on the left
            // (x 0).
            WindowRatioPosition position = createSmallRatioPosition(item.getVideoType());//返回对象用绝对值设置的百分比

            // A null or empty URL is sent as the id "none", so this list keeps exactly one entry
            // per data item.
            hasBeenUser.setMomoId(TextUtils.isEmpty(item.getVideoUrl()) ? "none" : item.getVideoUrl());
            hasBeenUser.setYRatio(position.getYRatio());
            hasBeenUser.setXRatio(position.getXRatio());
            hasBeenUser.setWRatio(position.getWRatio());
            hasBeenUser.setHRatio(position.getHRatio());

            mOnlineUsersBean.add(hasBeenUser);
        }
        mInfoBean.setOnlineUsers(mOnlineUsersBean);

        for (VideoData data : datas) {
            OnlineMediaPosition.HasBean hasBeenUser = new OnlineMediaPosition.HasBean();
            WindowRatioPosition position;
            int videoType = data.getVideoType();

            // With show404 each host fills a full-height half of the canvas (y 0, w 0.5, h 1);
            // otherwise it gets the small band.
            if (show404) {
                position = createFullRatioPosition(videoType);//返回对象用绝对值设置的百分比
            } else {
                position = createSmallRatioPosition(videoType);//返回对象用绝对值设置的百分比
            }

            // URL-less entries are skipped here, so this list can be shorter than the info list
            // built above.
            if (TextUtils.isEmpty(data.getVideoUrl())) {
                continue;
            }

            hasBeenUser.setMomoId(data.getVideoUrl());
            hasBeenUser.setYRatio(position.getYRatio());
            hasBeenUser.setXRatio(position.getXRatio());
            hasBeenUser.setWRatio(position.getWRatio());
            hasBeenUser.setHRatio(position.getHRatio());

            hasBeenList.add(hasBeenUser);
        }

        onlineMediaPosition.setOnlineUsers(hasBeenList);


        //设置canvas

        if (show404) {
            // A canvas is attached only in the show404 case, with three zero color components and
            // a fixed 540 by 402 size.
            OnlineMediaPosition.CanvasBean mCanvasBean = new OnlineMediaPosition.CanvasBean();
            List<Integer> colorsList = new ArrayList<>();
            colorsList.add(0);
            colorsList.add(0);
            colorsList.add(0);
            mCanvasBean.setColors(colorsList);
            mCanvasBean.setWidth(540);
            mCanvasBean.setHeight(402);


            onlineMediaPosition.setCanvas(mCanvasBean);
        }


        // Refreshing stores the current epoch second in the shared field. Without calcTime,
        // successive payloads repeat the last stored value until some call refreshes it.
        if (calcTime) {
            lastTimestamp = (int) (System.currentTimeMillis() / 1000);
            mInfoBean.setTimestamp(lastTimestamp);
        } else {
            mInfoBean.setTimestamp(lastTimestamp);
        }

        mInfoBean.setOrientation(producerOrientation);//设置旋转角度


        // Each version field takes the matching OnlineMediaPosition.VERSION_* constant. Receivers read
        // the pairing exactly as set here.
        OnlineMediaPosition.InfoBean.VerBean mVerBean = new OnlineMediaPosition.InfoBean.VerBean();
        mVerBean.setPatch(OnlineMediaPosition.VERSION_PATCH);
        mVerBean.setMajor(OnlineMediaPosition.VERSION_MAJOR);
        mVerBean.setBuild(OnlineMediaPosition.VERSION_BUILD);
        mVerBean.setMinor(OnlineMediaPosition.VERSION_MINOR);
        mVerBean.setRevision(OnlineMediaPosition.VERSION_REVISION);

        mInfoBean.setVersion(mVerBean);

        // Negative values, as the short overload passes, leave duration and layout mode unset in
        // the JSON.
        if (timestamp >= 0) {
            mInfoBean.setDuration(timestamp);
        }
        if (layoutNum >= 0) {
            mInfoBean.setLayoutMode(layoutNum);
        }


        onlineMediaPosition.setInfo(mInfoBean);

        // The full serialized payload is logged before it is returned.
        String sei = JsonHelper.toJson(onlineMediaPosition);
        PelrovelLog.log("BaseFace2FaceSei ==> SEI", "getSei=" + sei);
        return sei;

    }

    /**
     * Reads the flag from the shared IndexConfigs data entity twice, once for the log and once for
     * the result; only the value 1 counts as enabled.
     */
    public static boolean isHighLevelPkEnable() {
        PelrovelLog.log("spr_ypt", "BaseFace2FaceSei isHighLevelPkEnable=" + (IndexConfigs.getInstance().getDataEntity().getEnableHighLevelPk() == 1));
        return IndexConfigs.getInstance().getDataEntity().getEnableHighLevelPk() == 1;
    }

    /** Face-to-face (one merged 540p picture of both hosts) is the high-level PK mode. */
    public static boolean isFace2FaceMode() {
        return isHighLevelPkEnable();
    }

    /**
     * 创建静态的全屏展示百分比参数对象
     *
     * @param position 0-左半边  1及以上-右半边
     */
    public static WindowRatioPosition createFullRatioPosition(int position) {

        float yRatio = ZERO_OFFSET;
        float xRatio;
        float wRatio = HALF_RATIO;
        float hRatio = FULL_RATIO;

        // Example: position 1 gives (x 0.5, y 0, w 0.5, h 1), and position 0 or any negative value
        // gives x 0.
        if (position > 0) {
            xRatio = HALF_OFFSET;
        } else {
            xRatio = ZERO_OFFSET;
        }
        return new WindowRatioPosition(xRatio, yRatio, wRatio, hRatio);
    }

    /**
     * 创建静态的小屏展示百分比参数对象
     *
     * @param position 0-左半边  1及以上-右半边
     */
    public static WindowRatioPosition createSmallRatioPosition(int position) {
        float yRatio = SMALL_Y_RATIO;//Y坐标占总竖直高度的比例
        float xRatio;
        float wRatio = HALF_RATIO;//宽占总竖直宽度的比例
        float hRatio = SMALL_H_RATIO;//高占总竖直高度的比例
        // Same left/right split as the full preset, so type 2 also lands at x 0.5; only y and
        // height differ.
        if (position >= 1) {
            xRatio = HALF_OFFSET;
        } else {
            xRatio = ZERO_OFFSET;
        }
        return new WindowRatioPosition(xRatio, yRatio, wRatio, hRatio);
    }

    /**
     * Minimal payload holding the media id plus an empty info object, with no users, canvas,
     * timestamp or version.
     */
    protected static String buildSeiJsonSimple(String mediaId) {
        OnlineMediaPosition onlineMediaPosition = new OnlineMediaPosition();
        onlineMediaPosition.setMediaId(mediaId);
        onlineMediaPosition.setInfo(new OnlineMediaPosition.InfoBean());
        return JsonHelper.toJson(onlineMediaPosition);
    }

}
