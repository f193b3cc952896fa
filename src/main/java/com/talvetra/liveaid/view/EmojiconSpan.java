/*
 * Draws an image resource inline in text. The drawable is loaded on the first getDrawable call,
 * sized as a square of the given size (or at its intrinsic size when the size is 0 or less), and
 * cached for later calls.
 */
package com.talvetra.liveaid.view;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class EmojiconSpan extends ImageSpan{

    private Drawable drawable;

    private final Context context;
    private final int resourceId;
    private final int size;

    public EmojiconSpan(Context context, int resourceId, int size){
        super(3);
        this.context = context;
        this.resourceId = resourceId;
        this.size = size;
    }

    public EmojiconSpan(Context context, int resourceId, int aligment, int size){
        super(aligment);
        this.context = context;
        this.resourceId = resourceId;
        this.size = size;
    }

    @Override
    public Drawable getDrawable() {
        if (drawable == null) {
            // If the lookup throws, the exception is swallowed and null is returned, so the next
            // call tries again.
            try {
                drawable = context.getResources().getDrawable(resourceId);
                if (size > 0) {
                    drawable.setBounds(0, 0, size, size);
                } else {
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
                            drawable.getIntrinsicHeight());
                }
            } catch (Exception e) {
            }
        }
        return drawable;
    }
}
