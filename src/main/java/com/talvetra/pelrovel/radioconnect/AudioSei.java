/*
 * Computes where each AudioConnectBaseWindowView sits as x, y, width and height fractions of a
 * full area of 1 by 1, and serializes these placements into an OnlineMediaPosition JSON string.
 * buildSeiJson places windows by layout type through getLayoutPosition and its grid helper.
 * buildFriendsSeiJson puts the host in a small window and the guests in a four-column grid through
 * getGridCellPosition. Both builders share the static lastSeiTime: a call with isTick set
 * refreshes it, and any other call reuses it.
 */
package com.talvetra.pelrovel.radioconnect;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.talvetra.pelrovel.connect.bean.OnlineMediaPosition;
import com.talvetra.pelrovel.connect.bean.WindowRatioPosition;
import com.talvetra.pelrovel.connect.utils.ConnectUtil;
import com.talvetra.pelrovel.foundation.util.JsonHelper;
import com.talvetra.pelrovel.foundation.util.Log4Android;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.radioconnect.friends.AudioConnectHeaderWindowView;
import com.talvetra.pelrovel.radioconnect.normal.view.AudioConnectBaseWindowView;

import java.util.ArrayList;
import java.util.List;

public class AudioSei {

    public static final int seiCodeFlag = 66;
    public static final int seiIntervalMs = 5000;
    public static final int layoutTypeOne = 1;
    public static final int layoutTypeTwo = 2;
    public static final int layoutTypeThree = 3;
    public static final int layoutTypeFour = 4;
    public static final int layoutTypeFive = 5;

    private static final float ratioZero = 0f;
    /**
     * ratioQuarter, ratioTopC and ratioHeightA lay out the grid of getGridCellPosition, and
     * ratioOffsetA, ratioWidthB, ratioTopD and ratioHeightB lay out the grid of
     * getAltGridCellPosition.
     */
    private static final float ratioQuarter = 0.25f;
    private static final float ratioWidthB = 0.2267f;
    private static final float ratioOffsetA = 0.0466f;
    private static final float ratioTopA = 0.1762f;
    private static final float ratioTopB = 0.2844f;
    private static final float ratioTopC = 0.2157f;
    private static final float ratioTopD = 0.3258f;
    private static final float ratioHeightA = 0.14f;
    private static final float ratioHeightB = 0.1469f;


    /**
     * Seconds since the epoch, truncated to int, taken from the last builder call with isTick
     * true, and 0 until such a call. For example, a clock of 12,345,678 ms gives 12,345. Both
     * builders share it, so a tick in one changes the timestamp the other reports.
     */
    private static int lastSeiTime = 0;

    public static float getBaseRatio() {
        return 0.4606f;
    }

    public static float getAltBaseRatio() {
        return 0.6196f;
    }

    /**
     * Layout 1 gives one fixed window whatever pos is, layout 2 splits the width into halves, and
     * layout 3 delegates to getGridPosition. Any other layout, including layoutTypeFour and
     * layoutTypeFive, returns null.
     */
    public static WindowRatioPosition getLayoutPosition(int layout, int pos) {

        WindowRatioPosition windowRatioPosition = null;
        float offset = 0;
        switch (layout) {
            case layoutTypeOne:
                windowRatioPosition = new WindowRatioPosition(0.1478f, 0.1094f, 0.6932f, 0.3875f);
                break;

            case layoutTypeTwo:
                float top = 0.2157f;
                // Position 1 is the right half, any other position the left half
                offset = pos == 1 ? 0.5f : 0f;
                windowRatioPosition = new WindowRatioPosition(offset, top, 0.5f, 0.2813f);
                break;
            case layoutTypeThree:
                windowRatioPosition = getGridPosition(pos);

                break;

        }
        return windowRatioPosition;
    }

    /**
     * Position 0 fills the left half. Positions 1 to 4 form a two-by-two block of quarter-width
     * cells on the right, each 0.1407 high, so together they match the 0.2813 height of the left
     * cell. Any other position returns null.
     */
    private static WindowRatioPosition getGridPosition(int pos) {
        WindowRatioPosition windowRatioPosition = null;
        switch (pos) {
            case 0:
                windowRatioPosition = new WindowRatioPosition(0f, 0.2157f, 0.5f, 0.2813f);
                break;
            case 1:
                windowRatioPosition = new WindowRatioPosition(0.5f, 0.2157f, ratioQuarter, 0.1407f);
                break;
            case 2:
                windowRatioPosition = new WindowRatioPosition(0.75f, 0.2157f, ratioQuarter, 0.1407f);
                break;
            case 3:
                windowRatioPosition = new WindowRatioPosition(0.5f, 0.3563f, ratioQuarter, 0.1407f);
                break;
            case 4:
                windowRatioPosition = new WindowRatioPosition(0.75f, 0.3563f, ratioQuarter, 0.1407f);
                break;

        }
        return windowRatioPosition;
    }

    /**
     * Follows the same pattern as getLayoutPosition. In layout 2 the halves are 0.4148 wide and
     * start at 0.5 for position 1 and at 0.0796 otherwise, so the left one ends at 0.4944, just
     * short of the centre line. Layouts other than 1 to 3 return null.
     */
    public static WindowRatioPosition getAltLayoutPosition(int layout, int pos) {

        WindowRatioPosition windowRatioPosition = null;
        float offset = 0;
        switch (layout) {
            case layoutTypeOne:
                windowRatioPosition = new WindowRatioPosition(0.0228f, 0.1762f, 0.9544f, 0.2844f);
                break;

            case layoutTypeTwo:
                // Position 1 is the right half, any other position the left half
                offset = pos == 1 ? 0.5f : 0.0796f;
                windowRatioPosition = new WindowRatioPosition(offset, 0.1762f, 0.4148f, 0.2844f);
                break;
            case layoutTypeThree:
                windowRatioPosition = getAltGridPosition(pos);

                break;

        }
        return windowRatioPosition;
    }

    /**
     * Position 0 goes on the left. Positions 1 to 4 are 0.2001 by 0.1188 cells with x of 0.5 or
     * 0.6989 and y of 0.1981 or 0.3169, which is 0.1981 + 0.1188. Any other position returns null.
     */
    private static WindowRatioPosition getAltGridPosition(int pos) {
        WindowRatioPosition windowRatioPosition = null;

        switch (pos) {
            case 0:
                windowRatioPosition = new WindowRatioPosition(0.091f, 0.1762f, 0.4035f, 0.2844f);
                break;
            case 1:
                windowRatioPosition = new WindowRatioPosition(0.5f, 0.1981f, 0.2001f, 0.1188f);
                break;
            case 2:
                windowRatioPosition = new WindowRatioPosition(0.6989f, 0.1981f, 0.2001f, 0.1188f);
                break;
            case 3:
                windowRatioPosition = new WindowRatioPosition(0.5f, 0.3169f, 0.2001f, 0.1188f);
                break;
            case 4:
                windowRatioPosition = new WindowRatioPosition(0.6989f, 0.3169f, 0.2001f, 0.1188f);
                break;

        }
        return windowRatioPosition;
    }

    /**
     * The column is pos % 4 and the row is pos / 4. x is the column times 0.25, and y is 0.2157
     * plus the row times 0.14. For example, pos 5 is column 1, row 1, which gives x 0.25 and y
     * 0.3557.
     */
    public static WindowRatioPosition getGridCellPosition(int pos) {
        float windowRatioX = (pos % 4) * ratioQuarter;
        float windowRatioY = ratioTopC + (pos / 4) * ratioHeightA;
        return new WindowRatioPosition(windowRatioX, windowRatioY, ratioQuarter, ratioHeightA);
    }

    public static WindowRatioPosition getFullWidthPosition() {
        return new WindowRatioPosition(0, 0.1544f, 1, PelrovelKit.getRatio(245, 667));
    }

    public static WindowRatioPosition getSmallWindowPosition() {
        return new WindowRatioPosition(0.4133f, 0.1544f, 0.1734f, 0.0975f);
    }

    /**
     * x starts at 0.0466 and steps 0.2267 per column, so the fourth column ends at 0.9534 and both
     * margins are equal. For example, pos 6 gives x 0.5 and y 0.3258 + 0.1469 = 0.4727.
     */
    public static WindowRatioPosition getAltGridCellPosition(int pos) {
        float windowRatioX = ratioOffsetA + (pos % 4) * ratioWidthB;
        float windowRatioY = ratioTopD + (pos / 4) * ratioHeightB;
        return new WindowRatioPosition(windowRatioX, windowRatioY, ratioWidthB, ratioHeightB);
    }

    /**
     * The top-level list holds one entry for momoid that covers the whole area (0, 0, 1, 1) with
     * display mode 0, and the window placements go into the nested info list. Each window's
     * position must give a non-null placement for the layout, because the fields of that placement
     * are read without a check.
     */
    public static String buildSeiJson(String momoid,
                                      List<AudioConnectBaseWindowView> windowViewList, int layout, boolean isTick, boolean disableVolume) {
        OnlineMediaPosition onlineMediaPosition = new OnlineMediaPosition();
        onlineMediaPosition.setMediaId(momoid);

        List<OnlineMediaPosition.HasBean> has = new ArrayList<>();
        OnlineMediaPosition.HasBean hasBean = new OnlineMediaPosition.HasBean();
        hasBean.setMomoId(momoid);
        hasBean.setYRatio(ratioZero);
        hasBean.setXRatio(ratioZero);
        hasBean.setWRatio(1f);
        hasBean.setHRatio(1f);
        hasBean.setDisplayMode(0);

        has.add(hasBean);

        onlineMediaPosition.setOnlineUsers(has);

        OnlineMediaPosition.InfoBean infoBean = new OnlineMediaPosition.InfoBean();
        ArrayList<OnlineMediaPosition.HasBean> mls = new ArrayList<>();

        // With disableVolume set, the loop stops after index 0, so only the first window in the
        // list is reported.
        for (int i = 0; i < windowViewList.size(); i++) {
            if (disableVolume && i > 0) {
                break;
            }
            AudioConnectBaseWindowView baseWindowView = windowViewList.get(i);
            OnlineMediaPosition.HasBean mb = new OnlineMediaPosition.HasBean();
            WindowRatioPosition windowRatioPosition = getLayoutPosition(layout, baseWindowView.getWindowPosition());

            // A null or empty encrypted id is written as "none".
            mb.setMomoId(TextUtils.isEmpty(baseWindowView.getEncryptId()) ? "none" : baseWindowView.getEncryptId());
            mb.setYRatio(windowRatioPosition.getYRatio());
            mb.setXRatio(windowRatioPosition.getXRatio());
            mb.setWRatio(windowRatioPosition.getWRatio());
            mb.setHRatio(windowRatioPosition.getHRatio());

            mb.setVolume(baseWindowView.getVolume());
            mb.setMute(baseWindowView.getIsMute());

            mls.add(mb);
        }
        infoBean.setOnlineUsers(mls);
        // isTick refreshes the shared timestamp. Otherwise the previous value is repeated, so
        // every call between ticks reports the same time.
        if (isTick) {
            lastSeiTime = (int) (System.currentTimeMillis() / 1000);
            infoBean.setTimestamp(lastSeiTime);
        } else {

            infoBean.setTimestamp(lastSeiTime);
        }
        infoBean.setOrientation(8);
        OnlineMediaPosition.InfoBean.VerBean verBean = new OnlineMediaPosition.InfoBean.VerBean();
        verBean.setPatch(OnlineMediaPosition.VERSION_PATCH);
        verBean.setMajor(OnlineMediaPosition.VERSION_MAJOR);
        verBean.setBuild(OnlineMediaPosition.VERSION_BUILD);
        verBean.setMinor(OnlineMediaPosition.VERSION_MINOR);
        verBean.setRevision(OnlineMediaPosition.VERSION_REVISION);
        infoBean.setVersion(verBean);
        onlineMediaPosition.setInfo(infoBean);
        // Serialized through JsonHelper, whereas buildFriendsSeiJson calls fastjson's
        // JSON.toJSONString directly.
        String json = JsonHelper.toJson(onlineMediaPosition);
        Log4Android.log("AUDIO_SEI", "getSei : " + json);
        return json;

    }

    /**
     * The first nested entry is the host, momoid, placed by ConnectUtil.getSmallWindowPosition
     * rather than by this class's own getSmallWindowPosition. The guests follow in list order,
     * with no cap like the disableVolume one in buildSeiJson.
     */
    public static String buildFriendsSeiJson(String momoid,
                                             List<AudioConnectBaseWindowView> windowViewList, AudioConnectHeaderWindowView audioConnectHeaderWindowView, boolean isTick) {
        OnlineMediaPosition onlineMediaPosition = new OnlineMediaPosition();
        onlineMediaPosition.setMediaId(momoid);

        List<OnlineMediaPosition.HasBean> has = new ArrayList<>();
        OnlineMediaPosition.HasBean hasBean = new OnlineMediaPosition.HasBean();
        hasBean.setMomoId(momoid);
        hasBean.setYRatio(ratioZero);
        hasBean.setXRatio(ratioZero);
        hasBean.setWRatio(1f);
        hasBean.setHRatio(1f);
        hasBean.setDisplayMode(0);

        has.add(hasBean);

        onlineMediaPosition.setOnlineUsers(has);

        OnlineMediaPosition.InfoBean infoBean = new OnlineMediaPosition.InfoBean();
        ArrayList<OnlineMediaPosition.HasBean> mls = new ArrayList<>();


        OnlineMediaPosition.HasBean mb = new OnlineMediaPosition.HasBean();
        mb.setMomoId(momoid);
        WindowRatioPosition windowRatioPosition = ConnectUtil.getSmallWindowPosition();
        mb.setYRatio(windowRatioPosition.getYRatio());
        mb.setXRatio(windowRatioPosition.getXRatio());
        mb.setWRatio(windowRatioPosition.getWRatio());
        mb.setHRatio(windowRatioPosition.getHRatio());

        // Without a header view, the host entry is sent with no mute or volume set.
        if (audioConnectHeaderWindowView != null) {
            mb.setMute(audioConnectHeaderWindowView.getIsMute());
            mb.setVolume(audioConnectHeaderWindowView.getVolume());
        }


        mls.add(mb);

        for (AudioConnectBaseWindowView baseWindowView : windowViewList) {
            OnlineMediaPosition.HasBean mChild = new OnlineMediaPosition.HasBean();
            // Window positions count from 1: position 1 maps to grid cell 0, and position 5 maps
            // to cell 4, the first cell of row two.
            WindowRatioPosition windowRatioPositionChild = getGridCellPosition(baseWindowView.getWindowPosition() - 1);

            mChild.setMomoId(TextUtils.isEmpty(baseWindowView.getEncryptId()) ? "none" : baseWindowView.getEncryptId());
            mChild.setYRatio(windowRatioPositionChild.getYRatio());
            mChild.setXRatio(windowRatioPositionChild.getXRatio());
            mChild.setWRatio(windowRatioPositionChild.getWRatio());
            mChild.setHRatio(windowRatioPositionChild.getHRatio());

            mChild.setVolume(baseWindowView.getVolume());
            mChild.setMute(baseWindowView.getIsMute());

            mls.add(mChild);
        }
        infoBean.setOnlineUsers(mls);
        if (isTick) {
            lastSeiTime = (int) (System.currentTimeMillis() / 1000);
            infoBean.setTimestamp(lastSeiTime);
        } else {

            infoBean.setTimestamp(lastSeiTime);
        }
        infoBean.setOrientation(11);
        OnlineMediaPosition.InfoBean.VerBean verBean = new OnlineMediaPosition.InfoBean.VerBean();
        verBean.setPatch(OnlineMediaPosition.VERSION_PATCH);
        verBean.setMajor(OnlineMediaPosition.VERSION_MAJOR);
        verBean.setBuild(OnlineMediaPosition.VERSION_BUILD);
        verBean.setMinor(OnlineMediaPosition.VERSION_MINOR);
        verBean.setRevision(OnlineMediaPosition.VERSION_REVISION);
        infoBean.setVersion(verBean);
        onlineMediaPosition.setInfo(infoBean);
        String json = JSON.toJSONString(onlineMediaPosition);
        Log4Android.log("AUDIO_FRIENDS_SEI", "getSei : " + json);
        return json;

    }

}
