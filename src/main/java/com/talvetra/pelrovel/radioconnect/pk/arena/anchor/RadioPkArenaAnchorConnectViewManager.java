/*
 * Drives the anchor-side PK arena screen: an anchor window, an opponent window, and the timer,
 * score and state views held by the base manager. Binding builds the views and unbinding releases
 * them. A link success runs showLinkSuccess, which resets the views, fills the anchor window from
 * the current user and the opponent window from the link info, and starts the countdown. It then
 * requests both users' addresses asynchronously, and applyAddresses writes them back later. Score,
 * status, gift and volume updates are each routed to one of the two windows by comparing ids.
 * masterMomoid is read lazily from the live profile and decides which side of the link the local
 * anchor is on.
 */
package com.talvetra.pelrovel.radioconnect.pk.arena.anchor;

import android.text.TextUtils;

import com.talvetra.mediacore.audio.AudioVolumeWeight;
import com.talvetra.pelrovel.account.SimpleUser;
import com.talvetra.pelrovel.api.beans.ProductListItem;
import com.talvetra.pelrovel.api.beans.StarPkArenaLinkSuccessInfo;
import com.talvetra.pelrovel.connect.bean.OnlineMediaPosition;
import com.talvetra.pelrovel.connect.window.WindowContainerView;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.gui.activities.live.base.AbsLiveController;
import com.talvetra.pelrovel.gui.activities.live.base.LiveData;
import com.talvetra.pelrovel.radioconnect.basepk.PkArenaOpponentGiftInfo;
import com.talvetra.pelrovel.radioconnect.normal.view.AudioConnectBaseWindowView;
import com.talvetra.pelrovel.radioconnect.pk.arena.common.AddressManager;

import java.util.ArrayList;
import java.util.List;

public class RadioPkArenaAnchorConnectViewManager extends RadioPkArenaBaseConnectViewManager {

    /**
     * Released on every bind, and its listener is cleared on unbind.
     */
    private AddressManager addressManager = new AddressManager();
    /**
     * Filled lazily by initMasterMomoid from the live profile. It is compared with the link info's
     * master encrypt id to tell whether the local anchor is the master or the slave of the link.
     */
    private String masterMomoid; //主播的MomoId

    public RadioPkArenaAnchorConnectViewManager(WindowContainerView giftLayout, AbsLiveController controller) {
        super(giftLayout, controller);
    }


    @Override
    protected void onBindViews() {
        initWindows(true);
        initTimerView();
        initScoreView();
        initStatusView();
        // Runs only after all windows and views have been created.
        addressManager.release();
    }

    @Override
    protected void onUnbindViews() {
        // The address listener is cleared first, before the windows that applyAddresses writes to
        // are released.
        addressManager.clearListener();
        // The two windows are released only when the window list exists, which assumes
        // anchorWindow and opponentWindow are set whenever windowViews is.
        if (windowViews != null) {
            anchorWindow.release();
            opponentWindow.release();
            windowViews.clear();
        }
        if (pkTimerView != null) {
            pkTimerView.reset();
        }
        if (pkScoreView != null) {
            pkScoreView.release();
        }
        removeViews();
    }

    public List<AudioConnectBaseWindowView> getWindowViews() {
        return windowViews;
    }

    @Override
    protected void onTargetChanged(final String momoId) {
    }

    @Override
    protected void onScoreUpdate(final String momoId, final long score) {
        // A score goes to the anchor side only when momoId equals the current user's MomoId3. Any
        // other value, including an empty one, updates the opponent score; for example momoId ""
        // goes to the opponent.
        if (!TextUtils.isEmpty(momoId) && momoId.equals(SimpleUser.getMomoId3()) && pkScoreView != null) {
            pkScoreView.setAnchorScore(score);
        } else if (pkScoreView != null) {
            pkScoreView.setOpponentScore(score);
        }
    }

    @Override
    protected void onPositionsChanged(List<OnlineMediaPosition.HasBean> positions) {
    }

    @Override
    protected void onPkStatusChanged(final int status, final int streak, final String momoId, final long score) {
        // Only status 1 acts, and only when the timer view exists; every other status is ignored.
        // The score value is handed to the timer as its countdown argument with mode 2. After that
        // come the first-blood call, the end of the PK views and the result for the given streak,
        // in that order.
        if (status == 1 && pkTimerView != null) {
            pkTimerView.startCountdown(score, 2);
            onFirstBlood(2, 0.0F, "", "");
            showPkEnd();
            showPkResult(streak);
        }
    }

    public void showPkEnd() {
        stopPkViews();
    }

    @Override
    protected void onLinkSuccess(final StarPkArenaLinkSuccessInfo linkSuccess) {
        // Resets and fills the views with isRefresh true before startPkViews, so the PK views
        // start on fresh state.
        showLinkSuccess(linkSuccess, true);
        startPkViews();
    }

    public void bindEncryptIds(LiveData liveData) {
        // Unlike showLinkSuccess, this assigns the master id to the anchor window and the slave id
        // to the opponent window regardless of which side the local anchor is on.
        if (liveData == null || liveData.getStarPkArenaLinkSuccess() == null) {
            return;
        }
        opponentWindow.setEncryptId(liveData.getStarPkArenaLinkSuccess().getSlave_encry_id());
        anchorWindow.setEncryptId(liveData.getStarPkArenaLinkSuccess().getMaster_encry_id());
    }

    private void initMasterMomoid() {
        // Leaves masterMomoid unchanged when the live data, its profile or its agora block is
        // missing.
        if (liveController.getLiveData() != null) {
            LiveData liveData = liveController.getLiveData();
            if (liveData.getProfile() != null && liveData.getProfile().getAgora() != null) {
                masterMomoid = liveData.getProfile().getAgora().getMaster_momoid();
            }
        }
    }

    public void showLinkSuccess(StarPkArenaLinkSuccessInfo rangePk, boolean isRefresh) {
        // The reset runs before the null check, so a null info with isRefresh true still clears
        // the views and stores null in linkSuccessInfo.
        if (isRefresh) {
            resetPkViews();
        }

        this.linkSuccessInfo = rangePk;
        if (linkSuccessInfo == null) {
            return;
        }
        if (TextUtils.isEmpty(masterMomoid)) {
            initMasterMomoid();
        }

        // 自己
        anchorWindow.setEncryptId(masterMomoid);
        anchorWindow.setAvatar(PelrovelKit.getAlbumSmallImageUrl(SimpleUser.getUserPhoto2()));
        anchorWindow.setIsAnchor(true);
        anchorWindow.setName(SimpleUser.getDisplayNick());
        // When the link's master encrypt id equals masterMomoid, the local anchor is the master.
        // Then the anchor window takes the master id and the live data, and the opponent window
        // takes the slave id. Otherwise the opponent gets the master id and the anchor window
        // keeps masterMomoid.
        if (!TextUtils.isEmpty(rangePk.getMaster_encry_id()) && rangePk.getMaster_encry_id().equals(masterMomoid)) {
            anchorWindow.setEncryptId(rangePk.getMaster_encry_id());
            anchorWindow.setLiveData(liveController.getLiveData());
            opponentWindow.setEncryptId(rangePk.getSlave_encry_id());
        } else {
            opponentWindow.setEncryptId(rangePk.getMaster_encry_id());
        }
        // 对手
        opponentWindow.setName(rangePk.getOther_nickname());
        opponentWindow.setMomoId(rangePk.getOther_momoid());
        opponentWindow.setAvatar(PelrovelKit.getAlbumSmallImageUrl(rangePk.getOther_acvatar()));
        opponentWindow.setIsAnchor(true);
        if ((pkTimerView != null)) {
            // The remaining time comes from the PK duration, the elapsed-realtime stamp and the
            // link time. Mode 1 is used here, while the status-1 path uses mode 2.
            pkTimerView.startCountdown(getRemainTime(rangePk.getPkContinuedTime(), rangePk.getElapsedRealtimeNanos(), rangePk.getLink_time()), 1);
        }
        // Addresses are only requested here; they arrive later through the listener, after
        // updatePkLayout has already run.
        loadAddresses(masterMomoid, rangePk);
        updatePkLayout();
    }

    /**
     * 获取自己和对手的地址
     */
    private void loadAddresses(String anchorMomoid, StarPkArenaLinkSuccessInfo info) {
        if (liveController.getLiveData() == null
                || info == null) {
            return;
        }
        // Entry 0 is always the local anchor and entry 1 the opponent, and applyAddresses depends
        // on that order.
        List<AddressManager.UserMessage> userMessages = new ArrayList<>();
        //添加自己
        String myMomoID = SimpleUser.getMomoId3();
        String myRoomId = liveController.getLiveData().getRoomId();
        userMessages.add(new AddressManager.UserMessage(anchorMomoid, myMomoID, myRoomId));
        String oMomoId;
        String oId;
        String oRoomId;
        // Uses the same side test as showLinkSuccess. As master, the opponent is the slave with
        // the slave room. Otherwise the opponent's room is whichever of the two rooms differs from
        // our own: for example, with myRoomId "r1" and a slave room "r1", the master room is used.
        if (!TextUtils.isEmpty(info.getMaster_encry_id()) && info.getMaster_encry_id().equals(anchorMomoid)) {
            oMomoId = info.getSlave_encry_id();
            oId = info.getOther_momoid();
            oRoomId = info.getSlave_roomid();
        } else {
            oMomoId = info.getMaster_encry_id();
            oId = info.getOther_momoid();
            oRoomId = info.getSlave_roomid().equals(myRoomId) ?
                    info.getMaster_roomid() :
                    info.getSlave_roomid();
        }
        //添加对手
        userMessages.add(new AddressManager.UserMessage(oMomoId, oId, oRoomId));
        addressManager.fetchAddresses(userMessages, new AddressManager.GetAddressListener() {
            @Override
            public void onAddressesReady(List<AddressManager.UserMessage> users) {
                applyAddresses(users);
            }
        });
    }

    private void applyAddresses(List<AddressManager.UserMessage> addr) {
        // Fewer than two results are ignored, so neither address is shown.
        if (addr != null && addr.size() >= 2) {
            anchorWindow.setAddress(addr.get(0).getTitleAddr());
            //显示对手地址
            opponentWindow.setAddress(addr.get(1).getTitleAddr());
        }
    }

    @Override
    public void onGiftsReceived(List<String> giftIds, float multiple) {
        if (liveController != null && liveController.getLiveData() != null
                && liveController.getLiveData().getProductListItem() != null) {
            List<PkArenaOpponentGiftInfo> oppGiftInfos = new ArrayList<>();
            for (String id : giftIds) {
                // Gift ids not found in the normal product list are skipped.
                ProductListItem.ProductItem item = liveController.getLiveData().getProductListItem().getNorProByID(id);
                if (item != null) {
                    String url = item.getImage();
                    float price = item.getThumbs();
                    // The price is the gift's thumbs times the multiple, with multiples at or
                    // below 1 treated as 1. For example, thumbs 10 gives 10 at multiple 0.5 and 30
                    // at multiple 3, while the raw multiple is what gets stored.
                    float mul = multiple > 1f ? multiple : 1f;
                    price = price * mul;
                    oppGiftInfos.add(new PkArenaOpponentGiftInfo().setImage(url).setMultiple(multiple).setThumbs(price).setProductId(id));
                }
            }

            if (windowViews != null) {
                // The gifts go to the second window, which is cast to RadioPkArenaAnchorView. An
                // empty list is still passed on when no id matched.
                if (windowViews.size() > 1) {
                    ((RadioPkArenaAnchorView) windowViews.get(1)).setOpponentGifts(oppGiftInfos);
                }
            }
        }
    }

    private void resetPkViews() {
        // Base views are reset before the windows.
        resetBaseViews();
        resetWindows();
    }

    /**
     * 重设界面
     */
    protected void resetWindows() {
        // Each view is reset only if it exists, so this can run before the views have been
        // created.
        if (pkTimerView != null) {
            pkTimerView.reset();
        }
        if (pkScoreView != null) {
            pkScoreView.reset();
        }
        if (pkStateView != null) {
            pkStateView.reset();
        }
        if (anchorWindow != null) {
            anchorWindow.reset();
        }
        if (opponentWindow != null) {
            opponentWindow.reset();
        }
    }

    /**
     * 更新音量用于显示动画
     *
     * @param speakers
     * @param totalVolume
     */
    public void updateVolumes(String anchorMomoId, AudioVolumeWeight[] speakers, int totalVolume) {
        if (speakers != null && speakers.length > 0) {
            for (int i = 0; i < speakers.length; i++) {
                AudioVolumeWeight speaker = speakers[i];
                // Speaker uids are compared as strings against each window's encrypt id. A speaker
                // matching neither window is ignored.
                String momoid = String.valueOf(speaker.uid);
                // Every speaker is skipped while the live profile has no master momoid.
                if (liveController == null
                        || liveController.getLiveData() == null
                        || liveController.getLiveData().getProfile() == null
                        || liveController.getLiveData().getProfile().getAgora() == null
                        || TextUtils.isEmpty(liveController.getLiveData().getProfile().getAgora().getMaster_momoid())
                        || TextUtils.isEmpty(momoid)) {
                    continue;
                }
                if (momoid.equals(anchorWindow.getEncryptId())) {
                    anchorWindow.updateVolume(speaker.volume, totalVolume);
                } else if (momoid.equals(opponentWindow.getEncryptId())) {
                    opponentWindow.updateVolume(speaker.volume, totalVolume);
                }
            }
        }
    }

}
