/*
 * Uploads a clipped video for quick sharing, with optional room and item identifiers. The file is
 * attached first. Each identifier is then added only when it is non-empty, and is_star is always
 * sent.
 */
package com.talvetra.pelrovel.api;

import android.text.TextUtils;

import com.talvetra.pelrovel.api.beans.RoomShareUpload;
import com.talvetra.pelrovel.foundation.http.FormFile;

import java.io.File;
import java.util.HashMap;

/**
 * 主播结束直播分享时，快速分享触发剪辑：快速分享上传视频
 */
public class RoomShareUploadRequest extends BaseApiRequeset<RoomShareUpload> {

    public RoomShareUploadRequest(File file, String roomId, String shiftId, String animalId, String eggId, int isStar, ResponseCallback<RoomShareUpload> callback) {
        super(callback, "/room/share/upload");
        // The file is attached only when the base constructor left mFiles null. An array that
        // already exists is kept unchanged.
        if (mFiles == null) {
            mFiles = new FormFile[1];
            mFiles[0] = new FormFile(file.getName(), file, "file", "video/avc");
        }

        if (mParams == null) {
            mParams = new HashMap<>();
        }

        if (!TextUtils.isEmpty(roomId)) {
            mParams.put("roomid", roomId);
        }

        if (!TextUtils.isEmpty(shiftId)) {
            mParams.put("shift_id", shiftId);
        }

        if (!TextUtils.isEmpty(animalId)) {
            mParams.put("animal_id", animalId);
        }

        if (!TextUtils.isEmpty(eggId)) {
            mParams.put("egg_id", eggId);
        }

        // isStar becomes decimal text, so 1 is sent as "1" and 0 as "0".
        mParams.put("is_star", String.valueOf(isStar));
    }
}
