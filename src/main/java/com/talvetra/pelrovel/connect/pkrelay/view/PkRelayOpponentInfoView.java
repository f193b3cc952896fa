/*
 * A card that slides in to show an opponent's icon and text, then shrinks itself to a compact
 * strip after a delay. show() cancels pending handler messages and restores the sizes saved by an
 * earlier collapse. It then fills the views from the current InfoHolder, animates translationX to
 * 0 and arms an auto-collapse message. When that message reaches InfoViewHandler, animateCollapse
 * saves the expanded sizes, animates card and icon down and switches to the compact text layout,
 * where a follow button may appear. refresh() redraws whichever layout matches the current state,
 * and taps on the card or follow button go to the listener.
 */
package com.talvetra.pelrovel.connect.pkrelay.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.gui.common.view.PelrovelImageView;
import com.talvetra.pelrovel.sdk.R;

import java.lang.ref.WeakReference;

public class PkRelayOpponentInfoView extends RelativeLayout {
    private View contentView;
    private PelrovelImageView opponentIcon;
    private InfoViewHandler handler;
    private static final int STATE_COLLAPSED = 0x20001;
    private static final int STATE_EXPANDED = 0x20002;
    /**
     * animateCollapse sets this to STATE_COLLAPSED; show() sets it back to STATE_EXPANDED and
     * restores the sizes saved before the collapse.
     */
    private int state = STATE_EXPANDED;
    /**
     * Captured by animateCollapse just before shrinking and written back by show(); they hold
     * meaningful values only after at least one collapse.
     */
    private int expandedWidth;
    private int expandedHeight;
    private int expandedIconWidth;
    private int expandedIconHeight;
    /**
     * Kept so show() can cancel a collapse still in progress; otherwise its update listeners would
     * keep overwriting the restored layout params.
     */
    private AnimatorSet collapseAnimator;
    private static final int SUB_STATE_INFO = 0x30001;
    /**
     * refresh() redraws the expanded layout only while this equals SUB_STATE_INFO, which
     * showInfoState sets.
     */
    private int subState = SUB_STATE_INFO;
    private TextView firstInfoText;
    private TextView comboText;
    /**
     * Fields are read at show() and refresh() time, so edits through setSecondInfo or reset, or a
     * holder swapped in by setInfoHolder, appear only on the next redraw.
     */
    private InfoHolder infoHolder;
    private ImageView followButton;
    private TextView secondInfoText;
    private PkArenaOpponetInfoListener listener;

    public PkRelayOpponentInfoView(Context context) {
        super(context);
        init();
    }

    public PkRelayOpponentInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PkRelayOpponentInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public PkRelayOpponentInfoView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * initViews must run first because initListeners attaches click listeners to the follow button
     * it looks up.
     */
    public void init() {
        initViews();
        initListeners();
    }

    private void initViews() {
        // View.inflate with this as root attaches the layout and returns the root itself, so
        // contentView is this view and every lookup below searches the same tree.
        contentView = inflate(getContext(), R.layout.hani_view_window_pk_arena_opponent_info_view, this);
        opponentIcon = (PelrovelImageView) contentView.findViewById(R.id.pk_arena_opponent_icon);
        firstInfoText = (TextView) contentView.findViewById(R.id.pk_arena_info_first);
        comboText = (TextView) contentView.findViewById(R.id.pk_arena_info_combo);
        followButton = (ImageView) contentView.findViewById(R.id.pk_arena_info_follow_btn);
        secondInfoText = (TextView) findViewById(R.id.pk_arena_info_second);
        // The card starts shifted right by a full screen width, and show() animates translationX
        // back to 0.
        setTranslationX(PelrovelKit.getScreenWidth());
        setBackgroundResource(R.drawable.hani_window_view_pk_arena_score_bg);
    }

    private void initListeners() {
        followButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onFollowClick();
                }
            }
        });
        // A tap anywhere on the card is reported as onCardClick; the follow button's own listener
        // handles taps on that button.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCardClick();
                }
            }
        });
        // Created here rather than in initViews, so the handler and holder both exist before any
        // show() call.
        handler = new InfoViewHandler(this);
        infoHolder = new InfoHolder();
    }

    /**
     * Clears the follow flag; when already collapsed it also hides the button at once and restores
     * the 80 dp text width, matching the no-follow branch of showCompactInfo.
     */
    public void reset() {
        infoHolder.showFollow = false;
        if (state == STATE_COLLAPSED) {
            followButton.setVisibility(GONE);
            firstInfoText.setMaxWidth(PelrovelKit.dpToPx(80));
        }
    }

    /**
     * Writes into the current holder and returns this for chaining; the text shows on the next
     * show() or refresh().
     */
    public PkRelayOpponentInfoView setSecondInfo(String str) {
        infoHolder.secondText = str;
        return this;
    }

    public PkRelayOpponentInfoView setInfoHolder(InfoHolder infoHolder) {
        this.infoHolder = infoHolder;
        return this;
    }

    public void show() {
        // Removing the pending auto-collapse keeps an earlier show's timer from shrinking the new
        // content early; scheduleAutoCollapse re-arms it at the end.
        handler.removeMessages(InfoViewHandler.MSG_AUTO_HIDE);
        handler.removeMessages(InfoViewHandler.MSG_DISMISS);
        if (state == STATE_COLLAPSED) {
            // Cancelling first stops the collapse's update listeners from overwriting the sizes
            // restored just below.
            if (collapseAnimator != null) {
                collapseAnimator.cancel();
            }
            getLayoutParams().width = expandedWidth;
            getLayoutParams().height = expandedHeight;
            opponentIcon.getLayoutParams().width = expandedIconWidth;
            opponentIcon.getLayoutParams().height = expandedIconHeight;
            opponentIcon.requestLayout();
            requestLayout();
            state = STATE_EXPANDED;
        }
        // The icon is reloaded from the holder on every show, even when the card was already
        // expanded.
        opponentIcon.setImageURI(infoHolder.iconUri);
        showInfoState();
        animate().translationX(0).setDuration(200).start();
        scheduleAutoCollapse();
    }

    /**
     * In the collapsed state only the compact layout is redrawn; sizes are left alone.
     */
    public void refresh() {
        if (state == STATE_EXPANDED) {
            if (subState == SUB_STATE_INFO) {
                showInfoState();
            }
        } else if (state == STATE_COLLAPSED) {
            showCompactInfo();
        }
    }

    private void scheduleAutoCollapse() {
        handler.removeMessages(InfoViewHandler.MSG_AUTO_HIDE);
        // With longDisplay the delay doubles, from DEFAULT_DELAY of 8000 ms to 16000 ms.
        handler.sendEmptyMessageDelayed(InfoViewHandler.MSG_AUTO_HIDE, infoHolder.longDisplay ? InfoViewHandler.DEFAULT_DELAY * 2 : InfoViewHandler.DEFAULT_DELAY);
    }

    private void animateCollapse() {
        // The guard keeps a second call from overwriting the saved expanded sizes with
        // already-shrunk ones.
        if (state == STATE_COLLAPSED) {
            return;
        }
        expandedWidth = getLayoutParams().width;
        expandedHeight = getLayoutParams().height;
        expandedIconWidth = opponentIcon.getLayoutParams().width;
        expandedIconHeight = opponentIcon.getLayoutParams().height;
        // ofInt here is the static ValueAnimator factory, animating plain ints from the current
        // values: card width to 94 dp, card height to 24 dp and icon width to 20 dp.
        final ValueAnimator animator = ObjectAnimator.ofInt(contentView.getLayoutParams().width, PelrovelKit.dpToPx(94));
        final ValueAnimator animator1 = ObjectAnimator.ofInt(getLayoutParams().height, PelrovelKit.dpToPx(24));
        final ValueAnimator animator3 = ObjectAnimator.ofInt(opponentIcon.getLayoutParams().width, PelrovelKit.dpToPx(20));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                getLayoutParams().width = (int) animation.getAnimatedValue();
                PkRelayOpponentInfoView.this.requestLayout();
            }
        });
        animator1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                PkRelayOpponentInfoView.this.getLayoutParams().height = (int) animation.getAnimatedValue();
                PkRelayOpponentInfoView.this.requestLayout();
            }
        });
        animator3.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                opponentIcon.getLayoutParams().width = (int) animation.getAnimatedValue();
                // The icon's width value drives its height too, so the icon ends square at 20 by
                // 20 dp.
                opponentIcon.getLayoutParams().height = (int) animation.getAnimatedValue();
                opponentIcon.requestLayout();
            }
        });
        AnimatorSet set = new AnimatorSet();
        collapseAnimator = set;
        set.playTogether(animator, animator1, animator3);
        // OvershootInterpolator with tension 2 carries each size past its target before it settles
        // back to that target.
        set.setInterpolator(new OvershootInterpolator(2));
        set.setDuration(500);
        set.start();
        // The compact layout and the collapsed state are set immediately, not when the 500 ms
        // animation ends, so a show() during the animation sees STATE_COLLAPSED and cancels it.
        showCompactInfo();
        state = STATE_COLLAPSED;
    }

    private void showInfoState() {
        firstInfoText.setText(infoHolder.firstText);
        // Restores the 80 dp limit that the compact layout may have narrowed to 42 dp.
        firstInfoText.setMaxWidth(PelrovelKit.dpToPx(80));
        comboText.setVisibility(View.GONE);
        secondInfoText.setVisibility(VISIBLE);
        secondInfoText.setText(infoHolder.secondText);
        followButton.setVisibility(View.GONE);
        subState = SUB_STATE_INFO;
    }

    private void showCompactInfo() {
        firstInfoText.setText(infoHolder.firstText);
        comboText.setVisibility(GONE);
        secondInfoText.setVisibility(View.GONE);
        if (infoHolder.showFollow) {
            // With the follow button visible, the first text is limited to 42 dp to leave room for
            // it.
            firstInfoText.setMaxWidth(PelrovelKit.dpToPx(42));
            followButton.setVisibility(VISIBLE);
        } else {
            followButton.setVisibility(GONE);
            firstInfoText.setMaxWidth(PelrovelKit.dpToPx(80));
        }
    }

    /**
     * Holds the view only weakly, so a queued delayed message does not keep it reachable; if it
     * has been collected the message is ignored.
     */
    private static class InfoViewHandler extends Handler {
        public static final int DEFAULT_DELAY = 8000;
        private static final int MSG_AUTO_HIDE = 0x10001;
        private static final int MSG_DISMISS = 0x10002;
        private WeakReference<PkRelayOpponentInfoView> viewRef;

        public InfoViewHandler(PkRelayOpponentInfoView view) {
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            PkRelayOpponentInfoView view = viewRef.get();
            if (view == null) {
                return;
            }
            switch (msg.what) {
                case MSG_AUTO_HIDE:
                    // Clears any further queued collapse or dismiss messages before collapsing.
                    view.handler.removeMessages(MSG_AUTO_HIDE);
                    view.handler.removeMessages(MSG_DISMISS);
                    view.animateCollapse();
                    break;
            }
        }
    }

    public void setListener(PkArenaOpponetInfoListener listener) {
        this.listener = listener;
    }

    /**
     * Plain data read by show(), refresh() and the compact layout; showFollow matters only in the
     * collapsed layout and longDisplay only for the auto-collapse delay.
     */
    public static class InfoHolder {

        public String firstText;
        public Uri iconUri;
        public boolean showFollow;
        public boolean longDisplay;
        public String secondText;
    }

    public interface PkArenaOpponetInfoListener {
        void onFollowClick();

        /** A tap on the card; the arena and live-together windows take it as a tap on the avatar. */
        default void onCardClick() {
            onAvatarClick();
        }

        /**
         * Empty by default, so implementations that override neither callback ignore card taps.
         */
        default void onAvatarClick() {
        }
    }
}
