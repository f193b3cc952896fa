/*
 * Plays one gift throw. The image moves from a start point to this view's own position over 500
 * ms, then hides while the "+N" text zooms over 500 ms, and then the listener is told the throw
 * has finished. startThrow queues MSG_SHOW on the handler and then stores the coordinates; the
 * message is handled on a later looper turn, so the stored values are in place when the move is
 * built. The listener is also told the throw has finished when the image finishes loading, when
 * the URL is empty, and on MSG_HIDE or MSG_RESET.
 */
package com.talvetra.pelrovel.gui.common.view.gift.effect;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvetra.pelrovel.foundation.util.Log4Android;
import com.talvetra.pelrovel.gui.common.view.PelrovelImageView;
import com.talvetra.pelrovel.sdk.R;

public class ThrowAnimView extends RelativeLayout {

    private PelrovelImageView image;
    private TextView countText;
    private ThrowAnimListener listener;
    /**
     * Message codes for the handler. Every message handled first removes all three, so at most one
     * step is pending at a time.
     */
    private static final int MSG_SHOW = 0;
    private static final int MSG_HIDE = 1;
    private static final int MSG_RESET = 2;
    private Log4Android logger = new Log4Android(ThrowAnimView.class.getSimpleName());
    /**
     * Start point in the parent's coordinates; a zero passed to startThrow is replaced by the
     * parent's width or height.
     */
    private float startX = 0;
    private float startY = 0;
    /**
     * This view's left and top margin in the container, subtracted from the start point to make it
     * relative to this view.
     */
    private int offsetX = 0;
    private int offsetY = 0;

    private Context context;

    /**
     * Runs when the image load ends. It cancels any pending step and reports the throw as finished
     * to the listener.
     */
    PelrovelImageView.ImageLoadListener imageLoadListener = new PelrovelImageView.ImageLoadListener() {
        @Override
        public void onLoadEnd() {
            handler.removeMessages(MSG_RESET);
            handler.removeMessages(MSG_SHOW);
            handler.removeMessages(MSG_HIDE);
            if (listener != null) {
                listener.onThrowAnimFinished(ThrowAnimView.this);
            }

        }
    };

    public ThrowAnimView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public ThrowAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public ThrowAnimView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ThrowAnimView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
        init();
    }

    private void init() {
        inflateViews();
        initListeners();
        initState();
    }

    private void inflateViews() {
        inflate(context, R.layout.hani_view_throwanim, this);
        image = (PelrovelImageView) findViewById(R.id.pelrovel_throwanim_iv);
        countText = (TextView) findViewById(R.id.pelrovel_throwanim_tv);
    }

    private void initListeners() {

    }

    private void initState() {

    }

    /**
     * The handler is created with no Looper argument, so it is bound to the looper of the thread
     * that builds the view, and all steps run there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            handler.removeMessages(MSG_RESET);
            handler.removeMessages(MSG_HIDE);
            handler.removeMessages(MSG_SHOW);
            switch (msg.what) {
                case MSG_SHOW:
                    // If the view was detached before this message ran, nothing is played and the
                    // listener is not notified from this step.
                    if ((View) getParent() == null) {
                        return;
                    }

                    // Example: start (1080, 1920) with offsets (540, 455) gives a move from (540,
                    // 1465) to (0, 0) over 500 ms.
                    final AnimationSet moveAnim = ThrowAnimSet.createMoveSet(startX - offsetX, startY - offsetY, 0, 0, 500);
                    final AnimationSet bigAnim = ThrowAnimSet.createZoomSet(500);
                    moveAnim.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // When the move ends, the image is swapped for the count text and the
                            // zoom starts on the same view.
                            clearAnimation();
                            image.setVisibility(View.INVISIBLE);
                            countText.setVisibility(View.VISIBLE);
                            startAnimation(bigAnim);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    bigAnim.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            if (listener != null) {
                                // Posted so that the manager removes the view after this animation
                                // callback returns, not during it.
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onThrowAnimFinished(ThrowAnimView.this);
                                    }
                                });
                            }
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });

                    // Resets the visibility of the image and the count text, which a pooled view
                    // carries over from its last throw.
                    image.setVisibility(View.VISIBLE);
                    countText.setVisibility(View.GONE);
                    setVisibility(View.VISIBLE);
                    startAnimation(moveAnim);
                    break;
                case MSG_HIDE:
                    if (listener != null) {
                        listener.onThrowAnimFinished(ThrowAnimView.this);
                    }
                    break;
                case MSG_RESET:
                    if (listener != null) {
                        listener.onThrowAnimFinished(ThrowAnimView.this);
                    }
                    break;
            }

        }
    };

    public void setListener(ThrowAnimListener listener) {
        this.listener = listener;
    }

    public void startThrow(String url, float x, float y, int number, int offsetX, int offsetY) {
        // With no URL the throw is reported as finished at once and nothing is queued.
        if (url == null || url.isEmpty()) {
            if (listener != null) {
                listener.onThrowAnimFinished(this);
            }
            return;
        }
        handler.removeMessages(MSG_RESET);
        handler.removeMessages(MSG_HIDE);
        handler.removeMessages(MSG_SHOW);
        // Sent before the coordinates are stored. When startThrow is called on the handler's
        // thread, MSG_SHOW runs only after this method returns, so it reads the new values.
        handler.sendEmptyMessage(MSG_SHOW);
        image.setImageLoadListener(imageLoadListener);
        image.setImageURI(Uri.parse(url));
        // The parent is needed only for a zero start coordinate; the manager adds the view to its
        // container before calling this method.
        View parent = (View) getParent();
        // A zero start coordinate means starting from the parent's far edge
        if (x == 0) {
            x = parent.getWidth();
        }
        if (y == 0) {
            y = parent.getHeight();
        }
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        startX = x;
        startY = y;
        // Only the text is set here; the text stays GONE until the move animation ends.
        countText.setText("+" + number);
    }

    public interface ThrowAnimListener {
        void onThrowAnimFinished(ThrowAnimView view);
    }

}
