/*
 * Base controller for a phone audio live room. It warns about mobile data when the network
 * changes, routes menu counts, dots and lookups across two config menus and a "more" list, and
 * supplies default menu callbacks for subclasses to override. The constructor registers a network
 * subscriber and a rank subscriber, and release unregisters both, so each helper has to be
 * released when it is done. Menu updates try configMenuA, then configMenuB, then moreMenu, and
 * stop at the first config menu that reports it took the menu. Most click handlers here do
 * nothing, and most visibility flags return false.
 */
package com.talvetra.pelrovel.gui.activities.radiolive;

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
import com.talvetra.pelrovel.gui.activities.radiolive.plive.RadioLiveViewHolder;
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
import java.util.Map;

public class AbsPhoneLiveHelper extends AbsLiveController implements MenuClickCallback, MenuStateCallback {
    protected RadioLivePresenter presenter;
    /**
     * 是否允许进行界面和交互操作
     */
    protected boolean enabled = false;
    /**
     * Dialog that asks the host to confirm streaming on mobile data; a new one is built only when
     * none is showing.
     */
    MAlertDialog unwifiDialog;
    /**
     * 更多菜单
     */
    GenericMenuNew moreMenu;
    ConfigMenuView configMenuA;
    ConfigMenuView configMenuB;
    /**
     * Set once the more menu has received a non-empty list from the room settings, so
     * loadMoreMenus fills it only once.
     */
    boolean moreMenusLoaded = false;
    protected boolean isHost = false;


    protected RadioLiveViewHolder viewHolder;
    protected BaseActivity baseActivity;
    /**
     * Guards the mobile-data toasts. Nothing in this class resets it, so each helper shows such a
     * toast at most once.
     */
    boolean unwifiToastShown = false;


    /**
     * Field initializers run after super(liveActivity) and before the rest of this body, so both
     * subscribers already exist when they are registered here.
     */
    public AbsPhoneLiveHelper(ILiveActivity liveActivity, boolean pIsHost, RadioLivePresenter presenter,
                              RadioLiveViewHolder viewHolder) {
        super(liveActivity);
        this.presenter = presenter;
        baseActivity = liveActivity.getLiveBaseActivity();
        isHost = pIsHost;
        this.viewHolder = viewHolder;
        networkSubscriber.register();
        rankSubscriber.register();
    }

    /**
     * Undoes the two registrations made in the constructor.
     */
    @Override
    public void release() {
        networkSubscriber.unregister();
        rankSubscriber.unregister();
    }


    /**
     * Only request code 1001 is handled. The activity is finished, then the end guide is started
     * with the room id, show id, room cover and host flag. The live data and its room profile must
     * be present here.
     */
    protected void onRequestResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == 1001) {
            baseActivity.finish();
            ActivityDispatcher.startAnchorEndGuide(baseActivity, presenter.getRoomId(), presenter.getShowId(),
                    presenter.getLiveData2().getRoomProfile().getCover(), isHost, null);
        }
    }

    /**
     * Passes no follow-up action, so for a host the confirmation dialog can still be reached.
     */
    public void checkWifi(boolean containHost) {
        checkNetworkState(containHost, null);
    }

    /**
     * Each network event reruns the mobile-data check on the main thread with this helper's host
     * flag.
     */
    protected NetworkSubscriber networkSubscriber = new NetworkSubscriber() {
        @Override
        public void onEventMainThread(NetworkEvent networkEvent) {
            checkWifi(isHost);
        }
    };

    /**
     * 移动网络下弹出提示，必要时弹出确认对话框
     */
    public void checkNetworkState(boolean containHost, Runnable run) {

        // Toasts apply only when a network exists and it is not Wi-Fi. A host gets a toast only
        // once mobile use was accepted (GlobalData active). So does a room with no profile, or
        // with master push mode other than 1. A viewer in a push-mode-1 room gets the toast
        // without that condition.
        if (PelrovelKit.isNetworkAvailable() && !PelrovelKit.isWifi() /*wifi切到4g先弹toast*/) {
            if (containHost || getLiveData() == null || getLiveData().getProfile() == null ||
                    getLiveData().getProfile().getMaster_push_mode() != 1) {
                if (GlobalData.getInstance().getActive()) {
                    if (!unwifiToastShown) {
                        unwifiToastShown = true;
                        // The host toast returns at once, so on that first call the run action and
                        // the dialog are both skipped.
                        if (containHost) {
                            Toaster.show(R.string.hani_unwifi_toast_2);
                            return;
                        } else {
                            Toaster.show(R.string.hani_unwifi_toast);
                        }
                    }
                }
            } else {
                if (!unwifiToastShown) {
                    unwifiToastShown = true;
                    Toaster.show(R.string.hani_unwifi_toast);
                }
            }
        }

        // A given action runs whenever a network exists and ends the check, so the dialog below is
        // reached only when run is null.
        if (PelrovelKit.isNetworkAvailable() && run != null) {
            run.run();
            return;
        }
        // The dialog is for a host on mobile data who has not yet accepted it. It needs active to
        // be false, and the host toast above needs it true, so a host never gets both on one call.
        if (containHost && PelrovelKit.isNetworkAvailable()
                && !PelrovelKit.isWifi()
                && !GlobalData.getInstance().getActive()) {
            if (null == unwifiDialog || !unwifiDialog.isShowing()) {
                unwifiDialog = MAlertDialog.createTwoButtonDialog(baseActivity,
                        baseActivity.getString(R.string.unwifi_notify), baseActivity.getString(R.string.unwifi_cancel_btn), baseActivity.getString(R.string.unwifi_ok_btn),
                        new DialogInterface.OnClickListener() {
                            // Cancel-text button: in a radio room the activity is asked to finish.
                            // Either way the choice is tracked with iswifi 0.
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (presenter.isRadioRoom()) {
                                    mLiveActivity.tryFinish();
                                }

                                Map<String, String> params = new HashMap<>();
                                params.put("roomid", presenter.getRoomId());
                                params.put("iswifi", "0");

                                StatManager.getManager().trackEvent("live_23_check_wifi", params);
                            }
                        },
                        new DialogInterface.OnClickListener() {
                            // Confirm-text button: marks mobile use as accepted in GlobalData, so
                            // later checks show toasts instead of this dialog. It then dismisses
                            // and clears the dialog and tracks iswifi 1.
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                GlobalData.getInstance().setActive(true);
                                if (unwifiDialog != null) {
                                    unwifiDialog.dismiss();
                                }
                                unwifiDialog = null;

                                Map<String, String> params = new HashMap<>();
                                params.put("roomid", presenter.getRoomId());
                                params.put("iswifi", "1");
                                StatManager.getManager().trackEvent("live_23_check_wifi", params);
                            }
                        }
                );
                // Neither back nor an outside touch can close it, so one of the two buttons must
                // be chosen.
                unwifiDialog.setCanceledOnTouchOutside(false);
                unwifiDialog.setCancelable(false);
                unwifiDialog.show();
            }
        }
    }


    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void resetState() {

    }

    public void onPrepare() {
    }


    public void onDetach() {

    }


    public void onHide() {

    }

    public void onVisibilityChanged(boolean isShow) {

    }

    public void onLiveStart() {
    }

    public void onLiveStop() {
    }

    public void setPublishViewShown(boolean show) {
    }

    protected boolean checkPermission(int requestCode, String... permissions) {
        return getPermissionManager().checkPermission(requestCode, permissions);
    }

    public boolean isShowMenu() {
        return false;
    }


    /**
     * Config menu A is asked first, then B. A true result from updateCount ends the search, and
     * only a menu that neither claims is passed to the more menu. Menus that do not exist are
     * skipped.
     */
    public void updateMenuState(String menuId, int state) {
        if (configMenuA != null) {
            if (configMenuA.updateCount(menuId, state)) {
                return;
            }
        }


        if (configMenuB != null) {
            if (configMenuB.updateCount(menuId, state)) {
                return;
            }
        }

        if (moreMenu != null) {
            moreMenu.updateMenuCount(menuId, state);
        }
    }

    /**
     * Same order and stop rule as updateMenuState, applied to the dot flag.
     */
    public void updateMenuToggle(String menuId, boolean state) {

        if (configMenuA != null) {
            if (configMenuA.updateDot(menuId, state)) {
                return;
            }
        }
        if (configMenuB != null) {
            if (configMenuB.updateDot(menuId, state)) {
                return;
            }
        }

        if (moreMenu != null) {
            moreMenu.updateMenuDot(menuId, state);
        }
    }

    /**
     * Refreshes every menu that exists; unlike the updates, none is skipped once another has
     * answered.
     */
    public void refreshMenus() {
        if (configMenuA != null) {
            configMenuA.refresh();
        }
        if (configMenuB != null) {
            configMenuB.refresh();
        }
        if (moreMenu != null) {
            moreMenu.notifyMenus();
        }
    }

    /**
     * A null event or message is ignored. Otherwise each rank item is copied into a
     * SimpleRankItem, taking the avatar, momoid, nickname and score field by field.
     */
    PbIMSubscriber<PbRank> rankSubscriber = new PbIMSubscriber<PbRank>() {
        @Override
        public void onEventMainThread(PbRank pbRank) {
            if (pbRank == null || pbRank.getMsg() == null) {
                return;
            }
            ArrayList<SimpleRankItem> ranks = new ArrayList<>();
            if (pbRank.getMsg().getItemsList() != null) {
                for (DownProtos.Set.Rank.Item item : pbRank.getMsg().getItemsList()) {
                    SimpleRankItem rankItem = new SimpleRankItem();
                    rankItem.setAvatar(item.getAvator());
                    rankItem.setMomoid(item.getMomoid());
                    rankItem.setNickname(item.getNick());
                    rankItem.setScore_str(item.getScore());
                    ranks.add(rankItem);
                }
            }
        }
    };

    /**
     * Reports where a menu shows, using the same A, B, more order. A menu present in several
     * places reports the first one found. NONE comes back when no menu holds the id or no menus
     * exist.
     */
    @Override
    public LiveMenuDef.ShowPosition getMenuPosition(String menuId) {
        if (configMenuA != null) {
            if (configMenuA.isMenuVisible(menuId)) {
                return LiveMenuDef.ShowPosition.CONFIGA;
            }
        }
        if (configMenuB != null) {
            if (configMenuB.isMenuVisible(menuId)) {
                return LiveMenuDef.ShowPosition.CONFIGB;
            }
        }
        if (moreMenu != null) {
            if (moreMenu.hasMenu(menuId)) {
                return LiveMenuDef.ShowPosition.MENULIST;
            }
        }
        return LiveMenuDef.ShowPosition.NONE;
    }

    /**
     * Returns early until the more menu and the room settings exist. A null or empty list leaves
     * moreMenusLoaded false, so a later call can still fill it.
     */
    public void loadMoreMenus() {
        if (moreMenu == null || getLiveData() == null || getLiveData().getSettings() == null) {
            return;
        }

        if (!moreMenusLoaded) {
            if (getLiveData().getSettings().getMore_menus() != null && getLiveData().getSettings().getMore_menus().size() > 0) {
                moreMenu.setMenus(getLiveData().getSettings().getMore_menus());
                moreMenusLoaded = true;
            }
        }
    }

    @Override
    public void joinWolfGameClick() {

    }

    @Override
    public void screenRecoderClick() {

    }

    @Override
    public void stickerClick() {

    }

    @Override
    public void clarityClick() {

    }

    @Override
    public void minimizeClick() {

    }

    @Override
    public void voiceBackGroundToolClick() {

    }

    @Override
    public void announcementClick() {

    }

    @Override
    public void triviaShareClick() {

    }

    /**
     * Opens the scheme through GotoHelper from the current activity.
     */
    @Override
    public void gotoClick(String scheme) {
        GotoHelper.gotoPage(scheme, getActivty());
    }

    @Override
    public void updateMenu(boolean addMenu) {

    }

    @Override
    public void linkingClick() {

    }

    @Override
    public void decorateClick() {

    }

    @Override
    public void reversCameraClick() {

    }

    @Override
    public void definitionClick() {

    }


    @Override
    public void helperClick() {

    }

    @Override
    public void voiceToolClick() {

    }

    @Override
    public void fullClick() {

    }

    @Override
    public void fansClubClick(String followType) {

    }

    @Override
    public void horizontalClick() {

    }

    @Override
    public void pKClick() {

    }

    @Override
    public void shareClick() {

    }

    /**
     * Opens the dev dialog tagged with the presenter's current star id and room id.
     */
    @Override
    public void developMenuClick() {
        PelrovelDevDialog.PelrovelDevDialogBuilder builder = new PelrovelDevDialog.PelrovelDevDialogBuilder(baseActivity);

        builder.setTag(presenter.getCurrentStarId());
        builder.setRoomId(presenter.getRoomId());
        builder.build().show();
    }

    @Override
    public boolean isShowFull() {
        return false;
    }

    @Override
    public boolean isShowAccompany() {
        return false;
    }

    @Override
    public boolean isShowHorizontal() {
        return false;
    }


    @Override
    public boolean isShowCommerce() {
        return false;
    }

    @Override
    public boolean isVideoMode() {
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


    @Override
    public boolean isShowHelper() {
        return false;
    }


    /**
     * The only visibility flag in this class that defaults to true.
     */
    @Override
    public boolean isShowScreenRecoder() {
        return true;
    }


    @Override
    public boolean isShowJoinWolfGame() {
        return false;
    }


    @Override
    public boolean isShowMinimize() {
        return false;
    }


    @Override
    public boolean isShowSticker() {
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

}
