/*
 * Shows a tip text beside an image and sends the current action string to GotoHelper, with this
 * view's context, when any part of it is tapped. Every constructor inflates the same layout
 * through initViews. initViews looks up the two children and attaches one shared listener to the
 * root and to both children, so a tap anywhere goes through the same path.
 */
package com.talvetra.pelrovel.gui.common.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvetra.pelrovel.foundation.innergoto.GotoHelper;
import com.talvetra.pelrovel.sdk.R;

public class ContentAwareTipView extends RelativeLayout {


    TextView                  tipText;
    PelrovelImageView           image;
    String                    action;
    /**
     * Reads action at click time, so setAction can be called before or after inflation and the
     * latest value wins. A null or empty action makes the tap do nothing.
     */
    private final OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View arg0) {
            if (!TextUtils.isEmpty(action)) {
                GotoHelper.handleGoto(action, getContext());
            }
        }
    };

    public ContentAwareTipView(Context context) {
        super(context);
        initViews(context, null);
    }

    public ContentAwareTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs);
    }

    public ContentAwareTipView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context, attrs);
    }

    @TargetApi(21)
    public ContentAwareTipView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews(context, attrs);
    }

    private void initViews(Context context, AttributeSet attrs) {
        inflate(context, R.layout.hani_pelrovel_content_aware_tip_view, this);
        tipText = (TextView) findViewById(R.id.some_body_effect_tv);
        image = (PelrovelImageView) findViewById(R.id.img);
        setOnClickListener(clickListener);
        image.setOnClickListener(clickListener);
        tipText.setOnClickListener(clickListener);
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setTip(String text) {
        tipText.setText(text);
    }
}
