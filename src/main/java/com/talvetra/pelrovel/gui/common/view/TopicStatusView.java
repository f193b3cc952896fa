/*
 * Inflates a topic bar layout and exposes one setter that writes a status string into its text
 * view.
 */
package com.talvetra.pelrovel.gui.common.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvetra.pelrovel.sdk.R;

public class TopicStatusView extends LinearLayout {

    public TopicStatusView(Context context) {
        super(context);
        initView();
    }

    public TopicStatusView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public TopicStatusView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public TopicStatusView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    private TextView statusText;


    /**
     * Every constructor routes here, so statusText is bound before any setter call; the layout
     * must contain the tv_topic_status id.
     */
    private void initView() {
        inflate(getContext(), R.layout.hani_view_room_topic_bar, this);

        statusText = (TextView) findViewById(R.id.tv_topic_status);
    }

    public void setTopicStatus(String status) {
        this.statusText.setText(status);
    }
}
