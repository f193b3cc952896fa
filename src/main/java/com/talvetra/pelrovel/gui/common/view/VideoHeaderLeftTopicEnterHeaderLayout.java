/*
 * A header entry for the live topic that shows a topic name and a description from one layout.
 * Tapping the layout sends a LiveTopicEvent through NotifyDispatcher when the network is
 * available; otherwise it only shows a short network error toast, so no event is sent while
 * offline.
 */
package com.talvetra.pelrovel.gui.common.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talvetra.pelrovel.foundation.eventcenter.event.LiveTopicEvent;
import com.talvetra.pelrovel.foundation.eventcenter.eventdispatcher.NotifyDispatcher;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.foundation.util.Toaster;
import com.talvetra.pelrovel.sdk.R;

/**
 * DES:话题头部入口
 */
public class VideoHeaderLeftTopicEnterHeaderLayout extends FrameLayout {
    private TextView topicDescView;
    private TextView topicNameView;


    public VideoHeaderLeftTopicEnterHeaderLayout(Context context) {
        super(context);
        initView(context);
    }

    public VideoHeaderLeftTopicEnterHeaderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public VideoHeaderLeftTopicEnterHeaderLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @TargetApi(21)
    public VideoHeaderLeftTopicEnterHeaderLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.hani_view_live_left_topic_enter_header_view, this);
        PelrovelKit.logDebug("");
        topicNameView = (TextView) findViewById(R.id.tv_live_topic_name);
        topicDescView = (TextView) findViewById(R.id.tv_live_topic_desc);

        setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (PelrovelKit.isNetworkAvailable()) {
                    NotifyDispatcher.dispatch(new LiveTopicEvent());
                } else {
                    Toaster.showShortResId(R.string.em_network_err);
                }
            }
        });
    }

    /**
     * Null or empty names are ignored and the current text is kept, so a missing value never
     * blanks the header.
     */
    public void setTopicName(final String name) {
        if (!TextUtils.isEmpty(name)) {
            topicNameView.setText(name);
        }
    }

    /**
     * Same rule as setTopicName: an empty description leaves the previous text in place.
     */
    public void setTopicDesc(final String desc) {
        if (!TextUtils.isEmpty(desc)) {
            topicDescView.setText(desc);
        }
    }

}
