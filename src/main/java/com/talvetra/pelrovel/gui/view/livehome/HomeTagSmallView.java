/*
 * Shows a home-list tag as a title and an emoji in the small tag layout. initView finds both text
 * views after inflating. setData passes each field to setTextOrHide, which fills the view or hides
 * it, so the two parts show or hide independently.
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

public class HomeTagSmallView extends FrameLayout {

    RelativeLayout tagLayout;
    EmoteTextView titleView;
    EmoteTextView emojiView;
    public HomeTagSmallView(Context context) {
        super(context);
        initView(context);
    }

    public HomeTagSmallView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public HomeTagSmallView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @TargetApi(21)
    public HomeTagSmallView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.hani_view_home_tagview_small, this);
        tagLayout = (RelativeLayout) findViewById(R.id.tagLayout);
        titleView = (EmoteTextView) findViewById(R.id.tv_tag);
        emojiView = (EmoteTextView) findViewById(R.id.tv_tag_emoji);
    }


    /**
     * Example: the title "Hot" with an empty emoji shows only the title. If both are empty, both
     * children go GONE and the outer view's own visibility stays as it was. tag must not be null.
     */
    public void setData(MmkitHomeBaseItem.TagBean tag){
        setTextOrHide(titleView, tag.getTitle());
        setTextOrHide(emojiView, tag.getEmoji());
    }


    /**
     * Visibility is set in both branches, so a reused tag never keeps an earlier text on screen.
     */
    private void setTextOrHide(TextView textView, String content) {
        if (textView == null)return;
        if (TextUtils.isEmpty(content)) {
            textView.setVisibility(GONE);
        } else {
            textView.setText(content);
            textView.setVisibility(VISIBLE);
        }
    }
}
