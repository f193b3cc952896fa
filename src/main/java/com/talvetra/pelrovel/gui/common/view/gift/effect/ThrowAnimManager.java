/*
 * Runs gift-throw animations in a full-screen, non-touchable popup over an anchor view.
 * showThrowAnim takes a ThrowAnimView from the pool or creates one, places it at a fixed target
 * point worked out from the anchor size and orientation, shows the popup if needed and starts the
 * throw. As the ThrowAnimListener of every view it creates, onThrowAnimFinished detaches the view,
 * returns it to the pool and dismisses the popup once the container is empty.
 */
package com.talvetra.pelrovel.gui.common.view.gift.effect;

import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.gui.common.view.popupwindow.ZOrderPopupWindow;

import java.util.ArrayList;

public class ThrowAnimManager implements ThrowAnimView.ThrowAnimListener {

    private View anchor;
    RelativeLayout container;
    private ZOrderPopupWindow popup;
    /**
     * Views that have finished and been detached; each one is already registered with this manager
     * as its listener.
     */
    private ArrayList<ThrowAnimView> pool = new ArrayList<ThrowAnimView>();
    private RelativeLayout.LayoutParams params;

    public ThrowAnimManager(View anchorView) {
        this.anchor = anchorView;
        params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        container = new RelativeLayout(anchor.getContext());
        container.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        popup = new ZOrderPopupWindow(container);
        popup.setFocusable(false);
        popup.setOutsideTouchable(false);
        popup.setTouchable(false);
        popup.setZOrder(1002);
        popup.setBackgroundDrawable(new ColorDrawable(0x00));
    }

    public void showThrowAnim(String url, float startX, float startY, final int num) {
        // A null or empty URL returns at once, without taking a view from the pool or touching the
        // popup.
        if (url == null || url.isEmpty()) {
            return;
        }
        ThrowAnimView view;
        if (pool.size() > 0) {
            view = pool.get(0);
            pool.remove(0);
        } else {
            view = new ThrowAnimView(PelrovelKit.getContext());
            // The listener is set only on new views; pooled views were created here and still have
            // it.
            view.setListener(this);
        }
        // The same LayoutParams object is updated and reused on every call, so every view in the
        // container shares the latest margins.
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        if (PelrovelKit.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Portrait example with an anchor 1080 px wide: top margin is 405 + 50 = 455 and left
            // margin is 540. In landscape the margins are 30% of the anchor's height and 20% of
            // its width.
            params.topMargin = (int) (anchor.getWidth() * 0.375f) + 50;
            params.leftMargin = (int) (anchor.getWidth() * 0.5f);
        } else {
            params.topMargin = (int) (anchor.getHeight() * 0.3);
            params.leftMargin = (int) (anchor.getWidth() * 0.2f);
        }
        container.addView(view, params);

        if (!popup.isShowing()) {
            popup.setWidth(PelrovelKit.getScreenWidth());
            popup.setHeight(PelrovelKit.getScreenHeight());
            popup.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
            popup.update();
        }

        // Hidden until the view's MSG_SHOW step makes it visible and starts the move.
        view.setVisibility(View.INVISIBLE);
        // The margins are passed on so the view can express the start point relative to its own
        // position.
        view.startThrow(url, startX, startY, num, params.leftMargin, params.topMargin);
    }

    @Override
    public void onThrowAnimFinished(ThrowAnimView view) {
        // The animation is cleared before removal so a reused view does not start from a leftover
        // transformation.
        view.clearAnimation();
        container.removeView(view);
        pool.add(view);
        if (container.getChildCount() == 0) {
            if (popup.isShowing()) {
                popup.dismiss();
            }
        }
    }
}
