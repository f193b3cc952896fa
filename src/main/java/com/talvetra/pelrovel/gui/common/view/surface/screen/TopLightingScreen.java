/*
 * Animates a row of nine light beams drawn from one bitmap along the top of the screen.
 * update(now) sets each beam's rotation and alpha from the time since its start, and draw(Canvas)
 * renders each beam through a matrix. If init cannot load a usable bitmap, it returns before
 * creating the lights, and update and draw then return early. In the first phase the beams fade in
 * and out from both edges toward the center, tilted in +3 degree steps. After a 300 ms gap, a
 * shorter second phase runs from the center outward with the tilt reversed. startLighting restarts
 * the timing and schedules message 2, which clears running after LOOP_MS.
 */
package com.talvetra.pelrovel.gui.common.view.surface.screen;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;

import com.talvetra.pelrovel.foundation.eventcenter.event.GiftRefreshEvent;
import com.talvetra.pelrovel.foundation.eventcenter.eventdispatcher.NotifyDispatcher;
import com.talvetra.pelrovel.foundation.image.CacheImageHelper;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.gui.common.view.surface.entity.LightEntity;
import com.talvetra.pelrovel.gui.common.view.surface.logic.ITopLightView;
import com.talvetra.pelrovel.gui.common.view.surface.screen.base.AbsScreen;
import com.talvetra.pelrovel.sdk.R;

import java.util.ArrayList;
import java.util.List;

public class TopLightingScreen extends AbsScreen implements ITopLightView {

    public static final int LIGHT_AREA_WIDTH = 1240; // 光源活动区域 底边长
    private static final int FADE_WINDOW = 350;      // 单束光 显示时长
    private static final int FADE_HALF = 175;        // 单束光 淡入/淡出时间
    private static final int STAGGER_MS = 80;        // 光源递进显示时间
    private static final int FADE_OUT_WINDOW = 150;  // 单束光 显示时长 (第二阶段)
    private static final int FADE_OUT_HALF = 75;     // 单束光 淡入/淡出时间 (第二阶段)
    private static final int STAGGER_OUT_MS = 30;    // 光源递进显示时间

    private static final int LIGHT_COUNT = 9;        // 光源个数
    private static final int CENTER_INDEX = LIGHT_COUNT / 2; // 光源中心点
    /**
     * 350 + 80 * 4 = 670 ms, which is when the center beam (order 4, starting at 320 ms) finishes
     * fading out.
     */
    private static final int FIRST_PHASE_MS = FADE_WINDOW + STAGGER_MS * CENTER_INDEX;        // 第一阶段光 from 左至中持续时间
    private static final int GAP_MS = 300;  // 两阶段光切换间隔时间
    /**
     * 4 * 30 ms of stagger plus the 150 ms window gives 270, so the outermost beams finish exactly
     * when the second phase ends, about 1240 ms after the start.
     */
    private static final int SECOND_PHASE_MS = 270;   // 第二阶段光 from 中到右边 时长
    private static final int LOOP_MS = 2240;          // 灯光完整的一次出 执行时长
    private static final int ANGLE_STEP = 3;          // 每颗光的角度 步调
    private static final int ANGLE_STEP_NEG = -3;     // 每颗光的负角度 步调

    /**
     * Read once when the class loads, so later changes to the screen width do not move the beams.
     */
    private static int screenWidth = PelrovelKit.getScreenWidth();
    /**
     * Each beam gets an equal slot of the screen width, for example 1080 / 9 = 120 px.
     */
    private static final float lightSpacing = screenWidth / (float) LIGHT_COUNT;    // 光源间隔

    private List<LightEntity> lights;

    Bitmap bitmap;

    Paint paint;

    Matrix matrix;

    private float scale = 1;

    private int frameIndex;
    private final int typeFirst = 1;
    private final int typeSecond = 2;
    private float scaledHeight;

    public TopLightingScreen(Context ctx) {
        super(ctx);
        init();
    }

    @Override
    protected void init() {
        bitmap = CacheImageHelper.loadBitmap(R.drawable.hani_top_light);
        if (bitmap == null || bitmap.getHeight() <= 0 || bitmap.getWidth() <= 0) {
            return;
        }
        // The beam is scaled to 1.6 times its slot width, so neighbours overlap; for example a 60
        // px wide bitmap in a 120 px slot gives 2 * 1.6 = 3.2.
        scale = lightSpacing / bitmap.getWidth();
        scale *= 1.6f;
        scaledHeight = lightSpacing * bitmap.getHeight() / bitmap.getWidth();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        matrix = new Matrix();
        initLights();
        resetLightTimes();
    }

    private void initLights() {
        lights = new ArrayList<>();
        for (int i = 0; i < LIGHT_COUNT; i++) {
            LightEntity e = new LightEntity();
            if (i < CENTER_INDEX) { // 中心左侧灯光, 显示顺序 0 ---> 1 ---> 2 ---> ....
                // For i below 4, i % 4 is i, so the left beams get orders 0 to 3 from the edge
                // inward.
                e.setFirstOrder(i % CENTER_INDEX);
            } else if (i == CENTER_INDEX) { // 中心点光
                e.setFirstOrder(CENTER_INDEX);
            } else if (i > CENTER_INDEX) { // 中心右侧灯光 索引大于光源中心的, 显示顺序 CENTER_INDEX-1 ---> CENTER_INDEX-2 ---> CENTER_INDEX-3 ---> ....
                // Mirrors the left side: i = 5, 6, 7, 8 get orders 3, 2, 1, 0, so beams at equal
                // distance from the center light together.
                e.setFirstOrder((CENTER_INDEX - 1) - (i - 1) % CENTER_INDEX);
            }
            // Reverses the sequence: the center gets 0 and the two edge beams get 4.
            e.setSecondOrder(CENTER_INDEX - e.getFirstOrder()); // 第二阶段显示顺序，与第一阶段相反
            e.setX(i * lightSpacing);
            e.setAlpha(0);
            lights.add(e);
        }
    }

    private void resetLightTimes() {
        if (lights == null) {
            return;
        }
        int len = lights.size();
        // Every beam shares one start time; the staggering comes only from the orders used in
        // update.
        long now = System.currentTimeMillis();
        for (int i = 0; i < len; i++) {
            lights.get(i).setStartTime(now); // 重置开始时间
        }
    }

    @Override
    public void draw(Canvas cas) {
        if (bitmap == null) {
            return;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();


        for (int i = 0; i < lights.size(); i++) {
            LightEntity e = lights.get(i);

            // The bitmap center is moved to the origin first so that rotation and scaling pivot
            // around it.
            matrix.reset();
            matrix.postTranslate(-w / 2f, -h / 2f);
            matrix.postRotate(e.getRotation());
            matrix.postScale(scale, scale);
            matrix.postTranslate(e.getX(), 0);
            // Puts the beam's center at half the scaled width right of its slot and at 0.3 of the
            // scaled height, so the top fifth of the beam lies above the canvas.
            matrix.postTranslate(w * scale / 2f, h * 0.6f * scale / 2f);
            // Alpha runs from 0 to 1 and is mapped to the Paint range 0 to 255.
            paint.setAlpha((int) (255f * e.getAlpha()));
            cas.drawBitmap(bitmap, matrix, paint);
        }
    }

    @Override
    public void update(long now) {
        if (lights == null) {
            return;
        }
        for (int i = 0; i < lights.size(); i++) {
            LightEntity e = lights.get(i);
            long dt = now - e.getStartTime(); // delta time= current time - start time
            // Beams whose start time is still in the future keep their previous state.
            if (dt > 0) { // 已经开启动画
                long dt2 = dt - FIRST_PHASE_MS;
                if (dt2 <= 0) { // first phase  from left to center
                    // Beam i is tilted (i - 4) * 3 degrees, from -12 at the left edge to +12 at
                    // the right.
                    e.setRotation((float) ((i - CENTER_INDEX) * 3)); //每灯光对应旋转的角度
                    // The beam's own clock. For example, order 2 at dt = 300 gives dt3 = 140,
                    // which is in the fade-in, so alpha = 140 / 175 = 0.8.
                    long dt3 = dt - e.getFirstOrder() * STAGGER_MS;
                    if (dt3 > 0 && dt3 <= FADE_WINDOW) // 单束光 显示时长 > 0 和 <= FADE_WINDOW
                    {
                        if (dt3 <= FADE_HALF) { // 单束光 淡入时间 > 0 和 <= FADE_HALF
                            e.setAlpha(dt3 / (float) FADE_HALF);
                        } else { // 单束光 淡出时间 > FADE_HALF 和 <= FADE_WINDOW
                            // Fades linearly back to 0: at dt3 = 262.5 alpha is 0.5, and at 350 it
                            // is 0.
                            e.setAlpha(1 - (dt3 - FADE_HALF) / (float) FADE_HALF);
                        }
                    } else {
                        e.setAlpha(0);
                    }
                } else { // second phase
                    // During the 300 ms gap dt2 is not positive, so the check below sets alpha to
                    // 0.
                    dt2 = dt2 - GAP_MS;  // second phase with pause time

                    long dt3 = dt2 - SECOND_PHASE_MS;
                    if (dt3 <= 0) { // second phase
                        e.setRotation((float) ((i - CENTER_INDEX) * -3));

                        // The outermost beams wait 4 * 30 = 120 ms; the center beam starts at
                        // once.
                        dt2 = dt2 - e.getSecondOrder() * STAGGER_OUT_MS;
                        if (dt2 > 0 && dt2 <= FADE_OUT_WINDOW) {
                            if (dt2 <= FADE_OUT_HALF) { // 单束光 淡入时间 > 0 和 <= FADE_OUT_HALF
                                e.setAlpha(dt2 / (float) FADE_OUT_HALF);
                            } else { // 单束光 淡出时间 > FADE_OUT_HALF 和 <= FADE_OUT_WINDOW
                                e.setAlpha(1 - (dt2 - FADE_OUT_HALF) / (float) FADE_OUT_HALF);
                            }
                        } else {
                            e.setAlpha(0);
                        }
                    } else { // pause, clean up
                        // After the second phase every beam stays invisible until resetLightTimes
                        // runs again.
                        e.setAlpha(0);
                    }
                }
            }
        }
    }

    @Override
    public void startLighting() {
        // Only a start from the stopped state resets the timings and posts GiftRefreshEvent;
        // repeated calls while running leave the animation as it is.
        if (running == false) {
            resetLightTimes();
            running = true;
            NotifyDispatcher.dispatch(new GiftRefreshEvent());
        }

        // Dropping the pending message before reposting moves the deadline to LOOP_MS after the
        // latest call.
        handler.removeMessages(2);
        handler.sendMessageDelayed(Message.obtain(handler, 2), LOOP_MS);
    }

    @Override
    public void stopLighting() {
        running = false;
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Created without a Looper argument, so it handles messages on the thread that constructed the
     * screen. Message 2 clears running; message 1 also clears it and drops pending messages 1 and
     * 2.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 2:
                    if (running) {
                        running = false;
                    }
                    break;
                case 1:
                    running = false;
                    handler.removeMessages(typeFirst);
                    handler.removeMessages(typeSecond);
                    break;
            }
        }
    };

    @Override
    public void release() {
        super.release();

        // The field is cleared before recycling, so a later draw returns early instead of touching
        // a recycled bitmap.
        Bitmap btmp = this.bitmap;
        this.bitmap = null;
        if (btmp != null) {
            btmp.recycle();

        }
    }
}
