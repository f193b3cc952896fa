/*
 * Takes one screenshot on its own thread through the shared media projection. run mirrors the
 * real-size screen onto an ImageReader surface, then blocks on lock until the image listener,
 * running on a background HandlerThread, has written a frame to a file and notified, or until a
 * 4-second timer notifies first. It then cancels the timer, detaches the listener, releases the
 * display and quits the handler looper. It reports through the callback: the saved path if
 * captured is true, otherwise the error callback, which is also used at once when no projection
 * exists.
 */
package com.talvetra.pelrovel.aidfoundation.aidscreenrecoderutil;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.os.Handler;
import android.os.HandlerThread;

import com.talvetra.pelrovel.aidfoundation.util.AidKit;
import com.talvetra.pelrovel.aidfoundation.util.PelroVelConfigs;
import com.talvetra.pelrovel.foundation.util.Log4Android;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Timer;
import java.util.TimerTask;

@TargetApi(21)
public class ScreenCaptureRunnable extends Thread {

    private Log4Android logger = new Log4Android(this);

    private VirtualDisplay virtualDisplay;
    private ImageReader imageReader;

    /**
     * Read once when the class loads and shared by every instance, so one capture always uses the
     * real screen size at that moment.
     */
    private static final int screenHeight = AidKit.getRealScreenHeight();
    private static final int screenWidth = AidKit.getRealScreenWidth();
    private static final int screenDensity = (int) AidKit.getDensity();

    private static File outputDir = PelroVelConfigs.getScreenCaptureDir();

    /**
     * Written by the listener before captured is set, and read by run only after it wakes, so the
     * path matches the saved file.
     */
    private String savedPath = "";

    /**
     * Set on the handler thread only after the file is written; run tests it inside the lock so a
     * frame saved before run reaches wait skips the wait entirely.
     */
    private boolean captured = false;

    private Timer timer;

    /**
     * Monitor shared by run, the timeout task and the image listener; whichever notifies first
     * ends run's wait.
     */
    private Object lock;
    private ScreenCaptureCallback callback;
    /**
     * Created lazily by getHandler and used to quit the HandlerThread's looper in run's finally
     * block.
     */
    Handler handler;

    public ScreenCaptureRunnable(ScreenCaptureCallback callback) {
        this.callback = callback;
        lock = new Object();
    }

    @Override
    public void run() {
        logger.debug("++++++++++++" + ScreenMediaProjectionManager.hasProjection());
        if (ScreenMediaProjectionManager.hasProjection()) {
            try {
                logger.debug("run");
                setupVirtualDisplay();

                timer = new Timer();
                // Timeout of 4000 ms: if no image has been saved by then, run is woken so it
                // reports an error instead of blocking forever.
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        if (!captured) {
                            synchronized (lock) {
                                lock.notifyAll();
                            }
                        }
                    }
                }, 1000 * 4);
                synchronized (lock) {
                    if (!captured) {
                        lock.wait();
                    }
                }
            } catch (Exception e) {
                logger.debug("run---e1");
                e.printStackTrace();
            } finally {
                // Runs after success, timeout or exception alike, so the HandlerThread ends and
                // the display stops rendering in every case.
                if (timer != null) {
                    timer.cancel();
                }
                if (imageReader != null) {
                    imageReader.setOnImageAvailableListener(null, null);
                }
                if (virtualDisplay != null) {
                    virtualDisplay.release();
                }
                if (handler != null) {
                    handler.getLooper().quitSafely();
                }
            }
        }

        // The single outcome flag decides which callback runs; a missing projection leaves it
        // false and produces an error report.
        if (captured) {
            if (callback != null) {
                callback.onCaptureSaved(savedPath);
            }
        } else {
            reportCaptureError();
        }
        logger.debug(ScreenMediaProjectionManager.hasProjection());
    }

    private void setupVirtualDisplay() {
        logger.debug("宽：" + screenWidth + "----高" + screenHeight);
        // RGBA_8888 gives 4 bytes per pixel, matching the ARGB_8888 bitmap the listener copies
        // into; at most 2 images are held at once.
        imageReader = ImageReader.newInstance(screenWidth, screenHeight, PixelFormat.RGBA_8888, 2);
        // Frames rendered on this virtual display arrive on the reader's surface, which triggers
        // the listener.
        virtualDisplay = ScreenMediaProjectionManager.getProjection().createVirtualDisplay("screencapture", screenWidth, screenHeight, screenDensity, DisplayManager.VIRTUAL_DISPLAY_FLAG_PRESENTATION, imageReader.getSurface(), null, null);
        imageReader.setOnImageAvailableListener(new ImageAvailableListener(), getHandler());
        logger.debug("createVirtualDisplay");
    }

    /**
     * Starts a background HandlerThread on first use so image callbacks run off the capture
     * thread, which is blocked in wait.
     */
    private Handler getHandler() {
        if (handler == null) {
            HandlerThread handlerThread = new HandlerThread("easyscreenshot", android.os.Process.THREAD_PRIORITY_BACKGROUND);
            handlerThread.start();
            handler = new Handler(handlerThread.getLooper());
        }
        return handler;
    }

    private class ImageAvailableListener implements ImageReader.OnImageAvailableListener {
        @Override
        public void onImageAvailable(ImageReader reader) {
            logger.debug("onImageAvailable");
            Image image = null;
            Bitmap bitmap = null;
            Bitmap realBitmap = null;
            FileOutputStream fos = null;
            try {
                image = imageReader.acquireLatestImage();
                if (image != null) {
                    Image.Plane[] planes = image.getPlanes();
                    ByteBuffer buffer = planes[0].getBuffer();
                    int pixelStride = planes[0].getPixelStride();
                    int rowStride = planes[0].getRowStride();
                    // Rows can be wider than the image. Example: width 1080, pixelStride 4,
                    // rowStride 4352 gives rowPadding 4352 - 4320 = 32 bytes, so the temporary
                    // bitmap is 1080 + 32/4 = 1088 pixels wide.
                    int rowPadding = rowStride - pixelStride * screenWidth;


                    // create bitmap
                    bitmap = Bitmap.createBitmap(screenWidth + rowPadding / pixelStride, screenHeight, Bitmap.Config.ARGB_8888);


                    // The buffer holds whole padded rows, so the bitmap must be that wide for the
                    // copy to fit; the crop below trims back to screenWidth.
                    bitmap.copyPixelsFromBuffer(buffer);

                    // crop the row padding off, then write the bitmap to a file
                    realBitmap = Bitmap.createBitmap(bitmap, 0, 0, screenWidth, screenHeight);

                    // The file name includes the current time in milliseconds, so repeated
                    // captures get distinct names in the configured output directory.
                    savedPath = outputDir.getAbsolutePath() + "/screencaputrue" + System.currentTimeMillis() + ".png";
                    fos = new FileOutputStream(savedPath);
                    realBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    // Order matters: mark success, stop the timeout, then wake run, so run never
                    // sees the notify without captured being true.
                    captured = true;
                    if (timer != null) {
                        timer.cancel();
                    }
                    synchronized (lock) {
                        lock.notifyAll();
                    }
                }


            } catch (Exception e) {
                logger.debug("Exception--" + e);
                e.printStackTrace();
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException ioe) {
                        ioe.printStackTrace();
                    }
                }

                if (bitmap != null) {
                    bitmap.recycle();
                }

                if (realBitmap != null) {
                    realBitmap.recycle();
                }

                if (image != null) {
                    image.close();
                }

                // Every delivery, whether or not a frame was saved, releases the display and
                // detaches the listener, so the listener handles at most one call.
                if (virtualDisplay != null) {
                    virtualDisplay.release();
                }


                if (imageReader != null) {
                    imageReader.setOnImageAvailableListener(null, null);
                }
            }
        }
    }

    /**
     * Called by run when no file was saved; does nothing beyond logging if there is no callback.
     */
    public void reportCaptureError() {
        logger.debug("screenCaptureError");
        if (callback != null) {
            logger.debug("screenCaptureError------");
            callback.onCaptureError();
        }

    }

    /**
     * Both methods are called on the capture thread, not on the main thread.
     */
    public interface ScreenCaptureCallback {

        void onCaptureSaved(String capturePath);

        void onCaptureError();

    }

}
