/*
 * Fits a text into a fixed height by shrinking its pixel size. The text is first laid out in a
 * second TextView, and the visible TextView gets only the final size. The size, text and height
 * setters each restart the fit from the base size, and they share one text and size state. Each
 * shrink step is posted to the clone so that it reads the clone's height after layout.
 */
package com.talvetra.pelrovel.gui.common.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talvetra.pelrovel.sdk.R;

public class TriviaTextContainer extends FrameLayout {
    private TextView textView;
    private TextView cloneTextView;

    /**
     * Working size during a fit; reset to textSize at the start of each one.
     */
    private int currentTextSize = 20;

    /**
     * Target height in pixels; it stays 0 until setHeight, and with 0 every height check passes,
     * so the text shrinks all the way to size 10.
     */
    private int containerHeight = 0;

    public TriviaTextContainer(Context context) {
        super(context);
        initView(context);
    }

    public TriviaTextContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TriviaTextContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public TriviaTextContainer(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(Context context) {
        View root = inflate(context, R.layout.hani_live_trivia_container, this);
        textView = (TextView) root.findViewById(R.id.tv);
        cloneTextView = (TextView) root.findViewById(R.id.tvClone);
    }

    public TextView getAutoTextView() {
        return textView;
    }

    private int textSize = 20;
    private String text = "";

    /**
     * Empty input clears only the visible view; the stored text stays for later setTextSize or
     * setHeight calls.
     */
    public void setTvText(String text) {
        if (TextUtils.isEmpty(text)) {
            textView.setText("");
            return;
        }
        this.text = text;
        currentTextSize = textSize;
        cloneTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, currentTextSize);
        cloneTextView.setText(this.text);
        shrinkTextToFit();
    }

    public void setTextSize(int size) {
        // The new base size applies to later fits even when there is no text yet.
        textSize = size;
        currentTextSize = textSize;
        if (TextUtils.isEmpty(text)) {
            return;
        }
        cloneTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        cloneTextView.setText(text);
        shrinkTextToFit();
    }

    public void setHeight(int nHeightPx) {
        containerHeight = nHeightPx;
        currentTextSize = textSize;

        if (TextUtils.isEmpty(text)) {
            return;
        }

        cloneTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, currentTextSize);
        cloneTextView.setText(text);
        shrinkTextToFit();

    }

    // 用隐藏的副本逐步缩小字号，直到高度小于容器高度或字号到达 10
    private void shrinkTextToFit() {
        // At size 10 or below the visible view is updated directly without measuring.
        if (currentTextSize <= 10) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, currentTextSize);
            textView.setText(text);
        } else {
            cloneTextView.post(new Runnable() {
                @Override
                public void run() {
                    // One step per posted run: starting at 20 with container 60, a clone 70 high
                    // at 20 shrinks to 19; if the next post finds 58 < 60, the visible view gets
                    // 19. Runs started by quick successive setter calls share currentTextSize.
                    if (cloneTextView.getHeight() >= containerHeight && currentTextSize > 10) {
                        currentTextSize = currentTextSize - 1;
                        cloneTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, currentTextSize);
                        shrinkTextToFit();
                    } else {
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, currentTextSize);
                        textView.setText(text);
                    }
                }
            });
        }

    }
}
