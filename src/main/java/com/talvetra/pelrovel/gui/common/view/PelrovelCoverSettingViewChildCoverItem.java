/*
 * Shows one cover slot: a cover image with a tag label laid over it, inflated from its own layout.
 * Owners attach click handlers and set the image source, size and a string tag through setters.
 * Most setters skip their call when the child view is missing; getCoverTag reads the image
 * directly.
 */
package com.talvetra.pelrovel.gui.common.view;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talvetra.pelrovel.sdk.R;

public class PelrovelCoverSettingViewChildCoverItem extends FrameLayout {

    TextView tagText;
    PelrovelImageView coverImage;

    public PelrovelCoverSettingViewChildCoverItem(@NonNull Context context) {
        super(context);
        initView(context, null);
    }

    public PelrovelCoverSettingViewChildCoverItem(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public PelrovelCoverSettingViewChildCoverItem(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public PelrovelCoverSettingViewChildCoverItem(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        inflate(context, R.layout.hani_include_start_switch_cover_item_cover_view, this);
        coverImage = (PelrovelImageView) findViewById(R.id.cover);
        tagText = (TextView) findViewById(R.id.tv_tag);
    }

    /**
     * Setting text also makes the label visible, so the label can stay hidden in the layout until
     * content is given.
     */
    public void setInfoContent(CharSequence text) {
        if (tagText != null) {
            tagText.setText(text);
            tagText.setVisibility(VISIBLE);
        }
    }

    public void setCoverClickEvent(OnClickListener l) {
        if (coverImage != null) {
            coverImage.setOnClickListener(l);
        }
    }

    public void setCoverSrc(int id) {
        if (coverImage != null) {
            coverImage.setImageResource(id);
        }
    }

    public void setCoverUri(Uri uri) {
        if (coverImage != null) {
            coverImage.setImageURI(uri);
        }
    }

    public String getCoverTag() {
        // The tag must be a String, such as one set by setCoverTag; this returns null when no tag
        // is set.
        return (String) coverImage.getTag();
    }

    public void setCoverTag(String url) {
        if (coverImage != null) {
            coverImage.setTag(url);
        }
    }

    public void setCoverTagClickEvent(OnClickListener l) {
        if (tagText != null) {
            tagText.setOnClickListener(l);
        }
    }

    public void setCoverSize(int width, int height) {
        // Replaces the image's layout params entirely with new FrameLayout params of the given
        // size, centered horizontally. Any margins from the layout are dropped.
        LayoutParams params = new LayoutParams(width, height);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        if (coverImage != null) {
            coverImage.setLayoutParams(params);
        }
    }
}
