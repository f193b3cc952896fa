/*
 * Inflates its layout and passes play and stop requests straight to the CircleToRectangleView
 * found in it.
 */
package com.talvetra.pelrovel.gui.common.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.talvetra.pelrovel.sdk.R;

public class RecoderClickNewButton
        extends FrameLayout {
    private CircleToRectangleView rectView;
    private CircleSolidView solidView;

    public RecoderClickNewButton(Context context) {
        super(context);
        initView(context);
    }

    public RecoderClickNewButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public RecoderClickNewButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public RecoderClickNewButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.hani_recoder_new_btn, this);
        // rectView is found by the solid_view id and solidView by hollow_view; the layout must
        // hold views of these types under those ids or the casts throw.
        rectView = (CircleToRectangleView) view.findViewById(R.id.solid_view);
        solidView = (CircleSolidView) view.findViewById(R.id.hollow_view);
    }

    /**
     * Every constructor runs initView, so rectView is set before either delegate method can be
     * called.
     */
    public void playAnimation() {
       rectView.playAnimation();
    }

    public void stopAnimation() {
        rectView.stopAnimation();
    }
}
