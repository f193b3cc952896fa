/*
 * Drives a radio-style live room screen by resolving which room to show, caching the server's room
 * data in a RadioLiveData, and pushing changes to an IRadioLiveView through a message Handler.
 * Subscribers built in the constructor are collected in a LifeHolder, registered when a view
 * attaches and unregistered on detach. Many of them patch cached settings, products or profile
 * fields, then post a message code. Codes sent before the Handler exists wait in pendingMessages,
 * with MSG_INIT moved to the front, and are flushed when the first room profile arrives. MSG_INIT
 * then runs onRoomReady, which binds the room IM service and loads settings, products and the
 * profile extension; later version pushes refetch data only when the pushed version is newer than
 * the cached one.
 */
package com.talvetra.pelrovel.gui.activities.radiolive;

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
import com.talvetra.pelrovel.api.GetAudioAnnouncementRequest;
import com.talvetra.pelrovel.api.GroupCreateRequest;
import com.talvetra.pelrovel.api.ImConnectedRequest;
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
import com.talvetra.pelrovel.api.beans.AudioAnnouncementEntity;
import com.talvetra.pelrovel.api.beans.BaseApiBean;
import com.talvetra.pelrovel.api.beans.CharmUpdate;
import com.talvetra.pelrovel.api.beans.ConfigUserIndex;
import com.talvetra.pelrovel.api.beans.CreateFansGroupEntity;
import com.talvetra.pelrovel.api.beans.IndexConfig;
import com.talvetra.pelrovel.api.beans.LabelsEntity;
import com.talvetra.pelrovel.api.beans.ProductListItem;
import com.talvetra.pelrovel.api.beans.ProfileOptionsEntity;
import com.talvetra.pelrovel.api.beans.RadioProfile;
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
import com.talvetra.pelrovel.foundation.eventcenter.event.AnnoucementEvent;
import com.talvetra.pelrovel.foundation.eventcenter.event.BuyProductItemEntity;
import com.talvetra.pelrovel.foundation.eventcenter.event.BuyProductSuccessEntity;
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
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbThumbs;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbUserProductGiftUpdate;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbVersion;
import com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber.BuyProductSuccessSubscriber;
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
import com.talvetra.pelrovel.gui.activities.live.MessageHelper;
import com.talvetra.pelrovel.gui.activities.live.StopHolder;
import com.talvetra.pelrovel.gui.activities.radiolive.interfaces.IRadioLiveData;
import com.talvetra.pelrovel.gui.activities.radiolive.interfaces.IRadioLiveView;
import com.talvetra.pelrovel.gui.common.BaseActivity;
import com.talvetra.pelrovel.gui.common.view.dialog.MAlertDialog;
import com.talvetra.pelrovel.gui.common.view.dialog.MoAlertListDialog;
import com.talvetra.pelrovel.gui.common.view.dialog.PelrovelAlertDialog;
import com.talvetra.pelrovel.gui.common.view.dialog.OnItemSelectedListener;
import com.talvetra.pelrovel.gui.common.view.gift.effect.LiveBoardGiftManager;
import com.talvetra.pelrovel.gui.common.view.gift.item.QuickProductView;
import com.talvetra.pelrovel.im.packethandler.cmsg.IMRoomMessage;
import com.talvetra.pelrovel.im.packethandler.ret.RoomResultPacketHandler;
import com.talvetra.pelrovel.im.packethandler.set.entity.RoomSetEntity;
import com.talvetra.pelrovel.impb.PbRoomSessionService;
import com.talvetra.pelrovel.impb.bean.DownProtos;
import com.talvetra.pelrovel.impb.log.NewPbLogHelper;
import com.talvetra.pelrovel.mvp.MvpBasePresenter;
import com.talvetra.pelrovel.mvp.MvpView;
import com.talvetra.pelrovel.performance.LivePerformanceLevel;
import com.talvetra.pelrovel.preference.CommonPreference;
import com.talvetra.pelrovel.preference.PrivatePreference;
import com.talvetra.pelrovel.sdk.R;
import com.talvetra.pelrovel.share.ShareType;
import com.talvetra.pelrovel.statistic.LiveStatManagerImpl;
import com.talvetra.pelrovel.statistic.StatManager;
import com.talvetra.pelrovel.statistic.molivechain.PelrovelChainManger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RadioLivePresenter extends MvpBasePresenter implements ILifeHoldable, LiveBoardGiftManager.Callback {

    /**
     * Request code passed to ActivityDispatcher.openUrlForResult when the kick dialog opens the
     * live-rules page, so the activity can recognise that result.
     */
    public static final int REQUEST_LIVE_RULE = 1001;
    /**
     * Profile rtype that marks a radio room. isRadioRoom compares against it. A fetched profile
     * with another rtype and master_push_mode other than 1 is redirected to the phone live screen
     * instead of being shown here.
     */
    public static final int RADIO_RTYPE = 12;
    /**
     * Message codes posted through sendHandlerMessage or the handler directly;
     * PresenterHandler.handleMessage switches on them and codes without a case fall to its default
     * branch.
     */
    public static final int MSG_REFRESH_ROOM = 102;
    public static final int MSG_PRODUCTS = 106;
    public static final int MSG_SETTINGS = 142;
    public static final int MSG_INIT = 151;
    public static final int MSG_MASTER_CHANGED = 152;
    public static final int MSG_157 = 157;
    public static final int MSG_LINK = 158;
    public static final int MSG_EXT = 160;

    public static final int STATE_IDLE = 0;
    public static final int STATE_ACTIVE = 1;

    /**
     * Set when the room IM service connects and reset to null when the connection drops.
     */
    private PbRoomSessionService.IMJBinder imBinder;
    /**
     * Assigned in attachRadioView from the view; dialogs, intent reads and service binding all go
     * through it, so those paths need a view to have been attached first.
     */
    BaseActivity activity;
    /**
     * Stays null until initMessageHandler runs after the first profile is applied; while it is
     * null, sendHandlerMessage queues codes and the room-set subscriber drops events instead of
     * posting them.
     */
    Handler handler;
    private RoomIMMsgSubscriber imMsgSubscriber;
    private RoomIMSetSubscriber imSetSubscriber;
    private RoomIMResultSubscriber imResultSubscriber;
    private ShareSubscriber shareSubscriber;
    private BuyProductSuccessSubscriber buyProductSubscriber;
    private UpdateProductListsSubscriber updateProductListsSubscriber;
    private UnitSubscriber<DownProtos.RetMsg> retMsgSubscriber;
    private UnitSubscriber<PbUserProductGiftUpdate> productGiftSubscriber;
    private LiveEventGotoSubscriber liveEventGotoSubscriber;
    private PbIMSubscriber<PbVersion> versionSubscriber;
    private IMStatusWarnSubscriber imStatusWarnSubscriber;
    private ShareTypeSubscriber shareTypeSubscriber;
    private RestartPlaySubscriber restartPlaySubscriber;
    private ControlLiveViewSubscriber controlLiveViewSubscriber;
    private PbIMSubscriber<PbThumbs> thumbsSubscriber;
    private PbIMSubscriber<PbRSLables> labelsSubscriber;
    private PbIMSubscriber<PbRSScence> sceneSubscriber;
    private PbIMSubscriber<PbRSBan> banSubscriber;
    private PbIMSubscriber<PbRSAdmin> adminSubscriber;
    private PbIMSubscriber<PbRSImSettings> imSettingsSubscriber;
    private UnitSubscriber<UpdateObsSelectedStarEvent> obsStarSubscriber;
    /**
     * Kept so a second mapped error pop-up is not stacked on top of one that is still showing.
     */
    private MAlertDialog warnDialog;

    /**
     * Taken from the radio_profile intent extra and only exposed through getDelivery.
     */
    private int delivery;

    Log4Android log = new Log4Android(RadioLivePresenter.class.getSimpleName());
    /**
     * PresenterHandler discards every message while this equals 1.
     */
    int stopped = 0;
    /**
     * src is overwritten by each parseIntentExtras call and cleared by resetRoom; originSrc is
     * filled once, from origin_src or else src, and survives resetRoom.
     */
    private String src = "";
    private String originSrc = "";
    /**
     * Messages created while handler is null; initMessageHandler replays them in list order and
     * then clears the list.
     */
    ArrayList<Message> pendingMessages = new ArrayList<>();
    /**
     * Single cache for everything fetched about the current room; resetRoom swaps in a fresh
     * instance.
     */
    private RadioLiveData liveData = new RadioLiveData();
    /**
     * Lets only the first IM status warning per room call requestImConnected; resetRoom sets it
     * back to true.
     */
    private boolean firstWarn = true;
    /**
     * Room id from the intent or the last handled profile, used by getRoomId until a profile with
     * a non-empty roomid is cached.
     */
    private String intentRoomId = "";
    public boolean showAnim = true;
    /**
     * Set by enterRoom; when false, the next showRoomBackground call skips its profile request
     * once and sets it back to true.
     */
    private boolean showBackground = true;
    /**
     * Owns the subscribers, the handler and held requests, so registering and unregistering them
     * follows the view's attach and detach.
     */
    LifeHolder lifeHolder = new LifeHolder();

    /**
     * The cast makes this presenter accept only IRadioLiveView instances; any other MvpView throws
     * ClassCastException here.
     */
    @Override
    public void attachView(MvpView view) {
        attachRadioView((IRadioLiveView) view);
    }

    /**
     * Stores the view's activity before registering subscribers, because their callbacks read
     * activity and the view as soon as events arrive.
     */
    public void attachRadioView(IRadioLiveView view) {
        super.attachView(view);
        this.activity = view.getLiveBaseActivity();
        getLifeHolder().registerAll();
    }

    /**
     * unbindImService reads getView() to reach the activity, so it must run before
     * super.detachView; pending handler messages are dropped so none reaches a detached view.
     */
    @Override
    public void detachView(boolean retainInstance) {
        unbindImService();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        super.detachView(retainInstance);
        getLifeHolder().unregisterAll();
        IMMsgTestHelper.stopRecording();
    }

    /**
     * 处理消息改变的动作
     */
    private RoomIMMsgSubscriber IMMsgSubscriber() {
        // Events carry a batch of messages, each handled in order on the main thread; every
        // element is cast to IMRoomMessage, so any other element type throws.
        return new RoomIMMsgSubscriber<IMRoomMessage>() {
            @Override
            public void onEventMainThread(RoomIMMsgEvent event) {
                for (Object message : event.getMessages()) {
                    handleIMMessage((IMRoomMessage) message);
                }
            }
        };
    }

    /**
     * Runs on a background thread, so the entity is posted to the handler and handleRoomSet runs
     * on the handler's thread; events that arrive before the handler exists are dropped rather
     * than queued.
     */
    private RoomIMSetSubscriber IMSetSubscriber() {
        return new RoomIMSetSubscriber<RoomSetEntity>() {
            @Override
            public void onEventAsync(RoomIMSetEvent event) {
                if (!(event.getValue() instanceof RoomSetEntity)) {
                    return;
                }
                final RoomSetEntity entity = (RoomSetEntity) event.getValue();
                if (handler == null) {
                    return;
                }
                handler.post(new Runnable() {
                    public void run() {
                        handleRoomSet(entity);
                    }
                });
            }
        };
    }

    @SuppressWarnings("rawtype")
    private RoomIMResultSubscriber IMRetSubscriber() {
        // Results of other types are ignored; only room result entities reach showResultMessage.
        return new RoomIMResultSubscriber<RoomResultPacketHandler.ResultEntity>() {
            @Override
            public void onEventMainThread(RoomIMRetEvent event) {
                if (!(event.getResult() instanceof RoomResultPacketHandler.ResultEntity)) {
                    return;
                }
                showResultMessage((RoomResultPacketHandler.ResultEntity) event.getResult());
            }
        };
    }

    private ShareSubscriber shareSubscriber() {
        return new ShareSubscriber() {
            // An invite code from the competition data in the view's live data wins over normal
            // sharing: the warning is shown and the share dialog is skipped.
            @Override
            public void onEventMainThread(ShareEvent event) {
                if (getView() != null && ((IRadioLiveView) getView()).getLiveData() != null
                        && ((IRadioLiveView) getView()).getLiveData().getProfileExt() != null
                        && ((IRadioLiveView) getView()).getLiveData().getProfileExt().getCompetition() != null
                        && !TextUtils.isEmpty(((IRadioLiveView) getView()).getLiveData().getProfileExt().getCompetition().getInviteCode())) {
                    ((IRadioLiveView) getView()).showWarning("competition_invite", ((IRadioLiveView) getView()).getLiveData().getProfileExt().getCompetition()
                            .getInviteCode());
                    return;
                }

                // Normal sharing needs cached settings, since the share URL comes from them.
                if (getLiveData2() != null && getLiveData2().getSettingsData() != null && getLiveData2().getSettingsData().getSettings() != null) {
                    ((IRadioLiveView) getView()).showShareDialog(getRoomId(), getLiveData2().getSettingsData().getSettings().getShare_url());
                }
            }
        };
    }

    private BuyProductSuccessSubscriber buyProductSubscriber() {
        // Builds a product message with the user's cached fortune, charm and this room's medals,
        // then tells the view the purchase succeeded with the event tag, product id and buy
        // interval.
        return new BuyProductSuccessSubscriber() {
            @Override
            public void onEventMainThread(BuyProductSuccessEntity event) {
                if (event == null) {
                    return;
                }
                IMRoomMessage message = MessageHelper.createProductMessage(event.buyData, event.productItem,
                        SimpleUser.getFortune2(), SimpleUser.getSFortune(), SimpleUser.getCharm2(), "",
                        LabelsDataManager.getInstance().getMedals(getRoomId()));
                if (getView() == null) {
                    return;
                }
                // Items with isRandom of zero or more are swapped for the local list entry matched
                // by product id and the message's sort order.
                if (message.getProductItem().getIsRandom() >= 0) {
                    message.setProductItem(liveData.getProductItem(message.getProductItem().getProduct_id(),
                            message.getSortOrder()));
                }
                ((IRadioLiveView) getView()).onBuyProductSuccess(event.tag, event.productItem.getProduct_id(), event.productItem.getBuyinterval());
            }
        };
    }

    /**
     * Any product-list change notice triggers a full silent reload instead of patching the cached
     * list.
     */
    private UpdateProductListsSubscriber updateProductListsSubscriber() {
        return new UpdateProductListsSubscriber() {
            @Override
            public void onEventMainThread(UpdateProductListsEvent event) {
                reloadProductLists();
            }
        };
    }

    /**
     * Turns a server error reply into UI: an error code with a configured pop-up gets a link
     * dialog, other codes fall back to a toast of the error text.
     */
    private UnitSubscriber<DownProtos.RetMsg> retMsgSubscriber() {
        return new UnitSubscriber<DownProtos.RetMsg>() {
            @Override
            public void onEventMainThread(DownProtos.RetMsg event) {
                if (getView() == null) {
                    return;
                }
                if (IndexConfigs.getInstance() != null && IndexConfigs.getInstance().getDataEntity() != null && IndexConfigs.getInstance().getDataEntity().getPop_up() != null) {
                    HashMap pupInfo = IndexConfigs.getInstance().getDataEntity().getPop_up();
                    // The pop-up map is keyed by the error code as a string; for example code 5
                    // looks up "5".
                    if (pupInfo.containsKey(event.getEc() + "")) {
                        IndexConfig.DataEntity.PopInfo popInfo = (IndexConfig.DataEntity.PopInfo) pupInfo.get(event.getEc() + "");
                        // A mapped entry with no goto or text shows nothing, and the return below
                        // also skips the toast, so a configured code never falls back to the
                        // message text.
                        if (!(popInfo == null || (TextUtils.isEmpty(popInfo.getGotoX()) || TextUtils.isEmpty(popInfo.getText())))) {
                            Activity topActivity = AppManager.getInstance().getCurrentActivity();
                            // The button label is the goto's parsed type; an empty type falls back
                            // to "确认" in createLinkDialog.
                            String text = GotoParser.parse(popInfo.getGotoX()).getType();
                            if (!(topActivity == null || topActivity.isFinishing())) {
                                // Only one error dialog at a time; codes arriving while one is
                                // visible are swallowed.
                                if (warnDialog != null && warnDialog.isShowing()) {
                                    return;
                                }
                                warnDialog = MAlertDialog.createLinkDialog(topActivity, popInfo.getText(), TextUtils.isEmpty(text) ? "确认" : text, popInfo.getGotoX());
                                warnDialog.show();
                            }
                        }
                        return;
                    }
                }

                if (!TextUtils.isEmpty(event.getEm())) {
                    Toaster.showWarningTip2(event.getEm());
                }
            }
        };
    }

    /**
     * Copies each field of a pushed product update onto an existing or new item and returns that
     * same item; if either argument is null the item comes back unchanged.
     */
    private ProductListItem.ProductItem updateProductItem(ProductListItem.ProductItem item, DownProtos.Pay.ProductList_Update productUpdate) {
        if (item != null && productUpdate != null) {
            item.setProduct_id(productUpdate.getProductId());
            item.setName(productUpdate.getName());
            item.setImage(productUpdate.getImage());
            item.setPrice(productUpdate.getPrice());
            item.setPricelvl(productUpdate.getPricelvl());
            item.setBuyinterval(productUpdate.getBuyinterval());
            item.setDescs(productUpdate.getDescs());
            item.setRocket(productUpdate.getRocket());
            item.setNewEffect(productUpdate.getNewEffect());
            item.setIsInChat(productUpdate.getIsInChat());
            item.setProductType(productUpdate.getProductType());
            item.setCompurl(productUpdate.getCompurl());
            item.setShowType(productUpdate.getShowType());
            item.setDuration(productUpdate.getDuration());
            item.setSoundResourceName(productUpdate.getSoundResourceName());
            item.setShowCardAnimation(productUpdate.getShowCardAnimation());
            item.setCardImage(productUpdate.getCardImage());
            item.setStock(productUpdate.getStock());
            // The tag object is reused when present, so references to it held elsewhere see the
            // new colours and text.
            ProductListItem.ProductItem.TagEntity tagEntity = item.getTag();
            if (tagEntity == null) {
                tagEntity = new ProductListItem.ProductItem.TagEntity();
            }
            tagEntity.setBg_color(productUpdate.getTag().getBgColor());
            tagEntity.setFg_color(productUpdate.getTag().getFgColor());
            tagEntity.setText(productUpdate.getTag().getText());
            item.setTag(tagEntity);
            item.setEndTime(productUpdate.getEndTime());
            item.setVideoUrl(productUpdate.getVideoUrl());
            item.setVideoEffect(productUpdate.getVideoEffect());
        }
        return item;
    }

    /**
     * Applies one pushed update to a product list: the matching item is updated in place,
     * otherwise a new item is inserted at the update's index. A null list is replaced by a new
     * one, so callers must use the return value.
     */
    private List<ProductListItem.ProductItem> mergeProductUpdate(
            List<ProductListItem.ProductItem> productList, DownProtos.Pay.ProductList_Update productUpdate) {
        if (productList == null) {
            productList = new ArrayList<>();
        }

        boolean hasProduct = false;
        //有的话就更新
        for (int i = productList.size() - 1; i >= 0; i--) {
            ProductListItem.ProductItem item = productList.get(i);
            if (productUpdate.getProductId().equals(item.getProduct_id())) {
                hasProduct = true;
                break;
            }
        }
        if (hasProduct) {
            for (int i = productList.size() - 1; i >= 0; i--) {
                ProductListItem.ProductItem item = productList.get(i);
                if (productUpdate.getProductId().equals(item.getProduct_id())) {
                    updateProductItem(item, productUpdate);
                    break;
                }
            }
        } else {
            // Index past the end appends: with 3 items, index 5 adds at position 3 and index 1
            // inserts before the old second item. A negative index makes add throw
            // IndexOutOfBoundsException.
            int index = productUpdate.getIndex();
            ProductListItem.ProductItem item = new ProductListItem.ProductItem();
            updateProductItem(item, productUpdate);
            if (index >= productList.size()) {
                productList.add(item);
            } else {
                productList.add(index, item);
            }
        }

        return productList;
    }

    /**
     * Drops every item whose id matches the removal, walking backwards so removing one entry does
     * not shift the next unchecked index; a null list is returned as it came.
     */
    private List<ProductListItem.ProductItem> removeProductItems(List<ProductListItem.ProductItem> productList,
                                                                 DownProtos.Pay.ProductList_Remove productRemove) {
        if (productList == null) {
            return productList;
        }
        for (int i = productList.size() - 1; i >= 0; i--) {
            ProductListItem.ProductItem item = productList.get(i);
            if (productRemove.getProductId().equals(item.getProduct_id())) {
                productList.remove(i);
            }
        }

        return productList;
    }

    /**
     * Any cache policy other than NOT_USE_CACHE makes the refresh silent; NOT_USE_CACHE sends
     * needSilent false.
     */
    private UnitSubscriber<PbUserProductGiftUpdate> productGiftSubscriber() {
        return new UnitSubscriber<PbUserProductGiftUpdate>() {
            @Override
            public void onEventMainThread(PbUserProductGiftUpdate event) {
                if (event == null || event.getMsg() == null) {
                    return;
                }
                onRefreshData(event.getMsg().getCachePolicy() != DownProtos.Set.UserProductGiftUpdate.CachePolicy.NOT_USE_CACHE);
            }
        };
    }

    /**
     * Fetches the room's product list with the current src and applies it on success; the request
     * is held by this presenter, and failures leave the cached list as it was.
     */
    public void onRefreshData(boolean needSilent) {
        new com.talvetra.pelrovel.api.ProductListRequest(getRoomId(), needSilent, getSrc(),
                new ResponseCallback<com.talvetra.pelrovel.api.beans.ProductList>() {
            @Override
            public void onSuccess(com.talvetra.pelrovel.api.beans.ProductList bean) {
                if (bean != null && bean.getData() != null) {
                    applyProductList(bean.getData());
                }
            }
        }).holdBy(this).headSafeRequest();
    }

    /**
     * Maps goto routes raised inside the room onto local actions; unknown routes are ignored.
     */
    private LiveEventGotoSubscriber liveEventGotoSubscriber() {
        return new LiveEventGotoSubscriber() {
            @Override
            public void onEventMainThread(LiveEventGotoEvent event) {
                switch (event.route) {
                    case "send_gift":
                        //打开赠送礼物
                        if (getView() == null) {
                            return;
                        }
                        String content = "";
                        String back_goto = null;
                        // If param is not valid JSON, back_goto stays null and content stays
                        // empty; optString yields an empty string for missing keys.
                        try {
                            JSONObject json = new JSONObject(event.param);
                            back_goto = json.optString("back_goto");
                            content = json.optString("selected_segment_title");
                        } catch (Exception e) {

                        }
                        ((IRadioLiveView) getView()).showNotice(back_goto, content);
                        break;
                    case "setting_panel":
                        openSettingPanel();
                        break;
                    case "create_fans_circle":
                        createFansCircle();
                        break;
                    case "create_fans_group":
                        createFansGroup();
                        break;
                    // Turning on nearby visibility is only sent for radio rooms, with value 1, and
                    // a toast confirms success.
                    case "show_near":
                        if (isRadioRoom()) {
                            SetShowNearbyRequest nearbyRequest = new SetShowNearbyRequest(getRoomId(), 1, new ResponseCallback() {
                                @Override
                                public void onSuccess(BaseApiBean bean) {
                                    handleShowNearby((SetShowNearbyEntity) bean);
                                }

                                public void handleShowNearby(SetShowNearbyEntity bean) {
                                    super.onSuccess(bean);
                                    Toaster.showShortText("已开启出现在附近人");
                                }

                            });
                            nearbyRequest.holdBy(null).headSafeRequest();
                        }
                        break;
                    case "share_room":
                        if (getView() != null) {
                            ((IRadioLiveView) getView()).hideStartCountdown();
                        }
                        break;
                }
            }
        };
    }

    /**
     * Compares version numbers pushed over IM with the cached data and refetches only what is
     * stale; pushes for another room are ignored, while an empty room id is accepted.
     */
    private PbIMSubscriber<PbVersion> versionSubscriber() {
        return new PbIMSubscriber<PbVersion>() {
            @Override
            public void onEventMainThread(final PbVersion event) {
                if (!TextUtils.isEmpty(event.getRoomId()) && !event.getRoomId().equals(getRoomId()))
                    return;
                // Settings refresh when none are cached or the pushed settingV beats the cached
                // rsv; for example cached 3 and pushed 4 refreshes, pushed 3 does not.
                if (liveData.getSettingsData() == null ||
                        event.getMsg().getSettingV() > liveData.getSettingsData().getSettings().getRsv()) {
                    refreshRoomSettings();
                }
                if (liveData.getProfileLink() == null ||
                        event.getMsg().getLinkV() > liveData.getProfileLink().getLink_v()) {
                    requestRoomLink();
                }


                // Profile and product refetches also need forceUpdate or a profile whose
                // update_from_im_server flag is not 1.
                if (getRoomProfile() == null || event.getMsg().getProfileV() > getRoomProfile().getProfile_v()) {
                    if (event.getMsg().getForceUpdate() || !isUpdateFromIm()) {
                        requestRoomProfile("m40006");
                    }
                }

                //礼物列表改变
                if (liveData.getProductList() != null &&
                        event.getMsg().getProductV() > liveData.getProductList().getProductv()) {
                    if (event.getMsg().getForceUpdate() || !isUpdateFromIm()) {
                        reloadProductLists();
                    }
                }

            }
        };
    }

    /**
     * Reacts to IM connection status changes for logged-in, non-guest users only.
     */
    private IMStatusWarnSubscriber touchEventSubscriber() {
        return new IMStatusWarnSubscriber() {
            @Override
            public void onEventMainThread(IMStatusWarnEvent event) {
                if (!(SimpleUser.isLogin() && !SimpleUser.isGuest())) {
                    return;
                }

                // Status 7 asks the server for fresh IM addresses, which may rebind the service in
                // requestImAddrs.
                if (event.getStatus() == 7) {
                    requestImAddrs();
                }
                if (getView() != null) {
                    ((IRadioLiveView) getView()).showOnlineCount(event.getStatus());
                }

                // requestImConnected is sent on the first warning only; resetRoom re-arms it for
                // the next room.
                if (firstWarn) {
                    requestImConnected();
                    firstWarn = false;
                }
            }
        };
    }

    private UnitSubscriber<UpdateObsSelectedStarEvent> obsStarSubscriber() {
        return new UnitSubscriber<UpdateObsSelectedStarEvent>() {
            @Override
            public void onEventMainThread(UpdateObsSelectedStarEvent event) {

                // Stores the selected star from the event in the cache; nothing is posted to the
                // view here.
                liveData.setSelectedStar(event.selectedStar);
            }
        };
    }

    /**
     * Replaces the room's label list with the pushed items and repaints settings; skipped while
     * settings or their labels object are not cached.
     */
    private PbIMSubscriber<PbRSLables> labelsSubscriber() {
        return new PbIMSubscriber<PbRSLables>() {
            @Override
            public void onEventMainThread(PbRSLables event) {
                if (getRoomSettings() == null || getRoomSettings().getLabels() == null
                        || event.getMsg().getItemsList() == null) {
                    return;
                }
                List<LabelsEntity.ListEntity> listEntities = new ArrayList<>();
                for (DownProtos.Set.RS_Labels.Item item : event.getMsg().getItemsList()) {
                    LabelsEntity.ListEntity listEntity = new LabelsEntity.ListEntity();
                    listEntity.setName(item.getName());
                    listEntity.setActions(item.getActions());
                    listEntity.setLabelid(item.getLabelid());
                    listEntity.setImg(item.getImg());
                    listEntity.setWidth(item.getWidth());
                    listEntities.add(listEntity);
                }

                getRoomSettings().getLabels().setList(listEntities);
                sendHandlerMessage(MSG_SETTINGS);
            }
        };
    }

    /**
     * Replaces the whole scene list with the pushed one, then posts MSG_SETTINGS so the view
     * repaints.
     */
    private PbIMSubscriber<PbRSScence> sceneSubscriber() {
        return new PbIMSubscriber<PbRSScence>() {
            @Override
            public void onEventMainThread(PbRSScence event) {
                if (getRoomSettings() == null || event.getMsg().getItemsList() == null) {
                    return;
                }
                List<RoomSettings.DataEntity.SettingsEntity.SceneEntity> sceneEntities = new ArrayList<>();
                for (DownProtos.Set.RS_Scene.Item item : event.getMsg().getItemsList()) {
                    RoomSettings.DataEntity.SettingsEntity.SceneEntity scene = new RoomSettings.DataEntity.SettingsEntity.SceneEntity();
                    scene.setId(item.getId());
                    scene.setName(item.getName());
                    scene.setUrl_s(item.getUrlS());
                    scene.setUrl_top(item.getUrlTop());
                    scene.setUrl_bottom(item.getUrlBottom());
                    scene.setUrl_left(item.getUrlLeft());
                    scene.setUrl_right(item.getUrlRight());
                    scene.setIs_new(item.getIsNew());
                    sceneEntities.add(scene);
                }
                getRoomSettings().setScene(sceneEntities);
                sendHandlerMessage(MSG_SETTINGS);
            }
        };
    }

    /**
     * Copies pushed kick and silence durations into the cached settings, then posts MSG_SETTINGS.
     */
    private PbIMSubscriber<PbRSBan> banSubscriber() {
        return new PbIMSubscriber<PbRSBan>() {
            @Override
            public void onEventMainThread(PbRSBan event) {
                if (getRoomSettings() == null) {
                    return;
                }
                getRoomSettings().setKick_sec(event.getMsg().getKickSec());
                getRoomSettings().setSilence_sec(event.getMsg().getSilenceSec());
                sendHandlerMessage(MSG_SETTINGS);
            }
        };
    }

    private PbIMSubscriber<PbRSAdmin> adminSubscriber() {
        return new PbIMSubscriber<PbRSAdmin>() {
            @Override
            public void onEventMainThread(PbRSAdmin event) {
                if (getRoomSettings() == null) {
                    return;
                }
                // The pushed boolean is stored as 1 or 0, matching the integer form used by the
                // fetched settings.
                getRoomSettings().setIs_admin(event.getMsg().getIsAdmin() ? 1 : 0);
                sendHandlerMessage(MSG_SETTINGS);
            }
        };
    }

    /**
     * Builds a fresh IM settings object from the two pushed values, so any other fields of the
     * previous object are not carried over.
     */
    private PbIMSubscriber<PbRSImSettings> imSettingsSubscriber() {
        return new PbIMSubscriber<PbRSImSettings>() {
            @Override
            public void onEventMainThread(PbRSImSettings event) {
                if (liveData != null && liveData.getSettingsData() != null) {
                    RoomSettings.DataEntity.Im_settingsEntity imSettings = new RoomSettings.DataEntity.Im_settingsEntity();
                    imSettings.setCheck_interval(event.getMsg().getCheckInterval());
                    imSettings.setCheck_timeout(event.getMsg().getCheckTimeout());
                    liveData.getSettingsData().setIm_settings(imSettings);
                    sendHandlerMessage(MSG_SETTINGS);
                }
            }
        };
    }

    /**
     * Updates the thumbs count of the star named in the push; no message is posted, so the view
     * shows it on its next read.
     */
    private PbIMSubscriber<PbThumbs> thumbsSubscriber() {
        return new PbIMSubscriber<PbThumbs>() {
            @Override
            public void onEventMainThread(PbThumbs event) {
                if (event == null) {
                    return;
                }
                updateStarThumbs(event.getMsg().getStarid(), event.getMsg().getThumbs());
            }
        };
    }

    /**
     * Returns the cached profile's show id, or an empty string when there is no profile or id.
     */
    public String getShowId() {
        return liveData.getProfile() != null && !TextUtils.isEmpty(liveData.getProfile().getShowid()) ? liveData.getProfile().getShowid() : "";
    }

    /**
     * Builds every subscriber once and adds it to the life holder; none receives events until
     * registerAll runs in attachRadioView.
     */
    private void initSubscribers() {
        imMsgSubscriber = IMMsgSubscriber();
        imSetSubscriber = IMSetSubscriber();
        imResultSubscriber = IMRetSubscriber();
        shareSubscriber = shareSubscriber();
        buyProductSubscriber = buyProductSubscriber();
        updateProductListsSubscriber = updateProductListsSubscriber();
        retMsgSubscriber = retMsgSubscriber();
        productGiftSubscriber = productGiftSubscriber();
        liveEventGotoSubscriber = liveEventGotoSubscriber();
        versionSubscriber = versionSubscriber();
        imStatusWarnSubscriber = touchEventSubscriber();
        obsStarSubscriber = obsStarSubscriber();
        labelsSubscriber = labelsSubscriber();
        sceneSubscriber = sceneSubscriber();
        banSubscriber = banSubscriber();
        adminSubscriber = adminSubscriber();
        imSettingsSubscriber = imSettingsSubscriber();
        thumbsSubscriber = thumbsSubscriber();
        shareTypeSubscriber = shareTypeSubscriber();
        restartPlaySubscriber = restartPlaySubscriber();
        controlLiveViewSubscriber = controlLiveViewSubscriber();
        getLifeHolder().add(imMsgSubscriber);
        getLifeHolder().add(imSetSubscriber);
        getLifeHolder().add(imResultSubscriber);
        getLifeHolder().add(shareSubscriber);
        getLifeHolder().add(buyProductSubscriber);
        getLifeHolder().add(updateProductListsSubscriber);
        getLifeHolder().add(retMsgSubscriber);
        getLifeHolder().add(productGiftSubscriber);
        getLifeHolder().add(obsStarSubscriber);
        getLifeHolder().add(liveEventGotoSubscriber);
        getLifeHolder().add(versionSubscriber);
        getLifeHolder().add(imStatusWarnSubscriber);
        getLifeHolder().add(shareTypeSubscriber);
        getLifeHolder().add(restartPlaySubscriber);
        getLifeHolder().add(controlLiveViewSubscriber);
        getLifeHolder().add(thumbsSubscriber);
        getLifeHolder().add(labelsSubscriber);
        getLifeHolder().add(sceneSubscriber);
        getLifeHolder().add(banSubscriber);
        getLifeHolder().add(adminSubscriber);
        getLifeHolder().add(imSettingsSubscriber);
    }

    /**
     * A playback restart asks for the profile again with the current src; with an empty src
     * nothing is requested.
     */
    private RestartPlaySubscriber restartPlaySubscriber() {
        return new RestartPlaySubscriber() {
            @Override
            public void onEventMainThread(RestartPlayEvent event) {
                if (TextUtils.isEmpty(getSrc())) {
                    return;
                }
                // 重启播放，再次请求profile
                requestRoomProfile(getSrc());
            }
        };

    }

    private ShareTypeSubscriber shareTypeSubscriber() {
        return new ShareTypeSubscriber() {
            @Override
            public void onEventMainThread(ShareTypeEvent event) {
                // Forwards the share type to shareRoom.
                shareRoom(event.getShareType());
            }
        };
    }

    /**
     * Forwards the event's mode to the view as an error code; ignored with no view or no event.
     */
    private ControlLiveViewSubscriber controlLiveViewSubscriber() {
        return new ControlLiveViewSubscriber() {
            @Override
            public void onEventMainThread(ControlLiveViewEvent event) {
                if (getView() == null || event == null) {
                    return;
                }
                ((IRadioLiveView) getView()).showErrorCode(event.getMode());

            }
        };
    }

    /**
     * Clears the in-memory image cache before building subscribers, so each new room screen starts
     * without cached bitmaps.
     */
    public RadioLivePresenter() {
        CacheImageHelper.clearMemoryCache2();
        initSubscribers();
    }

    /**
     * Records the set message in history (shown only for radio rooms), then dispatches on its
     * namespace; unknown namespaces only reach history.
     */
    private void handleRoomSet(RoomSetEntity body) {
        if (body == null)
            return;
        if (getView() != null && liveData.getHistoryHelper().add(body)) {
            if (isRadioRoom()) {
                ((IRadioLiveView) getView()).showHistory(new ArrayList<>(liveData.getHistoryHelper().getCache().getAll()));
            }
        }
        if (body.getNameSpace().equals("kick")) {
            handleKickNotice(body);
        } else if (body.getNameSpace().equals("ad_notify")) {
            handleAdNotify(body);
        } else if (body.getNameSpace().equals("buildin_page")) {
            handleBuildinPage(body);
        } else if (body.getNameSpace().equals("ad_reset")) {
            handleAdReset();
        } else if (body.getNameSpace().equals("product_gift_update")) {
            reloadGiftProducts();
        } else if (body.getNameSpace().equals("ch_stream_url")) {
            handleStreamUrl(body);
        }
    }

    /**
     * Toasts the result text; null or empty messages are ignored.
     */
    public void showResultMessage(RoomResultPacketHandler.ResultEntity result) {
        if (result == null || result.getMessage() == null || result.getMessage().isEmpty()) {
            return;
        }
        Toaster.showWarningTip2(result.getMessage());
    }

    /**
     * Routes one incoming room message: filters messages for other rooms, attaches product data,
     * records star history and handles the thumbs and share styles.
     */
    private void handleIMMessage(IMRoomMessage message) {
        // Styles 11 and 12 and system messages of style 1 carry a JSON body with a roomid; a
        // non-empty roomid for another room drops the message, while an unparsable body lets it
        // through.
        if (message.getContentStyle() == 11 || message.getContentStyle() == 12
                || (message.getContentStyle() == 1 && message.getIs_sys_msg())) {//房间转场消息
            String body = message.getBody();
            if (!TextUtils.isEmpty(body)) {
                try {
                    JSONObject jsonObject = new JSONObject(body);
                    String roomId = jsonObject.optString("roomid");
                    if (!TextUtils.isEmpty(roomId) && !roomId.equalsIgnoreCase(getRoomId())) {
                        return;
                    }
                } catch (JSONException e) {
                }
            }
        }

        // For style 2 the link URL holds a product id, matched with the sort order against the
        // local list; if no match, the message keeps its own item.
        if (message.getContentStyle() == 2) {
            ProductListItem.ProductItem item = liveData.getProductItem(
                    message.getLinkUrl(), message.getSortOrder());
            if (item != null) {
                message.setProductItem(item);
            }
        }
        // Messages about the currently selected star go to history, and the view is refreshed only
        // when the history helper accepts the message.
        if (getView() != null && isRadioRoom()) {
            if (!TextUtils.isEmpty(getCurrentStarId())
                    && getCurrentStarId().equals(message.getLinkText())
                    && liveData.getHistoryHelper().add(message)) {
                ((IRadioLiveView) getView()).showHistory(new ArrayList<>(liveData.getHistoryHelper().getCache().getAll()));
            }
        }
        if (SimpleUser.isLogin()) {
            SimpleUser.getUserId().equals(message.getRemoteUserId());
        }
        switch (message.getContentStyle()) {
            // Style 1111 updates thumbs, using the message timestamp as the new count for the star
            // in linkText.
            case 1111:
                if (getView() != null) {
                    updateStarThumbs(message.getLinkText(), message.getTimeStamp());
                }
                break;
            case 4:
                if (null != getView()) {
                    ((IRadioLiveView) getView()).showShareInfo(
                            message.getActionUrl(),
                            message.getActionTag(),
                            message.getTextContent(),
                            message.getActionLabel(),
                            message.getGoto(), !hasShownEnterMessage);
                }
                hasShownEnterMessage = true;
                break;
        }

    }

    /**
     * When true, later share-info messages are passed false; suppressFirstNotice and
     * allowFirstNotice set it by hand.
     */
    boolean hasShownEnterMessage = false;
    /**
     * Set once the kick dialog has an item chosen, so the dismiss listener does not repeat the
     * exit steps.
     */
    private boolean kickAcknowledged = false;

    /**
     * 处理被踢出房间的通知
     *
     * @param set
     */
    private void handleKickNotice(RoomSetEntity set) {
        if (getView() == null) {
            return;
        }
        final String msg = set.getEm();
        // The dialog offers the live rules (item 0) or leaving (item 1), cannot be cancelled, and
        // highlights the rules item.
        if (isRadioRoom() && !AppManager.getInstance().isDefaultChannel()) {
            MoAlertListDialog dialog;
            ((IRadioLiveView) getView()).onBan();

            dialog = new MoAlertListDialog(activity, new String[]{
                    PelrovelKit.getStringById(R.string.hani_ban_rule),
                    PelrovelKit.getStringById(R.string.hani_ban_confirm),
            });
            dialog.setOnItemSelectedListener(new OnItemSelectedListener() {
                @Override
                public void onItemSelected(int position) {
                    kickAcknowledged = true;
                    if (0 == position) {
                        StatManager.getManager().trackEvent("honey_1_3_kick_guidance_room", new HashMap<String, String>());
                        // The rules URL is cached in preferences; only when it is empty is it
                        // fetched from the user settings lists and saved for next time.
                        final String liveRuleUrl = CommonPreference.getString("KEY_LIVE_RULE_URL", "");
                        if (StringUtils.isEmpty(liveRuleUrl)) {
                            UserSettingsListsRequest request;
                            request = new UserSettingsListsRequest(
                                    new ResponseCallback() {
                                        @Override
                                        public void onSuccess(BaseApiBean bean) {
                                            handleSettingsLists((UserSettingsLists) bean);
                                        }

                                        public void handleSettingsLists(UserSettingsLists bean) {
                                            super.onSuccess(bean);
                                            if (bean != null && bean.getData() != null && !StringUtils.isEmpty(bean.getData().getActions_std())) {
                                                if (activity != null) {
                                                    activity.closeDialog();
                                                }
                                                CommonPreference.setString("KEY_LIVE_RULE_URL", bean.getData().getActions_std());
                                                ActivityDispatcher.openUrlForResult(((IRadioLiveView) getView()).getLiveBaseActivity(), bean.getData().getActions_std(), REQUEST_LIVE_RULE);
                                            }
                                        }

                                        @Override
                                        public void onError(int i, String s) {
                                            super.onError(i, s);
                                        }

                                        @Override
                                        public void onCancel() {
                                            super.onCancel();
                                        }

                                        @Override
                                        public void onFinish() {
                                            super.onFinish();
                                        }
                                    }
                            );
                            request.holdBy(RadioLivePresenter.this).headSafeRequest();
                        } else {
                            ActivityDispatcher.openUrlForResult(((IRadioLiveView) getView()).getLiveBaseActivity(), liveRuleUrl, REQUEST_LIVE_RULE);
                        }
                    } else if (1 == position) {
                        // Leaving closes the activity's dialog and hides the banner; the same
                        // steps run on dismiss when no item was chosen.
                        StatManager.getManager().trackEvent("honey_1_3_kick_exit_room", new HashMap<String, String>());
                        if (activity != null) {
                            activity.closeDialog();
                        }
                        ((IRadioLiveView) getView()).hideBanner();
                    }
                }

            });

            dialog.setMessage(TextUtils.isEmpty(msg)
                    ? PelrovelKit.getStringById(R.string.hani_ban_text) : msg);
            dialog.setTitle(PelrovelKit.getStringById(R.string.hani_ban_tip));

            dialog.setHighlightedPosition(0);
            dialog.setTextCentered(true);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);

            activity.showDialog(dialog);

            // Dismissing without a choice counts as leaving, so the same event is tracked and the
            // same UI steps run.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    if (getView() == null) {
                        return;
                    }
                    if (!kickAcknowledged) {
                        StatManager.getManager().trackEvent("honey_1_3_kick_exit_room", new HashMap<String, String>());
                        if (activity != null) {
                            activity.closeDialog();
                        }
                        ((IRadioLiveView) getView()).hideBanner();
                    }
                }
            });

            StatManager.getManager().trackEvent("honey_1_3_kick_show_alert", new HashMap<String, String>());

        } else if (!(isRadioRoom() || ((IRadioLiveView) getView()).getLiveData().isObsAnchor())
                || !AppManager.getInstance().isDefaultChannel()) {
            postKickStop();
            ((IRadioLiveView) getView()).showTitle(TextUtils.isEmpty(msg) ? "你已被踢出房间,暂时不能再进该房间" : msg);
            ((IRadioLiveView) getView()).hideBanner();
        } else {
            // Only kicks that carry a page URL act here; the URL, percent and ratio are saved
            // together as JSON under KEY_KICK_LIVE_URL before the kick-connect event is sent.
            if (set.getBody() != null && !TextUtils.isEmpty(set.getBody().getUrl())) {
                ((IRadioLiveView) getView()).onBan();
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("kickUrl", set.getBody().getUrl());
                    jsonObject.put("percent", set.getBody().getPercent());
                    jsonObject.put("ratio", set.getBody().getRatio());
                    PrivatePreference.putString("KEY_KICK_LIVE_URL", jsonObject.toString());
                } catch (Exception e) {

                }
                ((IRadioLiveView) getView()).hideBanner();
                postKickConnect();
            }
        }
    }

    /**
     * Opens a built-in page in a dialog sized from the body's percent and ratio, only when the
     * body names the current room and an activity exists.
     */
    private void handleBuildinPage(RoomSetEntity body) {
        if (getView() != null && activity != null
                && !TextUtils.isEmpty(body.getBody().getRoomid())
                && body.getBody().getRoomid().equals(getRoomId())) {
            BridgeManager
                    .obtianBridger(MkDialogBridger.class)
                    .show(body.getBody().getUrl(), activity, true,
                            PelroVelConfigs.computeLayoutParams(body.getBody().getPercent(), body.getBody().getRatio()));
        }
    }


    private void reloadGiftProducts() {
        reloadProductLists();
    }

    /**
     * Exposes the live data cache through its interface so the view and callers share the same
     * instance.
     */
    public IRadioLiveData getLiveData2() {
        return liveData;
    }

    public String getSrc() {
        return src;
    }

    public String getOriginSrc() {
        return originSrc;
    }

    /**
     * Prefers the cached profile's room id and falls back to intentRoomId, which stays empty until
     * an intent or profile supplies one.
     */
    public String getRoomId() {
        return liveData.getProfile() != null && !TextUtils.isEmpty(liveData.getProfile().getRoomid()) ?
                liveData.getProfile().getRoomid() : intentRoomId;
    }

    public String getIntentRoomId() {
        return intentRoomId;
    }

    /**
     * Stores a fetched profile and posts what changed: MSG_INIT for the first profile,
     * MSG_MASTER_CHANGED when master_live differs, and MSG_REFRESH_ROOM every time.
     */
    public void applyRoomProfile(RoomPProfile data) {
        if (data == null || data.getData() == null) {
            return;
        }
        RoomProfile.DataEntity origin = liveData.getProfile();
        liveData.setProfile(data.getData());
        liveData.setProfileTimesec(data.getTimesec());
        LiveConfig.get("live").setConfig(data.getData().getConfig());

        // On the first profile the handler does not exist yet, so MSG_INIT goes to the front of
        // the queue and initMessageHandler replays it before older codes; MSG_REFRESH_ROOM is then
        // sent to the new handler and runs after them.
        if (origin == null) {
            sendHandlerMessage(MSG_INIT);
            initMessageHandler();
        } else if (origin.getMaster_live() != data.getData().getMaster_live()) {
            sendHandlerMessage(MSG_MASTER_CHANGED);
        }

        sendHandlerMessage(MSG_REFRESH_ROOM);
        if (isRadioRoom()) {
            applyChaseDelay(data);
        }
    }

    /**
     * Copies the profile's seven chase-delay player settings into the app-wide index config,
     * creating that entry if absent; the values then apply outside this room too.
     */
    private void applyChaseDelay(RoomPProfile data) {
        if (data == null || data.getData() == null || data.getData().getPlayer() == null || data.getData().getPlayer().getChase_delay() == null) {
            return;
        }

        IndexConfig.DataEntity.ChaseDelayEntity chase_delay = IndexConfigs.getInstance().getDataEntity().getChase_delay();
        if (chase_delay == null) {
            chase_delay = new IndexConfig.DataEntity.ChaseDelayEntity();
            IndexConfigs.getInstance().getDataEntity().setChase_delay(chase_delay);
        }
        chase_delay.setEnable_push_bitrate_change(data.getData().getPlayer().getChase_delay().getEnable_push_bitrate_change());
        chase_delay.setEnable_push_warning(data.getData().getPlayer().getChase_delay().getEnable_push_warning());
        chase_delay.setEnable_push_drop(data.getData().getPlayer().getChase_delay().getEnable_push_drop());
        chase_delay.setPush_cache_normal(data.getData().getPlayer().getChase_delay().getPush_cache_normal());
        chase_delay.setPush_cache_warning(data.getData().getPlayer().getChase_delay().getPush_cache_warning());
        chase_delay.setPush_cache_grow_max(data.getData().getPlayer().getChase_delay().getPush_cache_grow_max());
        chase_delay.setPush_cache_check_interval(data.getData().getPlayer().getChase_delay().getPush_cache_check_interval());
    }

    /**
     * True only when the cached profile's master_live is exactly 1; onRoomResumed treats 2 as live
     * as well.
     */
    public boolean isMasterLive() {
        return liveData.getProfile() != null && liveData.getProfile().getMaster_live() == 1;
    }

    /**
     * False while no profile is cached, so checks made before the first profile treat the room as
     * non-radio.
     */
    public boolean isRadioRoom() {
        RoomProfile.DataEntity entity = liveData.getProfile();
        if (entity != null) {
            return liveData.getProfile().getRtype() == RADIO_RTYPE;
        }
        return false;
    }

    /**
     * Reads room id, source, display flags and any prefetched profile data from the launch intent;
     * one catch-all wraps the body, so an exception stops the remaining extras from being read.
     */
    public void parseIntentExtras() {
        Intent intent = activity.getIntent();
        if (intent == null) {
            return;
        }
        try {
            showAnim = intent.getBooleanExtra("is_show_anim", true);
            int isAudio = intent.getIntExtra("is_audio", 0);
            ((IRadioLiveView) getView()).getLiveData().setIntentIsAudio(isAudio == 1);

            int isQuickOpen = intent.getIntExtra("is_qucikopen", 0);
            ((IRadioLiveView) getView()).getLiveData().setQuickOpen(isQuickOpen == 1);

            // room_type 0, also the default, marks a phone live room and 1 marks the other kind;
            // any other value leaves the flag unchanged.
            int roomType = intent.getIntExtra("room_type",
                    0);
            if (roomType == 0) {
                ((IRadioLiveView) getView()).getLiveData().setIntentIsPhoneLive(true);
            } else if (1 == roomType) {
                ((IRadioLiveView) getView()).getLiveData().setIntentIsPhoneLive(false);
            }

            String roomId = intent.getStringExtra("room_id");
            if (!StringUtils.isEmpty(roomId)) {
                intentRoomId = roomId;
                LiveStatManagerImpl.getInstance().setRoomId(intentRoomId);
            }

            this.src = intent.getStringExtra("src");
            // originSrc is filled only while empty, so later intents keep the first origin; it
            // uses origin_src, else the src just read.
            if (TextUtils.isEmpty(this.originSrc)) {
                this.originSrc = intent.getStringExtra("origin_src");
                if (TextUtils.isEmpty(this.originSrc)) {
                    this.originSrc = src;
                }
            }

            // A radio_profile extra is parsed with Gson and prefills profile, link, settings,
            // products, tags and delivery, so enterRoom can skip the profile request.
            String radioProfileStr = intent.getStringExtra("radio_profile");
            if (!TextUtils.isEmpty(radioProfileStr)) {
                try {
                    Gson gson = new Gson();
                    final RadioProfile radioProfile = gson.fromJson(radioProfileStr, RadioProfile.class);
                    RoomPProfile roomPProfile = new RoomPProfile();
                    roomPProfile.setData(radioProfile.getRoomProfile());
                    liveData.setRoomPProfile(roomPProfile);
                    liveData.setProfileLink(radioProfile.getProfileLink());
                    liveData.setSettingsData(radioProfile.getRoomSettings());
                    liveData.setProductList(radioProfile.getProductListItem());
                    liveData.setTagData(radioProfile.getTagData());
                    delivery = radioProfile.getDelivery();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // A separate profile extra is read afterwards and replaces any profile taken from
            // radio_profile.
            String roomProfileStr = intent.getStringExtra("profile");
            if (!TextUtils.isEmpty(roomProfileStr)) {
                try {
                    Gson gson = new Gson();
                    final RoomPProfile roomPProfile = gson.fromJson(roomProfileStr, RoomPProfile.class);
                    liveData.setRoomPProfile(roomPProfile);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (intent.hasExtra("return_flag")) {
                fromReturn = intent.getBooleanExtra("return_flag", false);
            }

            // A quick-open extra with a null value makes getRoomid throw, which the outer catch
            // swallows.
            if (intent.hasExtra("quick_open_live_room_info")) {
                QuickOpenLiveRoomInfo info = (QuickOpenLiveRoomInfo) intent.getSerializableExtra("quick_open_live_room_info");
                liveData.setQuickOpenLiveRoomInfo(info);
                if (!TextUtils.isEmpty(info.getRoomid())) {
                    LiveStatManagerImpl.getInstance().setRoomId(info.getRoomid());
                }
            }

        } catch (Exception e) {

        }
    }

    private boolean fromReturn = false;

    /**
     * Starts the join trace and shows the room from the prefetched profile, or requests one when
     * none was passed; settings are requested in either case.
     */
    public void enterRoom(boolean showBackground) {
        PelrovelChainManger.getInstance().startTrace("live-android.client.joinphoneroom");
        final String sid = PelrovelChainManger.getInstance().getTraceId("live-android.client.joinphoneroom");
        if (!TextUtils.isEmpty(sid)) {
            PelrovelChainManger.getInstance().startStep("client.molivelocal.phoneinfo", sid);
        }
        this.showBackground = showBackground;
        if (liveData.getRoomPProfile() == null) {
            requestRoomProfile(getSrc());
        } else {
            // Radio rooms wait for the resource sync bridge to succeed before handling the
            // profile; a failure toasts the message and finishes the activity.
            if (liveData.getRoomPProfile().getData().getRtype() == RADIO_RTYPE) {
                BridgeManager.obtianBridger(CommonBridger.class).needBlockService(new CommonBridger.SyncResourceListener() {
                    @Override
                    public void onSuccess() {
                        handleRoomProfile(liveData.getRoomPProfile());
                    }

                    @Override
                    public void onFailed(String msg) {

                        Toaster.showShortText(msg);
                        if (getView() != null) {
                            ((IRadioLiveView) getView()).getLiveBaseActivity().finish();
                        }
                    }
                });
            } else {
                handleRoomProfile(liveData.getRoomPProfile());
            }
        }
        requestRoomSettings();
    }

    /**
     * Fetches room settings, applies them when the settings block is present, and broadcasts the
     * radio announcement; errors are ignored.
     */
    public void requestRoomSettings() {
        RoomPSettingsRequest request = new RoomPSettingsRequest(getRoomId(), getSrc(), new ResponseCallback() {
            @Override
            public void onSuccess(BaseApiBean bean) {
                handleRoomSettings((RoomPSettings) bean);
            }

            public void handleRoomSettings(RoomPSettings bean) {
                if (bean != null && bean.getData() != null && bean.getData().getSettings() != null) {
                    applyRoomSettings(bean.getData());
                    if (bean.getData().getRadio_announcement() != null) {
                        NotifyDispatcher.dispatch(new AnnoucementEvent(bean.getData().getRadio_announcement()));
                    }

                }
            }

            @Override
            public void onError(int i, String s) {

            }
        });
        request.holdBy(this).headSafeRequest();
    }

    /**
     * Returns the star at the selected index, or null with no profile or stars or an index out of
     * range; for example 2 stars and index 2 or -1 give null.
     */
    public RoomProfile.DataEntity.StarsEntity getCurrentStar() {
        if (liveData.getProfile() == null
                || liveData.getProfile().getStars() == null
                || liveData.getProfile().getStars().size() <= liveData.getSelectedStarIndex()
                || liveData.getSelectedStarIndex() < 0) {
            return null;
        } else {
            return liveData.getProfile().getStars().get(liveData.getSelectedStarIndex());
        }
    }

    public String getCurrentStarId() {
        if (getCurrentStar() == null)
            return "";

        return getCurrentStar().getStarid();
    }

    /**
     * Clears room state so another room can be entered: unbinds IM, drops queued messages, swaps
     * in empty live data, re-registers subscribers and clears ids and history.
     */
    public void resetRoom() {
        unbindImService();
        pendingMessages.clear();
        liveData = new RadioLiveData();
        // Unregister then register puts every subscriber back in place with a fresh cache; the
        // handler is kept, so later codes go straight to it.
        getLifeHolder().unregisterAll();
        getLifeHolder().registerAll();
        intentRoomId = "";
        src = "";
        liveData.getHistoryHelper().getCache().clear();
        firstWarn = true;
    }

    /**
     * 显示直播间背景
     */
    public void showRoomBackground() {
        if (showBackground) {
            requestRoomProfile("live_room_bg2");
        } else {
            showBackground = true;
        }
    }

    /**
     * Fetches the full room profile and decides whether to show it here, redirect to the phone
     * live screen, or show an error dialog.
     */
    public void requestRoomProfile(String src) {
        // With no profile cached the request is marked as entering a new room.
        boolean isNewRoom = liveData == null || liveData.getProfile() == null;
        Intent intent = activity.getIntent();
        // A KEY_ONCE_SRC extra overrides the src argument and is removed, so only the next profile
        // or ext request uses it.
        if (intent.hasExtra("KEY_ONCE_SRC")) {
            src = activity.getIntent().getStringExtra("KEY_ONCE_SRC");
            activity.getIntent().removeExtra("KEY_ONCE_SRC");
        }
        RoomProfileFullRequest request;
        // Sends the request's own source plus the stored originSrc and src, so the server sees the
        // one-off source and the launch sources together.
        request = new RoomProfileFullRequest(getRoomId(), 0, src,
                PelroVelConfigs.enabled, isNewRoom
                , originSrc
                , this.src
        );
        request.holdBy(this).postHeadSafe(new RoomProfileFullRequest.ResponseCallback() {
            @Override
            public void onSuccess(RoomPProfile bean) {
                // The first profile response closes the loading dialog; later refreshes leave
                // dialogs alone.
                if (liveData.getProfile() == null) {
                    activity.closeDialog();
                }
                // The first radio profile waits for resource sync, like enterRoom; later profiles
                // skip the sync.
                if (getLiveData2().getProfile() == null && bean.getData().getRtype() == RADIO_RTYPE) {
                    BridgeManager.obtianBridger(CommonBridger.class).needBlockService(new CommonBridger.SyncResourceListener() {
                        @Override
                        public void onSuccess() {
                            handleRoomProfile(bean);
                        }

                        @Override
                        public void onFailed(String msg) {

                            Toaster.showShortText(msg);
                            if (getView() != null) {
                                ((IRadioLiveView) getView()).getLiveBaseActivity().finish();
                            }
                        }
                    });
                } else {

                    int bRadioRoom = RADIO_RTYPE;
                    // A profile that is neither radio nor master_push_mode 1 reopens as a phone
                    // live room with both source arguments set to originSrc, and this activity
                    // finishes.
                    if (bean.getData().getRtype() != bRadioRoom &&
                            bean.getData().getMaster_push_mode() != 1) {//非电台房间跳转到普通直播间
                        ActivityDispatcher.startPhoneLiveWithProfile((Context) activity, bean.getData().getRoomid(), bean, getOriginSrc(), getOriginSrc());
                        activity.finish();
                    } else {
                        handleRoomProfile(bean);
                    }
                }
            }

            @Override
            public void onCancel() {
                if (liveData.getProfile() == null) {
                    activity.closeDialog();
                }
                super.onCancel();
            }

            // Errors 20516, 20512, 20514 and 20702 show a confirm-only dialog that finishes the
            // activity and mark the view banned; with no profile yet the view is marked dead with
            // the same dialog; other cases fall to default handling.
            @Override
            public void onError(int errcode, String error) {
                if (liveData.getProfile() == null) {
                    activity.closeDialog();
                }
                if (getView() == null) {
                    super.onError(errcode, error);
                } else {
                    activity.closeDialog();
                    if (errcode == 20516) {
                        PelrovelAlertDialog dialog;
                        dialog = PelrovelAlertDialog.createWithConfirmOnly(activity,
                                error, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        ((IRadioLiveView) getView()).getLiveBaseActivity().finish();
                                    }
                                });
                        dialog.setCancelable(false);
                        dialog.setCanceledOnTouchOutside(false);
                        activity.showDialog(dialog);
                        ((IRadioLiveView) getView()).onBan();
                    } else if (errcode == 20512 || errcode == 20514 || errcode == 20702) {
                        PelrovelAlertDialog dialog;
                        dialog = PelrovelAlertDialog.createWithConfirmOnly(activity,
                                error, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        ((IRadioLiveView) getView()).getLiveBaseActivity().finish();
                                    }
                                });
                        dialog.setCancelable(false);
                        dialog.setCanceledOnTouchOutside(false);
                        activity.showDialog(dialog);
                        ((IRadioLiveView) getView()).onBan();
                    } else if (getLiveData2().getProfile() == null) {
                        ((IRadioLiveView) getView()).onDeath();
                        PelrovelAlertDialog dialog;
                        dialog = PelrovelAlertDialog.createWithConfirmOnly(activity,
                                error, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        ((IRadioLiveView) getView()).getLiveBaseActivity().finish();
                                    }
                                });
                        dialog.setCancelable(false);
                        dialog.setCanceledOnTouchOutside(false);
                        activity.showDialog(dialog);
                    } else {
                        super.onError(errcode, error);
                    }
                }
            }
        });
    }

    /**
     * Validates a profile before storing it: missing data shows a dialog that finishes the
     * activity; otherwise the room id, definition flag and update time are set, then
     * applyRoomProfile runs.
     */
    private void handleRoomProfile(final RoomPProfile bean) {
        if (bean == null || bean.getData() == null) {
            PelrovelAlertDialog dialog;
            dialog = PelrovelAlertDialog.createWithConfirmOnly(activity,
                    "获取房间信息异常", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            ((IRadioLiveView) getView()).getLiveBaseActivity().finish();
                        }
                    });
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            activity.showDialog(dialog);
            ((IRadioLiveView) getView()).onBan();
            return;
        }
        if (!TextUtils.isEmpty(bean.getData().getRoomid())) {
            intentRoomId = bean.getData().getRoomid();
        }
        if (IndexConfigs.getInstance().getDataEntity().getDefinition() != null) {
            IndexConfigs.getInstance().getDataEntity().getDefinition().setDefinition_enable((bean.getData().getDefinition_enable()));
        }
        // The last update time is now minus timesec seconds; for example now 10,000,000 ms and
        // timesec 2,000 gives 8,000,000 ms.
        GlobalData.getInstance().setLastUpdateTime(
                System.currentTimeMillis() - bean.getTimesec() * 1000L);
        applyRoomProfile(bean);
    }

    /**
     * Fetches link data and applies it on success; this request uses tailSafeRequest and is not
     * held by the presenter.
     */
    public void requestRoomLink() {
        RoomProfileLinkRequest request;
        request = new RoomProfileLinkRequest(getRoomId(), new ResponseCallback() {
            @Override
            public void onSuccess(BaseApiBean bean) {
                handleRoomLink((RoomProfileLink) bean);
            }

            public void handleRoomLink(RoomProfileLink bean) {
                super.onSuccess(bean);
                if (bean == null || bean.getData() == null) {
                    return;
                }
                applyRoomLink(bean.getData(), bean.getTimesec());
            }

            @Override
            public void onError(int i, String s) {
                super.onError(i, s);
            }
        });
        request.tailSafeRequest();
    }

    /**
     * Stores link data unless the cached link_v is higher; equal versions are accepted, so cached
     * 5 keeps a 5 and drops a 4, then MSG_LINK is posted.
     */
    private void applyRoomLink(RoomProfileLink.DataEntity data, long timesec) {
        if (liveData == null) {
            return;
        }
        // 过期消息
        if (liveData.getProfileLink() != null
                && liveData.getProfileLink().getLink_v() > data.getLink_v()) {
            return;
        }
        liveData.setLinkTimesec(timesec);
        liveData.setProfileLink(data);
        sendHandlerMessage(MSG_LINK);
    }

    /**
     * Fetches profile options into the cache and the view's live data; isShow true also opens the
     * option panel for the current room.
     */
    public void requestProfileOptions(final boolean isShow) {
        ProfileOptionsRequest request;
        request = new ProfileOptionsRequest(getRoomId(),
                getSrc(), new ResponseCallback() {
            @Override
            public void onSuccess(BaseApiBean bean) {
                handleProfileOptions((ProfileOptionsEntity) bean);
            }

            public void handleProfileOptions(ProfileOptionsEntity bean) {
                super.onSuccess(bean);
                if (bean == null || bean.getData() == null
                        || TextUtils.isEmpty(getRoomId())) {
                    return;
                }
                liveData.setProfileOptions(bean.getData());
                if (isShow) {
                    ((IRadioLiveView) getView()).showProfileOption(bean.getData(), getRoomId());
                }
                if (getView() != null
                        && ((IRadioLiveView) getView()).getLiveData() != null) {
                    ((IRadioLiveView) getView()).getLiveData().setSettingOptions(bean.getData());
                }
            }

            @Override
            public void onError(int i, String s) {
                super.onError(i, s);
            }
        });
        request.holdBy(this).headSafeRequest();
    }

    /**
     * Same request as requestRoomSettings but without broadcasting the announcement; used for
     * version pushes and missing cached settings.
     */
    public void refreshRoomSettings() {
        RoomPSettingsRequest request;
        request = new RoomPSettingsRequest(getRoomId(), getSrc(), new ResponseCallback() {
            @Override
            public void onSuccess(BaseApiBean bean) {
                handleRoomSettings((RoomPSettings) bean);
            }

            public void handleRoomSettings(RoomPSettings bean) {
                if (bean != null && bean.getData() != null && bean.getData().getSettings() != null) {
                    applyRoomSettings(bean.getData());
                }
            }

            @Override
            public void onError(int i, String s) {

            }
        });
        request.holdBy(this).headSafeRequest();
    }


    /**
     * The selected star viewing their own room sees the cached announcement with true passed;
     * other users get it fetched from the server.
     */
    public void showRadioAnnouncement(String openUrl) {
        if (getView() == null || ((IRadioLiveView) getView()).getLiveData() == null || ((IRadioLiveView) getView()).getLiveData().getSelectedStar() == null) {
            return;
        }
        String selectedStarID = ((IRadioLiveView) getView()).getLiveData().getSelectedStar().getStarid();
        String userId = SimpleUser.getUserId();
        if (((IRadioLiveView) getView()).getLiveData().getSelectedStar().getStarid().equals(SimpleUser.getUserId())) {
            if (liveData != null && liveData.getSettingsData() != null && liveData.getSettingsData().getRadio_announcement() != null) {
                ((IRadioLiveView) getView()).showAnnouncement(liveData.getSettingsData().getRadio_announcement(), true);
            }
        } else {
            requestAudioAnnouncement(false, "m49999");
        }
    }

    /**
     * With needRefresh true the response is discarded; otherwise a non-empty text is shown with
     * false, under the cached announcement's title, and only when that cached announcement exists.
     */
    public void requestAudioAnnouncement(final boolean needRefresh, final String actionId) {
        GetAudioAnnouncementRequest request;
        request = new GetAudioAnnouncementRequest(getRoomId(), actionId, new ResponseCallback() {
            @Override
            public void onSuccess(BaseApiBean bean) {
                handleAudioAnnouncement((AudioAnnouncementEntity) bean);
            }

            public void handleAudioAnnouncement(AudioAnnouncementEntity bean) {
                super.onSuccess(bean);
                if (!needRefresh) {
                    if (getView() != null) {
                        if (bean != null && liveData != null && liveData.getSettingsData() != null && liveData.getSettingsData().getRadio_announcement() != null) {
                            if (bean.getData() != null && !TextUtils.isEmpty(bean.getData().getText())) {
                                RoomSettings.DataEntity.RadioAnnouncement radioAnnouncement = new RoomSettings.DataEntity.RadioAnnouncement(bean.getData().getText(), "", "", liveData.getSettingsData().getRadio_announcement().getTitle());
                                ((IRadioLiveView) getView()).showAnnouncement(radioAnnouncement, false);
                            }
                        }
                    }
                }
            }

            @Override
            public void onError(int i, String s) {
                super.onError(i, s);
            }
        });
        request.holdBy(this).headSafeRequest();
    }

    /**
     * Stores settings, copies the user's fortune, rich level and charm into SimpleUser and saves
     * them, registers this room's labels, then posts MSG_SETTINGS; data.getSettings() must be
     * non-null.
     */
    private void applyRoomSettings(RoomSettings.DataEntity data) {
        liveData.setSettingsData(data);
        liveData.setApplyShowActions(data.getApply_show_actions());
        if (liveData.getSettingsData().getSettings().getUser() != null) {
            SimpleUser.setFortune2(liveData.getSettingsData().getSettings().getUser().getFortune());
            SimpleUser.setSFortune(liveData.getSettingsData().getSettings().getUser().getRichLevel());
            SimpleUser.setCharm2(liveData.getSettingsData().getSettings().getUser().getCharm());
            SimpleUser.saveUserInfo();
        }

        LabelsDataManager.getInstance().setLabels(getRoomId(), data.getSettings().getLabels());
        sendHandlerMessage(MSG_SETTINGS);
    }

    /**
     * Always silent, so list reloads from pushes and purchases do not show progress.
     */
    public void reloadProductLists() {
        onRefreshData(true);
    }

    /**
     * Caches the product list, prefetches media for visible, hidden and private products, then
     * posts MSG_PRODUCTS.
     */
    private void applyProductList(ProductListItem data) {
        liveData.setProductList(data);
        if (data.getProducts() != null) {
            for (ProductListItem.ProductItem item : data.getProducts()) {
                preloadProductResources(item);
            }
        }
        if (data.getHidden_products() != null) {
            for (ProductListItem.ProductItem item : data.getHidden_products()) {
                preloadProductResources(item);
            }
        }
        if (data.getPrivate_products() != null) {
            for (ProductListItem.ProductItem item : data.getPrivate_products()) {
                preloadProductResources(item);
            }
        }
        sendHandlerMessage(MSG_PRODUCTS);
    }

    /**
     * Fetches the profile extension, honouring the one-off KEY_ONCE_SRC like requestRoomProfile;
     * on success it sends MSG_EXT straight to the handler, so the handler must exist by then.
     */
    private void requestRoomExt() {
        String src = getSrc();
        Intent intent = activity.getIntent();
        if (intent.hasExtra("KEY_ONCE_SRC")) {
            src = activity.getIntent().getStringExtra("KEY_ONCE_SRC");
            activity.getIntent().removeExtra("KEY_ONCE_SRC");
        }
        RoomProfileExtRequest request;
        request = new RoomProfileExtRequest(getRoomId(), src);
        request.holdBy(this).postTailSafe(new ResponseCallback() {
            @Override
            public void onSuccess(BaseApiBean bean) {
                handleRoomExt((RoomProfileExt) bean);
            }

            public void handleRoomExt(RoomProfileExt bean) {
                super.onSuccess(bean);
                if (bean == null || bean.getData() == null) {
                    return;
                }
                liveData.setProfileExt(bean.getData());
                handler.sendEmptyMessage(MSG_EXT);
            }
        });
    }


    /**
     * Prefetches the product image and card image and caches each video variant checked against
     * its MD5; empty URLs are skipped.
     */
    private void preloadProductResources(ProductListItem.ProductItem origin) {
        if (!TextUtils.isEmpty(origin.getImage())) {
            CacheImageHelper.preFetchImage2(Uri.parse(origin
                    .getImage()));
        }
        if (!TextUtils.isEmpty(origin.getCardImage())) {
            CacheImageHelper.preFetchImage2(Uri.parse(origin
                    .getCardImage()));
        }
        if (!TextUtils.isEmpty(origin.getVideoUrl())) {
            new VideoResourceLoader().cacheVideoWithMd5(origin.getVideoUrl(), origin.getVideoMd5());
        }
        if (origin.getVideoUrlDown() != null && !TextUtils.isEmpty(origin.getVideoUrlDown().getLink())) {
            new VideoResourceLoader().cacheVideoWithMd5(origin.getVideoUrlDown().getLink(), origin.getVideoUrlDown().getMd5());
        }
        if (origin.getVideoUrlUp() != null && !TextUtils.isEmpty(origin.getVideoUrlUp().getLink())) {
            new VideoResourceLoader().cacheVideoWithMd5(origin.getVideoUrlUp().getLink(), origin.getVideoUrlUp().getMd5());
        }
    }

    /**
     * Notifies the server that the IM connection is up; success and errors are both ignored.
     */
    public void requestImConnected() {
        new ImConnectedRequest(getRoomId(), new ResponseCallback<BaseApiBean>() {
            @Override
            public void onSuccess(BaseApiBean bean) {
                super.onSuccess(bean);
            }

            @Override
            public void onError(int i, String s) {
            }
        }).holdBy(RadioLivePresenter.this).headSafeRequest();
    }

    /**
     * Asks for fresh IM server addresses and rebinds only when they belong to the current room and
     * a profile is cached.
     */
    public void requestImAddrs() {
        RoomIMAddrsRequest request;
        request = new RoomIMAddrsRequest(getRoomId());
        request.holdBy(this).post(new ResponseCallback() {
            @Override
            public void onSuccess(BaseApiBean bean) {
                handleImAddrs((RoomIMAddrsEntity) bean);
            }

            public void handleImAddrs(RoomIMAddrsEntity bean) {
                super.onSuccess(bean);
                if (TextUtils.isEmpty(getRoomId())
                        || bean == null || bean.getData() == null
                        || !getRoomId().equals(bean.getData().getIm_groupid())
                        || getLiveData2() == null
                        || getLiveData2().getProfile() == null) {
                    return;
                }
                getLiveData2().setImEnabled(true);
                String host = bean.getData().getIm_serveraddr();
                int port = bean.getData().getIm_serverport();
                List<RoomProfile.DataEntity.ImbackupsEntity> backup = getLiveData2().getProfile().getImbackups();
                // A rebind needs a non-empty host and at least one backup from the profile;
                // otherwise the current binding stays.
                if (!TextUtils.isEmpty(host)
                        && backup != null
                        && backup.size() > 0) {
                    unbindImService();
                    if (getView() != null) {
                        ((IRadioLiveView) getView()).showOnlineCount(4);
                    }
                    bindImService(host, port, backup);
                }
            }
        });
    }

    /**
     * Joins the current star's fan community and then opens gotoUrl; nothing is opened on failure.
     */
    public void joinFansCommunity(final String gotoUrl) {
        new JoinFansCommunityRequest(getCurrentStarId(), getRoomId()).holdBy(activity).postHeadSafe(new ResponseCallback<BaseApiBean>() {
            @Override
            public void onSuccess(BaseApiBean bean) {
                super.onSuccess(bean);
                gotoUrl(gotoUrl);
            }
        });
    }


    /**
     * Follows the current star; on success marks the first star in the profile followed,
     * broadcasts the change, then opens gotoUrl, joining the fan community first unless justFollow
     * is set.
     */
    public void followStar(final String gotoUrl, final boolean justFollow) {
        new UserRelationFollowRequest(getCurrentStarId(), "src_tougao_follow_star", "",
                getRoomProfile() != null ? getRoomProfile().getMaster_push_mode() : 0)
                .holdBy(activity).postHeadSafe(new ResponseCallback<BaseApiBean>() {
            @Override
            public void onSuccess(BaseApiBean bean) {
                super.onSuccess(bean);
                //刷新FollowState
                getLiveData2().getProfile().getStars().get(0).setFollowed(true);
                NotifyDispatcher.dispatch(new FollowChangedEvent(getCurrentStarId(), true));

                if (!justFollow) {
                    joinFansCommunity(gotoUrl);
                } else {
                    gotoUrl(gotoUrl);
                }
            }
        });
    }

    /**
     * Empty targets are ignored.
     */
    private void gotoUrl(String gotoUrl) {
        if (!TextUtils.isEmpty(gotoUrl)) {
            GotoHelper.gotoPage(gotoUrl, activity);
        }
    }

    /**
     * Guests are sent to login; others create a fan circle, toast any server message and save the
     * returned qid into the cached user config.
     */
    private void createFansCircle() {
        if (SimpleUser.isGuest()) {
            NotifyDispatcher.dispatch(new NeedLoginEvent(""));
        } else {
            new UserProfileCreateQziRequest(getRoomId()).holdBy(this).postHeadSafe(new ResponseCallback() {
                @Override
                public void onSuccess(BaseApiBean bean) {
                    handleFansGroup((CreateFansGroupEntity) bean);
                }

                public void handleFansGroup(CreateFansGroupEntity bean) {
                    super.onSuccess(bean);
                    if (!TextUtils.isEmpty(bean.getEm())) {
                        Toaster.showShortText(bean.getEm());
                    }
                    ConfigUserIndex.DataEntity userData = UserConfigs.getInstance().getDataEntity();
                    if (userData != null && bean != null && bean.getData() != null) {
                        userData.setQid(bean.getData().getQid());
                        UserConfigs.getInstance().setDataEntity(userData);
                    }
                }
            });
        }
    }

    /**
     * Guests are sent to login; others request a fan group for the current star and room, toasting
     * any server message.
     */
    private void createFansGroup() {
        if (SimpleUser.isGuest()) {
            NotifyDispatcher.dispatch(new NeedLoginEvent(""));
        } else {
            new GroupCreateRequest(getCurrentStarId(), getRoomId(), new ResponseCallback<BaseApiBean>() {
                @Override
                public void onSuccess(BaseApiBean bean) {
                    super.onSuccess(bean);
                    if (!TextUtils.isEmpty(bean.getEm())) {
                        Toaster.showNormalTip2(bean.getEm());
                    }
                }

            }).holdBy(null).headSafeRequest();
        }
    }

    /**
     * Starts a purchase for the tapped product; needs a product, a current star and a profile.
     */
    public void buyProduct(QuickProductView view) {
        if (view.getProductItem() == null || getCurrentStar() == null || liveData.getProfile() == null) {
            return;
        }

        // Limited-stock items carry end_time in seconds; "1000" becomes 1,000,000 ms, and an
        // unparsable value stays -1 so the expiry check is skipped.
        if (view.getProductItem().getStock() > 0 && !TextUtils.isEmpty(view.getProductItem().getEndTime())) {
            long endTime = -1;
            try {
                endTime = Long.parseLong(view.getProductItem().getEndTime()) * 1000;
            } catch (Exception e) {

            }
            if (endTime != -1 && System.currentTimeMillis() > endTime) {
                Toaster.showShortResId(R.string.hani_inventory_has_expired);
                // An expired item toasts and broadcasts a list update so the stale entry gets
                // reloaded.
                NotifyDispatcher.dispatch(new UpdateProductListsEvent());
                return;
            }
        }

        // Items with an action open that page with the star id and the view's hashCode; others
        // broadcast a buy event with the same hashCode, its on-screen position and the item.
        if (!TextUtils.isEmpty(view.getProductItem().getAction())) {
            GotoHelper.gotoPageWithExtra(view.getProductItem().getAction(), activity,
                    GotoHelper.toJson2(new BuyProductLocalArgs(getCurrentStarId(), view.hashCode())));
        } else {
            NotifyDispatcher.dispatch(new BuyProductItemEntity(true, getCurrentStarId(), view.hashCode(),
                    view.getProductImageLocationOnScreen(), view.getProductItem()));
        }
    }

    private void postKickStop() {
        NotifyDispatcher.dispatch(new KickStopConnectEvent());
    }

    private void postKickConnect() {
        NotifyDispatcher.dispatch(new KickConnectPeopleEvent());
    }

    private void handleAdNotify(RoomSetEntity body) {
        if (getView() != null && body != null && body.getBody() != null) {
            ((IRadioLiveView) getView()).showRoomSet(body);
        }
    }

    private void handleAdReset() {
        if (getView() != null) {
            ((IRadioLiveView) getView()).showStartCountdown();
        }
    }

    /**
     * is_show_notice equal to 1 shows the bottom area; any other value hides it.
     */
    private void handleStreamUrl(RoomSetEntity body) {
        if (body != null && body.getBody() != null) {
            if (getView() != null) {
                ((IRadioLiveView) getView()).setBottomVisible(body.getBody().getIs_show_notice() == 1);
            }
        }
    }

    /**
     * Needs a loaded profile; the panel opens after options are fetched.
     */
    public void openSettingPanel() {
        if (getLiveData2().getProfile() == null) {
            return;
        }

        requestProfileOptions(true);
    }

    /**
     * 进入直播间的时候不显示系统消息
     */
    public void suppressFirstNotice() {
        hasShownEnterMessage = true;
    }

    public void allowFirstNotice() {
        hasShownEnterMessage = false;
    }

    /**
     * Lookups for the gift manager callback, answered from the cached product list.
     */
    @Override
    public ProductListItem.ProductItem getProductItem(String productId) {
        return liveData.getProductItem(productId);
    }

    @Override
    public ProductListItem.ProductItem getProductItem(String productId, int position) {
        return liveData.getProductItem(productId, position);
    }

    public void startHandler() {
        initMessageHandler();
    }

    /**
     * Creates the handler through the life holder and replays queued messages in order; without a
     * profile nothing happens and messages stay queued. Each call replaces the handler.
     */
    protected void initMessageHandler() {

        if (liveData.getProfile() == null) {
            return;
        }

        handler = getLifeHolder().holdHandler(new PresenterHandler());
        for (int i = 0, len = pendingMessages.size(); i < len; i++) {
            handler.sendMessage(pendingMessages.get(i));
        }
        pendingMessages.clear();
    }

    /**
     * MSG_INIT goes to the front of the queue: with SETTINGS and PRODUCTS queued, it becomes INIT,
     * SETTINGS, PRODUCTS, so room setup runs before the updates.
     */
    public void sendHandlerMessage(int what) {
        if (handler != null) {
            handler.sendMessage(Message.obtain(handler, what));
        } else {
            if (what == MSG_INIT) {
                pendingMessages.add(0, Message.obtain(handler, what));
            } else {
                pendingMessages.add(Message.obtain(handler, what));
            }
        }
    }

    /**
     * Opens the share dialog only when profile and settings exist and the profile's
     * audio_sharefeed_layer is non-zero.
     */
    public void shareFeed() {
        if (getLiveData2().getProfile() == null || getLiveData2().getSettingsData() == null || getLiveData2().getSettingsData().getSettings() == null || getLiveData2().getProfile().getAudio_sharefeed_layer() == 0) {
            return;
        }
        showViewMessage(getRoomId(), getLiveData2().getSettingsData().getSettings().getShare_url());
    }

    /**
     * Runs on MSG_INIT to start the room: binds IM, applies the device level, auto-selects a sole
     * star, updates the view and loads settings, products and the extension.
     */
    protected void onRoomReady() {
        if (getLiveData2().getProfile() == null) {
            return;
        }
        connectIm();
        int deviceLevel = getLiveData2().getProfile().getDevice_level();
        // Only positive levels are applied, so zero or negative keeps the current performance
        // level.
        if (deviceLevel > 0) {
            LivePerformanceLevel.setLevel(deviceLevel);
        }
        if (getLiveData2().getProfile().getStars() != null && getLiveData2().getProfile().getStars().size() == 1) {
            getLiveData2().setSelectedStar(0);
        }
        if (getView() != null) {
            ((IRadioLiveView) getView()).onRoomProfileLoaded();
        }
        if (getView() != null && isRadioRoom()) {
            ((IRadioLiveView) getView()).onLiveEnd();
        }
        if (getView() != null) {
            if (isRadioRoom()) {
                ((IRadioLiveView) getView()).clearState();
            } else {
                ((IRadioLiveView) getView()).hideEndShow();
            }

        }
        String sid = PelrovelChainManger.getInstance().getTraceId("live-android.client.joinphoneroom");
        if (!TextUtils.isEmpty(sid)) {
            PelrovelChainManger.getInstance().endStep("client.molivelocal.phoneinfo", sid);
            PelrovelChainManger.getInstance().finishTrace("live-android.client.joinphoneroom");
        }
        // Cached settings and products from the intent are applied straight away; missing ones are
        // fetched.
        if (liveData.getSettingsData() == null) {
            refreshRoomSettings();
        } else {
            applyRoomSettings(liveData.getSettingsData());
        }
        if (liveData.getProductList() == null) {
            reloadProductLists();
        } else {
            applyProductList(liveData.getProductList());
        }
        requestRoomExt();
    }

    /**
     * Shown only when the live config enables end shows, for a non-radio room with a view:
     * non-zero master_live shows the end show, zero shows a prompt.
     */
    private void refreshEndState() {
        if (!LiveConfig.get("live").isEnableEndShow()) {
            return;
        }

        if (liveData.getProfile() == null || isRadioRoom() || getView() == null) {
            return;
        }
        if (liveData.getProfile().getMaster_live() != 0) {
            ((IRadioLiveView) getView()).showEndShow();
        } else {
            ((IRadioLiveView) getView()).showPrompt(getRoomId());
        }
    }

    /**
     * Runs on each MSG_REFRESH_ROOM: hides loading, tips a sole star, tracks the room in
     * StopHolder and brings link data up to date.
     */
    protected void onRoomResumed() {
        if (getLiveData2().getProfile() == null || getView() == null) {
            return;
        }
        ((IRadioLiveView) getView()).hideLoading();
        CharmUpdate chUpdate = getLiveData2().getProfile().getCharmupdate();
        if (getLiveData2().getProfile().getStars().size() == 1) {
            ((IRadioLiveView) getView()).showTip(getCurrentStarId());
        }

        // 停止推流
        if (getLiveData2().getProfile().getMaster_live() == 1
                || getLiveData2().getProfile().getMaster_live() == 2) {
            StopHolder.getInstance().removeStopId(liveData.getProfile().getRoomid());
        } else {
            StopHolder.getInstance().addStopId(liveData.getProfile().getRoomid());
        }

        //从缓存拉取
        if (liveData.getProfileLink() == null) {
            requestRoomLink();
        } else if (liveData.getProfileLink() != null) {
            // A profile link_v newer than the cached link refetches; otherwise the cached link is
            // applied again, reposting MSG_LINK.
            if (liveData.getProfile().getLink_v() > liveData.getProfileLink().getLink_v()) {
                requestRoomLink();
            } else {
                applyRoomLink(liveData.getProfileLink(), liveData.getLinkTimesec());
            }
        }
    }

    /**
     * Sets the thumbs count on the first star whose id matches; empty ids and unknown stars change
     * nothing.
     */
    public void updateStarThumbs(String targetId, long thumbs) {
        if (TextUtils.isEmpty(targetId)) {
            return;
        }
        if (liveData.getProfile() != null && liveData.getProfile().getStars() != null) {
            int size = liveData.getProfile().getStars().size();
            for (int i = 0; i < size; i++) {
                if (liveData.getProfile().getStars().get(i).getStarid().equals(targetId)) {
                    liveData.getProfile().getStars().get(i).setThumbs(thumbs);
                    break;
                }
            }
        }
    }

    /**
     * Reports leaving the room with the given push mode and the profile's master_push_mode, or 0
     * without a profile; the reply is not handled.
     */
    public void exitRoom(String id, int push_mode) {
        RoomPExitRoomRequest request;
        request = new RoomPExitRoomRequest(id, push_mode, getLiveData2().getProfile() != null ? getLiveData2().getProfile().getMaster_push_mode() : 0,
                "live_normal_screen", getSrc());
        request.post(null);
    }

    /**
     * Passes the profile's master_live as the push mode when leaving.
     */
    public void sendMasterLiveState() {
        if (liveData != null && liveData.getProfile() != null) {
            exitRoom(getRoomId(), liveData.getProfile().getMaster_live());
        }
    }

    /**
     * Logged-in non-guest users announce the share with a text message formatted with their
     * nickname.
     */
    public void shareRoom(ShareType type) {
        RoomProfile.DataEntity data = getLiveData2().getProfile();
        if (data == null || getView() == null) {
            return;
        }
        if (SimpleUser.isLogin() && !SimpleUser.isGuest()) {
            String label;
            label = String.format(PelrovelKit.getStringById(R.string.hani_phone_live_share), SimpleUser.getNickName());
            sendShareMessage(data, label);
        }
    }

    /**
     * Builds a text message with the user's cached fortune, charm and the room's medals, marks it
     * as system type 1 and dispatches it.
     */
    private void sendShareMessage(RoomProfile.DataEntity data, String message) {
        IMRoomMessage body = MessageHelper.createTextMessage(message,
                SimpleUser.getFortune2(), SimpleUser.getSFortune(), SimpleUser.getCharm2(), "",
                LabelsDataManager.getInstance().getMedals(data.getRoomid()));
        body.setSysMsgType(1);
        MessageHelper.dispatchMessage(body);
    }

    public void showViewMessage(String roomId, String shareUrl) {
        if (getView() != null) {
            ((IRadioLiveView) getView()).showShareDialog(roomId, shareUrl);
        }
    }

    @Override
    public LifeHolder getLifeHolder() {
        return lifeHolder;
    }

    public void notifyViewUpdated() {
        if (getView() != null) {
            ((IRadioLiveView) getView()).refreshState();
        }
    }

    /**
     * Returns the cached settings block or null, so subscribers can bail out before settings are
     * loaded.
     */
    private RoomSettings.DataEntity.SettingsEntity getRoomSettings() {
        if (liveData == null || liveData.getSettingsData() == null
                || liveData.getSettingsData().getSettings() == null) {
            return null;
        }

        return liveData.getSettingsData().getSettings();
    }

    private RoomProfile.DataEntity getRoomProfile() {

        if (liveData == null || liveData.getProfile() == null) {
            return null;
        }

        return liveData.getProfile();
    }

    /**
     * Binds IM to the profile's server address, port and backups; needs both a profile and a view.
     */
    public void connectIm() {
        if (getLiveData2().getProfile() == null || getView() == null) {
            return;
        }
        getLiveData2().setImEnabled(true);
        bindImService(getLiveData2().getProfile().getIm_serveraddr(), getLiveData2().getProfile().getIm_serverport(), getLiveData2().getProfile().getImbackups());
    }

    /**
     * Holds bindService's result so unbindImService only unbinds a connection that was actually
     * bound.
     */
    private boolean imBound;
    private ServiceConnection imConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            imBinder = (PbRoomSessionService.IMJBinder) service;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

            imBinder = null;
        }
    };

    /**
     * 绑定IM连接
     */
    private void bindImService(String host, int port, List<RoomProfile.DataEntity.ImbackupsEntity> imbackups) {
        AuthConfigs.setEnabled(getLiveData2().getProfile().getIm_encrypt() == 3);
        Intent intent = new Intent(((IRadioLiveView) getView()).getLiveBaseActivity(), PbRoomSessionService.class);
        Bundle args = new Bundle();
        args.putString("KEY_IM_ROOM_ROOM_ID", getLiveData2().getProfile().getRoomid());
        args.putString("KEY_IM_ROOM_SERVER_ADDR", host);
        args.putInt("KEY_IM_ROOM_SERVER_PORT", port);
        args.putBoolean("KEY_IM_LOG", getLiveData2().getProfile().getLog_im_upload_enable() == 1);
        BackupIms backupIms = new BackupIms();
        if (imbackups != null) {
            backupIms.loadFromImbackups(imbackups);
        }
        args.putParcelable("KEY_IM_ROOM_IM_BACKUPS", backupIms);
        intent.putExtras(args);
        imBound = ((IRadioLiveView) getView()).getLiveBaseActivity().bindService(intent, imConnection, Context.BIND_AUTO_CREATE);
        NewPbLogHelper.getInstance().start(getLiveData2().getProfile().getRoomid());
    }

    /**
     * Unbinds and stops IM logging only when bound; the flag is cleared so repeated calls do
     * nothing.
     */
    public void unbindImService() {
        if (imBound) {
            ((IRadioLiveView) getView()).getLiveBaseActivity().unbindService(imConnection);
            NewPbLogHelper.getInstance().stop();
            imBound = false;
        }
    }

    /**
     * True only when a profile exists and its update_from_im_server flag is 1; then version pushes
     * refetch profile and products only when forced.
     */
    private boolean isUpdateFromIm() {
        RoomProfile.DataEntity data = getRoomProfile();
        if (data != null) {
            return liveData.getProfile().getUpdate_from_im_server() == 1;
        }
        return false;
    }

    public int getDelivery() {
        return delivery;
    }

    /**
     * Routes message codes to view updates on the handler's thread; every message is dropped while
     * stopped is 1 or no view is attached.
     */
    private class PresenterHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            if (stopped == 1) {
                return;
            }
            IRadioLiveView view = (IRadioLiveView) getView();
            if (view == null) {
                return;
            }
            switch (msg.what) {
                case MSG_REFRESH_ROOM:
                    //刷新直播间
                    onRoomResumed();
                    break;
                case MSG_PRODUCTS:
                    if (liveData.getProductList() != null) {
                        view.showProductList(liveData.getProductList());
                        String productId = liveData.getProductList().getDefault_product();
                        view.showProductItem(liveData.getProductItem(productId));
                    }
                    break;
                case MSG_SETTINGS:
                    if (liveData.getSettingsData() != null) {
                        PelroVelConfigs.setTertiaryMode(liveData.getSettingsData().getLog_client_upload());
                        StatManager.getManager().setType(liveData.getSettingsData().getLog_local_line_count());
                        view.showSettings(liveData.getSettingsData().getSettings());
                    }
                    break;
                case MSG_LINK:
                    // Link and extension codes are dropped when their data is missing, so the view
                    // is not told about absent data.
                    if (liveData == null || liveData.getProfileLink() == null) {
                        return;
                    } else {
                        if (getView() != null) {
                            view.showAudioMute();
                        }
                    }
                    break;
                case MSG_EXT:
                    if (liveData.getProfileExt() == null) {
                        return;
                    } else {
                        view.hideAudioMute();
                    }
                    break;
                // Room setup runs first, then the end-show state is refreshed from the new
                // profile.
                case MSG_INIT:
                    onRoomReady();
                    refreshEndState();
                    break;
                case MSG_MASTER_CHANGED:
                    refreshEndState();
                    if (liveData.getProductList() != null) {
                        view.showProductList(liveData.getProductList());
                        String productId = liveData.getProductList().getDefault_product();
                        view.showProductItem(liveData.getProductItem(productId));
                    }
                    break;
                default:
                    break;
            }
        }
    }


}
