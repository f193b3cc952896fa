/*
 * Models one sprite particle that flies out in a straight line from a start point, fading and
 * dying after a random lifetime of 400–1000 ms. Its position is never built up step by step:
 * update recomputes the drawn position from the origin, the velocity and the time since birth.
 * bounceInRect reflects the velocity at the edges of a rectangle and then calls update, and draw
 * paints the bitmap centred on the drawn position with the current alpha and a fixed random
 * rotation. reset re-randomises a particle so it can be used again.
 */
package com.talvetra.pelrovel.gui.common.view.surface;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;

import com.talvetra.pelrovel.foundation.util.Log4Android;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;

/*
 * Particle.java
 * Represents a particle to be animated
 */
public class Particle {

    private Log4Android logger = new Log4Android(this);

    /**
     * A particle becomes dead only through update, or through setState, once its age reaches
     * lifeTime. A dead particle no longer moves, but draw still paints it at its last alpha.
     */
    public static final int STATE_ALIVE = 0;
    public static final int STATE_DEAD = 1;
    private float x;
    private float y;
    private float width;
    private float height;

    private double velocityX;
    private double velocityY;

    private long birthTime;
    private int lifeTime;

    private int color;

    private Paint paint;

    private int state;

    private float alpha;
    private int rotation;
    private float posX;
    private float posY;
    private Bitmap bitmap;
    private Matrix matrix;
    /**
     * Lifetime is in milliseconds, size is in dp before conversion, and MAX_SPEED is in dp per
     * second for each axis.
     */
    public static final int MIN_LIFE_MS = 400;
    public static final int MAX_LIFE_MS = 1000;
    public static final int MAX_SIZE = 25;
    public static final int MAX_SPEED = 200;

    public Particle(float x, float y, Bitmap bitmap) {
        this.x = x;
        this.y = y;
        posX = x;
        posY = y;
        state = STATE_ALIVE;
        // randomInt(15, 25) gives a square side of 15 to 25 dp, converted to pixels.
        width = PelrovelKit.dpToPx((float) randomInt(MAX_SIZE - 10, MAX_SIZE));
        rotation = randomInt(0, 360);
        alpha = (float) randomDouble(0f, 1f);
        height = width;
        lifeTime = randomInt(MIN_LIFE_MS, MAX_LIFE_MS);
        birthTime = System.currentTimeMillis();
        // Each axis gets a magnitude of 100–200 dp/s and a random sign from randomInt(0, 1).
        velocityX = PelrovelKit
                        .dpToPx((float) (randomDouble((double) MAX_SPEED / 2, MAX_SPEED) * ((randomInt(0, 1) % 2 == 0) ? 1
                                                                                            : -1)));
        velocityY = PelrovelKit
                        .dpToPx((float) (randomDouble((double) MAX_SPEED / 2, MAX_SPEED) * ((randomInt(0, 1) % 2 == 0) ? 1
                                                                                            : -1)));
        // The check compares pixel speeds against 200², so on a screen where 1 dp is 1 px, 150 and
        // 150 gives 45000 > 40000, and both are scaled to 105.
        if (velocityX * velocityX + velocityY * velocityY > MAX_SPEED * MAX_SPEED) {
            velocityX = velocityX * 0.7;
            velocityY = velocityY * 0.7;
        }
        color = Color.argb(255, randomInt(0, 255), randomInt(0, 255), randomInt(0, 255));
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setAntiAlias(true);

        matrix = new Matrix();

        this.bitmap = bitmap;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public float getHeight() {
        return height;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }

    public double getVelocityX() {
        return velocityX;
    }

    public void setVelocityX(double dx) {
        velocityX = dx;
    }

    public double getVelocityY() {
        return velocityY;
    }

    public void setVelocityY(double dy) {
        velocityY = dy;
    }

    public long getBirthTime() {
        return birthTime;
    }

    public void setBirthTime(long t) {
        this.birthTime = t;
    }

    public int getLifeTime() {
        return lifeTime;
    }

    public void setLifeTime(int lifeTime) {
        this.lifeTime = lifeTime;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public Paint getPaint() {
        return paint;
    }

    public void setPaint(Paint paint) {
        this.paint = paint;
    }

    public boolean isAlive() {
        return state == STATE_ALIVE;
    }

    public boolean isDead() {
        return state == STATE_DEAD;
    }

    /**
     * Draws a new origin, rotation, lifetime, birth time and velocities the same way as the
     * constructor, but does not apply the 0.7 scaling step. Size, bitmap and paint are kept.
     */
    public void reset(float x, float y) {
        state = STATE_ALIVE;
        this.x = x;
        this.y = y;
        posX = x;
        posY = y;
        rotation = randomInt(0, 360);
        alpha = (float) randomDouble(0f, 1f);
        lifeTime = randomInt(MIN_LIFE_MS, MAX_LIFE_MS);
        birthTime = System.currentTimeMillis();
        velocityX = PelrovelKit
                        .dpToPx((float) (randomDouble((double) MAX_SPEED / 2, MAX_SPEED) * ((randomInt(0, 1) % 2 == 0) ? 1
                                                                                            : -1)));
        velocityY = PelrovelKit
                        .dpToPx((float) (randomDouble((double) MAX_SPEED / 2, MAX_SPEED) * ((randomInt(0, 1) % 2 == 0) ? 1
                                                                                            : -1)));
    }

    /**
     * Inclusive on both ends, because the product is truncated toward zero. randomInt(400, 1000)
     * gives 400 + floor(random × 601), which is 400 to 1000.
     */
    static int randomInt(int Min, int Max) {
        return (int) (Min + (Math.random() * (Max - Min + 1)));
    }

    static double randomDouble(double Min, double Max) {
        return Min + ((Max - Min) * Math.random());
    }

    /**
     * Alpha falls linearly from 1 to 0 over the lifetime. For example, with lifeTime 800 and an
     * age of 200 ms, alpha is 0.75 and posX is x + velocityX × 0.2.
     */
    public void update() {
        if (state == STATE_DEAD) {
            return;
        }
        float ageMs = System.currentTimeMillis() - birthTime;
        alpha = 1 - ageMs / lifeTime;
        posX = (float) (x + velocityX * (ageMs / 1000f));
        posY = (float) (y + velocityY * (ageMs / 1000f));
        // The age is read from the clock a second time here, so it can be slightly larger than
        // ageMs used above.
        if ((System.currentTimeMillis() - birthTime) >= lifeTime) {
            state = STATE_DEAD;
        }
    }

    public void bounceInRect(Rect bounds) {
        if (isAlive()) {
            // The test uses the drawn position. Position is rebuilt from the origin over the full
            // age, so on a flip the origin is moved to keep the particle where it is.
            float ageSec = (System.currentTimeMillis() - birthTime) / 1000f;
            // The right and bottom limits subtract the particle's size. For example, with posX
            // 300, velocityX 100 and an age of 0.5 s, x becomes 350 and the velocity becomes −100,
            // so the next update gives 350 − 50 = 300.
            if ((posX <= bounds.left && velocityX < 0) || (posX >= bounds.right - width && velocityX > 0)) {
                x = (float) (posX + velocityX * ageSec);
                velocityX = velocityX * -1f;
            }
            if ((posY <= bounds.top && velocityY < 0) || (posY >= bounds.bottom - height && velocityY > 0)) {
                y = (float) (posY + velocityY * ageSec);
                velocityY = velocityY * -1f;
            }
        }
        // Runs even for a dead particle, where update simply returns, so a caller can call this
        // once per frame for every particle.
        update();
    }

    /**
     * The transform moves the bitmap's centre to the origin, scales it, rotates it about its
     * centre and then moves it to (posX, posY), so the drawn position is the sprite's centre.
     */
    public void draw(Canvas canvas) {
        paint.setAlpha((int) (alpha * 255));
        matrix.reset();
        matrix.postTranslate(-bitmap.getWidth() / 2f, -bitmap.getHeight() / 2f);
        // The smaller ratio keeps the bitmap's aspect ratio inside the width × height box. A
        // 100×50 bitmap in a 40 px box is scaled by min(0.4, 0.8) = 0.4.
        float scale = Math.min(width / bitmap.getWidth(), height / bitmap.getHeight());
        matrix.postScale(scale, scale);
        matrix.postRotate(rotation);
        matrix.postTranslate(posX, posY);
        canvas.drawBitmap(bitmap, matrix, paint);
    }
}
