package com.talvetra.pelrovel.connect.battleRoyale.view;

import android.content.Context;
import android.util.AttributeSet;
import com.talvetra.pelrovel.connect.pkarena.view.PkArenaConnectWindowView;

/**
 * Base of the battle royale windows, as the PK arena windows are built.
 */
public class BattleRoyaleBaseWindowView extends PkArenaConnectWindowView {

    public BattleRoyaleBaseWindowView(Context context) {
        super(context);
    }

    public BattleRoyaleBaseWindowView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BattleRoyaleBaseWindowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BattleRoyaleBaseWindowView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
