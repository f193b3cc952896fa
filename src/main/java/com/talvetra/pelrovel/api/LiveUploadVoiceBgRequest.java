/*
 * Sets a room's radio style, optionally uploading an image file. It works out one file extension
 * that is used for both the form file's MIME type and the suffix parameter.
 */
package com.talvetra.pelrovel.api;

import android.text.TextUtils;

import com.talvetra.pelrovel.api.beans.BaseApiBean;
import com.talvetra.pelrovel.connect.utils.ConnectUtil;
import com.talvetra.pelrovel.foundation.http.FormFile;

import java.io.File;
import java.util.HashMap;

public class LiveUploadVoiceBgRequest extends BaseApiRequeset<BaseApiBean> {


    public static final String STYLE_1 = "1";
    public static final String STYLE_2 = "2";
    public static final String STYLE_3 = "3";
    public static final String BUILD_1 = "1";
    public static final String BUILD_2 = "2";

    public LiveUploadVoiceBgRequest(File f, String style_id, String img, boolean use_local_animation, String roomid, String radio_bg_from, String opt_src, String ext){
        super("/room/setting/setRadioStyle");


        // An empty ext falls back to the file's own extension from ConnectUtil.
        if(TextUtils.isEmpty(ext)){
            ext = ConnectUtil.getFileExtension(f);
        }
        // An ext that is still empty, or "jpg" in any case, becomes "jpeg", so the MIME type is
        // image/jpeg, while "png" stays png.
        if(TextUtils.isEmpty(ext) || "jpg".equalsIgnoreCase(ext)){
            ext = "jpeg";
        }

        // With a null file no form file is attached, and only the parameters are sent.
        if (f != null) {
            if (mFiles == null) {
                mFiles = new FormFile[]{new FormFile(f.getName(), f, "img", "image/" + ext)};
            }
        }
        if (mParams == null) {
            mParams = new HashMap<>();
        }
        mParams.put("style_id", style_id);

        // img and roomid are sent only when they are non-empty, while the other keys are always
        // put, even when null.
        if(!TextUtils.isEmpty(img)){
            mParams.put("img", img);
        }

        mParams.put("use_local_animation", use_local_animation + "");

        if(!TextUtils.isEmpty(roomid)){
            mParams.put("roomid", roomid);
        }

        mParams.put("radio_bg_from", radio_bg_from);
        mParams.put("opt_src", opt_src);
        // jpeg is mapped back to jpg, so a "jpg" or empty ext gives MIME image/jpeg but suffix
        // "jpg".
        mParams.put("suffix", "jpeg".equals(ext) ? "jpg" : ext);



    }
}
