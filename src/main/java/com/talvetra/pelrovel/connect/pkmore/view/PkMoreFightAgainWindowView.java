/*
 * Inflates a fight-again layout and binds its single text view. It has no state to reset and no
 * listeners to attach, and it reports window type 39.
 */
package com.talvetra.pelrovel.connect.pkmore.view;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.talvetra.pelrovel.sdk.R;

public class PkMoreFightAgainWindowView extends PkMoreBaseWindowView {

    private View contentView;
    private TextView fightAgainText;


    public PkMoreFightAgainWindowView(Context context) {
        super(context);
    }

    public PkMoreFightAgainWindowView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PkMoreFightAgainWindowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public PkMoreFightAgainWindowView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void init() {
        super.init();
        // The layout is inflated after the base init and before bindViews, which looks up
        // fightAgainText inside it.
        contentView = inflate(getContext(), R.layout.hani_view_window_pk_arena_fight_again_view, this);
        bindViews();
    }

    private void bindViews() {
        fightAgainText = (TextView) contentView.findViewById(R.id.tv_pk_arena_fight_again);
    }

    @Override
    public void initViews() {

    }

    @Override
    public void initListeners() {

    }

    @Override
    public int getWindowType() {
        return 39;
    }
}
