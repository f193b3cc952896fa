package com.talvetra.pelrovel.foundation.screenrecoderutil;

import com.talvetra.pelrovel.api.ResponseCallback;
import com.talvetra.pelrovel.api.beans.RoomShareUpload;

/**
 * Uploads a recorded clip for sharing.
 */
public interface IUploadRecord {

    void upload(String filePath, String title, int type, ResponseCallback<RoomShareUpload> callback);

    void cancelUpload();
}
