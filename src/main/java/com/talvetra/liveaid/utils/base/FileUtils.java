package com.talvetra.liveaid.utils.base;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class FileUtils {

    private FileUtils() {
    }

    /**
     * Deletes what the directory holds and keeps the directory.
     */
    public static boolean clearDir(String dirPath) {
        File dir = new File(dirPath);
        if (!dir.isDirectory()) {
            return false;
        }
        File[] files = dir.listFiles();
        boolean ok = true;
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    ok &= clearDir(file.getPath()) && file.delete();
                } else {
                    ok &= file.delete();
                }
            }
        }
        return ok;
    }

    public static boolean writeFile(String filePath, String content, boolean append) {
        File file = new File(filePath);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        try (OutputStream out = new FileOutputStream(file, append)) {
            out.write(content.getBytes("utf-8"));
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * The file's text, or null when it can't be read.
     */
    public static String readFile(File file, String charsetName) {
        if (file == null || !file.isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toString(charsetName);
        } catch (IOException e) {
            return null;
        }
    }
}
