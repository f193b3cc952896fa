/*
 * Draws and animates gift bitmaps on a canvas. addGift and addGiftAt place each gift in a primary
 * list, in a secondary list or, for level 4, in a single pinned slot, reusing inactive list slots
 * before appending. update(now) moves, fades and sways each gift until its lifetime ends, then
 * recycles its bitmap; the pinned gift instead bursts into particles that travel along five curves
 * toward its anchor point. draw renders the pinned gift and its particles, then both lists, with a
 * count bubble on all but secondary gifts. A read-write lock keeps drawing apart from the steps
 * that null and recycle bitmaps, and everything is cleared once no gift is animating.
 */
package com.talvetra.pelrovel.gui.common.view.surface.screen;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.text.TextPaint;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.talvetra.pelrovel.foundation.eventcenter.event.GiftRefreshEvent;
import com.talvetra.pelrovel.foundation.eventcenter.eventdispatcher.NotifyDispatcher;
import com.talvetra.pelrovel.foundation.util.Log4Android;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.gui.common.view.surface.entity.GiftEntity;
import com.talvetra.pelrovel.gui.common.view.surface.logic.IGiftView;
import com.talvetra.pelrovel.gui.common.view.surface.screen.base.AbsScreen;

import java.util.ArrayList;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class ClickScreen extends AbsScreen implements IGiftView {
    /**
     * Shared by every bitmap draw; drawGift resets it before each gift so transforms from the
     * previous gift do not carry over.
     */
    Matrix matrix;
    Log4Android log = new Log4Android(this);
    /**
     * Filled by addGift. A null or inactive entry is overwritten in place by the next gift, so the
     * list grows only when every slot holds an active gift.
     */
    protected ArrayList<GiftEntity> primaryGifts = new ArrayList();
    /**
     * Filled by addGiftAt for levels other than 4; these gifts are drawn without a count bubble.
     */
    protected ArrayList<GiftEntity> secondaryGifts = new ArrayList();
    /**
     * The single level-4 gift; a newer one replaces it. Unlike list gifts, it turns into particles
     * when its lifetime ends.
     */
    GiftEntity pinnedGift;
    /**
     * Reset at the start of each update and set by any gift that is still moving or exploding; if
     * it stays false, update empties all gift slots.
     */
    private boolean animating;
    /**
     * Five curves rebuilt at each explosion of the pinned gift; particle i follows paths[i %
     * paths.length].
     */
    private Path[] paths;
    private Paint circlePaint;
    private Paint strokePaint;
    private TextPaint textPaint;
    private Paint bubblePaint;
    private AccelerateDecelerateInterpolator accelInterpolator;
    private DecelerateInterpolator decelInterpolator;
    /**
     * Start and target point for gifts added through addGift, set by setOrigin.
     */
    private Point origin;
    private Paint borderPaint;
    /**
     * Read side is held while bitmaps are drawn, write side while a bitmap is detached and
     * recycled, so a recycle waits for any drawGift call that holds the read lock.
     */
    private ReentrantReadWriteLock bitmapLock;
    private final boolean enabled;

    /**
     * init runs last, after the lock, matrix and origin exist, and replaces the null paints with
     * real ones.
     */
    public ClickScreen() {
        this.bitmapLock = new ReentrantReadWriteLock();
        this.enabled = false;
        this.circlePaint = null;
        this.strokePaint = null;
        this.textPaint = null;
        this.bubblePaint = null;
        this.origin = new Point(0, 0);
        this.borderPaint = null;
        this.matrix = new Matrix();
        this.animating = false;
        this.init();
    }

    @Override
    public void draw(Canvas c) {
        // A finished screen draws nothing, not even the particles left over.
        if (this.finished) {
            return;
        }
        // The pinned gift is drawn first, so list gifts appear on top of it.
        if (this.pinnedGift != null && this.pinnedGift.getBitmap() != null && this.pinnedGift.isActive() && this.pinnedGift.enabled) {
            this.drawGift(c, true, this.pinnedGift);
        }
        // Particles are drawn only while the pinned gift's explosion runs; particles whose started
        // flag updateParticles cleared at the end of their lifespan are skipped.
        if ((this.pinnedGift != null) && (this.pinnedGift.running) && (this.pinnedGift.particles != null) &&
                (this.pinnedGift.particles.size() > 0) && (this.pinnedGift.enabled)) {
            for (GiftEntity.Particle particle : this.pinnedGift.particles) {
                if (!particle.isStarted()) {
                    continue;
                }

                // Alpha maps 0..1 to 0..255. The circle's radius is half the particle radius and
                // its center is offset by that half, so radius 10 at (100, 50) draws a 5-px circle
                // centered at (105, 55).
                this.circlePaint.setColor(Color.parseColor(particle.getColor()));
                this.circlePaint.setAlpha((int) (particle.getAlpha() * 255.0F));
                c.drawCircle(particle.getCurrentPoint().x + particle.getRadius() / 2.0F,
                        particle.getCurrentPoint().y + particle.getRadius() / 2.0F,
                        particle.getRadius() / 2.0F,
                        this.circlePaint);
            }
        }

        // Held across both lists so update cannot clear them under the write lock while they are
        // iterated.
        this.bitmapLock.readLock().lock();
        try {
            int size;
            int j;
            // size is read once, and the inner check skips any index past the list's current size.
            for (size = this.primaryGifts.size(), j = 0; j < size; ++j) {
                if (primaryGifts.size() - 1 >= j) {
                    if ((this.primaryGifts.get(j)).getBitmap() != null
                            && this.primaryGifts.get(j).isActive()
                            && this.primaryGifts.get(j).enabled) {
                        this.drawGift(c, true, this.primaryGifts.get(j));
                    }
                }
            }

            // Secondary gifts are drawn last and pass false, so they get no count bubble.
            size = this.secondaryGifts.size();

            for (int k = 0; k < size; ++k) {
                if (secondaryGifts.size() - 1 >= k) {
                    if ((this.secondaryGifts.get(k).getBitmap() != null)
                            && this.secondaryGifts.get(k).isActive()
                            && this.secondaryGifts.get(k).enabled) {
                        this.drawGift(c, false, this.secondaryGifts.get(k));
                    }
                }
            }
        } finally {
            this.bitmapLock.readLock().unlock();
        }
    }

    @Override
    protected void init() {
        this.circlePaint = new Paint(1);
        this.strokePaint = new Paint(1);
        this.strokePaint.setColor(-16777216);
        this.strokePaint.setStrokeWidth(5.0F);
        this.textPaint = new TextPaint(1);
        // 10 dp is converted to pixels so the count text keeps the same physical size on every
        // density.
        this.textPaint.setTextSize(PelrovelKit.dpToPx(10.0F));
        this.textPaint.setColor(-16777216);
        this.bubblePaint = new Paint(1);
        this.bubblePaint.setColor(-1);
        this.accelInterpolator = new AccelerateDecelerateInterpolator();
        // Drives both the rise of each gift and the travel of particles along their paths: fast at
        // first, slowing toward the end.
        this.decelInterpolator = new DecelerateInterpolator(1.0F);
        this.borderPaint = new Paint(1);
        this.borderPaint.setStrokeWidth(3.0F);
        this.borderPaint.setStyle(Paint.Style.STROKE);
        this.borderPaint.setColor(-65536);
    }

    /**
     * Builds five cubic curves from origin to destin that differ only in their first control
     * point. The second control point lies beyond destin by half of dx and dy; distance is half
     * the straight-line gap. Example: origin (0,0) and destin (60,80) give dx 60, dy 80, distance
     * 50 and a second control point at (90,120). The first control point lies distance away from
     * origin at a fixed angle, and in a different direction for each curve: up-left, right,
     * up-right, down-left and down-right.
     */
    private Path[] createPaths(Point origin, Point destin) {
        Path[] paths = new Path[5];
        Path arc = new Path();
        Path line = new Path();
        Path steep = new Path();
        Path left = new Path();
        Path right = new Path();
        int dx = Math.abs(origin.x - destin.x);
        int dy = Math.abs(origin.y - destin.y);
        int distance = (int) (Math.sqrt((double) (dx * dx + dy * dy)) / 2.0D);
        arc.moveTo((float) origin.x, (float) origin.y);
        arc.cubicTo((float) ((double) (float) origin.x - Math.sin(0.5235987755982988D) * (double) distance), (float) ((double) (float) origin.y - Math.cos(0.5235987755982988D) * (double) distance),
                (float) destin.x + 0.5F * dx, (float) destin.y + 0.5F * dy, (float) destin.x, (float) destin.y);
        line.moveTo((float) origin.x, (float) origin.y);
        line.cubicTo((float) origin.x + distance, (float) origin.y, (float) destin.x + 0.5F * dx, (float) destin.y + 0.5F * dy, (float) destin.x, (float) destin.y);
        steep.moveTo((float) origin.x, (float) origin.y);
        steep.cubicTo((float) (Math.sin(0.7853981633974483D) * (double) distance) + (float) origin.x, (float) origin.y - (float) (Math.cos(0.7853981633974483D) * (double) distance),
                (float) destin.x + 0.5F * dx, (float) destin.y + 0.5F * dy, (float) destin.x, (float) destin.y);
        left.moveTo((float) origin.x, (float) origin.y);
        left.cubicTo((float) ((double) (float) origin.x - Math.sin(0.5235987755982988D) * (double) distance), (float) ((double) (float) origin.y + Math.cos(0.5235987755982988D) * (double) distance),
                (float) destin.x + 0.5F * dx, (float) destin.y + 0.5F * dy, (float) destin.x, (float) destin.y);
        right.moveTo((float) origin.x, (float) origin.y);
        right.cubicTo((float) ((double) (float) origin.x + Math.sin(0.5235987755982988D) * (double) distance), (float) ((double) (float) origin.y + Math.cos(0.5235987755982988D) * (double) distance),
                (float) destin.x + 0.5F * dx, (float) destin.y + 0.5F * dy, (float) destin.x, (float) destin.y);
        paths[0] = arc;
        paths[1] = line;
        paths[2] = steep;
        paths[3] = left;
        paths[4] = right;
        return paths;
    }

    @Override
    public void update(long now) {
        // Cleared first so that only the gifts updated in this call decide whether anything is
        // still animating.
        this.animating = false;
        this.updateGifts(this.primaryGifts, now);
        this.updateGifts(this.secondaryGifts, now);
        this.updateParticles(this.pinnedGift, now);
        if (!this.animating) {
            // Emptying under the write lock stops draw from iterating a list that is being
            // cleared.
            this.bitmapLock.writeLock().lock();
            this.primaryGifts.clear();
            this.secondaryGifts.clear();
            this.pinnedGift = null;
            this.bitmapLock.writeLock().unlock();
        }

        // running follows animating, so the screen stops reporting itself running on the first
        // update in which no gift moved.
        if (this.running != this.animating) {
            this.running = this.animating;
        }
    }

    @Override
    public void reset() {
        // Both lists are emptied after the base class resets its own state.
        super.reset();
        this.primaryGifts.clear();
        this.secondaryGifts.clear();
    }

    @Override
    public void addGift(@NonNull GiftEntity gift) {
        if (this.finished) {
            return;
        }
        // Origin and target both start at the shared origin; updateGift later moves originPoint
        // upward from targetPoint.
        gift.getOriginPoint().set(this.origin.x, this.origin.y);
        gift.getTargetPoint().set(origin.x, origin.y);
        boolean added = false;
        // Kept disabled until the first update that finds it active and inside its lifetime, so it
        // is not drawn before updateGift has positioned it.
        gift.enabled = false;
        int i = 0;
        for (int size = this.primaryGifts.size(); i < size; i++) {
            // A null or inactive slot is reused before the list is appended to.
            if (this.primaryGifts.get(i) == null || !(this.primaryGifts.get(i)).active) {
                this.primaryGifts.set(i, gift);
                added = true;
                break;
            }
        }

        if (!added) {
            this.primaryGifts.add(gift);
        }

        // Only the first gift after an idle period sets running and dispatches GiftRefreshEvent;
        // later gifts simply join the lists.
        if (!this.running) {
            this.running = true;
            NotifyDispatcher.dispatch(new GiftRefreshEvent());
        }

    }

    @Override
    public void addGiftAt(@NonNull GiftEntity gift, @NonNull Point pos) {
        if (this.finished) {
            return;
        }
        gift.getOriginPoint().set(pos.x, pos.y);
        gift.getTargetPoint().set(pos.x, pos.y);
        boolean added = false;
        gift.enabled = false;
        // Level 4 goes to the pinned slot and replaces any earlier pinned gift, whatever state it
        // was in.
        if (gift.getLevel() == 4) {
            this.pinnedGift = gift;
        } else {
            int i = 0;
            for (int size = this.secondaryGifts.size(); i < size; i++) {
                if (!this.secondaryGifts.get(i).active) {
                    this.secondaryGifts.set(i, gift);
                    added = true;
                    break;
                }
            }

            if (!added) {
                this.secondaryGifts.add(gift);
            }
        }

        if (!this.running) {
            this.running = true;
            NotifyDispatcher.dispatch(new GiftRefreshEvent());
        }

    }

    @Override
    public void setOrigin(int x, int y) {
        this.origin.set(x, y);
    }

    /**
     * The bitmap is centered on its own middle and scaled so that its shorter side equals the gift
     * width times scaleY. For example, a 100x50 bitmap, width 40 and scaleY 1 give max(0.4, 0.8) =
     * 0.8, which draws it at 80x40. It is then rotated by getAlpha() degrees and moved to
     * originPoint; getScaleX() sets its opacity.
     */
    private void drawGift(Canvas c, boolean drawBubble, @NonNull GiftEntity gift) {
        // The lock is reentrant, so taking it again while draw already holds it is allowed.
        this.bitmapLock.readLock().lock();
        Bitmap bitmap = gift.getBitmap();
        if (bitmap != null) {
            this.circlePaint.setAlpha((int) (gift.getScaleX() * 255.0F));
            this.matrix.reset();
            this.matrix.postTranslate((float) (-bitmap.getWidth()) / 2.0F, (float) (-bitmap.getHeight()) / 2.0F);
            float scale = Math.max((gift.getWidth() * gift.getScaleY()) / (float) bitmap.getWidth(),
                    (gift.getWidth() * gift.getScaleY()) / (float) bitmap.getHeight());
            this.matrix.postScale(scale, scale);
            this.matrix.postRotate(gift.getAlpha());
            this.matrix.postTranslate(gift.originPoint.x, gift.originPoint.y);
            c.drawBitmap(bitmap, this.matrix, this.circlePaint);
        }
        this.bitmapLock.readLock().unlock();

        if (drawBubble) {
            bubblePaint.setAlpha((int) (gift.getScaleX() * 255.0F));
            textPaint.setAlpha((int) (gift.getScaleX() * 255.0F));
            Point textSize = this.measureText(String.valueOf(gift.getCount()), this.textPaint);
            float diff = textSize.x;
            float diff2 = textSize.y;
            Paint.FontMetrics fontMetrics = this.textPaint.getFontMetrics();
            // Offsets the baseline so the text is centered vertically in a box of height diff2,
            // measured from the box's top.
            float baseline = (diff2 - fontMetrics.bottom + fontMetrics.top) / 2.0F - fontMetrics.top;
            // The bubble's bottom-right corner sits at originPoint plus half the gift width on
            // both axes. Its size is the text plus twice the medium radius across and twice the
            // small radius down.
            RectF bubbleRect = new RectF((float) gift.originPoint.x + gift.getWidth() / 2.0F - diff - (float) (gift.getRadiusMedium() * 2),
                    (float) gift.originPoint.y + gift.getWidth() / 2.0F - diff2 - (float) (gift.getRadiusSmall() * 2),
                    (float) gift.originPoint.x + gift.getWidth() / 2.0F,
                    (float) gift.originPoint.y + gift.getWidth() / 2.0F);
            c.drawRoundRect(bubbleRect, (float) gift.getRadiusLarge(), (float) gift.getRadiusLarge(), this.bubblePaint);
            // The text starts one medium radius in from the bubble's left edge and sits one small
            // radius above its bottom edge.
            c.drawText(String.valueOf(gift.getCount()),
                    (float) gift.originPoint.x + gift.getWidth() / 2.0F - diff - (float) gift.getRadiusMedium(),
                    (float) gift.originPoint.y + gift.getWidth() / 2.0F - (diff2 - baseline) - (float) gift.getRadiusSmall(),
                    this.textPaint);
        }

    }

    /**
     * Width is bounds.right, the text's reach from x = 0. Height is the box height plus the
     * descent below the baseline.
     */
    public Point measureText(String text, Paint p) {
        Rect bounds = new Rect();
        p.getTextBounds(text, 0, text.length(), bounds);
        int width = bounds.left + bounds.width();
        int height = bounds.bottom + bounds.height();
        return new Point(width, height);
    }

    /**
     * Each gift takes one of three paths: an inactive gift is disabled; an expired gift is
     * deactivated and its bitmap recycled; a live gift is enabled and moved.
     */
    protected void updateGifts(ArrayList<GiftEntity> gifts, long now) {
        int i = 0;
        for (int size = gifts.size(); i < size; i++) {
            GiftEntity gift = gifts.get(i);
            if (!gift.active) {
                gift.enabled = false;
            } else if (gift.lifetime <= now - gift.startTime) {
                gift.active = false;
                // The bitmap is detached before it is recycled, under the write lock, so drawGift
                // sees either the old bitmap or null.
                this.bitmapLock.writeLock().lock();
                Bitmap bitmap = gift.getBitmap();
                gift.setBitmap(null);
                if (bitmap != null) {
                    bitmap.recycle();
                }

                gift.enabled = false;
                this.bitmapLock.writeLock().unlock();
            } else {
                if (!gift.enabled) {
                    gift.enabled = true;
                }

                this.updateGift(gift, now);
            }
        }

    }

    /**
     * progress is elapsed/lifetime, eased by the decelerate interpolator into delta, and the gift
     * rises amplitude*delta pixels. Opacity fades during the last quarter of the rise: with
     * amplitude 400 and delta 0.9, deltaY is 360, (360 - 300) / 100 = 0.6, and alpha is 0.4.
     */
    protected void updateGift(GiftEntity gift, long now) {
        this.animating = true;
        float progress = (float) (now - gift.getStartTime()) / gift.getLifetime();
        float delta = this.decelInterpolator.getInterpolation(progress);
        int deltaY = (int) ((float) gift.getAmplitude() * delta);
        float alpha;
        if ((float) deltaY - gift.getAmplitude() * 0.75F > 0.0F) {
            alpha = ((float) deltaY - gift.getAmplitude() * 0.75F) / (gift.getAmplitude() * 0.25F);
            alpha = 1.0F - alpha;
        } else {
            alpha = 1.0F;
        }

        // Stored as scaleX, which drawGift uses as opacity, with a floor of 0.2 so the gift stays
        // faintly visible.
        gift.setScaleX(alpha > 0.2F ? alpha : 0.2F);
        // Grows linearly to full size over the first 300 ms; at 150 ms the scale is 0.5.
        gift.setScaleY(now - gift.getStartTime() > 300L ? 1.0F : (float) (now - gift.getStartTime()) / 300.0F);
        // y rises from targetPoint by deltaY, and x sways by a wave offset taken at the new y.
        int moveY = -deltaY + gift.getTargetPoint().y;
        int moveX = (int) ((float) gift.getTargetPoint().x + gift.getWaveOffset(moveY));
        gift.getOriginPoint().set(moveX, moveY);

        float wave;
        // The level sets how many sine cycles the sway makes over the gift's life; an unknown
        // level gives 0, and so no rotation.
        switch (gift.getLevel()) {
            case 0:
                wave = 0.8F;
                break;
            case 1:
                wave = 1.0F;
                break;
            case 2:
                wave = 1.4F;
                break;
            case 3:
                wave = 1.8F;
                break;
            case 4:
                wave = 2.0F;
                break;
            default:
                wave = 0.0F;
        }

        // Gives a rotation between -20 and 20 degrees, which drawGift passes to postRotate.
        gift.setAlpha(this.oscillate(wave, delta) * 20.0F);
    }

    // 更新爆炸的礼物
    protected void updateParticles(GiftEntity gift, long now) {
        // With no pinned gift there is nothing to update, and animating is left as the list
        // updates set it.
        if (gift == null) {
            return;
        }
        if (!gift.active && !gift.running) {//礼物的爆炸效果结束，不用更新动画
            gift.enabled = false;
            return;
        }
        // Reaching here means the gift is either alive or exploding, so it keeps the screen
        // animating.
        gift.enabled = true;
        this.animating = true;
        if (gift.isActive()) {//更新礼物本身的动画
            if (gift.lifetime <= now - gift.startTime) {//礼物会停留lifetime时间，然后消失
                gift.active = false;
                this.bitmapLock.writeLock().lock();
                Bitmap bitmap = gift.getBitmap();
                gift.setBitmap(null);
                if (bitmap != null) {
                    bitmap.recycle();
                }
                this.bitmapLock.writeLock().unlock();

                // 开始爆炸的动画
                gift.running = true;
                // The particles and the paths come from the same two points, so each particle
                // travels from where the gift ended to its anchor.
                gift.particles = GiftEntity.Particle.createParticles(gift.getOriginPoint(), gift.getAnchorPoint());
                this.paths = createPaths(gift.getOriginPoint(), gift.getAnchorPoint());
            } else {
                updateGift(gift, now);
            }
        }
        if (gift.running) {//礼物的爆炸效果
            // Particle timing uses System.currentTimeMillis, not the now argument, so each
            // particle's createTime has to be on that clock.
            long currentTime = System.currentTimeMillis();
            boolean running = false;
            int i = 0;
            for (int size = gift.particles.size(); i < size; i++) {
                GiftEntity.Particle particle = gift.particles.get(i);
                // A particle is alive while its elapsed time is no more than its lifespan; any
                // living particle keeps the explosion running.
                if (particle.getLifespan() >= currentTime - particle.getCreateTime()) {
                    running = true;
                    int index = i % this.paths.length;
                    Path path = this.paths[index];
                    PathMeasure mPathMeasure = new PathMeasure(path, false);
                    float mLength = mPathMeasure.getLength();
                    // Travel along the path is eased with the decelerate interpolator, so
                    // particles leave fast and slow near the end of their path.
                    float progress = (float) (currentTime - particle.getCreateTime()) / particle.getLifespan();
                    float distance = this.decelInterpolator.getInterpolation(progress) * mLength;
                    float[] mCurrentPosition = new float[2];
                    mPathMeasure.getPosTan(distance, mCurrentPosition, (float[]) null);
                    particle.getCurrentPoint().set((int) mCurrentPosition[0], (int) mCurrentPosition[1]);
                    float alpha = 1.0F;
                    // Fades over the last 300 ms of the lifespan, with a floor of 0.2; 150 ms left
                    // gives 0.5. Earlier in the lifespan the particle keeps its previous alpha.
                    if (particle.getLifespan() - (currentTime - particle.getCreateTime()) <= 300L) {
                        alpha = (float) (particle.getLifespan() - (currentTime - particle.getCreateTime())) / 300L;
                        alpha = alpha < 0.2F ? 0.2F : alpha;
                        particle.setAlpha(alpha);
                    }
                } else {
                    particle.setStarted(false);//控制热点的绘画
                }
            }

            // Once no particle is alive the explosion ends; on the next update the gift is
            // disabled and stops keeping the screen animating.
            if (!running) {
                gift.running = false;
            }
        }

    }

    private void clearCanvas(Canvas canvas) {
        if (canvas != null) {
            // CLEAR mode erases every pixel to fully transparent, whatever is drawn there; a null
            // canvas is ignored.
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        }

    }


    /**
     * Returns sin(2π·starts·input), so starts full cycles are completed as input runs from 0 to 1.
     */
    public float oscillate(float starts, float input) {
        return (float) Math.sin(starts * 2.0F * Math.PI * input);
    }
}
