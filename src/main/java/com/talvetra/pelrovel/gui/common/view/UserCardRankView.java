/*
 * A rank card with two faces in one FrameLayout: a rank face (icon, type label, number) and an
 * upgrade face (progress bar and two text lines) that starts fully transparent. Callers set the
 * type first, then the rank, texts and progress. setTvRank picks bar images from the type, and
 * setUpProgress computes the bar width and arms the click handler. Each click flips the faces with
 * a 250 ms rotation. Flipping to the upgrade face also sets the bar to full width and then
 * animates it down to the progress width, and the animating flag drops clicks until the flip's
 * last animation ends.
 */
package com.talvetra.pelrovel.gui.common.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.sdk.R;
import com.talvetra.pelrovel.statistic.StatManager;

import java.util.HashMap;

public class UserCardRankView extends FrameLayout {
    private RelativeLayout upContainer;
    private RelativeLayout rankContainer;
    private ImageView bgImage;
    private ImageView progressImage;
    private TextView stillNeedView, upRankStrView;

    private PelrovelImageView rankImage;
    private TextView typeView;
    private TextView rankView;
    private Context context;
    /**
     * True from an accepted click until the flip ends, or, when expanding, until the width
     * animation after it ends; clicks while it is true are dropped.
     */
    private boolean animating = false;
    /**
     * Set only by setUpProgress; until then clicks do nothing, so the bar never animates toward a
     * width that was never computed.
     */
    private boolean progressSet = false;

    /**
     * One of the TYPE_ constants once setType is called; while it is 0, setTvRank changes no
     * images and clicks log no event.
     */
    private int type = 0;


    public static final int TYPE_ANCHOR = 1;
    public static final int TYPE_FORTUNE = 2;
    public static final int TYPE_NOBLE = 3;

    /**
     * Target bar width in pixels computed by setUpProgress; the width animation runs from
     * RANK_BAR_WIDTH down to it.
     */
    private int progressWidth = 0;

    private static final int RANK_BAR_WIDTH = PelrovelKit.dpToPx(108);
    /**
     * Entry 0 is for rank 0 and the rest for rising rank bands; setTvRank reads the background and
     * top arrays at the same index, so the background and bar always come from the same band.
     */
    private static final int[] LIVE_RANK_BG_COLORS = {R.color.hani_usercard_live_rank_0, R.color.hani_usercard_live_rank_1_9, R.color.hani_usercard_live_rank_10_14, R.color
            .hani_usercard_live_rank_15_19, R.color.hani_usercard_live_rank_20};
    private static final int[] LIVE_RANK_TOP_COLORS = {R.color.hani_usercard_live_rank_0_top, R.color.hani_usercard_live_rank_1_9_top, R.color
            .hani_usercard_live_rank_10_14_top, R.color.hani_usercard_live_rank_15_19_top, R.color.hani_usercard_live_rank_20_top};
    private static final int[] MONEY_RANK_BG_COLORS = {R.color.hani_usercard_live_rank_0, R.color.hani_usercard_money_rank_1_9, R.color
            .hani_usercard_money_rank_10_14, R.color.hani_usercard_money_rank_15_19, R.color.hani_usercard_money_rank_20};
    private static final int[] MONEY_RANK_TOP_COLORS = {R.color.hani_usercard_live_rank_0_top, R.color.hani_usercard_money_rank_1_9_top, R.color
            .hani_usercard_money_rank_10_14_top, R.color.hani_usercard_money_rank_15_19_top, R.color.hani_usercard_money_rank_20_top};
    /**
     * Noble ranks use only two bands, split at 15.
     */
    private static final int[] SMONEY_RANK_BG_COLORS = {R.color.hani_usercard_smoney_rank_1_15, R.color.hani_usercard_smoney_rank_16_30};
    private static final int[] SMONEY_RANK_TOP_COLORS = {R.color.hani_usercard_smoney_rank_1_15_top, R.color.hani_usercard_smoney_rank_16_30_top};

    /**
     * Set true when a click flips to the upgrade face; nothing in this class reads it, and callers
     * read and reset it through isCanLayout and setCanLayout.
     */
    private boolean canLayout = false;

    public UserCardRankView(Context context) {
        super(context);
        initView(context);
    }

    public UserCardRankView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public UserCardRankView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @TargetApi(21)
    public UserCardRankView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        View root = inflate(context, R.layout.hani_view_usercard_rank, this);
        upContainer = (RelativeLayout) root.findViewById(R.id.user_card_up_container);
        bgImage = (ImageView) root.findViewById(R.id.iv_bg);
        progressImage = (ImageView) root.findViewById(R.id.iv_progress);
        stillNeedView = (TextView) root.findViewById(R.id.tv_still_need);
        upRankStrView = (TextView) root.findViewById(R.id.tv_up_rank_str);
        rankContainer = (RelativeLayout) root.findViewById(R.id.user_card_rl_rank);
        rankImage = (PelrovelImageView) root.findViewById(R.id.user_card_rank);
        typeView = (TextView) root.findViewById(R.id.user_card_tv_type);
        rankView = (TextView) root.findViewById(R.id.user_card_tv_rank);
        // Makes the rank face the one shown at first; the click handler tells which face is up
        // from the alpha values alone.
        upContainer.setAlpha(0);
        setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!progressSet) {
                    return;
                }
                if (animating) {
                    return;
                }
                animating = true;
                // Each flip ends with alpha at exactly 1 or 0, so this equality tells which face
                // is showing. With the rank face up, it expands to the upgrade face and logs a
                // click event with an empty parameter map for anchor and fortune types.
                if (rankContainer.getAlpha() == 1) {
                    canLayout = true;

                    flipViews(rankContainer, upContainer, true);
                    if (type == TYPE_ANCHOR) {
                        HashMap<String, String> map = new HashMap<>();
                        StatManager.getManager().trackEvent("honey_2_10_click_usercard_charm_button", map);
                    } else if (type == TYPE_FORTUNE) {
                        HashMap<String, String> map = new HashMap<>();
                        StatManager.getManager().trackEvent("honey_2_10_click_usercard_fortune_button", map);
                    }
                } else {
                    // Upgrade face showing: flip back to the rank face without touching the bar
                    // width.
                    flipViews(upContainer, rankContainer, false);
                }
            }
        });
    }


    /**
     * view1 rotates from 0 to 180 degrees about the X axis while fading out, and view2 rotates
     * from -180 to 0 while fading in. All four run together over 250 ms, so the card seems to turn
     * over to the second face.
     */
    private void flipViews(final View view1, final View view2, final boolean expand) {

        // The bar is set to full width before the flip so it is already at the start value of the
        // width animation that follows.
        if (expand) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) progressImage.getLayoutParams();
            params.width = RANK_BAR_WIDTH;
            progressImage.setLayoutParams(params);
        }
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(view1, View.ROTATION_X, 0, 180);
        ObjectAnimator animator3 = ObjectAnimator.ofFloat(view1, View.ALPHA, 1, 0);
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(view2, View.ROTATION_X, -180, 0);
        ObjectAnimator animator4 = ObjectAnimator.ofFloat(view2, View.ALPHA, 0, 1);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(animator1, animator3, animator2, animator4);
        set.setDuration(250);
        final ValueAnimator valueAnimator = new ValueAnimator();
        // Animates from RANK_BAR_WIDTH to progressWidth over 1000 ms, slowing near the end. For
        // example, progress 25 shrinks the bar from the full 108 dp to a quarter of it.
        final ValueAnimator widthValue = valueAnimator.ofInt(RANK_BAR_WIDTH, progressWidth);
        widthValue.setDuration(1000);
        widthValue.setInterpolator(new DecelerateInterpolator());

        widthValue.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame writes the animated width into the layout params, and setLayoutParams
                // requests a new layout so the bar visibly resizes.
                int value = (Integer) animation.getAnimatedValue();

                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) progressImage.getLayoutParams();
                params.width = value;
                progressImage.setLayoutParams(params);
            }
        });


        widthValue.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // End of an expanding flip: clicks are accepted again.
                animating = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // An expanding flip is only over after the width animation, so the flag is cleared
                // there; a collapsing flip clears it here.
                if (expand) {
                    widthValue.start();
                } else {
                    animating = false;
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        set.start();
    }


    /**
     * Stores the type for setTvRank and the click handler, and sets a fixed label and colour for
     * each of the three known types. Any other value is stored but leaves the label unchanged.
     * Call this before setTvRank.
     */
    public void setType(int type) {
        this.type = type;
        if (type == TYPE_ANCHOR) {
            typeView.setText("播主等级");
            typeView.setTextColor(PelrovelKit.getColorById(R.color.hani_c01));

        } else if (type == TYPE_FORTUNE) {
            typeView.setText("财富等级");
            typeView.setTextColor(PelrovelKit.getColorById(R.color.hani_c01));

        } else if (type == TYPE_NOBLE) {
            typeView.setText("神豪等级");
            typeView.setTextColor(PelrovelKit.getColorById(R.color.hani_user_card_rank_tv_yellow));

        }
    }

    public void setImageURI(final Uri uri) {
        rankImage.setImageURI(uri);
    }


    /**
     * Picks the background and bar images by type and rank band. Anchor uses 0, 1-9, 10-14, 15-19
     * and 20 up; fortune uses 0, 1-9, 10-14, 15-29 and 30 up; noble splits at 15 or less versus
     * above. For example, rank 25 picks index 4 for anchor but index 3 for fortune. Negative ranks
     * match no anchor or fortune band and leave the images unchanged.
     */
    public void setTvRank(final int rank) {
        rankView.setText(rank + "");

        if (type == TYPE_ANCHOR) {
            if (rank == 0) {
                bgImage.setImageResource(LIVE_RANK_BG_COLORS[0]);
                progressImage.setImageResource(LIVE_RANK_TOP_COLORS[0]);
            } else if (rank > 0 && rank <= 9) {
                bgImage.setImageResource(LIVE_RANK_BG_COLORS[1]);
                progressImage.setImageResource(LIVE_RANK_TOP_COLORS[1]);
            } else if (rank > 9 && rank <= 14) {
                bgImage.setImageResource(LIVE_RANK_BG_COLORS[2]);
                progressImage.setImageResource(LIVE_RANK_TOP_COLORS[2]);
            } else if (rank > 14 && rank <= 19) {
                bgImage.setImageResource(LIVE_RANK_BG_COLORS[3]);
                progressImage.setImageResource(LIVE_RANK_TOP_COLORS[3]);
            } else if (rank > 19) {
                bgImage.setImageResource(LIVE_RANK_BG_COLORS[4]);
                progressImage.setImageResource(LIVE_RANK_TOP_COLORS[4]);
            }
        } else if (type == TYPE_FORTUNE) {
            if (rank == 0) {
                bgImage.setImageResource(MONEY_RANK_BG_COLORS[0]);
                progressImage.setImageResource(MONEY_RANK_TOP_COLORS[0]);
            } else if (rank > 0 && rank <= 9) {
                bgImage.setImageResource(MONEY_RANK_BG_COLORS[1]);
                progressImage.setImageResource(MONEY_RANK_TOP_COLORS[1]);
            } else if (rank > 9 && rank <= 14) {
                bgImage.setImageResource(MONEY_RANK_BG_COLORS[2]);
                progressImage.setImageResource(MONEY_RANK_TOP_COLORS[2]);
            } else if (rank > 14 && rank <= 29) {
                bgImage.setImageResource(MONEY_RANK_BG_COLORS[3]);
                progressImage.setImageResource(MONEY_RANK_TOP_COLORS[3]);
            } else if (rank > 29) {
                bgImage.setImageResource(MONEY_RANK_BG_COLORS[4]);
                progressImage.setImageResource(MONEY_RANK_TOP_COLORS[4]);
            }
        } else if (type == TYPE_NOBLE) {
            if (rank <= 15) {
                bgImage.setImageResource(SMONEY_RANK_BG_COLORS[0]);
                progressImage.setImageResource(SMONEY_RANK_TOP_COLORS[0]);
            } else {
                bgImage.setImageResource(SMONEY_RANK_BG_COLORS[1]);
                progressImage.setImageResource(SMONEY_RANK_TOP_COLORS[1]);
            }
        }

    }

    public void setTvRankColor(final int color) {
        rankView.setTextColor(color);
    }

    public void setTvUpStr(final String upStr) {
        upRankStrView.setText(upStr);
    }

    public void setTvUpNum(final String needNum) {
        stillNeedView.setText(needNum);
    }


    /**
     * Clamps the percentage to 0-100 and scales the full 108 dp width by it, truncating to whole
     * pixels. For example, 150 becomes 100 and gives the full bar, while 50 gives 54 dp. It also
     * enables the click handler.
     */
    public void setUpProgress(int progress) {
        if (progress < 0) progress = 0;
        else if (progress > 100) progress = 100;
        progressWidth = (int) (PelrovelKit.dpToPx(108) * progress / 100F);
        progressSet = true;
    }

    public boolean isCanLayout() {
        return canLayout;
    }

    public void setCanLayout(boolean canLayout) {
        this.canLayout = canLayout;
    }
}
