/*
 * Displays an image loaded from a URL with a small badge text over it, and opens a goto target
 * when tapped. The badge is driven either by an integer count, formatted in updateCountText, or by
 * free text through setTitle. Both write to the same TextView, so whichever call runs last decides
 * what is shown. Loading the image runs the count formatting again when a load starts.
 */
package com.talvetra.pelrovel.gui.common.view;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvetra.pelrovel.foundation.innergoto.GotoHelper;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.sdk.R;

public class CountImageView extends RelativeLayout {


    PelrovelImageView image;
    TextView        countText;
    /**
     * Badge number; zero or less hides the badge.
     */
    int             count;

    public CountImageView(Context context) {
        super(context);
        initViews();
    }

    public CountImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }


    public CountImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }


    private void initViews() {
        inflate(getContext(), R.layout.hani_countimage, this);
        image = (PelrovelImageView) findViewById(R.id.img);
        countText = (TextView) findViewById(R.id.count);
    }

    public void setGoto(final String gotoUrl) {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                GotoHelper.handleGoto(gotoUrl, getContext());
            }
        });
    }

    public void setImageUrl(String imageUrl) {
        image.setImageLoadListener(new PelrovelImageView.ImageLoadListener() {
            @Override
            public void onLoadStart() {
                super.onLoadStart();
                // Reapplies the count-based badge at each load start. This replaces any text set
                // through setTitle with the count, or hides the badge if count is not positive.
                updateCountText();
            }

            @Override
            public void onLoadEnd() {
                super.onLoadEnd();

            }
        });
        image.setImageURI(Uri.parse(imageUrl));
    }

    public void setCount(int count) {
        this.count = count;
        updateCountText();

    }

    public void updateCountText() {
        // Counts above 99 are capped: 150 shows the same text as 99, while 7 shows 7 with the
        // suffix.
        if (count > 0) {
            if (count > 99) {
                countText.setText("99个");
            } else {
                countText.setText(count + "个");
            }
            countText.setVisibility(VISIBLE);
        } else {
            countText.setVisibility(GONE);
        }
    }

    public void setText(String text) {
        // Only the badge visibility follows the argument; the badge keeps whatever text it already
        // holds.
        if (TextUtils.isEmpty(text)) {
            countText.setVisibility(GONE);
        } else {
            countText.setVisibility(VISIBLE);
        }

    }


    public void setTitle(String text) {
        if (TextUtils.isEmpty(text)) {
            countText.setVisibility(GONE);
        } else {
            countText.setTextSize(6.5f);
            countText.setText(text);
            countText.setVisibility(VISIBLE);
        }

    }

    /**
     * Changes only the image height, 36dp when true and 32dp otherwise. The cast assumes the
     * image's layout params come from a RelativeLayout parent.
     */
    public void setLargeMode(boolean is) {
        LayoutParams lp = (LayoutParams) image.getLayoutParams();
        if (is) {
            lp.height = PelrovelKit.dpToPx(36.0F);
        } else {
            lp.height = PelrovelKit.dpToPx(32.0F);
        }
        image.setLayoutParams(lp);
    }
}
