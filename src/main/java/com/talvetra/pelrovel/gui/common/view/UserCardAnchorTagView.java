/*
 * Shows an anchor tag card made of a background image, a title, a description line and a goto
 * child, all inflated from one layout by every constructor. Callers fill it through setTvTitle,
 * setDesc and setGotoVisible. When setDesc gets two non-empty texts, it starts one endlessly
 * repeating slide animation on the description and swaps the text on each repeat. The animator is
 * kept in a field so that the next setDesc call, and onDetachedFromWindow, can cancel it.
 */
package com.talvetra.pelrovel.gui.common.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.sdk.R;

public class UserCardAnchorTagView extends FrameLayout {
    ObjectAnimator animator;
    private PelrovelImageView bgImage;
    private TextView titleView;
    private TextView descView;

    private View gotoView;

    public UserCardAnchorTagView(Context context) {
        super(context);
        initView();
    }

    public UserCardAnchorTagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public UserCardAnchorTagView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @TargetApi(21)
    public UserCardAnchorTagView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    /**
     * Inflates the layout into this FrameLayout and caches the child views; every setter below
     * dereferences these fields, so each constructor calls this before anything else.
     */
    private void initView() {
        View root = inflate(getContext(), R.layout.hani_view_usercard_anchor_tag, this);
        bgImage = (PelrovelImageView) root.findViewById(R.id.iv_anchor_bg);
        titleView = (TextView) root.findViewById(R.id.tv_anchor_title);
        descView = (TextView) root.findViewById(R.id.tv_anchor_desc);
        gotoView = root.findViewById(R.id.tv_anchor_goto);
    }

    private void setBg(String uri) {

        if (TextUtils.isEmpty(uri)) {
            return;
        }

        Uri bgUri = Uri.parse(uri);
        bgImage.setImageURI(bgUri);
    }

    public void setTvTitle(String title) {
        titleView.setText(title);
    }


    public void setDesc(final String firstText, final String secondText) {
        // Cancel the previous animator so that only one looping animator changes descView's
        // text, and put the text back at rest.
        if (animator != null) {
            animator.cancel();
            descView.setTranslationY(0);
        }
        // With both texts empty the line is hidden; with one empty, the other is shown without
        // animation, since any earlier animator was already cancelled above.
        if (TextUtils.isEmpty(firstText) && TextUtils.isEmpty(secondText)) {

            descView.setVisibility(GONE);

        } else if (TextUtils.isEmpty(firstText)) {
            descView.setVisibility(VISIBLE);

            descView.setText(secondText);
        } else if (TextUtils.isEmpty(secondText)) {
            descView.setVisibility(VISIBLE);

            descView.setText(firstText);

        } else {
            descView.setVisibility(VISIBLE);

            final String[] texts = new String[]{firstText, secondText};

            // Resetting the index means the first repeat always shows texts[1], whatever state an
            // earlier animator left behind.
            textIndex = 0;
            descView.setText(texts[0]);
            // Eleven keyframes over 2200 ms give ten steps of 220 ms each. The text slides up from
            // 20 dp below into place in the first step, stays still for eight steps (1760 ms),
            // then slides 20 dp above in the last step before the repeat jumps it back below.
            animator = ObjectAnimator.ofFloat(descView, "translationY",
                    PelrovelKit.dpToPx(20),
                    0,
                    0,
                    0,
                    0,
                    0,
                    0,
                    0,
                    0,
                    0 - PelrovelKit.dpToPx(20));

            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setDuration(2200);
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {

                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                // Runs at each loop boundary, just after the text has slid out above, so the swap
                // happens out of place and the new text slides in from below: texts[0], texts[1],
                // texts[0], and so on.
                @Override
                public void onAnimationRepeat(Animator animation) {
                    if (textIndex == 0) {
                        textIndex = 1;
                    } else {
                        textIndex = 0;
                    }

                    descView.setText(texts[textIndex]);
                }
            });

            animator.start();

        }
    }

    /**
     * Index into the texts array of the running animator; only 0 and 1 are ever stored.
     */
    private int textIndex;


    /**
     * GONE rather than INVISIBLE, so the hidden child also gives up its layout space.
     */
    public void setGotoVisible(boolean visible) {
        if (visible) {
            gotoView.setVisibility(VISIBLE);
        } else {
            gotoView.setVisibility(GONE);

        }
    }


    @Override
    protected void detachViewsFromParent(int start, int count) {
        super.detachViewsFromParent(start, count);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the infinite animator when the view leaves the window, so it no longer keeps
        // moving and retexting a detached view.
        if (animator != null) {
            animator.cancel();
        }
    }
}
