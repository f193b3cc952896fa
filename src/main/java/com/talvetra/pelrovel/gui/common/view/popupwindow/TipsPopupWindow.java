/*
 * Builds a tip bubble into one reused vertical LinearLayout, replacing its children on every show
 * call, and places it above or below an anchor view. Each show first removes any pending
 * MSG_DISMISS from dismissHandler and, unless the duration is INFINITE_DURATION, schedules a new
 * one, so the latest show decides when the tip closes. A tap on the container notifies the
 * TipsListener and closes the tip; every close runs the overridden dismiss, which stops the
 * animators, and the dismiss listener, which clears the handler queue. The plain above variants
 * compute window coordinates and keep the bubble within EDGE_MARGIN of the screen edges; the below
 * and button variants use drop-down offsets from the anchor.
 */
package com.talvetra.pelrovel.gui.common.view.popupwindow;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talvetra.pelrovel.foundation.util.DeviceUtil;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.sdk.R;

/**
 * Tip bubble with a text body and a triangle toward an anchor. It closes itself after a delayed
 * MSG_DISMISS unless given INFINITE_DURATION. It bobs in a loop while DeviceUtil.isMiuiV9() is false.
 */
public class TipsPopupWindow extends CommonPopupWindow {

    /**
     * Passing this as a duration skips scheduling, so the tip stays until tapped or dismissed in
     * code.
     */
    public static final int INFINITE_DURATION = -1;

    /**
     * Milliseconds, as handed to sendEmptyMessageDelayed.
     */
    public static final int DEFAULT_DURATION = 8000;

    private static final int MSG_DISMISS = 0;

    /**
     * Pixels, resolved once when the class loads; the above placement keeps at least this gap to
     * the left and right screen edges.
     */
    public static final int EDGE_MARGIN = PelrovelKit.dpToPx(8F);

    /**
     * Shared root of every show call; its children and padding are replaced per call, and layout
     * params set by showBelowWithButton carry over to later calls.
     */
    LinearLayout container;

    /**
     * upAnimator belongs to the above variants and downAnimator to the below and button variants;
     * each show cancels a running animator of its own kind before replacing it.
     */
    ValueAnimator upAnimator;
    ValueAnimator downAnimator;

    TextView contentText;
    private TipsListener tipsListener;

    /**
     * Built with the no-argument Handler constructor, so it is tied to the looper of the thread
     * that creates the window, and the delayed close runs on that thread.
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

    public TipsPopupWindow(Context context) {
        super(context);
        container = new LinearLayout(getContext());
        container.setOrientation(LinearLayout.VERTICAL);
        container.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        container.setGravity(Gravity.CENTER_HORIZONTAL);

        setContentView(container);
        setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
        setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        setAnimationStyle(0);
        setType(1);
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 0 equals MSG_DISMISS; clearing it stops a delayed close from firing after this
                // tap.
                dismissHandler.removeMessages(0);
                // The listener is told before the window closes and only on taps; timed and
                // programmatic closes do not reach it.
                if (tipsListener != null) {
                    tipsListener.dismiss();
                }
                dismiss();
            }
        });
        setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (dismissHandler != null) {
                    // Drops every pending message, so a MSG_DISMISS scheduled by this show cannot
                    // fire after the window has already closed.
                    dismissHandler.removeCallbacksAndMessages(null);
                }
            }
        });
    }

    /**
     * 总在锚点上方展示
     *
     * @param anchor 锚点
     * @param msg    Tips文案
     */
    public void showAbove(View anchor, String msg) {
        // Closes after DEFAULT_DURATION.
        showAboveFor(anchor, msg, DEFAULT_DURATION);
    }

    public void setTipsListener(TipsListener tipsListener) {
        this.tipsListener = tipsListener;
    }

    public void showAboveFor(View anchor, String msg, int duration) {
        // Restarts the timer on each call: showAbove at 0 ms and again at 5000 ms closes at 13000
        // ms, not 8000 ms.
        dismissHandler.removeMessages(MSG_DISMISS);
        if (INFINITE_DURATION != duration) {
            dismissHandler.sendEmptyMessageDelayed(MSG_DISMISS, duration);
        }
        // Used below to centre the bubble on the anchor's midpoint.
        int anchorWidth = anchor.getWidth();
        anchor.getHeight();
        // 构造tip主体文字布局
        container.removeAllViews();

        // Inflated with no root, so the layout file's root layout attributes are dropped and
        // addView gives it default LinearLayout params.
        contentText = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.hani_view_normal_tips, null);
        contentText.setText(msg);

        ImageView triangle = new ImageView(getContext());
        // The down-pointing drawable is used because the bubble sits above the anchor.
        triangle.setImageResource(R.drawable.hani_tips_tr_down);

        // tip三角形布局
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The -1 top margin pulls the triangle 1 px up into the bottom edge of the text body.
        params.setMargins(0, -1, 0, 0);
        triangle.setLayoutParams(params);

        // Text first, then triangle, so the triangle forms the bottom of the bubble and points at
        // the anchor.
        container.addView(contentText);
        container.addView(triangle);
        // The 10dp top padding is part of the measured height that y subtracts below.
        container.setPadding(0, PelrovelKit.dpToPx(10F), 0, 0);
        // measure(0, 0) is UNSPECIFIED both ways and yields the wrap size of this message.
        container.measure(0, 0);

        int containerWidth = container.getMeasuredWidth();
        int containerHeight = container.getMeasuredHeight();

        if (!DeviceUtil.isMiuiV9()) {
            // A previous bob is cancelled before being replaced; the new animator starts again
            // from translation 0.
            if (upAnimator != null && upAnimator.isRunning()) {
                upAnimator.cancel();
            }
            // Loops translationY between 0 and -PelrovelKit.dpToPx(6F), 400 ms each way, so one
            // up-and-back bob takes 800 ms.
            upAnimator = ValueAnimator.ofFloat(0, -PelrovelKit.dpToPx(6F));
            upAnimator.setRepeatMode(ValueAnimator.REVERSE);
            upAnimator.setRepeatCount(ValueAnimator.INFINITE);
            upAnimator.setDuration(400);
            upAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (float) animation.getAnimatedValue();
                    container.setTranslationY(value);
                }
            });
            upAnimator.start();
        }

        int[] location = new int[2];
        anchor.getLocationInWindow(location);
        // Centres the bubble on the anchor in window coordinates and puts its bottom on the
        // anchor's top edge. Example: anchor at x 500, width 100, bubble 300 wide: x = -150 + 50 +
        // 500 = 400.
        int x = -containerWidth / 2 + anchorWidth / 2 + location[0];
        int y = -containerHeight + location[1];

        // 适配屏幕边缘UI：弹窗平移多少，三角形就反向平移多少，保持指向锚点
        int xCorrectOffset = 0;
        int screenWidth = PelrovelKit.getScreenWidth();
        int rightEdge = x + containerWidth;
        // Right overflow is checked first, so a bubble wider than the space between both margins
        // is only pushed left. Example with EDGE_MARGIN 24 and screen width 1080: anchor at 980,
        // width 100, bubble 300 gives x 880 and right edge 1180 > 1056, so the offset is -124 and
        // x becomes 756.
        if (rightEdge > screenWidth - EDGE_MARGIN) {
            xCorrectOffset = (screenWidth - EDGE_MARGIN) - rightEdge;
            x = x + xCorrectOffset;
        } else if (x < EDGE_MARGIN) {
            xCorrectOffset = EDGE_MARGIN - x;
            x = x + xCorrectOffset;
        }
        // The triangle moves opposite to the bubble: in the example above its centre goes from 756
        // + 150 = 906 to 906 + 124 = 1030, the anchor's midpoint.
        triangle.setTranslationX(-xCorrectOffset);
        // NO_GRAVITY makes x and y offsets from the window's top-left, matching the
        // getLocationInWindow values.
        showAtLocation(anchor, Gravity.NO_GRAVITY, x, y);
    }


    public void showBelow(View anchor, String msg) {
        // Closes after DEFAULT_DURATION.
        showBelowFor(anchor, msg,DEFAULT_DURATION);
    }

    public void showBelowFor(View anchor, String msg, int duration) {
        dismissHandler.removeMessages(MSG_DISMISS);
        if (INFINITE_DURATION != duration) {
            dismissHandler.sendEmptyMessageDelayed(MSG_DISMISS, duration);
        }
        // 构造tip主体文字布局
        container.removeAllViews();

        contentText = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.hani_view_normal_tips, null);
        contentText.setText(msg);

        ImageView triangle = new ImageView(getContext());
        triangle.setImageResource(R.drawable.hani_tips_tr_up);

        // tip三角形布局
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The -1 bottom margin pulls the triangle 1 px down into the top edge of the text body;
        // the triangle is added first so it points up at the anchor.
        params.setMargins(0, 0, 0, -1);
        triangle.setLayoutParams(params);

        container.addView(triangle);
        container.addView(contentText);
        container.setPadding(0, PelrovelKit.dpToPx(3F), 0, PelrovelKit.dpToPx(10F));
        container.measure(0, 0);

        int containerWidth = container.getMeasuredWidth();
        // showAsDropDown offsets start at the anchor's bottom-left, so this centres the bubble
        // under the anchor. Example: anchor 100 wide, bubble 300 wide gives x = -100. No
        // screen-edge correction is made here.
        int x = (anchor.getMeasuredWidth() - containerWidth) / 2;

        if (!DeviceUtil.isMiuiV9()) {
            if (downAnimator != null && downAnimator.isRunning()) {
                downAnimator.cancel();
                downAnimator = null;
            }
            // Bobs downward, from 0 to +PelrovelKit.dpToPx(6F), on the same 400 ms reversing loop
            // as the above variants.
            downAnimator = ValueAnimator.ofFloat(0, PelrovelKit.dpToPx(6F));
            downAnimator.setRepeatMode(ValueAnimator.REVERSE);
            downAnimator.setRepeatCount(ValueAnimator.INFINITE);
            downAnimator.setDuration(400);
            downAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (float) animation.getAnimatedValue();
                    container.setTranslationY(value);
                }
            });
            downAnimator.start();
        }
        // A y offset of 3 px leaves a small gap under the anchor.
        showAsDropDown(anchor, x, 3);
    }

    /**
     * 弹出包含Button的Tips
     */
    public void showAboveWithButton(View anchor, String msg, int dismissTime, String buttonText, final View.OnClickListener buttonClickListener) {

        // Same timer restart as showAboveFor, with dismissTime in milliseconds.
        dismissHandler.removeMessages(MSG_DISMISS);
        if (INFINITE_DURATION != dismissTime) {
            dismissHandler.sendEmptyMessageDelayed(MSG_DISMISS, dismissTime);
        }
        // 构造tip主体文字布局
        container.removeAllViews();
        contentText = new TextView(getContext());
        // This layout supplies the text, triangle and button and becomes the container's only
        // child.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.hani_top_btn_tips, null);
        container.addView(view);
        contentText = (TextView) view.findViewById(R.id.tv_tip);
        contentText.setTextSize(14);
        // Text size, colour and font padding are set in code over whatever the layout defines.
        contentText.setTextColor(getContext().getResources().getColor(R.color.hani_c5001));
        contentText.setIncludeFontPadding(false);
        contentText.setText(msg);
        ImageView triangle = (ImageView) view.findViewById(R.id.iv_tip);

        // tip三角形布局
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Gives the triangle a 10dp left margin and its own wrap size; unlike the plain tips it
        // gets no translation toward the anchor.
        params.setMargins(PelrovelKit.dpToPx(10F), 0, 0, 0);
        triangle.setLayoutParams(params);

        Button btn = (Button) view.findViewById(R.id.btn_tip);
        btn.setText(buttonText);
        // The caller's listener handles taps on the button itself.
        btn.setOnClickListener(buttonClickListener);

        container.setPadding(0, PelrovelKit.dpToPx(3F), 0, PelrovelKit.dpToPx(10F));
        // Measures only while the container reports a measured width of 0; the placement below
        // does not read the measured size.
        if (container.getMeasuredWidth() == 0) {
            container.measure(0, 0);
        }

        container.getMeasuredWidth();
        anchor.getMeasuredWidth();
        // Fixed offsets: the bubble's left edge sits 100dp left of the anchor's left edge and 5dp
        // below its bottom, whatever the text length.
        int x = 0 - PelrovelKit.dpToPx(100F);
        int y = PelrovelKit.dpToPx(5F);

        if (!DeviceUtil.isMiuiV9()) {
            if (downAnimator != null && downAnimator.isRunning()) {
                downAnimator.cancel();
                downAnimator = null;
            }
            downAnimator = ValueAnimator.ofFloat(0, PelrovelKit.dpToPx(6F));
            downAnimator.setRepeatMode(ValueAnimator.REVERSE);
            downAnimator.setRepeatCount(ValueAnimator.INFINITE);
            downAnimator.setDuration(400);
            downAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (float) animation.getAnimatedValue();
                    container.setTranslationY(value);
                }
            });
            downAnimator.start();
        }

        showAsDropDown(anchor, x, y);
    }

    public void showBelowWithButton(View anchor, String msg, int dismissTime, String buttonText, final View.OnClickListener buttonClickListener) {
        dismissHandler.removeMessages(MSG_DISMISS);
        if (INFINITE_DURATION != dismissTime) {
            dismissHandler.sendEmptyMessageDelayed(MSG_DISMISS, dismissTime);
        }
        // 构造tip主体文字布局
        container.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        container.removeAllViews();
        View view = LayoutInflater.from(getContext()).inflate(R.layout.hani_bottom_apply_tips, null);
        container.addView(view);
        contentText = (TextView) view.findViewById(R.id.tv_tip);
        contentText.setTextSize(14);
        contentText.setTextColor(getContext().getResources().getColor(R.color.hani_c5001));
        contentText.setIncludeFontPadding(false);
        contentText.setText(msg);

        Button btn = (Button) view.findViewById(R.id.btn_tip);
        btn.setText(buttonText);
        btn.setOnClickListener(buttonClickListener);

        container.setPadding(0, PelrovelKit.dpToPx(3F), 0, PelrovelKit.dpToPx(10F));
        if (container.getMeasuredWidth() == 0) {
            container.measure(0, 0);
        }

        container.getMeasuredWidth();
        anchor.getMeasuredHeight();
        container.getHeight();
        PelrovelKit.dpToPx(60F);

        // Shown PelrovelKit.dpToPx(35F) below the anchor's bottom-left with no horizontal shift.
        showAsDropDown(anchor, 0, PelrovelKit.dpToPx(35F));
    }

    @Override
    public void dismiss() {
        // Stops the bob once the window is closed; timed closes come here too, since the handler
        // calls this method.
        super.dismiss();
        if (upAnimator != null && upAnimator.isRunning()) {
            upAnimator.cancel();
        }
        if (downAnimator != null && downAnimator.isRunning()) {
            downAnimator.cancel();
        }
    }

    /**
     * 在锚点上方展示tip
     *
     * @param isOutside true 按默认时长自动消失，false 不自动消失
     */
    public void showAboveOptional(View anchor, String msg, boolean isOutside) {
        if (isOutside) {
            showAbove(anchor, msg);
        } else {
            // With isOutside false only pending closes are removed and none is scheduled; the
            // layout and placement below match showAboveFor with INFINITE_DURATION.
            dismissHandler.removeMessages(MSG_DISMISS);
            int anchorWidth = anchor.getWidth();
            anchor.getHeight();
            // 构造tip主体文字布局
            container.removeAllViews();

            contentText = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.hani_view_normal_tips, null);
            contentText.setText(msg);

            ImageView triangle = new ImageView(getContext());
            triangle.setImageResource(R.drawable.hani_tips_tr_down);

            // tip三角形布局
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, -1, 0, 0);
            triangle.setLayoutParams(params);

            container.addView(contentText);
            container.addView(triangle);
            container.setPadding(0, PelrovelKit.dpToPx(10F), 0, 0);
            container.measure(0, 0);

            int containerWidth = container.getMeasuredWidth();
            int containerHeight = container.getMeasuredHeight();

            if (!DeviceUtil.isMiuiV9()) {
                if (upAnimator != null && upAnimator.isRunning()) {
                    upAnimator.cancel();
                }
                upAnimator = ValueAnimator.ofFloat(0, -PelrovelKit.dpToPx(6F));
                upAnimator.setRepeatMode(ValueAnimator.REVERSE);
                upAnimator.setRepeatCount(ValueAnimator.INFINITE);
                upAnimator.setDuration(400);
                upAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float value = (float) animation.getAnimatedValue();
                        container.setTranslationY(value);
                    }
                });
                upAnimator.start();
            }

            int[] location = new int[2];
            anchor.getLocationInWindow(location);
            int x = -containerWidth / 2 + anchorWidth / 2 + location[0];
            int y = -containerHeight + location[1];

            // 适配屏幕边缘UI：弹窗平移多少，三角形就反向平移多少，保持指向锚点
            int xCorrectOffset = 0;
            int screenWidth = PelrovelKit.getScreenWidth();
            int rightEdge = x + containerWidth;
            if (rightEdge > screenWidth - EDGE_MARGIN) {
                xCorrectOffset = (screenWidth - EDGE_MARGIN) - rightEdge;
                x = x + xCorrectOffset;
            } else if (x < EDGE_MARGIN) {
                xCorrectOffset = EDGE_MARGIN - x;
                x = x + xCorrectOffset;
            }
            triangle.setTranslationX(-xCorrectOffset);
            showAtLocation(anchor, Gravity.NO_GRAVITY, x, y);
        }

    }

    /**
     * Notified only from a tap on the container, just before the tip closes.
     */
    public interface TipsListener {
        public void dismiss();
    }
}
