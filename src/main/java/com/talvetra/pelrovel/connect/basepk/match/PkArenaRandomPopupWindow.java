/*
 * Bottom popup for random PK arena matching, run as a small state machine of idle, matching and
 * matched. show starts matching from idle, cycling random placeholder avatars on the opponent side
 * with a cross-fade and looping a matching animation. showMatched fills in the real opponent,
 * stops the cycling and starts a count-down whose end dismisses the window, returns to idle and
 * hands the PK type to the listener. cancelMatch and release return to idle and stop the timer.
 * State changes and show/dismiss are reported to the listener, whose defaults route some events to
 * other method names.
 */
package com.talvetra.pelrovel.connect.basepk.match;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.talvetra.pelrovel.api.beans.RoomProfile;
import com.talvetra.pelrovel.connect.basepk.utils.PkTypeUtil;
import com.talvetra.pelrovel.foundation.util.MLCountDownTimer;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.gui.common.view.EmoteTextView;
import com.talvetra.pelrovel.gui.common.view.PelrovelImageView;
import com.talvetra.pelrovel.gui.common.view.popupwindow.CommonPopupWindow;
import com.talvetra.pelrovel.sdk.R;

public class PkArenaRandomPopupWindow extends CommonPopupWindow {

    public static final int                               STATE_IDLE     = 0;
    public static final int                               STATE_MATCHING = 2;
    public static final int                               STATE_MATCHED  = 3;
    private static final String                           TAG            = "PkArenaRandomPopupWindow";
    /**
     * Moves idle to matching in show, to matched in showMatched, and back to idle at count-down
     * end or in cancelMatch; dismiss alone never changes it.
     */
    private int state;
    private View                 rootView;
    private TextView bottomText;
    private Activity activity;
    private ImageView titleImage;//title依赖pktype pop刷新时才更新
    private PelrovelImageView anchorIcon;
    private EmoteTextView anchorName;
    private ImageView anchorSex;
    private LottieAnimationView vsAnimation;

    private PelrovelImageView opponentIcon;//对方头像 ， 匹配成功前承载轮播的头像
    private EmoteTextView opponentName;
    private ImageView opponentSex;
    private PelrovelImageView opponentIconB;

    private PkArenaRandomPopListener popListener;
    private MLCountDownTimer countDownTimer;
    private ValueAnimator                                 scrollAnimator;
    private int[]                               scrollIconIds  = {R.drawable.hani_pk_arena_popup_random_scroll_icon_0,
            R.drawable.hani_pk_arena_popup_random_scroll_icon_1,
            R.drawable.hani_pk_arena_popup_random_scroll_icon_2,
            R.drawable.hani_pk_arena_popup_random_scroll_icon_3,
            R.drawable.hani_pk_arena_popup_random_scroll_icon_4};//轮播头像
    /**
     * Also picks the starting image when slot 1 of the drawable cache is still empty.
     */
    private int                                           lastScrollIndex = 0;//防止随机连续出现上一轮的头像
    /**
     * Slot 0 holds the previous avatar and slot 1 the new one, and the transition fades from 0 to
     * 1; slot 1 is never cleared, so a reopened popup fades from the last avatar shown.
     */
    private Drawable[]                                    scrollDrawables = new Drawable[2];//drawable的缓存
    private TransitionDrawable                            transitionDrawable;//轮播头像过渡的layerlist
    /**
     * Set by show with a type and by showMatched, then reused by show without one and by the
     * cancel click.
     */
    private int                                           pkType;

    /**
     * What the matching controllers hear of the random-match popup. The anchor's controller (and
     * the audio room's) take some events under other names (prepare, dismiss, matched with the
     * PK type), which the defaults lead to.
     */
    public interface PkArenaRandomPopListener {
        void onMatchStart();//开始匹配

        default void onMatched() {//匹配成功
        }

        default void onPopShow() {//pop展示
            onPrepare();
        }

        default void onPopDismiss() {//pop消失
            onDismiss();
        }

        default void onStateChanged(int state) {
        }

        /** The count-down after a match ended: the PK of that type starts. */
        default void onCountDownFinish(int pkType) {
            onMatched(pkType);
        }

        /**
         * Reached only from the bottom text while it reads the cancel string, which it does only
         * while matching.
         */
        void onCancelClick(int pkType);

        default void onMatched(int pkType) {
        }

        default void onCancelMatch() {
        }

        default void onPrepare() {
        }

        default void onDismiss() {
        }
    }

    public PkArenaRandomPopupWindow(Activity activity) {
        super(activity);
        this.activity = activity;
        rootView = LayoutInflater.from(activity).inflate(R.layout.hani_popup_pk_arena_random, null);
        setContentView(rootView);


        setType(2);
        setTouchable(true);
        setOutsideTouchable(true);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(PelrovelKit.dpToPx(234.5f));
        setAnimationStyle(R.style.LiveSlideNormalAnimation);

        initViews();
        bindListeners();

        // Starting idle means the first show begins matching.
        state = STATE_IDLE;
    }

    private void initViews() {
        anchorIcon = (PelrovelImageView) findViewById(R.id.iv_anchor_icon);
        anchorName = (EmoteTextView) findViewById(R.id.tv_anchor_name);
        vsAnimation = (LottieAnimationView) findViewById(R.id.lav_vs);
        opponentIcon = (PelrovelImageView) findViewById(R.id.iv_opponent_icon);
        opponentName = (EmoteTextView) findViewById(R.id.tv_opponent_name);
        bottomText = (TextView) findViewById(R.id.tv_bottom);
        anchorSex = (ImageView) findViewById(R.id.iv_anchor_sex);
        opponentSex = (ImageView) findViewById(R.id.iv_opponent_sex);
        opponentIconB = (PelrovelImageView) findViewById(R.id.iv_opponent_icon_b);
        titleImage = (ImageView) findViewById(R.id.title_img);
    }

    private void bindListeners() {
        bottomText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bottom text doubles as the state check: after a match it shows the
                // count-down, so clicks there no longer cancel.
                if (activity.getString(R.string.pk_arena_popup_random_cancel).equals(bottomText.getText())) {
                    if (popListener != null) {
                        popListener.onCancelClick(pkType);
                    }
                }
            }
        });
    }

    /**
     * Every call shows the window and sends onPopShow, but only from idle does it start matching,
     * send onMatchStart then onStateChanged, and set the title for pkType. A reshow while matching
     * restarts the cycling; one while matched only replays the matched animation and leaves the
     * opponent fields alone.
     */
    public void show(View parent, int pkType) {
        this.pkType = pkType;
        showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        if (popListener != null) {
            popListener.onPopShow();
        }
        if (state == STATE_IDLE) {
            state = STATE_MATCHING;
            bottomText.setTextColor(Color.RED);
            bottomText.setText(activity.getString(R.string.pk_arena_popup_random_cancel));
            if (popListener != null) {
                popListener.onMatchStart();
                popListener.onStateChanged(state);
            }

            titleImage.setImageResource(PkTypeUtil.getTitleRes(pkType));
        }
        if (state != STATE_MATCHED) {
            opponentName.setText("");
            // The window is already showing here, which transitionIcon needs, so the first
            // placeholder appears at once instead of after the first repeat.
            showNextScrollIcon();
            startScrollAnimation();
            vsAnimation.setImageAssetsFolder("lottieimages/pkArena");
            vsAnimation.setAnimation("pk_arena_matching.json");
            vsAnimation.loop(true);
            vsAnimation.playAnimation();
        } else {
            vsAnimation.setImageAssetsFolder("lottieimages/pkArena");
            vsAnimation.setAnimation("pk_arena_matched.json");
            vsAnimation.loop(true);
            vsAnimation.playAnimation();
        }
    }

    //重新show，pktype传之前的
    public void show(View parent) {
        show(parent, pkType);
    }

    // 头像轮播
    private void startScrollAnimation() {
        // The animator is built once and reused; only its repeats matter, each 2000 ms one picking
        // a new avatar, while the first comes from show.
        if (state == STATE_IDLE || state == STATE_MATCHED) {
            return;
        }
        if (scrollAnimator == null) {
            scrollAnimator = ValueAnimator.ofFloat(0f, 1f);
            scrollAnimator.setDuration(2000L);
            scrollAnimator.setRepeatCount(ValueAnimator.INFINITE);
            scrollAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationRepeat(Animator animation) {
                    super.onAnimationRepeat(animation);
                    showNextScrollIcon();
                }
            });
        }
        scrollAnimator.start();
    }

    private void showNextScrollIcon() {
        setScrollIcon(randomIndex(scrollIconIds.length), opponentIcon);
    }

    // 设置头像轮播
    private void setScrollIcon(int index, ImageView imageView) {
        //缓存上一张随机展示的头像到drawables[0],用于做layerlist transition
        if (scrollDrawables[1] != null) {
            scrollDrawables[0] = scrollDrawables[1];
        } else {//页面重新展示时第一张
            scrollDrawables[0] = PelrovelKit.getResources().getDrawable(scrollIconIds[lastScrollIndex]);
        }
        Drawable drawable = PelrovelKit.getResources().getDrawable(
                scrollIconIds[index]);
        transitionIcon(imageView, drawable);
    }

    // 转换头像
    private void transitionIcon(ImageView imageView, Drawable drawable) {
        // When hidden the new drawable is dropped, and since setScrollIcon already copied slot 1
        // into slot 0, both slots then hold the same image.
        if (!isShowing()) {
            return;
        }
        scrollDrawables[1] = drawable;
        transitionDrawable = new TransitionDrawable(scrollDrawables);
        imageView.setImageDrawable(transitionDrawable);
        // A 1000 ms fade is half of the 2000 ms cycle, so each fade ends before the next pick.
        transitionDrawable.startTransition(1000);
    }

    /**
     * Draws from 0 to length-1 and draws again while it equals lastScrollIndex, so two picks in a
     * row always differ and length must be at least 2 (the array has five). With last 2, draws of
     * 2, 2 and 4 return 4 and store it.
     */
    private int randomIndex(int length) {
        int indexTmp = (int) (Math.random() * length);
        while (lastScrollIndex == indexTmp) {
            indexTmp = (int) (Math.random() * length);
        }
        lastScrollIndex = indexTmp;
        return indexTmp;
    }

    /**
     * The animator is only cancelled, not dropped, so the next startScrollAnimation reuses it.
     */
    private void stopScrollAnimation() {
        if (scrollAnimator != null) {
            scrollAnimator.cancel();
        }
        if (transitionDrawable != null) {
            transitionDrawable.resetTransition();
        }
    }

    /**
     * A null entity leaves the anchor side as it was; the anchor's sex icon is never set here.
     */
    public void setAnchorInfo(RoomProfile.DataEntity.StarsEntity starsEntity) {
        if (starsEntity != null) {
            anchorIcon.setImageURI(Uri.parse(PelrovelKit.getAlbumSmallImageUrl(starsEntity.getAvatar())));
            anchorName.setText(starsEntity.getName());
        }
    }

    private void setSexIcon(ImageView sexImageView, boolean isMale) {
        if (isMale) {
            sexImageView.setImageResource(R.drawable.hani_pk_arena_popup_random_sex_male);
        } else {
            sexImageView.setImageResource(R.drawable.hani_pk_arena_popup_random_sex_female);
        }
    }

    /**
     * Works whether or not the window is showing: the matched animation plays only if it is,
     * otherwise the next show plays it. The listener gets onStateChanged then onMatched. For
     * number 3 the timer is built with 3000 ms and 1000 ms steps, and each tick writes the
     * remaining whole seconds into the text.
     */
    public void showMatched(String opponentAvatar, String opponentName, boolean isMale, int number, int pkType) {
        this.opponentIcon.setImageURI(Uri.parse(PelrovelKit.getAlbumSmallImageUrl(opponentAvatar)));//设置匹配成功的头像
        this.opponentName.setText(opponentName);
        setSexIcon(opponentSex, isMale);
        state = STATE_MATCHED;
        this.pkType = pkType;
        if (popListener != null) {
            popListener.onStateChanged(state);
            popListener.onMatched();
        }
        bottomText.setTextColor(activity.getResources().getColor(R.color.hani_c01with50alpha));
        bottomText.setText(String.format(activity.getString(R.string.pk_arena_popup_random_count), String.valueOf(number)));
        // Cancelling the earlier timer keeps a single count-down driving the text and the finish.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = new MLCountDownTimer(number * 1000, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                bottomText.setTextColor(activity.getResources().getColor(R.color.hani_c01with50alpha));
                bottomText.setText(String.format(activity.getString(R.string.pk_arena_popup_random_count), String.valueOf(millisUntilFinished / 1000)));
            }

            @Override
            public void onFinish() {
                // State turns idle before dismiss so onPopDismiss already sees it; the pkType here
                // is showMatched's parameter, captured when the timer was made.
                state = STATE_IDLE;
                dismiss();
                if (popListener != null) {
                    popListener.onCountDownFinish(pkType);
                    popListener.onStateChanged(state);
                }
            }
        };
        countDownTimer.start();
        // Stopping the cycling after the real avatar is set keeps a later repeat from covering it
        // with a placeholder.
        stopScrollAnimation();
        if (isShowing()) {
            vsAnimation.cancelAnimation();
            vsAnimation.setImageAssetsFolder("lottieimages/pkArena");
            vsAnimation.setAnimation("pk_arena_matched.json");
            vsAnimation.loop(true);
            vsAnimation.playAnimation();
        }
    }

    public int getStatus() {
        return getState();
    }

    /**
     * Alias of showMatched, as is setMatchSuccessInfo; likewise reset only calls cancelMatch and
     * getStatus returns getState.
     */
    public void showMatchSuccess(String opponentAvatar, String opponentName, boolean isMale, int number, int pkType) {
        showMatched(opponentAvatar, opponentName, isMale, number, pkType);
    }

    public void setMatchSuccessInfo(String opponentAvatar, String opponentName, boolean isMale, int number, int pkType) {
        showMatched(opponentAvatar, opponentName, isMale, number, pkType);
    }

    public void reset() {
        cancelMatch();
    }

    public int getState() {
        return state;
    }

    //退出匹配
    public void cancelMatch() {
        // Idle is set before dismiss so onPopDismiss sees it; the state change is reported even
        // when the window was already hidden, and cancelling the timer stops onFinish from firing
        // later.
        state = STATE_IDLE;
        if (isShowing()) {
            dismiss();
        }
        if (popListener != null) {
            popListener.onStateChanged(state);
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    public void release() {
        // Clearing the listener first means the cancel and dismiss that follow send no callbacks.
        popListener = null;
        cancelMatch();
        stopScrollAnimation();

    }

    @Override
    public void dismiss() {
        // Stopping the animator keeps repeats from picking avatars for a hidden window; since
        // state is left alone, a popup dismissed while matching resumes matching on the next show.
        if (scrollAnimator != null && scrollAnimator.isRunning()) {
            scrollAnimator.cancel();
        }
        vsAnimation.cancelAnimation();
        if (popListener != null) {
            popListener.onPopDismiss();
        }
        super.dismiss();
    }

    public void setPopListener(PkArenaRandomPopListener popListener) {
        this.popListener = popListener;
    }
}
