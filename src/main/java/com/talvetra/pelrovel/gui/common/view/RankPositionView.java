/*
 * Shows a rank badge (icon plus text over a tier-coloured background) that can temporarily expand
 * into a wider tip bubble. setRank picks the icon, the background drawable, the text colour and
 * the backgroundColor used by the tip animations. showThumbTip sets the tip text and calls
 * playExpandAnimation, which hides the rank text and arrow, tints the background towards
 * progressColor and widens the view; collapseThumbTip reverses the tint and width and ends in
 * restoreLayout. While the animating flag is set, setRank only records rankPosition, and
 * restoreLayout re-applies it once the collapse ends.
 */
package com.talvetra.pelrovel.gui.common.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvetra.pelrovel.foundation.image.CacheImageHelper;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.sdk.R;

public class RankPositionView extends LinearLayout {
    private static String levelIconUrlFormat = "http://cdn.example/w/u/img/custom/app/img/V2.7/ml/ml_c_lv_%d.png";
    /**
     * 普通状态
     */
    private static final int STATE_NORMAL = 1;
    /**
     * 显示气氛组Tip的状态
     */
    private static final int STATE_TIP = 2;
    /**
     * 显示气氛组动画的状态
     */
    private static final int STATE_ANIMATING = 4;

    /**
     * 短动画时间
     */
    private static final int ANIM_DURATION_SHORT = 300;
    /**
     * 动画展开后最长显示时间
     */
    private static final int DISPLAY_TIMEOUT = 5000;

    /**
     * 气氛组点赞动画的布局最大宽度
     */
    private static final int MAX_WIDTH = 245;

    /**
     * 布局原始宽度 ,dp
     */
    private static final int BASE_WIDTH = 52;
    /**
     * 排行榜等级的最小阈值
     */
    private static final int RANK_LEVEL_ONE_MIN = 30;
    private static final int RANK_LEVEL_ONE_ALT_MIN = 30;
    /**
     * Tiers used by setRank and setColor: 30 and above is tier 1, 20 to 29 tier 2, 10 to 19 tier
     * 3, and anything lower, including the -1 "no rank" value, tier 4.
     */
    private static final int RANK_LEVEL_TWO_MIN = 20;
    private static final int RANK_LEVEL_THREE_MIN = 10;

    /**
     * 被点赞时变化的色值
     */
    private static final int progressColor = PelrovelKit.getColorById(R.color.hani_live_stop_progress);

    /**
     * 原始状态下颜色
     */
    private int backgroundColor;

    PelrovelImageView rankImageView;
    TextView rankTextView;
    TextView changeTextView;
    ImageView arrowView;

    private ThumbTipListener thumbTipListener;

    /**
     * True from the start of playExpandAnimation until restoreLayout runs at the end of a
     * collapse; setRank, showThumbTip, onDetachedFromWindow and cancelTip branch on it. It is
     * independent of state, so STATE_ANIMATING and this flag can disagree.
     */
    private boolean animating;

    /**
     * Held per instance. It holds the width captured by the most recent playExpandAnimation of
     * this view.
     */
    private int savedWidth = 70;
    /**
     * Collapsed height, computed once at class initialization; the expand height animator starts
     * from it and the collapse one ends at it.
     */
    public static int baseHeight = PelrovelKit.dpToPx(17.0F);

    /**
     * Holds one STATE_ flag at a time, because setTip, setNormal and setAnimating assign rather
     * than combine bits, so for example setTip makes isNormal false. Only setPositionText consults
     * it.
     */
    private int state = STATE_NORMAL;
    /**
     * Kept so cancelAnimator can stop the running tint; each animateBackgroundColor call replaces
     * it, so only the latest tint can be cancelled.
     */
    private ValueAnimator colorAnimator;

    /**
     * Remembers the last unmounted argument so restoreLayout can bring the arrow back after the
     * tip hides it; the hide-arrow argument is not stored.
     */
    private boolean showArrow = true;

    /**
     * Updated by setPositionText and setPositionTextDirect; setRankLabel and setRankNumber change
     * the shown text without touching it.
     */
    private String positionText = "";
    /**
     * -1 means no rank yet. restoreLayout re-applies any other rank.
     */
    private int rankPosition = -1;

    public RankPositionView(Context context) {
        super(context);
        initViews();
        this.backgroundColor = PelrovelKit.getColorById(R.color.hani_ranking_pos_bg_3);
    }

    public RankPositionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
        this.backgroundColor = PelrovelKit.getColorById(R.color.hani_ranking_pos_bg_3);
    }

    public RankPositionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
        this.backgroundColor = PelrovelKit.getColorById(R.color.hani_ranking_pos_bg_3);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public RankPositionView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
        this.backgroundColor = PelrovelKit.getColorById(R.color.hani_ranking_pos_bg_3);
    }

    private void initViews() {
        inflate(getContext(), R.layout.hani_view_rank_position, this);
        rankImageView = (PelrovelImageView) findViewById(R.id.iv_author_ranking);
        rankTextView = (TextView) findViewById(R.id.tv_author_ranking);
        changeTextView = (TextView) findViewById(R.id.plive_tv_ranking_change);
        arrowView = (ImageView) findViewById(R.id.iv_ranking_arrow);
    }

    public boolean isTip() {
        return (state & STATE_TIP) != 0;
    }

    public void setTip() {
        state = STATE_TIP;
    }

    public void setNormal() {
        state = STATE_NORMAL;
    }

    public boolean isNormal() {
        return (state & STATE_NORMAL) != 0;
    }

    public void setAnimating() {
        state = STATE_ANIMATING;
    }

    public boolean isAnimating() {
        return (state & STATE_ANIMATING) != 0;
    }

    /**
     * Resets state to normal first, so the following setPositionText is never skipped by the
     * STATE_ANIMATING guard. The arrow is visible only when unmounted is true and hideArraw is
     * false; because showArrow keeps only unmounted, unmounted true with hideArraw true hides the
     * arrow now but it reappears after a tip collapses.
     */
    public void updateRank(String content, int rank, boolean unmounted, boolean hideArraw) {
        setNormal();
        setRank(rank);
        setPositionText(content);
        showArrow = unmounted;
        arrowView.setVisibility((hideArraw || !unmounted) ? GONE : VISIBLE);
    }

    public void setRankAndText(String title, int rank) {
        setRank(rank);
        setPositionText(title);
    }

    /**
     * rankPosition is stored before the animating check so that a rank arriving mid-tip is applied
     * later by restoreLayout. A positive rank takes its icon from CacheImageHelper and keeps the
     * old icon when nothing is cached; zero or negative loads the URL formatted with 0. For
     * example, rank 25 fails the first threshold, passes the second, and gets
     * hani_ranking_pos_bg_2, text colour hani_c01 and backgroundColor hani_ranking_pos_bg_2.
     */
    public void setRank(int position) {
        rankPosition = position;
        if (animating) {
            return;
        }
        if (position > 0) {
            final Drawable drawable = CacheImageHelper.getCharmDrawable(position);
            if (drawable != null) {
                rankImageView.setImageDrawable(drawable);
            }
        } else {
            Uri url = Uri.parse(String.format(levelIconUrlFormat, 0));
            rankImageView.setImageURI(url);
        }
        // Clears the previous colour and drawable before the tier drawable is set.
        resetBackground();
        if (position >= RANK_LEVEL_ONE_MIN) {
            setBackgroundResource(R.drawable.hani_ranking_pos_bg_1);
            rankTextView.setTextColor(getResources().getColor(R.color.bili_text_danmaku_color));
            backgroundColor = getResources().getColor(R.color.hani_ranking_pos_bg_1_start);
        } else if (position >= RANK_LEVEL_TWO_MIN) {
            setBackgroundResource(R.drawable.hani_ranking_pos_bg_2);
            rankTextView.setTextColor(getResources().getColor(R.color.hani_c01));
            backgroundColor = getResources().getColor(R.color.hani_ranking_pos_bg_2);
        } else if (position >= RANK_LEVEL_THREE_MIN) {
            setBackgroundResource(R.drawable.hani_ranking_pos_bg_3);
            rankTextView.setTextColor(getResources().getColor(R.color.hani_c01));
            backgroundColor = getResources().getColor(R.color.hani_ranking_pos_bg_3);
        } else {
            setBackgroundResource(R.drawable.hani_ranking_pos_bg_4);
            rankTextView.setTextColor(getResources().getColor(R.color.hani_c01));
            backgroundColor = getResources().getColor(R.color.hani_c02with20alpha);
        }

    }

    /**
     * Skipped while state holds STATE_ANIMATING; in that case positionText also keeps its old
     * value.
     */
    public void setPositionText(String string) {
        if (isAnimating()) {
            return;
        }
        positionText = string;
        rankTextView.setText(string);
    }

    /**
     * Writes formatted text straight to the view without updating positionText or checking any
     * state.
     */
    public void setRankNumber(int number) {
        rankTextView.setText(String.format(getResources().getString(R.string.author_ranking_position), number));
    }

    /**
     * The before text goes to changeTextView, the same view the tip text uses, so a later
     * showThumbTip overwrites it.
     */
    public void setChangeText(String before, String after) {
        changeTextView.setText(before);
        setPositionText(after);
    }

    public void setHourRankNumber(int number) {
        rankTextView.setText(String.format(getResources().getString(R.string.author_hour_ranking_position), number));
    }

    /**
     * Same as setPositionText but without the STATE_ANIMATING check.
     */
    public void setPositionTextDirect(String string) {
        positionText = string;
        rankTextView.setText(string);
    }

    /**
     * Unlike updateRank, it leaves state as it is and writes the text past the animating-state
     * guard; the arrow rule is the same.
     */
    public void updateRankAndText(int rank, String text, boolean unmounted, boolean hideArraw) {
        setRank(rank);
        setPositionTextDirect(text);
        showArrow = unmounted;
        arrowView.setVisibility((hideArraw || !unmounted) ? GONE : VISIBLE);
    }

    public void setRankLabel(String rankLabel) {
        rankTextView.setText(rankLabel);
    }

    /**
     * The label goes to rankTextView without updating positionText; the arrow rule matches
     * updateRank.
     */
    public void updateRankLabel(int rank, String text, boolean unmounted, boolean hideArrow) {
        setRank(rank);
        showArrow = unmounted;
        arrowView.setVisibility((hideArrow || !unmounted) ? GONE : VISIBLE);
        setRankLabel(text);
    }

    private void resetBackground() {
        setBackgroundColor(0);
        setBackgroundDrawable(null);
    }

    /**
     * 扩展显示动画
     */
    public void playExpandAnimation() {
        // Set first so that any setRank call during the expansion only records rankPosition and
        // leaves the tinted background alone.
        animating = true;

        changeTextView.setVisibility(VISIBLE);
        rankTextView.setVisibility(GONE);
        arrowView.setVisibility(GONE);

        // Read after the visibility changes but before a layout pass has run, so it is the badge
        // width the collapse later animates back to.
        savedWidth = getWidth();

        // The tint starts from the tier colour chosen by setRank; its 100 ms delay and 200 ms
        // duration match the text fade below.
        animateBackgroundColor(backgroundColor, progressColor);

        changeTextView.setAlpha(0);
        ObjectAnimator animator = ObjectAnimator.ofFloat(changeTextView, "alpha", 0f, 1f)
                .setDuration(200);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.setStartDelay(100);
        animator.setDuration(200);
        animator.start();
        animator.addListener(new AnimatorListenerAdapter() {
            public void onAnimationStart(Animator animation) {
                changeTextView.setVisibility(VISIBLE);
            }
        });

        // Measures, in pixels with the text view's own paint, the tip text that showThumbTip set
        // before calling this method.
        TextPaint paint = changeTextView.getPaint();
        int textWidth = (int) paint.measureText(changeTextView.getText().toString());

        // Worked in pixels at density 2: dp(57) is 114 and dp(MAX_WIDTH) is 490, so 300 px of text
        // gives 414 px, while 400 px of text would give 514 and is capped at 490.
        int targetWidth;
        // Below the threshold the width is 57dp plus the text. For example, 100dp of text gives
        // 157dp. Once 57dp plus the text reaches MAX_WIDTH, 245dp, the width is fixed at MAX_WIDTH.
        if (dp(57) + textWidth >= dp(MAX_WIDTH)) {
            targetWidth = dp(MAX_WIDTH);
        } else {
            targetWidth = dp(57) + textWidth;
        }

        // Animates the layout width in pixels from the captured width to the target over 500 ms,
        // rewriting the layout params on each frame.
        ValueAnimator ani = ValueAnimator.ofInt(savedWidth, targetWidth);
        ani.setDuration(500);
        ani.setInterpolator(new DecelerateInterpolator());
        ani.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                ViewGroup.LayoutParams params = getLayoutParams();
                params.width = (Integer) animation.getAnimatedValue();
                setLayoutParams(params);
            }
        });
        // 高度动画已构建，但不启动
        ValueAnimator ani2 = ValueAnimator.ofInt(baseHeight, dp(30));
        ani2.setDuration(250);
        ani2.setInterpolator(new DecelerateInterpolator());
        ani2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                ViewGroup.LayoutParams params = getLayoutParams();
                params.height = (Integer) animation.getAnimatedValue();
                setLayoutParams(params);
            }
        });

        ani.addListener(new AnimatorListenerAdapter() {
            public void onAnimationEnd(Animator animation) {
                /* 修改之前清除动画状态 */
                clearAnimation();
                // Fires once the width reaches its target; the tip then stays expanded until
                // collapseThumbTip, cancelTip or reset is called.
                if (thumbTipListener != null) {
                    thumbTipListener.onThumbTipDisplay();
                }
            }

        });
        ani.start();
    }

    /**
     * 动画改变背景色
     */
    private void animateBackgroundColor(final @ColorInt int start, final @ColorInt int end) {
        // Interpolates between the two ARGB values and pushes each frame through setColor, so the
        // background must be a GradientDrawable when the first frame runs after the 100 ms delay.
        colorAnimator = ValueAnimator.ofObject(new ArgbEvaluator(), start, end);
        colorAnimator.setDuration(200);
        colorAnimator.setStartDelay(100);
        colorAnimator.setInterpolator(new DecelerateInterpolator());
        colorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                setColor((Integer) animation.getAnimatedValue());
            }
        });
        colorAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }
        });
        colorAnimator.start();
    }

    /**
     * 设置背景色
     */
    public void setColor(int color) {
        // The cast requires the background set by setRank to be a GradientDrawable. mutate() gives
        // this view its own drawable state, so the tint does not spread to other views using the
        // same resource. Tier 1 is tinted through an SRC_IN colour filter, which keeps the
        // drawable's shape and alpha but replaces its colours; the other tiers get a solid fill
        // colour.
        GradientDrawable drawable = (GradientDrawable) getBackground();
        if (rankPosition >= RANK_LEVEL_ONE_MIN) {
            drawable.mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        } else {
            ((GradientDrawable) drawable.mutate()).setColor(color);
        }
    }

    /**
     * Ignored while a tip is already showing, with no listener callback. Empty or null tips report
     * onThumbTipAnimError and do nothing else; otherwise the listener hears onThumbTipAnimStart,
     * then the text is set and the expansion begins. The text must be set before
     * playExpandAnimation because the target width is measured from it.
     */
    public void showThumbTip(String animTips, String content) {

        if (animating) {
            return;
        }

        if (TextUtils.isEmpty(animTips)) {
            if (thumbTipListener != null) {
                thumbTipListener.onThumbTipAnimError();
            }
            return;
        }
        if (thumbTipListener != null) {
            thumbTipListener.onThumbTipAnimStart();
        }
        changeTextView.setText(animTips);

        // Anything thrown while starting the expansion is printed and swallowed, so the caller
        // sees no error and onThumbTipAnimError is not called.
        try {
            playExpandAnimation();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void showThumbTipOnly(String animTips, String content) {
        showThumbTip(animTips, content);
    }

    /**
     * The label is written even when showThumbTip returned early; during an expansion rankTextView
     * is hidden, so the label appears once the tip collapses.
     */
    public void showThumbTipWithText(String animTips, String content) {
        showThumbTip(animTips, content);
        setRankLabel(content);
    }

    /**
     * Reverses the expansion from the current width back to savedWidth over 500 ms while the tint
     * returns to backgroundColor.
     */
    public void collapseThumbTip() {
        animateBackgroundColor(progressColor, backgroundColor);
        ValueAnimator ani = ValueAnimator.ofInt(getWidth(), savedWidth);
        ani.setDuration(500);
        ani.setInterpolator(new DecelerateInterpolator());
        ani.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                ViewGroup.LayoutParams params = getLayoutParams();
                params.width = (Integer) animation.getAnimatedValue();
                setLayoutParams(params);
            }
        });
        // 高度动画已构建，但不启动
        ValueAnimator ani2 = ValueAnimator.ofInt(getHeight(), baseHeight);
        ani2.setDuration(250);
        ani2.setInterpolator(new DecelerateInterpolator());
        ani2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                ViewGroup.LayoutParams params = getLayoutParams();
                params.height = (Integer) animation.getAnimatedValue();
                setLayoutParams(params);
            }
        });
        ani.addListener(new AnimatorListenerAdapter() {
            public void onAnimationEnd(Animator animation) {
                // restoreLayout runs before onThumbTipToNomal, so the listener already sees the
                // normal layout and the reapplied rank.
                restoreLayout();
                if (thumbTipListener != null) {
                    thumbTipListener.onThumbTipToNomal();
                }
            }
        });
        ani.start();
    }

    /**
     * Puts back the rank text and the arrow according to showArrow, clears animating and returns
     * the width to WRAP_CONTENT rather than the animated pixel value. animating must be cleared
     * before setRank, or setRank would return early and the tier drawable, text colour and icon
     * would not be reapplied.
     */
    private void restoreLayout() {
        changeTextView.setVisibility(GONE);
        rankTextView.setVisibility(VISIBLE);
        arrowView.setVisibility(showArrow ? VISIBLE : GONE);
        animating = false;
        ViewGroup.LayoutParams params = getLayoutParams();
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        setLayoutParams(params);

        if (rankPosition != -1) {
            setRank(rankPosition);
        }
    }

    /**
     * Stops the tint without its callbacks and, if a tip was showing, sets the background straight
     * back to the tier colour.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        cancelAnimator(colorAnimator);
        if (animating) {
            setColor(backgroundColor);
        }
    }

    /**
     * Listeners are removed before cancel so no end or cancel callback runs; a null animator is
     * ignored.
     */
    private void cancelAnimator(Animator animator) {
        if (animator != null) {
            animator.removeAllListeners();
            animator.cancel();
        }
    }

    /**
     * Stops the current tint and, if a tip is showing, starts collapseThumbTip, which runs a fresh
     * tint back to backgroundColor and later calls restoreLayout and onThumbTipToNomal.
     */
    public void cancelTip() {
        cancelAnimator(colorAnimator);
        if (animating) {
            collapseThumbTip();
        }
    }

    /**
     * Also resets state to STATE_NORMAL at once, while the collapse it may start still finishes
     * later.
     */
    public void reset() {
        cancelTip();
        setNormal();
    }

    /**
     * Converts dp to pixels with the display density and truncates: at density 2.75, dp(57) is
     * 156.75, which becomes 156.
     */
    private int dp(int dp) {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        return (int) (displayMetrics.density * dp);
    }

    public void setThumbTipListener(ThumbTipListener thumbTipListener) {
        this.thumbTipListener = thumbTipListener;
    }

    /**
     * Callbacks around one tip: onThumbTipAnimStart when showThumbTip begins, onThumbTipDisplay
     * when the expansion ends, onThumbTipToNomal after the collapse and restoreLayout, and
     * onThumbTipAnimError when the tip text is empty.
     */
    public static interface ThumbTipListener {

        void onThumbTipAnimStart();

        void onThumbTipDisplay();

        void onThumbTipToNomal();

        void onThumbTipAnimError();

    }

}
