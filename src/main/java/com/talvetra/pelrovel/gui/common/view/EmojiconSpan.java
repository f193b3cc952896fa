/*
 * Shows a drawable resource inline in text. The drawable is loaded on the first createDrawable
 * call and cached for later calls. A positive size gives square size-by-size bounds; otherwise the
 * drawable keeps its intrinsic width and height.
 */
package com.talvetra.pelrovel.gui.common.view;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class EmojiconSpan extends DynamicDrawableSpan
{
    private final Context context;
    private final int resourceId;
    private Drawable    drawable;
    private final int   size;

    public EmojiconSpan(Context context, int resourceId, int textSize)
    {
        super(3);
        this.context = context;
        this.resourceId = resourceId;
        this.size = textSize;
    }

    public EmojiconSpan(Context context, int resourceId, int verticalAlignment, int resize)
    {
        super(verticalAlignment);
        this.context = context;
        this.resourceId = resourceId;
        this.size = resize;
    }

    @Override
    public Drawable createDrawable()
    {
        if (drawable == null)
        {
            // If loading throws, drawable stays null, so this call returns null and the next call
            // tries to load it again.
            try
            {
                drawable = context.getResources().getDrawable(resourceId);

                if (size > 0)
                {
                    // For example, size 48 gives bounds 0,0,48,48 whatever the image's own
                    // dimensions are.
                    drawable.setBounds(0, 0, size, size);
                }
                else
                {
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                }
            }
            catch (Exception e)
            {
            }
        }
        return drawable;
    }

}
