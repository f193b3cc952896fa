/*
 * Binds a home-list tag with a title, a background image and either an icon or an emoji into the
 * larger tag layout. bindTag hides the whole view when the title is empty. Otherwise it sets the
 * title, shows the background only for a non-empty source, and uses showIcon to pick between the
 * icon loaded from icon_url and the emoji text. setTextOrHide trims text before showing it and
 * hides a view whose content is empty.
 */
package com.talvetra.pelrovel.gui.view.livehome;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvetra.pelrovel.api.beans.MmkitHomeBaseItem;
import com.talvetra.pelrovel.gui.common.view.EmoteTextView;
import com.talvetra.pelrovel.gui.common.view.PelrovelImageView;
import com.talvetra.pelrovel.sdk.R;

public class NewHomeTagView extends FrameLayout {

    RelativeLayout tagLayout;
    EmoteTextView titleView;
    EmoteTextView emojiView;
    /**
     * Declared as a plain ImageView, so the background source goes through ImageView.setImageURI,
     * while the icon goes through PelrovelImageView.
     */
    private ImageView bgImage;
    private PelrovelImageView iconImage;

    public NewHomeTagView(Context context) {
        super(context);
        initView(context);
    }

    public NewHomeTagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public NewHomeTagView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @TargetApi(21)
    public NewHomeTagView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.hani_view_home_new_tagview, this);
        tagLayout = (RelativeLayout) findViewById(R.id.tagLayout);
        bgImage = (ImageView) findViewById(R.id.iv_tag_bg);
        titleView = (EmoteTextView) findViewById(R.id.tv_tag);
        emojiView = (EmoteTextView) findViewById(R.id.tv_tag_emoji);
        iconImage = (PelrovelImageView) findViewById(R.id.iv_tag_icon);
    }


    public void bindTag(MmkitHomeBaseItem.TagBean tag, boolean showIcon){
        // A tag without a title sets this view GONE and skips every child, which keep their state
        // from the previous bind. tag must not be null.
        if (TextUtils.isEmpty(tag.getTitle())) {
            setVisibility(GONE);
            return;
        }
        setTextOrHide(titleView, tag.getTitle());
        if (!TextUtils.isEmpty(tag.getBgImgSrc())) {
            bgImage.setImageURI(Uri.parse(tag.getBgImgSrc()));
            bgImage.setVisibility(View.VISIBLE);
        } else {
            bgImage.setVisibility(View.GONE);
        }
        // Example: showIcon true with icon_url set shows only the icon; with an empty icon_url,
        // neither the icon nor the emoji shows. showIcon false hides the icon and leaves the emoji
        // to setTextOrHide.
        if (showIcon) {
            emojiView.setVisibility(View.GONE);
            iconImage.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(tag.getIcon_url())) {
                iconImage.setVisibility(View.VISIBLE);
                iconImage.setImageURI(Uri.parse(tag.getIcon_url()));
            }
        } else {
            iconImage.setVisibility(View.GONE);
            setTextOrHide(emojiView, tag.getEmoji());
        }
    }


    private void setTextOrHide(TextView textView, String content) {
        if (textView == null) {
            return;
        }

        if (TextUtils.isEmpty(content)) {
            textView.setVisibility(GONE);
        } else {
            // Surrounding whitespace is stripped, so " Hot " shows as "Hot". The emptiness check
            // above runs on the untrimmed string.
            textView.setText(content.trim());
            textView.setVisibility(VISIBLE);
        }
    }
}
