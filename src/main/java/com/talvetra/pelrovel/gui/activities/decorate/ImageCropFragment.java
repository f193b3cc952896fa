/*
 * Loads an image from a URI, downscaled to size limits, and shows it in an ImageCropView at a
 * fixed aspect ratio. It rotates the image in 90-degree steps on a background task, and writes the
 * cropped result to a file that is then media-scanned. The host Activity learns of results through
 * ImageCropEventListener, which is taken in onAttach. Setup follows the lifecycle: onCreateView
 * inflates rootView, then onActivityCreated reads the arguments, decodes the bitmap and binds it
 * to the view. The bitmap field is shared by the UI thread and the tasks; bitmapLock guards its
 * rotation, compression and recycling.
 */
package com.talvetra.pelrovel.gui.activities.decorate;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talvetra.pelrovel.foundation.util.Log4Android;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.gui.common.view.dialog.MoProcessDialog;
import com.talvetra.pelrovel.sdk.R;
import com.talvetra.pelrovel.thirdparty.naver.android.helloyako.imagecrop.view.ImageCropView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 圖像裁剪類.
 */
public class ImageCropFragment extends Fragment {

    private ImageCropEventListener listener;
    private ImageCropView cropView;

    /**
     * Argument keys read by loadArguments; missing keys fall back to the defaults there.
     */
    public static final String KEY_ORIGINAL_BITMAP_URI = "KEY_ORIGINAL_BITMAP_URI";
    public static final String KEY_OUT_FILE_PATH = "KEY_OUT_FILE_PATH";
    public static final String KEY_COMPRESS_FORMAT = "KEY_COMPRESS_FORMAT";
    public static final String KEY_ASPECT_X = "KEY_ASPECT_X";
    public static final String KEY_ASPECT_Y = "KEY_ASPECT_Y";
    public static final String KEY_SCALE = "KEY_SCALE";
    public static final String KEY_SAVE_QUALITY = "KEY_SAVE_QUALITY";
    public static final String KEY_MAX_WIDTH = "KEY_MAX_WIDTH";
    public static final String KEY_MAX_HEIGHT = "KEY_MAX_HEIGHT";
    public static final String KEY_MIN_SIZE = "KEY_MIN_SIZE";

    public static final int RESULT_SUCCESS = 0;
    public static final int RESULT_ERROR = 1;

    /**
     * Default bound, in pixels, for both decode dimensions when the arguments give none.
     */
    private static final int DEFAULT_MAX_SIZE = 960;

    private Context appContext;
    private Bitmap bitmap;
    /**
     * Set by startCrop so that a second crop cannot start; the zoom callback registered in
     * setupCropView clears it.
     */
    private boolean cropping;
    private Uri originalUri;
    private String outFilePath;

    private int aspectX;
    private int aspectY;
    private boolean scale;
    private int saveQuality;
    private int minSize;
    /**
     * 0 selects JPEG; any other value selects PNG.
     */
    private int compressFormat;

    private Log4Android log = new Log4Android("ImageCropFragment");
    private View rootView;
    /**
     * show image rotation.
     */
    float rotation = 0;

    /**
     * 保护旋转和保存时的bitmap.
     */
    final Lock bitmapLock = new ReentrantLock();

    /**
     * limits bitmap size.
     */
    private int maxHeight = PelrovelKit.getScreenWidth() * 2;
    private int maxWidth = maxHeight;
    private int pendingHeight;
    private int pendingWidth;
    private boolean loaded;


    public interface ImageCropEventListener {

        int RESULT_SUCCESS = 0;
        int RESULT_ERROR = 1;
        int RESULT_TOO_SMALL = 2;

        void onCropResult(int code, String savedPath);
    }

    private class RotateTask extends AsyncTask<Object, Object, Object> {

        MoProcessDialog progressDialog = null;

        public RotateTask(Activity activity) {
            progressDialog = new MoProcessDialog(activity, R.string.running_face_detection);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (progressDialog != null) {
                progressDialog.show();
            }
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            // The view receives the rotated bitmap before the old one is recycled under the lock.
            // If rotateBitmap failed, the field still holds the old bitmap, result equals it, and
            // nothing is recycled.
            cropView.b();
            // The view gets the new bitmap before the previous one is recycled.
            cropView.setImageBitmap(bitmap);
            if (result != null && result != bitmap) {
                bitmapLock.lock();
                try {
                    ((Bitmap) result).recycle();
                } finally {
                    bitmapLock.unlock();
                }
            }
            try {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            } catch (Exception e) {
            }

        }

        @Override
        protected Object doInBackground(Object... arg0) {
            // Captures the current bitmap before rotateBitmap replaces the field, so onPostExecute
            // can recycle it on the UI thread.
            Object oldBitmap = bitmap;
            rotateBitmap();
            return oldBitmap;
        }
    }

    private class CropTask extends AsyncTask<Object, Object, Object> {

        MoProcessDialog progressDialog = null;

        public CropTask(Activity activity) {
            progressDialog = new MoProcessDialog(activity, R.string.progress_cropping);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (progressDialog != null) {
                progressDialog.show();
            }
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            try {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                    // Nulling the dialog means the scan callback's later dismiss is skipped.
                    progressDialog = null;
                }

            } catch (Exception e) {
            }
        }

        @Override
        protected Object doInBackground(Object... arg0) {
            saveBitmap(bitmap);
            return null;
        }

        /**
         * Holds bitmapLock while compressing, so rotation or recycling cannot change the bitmap
         * during the write. Success is reported only after the media scan completes, on the UI
         * thread; if the fragment has lost its Activity by then, nothing is reported. A failure is
         * reported at once with RESULT_ERROR from the background thread.
         */
        public File saveBitmap(Bitmap bitmap) {

            File tmp = null;
            FileOutputStream out = null;
            try {
                bitmapLock.lock();
                tmp = new File(outFilePath);
                out = new FileOutputStream(tmp);
                // Android's PNG encoder ignores the quality value, so saveQuality only affects
                // JPEG output.
                bitmap.compress(compressFormat == 0 ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG, saveQuality, out);
                final File f = tmp;
                MediaScannerConnection.scanFile(appContext, new String[]{f.getAbsolutePath()}, null, new MediaScannerConnection.MediaScannerConnectionClient() {
                    @Override
                    public void onMediaScannerConnected() {
                    }

                    @Override
                    public void onScanCompleted(final String path, Uri urii) {
                        final Activity activity = getActivity();
                        if (activity == null) {
                            return;
                        }
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if (progressDialog != null) {
                                        progressDialog.dismiss();
                                    }
                                } catch (Throwable e) {
                                }
                                if (listener != null) {
                                    listener.onCropResult(RESULT_SUCCESS, path);
                                }
                            }

                        });
                    }
                });


            } catch (Exception e) {
                if (listener != null) {
                    listener.onCropResult(RESULT_ERROR, tmp.getAbsolutePath());
                }
            } finally {
                bitmapLock.unlock();
                if (out != null) {
                    try {
                        out.flush();
                        out.close();
                    } catch (Exception e) {

                    }
                }
            }

            return tmp;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        log.debug("onAttach");
        super.onAttach(activity);
        appContext = activity.getApplicationContext();
        try {
            // The listener exists only when the host Activity implements ImageCropEventListener;
            // otherwise the cast fails, is logged, and results go nowhere.
            listener = (ImageCropEventListener) activity;
        } catch (ClassCastException e) {
            log.error(e);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        log.debug("onCreateView");
        rootView = inflater.inflate(R.layout.hani_activity_image_crop, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        log.debug("onActivityCreated");
        super.onActivityCreated(savedInstanceState);
        // Arguments and the bitmap must be loaded before setupCropView hands the bitmap to the
        // view.
        loadArguments();
        setupCropView();
    }

    /**
     * Requires arguments containing the source URI. Defaults are a 1:1 aspect, quality 85, 960x960
     * limits, JPEG and a minimum size of 0. Any decode failure is reported as RESULT_ERROR with a
     * null path.
     */
    public void loadArguments() {
        Bundle args = getArguments();

        originalUri = (Uri) args.getParcelable(KEY_ORIGINAL_BITMAP_URI);
        outFilePath = args.getString(KEY_OUT_FILE_PATH);
        aspectX = args.getInt(KEY_ASPECT_X, 1);
        aspectY = args.getInt(KEY_ASPECT_Y, 1);
        scale = args.getBoolean(KEY_SCALE, true);
        saveQuality = args.getInt(KEY_SAVE_QUALITY, 85);
        maxWidth = args.getInt(KEY_MAX_WIDTH, DEFAULT_MAX_SIZE);
        maxHeight = args.getInt(KEY_MAX_HEIGHT, DEFAULT_MAX_SIZE);
        compressFormat = args.getInt(KEY_COMPRESS_FORMAT, 0);
        minSize = args.getInt(KEY_MIN_SIZE); // default is 0 pixel

        try {
            this.bitmap = decodeBitmap(originalUri, maxWidth, maxHeight);
            // A too-small source is reported, but loading continues and the image is still shown.
            checkSourceSize();
        } catch (Throwable e) {
            log.error(e);
            if (listener != null) {
                listener.onCropResult(RESULT_ERROR, null);
            }
        }

    }

    public void setupCropView() {
        cropView = (ImageCropView) rootView.findViewById(R.id.image);
        // This callback only clears cropping, which lets startCrop run again.
        cropView.setZoomRuningCallback(new ImageCropView.ZoomRuning() {
            @Override
            public void a() {
                cropping = false;
            }
        });
        cropView.setImageBitmap(bitmap);
        cropView.a(aspectX, aspectY);
    }

    @Override
    public void onStart() {
        log.debug("onStart");
        super.onStart();
    }

    @Override
    public void onStop() {
        log.debug("onStop");
        super.onStop();
    }

    @Override
    public void onDestroy() {
        log.debug("onDestroy");
        super.onDestroy();
        // Recycling under the lock means a save or rotation in progress finishes with the bitmap
        // before it is freed.
        if (bitmap != null) {
            bitmapLock.lock();
            try {
                bitmap.recycle();
            } finally {
                bitmapLock.unlock();
            }
        }
    }

    /**
     * The first pass reads only the source bounds and derives inSampleSize; the loop then reopens
     * the stream, because the first pass consumed it, and decodes for real. A path starting with
     * /asset/ is read from the app's assets, so /asset/img/a.png opens img/a.png.
     */
    private Bitmap decodeBitmap(Uri uri, int maxWidth, int maxHeight) throws Throwable {

        InputStream is = null;
        try {
            int tWidth, tHeight;
            boolean isWidthMainAxis;
            String filePath = uri.getPath();
            BitmapFactory.Options opt = new BitmapFactory.Options();
            opt.inJustDecodeBounds = true;
            // first pass reads the bounds only, second pass decodes with the computed sample size
            while (true) {
                if (filePath.startsWith("/asset/")) {
                    String asset = filePath.substring(filePath.indexOf("/asset/") + 7, filePath.length());
                    is = getActivity().getAssets().open(asset);
                } else {
                    is = getActivity().getContentResolver().openInputStream(uri);
                }

                Bitmap decoded = BitmapFactory.decodeStream(is, null, opt);
                if (!opt.inJustDecodeBounds) {
                    return decoded;
                }
                // The parameters are capped by the fields, so a 640 retry lowers the limit while
                // larger arguments never raise it.
                tWidth = Math.min(maxWidth, this.maxWidth);
                tHeight = Math.min(maxHeight, this.maxHeight);

                log.info("tWidth=" + tWidth + ", tHeight=" + tHeight + ", srcWidth=" + opt.outWidth + ", srcHeight=" + opt.outHeight);
                // The sample ratio is taken on the dimension that differs more from its target.
                // For a 3000x2000 source and 960x960, the width differs by 2040 and the height by
                // 1040, so inSampleSize becomes 3000/960 = 3.
                isWidthMainAxis = Math.abs(opt.outHeight - tHeight) >= Math.abs(opt.outWidth - tWidth);
                opt.inJustDecodeBounds = false;
                // When the source area is below the target area, inSampleSize stays unset and the
                // image decodes at full size.
                if (opt.outHeight * opt.outWidth >= tWidth * tHeight) {
                    opt.inSampleSize = isWidthMainAxis ? opt.outHeight / tHeight : opt.outWidth / tWidth;
                }
                is.close();
            }
        } catch (Throwable e) {
            // An OutOfMemoryError retries once at 640x640. The retry passes 640, which fails the >
            // 640 test, so it cannot recurse again; other errors propagate to loadArguments.
            if (e instanceof OutOfMemoryError && maxHeight > 640) {
                System.gc();
                log.info("~~~~~~~~~~~~reload->640");
                return this.decodeBitmap(uri, 640, 640);
            } else {
                throw e;
            }
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {

                }
            }
        }
    }

    private void checkSourceSize() {
        int srcHeight = bitmap.getHeight();
        int srcWidth = bitmap.getWidth();
        log.info("srcHeight=" + srcHeight + ", srcWidth=" + srcWidth);
        // With the default minSize of 0 this never fires; with minSize 200, a 180x400 image is
        // reported because its height is under 200.
        if ((srcHeight < minSize || srcWidth < minSize) && listener != null) {
            listener.onCropResult(ImageCropEventListener.RESULT_TOO_SMALL, null);
        }
    }

    public void startRotate() {
        // Needs an attached Activity for the progress dialog; the rotation itself runs on the
        // task's worker thread.
        RotateTask asyn = new RotateTask(getActivity());
        asyn.execute();
    }

    /**
     * Each call turns the image 90 degrees, and rotation cycles through 0, 90, 180 and 270. The
     * swap happens under the lock shared with saving; the previous bitmap is recycled by the caller.
     */
    public void rotateBitmap() {
        try {
            bitmapLock.lock();
            // rotation only tracks the total angle; the matrix always turns the current bitmap by
            // a further 90 degrees.
            rotation += 90f;
            if (rotation >= 360) {
                rotation = 0f;
            }

            Matrix matrix = new Matrix();
            matrix.setRotate(90.0f, 0.5f, 0.5f);
            // createBitmap sizes the output to the rotated bounds, so an 800x600 bitmap becomes
            // 600x800.
            Bitmap rotateBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            bitmap = rotateBitmap;
            System.gc();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            bitmapLock.unlock();
        }
    }

    public boolean startCrop() {
        if (cropping) {
            return false;
        }

        cropping = true;
        // The field now holds the cropped image, so CropTask saves the crop rather than the full
        // source.
        bitmap = cropView.getCroppedImage();

        int srcHeight = bitmap.getHeight();
        int srcWidth = bitmap.getWidth();
        log.info("srcHeight=" + srcHeight + ", srcWidth=" + srcWidth);
        // A crop smaller than minSize on either side returns false without starting a save.
        if (srcHeight < minSize || srcWidth < minSize) {
            return false;
        }

        CropTask asyn = new CropTask(getActivity());
        asyn.execute();

        return true;
    }


}
