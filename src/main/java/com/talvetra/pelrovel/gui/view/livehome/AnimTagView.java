/*
 * Renders a home-list tag as a title, an emoji text and an optional background image. initView
 * inflates the layout and finds the views. setData fills each text view, or hides it when its
 * value is empty, and shows the background only when the tag has an image source. Each part is
 * handled on its own, so a tag with only an emoji shows just the emoji.
 */
package com.talvetra.pelrovel.gui.view.livehome;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvetra.pelrovel.api.beans.MmkitHomeBaseItem;
import com.talvetra.pelrovel.gui.common.view.EmoteTextView;
import com.talvetra.pelrovel.gui.common.view.PelrovelImageView;
import com.talvetra.pelrovel.sdk.R;

public class AnimTagView extends FrameLayout {

    RelativeLayout tagLayout;
    EmoteTextView titleView;
    EmoteTextView emojiView;
    private PelrovelImageView bgImage;

    public AnimTagView(Context context) {
        super(context);
        initView(context);
    }

    public AnimTagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public AnimTagView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @TargetApi(21)
    public AnimTagView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.hani_view_home_anim_tagview, this);
        tagLayout = (RelativeLayout) findViewById(R.id.tagLayout);
        bgImage = (PelrovelImageView) findViewById(R.id.iv_tag_bg);
        titleView = (EmoteTextView) findViewById(R.id.tv_tag);
        emojiView = (EmoteTextView) findViewById(R.id.tv_tag_emoji);
    }


    /**
     * tag must not be null. Every branch sets visibility explicitly, so binding another tag into
     * the same view never leaves parts of the earlier one on screen.
     */
    public void setData(MmkitHomeBaseItem.TagBean tag){
        setTextOrHide(titleView, tag.getTitle());
        setTextOrHide(emojiView, tag.getEmoji());
        if (!TextUtils.isEmpty(tag.getBgImgSrc())) {
            bgImage.setImageURI(Uri.parse(tag.getBgImgSrc()));
            bgImage.setVisibility(View.VISIBLE);
        } else {
            bgImage.setVisibility(View.GONE);
        }
    }

    /**
     * Returns without action when the layout lacks the view. GONE for empty or null text takes the
     * view out of the layout, so the other parts close up.
     */
    private void setTextOrHide(TextView textView, String content) {
        if (textView == null) {
            return;
        }

        if (TextUtils.isEmpty(content)) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setText(content);
            textView.setVisibility(View.VISIBLE);
        }
    }
}
