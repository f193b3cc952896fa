/*
 * Produces left-to-right rectangular GradientDrawables whose three colour stops are blended
 * between a start triple and an end triple. computeColors runs ArgbEvaluator once per stop at the
 * given fraction, so fraction 0 yields the start colours and fraction 1 yields the end colours.
 * The one-argument constructor fades all three stops toward white, and the two create methods wrap
 * the computed arrays in a drawable.
 */
package com.talvetra.pelrovel.gui.danmaku;

import android.animation.ArgbEvaluator;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;

public class GradientColorHelper {
    @NonNull
    private Triple<Integer, Integer, Integer> startColors;
    @NonNull
    private Triple<Integer, Integer, Integer> endColors;
    private ArgbEvaluator evaluator = new ArgbEvaluator();

    public GradientColorHelper(@NonNull Triple<Integer, Integer, Integer> startColors, @NonNull Triple<Integer, Integer, Integer> endColors) {
        this.startColors = startColors;
        this.endColors = endColors;
    }

    public GradientColorHelper(@NonNull Triple<Integer, Integer, Integer> startColors) {
        this(startColors, Triple.of(Color.WHITE, Color.WHITE, Color.WHITE));
    }

    public GradientDrawable createDrawable(float fraction) {
        GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, computeColors(fraction));
        drawable.setShape(GradientDrawable.RECTANGLE);
        return drawable;
    }

    public GradientDrawable createDrawableFromColor(float fraction, @ColorInt int color) {
        GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, computeColorsFromColor(fraction, color));
        drawable.setShape(GradientDrawable.RECTANGLE);
        return drawable;
    }

    public int[] computeColors(float fraction) {
        return new int[]{(int) evaluator.evaluate(fraction, startColors.getFirst(), endColors.getFirst()),
                         (int) evaluator.evaluate(fraction, startColors.getSecond(), endColors.getSecond()),
                         (int) evaluator.evaluate(fraction, startColors.getThird(), endColors.getThird())};
    }

    /**
     * The given colour takes the place of all three start stops. At fraction 0 every stop equals
     * it, and at fraction 1 the stops equal the end triple.
     */
    public int[] computeColorsFromColor(float fraction, @ColorInt int startColor) {
        return new int[]{(int) evaluator.evaluate(fraction, startColor, endColors.getFirst()),
                         (int) evaluator.evaluate(fraction, startColor, endColors.getSecond()),
                         (int) evaluator.evaluate(fraction, startColor, endColors.getThird())};
    }
}
