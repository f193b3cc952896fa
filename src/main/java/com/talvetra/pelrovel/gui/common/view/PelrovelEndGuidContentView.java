/*
 * Builds the panel shown to a host after a live broadcast ends. It inflates a fixed layout, wires
 * click handlers, and fills in stats, buttons and share targets from the end-guide data given to
 * setData; setSalveData instead hides the share area and shows co-host stats. Sharing to one of
 * three targets uses the data's share URL when present; otherwise it screenshots this view to a
 * JPEG, uploads it, and shares the returned image URL. The owner calls setActivity before any
 * share, forwards onActivityResult, and calls release when done, which deletes the cached
 * screenshot and drops the activity and callback.
 */
package com.talvetra.pelrovel.gui.common.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvetra.pelrovel.AppManager;
import com.talvetra.pelrovel.api.ResponseCallback;
import com.talvetra.pelrovel.api.SharePlaybackRequest;
import com.talvetra.pelrovel.api.ToolUploadImgRequest;
import com.talvetra.pelrovel.api.VideoPlaybackSaveshareRequest;
import com.talvetra.pelrovel.api.beans.BaseApiBean;
import com.talvetra.pelrovel.api.beans.RoomLianmaiEndEntity;
import com.talvetra.pelrovel.api.beans.RoomPAnchorEndGuide;
import com.talvetra.pelrovel.api.beans.ToolUploadImg;
import com.talvetra.pelrovel.foundation.innergoto.GotoHelper;
import com.talvetra.pelrovel.foundation.util.GotoParser;
import com.talvetra.pelrovel.foundation.util.Log4Android;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.foundation.util.StorageUtil;
import com.talvetra.pelrovel.foundation.util.StringUtils;
import com.talvetra.pelrovel.foundation.util.Toaster;
import com.talvetra.pelrovel.gui.common.PelrovelOnClickListener;
import com.talvetra.pelrovel.gui.common.view.popupwindow.CommonPopupWindow;
import com.talvetra.pelrovel.preference.PrivatePreference;
import com.talvetra.pelrovel.sdk.R;
import com.talvetra.pelrovel.sdkAdapters.shares.AppShareImpl;
import com.talvetra.pelrovel.sdkAdapters.shares.IShareCallback;
import com.talvetra.pelrovel.share.ShareType;
import com.talvetra.pelrovel.statistic.StatManager;
import com.talvetra.pelrovel.statistic.fabricstatistic.FabricHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;

/**
 * 主播结束直播后的引导面板
 */
public class PelrovelEndGuidContentView extends FrameLayout {

    /**
     * Appended to a millisecond timestamp to name each screenshot file, so every new shot gets a
     * fresh name in the pictures directory.
     */
    private static final String IMAGE_SUFFIX = ".jpg";
    private LinearLayout saveReplayLayout;
    private View checkIncomeLayout;
    private Button screenRecordBtn;
    private Button saveReplayBtn;
    private View checkIncomeBtn;
    private TextView checkIncomeText;
    private View incomeDot;
    private Button checkShareBtn;
    private View checkShareLine;
    private Button screenMissionBtn;
    private Activity activity;
    private String roomId;
    private AuthorLiveEndInfoView authorLiveEndInfoView;
    /**
     * Null until setData gets a non-null value; most click handlers check it first, so taps before
     * setData do nothing or send empty values.
     */
    private RoomPAnchorEndGuide.DataEntity data;
    private String showId;
    private View shareLayout;
    private TextView authorLiveCountText;
    private ImageButton closeButton;
    private ImageView wxPyqShareView;
    private ImageView wxShareView;
    private ImageView momoShareView;
    /**
     * Copied from the data in setData; when non-empty, sharing goes straight to doShare and skips
     * the screenshot upload.
     */
    private String shareUrl;
    private ShareType shareType;
    private Log4Android log = new Log4Android("PelrovelEndGuidContentView");

    private OnDissmissListner dismissListener;
    private CommonPopupWindow tipsPopup;
    private static final int MSG_HIDE_TIPS = 10000;
    /**
     * Handles only MSG_HIDE_TIPS, which closes the tip popup; showTips schedules that message, so
     * each tip closes itself.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_HIDE_TIPS) {
                hideTips();
            }
            super.handleMessage(msg);
        }
    };
    /**
     * Set on every share tap before any check, so it holds the last tapped target even if that
     * share failed; deleteCachedShareImage reads it.
     */
    private ShareType pendingShareType;//当前要分享的类型
    /**
     * Each result waits 500 ms on this view's message queue before its toast. An error with an
     * empty message falls back to the generic deny string. The callback is registered with
     * AppShareImpl in setActivity and again in doShare.
     */
    private IShareCallback shareCallback = new IShareCallback() {

        @Override
        public void onShareSuccess() {
            postDelayed(new Runnable() {

                @Override
                public void run() {
                    Toaster.showNormalTip2(PelrovelKit.getStringById(R.string.share_errcode_success));
                }
            }, 500);
        }

        @Override
        public void onShareCancel() {
            postDelayed(new Runnable() {

                @Override
                public void run() {
                    Toaster.showNormalTip2(PelrovelKit.getStringById(R.string.share_errcode_cancel));
                }
            }, 500);
        }

        @Override
        public void onShareError(final String errorMsg) {
            postDelayed(new Runnable() {

                @Override
                public void run() {
                    Toaster.showNormalTip2(TextUtils.isEmpty(errorMsg) ? PelrovelKit.getStringById(R.string.share_errcode_deny) : errorMsg);
                }
            }, 500);
        }
    };

    /**
     * Every constructor delegates to init, so all children and listeners exist however the view is
     * created.
     */
    public PelrovelEndGuidContentView(Context context) {
        super(context);
        init(context, null);
    }

    public PelrovelEndGuidContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public PelrovelEndGuidContentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * This four-argument FrameLayout constructor exists only from API 21, hence the TargetApi
     * mark.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PelrovelEndGuidContentView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    /**
     * Handlers read roomId, showId, data and activity when tapped, not here, so the setters may
     * run after construction.
     */
    private void init(Context context, AttributeSet attrs) {
        inflate(context, R.layout.hani_view_end_guide_content, this);
        shareLayout = findViewById(R.id.rl_share);
        closeButton = (ImageButton) findViewById(R.id.quite_end_guide_btn);
        wxPyqShareView = (ImageView) findViewById(R.id.share_wx_pyq);
        wxShareView = (ImageView) findViewById(R.id.share_wx);
        momoShareView = (ImageView) findViewById(R.id.share_momo);
        saveReplayLayout = (LinearLayout) findViewById(R.id.save_replay_layout);
        checkIncomeLayout = findViewById(R.id.check_income_layout);
        screenRecordBtn = (Button) findViewById(R.id.screen_record_btn);

        saveReplayBtn = (Button) findViewById(R.id.save_replay_btn);
        checkIncomeBtn = findViewById(R.id.check_income_btn);
        checkIncomeText = (TextView) findViewById(R.id.check_income_tv);
        incomeDot = findViewById(R.id.view_income_dot);
        checkShareBtn = (Button) findViewById(R.id.check_share_btn);
        checkShareLine = findViewById(R.id.check_share_btn_line);
        authorLiveCountText = (TextView) findViewById(R.id.author_live_count);
        authorLiveEndInfoView = (AuthorLiveEndInfoView) findViewById(R.id.author_live_end_info);
        screenMissionBtn = (Button) findViewById(R.id.screen_mission_btn);
        // Adds the room id to the stat extras only when it is set, then tells the listener; with
        // no listener the tap only records the stat.
        closeButton.setOnClickListener(new PelrovelOnClickListener("honey_live_end_page_to_homepage") {
            @Override
            public void doClick(View v, HashMap<String, String> extra) {
                if (!TextUtils.isEmpty(roomId)) {
                    extra.put("roomid", roomId);
                }
                if (dismissListener != null) {
                    dismissListener.dismiss();
                }
            }


        });
        // WX_PY is tied to wxShareView and WX_PYQ to wxPyqShareView; getShareAnchorView uses the
        // same pairing to place tips over the tapped icon.
        wxShareView.setOnClickListener(new PelrovelOnClickListener("honey_1_0_click_achieve_wechat_share") {
            @Override
            public void doClick(View v, HashMap<String, String> extra) {
                handleShareAction(ShareType.WX_PY);
            }
        });
        wxPyqShareView.setOnClickListener(new PelrovelOnClickListener("honey_1_0_click_achieve_friend_share") {
            @Override
            public void doClick(View v, HashMap<String, String> extra) {
                handleShareAction(ShareType.WX_PYQ);
            }
        });
        momoShareView.setOnClickListener(new PelrovelOnClickListener("honey_1_0_click_achieve_momo_share") {
            @Override
            public void doClick(View v, HashMap<String, String> extra) {
                log.debug((Object) "mShareMOMODT setOnClickListener");
                handleShareAction(ShareType.MOMO_DT);
            }
        });
        // Sends the room id and the replay URL, or an empty URL when no data has been set. Only
        // success shows a toast; other outcomes use ResponseCallback's own handling.
        saveReplayBtn.setOnClickListener(new PelrovelOnClickListener("honey_live_end_page_save_replay") {
            @Override
            public void doClick(View v1, HashMap<String, String> extra1) {
                String replayUrl = data != null ? data.getReplayurl() : "";
                new VideoPlaybackSaveshareRequest(roomId, replayUrl, new ResponseCallback<BaseApiBean>() {
                    @Override
                    public void onSuccess(BaseApiBean data) {
                        super.onSuccess(data);
                        Toaster.showShortText("保存并分享成功");
                    }
                }).tailSafeRequest();
            }
        });
        // The preference defaults to true, so the red dot shows until the income page is first
        // opened from here.
        incomeDot.setVisibility(PrivatePreference.getBoolean("KEY_SHOW_INCOME_DOT", true) ? View.VISIBLE : View.GONE);
        checkIncomeBtn.setOnClickListener(new PelrovelOnClickListener("honey_1_0_click_achieve_go_income") {
            @Override
            public void doClick(View v, HashMap<String, String> extra) {
                // The dot is hidden and the flag saved only when the link exists and a page is
                // opened. Navigation uses the activity field, which is null until setActivity
                // runs.
                if (data != null && StringUtils.isNotEmpty((CharSequence) data.getActions_mylive())) {
                    GotoHelper.gotoPage(data.getActions_mylive(), activity);
                    incomeDot.setVisibility(View.GONE);
                    PrivatePreference.putBoolean("KEY_SHOW_INCOME_DOT", false);
                }
            }
        });

        // The event is tracked on every tap, even when no record link exists.
        screenRecordBtn.setOnClickListener(new PelrovelOnClickListener("") {
            @Override
            public void doClick(View v, HashMap<String, String> extra) {
                if (data != null && !TextUtils.isEmpty(data.getActions_myrecord())) {
                    GotoHelper.gotoPage(data.getActions_myrecord(), getContext());
                }
                StatManager.getManager().trackEvent("honey_2_11_click_end_broadcast_new_record_video", new HashMap<String, String>());

            }
        });

        checkShareBtn.setOnClickListener(new PelrovelOnClickListener("") {
            @Override
            public void doClick(View v, HashMap<String, String> extra) {
                sharePlayback(roomId, showId);
            }
        });

        // A plain listener, unlike the others, so this tap sends no click stat.
        screenMissionBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (data != null && !TextUtils.isEmpty(data.getActions_mission())) {
                    GotoHelper.gotoPage(data.getActions_mission(), getContext());
                }
            }
        });
    }

    /**
     * A null argument is ignored, so the earlier listener stays in place.
     */
    public void setOnDissmissListner(OnDissmissListner listner) {
        if (listner != null) {
            this.dismissListener = listner;
        }
    }

    /**
     * Registers the activity's intent and the result callback with the share SDK. Any exception is
     * logged, not thrown, so the panel stays usable without sharing.
     */
    public void setActivity(Activity activity) {
        this.activity = activity;
        if (activity != null) {
            try {
                AppShareImpl.setCurrentActivityIntent(activity.getIntent());
                AppShareImpl.initCurrentSceneShare(activity, shareCallback);
            } catch (Exception e) {
                FabricHelper.getInstance().logException(e);
            }
        }
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setShowId(String showId) {
        this.showId = showId;
    }

    /**
     * A null argument leaves earlier data and views unchanged. The save-replay button shows only
     * when the flag is exactly 1.
     */
    public void setData(RoomPAnchorEndGuide.DataEntity data) {
        if (data == null) {
            return;
        }
        this.data = data;

        saveReplayBtn.setVisibility(this.data.getVideoSaveShareAble() == 1 ? View.VISIBLE : View.GONE);
        this.shareUrl = data.getShareUrl();
        updateViews();
    }

    /**
     * Refreshes every data-driven child; setData is its only caller, so the null guard protects
     * only against later callers.
     */
    private void updateViews() {
        if (data == null) {
            return;
        }
        authorLiveCountText.setText(String.format(getResources().getString(R.string.hani_author_live_cuont), data.getShowSerial()));
        authorLiveEndInfoView.setLiveEndInfo(data);


        // Reads the count of new recordings, then resets it to 0, so the "new" label appears once.
        // For example, a stored 3 gives the formatted text with 3, and the next refresh shows the
        // plain label.
        int newScreenCount = PrivatePreference.getInt("KEY_AUTHOR_RECORD_COUNT", 0);
        screenRecordBtn.setText(buildScreenRecordText(newScreenCount));
        PrivatePreference.putInt("KEY_AUTHOR_RECORD_COUNT", 0);

        // The income label takes the parsed link's type only when parsing succeeds and the type is
        // non-empty; otherwise the layout's text stays.
        if (StringUtils.isNotEmpty((CharSequence) data.getActions_mylive())) {
            GotoParser goto_parser = GotoParser.parse(data.getActions_mylive());
            if (goto_parser != null) {
                if (!TextUtils.isEmpty(goto_parser.getType())) {
                    checkIncomeText.setText(goto_parser.getType());
                }
            }
        }
        // With no mission link the button is hidden; with a link whose parsed type is empty it
        // keeps the layout's text.
        if (StringUtils.isNotEmpty((CharSequence) data.getActions_mission())) {

            GotoParser goto_parser = GotoParser.parse(data.getActions_mission());
            if (goto_parser != null) {
                if (!TextUtils.isEmpty(goto_parser.getType())) {
                    screenMissionBtn.setText(goto_parser.getType());
                }
            }
        } else {
            screenMissionBtn.setVisibility(GONE);
        }
        updateShareButton();
    }

    /**
     * 分享按钮，0：不显示按钮，1：可以分享，2：已经分享
     */
    private void updateShareButton() {
        // Expects data to be set. A value of 0 hides the button and its divider line. A value of 1
        // shows it enabled with the share text. Any other value, such as 2 after a successful
        // share, shows it disabled with the already-shared text.
        if (data.getPlayback_to_feed() == 0) {
            checkShareBtn.setVisibility(GONE);
            checkShareLine.setVisibility(GONE);
        } else {
            checkShareLine.setVisibility(VISIBLE);
            checkShareBtn.setVisibility(VISIBLE);
            checkShareBtn.setText(data.getPlayback_to_feed() == 1 ? R.string.hani_anchor_end_share_replays : R.string.hani_anchor_end_shareover_replays);
            checkShareBtn.setEnabled(data.getPlayback_to_feed() == 1);
        }
    }

    /**
     * A count above 0 picks the formatted "new recordings" string; 0 or less picks the plain one.
     * Characters from index 4 to the end are colored hani_c12, so a 10-character label colors
     * indices 4 to 9. INCLUSIVE_EXCLUSIVE means text inserted at index 4 would take the color too.
     */
    private SpannableString buildScreenRecordText(int count) {
        int startIndex = 4;
        SpannableString ss = new SpannableString(count > 0 ? String.format(getResources().getString(R.string.hani_live_my_new_screen_record), count)
                : getResources().getString(R.string.hani_live_my_screen_record));
        ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.hani_c12)), startIndex, ss.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return ss;
    }

    /**
     * Passes activity results to the share SDK, which finishes shares that return through the
     * activity; exceptions are logged.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            AppShareImpl.onActivityResult(requestCode, resultCode, data);
        } catch (Exception e) {
            FabricHelper.getInstance().logException(e);
        }
    }

    /**
     * 执行分享
     */
    private void doShare(String shareUrl, ShareType shareType) throws Exception {
        // The callback and type are registered again before each share, so the SDK always sees the
        // target just tapped, even after an earlier share used another type.
        this.shareType = shareType;
        AppShareImpl.initCurrentSceneShare(activity, shareCallback);
        AppShareImpl.setCurrentShareType(this.shareType);

        // 陌陌动态分享时附带房间id
        if (AppManager.getInstance().isDefaultChannel() && shareType == ShareType.MOMO_DT) {
            HashMap<String, String> shareExtends = new HashMap<String, String>();
            shareExtends.put("share_id", roomId);
            AppShareImpl.setShareExtraParams(shareExtends);
        }

        // Checks run in order: the app installed, then able to share, then share the URL with the
        // host's nick. A failed check shows a tip above the tapped icon instead. The share step
        // reads data, so it needs setData first.
        if (AppShareImpl.isThirdAppInstalled()) {
            if (AppShareImpl.canShare()) {
                AppShareImpl.shareImageWithUrl(shareUrl, data.getNick());
            } else {
                showInvalidVersionTips(shareType);
            }
        } else {
            showUninstalledTips(shareType);
        }
    }

    /**
     * 处理分享动作
     */
    private void handleShareAction(ShareType shareType) {
        // The type is recorded first and any open tip is closed. With a known share URL the share
        // runs directly and exceptions are only logged. Otherwise a screenshot path is needed: a
        // non-empty path is uploaded, and an empty one shows an error toast.
        this.pendingShareType = shareType;
        log.debug((Object) ("handleShareAction mShareUrl:" + this.shareUrl));
        hideTips();
        if (!TextUtils.isEmpty(this.shareUrl)) {
            try {
                doShare(this.shareUrl, shareType);
            } catch (Exception e) {
                FabricHelper.getInstance().logException(e);
            }
            return;
        }
        String imagePath = getLocalShareImagePath();
        log.debug((Object) ("handleShareAction localShareImagePath:" + imagePath));
        if (!TextUtils.isEmpty(imagePath)) {
            uploadShareImage(imagePath, shareType);
        } else {
            Toaster.showErrorTip2(PelrovelKit.getStringById(R.string.cropimage_error_other));
        }
    }

    /**
     * Path of the last saved screenshot, reused across taps; an empty string marks a failed save.
     */
    private String cachedSharePath;

    /**
     * 这里截图的保存一份，本地没有保存过再保存
     */
    public String getLocalShareImagePath() {
        // Reuses the cached file only while it exists and is non-empty. Otherwise it draws a new
        // shot and writes it as JPEG at quality 80 under a timestamp name. Any failure stores and
        // returns an empty string, which callers treat as no image.
        File localFile = toExistingFile(cachedSharePath);
        if (localFile != null) {
            return cachedSharePath;
        }
        Bitmap bitmap = getShareViewShot();
        if (bitmap != null) {
            String imageName = System.currentTimeMillis() + IMAGE_SUFFIX;
            String imgUrl = StorageUtil.getPicsDir() + File.separator + imageName;
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(imgUrl);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
                // The path is cached only after compress returns; the finally block still closes
                // the stream before the value reaches the caller.
                cachedSharePath = imgUrl;
                return cachedSharePath;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (Exception ignored) {
                    }
                }
            }
        }
        cachedSharePath = "";
        return cachedSharePath;
    }

    /**
     * 当前view的截屏
     */
    private Bitmap getShareViewShot() {
        // Draws the view at its current laid-out size. RGB_565 has no alpha channel, so
        // transparent areas come out black in the shot.
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        draw(canvas);
        return bitmap;
    }

    /**
     * 删除分享图片的缓存
     */
    private void deleteCachedShareImage(){
        // 微信好友分享时保留缓存图片
        if (ShareType.WX_PY == pendingShareType){
            // A last tap of WX_PY keeps the file. For any other type, an existing non-empty file
            // is deleted. The path itself is not cleared, but toExistingFile then returns null, so
            // the next request saves a new shot.
            return;
        }
        File localFile = toExistingFile(cachedSharePath);
        if (localFile != null) {
            localFile.delete();
        }
    }

    /**
     * 一些数据的释放
     */
    public void release(){
        // The image is deleted first, while pendingShareType still shows whether it must be kept;
        // then the SDK is released and the activity and callback are dropped.
        deleteCachedShareImage();
        AppShareImpl.release();
        activity = null;
        shareCallback = null;
    }

    /**
     * 根据路径判断文件是否存在
     */
    private File toExistingFile(String path) {
        // Returns null for an empty path, a missing file, or a zero-length file, so a leftover
        // empty file from a failed write is never reused.
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            if (file.exists() && file.length() > 0) {
                return file;
            }
        }
        return null;
    }

    /**
     * 上传图片
     */
    private void uploadShareImage(String localShareImagePath, final ShareType shareType) {
        // Uploads the saved screenshot. The success hook casts the bean to ToolUploadImg and
        // shares only when ec is 200 and the image URL is non-empty; otherwise it toasts em. The
        // returned URL is not stored in shareUrl, so each tap uploads again, though the local file
        // is reused.
        new ToolUploadImgRequest(new File(localShareImagePath), new ResponseCallback() {

            public void handleUploadResult(ToolUploadImg tooluploadimg) {
                super.onSuccess(tooluploadimg);
                if (tooluploadimg.getEc() == 200 && !TextUtils.isEmpty(tooluploadimg.getData().getImageUrl())) {
                    try {
                        doShare(tooluploadimg.getData().getImageUrl(), shareType);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Toaster.showErrorTip2(tooluploadimg.getEm());
                }
            }

            @Override
            public void onError(int i, String s) {
                if (!TextUtils.isEmpty(s)) {
                    Toaster.showErrorTip2(s);
                }
            }

            @Override
            public void onSuccess(BaseApiBean data) {
                handleUploadResult((ToolUploadImg) data);
            }
        }).headSafeRequest();
    }


    /**
     * 分享回放
     *
     * @param roomId 主播房间的id
     * @param showId 每次开播的id
     */
    private void sharePlayback(String roomId, String showId) {
        // On success the local flag is set to 2 and the button refreshed, turning it into the
        // disabled already-shared state without fetching data again. Errors with an empty message
        // show nothing.
        SharePlaybackRequest sharePlaybackRequest = new SharePlaybackRequest(roomId, showId);
        sharePlaybackRequest.postHeadSafe(new ResponseCallback<BaseApiBean>() {
            @Override
            public void onSuccess(BaseApiBean bean) {
                data.setPlayback_to_feed(2);//分享成功
                updateShareButton();
            }

            @Override
            public void onError(int code, String msg) {
                if (!TextUtils.isEmpty(msg)) {
                    Toaster.showErrorTip2(msg);
                }
            }
        });
    }

    /**
     * 展示三方的版本不支持分享的tips
     */
    private void showInvalidVersionTips(ShareType shareType) {
        // The string resource is formatted with the app name picked by getShareAppName and shown
        // above the matching icon.
        String tips = String.format(PelrovelKit.getStringById(R.string.anchor_end_guide_share_invalidate_version), getShareAppName(shareType));
        View shareAnchorView = getShareAnchorView(shareType);
        showTips(tips, shareAnchorView);
    }

    /**
     * 展示三方未安装的tips
     */
    private void showUninstalledTips(ShareType shareType) {
        String tips = String.format(PelrovelKit.getStringById(R.string.anchor_end_guide_share_uninstalled), getShareAppName(shareType));
        View shareAnchorView = getShareAnchorView(shareType);
        showTips(tips, shareAnchorView);
    }

    /**
     * 获取分享的App的名字
     */
    private String getShareAppName(ShareType shareType) {
        // MOMO_DT gets the first literal; every other type, WX_PY and WX_PYQ included, gets the
        // second.
        return ShareType.MOMO_DT == shareType ? "陌陌" : "微信";
    }

    /**
     * 获取对应分享的View
     */
    private View getShareAnchorView(ShareType shareType) {
        // Unknown types return null, and showTips then shows nothing.
        if (ShareType.MOMO_DT == shareType) {
            return momoShareView;
        } else if (ShareType.WX_PY == shareType) {
            return wxShareView;
        } else if (ShareType.WX_PYQ == shareType) {
            return wxPyqShareView;
        }
        return null;
    }

    /**
     * 展示tips
     */
    private void showTips(String msg, View anchor) {
        // An empty message or null anchor shows nothing. The popup and its TextView are built once
        // and reused, so later calls only change the text, size and position.
        if (msg == null || msg.isEmpty()) {
            return;
        }
        if (anchor == null) {
            return;
        }
        if (tipsPopup == null) {
            tipsPopup = new CommonPopupWindow(getContext());
            tipsPopup.setType(1);
            TextView contentView = new TextView(getContext());
            contentView.setTextSize(11);
            contentView.setTextColor(Color.WHITE);
            contentView.setBackgroundResource(R.drawable.hani_bg_share_tips);
            contentView.setGravity(Gravity.CENTER);
            contentView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    tipsPopup.dismiss();
                }
            });
            tipsPopup.setContentView(contentView);
        }

        TextView contentView = (TextView) tipsPopup.getContentView();
        contentView.setText(msg);

        // Measuring with UNSPECIFIED gives the text's natural size, which then sets the popup's
        // width and height.
        contentView.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        tipsPopup.setWidth(contentView.getMeasuredWidth());
        tipsPopup.setHeight(contentView.getMeasuredHeight());

        // 计算x坐标
        int xoff = (anchor.getWidth() - contentView.getMeasuredWidth()) / 2;
        // 计算y坐标
        int yoff = -anchor.getHeight() - contentView.getMeasuredHeight();

        // xoff centers the tip over the anchor: an anchor 100 wide and a tip 60 wide give (100 -
        // 60) / 2 = 20. yoff lifts it by the anchor height plus the tip height, e.g. -(40 + 30) =
        // -70, so the tip sits just above the icon instead of under it.
        tipsPopup.showAsDropDown(anchor, xoff, yoff);
        tipsPopup.update();

        // Old hide messages are removed first, so a new tip always gets a full 2000 ms before it
        // closes.
        handler.removeMessages(MSG_HIDE_TIPS);
        handler.sendEmptyMessageDelayed(MSG_HIDE_TIPS, 2000);
    }

    private void hideTips() {
        if (tipsPopup != null) {
            tipsPopup.dismiss();
        }
    }

    /**
     * Co-host mode hides the share row and the live count and fills the summary from co-host data,
     * with the visitor count hidden. Fans and time must be non-null. The fan increment is passed
     * as text, e.g. 5 becomes "5".
     */
    public void setSalveData(RoomLianmaiEndEntity.DataBean data) {
        shareLayout.setVisibility(GONE);
        authorLiveCountText.setVisibility(GONE);
        String thumbs_title = data.getThumbs();
        String fansNick = data.getFans().getText();
        int increase = data.getFans().getIncrement();
        String time = data.getTime().getText();
        String time_t = data.getTime().getDuration();
        authorLiveEndInfoView.setShowVisitor(false);
        String increase_s = String.valueOf(increase);
        authorLiveEndInfoView.setSummary(thumbs_title, time_t, time, increase_s, fansNick);
    }

    /**
     * Blends each RGB channel linearly by t, truncating toward zero, and forces alpha to 0xff. For
     * example, t = 0.5 between 0xff000000 and 0xffffffff gives 127 per channel, so 0xff7f7f7f.
     */
    private int blendColor(float t, int color1, int color2) {
        int r1 = color1 >> 16 & 255;
        int g1 = color1 >> 8 & 255;
        int b1 = color1 & 255;
        int r2 = color2 >> 16 & 255;
        int g2 = color2 >> 8 & 255;
        int b2 = color2 & 255;
        return ((r1 + (int) ((float) (r2 - r1) * t)) << 16) | 0xff000000 | ((g1 + (int) ((float) (g2 - g1) * t)) << 8) | (b1 + (int) ((float) (b2 - b1) * t));
    }

    /**
     * Callback fired by the close button; the owner decides how the panel is removed.
     */
    public interface OnDissmissListner {
        void dismiss();
    }

}
