/*
 * Runs the shared overlay of a live room: the advertisement carousel for activity and PK entries,
 * the top-left and top-right badge icons, the prize wheel and its countdown, the crowdfunding
 * icon, the task intro, the user card, the rank list popup, the speak input and the system tips
 * dialog. The constructor takes its views from a RadioLiveViewHolder and attaches a
 * CommonPressenter, which calls back through the ICommonView methods. Room profile callbacks fill
 * these views and cache the two advertisement models, while boolean flags record what should
 * reappear when the screen returns from landscape. The three event subscribers are registered in
 * the constructor and unregistered in release(). reset() clears per-room state, and release() and
 * onActivityDestroy() destroy the advertisement view.
 */
package com.talvetra.pelrovel.gui.activities.radiolive.common;

import android.content.res.Configuration;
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
import com.talvetra.pelrovel.connect.utils.ConnectUtil;
import com.talvetra.pelrovel.foundation.PelrovelLog.PelrovelLog;
import com.talvetra.pelrovel.foundation.dev.IMMsgTestHelper;
import com.talvetra.pelrovel.foundation.eventcenter.event.AnnoucementEvent;
import com.talvetra.pelrovel.foundation.eventcenter.event.AppBackgroundStatusEvent;
import com.talvetra.pelrovel.foundation.eventcenter.event.NeedLoginEvent;
import com.talvetra.pelrovel.foundation.eventcenter.event.ShowDialogByIMEvent;
import com.talvetra.pelrovel.foundation.eventcenter.eventdispatcher.NotifyDispatcher;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbWarningWindow;
import com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber.AnnouncementSubscriber;
import com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber.AppBackgroundStatusSubscriber;
import com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber.ShowDialogByIMSubscriber;
import com.talvetra.pelrovel.foundation.innergoto.GotoHelper;
import com.talvetra.pelrovel.foundation.util.JsonHelper;
import com.talvetra.pelrovel.foundation.util.MLCountDownTimer;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.foundation.util.StringUtils;
import com.talvetra.pelrovel.foundation.util.Toaster;
import com.talvetra.pelrovel.gui.activities.live.EnterHelper;
import com.talvetra.pelrovel.gui.activities.live.SpeakManager;
import com.talvetra.pelrovel.gui.activities.live.base.AbsLiveController;
import com.talvetra.pelrovel.gui.activities.live.base.ILiveActivity;
import com.talvetra.pelrovel.gui.activities.live.bottommenu.LiveMenuDef;
import com.talvetra.pelrovel.gui.activities.live.bottomtips.BottomMenuType;
import com.talvetra.pelrovel.gui.activities.live.bottomtips.BottomTipController;
import com.talvetra.pelrovel.gui.activities.live.common.CommonPressenter;
import com.talvetra.pelrovel.gui.activities.live.common.ICommonView;
import com.talvetra.pelrovel.gui.activities.live.gesture.SideslipHelper;
import com.talvetra.pelrovel.gui.activities.live.gesture.interfaces.IGestureable;
import com.talvetra.pelrovel.gui.activities.live.model.AccompanyIngModel;
import com.talvetra.pelrovel.gui.activities.live.model.AdvertiseModel;
import com.talvetra.pelrovel.gui.activities.live.util.PbRoomMsgUtil;
import com.talvetra.pelrovel.gui.activities.radiolive.AbsPhoneLiveHelper;
import com.talvetra.pelrovel.gui.activities.radiolive.RadioLiveActivity;
import com.talvetra.pelrovel.gui.activities.radiolive.plive.RadioLiveViewHolder;
import com.talvetra.pelrovel.gui.common.ActionArtCountHelper;
import com.talvetra.pelrovel.gui.common.view.AdvertisementView;
import com.talvetra.pelrovel.gui.common.view.AnimatorPrizeImageView;
import com.talvetra.pelrovel.gui.common.view.CountImageView;
import com.talvetra.pelrovel.gui.common.view.CrowImageView;
import com.talvetra.pelrovel.gui.common.view.FansGiftStatusView;
import com.talvetra.pelrovel.gui.common.view.PrizeImageView;
import com.talvetra.pelrovel.gui.common.view.dialog.LiveMsgTipsDialog;
import com.talvetra.pelrovel.gui.common.view.dialog.UserCardDialog;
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

/**
 * Acts as the ICommonView of its presenter, so presenter results arrive through the overridden
 * show and hide methods below. Landscape checks (isLand) run throughout: views are hidden or made
 * invisible in landscape and restored from the flags when the screen returns to portrait.
 */
public class CommonController extends AbsLiveController implements ICommonView {
    /**
     * The flag is static, so it is shared by every instance. When true, the profile handlers also
     * send debug IM messages that describe the advertisement models they built or removed.
     */
    public static boolean debugMode = false;

    public static final String logTag = "CommonController";
    /**
     * Created lazily in showSpeak and reused after that; a configuration change hides it if it is
     * showing.
     */
    SpeakManager speakManager;
    /**
     * Attached to this view in the constructor and detached in onActivityDestroy, so presenter
     * callbacks are only expected between those two points.
     */
    private CommonPressenter presenter;

    private RadioLiveViewHolder viewHolder;

    /**
     * Supplied through setGestureable. While its current page is SideslipHelper.Page.FullScreen,
     * showSpeak does nothing and rank list requests with requestType 0 are dropped.
     */
    IGestureable gestureable;
    /**
     * Built once in the constructor, so setGestureable and the enter listener can rely on it being
     * present after construction.
     */
    private BottomTipController bottomTipController;


    private LinearLayout leftImgLayout;
    private CountImageView topLeftCountImgView;
    private PrizeImageView prizeWheelImgView;
    private AnimatorPrizeImageView prizeAnimView;
    private CrowImageView crowImgView;
    private CountImageView topRightCountImgView;
    private CountImageView topRightSecondCountImgView;

    private AdvertisementView advertisementView;
    /**
     * Width in dp used by every advertisement layout below; it is converted with
     * PelrovelKit.dpToPx each time the layout params are built.
     */
    private final int activityWidthDp = 110;
    /**
     * Holds only the non-standalone user card. Standalone cards are created fresh on each request
     * and never stored here, so they do not replace the reusable dialog.
     */
    private UserCardDialog userCardDialog;
    private TaskIntroView taskIntroView;
    private RankListPopHandler rankListPopHandler;
    ConfigMenuView configMenuView;
    private View phoneModeView;
    /**
     * Recreated on every request that gets past the landscape and already-showing checks in
     * showRoomSystemTipsDialog.
     */
    private LiveMsgTipsDialog msgTipsDialog;
    /**
     * Read by the bottom-tip listener; until setPhoneLiveHelper is called, the listener reports
     * the helper as empty and the menu position as NONE.
     */
    private AbsPhoneLiveHelper phoneLiveHelper;
    /**
     * Read by the bottom-tip listener through isEnterHelperEnter, which reports false while this
     * is null.
     */
    private EnterHelper enterHelper;

    /**
     * Becomes true whenever an advertisement model is shown, even in landscape, and becomes false
     * when the view is cleared. On return to portrait it decides whether refreshAdvertisements
     * rebuilds the carousel.
     */
    boolean activityShown = false;
    /**
     * Set by fansTaskIntro only when the intro starts with a positive animation time; on return to
     * portrait it decides whether the task intro view is shown again.
     */
    boolean taskIntroShown;
    /**
     * Wall-clock time at which the app last went to the background; 0 means no background period
     * is waiting to be reported. onActivityResume reads it and then resets it.
     */
    private long backgroundTimeMillis = 0;
    /**
     * Cached activity model so the carousel can be rebuilt after rotation; cleared by
     * hideNewActivity and hideActivityView.
     */
    private AdvertiseModel activityAd = null;
    /**
     * Cached PK model with the same role as activityAd; refreshAdvertisements adds it ahead of the
     * activity model.
     */
    private AdvertiseModel pkAd = null;


    /**
     * The subscriber fields are initialized before this body runs, so the register calls see fully
     * built objects. bindAnnouncementClick reads viewHolder.announcementCountImage directly, so
     * the view holder and that image must be non-null here. removeRoomIdAndDecrease is called for
     * the room here and again in onFirstInitProfile.
     */
    public CommonController(ILiveActivity activity, RadioLiveViewHolder viewHolder) {
        super(activity);
        this.presenter = new CommonPressenter(activity);
        this.presenter.attachView(this);
        this.viewHolder = viewHolder;
        this.advertisementView = viewHolder.advertisementView;
        this.configMenuView = viewHolder.configMenuViewA;
        this.phoneModeView = viewHolder.gameBackgroundView;
        appBackgroundSubscriber.register();
        announcementSubscriber.register();
        showDialogSubscriber.register();
        fansGiftStatusView = viewHolder.fansGiftStatusView;
        initBottomTipController(activity);
        ActionArtCountHelper.getInstance().removeRoomIdAndDecrease(getLiveData().getRoomId());
        bindAnnouncementClick(activity);
        this.leftImgLayout = viewHolder.topLeftCountLayout;
        this.topLeftCountImgView = viewHolder.topLeftCountImage;
        this.prizeWheelImgView = viewHolder.topLeftPrizeImage;
        this.taskIntroView = viewHolder.taskIntroView;
        this.crowImgView = viewHolder.crowImageView;
        this.topRightCountImgView = viewHolder.topRightCountImage;
        this.topRightSecondCountImgView = viewHolder.topRightSecondCountImage;
    }

    /**
     * Records the time only when the app goes to the background; the return to the foreground is
     * handled in onActivityResume, which reports the elapsed time.
     */
    AppBackgroundStatusSubscriber appBackgroundSubscriber = new AppBackgroundStatusSubscriber() {
        @Override
        public void onEventMainThread(AppBackgroundStatusEvent event) {
            if (event.isBackground) {
                backgroundTimeMillis = System.currentTimeMillis();
            }
        }
    };

    /**
     * Opens the rank list popup with requestType 9, clearTimer 0 (default animation), an empty
     * momoId and peopleTag, and the event message passed as fromWhere. Because requestType is not
     * 0, the full-screen check in showPopRankListPop does not block it.
     */
    ShowDialogByIMSubscriber showDialogSubscriber = new ShowDialogByIMSubscriber() {

        @Override
        public void onEventMainThread(ShowDialogByIMEvent event) {
            if (viewHolder != null) {
                showPopRankListPop(getLiveData().getRoomId(), "", "", 9, 0, event.getMessage());
            }
        }
    };

    /**
     * Shows the announcement icon with the icon URL from the event. If the event has icon text it
     * is shown as the title; otherwise the count is set to 0.
     */
    AnnouncementSubscriber announcementSubscriber = new AnnouncementSubscriber() {
        @Override
        public void onEventMainThread(AnnoucementEvent event) {
            if (viewHolder == null || viewHolder.announcementCountImage == null) {
                return;
            }
            viewHolder.announcementCountImage.setVisibility(View.VISIBLE);
            viewHolder.announcementCountImage.setImageUrl(event.getAnnouncement().getIconurl());
            if (!TextUtils.isEmpty(event.getAnnouncement().getIconText())) {
                viewHolder.announcementCountImage.setTitle(event.getAnnouncement().getIconText());
            } else {
                viewHolder.announcementCountImage.setCount(0);
            }
        }
    };


    /**
     * The listener lets BottomTipController ask for state and views only when it needs them,
     * instead of copying them at setup. Every view getter returns null while viewHolder is null,
     * and the helper-based answers fall back to safe defaults while their helpers are unset.
     */
    public void initBottomTipController(ILiveActivity activity) {
        bottomTipController = new BottomTipController(activity);
        bottomTipController.setStateHelperListener(new BottomTipController.StateHelperListener() {

            @Override
            public boolean isAbsPhoneLiveHelperEmpty() {
                return phoneLiveHelper == null;
            }

            @Override
            public LiveMenuDef.ShowPosition getMenuPosition(String showGift) {
                if (phoneLiveHelper != null) {
                    return phoneLiveHelper.getMenuPosition(showGift);
                }
                return LiveMenuDef.ShowPosition.NONE;
            }

            @Override
            public boolean isEnterHelperEnter() {
                return enterHelper != null && enterHelper.isEnter();
            }

            @Override
            public boolean isViewHolderSuit() {
                return viewHolder != null;
            }

            @Override
            public View getConfigMenuViewA() {
                return isViewHolderSuit() ? viewHolder.configMenuViewA : null;
            }

            @Override
            public View getConfigMenuViewB() {
                return isViewHolderSuit() ? viewHolder.configMenuViewB : null;
            }

            @Override
            public View getMoreRoot() {
                return isViewHolderSuit() ? viewHolder.moreRootView : null;
            }

            @Override
            public View getMenuQuit() {
                return isViewHolderSuit() ? viewHolder.quitButton : null;
            }

            @Override
            public View getMenuGift() {
                return isViewHolderSuit() ? viewHolder.giftButton : null;
            }

            @Override
            public View getMenuStar() {
                return isViewHolderSuit() ? viewHolder.starButton : null;
            }

            @Override
            public View getBtnRecoder() {
                return isViewHolderSuit() ? viewHolder.screenRecoderButton : null;
            }

            @Override
            public View getBtnChat() {
                return isViewHolderSuit() ? viewHolder.chatButton : null;
            }
        });
    }

    /**
     * Stores the gesture source and hands it to the bottom-tip controller, which the constructor
     * has already created.
     */
    public void setGestureable(IGestureable gestureable) {
        this.gestureable = gestureable;
        if (bottomTipController != null) {
            bottomTipController.postInit(gestureable);
        }
    }

    public void setPhoneLiveHelper(AbsPhoneLiveHelper phoneLiveHelper) {
        this.phoneLiveHelper = phoneLiveHelper;
    }

    /**
     * enterHelper is dereferenced at once, so it must not be null. Its enter callback asks the
     * bottom-tip controller to show its tips after a delay.
     */
    public void setEnterHelper(EnterHelper enterHelper) {
        this.enterHelper = enterHelper;
        enterHelper.setEnterListener(new EnterHelper.EnterListener() {
            @Override
            public void enter() {
                if (bottomTipController != null) {
                    bottomTipController.delayShowTips();
                }
            }

        });
    }


    /**
     * Empties the carousel and also drops both cached models and the shown flag, so a later
     * rotation back to portrait will not bring the advertisements back.
     */
    @Override
    public void hideActivityView() {
        if (advertisementView != null) {
            advertisementView.removeAll();
            advertisementView.setVisibility(View.GONE);
        }
        pkAd = null;
        activityAd = null;
        activityShown = false;
    }

    @Override
    public void onInitSettings() {
        super.onInitSettings();
    }

    /**
     * Empty or null toast text is ignored, so no blank toast is shown.
     */
    @Override
    public void pkArenaShowToast(String toast) {
        if (!TextUtils.isEmpty(toast)) {
            Toaster.showShortText(toast);
        }

    }

    /**
     * The click opens the radio announcement only when the activity is a RadioLiveActivity; with
     * any other activity, or a null one, the click does nothing.
     */
    public void bindAnnouncementClick(final ILiveActivity activity) {
        viewHolder.announcementCountImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (activity != null && activity instanceof RadioLiveActivity) {
                    ((RadioLiveActivity) activity).getPresenter().showRadioAnnouncement("m49999");
                }
            }
        });

    }

    @Override
    public void exeCuteGoto(String action) {
        GotoHelper.gotoPage(action, getActivty());
    }

    /**
     * Landscape requests get a toast and no card. If a card for the same getMomoId() value is
     * already showing, the request is ignored.
     */
    @Override
    public void showUserCard(UserCardDialog.UserCardInfo userCardInfo) {
        if (isLand()) {
            Toaster.showShortText(PelrovelKit.getStringById(R.string.pelrovel_live_land_limit_toast));
            return;
        }

        if (this.userCardDialog != null && this.userCardDialog.isShowing() && this.userCardDialog.getUserCardInfo() != null &&
                this.userCardDialog.getUserCardInfo().getMomoId().equals(userCardInfo.getMomoId())) {
            return;
        }

        // A new dialog is made when none exists, when the stored one is not showing, or when a
        // standalone card is asked for while one is showing. Example: the card for A is showing
        // and a non-standalone card for B arrives, so the showing dialog is reused and its content
        // is replaced in place. If the request for B is standalone, a separate dialog is made and
        // the field keeps A's dialog.
        UserCardDialog userCardDialogNew;
        if (this.userCardDialog == null || !this.userCardDialog.isShowing() || (this.userCardDialog != null && this.userCardDialog.isShowing() && userCardInfo.isStandalone())) {
            userCardDialogNew = new UserCardDialog(getActivty());
            if (!userCardInfo.isStandalone()) {
                this.userCardDialog = userCardDialogNew;
            }
        } else {
            userCardDialogNew = this.userCardDialog;
        }
        userCardDialogNew.setCardInfo(userCardInfo);
        // In make-friend link mode the invite only shows a tip toast; otherwise it sends a
        // connect-master apply for the invited id.
        userCardDialogNew.setInvitedLine(new UserCardDialog.InvitedLine() {
            @Override
            public void invitedLine(String momoId) {
                if (getLiveData().isLinkMakeFriendModel()) {
                    Toaster.showShortResId(R.string.hani_connect_invite_link_tips);
                } else {
                    sendConnectMasterApply(momoId);
                }
            }
        });

        // A reused dialog that is already showing is not shown again. A card with an empty id is
        // never shown. Standalone cards call show() directly; others go through the activity's
        // showDialog.
        if (!userCardDialogNew.isShowing() && !TextUtils.isEmpty(userCardInfo.getMomoId())) {
            if (userCardInfo.isStandalone()) {
                userCardDialogNew.show();
            } else {
                getActivty().showDialog(userCardDialogNew);
            }
        }

    }

    /**
     * In full-screen mode, only requests with requestType 0 are dropped. The handler is created
     * once and any showing popup is dismissed before the new one is shown. clearTimer 1 selects
     * the online animation, 0 the default one, and any other value keeps the previous animation.
     */
    @Override
    public void showPopRankListPop(String roomId, String momoId, String peopleTag, int requestType, int clearTimer, String fromWhere) {
        if (gestureable != null && gestureable.getCurrentPage() == SideslipHelper.Page.FullScreen) {
            if (requestType == 0) {
                return;
            }
        }

        if (rankListPopHandler == null) {
            rankListPopHandler = new RankListPopHandler(getActivty());
        }

        if (rankListPopHandler.isShowing()) {
            rankListPopHandler.dismiss();
        }
        if (clearTimer == 1) {
            rankListPopHandler.setOnlineAnimation();
        } else if (clearTimer == 0) {
            rankListPopHandler.setDefaultAnimation();
        }

        // A finishing activity gets no popup. Any exception from show is printed and swallowed, so
        // a failed popup does not crash the room.
        if (!getActivty().isFinishing()) {
            try {
                rankListPopHandler.show(getActivty().getWindow().getDecorView(), roomId, momoId, peopleTag, requestType, fromWhere);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Landscape requests get a toast instead of the dialog, and while a tips dialog is showing,
     * further requests are dropped rather than queued.
     */
    @Override
    public void showRoomSystemTipsDialog(String title, List<String> tips) {
        if (PelrovelKit.isLandscape(getActivty())) {
            Toaster.showShortText(PelrovelKit.getStringById(R.string.pelrovel_live_land_limit_toast));
            return;
        }
        if (msgTipsDialog != null && msgTipsDialog.isShowing()) {
            return;
        }

        msgTipsDialog = new LiveMsgTipsDialog(getActivty());
        msgTipsDialog.setTips(title, tips);
        msgTipsDialog.show();

    }

    /**
     * The checks run in order: landscape only makes the view invisible (it keeps its layout
     * space), make-friend link mode leaves the position unchanged, and phone-landscape mode uses
     * the bottom placement. Otherwise the view is pinned top-right, 100dp from the top and 10dp
     * from the right edge.
     */
    @Override
    public void showActivityInTop() {
        if (advertisementView == null) {
            return;
        }

        if (isLand()) {
            advertisementView.setVisibility(View.INVISIBLE);
            advertisementView.invalidate();
            return;
        }

        if (getLiveData().isLinkMakeFriendModel()) {
            return;
        }

        if (getLiveActivity().getMode().isPhoneLand()) {
            showActivityInBtm();
            return;
        }

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(PelrovelKit.dpToPx(activityWidthDp), ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.setMargins(0, PelrovelKit.dpToPx(100), PelrovelKit.dpToPx(10), 0);
        advertisementView.setLayoutParams(layoutParams);
    }

    /**
     * Places the carousel at the bottom-right with 15dp right and 58dp bottom margins; landscape
     * only makes it invisible.
     */
    @Override
    public void showActivityInBtm() {
        if (advertisementView == null) {
            return;
        }

        if (isLand()) {
            advertisementView.setVisibility(View.INVISIBLE);
            advertisementView.invalidate();
            return;
        }

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(PelrovelKit.dpToPx(activityWidthDp), ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.setMargins(0, 0, PelrovelKit.dpToPx(15), PelrovelKit.dpToPx(58));
        advertisementView.setLayoutParams(layoutParams);
    }

    /**
     * Bottom-right placement for make-friend mode, with 10dp right and 99dp bottom margins, so it
     * sits higher than the plain bottom layout.
     */
    @Override
    public void showActivityInMakeFriendBtm() {
        if (advertisementView == null) {
            return;
        }

        if (isLand()) {
            advertisementView.setVisibility(View.INVISIBLE);
            advertisementView.invalidate();
            return;
        }

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(PelrovelKit.dpToPx(activityWidthDp), ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.setMargins(0, 0, PelrovelKit.dpToPx(10), PelrovelKit.dpToPx(99));
        advertisementView.setLayoutParams(layoutParams);
    }

    /**
     * Bottom-right placement with 15dp right and 102dp bottom margins; updateActivityPosition uses
     * it for several modes while a link is connected.
     */
    public void showActivityAboveBtm() {
        if (advertisementView == null) {
            return;
        }
        if (isLand()) {
            advertisementView.setVisibility(View.INVISIBLE);
            advertisementView.invalidate();
            return;
        }
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(PelrovelKit.dpToPx(activityWidthDp), ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.setMargins(0, 0, PelrovelKit.dpToPx(15), PelrovelKit.dpToPx(102));
        advertisementView.setLayoutParams(layoutParams);
    }

    /**
     * Bottom-right placement for PK mode, with 10dp right and 101dp bottom margins.
     */
    public void showActivityInPkBtm() {
        if (advertisementView == null) {
            return;
        }
        if (isLand()) {
            advertisementView.setVisibility(View.INVISIBLE);
            advertisementView.invalidate();
            return;
        }
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(PelrovelKit.dpToPx(activityWidthDp), ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.setMargins(0, 0, PelrovelKit.dpToPx(10), PelrovelKit.dpToPx(101));
        advertisementView.setLayoutParams(layoutParams);
    }


    /**
     * Follows the warning's action only when its room id matches the current room; the current
     * room id must be non-null for the equals call.
     */
    @Override
    public void showWarningWindow(PbWarningWindow pbWarningWindow) {
        if (getLiveData().getRoomId().equals(pbWarningWindow.getRoomId())) {
            GotoHelper.gotoPage(pbWarningWindow.getMsg().getAction(), getActivty());
        }
    }

    @Override
    public void changeLeftImgViewLocation(int topPx, int leftPx, int bottomPx) {
        if (getActivty() == null || getActivty().isFinishing() || leftImgLayout == null) {
            return;
        }
    }


    @Override
    public void hidePopRankListPop() {
        if (rankListPopHandler != null) {
            rankListPopHandler.dismiss();
        }
    }

    /**
     * Reports the room and show ids to the stat manager. It builds the PK model only when the
     * profile has both an activity bar config and a non-empty PK URL; otherwise it removes any PK
     * entry from the carousel. It then refreshes crowdfunding and the room's art count.
     */
    @Override
    public void onFirstInitProfile() {
        super.onFirstInitProfile();
        LiveStatManagerImpl.getInstance().setRoomId(getLiveData().getRoomId());
        LiveStatManagerImpl.getInstance().setShowId(getLiveData().getShowId());
        if (AppManager.getInstance().isDebug()) {
            // Only runs in debug builds. Any exception while building or dispatching the debug
            // message is swallowed, so it cannot interrupt profile handling.
            try {
                NotifyDispatcher.dispatch(PbRoomMsgUtil.createDebugPbMessage("声网数据:" + JsonHelper.toJson(getLiveData().getProfile().getAgora()), getLiveData().getRoomId()));
            } catch (Exception e) {

            }
        }
        RoomProfile.DataEntity.ActivityConfigEntity activityConfigEntity = getLiveData().getProfile().getActivity_bar_config();
        if (activityConfigEntity != null && !TextUtils.isEmpty(getLiveData().getProfile().getPk_url())) {
            AdvertiseModel model = new AdvertiseModel();
            model.setMsgType(AdvertiseModel.MSG_TYPE_PK)
                    .setToastStr(activityConfigEntity.getPkToast())
                    .setWeight(activityConfigEntity.getPkWeight())
                    .setStrategy(activityConfigEntity.getStrategy())
                    .setUrl(getLiveData().getProfile().getPk_url());
            pkAd = model;
            PelrovelLog.e(logTag, "fullProfile -api MSG_TYPE_PK***************" + getLiveData().getProfile().getPk_url());
            showNewActivity(model);
            if (debugMode) {
                IMMsgTestHelper.sendDebugPbMessage("API ->PK_URL->数据：" + model.toString(), getLiveData().getRoomId());
            }
        } else {
            hideNewActivity(AdvertiseModel.MSG_TYPE_PK);
            pkAd = null;
            PelrovelLog.e(logTag, "fullProfile -api *************** hideNewActivity(AdvertiseModel.MSG_TYPE_PK);");
            if (debugMode) {
                IMMsgTestHelper.sendDebugPbMessage("API ->PK_URL->隐形：", getLiveData().getRoomId());
            }
        }
        refreshCrowdfunding();

        ActionArtCountHelper.getInstance().removeRoomIdAndDecrease(getLiveData().getRoomId());
        // The presenter call is made only when the selected star id differs from the id returned
        // by SimpleUser.getMomoId3().
        if (!SimpleUser.getMomoId3().equals(getLiveData().getSelectedStarId())) {
            presenter.sentNewFansSysBilibili();
        }
    }

    /**
     * Returns early without live data or a profile. The activity bar config supplies the carousel
     * loop time in seconds, which is converted to milliseconds, for example 5 becomes 5000.
     */
    @Override
    public void onInitProfile() {
        super.onInitProfile();
        if (getLiveData() == null) {
            return;
        }
        if (getLiveData().getProfile() == null) {
            return;
        }

        refreshPhoneLiveBackground();

        RoomProfile.DataEntity.ActivityConfigEntity activityConfigEntity = getLiveData().getProfile().getActivity_bar_config();
        if (activityConfigEntity != null) {
            // advertisementView is used here without a null check, unlike the show and position
            // methods.
            advertisementView.setTime(activityConfigEntity.getLoopTime() * 1000);
        }

        // The activity model is built only when the config exists and the activity URL is
        // non-empty; otherwise the activity entry is removed from the carousel and the cache is
        // cleared.
        if (activityConfigEntity != null && !TextUtils.isEmpty(getLiveData().getProfile().getActivity_url())) {//运营活动

            if (activityConfigEntity != null) {
                AdvertiseModel model = new AdvertiseModel();
                model.setMsgType(AdvertiseModel.MSG_TYPE_ACTIVITY)
                        .setToastStr(activityConfigEntity.getNormalToast())
                        .setWeight(activityConfigEntity.getNormalWeight())
                        .setStrategy(activityConfigEntity.getStrategy())
                        .setUrl(getLiveData().getProfile().getActivity_url());
                activityAd = model;
                PelrovelLog.e(logTag, "fullProfile -api MSG_TYPE_ACTIVITY***************" + getLiveData().getProfile().getActivity_url());
                showNewActivity(model);
                if (debugMode) {
                    IMMsgTestHelper.sendDebugPbMessage("API ->ACTIVITY_URL->数据：" + model.toString(), getLiveData().getRoomId());
                }
            }
        } else {
            hideNewActivity(AdvertiseModel.MSG_TYPE_ACTIVITY);
            activityAd = null;
            PelrovelLog.e(logTag, "fullProfile -api *************** hideNewActivity(AdvertiseModel.MSG_TYPE_ACTIVITY);");
            if (debugMode) {
                IMMsgTestHelper.sendDebugPbMessage("API ->ACTIVITY_URL->隐形：", getLiveData().getRoomId());
            }
        }

        // The package badges and the prize wheel are shown only when their icon URL is non-empty.
        // When the data is missing they are not hidden here, so earlier state stays until reset().
        if (getLiveData().getProfile().getLeft_package() != null
                && !TextUtils.isEmpty(getLiveData().getProfile().getLeft_package().getIconurl())) {
            RoomProfile.DataEntity.RoomPackageEntity leftPackage = getLiveData().getProfile().getLeft_package();
            showTopLeftCountImgView(leftPackage.getIconurl(), leftPackage.getAction(), leftPackage.getCount());
        }

        if (getLiveData().getProfile().getRight_package() != null
                && !TextUtils.isEmpty(getLiveData().getProfile().getRight_package().getIconurl())) {
            // The local variable named leftPackage holds the right package in this branch.
            RoomProfile.DataEntity.RoomPackageEntity leftPackage = getLiveData().getProfile().getRight_package();
            showTopRigthCountImgView(leftPackage.getIconurl(), leftPackage.getAction(), leftPackage.getCount());
        }

        if (getLiveData().getProfile().getPrizeWheel() != null
                && !TextUtils.isEmpty(getLiveData().getProfile().getPrizeWheel().getIconUrl())) {
            RoomProfile.DataEntity.RoomPrizeWheelEntity prizeWheel = getLiveData().getProfile().getPrizeWheel();
            // showClass is false here, so the profile path always skips the entry animation and
            // shows the wheel icon directly.
            showPrizeWheel(prizeWheel.getIconUrl(), prizeWheel.getTip(),
                    prizeWheel.getServerTime(),
                    prizeWheel.getCountDown(), prizeWheel.getAction(), false);
        }

        refreshActivityPosition();
    }


    /**
     * Runs after the extended profile arrives: it refreshes crowdfunding, asks the presenter for
     * fans group gift data and updates the new-user entry icon.
     */
    @Override
    public void onInitProfileExt() {
        refreshCrowdfunding();
        presenter.updateFansGroupGift();
        refreshMkNewUserEntry();
    }

    /**
     * Shows the second top-right icon only when the extended profile has a new-user entry with
     * both an action and an icon URL. Any missing piece hides the icon.
     */
    private void refreshMkNewUserEntry() {
        RoomProfileExt.DataEntity dataEntity = getLiveData().getProfileExt();
        if (dataEntity != null) {
            RoomProfileExt.DataEntity.MkNewUser mknewuser = dataEntity.getMknewuser();
            if (mknewuser != null) {
                String action = mknewuser.getAction();
                String iconUrl = mknewuser.getIconurl();
                if (!TextUtils.isEmpty(action) && !TextUtils.isEmpty(iconUrl)) {
                    // The empty text makes showTopRightSecondCountImgView switch the icon into
                    // large mode.
                    showTopRightSecondCountImgView(iconUrl, action, "");
                    return;
                }
            }
        }
        hideTopRightSecondIv();
    }

    /**
     * Shows the game background view and switches the bottom bar between two colour resources,
     * depending on the computed isGaming flag.
     */
    private void refreshPhoneLiveBackground() {
        // push type 5 on a phone live that is on air
        boolean isGaming = getLiveActivity().getMode() == ILiveActivity.Mode.PHONE && getLiveData().getProfile().getLivePushType() == 5 && getLiveData().getProfile().isLive();
        if (phoneModeView != null) {
            phoneModeView.setVisibility(isGaming ? View.VISIBLE : View.GONE);
        }
        if (viewHolder != null) {
            if (viewHolder.bottomLayout != null) {
                viewHolder.bottomLayout.setBackgroundColor(isGaming ? PelrovelKit.getColorById(R.color.hani_c02with70alpha) : PelrovelKit.getColorById(R.color.hani_c02with0alpha));
            }
        }
    }


    /**
     * Clears all per-room overlay state when the room changes: the advertisements and their cache,
     * the badges, the stat ids (set to null), the prize timer and wheel, crowdfunding, the pending
     * tip hide and the fans gift status. The carousel is reinitialized rather than destroyed so it
     * can be used again.
     */
    @Override
    public void reset() {
        super.reset();
        hideActivityView();
        hideTopRigthImgView();
        hideTopLeftCountImgView();
        LiveStatManagerImpl.getInstance().setRoomId(null);
        LiveStatManagerImpl.getInstance().setShowId(null);
        cancelPrizeCountDown();
        hideCrowImageView();
        hidePrizeWheel();
        if (advertisementView != null) {
            advertisementView.reinit();
        }
        cancelContentAwareTipHide();
        clearFansGiftStatus();
    }

    /**
     * Final teardown. The stat ids are cleared by their current values, and the subscribers
     * registered in the constructor are unregistered. If the activity was started with a
     * KEY_BACK_GOTO extra, that target is opened as the room closes.
     */
    @Override
    public void release() {
        super.release();
        if (advertisementView != null) {
            advertisementView.destroy();
        }
        LiveStatManagerImpl.getInstance().clearShowId(getLiveData().getShowId());
        LiveStatManagerImpl.getInstance().clearRoomId(getLiveData().getRoomId());
        appBackgroundSubscriber.unregister();
        announcementSubscriber.unregister();
        showDialogSubscriber.unregister();
        String backGoto = getActivty().getIntent().getStringExtra("KEY_BACK_GOTO");
        if (!TextUtils.isEmpty(backGoto)) {
            GotoHelper.gotoPage(backGoto, getActivty());
        }

        cancelContentAwareTipHide();
    }

    /**
     * Reports the background duration in whole seconds, clamped at 0. Example: background at
     * 1,000,000 ms and resume at 1,065,500 ms gives 65. If the profile is not loaded yet, the
     * timestamp is kept until a later resume can report it.
     */
    @Override
    public void onActivityResume() {
        super.onActivityResume();
        if (backgroundTimeMillis > 0 && getLiveData().getProfile() != null) {
            HashMap<String, String> map = new HashMap<>();
            map.put("push_mode", String.valueOf(getLiveData().getProfile().getMaster_push_mode()));
            map.put("duration", String.valueOf(Math.max(0L, (System.currentTimeMillis() - backgroundTimeMillis) / 1000L)));
            StatManager.getInstance().trackEvent("honey_3_5_view_background", map);
            backgroundTimeMillis = 0;
        }
    }

    /**
     * Detaches the presenter, destroys the carousel and stops the prize countdown so its ticks no
     * longer reach the view.
     */
    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
        presenter.detachView(false);
        if (advertisementView != null) {
            advertisementView.destroy();
        }
        cancelPrizeCountDown();
    }

    /**
     * Landscape hides the badge, prize, task and crowdfunding views, makes the carousel invisible,
     * closes the activity's dialog and turns the bottom tips off. Portrait restores each view
     * whose flag is set and rebuilds the carousel from the cached models. Either way, the rank
     * popup, speak input and tips dialog are closed.
     */
    @Override
    public void onActivityConfigurationChanged(Configuration newConfig) {
        super.onActivityConfigurationChanged(newConfig);
        if (isLand()) {
            topLeftCountImgView.setVisibility(View.GONE);
            prizeWheelImgView.setVisibility(View.GONE);
            taskIntroView.setVisibility(View.GONE);
            crowImgView.setVisibility(View.GONE);
            advertisementView.setVisibility(View.INVISIBLE);
            advertisementView.invalidate();
            getActivty().closeDialog();
            BottomMenuType.showTips(false);
        } else {
            if (activityShown) {
                refreshAdvertisements();
            }
            if (topLeftImgShown) {
                topLeftCountImgView.setVisibility(View.VISIBLE);
            }
            if (prizeWheelShown) {
                prizeWheelImgView.setVisibility(View.VISIBLE);
            }
            if (crowImgShown) {
                crowImgView.setVisibility(View.VISIBLE);
            }
            if (taskIntroShown) {
                taskIntroView.setVisibility(View.VISIBLE);
            }
            BottomMenuType.showTips(true);
        }
        hidePopRankListPop();
        if (speakManager != null && speakManager.isShowing()) {
            speakManager.hideSpeak();
        }
        if (msgTipsDialog != null && msgTipsDialog.isShowing()) {
            msgTipsDialog.dismiss();
        }
    }

    /**
     * Guests get a NeedLoginEvent instead of the input, and full-screen mode ignores the request.
     * A showing user card is dismissed first, and the fans colour falls back to an empty string
     * when the settings lack fans data.
     */
    @Override
    public void showSpeak(SpeakManager.SpeakData data, String sendText) {
        if (SimpleUser.isGuestMode2()) {
            NotifyDispatcher.dispatch(new NeedLoginEvent("honey_vistor_phonelive_chat"));
            return;
        }
        if (gestureable != null && gestureable.getCurrentPage() == SideslipHelper.Page.FullScreen) {
            return;
        }
        if (userCardDialog != null && userCardDialog.isShowing()) {
            userCardDialog.dismiss();
        }

        String fanColor = "";
        if (getLiveData() != null && getLiveData().getSettings() != null && getLiveData().getSettings().getFans() != null) {
            fanColor = getLiveData().getSettings().getFans().getFansColor();
        }

        if (speakManager == null) {
            speakManager = new SpeakManager(getActivty(), null);
        }
        speakManager.setPushType(getPushType());
        speakManager.setFansColor(fanColor);
        speakManager.setData(data);
        speakManager.showSpeak(getActivty().getWindow().getDecorView());
        if (getLiveData() != null) {
            speakManager.setOfficialLive(getLiveData().isOfficialLive());
        }
        // Text passed by the caller is appended after the existing input is shown, so the user
        // starts with it already typed.
        if (!StringUtils.isEmpty((CharSequence) sendText)) {
            speakManager.getSpeakEditText().append(sendText);
        }

        hidePopRankListPop();
    }

    /**
     * Returns 1 when the profile push type is 5 and 0 in every other case, including when live
     * data or the profile is missing.
     */
    private int getPushType() {
        if (getLiveData() != null && getLiveData().getProfile() != null && getLiveData().getProfile().getLivePushType() == 5) {
            return 1;
        }
        return 0;
    }

    /**
     * holdBy(this) ties the request to this controller. On success the server's message (getEm) is
     * shown if non-empty; on error the non-empty error text is shown as an error tip.
     */
    private void sendConnectMasterApply(String momoId) {
        new ConnectMasterApplyRequest(momoId, getLiveData().getRoomId())
                .holdBy(this)
                .postHeadSafe(new ResponseCallback<BaseApiBean>() {

                    @Override
                    public void onSuccess(BaseApiBean bean) {
                        super.onSuccess(bean);
                        if (bean != null && !TextUtils.isEmpty(bean.getEm())) {
                            Toaster.showShortText(bean.getEm());
                        }
                    }

                    @Override
                    public void onError(int errno, String error) {
                        super.onError(errno, error);
                        if (!TextUtils.isEmpty(error)) {
                            Toaster.showErrorTip2(error);
                        }

                    }
                });
    }

    /**
     * A change of live mode can change where the carousel belongs, so it is repositioned each
     * time.
     */
    @Override
    public void onLiveModeChanged(ILiveActivity.LiveMode oldMode, ILiveActivity.LiveMode mode) {
        super.onLiveModeChanged(oldMode, mode);
        updateActivityPosition();
    }

    /**
     * Link changes affect isConnectedLink, which several modes use to choose a placement, so the
     * carousel is repositioned.
     */
    @Override
    public void updateLink() {
        super.updateLink();
        updateActivityPosition();
    }

    /**
     * Maps the live mode to a placement and a switchMode flag. advertisementView must be non-null,
     * since switchMode is called unguarded. Example: in PhoneLianmai with a connected link and two
     * conference entries, switchMode(false) runs and the view moves to the top; with one entry it
     * is switchMode(true). Without a link it goes to the bottom with switchMode(true).
     */
    protected void updateActivityPosition() {
        PelrovelLog.e(logTag, "updateActivityPos " + getLiveActivity().getLiveMode());
        ILiveActivity.LiveMode liveMode = getLiveActivity().getLiveMode();
        if (liveMode == ILiveActivity.LiveMode.Phone) {
            showActivityInBtm();
            advertisementView.switchMode(true);
        } else if (liveMode == ILiveActivity.LiveMode.PhoneAid) {
            showActivityInTop();
            advertisementView.switchMode(false);
        } else if (liveMode == ILiveActivity.LiveMode.PhoneJiaoyou) {
            showActivityInMakeFriendBtm();
            advertisementView.switchMode(false);
        } else if (liveMode == ILiveActivity.LiveMode.PhonePK) {
            showActivityInPkBtm();
            advertisementView.switchMode(false);
        } else if (liveMode == ILiveActivity.LiveMode.PhoneLianmai) {
            if (isConnectedLink()) {
                if (getLiveData().getProfileLink() != null && getLiveData().getProfileLink().getConference_data() != null) {
                    RoomProfileLink.DataEntity.ConferenceDataEntity conferenceDataEntity = getLiveData().getProfileLink().getConference_data();
                    if (conferenceDataEntity.getList() != null && conferenceDataEntity.getList().size() >= 2) {
                        advertisementView.switchMode(false);
                    } else {
                        advertisementView.switchMode(true);
                    }

                } else {
                    advertisementView.switchMode(true);
                }

                // showActivityInTop may still keep the old position in make-friend link mode or
                // use the bottom placement in phone-landscape mode.
                showActivityInTop();
            } else {
                showActivityInBtm();
                advertisementView.switchMode(true);
            }
        } else if (liveMode == ILiveActivity.LiveMode.PhoneZhuchi ||
                liveMode == ILiveActivity.LiveMode.PhoneZhuchiMain) {
            showActivityInTop();
            advertisementView.switchMode(false);
        } else if (liveMode == ILiveActivity.LiveMode.PhoneAidLand) {
            showActivityInBtm();
            advertisementView.switchMode(false);
        } else if (liveMode == ILiveActivity.LiveMode.AudioConnect) {
            advertisementView.switchMode(true);
            if (isConnectedLink()) {
                showActivityAboveBtm();
            } else {
                showActivityInBtm();
            }
        } else if (liveMode == ILiveActivity.LiveMode.BattleRoyale) {
            advertisementView.switchMode(true);
            showActivityInBtm();
        } else if (liveMode == ILiveActivity.LiveMode.AudioFriends) {
            advertisementView.switchMode(false);
            if (isConnectedLink()) {
                showActivityAboveBtm();
            } else {
                showActivityInBtm();
            }
        } else if (liveMode == ILiveActivity.LiveMode.FullTime) {
            if (isConnectedLink()) {
                showActivityAboveBtm();
            } else {
                showActivityInBtm();
            }
            advertisementView.switchMode(true);
        } else if (liveMode == ILiveActivity.LiveMode.Obs
                || liveMode == ILiveActivity.LiveMode.Obs_16_9
                || liveMode == ILiveActivity.LiveMode.None) {
            advertisementView.switchMode(true);
            showActivityInBtm();
        } else {
            advertisementView.switchMode(false);
            showActivityInBtm();
        }
    }


    /**
     * A conference whose enable field is 1 counts as connected straight away. In publish mode the
     * answer is whether the publisher exists and is online. Otherwise a positive conference line
     * count or a non-empty conference list counts as connected.
     */
    private boolean isConnectedLink() {
        if (getLiveData().getProfileLink() != null && getLiveData().getProfileLink().getConference_data() != null) {
            if (getLiveData().getProfileLink().getConference_data().getEnable() == 1) {
                return true;
            }
        }

        if (getLiveActivity().getMode().isPublishMode()) {
            return PublishManager.getInstance().getPublisher() == null ? false : PublishManager.getInstance().getPublisher().isOnline();
        } else {
            if (getLiveData().getProfileLink() != null) {
                if (ConnectUtil.getConferenceLines(getLiveData().getProfileLink()) > 0) {
                    return true;
                }
            }
            if (getLiveData().getProfileLink() != null &&
                    getLiveData().getProfileLink().getConference_data() != null &&
                    getLiveData().getProfileLink().getConference_data().getList() != null &&
                    getLiveData().getProfileLink().getConference_data().getList().size() > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Public entry point to the same repositioning used for mode and link changes; onInitProfile
     * calls it last.
     */
    public void refreshActivityPosition() {
        updateActivityPosition();
    }

    /**
     * Reports topics as shown only when the left radio channel entry layout exists and is VISIBLE.
     */
    @Override
    public boolean isShowTopics() {
        return viewHolder != null
                && viewHolder.getLeftRadioChannelEnterLayout() != null
                && viewHolder.getLeftRadioChannelEnterLayout().getVisibility() == View.VISIBLE;
    }

    /**
     * Shows the crowdfunding icon only when the extended profile has crowdfunding data; when it is
     * absent the icon is left as it was.
     */
    private void refreshCrowdfunding() {
        if (getLiveData().getProfileExt() != null && getLiveData().getProfileExt().getCrowdfunding() != null) {
            RoomProfileExt.DataEntity.CrowdfundingEntity crowdfundingEntity = getLiveData().getProfileExt().getCrowdfunding();
            showCrowImageView(crowdfundingEntity.getIconurl(), crowdfundingEntity.getTitle(), crowdfundingEntity.getProgress(), crowdfundingEntity.getAction());
        }
    }


    /**
     * Caches the model by type so rotation can rebuild the carousel. Models of any other type are
     * shown but not cached. In landscape the model is not added to the view yet; activityShown is
     * still set, so refreshAdvertisements adds it from the cache on return to portrait.
     */
    @Override
    public void showNewActivity(AdvertiseModel model) {
        if (model.getMsgType() == AdvertiseModel.MSG_TYPE_ACTIVITY) {
            activityAd = model;
        } else if (model.getMsgType() == AdvertiseModel.MSG_TYPE_PK) {
            pkAd = model;
        }

        advertisementView.setStrategy(model.getStrategy());
        activityShown = true;
        if (isLand()) {
            advertisementView.setVisibility(View.INVISIBLE);
        } else {
            advertisementView.updateModel(model);
            advertisementView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Removes only the entry of the given type and clears its cache. Unknown types are only
     * logged, and activityShown is left unchanged.
     */
    @Override
    public void hideNewActivity(int type) {
        PelrovelLog.e(logTag, "hideNewActivity " + (type == AdvertiseModel.MSG_TYPE_PK ? "PK" : "ACTIVITY"));
        if (type == AdvertiseModel.MSG_TYPE_PK) {
            advertisementView.removeTypeModel(AdvertiseModel.MSG_TYPE_PK);
            pkAd = null;
        } else if (type == AdvertiseModel.MSG_TYPE_ACTIVITY) {
            advertisementView.removeTypeModel(AdvertiseModel.MSG_TYPE_ACTIVITY);
            activityAd = null;
        }
    }


    /**
     * Pending hide for the content-aware tip, kept so a newer tip or a teardown can cancel it.
     */
    private Runnable hideTipRunnable = null;

    /**
     * Empty tip text is ignored. A new tip cancels the previous pending hide so it gets the full
     * 3000 ms. The ad effect view is hidden while the tip shows, and the delayed runnable brings
     * it back unless the activity is finishing.
     */
    @Override
    public void showContentAwareTip(String tipStr, String gotoStr) {
        if (!TextUtils.isEmpty(tipStr)) {
            viewHolder.contentAwareTipView.setAction(gotoStr);
            viewHolder.contentAwareTipView.setTip(tipStr);
            viewHolder.contentAwareTipView.setVisibility(View.VISIBLE);
            cancelContentAwareTipHide();
            hideTipRunnable = new Runnable() {
                @Override
                public void run() {
                    if (getActivty() == null || getActivty().isFinishing()) {
                        return;
                    }
                    viewHolder.adEffectView.unhide();
                    viewHolder.contentAwareTipView.setVisibility(View.GONE);
                }
            };
            viewHolder.contentAwareTipView.postDelayed(hideTipRunnable, 3000);
            viewHolder.adEffectView.hideTemporarily();
        }
    }

    /**
     * The runnable reference is not cleared after removal, so calling this more than once is
     * harmless.
     */
    private void cancelContentAwareTipHide() {
        if (hideTipRunnable != null && viewHolder.contentAwareTipView != null) {
            viewHolder.contentAwareTipView.removeCallbacks(hideTipRunnable);
        }
    }

    /**
     * Taken from the view holder in the constructor; every fans gift method checks it for null
     * first.
     */
    private FansGiftStatusView fansGiftStatusView;

    @Override
    public void setFansGroupGiftStatusView(FansGiftStatusView.FansGroupGiftBean bean) {
        if (fansGiftStatusView != null) {
            fansGiftStatusView.setFansGiftInfo(bean);
        }
    }

    /**
     * A new list is applied only while the status view is not shown, so a visible status is not
     * replaced. The single-bean setter above applies its bean without that check.
     */
    @Override
    public void updateFansGroupGift(List<FansGiftStatusView.FansGroupGiftBean> list) {
        if (fansGiftStatusView != null && !fansGiftStatusView.isShown()) {
            fansGiftStatusView.setFansGiftInfo(list);
        }
    }

    private void clearFansGiftStatus() {
        if (fansGiftStatusView != null) {
            fansGiftStatusView.hide();
        }
    }

    /**
     * Rebuilds the carousel from the cached models, PK first and activity second. The view is
     * emptied first; with no cached models activityShown becomes false and the view is made
     * invisible. In landscape the list is built but not added.
     */
    private void refreshAdvertisements() {
        List<AdvertiseModel> modelList = new ArrayList<>();
        PelrovelLog.e(logTag, "setAdvertisementView----------start");
        if (pkAd != null) {
            modelList.add(pkAd);
            PelrovelLog.e(logTag, pkAd.toString());
        }
        if (activityAd != null) {
            modelList.add(activityAd);
            PelrovelLog.e(logTag, activityAd.toString());
        }
        PelrovelLog.e(logTag, "setAdvertisementView----------end");
        advertisementView.removeAll();
        if (modelList.size() > 0) {
            activityShown = true;
            if (isLand()) {
                advertisementView.setVisibility(View.INVISIBLE);
            } else {
                advertisementView.setVisibility(View.VISIBLE);
                advertisementView.addData(modelList);
            }
        } else {
            activityShown = false;
            advertisementView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * These flags record which overlays should reappear when onActivityConfigurationChanged
     * returns to portrait; the show methods set them and the hide methods clear them.
     */
    boolean topLeftImgShown = false;
    boolean topRightImgShown = false;

    boolean prizeWheelShown = false;
    boolean crowImgShown = false;

    /**
     * The count, image and goto are set even in landscape, where the view is GONE, so restoring it
     * in portrait shows current data.
     */
    @Override
    public void showTopLeftCountImgView(String iconUrl, String go, int count) {
        if (isLand()) {
            topLeftCountImgView.setVisibility(View.GONE);
        } else {
            topLeftCountImgView.setVisibility(View.VISIBLE);
        }
        topLeftCountImgView.setCount(count);
        topLeftCountImgView.setImageUrl(iconUrl);
        topLeftCountImgView.setGoto(go);
        topLeftImgShown = true;
    }

    /**
     * Landscape uses INVISIBLE here rather than GONE, so the icon keeps its layout space. The data
     * is set in every case.
     */
    @Override
    public void showTopRigthCountImgView(String iconUrl, String go, int count) {
        if (isLand()) {
            topRightCountImgView.setVisibility(View.INVISIBLE);
        } else {
            topRightCountImgView.setVisibility(View.VISIBLE);
        }
        topRightImgShown = true;
        topRightCountImgView.setCount(count);
        topRightCountImgView.setImageUrl(iconUrl);
        topRightCountImgView.setGoto(go);
    }

    /**
     * An empty text turns on large mode; a non-empty text does not change the current large mode
     * setting.
     */
    @Override
    public void showTopRightSecondCountImgView(String url, String go, String text) {
        if (isLand()) {
            topRightSecondCountImgView.setVisibility(View.INVISIBLE);
        } else {
            topRightSecondCountImgView.setVisibility(View.VISIBLE);
        }
        topRightImgShown = true;
        topRightSecondCountImgView.setText(text);
        if (TextUtils.isEmpty(text)) {
            topRightSecondCountImgView.setLargeMode(true);
        }
        topRightSecondCountImgView.setImageUrl(url);
        topRightSecondCountImgView.setGoto(go);
    }


    /**
     * The animated path runs only when showClass is true, the screen is portrait and the icon is
     * not already visible. The icon is made INVISIBLE so it still has a position to measure.
     */
    @Override
    public void showPrizeWheel(String iconUrl, String rightText, final long serverTime, final long countDown, final String action, boolean showClass) {
        prizeWheelShown = true;
        if (showClass && !isLand() && prizeWheelImgView.getVisibility() != View.VISIBLE) {
            prizeWheelImgView.setVisibility(View.INVISIBLE);
            // Posting delays the work until the icon has been laid out, so its screen location and
            // size are valid. Any earlier animation view is detached before a new one is attached.
            prizeWheelImgView.post(new Runnable() {
                @Override
                public void run() {
                    if (prizeAnimView != null) {
                        prizeAnimView.detachFrom((RelativeLayout) viewHolder.liveRootContent);
                    }
                    prizeAnimView = new AnimatorPrizeImageView(getActivty());
                    prizeAnimView.attachTo((RelativeLayout) viewHolder.liveRootContent);
                    // The animation targets the icon's centre. Example: an icon at (300, 120) with
                    // size 80x60 gives (340, 150).
                    int[] location = new int[2];
                    prizeWheelImgView.getLocationOnScreen(location);
                    location[0] += prizeWheelImgView.getWidth() / 2;
                    location[1] += prizeWheelImgView.getHeight() / 2;
                    prizeAnimView.showPrize((int) countDown, location);
                    showPrizeWheelInternal(iconUrl, rightText, serverTime, countDown, action);
                    // When the animation ends, its view is detached and the real icon is shown in
                    // its place.
                    prizeAnimView.setAnimationListener(new AnimatorPrizeImageView.AnimationListener() {
                        @Override
                        public void onAnimationEnd() {
                            prizeAnimView.detachFrom((RelativeLayout) viewHolder.liveRootContent);
                            prizeWheelImgView.setVisibility(View.VISIBLE);
                        }
                    });

                }
            });
        } else {
            // The non-animated path shows the icon directly, or makes it invisible in landscape,
            // and then fills it.
            if (isLand()) {
                prizeWheelImgView.setVisibility(View.INVISIBLE);
            } else {
                prizeWheelImgView.setVisibility(View.VISIBLE);
            }
            showPrizeWheelInternal(iconUrl, rightText, serverTime, countDown, action);
        }

    }

    @Override
    public void showCrowImageView(String iconUrl, String tip, int progress, String gotoStr) {
        if (isLand()) {
            crowImgView.setVisibility(View.GONE);
        } else {
            crowImgView.setVisibility(View.VISIBLE);
        }
        crowImgView.setProgressValue(progress);
        crowImgView.setImageUrl(iconUrl);
        crowImgView.setTip(tip);
        crowImgView.setGoto(gotoStr);
        crowImgShown = true;
    }

    /**
     * taskIntroShown follows the start time, so an intro started with 0 or less is not restored
     * after rotation.
     */
    @Override
    public void fansTaskIntro(String titleTip, String taskIntrod, String awardTip, int startAnimationTime) {
        if (taskIntroView != null) {
            taskIntroView.show(titleTip, taskIntrod, awardTip, startAnimationTime);
            taskIntroShown = startAnimationTime > 0;
        }
    }

    /**
     * Both top-right icons share the topRightImgShown flag.
     */
    @Override
    public void hideTopRigthImgView() {
        topRightImgShown = false;
        topRightCountImgView.setVisibility(View.GONE);
    }

    @Override
    public void hideTopRightSecondIv() {
        topRightImgShown = false;
        topRightSecondCountImgView.setVisibility(View.GONE);
    }

    @Override
    public void hideTopLeftCountImgView() {
        topLeftCountImgView.setVisibility(View.GONE);
        topLeftImgShown = false;
    }

    /**
     * Clears the goto as well as hiding the icon, and detaches any running prize animation so it
     * does not remain on the root content.
     */
    @Override
    public void hidePrizeWheel() {
        prizeWheelImgView.setVisibility(View.GONE);
        prizeWheelImgView.setGoto("");
        if (prizeAnimView != null) {
            prizeAnimView.detachFrom((RelativeLayout) viewHolder.liveRootContent);
        }
        prizeWheelShown = false;
    }

    @Override
    public void hideCrowImageView() {
        crowImgView.setVisibility(View.GONE);
        crowImgShown = false;
    }

    /**
     * countDown is in seconds. Any running timer is cancelled first, so only one countdown updates
     * the icon at a time. Example: countDown 30 starts a 30000 ms timer that ticks every 1000 ms.
     */
    private void showPrizeWheelInternal(String iconUrl, String rightText, final long serverTime, final long countDown, final String action) {
        prizeWheelImgView.setImageUrl(iconUrl);
        prizeWheelImgView.setRigthText(rightText);
        prizeWheelImgView.setCountDown((int) countDown);
        resetPrizeWheel();
        cancelPrizeCountDown();
        if (countDown > 0) {
            prizeCountDownTimer = new MLCountDownTimer(countDown * 1000, 1000) {
                @Override
                public void onTick(long l) {
                    if (prizeWheelImgView != null) {
                        // Converts the remaining milliseconds to whole seconds, for example 29400
                        // ms shows 29.
                        prizeWheelImgView.setCenterCount((int) l / 1000);
                    }
                }

                // When the countdown ends, the wheel is hidden and its flag cleared, so rotation
                // will not bring it back.
                @Override
                public void onFinish() {
                    prizeWheelImgView.setCenterCount(-1);
                    prizeWheelImgView.setVisibility(View.GONE);
                    prizeWheelShown = false;
                    resetPrizeWheel();
                }
            };
            prizeCountDownTimer.start();
            // The click listener is set only on the counting path. A zero or negative countDown
            // sets the centre count to -1 and leaves any existing listener as it was.
            prizeWheelImgView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    GotoHelper.gotoPage(action, getActivty());
                }
            });
        } else {
            prizeWheelImgView.setCenterCount(-1);
        }


    }

    /**
     * Holds the single running prize countdown; it is cancelled before a new one starts, in
     * reset() and in onActivityDestroy().
     */
    MLCountDownTimer prizeCountDownTimer;

    /**
     * Nulls the field after cancelling, so repeated calls do nothing.
     */
    private void cancelPrizeCountDown() {
        if (prizeCountDownTimer != null) {
            prizeCountDownTimer.cancel();
            prizeCountDownTimer = null;
        }
    }

    private void resetPrizeWheel() {

    }

    @Override
    public void setTopMedal(String icon) {

    }

    @Override
    public void showAccompanyIngView(AccompanyIngModel model) {

    }

    @Override
    public void showAccompanyNoticeView(DownProtos.Set.Accompany_Notice model) {

    }

    @Override
    public void showGameWeb(String url, double vistime, String tips) {

    }

    @Override
    public void setLianmaiCount(int count) {

    }

    public void onTopicChanged(String topicId) {

    }
}
