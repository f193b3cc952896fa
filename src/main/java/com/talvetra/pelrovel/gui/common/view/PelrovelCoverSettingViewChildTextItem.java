/*
 * Shows a title line and an info line inflated from their own layout. The two setters only set
 * text on the matching view; unlike the cover item, they do not check for null.
 */
package com.talvetra.pelrovel.gui.common.view;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talvetra.pelrovel.sdk.R;

public class PelrovelCoverSettingViewChildTextItem extends FrameLayout {

    /**
     * Both are found in initView; setters called before inflation succeeds would fail on null.
     */
    TextView titleText, infoText;

    public PelrovelCoverSettingViewChildTextItem(@NonNull Context context) {
        super(context);
        initView(context, null);
    }

    public PelrovelCoverSettingViewChildTextItem(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public PelrovelCoverSettingViewChildTextItem(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public PelrovelCoverSettingViewChildTextItem(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        inflate(context, R.layout.hani_include_start_switch_cover_item_info_view, this);
        titleText = (TextView) findViewById(R.id.title);
        infoText = (TextView) findViewById(R.id.info);
    }

    public void setTitleContent(CharSequence text) {
        titleText.setText(text);
    }

    public void setInfoContent(CharSequence text) {
        infoText.setText(text);
    }
}
