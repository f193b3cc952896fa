/*
 * Plays a looping sequence of raw image resources on a transparent TextureView, decoding and
 * drawing one frame per tick on a background HandlerThread. setFrames stores the resource ids and
 * the period, stops any loop in progress, then startRendering creates the thread and a Handler on
 * its looper if needed and posts the first render message. Each handled message draws one frame,
 * advances frameIndex with wrap-around and, while running is true, queues the next tick. The lock
 * field makes the running flag and the message queue change together, so stop and the reschedule
 * check cannot interleave. Detaching from the window clears pending messages and quits the thread,
 * and a later setFrames builds a new one.
 */
package com.talvetra.pelrovel.gui.common.view.frame;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.TextureView;

import java.io.IOException;
import java.io.InputStream;

public class FrameAnimTextureView extends TextureView implements TextureView.SurfaceTextureListener {

    /**
     * Period between ticks in milliseconds, 50 until setFrames replaces it with 1000 / fps
     * rounded: fps 30 gives 33, fps 24 gives 42.
     */
    private int frameDuration = 50;
    private int[] frames;
    private int frameCount;
    /**
     * Index of the next frame to draw, read and advanced only inside drawNextFrame on the render
     * thread.
     */
    private int frameIndex;

    private boolean running;
    private boolean surfaceDestroyed;

    private Paint paint;
    /**
     * Monitor shared by startRendering, stop and the handler so that setting or clearing running
     * and posting or removing MSG_RENDER happen as one step.
     */
    private byte[] lock = new byte[1];

    private Rect srcRect;
    private Rect dstRect;

    private static final int MSG_RENDER = 1;
    private Handler handler;
    private RenderThread renderThread;

    public FrameAnimTextureView(Context context) {
        super(context);
        init();
    }

    public FrameAnimTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FrameAnimTextureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(21)
    public FrameAnimTextureView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        // Non-opaque so the transparent pixels cleared before each frame show the views behind
        // this one.
        setOpaque(false);
        setSurfaceTextureListener(this);

        paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        srcRect = new Rect();
        dstRect = new Rect();
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int i, int i1) {
        // Wipes any stale content as soon as the surface exists; clearCanvas does nothing while
        // the view still has zero width or height.
        clearCanvas();

        surfaceDestroyed = false;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int i, int i1) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        surfaceDestroyed = true;
        return false;//返回false，不释放surface内容
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }


    public void setFrames(int[] frames, int fps) {
        // frames must be non-null because its length is read here; the old loop is stopped before
        // restarting so two MSG_RENDER chains never run at once.
        frameDuration = Math.round(1000f / fps);
        frameCount = frames.length;
        this.frames = frames;

        stop();
        startRendering();
    }

    private void startRendering() {
        // The thread and its handler are made once and reused by every later setFrames until the
        // view is detached.
        if (renderThread == null) {
            renderThread = new RenderThread("AnimTextureView");
            renderThread.start();
        }

        if (handler == null) {
            handler = new Handler(renderThread.getLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    if (running) {
                        drawNextFrame();
                        // The next tick is timed after the draw finishes, so the real period is
                        // frameDuration plus decode and draw time. It goes to this handler, as a
                        // detach during the draw clears the field. A stop or a setFrames during
                        // the draw has already ended or queued the loop, so none is added then.
                        long nextRenderTime = SystemClock.uptimeMillis() + frameDuration;
                        synchronized (lock) {
                            if (running && !hasMessages(MSG_RENDER)) {
                                sendEmptyMessageAtTime(MSG_RENDER, nextRenderTime);
                            }
                        }
                    }
                }
            };
        }

        // Setting running and posting the first message under the lock keeps a concurrent stop
        // from landing between them and leaving a queued tick with running false.
        synchronized (lock) {
            running = true;
            handler.sendEmptyMessage(MSG_RENDER);
        }
    }

    public void stop() {
        // Removes queued ticks and clears running together; a draw already underway finishes, but
        // the handler then sees running false under the lock and queues nothing more.
        synchronized (lock) {
            removeCallbacks();
            running = false;
        }
    }

    public void removeCallbacks() {
        // Does nothing before the first setFrames. Unlike stop it leaves running set, so a draw in
        // progress on the render thread still queues its next tick.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Pending ticks are removed before the looper quits; running stays true, but the next
        // setFrames calls stop before starting again.
        removeCallbacks();
        if (renderThread != null) {
            renderThread.quit();
            renderThread = null;
            // the handler is bound to the quit looper and must be recreated with the next thread
            handler = null;
        }
    }

    private void drawNextFrame() {
        Bitmap bitmap = null;
        // Any failure, such as a missing resource or a null bitmap reaching drawBitmap, is printed
        // and that frame is skipped rather than ending the loop.
        try {
            bitmap = decodeFrame(frames[frameIndex]);
            drawBitmap(bitmap);
            // Each tick decodes a fresh bitmap, and by this point its pixels are already posted to
            // the surface, so it is released at once.
            recycleBitmap(bitmap);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs even after a failed frame so playback moves on; with three frames the order is
            // 0, 1, 2, 0.
            if (frameIndex >= frames.length - 1) {
                frameIndex = 0;
            } else {
                frameIndex++;
            }
        }
    }

    private void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    private Bitmap decodeFrame(int resourceId) throws IOException {
        // Reads the same resource twice: decodeResource opens its own stream for the bounds-only
        // pass, which fills the options' size fields without a bitmap, and this stream is rewound
        // with mark and reset before the full ARGB_8888 decode at sample size 1.
        InputStream is = getResources().openRawResource(resourceId);

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        options.inSampleSize = 1;
        options.inJustDecodeBounds = true;

        is.mark(is.available());
        BitmapFactory.decodeResource(getResources(), resourceId, options);

        options.inJustDecodeBounds = false;
        is.reset();
        Bitmap bitmap = BitmapFactory.decodeStream(is, null, options);

        is.close();

        return bitmap;
    }

    private void drawBitmap(Bitmap bitmap) {
        // lockCanvas yields null while no surface is available, and then the frame is silently
        // dropped.
        Canvas canvas = lockCanvas();
        if (canvas != null) {
            // Frames may contain transparency, so without this clear the previous frame would show
            // through the new one.
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

            srcRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
            // The whole frame is stretched to the view's size without keeping its aspect ratio: a
            // 200x100 frame in a 400x400 view is scaled 2x across and 4x down.
            dstRect.set(0, 0, this.getWidth(), this.getHeight());

            canvas.drawBitmap(bitmap, srcRect, dstRect, paint);

            unlockCanvasAndPost(canvas);
        }
    }

    private void clearCanvas() {
        final int width = getWidth();
        final int height = getHeight();
        if (width == 0 || height == 0) {
            return;
        }
        try {
            final Canvas canvas = lockCanvas();
            if (canvas != null) {
                canvas.save();
                canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                unlockCanvasAndPost(canvas);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * A plain named HandlerThread whose looper runs the render handler.
     */
    class RenderThread extends HandlerThread {

        public RenderThread(String name) {
            super(name);
        }

    }

}
