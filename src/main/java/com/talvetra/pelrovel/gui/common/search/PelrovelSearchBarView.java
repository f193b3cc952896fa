/*
 * Wraps an inflated search layout that holds a clearable text field and a cancel text view, and
 * passes their events on to listeners set by the caller. Each constructor inflates the layout,
 * looks up both child views, then attaches two text watchers to the field: one built from the
 * 40-character limit and the field itself, and one that hands each finished edit to the current
 * TextChangedListener. The text listener is read again on every edit, so setting or replacing it
 * takes effect from the next change.
 */
package com.talvetra.pelrovel.gui.common.search;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talvetra.pelrovel.foundation.util.TooLongValidator;
import com.talvetra.pelrovel.gui.common.view.edittext.ClearableEditText;
import com.talvetra.pelrovel.sdk.R;

public class PelrovelSearchBarView extends FrameLayout {

    private ClearableEditText searchEditText;
    private TextChangedListener textChangedListener;
    private View.OnClickListener cancelClickListener;

    /**
     * Limit passed to the length watcher in bindListeners; changing it changes the limit for every
     * search bar.
     */
    public static final int MAX_TEXT_LENGTH = 40;

    private TextView cancelView;

    public PelrovelSearchBarView(Context context) {
        super(context);
        initView(context, null);
    }

    public PelrovelSearchBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public PelrovelSearchBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PelrovelSearchBarView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context, attrs);
    }

    /**
     * Stores the listener and attaches it to the cancel view at once; if the layout has no cancel
     * view, only the field is kept.
     */
    public void setmCancelListener(View.OnClickListener mCancelListener) {
        this.cancelClickListener = mCancelListener;
        if (cancelView != null) {
            cancelView.setOnClickListener(cancelClickListener);
        }
    }

    public void setmTextChangedListener(TextChangedListener mTextChangedListener) {
        this.textChangedListener = mTextChangedListener;
    }

    /**
     * Receives the field's text after each edit as the live Editable, so changing it also changes
     * the field and fires the watchers again.
     */
    public interface TextChangedListener {

        public void onTextChange(Editable s);
    }

    /**
     * 设置清楚文字按钮的监听器
     *
     * @param listener
     */
    public void setOnClearTextListener(ClearableEditText.OnClearTextListener listener) {
        // Both this setter and setHint do nothing when the layout has no search field.
        if (searchEditText != null) {
            searchEditText.setOnClearTextListener(listener);
        }
    }

    /**
     * 设置输入框hint
     *
     * @param text
     */
    public void setHint(CharSequence text) {
        if (searchEditText != null) {
            searchEditText.setHint(text);
        }
    }

    /**
     * The children must be inflated and found before bindListeners runs, because bindListeners
     * returns early when the field is null.
     */
    private void initView(Context context, AttributeSet attrs) {
        inflate(context, R.layout.hani_view_search_bar, this);
        findViews();
        bindListeners();
    }

    private void findViews() {
        searchEditText = (ClearableEditText) findViewById(R.id.search_edittext);
        cancelView = (TextView) findViewById(R.id.cancel);
    }

    private void bindListeners() {
        if (searchEditText == null) {
            return;
        }
        // Added before the forwarding watcher, so it handles each change first.
        searchEditText.addTextChangedListener(new TooLongValidator(MAX_TEXT_LENGTH, searchEditText));
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Reads the listener field at call time, so while it is null each change is dropped.
            @Override
            public void afterTextChanged(Editable s) {
                if (textChangedListener != null) {
                    textChangedListener.onTextChange(s);
                }
            }
        });
    }

}
