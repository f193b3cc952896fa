/*
 * Inflates a tip layout into this linear layout from every constructor and keeps its text view and
 * icon view. The caller then fills the tip through setContent, which sets the text and picks one
 * of two heart drawables from a flag.
 */
package com.talvetra.pelrovel.gui.activities.live.roomheader.qa;

import android.content.Context;
import android.os.Build.VERSION_CODES;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvetra.pelrovel.sdk.R;

public class QaCardTipView extends LinearLayout {

    private TextView mContentTv;
    private ImageView mIconIv;

    public QaCardTipView(Context context) {
        super(context);
        init();
    }

    public QaCardTipView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public QaCardTipView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @RequiresApi(api = VERSION_CODES.LOLLIPOP)
    public QaCardTipView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Runs from each constructor, so both child references are set before any caller can reach
     * setContent.
     */
    private void init() {
        inflate(getContext(), R.layout.hani_layout_qa_card_tips, this);
        mContentTv = findViewById(R.id.tv_content);
        mIconIv = findViewById(R.id.iv_icon);
    }

    /**
     * A true iconShine shows the plain heart drawable and false shows the white one; the text is
     * passed straight to the text view.
     */
    public void setContent(String tips, boolean iconShine) {
        mContentTv.setText(tips);
        mIconIv.setImageDrawable(getResources()
                .getDrawable(iconShine ? R.drawable.hani_icon_qa_heart
                        : R.drawable.hani_icon_qa_heart_white));
    }
}
