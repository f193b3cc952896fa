/*
 * Lays out and updates the host's seat windows in an all-day audio connect room. It works in two
 * modes, switched by isConnecting. While connecting, set up by onInitViews or onUserRemoved,
 * conference items are bound to windows by list index (positionIndex minus one). After the first
 * media-position update clears the connecting flag, items are matched by each window's own
 * position instead. Media-position updates also push volume and mute states to seat windows, the
 * header window and the ripple view.
 */
package com.talvetra.pelrovel.radioconnect.fulltime.anchor;

import android.text.TextUtils;

import com.talvetra.pelrovel.api.beans.RoomProfileLink;
import com.talvetra.pelrovel.connect.bean.OnlineMediaPosition;
import com.talvetra.pelrovel.connect.window.WindowContainerView;
import com.talvetra.pelrovel.gui.activities.live.base.AbsLiveController;
import com.talvetra.pelrovel.gui.activities.live.giftmanager.GiftManager;
import com.talvetra.pelrovel.radioconnect.AudioData;
import com.talvetra.pelrovel.radioconnect.AudioSei;
import com.talvetra.pelrovel.radioconnect.friends.view.AudioFriendsConnectWindowView;
import com.talvetra.pelrovel.radioconnect.normal.view.AudioConnectBaseWindowView;

import java.util.List;

public class FullTimeAnchorConnectViewManager extends FullTimeBaseConnectViewManager {

    /**
     * True from view setup or a seat assignment until the next media-position update; it decides
     * which binding path onConferenceItemsChanged takes.
     */
    private boolean isConnecting;
    /**
     * Last known speaking state of the master, taken from the first media position.
     */
    private boolean masterSpeaking = false;

    public FullTimeAnchorConnectViewManager(WindowContainerView windowContainer, AbsLiveController liveController) {
        super(windowContainer, liveController);
    }

    @Override
    protected void onInitViews() {
        isConnecting = true;
        addConnectWindows();
        refreshLayout();
        // Header interaction stays off in the initial connecting layout.
        setHeaderEnabled(false);
    }


    @Override
    protected void onReleaseViews() {
        this.hideWaitWindowAndClear();
        if (this.windowContainer != null) {
            this.windowContainer.removeAllViews();
            // The shared GiftManager singleton is released only when a container existed to clear.
            GiftManager.getInstance().release();
        }
        if (this.connectWindows != null) {
            this.connectWindows.clear();
        }
        if (this.audioDataList != null) {
            this.audioDataList.clear();
        }
    }

    @Override
    public void onUserSelected(String agoraId) {
        if (TextUtils.isEmpty(agoraId)) {
            return;
        }
        // Only acts when the id already has audio data. Its seat is released, windows are reset
        // from the remaining audio data, and the stored conference items are bound again.
        if (this.findAudioData(agoraId) != null) {
            this.releaseSeat(agoraId);
            initAll();
            onConferenceItemsChanged(conferenceItems);
        }


    }

    private void initAll() {
        if (this.audioDataList != null && this.audioDataList.size() > 0
                && this.connectWindows != null && this.connectWindows.size() > 0) {
            // Audio data and windows are paired by index, so connectWindows needs at least as many
            // entries as audioDataList.
            for (int i = 0; i < audioDataList.size(); i++) {
                AudioData data = this.audioDataList.get(i);
                AudioConnectBaseWindowView view = this.connectWindows.get(i);
                // An empty encrypt id marks a free seat, so its window is cleared and its close
                // and menu controls are hidden.
                if (TextUtils.isEmpty(data.getEncryptId())) {
                    view.setEncryptId("");
                    view.setCloseConnectVisiable(false);
                    view.setMenuVisiable(false);
                } else {
                    view.setEncryptId(data.getEncryptId());
                    view.updateMenuIcon(false);
                }
            }
        }
    }


    @Override
    public void onUserRemoved(String agoraId) {
        if (TextUtils.isEmpty(agoraId)) {
            return;
        }
        // Out of connecting mode, the windows are rebuilt first, so the seat assignment below
        // lands in the connecting layout.
        if (!isConnecting) {
            addConnectWindows();
            refreshLayout();
        }
        isConnecting = true;
        // A seat is assigned only when the id has no audio data yet, so a repeated call for the
        // same id changes nothing.
        if (this.findAudioData(agoraId) == null) {
            this.assignSeat(agoraId);
            bindConferenceItems(conferenceItems);
        }

    }

    private void initConnectWindows() {
        if (this.connectWindows != null && this.connectWindows.size() > 0) {
            for (AudioConnectBaseWindowView view : this.connectWindows) {
                view.setEncryptId("");
                view.setCloseConnectVisiable(false);
                view.setMenuVisiable(false);
            }
        }
    }

    private void bindConferenceItems(List<RoomProfileLink.DataEntity.ConferenceItemEntity> conferenceItems) {
        if (conferenceItems != null && conferenceItems.size() > 0) {
            for (int i = 0; i < conferenceItems.size(); i++) {
                RoomProfileLink.DataEntity.ConferenceItemEntity item = conferenceItems.get(i);
                // positionIndex is 1-based: positionIndex 3 binds to connectWindows.get(2). An
                // index of 0 or less, or one past the window count, is skipped.
                int index = item.getPositionIndex() - 1;
                if (index >= 0 && this.connectWindows != null && this.connectWindows.size() > 0 && index < this.connectWindows.size()) {
                    AudioConnectBaseWindowView view = this.connectWindows.get(index);
                    view.setEncryptId(item.getAgora_momoid());
                    view.setConferenceItemEntity(item);
                    view.setThumbs(item.getThumbs());
                    if (view instanceof AudioFriendsConnectWindowView) {
                        ((AudioFriendsConnectWindowView) view).setSexIcon(item.getSex());
                    }
                    view.postInvalidate();
                }
            }
            // Thumbs are recomputed once after all items are bound.
            updateThumbs(null, 0L);
        } else {
            // A null or empty item list clears every window.
            initConnectWindows();
        }
    }

    @Override
    public void onConferenceItemsChanged(List<RoomProfileLink.DataEntity.ConferenceItemEntity> items) {
        // The latest list is stored even when binding is deferred, so later rebuilds and
        // applyConferenceItems can reuse it.
        this.conferenceItems = items;
        if (isConnecting) {
            bindConferenceItems(items);
        } else {
            applyConferenceItems(items);
        }
    }

    /**
     * Returns the first item whose agora id equals the given id exactly; empty lists, empty ids
     * and items without an agora id give null.
     */
    private RoomProfileLink.DataEntity.ConferenceItemEntity findConferenceItem(List<RoomProfileLink.DataEntity.ConferenceItemEntity> conferenceItems, String agoraId) {
        if (conferenceItems != null && conferenceItems.size() > 0
                && !TextUtils.isEmpty(agoraId)) {
            for (RoomProfileLink.DataEntity.ConferenceItemEntity item : conferenceItems) {
                if (!TextUtils.isEmpty(item.getAgora_momoid()) && agoraId.equals(item.getAgora_momoid())) {
                    return item;
                }
            }
        }
        return null;
    }


    @Override
    protected void onDestroyViews() {
        // Teardown re-adds the seat windows to the container instead of leaving it empty.
        addConnectWindows();
    }

    /**
     * Puts the room back in its connecting layout, as when the views are first set up.
     */
    public void initRoomState() {
        onInitViews();
    }

    private void refreshLayout() {
        if (this.windowContainer != null) {
            this.windowContainer.requestLayout();
        }
    }

    protected void addConnectWindows() {
        if (this.windowContainer != null) {
            // The container is emptied before onViewReady runs and the windows are added back.
            this.windowContainer.removeAllViews();
        }
        this.onViewReady();
        if (connectWindows != null && connectWindows.size() > 0) {
            for (int i = 0; i < connectWindows.size(); i++) {
                AudioConnectBaseWindowView window = this.connectWindows.get(i);
                // Window i goes to the grid cell that AudioSei.getAltGridCellPosition gives for i;
                // this loop assumes windowContainer is not null.
                this.windowContainer.addWindow(window, AudioSei.getAltGridCellPosition(i));
            }
        }
    }


    public void setUserMute(String userId, boolean isMute) {
        AudioConnectBaseWindowView userWindow = findConnectWindow(userId);
        if (userWindow != null) {
            userWindow.setMute(isMute);
        }

    }
    /**
     * Zeroes one user's thumbs and then recomputes thumbs; an unknown id changes nothing.
     */
    public void resetThumbs(String agoraId) {
        AudioConnectBaseWindowView userWindow = findConnectWindow(agoraId);
        if (userWindow != null) {
            userWindow.setThumbs(0L);
            updateThumbs(null, 0L);
        }
    }

    @Override
    protected void onMediaPositionsChanged(boolean isLayout, List<OnlineMediaPosition.HasBean> positions) {

        super.onMediaPositionsChanged(isLayout, positions);
        // Only the first update after connecting mode clears audio-data ids and window bindings
        // and rebuilds the layout; later updates skip this.
        if (isConnecting) {
            dismissConnectOptions();
            initConnectWindows();
            addConnectWindows();
            refreshLayout();
        }
        isConnecting = false;
        // Conference items are reapplied only when the update carries a layout change.
        if (isLayout) {
            applyConferenceItems(this.conferenceItems);
        }
        updateMasterSpeaking(positions);
        // State 2 is passed through to each window's setVolume.
        updateAudioStates(positions, 2);
    }

    private void updateMasterSpeaking(List<OnlineMediaPosition.HasBean> positions) {
        if (liveController == null || liveController.getLiveData() == null
                || liveController.getLiveData().getProfile() == null
                || liveController.getLiveData().getProfile().getAgora() == null) {
            return;
        }
        String masterAgoraId = liveController.getLiveData().getProfile().getAgora().getMaster_momoid();
        // Only the first position is checked, compared case-insensitively with the master id; a
        // zIndex above 0 counts as speaking.
        if (positions != null && positions.size() > 0 &&
                positions.get(0).getMomoId() != null && positions.get(0).getMomoId().equalsIgnoreCase(masterAgoraId)) {
            boolean isMasterSpeaking = positions.get(0).getZIndex() > 0;
            if (masterSpeaking != isMasterSpeaking) {
                masterSpeaking = isMasterSpeaking;

            }
        }
    }

    private void applyConferenceItems(List<RoomProfileLink.DataEntity.ConferenceItemEntity> conferenceItems) {

        // Each window looks up the item whose positionIndex equals its own window position;
        // windows with no match have their encrypt id cleared.
        if (conferenceItems != null && conferenceItems.size() > 0 && this.connectWindows != null && this.connectWindows.size() > 0) {
            for (int position = 0; position < this.connectWindows.size(); ++position) {
                AudioConnectBaseWindowView window = this.connectWindows.get(position);
                RoomProfileLink.DataEntity.ConferenceItemEntity item = this.findItemByPosition(window.getWindowPosition(), conferenceItems);
                if (item != null) {
                    window.setEncryptId(item.getAgora_momoid());
                    window.setThumbs(item.getThumbs());
                    window.bindConference(item, false);
                    if (window instanceof AudioFriendsConnectWindowView) {
                        ((AudioFriendsConnectWindowView) window).setSexIcon(item.getSex());
                    }
                    window.postInvalidate();
                } else {
                    window.setEncryptId("");
                }
            }
        } else if (connectWindows != null && connectWindows.size() > 0) {
            for (int i = 0; i < connectWindows.size(); ++i) {
                AudioConnectBaseWindowView view = connectWindows.get(i);
                if (view != null) {
                    view.setEncryptId("");
                }
            }
        }
        this.updateThumbs(null, 0L);
    }

    /**
     * Returns the first item whose positionIndex equals the window position, or null. The list
     * must not be null; the only caller checks that first.
     */
    private RoomProfileLink.DataEntity.ConferenceItemEntity findItemByPosition(int windowPostion, List<RoomProfileLink.DataEntity.ConferenceItemEntity> conferenceItems) {
        RoomProfileLink.DataEntity.ConferenceItemEntity target = null;
        for (RoomProfileLink.DataEntity.ConferenceItemEntity item : conferenceItems) {
            if (windowPostion == item.getPositionIndex()) {
                target = item;
                break;
            }
        }
        return target;
    }

    private void dismissConnectOptions() {
        if (this.audioDataList != null && this.audioDataList.size() > 0) {
            for (int i = 0; i < this.audioDataList.size(); i++) {
                AudioData item = audioDataList.get(i);
                // Clearing each encrypt id frees all seats in the audio data; the data objects
                // themselves stay in the list.
                item.setEncryptId("");
            }
        }
    }

    public void updateAudioStates(List<OnlineMediaPosition.HasBean> positions, int state) {
        if (positions != null && positions.size() > 0) {
            for (int i = 0; i < positions.size(); ++i) {
                OnlineMediaPosition.HasBean bean = positions.get(i);
                String encryptId = String.valueOf(bean.getMomoId());
                // A position whose id matches the master id also drives the ripple view's volume,
                // in addition to any window update below.
                if (liveController != null && liveController.getLiveData() != null &&
                        liveController.getLiveData().getProfile() != null && liveController.getLiveData().getProfile().getAgora() != null &&
                        !TextUtils.isEmpty(liveController.getLiveData().getProfile().getAgora().getMaster_momoid()) &&
                        !TextUtils.isEmpty(encryptId) &&
                        liveController.getLiveData().getProfile().getAgora().getMaster_momoid().equals(encryptId)) {
                    if (getRippleView() != null) {
                        getRippleView().updateVolume(bean.getAlpha());
                    }
                }
                AudioConnectBaseWindowView window = this.findConnectWindow(encryptId);
                // A matching seat window takes precedence; the header window is updated only when
                // no seat window matches. In both cases index 1 means muted.
                if (window != null) {
                    window.setVolume(bean.getAlpha(), state);
                    window.setMute(bean.getIndex() == 1);
                } else if(headerWindow!=null&&!TextUtils.isEmpty(headerWindow.getEncryptId())&&headerWindow.getEncryptId().equals(encryptId)) {
                    headerWindow.setVolume(bean.getAlpha());
                    headerWindow.setMute(bean.getIndex() == 1);
                }
            }
        }
    }


}
