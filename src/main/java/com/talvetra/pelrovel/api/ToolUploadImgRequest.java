/*
 * Uploads one image as JPEG under form field img. The file is attached only when the base
 * constructor left mFiles null, and the result arrives through the callback.
 */
package com.talvetra.pelrovel.api;

import com.talvetra.pelrovel.api.beans.ToolUploadImg;
import com.talvetra.pelrovel.foundation.http.FormFile;

import java.io.File;

public class ToolUploadImgRequest extends BaseApiRequeset<ToolUploadImg> {


    public ToolUploadImgRequest(File imgFile, ResponseCallback<ToolUploadImg> callback) {
        super(callback, "/tool/uploadImg");

        if (mFiles == null) {
            mFiles = new FormFile[1];
            mFiles[0] = new FormFile(imgFile.getName(), imgFile, "img", "image/jpeg");
        }
    }

}
