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

    private int closeBtnVisibility = VISIBLE;

    /**
     * The trivia title band this draws has no close button of its own; the wanted visibility is
     * kept for a layout that adds one (a child tagged "close").
     */
    public void setCloseBtnVisible(int visibility) {
        closeBtnVisibility = visibility;
        android.view.View close = findViewWithTag("close");
        if (close != null) {
            close.setVisibility(visibility);
        }
    }

    public int getCloseBtnVisibility() {
        return closeBtnVisibility;
    }

    private BattleRoyaleTitleListener listener;

    /** Told when the anchor taps the band's close button. */
    public interface BattleRoyaleTitleListener {
        void onClose();
    }

    public void setListener(BattleRoyaleTitleListener listener) {
        this.listener = listener;
        android.view.View close = findViewWithTag("close");
        if (close != null) {
            close.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(android.view.View v) {
                    if (BattleRoyaleTitleWindowView.this.listener != null) {
                        BattleRoyaleTitleWindowView.this.listener.onClose();
                    }
                }
            });
        }
    }
}
