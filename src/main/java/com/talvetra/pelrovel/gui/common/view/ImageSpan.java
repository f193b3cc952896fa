/*
 * Provides an inline image span whose drawable comes from a bitmap, a content Uri, a resource id
 * or a ready Drawable, optionally with alternative text. Bitmap and Drawable constructors keep the
 * drawable directly, while the Uri and resource constructors keep only the reference.
 * createDrawable checks the sources in a fixed order: drawable first, then Uri, then resource id.
 * getDrawable wraps the parent lookup so that an OutOfMemoryError yields null instead of
 * propagating.
 */
package com.talvetra.pelrovel.gui.common.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;

import java.io.InputStream;

public class ImageSpan extends DynamicDrawableSpan {
    /**
     * Set by the bitmap and Drawable constructors; when it is non-null, createDrawable uses it
     * ahead of mUri and resId.
     */
    private Drawable drawable;
    private Uri mUri;
    private int    resId;
    private Context context;
    /**
     * Only the Uri constructors (as the Uri string) and the Drawable-with-text constructors set
     * this, so getAltText returns null for every other constructor.
     */
    private String text;

    public ImageSpan(Context context, Bitmap bitmap)
    {
        this(context, bitmap, 0);
    }

    public ImageSpan(Context context, Bitmap bitmap, int verticalAlignment)
    {
        super(verticalAlignment);
        this.context = context;
        // Without a context the bitmap is wrapped with no resources; the deprecated Bitmap-only
        // constructors take this path.
        if (context != null)
        {
            this.drawable = new BitmapDrawable(context.getResources(), bitmap);
        }
        else
        {
            this.drawable = new BitmapDrawable(bitmap);
        }
        int intrinsicWidth = this.drawable.getIntrinsicWidth();
        int intrinsicHeight = this.drawable.getIntrinsicHeight();
        Drawable d = this.drawable;
        // Bounds match the intrinsic size, with a negative size clamped to 0; for example, -1 by
        // 80 becomes 0 by 80.
        int w = 0;
        if (intrinsicWidth > 0) {
            w = intrinsicWidth;
        }
        int h = 0;
        if (intrinsicHeight > 0) {
            h = intrinsicHeight;
        }
        d.setBounds(0, 0, w, h);
    }

    public ImageSpan(Context context, Uri uri)
    {
        this(context, uri, 0);
    }

    public ImageSpan(Context context, Uri uri, int verticalAlignment)
    {
        super(verticalAlignment);
        this.context = context;
        this.mUri = uri;
        // A null uri throws here.
        text = uri.toString();
    }

    public ImageSpan(Context context, int resId) {
        this(context, resId, 0);
    }

    public ImageSpan(Context context, int resId, int verticalAlignment) {
        super(verticalAlignment);
        this.context = context;
        this.resId = resId;
    }

    public ImageSpan(Drawable drawable) {
        this(drawable, 0);
    }


    public ImageSpan(Drawable drawable, int verticalAlignment)
    {
        super(verticalAlignment);
        this.drawable = drawable;
    }

    public ImageSpan(Drawable drawable, String text)
    {
        this(drawable, text, 0);
    }

    public ImageSpan(Drawable drawable, String text, int verticalAlignment)
    {
        super(verticalAlignment);
        this.drawable = drawable;
        this.text = text;
    }

    @Deprecated
    public ImageSpan(Bitmap bitmap) {
        this(null, bitmap, 0);
    }

    @Deprecated
    public ImageSpan(Bitmap bitmap, int verticalAlignment)
    {
        this(null, bitmap, verticalAlignment);
    }

    @Override
    protected Drawable getDrawable() {
        // Callers of getDrawable must accept a null result.
        try {
            return super.getDrawable();
        } catch (OutOfMemoryError e) {
            // no memory left for the image: draw nothing
        }
        return null;
    }

    @Override
    public Drawable createDrawable() {
        Drawable result = null;
        if (this.drawable != null) {
            result = this.drawable;
        } else if (mUri != null) {
            InputStream stream = null;
            try {
                // Nothing is cached here, so each call reopens and decodes the Uri. A null context
                // fails here and is caught below, leaving result null.
                stream = this.context.getContentResolver().openInputStream(this.mUri);
                Bitmap bitmap = BitmapFactory.decodeStream(stream);
                Drawable bitmapDrawable = new BitmapDrawable(this.context.getResources(), bitmap);
                bitmapDrawable.setBounds(0, 0, bitmapDrawable.getIntrinsicWidth(), bitmapDrawable.getIntrinsicHeight());
                result = bitmapDrawable;
                // If close throws, result is already set, so the image is still returned after
                // logging.
                stream.close();
            } catch (Throwable e) {
                Log.e("sms", "Failed to loaded content " + this.mUri, e);
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (Throwable ignored) {
                        // closing failed as well; nothing more to release
                    }
                }
            }
        } else {
            try {
                // Reached by the resource-id constructors, and also by a Drawable constructor
                // given null, where resId is 0. A lookup failure is logged and null is returned.
                result = this.context.getResources().getDrawable(resId);
                result.setBounds(0, 0, result.getIntrinsicWidth(), result.getIntrinsicHeight());
            } catch (Throwable e) {
                Log.e("sms", "Unable to find resource: " + resId);
            }
        }
        return result;
    }

    public String getAltText() { return this.text; }
}
