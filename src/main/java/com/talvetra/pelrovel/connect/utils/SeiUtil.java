/*
 * Classifies the layout that a SEI JSON payload describes as an integer type, and decides whether
 * two parsed payloads describe the same layout. JSON goes through parsePosition into an
 * OnlineMediaPosition. resolveType then checks the host lists, the info lists and finally the info
 * orientation to pick the type. isSeiEquals builds on resolveType: payloads of different types are
 * unequal outright, and payloads of the same type are compared either through
 * ConnectUtil.isSamePosition or by info timestamp plus an order-insensitive guest comparison.
 * buildEmptyPosition goes the other way and produces JSON. Every method is static and no state is
 * kept between calls.
 */
package com.talvetra.pelrovel.connect.utils;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.talvetra.pelrovel.connect.bean.OnlineMediaPosition;
import com.talvetra.pelrovel.foundation.util.JsonHelper;

import java.util.ArrayList;
import java.util.List;

public class SeiUtil {

    /**
     * 无法识别出类型
     */
    public static final int TYPE_NONE = 0;
    /**
     * 顶层 hosts 列表非空
     */
    public static final int TYPE_LIST = 2;
    /**
     * info 中的 guests 列表非空
     */
    public static final int TYPE_INFO_LIST = 4;
    /**
     * info 中 post 的列表非空
     */
    public static final int TYPE_POST = 6;
    /**
     * info 中 hostcon 的列表非空
     */
    public static final int TYPE_HOSTCON = 7;
    /**
     * orientation 为 6、2，或未设置但 speakers 非空
     */
    public static final int TYPE_10 = 10;
    // 以下类型直接取自 info 的 orientation 值
    public static final int TYPE_8 = 8;
    /**
     * Each of these constants is returned only when the orientation equals it exactly, and only
     * after every list-based check has failed.
     */
    public static final int TYPE_11 = 11;
    public static final int TYPE_12 = 12;
    public static final int TYPE_5 = 5;
    public static final int TYPE_99 = 99;
    public static final int TYPE_100 = 100;
    public static final int TYPE_101 = 101;
    public static final int TYPE_102 = 102;
    public static final int TYPE_103 = 103;
    public static final int TYPE_104 = 104;
    public static final int TYPE_300 = 300;

    /**
     * A null or empty string returns TYPE_NONE without parsing. Malformed JSON parses to null,
     * which resolveType also maps to TYPE_NONE, so callers cannot tell bad input from an
     * unrecognised layout.
     */
    public static int getTypeFromJson(String json) {
        if (TextUtils.isEmpty(json)) {
            return TYPE_NONE;
        }
        OnlineMediaPosition position = parsePosition(json);
        return resolveType(position);
    }

    @Nullable
    public static OnlineMediaPosition parsePosition(String json) {
        // Any exception from JsonHelper, including one caused by malformed JSON, is swallowed and
        // reported as null, so every caller must handle a null result.
        try {
            return JsonHelper.fromJson(json, OnlineMediaPosition.class);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Checks run in a fixed priority: top-level hosts, then info guests, then the hostcon list,
     * then post items, then the orientation value. The first match wins, so a position with both
     * hosts and guests reports TYPE_LIST.
     */
    // The names the audience controllers use.

    public static OnlineMediaPosition parseSei(String json) {
        // parseSei and getSeiType only delegate, so they behave exactly like parsePosition and
        // resolveType.
        return parsePosition(json);
    }

    public static int getSeiType(OnlineMediaPosition position) {
        return resolveType(position);
    }

    /** The link mode the SEI's info names (0 without info). */
    public static int getLinkMode(OnlineMediaPosition position) {
        // A null position and a position without info both give 0, so 0 cannot be told apart from
        // an explicit link mode of 0.
        return position == null || position.getInfo() == null ? 0 : position.getInfo().getLinkMode();
    }

    /**
     * Two SEI give the same layout: the same type, and either the same media id and hosts, or
     * (for info layouts) the same info timestamp and guests.
     */
    public static boolean isSeiEquals(OnlineMediaPosition oldPos, OnlineMediaPosition newPos) {
        // Two null positions are also unequal. Types are compared first: a payload with hosts
        // (TYPE_LIST) against one with only guests (TYPE_INFO_LIST) returns false without
        // inspecting any content.
        if (oldPos == null || newPos == null || resolveType(oldPos) != resolveType(newPos)) {
            return false;
        }
        // If either side lacks info, the info-based checks below cannot run, so the decision falls
        // back to ConnectUtil.isSamePosition.
        if (oldPos.getInfo() == null || newPos.getInfo() == null) {
            return ConnectUtil.isSamePosition(oldPos, newPos);
        }
        // With info on both sides, the timestamps must match and the guest lists must hold the
        // same beans, in any order.
        return isSameInfoType(oldPos, newPos) && isSameInfoList(oldPos, newPos);
    }

    /**
     * isSameSei, isPositionEquals and isSamePosition are aliases that all give the same answer as
     * isSeiEquals.
     */
    public static boolean isSameSei(OnlineMediaPosition oldPos, OnlineMediaPosition newPos) {
        return isSeiEquals(oldPos, newPos);
    }

    public static boolean isPositionEquals(OnlineMediaPosition oldPos, OnlineMediaPosition newPos) {
        return isSeiEquals(oldPos, newPos);
    }

    public static boolean isSamePosition(OnlineMediaPosition oldPos, OnlineMediaPosition newPos) {
        return isSeiEquals(oldPos, newPos);
    }

    public static int resolveType(OnlineMediaPosition position) {
        // type starts at TYPE_NONE, and every successful check returns at once, so only the first
        // match counts.
        int type = TYPE_NONE;
        if (position == null) {
            return type;
        }
        List<OnlineMediaPosition.HasBean> hosts = position.getHosts();
        // An empty hosts list falls through just like a null one, so only a list with at least one
        // entry selects TYPE_LIST.
        if (hosts != null && hosts.size() > 0) {
            type = TYPE_LIST;
            return type;
        }
        OnlineMediaPosition.InfoBean info = position.getInfo();
        // Without hosts and without info there is nothing left to inspect, so the result is
        // TYPE_NONE.
        if (info == null) {
            return type;
        }
        List<OnlineMediaPosition.HasBean> guests = info.getGuests();
        if (guests != null && guests.size() > 0) {
            type = TYPE_INFO_LIST;
            return type;
        }
        OnlineMediaPosition.InfoBean.HostconBean hostConfig = info.getHostConfig();
        OnlineMediaPosition.InfoBean.PostBean post = info.getPost();
        if (hostConfig != null) {
            List<OnlineMediaPosition.HasBean> hostList = hostConfig.getHostList();
            if (hostList != null && hostList.size() > 0) {
                type = TYPE_HOSTCON;
                return type;
            }
        }
        if (post != null) {
            List<OnlineMediaPosition.HasBean> items = post.getItems();
            if (items != null && items.size() > 0) {
                type = TYPE_POST;
                return type;
            }
        }

        // Each orientation constant maps to itself, for example orientation 11 gives TYPE_11. The
        // values are distinct, so the order of these checks does not change the result.
        if (info.getOrientation() == TYPE_5) {
            type = TYPE_5;
            return type;
        }

        if (info.getOrientation() == TYPE_99) {
            type = TYPE_99;
            return type;
        }

        if (info.getOrientation() == TYPE_103) {
            type = TYPE_103;
            return type;
        }

        if (info.getOrientation() == TYPE_100) {
            type = TYPE_100;
            return type;
        }

        if (info.getOrientation() == TYPE_8) {
            type = TYPE_8;
            return type;
        }

        if (info.getOrientation() == TYPE_11) {
            type = TYPE_11;
            return type;
        }

        if (info.getOrientation() == TYPE_101) {
            type = TYPE_101;
            return type;
        }

        if (info.getOrientation() == TYPE_102) {
            type = TYPE_102;
            return type;
        }

        if (info.getOrientation() == TYPE_104) {
            type = TYPE_104;
            return type;
        }

        if (info.getOrientation() == TYPE_12) {
            type = TYPE_12;
            return type;
        }
        if (info.getOrientation() == TYPE_300) {
            type = TYPE_300;
            return type;
        }


        // Orientation 6 or 2 sets TYPE_10 and then reaches the final return. An orientation of
        // zero or below gives TYPE_10 only when speakers is non-empty. Any other unmatched value,
        // such as 7, stays TYPE_NONE.
        if (info.getOrientation() == 6 || info.getOrientation() == 2) {
            // orientation 为 6 或 2 时按 TYPE_10 处理
            type = TYPE_10;
        } else if (info.getOrientation() <= 0) {
            List<OnlineMediaPosition.HasBean> speakers = info.getSpeakers();
            if (speakers != null && !speakers.isEmpty()) {
                type = TYPE_10;
                return type;
            }
        }
        return type;
    }

    /**
     * A null or empty id throws IllegalArgumentException. The hosts list is set to an empty list
     * rather than left null, and the info bean is a fresh default instance.
     */
    public static String buildEmptyPosition(String authorAgoraId) {
        if (TextUtils.isEmpty(authorAgoraId)) {
            throw new IllegalArgumentException("invalidate params : authorAgoraId is null");
        }
        OnlineMediaPosition position = new OnlineMediaPosition();
        position.setMediaId(authorAgoraId);
        position.setHosts(new ArrayList<OnlineMediaPosition.HasBean>());
        OnlineMediaPosition.InfoBean infoBean = new OnlineMediaPosition.InfoBean();
        position.setInfo(infoBean);
        return JsonHelper.toJson(position);
    }

    /**
     * True whenever info.version.major differs from OnlineMediaPosition.VERSION_MAJOR, whether
     * higher or lower. A missing position, info or version counts as unchanged.
     */
    public static boolean hasVersionChanged(@NonNull OnlineMediaPosition position) {
        if (position == null) {
            return false;
        }
        OnlineMediaPosition.InfoBean info = position.getInfo();
        if (info == null) {
            return false;
        }
        OnlineMediaPosition.InfoBean.VerBean version = info.getVersion();
        if (version == null) {
            return false;
        }
        int newVersion = version.getMajor();
        int oldVersion = OnlineMediaPosition.VERSION_MAJOR;
        if (newVersion != oldVersion) {
            return true;
        }
        return false;
    }

    /**
     * This returns false whenever either info is missing, even when both are missing, so two
     * positions without info never count as equal here.
     */
    public static boolean isSameInfoList(OnlineMediaPosition oldPos, OnlineMediaPosition newPos) {
        if (oldPos.getInfo() == null || newPos.getInfo() == null) {
            return false;
        }
        List<OnlineMediaPosition.HasBean> oldList = oldPos.getInfo().getGuests();
        List<OnlineMediaPosition.HasBean> newList = newPos.getInfo().getGuests();
        return isSameBeanList(oldList, newList);
    }

    /**
     * Only the info timestamps are compared; the name suggests a type, but no type field is read.
     */
    public static boolean isSameInfoType(OnlineMediaPosition oldPos, OnlineMediaPosition newPos) {
        if (oldPos.getInfo() == null || newPos.getInfo() == null) {
            return false;
        }
        return oldPos.getInfo().getTimestamp() == newPos.getInfo().getTimestamp();
    }

    /**
     * This performs the same timestamp comparison as isSameInfoType.
     */
    public static boolean isSameInfoMode(OnlineMediaPosition oldPos, OnlineMediaPosition newPos) {
        if (oldPos.getInfo() == null || newPos.getInfo() == null) {
            return false;
        }
        return oldPos.getInfo().getTimestamp() == newPos.getInfo().getTimestamp();
    }

    /**
     * Two null lists match, and a single null list does not. After the sizes are checked, each old
     * bean must be found in the new list by equals, so order is ignored: [A, B] against [B, A] is
     * true.
     */
    private static boolean isSameBeanList(List<OnlineMediaPosition.HasBean> oldList, List<OnlineMediaPosition.HasBean> newList) {
        if (oldList == null) {
            return newList == null;
        } else if (newList == null) {
            return false;
        }
        if (oldList.size() != newList.size()) {
            return false;
        }

        for (OnlineMediaPosition.HasBean thisBean : oldList) {
            if (!containsBean(newList, thisBean)) {
                return false;
            }
        }
        return true;
    }

    private static boolean containsBean(List<OnlineMediaPosition.HasBean> list, OnlineMediaPosition.HasBean thisBean) {
        // A null list, a null bean or an empty list all count as "not contained". Otherwise the
        // list is scanned linearly with HasBean.equals.
        if (list == null || thisBean == null || list.size() <= 0) {
            return false;
        }
        for (OnlineMediaPosition.HasBean newBean : list) {
            if (thisBean.equals(newBean)) {
                return true;
            }
        }
        return false;
    }
}
