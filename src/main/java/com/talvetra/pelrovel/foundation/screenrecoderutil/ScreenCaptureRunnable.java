/*
 * Takes a single screenshot from the active MediaProjection and saves it as a file. run creates a
 * VirtualDisplay that draws into an ImageReader, then waits on lock until the image listener has
 * saved the first frame or a 4-second timer fires. The listener runs on its own HandlerThread.
 * After the wait, run tears down the display, the listener and the handler thread, then calls
 * onSuccess with the saved path or onError. The captured flag, set by the listener, decides which.
 */
package com.talvetra.pelrovel.foundation.screenrecoderutil;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;

import com.talvetra.pelrovel.config.PelroVelConfigs;
import com.talvetra.pelrovel.foundation.util.Log4Android;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Timer;
import java.util.TimerTask;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class ScreenCaptureRunnable extends Thread {

    private static final int SCREEN_HEIGHT = PelrovelKit.getRealScreenHeight();
    private static final int SCREEN_WIDTH = PelrovelKit.getRealScreenWidth();
    private static final int SCREEN_DENSITY = (int) PelrovelKit.getDensity();
    /**
     * Resolved once, when the class loads.
     */
    private static File saveDir = PelroVelConfigs.getScreenCaptureDir();
    private VirtualDisplay virtualDisplay;
    private ImageReader imageReader;
    private Log4Android logger = new Log4Android(this);
    private String savedPath = "";
    /**
     * Set by the image listener after the file is written; run reads it after its wait to choose
     * onSuccess or onError.
     */
    private boolean captured = false;
    private ScreenCaptureCallback callback;
    private Object lock;
    private Timer timeoutTimer;
    Handler handler;

    public ScreenCaptureRunnable(ScreenCaptureCallback callback) {
        this.callback = callback;
        lock = new Object();
    }

    @Override
    public void run() {
        logger.debug((Object) ("++++++++++++" + ScreenMediaProjectionManager.hasMediaProjection()));
        //判断是否已开启录屏， true录屏已开启false录屏失败
        if (ScreenMediaProjectionManager.hasMediaProjection()) {
            try {
                logger.debug((Object) "run");
                setupVirtualDisplay();
                // After 4000 ms without a saved frame, the timer wakes run, so a display that
                // never delivers an image still ends in onError.
                timeoutTimer = new Timer("LiveTimer-ScreenCaptureRunnable");
                timeoutTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        if (!captured) {
                            synchronized (lock) {
                                lock.notifyAll();
                            }
                        }
                    }
                }, 4 * 1000);
                // Checked under the lock, so if the listener has already saved a frame, run does
                // not wait.
                synchronized (lock) {
                    if (!captured) {
                        lock.wait();
                    }
                }
            } catch (Exception e) {
                logger.debug((Object) "run---e1");
                e.printStackTrace();
            } finally {
                // Teardown runs whether the wait ended by capture, by timeout or by an exception.
                if (timeoutTimer != null) {
                    timeoutTimer.cancel();
                }
                if (imageReader != null) {
                    imageReader.setOnImageAvailableListener(null, null);
                }
                if (virtualDisplay != null) {
                    virtualDisplay.release();
                }
                if (handler != null) {
                    // quitSafely lets messages already due on the handler thread finish before its
                    // looper ends.
                    handler.getLooper().quitSafely();
                }
            }
        }
        // Without a projection captured stays false, so this reaches the error path.
        if (captured) {
            if (callback != null) {
                callback.onSuccess(savedPath);
            }
        } else {
            onCaptureError();
        }
        logger.debug(ScreenMediaProjectionManager.hasMediaProjection());

    }

    /**
     * 开启VirtualDisplay用来录屏 返回输出的的surface用来录制屏幕内容
     */
    private void setupVirtualDisplay() {
        logger.debug((Object) ("宽：" + SCREEN_WIDTH + "----高" + SCREEN_HEIGHT));
        // Full real-screen size in RGBA_8888, with at most 2 images held at once.
        imageReader = ImageReader.newInstance(
                SCREEN_WIDTH,
                SCREEN_HEIGHT,
                PixelFormat.RGBA_8888,
                2);
        /**
         * 创建一个VirtualDisplay实例，这个virtual display的内容将被输出到surface */
        virtualDisplay = ScreenMediaProjectionManager.getMediaProjection().createVirtualDisplay(
                "screencapture",
                SCREEN_WIDTH,
                SCREEN_HEIGHT,
                SCREEN_DENSITY,
                DisplayManager.VIRTUAL_DISPLAY_FLAG_PRESENTATION,
                imageReader.getSurface(),
                null,
                null);
        // The listener is attached after the display exists and runs on the background handler
        // thread.
        imageReader.setOnImageAvailableListener(new ImageAvailableListener(), getImageHandler());

        logger.debug((Object) "createVirtualDisplay");

    }
    /**
     * Lazily starts one background HandlerThread; run quits its looper when the capture ends.
     */
    private Handler getImageHandler() {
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
            logger.debug((Object) "onImageAvailable");
            Image image = null;
            Bitmap bitmap=null;
            Bitmap bitmap_cropped=null;
            FileOutputStream fos=null;
            try {
                // acquireLatestImage skips older queued frames; null means no new image is
                // available.
                image = imageReader.acquireLatestImage();
                if (image != null) {

                    Image.Plane[] planes = image.getPlanes();
                    ByteBuffer buffer = planes[0].getBuffer();
                    int pixelStride = planes[0].getPixelStride();
                    int rowStride = planes[0].getRowStride();
                    // A row can be longer than width times pixelStride. With width 1080,
                    // pixelStride 4 and rowStride 4352, rowPadding is 32, so the bitmap is 1088
                    // pixels wide and accepts the padded rows.
                    int rowPadding = rowStride - pixelStride * SCREEN_WIDTH;
                    bitmap= Bitmap.createBitmap(SCREEN_WIDTH + rowPadding / pixelStride, SCREEN_HEIGHT, Bitmap.Config.ARGB_8888);
                    bitmap.copyPixelsFromBuffer(buffer);
                    // Crops back to the real screen size, dropping the padding columns.
                    bitmap_cropped = Bitmap.createBitmap(bitmap, 0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
                    try {
                        savedPath = saveDir.getAbsolutePath() + "/screencaputrue" + System.currentTimeMillis() + ".png";

                        fos = new FileOutputStream(savedPath);
                        bitmap_cropped.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                        // captured is set and the timer cancelled before run is woken, so run sees
                        // the success.
                        captured = true;
                        if (timeoutTimer != null) {
                            timeoutTimer.cancel();
                        }
                        synchronized (lock) {
                            lock.notifyAll();
                        }
                    } catch (Exception e) {
                        logger.debug((Object) ("Exception--"+e));
                        e.printStackTrace();
                    }
                }

            } catch (Exception e) {
                logger.debug((Object) ("Exception--"+e));
                e.printStackTrace();
            } finally {
                // Every path closes the stream, recycles both bitmaps and closes the image.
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
                if (bitmap_cropped != null) {
                    bitmap_cropped.recycle();
                }
                if (image != null) {
                    image.close();
                }
                // The display is released and the listener removed after the first callback, so no
                // further frame is handled.
                if (virtualDisplay != null) {
                    virtualDisplay.release();
                }
                if (imageReader != null) {
                    imageReader.setOnImageAvailableListener(null, null);
                }
            }

        }
    }


    public void onCaptureError() {
        logger.debug((Object) "screenCaptureError");
        if (callback != null) {
            logger.debug((Object) "screenCaptureError------");

            callback.onError();
        }
    }

    /**
     * Both methods are called on the capture thread after teardown.
     */
    public interface ScreenCaptureCallback {
        void onSuccess(String videoPath);

        void onError();
    }

}
