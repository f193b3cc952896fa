/*
 * Static helpers for the connect windows held in a WindowContainerView. They compute ratio
 * positions (fractions of the container) for full, small and stacked windows, and refresh window
 * views from a server conference list. They also compare layouts and serialise them to JSON, and
 * read link-line counts and master ids from room profile data. Positions flow as
 * WindowRatioPosition values out of the container's connect window views into OnlineMediaPosition
 * or WindowBean beans. The only shared mutable state is the static enabled flag. sortWindowItems
 * and getAgoraMomoIds reorder the caller's list in place.
 */
package com.talvetra.pelrovel.connect.utils;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.talvetra.pelrovel.api.beans.RoomProfile;
import com.talvetra.pelrovel.api.beans.RoomProfileLink;
import com.talvetra.pelrovel.connect.baseconnect.ConnectWaitWindowView;
import com.talvetra.pelrovel.connect.bean.OnlineMediaPosition;
import com.talvetra.pelrovel.connect.bean.WindowRatioPosition;
import com.talvetra.pelrovel.connect.window.AbsWindowView;
import com.talvetra.pelrovel.connect.window.WindowContainerView;
import com.talvetra.pelrovel.connect.window.connnect.ConnectWindowView;
import com.talvetra.pelrovel.foundation.util.JsonHelper;
import com.talvetra.pelrovel.foundation.util.Log4Android;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.gui.activities.live.base.AbsLiveController;
import com.talvetra.pelrovel.gui.activities.live.base.LiveData;
import com.talvetra.pelrovel.gui.activities.live.giftmenu.LiveGiftMenuEvent;
import com.talvetra.pelrovel.gui.common.view.gift.menu.GiftUserData;
import com.talvetra.pelrovel.impb.bean.DownProtos;
import com.talvetra.pelrovel.livesdk.FunctionChecker;
import com.talvetra.pelrovel.sdk.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * <b>包名：</b>com.talvetra.pelrovel.connect.utils<br>
 * <b>类名：</b>ConnectUtil<br>
 */
public class ConnectUtil {

    /**
     * The default small window position, as fractions of the container: about 2.3% from the left,
     * 5.3% from the top, 26% wide and 15% high.
     */
    public static final float DEFAULT_X = 0.0228f;
    public static final float DEFAULT_Y = 0.0532f;
    public static final float DEFAULT_WIDTH = 0.2614f;
    public static final float DEFAULT_HEIGHT = 0.1469f;

    /**
     * This static flag is shared by all callers. isLinkEnabled also requires
     * isConferenceSupported, and the shown code of that method returns false.
     */
    public static boolean enabled;

    public static boolean isLinkEnabled() {
        // Because isConferenceSupported returns false, this yields false whatever value enabled
        // holds.
        return isConferenceSupported() && enabled;
    }

    public static WindowRatioPosition getConferenceRatioPosition() {
        // When linking is off this returns the small default window; when it is on, the full
        // container.
        return !isLinkEnabled() ? getSmallWindowPosition() : new WindowRatioPosition(0f, 0f, 1f, 1f);
    }

    public static WindowRatioPosition getDefaultRatioPosition() {
        // Both branches produce the same full-container rectangle (0, 0, 1, 1).
        return !isLinkEnabled() ? getFullWindowPosition() : new WindowRatioPosition(0f, 0f, 1f, 1f);
    }

    public static WindowRatioPosition getSmallWindowPosition() {
        return new WindowRatioPosition(DEFAULT_X, DEFAULT_Y, DEFAULT_WIDTH, DEFAULT_HEIGHT);
    }

    public static WindowRatioPosition getFullWindowPosition() {
        return new WindowRatioPosition(0f, 0f, 1f, 1f);
    }

    /**
     * Two positions match only when both media ids are non-empty and equal, ignoring case, and
     * their host lists match under isSameWindowList.
     */
    public static boolean isSamePosition(OnlineMediaPosition origin, OnlineMediaPosition current) {
        String currentMediaId = current.getMediaId();
        String originMediaId = origin.getMediaId();
        if (TextUtils.isEmpty(currentMediaId) || TextUtils.isEmpty(originMediaId) || !currentMediaId.equalsIgnoreCase(originMediaId)) {
            return false;
        }
        return isSameWindowList(origin.getHosts(), current.getHosts());
    }


    /**
     * Two null lists count as equal, but null and non-null do not. Order is ignored: sizes must
     * match, and each window in l1 must be found in l2 by equals. Duplicates are not counted, so
     * [A, A] against [A, B] passes.
     */
    private static boolean isSameWindowList(List<OnlineMediaPosition.HasBean> l1, List<OnlineMediaPosition.HasBean> l2) {
        if (l1 == null) {
            return l2 == null;
        }
        if (l2 == null) {
            return false;
        }
        if (l1.size() != l2.size()) {
            return false;
        }
        for (OnlineMediaPosition.HasBean window : l1) {
            if (!containsWindow(l2, window)) {
                return false;
            }
        }
        return true;
    }

    /**
     * This is a linear search using HasBean.equals. A null or empty list, or a null target, gives
     * false.
     */
    private static boolean containsWindow(List<OnlineMediaPosition.HasBean> l1, OnlineMediaPosition.HasBean target) {
        if (l1 == null || target == null || l1.size() <= 0) {
            return false;
        }
        for (OnlineMediaPosition.HasBean window : l1) {
            if (target.equals(window)) {
                return true;
            }
        }
        return false;
    }

    public static WindowRatioPosition toRatioPosition(@NonNull OnlineMediaPosition.HasBean hasBean) {
        if (hasBean == null) {
            return null;
        }
        return new WindowRatioPosition(hasBean.getXRatio(), hasBean.getYRatio(), hasBean.getWRatio(), hasBean.getHRatio());
    }

    /**
     * Returns the first entry whose agora momoid equals the id exactly (case-sensitive), skipping
     * null entries. It gives null for a null or empty list, an empty id, or when nothing matches.
     */
    public static RoomProfileLink.DataEntity.ConferenceItemEntity findConferenceItem(List<RoomProfileLink.DataEntity.ConferenceItemEntity> conference_list, String agoraMomoId) {
        if (conference_list != null && !conference_list.isEmpty() && !TextUtils.isEmpty(agoraMomoId)) {
            for (RoomProfileLink.DataEntity.ConferenceItemEntity entity : conference_list) {
                if (entity != null && TextUtils.equals(entity.getAgora_momoid(), agoraMomoId)) {
                    return entity;
                }
            }
            return null;
        }
        return null;
    }

    /**
     * Walks the container's direct children and refreshes each ConnectWindowView whose window id
     * matches a conference item. It sets the nickname, the formatted thumbs count, the avatar, the
     * status and the rank. Windows without a match are left unchanged. A null or empty list
     * returns before any window is touched.
     */
    public static void updateLinkWindows(List<RoomProfileLink.DataEntity.ConferenceItemEntity> conference_list, WindowContainerView mContainer) {
        if (conference_list == null || conference_list.isEmpty()) {
            return;
        }
        Log4Android.log("connect", "update link...." + conference_list.size());
        int count = mContainer.getChildCount();
        for (int index = 0; index < count; index++) {
            View windowView = mContainer.getChildAt(index);
            if (windowView != null && windowView instanceof ConnectWindowView) {
                ConnectWindowView window = (ConnectWindowView) windowView;
                RoomProfileLink.DataEntity.ConferenceItemEntity e = findConferenceItem(conference_list, window.getWindowViewId());
                if (e != null) {
                    String name = e.getNickname();
                    long thumbs = e.getThumbs();
                    String avatar = e.getAvatar();
                    window.setNickName(name);
                    window.setStarCount(PelrovelKit.formatCount(thumbs));
                    window.setAvator(avatar);
                    Log4Android.log("connect", "update link nick.." + name);
                    // A slave_live value of 2 shows the intercept status; any other value clears
                    // the status.
                    if (2 == e.getSlave_live()) {
                        window.showInterceptStatus();
                    } else {
                        window.clearStatus();
                    }
                    window.setRank(e.getRank_avatar());
                }
            }
        }
    }


    /**
     * Sets the wait view's bottom margin to the largest of 60dp and, for each connect window, the
     * distance from that window's top to the screen bottom plus the item top margin. For example,
     * with a screen height of 1920, a window top at 1400 and a dimen of 20px, delta is 540. If
     * 60dp is 180px, the margin becomes 540. Nothing happens unless the wait view is visible.
     */
    public static void updateWaitViewMargin(@NonNull ConnectWaitWindowView mWindowViewWait, @NonNull WindowContainerView mContainer) {
        if (mWindowViewWait == null || mContainer == null) {
            return;
        }
        if (mWindowViewWait.getVisibility() != View.VISIBLE) {
            return;
        }
        int curMargin = PelrovelKit.dpToPx(60.0f);
        int count = mContainer.getChildCount();
        if (count > 0) {
            for (int index = 0; index < count; index++) {
                View windowView = mContainer.getChildAt(index);
                if (windowView != null && windowView instanceof ConnectWindowView) {
                    // getLocationOnScreen fills [x, y] in screen pixels. Only y, the window's top
                    // edge, is used below.
                    int[] location = new int[2];
                    windowView.getLocationOnScreen(location);
                    int height = PelrovelKit.getScreenHeight();
                    int delta = height - location[1];
                    delta += PelrovelKit.getDimensionPixelSize(R.dimen.hani_online_item_margin_top);
                    Log4Android.log("connect", windowView.toString());
                    if (curMargin < delta) {
                        curMargin = delta;
                    }
                }
            }
        }
        // The cast assumes the wait view sits in a RelativeLayout. The parent is asked to lay out
        // again so the new margin takes effect.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mWindowViewWait.getLayoutParams();
        if (layoutParams != null) {
            layoutParams.bottomMargin = curMargin;
            mWindowViewWait.setLayoutParams(layoutParams);
            mWindowViewWait.getParent().requestLayout();
            Log4Android.log("connect", "wait view update..." + curMargin);
        }
    }

    /**
     * Gives the stacked slot position for a user's window. The slot index is the position of the
     * window whose id equals momoId, ignoring case. If no window matches, or momoId <= 0, the
     * index is the current window count, which is the next free slot. A null container gives slot
     * 0.
     */
    public static WindowRatioPosition getSlaveWindowPosition(long momoId, @NonNull WindowContainerView mContainer, @NonNull AbsLiveController liveController) {
        int index = 0;
        if (mContainer != null) {
            List<AbsWindowView> windowViews = mContainer.getConnectWindowViews();
            Log4Android.log("connect", "slaver get position size is ..." + (windowViews != null ? windowViews.size() : 0));
            if (windowViews != null && !windowViews.isEmpty()) {
                index = 0;
                for (; index < windowViews.size(); index++) {
                    AbsWindowView windowView = windowViews.get(index);
                    if (momoId > 0 && windowView.getWindowViewId().equalsIgnoreCase(String.valueOf(momoId))) {
                        return getSlaveWindowPositionByIndex(windowViews.indexOf(windowView), liveController);
                    }
                }
                index = windowViews.size();
            }
        }
        return getSlaveWindowPositionByIndex(index, liveController);
    }

    /**
     * x, width and height come from the profile's conference window when one is present, otherwise
     * from the built-in defaults. y always starts at 0.696875 and moves up by (0.0094308 + height)
     * per index. With the defaults, index 1 gives y = 0.696875 - 0.2125558 = 0.4843192.
     */
    public static WindowRatioPosition getSlaveWindowPositionByIndex(@NonNull int index, @NonNull AbsLiveController liveController) {
        float x;
        float height;
        float width;
        float y;
        if (liveController != null && liveController.getLiveData() != null && liveController.getLiveData().getProfileLink() != null && liveController.getLiveData().getProfileLink().getConference_window() != null) {
            RoomProfileLink.DataEntity.ConferenceWindowEntity windowEntity = liveController.getLiveData().getProfileLink().getConference_window();
            x = windowEntity.getOriginx();
            y = 0.696875f;
            width = windowEntity.getSize_wid();
            height = windowEntity.getSize_hgt();
        } else {
            x = 0.599432f;
            y = 0.696875f;
            width = 0.369318f;
            height = 0.203125f;
        }
        y -= (0.0094308f + height) * index;
        return new WindowRatioPosition(x, y, width, height);
    }


    /**
     * An empty id opens nothing. Otherwise a GiftUserData for this user is handed to the
     * LiveGiftMenuEvent singleton.
     */
    public static void showGiftMenu(String momoId, String userName, String avatar) {
        if (TextUtils.isEmpty(momoId)) {
            return;
        }
        GiftUserData data = new GiftUserData(true, momoId, userName, avatar, true, true, true);
        LiveGiftMenuEvent.getInstance().showGiftMenu(data);
    }

    /** Link lines the room offers (0 when linking is off); what the link screens count on. */
    public static int getConferenceCount(RoomProfileLink.DataEntity profileData) {
        return getConferenceLines(profileData);
    }

    /**
     * This gives the same value as getConferenceLines.
     */
    public static int getLinkCount(RoomProfileLink.DataEntity profileData) {
        return getConferenceLines(profileData);
    }

    /** The apply (wait) window shows while the room offers link lines. */
    public static int getWaitingCount(RoomProfileLink.DataEntity profileData) {
        return getConferenceLines(profileData);
    }

    /**
     * isMaster and isAnchorId both delegate to isMasterMomoId, so they always agree.
     */
    public static boolean isMaster(String agoraMomoId, RoomProfile.DataEntity profileData) {
        return isMasterMomoId(agoraMomoId, profileData);
    }

    public static boolean isAnchorId(String agoraMomoId, RoomProfile.DataEntity profileData) {
        return isMasterMomoId(agoraMomoId, profileData);
    }

    /** Opens a user's card (nothing for an empty id). */
    public static void showUserCard(String momoId, String name, String avatar) {
        if (TextUtils.isEmpty(momoId)) {
            return;
        }
        // The card is built with the id, the nickname and a follow option, then dispatched as a
        // ShowUserCardEvent through NotifyDispatcher.
        com.talvetra.pelrovel.gui.common.view.dialog.UserCardDialog.UserCardInfo info = new com.talvetra.pelrovel.gui.common.view.dialog.UserCardDialog.UserCardInfo();
        info.setMomoId(momoId);
        info.setNickName(name);
        info.setShowFollow(true);
        com.talvetra.pelrovel.foundation.eventcenter.eventdispatcher.NotifyDispatcher.dispatch(new com.talvetra.pelrovel.foundation.eventcenter.event.ShowUserCardEvent(info));
    }

    /**
     * Returns false for a null profile, missing agora data or an empty id. Otherwise the id must
     * equal the master momoid exactly.
     */
    public static boolean isMasterMomoId(String agoraMomoId, RoomProfile.DataEntity profileData) {
        if (profileData == null || profileData.getAgora() == null || TextUtils.isEmpty(agoraMomoId)) {
            return false;
        }
        return TextUtils.equals(profileData.getAgora().getMaster_momoid(), agoraMomoId);
    }

    /**
     * Returns null when there are fewer than two items, so a single window yields null, not a
     * one-element list. Otherwise it sorts the caller's list in place, by newOriginy descending,
     * and collects the agora momoids of the non-null items in that order.
     */
    public static List<String> getAgoraMomoIds(List<DownProtos.Link.LinkWindow.Item> items) {
        if (items == null || items.size() <= 1) {
            return null;
        }
        sortWindowItems(items);
        List<String> users = new ArrayList<>();
        for (DownProtos.Link.LinkWindow.Item item : items) {
            if (item != null) {
                users.add(item.getAgoraMomoid());
            }
        }
        return users;
    }

    /**
     * Yields 0 unless the Func_Lianmai feature is on, profile data and conference data exist, and
     * the enable flag, conference permissions and show_link_btn are all non-zero. For example,
     * lines = 3 with show_link_btn = 0 gives 0.
     */
    public static int getConferenceLines(RoomProfileLink.DataEntity profileData) {
        if (!FunctionChecker.isFeatureEnabled("Func_Lianmai") || profileData == null) {
            return 0;
        }
        int show = profileData.getConference_permissions();
        int showBtn = profileData.getShow_link_btn();
        RoomProfileLink.DataEntity.ConferenceDataEntity entity = profileData.getConference_data();
        if (entity == null) {
            return 0;
        }
        int line = entity.getLines();
        boolean res = entity.getEnable() != 0 && show != 0 && showBtn != 0 ? true : false;
        return res ? line : 0;
    }

    public static boolean isConferenceSupported() {
        return false;
    }

    /**
     * Sorts in place. A list that cannot be modified throws UnsupportedOperationException, which
     * is caught and printed, and the list is then left in its original order.
     */
    public static void sortWindowItems(List<DownProtos.Link.LinkWindow.Item> items) {
        try {
            Collections.sort(items, new OnlineWindowComparator());
        } catch (UnsupportedOperationException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns an empty string for an empty media id or a null container. Otherwise it builds a
     * timestamp in seconds, orientation 1 and a canvas of the given size with colours [0, 0, 0].
     * Each non-null connect window becomes a HasBean with its id and ratios. With no windows, the
     * JSON has no hosts or guests.
     */
    public static String buildMediaPositionJson(String mMediaId, int h, int w, WindowContainerView container, boolean executeSort) {
        if (TextUtils.isEmpty(mMediaId) || container == null) {
            return "";
        }
        final OnlineMediaPosition postJson = new OnlineMediaPosition();
        postJson.setMediaId(mMediaId);

        final OnlineMediaPosition.InfoBean info = new OnlineMediaPosition.InfoBean();
        info.setTimestamp(System.currentTimeMillis() / 1000);
        info.setOrientation(1);
        postJson.setInfo(info);

        final OnlineMediaPosition.CanvasBean canvasBean = new OnlineMediaPosition.CanvasBean();
        List<Integer> colors = new ArrayList<>();
        colors.add(0);
        colors.add(0);
        colors.add(0);
        canvasBean.setColors(colors);
        canvasBean.setHeight(h);
        canvasBean.setWidth(w);
        postJson.setCanvas(canvasBean);

        List<AbsWindowView> windowViews = container.getConnectWindowViews();
        if (windowViews == null || windowViews.isEmpty()) {
            return JsonHelper.toJson(postJson);
        }
        List<OnlineMediaPosition.HasBean> hostsBean = new ArrayList<>();
        for (int index = 0; index < windowViews.size(); index++) {
            AbsWindowView windowView = windowViews.get(index);
            if (windowView == null) {
                continue;
            }
            WindowRatioPosition ratioPosition = windowView.getRatioPosition();
            OnlineMediaPosition.HasBean bean = new OnlineMediaPosition.HasBean();
            bean.setMomoId(windowView.getWindowViewId());
            bean.setXRatio(ratioPosition.getXRatio());
            bean.setYRatio(ratioPosition.getYRatio());
            bean.setWRatio(ratioPosition.getWRatio());
            bean.setHRatio(ratioPosition.getHRatio());
            // The display mode is set to 1 only when executeSort is true; otherwise it is left at
            // the bean's default.
            if (executeSort) bean.setDisplayMode(1);
            hostsBean.add(bean);
        }
        // The same list instance is used for both guests and hosts, so both serialise with
        // identical entries.
        postJson.setGuests(hostsBean);
        postJson.setHosts(hostsBean);


        return JsonHelper.toJson(postJson);
    }


    /**
     * Serialises each non-null connect window as a WindowBean with its id and ratio position. A
     * null container gives an empty string; no windows gives the serialised empty list.
     */
    public static String buildConnectWindowsJson(WindowContainerView mContainer) {
        if (mContainer == null) {
            return "";
        }
        List windows = new ArrayList();
        List<AbsWindowView> windowViews = mContainer.getConnectWindowViews();
        if (windowViews == null || windowViews.isEmpty()) {
            return JsonHelper.toJson(windows);
        }
        for (int index = 0; index < windowViews.size(); index++) {
            AbsWindowView windowView = windowViews.get(index);
            if (windowView == null) {
                continue;
            }
            WindowRatioPosition ratioPosition = windowView.getRatioPosition();
            RoomProfileLink.DataEntity.ConferenceItemEntity.WindowBean bean = new RoomProfileLink.DataEntity.ConferenceItemEntity.WindowBean();
            bean.setAgora_momoid(windowView.getWindowViewId());
            bean.setOriginx(ratioPosition.getXRatio());
            bean.setOriginy(ratioPosition.getYRatio());
            bean.setSize_wid(ratioPosition.getWRatio());
            bean.setSize_hgt(ratioPosition.getHRatio());
            windows.add(bean);
        }
        return JsonHelper.toJson(windows);
    }

    /**
     * Returns an empty string, not null, when live data, the profile or the agora data is missing.
     */
    public static String getMasterMomoId(LiveData mLiveData) {
        if (mLiveData == null || mLiveData.getProfile() == null || mLiveData.getProfile().getAgora() == null) {
            return "";
        }
        return mLiveData.getProfile().getAgora().getMaster_momoid();
    }

    /**
     * This is a raw Comparator, so any element that is not a LinkWindow.Item fails the cast with a
     * ClassCastException during sorting.
     */
    static class OnlineWindowComparator implements Comparator {
        @Override
        public int compare(Object object1, Object object2) {
            return compareByOriginY((DownProtos.Link.LinkWindow.Item) object1,
                    (DownProtos.Link.LinkWindow.Item) object2);
        }

        public int compareByOriginY(DownProtos.Link.LinkWindow.Item w1, DownProtos.Link.LinkWindow.Item
                w2) {
            if (w1 == null || w2 == null) {
                return 0;
            }
            // The arguments are reversed to sort in descending order. Items with newOriginy 0.7
            // and 0.4 sort as 0.7 first. A null item compares equal to anything.
            return Double.valueOf(w2.getNewOriginy()).compareTo(w1.getNewOriginy());
        }
    }

    /**
     * Returns the lower-cased text after the last dot, using Locale.US. "Clip.MP4" gives "mp4",
     * and ".nomedia" gives "nomedia". It returns null for a null, missing or directory file, a
     * name ending in a dot, or a name with no dot.
     */
    public static String getFileExtension(final File file) {
        if (file == null || !file.exists() || file.isDirectory()) {
            return null;
        }
        String name = file.getName();
        if (name.equals("") || name.endsWith(".")) {
            return null;
        }
        int index = name.lastIndexOf(".");
        if (index != -1) {
            return name.substring(index + 1).toLowerCase(Locale.US);
        } else {
            return null;
        }
    }

}
