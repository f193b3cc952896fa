/*
 * A row of share-target toggle icons. Each tap either selects a target or shows a short tip popup
 * saying why it cannot be selected. Later, a single call sends a webpage share to one selected
 * third-party target. setShareInfo must run first: it stores the server entity and builds the
 * ShareInfo snapshot that every click path checks, and until then taps do nothing. shareToSelected
 * rewrites the entity's message and title, then hands url, title, message and cover to
 * AppShareImpl. The tip popup and its 2000 ms auto-dismiss are shared by all icons, so each new
 * tip replaces the previous one.
 */
package com.talvetra.pelrovel.gui.common.view.tag;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvetra.pelrovel.AppManager;
import com.talvetra.pelrovel.api.beans.TagEntity;
import com.talvetra.pelrovel.foundation.util.Log4Android;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.foundation.util.StringUtils;
import com.talvetra.pelrovel.foundation.util.Toaster;
import com.talvetra.pelrovel.gui.common.PelrovelOnClickListener;
import com.talvetra.pelrovel.gui.common.view.popupwindow.CommonPopupWindow;
import com.talvetra.pelrovel.sdk.R;
import com.talvetra.pelrovel.sdkAdapters.shares.AppShareImpl;
import com.talvetra.pelrovel.sdkAdapters.shares.IShareCallback;
import com.talvetra.pelrovel.share.ShareType;
import com.talvetra.pelrovel.statistic.StatManager;

import java.util.HashMap;

public class StartLiveShareView extends FrameLayout implements StartLiveShareProvider {
    static final int REQUEST_CODE_SHARE = 7701;
    ImageView ivHani;
    ImageView ivFansGroup;
    ImageView ivWeibo;
    ImageView ivWechat;
    ImageView ivWechatTimeline;
    ImageView ivQzone;
    ImageView ivDt;
    private Log4Android logger = new Log4Android("StartLiveShareView");

    private TagAnimation tagAnimation;
    /**
     * Entity given to setShareInfo. applyMessageTemplate, clearTitle and ensureTitle modify it in
     * place just before a send, and the do-share methods read the share url, title, message and
     * cover from it, not from shareInfo.
     */
    private TagEntity.DataEntity.ShareInfoEntity shareInfoEntity;
    /**
     * Set by setMessageTitle. When it is non-empty, applyMessageTemplate appends it to the
     * entity's assembled text instead of using the default text.
     */
    private String messageTitle;

    /**
     * Becomes true in setMomoLiveSDKDrawble, after which getParentContext returns parentContext
     * rather than this view's own context. Either one is cast to Activity before being passed to
     * AppShareImpl.
     */
    private boolean useMomoContext = false;
    private Context parentContext;

    /**
     * Picks which status and message drive ivHani: followerStatus and followMessage when true,
     * audioFollowerStatus and audioFollowMessage when false.
     */
    private boolean isFollowerMode = false;

    /**
     * Built without a Looper argument, so it is bound to the constructing thread's looper. Its
     * only job is to close the tip when the delayed MSG_DISMISS_TIP that showTip queues arrives.
     */
    private Handler tipHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_DISMISS_TIP:
                    dismissTip();
                    break;
            }
            super.handleMessage(msg);
        }
    };
    /**
     * Created lazily on the first showTip and then reused. Its content view is the single TextView
     * made there, so later calls just change the text and resize.
     */
    private CommonPopupWindow tipPopupWindow;
    private static final int MSG_DISMISS_TIP = 0;
    /**
     * Turns each share outcome into a toast. On error it shows errMsg when that is non-empty,
     * otherwise the generic deny string.
     */
    private IShareCallback wechatShareCallback = new IShareCallback() {
        @Override
        public void onShareSuccess() {
            logger.debug("mShareCallback shareSuccess");
            Toaster.showSuccess(PelrovelKit.getString(R.string.share_errcode_success));
        }

        @Override
        public void onShareCancel() {
            logger.debug("mShareCallback shareCancel");
            Toaster.showCanceled(PelrovelKit.getString(R.string.share_errcode_cancel));
        }

        @Override
        public void onShareError(String errMsg) {
            logger.debug("mShareCallback shareFailed");
            Toaster.showFailure(TextUtils.isEmpty(errMsg) ? PelrovelKit.getString(R.string.share_errcode_deny) : errMsg);
        }
    };
    private IShareCallback wechatTimelineShareCallback = new IShareCallback() {
        @Override
        public void onShareSuccess() {
            logger.debug("mShareCallback shareSuccess");
            Toaster.showSuccess(PelrovelKit.getString(R.string.share_errcode_success));
        }

        @Override
        public void onShareCancel() {
            logger.debug("mShareCallback shareCancel");
            Toaster.showCanceled(PelrovelKit.getString(R.string.share_errcode_cancel));
        }

        @Override
        public void onShareError(String errMsg) {
            logger.debug("mShareCallback shareFailed");
            Toaster.showFailure(TextUtils.isEmpty(errMsg) ? PelrovelKit.getString(R.string.share_errcode_deny) : errMsg);
        }
    };
    /**
     * Unlike the WeChat and QQ callbacks, onShareError here always shows the generic deny string
     * and ignores errMsg.
     */
    private IShareCallback weiboShareCallback = new IShareCallback() {
        @Override
        public void onShareSuccess() {
            logger.debug("mShareCallback shareSuccess");
            Toaster.showSuccess(PelrovelKit.getString(R.string.share_errcode_success));
        }

        @Override
        public void onShareCancel() {
            logger.debug("mShareCallback shareCancel");
            Toaster.showCanceled(PelrovelKit.getString(R.string.share_errcode_cancel));
        }

        @Override
        public void onShareError(String errMsg) {
            logger.debug("mShareCallback shareFailed");
            Toaster.showFailure(PelrovelKit.getString(R.string.share_errcode_deny));
        }
    };
    private IShareCallback qqShareCallback = new IShareCallback() {
        @Override
        public void onShareSuccess() {
            logger.debug("mShareCallback shareSuccess");
            Toaster.showSuccess(PelrovelKit.getString(R.string.share_errcode_success));
        }

        @Override
        public void onShareCancel() {
            logger.debug("mShareCallback shareCancel");
            Toaster.showCanceled(PelrovelKit.getString(R.string.share_errcode_cancel));
        }

        @Override
        public void onShareError(String errMsg) {
            logger.debug("mShareCallback shareFailed");
            Toaster.showFailure(TextUtils.isEmpty(errMsg) ? PelrovelKit.getString(R.string.share_errcode_deny) : errMsg);
        }
    };
    /**
     * Besides the toasts, a successful share also tracks a statistics event with an empty
     * parameter map. Errors show only the generic deny string.
     */
    private IShareCallback qzoneShareCallback = new IShareCallback() {
        @Override
        public void onShareSuccess() {
            logger.debug("mShareCallback shareSuccess");
            Toaster.showSuccess(PelrovelKit.getString(R.string.share_errcode_success));
            StatManager.getManager().trackEvent("honey_2_6_star_publish_share_qq_success", new HashMap<String, String>());

        }

        @Override
        public void onShareCancel() {
            logger.debug("mShareCallback shareCancel");
            Toaster.showCanceled(PelrovelKit.getString(R.string.share_errcode_cancel));
        }

        @Override
        public void onShareError(String errMsg) {
            logger.debug("mShareCallback shareFailed");
            Toaster.showFailure(PelrovelKit.getString(R.string.share_errcode_deny));
        }
    };
    /**
     * Set to true on the WX_PYQ paths and to false on the WX_PY paths, once the app is found to be
     * installed. Paths that stop earlier leave it unchanged.
     */
    boolean isTimelineShare = false;
    /**
     * When false, showTip returns at once, so no popup appears and no dismiss message is queued.
     */
    private boolean canShowTip = true;

    public StartLiveShareView(Context context) {
        this(context, null);
    }

    public StartLiveShareView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The listener fields stay null until initClickListeners assigns them, so that call has to
     * come before the setOnClickListener calls. tagAnimation is created last, but listeners only
     * touch it on a click.
     */
    public StartLiveShareView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.hani_view_start_live_share, this);

        ivHani = (ImageView) findViewById(R.id.pelrovel_view_start_live_share_iv_feed);
        ivFansGroup = (ImageView) findViewById(R.id.pelrovel_view_start_live_share_iv_fans_group);
        ivWeibo = (ImageView) findViewById(R.id.pelrovel_view_start_live_share_iv_weibo);
        ivWechat = (ImageView) findViewById(R.id.pelrovel_view_start_live_share_iv_wechat);
        ivWechatTimeline = (ImageView) findViewById(R.id.pelrovel_view_start_live_share_iv_wechat_timeline);
        ivQzone = (ImageView) findViewById(R.id.pelrovel_view_start_live_share_iv_qq_zone);
        ivDt = (ImageView) findViewById(R.id.pelrovel_view_start_live_share_iv_dt);

        initClickListeners();
        ivFansGroup.setOnClickListener(fansGroupClickListener);
        ivHani.setOnClickListener(haniClickListener);
        ivWechat.setOnClickListener(wechatClickListener);
        ivWechatTimeline.setOnClickListener(wechatTimelineClickListener);
        ivWeibo.setOnClickListener(weiboClickListener);
        ivQzone.setOnClickListener(qzoneClickListener);
        ivDt.setOnClickListener(dtClickListener);
        tagAnimation = new TagAnimation();
    }

    /**
     * Each listener is built with a key string and fills the perfMap handed to doClick with the
     * room id. Several use an empty key.
     */
    PelrovelOnClickListener haniClickListener;
    PelrovelOnClickListener fansGroupClickListener;
    PelrovelOnClickListener wechatClickListener;
    PelrovelOnClickListener wechatTimelineClickListener;
    PelrovelOnClickListener weiboClickListener;
    PelrovelOnClickListener qzoneClickListener;
    PelrovelOnClickListener dtClickListener;

    private void initClickListeners() {
        haniClickListener = new PelrovelOnClickListener("honey_tag_honey_sharebutton") {
            @Override
            public void doClick(View v, HashMap<String, String> perfMap) {
                if (shareInfo == null) {
                    return;
                }
                // The room id goes into perfMap before the status checks, so it is recorded even
                // when the tap only shows a tip.
                perfMap.put("roomid", shareInfo.roomId);
                tagAnimation.playBounce(ivHani);
                // For the current mode, a NONE status shows only that mode's message as a tip and
                // leaves ivHani unchanged. Any other status toggles it, and the sync tip appears
                // only when switching on. Example: in follower mode, followerStatus 0 shows
                // followMessage and the icon stays off. followerStatus 1 means updateFeedState has
                // already selected it, so the first tap switches it off without a tip.
                if (isFollowerMode && shareInfo.followerStatus == ShareInfo.STATUS_NONE) {
                    dismissTip();
                    if (!StringUtils.isEmpty(shareInfo.followMessage)) {
                        showTip(shareInfo.followMessage, ivHani);
                    }
                    return;
                } else if (!isFollowerMode && shareInfo.audioFollowerStatus == ShareInfo.STATUS_NONE) {
                    dismissTip();
                    if (!StringUtils.isEmpty(shareInfo.audioFollowMessage)) {
                        showTip(shareInfo.audioFollowMessage, ivHani);
                    }
                    return;
                } else {
                    if (!ivHani.isSelected()) {
                        dismissTip();
                        showTip(getContext().getString(R.string.pelrovel_tips_share_sync_hani), ivHani);
                    }
                    ivHani.setSelected(!ivHani.isSelected());
                }

            }
        };
        fansGroupClickListener = new PelrovelOnClickListener("honey_tag_share_momodynamic") {
            @Override
            public void doClick(View v, HashMap<String, String> perfMap) {
                if (shareInfo == null) {
                    return;
                }
                // The fans-group status and message were copied from the follower fields in
                // setShareInfo, so this icon follows the same data as follower mode.
                handleShareItemClick(ivFansGroup, shareInfo.fansGroupStatus, shareInfo.fansGroupMessage,
                        R.string.hani_tips_share_sync_fans_group);
                perfMap.put("roomid", shareInfo.roomId);
            }
        };
        wechatClickListener = new PelrovelOnClickListener("honey_tag_share_weixinfriend") {
            @Override
            public void doClick(View v, HashMap<String, String> perfMap) {
                // The put is inside the try, so a null shareInfo ends in the catch and no room id
                // is recorded. A failed Activity cast in shareToWechat is caught the same way.
                try {
                    shareToWechat();
                    perfMap.put("roomid", shareInfo.roomId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        wechatTimelineClickListener = new PelrovelOnClickListener("") {
            @Override
            public void doClick(View v, HashMap<String, String> perfMap) {
                try {
                    // Any exception from the toggle, such as the Activity cast failing, is printed
                    // and swallowed, and the icon keeps its state.
                    shareToWechatTimeline();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        weiboClickListener = new PelrovelOnClickListener("") {
            @Override
            public void doClick(View v, HashMap<String, String> perfMap) {
                try {
                    shareToWeibo();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Recorded after the try so the room id is logged even if shareToWeibo threw. It
                // is skipped when no data has been set.
                if (shareInfo != null) {
                    perfMap.put("roomid", shareInfo.roomId);
                }
            }
        };
        qzoneClickListener = new PelrovelOnClickListener("") {
            @Override
            public void doClick(View v, HashMap<String, String> perfMap) {
                try {
                    shareToQzone();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (shareInfo != null) {
                    perfMap.put("roomid", shareInfo.roomId);
                }
            }
        };

        dtClickListener = new PelrovelOnClickListener("honey_tag_share_momodynamic") {
            @Override
            public void doClick(View v, HashMap<String, String> perfMap) {
                if (shareInfo == null) {
                    return;
                }
                // Uses the dynamic status and message. This toggle goes through
                // handleShareItemClick, not selectShareView, so selecting ivDt does not clear the
                // third-party icons.
                handleShareItemClick(ivDt, shareInfo.momoDynamicStatus, shareInfo.dynamicMessage,
                        R.string.hani_tips_share_dt);
                perfMap.put("roomid", shareInfo.roomId);
            }
        };
    }

    /**
     * Keeps at most one of ivWechat, ivQzone, ivWechatTimeline, ivWeibo and ivDt selected by
     * clearing the others before selecting v. ivHani and ivFansGroup are left untouched, so they
     * can stay selected alongside the chosen target.
     */
    private void selectShareView(View v) {
        if (ivWechat.isSelected() && ivWechat != v) {
            ivWechat.setSelected(false);
        }
        if (ivQzone.isSelected() && ivQzone != v) {
            ivQzone.setSelected(false);
        }

        if (ivWechatTimeline.isSelected() && ivWechatTimeline != v) {
            ivWechatTimeline.setSelected(false);
        }

        if (ivWeibo.isSelected() && ivWeibo != v) {
            ivWeibo.setSelected(false);
        }

        if (ivDt.isSelected() && ivDt != v) {
            ivDt.setSelected(false);
        }
        v.setSelected(true);
        tagAnimation.playBounce(v);
    }

    /**
     * Only toggles selection; nothing is sent until shareToSelected. A second tap on a selected
     * icon just clears it. Otherwise AppShareImpl is bound to the activity, callback and WX_PY
     * type, and the icon is selected only if the app is installed and able to share. Failing
     * either check shows a fixed tip and a bounce.
     */
    private void shareToWechat() throws Exception {
        if (shareInfo == null || shareInfo.weixinStatus == ShareInfo.STATUS_NONE) {
            logger.debug("shareToWechat return");
            return;
        }
        if (ivWechat.isSelected()) {
            ivWechat.setSelected(false);
            tagAnimation.playBounce(ivWechat);
            return;
        }
        AppShareImpl.initCurrentSceneShare((Activity) getParentContext(), wechatShareCallback);
        AppShareImpl.setCurrentShareType(ShareType.WX_PY);

        if (AppShareImpl.isThirdAppInstalled()) {
            isTimelineShare = false;
            if (AppShareImpl.canShare()) {
                // The already-selected case returned above, so this condition always holds here
                // and the sync tip always shows before selection.
                if (!ivWechat.isSelected()) {
                    dismissTip();
                    showTip(getContext().getString(R.string.hani_tips_share_sync_wx), ivWechat);
                }
                selectShareView(ivWechat);
            } else {
                dismissTip();
                showTip("微信版本过低，暂时无法分享", ivWechat);
                tagAnimation.playBounce(ivWechat);
            }
        } else {
            dismissTip();
            showTip("未检测到安装微信，暂时无法分享", ivWechat);
            tagAnimation.playBounce(ivWechat);


        }
    }

    /**
     * The sending half of shareToWechat, called from shareToSelected. It re-binds AppShareImpl and
     * repeats the status and app checks at send time. The entity's message is passed in two
     * positions, with null between the description and it.
     */
    private void doShareWechat() throws Exception {
        if (shareInfo == null || shareInfo.weixinStatus == ShareInfo.STATUS_NONE) {
            logger.debug("shareToWechat return");
            return;
        }
        AppShareImpl.initCurrentSceneShare((Activity) getParentContext(), wechatShareCallback);
        AppShareImpl.setCurrentShareType(ShareType.WX_PY);

        if (AppShareImpl.isThirdAppInstalled()) {
            isTimelineShare = false;
            if (AppShareImpl.canShare()) {
                logger.debug("shareToWechat doShareInStartLiveShareView");

                AppShareImpl.shareWebpageWithUrl(shareInfoEntity.getShareUrl(), shareInfoEntity.getTitle(),
                        shareInfoEntity.getMessage(), null, shareInfoEntity.getMessage(), shareInfoEntity.getCover());
            } else {
                dismissTip();
                showTip("微信版本过低，暂时无法分享", ivWechat);
            }
        } else {
            dismissTip();
            showTip("未检测到安装微信，暂时无法分享", ivWechat);
        }
    }

    /**
     * Same toggle flow as shareToWechat with the SINA_WB type and weiboShareCallback. When the app
     * is missing, the tip shows without a bounce.
     */
    private void shareToWeibo() throws Exception {
        if (shareInfo == null || shareInfo.sinaStatus == ShareInfo.STATUS_NONE) {
            return;
        }
        if (ivWeibo.isSelected()) {
            ivWeibo.setSelected(false);
            tagAnimation.playBounce(ivWeibo);
            return;
        }
        AppShareImpl.initCurrentSceneShare((Activity) getParentContext(), weiboShareCallback);
        AppShareImpl.setCurrentShareType(ShareType.SINA_WB);
        if (AppShareImpl.isThirdAppInstalled()) {
            if (AppShareImpl.canShare()) {
                if (!ivWeibo.isSelected()) {
                    dismissTip();
                    showTip(getContext().getString(R.string.hani_tips_share_sync_weibo), ivWeibo);
                }
                selectShareView(ivWeibo);
            } else {
                dismissTip();
                showTip("新浪微博版本过低，暂时无法分享", ivWeibo);
                tagAnimation.playBounce(ivWeibo);
            }
        } else {
            dismissTip();
            showTip("未检测到安装新浪微博，暂时无法分享", ivWeibo);
        }
    }


    /**
     * When the app version check fails, this toasts a message instead of showing a tip, because at
     * send time it shows no bounce or selection change.
     */
    private void doShareWeibo() throws Exception {
        if (shareInfo == null || shareInfo.sinaStatus == ShareInfo.STATUS_NONE) {
            return;
        }
        AppShareImpl.initCurrentSceneShare((Activity) getParentContext(), weiboShareCallback);
        AppShareImpl.setCurrentShareType(ShareType.SINA_WB);
        if (AppShareImpl.isThirdAppInstalled()) {
            if (AppShareImpl.canShare()) {
                logger.debug("do ShareToWb doShareInStartLiveShareView");
                AppShareImpl.shareWebpageWithUrl(shareInfoEntity.getShareUrl(), shareInfoEntity.getTitle(),
                        shareInfoEntity.getMessage(), null, shareInfoEntity.getMessage(), shareInfoEntity.getCover());
            } else {
                dismissTip();
                Toaster.show("微博版本过低，暂时无法分享");
            }
        } else {
            dismissTip();
            showTip("未检测到安装新浪微博，暂时无法分享", ivWeibo);
        }
    }

    /**
     * Shared toggle for status-driven icons. A NONE status with a message shows that message and
     * bounces, with no toggle. Past that, nothing happens unless AppManager reports the default
     * channel. There, NONE with an empty message only bounces, since showTip ignores empty text.
     * Any other status toggles the icon and shows the id tip when switching on. Example: status 1
     * on an unselected icon shows the tip and selects it; the next tap deselects it silently.
     */
    private void handleShareItemClick(ImageView iv, int status, String message, @StringRes int id) {
        if (shareInfo == null || iv == null) {
            return;
        }
        if (status == ShareInfo.STATUS_NONE && !StringUtils.isEmpty(message)) {
            dismissTip();
            showTip(message, iv);
            tagAnimation.playBounce(iv);
            return;
        }

        if (AppManager.getInstance().isDefaultChannel()) {
            if (status == ShareInfo.STATUS_NONE) {
                dismissTip();
                showTip(message, iv);
                tagAnimation.playBounce(iv);
            } else {
                if (!iv.isSelected()) {
                    dismissTip();
                    showTip(getContext().getString(id), iv);
                }
                iv.setSelected(!iv.isSelected());
                tagAnimation.playBounce(iv);
            }
        }
    }

    /**
     * Toggle for the WX_PYQ type, following shareToWechat. It sets isTimelineShare to true once
     * the app is found installed.
     */
    private void shareToWechatTimeline() throws Exception {
        if (shareInfo == null || shareInfo.weixinStatus == ShareInfo.STATUS_NONE) {
            return;
        }
        if (ivWechatTimeline.isSelected()) {
            ivWechatTimeline.setSelected(false);
            tagAnimation.playBounce(ivWechatTimeline);
            return;
        }

        AppShareImpl.initCurrentSceneShare((Activity) getParentContext(), wechatTimelineShareCallback);
        AppShareImpl.setCurrentShareType(ShareType.WX_PYQ);

        if (AppShareImpl.isThirdAppInstalled()) {
            isTimelineShare = true;
            if (AppShareImpl.canShare()) {
                if (!ivWechatTimeline.isSelected()) {
                    dismissTip();
                    showTip(getContext().getString(R.string.hani_tips_share_sync_wxq), ivWechatTimeline);
                }
                selectShareView(ivWechatTimeline);
            } else {
                dismissTip();
                showTip("微信版本过低，暂时无法分享", ivWechatTimeline);
                tagAnimation.playBounce(ivWechatTimeline);
            }
        } else {
            dismissTip();
            showTip("未检测到安装微信，暂时无法分享", ivWechatTimeline);
            tagAnimation.playBounce(ivWechatTimeline);
        }
    }

    /**
     * Sending half for WX_PYQ. Both failure cases toast a message instead of using a tip popup.
     */
    private void doShareWechatTimeline() throws Exception {
        if (shareInfo == null || shareInfo.weixinStatus == ShareInfo.STATUS_NONE) {
            return;
        }

        AppShareImpl.initCurrentSceneShare((Activity) getParentContext(), wechatTimelineShareCallback);
        AppShareImpl.setCurrentShareType(ShareType.WX_PYQ);

        if (AppShareImpl.isThirdAppInstalled()) {
            isTimelineShare = true;
            if (AppShareImpl.canShare()) {
                logger.debug("shareToWechatFriendQ doShareInStartLiveShareView");
                AppShareImpl.shareWebpageWithUrl(shareInfoEntity.getShareUrl(), shareInfoEntity.getTitle(),
                        shareInfoEntity.getMessage(), null, shareInfoEntity.getMessage(), shareInfoEntity.getCover());
            } else {
                dismissTip();
                Toaster.show("微信版本过低，暂时无法分享");
            }
        } else {
            dismissTip();
            Toaster.show("未检测到安装微信，暂时无法分享");
        }
    }

    /**
     * Toggle for the QZONE type with qzoneShareCallback. It selects ivQzone through
     * selectShareView only when the app is installed and able to share.
     */
    private void shareToQzone() throws Exception {
        if (shareInfo == null || shareInfo.qzoneStatus == ShareInfo.STATUS_NONE) {
            return;
        }
        if (ivQzone.isSelected()) {
            ivQzone.setSelected(false);
            tagAnimation.playBounce(ivQzone);
            return;
        }
        AppShareImpl.initCurrentSceneShare((Activity) getParentContext(), qzoneShareCallback);
        AppShareImpl.setCurrentShareType(ShareType.QZONE);
        if (AppShareImpl.isThirdAppInstalled()) {
            if (AppShareImpl.canShare()) {
                if (!ivQzone.isSelected()) {
                    dismissTip();
                    showTip(getContext().getString(R.string.hani_tips_share_sync_qq), ivQzone);
                }
                selectShareView(ivQzone);
            } else {
                dismissTip();
                showTip("QQ版本过低，暂时无法分享", ivQzone);
                tagAnimation.playBounce(ivQzone);
            }
        } else {
            dismissTip();
            showTip("未检测到安装QQ，暂时无法分享", ivQzone);
            tagAnimation.playBounce(ivQzone);
        }
    }


    /**
     * Sending half for QZONE. Failures are reported as toasts.
     */
    private void doShareQzone() throws Exception {
        if (shareInfo == null || shareInfo.qzoneStatus == ShareInfo.STATUS_NONE) {
            return;
        }
        AppShareImpl.initCurrentSceneShare((Activity) getParentContext(), qzoneShareCallback);
        AppShareImpl.setCurrentShareType(ShareType.QZONE);
        if (AppShareImpl.isThirdAppInstalled()) {
            if (AppShareImpl.canShare()) {
                logger.debug("shareToQzone doShareInStartLiveShareView");
                AppShareImpl.shareWebpageWithUrl(shareInfoEntity.getShareUrl(), shareInfoEntity.getTitle(),
                        shareInfoEntity.getMessage(), null, shareInfoEntity.getMessage(), shareInfoEntity.getCover());
            } else {
                dismissTip();
                Toaster.show("QQ版本过低，暂时无法分享");
            }
        } else {
            dismissTip();
            Toaster.show("未检测到安装QQ，暂时无法分享");
        }
    }

    /**
     * Status snapshot built by setShareInfo. It is null until then, and every click path checks it
     * first.
     */
    private ShareInfo shareInfo;

    /**
     * A null info leaves the previous snapshot and icons as they were. ivFansGroup is hidden
     * whatever its status. The others are GONE only for STATUS_HIDDEN and VISIBLE for any other
     * value, and ivWechat and ivWechatTimeline both follow weixinStatus. Selection states other
     * than ivHani's are not reset here.
     */
    private void setData(ShareInfo info) {
        if (info == null) {
            return;
        }
        shareInfo = info;

        //粉丝群入口隐藏
        ivFansGroup.setVisibility(View.GONE);
        setFollowerData(isFollowerMode);

        //分享给微博
        ivWeibo.setVisibility(shareInfo.sinaStatus == ShareInfo.STATUS_HIDDEN ? GONE : VISIBLE);
        //分享给微信
        ivWechat.setVisibility(shareInfo.weixinStatus == ShareInfo.STATUS_HIDDEN ? GONE : VISIBLE);
        //分享给朋友圈
        ivWechatTimeline.setVisibility(shareInfo.weixinStatus == ShareInfo.STATUS_HIDDEN ? GONE : VISIBLE);

        //分享给QQ空间
        ivQzone.setVisibility(shareInfo.qzoneStatus == ShareInfo.STATUS_HIDDEN ? GONE : VISIBLE);
    }

    /**
     * A null entity leaves mode and data unchanged. isFollowerMode is stored before setData so
     * setFollowerData sees the new mode. The fans-group fields reuse the follower status and
     * message.
     */
    public void setShareInfo(String roomId, TagEntity.DataEntity.ShareInfoEntity info, boolean followerMode) {
        if (info == null) {
            return;
        }
        isFollowerMode = followerMode;
        this.shareInfoEntity = info;
        ShareInfo shareInfo = new ShareInfo();
        shareInfo.roomId = roomId;
        shareInfo.followerStatus = info.getFollowerstatus();
        shareInfo.followMessage = info.getFollowmessage();
        shareInfo.dynamicMessage = info.getDynamicmessage();
        shareInfo.audioFollowerStatus = info.getAudiofollowerstatus();
        shareInfo.audioFollowMessage = info.getAudiofollowmessage();
        shareInfo.fansGroupMessage = info.getFollowmessage();
        shareInfo.fansGroupStatus = info.getFollowerstatus();
        shareInfo.sinaStatus = info.getSinastatus();
        shareInfo.weixinStatus = info.getWeixinstatus();
        shareInfo.qzoneStatus = info.getQqzonestatus();
        shareInfo.momoDynamicStatus = info.getMomoDynamicStatus();
        shareInfo.shareUrl = info.getShareUrl();
        shareInfo.cover = info.getCover();
        shareInfo.message = info.getMessage();
        setData(shareInfo);
    }

    /**
     * Can be called again after setShareInfo to switch modes. Before that it does nothing, because
     * shareInfo is still null.
     */
    public void setFollowerData(boolean isFollowerMode) {
        if (shareInfo == null) {
            return;
        }
        this.isFollowerMode = isFollowerMode;
        if (isFollowerMode) {
            updateFeedState(shareInfo.followerStatus);
            onDtStatusChanged(ShareInfo.STATUS_HIDDEN);
        } else {
            updateFeedState(shareInfo.audioFollowerStatus);
            onDtStatusChanged(shareInfo.momoDynamicStatus);
        }
    }

    /**
     * STATUS_HIDDEN makes ivHani GONE and leaves its selection alone. NONE clears the selection,
     * and SELECTED sets it. The sync tip is posted to ivHani so it runs after the current pass,
     * when sizes are more likely to be measured for positioning. Any other value only makes the
     * icon visible.
     */
    private void updateFeedState(int status) {
        //界面设置
        ivHani.setVisibility(status == ShareInfo.STATUS_HIDDEN ? GONE : VISIBLE);

        //业务逻辑设置
        if (status == ShareInfo.STATUS_NONE) {
            ivHani.setSelected(false);
        } else if (status == ShareInfo.STATUS_SELECTED) {
            ivHani.setSelected(true);
            tagAnimation.playBounce(ivHani);
            dismissTip();
            ivHani.post(new Runnable() {
                @Override
                public void run() {
                    showTip(getContext().getString(R.string.pelrovel_tips_share_sync_hani), ivHani);
                }
            });
        }
    }


    private void onDtStatusChanged(int status) {
    }

    @Override
    public boolean isSyncShareHani() {
        // Each isSyncShare method reports the live selection state of one icon, so callers must
        // query before anything resets it.
        return ivHani.isSelected();
    }

    @Override
    public boolean isSyncShareFeed() {
        return ivDt.isSelected();
    }

    @Override
    public boolean isSyncShareMomoFans() {
        // Reads ivHani, the same state isSyncShareHani returns.
        return ivHani.isSelected();
    }

    @Override
    public boolean isSyncShareWeibo() {
        return ivWeibo.isSelected();
    }

    @Override
    public boolean isSyncShareQzone() {
        return ivQzone.isSelected();
    }

    @Override
    public boolean isSyncShareWeChat() {
        return ivWechat.isSelected();
    }

    @Override
    public boolean isSyncShareWeChatFriend() {
        return ivWechatTimeline.isSelected();
    }

    /**
     * Set to true only on the WX_PYQ branch of shareToSelected. onShareActivityResult forwards a
     * result to AppShareImpl only while it is true and then clears it, so at most one result is
     * forwarded per share.
     */
    private boolean waitingActivityResult = false;

    public void onShareActivityResult(int requestCode, int resultCode, Intent data) throws Exception {
        logger.debug("onActivityResult");
        if (waitingActivityResult) {
            AppShareImpl.onActivityResult(requestCode, resultCode, data);
        }
        waitingActivityResult = false;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removes the pending dismiss message and closes the popup, so no tip stays anchored to a
        // view that is no longer attached.
        tipHandler.removeMessages(MSG_DISMISS_TIP);
        dismissTip();
        super.onDetachedFromWindow();
    }

    /**
     * Checks wechat, timeline, qzone and weibo in that order and shares only the first one
     * selected. It returns true when the do-share call finishes without throwing, even if that
     * call stopped on a status check or showed a failure message. It returns false on an exception
     * or when none is selected. ivHani and ivDt are not sent here. Example: with only ivQzone
     * selected and an empty title, the title becomes the fixed fallback before doShareQzone.
     */
    public synchronized boolean shareToSelected() {
        waitingActivityResult = false;
        // Runs before every branch so the message is rewritten first. With a null entity it
        // returns, and the title calls below then throw and yield false.
        applyMessageTemplate();
        if (ivWechat.isSelected()) {
            try {
                clearTitle();
                doShareWechat();
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        if (ivWechatTimeline.isSelected()) {
            try {
                waitingActivityResult = true;
                clearTitle();
                doShareWechatTimeline();
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }

        }
        if (ivQzone.isSelected()) {
            try {
                ensureTitle();
                doShareQzone();
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }

        }
        if (ivWeibo.isSelected()) {
            try {
                doShareWeibo();
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }

        }
        return false;
    }

    /**
     * Empty text, a null anchor or canShowTip being false skip the tip. Full-width commas, or
     * failing those ASCII commas, become line breaks, so "a，b,c" becomes "a\r\nb,c". The tip is
     * measured unconstrained and centred over the anchor. Example: an anchor 100 wide with a tip
     * 60 wide gives xoff 20.
     */
    private void showTip(String text, View parent) {
        if (text == null || text.isEmpty() || parent == null || !canShowTip) {
            return;
        }
        if (tipPopupWindow == null) {
            tipPopupWindow = new CommonPopupWindow(getContext());
            tipPopupWindow.setType(1);
            TextView tvShow = new TextView(getContext());
            tvShow.setTextSize(11f);
            tvShow.setTextColor(0xffffffff);
            tvShow.setBackgroundResource(R.drawable.hani_bg_share_tips);
            tvShow.setGravity(Gravity.CENTER);
            tvShow.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    tipPopupWindow.dismiss();
                }
            });
            tipPopupWindow.setContentView(tvShow);
        }
        TextView tvShow = (TextView) tipPopupWindow.getContentView();
        if (!text.contains("，")) {
            if (text.contains(",")) {
                text = text.replace(",", "\r\n");
            }
        } else {
            text = text.replace("，", "\r\n");
        }
        tvShow.setText(text);

        // A measure spec of 0 is UNSPECIFIED, so the TextView reports its natural size, and the
        // popup is sized to exactly that.
        tvShow.measure(0, 0);
        tipPopupWindow.setWidth(tvShow.getMeasuredWidth());
        tipPopupWindow.setHeight(tvShow.getMeasuredHeight());
        if (parent.getMeasuredWidth() == 0 || parent.getMeasuredHeight() == 0) {
            parent.measure(0, 0);
        }
        int xoff = (parent.getMeasuredWidth() - tvShow.getMeasuredWidth()) / 2;
        // showAsDropDown places the popup below the anchor. Subtracting both heights lifts it to
        // sit just above the icon.
        int yoff = -parent.getMeasuredHeight() - tvShow.getMeasuredHeight();
        // Estimates the tip's right edge as the anchor's centre plus half the tip width, offset by
        // this view's x. Example: getX 0, right 1000, width 100 and tip 200 give 1050. On a
        // 1000-wide screen, xoff moves 50 to the left.
        int maxW = (int) (getX() + parent.getRight() - parent.getWidth() / 2 + tvShow.getMeasuredWidth() / 2);
        if (maxW > PelrovelKit.getScreenWidth()) {
            xoff += (PelrovelKit.getScreenWidth() - maxW);

        }
        tipPopupWindow.showAsDropDown(parent, xoff, yoff);
        tipPopupWindow.update();

        // Any earlier pending dismiss is cancelled so the new tip gets its full 2000 ms.
        tipHandler.removeMessages(MSG_DISMISS_TIP);
        tipHandler.sendEmptyMessageDelayed(MSG_DISMISS_TIP, 2000);
    }

    /**
     * Does nothing before the first tip has been created.
     */
    public void dismissTip() {
        if (tipPopupWindow != null) {
            tipPopupWindow.dismiss();
        }
    }

    public void setMessageTitle(String title) {
        this.messageTitle = title;
    }

    /**
     * Rewrites the entity's message in place. Without messageTitle, it uses the default text when
     * that is non-empty. With messageTitle, it uses the assembled text followed by the title,
     * trimmed, when the assembled text is non-empty. Otherwise the current message stays, which
     * may be the one written by an earlier call. Example: assembled "Live: " and title "Night"
     * give "Live: Night".
     */
    private void applyMessageTemplate() {
        if (shareInfoEntity == null) {
            return;
        }
        String msg = shareInfoEntity.getMessage();
        if (StringUtils.isEmpty(messageTitle)) {
            if (shareInfoEntity == null || shareInfoEntity.getText() == null || StringUtils.isEmpty(shareInfoEntity.getText().getDefaultX())) {
            } else {
                msg = shareInfoEntity.getText().getDefaultX();
            }
        } else {
            if (shareInfoEntity == null || shareInfoEntity.getText() == null || StringUtils.isEmpty(shareInfoEntity.getText().getAssembled())) {
            } else {
                msg = new StringBuffer().append(shareInfoEntity.getText().getAssembled()).append(messageTitle).toString().trim();
            }
        }
        shareInfoEntity.setMessage(msg);
    }

    /**
     * Fills in a fixed title only when the current one is empty, and it runs only before a QZONE
     * send.
     */
    private void ensureTitle() {
        if (StringUtils.isEmpty(shareInfoEntity.getTitle())) {
            shareInfoEntity.setTitle("分享我的直播间");
        }
    }

    /**
     * Empties the title before WX_PY and WX_PYQ sends. It changes the stored entity, so a later
     * QZONE send then gets the fallback title.
     */
    private void clearTitle() {
        shareInfoEntity.setTitle("");
    }

    /**
     * Stores the context that later AppShareImpl bindings receive, which makes it the Activity
     * they are cast to. It also swaps the drawables of five icons, leaving ivDt and ivFansGroup
     * alone. Call it before any share tap for the context to take effect.
     */
    public void setMomoLiveSDKDrawble(Context context) {
        this.parentContext = context;

        useMomoContext = true;

        ivHani.setImageResource(R.drawable.hani_selector_btn_share_hani_wolf);
        ivWechat.setImageResource(R.drawable.hani_selector_btn_share_wechat_friend_wolf);
        ivWechatTimeline.setImageResource(R.drawable.hani_selector_btn_share_wechat_wolf);
        ivWeibo.setImageResource(R.drawable.hani_selector_btn_share_weibo_wolf);
        ivQzone.setImageResource(R.drawable.hani_selector_btn_share_qq_zone_wolf);
    }

    private Context getParentContext() {
        if (useMomoContext) {
            return parentContext;
        }
        return getContext();
    }

    /**
     * Only affects later showTip calls; a tip already showing stays until it is dismissed.
     */
    public void setCanShowTip(boolean canShowTip) {
        this.canShowTip = canShowTip;
    }

    /**
     * Status codes used throughout. NONE keeps an icon from toggling and shows its message
     * instead. SELECTED pre-selects ivHani through updateFeedState. HIDDEN makes an icon GONE.
     * Other values behave like an available status.
     */
    private static class ShareInfo {
        public static final int STATUS_NONE = 0;
        public static final int STATUS_SELECTED = 1;
        public static final int STATUS_HIDDEN = 2;

        String roomId;

        String cover;
        String message;
        String shareUrl;

        String followMessage;
        String fansGroupMessage;
        int fansGroupStatus;
        String audioFollowMessage;
        String dynamicMessage;
        int sinaStatus;
        int weixinStatus;
        int qzoneStatus;

        int followerStatus; //粉丝模式
        int audioFollowerStatus;
        int momoDynamicStatus;
    }
}
