/*
 * Wraps an inflated tip layout that holds a title, an optional number label and a tag icon, and
 * hides itself whenever the title is empty. Callers set the text through one of the two setters.
 * They can then position the icon and the layout itself from the measured width; the view is
 * measured on demand if no layout pass has run yet.
 */
package com.talvetra.pelrovel.gui.common.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvetra.pelrovel.data.GlobalData;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.sdk.R;

public class TipsLayout extends FrameLayout {


    private TextView titleText;
    private TextView numberText;
    private ImageView tagIcon;

    public TipsLayout(Context context) {
        super(context);
        initViews(context);
    }

    public TipsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public TipsLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public TipsLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews(context);
    }

    private void initViews(Context context){
        inflate(context, R.layout.hani_view_tips_layout, this);

        titleText = (TextView) findViewById(R.id.tv_tips_text);
        numberText = (TextView) findViewById(R.id.tv_tips_text_num);
        tagIcon = (ImageView) findViewById(R.id.iv_tag);
    }

    public void setTipsText(String tips){
        numberText.setVisibility(GONE);
        titleText.setText(tips);
    }

    /**
     * Shows the number label and applies the shared typeface when one is available; otherwise the
     * label keeps its layout typeface.
     */
    public void setTipsWithNumber(String number, String text){
        numberText.setVisibility(VISIBLE);
        Typeface typeNumber = GlobalData.getInstance().getTypeface();
        if (typeNumber != null) {
            numberText.setTypeface(typeNumber);
        }
        numberText.setText(number);
        this.titleText.setText(text);
    }


    /**
     * An empty title forces GONE whatever visibility is requested, so the text must be set before
     * the view is shown.
     */
    @Override
    public void setVisibility(int visibility) {
        if(TextUtils.isEmpty(this.titleText.getText().toString())){
            super.setVisibility(GONE);
            return;
        }
        super.setVisibility(visibility);
    }

    /**
     * The icon offset starts at 20% of the real screen width and drops to a quarter of the view
     * width when half the width is under 14dp plus that offset: screen 1000 gives 200, and width
     * 300 gives 150 < 14dp + 200, so the margin becomes 75. The icon's parent must supply
     * LinearLayout params.
     */
    public void adjustIconMargin() {
        titleText.setPadding(20, 20, 20, 20);
        int margin = (int) (0.2f * PelrovelKit.getRealScreenWidth());
        int width = getMeasuredWidth();
        if (width == 0) {
            // measure(0, 0) passes UNSPECIFIED specs, giving the content's natural width.
            measure(0, 0);
            width = getMeasuredWidth();
        }
        if (width / 2 < PelrovelKit.dpToPx(14) + margin) {
            margin = width / 4;
        }
        LinearLayout.LayoutParams elementPara = (LinearLayout.LayoutParams) tagIcon.getLayoutParams();
        elementPara.gravity = Gravity.CENTER_HORIZONTAL;
        elementPara.setMargins(margin, -1, 0, 0);
        tagIcon.setLayoutParams(elementPara);
    }

    private int measuredWidthCache;

    public void updateLayoutMargins() {

        if (getMeasuredWidth() == 0) {
            measure(0, 0);
        }
        int measuredWidth = getMeasuredWidth();
        // Skips relayout when the width is unchanged since the last call.
        if (measuredWidthCache == measuredWidth) {
            return;
        }

        measuredWidthCache = measuredWidth;
        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) getLayoutParams();
        // Requires a RelativeLayout parent; the right margin is 180dp minus half the width, so
        // wider tips get a smaller right margin, with a fixed 50dp bottom margin.
        param.setMargins(0, 0, PelrovelKit.dpToPx(180) - measuredWidth / 2, PelrovelKit.dpToPx(50));
        setLayoutParams(param);
    }
}
