/*
 * Renders a two-line banner: a title drawn once into a bitmap and cut into three horizontal
 * strips, with a subtitle drawn as live text below it. Each piece is animated by value animators
 * that shift it sideways and fade a solid colour block behind it. The constructor measures the
 * texts and builds every animator up front. startEnterAnimation plays the prepared enter sets and
 * turns drawing on; startExitAnimation plays the exit sets and calls hide when they finish, which
 * turns drawing off. Animator listeners write the shared offset and alpha fields, and draw reads
 * them on every frame requested through invalidateSelf.
 */
package com.talvetra.pelrovel.gui.common.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.talvetra.pelrovel.foundation.util.StringUtils;
import com.talvetra.pelrovel.sdk.R;

public class BannerTitleDrawable extends Drawable {

    /**
     * Text sizes in dp, turned into pixels by dipToPx each time a Paint is set up; being static, a
     * change affects every instance built afterwards.
     */
    private static int titleTextSizeDp = 16;
    private static int subtitleTextSizeDp = 12;

    /**
     * Bounding size in px, fixed in the constructor; a missing text contributes zero width and
     * height.
     */
    private int totalWidth, totalHeight;

    /**
     * Title bitmap size: the measured text plus 4 px; titleHeight is later split into thirds for
     * the strips.
     */
    private int titleWidth;
    private int titleHeight;

    private int subtitleWidth;
    private int subtitleHeight;

    /**
     * Vertical gap in px between the title band and the subtitle band.
     */
    private int titleSubtitleGap;

    /**
     * Strips cut from the rendered title, each titleHeight / 3 px tall, drawn at their own
     * horizontal offsets.
     */
    private Bitmap titleTop;
    private Bitmap titleMiddle;
    private Bitmap titleBottom;

    private Bitmap scratchBitmap;
    /**
     * Shared paint whose alpha and colour filter come from setAlpha and setColorFilter; draw uses
     * it only for the frame bitmap.
     */
    private Paint paint;
    private Context context;

    private String titleText;
    private String subtitleText;
    /**
     * Colour of the blocks behind the strips and subtitle; its own alpha is replaced by the
     * per-piece alpha fields at draw time.
     */
    private int titleColorValue;
    private int subtitleColorValue;
    private Rect titleTopRect;
    private Rect titleMiddleRect;
    private Rect titleBottomRect;
    private Rect subtitleRect;
    private Rect frameRect;

    /**
     * Offsets in px: small is where every strip and the subtitle come to rest after entering;
     * large and medium are where the middle strip and the bottom strip or subtitle start from and
     * return to on exit.
     */
    private int titleSpacingSmall;
    private int titleSpacingLarge;
    private int titleSpacingMedium;

    /**
     * Current x offset of each piece, written by animator listeners and read by drawTitle and
     * drawSubtitle.
     */
    private int titleOffsetX;
    private int titleMiddleOffsetX;
    private int titleBottomOffsetX;
    private int subtitleOffsetX;

    /**
     * Alpha 0–255 of the block behind each piece; it ramps up while the piece slides in and then
     * fades back to 0.
     */
    private int titleTopAlpha;
    private int titleMiddleAlpha;
    private int titleBottomAlpha;
    private int subtitleAlpha;

    /**
     * Alpha of the subtitle text itself, kept apart from the alpha of the block behind it.
     */
    private int subtitleDrawAlpha;

    private int subtitleTextColor;

    /**
     * Subtitle metrics kept for drawSubtitle, which draws the text again on each frame rather than
     * from a bitmap.
     */
    private float subtitleBaselineOffset;
    private float subtitleTextHeight;
    private float subtitleTextWidth;

    /**
     * draw paints title and subtitle only while true; startEnterAnimation sets it and hide clears
     * it.
     */
    private boolean animating;

    /**
     * Kept as fields so the enter and exit sets can be replayed; each listener updates offset or
     * alpha fields and then calls invalidateSelf.
     */
    ValueAnimator titleExpandAnimator;
    ValueAnimator titleFadeOutAnimator;
    ValueAnimator unusedAnimator, reservedAnimator;
    ValueAnimator titleCollapseAnimator;

    ValueAnimator titleMiddleExpandAnimator;
    ValueAnimator titleMiddleFadeOutAnimator;
    ValueAnimator titleMiddleCollapseAnimator;

    ValueAnimator titleBottomExpandAnimator;
    ValueAnimator titleBottomFadeOutAnimator;
    ValueAnimator titleBottomCollapseAnimator;

    ValueAnimator subtitleDelayAnimator;
    ValueAnimator subtitleSlideAnimator;
    ValueAnimator subtitleFloatAnimator;
    ValueAnimator subtitleFadeAnimator;
    ValueAnimator subtitleExitDelayAnimator;
    ValueAnimator subtitleExitAnimator;

    /**
     * These stay null when the matching text is empty, which is why both start methods test the
     * texts before choosing sets.
     */
    private AnimatorSet titleEnterSet;
    private AnimatorSet titleMiddleEnterSet;
    private AnimatorSet titleBottomEnterSet;
    private AnimatorSet subtitleEnterSet;

    private AnimatorSet titleExitSet;
    private AnimatorSet titleMiddleExitSet;
    private AnimatorSet titleBottomExitSet;
    private AnimatorSet subtitleExitSet;


    public BannerTitleDrawable(Context context, String titleText, String subtitleText) {
        this.context = context;
        this.titleText = titleText;
        this.subtitleText = subtitleText;

        // Computed before any animator is built, because each animator reads its start and end
        // values from these once at creation. At density 2.0 they are 30, 50, 20 and 12 px.
        titleSpacingSmall = dipToPx(15);
        titleSpacingLarge = dipToPx(25);
        titleSpacingMedium = dipToPx(10);
        titleSubtitleGap = dipToPx(6);

        paint = new Paint();

        // Must come before measureSubtitle, which sets its paint colour from subtitleColorValue.
        titleColorValue = this.context.getResources().getColor(R.color.hani_c12);
        subtitleColorValue = this.context.getResources().getColor(R.color.hani_c12);
        subtitleTextColor = this.context.getResources().getColor(R.color.hani_c11);
        animating = false;

        if (!StringUtils.isEmpty((CharSequence) titleText)) {
            buildTitleBitmaps(titleText);
            initTitleEnterAnimators();
            initTitleExitAnimators();
        }
        if (!StringUtils.isEmpty((CharSequence) subtitleText)) {
            measureSubtitle(subtitleText);
            initSubtitleEnterAnimators();
            initSubtitleExitAnimators();
        }
        // Example at density 2.0: a 100 px title and 80 px subtitle give max(100 + 30 + 50, 80 +
        // 30 + 50) = 180.
        totalWidth = Math.max(titleWidth + titleSpacingSmall + titleSpacingLarge, subtitleWidth + titleSpacingSmall + titleSpacingLarge);
        totalHeight = titleHeight + subtitleHeight + titleSubtitleGap;
    }

    /**
     * Draws the title once at 16 dp, centred in a bitmap slightly larger than the text, then
     * slices it into the three strip bitmaps.
     */
    private void buildTitleBitmaps(String string) {


        Paint paint = new Paint();
        paint.setColor(context.getResources().getColor(R.color.hani_c01));
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setTextSize(dipToPx(titleTextSizeDp));

        float textWidth, textHeight, baselineOffset;
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        textWidth = paint.measureText(string);
        textHeight = fontMetrics.descent - fontMetrics.ascent;
        // Ascent is negative, so leading - ascent is the positive distance from the top of the
        // text box to the baseline.
        baselineOffset = fontMetrics.leading - fontMetrics.ascent;


        // The cast truncates before the 4 px is added, so 97.6 px of text gives a 101 px bitmap
        // with about 2 px on each side once centred.
        titleWidth = (int) textWidth + 4;
        titleHeight = (int) textHeight + 4;

        // Create a scratch bitmap into which we'll draw the text
        Bitmap bitmap = Bitmap.createBitmap(titleWidth, titleHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        float x, y;
        x = (titleWidth - textWidth) / 2;
        // drawText places text by its baseline, so the baseline offset is added after centring the
        // text box vertically.
        y = (titleHeight - textHeight) / 2 + baselineOffset;
        canvas.drawText(string, x, y, paint);

        // Split the rendered title into three horizontal strips that animate separately
        titleTop = Bitmap.createBitmap(bitmap, 0, 0, titleWidth, titleHeight / 3, null, false);
        titleMiddle = Bitmap.createBitmap(bitmap, 0, titleHeight / 3, titleWidth, titleHeight / 3, null, false);
        titleBottom = Bitmap.createBitmap(bitmap, 0, titleHeight * 2 / 3, titleWidth, titleHeight / 3, null, false);
    }

    /**
     * Only measures; the results feed the constructor's size and the centring done in
     * drawSubtitle.
     */
    private void measureSubtitle(String subtitleText) {
        Paint paint = new Paint();
        paint.setColor(subtitleColorValue);
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setTextSize(dipToPx(subtitleTextSizeDp));

        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        subtitleTextWidth = paint.measureText(subtitleText);
        subtitleTextHeight = fontMetrics.descent - fontMetrics.ascent;
        subtitleBaselineOffset = fontMetrics.leading - fontMetrics.ascent;


        subtitleWidth = (int) subtitleTextWidth + 4;
        subtitleHeight = (int) subtitleTextHeight + 4;

    }

    /**
     * Draws the colour blocks first and the strips on top, so a strip sits over its own fading
     * block. The subtitle's block is drawn here as well, so it is not drawn when the title is
     * empty.
     */
    private void drawTitle(Canvas canvas) {
        if (StringUtils.isEmpty((CharSequence) titleText)) {
            return;
        }
        // Rects are rebuilt every frame from the current offsets. With titleHeight 25 the bottom
        // rect spans rows 16–25, so its 8 px strip is scaled to 9 px.
        titleTopRect = new Rect(titleOffsetX + 0, 0, titleWidth + titleOffsetX, titleHeight / 3);
        titleMiddleRect = new Rect(titleMiddleOffsetX + 0, titleHeight / 3, titleWidth + titleMiddleOffsetX, titleHeight * 2 / 3);
        titleBottomRect = new Rect(titleBottomOffsetX + 0, titleHeight * 2 / 3, titleWidth + titleBottomOffsetX, titleHeight);

        // setAlpha after setColor overrides the alpha of titleColorValue with the animated block
        // alpha.
        Paint coverPaint = new Paint();
        coverPaint.setColor(titleColorValue);
        coverPaint.setAlpha(titleTopAlpha);
        canvas.drawRect(titleTopRect, coverPaint);

        Paint coverPaintMiddle = new Paint();
        coverPaintMiddle.setColor(titleColorValue);
        coverPaintMiddle.setAlpha(titleMiddleAlpha);
        canvas.drawRect(titleMiddleRect, coverPaintMiddle);

        Paint coverPaintBottom = new Paint();
        coverPaintBottom.setColor(titleColorValue);
        coverPaintBottom.setAlpha(titleBottomAlpha);
        canvas.drawRect(titleBottomRect, coverPaintBottom);

        // The subtitle block sits below the title band and the gap, shifted by subtitleOffsetX.
        subtitleRect = new Rect(subtitleOffsetX + 0, titleHeight + titleSubtitleGap, subtitleWidth + subtitleOffsetX, titleHeight + titleSubtitleGap + subtitleHeight);
        Paint coverPaintSubtitle = new Paint();
        coverPaintSubtitle.setColor(subtitleColorValue);
        coverPaintSubtitle.setAlpha(subtitleAlpha);
        canvas.drawRect(subtitleRect, coverPaintSubtitle);


        // A plain Paint is used here, so the drawable's setAlpha and colour filter do not reach
        // the strips.
        Paint tp = new Paint();
        canvas.drawBitmap(titleTop, null, titleTopRect, tp);
        canvas.drawBitmap(titleMiddle, null, titleMiddleRect, tp);
        canvas.drawBitmap(titleBottom, null, titleBottomRect, tp);
    }

    /**
     * x centres the text in its band shifted by subtitleOffsetX; y adds the title band, the gap,
     * vertical centring and the baseline offset.
     */
    private void drawSubtitle(Canvas canvas) {
        if (StringUtils.isEmpty((CharSequence) subtitleText)) {
            return;
        }
        Paint paint = new Paint();
        paint.setColor(subtitleTextColor);
        paint.setAlpha(subtitleDrawAlpha);
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setTextSize(dipToPx(subtitleTextSizeDp));

        float x, y;
        x = subtitleOffsetX + (subtitleWidth - subtitleTextWidth) / 2;
        y = titleHeight + titleSubtitleGap + (subtitleHeight - subtitleTextHeight) / 2 + subtitleBaselineOffset;
        canvas.drawText(subtitleText, x, y, paint);
    }

    /**
     * Each frame creates a bitmap of the content size and draws it through the shared paint into
     * frameRect. The width used here already includes both spacings, and frameRect adds them
     * again, e.g. 180 + 30 + 50 = 260 px at density 2.0.
     */
    @Override
    public void draw(Canvas canvas) {
        int width = Math.max(titleWidth + titleSpacingSmall + titleSpacingLarge, subtitleWidth + titleSpacingSmall + titleSpacingLarge);
        int height = titleHeight + subtitleHeight + titleSubtitleGap;
        Bitmap scratchBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        frameRect = new Rect(0, 0, width + titleSpacingSmall + titleSpacingLarge, height);
        canvas.drawBitmap(scratchBitmap, null, frameRect, paint);
        // Before startEnterAnimation and after hide, nothing from the texts is drawn.
        if (!animating) {
            return;
        }
        // Title goes first because it also draws the subtitle's block, which the subtitle text
        // must cover.
        drawTitle(canvas);
        drawSubtitle(canvas);
    }

    @Override
    public void setAlpha(int i) {
        paint.setAlpha(i);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    /**
     * Rounds to the nearest px: at density 2.0, 15 dp gives 30 px.
     */
    private int dipToPx(float dipValue) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, getDisplayMetrics()));
    }

    private DisplayMetrics getDisplayMetrics() {
        return context.getResources().getDisplayMetrics();
    }

    /**
     * Each strip gets a 300 ms slide to titleSpacingSmall while its block fades in, then a block
     * fade-out: 600 ms for the top, 400 ms for the middle and 500 ms for the bottom. The top comes
     * from 0, the middle from titleSpacingLarge and the bottom from titleSpacingMedium, so they
     * meet at one x.
     */
    private void initTitleEnterAnimators() {
        titleEnterSet = new AnimatorSet();
        titleMiddleEnterSet = new AnimatorSet();
        titleBottomEnterSet = new AnimatorSet();

        titleExpandAnimator = ValueAnimator.ofInt(0, titleSpacingSmall);
        titleExpandAnimator.setDuration(300);
        titleExpandAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                titleOffsetX = (int) valueAnimator.getAnimatedValue();
                // Alpha follows progress: at density 2.0 an offset of 15 out of 30 gives 127.
                titleTopAlpha = (int) (titleOffsetX * 255.0F / titleSpacingSmall);
                invalidateSelf();
            }
        });

        titleFadeOutAnimator = ValueAnimator.ofInt(255, 0);
        titleFadeOutAnimator.setDuration(600);
        titleFadeOutAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                titleTopAlpha = (int) valueAnimator.getAnimatedValue();
                invalidateSelf();
            }
        });
        titleEnterSet.playSequentially(titleExpandAnimator, titleFadeOutAnimator);

        titleMiddleExpandAnimator = ValueAnimator.ofInt(titleSpacingLarge, titleSpacingSmall);
        titleMiddleExpandAnimator.setDuration(300);
        titleMiddleExpandAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                titleMiddleOffsetX = (int) valueAnimator.getAnimatedValue();
                // The offset falls from large to small, so this ratio rises from 0 to 1; with 50
                // to 30 px, an offset of 40 gives 127.
                titleMiddleAlpha = (int) ((float) (titleSpacingLarge - titleMiddleOffsetX) / (titleSpacingLarge - titleSpacingSmall) * 255.0F);
                invalidateSelf();
            }
        });

        titleMiddleFadeOutAnimator = ValueAnimator.ofInt(255, 0);
        titleMiddleFadeOutAnimator.setDuration(400);
        titleMiddleFadeOutAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                titleMiddleAlpha = (int) valueAnimator.getAnimatedValue();
                invalidateSelf();
            }
        });
        titleMiddleEnterSet.playSequentially(titleMiddleExpandAnimator, titleMiddleFadeOutAnimator);

        titleBottomExpandAnimator = ValueAnimator.ofInt(titleSpacingMedium, titleSpacingSmall);
        titleBottomExpandAnimator.setDuration(300);
        titleBottomExpandAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                titleBottomOffsetX = (int) valueAnimator.getAnimatedValue();
                // The offset rises from medium to small; with 20 to 30 px, an offset of 25 gives
                // 127.
                titleBottomAlpha = (int) ((titleBottomOffsetX - titleSpacingMedium) * 255.0F / (titleSpacingSmall - titleSpacingMedium));
                invalidateSelf();
            }
        });

        titleBottomFadeOutAnimator = ValueAnimator.ofInt(255, 0);
        titleBottomFadeOutAnimator.setDuration(500);
        titleBottomFadeOutAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                titleBottomAlpha = (int) valueAnimator.getAnimatedValue();
                invalidateSelf();
            }
        });
        titleBottomEnterSet.playSequentially(titleBottomExpandAnimator, titleBottomFadeOutAnimator);
    }

    /**
     * Each exit animator moves its strip back over 300 ms and leaves alpha unchanged, so a block
     * stays at whatever alpha the enter fade reached, 0 if it finished.
     */
    private void initTitleExitAnimators() {
        titleExitSet = new AnimatorSet();
        titleMiddleExitSet = new AnimatorSet();
        titleBottomExitSet = new AnimatorSet();

        titleCollapseAnimator = ValueAnimator.ofInt(titleSpacingSmall, 0);
        titleCollapseAnimator.setDuration(300);
        titleCollapseAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                titleOffsetX = (int) valueAnimator.getAnimatedValue();
                invalidateSelf();
            }
        });
        titleExitSet.playSequentially(titleCollapseAnimator);

        titleMiddleCollapseAnimator = ValueAnimator.ofInt(titleSpacingSmall, titleSpacingLarge);
        titleMiddleCollapseAnimator.setDuration(300);
        titleMiddleCollapseAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                titleMiddleOffsetX = (int) valueAnimator.getAnimatedValue();
                invalidateSelf();
            }
        });
        titleMiddleExitSet.playSequentially(titleMiddleCollapseAnimator);

        titleBottomCollapseAnimator = ValueAnimator.ofInt(titleSpacingSmall, titleSpacingMedium);
        titleBottomCollapseAnimator.setDuration(300);
        titleBottomCollapseAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                titleBottomOffsetX = (int) valueAnimator.getAnimatedValue();
                invalidateSelf();
            }
        });
        titleBottomExitSet.playSequentially(titleBottomCollapseAnimator);
    }

    /**
     * Two branches run together. The first holds for 200 ms with alpha 0, then slides from medium
     * to small over 500 ms with alpha rising. The second idles 400 ms, then fades the block from
     * 255 to 0 over 800 ms. Both write subtitleAlpha between 400 and 700 ms; the whole set lasts
     * 1200 ms.
     */
    private void initSubtitleEnterAnimators() {
        subtitleEnterSet = new AnimatorSet();

        AnimatorSet subtitleSlideInSet = new AnimatorSet();
        new AnimatorSet();

        // A 0-to-0 animator serves as a delay; its listener keeps both subtitle alphas at 0 so
        // nothing shows during it.
        subtitleDelayAnimator = ValueAnimator.ofInt(0, 0);
        subtitleDelayAnimator.setDuration(200);
        subtitleDelayAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                subtitleAlpha = (int) valueAnimator.getAnimatedValue();
                subtitleDrawAlpha = subtitleAlpha;
                invalidateSelf();
            }
        });

        subtitleSlideAnimator = ValueAnimator.ofInt(titleSpacingMedium, titleSpacingSmall);
        subtitleSlideAnimator.setDuration(500);
        subtitleSlideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                subtitleOffsetX = (int) valueAnimator.getAnimatedValue();
                // Same ramp as the bottom strip: at density 2.0 an offset of 25 gives 127.
                subtitleAlpha = (int) ((subtitleOffsetX - titleSpacingMedium) * 255.0F / (titleSpacingSmall - titleSpacingMedium));
                subtitleDrawAlpha = subtitleAlpha;
                invalidateSelf();
            }
        });
        subtitleSlideInSet.playSequentially(subtitleDelayAnimator, subtitleSlideAnimator);

        AnimatorSet subtitleFadeOutSet = new AnimatorSet();
        // Has no listener; it only pushes the fade's start to 400 ms into the set.
        subtitleFloatAnimator = ValueAnimator.ofFloat(0, 0);
        subtitleFloatAnimator.setDuration(400);

        subtitleFadeAnimator = ValueAnimator.ofInt(255, 0);
        subtitleFadeAnimator.setDuration(800);
        subtitleFadeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                subtitleAlpha = (int) animation.getAnimatedValue();
                // The text stays fully opaque while only the block behind it fades.
                subtitleDrawAlpha = 255;
                invalidateSelf();
            }
        });
        subtitleFadeOutSet.playSequentially(subtitleFloatAnimator, subtitleFadeAnimator);
        subtitleEnterSet.playTogether(subtitleSlideInSet, subtitleFadeOutSet);
    }


    /**
     * Waits 200 ms, then slides the subtitle from titleSpacingSmall to 0 over 400 ms.
     */
    private void initSubtitleExitAnimators() {
        subtitleExitSet = new AnimatorSet();

        subtitleExitDelayAnimator = ValueAnimator.ofInt(0, 0);
        subtitleExitDelayAnimator.setDuration(200);

        subtitleExitAnimator = ValueAnimator.ofInt(titleSpacingSmall, 0);
        subtitleExitAnimator.setDuration(400);
        subtitleExitAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                subtitleOffsetX = (int) valueAnimator.getAnimatedValue();
                // Text alpha is copied from the block alpha; once the enter fade has finished that
                // is 0, so the text is drawn transparent during exit.
                subtitleDrawAlpha = subtitleAlpha;
                invalidateSelf();
            }
        });
        subtitleExitSet.playSequentially(subtitleExitDelayAnimator, subtitleExitAnimator);
    }


    /**
     * Wraps the stored sets in a new set on each call, so the same animators are replayed. When
     * both texts are empty, an empty set starts and animating stays false, so draw shows nothing.
     */
    public void startEnterAnimation() {
        AnimatorSet animatorSet = new AnimatorSet();
        if (!StringUtils.isEmpty((CharSequence) titleText) && !StringUtils.isEmpty((CharSequence) subtitleText)) {
            animatorSet.playTogether(titleEnterSet, titleMiddleEnterSet, titleBottomEnterSet, subtitleEnterSet);
            animating = true;
        } else if (StringUtils.isEmpty((CharSequence) titleText) && !StringUtils.isEmpty((CharSequence) subtitleText)) {
            animatorSet.playTogether(subtitleEnterSet);
            animating = true;
        } else if (!StringUtils.isEmpty((CharSequence) titleText) && StringUtils.isEmpty((CharSequence) subtitleText)) {
            animatorSet.playTogether(titleEnterSet, titleMiddleEnterSet, titleBottomEnterSet);
            animating = true;
        }
        animatorSet.start();
    }

    /**
     * Stops drawing and asks for a redraw so the pieces vanish at once; running animators keep
     * going.
     */
    public void hide() {
        animating = false;
        invalidateSelf();
    }

    /**
     * Fixed at construction; returns the same value as getContentWidth.
     */
    public int getWidth() {
        return totalWidth;
    }

    public int getHeight() {
        return totalHeight;
    }

    /**
     * Does nothing unless an enter animation set animating. Otherwise it plays the exit sets for
     * the non-empty texts and then hides the banner.
     */
    public void startExitAnimation() {
        if (!animating) {
            return;
        }
        AnimatorSet animatorSet = new AnimatorSet();
        if (!StringUtils.isEmpty((CharSequence) titleText) && !StringUtils.isEmpty((CharSequence) subtitleText)) {
            animatorSet.playTogether(titleExitSet, titleMiddleExitSet, titleBottomExitSet, subtitleExitSet);
        } else if (StringUtils.isEmpty((CharSequence) titleText) && !StringUtils.isEmpty((CharSequence) subtitleText)) {
            animatorSet.playTogether(subtitleExitSet);
        } else if (!StringUtils.isEmpty((CharSequence) titleText) && StringUtils.isEmpty((CharSequence) subtitleText)) {
            animatorSet.playTogether(titleExitSet, titleMiddleExitSet, titleBottomExitSet);
        }
        animatorSet.start();
        // When the combined exit set ends, hide clears animating so later frames draw nothing from
        // the texts.
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                super.onAnimationEnd(animator);
                hide();
            }
        });
    }

    /**
     * Same value as getHeight.
     */
    public int getContentHeight() {
        return totalHeight;
    }

    public int getContentWidth() {
        return totalWidth;
    }

}
