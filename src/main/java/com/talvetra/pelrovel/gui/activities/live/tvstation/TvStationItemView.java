package com.talvetra.pelrovel.gui.activities.live.tvstation;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.gui.common.view.PelrovelImageView;

/**
 * One face of the TV station card: the station's background, icon and name, a line of text that
 * is the station's tip or a passing message, and a bubble for the tip of the next show.
 */
public class TvStationItemView extends FrameLayout {

    private static final int TIP_ANIMATION_DURATION = 200;

    private PelrovelImageView mBgView;
    private PelrovelImageView mIconView;
    private TextView mNameView;
    private TextView mTextView;
    private TextView mTipView;

    private String mTip;
    private boolean mTipShowing;

    public TvStationItemView(Context context) {
        super(context);
        mBgView = new PelrovelImageView(context);
        addView(mBgView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.HORIZONTAL);
        content.setGravity(Gravity.CENTER_VERTICAL);
        int padding = PelrovelKit.dpToPx(6f);
        content.setPadding(padding, padding, padding, padding);
        mIconView = new PelrovelImageView(context);
        int iconSize = PelrovelKit.dpToPx(24f);
        content.addView(mIconView, new LinearLayout.LayoutParams(iconSize, iconSize));
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.setPadding(padding, 0, 0, 0);
        mNameView = createText(context, 13);
        mTextView = createText(context, 11);
        texts.addView(mNameView);
        texts.addView(mTextView);
        content.addView(texts);
        addView(content, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL));

        mTipView = createText(context, 11);
        mTipView.setBackgroundColor(Color.parseColor("#99000000"));
        mTipView.setPadding(padding, padding / 2, padding, padding / 2);
        mTipView.setVisibility(GONE);
        addView(mTipView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
    }

    private TextView createText(Context context, int sizeSp) {
        TextView textView = new TextView(context);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        textView.setSingleLine(true);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        return textView;
    }

    public void showStationView(String icon, String name, String tip, String bg, String topBg, String bottomBg) {
        mTip = tip;
        setImage(mIconView, icon);
        setImage(mBgView, bg);
        mNameView.setText(name);
        mNameView.setVisibility(VISIBLE);
        mTextView.setText(tip);
        mTextView.setVisibility(TextUtils.isEmpty(tip) ? GONE : VISIBLE);
    }

    /**
     * Shows the station's tip in place of the name.
     */
    public void showNextView() {
        mNameView.setVisibility(GONE);
        mTextView.setText(mTip);
        mTextView.setVisibility(VISIBLE);
    }

    public void showNextTipView(String nextTip) {
        mTipView.setText(nextTip);
        startTipAnimation(true);
    }

    public void showInfoView(String info) {
        showMessage(info);
    }

    public void showSwitchView(String info) {
        showMessage(info);
    }

    private void showMessage(String message) {
        mNameView.setVisibility(GONE);
        mTextView.setText(message);
        mTextView.setVisibility(VISIBLE);
    }

    public boolean isTipShowing() {
        return mTipShowing;
    }

    public void startTipAnimation(final boolean show) {
        mTipShowing = show;
        mTipView.animate().cancel();
        if (show) {
            mTipView.setAlpha(0f);
            mTipView.setVisibility(VISIBLE);
            mTipView.animate().alpha(1f).setDuration(TIP_ANIMATION_DURATION).start();
        } else {
            mTipView.animate().alpha(0f).setDuration(TIP_ANIMATION_DURATION).withEndAction(new Runnable() {
                @Override
                public void run() {
                    if (!mTipShowing) {
                        mTipView.setVisibility(GONE);
                    }
                }
            }).start();
        }
    }

    private void setImage(PelrovelImageView view, String url) {
        if (!TextUtils.isEmpty(url)) {
            view.setImageURI(Uri.parse(url));
        } else {
            view.setImageURI((Uri) null);
        }
    }
}
