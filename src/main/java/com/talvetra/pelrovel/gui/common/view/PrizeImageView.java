package com.talvetra.pelrovel.gui.common.view;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvetra.pelrovel.foundation.innergoto.GotoHelper;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;

/**
 * The prize wheel entry of the live room: its icon, a count of seconds in the middle and a short
 * text at its right edge.
 */
public class PrizeImageView extends RelativeLayout {

    PelrovelImageView image;
    TextView centerText;
    TextView rightText;

    public PrizeImageView(Context context) {
        super(context);
        initViews();
    }

    public PrizeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public PrizeImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    private void initViews() {
        image = new PelrovelImageView(getContext());
        addView(image, new LayoutParams(PelrovelKit.dpToPx(36f), PelrovelKit.dpToPx(36f)));

        centerText = new TextView(getContext());
        centerText.setTextColor(Color.WHITE);
        centerText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        centerText.setGravity(Gravity.CENTER);
        centerText.setVisibility(GONE);
        LayoutParams centerParams = new LayoutParams(PelrovelKit.dpToPx(36f), PelrovelKit.dpToPx(36f));
        addView(centerText, centerParams);

        rightText = new TextView(getContext());
        rightText.setTextColor(Color.WHITE);
        rightText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
        rightText.setBackgroundColor(Color.parseColor("#FF2D55"));
        rightText.setVisibility(GONE);
        LayoutParams rightParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rightParams.addRule(ALIGN_PARENT_RIGHT);
        addView(rightText, rightParams);
    }

    /**
     * Each call replaces the previous click listener with one bound to this URL.
     */
    public void setGoto(final String gotoUrl) {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                GotoHelper.gotoPage(gotoUrl, getContext());
            }
        });
    }

    public void setImageUrl(String imageUrl) {
        if (!TextUtils.isEmpty(imageUrl)) {
            image.setImageURI(Uri.parse(imageUrl));
        }
    }

    public void setRigthText(String text) {
        rightText.setText(text);
        rightText.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }

    /**
     * Starts the count in the middle at countDown seconds.
     */
    public void setCountDown(int countDown) {
        setCenterCount(countDown);
    }

    /**
     * Shows count seconds in the middle; a negative count hides it.
     */
    public void setCenterCount(int count) {
        if (count < 0) {
            centerText.setVisibility(GONE);
        } else {
            centerText.setText(String.valueOf(count));
            centerText.setVisibility(VISIBLE);
        }
    }
}
