/*
 * Lets the user pick one picture from the device's albums or take one with the camera, sends it to
 * ImageDecorateActivity for cropping, and returns the cropped file's path to the caller. onCreate
 * reads the intent flags and sets up two fragments in one container: an album list that is shown
 * first and an image grid that starts hidden. Choosing an album loads its images through
 * ImagePickerTaskHelper, which calls onRecentImagesLoaded to swap in the grid, and back swaps them
 * again. Picked or captured pictures go through decorateImage, and onActivityResult turns the
 * decorate screen's result into this activity's own result and finishes.
 */
package com.talvetra.pelrovel.gui.activities.imagepicker;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;

import com.talvetra.pelrovel.foundation.Configs;
import com.talvetra.pelrovel.foundation.imjson.client.util.UniqueIDentity;
import com.talvetra.pelrovel.foundation.util.DateUtil;
import com.talvetra.pelrovel.foundation.util.FileUtils;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.foundation.util.Toaster;
import com.talvetra.pelrovel.gui.activities.decorate.ImageDecorateActivity;
import com.talvetra.pelrovel.gui.common.BaseActivity;
import com.talvetra.pelrovel.gui.common.view.mulimagepicker.ImageInfo;
import com.talvetra.pelrovel.gui.common.view.mulimagepicker.RecentImagesCallBack;
import com.talvetra.pelrovel.gui.fragments.SelectAlbumsFragment;
import com.talvetra.pelrovel.gui.fragments.SelectImageFragment;
import com.talvetra.pelrovel.sdk.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public class ImagePickerActivity extends BaseActivity implements RecentImagesCallBack {
    public static final String EXTRA_SELECT_IMAGES_PATH = "select_images_path";
    public static final String EXTRA_USE_CAMERA = "key_use_camera";
    public static final String EXTRA_USE_FEED_CAMERA = "key_use_feed_camera";
    public static final String EXTRA_NEED_EDIT_IMAGE = "need_edit_image";
    //外部跳转启动本页面
    public static void start(Activity activity) {
        // Always asks for the camera entry, which readIntentFlags honours only when its memory
        // check passes; the caller gets the outcome under REQUEST_PICK_IMAGE.
        Intent intent = new Intent(activity, ImagePickerActivity.class);
        intent.putExtra(EXTRA_USE_CAMERA, true);

        activity.startActivityForResult(intent, REQUEST_PICK_IMAGE);
    }


    /**
     * These have the same values as ImageFactoryActivity's result codes, and onActivityResult
     * passes any of them from the decorate screen on to this activity's caller.
     */
    public static final int RESULT_CODE_1000 = 1000;
    public static final int RESULT_CODE_1001 = 1001;
    public static final int RESULT_CODE_1002 = 1002;
    public static final int RESULT_CODE_1003 = 1003;

    public static final int REQUEST_PICK_IMAGE = 100;
    private static final int REQUEST_DECORATE_IMAGE = 105;

    private static final int REQUEST_CAPTURE_IMAGE = 103;

    private SelectAlbumsFragment albumsFragment;
    private SelectImageFragment imageFragment;

    private ImagePickerTaskHelper taskHelper;

    /**
     * When true, tapping the camera entry calls launchFeedCamera instead of the system camera.
     */
    private boolean useFeedCamera;

    /**
     * Stays false unless isSdkVersionSupported passes, and is given to the albums fragment as its
     * EXTRA_USE_CAMERA argument.
     */
    private boolean useCamera;
    private boolean needEditImage;


    /**
     * Name of the file the system camera writes into Configs.getTempDir(). It is saved with the
     * instance state because the activity may be recreated while the camera app is in front, and
     * onActivityResult needs it to find the photo.
     */
    private String cameraFileName;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.hani_activity_image_picker);
        // Order matters: flags are read before the fragments get their arguments, and
        // setupFragments must leave both fragments non-null before initEvents attaches listeners
        // to them.
        readIntentFlags();
        initViews();
        prepareFeedLayout();
        setupFragments(savedInstanceState);
        initEvents();
    }

    private void setupFragments(Bundle savedInstanceState) {
        // The file name is restored only from bundles written by onSaveInstanceState, which sets
        // the "from_saveinstance" flag.
        if (savedInstanceState != null && savedInstanceState.getBoolean("from_saveinstance", false)) {
            restoreCameraFileName(savedInstanceState);
        }

        // The toast is only a warning; setup continues without external storage.
        if (!PelrovelKit.isExternalStorageMounted()) {
            Toaster.showShortText("请插入SD卡");
        }

        taskHelper = new ImagePickerTaskHelper(thisActivity());
        // A recreated activity gets its fragments back from the fragment manager; they are not
        // added a second time.
        albumsFragment = (SelectAlbumsFragment) getSupportFragmentManager().findFragmentByTag("albums");
        imageFragment = (SelectImageFragment) getSupportFragmentManager().findFragmentByTag("images");
        // Creation is skipped only when both tags are found.
        if (albumsFragment != null && imageFragment != null) {
            return;
        }
        albumsFragment = new SelectAlbumsFragment();
        Bundle args = new Bundle();
        args.putBoolean(EXTRA_USE_CAMERA, useCamera);
        albumsFragment.setArguments(args);
        addFragment(R.id.fl_picker_container, albumsFragment, "albums");

        // The album list is the first screen; the grid is added hidden so its listener can be
        // attached now and it can be shown once an album's images arrive.
        showFragment(albumsFragment);

        // 启动不需要相机选择图片,也实例化
        imageFragment = new SelectImageFragment();
        addFragment(R.id.fl_picker_container, imageFragment, "images");
        hideFragment(imageFragment);

    }

    private void restoreCameraFileName(Bundle savedInstanceState) {
        if (savedInstanceState.containsKey("camera_filename")) {
            cameraFileName = savedInstanceState.getString("camera_filename");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("from_saveinstance", true);
        outState.putString("camera_filename", cameraFileName);
    }

    private void readIntentFlags() {
        Intent intent = getIntent();
        try {
            if (intent != null) {
                // isSdkVersionSupported tests available memory; when it fails, useCamera keeps its
                // field default of false whatever the intent says.
                if (isSdkVersionSupported()) {
                    useCamera = intent.getBooleanExtra(EXTRA_USE_CAMERA, true);
                }
                useFeedCamera = intent.getBooleanExtra(EXTRA_USE_FEED_CAMERA, false);
                needEditImage = intent.getBooleanExtra(EXTRA_NEED_EDIT_IMAGE, true);
            }
        } catch (Throwable e) {
            // A failure leaves any flags not yet read at their field defaults.
            e.printStackTrace();
        }
    }

    /**
     * Returns true only when PelrovelKit.getAvailableMemoryMb() reports more than 300, so exactly
     * 300 gives false.
     */
    private boolean isSdkVersionSupported() {
        long memory = PelrovelKit.getAvailableMemoryMb();
        if (memory > 300) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected void initEvents() {

        // In the album list an empty picture path is ignored, the camera entry starts a capture,
        // and an album directory loads that album's images.
        albumsFragment.setOnAlbumSelectListener(new SelectAlbumsFragment.OnAlbumSelectListener() {
            @Override
            public void onImageSelected(String pic) {
                if (!TextUtils.isEmpty(pic)) {
                    decorateImage(pic);
                }
            }

            @Override
            public void onCameraSelected() {
                launchCamera();
            }

            @Override
            public void onAlbumSelected(String dir) {
                loadAlbum(dir);
            }
        });


        // Grid picks go straight to cropping; unlike the album list, this listener does not check
        // for an empty path.
        imageFragment.setOnImageSelectListener(new SelectImageFragment.OnImageSelectListener() {
            @Override
            public void onImageSelected(String pic) {
                decorateImage(pic);
            }
        });

    }

    private void launchCamera() {
        if (useFeedCamera) {
            launchFeedCamera();
        } else {
            launchSystemCamera();
        }
    }

    private String createCameraFileName() {
        // The date plus a random UUID keeps the name distinct for each capture.
        return "talvetra_" + DateUtil.formatDate(new Date()) + "_" + UUID.randomUUID() + ".jpg_";
    }

    private void launchSystemCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Set before the capture starts, so onSaveInstanceState can keep it and onActivityResult
        // can rebuild the same path.
        cameraFileName = createCameraFileName();
        // With EXTRA_OUTPUT the camera app writes the photo to this file rather than returning it
        // in the result intent.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Configs.getTempDir(), cameraFileName)));
        try {
            startActivityForResult(intent, REQUEST_CAPTURE_IMAGE);
        } catch (Throwable e) {
            // no app can handle the capture intent
        }
    }

    private void prepareFeedLayout() {
    }

    private void launchFeedCamera() {

    }

    @Override
    protected void initViews() {
        setTitle(R.string.album_picker);
        findViewById(R.id.layout_pickbar).setVisibility(View.GONE);
    }

    private void loadAlbum(String dir) {

        // The title changes to the image-picker string straight away, even when dir is empty and
        // nothing is loaded.
        setTitle(getResources().getString(R.string.image_picker));

        if (!TextUtils.isEmpty(dir)) {
            // This activity is the callback, so the loaded images arrive in onRecentImagesLoaded.
            taskHelper.loadBucketImages(dir, this);
        }
    }

    /**
     * Opens the decorate screen with ImageFactoryActivity's extra keys: the caller's aspect (1:1
     * by default), crop-only, and a minimum size of Configs.DEFAULT_SIZE_U. The output path uses a
     * random 8-character name.
     * EXTRA_OUTPUT_FILE_PATH is "outputFilePath", the same key that onActivityResult reads back.
     */
    private void decorateImage(String imagePath) {

        Intent intent = new Intent();
        Uri imageUri = Uri.fromFile(new File(imagePath));
        // 详细设置见ImageFactoryActivity
        log.info((Object) ("setResultAndFinish image url: " + imagePath));
        intent.setClass(getApplicationContext(), ImageDecorateActivity.class);
        //选择本地图片地址
        intent.setData(imageUri);
        intent.putExtra(ImageFactoryActivity.EXTRA_ASPECT_Y, getIntent().getIntExtra(ImageFactoryActivity.EXTRA_ASPECT_Y, 1));
        intent.putExtra(ImageFactoryActivity.EXTRA_ASPECT_X, getIntent().getIntExtra(ImageFactoryActivity.EXTRA_ASPECT_X, 1));

        int minSize = Configs.DEFAULT_SIZE_U;

        intent.putExtra(ImageFactoryActivity.EXTRA_MIN_SIZE, minSize);
        //裁剪后的结果图地址
        intent.putExtra(ImageFactoryActivity.EXTRA_OUTPUT_FILE_PATH, FileUtils.getFile(UniqueIDentity.randomString(8), 2).getAbsolutePath());

        intent.putExtra(ImageFactoryActivity.PROCESS_MODEL_KEY, ImageFactoryActivity.PROCESS_CROP);

        // The outcome arrives in onActivityResult under REQUEST_DECORATE_IMAGE.
        this.startActivityForResult(intent, REQUEST_DECORATE_IMAGE);
    }

    @Override
    public void onBackPressed() {
        // While the grid is visible, back returns to the album list and refreshes its recent
        // images instead of leaving the activity.
        if (imageFragment != null && imageFragment.isVisible()) {
            albumsFragment.loadRecentImages();
            showFragment(albumsFragment);
            hideFragment(imageFragment);
            setTitle(getResources().getString(R.string.album_picker));
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (taskHelper != null) {
            // Stops the helper's pending loads; onRecentImagesLoaded also checks isFinishing
            // before touching the fragments.
            taskHelper.cancelAll();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CAPTURE_IMAGE:
                if (resultCode == Activity.RESULT_OK) {
                    // An empty name means neither this instance nor its saved state started a
                    // capture, so the camera result is ignored.
                    if (!TextUtils.isEmpty(cameraFileName)) {
                        File file = new File(Configs.getTempDir(), cameraFileName);
                        ImageInfo info = new ImageInfo();
                        info.path = file.getAbsolutePath();
                        decorateImage(info.path);
                    }
                }
                break;
            case REQUEST_DECORATE_IMAGE:
                if (resultCode == Activity.RESULT_OK) {
                    log.debug((Object) ("resultCode=" + resultCode));
                    // With RESULT_OK but no data intent, the picker stays open.
                    if (data != null) {
                        String newOutputFilePath = null;
                        try {
                            // Same key as ImageFactoryActivity.EXTRA_OUTPUT_FILE_PATH, which
                            // decorateImage sent as the destination for the crop.
                            newOutputFilePath = data.getStringExtra("outputFilePath");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // A missing extra gives null, which is still returned as a one-element
                        // list.
                        returnSelectedImage(newOutputFilePath);
                    }
                } else if (resultCode == RESULT_CODE_1003) {
                    setResult(RESULT_CODE_1003);
                    finish();
                } else if (resultCode == RESULT_CODE_1000) {
                    setResult(RESULT_CODE_1000);
                    finish();
                } else if (resultCode == RESULT_CODE_1001) {
                    setResult(RESULT_CODE_1001);
                    finish();
                } else if (resultCode == RESULT_CODE_1002) {
                    setResult(RESULT_CODE_1002);
                    finish();
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    finish();
                }


                break;
        }
    }

    /**
     * The caller always receives a list under EXTRA_SELECT_IMAGES_PATH, here with exactly one
     * entry, together with RESULT_OK.
     */
    private void returnSelectedImage(String pic) {
        Intent result = new Intent();
        ArrayList<String> list = new ArrayList<>();
        list.add(pic);

        result.putStringArrayListExtra(EXTRA_SELECT_IMAGES_PATH, list);
        setResult(Activity.RESULT_OK, result);
        finish();

    }

    @Override
    public void onRecentImagesLoaded(List<ImageInfo> recentImages) {
        // A load can finish after the user has left, and the fragments are not touched then.
        if (isFinishing()) return;

        // Fills the grid with the loaded images and shows it in place of the album list.
        imageFragment.setImages(recentImages);
        showFragment(imageFragment);
        hideFragment(albumsFragment);
    }


}
