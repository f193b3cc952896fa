/*
 * Connect window view that shows the trivia hookup title. The init hook inflates its layout into
 * the view itself, and it reports window type 28 to the window container.
 */
package com.talvetra.pelrovel.connect.trivia.view;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.View;

import com.talvetra.pelrovel.connect.window.AbsWindowView;
import com.talvetra.pelrovel.sdk.R;

/**
 * <b>包名：</b>com.talvetra.pelrovel.connect.trivia.view<br>
 * <b>类名：</b>TriviaHookupTitleView<br>
 */
public class TriviaHookupTitleView extends AbsWindowView {

    private View contentView;

    public TriviaHookupTitleView(Context context) {
        super(context);
    }

    public TriviaHookupTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TriviaHookupTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * This four-argument constructor needs API level 21 (LOLLIPOP), because the matching
     * superclass constructor exists only from there on.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public TriviaHookupTitleView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void init() {
        // Passing this as the root attaches the inflated layout to the view. contentView therefore
        // holds the returned root view, which is this view itself.
        contentView = inflate(getContext(), R.layout.hani_view_window_trivia_hookup_title, this);
    }

    @Override
    public int getWindowType() {
        // This constant identifies the window type to the container framework.
        return 28;
    }

}
