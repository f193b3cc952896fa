/*
 * A clickable card that inflates a layout holding a title and a description. show makes the card
 * visible, fills both texts and sets a click handler. The handler passes the goto string to
 * GotoHelper.gotoPage with this view's context.
 */
package com.talvetra.pelrovel.gui.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvetra.pelrovel.foundation.innergoto.GotoHelper;
import com.talvetra.pelrovel.sdk.R;

public class EndShowIntroView extends RelativeLayout {
    TextView titleView;
    TextView descView;

    public EndShowIntroView(Context context) {
        super(context);
        initViews();
    }

    public EndShowIntroView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public EndShowIntroView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // Each constructor inflates, so both text views exist as soon as the object is built.
        inflate(getContext(), R.layout.hani_view_endshowintro, this);
        titleView = (TextView) findViewById(R.id.tv_title);
        descView = (TextView) findViewById(R.id.tv_desc);
    }

    public void setGoto(final String p) {
        // Each call replaces the previous click listener, and the string given here is the one
        // opened on click.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                GotoHelper.gotoPage(p, getContext());
            }
        });
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setTvDesc(String desc) {
        descView.setText(desc);
    }

    public void show(String title, String desc, String goto1) {
        setVisibility(View.VISIBLE);
        setTitle(title);
        setTvDesc(desc);
        setGoto(goto1);
    }
}
