/*
 * Builds the layout JSON for single-host publishing, with an optional small interaction window
 * over a full-screen stream. The layout is named "hl" for landscape and "vu" for portrait. The
 * small window's geometry comes from the IndexConfigs data entity when one is loaded, and from the
 * defaults below otherwise. Each builder sets an empty hosts list and puts its rectangles in
 * guests. It labels streams "0" and "1", swapping the labels by isPublisher, and serializes with
 * Gson, not the filtered JsonHelper.
 */
package com.talvetra.pelrovel.connect.utils;

import com.google.gson.Gson;
import com.talvetra.pelrovel.api.beans.IndexConfig;
import com.talvetra.pelrovel.config.IndexConfigs;
import com.talvetra.pelrovel.connect.bean.OnlineMediaPosition;
import com.talvetra.pelrovel.connect.bean.WindowRatioPosition;

import java.util.ArrayList;
import java.util.List;

public class MultiPublishUtil {

    public static final int PUBLISH_MODE_0 = 0;
    public static final int PUBLISH_MODE_1 = 1;
    public static final int PUBLISH_MODE_2 = 2;
    public static final int PUBLISH_MODE_3 = 3;

    public static final String LAYOUT_VERTICAL = "vu";
    public static final String LAYOUT_HORIZONTAL = "hl";

    // vertical layout
    private static final double DEFAULT_V_ORIGIN_X = 0.599432;
    /**
     * Default portrait small window: it spans x 0.599432 to 0.96875 and y 0.696875 to 0.9. The
     * activity variant starts at y 0.554688 and ends near 0.757813.
     */
    private static final double DEFAULT_V_ORIGIN_Y = 0.696875;
    private static final double DEFAULT_V_ORIGIN_Y_ACTIVITY = 0.554688;
    private static final double DEFAULT_V_SIZE_WID = 0.369318;
    private static final double DEFAULT_V_SIZE_HGT = 0.203125;

    // 横屏直播配置

    private static final double DEFAULT_H_ORIGIN_X = 0.734375;
    /**
     * Default landscape small window: it spans x 0.734375 to 0.953125 and y 0.055556 to 0.444444.
     */
    private static final double DEFAULT_H_ORIGIN_Y = 0.055556;
    private static final double DEFAULT_H_SIZE_WID = 0.21875;
    private static final double DEFAULT_H_SIZE_HGT = 0.388888;

    /**
     * When the data entity exists, its landscape entry is returned as is, and the defaults are not
     * merged in.
     */
    public static IndexConfig.DataEntity.PublishData getHorizontalPublishData() {
        IndexConfig.DataEntity dataEntity = IndexConfigs.getInstance().getDataEntity();
        if (dataEntity != null) {
            return dataEntity.getPublish_window_h();
        }
        IndexConfig.DataEntity.PublishData cfg;
        cfg = new IndexConfig.DataEntity.PublishData();
        cfg.setOriginx(DEFAULT_H_ORIGIN_X);
        cfg.setOriginy((float) DEFAULT_H_ORIGIN_Y);
        cfg.setSize_hgt((float) DEFAULT_H_SIZE_HGT);
        cfg.setSize_wid(DEFAULT_H_SIZE_WID);
        return cfg;
    }

    /**
     * Same rule as the landscape getter, plus a separate origin y for use when onlineCount is
     * above zero.
     */
    public static IndexConfig.DataEntity.PublishData getVerticalPublishData() {
        IndexConfig.DataEntity dataEntity = IndexConfigs.getInstance().getDataEntity();
        if (dataEntity != null) {
            return dataEntity.getPublish_window_v();
        }
        IndexConfig.DataEntity.PublishData cfg;
        cfg = new IndexConfig.DataEntity.PublishData();
        cfg.setOriginx((float) DEFAULT_V_ORIGIN_X);
        cfg.setOriginy((float) DEFAULT_V_ORIGIN_Y);
        cfg.setOriginy_activity((float) DEFAULT_V_ORIGIN_Y_ACTIVITY);
        cfg.setSize_hgt(DEFAULT_V_SIZE_HGT);
        cfg.setSize_wid((float) DEFAULT_V_SIZE_WID);
        return cfg;
    }

    // 直播间 横屏直播 合流sei
    public static String buildHorizontalSei(String momoId) {
        // The full-screen window is always labelled "1" and the small window always "0", since
        // isPublisher is passed as false.
        OnlineMediaPosition caMainMediaPosition = new OnlineMediaPosition();
        caMainMediaPosition.setMediaId(momoId);
        caMainMediaPosition.setHosts(new ArrayList());
        OnlineMediaPosition.InfoBean infoBean = new OnlineMediaPosition.InfoBean();
        List<OnlineMediaPosition.HasBean> guests = new ArrayList<>();
        guests.add(buildFullWindowBean(false));
        guests.add(buildHorizontalWindowBean());
        infoBean.setName(LAYOUT_HORIZONTAL);
        infoBean.setGuests(guests);
        caMainMediaPosition.setInfo(infoBean);
        return new Gson().toJson(caMainMediaPosition);
    }

    /**
     * The caller supplies the rectangle. With frontCamera false, no guests list is set and the
     * JSON carries only the id and the layout name.
     */
    public static String buildMultiPublishSei(String especialId, boolean frontCamera, boolean isPublisher, boolean isHorizontal, WindowRatioPosition position) {
        OnlineMediaPosition caMainMediaPosition = new OnlineMediaPosition();
        caMainMediaPosition.setMediaId(especialId);
        caMainMediaPosition.setHosts(new ArrayList());
        OnlineMediaPosition.InfoBean infoBean = new OnlineMediaPosition.InfoBean();

        // guest
        List<OnlineMediaPosition.HasBean> guests = new ArrayList<>();
        if (frontCamera) {
            guests.add(buildFullWindowBean(isPublisher));
            OnlineMediaPosition.HasBean guest = new OnlineMediaPosition.HasBean();
            // With a null position, guests holds only the full-screen window.
            if (position != null) {
                guest.setXRatio(position.getXRatio());
                guest.setYRatio(position.getYRatio());
                guest.setWRatio(position.getWRatio());
                guest.setHRatio(position.getHRatio());
                // The labels are the reverse of buildFullWindowBean's, so the full-screen window
                // and the small window never share a label.
                if (isPublisher) {
                    guest.setMomoId(String.valueOf(1));
                } else {
                    guest.setMomoId(String.valueOf(0));
                }
                guests.add(guest);
            }
            infoBean.setGuests(guests);
        }

        // mode
        infoBean.setName(isHorizontal ? LAYOUT_HORIZONTAL : LAYOUT_VERTICAL);
        caMainMediaPosition.setInfo(infoBean);

        return new Gson().toJson(caMainMediaPosition);
    }

    /**
     * Unlike buildMultiPublishSei, guests is always set and may be empty. With hasInteraction
     * false, the JSON still contains an empty guests array.
     */
    public static String buildVerticalSei(String especialId, boolean hasInteraction, int onlineCount, boolean isPublisher) {
        OnlineMediaPosition caMainMediaPosition = new OnlineMediaPosition();
        caMainMediaPosition.setMediaId(especialId);
        caMainMediaPosition.setHosts(new ArrayList());
        OnlineMediaPosition.InfoBean infoBean = new OnlineMediaPosition.InfoBean();

        // guest
        List<OnlineMediaPosition.HasBean> guests = new ArrayList<>();
        if (hasInteraction) {
            guests.add(buildFullWindowBean(isPublisher));
            guests.add(buildVerticalWindowBean(onlineCount, isPublisher));
        }
        infoBean.setGuests(guests);

        // mode
        infoBean.setName(LAYOUT_VERTICAL);
        caMainMediaPosition.setInfo(infoBean);
        return new Gson().toJson(caMainMediaPosition);
    }

    // 直播全屏窗口
    public static OnlineMediaPosition.HasBean buildFullWindowBean(boolean isPublisher) {
        // Covers the whole frame; the publisher's full-screen stream is labelled "0" and a
        // viewer's is labelled "1".
        OnlineMediaPosition.HasBean fullWindow = new OnlineMediaPosition.HasBean();
        fullWindow.setXRatio(0);
        fullWindow.setYRatio(0);
        fullWindow.setWRatio(1);
        fullWindow.setHRatio(1);
        if (isPublisher) {
            fullWindow.setMomoId(String.valueOf(0));
        } else {
            fullWindow.setMomoId(String.valueOf(1));
        }
        return fullWindow;
    }

    // 横屏直播 连麦小窗口
    public static OnlineMediaPosition.HasBean buildHorizontalWindowBean() {
        // Always labelled "0", the value buildFullWindowBean gives the publisher.
        OnlineMediaPosition.HasBean smallWindow = new OnlineMediaPosition.HasBean();
        IndexConfig.DataEntity.PublishData cfg = getHorizontalPublishData();
        smallWindow.setXRatio((float) cfg.getOriginx());
        smallWindow.setYRatio((float) cfg.getOriginy());
        smallWindow.setWRatio((float) cfg.getSize_wid());
        smallWindow.setHRatio((float) cfg.getSize_hgt());
        smallWindow.setMomoId(String.valueOf(0));
        return smallWindow;
    }

    /**
     * With onlineCount above zero, the window moves to the activity origin. With the defaults,
     * that lifts it from y 0.696875 to 0.554688. The label follows the same swap as
     * buildMultiPublishSei.
     */
    public static OnlineMediaPosition.HasBean buildVerticalWindowBean(int onlineCount, boolean isPublisher) {
        OnlineMediaPosition.HasBean smallWindow = new OnlineMediaPosition.HasBean();
        IndexConfig.DataEntity.PublishData cfg = getVerticalPublishData();
        smallWindow.setXRatio((float) cfg.getOriginx());
        if (onlineCount > 0) {
            smallWindow.setYRatio((float) cfg.getOriginy_activity());
        } else {
            smallWindow.setYRatio((float) cfg.getOriginy());
        }
        smallWindow.setWRatio((float) cfg.getSize_wid());
        smallWindow.setHRatio((float) cfg.getSize_hgt());
        if (isPublisher) {
            smallWindow.setMomoId(String.valueOf(1));
        } else {
            smallWindow.setMomoId(String.valueOf(0));
        }
        return smallWindow;
    }
}
