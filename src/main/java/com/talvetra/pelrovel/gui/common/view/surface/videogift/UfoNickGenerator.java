/*
 * Renders a nickname centered over a background image and caches the result. When the nick matches
 * the last one and the bitmap has not been recycled, the cached bitmap is returned. Otherwise the
 * text is shortened and measured, and the bitmap is reused or reallocated at the new size,
 * cleared, and redrawn. The returned bitmap is the cached field itself, so a later call with a
 * different nick may redraw into it.
 */
package com.talvetra.pelrovel.gui.common.view.surface.videogift;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.text.TextUtils;

import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.foundation.util.StringUtils;
import com.talvetra.pelrovel.sdk.R;

public class UfoNickGenerator {

    private Bitmap bitmap;
    private Canvas canvas;
    private Paint paint;
    private String nickText;

    public Bitmap createNickBitmap(String nick) {
        // An empty cached nick never matches, so empty names are redrawn on every call.
        if (!TextUtils.isEmpty(this.nickText) && this.nickText.equals(nick) && this.bitmap != null && !this.bitmap.isRecycled()) {
            return this.bitmap;
        }
        // The full nick is stored before shortening, so the cache compares original strings.
        this.nickText = nick;
        // Nicks whose StringUtils length exceeds 10 are cut with StringUtils.substring(nick, 10)
        // and get "..." appended.
        if (StringUtils.getLength(nick) > 10) {
            nick = StringUtils.substring(nick, 10) + "...";
        }


        float density = PelrovelKit.getResources().getDisplayMetrics().density;
        // Sizes are in dp converted to pixels; at density 3 the minimum width is 255 px, the
        // height 66 px and the text 42 px.
        int minWidth = (int) (85f * density);
        int h = (int) (22f * density);
        if (paint == null) {
            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setStrokeWidth(10);
            paint.setColor(PelrovelKit.getResources().getColor(R.color.hani_c01));
            paint.setTextSize((int) (14f * density));
            paint.setTextAlign(Paint.Align.CENTER);
        }
        // Adds 40 px of padding; the width never falls below minWidth.
        int w = (int) paint.measureText(nick) + 40;
        if (minWidth >= w) {
            w = minWidth;
        }

        // A bitmap that is still alive is reused only while its size matches w and h.
        if (bitmap == null || bitmap.isRecycled() || bitmap.getWidth() != w || bitmap.getHeight() != h) {
            bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        }

        if (canvas == null) {
            canvas = new Canvas(bitmap);
        } else {
            canvas.setBitmap(bitmap);
            // A reused canvas still holds the previous pixels, so it is cleared to transparent
            // first.
            canvas.drawColor(0x0, PorterDuff.Mode.CLEAR);
        }

        Bitmap tmpBitmap = BitmapFactory.decodeResource(PelrovelKit.getResources(), R.drawable.hani_bg_ufo_nick);
        // The background is stretched only when it is narrower than w; a wider one is drawn
        // unscaled from the top-left corner and cropped.
        if (tmpBitmap.getWidth() < w) {
            tmpBitmap = Bitmap.createScaledBitmap(tmpBitmap, w, h, true);
        }
        canvas.drawBitmap(tmpBitmap, 0, 0, paint);

        Paint.FontMetrics mFontMetrics = paint.getFontMetrics();
        // Centers the text vertically: top is negative and bottom positive, so h = 66, top = -40
        // and bottom = 10 give 33 + 20 - 5 = 48.
        int baseline = (int) (h * 0.5f - mFontMetrics.top / 2 - mFontMetrics.bottom / 2);
        canvas.drawText(nick, w * 0.5f, baseline, paint);

        return bitmap;
    }
}
