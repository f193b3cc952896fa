/*
 * Drives the shared overlay widgets of a phone live room. These are the rotating advertisement
 * bar, the top-corner count icons, the prize wheel with its countdown, crowdfunding, medal, task
 * intro and accompany views, user cards, rank popups and the chat input. It is the view side of
 * CommonPressenter and takes every widget from the PhoneLiveViewHolder given to the constructor.
 * Profile callbacks feed data in, and live-mode or link changes reposition the advertisement bar
 * through updateActivityPos. The mIsShow* flags record what should be visible so a rotation back
 * to portrait can restore it, and reset, release and onActivityDestroy tear that state down.
 */
package com.talvetra.pelrovel.gui.activities.live.common;

import android.content.res.Configuration;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.talvetra.pelrovel.AppManager;
import com.talvetra.pelrovel.account.SimpleUser;
import com.talvetra.pelrovel.api.ConnectMasterApplyRequest;
import com.talvetra.pelrovel.api.ResponseCallback;
import com.talvetra.pelrovel.api.beans.BaseApiBean;
import com.talvetra.pelrovel.api.beans.RoomProfile;
import com.talvetra.pelrovel.api.beans.RoomProfileExt;
import com.talvetra.pelrovel.api.beans.RoomProfileLink;
import com.talvetra.pelrovel.connect.manager.anchor.AnchorModeManagerEvents;
import com.talvetra.pelrovel.connect.utils.ConnectUtil;
import com.talvetra.pelrovel.foundation.PelrovelLog.PelrovelLog;
import com.talvetra.pelrovel.foundation.dev.IMMsgTestHelper;
import com.talvetra.pelrovel.foundation.eventcenter.event.AdvertisementChangedEvent;
import com.talvetra.pelrovel.foundation.eventcenter.event.AppBackgroundStatusEvent;
import com.talvetra.pelrovel.foundation.eventcenter.event.BtnTipsEvent;
import com.talvetra.pelrovel.foundation.eventcenter.event.NeedLoginEvent;
import com.talvetra.pelrovel.foundation.eventcenter.event.OnConnectMenuClickEvent;
import com.talvetra.pelrovel.foundation.eventcenter.event.WebGameLoadEvent;
import com.talvetra.pelrovel.foundation.eventcenter.eventdispatcher.NotifyDispatcher;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbWarningWindow;
import com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber.AppBackgroundStatusSubscriber;
import com.talvetra.pelrovel.foundation.innergoto.GotoHelper;
import com.talvetra.pelrovel.foundation.util.JsonHelper;
import com.talvetra.pelrovel.foundation.util.MLCountDownTimer;
import com.talvetra.pelrovel.foundation.util.PelroVelUtils;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.foundation.util.StringUtils;
import com.talvetra.pelrovel.foundation.util.Toaster;
import com.talvetra.pelrovel.gui.activities.live.AbsPhoneLiveHelper;
import com.talvetra.pelrovel.gui.activities.live.EnterHelper;
import com.talvetra.pelrovel.gui.activities.live.SpeakManager;
import com.talvetra.pelrovel.gui.activities.live.base.AbsLiveController;
import com.talvetra.pelrovel.gui.activities.live.base.ILiveActivity;
import com.talvetra.pelrovel.gui.activities.live.bottommenu.LiveMenuDef;
import com.talvetra.pelrovel.gui.activities.live.bottomtips.BottomMenuType;
import com.talvetra.pelrovel.gui.activities.live.bottomtips.BottomTipController;
import com.talvetra.pelrovel.gui.activities.live.game.setting.GameModelConfigRequest;
import com.talvetra.pelrovel.gui.activities.live.gesture.SideslipHelper;
import com.talvetra.pelrovel.gui.activities.live.gesture.interfaces.IGestureable;
import com.talvetra.pelrovel.gui.activities.live.model.AccompanyIngModel;
import com.talvetra.pelrovel.gui.activities.live.model.AdvertiseModel;
import com.talvetra.pelrovel.gui.activities.live.plive.PhoneLiveViewHolder;
import com.talvetra.pelrovel.gui.activities.live.trivia.question.TriviaQuestionController;
import com.talvetra.pelrovel.gui.activities.live.util.PbRoomMsgUtil;
import com.talvetra.pelrovel.gui.common.ActionArtCountHelper;
import com.talvetra.pelrovel.gui.common.view.AdvertisementView;
import com.talvetra.pelrovel.gui.common.view.AnimatorPrizeImageView;
import com.talvetra.pelrovel.gui.common.view.CountImageView;
import com.talvetra.pelrovel.gui.common.view.CrowImageView;
import com.talvetra.pelrovel.gui.common.view.FansGiftStatusView;
import com.talvetra.pelrovel.gui.common.view.PrizeImageView;
import com.talvetra.pelrovel.gui.common.view.ServiceViewManager;
import com.talvetra.pelrovel.gui.common.view.TopMedalImageView;
import com.talvetra.pelrovel.gui.common.view.VideoNormalLeftTopicEnterLayout;
import com.talvetra.pelrovel.gui.common.view.dialog.LiveMsgTipsDialog;
import com.talvetra.pelrovel.gui.common.view.dialog.UserCardDialog;
import com.talvetra.pelrovel.gui.view.accompany.AccompanyNoticeView;
import com.talvetra.pelrovel.gui.view.anchortool.ConfigMenuView;
import com.talvetra.pelrovel.gui.view.rank.RankListPopHandler;
import com.talvetra.pelrovel.gui.view.taskintro.TaskIntroView;
import com.talvetra.pelrovel.impb.bean.DownProtos;
import com.talvetra.pelrovel.media.publish.PublishManager;
import com.talvetra.pelrovel.sdk.R;
import com.talvetra.pelrovel.statistic.LiveStatManagerImpl;
import com.talvetra.pelrovel.statistic.StatManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通用控制层
 */
public class CommonController extends AbsLiveController implements ICommonView {

    public static final String TAG = "CommonController";
    /**
     * Width in dp of the advertisement bar. Every showActivityIn* method converts it with dpToPx
     * before building the bar's RelativeLayout params.
     */
    private final int ACTIVITYVIEW_W = 110;

    // url/action  日志
    public static boolean IS_SHOW_URL_LOG = false;
    /**
     * Created in the constructor. It reads menu views and helper state through the listener
     * installed in createBottomTipController, and its tips are shown once room entry completes.
     */
    private BottomTipController mBottomTipController;

    /**
     * True only while the last fansTaskIntro call had a positive countdown. Rotation back to
     * portrait reads it to make mTaskIntroView visible again.
     */
    boolean mIsShowTaskIntro; // 粉丝任务

    ConfigMenuView mConfigMenuViewA;

    /**
     * Wall-clock millis when the app last went to background, set by
     * mAppBackgroundStatusSubscriber. Zero means no pending background period; onActivityResume
     * reports the period and resets this to zero.
     */
    private long mBackgroudTime = 0;


    private PhoneLiveViewHolder mPhoneLiveViewHolder;

    private AdvertisementView mAdvertisementView;
    /**
     * The last activity entry and PK entry given to the advertisement bar. setAdvertisementView
     * rebuilds the bar from these two after rotation, so each must be nulled whenever its entry is
     * hidden or it would come back.
     */
    private AdvertiseModel activityModel = null;
    private AdvertiseModel pkModel = null;
    private TriviaQuestionController mTriviaQuestionController;

    /**
     * Holds only non-standalone user cards. showUserCard reuses it while it is showing, and
     * showSpeak dismisses it before opening the chat input.
     */
    private UserCardDialog mLastShowUserCardDialog;

    SpeakManager mSpeakManager;
    private LiveMsgTipsDialog mLiveMsgTipsDialog;
    /**
     * Pending hide task of the content-aware tip. It is kept so a newer tip, reset or release can
     * cancel the old timer before it hides the newer tip.
     */
    private Runnable contentAwareTipRunable = null;
    private RankListPopHandler mRankListPopHandler;
    /**
     * 统一处理手势滑动的页面句柄
     */
    private IGestureable mGestureable;
    private CommonPressenter mPressenter;
    private VideoNormalLeftTopicEnterLayout videoNormalLeftTopicEnterLayout;
    private LinearLayout mllAcommanyIngView;
    private AccompanyNoticeView mAccompanyView;
    private EnterHelper mEnterHelper;
    private FansGiftStatusView mFansGiftStatusView;
    private AbsPhoneLiveHelper mAbsPhoneLiveHelper;
    private LinearLayout mTopLeftImageLayout;
    private CountImageView mTopLeft1PelrovelImageView;
    private PrizeImageView mPrizePelrovelImageView;
    private CountImageView mTopRigthPelrovelImageView;
    private View mGameBgView;
    private TopMedalImageView topMedal;
    private TaskIntroView mTaskIntroView;
    private CrowImageView mCrowImageView;
    /**
     * Order matters here. The presenter is attached first so its callbacks reach this view, and
     * every widget field is copied from the holder before any show method can run. The background
     * subscriber registered here is unregistered only in release.
     */
    public CommonController(ILiveActivity liveActivity, PhoneLiveViewHolder mPhoneLiveViewHolder) {
        super(liveActivity);
        mPressenter = new CommonPressenter(liveActivity);
        mPressenter.attachView(this);

        this.mPhoneLiveViewHolder = mPhoneLiveViewHolder;
        mAdvertisementView = mPhoneLiveViewHolder.activityView;
        mConfigMenuViewA = mPhoneLiveViewHolder.configMenuViewA;
        mGameBgView = mPhoneLiveViewHolder.mGameBgView;
        mAppBackgroundStatusSubscriber.register();


        videoNormalLeftTopicEnterLayout = mPhoneLiveViewHolder.videoNormalLeftTopicEnterLayout;

        mllAcommanyIngView = mPhoneLiveViewHolder.mLLService;
        mAccompanyView = mPhoneLiveViewHolder.mAccompanyView;
        mFansGiftStatusView = mPhoneLiveViewHolder.fansGiftStatusView;
        mTopLeftImageLayout = mPhoneLiveViewHolder.topLeftLayout;
        mTopLeft1PelrovelImageView = mPhoneLiveViewHolder.topLeft1ImageView;
        mPrizePelrovelImageView = mPhoneLiveViewHolder.topLeft2ImageView;
        mTopRigthPelrovelImageView = mPhoneLiveViewHolder.topRigthPelrovelImageView;
        topMedal = mPhoneLiveViewHolder.topMedal;
        mTaskIntroView = mPhoneLiveViewHolder.taskIntroView;
        mCrowImageView = mPhoneLiveViewHolder.mCrowImageView;
        mTriviaQuestionController = new TriviaQuestionController(liveActivity);

        createBottomTipController(liveActivity);
        // onFirstInitProfile adds the room id to ActionArtCountHelper again once the profile has
        // loaded.
        ActionArtCountHelper.getInstance().addRoomId(getLiveData().getRoomId());
    }

    /**
     * The listener lets BottomTipController read menu views and helpers at call time. Helpers
     * supplied later through setAbsPhoneLiveHelper or setEnterHelper are therefore seen without
     * recreating the tip controller.
     */
    public void createBottomTipController(ILiveActivity liveActivity) {
        mBottomTipController = new BottomTipController(liveActivity);

        mBottomTipController.setStateHelperListener(new BottomTipController.StateHelperListener() {
            @Override
            public boolean isAbsPhoneLiveHelperEmpty() {
                return mAbsPhoneLiveHelper == null;
            }

            @Override
            public LiveMenuDef.ShowPosition getMenuPosition(String moduleMark) {
                // Falls back to ShowPosition.NONE while no AbsPhoneLiveHelper has been set, so tip
                // placement for a module does not dereference a missing helper.
                return mAbsPhoneLiveHelper != null ? mAbsPhoneLiveHelper.getMenuPosition(moduleMark) : LiveMenuDef.ShowPosition.NONE;
            }

            @Override
            public boolean isEnterHelperEnter() {
                // Reports false until setEnterHelper supplies a helper and that helper reports the
                // room as entered.
                return mEnterHelper != null && mEnterHelper.isEnter();
            }

            @Override
            public boolean isViewHolderSuit() {
                return mPhoneLiveViewHolder != null;
            }

            @Override
            public View getConfigMenuViewA() {
                // Each view getter returns null when there is no holder, so BottomTipController
                // receives null views in that case.
                return isViewHolderSuit() ? mPhoneLiveViewHolder.configMenuViewA : null;
            }

            @Override
            public View getConfigMenuViewB() {
                return isViewHolderSuit() ? mPhoneLiveViewHolder.configMenuViewB : null;
            }

            @Override
            public View getMoreRoot() {
                return isViewHolderSuit() ? mPhoneLiveViewHolder.moreRoot : null;
            }

            @Override
            public View getMenuQuit() {
                return isViewHolderSuit() ? mPhoneLiveViewHolder.menuQuit : null;
            }

            @Override
            public View getMenuGift() {
                return isViewHolderSuit() ? mPhoneLiveViewHolder.menuGift : null;
            }

            @Override
            public View getMenuStar() {
                return isViewHolderSuit() ? mPhoneLiveViewHolder.menuStar : null;
            }

            @Override
            public View getBtnRecoder() {
                return isViewHolderSuit() ? mPhoneLiveViewHolder.btnRecoder : null;
            }

            @Override
            public View getBtnChat() {
                return isViewHolderSuit() ? mPhoneLiveViewHolder.btnChat : null;
            }
        });
    }

    /**
     * Called after construction, once the gesture page exists. Until then showSpeak and
     * showPopRankListPop skip their full-screen check because mGestureable is null.
     */
    public void postInit(IGestureable gesturePage) {
        mGestureable = gesturePage;
        if (mBottomTipController != null) {
            mBottomTipController.postInit(gesturePage);
        }
    }

    /**
     * 链接管理器
     */
    public void setAbsPhoneLiveHelper(AbsPhoneLiveHelper helper) {
        this.mAbsPhoneLiveHelper = helper;
    }

    /**
     * Dereferences the helper immediately to install the listener. The enter callback is where the
     * bottom tips get their delayed display after room entry.
     */
    public void setEnterHelper(EnterHelper helper) {
        this.mEnterHelper = helper;
        mEnterHelper.setEnterListener(new EnterHelper.EnterListener() {
            @Override
            public void enter() {
                //  进房 完成
                if (mBottomTipController != null) {
                    mBottomTipController.delayShowTips();
                }
            }
        });
    }

    @Override
    public void hideActivityView() {
        if (mAdvertisementView != null) {
            mAdvertisementView.removeAll();
            mAdvertisementView.setVisibility(View.GONE);
        }
        pkModel = null;
        activityModel = null;
        mIsShowWebView = false;
    }

    @Override
    public void onInitSettings() {
        super.onInitSettings();

    }

    @Override
    public void pkArenaShowToast(String toast) {
        // Empty or null toast text is dropped without showing anything.
        if (!TextUtils.isEmpty(toast)) {
            Toaster.show(toast);
        }

    }

    @Override
    public void exeCuteGoto(String actions) {
        GotoHelper.gotoAction(actions, getActivty());
    }


    @Override
    public void showUserCard(final UserCardDialog.UserCardInfo info) {
        UserCardDialog tmpDialog;
        if (mLastShowUserCardDialog != null && mLastShowUserCardDialog.isShowing() &&
                mLastShowUserCardDialog.getUserCardInfo() != null
                && mLastShowUserCardDialog.getUserCardInfo().getUserId().equals(info.getUserId())) {
            return;
        }

        // Once the first two checks are true, the bracketed test reduces to !info.isStandalone().
        // For example, an open shared card plus a non-standalone request reuses it, while a
        // standalone request falls through to its own new dialog.
        if (mLastShowUserCardDialog != null && mLastShowUserCardDialog.isShowing() &&
                (mLastShowUserCardDialog == null || !mLastShowUserCardDialog.isShowing() || !info.isStandalone())) {

            tmpDialog = mLastShowUserCardDialog;
        } else {
            tmpDialog = new UserCardDialog(getActivty());
            if (!info.isStandalone()) {
                mLastShowUserCardDialog = tmpDialog;
            }
        }

        tmpDialog.setCardInfo(info);
        // The invite callback reads the link mode when the invite button is used, not when the
        // card opens.
        tmpDialog.setInvitedLine(new UserCardDialog.InvitedLine() {
            @Override
            public void invitedLine(final String userId) {
                // In make-friend link mode the invite is refused with a toast and no connect
                // request is sent.
                if (getLiveData().isLinkMakeFriendModel()) {
                    Toaster.showRes(R.string.hani_connect_invite_link_tips);
                    return;
                }
                doInviteUserLink(userId);
            }
        });

        // A reused dialog is already showing, so it is only refreshed. Standalone cards call show
        // themselves and others go through the activity's showDialog. A card with an empty user id
        // is never opened.
        if (!tmpDialog.isShowing() && !TextUtils.isEmpty(info.getUserId())) {
            if (info.isStandalone()) {
                tmpDialog.show();
            } else {
                getActivty().showDialog(tmpDialog);
            }
        }
    }

    @Override
    public void showPopRankListPop(String msg, String userId, String name, int type, int rankColor, String hasK) {
        // Type 0 is suppressed on the full-screen page, and every type is blocked in landscape
        // with a toast. The handler is created once and reused; an open popup is dismissed first
        // so show starts fresh.
        if (mGestureable != null && mGestureable.getCurrentPage() == SideslipHelper.Page.FullScreen && type == 0) {
            return;
        }
        if (isLand()) {
            Toaster.show(PelrovelKit.getString(R.string.pelrovel_live_land_limit_toast));
            return;
        }

        if (mRankListPopHandler == null) {
            mRankListPopHandler = new RankListPopHandler(getActivty());
        }
        if (mRankListPopHandler.isShowing()) {
            mRankListPopHandler.dismiss();
        }
        // rankColor 1 selects the online animation and 0 the default. Any other value keeps
        // whatever animation was last set on the reused handler.
        if (rankColor == 1) {
            mRankListPopHandler.setOnlineAnimation();
        } else if (rankColor == 0) {
            mRankListPopHandler.setDefaultAnimation();
        }
        // show is skipped for a finishing activity. Any exception from it is only printed, so a
        // failed popup does not propagate out of this method.
        if (!getActivty().isFinishing()) {
            try {
                mRankListPopHandler.show(getActivty().getWindow().getDecorView(), msg, userId, name, type, hasK);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void showRoomSystemTipsDialog(String temeId, List<String> actions) {
        // The landscape check here asks PelrovelKit.isLandscape about the activity rather than
        // using isLand. A visible tips dialog blocks new requests, which are dropped rather than
        // queued.
        if (PelrovelKit.isLandscape(getActivty())) {
            Toaster.show(PelrovelKit.getString(R.string.pelrovel_live_land_limit_toast));
            return;
        }

        if (mLiveMsgTipsDialog != null && mLiveMsgTipsDialog.isShowing()) {
            return;
        }
        mLiveMsgTipsDialog = new LiveMsgTipsDialog(getActivty());
        mLiveMsgTipsDialog.setTips(temeId, actions);
        mLiveMsgTipsDialog.show();
    }

    /**
     * Placement family: in landscape every showActivityIn* method makes the bar INVISIBLE, which
     * keeps its layout slot. Otherwise it anchors the 110 dp bar to the right with a mode-specific
     * margin and broadcasts AdvertisementChangedEvent. Only this top placement sends 1; the bottom
     * variants send 2.
     */
    @Override
    public void showActivityInTop() {
        if (mAdvertisementView == null)
            return;
        if (isLand()) {
            mAdvertisementView.setVisibility(View.INVISIBLE);
            mAdvertisementView.invalidate();
            return;
        }
        // Make-friend link mode leaves the bar where it is and sends no event.
        if (getLiveData().isLinkMakeFriendModel()) {
            return;
        }
        // Phone-landscape modes are redirected to the bottom placement instead of the top one.
        if (getLiveActivity().getMode().isPhoneLand()) {

            showActivityInBtm();
            return;
        }
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(PelrovelKit.dpToPx(ACTIVITYVIEW_W), ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // Margins are left, top, right, bottom, so the bar sits 100 dp below the top and 10 dp
        // from the right edge.
        lp.setMargins(0, PelrovelKit.dpToPx(100), PelrovelKit.dpToPx(10), 0);
        mAdvertisementView.setLayoutParams(lp);
        NotifyDispatcher.dispatch(new AdvertisementChangedEvent(1));
    }

    @Override
    public void showActivityInBtm() {
        if (mAdvertisementView == null) {
            return;
        }
        if (isLand()) {
            mAdvertisementView.setVisibility(View.INVISIBLE);
            mAdvertisementView.invalidate();
            return;
        }
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(PelrovelKit.dpToPx(ACTIVITYVIEW_W), ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // The plain bottom placement sits 58 dp above the bottom. The make-friend and web-game
        // variants use 99 dp, the PK variant 101 dp and the audio variant 102 dp.
        lp.setMargins(0, 0, PelrovelKit.dpToPx(10), PelrovelKit.dpToPx(58));
        mAdvertisementView.setLayoutParams(lp);
        NotifyDispatcher.dispatch(new AdvertisementChangedEvent(2));
    }

    @Override
    public void showActivityInMakeFriendBtm() {
        if (mAdvertisementView == null)
            return;
        if (isLand()) {
            mAdvertisementView.setVisibility(View.INVISIBLE);
            mAdvertisementView.invalidate();
            return;
        }
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(PelrovelKit.dpToPx(ACTIVITYVIEW_W), ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp.setMargins(0, 0, PelrovelKit.dpToPx(10),
                PelrovelKit.dpToPx(99));
        mAdvertisementView.setLayoutParams(lp);
        NotifyDispatcher.dispatch(new AdvertisementChangedEvent(2));
    }

    /**
     * Uses the same 99 dp bottom margin as the make-friend variant, and is the entry point
     * updateActivityPos uses for WebGame mode.
     */
    public void showActivityInMakeWebGameBtm() {
        if (mAdvertisementView == null)
            return;
        if (isLand()) {
            mAdvertisementView.setVisibility(View.INVISIBLE);
            mAdvertisementView.invalidate();
            return;
        }
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(PelrovelKit.dpToPx(ACTIVITYVIEW_W), ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp.setMargins(0, 0, PelrovelKit.dpToPx(10), PelrovelKit.dpToPx(99));
        mAdvertisementView.setLayoutParams(lp);
        NotifyDispatcher.dispatch(new AdvertisementChangedEvent(2));
    }

    /**
     * Used by the audio-type modes in updateActivityPos only while someone is online; the bottom
     * margin is 102 dp.
     */
    public void showActivityInAudioBtm() {
        if (mAdvertisementView == null)
            return;
        if (isLand()) {
            mAdvertisementView.setVisibility(View.INVISIBLE);
            mAdvertisementView.invalidate();
            return;
        }
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(PelrovelKit.dpToPx(ACTIVITYVIEW_W), ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp.setMargins(0, 0, PelrovelKit.dpToPx(10), PelrovelKit.dpToPx(102));
        mAdvertisementView.setLayoutParams(lp);
        NotifyDispatcher.dispatch(new AdvertisementChangedEvent(2));
    }

    /**
     * Used for PhonePK and PKMore; the bottom margin is 101 dp.
     */
    public void showActivityInPkBtm() {
        if (mAdvertisementView == null) {
            return;
        }
        if (isLand()) {
            mAdvertisementView.setVisibility(View.INVISIBLE);
            mAdvertisementView.invalidate();
            return;
        }
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(PelrovelKit.dpToPx(ACTIVITYVIEW_W), ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp.setMargins(0, 0, PelrovelKit.dpToPx(10), PelrovelKit.dpToPx(101));
        mAdvertisementView.setLayoutParams(lp);
        NotifyDispatcher.dispatch(new AdvertisementChangedEvent(2));
    }

    @Override
    public void showWarningWindow(PbWarningWindow pbWarningWindow) {
        if (getLiveData().getRoomId().equals(pbWarningWindow.getRoomId())) {
            GotoHelper.gotoAction(pbWarningWindow.getMsg().getAction(), getActivty());
        }
    }


    @Override
    public void changeLeftImgViewLocation(int type, int count, int number) {
        // Nothing moves once the activity is finishing or when the layout is missing.
        if (getActivty() == null || getActivty().isFinishing() || mTopLeftImageLayout == null) {
            return;
        }
        ILiveActivity.LiveMode liveMode = getLiveActivity().getLiveMode();
        switch (type) {
            // Type -7 moves the column to the right edge, 11 dp in and 87 dp down, but only in
            // PkArena.
            case -7:
                if (liveMode == ILiveActivity.LiveMode.PkArena) {
                    RelativeLayout.LayoutParams lpRtL = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    lpRtL.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    lpRtL.rightMargin = PelrovelKit.dpToPx(11);
                    lpRtL.topMargin = PelrovelKit.dpToPx(87);
                    mTopLeftImageLayout.setLayoutParams(lpRtL);
                    mTopLeftImageLayout.requestLayout();
                }
                break;
            // Types -3 and -1 share one branch. AudioConnect is left alone. PkArena moves to the
            // right only while the topic-aggregate entry is shown. Every other mode docks left 86
            // dp down.
            case -3:
            case -1:
                if (liveMode == ILiveActivity.LiveMode.AudioConnect) {
                    return;
                }
                if (liveMode == ILiveActivity.LiveMode.PkArena) {
                    if (videoNormalLeftTopicEnterLayout.isShown()) {
                        PelrovelKit.logDebug("pk模式下左边有话题聚合*");
                        //有话题聚合

                        RelativeLayout.LayoutParams lpRtL = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        lpRtL.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        lpRtL.rightMargin = PelrovelKit.dpToPx(11);
                        lpRtL.topMargin = PelrovelKit.dpToPx(87);
                        mTopLeftImageLayout.setLayoutParams(lpRtL);
                        mTopLeftImageLayout.requestLayout();
                    }
                } else {
                    PelrovelKit.logDebug("TYPE_NORMAL  TYPE_PK_AND_AUDIO***");
                    //无话题聚合

                    RelativeLayout.LayoutParams lpRtL = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    lpRtL.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    lpRtL.topMargin = PelrovelKit.dpToPx(86);
                    mTopLeftImageLayout.setLayoutParams(lpRtL);
                    mTopLeftImageLayout.requestLayout();
                }
                break;
            // Type -2 moves the column to the right edge in every live mode.
            case -2:
                RelativeLayout.LayoutParams lpRtL = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lpRtL.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                lpRtL.rightMargin = PelrovelKit.dpToPx(11);
                lpRtL.topMargin = PelrovelKit.dpToPx(87);
                mTopLeftImageLayout.setLayoutParams(lpRtL);
                mTopLeftImageLayout.requestLayout();
                break;
            case 0:
                if (liveMode == ILiveActivity.LiveMode.PhoneJiaoyou || liveMode == ILiveActivity.LiveMode.WebGame) {
                    return;
                }
                if (liveMode == ILiveActivity.LiveMode.PhoneLianmai) {
                    RelativeLayout.LayoutParams lpRtL23 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    lpRtL23.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    lpRtL23.topMargin = PelrovelKit.dpToPx(150);
                    mTopLeftImageLayout.setLayoutParams(lpRtL23);
                    mTopLeftImageLayout.requestLayout();
                } else {
                    RelativeLayout.LayoutParams lpRtL23 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    lpRtL23.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    lpRtL23.topMargin = PelrovelKit.dpToPx(96);
                    mTopLeftImageLayout.setLayoutParams(lpRtL23);
                    mTopLeftImageLayout.requestLayout();
                }
                break;
            // Type 142 puts PkArena on the right at 87 dp and other modes on the left at 133 dp;
            // PhoneJiaoyou and WebGame are skipped.
            case 142:
                if (liveMode == ILiveActivity.LiveMode.PhoneJiaoyou || liveMode == ILiveActivity.LiveMode.WebGame) {
                    return;
                }
                if (liveMode == ILiveActivity.LiveMode.PkArena) {
                    RelativeLayout.LayoutParams lpRtL2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    lpRtL2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    lpRtL2.rightMargin = PelrovelKit.dpToPx(11);
                    lpRtL2.topMargin = PelrovelKit.dpToPx(87);
                    mTopLeftImageLayout.setLayoutParams(lpRtL2);
                    mTopLeftImageLayout.requestLayout();
                } else {
                    RelativeLayout.LayoutParams lpRtL23 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    lpRtL23.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    lpRtL23.topMargin = PelrovelKit.dpToPx(133);
                    mTopLeftImageLayout.setLayoutParams(lpRtL23);
                    mTopLeftImageLayout.requestLayout();
                }
                break;
            // Type 150 only adds 40 dp of top padding and keeps the current params. Type codes not
            // listed here change nothing.
            case 150:
                mTopLeftImageLayout.setPadding(0, PelrovelKit.dpToPx(40), 0, 0);
                break;
        }
    }

    @Override
    public void hidePopRankListPop() {
        if (mRankListPopHandler != null) {
            mRankListPopHandler.dismiss();
        }
    }


    @Override
    public void onInitProfile() {
        super.onInitProfile();
        if (getLiveData() == null) {
            return;
        }
        if (getLiveData().getProfile() == null) {
            return;
        }
        checkGameBackground();

        RoomProfile.DataEntity.ActivityConfigEntity activityConfig = getLiveData().getProfile().getActivity_bar_config();
        if (activityConfig != null) {
            // The config loop time is multiplied by 1000 before setTime, so a value of 5 becomes
            // 5000.
            mAdvertisementView.setTime(activityConfig.getLoopTime() * 1000);
        }
        PelrovelLog.debug("spr_ypt", "onInitProfile getPk_url=" + (activityConfig != null && !TextUtils.isEmpty(getLiveData().getProfile().getPk_url()) ? getLiveData().getProfile().getPk_url() : "null"));

        // The activity entry needs both a bar config and a non-empty activity URL. Without them
        // the ACTIVITY entry is removed from the bar and activityModel cleared, so rotation cannot
        // bring it back.
        if (activityConfig != null && !TextUtils.isEmpty(getLiveData().getProfile().getActivity_url())) {
            if (activityConfig != null) {
                AdvertiseModel model = new AdvertiseModel();
                model.setMsgType(AdvertiseModel.MSG_TYPE_ACTIVITY)
                        .setToastStr(activityConfig.getNormalToast())
                        .setWeight(activityConfig.getNormalWeight())
                        .setStrategy(activityConfig.getStrategy())
                        .setUrl(getLiveData().getProfile().getActivity_url());
                // Stored here as well as inside showNewActivity, so setAdvertisementView can
                // rebuild it after a rotation.
                activityModel = model;
                PelrovelLog.e(TAG, "fullProfile -api MSG_TYPE_ACTIVITY***************" + getLiveData().getProfile().getActivity_url());
                showNewActivity(model);
                // When IS_SHOW_URL_LOG is on, the model is also echoed into the room as a debug
                // message.
                if (IS_SHOW_URL_LOG) {
                    IMMsgTestHelper.sendDebugPbMessage("API ->ACTIVITY_URL->数据：" + model.toString(), getLiveData().getRoomId());
                }
            }
        } else {
            hideNewActivity(AdvertiseModel.MSG_TYPE_ACTIVITY);
            activityModel = null;
            PelrovelLog.e(TAG, "fullProfile -api *************** hideNewActivity(AdvertiseModel.MSG_TYPE_ACTIVITY);");
            if (IS_SHOW_URL_LOG) {
                IMMsgTestHelper.sendDebugPbMessage("API ->ACTIVITY_URL->隐形：", getLiveData().getRoomId());
            }
        }

        // Each corner icon is shown only when its entity has an icon URL. A missing entity leaves
        // any icon from an earlier profile unchanged rather than hiding it.
        if (getLiveData().getProfile().getLeft_package() != null && !TextUtils.isEmpty(getLiveData().getProfile().getLeft_package().getIconurl())) {
            RoomProfile.DataEntity.RoomPackageEntity model = getLiveData().getProfile().getLeft_package();
            showTopLeftCountImgView(model.getIconurl(), model.getAction(), model.getCount());
        }
        if (getLiveData().getProfile().getRight_package() != null && !TextUtils.isEmpty(getLiveData().getProfile().getRight_package().getIconurl())) {
            RoomProfile.DataEntity.RoomPackageEntity model = getLiveData().getProfile().getRight_package();
            showTopRigthCountImgView(model.getIconurl(), model.getAction(), model.getCount());
        }
        if (getLiveData().getProfile().getPrizeWheel() != null && !TextUtils.isEmpty(getLiveData().getProfile().getPrizeWheel().getIconUrl())) {
            RoomProfile.DataEntity.RoomPrizeWheelEntity model = getLiveData().getProfile().getPrizeWheel();
            // Profile loads never animate the prize wheel, since the last argument is false.
            showPrizeWheel(model.getIconUrl(), model.getTip(), model.getServerTime(), model.getCountDown(), model.getAction(), false);
        }
        // Placement runs after the content updates, using the live mode current at that point.
        checkWebView();
    }

    @Override
    public void onFirstInitProfile() {
        super.onFirstInitProfile();
        LiveStatManagerImpl.getInstance().setRoomId(getLiveData().getRoomId());
        LiveStatManagerImpl.getInstance().setShowId(getLiveData().getShowId());
        LiveStatManagerImpl.getInstance().setPushType(getLiveData().getProfile().getLivePushType());

        // Debug builds push part of the profile as JSON into the room as a debug message. Any
        // exception is swallowed, so this step cannot abort the rest of the method.
        if (AppManager.getInstance().isDebug()) {
            try {
                NotifyDispatcher.dispatch(PbRoomMsgUtil.createDebugPbMessage("声网数据:" + JsonHelper.toJson(getLiveData().getProfile().getAgora()), getLiveData().getRoomId()));
            } catch (Exception e) {
            }
        }
        RoomProfile.DataEntity.ActivityConfigEntity activityConfig = getLiveData().getProfile().getActivity_bar_config();
        PelrovelLog.debug("spr_ypt", "onFirstInitProfile getPk_url=" + (activityConfig != null && !TextUtils.isEmpty(getLiveData().getProfile().getPk_url()) ? getLiveData().getProfile().getPk_url() : "null"));
        // Mirrors the activity-entry logic of onInitProfile but for the PK URL, using the PK toast
        // and PK weight from the same bar config.
        if (activityConfig != null && !TextUtils.isEmpty(getLiveData().getProfile().getPk_url())) {
            //只处理pk
            AdvertiseModel model = new AdvertiseModel();
            model.setMsgType(AdvertiseModel.MSG_TYPE_PK)
                    .setToastStr(activityConfig.getPkToast())
                    .setWeight(activityConfig.getPkWeight())
                    .setStrategy(activityConfig.getStrategy())
                    .setUrl(getLiveData().getProfile().getPk_url());
            pkModel = model;
            PelrovelLog.e(TAG, "fullProfile -api MSG_TYPE_PK***************" + getLiveData().getProfile().getPk_url());
            showNewActivity(model);
            if (IS_SHOW_URL_LOG) {
                IMMsgTestHelper.sendDebugPbMessage("API ->PK_URL->数据：" + model.toString(), getLiveData().getRoomId());
            }
        } else {
            hideNewActivity(AdvertiseModel.MSG_TYPE_PK);
            pkModel = null;
            PelrovelLog.e(TAG, "fullProfile -api *************** hideNewActivity(AdvertiseModel.MSG_TYPE_PK);");
            if (IS_SHOW_URL_LOG) {
                IMMsgTestHelper.sendDebugPbMessage("API ->PK_URL->隐形：", getLiveData().getRoomId());
            }
        }

        updateByProfileExt();
        ActionArtCountHelper.getInstance().addRoomId(getLiveData().getRoomId());

        // Skipped when the current user id equals the selected star id.
        if (!SimpleUser.getCurrentUserId().equals(getLiveData().getSelectedStarId())) {
            mPressenter.sentNewFansSysBilibili();
        }
    }

    @Override
    public void onInitProfileExt() {
        updateByProfileExt();
        updateAccompanyIngView();
        mPressenter.updateFansGroupGift();
    }

    /**
     * Returns early while the activity is publishing or when the extension has no accompany data.
     * Otherwise showAccompanyIngView builds a fresh ServiceViewManager from it.
     */
    private void updateAccompanyIngView() {
        if (getLiveActivity().isPublishing()) return;

        RoomProfileExt.DataEntity dataEntity = getLiveData().getProfileExt();
        if (dataEntity == null || dataEntity.getAcompany() == null) return;
        RoomProfileExt.DataEntity.Accompany accompany = dataEntity.getAcompany();
        showAccompanyIngView(new AccompanyIngModel(accompany.getAction(), accompany.getText(), accompany.getCountdown()
                , accompany.getImg(), accompany.getNickName(), accompany.getTotalTime()));

    }

    /**
     * In PhoneJiaoyou the notice sits 120 dp from the left, 10 dp below the rank layout once that
     * has a positive bottom, and 120 dp down otherwise. Other modes use 10 dp left and 140 dp
     * down. Example: a rank bottom of 300 px gives a topMargin of 300 plus dpToPx(10). Only
     * RelativeLayout params are changed.
     */
    private void updateAccompanyNoticeView() {
        boolean isJiaoyou = getLiveActivity().getLiveMode() == ILiveActivity.LiveMode.PhoneJiaoyou ? true : false;
        int defaultTop = PelroVelUtils.dp2px(120);
        ViewGroup.LayoutParams layoutParams = mAccompanyView.getLayoutParams();

        if (layoutParams != null && layoutParams instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams realParams = (RelativeLayout.LayoutParams) layoutParams;

            if (isJiaoyou) {
                realParams.leftMargin = PelroVelUtils.dp2px(120);
                int top = defaultTop;
                View rankContainer = getLiveActivity().getNomalActivity().findViewById(R.id.phone_live_rank_layout);
                if (rankContainer != null && rankContainer.getBottom() > 0) {
                    top = rankContainer.getBottom() + PelrovelKit.dpToPx(10);
                }
                realParams.topMargin = top;
            } else {
                realParams.leftMargin = PelroVelUtils.dp2px(10);
                realParams.topMargin = PelroVelUtils.dp2px(140);
            }

            mAccompanyView.setLayoutParams(realParams);
        }

    }

    /**
     * The game background shows only for Mode.PHONE with push type 5 while the profile reports
     * live. The bottom bar gets the 70-alpha colour in that case and the zero-alpha colour
     * otherwise.
     */
    private void checkGameBackground() {
        boolean showBg = getLiveActivity().getMode() == ILiveActivity.Mode.PHONE &&
                getLiveData().getProfile().getLivePushType() == 5 &&
                getLiveData().getProfile().isLive();
        if (mGameBgView != null) {
            mGameBgView.setVisibility(showBg ? View.VISIBLE : View.GONE);
        }

        if (mPhoneLiveViewHolder != null) {
            View v = mPhoneLiveViewHolder.bottomView;
            if (v != null) {
                v.setBackgroundColor(showBg ? PelrovelKit.getColor(R.color.hani_c02with70alpha)
                        : PelrovelKit.getColor(R.color.hani_c02with0alpha));
            }
        }
    }

    @Override
    public void reset() {
        super.reset();
        hideActivityView();
        hideTopRigthImgView();
        hideTopLeftCountImgView();
        LiveStatManagerImpl.getInstance().setRoomId(null);
        LiveStatManagerImpl.getInstance().setShowId(null);
        LiveStatManagerImpl.getInstance().clear();
        stopPrizeWheelTimer();
        hideCrowImageView();
        hidePrizeWheel();
        topMedal.setVisibility(View.GONE);
        mIsShowTopMedal = false;

        if (mAdvertisementView != null) {
            mAdvertisementView.clearWebView();
        }
        // Cancels a pending hide of the content-aware tip; the tip view itself is not hidden here.
        removeContentAwareTipView();
        hideFansGroupIcon();
    }

    @Override
    public void release() {
        super.release();
        if (mAdvertisementView != null) {
            mAdvertisementView.destroy();
        }
        LiveStatManagerImpl.getInstance().onShowLeave(getLiveData().getShowId());
        LiveStatManagerImpl.getInstance().onRoomLeave(getLiveData().getRoomId());
        LiveStatManagerImpl.getInstance().clear();
        mAppBackgroundStatusSubscriber.unregister();
        String backGoto = getActivty().getIntent().getStringExtra("KEY_BACK_GOTO");
        if (!TextUtils.isEmpty(backGoto)) {
            GotoHelper.gotoAction(backGoto, getActivty());
        }
        removeContentAwareTipView();
    }

    @Override
    public void onActivityResume() {
        super.onActivityResume();
        if (mBackgroudTime > 0 && getLiveData().getProfile() != null) {
            HashMap<String, String> param = new HashMap<>();
            param.put("push_mode", String.valueOf(getLiveData().getProfile().getMaster_push_mode()));
            param.put("duration", String.valueOf(Math.max(0, (System.currentTimeMillis() - mBackgroudTime) / 1000)));
            StatManager.getInstance().onEvent("honey_3_5_view_background", param);
            mBackgroudTime = 0;
        }
    }

    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
        mPressenter.detachView(false);
        if (mAdvertisementView != null) {
            mAdvertisementView.destroy();
        }
        stopPrizeWheelTimer();
    }

    @Override
    public void onActivityConfigurationChanged(Configuration newConfig) {
        super.onActivityConfigurationChanged(newConfig);
        if (isLand()) {
            mTopRigthPelrovelImageView.setVisibility(View.INVISIBLE);
            mTopLeft1PelrovelImageView.setVisibility(View.GONE);
            mPrizePelrovelImageView.setVisibility(View.INVISIBLE);
            mTaskIntroView.setVisibility(View.GONE);
            mCrowImageView.setVisibility(View.GONE);
            topMedal.setVisibility(View.GONE);

            mAdvertisementView.setVisibility(View.INVISIBLE);
            mAdvertisementView.invalidate();
            getActivty().closeDialog();
            BottomMenuType.showTips(false);
            if (animatorPrizeImageView != null) {
                animatorPrizeImageView.stopAnimation();
            }
        } else {
            // The bar is rebuilt rather than just made visible because showNewActivity skips
            // updateModel while in landscape.
            if (mIsShowWebView) {
                setAdvertisementView();
            }

            if (mIsShowTopLeftWebView) {
                mTopLeft1PelrovelImageView.setVisibility(View.VISIBLE);
            }

            if (mIsShowTopRightWebView) {
                mTopRigthPelrovelImageView.setVisibility(View.VISIBLE);
            }

            if (mIsShowPrizeWheel) {
                mPrizePelrovelImageView.setVisibility(View.VISIBLE);
            }

            if (mIsShowCrow) {
                mCrowImageView.setVisibility(View.VISIBLE);
            }

            if (mIsShowTaskIntro) {
                mTaskIntroView.setVisibility(View.VISIBLE);
            }

            // showTopMedal re-derives visibility from the medal flag and the prize wheel flag, so
            // no separate check is needed here.
            showTopMedal();

            BottomMenuType.showTips(true);
        }

        hidePopRankListPop();

        if (mSpeakManager != null && mSpeakManager.isShowing()) {
            mSpeakManager.hideSpeak();
        }
        if (mLiveMsgTipsDialog != null && mLiveMsgTipsDialog.isShowing()) {
            mLiveMsgTipsDialog.dismiss();
        }

    }

    @Override
    public void showSpeak(SpeakManager.SpeakData data, String chatStr) {
        //游客 登录
        if (SimpleUser.isGuestMode2()) {
            NotifyDispatcher.dispatch(new NeedLoginEvent("honey_vistor_phonelive_chat"));
            return;
        }

        if (mGestureable != null && mGestureable.getCurrentPage() == SideslipHelper.Page.FullScreen) {
            return;
        }

        if (mLastShowUserCardDialog != null && mLastShowUserCardDialog.isShowing()) {
            mLastShowUserCardDialog.dismiss();
        }
        // Falls back to an empty fans colour when any part of the settings chain is missing.
        String fansColor = "";
        if (getLiveData() != null && getLiveData().getSettings() != null && getLiveData().getSettings().getFans() != null) {
            fansColor = getLiveData().getSettings().getFans().getFansColor();
        }
        if (mSpeakManager == null) {
            mSpeakManager = new SpeakManager(getActivty(), null);
        }
        mSpeakManager.setPushType(getPubType());
        mSpeakManager.setFansColor(fansColor);
        mSpeakManager.setData(data);
        mSpeakManager.showSpeak(getActivty().getWindow().getDecorView());
        if (getLiveData() != null) {
            mSpeakManager.setOfficialLive(getLiveData().isOfficialLive());
        }
        if (!StringUtils.isEmpty((CharSequence) chatStr)) {
            mSpeakManager.getSpeakEditText().append(chatStr);
        }

        hidePopRankListPop();
    }

    /**
     * Maps push type 5 to 1, and every other case, including missing live data or profile, to 0.
     */
    private int getPubType() {
        return getLiveData() != null && getLiveData().getProfile() != null && getLiveData().getProfile().getLivePushType() == 5 ? 1 : 0;
    }

    /**
     * Sends a connect-apply request for the user in this room, held by this controller. On success
     * the response's em text is toasted if present; on error a non-empty message is shown as an
     * error toast.
     */
    private void doInviteUserLink(String userId) {
        new ConnectMasterApplyRequest(userId, getLiveData().getRoomId())
                .holdBy(this)
                .postHeadSafe(new ResponseCallback<BaseApiBean>() {
                    @Override
                    public void onSuccess(BaseApiBean data) {
                        super.onSuccess(data);
                        if (data != null && !TextUtils.isEmpty(data.getEm())) {
                            Toaster.show(data.getEm());
                        }
                    }

                    @Override
                    public void onError(int errorCode, String errorMsg) {
                        super.onError(errorCode, errorMsg);
                        if (!TextUtils.isEmpty(errorMsg)) {
                            Toaster.showError(errorMsg);
                        }
                    }
                });
    }

    @Override
    public void onLiveModeChanged(ILiveActivity.LiveMode oldMode, ILiveActivity.LiveMode newMode) {
        super.onLiveModeChanged(oldMode, newMode);
        updateActivityPos();
        updateAccompanyNoticeView();
    }

    @Override
    public void updateLink() {
        super.updateLink();
        updateActivityPos();
    }

    /**
     * Picks the bar's placement and switchMode value from the current live mode. switchMode(true)
     * is used for Phone, Trivia, BattleRoyale, AudioConnect, FullTime, the Obs modes,
     * PhoneHorizontal and None, and conditionally in PhoneLianmai. Modes not listed fall to the
     * last branch, which places the bar at the bottom with switchMode(false).
     */
    protected void updateActivityPos() {
        PelrovelLog.e(TAG, "updateActivityPos " + getLiveActivity().getLiveMode());

        ILiveActivity.LiveMode mode = getLiveActivity().getLiveMode();
        if (mode == ILiveActivity.LiveMode.Phone || mode == ILiveActivity.LiveMode.Trivia) {
            showActivityInBtm();
            mAdvertisementView.switchMode(true);
        } else if (mode == ILiveActivity.LiveMode.PhoneAid) {
            showActivityInTop();
            mAdvertisementView.switchMode(false);
        } else if (mode == ILiveActivity.LiveMode.PhoneJiaoyou) {
            showActivityInMakeFriendBtm();
            mAdvertisementView.switchMode(false);
        } else if (mode == ILiveActivity.LiveMode.WebGame) {
            showActivityInMakeWebGameBtm();
            mAdvertisementView.switchMode(false);
        } else if (mode == ILiveActivity.LiveMode.PhonePK || mode == ILiveActivity.LiveMode.PKMore) {
            showActivityInPkBtm();
            mAdvertisementView.switchMode(false);
        } else if (mode == ILiveActivity.LiveMode.PhoneLianmai) {
            if (hasOnline()) {
                if (getLiveData().getProfileLink() != null && getLiveData().getProfileLink().getConference_data() != null) {
                    RoomProfileLink.DataEntity.ConferenceDataEntity conferenceDataEntity = getLiveData().getProfileLink().getConference_data();
                    if (conferenceDataEntity.getList() != null && conferenceDataEntity.getList().size() >= 2) {
                        mAdvertisementView.switchMode(false);
                    } else {
                        mAdvertisementView.switchMode(true);
                    }
                } else {
                    mAdvertisementView.switchMode(true);
                }
                showActivityInTop();
            } else {
                showActivityInBtm();
                mAdvertisementView.switchMode(true);
            }
        } else if (mode == ILiveActivity.LiveMode.PhoneZhuchi || mode == ILiveActivity.LiveMode.PhoneZhuchiMain) {
            showActivityInTop();
            mAdvertisementView.switchMode(false);
        } else if (mode == ILiveActivity.LiveMode.PhoneAidLand) {
            showActivityInBtm();
            mAdvertisementView.switchMode(false);
        } else if (mode == ILiveActivity.LiveMode.AudioConnect) {
            mAdvertisementView.switchMode(true);
            if (hasOnline()) {
                showActivityInAudioBtm();
            } else {
                showActivityInBtm();
            }
        } else if (mode == ILiveActivity.LiveMode.BattleRoyale) {
            mAdvertisementView.switchMode(true);
            showActivityInBtm();
        } else if (mode == ILiveActivity.LiveMode.AudioFriends) {
            mAdvertisementView.switchMode(false);
            if (hasOnline()) {
                showActivityInAudioBtm();
            } else {
                showActivityInBtm();
            }
        } else if (mode == ILiveActivity.LiveMode.FullTime) {
            if (hasOnline()) {
                showActivityInAudioBtm();
            } else {
                showActivityInBtm();
            }
            mAdvertisementView.switchMode(true);
        } else if (mode == ILiveActivity.LiveMode.Obs || mode == ILiveActivity.LiveMode.Obs_16_9 || mode == ILiveActivity.LiveMode.PhoneHorizontal || mode == ILiveActivity.LiveMode.None) {
            mAdvertisementView.switchMode(true);
            showActivityInBtm();
        } else {
            mAdvertisementView.switchMode(false);
            showActivityInBtm();
        }
    }

    /**
     * Checks run in order. Conference data with enable equal to 1 returns true at once. In publish
     * mode the current publisher's online state decides and the later checks are skipped.
     * Otherwise a positive conference line count or a non-empty conference list counts as online.
     */
    private boolean hasOnline() {
        RoomProfileLink.DataEntity localProfileLink = getLiveData().getProfileLink();
        if (localProfileLink != null && getLiveData().getProfileLink().getConference_data() != null
                && getLiveData().getProfileLink().getConference_data().getEnable() == 1) {
            return true;
        }
        if (getLiveActivity().getMode().isPublishMode()) {
            return PublishManager.getInstance().getCurrentPublisher() != null && PublishManager.getInstance().getCurrentPublisher().isOnline();
        }
        if (getLiveData().getProfileLink() != null && ConnectUtil.getConferenceLines(getLiveData().getProfileLink()) > 0) {
            return true;
        }
        if (getLiveData().getProfileLink() != null && getLiveData().getProfileLink().getConference_data() != null && getLiveData().getProfileLink().getConference_data().getList() != null && getLiveData().getProfileLink().getConference_data().getList().size() > 0) {
            return true;
        }
        return false;
    }

    /**
     * Visibility flags, each set when its content is shown and cleared when it is hidden. Rotation
     * back to portrait reads them to restore the widgets that landscape hid.
     */
    boolean mIsShowWebView; //显示webview
    boolean mIsShowTopLeftWebView; //顶部 显示webview
    boolean mIsShowTopRightWebView;
    boolean mIsShowPrizeWheel; //显示红包
    boolean mIsShowCrow; //显示crow
    boolean mIsShowTopMedal; //荣誉勋章

    /**
     * Only repositions the bar; it does not rebuild its content.
     */
    public void checkWebView() {
        updateActivityPos();
    }

    @Override
    public boolean isShowTopics() {
        if (mPhoneLiveViewHolder != null) {
            if (mPhoneLiveViewHolder.getLeftRadioChannelEnterLayout() != null && mPhoneLiveViewHolder.getLeftRadioChannelEnterLayout().getVisibility() == View.VISIBLE) {
                return true;
            } else if (mPhoneLiveViewHolder.getTvStationView() != null && mPhoneLiveViewHolder.getTvStationView().getVisibility() == View.VISIBLE) {
                PelrovelKit.logDebug(" isShowTopics() ");
                return true;
            }
        }
        return false;
    }


    /**
     * Only background transitions are recorded and foreground events are ignored; onActivityResume
     * does the reporting. A second background event before resume overwrites the start time.
     */
    AppBackgroundStatusSubscriber mAppBackgroundStatusSubscriber = new AppBackgroundStatusSubscriber() {
        @Override
        public void onEventMainThread(AppBackgroundStatusEvent event) {
            if (event.isBackground) {
                mBackgroudTime = System.currentTimeMillis();
            }
        }
    };

    /**
     * Crowdfunding and the PK-rank medal are only shown from here, never hidden. A missing entity
     * leaves the earlier widget as it was.
     */
    private void updateByProfileExt() {
        if (getLiveData().getProfileExt() != null) {
            if (getLiveData().getProfileExt().getCrowdfunding() != null) {
                RoomProfileExt.DataEntity.CrowdfundingEntity entity = getLiveData().getProfileExt().getCrowdfunding();
                showCrowImageView(entity.getIconurl(), entity.getTitle(), entity.getProgress(), entity.getAction());
            }
            RoomProfileExt.DataEntity.PkRank pkRank = getLiveData().getProfileExt().getPkrank();
            if (pkRank != null) {
                setTopMedal(pkRank.getIcon());
                if (topMedal != null) {
                    topMedal.setGoto(pkRank.getAction());
                }
            }
        }
    }


    @Override
    public void showNewActivity(AdvertiseModel data) {
        if (getLiveActivity() == null) {
            return;
        }
        if (getLiveActivity().getLiveBaseActivity() == null) {
            return;
        } else if (getLiveActivity().getLiveBaseActivity().isFinishing()) {
            return;
        }

        if (data.getMsgType() == AdvertiseModel.MSG_TYPE_ACTIVITY) {
            activityModel = data;
        } else if (data.getMsgType() == AdvertiseModel.MSG_TYPE_PK) {
            pkModel = data;
        }

        mAdvertisementView.setStrategy(data.getStrategy());
        mIsShowWebView = true;
        if (isLand()) {
            mAdvertisementView.setVisibility(View.INVISIBLE);
        } else {
            mAdvertisementView.updateModel(data);
            mAdvertisementView.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void hideNewActivity(int type) {
        PelrovelLog.e(TAG, "hideNewActivity " + (type == AdvertiseModel.MSG_TYPE_PK ? "PK" : "ACTIVITY"));
        if (type == AdvertiseModel.MSG_TYPE_PK) {
            mAdvertisementView.removeTypeModel(AdvertiseModel.MSG_TYPE_PK);
            pkModel = null;
        } else if (type == AdvertiseModel.MSG_TYPE_ACTIVITY) {
            mAdvertisementView.removeTypeModel(AdvertiseModel.MSG_TYPE_ACTIVITY);
            activityModel = null;
        }
    }

    @Override
    public void showContentAwareTip(String tip, String action) {
        if (!TextUtils.isEmpty(tip)) {
            mPhoneLiveViewHolder.contentAwareTipView.setAction(action);
            mPhoneLiveViewHolder.contentAwareTipView.setTip(tip);
            mPhoneLiveViewHolder.contentAwareTipView.setVisibility(View.VISIBLE);
            removeContentAwareTipView();
            contentAwareTipRunable = new Runnable() {
                @Override
                public void run() {
                    // The delayed task returns without touching views once the activity is gone or
                    // finishing.
                    if (getActivty() == null || getActivty().isFinishing()) {
                        return;
                    }
                    mPhoneLiveViewHolder.pelrovelAdEffectView.unhide();
                    mPhoneLiveViewHolder.contentAwareTipView.setVisibility(View.GONE);
                }
            };
            mPhoneLiveViewHolder.contentAwareTipView.postDelayed(contentAwareTipRunable, 3 * 1000);
            mPhoneLiveViewHolder.pelrovelAdEffectView.hideTemporarily();
        }
    }

    /**
     * Cancels the pending hide task only; the runnable reference itself is kept.
     */
    private void removeContentAwareTipView() {
        if (contentAwareTipRunable != null && mPhoneLiveViewHolder.contentAwareTipView != null) {
            mPhoneLiveViewHolder.contentAwareTipView.removeCallbacks(contentAwareTipRunable);
        }
    }

    @Override
    public void showAccompanyNoticeView(DownProtos.Set.Accompany_Notice accompanyNotice) {
        if (mAccompanyView == null || accompanyNotice == null) {
            return;
        }

        mAccompanyView.bindNotice(accompanyNotice);
        updateAccompanyNoticeView();
    }

    @Override
    public void showAccompanyIngView(AccompanyIngModel accompany) {
        if (mllAcommanyIngView == null || accompany == null)
            return;

        ServiceViewManager serviceViewManager = new ServiceViewManager(getActivty(),
                mllAcommanyIngView, accompany, mPhoneLiveViewHolder);
        serviceViewManager.show();
    }

    @Override
    public void setFansGroupGiftStatusView(FansGiftStatusView.FansGroupGiftBean actionconfig) {
        if (mFansGiftStatusView != null) {
            mFansGiftStatusView.setFansGiftInfo(actionconfig);
        }
    }

    @Override
    public void showGameWeb(String gameUrl, double ratio, String entrance) {
        PelrovelLog.e(TAG, "showGameWeb url = " + gameUrl + " ratio = " + ratio + " category = " + entrance);
        if (getLiveData() == null || !SimpleUser.getCurrentUserId().equals(getLiveData().getSelectedStarId())) {
            NotifyDispatcher.dispatch(new WebGameLoadEvent(gameUrl, ratio, entrance));
            return;
        }

        if (getLiveData() != null && getLiveData().getProfile() != null &&
                getLiveData().getProfile().getLink_model() == RoomProfile.LINK_MODEL_WEB_GAME) { //直接跳走

            NotifyDispatcher.dispatch(new WebGameLoadEvent(gameUrl, ratio, entrance));
            return;
        }

        JSONObject data = new JSONObject();
        try {
            data.put("type", 12);
            data.put("online_type", 2);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        GameModelConfigRequest request = new GameModelConfigRequest(getLiveData().getRoomId(), data, new ResponseCallback<BaseApiBean>() {
            @Override
            public void onSuccess(BaseApiBean data) {
                super.onSuccess(data);
                // The local profile is patched to match the server, so later link-model checks see
                // the web-game model without a reload.
                getLiveData().getProfile().setLink_model(RoomProfile.LINK_MODEL_WEB_GAME);
                if (getLiveData().getProfile().getCurrentLinkConfig() != null) {
                    getLiveData().getProfile().getCurrentLinkConfig().setOnline_type(2);
                }

                AnchorModeManagerEvents.postConnectModeChange(12);

                NotifyDispatcher.dispatch(BtnTipsEvent.createDefault());
                NotifyDispatcher.dispatch(new WebGameLoadEvent(gameUrl, ratio, entrance));
                NotifyDispatcher.dispatch(new OnConnectMenuClickEvent());

            }

            @Override
            public void onError(int errorCode, String errorMsg) {

                super.onError(errorCode, errorMsg);
            }
        });
        request.tailSafeRequest();
    }

    @Override
    public void updateFansGroupGift(List<FansGiftStatusView.FansGroupGiftBean> fansGroupGiftBeanList) {
        if (mFansGiftStatusView != null && !mFansGiftStatusView.isShown()) {
            mFansGiftStatusView.setFansGiftInfo(fansGroupGiftBeanList);
        }
    }


    private void hideFansGroupIcon() {
        if (mFansGiftStatusView != null) {
            mFansGiftStatusView.hide();
        }
    }


    /**
     * Rebuilds the bar from the stored models, PK first and then activity, so both present gives a
     * list of two in that order. The view is emptied first in every case, and an empty list hides
     * the bar and clears mIsShowWebView.
     */
    private void setAdvertisementView() {
        List<AdvertiseModel> adList = new ArrayList<>();
        PelrovelLog.e(TAG, "setAdvertisementView----------start");
        if (pkModel != null) {
            adList.add(pkModel);
            PelrovelLog.e(TAG, pkModel.toString());
        }
        if (activityModel != null) {
            adList.add(activityModel);
            PelrovelLog.e(TAG, activityModel.toString());
        }
        PelrovelLog.e(TAG, "setAdvertisementView----------end");
        mAdvertisementView.removeAll();
        if (adList.size() > 0) {
            mIsShowWebView = true;
            if (isLand()) {
                mAdvertisementView.setVisibility(View.INVISIBLE);
            } else {
                mAdvertisementView.setVisibility(View.VISIBLE);
                mAdvertisementView.addData(adList);
            }
        } else {
            mIsShowWebView = false;
            mAdvertisementView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void showTopLeftCountImgView(String url, String action, int countText) {
        if (isLand()) {
            mTopLeft1PelrovelImageView.setVisibility(View.GONE);
        } else {
            mTopLeft1PelrovelImageView.setVisibility(View.VISIBLE);
        }
        mTopLeft1PelrovelImageView.setCount(countText);
        mTopLeft1PelrovelImageView.setImageUrl(url);
        mTopLeft1PelrovelImageView.setGoto(action);
        mIsShowTopLeftWebView = true;
    }

    @Override
    public void showTopRigthCountImgView(String url, String action, int countText) {
        if (isLand()) {
            mTopRigthPelrovelImageView.setVisibility(View.INVISIBLE);
        } else {
            mTopRigthPelrovelImageView.setVisibility(View.VISIBLE);
        }
        mIsShowTopRightWebView = true;
        mTopRigthPelrovelImageView.setCount(countText);
        mTopRigthPelrovelImageView.setImageUrl(url);
        mTopRigthPelrovelImageView.setGoto(action);
    }

    @Override
    public void hideTopRigthImgView() {
        mIsShowTopRightWebView = false;
        mTopRigthPelrovelImageView.setVisibility(View.GONE);
    }

    @Override
    public void hideTopLeftCountImgView() {
        mTopLeft1PelrovelImageView.setVisibility(View.GONE);
        mIsShowTopLeftWebView = false;
    }

    @Override
    public void setLianmaiCount(int number) {
    }

    @Override
    public void showTopRightSecondCountImgView(String url, String action, String countText) {
    }

    @Override
    public void hideTopRightSecondIv() {
    }

    @Override
    public void setTopMedal(String url) {
        if (topMedal != null) {
            topMedal.setImageUrl(PelrovelKit.getLiveLargeImageUrl(url));
            if (!TextUtils.isEmpty(url)) {
                mIsShowTopMedal = true;
            }
            showTopMedal();
        }
    }

    /**
     * Overlay for the prize fly-in animation, attached to the root content view. The previous
     * overlay is detached before a new one is created.
     */
    private AnimatorPrizeImageView animatorPrizeImageView;

    @Override
    public void showPrizeWheel(final String iconUrl, final String tip, final long serverTime, final long countDown, final String action, boolean showAnimation) {
        mIsShowPrizeWheel = true;
        topMedal.setVisibility(View.GONE);

        if (showAnimation && !isLand() && mPrizePelrovelImageView.getVisibility() != View.VISIBLE) {
            mPrizePelrovelImageView.setVisibility(View.INVISIBLE);
            // Posted so the wheel has been laid out and its screen position and size are valid
            // when read.
            mPrizePelrovelImageView.post(new Runnable() {
                @Override
                public void run() {
                    if (animatorPrizeImageView != null) {
                        animatorPrizeImageView.detachFrom((RelativeLayout) mPhoneLiveViewHolder.rootContentView);
                    }
                    animatorPrizeImageView = new AnimatorPrizeImageView(getActivty());
                    animatorPrizeImageView.attachTo((RelativeLayout) mPhoneLiveViewHolder.rootContentView);
                    int[] location = new int[2];
                    mPrizePelrovelImageView.getLocationOnScreen(location);
                    // Screen centre of the wheel. For example, a wheel at (900, 300) sized 120 by
                    // 80 gives (960, 340).
                    location[0] += mPrizePelrovelImageView.getWidth() / 2;
                    location[1] += mPrizePelrovelImageView.getHeight() / 2;
                    animatorPrizeImageView.showPrize((int) countDown, location);
                    setPrizeWheel(iconUrl, tip, serverTime, countDown, action);
                    animatorPrizeImageView.setAnimationListener(new AnimatorPrizeImageView.AnimationListener() {
                        @Override
                        public void onAnimationEnd() {
                            animatorPrizeImageView.detachFrom((RelativeLayout) mPhoneLiveViewHolder.rootContentView);
                            mPrizePelrovelImageView.setVisibility(View.VISIBLE);
                        }
                    });
                }
            });
        } else {
            if (isLand()) {
                mPrizePelrovelImageView.setVisibility(View.INVISIBLE);
            } else {
                mPrizePelrovelImageView.setVisibility(View.VISIBLE);
            }
            setPrizeWheel(iconUrl, tip, serverTime, countDown, action);
        }
    }

    @Override
    public void fansTaskIntro(String intro, String actionImg, String action, int countDown) {
        if (mTaskIntroView != null) {
            mTaskIntroView.show(intro, actionImg, action, countDown);
            mIsShowTaskIntro = countDown > 0;
        }
    }

    @Override
    public void showCrowImageView(String url, String text, int value, String action) {
        if (isLand()) {
            mCrowImageView.setVisibility(View.GONE);
        } else {
            mCrowImageView.setVisibility(View.VISIBLE);
        }

        mCrowImageView.setProgressValue(value);
        mCrowImageView.setImageUrl(url);
        mCrowImageView.setTip(text);
        mCrowImageView.setGoto(action);
        mIsShowCrow = true;
    }

    private void showTopMedal() {
        // The medal is visible only when its flag is set, no prize wheel is shown and the API
        // level is at least LOLLIPOP. The prize wheel therefore always takes precedence over the
        // medal.
        if (!mIsShowTopMedal || mIsShowPrizeWheel || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            topMedal.setVisibility(View.GONE);
        } else {
            topMedal.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void hidePrizeWheel() {
        mPrizePelrovelImageView.setVisibility(View.GONE);
        mPrizePelrovelImageView.setGoto("");
        if (animatorPrizeImageView != null) {
            animatorPrizeImageView.detachFrom((RelativeLayout) mPhoneLiveViewHolder.rootContentView);
        }
        mIsShowPrizeWheel = false;
        showTopMedal();
    }

    @Override
    public void hideCrowImageView() {
        mCrowImageView.setVisibility(View.GONE);
        mIsShowCrow = false;
    }

    /**
     * countDown is in seconds. A running timer is cancelled. With countDown <= 0 no timer starts,
     * the centre count is cleared to -1, and no new click listener is set.
     */
    private void setPrizeWheel(String iconUrl, String tip, long serverTime, long countDown, final String action) {
        mPrizePelrovelImageView.setImageUrl(iconUrl);
        mPrizePelrovelImageView.setRigthText(tip);
        mPrizePelrovelImageView.setCountDown((int) countDown);
        showTopMedal();
        stopPrizeWheelTimer();
        if (countDown > 0) {
            // The timer runs for countDown times 1000 ms with a 1000 ms interval.
            mPrizeWheelTimer = new MLCountDownTimer(countDown * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (mPrizePelrovelImageView != null) {
                        // The centre count is millisUntilFinished divided by 1000; for example, 12
                        // 500 ms left shows 12.
                        mPrizePelrovelImageView.setCenterCount((int) millisUntilFinished / 1000);
                    }
                }

                @Override
                public void onFinish() {
                    // When the countdown ends, the wheel hides itself, clears its flag and lets
                    // the medal return through showTopMedal.
                    mPrizePelrovelImageView.setCenterCount(-1);
                    mPrizePelrovelImageView.setVisibility(View.GONE);
                    mIsShowPrizeWheel = false;
                    showTopMedal();
                }
            };
            mPrizeWheelTimer.start();

            mPrizePelrovelImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GotoHelper.gotoAction(action, getActivty());
                }
            });
        } else {
            mPrizePelrovelImageView.setCenterCount(-1);
        }
    }

    /**
     * Only one countdown is referenced at a time. The only start site calls stopPrizeWheelTimer
     * first, and reset and onActivityDestroy also cancel it.
     */
    MLCountDownTimer mPrizeWheelTimer;

    /**
     * Cancels the timer and nulls the field, so a second call does nothing.
     */
    private void stopPrizeWheelTimer() {
        if (mPrizeWheelTimer != null) {
            mPrizeWheelTimer.cancel();
            mPrizeWheelTimer = null;
        }
    }
}
