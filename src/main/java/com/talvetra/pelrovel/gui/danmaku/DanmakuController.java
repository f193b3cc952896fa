/*
 * Shows one system banner message at a time on a live-room screen by sliding a TextView in from
 * the right, holding it, and then sliding it off to the left. A presenter handles the separate
 * danmaku view. showBiliBili styles the text from the message's icon, background and color fields,
 * then builds an AnimatorSet whose end asks the presenter to send pending items. A handler task
 * also calls sendPending once displayDuration has passed since construction or the last reset, and
 * isInDisplayWindow reports whether that window is still open. The colorful background cycles
 * through two gradient helpers built in the constructor.
 */
package com.talvetra.pelrovel.gui.danmaku;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.TextView;

import com.talvetra.pelrovel.api.beans.ProductListItem;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbSysBiliBili;
import com.talvetra.pelrovel.foundation.innergoto.GotoHelper;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.gui.activities.live.base.AbsLiveController;
import com.talvetra.pelrovel.gui.activities.live.base.ILiveActivity;
import com.talvetra.pelrovel.gui.common.PelrovelOnClickListener;
import com.talvetra.pelrovel.impb.bean.DownProtos;
import com.talvetra.pelrovel.sdk.R;
import com.talvetra.pelrovel.thirdparty.master.flame.danmaku.controller.IDanmakuView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DanmakuController extends AbsLiveController {

    public final int iconSpeaker = 1;
    public final int iconRing = 2;
    public final int iconStar = 3;
    public final int bgOrange = 1;
    public final int bgPurple = 2;
    public final int bgGreen = 3;
    public final int bgRed = 4;
    public final int bgColorful = 5;

    private IDanmakuMvpView mvpView;
    private DanmakuPresenter presenter;
    private TextView tvDanmaku;

    public final int enterDuration = 1000;
    public final int exitDuration = 1500;
    public final int displayDuration = 8000;
    private long lastResetTime = 0;
    private Handler handler;

    /**
     * The handler is taken before scheduleHide posts to it. The presenter is created and attached
     * before the calls below that go through it. initGradientColors reads colors through
     * getActivty, so the activity must already be available.
     */
    public DanmakuController(ILiveActivity fragment, IDanmakuView danmakuView, TextView danmakuText) {
        super(fragment);

        handler = getLifeHolder().getHandler();
        this.mvpView = new DanmakuMvpView(danmakuView);
        this.tvDanmaku = danmakuText;
        presenter = new DanmakuPresenter(this);
        presenter.attachDanmakuView(mvpView);
        bindProductListItem(getLiveData().getProductListItem());
        presenter.hideDanmaku();
        if (danmakuText != null) {
            // Caps the text width at the screen width minus 15 dp so the banner fits across the
            // screen.
            danmakuText.setMaxWidth(PelrovelKit.getScreenWidth() - PelrovelKit.dpToPx(15f));
        }
        // Opens the display window checked by isInDisplayWindow, and scheduleHide posts hideTask
        // to fire when that window closes.
        lastResetTime = System.currentTimeMillis();
        scheduleHide();
        initGradientColors();

    }

    @Override
    public void onFirstInitProfile() {
        super.onFirstInitProfile();
        presenter.hideDanmaku();
    }


    @Override
    public void release() {
        super.release();
        // Cancelling a started set calls the listener's onAnimationCancel and then onAnimationEnd,
        // so the text is hidden and sendPending still runs.
        if (animatorSet != null)
            animatorSet.cancel();
    }

    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
        mvpView.release();
        if (presenter != null) {
            presenter.detachView(false);
        }
        if (handler != null) {
            // A null token removes every pending callback and message on this handler, hideTask
            // included.
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onInitProductList() {
        super.onInitProductList();
        bindProductListItem(getLiveData().getProductListItem());
    }

    @Override
    public void onActivityStart() {
        super.onActivityStart();
        presenter.pauseDanmaku();
    }

    @Override
    public void onActivityResume() {
        super.onActivityResume();
        presenter.hideDanmaku();
    }

    @Override
    public void onActivityStop() {
        super.onActivityStop();
        presenter.resumeDanmaku();
    }

    @Override
    public void reset() {
        super.reset();
        // Restarts the display window. hideTask is removed before it is reposted, so only one is
        // pending and it fires a full displayDuration from now.
        lastResetTime = System.currentTimeMillis();
        handler.removeCallbacks(hideTask);
        scheduleHide();
        presenter.clearDanmaku();
        // The cancel comes after clearDanmaku, so the onAnimationEnd it triggers calls sendPending
        // on the already cleared presenter.
        if (animatorSet != null)
            animatorSet.cancel();
    }

    /**
     * Runs at construction and again on onInitProductList, each time with the live data's current
     * product list item.
     */
    protected void bindProductListItem(ProductListItem item) {
        presenter.updateHiddenEffect(item);
    }


    /**
     * Holds the set built by the latest showBiliBili call. It is null until the first call, which
     * is why release, reset and isAnimating check it.
     */
    AnimatorSet animatorSet;
    public void showBiliBili(final PbSysBiliBili sysBili) {
        // Without a text view nothing is styled and no animation starts.
        if (tvDanmaku == null)
            return;
        String result = buildDanmakuText(sysBili);
        tvDanmaku.setText(result);
        tvDanmaku.setOnClickListener(new PelrovelOnClickListener("honey_3_3_sysbilibili_tips_click") {
            @Override
            public void doClick(View view, HashMap<String, String> set) {
                // The background type number is added to the click parameters. A failure reading
                // it is swallowed so the page jump below still happens.
                try {
                    set.put("type",
                            "" + sysBili.getMessage().getBackgroundType().getNumber());
                } catch (Exception e) {
                }
                GotoHelper.gotoPage(sysBili.getMessage().getActions(), DanmakuController.this.getActivty());
            }
        });
        String textColor = sysBili.getMessage().getTextColor();
        if (!TextUtils.isEmpty(textColor)) {
            // Accepts colors with or without '#'; for example, "FF8800" becomes "#FF8800" before
            // Color.parseColor. A string containing '#' anywhere is passed through unchanged.
            if (textColor.indexOf("#") < 0)
                textColor = "#" + textColor;
            tvDanmaku.setTextColor(Color.parseColor(textColor));
        }

        // Stops the previous message's gradient, whose updates would otherwise keep replacing the
        // background set below.
        stopGradientAnimation();
        // Icon types 1 to 3 set a left drawable, and any other value clears all compound
        // drawables.
        if (sysBili.getMessage().getIconType().getNumber() == iconRing) {
            tvDanmaku.setCompoundDrawablesWithIntrinsicBounds(R.drawable.hani_icon_danmu_ring, 0, 0, 0);
        } else if (sysBili.getMessage().getIconType().getNumber() == iconSpeaker) {
            tvDanmaku.setCompoundDrawablesWithIntrinsicBounds(R.drawable.hani_icon_danmu_speaker, 0, 0, 0);
        } else if (sysBili.getMessage().getIconType().getNumber() == iconStar) {
            tvDanmaku.setCompoundDrawablesWithIntrinsicBounds(R.drawable.hani_icon_danmu_star, 0, 0, 0);
        } else {
            tvDanmaku.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        // Unknown background types fall back to orange. The colorful type also replaces the left
        // icon with a right-hand drawable, because this call sets all four sides.
        if (sysBili.getMessage().getBackgroundType().getNumber() == bgPurple) {
            tvDanmaku.setBackgroundResource(R.drawable.hani_bg_danmu_purple);
        } else if (sysBili.getMessage().getBackgroundType().getNumber() == bgOrange) {
            tvDanmaku.setBackgroundResource(R.drawable.hani_bg_danmu_orange);
        } else if (sysBili.getMessage().getBackgroundType().getNumber() == bgGreen) {
            tvDanmaku.setBackgroundResource(R.drawable.hani_bg_danmu_green);
        } else if (sysBili.getMessage().getBackgroundType().getNumber() == bgRed) {
            tvDanmaku.setBackgroundResource(R.drawable.hani_bg_danmu_red);
        } else if (sysBili.getMessage().getBackgroundType().getNumber() == bgColorful) {
            tvDanmaku.setBackgroundResource(R.drawable.hani_bg_danmu_colorful);
            tvDanmaku.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.hani_icon_sysbilibil_allow, 0);
        } else {
            tvDanmaku.setBackgroundResource(R.drawable.hani_bg_danmu_orange);
        }
        // Starts just past the right edge, at the screen width plus the current text width, and
        // ends at 10 dp. The overshoot with tension 0.5 carries the text slightly past that point.
        ObjectAnimator inAnimator = ObjectAnimator.ofFloat(tvDanmaku, "X", PelrovelKit.getScreenWidth() + tvDanmaku.getWidth(), PelrovelKit.dpToPx(10f));
        inAnimator.setDuration(enterDuration);
        inAnimator.setInterpolator(new OvershootInterpolator(0.5f));

        // Leaves from the resting point at 10 dp to minus the screen width, so the text ends fully
        // off the left edge.
        ObjectAnimator exitAnimator = ObjectAnimator.ofFloat(tvDanmaku, "X", PelrovelKit.dpToPx(10f), -PelrovelKit.getScreenWidth());
        exitAnimator.setDuration(exitDuration);

        animatorSet = new AnimatorSet();
        // Exit waits both for inAnimator to end at 1000 ms and for a delay of 1000 ms plus hover
        // time. For example, with hover 3000 the exit runs from 4000 to 5500 ms.
        animatorSet.play(exitAnimator).after(inAnimator).after(enterDuration + sysBili.getMessage().getHoverTime());

        //开启硬件加速
        tvDanmaku.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        tvDanmaku.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        //动画接口
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The text is visible only while the set runs, and the end and cancel callbacks
                // hide it again.
                tvDanmaku.setVisibility(View.VISIBLE);

                if (sysBili.getMessage().getBackgroundType().getNumber() == bgColorful) {
                    try {
                        // The gradient runs only for colorful messages, and if it fails to start
                        // the static colorful drawable is used instead.
                        startGradientAnimation();
                    } catch (Exception e) {
                        tvDanmaku.setBackgroundResource(R.drawable.hani_bg_danmu_colorful);
                    }
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                tvDanmaku.setVisibility(View.INVISIBLE);

                // Hiding comes first, then sendPending lets the presenter move on once this banner
                // has finished.
                presenter.sendPending();
                //去除硬件加速
                tvDanmaku.setLayerType(View.LAYER_TYPE_NONE, null);

                // Stops the gradient so its updates stop replacing the background of the now
                // hidden view.
                if (sysBili.getMessage().getBackgroundType().getNumber() == bgColorful) {
                    try {
                        stopGradientAnimation();
                    } catch (Exception e) {
                    }
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // Cancel does not call sendPending here, but onAnimationEnd, which follows a
                // cancel, does.
                tvDanmaku.setVisibility(View.INVISIBLE);
                //去除硬件加速
                tvDanmaku.setLayerType(View.LAYER_TYPE_NONE, null);
            }
        });
        animatorSet.start();
    }

    @Override
    public void onActivityConfigurationChanged(Configuration configuration) {
        super.onActivityConfigurationChanged(configuration);
        // Positions were computed from the old screen width, so the running banner is cancelled
        // rather than finishing off-target.
        if (animatorSet != null)
            animatorSet.cancel();
    }

    public boolean isAnimating() {
        // Returns false before the first banner and after the set ends or is cancelled.
        return animatorSet != null && animatorSet.isRunning();
    }

    private String buildDanmakuText(PbSysBiliBili sysBili) {
        StringBuilder builder = new StringBuilder();
        // The nick is prefixed only when the message allows it and the nick is non-empty. The
        // colon depends on hasIsShowColon, that is, whether that field is set.
        if (sysBili.getMessage().getShowNick() && !TextUtils.isEmpty(sysBili.getNick2())) {
            builder.append(sysBili.getNick2());
            if (sysBili.getMessage().hasIsShowColon()) {
                builder.append(":");
            }
        }
        builder.append(sysBili.getMessage().getText());
        String result = builder.toString();
        // Line breaks become spaces to keep the banner on one line; for example, "Hi\r\nall"
        // becomes "Hi  all".
        if (result != null) {
            if (result.contains("\n")) {
                result = result.replace('\n', ' ');
            }
            if (result.contains("\r")) {
                result = result.replace('\r', ' ');
            }
        }
        return result;
    }


    /**
     * Fires at the end of the display window and asks the presenter to send pending items.
     */
    private Runnable hideTask = new Runnable() {
        @Override
        public void run() {
            if (presenter != null) {
                presenter.sendPending();
            }
        }
    };


    public boolean isInDisplayWindow() {
        // Returns true for displayDuration (8000 ms) after construction or the last reset; for
        // example, 5000 ms after a reset it is true, and at 9000 ms it is false.
        return System.currentTimeMillis() - lastResetTime <= displayDuration;
    }

    private void scheduleHide() {
        handler.postDelayed(hideTask, displayDuration);
    }

    /**
     * Holds exactly two helpers, and the gradient animator picks one by the integer part of its
     * value.
     */
    private List<GradientColorHelper> gradientHelpers = new ArrayList<>();
    ValueAnimator gradientAnimator;

    private void initGradientColors() {

        // start runs left, middle, left and end runs left, middle, right. Helper 0 is built from
        // (end, start) and helper 1 from (start, end), so the two halves of a cycle use the pair
        // in opposite order.
        Triple start = Triple.of(getActivty().getResources().getColor(R.color.color_sysbili_front_page_toolbar_left),
                getActivty().getResources().getColor(R.color.color_sysbili_front_page_toolbar_middle),
                getActivty().getResources().getColor(R.color.color_sysbili_front_page_toolbar_left));
        Triple end = Triple.of(getActivty().getResources().getColor(R.color.color_sysbili_front_page_toolbar_left),
                getActivty().getResources().getColor(R.color.color_sysbili_front_page_toolbar_middle),
                getActivty().getResources().getColor(R.color.color_sysbili_front_page_toolbar_right));
        gradientHelpers.add(new GradientColorHelper(end, start));
        gradientHelpers.add(new GradientColorHelper(start, end));

    }

    private void startGradientAnimation() {
        stopGradientAnimation();

        // The value runs from 0 to 2 over 4000 ms and restarts. For example, 1.25 at 2500 ms
        // selects helper 1 with proportion 0.25.
        gradientAnimator = ValueAnimator.ofFloat(0, 2);
        gradientAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float)animation.getAnimatedValue();
                // A value of exactly 2 is folded to 0 so the index stays 0 or 1 and never runs
                // past the two-element list.
                if (value >= 2) {
                    value = 0;
                }
                int index = (int) Math.floor(value);
                applyGradientFrame(index, value - index);
            }
        });

        gradientAnimator.setDuration(4000);
        gradientAnimator.setRepeatCount(ValueAnimator.INFINITE);
        gradientAnimator.setRepeatMode(ValueAnimator.RESTART);
        gradientAnimator.start();

    }

    private void stopGradientAnimation() {
        if (gradientAnimator != null) {
            gradientAnimator.cancel();
        }
    }

    private void applyGradientFrame(int index, float proportion) {
        // Each frame builds a new drawable from the chosen helper and gives it a 15 dp corner
        // radius before installing it as the background.
        GradientDrawable drawable = gradientHelpers.get(index).createDrawable(proportion);
        drawable.setCornerRadius(PelrovelKit.dpToPx(15f));
        tvDanmaku.setBackgroundDrawable(drawable);
    }

}
