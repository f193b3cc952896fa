/*
 * Chooses and runs the anchor's connect mode (PK, multi-guest link, host, audio, trivia, aid
 * camera and so on) for a live room, keeping one active controller at a time. A fixed list of mode
 * creators is searched by ConnectMode or link_model; switchMode tears down the old controller,
 * creates and binds the new one to the publish view, window container and phone view holder, and
 * then maps the mode to an ILiveActivity.LiveMode. initMode and updateConnectMode derive the mode
 * from the room profile and link profile held in the live data. A connection-manager popup built
 * in the constructor sends its connect, connect-success and disconnect clicks to the current
 * controller. Network requests for push switching, PK arena entry info and link model refresh the
 * popup, the settings or the mode when they return.
 */
package com.talvetra.pelrovel.connect.manager.anchor;

import android.text.TextUtils;

import com.talvetra.pelrovel.AppManager;
import com.talvetra.pelrovel.api.ChooseModelRequest;
import com.talvetra.pelrovel.api.PkArenaEnterInfoRequest;
import com.talvetra.pelrovel.api.PushSwitchRequest;
import com.talvetra.pelrovel.api.ResponseCallback;
import com.talvetra.pelrovel.api.beans.BaseApiBean;
import com.talvetra.pelrovel.api.beans.ChooseModel;
import com.talvetra.pelrovel.api.beans.PkArenaEnterInfo;
import com.talvetra.pelrovel.api.beans.PkBaseEnterInfo;
import com.talvetra.pelrovel.api.beans.RoomProfile;
import com.talvetra.pelrovel.bridge.BridgeManager;
import com.talvetra.pelrovel.bridge.MkDialogBridger;
import com.talvetra.pelrovel.connect.aid.anchor.AidAnchorController;
import com.talvetra.pelrovel.connect.aid.anchor.AidAnchorModeCreator;
import com.talvetra.pelrovel.connect.baseconnect.ConnectModeAnchorCreator;
import com.talvetra.pelrovel.connect.basepk.match.PkArenaAnchorMatchingController;
import com.talvetra.pelrovel.connect.basepk.match.PkArenaBaseMatchingController;
import com.talvetra.pelrovel.connect.basepk.match.PkMatchingEvents;
import com.talvetra.pelrovel.connect.battleRoyale.match.BattleRoyaleMatchingController;
import com.talvetra.pelrovel.connect.battleRoyale.match.BattleRoyaleMatchingModeCreator;
import com.talvetra.pelrovel.connect.common.BaseAnchorConnectController;
import com.talvetra.pelrovel.connect.common.IAnchorConnectModeCreator;
import com.talvetra.pelrovel.connect.common.IAnchorModeCreator;
import com.talvetra.pelrovel.connect.common.IAudienceConnectModeCreator;
import com.talvetra.pelrovel.connect.common.connect.AnchorConnectCommonHelper;
import com.talvetra.pelrovel.connect.common.connect.ConnectCommonHelper;
import com.talvetra.pelrovel.connect.common.connect.UserIdMapHolder;
import com.talvetra.pelrovel.connect.compere.anchor.CompereModeAnchorCreator;
import com.talvetra.pelrovel.connect.constant.ConnectMode;
import com.talvetra.pelrovel.connect.friends.anchor.FriendsAnchorModeCreator;
import com.talvetra.pelrovel.connect.liveTogether.anchor.LiveTogetherAnchorModeCreator;
import com.talvetra.pelrovel.connect.phoneHorizontal.anchor.PhoneHorizontalAnchorModeCreator;
import com.talvetra.pelrovel.connect.pk.anchor.PkAnchorModeCreator;
import com.talvetra.pelrovel.connect.pkarena.anchor.PkArenaAnchorModeCreator;
import com.talvetra.pelrovel.connect.pkmore.anchor.PkMoreAnchorModeCreator;
import com.talvetra.pelrovel.connect.pkrelay.anchor.PkScoreRelayAnchorModeCreator;
import com.talvetra.pelrovel.connect.trivia.anchor.TriviaHookupAnchorModeCreator;
import com.talvetra.pelrovel.connect.window.WindowContainerView;
import com.talvetra.pelrovel.foundation.PelrovelLog.PelrovelLog;
import com.talvetra.pelrovel.foundation.eventcenter.event.OnConnectMenuClickEvent;
import com.talvetra.pelrovel.foundation.eventcenter.eventdispatcher.NotifyDispatcher;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbQaNoticeStart;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.foundation.util.Toaster;
import com.talvetra.pelrovel.gui.activities.live.base.AbsLiveController;
import com.talvetra.pelrovel.gui.activities.live.base.ILiveActivity;
import com.talvetra.pelrovel.gui.activities.live.game.anchor.WebGameAnchorModeCreator;
import com.talvetra.pelrovel.gui.activities.live.plive.PhoneLiveViewHolder;
import com.talvetra.pelrovel.gui.activities.live.trivia.anchor.TriviaModeAnchorCreator;
import com.talvetra.pelrovel.gui.common.view.ConnectManagerPopupWindow;
import com.talvetra.pelrovel.media.ext.utils.Flow;
import com.talvetra.pelrovel.media.publish.PublishView;
import com.talvetra.pelrovel.mvp.MvpView;
import com.talvetra.pelrovel.sdk.R;
import com.talvetra.pelrovel.statistic.StatManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Implements MvpView so the AnchorModePresenter created in the constructor can bind to it; reset
 * and release detach that presenter again.
 */
public class AnchorModeManager extends AbsLiveController implements MvpView {


    /**
     * Creator of the active mode, or null when no mode is active, which getConnectMode and
     * updateLiveMode report as None. It can be non-null while connectController is null if the
     * creator's createController returned null.
     */
    IAnchorModeCreator currentModeCreator;
    AnchorModePresenter presenter;
    /**
     * Order matters: findConnectModeCreator and findLinkModeCreator return the first creator in
     * this list that matches.
     */
    ArrayList<IAnchorModeCreator> modeCreators = new ArrayList<>();
    /**
     * The single controller bound to the views; switchMode always unbinds and detaches it before a
     * new one is created.
     */
    BaseAnchorConnectController connectController;
    PublishView publishView;
    WindowContainerView windowContainer;
    PhoneLiveViewHolder phoneLiveViewHolder;
    ConnectManagerPopupWindow connectManagerPopup;
    /**
     * Set in onModeChanged when entering Aid or BattleRoyale, and read on leaving those modes to
     * decide whether the popup's connect function must be switched back on.
     */
    boolean conferenceEnabled = false;
    /**
     * Created once in the constructor; requestPkArenaEnterInfo passes responses to it when no
     * battle-royale case applies.
     */
    PkArenaAnchorMatchingController pkArenaMatchingController;
    /**
     * Makes initMode run only once per instance; no method in this class sets it back to false.
     */
    boolean modeInitialized;

    {
        // The instance initializer runs before the constructor body, so the list is already filled
        // when the constructor runs and any lookup happens.
        modeCreators.add(new AidAnchorModeCreator());
        modeCreators.add(new PkAnchorModeCreator());
        modeCreators.add(new CompereModeAnchorCreator());
        modeCreators.add(new ConnectModeAnchorCreator());
        modeCreators.add(new FriendsAnchorModeCreator());
        modeCreators.add(new PkArenaAnchorModeCreator());
        modeCreators.add(new BattleRoyaleMatchingModeCreator());
        modeCreators.add(new PkScoreRelayAnchorModeCreator());
        modeCreators.add(new TriviaModeAnchorCreator());
        modeCreators.add(new TriviaHookupAnchorModeCreator());
        modeCreators.add(new WebGameAnchorModeCreator());
        modeCreators.add(new LiveTogetherAnchorModeCreator());
        modeCreators.add(new PkMoreAnchorModeCreator());
        modeCreators.add(new PhoneHorizontalAnchorModeCreator());
    }

    /**
     * Order: the presenter is bound and the views are stored before the popup is built, because
     * the popup's callbacks use connectController and publishView. bindMasterMomoId returns early
     * here if the profile has not arrived yet; onInitProfile calls it again.
     */
    public AnchorModeManager(ILiveActivity liveActivity, PublishView publishView,
            WindowContainerView windowContainer, PhoneLiveViewHolder phoneLiveViewHolder) {
        super(liveActivity);
        presenter = new AnchorModePresenter();
        presenter.bindView(this);
        this.publishView = publishView;
        this.windowContainer = windowContainer;
        this.phoneLiveViewHolder = phoneLiveViewHolder;
        createConnectManager();
        pkArenaMatchingController = new PkArenaAnchorMatchingController(liveActivity);
        bindMasterMomoId();
    }

    /**
     * Decides the first mode in priority order: full-time interaction, then battle royale, then
     * the link_model mapping (only when connecting is enabled), then audio push, and otherwise
     * plain Phone mode. Example: fulltime_mode 0, link_model 5, show_link_btn 1 and
     * conference_permissions 1 lead to PK.
     */
    public void initMode() {
        if (modeInitialized) {
            return;
        }

        Flow.getInstance().logClassLevel(getClass(), "initMode", 100);
        modeInitialized = true;

        // The full-time check comes first, so a profile with fulltime_mode 2 never reaches the
        // battle-royale or link_model checks.
        if (getLiveData().getProfile() != null && getLiveData().getProfile().getFulltime_mode() == 2) {
            //全时互动
            Flow.getInstance().logClassLevel(getClass(), "switchMode->FullTime", 100);
            switchMode(ConnectMode.FullTime);
            return;
        }

        RoomProfile.DataEntity profile = getLiveData().getProfile();
        //语音连麦 和 语音交友 除外
        if (profile != null && profile.getLink_model() != 8 && profile.getLink_model() != 11) {
            // Arena type 3 or a survivor already in the match pool puts the room straight into
            // BattleRoyale, ahead of the link_model mapping below.
            if (profile.getArena() != null && profile.getArena().getType() == 3) {
                switchMode(ConnectMode.BattleRoyale);
                return;
            }
            if (profile.getSurvivor_is_in_match_pool() == 1) {
                //生存游戏
                switchMode(ConnectMode.BattleRoyale);
                return;
            }
        }

        // If connecting is disabled, or link_model is not one of 1, 4, 5, 6, 8, 11 or 12, mode
        // stays None and the push-mode check below decides. Example: link_model 2 ends as None and
        // falls through.
        if (profile != null && isConnectEnabled()) {
            ConnectMode mode = ConnectMode.None;
            switch (profile.getLink_model()) {
                case 1:
                    //多人连麦
                    mode = ConnectMode.Lianmai;
                    break;
                case 4:
                    //主持模式
                    mode = ConnectMode.Zhuchi;
                    break;
                case 5:
                    //pk
                    mode = ConnectMode.PK;
                    break;
                case 6:
                    //主持交友模式
                    mode = ConnectMode.Jiaoyou;
                    break;
                case 8:
                    //语音连麦
                    mode = ConnectMode.AudioConnect;
                    break;
                case 11:
                    //语音交友
                    mode = ConnectMode.AudioFriends;
                    break;
                case 12:
                    //游戏直播
                    mode = ConnectMode.WebGame;
                    break;
                default:
                    break;
            }
            if (mode != ConnectMode.None) {
                switchMode(mode);
                return;
            }
        }

        // The else branch only sets Phone on the activity; no controller is created and
        // currentModeCreator is left untouched.
        if (profile != null && profile.getMaster_push_mode() == 1) {
            //语音推流
            switchMode(ConnectMode.AudioConnect);
        } else {
            getLiveActivity().setLiveMode(ILiveActivity.LiveMode.Phone);
        }
    }

    @Override
    public void updateLink() {
        super.updateLink();
    }

    /**
     * Re-evaluates the mode after link data changes; it does nothing until both the profile and
     * the link profile exist. Full time wins; with connecting disabled, any active controller
     * except Aid is dropped to None; with connecting enabled, the creator is chosen by link_model.
     */
    protected void updateConnectMode() {
        if (getLiveData().getProfile() == null || getLiveData().getProfileLink() == null) {
            return;
        }
        //全时
        if (getLiveData().getProfile().getFulltime_mode() == 2) {
            switchMode(ConnectMode.FullTime);
            return;
        }
        if (isConnectEnabled() == false) {
            //连麦未开启
            if (connectController != null && currentModeCreator.getConnectMode() != ConnectMode.Aid) {
                switchMode(ConnectMode.None);
            }
        } else {
            //连麦已开启
            if (currentModeCreator instanceof IAudienceConnectModeCreator
                    && ((IAudienceConnectModeCreator) currentModeCreator).getLinkMode()
                    == getLiveData().getProfile().getLink_model()) {
                //已是当前连线模式，无需切换
                return;
            }
            // switchMode itself returns early if this creator's mode is already active with a
            // controller, so repeated calls do not rebuild it.
            IAnchorConnectModeCreator linkModeCreator = findLinkModeCreator(getLiveData().getProfile().getLink_model());
            if (linkModeCreator != null) {
                switchMode(linkModeCreator.getConnectMode());
            } else {
                // With no matching creator, debug builds show the unsupported link_model in a
                // toast unless it is 1; every build then falls back to None.
                if (getLiveData().getProfile().getLink_model() != 1 && AppManager.getInstance().isDebug()) {
                    Toaster.showShortText("不支持连线模式，link_model：" + getLiveData().getProfile().getLink_model());
                }
                switchMode(ConnectMode.None);
            }
        }
    }

    /**
     * All three must hold: a link profile exists, show_link_btn is 1 and conference_permissions is
     * 1; a missing link profile gives false.
     */
    protected boolean isConnectEnabled() {
        return getLiveData().getProfileLink() != null && getLiveData().getProfileLink().getShow_link_btn() == 1
                && getLiveData().getProfileLink().getConference_permissions() == 1;
    }

    /**
     * Runs once profile data arrives: stores the star-id mapping that the constructor may have
     * skipped, gives the popup the current live data, and then may enter Trivia.
     */
    @Override
    public void onInitProfile() {
        super.onInitProfile();
        bindMasterMomoId();
        if (connectManagerPopup != null) {
            connectManagerPopup.bindLiveData(getLiveData());
        }
        //主持竞答
        checkTriviaMode();
    }

    /**
     * Profile mode 3 switches to Trivia and returns true; a missing profile or any other mode
     * returns false and leaves the mode alone.
     */
    protected boolean checkTriviaMode() {
        if (getLiveData().getProfile() == null || getLiveData().getProfile().getMode() != 3) {
            return false;
        }
        //竞答模式
        switchMode(ConnectMode.Trivia);
        return true;
    }

    @Override
    public void reset() {
        super.reset();
        // The presenter is detached after the superclass reset; release does the same after its
        // superclass release.
        presenter.detachView(false);
    }

    @Override
    public void release() {
        super.release();
        presenter.detachView(false);
    }

    /**
     * Toggles the extra aid camera, refusing with a toast or dialog in WebGame, Jiaoyou, PK,
     * PKMore, Zhuchi, BattleRoyale and PKArena. It also refuses while publishing is online, but
     * only when a mode is active. If an aid controller is already bound, the click goes to it;
     * otherwise the manager switches to Aid.
     */
    public void toggleAidCamera() {
        if (currentModeCreator != null && currentModeCreator.getConnectMode() == ConnectMode.WebGame) {
            Toaster.showShortText(getActivty().getResources().getString(R.string.hani_game_not_support_helper_function));
            return;
        }
        if (currentModeCreator != null && (currentModeCreator.getConnectMode() == ConnectMode.Jiaoyou || currentModeCreator.getConnectMode() == ConnectMode.PK
                || currentModeCreator.getConnectMode() == ConnectMode.PKMore
                || currentModeCreator.getConnectMode() == ConnectMode.Zhuchi)) {
            ConnectCommonHelper.showMessageDialog(getActivty(), PelrovelKit.getStringById(R.string.hani_connect_can_not_switch_helper_tip));
            return;
        }
        if (currentModeCreator != null && (currentModeCreator.getConnectMode() == ConnectMode.BattleRoyale ||
                currentModeCreator.getConnectMode() == ConnectMode.PKArena)) {
            ConnectCommonHelper.showMessageDialog(getActivty(), PelrovelKit.getStringById(R.string.hani_score_pk_connect_can_not_switch_helper_tip));
            return;
        }

        // The online check runs only when a creator is set; with no active mode, an online publish
        // view does not block the switch.
        if (currentModeCreator != null && publishView.isOnline()) {
            ConnectCommonHelper.showMessageDialog(getActivty(), PelrovelKit.getStringById(R.string.hani_connecting_can_not_switch_helper_tip));
            return;
        }
        if (connectController != null && connectController instanceof AidAnchorController) {
            ((AidAnchorController) connectController).onMultiScreenClick();
        } else {
            switchMode(ConnectMode.Aid);
        }
        // The statistics event is sent for both the delegated click and the switch to Aid, but not
        // when one of the checks above returns early.
        Map<String, String> map = new HashMap<>();
        StatManager.getManager().trackEvent("honey_2_12_camera_ext_on", map);
    }


    /**
     * Asks the server to switch push mode and then opens the connection manager on tab 0. It
     * refuses when an aid controller is already bound or WebGame is active.
     */
    public void requestPushSwitch() {
        if (connectController != null && connectController instanceof AidAnchorController) {
            //已经是辅播间
            ConnectCommonHelper.showMessageDialog(getActivty(), PelrovelKit.getStringById(R.string.hani_multi_publish_help_tip));
            return;
        }

        if (currentModeCreator != null && currentModeCreator.getConnectMode() == ConnectMode.WebGame) {
            Toaster.showShortText(getActivty().getResources().getString(R.string.hani_game_not_support_link_function));
            return;
        }

        new PushSwitchRequest(getLiveData().getRoomId()).holdBy(this).postHeadSafe(new ResponseCallback<BaseApiBean>() {
            @Override
            public void onSuccess(BaseApiBean data) {
                super.onSuccess(data);
                // The room id is checked again at callback time; if it has become empty, the popup
                // is not opened.
                if (TextUtils.isEmpty(getLiveData().getRoomId())) {
                    return;
                }
                showConnectManager(0);
            }

            @Override
            public void onError(int i, String s) {
                super.onError(i, s);
            }

        });
    }

    /**
     * Fetches PK arena entry info, with WebGame refused before the null checks on the live data
     * and profile. The response either shows an invite popup, refreshes an existing battle-royale
     * controller, switches to BattleRoyale, or is handed to the PK arena matching controller.
     */
    public void requestPkArenaEnterInfo() {
        if (currentModeCreator != null && currentModeCreator.getConnectMode() == ConnectMode.WebGame) {
            Toaster.showShortText(getActivty().getResources().getString(R.string.hani_game_not_support_pk_function));
            return;
        }

        if (getLiveData() == null || getLiveData().getProfile() == null) {
            return;
        }

        new PkArenaEnterInfoRequest(getLiveData().getProfile().getRoomid())
                .holdBy(getActivty()).postHeadSafe(new ResponseCallback<PkArenaEnterInfo>() {
            @Override
            public void onSuccess(PkArenaEnterInfo data) {

                super.onSuccess(data);

                // When the server asks for an invite, only the invite popup is shown and nothing
                // is stored or switched.
                if (data.getData() != null && data.getData().isGotoInvite()) {
                    PelrovelLog.log("spr_ypt", "Anchor ShowPkInvitePop");
                    PkMatchingEvents.showInvitePop(data.getData().getPkType());
                    return;
                }
                PkBaseEnterInfo.DataBean.PkBtnDataBean btnDataBean = null;
                // The loop does not break, so the last entry with pkType 3 wins. The result is
                // stored only when the list is non-empty, and it is stored as null if no entry
                // matched. Example: entries of type 1 and type 3 store the type 3 entry.
                if (data.getData() != null && data.getData().getPkBtnData() != null && data.getData().getPkBtnData().size() > 0) {
                    for (PkBaseEnterInfo.DataBean.PkBtnDataBean item : data.getData().getPkBtnData()) {
                        if (item.getPkType() == 3) {
                            btnDataBean = item;
                        }
                    }
                    getLiveData().setPkArenaEnterInfo(btnDataBean);
                }

                // An existing battle-royale controller takes precedence and only refreshes. A
                // switch to BattleRoyale needs the stored type 3 entry to report being in the
                // match pool or waiting for the next round.
                if (connectController != null && connectController instanceof BattleRoyaleMatchingController) {
                    ((BattleRoyaleMatchingController) connectController).refresh();
                } else if (btnDataBean != null && (btnDataBean.isSurvivor_query_is_in_match_pool() || btnDataBean.isSurvivor_query_is_waiting_next())) {
                    switchMode(ConnectMode.BattleRoyale);
                } else if (pkArenaMatchingController != null) {
                    pkArenaMatchingController.handleEnterInfo(data);
                }
            }
        });
    }

    /**
     * Records in UserIdMapHolder that the selected star id maps to the profile's master momoid;
     * this is skipped when the profile, its agora data or the id is missing or empty.
     */
    protected void bindMasterMomoId() {
        if (getLiveData().getProfile() == null || getLiveData().getProfile().getAgora() == null) {
            return;
        }
        String masterMomoId = getLiveData().getProfile().getAgora().getMaster_momoid();
        if (!TextUtils.isEmpty(masterMomoId)) {
            //放一份id绑定关系
            UserIdMapHolder.getInstance().putMapping(getLiveData().getSelectedStarId(), masterMomoId);
        }
    }

    public ConnectMode getConnectMode() {
        if (currentModeCreator != null) {
            return currentModeCreator.getConnectMode();
        } else {
            return ConnectMode.None;
        }
    }

    /**
     * Central mode switch. It returns early only when a controller exists and its mode equals
     * newMode, so a creator whose controller failed to build is retried. onModeChanged sees the
     * old mode before teardown, and updateLiveMode always runs at the end, even when no creator is
     * found.
     */
    public void switchMode(ConnectMode newMode) {
        if (connectController != null && currentModeCreator != null && currentModeCreator.getConnectMode() == newMode) {
            return;
        }

        onModeChanged(currentModeCreator == null ? ConnectMode.None : currentModeCreator.getConnectMode(), newMode);

        if (connectController != null) {
            // The controller is unbound and detached from the activity before its reference is
            // cleared, so the old and new controllers are never bound to the views at the same
            // time.
            connectController.unbind();
            getLiveActivity().dettachController(connectController);
            connectController = null;
            currentModeCreator = null;
        }
        // None normally matches no creator, which leaves both fields null without a toast; any
        // other unmatched mode shows its enum name in a toast.
        currentModeCreator = findConnectModeCreator(newMode);
        if (currentModeCreator == null) {
            if (newMode != ConnectMode.None) {
                Toaster.showShortText("不支持模式：" + newMode.name());
            }
        } else {
            BaseAnchorConnectController connectController = currentModeCreator.createController(getLiveActivity());
            // If createController returns null, the creator stays set but no controller is bound,
            // and the next switchMode to the same mode will try again.
            if (connectController != null) {
                this.connectController = connectController;
                this.connectController.bind(publishView, windowContainer, phoneLiveViewHolder);
            }
        }
        updateLiveMode();
    }

    /**
     * Entering Aid or BattleRoyale records whether the conference is enabled (conference_data
     * enable 1) and, if so, turns off the popup's connect function. Leaving either mode for a
     * different one turns it back on when the recorded flag is set. Moving between Aid and
     * BattleRoyale recomputes the flag without turning connect back on.
     */
    protected void onModeChanged(ConnectMode currentMode, ConnectMode newMode) {
        if (newMode == ConnectMode.Aid || newMode == ConnectMode.BattleRoyale) {
            //切换到辅播间或大逃杀，会议开启时禁用连线
            conferenceEnabled = getLiveData().getProfileLink() != null && getLiveData().getProfileLink().getConference_data() != null
                    && getLiveData().getProfileLink().getConference_data().getEnable() == 1;
            if (conferenceEnabled && connectManagerPopup != null) {
                connectManagerPopup.setConnectEnabled(false);
            }
        } else {
            //离开辅播间或大逃杀，恢复连线可用
            if ((currentMode == ConnectMode.Aid || currentMode == ConnectMode.BattleRoyale)
                    && conferenceEnabled && connectManagerPopup != null) {
                connectManagerPopup.setConnectEnabled(true);
            }
        }
        // AudioFriends always turns the popup's connect function on, whatever the code above
        // decided.
        if (newMode == ConnectMode.AudioFriends && connectManagerPopup != null) {
            connectManagerPopup.setConnectEnabled(true);
        }
    }

    /**
     * Maps the active ConnectMode to the activity's LiveMode. None, and any mode not listed, map
     * to Phone. Zhuchi depends on the layout configuration, and Aid always maps to PhoneAid;
     * landscape is handled by updateAidLiveMode.
     */
    public void updateLiveMode() {
        ConnectMode connectMode;
        if (currentModeCreator == null) {
            connectMode = ConnectMode.None;
        } else {
            connectMode = currentModeCreator.getConnectMode();
        }

        ILiveActivity.LiveMode mode = ILiveActivity.LiveMode.Phone;
        if (connectMode == ConnectMode.Aid) {
            mode = ILiveActivity.LiveMode.PhoneAid;
        } else if (connectMode == ConnectMode.Lianmai) {
            mode = ILiveActivity.LiveMode.PhoneLianmai;
        } else if (connectMode == ConnectMode.Jiaoyou) {
            mode = ILiveActivity.LiveMode.PhoneJiaoyou;
        } else if (connectMode == ConnectMode.PK) {
            mode = ILiveActivity.LiveMode.PhonePK;
        } else if (connectMode == ConnectMode.Zhuchi) {
            mode = getZhuchiLiveMode();
        } else if (connectMode == ConnectMode.AudioConnect) {
            mode = ILiveActivity.LiveMode.AudioConnect;
        } else if (connectMode == ConnectMode.AudioFriends) {
            mode = ILiveActivity.LiveMode.AudioFriends;
        } else if (connectMode == ConnectMode.PKArena) {
            mode = ILiveActivity.LiveMode.PkArena;
        } else if (connectMode == ConnectMode.FullTime) {
            mode = ILiveActivity.LiveMode.FullTime;
        } else if (connectMode == ConnectMode.BattleRoyale) {
            mode = ILiveActivity.LiveMode.BattleRoyale;
        } else if (connectMode == ConnectMode.Trivia) {
            mode = ILiveActivity.LiveMode.Trivia;
        } else if (connectMode == ConnectMode.TriviaHookup) {
            mode = ILiveActivity.LiveMode.TriviaHookup;
        } else if (connectMode == ConnectMode.ScoreRelay) {
            mode = ILiveActivity.LiveMode.ScoreRelay;
        } else if (connectMode == ConnectMode.WebGame) {
            mode = ILiveActivity.LiveMode.WebGame;
        } else if (connectMode == ConnectMode.LiveTogether) {
            mode = ILiveActivity.LiveMode.LiveTogether;
        } else if (connectMode == ConnectMode.PKMore) {
            mode = ILiveActivity.LiveMode.PKMore;
        } else if (connectMode == ConnectMode.PhoneHorizontal) {
            mode = ILiveActivity.LiveMode.PhoneHorizontal;
        }

        getLiveActivity().setLiveMode(mode);
    }

    /**
     * Only has an effect while Aid is active, where it chooses between the landscape and portrait
     * aid layouts.
     */
    public void updateAidLiveMode(boolean landscape) {
        if (currentModeCreator != null && currentModeCreator.getConnectMode() == ConnectMode.Aid) {
            getLiveActivity().setLiveMode(landscape ? ILiveActivity.LiveMode.PhoneAidLand : ILiveActivity.LiveMode.PhoneAid);
        }
    }

    /**
     * Only creators that implement IAnchorConnectModeCreator are compared by getLinkMode; the
     * first match in list order is returned, and null if none matches.
     */
    public IAnchorConnectModeCreator findLinkModeCreator(int linkModel) {
        for (IAnchorModeCreator modeCreator : modeCreators) {
            if (modeCreator instanceof IAnchorConnectModeCreator) {
                IAnchorConnectModeCreator linkModeCreator = (IAnchorConnectModeCreator) modeCreator;
                if (linkModeCreator.getLinkMode() == linkModel) {
                    return linkModeCreator;
                }
            }
        }
        return null;
    }

    /**
     * Returns the first creator in list order whose getConnectMode equals mode, or null if none
     * matches.
     */
    public IAnchorModeCreator findConnectModeCreator(ConnectMode mode) {
        for (IAnchorModeCreator modeCreator : modeCreators) {
            if (modeCreator.getConnectMode() == mode) {
                return modeCreator;
            }
        }
        return null;
    }


    /**
     * Opens the connection manager on the given tab. It does nothing if the popup is already
     * showing, and refuses while an aid controller has a sub-controller. Fresh live data is bound
     * before the popup is shown on the decor view, and OnConnectMenuClickEvent is dispatched after
     * it opens.
     */
    public void showConnectManager(int index) {
        if (connectManagerPopup.isShowing()) {
            return;
        }

        if (connectController != null && connectController instanceof AidAnchorController
                && ((AidAnchorController) connectController).hasSubController()) {
            //已经是带控制器的辅播间
            ConnectCommonHelper.showMessageDialog(getActivty(), PelrovelKit.getStringById(R.string.hani_multi_publish_help_tip));
            return;
        }

        connectManagerPopup.bindLiveData(getLiveData());
        connectManagerPopup.showPopup(getActivty().getWindow().getDecorView(), index);
        postConnectMenuClick();
    }


    /**
     * Reloads the wait list only while the popup is visible.
     */
    public void refreshConnectPopup() {
        if (connectManagerPopup != null && connectManagerPopup.isShowing()) {
            connectManagerPopup.loadWaitList(true);
        }
    }

    /**
     * Builds the popup with the room id known at construction and loads its wait list at once.
     * Connect requests go through connectWithUser; success and disconnect clicks go to the current
     * controller and are dropped when no controller is bound. Note that onConnectUserClick takes
     * the momo id first, then the user id.
     */
    private void createConnectManager() {
        connectManagerPopup = new ConnectManagerPopupWindow(getActivty(), getLiveData().getRoomId());
        connectManagerPopup.loadWaitList(true);
        connectManagerPopup.setStatusChangeListener(new ConnectManagerPopupWindow.ConnectStatusChangeListener() {
            @Override
            public void connnect(String mGuestId) {
                connectWithUser(mGuestId);
            }

            @Override
            public void doConnectSuccess(String userId, String momoId) {
                if (connectController != null) {
                    connectController.onConnectUserClick(momoId, userId);
                }
            }

            @Override
            public void disconnect(String mGuestId) {
                if (connectController != null) {
                    connectController.onDisconnectUserClick(mGuestId);
                }
            }
        });
    }

    /**
     * In a full-time room the popup confirms the link immediately. Otherwise the agora push type
     * is applied first, and the connect is confirmed only in the onSwitched callback, after the
     * publish view has switched.
     */
    public void connectWithUser(final String id) {
        if (getLiveData().getProfile().getFulltime_mode() == 2) {
            connectManagerPopup.confirmFullTimeLink(id);
            return;
        }
        AnchorConnectCommonHelper.applyAgoraPushType(this, publishView, new PublishView.SwitchPublishListener() {
            @Override
            public void onSwitched() {
                connectManagerPopup.confirmConnect(id);
            }
        });
    }

    /**
     * Landscape live is allowed only with no mode, None, Lianmai or PhoneHorizontal active, and
     * only while the publish view is neither online nor link-busy.
     */
    public void startHorizontalLive() {
        if ((currentModeCreator != null && currentModeCreator.getConnectMode() != ConnectMode.None
                && currentModeCreator.getConnectMode() != ConnectMode.Lianmai
                && currentModeCreator.getConnectMode() != ConnectMode.PhoneHorizontal)
                || publishView.isOnline() || publishView.isLinkBusy()) {
            ConnectCommonHelper.showMessageDialog(getActivty(), "当前模式下不支持横屏直播");
            return;
        }
        switchMode(ConnectMode.PhoneHorizontal);
    }

    /**
     * Leaves landscape by deriving the mode again from the profile through updateConnectMode
     * instead of restoring a saved mode. If the profile or link profile is missing,
     * updateConnectMode returns early and the room stays in PhoneHorizontal.
     */
    public void restoreFromHorizontal() {
        if (currentModeCreator != null && currentModeCreator.getConnectMode() == ConnectMode.PhoneHorizontal) {
            updateConnectMode();
        }
    }

    private void postConnectMenuClick() {
        NotifyDispatcher.dispatch(new OnConnectMenuClickEvent());
    }

    public void requestChooseModel() {
        // Stores the returned link model and notifies the controller before building the
        // statistics. The catch means a failure while reading the link config, such as a null
        // current link config, only skips the statistics event and does not undo the settings
        // update.
        new ChooseModelRequest(mLiveActivity.getLiveData().getRoomId(), new ResponseCallback<ChooseModel>() {
            @Override
            public void onSuccess(ChooseModel data) {
                super.onSuccess(data);

                mLiveActivity.getLiveData().setProfileMakeFriendLinkModel(data.getData());

                notifySettingsChanged();

                try {
                    Map<String, String> map = new HashMap<>();
                    map.put("connect_type", String.valueOf(getLiveData().getProfile().getLink_model()));
                    JSONObject object = new JSONObject();
                    object.put("online_type", getLiveData().getProfile().getCurrentLinkConfig().getOnline_type());
                    object.put("host_type", getLiveData().getProfile().getCurrentLinkConfig().getHost_type());
                    object.put("timesec", getLiveData().getProfile().getCurrentLinkConfig().getTimesec());
                    object.put("layout", getLiveData().getProfile().getCurrentLinkConfig().getLayout());
                    // The sex field is added to the configure JSON only when it is non-empty.
                    if (!TextUtils.isEmpty(getLiveData().getProfile().getCurrentLinkConfig().getSex())) {
                        object.put("sex", getLiveData().getProfile().getCurrentLinkConfig().getSex());
                    }

                    map.put("configure", object.toString());

                    StatManager.getManager().trackEvent("honey_3_1_start_broadcast_mode_setting", map);
                } catch (Exception e) {

                }
            }
        }).tailSafeRequest();
    }

    /**
     * Does nothing when no controller is bound. In Zhuchi mode the live mode is computed again
     * before the controller is told, because the layout may have changed.
     */
    public void notifySettingsChanged() {
        if (connectController != null) {
            if (currentModeCreator.getConnectMode() == ConnectMode.Zhuchi) {
                getLiveActivity().setLiveMode(getZhuchiLiveMode());
            }
            connectController.onSettingsChanged();
        }
    }

    /**
     * Prefers the compere config of the link model and falls back to the profile's current link
     * config when there is no link model. Layout 1 gives PhoneZhuchi; any other layout, or a
     * missing config, gives PhoneZhuchiMain. Example: compere layout 2 gives PhoneZhuchiMain.
     */
    protected ILiveActivity.LiveMode getZhuchiLiveMode() {
        if (getLiveData().getProfileLinkModel() == null) {
            return (getLiveData().getProfile().getCurrentLinkConfig() != null && getLiveData().getProfile().getCurrentLinkConfig().getLayout() == 1) ?
                    ILiveActivity.LiveMode.PhoneZhuchi : ILiveActivity.LiveMode.PhoneZhuchiMain;
        }
        return (getLiveData().getProfileLinkModel().getCompereConfig() != null && getLiveData().getProfileLinkModel().getCompereConfig().getLayout() == 1) ?
                ILiveActivity.LiveMode.PhoneZhuchi : ILiveActivity.LiveMode.PhoneZhuchiMain;
    }

    /**
     * Passes the flag to the popup's setAudioLink; it does not call setConnectEnabled.
     */
    public void setConnectManagerEnabled(boolean enable) {
        if (connectManagerPopup != null) {
            connectManagerPopup.setAudioLink(enable);
        }
    }

    public void setPkArenaMatchListener(PkArenaBaseMatchingController.PkArenaMatchListener listener) {
        pkArenaMatchingController.setMatchListener(listener);
    }

    /**
     * Only AudioFriends is handled; every other mode leaves the live data untouched. It sets
     * link_model and the current config's typeid to 11, the value initMode maps to AudioFriends,
     * and sets the audio make-friend config to online_type 1 and sex "A" when that config exists.
     */
    public void applyModeSettings(ConnectMode mode) {
        switch (mode) {
            case AudioFriends:
                if (getLiveData() != null && getLiveData().getProfile() != null) {
                    getLiveData().getProfile().setLink_model(11);
                    if (getLiveData().getProfile().getCurrentLinkConfig() != null) {
                        getLiveData().getProfile().getCurrentLinkConfig().setTypeid(11);
                    }
                    if (getLiveData().getProfileLinkModel() != null && getLiveData().getProfileLinkModel().getAudioMakeFriendConfig() != null) {
                        getLiveData().getProfileLinkModel().getAudioMakeFriendConfig().setOnline_type(1);
                        getLiveData().getProfileLinkModel().getAudioMakeFriendConfig().setSex("A");
                    }
                }
                break;
        }
    }

    /**
     * A Q&A notice turns a Lianmai room into TriviaHookup, but only while the publish view is not
     * link-busy; in any other case the notice is ignored.
     */
    public void onQaNoticeStart(PbQaNoticeStart pbQaNoticeStart) {
        if (getLiveData() == null) {
            return;
        }

        ConnectMode newMode = ConnectMode.TriviaHookup;

        if (getConnectMode() == ConnectMode.Lianmai && !publishView.isLinkBusy()) {
            // The notice is stored before switchMode, so it is already in the live data when the
            // TriviaHookup controller is created and bound.
            getLiveData().setPbQaNoticeStart(pbQaNoticeStart);
            switchMode(newMode);

            // Closes the dialog through the bridger without running its callback, then records the
            // start with the star id and the current time in milliseconds.
            BridgeManager.obtianBridger(MkDialogBridger.class).dismissWithoutCallback();
            Map<String, String> map = new HashMap<>();
            map.put("starid", getLiveData().getSelectedStarId());
            map.put("time", System.currentTimeMillis() + "");
            map.put("action", "start");
            StatManager.getManager().trackEvent("honey_3_9_competition_braodcast", map);
        }
    }

}
