/*
 * Adds nothing to LiveVideoFloatController: each constructor forwards to the matching parent
 * constructor, so it inflates the same float controller layout and shows the same loading, error
 * and end states.
 */
package com.talvetra.pelrovel.media.player.videofloat;

import android.content.Context;
import android.util.AttributeSet;

public class PhoneLiveVideoFloatController extends LiveVideoFloatController
{

    public PhoneLiveVideoFloatController(Context context)
    {
        super(context);
    }

    public PhoneLiveVideoFloatController(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public PhoneLiveVideoFloatController(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }
}
