/*
 * Shows one tip popup at a time above a bottom-bar button of the live room, picking the first
 * configured tip in the room settings whose preference key is not yet set. StateHelperListener
 * supplies the anchor views and readiness checks, and the presenter created in the constructor
 * feeds in pushed tips and dispatched events. When a tip cannot be anchored, or a matching
 * ShowNextTipsEvent arrives while it shows, its key is written so showTips moves on to the next
 * one. Page changes from the gesture helper hide tips in full-screen and allow them again
 * elsewhere.
 */
package com.talvetra.pelrovel.gui.activities.live.bottomtips;

import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.talvetra.pelrovel.api.beans.RoomSettings;
import com.talvetra.pelrovel.foundation.PelrovelLog.PelrovelLog;
import com.talvetra.pelrovel.gui.activities.live.base.AbsLiveController;
import com.talvetra.pelrovel.gui.activities.live.base.ILiveActivity;
import com.talvetra.pelrovel.gui.activities.live.bottommenu.LiveMenuDef;
import com.talvetra.pelrovel.gui.activities.live.gesture.SideslipHelper;
import com.talvetra.pelrovel.gui.activities.live.gesture.interfaces.IGestureable;
import com.talvetra.pelrovel.gui.activities.live.gesture.interfaces.SimpleGestureableListener;
import com.talvetra.pelrovel.gui.common.view.popupwindow.TipsPopupWindow;
import com.talvetra.pelrovel.preference.PrivatePreference;
import com.talvetra.pelrovel.statistic.StatManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BottomTipController extends AbsLiveController implements IBottomTipView {

    /**
     * One popup field serves every tip, and each show call replaces it with a new instance. A
     * non-null value also means a tip was created before, which gates re-showing in onPageChanged
     * and showTipsFromEvent.
     */
    private TipsPopupWindow mTipsPopupWindow;
    /**
     * Kept only so release can cancel a pending delayShowTips callback.
     */
    private Handler mTipsHandler;
    /**
     * False while the page is full-screen or after a hide event; only showTipOnDefaultMenu checks
     * it before anchoring.
     */
    private boolean isNeedShowTips = true;
    private BottomTipPresenter mPresenter;
    private IGestureable mGestureable;
    /**
     * Set only by showTips, to the tip it last tried to anchor; showNextTipsFromEvent matches
     * events against it and builds its preference key from it.
     */
    private RoomSettings.DataEntity.Tips mTipsData;

    public BottomTipController(ILiveActivity liveActivity) {
        super(liveActivity);
        // Attaching registers the presenter's subscribers, which stay active until release
        // detaches them.
        mPresenter = new BottomTipPresenter();
        mPresenter.attachView(this);
    }

    @Override
    public void release() {
        // Unregisters the presenter's subscribers, cancels a pending delayed show, closes the
        // popup and stops page-change callbacks; the handler and gesture checks cover
        // delayShowTips or postInit never having run.
        super.release();
        mPresenter.detachView(false);
        if (mTipsHandler != null) {
            mTipsHandler.removeCallbacksAndMessages(null);
        }
        if (mTipsPopupWindow != null) {
            mTipsPopupWindow.dismiss();
        }
        if (mGestureable != null) {
            mGestureable.unregisterListener(mSimpleGestureableListener);
        }
    }

    @Override
    public void onInitSettings() {
        super.onInitSettings();
        showTips();
    }

    public void delayShowTips() {
        // Uses the life holder's handler and keeps the reference so release can remove the
        // callback; showTips runs after 1000 ms.
        mTipsHandler = getLifeHolder().getHandler();
        mTipsHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showTips();
            }
        }, 1000);
    }

    private StateHelperListener mStateHelperListener;

    /**
     * Supplies readiness checks and the anchor views, and any view getter may return null; each
     * show path checks the chosen view for null before anchoring.
     */
    public interface StateHelperListener {
        boolean isViewHolderSuit();

        boolean isEnterHelperEnter();

        boolean isAbsPhoneLiveHelperEmpty();

        View getMoreRoot();

        View getMenuGift();

        View getMenuQuit();

        View getMenuStar();

        View getConfigMenuViewA();

        View getConfigMenuViewB();

        View getBtnChat();

        View getBtnRecoder();

        LiveMenuDef.ShowPosition getMenuPosition(String menuID);
    }

    public void setStateHelperListener(StateHelperListener stateHelperListener) {
        mStateHelperListener = stateHelperListener;
    }

    /**
     * Registers for page changes, and release unregisters this same listener instance.
     */
    public void postInit(IGestureable gestureable) {
        mGestureable = gestureable;
        if (mGestureable != null) {
            mGestureable.registerListener(mSimpleGestureableListener);
        }
    }

    private SimpleGestureableListener mSimpleGestureableListener = new SimpleGestureableListener() {
        @Override
        public void onPageChanged(SideslipHelper.Page newPage) {
            super.onPageChanged(newPage);
            // Full-screen hides the tip and blocks default-menu tips. Any other page re-enables
            // them, but showTips is retried only if a popup was created earlier.
            if (newPage == SideslipHelper.Page.FullScreen) {
                isNeedShowTips = false;
                if (mTipsPopupWindow != null) {
                    mTipsPopupWindow.dismiss();
                }
            } else {
                isNeedShowTips = true;
                if (mTipsPopupWindow != null) {
                    showTips();
                }
            }
        }
    };

    private void showTips() {
        // Only one tip at a time: a visible popup ends the call.
        if (mTipsPopupWindow != null && mTipsPopupWindow.isShowing()) {
            return;
        }
        final RoomSettings.DataEntity.Tips tips = getTipsData();
        if (tips == null) {
            return;
        }
        if (mStateHelperListener == null || !mStateHelperListener.isEnterHelperEnter() || !mStateHelperListener.isViewHolderSuit()) {
            return;
        }
        // Tips that name a menu id go to showTipOnMenu; the rest are anchored by their numeric
        // type.
        if (!TextUtils.isEmpty(tips.getMenuID())) {
            Map<String, String> map = new HashMap<>();
            map.put("id", tips.getTipsid());
            mTipsData = tips;
            // The show event is tracked before the anchor attempt, so it is logged whether or not
            // the popup appears.
            StatManager.getManager().trackEvent("honey_3_3_bottom_tips_show", map);
            // Any false result marks the tip seen and recurses, including one caused by a
            // conflicting popup or landscape. Because getTipsData skips set keys, each step
            // advances, e.g. tips A (no anchor) then B: A's key is written and the recursion picks
            // B.
            if (!showTipOnMenu(tips.getMenuID(), tips.getText(), true, -1, true)) {
                // The key has the form tips_type_<type>_id_<tipsid>_menuid<menuId>, as getTipsData
                // reads it, so this write excludes the tip from later lookups.
                PrivatePreference.putBoolean("tips_type_" + mTipsData.getType() + "_id_" + mTipsData.getTipsid() + "_menuid" + tips.getMenuID(), true);
                showTips();
            }
        } else {
            Map<String, String> map = new HashMap<>();
            map.put("id", tips.getTipsid());
            mTipsData = tips;
            StatManager.getManager().trackEvent("honey_3_3_bottom_tips_show", map);
            if (!showTipOnDefaultMenu(tips.getType(), tips.getText(), true, -1)) {
                // An empty menu id gives a key ending in _menuid, matching the empty postfix
                // getTipsData uses.
                PrivatePreference.putBoolean("tips_type_" + mTipsData.getType() + "_id_" + mTipsData.getTipsid() + "_menuid", true);
                showTips();
            }
        }

    }

    /**
     * Returns the first tip in settings order whose key is unset. Returns null when live data,
     * settings or the list is missing, or every tip is seen.
     */
    private RoomSettings.DataEntity.Tips getTipsData() {
        if (getLiveData() == null || getLiveData().getSettings() == null) {
            return null;
        }
        List<RoomSettings.DataEntity.Tips> mTipsDataList = getLiveData().getSettings().getTips();
        if (mTipsDataList != null && mTipsDataList.size() > 0) {
            for (int i = 0; i < mTipsDataList.size(); i++) {
                RoomSettings.DataEntity.Tips tipsTmp = mTipsDataList.get(i);
                String postFix = "";
                if (!TextUtils.isEmpty(tipsTmp.getMenuID())) {
                    postFix = tipsTmp.getMenuID();
                }
                if (!PrivatePreference.getBoolean("tips_type_" + tipsTmp.getType() + "_id_" + tipsTmp.getTipsid() + "_menuid" + postFix, false)) {
                    return tipsTmp;
                }
            }
        }
        return null;
    }

    @Override
    public boolean showTipOnMenu(String menuId, String tip, boolean showTipOnMore, int delayTime, boolean showFlag) {
        if (BottomTipConflictUtil.isConflict() || isLand() || mStateHelperListener == null || mStateHelperListener.isAbsPhoneLiveHelperEmpty()) {
            return false;
        }
        if (mStateHelperListener == null || !mStateHelperListener.isEnterHelperEnter()) {
            return false;
        }
        PelrovelLog.debug("spr_ypt", "BottomTipController showTipOnMenu");
        // showFlag lets the new tip replace a visible one; without it the visible tip stays and
        // the call fails.
        if (mTipsPopupWindow != null && mTipsPopupWindow.isShowing()) {
            if (showFlag) {
                mTipsPopupWindow.dismiss();
            } else {
                return false;
            }
        }
        if (TextUtils.isEmpty(tip)) {
            return false;
        }
        // The listener dispatches a ShowNextTipsEvent carrying the menu id, so that event's int
        // type stays 0.
        mTipsPopupWindow = new TipsPopupWindow(getActivty());
        mTipsPopupWindow.setTipsListener(new TipsPopupWindow.TipsListener() {
            @Override
            public void dismiss() {
                BottomMenuType.showNextTips(menuId);
            }
        });
        // The position from getMenuPosition picks the anchor: CONFIGA and CONFIGB use the config
        // menu views, and MENULIST uses the more button only when showTipOnMore is true.
        if (mStateHelperListener.isViewHolderSuit()) {
            if (mStateHelperListener.getConfigMenuViewA() != null && mStateHelperListener.getMenuPosition(menuId) == LiveMenuDef.ShowPosition.CONFIGA) {
                mTipsPopupWindow.showAboveFor(mStateHelperListener.getConfigMenuViewA(), tip, delayTime);
                return true;
            } else if (mStateHelperListener.getConfigMenuViewB() != null && mStateHelperListener.getMenuPosition(menuId) == LiveMenuDef.ShowPosition.CONFIGB) {
                // The CONFIGB show is queued on the view, so true is returned before it runs, and
                // it reads the view and popup fields at run time.
                mStateHelperListener.getConfigMenuViewB().post(new Runnable() {
                    @Override
                    public void run() {
                        mTipsPopupWindow.showAboveFor(mStateHelperListener.getConfigMenuViewB(), tip, delayTime);
                    }
                });
                return true;
            } else if (showTipOnMore && mStateHelperListener.getMoreRoot() != null && mStateHelperListener.getMenuPosition(menuId) == LiveMenuDef.ShowPosition.MENULIST) {
                mTipsPopupWindow.showAboveFor(mStateHelperListener.getMoreRoot(), tip, delayTime);
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    @Override
    public boolean showTipOnDefaultMenu(int menuType, String tip, boolean showTipOnMore, int delayTime) {

        if (BottomTipConflictUtil.isConflict() || isLand() || mStateHelperListener == null || mStateHelperListener.isAbsPhoneLiveHelperEmpty()) {
            return false;
        }
        if (mStateHelperListener == null || !mStateHelperListener.isEnterHelperEnter() || !mStateHelperListener.isViewHolderSuit()) {
            return false;
        }
        PelrovelLog.debug("spr_ypt", "BottomTipController showTipOnDefaultMenu");
        if (mTipsPopupWindow != null && mTipsPopupWindow.isShowing()) {
            if (showTipOnMore) {
                mTipsPopupWindow.dismiss();
            } else {
                return false;
            }
        }
        if (TextUtils.isEmpty(tip)) {
            return false;
        }
        mTipsPopupWindow = new TipsPopupWindow(getActivty());
        // This listener dispatches the int type, so the event's menuID stays null.
        mTipsPopupWindow.setTipsListener(new TipsPopupWindow.TipsListener() {
            @Override
            public void dismiss() {
                BottomMenuType.showNextTips(menuType);
            }
        });
        View mRootView = null;
        // A type with no case, such as 5, leaves mRootView null and the method returns false.
        switch (menuType) {
            case BottomMenuType.CLOSE:
                mRootView = mStateHelperListener.getMenuQuit();
                break;
            case BottomMenuType.GIFT:
                mRootView = mStateHelperListener.getMenuGift();
                break;
            case BottomMenuType.MORE:
                mRootView = mStateHelperListener.getMoreRoot();
                break;
            case BottomMenuType.QUICK_GIFT:
                mRootView = mStateHelperListener.getMenuStar();
                break;
            case BottomMenuType.CONTRIBUTE:
                mRootView = mStateHelperListener.getBtnRecoder();
                break;
            case BottomMenuType.RECORDER:
                mRootView = mStateHelperListener.getBtnRecoder();
                break;
            case BottomMenuType.SEND_MSG:
                mRootView = mStateHelperListener.getBtnChat();
                break;
            default:
                break;
        }
        if (mRootView != null && isNeedShowTips) {
            mTipsPopupWindow.showAboveFor(mRootView, tip, delayTime);
            return true;
        }
        return false;
    }


    @Override
    public void showNextTipsFromEvent(BottomMenuType.ShowNextTipsEvent event) {
        // Proceeds only if a popup shows, a tip is tracked, and the event matches it by equal type
        // or by non-empty menu ids equal ignoring case. E.g. for a tracked type 3 with no menu id,
        // an event of type 3 matches, but a menuID event with type 0 does not.
        if (mTipsPopupWindow == null || mTipsPopupWindow.isShowing() == false || mTipsData == null || (mTipsData.getType() != event.mType && !(!TextUtils.isEmpty(mTipsData.getMenuID()) && !TextUtils.isEmpty(event.menuID) && event.menuID.equalsIgnoreCase(mTipsData.getMenuID())))) {
            return;
        }
        mTipsPopupWindow.dismiss();
        Map<String, String> map = new HashMap<>();
        map.put("id", mTipsData.getTipsid());
        // Counts as a click, then marks the tip seen and moves to the next unseen tip.
        StatManager.getManager().trackEvent("honey_3_3_bottom_tips_click", map);
        String postFix = "";
        if (!TextUtils.isEmpty(mTipsData.getMenuID())) {
            postFix = mTipsData.getMenuID();
        }
        PrivatePreference.putBoolean("tips_type_" + mTipsData.getType() + "_id_" + mTipsData.getTipsid() + "_menuid" + postFix, true);
        showTips();
    }

    @Override
    public void showTipsFromEvent(BottomMenuType.ShowTipsEvent event) {
        // Ignored until a popup has been created once; after that, the flag is stored, and true
        // retries showTips while false closes the popup.
        if (mTipsPopupWindow != null) {
            isNeedShowTips = event.mIsShow;
            if (event.mIsShow) {
                showTips();
            } else {
                mTipsPopupWindow.dismiss();
            }
        }
    }


}
