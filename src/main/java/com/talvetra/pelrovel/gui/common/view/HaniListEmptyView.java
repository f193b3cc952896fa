/*
 * Placeholder shown when a list has no data: an icon above a main text and a description text, all
 * inflated from one layout into this LinearLayout. The instance setters only forward to those
 * three child views. The static factory builds a ready-made instance with a channel-dependent icon
 * and default texts. It starts hidden, so callers make it visible when their list is empty.
 */
package com.talvetra.pelrovel.gui.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvetra.pelrovel.AppManager;
import com.talvetra.pelrovel.sdk.R;

/**
 * 空数据提示View
 */
public class HaniListEmptyView extends LinearLayout {

    private ImageView icon;
    private TextView contentView;
    private TextView descView;

    public HaniListEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public HaniListEmptyView(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        // Attaches the layout to this view, so the ids below are found among its children; every
        // setter relies on this having run in the constructor.
        inflater.inflate(R.layout.hani_list_emptyview, this, true);
        icon = (ImageView) findViewById(R.id.emptyview_icon);
        contentView = (TextView) findViewById(R.id.emptyview_content);
        descView = (TextView) findViewById(R.id.emptyview_desc);
    }

    public void setIcon(int res) {
        icon.setImageResource(res);
    }

    public void setIconVisibility(int visibilty) {
        icon.setVisibility(visibilty);
    }

    public void setContentStr(int res) {
        contentView.setText(res);
    }

    public void setContentStr(String value) {
        contentView.setText(value);
    }

    public void setDescStr(int res) {
        descView.setText(res);
    }

    public void setDescStr(String value) {
        descView.setText(value);
    }

    /**
     * Expects a color resource id, which is resolved to a color value here, not a raw ARGB int;
     * setContentTextView below works the same way.
     */
    public void setDescTextView(int color){
        descView.setTextColor(getContext().getResources().getColor(color));
    }

    public void setContentTextView(int color){
        contentView.setTextColor(getContext().getResources().getColor(color));
    }

    public static HaniListEmptyView createEmptyView(Context context) {
        return createEmptyView(context, true);
    }

    public static HaniListEmptyView createEmptyView(Context context, boolean descVisible) {
        HaniListEmptyView emptyView = new HaniListEmptyView(context);
        // The icon depends on whether the app runs in the default channel.
        if (AppManager.getInstance().isDefaultChannel()) {
            emptyView.setIcon(R.drawable.hani_icon_loading_failure);
        } else {
            emptyView.setIcon(R.drawable.hani_xianrenzhang);
        }
        emptyView.setContentStr("暂无数据");
        // When descVisible is false, the description view keeps whatever text the layout gives it.
        if (descVisible) {
            emptyView.setDescStr("下拉刷新查看");
        }
        // -1 and -2 are MATCH_PARENT for the width and WRAP_CONTENT for the height.
        emptyView.setLayoutParams(new ViewGroup.LayoutParams(-1, -2));
        // Starts as GONE; the caller has to make it visible.
        emptyView.setVisibility(View.GONE);
        return emptyView;
    }

}
