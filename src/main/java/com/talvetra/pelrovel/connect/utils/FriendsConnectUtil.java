/*
 * Builds the layout JSON for friends-mode multi-guest live rooms. Guest windows sit in a
 * three-column grid whose positions are fractions of the output size. getWindowRatioPosition maps
 * a slot index to a column and row. Both SEI builders call it for each window view, then fill
 * three parts: onlineUsers (rectangles of streams that are present), speakers (one placeholder per
 * view) and a canvas. They serialize the result with a filter that drops the alpha, vo and mu
 * properties from HasBean entries. The helpers below read only their arguments and the ConnectUtil
 * settings.
 */
package com.talvetra.pelrovel.connect.utils;

import com.alibaba.fastjson.serializer.JSONSerializer;
import com.alibaba.fastjson.serializer.PropertyPreFilter;
import com.talvetra.pelrovel.api.beans.ChooseModel;
import com.talvetra.pelrovel.connect.bean.OnlineMediaPosition;
import com.talvetra.pelrovel.connect.bean.WindowRatioPosition;
import com.talvetra.pelrovel.connect.friends.FriendsConnectWindowView;
import com.talvetra.pelrovel.foundation.util.JsonHelper;
import com.talvetra.pelrovel.foundation.util.Log4Android;
import com.talvetra.pelrovel.gui.activities.live.base.LiveData;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class FriendsConnectUtil {

    /**
     * 默认大窗宽
     */
    public static final float DEFAULT_WIDTH = 352;

    /**
     * 默认大窗高
     */
    public static final float DEFAULT_HEIGHT = 640;

    /**
     * 默认大窗 X 位置
     */
    public static final float DEFAULT_OFFSET = 0f;

    private static final int WINDOWS_PER_ROW = 3;

    /**
     * Top of grid row 0, as a fraction of the height. Row r starts at TOP_RATIO + r *
     * ROW_HEIGHT_RATIO, so row 1 starts near 0.4282.
     */
    public static final float TOP_RATIO = 0.2157f;

    /**
     * Also used as the height of every grid window, so each row ends exactly where the next one
     * starts.
     */
    public static final float ROW_HEIGHT_RATIO = 0.2125f;

    /**
     * Each BigDecimal constant is rounded up to six decimals: column 1 starts at 0.335228 and
     * column 2 at 0.670455. The widths are 0.335228, 0.335228 and 0.329546. Column 2 therefore
     * ends at 0.670455 + 0.329546 = 1.000001, just past the right edge, which the width clamps in
     * the SEI builders catch.
     */
    public static final float COLUMN_1_X_RATIO = new BigDecimal(0.33522728085517883).setScale(6, BigDecimal.ROUND_UP).floatValue();

    public static final float COLUMN_2_X_RATIO = new BigDecimal(0.6704545617103577).setScale(6, BigDecimal.ROUND_UP).floatValue();

    public static final float WIDTH_RATIO_0 = new BigDecimal(0.33522728085517883).setScale(6, BigDecimal.ROUND_UP).floatValue();

    public static final float WIDTH_RATIO_1 = new BigDecimal(0.33522728085517883).setScale(6, BigDecimal.ROUND_UP).floatValue();

    public static final float WIDTH_RATIO_2 = new BigDecimal(0.3295454680919647).setScale(6, BigDecimal.ROUND_UP).floatValue();

    private static boolean sEnabled = false;

    private static final String KEY_ALPHA = "alpha";
    private static final String KEY_VO = "vo";
    private static final String KEY_MU = "mu";


    public static void setEnabled(boolean enabled) {
        sEnabled = enabled;
    }

    public static boolean isSupported() {
        return false;
    }

    /**
     * When linking is off, the small-window position comes from ConnectUtil. Otherwise the main
     * window spans the full width from y 0.0532, and the x term is 0 / 352 = 0.
     */
    public static WindowRatioPosition getWindowPosition() {
        if (!ConnectUtil.isLinkEnabled()) {
            return ConnectUtil.getSmallWindowPosition();
        } else {
            return new WindowRatioPosition(DEFAULT_OFFSET / DEFAULT_WIDTH, 0.0532f, 1, 0.5875f);
        }
    }

    /** The place of guest window {@code index} (0-based) in the three-column grid. */
    public static WindowRatioPosition getWindowPosition(int index) {
        return getWindowRatioPosition(index);
    }

    /**
     * Slot 0 is the top-left cell, and slots fill left to right in rows of three. The returned
     * height is always ROW_HEIGHT_RATIO.
     */
    public static WindowRatioPosition getWindowRatioPosition(int currentIndex) {
        float ratioX;
        float ratioWidth;
        int line = currentIndex / 3;
        int row = currentIndex % 3;
        switch (row) {
            case 0:
                ratioX = 0;
                ratioWidth = WIDTH_RATIO_0;
                break;
            case 1:
                ratioX = COLUMN_1_X_RATIO;
                ratioWidth = WIDTH_RATIO_1;
                break;
            case 2:
                ratioX = COLUMN_2_X_RATIO;
                ratioWidth = WIDTH_RATIO_2;
                break;
            // Reached only for negative indexes. Index -1 gives -1 % 3 = -1 and -1 / 3 = 0, so the
            // result has x 0 and width 0, with its top at row 0.
            default:
                ratioX = 0;
                ratioWidth = 0;
                break;
        }
        float ratioTop = TOP_RATIO + line * ROW_HEIGHT_RATIO;
        // The float sum is turned into its exact binary value and rounded away from zero at six
        // decimals, so the top is never below the float sum.
        ratioTop = new BigDecimal(ratioTop).setScale(6, BigDecimal.ROUND_UP).floatValue();

        return new WindowRatioPosition(ratioX, ratioTop, ratioWidth, ROW_HEIGHT_RATIO);
    }

    public static String buildSeiJson(String myMomoId, List<FriendsConnectWindowView> windowViews, boolean appendTimestamp) {
        String finalMomoId = myMomoId;
        // fastjson asks this filter about every property it serializes; returning false leaves
        // that key out of the JSON.
        PropertyPreFilter filter = new PropertyPreFilter() {
            @Override
            public boolean apply(JSONSerializer serializer, Object object, String name) {
                // Uses an exact class match, so subclasses of HasBean keep alpha, vo and mu.
                if (object.getClass() == OnlineMediaPosition.HasBean.class) {
                    if (KEY_ALPHA.equals(name) || KEY_VO.equals(name) || KEY_MU.equals(name)) {
                        return false;
                    }
                }
                return true;
            }
        };
        OnlineMediaPosition caMainMediaPosition = new OnlineMediaPosition();
        caMainMediaPosition.setMediaId(finalMomoId);
        OnlineMediaPosition.CanvasBean canvasBean = new OnlineMediaPosition.CanvasBean();
        List<Integer> clearList = new ArrayList<>();
        clearList.add(0);
        clearList.add(0);
        clearList.add(0);
        canvasBean.setColors(clearList);
        // The canvas here is fixed at 528 by 564. The y and height rescaling in the loop below
        // divides by this same 564.
        canvasBean.setWidth(528);
        canvasBean.setHeight(564);
        caMainMediaPosition.setCanvas(canvasBean);
        // With no views or a single view, the JSON carries only the media id and the canvas, with
        // no onlineUsers or info.
        if (windowViews == null || windowViews.size() <= 1) {
            return JsonHelper.toJsonWithFilter(caMainMediaPosition, filter);
        }
        List<OnlineMediaPosition.HasBean> onlineUserBeans = new ArrayList<>();
        List<OnlineMediaPosition.HasBean> speakers = new ArrayList<>();
        OnlineMediaPosition.HasBean mainWindowBean = new OnlineMediaPosition.HasBean();
        // The own stream's rectangle is fixed at x 0.0228, y 0, w 0.2614, h 0.25004, with display
        // mode 0. It is always the first onlineUsers entry.
        OnlineMediaPosition.HasBean onlineUserBean = new OnlineMediaPosition.HasBean();
        onlineUserBean.setMomoId(finalMomoId);
        onlineUserBean.setYRatio(0);
        onlineUserBean.setXRatio(0.0228f);
        onlineUserBean.setWRatio(0.2614f);
        onlineUserBean.setHRatio(0.25004f);
        onlineUserBean.setDisplayMode(0);
        onlineUserBeans.add(onlineUserBean);

        // The first speakers entry is the main window at y 0.0532. The loop's y rescaling
        // subtracts this same 0.0532.
        mainWindowBean.setMomoId(finalMomoId);
        mainWindowBean.setYRatio(0.0532f);
        mainWindowBean.setXRatio(0.0228f);
        mainWindowBean.setWRatio(0.2614f);
        mainWindowBean.setHRatio(0.1469f);
        speakers.add(mainWindowBean);
        // Adds exactly one speakers entry per view, in list order. myMomoId must be non-null here,
        // because equalsIgnoreCase is called on it.
        for (FriendsConnectWindowView windowView : windowViews) {
            int currentViewIndex = windowView.getCurrentIndex();
            OnlineMediaPosition.HasBean rowMainWindowBean = new OnlineMediaPosition.HasBean();
            // View indexes are 1-based: current index 1 maps to grid slot 0, and current index 0
            // maps to slot -1 (see the default case above).
            WindowRatioPosition position = getWindowRatioPosition(currentViewIndex - 1);
            WindowRatioPosition smallPosition = new WindowRatioPosition(position.getXRatio(), position.getYRatio(), position.getWRatio(), position.getHRatio());
            // 自己的窗口只占位，不填内容
            if (!myMomoId.equalsIgnoreCase(windowView.getEncryptId())) {

                // 如果是自己或者连麦未开始
                if (myMomoId.equalsIgnoreCase(windowView.getEncryptId()) || windowView.isWaiting()) {
                    // This branch runs only for views of other users, so the inner test reduces to
                    // isWaiting(). Waiting views get the id "none" and a grid rectangle but no
                    // onlineUsers entry.
                    rowMainWindowBean.setMomoId(myMomoId.equalsIgnoreCase(windowView.getEncryptId()) ? finalMomoId : "none");
                    // Shifts y up by 0.0532 and scales by 960/564. Slot 0 has top 0.2157, giving
                    // (0.2157 - 0.0532) * 960 / 564 = 156 / 564 ≈ 0.2766. Its height becomes
                    // 0.2125 * 960 / 564 ≈ 0.3617.
                    rowMainWindowBean.setYRatio((float) ((smallPosition.getYRatio() - 0.0532) * 960 / 564));
                    rowMainWindowBean.setXRatio(smallPosition.getXRatio());
                    rowMainWindowBean.setWRatio(smallPosition.getWRatio());
                    rowMainWindowBean.setHRatio(smallPosition.getHRatio() * 960 / 564f);
                } else {
                    // For a streaming guest, the speakers entry gets only the id. The rectangle
                    // and display mode 1 go into a separate onlineUsers entry.
                    rowMainWindowBean.setMomoId(windowView.getEncryptId());
                    OnlineMediaPosition.HasBean onlineUserBean2 = new OnlineMediaPosition.HasBean();
                    onlineUserBean2.setMomoId(windowView.getEncryptId());
                    onlineUserBean2.setYRatio((float) ((smallPosition.getYRatio() - 0.0532) * 960 / 564));
                    onlineUserBean2.setXRatio(smallPosition.getXRatio());
                    onlineUserBean2.setWRatio(smallPosition.getWRatio());
                    onlineUserBean2.setHRatio(smallPosition.getHRatio() * 960 / 564f);

                    // 判断一下如果宽度超出边框了，按最大边界走
                    if (smallPosition.getXRatio() + smallPosition.getWRatio() > 1) {
                        onlineUserBean2.setWRatio(1 - smallPosition.getXRatio());
                    }

                    onlineUserBean2.setDisplayMode(1);
                    onlineUserBeans.add(onlineUserBean2);
                }
            }
            // The own window still adds an entry here, but one with no id or rectangle set.
            speakers.add(rowMainWindowBean);
        }
        caMainMediaPosition.setOnlineUsers(onlineUserBeans);
        OnlineMediaPosition.InfoBean infoBean = new OnlineMediaPosition.InfoBean();
        if (appendTimestamp) {
            // Whole seconds since the epoch; with appendTimestamp false, no timestamp is set.
            infoBean.setTimestamp(System.currentTimeMillis() / 1000);
        }
        infoBean.setOrientation(6);
        infoBean.setSpeakers(speakers);
        OnlineMediaPosition.InfoBean.VerBean verBean = new OnlineMediaPosition.InfoBean.VerBean();
        verBean.setPatch(OnlineMediaPosition.VERSION_PATCH);
        verBean.setMajor(OnlineMediaPosition.VERSION_MAJOR);
        verBean.setBuild(OnlineMediaPosition.VERSION_BUILD);
        verBean.setMinor(OnlineMediaPosition.VERSION_MINOR);
        verBean.setRevision(OnlineMediaPosition.VERSION_REVISION);
        infoBean.setVersion(verBean);
        caMainMediaPosition.setInfo(infoBean);

        String json = JsonHelper.toJsonWithFilter(caMainMediaPosition, filter);
        Log4Android.log("friends", "getSei : " + json);
        return json;
    }

    /**
     * Same flow as buildSeiJson, with three differences: the canvas size comes from the caller,
     * grid ratios are used without the 960/564 rescaling, and the own stream fills the whole
     * canvas.
     */
    public static String buildSeiJsonWithCanvas(String myMomoId, int width, int height, List<FriendsConnectWindowView> windowViews, boolean appendTimestamp) {
        String finalMomoId = myMomoId;
        PropertyPreFilter filter = new PropertyPreFilter() {
            @Override
            public boolean apply(JSONSerializer serializer, Object object, String name) {
                if (object.getClass() == OnlineMediaPosition.HasBean.class) {
                    if (KEY_ALPHA.equals(name) || KEY_VO.equals(name) || KEY_MU.equals(name)) {
                        return false;
                    }
                }
                return true;
            }
        };
        OnlineMediaPosition caMainMediaPosition = new OnlineMediaPosition();
        caMainMediaPosition.setMediaId(finalMomoId);
        // This early return comes before the canvas is attached, so here the JSON has only the
        // media id.
        if (windowViews == null || windowViews.size() <= 1) {
            return JsonHelper.toJsonWithFilter(caMainMediaPosition, filter);
        }
        List<OnlineMediaPosition.HasBean> onlineUserBeans = new ArrayList<>();
        List<OnlineMediaPosition.HasBean> speakers = new ArrayList<>();
        OnlineMediaPosition.HasBean mainWindowBean = new OnlineMediaPosition.HasBean();
        OnlineMediaPosition.HasBean onlineUserBean = new OnlineMediaPosition.HasBean();
        onlineUserBean.setMomoId(finalMomoId);
        onlineUserBean.setYRatio(0);
        onlineUserBean.setXRatio(0);
        onlineUserBean.setWRatio(1f);
        onlineUserBean.setHRatio(1f);
        onlineUserBean.setDisplayMode(0);
        onlineUserBeans.add(onlineUserBean);
        OnlineMediaPosition.CanvasBean canvasBean = new OnlineMediaPosition.CanvasBean();
        List<Integer> clearList = new ArrayList<>();
        clearList.add(0);
        clearList.add(0);
        clearList.add(0);
        canvasBean.setColors(clearList);
        canvasBean.setWidth(width);
        canvasBean.setHeight(height);
        caMainMediaPosition.setCanvas(canvasBean);
        mainWindowBean.setMomoId(finalMomoId);
        mainWindowBean.setYRatio(0.0532f);
        mainWindowBean.setXRatio(0.0228f);
        mainWindowBean.setWRatio(0.2614f);
        mainWindowBean.setHRatio(0.1469f);
        speakers.add(mainWindowBean);
        for (FriendsConnectWindowView windowView : windowViews) {
            int currentViewIndex = windowView.getCurrentIndex();
            OnlineMediaPosition.HasBean rowMainWindowBean = new OnlineMediaPosition.HasBean();
            WindowRatioPosition position = getWindowRatioPosition(currentViewIndex - 1);
            WindowRatioPosition smallPosition = new WindowRatioPosition(position.getXRatio(), position.getYRatio(), position.getWRatio(), position.getHRatio());
            // 自己的窗口只占位，不填内容
            if (!myMomoId.equalsIgnoreCase(windowView.getEncryptId())) {
                // 如果是自己或者连麦未开始
                if (myMomoId.equalsIgnoreCase(windowView.getEncryptId()) || windowView.isWaiting()) {
                    rowMainWindowBean.setMomoId(myMomoId.equalsIgnoreCase(windowView.getEncryptId()) ? finalMomoId : "none");
                    // The rectangle is copied unscaled; slot 0 keeps y 0.2157 and h 0.2125.
                    rowMainWindowBean.setYRatio(smallPosition.getYRatio());
                    rowMainWindowBean.setXRatio(smallPosition.getXRatio());
                    rowMainWindowBean.setWRatio(smallPosition.getWRatio());
                    rowMainWindowBean.setHRatio(smallPosition.getHRatio());
                } else {
                    rowMainWindowBean.setMomoId(windowView.getEncryptId());
                    OnlineMediaPosition.HasBean onlineUserBean2 = new OnlineMediaPosition.HasBean();
                    onlineUserBean2.setMomoId(windowView.getEncryptId());
                    onlineUserBean2.setYRatio(smallPosition.getYRatio());
                    onlineUserBean2.setXRatio(smallPosition.getXRatio());
                    onlineUserBean2.setWRatio(smallPosition.getWRatio());
                    onlineUserBean2.setHRatio(smallPosition.getHRatio());

                    // 判断一下如果宽度超出边框了，按最大边界走
                    if (smallPosition.getXRatio() + smallPosition.getWRatio() > 1) {
                        onlineUserBean2.setWRatio(1 - smallPosition.getXRatio());
                    }

                    onlineUserBean2.setDisplayMode(1);
                    onlineUserBeans.add(onlineUserBean2);
                }
            }
            speakers.add(rowMainWindowBean);
        }
        caMainMediaPosition.setOnlineUsers(onlineUserBeans);
        OnlineMediaPosition.InfoBean infoBean = new OnlineMediaPosition.InfoBean();
        if (appendTimestamp) {
            infoBean.setTimestamp(System.currentTimeMillis() / 1000);
        }
        infoBean.setOrientation(6);
        infoBean.setSpeakers(speakers);
        OnlineMediaPosition.InfoBean.VerBean verBean = new OnlineMediaPosition.InfoBean.VerBean();
        verBean.setPatch(OnlineMediaPosition.VERSION_PATCH);
        verBean.setMajor(OnlineMediaPosition.VERSION_MAJOR);
        verBean.setBuild(OnlineMediaPosition.VERSION_BUILD);
        verBean.setMinor(OnlineMediaPosition.VERSION_MINOR);
        verBean.setRevision(OnlineMediaPosition.VERSION_REVISION);
        infoBean.setVersion(verBean);
        caMainMediaPosition.setInfo(infoBean);

        String json = JsonHelper.toJsonWithFilter(caMainMediaPosition, filter);
        Log4Android.log("friends", "getSei : " + json);
        return json;
    }


    /**
     * Carries only the media id and an empty info. It is serialized with JsonHelper.toJson, so the
     * alpha/vo/mu filter does not apply.
     */
    public static String buildEmptySei(String momoId, long timestamp) {
        OnlineMediaPosition caMainMediaPosition = new OnlineMediaPosition();
        caMainMediaPosition.setMediaId(momoId);
        caMainMediaPosition.setInfo(new OnlineMediaPosition.InfoBean());
        return JsonHelper.toJson(caMainMediaPosition);
    }

    /**
     * Returns false if liveData, its link model or the friend config is null. Otherwise it returns
     * true only when online_type is exactly 1.
     */
    public static boolean isOnlineFriendsMode(LiveData liveData) {
        if (liveData != null
                && liveData.getProfileLinkModel() != null
                && liveData.getProfileLinkModel().getMakeFriendConfig() != null) {
            ChooseModel.DataBean.ModeConfigBean config = liveData.getProfileLinkModel().getMakeFriendConfig();
            return config.getOnline_type() == 1;
        }
        return false;
    }
}
