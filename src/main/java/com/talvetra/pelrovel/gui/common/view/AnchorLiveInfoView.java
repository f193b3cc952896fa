/*
 * Shows a title text above a content text in a vertical layout inflated from a resource, styled by
 * XML attributes for colors, sizes, texts and a top margin on the content. Without attributes the
 * sizes are 12dp and 16dp, and the setters change text or color later.
 */
package com.talvetra.pelrovel.gui.common.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvetra.pelrovel.sdk.R;

public class AnchorLiveInfoView extends LinearLayout {

    TextView titleView;
    TextView contentView;


    public AnchorLiveInfoView(Context context) {
        this(context, null);
    }

    public AnchorLiveInfoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AnchorLiveInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.initAttributes(context, attrs, defStyleAttr, 0);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public AnchorLiveInfoView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.initAttributes(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * initViews runs first so that both text views exist before they are styled. Sizes are read as
     * pixels and applied as COMPLEX_UNIT_PX so they are not scaled a second time; a size of zero
     * keeps the size from the layout.
     */
    private void initAttributes(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        this.initViews();
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.AnchorLiveInfoView, defStyleAttr, defStyleRes);

        int infoTileColor = ta.getColor(R.styleable.AnchorLiveInfoView_hani_infoTitleColor, getResources().getColor(R.color.color_text_aaaaaa));
        // Example: at density 2.0 the 12dp default becomes 24 px, and applying it as pixels gives
        // 24 px, which is 12dp.
        int intoTitleSize = ta.getDimensionPixelSize(R.styleable.AnchorLiveInfoView_hani_intoTitleSize, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics()));
        String infoTitleText = ta.getString(R.styleable.AnchorLiveInfoView_hani_infoTitleText);
        titleView.setTextColor(infoTileColor);
        if (intoTitleSize > 0) {
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, intoTitleSize);
        }
        titleView.setText(infoTitleText);

        int infoContentColor = ta.getColor(R.styleable.AnchorLiveInfoView_hani_infoContentColor, getResources().getColor(R.color.hani_c01));
        int intoContentSize = ta.getDimensionPixelSize(R.styleable.AnchorLiveInfoView_hani_intoContentSize, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics()));
        String infoContentText = ta.getString(R.styleable.AnchorLiveInfoView_hani_infoContentText);
        contentView.setTextColor(infoContentColor);
        if (intoContentSize > 0) {
            contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, intoContentSize);
        }
        contentView.setText(infoContentText);

        // The float dimension is truncated to int, and the margin is set only when positive. It is
        // changed on the existing params, which must be LinearLayout params from the layout.
        int contentMargin = (int) ta.getDimension(R.styleable.AnchorLiveInfoView_hani_infoContentMargin, 0);
        if (contentMargin > 0) {
            LayoutParams params = (LayoutParams) contentView.getLayoutParams();
            params.topMargin = contentMargin;
        }
        // Recycled after the last read, since the array must not be used once recycled.
        ta.recycle();
    }

    private void initViews() {
        inflate(getContext(), R.layout.hani_view_anchor_live_info, this);
        setOrientation(VERTICAL);
        titleView = (TextView) findViewById(R.id.tv_title);
        contentView = (TextView) findViewById(R.id.tv_content);
    }


    public void setTitle(String s) {
        titleView.setText(s);
    }


    public void setContent(String s) {
        contentView.setText(s);
    }

    public void setContentTextColor(@ColorInt int color) {
        contentView.setTextColor(color);
    }
}
