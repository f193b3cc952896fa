/*
 * Decodes bitmaps from file paths, either at full size or downsampled toward a requested size, and
 * encodes a bitmap to PNG bytes. Decode failures are logged through Log4Android and return null.
 */
package com.talvetra.pelrovel.foundation.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class BitmapUtil {
    public static byte[] bitmapToBytes(Bitmap bitmap) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
        return output.toByteArray();
    }

    public static Bitmap decodeFile(String path) {
        Bitmap b = null;
        InputStream in = null;
        try {
            in = new FileInputStream(path);
            // decodeStream returns null for data it cannot decode; a missing file is caught and
            // logged, and the stream is closed in either case.
            b = BitmapFactory.decodeStream(in);
        } catch (FileNotFoundException e) {
            Log4Android.getInstance().error("unable to decode stream:", e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {

                }
            }
        }

        return b;
    }

    public static Bitmap decodeSampled(String path, int w, int h) {
        Bitmap b = null;
        try {

            BitmapFactory.Options optionsDim = new BitmapFactory.Options();
            // The first pass reads only the image dimensions into outWidth and outHeight without
            // allocating pixels; the second pass decodes with the computed sample size.
            optionsDim.inJustDecodeBounds = true;
            b = BitmapFactory.decodeFile(path, optionsDim);
            optionsDim.inSampleSize = calculateInSampleSize(optionsDim, w, h);
            optionsDim.inJustDecodeBounds = false;
            b = BitmapFactory.decodeFile(path, optionsDim);
        } catch (Exception e) {
            Log4Android.getInstance().error("unable to decode stream:", e);
        }
        return b;
    }

    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        int rWidth = options.outWidth;
        int rHeight = options.outHeight;

        int inSampleSize = 1;

        // Images already within the requested size keep a sample size of 1.
        if (rWidth > reqWidth || rHeight > reqHeight) {
            // The shorter side is scaled against its requested value, e.g. 4000x3000 to 800x600
            // gives round(3000/600) = 5, and a 1000x1500 portrait to 400x400 gives round(1000/400)
            // = 3.
            if (rWidth > rHeight) {
                inSampleSize = Math.round((float) rHeight / (float) reqHeight);
            } else {
                inSampleSize = Math.round((float) rWidth / (float) reqWidth);
            }
        }
        return inSampleSize;
    }

}
