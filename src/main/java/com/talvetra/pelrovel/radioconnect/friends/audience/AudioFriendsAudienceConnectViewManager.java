/*
 * Lays out and updates the connect windows an audience member sees in an audio friends room. It
 * switches between two binding modes held in audienceMode. In audience mode, seat and
 * conference-list events bind window i to the item whose positionIndex is i + 1. A media-position
 * update leaves that mode, then binds items by each window's own position and applies offline,
 * host-menu and volume state. onDestroy rebuilds the grid rather than tearing it down, and is used
 * both at setup and on every mode change.
 */
package com.talvetra.pelrovel.radioconnect.friends.audience;

import android.text.TextUtils;

import com.talvetra.pelrovel.account.SimpleUser;
import com.talvetra.pelrovel.api.beans.RoomProfileLink;
import com.talvetra.pelrovel.connect.bean.OnlineMediaPosition;
import com.talvetra.pelrovel.connect.window.WindowContainerView;
import com.talvetra.pelrovel.gui.activities.live.base.AbsLiveController;
import com.talvetra.pelrovel.radioconnect.AudioSei;
import com.talvetra.pelrovel.radioconnect.friends.anchor.AudioFriendsBaseConnectViewManager;
import com.talvetra.pelrovel.radioconnect.friends.view.AudioFriendsConnectWindowView;
import com.talvetra.pelrovel.radioconnect.normal.view.AudioConnectBaseWindowView;

import java.util.List;

public class AudioFriendsAudienceConnectViewManager extends AudioFriendsBaseConnectViewManager {

    /**
     * True after setup or a user-left event and false after a media-position update; it decides
     * how conference items are bound and whether offline status is applied.
     */
    private boolean audienceMode;

    public AudioFriendsAudienceConnectViewManager(WindowContainerView container, AbsLiveController liveController) {
        super(container, liveController);
    }

    @Override
    protected void onSetup() {
        // Starts in audience mode and lays out the windows and header from scratch.
        audienceMode = true;
        onDestroy();
        initHeaderView();
    }

    @Override
    protected void onReset() {
        // Empties the container and the window and audio-data lists; it does not change
        // audienceMode.
        hideWaitView();
        if (windowContainer != null)
            windowContainer.removeAllViews();
        if (windowViews != null) {
            windowViews.clear();
        }
        if (audioDataList != null) {
            audioDataList.clear();
        }
    }

    @Override
    public void onSeatChanged(String id) {
        // Acts only for a non-empty id that already has audio data. It releases that seat, clears
        // every window, and rebinds from the last conference list received.
        if (TextUtils.isEmpty(id)) {
            return;
        }

        if (findAudioData(id) != null) {
            releaseSeat(id);
            initBgAnimation();
            refreshWindowItems(conferenceItems);
        }

    }

    @Override
    public void onUserLeft(String id) {
        if (TextUtils.isEmpty(id)) {
            return;
        }
        // Leaving the other mode first rebuilds the window grid and header.
        if (!audienceMode) {
            onDestroy();
            initHeaderView();
        }
        audienceMode = true;

        // Takes a seat only if the id has no audio data yet, so a repeated event for the same id
        // does not take a second seat.
        if (findAudioData(id) == null) {
            occupySeat(id);
            initBgAnimation();
            refreshWindowItems(conferenceItems);
        }


    }

    /**
     * Clears the id on every window and hides its close and menu controls, leaving all windows
     * blank until they are rebound.
     */
    private void initBgAnimation() {
        if (windowViews != null && windowViews.size() > 0) {
            for (AudioConnectBaseWindowView windowView : windowViews) {
                windowView.setEncryptId("");
                windowView.setCloseConnectVisiable(false);
                windowView.setMenuVisiable(false);
            }
        }
    }

    /**
     * Linear search that returns the first item whose positionIndex equals index, or null if none
     * does.
     */
    public RoomProfileLink.DataEntity.ConferenceItemEntity getConferenceItemByIndex(int index,
                                                                                    List<RoomProfileLink.DataEntity.ConferenceItemEntity> conferenceItems) {
        for (int i = 0; i < conferenceItems.size(); i++) {
            RoomProfileLink.DataEntity.ConferenceItemEntity entity = conferenceItems.get(i);
            if (entity.getPositionIndex() == index) {
                return entity;
            }
        }
        return null;
    }

    /**
     * Window 0 takes the item with positionIndex 1, window 1 takes 2, and so on. Windows with no
     * matching item are blanked. Thumbs are refreshed once after the whole pass.
     */
    private void refreshWindowItems(List<RoomProfileLink.DataEntity.ConferenceItemEntity> conferenceItems) {
        if (windowViews != null && windowViews.size() > 0) {
            for (int i = 0; i < windowViews.size(); i++) {
                AudioConnectBaseWindowView baseWindowView = windowViews.get(i);
                // 这里在下面加一下就和position相同了。
                RoomProfileLink.DataEntity.ConferenceItemEntity conferenceItemEntity = getConferenceItemByIndex(i + 1, conferenceItems);
                if (conferenceItemEntity != null) {
                    baseWindowView.setEncryptId(conferenceItemEntity.getAgora_momoid());
                    baseWindowView.setConferenceItemEntity(conferenceItemEntity);
                    baseWindowView.setThumbs(conferenceItemEntity.getThumbs());
                    if (baseWindowView instanceof AudioFriendsConnectWindowView) {
                        AudioFriendsConnectWindowView mConnectWindowView = (AudioFriendsConnectWindowView) baseWindowView;
                        mConnectWindowView.setSexIcon(conferenceItemEntity.getSex());
                    }
                    bindConferenceItem(baseWindowView, conferenceItemEntity);
                    baseWindowView.postInvalidate();
                } else {
                    baseWindowView.setEncryptId("");
                    baseWindowView.setCloseConnectVisiable(false);
                    baseWindowView.setMenuVisiable(false);
                }
            }
            updateThumbs(null, 0);
        }
    }

    @Override
    public void onConferenceListChanged(List<RoomProfileLink.DataEntity.ConferenceItemEntity> conferenceItemEntities) {
        // Stored so that later seat, user-left and media-position events can rebind from the
        // latest list.
        this.conferenceItems = conferenceItemEntities;
        // The mode chooses the matching rule: index + 1 in audience mode, each window's own
        // position otherwise.
        if (audienceMode) {
            refreshWindowItems(conferenceItemEntities);
        } else {
            assignConferenceItems(conferenceItemEntities);
        }
    }

    @Override
    protected void onDestroy() {
        // Despite its name, this re-adds every window at its alternate-grid cell for index i with
        // the close button hidden, so the window list must already be filled.
        if (windowContainer != null) {
            windowContainer.removeAllViews();
        }

        if (windowViews != null && windowViews.size() > 0) {
            int len = windowViews.size();
            for (int i = 0; i < len; i++) {
                AudioConnectBaseWindowView windowView = windowViews.get(i);
                windowView.setCloseConnectVisiable(false);
                windowContainer.addWindow(windowView, AudioSei.getAltGridCellPosition(i));
            }
        }
    }

    /**
     * The close-connect button appears only on the current user's own window (user id compared
     * without case) and only when that user is not the room's host.
     */
    public void bindConferenceItem(AudioConnectBaseWindowView baseWindowView, RoomProfileLink.DataEntity.ConferenceItemEntity audioData) {
        boolean isHost = false;
        if (liveController.getLiveData() != null) {
            isHost = liveController.getLiveData().isHoster();
        }
        if (audioData.getMomoid().equalsIgnoreCase(SimpleUser.getUserId3()) && !isHost) {
            baseWindowView.setCloseConnectVisiable(true);
        } else {
            baseWindowView.setCloseConnectVisiable(false);
        }
    }

    @Override
    protected void onMediaPositions(boolean hasAnchor, List<OnlineMediaPosition.HasBean> data) {
        // The base class handles the positions first. Coming from audience mode, the audio-data
        // ids and window state are cleared and the grid and header rebuilt before the mode
        // switches.
        super.onMediaPositions(hasAnchor, data);
        if (audienceMode) {
            initWindowViews();
            initBgAnimation();
            onDestroy();
            initHeaderView();
        }
        audienceMode = false;
        // Without an anchor, items, offline status and menus are left as they were; volumes are
        // applied in both cases, always at level 2.
        if (hasAnchor) {
            assignConferenceItems(conferenceItems);
            updateOfflineStatus(data);
            if (liveController.getLiveData().getProfileLink()!=null){
                updateMenuVisibility(liveController.getLiveData().getProfileLink().getHosts());
            }
        }
        applyMediaPositions(data, 2);
    }


    /**
     * For each position entry, a master entry also sets the ripple volume. The entry's volume and
     * mute go to the window with that id, or else to the header when the header holds that id. An
     * index of 1 means muted, and the level reaches window views only.
     */
    public void applyMediaPositions(List<OnlineMediaPosition.HasBean> data, int level) {
        if (data != null && data.size() > 0) {
            for (int i = 0; i < data.size(); i++) {
                OnlineMediaPosition.HasBean hasBean = data.get(i);
                String encryptId = String.valueOf(hasBean.getMomoId());
                String master_momoid = null;
                if (liveController != null && liveController.getLiveData() != null
                        && liveController.getLiveData().getProfile() != null
                        && liveController.getLiveData().getProfile().getAgora() != null) {
                    master_momoid = liveController.getLiveData().getProfile().getAgora().getMaster_momoid();
                }
                if (master_momoid != null && !TextUtils.isEmpty(encryptId) && master_momoid.equals(encryptId)) {
                    if ((getRippleView() != null)) {
                        getRippleView().updateVolume(hasBean.getAlpha());
                    }
                }
                boolean isMeasureMute = false;

                AudioConnectBaseWindowView windowView = findWindowView(encryptId);
                if (windowView != null) {
                    isMeasureMute = hasBean.getIndex() == 1;
                    windowView.setVolume(hasBean.getAlpha(), level);
                    windowView.setMute(isMeasureMute);
                } else {
                    if (headerView != null && !TextUtils.isEmpty(headerView.getEncryptId())
                            && headerView.getEncryptId().equals(encryptId)) {
                        headerView.setVolume(hasBean.getAlpha());
                        isMeasureMute = hasBean.getIndex() == 1;
                        headerView.setMute(isMeasureMute);
                    }
                }
            }
        }
    }

    private void updateOfflineStatus(List<OnlineMediaPosition.HasBean> data) {

        // Reads the master id without null checks, so the room profile and its Agora config must
        // exist here.
        String master_momoid = liveController.getLiveData().getProfile().getAgora().getMaster_momoid();

        boolean hasOpenedCamera = false;
        if (data != null && data.size() > 0) {
            // only the first entry is checked
            if (data.get(0).getMomoId() != null && data.get(0).getMomoId().equalsIgnoreCase(master_momoid)) {
                // A z-index above 0 on the master's entry is passed as the header's offline-layout
                // flag.
                hasOpenedCamera = data.get(0).getZIndex() > 0;
                headerView.setOffLineStatusLayout(hasOpenedCamera);
            }
        }

    }

    public void setOfflineStatus(boolean isOffline) {
        // Ignored outside audience mode.
        if (audienceMode) {
            headerView.setOffLineStatusLayout(isOffline);
        }
    }

    /**
     * The user counts as host when SimpleUser.getMomoId3 appears in hosts. Menus are then shown
     * only on occupied windows, those with a non-empty id, and hidden on all others.
     */
    public void updateMenuVisibility(List<String> hosts) {
        boolean userHost = false;
        String signId = SimpleUser.getMomoId3();
        if (hosts != null && hosts.size() > 0 && !TextUtils.isEmpty(signId)) {
            for (String host : hosts) {
                if (signId.equals(host)) {
                    userHost = true;
                    break;
                }
            }
        }
        if (windowViews != null && windowViews.size() > 0) {
            for (AudioConnectBaseWindowView baseWindowView : windowViews) {
                if (!TextUtils.isEmpty(baseWindowView.getEncryptId())) {
                    baseWindowView.setMenuVisiable(userHost);
                } else {
                    baseWindowView.setMenuVisiable(false);
                }
            }
        }
    }

    /**
     * Matches items to windows by each window's own position rather than by list index. Windows
     * without a matching item, or all windows when the list is null or empty, get an empty id.
     * Thumbs are refreshed in every case.
     */
    private void assignConferenceItems(List<RoomProfileLink.DataEntity.ConferenceItemEntity> conferenceItems) {
        if (conferenceItems != null && conferenceItems.size() > 0
                && windowViews != null && windowViews.size() > 0) {
            for (int i = 0; i < windowViews.size(); i++) {
                AudioConnectBaseWindowView baseWindowView = windowViews.get(i);
                RoomProfileLink.DataEntity.ConferenceItemEntity item = findConferenceItem(baseWindowView.getWindowPosition(), conferenceItems);
                if (item != null) {
                    baseWindowView.setEncryptId(item.getAgora_momoid());
                    baseWindowView.setThumbs(item.getThumbs());
                    baseWindowView.bindConference(item, false);
                    if (baseWindowView instanceof AudioFriendsConnectWindowView) {
                        AudioFriendsConnectWindowView mConnectWindowView = (AudioFriendsConnectWindowView) baseWindowView;
                        mConnectWindowView.setSexIcon(item.getSex());
                    }
                    baseWindowView.postInvalidate();
                } else {
                    baseWindowView.setEncryptId("");
                }
            }
        } else if (windowViews != null && windowViews.size() > 0) {
            for (int i = 0, size = windowViews.size(); i < size; i++) {
                AudioConnectBaseWindowView baseWindowView = windowViews.get(i);
                if (baseWindowView != null) {
                    baseWindowView.setEncryptId("");
                }
            }
        }
        updateThumbs(null, 0);
    }

    /**
     * Returns the first item whose positionIndex equals the window position, or null.
     */
    private RoomProfileLink.DataEntity.ConferenceItemEntity findConferenceItem(int position, List<RoomProfileLink.DataEntity.ConferenceItemEntity> conferenceItems) {
        for (RoomProfileLink.DataEntity.ConferenceItemEntity item : conferenceItems) {
            if (position == item.getPositionIndex()) {
                return item;
            }
        }
        return null;
    }

    /**
     * Clears the id of every audio-data entry, not of the window views.
     */
    private void initWindowViews() {
        if (audioDataList != null && audioDataList.size() > 0) {
            for (int i = 0; i < audioDataList.size(); i++) {
                audioDataList.get(i).setEncryptId("");
            }
        }
    }

    public void init() {
        initWindowViews();
    }
}
