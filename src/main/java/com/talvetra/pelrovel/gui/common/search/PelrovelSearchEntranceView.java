/*
 * Inflates a fixed search entry layout whose only behavior is one shared click listener; every
 * constructor inflates the same layout and does not use the attributes.
 */
package com.talvetra.pelrovel.gui.common.search;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.talvetra.pelrovel.sdk.R;

public class PelrovelSearchEntranceView extends FrameLayout{

    public PelrovelSearchEntranceView(Context context) {
        super(context);
        initView(context, null);
    }

    public PelrovelSearchEntranceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public PelrovelSearchEntranceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PelrovelSearchEntranceView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        inflate(context, R.layout.hani_view_search_enter, this);
    }

    /**
     * Sets the same listener on the root view and on the search view, so a tap on either one fires
     * it. Both ids must exist in the inflated layout, or findViewById returns null and the call
     * throws.
     */
    public void setViewOnClicklistener(OnClickListener clicklistener){
        findViewById(R.id.root).setOnClickListener(clicklistener);
        findViewById(R.id.search_view).setOnClickListener(clicklistener);
    }

}
