/*
 * URLSpan that draws in the paint's link colour without an underline and, when clicked, shows its
 * URL in a short toast instead of opening it. CREATOR rebuilds instances from a Parcel through the
 * protected Parcel constructor.
 */
package com.talvetra.pelrovel.gui.common.view;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextPaint;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.Toast;

public class BiliURLSpan extends URLSpan {
    public static final Parcelable.Creator<BiliURLSpan> CREATOR =
            new Parcelable.Creator<BiliURLSpan>() {
                @Override
                public BiliURLSpan createFromParcel(Parcel parcel) {
                    return new BiliURLSpan(parcel);
                }

                @Override
                public BiliURLSpan[] newArray(int size) {
                    return new BiliURLSpan[size];
                }
            };

    public BiliURLSpan(String url) {
        super(url);
    }

    protected BiliURLSpan(Parcel src) {
        super(src);
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        // Replaces the default link look: keeps the link colour but turns off underlining.
        paint.setColor(paint.linkColor);
        paint.setUnderlineText(false);
    }

    @Override
    public void onClick(View widget) {
        // A click only shows the URL text, using the clicked widget's context.
        Toast.makeText(widget.getContext(), getURL(), Toast.LENGTH_SHORT).show();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
