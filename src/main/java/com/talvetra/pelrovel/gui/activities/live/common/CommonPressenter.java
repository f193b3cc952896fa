/*
 * Drives the common overlays of a live room. It listens for server-pushed room messages and local
 * UI events, and turns each one into a call on the attached ICommonView, such as showing or hiding
 * activity banners, prize wheels, package icons, user cards, web dialogs and companion views.
 * Every handler reads room state through the ILiveActivity given to the constructor, and several
 * act only when the event's room id matches the profile's room id. attachView registers the
 * subscriber fields and detachView unregisters the same set. One handler also sends a request that
 * switches the room's link mode and, on success, posts follow-up events.
 */
package com.talvetra.pelrovel.gui.activities.live.common;

import android.app.Activity;
import android.text.TextUtils;

import com.talvetra.pelrovel.account.SimpleUser;
import com.talvetra.pelrovel.api.ResponseCallback;
import com.talvetra.pelrovel.api.beans.BaseApiBean;
import com.talvetra.pelrovel.api.beans.ProductListItem;
import com.talvetra.pelrovel.api.beans.RoomProfile;
import com.talvetra.pelrovel.api.beans.RoomProfileExt;
import com.talvetra.pelrovel.bridge.BridgeManager;
import com.talvetra.pelrovel.bridge.MkDialogAnnounceBridger;
import com.talvetra.pelrovel.bridge.MkDialogBridger;
import com.talvetra.pelrovel.config.LiveConfig;
import com.talvetra.pelrovel.config.PelroVelConfigs;
import com.talvetra.pelrovel.connect.manager.anchor.AnchorModeManagerEvents;
import com.talvetra.pelrovel.foundation.PelrovelLog.PelrovelLog;
import com.talvetra.pelrovel.foundation.dev.IMMsgTestHelper;
import com.talvetra.pelrovel.foundation.eventcenter.event.BtnTipsEvent;
import com.talvetra.pelrovel.foundation.eventcenter.event.HongbaoEvent;
import com.talvetra.pelrovel.foundation.eventcenter.event.LinkMakeFriendEvent;
import com.talvetra.pelrovel.foundation.eventcenter.event.LiveEventGotoEvent;
import com.talvetra.pelrovel.foundation.eventcenter.event.OnConnectMenuClickEvent;
import com.talvetra.pelrovel.foundation.eventcenter.event.RankListPopEvent;
import com.talvetra.pelrovel.foundation.eventcenter.event.ShowSpeakEvent;
import com.talvetra.pelrovel.foundation.eventcenter.event.ShowUserCardEvent;
import com.talvetra.pelrovel.foundation.eventcenter.event.StartPublishEvent;
import com.talvetra.pelrovel.foundation.eventcenter.eventdispatcher.NotifyDispatcher;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbAccompanyIng;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbAccompanyNotice;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbAccompanyRemark;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbAccompanyShowGame;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbActivity;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbContentAwareTip;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbCrowdfunding;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbFanGroupGift;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbFansGroupTip;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbGoto;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbPkActivity;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbPrizeWheel;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbRankMedal;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbRoomBottomActivity;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbRoomPackage;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbShowToast;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbSysBiliBili;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbWarningWindow;
import com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber.HongbaoUiSubscriber;
import com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber.LinkMakeFriendModelSubscriber;
import com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber.LiveEventGotoSubscriber;
import com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber.PbIMSubscriber;
import com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber.ShowSpeakSubscriber;
import com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber.ShowUserCardSubscriber;
import com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber.StartPublishSubscriber;
import com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber.UnitSubscriber;
import com.talvetra.pelrovel.foundation.innergoto.LiveEventGotoHelper;
import com.talvetra.pelrovel.foundation.innergoto.entity.LiveEventWebDialogEntity;
import com.talvetra.pelrovel.foundation.util.JsonUtil;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.foundation.util.Toaster;
import com.talvetra.pelrovel.gui.activities.live.SpeakManager;
import com.talvetra.pelrovel.gui.activities.live.base.ILiveActivity;
import com.talvetra.pelrovel.gui.activities.live.chat.ChatPopSystemMsgView;
import com.talvetra.pelrovel.gui.activities.live.game.setting.GameModelConfigRequest;
import com.talvetra.pelrovel.gui.activities.live.interfaces.IMsgData;
import com.talvetra.pelrovel.gui.activities.live.model.AccompanyIngModel;
import com.talvetra.pelrovel.gui.activities.live.model.AdvertiseModel;
import com.talvetra.pelrovel.gui.common.view.FansGiftStatusView;
import com.talvetra.pelrovel.gui.common.view.dialog.UserCardDialog;
import com.talvetra.pelrovel.impb.bean.DownProtos;
import com.talvetra.pelrovel.mvp.MvpBasePresenter;
import com.talvetra.pelrovel.preference.PrivatePreference;
import com.talvetra.pelrovel.sdk.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonPressenter extends MvpBasePresenter<ICommonView> {
    public static final int WEBVIEW_SET_TYPE_SHOW = 1;
    public static final int WEBVIEW_SET_TYPE_CLOSE = 2;
    public static final int WEBVIEW_SET_TYPE_REFLESH = 3;
    String TAG = CommonPressenter.class.getSimpleName();
    /**
     * Source of the live data, modes, context and platform Activity for every handler. It is set
     * once in the constructor; some handlers null-check it and others use it directly.
     */
    private ILiveActivity mActivity;

    public CommonPressenter(ILiveActivity activity) {
        this.mActivity = activity;
    }

    /**
     * Builds a SpeakData from the current room profile and live data, and hands it to the view
     * together with the url from the triggering event. It returns without effect when the profile
     * has not loaded or no view is attached.
     */
    private void showSpeak(String url) {
        RoomProfile.DataEntity mProfile = mActivity.getLiveData().getProfile();
        if (mProfile == null) {
            return;
        }
        if (getView() == null) {
            return;
        }
        SpeakManager.SpeakData speakData = new SpeakManager.SpeakData();
        // Resets the new object to its cleared state before the fields below are filled, so unset
        // fields keep their defaults.
        speakData.clear();
        speakData.setNewIm(mProfile.isNewIm());
        speakData.setRoomId(mProfile.getRoomid());
        speakData.setShowId(mProfile.getShowid());
        speakData.setStarId(mActivity.getLiveData().getSelectedStarId());
        speakData.setMsginterval(mProfile.getMsginterval());
        speakData.setPushMode(mProfile.getMaster_push_mode());
        ProductListItem productListItem = mActivity.getLiveData().getProductListItem();
        // Hidden products are copied only when both the product item and its list exist. Otherwise
        // SpeakData keeps whatever clear() left.
        if (productListItem != null && productListItem.getHidden_products() != null) {
            speakData.setHiddenProducts(productListItem.getHidden_products());
        }
        speakData.setCanSendChatMsg(mProfile.isCanSendChatMsg());
        speakData.setCanSendChatMsgAlert(mProfile.getCanSendChatMsgAlert());
        getView().showSpeak(speakData, url);
    }

    /**
     * Unwraps the platform Activity from the live activity. sentNewFansSysBilibili uses it to read
     * string resources.
     */
    public Activity getActivity() {
        return mActivity.getNomalActivity();
    }

    /**
     * The base detach runs first, then every subscriber registered in attachView is unregistered.
     * A new subscriber field must be added both here and in attachView, or it keeps receiving
     * events after the view is gone.
     */
    @Override
    public void detachView(boolean retainInstance) {
        super.detachView(retainInstance);
        pbActivityUnitSubscriber.unregister();
        pbPkActivityUnitSubscriber.unregister();
        pbRoomPackageUnitSubscriber.unregister();
        mShowUserCardSubscriber.unregister();
        showRankListPopSubscriber.unregister();
        mShowSpeakSubscriber.unregister();
        mLiveEventGotoSubscriber.unregister();
        startPublishSubscriber.unregister();
        mLinkMakeFriendModelSubscriber.unregister();
        mPbRoomBottomActivity.unregister();
        pbWarningWindowUnitSubscriber.unregister();
        mHongbaoUiSubscriber.unregister();
        pbPrizeUnitSubscriber.unregister();
        pbRankMedalSubscriber.unregister();
        mShowToastSubscriber.unregister();
        mCrowdfundingSubscriber.unregister();
        pbGotoUnitSubscriber.unregister();
        mFansTaskSubscriber.unregister();
        mAccompanyPbIMSubscriber.unregister();
        mPbAccompanyRemarkPbIMSubscriber.unregister();
        mPbAccompanyNoticePbIMSubscriber.unregister();
        pbPbContentAwareTipSubscriber.unregister();
        mFansGroupGiftSubscriber.unregister();
        mPbAccompanyShowGamePbIMSubscriber.unregister();
    }

    /**
     * The base presenter attaches the view before any subscriber is registered. This list and the
     * one in detachView must stay the same set, even though the order differs.
     */
    @Override
    public void attachView(ICommonView view) {
        super.attachView(view);
        pbActivityUnitSubscriber.register();
        pbPkActivityUnitSubscriber.register();
        pbRoomPackageUnitSubscriber.register();
        mShowUserCardSubscriber.register();
        showRankListPopSubscriber.register();
        mShowSpeakSubscriber.register();
        mLiveEventGotoSubscriber.register();
        mLinkMakeFriendModelSubscriber.register();
        startPublishSubscriber.register();
        mPbRoomBottomActivity.register();
        pbWarningWindowUnitSubscriber.register();
        mHongbaoUiSubscriber.register();
        pbPrizeUnitSubscriber.register();
        pbRankMedalSubscriber.register();
        mShowToastSubscriber.register();
        mCrowdfundingSubscriber.register();
        pbGotoUnitSubscriber.register();
        mFansTaskSubscriber.register();
        mPbAccompanyRemarkPbIMSubscriber.register();
        mPbAccompanyNoticePbIMSubscriber.register();
        mAccompanyPbIMSubscriber.register();
        pbPbContentAwareTipSubscriber.register();
        mFansGroupGiftSubscriber.register();
        mPbAccompanyShowGamePbIMSubscriber.register();
    }

    /**
     * Shows, refreshes or hides the general activity banner when an activity message arrives for
     * this room.
     */
    UnitSubscriber<PbActivity> pbActivityUnitSubscriber = new UnitSubscriber<PbActivity>() {
        @Override
        public void onEventMainThread(PbActivity event) {
            if (getView() == null) {
                return;
            }
            if (mActivity == null || mActivity.getLiveData() == null || mActivity.getLiveData().getProfile() == null) {
                return;
            }
            // Because && binds tighter than ||, this reads as "flag set, or all three room checks
            // pass". For example, with the flag false, event room "A" and profile room "A", it
            // proceeds; with the flag true, it proceeds whatever the room ids are.
            if (event.getFlag() || (!TextUtils.isEmpty(event.getRoomId())) && !TextUtils.isEmpty(mActivity.getLiveData().getProfile().getRoomid()) && event.getRoomId()
                    .equals(mActivity.getLiveData().getProfile().getRoomid())) {
                int type = event.getMessage().getAction();
                PelrovelLog.debug("spr_ypt", "PbActivity getAction=" + type);
                // Actions 1 and 3 show the banner when a url is present and hide it when the url
                // is empty. Action 2 always hides it. Any other action is ignored.
                if (type == 1 || type == 3) {
                    if (TextUtils.isEmpty(event.getMessage().getUrl())) {
                        getView().hideNewActivity(AdvertiseModel.MSG_TYPE_ACTIVITY);
                        PelrovelLog.error(CommonController.class.getSimpleName(), "IM hideNewActivity ACTIVITY");
                        // The debug echo of the change is sent only while
                        // CommonController.IS_SHOW_URL_LOG is on. It carries the room id so it
                        // lands in the same room.
                        if (CommonController.IS_SHOW_URL_LOG) {
                            IMMsgTestHelper.sendDebugPbMessage("IM ->ACTIVITY_URL->隐形：", mActivity.getLiveData().getRoomId());
                        }
                    } else {
                        PelrovelLog.debug("spr_ypt", "PbActivity url=" + event.getMessage().getUrl());
                        PelrovelLog.error(CommonController.class.getSimpleName(), "IM showNewActivity PK");
                        AdvertiseModel model = new AdvertiseModel();
                        // Url, strategy, weight and title come straight from the message.
                        // MSG_TYPE_ACTIVITY tags the model so the view can keep it apart from the
                        // PK banner, which hideNewActivity also addresses by type.
                        model.setUrl(event.getMessage().getUrl()).setStrategy(event.getMessage().getStrategy()).setWeight(event.getMessage().getWeight()).setToastStr(event.getMessage()
                                .getTitle()).setMsgType(AdvertiseModel.MSG_TYPE_ACTIVITY);
                        getView().showNewActivity(model);
                        if (CommonController.IS_SHOW_URL_LOG) {
                            IMMsgTestHelper.sendDebugPbMessage("IM ->ACTIVITY_URL->数据：" + model.toString(), mActivity.getLiveData().getRoomId());
                        }
                    }
                } else if (type == 2) {
                    getView().hideNewActivity(AdvertiseModel.MSG_TYPE_ACTIVITY);
                    PelrovelLog.error(CommonController.class.getSimpleName(), "IM hideNewActivity ACTIVITY");
                    if (CommonController.IS_SHOW_URL_LOG) {
                        IMMsgTestHelper.sendDebugPbMessage("IM ->ACTIVITY_URL->隐形：", mActivity.getLiveData().getRoomId());
                    }
                }
            }
        }
    };

    /**
     * Mirrors the activity banner handler for PK banners, but switches on the proto enum instead
     * of integer codes and tags models with MSG_TYPE_PK.
     */
    UnitSubscriber<PbPkActivity> pbPkActivityUnitSubscriber = new UnitSubscriber<PbPkActivity>() {
        @Override
        public void onEventMainThread(PbPkActivity event) {
            if (getView() == null) {
                return;
            }
            if (mActivity == null || mActivity.getLiveData() == null || mActivity.getLiveData().getProfile() == null) {
                return;
            }
            if (event.getFlag() || (!TextUtils.isEmpty(event.getRoomId())) && !TextUtils.isEmpty(mActivity.getLiveData().getProfile().getRoomid()) && event.getRoomId()
                    .equals(mActivity.getLiveData().getProfile().getRoomid())) {
                DownProtos.Set.PkActivity.Action type = event.getMessage().getAction();
                PelrovelLog.debug("spr_ypt", "PbPkActivity action=" + type.getNumber());
                // SHOW and REFRESH take the same path. An empty url hides the PK banner instead of
                // showing a blank one, and HIDE always hides it.
                if (type == DownProtos.Set.PkActivity.Action.SHOW || type == DownProtos.Set.PkActivity.Action.REFRESH) {
                    if (TextUtils.isEmpty(event.getMessage().getUrl())) {
                        getView().hideNewActivity(AdvertiseModel.MSG_TYPE_PK);
                        PelrovelLog.error(CommonController.class.getSimpleName(), "IM hideNewActivity PK");
                        if (CommonController.IS_SHOW_URL_LOG) {
                            IMMsgTestHelper.sendDebugPbMessage("IM ->PK_URL->隐形：", mActivity.getLiveData().getRoomId());
                        }
                    } else {
                        PelrovelLog.debug("spr_ypt", "PbPkActivity url=" + event.getMessage().getUrl());
                        PelrovelLog.error(CommonController.class.getSimpleName(), "IM showNewActivity PK");
                        AdvertiseModel model = new AdvertiseModel();
                        model.setUrl(event.getMessage().getUrl()).setStrategy(event.getMessage().getStrategy()).setWeight(event.getMessage().getWeight()).setToastStr(event.getMessage()
                                .getTitle()).setMsgType(AdvertiseModel.MSG_TYPE_PK);
                        getView().showNewActivity(model);
                        if (CommonController.IS_SHOW_URL_LOG) {
                            IMMsgTestHelper.sendDebugPbMessage("IM ->pk_URL->数据：" + model.toString(), mActivity.getLiveData().getRoomId());
                        }
                    }
                } else if (type == DownProtos.Set.PkActivity.Action.HIDE) {
                    getView().hideNewActivity(AdvertiseModel.MSG_TYPE_PK);
                    PelrovelLog.error(CommonController.class.getSimpleName(), "IM hideNewActivity PK");
                    if (CommonController.IS_SHOW_URL_LOG) {
                        IMMsgTestHelper.sendDebugPbMessage("IM ->PK_URL->隐形：", mActivity.getLiveData().getRoomId());
                    }
                }
            }
        }
    };

    /**
     * Shows or hides the prize wheel for this room. Unlike the banner handlers, it has no flag
     * bypass, so the event's room id must equal the profile's room id.
     */
    UnitSubscriber<PbPrizeWheel> pbPrizeUnitSubscriber = new UnitSubscriber<PbPrizeWheel>() {
        @Override
        public void onEventMainThread(PbPrizeWheel event) {
            if (getView() == null) {
                return;
            }
            if (event.getMessage() == null) {
                return;
            }
            if (mActivity == null || mActivity.getLiveData() == null || mActivity.getLiveData().getProfile() == null) {
                return;
            }
            if (!TextUtils.isEmpty(event.getRoomId()) && !TextUtils.isEmpty(mActivity.getLiveData().getProfile().getRoomid()) && event.getRoomId()
                    .equals(mActivity.getLiveData().getProfile().getRoomid())) {
                if (event.getMessage().getIsShow()) {
                    // Icon, remark, server time, countdown and action are passed through
                    // unchanged. The last argument is always true on this path.
                    getView().showPrizeWheel(event.getMessage().getIconurl(), event.getMessage().getRemark(), event.getMessage().getServerTime(), event.getMessage().getCountdown(), event
                            .getMessage().getAction(), true);
                } else {
                    getView().hidePrizeWheel();
                }
            }
        }
    };

    /**
     * Replaces the top medal image with the one in the message. It does no room check, so every
     * delivered medal event updates the view.
     */
    UnitSubscriber<PbRankMedal> pbRankMedalSubscriber = new UnitSubscriber<PbRankMedal>() {
        @Override
        public void onEventMainThread(PbRankMedal event) {
            if (getView() == null) {
                return;
            }
            if (event.getMessage() == null) {
                return;
            }
            getView().setTopMedal(event.getMessage().getImg());
        }
    };

    /**
     * Hands the message's action to the view to run. It is null-checked on the message only, with
     * no room filter.
     */
    UnitSubscriber<PbGoto> pbGotoUnitSubscriber = new UnitSubscriber<PbGoto>() {
        @Override
        public void onEventMainThread(PbGoto event) {
            if (getView() == null) {
                return;
            }
            if (event.getMessage() == null) {
                return;
            }
            getView().exeCuteGoto(event.getMessage().getAction());
        }
    };

    /**
     * Updates the two top package icons, left and right, for this room.
     */
    UnitSubscriber<PbRoomPackage> pbRoomPackageUnitSubscriber = new UnitSubscriber<PbRoomPackage>() {
        @Override
        public void onEventMainThread(PbRoomPackage event) {
            if (getView() == null) {
                return;
            }
            // The local room id must be non-empty before the comparison below. This way an event
            // can never match an unloaded room through two empty ids.
            if (mActivity == null || mActivity.getLiveData() == null || mActivity.getLiveData().getProfile() == null || TextUtils.isEmpty(mActivity.getLiveData().getProfile().getRoomid())) {
                return;
            }
            // As in the banner handlers, a set flag skips the room comparison entirely.
            if (event.getFlag() || (!TextUtils.isEmpty(event.getRoomId())) && event.getRoomId().equals(mActivity.getLiveData().getProfile().getRoomid())) {
                // Left and right are handled independently. A message may show one side, hide the
                // other, or leave a side untouched when its item is absent.
                if (event.getMessage().getLeftPackage() != null) {
                    DownProtos.Set.RoomPackage.Item item = event.getMessage().getLeftPackage();
                    if (item.getIsShow()) {
                        getView().showTopLeftCountImgView(item.getIconurl(), item.getAction(), item.getCount());
                    } else {
                        getView().hideTopLeftCountImgView();
                    }
                }
                if (event.getMessage().getRightPackage() != null) {
                    DownProtos.Set.RoomPackage.Item item = event.getMessage().getRightPackage();
                    if (item.getIsShow()) {
                        getView().showTopRigthCountImgView(item.getIconurl(), item.getAction(), item.getCount());

                    } else {
                        getView().hideTopRigthImgView();
                    }
                }

            }
        }
    };

    /**
     * Enriches the requested user card with room, mode and permission details, then asks the view
     * to show it.
     */
    ShowUserCardSubscriber mShowUserCardSubscriber = new ShowUserCardSubscriber() {
        @Override
        public void onEventMainThread(ShowUserCardEvent event) {
            if (event == null) {
                return;
            }
            UserCardDialog.UserCardInfo userCardInfo = event.userCardInfo;
            // A card is shown only when both the profile and the room settings have loaded. A null
            // card info drops the request.
            if (userCardInfo == null || mActivity.getLiveData().getProfile() == null || mActivity.getLiveData().getSettings() == null) {
                return;
            }
            userCardInfo.setRoomId(mActivity.getLiveData().getRoomId());
            userCardInfo.setMasterPushMode(mActivity.getLiveData().getProfile().getMaster_push_mode());
            userCardInfo.setConfigValue(LiveConfig.getInstance("live").getConfigValue());
            userCardInfo.setShowId(mActivity.getLiveData().getShowId());
            // The special-room flag is true only for room types 12 and 13; every other rtype
            // clears it.
            userCardInfo.setSpecialRoom(mActivity.getLiveData().getProfile().getRtype() == 12 || mActivity.getLiveData().getProfile().getRtype() == 13);
            // Admin is granted when the room settings report is_admin 1 or when the incoming card
            // already says admin. The settings can add the flag but never remove it.
            userCardInfo.setAdmin(mActivity.getLiveData().getSettings().getSettings().getIs_admin() == 1 || userCardInfo.isAdmin());
            // The settings hold seconds and the card takes milliseconds. For example, a
            // silence_sec of 300 becomes 300000.
            userCardInfo.setSilenceTime(mActivity.getLiveData().getSettings().getSettings().getSilence_sec() * 1000);
            userCardInfo.setKickTime(mActivity.getLiveData().getSettings().getSettings().getKick_sec() * 1000);
            userCardInfo.setRtype(mActivity.getLiveData().getProfile().getRtype());
            userCardInfo.setFromLive(true);
            // The card is marked as the star's when its id matches the selected star id, ignoring
            // case.
            userCardInfo.setStar(userCardInfo.getMomoid().equalsIgnoreCase(mActivity.getLiveData().getSelectedStarId()));
            // Outside the two phone modes, showOnline is left as it arrived on the card. Inside
            // them, it also needs the room's online permission.
            if (mActivity.getMode() == ILiveActivity.Mode.PHONE || mActivity.getMode() == ILiveActivity.Mode.PHONE_ANCHOR) {
                userCardInfo.setShowOnline(userCardInfo.isOnline() && mActivity.getLiveData().hasOnlinePermissions());
            }
            if (mActivity.getLiveMode() == ILiveActivity.LiveMode.FullTime) {
                userCardInfo.setFullTime(true);
            } else {
                userCardInfo.setFullTime(false);
            }

            // The host flag is recomputed only in these three live modes and only when the link
            // profile lists at least one host. Otherwise the card keeps its incoming host value.
            if (mActivity.getLiveMode() == ILiveActivity.LiveMode.PhoneJiaoyou || mActivity.getLiveMode() == ILiveActivity.LiveMode.AudioFriends || mActivity.getLiveMode() == ILiveActivity.LiveMode.FullTime) {
                if (mActivity.getLiveData() != null && mActivity.getLiveData().getProfileLink() != null && mActivity.getLiveData().getProfileLink().getHosts() != null && mActivity.getLiveData()
                        .getProfileLink().getHosts().size() > 0) {

                    List<String> hosts = mActivity.getLiveData().getProfileLink().getHosts();
                    boolean isCurrent = false;
                    for (String id : hosts) {

                        // This matches when the card's id equals a host id exactly, or when the
                        // current user's id is non-empty and equals it ignoring case. For example,
                        // with hosts ["a1","b2"] and card id "b2", isCurrent becomes true on the
                        // second pass.
                        if (userCardInfo.getMomoid().equals(id) || !TextUtils.isEmpty(SimpleUser.getMomoId3()) && SimpleUser.getMomoId3().equalsIgnoreCase(id)) {
                            isCurrent = true;
                            break;
                        }

                    }
                    userCardInfo.setHost(isCurrent);
                }

            }
            getView().showUserCard(event.getUserCardInfo());
        }
    };

    /**
     * A pending event hides the rank popup. Otherwise, an empty title is filled with the room id
     * and an empty content with the show id before the popup is shown.
     */
    UnitSubscriber<RankListPopEvent> showRankListPopSubscriber = new UnitSubscriber<RankListPopEvent>() {
        @Override
        public void onEventMainThread(RankListPopEvent event) {
            if (event.isPending()) {
                getView().hidePopRankListPop();
            } else {
                if (TextUtils.isEmpty(event.getTitle())) {
                    event.setTitle(mActivity.getLiveData().getRoomId());
                }
                if (TextUtils.isEmpty(event.getContent())) {
                    event.setContent(mActivity.getLiveData().getShowId());
                }
                getView().showPopRankListPop(event.getTitle(), event.getSubtitle(), event.getContent(), event.getRank(), event.getScore(), event.getExtra());
            }
        }
    };

    /**
     * Opens the speak panel through showSpeak, using the url carried by the event.
     */
    ShowSpeakSubscriber mShowSpeakSubscriber = new ShowSpeakSubscriber() {
        @Override
        public void onEventMainThread(ShowSpeakEvent event) {
            showSpeak(event.getUrl());
        }
    };

    /**
     * Routes in-room jump events by their route string; unknown routes fall through to default and
     * do nothing.
     */
    LiveEventGotoSubscriber mLiveEventGotoSubscriber = new LiveEventGotoSubscriber() {
        @Override
        public void onEventMainThread(LiveEventGotoEvent event) {
            // Switching on a String requires a non-null route, since a null value throws
            // NullPointerException before any case is tried.
            switch (event.route) {
                case "show_game":
                    try {
                        if (getView() != null) {
                            // A malformed or null param makes JSONObject throw, and the empty
                            // catch drops the request silently. The opt getters return an empty
                            // string for a missing url or category and NaN for a missing ratio.
                            JSONObject jsonObject = new JSONObject(event.param);
                            String url = jsonObject.optString("url");
                            double ratio = jsonObject.optDouble("ratio");
                            String category = jsonObject.optString("category");
                            getView().showGameWeb(url, ratio, category);
                        }
                    } catch (Exception e) {

                    }
                    break;
                case "web_dialog":
                    // Parses the param into a web-dialog entity. A failed parse or an empty url
                    // stops here.
                    LiveEventWebDialogEntity h5Entity = LiveEventGotoHelper.fromJson3(event.param, LiveEventWebDialogEntity.class);
                    if (h5Entity == null || TextUtils.isEmpty(h5Entity.getUrl())) {
                        return;
                    }
                    // Web dialogs are refused in landscape orientation. The user sees a short
                    // toast instead.
                    if (PelrovelKit.isLandscape(mActivity.getLiveContext())) {
                        Toaster.showShortText(PelrovelKit.getString(R.string.pelrovel_live_land_limit_toast));
                        return;
                    }

                    // Red-packet position and gyro data are added only when the event carries a
                    // chat-pop location and the show url contains "/live_redpacket/" after its
                    // first character, since indexOf must be greater than 0.
                    if (event.data != null && event.data instanceof ChatPopSystemMsgView.ChatPopSystemMsgViewLocation) {
                        if (!TextUtils.isEmpty(h5Entity.getShowUrl()) && h5Entity.getShowUrl().indexOf("/live_redpacket/") > 0) {
                            try {
                                ChatPopSystemMsgView.ChatPopSystemMsgViewLocation h5Location = (ChatPopSystemMsgView.ChatPopSystemMsgViewLocation) event.data;
                                // Appends six query parameters: the location's x and y, then the
                                // three sensor readings at indexes 0 to 2. Any failure, such as a
                                // short sensor array, is swallowed and leaves the new url unset.
                                h5Entity.setNewUrl(new StringBuilder(h5Entity.getUrl()).append("&redpacketposition_x=").append(h5Location.x).append("&redpacketposition_y=").append(h5Location
                                        .y).append("&gyro_x=").append(PelrovelKit.getSensorValues()[0]).append("&gyro_y=").append(PelrovelKit.getSensorValues()[1]).append("&gyro_z=").append(PelrovelKit
                                        .getSensorValues()[2]).toString());
                            } catch (Exception e) {
                            }
                        }
                    }
                    // Type 2 opens a dialog with full-layout params and passes the type along.
                    // Otherwise a back-closable dialog opens when canback is set, or a non-back
                    // dialog when it is not. The percent of screen is truncated to int, so 60.8
                    // becomes 60.
                    if (h5Entity.getType() == 2) {
                        BridgeManager.obtianBridger(MkDialogBridger.class).show(h5Entity.getShowUrl().trim(), mActivity.getNomalActivity(), h5Entity.getHasClose() == 1,
                                PelroVelConfigs.computeFullLayoutParams((int) h5Entity.getPercentOfScreen(), h5Entity.getRatio()), h5Entity.getType());
                    } else if (h5Entity.isCanback()) {
                        BridgeManager.obtianBridger(MkDialogBridger.class).show(h5Entity.getShowUrl().trim(), mActivity.getNomalActivity(), h5Entity.getHasClose() == 1,
                                PelroVelConfigs.computeLayoutParams((int) h5Entity.getPercentOfScreen(), h5Entity.getRatio()));
                    } else {
                        BridgeManager.obtianBridger(MkDialogBridger.class).showCanotBackDialog(h5Entity.getShowUrl().trim(), mActivity.getNomalActivity(), h5Entity.getHasClose() == 1,
                                PelroVelConfigs.computeLayoutParams((int) h5Entity.getPercentOfScreen(), h5Entity.getRatio()));
                    }
                    break;
                // Needs a non-empty param and an attached view. The tips dialog opens only when
                // parsing yields at least one action; parse errors are printed and dropped.
                case "multi_action":
                    if (TextUtils.isEmpty(event.param) || getView() == null) {
                        return;
                    }
                    try {
                        IMsgData.MultiActions multiActions = JsonUtil.getInstance().fromJson(event.param, IMsgData.MultiActions.class);
                        if (multiActions != null && multiActions.actions != null && multiActions.actions.size() > 0) {
                            getView().showRoomSystemTipsDialog(multiActions.title, multiActions.actions);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
    };
    LinkMakeFriendModelSubscriber mLinkMakeFriendModelSubscriber = new LinkMakeFriendModelSubscriber() {
        @Override
        public void onEventMainThread(LinkMakeFriendEvent event) {
            if (mActivity.getLiveData().isLinkMakeFriendModel() && event.getType() != 16) {
                event.getType();
            }
        }
    };
    /**
     * Each start-publish event may show the fans-group tip; sentNewFansSysBilibili decides whether
     * it actually does.
     */
    StartPublishSubscriber startPublishSubscriber = new StartPublishSubscriber() {
        @Override
        public void onEventMainThread(StartPublishEvent event) {
            sentNewFansSysBilibili();
        }
    };

    /**
     * Opens the bottom-activity announcement dialog from the message's url, with close enabled and
     * full-layout params built from the message's percent and ratio. It does not check the
     * attached view.
     */
    PbIMSubscriber<PbRoomBottomActivity> mPbRoomBottomActivity = new PbIMSubscriber<PbRoomBottomActivity>() {
        @Override
        public void onEventMainThread(PbRoomBottomActivity event) {
            BridgeManager.obtianBridger(MkDialogAnnounceBridger.class).show(event.getMessage().getUrl(), mActivity.getNomalActivity(), true, PelroVelConfigs.computeFullLayoutParams(event
                    .getMessage().getNewPercent(), event.getMessage().getRatio()));
        }
    };

    /**
     * Passes the whole warning event to the view, which extracts what it needs.
     */
    UnitSubscriber<PbWarningWindow> pbWarningWindowUnitSubscriber = new UnitSubscriber<PbWarningWindow>() {
        @Override
        public void onEventMainThread(PbWarningWindow event) {
            if (getView() == null) {
                return;
            }
            getView().showWarningWindow(event);
        }
    };
    /**
     * Moves the left image view according to the red-packet status.
     */
    HongbaoUiSubscriber mHongbaoUiSubscriber = new HongbaoUiSubscriber() {
        @Override
        public void onEventMainThread(HongbaoEvent event) {
            if (event == null) {
                return;
            }
            // Only statuses -1 and -3 pass a 98 dp offset as the third argument; -2, 150, 0, 142
            // and -7 pass 0. Any other status leaves the view untouched.
            if (event.getStatus() == -1) {
                getView().changeLeftImgViewLocation(-1, 0, PelrovelKit.dpToPx(98.0F));
            } else if (event.getStatus() == -3) {
                getView().changeLeftImgViewLocation(-3, 0, PelrovelKit.dpToPx(98.0F));
            } else if (event.getStatus() == -2) {
                getView().changeLeftImgViewLocation(-2, 0, 0);
            } else if (event.getStatus() == 150) {
                getView().changeLeftImgViewLocation(150, 0, 0);
            } else if (event.getStatus() == 0) {
                getView().changeLeftImgViewLocation(0, 0, 0);
            } else if (event.getStatus() == 142) {
                getView().changeLeftImgViewLocation(142, 0, 0);
            } else if (event.getStatus() == -7) {
                getView().changeLeftImgViewLocation(-7, 0, 0);
            }
        }
    };
    /**
     * Shows the message's text as a PK-arena toast when a view is attached.
     */
    PbIMSubscriber<PbShowToast> mShowToastSubscriber = new PbIMSubscriber<PbShowToast>() {
        @Override
        public void onEventMainThread(PbShowToast event) {
            if (getView() != null && event != null) {
                getView().pkArenaShowToast(event.getMessage().getText());
            }
        }
    };

    /**
     * Shows the crowdfunding icon with its title, progress and action while isShow is set, and
     * hides it otherwise.
     */
    PbIMSubscriber<PbCrowdfunding> mCrowdfundingSubscriber = new PbIMSubscriber<PbCrowdfunding>() {
        @Override
        public void onEventMainThread(PbCrowdfunding event) {
            if (getView() != null && event != null) {
                if (event.getMessage().getIsShow()) {
                    getView().showCrowImageView(event.getMessage().getIconurl(), event.getMessage().getTitle(), event.getMessage().getProgress(), event.getMessage().getAction());
                } else {
                    getView().hideCrowImageView();
                }
            }
        }
    };

    /**
     * Shows a content-aware tip with its text and action. It waits until the room profile has
     * loaded, though the profile itself is not read.
     */
    UnitSubscriber<PbContentAwareTip> pbPbContentAwareTipSubscriber = new UnitSubscriber<PbContentAwareTip>() {
        @Override
        public void onEventMainThread(PbContentAwareTip event) {
            if (getView() == null || event.getMessage() == null) {
                return;
            }

            if (mActivity == null || mActivity.getLiveData() == null || mActivity.getLiveData().getProfile() == null) {
                return;
            }

            getView().showContentAwareTip(event.getMessage().getText(), event.getMessage().getAction());
        }
    };

    /**
     * Converts the pushed fan-group icon to the view's bean and updates the single gift status
     * view.
     */
    PbIMSubscriber<PbFanGroupGift> mFansGroupGiftSubscriber = new PbIMSubscriber<PbFanGroupGift>() {
        @Override
        public void onEventMainThread(PbFanGroupGift event) {
            if (getView() == null) {
                return;
            }
            getView().setFansGroupGiftStatusView(getFansGroupGiftBean(event.getMessage()));
        }
    };
    /**
     * Passes the fans-task intro's icon, title, subtitle and countdown to the view.
     */
    PbIMSubscriber<PbFansGroupTip> mFansTaskSubscriber = new PbIMSubscriber<PbFansGroupTip>() {
        @Override
        public void onEventMainThread(PbFansGroupTip event) {
            if (getView() != null) {
                getView().fansTaskIntro(event.getMessage().getIconUrl(), event.getMessage().getTitle(), event.getMessage().getSubTitle(), event.getMessage().getCountdownTime());
            }
        }
    };

    /**
     * Dispatches the fans-group tip as a local message while either first-time preference is still
     * true, then clears the preference for the current user's role.
     */
    public void sentNewFansSysBilibili() {
        boolean isFirstAudience = PrivatePreference.getBoolean("KEY_SHOW_FANS_NEW_TIP", true);
        boolean isFirstStar = PrivatePreference.getBoolean("KEY_SHOW_FANS_NEW_STAR_TIP", true);
        if (isFirstAudience || isFirstStar) {
            // The message is built for this room and the current user, using text from resources,
            // and is dispatched through NotifyDispatcher rather than sent to the server.
            NotifyDispatcher.dispatch(PbSysBiliBili.create(mActivity.getLiveData().getRoomId(), SimpleUser.getMomoId3(), "", getActivity().getResources().getString(R.string.hani_fans_sysbilili_tip), "", "", true,
                    1, 2, 3000L));
            // Only one flag is cleared per call. A user who is the selected star clears the star
            // flag, and any other user clears the audience flag. For example, on first run both
            // are true, so the tip shows; a viewer then sets KEY_SHOW_FANS_NEW_TIP to false.
            if (SimpleUser.getMomoId3().equals(mActivity.getLiveData().getSelectedStarId())) {
                PrivatePreference.putBoolean("KEY_SHOW_FANS_NEW_STAR_TIP", false);
            } else {
                PrivatePreference.putBoolean("KEY_SHOW_FANS_NEW_TIP", false);
            }
        }
    }

    /**
     * Maps the pushed fan-group icon field by field. The proto's incCount becomes the bean's
     * count, and no passed time is set, unlike the profile-ext overload below.
     */
    private FansGiftStatusView.FansGroupGiftBean getFansGroupGiftBean(DownProtos.Set.FanGroup_Icon icon) {
        FansGiftStatusView.FansGroupGiftBean fansGroupGiftBean = new FansGiftStatusView.FansGroupGiftBean();
        fansGroupGiftBean.setTitle(icon.getTitle());
        fansGroupGiftBean.setSubTitle(icon.getSubTitle());
        fansGroupGiftBean.setAction(icon.getAction());
        fansGroupGiftBean.setBehavior(icon.getBehavior());
        fansGroupGiftBean.setCountDownSec(icon.getCountDownSec());
        fansGroupGiftBean.setIconId(icon.getIconId());
        fansGroupGiftBean.setItemId(icon.getItemId());
        fansGroupGiftBean.setPriority(icon.getPriority());
        fansGroupGiftBean.setType(icon.getType());
        fansGroupGiftBean.setCount(icon.getIncCount());
        return fansGroupGiftBean;
    }

    /**
     * Builds the accompanying-state model from the message and shows it. The message's countdown
     * is passed as both the third and the last constructor argument.
     */
    PbIMSubscriber<PbAccompanyIng> mAccompanyPbIMSubscriber = new PbIMSubscriber<PbAccompanyIng>() {
        @Override
        public void onEventMainThread(PbAccompanyIng event) {
            if (event == null) {
                return;
            }
            if (getView() == null) {
                return;
            }
            DownProtos.Set.Accompany_ing accompanyIng = event.getMessage();
            if (accompanyIng != null) {
                AccompanyIngModel ingModel = new AccompanyIngModel(accompanyIng.getAction(), accompanyIng.getText(), accompanyIng.getCountdown(), accompanyIng.getImg(), accompanyIng
                        .getNickName(), accompanyIng.getCountdown());
                getView().showAccompanyIngView(ingModel);
            }
        }
    };


    /**
     * Runs the remark's action through the same exeCuteGoto path as PbGoto.
     */
    PbIMSubscriber<PbAccompanyRemark> mPbAccompanyRemarkPbIMSubscriber = new PbIMSubscriber<PbAccompanyRemark>() {
        @Override
        public void onEventMainThread(PbAccompanyRemark event) {
            if (getView() == null || event.getMessage() == null) {
                return;
            }
            getView().exeCuteGoto(event.getMessage().getAction());
        }
    };

    /**
     * Passes the raw notice message to the view.
     */
    PbIMSubscriber<PbAccompanyNotice> mPbAccompanyNoticePbIMSubscriber = new PbIMSubscriber<PbAccompanyNotice>() {
        @Override
        public void onEventMainThread(PbAccompanyNotice event) {
            if (getView() == null || event.getMessage() == null) {
                return;
            }
            getView().showAccompanyNoticeView(event.getMessage());
        }
    };

    /**
     * Asks the server to switch the room's link mode to a web game, then updates local state and
     * notifies the connect UI.
     */
    PbIMSubscriber<PbAccompanyShowGame> mPbAccompanyShowGamePbIMSubscriber = new PbIMSubscriber<PbAccompanyShowGame>() {
        @Override
        public void onEventMainThread(PbAccompanyShowGame event) {
            // The online type defaults to 1 when the message has no link switch. A switch of true
            // maps to 1 and false maps to 2; for example, getLinkSwitch() false yields online_type
            // 2.
            int linkWay = 1;
            if (event.getMessage() != null && event.getMessage().hasLinkSwitch()) {
                linkWay = event.getMessage().getLinkSwitch() ? 1 : 2;
            }
            String accompany_momoid = "";
            if (event.getMessage() != null && event.getMessage().hasAccompanyMomoid()) {
                accompany_momoid = event.getMessage().getAccompanyMomoid();
            }
            // The request body always carries type 12 and online_type. It adds accompany_momoid
            // only when the message supplied a non-empty one.
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("type", 12);
                jsonObject.put("online_type", linkWay);
                if (!TextUtils.isEmpty(accompany_momoid)) {
                    jsonObject.put("accompany_momoid", accompany_momoid);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The callback is an anonymous class, so it can only capture an effectively final copy
            // of linkWay, which was reassigned above.
            int finalLinkWay = linkWay;
            new GameModelConfigRequest(mActivity.getLiveData().getRoomId(), jsonObject, new ResponseCallback<BaseApiBean>() {

                @Override
                public void onSuccess(BaseApiBean responeBean) {
                    super.onSuccess(responeBean);

                    // The profile's link model and online type are updated before the events are
                    // posted, so any handler reading the profile while they are dispatched sees
                    // the new values. The online type is skipped when there is no current link
                    // config.
                    mActivity.getLiveData().getProfile().setLink_model(RoomProfile.LINK_MODEL_WEB_GAME);
                    if (mActivity.getLiveData().getProfile().getCurrentLinkConfig() != null) {
                        mActivity.getLiveData().getProfile().getCurrentLinkConfig().setOnline_type(finalLinkWay);
                    }
                    // Announces the same mode 12 that the request asked for, then refreshes button
                    // tips and the connect menu.
                    AnchorModeManagerEvents.postConnectModeChange(12);
                    NotifyDispatcher.dispatch(BtnTipsEvent.createDefault());
                    NotifyDispatcher.dispatch(new OnConnectMenuClickEvent());
                }

                @Override
                public void onError(int code, String msg) {
                    super.onError(code, msg);
                }
            }).tailSafeRequest();
        }
    };

    /**
     * Maps a profile-ext cannon item to the view's bean. Downcounter becomes the countdown,
     * proirity becomes the priority, and the long passed time is cast to int.
     */
    public FansGiftStatusView.FansGroupGiftBean getFansGroupGiftBean(RoomProfileExt.CannonBean item) {
        FansGiftStatusView.FansGroupGiftBean fansGroupGiftBean = new FansGiftStatusView.FansGroupGiftBean();
        fansGroupGiftBean.setTitle(item.getTitle());
        fansGroupGiftBean.setSubTitle(item.getSubtitle());
        fansGroupGiftBean.setAction(item.getAction());
        fansGroupGiftBean.setBehavior(item.getBehavior());
        fansGroupGiftBean.setCountDownSec(item.getDowncounter());
        fansGroupGiftBean.setIconId(item.getIcon());
        fansGroupGiftBean.setItemId(item.getItemid());
        fansGroupGiftBean.setPriority(item.getProirity());
        fansGroupGiftBean.setPassedTime((int) item.getPassedtime());
        fansGroupGiftBean.setType(item.getType());
        fansGroupGiftBean.setCount(item.getCount());
        return fansGroupGiftBean;
    }

    /**
     * Rebuilds the whole fan-group gift list from the profile ext, in the same order as its cannon
     * list. Nothing is sent to the view when the profile ext is missing, the list is null or
     * empty, or no view is attached.
     */
    public void updateFansGroupGift() {
        if (mActivity.getLiveData().getProfileExt() != null) {
            List<RoomProfileExt.CannonBean> cannon = mActivity.getLiveData().getProfileExt().getCannon();
            if (cannon != null && cannon.size() > 0) {
                List<FansGiftStatusView.FansGroupGiftBean> fansGroupGiftBeans = new ArrayList<>(cannon.size());
                for (int i = 0; i < cannon.size(); i++) {
                    fansGroupGiftBeans.add(getFansGroupGiftBean(cannon.get(i)));
                }
                if (getView() != null) {
                    getView().updateFansGroupGift(fansGroupGiftBeans);
                }
            }
        }
    }
}
