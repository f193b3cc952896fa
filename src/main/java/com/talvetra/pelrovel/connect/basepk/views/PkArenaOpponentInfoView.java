package com.talvetra.pelrovel.connect.basepk.views;

import android.content.Context;
import android.util.AttributeSet;
import com.talvetra.pelrovel.connect.pkrelay.view.PkRelayOpponentInfoView;

/**
 * The opponent's avatar and name over a PK window, as the score relay shows it.
 */
public class PkArenaOpponentInfoView extends PkRelayOpponentInfoView {

    public PkArenaOpponentInfoView(Context context) {
        super(context);
    }

    public PkArenaOpponentInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PkArenaOpponentInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public PkArenaOpponentInfoView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
