/*
 * Animates a ring of fading light sprites around the edges of the surface, on top of a stretched
 * overlay image. init lays out one quarter of the ring: an arc from the top centre to the right
 * edge, then a straight run down to mid-height. draw mirrors every point across both axes to fill
 * the other three quarters. initStarTimings gives each point a delay, a fade length and a rest
 * period inside a repeating 1200 ms cycle, and update turns those into visibility and alpha from
 * the wall clock. setVisible and showForCycles start the effect and schedule handler messages that
 * stop it again.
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

public class Envir4Screen extends AbsScreen implements IEnvir4Logic {

    /**
     * Length of one repeating light cycle; update takes elapsed time modulo this, and setVisible
     * uses it as the delay before the hide message.
     */
    private final int cycleMs = 1200;
    /**
     * Window over which the pair delays are spread; initStarTimings divides it by the pair count,
     * so 15 arc stars (8 pairs) give steps of 62 ms.
     */
    private final int totalDurationMs = 500;
    /**
     * Fade length stored as each star's positionY: alpha falls linearly from 1 to 0 over these
     * milliseconds.
     */
    private final int fadeMs = 700;
    /**
     * If no further setVisible call arrives within this time, MSG_REFRESH stops the animation.
     */
    private final int refreshDelayMs = 15000;
    private final int MSG_HIDE = 1;
    private final int MSG_REFRESH = 2;
    /**
     * Points sampled along the arc, ordered from the top centre to the right edge; initStarTimings
     * pairs them from both ends.
     */
    private List<StarEntity> arcStars;
    /**
     * Points on the straight run from the last arc point down to mid-height on the right, with
     * that endpoint always last.
     */
    private List<StarEntity> lineStars;
    Paint paint;
    Matrix matrix;
    Path arcPath, linePath;
    Bitmap lightBitmap, overlayBitmap;
    /**
     * After init this measures the straight run, not the arc, because initStars replaces it;
     * pathLength is overwritten the same way.
     */
    PathMeasure pathMeasure;
    int width, height;
    String tag;
    /**
     * Both messages end the animation by clearing running; MSG_HIDE also removes any other queued
     * hide or refresh message.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_HIDE:
                    handler.removeMessages(MSG_HIDE);
                    handler.removeMessages(MSG_REFRESH);
                    running = false;
                    break;
                case MSG_REFRESH:
                    if (running) {
                        running = false;
                    }
                    break;
            }
        }
    };
    Log4Android logger = new Log4Android(this);
    float pathLength = 0f;
    int starCount = 15;
    int starSize = PelrovelKit.dpToPx(28f);
    /**
     * Distance of star centres from the edges: half of the 28 dp star minus 5 dp, so 9 dp.
     */
    int starInset = (int) (starSize / 2f - PelrovelKit.dpToPx(5f));
    private int lightType = 0;
    /**
     * Set only by showForCycles, so the setVisible call it makes keeps the hide message it just
     * scheduled.
     */
    private boolean manualMode = false;

    public Envir4Screen(Context activity, int w, int h) {
        super(activity);
        this.width = w;
        this.height = h;
        init();
    }

    @Override
    protected void init() {
        arcPath = new Path();
        // The arc starts at the top centre and ends on the right at y = width / 2, inset by
        // starInset from the top and right edges.
        arcPath.moveTo(width / 2f, 0 + starInset);
        arcPath.cubicTo(width, starInset, width - starInset, 0, width - starInset, width / 2);
        pathMeasure = new PathMeasure(arcPath, false);
        pathLength = pathMeasure.getLength();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(10f);
        paint.setColor(Color.BLACK);
        matrix = new Matrix();
        initStars();
        initStarTimings();
        // Bitmaps load off the calling thread, so draw returns early until lightBitmap has
        // arrived; loadLightBitmap queues a further task of its own.
        PelrovelThreadPool.getGlobal().execute(new Runnable() {
            @Override
            public void run() {
                loadLightBitmap(lightType);
                overlayBitmap = CacheImageHelper.loadBitmap(R.drawable.hani_led_overlay);
            }
        });
    }

    private void initStars() {
        arcStars = new ArrayList<>();
        lineStars = new ArrayList<>();
        for (int i = 0; i < starCount; i++) {
            float[] position = new float[2];
            // Spaces starCount points evenly by arc length, the first at the path start and the
            // last exactly at its end; this needs starCount above 1.
            pathMeasure.getPosTan(i / (float) (starCount - 1) * pathLength, position, null);
            arcStars.add(new StarEntity(position));
        }
        linePath = new Path();
        linePath.moveTo(arcStars.get(arcStars.size() - 1).getValues()[0], arcStars.get(arcStars.size() - 1).getValues()[1]);
        linePath.lineTo(width - starInset, height / 2f);
        // The line reuses the arc's spacing; it must be taken before pathLength is overwritten
        // below.
        float stepLength = pathLength / (starCount - 1);
        pathMeasure = new PathMeasure(linePath, false);
        pathLength = pathMeasure.getLength();
        // Stops half a star short of the end so no sampled point overlaps the endpoint added after
        // the loop. Example: length 300, step 40 and half-star 14 give points at 40 to 280, since
        // 320 is not below 286.
        for (int i = 1; stepLength * i < pathLength - starSize / 2f; i++) {
            float[] position = new float[2];
            pathMeasure.getPosTan(i * stepLength, position, null);
            lineStars.add(new StarEntity(position));
        }
        float[] position = new float[]{width - starInset, height / 2f};
        lineStars.add(new StarEntity(position));
    }

    /**
     * positionX is the dark delay inside the cycle, positionY the fade length, size the dark rest
     * after it, and index an offset before cycling starts; every star is hidden and restarts from
     * now.
     */
    private void initStarTimings() {
        int pairCount = 0;
        // Rounds up, so an odd count pairs the middle star with itself: 15 stars give 8 pairs, and
        // pair 7 sets star 7 twice.
        if (arcStars.size() % 2 == 0) {
            pairCount = arcStars.size() / 2;
        } else {
            pairCount = arcStars.size() / 2 + 1;
        }
        int millsPerStar = totalDurationMs / pairCount;
        long now = System.currentTimeMillis();
        int y = fadeMs;
        int total = lineStars.size();
        for (int i = 0; i < total; i++) {
            StarEntity star = lineStars.get(i);
            // Delays count down towards the endpoint: with 3 line stars and 62 ms steps, star 0
            // waits 186 ms and the endpoint 62 ms, so the lights travel up the line.
            int x = (total - i) * millsPerStar;
            star.setPositionX(x);
            star.setPositionY(y);
            star.setSize(totalDurationMs - x);
            star.setStartTime(now);
            star.setVisible(false);
        }
        // Arc stars are offset by the line's whole delay span, line count times the step, before
        // their own cycles begin.
        int minIdx = lineStars.size() * millsPerStar;
        for (int i = 0; i < pairCount; i++) {
            StarEntity left = arcStars.get(i);
            // Pairs run inward from both ends of the arc: pair 0 is the top centre point and the
            // right edge point, and each later pair waits one more step.
            StarEntity right = arcStars.get(arcStars.size() - 1 - i);
            left.setAlpha(1f);
            int x = i * millsPerStar;
            left.setPositionX(x);
            left.setPositionY(y);
            int size = totalDurationMs - x;
            left.setSize(size);
            left.setStartTime(now);
            left.setIndex(minIdx);
            left.setVisible(false);
            right.setAlpha(1f);
            right.setPositionX(x);
            right.setPositionY(y);
            right.setSize(size);
            right.setStartTime(now);
            right.setIndex(minIdx);
            right.setVisible(false);
        }

    }


    @Override
    public void draw(Canvas canvas) {
        if (null == lightBitmap || lightBitmap.isRecycled()) return;
        if (null != overlayBitmap && !overlayBitmap.isRecycled()) {
            matrix.reset();
            // Centres the overlay on the origin, stretches it to width by height, then moves it to
            // the surface centre so it fills the surface.
            matrix.postTranslate(-overlayBitmap.getWidth() / 2f, -overlayBitmap.getHeight() / 2f);
            matrix.postScale((float) width / overlayBitmap.getWidth(), (float) height / overlayBitmap.getHeight());
            matrix.postTranslate(width / 2f, height / 2f);
            canvas.drawBitmap(overlayBitmap, matrix, null);
        }

        int size = lightBitmap.getWidth();
        int w32 = size, h32 = lightBitmap.getHeight();
        for (int i = 0; i < arcStars.size(); i++) {
            StarEntity star = arcStars.get(i);
            // Hidden stars are still drawn, with zero alpha.
            paint.setAlpha(star.isVisible() ? star.getAlpha() : 0);
            float[] p = arcStars.get(i).getValues();
            matrix.reset();
            matrix.postTranslate(-w32 / 2f, -h32 / 2f);
            matrix.postTranslate(p[0], p[1]);
            canvas.drawBitmap(lightBitmap, matrix, paint);
            matrix.reset();
            matrix.postTranslate(-w32 / 2f, -h32 / 2f);
            // Vertical mirror onto the bottom half: a point at y = 9 is also drawn at height - 9.
            matrix.postTranslate(p[0], Math.abs(p[1] - height));
            canvas.drawBitmap(lightBitmap, matrix, paint);
            // The first arc point lies at x = width / 2, where its horizontal mirror would land on
            // itself, so that copy is skipped.
            if (i > 0) {
                matrix.reset();
                matrix.postTranslate(-w32 / 2f, -h32 / 2f);
                matrix.postTranslate(Math.abs(p[0] - width), p[1]);
                canvas.drawBitmap(lightBitmap, matrix, paint);
                matrix.reset();
                matrix.postTranslate(-w32 / 2f, -h32 / 2f);
                matrix.postTranslate(Math.abs(p[0] - width), Math.abs(p[1] - height));
                canvas.drawBitmap(lightBitmap, matrix, paint);
            }
        }
        for (int i = lineStars.size() - 1; i >= 0; i--) {
            StarEntity star = lineStars.get(i);
            paint.setAlpha(star.isVisible() ? star.getAlpha() : 0);
            float[] p = lineStars.get(i).getValues();
            matrix.reset();
            matrix.postTranslate(-w32 / 2f, -h32 / 2f);
            matrix.postTranslate(p[0], p[1]);
            canvas.drawBitmap(lightBitmap, matrix, paint);
            // The last line point sits at height / 2, where the vertical mirror coincides with it,
            // so only that point skips the copy.
            if (i < lineStars.size() - 1) {
                matrix.reset();
                matrix.postTranslate(-w32 / 2f, -h32 / 2f);
                matrix.postTranslate(p[0], Math.abs(p[1] - height));
                canvas.drawBitmap(lightBitmap, matrix, paint);
            }
            matrix.reset();
            matrix.postTranslate(-w32 / 2f, -h32 / 2f);
            matrix.postTranslate(Math.abs(p[0] - width), p[1]);
            canvas.drawBitmap(lightBitmap, matrix, paint);
            if (i < lineStars.size() - 1) {

                matrix.reset();
                matrix.postTranslate(-w32 / 2f, -h32 / 2f);
                matrix.postTranslate(Math.abs(p[0] - width), Math.abs(p[1] - height));
                canvas.drawBitmap(lightBitmap, matrix, paint);
            }
        }
    }

    @Override
    public void update(long now) {
        for (int i = 0; i < arcStars.size(); i++) {
            StarEntity star = arcStars.get(i);
            if (now - star.getStartTime() > star.getIndex()) {
                // Phase inside the current cycle after the offset. Example: delay 62 and fade 700
                // at 412 ms into the cycle give visible with alpha 1 - 350 / 700 = 0.5.
                int subTime = (int) ((now - star.getIndex() - star.getStartTime()) % cycleMs);
                if (subTime <= star.getPositionX()) {
                    star.setVisible(false);
                } else if (subTime - star.getPositionX() <= star.getPositionY()) {
                    star.setVisible(true);
                    star.setAlpha(1f - (float) (subTime - star.getPositionX()) / star.getPositionY());
                    // While a star is fading in, released or never-loaded bitmaps are requested
                    // again: the overlay here in this call, the sprite through loadLightBitmap
                    // with the last type.
                    if (null == overlayBitmap || overlayBitmap.isRecycled()) {
                        overlayBitmap = CacheImageHelper.loadBitmap(R.drawable.hani_led_overlay);
                    }
                    if (null == lightBitmap || lightBitmap.isRecycled()) {
                        loadLightBitmap(lightType);
                    }
                } else if (subTime - star.getPositionX() - star.getPositionY() <= star.getSize()) {
                    star.setVisible(false);
                }
            }
        }
        for (int i = 0; i < lineStars.size(); i++) {
            StarEntity star = lineStars.get(i);
            if (now - star.getStartTime() > star.getIndex()) {
                int subTime = (int) ((now - star.getStartTime() - star.getIndex()) % cycleMs);
                if (subTime <= star.getPositionX()) {
                    star.setVisible(false);
                } else if (subTime - star.getPositionX() <= star.getPositionY()) {
                    star.setVisible(true);
                    star.setAlpha(1f - (float) (subTime - star.getPositionX()) / star.getPositionY());
                } else if (subTime - star.getPositionX() - star.getPositionY() <= star.getSize()) {
                    star.setVisible(false);
                }
            }
        }
    }

    @Override
    public void setVisible(boolean running) {
        // Starting from stopped resets every star's schedule to now and posts a GiftRefreshEvent.
        if (!this.running) {
            initStarTimings();
            this.running = true;
            NotifyDispatcher.dispatch(new GiftRefreshEvent());
        }
        if (!manualMode) {
            handler.removeMessages(MSG_HIDE);
        }
        manualMode = false;
        if (running) {
            setTag("PbAmbient");
            // Each call with true pushes the hide one cycle (1200 ms) ahead, so the lights keep
            // going only while such calls keep arriving.
            handler.sendMessageDelayed(Message.obtain(handler, MSG_HIDE), cycleMs);
        }
        // The 15 s refresh timeout restarts on every call, whatever the argument.
        handler.removeMessages(MSG_REFRESH);
        handler.sendMessageDelayed(Message.obtain(handler, MSG_REFRESH), refreshDelayMs);
    }

    /**
     * Runs the effect for cycle times 1200 ms, so 3 cycles stop it 3600 ms later.
     */
    public void showForCycles(int cycle) {
        setTag("PbAmbient");
        handler.removeMessages(MSG_HIDE);
        manualMode = true;
        handler.sendMessageDelayed(Message.obtain(handler, MSG_HIDE), cycle * cycleMs);
        setVisible(false);
    }

    @Override
    public void clearState() {
        // Stops without scheduling anything and drops every pending message and callback.
        running = false;
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void setTag(String tag) {
        this.tag = tag;
    }

    @Override
    public String getTag() {
        return tag;
    }

    @Override
    public void release() {
        super.release();
        // Fields are cleared before recycling, so draw and update, which test for null or a
        // recycled bitmap, skip the old one.
        Bitmap b = overlayBitmap;
        overlayBitmap = null;
        if (null != b) b.recycle();
        Bitmap bt = lightBitmap;
        lightBitmap = null;
        if (null != bt) bt.recycle();
    }

    /**
     * Records the type so update reloads the same sprite later; type 11 picks the purple image and
     * every other value the yellow one.
     */
    public void loadLightBitmap(final int type) {
        this.lightType = type;
        PelrovelThreadPool.getGlobal().execute(new Runnable() {
            @Override
            public void run() {
                if (type == 11) {
                    lightBitmap = CacheImageHelper.loadBitmap(R.drawable.hani_layer_light_purple);
                } else {
                    lightBitmap = CacheImageHelper.loadBitmap(R.drawable.hani_layer_light_yellow);
                }
            }
        });
    }
}
