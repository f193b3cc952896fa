/*
 * Binds a home-list tag with a title, an optional background image, and either an emoji or an icon
 * image. bindTag hides the whole view when the title is empty. Otherwise it shows the title, shows
 * the background only for a non-empty source, and uses showIcon to choose between the icon from
 * icon_url and the emoji text, hiding the other. setTextOrHide fills a text view, or hides it when
 * its content is empty.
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

public class NewHomeSmallTagView extends FrameLayout {

    RelativeLayout tagLayout;
    EmoteTextView titleView;
    EmoteTextView emojiView;
    private PelrovelImageView bgImage;
    private PelrovelImageView iconImage;

    public NewHomeSmallTagView(Context context) {
        super(context);
        initView(context);
    }

    public NewHomeSmallTagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public NewHomeSmallTagView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @TargetApi(21)
    public NewHomeSmallTagView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.hani_view_home_new_small_tagview, this);
        tagLayout = (RelativeLayout) findViewById(R.id.tagLayout);
        bgImage = (PelrovelImageView) findViewById(R.id.iv_tag_bg);
        titleView = (EmoteTextView) findViewById(R.id.tv_tag);
        emojiView = (EmoteTextView) findViewById(R.id.tv_tag_emoji);
        iconImage = (PelrovelImageView) findViewById(R.id.iv_tag_icon);
    }


    /**
     * An empty title returns before any child is touched, so the children keep whatever an earlier
     * bind left in them. This method changes the outer view's visibility only on that path, and
     * only to GONE.
     */
    public void bindTag(MmkitHomeBaseItem.TagBean tag, boolean showIcon){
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
        // Example: showIcon true with an empty icon_url hides both the emoji and the icon, while a
        // non-empty URL shows only the icon. showIcon false always hides the icon and shows the
        // emoji when it is non-empty.
        if (showIcon) {
            emojiView.setVisibility(View.GONE);
            iconImage.setVisibility(View.GONE);
            // Both views were hidden just above, so only this URL check can bring the icon back.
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
            textView.setText(content);
            textView.setVisibility(VISIBLE);
        }
    }
}
