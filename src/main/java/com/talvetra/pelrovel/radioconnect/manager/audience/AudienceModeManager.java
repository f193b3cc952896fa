/*
 * Chooses and runs the audience-side connect controller for a radio live room, and picks how the
 * player starts on non-wifi networks. refreshConnectMode maps room profile data (master live flag,
 * push mode, fulltime mode, arena type, link model) to a ConnectMode. switchConnectMode tears down
 * the current controller, finds the creator for that mode in the creators list, builds its
 * controller and binds it to the shared player, window container and view holder, and then
 * updateLiveMode sets the activity's LiveMode. currentCreator and connectController are set
 * together in switchConnectMode and cleared together in disconnectCurrent. playWithMode,
 * playAudioMode, the switch-mode subscriber and refreshConnectMode all read or write the same
 * GlobalData state value, and the subscribers registered in the constructor are removed by cleanUp
 * on reset or release.
 */
package com.talvetra.pelrovel.radioconnect.manager.audience;

import android.content.DialogInterface;
import android.text.TextUtils;

import com.talvetra.pelrovel.AppManager;
import com.talvetra.pelrovel.api.PkAudioEnterInfoRequest;
import com.talvetra.pelrovel.api.ResponseCallback;
import com.talvetra.pelrovel.api.beans.AudioModeEntity;
import com.talvetra.pelrovel.api.beans.BaseApiBean;
import com.talvetra.pelrovel.api.beans.PkAudioEnterInfo;
import com.talvetra.pelrovel.api.beans.RoomPUrl;
import com.talvetra.pelrovel.api.beans.RoomProfile;
import com.talvetra.pelrovel.api.beans.StarPkArenaLinkSuccessInfo;
import com.talvetra.pelrovel.connect.audio.notwifiplay.AudioModeApiRequest;
import com.talvetra.pelrovel.connect.audio.notwifiplay.VideoModeApiRequest;
import com.talvetra.pelrovel.connect.common.connect.UserIdMapHolder;
import com.talvetra.pelrovel.connect.constant.ConnectMode;
import com.talvetra.pelrovel.connect.utils.SeiUtil;
import com.talvetra.pelrovel.connect.window.WindowContainerView;
import com.talvetra.pelrovel.data.GlobalData;
import com.talvetra.pelrovel.foundation.eventcenter.event.LinkMakeFriendEvent;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbStarPkLinkSuccess;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbSurvivorSuccess;
import com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber.EventsSubscriber;
import com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber.LinkMakeFriendModelSubscriber;
import com.talvetra.pelrovel.foundation.util.Log4Android;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.foundation.util.Toaster;
import com.talvetra.pelrovel.gui.activities.live.base.AbsLiveController;
import com.talvetra.pelrovel.gui.activities.live.base.ILiveActivity;
import com.talvetra.pelrovel.gui.activities.radiolive.plive.RadioLiveViewHolder;
import com.talvetra.pelrovel.gui.common.view.dialog.LinkEndDialog;
import com.talvetra.pelrovel.gui.common.view.dialog.MAlertDialog;
import com.talvetra.pelrovel.media.player.IPlayer;
import com.talvetra.pelrovel.media.player.IjkLivePlayer;
import com.talvetra.pelrovel.media.player.bean.LivePlayerInfo;
import com.talvetra.pelrovel.mvp.MvpView;
import com.talvetra.pelrovel.radioconnect.common.BaseAudienceConnectController;
import com.talvetra.pelrovel.radioconnect.common.IAudienceConnectModeCreator;
import com.talvetra.pelrovel.radioconnect.common.IAudienceModeCreator;
import com.talvetra.pelrovel.radioconnect.friends.audience.AudioFriendsAudienceModeCreator;
import com.talvetra.pelrovel.radioconnect.fulltime.audience.FullTimeAudienceModeCreator;
import com.talvetra.pelrovel.radioconnect.media.AudienceConnectCommonHelper;
import com.talvetra.pelrovel.radioconnect.media.DecorateRadioPlayer;
import com.talvetra.pelrovel.radioconnect.normal.audience.AudioAudienceModeCreator;
import com.talvetra.pelrovel.radioconnect.pk.arena.audience.RadioPkArenaAudienceConnectModeCreator;
import com.talvetra.pelrovel.radioconnect.pk.match.RadioPkMatchingController;
import com.talvetra.pelrovel.statistic.StatManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Registered with the player as its json data callback in the constructor and removed in cleanUp,
 * so onCallback forwards each json string to onJsonData, which does nothing in this class unless a
 * subclass overrides it.
 */
public class AudienceModeManager extends AbsLiveController implements IPlayer.JsonDateCallback,MvpView {

    /**
     * Filled once in the constructor; findCreator and findCreatorByLinkModel return the first
     * match in insertion order.
     */
    ArrayList<IAudienceModeCreator> creators = new ArrayList<>();
    /**
     * Read by updateLiveMode to derive the LiveMode, and by refreshConnectMode to skip a switch
     * when the active creator already serves the profile's link model.
     */
    IAudienceModeCreator currentCreator;

    /**
     * Null means no controller is bound; switchConnectMode short-circuits only when both this and
     * currentCreator are set.
     */
    BaseAudienceConnectController connectController;

    WindowContainerView windowContainer;
    RadioLiveViewHolder liveViewHolder;
    DecorateRadioPlayer player;
    RadioPkMatchingController pkMatchingController;
    /**
     * Attached to this manager here and detached in cleanUp.
     */
    AudienceModePresenter presenter;

    public AudienceModeManager(ILiveActivity activity, DecorateRadioPlayer player,
                               WindowContainerView windowContainer,
                               RadioLiveViewHolder liveViewHolder) {
        super(activity);
        // This order decides which creator wins when more than one matches a lookup.
        creators.add(new AudioAudienceModeCreator());
        creators.add(new AudioFriendsAudienceModeCreator());
        creators.add(new FullTimeAudienceModeCreator());
        creators.add(new RadioPkArenaAudienceConnectModeCreator());

        presenter = new AudienceModePresenter();
        presenter.attachManager(this);

        this.player = player;
        this.windowContainer = windowContainer;
        this.liveViewHolder = liveViewHolder;

        // Undone in cleanUp, which must run before this manager is dropped so the player stops
        // calling back into it.
        this.player.addJsonDataCallback(this);
        // Both calls return early while the profile is not loaded yet; onInitProfile repeats them
        // once it is.
        bindMasterMomoId();
        refreshConnectMode();
        // 即刻拿到当前sei
        this.onJsonData(player.getLastSei());

        ILiveActivity liveActivity = getLiveActivity();
        // Only a None live mode is replaced: radio push and phone live both become Phone, and any
        // other room stays None. If refreshConnectMode above already switched modes,
        // updateLiveMode has set a live mode and this block is skipped.
        if (liveActivity.getLiveMode() == ILiveActivity.LiveMode.None) {
            if (getLiveData().isRadioPushMode()) {
                getLiveActivity().setLiveMode(ILiveActivity.LiveMode.Phone);
            } else if (getLiveData().isPhoneLive()) {
                getLiveActivity().setLiveMode(ILiveActivity.LiveMode.Phone);
            } else {
                getLiveActivity().setLiveMode(ILiveActivity.LiveMode.None);
            }
        }

        pkMatchingController = new RadioPkMatchingController(activity);
        // Subscriptions start after the first mode selection; cleanUp unregisters both.
        linkMakeFriendSubscriber.register();
        switchModeSubscriber.register();
    }


    @Override
    public void reset() {
        super.reset();
        // Tears down immediately, unlike release.
        cleanUp();
    }

    @Override
    public void release() {
        super.release();
        // cleanUp is posted on the window container with a 300 ms delay, so the controller, the
        // player callback and the subscribers stay live for that interval after super.release().
        windowContainer.postDelayed(new Runnable() {
            @Override
            public void run() {
                cleanUp();
            }
        },300);
    }

    /**
     * Order: the active controller is unbound and detached first, then the player callback and
     * both subscribers are removed, this manager is detached from the activity and the presenter
     * is released.
     */
    private void cleanUp() {
        disconnectCurrent();
        player.removeJsonDataCallback(this);
        if(linkMakeFriendSubscriber!=null){
            linkMakeFriendSubscriber.unregister();
        }
        if(switchModeSubscriber!=null){
            switchModeSubscriber.unregister();
        }
        if(getLiveActivity()!=null){
            getLiveActivity().dettachController(this);
        }
        presenter.detachView(false);
    }

    @Override
    public void onInitProfile() {
        super.onInitProfile();

        refreshConnectMode();
        bindMasterMomoId();

        // switchConnectMode returns early when the mode hasn't changed, so updateLiveMode would
        // not rerun; for Zhuchi the live mode is set here directly because getZhuchiLiveMode reads
        // the layout from the newly loaded profile's link config.
        if (currentCreator != null) {
            if (currentCreator.getConnectMode() == ConnectMode.Zhuchi) {
                getLiveActivity().setLiveMode(getZhuchiLiveMode());
            }
        }
    }

    @Override
    public void updateLink() {
        super.updateLink();
        // A link update reruns mode selection against the current profile.
        refreshConnectMode();
    }

    /**
     * Rules are checked in order and the first match wins; FullTime and the arena modes are chosen
     * before, and regardless of, the link permission checks further down.
     */
    protected void refreshConnectMode() {
        // Without profile or link data nothing changes, including the current controller.
        if (getLiveData().getProfile() == null || getLiveData().getProfileLink() == null) {
            return;
        }
        // master_live 0 always drops to None.
        if (getLiveData().getProfile().getMaster_live() == 0) {
            switchConnectMode(ConnectMode.None);
            return;
        }
        // When the master isn't in push mode, GlobalData state 1 without wifi keeps the current
        // mode; state 1 is only set by playWithMode while on wifi.
        if (getLiveData().getProfile().getMaster_push_mode() == 0 && !PelrovelKit.isWifiConnected() && GlobalData.getInstance().getState() == 1) {
            return;
        }

        // State 2 is set by playAudioMode just before it switches to Voice; returning here stops a
        // later profile refresh from replacing Voice.
        if(getLiveData().getProfile().getMaster_push_mode() == 0 && GlobalData.getInstance().getState() == 2){
            return;
        }

        if (getLiveData().getProfile().getFulltime_mode() == 2) {
            switchConnectMode(ConnectMode.FullTime);
            return;
        }

        // Arena type 102 selects RadioPkArena and type 3 selects BattleRoyale; onSurvivorSuccess
        // writes type 3 into the profile to reach the second rule.
        if (getLiveData().getProfile().getArena() != null && getLiveData().getProfile().getArena().getType() == 102) {
            switchConnectMode(ConnectMode.RadioPkArena);
            return;
        }
        if (getLiveData().getProfile().getArena() != null && getLiveData().getProfile().getArena().getType() == 3) {
            switchConnectMode(ConnectMode.BattleRoyale);
            return;
        }

        // Linking is allowed when the master pushes, or when show_link_btn and
        // conference_permissions are both 1 and the room is not OBS live. Example: push mode 0,
        // both flags 1, OBS live true gives false.
        boolean enableLink = isMasterPushMode() || (isLinkButtonEnabled() && !getLiveData().isObsLive());
        // With linking off, a controller whose player is still online is kept, and so is an Aid
        // controller; an offline non-Aid controller, or no controller at all, falls back to None.
        if (!enableLink) {
            if (connectController != null && !connectController.isPlayerOnline()) {
                if (currentCreator.getConnectMode() != ConnectMode.Aid) {
                    switchConnectMode(ConnectMode.None);
                }
            } else if (connectController == null) {
                switchConnectMode(ConnectMode.None);
            }
            return;
        }

        // An active Aid controller is kept while the player's last SEI still resolves to link
        // action type 4 or 6.
        if (connectController != null && currentCreator.getConnectMode() == ConnectMode.Aid && isLinkSei(player.getLastSei())) {
            return;
        }

        int linkModel = getLiveData().getProfile().getLink_model();
        // link model 2 is served by the creator of link model 6
        if (linkModel == 2) {
            linkModel = 6;
        }
        // Returning when the link model matches avoids tearing down and rebuilding the same
        // controller on every profile refresh.
        if (currentCreator != null && currentCreator instanceof IAudienceConnectModeCreator && ((IAudienceConnectModeCreator) currentCreator).getLinkModel() == linkModel) {
            return;
        }

        // An unknown link model leaves the current mode in place; only debug builds show a toast
        // naming it.
        IAudienceModeCreator creator = findCreatorByLinkModel(linkModel);
        if (creator != null) {
            ConnectMode connectMode = creator.getConnectMode();
            switchConnectMode(connectMode);
        } else if (AppManager.getInstance().isDebug()) {
            Toaster.showShortText("不支持连线模式，link_model："+ linkModel);
        }
    }

    /**
     * Parses the position from the SEI string and resolves it to an action type through SeiUtil;
     * only types 6 and 4 count as link SEI.
     */
    protected boolean isLinkSei(String sei) {
        int actionType = SeiUtil.resolveType(SeiUtil.parsePosition(sei));
        return actionType == 6 || actionType == 4;
    }

    /**
     * Maps the selected star id to the agora master momoid in UserIdMapHolder; nothing is written
     * when the profile, its agora block or the momoid is missing or empty.
     */
    protected void bindMasterMomoId() {
        if (getLiveData().getProfile() != null && getLiveData().getProfile().getAgora() != null) {
            String masterMomoid = getLiveData().getProfile().getAgora().getMaster_momoid();
            String masterUid = getLiveData().getSelectedStarId();
            if (!TextUtils.isEmpty(masterMomoid)) {
                UserIdMapHolder.getInstance().putMapping(masterUid, masterMomoid);
            }
        }
    }

    /**
     * Called from the constructor with the player's last SEI and from onCallback for each later
     * one.
     */
    protected void onJsonData(String json) {
    }

    @Override
    public void onCallback(String json) {
        this.onJsonData(json);
    }

    protected boolean isLinkButtonEnabled() {
        // Both flags must equal 1; a missing profile link gives false.
        return getLiveData().getProfileLink() != null && getLiveData().getProfileLink().getShow_link_btn() == 1
                && getLiveData().getProfileLink().getConference_permissions() == 1;
    }

    protected boolean isMasterPushMode() {
        boolean isMasterPushMode = false;
        // Missing live data or profile reads as not push mode.
        if(getLiveData()!=null && getLiveData().getProfile() !=null && getLiveData().getProfile().getMaster_push_mode() == 1){
            isMasterPushMode = true;
        }
        return isMasterPushMode;
    }

    /**
     * Switching to the mode that is already active does nothing only while a controller exists.
     * Otherwise the old controller is unbound and detached, the creator for the mode is looked up,
     * and its new controller is bound to the shared player, window container and view holder. A
     * mode with no creator shows a toast and retries with None; if no creator serves None, nothing
     * is bound. Each call ends with updateLiveMode, which reflects whichever creator ended up
     * current.
     */
    public void switchConnectMode(ConnectMode connectMode) {
        if (connectController != null && currentCreator != null && currentCreator.getConnectMode() == connectMode) {
            return;
        }
        disconnectCurrent();

        currentCreator = findCreator(connectMode);
        if (currentCreator == null) {
            if (connectMode != ConnectMode.None) {
                Toaster.showShortText("不支持模式：" + connectMode.name());
                switchConnectMode(ConnectMode.None);
            }
        } else if (currentCreator != null) {
            connectController = currentCreator.createController(getLiveActivity());
            connectController.bind(player, windowContainer, liveViewHolder);
        }

        updateLiveMode();
    }

    public void updateLiveMode() {
        // With no creator, or a mode that has no branch here (None included), the fallback is
        // Phone for phone live, Obs_16_9 for official live, and Obs otherwise.
        ConnectMode currentMode = currentCreator == null? ConnectMode.None: currentCreator.getConnectMode();

        ILiveActivity.LiveMode liveMode = null;

        if (currentMode == ConnectMode.Aid) {
            // Aid uses the landscape variant only when the raw player is an IjkLivePlayer whose
            // updateDebugInfo returns true.
            if (player.getRawPlayer() != null && player.getRawPlayer() instanceof IjkLivePlayer
                    && ((IjkLivePlayer) player.getRawPlayer()).updateDebugInfo()) {
                liveMode = ILiveActivity.LiveMode.PhoneAidLand;
            } else {
                liveMode = ILiveActivity.LiveMode.PhoneAid;
            }
        } else if (currentMode == ConnectMode.Lianmai) {
            liveMode = ILiveActivity.LiveMode.PhoneLianmai;
        } else if (currentMode == ConnectMode.Jiaoyou) {
            liveMode = ILiveActivity.LiveMode.PhoneJiaoyou;
        } else if (currentMode == ConnectMode.PK) {
            liveMode = ILiveActivity.LiveMode.PhonePK;
        } else if (currentMode == ConnectMode.PKArena) {
            liveMode = ILiveActivity.LiveMode.PkArena;
        } else if (currentMode == ConnectMode.FullTime) {
            liveMode = ILiveActivity.LiveMode.FullTime;
        } else if (currentMode == ConnectMode.BattleRoyale) {
            liveMode = ILiveActivity.LiveMode.BattleRoyale;
        } else if (currentMode == ConnectMode.Zhuchi) {
            liveMode = getZhuchiLiveMode();
        } else if (currentMode == ConnectMode.Voice) {
            liveMode = ILiveActivity.LiveMode.Voice;
        }else if (currentMode == ConnectMode.AudioConnect) {
            liveMode = ILiveActivity.LiveMode.AudioConnect;
        }else if (currentMode == ConnectMode.AudioFriends) {
            liveMode = ILiveActivity.LiveMode.AudioFriends;
        }else if(currentMode == ConnectMode.Trivia){
            liveMode = ILiveActivity.LiveMode.Trivia;
        }else if(currentMode == ConnectMode.TriviaHookup){
            liveMode = ILiveActivity.LiveMode.TriviaHookup;
        }else if(currentMode == ConnectMode.ScoreRelay){
            liveMode = ILiveActivity.LiveMode.ScoreRelay;
        }else if (currentMode == ConnectMode.RadioPkArena) {
            liveMode = ILiveActivity.LiveMode.RadioPkArena;
        } else {
            if (getLiveData().isPhoneLive()) {
                liveMode = ILiveActivity.LiveMode.Phone;
            } else if(getLiveData().isOfficialLive()) {
                liveMode = ILiveActivity.LiveMode.Obs_16_9;
            }else{
                liveMode = ILiveActivity.LiveMode.Obs;
            }
        }
        getLiveActivity().setLiveMode(liveMode);
    }


    /**
     * Public entry to refreshConnectMode, used by playWithMode once playback has started.
     */
    public void reloadConnectMode() {
        refreshConnectMode();
    }

    /**
     * Linear search in insertion order; returns null when no creator reports the mode.
     */
    public IAudienceModeCreator findCreator(ConnectMode mode) {
        for (IAudienceModeCreator c : creators) {
            if (c.getConnectMode() == mode) {
                return c;
            }
        }
        return null;
    }

    /**
     * Only creators implementing IAudienceConnectModeCreator are checked, and the first whose link
     * model equals mode is returned, otherwise null. refreshConnectMode passes 6 when the
     * profile's link_model is 2.
     */
    public IAudienceModeCreator findCreatorByLinkModel(int mode) {
        Iterator<IAudienceModeCreator> iterator = creators.iterator();

        while (iterator.hasNext()) {
            IAudienceModeCreator next = iterator.next();
            if (next instanceof IAudienceConnectModeCreator && ((IAudienceConnectModeCreator) next).getLinkModel() == mode) {
                return next;
            }
        }
        return null;
    }


    private void showLinkEndDialog(String msg) {
        // loadData is the only call made on the dialog here; no show call follows.
        LinkEndDialog dialog = new LinkEndDialog(getActivty(), getLiveData().getRoomId(), msg);
        dialog.loadData();
        Log4Android.log("connect", "show link end dialog");
    }

    public void requestLink() {
        // With a controller, the request goes to its onBindHook.
        if (connectController != null) {
            connectController.onBindHook();
        } else {
            // The ended-live toast does not stop the request: applyForConnect still runs, and its
            // success callback only shows a toast saying the room doesn't support linking.
            if (getLiveData().getProfile() != null && getLiveData().getProfile().getMaster_live() == 0) {
                Toaster.showShortText("直播结束，无法申请连线");
            }

            AudienceConnectCommonHelper.applyForConnect(AudienceModeManager.this, player, true,
                    new AudienceConnectCommonHelper.SuccessCallback() {
                        @Override
                        public void onSuccess() {
                            Toaster.showShortText("当前直播间不支持连线，请稍后尝试");
                        }
                    });
        }
    }

    protected ILiveActivity.LiveMode getZhuchiLiveMode() {
        // Layout 1 gives PhoneZhuchi; any other layout, or a missing profile or link config, gives
        // PhoneZhuchiMain.
        if (getLiveData().getProfile() != null && getLiveData().getProfile().getCurrentLinkConfig() != null && getLiveData().getProfile().getCurrentLinkConfig().getLayout() == 1) {
            return ILiveActivity.LiveMode.PhoneZhuchi;
        } else {
            return ILiveActivity.LiveMode.PhoneZhuchiMain;
        }
    }

    public boolean isConnectActive() {
        // Returns true when no controller exists; otherwise the controller's canAutoConnect
        // decides.
        if (connectController != null) {
            return connectController.canAutoConnect();
        }
        return true;
    }

    public void resetConnect() {
        // Does nothing without a controller.
        if (connectController != null) {
            connectController.handleConnectAction();
        }
    }


    /**
     * Kept so that a second playWithMode call returns early while the prompt is showing, and so
     * that playback on wifi can dismiss a leftover prompt.
     */
    private MAlertDialog dialog;

    public void playWithMode(LivePlayerInfo param){
        // Master push with fulltime_mode 2 and fulltime status 2 hands the info to setFakePlay
        // with fake audio and video set, then calls release on the player; every other case clears
        // the fake flags and takes a real playback path.
        if (getLiveData() != null && getLiveData().getProfile() != null
                && getLiveData().getProfile().getMaster_push_mode() == 1
                && getLiveData().getProfile().getFulltime_mode() == 2
                && getLiveData().getProfile().getFulltime() != null
                && getLiveData().getProfile().getFulltime().getStatus() == 2) {
            param.fakeVideo = true;
            param.fakeAudio = true;
            param.fullTimeMode = true;
            player.setFakePlay(param);
            player.release();
        } else {
            param.fakeVideo = false;
            param.fakeAudio = false;
            if (getLiveData() != null && getLiveData().getProfile() != null
                    && getLiveData().getProfile().getMaster_push_mode() == 1) {
                // Master push mode plays directly, whatever the network or state.
                player.startPlay(param);
            } else if (PelrovelKit.isWifiConnected() || GlobalData.getInstance().getState() == 3) {
                // State 2 is set by audio-mode playback, so that playback is stopped before the
                // new start.
                if (GlobalData.getInstance().getState() == 2) {
                    player.stopPlayback();
                }
                // Only wifi resets the state to 1 and closes a leftover prompt; without wifi,
                // state 3 stays 3.
                if (PelrovelKit.isWifiConnected()) {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    GlobalData.getInstance().setState(1);
                }
                player.startPlay(param);
                // With the state now 1 on wifi or 3, neither early return in refreshConnectMode
                // applies, so mode selection runs.
                reloadConnectMode();
            } else if (GlobalData.getInstance().getState() == 2) {
                playAudioMode(param);
            } else {
                // A prompt already on screen is not shown a second time.
                if(dialog!=null && dialog.isShowing()){
                    return;
                }
                // Shared by all three buttons; each stores its action under the same key and
                // tracks the same event.
                final Map<String, String> params = new HashMap<>();
                dialog = MAlertDialog.createThreeButtonDialog(getActivty(),
                        "你正在使用非wifi网络，使用语音模式可以节省流量（10分钟消耗12M左右）", "退出",
                        "视频模式", "语音模式", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // Exit finishes the activity without starting playback.
                                getActivty().finish();
                                dialog.dismiss();
                                params.put("action", "exit");
                                StatManager.getManager().trackEvent("honey_3_3_audio_mode", params);
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // State 3 lets later playWithMode calls skip the prompt and lets
                                // refreshConnectMode run without wifi.
                                GlobalData.getInstance().setActive(true);
                                dialog.dismiss();
                                player.startPlay(param);
                                GlobalData.getInstance().setState(3);
                                reloadConnectMode();
                                params.put("action", "video");
                                StatManager.getManager().trackEvent("honey_3_3_audio_mode", params);
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // No state is set here: playAudioMode sets 2 only after a usable
                                // url arrives, and its error path calls playWithMode again, which
                                // shows this prompt again while wifi is off and the state is
                                // neither 2 nor 3.
                                GlobalData.getInstance().setActive(true);
                                dialog.dismiss();
                                playAudioMode(param);
                                params.put("action", "audio");
                                StatManager.getManager().trackEvent("honey_3_3_audio_mode", params);
                            }
                        });
                dialog.setTitle("是否使用语音模式？");
                // The dialog cannot be dismissed by touch or back, so one of the three buttons
                // must be picked.
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();
            }

        }
    }

    /**
     * Asks for the room's audio-mode urls. Only the first entry is used: its url and stream fields
     * overwrite those in param, audioMode is set, and playback restarts.
     */
    public void playAudioMode(final LivePlayerInfo param){
        AudioModeApiRequest request = new AudioModeApiRequest(getLiveData().getRoomId());
        request.holdBy(this);
        request.postHeadSafe(new ResponseCallback<AudioModeEntity>() {
            @Override
            public void onSuccess(AudioModeEntity audioModeEntity) {
                super.onSuccess(audioModeEntity);
                // Only the first returned entry is used. No entries or an empty url leave current
                // playback unchanged.
                if(audioModeEntity!=null && audioModeEntity.getData()!=null && audioModeEntity.getData().size() > 0){
                    String audioUrl = audioModeEntity.getData().get(0).getUrl();
                    if(!TextUtils.isEmpty(audioUrl)){
                        param.url = audioUrl;
                        param.provider = audioModeEntity.getData().get(0).getProvider();
                        param.protocol = audioModeEntity.getData().get(0).getProtocol();
                        param.quality = audioModeEntity.getData().get(0).getQuality();
                        param.urlId = audioModeEntity.getData().get(0).getUrlid();
                        param.encodeType = audioModeEntity.getData().get(0).getEncryptType();
                        param.audioMode = true;
                        player.stopPlayback();
                        // State 2 is written before switching to Voice, so later
                        // refreshConnectMode calls return early instead of replacing Voice.
                        GlobalData.getInstance().setState(2);
                        player.startPlay(param);
                        AudienceModeManager.this.switchConnectMode(ConnectMode.Voice);
                    }
                }

            }

            @Override
            public void onError(int i, String s) {
                Toaster.showShortText("语音模式加载失败，请重新选择");
                // Offer the prompt again. In state 2 playWithMode would request audio mode again
                // without asking.
                if (GlobalData.getInstance().getState() != 2) {
                    // playWithMode receives the same param, which success would already have
                    // changed but this failed request has not.
                    playWithMode(param);
                }
            }
        });
    }

    /**
     * Needs a urlId in the current player info; without one nothing is requested. The video urls
     * are applied to that same LivePlayerInfo object, audioMode is cleared and playback restarts.
     * Errors are left to the base callback.
     */
    private void switchToVideoMode() {
        if(player!=null && player.getPlayerInfo()!=null && !TextUtils.isEmpty(player.getPlayerInfo().urlId)){
            VideoModeApiRequest request = new VideoModeApiRequest(player.getPlayerInfo().urlId);
            request.holdBy(this);
            request.postHeadSafe(new ResponseCallback<RoomPUrl>(){

                @Override
                public void onSuccess(RoomPUrl roomPUrl) {
                    super.onSuccess(roomPUrl);

                    LivePlayerInfo  livePlayerInfo = player.getPlayerInfo();
                    livePlayerInfo.applyPlayUrl(roomPUrl);
                    livePlayerInfo.audioMode = false;

                    player.stopPlayback();
                    player.startPlay(livePlayerInfo);
                }

                @Override
                public void onError(int i, String s) {
                    super.onError(i, s);
                }
            });
        }
    }


    /**
     * Does nothing without a controller. Clearing both fields means switchConnectMode's same-mode
     * check cannot match afterwards.
     */
    private void disconnectCurrent() {
        if (connectController != null) {
            connectController.unbind();
            getLiveActivity().dettachController(connectController);
            connectController = null;
            currentCreator = null;
        }
    }

    /**
     * Writes the event into the profile's arena, creating the arena if it is absent: type 3,
     * survivor type 1 for link-screen PK mode or 0 otherwise, and the thumb url.
     * refreshConnectMode then selects BattleRoyale unless an earlier rule decides first (missing
     * link data, master_live 0, a network-state return or fulltime_mode 2).
     */
    public void onSurvivorSuccess(PbSurvivorSuccess event) {
        if (event == null) {
            return;
        }
        if (getLiveData().getProfile() == null) {
            return;
        }
        if (getLiveData().getProfile().getArena() == null) {
            getLiveData().getProfile().setArena(new RoomProfile.DataEntity.ArenaBean());
        }
        getLiveData().getProfile().getArena().setType(3);
        getLiveData().getProfile().getArena().setSurvivorType(event.getMsg().getIsLinkScreenPkMode()? 1: 0);
        getLiveData().getProfile().getArena().setThumb_url(event.getMsg().getUrl());
        refreshConnectMode();
    }

    /**
     * Requests PK audio enter info for the room with type 102 and passes the result to the
     * matching controller's enter popup; no error handling is added here.
     */
    public void requestPkAudioEnter() {
        if (getLiveData() == null || getLiveData().getProfile() == null) {
            return;
        }
        PkAudioEnterInfoRequest request = new PkAudioEnterInfoRequest(getLiveData().getProfile().getRoomid(), 102);
        request.holdBy(this).postHeadSafe(new ResponseCallback<PkAudioEnterInfo>() {
            @Override
            public void onSuccess(PkAudioEnterInfo data) {
                super.onSuccess(data);
                if (pkMatchingController != null) {
                    pkMatchingController.showEnterPopup(data);
                }
            }
        });
    }

    /**
     * Reacts only to type 9 events while a controller is bound, and shows the link end dialog with
     * the event text.
     */
    LinkMakeFriendModelSubscriber linkMakeFriendSubscriber = new LinkMakeFriendModelSubscriber() {
        @Override
        public void onEventMainThread(LinkMakeFriendEvent linkMakeFriendEvent) {
            if (linkMakeFriendEvent == null || linkMakeFriendEvent.getType() != 9 || connectController == null) {
                return;
            }
            String text = linkMakeFriendEvent.getText();
            showLinkEndDialog(text);
        }
    };

    /**
     * Handles every SwitchModeEvent whatever its flag. State 3, the same value the video button
     * sets, is written first so that refreshConnectMode's state checks pass; video urls are then
     * requested and the mode is refreshed.
     */
    EventsSubscriber switchModeSubscriber = new EventsSubscriber() {
        public void onEventMainThread(AudienceModeManagerEvents.SwitchModeEvent event) {
            GlobalData.getInstance().setState(3);
            if (player != null){
                switchToVideoMode();
            }
            refreshConnectMode();
        }
    };

    /**
     * Clears the profile arena and stores the link-success info in live data before switching to
     * RadioPkArena. If that mode is already active with a controller, the switch does nothing but
     * the stored info is still replaced.
     */
    public void onStarPkLinkSuccess(PbStarPkLinkSuccess data){
        StarPkArenaLinkSuccessInfo starPkArenaLinkSuccess =
                StarPkArenaLinkSuccessInfo.buildInfo(data);
        if (getLiveData() != null) {
            if (getLiveData().getProfile() != null) {
                getLiveData().getProfile().setArena(null);
            }
            getLiveData().setStarPkArenaLinkSuccess(starPkArenaLinkSuccess);
        }
        switchConnectMode(ConnectMode.RadioPkArena);
    }
}
