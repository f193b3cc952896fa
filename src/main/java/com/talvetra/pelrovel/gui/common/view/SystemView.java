/*
 * A clickable notice bar with HTML text that shows either a close icon or an action button and
 * hides itself after duration milliseconds. show sets the content, makes the bar visible, and
 * either plays the entry animation or restarts the hide timer directly. The entry animation's end
 * also restarts that timer. When MSG_HIDE arrives, the exit animation runs, and its end hides the
 * bar and calls onHideEnd. The shown flag is set when the entry starts and cleared when the exit
 * starts, so an animated show while the bar is up replaces the text without replaying the entry.
 * Animations load lazily with the default resources unless setAnimations supplies others.
 */
package com.talvetra.pelrovel.gui.common.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.talvetra.pelrovel.foundation.util.Log4Android;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.foundation.util.NoLeakHandler;
import com.talvetra.pelrovel.foundation.util.NoLeakHandlerInterface;
import com.talvetra.pelrovel.sdk.R;

public class SystemView extends FrameLayout implements NoLeakHandlerInterface {

    public static final int TYPE_BUTTON        = 0;
    public static final int TYPE_CLOSE         = 1;

    private ImageView       iconView;
    private LinearLayout    contentLayout;
    private EmoteTextView   contentText;
    private ImageView       closeView;
    private Button          actionButton;
    private Animation       inAnimation;
    private Animation       outAnimation;
    private AnimationListener animListener;

    private Log4Android     logger           = new Log4Android(this);
    private Handler         handler          = new NoLeakHandler(this).getHandler();
    /**
     * True from the start of the entry animation until the start of the exit animation.
     */
    private boolean         shown            = false;
    /**
     * The layout decides which of the close icon and the action button is visible until setType is
     * first called.
     */
    private int             type             = TYPE_CLOSE;
    private int             duration         = DEFAULT_DURATION;
    public static final int DEFAULT_DURATION = 4000;

    public static final int MSG_HIDE         = 1;

    public static final int ANIM_IN_RES      = R.anim.hani_system_in;
    public static final int ANIM_OUT_RES     = R.anim.hani_system_out;
    
    public SystemView(Context context) {
        super(context);

        initViews();
    }

    public SystemView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews();
    }

    public SystemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initViews();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SystemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        initViews();
    }

    private void initViews() {
        // As a clickable view the bar consumes touches, so they do not reach the views beneath it.
        setClickable(true);

        PelrovelKit.getLayoutInflater().inflate(R.layout.hani_include_system, this);
        contentLayout = (LinearLayout) findViewById(R.id.live_system_notice_content);
        // The content area is not clickable, so touches on it fall through to this bar.
        contentLayout.setClickable(false);

        contentText = (EmoteTextView) findViewById(R.id.live_system_notice_txt);
        closeView = (ImageView) findViewById(R.id.live_system_notice_close);
        actionButton = (Button) findViewById(R.id.live_system_notice_btn);
        iconView = (ImageView) findViewById(R.id.live_system_notice_icon);
    }

    /**
     * Installs the show/hide listeners on the loaded animations. Called by setAnimations and by
     * getInAnim/getOutAnim when they load the defaults, so `shown` and the post-animation hide
     * timer work either way.
     */
    private void setupAnimListeners() {
        if (inAnimation != null) {
            inAnimation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                    shown = true;
                    if (animListener != null) {
                        animListener.onShowStart();
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Posting defers the work until after the animation's end callback has
                    // returned.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            SystemView.this.clearAnimation();
                            // Removing before sending leaves a single pending hide, so each entry
                            // restarts the full 4000 ms count.
                            handler.removeMessages(MSG_HIDE);
                            handler.sendEmptyMessageDelayed(MSG_HIDE, duration);

                        }
                    });
                }
            });
        }

        if (outAnimation != null) {
            outAnimation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                    // Visibility is forced on so the exit animation is drawn. Clearing shown here
                    // lets a show called during the exit play the entry again.
                    setVisibility(View.VISIBLE);
                    shown = false;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {

                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            SystemView.this.clearAnimation();
                            setVisibility(View.GONE);
                            if (animListener != null) {
                                animListener.onHideEnd();
                            }
                        }
                    });

                }
            });
        }
    }

    public void setCloseOnClickListener(View.OnClickListener listener) {
        if (closeView == null) {
            return;
        }

        closeView.setOnClickListener(listener);
    }

    public void setBtnOnClickListener(View.OnClickListener listener) {
        if (actionButton == null) {
            return;
        }

        actionButton.setOnClickListener(listener);
    }

    public void setSystemContent(String content) {
        // The content is parsed as HTML, so markup in it is rendered, not shown as text.
        contentText.setText(Html.fromHtml(content));
    }

    /**
     * Values other than TYPE_CLOSE and TYPE_BUTTON store the type but leave both views as they
     * were.
     */
    public void setType(int type) {
        this.type = type;
        if (this.type == TYPE_CLOSE) {
            closeView.setVisibility(View.VISIBLE);
            actionButton.setVisibility(View.GONE);
        } else if (this.type == TYPE_BUTTON) {
            closeView.setVisibility(View.GONE);
            actionButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Both animations are replaced together, and setupAnimListeners attaches the show and hide
     * handling to the new objects.
     */
    public void setAnimations(int inResId, int outResId) {
        this.inAnimation = AnimationUtils.loadAnimation(getContext(), inResId);
        this.outAnimation = AnimationUtils.loadAnimation(getContext(), outResId);
        setupAnimListeners();
    }

    protected Animation getInAnim() {
        if (inAnimation != null) {
            return inAnimation;
        }

        inAnimation = AnimationUtils.loadAnimation(getContext(), ANIM_IN_RES);
        setupAnimListeners();
        return inAnimation;
    }

    protected Animation getOutAnim() {
        if (outAnimation != null) {
            return outAnimation;
        }

        outAnimation = AnimationUtils.loadAnimation(getContext(), ANIM_OUT_RES);
        setupAnimListeners();
        return outAnimation;
    }

    public void setAnimListener(AnimationListener listener) {
        animListener = listener;
    }

    public void setBtnText(CharSequence text) {
        actionButton.setText(text);
    }

    public void show(String content, boolean animated) {
        setSystemContent(content);

        setVisibility(View.VISIBLE);
        // For example, with animated true and shown false the entry plays and the timer starts at
        // its end; when the bar is already shown or animated is false, the text is swapped in
        // place and the 4000 ms timer restarts now.
        if (animated && !shown) {
            SystemView.this.startAnimation(getInAnim());
        } else {
            handler.removeMessages(MSG_HIDE);
            handler.sendEmptyMessageDelayed(MSG_HIDE, duration);
        }
    }

    public void hide(boolean animated) {
        // Any pending timer is cancelled first, so a hide that is already running is not followed
        // by a second one.
        handler.removeMessages(MSG_HIDE);
        if (animated) {
            SystemView.this.clearAnimation();
            SystemView.this.startAnimation(getOutAnim());

        } else {
            // The non-animated path neither changes shown nor calls onHideEnd.
            setVisibility(View.GONE);
        }
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == MSG_HIDE) {
            // The hide timer starts the exit animation without clearing the current one first,
            // unlike hide(true).
            SystemView.this.startAnimation(getOutAnim());
        }

    }

    @Override
    public boolean isValid() {
        return true;
    }

    /**
     * onShowStart fires as the entry animation starts; onHideEnd fires after an animated hide has
     * made the bar GONE.
     */
    public interface AnimationListener {
        public void onShowStart();

        public void onHideEnd();

    }
}
