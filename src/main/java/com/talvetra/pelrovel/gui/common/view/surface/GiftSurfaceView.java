/*
 * Runs a transparent SurfaceView that animates a set of IScreen objects keyed by string id on two
 * background threads. One thread clears and redraws the surface about every 20 ms, and the other
 * advances each playing screen about every 30 ms. addScreen, attaching to a window and a
 * GiftRefreshEvent all go through startThreads, which only starts work when some screen is
 * playing, the view is not paused and no run is already marked as refreshing. Both loops stop once
 * no screen is playing or paused is set, and each clears the refreshing flag on exit. Until
 * setInited(true) is called, both loops only idle.
 */
package com.talvetra.pelrovel.gui.common.view.surface;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.talvetra.pelrovel.foundation.eventcenter.event.GiftRefreshEvent;
import com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber.GiftRefreshSubscriber;
import com.talvetra.pelrovel.foundation.util.Log4Android;
import com.talvetra.pelrovel.gui.common.view.surface.screen.base.IScreen;
import com.talvetra.pelrovel.sdk.R;

import java.util.LinkedHashMap;
import java.util.Map;

public class GiftSurfaceView extends SurfaceView implements SurfaceHolder.Callback {

    /**
     * Sleep in milliseconds used by both worker loops while inited is false, so a view that is not
     * ready polls 20 times a second instead of spinning.
     */
    public static final int IDLE_DELAY = 50;
    Log4Android logger = new Log4Android(this);

    private SurfaceHolder holder;

    /** 顶一个帧绘制多出为20，帧渲染为30ms */
    Thread drawThread = null;
    Thread renderThread = null;
    Boolean surfaceReady = false;
    /**
     * Taken from the ztop_init styleable attribute. When it is false, surfaceCreated puts the
     * surface on top instead, so the view ends up on top either way.
     */
    private boolean zOrderOnTop = false;
    /**
     * Volatile because pause and resume write it from the caller's thread while both worker loops
     * read it on every pass.
     */
    private volatile boolean paused = false;
    /**
     * True from the moment startThreads launches a pair of threads until a worker loop ends. While
     * it is set, further startThreads calls return at once.
     */
    private boolean refreshing = false;
    /**
     * Copy-on-write map: writers swap in a whole new LinkedHashMap, and volatile makes the new
     * reference visible to the workers. Insertion order is the draw order, so screens added later
     * paint over earlier ones.
     */
    private volatile Map<String, IScreen> screens = new LinkedHashMap<>();
    /**
     * Gate for both worker loops. While it is false they sleep IDLE_DELAY and never touch the
     * canvas or update screens.
     */
    private boolean inited = false;
    private GiftRefreshSubscriber refreshSubscriber = null;

    public GiftSurfaceView(Context context) {
        super(context);
        init(context, null);
    }

    public GiftSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public GiftSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    @TargetApi(21)
    public GiftSurfaceView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    public void setInited(boolean inited) {
        this.inited = inited;
    }


    /**
     * Interrupts the draw thread, which leaves its loop, clears the surface once and resets the
     * refreshing flag. It also stops listening for refresh events until the view is attached
     * again.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if ((null != drawThread)) {
            drawThread.interrupt();
            drawThread = null;
        }
        refreshSubscriber.unregister();
    }

    /**
     * Attaching registers for refresh events and tries to start drawing. That covers screens that
     * were added and started playing while the view was detached.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        refreshSubscriber.register();
        startThreads();
    }

    public synchronized void setRefresh(Boolean refresh) {
        refreshing = refresh;
    }

    private void init(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.HoneyGiftView);
        zOrderOnTop = ta.getBoolean(R.styleable.HoneyGiftView_ztop_init, false);
        ta.recycle();

        // Drawing goes through the SurfaceHolder canvas, not onDraw, so normal view drawing and
        // caching are turned off.
        setZOrderMediaOverlay(true);
        setWillNotCacheDrawing(true);
        setDrawingCacheEnabled(false);
        setWillNotDraw(true);

        if (zOrderOnTop) {
            setZOrderOnTop(true);
        }

        setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        this.holder = getHolder();
        this.holder.addCallback(this);

        // A transparent pixel format, together with the CLEAR fill on every frame, lets the
        // content behind the view show through wherever no screen paints.
        this.holder.setFormat(PixelFormat.TRANSPARENT);


        // Each refresh event retries startThreads. The call does nothing if threads are already
        // running, nothing is playing or the view is paused.
        refreshSubscriber = new GiftRefreshSubscriber() {
            @Override
            public void onEventMainThread(GiftRefreshEvent event) {
                startThreads();
            }
        };
    }

    /**
     * A null screen is ignored. Adding a screen under an existing id replaces it but keeps its
     * original position in the draw order. Only a screen that is already playing triggers a start;
     * one that starts playing later needs a refresh event or a re-attach.
     */
    public void addScreen(String id, IScreen screen) {
        if (null != screen) {
            synchronized (this) {
                // The map is replaced, not changed in place, so the worker threads can iterate
                // the previous one safely.
                Map<String, IScreen> updated = new LinkedHashMap<>(screens);
                updated.put(id, screen);
                screens = updated;
            }
        }
        if (null != screen && screen.isPlaying()) {
            startThreads();
        }
    }

    /**
     * The canvas is locked and posted without drawing anything, which pushes one empty frame to
     * the new surface.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        if (!zOrderOnTop) {
            setZOrderOnTop(true);
        }
        Canvas canvas;
        canvas = holder.lockCanvas();
        if (null != canvas) {
            try {
                holder.unlockCanvasAndPost(canvas);
            } catch (Exception e) {
            }
        }

    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        surfaceReady = false;
    }

    /**
     * When the parent is attached to a window, removing the view and adding it back at the same
     * index runs the detach and attach callbacks. Every screen is then reset.
     */
    public void refreshLayer() {
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            int index = parent.indexOfChild(GiftSurfaceView.this);
            parent.removeView(GiftSurfaceView.this);
            parent.addView(GiftSurfaceView.this, index);
        }
        for (IScreen screen : screens.values()) {
            screen.reset();
        }
    }

    /**
     * Called by the draw thread while it holds the holder lock. An exception from one screen is
     * logged and does not stop the others from drawing in that frame.
     */
    private void drawScreens(Canvas canvas) {
        if (screens == null)
            return;
        for (IScreen screen : screens.values()) {
            if (screen != null && screen.isPlaying()) {
                try {
                    screen.draw(canvas);
                } catch (Exception e) {
                    logger.logError(e);
                }
            }
        }
    }

    private void updateScreens(long current) {
        if (screens == null)
            return;
        for (IScreen screen : screens.values()) {
            if (screen != null && screen.isPlaying()) {
                try {
                    screen.update(current);
                } catch (Exception e) {
                    logger.logError(e);
                }
            }
        }
    }

    /**
     * The loop condition for both workers and the first gate in startThreads. A screen that stops
     * reporting isPlaying is enough to let both loops end once no other screen is playing.
     */
    private boolean hasActiveScreen() {
        if (screens == null)
            return false;
        for (IScreen screen : screens.values()) {
            if (screen != null && screen.isPlaying()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Synchronized on the view, the same lock that setRefresh takes, so the check of refreshing
     * and setting it to true cannot interleave with another start. Any earlier thread objects are
     * interrupted before new ones replace them.
     */
    private synchronized void startThreads() {
        if (!hasActiveScreen() || paused || refreshing) {
            return;
        }

        setRefresh(true);

        if ((null != drawThread) && !drawThread.isInterrupted()) {
            drawThread.interrupt();
        }
        drawThread = getDrawThread();
        drawThread.start();

        if ((null != renderThread) && !renderThread.isInterrupted()) {
            renderThread.interrupt();
        }
        renderThread = getRenderThread();
        renderThread.start();
    }

    private Thread getDrawThread() {
        return new Thread(new Runnable() {
            @Override
            public void run() {
                // Exceptions in a frame are swallowed and the loop checks its condition again. It
                // ends when no screen is playing, paused is set, or the thread is interrupted.
                while (hasActiveScreen() && !paused) {
                    Canvas canvas;
                    try {
                        // Checked inside the try block, so the sleep's InterruptedException also
                        // ends the loop while the view is not yet initialised.
                        if (!inited) {
                            Thread.sleep(IDLE_DELAY);
                            continue;
                        }
                        long drawStartMs = System.currentTimeMillis();
                        // The holder is the lock here and again in the final clear below, so the
                        // per-frame draw and the final clear never hold a locked canvas at the
                        // same time.
                        synchronized (GiftSurfaceView.this.getHolder()) {
                            canvas = getHolder().lockCanvas();
                            if (null != canvas) {
                                // 清空画布
                                canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                                // 绘制
                                drawScreens(canvas);
                            }
                            getHolder().unlockCanvasAndPost(canvas);
                        }
                        long drawSpentMs = System.currentTimeMillis() - drawStartMs;
                        // Target of 20 ms per frame. For example, a frame that took 7 ms sleeps 13
                        // ms, while one that took 25 ms gives a negative value and the next frame
                        // starts at once.
                        long drawDelay = (long) (20f - drawSpentMs);
                        if (drawDelay > 0) {
                            Thread.sleep(drawDelay);
                        }
                    } catch (InterruptedException e) {
                        break;
                    } catch (Exception e) {
                    }
                }
                // After the loop ends, one last cleared frame is posted so that no stale animation
                // stays on screen.
                try {
                    synchronized (GiftSurfaceView.this.getHolder()) {
                        Canvas canvas = getHolder().lockCanvas();
                        if (null != canvas) {
                            // 清空画布
                            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                        }
                        getHolder().unlockCanvasAndPost(canvas);
                    }
                } catch (Exception e) {
                }
                // Whichever worker ends first clears the flag, so a later startThreads call can
                // launch a new pair of threads.
                setRefresh(false);

            }
        }, "GifSurfaceView-1");
    }

    private Thread getRenderThread() {
        return new Thread(new Runnable() {
            @Override
            public void run() {
                while (hasActiveScreen() && !paused) {
                    try {
                        if (!inited) {
                            Thread.sleep(IDLE_DELAY);
                            continue;
                        }
                        long renderStartMs = System.currentTimeMillis();
                        // Each playing screen gets the current wall-clock time and advances its
                        // own state from it. This thread never touches the canvas.
                        updateScreens(System.currentTimeMillis());
                        long renderSpentMs = System.currentTimeMillis() - renderStartMs;
                        // Target of 30 ms per step. For example, an update pass of 12 ms is
                        // followed by an 18 ms sleep.
                        long renderDelay = (long) (30f - renderSpentMs);
                        if (renderDelay > 0) {
                            Thread.sleep(renderDelay);
                        }
                    } catch (InterruptedException e) {
                        break;
                    } catch (Exception e) {
                    }
                }
                setRefresh(false);

            }
        }, "GifSurfaceView-2");
    }

    /**
     * Setting paused makes both worker loops exit at their next check and blocks startThreads.
     * Every screen, playing or not, is told to finish.
     */
    public void pause() {
        paused = true;
        if (screens == null)
            return;
        for (IScreen screen : screens.values()) {
            screen.finish();
        }
    }

    /**
     * Clears the pause and calls stop on every screen, but starts no threads itself. Drawing
     * resumes only through a later addScreen with a playing screen, a refresh event or a
     * re-attach.
     */
    public void resume() {
        paused = false;
        if (screens == null)
            return;
        for (IScreen screen : screens.values()) {
            screen.stop();
        }
    }

    /**
     * Releases every screen and interrupts both workers, which makes their loops end.
     */
    public void release() {
        for (IScreen screen : screens.values()) {
            screen.release();
        }
        if ((null != drawThread) && !drawThread.isInterrupted()) {
            drawThread.interrupt();
        }
        if ((null != renderThread) && !renderThread.isInterrupted()) {
            renderThread.interrupt();
        }
    }

}
