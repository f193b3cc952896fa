/*
 * Window that shows the fight-again prompt for a PK arena match. init inflates its layout into
 * this view, while onShown and reset have no work to do.
 */
package com.talvetra.pelrovel.connect.pkarena.view;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.talvetra.pelrovel.sdk.R;

/**
 * 网红pk再战一局提示界面
 */
public class PkArenaFightAgainWindowView extends PkArenaBaseWindowView {

    private View contentView;
    private TextView fightAgainText;

    public PkArenaFightAgainWindowView(Context context) {
        super(context);
    }

    public PkArenaFightAgainWindowView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PkArenaFightAgainWindowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public PkArenaFightAgainWindowView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void init() {
        // The parent's init runs first, then the prompt layout is attached to this view, which
        // inflate also returns as contentView.
        super.init();
        contentView = inflate(getContext(), R.layout.hani_view_window_pk_arena_fight_again_view, this);
    }

    private void initTextView() {
        // Looks the prompt text up inside the inflated layout, so it depends on init having set
        // contentView first.
        fightAgainText = (TextView) contentView.findViewById(R.id.tv_pk_arena_fight_again);
    }

    @Override
    public void onShown() {
    }

    @Override
    public void reset() {
    }

    @Override
    public int getWindowType() {
        return 25;
    }
}
