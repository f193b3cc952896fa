/*
 * Piece widget that shows an icon, a title and a count line, and opens the piece's action page on
 * tap. setData stores the name, icon, count and action, and refreshes the icon, count text and
 * click handler. Each entry point then sets the title and may run an animation. The dynamic path
 * nudges the whole view left and back while the title shows a fixed resource string, then the
 * piece name. The static path slides the inner root in from the right and pulses its width.
 * goneView slides the root out and hides the view.
 */
package com.talvetra.pelrovel.gui.activities.live.pieces;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.annotation.StyleRes;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talvetra.pelrovel.foundation.innergoto.GotoHelper;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.gui.common.view.PelrovelImageView;
import com.talvetra.pelrovel.sdk.R;

/**
 * 礼物碎片的view
 */

public class LivePieceView extends FrameLayout {

    /**
     * Inner root that the static and hide animations move. The dynamic path moves this view itself
     * instead.
     */
    View mLayoutRoot;
    PelrovelImageView mIcon;
    TextView mName;
    TextView mDes;
    /**
     * The four fields below hold the data from the last setData call. The click handler and the
     * dynamic title update read them later.
     */
    String mPieceName;
    String mIconUrl;
    int mPieceNum;
    String mAction;


    public LivePieceView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public LivePieceView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LivePieceView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public LivePieceView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        inflate(context, R.layout.hani_view_live_piece, this);
        mLayoutRoot = findViewById(R.id.root_layout);
        mIcon = (PelrovelImageView) findViewById(R.id.phone_live_iv_piece_icon);
        mName = (TextView) findViewById(R.id.name_tv);
        mDes = (TextView) findViewById(R.id.des_tv);
    }

    private void setData(String pieceName, String imageUrl, int num, String action) {
        this.mPieceName = pieceName;
        this.mPieceNum = num;
        this.mIconUrl = imageUrl;
        this.mAction = action;

        if (!TextUtils.isEmpty(mIconUrl)) {
            // An empty URL hides the icon. Otherwise the image loads from the parsed URI.
            mIcon.setImageURI(Uri.parse(mIconUrl));
            mIcon.setVisibility(VISIBLE);
        } else {
            mIcon.setVisibility(GONE);
        }
        // The count goes into a resource format string, whose placeholder must accept an int.
        mDes.setText(String.format(getResources().getString(R.string.hani_product_piece_gift_has_num), mPieceNum));

        // Each call replaces the previous listener. mAction is read at tap time, so the newest
        // data wins, and an empty action ignores the tap.
        mLayoutRoot.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!TextUtils.isEmpty(mAction)) {
                    GotoHelper.gotoPage(mAction, getContext());
                }
            }
        });
    }

    public void showDynmicAnimation(String name, String iconUrl, int stock, String action) {
        setData(name, iconUrl, stock, action);
        mName.setText(getResources().getString(R.string.hani_product_piece_gift_new));
        setVisibility(VISIBLE);
        AnimatorSet animatorSet = new AnimatorSet();

        //前移动画
        ValueAnimator valueAnimator1 = ValueAnimator.ofFloat(0, -PelrovelKit.dpToPx(25.0F));
        valueAnimator1.setDuration(150);
        valueAnimator1.setInterpolator(new LinearInterpolator());
        valueAnimator1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float value = (float) valueAnimator.getAnimatedValue();
                LivePieceView.this.setTranslationX(value);
            }
        });

        //延时动画
        ValueAnimator valueAnimator2 = ValueAnimator.ofInt(0, 100);
        valueAnimator2.setDuration(500);
        valueAnimator2.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Reads mPieceName when the pause ends, so a setData call made during the pause
                // sets the newer name.
                mName.setText(mPieceName);
            }
        });

        //后退动画
        ValueAnimator valueAnimator3 = ValueAnimator.ofFloat(-PelrovelKit.dpToPx(25.0F), 0);
        valueAnimator3.setDuration(150);
        valueAnimator3.setInterpolator(new LinearInterpolator());
        valueAnimator3.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float value = (float) valueAnimator.getAnimatedValue();
                LivePieceView.this.setTranslationX(value);
            }
        });
        // Timeline: from 0 to 150 ms the view moves from 0 to −25dp. It holds until 650 ms, when
        // the title switches to the name. It returns to 0 by 800 ms.
        animatorSet.playSequentially(valueAnimator1, valueAnimator2, valueAnimator3);
        animatorSet.start();
    }

    public void showStaticAnimation(String name, String iconUrl, int stock, String action) {
        setData(name, iconUrl, stock, action);
        mName.setText(mPieceName);
        AnimatorSet animatorSet = new AnimatorSet();
        // The root starts 1000 px to the right so the slide-in begins off to that side. The view
        // is made visible when the first animator starts.
        mLayoutRoot.setTranslationX(1000);
        //前移出现
        ValueAnimator valueAnimator1 = ValueAnimator.ofFloat(1000, 0);
        valueAnimator1.setDuration(150);
        valueAnimator1.setInterpolator(new LinearInterpolator());
        valueAnimator1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float value = (float) valueAnimator.getAnimatedValue();
                mLayoutRoot.setTranslationX(value);
            }
        });
        valueAnimator1.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                setVisibility(VISIBLE);
            }
        });

        // Pulses the width scale 1 → 1.1 → 1 over 150 ms after the slide-in, which makes the
        // static show 300 ms in total.
        ValueAnimator valueAnimator2 = ValueAnimator.ofFloat(1, 1.1f, 1);
        valueAnimator2.setDuration(150);
        valueAnimator2.setInterpolator(new LinearInterpolator());
        valueAnimator2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float value = (float) valueAnimator.getAnimatedValue();
                mLayoutRoot.setScaleX(value);
            }
        });
        animatorSet.playSequentially(valueAnimator1, valueAnimator2);
        animatorSet.start();
    }

    public void goneView() {
        // Slides the root 1000 px right over 300 ms. This ends just before LivePieceMixGroup's 310
        // ms hide task runs.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1000);
        valueAnimator.setDuration(300);
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float value = (float) valueAnimator.getAnimatedValue();
                mLayoutRoot.setTranslationX(value);
            }
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                setVisibility(GONE);
                // Resetting the offset after hiding lets the next show start from the root's
                // normal position.
                LivePieceView.this.mLayoutRoot.setTranslationX(0);
            }
        });
        valueAnimator.start();
    }

    public void updateViewData(String name, String iconUrl, String action, int stock) {
        // Refreshes the data and title without animating or changing visibility.
        setData(name, iconUrl, stock, action);
        mName.setText(mPieceName);
    }
}
