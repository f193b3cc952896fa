/*
 * Plays queued notices one at a time: each bean fills an avatar, title, subtitle and text, then
 * runs a chain of property animations, and when the chain ends the next queued bean is shown.
 * enqueue may log a statistics event from the bean's goto URL, appends the bean to pending, and
 * starts playback only when nothing is playing. The chain runs animEnter, animContent, the
 * blinking animShadow and then animExit, each started from the previous set's end callback. reset
 * cancels every set and raises cancelled, which those callbacks check so a cancelled chain neither
 * advances nor pulls from the queue.
 */
package com.talvetra.pelrovel.gui.common.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.talvetra.pelrovel.foundation.innergoto.GotoHelper;
import com.talvetra.pelrovel.foundation.util.GotoParser;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.gui.common.view.surface.screen.LightScreen;
import com.talvetra.pelrovel.sdk.R;
import com.talvetra.pelrovel.statistic.StatManager;

import java.util.ArrayList;
import java.util.HashMap;

public class ChangeCommenView extends FrameLayout {
    private Context context;
    private ImageView bgImage;
    private EmoteTextView textView;
    private RelativeLayout container;
    private PelrovelImageView avatarView;
    private EmoteTextView titleView;
    private EmoteTextView subtitleView;
    private ShadowView shadowView;
    /**
     * 20 dp in pixels; the text and container slide up by this much on entry and down by it on
     * exit.
     */
    private int offset = PelrovelKit.dpToPx(20.0F);
    /**
     * Raised by reset and lowered in setData. The end callbacks check it because cancelling an
     * AnimatorSet also delivers onAnimationEnd, which would otherwise advance the chain.
     */
    private boolean cancelled = false;
    /**
     * Display length in ms for the current bean, used only to size the shadow blink repeat count;
     * it falls back to 3000 when the bean gives none.
     */
    private int duration = 3000;
    LightScreen lightScreen;
    /**
     * Action ids read from the goto URL; they pick which statistics event enqueue reports.
     */
    private static String  PASS_TYPE = "live_set_top_notice_pass";
    private static String PASSED_TYPE = "live_set_top_notice_passed";
    private static String CHARM_UP_TYPE = "live_set_top_notice_charmup";
    private static String FORTUNE_UP_TYPE = "live_set_top_notice_fortuneup";
    private static String HOUR_RANK_TYPE = "live_set_top_notice_hour_rank";
    /**
     * True from the start of animEnter until the exit callback finds pending empty or reset runs;
     * enqueue starts playback only while it is false.
     */
    private boolean playing = false;
    //队列 如果正在播放 就会放pending队列里
    private ArrayList<ChangeCommonBean> pending;
    /**
     * While true, enqueue drops every bean; it is set through setLand.
     */
    private boolean landscape = false;
    public ChangeCommenView(Context context) {
        super(context);
        initViews(context);
    }

    public ChangeCommenView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public ChangeCommenView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ChangeCommenView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews(context);
    }

    private void initViews(Context context) {
        this.context = context;
        View inflate = inflate(context, R.layout.hani_view_change_common, this);
        bgImage = (ImageView) inflate.findViewById(R.id.hani_change_bg);
        textView = (EmoteTextView) inflate.findViewById(R.id.hani_change_text);
        container = (RelativeLayout) inflate.findViewById(R.id.hani_change_container);
        avatarView = (PelrovelImageView) inflate.findViewById(R.id.hani_change_avater);
        titleView = (EmoteTextView) inflate.findViewById(R.id.hani_change_title);
        subtitleView = (EmoteTextView) inflate.findViewById(R.id.hani_change_subtitle);
        shadowView = (ShadowView) inflate.findViewById(R.id.hani_change_shadow);
    }

    /**
     * Binds one bean to the views and starts its animation chain; it is reached from enqueue when
     * idle and through display for later beans.
     */
    private void setData(final ChangeCommonBean bean) {
        if (!TextUtils.isEmpty(bean.getAvatarUrl())) {
            avatarView.setImageURI(Uri.parse(PelrovelKit.getAlbumSmallImageUrl(bean.getAvatarUrl())));
        } else {
            // Empty input still overwrites each field, so nothing carries over from the previous
            // bean.
            avatarView.setImageURI(Uri.parse(""));
        }
        if (!TextUtils.isEmpty(bean.getText())) {
            textView.setText(bean.getText());
        } else {
            textView.setText("");
        }
        if (!TextUtils.isEmpty(bean.getTitle())) {
            titleView.setText(bean.getTitle());
        } else {
            titleView.setText("");
        }
        if (!TextUtils.isEmpty(bean.getSubtitle())) {
            subtitleView.setText(bean.getSubtitle());
        } else {
            subtitleView.setText("");
        }
        // Zero or negative durations fall back to 3000 ms, which gives the shadow blink its
        // default length.
        if (bean.getDuration() > 0) {
            duration = bean.getDuration();
        } else {
            duration = 3000;
        }

        // The click listener is replaced or removed for every bean, so an earlier bean's link
        // never stays attached.
        if (!TextUtils.isEmpty(bean.getGotoUrl())) {
            container.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (context != null) {
                        GotoHelper.gotoPage(bean.getGotoUrl(), context);
                    }
                }
            });
        } else {
            container.setOnClickListener(null);
        }

        // reset raises cancelled and clears playing, so cancelled must be lowered afterwards;
        // otherwise every end callback of the new chain would stop it.
        reset();
        cancelled = false;

        //触发动画
        startAnimations();
        // prepareLayers runs after reset, which has already called stop on this same LightScreen.
        if (lightScreen != null) {
            lightScreen.prepareLayers();
        }


    }


    //进入队列
    public void enqueue(LightScreen lightScreen, ChangeCommonBean bean, int charm) {
        // A null bean, or any bean while in landscape, is dropped without being queued or logged.
        if (bean == null || landscape) {
            return;
        }
        // The goto URL's action id picks the event, and charm is sent as count. Both pass ids
        // share one event, and the two level-up ids share another, told apart by the ismaster
        // value. Missing or other ids log nothing.
        String url = bean.getGotoUrl();
        if(!TextUtils.isEmpty(url)){
            GotoParser parser = GotoParser.parse(url);
            if(parser != null){
                String act_id = parser.getActionId();
                HashMap<String, String> map = new HashMap<>();
                map.put("count",charm+"");
                if(!TextUtils.isEmpty(act_id)){
                    if(act_id.equals(PASS_TYPE) || act_id.equals(PASSED_TYPE)){
                        StatManager.getManager().trackEvent("honey_2_10_top_notice_animation_passover", map);
                    }else if(act_id.equals(CHARM_UP_TYPE)){
                        map.put("ismaster","true");
                        StatManager.getManager().trackEvent("honey_2_10_top_notice_animation_level_up", map);
                    }else if(act_id.equals(FORTUNE_UP_TYPE)){
                        map.put("ismaster","false");
                        StatManager.getManager().trackEvent("honey_2_10_top_notice_animation_level_up", map);
                    }else if(act_id.equals(HOUR_RANK_TYPE)){
                        StatManager.getManager().trackEvent("honey_2_10_top_notice_houly_rank", map);
                    }
                }
            }

        }
        // The lightScreen argument is kept only when playback starts here; while a bean is playing
        // it is ignored, and queued beans later play with the LightScreen already stored.
        if (pending == null) {
            pending = new ArrayList<ChangeCommonBean>();
        }
        pending.add(bean);
        if (!playing) {
            this.lightScreen = lightScreen;
            // Takes from the head, so beans play in arrival order; when idle, the bean just added
            // is removed again at once.
            setData(pending.remove(0));
        }


    }

    private void display(ChangeCommonBean bean) {
        setData(bean);
    }

    private AnimatorSet animEnter;//入场
    private AnimatorSet animContent;//头像跟文字
    private AnimatorSet animExit;//退场


    private AnimatorSet animShadow;

    private void startAnimations() {

        // Clears any older view Animations on the four children before new property animators are
        // built.
        clearAnimations();


        ObjectAnimator bgFadeIn = ObjectAnimator.ofFloat(bgImage, View.ALPHA, 0, 1);
        bgFadeIn.setInterpolator(new AccelerateInterpolator());
        bgFadeIn.setDuration(200);

        // Alpha stays at 1; this animator only stretches animEnter to 1050 ms, so animContent
        // begins that long after the background starts fading in.
        ObjectAnimator containerFadeIn = ObjectAnimator.ofFloat(container, View.ALPHA, 1, 1);
        containerFadeIn.setInterpolator(new AccelerateInterpolator());
        containerFadeIn.setDuration(1050);

        animEnter = new AnimatorSet();
        animEnter.playTogether(bgFadeIn, containerFadeIn);


        ObjectAnimator textSlideIn = ObjectAnimator.ofFloat(textView, View.TRANSLATION_Y, offset, 0);
        textSlideIn.setInterpolator(new DecelerateInterpolator());
        textSlideIn.setDuration(500);

        ObjectAnimator textFadeIn = ObjectAnimator.ofFloat(textView, View.ALPHA, 0, 1);
        textFadeIn.setInterpolator(new DecelerateInterpolator());
        textFadeIn.setDuration(500);

        ObjectAnimator containerSlideIn = ObjectAnimator.ofFloat(container, View.TRANSLATION_Y, offset, 0);
        containerSlideIn.setInterpolator(new DecelerateInterpolator());
        containerSlideIn.setDuration(300);


        // The container is still invisible during animEnter; it becomes visible when animContent
        // starts, then fades in from 0 while sliding up.
        ObjectAnimator containerFadeInLater = ObjectAnimator.ofFloat(container, View.ALPHA, 0, 1);
        containerFadeInLater.setInterpolator(new DecelerateInterpolator());
        containerFadeInLater.setDuration(300);

        ObjectAnimator shadowFadeIn = ObjectAnimator.ofFloat(shadowView, View.ALPHA, 0, 1);

        shadowFadeIn.setDuration(500);

        animContent = new AnimatorSet();

        // animContent ends with its longest children, after 500 ms.
        animContent.playTogether(textSlideIn, textFadeIn, containerSlideIn, containerFadeInLater, shadowFadeIn);


        // The repeat count grows with duration: 3000 ms gives 3000/600 = 5, plus 1 makes 6
        // repeats. That is 7 reversing runs of 600 ms, about 4.2 s of blinking, ending at alpha 0.
        int shadowTime = (int) (duration / 600f);
        shadowTime += 1;

        ObjectAnimator shadowBlink = ObjectAnimator.ofFloat(shadowView, View.ALPHA, 1, 0);
        shadowBlink.setDuration(600);
        shadowBlink.setRepeatCount(shadowTime);
        shadowBlink.setRepeatMode(ValueAnimator.REVERSE);

        animShadow = new AnimatorSet();
        animShadow.play(shadowBlink);


        ObjectAnimator slideOut = ObjectAnimator.ofFloat(textView, View.TRANSLATION_Y, 0, offset);
        slideOut.setDuration(500);

        ObjectAnimator textContentFadeout = ObjectAnimator.ofFloat(textView, View.ALPHA, 1, 0);
        textContentFadeout.setDuration(500);

        ObjectAnimator fadeOut = ObjectAnimator.ofFloat(container, View.TRANSLATION_Y, 0, offset);
        fadeOut.setDuration(300);

        ObjectAnimator fadeOut2 = ObjectAnimator.ofFloat(container, View.ALPHA, 1, 0);
        fadeOut2.setDuration(300);

        ObjectAnimator bgFadeOut = ObjectAnimator.ofFloat(bgImage, View.ALPHA, 1, 0);
        bgFadeOut.setDuration(500);

        animExit = new AnimatorSet();
        // All five exit animators run together, so the set ends after 500 ms.
        animExit.playTogether(slideOut, textContentFadeout, fadeOut, fadeOut2, bgFadeOut);

        animExit.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // After exit the view is hidden and the next pending bean plays. playing is
                // cleared only when the queue is empty, so enqueue keeps queuing in the meantime.
                if (!cancelled) {
                    container.setVisibility(INVISIBLE);
                    bgImage.setVisibility(INVISIBLE);
                    textView.setVisibility(INVISIBLE);
                    setVisibility(GONE);


                    if (pending != null && pending.size() > 0) {
                        ChangeCommonBean bean = pending.remove(0);
                        display(bean);
                    } else {
                        playing = false;
                    }
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        animShadow.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The end of animShadow leads straight into animExit; the null check covers sets
                // already cleared by reset.
                if (!cancelled) {
                    shadowView.setVisibility(INVISIBLE);
                    if (animExit != null) {
                        animExit.start();
                    }

                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        animContent.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                container.setVisibility(VISIBLE);
                // Reads the container width later through post rather than in this callback, then
                // makes the shadow 20 dp wider than the container.
                container.post(new Runnable() {
                    @Override
                    public void run() {
                        int w = container.getMeasuredWidth();
                        shadowView.setWidth(w + PelrovelKit.dpToPx(20.0F));
                    }
                });
                bgImage.setVisibility(VISIBLE);
                textView.setVisibility(VISIBLE);
                shadowView.setAlpha(0);
                shadowView.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled) {
                    if (animShadow != null) {
                        animShadow.start();
                    }

                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        animEnter.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // playing becomes true only here, when the chain actually starts.
                playing = true;
                setVisibility(VISIBLE);
                bgImage.setAlpha(0f);
                bgImage.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled) {
                    if (animContent != null) {
                        animContent.start();
                    }
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        if (animEnter != null) {
            animEnter.start();
        }


    }


    /**
     * Switching to landscape empties the queue and stops the current notice; switching back only
     * lets enqueue accept beans again.
     */
    public void setLand(boolean landscape) {
        this.landscape = landscape;

        if (landscape) {
            clearQueue();
        }
    }

    /**
     * Drops queued beans and stops the current one; because reset leaves playing false, the next
     * enqueue starts at once.
     */
    public void clearQueue() {
        if (pending != null) {
            pending.clear();
        }
        reset();
    }


    /**
     * cancelled is raised first, so the onAnimationEnd that each cancel delivers neither starts
     * the next stage nor pulls from pending. Each set is then nulled, and every child and the view
     * itself is hidden.
     */
    private void reset() {
        cancelled = true;
        playing = false;
        if (lightScreen != null) {
            lightScreen.stop();
        }

        if (animEnter != null) {
            if (animEnter.isRunning()) {
                animEnter.cancel();
            }
            animEnter = null;
        }
        if (animContent != null) {
            if (animContent.isRunning()) {
                animContent.cancel();
            }
            animContent = null;
        }
        if (animExit != null) {
            if (animExit.isRunning()) {
                animExit.cancel();
            }
            animExit = null;
        }

        if (animShadow != null) {
            if (animShadow.isRunning()) {
                animShadow.cancel();
            }
            animShadow = null;
        }

        clearAnimations();
        container.setVisibility(INVISIBLE);
        bgImage.setVisibility(INVISIBLE);
        textView.setVisibility(INVISIBLE);
        shadowView.setVisibility(INVISIBLE);
        setVisibility(GONE);
    }

    /**
     * Clears only view Animations of the older animation API; the ObjectAnimator sets are stopped
     * in reset.
     */
    private void clearAnimations() {
        container.clearAnimation();
        bgImage.clearAnimation();
        textView.clearAnimation();
        shadowView.clearAnimation();
    }

    /**
     * Data for one notice; duration is in milliseconds, and zero or less means the 3000 ms default
     * in setData.
     */
    public static class ChangeCommonBean {

        private String title;
        private String subtitle;
        private String text;
        private String avatarUrl;
        private String gotoUrl;
        private int duration;

        public String getGotoUrl() {
            return gotoUrl;
        }

        public void setGotoUrl(String gotoUrl) {
            this.gotoUrl = gotoUrl;
        }

        public int getDuration() {
            return duration;
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getSubtitle() {
            return subtitle;
        }

        public void setSubtitle(String subtitle) {
            this.subtitle = subtitle;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getAvatarUrl() {
            return avatarUrl;
        }

        public void setAvatarUrl(String avatarUrl) {
            this.avatarUrl = avatarUrl;
        }
    }

    /**
     * Leaving the window drops queued beans and cancels the running chain, so no callback goes on
     * to play a next notice.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        clearQueue();
    }
}
