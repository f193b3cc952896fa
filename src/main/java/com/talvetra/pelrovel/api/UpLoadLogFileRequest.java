/*
 * Uploads a client log file with metadata describing it, attaching the file under field file with
 * content type json. In debug mode the file's text is also copied into the parameters.
 */
package com.talvetra.pelrovel.api;

import com.talvetra.pelrovel.AppManager;
import com.talvetra.pelrovel.api.beans.BaseApiBean;
import com.talvetra.pelrovel.foundation.http.FormFile;
import com.talvetra.pelrovel.foundation.util.FileUtils;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;

import java.io.File;

public class UpLoadLogFileRequest extends BaseApiRequeset<BaseApiBean> {

    public UpLoadLogFileRequest(boolean needZip,  File file, long fileSize, long zipSize) {
        super("/log/client/upload");

        mParams.put("client_type", "0");    // 客户端：0 安卓 1 IOS (int)
        mParams.put("version", String.valueOf(PelrovelKit.getAppManagerVersion()));        // 客户端版本(int)
        // Dividing milliseconds by 1000 gives whole seconds, truncated, so 12345 ms becomes 12.
        mParams.put("loctime", String.valueOf(System.currentTimeMillis() / 1000L));      // 客户端时间 单位：秒
        mParams.put("isGzip", needZip ? "1" : "0");     // 是否压缩上传
        mParams.put("file_size", String.valueOf(fileSize));   // ZIP解压后大小
        mParams.put("gzip_size", String.valueOf(zipSize));  // 上传压缩包大小

        // In debug mode the content is read as gzip when needZip is set and as plain text
        // otherwise. Any exception while reading leaves the file key unset.
        if (AppManager.getInstance().isDebug()) {
            try {
                mParams.put("file", needZip ? FileUtils.readGzipFileToString(file) : FileUtils.readFileToString(file));
            } catch (Exception e) {
            }
        }

        mFiles = new FormFile[1];
        mFiles[0] = new FormFile(file.getName(), file, "file", "json");
    }

    /**
     * Zero replaces whatever retry count the base request supplies.
     */
    @Override
    protected int getRetryCount() {
        return 0;
    }
}
