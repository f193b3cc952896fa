/*
 * Runs the host side of a live web-game session, with the game page in a web view above the
 * stream. onBind creates the presenter, a GameUserManage and the web view, installs the publish
 * view's connect and audio-volume callbacks, and prepares the wait window and connect manager
 * popup. Channel add and remove events go through the presenter and the manager, and then the
 * stream SEI is rebuilt from the manager's user list. Calls through IWebGameAnchorView load the
 * page, open dialogs, play game audio and report users or volumes to the page through
 * GameNativeToWeb. onBind must run first, since many methods use mPresenter and mManager without
 * null checks.
 */
package com.talvetra.pelrovel.gui.activities.live.game.anchor;

import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.talvetra.mediacore.audio.AudioVolumeWeight;
import com.talvetra.pelrovel.account.SimpleUser;
import com.talvetra.pelrovel.api.ResponseCallback;
import com.talvetra.pelrovel.api.UserRelationFollowRequest;
import com.talvetra.pelrovel.api.beans.RoomProfile;
import com.talvetra.pelrovel.api.beans.RoomProfileLink;
import com.talvetra.pelrovel.api.beans.UserRelationFollow;
import com.talvetra.pelrovel.bridge.BridgeManager;
import com.talvetra.pelrovel.bridge.WebViewBridger;
import com.talvetra.pelrovel.config.PelroVelConfigs;
import com.talvetra.pelrovel.connect.baseconnect.ConnectWaitWindowView;
import com.talvetra.pelrovel.connect.common.BaseAnchorConnectController;
import com.talvetra.pelrovel.connect.common.connect.AnchorConnectCommonHelper;
import com.talvetra.pelrovel.connect.common.connect.UserIdMapHolder;
import com.talvetra.pelrovel.connect.manager.anchor.AnchorModeManagerEvents;
import com.talvetra.pelrovel.connect.utils.ConnectUtil;
import com.talvetra.pelrovel.connect.utils.SeiUtil;
import com.talvetra.pelrovel.connect.window.WindowContainerView;
import com.talvetra.pelrovel.foundation.PelrovelLog.PelrovelLog;
import com.talvetra.pelrovel.foundation.util.DownloadHelperSuffix;
import com.talvetra.pelrovel.foundation.util.MainThreadExecutor;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.foundation.util.Toaster;
import com.talvetra.pelrovel.gui.activities.live.base.ILiveActivity;
import com.talvetra.pelrovel.gui.activities.live.game.GameInfo;
import com.talvetra.pelrovel.gui.activities.live.game.GameUserManage;
import com.talvetra.pelrovel.gui.activities.live.game.VideoSei;
import com.talvetra.pelrovel.gui.activities.live.game.WebGameUserBean;
import com.talvetra.pelrovel.gui.activities.live.game.helper.GameNativeToWeb;
import com.talvetra.pelrovel.gui.activities.live.game.view.GameConfirmDialog;
import com.talvetra.pelrovel.gui.activities.live.game.view.GameUserCardDialog;
import com.talvetra.pelrovel.gui.activities.live.game.view.WebGameMKWebView;
import com.talvetra.pelrovel.gui.activities.live.giftmenu.LiveGiftMenuEvent;
import com.talvetra.pelrovel.gui.common.view.ConnectManagerPopupWindow;
import com.talvetra.pelrovel.gui.common.view.gift.menu.GiftUserData;
import com.talvetra.pelrovel.media.ext.utils.Flow;
import com.talvetra.pelrovel.media.publish.PublishView;
import com.talvetra.pelrovel.radioconnect.normal.anchor.IAudioVolume;
import com.talvetra.pelrovel.sdk.R;

import talvetra.com.mklibrary.core.base.ui.MKWebViewHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class WebGameAnchorController extends BaseAnchorConnectController implements IWebGameAnchorView {
    private static final String TAG = "WebGameAnchorController";

    private WebGameAnchorPresenter mPresenter;
    private WebGameMKWebView mGameWebView;
    private FrameLayout mGameWebViewLayout;
    private DownloadHelperSuffix mDownloadHelper;
    private ConnectWaitWindowView mWaitWindowView;

    private GameUserManage mManager;
    private GameNativeToWeb mGameNativeToWeb;

    private MKWebViewHelper mGameWebViewHelper;
    private GameConfirmDialog mGameConfirmDialog;
    private GameUserCardDialog mGameUserCardDialog;
    /**
     * Compared with the gameExtra passed to loadUrl; only an exact match sets isAccompanyGame.
     */
    private static final String COMPANY = "compamy";

    /**
     * Set true by loadUrl when the extra matches COMPANY, or by checkAccompanyGame when the
     * profile's current link config has an accompany id; only onBind clears it.
     */
    private boolean isAccompanyGame = false;
    private ConnectManagerPopupWindow mConnectManagerPopupWindow;
    /**
     * Becomes true once loadUrl has sized and shown the game layout; initLinkConfig and
     * updateAudioVolume do nothing while it is false, so no volumes reach the page before it is
     * shown. onBind resets it.
     */
    private boolean isShowGameWeb = false;
    /**
     * Saved in onActivityStop; onActivityStart reads it to decide whether the page must be told it
     * is back in the foreground.
     */
    private boolean isCurrentRunningForeground = true;

    /**
     * Installed on the publish view in onBind and cleared in onUnbind; each channel event is
     * logged and passed to the private onChannelAdd or onChannelRemove, and a network error retry
     * resets the connection state with reason 4.
     */
    private PublishView.ConnectListener mConnectListener = new PublishView.ConnectListener() {
        @Override
        public void onChannelAdd(int uid, SurfaceView view) {
            Flow.getInstance().logGame(WebGameAnchorController.this.getClass(), "onChannelAdd->" + uid);
            WebGameAnchorController.this.onChannelAdd(uid, view);
        }

        @Override
        public void onChannelRemove(int uid, int reason) {
            Flow.getInstance().logGame(WebGameAnchorController.this.getClass(), "onChannelRemove->" + uid);
            WebGameAnchorController.this.onChannelRemove(uid, reason);
        }

        @Override
        public void onNetworkErrorRetry() {
            resetConnStatus(4);
        }
    };

    public WebGameAnchorController(ILiveActivity iLiveActivity) {
        super(iLiveActivity);
    }

    /**
     * A new web view is built on each bind and replaces any earlier child, filling the layout (-1
     * is MATCH_PARENT) with a transparent background (0). The helper comes from the bridge only
     * while the field is null; onUnbind clears it, so each new bind gets a fresh one.
     * GameNativeToWeb wraps this exact web view, so it is rebuilt with it.
     */
    private void initMkWebView() {
        mGameWebViewLayout = mPhoneLiveViewHolder.gameMKWebViewLayout;
        mGameWebView = new WebGameMKWebView(getNomalActivity());
        mGameWebViewLayout.removeAllViews();
        mGameWebViewLayout.addView(mGameWebView, new ViewGroup.LayoutParams(-1, -1));
        mGameWebView.setBackgroundColor(0);
        if (mGameWebViewHelper == null) {
            mGameWebViewHelper = BridgeManager.obtianBridger(WebViewBridger.class)
                    .getMomoMKWebViewHelper();
        }
        mGameWebViewHelper.bindActivity(getActivty(), mGameWebView);
        mGameWebViewHelper.initWebView(PelrovelKit.getKitUserAgent(), "");
        mGameWebView.setMKWebLoadListener(new WebLoadingListener(mGameWebViewHelper));

        mGameNativeToWeb = new GameNativeToWeb(mGameWebView);
    }

    @Override
    public void release() {
        super.release();
    }

    /**
     * Order matters: the presenter and manager exist before the web view and the publish view
     * callbacks are set, because the callbacks use both without null checks. checkAccompanyGame
     * runs last, so the profile can set isAccompanyGame again after the reset at the start.
     */
    @Override
    protected void onBind(PublishView publishView, WindowContainerView windowContainerView) {
        isAccompanyGame = false;
        isShowGameWeb = false;
        mPresenter = new WebGameAnchorPresenter(this, publishView);
        mPresenter.attachView(this);
        mWindowContainerView = windowContainerView;
        // The manager is built with the id returned by SimpleUser.getMomoId3().
        mManager = new GameUserManage(SimpleUser.getMomoId3());
        mManager.onBind();
        initMkWebView();
        mPublishView.setBusinessMode(115);
        mPublishView.setConnectListener(mConnectListener);
        // Every volume report goes to updateAudioVolume, which ignores it until a game page has
        // been loaded.
        mPublishView.setIAudioVolume(new IAudioVolume() {
            @Override
            public void onAudioVolumeIndication(AudioVolumeWeight[] audioVolumes) {
                updateAudioVolume(audioVolumes);
            }
        });
        initWindowView();
        initConnectManagerPopupWindow();
        checkAccompanyGame();
    }

    @Override
    public void onInitProfile() {
        super.onInitProfile();
        initLinkConfig();

    }

    /**
     * Asks whether the whole app is still in the foreground; the page is told to go to background
     * only when it is not. Moving between the app's own activities therefore leaves the game
     * running.
     */
    @Override
    public void onActivityStop() {
        super.onActivityStop();
        isCurrentRunningForeground = PelrovelKit.isAppInForeground();
        if (!isCurrentRunningForeground) {
            PelrovelLog.logInfo(TAG, "WebGameAnchorController change to background");
            if (mGameNativeToWeb != null) {
                mGameNativeToWeb.onBackGround();
            }
        }
    }

    /**
     * Sends the foreground notice only when the last stop found the app in the background, so it
     * pairs with the onBackGround call above.
     */
    @Override
    public void onActivityStart() {
        super.onActivityStart();
        if (!isCurrentRunningForeground) {
            PelrovelLog.logInfo(TAG, "WebGameAnchorController change to foreground");
            if (mGameNativeToWeb != null) {
                mGameNativeToWeb.onForeGround();
            }
        }
    }

    /**
     * Runs after the profile is initialised and only after a game page was shown. When the room's
     * link model is LINK_MODEL_NOMRAL, a connect mode change with value 1 is posted.
     */
    private void initLinkConfig() {
        if (!isShowGameWeb) return;
        if (getLiveData() == null || getLiveData().getProfile() == null) return;
        if (getLiveData().getProfile().getLink_model() == RoomProfile.LINK_MODEL_NOMRAL) {
            getLiveData().getProfile().setLink_model(RoomProfile.LINK_MODEL_NOMRAL);
            AnchorModeManagerEvents.postConnectModeChange(1);
        }
    }

    /**
     * The wait window is shown in the game state with its tip, and a tap opens the connect manager
     * popup on the activity's decor view.
     */
    private void initWindowView() {
        mWaitWindowView = mPhoneLiveViewHolder.waitWindowView;
        mWaitWindowView.setVisibility(View.VISIBLE);
        mWaitWindowView.setUiModel(8);
        mWaitWindowView.updateWaitState(true, false);
        mWaitWindowView.showGameStatusTip(true, "Normal");
        mWaitWindowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mConnectManagerPopupWindow != null) {
                    mConnectManagerPopupWindow.showPopup(getActivty().getWindow().getDecorView(), 2);
                }
            }
        });
    }

    /**
     * The popup is built only once; later calls reuse it but still bind the current live data and
     * reload the wait list. Choosing a user in it posts a connect-user event, and the connection
     * follows from that event.
     */
    private void initConnectManagerPopupWindow() {
        if (mConnectManagerPopupWindow == null) {
            mConnectManagerPopupWindow = new ConnectManagerPopupWindow(getActivty(), getLiveData().getRoomId(), false);
            mConnectManagerPopupWindow.showGameTitle();
            mConnectManagerPopupWindow.setStatusChangeListener(new ConnectManagerPopupWindow.ConnectStatusChangeListener() {
                @Override
                public void doConnectSuccess(String slaveMomoid, String momoid) {
                }

                @Override
                public void connnect(String momoId) {
                    Flow.getInstance().logGame(WebGameAnchorController.this.getClass(), "connnect->" + momoId);
                    AnchorModeManagerEvents.postConnectUser(momoId);
                }

                @Override
                public void disconnect(String momoId) {
                    Flow.getInstance().logGame(WebGameAnchorController.this.getClass(), "disconnect->" + momoId);

                }
            });
        }

        if (mConnectManagerPopupWindow != null) {
            mConnectManagerPopupWindow.bindLiveData(getLiveData());
        }
        mConnectManagerPopupWindow.loadWaitList(true);
    }

    /**
     * Connections are ended first, in one batch with reason 5, while the publish view and live
     * data are still usable. Then the presenter and manager are released and the publish view
     * callbacks are removed, so no channel or volume event reaches the released objects. Last, the
     * web page is destroyed and the fields are cleared for the next onBind.
     */
    @Override
    protected void onUnbind() {
        if (mWaitWindowView != null) {
            mWaitWindowView.showWaitTip(true, false);
        }
        stopAllConnects(5);
        mPresenter.detachView(false);
        mManager.onUnbind();

        //互动逻辑
        mPublishView.setConnectListener(null);
        mPublishView.setIAudioVolume(null);

        if (mGameWebViewLayout != null) {
            mGameWebViewLayout.removeAllViews();
            mGameWebViewLayout.setVisibility(View.GONE);
        }

        if (mGameNativeToWeb != null) {
            mGameNativeToWeb.onActivityDestroy();
            mGameNativeToWeb = null;
        }

        if (mGameWebViewHelper != null) {
            mGameWebViewHelper.onPageDestroy();
            mGameWebViewHelper = null;
        }

        if (mGameWebView != null) {
            mGameWebView = null;
        }

    }

    /**
     * Reads the connected user ids from the publish view, maps them to momo ids through
     * UserIdMapHolder, and ends them with one batch request carrying reasonId. No request is sent
     * when live data, the publish view, the room id or the connected list is missing or empty.
     */
    public void stopAllConnects(int reasonId) {
        if (getLiveData() == null || mPublishView == null) {
            return;
        }
        ArrayList<Integer> temp = mPublishView.getConnectEncyptUserIds();
        String roomId = getLiveData().getRoomId();
        if (TextUtils.isEmpty(roomId) || temp == null || temp.isEmpty()) {
            return;
        }
        AnchorConnectCommonHelper.batchSlaveOut(roomId, UserIdMapHolder.getInstance().getMomoIdsByAgoraIds(temp), reasonId);
    }

    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
    }

    /**
     * The layout is as wide as the screen and its height is width divided by ratio: a 1080 px
     * screen with ratio 1.5 gives 720 px. A ratio of zero or less gives 300 dp. isShowGameWeb is
     * set and the layout is shown even when the page needs no reload.
     */
    @Override
    public void loadUrl(String url, double ratio, String gameExtra) {
        if (mGameWebView == null || mGameWebViewLayout == null) {
            return;
        }
        isShowGameWeb = true;
        if (!TextUtils.isEmpty(gameExtra) && COMPANY.equals(gameExtra)) {
            isAccompanyGame = true;
        }
        ViewGroup.LayoutParams lp = mGameWebViewLayout.getLayoutParams();
        lp.width = PelrovelKit.getScreenWidth();
        if (ratio > 0) {
            lp.height = (int) ((double) PelrovelKit.getScreenWidth() / ratio);
        } else {
            lp.height = PelrovelKit.dpToPx(300.0F);
        }
        mGameWebViewLayout.setLayoutParams(lp);
        mGameWebViewLayout.setVisibility(View.VISIBLE);
        // Reload is skipped only when the web view's current URL is non-null and equals url; a
        // null or different current URL loads the page.
        if ((mGameWebView.getUrl() != null && (mGameWebView.getUrl() == null || mGameWebView.getUrl().equals(url)))) {
            return;
        }
        PelrovelLog.logInfo(TAG, "loadUrl url = " + url);
        mGameWebView.loadUrl(url);
    }

    /**
     * The agora-to-momo mapping is stored first, so later id lookups for this applicant work. An
     * auto-link check follows only while no game user holds an encrypt id.
     */
    @Override
    public void linkUserApply(String agoraId, String momoId) {
        UserIdMapHolder.getInstance().putMapping(agoraId, momoId);
        if (!isFill()) {
            mPresenter.checkAutoLink();
        }
    }

    @Override
    public void linkCount(int applyLinkCount, List<String> momoIdList) {
        if (mWaitWindowView != null) {
            mWaitWindowView.updateApplyGameNumber(applyLinkCount, momoIdList);
        }
    }

    /**
     * The connect event is posted only while isFill finds no connected game user.
     */
    @Override
    public void autoLink(String momoId) {
        if (!isFill()) {
            AnchorModeManagerEvents.postConnectUser(momoId);
        }
    }

    /**
     * Scans the manager's game users for one whose encrypt id equals agoraId; null entries and
     * empty ids are skipped. With no manager or no list the answer is false.
     */
    @Override
    public boolean isSlaverConnected(String agoraId) {
        if (mManager != null) {
            ArrayList<WebGameUserBean> list = (ArrayList<WebGameUserBean>) mManager.getGameUserBeans();
            if (list != null) {
                for (WebGameUserBean userInfo : list) {
                    if (userInfo == null || TextUtils.isEmpty(userInfo.getEncryptId())) {
                        continue;
                    }
                    if (userInfo.getEncryptId().equals(agoraId)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * The publish view switches back only while it is not online.
     */
    @Override
    public void trySwitchBackIjk() {
        if (mPublishView != null && !mPublishView.isOnline()) {
            mPublishView.switchBackIjk();
        }
    }

    /**
     * When the stopped heartbeat belongs to the selected star, the whole connection state is reset
     * with reason 6. Otherwise the momo id is mapped to its agora id and handled like a channel
     * removal with reason 6. The mapped id must be a decimal int, because Integer.parseInt throws
     * on anything else.
     */
    @Override
    public void heartBeatStop(String momoId) {
        if (TextUtils.isEmpty(momoId)) {
            return;
        }
        if (getLiveData() != null && momoId.equals(getLiveData().getSelectedStarId())) {
            resetConnStatus(6);
        } else {
            // 从者心跳停止
            if (mPresenter != null) {
                String uid = UserIdMapHolder.getInstance().getAgoraId(momoId);
                if (!TextUtils.isEmpty(uid)) {
                    onChannelRemove(Integer.parseInt(uid), 6);
                }
            }
        }
    }

    /**
     * Watches page titles to catch failed loads of the game page.
     */
    private class WebLoadingListener extends MKWebViewHelper.SimpleMKWebLoadListener {
        WebLoadingListener(MKWebViewHelper webViewHelper) {
            super(webViewHelper);
        }

        @Override
        public void onPageError(WebView webView, int newProgress, String statusCode, String errorType) {
            super.onPageError(webView, newProgress, statusCode, errorType);
        }

        @Override
        public void onReceivedTitle(WebView webView, String title) {
            super.onReceivedTitle(webView, title);
            PelrovelLog.logInfo(TAG, "onReceivedTitle title = " + title);
            // Substring match: a title such as "500 Internal Server Error" counts as a failure, so
            // the presenter sets the link mode back to normal and an error toast is shown. Both
            // happen only while a presenter exists.
            if (!TextUtils.isEmpty(title) && (title.contains("404") || title.contains("500") ||
                    title.contains("Error"))) {
                if (mPresenter != null) {
                    mPresenter.changeLinkModeNormal();
                    Toaster.showShortText("游戏页面加载出错，请稍后重试");
                }
            }
        }
    }

    /**
     * A confirm dialog already showing is dismissed first. The kick-out confirm uses the same
     * field, so at most one of them is on screen. Confirming ends the game in the page and then
     * sets the link mode back to normal.
     */
    @Override
    public void showCloseGameDialog() {
        if (mGameConfirmDialog != null && mGameConfirmDialog.isShowing()) {
            mGameConfirmDialog.dismiss();
        }

        mGameConfirmDialog = new GameConfirmDialog(getNomalActivity());
        mGameConfirmDialog.setTitle(PelrovelKit.getStringById(R.string.hani_close_game_dialog_title));
        mGameConfirmDialog.setConfirmButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mGameNativeToWeb != null) {
                    mGameNativeToWeb.finshGame();
                }
                mPresenter.changeLinkModeNormal();
                mGameConfirmDialog.dismiss();
            }
        });
        mGameConfirmDialog.show();

    }

    /**
     * isMute is read once, when the card is built, and decides both the mute button's label and
     * the value sent: 2 when the card opened for a muted user, 1 otherwise. The gift button
     * appears only for SHOW_GIFT_BTN, and the kick-out button only when isShowKickOut is set.
     */
    @Override
    public void showUserCardDialog(GameInfo gameInfo) {
        if (gameInfo == null || gameInfo.getUserinfo() == null) {
            return;
        }
        final boolean isMute = gameInfo.getUserinfo().isMute();
        if (mGameUserCardDialog != null && mGameUserCardDialog.isShowing()) {
            mGameUserCardDialog.dismiss();
        }
        mGameUserCardDialog = new GameUserCardDialog(getNomalActivity());
        mGameUserCardDialog.setGameFocusBtn("关注", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                followStar(gameInfo.getUserinfo().getMomoId());
                mGameUserCardDialog.dismiss();
            }
        });

        mGameUserCardDialog.setGameMuteBtn(isMute ? "取消静音" : "静音", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.setSlaveMute(getLiveData().getRoomId(), gameInfo.getUserinfo().getMomoId(), (isMute ? 2 : 1));
                mGameUserCardDialog.dismiss();
            }
        });
        if (gameInfo.getShowBtnType() == GameInfo.SHOW_GIFT_BTN) {
            mGameUserCardDialog.setGameGiftBtn("送礼", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Avatar and name start empty and take the first conference list entry whose
                    // momoid matches the user. With no match, the gift menu opens with empty
                    // strings.
                    String avatar = "";
                    String userName = "";

                    if (getLiveData() != null && getLiveData().getProfileLink() != null &&
                            getLiveData().getProfileLink().getConference_data() != null &&
                            getLiveData().getProfileLink().getConference_data().getList() != null) {
                        for (RoomProfileLink.DataEntity.ConferenceItemEntity item : getLiveData().getProfileLink().getConference_data().getList()) {
                            if (item == null || TextUtils.isEmpty(gameInfo.getUserinfo().getMomoId()) || !gameInfo.getUserinfo().getMomoId().equals(item.getMomoid())) {
                                continue;
                            }
                            avatar = TextUtils.isEmpty(item.getAvatar()) ? "" : item.getAvatar();
                            userName = TextUtils.isEmpty(item.getNickname()) ? "" : item.getNickname();
                            break;
                        }
                    }

                    GiftUserData userData = new GiftUserData(true, gameInfo.getUserinfo().getMomoId(), avatar, userName, true, true, true);
                    LiveGiftMenuEvent.getInstance().showGiftMenu(userData);
                    mGameUserCardDialog.dismiss();
                }
            });

        }
        if (gameInfo.isShowKickOut()) {
            mGameUserCardDialog.setGameFinishUserBtn("踢出游戏", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showKickOutConfirmDialog(gameInfo);
                    mGameUserCardDialog.dismiss();
                }
            });
        }
        mGameUserCardDialog.show();
    }

    /**
     * On confirm, the presenter closes the connection with the agora id mapped from the user's
     * momo id, and then the page is told the user was kicked.
     */
    private void showKickOutConfirmDialog(final GameInfo gameInfo) {
        if (mGameConfirmDialog != null && mGameConfirmDialog.isShowing()) {
            mGameConfirmDialog.dismiss();
        }
        mGameConfirmDialog = new GameConfirmDialog(getNomalActivity());
        mGameConfirmDialog.setTitle(PelrovelKit.getStringById(R.string.hani_kick_out_confirm_dialog_title));
        mGameConfirmDialog.setConfirmButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPresenter != null && !TextUtils.isEmpty(gameInfo.getUserinfo().getMomoId())) {
                    String agoraId = UserIdMapHolder.getInstance().getAgoraId(gameInfo.getUserinfo().getMomoId());
                    mPresenter.closeConnect(agoraId, 1);
                }
                if (mGameNativeToWeb != null) {
                    mGameNativeToWeb.kickedOut(gameInfo.getUserinfo().getMomoId());
                }
                mGameConfirmDialog.dismiss();
            }
        });
        mGameConfirmDialog.show();
    }

    /**
     * Copies the game's started state into the connect manager popup; gameEnd below clears it.
     */
    @Override
    public void gameStar() {
        if (mConnectManagerPopupWindow != null) {
            mConnectManagerPopupWindow.setGameStarted(true);
        }
    }

    @Override
    public void gameEnd() {
        if (mConnectManagerPopupWindow != null) {
            mConnectManagerPopupWindow.setGameStarted(false);
        }
    }

    /**
     * The download helper is created once, on first use. Cached audio plays at once from its local
     * file; otherwise it is fetched into the resource cache and played when the download succeeds.
     * Cancel and failure play nothing.
     */
    @Override
    public void playMusicWithUrl(GameInfo gameInfo) {
        if (gameInfo == null || TextUtils.isEmpty(gameInfo.getUrl())) {
            return;
        }
        String audioUrl = gameInfo.getUrl();
        if (mDownloadHelper == null) {
            mDownloadHelper = new DownloadHelperSuffix(PelroVelConfigs.getResCacheDir());
        }
        if (mDownloadHelper.isDownloaded(audioUrl)) {
            if (mPublishView != null) {
                mPublishView.playMusic(mDownloadHelper.getLocalFile(audioUrl).getPath(), 0, 0L);
            }
        } else {
            mDownloadHelper.fetch(audioUrl, new DownloadHelperSuffix.DownloadListener() {
                @Override
                public void onSuccessed(String url, File desFile) {
                    if (mPublishView != null) {
                        mPublishView.playMusic(desFile.getPath(), 0, 0L);
                    }
                }

                @Override
                public void onCanceled(String url) {

                }

                @Override
                public void onFailed(String url) {

                }
            });
        }
    }

    /**
     * Collects the momo id of each game user whose encrypt id UserIdMapHolder can map; users
     * without a mapping are left out. The list goes to the page even when it is empty.
     */
    @Override
    public void getAllLianmaiUser() {
        if (mManager == null) {
            return;
        }
        ArrayList<String> mIds = new ArrayList<>();
        List<WebGameUserBean> list = mManager.getGameUserBeans();
        if (list != null) {
            for (WebGameUserBean bean : list) {
                if (bean == null || TextUtils.isEmpty(bean.getEncryptId())) {
                    continue;
                }
                String momoId = UserIdMapHolder.getInstance().getMomoIdByAgoraId(bean.getEncryptId());
                if (!TextUtils.isEmpty(momoId)) {
                    mIds.add(momoId);
                }
            }
        }
        if (mGameNativeToWeb != null) {
            mGameNativeToWeb.reportAllLianmaiUser(mIds);
        }
    }

    @Override
    public void updateRank(String responseData, List<String> users) {

    }

    /**
     * Needs a star id and a non-empty live data src. The push mode comes from the profile, or 0
     * when there is no profile. Errors show a toast only when they carry a message.
     */
    private void followStar(String starId) {
        if (TextUtils.isEmpty(starId)
                || getLiveData() == null || TextUtils.isEmpty(getLiveData().getSrc())) {
            return;
        }

        new UserRelationFollowRequest(starId, "src_follow_star", getLiveData().getSrc(),
                getLiveData().getProfile() != null ? getLiveData().getProfile().getMaster_push_mode() : 0)
                .holdBy(null)
                .postHeadSafe(new ResponseCallback<UserRelationFollow>() {
                    @Override
                    public void onSuccess(UserRelationFollow response) {
                        super.onSuccess(response);
                        Toaster.showShortText("关注成功");
                    }

                    @Override
                    public void onError(int i, String msg) {
                        super.onError(i, msg);
                        if (!TextUtils.isEmpty(msg)) {
                            Toaster.showShortText(msg);
                        }
                    }
                });
    }

    /**
     * The anchor's own channel is ignored. Otherwise the presenter and manager drop the user, and
     * the SEI is rebuilt with a forced update so the stream reflects the change.
     */
    private void onChannelRemove(int channeld, int reasonId) {
        if (mPresenter.isAnchor(channeld)) {
            return;
        }
        mPresenter.onChannelRemove(channeld, reasonId);
        mManager.onChannelRemove(String.valueOf(channeld));
        handleAudioConnectSei(true);
    }

    /**
     * Same path as removal. After the user is added, an auto-link check runs only if isFill still
     * finds no user with an encrypt id.
     */
    private void onChannelAdd(int channeld, SurfaceView renderView) {
        if (mPresenter.isAnchor(channeld)) {
            return;
        }
        mPresenter.onChannelAdd(channeld, renderView);
        mManager.onChannelAdd(String.valueOf(channeld));
        handleAudioConnectSei(true);

        if (!isFill()) {
            mPresenter.checkAutoLink();
        }
    }

    @Override
    public void onSettingsChanged() {
        super.onSettingsChanged();
    }

    @Override
    public void isMute(String momoId, boolean isMute) {
    }

    /**
     * The SEI positions are cleared before all connected users are ended in one batch with the
     * given reason. Then the publish view switches back and pending connect timeouts are cleared.
     * Reason 4 comes from a network retry and 6 from a stopped star heartbeat.
     */
    private void resetConnStatus(int reason) {
        setEmptySei();

        if (mPublishView != null && getLiveData() != null) {
            AnchorConnectCommonHelper.batchSlaveOut(getLiveData().getRoomId(),
                    UserIdMapHolder.getInstance().getMomoIdsByAgoraIds(mPublishView.getConnectEncyptUserIds()), reason);
        }

        if (mPublishView != null) {
            mPublishView.switchBackIjk();
        }
        if (mPresenter != null) {
            mPresenter.clearAllConnectTimeoutMsg();
        }
    }

    /**
     * Both the master and the slave position are empty positions built from the master momo id.
     */
    private void setEmptySei() {
        if (mPublishView != null) {
            String masterMomoId = ConnectUtil.getMasterMomoId(getLiveData());
            String emptySei = SeiUtil.buildEmptyPosition(masterMomoId);
            String masterPosition = emptySei;
            String slavePosition = SeiUtil.buildEmptyPosition(masterMomoId);
            mPublishView.setPositionSei(masterPosition, slavePosition);
        }
    }

    @Override
    public void updateThumbs(String responseData, long count) {
    }

    /**
     * Raw volumes go to the page on the calling thread. The manager update and the SEI rebuild are
     * posted to the main thread, and that rebuild is not forced, unlike the rebuild after a
     * channel change.
     */
    private void updateAudioVolume(final AudioVolumeWeight[] audioVolumes) {
        if (!isShowGameWeb) {
            return;
        }
        if (mGameNativeToWeb != null) {
            mGameNativeToWeb.reportVolum(audioVolumes);
        }
        MainThreadExecutor.post(new Runnable() {
            @Override
            public void run() {
                if (mManager != null) {
                    mManager.setAudioVolume(ConnectUtil.getMasterMomoId(getLiveData()), audioVolumes, 0);
                }
                handleAudioConnectSei(false);
            }
        });
    }

    /**
     * Compares the profile's agora master momoid with the decimal text of id: id 12345 matches
     * "12345".
     */
    public boolean isAnchor(long id) {
        return TextUtils.equals(getLiveData().getProfile().getAgora()
                .getMaster_momoid(), String.valueOf(id));
    }

    /**
     * The SEI is built from the master id, the manager's game users and the anchor's own bean.
     * isForceUpdate is passed to VideoSei unchanged.
     */
    public void handleAudioConnectSei(boolean isForceUpdate) {
        if (mPublishView != null) {
            String agoraId = getLiveData().getProfile().getAgora().getMaster_momoid();
            String info = VideoSei.getWebGameSei(agoraId, mManager.getGameUserBeans(), mManager.getAnchorGameUserBean(),
                    isForceUpdate);
            mPublishView.setSei(info);
        }
    }

    /**
     * Returns true at the first non-null user with a non-empty encrypt id. A missing manager, a
     * null list or an empty list gives false.
     */
    private boolean isFill() {
        if (mManager != null) {
            List<WebGameUserBean> tempList = mManager.getGameUserBeans();
            if (tempList != null) {
                for (WebGameUserBean userInfo : tempList) {
                    if (userInfo == null || TextUtils.isEmpty(userInfo.getEncryptId())) {
                        continue;
                    }
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean isAccompanyGame() {
        return isAccompanyGame;
    }

    /**
     * A non-empty accompany id in the profile's current link config marks the session as an
     * accompany game; it is logged at error level.
     */
    private void checkAccompanyGame() {
        if (getLiveData() != null && getLiveData().getProfile() != null && getLiveData().getProfile().getCurrentLinkConfig() != null) {
            if (!TextUtils.isEmpty(getLiveData().getProfile().getCurrentLinkConfig().getAccompany_momoid())) {
                PelrovelLog.e(TAG, "checkAccompanyGame isAccompanyGame = true");
                isAccompanyGame = true;
            }
        }
    }

}
