/*
 * Builds position JSON for the contribution window with Gson, and picks that window's ratio
 * position. buildPostPositionJson puts one window and the contributor's details into the info's
 * post bean, leaving the host list empty. getPostWindowPosition uses the z1 (small) or z2
 * (enlarged) entry from IndexConfigs when present, otherwise built-in defaults. The empty variant
 * sends only the media id, an empty host list and an empty info bean.
 */
package com.talvetra.pelrovel.connect.utils;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.talvetra.pelrovel.api.beans.IndexConfig;
import com.talvetra.pelrovel.config.IndexConfigs;
import com.talvetra.pelrovel.connect.bean.ContributionInfoEntity;
import com.talvetra.pelrovel.connect.bean.OnlineMediaPosition;
import com.talvetra.pelrovel.connect.bean.WindowRatioPosition;

import java.util.ArrayList;
import java.util.List;

/**
 * <b>包名：</b>com.talvetra.pelrovel.connect.utils<br>
 * <b>类名：</b>ContributionUtil<br>
 */
public class ContributionUtil {

    /**
     * The post type is 1 for the small window; buildPostPositionJson uses POST_TYPE_NORMAL + 1,
     * which is 2, for the enlarged one.
     */
    public static final int POST_TYPE_NORMAL = 1;

    /**
     * The default small (z1) window sits at 60% across and about 54% down, and is about 37% of the
     * width and height.
     */
    public static final double Z1_X = 0.6d;
    public static final double Z1_Y = 0.5367d;
    public static final double Z1_WIDTH = 0.3733d;
    public static final double Z1_HEIGHT = 0.3733d;

    /**
     * The default enlarged (z2) window sits at 12% across and about 12% down, and is 76% wide and
     * about 75% high.
     */
    public static final double Z2_X = 0.12d;
    public static final double Z2_Y = 0.123d;
    public static final double Z2_WIDTH = 0.76d;
    public static final double Z2_HEIGHT = 0.754d;

    public static String createEmptyPositionJson(String mediaId) {
        OnlineMediaPosition mediaPosition = new OnlineMediaPosition();
        mediaPosition.setMediaId(mediaId);
        mediaPosition.setHosts(new ArrayList<OnlineMediaPosition.HasBean>());
        OnlineMediaPosition.InfoBean infoBean = new OnlineMediaPosition.InfoBean();
        mediaPosition.setInfo(infoBean);
        // A default Gson omits null fields, so a null media id is simply left out of the output.
        Gson gson = new Gson();
        return gson.toJson(mediaPosition);
    }

    /**
     * Returns an empty string for an empty media id or momoId, or a null position. Otherwise the
     * window goes into post items, not hosts. extra's id, avatar, score and name are copied into
     * the post bean's url, subtitle, icon and title, in that order. A null extra leaves those
     * fields unset.
     */
    public static String buildPostPositionJson(String mediaId, boolean isType2, String momoId, @NonNull WindowRatioPosition position, @NonNull ContributionInfoEntity extra) {
        if (TextUtils.isEmpty(mediaId) || TextUtils.isEmpty(momoId) || position == null) {
            return "";
        }
        OnlineMediaPosition mediaPosition = new OnlineMediaPosition();
        mediaPosition.setMediaId(mediaId);
        mediaPosition.setHosts(new ArrayList<OnlineMediaPosition.HasBean>());
        OnlineMediaPosition.InfoBean infoBean = new OnlineMediaPosition.InfoBean();
        OnlineMediaPosition.InfoBean.PostBean postBean = new OnlineMediaPosition.InfoBean.PostBean();
        List<OnlineMediaPosition.HasBean> items = new ArrayList<>();
        OnlineMediaPosition.HasBean itemBean = new OnlineMediaPosition.HasBean();
        itemBean.setMomoId(momoId);
        itemBean.setXRatio(position.getXRatio());
        itemBean.setYRatio(position.getYRatio());
        itemBean.setWRatio(position.getWRatio());
        itemBean.setHRatio(position.getHRatio());
        items.add(itemBean);
        if (extra != null) {
            postBean.setUrl(extra.getId());
            postBean.setSubtitle(extra.getAvatar());
            postBean.setIcon(extra.getScore());
            postBean.setTitle(extra.getName());
        }
        postBean.setType(isType2 ? POST_TYPE_NORMAL + 1 : POST_TYPE_NORMAL);
        postBean.setItems(items);
        infoBean.setPost(postBean);
        mediaPosition.setInfo(infoBean);
        Gson gson = new Gson();
        return gson.toJson(mediaPosition);
    }

    public static String buildEmptySei(String mediaId) {
        return createEmptyPositionJson(mediaId);
    }

    /** The SEI the anchor sends for the contribution window (see buildPostPositionJson). */
    public static String buildSei(String mediaId, boolean isType2, String windowId, WindowRatioPosition position, ContributionInfoEntity extra) {
        return buildPostPositionJson(mediaId, isType2, windowId, position, extra);
    }

    /** The contributor's window: small (false) or enlarged (true), as getPostWindowPosition gives it. */
    public static WindowRatioPosition getWindowPosition(boolean enlarged) {
        return getPostWindowPosition(enlarged);
    }

    /**
     * The config's doubles are narrowed to float. If the config or its z1/z2 entry is missing, the
     * constants above are used instead.
     */
    public static WindowRatioPosition getPostWindowPosition(boolean isType2) {
        IndexConfig.DataEntity config = IndexConfigs.getInstance().getDataEntity();
        if (isType2) {
            if (config != null) {
                IndexConfig.DataEntity.PublishData data = config.getPost_window_z2();
                if (data != null) {
                    return new WindowRatioPosition((float) data.getOriginx(), (float) data.getOriginy(), (float) data.getSize_wid(), (float) data.getSize_hgt());
                }
            }
            return new WindowRatioPosition((float) Z2_X, (float) Z2_Y, (float) Z2_WIDTH, (float) Z2_HEIGHT);
        }


        if (config != null) {
            IndexConfig.DataEntity.PublishData data = config.getPost_window_z1();
            if (data != null) {
                return new WindowRatioPosition((float) data.getOriginx(), (float) data.getOriginy(), (float) data.getSize_wid(), (float) data.getSize_hgt());
            }
        }
        return new WindowRatioPosition((float) Z1_X, (float) Z1_Y, (float) Z1_WIDTH, (float) Z1_HEIGHT);
    }

}
