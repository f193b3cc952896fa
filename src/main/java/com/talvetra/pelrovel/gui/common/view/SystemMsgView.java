/*
 * A banner added on top of an activity's decor view that shows an optional title and a message.
 * setMessage fills in the texts, colours and arrow, then starts the entry animation. When that
 * animation ends, MSG_HIDE is scheduled for 10 seconds later, and handleMessage then starts the
 * exit animation. The exit animation's end clears both animation fields, hides the view and
 * notifies the listener. A non-null inAnim works as a showing flag, so a setMessage during display
 * updates the text but does not restart the animation or the timer.
 */
package com.talvetra.pelrovel.gui.common.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvetra.pelrovel.foundation.util.GotoParser;
import com.talvetra.pelrovel.foundation.util.PelroVelAnimationUtils;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.foundation.util.NoLeakHandler;
import com.talvetra.pelrovel.foundation.util.NoLeakHandlerInterface;
import com.talvetra.pelrovel.sdk.R;

public class SystemMsgView extends FrameLayout implements NoLeakHandlerInterface {

    private TextView              messageView;
    private TextView              titleView;
    private ImageView             arrowView;

    private static final int      MSG_HIDE         = 1;
    /**
     * In milliseconds, counted from the end of the entry animation, not from the setMessage call.
     */
    private static final int      DISPLAY_DURATION = 10000;

    private Animation             inAnim;
    private Animation             outAnim;

    private Handler               handler          = new NoLeakHandler(this).getHandler();

    private SystemAnimationListener animListener;
    private View                  contentView;

    public SystemMsgView(Context context) {
        super(context);

        init();
    }

    public SystemMsgView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public SystemMsgView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SystemMsgView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        init();
    }

    private void init() {
        initViews();
    }

    private void initViews() {
        // Inflating with this view as root returns this view, so contentView is the banner itself
        // and adjustForStatusBar resizes the whole banner.
        contentView = inflate(getContext(), R.layout.hani_phone_live_system, this);
        arrowView = (ImageView) findViewById(R.id.iv_system_arrow);
        titleView = (TextView) findViewById(R.id.tv_system_title);
        messageView = (TextView) findViewById(R.id.tv_system_message);

        setBackgroundColor(getResources().getColor(R.color.phone_live_system_msg_bg));
    }

    public void setMessage(String title, String titleColor, String message, String messageColor, String action) {
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
            if (!TextUtils.isEmpty(titleColor)) {
                // A non-empty colour string is parsed with white as the default; an empty one uses
                // the hani_c01 colour resource.
                titleView.setTextColor(PelrovelKit.parseColorOrDefault(titleColor, Color.WHITE));
            } else {
                titleView.setTextColor(getResources().getColor(R.color.hani_c01));
            }
            titleView.setVisibility(View.VISIBLE);
            // The message uses 12sp when a title is shown and 14sp when it is not.
            messageView.setTextSize(12);
        } else {
            titleView.setText("");
            titleView.setVisibility(View.GONE);
            messageView.setTextSize(14);
        }
        if (!TextUtils.isEmpty(messageColor)) {
            messageView.setTextColor(PelrovelKit.parseColorOrDefault(messageColor, Color.WHITE));
        } else {
            messageView.setTextColor(getResources().getColor(R.color.hani_c01));
        }
        messageView.setText(message);
        setVisibility(View.VISIBLE);

        // The arrow shows only when action is non-empty and GotoParser yields a non-empty action
        // from it.
        if (TextUtils.isEmpty(action) || TextUtils.isEmpty(GotoParser.parse(action).getAction())) {
            arrowView.setVisibility(View.GONE);
        } else {
            arrowView.setVisibility(View.VISIBLE);
        }
        
        startInAnimation();
    }

    private void startInAnimation() {
        // A non-null inAnim means the banner is already in or is exiting, so returning here avoids
        // replaying the entry and arming a second hide timer.
        if (inAnim != null) {
            return;
        }

        inAnim = AnimationUtils.loadAnimation(getContext(), R.anim.hani_system_in);
        inAnim.setAnimationListener(new PelroVelAnimationUtils.AnimationListenerAdapter() {
            @Override
            public void onAnimationStart(Animation animation) {
                if (animListener != null) {
                    animListener.onAnimStart();
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                handler.sendEmptyMessageDelayed(MSG_HIDE, DISPLAY_DURATION);
            }
        });
        startAnimation(inAnim);
    }

    private void startOutAnimation() {
        // This guard stops a second exit animation from starting while one is already running.
        if (outAnim != null) {
            return;
        }

        outAnim = AnimationUtils.loadAnimation(getContext(), R.anim.hani_system_out);
        outAnim.setAnimationListener(new PelroVelAnimationUtils.AnimationListenerAdapter() {
            @Override
            public void onAnimationEnd(Animation animation) {
                // Clearing both fields lets the next setMessage run a full entry and exit again.
                inAnim = null;
                outAnim = null;
                setVisibility(View.GONE);
                if (animListener != null) {
                    animListener.onAnimEnd();
                }
            }
        });
        startAnimation(outAnim);
    }

    /**
     * The banner is added at full width and wrap-content height, then hidden until the first
     * setMessage. Adding it first gives it layout params, which adjustForStatusBar needs before it
     * can change the height.
     */
    public void attachToActivity(Activity activity) {
        ((ViewGroup) activity.getWindow().getDecorView()).addView(this, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT));
        adjustForStatusBar();
        setVisibility(View.GONE);
    }

    public void adjustForStatusBar() {
        // From KitKat on, the banner's height and top padding both grow by the status bar height.
        // For example, a 48px dimension and a 24px status bar give a 72px banner whose content
        // starts 24px down.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            final int height = PelrovelKit.getStatusBarHeight();
            contentView.getLayoutParams().height = (int) (getResources().getDimension(R.dimen.plive_system_msg_height) + height);
            setPadding(0, height, 0, 0);
        }
    }

    public void setSystemAnimationListener(SystemAnimationListener listener) {
        animListener = listener;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Dropping a pending hide stops the exit animation from starting after the view has left
        // the window.
        handler.removeMessages(MSG_HIDE);
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == MSG_HIDE) {

            startOutAnimation();
        }
    }

    @Override
    public boolean isValid() {
        return true;
    }

    /**
     * onAnimStart fires when the entry animation begins; onAnimEnd fires after the exit animation
     * has finished and the banner is gone.
     */
    public interface SystemAnimationListener {
        public void onAnimStart();

        public void onAnimEnd();
    }
}
