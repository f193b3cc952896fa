/*
 * Builds and fills the audience grid of audio connect windows inside a WindowContainerView. In
 * type 3 the host sits in window 0, bound to master_momoid by initWindows, and guests fill windows
 * 1 and up in four columns. Each of these guest windows is matched to the conference item whose
 * positionIndex equals its index. Guest add and remove events change slots and then rebuild the
 * type, the host window and the guest windows in that order. isInitAllWindow decides which fill
 * routine setConferenceItems uses and makes the next updateMediaPositions clear the container and
 * audio data ids. Media positions then drive per-window volume and mute and the host ripple.
 */
package com.talvetra.pelrovel.radioconnect.normal.audience;

import android.text.TextUtils;
import android.widget.FrameLayout;

import com.talvetra.pelrovel.account.SimpleUser;
import com.talvetra.pelrovel.api.beans.RoomProfileLink;
import com.talvetra.pelrovel.connect.bean.OnlineMediaPosition;
import com.talvetra.pelrovel.connect.window.WindowContainerView;
import com.talvetra.pelrovel.gui.activities.live.base.AbsLiveController;
import com.talvetra.pelrovel.gui.activities.radiolive.RadioLiveScreenConfig;
import com.talvetra.pelrovel.radioconnect.normal.anchor.AudioBaseConnectViewManager;
import com.talvetra.pelrovel.radioconnect.normal.view.AudioConnectBaseWindowView;
import com.talvetra.pelrovel.radioconnect.normal.view.AudioConnectTypeThirdWindowView;

import java.util.List;

public class AudioAudienceConnectViewManager extends AudioBaseConnectViewManager {
    /**
     * Set by initSubViews and onGuestAdded and cleared by each updateMediaPositions; while set,
     * setConferenceItems uses updateConferenceWindows instead of refreshWindowsFromList.
     */
    private boolean isInitAllWindow;

    public AudioAudienceConnectViewManager(WindowContainerView windowContainer, AbsLiveController absLiveController) {
        super(windowContainer, absLiveController);
    }

    private void updateConferenceWindows(List<RoomProfileLink.DataEntity.ConferenceItemEntity> items) {
        if (items != null && items.size() > 0) {
            // Only type 3 is filled, and window 0 is skipped because it is reserved for the host.
            // With items at positions 1 and 3 and five windows, windows 1 and 3 are bound while 2
            // and 4 get an empty id and a hidden close button. A null or empty list resets every
            // type-3 window instead.
            if (this.currentType == 3) {
                List<AudioConnectBaseWindowView> windows = getCurrentWindows();
                if (windows != null && windows.size() > 0) {
                    for (int i = 1; i < windows.size(); i++) {
                        AudioConnectBaseWindowView con = windows.get(i);
                        RoomProfileLink.DataEntity.ConferenceItemEntity item = findEntityByPosition(i, items);
                        if (item != null) {
                            con.setEncryptId(item.getAgora_momoid());
                            con.setConferenceItemEntity(item);
                            con.setThumbs(item.getThumbs());
                            if (con instanceof AudioConnectTypeThirdWindowView) {
                                ((AudioConnectTypeThirdWindowView) con).setSexIcon(item.getSex());
                            }
                            updateCloseButton(con, item);
                            con.postInvalidate();
                        } else {
                            con.setEncryptId("");
                            con.setCloseConnectVisiable(false);
                        }
                    }
                    return;
                }
                return;
            }
            return;
        }
        resetMode3Windows();
    }

    public void updateCloseButton(AudioConnectBaseWindowView windowView, RoomProfileLink.DataEntity.ConferenceItemEntity item) {
        if (windowView == null || item == null) {
            return;
        }
        boolean isHoster = false;
        // Without live data the user counts as a guest.
        if (this.liveController.getLiveData() != null) {
            isHoster = this.liveController.getLiveData().isHoster();
        }
        // The close button shows only on the window whose item momoid equals the current user id,
        // ignoring case, and only for a non-host; getMomoid must be non-null.
        if (item.getMomoid().equalsIgnoreCase(SimpleUser.getUserId3()) && !isHoster) {
            windowView.setCloseConnectVisiable(true);
        } else {
            windowView.setCloseConnectVisiable(false);
        }
    }

    public void initWindows() {
        List<AudioConnectBaseWindowView> windows = getCurrentWindows();
        // Leaves everything untouched when there are no windows or the agora profile is missing.
        if (windows == null || windows.size() <= 0 || this.liveController.getLiveData() == null || this.liveController.getLiveData().getProfile() == null || this.liveController.getLiveData().getProfile().getAgora() == null) {
            return;
        }
        String masterEncryptId = this.liveController.getLiveData().getProfile().getAgora().getMaster_momoid();
        AudioConnectBaseWindowView con = windows.get(0);
        con.setEncryptId(masterEncryptId);
        // Window 0 and the first audio data entry both receive the master id, so audioDataList
        // must be non-empty whenever windows exist.
        this.audioDataList.get(0).a(masterEncryptId);
        con.setLiveData(this.liveController.getLiveData());
    }

    public RoomProfileLink.DataEntity.ConferenceItemEntity findEntityByPosition(int position, List<RoomProfileLink.DataEntity.ConferenceItemEntity> items) {
        // A linear scan that returns the first item with a matching positionIndex, or null; items
        // must be non-null.
        for (int i = 0; i < items.size(); i++) {
            RoomProfileLink.DataEntity.ConferenceItemEntity item = items.get(i);
            if (item.getPositionIndex() == position) {
                return item;
            }
        }
        return null;
    }

    @Override
    protected void initSubViews() {
        this.isInitAllWindow = true;
        switchWindowType(3);
    }

    @Override
    protected void refreshWindows() {
        resetAllWindows();
        detachWaitWindow();
    }

    @Override
    public void onGuestDisconnect(String reason) {
        if (!TextUtils.isEmpty(reason)) {
            // The argument is treated as a user id, and only an id that already has audio data is
            // processed. Its slot is released before hasConnectedLink is read, so the new window
            // type reflects the departure.
            if (findAudioDataByUid(reason) != null) {
                releaseSlot(reason);
                clearWindowEncryptId(reason);
                refreshWindowType(hasConnectedLink());
                initWindows();
                updateConferenceWindows(this.conferenceItems);
            }
        }
    }

    private void chooseWindowMode(int count) {
        // A connected link forces type 3; otherwise exactly one position gives type 1, and 2 or
        // more give type 3.
        if (hasConnectedLink()) {
            this.currentType = 3;
        } else if (count == 1) {
            this.currentType = 1;
        } else {
            this.currentType = 3;
        }
    }

    @Override
    public void onGuestAdded(String reason) {
        if (!TextUtils.isEmpty(reason)) {
            // The flag is set even for an id that is already present, while only a new id takes an
            // empty slot and triggers a rebuild.
            this.isInitAllWindow = true;
            if (findAudioDataByUid(reason) == null) {
                occupyEmptySlot(reason);
                refreshWindowType(hasConnectedLink());
                initWindows();
                updateConferenceWindows(this.conferenceItems);
            }
        }
    }

    @Override
    public void setConferenceItems(List<RoomProfileLink.DataEntity.ConferenceItemEntity> items) {
        // Items are stored so that later guest events can reapply them, and the window type is
        // settled before either fill routine reads currentType.
        this.conferenceItems = items;
        initFirstTypeWindow();
        if (this.isInitAllWindow) {
            updateConferenceWindows(items);
        } else {
            refreshWindowsFromList(items);
        }
    }

    private void refreshWindowsFromList(List<RoomProfileLink.DataEntity.ConferenceItemEntity> items) {
        if (items != null && items.size() > 0) {
            // Unlike updateConferenceWindows, this binds through bindConference without notifying.
            // Close buttons are updated only on windows that are not third-type.
            if (this.currentType == 3) {
                List<AudioConnectBaseWindowView> windows = getCurrentWindows();
                if (windows != null && windows.size() > 0) {
                    for (int i = 1; i < windows.size(); i++) {
                        AudioConnectBaseWindowView con = windows.get(i);
                        RoomProfileLink.DataEntity.ConferenceItemEntity item = findEntityByPosition(i, items);
                        if (item != null) {
                            con.setEncryptId(item.getAgora_momoid());
                            con.setThumbs(item.getThumbs());
                            con.bindConference(item, false);
                            if (con instanceof AudioConnectTypeThirdWindowView) {
                                ((AudioConnectTypeThirdWindowView) con).setSexIcon(item.getSex());
                            } else {
                                updateCloseButton(con, item);
                                con.postInvalidate();
                            }
                        } else {
                            con.setEncryptId("");
                        }
                    }
                    return;
                }
                return;
            }
            return;
        }
        // With no items every window, including the host's window 0, gets an empty id.
        List<AudioConnectBaseWindowView> windows2 = getCurrentWindows();
        if (windows2 != null && windows2.size() > 0) {
            for (AudioConnectBaseWindowView con2 : windows2) {
                con2.setEncryptId("");
            }
        }
    }

    @Override
    protected void switchWindowType(int currentType) {
        this.currentType = currentType;
        if (this.windowContainer != null) {
            // The container is emptied before any view is added, so switching twice never
            // duplicates windows.
            this.windowContainer.removeAllViews();
        }
        List<AudioConnectBaseWindowView> windows = this.windowsByType.get(this.currentType);
        // The background and the guest windows are added only when the type holds more than one
        // window, and window 0 is never added here.
        if (this.backGroundView != null && windows != null && windows.size() > 1) {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1, RadioLiveScreenConfig.ITEM_HEIGHT);
            layoutParams.setMargins(RadioLiveScreenConfig.PANEL_MARGIN, RadioLiveScreenConfig.PANEL_HEIGHT, RadioLiveScreenConfig.PANEL_MARGIN, 0);
            this.windowContainer.addView(this.backGroundView, layoutParams);
        }
        if (windows != null && windows.size() > 1) {
            for (int i = 1; i < windows.size(); i++) {
                AudioConnectBaseWindowView windowView = windows.get(i);
                if (this.windowContainer != null && windowView != null) {
                    // Guests are placed in four columns that all share the same top margin. Window
                    // 3 gives j = 2 and left = 2 columns + margin, while window 5 wraps back to j = 0.
                    int j = (i - 1) % 4;
                    FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(RadioLiveScreenConfig.ITEM_WIDTH_4COL, RadioLiveScreenConfig.ITEM_HEIGHT);
                    // All guests share one row height at PANEL_HEIGHT; only the left margin varies
                    // with the column.
                    layoutParams2.setMargins((RadioLiveScreenConfig.ITEM_WIDTH_4COL * j) + RadioLiveScreenConfig.PANEL_MARGIN, RadioLiveScreenConfig.PANEL_HEIGHT, 0, 0);
                    this.windowContainer.addView(windowView, layoutParams2);
                }
            }
        }
    }

    @Override
    public void updateMediaPositions(boolean newPositonHandlerModel, List<OnlineMediaPosition.HasBean> poses) {
        super.updateMediaPositions(newPositonHandlerModel, poses);
        // The first update after the flag is set clears every audio data id and the container; the
        // flag is then cleared unconditionally.
        if (this.isInitAllWindow) {
            dismissOptionsPopup();
            initThirdTypeWindows();
        }
        this.isInitAllWindow = false;
        if (poses != null && poses.size() > 0) {
            // Layout is rebuilt only for the new position model, while volumes and mute are bound
            // for any non-empty list with count 2.
            if (newPositonHandlerModel) {
                chooseWindowMode(poses.size());
                switchWindowType(this.currentType);
                initWindows();
                refreshWindowsFromList(this.conferenceItems);
            }
            bindPositions(poses, 2);
        }
    }

    private void initThirdTypeWindows() {
        if (this.windowContainer != null) {
            // Removes the views only; the window lists themselves are kept.
            this.windowContainer.removeAllViews();
        }
    }

    private void dismissOptionsPopup() {
        if (this.audioDataList != null && this.audioDataList.size() > 0) {
            for (int i = 0; i < this.audioDataList.size(); i++) {
                // Clears the id held by each audio data entry by passing "" to its a method.
                this.audioDataList.get(i).a("");
            }
        }
    }

    public void initBackGround() {
        // Forces type 1 and then rebinds the host window.
        switchWindowType(1);
        initWindows();
    }

    public void bindPositions(List<OnlineMediaPosition.HasBean> poses, int count) {
        if (poses != null && poses.size() > 0) {
            for (int i = 0; i < poses.size(); i++) {
                OnlineMediaPosition.HasBean hasBean = poses.get(i);
                // The momo id is compared as its decimal string against both the master id and the
                // window ids.
                String encryptId = String.valueOf(hasBean.getMomoId());
                if (this.liveController != null && this.liveController.getLiveData() != null && this.liveController.getLiveData().getProfile() != null && this.liveController.getLiveData().getProfile().getAgora() != null && !TextUtils.isEmpty(this.liveController.getLiveData().getProfile().getAgora().getMaster_momoid()) && !TextUtils.isEmpty(encryptId) && this.liveController.getLiveData().getProfile().getAgora().getMaster_momoid().equals(encryptId) && getRippleView() != null) {
                    // Host speech drives the ripple view with the same alpha used for the window
                    // volume.
                    getRippleView().a(hasBean.getAlpha());
                }
                AudioConnectBaseWindowView con = findWindowByEncryptId(encryptId);
                if (con != null) {
                    con.setVolume(hasBean.getAlpha(), count);
                    // An index of 1 marks the window muted; any other index unmutes it.
                    con.setMute(hasBean.getIndex() == 1);
                }
            }
        }
    }

    protected void initFirstTypeWindow() {
        // Type 3 applies when a link is connected or more than one slot is occupied, and otherwise
        // type 1. The switch runs only when the type changes, since switchWindowType rebuilds the
        // container.
        if (hasConnectedLink() || countOccupiedSlots() > 1) {
            if (this.currentType != 3) {
                switchWindowType(3);
            }
        } else if (this.currentType != 1) {
            switchWindowType(1);
        }
    }

    private void resetMode3Windows() {
        // Hides the close and menu controls and clears the id on every type-3 window, and does
        // nothing when no type-3 list exists.
        if (this.windowsByType != null && this.windowsByType.size() > 0 && this.windowsByType.get(3) != null) {
            for (AudioConnectBaseWindowView con : this.windowsByType.get(3)) {
                con.setEncryptId("");
                con.setCloseConnectVisiable(false);
                con.setMenuVisiable(false);
            }
        }
    }
}
