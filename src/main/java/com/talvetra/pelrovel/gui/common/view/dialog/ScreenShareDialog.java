/*
 * Shows a just-captured screenshot or recorded video in a near full-screen dialog, with a paged
 * grid of share targets built from the user config. Callers construct it, then call the setters
 * and updateRecord before showing it, because the share grid, the upload and the catch-animal
 * request all read the fields those calls set. Showing the dialog starts a silent upload of the
 * video and, when enabled, a catch-animal request. Choosing a target saves the file, opens the
 * feed editor, or builds a ShareBundle and passes it to AppShareImpl. Dismissing deletes an
 * unsaved capture, or copies a saved video into the camera directory and asks the media scanner to
 * index it.
 */
package com.talvetra.pelrovel.gui.common.view.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvetra.pelrovel.AppManager;
import com.talvetra.pelrovel.account.SimpleUser;
import com.talvetra.pelrovel.api.ActivityHuntingCatchAnimalRequest;
import com.talvetra.pelrovel.api.ResponseCallback;
import com.talvetra.pelrovel.api.RoomShareScreenRecoderRequest;
import com.talvetra.pelrovel.api.RoomShareSendMessageRequest;
import com.talvetra.pelrovel.api.RoomShareSocialchanelRequest;
import com.talvetra.pelrovel.api.RoomShareUploadRequest;
import com.talvetra.pelrovel.api.beans.ActivityHuntingCatchAnimal;
import com.talvetra.pelrovel.api.beans.ConfigUserIndex;
import com.talvetra.pelrovel.api.beans.RoomShareSendMessage;
import com.talvetra.pelrovel.api.beans.RoomShareUpload;
import com.talvetra.pelrovel.bridge.BridgeManager;
import com.talvetra.pelrovel.bridge.ShareBridger;
import com.talvetra.pelrovel.config.PelroVelConfigs;
import com.talvetra.pelrovel.config.UserConfigs;
import com.talvetra.pelrovel.foundation.util.FileUtils;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.foundation.util.Toaster;
import com.talvetra.pelrovel.gui.activities.ActivityDispatcher;
import com.talvetra.pelrovel.gui.activities.PelrovelSdkActivity;
import com.talvetra.pelrovel.gui.activities.share.ShareBundle;
import com.talvetra.pelrovel.gui.activities.share.ShareDialog;
import com.talvetra.pelrovel.gui.common.adapter.screenrecorder.AsyncThumbLoader;
import com.talvetra.pelrovel.gui.common.adapter.sharelist.ShareItem;
import com.talvetra.pelrovel.gui.common.view.ShareViewPagerView;
import com.talvetra.pelrovel.gui.common.view.TipsLayout;
import com.talvetra.pelrovel.gui.common.view.VideoView;
import com.talvetra.pelrovel.sdk.R;
import com.talvetra.pelrovel.sdkAdapters.shares.AppShareImpl;
import com.talvetra.pelrovel.sdkAdapters.shares.IShareCallback;
import com.talvetra.pelrovel.share.ShareType;
import com.talvetra.pelrovel.statistic.StatManager;
import com.talvetra.pelrovel.statistic.fabricstatistic.FabricHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class ScreenShareDialog extends LifeSafetyDialog {

    private RelativeLayout contentLayout;
    private ImageView previewImage;
    private TextView shareButton;
    private TextView saveButton;
    private VideoView videoView;
    private RelativeLayout uploadContainer;
    private ProgressBar uploadProgress;
    private ImageView closeButton;
    private TextView progressNameView;
    private Activity activity;
    private TipsLayout tipsLayout;
    /**
     * Read once when the dialog is built; later flag changes don't affect an open dialog.
     */
    private boolean catchAnimalEnabled = PelroVelConfigs.isFlagEnabled();
    private boolean imageMode = true;
    private String roomId;
    private String extraId;
    private String sourceId;
    private String filePath;
    private String savedPath;
    private boolean hasSaved = false;
    private int recordDuration;
    private String shareTitle;
    private String shareDesc;
    private ScreenDialogCallback dialogCallback;
    private RoomShareUpload.DataBean uploadData = null;
    private boolean uploading = false;
    private boolean uploadCancelled = false;
    /**
     * Incremented for every upload; each upload callback compares its captured value with this
     * one, so results of an older or abandoned upload are dropped.
     */
    private int uploadSeq = 0;
    private boolean catchAnimalLoading = false;
    private boolean specialUserFlag = false;
    private boolean hasCatchAnimalInfo = false;
    private String eggId = "";
    /**
     * True only during the silent upload started from onShow. It is cleared when that upload
     * finishes or when the user asks for the video share, so that a later successful upload goes
     * straight on to sharing.
     */
    private boolean isShowing = false;
    /**
     * Error text from a failed silent upload, kept so it can be shown the next time the user
     * starts an upload.
     */
    private String pendingToast;
    private ShareViewPagerView sharePager;
    private ArrayList<ArrayList<ShareItem>> shareGroups = new ArrayList<>();
    private ArrayList<ShareItem> currentGroup = new ArrayList<>();
    private ShareBundle shareBundle;
    private ShareType shareType;
    /**
     * Passed through as the is_play_back statistic parameter, for example "1" after
     * setPlayBackState(1).
     */
    private int playBackState = 0;
    /**
     * Set when the video surface is destroyed, so playback restarts once a new surface becomes
     * available.
     */
    boolean pausedByVideo = false;
    private String circleText = "";

    /**
     * Bridges a tap in the share pager to onShareTypeChosen and logs any exception, so a failing
     * share doesn't propagate into the pager.
     */
    private ShareDialog.ShareTypeChooseCallback shareTypeCallback = new ShareDialog.ShareTypeChooseCallback() {
        @Override
        public void onTypeChosen(ShareType shareType) {
            try {
                onShareTypeChosen(shareType);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Channel constant chosen by prepareShareParams and sent with the share message after a
     * successful share.
     */
    private String shareChannel;
    /**
     * Source key chosen by prepareShareParams; reportRecordShare sends nothing while it is empty.
     */
    String shareSource = "";
    private IShareCallback shareCallback = new IShareCallback() {
        @Override
        public void onShareSuccess() {
            // Only bundles with category record_live trigger the report and the share message.
            // shareUploadedVideo sets that category when no catch-animal info is present, so image
            // shares and catch-animal shares skip this block.
            if (shareBundle != null && "record_live".equalsIgnoreCase(shareBundle.getCategory())) {
                reportRecordShare();
                new RoomShareSendMessageRequest(shareBundle.getRoomId(), SimpleUser.getUserId(),
                        RoomShareSendMessageRequest.typeOne, shareChannel)
                        .tryHoldBy(getContext()).postHeadSafe(new ResponseCallback<RoomShareSendMessage>() {

                    @Override
                    public void onSuccess(RoomShareSendMessage message) {
                        handleSendMessage(message);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }

                    public void handleSendMessage(RoomShareSendMessage s) {
                    }

                    @Override
                    public void onError(int errCode, String error) {
                    }
                });
            }
        }

        @Override
        public void onShareCancel() {
            Toaster.showInfo(PelrovelKit.getStringById(R.string.share_errcode_cancel));
        }

        @Override
        public void onShareError(String errorMsg) {
            Toaster.showError(TextUtils.isEmpty(errorMsg) ? PelrovelKit.getStringById(R.string.share_errcode_deny) : errorMsg);
        }
    };

    /**
     * Sizes the window to the full screen and sets imageMode before initViews, because the content
     * height chosen there depends on it. A later change of mode through updateRecord does not
     * recompute that height.
     */
    public ScreenShareDialog(Activity context, boolean isImage) {
        super(context, R.style.ScreenshotShareDialog);
        setContentView(R.layout.hani_view_screen_share);
        activity = context;
        imageMode = isImage;
        playBackState = 0;

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = PelrovelKit.getScreenWidth();
        lp.height = PelrovelKit.getScreenHeight();
        getWindow().setAttributes(lp);
        getWindow().setGravity(Gravity.CENTER);
        getWindow().setWindowAnimations(R.style.HaniUserCardAnimation);
        setCanceledOnTouchOutside(true);
        initViews();
        bindListeners();
    }

    /**
     * Looks up all views and sizes the content area from getDialogWidth and getDialogHeight; it
     * runs from the constructor before any record data is known.
     */
    private void initViews() {
        contentLayout = (RelativeLayout) findViewById(R.id.layout_content);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) contentLayout.getLayoutParams();
        lp.width = getDialogWidth();
        lp.height = getDialogHeight();
        contentLayout.setLayoutParams(lp);
        previewImage = (ImageView) findViewById(R.id.img);
        shareButton = (TextView) findViewById(R.id.tv_share);
        saveButton = (TextView) findViewById(R.id.tv_save);
        videoView = (VideoView) findViewById(R.id.screen_dialog_video);
        uploadContainer = (RelativeLayout) findViewById(R.id.upload_container);
        uploadProgress = (ProgressBar) findViewById(R.id.upload_progress);
        progressNameView = (TextView) findViewById(R.id.tv_progres_name);
        closeButton = (ImageView) findViewById(R.id.close);
        tipsLayout = (TipsLayout) findViewById(R.id.tips_layout);
        sharePager = (ShareViewPagerView) findViewById(R.id.share_view_pager);

    }

    /**
     * Wires video surface recovery, the show and dismiss hooks, the close button and the back key.
     * Together the show and dismiss hooks start the background work and manage the lifetime of the
     * captured file.
     */
    private void bindListeners() {
        videoView.setVideoListener(new VideoView.VideoViewListener() {
            @Override
            public void onError(int ecode) {

            }

            @Override
            public void onSurfaceAvailable() {
                if (pausedByVideo) {
                    playVideo();
                }
                pausedByVideo = false;
            }

            @Override
            public void onSurfaceDestroyed() {
                pausedByVideo = true;
            }
        });
        setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // Set before uploadRecord so that this first upload runs without showing the
                // progress overlay.
                isShowing = true;
                uploadRecord();
                requestCatchAnimal();
            }
        });
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // An unsaved capture is deleted on dismiss; once saveToLocal has set hasSaved, the
                // file is kept.
                if (!TextUtils.isEmpty(filePath) && !hasSaved) {
                    File file = new File(filePath);
                    if (file.exists()) {
                        file.delete();
                    }
                }
                // 视频已保存时，关闭后复制文件并通知媒体库扫描
                if (hasSaved && !imageMode) {
                    // If the copy throws or returns an empty path, filePath stays on the original
                    // file, and that file is what gets scanned.
                    try {
                        savedPath = FileUtils.copyFileToDir(filePath, PelroVelConfigs.cameraDirPath);
                    } catch (Exception e) {
                        e.printStackTrace();
                        savedPath = "";
                    }
                    if (!TextUtils.isEmpty(savedPath)) {
                        filePath = savedPath;
                    }
                    notifyMediaScanner();
                }

                // Runs last, after filePath may have been switched to the copied location.
                if (dialogCallback != null) {
                    dialogCallback.dismissCallback();
                }
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Video playback is stopped and released before dismissing, so the player does not
                // outlive the dialog.
                if (!imageMode && videoView != null && videoView.getVisibility() == View.VISIBLE) {
                    videoView.setVisibility(View.GONE);
                    videoView.stop();
                    videoView.release();
                }
                dismiss();
            }
        });
        // Registering a listener makes the content area clickable, so taps on it are consumed
        // there and do nothing.
        contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        this.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back closes an open progress overlay instead of the dialog; it returns false and
                // falls through to normal handling only when neither an upload nor a catch-animal
                // request is pending.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (uploading) {
                        // The upload keeps running. uploadCancelled makes its success callback
                        // drop the result and its error callback skip the toast.
                        uploading = false;
                        uploadCancelled = true;
                        uploadContainer.setVisibility(View.GONE);
                        return true;
                    } else if (catchAnimalLoading) {
                        // The request is not stopped; its onFinish re-enables the buttons and
                        // hides the overlay again when it completes.
                        catchAnimalLoading = false;
                        updateButtonsEnabled(true);
                        uploadContainer.setVisibility(View.GONE);
                        return true;
                    }
                }
                return false;
            }
        });
    }

    public void setPlayBackState(int play) {
        playBackState = play;
    }

    /**
     * Must be called before updateRecord: buildShareItems adds the circle item only when this text
     * is non-empty, and it runs inside updateRecord.
     */
    public void setCircleText(String text) {
        circleText = text;
    }

    /**
     * Save and feed-editor targets work offline and return early; every other target needs a
     * network. Images are shared from the local file, while videos go through the uploaded web
     * URL.
     */
    private void onShareTypeChosen(ShareType shareType) {
        this.shareType = shareType;
        if (shareType == ShareType.SAVE_SD) {
            saveToLocal();
            return;
        }
        if (shareType == ShareType.MOMO_DT) {
            openShareEditor();
            return;
        }
        if (!PelrovelKit.isNetworkAvailable()) {
            Toaster.showRes(R.string.em_network_err);
            return;
        }
        HashMap<String, String> statParams = new HashMap<>();
        if (imageMode) {
            if (dialogCallback != null) {
                Bundle bundle;
                // Builds a local_image bundle with category capture_live from the local filePath.
                // Nothing is shared unless a dialog callback has been set.
                shareBundle = new ShareBundle();
                bundle = shareBundle.buildBundle("", "", filePath, "", "", "local_image", "phone_live",
                        roomId, "capture_live", sourceId);
                shareBundle.parseBundle(bundle);
                statParams.put("fileType", "image");
                statParams.put("roomid", roomId);
                if (specialUserFlag) {
                    statParams.put("user_type", "2");
                } else {
                    statParams.put("user_type", "0");
                }
                doShare();
            }
        } else {
            statParams.put("fileType", "video");
            statParams.put("roomid", roomId);
            if (specialUserFlag) {
                statParams.put("user_type", "2");
            } else {
                statParams.put("user_type", "0");
            }
            statParams.put("record_duration", "" + recordDuration);
            // The video path relies on an earlier or new upload producing a web URL before
            // anything is shared.
            shareRecordedVideo();
        }
    }

    /**
     * Only for video: it waits for the asynchronous thumbnail and then opens the publish-feed
     * screen with both the video path and the thumbnail path. If the thumbnail fails to load,
     * nothing happens.
     */
    private void openShareEditor() {
        if (imageMode) {
            return;
        }
        if (!TextUtils.isEmpty(filePath)) {
            AsyncThumbLoader.getInstance().load(filePath, new AsyncThumbLoader.ThumbLoaderListener() {
                @Override
                public void onSuccess(File file) {
                    if (null != file && file.exists()) {
                        ActivityDispatcher.startPublishVideoFeed(getContext(), filePath,
                                file.getAbsolutePath(), recordDuration, false,
                                roomId, extraId);
                    }
                }

                @Override
                public void onFail() {
                }
            });
        }
    }

    /**
     * Marks the file as kept, so dismiss won't delete it. An image is scanned immediately, but a
     * video is scanned only at dismiss, after it has been copied into the camera directory.
     */
    private void saveToLocal() {
        if (!TextUtils.isEmpty(filePath)) {
            hasSaved = true;
            if (imageMode) {
                notifyMediaScanner();
                Toaster.showRes(R.string.hani_live_screen_img_save);
            } else {
                Toaster.showRes(R.string.hani_live_screen_video_save);
            }
            HashMap<String, String> map = new HashMap<>();
            map.put("roomid", roomId);
            map.put("is_play_back", String.valueOf(playBackState));
            StatManager.getInstance().logEvent("honey_2_10_record_save_to_phone", map);
        }
    }

    private void notifyMediaScanner() {
        Intent scanFileIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        scanFileIntent.setData(Uri.parse("file://" + filePath));
        getContext().sendBroadcast(scanFileIntent);
    }

    private void shareRecordedVideo() {
        // A finished upload is reused, so tapping several share targets uploads the video only
        // once.
        if (uploadData != null && !TextUtils.isEmpty(uploadData.getWeb_url())) {
            shareUploadedVideo(uploadData);
        } else {
            uploadRecord();
        }
    }

    private void uploadRecord() {
        // 弹窗刚显示时在后台静默上传，不展示上传进度
        if (!isShowing || uploading) {
            isShowing = false;
            uploadContainer.setVisibility(View.VISIBLE);
            progressNameView.setText(R.string.hani_recoder_video_upload_text);
            if (!TextUtils.isEmpty(pendingToast)) {
                Toaster.show(pendingToast);
                pendingToast = "";
            }
        }
        // A second request while an upload is running only shows the overlay and returns, leaving
        // the running upload to finish the share.
        if (TextUtils.isEmpty(filePath) || TextUtils.isEmpty(roomId) || uploading) {
            return;
        }
        uploading = true;
        uploadCancelled = false;
        // Example: the silent upload holds seq 1. If back is pressed and a new upload starts with
        // seq 2, any callback still arriving for seq 1 fails the check and is ignored.
        final int seq = ++uploadSeq;
        new RoomShareUploadRequest(new File(filePath), roomId, shareDesc, shareTitle, eggId, 0, new ResponseCallback<RoomShareUpload>() {

            @Override
            public void onSuccess(RoomShareUpload data) {
                handleUpload(data);
            }

            public void handleUpload(RoomShareUpload data) {
                // Drops results from a cancelled upload or an older one. The data is stored even
                // while isShowing, but sharing happens only once the user has asked for it.
                if (uploadCancelled || seq != uploadSeq) {
                    return;
                }
                super.onSuccess(data);
                uploadData = data.getData();
                if (uploadData == null || TextUtils.isEmpty(uploadData.getWeb_url())) {
                    return;
                }
                if (!isShowing) {
                    try {
                        shareUploadedVideo(uploadData);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(int errCode, String error) {
                // During the silent upload the error is kept in pendingToast rather than shown.
                // For a user-triggered upload that was not cancelled, the error toast is shown
                // right away.
                if (seq != uploadSeq) {
                    return;
                }
                if (!uploadCancelled && !isShowing) {
                    super.onError(errCode, error);
                    Toaster.showRes(R.string.hani_screen_upload_error);
                }
                if (isShowing) {
                    pendingToast = error;
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Only the latest upload clears the uploading flag and hides the overlay; a stale
                // upload finishing late leaves the current one's state alone.
                if (seq != uploadSeq) {
                    return;
                }
                uploading = false;
                isShowing = false;
                uploadContainer.setVisibility(View.GONE);
            }
        }).tailSafeRequest();
    }

    /**
     * Chooses the catch-animal bundle, which carries title, description and eggId, only when the
     * feature flag is on and the catch-animal info is still valid; otherwise it builds a plain
     * record_live video bundle. The web URL is used both as the share URL and as the content URL.
     */
    private void shareUploadedVideo(RoomShareUpload.DataBean data) {
        if (dialogCallback != null) {

            shareBundle = new ShareBundle();
            Bundle bundle;
            if (catchAnimalEnabled && hasCatchAnimalInfo) {
                bundle = shareBundle.buildCatchAnimalBundle(data.getWeb_url(), data.getCover(), data.getWeb_url(), data.getTitle(), "", "video",
                        "phone_live", roomId, "cath_animal_record_live", sourceId, shareDesc, shareTitle, eggId);
            } else {
                bundle = shareBundle.buildBundle(data.getWeb_url(), data.getCover(), data.getWeb_url(), data.getTitle(), "", "video",
                        "phone_live", roomId, "record_live", sourceId);
            }
            shareBundle.parseBundle(bundle);
            doShare();
        }
    }

    /**
     * Resets hasSaved, so a new file starts out deletable on dismiss. It switches between the
     * image preview and the looping muted video, then rebuilds the share grid, which depends on
     * imageMode and circleText.
     */
    public void updateRecord(String filePath, String roomId, boolean isImage, String sourceId,
                             boolean specialUser, String extraId) {
        this.filePath = filePath;
        this.sourceId = sourceId;
        this.roomId = roomId;
        this.extraId = extraId;
        imageMode = isImage;
        specialUserFlag = specialUser;
        hasSaved = false;
        if (imageMode) {
            previewImage.setVisibility(View.VISIBLE);
            videoView.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(this.filePath)) {
                previewImage.setImageURI(Uri.parse("file://" + this.filePath));
            } else {
                previewImage.setImageDrawable(null);
            }
        } else {
            previewImage.setVisibility(View.GONE);
            videoView.setVisibility(View.VISIBLE);
            playVideo();
        }
        buildShareItems();
    }

    private void playVideo() {
        // The prepared listener records the duration in whole seconds with integer division, for
        // example 12500 ms gives 12. It then starts playback in a loop.
        videoView.setVideoURI(Uri.parse("file://" + filePath));
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                recordDuration = videoView.getDuration() / 1000;
                mp.start();
                mp.setLooping(true);
            }
        });
        videoView.startMuted();
    }

    /**
     * Ignored unless both values are non-empty, in which case earlier values stay. When accepted,
     * it enables the catch-animal request on show and the catch-animal share bundle.
     */
    public void setCatchAnimalInfo(String title, String desc) {
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(desc)) {
            return;
        }
        shareTitle = title;
        shareDesc = desc;
        hasCatchAnimalInfo = true;
    }

    /**
     * A null callback is ignored, so once a callback is set it cannot be cleared. Both share paths
     * do nothing while no callback is set.
     */
    public void setDialogCallback(ScreenDialogCallback callback) {
        if (callback != null) {
            dialogCallback = callback;
        }
    }

    /**
     * Example: a real screen width of 1080 px gives 864 px.
     */
    private int getDialogWidth() {
        return (int) (0.8f * PelrovelKit.getRealScreenWidth());
    }

    /**
     * Example at 3 px per dp with a real height of 2000 px: image mode gives 0.8 × (2000 + 30) +
     * 24 = 1648 px, and video mode gives 0.8 × (2000 − 60) + 24 = 1576 px.
     */
    private int getDialogHeight() {
        if (imageMode) {
            return (int) (0.8f * (PelrovelKit.getRealScreenHeight() + PelrovelKit.dpToPx(10.0f))) + PelrovelKit.dpToPx(8.0f);
        }
        int margin = PelrovelKit.dpToPx(20.0f);
        return (int) (0.8f * (PelrovelKit.getRealScreenHeight() - margin)) + PelrovelKit.dpToPx(8.0f);
    }

    /**
     * Blocks save and share while the request runs. On success it may show a tip text and keep an
     * eggId for the upload. On error it clears the info, so sharing falls back to the plain video
     * bundle.
     */
    private void requestCatchAnimal() {
        if (!catchAnimalEnabled || !hasCatchAnimalInfo) {
            return;
        }
        uploadContainer.setVisibility(View.VISIBLE);
        progressNameView.setText(R.string.hani_recoder_catch_animal_text);
        updateButtonsEnabled(false);
        catchAnimalLoading = true;
        new ActivityHuntingCatchAnimalRequest(shareTitle, shareDesc, roomId)
                .postTailSafe(new ResponseCallback<ActivityHuntingCatchAnimal>() {

                    @Override
                    public void onSuccess(ActivityHuntingCatchAnimal data) {
                        handleCatchAnimal(data);
                    }

                    public void handleCatchAnimal(ActivityHuntingCatchAnimal data) {
                        super.onSuccess(data);
                        // Skips updating the views when the dialog no longer has a context.
                        if (ScreenShareDialog.this.getContext() == null) {
                            return;
                        }
                        ActivityHuntingCatchAnimal.DataBean dataBean = data.getData();
                        if (dataBean != null && dataBean.isStatus()) {
                            if (!TextUtils.isEmpty(dataBean.getText())) {
                                tipsLayout.setTipsText(dataBean.getText());
                                tipsLayout.adjustIconMargin();
                                tipsLayout.setVisibility(View.VISIBLE);
                            }
                            if (!TextUtils.isEmpty(dataBean.getEgg_id())) {
                                eggId = dataBean.getEgg_id();
                            }
                        }
                    }

                    @Override
                    public void onError(int errCode, String error) {
                        super.onError(errCode, error);
                        // Clearing these makes shareUploadedVideo use the plain bundle and
                        // requestCatchAnimal do nothing on a later show.
                        hasCatchAnimalInfo = false;
                        eggId = "";
                        shareTitle = "";
                        shareDesc = "";
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        updateButtonsEnabled(true);
                        uploadContainer.setVisibility(View.GONE);
                        catchAnimalLoading = false;
                    }
                });
    }

    /**
     * Grey text together with the disabled state marks both buttons as unavailable while a
     * catch-animal request is pending.
     */
    private void updateButtonsEnabled(boolean enabled) {
        if (enabled) {
            saveButton.setTextColor(PelrovelKit.getColorById(R.color.hani_c12));
            shareButton.setTextColor(PelrovelKit.getColorById(R.color.hani_c12));
        } else {
            saveButton.setTextColor(PelrovelKit.getColorById(R.color.hani_c22));
            shareButton.setTextColor(PelrovelKit.getColorById(R.color.hani_c22));
        }
        saveButton.setEnabled(enabled);
        shareButton.setEnabled(enabled);
    }

    /**
     * Pages the targets four per group, with the save item always first. Config keys are mapped to
     * share types. Keys not listed, momo_friend and momo_moment add nothing; momo_feed is only for
     * video, and momo_quanzi only when circleText is set. If the config has no record_common list,
     * the pager keeps its previous data.
     */
    private void buildShareItems() {
        ConfigUserIndex.DataEntity configData = UserConfigs.getInstance().getDataEntity();
        if (configData.getRecord_common() == null) {
            return;
        }
        shareGroups = new ArrayList<>();
        currentGroup = new ArrayList<>();
        currentGroup.add(new ShareItem("保存", R.drawable.hani_live_share_save_to_sd, ShareType.SAVE_SD));

        // The size check runs before each entry. Example: save plus five added targets gives
        // [save, a, b, c] and [d, e]; with an empty list the only page is [save].
        for (int i = 0; i < configData.getRecord_common().size(); i++) {
            //每一页显示四个，超过四个的时候，要加入到新的分组中
            if (currentGroup.size() == 4) {
                shareGroups.add(currentGroup);
                currentGroup = new ArrayList<>();
            }
            ConfigUserIndex.DataEntity.RecordCommonEntity entity = configData.getRecord_common().get(i);
            switch (entity.getKey()) {
                case "momo_feed":
                    if (!imageMode) {
                        currentGroup.add(new ShareItem(entity.getName(), AppManager.getInstance().isDefaultChannel()
                                ? R.drawable.hani_selector_share_momo_dt : R.drawable.hani_selector_share_momo_dt_for_hani, ShareType.MOMO_DT));
                    }
                    break;
                case "momo_friend":
                    break;
                case "momo_moment":
                    break;
                case "weixin_friend":
                    currentGroup.add(new ShareItem("微信", R.drawable.hani_selector_share_wx, ShareType.WX_PY));
                    break;
                case "weixin_feed":
                    currentGroup.add(new ShareItem(PelrovelKit.getStringById(R.string.share_wx_pyq), R.drawable.hani_selector_share_wx_pyq, ShareType.WX_PYQ));
                    break;
                case "qq":
                    currentGroup.add(new ShareItem(entity.getName(), R.drawable.hani_selector_share_qq, ShareType.QQ_FRIEND));
                    break;
                case "qqzone":
                    currentGroup.add(new ShareItem(entity.getName(), R.drawable.hani_selector_share_qzone, ShareType.QZONE));
                    break;
                case "weibo":
                    currentGroup.add(new ShareItem(entity.getName(), R.drawable.hani_selector_share_sina_wb, ShareType.SINA_WB));
                    break;
                case "momo_quanzi":
                    if (!TextUtils.isEmpty(circleText)) {
                        currentGroup.add(new ShareItem(entity.getName(), R.drawable.hani_selector_share_momo_fensiquan, ShareType.MOMO_FENSIQ));
                    }
                    break;
            }
        }
        // The last group is always added, even when it holds only the save item.
        shareGroups.add(currentGroup);
        sharePager.setShareTypeChooseCallback(shareTypeCallback);
        sharePager.setData(shareGroups);
    }

    private void doShare() {
        // prepareShareParams must run first, because it sets shareChannel and shareSource, which
        // the success callback and reportRecordShare read.
        prepareShareParams();
        if ("my_record_live".equalsIgnoreCase(shareBundle.getCategory())) {
            shareBundle.setShareUrl(shareBundle.getContentUrl());
        }
        try {
            // If the share scene cannot be set up, the share is dropped without a message.
            AppShareImpl.initCurrentSceneShare(activity, shareCallback);
        } catch (Exception e) {
            return;
        }
        AppShareImpl.setCurrentShareType(shareType);
        // Stops with an error toast when the app needed for the chosen type is not installed.
        if (!AppShareImpl.isThirdAppInstalled()) {
            Toaster.showError(PelrovelKit.getStringById(R.string.share_app_not_install));
            return;
        }
        // For the feed types, the default channel passes the room id as a share extra, and other
        // channels first open PelrovelSdkActivity. shareByType still runs afterwards in both cases.
        if (shareType == ShareType.MOMO_DT || shareType == ShareType.MOMO_PY) {
            // A failure here is logged and the share continues.
            try {
                if (AppManager.getInstance().isDefaultChannel()) {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("share_id", shareBundle.getRoomId());
                    AppShareImpl.setShareExtraParams(map);
                } else {
                    activity.startActivity(new Intent(activity, PelrovelSdkActivity.class));
                }
            } catch (Exception e) {
                FabricHelper.getInstance();
                FabricHelper.logException(e);
            }
        } else if (shareType == ShareType.MOMO_FENSIQ) {
            // Publishes the local file to the circle through the bridge, using circleText;
            // shareByType is still called afterwards.
            BridgeManager.obtianBridger(ShareBridger.class).sharePublishCircle(activity, filePath, circleText);
        } else {
            HashMap<String, String> map = new HashMap<>();
            // Sets the src statistic for each third-party type. The map is logged for capture_live
            // bundles, and for record_live bundles after adding the video fields.
            if (shareType == ShareType.WX_PY) {
                map.put("src", "sync_weixin_friend");
            } else if (shareType == ShareType.WX_PYQ) {
                map.put("src", "sync_weixin");
            } else if (shareType == ShareType.QZONE) {
                map.put("src", "sync_qzone");
            } else if (shareType == ShareType.QQ_FRIEND) {
                map.put("src", "sync_qq");
            } else if (shareType == ShareType.SINA_WB) {
                map.put("src", "sync_sina");
            }
            if ("capture_live".equalsIgnoreCase(shareBundle.getCategory())) {
                StatManager.getInstance().logEvent("honey_screen_cut_share", map);
            } else if ("record_live".equalsIgnoreCase(shareBundle.getCategory())) {
                map.put("fileType", "video");
                map.put("roomid", roomId);
                if (specialUserFlag) {
                    map.put("user_type", "2");
                } else {
                    map.put("user_type", "0");
                }
                map.put("record_duration", "" + recordDuration);
                map.put("is_play_back", String.valueOf(playBackState));
                StatManager.getInstance().logEvent("honey_2_10_record_click_share_socialchanel", map);
            }
        }
        // Runs for every branch above.
        shareByType();
    }

    /**
     * Dispatches on the bundle's content type. This dialog only builds local_image and video
     * bundles, and a type that matches no case shares nothing.
     */
    private void shareByType() {
        switch (shareBundle.getContentType()) {
            case "image":
                AppShareImpl.shareImageWithUrl(shareBundle.getShareUrl(), "");
                break;
            case "video":
                AppShareImpl.shareVideo(shareBundle.getShareUrl(), shareBundle.getCoverUrl(), shareBundle.getTitle(), "", shareBundle.getTitle(), shareBundle.getExtra());
                break;
            case "web":
                AppShareImpl.shareWebpageWithUrl(shareBundle.getShareUrl(), shareBundle.getCoverUrl(), shareBundle.getTitle(), "", shareBundle.getTitle(), shareBundle.getExtra());
                break;
            case "text":
                AppShareImpl.shareText(shareBundle.getTitle());
                break;
            case "music":
                AppShareImpl.shareMusic(shareBundle.getShareUrl(), shareBundle.getCoverUrl(), shareBundle.getTitle(), "", shareBundle.getTitle(), shareBundle.getExtra());
                break;
            case "local_image":
                AppShareImpl.shareLocalImage(shareBundle.getShareUrl(), shareBundle.getCoverUrl(), shareBundle.getShareUrl(), shareBundle.getTitle(), shareType);
                break;
        }
    }

    /**
     * Maps the chosen type to the channel and source used later when reporting. Types without an
     * assignment here keep the values from an earlier share in the same dialog.
     */
    private void prepareShareParams() {
        HashMap<String, String> map = new HashMap<>();
        map.put("src", shareBundle.getSrc());
        if (!TextUtils.isEmpty(shareBundle.getRoomId())) {
            map.put("roomid", shareBundle.getRoomId());
        }
        switch (shareType) {
            case NONE:
                shareChannel = "";
                break;
            case MOMO_PY:
                shareChannel = RoomShareSocialchanelRequest.momoFriendChannel;
                StatManager.getInstance().logEvent("honey_share_momofriend", map);
                break;
            case MOMO_FENSIQ:
                shareSource = "momo_feed";
                break;
            case MOMO_DT:
                shareSource = "momo_feed";
                shareChannel = RoomShareSocialchanelRequest.momoFeedChannel;
                StatManager.getInstance().logEvent("honey_share_momodynamic", map);
                // Screenshots shared to the feed log an extra event with an empty parameter map.
                if ("capture_live".equalsIgnoreCase(shareBundle.getCategory())) {
                    map = new HashMap<>();
                    StatManager.getInstance().logEvent("honey_2_10_1_screen_cut_share_to_dt", map);
                }
                break;
            case WX_PY:
                shareSource = "weixin_friend";
                shareChannel = RoomShareSocialchanelRequest.weixinFriendChannel;
                StatManager.getInstance().logEvent("honey_share_weixinfriend", map);
                break;
            case WX_PYQ:
                shareSource = "weixin_feed";
                shareChannel = RoomShareSocialchanelRequest.weixinFeedChannel;
                StatManager.getInstance().logEvent("honey_share_weixinfriendcircle", map);
                break;
            case SINA_WB:
                shareSource = "weibo";
                shareChannel = RoomShareSocialchanelRequest.weiboChannel;
                StatManager.getInstance().logEvent("", map);
                break;
            case QZONE:
                shareSource = "qzone";
                shareChannel = RoomShareSocialchanelRequest.qqzoneChannel;
                StatManager.getInstance().logEvent("", map);
                break;
            case QQ_FRIEND:
                shareSource = "qq";
                shareChannel = RoomShareSocialchanelRequest.qqChannel;
                StatManager.getInstance().logEvent("", map);
                break;
            case COPYURL:
                shareChannel = "";
                StatManager.getInstance().logEvent("honey_share_url", map);
                break;
        }
    }

    /**
     * Reports the share source for the bundle's room; an empty source sends nothing, and server
     * errors are ignored.
     */
    private void reportRecordShare() {
        if (!TextUtils.isEmpty(shareSource)) {
            new RoomShareScreenRecoderRequest(shareBundle.getRoomId(), shareSource)
                    .tryHoldBy(getContext())
                    .postHeadSafe(new ResponseCallback() {
                        @Override
                        public void onError(int errCode, String error) {
                        }
                    });
        }
    }

    /**
     * Forwards an activity result to the share SDK. An Intent extra isSuccess set to true also
     * reports the record share. Any exception here is swallowed.
     */
    public void handleShareResult(int requestCode, int resultCode, Intent data) {
        try {
            AppShareImpl.onActivityResult(requestCode, resultCode, data);
            if (null != data && data.getBooleanExtra("isSuccess", false)) {
                reportRecordShare();
            }
        } catch (Exception e) {
        }

    }

    /**
     * Implemented by the host: dismissCallback runs at the end of every dismiss. Its presence also
     * gates both the image and the video share paths.
     */
    public interface ScreenDialogCallback {
        void dismissCallback();

        void share(Bundle bundle);
    }
}
