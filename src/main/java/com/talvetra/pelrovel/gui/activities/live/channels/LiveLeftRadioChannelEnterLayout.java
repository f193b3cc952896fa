/*
 * Draws the entry button for the radio channel list: an icon, a name and a description, inflated
 * into this frame. Every constructor runs init, so the subviews exist before any setter is called.
 * The name and description setters hide their text view when given empty or null text.
 */
package com.talvetra.pelrovel.gui.activities.live.channels;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talvetra.pelrovel.gui.common.view.PelrovelImageView;
import com.talvetra.pelrovel.sdk.R;

public class LiveLeftRadioChannelEnterLayout extends FrameLayout {


    private PelrovelImageView mIcon;
    private TextView mName;
    private TextView mDesc;
    private FrameLayout mIconBg;
    private FrameLayout mTopicContainer;

    public LiveLeftRadioChannelEnterLayout(Context context) {
        super(context);
        init(context);
    }

    public LiveLeftRadioChannelEnterLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LiveLeftRadioChannelEnterLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public LiveLeftRadioChannelEnterLayout(Context context, AttributeSet attrs, int defStyleAttr,
                                           int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }
    /**
     * Inflates the layout into this view, then looks up the children. Setters called before this
     * would find null fields.
     */
    private void init(Context context) {
        inflate(context, R.layout.hani_view_live_left_radio_channel_enter_view, this);
        mName = (TextView) findViewById(R.id.name_tv);
        mDesc = (TextView) findViewById(R.id.desc_tv);
        mIcon = (PelrovelImageView) findViewById(R.id.icon_img);
        mIconBg = (FrameLayout)findViewById(R.id.icon_bg);
        mTopicContainer = (FrameLayout) findViewById(R.id.topic_container);
    }

    /**
     * An empty or null name hides the label rather than showing a blank line.
     */
    public void setName(String name) {
        if (!TextUtils.isEmpty(name)) {
            mName.setText(name);
            mName.setVisibility(VISIBLE);
        } else {
            mName.setVisibility(GONE);
        }
    }

    public void setDesc(String desc) {
        if (!TextUtils.isEmpty(desc)) {
            mDesc.setText(desc);
            mDesc.setVisibility(VISIBLE);
        } else {
            mDesc.setVisibility(GONE);
        }
    }

    /**
     * The URL is parsed without an emptiness check; the callers in this package check it first.
     */
    public void setmIconUrl(String url) {
        mIcon.setImageURI(Uri.parse(url));
    }

    /**
     * Swaps both the icon frame's and the container's backgrounds to the topic drawables.
     */
    public void setIconBg() {
        mIconBg.setBackgroundResource(R.drawable.hani_bg_radio_topic_icon_bg);
        mTopicContainer.setBackgroundResource(R.drawable.hani_bg_radio_topic_enter_normal);
    }
}
