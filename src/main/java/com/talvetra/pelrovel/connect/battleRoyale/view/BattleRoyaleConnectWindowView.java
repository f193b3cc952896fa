package com.talvetra.pelrovel.connect.battleRoyale.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * One player's window in a battle royale, shown as a PK arena window.
 */
public class BattleRoyaleConnectWindowView extends BattleRoyaleBaseWindowView {

    public BattleRoyaleConnectWindowView(Context context) {
        super(context);
    }

    public BattleRoyaleConnectWindowView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BattleRoyaleConnectWindowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BattleRoyaleConnectWindowView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
