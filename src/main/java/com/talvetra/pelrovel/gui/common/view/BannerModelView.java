/*
 * Shows a home banner whose background, icon, icon cover and two titles come from a
 * MmkitHomeBannerBaseItem.Data bean. initView inflates the layout and fixes the content box to the
 * screen width at a 75:29 ratio. setBeanData sizes, loads, and shows or hides each child depending
 * on whether its field is empty, and builds a BannerTitleDrawable when any title is set.
 * playEntrance and playExit then animate the icon layout and the title drawable. setBeanData must
 * run first, and the play methods use the same emptiness checks, so the title drawable exists
 * whenever they use it.
 */
package com.talvetra.pelrovel.gui.common.view;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.talvetra.pelrovel.api.beans.MmkitHomeBannerBaseItem;
import com.talvetra.pelrovel.foundation.util.StringUtils;
import com.talvetra.pelrovel.sdk.R;

public class BannerModelView extends FrameLayout {

    private RelativeLayout contentLayout;
    private RelativeLayout iconLayout;
    private PelrovelImageView iconCoverImage;
    private PelrovelImageView iconImage;
    private PelrovelShimmerFrameLayout iconShimmerLayout;
    private PelrovelImageView backgroundImage;
    private ImageView titlesImage;
    /**
     * Created in setBeanData only when a title is present. playEntrance and playExit use it under
     * the same condition.
     */
    private BannerTitleDrawable titleDrawable;
    private FrameLayout maskView;
    /**
     * Pixel sizes, computed once in initView from the current display metrics.
     */
    private int screenWidth, bannerHeight, iconWidth, iconHeight;

    public BannerModelView(Context context) {
        super(context);
        initView(context, null);
    }

    public BannerModelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public BannerModelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public BannerModelView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        inflate(context, R.layout.hani_view_bigger_banner_model, this);

        backgroundImage = (PelrovelImageView) findViewById(R.id.banner_bg);
        contentLayout = (RelativeLayout) findViewById(R.id.banner_content_layout);
        iconLayout = (RelativeLayout) findViewById(R.id.banner_icon_layout);
        iconCoverImage = (PelrovelImageView) findViewById(R.id.banner_icon_cover_img);
        iconImage = (PelrovelImageView) findViewById(R.id.banner_icon_img);
        iconShimmerLayout = (PelrovelShimmerFrameLayout) findViewById(R.id.banner_icon_fake_img);
        titlesImage = (ImageView) findViewById(R.id.titles_img);
        maskView = (FrameLayout) findViewById(R.id.mask);

        screenWidth = getScreenWidth();
        // Uses integer arithmetic: a 1080 px wide screen gives 1080 × 29 / 75 = 417 px.
        bannerHeight = screenWidth * 29 / 75;
        // Icon boxes are 47×21 dp, which is 141×63 px at density 3.
        iconWidth = dpToPx(47);
        iconHeight = dpToPx(21);

        // The content layout gets the full banner box regardless of its XML size.
        ViewGroup.LayoutParams params = contentLayout.getLayoutParams();
        params.height = bannerHeight;
        params.width = screenWidth;
        contentLayout.setLayoutParams(params);
    }

    private MmkitHomeBannerBaseItem.Data data;

    public void setBeanData(MmkitHomeBannerBaseItem.Data data) {
        this.data = data;
        // A null bean is still stored, which turns later entrance and exit calls into no-ops. The
        // children keep their previous state.
        if (this.data == null) {
            return;
        }
        if (!StringUtils.isEmpty((CharSequence) this.data.getBackground())) {
            // The background view gets the banner box, and adjustViewBounds is capped at the same
            // size.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(screenWidth, bannerHeight);
            backgroundImage.setLayoutParams(params);
            backgroundImage.setMaxWidth(screenWidth);
            backgroundImage.setMaxHeight(bannerHeight);
            backgroundImage.setAdjustViewBounds(true);
        }
        if (!StringUtils.isEmpty((CharSequence) this.data.getIcon())) {
            // The icon and its shimmer placeholder share the 47×21 dp box and become visible
            // together. With no icon, both become INVISIBLE and keep their space in the layout.
            ViewGroup.LayoutParams params = iconImage.getLayoutParams();
            params.height = iconHeight;
            params.width = iconWidth;
            iconImage.setLayoutParams(params);
            iconImage.setMaxWidth(iconWidth);
            iconImage.setMaxHeight(iconHeight);
            iconImage.setAdjustViewBounds(true);
            iconImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            iconImage.setImageURI(Uri.parse(this.data.getIcon()));
            iconImage.setVisibility(VISIBLE);
            ViewGroup.LayoutParams shimmerParams = iconShimmerLayout.getLayoutParams();
            shimmerParams.height = iconHeight;
            shimmerParams.width = iconWidth;
            iconShimmerLayout.setLayoutParams(shimmerParams);
            iconShimmerLayout.setVisibility(View.VISIBLE);
        } else {
            iconImage.setVisibility(View.INVISIBLE);
            iconShimmerLayout.setVisibility(View.INVISIBLE);
        }
        if (!StringUtils.isEmpty((CharSequence) this.data.getIcon_cover())) {
            // The cover fills the same box as the icon and is drawn with CENTER_CROP.
            ViewGroup.LayoutParams params = iconCoverImage.getLayoutParams();
            params.height = iconHeight;
            params.width = iconWidth;
            iconCoverImage.setLayoutParams(params);
            iconCoverImage.setMaxWidth(iconWidth);
            iconCoverImage.setMaxHeight(iconHeight);
            iconCoverImage.setAdjustViewBounds(true);
            iconCoverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            iconCoverImage.setImageURI(Uri.parse(this.data.getIcon_cover()));
            iconCoverImage.setVisibility(VISIBLE);
        } else {
            iconCoverImage.setVisibility(View.INVISIBLE);
            // Without a cover no entrance runs, so the layout is restored here after any exit.
            iconLayout.setVisibility(VISIBLE);
            iconLayout.setAlpha(1f);
            iconLayout.setTranslationX(0f);
        }
        // The mask and title image are shown when at least one title is non-empty.
        if (StringUtils.isEmpty((CharSequence) this.data.getFirst_title())
                && StringUtils.isEmpty((CharSequence) this.data.getSecond_title())) {
            maskView.setVisibility(View.INVISIBLE);
            titlesImage.setVisibility(View.INVISIBLE);
        } else {
            // The drawable's own width and height size the ImageView before the drawable is set as
            // its image.
            titleDrawable = new BannerTitleDrawable(getContext(), this.data.getFirst_title(), this.data.getSecond_title());
            ViewGroup.LayoutParams params = titlesImage.getLayoutParams();
            params.height = titleDrawable.getHeight();
            params.width = titleDrawable.getWidth();
            titlesImage.setLayoutParams(params);
            titlesImage.setVisibility(VISIBLE);
            titlesImage.setImageDrawable(titleDrawable);
            maskView.setVisibility(View.VISIBLE);
        }
    }

    public void playEntrance() {
        if (data == null) {
            return;
        }
        // The icon slide plays only when both the icon and the cover exist.
        if (!StringUtils.isEmpty((CharSequence) data.getIcon()) && !StringUtils.isEmpty((CharSequence) data.getIcon_cover())) {
            startIconSlideIn();
        }
        if (!StringUtils.isEmpty((CharSequence) data.getFirst_title()) || !StringUtils.isEmpty((CharSequence) data.getSecond_title())) {
            titleDrawable.startEnterAnimation();
        }
    }

    public void playExit() {
        if (data == null) {
            return;
        }
        if (!StringUtils.isEmpty((CharSequence) data.getIcon()) && !StringUtils.isEmpty((CharSequence) data.getIcon_cover())) {
            startIconSlideOut();
        }
        if (!StringUtils.isEmpty((CharSequence) data.getFirst_title()) || !StringUtils.isEmpty((CharSequence) data.getSecond_title())) {
            titleDrawable.startExitAnimation();
        }
    }

    /**
     * Kept so that playExit can cancel an entrance that is still running.
     */
    AnimatorSet showAnimator, hideAnimator;

    private DisplayMetrics getDisplayMetrics() {
        Resources resources = getResources();
        return resources.getDisplayMetrics();
    }

    private int getScreenHeight() {
        return getDisplayMetrics().heightPixels;
    }

    private int getScreenWidth() {
        return getDisplayMetrics().widthPixels;
    }

    /**
     * Rounded to the nearest pixel.
     */
    private int dpToPx(float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getDisplayMetrics()));
    }

    private void startIconSlideIn() {
        showAnimator = new AnimatorSet();
        // First phase: a 200 ms linear move 25 px to the right, with alpha left unchanged.
        ValueAnimator animator1 = ValueAnimator.ofFloat(0f, 25f);
        animator1.setDuration(200);
        animator1.setInterpolator(new LinearInterpolator());
        animator1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                iconLayout.setTranslationX((float) animation.getAnimatedValue());
            }
        });
        ValueAnimator animator2 = ValueAnimator.ofFloat(25f, 0);
        animator2.setDuration(400);
        // Second phase: 400 ms back to 0 with a slight overshoot. Alpha fades in from 0 at 25 px
        // to 1 at 0, and the first frame makes the layout visible.
        animator2.setInterpolator(new OvershootInterpolator(1.01f));

        animator2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                iconLayout.setAlpha((25f - value) / 25f);
                if (!iconLayout.isShown()) {
                    iconLayout.setVisibility(VISIBLE);
                }
                iconLayout.setTranslationX(value);
            }
        });

        showAnimator.playSequentially(animator1, animator2);
        showAnimator.start();
    }

    private void startIconSlideOut() {
        // Stops a running entrance so the two sets do not write translation and alpha at the same
        // time.
        if (showAnimator != null && showAnimator.isRunning()) {
            showAnimator.cancel();
        }
        hideAnimator = new AnimatorSet();
        ValueAnimator animator1 = ValueAnimator.ofFloat(25f, 0f);
        animator1.setDuration(200);
        animator1.setInterpolator(new LinearInterpolator());
        animator1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (iconLayout.isShown()) {
                    iconLayout.setVisibility(INVISIBLE);
                }
                iconLayout.setTranslationX((float) animation.getAnimatedValue());
            }
        });
        // Despite its name, this runs first: 400 ms from 0 to 25 px while alpha falls from 1 to 0.
        ValueAnimator animator2 = ValueAnimator.ofFloat(0, 25f);
        animator2.setDuration(400);
        animator2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                iconLayout.setAlpha((25f - value) / 25f);
                if (!iconLayout.isShown()) {
                    iconLayout.setVisibility(VISIBLE);
                }
                iconLayout.setTranslationX(value);
            }
        });
        // The order is animator2 then animator1. The layout fades out while sliding right, then
        // returns to 0 px while hidden. It ends INVISIBLE at zero translation, ready for the next
        // entrance.
        hideAnimator.playSequentially(animator2, animator1);
        hideAnimator.start();
    }

    public void release() {
    }

}
