/*
 * Drives the anchor side of a trivia hookup, where the anchor's stream is linked to a partner room
 * and both are merged side by side. Binding picks a start info from the live data, fills the view
 * manager's slots, switches PublishView to the link room, sends the two-window SEI and arms a
 * 30-second timeout that onChannelAdd clears once the partner's uid joins. Loss of either stream,
 * network errors or the timeout record the room as failed, log to the server and offer a reconnect
 * dialog, while the question-end event from the presenter returns to plain anchor mode. Unbinding
 * restores single-stream publishing.
 */
package com.talvetra.pelrovel.connect.trivia.anchor;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.SurfaceView;

import com.talvetra.pelrovel.api.ResponseCallback;
import com.talvetra.pelrovel.api.TriviaCheckStartLinkRequest;
import com.talvetra.pelrovel.api.TriviaClientLogRequetst;
import com.talvetra.pelrovel.api.TriviaCloseStarLinkRequest;
import com.talvetra.pelrovel.api.TriviaStarLinkSuccessRequest;
import com.talvetra.pelrovel.connect.bean.WindowRatioPosition;
import com.talvetra.pelrovel.connect.common.BaseAnchorConnectController;
import com.talvetra.pelrovel.connect.manager.anchor.AnchorModeManagerEvents;
import com.talvetra.pelrovel.connect.trivia.TriviaHookupSei;
import com.talvetra.pelrovel.connect.utils.ConnectUtil;
import com.talvetra.pelrovel.connect.window.WindowContainerView;
import com.talvetra.pelrovel.foundation.image.CacheImageHelper;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.gui.activities.live.base.ILiveActivity;
import com.talvetra.pelrovel.gui.common.view.dialog.PelrovelAlertDialog;
import com.talvetra.pelrovel.impb.bean.DownProtos;
import com.talvetra.pelrovel.media.ext.base.PushUtils;
import com.talvetra.pelrovel.media.ext.utils.Flow;
import com.talvetra.pelrovel.media.publish.PublishView;
import com.talvetra.pelrovel.sdk.R;
import com.talvetra.pelrovel.statistic.StatManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @describe 连麦的管理类
 */
public class TriviaHookupAnchorController extends BaseAnchorConnectController implements ITriviaHookupAnchorPresenterView, PublishView.ConnectListener {

    /**
     * 30,000 ms, so a partner that has not joined 30 seconds after setupPublish triggers
     * TimeoutHandler.
     */
    private static final long timeoutMillis = 30000;
    /**
     * Static, so rooms that failed are remembered across controller instances and skipped by
     * selectStartInfo on later binds until every candidate has failed.
     */
    private static List<String> timedOutRoomIds = new ArrayList<>();
    private TriviaHookupAnchorPresenter presenter;
    private TriviaHookupAnchorViewManager viewManager;
    /**
     * Start info chosen for this bind; while null, switching to the link room, the timeout and
     * client logs are all skipped.
     */
    private DownProtos.Set.QaNoticeStartInfo qaNoticeStartInfo;
    /**
     * Created with the no-argument Handler constructor, so it posts to the looper of the thread
     * that constructs the controller.
     */
    private Handler timeoutHandler = new TimeoutHandler();
    /**
     * True from the partner's onChannelAdd until a failure dialog or unbind; onActivityResume uses
     * it to re-enable mic and merge.
     */
    private boolean partnerLinked;

    public TriviaHookupAnchorController(ILiveActivity liveActivity) {
        super(liveActivity);

    }

    @Override
    protected void onBind(PublishView publishView, WindowContainerView windowContainerView) {
        Flow.getInstance().logWithSource("Trivia_Hookup", getClass().getSimpleName(), "TriviaHookupAnchorController onBind");
        // The presenter is attached first so the question-end subscription is live for the rest of
        // the session.
        presenter = new TriviaHookupAnchorPresenter(this);
        presenter.attachAnchorView(this);
        viewManager = new TriviaHookupAnchorViewManager(windowContainerView, this);
        viewManager.attach();
        // Must run before setupPublish, which reads qaNoticeStartInfo for the partner id, the link
        // room and the timeout.
        selectStartInfo();
        Flow.getInstance().logWithSource("Trivia_Hookup", getClass().getSimpleName(), "mCurrentStartInfo roomid=" + (qaNoticeStartInfo != null ? qaNoticeStartInfo.getRoomid() : "null"));
        setupPublish();
        windowContainerView.setBackgroundColor(0);
    }

    private void setupPublish() {
        if (qaNoticeStartInfo != null) {
            // Puts the partner's encryId into slot 1 before any SEI is built, so the first SEI and
            // onChannelAdd can both match it.
            viewManager.updateVideoData(qaNoticeStartInfo.getEncryId());
        }
        // The listener is set before switchToLink so channel add and remove callbacks from the
        // link arrive here.
        mPublishView.setConnectListener(this);
        mPublishView.setHostFlag(47);
        updateWindowPosition(true);
        setDoublePush(true);
        // The first SEI carries a fresh timestamp; public mic and merge are only enabled later, in
        // onChannelAdd.
        sendHookupSei(true);
        switchPublishToLink();
        startConnectTimeout();
    }

    @Override
    protected void onUnbind() {
        Flow.getInstance().logWithSource("Trivia_Hookup", getClass().getSimpleName(), "TriviaHookupAnchorController onUnbind");
        // Unregisters the question-end subscriber so no event reaches this controller after
        // unbind.
        presenter.detachView(false);
        viewManager.detach();
        restorePublish();
    }

    private void restorePublish() {
        mPublishView.setConnectListener(null);
        // Cleared so a later onActivityResume does not re-enable mic and merge.
        partnerLinked = false;
        mPublishView.setHostFlag(17);
        mPublishView.setPublicMicEnabled(false);
        mPublishView.setMergeEnabled(false);
        sendSingleSei();
        updateWindowPosition(false);
        cancelTimeout();
    }

    @Override
    public void onChannelAdd(int uid, final SurfaceView localSurfaceView) {
        Flow.getInstance().logWithSource("Trivia_Hookup", getClass().getSimpleName(), "onChannelAdd encryptUserId=" + uid + "||getEncryptId=" + viewManager.videoDataList.get(1).getVideoUrl());
        // The uid is compared as a string with slot 1, which holds the start info's encryId, so
        // only the partner's arrival completes the link; other uids are ignored.
        if (String.valueOf(uid).equals(viewManager.videoDataList.get(1).getVideoUrl())) {
            cancelTimeout();
            partnerLinked = true;
            mPublishView.setPublicMicEnabled(true);
            mPublishView.setMergeEnabled(true);
            sendHookupSei(true);
            if (getLiveData() != null && getLiveData().getRoomId() != null) {
                // Reports the successful link for the live room; skipped when there is no room id.
                new TriviaStarLinkSuccessRequest(getLiveData().getRoomId()).holdBy(getActivty()).postHeadSafe(new ResponseCallback());
            }
        }
    }


    @Override
    public void onChannelRemove(int uid, int reason) {
        Flow.getInstance().logWithSource("Trivia_Hookup", getClass().getSimpleName(), "onChannelRemove encryptUserId=" + uid + "||getEncryptId=" + viewManager.videoDataList.get(1).getVideoUrl());
        // Either stream leaving ends the link: the partner's id in slot 1 or the anchor's own id
        // in slot 0.
        if (String.valueOf(uid).equals(viewManager.videoDataList.get(1).getVideoUrl()) || String.valueOf(uid).equals(viewManager.videoDataList.get(0).getVideoUrl())) {
            if (qaNoticeStartInfo != null) {
                // Recording the room lets the next bind's selectStartInfo try a different start
                // info.
                timedOutRoomIds.add(qaNoticeStartInfo.getRoomid());
            }
            // Logged as type 1 with the callback's reason; the network error path uses reason 4,
            // the timeout reason 2, and question end type 0 with reason 15.
            sendClientLog(1, reason);
            showReHookupDialog();
        }
    }


    @Override
    public void onNetworkErrorRetry() {
        Flow.getInstance().logWithSource("Trivia_Hookup", getClass().getSimpleName(), "onNetworkErrorRetry");
        if (qaNoticeStartInfo != null) {
            timedOutRoomIds.add(qaNoticeStartInfo.getRoomid());
        }
        sendClientLog(1, 4);
        showReHookupDialog();//网络错误，弹对话框，可以手动重连
    }

    @Override
    public void onActivityResume() {
        super.onActivityResume();
        Flow.getInstance().logWithSource("Trivia_Hookup", getClass().getSimpleName(), "onActivityResume");
        //还连麦中，判断公麦、合流
        if (partnerLinked) {
            mPublishView.setPublicMicEnabled(true);
            mPublishView.setMergeEnabled(true);
        }
    }

    private void showReHookupDialog() {
        Flow.getInstance().logWithSource("Trivia_Hookup", getClass().getSimpleName(), "TriviaHookupAnchorController reHookup");
        // Reset before leaving link mode so a resume while the dialog is open does not turn mic
        // and merge back on.
        partnerLinked = false;
        // Leaves the hookup before the dialog appears, so neither button has to tear anything
        // down; each only posts a request for the current room and does nothing when live data is
        // gone.
        exitToAnchorMode();
        PelrovelAlertDialog.createWithButtonTexts(getActivty(), PelrovelKit.getStringById(R.string.hani_trivia_hookup_rehookup_tip), PelrovelKit.getStringById(R.string.dialog_btn_cancel), PelrovelKit.getStringById(R.string.hani_trivia_hookup_rehookup_re), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (getLiveData() == null) {
                    return;
                }
                new TriviaCloseStarLinkRequest(getLiveData().getRoomId()).holdBy(getActivty()).postHeadSafe(new ResponseCallback());
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (getLiveData() == null) {
                    return;
                }
                new TriviaCheckStartLinkRequest(getLiveData().getRoomId()).holdBy(getActivty()).postHeadSafe(new ResponseCallback());
            }
        }).show();
    }

    @Override
    public void onQaNoticeEnd() {
        Flow.getInstance().logWithSource("Trivia_Hookup", getClass().getSimpleName(), "TriviaHookupAnchorController mPbQaNoticeEnd");
        sendClientLog(0, 15);
        reportEndStat();
        exitToAnchorMode();
    }

    private void reportEndStat() {
        if (getLiveData() == null) {
            return;
        }
        // The event carries the selected star id, the send time in milliseconds and action end;
        // nothing is sent when live data is null.
        Map<String, String> map = new HashMap<>();
        map.put("starid", getLiveData().getSelectedStarId());
        map.put("time", System.currentTimeMillis() + "");
        map.put("action", "end");
        StatManager.getManager().trackEvent("honey_3_9_competition_braodcast", map);
    }


    public void exitToAnchorMode() {
        // Switches the publisher back first, then asks the mode manager for mode 1;
        // switchBackToIjk does nothing when mPublishView is null.
        switchBackToIjk();
        AnchorModeManagerEvents.switchMode(1);
    }

    public void switchBackToIjk() {
        if (mPublishView != null) {
            Flow.getInstance().logWithSource("Trivia_Hookup", getClass().getSimpleName(), "TriviaHookupAnchorController mPublishView trySwitchBackIjk");
            mPublishView.trySwitchBackIjk();
        }
    }

    private void switchPublishToLink() {
        try {
            if (qaNoticeStartInfo != null) {
                // A room id that is not a number throws NumberFormatException, which the catch
                // below swallows, so switchToLink is not called.
                long linkRoomId = Long.parseLong(qaNoticeStartInfo.getRoomid());
                // The link provider number from the question notice is mapped to a push type by
                // PushUtils; any exception here, including a missing notice, also lands in the
                // catch.
                int linkProvider = getLiveData().getPbQaNoticeStart().getMsg().getLinkProvider().getNumber();
                mPublishView.switchToLink(new PublishView.SwitchPublishListener() {
                    @Override
                    public void onSwitchFinished() {
                    }
                }, linkRoomId, PushUtils.getPushType(linkProvider));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void updateWindowPosition(boolean isLink) {
        if (mPublishView != null && getLiveData() != null) {
            final WindowRatioPosition capturedPosition;
            if (isLink) {
                // In link mode the anchor's own preview takes slot 0's left-half rectangle;
                // otherwise it returns to the full window from ConnectUtil.
                capturedPosition = TriviaHookupSei.getRatioPosition(0);
            } else {
                capturedPosition = ConnectUtil.getFullWindowPosition();
            }

            // With a splash image in the profile, the image loads asynchronously and is shown in
            // the captured rectangle; in every other case any splash window is hidden.
            if (isLink && !TextUtils.isEmpty(getLiveData().getProfile().getRawSplash())) {
                CacheImageHelper.loadImage4(getLiveData().getProfile().getRawSplash(), new CacheImageHelper.ImageCallBack() {
                    @Override
                    public void onNewResultImpl(Bitmap bitmap) {
                        // The callback runs later, so the bitmap and the publisher are checked
                        // again at that time.
                        if (bitmap == null) {
                            return;
                        }
                        if (mPublishView != null) {
                            mPublishView.showSplashWindow(capturedPosition, bitmap);
                        }
                    }
                });
            } else {
                mPublishView.hideSplashWindow();
            }
        }
    }

    private void startConnectTimeout() {
        if (qaNoticeStartInfo != null) {
            startTimeout(qaNoticeStartInfo.getEncryId());
        }
    }

    public void startTimeout(String encryId) {

        if (timeoutHandler != null) {
            // Clearing first keeps at most one timeout pending; a restart moves the deadline to 30
            // seconds from this call.
            timeoutHandler.removeCallbacksAndMessages(null);
            Message msgTimeout = new Message();
            msgTimeout.obj = encryId;
            timeoutHandler.sendMessageDelayed(msgTimeout, timeoutMillis);
        }
    }

    public void cancelTimeout() {
        if (timeoutHandler != null) {
            timeoutHandler.removeCallbacksAndMessages(null);
        }
    }

    private void sendHookupSei(boolean currentTimeMillis) {
        if (mPublishView != null) {
            String fromUserId = getLiveData().getProfile().getAgora().getMaster_momoid();
            // The SEI is built three times: the logged copy and the one given to setSei use
            // isLocalMerge false, the local-merge copy uses true; with the flag true each build
            // refreshes the shared last timestamp.
            Flow.getInstance().logWithSource("Trivia_Hookup", getClass().getSimpleName(), "TriviaHookupAnchorController handleTriviaHookupSei sei=" + TriviaHookupSei.getSei(fromUserId, viewManager.videoDataList, currentTimeMillis, false));
            mPublishView.setLocalMergeSei(TriviaHookupSei.getSei(fromUserId, viewManager.videoDataList, currentTimeMillis, true));
            mPublishView.setSei(TriviaHookupSei.getSei(fromUserId, viewManager.videoDataList, currentTimeMillis, false));
        }
    }

    public void sendSingleSei() {
        if (mPublishView != null) {
            String fromUserId = getLiveData().getProfile().getAgora().getMaster_momoid();
            Flow.getInstance().logWithSource("Trivia_Hookup", getClass().getSimpleName(), "TriviaHookupAnchorController handleTriviaHookupSei sei=" + TriviaHookupSei.getEmptySei(fromUserId));
            // Replaces the two-window SEI with one that has an empty info block.
            mPublishView.setSei(TriviaHookupSei.getEmptySei(fromUserId));
        }
    }

    private void sendClientLog(int type, int reason) {
        if (qaNoticeStartInfo == null) {
            return;
        }
        String liveRoomId = getLiveData().getRoomId();
        String linkRoomId = qaNoticeStartInfo.getRoomid();
        String encryId = qaNoticeStartInfo.getMomoid();
        new TriviaClientLogRequetst(liveRoomId, linkRoomId, encryId, type + "", reason + "", "").holdBy(getActivty()).postHeadSafe(new ResponseCallback());
    }

    private void selectStartInfo() {
        // Runs only when the notice has at least one start info; otherwise qaNoticeStartInfo keeps
        // its value.
        if (getLiveData() != null && getLiveData().getPbQaNoticeStart() != null && getLiveData().getPbQaNoticeStart().getMsg().getStartInfoCount() > 0) {
            List<DownProtos.Set.QaNoticeStartInfo> list = ((DownProtos.Set.QaNoticeStart) getLiveData().getPbQaNoticeStart().getMsg()).getStartInfoList();
            for (DownProtos.Set.QaNoticeStartInfo startInfo : list) {
                // Example: with start infos for rooms A and B and A recorded as failed, B is
                // chosen; if both are recorded, the loop ends and the fallback below applies.
                if (timedOutRoomIds.size() > 0 && timedOutRoomIds.contains(startInfo.getRoomid())) {
                    continue;
                }
                qaNoticeStartInfo = startInfo;
                return;
            }
            // When every candidate has failed, the first one is retried and the failed list is
            // cleared so the next round starts fresh.
            qaNoticeStartInfo = getLiveData().getPbQaNoticeStart().getMsg().getStartInfo(0);
            timedOutRoomIds.clear();
        }
    }

    private class TimeoutHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only the String message posted by startTimeout triggers the failure path; its
            // content is not read.
            if (msg.obj != null && msg.obj instanceof String) {
                Flow.getInstance().logWithSource("Trivia_Hookup", getClass().getSimpleName(), "TriviaHookupAnchorController CONNECT_TIMEOUT");
                if (qaNoticeStartInfo != null) {
                    timedOutRoomIds.add(qaNoticeStartInfo.getRoomid());
                }

                sendClientLog(1, 2);
                showReHookupDialog();//超时，弹对话框，可以手动重连
                // Clears anything still queued so no second timeout fires for this attempt.
                removeCallbacksAndMessages(null);
            }
        }
    }
}
