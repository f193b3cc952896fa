package com.talvetra.pelrovel.connect.pkarena.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The PK arena score board; the current board is PkArenaScoreBoardViewV3.
 */
public class PkArenaScoreBoardView extends PkArenaScoreBoardViewV3 {

    public PkArenaScoreBoardView(Context context) {
        super(context);
    }

    public PkArenaScoreBoardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PkArenaScoreBoardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public PkArenaScoreBoardView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
