/*
 * Shrinks bitmaps to a size budget measured as lossless PNG output by repeatedly rescaling them
 * uniformly and re-encoding. compressToMaxKb drives the loop, using scaleBitmap to resize and
 * toPngBytes to measure each result.
 */
package com.talvetra.liveaid.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import java.io.ByteArrayOutputStream;

public class BitmapUtil {




    /**
     * 等比缩放图片到指定大小
     *
     * @param desiredMaxKb 期望图片大小
     * @return 缩放后的图片
     */
    public static Bitmap compressToMaxKb(Bitmap source, double desiredMaxKb) {
        // 参数校验
        if (source == null) {
            return null;
        }

        if (source.isRecycled()) {
            return null;
        }

        // The byte count is divided as integers before becoming a double, so sizes round down to
        // whole kilobytes: 2047 bytes counts as 1.
        double bitmapSizeKb = toPngBytes(source, false).length / 1024;   //当前大小的Kb


        // 开始真正的等比缩放。
        while (bitmapSizeKb > desiredMaxKb) {
            double bitmapScale = bitmapSizeKb / desiredMaxKb;   //图片的缩放比例
            // Pixel count grows with the square of each side, so each side is divided by the
            // square root of the size ratio; e.g. 400 KB against a 100 KB target gives ratio 4 and
            // halves width and height.
            double bitmapScaleSqrt = Math.sqrt(bitmapScale);
            source = BitmapUtil.scaleBitmap(source, source.getWidth() / bitmapScaleSqrt, source.getHeight() / bitmapScaleSqrt);
            // Size is measured again after each pass because PNG output need not shrink in exact
            // proportion to pixels.
            bitmapSizeKb = toPngBytes(source, false).length / 1024;
        }
        return source;
    }

    /**
     * 长宽不按比例时，图片会拉伸变形。
     *
     * 缩放图片到指定宽度和高度
     * @param source    目标图片
     * @param width     缩放后的目标宽度
     * @param height    缩放后的目标高度
     * @return  Bitmap
     */
    public static Bitmap scaleBitmap(Bitmap source, double width, double height) {
        // 参数校验
        if (source == null) {
            return null;
        }
        if (source.isRecycled()) {
            return null;
        }

        if (width <= 0 || height <= 0) {
            return null;
        }

        float sourceWidth = source.getWidth();
        float sourceHeight = source.getHeight();

        Matrix matrix = new Matrix();
        matrix.postScale((float) width / sourceWidth, (float) height / sourceHeight);
        // The matrix maps the whole source onto width by height, with filtering on for smoother
        // scaling.
        return Bitmap.createBitmap(source, 0, 0, (int) sourceWidth, (int) sourceHeight, matrix, true);
    }


    /**
     * Bitmap转 PNG格式的byte[]
     *
     * @param bitmap 原图
     * @param isNeedRecycle 是否回收原图
     * @return PNG数据
     */
    public static byte[] toPngBytes(Bitmap bitmap, boolean isNeedRecycle) {
        // 参数校验
        if (bitmap == null) {
            return null;
        }

        if (bitmap.isRecycled()) {
            return null;
        }

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // The quality value is ignored for PNG, which is lossless.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);

        // 按需回收原图
        if (isNeedRecycle) {
            bitmap.recycle();
        }

        byte[] encodeByteArray = baos.toByteArray();
        try {
            baos.close();
        } catch (Exception e) {

        }

        return encodeByteArray;
    }


}
