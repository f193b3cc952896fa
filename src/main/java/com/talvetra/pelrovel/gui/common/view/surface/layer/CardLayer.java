/*
 * Animates a gift card image around a centre point through enter, swing, float and exit phases.
 * Behind it sit a rotating halo bitmap and wobbling coloured light dots, and a PaintView effect is
 * drawn on top. getProgress maps the time since startTime to a phase and a 0 to 1 fraction, and
 * applyStatus loads each phase's start and end values. update turns that fraction into the card's
 * Y rotation, scale and fade, and advances the lights and the PaintView. draw composes the layers
 * under a read lock that release's write lock waits on before it recycles the card bitmap.
 */
package com.talvetra.pelrovel.gui.common.view.surface.layer;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Build;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import com.talvetra.pelrovel.foundation.image.CacheImageHelper;
import com.talvetra.pelrovel.foundation.thread.PelrovelThreadPool;
import com.talvetra.pelrovel.foundation.util.Log4Android;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.gui.common.view.surface.layer.base.AbsLayer;
import com.talvetra.pelrovel.gui.common.view.surface.tools.PaintLight;
import com.talvetra.pelrovel.gui.common.view.surface.tools.PaintView;
import com.talvetra.pelrovel.sdk.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * 绘制礼物卡片的图层
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class CardLayer extends AbsLayer {

    Log4Android logger = new Log4Android(this);

    // 动画状态
    @CardStatus
    private int status = 0;

    /**
     * Source-only marker for ints meant to be STATUS_ constants; it lists no allowed values, so
     * tools do not check them.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface CardStatus{}

    public static final int STATUS_RESET = 0;
    public static final int STATUS_ENTER = 1;
    public static final int STATUS_FLOAT = 2;
    public static final int STATUS_SWING = 3;
    public static final int STATUS_EXIT = 4;


    public static final int ENTER_DURATION_MS = 330;
    public static final int FLOAT_DURATION_MS = 1850;
    public static final int SWING_DURATION_MS = 1680;
    public static final int EXIT_DURATION_MS = 330;


    public static final int START_DELAY_MS = 0;
    /**
     * 330 + 1680 + 1850 + 330 = 4190 ms, used as this layer's duration.
     */
    public static final int TOTAL_DURATION_MS = ENTER_DURATION_MS + SWING_DURATION_MS + FLOAT_DURATION_MS + EXIT_DURATION_MS;

    // 旋转周期
    public static final int ROTATION_PERIOD_MS = 4000;

    // 礼物卡片图片
    private Bitmap cardBitmap;

    // 光圈背景图
    private Bitmap roundBgBitmap;

    // 光点
    private Map<Integer, PaintLight> lights = new HashMap<>();
    private HashMap<String, Float> jitterCache = new HashMap<>();
    PaintView paintView;

    // 线程同步
    private ReentrantReadWriteLock lock = new ReentrantReadWriteLock();

    // 控制是否渲染 光点
    private boolean lightsVisible = true;

    private boolean paintEnabled = true;

    /**
     * center must be set before initLights and initPaintView, which position everything from it.
     * cardWidth and cardHeight are field initialisers, so they are already set when initPaintView
     * runs.
     */
    public CardLayer(Context context, Bitmap bitmap, float[] center) {
        this.context = context;
        this.duration = TOTAL_DURATION_MS;
        this.startDelay = 0;
        this.cardBitmap = bitmap;

        // The halo loads on a pool thread. Until the field is assigned, draw returns early and
        // nothing at all is drawn.
        PelrovelThreadPool.getGlobal().execute(new Runnable() {
            @Override
            public void run() {
                // 异步加载预存bitmap
                roundBgBitmap = CacheImageHelper.loadBitmap(R.drawable.hani_gift_card_round_bg);
            }
        });

        this.interpolator = new LinearInterpolator();
        camera = new Camera();
        spareCamera = new Camera();
        cardMatrix = new Matrix();
        bgMatrix = new Matrix();
        bgPaint = new Paint();
        // Halo opacity is 30 percent: 255 * 0.3 = 76.5, truncated to 76.
        bgPaint.setAlpha((int) (255 * 0.3));

        this.center = center;
        initLights();
        initPaintView();
    }

    private void initPaintView(){
        // The PaintView rectangle is card-sized, with its top-left corner half a card width and
        // half a card height before center, so the rectangle is centred on the card.
        paintView = new PaintView(cardWidth, cardHeight, new float[]{center[0] - cardWidth / 2f, center[1] - cardHeight / 2f}, 30, Color.WHITE, PelrovelKit.dpToPx(10));
        paintView.setDelay(ENTER_DURATION_MS);
    }

    /**
     * Five lights keyed 0 to 4, in two colours, each offset by a few tens of dp from center; the
     * last two arguments are per-light dp sizes passed to PaintLight.
     */
    private void initLights(){
        lights.put(0, new PaintLight(context, Color.parseColor("#ff0083"), center[0] + (float)PelrovelKit.dpToPx(40) , center[1] + PelrovelKit.dpToPx(20), PelrovelKit.dpToPx(30), PelrovelKit.dpToPx(100)));
        lights.put(1, new PaintLight(context, Color.parseColor("#ff0083"), center[0] + (float)PelrovelKit.dpToPx(40) , center[1] - PelrovelKit.dpToPx(20), PelrovelKit.dpToPx(50), PelrovelKit.dpToPx(110)));
        lights.put(2, new PaintLight(context, Color.parseColor("#ff0083"), center[0] - (float)PelrovelKit.dpToPx(30) , center[1] - PelrovelKit.dpToPx(15), PelrovelKit.dpToPx(60), PelrovelKit.dpToPx(110)));
        lights.put(3, new PaintLight(context, Color.parseColor("#6e00ed"), center[0] + (float)PelrovelKit.dpToPx(50) , center[1] - PelrovelKit.dpToPx(20), PelrovelKit.dpToPx(60), PelrovelKit.dpToPx(120)));
        lights.put(4, new PaintLight(context, Color.parseColor("#6e00ed"), center[0] - (float)PelrovelKit.dpToPx(40) , center[1] + PelrovelKit.dpToPx(15), PelrovelKit.dpToPx(40), PelrovelKit.dpToPx(100)));

    }

    public void setLightsVisible(boolean lightsVisible) {
        this.lightsVisible = lightsVisible;
    }

    public void setPaintEnabled(boolean paintEnabled) {
        this.paintEnabled = paintEnabled;
    }

    int rotationStart = 0;
    int rotationEnd = 180;
    /**
     * Card rotation about Y in whole degrees, written by update and read by draw.
     */
    int rotationY = 0;

    float scaleStart = 0.3f;
    float scaleEnd = 1;
    /**
     * Starts at 0, so the card is drawn at zero size until update first sees a progress strictly
     * between 0 and 1.
     */
    float scale = 0;

    float fadeStart = 0;
    float fadeEnd = 1;
    float fade = 1;

    int cardWidth = PelrovelKit.dpToPx(160);
    int cardHeight = PelrovelKit.dpToPx(100);

    /**
     * Halo angle in degrees, recomputed on every getProgress call and read by draw.
     */
    float spinAngle = -1;


    /**
     * 根据当前时间改变动画位置
     */
    @Override
    public float getProgress(long elapsed) {
        int passTime = (int) (elapsed - this.startTime);
        float percent;
        // Phases by passTime: 0 to 329 is enter, 331 to 2180 is swing, 2181 to 3859 is float, and
        // 3860 onward is exit; a passTime of exactly 330 also takes the exit branch. For example,
        // passTime 1255 is swing with percent (1255 - 330) / 1850 = 0.5.
        if (passTime < ENTER_DURATION_MS) {
            applyStatus(STATUS_ENTER);
            percent = (float) passTime / ENTER_DURATION_MS;
        } else if (passTime <= ENTER_DURATION_MS || passTime >= ENTER_DURATION_MS + SWING_DURATION_MS + FLOAT_DURATION_MS) {
            applyStatus(STATUS_EXIT);
            // The exit fraction counts from 3860 ms and reaches 1 at 4190 ms.
            percent = (float) (passTime - ENTER_DURATION_MS - SWING_DURATION_MS - FLOAT_DURATION_MS) / EXIT_DURATION_MS;
        } else {
            if (passTime - ENTER_DURATION_MS <= FLOAT_DURATION_MS) {
                applyStatus(STATUS_SWING);
                percent = (float) (passTime - ENTER_DURATION_MS) / (float) FLOAT_DURATION_MS;
            } else {
                applyStatus(STATUS_FLOAT);
                percent = (float) ((passTime - ENTER_DURATION_MS - FLOAT_DURATION_MS) % SWING_DURATION_MS) / (float) SWING_DURATION_MS;
            }
        }

        // The angle is passTime * 0.2, wrapped at 4000 and scaled by 364 / 4000; e.g. passTime
        // 1000 gives 200 * 364 / 4000 = 18.2 degrees.
        spinAngle = passTime * 0.2f % ROTATION_PERIOD_MS * 364f / (float) ROTATION_PERIOD_MS;

        // The fraction goes through the current phase's interpolator, which applyStatus replaces
        // on each phase change.
        return this.interpolator != null ? this.interpolator.getInterpolation(percent) : percent;
    }

    /**
     * Returning early when the phase is unchanged keeps one interpolator instance and one set of
     * start and end values for the whole phase, rather than reloading them every frame.
     */
    private void applyStatus(@CardStatus int st){

        if(status == st){
            return;
        }
        status = st;

        switch (st){
            case STATUS_RESET:
                this.interpolator = new LinearInterpolator();
                scaleStart = 0;
                scaleEnd = 0;
                rotationStart = 0;
                rotationEnd = 0;
                fadeStart = 0;
                fadeEnd = 0;
                break;

            // Enter turns the card from -270 to -10 degrees about Y while it grows from 0.8 to 1,
            // with decelerating easing.
            case STATUS_ENTER:
                this.interpolator = new DecelerateInterpolator();
                scaleStart = 0.8f;
                scaleEnd = 1f;
                rotationStart = -270;
                rotationEnd = -10;
                fadeStart = 0.6f;
                fadeEnd = 1;
                break;

            case STATUS_FLOAT:
                this.interpolator = new LinearInterpolator();
                scaleStart = 1;
                scaleEnd = 1;
                rotationStart = 10;
                rotationEnd = 0;
                fadeStart = 1;
                fadeEnd = 1;
                break;

            // Swing rocks the card from -10 to 10 degrees at full size; float then eases it from
            // 10 to 0.
            case STATUS_SWING:
                this.interpolator = new LinearInterpolator();
                scaleStart = 1;
                scaleEnd = 1;
                rotationStart = -10;
                rotationEnd = 10;
                fadeStart = 1;
                fadeEnd = 1;
                break;

            // Exit turns the card from 0 to -270 degrees and shrinks it from 1 to 0.8, with
            // decelerating easing.
            case STATUS_EXIT:
                this.interpolator = new DecelerateInterpolator();
                scaleStart = 1f;
                scaleEnd = 0.8f;
                rotationStart = 0;
                rotationEnd = -270;
                fadeStart = 0.6f;
                fadeEnd = 1;
                break;
        }
    }

    float[] center;

    @Override
    public boolean update(long elapsed) {

        // Values are written only for progress strictly between 0 and 1, so at the endpoints the
        // previous frame's values stay. For example, swing at progress 0.5 gives rotationY = (10 -
        // (-10)) * 0.5 + (-10) = 0, with the cast truncating toward zero.
        float progress = getProgress(elapsed);
        if(progress > 0 && progress < 1){
            rotationY = (int)((rotationEnd - rotationStart) * progress + rotationStart);
            scale = (scaleEnd - scaleStart) * progress + scaleStart;
            fade = (fadeEnd - fadeStart) * progress + fadeStart;
        }

        // Lights and the PaintView advance whenever their flags are on, in every phase; draw shows
        // them only in swing and float.
        if(lightsVisible) {
            for (PaintLight light : lights.values()) {
                light.update(elapsed);
            }
        }
        if(paintView != null){
            if(paintEnabled) {
                paintView.update();
            }
        }

        return true;
    }

    Matrix cardMatrix;
    Matrix bgMatrix;
    Paint bgPaint;
    Camera camera;
    Camera spareCamera;

    private Context context;

    @Override
    public void draw(Canvas canvas) {
        // The read lock is held for the whole draw and released on every return path, so release's
        // write lock waits for drawing to finish.
        lock.readLock().lock();
        if (cardBitmap == null || cardBitmap.isRecycled()) {
            lock.readLock().unlock();
            return;
        }

        // Until the halo bitmap arrives, the whole frame is skipped, card included.
        if (roundBgBitmap == null || roundBgBitmap.isRecycled()) {
            lock.readLock().unlock();
            return;
        }

        // Lights are drawn only during swing and float, and under the halo and card.
        if (lightsVisible && lights != null && (status == STATUS_SWING || status == STATUS_FLOAT)) {
            int index = 0;
            for (PaintLight light : lights.values()) {
                float jitterX;
                float jitterY;
                String cacheX = index + "-x";
                String cacheY = index + "-y";
                // Each light gets two random factors on its first draw, cached by index under keys
                // such as "0-x", so its motion stays the same from frame to frame. Math.random()
                // is below 1, so % 313 leaves it unchanged and each factor is (r + 1) / 314,
                // between about 0.0032 and 0.0064; the > 0.5 tests below therefore pick -1.
                if (jitterCache.get(cacheX) != null) {
                    jitterX = jitterCache.get(cacheX);
                } else {
                    jitterX = (float) ((Math.random() % (314 - 1) + 1) / 314);
                    jitterCache.put(cacheX, jitterX);
                }

                if (jitterCache.get(cacheY) != null) {
                    jitterY = jitterCache.get(cacheY);
                } else {
                    jitterY = (float) ((Math.random() % (314 - 1) + 1) / 314);
                    jitterCache.put(cacheY, jitterY);
                }

                // 运动时间
                double duration = System.currentTimeMillis() * 0.5;
                // Each light wobbles up to 15 px around its position. The offset is the sine or
                // cosine of half the wall-clock milliseconds times one factor, phase-shifted by 2π
                // times (the other factor - 0.5), and it is truncated to whole pixels.
                double offsetX = (jitterX > 0.5 ? 1 : -1) * Math.sin(duration * jitterY + Math.PI * 2 * (jitterX - 0.5)) * 15;
                double offsetY = (jitterY > 0.5 ? 1 : -1) * Math.cos(duration * jitterX + Math.PI * 2 * (jitterY - 0.5)) * 15;

                canvas.drawCircle(light.getPosition()[0] + (int) offsetX, light.getPosition()[1] + (int) offsetY, light.getCoreRadius(), light.getPaint());
                index++;
            }
        }

        // The halo is centred on the origin, rotated by spinAngle about the point (0.5, 0.5) next
        // to that centre, scaled to fit within 350 dp, then moved to center.
        bgMatrix.reset();
        bgMatrix.postTranslate(-roundBgBitmap.getWidth() / 2.0f, -roundBgBitmap.getHeight() / 2.0f);
        bgMatrix.postRotate(spinAngle, 0.5f, 0.5f);
        float bgScale = Math.min((float) PelrovelKit.dpToPx(350) / roundBgBitmap.getWidth(), (float) PelrovelKit.dpToPx(350) / roundBgBitmap.getHeight());
        bgMatrix.postScale(bgScale, bgScale);
        bgMatrix.postTranslate(center[0], center[1]);
        if (roundBgBitmap != null) {
            canvas.drawBitmap(roundBgBitmap, bgMatrix, bgPaint);
        }

        // 每次重置数值
        cardMatrix.reset();
        // Camera rotation about Y gives a perspective matrix around the origin. preTranslate
        // centres the bitmap on the origin first, so the flip turns about the card's middle before
        // it is scaled and moved.
        camera.save();
        camera.rotateY(rotationY);
        camera.getMatrix(cardMatrix);
        camera.restore();
        cardMatrix.preTranslate(-cardBitmap.getWidth() / 2.0f, -cardBitmap.getHeight() / 2.0f);
        // The bitmap is fitted inside 160 by 100 dp keeping its aspect ratio, and the phase scale
        // is applied on top. For example, a 320 by 320 px bitmap at density 2 (box 320 by 200 px)
        // gets min(1, 0.625) = 0.625.
        float cardScale = Math.min((float) cardWidth / cardBitmap.getWidth(), (float) cardHeight / cardBitmap.getHeight());
        cardMatrix.postScale(cardScale, cardScale);
        cardMatrix.postScale(scale, scale);
        if (center != null) {
            cardMatrix.postTranslate(center[0], center[1]);
        }
        if (cardBitmap != null) {
            canvas.drawBitmap(cardBitmap, cardMatrix, null);
        }

        // The PaintView is drawn last, over the card, and only during swing and float.
        if(paintEnabled && (status == STATUS_SWING || status == STATUS_FLOAT))
            paintView.draw(canvas);

        lock.readLock().unlock();

    }

    @Override
    public void release() {
        // The write lock waits for any draw in progress. cardBitmap is nulled before it is
        // recycled, so later draws return at the null check.
        lock.writeLock().lock();
        Bitmap temp = cardBitmap;
        cardBitmap = null;
        if (temp != null) {
            temp.recycle();
        }
        if (lights != null && lights.size() > 0) {
            lights.clear();
        }
        lock.writeLock().unlock();
    }

}
