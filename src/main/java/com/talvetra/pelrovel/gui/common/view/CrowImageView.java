/*
 * Shows an image with a circular wave view and a center label, and opens a goto target when
 * tapped. initViews inflates the layout and configures the wave view once. After that, the posted
 * setup task, setProgressValue and setVisibility each call the wave view's methods d or e, so
 * visibility and progress updates decide which of the two ran last.
 */
package com.talvetra.pelrovel.gui.common.view;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvetra.pelrovel.foundation.innergoto.GotoHelper;
import com.talvetra.pelrovel.sdk.R;

import me.itangqi.waveloadingview.WaveLoadingView;

public class CrowImageView extends RelativeLayout {


    PelrovelImageView image;
    TextView        centerText;
    WaveLoadingView waveView;

    public CrowImageView(Context context) {
        super(context);
        initViews();
    }

    public CrowImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }


    public CrowImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.hani_crow_image, this);
        image = (PelrovelImageView) findViewById(R.id.img);
        centerText = (TextView) findViewById(R.id.center_tv);
        waveView = (WaveLoadingView) findViewById(R.id.waveLoadingView);
        setupWave();
    }

    private void setupWave() {
        waveView.setShapeType(WaveLoadingView.ShapeType.CIRCLE);
        // Blank titles leave the separate center TextView as the only text on the view.
        waveView.setWaveBgColor(getResources().getColor(R.color.hani_crow_bg));
        waveView.setBorderWidth(0);
        waveView.setBottomTitle("");
        waveView.setCenterTitle("");
        waveView.setTopTitle("");
        waveView.setWaveColor(getResources().getColor(R.color.hani_crow_wave));
        waveView.setAnimDuration(3000);
        waveView.setAmplitudeRatio(30);
        // Posted rather than called directly, so it runs later from the view's message queue
        // instead of during construction.
        waveView.post(new Runnable() {
            @Override
            public void run() {
                waveView.d();
            }
        });
    }

    public void setGoto(final String gotoUrl) {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                GotoHelper.handleGoto(gotoUrl, getContext());
            }
        });
    }

    public void setProgressValue(final int progress) {
        if (waveView != null) {
            // The update is deferred by 500 ms. The runnable checks waveView again because it runs
            // later, and it calls e before applying the new value.
            waveView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (waveView == null) {
                        return;
                    }
                    waveView.e();
                    waveView.setProgressValue(progress);
                }
            }, 500);
        }
    }

    public void setImageUrl(String imageUrl) {
        image.setImageURI(Uri.parse(imageUrl));
    }

    public void setTip(String text) {
        centerText.setVisibility(View.VISIBLE);
        centerText.setText(text);
    }

    @Override
    public void setVisibility(int visibility) {
        // Keeps the wave view in step with this view's visibility: VISIBLE calls e, while
        // INVISIBLE and GONE both call d.
        super.setVisibility(visibility);
        if (visibility == View.VISIBLE) {
            waveView.e();
        } else {
            waveView.d();
        }
    }
}
