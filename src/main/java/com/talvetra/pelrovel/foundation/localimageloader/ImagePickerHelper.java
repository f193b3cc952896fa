package com.talvetra.pelrovel.foundation.localimageloader;

import android.app.Activity;
import android.content.Intent;

import com.talvetra.pelrovel.gui.activities.imagepicker.ImageFactoryActivity;
import com.talvetra.pelrovel.gui.activities.imagepicker.ImagePickerActivity;

/**
 * Opens the SDK's image picker for a result: the picked (and cropped) image comes back in
 * ImagePickerActivity.EXTRA_SELECT_IMAGES_PATH. The crop aspect is passed with the
 * ImageFactoryActivity aspect extras.
 */
public class ImagePickerHelper {

    /**
     * Request code of the forms that take none.
     */
    public static final int REQUEST_CODE_PICK = 1001;

    public static void startImagePicker(Activity activity, int aspectX, int aspectY, int requestCode) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, ImagePickerActivity.class);
        intent.putExtra(ImagePickerActivity.EXTRA_USE_CAMERA, true);
        intent.putExtra(ImagePickerActivity.EXTRA_NEED_EDIT_IMAGE, true);
        intent.putExtra(ImageFactoryActivity.EXTRA_ASPECT_X, aspectX);
        intent.putExtra(ImageFactoryActivity.EXTRA_ASPECT_Y, aspectY);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void pickImage(Activity activity, int aspectX, int aspectY, int requestCode) {
        startImagePicker(activity, aspectX, aspectY, requestCode);
    }

    /**
     * A square image with REQUEST_CODE_PICK; the forms below do the same.
     */
    public static void pickImage(Activity activity) {
        startImagePicker(activity, 1, 1, REQUEST_CODE_PICK);
    }

    public static void startPick(Activity activity) {
        pickImage(activity);
    }

    public static void openImagePicker(Activity activity) {
        pickImage(activity);
    }
}
