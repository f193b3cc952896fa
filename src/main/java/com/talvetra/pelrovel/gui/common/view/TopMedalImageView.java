/*
 * Shows one image loaded from a URL, hides itself when the URL is empty, and can open a target
 * page through GotoHelper when tapped.
 */
package com.talvetra.pelrovel.gui.common.view;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.talvetra.pelrovel.foundation.innergoto.GotoHelper;
import com.talvetra.pelrovel.sdk.R;

/**
 * 直播间，顶部勋章显示
 */

public class TopMedalImageView extends FrameLayout {

    PelrovelImageView imageView;

    public TopMedalImageView(Context context) {
        super(context);
        initView();
    }

    public TopMedalImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public TopMedalImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.hani_live_top_medal, this);

        imageView = (PelrovelImageView) findViewById(R.id.img);
    }


    /**
     * An empty target leaves any earlier click listener in place; a non-empty one replaces it.
     */
    public void setGoto(final String gotoStr) {
        if (TextUtils.isEmpty(gotoStr)) {
            return;
        }

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                GotoHelper.gotoPage(gotoStr, getContext());
            }
        });
    }

    public void setImageUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            setVisibility(GONE);
            return;
        }

        // Restores visibility before loading, so a view hidden by an earlier empty URL reappears.
        setVisibility(VISIBLE);

        imageView.setImageURI(Uri.parse(url));
    }
}
