/*
 * Animates a frame of LED lights around the screen. A path runs from top center down the right
 * edge to bottom center, lights are spaced evenly along it, and each light is also mirrored across
 * the vertical center to cover the left edge. init loads both bitmaps on a pool thread, and draw
 * skips frames until the light bitmap exists. update gives each light its own window within a
 * repeating 2500 ms period, so the lights come on in sequence and fade out. show starts the
 * animation and posts Handler messages that later clear running; stop2 cancels them, and release
 * recycles the bitmaps.
 */
package com.talvetra.pelrovel.gui.common.view.surface.screen;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.os.Handler;
import android.os.Message;

import com.talvetra.pelrovel.foundation.eventcenter.event.GiftRefreshEvent;
import com.talvetra.pelrovel.foundation.eventcenter.eventdispatcher.NotifyDispatcher;
import com.talvetra.pelrovel.foundation.image.CacheImageHelper;
import com.talvetra.pelrovel.foundation.thread.PelrovelThreadPool;
import com.talvetra.pelrovel.foundation.util.Log4Android;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.gui.common.view.surface.entity.StarEntity;
import com.talvetra.pelrovel.gui.common.view.surface.logic.IEnvir4Logic;
import com.talvetra.pelrovel.gui.common.view.surface.screen.base.AbsScreen;
import com.talvetra.pelrovel.sdk.R;

import java.util.ArrayList;
import java.util.List;

public class Envir2Screen extends AbsScreen implements IEnvir4Logic {
    Log4Android log = new Log4Android(this);
    private final int hideDelayMs = 15000; // 跑完一轮后，该背景最多呆的时间
    /**
     * Message codes for the handler; msgStop also cancels any pending msgHide.
     */
    private final int msgStop = 1;
    private final int msgHide = 2;
    private List<StarEntity> stars;
    /**
     * Length of each light's repeating schedule, and the delay before a forced show posts msgStop.
     */
    public static final int PERIOD_MS = 2500;
    /**
     * Span over which the lights' switch-on times are staggered.
     */
    public final int cycleDuration = 1000;
    /**
     * How long each light takes to fade from full opacity to zero after it switches on.
     */
    public final int fadeDuration = 1500;

    PathMeasure trackMeasure;
    /**
     * msgStop clears running and drops both pending messages; msgHide only clears running, ending
     * the display at most hideDelayMs after the last show.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case msgStop:
                    Envir2Screen.this.running = false;
                    handler.removeMessages(msgStop);
                    handler.removeMessages(msgHide);
                    break;
                case msgHide:
                    if (Envir2Screen.this.running) {
                        Envir2Screen.this.running = false;
                    }
                    break;
            }
        }
    };
    float trackLength = 0;
    int screenWidth;
    int screenHeight;
    Path trackPath;
    Paint starPaint;
    Matrix matrix;
    Bitmap ledLight;
    Bitmap ledOverlay;
    int starCount = 37;
    int ledSize = PelrovelKit.dpToPx(28f);
    /**
     * Half the light size minus 5 dp; used to pull the path in from the screen edges.
     */
    int ledInset = (int) (ledSize / 2.f - PelrovelKit.dpToPx(5.f));

    public Envir2Screen(Context context, int screenWidth, int screenHeight) {
        super(context);
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
        init();
    }

    /**
     * Rebuilds the path, the lights and their timing for the new size, and starts another bitmap
     * load.
     */
    public void setSize(int w, int h) {
        screenWidth = w;
        screenHeight = h;
        init();
    }

    @Override
    protected void init() {
        // Two cubic segments: from top center to the middle of the right edge, then on to bottom
        // center, both inset by ledInset.
        trackPath = new Path();
        trackPath.moveTo((float) screenWidth / 2.f, ledInset+0);
        trackPath.cubicTo(
                screenWidth, ledInset,
                screenWidth - ledInset, 0,
                (float) screenWidth - ledInset, (float) screenHeight / 2.f);
        trackPath.cubicTo(
                (float) screenWidth - ledInset, (float) screenHeight,
                screenWidth, screenHeight - ledInset,
                (float) screenWidth / 2.f, (float) screenHeight - ledInset);
        trackMeasure = new PathMeasure(trackPath, false);
        trackLength = trackMeasure.getLength();
        starPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        starPaint.setStrokeWidth(10);
        starPaint.setColor(Color.BLACK);
        matrix = new Matrix();


        createStars();
        resetStars();

        // Bitmaps are decoded off the calling thread; draw returns early until ledLight is set.
        PelrovelThreadPool.getGlobal().execute(new Runnable() {
            @Override
            public void run() {
                ledLight = CacheImageHelper.loadBitmap(R.drawable.hani_led_light);
                ledOverlay = CacheImageHelper.loadBitmap(R.drawable.hani_led_overlay);
            }
        });
    }

    /**
     * Create star objects based on desired star count.
     */
    private void createStars() {
        // Light i sits at fraction i/(starCount-1) of the path length, so with 37 lights the first
        // is at top center, the last at bottom center, and 36 equal gaps lie between them.
        stars = new ArrayList<StarEntity>();
        for (int i = 0; i < starCount; i++) {
            float[] posTan = new float[2];
            trackMeasure.getPosTan(trackLength * (i / (float) (starCount - 1)), posTan, null);
            StarEntity star = new StarEntity(posTan);
            stars.add(star);
        }
    }

    /**
     * Resets each star's timing and visibility.
     */
    private void resetStars() {
        // offset is integer division, 1000/37 = 27. Light i stays off for i*27 ms of each period,
        // fades over 1500 ms, then stays off for 1000 - i*27 ms. Light 10, for example, switches
        // on 270 ms into the period.
        final int size = stars.size();
        int offset = cycleDuration / size;
        long now = System.currentTimeMillis();
        for (int i = 0; i < size; i++) {
            StarEntity star = stars.get(i);
            star.setAlpha(1.f);
            star.setPositionX(i * offset);
            star.setPositionY(fadeDuration);
            star.setSize(cycleDuration - i * offset);
            // Every light shares one start time, so the staggering comes only from positionX.
            star.setStartTime(now);
            star.setVisible(false);
            star.setIndex(0);
        }
    }

    @Override
    public void draw(Canvas c) {
        if (ledLight == null || ledLight.isRecycled()) {
            return;
        }
        if (ledOverlay != null && !ledOverlay.isRecycled()) {
            matrix.reset();
            matrix.postTranslate((float) (-ledOverlay.getWidth()) / 2.0F, (float) (-ledOverlay.getHeight()) / 2.0F);
            // The overlay is stretched on each axis separately to fill the whole screen, then
            // centered.
            float gw = (float) screenWidth / ledOverlay.getWidth();
            float gh = (float) screenHeight / ledOverlay.getHeight();
            matrix.postScale(gw, gh);
            matrix.postTranslate((float) screenWidth / 2.0F, (float) screenHeight / 2.0F);
            c.drawBitmap(ledOverlay, matrix, null);
        }

        int lw = ledLight.getWidth();
        int lh = ledLight.getHeight();
        for (int i = 0; i < stars.size(); i++) {
            StarEntity star = stars.get(i);
            // Hidden lights are still drawn, at alpha 0.
            starPaint.setAlpha(star.isVisible() ? star.getAlpha() : 0);
            float[] posTan = stars.get(i).getValues();
            matrix.reset();
            matrix.postTranslate(-lw / 2.0f, -lh / 2.0f);
            matrix.postTranslate(posTan[0], posTan[1]);
            c.drawBitmap(ledLight, matrix, starPaint);
            // The two end lights sit on the center line, where the mirror would land on the same
            // spot, so only the lights between them get a mirrored copy.
            if (i > 0 && i < stars.size() - 1) {
                matrix.reset();
                matrix.postTranslate(-lw / 2.0f, -lh / 2.0f);
                matrix.postTranslate(Math.abs(posTan[0] - screenWidth), posTan[1]);
                c.drawBitmap(ledLight, matrix, starPaint);
            }
        }
    }

    @Override
    public void update(long now) {
        for (int i = 0; i < stars.size(); i++) {
            StarEntity star = stars.get(i);
            if (now - star.getStartTime() <= star.getIndex()) {
                continue;
            }
            // posx is the light's position within the current 2500 ms period. For light 10 with
            // 1020 ms elapsed, posx is 1020, which is 750 ms into its fade, so alpha is 1 -
            // 750/1500 = 0.5.
            int posx = (int) ((now - star.getIndex() - star.getStartTime()) % PERIOD_MS);
            if (posx <= star.getPositionX()) {
                star.setVisible(false);
            } else if (posx - star.getPositionX() <= star.getPositionY()) {
                star.setVisible(true);
                star.setAlpha(1.f - (posx - star.getPositionX()) / (float) star.getPositionY());
                // The bitmaps are reloaded here, on the update thread, if release or recycling has
                // cleared them.
                if (ledLight == null || ledLight.isRecycled()) {
                    ledLight = CacheImageHelper.loadBitmap(R.drawable.hani_led_light);
                }
                if (ledOverlay == null || ledOverlay.isRecycled()) {
                    ledOverlay = CacheImageHelper.loadBitmap(R.drawable.hani_led_overlay);
                }
            } else if (posx - star.getPositionX() - star.getPositionY() <= star.getSize()) {
                star.setVisible(false);
            }
        }
    }

    @Override
    public void show(boolean forceAlwaysRefresh) {
        // Only a switch from stopped to running resets the timing and dispatches GiftRefreshEvent;
        // repeated calls keep the animation going.
        if (!this.running) {
            resetStars();
            this.running = true;
            NotifyDispatcher.dispatch(new GiftRefreshEvent());
        }

        // A forced show ends the display after one period, unless a later forced show pushes
        // msgStop back again.
        if (forceAlwaysRefresh) {
            handler.removeMessages(msgStop);
            handler.sendMessageDelayed(Message.obtain(handler, msgStop), PERIOD_MS);
        }
        // Each call pushes the hide deadline back to 15 s from now.
        handler.removeMessages(msgHide);
        handler.sendMessageDelayed(Message.obtain(handler, msgHide), hideDelayMs);

    }

    @Override
    public void stop2() {
        this.running = false;
        // Passing null removes every pending message, so neither msgStop nor msgHide fires later.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void setLabel(String label) {
    }

    @Override
    public String getLabel() {
        return null;
    }

    @Override
    public void release() {
        super.release();
        // Each field is nulled before its bitmap is recycled, so later draws stop at the null
        // check and update reloads the bitmap.
        Bitmap lo = ledOverlay;
        ledOverlay = null;
        if (lo != null) {
            lo.recycle();
        }

        Bitmap ll = ledLight;
        ledLight = null;
        if (ll != null) {
            ll.recycle();
        }

    }
}
