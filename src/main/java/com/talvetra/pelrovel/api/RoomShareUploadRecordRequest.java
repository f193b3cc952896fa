/*
 * Uploads a recorded video file with no form parameters of its own. The file always goes into slot
 * 0 of mFiles, under field file with MIME type video/avc.
 */
package com.talvetra.pelrovel.api;

import com.talvetra.pelrovel.api.beans.RoomShareUploadRecord;
import com.talvetra.pelrovel.foundation.http.FormFile;

import java.io.File;

/**
 * 主播结束直播分享时，录屏页：保存到本地/快速分享触发轮询：上传录播
 */
public class RoomShareUploadRecordRequest extends BaseApiRequeset<RoomShareUploadRecord> {


    public RoomShareUploadRecordRequest(File fileVideo) {
        super("/room/share/uploadRecord");
        if (mFiles == null) {
            mFiles = new FormFile[1];
        }
        mFiles[0] = new FormFile(fileVideo.getName(), fileVideo, "file", "video/avc");
    }

}
