/*
 * Shared base for the phone live screen helpers. It holds the presenter, activity and view holder
 * passed to the constructor, and it listens for network changes and rank pushes from construction
 * until release(). It routes menu badge, dot, animation and position updates across up to three
 * menu containers: config view A first, then B, then the generic list. Network events drive a
 * non-wifi warning that mixes one-shot toasts with a blocking dialog for the anchor. Most click
 * handlers and feature flags are empty or false defaults.
 */
package com.talvetra.pelrovel.gui.activities.live;

import android.content.DialogInterface;
import android.content.Intent;

import com.talvetra.pelrovel.api.beans.SimpleRankItem;
import com.talvetra.pelrovel.data.GlobalData;
import com.talvetra.pelrovel.foundation.eventcenter.event.NetworkEvent;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbRank;
import com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber.NetworkSubscriber;
import com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber.PbIMSubscriber;
import com.talvetra.pelrovel.foundation.innergoto.GotoHelper;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.foundation.util.Toaster;
import com.talvetra.pelrovel.gui.activities.ActivityDispatcher;
import com.talvetra.pelrovel.gui.activities.live.base.AbsLiveController;
import com.talvetra.pelrovel.gui.activities.live.base.ILiveActivity;
import com.talvetra.pelrovel.gui.activities.live.bottommenu.LiveMenuDef;
import com.talvetra.pelrovel.gui.activities.live.bottommenu.MenuClickCallback;
import com.talvetra.pelrovel.gui.activities.live.bottommenu.MenuStateCallback;
import com.talvetra.pelrovel.gui.activities.live.plive.PhoneLiveViewHolder;
import com.talvetra.pelrovel.gui.common.BaseActivity;
import com.talvetra.pelrovel.gui.common.view.dialog.MAlertDialog;
import com.talvetra.pelrovel.gui.common.view.dialog.PelrovelDevDialog;
import com.talvetra.pelrovel.gui.common.view.genericmenu.GenericMenuNew;
import com.talvetra.pelrovel.gui.view.anchortool.ConfigMenuView;
import com.talvetra.pelrovel.impb.bean.DownProtos;
import com.talvetra.pelrovel.sdk.R;
import com.talvetra.pelrovel.statistic.StatManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AbsPhoneLiveHelper extends AbsLiveController implements MenuClickCallback, MenuStateCallback {

    protected PhoneLivePresenter mPresenter;
    protected BaseActivity mActivity;
    protected boolean mIsAuthor;
    GenericMenuNew mGenericMenuNew;
    ConfigMenuView mConfigMenuViewA;
    ConfigMenuView mConfigMenuViewB;
    /**
     * Kept so that repeated network events do not stack a second warning dialog while one is
     * showing; it is cleared after the continue button.
     */
    MAlertDialog mUnWifiCheckDialog;
    /**
     * One-shot flag shared by every toast branch of the wifi check: after the first non-wifi
     * toast, no further toast appears for the life of this helper.
     */
    boolean mHasShowWifiCheckDialogToast = false;
    protected PhoneLiveViewHolder mPhoneLiveViewHolder;
    protected boolean isClose = false;
    /**
     * Set only after the more-menu list has been filled, so initApiMore() fills it at most once.
     */
    boolean mHasAddMore = false;


    /**
     * Field initializers run before this body, so both subscribers already exist when they are
     * registered here; release() must be called to unregister them.
     */
    public AbsPhoneLiveHelper(ILiveActivity liveActivity, boolean isAuthor, PhoneLivePresenter presenter, PhoneLiveViewHolder phoneLiveViewHolder) {
        super(liveActivity);
        mPresenter = presenter;
        mActivity = liveActivity.getLiveBaseActivity();
        mIsAuthor = isAuthor;
        mPhoneLiveViewHolder = phoneLiveViewHolder;
        mNetworkSubscriber.register();
        mRankIMSubscriber.register();
    }

    @Override
    public void release() {
        mNetworkSubscriber.unregister();
        mRankIMSubscriber.unregister();
    }


    /**
     * Request code 1001 ends the live: this screen finishes and the end guide opens with the
     * presenter's room id, show id and room cover plus the author flag; other codes are ignored.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1001) {
            mActivity.finish();
            ActivityDispatcher.startAnchorEndGuide(mActivity, mPresenter.getRoomid(), mPresenter.getShowid(), mPresenter.getData().getRoomProfile().getCover(),
                    mIsAuthor, null);

        }
    }

    /**
     * Every network change re-runs the wifi check, using the author flag as the anchor flag, so an
     * anchor who drops to mobile data mid-stream can get the dialog.
     */
    protected NetworkSubscriber mNetworkSubscriber = new NetworkSubscriber() {
        @Override
        public void onEventMainThread(NetworkEvent event) {
            checkAndTryShowUnWifiCheckDialog(mIsAuthor);
        }
    };

    public void checkAndTryShowUnWifiCheckDialog(final boolean isAnchor) {
        checkAndTryShowUnWifiCheckDialog(isAnchor, null);
    }

    /**
     * Three stages run in order. On mobile data a toast may appear once: viewers of a room whose
     * master push mode is 1 always qualify, and others only when GlobalData is active. Then, if
     * the network is up and postRunnable is given, it runs and nothing more happens. Last, an
     * anchor on mobile data who is not active gets the dialog. Example: anchor, mobile data,
     * active false, no runnable gives no toast and no runnable, so the dialog is shown.
     */
    public void checkAndTryShowUnWifiCheckDialog(final boolean isAnchor, Runnable postRunnable) {
        if (PelrovelKit.isNetworkAvailable() && !PelrovelKit.isWifiConnected()) {

            if (!isAnchor && getLiveData() != null && getLiveData().getProfile() != null && getLiveData().getProfile().getMaster_push_mode() == 1) {
                if (!mHasShowWifiCheckDialogToast) {
                    mHasShowWifiCheckDialogToast = true;
                    Toaster.showShortResId(R.string.hani_unwifi_toast);
                }
            } else {
                if (GlobalData.getInstance().getActive()) {
                    if (!mHasShowWifiCheckDialogToast) {
                        mHasShowWifiCheckDialogToast = true;
                        if (isAnchor) {
                            Toaster.showShortResId(R.string.hani_unwifi_toast_2);
                            // This early return happens only on the first call. Later calls find
                            // the flag set and fall through, and the dialog is skipped because
                            // active is already true.
                            return;
                        } else {
                            Toaster.showShortResId(R.string.hani_unwifi_toast_new);
                        }
                    }
                }
            }

        }
        if (PelrovelKit.isNetworkAvailable() && postRunnable != null) {
            postRunnable.run();
            return;
        }

        if (isAnchor && PelrovelKit.isNetworkAvailable() && !PelrovelKit.isWifiConnected() && !GlobalData.getInstance().getActive()) {
            // A dialog already on screen makes this call do nothing.
            if (mUnWifiCheckDialog != null && mUnWifiCheckDialog.isShowing()) {
                return;
            } else {
                mUnWifiCheckDialog = MAlertDialog.createTwoButtonDialog(mActivity,
                        mActivity.getString(R.string.unwifi_notify),
                        mActivity.getString(R.string.unwifi_cancel_btn),
                        mActivity.getString(R.string.unwifi_ok_btn),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // First button: stops the live only when it is publishing, then
                                // records iswifi 0.
                                if (mPresenter.isPublish()) {
                                    mLiveActivity.tryFinish();
                                }
                                Map<String, String> statdata = new HashMap<>();
                                statdata.put("roomid", mPresenter.getRoomid());
                                statdata.put("iswifi", "0");
                                StatManager.getManager().trackEvent("live_23_check_wifi", statdata);
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Marking the session active makes later checks skip this dialog.
                                // Clearing the reference lets a later check build a fresh one.
                                GlobalData.getInstance().setActive(true);
                                if (mUnWifiCheckDialog != null) {
                                    mUnWifiCheckDialog.dismiss();
                                }
                                mUnWifiCheckDialog = null;
                                Map<String, String> statdata = new HashMap<>();
                                statdata.put("roomid", mPresenter.getRoomid());
                                statdata.put("iswifi", "1");
                                StatManager.getManager().trackEvent("live_23_check_wifi", statdata);
                            }
                        });
                // Neither an outside touch nor back can close it, so one of the two buttons must
                // be chosen.
                mUnWifiCheckDialog.setCanceledOnTouchOutside(false);
                mUnWifiCheckDialog.setCancelable(false);
                mUnWifiCheckDialog.show();
            }
        }
    }

    //是否已彻底关闭
    public void setClose(boolean close) {
        isClose = close;
    }

    protected boolean requestPermission(int id, String... permissions) {
        return getPermissionManager().requestPermission(id, permissions);
    }


    PbIMSubscriber<PbRank> mRankIMSubscriber = new PbIMSubscriber<PbRank>() {
        @Override public void onEventMainThread(PbRank pbRank) {
            if (pbRank == null || pbRank.getMsg() == null) {
                return;
            }

            List<SimpleRankItem> itemList = new ArrayList<>();
            if (pbRank.getMsg().getItemsList() != null) {
                for (DownProtos.Set.Rank.Item item : pbRank.getMsg().getItemsList()) {
                    SimpleRankItem rankItem = new SimpleRankItem();
                    rankItem.setAvatar(item.getAvator());
                    rankItem.setMomoid(item.getMomoid());
                    rankItem.setNickname(item.getNick());
                    rankItem.setScore_str(item.getScore());
                    itemList.add(rankItem);
                }
            }
        }
    };


    /**
     * Stops at the first config view whose updateCount returns true. The generic list gets the
     * count only when neither config view handles the id.
     */
    public void menuCountDotStateChange(String menuId, int count) {

        if (mConfigMenuViewA != null && mConfigMenuViewA.updateCount(menuId, count)) {
            return;
        }

        if (mConfigMenuViewB != null && mConfigMenuViewB.updateCount(menuId, count)) {
            return;
        }

        if (mGenericMenuNew != null) {
            mGenericMenuNew.updateMenuCount(menuId, count);
        }

    }


    /**
     * Same A, B, then list fallback as the count update, applied to the dot flag.
     */
    public void menuDotStateChange(String menuId, boolean show) {
        if (mConfigMenuViewA != null && mConfigMenuViewA.updateDot(menuId, show)) {
            return;
        }

        if (mConfigMenuViewB != null && mConfigMenuViewB.updateDot(menuId, show)) {
            return;
        }

        if (mGenericMenuNew != null) {
            mGenericMenuNew.updateMenuDot(menuId, show);
        }

    }


    /**
     * Only the config views can animate an icon; an id in neither is left as it is, with no list
     * fallback.
     */
    public void menuIconStateChange(String menuId, int status) {


        if (mConfigMenuViewA != null && mConfigMenuViewA.updateAnimation(menuId, status)) {
            return;
        }

        if (mConfigMenuViewB != null && mConfigMenuViewB.updateAnimation(menuId, status)) {
            return;
        }


    }


    /**
     * Unlike the update methods, this refreshes every container that exists, not only the first
     * match.
     */
    public void menuNotify() {

        if (mConfigMenuViewA != null) {
            mConfigMenuViewA.refresh();
        }

        if (mConfigMenuViewB != null) {
            mConfigMenuViewB.refresh();
        }

        if (mGenericMenuNew != null) {
            mGenericMenuNew.notifyMenus();
        }

    }

    @Override
    public void updateMenu(boolean isRefresh) {


    }

    /**
     * Plain video mode is off here, and every optional feature flag below returns false unless a
     * subclass overrides it.
     */
    @Override
    public boolean isVideoMode() {
        return false;
    }


    /**
     * Same priority as the updates: a menu visible in A reports CONFIGA even if B or the list also
     * holds it. NONE is returned when no created container has the id.
     */
    @Override
    public LiveMenuDef.ShowPosition getMenuPosition(String menuId) {

        if (mConfigMenuViewA != null && mConfigMenuViewA.isMenuVisible(menuId)) {
            return LiveMenuDef.ShowPosition.CONFIGA;
        }
        if (mConfigMenuViewB != null && mConfigMenuViewB.isMenuVisible(menuId)) {
            return LiveMenuDef.ShowPosition.CONFIGB;
        }
        if (mGenericMenuNew != null && mGenericMenuNew.hasMenu(menuId)) {
            return LiveMenuDef.ShowPosition.MENULIST;
        }

        return LiveMenuDef.ShowPosition.NONE;
    }


    /**
     * A null or empty more_menus leaves the flag false, so a later call made after the settings
     * change can still fill the menu.
     */
    public void initApiMore() {
        if (mGenericMenuNew == null || getLiveData() == null || getLiveData().getSettings() == null || mHasAddMore) {
            return;
        }

        if (getLiveData().getSettings().getMore_menus() != null && getLiveData().getSettings().getMore_menus().size() > 0) {

            mGenericMenuNew.setMenus(getLiveData().getSettings().getMore_menus());
            mHasAddMore = true;
        }
    }

    public boolean isInState() {
        return false;
    }

    //开发选项
    @Override
    public void developMenuClick() {
        // A new dialog is built on each click, tagged with the presenter's current selected star
        // id and room id.
        PelrovelDevDialog.PelrovelDevDialogBuilder builder = new PelrovelDevDialog.PelrovelDevDialogBuilder(mActivity);
        builder.setTag(mPresenter.getSelectedStarId());
        builder.setRoomId(mPresenter.getRoomid());
        builder.build().show();
    }


    @Override
    public boolean isShowFull() {
        return false;
    }

    @Override
    public boolean isShowMinimize() {
        return false;
    }

    @Override
    public boolean isShowLinkMenu() {
        return false;
    }


    @Override
    public boolean isShowPK() {
        return false;
    }

    @Override
    public boolean isShowScreenRecoder() {
        return false;
    }

    @Override
    public boolean isShowSticker() {
        return false;
    }

    @Override
    public boolean isShowAccompany() {
        return false;
    }


    @Override
    public boolean isShowCommerce() {
        return false;
    }

    @Override
    public boolean isShowHorizontal() {
        return false;
    }


    @Override
    public boolean isShowHelper() {
        return false;
    }
    @Override
    public boolean isShowJoinWolfGame() {
        return false;
    }

    @Override
    public boolean isShowDefinition() {
        return false;
    }

    @Override
    public boolean isShowClarity() {
        return false;
    }

    /**
     * Handlers without a body are no-op defaults, so menu clicks that reach them have no effect at
     * this level.
     */
    @Override
    public void settingPanelClick() {

    }


    public void closeLinkPanel() {

    }

    @Override
    public void shareClick() {

    }

    @Override
    public void decorateClick() {

    }

    @Override
    public void gotoClick(String goto_str) {
        // One of the few handlers with a default action: the raw goto string goes to GotoHelper
        // with the activity from the base controller.
        GotoHelper.gotoPage(goto_str, getActivty());
    }

    @Override
    public void fansClubClick(String url) {

    }

    @Override
    public void announcementClick() {

    }

    public void restartPublish(boolean forceReset) {

    }

    @Override
    public void linkingClick() {

    }


    @Override
    public void joinWolfGameClick() {

    }

    public void onScreenClick() {

    }

    @Override
    public void voiceToolClick() {

    }

    @Override
    public void voiceBackGroundToolClick() {

    }


    @Override
    public void reversCameraClick() {

    }

    @Override
    public void minimizeClick() {

    }

    @Override
    public void fullClick() {

    }

    @Override
    public void definitionClick() {

    }

    @Override
    public void clarityClick() {

    }


    @Override
    public void horizontalClick() {

    }

    @Override
    public void triviaShareClick() {

    }

    @Override
    public void helperClick() {

    }

    @Override
    public void pKClick() {

    }

    @Override
    public void screenRecoderClick() {

    }

    @Override
    public void stickerClick() {

    }

    /**
     * Lifecycle hooks for entering the live and being banned; both do nothing here.
     */
    public void onEnterLive() {

    }

    public void onBan() {

    }
}
