/*
 * Drives the audience-side arena PK screen: two user windows (anchor and opponent), a timer and a
 * score view, filled from the room profile in LiveData. loadAddresses works out the opponent from
 * the profile's arena list or from a stored link-success bean, then asks AddressManager for both
 * users' addresses. initArena is the one-time setup run by the first non-empty media-position
 * update while firstRun is true; startArena sets firstRun back to true and rebuilds the views.
 * Score, stop, link-success and media-alpha updates then change the same windows, matched by the
 * encrypt ids that loadAddresses stored on them.
 */
package com.talvetra.pelrovel.radioconnect.pk.arena.audience;

import android.text.TextUtils;

import com.talvetra.pelrovel.api.beans.RoomProfile;
import com.talvetra.pelrovel.api.beans.StarPkArenaLinkSuccessInfo;
import com.talvetra.pelrovel.connect.bean.OnlineMediaPosition;
import com.talvetra.pelrovel.connect.window.WindowContainerView;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.foundation.util.Toaster;
import com.talvetra.pelrovel.gui.activities.live.base.AbsLiveController;
import com.talvetra.pelrovel.gui.activities.live.base.LiveData;
import com.talvetra.pelrovel.radioconnect.pk.arena.anchor.RadioPkArenaBaseConnectViewManager;
import com.talvetra.pelrovel.radioconnect.pk.arena.common.AddressManager;

import java.util.ArrayList;
import java.util.List;

public class RadioPkArenaAudienceConnectViewManager extends RadioPkArenaBaseConnectViewManager {

    /**
     * Created in the constructor; release clears its listener and sets it to null.
     */
    private AddressManager addressManager;
    /**
     * Gates onPositionsChanged: true until initArena finishes, and startArena sets it back to true
     * so the next non-empty position list runs initArena again.
     */
    private boolean firstRun = true;

    public RadioPkArenaAudienceConnectViewManager(WindowContainerView room,
            AbsLiveController controller) {
        super(room, controller);
        addressManager = new AddressManager();
    }

    /**
     * Rebuilds the windows in audience mode and reloads addresses, and sets firstRun back to true
     * so the next position update triggers a full initArena.
     */
    @Override
    protected void startArena() {
        firstRun = true;
        setAnchorMode(false);
        initTimerView();
        initScoreView();
        initWindows();
        loadAddresses();
        addressManager.release();
    }

    /**
     * Every view is null-checked, so this can run whether or not the init methods created them.
     */
    @Override
    protected void release() {
        addressManager.clearListener();
        addressManager = null;
        if (cacheList != null) {
            cacheList.clear();
        }
        if (anchorWindow != null) {
            anchorWindow.release();
        }
        if (opponentWindow != null) {
            opponentWindow.release();
        }
        if (pkTimerView != null) {
            pkTimerView.reset();
        }
        if (pkScoreView != null) {
            pkScoreView.release();
        }
        releaseViews();
    }

    /**
     * Builds the list of users with the anchor always first, because setAddresses reads index 0 as
     * the anchor and index 1 as the opponent. Without LiveData, profile or agora data it returns
     * before anything is set.
     */
    public void loadAddresses() {
        if (liveController.getLiveData() == null) {
            return;
        }
        LiveData liveData = liveController.getLiveData();
        if (liveData.getProfile() == null) {
            return;
        }
        if (liveData.getProfile().getAgora() == null) {
            return;
        }
        final List<AddressManager.UserMessage> users = new ArrayList<>();
        // The anchor's encrypt id is taken from the agora master id; later this id is used to tell
        // the anchor apart from the opponent in arena data and link info.
        final String anchorEncryId = liveData.getProfile().getAgora().getMaster_momoid();
        setAnchorInfo(liveData.getSelectedStar().getName(), liveData.getSelectedStar().getAvatar());
        anchorWindow.setEncryptId(anchorEncryId);
        AddressManager.UserMessage anchorMessage = new AddressManager.UserMessage(
                anchorEncryId,
                liveData.getSelectedStar().getStarid(),
                liveData.getRoomId()
        );
        users.add(anchorMessage);

        AddressManager.UserMessage opponentMessage = null;

        // Any arena entry whose encrypt id differs from the anchor's, ignoring case, is treated as
        // an opponent. If several differ, each is added to users and the last one's name and id
        // stay on the window.
        if (liveData.getProfile().getArena() != null) {
            RoomProfile.DataEntity.ArenaBean arenaBean = liveData.getProfile().getArena();
            if (arenaBean.getData() != null && arenaBean.getData().size() > 0) {
                for (RoomProfile.DataEntity.ArenaBean.DataBean userBean : arenaBean.getData()) {
                    if (!userBean.getEncrypt_momoid().equalsIgnoreCase(anchorEncryId)) {
                        opponentWindow.setEncryptId(userBean.getEncrypt_momoid());
                        opponentMessage = new AddressManager.UserMessage(
                                userBean.getEncrypt_momoid(),
                                userBean.getMomoid(),
                                userBean.getRoomid()
                        );
                        users.add(opponentMessage);
                        String momoid = userBean.getMomoid();
                        setOpponentInfo(userBean.getName(), userBean.getAvatar(), momoid);
                    }
                }
            }
        }
        // Resolves the opponent from the link-success bean: if the anchor is the master, the
        // opponent is the slave side, otherwise the master side. For example, an anchor id equal
        // to master_encry_id selects slave_roomid and slave_encry_id. other_momoid is used in both
        // branches.
        if (liveData.getStarPkArenaLinkSuccess() != null) {
            StarPkArenaLinkSuccessInfo starPkArenaLinkSuccessInfo = liveData
                    .getStarPkArenaLinkSuccess();
            String opponentRoomId;
            String opponentEncryId;
            final String opponentMomoId;
            // With an empty anchor id the method ends here, so no address fetch starts even though
            // the anchor's name and avatar are already set.
            if (TextUtils.isEmpty(anchorEncryId)) {
                return;
            }
            if (anchorEncryId.equals(starPkArenaLinkSuccessInfo.getMaster_encry_id())) {
                opponentRoomId = starPkArenaLinkSuccessInfo.getSlave_roomid();
                opponentEncryId = starPkArenaLinkSuccessInfo.getSlave_encry_id();
                opponentMomoId = starPkArenaLinkSuccessInfo.getOther_momoid();
            } else {
                opponentRoomId = starPkArenaLinkSuccessInfo.getMaster_roomid();
                opponentEncryId = starPkArenaLinkSuccessInfo.getMaster_encry_id();
                opponentMomoId = starPkArenaLinkSuccessInfo.getOther_momoid();
            }
            opponentWindow.setEncryptId(opponentEncryId);
            // Adds an opponent entry only when arena data supplied none. The window's encrypt id,
            // name and avatar still take the link-success values.
            if (opponentMessage == null) {
                opponentMessage = new AddressManager.UserMessage(
                        opponentEncryId,
                        starPkArenaLinkSuccessInfo.getOther_momoid(),
                        opponentRoomId);
                users.add(opponentMessage);
            }
            setOpponentInfo(starPkArenaLinkSuccessInfo.getOther_nickname(),
                    starPkArenaLinkSuccessInfo.getOther_acvatar(), opponentMomoId);
        }

        addressManager.fetchAddresses(users, new AddressManager.GetAddressListener() {
            @Override
            public void onAddressesReady(List<AddressManager.UserMessage> addressUserMessages) {
                setAddresses(addressUserMessages);
            }
        });
    }

    /**
     * Needs at least two results, anchor then opponent in the order loadAddresses added them. With
     * only the anchor known, both windows keep their previous addresses.
     */
    private void setAddresses(List<AddressManager.UserMessage> addresses) {
        if (addresses != null && addresses.size() >= 2) {
            anchorWindow.setAddress(addresses.get(0).getTitleAddr());
            opponentWindow.setAddress(addresses.get(1).getTitleAddr());
        }

    }

    /**
     * Avatars are converted to the small album image URL before display.
     */
    private void setAnchorInfo(String name, String avatar) {
        anchorWindow.setName(name);
        anchorWindow.setAvatar(PelrovelKit.getAlbumSmallImageUrl(avatar));
    }

    /**
     * Unlike the anchor, the opponent window also stores the opponent's momo id.
     */
    private void setOpponentInfo(String name, String avatar, String momoId) {
        opponentWindow.setName(name);
        opponentWindow.setAvatar(PelrovelKit.getAlbumSmallImageUrl(avatar));
        opponentWindow.setMomoId(momoId);
    }

    /**
     * A star id equal to the selected star's goes to the anchor score and any other id goes to the
     * opponent: with selected "s1", an update for "s2" sets the opponent score. Empty ids are
     * ignored.
     */
    @Override
    protected void updateScore(String starId, long score) {
        if (TextUtils.isEmpty(starId)) {
            return;
        }
        if (liveController.getLiveData() == null) {
            return;
        }
        if (TextUtils.isEmpty(liveController.getLiveData().getSelectedStarId())) {
            return;
        }
        if (starId.equals(liveController.getLiveData().getSelectedStarId())) {
            pkScoreView.setAnchorScore(score);
        } else {
            pkScoreView.setOpponentScore(score);
        }
    }

    /**
     * Only stop type 1 is handled, and only when the timer view exists. It starts a type 2
     * countdown for the given time (the same type startCountDown uses for the punishment phase),
     * sends first-blood action 2 and shows the result.
     */
    @Override
    protected void onPkStop(int type, int result, String starId, long time) {
        if (type == 1) {
            if (pkTimerView != null) {
                pkTimerView.startCountdown(time, 2);
                onFirstBlood(2, 0, "", "");
                showPkResult(result);
            }
        }
    }

    /**
     * Clears the previous result and timers before starting a type 1 countdown of the remaining PK
     * time worked out from the bean's continued time, receipt time and link time.
     */
    @Override
    protected void onLinkSuccess(StarPkArenaLinkSuccessInfo data) {
        if (data == null) {
            return;
        }
        resetTimers();
        if (pkTimerView != null) {
            pkTimerView.startCountdown(getRemainTime(data.getPkContinuedTime(), data.getElapsedRealtimeNanos(),
                    data.getLink_time()), 1);
        }
    }

    private void resetTimers() {
        clearResult();
        cancelTimers();
    }


    /**
     * Resets timer, score, effect animation and both windows, skipping any view that is null.
     */
    protected void cancelTimers() {
        if (pkTimerView != null) {
            pkTimerView.reset();
        }
        if (pkScoreView != null) {
            pkScoreView.reset();
        }
        if (effectView != null) {
            effectView.cancelAnimation();
        }
        if (anchorWindow != null) {
            anchorWindow.reset();
        }
        if (opponentWindow != null) {
            opponentWindow.reset();
        }
    }

    /**
     * Empty nicknames are skipped, so no blank toast is shown.
     */
    @Override
    protected void showToast(String nick) {
        if (!TextUtils.isEmpty(nick)) {
            Toaster.show(nick);
        }
    }

    /**
     * Matches each entry's momo id against the encrypt ids stored on the two windows by
     * loadAddresses; entries that match neither window are ignored.
     */
    public void updateMediaPosition(List<OnlineMediaPosition.HasBean> hasBeans, int stopLoading) {
        if (hasBeans == null) {
            return;
        }

        if (hasBeans != null) {
            for (int i = 0; i < hasBeans.size(); i++) {
                OnlineMediaPosition.HasBean hasbean = hasBeans.get(i);
                if (hasbean.getMomoId().equals(anchorWindow.getEncryptId())) {
                    anchorWindow.updateMediaAlpha(hasbean.getAlpha(), stopLoading);
                } else if (hasbean.getMomoId().equals(opponentWindow.getEncryptId())) {
                    opponentWindow.updateMediaAlpha(hasbean.getAlpha(), stopLoading);
                }
            }
        }

    }

    private void clearState() {
    }


    /**
     * Shows first-blood action 1 with the profile's times, target and text, but only when the
     * arena profile has first blood enabled.
     */
    private void showFirstBlood() {
        if (liveController == null) {
            return;
        }
        if (liveController.getLiveData() == null) {
            return;
        }
        if (liveController.getLiveData().getProfile() == null) {
            return;
        }
        RoomProfile.DataEntity.ArenaBean beanData = liveController.getLiveData().getProfile().getArena();
        if (beanData == null) {
            return;
        }
        if (beanData.isFirstBloodEnable()) {
            onFirstBlood(1,
                    beanData.getFirstBloodTimes(),
                    beanData.getFirstBloodEnableGoTo(),
                    beanData.getFirstBloodEnableText());
        }
    }

    private void refreshArena() {
        if (liveController.getLiveData() == null) {
            return;
        }
        updateArenaViews();
    }

    /**
     * Sets both scores from the thumbs in the arena profile, matching entries to windows by
     * encrypt id regardless of case. It relies on loadAddresses having stored those ids first.
     */
    private void applyThumbs() {
        if (liveController.getLiveData() == null) {
            return;
        }
        LiveData liveData = liveController.getLiveData();
        if (liveData.getProfile() == null) {
            return;
        }
        if (liveData.getProfile().getArena() == null) {
            return;
        }
        RoomProfile.DataEntity.ArenaBean arenaBean = liveData.getProfile().getArena();
        if (arenaBean.getData() != null && arenaBean.getData().size() > 0) {
            for (RoomProfile.DataEntity.ArenaBean.DataBean userBean : arenaBean.getData()) {
                if (anchorWindow != null && opponentWindow != null) {
                    if (userBean.getEncrypt_momoid().equalsIgnoreCase(anchorWindow.getEncryptId())) {
                        pkScoreView.setAnchorScore(userBean.getThumb());
                    } else
                        if (userBean.getEncrypt_momoid().equalsIgnoreCase(opponentWindow.getEncryptId())) {

                            pkScoreView.setOpponentScore(userBean.getThumb());
                        }
                }

            }
        }
    }

    /**
     * Progress is the elapsed share of the strike window: remaining 30 of a total 120 gives 1 -
     * 30/120 = 0.75. Nothing is shown once the remaining time is zero.
     */
    private void showStrike() {
        if (liveController == null) {
            return;
        }
        if (liveController.getLiveData() == null) {
            return;
        }
        if (liveController.getLiveData().getProfile() == null) {
            return;
        }
        RoomProfile.DataEntity.ArenaBean beanData = liveController.getLiveData().getProfile().getArena();
        if (beanData == null) {
            return;
        }

        if (beanData.getStrikeRemainTime() > 0) {
            updateStrike(1 - beanData.getStrikeRemainTime() / (float) beanData.getStrikeTotalTime(),
                    beanData.getStrikeRemainTime(), beanData.getStrikeTimes());
        }
    }

    /**
     * Profile values come first: a punishment phase gives type 2 with the punishment countdown,
     * otherwise type 1 with the PK countdown. Only when that time is not positive does it fall
     * back to the remaining time from the link-success bean. If the time is still not positive, no
     * countdown starts.
     */
    private void startCountDown() {
        if (liveController.getLiveData() == null) {
            return;
        }
        long time = 0;
        int type = 1;
        LiveData liveData = liveController.getLiveData();
        if (liveData.getProfile() != null) {
            if (liveData.getProfile().getArena() != null) {
                RoomProfile.DataEntity.ArenaBean beanData = liveData.getProfile().getArena();
                if (beanData.isPunish()) {
                    type = 2;
                    time = beanData.getPunishCountDown();
                } else {
                    type = 1;
                    time = beanData.getCountDown();
                }
            }
        }
        if (liveData.getStarPkArenaLinkSuccess() != null) {
            if (time <= 0) {
                time = liveData.getStarPkArenaLinkSuccess().getPkContinuedTime();
                type = 1;
                time = getRemainTime(time, liveData.getStarPkArenaLinkSuccess().getElapsedRealtimeNanos(),
                        liveData.getStarPkArenaLinkSuccess().getLink_time());
            }

        }
        if (time > 0) {
            pkTimerView.startCountdown(time, type);
        }
    }

    /**
     * During a punishment phase, shows the result stored in the profile so a late joiner sees the
     * outcome.
     */
    private void handlePunish() {
        if (liveController.getLiveData() == null) {
            return;
        }
        LiveData liveData = liveController.getLiveData();
        if (liveData.getProfile() == null) {
            return;
        }
        if (liveData.getProfile().getArena() == null) {
            return;
        }
        RoomProfile.DataEntity.ArenaBean beanData = liveData.getProfile().getArena();
        if (beanData.isPunish()) {
            showPkResult(beanData.getPunishResult());
        }
    }

    /**
     * The order matters: windows exist before loadAddresses stores encrypt ids on them, and
     * applyThumbs then matches scores by those ids. firstRun is cleared last, so later position
     * updates do not repeat this setup.
     */
    public void initArena() {
        setAnchorMode(false);
        initTimerView();
        initScoreView();
        initWindows();
        loadAddresses();
        refreshArena();
        showArenaViews();
        clearState();
        applyThumbs();
        startCountDown();
        handlePunish();
        showFirstBlood();
        showStrike();
        firstRun = false;
    }

    /**
     * Only the first non-empty position list after construction or startArena runs initArena;
     * later, null or empty lists do nothing.
     */
    @Override
    protected void onPositionsChanged(List<OnlineMediaPosition.HasBean> hasBeans) {
        if (!firstRun) {
            return;
        }
        if (hasBeans == null || hasBeans.isEmpty()) {
            return;
        }
        initArena();
    }

}
