/*
 * Uploads a profile photo as JPEG under form field img, with src set to USER_PHOTO. The file is
 * attached only when the base constructor left mFiles null.
 */
package com.talvetra.pelrovel.api;

import com.talvetra.pelrovel.api.beans.UserProfileUploadPhoto;
import com.talvetra.pelrovel.foundation.http.FormFile;

import java.io.File;

public class UserProfileUploadPhotoRequest extends BaseApiRequeset<UserProfileUploadPhoto> {
    public static final String USER_PHOTO = "user_photo";

    public UserProfileUploadPhotoRequest(File file, ResponseCallback<UserProfileUploadPhoto> responseCallback) {
        super(responseCallback, "/user/profile/upload_photo");
        mParams.put("src", USER_PHOTO);
        if (mFiles == null) {
            mFiles = new FormFile[1];
            mFiles[0] = new FormFile(file.getName(), file, "img", "image/jpeg");
        }
    }
}
