/*
 * Edits a room's cover images: a live cover, an optional audio ("radio") cover, and a short-video
 * cover. Each image view's tag holds a local file path or URL that is not yet saved. Picking runs
 * through pickImage, which records the slot in radioSelected, the host calling onPickResult, and
 * setImageUrl. Save uploads each tagged path with uploadCover and closes the Activity. A broadcast
 * receiver, registered in the constructor and unregistered on detach, brings back the cover and
 * feed id of a draft short video and stores them on the room data.
 */
package com.talvetra.pelrovel.gui.common.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvetra.pelrovel.AppManager;
import com.talvetra.pelrovel.api.LiveTagUploadPhotoRequest;
import com.talvetra.pelrovel.api.ResponseCallback;
import com.talvetra.pelrovel.api.beans.RoomProfileCover;
import com.talvetra.pelrovel.api.beans.UserProfileUploadPhoto;
import com.talvetra.pelrovel.foundation.innergoto.GotoHelper;
import com.talvetra.pelrovel.foundation.localimageloader.ImagePickerHelper;
import com.talvetra.pelrovel.foundation.util.MToaster;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.foundation.util.StringUtils;
import com.talvetra.pelrovel.foundation.util.Toaster;
import com.talvetra.pelrovel.gui.activities.ActivityDispatcher;
import com.talvetra.pelrovel.gui.common.PelrovelOnClickListener;
import com.talvetra.pelrovel.gui.common.view.dialog.PelrovelAlertDialog;
import com.talvetra.pelrovel.sdk.R;
import com.talvetra.pelrovel.statistic.StatManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class PelrovelCoverSettingView extends FrameLayout {

    private Activity activity;
    private View rootView;
    private TextView startTipsText;
    private PelrovelImageView coverImage;
    private TextView coverTagText;
    private PelrovelImageView radioCoverImage;
    private TextView radioCoverText;
    private View radioCoverLayout;
    private TextView videoTipsText;
    private PelrovelImageView videoImage;
    private TextView videoTagText;
    private View videoTagLayout;

    /**
     * Room cover data from setRoomData. Every handler that reads it first checks for null, because
     * clicks can arrive before data is set.
     */
    private RoomProfileCover.DataBean room;

    /**
     * Which slot the next picked image goes to: true for the radio cover, false for the live
     * cover. It is set in pickImage and read in setImageUrl.
     */
    private boolean radioSelected = false;

    private String roomId;

    public PelrovelCoverSettingView(Context context) {
        this(context, null);
    }

    public PelrovelCoverSettingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PelrovelCoverSettingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The context must be an Activity: it is used to start the picker and to finish on save or
        // close.
        activity = (Activity) context;
        initViews(context);
        // Registered at construction and paired with the unregister in onDetachedFromWindow.
        registerDraftReceiver();
    }

    private void registerDraftReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(PelrovelKit.getPackageName() +
                ".action.draft.micro.video.success");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // From API 33 the export flag can be passed; NOT_EXPORTED limits delivery to
            // broadcasts from this app, which the package-prefixed action matches.
            getContext().registerReceiver(draftReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getContext().registerReceiver(draftReceiver, intentFilter);
        }
    }

    private void unregisterDraftReceiver() {
        try {
            // Unregistering a receiver that is not registered throws, for example on a second
            // detach, so the exception is swallowed.
            getContext().unregisterReceiver(draftReceiver);
        } catch (Exception e) {
        }
    }

    private void initViews(Context context) {
        rootView = inflate(context, R.layout.hani_include_start_switch_cover, this);

        startTipsText = (TextView) rootView.findViewById(R.id.tv_start_cover_tips);
        coverImage = (PelrovelImageView) rootView.findViewById(R.id.tag_cover);
        coverTagText = (TextView) rootView.findViewById(R.id.tv_tag_cover);
        radioCoverImage = (PelrovelImageView) rootView.findViewById(R.id.tag_radio_cover);
        radioCoverText = (TextView) rootView.findViewById(R.id.tv_tag_radio_cover);
        radioCoverLayout = rootView.findViewById(R.id.fl_tag_radio_cover);

        videoTipsText = (TextView) rootView.findViewById(R.id.tv_start_video_tips);
        videoImage = (PelrovelImageView) rootView.findViewById(R.id.tag_video);
        videoTagLayout = rootView.findViewById(R.id.fl_tag_video);
        videoTagText = (TextView) rootView.findViewById(R.id.tv_tag_video);

        View mTvClose = rootView.findViewById(R.id.tag_cover_btn_close);
        rootView.findViewById(R.id.start_cover_save).setOnClickListener(new PelrovelOnClickListener("") {
            @Override
            public void doClick(View view, HashMap<String, String> statMap) {
                // A non-empty tag means the user picked a local image that is not uploaded yet.
                // Type 0 uploads the live cover and type 1 the radio cover.
                String imgPath = (String) coverImage.getTag();
                if (!TextUtils.isEmpty(imgPath)) {
                    uploadCover(0, imgPath);
                }
                String imgRadioPath = (String) radioCoverImage.getTag();
                if (!TextUtils.isEmpty(imgRadioPath)) {
                    uploadCover(1, imgRadioPath);
                }
                // Finishes right away without waiting for the uploads. Their callbacks run later
                // and only touch tags and toasts.
                activity.finish();
            }
        });
        mTvClose.setOnClickListener(new PelrovelOnClickListener("") {
            @Override
            public void doClick(View view, HashMap<String, String> statMap) {
                activity.finish();
            }
        });


        coverImage.setOnClickListener(new PelrovelOnClickListener("") {
            @Override
            public void doClick(View view, HashMap<String, String> statMap) {
                if (coverImage.getTag() != null) {
                    // A picked local path takes precedence and is previewed as a file URI;
                    // otherwise the saved remote live cover is previewed.
                    ActivityDispatcher.previewLocalImage(getContext(), "file://" + coverImage.getTag().toString());
                } else if (getRoom() != null && !TextUtils.isEmpty(room.getLive())) {
                    ActivityDispatcher.previewImage(getContext(), room.getLive());
                }
            }
        });

        radioCoverImage.setOnClickListener(new PelrovelOnClickListener("") {
            @Override
            public void doClick(View view, HashMap<String, String> statMap) {
                if (radioCoverImage.getTag() != null) {
                    ActivityDispatcher.previewLocalImage(getContext(), "file://" + radioCoverImage.getTag().toString());
                } else if (getRoom() != null && !TextUtils.isEmpty(room.getAudio())) {
                    ActivityDispatcher.previewImage(getContext(), room.getAudio());
                }
            }
        });

        coverTagText.setOnClickListener(new PelrovelOnClickListener("") {
            @Override
            public void doClick(View view, HashMap<String, String> statMap) {
                pickImage(false);
            }
        });

        radioCoverText.setOnClickListener(new PelrovelOnClickListener("") {
            @Override
            public void doClick(View view, HashMap<String, String> statMap) {
                pickImage(true);
            }
        });

        videoTagText.setOnClickListener(new PelrovelOnClickListener("honey_3_0_tag_click_video") {
            @Override
            public void doClick(View view, HashMap<String, String> statMap) {
                if (getRoom() != null) {
                    // Tapping the video label always opens the room's edit action, whether the
                    // video is in the add or the change state.
                    GotoHelper.gotoPage(getRoom().getEditAction(), getContext());
                }
            }
        });

        videoImage.setOnClickListener(new PelrovelOnClickListener("") {
            @Override
            public void doClick(View view, HashMap<String, String> statMap) {
                if (getRoom() == null) {
                    return;
                }
                // No draft cover in the tag and no saved cover means there is no video yet, so the
                // editor opens and the click is tracked. Otherwise the existing video opens in
                // preview.
                if (videoImage.getTag() == null && TextUtils.isEmpty(getRoom().getVideoCover())) {
                    GotoHelper.gotoPage(getRoom().getEditAction(), getContext());
                    HashMap<String, String> map = new HashMap<>();
                    StatManager.getManager().trackEvent("honey_3_0_tag_click_video", map);
                } else {
                    GotoHelper.gotoPage(getRoom().getPreviewAction(), getContext());
                }
            }
        });

        videoTagLayout.setOnClickListener(new PelrovelOnClickListener("") {
            @Override
            public void doClick(View view, HashMap<String, String> statMap) {
                if (getRoom() == null) {
                    return;
                }
                // Same add-or-preview choice as the video image, so the whole video slot behaves
                // the same.
                if (videoImage.getTag() == null && TextUtils.isEmpty(getRoom().getVideoCover())) {
                    GotoHelper.gotoPage(getRoom().getEditAction(), getContext());
                    HashMap<String, String> map = new HashMap<>();
                    StatManager.getManager().trackEvent("honey_3_0_tag_click_video", map);
                } else {
                    GotoHelper.gotoPage(getRoom().getPreviewAction(), getContext());
                }
            }
        });

    }

    private void pickImage(boolean radio) {
        // When the room carries a change-poster notice, only that notice is shown and no picker
        // starts. The click is tracked in both cases.
        if (room != null && !StringUtils.isEmpty((CharSequence) room.getChangePosterNotice())) {
            PelrovelAlertDialog.createWithConfirmOnly(AppManager.getInstance().getCurrentActivity(), room.getChangePosterNotice(), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).show();
        } else {
            // Must be set before the picker starts, because setImageUrl later reads it to choose
            // the target view.
            radioSelected = radio;
            ImagePickerHelper.startPick(activity);
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("roomid", roomId);
        StatManager.getManager().trackEvent("honey_tag_click_pic", map);
    }

    private void updateContent() {
        if (getRoom() == null) {
            return;
        }
        StringBuilder builder = new StringBuilder();
        if (room.getCoverTips() != null) {
            // Each tip gets a trailing newline, so ["a", "b"] gives "a\nb\n"; null tips give empty
            // text.
            for (String tip : room.getCoverTips()) {
                builder.append(tip).append('\n');
            }
        }
        startTipsText.setText(builder.toString());

        if (!TextUtils.isEmpty(getRoom().getVideoText())) {
            videoTipsText.setText(getRoom().getVideoText());
        }
        if (!TextUtils.isEmpty(getRoom().getLive())) {
            coverImage.setImageURI(Uri.parse(getRoom().getLive()));
        }
        if (getRoom().isShow_audio()) {
            radioCoverImage.setImageURI(Uri.parse(getRoom().getAudio()));
            radioCoverLayout.setVisibility(VISIBLE);

        } else {
            radioCoverLayout.setVisibility(GONE);
        }

        if (!TextUtils.isEmpty(getRoom().getVideoCover())) {
            videoImage.setVisibility(View.VISIBLE);
            // A draft cover already in the tag, received by the broadcast, wins over the room's
            // saved video cover.
            String coverUrl = videoImage.getTag() != null ? videoImage.getTag().toString() : getRoom().getVideoCover();
            videoImage.setImageURI(Uri.parse(coverUrl));
        }
        updateVideoTagText();
    }

    private void updateVideoTagText() {
        if (videoImage == null || videoTagText == null || getRoom() == null) {
            return;
        }
        // "Add" state, with a transparent background, when there is neither a draft tag nor a
        // saved cover; otherwise "change" state.
        if (videoImage.getTag() == null && TextUtils.isEmpty(getRoom().getVideoCover())) {
            videoTagText.setBackgroundColor(getResources().getColor(R.color.transparent));
            videoTagText.setText(getContext().getString(R.string.hani_cover_video_add));
        } else {
            videoTagText.setBackgroundResource(R.drawable.hani_shape_update_cover_bg);
            videoTagText.setText(getContext().getString(R.string.hani_cover_video_change));
        }
    }

    private void uploadCover(final int type, String path) {
        LiveTagUploadPhotoRequest request = new LiveTagUploadPhotoRequest(type, new File(path));
        request.post(new ResponseCallback<UserProfileUploadPhoto>() {
            @Override
            public void onSuccess(UserProfileUploadPhoto data) {
                super.onSuccess(data);
                if (type == 1) {
                    if (radioCoverImage != null) {
                        // The tag is cleared on success and on error alike, so a later save does
                        // not upload the same path again.
                        radioCoverImage.setTag(null);
                    }
                } else {
                    if (coverImage != null) {
                        coverImage.setTag(null);
                    }
                }

                // The server text is toasted only when alertmark equals 1 and the text is
                // non-empty.
                if (data != null && data.getData() != null && data.getData().getAlertmark() == 1
                        && StringUtils.isNotEmpty((CharSequence) data.getData().getText())) {
                    MToaster.show(data.getData().getText());
                }
            }

            @Override
            public void onError(int errorCode, String msg) {
                if (type == 1) {
                    if (radioCoverImage != null) {
                        radioCoverImage.setTag(null);
                    }
                } else {
                    if (coverImage != null) {
                        coverImage.setTag(null);
                    }
                }
                if (!TextUtils.isEmpty(msg)) {
                    Toaster.show(msg);
                }
            }
        });
    }

    public void setImageUrl(String url) {
        ImageView view;
        if (radioSelected) {
            view = radioCoverImage;
        } else {
            view = coverImage;
        }
        if (!TextUtils.isEmpty(url)) {
            // Picked paths are local files, so the file scheme is added. An empty path clears the
            // image.
            view.setImageURI(Uri.parse("file://" + url));
        } else {
            view.setImageDrawable(null);
        }
        // The tag is set even when empty; save skips empty tags, so the slot counts as unchanged.
        view.setTag(url);
    }

    private BroadcastReceiver draftReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without extras is ignored before any field is read.
            if (intent == null || intent.getExtras() == null) {
                return;
            }

            String coverUrl = intent.getStringExtra("key_draft_micro_cover");
            String feedId = intent.getStringExtra("key_draft_feed_id");

            if (getRoom() != null && !TextUtils.isEmpty(coverUrl) && rootView != null && videoImage != null) {
                updateVideoTagText();
                videoImage.setTag(coverUrl);
                // The tag and the room's video cover are updated even when the root is not
                // visible; only the image display waits for visibility.
                if (rootView.getVisibility() == View.VISIBLE) {
                    videoImage.setVisibility(View.VISIBLE);
                    videoImage.setImageURI(Uri.parse(coverUrl));
                }
                getRoom().setVideoCover(coverUrl);
            }
            if (getRoom() != null && !TextUtils.isEmpty(feedId)) {
                // Builds the preview goto action around the received feed id, so the next video
                // tap previews that feed.
                getRoom().setPreviewAction("[点击查看|goto_feed_video|" + feedId + "|]");
            }
            // This final call is the one that reflects the new tag and cover; the earlier call in
            // the branch runs before they are set.
            updateVideoTagText();
        }
    };

    public void setRoomData(String roomId, RoomProfileCover.DataBean room) {
        this.roomId = roomId;
        this.room = room;
        updateContent();
    }

    private RoomProfileCover.DataBean getRoom() {
        return room;
    }

    @Override
    protected void onDetachedFromWindow() {
        unregisterDraftReceiver();
        super.onDetachedFromWindow();
    }

    public void onPickResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && data != null) {
            ArrayList<String> pickList = data.getStringArrayListExtra("select_images_path");
            // Exactly one selected path is accepted; an empty or multi-image result is ignored.
            if (pickList != null && pickList.size() == 1) {
                setImageUrl(pickList.get(0));
            }
        } else if (resultCode == 1003) {
            Toaster.show(PelrovelKit.getStringById(R.string.cropimage_error_poster_size));
        } else if (resultCode == 1000) {
            Toaster.show(PelrovelKit.getStringById(R.string.cropimage_error_other));
        } else if (resultCode == 1001) {
            Toaster.show(PelrovelKit.getStringById(R.string.cropimage_error_store));
        } else if (resultCode == 1002) {
            Toaster.show(PelrovelKit.getStringById(R.string.cropimage_error_filenotfound));
        }
    }
}
