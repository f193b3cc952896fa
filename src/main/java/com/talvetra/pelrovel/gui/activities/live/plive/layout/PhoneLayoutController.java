/*
 * Places and sizes the overlay views of a phone live room (media area, chat list, entry banner,
 * gift tray, announcement, watermark, star bar, topic and top-left blocks) for the current layout
 * mode, chosen from the activity's live mode and its orientation. Live-mode changes, orientation
 * callbacks and postInit all end in switchModeByLiveMode or updateLayoutByMode, which fans out to
 * one update method per view group and then notifies registered mode listeners. Before postInit
 * only the media area, fullscreen flag and bottom bar are set and the mode is not recorded, so
 * postInit replays the switch once the rest of the screen exists. The controller also shifts the
 * gift tray when a bottom window pops, fades the landscape toolbar around the gift menu and fades
 * content while a small window is dragged.
 */
package com.talvetra.pelrovel.gui.activities.live.plive.layout;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import com.talvetra.pelrovel.AppManager;
import com.talvetra.pelrovel.config.IndexConfigs;
import com.talvetra.pelrovel.connect.pkarena.common.PkArenaSei;
import com.talvetra.pelrovel.foundation.eventcenter.event.HongbaoEvent;
import com.talvetra.pelrovel.foundation.eventcenter.eventdispatcher.NotifyDispatcher;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.foundation.util.ObserverListenHelper;
import com.talvetra.pelrovel.foundation.util.VersionUtils;
import com.talvetra.pelrovel.gui.activities.live.base.ILiveActivity;
import com.talvetra.pelrovel.gui.activities.live.bottomtips.BottomMenuType;
import com.talvetra.pelrovel.gui.activities.live.gifttray.view.GiftTrayViewMix;
import com.talvetra.pelrovel.gui.activities.live.interfaces.IWindowPopListener;
import com.talvetra.pelrovel.gui.activities.live.layout.AbsLayoutController;
import com.talvetra.pelrovel.gui.activities.live.liveback.LiveBackManager;
import com.talvetra.pelrovel.gui.activities.live.plive.PhoneLiveViewHolder;
import com.talvetra.pelrovel.gui.common.view.dialog.LiveLandGuideDialog;
import com.talvetra.pelrovel.preference.CommonPreference;
import com.talvetra.pelrovel.radioconnect.AudioSei;
import com.talvetra.pelrovel.sdk.R;
import com.talvetra.pelrovel.statistic.StatManager;

import java.util.HashMap;

public class PhoneLayoutController extends AbsLayoutController implements IWindowPopListener {

    /**
     * Vertical offset of the media area in the portrait letterbox modes: the star bar height from
     * resources plus the status bar height on KitKat and above, where the content draws under the
     * status bar. Computed once when the class loads.
     */
    public static final int PORT_LAND_MEDIA_LAYOUT_POS_Y = AppManager.getInstance().getApplication().getResources().getDimensionPixelSize(R.dimen.obs_live_star_view_height) + (VersionUtils.isKitKatOrAbove() ? PelrovelKit.getStatusBarHeight() : 0);

    /**
     * Uses the shorter screen side as the width, so the value does not depend on the orientation
     * at class load; for a 1080 by 1920 screen, 1080 / 4 * 3 = 810 px.
     */
    public static final int PORT_LAND_MEDIA_HEIGHT_4_3 = (int) (Math.min(PelrovelKit.getScreenWidth(), PelrovelKit.getScreenHeight()) / 4f * 3);
    /**
     * Same base as the 4:3 height; for a 1080 by 1920 screen, 1080 / 16 * 9 = 607.5, truncated to
     * 607 px.
     */
    public static final int PORT_LAND_MEDIA_HEIGHT_16_9 = (int) (Math.min(PelrovelKit.getScreenWidth(), PelrovelKit.getScreenHeight()) / 16f * 9);
    /**
     * Height used by the Land_16_9 mode and by every offset derived from it in chat and gift tray
     * placement.
     */
    public static final int PORT_LAND_MEDIA_HEIGHT = PORT_LAND_MEDIA_HEIGHT_16_9;

    PhoneLayoutControllerCallback phoneLayoutControllerCallback;
    PhoneLiveViewHolder mViewHolder;
    /**
     * Guards inflateBottomToolLayout so the tool layout is added to the bottom bar at most once
     * per controller.
     */
    boolean mHasInflateBottomToolLayout;

    /**
     * Taken from the life holder in the constructor; orientation-reset and guide-dialog tasks are
     * posted to it, and onCanActivityFinish clears every pending task on it.
     */
    Handler mHandler;

    /**
     * Last mode fully applied by updateLayoutByMode. It stays None until postInit, because
     * earlier calls do not record it.
     */
    LayoutMode mMode = LayoutMode.None;
    boolean mHasPostInit;
    /**
     * Last mode requested by a switch method; postInit only checks whether it differs from None to
     * know a switch was asked for before the screen was ready.
     */
    LayoutMode mNeedSwitchMode = LayoutMode.None;
    /**
     * Kept so a new drag fade can cancel one still running and restart from the current alpha.
     */
    Animator mAlphaAnimator;
    /**
     * Kept so the guide is not shown twice and can be dismissed when the configuration changes.
     */
    LiveLandGuideDialog mLiveLandGuideDialog;
    /**
     * Observers told about each mode that updateLayoutByMode fully applies, after mMode is
     * updated.
     */
    ObserverListenHelper<PhoneLayoutModeChangeListener> mPhoneLayoutModeChangeListeners = new ObserverListenHelper<>();


    public PhoneLayoutController(ILiveActivity liveActivity, PhoneLiveViewHolder mViewHolder, PhoneLayoutControllerCallback phoneLayoutControllerCallback) {
        super(liveActivity);
        mHandler = getLifeHolder().getHandler();
        this.mViewHolder = mViewHolder;
        // The media area starts hidden and becomes visible only when switchModeByLiveMode receives
        // a live mode other than None.
        this.mViewHolder.layoutMedia.setVisibility(View.GONE);
        this.phoneLayoutControllerCallback = phoneLayoutControllerCallback;
    }

    /**
     * Must run once the rest of the screen is ready; from here on updateLayoutByMode does the full
     * layout pass and records the mode.
     */
    public void postInit() {
        mHasPostInit = true;
        initBottomToolLayout();
        // A switch requested earlier only got the partial pre-init layout, so it is replayed from
        // the activity's current live mode rather than from the stored request.
        if (mNeedSwitchMode != LayoutMode.None) {
            switchModeByLiveMode(getLiveActivity().getLiveMode());
        }
    }

    @Override
    public void onInitProfile() {
        super.onInitProfile();
        // After 800 ms the topic and top-left blocks are re-laid out with the current mode, since
        // their visibility and margins depend on profile topic data and on mEnableShowTopic; if
        // postInit has not run yet, mMode is still None and the non-VideoHead branch is used.
        getLifeHolder().getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                updateTopicLayout(mMode);
                updateTopLeftLayout(mMode);
            }
        }, 800);
    }

    @Override
    public void onActivityConfigurationChanged(Configuration newConfig) {
        super.onActivityConfigurationChanged(newConfig);
        // The landscape guide is laid out for the orientation it was opened in, so it is closed on
        // any configuration change rather than left over the rotated screen.
        if (null != mLiveLandGuideDialog && mLiveLandGuideDialog.isShowing()) {
            mLiveLandGuideDialog.dismiss();
        }
    }

    @Override
    public void orientationLand() {
        super.orientationLand();
        // Turning the device to landscape always selects the full Land mode, whatever the live
        // mode is; the letterbox modes apply only in portrait.
        updateLayoutByMode(LayoutMode.Land);
        StatManager.getManager().trackEvent("honey_2_13_cam_ext_horizontal", new HashMap<>());
    }

    @Override
    public void orientationPort() {
        super.orientationPort();
        // Returning to portrait re-derives the mode from the live mode, because Land gives no hint
        // which portrait mode was active before.
        switchModeByLiveMode(getLiveActivity().getLiveMode());
        // A sensor-driven orientation request is dropped back to UNSPECIFIED so the activity
        // follows the system default again once it is upright.
        if (getActivty().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_SENSOR) {
            getActivty().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
    }

    /**
     * In landscape, a finish request rotates to portrait instead and returns false so the activity
     * stays open; finishing goes to the parent only in portrait.
     */
    @Override
    public boolean onCanActivityFinish() {
        if (isLand()) {
            getActivty().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            // Clears every pending task on this handler, including a queued landscape guide or an
            // earlier orientation reset, before queueing the new reset.
            mHandler.removeCallbacksAndMessages(null);
            // Portrait is locked for 5 s so the sensor does not rotate straight back, then the
            // lock is released.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    getActivty().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                }
            }, 5000);

            return false;
        } else {
            return super.onCanActivityFinish();
        }

    }

    @Override
    public void reset() {
        super.reset();
        // After reset the topic blocks stay hidden until enableShowTopic is called again, because
        // shouldDisplayTopic requires this flag.
        mEnableShowTopic = false;
        mViewHolder.layoutMedia.setVisibility(View.GONE);
    }

    @Override
    public void release() {
        super.release();
    }

    /**
     * Forced, so the full layout runs again even if Audio is already the recorded mode; each
     * portrait switch also locks the activity to portrait.
     */
    private void switchAudioMode() {
        mNeedSwitchMode = LayoutMode.Audio;
        updateLayoutByMode(LayoutMode.Audio, true);
        getActivty().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

    }

    /**
     * Not forced: if Noraml is already the recorded mode the layout pass is skipped, and only the
     * portrait lock is applied.
     */
    private void switchNormalMode() {
        mNeedSwitchMode = LayoutMode.Noraml;
        updateLayoutByMode(LayoutMode.Noraml);
        getActivty().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

    }

    /**
     * Forced like the audio switch, so chat and gift tray are re-measured against the PK offset
     * each time this mode is entered.
     */
    private void switchPkArenaMode() {
        mNeedSwitchMode = LayoutMode.PkArena;
        updateLayoutByMode(LayoutMode.PkArena, true);
        getActivty().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * Forced, because the chat height in VideoHead depends on the live mode (PK, Jiaoyou or other)
     * and must be recomputed even when the layout mode stays the same.
     */
    private void switchVideoHeadMode() {
        mNeedSwitchMode = LayoutMode.VideoHead;
        updateLayoutByMode(LayoutMode.VideoHead, true);
        getActivty().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * Both branches pass need and the 4:3 flag as true; the publishing side additionally locks the
     * activity to landscape first, so by the time switchLandMode runs isLand() may already hold.
     */
    private void switchLandModeForPhoneHorizontal() {
        if (getLiveData().isPublish()) {
            getActivty().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            switchLandMode(true, true);
        } else {
            switchLandMode(true, true);
        }
    }

    /**
     * Picks Land when the device is already in landscape, otherwise the 4:3 or 16:9 portrait
     * letterbox; need false skips the orientation unlock and guide, which is how the two Obs live
     * modes call it.
     */
    private void switchLandMode(boolean need, boolean is43) {
        if (isLand()) {
            mNeedSwitchMode = LayoutMode.Land;
        } else if (is43) {
            mNeedSwitchMode = LayoutMode.Land_4_3;
        } else {
            mNeedSwitchMode = LayoutMode.Land_16_9;
        }
        // Not forced, so a repeat of the same letterbox mode after postInit does nothing beyond
        // the code below.
        updateLayoutByMode(mNeedSwitchMode);

        if (!need) {
            return;
        }

        // Only outside publish mode is the orientation released to UNSPECIFIED so the viewer can
        // rotate into Land.
        if (!getLiveActivity().getMode().isPublishMode()) {
            getActivty().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            // The guide is shown once ever: the preference flag is written just before the dialog
            // opens, and it is not queued before postInit.
            if (mHasPostInit && !CommonPreference.getBoolean("KEY_HAS_SHOW_LIVE_LAND_GUIDE", false)) {
                // Delayed 2 s; the check inside drops the request if a guide from an earlier post
                // is still showing.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (null != mLiveLandGuideDialog && mLiveLandGuideDialog.isShowing()) {
                            return;
                        }
                        CommonPreference.saveBoolean("KEY_HAS_SHOW_LIVE_LAND_GUIDE", true);
                        mLiveLandGuideDialog = new LiveLandGuideDialog(getActivty());
                        mLiveLandGuideDialog.show();
                    }
                }, 2000);
            }
        }
    }

    /**
     * None means no mode applied yet; Land is full landscape, Land_4_3 and Land_16_9 are portrait
     * screens with a letterboxed media area below the star bar, and the rest are portrait
     * full-height layouts.
     */
    private enum LayoutMode {
        None,
        Noraml,
        Land,
        VideoHead,
        Land_4_3,
        Land_16_9,
        Audio,
        PkArena
    }

    private void updateLayoutByMode(LayoutMode mode) {
        updateLayoutByMode(mode, false);
    }

    /**
     * With force false, a mode equal to the recorded one is ignored once postInit has run; before
     * postInit every call applies the partial layout and leaves mMode unchanged.
     */
    private void updateLayoutByMode(final LayoutMode mode, boolean force) {
        if (!mHasPostInit) {
            if (null == phoneLayoutControllerCallback || !phoneLayoutControllerCallback.isScreenRecoding()) {
                // Fullscreen is toggled only when not screen recording, so the recording's frame
                // is not resized by system bars appearing or going.
                PelrovelKit.setFullScreenAboveKitKat(mode == LayoutMode.Land, getActivty());
            }

            updateMediaLayout(mode);
            mViewHolder.bottomView.setVisibility(mode == LayoutMode.Land ? View.GONE : View.VISIBLE);
            mViewHolder.shadeBottom.setVisibility(mode == LayoutMode.Land || getLiveData().isRadioPushMode() ? View.GONE : View.GONE);
            return;
        }
        // The equality check is what makes repeated non-forced switches cheap; the partial
        // pre-init branch above never reaches it.
        if (mMode == mode && !force) {
            return;
        }
        mMode = mode;

        // Fullscreen is left alone while screen recording or while the live-back pop is open;
        // otherwise a shown radio channel layout forces fullscreen, and without it only Land is
        // fullscreen.
        if ((null == phoneLayoutControllerCallback || !phoneLayoutControllerCallback.isScreenRecoding())
                && !LiveBackManager.getInstance().isLiveBackPopShowing()) {

            if (mViewHolder.getLiveLeftRadioChannelLayout().isShown()) {
                PelrovelKit.setFullScreenAboveKitKat(true, getActivty());
            } else {
                PelrovelKit.setFullScreenAboveKitKat(mode == LayoutMode.Land, getActivty());
            }
        }

        updateMediaLayout(mode);
        // 设置聊天布局的位置
        mViewHolder.layoutMedia.post(new Runnable() {
            @Override
            public void run() {
                updateChatLayout(mode);
            }
        });
        updateGiftTrayLayout(mode);
        updateDanmakuLayout(mode);
        updateWaterMarkLayout(mode);
        updateStarViewLayout(mode);
        updateTopicLayout(mode);
        updateTopLeftLayout(mode);
        // The landscape toolbar exists only in Land; onShowGiftMenu and onHideGiftMenu fade it
        // while in landscape.
        mViewHolder.llLand.setVisibility(mode == LayoutMode.Land ? View.VISIBLE : View.GONE);
        // The bottom bar follows the mode only when a callback exists and it is not in recorder
        // state; with no callback it keeps its current visibility here, unlike the pre-init
        // branch.
        if (null != phoneLayoutControllerCallback && !phoneLayoutControllerCallback.isRecoderState()) {
            mViewHolder.bottomView.setVisibility(mode == LayoutMode.Land ? View.GONE : View.VISIBLE);
        }
        mViewHolder.shadeBottom.setVisibility(mode == LayoutMode.Land || getLiveData().isRadioPushMode() ? View.GONE : View.GONE);
        // The online-number view needs an OBS live room with more than one star, a portrait mode,
        // no radio push and a live mode other than Voice; one star or a missing profile or star
        // list hides it.
        mViewHolder.obsOnlineNumberView.setVisibility(getLiveData().isObsLive()
                && null != getLiveData().getProfile() && null != getLiveData().getProfile().getStars()
                && getLiveData().getProfile().getStars().size() > 1
                && mode != LayoutMode.Land
                && !getLiveData().isRadioPushMode()
                && getLiveActivity().getLiveMode() != ILiveActivity.LiveMode.Voice ? View.VISIBLE : View.GONE);
        // The ad effect view shows only for the publishing side in portrait; isLand() reads the
        // device orientation, not the mode argument.
        mViewHolder.pelrovelAdEffectView.setVisibility(!getLiveData().isPublish() || isLand() ? View.GONE : View.VISIBLE);
        if (isLand()) {
            mViewHolder.pelrovelStarInfoMoreView.setVisibility(View.GONE);
        }
        // Listeners run after every other view group has been updated and receive the mode passed
        // in, which equals mMode at this point.
        mPhoneLayoutModeChangeListeners.notifyObservers(new ObserverListenHelper.Call<PhoneLayoutModeChangeListener>() {
            @Override
            public void onCall(PhoneLayoutModeChangeListener listener) {
                listener.onLayoutModeChanged(mode);
            }
        });

        // In landscape the piece mix group is hidden; nothing here shows it again when returning
        // to portrait.
        if (isLand()) {
            mViewHolder.getLivePieceMixGroup().setVisibility(View.GONE);
        }
    }

    public LayoutMode getLayoutMode() {
        return mMode;
    }

    /**
     * Only the two letterbox modes get a fixed height below the star bar; every other mode, None
     * included, fills the parent from the top.
     */
    protected void updateMediaLayout(LayoutMode mode) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mViewHolder.layoutMedia.getLayoutParams();

        if (mode == LayoutMode.Land_16_9) {
            layoutParams.topMargin = PORT_LAND_MEDIA_LAYOUT_POS_Y;
            layoutParams.height = PORT_LAND_MEDIA_HEIGHT;
        } else if (mode == LayoutMode.Land_4_3) {
            layoutParams.topMargin = PORT_LAND_MEDIA_LAYOUT_POS_Y;
            layoutParams.height = PORT_LAND_MEDIA_HEIGHT_4_3;
        } else {
            layoutParams.topMargin = 0;
            layoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        }

        mViewHolder.layoutMedia.setLayoutParams(layoutParams);
    }

    /**
     * Places the chat list and the entry banner above or below it; the entry banner is made
     * visible first and hidden again only in Land, and None leaves the chat params as they were.
     */
    protected void updateChatLayout(LayoutMode mode) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mViewHolder.bulletListContainer.getLayoutParams();
        mViewHolder.enterLayout.setVisibility(View.VISIBLE);
        if (mode == LayoutMode.Noraml || mode == LayoutMode.VideoHead || mode == LayoutMode.Audio
                || mode == LayoutMode.PkArena) {
            // Passing 0 as the anchor clears any BELOW rule left from a letterbox mode, so the
            // list sits at the bottom again.
            layoutParams.addRule(RelativeLayout.BELOW, 0);
            layoutParams.bottomMargin = PelrovelKit.dpToPx(58);
            layoutParams.rightMargin = PelrovelKit.dpToPx(130);

            layoutParams.topMargin = 0;
            // New params each time, -1 by -2 meaning match parent width and wrap content, so no
            // rule from the previous mode survives on the entry banner.
            RelativeLayout.LayoutParams enterLayoutParams = new RelativeLayout.LayoutParams(-1, -2);

            // In these window-based branches the chat list gets the space left under the video
            // window: screen height minus the window height at the given ratio minus 58 dp. For
            // example a 1920 px screen, a 1218 px window and 58 dp = 174 px at density 3 give 528
            // px, and the entry banner then sits 63 dp + 528 px above the bottom.
            if (mode == LayoutMode.VideoHead && getLiveActivity().getLiveMode() == ILiveActivity.LiveMode.PhonePK) {
                int mBaseSize = mViewHolder.windowContainerView.getHeightByRatio(0.6345f);
                layoutParams.height = PelrovelKit.getScreenHeight() - mBaseSize - PelrovelKit.dpToPx(58);
                enterLayoutParams.setMargins(0, 0, 0, PelrovelKit.dpToPx(63) + layoutParams.height);
                enterLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            } else if (mode == LayoutMode.VideoHead && getLiveActivity().getLiveMode() == ILiveActivity.LiveMode.PhoneJiaoyou) {
                // 相亲麦上模式时竖屏模式下布局开放出来的空白区域
                int mBaseSize = mViewHolder.windowContainerView.getHeightByRatio(0.6407f);
                layoutParams.height = PelrovelKit.getScreenHeight() - mBaseSize - PelrovelKit.dpToPx(58);
                enterLayoutParams.setMargins(0, 0, 0, PelrovelKit.dpToPx(63) + layoutParams.height);
                enterLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            } else if (getLiveActivity().getLiveMode() == ILiveActivity.LiveMode.AudioFriends) {
                // 语音交友模式的竖屏模式下布局开放出来的空白区域
                int mBaseSize = mViewHolder.windowContainerView.getHeightByRatio(AudioSei.getAltBaseRatio());
                layoutParams.height = PelrovelKit.getScreenHeight() - mBaseSize - PelrovelKit.dpToPx(58);
                enterLayoutParams.setMargins(0, 0, 0, PelrovelKit.dpToPx(63) + layoutParams.height);
                enterLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            } else if (getLiveActivity().getLiveMode() == ILiveActivity.LiveMode.AudioConnect) {
                // 电台模式的竖屏模式下布局开放出来的空白区域
                int mBaseSize = mViewHolder.windowContainerView.getHeightByRatio(AudioSei.getBaseRatio());
                layoutParams.height = PelrovelKit.getScreenHeight() - mBaseSize - PelrovelKit.dpToPx(58);
                // Here the entry banner gap is 31 dp instead of 63 dp above the chat list.
                enterLayoutParams.setMargins(0, 0, 0, PelrovelKit.dpToPx(31) + layoutParams.height);
                enterLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            } else if (getLiveActivity().getLiveMode().isScreenConnectModle()) {
                int mBaseSize = mViewHolder.windowContainerView.getHeightByRatio(0.6345f);
                layoutParams.height = PelrovelKit.getScreenHeight() - mBaseSize - PelrovelKit.dpToPx(58) - PelrovelKit.dpToPx(15);
                int heightPk = (int) (PelrovelKit.getScreenHeight() * PkArenaSei.bottomOffsetRatio);
                enterLayoutParams.setMargins(0, 0, 0, PelrovelKit.dpToPx(63) + layoutParams.height + heightPk);
                enterLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            } else {
                layoutParams.height = PelrovelKit.dpToPx(172);
                enterLayoutParams.setMargins(0, 0, 0, PelrovelKit.dpToPx(63) + layoutParams.height);
                enterLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            }
            mViewHolder.enterLayout.setLayoutParams(enterLayoutParams);
        } else if (mode == LayoutMode.Land_16_9) {
            layoutParams.addRule(RelativeLayout.BELOW, mViewHolder.layoutMedia.getId());
            layoutParams.bottomMargin = PelrovelKit.dpToPx(58);
            layoutParams.rightMargin = PelrovelKit.dpToPx(100);
            layoutParams.topMargin = PORT_LAND_MEDIA_LAYOUT_POS_Y + PORT_LAND_MEDIA_HEIGHT;
            layoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
            RelativeLayout.LayoutParams enterLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            enterLayoutParams.setMargins(0, PORT_LAND_MEDIA_LAYOUT_POS_Y + PORT_LAND_MEDIA_HEIGHT + PelrovelKit.dpToPx(5), 0, 0);
            enterLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            mViewHolder.enterLayout.setLayoutParams(enterLayoutParams);
        } else if (mode == LayoutMode.Land_4_3) {
            layoutParams.addRule(RelativeLayout.BELOW, mViewHolder.layoutMedia.getId());
            layoutParams.bottomMargin = PelrovelKit.dpToPx(58);
            layoutParams.rightMargin = PelrovelKit.dpToPx(100);
            layoutParams.topMargin = PORT_LAND_MEDIA_LAYOUT_POS_Y + PORT_LAND_MEDIA_HEIGHT_4_3;
            layoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
            RelativeLayout.LayoutParams enterLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            enterLayoutParams.setMargins(0, PORT_LAND_MEDIA_LAYOUT_POS_Y + PORT_LAND_MEDIA_HEIGHT_4_3 + PelrovelKit.dpToPx(5), 0, 0);
            enterLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            mViewHolder.enterLayout.setLayoutParams(enterLayoutParams);
        } else if (mode == LayoutMode.Land) {
            mViewHolder.enterLayout.setVisibility(View.GONE);
            layoutParams.addRule(RelativeLayout.BELOW, 0);
            layoutParams.bottomMargin = 0;
            layoutParams.rightMargin = PelrovelKit.dpToPx(180);
            layoutParams.topMargin = 0;
            layoutParams.height = PelrovelKit.dpToPx(80);
        }
        mViewHolder.bulletListContainer.setLayoutParams(layoutParams);
    }

    /**
     * Sets the gift tray's bottom margin and the gap between its high trays per mode; None leaves
     * the params untouched before writing them back.
     */
    protected void updateGiftTrayLayout(LayoutMode mode) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mViewHolder.giftTrayGroupViewMix.getLayoutParams();
        if (mode == LayoutMode.Noraml || mode == LayoutMode.VideoHead || mode == LayoutMode.Audio) {
            params.bottomMargin = PelrovelKit.dpToPx(58);
            mViewHolder.giftTrayGroupViewMix.setHighGiftTrayInterval(PelrovelKit.dpToPx(27));
        } else if (mode == LayoutMode.Land_16_9) {
            // Measured from the bottom: screen height less 210 dp less the bottom edge of the
            // media area. For 1920 px, 210 dp = 630 px, a 300 px offset and a 607 px media height,
            // the margin is 1920 - 630 - 907 = 383 px.
            params.bottomMargin = PelrovelKit.getScreenHeight() + PelrovelKit.dpToPx(-210) - (PORT_LAND_MEDIA_LAYOUT_POS_Y + PORT_LAND_MEDIA_HEIGHT);
            mViewHolder.giftTrayGroupViewMix.setHighGiftTrayInterval(PelrovelKit.dpToPx(40));
        } else if (mode == LayoutMode.Land_4_3) {
            params.bottomMargin = PelrovelKit.getScreenHeight() + PelrovelKit.dpToPx(-210) - (PORT_LAND_MEDIA_LAYOUT_POS_Y + PORT_LAND_MEDIA_HEIGHT_4_3);
            mViewHolder.giftTrayGroupViewMix.setHighGiftTrayInterval(PelrovelKit.dpToPx(40));
        } else if (mode == LayoutMode.Land) {
            params.bottomMargin = PelrovelKit.dpToPx(7.5f);
            mViewHolder.giftTrayGroupViewMix.setHighGiftTrayInterval(0);
        } else if (mode == LayoutMode.PkArena) {
            // The tray is lifted by the same PK bottom offset as the screen-connect chat branch,
            // plus 60 dp.
            int heightPk = (int) (PelrovelKit.getScreenHeight() * PkArenaSei.bottomOffsetRatio);
            params.bottomMargin = PelrovelKit.dpToPx(60) + heightPk;
            mViewHolder.giftTrayGroupViewMix.setHighGiftTrayInterval(PelrovelKit.dpToPx(27));
        }
        mViewHolder.giftTrayGroupViewMix.setLayoutParams(params);

    }

    /**
     * Moves the announcement block per mode; portrait full-height modes also dispatch a
     * HongbaoEvent, with -2 for VideoHead and -3 otherwise, while the landscape modes dispatch
     * none.
     */
    protected void updateDanmakuLayout(LayoutMode mode) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mViewHolder.announcementLayout.getLayoutParams();
        if (mode == LayoutMode.Noraml || mode == LayoutMode.Audio || mode == LayoutMode.PkArena) {
            params.topMargin = PelrovelKit.dpToPx(100);
            NotifyDispatcher.dispatch(new HongbaoEvent(-3));
        } else if (mode == LayoutMode.VideoHead) {
            params.topMargin = PelrovelKit.dpToPx(125);
            NotifyDispatcher.dispatch(new HongbaoEvent(-2));
        } else if (mode == LayoutMode.Land_16_9 || mode == LayoutMode.Land_4_3) {
            // In the letterbox modes the block sits 5 dp below the top of the media area.
            params.topMargin = PORT_LAND_MEDIA_LAYOUT_POS_Y + PelrovelKit.dpToPx(5);
        } else if (mode == LayoutMode.Land) {
            params.topMargin = PelrovelKit.dpToPx(10);
        } else {
            params.topMargin = PelrovelKit.dpToPx(100);
            NotifyDispatcher.dispatch(new HongbaoEvent(-3));
        }
        mViewHolder.announcementLayout.setLayoutParams(params);
    }

    /**
     * topic layout
     */
    protected void updateTopicLayout(LayoutMode mode) {
        // The topic info is told whether the header layout is active before the two topic views
        // are toggled; missing live data, profile or topic info skips only this step.
        if (null != getLiveData()
                && null != getLiveData().getProfile() && null != getLiveData().getProfile().getTopic_info()) {  //更新标题模式
            getLiveData().getProfile().getTopic_info().setVideoHeaderMode(mode == LayoutMode.VideoHead);
        }

        // At most one of the two topic views is visible: the header one in VideoHead, the normal
        // one in the other modes, and neither when shouldDisplayTopic is false.
        if (mode == LayoutMode.VideoHead) {
            if (shouldDisplayTopic()) {

                mViewHolder.videoNormalLeftTopicEnterLayout.setVisibility(View.GONE);
                mViewHolder.videoHeaderLeftTopicEnterHeaderLayout.setVisibility(View.VISIBLE);
            } else {

                mViewHolder.videoNormalLeftTopicEnterLayout.setVisibility(View.GONE);
                mViewHolder.videoHeaderLeftTopicEnterHeaderLayout.setVisibility(View.GONE);
            }
        } else {
            if (shouldDisplayTopic()) {

                mViewHolder.videoNormalLeftTopicEnterLayout.setVisibility(View.VISIBLE);
                mViewHolder.videoHeaderLeftTopicEnterHeaderLayout.setVisibility(View.GONE);
            } else {

                mViewHolder.videoNormalLeftTopicEnterLayout.setVisibility(View.GONE);
                mViewHolder.videoHeaderLeftTopicEnterHeaderLayout.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Margins track the topic views: 186 dp from the top when a topic is displayed, 98 dp when
     * not; the 118 dp left inset applies only to the header topic in VideoHead.
     */
    protected void updateTopLeftLayout(LayoutMode mode) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mViewHolder.topLeftLayout.getLayoutParams();
        if (mode == LayoutMode.VideoHead) {
            if (shouldDisplayTopic()) {
                params.topMargin = PelrovelKit.dpToPx(186);
                params.leftMargin = PelrovelKit.dpToPx(118);
            } else {
                params.topMargin = PelrovelKit.dpToPx(98);
                params.leftMargin = PelrovelKit.dpToPx(0);
            }
        } else {
            if (shouldDisplayTopic()) {
                params.topMargin = PelrovelKit.dpToPx(186);
                params.leftMargin = PelrovelKit.dpToPx(0);
            } else {
                params.topMargin = PelrovelKit.dpToPx(98);
                params.leftMargin = PelrovelKit.dpToPx(0);
            }
        }

        mViewHolder.topLeftLayout.setLayoutParams(params);
    }

    protected void updateWaterMarkLayout(LayoutMode mode) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mViewHolder.waterMarkView.getLayoutParams();
        if (mode == LayoutMode.Noraml || mode == LayoutMode.VideoHead || mode == LayoutMode.Audio
                || mode == LayoutMode.PkArena) {
            // In portrait full-height modes the watermark clears the status bar on KitKat and
            // above, since the content draws beneath it there.
            int statusBarHeight = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? PelrovelKit.getStatusBarHeight() : 0;
            layoutParams.topMargin = statusBarHeight + PelrovelKit.dpToPx(53.5f);
        } else if (mode == LayoutMode.Land_16_9 || mode == LayoutMode.Land_4_3) {
            layoutParams.topMargin = PelrovelKit.dpToPx(10) + PORT_LAND_MEDIA_LAYOUT_POS_Y;
        } else {
            layoutParams.topMargin = PelrovelKit.dpToPx(10);
        }
        // INVISIBLE rather than GONE keeps the watermark's space; it is hidden in landscape, on
        // the publishing side, and in VideoHead unless the index config's top-mode value is 1.
        mViewHolder.waterMarkView.setVisibility(isLand() || getLiveData().isPublish() || (IndexConfigs.getInstance().getDataEntity().getShowMarkAtAnchorTopMode() != 1 && mode == LayoutMode.VideoHead) ? View.INVISIBLE : View.VISIBLE);
        mViewHolder.waterMarkView.setLayoutParams(layoutParams);
    }

    protected void updateStarViewLayout(LayoutMode mode) {
        // Only an OBS live room in Land hides the star bar; it keeps its space as INVISIBLE.
        mViewHolder.starViewContainerLayout.setVisibility(mode == LayoutMode.Land && getLiveData().isObsLive() ? View.INVISIBLE : View.VISIBLE);
        // Fresh params replace any rules and margins set on the star bar container elsewhere; only
        // the status bar inset is kept, and only outside Land.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, -2);
        params.topMargin = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && mode != LayoutMode.Land ? PelrovelKit.getStatusBarHeight() : 0;
        mViewHolder.starViewContainerLayout.setLayoutParams(params);
        mViewHolder.starViewContainerLayout.setVideoHeadMode(mode == LayoutMode.VideoHead);
    }

    /**
     * The recorder button follows the app's record-tool switch; postInit calls this each time it
     * runs.
     */
    public void initBottomToolLayout() {
        if (PelrovelKit.isRecordToolEnabled()) {
            mViewHolder.btnRecoder.setVisibility(View.VISIBLE);

        } else {
            mViewHolder.btnRecoder.setVisibility(View.GONE);

        }
    }

    public void inflateBottomToolLayout() {
        if (mHasInflateBottomToolLayout) {
            return;
        }
        mHasInflateBottomToolLayout = true;
        // The anchor tool layout is used in publish mode and the audience one otherwise, inflated
        // without a parent so addView below attaches it.
        View root = LayoutInflater.from(getActivty()).inflate(
                getLiveActivity().getMode().isPublishMode() ? R.layout.hani_include_live_bottom_anchor_tool : R.layout.hani_include_live_bottom_audience_tool, null);
        // Index 1 places it after the bottom bar's first child; addView throws if the bar has no
        // child yet.
        mViewHolder.bottomView.addView(root, 1);

    }

    /**
     * When a bottom window opens, the gift tray is raised only if its visible bottom plus 10 dp
     * would fall inside the window. For a 1920 px screen, 60 px status bar, tray bottom term of
     * 1500 px and a 600 px window, move is 1920 - 60 - 1500 - 600 = -240, so the tray shifts up
     * 240 px.
     */
    @Override
    public void onWindowPop(int maxHeight, int height) {
        if (null == mViewHolder.giftTrayGroupViewMix) {
            return;
        }

        float move = PelrovelKit.getScreenHeight()
                - PelrovelKit.getStatusBarHeight()
                - (mViewHolder.giftTrayGroupViewMix.getBottom() - GiftTrayViewMix.verticalEmptyPadding() + PelrovelKit.dpToPx(10))
                - maxHeight;
        if (move < 0) {
            mViewHolder.giftTrayGroupViewMix.setTranslationY(move);
        }

        // The interact surface is limited to the space the window leaves and stops intercepting
        // touches while the window is up; onWindowDismiss restores both.
        if (null != mViewHolder.interactSurfaceViewWrap && mViewHolder.interactSurfaceViewWrap.isShown()) {
            mViewHolder.interactSurfaceViewWrap.setMaxAvaliableHeight(maxHeight);
            mViewHolder.interactSurfaceViewWrap.setInterceptTouch(false);
        }

        // Bottom menu tips are suppressed while the window is open and re-enabled on dismiss.
        BottomMenuType.showTips(false);
    }

    @Override
    public void onWindowDismiss(int keyboardHeight) {
        if (null != mViewHolder.giftTrayGroupViewMix) {
            // Undoes any shift from onWindowPop; the tray's layout params were never changed, so
            // translation 0 restores it.
            mViewHolder.giftTrayGroupViewMix.setTranslationY(0);
        }
        onHideGiftMenu();

        if (null != mViewHolder.interactSurfaceViewWrap && mViewHolder.interactSurfaceViewWrap.isShown()) {
            // Back to a 50 dp cap with touch interception on, the values used while no window is
            // open.
            mViewHolder.interactSurfaceViewWrap.setMaxAvaliableHeight(PelrovelKit.dpToPx(50));

            mViewHolder.interactSurfaceViewWrap.setInterceptTouch(true);

        }

        BottomMenuType.showTips(true);
    }

    /**
     * In landscape the toolbar fades out and becomes INVISIBLE so it keeps its place for the
     * fade-in in onHideGiftMenu; in portrait nothing happens.
     */
    public void onShowGiftMenu() {
        if (isLand()) {
            mViewHolder.llLand.startAnimation(AnimationUtils.loadAnimation(getActivty(), android.R.anim.fade_out));
            mViewHolder.llLand.setVisibility(View.INVISIBLE);

        }

    }

    public void onHideGiftMenu() {
        if (isLand()) {
            // The danmaku view's alpha is set back to 1 only if it is currently visible; the cast
            // to View shows the field has another declared type.
            if (VersionUtils.isHoneycombOrAbove()
                    && null != mViewHolder.danmakuView && ((View) mViewHolder.danmakuView).getVisibility() == View.VISIBLE) {
                ((View) mViewHolder.danmakuView).setAlpha(1.0f);
            }

            mViewHolder.llLand.startAnimation(AnimationUtils.loadAnimation(getActivty(), android.R.anim.fade_in));
            mViewHolder.llLand.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fades content out from its current alpha, so stopping a fade-in halfway resumes from that
     * value instead of jumping.
     */
    public void hideForBeginDragLittleWindow() {
        if (null != mAlphaAnimator && mAlphaAnimator.isRunning()) {
            mAlphaAnimator.cancel();
        }
        mAlphaAnimator = ObjectAnimator.ofFloat(mViewHolder.layoutContent, "alpha", mViewHolder.layoutContent.getAlpha(), 0f);
        mAlphaAnimator.setDuration(200);
        mAlphaAnimator.start();

        // The drag frame background is applied only in phone landscape mode, but
        // showForEndDragLittleWindow always clears it.
        if (getLiveActivity().getMode().isPhoneLand()) {
            mViewHolder.windowContainerView.setBackgroundResource(R.drawable.hani_window_view_drag_container_frame);
        }
    }

    /**
     * Mirror of the hide fade back to full opacity; clearing the background with resource 0 is
     * harmless when no frame was set.
     */
    public void showForEndDragLittleWindow() {
        if (null != mAlphaAnimator && mAlphaAnimator.isRunning()) {
            mAlphaAnimator.cancel();
        }
        mAlphaAnimator = ObjectAnimator.ofFloat(mViewHolder.layoutContent, "alpha", mViewHolder.layoutContent.getAlpha(), 1f);
        mAlphaAnimator.setDuration(200);
        mAlphaAnimator.start();
        mViewHolder.windowContainerView.setBackgroundResource(0);
    }

    /**
     * Called with the mode just applied, after all views for it are laid out.
     */
    public interface PhoneLayoutModeChangeListener {
        void onLayoutModeChanged(LayoutMode layoutMode);
    }

    public void addLayoutModeChangeListener(PhoneLayoutModeChangeListener listener) {
        mPhoneLayoutModeChangeListeners.addObserver(listener);
    }

    public void removeLayoutModeChangeListener(PhoneLayoutModeChangeListener listener) {
        mPhoneLayoutModeChangeListeners.removeObserver(listener);
    }

    /**
     * Every live-mode change goes through switchModeByLiveMode; before postInit this applies only
     * the partial layout.
     */
    @Override
    public void onLiveModeChanged(ILiveActivity.LiveMode oldMode, ILiveActivity.LiveMode newMode) {
        super.onLiveModeChanged(oldMode, newMode);
        switchModeByLiveMode(newMode);
    }

    /**
     * Branch order matters: the explicit video-head and normal lists are checked before
     * isScreenConnectModle, so a mode that is both takes the earlier branch; any mode not listed,
     * None included, falls back to Noraml.
     */
    public void switchModeByLiveMode(ILiveActivity.LiveMode mode) {
        if (mode != ILiveActivity.LiveMode.None) {
            mViewHolder.layoutMedia.setVisibility(View.VISIBLE);
        }
        if (mode == ILiveActivity.LiveMode.PhoneJiaoyou || mode == ILiveActivity.LiveMode.PhoneZhuchi
                || mode == ILiveActivity.LiveMode.PhonePK) {
            switchVideoHeadMode();
        } else if (mode == ILiveActivity.LiveMode.PhoneAid
                || mode == ILiveActivity.LiveMode.PhoneLianmai
                || mode == ILiveActivity.LiveMode.PhoneZhuchiMain
                || mode == ILiveActivity.LiveMode.Trivia
                || mode == ILiveActivity.LiveMode.WebGame) {
            switchNormalMode();
        } else if (mode.isScreenConnectModle()) {
            switchPkArenaMode();
        } else if (mode == ILiveActivity.LiveMode.PhoneAidLand) {
            // PhoneAidLand uses the 16:9 letterbox and allows rotation plus the guide; the two Obs
            // modes below pass need false, so neither is offered.
            switchLandMode(true, false);
        } else if (mode == ILiveActivity.LiveMode.Obs_16_9) {
            switchLandMode(false, false);
        } else if (mode == ILiveActivity.LiveMode.Obs) {
            switchLandMode(false, true);
        } else if (mode == ILiveActivity.LiveMode.PhoneHorizontal) {
            switchLandModeForPhoneHorizontal();
        } else if (mode == ILiveActivity.LiveMode.AudioConnect || mode == ILiveActivity.LiveMode.AudioFriends) {
            switchAudioMode();
        } else {
            switchNormalMode();
        }
    }

    private void changeChatListHeigth(int height) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mViewHolder.bulletListContainer.getLayoutParams();
        if (params != null)
            params.height = height;
    }

    /**
     * Gates the topic views; false from construction and after reset until enableShowTopic sets
     * it.
     */
    private boolean mEnableShowTopic;

    /**
     * Supplied by the owner; isScreenRecoding blocks fullscreen toggling, and isRecoderState
     * blocks bottom bar visibility changes during a full layout pass.
     */
    public interface PhoneLayoutControllerCallback {
        boolean isScreenRecoding();

        boolean isRecoderState();
    }


    public void enableShowTopic() {
        this.mEnableShowTopic = true;
    }

    /**
     * A topic shows only for a viewer (not publish mode, not phone landscape mode) whose profile
     * topic has display value 1 and after enableShowTopic; any missing live data, profile or topic
     * info returns false.
     */
    private boolean shouldDisplayTopic() {
        return null != getLiveData() && null != getLiveData().getProfile() && getLiveData().getProfile().getTopic_info() != null
                && getLiveData().getProfile().getTopic_info().getTopic_display() == 1
                && !getLiveActivity().getMode().isPublishMode() && !getLiveActivity().getMode().isPhoneLand() && mEnableShowTopic;
    }

}
