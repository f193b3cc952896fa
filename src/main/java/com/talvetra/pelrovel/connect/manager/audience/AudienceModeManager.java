/*
 * Picks and runs the audience-side connection mode for a live room, keeping one mode creator and
 * the controller it builds bound to the shared player, window container and live view holder. The
 * mode comes from three inputs: the room profile through switchModeByProfile, the SEI layout type
 * carried in the stream through switchModeBySei, and the video's aspect ratio through sizeChange;
 * push events such as PK link success force a mode directly. Every change goes through switchMode,
 * which unbinds the old controller before binding a new one and then maps the connect mode to the
 * activity's LiveMode. The choice between video, audio-only and placeholder playback also lives
 * here and shares the GlobalData state value with the profile checks.
 */
package com.talvetra.pelrovel.connect.manager.audience;

import android.graphics.Rect;
import android.text.TextUtils;

import com.talvetra.pelrovel.AppManager;
import com.talvetra.pelrovel.api.PkArenaEnterInfoRequest;
import com.talvetra.pelrovel.api.ResponseCallback;
import com.talvetra.pelrovel.api.beans.AudioModeEntity;
import com.talvetra.pelrovel.api.beans.PkArenaEnterInfo;
import com.talvetra.pelrovel.api.beans.RoomPUrl;
import com.talvetra.pelrovel.api.beans.RoomProfile;
import com.talvetra.pelrovel.api.beans.StarPkArenaLinkSuccessInfo;
import com.talvetra.pelrovel.api.beans.StarPkMoreLinkSuccessInfo;
import com.talvetra.pelrovel.connect.bean.OnlineMediaPosition;
import com.talvetra.pelrovel.connect.aid.audience.AidAudienceModeCreator;
import com.talvetra.pelrovel.connect.audio.notwifiplay.AudioAudienceConnectModeCreator;
import com.talvetra.pelrovel.connect.audio.notwifiplay.AudioModeApiRequest;
import com.talvetra.pelrovel.connect.audio.notwifiplay.VideoModeApiRequest;
import com.talvetra.pelrovel.connect.baseconnect.ConnectModeAudienceCreator;
import com.talvetra.pelrovel.connect.basepk.BaseFace2FaceSei;
import com.talvetra.pelrovel.connect.basepk.match.PkArenaAudienceMatchingController;
import com.talvetra.pelrovel.connect.basepk.match.PkArenaBaseMatchingController;
import com.talvetra.pelrovel.connect.basepk.utils.PkTypeUtil;
import com.talvetra.pelrovel.connect.battleRoyale.match.BattleRoyaleMatchingAudienceModeCreator;
import com.talvetra.pelrovel.connect.common.BaseAudienceConnectController;
import com.talvetra.pelrovel.connect.common.IAudienceConnectModeCreator;
import com.talvetra.pelrovel.connect.common.IAudienceModeCreator;
import com.talvetra.pelrovel.connect.common.connect.AudienceConnectCommonHelper;
import com.talvetra.pelrovel.connect.common.connect.UserIdMapHolder;
import com.talvetra.pelrovel.connect.compere.audience.CompereModeAudienceCreator;
import com.talvetra.pelrovel.connect.constant.ConnectMode;
import com.talvetra.pelrovel.connect.friends.audience.FriendsAudienceConnectModeCreator;
import com.talvetra.pelrovel.connect.liveTogether.audience.LiveTogetherAudienceModeCreator;
import com.talvetra.pelrovel.connect.phoneHorizontal.audience.PhoneHorizontalAudienceModeCreator;
import com.talvetra.pelrovel.connect.pk.audience.PkAudienceConnectModeCreator;
import com.talvetra.pelrovel.connect.pkarena.audience.PkArenaAudienceConnectModeCreator;
import com.talvetra.pelrovel.connect.pkmore.audience.PkMoreAudienceConnectModeCreator;
import com.talvetra.pelrovel.connect.pkrelay.audience.PkScoreRelayAudienceModeCreator;
import com.talvetra.pelrovel.connect.trivia.audience.TriviaHookupAudienceModeCreator;
import com.talvetra.pelrovel.connect.utils.SeiUtil;
import com.talvetra.pelrovel.connect.window.WindowContainerView;
import com.talvetra.pelrovel.data.GlobalData;
import com.talvetra.pelrovel.foundation.PelrovelLog.PelrovelLog;
import com.talvetra.pelrovel.foundation.eventcenter.event.LinkMakeFriendEvent;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbPkFirstBlood;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbQaNoticeUser;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbStarPkArenaLinkSuccess;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbStarPkLinkSuccess;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbSurvivorSuccess;
import com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber.EventsSubscriber;
import com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber.LinkMakeFriendModelSubscriber;
import com.talvetra.pelrovel.foundation.util.Log4Android;
import com.talvetra.pelrovel.foundation.util.MainThreadExecutor;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.foundation.util.Toaster;
import com.talvetra.pelrovel.gui.activities.live.base.AbsLiveController;
import com.talvetra.pelrovel.gui.activities.live.base.ILiveActivity;
import com.talvetra.pelrovel.gui.activities.live.game.audience.WebGameAudienceConnectModeCreator;
import com.talvetra.pelrovel.gui.activities.live.game.audience.WebGameAudienceController;
import com.talvetra.pelrovel.gui.activities.live.palyer.DecoratePlayer;
import com.talvetra.pelrovel.gui.activities.live.plive.PhoneLiveViewHolder;
import com.talvetra.pelrovel.gui.activities.live.trivia.TriviaControllerModeCreator;
import com.talvetra.pelrovel.gui.common.view.dialog.LinkEndDialog;
import com.talvetra.pelrovel.gui.common.view.dialog.MAlertDialog;
import com.talvetra.pelrovel.media.player.ILivePlayer;
import com.talvetra.pelrovel.media.player.IPlayer;
import com.talvetra.pelrovel.media.player.IjkLivePlayer;
import com.talvetra.pelrovel.media.player.IjkPlayer;
import com.talvetra.pelrovel.media.player.bean.LivePlayerInfo;
import com.talvetra.pelrovel.mvp.MvpView;
import com.talvetra.pelrovel.sdk.R;
import com.talvetra.pelrovel.statistic.StatManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the live controller that owns the mode switch; it receives SEI JSON and video size
 * changes from the player, and the presenter is bound to it as its view.
 */
public class AudienceModeManager extends AbsLiveController implements ILivePlayer.OnVideoSizeChangedListener, IPlayer.JsonDateCallback, MvpView {

    /**
     * Controller for the current mode, or null when no mode is bound; switchMode sets it and
     * unbindController clears it together with modeCreator.
     */
    BaseAudienceConnectController connectController;
    /**
     * Creator of the current mode. It can stay set while connectController is null when the
     * creator returns no controller, because unbindController only clears it when a controller
     * exists.
     */
    IAudienceModeCreator modeCreator;
    AudienceModePresenter presenter;
    /**
     * Searched in insertion order by findCreator and findCreatorByLinkMode, so the first creator
     * reporting a given mode or link mode wins.
     */
    ArrayList<IAudienceModeCreator> modeCreators = new ArrayList<>();
    DecoratePlayer player;
    WindowContainerView windowContainer;
    PhoneLiveViewHolder liveViewHolder;
    PkArenaAudienceMatchingController pkArenaMatchingController;
    /**
     * Checked in startPlayByMode: it is dismissed once wifi is back, and while it is showing the
     * mobile-data branch starts nothing.
     */
    private MAlertDialog alertDialog;

    /**
     * Order matters here: creators must be registered before the first switchMode, and the profile
     * decision runs before the SEI one so a PK layout already present in the stream can override
     * it with Aid.
     */
    public AudienceModeManager(ILiveActivity activity, DecoratePlayer player, WindowContainerView windowContainer, PhoneLiveViewHolder liveViewHolder) {
        super(activity);
        modeCreators.add(new AidAudienceModeCreator());
        modeCreators.add(new PkAudienceConnectModeCreator());
        modeCreators.add(new CompereModeAudienceCreator());
        modeCreators.add(new ConnectModeAudienceCreator());
        modeCreators.add(new FriendsAudienceConnectModeCreator());
        modeCreators.add(new AudioAudienceConnectModeCreator());
        modeCreators.add(new PkArenaAudienceConnectModeCreator());
        modeCreators.add(new PkMoreAudienceConnectModeCreator());
        modeCreators.add(new BattleRoyaleMatchingAudienceModeCreator());
        modeCreators.add(new PkScoreRelayAudienceModeCreator());
        modeCreators.add(new TriviaControllerModeCreator());
        modeCreators.add(new TriviaHookupAudienceModeCreator());
        modeCreators.add(new WebGameAudienceConnectModeCreator());
        modeCreators.add(new LiveTogetherAudienceModeCreator());
        modeCreators.add(new PhoneHorizontalAudienceModeCreator());

        presenter = new AudienceModePresenter();
        presenter.bindView(this);

        this.player = player;
        this.windowContainer = windowContainer;
        this.liveViewHolder = liveViewHolder;
        // SEI strings arrive through onCallback and size changes through sizeChange; cleanUp
        // removes both registrations.
        this.player.addJsonDataCallback(AudienceModeManager.this);
        this.player.addOnVideoSizeChangeListener(this);
        // Orientation only matters in the Aid modes, where updateLiveMode picks PhoneAid or
        // PhoneAidLand; the check is posted to the main thread before the activity's live mode is
        // read.
        this.player.setOnVideoOrientationChangeListener(new ILivePlayer.OnVideoOrientationChangeListener() {
            @Override
            public void onVideoOrientationChanged(final boolean vertical) {
                MainThreadExecutor.post(new Runnable() {
                    @Override
                    public void run() {
                        if (getLiveActivity().getLiveMode() == ILiveActivity.LiveMode.PhoneAid || getLiveActivity().getLiveMode() == ILiveActivity.LiveMode.PhoneAidLand) {
                            updateLiveMode();
                        }
                    }
                });
            }
        });

        // The mapping from selected star id to the agora master id is stored before any controller
        // is created.
        bindUserIdMap();
        switchModeByProfile();
        switchModeBySei(player.getLastSei());
        // Still None here means neither switch call set a mode, for example when no profile is
        // loaded yet, so a default layout is derived from the live data flags in the order radio
        // push, official, quick-open OBS, phone.
        if (getLiveActivity().getLiveMode() == ILiveActivity.LiveMode.None) {
            if (getLiveData().isRadioPushMode()) {
                getLiveActivity().setLiveMode(ILiveActivity.LiveMode.Phone);
            } else if (getLiveData().isOfficialLive()) {
                getLiveActivity().setLiveMode(ILiveActivity.LiveMode.Obs_16_9);
            } else if (getLiveData().isObsLive() && getLiveData().isQuickOpen()) {
                getLiveActivity().setLiveMode(ILiveActivity.LiveMode.Obs);
            } else if (getLiveData().isPhoneLive()) {
                // A phone stream whose frame ratio falls in the horizontal range gets
                // PhoneHorizontal instead of Phone.
                if (isPhoneHorizontalVideo()) {
                    getLiveActivity().setLiveMode(ILiveActivity.LiveMode.PhoneHorizontal);
                } else {
                    getLiveActivity().setLiveMode(ILiveActivity.LiveMode.Phone);
                }
            } else {
                getLiveActivity().setLiveMode(ILiveActivity.LiveMode.None);
            }
        }

        // Created after the initial switch calls, so it does not exist while they run;
        // requestPkArenaEnter and setPkArenaMatchListener null-check it.
        pkArenaMatchingController = new PkArenaAudienceMatchingController(activity);

        // Both subscribers are field initializers, so they already exist when registered here;
        // cleanUp unregisters them.
        linkMakeFriendSubscriber.register();
        switchModeSubscriber.register();

        // In face-to-face mode a separate size callback places the picture in a fixed region of
        // the container.
        if (BaseFace2FaceSei.isFace2FaceMode()) {
            this.player.setOnVideoSizeChanged(new ILivePlayer.OnVideoSizeChangedListener() {
                @Override
                public void sizeChange(int width, int height) {
                    // 540p且容器已有宽度时按固定比例设置画面区域
                    if (width == 540 && BaseFace2FaceSei.isFace2FaceMode() && windowContainer.getWidth() > 0) {
                        // Worked example for a 720 x 1280 container: reservedWidth = 1280 * 352 /
                        // 640 = 704, top = 278.4, left = (720 - 704) / 2 = 8, right = 712, bottom
                        // = (int) (278.4 + 536) = 814, where 536 is 1280 * 0.4188 truncated.
                        int reservedHeight = windowContainer.getHeight(), reservedWidth = (int) (reservedHeight * 352 / 640f);
                        float top = reservedHeight * 0.2175f;
                        int layoutLeft = (windowContainer.getWidth() - reservedWidth) / 2, layoutTop = (int) top, layoutRight = layoutLeft + reservedWidth, layoutBottom = (int) (top + (int) (reservedHeight * 0.4188));
                        player.setCustomLayout(new Rect(layoutLeft, layoutTop, layoutRight, layoutBottom));
                        // Clearing the callback after the first matching frame applies the custom
                        // rect once; any other size seen before that clears the custom layout
                        // instead.
                        player.setOnVideoSizeChanged(null);
                    } else {
                        player.setCustomLayout(null);
                    }
                }
            });
        }

    }

    /**
     * Unlike release, cleanup runs at once here.
     */
    @Override
    public void reset() {
        super.reset();
        cleanUp();
    }

    /**
     * Cleanup is deferred 300 ms onto the container view's message queue, so the controller,
     * listeners and subscribers stay attached until then.
     */
    @Override
    public void release() {
        super.release();

        windowContainer.postDelayed(new Runnable() {
            @Override
            public void run() {
                cleanUp();
            }
        }, 300);

    }

    /**
     * Unbinds the mode controller first, then drops the player callbacks and event subscriptions,
     * detaches this manager from the activity and detaches the presenter's view.
     */
    private void cleanUp() {
        unbindController();
        player.removeOnVideoSizeChangeListener(AudienceModeManager.this);
        player.removeJsonDataCallback(this);
        if (linkMakeFriendSubscriber != null) {
            linkMakeFriendSubscriber.unregister();
        }
        if (switchModeSubscriber != null) {
            switchModeSubscriber.unregister();
        }
        if (getLiveActivity() != null) {
            getLiveActivity().dettachController(this);
        }
        presenter.detachView(false);
    }

    /**
     * A new profile can change the mode, so it is re-derived and the user id map refreshed; for
     * Zhuchi the live mode is set again because getZhuchiLiveMode reads the profile's current link
     * layout, and switchMode does not call updateLiveMode when the mode is unchanged.
     */
    @Override
    public void onInitProfile() {
        super.onInitProfile();
        switchModeByProfile();
        bindUserIdMap();

        if (modeCreator != null && modeCreator.getConnectMode() == ConnectMode.Zhuchi) {
            getLiveActivity().setLiveMode(getZhuchiLiveMode());
        }
    }

    /**
     * Link updates are handled only by re-deriving the mode from the profile.
     */
    @Override
    public void updateLink() {
        super.updateLink();
        switchModeByProfile();
    }

    /**
     * Rules are checked in priority order and the first match wins: no profile leaves everything
     * as is, master_live 0 ends any mode, then horizontal video, trivia, star-in-link competition,
     * full time, the arena types, web game, and finally the link model. Returning without a switch
     * keeps whatever mode is bound.
     */
    protected void switchModeByProfile() {
        if (getLiveData().getProfile() == null) {
            return;
        }
        if (getLiveData().getProfile().getMaster_live() == 0) {
            switchMode(ConnectMode.None);
            return;
        }
        // With master_push_mode 0 the mode is left untouched while the GlobalData state is 2, or
        // while it is 1 without wifi; the switch-mode event handler sets state 3 before calling
        // in, so it passes both guards.
        if (getLiveData().getProfile().getMaster_push_mode() == 0 && !PelrovelKit.isWifiConnected()
                && GlobalData.getInstance().getState() == 1) {

            return;

        } else if (getLiveData().getProfile().getMaster_push_mode() == 0 && GlobalData.getInstance().getState() == 2) {

            return;
        }

        if (isPhoneHorizontalVideo()) {
            switchMode(ConnectMode.PhoneHorizontal);
            return;
        }
        //知识问答
        if (getLiveData().getProfile().getMode() == 3) {
            switchMode(ConnectMode.Trivia);
            return;
        }
        if (getLiveData().getProfileExt() != null && getLiveData().getProfileExt().getCompetition() != null
                && getLiveData().getProfileExt().getCompetition().getIsStarInLink() == 1) {
            switchMode(ConnectMode.TriviaHookup);
            return;
        }
        //全时直播
        if (getLiveData().getProfile().getFulltime_mode() == 2) {
            switchMode(ConnectMode.FullTime);
            return;
        }
        //主播对决
        if (getLiveData().getProfile().getArena() != null && getLiveData().getProfile().getArena().getType() == 1) {
            // Arena type selects the mode in this order: 1 PKArena, 5 LiveTogether, 6 PKMore, 3
            // BattleRoyale, 4 ScoreRelay.
            switchMode(ConnectMode.PKArena);
            return;
        }
        if (getLiveData().getProfile().getArena() != null && getLiveData().getProfile().getArena().getType() == 5) {
            switchMode(ConnectMode.LiveTogether);
            return;
        }
        //PK 多人
        if (getLiveData().getProfile().getArena() != null && getLiveData().getProfile().getArena().getType() == 6) {
            // Multi-PK is entered by default and skipped only when the arena entry whose momoid
            // equals the selected star id is marked early close. With no data, an empty list or no
            // matching entry, PKMore is still chosen.
            boolean isToSwitch = true;
            if (getLiveData().getProfile().getArena().getData() != null) {
                List<RoomProfile.DataEntity.ArenaBean.DataBean> d = getLiveData().getProfile().getArena().getData();
                if (d.size() > 0) {
                    for (RoomProfile.DataEntity.ArenaBean.DataBean dataBean : d) {
                        if (dataBean != null && !TextUtils.isEmpty(dataBean.getMomoid()) && !TextUtils.isEmpty(getLiveData().getSelectedStarId())) {
                            if (dataBean.getMomoid().equals(getLiveData().getSelectedStarId())) {
                                isToSwitch = !dataBean.isEarlyClose();
                                break;
                            }
                        }
                    }
                }
            }
            // When skipped, a type-6 arena matches none of the later arena checks, so the decision
            // falls through to the link rules below.
            if (isToSwitch) {
                switchMode(ConnectMode.PKMore);
                return;
            }
        }
        if (getLiveData().getProfile().getArena() != null && getLiveData().getProfile().getArena().getType() == 3) {
            switchMode(ConnectMode.BattleRoyale);
            return;
        }
        //积分接力PK
        if (getLiveData().getProfile().getArena() != null && getLiveData().getProfile().getArena().getType() == 4) {
            PelrovelLog.log("spr_ypt", "switchModeByProfile ScoreRelay");
            switchMode(ConnectMode.ScoreRelay);
            return;
        }
        // Without link info the bound mode is kept.
        if (getLiveData().getProfileLink() == null) {
            return;
        }
        //webgame
        if (getLiveData().getProfile() != null && getLiveData().getProfile().getLink_model() == 12) {
            switchMode(ConnectMode.WebGame);
            return;
        }
        // A link mode is needed when the master pushes, or when conference linking is offered in a
        // non-OBS room; otherwise only a stale controller is cleared.
        if (isMasterPushMode() || (hasConferenceLink() && !getLiveData().isObsLive())) {
            // An Aid mode is kept while the stream's last SEI still reports a PK layout, so the
            // profile cannot override the SEI decision.
            if (connectController != null && modeCreator.getConnectMode() == ConnectMode.Aid && isPkSei(player.getLastSei())) {
                return;
            }
            int linkMode = getLiveData().getProfile().getLink_model();
            // link_model 2 is looked up as 6, so both values resolve to the same creator.
            if (linkMode == 2) {
                linkMode = 6;
            }
            // A new creator is looked up only when the current one is not a connect creator with
            // this link mode; the local variable shadows the field, which switchMode then
            // replaces. An unknown link mode shows a toast only in debug builds and keeps the
            // current mode.
            if (modeCreator == null || !(modeCreator instanceof IAudienceConnectModeCreator) || ((IAudienceConnectModeCreator) modeCreator).getLinkMode() != linkMode) {
                IAudienceModeCreator modeCreator = findCreatorByLinkMode(linkMode);
                if (modeCreator != null) {
                    switchMode(modeCreator.getConnectMode());
                } else {
                    if(AppManager.getInstance().isDebug()){
                        Toaster.showShortText("不支持连线模式，link_model：" + linkMode);
                    }
                }
            }
        } else {
            // Outside link mode an offline controller is dropped unless it is Aid, and with no
            // controller at all None is applied, which still runs updateLiveMode.
            if (connectController != null && !connectController.isOnline() && modeCreator.getConnectMode() != ConnectMode.Aid) {
                switchMode(ConnectMode.None);
            } else if (connectController == null) {
                switchMode(ConnectMode.None);
            }
        }
    }

    /**
     * The SEI only decides entry to and exit from Aid: a PK layout moves any non-Aid state into
     * Aid, and once in Aid a non-PK layout hands the choice back to the profile rules.
     */
    protected void switchModeBySei(String sei) {
        // Sei status
        if (connectController == null || (connectController != null && modeCreator.getConnectMode() != ConnectMode.Aid)) {
            if (isPkSei(sei)) {
                switchMode(ConnectMode.Aid);
            }
        } else if (connectController != null && modeCreator.getConnectMode() == ConnectMode.Aid) {
            if (!isPkSei(sei)) {
                switchModeByProfile();
            }
        }

    }

    /**
     * Parses the SEI into an online media position and resolves its layout type; only types 4 and
     * 6 count as PK layouts.
     */
    protected boolean isPkSei(String sei) {
        // SEI布局类型为4或6时切换到助播模式
        OnlineMediaPosition pos = SeiUtil.parsePosition(sei);
        int type = SeiUtil.resolveType(pos);
        return type == 6 || type == 4;
    }

    /**
     * True only for a phone live with a profile and player present, no PK SEI, and a frame ratio
     * between 5:3 and 22:9 inclusive.
     */
    protected boolean isPhoneHorizontalVideo() {
        if (getLiveData().getProfile() == null) {
            return false;
        }
        if (player == null) {
            return false;
        }
        if (getLiveData().isPhoneLive() && !isPkSei(player.getLastSei())) {
            // Example: 1920 x 1080 gives 1.78, inside the range 1.67 to 2.44, so it is horizontal;
            // 720 x 1280 gives 0.56 and is not. A zero height yields Infinity or NaN in float
            // division, which fails both bounds.
            float videoRatio = player.getVideoWidth() / (float) player.getVideoHeight();
            if (videoRatio >= 5 / 3f && videoRatio <= 22 / 9f) {
                return true;
            }
        }
        return false;
    }

    /**
     * Stores the selected star id against the agora master momoid in the shared UserIdMapHolder;
     * skipped when the profile, its agora part or the master id is missing or empty.
     */
    protected void bindUserIdMap() {
        if (getLiveData().getProfile() != null && getLiveData().getProfile().getAgora() != null) {
            String mainUserId = getLiveData().getProfile().getAgora().getMaster_momoid();
            if (!TextUtils.isEmpty(mainUserId)) {
                UserIdMapHolder.getInstance().putMapping(getLiveData().getSelectedStarId(), mainUserId);
            }
        }
    }

    /**
     * SEI strings from the player feed straight into the Aid decision.
     */
    @Override
    public void onCallback(String sei) {
        switchModeBySei(sei);
    }

    /**
     * Size changes re-run the horizontal check; leaving the horizontal range while in
     * PhoneHorizontal hands the choice back to the profile rules, and any other mode is left
     * alone.
     */
    @Override
    public void sizeChange(int videoWidth, int videoHeight) {
        if (isPhoneHorizontalVideo()) {
            switchMode(ConnectMode.PhoneHorizontal);
        } else {
            if (modeCreator != null && modeCreator.getConnectMode() == ConnectMode.PhoneHorizontal) {
                switchModeByProfile();
            }
        }
    }

    /**
     * Conference linking counts as offered only when both show_link_btn and conference_permissions
     * are 1.
     */
    protected boolean hasConferenceLink() {
        return getLiveData().getProfileLink() != null && getLiveData().getProfileLink().getShow_link_btn() == 1 && getLiveData().getProfileLink().getConference_permissions() == 1;
    }

    protected boolean isMasterPushMode() {
        return getLiveData() != null && getLiveData().getProfile() != null && getLiveData().getProfile().getMaster_push_mode() == 1;
    }

    /**
     * No-op when a controller for the requested mode is already bound. Otherwise the old
     * controller is unbound first, the creator for the mode is looked up, and its controller is
     * bound to the player, window container and live view holder; the live mode is updated in
     * every other case.
     */
    public void switchMode(ConnectMode mode) {
        if (connectController != null && modeCreator != null && modeCreator.getConnectMode() == mode) {
            return;
        }
        unbindController();

        modeCreator = findCreator(mode);

        // An unsupported mode shows a toast and recurses with None; when None itself has no
        // creator the call ends there without another recursion.
        if (modeCreator == null) {
            if (mode != ConnectMode.None) {
                Toaster.showShortText("不支持模式：" + mode.name());
                switchMode(ConnectMode.None);
            }
        } else {

            // A null controller leaves connectController null while modeCreator stays set, so a
            // later call for the same mode builds again instead of returning early.
            BaseAudienceConnectController c = modeCreator.createController(getLiveActivity());
            if (c != null) {
                connectController = c;
                connectController.bind(player, windowContainer, liveViewHolder);
            }
        }
        updateLiveMode();
    }

    /**
     * Maps the current connect mode to the activity LiveMode; with no creator, or a mode without
     * its own entry, the fallback is Phone for phone lives, Obs_16_9 for official lives and Obs
     * otherwise.
     */
    public void updateLiveMode() {
        ConnectMode mode;
        if (modeCreator == null) {
            mode = ConnectMode.None;
        } else {
            mode = modeCreator.getConnectMode();
        }
        // For Aid, PhoneAidLand is used only when the raw player is an IjkLivePlayer whose
        // updateDebugInfo returns true; Zhuchi defers to getZhuchiLiveMode.
        ILiveActivity.LiveMode targetLiveMode = mode == ConnectMode.Aid ? (player.getRawPlayer() != null && player.getRawPlayer() instanceof IjkLivePlayer && (((IjkLivePlayer) player.getRawPlayer()).updateDebugInfo()) ? ILiveActivity.LiveMode.PhoneAidLand
                : ILiveActivity.LiveMode.PhoneAid) : mode == ConnectMode.Lianmai ? ILiveActivity.LiveMode.PhoneLianmai
                : mode == ConnectMode.Jiaoyou ? ILiveActivity.LiveMode.PhoneJiaoyou : mode == ConnectMode.PK ?
                ILiveActivity.LiveMode.PhonePK : mode == ConnectMode.PKArena ? ILiveActivity.LiveMode.PkArena :
                mode == ConnectMode.FullTime ? ILiveActivity.LiveMode.FullTime : mode == ConnectMode.BattleRoyale ?
                        ILiveActivity.LiveMode.BattleRoyale : mode == ConnectMode.Zhuchi ? getZhuchiLiveMode() :
                        mode == ConnectMode.Voice ? ILiveActivity.LiveMode.Voice : mode == ConnectMode.AudioConnect ?
                                ILiveActivity.LiveMode.AudioConnect : mode == ConnectMode.AudioFriends ? ILiveActivity.LiveMode.AudioFriends
                                : mode == ConnectMode.Trivia ? ILiveActivity.LiveMode.Trivia :
                                mode == ConnectMode.TriviaHookup ? ILiveActivity.LiveMode.TriviaHookup :
                                        mode == ConnectMode.ScoreRelay ? ILiveActivity.LiveMode.ScoreRelay :
                                                mode == ConnectMode.WebGame ? ILiveActivity.LiveMode.WebGame :
                                                        mode == ConnectMode.PKMore ? ILiveActivity.LiveMode.PKMore :
                                                                mode == ConnectMode.LiveTogether ? ILiveActivity.LiveMode.LiveTogether :
                                                                        mode == ConnectMode.PhoneHorizontal ? ILiveActivity.LiveMode.PhoneHorizontal :
                                                                                getLiveData().isPhoneLive() ? ILiveActivity.LiveMode.Phone :
                                                                                        getLiveData().isOfficialLive() ? ILiveActivity.LiveMode.Obs_16_9 : ILiveActivity.LiveMode.Obs;
        getLiveActivity().setLiveMode(targetLiveMode);
    }

    /**
     * Public entry that re-derives the mode from the current profile.
     */
    public void refreshMode() {
        switchModeByProfile();
    }

    /**
     * Linear search by connect mode; null means no registered creator reports it, which switchMode
     * treats as unsupported.
     */
    public IAudienceModeCreator findCreator(ConnectMode mode) {
        for (IAudienceModeCreator c : modeCreators) {
            if (c.getConnectMode() == mode) {
                return c;
            }
        }
        return null;
    }

    /**
     * Considers only creators implementing IAudienceConnectModeCreator and matches their link
     * mode; null means the link model has no creator.
     */
    public IAudienceModeCreator findCreatorByLinkMode(int mode) {
        for (IAudienceModeCreator c : modeCreators) {
            if (c instanceof IAudienceConnectModeCreator && ((IAudienceConnectModeCreator) c).getLinkMode() == mode) {
                return c;
            }
        }
        return null;
    }

    /**
     * Type-9 events show the link-end dialog only while a mode controller is bound; other types
     * and null events are ignored.
     */
    LinkMakeFriendModelSubscriber linkMakeFriendSubscriber = new LinkMakeFriendModelSubscriber() {

        @Override
        public void onEventMainThread(LinkMakeFriendEvent event) {
            if (event != null) {
                if (event.getType() == 9 && connectController != null) {
                    String text = event.getText();

                    showLinkEndDialog(text);
                }
            }
        }
    };

    /**
     * Sets state 3, asks the server for the video stream URL, then re-derives the mode, which the
     * state-3 value lets past the push-mode guards in switchModeByProfile.
     */
    EventsSubscriber switchModeSubscriber = new EventsSubscriber() {
        public void onEventMainThread(AudienceModeManagerEvents.SwitchModeEvent event) {
            GlobalData.getInstance().setState(3);
            if (player != null) {
                requestVideoMode();
            }
            switchModeByProfile();
        }
    };

    private void showLinkEndDialog(String text) {
        new LinkEndDialog(getActivty(), getLiveData().getRoomId(), text).loadData();
        Log4Android.log("connect", "show link end dialog");
    }

    /**
     * Blocks the request in web game and horizontal modes with a toast; otherwise a bound
     * controller handles the menu click, and without one the common apply flow runs unless the
     * live has ended with master_live 0.
     */
    public void requestConnect() {
        // In web game the toast depends on whether the game page is shown.
        if (modeCreator != null && modeCreator.getConnectMode() == ConnectMode.WebGame && connectController != null && connectController instanceof WebGameAudienceController) {
            if (((WebGameAudienceController) connectController).isShowGameWeb()) {
                Toaster.showShortText(getActivty().getResources().getString(R.string.hani_game_not_support_link_function));
            } else {
                Toaster.showShortText(getActivty().getResources().getString(R.string.hani_game_not_ready_function));
            }

            return;
        }

        // 横屏直播
        if (modeCreator != null && modeCreator.getConnectMode() == ConnectMode.PhoneHorizontal) {
            Toaster.showShortText("横屏直播，无法申请连线");
            return;
        }

        if (connectController != null) {
            connectController.onConnectMenuClick();
        } else {
            if (getLiveData().getProfile() != null && getLiveData().getProfile().getMaster_live() == 0) {
                Toaster.showShortText("直播结束，无法申请连线");
                return;
            }
            // Without a controller even a successful apply only tells the user the room cannot
            // link yet.
            AudienceConnectCommonHelper.startConnectApply(this, player, true, new AudienceConnectCommonHelper.SuccessCallback() {
                @Override
                public void onSuccess() {
                    Toaster.showShortText("当前直播间不支持连线，请稍后尝试");
                }
            });
        }
    }

    /**
     * Layout 1 in the current link config gives PhoneZhuchi; any other layout, or a missing
     * profile or config, gives PhoneZhuchiMain.
     */
    protected ILiveActivity.LiveMode getZhuchiLiveMode() {
        if (getLiveData().getProfile() != null && getLiveData().getProfile().getCurrentLinkConfig() != null && getLiveData().getProfile().getCurrentLinkConfig().getLayout() == 1) {
            return ILiveActivity.LiveMode.PhoneZhuchi;
        } else {
            return ILiveActivity.LiveMode.PhoneZhuchiMain;
        }
    }

    /**
     * Returns the controller's answer to the minimize click, or true when no mode is bound.
     */
    public boolean handleMinimize() {
        if (connectController != null) {
            return connectController.onMinimizeMenuClick();
        }
        return true;
    }

    public void handleSmallWindowShow() {
        if (connectController != null) {
            connectController.onSmallWindowShow();
        }
    }

    /**
     * 根据推流模式、网络状态和当前播放状态决定播放方式
     */
    public void startPlayByMode(LivePlayerInfo info) {

        //持续直播且占位图状态下，直接以假流的形式播放
        if (getLiveData() != null && getLiveData().getProfile() != null && getLiveData().getProfile().getMaster_push_mode() == 1 && getLiveData().getProfile().getFulltime_mode() == 2 && getLiveData().getProfile().getFulltime() != null && getLiveData().getProfile().getFulltime().getStatus() == 2) {
            // The placeholder path flags the info as fake and shown, hands it to the player and
            // releases the player, so no real stream is started.
            info.fakePlay = true;
            info.placeholderPlay = true;
            info.placeholderShown = true;
            player.setFakePlay(info);
            player.release();

            return;
        }


        // Every later branch plays a real stream, so both flags are reset before starting.
        info.fakePlay = false;
        info.placeholderPlay = false;

        // Remaining branches are tried in order: master push mode, wifi or state 3, state 2
        // without wifi, and otherwise first video play on mobile data. Master push lives play the
        // given info directly and leave the state unchanged.
        if (getLiveData() != null && getLiveData().getProfile() != null && getLiveData().getProfile().getMaster_push_mode() == 1) {
            player.startPlay(info);
        } else if (PelrovelKit.isWifiConnected() || GlobalData.getInstance().getState() == 3) {

            // State 2 is set when requestAudioMode starts the audio stream, so that stream is
            // stopped before the video URL in info is played.
            if (GlobalData.getInstance().getState() == 2) {
                player.stopPlayback();
            }

            if (PelrovelKit.isWifiConnected()) {
                if (alertDialog != null && alertDialog.isShowing()) {
                    alertDialog.dismiss();
                }
                // Only a real wifi connection resets the state to 1; state 3 without wifi stays 3.
                GlobalData.getInstance().setState(1);
            }
            player.startPlay(info);
            refreshMode();
        } else if (GlobalData.getInstance().getState() == 2) {
            // State 2 without wifi requests the audio-only URL, which plays once the response
            // arrives.
            requestAudioMode(info);
        } else {
            // While the dialog is showing nothing starts; otherwise video plays on mobile data,
            // the state becomes 3 and a video action is tracked under honey_3_3_audio_mode.
            if (alertDialog != null && alertDialog.isShowing()) {
                return;
            }
            Map<String, String> p = new HashMap<String, String>();
            GlobalData.getInstance().setActive(true);
            player.startPlay(info);
            GlobalData.getInstance().setState(3);
            refreshMode();
            p.put("action", "video");
            StatManager.getManager().trackEvent("honey_3_3_audio_mode", p);
        }

    }

    /**
     * Fetches the audio URL for the room and uses only the first entry; null data, an empty list
     * or an empty URL leaves playback untouched, and errors are ignored.
     */
    public void requestAudioMode(final LivePlayerInfo info) {
        new AudioModeApiRequest(getLiveData().getRoomId()).holdBy(this).postHeadSafe(new ResponseCallback<AudioModeEntity>() {
            @Override
            public void onSuccess(AudioModeEntity data) {
                super.onSuccess(data);
                if (data != null && data.getData() != null && data.getData().size() > 0) {
                    String playUrl = data.getData().get(0).getUrl();
                    if (TextUtils.isEmpty(playUrl)) {
                        return;
                    }
                    // Copies URL, provider, protocol, quality, url id and encrypt type from that
                    // entry into the caller's info, marks it as audio, restarts the player,
                    // records state 2 and switches to Voice.
                    info.playUrl = playUrl;
                    info.provider = data.getData().get(0).getProvider();
                    info.protocol = data.getData().get(0).getProtocol();
                    info.quality = data.getData().get(0).getQuality();
                    info.urlId = data.getData().get(0).getUrlid();
                    info.encodeType = data.getData().get(0).getEncryptType();
                    info.isAudio = true;
                    player.stopPlayback();
                    GlobalData.getInstance().setState(2);
                    player.startPlay(info);
                    AudienceModeManager.this.switchMode(ConnectMode.Voice);
                }
            }

            @Override
            public void onError(int errno, String error) {
                // 请求失败时不做处理
            }
        });
    }

    /**
     * Needs the url id of the player's current info; without it nothing is requested. On success
     * that same info receives the new URL through applyPlayUrl, is marked as video and the player
     * restarts; the state is not changed here.
     */
    private void requestVideoMode() {
        if (player == null || player.getPlayerInfo() == null || TextUtils.isEmpty(player.getPlayerInfo().urlId)) {
            return;
        }
        VideoModeApiRequest request = new VideoModeApiRequest(player.getPlayerInfo().urlId);
        request.holdBy(this).postHeadSafe(new ResponseCallback<RoomPUrl>() {
            @Override
            public void onSuccess(RoomPUrl data) {
                super.onSuccess(data);
                LivePlayerInfo info = player.getPlayerInfo();
                info.applyPlayUrl(data);
                info.isAudio = false;
                player.stopPlayback();
                player.startPlay(info);
            }

            @Override
            public void onError(int errno, String error) {
                super.onError(errno, error);
            }
        });
    }

    /**
     * Clearing both fields lets the next switchMode bind afresh, and the controller is also
     * detached from the activity. With no controller bound it does nothing, which leaves
     * modeCreator as it is.
     */
    private void unbindController() {
        if (connectController != null) {
            connectController.unbind();
            getLiveActivity().dettachController(connectController);
            connectController = null;
            modeCreator = null;
        }
    }

    /**
     * Writes the battle royale data into the profile's arena, creating it if absent, so later
     * profile-based switches also resolve to BattleRoyale through arena type 3; survivor type is 1
     * in link-screen PK mode and 0 otherwise.
     */
    public void onSurvivorSuccess(PbSurvivorSuccess pbSurvivorSuccess) {
        if (pbSurvivorSuccess != null && getLiveData().getProfile() != null) {
            if (getLiveData().getProfile().getArena() == null) {
                getLiveData().getProfile().setArena(new RoomProfile.DataEntity.ArenaBean());
            }
            getLiveData().getProfile().getArena().setType(3);
            getLiveData().getProfile().getArena().setSurvivorType(pbSurvivorSuccess.getMsg().getIsLinkScreenPkMode() ? 1 : 0);
            getLiveData().getProfile().getArena().setThumb_url(pbSurvivorSuccess.getMsg().getUrl());

            switchMode(ConnectMode.BattleRoyale);
        }
    }

    /**
     * Turns on lower-latency chasing with the push's base and drop trigger and a resume trigger
     * 100 below drop; for example drop 800 gives resume 700. The values reach the raw player only
     * when it is an IjkLivePlayer, and option 1 also switches to TriviaHookup.
     */
    public void onQaNoticeUser(PbQaNoticeUser pb) {
        if (player != null && player.getPlayerInfo() != null) {
            player.getPlayerInfo().enableLowerLatency = 1;
            player.getPlayerInfo().lowerLatencyBase = pb.getMsg().getLowerLatencyBase();
            player.getPlayerInfo().lowerLatencyDropTrigger = pb.getMsg().getLowerLatencyDropTrigger();
            player.getPlayerInfo().lowerLatencyResumeTrigger = player.getPlayerInfo().lowerLatencyDropTrigger - 100;
            if (player.getRawPlayer() != null && player.getRawPlayer() instanceof IjkLivePlayer) {
                LivePlayerInfo playerInfo = player.getPlayerInfo();
                ((IjkLivePlayer) player.getRawPlayer()).setChaseDelayInfo(new IjkPlayer.ChaseDelayEntity(playerInfo.enableLowerLatency, playerInfo.lowerLatencyBase, playerInfo.lowerLatencyResumeTrigger, playerInfo.lowerLatencyDropTrigger, playerInfo.lowerLatencySpeedRate));
            }
        }

        if (pb.getMsg().getOption().getNumber() == 1) {
            switchMode(ConnectMode.TriviaHookup);
        }
    }

    /**
     * Clears the profile arena so the arena-type rules in switchModeByProfile no longer match,
     * stores the link info, then forces PKArena.
     */
    public void onStarPkArenaLinkSuccess(PbStarPkArenaLinkSuccess pb) {
        StarPkArenaLinkSuccessInfo info = StarPkArenaLinkSuccessInfo.buildInfo(pb);
        if (getLiveData() != null) {
            if (getLiveData().getProfile() != null) {
                getLiveData().getProfile().setArena(null);
            }
            getLiveData().setStarPkArenaLinkSuccess(info);
        }
        switchMode(ConnectMode.PKArena);
    }

    /**
     * Stores the info when live data exists and forces PKMore in either case.
     */
    public void onStarPkMoreLinkSuccess(StarPkMoreLinkSuccessInfo info) {
        if (getLiveData() != null) {
            getLiveData().setStarPkMoreLinkSuccess(info);
        }
        switchMode(ConnectMode.PKMore);
    }

    /**
     * Only stores the first-blood push; the mode does not change.
     */
    public void onPkFirstBlood(PbPkFirstBlood pb) {
        getLiveData().setPbPkFirstBlood(pb);
    }

    /**
     * Same as the arena link path, except the target mode comes from the pk type through
     * PkTypeUtil.
     */
    public void onStarPkLinkSuccess(PbStarPkLinkSuccess pb) {
        StarPkArenaLinkSuccessInfo info = StarPkArenaLinkSuccessInfo.buildInfo(pb);
        if (getLiveData() != null) {
            if (getLiveData().getProfile() != null) {
                getLiveData().getProfile().setArena(null);
            }
            getLiveData().setStarPkArenaLinkSuccess(info);
        }
        switchMode(PkTypeUtil.getConnectMode(info.getPkType()));
    }

    /**
     * Refused in web game mode with a toast chosen by whether the game page is shown; otherwise
     * the enter info for the profile's room is fetched and handed to the matching controller on
     * success.
     */
    public void requestPkArenaEnter() {
        if (modeCreator != null && modeCreator.getConnectMode() == ConnectMode.WebGame && connectController != null && connectController instanceof WebGameAudienceController) {
            if (((WebGameAudienceController) connectController).isShowGameWeb()) {
                Toaster.showShortText(getActivty().getResources().getString(R.string.hani_game_not_support_pk_function));
            } else {
                Toaster.showShortText(getActivty().getResources().getString(R.string.hani_game_not_ready_function_pk));
            }
            return;
        }

        if (getLiveData() != null && getLiveData().getProfile() != null) {
            new PkArenaEnterInfoRequest(getLiveData().getProfile().getRoomid()).holdBy(getActivty()).postHeadSafe(new ResponseCallback<PkArenaEnterInfo>() {
                @Override
                public void onSuccess(PkArenaEnterInfo data) {
                    super.onSuccess(data);
                    if (pkArenaMatchingController != null) {
                        pkArenaMatchingController.handleEnterInfo(data);
                    }
                }
            });
        }
    }

    /**
     * The listener is forwarded only when the matching controller exists.
     */
    public void setPkArenaMatchListener(PkArenaBaseMatchingController.PkArenaMatchListener pkArenaMatchListener) {
        if (pkArenaMatchingController != null) {
            pkArenaMatchingController.setMatchListener(pkArenaMatchListener);
        }
    }
}
