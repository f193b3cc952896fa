/*
 * Runs the live-room screen for an MVP view. It reads launch extras, fetches the room profile,
 * then room settings, the product list, link data and extension data. Each result is kept in an
 * IPhoneLiveData holder, and the ILiveView learns about it through handler messages. Event-bus
 * subscribers built in initEvent react to pushed IM data by patching that holder or by
 * re-requesting a part whose server version has moved ahead. Messages sent before the first
 * profile arrives wait in mActivityMessageCache and are replayed once the handler exists, with the
 * first-profile message placed at the front. After the first profile the presenter binds the room
 * IM session service, which detachView and reset unbind.
 */
package com.talvetra.pelrovel.gui.activities.live;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.talvetra.pelrovel.AppManager;
import com.talvetra.pelrovel.account.BackupIms;
import com.talvetra.pelrovel.account.SimpleUser;
import com.talvetra.pelrovel.api.ContributionPermissionRequest;
import com.talvetra.pelrovel.api.GroupCreateRequest;
import com.talvetra.pelrovel.api.ImConnectedRequest;
import com.talvetra.pelrovel.api.ProductListRequest;
import com.talvetra.pelrovel.api.JoinFansCommunityRequest;
import com.talvetra.pelrovel.api.ProfileOptionsRequest;
import com.talvetra.pelrovel.api.ResponseCallback;
import com.talvetra.pelrovel.api.RoomIMAddrsRequest;
import com.talvetra.pelrovel.api.RoomPExitRoomRequest;
import com.talvetra.pelrovel.api.RoomPSettingsRequest;
import com.talvetra.pelrovel.api.RoomProfileExtRequest;
import com.talvetra.pelrovel.api.RoomProfileFullRequest;
import com.talvetra.pelrovel.api.RoomProfileLinkRequest;
import com.talvetra.pelrovel.api.SetShowNearbyRequest;
import com.talvetra.pelrovel.api.UserProfileCreateQziRequest;
import com.talvetra.pelrovel.api.UserRelationFollowRequest;
import com.talvetra.pelrovel.api.UserSettingsListsRequest;
import com.talvetra.pelrovel.api.beans.BaseApiBean;
import com.talvetra.pelrovel.api.beans.ConfigUserIndex;
import com.talvetra.pelrovel.api.beans.ContributionStatusEntity;
import com.talvetra.pelrovel.api.beans.CreateFansGroupEntity;
import com.talvetra.pelrovel.api.beans.IndexConfig;
import com.talvetra.pelrovel.api.beans.LabelsEntity;
import com.talvetra.pelrovel.api.beans.ProductList;
import com.talvetra.pelrovel.api.beans.ProductListItem;
import com.talvetra.pelrovel.api.beans.ProfileOptionsEntity;
import com.talvetra.pelrovel.api.beans.RoomIMAddrsEntity;
import com.talvetra.pelrovel.api.beans.RoomPProfile;
import com.talvetra.pelrovel.api.beans.RoomPSettings;
import com.talvetra.pelrovel.api.beans.RoomProfile;
import com.talvetra.pelrovel.api.beans.RoomProfileExt;
import com.talvetra.pelrovel.api.beans.RoomProfileLink;
import com.talvetra.pelrovel.api.beans.RoomSettings;
import com.talvetra.pelrovel.api.beans.SetShowNearbyEntity;
import com.talvetra.pelrovel.api.beans.UserSettingsLists;
import com.talvetra.pelrovel.bridge.BridgeManager;
import com.talvetra.pelrovel.bridge.CommonBridger;
import com.talvetra.pelrovel.bridge.MkDialogBridger;
import com.talvetra.pelrovel.config.IndexConfigs;
import com.talvetra.pelrovel.config.LiveConfig;
import com.talvetra.pelrovel.config.PelroVelConfigs;
import com.talvetra.pelrovel.config.UserConfigs;
import com.talvetra.pelrovel.data.GlobalData;
import com.talvetra.pelrovel.data.LabelsDataManager;
import com.talvetra.pelrovel.foundation.VideoResourceLoader;
import com.talvetra.pelrovel.foundation.dev.IMMsgTestHelper;
import com.talvetra.pelrovel.foundation.eventcenter.event.BuyProductItemEntity;
import com.talvetra.pelrovel.foundation.eventcenter.event.BuyProductSuccessEntity;
import com.talvetra.pelrovel.foundation.eventcenter.event.ContributeGotoEvent;
import com.talvetra.pelrovel.foundation.eventcenter.event.ControlLiveViewEvent;
import com.talvetra.pelrovel.foundation.eventcenter.event.FollowChangedEvent;
import com.talvetra.pelrovel.foundation.eventcenter.event.IMStatusWarnEvent;
import com.talvetra.pelrovel.foundation.eventcenter.event.KickConnectPeopleEvent;
import com.talvetra.pelrovel.foundation.eventcenter.event.KickStopConnectEvent;
import com.talvetra.pelrovel.foundation.eventcenter.event.LiveEventGotoEvent;
import com.talvetra.pelrovel.foundation.eventcenter.event.NeedLoginEvent;
import com.talvetra.pelrovel.foundation.eventcenter.event.RestartPlayEvent;
import com.talvetra.pelrovel.foundation.eventcenter.event.RoomIMMsgEvent;
import com.talvetra.pelrovel.foundation.eventcenter.event.RoomIMRetEvent;
import com.talvetra.pelrovel.foundation.eventcenter.event.RoomIMSetEvent;
import com.talvetra.pelrovel.foundation.eventcenter.event.ShareEvent;
import com.talvetra.pelrovel.foundation.eventcenter.event.ShareTypeEvent;
import com.talvetra.pelrovel.foundation.eventcenter.event.UpdateObsSelectedStarEvent;
import com.talvetra.pelrovel.foundation.eventcenter.event.UpdateProductListsEvent;
import com.talvetra.pelrovel.foundation.eventcenter.eventdispatcher.NotifyDispatcher;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbRSAdmin;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbRSBan;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbRSImSettings;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbRSLables;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbRSScence;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbRadioStationChangeModel;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbThumbs;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbUserProductGiftUpdate;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbVersion;
import com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber.BuyProductSuccessSubscriber;
import com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber.ContributeSubscriber;
import com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber.ControlLiveViewSubscriber;
import com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber.IMStatusWarnSubscriber;
import com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber.LiveEventGotoSubscriber;
import com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber.PbIMSubscriber;
import com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber.RestartPlaySubscriber;
import com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber.RoomIMMsgSubscriber;
import com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber.RoomIMResultSubscriber;
import com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber.RoomIMSetSubscriber;
import com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber.ShareSubscriber;
import com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber.ShareTypeSubscriber;
import com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber.UnitSubscriber;
import com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber.UpdateProductListsSubscriber;
import com.talvetra.pelrovel.foundation.image.CacheImageHelper;
import com.talvetra.pelrovel.foundation.imjson.client.auth.AuthConfigs;
import com.talvetra.pelrovel.foundation.innergoto.GotoHelper;
import com.talvetra.pelrovel.foundation.innergoto.entity.BuyProductLocalArgs;
import com.talvetra.pelrovel.foundation.lifeholder.ILifeHoldable;
import com.talvetra.pelrovel.foundation.lifeholder.LifeHolder;
import com.talvetra.pelrovel.foundation.quickopenliveroom.QuickOpenLiveRoomInfo;
import com.talvetra.pelrovel.foundation.util.GotoParser;
import com.talvetra.pelrovel.foundation.util.Log4Android;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.foundation.util.StringUtils;
import com.talvetra.pelrovel.foundation.util.Toaster;
import com.talvetra.pelrovel.gui.activities.ActivityDispatcher;
import com.talvetra.pelrovel.gui.activities.OnAuthorPermissionSuccess;
import com.talvetra.pelrovel.gui.activities.live.interfaces.ILiveView;
import com.talvetra.pelrovel.gui.activities.live.interfaces.IPhoneLiveData;
import com.talvetra.pelrovel.gui.common.BaseActivity;
import com.talvetra.pelrovel.gui.common.view.dialog.MAlertDialog;
import com.talvetra.pelrovel.gui.common.view.dialog.MoAlertListDialog;
import com.talvetra.pelrovel.gui.common.view.dialog.PelrovelAlertDialog;
import com.talvetra.pelrovel.gui.common.view.dialog.OnItemSelectedListener;
import com.talvetra.pelrovel.gui.common.view.gift.effect.LiveBoardGiftManager;
import com.talvetra.pelrovel.gui.common.view.gift.item.QuickProductView;
import com.talvetra.pelrovel.gui.common.view.surface.argift.GiftModelLoader;
import com.talvetra.pelrovel.im.packethandler.cmsg.IMRoomMessage;
import com.talvetra.pelrovel.im.packethandler.ret.RoomResultPacketHandler;
import com.talvetra.pelrovel.im.packethandler.set.entity.RoomSetEntity;
import com.talvetra.pelrovel.impb.PbRoomSessionService;
import com.talvetra.pelrovel.impb.bean.DownProtos;
import com.talvetra.pelrovel.impb.log.NewPbLogHelper;
import com.talvetra.pelrovel.livesdk.FunctionChecker;
import com.talvetra.pelrovel.livesdk.RunningConfig;
import com.talvetra.pelrovel.mvp.MvpBasePresenter;
import com.talvetra.pelrovel.performance.LivePerformanceLevel;
import com.talvetra.pelrovel.preference.CommonPreference;
import com.talvetra.pelrovel.preference.PrivatePreference;
import com.talvetra.pelrovel.sdk.R;
import com.talvetra.pelrovel.share.ShareType;
import com.talvetra.pelrovel.statistic.LiveStatManagerImpl;
import com.talvetra.pelrovel.statistic.StatManager;
import com.talvetra.pelrovel.statistic.molivechain.PelrovelChainManger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements LiveBoardGiftManager.Callback by answering product lookups from mData. Implements
 * ILifeHoldable by exposing mLifeHolder, which holds every subscriber created in initEvent and
 * wraps the Handler created for PresenterHandler.
 */
public class PhoneLivePresenter extends MvpBasePresenter<ILiveView>
        implements ILifeHoldable, LiveBoardGiftManager.Callback {

    /**
     * Message codes handled in PresenterHandler.handleMessage. sendMessage either sends them at
     * once or queues them until the handler is created.
     */
    public static final int MSG_INIT_PROFILE_ITEM = 102;

    public static final int MSG_LOAD_PRODUCTLIST_SUCCESS = 106;
    public static final int MSG_ROOM_SETTING_SUCCESS = 142;
    public static final int MSG_FIRST_INIT_PROFILE = 151;//第一次初始化profile
    public static final int MSG_LIVE_STATE_CHANGE = 152;
    public static final int MSG_QUERY_HIT_INFO_SUCCESS = 157;
    public static final int MSG_ROOM_PROFILE_LINK_SUCCESS = 158;
    public static final int MSG_ROOM_PROFILE_EXT_SUCCESS = 160;
    /**
     * Room type compared by isPublish. When the profile carries this rtype the presenter takes the
     * broadcaster path: the author permission check before profile messages, the blocking resource
     * sync before a first profile, and the author history list.
     */
    public static final int ROOM_TYPE_PHONE_LIVE_PUBLISH = 12;//主播直播间
    /**
     * PresenterHandler ignores every message while mState equals STATE_DEATH.
     */
    public static final int STATE_NORMAL = 0;//正常
    public static final int STATE_DEATH = 1;//消亡
    /**
     * Request code passed to openUrlForResult when the rule page is opened from the kick dialog.
     */
    public static final int RULE_WEBVIEW_RESULT_CODE = 1001;

    //IM监听事件
    private RoomIMMsgSubscriber imMsgSubscriber;
    /**
     * Each subscriber field is filled in initEvent and added to mLifeHolder. attachView registers
     * them all, detachView unregisters them all, and reset re-registers them.
     */
    private RoomIMSetSubscriber imSetSubscriber;
    private RoomIMResultSubscriber imResultSubscriber;
    private ShareSubscriber mShareSubscriber;
    private BuyProductSuccessSubscriber mBuySuccessSubscriber;
    private ContributeSubscriber contributionSubscriber;

    private UpdateProductListsSubscriber mUpdateProductListsSubscriber;

    private UnitSubscriber<DownProtos.RetMsg> mRetMsgUnitSubscriber;
    private UnitSubscriber<PbUserProductGiftUpdate> mPbUserProductGiftUpdateSubscriber;
    private PbIMSubscriber<PbRadioStationChangeModel> mChangeModelSubscriber;
    private UnitSubscriber<UpdateObsSelectedStarEvent> mUpdateObsSelectedStarSubscriber;
    private LiveEventGotoSubscriber mLiveEventGotoSubscriber;
    private PbIMSubscriber<PbVersion> mVersionSubscriber;
    private IMStatusWarnSubscriber mIMStatusWarnSubscriber;
    private PbIMSubscriber<PbRSLables> mPbRSLabelsIMSubscriber;
    private PbIMSubscriber<PbRSScence> mPbRSScenceIMSubscriber;
    private PbIMSubscriber<PbRSBan> mPbRSBanIMSubscriber;
    private PbIMSubscriber<PbRSAdmin> mPbRSAdminIMSubscriber;
    private PbIMSubscriber<PbRSImSettings> mPbRSImSettingsIMSubscriber;
    private PbIMSubscriber<PbThumbs> mPbThumbsIMSubscriber;
    private ShareTypeSubscriber mShareTypeSubscriber;
    private RestartPlaySubscriber mRestartPlaySubscriber;
    private ControlLiveViewSubscriber mControllerLiveViewSubscriber;
    /**
     * Taken from the view in attachView. Used to read and edit the launch intent, to show and
     * close dialogs, and to start other pages.
     */
    BaseActivity mActivity;
    /**
     * Null until tryInitHandlerAndPostCacheMessage runs with a profile loaded. sendMessage uses
     * this null check to choose between sending and caching, and room set entities outside the
     * "hit" namespace are posted through it.
     */
    Handler mHandler;

    int mState = STATE_NORMAL;

    /**
     * Becomes true after a style 4 system message or when systemAnimStart is called, and false on
     * systemAnimEnd. setSystemView receives its negation, so only a notice arriving while the flag
     * is false is passed true.
     */
    boolean showSystemNotice = false;

    /**
     * Copied from the "return_flag" extra, and only when the intent carries that key.
     */
    private boolean returnIndex = false;
    //启动直播参数
    private String mIntentRoomid = "";
    private String mIntentSrc = "";
    /**
     * Filled by initIntentData only while it is empty, from "origin_src" or else from the src
     * extra. reset leaves it as it is.
     */
    private String mOriginSrc = "";
    /**
     * Holds messages sent while mHandler is null. The first-profile message is inserted at index
     * 0; the rest are appended in call order.
     */
    ArrayList<Message> mActivityMessageCache = new ArrayList<>();
    /**
     * Link dialog built for a pop-up error code. Kept so that a second one is not opened while
     * this one is showing.
     */
    private MAlertDialog dialog;
    /**
     * Set when the user picks an item in the kick dialog, so its dismiss listener does not record
     * a second exit and close the page again.
     */
    private boolean closebySelf = false;


    /**
     * Starts true, becomes false when IM status 9 arrives, and reset sets it back to true.
     */
    private boolean isFirstSuccess = true;
    /**
     * When doInitRequest stores false here, the next onResume skips its profile refresh once and
     * restores true, so later resumes refresh again.
     */
    private boolean isNeedResumeRequest = true;

    Log4Android log;
    LifeHolder mLifeHolder;
    private IPhoneLiveData mData;

    /**
     * The log, life holder and data holder are created before initEvent because the subscribers
     * read mData and are added to the life holder. Nothing is registered until attachView.
     */
    public PhoneLivePresenter() {
        super();
        log = new Log4Android(PhoneLivePresenter.class.getSimpleName());
        mLifeHolder = new LifeHolder();
        mData = new PhoneLiveData();
        CacheImageHelper.clearMemoryCache2();
        initEvent();
    }

    /**
     * Builds every event subscriber as an anonymous class and adds each one to the life holder at
     * the end. Subscribers receive nothing until attachView calls registerAll.
     */
    private void initEvent() {
        imMsgSubscriber = new RoomIMMsgSubscriber<IMRoomMessage>() {
            @Override
            public void onEventMainThread(RoomIMMsgEvent event) {
                // Each message in the event is cast to IMRoomMessage and handled in list order.
                for (Object message : event.getMessages()) {
                    imMsgProcessor((IMRoomMessage) message);
                }
            }

        };
        imSetSubscriber = new RoomIMSetSubscriber<RoomSetEntity>() {
            @Override
            public void onEventAsync(RoomIMSetEvent event) {
                if (event.getValue() instanceof RoomSetEntity) {
                    final RoomSetEntity entity = (RoomSetEntity) event.getValue();
                    // Entities in the "hit" namespace are processed on the thread that delivers
                    // the async event. Every other namespace is posted to mHandler, so that work
                    // runs on the handler's thread.
                    if (entity.getNameSpace().equals("hit")) {
                        imSetProcessor(entity);
                    } else {

                        // Before the handler exists, that is before the first profile, non-"hit"
                        // entities are dropped rather than cached.
                        if (mHandler == null) return;

                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                imSetProcessor(entity);
                            }
                        });
                    }
                }
            }

        };
        imResultSubscriber = new RoomIMResultSubscriber<RoomResultPacketHandler.ResultEntity>() {
            @Override
            public void onEventMainThread(RoomIMRetEvent event) {
                if (event.getResult() instanceof RoomResultPacketHandler.ResultEntity) {
                    resultActionProcessor((RoomResultPacketHandler.ResultEntity) event.getResult());
                }
            }

        };

        mShareSubscriber = new ShareSubscriber() {
            @Override
            public void onEventMainThread(ShareEvent event) {
                // Three cases are tried in order. Type 1 closes the money catcher share dialog.
                // Otherwise, if the profile extension holds a competition with a non-empty invite
                // code, the money catcher share dialog opens with the event text, or with
                // "competition_invite" when the text is empty. Otherwise, once room settings are
                // loaded, the plain share dialog opens with the room id and the settings share
                // URL. With none of these available the event does nothing.
                if (getView() != null && event != null && event.getType() == 1) {
                    getView().dismissMoneyCatcherShareDialog();
                } else if (getView() != null &&
                        getView().getLiveActivity() != null &&
                        getView().getLiveActivity().getLiveData() != null &&
                        getView().getLiveActivity().getLiveData().getProfileExt() != null &&
                        getView().getLiveActivity().getLiveData().getProfileExt().getCompetition() != null &&
                        !TextUtils.isEmpty(getView().getLiveActivity().getLiveData().getProfileExt().getCompetition().getInviteCode()))
                {
                    if (event != null && !TextUtils.isEmpty(event.getText()))
                    {
                        getView().showMoneyCatcherShareDialog(event.getText(), getView().getLiveActivity().getLiveData().getProfileExt().getCompetition().getInviteCode());
                    } else
                    {
                        getView().showMoneyCatcherShareDialog("competition_invite", getView().getLiveActivity().getLiveData().getProfileExt().getCompetition().getInviteCode());
                    }
                } else if (getView() != null &&
                        PhoneLivePresenter.this.getData() != null &&
                        PhoneLivePresenter.this.getData().getRoomSettings() != null &&
                        PhoneLivePresenter.this.getData().getRoomSettings().getSettings() != null) {

                    getView().showShareDialog(getRoomid(), getData().getRoomSettings().getSettings().getShare_url());
                }
            }

        };

        mBuySuccessSubscriber = new BuyProductSuccessSubscriber() {
            @Override
            public void onEventMainThread(BuyProductSuccessEntity event) {
                if (event == null) {
                    return;
                }
                // The message is built from the user's current fortune and charm values, an empty
                // string argument and the medals stored for this room by LabelsDataManager.
                IMRoomMessage message = MessageHelper.createProductMessage(event.buyData, event.productItem, SimpleUser.getFortune2(),
                        SimpleUser.getSFortune(), SimpleUser.getCharm2(), "",
                        LabelsDataManager.getInstance().getMedals(getRoomid()));
                if (getView() != null) {
                    // When isRandom is zero or more, the product item on the message is replaced
                    // by the one cached for that product id and message position.
                    if (message.getProductItem().getIsRandom() >= 0) {
                        message.setProductItem(mData.getProItem(message.getProductItem().getProduct_id(), message.getProductPosition()));
                    }
                    // viewHashCode is the hash of the QuickProductView passed to
                    // onDefaultProductClick. The default effect therefore plays on the view that
                    // started the purchase, using the product's buy interval.
                    getView().defaultProductEffect(event.viewHashCode, event.productItem.getProduct_id(), event.productItem.getBuyinterval());
                }
            }

        };

        mUpdateProductListsSubscriber = new UpdateProductListsSubscriber() {
            @Override
            public void onEventMainThread(UpdateProductListsEvent event) {
                doRoomProductListRequest();
            }

        };

        mRetMsgUnitSubscriber = new UnitSubscriber<DownProtos.RetMsg>() {
            @Override
            public void onEventMainThread(DownProtos.RetMsg event) {
                if (getView() != null) {
                    // The error code is matched as a string key in the index config pop_up map;
                    // for example, ec 20 is looked up as "20". A matched entry with both a goto
                    // and text opens a link dialog on the current activity. Its button label is
                    // the parsed goto type, or a fixed label when that type is empty.
                    if (IndexConfigs.getInstance() != null &&
                            IndexConfigs.getInstance().getDataEntity() != null &&
                            IndexConfigs.getInstance().getDataEntity().getPop_up() != null) {
                        HashMap<String, IndexConfig.DataEntity.PopInfo> map = IndexConfigs.getInstance().getDataEntity().getPop_up();
                        if (map.containsKey("" + event.getEc())) {
                            IndexConfig.DataEntity.PopInfo data = map.get("" + event.getEc());
                            if (data != null && !TextUtils.isEmpty(data.getGotoX()) && !TextUtils.isEmpty(data.getText())) {
                                Activity activity = AppManager.getInstance().getCurrentActivity();
                                String url = data.getGotoX();
                                String type = GotoParser.parse(url).getType();
                                if (activity != null && !activity.isFinishing()) {
                                    // A link dialog already on screen blocks a new one, and the
                                    // toast below is skipped as well.
                                    if (dialog != null && dialog.isShowing()) {
                                        return;
                                    }
                                    dialog = MAlertDialog.createLinkDialog(activity, data.getText(), TextUtils.isEmpty(type)?"确认":type, url);
                                    dialog.show();
                                }
                            }
                            // Any matched key returns here, so an entry missing goto or text shows
                            // neither a dialog nor the server message.
                            return;
                        }

                    }
                    // Codes without a pop-up entry fall back to a warning toast with the server
                    // message, when there is one.
                    if (!TextUtils.isEmpty(event.getEm())) {
                        Toaster.showWarningTip2(event.getEm());
                    }
                }
            }
        };
        mPbUserProductGiftUpdateSubscriber = new UnitSubscriber<PbUserProductGiftUpdate>() {
            @Override
            public void onEventMainThread(PbUserProductGiftUpdate event) {
                if (event == null || event.getMsg() == null) return;
                // Any cache policy other than NOT_USE_CACHE asks for the product list with the
                // cache policy applied; NOT_USE_CACHE passes false.
                boolean isUserClick = event.getMsg().getCachePolicy() != DownProtos.Set.UserProductGiftUpdate.CachePolicy.NOT_USE_CACHE;
                doRoomProductListRequest(isUserClick);
            }
        };
        mChangeModelSubscriber = new PbIMSubscriber<PbRadioStationChangeModel>() {
            @Override
            public void onEventMainThread(PbRadioStationChangeModel event) {
                if (event != null) {
                    DownProtos.Set.RadioStationChangeModel model = event.getMsg();
                    String id = model.getChannelId();
                    String notice = model.getNotice();
                    if (getView() != null) {
                        getView().handleTvStation(id, notice);
                    }
                }

            }
        };
        mUpdateObsSelectedStarSubscriber = new UnitSubscriber<UpdateObsSelectedStarEvent>() {
            @Override
            public void onEventMainThread(UpdateObsSelectedStarEvent event) {
                // The new star index is stored before the view is told, so view code that reads
                // getSelectedStar sees the new choice.
                mData.setSelectStarIdx(event.selectedIndex);
                getView().onSelectStarChanged();
            }
        };
        mLiveEventGotoSubscriber = new LiveEventGotoSubscriber() {
            @Override
            public void onEventMainThread(LiveEventGotoEvent event) {
                // Routes are matched by exact string; an unknown route does nothing.
                switch (event.route) {
                    case "send_gift":
                        if (getView() != null) {
                            String seg = "";
                            String backgoto = null;
                            // Both keys are optional. optString gives "" for a missing key, and if
                            // the param is not valid JSON, backgoto stays null and seg stays "".
                            try {
                                JSONObject jsonObject = new JSONObject(event.param);
                                backgoto = jsonObject.optString("back_goto");
                                seg = jsonObject.optString("selected_segment_type");
                            } catch (Exception e) {
                            }
                            getView().showGiftMenu(backgoto, seg);
                        }
                        break;
                    case "share_room":
                        if (getView() != null) {
                            // Sharing opens only when the live share feature is enabled; otherwise
                            // the user is told the app does not support it.
                            if(FunctionChecker.isFeatureEnabled("Func_LiveShare")){
                                getView().onShareClick();
                            }else{
                                FunctionChecker.notifyAppNoSupport("Func_LiveShare");
                            }
                        }
                        break;
                    case "show_near":
                        // Runs only on the broadcaster side. The nearby display is switched on
                        // with value 1, and a toast confirms success.
                        if (isPublish()) {
                            new SetShowNearbyRequest(getRoomid(), 1, new ResponseCallback<SetShowNearbyEntity>() {
                                @Override
                                public void onSuccess(SetShowNearbyEntity data) {
                                    super.onSuccess(data);
                                    Toaster.showShortText("已开启出现在附近人");
                                }

                            }).holdBy(null).headSafeRequest();
                        }
                        break;
                    case "create_fans_group":
                        handlerCreateFansGroup();
                        break;
                    case "create_fans_circle":
                        handleCreateFansCommunity();
                        break;
                    case "user_contribute":
                        handleUserContrubute();
                        // The statistic src tells this route ("liaoliao") apart from the
                        // contribute button event ("button").
                        contributeStatistic("liaoliao");
                        break;
                    case "setting_panel":
                        onAnchorSpeakClick();
                        break;
                }
            }
        };

        mVersionSubscriber = new PbIMSubscriber<PbVersion>() {
            @Override
            public void onEventMainThread(PbVersion event) {
                // An event naming another room is ignored. An empty room id is taken to mean the
                // current room.
                if (!TextUtils.isEmpty(event.getRoomId()) && !event.getRoomId().equals(getRoomid())) {
                    return;
                }

                // Each part is refetched when it is missing locally or the pushed version is
                // higher. With local rsv 5 and pushed setting version 6, settings are requested;
                // with 5 and 5 they are not.
                if (mData.getRoomSettings() == null || (event.getMsg().getSettingV() > mData.getRoomSettings().getSettings().getRsv())) {
                    doRoomPRoomSettingsRequest();
                }

                if (mData.getProfileLink() == null || (event.getMsg().getLinkV() > mData.getProfileLink().getLink_v())) {
                    doRoomProfileLinkRequest();
                }

                // For the profile and the product list, a newer version alone is not enough. The
                // push must also set forceUpdate, or the profile's update_from_im_server flag must
                // not be 1. A missing profile is fetched with src "m40006".
                if (getRoomPProfile() == null ||
                        (event.getMsg().getProfileV() > getRoomPProfile().getProfile_v()
                                && (event.getMsg().getForceUpdate() || !isUpdateFromImServer()))) {
                    doRoomPProfileRequest("m40006");
                }
                // No product list request is made from a version push until a product list has
                // been loaded once.
                if (mData.getProductListItem() != null) {
                    if (event.getMsg().getProductV() > mData.getProductListItem().getProductv()) {
                        if (event.getMsg().getForceUpdate() || !isUpdateFromImServer()) {
                            doRoomProductListRequest();
                        }
                    }
                }
            }

        };

        mIMStatusWarnSubscriber = new IMStatusWarnSubscriber() {
            @Override
            public void onEventMainThread(IMStatusWarnEvent event) {
                // Logged-out users and guests ignore IM status warnings entirely.
                if (!SimpleUser.isLoggedIn() || SimpleUser.isGuest()) {
                    return;
                }
                // Status 7 asks the server for new IM addresses and may reconnect through
                // doRoomNewImbackUps. The view still receives the status afterwards.
                if (event.getStatus() == 7) {
                    log.info("IMStatusWarnDispatcher.TYPE_ERROR_GET_NEW_PORT");
                    doRoomNewImbackUps();
                }
                if (getView() != null) {
                    getView().doIMStatusWarn(event.getStatus());
                }
                // Status 9 reports the IM connection to the server and clears isFirstSuccess.
                if (event.getStatus() == 9) {
                    doImConnectedRequest();
                    isFirstSuccess = false;
                }
            }
        };

        mPbRSLabelsIMSubscriber = new PbIMSubscriber<PbRSLables>() {
            @Override
            public void onEventMainThread(PbRSLables event) {
                // Runs only when room settings and their labels are already loaded. The pushed
                // items replace the label list wholesale, and MSG_ROOM_SETTING_SUCCESS makes the
                // view redraw the settings.
                if (getSetting() != null && getSetting().getLabels() != null && event.getMsg().getItemsList() != null) {


                    List<LabelsEntity.ListEntity> list = new ArrayList<>();

                    for (DownProtos.Set.RS_Labels.Item item : event.getMsg().getItemsList()) {
                        LabelsEntity.ListEntity entity = new LabelsEntity.ListEntity();
                        entity.setName(item.getName());
                        entity.setActions(item.getActions());
                        entity.setLabelid(item.getLabelid());
                        entity.setImg(item.getImg());
                        entity.setWidth(item.getWidth());
                        list.add(entity);
                    }
                    getSetting().getLabels().setList(list);
                    sendMessage(MSG_ROOM_SETTING_SUCCESS);
                }
            }
        };

        mPbRSScenceIMSubscriber = new PbIMSubscriber<PbRSScence>() {
            @Override
            public void onEventMainThread(PbRSScence event) {
                // Scenes are rebuilt from the pushed items and replace the previous scene list;
                // then the view is told the settings changed.
                if (getSetting() != null && event.getMsg().getItemsList() != null) {

                    List<RoomSettings.DataEntity.SettingsEntity.SceneEntity> list = new ArrayList<>();
                    for (DownProtos.Set.RS_Scene.Item item : event.getMsg().getItemsList()) {
                        RoomSettings.DataEntity.SettingsEntity.SceneEntity entity = new RoomSettings.DataEntity.SettingsEntity.SceneEntity();
                        entity.setId(item.getId());
                        entity.setName(item.getName());
                        entity.setUrl_s(item.getUrlS());
                        entity.setUrl_top(item.getUrlTop());
                        entity.setUrl_bottom(item.getUrlBottom());
                        entity.setUrl_left(item.getUrlLeft());
                        entity.setUrl_right(item.getUrlRight());
                        entity.setIs_new(item.getIsNew());
                        list.add(entity);
                    }
                    getSetting().setScene(list);
                    sendMessage(MSG_ROOM_SETTING_SUCCESS);
                }
            }
        };

        mPbRSBanIMSubscriber = new PbIMSubscriber<PbRSBan>() {
            @Override
            public void onEventMainThread(PbRSBan event) {
                if (getSetting() != null) {
                    // Kick and silence durations in seconds are copied from the push into the
                    // loaded settings.
                    getSetting().setKick_sec(event.getMsg().getKickSec());
                    getSetting().setSilence_sec(event.getMsg().getSilenceSec());
                    sendMessage(MSG_ROOM_SETTING_SUCCESS);
                }
            }
        };

        mPbRSAdminIMSubscriber = new PbIMSubscriber<PbRSAdmin>() {
            @Override
            public void onEventMainThread(PbRSAdmin event) {
                if (getSetting() != null) {
                    // The boolean admin flag is stored as 1 or 0 to match the int field in
                    // settings.
                    getSetting().setIs_admin(event.getMsg().getIsAdmin() ? 1 : 0);
                    sendMessage(MSG_ROOM_SETTING_SUCCESS);
                }
            }
        };

        mPbRSImSettingsIMSubscriber = new PbIMSubscriber<PbRSImSettings>() {
            @Override
            public void onEventMainThread(PbRSImSettings event) {
                // A new IM settings entity holding the pushed check interval and timeout replaces
                // the previous one.
                if (mData != null && mData.getRoomSettings() != null) {
                    RoomSettings.DataEntity.Im_settingsEntity entity = new RoomSettings.DataEntity.Im_settingsEntity();
                    entity.setCheck_interval(event.getMsg().getCheckInterval());
                    entity.setCheck_timeout(event.getMsg().getCheckTimeout());
                    mData.getRoomSettings().setIm_settings(entity);
                    sendMessage(MSG_ROOM_SETTING_SUCCESS);
                }
            }
        };
        mPbThumbsIMSubscriber = new PbIMSubscriber<PbThumbs>() {

            @Override
            public void onEventMainThread(PbThumbs event) {
                if (event == null) {
                    return;
                }
                // The pushed thumbs count is written onto the star whose id matches the pushed
                // star id.
                setTargetThumbs(event.getMsg().getStarid(), event.getMsg().getThumbs());
            }
        };
        mShareTypeSubscriber = new ShareTypeSubscriber() {
            @Override
            public void onEventMainThread(ShareTypeEvent event) {
                showSelfShare(event.getShareType());
            }
        };
        mRestartPlaySubscriber = new RestartPlaySubscriber() {
            @Override
            public void onEventMainThread(RestartPlayEvent event) {
                // Playback restarts by re-requesting the profile with the launch src. With no src
                // the event is ignored.
                if (TextUtils.isEmpty(getSrc())) {
                    return;
                }
                doRoomPProfileRequest(getSrc());
            }
        };
        contributionSubscriber = new ContributeSubscriber() {
            @Override
            public void onEventMainThread(ContributeGotoEvent event) {
                handleUserContrubute();
                contributeStatistic("button");
            }
        };
        mControllerLiveViewSubscriber = new ControlLiveViewSubscriber() {
            @Override
            public void onEventMainThread(ControlLiveViewEvent event) {
                if (getView() != null && event != null) {
                    getView().controllerLiveView(event.getMode());
                }
            }
        };
        // Every subscriber goes into the life holder, so attachView, detachView and reset register
        // and unregister them together.
        getLifeHolder().add(imMsgSubscriber);
        getLifeHolder().add(imSetSubscriber);
        getLifeHolder().add(imResultSubscriber);
        getLifeHolder().add(mShareSubscriber);
        getLifeHolder().add(mBuySuccessSubscriber);
        getLifeHolder().add(mUpdateProductListsSubscriber);
        getLifeHolder().add(mRetMsgUnitSubscriber);
        getLifeHolder().add(mPbUserProductGiftUpdateSubscriber);
        getLifeHolder().add(mChangeModelSubscriber);
        getLifeHolder().add(mUpdateObsSelectedStarSubscriber);
        getLifeHolder().add(mLiveEventGotoSubscriber);
        getLifeHolder().add(mVersionSubscriber);
        getLifeHolder().add(mIMStatusWarnSubscriber);
        getLifeHolder().add(mShareTypeSubscriber);
        getLifeHolder().add(mRestartPlaySubscriber);
        getLifeHolder().add(mControllerLiveViewSubscriber);
        getLifeHolder().add(mPbRSLabelsIMSubscriber);
        getLifeHolder().add(mPbRSScenceIMSubscriber);
        getLifeHolder().add(mPbRSBanIMSubscriber);
        getLifeHolder().add(mPbRSAdminIMSubscriber);
        getLifeHolder().add(mPbRSImSettingsIMSubscriber);


        getLifeHolder().add(mPbThumbsIMSubscriber);
        getLifeHolder().add(contributionSubscriber);
    }

    /**
     * Copies every listed field of the pushed update onto the local item in place and returns that
     * same item. If either argument is null, nothing changes. An existing tag entity is reused;
     * otherwise a new one is created and set.
     */
    private ProductListItem.ProductItem updateProductItem(ProductListItem.ProductItem productItem, DownProtos.Pay.ProductList_Update productItemPb) {
        if (productItem != null && productItemPb != null) {
            productItem.setProduct_id(productItemPb.getProductId());
            productItem.setName(productItemPb.getName());
            productItem.setImage(productItemPb.getImage());
            productItem.setPrice(productItemPb.getPrice());
            productItem.setPricelvl(productItemPb.getPricelvl());
            productItem.setBuyinterval(productItemPb.getBuyinterval());
            productItem.setDescs(productItemPb.getDescs());
            productItem.setRocket(productItemPb.getRocket());
            productItem.setNewEffect(productItemPb.getNewEffect());
            productItem.setIsInChat(productItemPb.getIsInChat());
            productItem.setProductType(productItemPb.getProductType());
            productItem.setCompurl(productItemPb.getCompurl());
            productItem.setShowType(productItemPb.getShowType());
            productItem.setDuration(productItemPb.getDuration());
            productItem.setSoundResourceName(productItemPb.getSoundResourceName());
            productItem.setShowCardAnimation(productItemPb.getShowCardAnimation());
            productItem.setCardImage(productItemPb.getCardImage());
            productItem.setStock(productItemPb.getStock());
            ProductListItem.ProductItem.TagEntity tagEntity = productItem.getTag();
            if (tagEntity == null) {
                tagEntity = new ProductListItem.ProductItem.TagEntity();
            }
            tagEntity.setBg_color(productItemPb.getTag().getBgColor());
            tagEntity.setFg_color(productItemPb.getTag().getFgColor());
            tagEntity.setText(productItemPb.getTag().getText());
            productItem.setTag(tagEntity);
            productItem.setEndTime(productItemPb.getEndTime());
            productItem.setVideoUrl(productItemPb.getVideoUrl());
            productItem.setVideoEffect(productItemPb.getVideoEffect());
        }
        return productItem;
    }

    /**
     * Upserts one pushed product. If an item with the same product id exists, it is updated in
     * place; otherwise a new item is placed at the pushed index. With 3 items, index 1 inserts at
     * position 1 and shifts the rest, while index 5 appends at position 3. A null list is replaced
     * by a new one, so callers must use the returned list. A negative index makes ArrayList.add
     * throw.
     */
    private List<ProductListItem.ProductItem> updateProductItems(List<ProductListItem.ProductItem> productItems, DownProtos.Pay.ProductList_Update normalProduct) {
        if (productItems == null) {
            productItems = new ArrayList<>();
        }
        // The search runs from the end, so the match found is the last one in the list, and only
        // that item is updated.
        for (int i = productItems.size() - 1; i >= 0; i--) {
            ProductListItem.ProductItem productItemLocal = productItems.get(i);
            if (normalProduct.getProductId().equals(productItemLocal.getProduct_id())) {
                updateProductItem(productItemLocal, normalProduct);
                return productItems;
            }
        }
        int index = normalProduct.getIndex();
        ProductListItem.ProductItem productItemLocal = new ProductListItem.ProductItem();
        updateProductItem(productItemLocal, normalProduct);
        if (index >= productItems.size()) {
            productItems.add(productItemLocal);
        } else {
            productItems.add(index, productItemLocal);
        }

        return productItems;
    }

    /**
     * Removes every item whose product id matches the pushed one. Walking backwards keeps the
     * remaining indexes valid after each removal. A null list is returned as null.
     */
    private List<ProductListItem.ProductItem> removeProductItems(List<ProductListItem.ProductItem> productItems, DownProtos.Pay.ProductList_Remove normalProduct) {
        if (productItems == null) {
            return productItems;
        }
        for (int i = productItems.size() - 1; i >= 0; i--) {
            ProductListItem.ProductItem productItemLocal = productItems.get(i);
            if (normalProduct.getProductId().equals(productItemLocal.getProduct_id())) {
                productItems.remove(i);
            }
        }

        return productItems;
    }

    /**
     * The activity is taken from the view before the subscribers are registered, since their
     * handlers use mActivity.
     */
    @Override
    public void attachView(ILiveView view) {
        super.attachView(view);
        mActivity = view.getLiveBaseActivity();
        getLifeHolder().registerAll();
    }

    /**
     * Unbinding the IM service comes first because closeIMLiveService reaches the activity through
     * getView(). Pending handler messages and posted runnables are then removed so that none of
     * them runs after detach.
     */
    @Override
    public void detachView(boolean retainInstance) {
        closeIMLiveService();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        super.detachView(retainInstance);
        getLifeHolder().unregisterAll();
        IMMsgTestHelper.stopRecording();
    }

    /**
     * Each entity is first offered to the room message manager. On the broadcaster side, an
     * accepted entity refreshes the author history with a new list copy. The namespace then picks
     * the action; unknown namespaces stop after the history step.
     */
    private void imSetProcessor(final RoomSetEntity entity) {
        if (entity == null) return;
        if (getView() != null && mData.getRoomMsgManager().acceptSetEntity(entity)) {
            if (isPublish()) {
                getView().updateAuthorHistory(new ArrayList(mData.getRoomMsgManager().getHistory().getList()));
            }
        }
        if (entity.getNameSpace().equals("kick")) {//踢人
            imjSetKick(entity);
        } else if (entity.getNameSpace().equals("ad_notify")) {
            imjSetAdNotify(entity);
        } else if (entity.getNameSpace().equals("buildin_page")) {// mk web 动态改变
            imjSetMkDialogWebChange(entity);
        } else if (entity.getNameSpace().equals("ad_reset")) {
            imjSetAdEffectViewRest();
        } else if (entity.getNameSpace().equals("product_gift_update")) {//该改变礼物了
            imjSetProductGiftUpdate();
        } else if (entity.getNameSpace().equals("ch_stream_url")) {
            imjSetChStreamUrl(entity);
        }
    }

    /**
     * Shows the packet's message as a warning toast when it is non-empty; anything else is
     * ignored.
     */
    public void resultActionProcessor(RoomResultPacketHandler.ResultEntity entity) {
        if (entity != null && entity.getMessage() != null && !entity.getMessage().isEmpty()) {
            Toaster.showWarningTip2(entity.getMessage());
        }
    }

    /**
     * Style 11 and 12 messages, and system style 1 messages, carry a JSON body whose roomid, when
     * present, must match the current room (compared ignoring case). A mismatch drops the message.
     * A missing roomid, or a body that is not JSON, lets the message through.
     */
    private void imMsgProcessor(IMRoomMessage message) {
        if ((message.getContentStyle() == 11
                || message.getContentStyle() == 12
                || (message.getContentStyle() == 1 && message.getIs_sys_msg()))) {
            String jsonStr = message.getBody();
            if (!TextUtils.isEmpty(jsonStr)) {
                try {
                    JSONObject jsonObject = new JSONObject(jsonStr);
                    String roomId = jsonObject.optString("roomid");
                    if (!TextUtils.isEmpty(roomId) && !roomId.equalsIgnoreCase(getRoomid())) {
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        // For style 2, the link URL serves as the product id and, together with the message
        // position, picks the cached product item to attach.
        if (message.getContentStyle() == 2) {
            ProductListItem.ProductItem productItem = mData.getProItem(message.getLinkUrl(), message.getProductPosition());
            if (productItem != null) {
                message.setProductItem(productItem);
            }
        }

        // On the broadcaster side, messages whose link text equals the selected star id go through
        // the room message manager. An accepted one refreshes the author history.
        if (getView() != null && isPublish() && !TextUtils.isEmpty(getSelectedStarId()) && getSelectedStarId()
                .equals(message.getLinkText())) {
            if (mData.getRoomMsgManager().acceptMessage(message)) {
                getView().updateAuthorHistory(new ArrayList(mData.getRoomMsgManager().getHistory().getList()));
            }

        }
        if (SimpleUser.isLoggedIn()) {
            SimpleUser.getUserId().equals(message.getRemoteUserId());
        }
        // Style 1111 updates a star's thumbs, using the link text as the star id and the timestamp
        // as the count. Style 4 shows the system view, passing true only when no notice is already
        // flagged, and then sets the flag.
        switch (message.getContentStyle()) {
            case 1111:
                if (getView() != null) {
                    setTargetThumbs(message.getLinkText(), message.getTimeStamp());
                }
                break;
            case 4:
                if (getView() != null) {
                    getView().setSystemView(message.getActionUrl(), message.getActionTag(), message.getTextContent(), message.getActionLabel(), message.getGoto(), !showSystemNotice);
                }
                showSystemNotice = true;
                break;

        }
    }

    /**
     * There are three outcomes. A broadcaster on a non-default channel gets a ban dialog with rule
     * and exit choices. A broadcaster, or an anchor for which isObsAnchor is true, on the default
     * channel stores the kick page data, closes and kicks connected people, but only if the body
     * has a URL. Anyone else stops connecting, sees the kick message or a default text, and the
     * page closes.
     */
    private void imjSetKick(RoomSetEntity entity) {
        if (getView() == null) return;

        final String msg = entity.getEm();
        if (isPublish() && !AppManager.getInstance().isDefaultChannel()) {
            getView().onBan();
            MoAlertListDialog dialog = new MoAlertListDialog(mActivity, new String[]{
                    PelrovelKit.getStringById(R.string.hani_ban_rule),
                    PelrovelKit.getStringById(R.string.hani_ban_confirm)});
            dialog.setOnItemSelectedListener(new OnItemSelectedListener() {
                @Override
                public void onItemSelected(int position) {
                    // Any choice marks the close as chosen by the user, so the dismiss listener
                    // skips its own exit handling.
                    closebySelf = true;
                    if (position == 0) {
                        StatManager.getManager().trackEvent("honey_1_3_kick_guidance_room", new HashMap<String, String>());
                        // The rule URL is cached in CommonPreference. When it is empty, it is
                        // fetched from the user settings request, saved under the same key and
                        // opened, with the open dialog closed first.
                        final String url = CommonPreference.getString("KEY_LIVE_RULE_URL", "");
                        if (!StringUtils.isEmpty(url)) {
                            ActivityDispatcher.openUrlForResult(getView().getLiveBaseActivity(), url, RULE_WEBVIEW_RESULT_CODE);
                        } else {
                            new UserSettingsListsRequest(new ResponseCallback<UserSettingsLists>() {
                                @Override
                                public void onSuccess(UserSettingsLists data) {
                                    super.onSuccess(data);
                                    if (data == null || data.getData() == null || StringUtils.isEmpty(data.getData().getActions_std())) {
                                        return;
                                    }
                                    if (mActivity != null) {
                                        mActivity.closeDialog();
                                    }
                                    CommonPreference.setString("KEY_LIVE_RULE_URL", data.getData().getActions_std());
                                    ActivityDispatcher.openUrlForResult(getView().getLiveBaseActivity(), data.getData().getActions_std(), RULE_WEBVIEW_RESULT_CODE);
                                }

                                @Override
                                public void onError(int errorCode, String msg) {
                                    super.onError(errorCode, msg);
                                }

                                @Override
                                public void onCancel() {
                                    super.onCancel();
                                }

                                @Override
                                public void onFinish() {
                                    super.onFinish();
                                }
                            }).holdBy(PhoneLivePresenter.this).headSafeRequest();
                        }
                    } else if (1 == position) {
                        StatManager.getManager().trackEvent("honey_1_3_kick_exit_room", new HashMap<String, String>());
                        if (mActivity != null) {
                            mActivity.closeDialog();
                        }
                        getView().closeSelf();
                    }
                }
            });
            dialog.setMessage(TextUtils.isEmpty(msg) ? PelrovelKit.getStringById(R.string.hani_ban_text) : msg);
            dialog.setTitle(PelrovelKit.getStringById(R.string.hani_ban_tip));
            dialog.setHighlightedPosition(0);
            dialog.setTextCentered(true);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            mActivity.showDialog(dialog);
            // A dismissal without a choice counts as leaving the room: the exit is tracked and the
            // page closes.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (getView() == null) return;
                    if (!closebySelf) {
                        StatManager.getManager().trackEvent("honey_1_3_kick_exit_room", new HashMap<String, String>());
                        if (mActivity != null) {
                            mActivity.closeDialog();
                        }
                        getView().closeSelf();
                    }
                }
            });
            StatManager.getManager().trackEvent("honey_1_3_kick_show_alert", new HashMap<String, String>());
        } else if (isPublish() || (getView().getLiveActivity().getLiveData().isObsAnchor() && AppManager.getInstance().isDefaultChannel())) {
            // Without a URL in the body, nothing happens in this branch, not even closing the
            // page.
            if (entity.getBody() != null && !TextUtils.isEmpty(entity.getBody().getUrl())) {
                getView().onBan();
                try {
                    JSONObject obj = new JSONObject();
                    obj.put("kickUrl", entity.getBody().getUrl());
                    obj.put("percent", entity.getBody().getPercent());
                    obj.put("ratio", entity.getBody().getRatio());
                    // Stores url, percent and ratio as a JSON string in private preferences. A
                    // failure here is only logged, and the page still closes.
                    PrivatePreference.putString("KEY_KICK_LIVE_URL", obj.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                getView().closeSelf();
                kickOnlinePeople();
            }

        } else {
            // Connecting stops before the page closes, and the server's message is preferred over
            // the built-in text.
            stopConnect();
            getView().showWarningToast(TextUtils.isEmpty(msg) ? "你已被踢出房间,暂时不能再进该房间" : msg);
            getView().closeSelf();
        }
    }

    private void imjSetMkDialogWebChange(final RoomSetEntity entity) {
        if (getView() == null || mActivity == null) return;
        // Only an entity whose body room id equals the current room opens the web dialog. The
        // dialog's layout comes from the body's percent and ratio.
        if (!TextUtils.isEmpty(entity.getBody().getRoomid()) && entity.getBody().getRoomid().equals(getRoomid())) {
            BridgeManager.obtianBridger(MkDialogBridger.class).show(entity.getBody().getUrl(), mActivity, true, PelroVelConfigs.computeLayoutParams(entity.getBody().getPercent(), entity.getBody().getRatio()));
        }
    }

    private void imjSetProductGiftUpdate() {
        doRoomProductListRequest();
    }

    public IPhoneLiveData getData() {
        return mData;
    }

    public String getSrc() {
        return mIntentSrc;
    }

    public String getOriginSrc() {
        return mOriginSrc;
    }

    /**
     * The profile's room id wins when it is non-empty. Otherwise the launch room id is returned,
     * which is "" until initIntentData or a profile sets it.
     */
    public String getRoomid() {
        if (mData.getRoomProfile() != null && !TextUtils.isEmpty(mData.getRoomProfile().getRoomid())) {
            return mData.getRoomProfile().getRoomid();
        }
        return mIntentRoomid;
    }

    public String getIntentRoomId() {
        return mIntentRoomid;
    }

    /**
     * Returns an empty string when no profile or no show id is loaded.
     */
    public String getShowid() {
        if (mData.getRoomProfile() != null && !TextUtils.isEmpty(mData.getRoomProfile().getShowid())) {
            return mData.getRoomProfile().getShowid();
        }
        return "";
    }

    /**
     * Stores the new profile before any message is sent, so handler code reads it, and keeps the
     * previous profile for comparison. The profile config goes to the "live" LiveConfig. On the
     * broadcaster side the messages wait until the author permission check succeeds; if it never
     * does, the data is stored but the view is not told.
     */
    public void setProfileData(RoomPProfile data) {
        if (data == null || data.getData() == null) {
            return;
        }


        RoomProfile.DataEntity oldProfile = mData.getRoomProfile();
        mData.setRoomProfile(data.getData());
        mData.setRoomProfileTimesec(data.getTimesec());

        LiveConfig.getInstance("live").setConfig(data.getData().getConfig());
        if (isPublish() && getView() != null) {
            getView().checkAuthorPermission(new OnAuthorPermissionSuccess() {
                @Override
                public void onAuthorPermissionSuccess() {
                    sendProfileMessage(oldProfile, data);
                }
            });
        } else {
            sendProfileMessage(oldProfile, data);
        }
    }

    /**
     * A first profile sends MSG_FIRST_INIT_PROFILE, which sendMessage puts at the front of the
     * cache; the handler is then created and the cache replayed, so first-time setup runs before
     * MSG_INIT_PROFILE_ITEM. A later profile sends MSG_LIVE_STATE_CHANGE only when master_live
     * changed, for example from 0 to 1.
     */
    private void sendProfileMessage(RoomProfile.DataEntity oldProfile, RoomPProfile data) {
        if (oldProfile == null) {
            sendMessage(MSG_FIRST_INIT_PROFILE);
            tryInitHandlerAndPostCacheMessage();
        } else {
            log.debug("setProfileData current_Master_live:" + oldProfile.getMaster_live());
            log.debug("setProfileData data.getMaster_live():" + data.getData().getMaster_live());

            if (oldProfile.getMaster_live() != data.getData().getMaster_live()) {
                sendMessage(MSG_LIVE_STATE_CHANGE);
            }
        }

        sendMessage(MSG_INIT_PROFILE_ITEM);

        // The broadcaster side also refreshes the push chase-delay settings from each profile.
        if (isPublish()) {
            updatePushChaseDelayInfo(data);
        }
    }

    /**
     * 主播端直播从profile拿上行追帧配置
     */
    private void updatePushChaseDelayInfo(RoomPProfile data) {

        // Nothing changes unless the profile has player chase-delay data. When it does, its seven
        // push values are copied into the global index config, creating the entity there first if
        // it is absent so later readers find it.
        if (data == null || data.getData() == null || data.getData().getPlayer() == null || data.getData().getPlayer().getChase_delay() == null) {
            return;
        }
        IndexConfig.DataEntity.ChaseDelayEntity chaseDelayEntity = IndexConfigs.getInstance().getDataEntity().getChase_delay();
        if (chaseDelayEntity == null) {
            chaseDelayEntity = new IndexConfig.DataEntity.ChaseDelayEntity();
            IndexConfigs.getInstance().getDataEntity().setChase_delay(chaseDelayEntity);
        }

        chaseDelayEntity.setEnable_push_bitrate_change(data.getData().getPlayer().getChase_delay().getEnable_push_bitrate_change());
        chaseDelayEntity.setEnable_push_warning(data.getData().getPlayer().getChase_delay().getEnable_push_warning());
        chaseDelayEntity.setEnable_push_drop(data.getData().getPlayer().getChase_delay().getEnable_push_drop());
        chaseDelayEntity.setPush_cache_normal(data.getData().getPlayer().getChase_delay().getPush_cache_normal());
        chaseDelayEntity.setPush_cache_warning(data.getData().getPlayer().getChase_delay().getPush_cache_warning());
        chaseDelayEntity.setPush_cache_grow_max(data.getData().getPlayer().getChase_delay().getPush_cache_grow_max());
        chaseDelayEntity.setPush_cache_check_interval(data.getData().getPlayer().getChase_delay().getPush_cache_check_interval());
    }


    public void doRoomProfileLinkRequest() {
        // On success the link data and its timesec are stored, then MSG_ROOM_PROFILE_LINK_SUCCESS
        // tells the view. An empty response changes nothing.
        new RoomProfileLinkRequest(getRoomid(), new ResponseCallback<RoomProfileLink>() {
            @Override
            public void onSuccess(RoomProfileLink data) {
                if (data == null || data.getData() == null) {
                    return;
                }
                mData.setTimesec(data.getTimesec());
                mData.setRoomProfileLink(data.getData());
                sendMessage(MSG_ROOM_PROFILE_LINK_SUCCESS);
            }
        }).holdBy(PhoneLivePresenter.this).headSafeRequest();
    }

    public boolean isLive() {
        // Live means master_live equals 1. completeInitProfile, by contrast, treats both 1 and 2
        // as live when updating StopHolder.
        return mData.getRoomProfile() != null && mData.getRoomProfile().getMaster_live() == 1;
    }

    public boolean isPublish() {
        // Returns false before any profile is loaded, so broadcaster-only paths stay off until the
        // profile arrives.
        if (mData.getRoomProfile() != null) {
            return mData.getRoomProfile().getRtype() == ROOM_TYPE_PHONE_LIVE_PUBLISH;
        }
        return false;
    }

    /**
     * Reads the launch extras into the view's live data and into this presenter. room_type 0 marks
     * a phone live room and 1 marks the opposite; any other value leaves the flag as it was. An
     * empty room_id keeps the earlier id. Everything runs inside one try, so an exception stops
     * the remaining extras from being read.
     */
    public void initIntentData() {
        Intent intent = mActivity.getIntent();
        if (intent != null) {

            try {
                int isAudio = intent.getIntExtra("is_audio", 0);
                getView().getLiveActivity().getLiveData().setIntentIsAudio(isAudio == 1);

                int isQuickOpen = intent.getIntExtra("is_qucikopen", 0);
                getView().getLiveActivity().getLiveData().setQuickOpen(isQuickOpen == 1);

                int roomType = intent.getIntExtra("room_type", 0);
                if (roomType == 0) {
                    getView().getLiveActivity().getLiveData().setIntentIsPhoneLive(true);
                } else if (1 == roomType) {
                    getView().getLiveActivity().getLiveData().setIntentIsPhoneLive(false);
                }
                String roomid = intent.getStringExtra("room_id");
                if (!StringUtils.isEmpty(roomid)) {
                    mIntentRoomid = roomid;
                    LiveStatManagerImpl.getInstance().setRoomId(mIntentRoomid);
                }
                mIntentSrc = intent.getStringExtra("src");

                if (TextUtils.isEmpty(mOriginSrc)) {
                    mOriginSrc = intent.getStringExtra("origin_src");
                    if (TextUtils.isEmpty(mOriginSrc)) {
                        mOriginSrc = mIntentSrc;
                    }
                }

                // A profile passed in the intent as JSON is parsed with Gson, and doInitRequest
                // then uses it instead of requesting one. Bad JSON is only logged, leaving no
                // intent profile.
                String profile = intent.getStringExtra("profile");
                if (!TextUtils.isEmpty(profile)) {
                    try {
                        mData.setIntentProfile(new Gson().fromJson(profile, RoomPProfile.class));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (intent.hasExtra("return_flag")) {
                    returnIndex = intent.getBooleanExtra("return_flag", false);
                }
                // A quick-open info object, when present, is stored, and its room id, if
                // non-empty, goes to the live statistics manager.
                if (intent.hasExtra("quick_open_live_room_info")) {
                    try {
                        QuickOpenLiveRoomInfo quickOpenLiveRoomInfo = (QuickOpenLiveRoomInfo) intent.getSerializableExtra("quick_open_live_room_info");
                        mData.setQuickOpenLiveRoomInfo(quickOpenLiveRoomInfo);
                        if (!TextUtils.isEmpty(quickOpenLiveRoomInfo.getRoomid())) {
                            LiveStatManagerImpl.getInstance().setRoomId(quickOpenLiveRoomInfo.getRoomid());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void doInitRequest(boolean isNeedResumeRequest) {
        // Starts the join trace and its first step; completeFirstInitProfile ends both once the
        // first profile is applied.
        PelrovelChainManger.getInstance().startTrace("live-android.client.joinphoneroom");
        String traceId = PelrovelChainManger.getInstance().getTraceId("live-android.client.joinphoneroom");
        if (!TextUtils.isEmpty(traceId)) {
            PelrovelChainManger.getInstance().startStep("client.molivelocal.phoneinfo", traceId);
        }
        // Stored so that onResume can skip one refresh when this call already loads the profile.
        this.isNeedResumeRequest = isNeedResumeRequest;
        // Without an intent profile, the profile is requested with the launch src. A broadcaster
        // intent profile waits for the blocking resource sync, and a sync failure toasts and
        // finishes the activity. Any other intent profile is applied at once.
        if (mData.getIntentProfile() == null) {
            doRoomPProfileRequest(getSrc());
        } else if (mData.getIntentProfile().getData().getRtype() == ROOM_TYPE_PHONE_LIVE_PUBLISH) {
            BridgeManager.obtianBridger(CommonBridger.class).needBlockService(new CommonBridger.SyncResourceListener() {
                @Override
                public void onSuccess() {
                    onProfileFullSuccess(mData.getIntentProfile());
                }

                @Override
                public void onFailed(String message) {
                    Toaster.showShortText(message);
                    if (getView() != null) {
                        getView().getLiveBaseActivity().finish();
                    }
                }
            });
        } else {
            onProfileFullSuccess(mData.getIntentProfile());
        }
    }

    public RoomProfile.DataEntity.StarsEntity getSelectedStar() {
        // Returns null when no stars are loaded or the index falls outside the list. With 2 stars,
        // indexes 0 and 1 are valid, while -1 and 2 give null.
        if (mData.getRoomProfile() == null ||
                mData.getRoomProfile().getStars() == null ||
                mData.getRoomProfile().getStars().size() <= mData.getSelectStarIdx() || mData.getSelectStarIdx() < 0) {
            return null;
        }
        return mData.getRoomProfile().getStars().get(mData.getSelectStarIdx());
    }


    /**
     * An empty string stands for "no selected star", so callers compare the result with equals or
     * TextUtils.isEmpty.
     */
    public String getSelectedStarId() {
        if (getSelectedStar() == null) {
            return "";
        } else {
            return getSelectedStar().getStarid();
        }
    }

    /**
     * Prepares the presenter for another room. It unbinds the IM service, drops cached messages,
     * swaps in a fresh data holder, re-registers every subscriber, and clears the launch room id
     * and src. mOriginSrc and mHandler remain.
     */
    public void reset() {
        closeIMLiveService();
        mActivityMessageCache.clear();
        mData = new PhoneLiveData();
        getLifeHolder().unregisterAll();
        getLifeHolder().registerAll();
        mIntentRoomid = "";
        mIntentSrc = "";
        mData.getRoomMsgManager().getHistory().clear();
        isFirstSuccess = true;
    }

    /**
     * Skips a single refresh after doInitRequest(false); every later resume refreshes the profile
     * with src "live_room_bg2".
     */
    public void onResume() {
        if (isNeedResumeRequest) {
            doRoomPProfileRequest("live_room_bg2");
        } else {
            isNeedResumeRequest = true;
        }
    }

    public void doRoomPProfileRequest(String src) {
        // firstload tells the server whether any profile has been loaded yet.
        boolean firstload = mData == null || mData.getRoomProfile() == null;
        // KEY_ONCE_SRC overrides src for one request only and is removed from the intent.
        // Whichever of this method and doRoomProfileExtRequest runs first consumes it.
        if (mActivity.getIntent().hasExtra("KEY_ONCE_SRC")) {
            src = mActivity.getIntent().getStringExtra("KEY_ONCE_SRC");
            mActivity.getIntent().removeExtra("KEY_ONCE_SRC");
        }
        new RoomProfileFullRequest(getRoomid(), 0, src, PelroVelConfigs.enabled, firstload, this.mOriginSrc, this.mIntentSrc).holdBy(this).postHeadSafe(new RoomProfileFullRequest.ResponseCallback() {
            @Override
            public void onSuccess(final RoomPProfile data) {
                // The loading dialog is closed only while no profile has been loaded, so later
                // refreshes leave other dialogs alone.
                if (mData.getRoomProfile() == null) {
                    mActivity.closeDialog();
                }

                // A first broadcaster profile waits for the blocking resource sync; a failure
                // toasts and finishes. A non-broadcaster room with master_push_mode 1 is reopened
                // as a radio live page: the back goto is carried over and blanked in this intent,
                // and this activity finishes. Everything else is applied directly.
                if (getData().getRoomProfile() == null && data.getData().getRtype() == ROOM_TYPE_PHONE_LIVE_PUBLISH) {
                    BridgeManager.obtianBridger(CommonBridger.class).needBlockService(new CommonBridger.SyncResourceListener() {
                        @Override
                        public void onSuccess() {
                            onProfileFullSuccess(data);
                        }

                        @Override
                        public void onFailed(String message) {
                            Toaster.showShortText(message);
                            if (getView() != null) {
                                getView().getLiveBaseActivity().finish();
                            }
                        }
                    });
                } else if (data.getData().getRtype() != ROOM_TYPE_PHONE_LIVE_PUBLISH && data.getData().getMaster_push_mode() == 1){
                    if(mActivity != null) {
                        String backgoto = mActivity.getIntent().getStringExtra("KEY_BACK_GOTO");
                        if(!TextUtils.isEmpty(backgoto)) {
                            mActivity.getIntent().putExtra("KEY_BACK_GOTO", "");
                        }
                        ActivityDispatcher.startRadioLiveWithBackTarget(mActivity, data.getData().getRoomid(), data, getOriginSrc(), getOriginSrc(), backgoto);
                        mActivity.finish();
                    }
                } else {
                    onProfileFullSuccess(data);
                }
            }

            @Override
            public void onCancel() {
                if (mData.getRoomProfile() == null) {
                    mActivity.closeDialog();
                }
                super.onCancel();
            }

            @Override
            public void onError(int errno, String error) {

                // Error handling works by code. Codes 20516, 20512, 20514 and 20702 show a
                // non-cancelable dialog that finishes the page on confirm, and mark the view as
                // banned. Codes 403 and 40200 go to the default handling unless the IM role type
                // is 1. Other codes finish the page through a dialog only when no profile is
                // loaded yet; with a profile, the room stays open and default handling runs.
                if (mData.getRoomProfile() == null) {
                    mActivity.closeDialog();
                }
                if (getView() == null) {
                    super.onError(errno, error);
                    return;
                }
                mActivity.closeDialog();
                if (errno == 20516) {
                    PelrovelAlertDialog dialog = PelrovelAlertDialog.createWithConfirmOnly(mActivity, error, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            getView().getLiveBaseActivity().finish();
                        }
                    });
                    dialog.setCancelable(false);

                    dialog.setCanceledOnTouchOutside(false);
                    mActivity.showDialog(dialog);
                    getView().onBan();
                } else if (errno == 20512 || errno == 20514 || errno == 20702) {
                    PelrovelAlertDialog dialog = PelrovelAlertDialog.createWithConfirmOnly(mActivity, error, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            getView().getLiveBaseActivity().finish();
                        }
                    });
                    dialog.setCancelable(false);
                    dialog.setCanceledOnTouchOutside(false);
                    mActivity.showDialog(dialog);
                    getView().onBan();
                } else if ((errno == 403 || errno == 40200) && RunningConfig.getImRoleType() != 1) {
                    super.onError(errno, error);
                } else {
                    if (getData().getRoomProfile() == null) {
                        getView().onDeath();
                        PelrovelAlertDialog dialog = PelrovelAlertDialog.createWithConfirmOnly(mActivity, error, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                getView().getLiveBaseActivity().finish();
                            }
                        });
                        dialog.setCancelable(false);
                        dialog.setCanceledOnTouchOutside(false);
                        mActivity.showDialog(dialog);
                    } else {
                        super.onError(errno, error);
                    }
                }
            }
        });
    }

    /**
     * A null response ends the page through a dialog. Otherwise the room id is adopted, the
     * definition switch is updated when that config exists, and the last update time is set to now
     * minus timesec seconds: at 1,000,000 ms with timesec 30 it becomes 970,000 ms. setProfileData
     * then stores the profile and sends messages.
     */
    private void onProfileFullSuccess(RoomPProfile data) {
        if (data == null || data.getData() == null) {
            PelrovelAlertDialog dialog = PelrovelAlertDialog.createWithConfirmOnly(mActivity, "获取房间信息异常",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            getView().getLiveBaseActivity().finish();
                        }
                    });
            dialog.setCancelable(false);

            dialog.setCanceledOnTouchOutside(false);
            mActivity.showDialog(dialog);
            getView().onBan();
            return;
        }
        if (!TextUtils.isEmpty(data.getData().getRoomid())) {
            mIntentRoomid = data.getData().getRoomid();
        }
        if (IndexConfigs.getInstance().getDataEntity().getDefinition() != null) {
            IndexConfigs.getInstance().getDataEntity().getDefinition().setDefinition_enable(data.getData().getDefinition_enable());
        }
        GlobalData.getInstance().setLastUpdateTime(System.currentTimeMillis() - data.getTimesec() * 1000L);
        setProfileData(data);
    }


    public void doProfileOptionsRequest(final boolean showSettingview) {
        // The options are stored, sent to the view's live data, and shown in the anchor speak view
        // when showSettingview is true. A response arriving after the room id has become empty is
        // ignored.
        new ProfileOptionsRequest(getRoomid(), getSrc(), new ResponseCallback<ProfileOptionsEntity>() {
            @Override
            public void onSuccess(ProfileOptionsEntity data) {
                super.onSuccess(data);
                if (data == null || data.getData() == null || TextUtils.isEmpty(getRoomid())) {
                    return;
                }
                mData.setProfileOptions(data.getData());
                if (showSettingview) {
                    getView().showAnchorSpeakView(data.getData(), getRoomid());
                }
                if (getView() != null && getView().getLiveActivity().getLiveData() != null) {
                    getView().getLiveActivity().getLiveData().setSettingOptions(data.getData());
                }

            }

            @Override
            public void onError(int errorCode, String msg) {
                super.onError(errorCode, msg);
            }

        }).holdBy(PhoneLivePresenter.this).headSafeRequest();
    }

    public void doRoomPRoomSettingsRequest() {
        // A response is kept only when its settings are present. The user's fortune, rich level
        // and charm from it are written to SimpleUser and saved. The labels are stored per room in
        // LabelsDataManager, where message builders read medals. Errors are ignored without a
        // message.
        new RoomPSettingsRequest(getRoomid(), getSrc(), new com.talvetra.pelrovel.api.ResponseCallback<RoomPSettings>() {
            @Override
            public void onSuccess(RoomPSettings data) {
                if (data == null || data.getData() == null || data.getData().getSettings() == null) {
                    return;
                }
                mData.setRoomSettings(data.getData());
                mData.setApply_show_actions(data.getData().getApply_show_actions());
                if (mData.getRoomSettings().getSettings().getUser() != null) {
                    SimpleUser.setFortune(mData.getRoomSettings().getSettings().getUser().getFortune());
                    SimpleUser.setRichLevel(mData.getRoomSettings().getSettings().getUser().getRichLevel());
                    SimpleUser.setCharm(mData.getRoomSettings().getSettings().getUser().getCharm());

                    SimpleUser.saveUserInfo();
                }
                LabelsDataManager.getInstance().putLabels(getRoomid(), data.getData().getSettings().getLabels());
                sendMessage(MSG_ROOM_SETTING_SUCCESS);
            }

            @Override
            public void onError(int errorCode, String msg) {
            }
        }).holdBy(PhoneLivePresenter.this).headSafeRequest();
    }

    public void doRoomProductListRequest() {
        // Runs the same request with the cache policy applied.
        doRoomProductListRequest(true);
    }

    public void doRoomProductListRequest(boolean execCachePolicy) {
        // Stores the list, then prefetches resources for each item in the normal, hidden and
        // private lists, skipping any list that is null, before the view is told.
        new ProductListRequest(getRoomid(), execCachePolicy, getSrc(), new ResponseCallback<ProductList>() {
            @Override
            public void onSuccess(ProductList data) {
                if (data == null || data.getData() == null) {
                    return;
                }
                mData.setProductList(data.getData());
                for (List<ProductListItem.ProductItem> items : Arrays.asList(data.getData().getProducts(),
                        data.getData().getHidden_products(), data.getData().getPrivate_products())) {
                    for (int i = 0; items != null && i < items.size(); i++) {
                        localCacheData(items.get(i));
                    }
                }
                sendMessage(MSG_LOAD_PRODUCTLIST_SUCCESS);
            }
        }).holdBy(PhoneLivePresenter.this).headSafeRequest();
    }

    /**
     * Turns message codes into view updates on the handler's thread. MSG_LIVE_STATE_CHANGE runs
     * the live guide check and then falls through into the product list refresh. Every message is
     * dropped when the presenter is marked dead or no view is attached.
     */
    private class PresenterHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {

            if (mState == STATE_DEATH) {
                return;
            }
            if (getView() == null) {
                return;
            }
            switch (msg.what) {
                case MSG_INIT_PROFILE_ITEM:
                    completeInitProfile();
                    break;
                case MSG_FIRST_INIT_PROFILE:
                    completeFirstInitProfile();
                    tryShowAndHideLiveGuide();
                    break;
                case MSG_LIVE_STATE_CHANGE:

                    log.debug("handleMessage MSG_LIVE_STATE_CHANGE");
                    tryShowAndHideLiveGuide();
                    // 继续刷新礼物列表
                case MSG_LOAD_PRODUCTLIST_SUCCESS:
                    if (mData.getProductListItem() != null) {
                        getView().updateDataProductList(mData.getProductListItem());


                        // The default product is looked up by id among the normal products and may
                        // be null.
                        String defalutProductId = mData.getProductListItem().getDefault_product();
                        getView().setDefaultProduct(mData.getNormalProductByID(defalutProductId));
                    }
                    break;
                case MSG_ROOM_SETTING_SUCCESS:
                    if (mData.getRoomSettings() != null) {
                        // Room settings also set the client log upload mode and the statistics
                        // line count before the view redraws.
                        PelroVelConfigs.setTertiaryMode(mData.getRoomSettings().getLog_client_upload());
                        StatManager.getManager().setType(mData.getRoomSettings().getLog_local_line_count());
                        getView().updateDataRoomSetting(mData.getRoomSettings().getSettings());
                    }
                    break;

                case MSG_ROOM_PROFILE_LINK_SUCCESS:
                    if (mData == null || mData.getProfileLink() == null) {
                        return;
                    }
                    if (getView() != null) {
                        getView().completeProfileLink();
                    }
                    break;
                case MSG_ROOM_PROFILE_EXT_SUCCESS:
                    if (mData.getProfileExt() != null) {
                        getView().completeProfileExt();
                    }
                    break;

            }
        }
    }


    /**
     * Starts downloads for a product's images and for each of its three videos that has a link,
     * with each video checked against its md5. Product type 9 also preloads its model from
     * compurl.
     */
    private void localCacheData(ProductListItem.ProductItem productItem) {
        if (!TextUtils.isEmpty(productItem.getImage())) {
            CacheImageHelper.preFetchImage2(Uri.parse(productItem.getImage()));
        }
        if (!TextUtils.isEmpty(productItem.getCardImage())) {
            CacheImageHelper.preFetchImage2(Uri.parse(productItem.getCardImage()));
        }
        if (!TextUtils.isEmpty(productItem.getVideoUrl())) {
            new VideoResourceLoader().cacheVideoWithMd5(productItem.getVideoUrl(), productItem.getVideoMd5());
        }
        if (productItem.getVideoUrlDown() != null && !TextUtils.isEmpty(productItem.getVideoUrlDown().getLink())) {
            new VideoResourceLoader().cacheVideoWithMd5(productItem.getVideoUrlDown().getLink(), productItem.getVideoUrlDown().getMd5());
        }
        if (productItem.getVideoUrlUp() != null && !TextUtils.isEmpty(productItem.getVideoUrlUp().getLink())) {
            new VideoResourceLoader().cacheVideoWithMd5(productItem.getVideoUrlUp().getLink(), productItem.getVideoUrlUp().getMd5());

        }
        if (productItem.getProductType() == 9) {
            new GiftModelLoader().preloadGift(productItem.getCompurl());
        }
    }

    public void doImConnectedRequest() {

        // The result is not used, and errors are ignored.
        new ImConnectedRequest(getRoomid(), new com.talvetra.pelrovel.api.ResponseCallback<BaseApiBean>() {
            @Override
            public void onSuccess(BaseApiBean data) {
                super.onSuccess(data);
            }

            @Override
            public void onError(int errorCode, String msg) {
            }
        }).holdBy(this).headSafeRequest();
    }

    public void doRoomNewImbackUps() {

        // The response is ignored when no room id is known, when its group id is not the current
        // room, or when no profile is loaded.
        new RoomIMAddrsRequest(getRoomid()).holdBy(this).post(new com.talvetra.pelrovel.api.ResponseCallback<RoomIMAddrsEntity>() {

            @Override
            public void onSuccess(final RoomIMAddrsEntity roomIMAddrsEntity) {
                super.onSuccess(roomIMAddrsEntity);
                if (TextUtils.isEmpty(getRoomid()) || roomIMAddrsEntity == null || roomIMAddrsEntity.getData() == null) {
                    return;
                }
                if (!getRoomid().equals(roomIMAddrsEntity.getData().getIm_groupid())) {
                    return;
                }
                if (getData() == null || getData().getRoomProfile() == null) {
                    return;
                }
                getData().setIsNewIm(true);

                final String imserver = roomIMAddrsEntity.getData().getIm_serveraddr();
                final int imserverPort = roomIMAddrsEntity.getData().getIm_serverport();
                List<RoomProfile.DataEntity.ImbackupsEntity> imbackups = getData().getRoomProfile().getImbackups();
                // Reconnection needs a non-empty server address and at least one backup in the
                // profile. The old binding is closed first, the view receives status 4, and the
                // new address is used together with the profile's backups.
                if (!TextUtils.isEmpty(imserver) && (imbackups != null && imbackups.size() > 0)) {
                    log.info("IMStatusWarnDispatcher.TYPE_ERROR_GET_NEW_PORT-》launchNewIm");
                    closeIMLiveService();
                    if (getView() != null) {
                        getView().doIMStatusWarn(4);
                    }
                    launchNewIm(imserver, imserverPort, imbackups);

                }

            }
        });
    }

    private void contributeStatistic(String src) {
        HashMap<String, String> map = new HashMap<>();
        map.put("src", src);
        StatManager.getManager().trackEvent("honey_3_0_click_tougao_button", map);
    }

    /**
     * Guests are sent to login; other users have their contribution status checked.
     */
    private void handleUserContrubute() {
        if (SimpleUser.isGuest()) {
            NotifyDispatcher.dispatch(new NeedLoginEvent(""));
            return;
        }
        queryContributionPermission();
    }

    public void queryContributionPermission() {
        // Followed users who have joined the fans community go straight to the action. Followed
        // users who have not joined are joined first. Anyone else sees the tip dialog along with
        // the joined flag.
        new ContributionPermissionRequest(getSelectedStarId()).holdBy(mActivity).postHeadSafe(new ResponseCallback<ContributionStatusEntity>() {
            @Override
            public void onSuccess(ContributionStatusEntity data) {
                super.onSuccess(data);
                if (data == null || data.getData() == null) {
                    return;
                }
                ContributionStatusEntity.DataEntity dataEntity = data.getData();
                if (dataEntity.isFollowed() && dataEntity.isJoinedFsq()) {
                    startContribution(dataEntity.getAction());
                } else if (dataEntity.isFollowed() && !dataEntity.isJoinedFsq()) {
                    joinFansCommunity(dataEntity.getAction());
                } else if (getView() != null){
                    getView().showContributionTipDialog(dataEntity.getAction(), dataEntity.isJoinedFsq());
                }
            }
        });
    }


    public void joinFansCommunity(final String action) {
        // Contribution starts once joining succeeds; the response body is not checked.
        new JoinFansCommunityRequest(getSelectedStarId(), getRoomid()).holdBy(mActivity).postHeadSafe(new ResponseCallback<BaseApiBean>() {
            @Override
            public void onSuccess(BaseApiBean data) {
                super.onSuccess(data);

                startContribution(action);
            }
        });
    }


    public void followUser(final String action, final boolean joinedFsq) {
        // Follows the selected star with the profile's push mode (0 without a profile), marks the
        // star as followed, and broadcasts the change. It then joins the community if needed
        // before going to the action.
        new UserRelationFollowRequest(getSelectedStarId(), "src_tougao_follow_star", "", getRoomPProfile() != null ? getRoomPProfile().getMaster_push_mode() : 0).holdBy(mActivity).postHeadSafe(new ResponseCallback<BaseApiBean>() {
            @Override
            public void onSuccess(BaseApiBean data) {
                super.onSuccess(data);

                if (getSelectedStar() != null) {
                    getSelectedStar().setFollowed(true);
                }
                NotifyDispatcher.dispatch(new FollowChangedEvent(getSelectedStarId(), true));
                if (!joinedFsq) {
                    joinFansCommunity(action);
                } else {
                    startContribution(action);
                }
            }
        });
    }

    private void startContribution(String action){
        // An empty action does nothing.
        if (!TextUtils.isEmpty(action)) {
            GotoHelper.gotoPage(action, mActivity);
        }
    }


    /**
     * 创建粉丝团
     */
    private void handleCreateFansCommunity() {
        if (SimpleUser.isGuest()) {
            NotifyDispatcher.dispatch(new NeedLoginEvent(""));
            return;
        }
        // Guests are sent to login. On success the server message is toasted and the returned qid
        // is saved into the user config.
        new UserProfileCreateQziRequest(getRoomid()).holdBy(this).postHeadSafe(new com.talvetra.pelrovel.api.ResponseCallback<CreateFansGroupEntity>() {
            @Override
            public void onSuccess(CreateFansGroupEntity entity) {
                super.onSuccess(entity);
                if (!TextUtils.isEmpty(entity.getEm())) {
                    Toaster.showShortText(entity.getEm());
                }
                ConfigUserIndex.DataEntity data = UserConfigs.getInstance().getDataEntity();
                if (data != null && entity != null && entity.getData() != null) {
                    data.setQid(entity.getData().getQid());
                    UserConfigs.getInstance().setDataEntity(data);
                }
            }
        });
    }

    /**
     * 创建用户粉丝群
     */
    private void handlerCreateFansGroup() {
        if (SimpleUser.isGuest()) {
            NotifyDispatcher.dispatch(new NeedLoginEvent(""));
            return;
        }
        // Guests are sent to login. On success the server message, if any, is shown as a tip.
        new GroupCreateRequest(getSelectedStarId(), getRoomid(), new com.talvetra.pelrovel.api.ResponseCallback<BaseApiBean>() {
            @Override
            public void onSuccess(BaseApiBean data) {
                super.onSuccess(data);
                if (!TextUtils.isEmpty(data.getEm())) {
                    Toaster.showNormalTip2(data.getEm());
                }
            }
        }).holdBy(null).headSafeRequest();
    }

    public void onDefaultProductClick(QuickProductView view) {
        // Requires a product, a selected star and a loaded profile. A stocked item with an end
        // time is checked first: the time is read as seconds and multiplied by 1000, so "100"
        // becomes 100000 ms. Past that moment the user is told the item has expired, a list
        // refresh is dispatched and nothing is bought. An unparsable time skips the check.
        if (view.getProductItem() == null || getSelectedStar() == null || mData.getRoomProfile() == null) {
            return;
        }



        if (view.getProductItem().getStock() > 0 && !TextUtils.isEmpty(view.getProductItem().getEndTime())) {
            long endTime = -1;
            try {
                endTime = Long.parseLong(view.getProductItem().getEndTime()) * 1000;
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (endTime != -1 && System.currentTimeMillis() > endTime) {
                Toaster.showShortResId(R.string.hani_inventory_has_expired);
                NotifyDispatcher.dispatch(new UpdateProductListsEvent());
                return;
            }
        }
        // A product with an action opens that action, passing the star id and this view's hash
        // code as local args. Otherwise a buy event is dispatched carrying the hash code, which
        // comes back in BuyProductSuccessEntity to pick the view for the effect.
        if (!TextUtils.isEmpty(view.getProductItem().getAction())) {
            BuyProductLocalArgs localArgs = new BuyProductLocalArgs(getSelectedStarId(), view.hashCode());
            GotoHelper.gotoPageWithExtra(view.getProductItem().getAction(), mActivity, GotoHelper.toJson2(localArgs));
        } else {
            NotifyDispatcher.dispatch(new BuyProductItemEntity(true, getSelectedStarId(), view.hashCode(), view.getProductImageLocationOnScreen(), view.getProductItem()));
        }
    }

    private void stopConnect() {
        // Broadcasts a request to stop connecting to others; subscribers elsewhere act on it.
        NotifyDispatcher.dispatch(new KickStopConnectEvent());
    }


    private void kickOnlinePeople() {
        // Broadcasts a request to drop connected users.
        NotifyDispatcher.dispatch(new KickConnectPeopleEvent());
    }


    private void imjSetAdNotify(RoomSetEntity entity) {
        if (getView() != null && entity != null && entity.getBody() != null) {
            getView().updateAdNotifyView(entity);
        }
    }

    private void imjSetAdEffectViewRest() {
        if (getView() != null) {
            getView().updateAdNotifyViewReset();
        }
    }

    private void imjSetChStreamUrl(RoomSetEntity entity) {
        if (entity == null || entity.getBody() == null) {
            return;
        }
        if (getView() != null) {
            // The publish stream restarts, showing a notice only when is_show_notice is 1.
            getView().restartPublish(entity.getBody().getIs_show_notice() == 1);
        }
    }

    public void onAnchorSpeakClick() {
        // The options request runs only once a profile is loaded, and it shows the settings view
        // when it returns.
        if (getData().getRoomProfile() == null) {
            return;
        }
        doProfileOptionsRequest(true);
    }

    public void systemAnimStart() {
        // Paired with systemAnimEnd. While the flag is set, a new style 4 system message is passed
        // false for its notice flag.
        showSystemNotice = true;
    }

    public void systemAnimEnd() {
        showSystemNotice = false;
    }

    /**
     * Looks up a normal product by id for gift effects.
     */
    @Override
    public ProductListItem.ProductItem getProductItem(String productId) {
        return mData.getNormalProductByID(productId);
    }

    /**
     * Looks up a product by id and position.
     */
    @Override
    public ProductListItem.ProductItem getProductItem(String productId, int position) {
        return mData.getProItem(productId, position);
    }

    /**
     * MVC 活动界面完成onCreat
     */
    public void onActivityInitializeFinish() {
        // Creates the handler only if the profile has already arrived; otherwise the first profile
        // does it through sendProfileMessage.
        tryInitHandlerAndPostCacheMessage();
    }

    protected void tryInitHandlerAndPostCacheMessage() {
        if (mData.getRoomProfile() == null) {
            return;
        }
        // The handler is wrapped by the life holder. The cache is then replayed in order and
        // emptied, so no message is sent twice.
        mHandler = getLifeHolder().holdHandler(new PresenterHandler());
        int size = mActivityMessageCache.size();
        for (int i = 0; i < size; i++) {
            mHandler.sendMessage(mActivityMessageCache.get(i));
        }
        mActivityMessageCache.clear();
    }

    public void sendMessage(int messageResId) {
        if (mHandler != null) {
            mHandler.sendMessage(Message.obtain(mHandler, messageResId));
        } else if (messageResId == MSG_FIRST_INIT_PROFILE) {
            // The first-profile message goes to the front so that it runs before any settings or
            // profile messages cached earlier. With [MSG_ROOM_SETTING_SUCCESS] cached, the list
            // becomes [MSG_FIRST_INIT_PROFILE, MSG_ROOM_SETTING_SUCCESS].
            mActivityMessageCache.add(0, Message.obtain(mHandler, messageResId));
        } else {
            mActivityMessageCache.add(Message.obtain(mHandler, messageResId));
        }
    }

    /**
     * 第一次进入初始化
     */
    protected void completeFirstInitProfile() {
        // Runs once per first profile. It binds the IM service, applies a positive device level,
        // selects the only star when there is exactly one, notifies the view, and ends the join
        // trace.
        if (getData().getRoomProfile() == null) {
            return;
        }
        launchIMLiveService();
        int level = getData().getRoomProfile().getDevice_level();
        if (level > 0) {
            LivePerformanceLevel.setLevel(level);
        }
        if (getData().getRoomProfile().getStars() != null && getData().getRoomProfile().getStars().size() == 1) {
            getData().setSelectStarIdx(0);
        }
        if (getView() != null) {
            getView().completeFirstInitProfile();
        }

        if (getView() != null) {
            getView().onSelectStarChanged();
            if (isPublish()) {
                getView().postInitPanelView();
            }
        }
        if (getView() != null) {
            if (isPublish()) {
                getView().showAuthorHistoryList();
            } else {
                getView().hideAuthorHistoryList();
            }
        }

        String traceId = PelrovelChainManger.getInstance().getTraceId("live-android.client.joinphoneroom");
        if (!TextUtils.isEmpty(traceId)) {
            PelrovelChainManger.getInstance().endStep("client.molivelocal.phoneinfo", traceId);
            PelrovelChainManger.getInstance().finishTrace("live-android.client.joinphoneroom");
        }

        // Settings, product list and profile extension are first requested here, after the handler
        // exists, so their success messages are sent directly.
        doRoomPRoomSettingsRequest();
        doRoomProductListRequest();
        doRoomProfileExtRequest();
    }

    private void tryShowAndHideLiveGuide() {
        // The guide is handled only when it is enabled in config, and only on the audience side. A
        // master_live other than 0 hides it; 0 loads and shows it for this room.
        if (!LiveConfig.getInstance("live").isLiveGuideEnabled()) {
            log.debug("tryShowAndHideLiveGuide pos1");
            return;
        }
        if (mData.getRoomProfile() != null && !isPublish() && getView() != null) {
            if (mData.getRoomProfile().getMaster_live() != 0) {
                getView().hideLiveGuide();
                log.debug("tryShowAndHideLiveGuide pos3");
            } else {
                getView().tryLoadAndShowLiveGuide(getRoomid());
            }
        } else {
            log.debug("tryShowAndHideLiveGuide pos2");
        }

    }

    protected void completeInitProfile() {
        // Refreshes per-profile state. It sets the watermark when there is one star, and adds the
        // room to StopHolder unless master_live is 1 or 2. It requests link data when it is
        // missing or older than the profile's link_v, for example local 3 against profile 4.
        if (getData().getRoomProfile() == null || getView() == null) {
            return;
        }
        getView().completeInitProfile();
        mData.getRoomProfile().getCharmupdate();
        if (getData().getRoomProfile().getStars().size() == 1) {
            getView().updateWaterMark(getSelectedStarId());
        }
        if (getData().getRoomProfile().getMaster_live() != 1 && getData().getRoomProfile().getMaster_live() != 2) {
            StopHolder.getInstance().addStopId(mData.getRoomProfile().getRoomid());
        } else {
            StopHolder.getInstance().removeStopId(mData.getRoomProfile().getRoomid());
        }
        if (mData.getProfileLink() == null) {
            doRoomProfileLinkRequest();
        } else {
            if (mData.getProfileLink() != null && mData.getRoomProfile().getLink_v() > mData.getProfileLink()
                    .getLink_v()) {
                doRoomProfileLinkRequest();
            }
        }
    }

    private void doRoomProfileExtRequest() {
        String src = getSrc();
        if (mActivity.getIntent().hasExtra("KEY_ONCE_SRC")) {
            src = mActivity.getIntent().getStringExtra("KEY_ONCE_SRC");
            mActivity.getIntent().removeExtra("KEY_ONCE_SRC");
        }
        // The response goes through postTailSafe and reaches the view through mHandler. The
        // handler exists because this request starts only from handler processing.
        new RoomProfileExtRequest(getRoomid(), src).holdBy(this).postTailSafe(new ResponseCallback<RoomProfileExt>() {
            @Override
            public void onSuccess(RoomProfileExt data) {
                super.onSuccess(data);
                if (data == null || data.getData() == null) {
                    return;
                }
                mData.setProfileExt(data.getData());
                mHandler.sendEmptyMessage(MSG_ROOM_PROFILE_EXT_SUCCESS);
            }
        });
    }


    /**
     * Updates the first star whose id matches. An empty id, no stars, or no match changes nothing.
     */
    public void setTargetThumbs(String starid, long thumbs) {
        if (TextUtils.isEmpty(starid)) {
            return;
        }
        if (mData.getRoomProfile() == null || mData.getRoomProfile().getStars() == null) {
            return;
        }
        for (int i = 0; i < mData.getRoomProfile().getStars().size(); i++) {
            if (mData.getRoomProfile().getStars().get(i).getStarid().equals(starid)) {
                mData.getRoomProfile().getStars().get(i).setThumbs(thumbs);
                return;
            }
        }

    }

    /**
     * Reports leaving the room with the live flag and the push mode (0 without a profile). No
     * callback is attached.
     */
    public void doRoomPExitRoomRequest(String roomId, final int liveing) {
        RoomPExitRoomRequest request;
        request = new RoomPExitRoomRequest(roomId, liveing,
                getData().getRoomProfile() != null ? getData().getRoomProfile().getMaster_push_mode() : 0,
                "live_normal_screen", getSrc());
        request.post(null);
    }

    public void doSaftyExitRoomRequest() {
        // Sent only once a profile exists, using its master_live as the live flag.
        if (mData != null && mData.getRoomProfile() != null) {
            doRoomPExitRoomRequest(getRoomid(), mData.getRoomProfile().getMaster_live());
        }
    }

    /**
     * Logged-in non-guest users get a local chat message announcing their share, with their
     * nickname. The share type is not used.
     */
    public void showSelfShare(ShareType event) {
        RoomProfile.DataEntity profile = getData().getRoomProfile();
        if (profile == null || getView() == null) {
            return;
        }

        if (!SimpleUser.isLoggedIn() || SimpleUser.isGuest()) {
            return;
        }
        createSelfMessage(profile, String.format(PelrovelKit.getStringById(R.string.hani_phone_live_share), SimpleUser.getNickName()));
    }

    private void createSelfMessage(RoomProfile.DataEntity profile, String textContent) {
        // The message is built from the user's fortune, charm and this room's medals, marked with
        // source 1, and dispatched locally.
        IMRoomMessage message = MessageHelper.createTextMessage(textContent, SimpleUser.getFortune2(), SimpleUser.getSFortune(), SimpleUser.getCharm2(),
                "", LabelsDataManager.getInstance().getMedals(profile.getRoomid()));
        message.setMessageSource(1);
        MessageHelper.dispatchMessage(message);
    }

    public void showShareDialog(String roomId, String shareUrl) {
        if (getView() != null) {
            getView().showShareDialog(roomId, shareUrl);
        }
    }

    @Override
    public LifeHolder getLifeHolder() {
        return mLifeHolder;
    }

    public void startPublish() {
        if (getView() != null) {
            getView().startPublish();
        }
    }

    private RoomSettings.DataEntity.SettingsEntity getSetting() {
        // Returns null when the holder, the room settings or their settings part is missing, so IM
        // handlers can check once.
        if (mData == null || mData.getRoomSettings() == null || mData.getRoomSettings().getSettings() == null) {
            return null;
        }
        return mData.getRoomSettings().getSettings();
    }

    private RoomProfile.DataEntity getRoomPProfile() {
        if (mData == null || mData.getRoomProfile() == null) {
            return null;
        }
        return mData.getRoomProfile();
    }

    public void launchIMLiveService() {
        // Connects with the server address and backups from the profile. Nothing happens without a
        // profile or a view.
        if (getData().getRoomProfile() == null || getView() == null) {
            return;
        }
        getData().setIsNewIm(true);
        final String imserver = getData().getRoomProfile().getIm_serveraddr();
        final int imserverPort = getData().getRoomProfile().getIm_serverport();
        launchNewIm(imserver, imserverPort, getData().getRoomProfile().getImbackups());
    }


    private void launchNewIm(String imserver, int imserverPort, List<RoomProfile.DataEntity.ImbackupsEntity> imbackups) {
        // Encryption is switched on when im_encrypt equals 3. The room id, address, port, log flag
        // and backups go into the bundle. bindService's return value is kept in isBind, so
        // closeIMLiveService unbinds only after a successful bind.
        AuthConfigs.setEnabled(getData().getRoomProfile().getIm_encrypt() == 3);
        Intent intent = new Intent(getView().getLiveBaseActivity(), PbRoomSessionService.class);
        Bundle bundle = new Bundle();
        bundle.putString("KEY_IM_ROOM_ROOM_ID", getData().getRoomProfile().getRoomid());
        bundle.putString("KEY_IM_ROOM_SERVER_ADDR", imserver);
        bundle.putInt("KEY_IM_ROOM_SERVER_PORT", imserverPort);
        bundle.putBoolean("KEY_IM_LOG", getData().getRoomProfile().getLog_im_upload_enable() == 1);
        BackupIms backupIms = new BackupIms();
        if (imbackups != null) {
            backupIms.loadFromImbackups(imbackups);
        }
        bundle.putParcelable("KEY_IM_ROOM_IM_BACKUPS", backupIms);

        intent.putExtras(bundle);
        isBind = getView().getLiveBaseActivity().bindService(intent, conn, Context.BIND_AUTO_CREATE);
        NewPbLogHelper.getInstance().start(getData().getRoomProfile().getRoomid());
    }

    /**
     * Unbinds and stops the log helper only when bound. An exception during unbinding is ignored
     * and leaves isBind true.
     */
    public void closeIMLiveService() {
        try {
            if (isBind) {
                getView().getLiveBaseActivity().unbindService(conn);
                NewPbLogHelper.getInstance().stop();
                isBind = false;
            }
        } catch (Exception e) {
        }
    }

    private boolean isBind = false;
    private PbRoomSessionService.IMJBinder newImBinder;
    /**
     * Keeps the binder when the service returns a PbRoomSessionService.IMJBinder, and drops it on
     * disconnect.
     */
    private ServiceConnection conn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            if (service instanceof PbRoomSessionService.IMJBinder) {
                newImBinder = (PbRoomSessionService.IMJBinder) service;
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            newImBinder = null;
        }
    };

    private boolean isUpdateFromImServer() {
        // Returns false without a profile, so version pushes then request parts without needing
        // forceUpdate.
        if (getRoomPProfile() != null) {
            return mData.getRoomProfile().getUpdate_from_im_server() == 1;
        }
        return false;
    }
}
