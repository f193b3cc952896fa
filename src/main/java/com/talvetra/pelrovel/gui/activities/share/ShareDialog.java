/*
 * Shows a bottom share sheet of channels and hands the chosen one to AppShareImpl. The caller
 * calls prepareAndShow with a Bundle, optionally after applyChannelList; this fills shareBundle,
 * builds the channel items for its scene, and shows the dialog. A tap passes through
 * itemClickListener, which debounces and checks the network, into shareTypeChooseCallback. That
 * callback records shareType and shareChannel and handles copy-link, recommend and some
 * my_record_live channels itself; otherwise it configures AppShareImpl and shares, fetching room
 * content from the server first for some scenes. AppShareImpl reports back through shareCallback,
 * which posts a share message for certain scenes and dismisses, while an ad banner is fetched on
 * construction and refreshed on every show.
 */
package com.talvetra.pelrovel.gui.activities.share;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvetra.pelrovel.account.SimpleUser;
import com.talvetra.pelrovel.api.MmkitLivingRecommendRequest;
import com.talvetra.pelrovel.api.ResponseCallback;
import com.talvetra.pelrovel.api.RoomShareAdDisplayRequest;
import com.talvetra.pelrovel.api.RoomShareAdRequest;
import com.talvetra.pelrovel.api.RoomShareChannelsRequest;
import com.talvetra.pelrovel.api.RoomShareSendMessageRequest;
import com.talvetra.pelrovel.api.RoomShareSocialchanelRequest;
import com.talvetra.pelrovel.api.beans.BaseApiBean;
import com.talvetra.pelrovel.api.beans.ConfigUserIndex;
import com.talvetra.pelrovel.api.beans.MmkitLivingRecommend;
import com.talvetra.pelrovel.api.beans.RoomShareAd;
import com.talvetra.pelrovel.api.beans.RoomShareChannels;
import com.talvetra.pelrovel.api.beans.RoomShareSendMessage;
import com.talvetra.pelrovel.api.beans.RoomShareSocialchanel;
import com.talvetra.pelrovel.bridge.BridgeManager;
import com.talvetra.pelrovel.bridge.ShareBridger;
import com.talvetra.pelrovel.config.PelroVelConfigs;
import com.talvetra.pelrovel.config.UserConfigs;
import com.talvetra.pelrovel.foundation.PelrovelLog.PelrovelLog;
import com.talvetra.pelrovel.foundation.innergoto.GotoHelper;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.foundation.util.StringUtils;
import com.talvetra.pelrovel.foundation.util.Toaster;
import com.talvetra.pelrovel.gui.common.adapter.sharelist.BaseShareAdapter;
import com.talvetra.pelrovel.gui.common.adapter.sharelist.ShareChannelItemOnClick;
import com.talvetra.pelrovel.gui.common.adapter.sharelist.ShareItem;
import com.talvetra.pelrovel.gui.common.adapter.sharelist.ShareItemHorizontalListAdapter;
import com.talvetra.pelrovel.gui.common.adapter.sharelist.ShareItemListAdapter;
import com.talvetra.pelrovel.gui.common.view.ClickCopyTextView;
import com.talvetra.pelrovel.gui.common.view.PelrovelImageView;
import com.talvetra.pelrovel.gui.common.view.PelrovelRecyclerView;
import com.talvetra.pelrovel.gui.common.view.dialog.LifeSafetyDialog;
import com.talvetra.pelrovel.sdk.R;
import com.talvetra.pelrovel.sdkAdapters.shares.AppShareImpl;
import com.talvetra.pelrovel.sdkAdapters.shares.IShareCallback;
import com.talvetra.pelrovel.share.ShareType;
import com.talvetra.pelrovel.statistic.StatManager;
import com.talvetra.pelrovel.statistic.fabricstatistic.FabricHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * All state lives in instance fields shared by the anonymous callbacks below, so the order in
 * which the constructor, prepareAndShow and show run decides what those callbacks see.
 */
public class ShareDialog extends LifeSafetyDialog {
    private static final PelrovelLog LOG = new PelrovelLog();
    /**
     * Column count of the vertical grid; it is passed both to ShareItemListAdapter and to its grid
     * layout manager so the two agree.
     */
    private static final int GRID_SPAN_COUNT = 4;
    /**
     * Key in the extra-params map sent with MOMO_DT and MOMO_PY shares; its value is
     * SHARE_AUDIO_ON or SHARE_AUDIO_OFF depending on shareBundle.isShareAudio().
     */
    public static String KEY_SHARE_AUDIO = "share_audio";
    public static String SHARE_AUDIO_ON = "1";
    public static String SHARE_AUDIO_OFF = "0";
    /**
     * The Activity given to the constructor; onTypeChosen casts it back to Activity to re-register
     * the share callback and uses it for the clipboard service.
     */
    private Context context;
    private PelrovelRecyclerView shareRecycler;
    private BaseShareAdapter shareAdapter;
    /**
     * Backing list reused for the whole dialog life: buildShareItems and applyChannelList clear
     * and refill it, and initAdapter copies it into each new adapter, so switching between grid
     * and horizontal layouts keeps the same channels.
     */
    private List<ShareItem> shareItems;

    /**
     * Channel picked by the most recent accepted tap; set first thing in onTypeChosen and later
     * read by shareCallback and by the local_image share.
     */
    private ShareType shareType;
    private ShareBundle shareBundle;
    /**
     * Server-side channel constant derived from shareType in trackShareChannel and sent with the
     * share-message and social-channel requests; types that trackShareChannel does not list leave
     * the previous value in place.
     */
    private String shareChannel;
    //广告栏
    private FrameLayout bannerLayout;
    private PelrovelImageView bannerImage;
    private TextView bannerTitle;
    private TextView bannerDesc;
    private TextView bannerLabel;
    /**
     * Last ad that passed validation (icon, title, desc and encrypt all non-empty); null means no
     * banner. Written by loadShareAd and by the refresh in show, and cleared by dismiss when that
     * refresh found no valid ad.
     */
    private RoomShareAd.DataEntity shareAd;
    //赚钱分享的url和复制邀请码
    private LinearLayout catchMoneyLayout;

    /**
     * Shows the invite code of the money_catcher scene and copies it to the clipboard on click.
     */
    private ClickCopyTextView invitedIdView;
    //邀请码部分也要根据是否是赚钱分享来确定，所以加一个标志位
    private boolean horizontalListShown = false;
    //防重复点击
    private long lastClickTime;
    /**
     * 判断显示的渠道是列表还是默认的，默认false
     * true表示按照列表中的顺序和内容来
     *
     */
    private boolean channelsFromList = false;

    /**
     * Accepts a tap only if more than 2000 ms have passed since the last accepted one: with
     * lastClickTime 10000, a tap at 11500 is ignored (1500 ≤ 2000) and a tap at 12001 goes
     * through.
     */
    private ShareChannelItemOnClick itemClickListener = new ShareChannelItemOnClick() {
        @Override
        public void onShareClick(ShareType shareType) {
            if (shareTypeChooseCallback != null && System.currentTimeMillis() - lastClickTime > 2000) {
                // The timestamp is updated before the network check, so an accepted tap without
                // network also starts a new 2000 ms window.
                lastClickTime = System.currentTimeMillis();
                if (PelrovelKit.isNetworkAvailable()) {
                    shareTypeChooseCallback.onTypeChosen(shareType);
                } else {
                    Toaster.showById(R.string.em_network_err);
                }
            }
        }
    };

    /**
     * Registered with AppShareImpl in initialize and again before each third-party share, and also
     * called directly by requestShareChannels for server-side shares.
     */
    private IShareCallback shareCallback = new IShareCallback() {
        @Override
        public void onShareSuccess() {
            // A successful MOMO_PY share from a live_room scene closes the sheet at once; the
            // live_room branch further down also dismisses when its request finishes.
            if (shareType == ShareType.MOMO_PY && shareBundle != null && "live_room".equals(shareBundle.getScene())) {
                dismiss();
            }
            if (shareType == ShareType.MOMO_DT && shareBundle != null && "live_room".equals(shareBundle.getScene())) {
                Toaster.showById(R.string.hani_success_share_dt);
            }
            // The scene selects the message type posted to the server: live_room gives
            // TYPE_LIVE_ROOM, record_live gives TYPE_RECORD_LIVE, and cath_animal_record_live
            // gives TYPE_CATCH_ANIMAL only when PelroVelConfigs.p() is true. Any other scene posts
            // nothing and does not dismiss here. These checks ignore case, unlike the two equals
            // checks above.
            if (shareBundle != null && "live_room".equalsIgnoreCase(shareBundle.getScene())) {

                RoomShareSendMessageRequest request = new RoomShareSendMessageRequest(shareBundle.getRoomId(), SimpleUser.getUserId(),
                        RoomShareSendMessageRequest.TYPE_LIVE_ROOM, shareChannel);
                // onFinish dismisses whether the post succeeded or failed, so the dialog closes
                // only after the server call settles.
                request.tryHoldBy(getContext()).postHeadSafe(new ResponseCallback<RoomShareSendMessage>() {
                    @Override
                    public void onSuccess(RoomShareSendMessage data) {
                        PelrovelLog.d("pelrovelShareDialog", "RoomShareSendMessageRequest onSuccess");
                    }

                    @Override
                    public void onError(int errorCode, String msg) {
                        Log.e("@@@", "");
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        dismiss();
                    }
                });
            } else if (shareBundle != null && "record_live".equalsIgnoreCase(shareBundle.getScene())) {

                RoomShareSendMessageRequest request = new RoomShareSendMessageRequest(shareBundle.getRoomId(), SimpleUser.getUserId(),
                        RoomShareSendMessageRequest.TYPE_RECORD_LIVE, shareChannel);
                request.tryHoldBy(getContext()).postHeadSafe(new ResponseCallback<RoomShareSendMessage>() {
                    @Override
                    public void onSuccess(RoomShareSendMessage roomShareSendMessage) {

                    }

                    @Override
                    public void onError(int i, String s) {
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        dismiss();
                    }
                });
            } else if (PelroVelConfigs.p() && shareBundle != null && "cath_animal_record_live".equalsIgnoreCase(shareBundle.getScene())) {

                RoomShareSendMessageRequest request = new RoomShareSendMessageRequest(shareBundle.getRoomId(), SimpleUser.getUserId(),
                        RoomShareSendMessageRequest.TYPE_CATCH_ANIMAL, shareChannel, shareBundle.getCatchSceneId(), shareBundle.getCatchRecordId(), shareBundle.getCatchRecordExtra());
                request.tryHoldBy(getContext()).postHeadSafe(new ResponseCallback<RoomShareSendMessage>() {
                    @Override
                    public void onSuccess(RoomShareSendMessage roomShareSendMessage) {
                        PelrovelLog.d("pelrovelShareDialog", "RoomShareSendMessageRequest onSuccess");
                        // When the response carries a non-empty lottery action, it is opened as an
                        // in-app scheme; dismiss still follows in onFinish.
                        if (PelroVelConfigs.p() && roomShareSendMessage != null && roomShareSendMessage.getData() != null && StringUtils.isNotEmpty((CharSequence) roomShareSendMessage.getData().getLotteryAction())) {
                            openScheme(roomShareSendMessage.getData().getLotteryAction());
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        dismiss();
                    }

                    @Override
                    public void onError(int i, String s) {

                    }
                });
            }
        }

        @Override
        public void onShareCancel() {
            Toaster.showWarn(PelrovelKit.getString(R.string.share_errcode_cancel));
            dismiss();
        }

        @Override
        public void onShareError(String err) {
            // A null or empty error text falls back to the generic deny string; the sheet is
            // dismissed either way.
            Toaster.showError(TextUtils.isEmpty(err) ? PelrovelKit.getString(R.string.share_errcode_deny) : err);
            dismiss();
        }
    };

    /**
     * Central dispatch for a chosen channel. It stores the type first and then tracks it, and
     * tracking dismisses the dialog for NONE. It then either finishes inside one of the
     * early-return branches or goes on to set up and start a third-party share.
     */
    private ShareTypeChooseCallback shareTypeChooseCallback = new ShareTypeChooseCallback() {
        @Override
        public void onTypeChosen(ShareType shareType) {
            ShareDialog.this.shareType = shareType;
            trackShareChannel();

            PelrovelLog.d("pelrovelShareDialog", "gotoShare");
            // Copy-link puts shareBundle.getLinkUrl() on the clipboard as plain text, closes the
            // sheet and toasts, without involving AppShareImpl.
            if (shareType == ShareType.COPYURL) {
                ClipboardManager myClipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData myClip = ClipData.newPlainText("text", shareBundle.getLinkUrl());
                myClipboard.setPrimaryClip(myClip);
                dismiss();
                Toaster.showMessage(PelrovelKit.getString(R.string.share_copy_sucess));
                return;
            } else if (shareType == ShareType.LIVE_SUGGEST) {
                // Asks the server to recommend the room and recommend id. It toasts the returned
                // text on success, or the error message when that is non-empty, and dismisses in
                // onFinish in every case.
                new MmkitLivingRecommendRequest(shareBundle.getRoomId(), shareBundle.getRecommendId(), new ResponseCallback<MmkitLivingRecommend>() {
                    @Override
                    public void onSuccess(MmkitLivingRecommend mmkitLivingRecommend) {
                        super.onSuccess(mmkitLivingRecommend);
                        if (mmkitLivingRecommend == null || mmkitLivingRecommend.getData() == null) {
                            return;
                        }
                        Toaster.showText((CharSequence) mmkitLivingRecommend.getData().getText());
                    }

                    @Override
                    public void onError(int errnum, String errmsg) {
                        if (StringUtils.isNotEmpty((CharSequence) errmsg)) {
                            Toaster.showText((CharSequence) errmsg);
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        dismiss();
                    }
                }).headSafeRequest();
                return;

            } else if ("my_record_live".equalsIgnoreCase(shareBundle.getScene()) && (shareType == ShareType.MOMO_SHIKE
                    || shareType == ShareType.MOMO_FENSIQ
                    || shareType == ShareType.MOMO_DT)) {
                String roomId = shareBundle.getRoomId();
                String path = shareBundle.getMediaUrl();
                String chooseShareCategory = RoomShareChannelsRequest.CATEGORY_DT;
                if (shareType == ShareType.MOMO_SHIKE) {
                    chooseShareCategory = RoomShareChannelsRequest.CATEGORY_SHIKE;
                }
                if (shareType == ShareType.MOMO_DT) {
                    chooseShareCategory = RoomShareChannelsRequest.CATEGORY_DT;
                }
                if (shareType == ShareType.MOMO_FENSIQ) {
                    chooseShareCategory = RoomShareChannelsRequest.CATEGORY_FENSIQ;
                }
                String shareCategory = chooseShareCategory;
                requestShareChannels(roomId, shareCategory, RoomShareChannelsRequest.SRC_MY_RECORD, path);
                return;
            }

            // Other channels of my_record_live share the link rather than the media: mediaUrl is
            // overwritten with linkUrl in shareBundle, and the change persists for later taps.
            if ("my_record_live".equalsIgnoreCase(shareBundle.getScene())) {
                shareBundle.setMediaUrl(shareBundle.getLinkUrl());
            }

            // Re-binds AppShareImpl to the host Activity and this dialog's callback before each
            // share; any exception is swallowed so the flow continues.
            try {
                AppShareImpl.initCurrentSceneShare((Activity) context, shareCallback);
            } catch (Exception e) {
            }
            // The type is handed to AppShareImpl before the install check and the share calls that
            // follow. If the check reports no app, the sheet shows an error and closes.
            AppShareImpl.setCurrentShareType(ShareDialog.this.shareType);
            if (!AppShareImpl.isThirdAppInstalled()) {
                Toaster.showError(PelrovelKit.getString(R.string.share_app_not_install));
                dismiss();
                return;
            }
            // In-app friend and feed shares get extra params; e.g. with isShareAudio() true the
            // map is {share_id: roomId, share_audio: "1"}. A failure is logged to FabricHelper and
            // the share still proceeds.
            if (shareType == ShareType.MOMO_DT || shareType == ShareType.MOMO_PY) {
                try {
                    HashMap<String, String> extraParamMap = new HashMap<>();
                    extraParamMap.put("share_id", shareBundle.getRoomId());
                    extraParamMap.put(KEY_SHARE_AUDIO, shareBundle.isShareAudio() ? SHARE_AUDIO_ON : SHARE_AUDIO_OFF);
                    AppShareImpl.setShareExtraParams(extraParamMap);
                } catch (Exception error) {
                    FabricHelper.getInstance().logException(error);
                }
            } else if ("capture_live".equalsIgnoreCase(shareBundle.getScene())) {
                HashMap<String, String> params = new HashMap<>();
                if (shareType == ShareType.WX_PY) {
                    params.put("src", "sync_weixin_friend");
                } else if (shareType == ShareType.WX_PYQ) {
                    params.put("src", "sync_weixin");
                } else if (shareType == ShareType.QZONE) {
                    params.put("src", "sync_qzone");
                } else if (shareType == ShareType.QQ_FRIEND) {
                    params.put("src", "sync_qq");
                } else if (shareType == ShareType.SINA_WB) {
                    params.put("src", "sync_sina");
                }
                StatManager.getInstance().trackEvent("honey_screen_cut_share", params);
            }

            PelrovelLog.d("pelrovelShareDialog", "gotoShare mShareBundle.getScene():" + shareBundle.getScene());
            // live_room and money_catcher first fetch share content from the server, and
            // shareToLiveRoom calls shareCommonContent on success; other scenes share the bundle
            // contents directly.
            if ("live_room".equalsIgnoreCase(shareBundle.getScene()) || "money_catcher".equalsIgnoreCase(shareBundle.getScene())) {
                shareToLiveRoom();
            } else {
                shareCommonContent();
            }

        }
    };

    /**
     * Sizes the window to the full screen and pins it to the bottom, so the transparent area
     * outside the content belongs to container_root, whose click dismisses. setContentView must
     * come before initialize, because initialize looks up views.
     */
    public ShareDialog(Activity context) {
        super(context, R.style.hani_share_dialog);
        setContentView(R.layout.hani_dialog_share);
        Window window = getWindow(); //得到对话框
        window.setWindowAnimations(R.style.HaniUserCardAnimation);
        window.setGravity(Gravity.BOTTOM);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);

        WindowManager.LayoutParams wl = getWindow().getAttributes();
        wl.width = PelrovelKit.getScreenWidth();
        wl.height = PelrovelKit.getScreenHeight();
        window.setAttributes(wl);

        this.setCanceledOnTouchOutside(true);
        initialize(context);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void prepareAndShow(Intent intent, Bundle bundle) {
        shareBundle.restoreFromBundle(bundle);

        //未通过列表指定渠道时，按场景生成渠道
        if (!channelsFromList) {
            buildShareItems();
        }

        // Evaluates as context == null || (context is an Activity && it is finishing), so a
        // finishing host skips show.
        if (context == null || context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        // Activity.isDestroyed exists only from API 17, hence the version gate before calling it.
        if (PelrovelKit.getSdkVersion() >= 17 && context instanceof Activity && ((Activity) context).isDestroyed()) {
            return;
        }
        try {
            show();
        } catch (Exception e) {
            PelrovelLog.logError("pelrovelShareDialog", "get show error", e);
        }

    }

    /**
     * The host Activity must forward its result here so AppShareImpl can finish a share that
     * returns through an Activity result; the sheet is then dismissed, and exceptions are
     * swallowed.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            PelrovelLog.d("pelrovelShareDialog", "onActivityResult requestCode:" + requestCode);
            PelrovelLog.d("pelrovelShareDialog", "onActivityResult resultCode:" + resultCode);
            PelrovelLog.d("pelrovelShareDialog", "onActivityResult data:" + data);
            AppShareImpl.onActivityResult(requestCode, resultCode, data);

            dismiss();
        } catch (Exception e) {
        }
    }

    /**
     * Only logs the intent; nothing is stored.
     */
    public void setCurrentIntent(Intent intent) {
        PelrovelLog.d("pelrovelShareDialog", "setCurrentActivityIntent Intent:" + intent);
    }

    /**
     * Releases AppShareImpl; the host calls this when sharing is finished with.
     */
    public void cleanupShare() {
        AppShareImpl.release();
    }

    /**
     * Order matters here. shareBundle exists before any callback can run, shareItems and
     * shareRecycler exist before initAdapter, and the adapter exists before bindListeners. The
     * banner and catch-money views are looked up before loadShareAd, whose callback touches them.
     */
    private void initialize(Activity context) {
        shareBundle = new ShareBundle();
        try {
            AppShareImpl.initCurrentSceneShare(context, shareCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.context = context;
        // Tapping the transparent root dismisses; the banner and catch-money layouts consume their
        // touches so taps on them do not reach this root.
        findViewById(R.id.container_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        shareItems = new ArrayList<>();
        shareRecycler = (PelrovelRecyclerView) findViewById(R.id.share_recycler_in_dialog);
        initAdapter(false);
        initBanner();
        initCatchMoneyViews();
        bindListeners();

        //加载公共部分的广告栏数据
        loadShareAd();
    }

    //根据情况调整要显示的分享渠道
    private void buildShareItems() {
        // Fixed lists serve web_share, live_room, capture_live and money_catcher. record_live and
        // cath_animal_record_live take channels in the order of the server config record_common,
        // and my_record_live uses record_star. For a null or unrecognised scene the list is
        // cleared but the adapter is not told.
        shareItems.clear();
        if (shareBundle != null && shareBundle.getScene() != null && "web_share".equalsIgnoreCase(shareBundle.getScene())) {
            shareItems.add(new ShareItem(PelrovelKit.getString(R.string.share_suggest), R.drawable.hani_selector_share_live_suggest, ShareType.LIVE_SUGGEST));
            shareItems.add(new ShareItem(PelrovelKit.getString(R.string.share_momo_dt), R.drawable.hani_selector_share_momo_dt, ShareType.MOMO_DT));
            shareItems.add(new ShareItem(PelrovelKit.getString(R.string.share_momo), R.drawable.hani_selector_share_momo, ShareType.MOMO_PY));
            shareItems.add(new ShareItem(PelrovelKit.getString(R.string.share_wx_pyq), R.drawable.hani_selector_share_wx_pyq, ShareType.WX_PYQ));
            shareItems.add(new ShareItem(PelrovelKit.getString(R.string.share_wx), R.drawable.hani_selector_share_wx, ShareType.WX_PY));
            shareItems.add(new ShareItem(PelrovelKit.getString(R.string.share_momo_sina_wb), R.drawable.hani_selector_share_sina_wb, ShareType.SINA_WB));
            shareItems.add(new ShareItem(PelrovelKit.getString(R.string.share_momo_qzon), R.drawable.hani_selector_share_qzone, ShareType.QZONE));
            shareItems.add(new ShareItem(PelrovelKit.getString(R.string.share_qq), R.drawable.hani_selector_share_qq, ShareType.QQ_FRIEND));

            shareAdapter.replaceAll(shareItems);
            return;
        }

        // MOMO_DT heads the list only when audio sharing is on: 8 items with audio, 7 without.
        if (shareBundle != null && shareBundle.getScene() != null && "live_room".equalsIgnoreCase(shareBundle.getScene())) {
            if (shareBundle.isShareAudio()) {
                shareItems.add(new ShareItem(PelrovelKit.getString(R.string.share_momo_dt), R.drawable.hani_selector_share_momo_dt, ShareType.MOMO_DT));
            }
            shareItems.add(new ShareItem(PelrovelKit.getString(R.string.share_suggest), R.drawable.hani_selector_share_live_suggest, ShareType.LIVE_SUGGEST));
            shareItems.add(new ShareItem(PelrovelKit.getString(R.string.share_momo), R.drawable.hani_selector_share_momo, ShareType.MOMO_PY));
            shareItems.add(new ShareItem(PelrovelKit.getString(R.string.share_wx_pyq), R.drawable.hani_selector_share_wx_pyq, ShareType.WX_PYQ));
            shareItems.add(new ShareItem(PelrovelKit.getString(R.string.share_wx), R.drawable.hani_selector_share_wx, ShareType.WX_PY));
            shareItems.add(new ShareItem(PelrovelKit.getString(R.string.share_momo_sina_wb), R.drawable.hani_selector_share_sina_wb, ShareType.SINA_WB));
            shareItems.add(new ShareItem(PelrovelKit.getString(R.string.share_momo_qzon), R.drawable.hani_selector_share_qzone, ShareType.QZONE));
            shareItems.add(new ShareItem(PelrovelKit.getString(R.string.share_qq), R.drawable.hani_selector_share_qq, ShareType.QQ_FRIEND));

            shareAdapter.replaceAll(shareItems);
            return;
        }

        if (shareBundle != null && shareBundle.getScene() != null && ("record_live".equalsIgnoreCase(shareBundle.getScene()) || "cath_animal_record_live".equalsIgnoreCase(shareBundle.getScene()))) {
            // Channel names and order come from the server config; unknown keys are skipped. If
            // the config list is null the method returns after clearing shareItems and before
            // updating the adapter.
            ConfigUserIndex.DataEntity respConfigIndex = UserConfigs.getInstance().getDataEntity();
            if (respConfigIndex.getRecord_common() == null) {
                return;
            }
            for (ConfigUserIndex.DataEntity.RecordCommonEntity entity : respConfigIndex.getRecord_common()) {
                switch (entity.getKey()) {
                    case "momo_feed":
                        shareItems.add(new ShareItem(entity.getName(), R.drawable.hani_selector_share_momo_dt, ShareType.MOMO_DT));
                        break;
                    case "momo_moment":
                        shareItems.add(new ShareItem(entity.getName(), R.drawable.hani_selector_share_momo_shike, ShareType.MOMO_SHIKE));
                        break;
                    case "momo_quanzi":
                        shareItems.add(new ShareItem(entity.getName(), R.drawable.hani_selector_share_momo_fensiquan, ShareType.MOMO_FENSIQ));
                        break;
                    case "weixin_friend":
                        shareItems.add(new ShareItem(entity.getName(), R.drawable.hani_selector_share_wx, ShareType.WX_PY));
                        break;
                    case "weixin_feed":
                        shareItems.add(new ShareItem(entity.getName(), R.drawable.hani_selector_share_wx_pyq, ShareType.WX_PYQ));
                        break;
                    case "qqzone":
                        shareItems.add(new ShareItem(entity.getName(), R.drawable.hani_selector_share_qzone, ShareType.QZONE));
                        break;
                    case "qq":
                        shareItems.add(new ShareItem(entity.getName(), R.drawable.hani_selector_share_qq, ShareType.QQ_FRIEND));
                        break;
                    case "weibo":
                        shareItems.add(new ShareItem(entity.getName(), R.drawable.hani_selector_share_sina_wb, ShareType.SINA_WB));
                        break;
                }
            }
            shareAdapter.replaceAll(shareItems);
            return;
        }

        // Same mapping as the record_live case, but driven by record_star, the config entry used
        // for the user's own recordings.
        if (shareBundle != null && shareBundle.getScene() != null && "my_record_live".equalsIgnoreCase(shareBundle.getScene())) {
            ConfigUserIndex.DataEntity respConfigIndex = UserConfigs.getInstance().getDataEntity();
            if (respConfigIndex.getRecord_star() == null) {
                return;
            }
            if (respConfigIndex.getRecord_star() == null) {
                return;
            }
            for (ConfigUserIndex.DataEntity.RecordStarEntity entity : respConfigIndex.getRecord_star()) {
                switch (entity.getKey()) {
                    case "momo_feed":
                        shareItems.add(new ShareItem(entity.getName(), R.drawable.hani_selector_share_momo_dt, ShareType.MOMO_DT));
                        break;
                    case "momo_moment":
                        shareItems.add(new ShareItem(entity.getName(), R.drawable.hani_selector_share_momo_shike, ShareType.MOMO_SHIKE));
                        break;
                    case "momo_quanzi":
                        shareItems.add(new ShareItem(entity.getName(), R.drawable.hani_selector_share_momo_fensiquan, ShareType.MOMO_FENSIQ));
                        break;
                    case "weixin_friend":
                        shareItems.add(new ShareItem(entity.getName(), R.drawable.hani_selector_share_wx, ShareType.WX_PY));
                        break;
                    case "weixin_feed":
                        shareItems.add(new ShareItem(entity.getName(), R.drawable.hani_selector_share_wx_pyq, ShareType.WX_PYQ));
                        break;
                    case "qqzone":
                        shareItems.add(new ShareItem(entity.getName(), R.drawable.hani_selector_share_qzone, ShareType.QZONE));
                        break;
                    case "qq":
                        shareItems.add(new ShareItem(entity.getName(), R.drawable.hani_selector_share_qq, ShareType.QQ_FRIEND));
                        break;
                    case "weibo":
                        shareItems.add(new ShareItem(entity.getName(), R.drawable.hani_selector_share_sina_wb, ShareType.SINA_WB));
                        break;
                }
            }
            shareAdapter.replaceAll(shareItems);
            return;
        }

        // Screenshot sharing offers only the five third-party channels, with no in-app ones.
        if (shareBundle != null && shareBundle.getScene() != null && "capture_live".equalsIgnoreCase(shareBundle.getScene())) {
            shareItems.add(new ShareItem(PelrovelKit.getString(R.string.share_wx_pyq), R.drawable.hani_selector_share_wx_pyq, ShareType.WX_PYQ));
            shareItems.add(new ShareItem(PelrovelKit.getString(R.string.share_wx), R.drawable.hani_selector_share_wx, ShareType.WX_PY));
            shareItems.add(new ShareItem(PelrovelKit.getString(R.string.share_momo_sina_wb), R.drawable.hani_selector_share_sina_wb, ShareType.SINA_WB));
            shareItems.add(new ShareItem(PelrovelKit.getString(R.string.share_momo_qzon), R.drawable.hani_selector_share_qzone, ShareType.QZONE));
            shareItems.add(new ShareItem(PelrovelKit.getString(R.string.share_qq), R.drawable.hani_selector_share_qq, ShareType.QQ_FRIEND));

            shareAdapter.replaceAll(shareItems);
            return;
        }

        // These seven channels are shown in the horizontal list that show() switches to for this
        // scene.
        if (shareBundle != null && shareBundle.getScene() != null && "money_catcher".equalsIgnoreCase(shareBundle.getScene())) {
            shareItems.add(new ShareItem(PelrovelKit.getString(R.string.share_wx_pyq), R.drawable.hani_selector_share_wx_pyq, ShareType.WX_PYQ));
            shareItems.add(new ShareItem(PelrovelKit.getString(R.string.share_wx), R.drawable.hani_selector_share_wx, ShareType.WX_PY));
            shareItems.add(new ShareItem(PelrovelKit.getString(R.string.share_momo_sina_wb), R.drawable.hani_selector_share_sina_wb, ShareType.SINA_WB));
            shareItems.add(new ShareItem(PelrovelKit.getString(R.string.share_momo_qzon), R.drawable.hani_selector_share_qzone, ShareType.QZONE));
            shareItems.add(new ShareItem(PelrovelKit.getString(R.string.share_qq), R.drawable.hani_selector_share_qq, ShareType.QQ_FRIEND));
            shareItems.add(new ShareItem(PelrovelKit.getString(R.string.share_momo), R.drawable.hani_selector_share_momo, ShareType.MOMO_PY));
            shareItems.add(new ShareItem(PelrovelKit.getString(R.string.share_momo_dt), R.drawable.hani_selector_share_momo_dt, ShareType.MOMO_DT));

            shareAdapter.replaceAll(shareItems);
            return;
        }

    }

    /**
     * Must be called before prepareAndShow to take effect. Channels follow the input order;
     * duplicates repeat, and unknown keys plus the four empty cases add nothing. E.g.
     * ["qq","momo_group","weibo"] gives [QQ_FRIEND, SINA_WB]. A null or empty list still sets the
     * flag, so scene-based items are then never built.
     */
    public void applyChannelList(List<String> types) {
        channelsFromList = true;
        if (types == null || types.size() == 0) {
            return;
        }
        shareItems.clear();
        for (int i = 0; i < types.size(); i++) {
            switch (types.get(i)) {
                case "momo_feed":
                    shareItems.add(new ShareItem(PelrovelKit.getString(R.string.share_momo_dt), R.drawable.hani_selector_share_momo_dt, ShareType.MOMO_DT));
                    break;
                case "momo_friend":
                    shareItems.add(new ShareItem(PelrovelKit.getString(R.string.share_momo), R.drawable.hani_selector_share_momo, ShareType.MOMO_PY));
                    break;
                case "weixin_friend":
                    shareItems.add(new ShareItem(PelrovelKit.getString(R.string.share_wx), R.drawable.hani_selector_share_wx, ShareType.WX_PY));
                    break;
                case "weixin_feed":
                    shareItems.add(new ShareItem(PelrovelKit.getString(R.string.share_wx_pyq), R.drawable.hani_selector_share_wx_pyq, ShareType.WX_PYQ));
                    break;
                case "qqzone":
                    shareItems.add(new ShareItem(PelrovelKit.getString(R.string.share_momo_qzon), R.drawable.hani_selector_share_qzone, ShareType.QZONE));
                    break;
                case "qq":
                    shareItems.add(new ShareItem(PelrovelKit.getString(R.string.share_qq), R.drawable.hani_selector_share_qq, ShareType.QQ_FRIEND));
                    break;
                case "weibo":
                    shareItems.add(new ShareItem(PelrovelKit.getString(R.string.share_momo_sina_wb), R.drawable.hani_selector_share_sina_wb, ShareType.SINA_WB));
                    break;
                case "momo_quanzi":
                    break;
                case "momo_moment":
                    break;
                case "momo_group":
                    break;
                case "momo_discuss":
                    break;
            }

            // The adapter is refreshed on every pass of the loop, so its final contents equal the
            // full filtered list.
            shareAdapter.replaceAll(shareItems);
        }
    }

    /**
     * Builds a fresh adapter, either a grid of GRID_SPAN_COUNT columns or a horizontal list, loads
     * the current shareItems and the click listener, and resets the background to the no-banner
     * drawable. Callers that need the banner background set it afterwards, as show does.
     */
    private void initAdapter(boolean isHorizontal) {
        if (!isHorizontal) {
            shareAdapter = new ShareItemListAdapter(GRID_SPAN_COUNT);
            PelrovelRecyclerView.PelrovelGridLayoutManager pelrovelGrid = new PelrovelRecyclerView.PelrovelGridLayoutManager(context,
                    GRID_SPAN_COUNT);
            shareRecycler.setLayoutManager(pelrovelGrid);
        } else {
            shareAdapter = new ShareItemHorizontalListAdapter();
            shareRecycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        }
        shareAdapter.addAll(shareItems);
        shareAdapter.setItemOnClick(itemClickListener);
        shareRecycler.setAdapter(shareAdapter);
        shareRecycler.setBackgroundResource(R.drawable.hani_bg_share_dialog);
    }

    /**
     * The banner starts hidden and only becomes visible once a valid ad arrives.
     */
    private void initBanner() {
        bannerLayout = (FrameLayout) findViewById(R.id.share_banner_layout);
        bannerImage = (PelrovelImageView) findViewById(R.id.share_banner_img);
        bannerTitle = (TextView) findViewById(R.id.share_banner_title);
        bannerDesc = (TextView) findViewById(R.id.share_banner_des);
        bannerLabel = (TextView) findViewById(R.id.share_banner_label);

        bannerLayout.setVisibility(View.GONE);

        //防止穿透点击
        bannerLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    /**
     * Initial ad fetch: an ad counts only if icon, title, desc and encrypt are all non-empty.
     * Otherwise, or on error, shareAd is cleared and the banner hidden. No display report is sent
     * from here; only the refresh in show reports.
     */
    private void loadShareAd() {
        RoomShareAdRequest request = new RoomShareAdRequest();
        request.tryHoldBy(getContext()).postHeadSafe(new ResponseCallback<RoomShareAd>() {
            @Override
            public void onSuccess(RoomShareAd data) {
                super.onSuccess(data);
                if (data == null || data.getData() == null || TextUtils.isEmpty(data.getData().getIcon()) ||
                        TextUtils.isEmpty(data.getData().getTitle()) ||
                        TextUtils.isEmpty(data.getData().getDesc()) ||
                        TextUtils.isEmpty(data.getData().getEncrypt())) {
                    shareAd = null;
                    showBanner(false);
                } else {
                    shareAd = data.getData();
                    showBanner(true);
                    bindBanner(data.getData());
                }
            }

            @Override
            public void onError(int errnum, String errmsg) {
                shareAd = null;
                showBanner(false);
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    /**
     * Keeps the recycler background matched to whether the banner sits above it.
     */
    private void showBanner(boolean showBanner) {
        bannerLayout.setVisibility(showBanner ? View.VISIBLE : View.GONE);
        shareRecycler.setBackgroundResource(showBanner ? R.drawable.hani_bg_share_new_dialog : R.drawable.hani_bg_share_dialog);
    }

    /**
     * Each text view is overwritten only by a non-empty value, so an empty field keeps the
     * previous text; the label falls back to a fixed default text.
     */
    private void bindBanner(RoomShareAd.DataEntity data) {
        if (data != null && !TextUtils.isEmpty(data.getIcon())) {
            bannerImage.setImageURI(Uri.parse(data.getIcon()));
        }
        if (data != null && !TextUtils.isEmpty(data.getTitle())) {
            bannerTitle.setText(data.getTitle());

        }
        if (data != null && !TextUtils.isEmpty(data.getDesc())) {
            bannerDesc.setText(data.getDesc());

        }
        if (data != null && !TextUtils.isEmpty(data.getLabels())) {
            bannerLabel.setText(data.getLabels());
        } else {
            bannerLabel.setText("广告");
        }
    }

    /**
     * Sends the ad's encrypt token to report that it was shown; the response is ignored.
     */
    private void reportAdDisplay(String encrypt) {
        RoomShareAdDisplayRequest adDisplayRequest = new RoomShareAdDisplayRequest(encrypt);
        adDisplayRequest.tryHoldBy(getContext()).post(new ResponseCallback() {
            @Override
            public void onSuccess(BaseApiBean data) {
                super.onSuccess(data);
            }

            @Override
            public void onError(int errnum, String errmsg) {

            }
        });
    }

    /**
     * Hidden until show() runs for the money_catcher scene with a non-empty invite code.
     */
    private void initCatchMoneyViews() {
        catchMoneyLayout = (LinearLayout) findViewById(R.id.catch_money_layout);
        invitedIdView = (ClickCopyTextView) findViewById(R.id.invited_id);
        catchMoneyLayout.setVisibility(View.GONE);

        //防止穿透点击
        catchMoneyLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    /**
     * Sets the code as both the text and the copy content, with a fixed toast for the copy. The
     * layout is only ever made visible here; show() hides it for other scenes.
     */
    private void showInvitedId(String id) {
        invitedIdView.setText(id);
        invitedIdView.setCopyContent(id, "邀请码已复制");
        if (!TextUtils.isEmpty(id)) {
            catchMoneyLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sets the same listener that initAdapter already installed, and repeats the
     * cancel-on-touch-outside setting from the constructor.
     */
    private void bindListeners() {
        shareAdapter.setItemOnClick(itemClickListener);
        this.setCanceledOnTouchOutside(true);
    }

    /**
     * Maps shareType to a channel constant and a stat event. E.g. WX_PYQ sets CHANNEL_WX_PYQ and
     * tracks "honey_share_weixinfriendcircle" with src, plus roomid when non-empty. NONE clears
     * the channel and dismisses; types not listed leave shareChannel as it was.
     */
    private void trackShareChannel() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("src", shareBundle.getSrc());
        if (!TextUtils.isEmpty(shareBundle.getRoomId())) {
            params.put("roomid", shareBundle.getRoomId());
        }
        switch (shareType) {
            case NONE:
                shareChannel = "";
                this.dismiss();
                break;
            case COPYURL:
                shareChannel = "";
                StatManager.getInstance().trackEvent("honey_share_url", params);
                break;
            case MOMO_PY:
                shareChannel = RoomShareSocialchanelRequest.CHANNEL_MOMO_PY;
                StatManager.getInstance().trackEvent("honey_share_momofriend", params);
                break;
            case MOMO_DT:
                shareChannel = RoomShareSocialchanelRequest.CHANNEL_MOMO_DT;
                StatManager.getInstance().trackEvent("honey_share_momodynamic", params);
                // Screenshot shares to MOMO_DT also record a separate event with an empty
                // parameter map.
                if ("capture_live".equalsIgnoreCase(shareBundle.getScene())) {
                    HashMap<String, String> params2 = new HashMap<String, String>();
                    StatManager.getInstance().trackEvent("honey_2_10_1_screen_cut_share_to_dt", params2);
                }
                break;
            case WX_PY:
                shareChannel = RoomShareSocialchanelRequest.CHANNEL_WX_PY;
                StatManager.getInstance().trackEvent("honey_share_weixinfriend", params);
                break;
            case WX_PYQ:
                shareChannel = RoomShareSocialchanelRequest.CHANNEL_WX_PYQ;
                StatManager.getInstance().trackEvent("honey_share_weixinfriendcircle", params);
                break;
            case SINA_WB:
                shareChannel = RoomShareSocialchanelRequest.CHANNEL_SINA_WB;
                StatManager.getInstance().trackEvent("", params);
                break;
            case QZONE:
                shareChannel = RoomShareSocialchanelRequest.CHANNEL_QZONE;
                StatManager.getInstance().trackEvent("", params);
                break;
            case QQ_FRIEND:
                shareChannel = RoomShareSocialchanelRequest.CHANNEL_QQ_FRIEND;
                StatManager.getInstance().trackEvent("", params);
                break;
            default:
                break;
        }
    }

    /**
     * Asks the server for the room's share content. fromSource is the bundle src only in the
     * money_catcher scene and an empty string otherwise.
     */
    private void shareToLiveRoom() {
        PelrovelLog.d("pelrovelShareDialog", "gotoShare gotoLiveRoomShare");
        String fromSource = "";
        if ("money_catcher".equalsIgnoreCase(shareBundle.getScene())) {
            fromSource = shareBundle.getSrc();
        }
        RoomShareSocialchanelRequest roomShareSocialchanelRequest = new RoomShareSocialchanelRequest(shareChannel, shareBundle.getRoomId(),
                RoomShareSocialchanelRequest.SRC_LIVE_ROOM, fromSource, new ResponseCallback<RoomShareSocialchanel>() {
            @Override
            public void onSuccess(RoomShareSocialchanel data) {
                super.onSuccess(data);
                // A valid payload overwrites desc, cover, mediaUrl and title in shareBundle and
                // then shares; the bundle's contentType still picks the share form. An empty
                // payload shows a fixed error toast and cancels the pending share.
                if (data != null && data.getData() != null) {
                    PelrovelLog.d("pelrovelShareDialog", "RoomShareSocialchanelRequest gotoLiveRoomShare");
                    shareBundle.setDesc(data.getData().getDesc());
                    shareBundle.setCover(data.getData().getCover());
                    shareBundle.setMediaUrl(data.getData().getUrl());
                    shareBundle.setTitle(data.getData().getTitle());
                    PelrovelLog.d("pelrovelShareDialog", "RoomShareSocialchanelRequest gotoLiveRoomShare getDesc:" + data.getData().getDesc());
                    PelrovelLog.d("pelrovelShareDialog", "RoomShareSocialchanelRequest gotoLiveRoomShare getCover:" + data.getData().getCover());
                    PelrovelLog.d("pelrovelShareDialog", "RoomShareSocialchanelRequest gotoLiveRoomShare getUrl:" + data.getData().getUrl());
                    PelrovelLog.d("pelrovelShareDialog", "RoomShareSocialchanelRequest gotoLiveRoomShare:" + data.getData().getTitle());

                    shareCommonContent();
                } else {
                    Toaster.showError("\u83b7\u53d6\u623f\u95f4\u4fe1\u606f\u5931\u8d25 \u6682\u65f6\u65e0\u6cd5\u5206\u4eab");
                    AppShareImpl.cancelShare();
                }
            }

            @Override
            public void onError(int errnum, String errmsg) {
                Toaster.showError(errmsg);
                AppShareImpl.cancelShare();
            }

            @Override
            public void onCancel() {
                super.onCancel();
                AppShareImpl.cancelShare();
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
        roomShareSocialchanelRequest.headSafeRequest();
    }

    /**
     * Dispatches on shareBundle.getContentType(), which must be non-null because a switch on a
     * null String throws. An unlisted type shares nothing and leaves the sheet open.
     */
    private void shareCommonContent() {
        PelrovelLog.d("pelrovelShareDialog", "gotoShare gotoCommonShareApp");
        switch (shareBundle.getContentType()) {
            case "image":
                AppShareImpl.shareImageWithUrl(shareBundle.getMediaUrl(), "");
                break;

            case "video":
                // video, web and music pass the same arguments: url, title, desc, an empty string,
                // desc again, and cover.
                AppShareImpl.shareVideo(shareBundle.getMediaUrl(),
                        shareBundle.getTitle(),
                        shareBundle.getDesc(),
                        "",
                        shareBundle.getDesc(),
                        shareBundle.getCover());
                break;

            case "web":
                AppShareImpl.shareWebpageWithUrl(shareBundle.getMediaUrl(),
                        shareBundle.getTitle(),
                        shareBundle.getDesc(),
                        "",
                        shareBundle.getDesc(),
                        shareBundle.getCover());
                break;

            case "text":
                AppShareImpl.shareText(shareBundle.getDesc());
                break;

            case "music":
                AppShareImpl.shareMusic(shareBundle.getMediaUrl(),
                        shareBundle.getTitle(),
                        shareBundle.getDesc(),
                        "",
                        shareBundle.getDesc(),
                        shareBundle.getCover());
                break;

            case "local_image":
                // A local image passes mediaUrl in both the first and third positions and also
                // passes the current shareType.
                AppShareImpl.shareLocalImage(shareBundle.getMediaUrl(),
                        shareBundle.getTitle(),
                        shareBundle.getMediaUrl(),
                        shareBundle.getDesc(),
                        shareType);
                break;
        }
    }

    @Override
    public void show() {
        super.show();
        //根据场景
        //赚钱分享：横向渠道列表，无banner，有邀请码
        if ("money_catcher".equalsIgnoreCase(shareBundle.getScene())) {
            if (!horizontalListShown) {
                initAdapter(true);
                horizontalListShown = true;
            }
            bannerLayout.setVisibility(View.GONE);
            shareRecycler.setBackgroundResource(R.drawable.hani_bg_share_new_dialog);
            if (!TextUtils.isEmpty(shareBundle.getInviteCode())) {
                showInvitedId(shareBundle.getInviteCode());
            }
            return;
        }
        // E.g. a show for money_catcher switches to the horizontal adapter; a later show for
        // live_room rebuilds the grid and clears the flag.
        if (horizontalListShown) {
            initAdapter(false);
            horizontalListShown = false;
        }

        // Cleared on each non-money_catcher show; only the refresh below sets it again.
        adMissing = false;
        if (catchMoneyLayout != null) {
            catchMoneyLayout.setVisibility(View.GONE);
        }


        // The cached ad is shown straight away so the banner does not wait on the network.
        if (shareAd != null) {
            showBanner(true);
        } else {
            showBanner(false);
        }

        //每次展示时重新请求广告信息
        RoomShareAdRequest request = new RoomShareAdRequest();
        // An invalid ad only sets adMissing and leaves the current banner until dismiss; a valid
        // one replaces shareAd and the banner. An error changes nothing, so a cached ad stays.
        request.tryHoldBy(getContext()).postHeadSafe(new ResponseCallback<RoomShareAd>() {
            @Override
            public void onSuccess(RoomShareAd data) {
                super.onSuccess(data);
                if (data == null
                        || data.getData() == null
                        || TextUtils.isEmpty(data.getData().getIcon())
                        || TextUtils.isEmpty(data.getData().getTitle())
                        || TextUtils.isEmpty(data.getData().getDesc())
                        || TextUtils.isEmpty(data.getData().getEncrypt())) {
                    adMissing = true;
                } else {
                    shareAd = data.getData();
                    bindBanner(data.getData());
                    showBanner(true);
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Reports whatever shareAd holds when the refresh ends, which after an invalid or
                // failed refresh is the earlier cached ad.
                if (shareAd != null) {
                    //上报广告数据
                    reportAdDisplay(shareAd.getEncrypt());
                }
            }

            @Override
            public void onError(int errnum, String errmsg) {
            }
        });

        // Notifies the bridge that the sheet was shown; this is reached only for non-money_catcher
        // scenes.
        BridgeManager.obtianBridger(ShareBridger.class).logShowShareDialog();
    }

    /**
     * 本次展示未取到有效广告时，dismiss时清除广告栏
     */
    boolean adMissing = false;

    @Override
    public void dismiss() {
        super.dismiss();
        if (adMissing) {
            shareAd = null;
            showBanner(false);
        }
    }

    /**
     * Receives the channel that passed the debounce and network check in itemClickListener.
     */
    public interface ShareTypeChooseCallback {
        void onTypeChosen(ShareType shareType);
    }

    /**
     * Shares through the server for in-app channels. Success calls onShareSuccess, whose scene
     * branches do not include my_record_live, so the sheet stays open; an error goes to
     * onShareError, which toasts and dismisses. Cancel is ignored.
     */
    private void requestShareChannels(String roomid, String chooseShareCategory, String src, final String path) {
        RoomShareChannelsRequest request = new RoomShareChannelsRequest(roomid,
                chooseShareCategory,
                src,
                path, new ResponseCallback<RoomShareChannels>() {
            @Override
            public void onSuccess(RoomShareChannels data) {
                super.onSuccess(data);
                if (null != shareCallback) {
                    shareCallback.onShareSuccess();
                }
            }

            @Override
            public void onError(int i, String s) {
                if (null != shareCallback) {
                    shareCallback.onShareError(s);
                }
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
        request.headSafeRequest();
    }

    /**
     * Opens a scheme returned by the server as an in-app page using the dialog's context.
     */
    private void openScheme(String scheme) {
        GotoHelper.gotoPage(scheme, getContext());
    }
}
