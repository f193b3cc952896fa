/*
 * Timer window for a live-together link whose only control is a close button. Callers attach a
 * click listener and toggle the button's visibility, and the stop and release calls both come down
 * to an empty reset.
 */
package com.talvetra.pelrovel.connect.liveTogether.view;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.talvetra.pelrovel.connect.pkarena.view.PkArenaBaseWindowView;
import com.talvetra.pelrovel.sdk.R;

public class LiveTogetherTimerWindowView extends PkArenaBaseWindowView {

    private View rootView;
    private ImageView closeButton;

    public LiveTogetherTimerWindowView(@NonNull Context context) {
        super(context);
    }

    public LiveTogetherTimerWindowView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public LiveTogetherTimerWindowView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public LiveTogetherTimerWindowView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onShown() {

    }

    @Override
    protected void init() {
        // Runs the base initialisation before inflating this window's own layout.
        super.init();
        initView();
    }

    private void initView() {
        rootView = inflate(getContext(), R.layout.hani_view_window_live_together_time_view, this);
        closeButton = (ImageView) rootView.findViewById(R.id.iv_close);
    }

    /**
     * closeButton is assigned only in initView, so this setter and setCloseBtnVisible rely on init
     * having run. The visibility argument takes View.VISIBLE, View.INVISIBLE or View.GONE.
     */
    public void setOnCloseClickListener(View.OnClickListener listener) {
        closeButton.setOnClickListener(listener);
    }

    public void setCloseBtnVisible(int visible) {
        closeButton.setVisibility(visible);
    }

    /** The window keeps no timer of its own; leaving it is a reset. */
    public void release() {
        reset();
    }

    /**
     * Same effect as release: both only call reset, which does nothing here.
     */
    public void stopTimer() {
        reset();
    }

    @Override
    public void reset() {

    }

    @Override
    public int getWindowType() {
        // A fixed type value, distinct from the connect window's 32.
        return 33;
    }
}
