/*
 * Base for audience-side connect controllers that hold a player, window container and view holder
 * between bind and unbind, with subclasses supplying onBindPlayer and onUnbindPlayer. The
 * lifecycle callbacks use that state: reset and release unbind, and resume restarts playback and
 * slave publishing while the player is online. Stop pauses playback and ends publishing unless the
 * floating player or radio push mode is active. Subclasses also supply the StatusHolder that
 * decides whether a connect action cancels an application or closes the link.
 */
package com.talvetra.pelrovel.radioconnect.common;

import android.media.AudioManager;

import com.talvetra.pelrovel.api.beans.BaseApiBean;
import com.talvetra.pelrovel.connect.common.connect.StatusHolder;
import com.talvetra.pelrovel.connect.common.connect.UserIdMapHolder;
import com.talvetra.pelrovel.connect.window.WindowContainerView;
import com.talvetra.pelrovel.foundation.permission.PermissionTipTextUtil;
import com.talvetra.pelrovel.foundation.util.Log4Android;
import com.talvetra.pelrovel.gui.activities.live.base.AbsLiveController;
import com.talvetra.pelrovel.gui.activities.live.base.ILiveActivity;
import com.talvetra.pelrovel.gui.activities.live.giftmanager.GiftManager;
import com.talvetra.pelrovel.gui.activities.radiolive.plive.RadioLiveViewHolder;
import com.talvetra.pelrovel.media.player.PlayerManager;
import com.talvetra.pelrovel.radioconnect.media.AudienceConnectCommonHelper;
import com.talvetra.pelrovel.radioconnect.media.DecorateRadioPlayer;

public abstract class BaseAudienceConnectController extends AbsLiveController {

    protected Log4Android log = new Log4Android("AudienceConnectController-" + this.getClass().getSimpleName() + "-" + this.hashCode());
    protected DecorateRadioPlayer player;
    protected WindowContainerView windowContainer;
    protected RadioLiveViewHolder viewHolder;

    public BaseAudienceConnectController(ILiveActivity liveActivity) {
        super(liveActivity);
    }

    /**
     * Rebinding first unbinds the previous player so its subclass teardown runs. The flag is set
     * before onBindPlayer, so subclass code already sees isBound as true.
     */
    public void bind(DecorateRadioPlayer player, WindowContainerView windowContainer, RadioLiveViewHolder holder) {
        if (isBound()) {
            unbind();
        }
        bound = true;
        this.player = player;
        this.windowContainer = windowContainer;
        this.viewHolder = holder;
        log.debug("onBind call.");
        onBindPlayer(player, windowContainer);
    }

    protected abstract void onBindPlayer(DecorateRadioPlayer player, WindowContainerView windowContainer);

    /**
     * Package-private flag that is true only between bind and unbind.
     */
    boolean bound;

    public boolean isBound() {
        return bound;
    }

    protected abstract void onUnbindPlayer();

    /**
     * Does nothing when not bound, so reset and release can both call it. After subclass teardown
     * it clears the life holder, drops the player and container, and releases the GiftManager
     * singleton.
     */
    public void unbind() {
        if (!isBound()) return;
        log.debug("onUnbind call.");
        onUnbindPlayer();
        getLifeHolder().clear();
        bound = false;
        this.player = null;
        this.windowContainer = null;
        GiftManager.getInstance().release();
    }


    @Override
    public void updateLink() {
        super.updateLink();
        // Both the profile link and its conference data are checked before the shared user-id map
        // is refreshed from the conference list.
        if (getLiveData().getProfileLink() != null && getLiveData().getProfileLink().getConference_data() != null) {
            UserIdMapHolder.getInstance().update(getLiveData().getProfileLink().getConference_data().getList());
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
        // Skipped when no player is bound or the bound player is offline.
        if (isPlayerOnline()) {
            player.resumePlay(player.getPlayerInfo());
            // The music stream is set right after this call returns, and both callback outcomes,
            // result or cancel, switch to the voice-call stream.
            AudienceConnectCommonHelper.startSlavePub(this, getStatusHolder(), 1, getLiveData().getProfile().getAgora().getPush_type(), player, new AudienceConnectCommonHelper.RequestCallback() {
                @Override
                public void onResult(BaseApiBean bean) {
                    getActivty().setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
                }

                @Override
                public void onCancel() {
                    getActivty().setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
                }
            });
            getActivty().setVolumeControlStream(AudioManager.STREAM_MUSIC);
        }
    }

    @Override
    public void onActivityStop() {
        super.onActivityStop();
        // Playback pauses and publishing ends only when the player is online, the floating player
        // is off and the room is not in radio push mode.
        if (isPlayerOnline() && !PlayerManager.getInstance().isFloatEnabled() && !getLiveData().isRadioPushMode()) {
            player.pausePlay();
            AudienceConnectCommonHelper.endSlavePub(this, getStatusHolder(), 1, 3);
        }
    }

    public boolean isPlayerOnline() {
        return player != null && player.isOnline();
    }


    protected abstract StatusHolder getStatusHolder();

    @Override
    public boolean onPermissionGranted(int requestCode) {
        // Request code 10005 is handled here for both grant and denial, and any other code goes to
        // the superclass.
        if (requestCode == 10005) {
            retryAfterPermission();
            return true;
        }
        return super.onPermissionGranted(requestCode);
    }

    /**
     * Empty here, and called when request 10005 is granted.
     */
    public void retryAfterPermission() {

    }

    @Override
    public boolean onPermissionDenied(int requestCode) {
        if (requestCode == 10005) {
            getPermissionManager().showPermissionDialog(PermissionTipTextUtil.getMicAndCameraSettingTip());
            return true;
        }
        return super.onPermissionDenied(requestCode);
    }

    /**
     * Does nothing if the subclass returns no status holder. An Apply status cancels the pending
     * application, and any other status closes the connection through the bound player.
     */
    public void handleConnectAction() {
        StatusHolder statusHolder = getStatusHolder();
        if (statusHolder == null) return;
        if (statusHolder.getStatus() == StatusHolder.Status.Apply) {
            AudienceConnectCommonHelper.cancelOnlineApply(this, statusHolder);
        } else {
            AudienceConnectCommonHelper.closeOnline(player, statusHolder, 10);
        }
    }

    public boolean canAutoConnect() {
        return true;
    }

    public void onBindHook() {

    }

    public void onUnbindHook() {

    }
}
