package com.talvetra.framework.storage.file;

import com.talvetra.mmutil.app.AppContext;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Files of the framework: the MomoDir directories below the app's files dir, and text files.
 */
public class FileUtil {

    /**
     * The directory, made when missing.
     */
    public static File getDir(MomoDir dir) {
        File file = new File(AppContext.getContext().getFilesDir(), dir.getPath());
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    /**
     * A child directory of dir, made when missing and create is true.
     */
    public static File getChildDir(MomoDir dir, String child, boolean create) {
        File file = new File(getDir(dir), child);
        if (create && !file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    public static String readString(File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toString("UTF-8");
        }
    }

    public static void writeString(File file, String content) throws IOException {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(content.getBytes("UTF-8"));
        }
    }
}
