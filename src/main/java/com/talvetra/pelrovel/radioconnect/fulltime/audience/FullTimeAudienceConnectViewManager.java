/*
 * Keeps an audience member's connect windows in step with the room: conference items set each
 * window's identity, thumbnails and close and menu buttons, and media-position updates set volume,
 * mute and the star's offline state. The linked flag picks between two modes. onInitViews and
 * onUserRemoved set it true, and onMediaPositionsChanged sets it false after rebuilding the
 * windows. While linked, items are matched to windows by list order; otherwise each window's own
 * position is used. Windows, audio data, conferenceItems and the header window are state held by
 * the base class.
 */
package com.talvetra.pelrovel.radioconnect.fulltime.audience;

import android.text.TextUtils;
import android.util.Log;

import com.talvetra.pelrovel.account.SimpleUser;
import com.talvetra.pelrovel.api.beans.RoomProfileLink;
import com.talvetra.pelrovel.connect.bean.OnlineMediaPosition;
import com.talvetra.pelrovel.connect.window.WindowContainerView;
import com.talvetra.pelrovel.foundation.eventcenter.event.StarOfflineStateEvent;
import com.talvetra.pelrovel.foundation.eventcenter.eventdispatcher.NotifyDispatcher;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.gui.activities.live.base.AbsLiveController;
import com.talvetra.pelrovel.radioconnect.AudioSei;
import com.talvetra.pelrovel.radioconnect.friends.view.AudioFriendsConnectWindowView;
import com.talvetra.pelrovel.radioconnect.fulltime.anchor.FullTimeBaseConnectViewManager;
import com.talvetra.pelrovel.radioconnect.normal.view.AudioConnectBaseWindowView;

import java.util.List;

public class FullTimeAudienceConnectViewManager extends FullTimeBaseConnectViewManager {

    /**
     * True while windows are bound from conference items, false after a media-position update; a
     * change of mode rebuilds the window layout in onUserRemoved or onMediaPositionsChanged.
     */
    private boolean      linked;
    /**
     * 主播离线状态
     */
    private boolean      starOffline = false;

    public FullTimeAudienceConnectViewManager(WindowContainerView container, AbsLiveController controller) {
        super(container, controller);
    }

    @Override
    protected void onInitViews() {
        // Always rebuilds, and returns to list-order binding whatever the previous mode was.
        linked = true;
        onDestroyViews();
        bindHeaderWindow();
    }

    @Override
    protected void onReleaseViews() {
        // Unlike onDestroyViews, nothing is re-added here: the container is emptied and the window
        // and audio-data lists are cleared.
        hideWaitWindowAndClear();
        if (windowContainer != null) {
            windowContainer.removeAllViews();
        }
        if (connectWindows != null) {
            connectWindows.clear();
        }
        if (audioDataList != null) {
            audioDataList.clear();
        }
    }

    @Override
    public void onUserSelected(String momoid) {
        // Empty ids are ignored, and only an id that already has audio data is acted on: its seat
        // is released, then every window is blanked and refilled from the stored conferenceItems.
        if (TextUtils.isEmpty(momoid)) {
            return;
        }
        if (findAudioData(momoid) != null) {
            releaseSeat(momoid);
            initConnectWindows();
            bindConferenceItems(conferenceItems);
        }
    }

    @Override
    public void onUserRemoved(String momoid) {
        if (TextUtils.isEmpty(momoid)) {
            return;
        }
        // Coming back from media-position mode, the layout is rebuilt before linked mode resumes.
        if (!linked) {
            onDestroyViews();
            bindHeaderWindow();
        }
        linked = true;
        // A seat is assigned only when the id has no audio data yet, so a repeated call for the
        // same id takes no second seat.
        if (findAudioData(momoid) == null) {
            assignSeat(momoid);
            initConnectWindows();
            bindConferenceItems(conferenceItems);
        }
    }

    /**
     * Blanks each window (empty id, close and menu hidden) so that rebinding leaves no stale
     * occupant.
     */
    private void initConnectWindows() {
        if (connectWindows != null && connectWindows.size() > 0) {
            for (AudioConnectBaseWindowView item : connectWindows) {
                item.setEncryptId("");
                item.setCloseConnectVisiable(false);
                item.setMenuVisiable(false);
            }
        }
    }

    /**
     * 根据位置号找相应的数据，位置号从1开始。
     */
    public RoomProfileLink.DataEntity.ConferenceItemEntity findItemByPosition(int position,
                                                                              List<RoomProfileLink.DataEntity.ConferenceItemEntity> list) {
        // Linear scan that returns the first item with a matching position, so duplicates resolve
        // to the earliest, and returns null when none match; the list must not be null.
        for (int i = 0; i < list.size(); i++) {
            RoomProfileLink.DataEntity.ConferenceItemEntity item = list.get(i);
            if (item.getPositionIndex() == position) return item;
        }
        return null;
    }

    /**
     * Window index i pairs with position i+1, so index 0 takes position 1. Matched windows get the
     * item's agora id, entity, thumbnails, a sex icon for friends windows and the close-button
     * rule. Unmatched windows are blanked with close and menu hidden. updateThumbs runs once after
     * the loop, and not at all when there are no windows.
     */
    private void bindConferenceItems(List<RoomProfileLink.DataEntity.ConferenceItemEntity> conferenceList) {
        if (connectWindows != null && connectWindows.size() > 0) {
            for (int i = 0; i < connectWindows.size(); i++) {
                AudioConnectBaseWindowView connectWindowView = connectWindows.get(i);
                RoomProfileLink.DataEntity.ConferenceItemEntity entity = findItemByPosition(i + 1, conferenceList);
                if (entity != null) {
                    connectWindowView.setEncryptId(entity.getAgora_momoid());
                    connectWindowView.setConferenceItemEntity(entity);
                    connectWindowView.setThumbs(entity.getThumbs());
                    if (connectWindowView instanceof AudioFriendsConnectWindowView) {
                        ((AudioFriendsConnectWindowView) connectWindowView).setSexIcon(entity.getSex());
                    }
                    updateCloseButton(connectWindowView, entity);
                    connectWindowView.postInvalidate();
                } else {
                    connectWindowView.setEncryptId("");
                    connectWindowView.setCloseConnectVisiable(false);
                    connectWindowView.setMenuVisiable(false);
                }
            }
            updateThumbs(null,0L);
        }
    }

    @Override
    public void onConferenceItemsChanged(List<RoomProfileLink.DataEntity.ConferenceItemEntity> conferenceList) {
        // Stored first, so later rebinds in onUserSelected, onUserRemoved and
        // onMediaPositionsChanged use this list.
        this.conferenceItems = conferenceList;
        if (linked) {
            bindConferenceItems(conferenceList);
        } else {
            updateWindowsFromItems(conferenceList);
        }
    }

    @Override
    protected void onDestroyViews() {
        // Rebuilds the layout: after onViewReady, each window is re-added at the alternating grid
        // cell for its index with its close button hidden; callers here follow it with
        // bindHeaderWindow.
        if (windowContainer != null) {
            windowContainer.removeAllViews();
        }
        onViewReady();
        if (connectWindows != null && connectWindows.size() > 0) {
            for (int i = 0; i < connectWindows.size(); i++) {
                AudioConnectBaseWindowView connectWindowView = connectWindows.get(i);
                connectWindowView.setCloseConnectVisiable(false);
                windowContainer.addWindow(connectWindowView, AudioSei.getAltGridCellPosition(i));
                Log.e("dap_lv","============="+ PelrovelKit.getHeightRatio(213, 667));
            }
        }
    }

    public void updateCloseButton(AudioConnectBaseWindowView windowView, RoomProfileLink.DataEntity
            .ConferenceItemEntity entity) {
        // The close button shows only on the current user's own window, with ids compared
        // case-insensitively, and never for the host; missing live data counts as not host.
        boolean isHoster = false;
        if (liveController.getLiveData() != null) {
            isHoster = liveController.getLiveData().isHoster();
        }

        if (entity.getMomoid().equalsIgnoreCase(SimpleUser.getUserId3()) && !isHoster) {
            windowView.setCloseConnectVisiable(true);
        } else {
            windowView.setCloseConnectVisiable(false);
        }
    }

    @Override
    protected void onMediaPositionsChanged(boolean isTemp, List<OnlineMediaPosition.HasBean> mediaPositions) {
        super.onMediaPositionsChanged(isTemp, mediaPositions);
        // Only the first update after linked mode blanks audio-data ids and windows and rebuilds
        // the layout; the mode then stays unlinked until onUserRemoved. Temporary updates also
        // rebind windows by position and refresh offline state and menus, and every update applies
        // volumes.
        if (linked) {
            dismissConnectOptions();
            initConnectWindows();
            onDestroyViews();
            bindHeaderWindow();
        }
        linked = false;
        if (isTemp) {
            updateWindowsFromItems(conferenceItems);
            notifyStarOfflineState(mediaPositions);

            if (liveController.getLiveData().getProfileLink() != null) {
                updateMenuVisibility(liveController.getLiveData().getProfileLink().getHosts());
            }
        }
        applyMediaPositions(mediaPositions, 2);
    }

    /**
     * For each entry, the star's id also drives the ripple volume. The window holding that id gets
     * the alpha as volume and is muted when index is 1; if no window holds it, the header window
     * does when its encrypt id matches.
     */
    public void applyMediaPositions(List<OnlineMediaPosition.HasBean> mediaPositions, int volumHandleType) {
        if (mediaPositions != null && mediaPositions.size() > 0) {
            for (int i = 0; i < mediaPositions.size(); i++) {
                OnlineMediaPosition.HasBean bean = mediaPositions.get(i);
                String momoid = String.valueOf(bean.getMomoId());
                if (liveController != null && liveController.getLiveData() != null && liveController.getLiveData()
                        .getProfile() != null
                        && liveController.getLiveData().getProfile().getAgora() != null
                        && !TextUtils.isEmpty(liveController.getLiveData().getProfile().getAgora().getMaster_momoid())
                        && !TextUtils.isEmpty(momoid)
                        && liveController.getLiveData().getProfile().getAgora().getMaster_momoid().equals(momoid)
                        && getRippleView() != null) {
                    getRippleView().updateVolume(bean.getAlpha());
                }
                AudioConnectBaseWindowView view = findConnectWindow(momoid);
                if (view != null) {
                    view.setVolume(bean.getAlpha(), volumHandleType);
                    view.setMute(bean.getIndex() == 1);
                } else {
                    if (this.headerWindow != null && !TextUtils.isEmpty(headerWindow.getEncryptId())
                            && headerWindow.getEncryptId().equals(momoid)) {
                        headerWindow.setVolume(bean.getAlpha());
                        headerWindow.setMute(bean.getIndex()==1);
                    }

                }
            }
        }
    }

    private void notifyStarOfflineState(List<OnlineMediaPosition.HasBean> mediaPositions) {
        // Only the first entry is checked, and only when it is the star; a positive zIndex means
        // offline. For example zIndex 2 after an online state dispatches one event, and a repeat
        // dispatches none.
        String starId = liveController.getLiveData().getProfile().getAgora().getMaster_momoid();

        if (mediaPositions != null && mediaPositions.size() > 0 && mediaPositions.get(0).getMomoId() != null &&
                mediaPositions.get(0).getMomoId().equalsIgnoreCase(starId)) {
            boolean temp = mediaPositions.get(0).getZIndex() > 0;
            if (starOffline != temp) {
                starOffline = temp;
                NotifyDispatcher.dispatch(new StarOfflineStateEvent(starOffline));
            }
        }
    }

    public void setStarOffline(boolean temp) {
        // Ignored outside linked mode, where media positions set the state instead; dispatches
        // only on a change.
        if (linked && starOffline != temp) {
            starOffline = temp;
            NotifyDispatcher.dispatch(new StarOfflineStateEvent(starOffline));
        }
    }

    /* 根据自己是否在列表中更新菜单是否显示 */
    public void updateMenuVisibility(List<String> teamIds) {
        // A menu shows only on occupied windows, and only when the current user's id is in
        // teamIds; a null or empty list, or no current id, hides every menu.
        String myid = SimpleUser.getMomoId3();
        boolean isMyTeam = false;
        if (teamIds != null && teamIds.size() > 0 && !TextUtils.isEmpty(myid)) {
            for (String item : teamIds) {
                if (myid.equals(item)) {
                    isMyTeam = true;
                    break;
                }
            }
        }
        if (connectWindows != null && connectWindows.size() > 0) {
            for (AudioConnectBaseWindowView item : connectWindows) {
                if (!TextUtils.isEmpty(item.getEncryptId())) {
                    item.setMenuVisiable(isMyTeam);
                } else {
                    item.setMenuVisiable(false);
                }
            }
        }
    }

    private void updateWindowsFromItems(List<RoomProfileLink.DataEntity.ConferenceItemEntity> conferenceList) {
        // Matches by each window's own position and uses bindConference instead of the
        // close-button rule, leaving close and menu visibility alone. A null or empty list blanks
        // every id, and updateThumbs runs in every case.
        if (conferenceList != null && conferenceList.size() > 0 && connectWindows != null && connectWindows.size() >
                0) {
            for (int i = 0; i < connectWindows.size(); i++) {
                AudioConnectBaseWindowView connectWindowView = connectWindows.get(i);
                RoomProfileLink.DataEntity.ConferenceItemEntity entity = lookupItemByPosition(connectWindowView
                        .getWindowPosition(), conferenceList);
                if (entity != null) {
                    connectWindowView.setEncryptId(entity.getAgora_momoid());
                    connectWindowView.setThumbs(entity.getThumbs());
                    connectWindowView.bindConference(entity, false);
                    if (connectWindowView instanceof AudioFriendsConnectWindowView) {
                        ((AudioFriendsConnectWindowView) connectWindowView).setSexIcon(entity.getSex());
                    }
                    connectWindowView.postInvalidate();
                } else {
                    connectWindowView.setEncryptId("");
                }
            }
        } else {
            if (connectWindows != null && connectWindows.size() > 0) {
                for (int i = 0; i < connectWindows.size(); i++) {
                    AudioConnectBaseWindowView connectWindowView = connectWindows.get(i);
                    if (connectWindowView != null) {
                        connectWindowView.setEncryptId("");
                    }
                }
            }
        }
        updateThumbs(null,0L);
    }

    /**
     * Same first-match scan as findItemByPosition, used by updateWindowsFromItems.
     */
    private RoomProfileLink.DataEntity.ConferenceItemEntity lookupItemByPosition(int position,
                                                                                 List<RoomProfileLink.DataEntity.ConferenceItemEntity> list) {
        for (RoomProfileLink.DataEntity.ConferenceItemEntity item : list) {
            if (position == item.getPositionIndex()) {
                return item;
            }
        }
        return null;
    }

    private void dismissConnectOptions() {
        // Blanks each entry's id but keeps the entries in the list.
        if (audioDataList != null && audioDataList.size() > 0) {
            for (int i = 0; i < audioDataList.size(); i++) {
                audioDataList.get(i).setId("");
            }
        }
    }

    public void initAll() {
        dismissConnectOptions();
    }

}
