/*
 * Draws two expanding white circles at the horizontal screen centre and at NewRocketLayer.bottomY,
 * timed from construction. Each update turns the time since animStartTime into a radius and alpha
 * for each ring, and draw paints any ring whose radius is positive, using one shared Paint. The
 * inner ring grows during fadeInDuration once animDelay has passed. The outer ring starts
 * holdDuration later and grows during fadeOutDuration, and both rings fade as they grow. The
 * constructor writes the static geometry fields, so every instance sees the values of the latest
 * one built.
 */
package com.talvetra.pelrovel.gui.common.view.surface.layer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.animation.AccelerateInterpolator;

import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.gui.common.view.surface.layer.base.AbsLayer;

public class RoundLayer extends AbsLayer {

    //小圆圈当前半径
    float innerRadius;
    //小圆圈透明度
    int innerAlpha;
    //大圆圈当前半径
    float outerRadius;
    //大圆圈透明度
    int outerAlpha;
    //小圆圈最大半径
    public static int innerMaxRadius;
    //大圆圈最大半径
    public static int outerMaxRadius;
    //圆圈中心X坐标
    public static int centerX;
    //圆圈中心Y坐标
    public static int centerY;
    /**
     * Treated as a percentage and scaled by 254/100 in the update methods, so the value 30 gives a
     * peak alpha of 76 out of 255 when progress is 0.
     */
    public static int maxAlpha;
    public static int fadeInDuration = 200;
    public static int holdDuration = 100;
    public static int fadeOutDuration = 400;
    public static int startDelay = 4600;

    Paint paint;

    public RoundLayer() {
        super();
        animDelay = startDelay;
        // The delay counts inside the total: 4600 + 200 + 100 + 400 = 5300 ms.
        animDuration = startDelay + fadeInDuration + holdDuration + fadeOutDuration;
        animStartTime = System.currentTimeMillis();
        animInterpolator = new AccelerateInterpolator(10.0F);
        centerX = PelrovelKit.getScreenWidth() / 2;
        // The value is copied once here, so a later change to NewRocketLayer.bottomY does not move
        // the circles.
        centerY = (int) NewRocketLayer.bottomY;
        innerMaxRadius = PelrovelKit.dpToPx(400.0F);
        outerMaxRadius = PelrovelKit.dpToPx(600.0F);
        maxAlpha = 30;
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setColor(Color.WHITE);
    }

    @Override
    public float getProgress(long elapsedTime) {
        if (elapsedTime - animStartTime > animDuration) {
            return 1.0f;
        }
        // The difference is truncated to int before the division; for example 2650 ms gives 2650 /
        // 5300 = 0.5.
        return (int) (elapsedTime - animStartTime) / 1.0F / animDuration;
    }

    @Override
    public boolean update(long elapsedTime) {
        updateInnerRing(elapsedTime);
        updateOuterRing(elapsedTime);
        return false;
    }

    private void updateInnerRing(long elapsedTime) {
        // The inner ring is live only from 4600 to 4800 ms after start; outside that window its
        // radius is set to 0, so draw skips it.
        if (elapsedTime(elapsedTime) - animDelay > 0
                && elapsedTime(elapsedTime) - animDelay - fadeInDuration <= 0) {
            // Example: at 4700 ms progress is 0.5, the radius is innerMaxRadius / 2 and the alpha
            // is 30 * 0.5 * 2.54 = 38.
            float progress = (int) (elapsedTime(elapsedTime) - animDelay) / 1.0F / fadeInDuration;
            innerRadius = innerMaxRadius * progress;
            innerAlpha = (int) (maxAlpha * (1.0F - progress) * 254.0F / 100.0F);
        } else {
            innerRadius = 0;
        }
    }

    private void updateOuterRing(long elapsedTime) {
        // The outer ring is live from 4700 to 5100 ms, offset by holdDuration and lasting
        // fadeOutDuration.
        if (elapsedTime(elapsedTime) - animDelay - holdDuration > 0
                && elapsedTime(elapsedTime) - animDelay - fadeOutDuration - holdDuration <= 0) {
            // Example: at 4900 ms progress is 200 / 400 = 0.5, the radius is outerMaxRadius / 2
            // and the alpha is 38.
            float progress = (int) (elapsedTime(elapsedTime) - animDelay - holdDuration) / 1.0F / fadeOutDuration;
            outerRadius = outerMaxRadius * progress;
            outerAlpha = (int) (maxAlpha * 1.0F * (1.0F - progress) * 254.0F / 100.0F);
        } else {
            outerRadius = 0;
        }
    }

    /**
     * Converts an absolute timestamp into milliseconds since the constructor stamped
     * animStartTime.
     */
    private long elapsedTime(long elapsedTime) {
        return elapsedTime - animStartTime;
    }

    @Override
    public void draw(Canvas canvas) {
        // Both rings share one Paint, so the alpha has to be set again before each circle.
        if (innerRadius > 0) {
            paint.setAlpha(innerAlpha);
            canvas.drawCircle(centerX, centerY, innerRadius, paint);
        }
        if (outerRadius > 0) {
            paint.setAlpha(outerAlpha);
            canvas.drawCircle(centerX, centerY, outerRadius, paint);
        }
    }

    @Override
    public void release() {

    }

}
