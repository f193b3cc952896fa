/*
 * Uploads a room cover as a multipart form file of type image/jpeg. The path depends on whether
 * AppManager reports the default channel. Along with the file it sends the source tag, client
 * type, app version, local time in seconds and push mode.
 */
package com.talvetra.pelrovel.api;

import com.talvetra.pelrovel.AppManager;
import com.talvetra.pelrovel.api.beans.UserProfileUploadPhoto;
import com.talvetra.pelrovel.foundation.http.FormFile;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;

import java.io.File;
import java.util.HashMap;

public class LiveTagUploadPhotoRequest extends BaseApiRequeset<UserProfileUploadPhoto> {
    public static final String SRC_ROOM_COVER = "room_cover";

    public static final int CLIENT_TYPE_0 = 0;
    public static final int CLIENT_TYPE_1 = 1;
    public static final int CLIENT_TYPE_2 = 2;

    public LiveTagUploadPhotoRequest(int push_mode, File f) {
        super(AppManager.getInstance().isDefaultChannel() ? "/user/stream2Image" : "/user/profile/upload_photo");


        mParams.put("src", SRC_ROOM_COVER);

        // Attaches the file only when no files are set yet, and f must not be null because its
        // name is read.
        if (mFiles == null) {
            mFiles = new FormFile[]{new FormFile(f.getName(), f, "img", "image/jpeg")};
        }
        if (mParams == null) {
            mParams = new HashMap<>();
        }
        // client_type is always 0 in this request.
        mParams.put("client_type", String.valueOf(CLIENT_TYPE_0));
        mParams.put("version", String.valueOf(PelrovelKit.getAppManagerVersion()));
        // Integer division turns milliseconds into whole seconds, so 12345678 ms becomes "12345".
        mParams.put("loctime", (System.currentTimeMillis() / 1000) + "");

        mParams.put("push_mode", String.valueOf(push_mode));
    }

}
