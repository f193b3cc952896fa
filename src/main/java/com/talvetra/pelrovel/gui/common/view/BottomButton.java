/*
 * Two-state bottom button: its state picks the background, text, text colour and which of two
 * click listeners runs. The strings and starting state come from XML attributes in init or later
 * from setButtonText, and setState re-applies all visual properties at once.
 */
package com.talvetra.pelrovel.gui.common.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.gui.common.PelrovelOnClickListener;
import com.talvetra.pelrovel.sdk.R;

public class BottomButton extends TextView {

    /**
     * Any state other than STATE_POSITIVE is treated as negative by isPositive.
     */
    public static final int STATE_POSITIVE = 0;
    public static final int STATE_NEGATIVE = 1;

    private Context mContext = null;
    private AttributeSet mAttrs = null;

    private String mPosStr = "";
    private String mNegStr = "";
    private int mState = STATE_POSITIVE;

    private PelrovelOnClickListener mPosListener = null;
    private PelrovelOnClickListener mNegListener = null;

    public BottomButton(Context context) {
        super(context);
        init(context, null);
    }

    public BottomButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public BottomButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public BottomButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    /**
     * Re-applies the current state so that the new strings show at once.
     */
    public void setButtonText(String posStr, String negStr) {
        mPosStr = posStr;
        mNegStr = negStr;

        setState(mState);
    }

    /**
     * Switches every visual property together, so the background, label and colour always match
     * the state; it reads resources through mContext, which init sets first.
     */
    public void setState(int state) {
        this.mState = state;

        setBackgroundResource(isPositive() ? R.drawable.hani_selector_btn_bottom_postive : R.drawable.hani_selector_btn_bottom_negtive);
        setText(isPositive() ? mPosStr : mNegStr);
        setTextColor(mContext.getResources().getColor(isPositive() ? R.color.hani_c25 : R.color.hani_c26));
    }

    public boolean isPositive() {
        return mState == STATE_POSITIVE;
    }

    public void setOnClickListeners(PelrovelOnClickListener posListener, PelrovelOnClickListener negListener) {
        this.mPosListener = posListener;
        this.mNegListener = negListener;
    }

    /**
     * Order matters: attributes are read before applyState so the XML strings and state are what
     * first appear, and mContext must be set before setState uses it.
     */
    private void init(Context context, AttributeSet attrs) {
        mContext = context;
        mAttrs = attrs;

        readAttributes();
        setupView();
        applyState();
        bindClickListener();
    }

    private void readAttributes() {
        if (mAttrs != null) {
            TypedArray ta = mContext.obtainStyledAttributes(mAttrs, R.styleable.BottomBtn);

            // Attributes not given in XML leave these strings null rather than the empty defaults.
            mPosStr = ta.getString(R.styleable.BottomBtn_pelrovel_posStr);
            mNegStr = ta.getString(R.styleable.BottomBtn_pelrovel_negStr);
            mState = ta.getInt(R.styleable.BottomBtn_pelrovel_state, BottomButton.STATE_POSITIVE);

            ta.recycle();
        }
    }

    private void setupView() {
        setGravity(Gravity.CENTER);
        // Turns the f1 dimension from pixels back into dp units to pass to setTextSize.
        setTextSize(PelrovelKit.pxToDp((float) PelrovelKit.getDimensionPixelSize(R.dimen.f1)));
    }

    private void applyState() {
        setState(mState);
    }

    private void bindClickListener() {
        this.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is chosen by the state at click time, so calling setState later
                // also changes which callback runs; a null listener makes the click do nothing.
                if (isPositive()) {
                    if (mPosListener != null) {
                        mPosListener.onClick(BottomButton.this);
                    }
                } else {
                    if (mNegListener != null) {
                        mNegListener.onClick(BottomButton.this);
                    }
                }
            }
        });
    }
}
