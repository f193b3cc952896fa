/*
 * Static factories for gradient backgrounds. One gives a top-to-bottom gradient picked by user id
 * from a fixed four-row palette; the others give top-left to bottom-right gradients from the
 * caller's colours, optionally with rounded corners.
 */
package com.talvetra.pelrovel.gui.view.radio;

import android.graphics.drawable.GradientDrawable;

import com.talvetra.pelrovel.foundation.util.PelrovelKit;

public class RadioBgHelper {
	
	private static String TAG = "RadioBgHelper";
	
	/**
	 * Five public rows, each a start and end colour for a two-stop gradient.
	 */
	public static int[][] GRADIENT_COLORS = {{0xff7100ec, 0xff00baef}, 
		                                     {0xff5200b1, 0xffca00ff},
		                                     {0xffff9c3b, 0xffea5e1e},
		                                     {0xff15de7d, 0xff0495a4},
		                                     {0xffd65be9, 0xff7d49b9}};
	
	/**
	 * Four rows, matching the modulo 4 in createRandomGradient.
	 */
	private static int[][] PALETTE = {{0xff6b2195, 0xff035398},
	                                  {0xff212799, 0xff2c7599},
	                                  {0xff992c2c, 0xff613a99},
	                                  {0xff594299, 0xff993348}};
	
	public static GradientDrawable createRandomGradient(String userId) {
		// The parsed long is narrowed to int before abs, so only its low 32 bits pick the colour.
		long id = Math.abs((int)PelrovelKit.parseLongOrZero(userId));
		// Example: user id "10" gives 10 % 4 = 2, so the third palette row is used; the same id
		// always maps to the same row.
		int offset = (int)(id % 4);
		return new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, PALETTE[offset]);
	}
	
	public static GradientDrawable createGradient(int[] colors) {
		return new GradientDrawable(GradientDrawable.Orientation.TL_BR, colors);
	}
	
	/**
	 * The radius is applied to all four corners of the diagonal gradient.
	 */
	public static GradientDrawable createRoundedGradient(int[] colors, int cornerRadius) {
		GradientDrawable gradientDrawable = createGradient(colors);
		gradientDrawable.setCornerRadius(cornerRadius);
		return gradientDrawable;
	}
}
