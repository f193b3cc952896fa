package com.talvetra.pelrovel.media.player.videofloat;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Adds no behaviour of its own; every constructor forwards to LiveVideoFloatController.
 */
public class ObsLiveVideoFloatController extends LiveVideoFloatController
{

    public ObsLiveVideoFloatController(Context context)
    {
        super(context);
    }

    public ObsLiveVideoFloatController(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public ObsLiveVideoFloatController(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }
}
