package com.talvetra.pelrovel.connect.battleRoyale.view;

import android.content.Context;
import android.util.AttributeSet;
import com.talvetra.pelrovel.connect.trivia.view.TriviaHookupTitleView;

/**
 * The title band over a battle royale, drawn as the trivia hookup title.
 */
public class BattleRoyaleTitleWindowView extends TriviaHookupTitleView {

    public BattleRoyaleTitleWindowView(Context context) {
        super(context);
    }

    public BattleRoyaleTitleWindowView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BattleRoyaleTitleWindowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BattleRoyaleTitleWindowView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
