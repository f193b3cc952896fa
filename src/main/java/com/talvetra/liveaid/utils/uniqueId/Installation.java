/*
 * Gives each installation of the app a stable ID string, which is read from a file in the app's
 * private files directory and then kept in a static cache. On the first call, if the file does not
 * exist yet, it is created and filled with the value from AndroidIdUtil.getAndroidId. The whole
 * file is then read back as the ID. Later calls return the cached value, and the method is
 * synchronized on the class so only one thread can create the file.
 */
package com.talvetra.liveaid.utils.uniqueId;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * 获取唯一ID的方式，该方式没有回退措施
 */
public class Installation {
    private static final String   INSTALLATION_FILE_NAME = "INSTALLATION";
    private static       String   cachedId               = null;

    public synchronized static String getInstallationId(Context context) {
        if (TextUtils.isEmpty(cachedId)) {
            File installation = new File(context.getFilesDir(), INSTALLATION_FILE_NAME);
            try {
                if (!installation.exists()) {
                    writeInstallationFile(context, installation);
                }
                cachedId = readInstallationId(installation);
            } catch (Exception e) {
                // Any I/O failure is rethrown unchecked, so callers get an exception rather than a
                // substitute ID.
                throw new RuntimeException(e);
            }
        }
        return cachedId;
    }

    private static String readInstallationId(File inputFile) throws IOException {
        RandomAccessFile file = new RandomAccessFile(inputFile, "r");
        // The file length decides the buffer size, and the whole file is read at once.
        byte[] bytes = new byte[(int) file.length()];
        file.readFully(bytes);
        file.close();
        return new String(bytes);
    }

    private static void writeInstallationFile(Context context, File installation) throws IOException {
        FileOutputStream out = new FileOutputStream(installation);
        String id = AndroidIdUtil.getAndroidId(context);
        out.write(id.getBytes());
        out.close();
    }
}
