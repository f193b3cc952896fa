/*
 * Lets the user set a room's cover images: a three-page cover pager, an info pager that follows
 * the selected page, and a separate audio cover item. bindData supplies the room data and builds
 * the cover adapter. A picked image comes back through onActivityResult or onImagePicked and is
 * stored as a local path in the matching item's cover tag. Saving uploads every slot that holds a
 * tag, counts the replies in pendingUploads, and finishes the activity once all replies are in
 * with no failures. A draft broadcast receiver, registered in the constructor, updates the first
 * page when a draft video result arrives.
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
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.Scroller;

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
import com.talvetra.pelrovel.gui.common.view.dialog.MoProcessDialog;
import com.talvetra.pelrovel.gui.common.view.dialog.PelrovelAlertDialog;
import com.talvetra.pelrovel.sdk.R;
import com.talvetra.pelrovel.statistic.StatManager;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PelrovelCoverSettingViewNew extends FrameLayout {
    private NoScrollViewPager infoPager;
    private ViewPager coverPager;
    private View rootView;
    private CoverInfoPagerAdapter infoAdapter;
    /**
     * One third of the screen width. It sets the size of the cover pager and the audio item, and
     * it bounds the tap zones at the left and right edges.
     */
    private float itemSize;
    private float pageMargin;
    /**
     * Cast from the constructor's context. It is set to null once the save path finishes the
     * activity, or on release(), and the upload callbacks check for that null before touching the
     * views.
     */
    private Activity activity;
    private PelrovelCoverSettingViewChildCoverItem audioCoverItem;
    private PelrovelCoverSettingViewChildTextItem textCoverItem;
    private FrameLayout coverContainer;
    private CoverPagerAdapter coverAdapter;
    /**
     * The same object is handed to coverAdapter. The draft receiver changes it and then hands it
     * to the adapter again.
     */
    private RoomProfileCover.DataBean coverData;
    private String roomId;
    private MoProcessDialog progressDialog;
    /**
     * Filled only by successful uploads: slot 0 for upload type 0 and slot 1 for upload type 2.
     * getCoverPath reads it.
     */
    public String[] coverPaths;

    /**
     * Applies a draft result to the first cover page. A micro cover replaces page 0's tag, image
     * and video cover, and a feed id rebuilds the preview action that page 0 opens when tapped.
     */
    private BroadcastReceiver draftReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getExtras() != null) {
                String microCover = intent.getStringExtra("key_draft_micro_cover");
                String feedId = intent.getStringExtra("key_draft_feed_id");
                // Needs the adapter's items to be non-empty, because index 0 is read directly.
                if (coverData != null && !TextUtils.isEmpty(microCover) && coverAdapter != null && coverAdapter.getItems() != null && !coverAdapter.getItems().isEmpty()) {
                    coverAdapter.getItems().get(0).setCoverTag(microCover);
                    coverAdapter.getItems().get(0).setCoverUri(Uri.parse(microCover));
                    coverData.setVideoCover(microCover);
                }

                if (coverData != null && !TextUtils.isEmpty(feedId)) {
                    // The feed id goes into the third field of the action string that GotoHelper
                    // later opens from page 0.
                    coverData.setPreviewAction("[点击查看|goto_feed_video|" + feedId + "|]");
                }
            }
            // Runs even when the intent has no extras, so the adapter gets coverData again
            // whenever anything is broadcast.
            if (coverData != null && coverAdapter != null) {
                coverAdapter.setCoverData(coverData);
                coverAdapter.notifyDataSetChanged();
            }
        }
    };


    public PelrovelCoverSettingViewNew(Context context) {
        this(context, null);
    }

    public PelrovelCoverSettingViewNew(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PelrovelCoverSettingViewNew(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Throws ClassCastException unless the view is built with an Activity context.
        activity = (Activity) context;
        initViews(context);
        registerDraftReceiver();
    }

    private void registerDraftReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        // The action name is prefixed with the app's package name, so only broadcasts that use
        // this exact action reach the receiver.
        intentFilter.addAction(PelrovelKit.getPackageName() + ".action.draft.micro.video.success");
        // From Android 13 on, registration must state whether the receiver is exported.
        // RECEIVER_NOT_EXPORTED keeps broadcasts from other apps out.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getContext().registerReceiver(draftReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getContext().registerReceiver(draftReceiver, intentFilter);
        }
    }

    private void unregisterDraftReceiver() {
        // Called from both release() and onDetachedFromWindow. Unregistering a second time throws
        // IllegalArgumentException, and the catch swallows it.
        try {
            getContext().unregisterReceiver(draftReceiver);
        } catch (Exception e) {

        }
    }

    private void initViews(Context context) {
        // Inflates the layout with this view as the parent, so rootView is the view itself.
        rootView = inflate(context, R.layout.hani_include_start_switch_cover_new, this);
        coverContainer = (FrameLayout) rootView.findViewById(R.id.cover_vp_containter);
        coverPager = (ViewPager) rootView.findViewById(R.id.cover_vp);
        infoPager = (NoScrollViewPager) rootView.findViewById(R.id.info_vp);

        infoAdapter = new CoverInfoPagerAdapter();
        infoPager.setAdapter(infoAdapter);
        // The info pager has three pages, so a limit of 3 keeps every page alive and none is
        // rebuilt on switching.
        infoPager.setOffscreenPageLimit(3);

        audioCoverItem = (PelrovelCoverSettingViewChildCoverItem) rootView.findViewById(R.id.radio_cover_item);

        textCoverItem = (PelrovelCoverSettingViewChildTextItem) rootView.findViewById(R.id.radio_text_item);
        textCoverItem.setTitleContent("电台封面");
        textCoverItem.setInfoContent("直播封面将显示在所有的直播入口，上传后有专人审核。请勿上传与主题无关、过度暴露或者模糊的照片。");


        // Example: on a 1080 px screen, itemSize is 360 and pageMargin is 60. The pager shows one
        // 360 px page, and its neighbours show in the container's side areas.
        itemSize = PelrovelKit.getScreenWidth() / 3f;
        pageMargin = itemSize / 6f;

        coverPager.getLayoutParams().height = (int) itemSize;
        coverPager.getLayoutParams().width = (int) itemSize;
        coverPager.setPageMargin((int) pageMargin);
        // The transformer dims pages by their distance from the centre.
        coverPager.setPageTransformer(false, new SorptionPagerTransformer());

        // Swap the ViewPager's private scroller so page changes run with a fixed duration
        try {
            // Reflection on the support ViewPager's private field. If the field is missing or
            // renamed, the exception is only printed and the default scroller stays in place.
            Field mField = Class.forName("android.support.v4.view.ViewPager").getDeclaredField("mScroller");
            FixedSpeedScroller mScroller = new FixedSpeedScroller(activity, new AccelerateInterpolator());
            // Every page change, including the ones triggered by edge taps, animates over 500 ms
            // whatever distance it covers.
            mScroller.setDuration(500);
            mField.setAccessible(true);
            mField.set(coverPager, mScroller);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Makes the audio item the same square as the pager pages.
        audioCoverItem.getLayoutParams().height = (int) itemSize;
        audioCoverItem.getLayoutParams().width = (int) itemSize;

        View closeButton = rootView.findViewById(R.id.tag_cover_btn_close);
        View saveButton = rootView.findViewById(R.id.start_cover_save);

        saveButton.setOnClickListener(new PelrovelOnClickListener("") {
            @Override
            public void doClick(View v, HashMap<String, String> exts) {
                onSaveClicked();

            }
        });

        // Closing finishes the activity without uploading anything that was picked.
        closeButton.setOnClickListener(new PelrovelOnClickListener("") {
            @Override
            public void doClick(View v, HashMap<String, String> exts) {
                activity.finish();
            }
        });

        coverPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(final int position) {
                // currentPage is what the edge-tap logic steps from, so it must follow the pager's
                // real selection.
                currentPage = position;
                // The info pager follows without animation, 200 ms after the cover pager has
                // settled on the new page.
                coverPager.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        infoPager.setCurrentItem(position, false);
                    }
                }, 200);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });


        // Taps on the side areas outside the pager switch to the neighbouring page
        coverContainer.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // ACTION_DOWN resets touchMoved and records the start x. On ACTION_UP, touchMoved
                // and that start x tell a drag from a plain tap.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        touchMoved = true;
                        break;
                    case MotionEvent.ACTION_DOWN:
                        touchMoved = false;
                        touchDownX = event.getX();
                        break;
                    case MotionEvent.ACTION_UP:
                        // Example: with a 1080 px screen, an UP at x=900 is on the right edge, so
                        // from page 1 the pager moves to page 2.
                        if (isOnRightEdge((int) event.getX(), (int) event.getY())) {
                            if (currentPage < 2) {
                                coverPager.setCurrentItem((currentPage + 1), true);
                                return true;
                            } else if (touchMoved && event.getX() > touchDownX) {
                                coverPager.setCurrentItem(1, true);
                                return true;
                            } else {
                                // Returning false here means this UP is not forwarded to the
                                // pager.
                                return false;
                            }
                        } else if (isOnLeftEdge((int) event.getX(), (int) event.getY())) {
                            if (currentPage > 0) {
                                coverPager.setCurrentItem((currentPage - 1), true);
                                return true;
                            } else if (touchMoved && event.getX() < touchDownX) {
                                coverPager.setCurrentItem(1, true);
                                return true;
                            } else {
                                return false;
                            }
                        }
                }
                // Every event not handled above reaches the pager, so swipes that start outside
                // its bounds still scroll it.
                return coverPager.dispatchTouchEvent(event);
            }
        });
    }

    /**
     * Set in onSaveClicked and counted down by onUploadFinished. The activity finishes only when
     * failedUploads is still 0 once pendingUploads reaches zero.
     */
    int pendingUploads = 0;
    int failedUploads = 0;

    private void onSaveClicked() {
        // Resets both counters so a second save does not inherit counts from the first.
        pendingUploads = 0;
        failedUploads = 0;
        String videoCoverPath = null;
        String liveCoverPath = null;
        String audioCoverPath = null;
        // Items 1 and 2 and the audio item are uploaded as types 0, 2 and 1. Only slots whose
        // cover tag (a local path) is non-empty count.
        if (this.coverAdapter != null && this.coverAdapter.getItems() != null && this.coverAdapter.getItems().size() >= 3) {
            videoCoverPath = coverAdapter.getItems().get(1).getCoverTag();
            if (!TextUtils.isEmpty(videoCoverPath)) {
                pendingUploads++;
            }
            liveCoverPath = coverAdapter.getItems().get(2).getCoverTag();
            if (!TextUtils.isEmpty(liveCoverPath)) {
                pendingUploads++;
            }
            audioCoverPath = audioCoverItem.getCoverTag();
            if (!TextUtils.isEmpty(audioCoverPath)) {
                pendingUploads++;
            }
            // All uploads are counted before any request starts. Otherwise a fast reply could
            // bring the counter to zero while other uploads are still to be sent.
            if (pendingUploads > 0) {
                progressDialog = new MoProcessDialog(activity);
                progressDialog.setMessage("海报上传中，审核通过后生效");
                progressDialog.show();
                if (!TextUtils.isEmpty(videoCoverPath)) {
                    uploadCover(0, videoCoverPath);
                }
                if (!TextUtils.isEmpty(liveCoverPath)) {
                    uploadCover(2, liveCoverPath);
                }
                if (!TextUtils.isEmpty(audioCoverPath)) {
                    uploadCover(1, audioCoverPath);
                }
            } else {
                // With nothing to upload, the call finds the counter at zero and finishes the
                // activity at once.
                onUploadFinished();
            }
        }else{
            onUploadFinished();
        }
    }

    /**
     * Synchronized because replies may arrive on other threads and each one decrements the shared
     * counter.
     */
    private synchronized void onUploadFinished() {
        if (pendingUploads > 0) {
            pendingUploads--;
        }
        if (pendingUploads<=0) {
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            // When any upload failed, the dialog closes but the activity stays open so the user
            // can retry.
            if (activity != null && failedUploads == 0) {
                activity.finish();
                activity = null;
            }
        }
    }

    private void uploadCover(final int type, final String path) {
        // The file is built from the local path held in the slot's cover tag.
        LiveTagUploadPhotoRequest request = new LiveTagUploadPhotoRequest(type, new File(path));
        request.post(new ResponseCallback<UserProfileUploadPhoto>() {
            @Override
            public void onSuccess(UserProfileUploadPhoto userProfileUploadPhotoBean) {
                super.onSuccess(userProfileUploadPhotoBean);
                // The array is created on the first success. Type 1 writes no slot.
                if (coverPaths == null) {
                    coverPaths = new String[2];
                }
                if (type == 0) {
                    coverPaths[0] = "file://" + path;
                } else if (type == 2) {
                    coverPaths[1] = "file://" + path;
                }
                // After release() or after the activity has finished, the stored paths are kept
                // but the views are left alone.
                if (coverAdapter == null || activity == null || coverAdapter.getItems() == null || coverAdapter.getItems().size() < 3) {
                    return;
                }

                // Clearing the tag of the uploaded slot means a later save skips it, since
                // onSaveClicked uploads only non-empty tags.
                if (type == 1) {
                    if (audioCoverItem != null) {
                        audioCoverItem.setCoverTag(null);
                    }
                } else if (type == 0) {
                    if (coverAdapter.getItems().get(1) != null) {
                        coverAdapter.getItems().get(1).setCoverTag(null);
                    }
                } else if (type == 2) {
                    if (coverAdapter.getItems().get(2) != null) {
                        coverAdapter.getItems().get(2).setCoverTag(null);
                    }
                }

                if (userProfileUploadPhotoBean != null && userProfileUploadPhotoBean.getData() != null) {
                    // The server's text is shown only when alertmark is 1 and the text is
                    // non-empty.
                    if (userProfileUploadPhotoBean.getData().getAlertmark() == 1 && StringUtils.isNotEmpty((CharSequence) userProfileUploadPhotoBean.getData().getText())) {
                        MToaster.show(userProfileUploadPhotoBean.getData().getText());
                    }
                }
            }

            @Override
            public void onError(int errorno, String msg) {
                // Failures that arrive after release are not counted, so they cannot hold the
                // activity open.
                if (coverAdapter == null || activity == null) {
                    return;
                }

                failedUploads++;
                if (!TextUtils.isEmpty(msg)) {
                    Toaster.showErrorTip2(msg);
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // onFinish, not onSuccess or onError, is what counts the reply toward
                // pendingUploads.
                onUploadFinished();
            }
        });
    }


    private boolean isOnRightEdge(int x, int y) {
        // Example: with a 1080 px screen, itemSize 360 and pageMargin 60, the right zone is x >
        // 840 and the left zone below is x < 240. The y argument is ignored.
        return x > (PelrovelKit.getScreenWidth() - itemSize + pageMargin * 2);
    }

    private boolean isOnLeftEdge(int x, int y) {
        return x < (itemSize - pageMargin * 2);
    }


    /**
     * Does nothing until bindData has supplied coverData and an activity is still held.
     */
    private void initCoverAdapter() {
        if (coverData == null || activity == null || activity.getResources() == null) {
            return;
        }
        coverAdapter = new CoverPagerAdapter(activity, coverData, roomId, itemSize);
        coverPager.setAdapter(coverAdapter);
        // The adapter reuses its three fixed views, so keeping all of them attached avoids
        // removing and re-adding them.
        coverPager.setOffscreenPageLimit(3);
        // Starts on the middle page, matching currentPage's initial value of 1.
        coverPager.setCurrentItem(1);
        updateAudioItem();
    }

    private void updateAudioItem() {
        if (coverData == null || activity == null) {
            return;
        }
        // When the audio cover is disabled, the item is dimmed to 0.6 alpha and both click
        // handlers are removed.
        if (coverData.isShow_audio()) {
            audioCoverItem.setAlpha(1f);
            // With neither a server image nor a local pick, tapping the cover opens the picker.
            if (TextUtils.isEmpty(coverData.getAudio()) && TextUtils.isEmpty(audioCoverItem.getCoverTag())) {
                audioCoverItem.setCoverClickEvent(new PelrovelOnClickListener("") {
                    @Override
                    public void doClick(View v, HashMap<String, String> exts) {
                        onChangePosterClicked();
                    }
                });
                audioCoverItem.setCoverSrc(R.drawable.hani_icon_cover_radio_bg);
                audioCoverItem.setInfoContent("电台封面");
            } else {
                audioCoverItem.setInfoContent("更改电台封面");
                // A local pick takes priority over the server image and is labelled with the
                // checking string until it is uploaded.
                if (!TextUtils.isEmpty(audioCoverItem.getCoverTag())) {
                    audioCoverItem.setCoverUri(Uri.parse("file://" + audioCoverItem.getCoverTag()));
                    audioCoverItem.setInfoContent(PelrovelKit.getStringById(R.string.hani_checking));
                } else if (!TextUtils.isEmpty(coverData.getAudio())) {
                    audioCoverItem.setCoverUri(Uri.parse(coverData.getAudio()));
                }
                // Tapping the cover previews the local file first, then the server URL, and opens
                // the picker only when neither exists.
                audioCoverItem.setCoverClickEvent(new PelrovelOnClickListener("") {
                    @Override
                    public void doClick(View v, HashMap<String, String> exts) {
                        if (audioCoverItem.getCoverTag() != null) {
                            ActivityDispatcher.startImageBrowserFile(getContext(), "file://" + audioCoverItem.getCoverTag().toString());
                        } else if (coverData != null && !TextUtils.isEmpty(coverData.getAudio())) {
                            ActivityDispatcher.startImageBrowserUrl(activity, coverData.getAudio());
                        } else {
                            onChangePosterClicked();
                        }
                    }
                });
            }
            // The tag area always opens the picker, through the notice check in
            // onChangePosterClicked.
            audioCoverItem.setCoverTagClickEvent(new PelrovelOnClickListener("") {
                @Override
                public void doClick(View v, HashMap<String, String> exts) {
                    onChangePosterClicked();
                }
            });
        } else {
            audioCoverItem.setCoverSrc(R.drawable.hani_icon_cover_radio_bg);
            audioCoverItem.setAlpha(0.6f);
            audioCoverItem.setCoverClickEvent(null);
            audioCoverItem.setCoverTagClickEvent(null);
            audioCoverItem.setInfoContent("电台封面");
        }
    }

    public void onImagePicked(String imagePath, int currentMode) {
        if (TextUtils.isEmpty(imagePath) || coverAdapter == null || coverAdapter.getItems() == null || coverAdapter.getItems().size() < 3) {
            return;
        }
        // 1001: cover pager image, 1002: radio cover image
        if (currentMode == 1001) {
            // getSelectedType is set by pickCover: type 2 fills item 2 and type 0 fills item 1.
            // Any other selected type leaves the items unchanged.
            if (coverAdapter.getSelectedType() == 2) {
                coverAdapter.getItems().get(2).setCoverUri(Uri.parse("file://" + imagePath));
                coverAdapter.getItems().get(2).setCoverTag(imagePath);
                coverAdapter.getItems().get(2).setInfoContent(PelrovelKit.getStringById(R.string.hani_checking));
            } else if (coverAdapter.getSelectedType() == 0) {
                coverAdapter.getItems().get(1).setCoverUri(Uri.parse("file://" + imagePath));
                coverAdapter.getItems().get(1).setCoverTag(imagePath);
                // Also points the shared coverData's live field at the local file.
                if (coverAdapter.coverData != null) {
                    coverAdapter.coverData.setLive("file://" + imagePath);
                }
                coverAdapter.getItems().get(1).setInfoContent(PelrovelKit.getStringById(R.string.hani_checking));
            }
        } else if (currentMode == 1002) {
            if (audioCoverItem != null) {
                audioCoverItem.setCoverTag(imagePath);
                updateAudioItem();
            }
        }
    }


    /**
     * Call this to populate the view. Until then coverAdapter is null, and onImagePicked and
     * setCurrentItem do nothing.
     */
    public void bindData(String roomId, RoomProfileCover.DataBean coverData) {
        this.roomId = roomId;
        this.coverData = coverData;
        initCoverAdapter();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregisters when the view leaves the window, in case release() is never called.
        unregisterDraftReceiver();
        super.onDetachedFromWindow();
    }

    public void onActivityResult(int resultCode, Intent data, int type) {
        if (resultCode == Activity.RESULT_OK && data != null) {
            ArrayList<String> selectList = data.getStringArrayListExtra("select_images_path");
            // Anything other than exactly one selected path is ignored, including an empty list.
            if (selectList == null || selectList.size() != 1) {
                return;
            }
            onImagePicked(selectList.get(0), type);
        } else if (resultCode == 1003) {
            Toaster.showErrorTip2(PelrovelKit.getStringById(R.string.cropimage_error_poster_size));
        } else if (resultCode == 1000) {
            Toaster.showErrorTip2(PelrovelKit.getStringById(R.string.cropimage_error_other));
        } else if (resultCode == 1001) {
            Toaster.showErrorTip2(PelrovelKit.getStringById(R.string.cropimage_error_store));
        } else if (resultCode == 1002) {
            Toaster.showErrorTip2(PelrovelKit.getStringById(R.string.cropimage_error_filenotfound));
        }
    }

    //裁剪图片
    public void pickImage(int currentMode) {
        // Mode 2 passes 3 and 4 to the picker and any other mode passes 1 and 1. The request code
        // is always 1001, the cover pager mode.
        ImagePickerHelper.startImagePicker(activity, currentMode == 2 ? 3 : 1, currentMode == 2 ? 4 : 1, 1001);
    }


    /**
     * Jumps without animation. Page 2 selects type 2 and every other page selects type 1.
     */
    public void setCurrentItem(int currentItem) {
        if (coverAdapter == null) {
            return;
        }
        coverPager.setCurrentItem(currentItem, false);
        coverAdapter.setSelectedType(currentItem == 2 ? 2 : 1);
    }

    /**
     * Falls back to the other slot. Example: if only a type 2 upload succeeded, getCoverPath(0)
     * returns the type 2 file path. Types other than 0 and 2 return null.
     */
    public String getCoverPath(int type) {
        if (coverPaths == null) {
            return null;
        }
        if (type == 0) {
            return coverPaths[0] == null ? coverPaths[1] : coverPaths[0];
        } else if (type == 2) {
            return coverPaths[1] == null ? coverPaths[0] : coverPaths[1];
        }
        return null;
    }

    private void onChangePosterClicked() {
        // When the server sends a change-poster notice, the user sees only that notice and the
        // picker does not open.
        if (this.coverData != null && !StringUtils.isEmpty((CharSequence) this.coverData.getChangePosterNotice())) {
            PelrovelAlertDialog.createWithConfirmOnly(AppManager.getInstance().getCurrentActivity(), this.coverData.getChangePosterNotice(), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).show();
        } else {
            ImagePickerHelper.startImagePicker(this.activity, 1, 1, 1002);
        }
        // The click is tracked with the room id whether or not the picker opened.
        HashMap extras = new HashMap();
        extras.put("roomid", this.roomId);
        StatManager.getManager().trackEvent("honey_tag_click_pic", extras);
    }

    /**
     * Call this when the host is done with the view. Upload callbacks that arrive afterwards find
     * activity null and leave the view alone.
     */
    public void release() {
        unregisterDraftReceiver();
        if (coverAdapter != null) {
            coverAdapter.release();
        }
        coverAdapter = null;
        activity = null;
    }

    //设置滚动速度
    public static class FixedSpeedScroller extends Scroller {

        /**
         * Starts at 500 ms. The constructor of the outer view also sets 500 explicitly.
         */
        public int duration = 500;

        public FixedSpeedScroller(Context context) {
            super(context);
        }

        public FixedSpeedScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        public FixedSpeedScroller(Context context, Interpolator interpolator, boolean flywheel) {
            super(context, interpolator, flywheel);
        }


        /**
         * The four-argument form goes through the five-argument one, so both entry points end with
         * this.duration.
         */
        @Override
        public void startScroll(int startX, int startY, int dx, int dy) {
            // Ignore received duration, use fixed one instead
            startScroll(startX, startY, dx, dy, duration);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            // Ignore received duration, use fixed one instead
            super.startScroll(startX, startY, dx, dy, this.duration);
        }

        public int getScrollDuration() {
            return duration;
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }
    }

    /**
     * Shared state for the edge-tap listener. currentPage starts at 1 because the cover pager
     * opens on its middle page.
     */
    boolean touchMoved = false;
    float touchDownX = 0;
    int currentPage = 1;

    private static class SorptionPagerTransformer implements ViewPager.PageTransformer {
        @Override
        public void transformPage(View page, float position) {
            if (position <= -1 || position >= 1) {
                page.setAlpha(0.6f);
            } else {
                // Example: position 0.25 gives alpha 0.75, while 0.5 gives 0.5, which is raised to
                // the 0.6 floor.
                float alpha = 1 - Math.abs(position);
                page.setAlpha(alpha < 0.6f ? 0.6f : alpha);
            }
        }
    }

    /**
     * Holds three cover items that are created once and reused. Page 0 is the video cover, page 1
     * the normal cover and page 2 the long cover. selectedType remembers which slot the last
     * picker launch was for.
     */
    private static class CoverPagerAdapter extends PagerAdapter {
        List<PelrovelCoverSettingViewChildCoverItem> items = new ArrayList<>();
        RoomProfileCover.DataBean coverData;
        Activity activity;
        String roomId;
        float itemSize;
        int selectedType;

        public CoverPagerAdapter(Activity activity, RoomProfileCover.DataBean data, String roomId, float itemSize) {
            this.coverData = data;
            this.activity = activity;
            this.roomId = roomId;
            this.itemSize = itemSize;
            PelrovelCoverSettingViewChildCoverItem cover1 = new PelrovelCoverSettingViewChildCoverItem(activity);
            // Example: with itemSize 360, the side items are 270x360 and the middle item is
            // 360x360.
            cover1.setCoverSize((int) (this.itemSize * 3 / 4), (int) this.itemSize);
            PelrovelCoverSettingViewChildCoverItem cover2 = new PelrovelCoverSettingViewChildCoverItem(activity);
            cover2.setCoverSize((int) this.itemSize, (int) this.itemSize);
            PelrovelCoverSettingViewChildCoverItem cover3 = new PelrovelCoverSettingViewChildCoverItem(activity);
            cover3.setCoverSize((int) (this.itemSize * 3 / 4), (int) this.itemSize);
            items.add(cover1);
            items.add(cover2);
            items.add(cover3);
        }

        /**
         * Clears the items, so getItems() then returns an empty list. That is why callers check
         * the size before indexing.
         */
        public void release() {
            activity = null;
            items.clear();
            coverData = null;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The pager always gets the same item object for a position. Click handlers and
            // display state are rebuilt from its tag and coverData each time.
            PelrovelCoverSettingViewChildCoverItem v = null;
            switch (position) {
                case 0: {
                    v = items.get(0);
                    v.setCoverClickEvent(new PelrovelOnClickListener("") {
                        @Override
                        public void doClick(View v, HashMap<String, String> exts) {
                            if (coverData == null) {
                                return;
                            }
                            // With no draft cover and no server video cover, a tap opens the edit
                            // action and is tracked. Otherwise it opens the preview action.
                            if (items.get(0).getCoverTag() == null && TextUtils.isEmpty(coverData.getVideoCover())) {
                                GotoHelper.gotoPage(coverData.getEditAction(), activity);
                                HashMap<String, String> maps = new HashMap<>();
                                StatManager.getManager().trackEvent("honey_3_0_tag_click_video", maps);
                            } else {
                                GotoHelper.gotoPage(coverData.getPreviewAction(), activity);
                            }
                        }
                    });

                    if (coverData != null && !TextUtils.isEmpty(coverData.getVideoCover())) {
                        // The draft tag is shown only when coverData also has a video cover.
                        // Otherwise the placeholder is used.
                        v.setCoverUri(Uri.parse(v.getCoverTag() != null ? v.getCoverTag().toString() : coverData.getVideoCover()));
                        v.setInfoContent("更改视频介绍");
                    } else {
                        v.setCoverSrc(R.drawable.hani_icon_cover_side_bg);
                        v.setInfoContent("视频介绍");
                    }

                    v.setCoverTagClickEvent(new PelrovelOnClickListener("") {
                        @Override
                        public void doClick(View v, HashMap<String, String> exts) {
                            if (coverData != null) {
                                GotoHelper.gotoPage(coverData.getEditAction(), activity);
                            }
                        }
                    });
                }
                break;
                case 1: {
                    v = items.get(1);
                    v.setCoverClickEvent(new PelrovelOnClickListener("") {
                        @Override
                        public void doClick(View v, HashMap<String, String> exts) {
                            // Previews the local file, then the server live image, and falls back
                            // to picking for type 0, which onImagePicked writes to item 1.
                            if (items.get(1).getCoverTag() != null) {
                                ActivityDispatcher.startImageBrowserFile(activity, "file://" + items.get(1).getCoverTag().toString());
                            } else if (coverData != null && !TextUtils.isEmpty(coverData.getLive())) {
                                ActivityDispatcher.startImageBrowserUrl(activity, coverData.getLive());
                            } else {
                                pickCover(0);
                            }

                        }
                    });
                    // Display priority: local tag, then server live image, then placeholder.
                    if (!TextUtils.isEmpty(v.getCoverTag())) {
                        v.setCoverUri(Uri.parse("file://" + v.getCoverTag()));
                        v.setInfoContent(PelrovelKit.getStringById(R.string.hani_checking));
                    } else if (coverData != null && !TextUtils.isEmpty(coverData.getLive())) {
                        v.setCoverUri(Uri.parse(coverData.getLive()));
                        v.setInfoContent("更改普通封面");
                    } else {
                        v.setCoverSrc(R.drawable.hani_icon_cover_normal_bg);
                        v.setInfoContent("普通封面");
                    }
                    v.setCoverTagClickEvent(new PelrovelOnClickListener("") {
                        @Override
                        public void doClick(View v, HashMap<String, String> exts) {
                            pickCover(0);
                        }
                    });

                }
                break;
                case 2: {

                    v = items.get(2);

                    v.setCoverClickEvent(new PelrovelOnClickListener("") {
                        @Override
                        public void doClick(View v, HashMap<String, String> exts) {

                            // Same order as page 1, using the long cover, with type 2 written back
                            // to item 2.
                            if (items.get(2).getCoverTag() != null) {
                                ActivityDispatcher.startImageBrowserFile(activity, "file://" + items.get(2).getCoverTag().toString());
                            } else if (coverData != null && !TextUtils.isEmpty(coverData.getLong_cover())) {
                                ActivityDispatcher.startImageBrowserUrl(activity, coverData.getLong_cover());
                            } else {
                                pickCover(2);
                            }

                        }
                    });
                    // Display priority: local tag, then server long cover, then placeholder.
                    if (!TextUtils.isEmpty(v.getCoverTag())) {
                        v.setCoverUri(Uri.parse("file://" + v.getCoverTag()));
                        v.setInfoContent(PelrovelKit.getStringById(R.string.hani_checking));
                    } else if (coverData != null && !TextUtils.isEmpty(coverData.getLong_cover())) {
                        v.setCoverUri(Uri.parse(coverData.getLong_cover()));
                        v.setInfoContent("更改长版封面");
                    } else {
                        v.setCoverSrc(R.drawable.hani_icon_cover_side_bg);
                        v.setInfoContent("长版封面");
                    }
                    v.setCoverTagClickEvent(new PelrovelOnClickListener("") {
                        @Override
                        public void doClick(View v, HashMap<String, String> exts) {
                            pickCover(2);
                        }
                    });
                }
                break;
            }

            container.addView(v);
            return v;
        }

        /**
         * Changes only the data reference. Views already built update when notifyDataSetChanged
         * leads to instantiateItem running again, or through direct item changes.
         */
        public void setCoverData(RoomProfileCover.DataBean data) {
            this.coverData = data;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }


        /**
         * selectedType changes only when the picker actually opens, so showing the notice leaves
         * the previous selection in place.
         */
        private void pickCover(int type) {
            if (coverData != null && !StringUtils.isEmpty((CharSequence) coverData.getChangePosterNotice())) {
                PelrovelAlertDialog.createWithConfirmOnly(AppManager.getInstance().getCurrentActivity(), coverData.getChangePosterNotice(), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
            } else {
                this.selectedType = type;
                ImagePickerHelper.startImagePicker(activity, this.selectedType == 2 ? 3 : 1, this.selectedType == 2 ? 4 : 1, 1001);
            }
            HashMap extras = new HashMap();
            extras.put("roomid", roomId);
            StatManager.getManager().trackEvent("honey_tag_click_pic", extras);
        }

        @Override
        public int getCount() {
            // Fixed at three, matching the items list and the three edge-tap pages.
            return 3;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        public List<PelrovelCoverSettingViewChildCoverItem> getItems() {
            return items;
        }

        int getSelectedType() {
            return selectedType;
        }

        void setSelectedType(int type) {
            selectedType = type;
        }

    }

    /**
     * Holds title and description text for each cover page, at the same positions as the cover
     * pager. A new text view is built for every instantiation.
     */
    private static class CoverInfoPagerAdapter extends PagerAdapter {
        List<String[]> items = new ArrayList<>();

        public CoverInfoPagerAdapter() {
            items.add(new String[]{"直播封面", "直播间介绍显示在非直播状态的直播间，可以用来介绍自己的特长及直播时间。"});
            items.add(new String[]{"直播封面", "直播封面将显示在所有的直播入口，上传后有专人审核。请勿上传与主题无关、过度暴露或者模糊的照片。"});
            items.add(new String[]{"直播封面", "显示在长图封面列表，上传后有专人审核，请勿上传与主题无关、过度暴露或者模糊的照片。"});
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            PelrovelCoverSettingViewChildTextItem v = new PelrovelCoverSettingViewChildTextItem(container.getContext());
            v.setTitleContent(items.get(position)[0]);
            v.setInfoContent(items.get(position)[1]);
            container.addView(v);
            return v;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }


        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }


}
