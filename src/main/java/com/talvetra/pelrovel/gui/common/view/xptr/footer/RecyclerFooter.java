/*
 * Provides a load-more footer that lives in a recycler view's footer list rather than being placed
 * by the pull-to-refresh frame. Only setVisible does work: it shows or hides the spinner and adds
 * the footer to, or removes it from, the list's footers to match. The layout, offset, height and
 * callback methods do nothing or return 0 or false.
 */
package com.talvetra.pelrovel.gui.common.view.xptr.footer;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.gui.common.view.PelrovelRecyclerView;
import com.talvetra.pelrovel.gui.common.view.xptr.XptrFrameLayout;

import java.util.List;

public class RecyclerFooter extends FrameLayout implements IXptrFooterUIHandler {
    AnimationDrawable animation;
    PelrovelRecyclerView recyclerView;
    ProgressBar progressBar;

    public RecyclerFooter(Context context, PelrovelRecyclerView recyclerView) {
        super(context);
        this.recyclerView = recyclerView;
        progressBar = new ProgressBar(getContext());

        // Uses the same 25dp spinner, centered horizontally with 10dp margins above and below.
        LayoutParams layoutParams = new LayoutParams(PelrovelKit.dpToPx(25.0f), PelrovelKit.dpToPx(25.0f), Gravity.CENTER_HORIZONTAL);
        layoutParams.setMargins(0, PelrovelKit.dpToPx(10.0f), 0, PelrovelKit.dpToPx(10.0f));
        progressBar.setLayoutParams(layoutParams);

        addView(progressBar);
        this.setVisibility(View.GONE);
    }

    @Override
    public void setVisible(boolean visible) {
        if (visible) {
            // isShown is false when this view or any ancestor is not visible, so the call is
            // skipped only when the footer is already displayed.
            if (!isShown()) {
                setVisibility(View.VISIBLE);
            }


        } else {
            setVisibility(View.GONE);
        }
        boolean isAttach;
        List<View> mFooterViews = recyclerView.getFooterViews();
        // Checking membership first means repeated calls with the same flag never add the footer
        // twice and never try to remove it when it is absent.
        isAttach = mFooterViews.contains(this);

        // keep the footer attached to the list only while it is visible
        if (!visible && isAttach) {
            recyclerView.removeFooterView(this);
        } else if (visible && !isAttach) {
            recyclerView.addFooterView(this);
        }
    }

    @Override
    public int calculateOffset(XptrFrameLayout frame, int offset, int moveY) {
        return 0;
    }

    @Override
    public boolean isEnabled(XptrFrameLayout frame) {
        return false;
    }

    @Override
    public int getKeepLoadMoreHeight() {
        return 0;
    }

    @Override
    public void onStateChanged(XptrFrameLayout frame, XptrFrameLayout.PtrState oldState, XptrFrameLayout.PtrState currentState) {

    }

    @Override
    public void onPositionChanged(XptrFrameLayout frame, int offset) {

    }

    @Override
    public void onLayout(XptrFrameLayout xptrFrameLayout, int maxOffsetOfFresh) {

    }
}
