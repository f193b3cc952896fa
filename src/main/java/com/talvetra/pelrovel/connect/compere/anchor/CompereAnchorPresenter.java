/*
 * Drives the anchor side of a hosted link session. While a view is attached, it handles pushed IM
 * events, keeps a waiting list of guests, invites them one at a time when the mode config is
 * online, and runs the countdown for a connected guest. attachCompereView creates the handler and
 * registers the six subscribers, so it has to run before any invite is sent; detachView
 * unregisters them. Invites and online checks are delayed messages on CompereHandler, which calls
 * back into the view or into handleOnlineResult. The countdown length comes from the mode config,
 * continuation events extend it up to CompereUtil.MAX_DURATION_MS, and remainingMillis mirrors the
 * time left.
 */
package com.talvetra.pelrovel.connect.compere.anchor;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.talvetra.pelrovel.api.ConnectWaitListEntityRequest;
import com.talvetra.pelrovel.api.ResponseCallback;
import com.talvetra.pelrovel.api.beans.BaseApiBean;
import com.talvetra.pelrovel.api.beans.ChooseModel;
import com.talvetra.pelrovel.api.beans.ConnectConnSuccessEntity;
import com.talvetra.pelrovel.api.beans.ConnectWaitListEntity;
import com.talvetra.pelrovel.api.beans.RoomProfileLink;
import com.talvetra.pelrovel.connect.bean.WindowRatioPosition;
import com.talvetra.pelrovel.connect.compere.CompereUtil;
import com.talvetra.pelrovel.connect.common.connect.AnchorConnectCommonHelper;
import com.talvetra.pelrovel.connect.common.connect.UserIdMapHolder;
import com.talvetra.pelrovel.connect.friends.WaitingListDataHelper;
import com.talvetra.pelrovel.connect.friends.event.ContinuationEvent;
import com.talvetra.pelrovel.connect.manager.anchor.AnchorModeManagerEvents;
import com.talvetra.pelrovel.connect.utils.ConnectUtil;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbCompereLinkCount;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbCompereLinkUserApply;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbLinkHeartBeatStop;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbRank;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbThumbs;
import com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber.MainThreadSubscriber;
import com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber.PbIMSubscriber;
import com.talvetra.pelrovel.foundation.util.Log4Android;
import com.talvetra.pelrovel.foundation.util.MLCountDownTimer;
import com.talvetra.pelrovel.gui.activities.live.base.AbsLiveController;
import com.talvetra.pelrovel.gui.activities.live.base.ILiveActivity;
import com.talvetra.pelrovel.impb.bean.DownProtos;
import com.talvetra.pelrovel.mvp.MvpBasePresenter;
import com.talvetra.pelrovel.mvp.MvpView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class CompereAnchorPresenter extends MvpBasePresenter {
    /**
     * The two message codes are the only ones CompereHandler acts on; any other what value is
     * ignored.
     */
    private static final int MSG_INVITE_TIMEOUT = 11;
    private static final int MSG_ONLINE_CHECK = 13;
    /**
     * Created fresh in attachCompereView, so it stays null until the first attach.
     */
    private CompereHandler handler;
    private MLCountDownTimer countDownTimer;
    /**
     * Updated on every one-second tick and reset to 0 by stopCountDown and onFinish.
     */
    private long remainingMillis = 0L;
    private ILiveActivity liveActivity;

    /**
     * Set when a pushed link count arrives; fetchWaitList compares it with requestTime to decide
     * whether its response is stale.
     */
    private long lastCountTime = 0L;
    private long requestTime = 0L;
    /**
     * Set from a successful connect response and passed to reportDisconnectStats by cancelConnect;
     * it is null until the first such response.
     */
    private String applyUser;
    private ChooseModel.DataBean.ModeConfigBean modeConfig;

    /**
     * True while the online wait-list flow is running, so refreshWaitingState only starts an
     * invite when it moves from inactive to active.
     */
    private boolean waitListActive;

    /**
     * Holds the presenter only through a WeakReference, so delayed messages queued for up to 30 s
     * do not keep it reachable. Each message is dropped once the presenter is collected or has no
     * view.
     */
    private static class CompereHandler extends Handler {
        private WeakReference<CompereAnchorPresenter> presenterRef;

        public CompereHandler(CompereAnchorPresenter presenter) {
            presenterRef = new WeakReference<>(presenter);
        }

        @Override
        public void handleMessage(Message msg) {
            CompereAnchorPresenter presenter = presenterRef.get();
            if (presenter == null || presenter.getView() == null) {
                return;
            }
            if (msg.what == MSG_INVITE_TIMEOUT) {
                // Both invite paths put the guest's momo id in obj, so the timeout just shows that
                // id's nickname.
                String momoid = (String) msg.obj;
                ((ICompereAnchorView) presenter.getView()).showNickName(momoid);
            } else if (msg.what == MSG_ONLINE_CHECK) {
                if (msg.obj != null && msg.obj instanceof String) {
                    String linkId = (String) msg.obj;
                    if (!TextUtils.isEmpty(linkId)) {
                        presenter.handleOnlineResult(linkId);
                    }
                }
            }
        }
    }

    @Override
    public void attachView(MvpView view) {
        // The view must implement ICompereAnchorView; the cast here and the casts in every
        // callback depend on it.
        attachCompereView((ICompereAnchorView) view);
    }

    public CompereAnchorPresenter(ILiveActivity liveActivity) {
        this.liveActivity = liveActivity;
    }

    PbIMSubscriber<PbLinkHeartBeatStop> linkHeartBeatStopSubscriber = new PbIMSubscriber<PbLinkHeartBeatStop>() {
        @Override
        public void onEventMainThread(PbLinkHeartBeatStop stop) {
            if (getView() != null) {
                String uid = stop.getUid();
                ((ICompereAnchorView) getView()).showMessage(uid);
            }

        }
    };
    private PbIMSubscriber<PbCompereLinkUserApply> compereLinkUserApplySubscriber = new PbIMSubscriber<PbCompereLinkUserApply>() {
        @Override
        public void onEventMainThread(PbCompereLinkUserApply pb) {
            // The encrypted-id mapping is stored before the view and mode checks, so it is kept
            // even when no invite follows.
            UserIdMapHolder.getInstance().putMapping(pb.getMsg().getSlaveEncryId(), pb.getMomoId());
            if (getView() == null || !isOnlineMode()) {
                return;
            }
            // Unlike inviteUser, this does not clear earlier invite-timeout messages, so several
            // applications can each queue their own 2 s message.
            sendInviteMessage(pb.getMomoId(), pb.getMsg().getSlaveEncryId(), 2000);
        }
    };
    private PbIMSubscriber<PbCompereLinkCount> compereLinkCountSubscriber = new PbIMSubscriber<PbCompereLinkCount>() {

        @Override
        public void onEventMainThread(final PbCompereLinkCount linkCount) {
            // Stamped before the view check, so a push received while detached still marks later
            // fetch responses as stale.
            lastCountTime = System.currentTimeMillis();
            if (null != getView()) {
                int count = linkCount.getMsg().getCount();
                List<String> avatarList = null;
                List<DownProtos.Link.CompereLink_Count.Item> items = linkCount.getMsg().getItemsList();
                // The list is always non-null, and empty when the push carries no items, so
                // showRankList never receives null from here.
                avatarList = new ArrayList<>();
                if (items != null) {
                    for (DownProtos.Link.CompereLink_Count.Item item : items) {
                        avatarList.add(item.getAvator());
                    }
                }
                ((ICompereAnchorView) getView()).showRankList(count, avatarList);
                ((ICompereAnchorView) getView()).resetView();
                AnchorModeManagerEvents.postRefreshWaitList();
            }
        }

    };
    PbIMSubscriber<PbThumbs> thumbsSubscriber = new PbIMSubscriber<PbThumbs>() {
        @Override
        public void onEventMainThread(PbThumbs pb) {
            if (getView() != null) {
                // A thumbs update for the currently selected star goes to updateThumbs; any other
                // star goes to updateStarThumbs keyed by its star id.
                if (liveActivity.getLiveData().getSelectedStar() != null
                        && liveActivity.getLiveData().getSelectedStar().getStarid().equals(pb.getMsg().getStarid())) {
                    ((ICompereAnchorView) getView()).updateThumbs(pb.getMsg().getThumbs());
                } else {
                    ((ICompereAnchorView) getView()).updateStarThumbs(pb.getMsg().getStarid(), pb.getMsg().getThumbs());
                }

            }
        }
    };
    PbIMSubscriber<PbRank> rankSubscriber = new PbIMSubscriber<PbRank>() {
        @Override
        public void onEventMainThread(PbRank pb) {
            if (null != getView()) {
                ((ICompereAnchorView) getView()).showAvatars(pb.getMsg().getStarid(), getAvatarList(pb.getMsg().getItemsList()));
            }
        }
    };

    /**
     * Returns null for a null list; otherwise it returns the avatar of each rank item, in the same
     * order.
     */
    private List<String> getAvatarList(List<DownProtos.Set.Rank.Item> items) {
        List<String> avatars;
        if (items == null) {
            return null;
        }
        avatars = new ArrayList<>(items.size());
        for (int i = 0; i < items.size(); i++) {
            avatars.add(items.get(i).getAvator());
        }
        return avatars;
    }

    private MainThreadSubscriber<ContinuationEvent> continuationSubscriber = new MainThreadSubscriber<ContinuationEvent>() {
        @Override
        public void onEventMainThread(ContinuationEvent event) {
            if (TextUtils.isEmpty(event.token)) {
                return;
            }
            // Tokens equal to the selected star id, and non-positive indexes, add no time.
            if (!event.token.equals(liveActivity.getLiveData().getSelectedStarId())
                    && getView() != null && event.index > 0) {
                extendCountDown(event.token, event.index);
            }
        }
    };

    /**
     * Adds index seconds to the running timer without letting its total pass the maximum. For
     * example, if the total is 2,000 ms under the maximum and index is 5, only 2,000 ms are added.
     * A timer already at or above the maximum, or no timer at all, is left unchanged.
     */
    private void extendCountDown(String momoId, int index) {
        if (countDownTimer == null) {
            return;
        }
        if (countDownTimer.getMillisInFuture() >= CompereUtil.MAX_DURATION_MS) {
            return;
        }
        long addTime = index * 1000;
        long totalTime = countDownTimer.getMillisInFuture();
        if ((addTime + totalTime) > CompereUtil.MAX_DURATION_MS) {
            addTime = CompereUtil.MAX_DURATION_MS - totalTime;
        }
        // The value returned by increase, not the requested amount, is what the view shows.
        long newTime = countDownTimer.increase(addTime);
        if (getView() != null) {
            ((ICompereAnchorView) getView()).showTimeout(newTime);
            ((ICompereAnchorView) getView()).showFollowInfo(newTime);
        }

    }

    /** The layout config in force before the latest change. */
    private ChooseModel.DataBean.ModeConfigBean previousModeConfig;

    public void setPreviousModeConfig(ChooseModel.DataBean.ModeConfigBean config) {
        previousModeConfig = config;
    }

    public ChooseModel.DataBean.ModeConfigBean getPreviousModeConfig() {
        return previousModeConfig;
    }

    /** Milliseconds left on the guest's countdown (0 when none runs). */
    public long getRemainingTime() {
        return remainingMillis;
    }

    /**
     * Prefers the compere config from the profile link model and falls back to the profile's
     * current link config. Callers still null-check the result.
     */
    public ChooseModel.DataBean.ModeConfigBean getModeConfig() {
        if (null != liveActivity.getLiveData().getProfileLinkModel()
                && null != liveActivity.getLiveData().getProfileLinkModel().getCompereConfig()) {
            return liveActivity.getLiveData().getProfileLinkModel().getCompereConfig();
        } else {
            return liveActivity.getLiveData().getProfile().getCurrentLinkConfig();
        }
    }

    public void updateOnlineState() {
        // Resyncs the flag with the current config without inviting anyone, so the next
        // refreshWaitingState acts only on a real change.
        waitListActive = isOnlineMode();
    }

    public void tryInviteNext() {
        if (!isOnlineMode()) {
            return;
        }
        inviteNextWaiting();
    }

    /**
     * Only online_type 1 counts as online; a null config is treated as offline.
     */
    public boolean isOnlineMode() {
        ChooseModel.DataBean.ModeConfigBean modeConfigBean = getModeConfig();
        if (modeConfigBean == null) {
            return false;
        }
        if (modeConfigBean.getOnline_type() == 1) {
            return true;
        }
        return false;
    }

    private void inviteNextWaiting() {
        // Takes the head of the list the helper returns and removes it there. An empty or null
        // list triggers a fetch that invites the new head itself.
        List<ConnectWaitListEntity.DataBean.WaitListBean> waitList = WaitingListDataHelper.getInstance().getWaitList();
        if (waitList == null || waitList.isEmpty()) {
            fetchWaitList(true);
            return;
        }
        ConnectWaitListEntity.DataBean.WaitListBean next = waitList.remove(0);
        String linkId = next.getMomoid();
        inviteUser(linkId);
    }

    /**
     * Allows everyone when the config or its sex is empty or "A"; otherwise the target must match
     * exactly.
     */
    private boolean isSexAllowed(String targetSex) {
        ChooseModel.DataBean.ModeConfigBean modeConfig = getModeConfig();
        if (modeConfig == null || TextUtils.isEmpty(modeConfig.getSex())) {
            return true;
        }
        if ("A".equals(modeConfig.getSex())) {
            return true;
        }
        if (modeConfig.getSex().equals(targetSex)) {
            return true;
        }
        return false;
    }

    private void inviteUser(String linkUid) {
        // Clears any pending invite timeout first, so at most one 5 s timeout from this path is
        // queued.
        handler.removeMessages(MSG_INVITE_TIMEOUT);
        sendInviteMessage(linkUid, "", 5 * 1000);

    }

    private void sendInviteMessage(String linkUid, String address, int duration) {
        Message message = Message.obtain();
        message.what = MSG_INVITE_TIMEOUT;
        message.obj = linkUid;
        handler.sendMessageDelayed(message, duration);
    }

    private void cancelInviteTimeout() {
        handler.removeMessages(MSG_INVITE_TIMEOUT);
    }

    public void onModeConfigChanged(ChooseModel.DataBean.ModeConfigBean newConfig) {
        // A sex change reloads the wait list before refreshing the waiting state, because the old
        // list was filtered under the old setting.
        if (isSexChanged(newConfig)) {
            fetchWaitListThenRefresh();
        } else {
            refreshWaitingState();
        }
    }

    private void fetchWaitListThenRefresh() {
        new ConnectWaitListEntityRequest(liveActivity.getLiveData().getRoomId(), 0, 1)
                .postTailSafe(new ResponseCallback<ConnectWaitListEntity>() {
                    @Override
                    public void onSuccess(ConnectWaitListEntity data) {
                        handleWaitList(data);
                    }

                    private void handleWaitList(ConnectWaitListEntity data) {
                        // The base callback's onSuccess still runs, even though this subclass
                        // overrides it.
                        super.onSuccess(data);
                        if (data.getData() != null) {
                            WaitingListDataHelper.getInstance().setWaitList(data.getData().getWait_list());
                        }
                        // Runs only after the new list is stored, so inviteNextWaiting picks from
                        // the reloaded list.
                        refreshWaitingState();
                    }
                });
    }

    private void refreshWaitingState() {
        // Already active and still online means nothing happens. Leaving online mode cancels the
        // queued invite timeout.
        if (isOnlineMode()) {
            if (!waitListActive) {
                waitListActive = true;
                inviteNextWaiting();
            }
        } else {
            cancelInviteTimeout();
            waitListActive = false;
        }
    }

    /**
     * True only when both configs exist, the current sex is non-empty, and it differs from the new
     * one. For example, "F" to "M" is true, "F" to null is true, and an empty current sex is
     * always false.
     */
    private boolean isSexChanged(ChooseModel.DataBean.ModeConfigBean newConfig) {
        ChooseModel.DataBean.ModeConfigBean modeConfig = getModeConfig();
        if (newConfig != null && modeConfig != null) {
            if (!TextUtils.isEmpty(modeConfig.getSex()) && !modeConfig.getSex().equals(newConfig.getSex())) {
                return true;
            }
        } else {
            return false;
        }
        return false;
    }

    public void attachCompereView(ICompereAnchorView compereAnchorView) {
        super.attachView(compereAnchorView);
        compereLinkUserApplySubscriber.register();
        compereLinkCountSubscriber.register();
        thumbsSubscriber.register();
        rankSubscriber.register();
        continuationSubscriber.register();
        linkHeartBeatStopSubscriber.register();
        // A new handler on each attach; messages queued on a previous handler are not carried
        // over.
        handler = new CompereHandler(this);
    }

    @Override
    public void detachView(boolean retainInstance) {
        super.detachView(retainInstance);
        compereLinkUserApplySubscriber.unregister();
        compereLinkCountSubscriber.unregister();
        thumbsSubscriber.unregister();
        rankSubscriber.unregister();
        continuationSubscriber.unregister();
        linkHeartBeatStopSubscriber.unregister();
        // Pending online-check messages stay queued, but handleMessage drops them once there is no
        // view.
        cancelInviteTimeout();
    }

    public void fetchWaitList(final boolean isInviteNext) {
        // Stamped before the request is sent, so any count push that arrives while it is in flight
        // is newer than this time.
        requestTime = System.currentTimeMillis();
        new ConnectWaitListEntityRequest(liveActivity.getLiveData().getRoomId(), 0, 1)
                .postHeadSafe(new ResponseCallback<ConnectWaitListEntity>() {
                    @Override
                    public void onSuccess(ConnectWaitListEntity data) {
                        handleWaitList(data);
                    }

                    private void handleWaitList(ConnectWaitListEntity data) {
                        super.onSuccess(data);
                        if (data.getData() != null) {
                            WaitingListDataHelper.getInstance().setWaitList(data.getData().getWait_list());
                        }

                        //请求发出后又收到了推送的数量，以推送为准，不再用接口结果更新列表
                        final boolean skipViewUpdate = requestTime < lastCountTime;

                        if (data.getData() != null) {
                            List<ConnectWaitListEntity.DataBean.WaitListBean> items = null;
                            List<String> avatorList = new ArrayList<>();
                            int count = 0;
                            // Count and avatars stay 0 and empty when the response has no entries,
                            // so the view is shown an empty rank list rather than stale data.
                            if (data.getData().getWait_list() != null && data.getData().getWait_list().size() > 0) {
                                count = data.getData().getWait_list().size();
                                items = data.getData().getWait_list();
                                for (ConnectWaitListEntity.DataBean.WaitListBean waitListBean : items) {
                                    avatorList.add(waitListBean.getAvatar());
                                }
                            }
                            if (!skipViewUpdate && getView() != null && !liveActivity.getNomalActivity().isFinishing()) {
                                ((ICompereAnchorView) getView()).showRankList(count, avatorList);
                            }
                            if (isInviteNext) {
                                List<ConnectWaitListEntity.DataBean.WaitListBean> waitList = WaitingListDataHelper.getInstance().getWaitList();
                                // The guard tests the response's own avatar list; when the
                                // response was empty, nobody is invited and no further fetch is
                                // made.
                                if (waitList == null || avatorList.size() <= 0) {
                                    return;
                                }
                                // Removes the head from the helper's list so the same guest is not
                                // invited twice.
                                String momoid = waitList.remove(0).getMomoid();
                                inviteUser(momoid);
                            }
                        }
                    }

                    @Override
                    public void onError(int errno, String error) {
                        super.onError(errno, error);
                    }
                });
    }

    public void connectUser(AbsLiveController liveController, String linkUid, String applyUser) {
        // The countdown starts before the connect request, so it runs even when the request fails.
        startConnectTimer(linkUid);
        AnchorConnectCommonHelper.requestConnSuccess(liveController,
                liveActivity.getLiveData().getRoomId(),
                applyUser,
                -1,
                new AnchorConnectCommonHelper.SuccessCallback() {
                    @Override
                    public void onSuccess(BaseApiBean data) {
                        handleConnSuccess((ConnectConnSuccessEntity) data);
                    }

                    @Override
                    public void onError(int errno, String error) {

                    }

                    private void handleConnSuccess(ConnectConnSuccessEntity data) {
                        if (data == null || data.getData() == null) {
                            return;
                        }
                        // Keeps the server's apply_user for a later cancelConnect report. An error
                        // or empty response leaves the previous value.
                        CompereAnchorPresenter.this.applyUser = data.getData().getApply_user();
                    }

                }

        );
    }

    private void startConnectTimer(String linkId) {
        ChooseModel.DataBean.ModeConfigBean currentLinkConfig = getModeConfig();
        if (currentLinkConfig == null) {
            return;
        }
        // A duration of -1 (timesec 3) or 0 (any other timesec) is not positive, so no countdown
        // starts and the view is not told a star value.
        long timeOut = getCountDownDuration(currentLinkConfig);

        if (timeOut > 0) {
            if (getView() != null) {
                ((ICompereAnchorView) getView()).setStarValue(linkId, timeOut);
            }
            startCountDown(timeOut);
        }
    }

    public void startCountDown(long timeout) {
        // Cancels any earlier timer, so only one countdown is running at a time.
        stopCountDown();

        if (getView() != null) {
            ((ICompereAnchorView) getView()).showFollowInfo(timeout);
        }

        // Ticks every second. onTick passes the timer's current total, which extendCountDown may
        // have raised, together with the time left.
        countDownTimer = new MLCountDownTimer(timeout, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                remainingMillis = millisUntilFinished;
                if (null != getView()) {
                    ((ICompereAnchorView) getView()).showTimeInfo(countDownTimer.getMillisInFuture(), millisUntilFinished);
                }
            }

            @Override
            public void onFinish() {
                remainingMillis = 0L;
                if (null != getView()) {
                    ((ICompereAnchorView) getView()).onCountDownFinish();
                }
            }
        };
        countDownTimer.start();
    }

    /**
     * After this call, getMillisInFuture returns 0 and remainingMillis is 0 until a new countdown
     * starts.
     */
    public void stopCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        remainingMillis = 0L;
    }


    public void startCountDownSeconds(int timeoutSeconds) {
        // The long multiplication avoids int overflow; for example, 90 seconds becomes 90,000 ms.
        startCountDown(timeoutSeconds * 1000L);
    }

    /**
     * Returns the timer's total length, including any extensions, or 0 when no timer exists.
     */
    public long getMillisInFuture() {
        if (countDownTimer != null) {
            return countDownTimer.getMillisInFuture();
        }
        return 0L;
    }

    public long getRemainingMillis() {
        return this.remainingMillis;
    }

    public void disconnectUser(String linkUid, int status) {
        // The slave-out request is only sent for a non-empty id, but the countdown stops in every
        // case.
        if (!TextUtils.isEmpty(linkUid)) {
            //主播下麦
            AnchorConnectCommonHelper.slaveOut(liveActivity.getLiveData().getRoomId(), linkUid, status);
        }

        stopCountDown();
    }

    public void cancelConnect(AbsLiveController liveController, String linkUid, int status) {
        // The report uses the applyUser from the latest connect response, which may be null if
        // none succeeded.
        stopCountDown();

        //上报异常中断
        AnchorConnectCommonHelper.reportDisconnectStats(liveController, linkUid, applyUser, status);
    }

    public void restartInvite(String linkUid) {
        // Clears every queued message, both invite timeouts and online checks, before
        // disconnecting with status 6.
        handler.removeCallbacksAndMessages(null);
        disconnectUser(linkUid, 6);
    }

    /**
     * @param linkUid 观众的连麦Id
     */
    public void sendOnlineCheckMsg(String linkUid) {
        // The check fires 30 s later and replaces any earlier pending check. Before the first
        // attach the handler is null and nothing is queued.
        Log4Android.getInstance().debug("send online check msg" + linkUid);
        if (handler != null) {
            //去掉之前的
            handler.removeMessages(MSG_ONLINE_CHECK);
            Message msg = handler.obtainMessage(MSG_ONLINE_CHECK, linkUid);
            handler.sendMessageDelayed(msg, 30000);
        }
    }

    /**
     * 根据窗口是否还有来判断用户是否在线
     *
     * @param linkId 观众的连麦Id
     */

    private void handleOnlineResult(String linkId) {
        // A shown window only cancels further queued checks; no new check is scheduled here, so
        // later checks must be sent again by callers.
        if (getView() == null) {
            return;
        }
        if (((ICompereAnchorView) getView()).isWindowShown(linkId)) {
            //说明用户还在线
            handler.removeMessages(MSG_ONLINE_CHECK);
        } else {
            //用户不在线，移除窗口
            ((ICompereAnchorView) getView()).removeWindowByEncryptId(linkId);
        }
    }

    /**
     * Uses the compere window ratios from the profile link when present; otherwise it falls back
     * to ConnectUtil's small window position.
     */
    public WindowRatioPosition getLinkWindowPosition() {
        if (liveActivity.getLiveData().getProfileLink() != null && liveActivity.getLiveData().getProfileLink().getCompere_window() != null) {
            RoomProfileLink.DataEntity.ConferenceWindowEntity compereWindow = liveActivity.getLiveData().getProfileLink().getCompere_window();
            return new WindowRatioPosition(compereWindow.getOriginx(), compereWindow.getOriginy(), compereWindow.getSize_wid(), compereWindow.getSize_hgt());
        }
        return ConnectUtil.getSmallWindowPosition();
    }

    /**
     * Fixed ratios that ignore live data, with a new object returned on each call.
     */
    public WindowRatioPosition getDefaultWindowPosition() {
        return new WindowRatioPosition(0.5994318181818182f, 0.696875f, 0.36931818181818182f, 0.203125f);
    }

    /**
     * Maps timesec 1 to 60,000 ms, 2 to 180,000 ms, 3 to -1, and any other value to 0. The config
     * must not be null, since it is read directly.
     */
    public long getCountDownDuration(ChooseModel.DataBean.ModeConfigBean configBean) {
        long countDown = 0L;
        if (configBean.getTimesec() == 1) {
            countDown = 60 * 1000;
        } else if (configBean.getTimesec() == 2) {
            countDown = 3 * 60 * 1000;
        } else if (configBean.getTimesec() == 3) {
            countDown = -1;
        }
        return countDown;
    }
}
