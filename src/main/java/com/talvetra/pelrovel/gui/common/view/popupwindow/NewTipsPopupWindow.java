/*
 * Shows a message bubble with a down arrow above an anchor view, in a touchable but unfocusable
 * popup. showMessageAt rebuilds the bubble and centres it over the anchor. It then clamps the
 * bubble to the screen margins and shifts the arrow back onto the anchor's centre. A delayed
 * message closes the bubble unless NO_TIMEOUT is passed, and a tap closes it at once.
 */
package com.talvetra.pelrovel.gui.common.view.popupwindow;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.sdk.R;

/**
 * 可以显示提示信息，不会抢夺事件焦点
 */

public class NewTipsPopupWindow extends CommonPopupWindow {
    private static final int MSG_DISMISS = 0;
    public static final int NO_TIMEOUT = -1;
    public static final int DEFAULT_DELAY_MS = 10 * 1000;
    public static final int EDGE_MARGIN = PelrovelKit.dpToPx(8);
    LinearLayout container;
    TextView messageText;
    /**
     * Bound to the constructing thread's looper; it handles only the delayed close.
     */
    Handler dismissHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_DISMISS) {
                dismiss();
            }
        }
    };

    public NewTipsPopupWindow(Context context) {
        super(context);
        container = new LinearLayout(getContext());
        container.setOrientation(LinearLayout.VERTICAL);
        container.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams
                .WRAP_CONTENT));
        container.setGravity(Gravity.CENTER_HORIZONTAL);
        setContentView(container);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setAnimationStyle(0);
        setType(TYPE_VIEW);
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void showMessage(View anchor,String messageContent) {
        showMessageAt(anchor, messageContent, DEFAULT_DELAY_MS);
    }

    /**
     * @param anchor         提示指向的View
     * @param messageContent 提示内容
     * @param delayTime      - 时间后消失。默认为[com.talvetra.pelrovel.gui.common.view.popupwindow
     *                       .NewTipsPopupWindow.DEFAULT_DELAY_MS]
     *                       填[com.talvetra.pelrovel.gui.common.view.popupwindow
     *                       .NewTipsPopupWindow.NO_TIMEOUT]不消失
     */
    public void showMessageAt(View anchor, String messageContent, int delayTime) {

        // Any earlier pending close is dropped first, so NO_TIMEOUT keeps the bubble open even
        // after a timed call.
        dismissHandler.removeMessages(MSG_DISMISS);
        if (NO_TIMEOUT != delayTime)
            dismissHandler.sendEmptyMessageDelayed(MSG_DISMISS, delayTime);

        int anchorWidth = anchor.getWidth();
        int anchorHeight = anchor.getHeight();

        container.removeAllViews();

        messageText = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.hani_view_new_tips, null);
        messageText.setText(messageContent);

        ImageView arrow = new ImageView(getContext());
        arrow.setImageResource(R.drawable.hani_live_tips_tr_down);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The -1 top margin pulls the arrow one pixel up into the message view.
        layoutParams.setMargins(0, -1, 0, 0); //左上右下
        arrow.setLayoutParams(layoutParams);

        container.addView(messageText);
        container.addView(arrow);
        container.setPadding(0, PelrovelKit.dpToPx(10), 0, 0);

        container.measure(0, 0);
        int messageWidth = container.getMeasuredWidth();
        int messageHeight = container.getMeasuredHeight();

        int[] location = new int[2];
        anchor.getLocationInWindow(location);

        // Centres the bubble over the anchor and puts its bottom at the anchor's top, in window
        // coordinates.
        int expectX = location[0] - messageWidth / 2 + anchorWidth / 2;
        int expectY = location[1] - messageHeight;

        int screenWidth = PelrovelKit.getScreenWidth();
        // Example with a 1080 px screen and a 24 px margin: an anchor at x 1000, 40 wide, with a
        // 200 px bubble gives 920. Its right edge, 1120, passes 1056, so x moves left by 64 to
        // 856. An anchor at x 0 gives -80, which is raised to 24.
        if (expectX + messageWidth > screenWidth - EDGE_MARGIN) { //尝试显示在屏幕内
            expectX -= (expectX + messageWidth - (screenWidth - EDGE_MARGIN));
        } else if (expectX < EDGE_MARGIN) {
            expectX += (EDGE_MARGIN - expectX);
        }
        // The arrow moves by the clamp amount (920 minus 856, which is 64, in the first example),
        // so it still points at the anchor.
        arrow.setTranslationX(location[0] - messageWidth / 2 + anchorWidth / 2 - expectX);
        // If the bubble is already showing, canShow skips this show, so the new text appears but
        // the window keeps its old position.
        showAtLocation(anchor, Gravity.NO_GRAVITY, expectX, expectY);
    }

    public void updateMessage(String messageContent) {
        // Acts on the text view created by the latest showMessageAt call.
        messageText.setText(messageContent);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }
}
