/*
 * Shows a single title string and hides the whole view when that string is empty.
 */
package com.talvetra.pelrovel.gui.view.livehome;

import android.annotation.TargetApi;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talvetra.pelrovel.gui.common.view.EmoteTextView;
import com.talvetra.pelrovel.sdk.R;

public class HomeBigTagView extends FrameLayout {

    private EmoteTextView titleView;

    public HomeBigTagView(Context context) {
        super(context);
        initView(context);
    }

    public HomeBigTagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public HomeBigTagView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @TargetApi(21)
    public HomeBigTagView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(Context context) {
        // inflate with a non-null root returns that root, so this lookup searches the freshly
        // inflated children.
        View root = inflate(context, R.layout.hani_view_home_big_tagview, this);
        titleView = (EmoteTextView) root.findViewById(R.id.tv_tag_title);
    }

    public void setData(String title) {
        bindText(titleView, title);
    }

    /**
     * Visibility applies to the whole tag, not only the text: an empty or null title sets this
     * view GONE, and a later non-empty title makes both the text and this view VISIBLE again. The
     * text view is never hidden here, only made visible.
     */
    private void bindText(TextView textView, String content) {
        if (textView == null) {
            return;
        }

        if (TextUtils.isEmpty(content)) {
            setVisibility(GONE);
        } else {
            textView.setText(content);
            textView.setVisibility(VISIBLE);
            setVisibility(View.VISIBLE);
        }

    }

}
