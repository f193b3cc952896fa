/*
 * Hosts one RankListView in a PopupWindow that is created once in the constructor and reused for
 * every show. show fills the view for the given mode, sizes and places the window, and routes the
 * view's swipe gesture to dismiss. isShowing reads the view's own visibility, so calling show
 * while the window is open does nothing.
 */
package com.talvetra.pelrovel.gui.view.rank;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.talvetra.pelrovel.foundation.util.Log4Android;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.sdk.R;

public class RankListPopHandler {

    private PopupWindow popupWindow;
    private int popupHeight;
    RankListView listView;

    public RankListPopHandler(Context context) {
        initPopup(context);
        initViews();
        initData();
    }

    /**
     * 初始化窗体
     */
    private void initPopup(Context context) {
        listView = new RankListView(context);
        popupWindow = new PopupWindow(listView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // A fully transparent background means only the list view's own background is seen.
        ColorDrawable dw = new ColorDrawable(0x00000000);
        popupWindow.setBackgroundDrawable(dw);
        popupWindow.setAnimationStyle(R.style.HaniRankAnimation);
    }

    /**
     * A new animation style takes effect the next time the window is shown, not on one already
     * open.
     */
    public void setOnlineAnimation() {
        if (popupWindow != null) {
            popupWindow.setAnimationStyle(R.style.HaniOnlineRankAnimation);
        }
    }

    public void setDefaultAnimation() {
        if (popupWindow != null) {
            popupWindow.setAnimationStyle(R.style.HaniRankAnimation);
        }
    }

    private void initViews() {

    }

    protected Log4Android logger = new Log4Android(this.getClass().getSimpleName());

    private void initData() {

    }

    public void show(View parent, String roomId, String rankType, String roomType, int mode, String momoid) {
        // Returns early while visible, so the content is not rebuilt under an open window.
        if (isShowing()) {
            return;
        }
        listView.setupContent(roomId, rankType, roomType, mode, momoid, new RankLiveOnlinesView.OnlinesViewGestureListener() {
            @Override
            public void onSwipe() {
                dismiss();
            }
        });

        // Modes 1, 5, 6 and 9 get a fixed 467 dp window centered on screen; any other mode gets
        // the screen height minus 150 dp, anchored at the bottom.
        int gravity = Gravity.CENTER;
        if (mode == 6) {
            popupHeight = PelrovelKit.dpToPx(467.0F);
        } else if (mode == 9) {
            popupHeight = PelrovelKit.dpToPx(467.0F);
        } else if (mode == 5) {
            popupHeight = PelrovelKit.dpToPx(467.0F);
        } else if (mode == 1) {
            popupHeight = PelrovelKit.dpToPx(467.0F);
        } else {
            popupHeight = PelrovelKit.getScreenHeight() - PelrovelKit.dpToPx(150.0F);
            gravity = Gravity.BOTTOM;
        }
        // Width is the same for every mode: the screen width minus 50 dp.
        int popwidth = PelrovelKit.getScreenWidth() - PelrovelKit.dpToPx(50.0F);
        popupWindow.setHeight(popupHeight);
        popupWindow.setWidth(popwidth);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAtLocation(parent, gravity, 0, 0);
    }

    public void dismiss() {
        if (popupWindow != null || isShowing()) {
            popupWindow.dismiss();
        }
    }

    public boolean isShowing() {
        // isShown is true only while the view and all its ancestors are visible and attached,
        // which here means while the popup is open.
        return listView != null && listView.isShown();
    }

    public void release() {

    }

}
