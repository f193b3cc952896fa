/*
 * Square card that shows a live or audio room cover with a full progress bar, a sign icon, an
 * online count and a title, all filled from a guide entry. setData and setDataWithAnimm both send
 * the cover through a URI setter that loads it into the foreground and background images. Both
 * then set or hide the two texts through setTextOrHide and report a show event carrying the
 * guide's actions. The animated path also scales and fades the foreground in. The progress bar
 * starts at 100, is reset to 100 whenever a non-null cover is set, and is lowered one step per
 * decrementProgress call.
 */
package com.talvetra.pelrovel.gui.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvetra.pelrovel.api.beans.RoomPNewendGuide;
import com.talvetra.pelrovel.gui.common.view.EmoteTextView;
import com.talvetra.pelrovel.gui.common.view.PelrovelImageView;
import com.talvetra.pelrovel.sdk.R;
import com.talvetra.pelrovel.statistic.StatManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 带progress的ImageView
 */
public class ProgressImageView extends RelativeLayout {
    /**
     * Receives the same cover URI as imageView, once right away and again when the entry animation
     * ends.
     */
    PelrovelImageView backgroundImageView;
    PelrovelImageView imageView;
    private PelrovelImageView signImageView;
    private TextView onlineText;
    private EmoteTextView nameText;

    ProgressBar progressBar;

    /**
     * Last URI passed to either setter, null included; the animation end listener reads it, so a
     * later call changes what the background gets.
     */
    Uri imageUri;

    private final static int ANIMATION_DURATION = 500;

    public ProgressImageView(Context context) {

        super(context);
        initView(context);
    }

    public ProgressImageView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initView(context);
    }

    private void initView(Context context) {
        // Inflates into this layout itself, so the returned root is this view and findViewById on
        // it searches the inflated children.
        View root = inflate(context, R.layout.hani_live_stop_progress_image, this);
        imageView = (PelrovelImageView) root.findViewById(R.id.miv_progress_view);
        backgroundImageView = (PelrovelImageView) root.findViewById(R.id.miv_progress_view_bg);
        signImageView = (PelrovelImageView) findViewById(R.id.iv_sign);

        progressBar = (ProgressBar) root.findViewById(R.id.pb_progress_view);
        nameText = (EmoteTextView) root.findViewById(R.id.tv_progress_view_name);
        onlineText = (TextView) root.findViewById(R.id.tv_progress_view_online);

        progressBar.setProgress(100);
    }

    /**
     * 设置封面图
     *
     * @param uri 封面图地址
     */
    public void setImageURI(Uri uri) {
        this.imageUri = uri;
        // A null URI is stored but leaves both images and the progress as they were.
        if (uri != null) {
            imageView.setImageURI(uri);
            progressBar.setProgress(100);
            backgroundImageView.setImageURI(this.imageUri);
        }
    }

    public void setData(RoomPNewendGuide.DataEntity.GuidesEntity guide) {
        if (guide == null) {
            return;
        }
        // The sign icon switches on isAudio, between the radio and live list icons.
        if (guide.isAudio()) {
            signImageView.setImageResource(R.drawable.hani_live_icon_list_radio);
        } else {
            signImageView.setImageResource(R.drawable.hani_live_icon_list_live);
        }
        if (!TextUtils.isEmpty(guide.getCover())) {
            setImageURI(Uri.parse(guide.getCover()));
        }

        // The online text always carries the 在看 suffix, so it is never empty and this path always
        // shows it, e.g. 1200 gives 1200在看.
        setTextOrHide(onlineText, guide.getOnline() + "在看");
        setTextOrHide(nameText, guide.getTitle());

        reportShowStat(guide);
    }

    /**
     * Sends one show event per call, keyed logInfo with the guide's actions string; no event is
     * sent when actions is null or empty.
     */
    private void reportShowStat(RoomPNewendGuide.DataEntity.GuidesEntity guide) {

        if (null == guide) {
            return;
        }
        String actions = guide.getActions();
        if (TextUtils.isEmpty(actions)) {
            return;
        }
        Map<String, String> keyMap = new HashMap<>();
        keyMap.put("logInfo", actions);
        StatManager.getManager().trackEvent("ml_live_home_index_show_pv", keyMap);
    }

    /**
     * Expects a non-null guide, unlike setData. An empty title hides both texts, online count
     * included, and the sign icon is left as it was.
     */
    public void setDataWithAnimm(RoomPNewendGuide.DataEntity.GuidesEntity guide) {
        if (!TextUtils.isEmpty(guide.getCover())) {
            setImageURIWithAnimation(Uri.parse(guide.getCover()));
        }

        if (!TextUtils.isEmpty(guide.getTitle())) {
            setTextOrHide(onlineText, guide.getOnline() + "在看");
            setTextOrHide(nameText, guide.getTitle());

        } else {
            onlineText.setVisibility(GONE);
            nameText.setVisibility(GONE);
        }

        reportShowStat(guide);
    }

    /**
     * 播放前景图进场动画
     */
    private void playEntryAnimation() {

        // Alpha 0.3 to 1 and scale 0.7 to 1 run together for 500 ms, so the cover grows from 70%
        // size while fading in.
        ObjectAnimator alphaAnimation = ObjectAnimator.ofFloat(imageView, "alpha", 0.3f, 1f);
        ObjectAnimator scaleXAnimation = ObjectAnimator.ofFloat(imageView, "scaleX", 0.7f, 1.0f);
        ObjectAnimator scaleYAnimation = ObjectAnimator.ofFloat(imageView, "scaleY", 0.7f, 1.0f);

        AnimatorSet animationSet = new AnimatorSet();
        animationSet.setDuration(ANIMATION_DURATION);
        animationSet.play(alphaAnimation).with(scaleXAnimation).with(scaleYAnimation);

        animationSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Re-applies the current imageUri, which may differ from the one that started this
                // animation if a newer cover was set meanwhile.
                if (backgroundImageView != null && imageUri != null) {
                    backgroundImageView.setImageURI(imageUri);
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        animationSet.start();
    }

    /**
     * 设置封面图
     *
     * @param uri 封面图地址
     */
    public void setImageURIWithAnimation(Uri uri) {
        this.imageUri = uri;
        if (uri != null) {
            imageView.setImageURI(uri);
            progressBar.setProgress(100);
            // start() returns at once, so the background below is set before the animation runs
            // and set again in onAnimationEnd.
            playEntryAnimation();
            if (backgroundImageView != null && imageUri != null) {
                backgroundImageView.setImageURI(this.imageUri);
            }
        }
    }

    public void decrementProgress() {
        // Lowers the bar by one; ProgressBar clamps the result at its minimum.
        progressBar.incrementProgressBy(-1);
    }

    public int getProcess() {
        return progressBar.getProgress();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getDefaultSize with 0 takes the spec size for EXACTLY and AT_MOST and 0 for UNSPECIFIED.
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec),
                getDefaultSize(0, heightMeasureSpec));

        int childWidthSize = getMeasuredWidth();
        // Both specs become EXACTLY the measured width, so the view is square: a 300 px width
        // measures the children at 300 by 300.
        heightMeasureSpec = widthMeasureSpec = MeasureSpec.makeMeasureSpec(childWidthSize, MeasureSpec.EXACTLY);

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Null views are ignored; empty text hides the view rather than leaving a blank line.
     */
    private void setTextOrHide(TextView textView, String text) {
        if (textView == null) {
            return;
        }
        if (TextUtils.isEmpty(text)) {
            textView.setVisibility(GONE);
        } else {
            textView.setText(text);
            textView.setVisibility(VISIBLE);
        }
    }
}
