/*
 * Binds a tag's title and emoji into the regular home tag layout, hiding each text view whose
 * value is empty. initView inflates the layout and finds the two views, and setData hands each
 * field to setTextOrHide.
 */
package com.talvetra.pelrovel.gui.view.livehome;

import android.annotation.TargetApi;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvetra.pelrovel.api.beans.MmkitHomeBaseItem;
import com.talvetra.pelrovel.gui.common.view.EmoteTextView;
import com.talvetra.pelrovel.sdk.R;

public class HomeTagView extends FrameLayout {

    RelativeLayout tagLayout;
    EmoteTextView titleView;
    EmoteTextView emojiView;
    public HomeTagView(Context context) {
        super(context);
        initView(context);
    }

    public HomeTagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public HomeTagView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @TargetApi(21)
    public HomeTagView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.hani_view_home_tagview, this);
        tagLayout = (RelativeLayout) findViewById(R.id.tagLayout);
        titleView = (EmoteTextView) findViewById(R.id.tv_tag);
        emojiView = (EmoteTextView) findViewById(R.id.tv_tag_emoji);
    }


    /**
     * tag must not be null. The outer view's visibility is never changed here, so a tag with
     * neither a title nor an emoji leaves an empty frame.
     */
    public void setData(MmkitHomeBaseItem.TagBean tag){
        setTextOrHide(titleView, tag.getTitle());
        setTextOrHide(emojiView, tag.getEmoji());
    }


    /**
     * A null view, which happens when the layout lacks the id, is skipped. GONE rather than
     * INVISIBLE takes an empty view out of the layout so it uses no space.
     */
    private void setTextOrHide(TextView textView, String content) {
        if (textView == null) {
            return;
        }

        if (TextUtils.isEmpty(content)) {
            textView.setVisibility(GONE);
        } else {
            textView.setText(content);
            textView.setVisibility(VISIBLE);
        }
    }
}
