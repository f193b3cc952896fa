/*
 * Manages the windows of the friends connect mode inside a WindowContainerView: one header window
 * for the selected star, and friend windows at positions 1 to 6. onChannelAdd binds a media
 * SurfaceView to a friend window under the uid written as a string, which moves the window from
 * waiting to connecting. updateWindows then gives the window its user details when a conference
 * item's agora_momoid matches that uid. onChannelRemove or clearWindow puts the window back to
 * waiting. Three maps index the windows by position, by that uid string and by momo ID, and
 * ConnectInfoHolder caches the conference items so that a surface arriving after them still gets
 * its details. Most changes end in refreshCrown, and the long tail of public methods forwards to
 * these core methods.
 */
package com.talvetra.pelrovel.connect.friends;

import android.support.annotation.NonNull;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import com.talvetra.pelrovel.account.SimpleUser;
import com.talvetra.pelrovel.api.beans.RoomProfile;
import com.talvetra.pelrovel.api.beans.RoomProfileLink;
import com.talvetra.pelrovel.connect.bean.OnlineMediaPosition;
import com.talvetra.pelrovel.connect.bean.WindowRatioPosition;
import com.talvetra.pelrovel.connect.common.ConnectInfoHolder;
import com.talvetra.pelrovel.connect.common.connect.ConnectHeaderWindowView;
import com.talvetra.pelrovel.connect.utils.ConnectUtil;
import com.talvetra.pelrovel.connect.utils.FriendsConnectUtil;
import com.talvetra.pelrovel.connect.window.AbsWindowView;
import com.talvetra.pelrovel.connect.window.BaseWindowView;
import com.talvetra.pelrovel.connect.window.WindowContainerView;
import com.talvetra.pelrovel.connect.window.WindowViewFactory;
import com.talvetra.pelrovel.foundation.eventcenter.event.ShowUserCardEvent;
import com.talvetra.pelrovel.foundation.eventcenter.eventdispatcher.NotifyDispatcher;
import com.talvetra.pelrovel.foundation.util.Log4Android;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.gui.activities.live.base.AbsLiveController;
import com.talvetra.pelrovel.gui.activities.live.base.LiveData;
import com.talvetra.pelrovel.gui.activities.live.giftmanager.GiftManager;
import com.talvetra.pelrovel.gui.activities.live.giftmenu.LiveGiftMenuEvent;
import com.talvetra.pelrovel.gui.common.view.dialog.UserCardDialog;
import com.talvetra.pelrovel.gui.common.view.gift.menu.GiftUserData;
import com.talvetra.pelrovel.sdk.R;

import java.util.List;

/**
 * Subclasses supply the window tap handling through createWindowClickListener, and they must
 * override getFriendsWindows before refreshCrown or getWindowViews return anything.
 */
public abstract class BaseFriendsWindowManager {
    /**
     * Friend positions run from 1 to this value inclusive, and every scan over positions uses that
     * range.
     */
    protected static final int MAX_WINDOW_COUNT = 6;
    /**
     * The header window's id is this index as a string, "0", which lets initHeader find an
     * existing header in the container.
     */
    protected static final int HEADER_WINDOW_INDEX = 0;
    protected static final int FIRST_WINDOW_INDEX = HEADER_WINDOW_INDEX + 1;
    /**
     * A friend window's id is this prefix plus its position, so position 3 gives
     * "friends_window_3".
     */
    protected static final String WINDOW_ID_PREFIX = "friends_window_";

    protected AbsLiveController liveController;
    protected FriendsWindowListener windowListener;

    /**
     * Filled through putPositionWindow. onChannelRemove and clearWindows leave their entries in
     * place.
     */
    protected SparseArray<FriendsConnectWindowView> windowsByPosition = new SparseArray<>();
    /**
     * Keyed by the media uid as a decimal string. An entry is written when a surface is bound and
     * dropped on channel removal, clearWindow or clearWindows.
     */
    protected ArrayMap<String, FriendsConnectWindowView> windowsByEncryptId = new ArrayMap<>();
    /**
     * Keyed by the user's momo ID. updateWindows fills it only for windows that already hold a
     * surface, so getViewsCount counts windows that have user details, not bound surfaces.
     */
    protected ArrayMap<String, BaseWindowView> viewsByMomoId = new ArrayMap<>();

    /**
     * Set through setWindowInfo, setMasterInfo and setStarInfo.
     */
    protected FriendsConnectWindowView.FriendWindowInfo windowInfo;
    protected ConnectHeaderWindowView headerView;
    protected WindowContainerView windowContainer;

    /**
     * The fields must be assigned before initHeader runs, because it reads both of them.
     * liveController and its live data must be non-null here, because initHeader dereferences
     * them.
     */
    public BaseFriendsWindowManager(WindowContainerView windowContainer, AbsLiveController liveController) {
        this.windowContainer = windowContainer;
        this.liveController = liveController;
        initHeader();
    }

    public void setWindowInfo(FriendsConnectWindowView.FriendWindowInfo windowInfo) {
        this.windowInfo = windowInfo;
    }

    /**
     * Reuses the header window already in the container, or builds one, and then fills it from the
     * selected star on every call. onAuthorChannelAdd therefore refreshes the header's name and
     * count each time the star's channel appears.
     */
    public void initHeader() {
        headerView = (ConnectHeaderWindowView) windowContainer
                .findWindowById(String.valueOf(HEADER_WINDOW_INDEX));
        if (headerView == null) {
            headerView = new ConnectHeaderWindowView(PelrovelKit.getContext());
            headerView.setWindowViewId(String.valueOf(HEADER_WINDOW_INDEX));
            headerView.setFollowListener(
                    new android.view.View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                        }
                    }
            );
            headerView.setOnWindowClickListener(
                    new BaseWindowView.OnWindowViewClickListener() {
                        @Override
                        public void onWindowClick() {
                            // A tap is ignored while there is no controller, live data or selected
                            // star, so no user card opens without a star ID.
                            if (liveController == null || liveController.getLiveData() == null
                                    || liveController.getLiveData().getSelectedStar() == null) {
                                return;
                            }
                            String momoId = liveController.getLiveData().getSelectedStar().getStarid();
                            UserCardDialog.UserCardInfo userCardInfo = new UserCardDialog.UserCardInfo();
                            userCardInfo.setMomoid(momoId);
                            userCardInfo.setStar(true);
                            userCardInfo.setSrc("live_phone_star");
                            userCardInfo.setFollowSrc("src_follow_user_profile");
                            userCardInfo.setNickName(liveController.getLiveData().getSelectedStar().getName());
                            NotifyDispatcher.dispatch(new ShowUserCardEvent(userCardInfo));

                        }
                    }
            );
            windowContainer.addWindow(headerView, ConnectUtil.getSmallWindowPosition());
        }

        // The header details are filled even when the window was reused. With no selected star,
        // the method returns here and the header keeps its old details.
        RoomProfile.DataEntity.StarsEntity starsEntity = liveController.getLiveData().getSelectedStar();
        if (starsEntity == null) {
            return;
        }
        // The header is registered for gift messages under the star ID, and releaseHeader
        // unregisters it with the same ID.
        GiftManager.getInstance().registGiftMsg(liveController.getLiveData().getSelectedStar().getStarid(), headerView);
        headerView.setMomoId(starsEntity.getStarid());
        headerView.setStarCount(PelrovelKit.formatCount(starsEntity.getThumbs()));
        headerView.setNickName(starsEntity.getName());
    }

    public void setHeaderFollowVisible(boolean show) {
        headerView.setFollowVisible(show);
    }

    public void setLiveData(LiveData data) {
        headerView.setLiveData(data);
    }

    /**
     * Removes the header by its id and stops its gift messages. This assumes the controller's live
     * data is non-null.
     */
    public void releaseHeader() {
        if (headerView != null) {
            windowContainer.removeWindow(headerView.getWindowViewId());
            if (liveController != null && liveController.getLiveData().getSelectedStar() != null) {
                GiftManager.getInstance().unRegistGiftMsg(liveController.getLiveData().getSelectedStar().getStarid());
            }
        }
    }

    protected String windowIdOf(int position) {
        return WINDOW_ID_PREFIX + position;
    }

    /**
     * Example: uid 12345 with no bound window, positions 1 and 2 connecting and position 3
     * waiting. The scan binds the surface to position 3 under the id "12345". If no window is
     * waiting or carries the id, the surface is not attached anywhere.
     */
    public void onChannelAdd(int uid, SurfaceView view) {
        String id = String.valueOf(uid);
        Log4Android.logWithTag("friends", "onChannelAdd..." + uid);
        FriendsConnectWindowView windowView = getEncryptWindow(id);
        // A window already bound to this uid and past waiting keeps its slot, and only its surface
        // is replaced.
        if (windowView != null && !windowView.isWaiting()) {
            bindSurfaceToWindow(view, id, windowView, windowView.getCurrentIndex());
        } else {
            for (int position = 1; position <= MAX_WINDOW_COUNT; position++) {
                String windowId = windowIdOf(position);
                windowView = (FriendsConnectWindowView) windowContainer.findWindowById(windowId);
                Log4Android.logWithTag("friends", "onChannelAdd index = " + position + ",,,windowview=" + windowView);
                if (windowView != null &&
                        (windowView.isWaiting() || id.equals(windowView.getEncryptId()))) {
                    bindSurfaceToWindow(view, id, windowView, position);
                    break;
                }
            }
        }
        // Re-applies the cached conference list, so items that arrived before this surface now
        // reach the window just bound.
        updateWindows(ConnectInfoHolder.getInstance().getConferenceItems(), false);
    }

    /**
     * Records the uid and position, switches the window to its connecting state, and puts the
     * surface at child 0. onChannelRemove and clearWindow expect the surface in that slot.
     */
    private void bindSurfaceToWindow(final SurfaceView surfaceView, final String encryptId, final FriendsConnectWindowView windowView, final int position) {
        windowView.setEncryptId(encryptId);
        windowView.setCurrentIndex(position);
        putPositionWindow(position, windowView);
        windowView.setConnectingInfo(position);

        // Removing the old surface first keeps one video surface per window when a uid is bound
        // again.
        if (windowView.getChildAt(0) instanceof SurfaceView) {
            windowView.removeViewAt(0);
        }
        windowView.addView(surfaceView, 0, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        surfaceView.setZOrderOnTop(true);
        surfaceView.setZOrderMediaOverlay(true);
        // The uid entry is written last, so getEncryptWindow finds the window only after the
        // surface is in place.
        putEncryptWindow(encryptId, windowView);

    }

    /**
     * The channel ID and surface are not used: the star's video is not placed here, and only the
     * header details are refreshed.
     */
    public void onAuthorChannelAdd(int channelId, SurfaceView surfaceView) {
        Log4Android.logWithTag("friends", "onAuthorChannelAdd..." + channelId);
        initHeader();
    }

    /**
     * An unknown uid only triggers a crown refresh. A known one loses both map entries, its child
     * 0 and its details, and goes back to waiting at the same index so a later onChannelAdd can
     * reuse it.
     */
    public void onChannelRemove(int uid) {
        String id = String.valueOf(uid);
        Log4Android.logWithTag("friends", "onChannelRemove..." + uid);
        FriendsConnectWindowView windowView = getEncryptWindow(id);
        if (windowView != null) {
            Log4Android.logWithTag("friends", "onChannelRemove momoid=" + windowView.getMomoId() + ",,nick=" + (windowView.getWindowInfo() != null ? windowView.getWindowInfo().nickName : ""));

            windowsByEncryptId.remove(id);
            viewsByMomoId.remove(windowView.getMomoId());
            windowView.removeViewAt(0);
            windowView.setWindowInfo(null, null);
            windowView.setWatingInfo(windowView.getCurrentIndex());
        }
        refreshCrown();
    }

    public int getViewsCount() {
        return viewsByMomoId.size();
    }

    /**
     * true clears the uid and momo maps and then builds waiting windows only for positions that
     * have none; existing windows keep their contents. false removes every friend window.
     */
    public void onLinkModelChange(boolean friends, String roomId) {
        Log4Android.logWithTag("friends", "onLinkModelChange friend=" + friends);
        if (friends) {
            viewsByMomoId.clear();
            windowsByEncryptId.clear();
            for (int position = 1; position <= MAX_WINDOW_COUNT; position++) {
                String windowId = windowIdOf(position);
                FriendsConnectWindowView windowView = (FriendsConnectWindowView) windowContainer.findWindowById(windowId);
                if (windowView != null) {
                    continue;
                }

                // The result is cast, so a subclass overriding createEmptyWindow must still return
                // a FriendsConnectWindowView.
                windowView = (FriendsConnectWindowView) createEmptyWindow();
                windowView.setWatingInfo(position);
                windowView.setCurrentIndex(position);
                // The layout helper counts from zero, so position 1 takes ratio slot 0 and
                // position 6 takes slot 5.
                WindowRatioPosition windRatioPosition = FriendsConnectUtil.getWindowRatioPosition(position - 1);
                windowView.setWindowViewId(windowId);
                windowContainer.addWindow(windowView, windRatioPosition);
                windowView.setOnWindowClickListener(createClickListener());

                putPositionWindow(position, windowView);
            }
        } else {
            clearWindows();
        }
    }

    /**
     * Removes the friend-type windows from the container and empties the uid and momo maps.
     */
    public void clearWindows() {
        windowContainer.removeWindowsByType(WindowViewFactory.TYPE_FRIENDS_CONNECT);
        viewsByMomoId.clear();
        windowsByEncryptId.clear();
    }

    @NonNull
    protected FriendsConnectWindowView.FriendWindowClickListener createClickListener() {
        return createWindowClickListener();
    }

    /** The window taps of this side (host or viewer). */
    protected abstract FriendsConnectWindowView.FriendWindowClickListener createWindowClickListener();

    /** Keeps the conference list for surfaces that arrive later; the windows follow separately. */
    public void setConferenceData(RoomProfileLink.DataEntity.ConferenceDataEntity data) {
        // A null entity leaves the previously cached list in place.
        if (data != null) {
            ConnectInfoHolder.getInstance().setConferenceItems(data.getList());
        }
    }

    protected AbsWindowView createEmptyWindow() {
        return WindowViewFactory.createWindowView(WindowViewFactory.TYPE_FRIENDS_CONNECT);
    }

    public void putMomoView(String momoId, BaseWindowView windowView) {
        viewsByMomoId.put(momoId, windowView);
    }

    public BaseWindowView getMomoView(String momoId) {
        return viewsByMomoId.get(momoId);
    }

    protected void putEncryptWindow(String encryptId, FriendsConnectWindowView view) {
        windowsByEncryptId.put(encryptId, view);
    }

    public FriendsConnectWindowView getEncryptWindow(String encryptId) {
        return windowsByEncryptId.get(encryptId);
    }

    /**
     * A position of 0 or less is logged as an error but still stored.
     */
    protected void putPositionWindow(int position, FriendsConnectWindowView view) {
        if (position <= 0) {
            Log4Android.getInstance().error("found invalide position : " + position, null);
        }
        windowsByPosition.put(position, view);
    }

    /**
     * Scans the container's children in order and returns the first friend window whose current
     * index matches, or null. It uses none of the maps.
     */
    protected FriendsConnectWindowView findWindowByIndex(int index) {
        for (int i = 0; i < windowContainer.getChildCount(); i++) {
            if (windowContainer.getChildAt(i) instanceof FriendsConnectWindowView) {
                FriendsConnectWindowView friendsConnectWindowView = (FriendsConnectWindowView) windowContainer.getChildAt(i);
                if (friendsConnectWindowView.getCurrentIndex() == index) {
                    return friendsConnectWindowView;
                }
            }
        }
        return null;
    }

    /**
     * A null or empty list changes nothing. Otherwise the current user counts as a leader when
     * their momo ID is in the list. Example: list ["a","b"] and own ID "b" give leader true, so
     * every window with a user shows its menu and hides its close button. An empty own ID always
     * gives false.
     */
    public void updateMenuVisibility(List<String> menuMomoIds) {
        if (menuMomoIds == null || menuMomoIds.size() == 0) {
            return;
        }
        String mSelfMomoId = SimpleUser.getMomoId3();
        boolean leader = false;
        if (!TextUtils.isEmpty(mSelfMomoId)) {
            for (String momoId : menuMomoIds) {
                if (mSelfMomoId.equals(momoId)) {
                    leader = true;
                    break;
                }
            }
        }
        for (int i = 0; i < windowContainer.getChildCount(); i++) {
            if (windowContainer.getChildAt(i) instanceof FriendsConnectWindowView) {
                FriendsConnectWindowView friendsConnectWindowView = (FriendsConnectWindowView) windowContainer.getChildAt(i);
                if (friendsConnectWindowView.getmWindowListener() == null) {
                    friendsConnectWindowView.setOnWindowClickListener(createClickListener());
                }
                // Windows with no user only get the listener, and their menu and close states stay
                // as they were.
                if (!TextUtils.isEmpty(friendsConnectWindowView.getMomoId())) {
                    friendsConnectWindowView.setMenuVisiable(leader);
                    friendsConnectWindowView.setCloseVisible(false);
                }
            }
        }
    }

    /**
     * An empty ID is ignored. An ID matching the star, compared without case, updates the header
     * count and returns without a crown refresh. Any other ID updates its window, if there is one,
     * and the crown is recomputed either way. This assumes the controller's live data is non-null.
     */
    public void updateThumbs(String momoId, long thumbs) {
        if (TextUtils.isEmpty(momoId)) {
            return;
        }
        if (liveController.getLiveData().getSelectedStar() != null
                && liveController.getLiveData().getSelectedStar().getStarid().equalsIgnoreCase(momoId)) {
            headerView.setStarCount(PelrovelKit.formatCount(thumbs));
            return;
        }
        FriendsConnectWindowView windowView = (FriendsConnectWindowView) getMomoView(momoId);
        if (windowView != null) {
            windowView.setThumbsText(thumbs);
        }
        refreshCrown();
    }

    public void updateThumbRank(String momoId, List<String> avatar) {
        FriendsConnectWindowView windowView = (FriendsConnectWindowView) getMomoView(momoId);
        if (windowView != null) {
            windowView.setThumbRank(avatar);
        }
    }

    /**
     * enablePrivilege fills two of the GiftUserData constructor flags, and the remaining two are
     * fixed to true.
     */
    protected void showGiftMenu(FriendsConnectWindowView.FriendWindowInfo info, boolean enablePrivilege, int position) {
        GiftUserData userData = new GiftUserData(true, info.momoId, info.extraInfo, info.nickName, enablePrivilege, true, enablePrivilege);
        userData.setPosition(position);
        LiveGiftMenuEvent.getInstance().showGiftMenu(userData);
    }

    /**
     * linkInfo must be non-null. Only items whose agora_momoid already has a bound surface are
     * applied now; the rest wait for the cache re-read in onChannelAdd.
     */
    public void onConferenceUpdate(RoomProfileLink.DataEntity.ConferenceDataEntity linkInfo) {
        List<RoomProfileLink.DataEntity.ConferenceItemEntity> items = linkInfo.getList();
        ConnectInfoHolder.getInstance().setConferenceItems(items);
        updateWindows(items, false);
    }

    public void setOfflineStatus(boolean isOffline) {
        if (headerView != null) {
            headerView.setOfflineStatus(isOffline);
        }
    }

    /**
     * With a null or empty list, every slave window that holds details is emptied. Otherwise a
     * slave window is emptied only when its momo ID is missing from the list. Non-slave windows
     * are never touched.
     */
    protected void removeStaleWindows(List<RoomProfileLink.DataEntity.ConferenceItemEntity> friendsList) {
        // Reading the count once is sound because clearWindow empties a window but does not remove
        // it from the container.
        int count = windowContainer.getChildCount();
        if (friendsList == null || friendsList.size() == 0) {
            for (int index = 0; index < count; index++) {
                if (windowContainer.getChildAt(index) instanceof FriendsConnectWindowView) {
                    FriendsConnectWindowView windowView = (FriendsConnectWindowView) windowContainer.getChildAt(index);
                    if (windowView.isSlave() && windowView.getWindowInfo() != null) {
                        clearWindow(windowView);
                    }
                }
            }
        } else {
            for (int index = 0; index < count; index++) {
                if (windowContainer.getChildAt(index) instanceof FriendsConnectWindowView) {
                    FriendsConnectWindowView windowView = (FriendsConnectWindowView) windowContainer.getChildAt(index);
                    if (windowView.isSlave() && !TextUtils.isEmpty(windowView.getMomoId())) {
                        if (!containsMomoId(windowView.getMomoId(), friendsList)) {
                            clearWindow(windowView);
                        }
                    }
                }
            }
        }
    }

    /**
     * Same steps as onChannelRemove, but the surface is removed only when child 0 really is a
     * SurfaceView. The crown is recomputed once per cleared window.
     */
    protected void clearWindow(FriendsConnectWindowView windowView) {
        windowsByEncryptId.remove(windowView.getEncryptId());
        viewsByMomoId.remove(windowView.getMomoId());
        windowView.setWindowInfo(null, null);
        windowView.setWatingInfo(windowView.getCurrentIndex());
        if (windowView.getChildAt(0) instanceof SurfaceView) {
            windowView.removeViewAt(0);
        }
        refreshCrown();
    }

    /**
     * Uses an exact, case-sensitive comparison, and momoId must be non-null.
     */
    protected boolean containsMomoId(String momoId, List<RoomProfileLink.DataEntity.ConferenceItemEntity> friendsList) {
        for (int index = 0; index < friendsList.size(); index++) {
            if (momoId.equals(friendsList.get(index).getMomoid())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Each item is looked up by agora_momoid, which must equal the uid string used in
     * onChannelAdd. A matched window is linked under its momo ID, shown as connecting with options
     * hidden, and given details, rank avatars and pause state. The crown is recomputed even when
     * the list is empty.
     */
    protected void updateWindows(List<RoomProfileLink.DataEntity.ConferenceItemEntity> list, boolean showThumbRankAnim) {
        if (list != null && list.size() > 0) {
            for (RoomProfileLink.DataEntity.ConferenceItemEntity info : list) {
                FriendsConnectWindowView windowView = getEncryptWindow(info.getAgora_momoid());
                Log4Android.log("update window id :" + info.getNickname());
                if (windowView != null) {
                    putMomoView(info.getMomoid(), windowView);
                    windowView.setConnectingInfo(windowView.getCurrentIndex());
                    windowView.setOptionsStatus(false);
                    windowView.setWindowInfo(buildWindowInfo(info), null);
                    windowView.setThumbRank(info.getRank_avatar());
                    windowView.setLinkStatus(info.slaveLivePause());
                }
            }

        }
        refreshCrown();

    }

    protected FriendsConnectWindowView.FriendWindowInfo buildWindowInfo(RoomProfileLink.DataEntity.ConferenceItemEntity entity) {
        FriendsConnectWindowView.FriendWindowInfo info = new FriendsConnectWindowView.FriendWindowInfo(entity.getMomoid(), entity.getNickname(), entity.getAvatar());
        info.thumbs = entity.getThumbs();
        // Only city items get the localized label; the others get an empty tag.
        info.tagText = entity.isCity() ? PelrovelKit.getStringById(R.string.hani_connect_label_city) : "";
        return info;
    }

    protected void notifyWindowEnter(String momoId) {
        if (windowListener != null) {
            windowListener.onWindowEnter(momoId);
        }
    }

    protected void notifyWindowLeave(String momoId) {
        if (windowListener != null) {
            windowListener.onWindowLeave(momoId);
        }
    }

    /**
     * Unlike releaseHeader, this removes the view directly and leaves the star's gift registration
     * in place.
     */
    public void removeHeaderView() {
        if (windowContainer != null) {
            windowContainer.removeView(headerView);
        }
    }

    public void setWindowListener(FriendsWindowListener windowListener) {
        this.windowListener = windowListener;
    }


    /**
     * An empty hook, reached through handleFriendsSeiView.
     */
    public void onPositionsUpdated(List<OnlineMediaPosition.HasBean> positons) {

    }

    /**
     * 刷新皇冠的显示：连麦中的窗口多于一个时，只给点赞数唯一最高的窗口展示皇冠
     */
    protected void refreshCrown() {
        // Does nothing while getFriendsWindows returns null, as it does in this class.
        List<FriendsConnectWindowView> windowViews = getFriendsWindows();
        if (windowViews == null || windowViews.size() == 0) {
            return;
        }
        long maxRank = 0;
        FriendsConnectWindowView maxWindowView = null;
        int connectCount = 0;
        boolean onlyOne = false;
        for (FriendsConnectWindowView windowView : windowViews) {
            if (windowView == null) {
                continue;
            }
            if (windowView.isConnecting()) {
                connectCount++;
            }
            // Every crown is hidden first, so at most one window shows a crown after the loop.
            windowView.setCrownVisiable(false);

            // Windows that are not connecting still compete for the maximum. Example: thumbs 3, 7
            // and 5 with two windows connecting put the crown on the 7. Thumbs 5, 8 and 8 leave
            // onlyOne false after the second 8, so no crown is shown.
            if (windowView.getThumbNum() > maxRank) {
                maxWindowView = windowView;
                maxRank = windowView.getThumbNum();
                onlyOne = true;
            } else if (windowView.getThumbNum() == maxRank) {
                onlyOne = false;
            }

        }
        // If every count is 0, maxWindowView stays null and no crown is shown.
        if (connectCount > 1 && maxWindowView != null && onlyOne) {
            maxWindowView.setCrownVisiable(true);
        }
    }

    /**
     * Subclasses override this to give refreshCrown and getWindowViews a window list.
     */
    public List<FriendsConnectWindowView> getFriendsWindows() {
        return null;
    }

    /**
     * An unknown ID is ignored, and the window is called only when the value differs from the
     * current one.
     */
    public void setMute(String momoId, int mute) {
        FriendsConnectWindowView windowView = (FriendsConnectWindowView) getMomoView(momoId);
        if (windowView == null) {
            return;
        }
        int oldMute = windowView.getMute();
        if (oldMute != mute) {
            windowView.setMute(mute);
        }
    }

    /**
     * An unknown ID causes neither a change nor a crown refresh.
     */
    public void resetThumbs(String momoId) {
        FriendsConnectWindowView windowView = (FriendsConnectWindowView) getMomoView(momoId);
        if (windowView != null) {
            windowView.setThumbsText(0);
            refreshCrown();
        }
    }

    /**
     * Passing null empties every slave window that holds details, whatever the conference list
     * contains.
     */
    public void clearOfflineWindows() {
        removeStaleWindows(null);
    }


    /**
     * What the friend-mode window managers tell their controller. The anchor controller listens
     * for stop-link, mute, slave-action and window changes; the audience controller for close,
     * empty-seat, voice-setting and clear-score taps; the rest lead to those.
     */
    public interface FriendsWindowListener {
        /**
         * Entering, leaving and reset all default to onWindowsChanged, so an implementer that
         * overrides only that method hears all three.
         */
        default void onWindowEnter(String momoId) {
            onWindowsChanged();
        }

        default void onWindowMuteChanged(String momoId, boolean isShowMute) {
        }

        default void onWindowLeave(String momoId) {
            onWindowsChanged();
        }

        default void onFriendsReset() {
            onWindowsChanged();
        }

        default void onWindowsChanged() {
        }

        default void onRequestStopLink(String momoId) {
        }

        /**
         * By default a close tap becomes a stop-link request.
         */
        default void onWindowCloseClick(String momoId) {
            onRequestStopLink(momoId);
        }

        /**
         * The default chain runs changeMute, then onMuteClick, then onVoiceSettingChange.
         * Overriding any step stops the chain there.
         */
        default void changeMute(String momoId, boolean mute) {
            onMuteClick(momoId, mute);
        }

        default void onMuteClick(String momoId, boolean mute) {
            onVoiceSettingChange(momoId, mute);
        }

        default void onVoiceSettingChange(String momoId, boolean mute) {
        }

        /**
         * By default a slave action is treated as a clear-score tap.
         */
        default void onSlaveAction(String momoId) {
            onClearScoreClick(momoId);
        }

        default void onEmptyWindowClick() {
        }

        default void onClearScoreClick(String momoId) {
        }
    }

    /*
     * The names the friend-mode controllers call.
     */

    public void addMasterView(int channelId, SurfaceView surfaceView) {
        // Only the header is refreshed; the channel ID and surface are not used.
        onAuthorChannelAdd(channelId, surfaceView);
    }

    public void addSlaveView(int uid, SurfaceView surfaceView) {
        onChannelAdd(uid, surfaceView);
    }

    public void addSurfaceView(int uid, SurfaceView surfaceView) {
        onChannelAdd(uid, surfaceView);
    }

    public void removeSlaveView(int uid) {
        onChannelRemove(uid);
    }

    public void removeChannel(int uid) {
        onChannelRemove(uid);
    }

    public void clearScore(String momoId) {
        resetThumbs(momoId);
    }

    public void clearSlaves() {
        clearOfflineWindows();
    }

    /**
     * A timeout empties the slave windows but leaves them in the container.
     */
    public void handleTimeout() {
        clearOfflineWindows();
    }

    public void removeAllConnects() {
        clearWindows();
    }

    public void reset() {
        clearWindows();
    }

    public void stop() {
        clearWindows();
    }

    /**
     * The header is released first, the friend windows are then removed, and the onDetached hook
     * runs last.
     */
    public void release() {
        releaseHeader();
        clearWindows();
        onDetached();
    }

    public FriendsConnectWindowView findWindowView(String encryptId) {
        return getEncryptWindow(encryptId);
    }

    public BaseWindowView getWindowView(String momoId) {
        return getMomoView(momoId);
    }

    public List<FriendsConnectWindowView> getWindowViews() {
        return getFriendsWindows();
    }

    public void handleFriendsSeiView(List<OnlineMediaPosition.HasBean> positions) {
        onPositionsUpdated(positions);
    }

    public void setFriendsWindowListener(FriendsWindowListener windowListener) {
        setWindowListener(windowListener);
    }

    /**
     * true builds the waiting windows, and false removes every friend window.
     */
    public void setMaster(boolean friends, String roomId) {
        onLinkModelChange(friends, roomId);
    }

    public void setMasterInfo(FriendsConnectWindowView.FriendWindowInfo windowInfo) {
        setWindowInfo(windowInfo);
    }

    public void setStarInfo(FriendsConnectWindowView.FriendWindowInfo windowInfo) {
        setWindowInfo(windowInfo);
    }

    public void setMuteType(String momoId, int mute) {
        setMute(momoId, mute);
    }

    public void setWindowMute(String momoId, int mute) {
        setMute(momoId, mute);
    }

    public void setOffline(boolean isOffline) {
        setOfflineStatus(isOffline);
    }

    public void updateConference(RoomProfileLink.DataEntity.ConferenceDataEntity linkInfo) {
        onConferenceUpdate(linkInfo);
    }

    public void updateConferenceData(RoomProfileLink.DataEntity.ConferenceDataEntity linkInfo) {
        onConferenceUpdate(linkInfo);
    }

    /**
     * The value is handled as a thumbs count: it lands in the header's star count for the star,
     * otherwise in the user's window.
     */
    public void updateConnectTime(String momoId, long thumbs) {
        updateThumbs(momoId, thumbs);
    }

    public void updateWindowTime(String momoId, long thumbs) {
        updateThumbs(momoId, thumbs);
    }

    public void updateRankList(String momoId, List<String> avatars) {
        updateThumbRank(momoId, avatars);
    }

    /**
     * Sets the window's rank avatars, as updateRankList does.
     */
    public void updateWindowNames(String momoId, List<String> avatars) {
        updateThumbRank(momoId, avatars);
    }

    public void updateHosts(List<String> menuMomoIds) {
        updateMenuVisibility(menuMomoIds);
    }

    /**
     * False once the user follows the star: the follow button goes.
     */
    public void updateFollowState(boolean showFollow) {
        setHeaderFollowVisible(showFollow);
    }

    /**
     * An empty hook that release calls after everything else.
     */
    public void onDetached() {

    }
}
