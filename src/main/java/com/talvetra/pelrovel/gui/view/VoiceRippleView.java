/*
 * Draws voice-level feedback as pairs of arcs on a transparent SurfaceView. Each accepted
 * addRipple call queues a ring at minWidth. A pooled background thread then repeatedly clears the
 * surface, draws every ring and widens it until it fades out near maxWidth. The widths and alphas
 * lists are shared between callers and the draw thread, and every access holds the widths monitor.
 * The volatile flags drawing, muted, surfaceDestroyed and visible gate both adding rings and the
 * draw loop, so surface callbacks, window visibility and muting stop drawing without taking a
 * lock.
 */
package com.talvetra.pelrovel.gui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.talvetra.pelrovel.api.beans.IndexConfig;
import com.talvetra.pelrovel.config.IndexConfigs;
import com.talvetra.pelrovel.foundation.thread.PelrovelThreadPool;
import com.talvetra.pelrovel.sdk.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class VoiceRippleView extends SurfaceView implements SurfaceHolder.Callback {

    private Paint paint;
    private RectF rect;
    private int minWidth;
    private int maxWidth;
    private int maxLine;
    private int paintSize;
    private int paintColor;
    private int maxHeight;
    private float step;
    private int spacing;
    private boolean fewLines;
    private int frameDelay;
    /**
     * These are parallel lists: index i in widths is a ring's current size in pixels. The same
     * index in alphas is the gain it was added with, which sets its arc length in computeSweep
     * rather than its opacity.
     */
    private List<Integer> widths = new ArrayList<>();
    private List<Float> alphas = new ArrayList<>();
    /**
     * This is the minimum gain addRipple accepts. It stays 0 when no config entity exists.
     */
    private double defaultRadio;
    private volatile boolean drawing;
    private volatile boolean muted;
    private int normalRadio = 90;
    private int padding;
    private int threshold;
    private volatile boolean surfaceDestroyed;
    private volatile boolean visible;
    private final int version = 1;
    /**
     * Message 1 is sent only by a clearing addRipple, 500 ms later. It adds one ripple whose
     * random gain is floored at 0.3, e.g. 0.12 becomes 0.3 and 0.71 stays 0.71. It passes isClear
     * false, so it never reschedules itself.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg != null && msg.what == 1) {
                Random random = new Random(System.currentTimeMillis());
                float ran = random.nextFloat();
                ran = (float) Math.max((ran - (int) ran), 0.3);
                addRipple(ran, false);
            }
        }
    };

    public VoiceRippleView(Context context) {
        this(context, null);
    }


    public VoiceRippleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceDestroyed = false;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    /**
     * Clearing drawing too makes a running loop exit at its next check. addRipple refuses rings
     * until surfaceCreated runs again.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceDestroyed = true;
        drawing = false;
    }

    public VoiceRippleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        //保证能透明
        setWillNotDraw(false);
        setZOrderOnTop(true);
        getHolder().addCallback(this);
        getHolder().setFormat(PixelFormat.TRANSLUCENT);

        // Missing attributes fall back to widths of 0, a 2 px stroke, three lines, opaque red, a
        // 90 degree base sweep and 10 px padding.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.voiceRippleLine);

        maxWidth = ta.getDimensionPixelSize(R.styleable.voiceRippleLine_maxWidth, 0);
        minWidth = ta.getDimensionPixelSize(R.styleable.voiceRippleLine_minWidth, 0);
        maxHeight = ta.getDimensionPixelSize(R.styleable.voiceRippleLine_maxHeight, 0);
        paintSize = ta.getDimensionPixelSize(R.styleable.voiceRippleLine_paintSize, 2);
        maxLine = ta.getInteger(R.styleable.voiceRippleLine_maxLine, 3);
        paintColor = ta.getColor(R.styleable.voiceRippleLine_paintColor, 0xffff0000);
        normalRadio = ta.getInteger(R.styleable.voiceRippleLine_normalRadio, 90);
        padding = ta.getDimensionPixelSize(R.styleable.voiceRippleLine_panding, 10);
        if (maxHeight == 0) {
            maxHeight = maxWidth;
        }

        initParams();


    }

    /**
     * With maxLine 3, maxWidth 200 and minWidth 40 this gives 7 lines, a spacing of 160 / 7 = 22
     * and a step of 2.2. It also gives a 20 ms frame delay and a threshold of 3 / 4 * 200 = 150,
     * the width at which a ring is fully opaque.
     */
    private void initParams() {
        IndexConfig.DataEntity dataEntity = IndexConfigs.getInstance().getDataEntity();
        if (dataEntity != null) {
            defaultRadio = dataEntity.getRadio_animation_default_set();
        }
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);

        paint.setStrokeWidth(paintSize);
        paint.setColor(paintColor);

        //竖线数
        fewLines = maxLine <= 2;
        //线间隔
        int lines = maxLine * 2 + 1;
        spacing = (maxWidth - minWidth) / lines;
        //帧刷新率
        frameDelay = fewLines ? 40 : 20;
        //wave Refresh Step
        step = 1.0f * spacing / 10;

        threshold = (int) (1.0f * maxLine / (maxLine + 1) * maxWidth);
    }

    private void clearLists() {
        synchronized (widths) {
            widths.clear();
            alphas.clear();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        setBackgroundColor(Color.argb(0, 0, 0, 0));
        super.onDraw(canvas);
    }

    /**
     * A ring is queued even while the window is hidden, but the draw thread starts only when none
     * is running and the window is visible. Setting drawing before starting lets later calls reuse
     * the running loop.
     */
    public void addRipple(float gain, boolean isClear) {
        if (gain < defaultRadio || muted || surfaceDestroyed) {
            return;
        }
        if (isClear) {
            handler.removeCallbacksAndMessages(null);
            handler.sendEmptyMessageDelayed(1, 500);
        }
        synchronized (widths) {
            widths.add(minWidth);
            alphas.add(gain);
        }
        if (!drawing && !muted && !surfaceDestroyed && visible) {
            drawing = true;
            startDrawThread();
        }
    }


    /**
     * Muting stops the loop at its next check. Unmuting does not restart it; the next accepted
     * addRipple does.
     */
    public void setIsMute(boolean isMute) {
        muted = isMute;
        if (isMute) {
            drawing = false;
        }
    }


    private void startDrawThread() {
        PelrovelThreadPool.getAudioAnimator().execute(new Runnable() {
            @Override
            public void run() {
                // The loop ends when drawRipples empties the lists, when mute or surface loss is
                // seen, or after any exception.
                while (drawing && !muted && !surfaceDestroyed && visible) {
                    Canvas cavas = null;
                    try {
                        if (!getHolder().getSurface().isValid()) {
                            Thread.sleep(100);
                            continue;
                        }
                        long l = System.currentTimeMillis();

                        // leaves the loop without the final cleanup when hidden or destroyed
                        if (!visible || surfaceDestroyed) {
                            return;
                        }
                        cavas = getHolder().lockCanvas();
                        if (cavas != null) {
                            // 清屏
                            cavas.drawColor(Color.TRANSPARENT, android.graphics.PorterDuff.Mode.CLEAR);
                            synchronized (widths) {
                                drawRipples(cavas);
                            }
                        }


                        if (cavas != null) {
                            getHolder().unlockCanvasAndPost(cavas);
                        }
                        cavas = null;
                        // A frame slower than frameDelay is followed at once by the next one. With
                        // few lines the thread sleeps the rest of the 40 ms frame, e.g. 15 ms of
                        // work gives a 25 ms sleep.
                        long waitFor = System.currentTimeMillis() - l;
                        if (waitFor > frameDelay) {
                            waitFor = 0;
                        } else if (fewLines) {
                            waitFor = frameDelay - waitFor;
                        }
                        Thread.sleep(waitFor);
                    } catch (Exception e) {
                        drawing = false;
                        e.printStackTrace();

                    } finally {
                        try {
                            if (cavas != null && getHolder() != null) {
                                getHolder().unlockCanvasAndPost(cavas);
                            }
                        } catch (Exception e) {
                        }
                    }
                }

                // A normal exit empties both lists and blanks the surface, so no stale rings stay
                // on screen.
                drawing = false;
                clearSurface();
            }
        });
    }

    private void clearSurface() {
        Canvas cavas = null;
        try {
            clearLists();
            if (surfaceDestroyed || !visible) {
                return;
            }
            if (!getHolder().getSurface().isValid()) {
                return;
            }
            cavas = getHolder().lockCanvas();
            if (cavas != null) {
                // 清屏
                cavas.drawColor(Color.TRANSPARENT, android.graphics.PorterDuff.Mode.CLEAR);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (cavas != null && getHolder() != null) {
                    getHolder().unlockCanvasAndPost(cavas);
                }
            } catch (Exception e) {
            }
        }


    }

    /**
     * The caller must hold the widths monitor. Opacity rises from 0 at minWidth to 255 at
     * threshold, then falls to 0 at maxWidth. With the values above, rings of 95 px and 175 px
     * both get 127. A ring grows by step each frame, at least 1 px.
     */
    private void drawRipples(Canvas cavas) {
        for (int i = 0; i < widths.size(); i++) {
            int width = widths.get(i);
            if (width > threshold) {
                float ratio = 1 - (width - threshold) * 1.0f / (maxWidth - threshold);
                int alpha = (int) (ratio * 255);
                alpha = Math.max(alpha, 0);
                paint.setAlpha(alpha);
            } else {
                int alpha = (int) (1.0f * (width - minWidth) / (threshold - minWidth) * 255);
                paint.setAlpha(alpha);
            }
            float sweep = computeSweep(width, alphas.get(i));
            drawRing(cavas, width, sweep);
            // Growth stops within 10 px of maxWidth. The oldest ring is removed once it has
            // stopped growing, even if it never passes maxWidth - padding.
            if (width + 10 < maxWidth) {
                widths.set(i, width + Math.max(1, (int) step));
            }
        }
        // At most one ring, the oldest, is removed per frame. An empty list ends the draw loop.
        if (widths.size() != 0) {

            if (widths.get(0) > maxWidth - padding || widths.get(0) + 10 >= maxWidth
                    || widths.size() > maxLine + 2) {
                widths.remove(0);
                alphas.remove(0);
            }

        }
        if (widths.size() == 0) {
            drawing = false;
        }

    }

    /**
     * Arc length shrinks as the ring grows. normalRadio 90 with gain 0.5 sweeps 45 degrees at
     * width 40 (equal to minWidth) and 22.5 degrees at width 80.
     */
    public float computeSweep(int width, float radio) {
        return normalRadio * radio / (1.0f * width / minWidth);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        // This flag is what gates the draw thread on visibility. Hiding the window ends the loop,
        // and a later addRipple restarts it.
        visible = visibility == View.VISIBLE;
        super.onWindowVisibilityChanged(visibility);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Detaching stops the loop, drops all rings and cancels a pending random ripple.
        drawing = false;
        synchronized (widths) {
            alphas.clear();
            widths.clear();
        }
        handler.removeCallbacksAndMessages(null);
        super.onDetachedFromWindow();
    }


    /**
     * The oval is the view's bounds inset by half the gap to maxWidth and to maxHeight; only the
     * horizontal inset is clamped at zero. Arcs centred at 180 and 360 degrees draw its left and
     * right sides.
     */
    private void drawRing(Canvas canvas, int width, float sweep) {
        int paddingHorizontal = Math.max(0, (maxWidth - width) / 2);
        int paddingVertical = (maxHeight - width) / 2;

        if (rect == null) {
            rect = new RectF();
        }
        rect.set(paddingHorizontal, paddingVertical, getWidth() - paddingHorizontal,
                getHeight() - paddingVertical);
        canvas.drawArc(rect, 180 - sweep / 2, sweep, false, paint);
        rect.set(paddingHorizontal, paddingVertical, getWidth() - paddingHorizontal,
                getHeight() - paddingVertical);

        canvas.drawArc(rect, 360 - sweep / 2, sweep, false, paint);
    }
}
