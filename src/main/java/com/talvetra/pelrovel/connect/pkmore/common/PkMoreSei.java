/*
 * Computes fractional window rectangles for multi-anchor PK layouts and serializes them, with the
 * room's media id, into a layout JSON through JsonHelper. There are two position families,
 * getRatioPosition and getOtherRatioPosition; each switches on a layout type to pick a per-slot
 * rectangle and returns an all-zero rectangle for unknown types. buildPkMoreJson runs every
 * VideoData through both families: the second family's rectangles go on the root (only for entries
 * with a url), and the first family's rectangles go inside the info node (for every entry). One
 * static timestamp, lastTime, is shared by all calls, so a call that skips the update reuses
 * whatever the last updating call stored. The remaining getters return fixed rectangles built from
 * PelrovelKit width and height ratios.
 */
package com.talvetra.pelrovel.connect.pkmore.common;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.talvetra.pelrovel.connect.VideoData;
import com.talvetra.pelrovel.connect.bean.OnlineMediaPosition;
import com.talvetra.pelrovel.connect.bean.WindowRatioPosition;
import com.talvetra.pelrovel.foundation.util.JsonHelper;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;

import java.util.ArrayList;
import java.util.List;

public class PkMoreSei {

    public static final float ZERO = 0f;
    public static final float SMALL_RATIO = 0.2157f;
    public static final float MID_RATIO = 0.4251f;
    public static final float HALF = 0.5f;
    public static final float LOW_RATIO = 0.4188f;
    public static final float LOWER_RATIO = 0.20940f;
    public static final float THIRD = 0.33f;
    /**
     * Unlike the other constants, this one is computed once at class load through PelrovelKit; it
     * is reused as the footer height.
     */
    public static final float BOTTOM_MARGIN = PelrovelKit.getHeightRatio(25, 667);

    /**
     * Holds seconds since the epoch, cast to int, and starts at 0, so JSON built with
     * shouldUpdateTime false before any updating call carries timestamp 0.
     */
    private static int lastTime = 0;

    /**
     * Layout types 1 and 2 share the two-part layout and type 3 uses the three-part one; any other
     * type falls through the empty default to an all-zero rectangle.
     */
    public static WindowRatioPosition getRatioPosition(int anchorCount, int layoutType) {
        switch (layoutType) {
            case 1:
            case 2:
                return getTwoPartPosition(anchorCount);
            case 3:
                return getThreePartPosition(anchorCount);
            default:
        }
        return new WindowRatioPosition(
                ZERO, ZERO, ZERO, ZERO
        );
    }

    @NonNull
    private static WindowRatioPosition getThreePartPosition(int anchorCount) {
        // Slot 0 takes the left half with the taller box, and every slot from 1 up sits in the
        // right half. For example, 0 gives (0, 0.2157, 0.5, 0.4188), 1 gives (0.5, 0.2157, 0.5,
        // 0.2094), 2 gives (0.5, 0.4251, 0.5, 0.2094), and 3 or more repeat slot 2.
        float x = anchorCount >= 1 ? HALF : ZERO, y = anchorCount >= 2
                ? MID_RATIO : SMALL_RATIO;
        float h = anchorCount >= 1 ? LOWER_RATIO : LOW_RATIO;
        return new WindowRatioPosition(x, y, HALF, h);
    }

    @NonNull
    private static WindowRatioPosition getTwoPartPosition(int anchorCount) {
        // Places equal thirds side by side with one shared top and height: slot 1 starts at x 0.33
        // and slot 2 at 0.66. Nothing caps the index, so slot 3 would start at 0.99.
        return new WindowRatioPosition(
                anchorCount * THIRD, SMALL_RATIO, THIRD, LOW_RATIO
        );
    }

    /**
     * Uses the same type switch as getRatioPosition but picks the full-height variants; unknown
     * types again yield an all-zero rectangle.
     */
    public static WindowRatioPosition getOtherRatioPosition(int anchorCount, int layoutType) {
        switch (layoutType) {
            case 1:
            case 2:
                return getRowPosition(anchorCount);
            case 3:
                return getGridPosition(anchorCount);
            default:

        }
        return new WindowRatioPosition(
                ZERO, ZERO, ZERO, ZERO
        );
    }

    @NonNull
    private static WindowRatioPosition getRowPosition(int anchorCount) {
        // The 0.01 shift for slots above 1 and the 0.34 width for slot 1 make the columns meet
        // with no gap: slot 0 covers 0 to 0.33, slot 1 covers 0.33 to 0.67, and slot 2 covers 0.67
        // to 1.0.
        float x = THIRD * anchorCount;
        x += anchorCount > 1 ? 0.01f : 0f;
        return new WindowRatioPosition(
                x, ZERO, anchorCount == 1 ? 0.34f : THIRD, 1f
        );
    }

    @NonNull
    private static WindowRatioPosition getGridPosition(int anchorCount) {
        // Slot 0 fills the left half at full height (0, 0, 0.5, 1), slot 1 is the top right
        // quarter (0.5, 0, 0.5, 0.5), and slot 2 and any higher slot are the bottom right quarter
        // (0.5, 0.5, 0.5, 0.5).
        float x = anchorCount > 0 ? HALF : ZERO, y = anchorCount >= 2
                ? HALF : ZERO;
        float h = anchorCount >= 1 ? HALF : 1f;
        return new WindowRatioPosition(x, y, HALF, h);
    }

    /**
     * Each VideoData's getVideoType() serves as the slot index and pkType as the layout type for
     * both position families; layoutMode and livePlayedTime are copied into the info node
     * unchanged. currentList must not be null, because both loops iterate it directly.
     */
    public static String buildPkMoreJson(String mediaId, List<VideoData> currentList, boolean shouldUpdateTime,
            int layoutMode, long livePlayedTime, int pkType) {
        OnlineMediaPosition onlineMediaPosition = new OnlineMediaPosition();
        onlineMediaPosition.setMediaId(mediaId);
        OnlineMediaPosition.InfoBean infoBean = new OnlineMediaPosition.InfoBean();
        List<OnlineMediaPosition.HasBean> has = new ArrayList<>();
        List<OnlineMediaPosition.HasBean> onlineUsers = new ArrayList<>();
        // Fills the root-level list with rectangles from the full-height family, only for entries
        // whose video url is non-empty, so empty slots add nothing here.
        for (VideoData data : currentList) {
            OnlineMediaPosition.HasBean hasBean = new OnlineMediaPosition.HasBean();
            WindowRatioPosition position = getOtherRatioPosition(data.getVideoType(), pkType);
            // An empty or null url becomes the literal "none", which is also the marker the check
            // below filters on.
            String momoId = TextUtils.isEmpty(data.getVideoUrl()) ? "none" : data.getVideoUrl();
            hasBean.setMomoId(momoId);
            hasBean.setYRatio(position.getYRatio());
            hasBean.setXRatio(position.getXRatio());
            hasBean.setWRatio(position.getWRatio());
            hasBean.setHRatio(position.getHRatio());
            if (!"none".equals(momoId)) {
                onlineUsers.add(hasBean);
            }
        }

        // Fills the info-level list with rectangles from the other family, one entry per VideoData
        // including "none" placeholders, so its size always equals currentList's size.
        for (VideoData data : currentList) {
            OnlineMediaPosition.HasBean hasBean = new OnlineMediaPosition.HasBean();
            WindowRatioPosition position = getRatioPosition(data.getVideoType(), pkType);
            hasBean.setMomoId(TextUtils.isEmpty(data.getVideoUrl()) ? "none" : data.getVideoUrl());
            hasBean.setYRatio(position.getYRatio());
            hasBean.setXRatio(position.getXRatio());
            hasBean.setWRatio(position.getWRatio());
            hasBean.setHRatio(position.getHRatio());
            has.add(hasBean);
        }

        infoBean.setOnlineUsers(has);

        //挂载到根节点
        onlineMediaPosition.setOnlineUsers(onlineUsers);

        // Every call gives the canvas three zero color values and a fixed 540 by 402 size.
        OnlineMediaPosition.CanvasBean canvasBean = new OnlineMediaPosition.CanvasBean();
        List<Integer> nbc = new ArrayList<>();
        nbc.add(0);
        nbc.add(0);
        nbc.add(0);
        canvasBean.setColors(nbc);
        canvasBean.setWidth(540);
        canvasBean.setHeight(402);
        onlineMediaPosition.setCanvas(canvasBean);
        // Only the updating branch writes lastTime; both branches then stamp the info node with
        // the same stored value.
        if (shouldUpdateTime) {
            lastTime = (int) (System.currentTimeMillis() / 1000);
            infoBean.setTimestamp(lastTime);
        } else {
            infoBean.setTimestamp(lastTime);
        }
        infoBean.setOrientation(103);
        // The version fields come from OnlineMediaPosition's constants, not from the caller.
        OnlineMediaPosition.InfoBean.VerBean verBean = new OnlineMediaPosition.InfoBean.VerBean();
        verBean.setPatch(OnlineMediaPosition.VERSION_PATCH);
        verBean.setMajor(OnlineMediaPosition.VERSION_MAJOR);
        verBean.setBuild(OnlineMediaPosition.VERSION_BUILD);
        verBean.setMinor(OnlineMediaPosition.VERSION_MINOR);
        verBean.setRevision(OnlineMediaPosition.VERSION_REVISION);
        infoBean.setVersion(verBean);
        infoBean.setDuration(livePlayedTime);
        infoBean.setLayoutMode(layoutMode);

        //挂载到info
        onlineMediaPosition.setInfo(infoBean);
        return JsonHelper.toJson(onlineMediaPosition);
    }


    /**
     * Builds the same root shape holding only the media id and a fresh info node; no user lists,
     * canvas, timestamp or version are set here.
     */
    public static String buildEmptyJson(String mediaId) {
        OnlineMediaPosition onlineMediaPosition = new OnlineMediaPosition();
        onlineMediaPosition.setMediaId(mediaId);

        OnlineMediaPosition.InfoBean infoBean = new OnlineMediaPosition.InfoBean();

        //挂载到info
        onlineMediaPosition.setInfo(infoBean);
        return JsonHelper.toJson(onlineMediaPosition);
    }

    /**
     * A full-width strip; its height uses the same PelrovelKit arguments as BOTTOM_MARGIN.
     */
    public static WindowRatioPosition getSinglePosition(int roomCount) {
        return new WindowRatioPosition(
                PelrovelKit.getWidthRatio(0, 375),
                PelrovelKit.getHeightRatio(132, 667),
                PelrovelKit.getWidthRatio(375, 375),
                PelrovelKit.getHeightRatio(25, 667)
        );
    }

    /**
     * A full-width band lower down than getSinglePosition's; it reuses BOTTOM_MARGIN as its
     * height, so both strips are built from the same height arguments.
     */
    public static WindowRatioPosition getFooterPosition() {
        return new WindowRatioPosition(
                PelrovelKit.getWidthRatio(0, 375),
                PelrovelKit.getHeightRatio(412, 667),
                PelrovelKit.getWidthRatio(375, 375),
                BOTTOM_MARGIN
        );
    }

    /**
     * Like the other fixed getters, this builds a new rectangle on every call from constant
     * PelrovelKit ratios and reads no state.
     */
    public static WindowRatioPosition getCenterPosition() {
        return new WindowRatioPosition(
                PelrovelKit.getWidthRatio(150, 375),
                PelrovelKit.getHeightRatio(363, 667),
                PelrovelKit.getWidthRatio(75, 375),
                PelrovelKit.getHeightRatio(35, 667)
        );
    }

    public static WindowRatioPosition getSmallPosition() {
        return new WindowRatioPosition(
                PelrovelKit.getWidthRatio(197, 375),
                PelrovelKit.getHeightRatio(278, 667),
                PelrovelKit.getWidthRatio(62, 375),
                PelrovelKit.getHeightRatio(16, 667)
        );
    }
}
