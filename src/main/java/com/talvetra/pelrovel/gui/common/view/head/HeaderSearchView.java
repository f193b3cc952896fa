/*
 * Builds a collapsible search field that starts as a lone search icon. Tapping the icon widens the
 * whole view with an animation and shows an edit field and a cancel view, and the cancel view
 * shrinks it back. state records which way it last went, and expand and collapse each refuse to
 * start while the other's animator set runs or when state already matches. The listener hears
 * expand and collapse right after their animations start and gets the text after every edit. When
 * guest mode is on, a guest gets a NeedLoginEvent instead of an expansion.
 */
package com.talvetra.pelrovel.gui.common.view.head;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.talvetra.pelrovel.account.SimpleUser;
import com.talvetra.pelrovel.foundation.eventcenter.event.NeedLoginEvent;
import com.talvetra.pelrovel.foundation.eventcenter.eventdispatcher.NotifyDispatcher;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.sdk.R;

public class HeaderSearchView extends LinearLayout {
    private static final int STATE_COLLAPSED = 0;
    private static final int STATE_EXPANDED = 1;
    /**
     * Milliseconds for expanding; collapsing takes half of it, 150ms.
     */
    private static final int ANIMATION_DURATION = 300;

    RelativeLayout searchLayout;
    ImageView searchIcon;
    EditText searchEdit;
    View cancelView;
    ImageButton clearButton;
    /**
     * Kept so that expand and collapse can check whether the other is still running.
     */
    AnimatorSet expandAnimator, collapseAnimator;

    int state = STATE_COLLAPSED; // 0是未展开状态，1是展开状态

    HeasderSearchListener listener;
    /**
     * Saved by setHint so collapse can put the hint back after blanking it.
     */
    private String hint;


    public HeaderSearchView(Context context) {
        this(context, null);
    }


    public HeaderSearchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public HeaderSearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.hani_view_common_header_search, this);
        searchLayout = (RelativeLayout) findViewById(R.id.et_search_layout);
        searchIcon = (ImageView) findViewById(R.id.iv_search);
        searchEdit = (EditText) findViewById(R.id.et_search);
        cancelView = findViewById(R.id.tv_cancel);
        clearButton = (ImageButton) findViewById(R.id.et_search_clear);

        // setText("") also passes through afterTextChanged, so the listener is told the text is
        // now empty.
        clearButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                searchEdit.setText("");
                clearButton.setVisibility(View.GONE);
            }
        });
        searchIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // With guest mode on, a guest raises a login request and the field stays
                // collapsed.
                if (SimpleUser.isGuestModeEnabled() && SimpleUser.isGuest()) {
                    NotifyDispatcher.dispatch(new NeedLoginEvent("honey_vistor_search_button"));
                    return;
                }
                expand();
            }
        });
        cancelView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                collapse();
            }
        });
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }


            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }


            @Override
            public void afterTextChanged(Editable editable) {
                // isShown also checks the ancestors, so the button changes only when what is
                // displayed really changes; the listener runs on every change, including the
                // blanking done by the clear button and by collapse.
                if (editable != null && editable.length() > 0 && !clearButton.isShown()) {
                    clearButton.setVisibility(View.VISIBLE);
                }
                if (editable == null || (editable.length() == 0 && clearButton.isShown())) {
                    clearButton.setVisibility(View.GONE);
                }
                if (listener != null) {
                    listener.onSearchTextChanged(editable.toString());
                }
            }
        });
        // Start collapsed, with only the search icon visible until expand runs.
        searchLayout.setVisibility(GONE);
        cancelView.setVisibility(GONE);
    }


    /**
     * Does nothing during the collapse animation or when already expanded. The width grows from
     * screen width minus 40dp to minus 8dp; on a 1080px screen at 3x density that is 960px to
     * 1056px. state changes before the animation so repeated taps return early.
     */
    public void expand() {
        if ((collapseAnimator != null && collapseAnimator.isRunning()) || state == STATE_EXPANDED) {
            return;
        }
        searchIcon.setVisibility(GONE);
        cancelView.setVisibility(VISIBLE);
        int fromRight = PelrovelKit.getScreenWidth() - PelrovelKit.dpToPx(40);
        int toRight = PelrovelKit.getScreenWidth() - PelrovelKit.dpToPx(8);
        state = STATE_EXPANDED;
        // 搜索框开始展开
        ValueAnimator va = ValueAnimator.ofInt(fromRight, toRight);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // Needs the view attached to a parent, because every frame rewrites the width in
                // its LayoutParams.
                ViewGroup.LayoutParams layoutParams = getLayoutParams();
                Integer value = (Integer) valueAnimator.getAnimatedValue();
                layoutParams.width = value;
                setLayoutParams(layoutParams);
            }
        });
        va.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // 开始动画前要初始化seach
                searchLayout.setVisibility(VISIBLE);
                searchEdit.setVisibility(View.VISIBLE);
            }


            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // 展开结束后弹出键盘
                PelrovelKit.showSoftInput(getContext(), searchEdit);
            }
        });

        // The whole view fades from transparent to opaque while it widens.
        ValueAnimator alphaAnimator = ValueAnimator.ofFloat(0f, 1f);
        alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                Float alphaValue = (Float) valueAnimator.getAnimatedValue();
                setAlpha(alphaValue);
            }
        });
        AnimatorSet animationSet = new AnimatorSet();
        animationSet.playTogether(va, alphaAnimator);
        animationSet.setDuration(ANIMATION_DURATION);
        animationSet.setInterpolator(new DecelerateInterpolator());
        // Both animators share the group's 300ms duration and decelerate curve.
        animationSet.start();
        expandAnimator = animationSet;

        // Called right after the animation starts, not when it ends.
        if (listener != null) {
            listener.onSearchExpand();
        }
    }


    /**
     * Mirrors expand: ignored while the expand animation runs or when already collapsed. The
     * Context must be an Activity for the keyboard to be hidden, or the cast throws.
     */
    public void collapse() {
        if ((expandAnimator != null && expandAnimator.isRunning()) || state == STATE_COLLAPSED) {
            return;
        }

        state = STATE_COLLAPSED;
        PelrovelKit.hideSoftInput(getContext(), (Activity) getContext());
        // 动画
        ValueAnimator cancelViewAni = ValueAnimator.ofFloat(1f, 0f);
        cancelViewAni.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                Float alphaValue = (Float) valueAnimator.getAnimatedValue();
                cancelView.setAlpha(alphaValue);
                searchIcon.setAlpha(1 - alphaValue);
            }
        });

        // The width shrinks from screen width minus 8dp to 48dp; at 1080px and 3x density that is
        // 1056px to 144px.
        int fromRight = PelrovelKit.getScreenWidth() - PelrovelKit.dpToPx(8);
        int toRight = PelrovelKit.dpToPx(48);
        ValueAnimator va = ValueAnimator.ofInt(fromRight, toRight);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                ViewGroup.LayoutParams layoutParams = getLayoutParams();
                Integer value = (Integer) valueAnimator.getAnimatedValue();
                layoutParams.width = value;
                setLayoutParams(layoutParams);
            }
        });


        ValueAnimator vaSearchLayout = ValueAnimator.ofFloat(1.0f, 0.0f);
        vaSearchLayout.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                Float alphaValue = (Float) valueAnimator.getAnimatedValue();
                searchLayout.setAlpha(alphaValue);
            }
        });
        collapseAnimator = new AnimatorSet();
        // Half of ANIMATION_DURATION on a linear curve, so collapsing takes 150ms.
        collapseAnimator.setDuration(ANIMATION_DURATION / 2);
        collapseAnimator.setInterpolator(new LinearInterpolator());
        collapseAnimator.playTogether(cancelViewAni, va, vaSearchLayout);
        collapseAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // Text and hint are blanked at the start so nothing shows while the field shrinks.
                searchEdit.setText("");
                searchEdit.setHint("");
                clearButton.setVisibility(View.GONE);
            }


            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                searchEdit.setText("");
                // Restores the saved hint and sets the alphas back to 1 so the next expand starts
                // from a fully visible layout.
                searchEdit.setHint(hint);
                searchEdit.setVisibility(View.GONE);
                searchLayout.setVisibility(GONE);
                searchLayout.setAlpha(1f);

                // 复原
                cancelView.setVisibility(GONE);
                cancelView.setAlpha(1f);
                searchIcon.setVisibility(VISIBLE);
            }
        });
        collapseAnimator.start();
        // As in expand, the listener hears of the collapse as the animation begins.
        if (listener != null) {
            listener.onSearchCollapse();
        }
    }


    public boolean isExpanded() {
        return state == STATE_EXPANDED;
    }


    /**
     * Stored as well as applied, because collapse blanks the hint and then restores this value.
     */
    public void setHint(String hint) {
        this.hint = hint;
        searchEdit.setHint(hint);
    }


    public void setListener(HeasderSearchListener listener) {
        this.listener = listener;
    }

    /**
     * onSearchTextChanged receives the full text after each edit, including edits not typed by the
     * user.
     */
    public interface HeasderSearchListener {
        void onSearchExpand();

        void onSearchCollapse();

        void onSearchTextChanged(String value);
    }
}
