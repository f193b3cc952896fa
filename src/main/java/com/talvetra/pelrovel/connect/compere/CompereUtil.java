/*
 * Builds and reads OnlineMediaPosition beans, which describe which users appear on a shared canvas
 * and at what ratio rectangle. The readers look only at the user list inside the info block,
 * treating index 0 as the master and index 1 as the compere. A user counts as full-screen only
 * when its ratios are exactly 0, 0, 1, 1. createPosition builds one of two layouts: the caller
 * full-screen with the friend at a given ratio, or the friend full-screen with the caller at a
 * given ratio. A change between two beans is detected by comparing their info timestamps.
 */
package com.talvetra.pelrovel.connect.compere;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.talvetra.pelrovel.connect.bean.OnlineMediaPosition;
import com.talvetra.pelrovel.connect.bean.OnlineMediaPosition.CanvasBean;
import com.talvetra.pelrovel.connect.bean.OnlineMediaPosition.HasBean;
import com.talvetra.pelrovel.connect.bean.OnlineMediaPosition.InfoBean;
import com.talvetra.pelrovel.connect.bean.WindowRatioPosition;
import com.talvetra.pelrovel.connect.utils.ConnectUtil;
import com.talvetra.pelrovel.foundation.util.JsonHelper;

import java.util.ArrayList;
import java.util.List;

public class CompereUtil {

    public static final int DEFAULT_VERSION = 1;
    public static final int DELAY_MS = 2000;
    public static final String COMPERE_TAG = "compere...";
    public static final int TIMEOUT_MS = 5000;
    public static final int MAX_DURATION_MS = 5940000;

    /**
     * False when the info block or its user list is missing or empty; otherwise true when the
     * first user's ratios are anything but the full canvas.
     */
    public static boolean isFirstBeanPartial(OnlineMediaPosition bean) {
        return bean.getInfo() != null && bean.getInfo().getOnlineUsers() != null && bean.getInfo().getOnlineUsers().size() > 0 && !isFullCanvas(bean.getInfo().getOnlineUsers().get(0));
    }

    /**
     * Requires at least two users in the info list, which also guarantees the first one is
     * non-null before isFullCanvas reads it.
     */
    public static boolean isFirstFullWithSecond(OnlineMediaPosition bean) {
        return getSecondBean(bean) != null && isFullCanvas(getFirstBean(bean));
    }


    public static HasBean getSecondBean(OnlineMediaPosition bean) {
        if (bean.getInfo() != null && bean.getInfo().getOnlineUsers() != null && bean.getInfo().getOnlineUsers().size() > 1) {
            return bean.getInfo().getOnlineUsers().get(1);
        }
        return null;
    }


    public static String getSecondBeanId(OnlineMediaPosition bean) {
        HasBean secondBean = getSecondBean(bean);
        if (secondBean != null) {
            return secondBean.getMomoId();
        }
        return null;
    }

    /**
     * The comparisons are exact, so a ratio that is off by any amount counts as partial; a null
     * bean throws.
     */
    public static boolean isFullCanvas(HasBean bean) {
        return bean.getXRatio() == 0 && bean.getYRatio() == 0
                && bean.getWRatio() == 1 && bean.getHRatio() == 1;
    }

    public static WindowRatioPosition getDefaultWindowPosition(boolean isPartialCanvas) {
        if (isPartialCanvas) {
            return ConnectUtil.getSmallWindowPosition();
        } else {
            return ConnectUtil.getFullWindowPosition();
        }
    }

    public static HasBean getFirstBean(OnlineMediaPosition bean) {
        if (bean.getInfo() != null && bean.getInfo().getOnlineUsers() != null && bean.getInfo().getOnlineUsers().size() > 0) {
            return bean.getInfo().getOnlineUsers().get(0);
        }
        return null;
    }

    /**
     * The value compared is the info timestamp, and a missing info block counts as 0. New 100
     * against old 100 gives false, and new 100 against old 0 gives true. Both 0 gives false, so
     * two beans without timestamps never differ. A null oldBean always counts as different.
     */
    public static boolean isDifferentInfoId(OnlineMediaPosition newBean, OnlineMediaPosition oldBean) {
        if (oldBean != null) {
            InfoBean newInfo = newBean.getInfo();
            InfoBean oldInfo = oldBean.getInfo();
            long newId = newInfo != null ? newInfo.getTimestamp() : 0;
            long oldId = oldInfo != null ? oldInfo.getTimestamp() : 0;
            return (newId > 0 || oldId > 0) && newId != oldId;
        }
        return true;
    }

    @NonNull
    public static OnlineMediaPosition createPosition(boolean isInit, String myId, String friendId,
                                                     int canvasWidth, int canvasHeight,
                                                     WindowRatioPosition myPosition, WindowRatioPosition friendPosition,
                                                     long fetchCanvasDurationMs, boolean emptyTimestamp) {
        // isInit picks the layout where the caller fills the canvas and the friend sits at
        // friendPosition. Otherwise the friend fills the canvas and the caller sits at myPosition,
        // which must then be non-null.
        if (isInit) {
            return buildFullCanvasPosition(myId, friendId, canvasWidth, canvasHeight, friendPosition, fetchCanvasDurationMs, emptyTimestamp);
        } else {
            return buildRatioPosition(myId, friendId, canvasWidth, canvasHeight, myPosition, fetchCanvasDurationMs, emptyTimestamp);
        }
    }

    /**
     * 自己满屏，对方按给定比例显示
     */
    private static OnlineMediaPosition buildFullCanvasPosition(String myId, String friendId, int width, int height,
                                                               WindowRatioPosition friendPosition, long fetchCanvasDurationMs, boolean emptyTimestamp) {
        OnlineMediaPosition bean = new OnlineMediaPosition();
        bean.setMomoId(myId);

        List<HasBean> onlineUsers = new ArrayList<>();
        bean.setOnlineUsers(onlineUsers);
        HasBean myBean = new HasBean();
        myBean.setMomoId(myId);
        myBean.setXRatio(0);
        myBean.setYRatio(0);
        myBean.setWRatio(1);
        myBean.setHRatio(1);
        myBean.setDisplayMode(0);
        onlineUsers.add(myBean);

        CanvasBean canvas = new CanvasBean();
        List<Integer> colors = new ArrayList<>();
        colors.add(0);
        colors.add(0);
        colors.add(0);
        canvas.setColors(colors);
        canvas.setWidth(width);
        canvas.setHeight(height);
        bean.setCanvas(canvas);

        InfoBean info = new InfoBean();
        bean.setInfo(info);
        info.setOrientation(4);
        // When the flag is set, the timestamp is the current time in whole seconds; otherwise it
        // keeps the bean's default.
        if (emptyTimestamp) {
            info.setTimestamp(System.currentTimeMillis() / 1000);
        }

        // The info user list, version and duration are filled in only when a friend is present.
        // With no friend, getFirstBean and the other readers in this class find no users in this
        // bean.
        if (!TextUtils.isEmpty(friendId) && friendPosition != null) {
            HasBean friendBean = new HasBean();
            friendBean.setMomoId(friendId);
            friendBean.setXRatio(friendPosition.getXRatio());
            friendBean.setYRatio(friendPosition.getYRatio());
            friendBean.setWRatio(friendPosition.getWRatio());
            friendBean.setHRatio(friendPosition.getHRatio());
            friendBean.setDisplayMode(1);
            onlineUsers.add(friendBean);

            if (fetchCanvasDurationMs > 0) {
                info.setDuration(fetchCanvasDurationMs);
            }
            List<HasBean> list = new ArrayList<>();
            info.setOnlineUsers(list);
            InfoBean.VerBean ver = new InfoBean.VerBean();
            info.setVersion(ver);
            ver.setPatch(OnlineMediaPosition.VERSION_PATCH);
            ver.setMajor(OnlineMediaPosition.VERSION_MAJOR);
            ver.setBuild(OnlineMediaPosition.VERSION_BUILD);
            ver.setMinor(OnlineMediaPosition.VERSION_MINOR);
            ver.setRevision(OnlineMediaPosition.VERSION_REVISION);
            // Both lists hold the same HasBean objects, so a later change to one entry shows in
            // both lists.
            list.add(myBean);
            list.add(friendBean);
        }
        return bean;
    }

    private static OnlineMediaPosition buildRatioPosition(String myId, String friendId, int width, int height,
                                                          WindowRatioPosition myPosition, long fetchCanvasDurationMs, boolean emptyTimestamp) {
        OnlineMediaPosition bean = new OnlineMediaPosition();
        bean.setMomoId(myId);

        List<HasBean> onlineUsers = new ArrayList<>();
        bean.setOnlineUsers(onlineUsers);
        HasBean myBean = new HasBean();
        myBean.setMomoId(myId);
        // myPosition is read here without a null check.
        myBean.setXRatio(myPosition.getXRatio());
        myBean.setYRatio(myPosition.getYRatio());
        myBean.setWRatio(myPosition.getWRatio());
        myBean.setHRatio(myPosition.getHRatio());
        myBean.setDisplayMode(0);

        CanvasBean canvas = new CanvasBean();
        List<Integer> colors = new ArrayList<>();
        colors.add(0);
        colors.add(0);
        colors.add(0);
        canvas.setColors(colors);
        canvas.setWidth(width);
        canvas.setHeight(height);
        bean.setCanvas(canvas);

        InfoBean info = new InfoBean();
        info.setOrientation(4);
        if (emptyTimestamp) {
            info.setTimestamp(System.currentTimeMillis() / 1000);
        }
        InfoBean.VerBean ver = new InfoBean.VerBean();
        ver.setPatch(OnlineMediaPosition.VERSION_PATCH);
        ver.setMajor(OnlineMediaPosition.VERSION_MAJOR);
        ver.setBuild(OnlineMediaPosition.VERSION_BUILD);
        ver.setMinor(OnlineMediaPosition.VERSION_MINOR);
        ver.setRevision(OnlineMediaPosition.VERSION_REVISION);
        info.setVersion(ver);
        bean.setInfo(info);

        // Unlike the full-canvas build, the info list is always set here. With no friend it holds
        // only the caller, and the top-level onlineUsers stays empty.
        List<OnlineMediaPosition.HasBean> list = new ArrayList<>();
        info.setOnlineUsers(list);
        if (TextUtils.isEmpty(friendId)) {
            list.add(myBean);
            return bean;
        }

        if (fetchCanvasDurationMs > 0) {
            info.setDuration(fetchCanvasDurationMs);
        }
        HasBean friendBean = new HasBean();
        friendBean.setMomoId(friendId);
        friendBean.setXRatio(0);
        friendBean.setYRatio(0);
        friendBean.setWRatio(1);
        friendBean.setHRatio(1);
        friendBean.setDisplayMode(0);
        // The top-level list puts the full-screen friend first and the caller second with display
        // mode 1, while the info list below keeps the caller first. The readers here use the info
        // order, so isFirstBeanPartial holds unless myPosition is itself the full canvas.
        onlineUsers.add(friendBean);

        myBean.setDisplayMode(1);
        onlineUsers.add(myBean);

        list.add(myBean);
        list.add(friendBean);
        return bean;
    }

    /**
     * Changes and returns the same bean; when there is no info block, nothing is changed. A
     * requested timestamp is in seconds.
     */
    public static OnlineMediaPosition updateTimestamp(@NonNull OnlineMediaPosition bean, long duration, boolean hasTimestamp) {
        if (bean.getInfo() != null) {
            bean.getInfo().setDuration(duration);
            if (hasTimestamp) {
                bean.getInfo().setTimestamp(System.currentTimeMillis() / 1000);
            }
        }
        return bean;
    }

    /** The master (the anchor) is always the first user of the position. */
    public static HasBean getMaster(OnlineMediaPosition bean) {
        return bean == null ? null : getFirstBean(bean);
    }

    /** The guest on the compere seat is the second user. */
    public static HasBean getCompere(OnlineMediaPosition bean) {
        return bean == null ? null : getSecondBean(bean);
    }

    /**
     * Null when the bean is null or has fewer than two info users.
     */
    public static String getCompereEncryptId(OnlineMediaPosition bean) {
        HasBean compere = getCompere(bean);
        return compere != null ? compere.getEncryptId() : null;
    }

    /** The master fills the canvas (the guest, if any, sits in a small window). */
    public static boolean isMasterLayout(OnlineMediaPosition bean) {
        HasBean master = getMaster(bean);
        return master != null && isFullCanvas(master);
    }

    /** The guest fills the canvas and the master sits in a small window. */
    public static boolean isCompereLayout(OnlineMediaPosition bean) {
        return bean != null && isFirstBeanPartial(bean);
    }

    /**
     * A null new bean is never a change; a null old bean always is.
     */
    public static boolean isChanged(OnlineMediaPosition newBean, OnlineMediaPosition oldBean) {
        return newBean != null && isDifferentInfoId(newBean, oldBean);
    }

    /** A seat with neither a momo id nor an encrypt id holds nobody. */
    public static boolean isEmpty(HasBean bean) {
        return bean == null || (TextUtils.isEmpty(bean.getMomoId()) && TextUtils.isEmpty(bean.getEncryptId()));
    }

    /**
     * The bean itself must be non-null; only the info user list is checked, not the top-level
     * list.
     */
    public static boolean isEmpty(OnlineMediaPosition bean) {
        return bean.getInfo() == null || bean.getInfo().getOnlineUsers() == null || bean.getInfo().getOnlineUsers().size() == 0;
    }

    /**
     * Serializes a bean with only the momo id set; every other field keeps its default.
     */
    public static String buildJson(String myId) {
        OnlineMediaPosition positionBean = new OnlineMediaPosition();
        positionBean.setMomoId(myId);
        return JsonHelper.toJson(positionBean);
    }

    private static boolean isStatusTwo(int status) {
        return status == 2;
    }

}
