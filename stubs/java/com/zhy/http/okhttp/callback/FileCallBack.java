// Stand-in for okhttputils' FileCallBack (com.zhy.http.okhttp, not served by any registry): the
// body is written to the given file, with progress reports; the result is that file.
package com.zhy.http.okhttp.callback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Response;
import okhttp3.ResponseBody;

public abstract class FileCallBack extends Callback<File> {
    private final File destFile;

    public FileCallBack(File destFile) {
        this.destFile = destFile;
    }

    public FileCallBack(String destFileDir, String destFileName) {
        this(new File(destFileDir, destFileName));
    }

    @Override
    public Object b(Response response) throws Exception {
        ResponseBody body = response.body();
        long total = body.contentLength();
        File dir = destFile.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        byte[] buffer = new byte[8192];
        long sum = 0;
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(destFile)) {
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                sum += read;
                if (total > 0) {
                    deliverProgress(sum * 1.0f / total);
                }
            }
            out.flush();
        }
        return destFile;
    }
}
