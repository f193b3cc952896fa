/*
 * Keeps the anchor's grid of audio seat windows in step with seat and conference data held by the
 * base manager. Seat events update the AudioData list through releaseSeat or occupySeat, and init
 * copies each data entry's encrypt id onto the window at the same index. onConferenceListChanged
 * then matches each window to its conference item by that id and repaints it. onSetup and
 * onDestroy lay the existing windows back into the container at grid cell positions, and onReset
 * empties the container, the window list and the data list.
 */
package com.talvetra.pelrovel.radioconnect.friends.anchor;

import android.text.TextUtils;

import com.talvetra.pelrovel.api.beans.RoomProfileLink;
import com.talvetra.pelrovel.connect.window.WindowContainerView;
import com.talvetra.pelrovel.gui.activities.live.base.AbsLiveController;
import com.talvetra.pelrovel.gui.activities.live.giftmanager.GiftManager;
import com.talvetra.pelrovel.radioconnect.AudioData;
import com.talvetra.pelrovel.radioconnect.AudioSei;
import com.talvetra.pelrovel.radioconnect.friends.view.AudioFriendsConnectWindowView;
import com.talvetra.pelrovel.radioconnect.normal.view.AudioConnectBaseWindowView;

import java.util.List;

public class AudioFriendsAnchorConnectViewManager extends AudioFriendsBaseConnectViewManager {
    public AudioFriendsAnchorConnectViewManager(WindowContainerView windowContainer, AbsLiveController liveController) {
        super(windowContainer, liveController);
    }

    @Override
    protected void onSetup() {
        // onDestroy is reused to rebuild the container layout from the current windows before the
        // header is set up.
        onDestroy();
        initHeaderView();
        setHeaderFollowed(false);
    }

    @Override
    protected void onReset() {
        hideWaitView();
        if (windowContainer != null) {
            windowContainer.removeAllViews();
            // The gift manager is released together with the window views.
            GiftManager.getInstance().release();
        }
        if (windowViews != null) {
            windowViews.clear();
        }
        if (audioDataList != null) {
            audioDataList.clear();
        }
    }

    @Override
    public void onSeatChanged(String agoraId) {
        if (TextUtils.isEmpty(agoraId)) {
            return;
        }

        AudioData audioData = findAudioData(agoraId);
        if (audioData == null) {
            return;
        }
        releaseSeat(agoraId);
        init();
        onConferenceListChanged(conferenceItems);
    }

    private void init() {
        // Data and windows are paired by index, so windowViews must hold at least as many entries
        // as audioDataList or get(i) throws.
        if ((audioDataList != null && audioDataList.size() > 0) && (windowViews != null && windowViews.size() > 0)) {
            for (int i = 0; i < audioDataList.size(); i++) {
                AudioData audioData = audioDataList.get(i);
                AudioConnectBaseWindowView windowView = windowViews.get(i);
                // A data entry with no encrypt id marks an empty seat: its window id is blanked
                // and its close and menu controls are hidden.
                if (TextUtils.isEmpty(audioData.getEncryptId())) {
                    windowView.setEncryptId("");
                    windowView.setCloseConnectVisiable(false);
                    windowView.setMenuVisiable(false);
                } else {
                    windowView.setEncryptId(audioData.getEncryptId());
                    windowView.updateMenuIcon(false);
                }
            }
        }
    }

    @Override
    public void onUserLeft(String agoraId) {
        if (TextUtils.isEmpty(agoraId)) {
            return;
        }

        AudioData audioData = findAudioData(agoraId);
        if (audioData != null) {
            return;
        }

        occupySeat(agoraId);
        init();
        onConferenceListChanged(conferenceItems);
    }

    @Override
    public void onConferenceListChanged(List<RoomProfileLink.DataEntity.ConferenceItemEntity> conferenceItems) {
        this.conferenceItems = conferenceItems;
        if (conferenceItems != null && conferenceItems.size() > 0 && windowViews != null && windowViews.size() > 0) {
            bgAnimation.start();
            for (int i = 0; i < windowViews.size(); i++) {
                AudioConnectBaseWindowView windowView = windowViews.get(i);
                // A window whose encrypt id matches no item keeps its previous data but is still
                // invalidated.
                RoomProfileLink.DataEntity.ConferenceItemEntity item = findConferenceItem(conferenceItems, windowView.getEncryptId());
                if (item != null) {
                    windowView.setConferenceItemEntity(item);
                    windowView.setThumbs(item.getThumbs());
                    if (windowView instanceof AudioFriendsConnectWindowView) {
                        AudioFriendsConnectWindowView win = (AudioFriendsConnectWindowView) windowView;
                        win.setSexIcon(item.getSex());
                    }
                }
                windowView.postInvalidate();
            }
            // After all windows are updated, the thumbs display is refreshed once with no specific
            // user.
            updateThumbs(null, 0);
        } else {
            bgAnimation.stop();
        }
    }

    private RoomProfileLink.DataEntity.ConferenceItemEntity findConferenceItem(List<RoomProfileLink.DataEntity.ConferenceItemEntity> cityItem, String agoraId) {
        // Returns null for an empty list or id; otherwise the first item whose agora_momoid equals
        // the id.
        if (cityItem == null || cityItem.size() <= 0 || TextUtils.isEmpty(agoraId)) {
            return null;
        }
        for (RoomProfileLink.DataEntity.ConferenceItemEntity item : cityItem) {
            if (!TextUtils.isEmpty(item.getAgora_momoid()) && agoraId.equals(item.getAgora_momoid())) {
                return item;
            }
        }
        return null;
    }

    @Override
    protected void onDestroy() {
        if (windowContainer != null) {
            windowContainer.removeAllViews();
        }
        if (windowViews != null && windowViews.size() > 0) {
            for (int i = 0; i < windowViews.size(); i++) {
                AudioConnectBaseWindowView windowView = windowViews.get(i);
                // Each window is placed by its index, so a window's grid cell follows its position
                // in windowViews.
                windowContainer.addWindow(windowView, AudioSei.getAltGridCellPosition(i));
            }
        }
    }

    public void setUserMute(String agoraId, boolean isMute) {
        AudioConnectBaseWindowView windowView = findWindowView(agoraId);
        if (windowView != null) {
            windowView.setMute(isMute);
        }
    }

    /**
     * Sets that seat's thumbs to 0 and refreshes the thumbs display; an unknown agoraId changes
     * nothing.
     */
    public void resetThumbs(String agoraId) {
        AudioConnectBaseWindowView windowView = findWindowView(agoraId);
        if (windowView != null) {
            windowView.setThumbs(0);
            updateThumbs(null, 0);
        }
    }

    private void initBgAnimation() {
        // Blanks every window to the empty-seat state, the same state init gives an entry without
        // an encrypt id.
        if (windowViews != null && windowViews.size() > 0) {
            for (AudioConnectBaseWindowView windowView : windowViews) {
                windowView.setEncryptId("");
                windowView.setCloseConnectVisiable(false);
                windowView.setMenuVisiable(false);
            }
        }
    }
}
