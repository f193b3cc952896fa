/*
 * Previews a recorded screen video in a centred dialog, playing it muted and on a loop, and offers
 * three actions on that file: copy it into the camera directory, publish it as a feed post with
 * typed text and a room id, or upload it as a record. setVideo must be called first, because every
 * action starts by checking that the path is non-empty and, for uploads, that the file exists, and
 * otherwise does nothing. While an upload runs, uploadContainer is shown and is hidden again in
 * the request's onFinish. A successful response shows the server's message and closes the dialog.
 * dismiss stops playback and cancels any request still held in the two request fields.
 */
package com.talvetra.pelrovel.gui.common.view.dialog;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talvetra.pelrovel.api.ResponseCallback;
import com.talvetra.pelrovel.api.RoomShareNewsRequest;
import com.talvetra.pelrovel.api.RoomShareUploadRecordRequest;
import com.talvetra.pelrovel.api.beans.BaseApiBean;
import com.talvetra.pelrovel.api.beans.RoomShareUploadRecord;
import com.talvetra.pelrovel.config.PelroVelConfigs;
import com.talvetra.pelrovel.foundation.thread.PelrovelThreadPool;
import com.talvetra.pelrovel.foundation.util.FileUtils;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.foundation.util.Toaster;
import com.talvetra.pelrovel.gui.common.PelrovelOnClickListener;
import com.talvetra.pelrovel.gui.common.view.VideoView;
import com.talvetra.pelrovel.sdk.R;

import java.io.File;
import java.util.HashMap;

public class ScreenPublishFeedDialog extends LifeSafetyDialog {

    /**
     * Set only by setVideo; while it is null or empty, the save, publish and upload actions all
     * return without doing anything.
     */
    private String videoPath;
    private VideoView videoView;
    /**
     * Kept so that dismiss can cancel a publish still in flight; each publishFeed call replaces
     * it.
     */
    private RoomShareNewsRequest newsRequest;
    private RoomShareUploadRecordRequest uploadRecordRequest;
    private View closeButton;
    private boolean saved;
    private View rootView;
    private TextView tvPublishFeed;
    private TextView tvSave;
    private View publishFeedLayout;
    private TextView tvPublish;
    private TextView tvUploadRecord;
    private EditText feedContent;
    private String roomId;
    /**
     * Shown when an upload starts and hidden in the request's onFinish, so it stays visible for
     * exactly as long as one request is pending.
     */
    private View uploadContainer;

    public ScreenPublishFeedDialog(Context ctx) {
        super(ctx, R.style.ScreenshotShareDialog);
        // The layout is inflated without a parent and then becomes the dialog content, so its
        // layout params come from the dialog's content container, which bindViews relies on.
        rootView = LayoutInflater.from(ctx).inflate(R.layout.hani_dialog_publish_feed, null);
        setContentView(rootView);

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // The size is computed from the real screen size: on a 1080 px wide screen the width is
        // 864 px.
        lp.width = getDialogWidth();
        lp.height = getDialogHeight();
        getWindow().setAttributes(lp);
        getWindow().setGravity(Gravity.CENTER);
        getWindow().setWindowAnimations(R.style.HaniUserCardAnimation);
        // Clearing both flags makes the window focusable for the keyboard, which the feed text
        // field needs.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        // The keyboard starts hidden, and when it opens the window pans instead of resizing, so
        // the video area keeps its size.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN |
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // Touches outside the dialog do not close it; it closes only through the close button, a
        // successful upload or a dismiss call.
        setCanceledOnTouchOutside(false);

        bindViews();
        initListeners();
    }

    private void bindViews() {
        tvPublishFeed = (TextView) rootView.findViewById(R.id.tv_publish_feed);
        tvSave = (TextView) rootView.findViewById(R.id.tv_save);
        publishFeedLayout = rootView.findViewById(R.id.fl_publish_feed);
        tvPublish = (TextView) rootView.findViewById(R.id.tv_publish);
        tvUploadRecord = (TextView) rootView.findViewById(R.id.tv_upload_record);
        feedContent = (EditText) rootView.findViewById(R.id.et_feed_content);
        videoView = (VideoView) rootView.findViewById(R.id.screen_dialog_video);
        uploadContainer = rootView.findViewById(R.id.upload_container);
        closeButton = rootView.findViewById(R.id.iv_close);

        // The cast relies on setContentView having placed rootView inside a FrameLayout, whose
        // params accept a gravity.
        FrameLayout.LayoutParams lp =
                (FrameLayout.LayoutParams) rootView.getLayoutParams();
        lp.gravity = Gravity.CENTER;
    }


    //配置按钮visibility
    public void setActionVisibility(boolean showRecord, boolean showPublishFeed, boolean showShareToHani) {

        // showRecord controls the save button and showShareToHani controls the upload-record
        // button; each hidden button is GONE, so it takes no space.
        tvPublishFeed.setVisibility(showPublishFeed ? View.VISIBLE : View.GONE);
        tvSave.setVisibility(showRecord ? View.VISIBLE : View.GONE);
        tvUploadRecord.setVisibility(showShareToHani ? View.VISIBLE : View.GONE);
    }

    private int getDialogWidth() {
        return (int) (PelrovelKit.getRealScreenWidth() * 0.8f);
    }

    private int getDialogHeight() {
        // Takes 80% of the real height less 20dp, then adds 8dp. For example, with a 2000 px
        // screen where 20dp is 60 px and 8dp is 24 px: (2000 − 60) × 0.8 = 1552, plus 24 gives
        // 1576 px.
        return (int) ((PelrovelKit.getRealScreenHeight() - PelrovelKit.dpToPx(20.0f))
                * 0.8f) + PelrovelKit.dpToPx(8.0f);
    }


    private void initListeners() {
        tvSave.setOnClickListener(new PelrovelOnClickListener("") {
            @Override
            public void doClick(View v, HashMap<String, String> stat) {
                onSaveClick();
            }
        });

        // This button only reveals the text-entry panel; the upload itself starts from tvPublish.
        tvPublishFeed.setOnClickListener(new PelrovelOnClickListener("") {
            @Override
            public void doClick(View v, HashMap<String, String> stat) {
                publishFeedLayout.setVisibility(View.VISIBLE);
            }
        });

        tvPublish.setOnClickListener(new PelrovelOnClickListener("") {
            @Override
            public void doClick(View v, HashMap<String, String> stat) {

                publishFeed();
            }
        });

        closeButton.setOnClickListener(new PelrovelOnClickListener("") {
            @Override
            public void doClick(View v, HashMap<String, String> stat) {
                dismiss();
            }
        });

        tvUploadRecord.setOnClickListener(new PelrovelOnClickListener("") {
            @Override
            public void doClick(View view, HashMap<String, String> stringStringHashMap) {
                uploadRecord();
            }
        });
    }


    private void saveVideo() {
        // The copy runs on the global thread pool, away from the UI thread. If it throws,
        // destFileName stays empty, so no media scan is requested and no toast is shown.
        PelrovelThreadPool.getGlobal().execute(new Runnable() {
            @Override
            public void run() {
                String destFileName = "";
                try {
                    destFileName = FileUtils.copyFileToDirectory(videoPath,
                            PelroVelConfigs.cameraDirPath);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (!TextUtils.isEmpty(destFileName)) {
                    notifyMediaScanner(destFileName);
                    Toaster.postResId(R.string.hani_live_screen_video_save);
                }
            }
        });
    }

    private void notifyMediaScanner(String destFileName) {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = Uri.parse("file://" + destFileName);
        mediaScanIntent.setData(contentUri);
        getContext().sendBroadcast(mediaScanIntent);
    }

    private void onSaveClick() {
        if (!TextUtils.isEmpty(videoPath)) {
            saved = true;
            // The toast is shown by saveVideo once the background copy has succeeded.
            saveVideo();
        }
    }

    private void publishFeed() {
        // Both guards return silently, so a missing path or a deleted file gives the user no
        // feedback.
        if (TextUtils.isEmpty(videoPath)) {
            return;
        }
        File file = new File(videoPath);
        if (!file.exists()) {
            return;
        }
        uploadContainer.setVisibility(View.VISIBLE);
        // The text is trimmed, so input made only of spaces is sent as an empty string.
        String feedContentStr = feedContent.getText().toString().trim();

        newsRequest = new RoomShareNewsRequest(feedContentStr, roomId, file);
        newsRequest.postHeadSafe(new ResponseCallback<BaseApiBean>() {
            @Override
            public void onSuccess(BaseApiBean baseApiBean) {
                super.onSuccess(baseApiBean);
                // Any message from the server is shown as a toast before the dialog closes.
                if (!TextUtils.isEmpty(baseApiBean.getEm())) {
                    Toaster.showShortText(baseApiBean.getEm());
                }
                // The response can arrive after the dialog has already been closed, so it is
                // dismissed only while it is still showing.
                if (getContext() != null && isShowing()) {
                    dismiss();
                }
            }

            @Override
            public void onError(int i, String s) {
                super.onError(i, s);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // This guard keeps the progress view from being touched once the dialog has no
                // window.
                if (getWindow() != null) {
                    uploadContainer.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Works like publishFeed but sends only the file, with no text or room id, and expects a
     * RoomShareUploadRecord response.
     */
    public void uploadRecord() {
        if (TextUtils.isEmpty(videoPath)) {
            return;
        }
        File file = new File(videoPath);
        if (!file.exists()) {
            return;
        }
        uploadContainer.setVisibility(View.VISIBLE);

        uploadRecordRequest = new RoomShareUploadRecordRequest(file);
        uploadRecordRequest.postHeadSafe(new ResponseCallback<RoomShareUploadRecord>() {
            @Override
            public void onSuccess(RoomShareUploadRecord baseApiBean) {
                if (!TextUtils.isEmpty(baseApiBean.getEm())) {
                    Toaster.showShortText(baseApiBean.getEm());
                }
                if (getContext() != null && isShowing()) {
                    dismiss();
                }
            }

            @Override
            public void onError(int i, String s) {
                super.onError(i, s);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                if (getWindow() != null) {
                    uploadContainer.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Must be called before any action. It stores the path and room id and starts looping playback
     * once the player is prepared.
     */
    public void setVideo(String path, String roomId) {
        videoPath = path;
        this.roomId = roomId;
        videoView.setVideoURI(Uri.parse("file://" + videoPath));
        videoView.setLooping(true);
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                mediaPlayer.start();
            }
        });
        videoView.startMuted();
        saved = false;
    }

    @Override
    public void dismiss() {
        if (videoView != null) {
            videoView.stop();
            videoView.release();
        }
        if (publishFeedLayout != null) {
            publishFeedLayout.setVisibility(View.GONE);
        }
        if (newsRequest != null) {
            newsRequest.cancel();
            newsRequest = null;
        }
        if (uploadRecordRequest != null) {
            uploadRecordRequest.cancel();
            uploadRecordRequest = null;
        }
        super.dismiss();
    }
}
