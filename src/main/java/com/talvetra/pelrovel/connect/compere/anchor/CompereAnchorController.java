/*
 * Runs the anchor side of a host-led connect mode, turning publish-view stream callbacks,
 * presenter timer and ranking updates, and settings changes into window layout and outgoing SEI
 * data. The presenter supplies the mode config, window positions, countdown and connect or
 * disconnect requests, while the window manager places the guest's stream and the wait views.
 * onChannelAdd and the removal paths keep the shared connected and connectedUserId fields in step
 * with the publish view. Each window layout is turned into JSON and passed to setSei, and the last
 * full position is kept so timer ticks only restamp it. onBind must run before any other callback,
 * because it creates the presenter, the window manager and the wait window that nearly every
 * method uses without a null check.
 */
package com.talvetra.pelrovel.connect.compere.anchor;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;
import android.widget.RelativeLayout;

import com.talvetra.pelrovel.api.LianMaiInserttopRequest;
import com.talvetra.pelrovel.api.ResponseCallback;
import com.talvetra.pelrovel.api.beans.BaseApiBean;
import com.talvetra.pelrovel.api.beans.ChooseModel;
import com.talvetra.pelrovel.api.beans.RoomRankingStar;
import com.talvetra.pelrovel.connect.baseconnect.ConnectWaitWindowView;
import com.talvetra.pelrovel.connect.bean.OnlineMediaPosition;
import com.talvetra.pelrovel.connect.bean.WindowRatioPosition;
import com.talvetra.pelrovel.connect.common.BaseAnchorConnectController;
import com.talvetra.pelrovel.connect.common.ConnectInfoHolder;
import com.talvetra.pelrovel.connect.common.ConnectWindowInfo;
import com.talvetra.pelrovel.connect.common.connect.AnchorConnectCommonHelper;
import com.talvetra.pelrovel.connect.common.connect.UserIdMapHolder;
import com.talvetra.pelrovel.connect.compere.CompereUtil;
import com.talvetra.pelrovel.connect.compere.CompereWaitView;
import com.talvetra.pelrovel.connect.compere.CompereWindowView;
import com.talvetra.pelrovel.connect.manager.anchor.AnchorModeManagerEvents;
import com.talvetra.pelrovel.connect.utils.ConnectUtil;
import com.talvetra.pelrovel.connect.window.WindowContainerView;
import com.talvetra.pelrovel.foundation.image.CacheImageHelper;
import com.talvetra.pelrovel.foundation.util.JsonHelper;
import com.talvetra.pelrovel.foundation.util.Log4Android;
import com.talvetra.pelrovel.foundation.util.MainThreadExecutor;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.foundation.util.Toaster;
import com.talvetra.pelrovel.gui.activities.live.base.ILiveActivity;
import com.talvetra.pelrovel.gui.activities.live.giftmenu.LiveGiftMenuEvent;
import com.talvetra.pelrovel.gui.common.view.dialog.LinkRankCommonDialog;
import com.talvetra.pelrovel.gui.common.view.dialog.MAlertDialog;
import com.talvetra.pelrovel.gui.common.view.gift.menu.GiftUserData;
import com.talvetra.pelrovel.media.publish.PublishView;
import com.talvetra.pelrovel.sdk.R;

import java.util.List;

public class CompereAnchorController extends BaseAnchorConnectController implements ICompereAnchorView, PublishView.ConnectListener {

    /**
     * Created in onBind and never replaced, so every callback here assumes onBind has already run.
     */
    private CompereAnchorPresenter presenter;
    private CompereAnchorWindowManager windowManager;
    /**
     * Taken from the view holder in onBind; resetWaitViewMargin, onUnbind and updateWaitList
     * dereference it directly, while only showWaitView and hideWaitView check for null.
     */
    private ConnectWaitWindowView waitWindow;
    /**
     * Built on the first tap of the wait window and reused after that; onUnbind drops it so the
     * next bind builds a new one.
     */
    private LinkRankCommonDialog rankDialog;

    /**
     * The last position built by updateSeiPosition; refreshSeiPosition only restamps this object,
     * and it sends nothing while the field is still null.
     */
    private OnlineMediaPosition mediaPosition;
    /**
     * Set on the first onChannelAdd and cleared by every removal path and by onUnbind; it makes
     * sure presenter.connectUser runs once per connection, and it counts as one occupied line in
     * showNickName.
     */
    private boolean connected;
    /**
     * The uid from onChannelAdd as a decimal string, or "" when no guest is tracked; it is turned
     * into a momoId through UserIdMapHolder.
     */
    private String connectedUserId;
    /**
     * Set by showTimeout and consumed on the next even-second tick in showTimeInfo, where it is
     * passed as the renewPosition flag.
     */
    private boolean seiPending;

    /**
     * A clone of the presenter's config, so that onSettingsChanged can compare it with a fresh
     * getModeConfig result to spot changes in layout or countdown duration.
     */
    private ChooseModel.DataBean.ModeConfigBean modeConfig;

    public CompereAnchorController(ILiveActivity activity) {
        super(activity);
    }

    @Override
    protected void onBind(PublishView publishView, WindowContainerView windowContainerView) {
        presenter = new CompereAnchorPresenter(getLiveActivity());
        presenter.attachCompereView(this);
        presenter.fetchWaitList(false);

        // Must come before applyModeConfig, which calls removeCompereWindow or refreshWindows on
        // the window manager.
        initWindowManager();

        ChooseModel.DataBean.ModeConfigBean config = presenter.getModeConfig();
        // A null config skips all the layout setup and leaves modeConfig null, so every layout
        // check reads false until onSettingsChanged supplies a config.
        applyModeConfig(config);

        mPublishView.setBusinessMode(114);
        mPublishView.setConnectListener(this);

        waitWindow = mPhoneLiveViewHolder.waitWindowView;
        waitWindow.setUiModel(4);
        waitWindow.updateWaitState(true, false);
        // Shows zero waiting users and no avatars until the presenter calls updateWaitList.
        waitWindow.showWaitNumber(0, null);

        showWaitView();
        initListeners();
        setDoublePush(false);
    }

    /**
     * Visibility is only written when it differs, which avoids needless layout passes.
     */
    private void showWaitView() {
        if (waitWindow != null && waitWindow.getVisibility() != View.VISIBLE) {
            waitWindow.setVisibility(View.VISIBLE);
        }
    }

    private void hideWaitView() {
        if (waitWindow != null && waitWindow.getVisibility() != View.GONE) {
            waitWindow.setVisibility(View.GONE);
        }
    }

    private void initWindowManager() {
        windowManager = new CompereAnchorWindowManager(this);
        windowManager.bindViews(mPublishView, mWindowContainerView, mPhoneLiveViewHolder.compereWaitView);
        windowManager.setWindowListener(windowListener);
        windowManager.setWaitViewListener(waitViewListener);
        windowManager.setMomoId(getLiveData().getSelectedStarId());
    }

    /**
     * Stores a clone of the config, loads the splash cover only for layout 1, and schedules a
     * position refresh for one second later. Layout 2 removes the compere window; any other layout
     * value, including unknown ones, refreshes the windows and shows the apply prompt. It ends by
     * pushing the presenter's online state and link position to the window manager.
     */
    private void applyModeConfig(ChooseModel.DataBean.ModeConfigBean config) {
        if (config == null) return;
        modeConfig = config.clone();
        boolean isLayoutOne = isLayoutOne(modeConfig);
        applySplashBackground(isLayoutOne);
        postDelayedRefresh();
        if (isLayoutTwoSelected()) {
            windowManager.removeCompereWindow();
        } else {
            windowManager.refreshWindows();
            mPhoneLiveViewHolder.lianmaiApplyLayout.setVisibility(View.VISIBLE);
            mPhoneLiveViewHolder.lianmaiApplyTv.setText(R.string.hani_tv_apply_compere_desc);
        }
        presenter.updateOnlineState();
        windowManager.setRatioPosition(presenter.getLinkWindowPosition());
    }

    private boolean isLayoutOne(ChooseModel.DataBean.ModeConfigBean config) {
        return config != null && config.getLayout() == 1;
    }

    private boolean isLayoutTwo(ChooseModel.DataBean.ModeConfigBean config) {
        return config != null && config.getLayout() == 2;
    }

    /**
     * Reads the stored modeConfig, unlike isLayoutTwo, which checks whatever config it is given;
     * use this one when the layout already applied is what matters.
     */
    private boolean isLayoutTwoSelected() {
        return modeConfig != null && modeConfig.getLayout() == 2;
    }

    /**
     * Queues refreshMediaPosition one second later on the publish view's handler, and does nothing
     * when there is no publish view.
     */
    private void postDelayedRefresh() {
        if (mPublishView == null) return;
        mPublishView.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshMediaPosition();
            }
        }, 1000);
    }

    /**
     * Only layout 1 gets a cover; for other layouts nothing is loaded and any existing cover stays
     * until resetPublishView. The callback checks both the bitmap and the view because the image
     * arrives asynchronously, possibly after the controller has let go of the view.
     */
    private void applySplashBackground(boolean isLayoutOne) {
        final WindowRatioPosition position = CompereUtil.getDefaultWindowPosition(isLayoutOne);
        if (isLayoutOne) {
            CacheImageHelper.loadImage4(getLiveData().getProfile().getRawSplash(), new CacheImageHelper.ImageCallBack() {
                @Override
                public void onNewResultImpl(Bitmap bitmap) {
                    if (bitmap != null && mPublishView != null) {
                        mPublishView.setCover(position, bitmap);
                    }
                }

            });
        }
    }

    /**
     * Clears the cover that applySplashBackground set, so the guest's stream is not hidden behind
     * the splash.
     */
    private void resetPublishView() {
        mPublishView.clearCover();
    }

    /**
     * Undoes onBind. A guest who is still connected is handed back to presenter.restartInvite
     * (skipped when no momoId maps to them) before the fields are cleared. Listeners are then
     * removed, windows hidden, the cover cleared, the wait margin restored, and the prompt and
     * wait view hidden.
     */
    @Override
    protected void onUnbind() {
        if (connected) {
            String momoId = UserIdMapHolder.getInstance().getMomoId(connectedUserId);
            if (!TextUtils.isEmpty(momoId)) {
                presenter.restartInvite(momoId);
            }
            connected = false;
            connectedUserId = "";
        }

        presenter.detachView(false);
        mPublishView.setConnectListener(null);
        mPublishView.setSwitchCameraCallback(null);
        windowManager.hideAllWindows();
        windowManager.setWindowListener(null);
        resetPublishView();
        resetWaitViewMargin();

        mPhoneLiveViewHolder.lianmaiApplyTv.setText("");
        mPhoneLiveViewHolder.lianmaiApplyLayout.setVisibility(View.GONE);

        hideWaitView();
        waitWindow.setOnClickListener(null);
        rankDialog = null;
    }

    /**
     * The first tap on the wait window builds the dialog, and later taps only refresh its lists.
     * setAnchorMode runs on every tap so the dialog always reflects the current connected flag.
     */
    private void initListeners() {
        waitWindow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rankDialog == null) {
                    rankDialog = new LinkRankCommonDialog(getActivty(), getLiveData().getRoomId(), getLiveData().getShowId(), 4);
                    rankDialog.setListener(new LinkRankCommonDialog.LinkRankCommonDialogListener() {
                        @Override
                        public void onApplyClick() {
                            AnchorModeManagerEvents.showConnectManager(1);
                        }

                        @Override
                        public void onRankClick(RoomRankingStar.DataBean.RanksBean bean) {
                            // Reads the rankDialog field when clicked, so the request refreshes
                            // the dialog that is showing at that moment.
                            requestInsertTop(bean.getMomoid(), bean.getOnline_type(), rankDialog);
                        }
                    });
                } else {
                    rankDialog.refreshLists();
                }

                rankDialog.setAnchorMode(true, connected);
                rankDialog.show();
            }
        });

        mPublishView.setSwitchCameraCallback(new PublishView.SwitchCameraCallback() {
            @Override
            public void onSwitchCamera() {
                // Stream quality is only updated while the publish view reports that it is online.
                if (isConnecting()) {
                    windowManager.updateStreamQuality();
                }
            }
        });
    }

    /**
     * Asks for the given momoId to be moved to the top of the list. Only the success path is
     * handled here: the dialog's lists are refreshed if it is still showing.
     */
    private void requestInsertTop(String momoId, int onlineType, final LinkRankCommonDialog dialog) {
        new LianMaiInserttopRequest(getLiveData().getRoomId(), momoId, onlineType, 4)
                .holdBy(getActivty())
                .postHeadSafe(new ResponseCallback<BaseApiBean>() {
                    @Override
                    public void onSuccess(BaseApiBean bean) {
                        super.onSuccess(bean);
                        if (dialog != null && dialog.isShowing()) {
                            dialog.refreshLists();
                        }
                    }
                });
    }

    /**
     * Called for every stream that joins. It hides the apply prompt and clears the cover, then
     * attaches the stream. Layout 2 attaches it as a slave small window whose countdown flag is
     * true only when the presenter reports a duration above zero; any other layout attaches a
     * preview at the link position.
     */
    @Override
    public void onChannelAdd(int uid, SurfaceView surfaceView) {
        String agoraId = String.valueOf(uid);
        Log4Android.debug("compere...", "onChannelAdd " + agoraId);

        mPhoneLiveViewHolder.lianmaiApplyLayout.setVisibility(View.GONE);
        resetPublishView();

        long remaining = 0;
        if (isLayoutTwoSelected()) {
            WindowRatioPosition position = presenter.getDefaultWindowPosition();
            remaining = presenter.getCountDownDuration(modeConfig);
            windowManager.attachSlaveStream(agoraId, surfaceView, position, remaining > 0);
            adjustWaitViewPosition();
        } else {
            WindowRatioPosition position = presenter.getLinkWindowPosition();
            windowManager.attachPreviewStream(agoraId, surfaceView, position);
        }

        // Recorded before the early return, so a repeated callback still updates the tracked id.
        connectedUserId = agoraId;
        // Repeated callbacks while already connected only reattach the window and skip the connect
        // request.
        if (connected) return;

        // Runs after connectedUserId is set, so the SEI sent now already carries the new guest's
        // id.
        refreshMediaPosition();
        connected = true;
        String momoId = UserIdMapHolder.getInstance().getMomoId(agoraId);
        presenter.connectUser(this, agoraId, momoId);
    }

    @Override
    public void onChannelRemove(int uid, int reason) {
        handleChannelRemoved(uid, reason);
    }

    /**
     * Shared by onChannelRemove and showMessage. It tears down the windows and state for the given
     * id, reports the cancel with its reason, restores the splash and moves the wait view, then
     * asks the presenter to invite the next user.
     */
    private void handleChannelRemoved(int channelId, int reason) {
        String agoraId = String.valueOf(channelId);
        Log4Android.debug("compere...", "onChannelRemove " + agoraId);

        windowManager.resetWindows(agoraId);
        connectedUserId = "";
        connected = false;

        // Looked up after the windows are reset; the mapping in UserIdMapHolder is not changed
        // here.
        String momoId = UserIdMapHolder.getInstance().getMomoId(agoraId);
        presenter.cancelConnect(this, momoId, reason);

        boolean isLayoutOne = isLayoutOne(modeConfig);
        applySplashBackground(isLayoutOne);
        stopPublishing();
        postDelayedRefresh();
        adjustWaitViewPosition();

        // The apply prompt comes back only for layout 1, which matches what applyModeConfig shows.
        if (isLayoutOne) {
            mPhoneLiveViewHolder.lianmaiApplyLayout.setVisibility(View.VISIBLE);
        }
        presenter.tryInviteNext();
    }

    private void stopPublishing() {
        mPublishView.stopConnect();
    }

    /**
     * Does nothing when no guest is tracked. Otherwise it does the same teardown as
     * handleChannelRemoved through presenter.disconnectUser, but without cancelConnect,
     * stopPublishing or moving the wait view.
     */
    @Override
    public void onNetworkErrorRetry() {
        Log4Android.debug("compere...", "onNetworkErrorRetry ");
        if (TextUtils.isEmpty(connectedUserId)) return;

        String momoId = UserIdMapHolder.getInstance().getMomoId(connectedUserId);
        presenter.disconnectUser(momoId, 4);

        windowManager.resetWindows(connectedUserId);
        connectedUserId = "";
        connected = false;
        boolean isLayoutOne = isLayoutOne(modeConfig);
        applySplashBackground(isLayoutOne);
        postDelayedRefresh();
        if (isLayoutOne) {
            mPhoneLiveViewHolder.lianmaiApplyLayout.setVisibility(View.VISIBLE);
        }
        presenter.tryInviteNext();
    }

    /**
     * 调整报名view的位置，避免遮挡
     */
    private void adjustWaitViewPosition() {
        // Posted to the main thread, and the slave window's on-screen position is read only when
        // the task runs. The margin is the larger of 60dp and the distance from the window's top
        // to the screen bottom plus the item margin. Example: screen 2000px, window top 1500px,
        // item margin 20px gives 520px, which beats 180px (60dp at density 3); a top at 1900px
        // gives 120px, so 180px is kept.
        MainThreadExecutor.post(new Runnable() {
            @Override
            public void run() {
                int margin = PelrovelKit.dpToPx(60.0F);
                CompereWindowView slave = windowManager.getSlaveWindow();
                if (slave != null) {
                    int[] location = new int[2];
                    slave.getLocationOnScreen(location);
                    int i = PelrovelKit.getRealScreenHeight() - location[1] + PelrovelKit.getDimensionPixelSize(R.dimen.hani_online_item_margin_top);
                    margin = margin < i ? i : margin;
                }
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) waitWindow.getLayoutParams();
                if (lp != null) {
                    lp.bottomMargin = margin;
                    waitWindow.setLayoutParams(lp);
                    waitWindow.getParent().requestLayout();
                }
            }
        });
    }

    /**
     * Restores the same 60dp bottom margin that adjustWaitViewPosition falls back to when no slave
     * window exists.
     */
    private void resetWaitViewMargin() {
        int bottomMargin = PelrovelKit.dpToPx(60.0F);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) waitWindow.getLayoutParams();
        if (lp != null) {
            lp.bottomMargin = bottomMargin;
            waitWindow.setLayoutParams(lp);
            waitWindow.getParent().requestLayout();
        }
    }

    /**
     * Sends a full position with zero remaining time and the renew flag set.
     */
    private void refreshMediaPosition() {
        updateSeiPosition(0, true);
    }

    /**
     * Builds a full position from scratch. It defaults to the stored layout and the presenter's
     * small-window and link positions, but a slave window that has a ratio overrides both. That
     * window's actual ratio is used, and layout two is inferred from it not being full, so a
     * full-size window counts as layout one even when the config says 2. The result is sent as
     * JSON and cached in mediaPosition.
     */
    private void updateSeiPosition(long remainingMillis, boolean renewPosition) {
        if (mPublishView == null) return;

        String masterMomoId = getLiveData().getProfile().getAgora().getMaster_momoid();
        boolean isLayoutTwo = isLayoutTwoSelected();
        WindowRatioPosition pipPos = presenter.getDefaultWindowPosition();
        WindowRatioPosition livePos = presenter.getLinkWindowPosition();
        CompereWindowView windowView = windowManager.getSlaveWindow();
        if (windowView != null && windowView.getRatioPosition() != null) {
            pipPos = windowView.getRatioPosition();
            isLayoutTwo = !windowView.isFullRatio();
        }

        OnlineMediaPosition position = CompereUtil.createPosition(isLayoutTwo, masterMomoId, connectedUserId, mPublishView.getEncodeWidth(), mPublishView.getEncodeHeight(), livePos, pipPos, remainingMillis, renewPosition);
        String json = JsonHelper.toJson(position);
        Log4Android.debug("compere...", json);
        mPublishView.setSei(json);
        mediaPosition = position;
    }

    /**
     * A cheaper path for timer ticks. It restamps the cached position with the remaining time and
     * renew flag instead of rebuilding it from the windows.
     */
    private void refreshSeiPosition(long remainingMillis, boolean renewPosition) {
        if (mPublishView == null) return;
        if (mediaPosition != null) {
            CompereUtil.updateTimestamp(mediaPosition, remainingMillis, renewPosition);
            String json = JsonHelper.toJson(mediaPosition);
            Log4Android.debug("compere...", json);
            mPublishView.setSei(json);
        }
    }

    @Override
    public void updateLink() {
        super.updateLink();

        // Without conference data the stored items and window list are left unchanged, but the
        // wait view's visibility is still recomputed below.
        if (getLiveData().getProfileLink() != null && getLiveData().getProfileLink().getConference_data() != null) {
            ConnectInfoHolder.getInstance().setConferenceItems(getLiveData().getProfileLink().getConference_data().getList());
            windowManager.updateConferenceList(getLiveData().getProfileLink().getConference_data().getList());

            // Only layout 1 refreshes the wait view with the new conference list.
            if (isLayoutOne(modeConfig)) {
                windowManager.refreshWaitView();
            }
        }
        updateWaitViewVisibility();
    }

    /**
     * Shows the wait view when the profile link reports at least one conference line, and hides it
     * otherwise.
     */
    private void updateWaitViewVisibility() {
        int lines = ConnectUtil.getConferenceLines(getLiveData().getProfileLink());
        if (lines > 0) {
            showWaitView();
        } else {
            hideWaitView();
        }
    }

    @Override
    public void onActivityResume() {
        super.onActivityResume();
        if (mPublishView != null && mPublishView.isPublishing()) {
            boolean wasConnected = connected;
        }
        // Stream quality is applied again after resume, but only while a guest is connected.
        if (connected) {
            windowManager.updateStreamQuality();
        }
    }

    /**
     * Compares the presenter's fresh config with the stored one. When connected, a layout change
     * resizes the existing guest window and a change in duration restarts or stops the countdown.
     * When not connected, only the cover, windows and prompt are swapped. In both cases the old
     * config then goes to the presenter and a clone of the new one is stored.
     */
    @Override
    public void onSettingsChanged() {
        ChooseModel.DataBean.ModeConfigBean config = presenter.getModeConfig();
        boolean isLayoutOne = isLayoutOne(config);
        boolean countDownRestarted = false;
        if (connected) {
            // Resizes only when both configs exist and their layouts differ; a layout other than 1
            // becomes the small window, with the countdown flag taken from the new config.
            if (modeConfig != null && config != null && modeConfig.getLayout() != config.getLayout()) {
                if (!isLayoutOne) {
                    WindowRatioPosition position = presenter.getDefaultWindowPosition();
                    windowManager.showAsSmallWindow(position, presenter.getCountDownDuration(config) > 0);
                    adjustWaitViewPosition();
                } else {
                    windowManager.showAsFullWindow();
                    resetWaitViewMargin();
                }
            }
            countDownRestarted = updateCountDown(config);
        } else {
            // A null config counts as not layout one here, so the cover is cleared and the compere
            // window is removed.
            if (isLayoutOne) {
                applySplashBackground(true);
            } else {
                resetPublishView();
            }
            if (isLayoutOne) {
                windowManager.refreshWindows();
                mPhoneLiveViewHolder.lianmaiApplyLayout.setVisibility(View.VISIBLE);
            } else {
                windowManager.removeCompereWindow();
                mPhoneLiveViewHolder.lianmaiApplyLayout.setVisibility(View.GONE);
            }
        }
        // Must come before modeConfig is overwritten, so the presenter receives the config that
        // was in effect until now.
        presenter.setPreviousModeConfig(modeConfig);
        if (config != null) {
            modeConfig = config.clone();
        }
        // Avoids sending the SEI twice, because a countdown restart already sent a full position
        // with the new duration.
        if (!countDownRestarted) {
            updateSeiPosition(presenter.getRemainingTime(), true);
        }
    }

    /**
     * Returns true when a new countdown was started and the SEI was already sent.
     */
    private boolean updateCountDown(ChooseModel.DataBean.ModeConfigBean config) {
        // Both durations are cast to int before they are compared. With no stored config, nothing
        // is compared and the caller sends the SEI itself.
        if (modeConfig == null) {
            return false;
        }
        int oldDuration = (int) presenter.getCountDownDuration(modeConfig);
        int newDuration = (int) presenter.getCountDownDuration(config);
        if (oldDuration == newDuration) {
            return false;
        }
        // Example: old 0 and new 300 starts a 300 countdown, sends a full SEI with 300 remaining,
        // resets the window's countdown and returns true. Old 300 and new 0 stops the countdown
        // instead and returns false, so the caller sends the SEI.
        if (newDuration > 0) {
            presenter.startCountDown(newDuration);
            updateSeiPosition(newDuration, true);
            windowManager.resetCountDown();
            return true;
        }
        presenter.stopCountDown();
        windowManager.onCountDownStopped(isLayoutTwo(config));
        return false;
    }

    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
        // Detaches the presenter again; onUnbind also detaches it, so this covers the case where
        // the activity is destroyed without an unbind.
        presenter.detachView(false);
    }

    @Override
    public void updateWaitList(int count, List<String> avatars) {
        // Called by the presenter with the current number of waiting users and their avatars.
        waitWindow.updateWaitNumber(count, avatars);
    }

    @Override
    public void resetView() {
        // Only a dialog that is showing is refreshed; a hidden one refreshes its lists on its next
        // tap.
        if (rankDialog != null && rankDialog.isShowing()) {
            rankDialog.refreshLists();
        }
    }

    @Override
    public void showNickName(String momoId) {
        // Defaults to one line when there is no conference data, and an active guest takes one
        // line. Example: one line while connected gives 1 < 1, so the user is not announced; with
        // 0 lines, nobody is ever announced.
        int lines = 1;
        if (getLiveData().getProfileLink() != null && getLiveData().getProfileLink().getConference_data() != null) {
            lines = getLiveData().getProfileLink().getConference_data().getLines();
        }
        if ((connected ? 1 : 0) < lines) {
            AnchorModeManagerEvents.postConnectUser(momoId);
            presenter.sendOnlineCheckMsg(momoId);
        }
    }

    @Override
    public void setStarValue(String momoId, long value) {
        // Passes the value as the remaining time in a full SEI rebuild.
        updateSeiPosition(value, true);
    }

    @Override
    public void showFollowInfo(long maxThumb) {
        // Sets the window manager's maximum progress to the given value.
        windowManager.setMaxProgress(maxThumb);
    }

    @Override
    public void showCountDown(long value) {
        // Forwards the value to the window header's star count.
        windowManager.setHeaderStarCount(value);
    }

    @Override
    public void showUserInfo(long currentThumb, String starId) {

    }

    @Override
    public void showTimeInfo(long value, long remaining) {
        Log4Android.debug("compere...", "total=" + value + ", current=" + remaining);
        windowManager.updateCountdown(remaining, isLayoutTwoSelected());
        if (remaining / 1000 % 2 == 0 && connected) {
            refreshSeiPosition(remaining, seiPending);
            seiPending = false;
        }
    }

    @Override
    public void showTipWithDuration(String momoId, long value) {
        // The layout flag lets the window manager decide how to show the value.
        windowManager.updateStarValue(momoId, value, isLayoutTwoSelected());
    }

    @Override
    public void showAvatars(String momoId, List<String> avatars) {
        // Thumb rank avatars are shown only in layout 2.
        if (isLayoutTwoSelected()) {
            windowManager.updateThumbRank(momoId, avatars);
        }
    }

    @Override
    public void showTimeout(long value) {
        // The renew flag waits for the next even-second tick in showTimeInfo rather than being
        // sent at once.
        seiPending = true;
        windowManager.onStarValueUpdated(value);
    }

    @Override
    public void onConnectUserClick(String momoId, String port) {
        // Stores the momoId and port pair before the online check, so that later lookups through
        // UserIdMapHolder can resolve this user.
        UserIdMapHolder.getInstance().put(momoId, port);
        presenter.sendOnlineCheckMsg(momoId);

    }

    @Override
    public void onDisconnectUserClick(String momoId) {
    }

    @Override
    public boolean isConnecting() {
        // True only while the publish view reports that it is online; the connected flag is not
        // consulted.
        return mPublishView != null && mPublishView.isOnline();
    }

    @Override
    public void showMessage(String momoId) {
        // If the momoId is the selected star's own id, every connected user is removed in one
        // batch, using the publish view's encrypted ids mapped to momoIds, and the tracked guest
        // goes through onChannelRemove, with 0 used when its id does not parse. Any other momoId
        // removes only that user, and only if an id maps to them.
        if (TextUtils.isEmpty(momoId)) return;
        if (getLiveData() != null && momoId.equals(getLiveData().getSelectedStarId())) {
            AnchorConnectCommonHelper.batchSlaveOut(getLiveData().getRoomId(), UserIdMapHolder.getInstance().getMomoIdsByAgoraIds(mPublishView.getConnectEncyptUserIds()), 6);
            if (!TextUtils.isEmpty(connectedUserId)) {
                onChannelRemove(PelrovelKit.parseIntOrDefault(connectedUserId, 0), 6);
            }
        } else {
            String agoraId = UserIdMapHolder.getInstance().getAgoraId(momoId);
            if (!TextUtils.isEmpty(agoraId)) {
                handleChannelRemoved(Integer.parseInt(agoraId), 6);
            }
        }
    }

    @Override
    public void removeWindowByEncryptId(String momoId) {
        Log4Android.debug("compere...", "connect time out .... " + momoId);
        AnchorConnectCommonHelper.requestCloseConnect(this, getLiveData().getRoomId(), momoId, 2);
        presenter.disconnectUser(momoId, 2);
        Toaster.showShortResId(R.string.hani_online_author_timeout);
        connected = false;
        connectedUserId = "";
        stopPublishing();
        presenter.tryInviteNext();
    }

    @Override
    public boolean isWindowShown(String momoId) {
        CompereWindowView window = windowManager.getSlaveWindow();
        return window != null && momoId.equals(window.getMomoId());
    }

    @Override
    public void clearSlaveWindow() {
        windowManager.updateCountdown(0, isLayoutTwoSelected());
        String momoId = null;
        CompereWindowView window = windowManager.getSlaveWindow();
        if (window != null && !TextUtils.isEmpty(window.getMomoId())) {
            momoId = window.getMomoId();
        } else {
            momoId = UserIdMapHolder.getInstance().getMomoId(connectedUserId);
        }
        presenter.disconnectUser(momoId, 10);
    }

    /**
     * Created on first use and then reused, with the message and confirm action replaced on each
     * call.
     */
    private MAlertDialog alertDialog;

    /**
     * An empty message shows nothing. The dialog is shown only while the activity exists and is
     * not finishing; the cancel button just dismisses it.
     */
    private void showConfirmDialog(String message, DialogInterface.OnClickListener confirmListener) {
        if (TextUtils.isEmpty(message)) return;
        if (alertDialog == null) {
            alertDialog = new MAlertDialog(getActivty());
            alertDialog.setTitleVisibility(View.GONE);
            alertDialog.setMessage(message);
            alertDialog.setButton(0, R.string.dialog_btn_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    alertDialog.dismiss();
                }
            });
            alertDialog.setButton(2, R.string.dialog_btn_confim, confirmListener);
        } else {
            alertDialog.setMessage(message);
            alertDialog.setButton(2, R.string.dialog_btn_confim, confirmListener);
        }
        if (getActivty() != null && !getActivty().isFinishing()) {
            getActivty().showDialog(alertDialog);
        }
    }

    private void dismissConfirmDialog() {
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
    }

    /**
     * A tap on the guest window opens the gift menu, and the close button asks for confirmation
     * before the presenter disconnects that momoId.
     */
    private CompereWindowView.CompereWindowListener windowListener = new CompereWindowView.CompereWindowListener() {
        @Override
        public void onWindowClick(ConnectWindowInfo data) {
            showUserGiftMenu(data);
        }

        @Override
        public void onCloseClick(final String momoId) {
            showConfirmDialog(PelrovelKit.getStringById(R.string.hani_connect_cancel_tip), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    presenter.disconnectUser(momoId, 1);
                    dismissConfirmDialog();
                }
            });
        }
    };

    /**
     * A tap in the wait view opens the same gift menu as a tap on the guest window.
     */
    private CompereWaitView.CompereWaitViewListener waitViewListener = new CompereWaitView.CompereWaitViewListener() {
        @Override
        public void onWindowClick(ConnectWindowInfo data) {
            showUserGiftMenu(data);
        }
    };

    @Override
    public void onInitProfile() {
        super.onInitProfile();
        // The selected star's thumbs count becomes the window manager's maximum progress.
        long currentThumb = getLiveData().getSelectedStar().getThumbs().longValue();
        showFollowInfo(currentThumb);
    }

    private void showUserGiftMenu(ConnectWindowInfo info) {
        // Returns quietly when there is no info or no momoId, so empty windows never open a menu.
        if (info == null || TextUtils.isEmpty(info.momoId)) return;
        GiftUserData data = new GiftUserData(true, info.momoId, info.avatar, info.nickName, true, true, true);
        LiveGiftMenuEvent.getInstance().showGiftMenu(data);
    }
}
