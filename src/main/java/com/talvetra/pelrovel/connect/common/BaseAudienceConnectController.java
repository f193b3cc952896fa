/*
 * Base for audience-side connect controllers, parallel to the anchor base but built around a
 * DecoratePlayer instead of a publish view. bind and unbind swap the player and views and call the
 * subclass hooks, and reset and release both end in unbind. While connected, an activity stop can
 * pause playback and end the slave publish, and a resume restarts both. Subclasses supply the
 * StatusHolder that the resume, stop and small-window paths pass to AudienceConnectCommonHelper.
 */
package com.talvetra.pelrovel.connect.common;

import com.talvetra.pelrovel.api.beans.BaseApiBean;
import com.talvetra.pelrovel.connect.common.connect.AudienceConnectCommonHelper;
import com.talvetra.pelrovel.connect.common.connect.StatusHolder;
import com.talvetra.pelrovel.connect.common.connect.UserIdMapHolder;
import com.talvetra.pelrovel.connect.window.WindowContainerView;
import com.talvetra.pelrovel.foundation.permission.PermissionTipTextUtil;
import com.talvetra.pelrovel.foundation.util.Log4Android;
import com.talvetra.pelrovel.gui.activities.live.base.AbsLiveController;
import com.talvetra.pelrovel.gui.activities.live.base.ILiveActivity;
import com.talvetra.pelrovel.gui.activities.live.giftmanager.GiftManager;
import com.talvetra.pelrovel.gui.activities.live.palyer.DecoratePlayer;
import com.talvetra.pelrovel.gui.activities.live.plive.PhoneLiveViewHolder;
import com.talvetra.pelrovel.media.player.PlayerManager;

public abstract class BaseAudienceConnectController extends AbsLiveController {

    protected Log4Android mLog;

    protected DecoratePlayer mPlayer;

    protected WindowContainerView mWindowContainerView;

    protected PhoneLiveViewHolder mPhoneLiveViewHolder;

    /**
     * Package-private bind flag, set before onBind and cleared only after onUnbind and the life
     * holder clear.
     */
    boolean mIsBind;

    private String TAG = "AudioBg";

    public BaseAudienceConnectController(ILiveActivity liveActivity) {
        super(liveActivity);
        mLog = new Log4Android("AudienceConnectController-" + getClass().getSimpleName() + "-" + hashCode());
    }

    protected abstract void onBind(DecoratePlayer player, WindowContainerView windowContainerView);

    protected abstract void onUnbind();

    public void onSettingsChanged() {

    }

    public void onApplyConnectPermissionGranted() {

    }

    /**
     * Unlike the anchor base, bind, isBind and unbind are not final, so subclasses may override
     * them. Rebinding first runs a full unbind.
     */
    public void bind(DecoratePlayer player, WindowContainerView windowContainerView, PhoneLiveViewHolder phoneLiveViewHolder) {
        if (isBind()) {
            unbind();
        }
        mIsBind = true;
        mPlayer = player;
        mWindowContainerView = windowContainerView;
        mPhoneLiveViewHolder = phoneLiveViewHolder;
        mLog.info("onBind call.");
        onBind(player, windowContainerView);
    }

    public boolean isBind() {
        return mIsBind;
    }

    public void unbind() {
        if (!isBind()) {
            return;
        }
        mLog.info("onUnbind call.");
        onUnbind();
        getLifeHolder().clear();
        mIsBind = false;
        mPlayer = null;
        mWindowContainerView = null;

        // The shared GiftManager is released on each unbind that finds the controller bound.
        GiftManager.getInstance().release();
    }

    @Override
    public void updateLink() {
        super.updateLink();
        // The conference list is loaded only when the profile link and its conference data both
        // exist.
        if (getLiveData().getProfileLink() != null && getLiveData().getProfileLink().getConference_data() != null) {
            UserIdMapHolder.getInstance().loadConferenceItems(getLiveData().getProfileLink().getConference_data().getList());
        }
    }

    @Override
    public void reset() {
        super.reset();
        unbind();
    }

    @Override
    public void release() {
        super.release();
        unbind();
    }

    @Override
    public void onActivityResume() {
        super.onActivityResume();
        // isOnline also guards against a null mPlayer, which is null before bind and after unbind.
        if (isOnline()) {
            mPlayer.resumePlay(mPlayer.getPlayerInfo());
            // Restarts the slave publish using the push type from the profile's agora settings;
            // both callbacks set the volume control stream to 0.
            AudienceConnectCommonHelper.startSlavePub(this, getStatusHolder(), 1, getLiveData().getProfile().getAgora().getPush_type(), mPlayer, new AudienceConnectCommonHelper.RequestCallback() {
                @Override
                public void onSuccess(BaseApiBean baseApiBean) {
                    getActivty().setVolumeControlStream(0);
                }

                @Override
                public void onError() {
                    getActivty().setVolumeControlStream(0);
                }
            });

            // This call runs after startSlavePub returns, so the stream ends at 0 only if a
            // callback runs later.
            getActivty().setVolumeControlStream(3);

        }
    }

    @Override
    public void onActivityStop() {
        super.onActivityStop();
        // Playback is paused only when online, with the floating player off and the room not in
        // radio push mode; otherwise it continues while the activity is stopped.
        if (isOnline() && !PlayerManager.getInstance().isFloatEnabled() && !getLiveData().isRadioPushMode()) {
            mPlayer.pausePlay();
            AudienceConnectCommonHelper.endSlavePub(this, getStatusHolder(), 1, 3);
        }
    }

    public boolean isOnline() {
        return mPlayer != null && mPlayer.isOnline();
    }


    @Override
    public boolean onPermissionGranted(int requestCode) {
        // Only request code 10005 is handled here, by forwarding to
        // onApplyConnectPermissionGranted; other codes go to the superclass, and its return value
        // is passed on.
        switch (requestCode) {
            case 10005:
                onApplyConnectPermissionGranted();
                return true;
            default:
                return super.onPermissionGranted(requestCode);
        }
    }

    @Override
    public boolean onPermissionDenied(int requestCode) {
        switch (requestCode) {
            // A denial of the same request shows the mic-and-camera settings tip and reports the
            // code as handled.
            case 10005:
                getPermissionManager().showPermissionTip(PermissionTipTextUtil.getMicAndCameraSettingTip());
                return true;
            default:
                return super.onPermissionDenied(requestCode);
        }
    }

    /**
     * onSmallWindowShow accepts a null result and then does nothing.
     */
    protected abstract StatusHolder getStatusHolder();

    public boolean onMinimizeMenuClick() {
        return true;
    }

    public void onConnectMenuClick() {

    }

    public void onSmallWindowShow() {
        StatusHolder status = getStatusHolder();
        if (status == null) {
            return;
        }

        // A pending apply is cancelled; any other status goes through closeOnlineConnect with the
        // player and code 10.
        if (status.getStatus() == StatusHolder.Status.Apply) {
            AudienceConnectCommonHelper.cancelOnlineApply(this, status);
        } else {
            AudienceConnectCommonHelper.closeOnlineConnect(mPlayer, status, 10);
        }
    }
}
