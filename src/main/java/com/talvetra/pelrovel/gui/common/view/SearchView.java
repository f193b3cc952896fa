package com.talvetra.pelrovel.gui.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * An always open search box; the query can be cleared or reset, and a tap on it is reported.
 */
public class SearchView extends android.widget.SearchView {

    public interface OnSearchTextClickListener {
        void onSearchTextClick();
    }

    public SearchView(Context context) {
        this(context, null);
    }

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIconifiedByDefault(false);
    }

    public void setOnSearchTextClickListener(final OnSearchTextClickListener listener) {
        setOnSearchClickListener(listener == null ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onSearchTextClick();
            }
        });
    }

    public void clearQuery() {
        setQuery("", false);
    }

    /**
     * Clears the query and takes the focus away.
     */
    public void reset() {
        clearQuery();
        clearFocus();
    }
}
