/*
 * Uploads a recorded video to the moments path, sending roomid and content as form parameters
 * alongside the file.
 */
package com.talvetra.pelrovel.api;

import com.talvetra.pelrovel.api.beans.BaseApiBean;
import com.talvetra.pelrovel.foundation.http.FormFile;

import java.io.File;

/**
 * 录播上传及分享到动态
 */
public class RoomShareNewsRequest extends BaseApiRequeset<BaseApiBean> {


    public RoomShareNewsRequest(String content, String roomId, File fileVideo) {
        super("/room/share/moments");
        if (mFiles == null) {
            mFiles = new FormFile[1];
        }
        // The video is always written to slot 0, under form field file with MIME type video/avc. A
        // null fileVideo throws at getName.
        mFiles[0] = new FormFile(fileVideo.getName(), fileVideo, "file", "video/avc");
        mParams.put("roomid", roomId);
        mParams.put("content", content);
    }
}
