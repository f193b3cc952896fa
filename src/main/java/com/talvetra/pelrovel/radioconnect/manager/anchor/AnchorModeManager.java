/*
 * Picks, holds and swaps the anchor's connect-mode controller for a radio live room. A fixed list
 * of mode creators is searched by ConnectMode or by link_model. switchMode tears down the current
 * controller, binds a new one to the publish view, window container and view holder, then maps the
 * mode to the activity's LiveMode. The mode is chosen once from the room profile when publishing
 * starts; later changes come as events through AnchorModePresenter or from refreshConnectMode. A
 * ConnectManagerPopupWindow built in the constructor lists waiting users and routes connect and
 * disconnect actions to the current controller.
 */
package com.talvetra.pelrovel.radioconnect.manager.anchor;

import android.text.TextUtils;

import com.talvetra.pelrovel.AppManager;
import com.talvetra.pelrovel.api.ChooseModelRequest;
import com.talvetra.pelrovel.api.PkAudioEnterInfoRequest;
import com.talvetra.pelrovel.api.PushSwitchRequest;
import com.talvetra.pelrovel.api.ResponseCallback;
import com.talvetra.pelrovel.api.beans.BaseApiBean;
import com.talvetra.pelrovel.api.beans.ChooseModel;
import com.talvetra.pelrovel.api.beans.PkAudioEnterInfo;
import com.talvetra.pelrovel.api.beans.RoomProfile;
import com.talvetra.pelrovel.connect.common.IAnchorConnectModeCreator;
import com.talvetra.pelrovel.connect.common.IAudienceConnectModeCreator;
import com.talvetra.pelrovel.connect.common.connect.AnchorConnectCommonHelper;
import com.talvetra.pelrovel.connect.common.connect.UserIdMapHolder;
import com.talvetra.pelrovel.connect.constant.ConnectMode;
import com.talvetra.pelrovel.connect.window.WindowContainerView;
import com.talvetra.pelrovel.foundation.eventcenter.event.OnConnectMenuClickEvent;
import com.talvetra.pelrovel.foundation.eventcenter.eventdispatcher.NotifyDispatcher;
import com.talvetra.pelrovel.foundation.util.Toaster;
import com.talvetra.pelrovel.gui.activities.live.base.AbsLiveController;
import com.talvetra.pelrovel.gui.activities.live.base.ILiveActivity;
import com.talvetra.pelrovel.gui.activities.live.base.ILiveActivity.LiveMode;
import com.talvetra.pelrovel.gui.activities.radiolive.plive.RadioLiveViewHolder;
import com.talvetra.pelrovel.gui.common.view.ConnectManagerPopupWindow;
import com.talvetra.pelrovel.media.ext.utils.Flow;
import com.talvetra.pelrovel.media.publish.PublishView;
import com.talvetra.pelrovel.mvp.MvpView;
import com.talvetra.pelrovel.radioconnect.common.IAnchorModeCreator;
import com.talvetra.pelrovel.radioconnect.friends.anchor.AudioFriendsAnchorModeCreator;
import com.talvetra.pelrovel.radioconnect.fulltime.anchor.FullTimeAnchorModeCreator;
import com.talvetra.pelrovel.radioconnect.manager.BaseAnchorConnectController;
import com.talvetra.pelrovel.radioconnect.normal.anchor.AudioAnchorModeCreator;
import com.talvetra.pelrovel.radioconnect.pk.arena.anchor.RadioPkArenaAnchorModeCreator;
import com.talvetra.pelrovel.radioconnect.pk.match.RadioPkMatchingController;
import com.talvetra.pelrovel.statistic.StatManager;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class AnchorModeManager extends AbsLiveController implements MvpView {

    /**
     * findCreator and findCreatorByLinkMode search this list in insertion order, so the first
     * creator that reports a mode or link model wins. A mode that no creator reports cannot be
     * switched to.
     */
    ArrayList<IAnchorModeCreator> creators = new ArrayList<>();
    /**
     * switchMode sets and clears this together with currentController, so a non-null controller
     * implies a non-null creator. refreshConnectMode and refreshLiveMode rely on this when they
     * read the creator after checking only the controller.
     */
    IAnchorModeCreator currentCreator;
    BaseAnchorConnectController currentController;

    AnchorModePresenter presenter;

    PublishView publishView;
    WindowContainerView windowContainer;
    RadioLiveViewHolder liveViewHolder;



    ConnectManagerPopupWindow connectManagerWindow;
    RadioPkMatchingController pkMatchingController;

    /**
     * The first initConnectMode call sets this and nothing here clears it, so the profile-based
     * choice runs at most once per instance.
     */
    boolean modeInitialized;

    /**
     * Recomputed only when entering Aid or BattleRoyale. It is read again when leaving them, to
     * decide whether the popup's connect button is turned back on.
     */
    boolean conferenceEnabled = false;

    public AnchorModeManager(ILiveActivity liveActivity, PublishView publishView, WindowContainerView windowContainer, RadioLiveViewHolder liveViewHolder) {
        super(liveActivity);
        // Order matters only when two creators report the same mode or link model; the earlier one
        // is used.
        creators.add(new AudioAnchorModeCreator());
        creators.add(new AudioFriendsAnchorModeCreator());
        creators.add(new FullTimeAnchorModeCreator());
        creators.add(new RadioPkArenaAnchorModeCreator());

        presenter = new AnchorModePresenter();
        // Attaches this manager to the presenter and registers its event subscriber. From here
        // until reset or release, events posted through AnchorModeManagerEvents reach this
        // instance.
        presenter.bindManager(this);

        this.publishView = publishView;
        this.windowContainer = windowContainer;
        this.liveViewHolder = liveViewHolder;
        // Builds the popup from the activity and room id, so it must run after super() has stored
        // the live activity. showConnectManager and connectUser use the popup directly from then
        // on.
        initPopupWindow();
        pkMatchingController = new RadioPkMatchingController(liveActivity);
        // Runs here and again in onInitProfile, because the profile may not be loaded yet when the
        // manager is built.
        bindMasterMomoId();
    }

    public void initConnectMode() {
        if (modeInitialized) {
            return;
        }

        Flow.getInstance().logClassLevel(this.getClass(), "initMode", 100);

        // The flag is set before switching, so any later call, including one made during the
        // switch, returns at once.
        modeInitialized = true;

        // Full-time mode (fulltime_mode 2) outranks every other profile field and is applied even
        // when the connect permission is off.
        if (getLiveData().getProfile() != null && getLiveData().getProfile().getFulltime_mode() == 2) {
            Flow.getInstance().logClassLevel(this.getClass(), "switchMode->FullTime", 100);
            switchMode(ConnectMode.FullTime);
            return;
        }

        RoomProfile.DataEntity profile = getLiveData().getProfile();

        if (null != profile) {
            // The arena and survivor checks apply without isLinkEnabled and are skipped when
            // link_model is 11. For example, a profile with link_model 11 and an arena of type 102
            // falls through to the switch below; with links enabled it becomes AudioFriends rather
            // than RadioPkArena.
            if (profile.getLink_model() != 11) {
                if (null != profile.getArena() && profile.getArena().getType() == 102) {
                    switchMode(ConnectMode.RadioPkArena);//电台pk竞技场
                    return;
                } else if (profile.getSurvivor_is_in_match_pool() == 1) {//吃鸡模式
                    switchMode(ConnectMode.BattleRoyale);
                    return;
                }
            }
            //判断是否有链接权限
            if (isLinkEnabled()) {
                ConnectMode mode = ConnectMode.None;
                // Unmapped values leave mode at None, which falls through to the master_push_mode
                // check. The default label placed among the cases does not change the result,
                // since every case breaks.
                switch (profile.getLink_model()) {
                    case 1:
                        mode = ConnectMode.Lianmai;
                        break;
                    case 300:
                        mode = ConnectMode.RadioPkArena;
                        break;
                    default:
                        break;
                    case 11:
                        mode = ConnectMode.AudioFriends;
                        break;
                    case 8:
                        mode = ConnectMode.AudioConnect;
                        break;
                    case 6:
                        mode = ConnectMode.Jiaoyou;
                        break;
                    case 5:
                        mode = ConnectMode.PK;
                        break;
                    case 4:
                        mode = ConnectMode.Zhuchi;
                        break;
                }
                if (mode != ConnectMode.None) {
                    switchMode(mode);
                    return;
                }
            }
        }
        // Reached when there is no profile, when links are disabled, or when link_model has no
        // mapping. master_push_mode 1 still selects AudioConnect; otherwise the activity goes to
        // plain Phone and no controller is created.
        if (null != profile && profile.getMaster_push_mode() == 1) {
            switchMode(ConnectMode.AudioConnect);
            return;
        }

        // 设置当前主播模式为普通
        getLiveActivity().setLiveMode(ILiveActivity.LiveMode.Phone);
    }

    @Override
    public void updateLink() {
        super.updateLink();
    }

    /**
     * Re-evaluates the mode against the current profile; the presenter calls this when a
     * CloseSelfEvent arrives. Both the profile and the link profile must be present, or nothing
     * changes.
     */
    protected void refreshConnectMode() {
        if (getLiveData().getProfile() == null || getLiveData().getProfileLink() == null) {
            return;
        }

        // FullTime wins again here; switchMode ignores the call if FullTime is already active with
        // a controller.
        if (getLiveData().getProfile().getFulltime_mode() == 2) {
            switchMode(ConnectMode.FullTime);
            return;
        }


        if (isLinkEnabled()) {

            // Returns early when the current creator is an audience connect creator whose link
            // mode equals the profile's link_model. This way an unchanged profile does not rebuild
            // the controller.
            if (currentCreator != null && currentCreator instanceof IAudienceConnectModeCreator
                    && ((IAudienceConnectModeCreator) currentCreator).getLinkMode() == getLiveData().getProfile().getLink_model()) {
                return;
            }

            // When no creator maps the link_model, the mode drops to None. A debug-only toast
            // names the value unless it is 1.
            IAnchorConnectModeCreator creator = findCreatorByLinkMode(getLiveData().getProfile().getLink_model());
            if (creator != null) {
                switchMode(creator.getConnectMode());
            } else {

                if (getLiveData().getProfile().getLink_model() != 1) {//非连麦模式才判断
                    if (AppManager.getInstance().isDebug()) {
                        Toaster.showShortText("不支持连线模式，link_model：" + getLiveData().getProfile().getLink_model());
                    }
                }
                switchMode(ConnectMode.None);
            }

        } else {
            // With links disabled, any active controller is torn down, except in Aid mode, which
            // is kept.
            if (currentController != null && currentCreator.getMode() != ConnectMode.Aid) {
                switchMode(ConnectMode.None);
            }
        }
    }

    /**
     * Both the link button flag and the conference permission must equal 1; a missing link profile
     * counts as disabled.
     */
    protected boolean isLinkEnabled() {
        return getLiveData().getProfileLink() != null && getLiveData().getProfileLink().getShow_link_btn() == 1
                && getLiveData().getProfileLink().getConference_permissions() == 1;
    }

    @Override
    public void onInitProfile() {
        super.onInitProfile();
        // Repeats the id mapping now that the profile exists and hands the freshly loaded live
        // data to the popup.
        bindMasterMomoId();
        if (connectManagerWindow != null) { connectManagerWindow.bindLiveData(getLiveData()); }
    }

    @Override
    public void reset() {
        super.reset();
        // Detaching unregisters the presenter's event subscriber, so events posted after reset or
        // release no longer reach this manager. The presenter is bound only in the constructor.
        presenter.detachView(false);
    }

    @Override
    public void release() {
        super.release();
        presenter.detachView(false);
    }

    /**
     * The push has started: the connect mode is chosen once from the profile.
     */
    public void onPublishStart() {
        initConnectMode();
    }

    /**
     * The pub query has answered: the link-model config is fetched again.
     */
    public void onQueryPubFinished() {
        requestChooseModel();
    }

    public void requestPushSwitch() {
        // Asks the server to switch push for the room. On success it opens the connect manager
        // from direction 0, unless the room id has been cleared by the time the response arrives.
        new PushSwitchRequest(getLiveData().getRoomId()).holdBy(this).postHeadSafe(new ResponseCallback<BaseApiBean>() {
            @Override
            public void onSuccess(BaseApiBean data) {
                super.onSuccess(data);
                if (TextUtils.isEmpty(getLiveData().getRoomId())) { return; }
                showConnectManager(0);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                super.onError(errorCode, errorMsg);
            }
        });
    }

    public void requestPkAudioEnterInfo() {
        if (getLiveData() != null && getLiveData().getProfile() != null) {
            // Requests enter info for the room with the fixed argument 102. The reply, cast to
            // PkAudioEnterInfo, goes to the PK matching controller's enter popup.
            new PkAudioEnterInfoRequest(getLiveData().getProfile().getRoomid(), 102).holdBy(getActivty()).postHeadSafe(new ResponseCallback() {
                @Override
                public void onSuccess(BaseApiBean data) {
                    onPkEnterInfo((PkAudioEnterInfo) data);
                }

                public void onPkEnterInfo(PkAudioEnterInfo data) {
                    super.onSuccess(data);
                    if (pkMatchingController != null) { pkMatchingController.showEnterPopup(data); }
                }

            });
        }
    }

    protected void bindMasterMomoId() {
        // Maps the selected star id to the master id from the profile's agora block in the shared
        // UserIdMapHolder. It is skipped while the profile, its agora block or the id itself is
        // missing.
        if (getLiveData().getProfile() != null && getLiveData().getProfile().getAgora() != null) {
            String masterMomoId = getLiveData().getProfile().getAgora().getMaster_momoid();
            if (!TextUtils.isEmpty(masterMomoId)) {
                UserIdMapHolder.getInstance().putMapping(getLiveData().getSelectedStarId(), masterMomoId);
            }
        }
    }

    // Switch mode

    public ConnectMode getConnectMode() {
        // Reports None when no creator is active, including after a switch to a mode that no
        // creator supports.
        if (currentCreator != null) {
            return currentCreator.getMode();
        }
        return ConnectMode.None;
    }

    public void switchMode(ConnectMode toMode) {
        // A repeat request for the active mode is ignored, but only while a controller exists;
        // with no controller the request always goes through.
        if (currentController != null && currentCreator != null && currentCreator.getMode() == toMode) {
            return;

        }

        // Runs before the old controller is torn down, with the outgoing mode, so the popup's
        // connect button is set from the from/to pair.
        onConnectModeChanged(currentCreator != null ? currentCreator.getMode() : ConnectMode.None, toMode);

        // The old controller is unbound and detached from the activity before the new one is
        // created, so two controllers are never bound at once.
        if (currentController != null) {
            currentController.unbind();
            getLiveActivity().dettachController(currentController);
            currentController = null;
            currentCreator = null;
        }

        currentCreator = findCreator(toMode);
        // With no creator for the mode, both fields stay null. A toast names the mode unless it is
        // None, and updateLiveMode then sets Phone.
        if (currentCreator == null) {
            if (toMode != ConnectMode.None) {
                Toaster.showShortText("不支持模式：" + toMode.name());
            }
        } else {

            // The creator builds the controller for the activity, and the controller is bound to
            // the views passed to the constructor.
            currentController = currentCreator.createController(getLiveActivity());
            currentController.bind(publishView, windowContainer, liveViewHolder);
        }
        // Always runs, so the activity's LiveMode matches the new mode even when no controller was
        // created.
        updateLiveMode();

    }

    /**
     * Entering Aid or BattleRoyale stores the conference enable flag in conferenceEnabled and,
     * when it is 1, disables connecting in the popup. Leaving either one for another mode
     * re-enables connecting only if that flag was set. Example: Aid to Lianmai with enable 1
     * disables on entry and re-enables on exit. Aid to BattleRoyale takes the first branch again
     * and stays disabled while enable is 1.
     */
    protected void onConnectModeChanged(ConnectMode from, ConnectMode to) {
        if (to == ConnectMode.Aid || to == ConnectMode.BattleRoyale) {

            conferenceEnabled = getLiveData().getProfileLink() != null
                    && getLiveData().getProfileLink().getConference_data() != null
                    && getLiveData().getProfileLink().getConference_data().getEnable() == 1;

            if (conferenceEnabled && connectManagerWindow != null) {
                connectManagerWindow.setConnectEnabled(false);
            }
        } else if (from == ConnectMode.Aid || from == ConnectMode.BattleRoyale) {
            if (conferenceEnabled && connectManagerWindow != null) {
                connectManagerWindow.setConnectEnabled(true);
            }
        }

        // Switching to AudioFriends always enables connecting, whatever the branches above did.
        if (to == ConnectMode.AudioFriends && connectManagerWindow != null) {
            connectManagerWindow.setConnectEnabled(true);
        }
    }

    public void updateLiveMode() {
        // Modes not listed below, including None, leave the activity in Phone. Zhuchi picks
        // between two layouts through getZhuchiLiveMode.
        ConnectMode connectMode = currentCreator == null ? ConnectMode.None : currentCreator.getMode();


        // 设置当前主播模式
        LiveMode liveMode = LiveMode.Phone;
        if (connectMode == ConnectMode.Aid) {
            liveMode = LiveMode.PhoneAid;
        } else if (connectMode == ConnectMode.Lianmai) {
            liveMode = LiveMode.PhoneLianmai;
        } else if (connectMode == ConnectMode.Jiaoyou) {
            liveMode = LiveMode.PhoneJiaoyou;
        } else if (connectMode == ConnectMode.PK) {
            liveMode = LiveMode.PhonePK;
        } else if (connectMode == ConnectMode.Zhuchi) {
            liveMode = getZhuchiLiveMode();
        } else if (connectMode == ConnectMode.AudioConnect) {
            liveMode = LiveMode.AudioConnect;
        } else if (connectMode == ConnectMode.AudioFriends) {
            liveMode = LiveMode.AudioFriends;
        } else if (connectMode == ConnectMode.PKArena) {
            liveMode = LiveMode.PkArena;
        } else if (connectMode == ConnectMode.FullTime) {
            liveMode = LiveMode.FullTime;
        } else if (connectMode == ConnectMode.BattleRoyale) {
            liveMode = LiveMode.BattleRoyale;
        } else if (connectMode == ConnectMode.Trivia) {
            liveMode = LiveMode.Trivia;
        } else if (connectMode == ConnectMode.TriviaHookup) {
            liveMode = LiveMode.TriviaHookup;
        } else if (connectMode == ConnectMode.ScoreRelay) {
            liveMode = LiveMode.ScoreRelay;
        } else if (connectMode == ConnectMode.RadioPkArena) {
            liveMode = LiveMode.RadioPkArena;
        }
        getLiveActivity().setLiveMode(liveMode);
    }

    public void setAidLandMode(boolean aidInLand) {
        // Acts only in Aid mode; in any other mode the landscape request is ignored.
        if (currentCreator != null && currentCreator.getMode() == ConnectMode.Aid) {
            getLiveActivity().setLiveMode(aidInLand ? LiveMode.PhoneAidLand : LiveMode.PhoneAid);

        }
    }

    // find creators

    public IAnchorConnectModeCreator findCreatorByLinkMode(int linkModel) {
        // Only creators that also implement IAnchorConnectModeCreator carry a link model. The
        // first match wins, and null means unsupported.
        for (IAnchorModeCreator creator : creators) {

            if (creator instanceof IAnchorConnectModeCreator) {
                IAnchorConnectModeCreator connectCreator = (IAnchorConnectModeCreator) creator;
                if (connectCreator.getLinkMode() == linkModel) {
                    return connectCreator;
                }
            }
        }
        return null;
    }

    public IAnchorModeCreator findCreator(ConnectMode mode) {
        // Linear search that returns the first creator reporting the mode, or null.
        for (IAnchorModeCreator creator : creators) {
            if (creator.getMode() == mode) {
                return creator;
            }
        }
        return null;
    }

    public void showConnectManager(int fromDirection) {
        // Does nothing while the popup is already open. Otherwise it rebinds the latest live data,
        // shows the popup over the activity's decor view and posts OnConnectMenuClickEvent.
        if (connectManagerWindow.isShowing()) { return; }
        connectManagerWindow.bindLiveData(getLiveData());
        connectManagerWindow.showPopup(getActivty().getWindow().getDecorView(), fromDirection);

        postConnectMenuClickEvent();
    }

    public void refreshWaitList() {
        // Reloads only while the popup is visible.
        if (connectManagerWindow != null && connectManagerWindow.isShowing()) {
            connectManagerWindow.loadWaitList(true);
        }
    }


    private void initPopupWindow() {
        connectManagerWindow = new ConnectManagerPopupWindow(getActivty(), getLiveData().getRoomId());
        // Loads the wait list once, at creation.
        connectManagerWindow.loadWaitList(true);
        // The listener forwards the popup's actions. A connect request goes through connectUser, a
        // completed connection reaches the current controller as onConnectUpdate(remoteId,
        // connectId), and a disconnect reaches it as onUserLeft. The last two are dropped when no
        // controller is active.
        connectManagerWindow.setStatusChangeListener(new ConnectManagerPopupWindow.ConnectStatusChangeListener() {
            @Override
            public void connnect(String user_id) {
                connectUser(user_id);
            }

            @Override
            public void doConnectSuccess(String connectId, String remoteId) {
                if (currentController != null) { currentController.onConnectUpdate(remoteId, connectId); }
            }

            @Override
            public void disconnect(String remoteId) {
                if (currentController != null) { currentController.onUserLeft(remoteId); }

            }
        });

    }

    public void connectUser(final String userId) {

        // In full-time mode the popup confirms the link directly. Otherwise the push type is
        // applied first, and the popup confirms only once the publish view reports the switch.
        if (getLiveData().getProfile().getFulltime_mode() == 2) {
            connectManagerWindow.confirmFullTimeLink(userId);
            return;
        }

        AnchorConnectCommonHelper.applyAgoraPushType(this, publishView, new PublishView.SwitchPublishListener() {
            @Override
            public void onSwitchPublish() {
                connectManagerWindow.confirmConnect(userId);

            }
        });
    }


    private void postConnectMenuClickEvent() {
        NotifyDispatcher.dispatch(new OnConnectMenuClickEvent());
    }


    //chooseModel 选择连线方式
    public void requestChooseModel() {
        // Fetches the room's link-model choice. On success it is stored as the profile's
        // make-friend link model, the live mode is refreshed, and a stat event is tracked.
        new ChooseModelRequest(mLiveActivity.getLiveData().getRoomId(), new ResponseCallback() {
            @Override
            public void onSuccess(BaseApiBean data) {
                onChooseModel((ChooseModel) data);
            }

            public void onChooseModel(ChooseModel data) {
                super.onSuccess(data);
                mLiveActivity.getLiveData().setProfileMakeFriendLinkModel(data.getData());
                // The refresh runs before the stat block, so a failure while building the stat
                // payload cannot skip it.
                refreshLiveMode();

                // connect_type is the profile's link_model, and configure is a JSON string of the
                // current link config; sex is added only when non-empty. Any exception here, such
                // as one from a missing link config, is caught and ignored.
                try {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("connect_type", String.valueOf(getLiveData().getProfile().getLink_model()));
                    JSONObject object = new JSONObject();
                    object.put("online_type", getLiveData().getProfile().getCurrentLinkConfig().getOnline_type());
                    object.put("host_type", getLiveData().getProfile().getCurrentLinkConfig().getHost_type());
                    object.put("timesec", getLiveData().getProfile().getCurrentLinkConfig().getTimesec());
                    object.put("layout", getLiveData().getProfile().getCurrentLinkConfig().getLayout());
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
     * 刷新直播模式
     */
    public void refreshLiveMode() {
        // Acts only with an active controller: Zhuchi re-reads its layout, then the controller of
        // any mode gets onPause.
        if (currentController != null) {
            if (currentCreator.getMode() == ConnectMode.Zhuchi) {
                getLiveActivity().setLiveMode(getZhuchiLiveMode());
            }
            currentController.onPause();
        }
    }

    protected LiveMode getZhuchiLiveMode() {
        // Uses the link model's compere config when a link model is loaded, otherwise the
        // profile's current link config. Layout 1 gives PhoneZhuchi; any other layout, or a
        // missing config, gives PhoneZhuchiMain.
        if (getLiveData().getProfileLinkModel() == null) {
            if (getLiveData().getProfile().getCurrentLinkConfig() != null && getLiveData().getProfile().getCurrentLinkConfig().getLayout() == 1) {
                return LiveMode.PhoneZhuchi;
            } else {
                return LiveMode.PhoneZhuchiMain;
            }
        } else {
            if (getLiveData().getProfileLinkModel().getCompereConfig() != null && getLiveData().getProfileLinkModel().getCompereConfig().getLayout() == 1) {
                return LiveMode.PhoneZhuchi;
            } else {
                return LiveMode.PhoneZhuchiMain;
            }
        }
    }

    public void setConnectManagerEnabled(boolean audioOn) {
        if (connectManagerWindow != null) {
            // Forwards the flag to the popup's audio-link setting and changes nothing else.
            connectManagerWindow.setAudioLink(audioOn);
        }
    }

    public void applyModeConfig(ConnectMode modeFlag) {
        // Only AudioFriends has a config: link_model and the link config's typeid become 11, and
        // the make-friend config gets online_type 1 and sex "A". initConnectMode maps link_model
        // 11 to AudioFriends when links are enabled. Other modes are left untouched.
        switch (modeFlag) {
            case AudioFriends:
                if (getLiveData() != null && getLiveData().getProfile() != null) {
                    getLiveData().getProfile().setLink_model(11);
                    if (getLiveData().getProfile().getCurrentLinkConfig() != null) {
                        getLiveData().getProfile().getCurrentLinkConfig().setTypeid(11);
                    }

                    if (getLiveData().getProfileLinkModel() != null) {
                        if (getLiveData().getProfileLinkModel().getAudioMakeFriendConfig() != null) {
                            getLiveData().getProfileLinkModel().getAudioMakeFriendConfig().setOnline_type(1);
                            getLiveData().getProfileLinkModel().getAudioMakeFriendConfig().setSex("A");
                        }
                    }
                }
                break;
            default:
                break;
        }
    }
}
