/*
 * Defines the common surface of a share platform, with no-op share methods that a subclass
 * overrides plus abstract hooks for intents, availability and lifecycle. The last constructed
 * instance is kept in a static slot for getInstance until release() clears it. Two inner helpers
 * fetch images for subclasses: ImageFileSaveUtil downloads a URL into the picture directory and
 * reports the saved path, and ImageSaveUtil downloads a bitmap and reports its encoded bytes. Both
 * answer through a TaskCallback, reporting "" or null instead of throwing when the URL is empty or
 * the request fails.
 */
package com.talvetra.lib_share.share;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.zhy.http.okhttp.callback.BitmapCallback;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public abstract class BaseShare {
    /**
     * Overwritten by every constructor, so with two live subclasses getInstance returns the newer
     * one; it is null before any construction and after release().
     */
    private static BaseShare instance;

    public BaseShare() {
        instance = this;
    }

    public static BaseShare getInstance() {
        return instance;
    }

    /**
     * Every share method here is an empty default, so a subclass that does not override one
     * silently sends nothing for that kind of share.
     */
    public void shareWebpageWithFile(String actionUrl, String title, String description, String imageUrl,String textContent, File file, ShareType type) {
    }

    public void shareWebpage(String actionUrl, String title, String description, String imageUrl,String textContent, String imagPath, ShareType type) {

    }

    public void shareWebpageWithTextMessage(String actionUrl, String title, String description, String imageUrl,String textContent, String imagPath, ShareType type) {

    }

    public void shareWebpageWithOptionalText(String actionUrl, String title, String description, String imageUrl,String textContent, String imagPath, ShareType type) {

    }

    public void shareText(String text, ShareType type) {

    }

    public void shareImage(File file, String text, ShareType type) {

    }

    public void shareImageUrl(String imageUrl, String text, ShareType type) {
    }

    public void shareLocalImage(@NonNull final String localImagePath, final String title, String description, String webUrl, final ShareType type) {
    }

    public static void release() {
        instance = null;
    }

    /**
     * Routes through processIntent so each platform decides how to parse the incoming intent.
     */
    public void handleIntent(Intent intent) {
        processIntent(intent);
    }

    public abstract void processIntent(Intent intent);

    public abstract boolean isAvailable();
    public abstract boolean isSupported();

    /**
     * 判断手机中是否安装了指定包名的软件
     *
     * @param context 上下文对象
     * @return true：已安装
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        // Scans every installed package and compares names ignoring case, so "Com.Example" matches
        // "com.example"; a null packageName never matches and the method returns false.
        PackageManager pm = context.getPackageManager();
        List<PackageInfo> packageInfos = pm.getInstalledPackages(0);
        int size = packageInfos.size();
        for (int i = 0; i < size; i++) {
            if (packageInfos.get(i).packageName.equalsIgnoreCase(packageName)) {
                return true;
            }
        }
        // 遍历完所有的软件包都没有结果，说明包名为packageName的软件在手机上没有安装
        return false;
    }


    public abstract void clear();
    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);
    public abstract void onDestroy();

    /**
     * An inner, non-static class, so it can only be created through a BaseShare instance, as the
     * subclass share methods do.
     */
    public class ImageFileSaveUtil {
        private TaskCallback<String> callback;
        private String fileName;
        private String dir;

        public ImageFileSaveUtil(TaskCallback<String> callback) {
            this.callback = callback;
            // The name is fixed at construction, e.g. a clock reading of 123456 gives
            // "123456.jpg", so repeated downloads through one helper target the same file.
            this.fileName = System.currentTimeMillis() + ".jpg";
            // Read once here, so the directory comes from StorageUtil's cached picture path at
            // construction time.
            this.dir = StorageUtil.getPicturePath();
        }

        public void downloadAndSave(String downloadUrl) {
            // A null or empty URL answers "" at once, on the caller's thread, without starting a
            // request.
            if (TextUtils.isEmpty(downloadUrl)) {
                if (callback != null) {
                    callback.onResult("");
                }
                return;
            }

            // The file is written to dir under fileName, and the override that receives a File
            // hands its absolute path to the callback.
            HttpFileDownloader.downloadFile(downloadUrl, new FileCallBack(dir, fileName) {
                @Override
                public void a(float progress) {

                }

                @Override
                public void a(Response response, File file) {
                    if (callback != null) {
                        callback.onResult(file.getAbsolutePath());
                    }
                }

                // A failed download reports "" instead of a path.
                @Override
                public void a(Response response, Call call, Exception e) {
                    if (callback != null) {
                        callback.onResult("");
                    }
                }

                // Like the three-argument override, this exception-carrying override also answers
                // "", so callers see one failure value.
                @Override
                public void a(Call call, Exception e) {
                    if (callback != null) {
                        callback.onResult("");
                    }
                }
            });
        }
    }

    /**
     * Downloads an image and reports it as a byte array, or null when there is no URL, no bitmap
     * or a failed request.
     */
    public class ImageSaveUtil {
        private TaskCallback<byte[]> callback;

        public ImageSaveUtil(TaskCallback<byte[]> callback) {
            this.callback = callback;
        }


        public void downloadBytes(String downloadUrl) {
            // A null or empty URL answers null immediately, with no request.
            if (TextUtils.isEmpty(downloadUrl)) {
                if (callback != null) {
                    callback.onResult(null);
                }
                return;
            }
            HttpBitmapDownloader.downloadBitmap(downloadUrl, new BitmapCallback() {

                @Override
                public void a(Response response, Bitmap bitmap) {
                    // A null bitmap, like a failed request, reports null.
                    if (bitmap != null) {
                        // 图片内容大小
                        byte[] imageData = ImageUtil.bitmapToBytes(bitmap);
                        // 32 * 1024 is 32768 bytes: a 40000-byte encoding is rescaled with
                        // ImageUtil.scaleBitmap(bitmap, 100, 100) and encoded again, while a
                        // 20000-byte one is kept; the second encoding is not size-checked again.
                        if (imageData.length > 32 * 1024) {
                            bitmap = ImageUtil.scaleBitmap(bitmap, 100, 100);
                            imageData = ImageUtil.bitmapToBytes(bitmap);
                        }
                        // The bitmap is recycled here because only its bytes leave this method;
                        // the isRecycled check avoids recycling it twice.
                        if (!bitmap.isRecycled()) {
                            bitmap.recycle();
                        }

                        callback.onResult(imageData);
                    } else if (callback != null) {
                        callback.onResult(null);
                    }
                }

                // Both exception-carrying overrides answer null, matching the null-bitmap case.
                @Override
                public void a(Response response, Call call, Exception e) {
                    if (callback != null) {
                        callback.onResult(null);
                    }
                }

                @Override
                public void a(Call call, Exception e) {
                    if (callback != null) {
                        callback.onResult(null);
                    }
                }
            });
        }

    }
}
