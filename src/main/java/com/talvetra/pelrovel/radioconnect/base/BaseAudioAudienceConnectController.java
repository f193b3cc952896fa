/*
 * Audience-side controller for an audio radio room. When a player is bound it keeps the screen on,
 * hides the player's video and draws the room's radio background, and unbinding restores the video
 * and stops the background animation. applyMuteState sets the local mute on an online radio
 * player, can show a toast, broadcasts states 1 and 2, and posts the state to the server. Across
 * pause and resume it remembers whether the current user was muted in the conference list, and
 * then reapplies mute state 1 without a toast.
 */
package com.talvetra.pelrovel.radioconnect.base;

import android.text.TextUtils;
import android.view.WindowManager;

import com.talvetra.mdlog.MDLog;
import com.talvetra.pelrovel.account.SimpleUser;
import com.talvetra.pelrovel.api.ResponseCallback;
import com.talvetra.pelrovel.api.RoomSlaveVoiceCallbackRequest;
import com.talvetra.pelrovel.api.beans.BaseApiBean;
import com.talvetra.pelrovel.api.beans.RoomProfileLink;
import com.talvetra.pelrovel.api.beans.RoomSettings;
import com.talvetra.pelrovel.connect.common.connect.StatusHolder;
import com.talvetra.pelrovel.connect.window.WindowContainerView;
import com.talvetra.pelrovel.foundation.eventcenter.event.MuteStateEvent;
import com.talvetra.pelrovel.foundation.eventcenter.eventdispatcher.NotifyDispatcher;
import com.talvetra.pelrovel.foundation.util.Toaster;
import com.talvetra.pelrovel.gui.activities.live.base.ILiveActivity;
import com.talvetra.pelrovel.gui.activities.live.base.LiveData;
import com.talvetra.pelrovel.radioconnect.common.BaseAudienceConnectController;
import com.talvetra.pelrovel.radioconnect.media.AbsRadioOnlinePlayer;
import com.talvetra.pelrovel.radioconnect.media.DecorateRadioPlayer;
import com.talvetra.pelrovel.sdk.R;

public class BaseAudioAudienceConnectController extends BaseAudienceConnectController {

    String tag;
    /**
     * Captured in onActivityPause only while the player is online, and cleared on every resume.
     */
    private boolean wasMutedBeforePause;

    public BaseAudioAudienceConnectController(ILiveActivity liveActivity) {
        super(liveActivity);
        tag = "BaseAudioAudienceConnectController";
    }

    @Override
    protected void onBindPlayer(DecorateRadioPlayer player, WindowContainerView contentView) {
        // Keeps the display awake for as long as the player is bound.
        getActivty().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Acts on the controller's player field, not on the player passed in, and only if that
        // field is set.
        if (this.player != null) {
            this.player.setPlayerVideoVisibilty(false);
        }
        applyRadioBackground();
    }

    @Override
    protected void onUnbindPlayer() {
        if (player != null) {
            player.setPlayerVideoVisibilty(true);
        }
        if (viewHolder != null && viewHolder.connectBackgroundView != null) {
            viewHolder.connectBackgroundView.stopVideo();
        }
    }

    @Override
    public void onInitSettings() {
        super.onInitSettings();
        applyRadioBackground();
    }

    @Override
    public void onActivityPause() {
        MDLog.d("AudioAudienceConnectController", "onActivityPause");
        if (isPlayerOnline()) {
            // The value comes from the room's conference list (isSelfMuted), not from the player.
            wasMutedBeforePause = isSelfMuted();
            MDLog.d("AudioAudienceConnectController", "onActivityPause isOnline : isMute " + wasMutedBeforePause);
        }
        super.onActivityPause();
    }

    @Override
    public void onActivityResume() {
        super.onActivityResume();
        if (isPlayerOnline() && wasMutedBeforePause) {
            MDLog.d("AudioAudienceConnectController", "onActivityResume isMute " + wasMutedBeforePause);
            // State 1 mutes the local audio, dispatches a MuteStateEvent and posts the state, all
            // without a toast.
            applyMuteState(1, false);
            wasMutedBeforePause = false;
        } else {
            // Cleared on both branches so that an old value cannot trigger a mute on a later
            // resume.
            wasMutedBeforePause = false;
        }
        MDLog.d("AudioAudienceConnectController", "onActivityResume");
    }

    @Override
    protected StatusHolder getStatusHolder() {
        return null;
    }

    public void setMuteState(int muteState) {
        // The user-facing path: the same as applyMuteState, but with the toast shown.
        applyMuteState(muteState, true);
    }

    public void applyMuteState(int muteState, boolean showToast) {
        // Players that are not AbsRadioOnlinePlayer are ignored completely: no mute, toast, event
        // or server post.
        if (!(player.getRawPlayer() instanceof AbsRadioOnlinePlayer)) {
            return;
        }

        // States 1 and 3 mute and every other value unmutes. For example, 2 unmutes, shows the
        // unmute toast, dispatches MuteStateEvent(2) and posts type 2.
        boolean self_mute = muteState == 1 || muteState == 3;

        ((AbsRadioOnlinePlayer) player.getRawPlayer()).setLocalAudioMute(self_mute);

        if (showToast) {
            Toaster.show(self_mute ? R.string.hani_connect_anchor_set_mute : R.string.hani_connect_anchor_set_unmute);
        }

        // State 3 and other values are posted to the server but are not broadcast locally.
        if (muteState == 1
            || muteState == 2) {
            NotifyDispatcher.dispatch(new MuteStateEvent(muteState));
        }

        postVoiceCallback(muteState);

    }

    public void postVoiceCallback(int type) {
        // Without a room id there is nothing to report, so no request is built.
        if (getLiveData() == null || TextUtils.isEmpty(getLiveData().getRoomId())) {
            return;
        }
        RoomSlaveVoiceCallbackRequest request = new RoomSlaveVoiceCallbackRequest(getLiveData().getRoomId(), type);
        // The response is passed to the base callback only; this code does not act on success or
        // failure.
        request.postHeadSafe(new ResponseCallback<BaseApiBean>() {
            @Override
            public void onSuccess(BaseApiBean data) {
                super.onSuccess(data);
            }
        });
    }

    protected void applyRadioBackground() {
        LiveData liveData = getLiveData();
        // onBindPlayer and onInitSettings both call this, so the background is drawn whichever of
        // views or settings becomes ready last.
        if (viewHolder == null || liveData == null || liveData.getSettings() == null) {
            return;
        }
        // Uses the current entry of the room's radio style list; with no current entry the
        // background is left as it is.
        RoomSettings.DataEntity.RadioBackGroundItemEntity currentGift = getLiveData().getSettings().getRadio_style_list()
                .getCurrent();
        if (currentGift != null) {

            viewHolder.connectBackgroundView
                    .showBackground(currentGift.getColor_gradient(), currentGift.getAnim_path(), currentGift.isNeedImg(), currentGift.getSuffix(),
                            currentGift.isCustonImg());
        }
    }

    public boolean isSelfMuted() {
        if (getLiveData() == null || getLiveData().getProfileLink() == null) {
            return false;
        }
        RoomProfileLink.DataEntity.ConferenceDataEntity conference_data = getLiveData().getProfileLink().getConference_data();
        if (conference_data != null) {

            for (RoomProfileLink.DataEntity.ConferenceItemEntity item : conference_data.getList()) {
                // Matches the current user's id, ignoring case, and returns true on the first
                // entry marked as muted.
                if (item != null && SimpleUser.currentMomoid().equalsIgnoreCase(item.getMomoid()) && item.isIs_mute()) {

                    return true;
                }
            }
        }

        return false;
    }

}
