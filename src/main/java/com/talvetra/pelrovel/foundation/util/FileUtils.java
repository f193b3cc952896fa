package com.talvetra.pelrovel.foundation.util;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * File helpers: read, copy, unzip and save.
 */
public class FileUtils {

    public static String readFileToString(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            return new String(StreamUtils.toByteArray(in), "UTF-8");
        } finally {
            IOUtils.closeQuietly(in);
        }
    }

    public static String readFileAsString(File file) throws IOException {
        return readFileToString(file);
    }

    /**
     * The file gzip-compressed and then Base64-encoded, ready for a form field.
     */
    public static String readGzipFileToString(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            GZIPOutputStream gzip = new GZIPOutputStream(bytes);
            gzip.write(StreamUtils.toByteArray(in));
            gzip.close();
            return Base64.encode(bytes.toByteArray());
        } finally {
            IOUtils.closeQuietly(in);
        }
    }

    /**
     * A file named name + suffix in the app's cache folder for the given type (created when
     * missing).
     */
    public static File getFile(String name, int type, String suffix) {
        Context context = PelrovelKit.getContext();
        File base = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        File dir = new File(base, "type" + type);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, name + (suffix == null ? "" : suffix));
    }

    public static File getFile(String name, int type) {
        return getFile(name, type, null);
    }

    public static void copyFile(File src, File dest) throws IOException {
        InputStream in = new FileInputStream(src);
        OutputStream out = null;
        try {
            out = new FileOutputStream(dest);
            copy(in, out);
        } finally {
            IOUtils.closeQuietly(in);
            IOUtils.closeQuietly(out);
        }
    }

    /**
     * Copies the file into dir under its own name and returns the new path.
     */
    public static String copyFileToDir(String filePath, String dir) throws IOException {
        File src = new File(filePath);
        File destDir = new File(dir);
        if (!destDir.exists()) {
            destDir.mkdirs();
        }
        File dest = new File(destDir, src.getName());
        copyFile(src, dest);
        return dest.getAbsolutePath();
    }

    public static String copyFileToDirectory(String filePath, String dir) throws IOException {
        return copyFileToDir(filePath, dir);
    }

    /**
     * False when the asset cannot be read or the file written.
     */
    public static boolean copyAsset(Context context, String assetName, File dest) {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = context.getAssets().open(assetName);
            if (dest.getParentFile() != null && !dest.getParentFile().exists()) {
                dest.getParentFile().mkdirs();
            }
            out = new FileOutputStream(dest);
            copy(in, out);
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            IOUtils.closeQuietly(in);
            IOUtils.closeQuietly(out);
        }
    }

    /**
     * Unzips zipPath into the folder outDir (which ends with "/"); entries that would leave the
     * folder are skipped.
     */
    public static void unzip(String zipPath, String outDir) throws IOException {
        File dir = new File(outDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        String canonicalDir = dir.getCanonicalPath() + File.separator;
        ZipInputStream zin = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipPath)));
        try {
            ZipEntry entry;
            while ((entry = zin.getNextEntry()) != null) {
                File target = new File(dir, entry.getName());
                if (!target.getCanonicalPath().startsWith(canonicalDir)) {
                    continue;
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                } else {
                    if (target.getParentFile() != null) {
                        target.getParentFile().mkdirs();
                    }
                    OutputStream out = new FileOutputStream(target);
                    try {
                        copy(zin, out);
                    } finally {
                        IOUtils.closeQuietly(out);
                    }
                }
                zin.closeEntry();
            }
        } finally {
            IOUtils.closeQuietly(zin);
        }
    }

    /**
     * Same as unzip, returning false instead of throwing.
     */
    public static boolean unzipFile(String zipPath, String outDir) {
        try {
            unzip(zipPath, outDir);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Writes the bitmap as JPEG (quality 90).
     */
    public static boolean saveBitmap(Bitmap bitmap, File file) {
        if (bitmap == null || file == null) {
            return false;
        }
        OutputStream out = null;
        try {
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            out = new FileOutputStream(file);
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            return false;
        } finally {
            IOUtils.closeQuietly(out);
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
    }
}
