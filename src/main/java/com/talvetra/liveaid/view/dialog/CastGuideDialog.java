/*
 * A full-screen guide dialog with a close button, where the guide container slides in from above
 * once the dialog is shown. The constructor sets the content view and finds the views, so
 * guideContainer is ready before show runs. About 100 ms after show, a rebound spring moves the
 * container's translationY from an offset above the screen to 0. The container is made visible on
 * the spring's first update if it was GONE. Both back and the close button dismiss the dialog.
 */
package com.talvetra.liveaid.view.dialog;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringSystem;
import com.talvetra.liveaid.R;
import com.talvetra.pelrovel.aidfoundation.util.AidKit;

/**
 * 投屏快引导面板
 */

public class CastGuideDialog extends LifeSafetyDialog{

    private View guideContainer;
    private View closeButton;

    public CastGuideDialog(@NonNull Context context) {
        super(context, R.style.AlbumDialogStyle_Preview);
        setContentView(R.layout.hani_dialog_community_guide);
        initViews();
    }

    private void initViews() {
        guideContainer = findViewById(R.id.guide_container);

        closeButton = findViewById(R.id.tv_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dismiss();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void show() {
        super.show();
        // new Handler() uses the looper of the calling thread, so the spring is created and
        // started on the thread that called show.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                final Spring springDown = SpringSystem.create().createSpring();
                springDown.addListener(new SimpleSpringListener() {
                    @Override
                    public void onSpringUpdate(Spring spring) {
                        float translationY = (float) spring.getCurrentValue();
                        guideContainer.setTranslationY(translationY);
                        if (guideContainer.getVisibility() == View.GONE) {
                            guideContainer.setVisibility(View.VISIBLE);
                        }
                    }
                });
                // The start offset is (screenHeight - dpToPx(350)) / 2 - screenHeight. For
                // example, with a height of 1920 and 350 dp equal to 1050 px, that is 435 - 1920 =
                // -1485, so the container starts above the screen and springs down to 0.
                springDown.setCurrentValue((AidKit.getScreenHeight() - AidKit.dpToPx(350)) / 2 - AidKit.getScreenHeight());
                springDown.setEndValue(0);
            }
        }, 100);

    }
}
