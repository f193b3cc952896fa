/*
 * Shows one gift sender's tray on a live screen and moves it through a timed state machine: it
 * slides in, pops a combo count, may wait for a smash, holds, then fades out. A caller passes
 * GiftTrayInfo to showGift, which starts either showNew or showCombo. Each later step is queued as
 * a delayed message on mHandler, and handleMessage routes it to the matching on* method. Each
 * scheduling step calls clearMessage before setState, so at most one step is pending, and the
 * state-change notification that setState posts to the same handler is not dropped. All steps
 * share mInfo, which picks layout, colours and effects by type, and mStartTime, which anchors the
 * minimum time on screen.
 */
package com.talvetra.pelrovel.gui.activities.live.gifttray.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.talvetra.pelrovel.foundation.eventcenter.event.ShowUserCardEvent;
import com.talvetra.pelrovel.foundation.eventcenter.eventdispatcher.NotifyDispatcher;
import com.talvetra.pelrovel.foundation.util.PelroVelAnimationUtils;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.gui.activities.live.giftmanager.GiftManager;
import com.talvetra.pelrovel.gui.activities.live.gifttray.GiftTrayResource;
import com.talvetra.pelrovel.gui.activities.live.gifttray.entity.GiftTrayInfo;
import com.talvetra.pelrovel.gui.common.anim.DesignBounceInterpolator;
import com.talvetra.pelrovel.gui.common.view.EmoteTextView;
import com.talvetra.pelrovel.gui.common.view.PelrovelImageView;
import com.talvetra.pelrovel.gui.common.view.dialog.UserCardDialog;
import com.talvetra.pelrovel.gui.common.view.frame.FrameAnimTextureView;
import com.talvetra.pelrovel.sdk.R;

public class GiftTrayViewMix extends RelativeLayout {
    private static final String TAG = "GiftTrayViewMix";
    /**
     * States normally run INIT, SHOW_START, then SHOW_COMBO_START and SHOW_END, or WAIT_SMASH and
     * WAIT_SMASH_END, then WAIT_END and back to INIT; the numbers are only compared for equality.
     */
    public static final int STATE_INIT = 0;
    public static final int STATE_SHOW_START = 1;
    public static final int STATE_SHOW_COMBO_START = 2;
    public static final int STATE_SHOW_END = 3;
    public static final int STATE_WAIT_SMASH = 4;
    public static final int STATE_WAIT_SMASH_END = 5;
    public static final int STATE_WAIT_END = 6;


    /**
     * Times are milliseconds, used both as message delays and as animator durations. The tray
     * stays up for at least the larger of MIN_TOTAL_DURATION and mInfo.buyinterval, counted from
     * mStartTime.
     */
    public static final int SHOW_DURATION = 1300;
    public static final int COMBO_DURATION = 400;
    public static final int END_DURATION = 500;
    public static final int MIN_TOTAL_DURATION = 2000;
    /**
     * Fallback for a smash wait: if neither completeSmash call arrives within 10 s, the queued
     * MSG_WAIT_SMASH_END ends the wait.
     */
    public static final int WAIT_SMASH_MAX_DURATION = 10000;
    public static final int SMASH_DURATION = 1200;
    /**
     * Message codes that mHandler dispatches to the step methods; they are distinct, so each
     * message triggers exactly one step.
     */
    public static final int MSG_SHOW_COMBO = 0;
    public static final int MSG_SHOW_END = 1;
    public static final int MSG_WAIT_SMASH = 2;
    public static final int MSG_WAIT_SMASH_END = 3;
    public static final int MSG_WAIT_END = 4;
    public static final int MSG_END = 5;
    /**
     * COMPLETE_SMASH_DELAYED is the pause completeSmash leaves before ending the smash wait;
     * SHOW_NEW_COMBO_DURATION is how long the slide-in runs before the first count pop.
     */
    public static final int COMPLETE_SMASH_DELAYED = 200;
    public static final int SHOW_NEW_COMBO_DURATION = 800;

    /**
     * Changed only through setState, which also notifies the listener; showGift reads it to choose
     * between a fresh tray and a combo.
     */
    private int mState = STATE_INIT;
    protected GiftTrayInfo mInfo;
    /**
     * Wall-clock time in milliseconds at which the current tray or its latest combo began.
     * onShowEnd and onWaitSmashEnd subtract the elapsed time from the minimum display time.
     */
    private long mStartTime;

    /**
     * The no-argument Handler binds to the looper of the thread that builds this view, so every
     * step and listener callback runs on that thread, one at a time.
     */
    protected Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_SHOW_COMBO) {
                showCombo();
            } else if (msg.what == MSG_SHOW_END) {
                onShowEnd();
            } else if (msg.what == MSG_WAIT_SMASH) {
                onWaitSmash();
            } else if (msg.what == MSG_WAIT_END) {
                onWaitEnd();
            } else if (msg.what == MSG_WAIT_SMASH_END) {
                onWaitSmashEnd();
            }
            if (msg.what == MSG_END) {
                onEnd();
            }
        }
    };
    /**
     * Called asynchronously from a posted Runnable, never from inside setState itself.
     */
    private OnStateChangeListener mOnStateChangeListener;


    private View mLayoutTrayAmin;
    private View mLayoutRootAnim;
    private View mLayoutRoot;
    private RelativeLayout mLayoutTray;
    private PelrovelImageView mIvAvatar;
    private PelrovelImageView mIvAvatarBg;
    private PelrovelImageView mIvGift;
    private EmoteTextView mTvNick;
    private EmoteTextView mTvMsg;
    private GiftTrayCountTextView mTvCount;
    private ImageView mIvHighline;
    private ImageView mIvAvatarEffect;
    private ImageView mIvCountEffect;
    private FrameAnimTextureView mAnimLiveEffect;
    private FrameAnimTextureView mAnimLineEffectStars;
    private View mViewbreath;
    private View mIvBoardHighlight;
    /**
     * Kept so that a new breath loop or onEnd can cancel this infinitely repeating animator.
     */
    private ObjectAnimator mAnimBreath;

    public GiftTrayViewMix(Context context) {
        super(context);
        init();
    }

    public GiftTrayViewMix(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GiftTrayViewMix(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public GiftTrayViewMix(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }


    private void init() {
        initViews();
    }


    /**
     * View.inflate with this as root attaches the layout and returns this view, so mLayoutRoot is
     * the tray view itself, and showSmashAnim scales the whole tray.
     */
    private void initViews() {
        mLayoutRoot = inflate(getContext(), getLayoutResId(), this);
        // Stays invisible until setNewData or showNewAnim makes it visible, so an unused tray
        // takes space but shows nothing.
        setVisibility(INVISIBLE);
        mLayoutTrayAmin = findViewById(R.id.gift_tray_layout_tray_amin);
        mLayoutRootAnim = findViewById(R.id.container_root);
        mLayoutTray = findViewById(R.id.gift_tray_layout_tray);
        mIvAvatar = findViewById(R.id.gift_tray_iv_avatar);
        mIvAvatarBg = findViewById(R.id.gift_tray_iv_avatar_bg);
        mIvGift = findViewById(R.id.gift_tray_iv_gift);
        mTvNick = findViewById(R.id.gift_tray_tv_nick);
        mTvMsg = findViewById(R.id.gift_tray_tv_msg);
        mTvCount = findViewById(R.id.gift_tray_tv_count);
        mIvHighline = findViewById(R.id.gift_tray_iv_tray_highline);
        mIvAvatarEffect = findViewById(R.id.gift_tray_iv_avatar_effect);
        mIvCountEffect = findViewById(R.id.gift_tray_iv_count_effect);
        mAnimLiveEffect = findViewById(R.id.gift_tray_texture_live_effect);
        mAnimLineEffectStars = findViewById(R.id.gift_tray_texture_effect_stars);
        mViewbreath = findViewById(R.id.gift_tray_view_breath);
        mIvBoardHighlight = findViewById(R.id.gift_tray_iv_board_highlight);
        // A tap opens the sender's user card by posting a ShowUserCardEvent built from the current
        // mInfo. After clear() has set mInfo to null, taps are ignored; setUnClickble turns taps
        // off entirely.
        mLayoutTray.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mInfo == null)
                    return;
                UserCardDialog.UserCardInfo info = new UserCardDialog.UserCardInfo();
                info.setUserId(mInfo.userId);
                info.setNick(mInfo.nick);
                info.setAvatarUrl(mInfo.avatarUrl);
                info.setAvatarBgUrl(mInfo.avatarBgUrl);
                info.setFrom("giftBoard");
                info.setHost(true);
                NotifyDispatcher.post(new ShowUserCardEvent(info));
            }
        });
    }

    /**
     * Subclasses may swap the layout, but it must provide every id that initViews looks up. Most
     * of these views are used without null checks; only the breath and board-highlight views are
     * checked.
     */
    protected int getLayoutResId() {
        return R.layout.hani_view_gift_tray_mix;
    }

    /**
     * The combo test must run before mInfo is replaced, because it compares the old count with the
     * new one. Example: the tray is in SHOW_END showing count 3 and info with count 5 arrives, so
     * it is a combo. With count 3 again, or in any state other than INIT and SHOW_END, the info is
     * only stored. In SHOW_START that stored info is what the pending MSG_SHOW_COMBO will display.
     */
    public void showGift(GiftTrayInfo mGiftInfo) {
        boolean combo = getState() == GiftTrayViewMix.STATE_SHOW_END
                && mInfo != null
                && mInfo.count < mGiftInfo.count;

        try {
            // If clone throws, the stack trace is printed and mInfo keeps its previous value,
            // which may be null.
            mInfo = mGiftInfo.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }

        if (getState() == GiftTrayViewMix.STATE_INIT) {
            showNew();
        } else if (combo) {
            // A combo restarts the minimum-display clock, so each new count buys the tray another
            // full hold time.
            mStartTime = System.currentTimeMillis();
            showCombo();
        }
    }


    /**
     * Requires mInfo to be set, since setNewData and showNewAnim dereference it. Data is bound
     * before the animations read measured widths and type. Messages are cleared before the state
     * changes so that no step left from a previous tray can fire.
     */
    public void showNew() {
        setNewData();
        showNewAnim();
        clearMessage();
        setState(STATE_SHOW_START);
        mStartTime = System.currentTimeMillis();
        // The first count pop fires 800 ms after the slide-in starts. Each showCombo asks
        // GiftManager to animate, even when comboGift is false.
        mHandler.sendEmptyMessageDelayed(MSG_SHOW_COMBO, SHOW_NEW_COMBO_DURATION);
    }

    /**
     * Binds sender, message and gift images, then sizes and colours the tray from mInfo.type and
     * isHighGift. Trays marked isGone are filled in but are never made visible here.
     */
    protected void setNewData() {
        if (!mInfo.isGone) {
            setVisibility(VISIBLE);
        }

        // Only the avatar background is optional; an empty avatarBgUrl hides it with INVISIBLE,
        // which keeps its space in the layout.
        mIvAvatar.setImageURI(Uri.parse(PelrovelKit.getAlbumSmallImageUrl(mInfo.avatarUrl)));
        if (!TextUtils.isEmpty(mInfo.avatarBgUrl)) {
            mIvAvatarBg.setVisibility(VISIBLE);
            mIvAvatarBg.setImageURI(Uri.parse(PelrovelKit.getLiveLargeImageUrl(mInfo.avatarBgUrl)));
        } else {
            mIvAvatarBg.setVisibility(INVISIBLE);
        }

        mTvNick.setText(mInfo.nick);
        mTvMsg.setText(mInfo.msg);

        // Each gift type picks one of six board backgrounds. Types 3 and 8 share one, as do 4 and
        // 9, 2 and 7, and 5 and 10; unknown types fall back to the level-one board.
        switch (mInfo.type) {
            case 1:
            default:
                mLayoutTray.setBackgroundResource(R.drawable.hani_live_bg_board_lv1);
                break;
            case 2:
                mLayoutTray.setBackgroundResource(R.drawable.hani_live_bg_board_lv2);
                break;
            case 3:
            case 8:
                mLayoutTray.setBackgroundResource(R.drawable.hani_live_bg_board_lv3);
                break;
            case 4:
            case 9:
                mLayoutTray.setBackgroundResource(R.drawable.hani_live_bg_board_lv4);
                break;
            case 5:
                mLayoutTray.setBackgroundResource(R.drawable.hani_live_bg_board_lv5);
                break;
            case 6:
                mLayoutTray.setBackgroundResource(R.drawable.hani_live_bg_board_lv6);
                break;
            case 7:
                mLayoutTray.setBackgroundResource(R.drawable.hani_live_bg_board_lv2);
                break;
            case 10:
                mLayoutTray.setBackgroundResource(R.drawable.hani_live_bg_board_lv5);
                break;
        }

        mIvGift.setImageURI(Uri.parse(mInfo.giftUrl));


        // item tray
        ViewGroup.LayoutParams trayParams;
        RelativeLayout.LayoutParams gift;
        ViewGroup.LayoutParams avatar;
        ViewGroup.LayoutParams avatarBg;
        RelativeLayout.LayoutParams nick;
        RelativeLayout.LayoutParams msg;

        trayParams = mLayoutTray.getLayoutParams();
        gift = (RelativeLayout.LayoutParams) mIvGift.getLayoutParams();
        avatar = mIvAvatar.getLayoutParams();
        avatarBg = mIvAvatarBg.getLayoutParams();
        nick = (RelativeLayout.LayoutParams) mTvNick.getLayoutParams();
        msg = (RelativeLayout.LayoutParams) mTvMsg.getLayoutParams();


        // High gifts get a taller 40 dp tray with a 60 dp gift icon moved left to 115 dp, and
        // wider right margins for the text. Other gifts use 35 dp. Both branches set every size,
        // so values left over from a previous tray are always overwritten.
        if (mInfo.isHighGift()) {
            trayParams.height = PelrovelKit.dpToPx(40);
            gift.width = PelrovelKit.dpToPx(60);
            gift.height = PelrovelKit.dpToPx(60);
            gift.leftMargin = PelrovelKit.dpToPx(115);

            avatar.width = PelrovelKit.dpToPx(38);
            avatar.height = PelrovelKit.dpToPx(38);
            avatarBg.width = PelrovelKit.dpToPx(39);
            avatarBg.height = PelrovelKit.dpToPx(39);
            // Only type 6 high gifts get a 1 dp avatar padding, which shows 37 dp of the image
            // inside the 38 dp frame.
            if (mInfo.type == 6) {
                mIvAvatar.setPadding(PelrovelKit.dpToPx(1), PelrovelKit.dpToPx(1), PelrovelKit.dpToPx(1), PelrovelKit.dpToPx(1));
            } else {
                mIvAvatar.setPadding(PelrovelKit.dpToPx(0), PelrovelKit.dpToPx(0), PelrovelKit.dpToPx(0), PelrovelKit.dpToPx(0));
            }

            nick.topMargin = PelrovelKit.dpToPx(4);
            nick.rightMargin = PelrovelKit.dpToPx(67);
            msg.rightMargin = PelrovelKit.dpToPx(62);
        } else {
            trayParams.height = PelrovelKit.dpToPx(35);
            gift.width = PelrovelKit.dpToPx(35);
            gift.height = PelrovelKit.dpToPx(35);
            gift.leftMargin = PelrovelKit.dpToPx(140);

            avatar.width = PelrovelKit.dpToPx(33);
            avatar.height = PelrovelKit.dpToPx(33);
            avatarBg.width = PelrovelKit.dpToPx(34);
            avatarBg.height = PelrovelKit.dpToPx(34);

            nick.topMargin = PelrovelKit.dpToPx(0);
            nick.rightMargin = PelrovelKit.dpToPx(42);
            msg.rightMargin = PelrovelKit.dpToPx(37);
            mIvAvatar.setPadding(PelrovelKit.dpToPx(0), PelrovelKit.dpToPx(0), PelrovelKit.dpToPx(0), PelrovelKit.dpToPx(0));
        }

        // Params are set back explicitly so that layout is requested with the new sizes.
        mLayoutTray.setLayoutParams(trayParams);
        mIvGift.setLayoutParams(gift);
        mIvAvatar.setLayoutParams(avatar);
        mIvAvatarBg.setLayoutParams(avatarBg);
        mTvNick.setLayoutParams(nick);
        mTvMsg.setLayoutParams(msg);

        // Type 1 and type 6 have their own title and subtitle colours; all other types share one
        // pair.
        if(mInfo.type == 1){
            mTvNick.setTextColor(getResources().getColor(R.color.hani_gift_tray_type1_text_title));
            mTvMsg.setTextColor(getResources().getColor(R.color.hani_gift_tray_type1_text_subtitle));
        }else if(mInfo.type == 6){
            mTvNick.setTextColor(getResources().getColor(R.color.hani_gift_yellow_text_title));
            mTvMsg.setTextColor(getResources().getColor(R.color.hani_gift_yellow_text_subtitle));
        }else{
            mTvNick.setTextColor(getResources().getColor(R.color.hani_gift_tray_text_title));
            mTvMsg.setTextColor(getResources().getColor(R.color.hani_gift_tray_text_subtitle));
        }

        // Must run after mIvGift is loaded, so a smash gift's icon stays hidden until
        // onWaitSmashEnd or onEnd shows it again.
        hideGift();
    }

    /**
     * Ordinary smash gifts hide their icon until the smash completes; special smash gifts keep it
     * visible the whole time.
     */
    protected void hideGift() {
        if (mInfo.isSmashGift()
                && !mInfo.isSpecialSmashGift()
        ) {
            mIvGift.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Holds the animator most recently started by showComboAnim, so the next combo can cancel it.
     */
    ValueAnimator valueAnimator;

    /**
     * Starts every entry effect that fits mInfo.type. These are independent animators and view
     * animations, none of them tracked by the state machine; onEnd and clearAllAinmEffect tidy up
     * the frame effects and the breath loop afterwards.
     */
    protected void showNewAnim() {
        if (mInfo.isGone) {
            setVisibility(INVISIBLE);
        } else {
            setVisibility(VISIBLE);
        }
        // alpha
        if (mInfo.type > 2) {
            mTvNick.setAlpha(0f);
            mTvMsg.setAlpha(0f);
        }

        View mLayoutRootAnim = this.mLayoutRootAnim;
        // Slides the tray in from its own width to the left. Before the first layout pass the
        // measured width is 0, so the tray only snaps into place.
        ObjectAnimator animator = ObjectAnimator.ofFloat(mLayoutRootAnim, "translationX", -mLayoutRootAnim.getMeasuredWidth(), 0);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
            }
        });
        animator.setInterpolator(new DesignBounceInterpolator(3.0F, 40.0F, 100.0F));
        animator.setDuration(1350);
        animator.start();

        // For types above 2 the nick and message text slide and fade in 100 ms after the board,
        // then the message alpha pulses twice over 2.5 s.
        if (mInfo.type > 2) {
            ObjectAnimator nick = ObjectAnimator.ofFloat(mTvNick, View.TRANSLATION_X, -mTvNick.getMeasuredWidth(), 0);
            ObjectAnimator msg = ObjectAnimator.ofFloat(mTvMsg, View.TRANSLATION_X, -mTvMsg.getMeasuredWidth(), 0);
            ObjectAnimator alphaMsg = ObjectAnimator.ofFloat(mTvMsg, View.ALPHA, 0, 1);
            ObjectAnimator alphaNick = ObjectAnimator.ofFloat(mTvNick, View.ALPHA, 0, 1);

            AnimatorSet set = new AnimatorSet();
            set.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    ObjectAnimator animator = ObjectAnimator.ofFloat(mTvMsg, View.ALPHA, 1, 0.5f, 1, 0.5f, 1);
                    animator.setDuration(2500);
                    animator.start();
                }
            });
            set.playTogether(nick, msg, alphaMsg, alphaNick);
            set.setDuration(400);
            set.setStartDelay(100);
            set.start();

        }

        // effect
        if (mInfo.type > 2 && mInfo.type < 6
                || (mInfo.type > 7 && mInfo.type <= 10)) {
            // Frame effects run only for types 3, 4, 5, 8, 9 and 10, each of which sets rocketRes
            // in the chain below. The second argument to setFrames is 20 by default, 30 for type
            // 5, 15 for types 4 and 9, and 25 for type 10.
            int[] rocketRes = null;
            int duration = 20;
            if (mInfo.type == 5) {
                rocketRes = mInfo.hasEnhanceEffect ? GiftTrayResource.ENHANCE_ROCKET_RES : GiftTrayResource.NORMAL_ROCKET_RES;
                duration = 30;
            } else if (mInfo.type == 4 || mInfo.type == 9) {
                rocketRes = GiftTrayResource.YOULUN_RES;
                duration = 15;
            } else if (mInfo.type == 3 || mInfo.type == 8) {
                rocketRes = GiftTrayResource.CAR_RES;
            } else if (mInfo.type == 10) {
                rocketRes = GiftTrayResource.ENHANCE_UFO_RES;
                duration = 25;
            }
            mAnimLiveEffect.setVisibility(View.VISIBLE);
            mAnimLiveEffect.setFrames(rocketRes, duration);

            // star
            int[] starRes = null;
            boolean showStars = false;
            // Star frames show only for enhanced type 5 or for type 10. For any other effect type,
            // stars left from a previous tray are cleared first.
            try {
                showStars = mInfo.type == 5 && mInfo.hasEnhanceEffect;
                if (!showStars && mInfo.type != 10) {
                    clearAnimEffectStar();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (showStars || mInfo.type == 10) {
                if (showStars) {
                    starRes = GiftTrayResource.ENHANCE_ROCKET_STAR_RES;
                } else {
                    if (mInfo.type == 10) {
                        starRes = GiftTrayResource.ENHANCE_UFO_STAR_RES;
                    }
                }

                if (starRes != null) {
                    mAnimLineEffectStars.setFrames(starRes, 25);
                    mAnimLineEffectStars.setVisibility(View.VISIBLE);
                }
            }
        }

        // light effect
        if (mInfo.type == 5 && mIvGift.getVisibility() == VISIBLE) {
            // Flashes the gift icon white and fades it back. changeLight receives offsets falling
            // from 300 to 0 over 500 ms, starting after 200 ms, with acceleration so that most of
            // the dimming comes late. It is skipped when hideGift has hidden the icon.
            ValueAnimator animatorLight = ValueAnimator.ofInt(300, 0);
            animatorLight.setStartDelay(200);
            animatorLight.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    changeLight(mIvGift, (int) animation.getAnimatedValue());
                }
            });
            animatorLight.setDuration(500);
            animatorLight.setInterpolator(new AccelerateInterpolator(2));
            animatorLight.start();
        }

        // avatar effect anim
        if (mInfo.type < 3 && mInfo.isHighGift()) {
            // The drawable is loaded once and reused on later trays. stop() before start() makes
            // AnimationDrawable restart from its first frame instead of ignoring a start while
            // running.
            Drawable drawable = mIvAvatarEffect.getBackground();
            mIvAvatarEffect.setVisibility(View.VISIBLE);
            if (drawable == null) {
                try {
                    mIvAvatarEffect.setBackgroundResource(R.drawable.hani_anim_gift_tray_avatar_effect);
                    drawable = mIvAvatarEffect.getBackground();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (drawable != null) {
                AnimationDrawable animation = (AnimationDrawable) drawable;
                animation.stop();
                animation.start();
            }
        }

        // highline sweep anim
        if (mInfo.type == 2) {
            // A highlight bar sweeps from 20 dp to 80 dp, starting at 300 ms and lasting 800 ms.
            // It fades out from 800 ms to 1100 ms and is shown only for the duration of the set.
            AnimationSet as = new AnimationSet(false);

            Animation translateAnimation = new TranslateAnimation(
                    Animation.ABSOLUTE, PelrovelKit.dpToPx(20),
                    Animation.ABSOLUTE, PelrovelKit.dpToPx(80),
                    Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0);
            translateAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
            translateAnimation.setStartOffset(300);
            translateAnimation.setDuration(800);
            as.addAnimation(translateAnimation);

            Animation alpha = new AlphaAnimation(1, 0);
            alpha.setStartOffset(800);
            alpha.setDuration(300);
            alpha.setInterpolator(new AccelerateInterpolator());
            as.addAnimation(alpha);

            as.setAnimationListener(new PelroVelAnimationUtils.AnimationListenerAdapter() {
                @Override
                public void onAnimationStart(Animation animation) {
                    mIvHighline.setVisibility(VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (mIvHighline != null) {
                        mIvHighline.setVisibility(INVISIBLE);
                    }
                }
            });
            mIvHighline.startAnimation(as);

        }
        // breath anim
        if (mInfo.type == 100 && mViewbreath != null) {
            // Any running breath loop is cancelled before a new one is made, so two loops never
            // drive the same view's alpha.
            if (mAnimBreath != null && mAnimBreath.isRunning()) {
                mAnimBreath.cancel();
            }
            mViewbreath.setVisibility(VISIBLE);
            mViewbreath.setAlpha(0f);

            if ((mInfo.type == 4 || mInfo.type == 9)) {
                mViewbreath.setBackgroundResource(R.drawable.hani_live_ani_gift_board_blue);
            } else if (mInfo.type == 5) {
                mViewbreath.setBackgroundResource(R.drawable.hani_live_ani_gift_board_red);
            }

            // Each 1980 ms cycle fades up to 0.8 and back to 0, then holds at 0 for the last
            // third, and repeats until cancelled.
            mAnimBreath = ObjectAnimator.ofFloat(mViewbreath, "alpha", 0, 0.8f, 0, 0);
            mAnimBreath.setDuration(1980);
            mAnimBreath.setInterpolator(new LinearInterpolator());
            mAnimBreath.setRepeatCount(ValueAnimator.INFINITE);
            mAnimBreath.start();
        }
    }

    /**
     * Adds light to the red, green and blue channels and leaves alpha alone. ColorMatrix offsets
     * are on the 0 to 255 scale and results are clamped, so 300 turns every pixel white and 0
     * leaves the image unchanged.
     */
    private void changeLight(ImageView img, int light) {
        ColorMatrix matrix = new ColorMatrix();
        float[] matrixs = new float[]{
                1, 0, 0, 0, light,
                0, 1, 0, 0, light,
                0, 0, 1, 0, light,
                0, 0, 0, 1, 0};
        matrix.set(matrixs);
        ColorMatrixColorFilter cmcf = new ColorMatrixColorFilter(matrix);
        img.setColorFilter(cmcf);
    }

    /**
     * Reached 800 ms after showNew, or directly from showGift on a combo. Smash gifts branch into
     * the smash wait; other gifts show the count for 400 ms and then move to SHOW_END.
     */
    public void showCombo() {
        GiftManager.getInstance().doGiftAnimation(mInfo.toUserId, mInfo.giftUrl, mInfo.type);
        if (mInfo.comboGift) {
            setComboData();
            showComboAnim();
        }

        if (mInfo.isSmashGift()) {
            onWaitSmash();
        } else {
            clearMessage();
            setState(STATE_SHOW_COMBO_START);
            mHandler.sendEmptyMessageDelayed(MSG_SHOW_END, COMBO_DURATION);
        }
    }


    /**
     * The type is passed along with the count so the count view can style itself per gift type.
     */
    protected void setComboData() {
        mTvCount.setCount(mInfo.count, mInfo.type);
    }

    /**
     * A count listed in boomCounts triggers the larger "bomber" pop (scale from 8 instead of 3,
     * plus a burst effect), but never for high gifts.
     */
    protected void showComboAnim() {
        boolean bomber = mInfo.boomCounts.contains(mInfo.count) && !mInfo.isHighGift();


        // Only the last animator this method started is held in the field, so this cancel reaches
        // only that one.
        if (valueAnimator != null && valueAnimator.isRunning()) {
            valueAnimator.cancel();
        }
        valueAnimator = ValueAnimator.ofFloat(bomber ? 8 : 3, 1f);
        valueAnimator.setDuration(COMBO_DURATION);
        valueAnimator.setInterpolator(new DesignBounceInterpolator(2.0F, 40.0F, 100.0F));
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                mTvCount.setScaleX(value);
                mTvCount.setScaleY(value);
                // Shifting by half the extra size keeps the bottom-left corner fixed. Example: a
                // width of 100 at scale 3 gives translationX 100, so the scaled 300-wide view,
                // centred at 150, starts at 0. A height of 40 gives translationY -40, so the
                // bottom stays at 40.
                mTvCount.setTranslationX((mTvCount.getWidth() * (value - 1)) / 2);
                mTvCount.setTranslationY(-(mTvCount.getHeight() * (value - 1)) / 2f);
            }
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                mTvCount.setVisibility(VISIBLE);
            }
        });
        valueAnimator.start();

        // A quick 60 ms fade from 0.2 runs together with the scale pop.
        valueAnimator = ObjectAnimator.ofFloat(mTvCount, "alpha", 0.2f, 1f);
        valueAnimator.setDuration(60);
        valueAnimator.setInterpolator(new DecelerateInterpolator(2));
        valueAnimator.start();

        // Burst effect: grows from 0.5 to 1.3 over one second and fades out over the last part.
        // Its end listener restores alpha 1 and hides it again.
        if (bomber) {
            valueAnimator = ValueAnimator.ofFloat(0.5f, 1.3f);
            valueAnimator.setInterpolator(new DecelerateInterpolator(1));
            valueAnimator.setDuration(1000);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (float) animation.getAnimatedValue();
                    mIvCountEffect.setScaleX(value);
                    mIvCountEffect.setScaleY(value);
                    if (value > 1) {
                        // Alpha falls linearly from 1 at scale 1.0 to 0 at 1.3; for example, scale
                        // 1.15 gives 0.5.
                        mIvCountEffect.setAlpha((1.3f - value) / 0.3f);
                    }
                }
            });
            valueAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    mIvCountEffect.setAlpha(1f);
                    mIvCountEffect.setVisibility(INVISIBLE);
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    mIvCountEffect.setVisibility(VISIBLE);
                }
            });
            valueAnimator.start();
        }
    }

    /**
     * Skips any remaining hold and starts the fade-out now, whatever the current state.
     */
    public void fastEnd() {
        onWaitEnd();
    }

    /**
     * Ends a smash wait after 200 ms. The step is posted on mHandler, so any later clearMessage
     * call cancels it.
     */
    public void completeSmash() {
        clearMessage();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                onWaitSmashEnd();
            }
        }, COMPLETE_SMASH_DELAYED);
    }

    /**
     * Drops the 10 s fallback and the delayed step, then finishes the smash at once.
     */
    public void completeSmashImmediately() {
        clearMessage();
        onWaitSmashEnd();
    }

    /**
     * Example: buyinterval 3000 and 1200 ms elapsed give an 1800 ms wait before fading. With
     * buyinterval 0 and 2500 ms elapsed, the result is floored at 0 and the fade starts at once.
     */
    protected void onShowEnd() {
        clearMessage();
        setState(STATE_SHOW_END);
        long duration = Math.max(0, Math.max(MIN_TOTAL_DURATION, mInfo.buyinterval)
                - (System.currentTimeMillis() - mStartTime));
        mHandler.sendEmptyMessageDelayed(MSG_WAIT_END, duration);
    }

    /**
     * The whole tray drifts down 10 dp while fading over 500 ms. View animations do not move the
     * view's real position, so the next tray starts from the original layout.
     */
    protected void onWaitEnd() {
        Animation a1 = new TranslateAnimation(0, 0, 0, PelrovelKit.dpToPx(10));
        a1.setDuration(END_DURATION);
        Animation alpha = new AlphaAnimation(1, 0);
        alpha.setDuration(END_DURATION);

        AnimationSet set = new AnimationSet(false);
        set.addAnimation(a1);
        set.addAnimation(alpha);
        set.setAnimationListener(new PelroVelAnimationUtils.AnimationListenerAdapter() {
            @Override
            public void onAnimationEnd(Animation animation) {
                super.onAnimationEnd(animation);
                // Frame effects stop once the fade finishes, not before, so they stay visible
                // while the tray fades.
                clearAllAinmEffect();
            }
        });
        startAnimation(set);

        clearMessage();
        setState(STATE_WAIT_END);
        // MSG_END fires when the fade is due to finish and resets the tray to INIT.
        mHandler.sendEmptyMessageDelayed(MSG_END, END_DURATION);
    }

    /**
     * Replaces any pending step with the fallback timeout, so the tray stays up until a smash
     * completes or 10 s pass.
     */
    protected void onWaitSmash() {
        clearMessage();
        setState(STATE_WAIT_SMASH);
        mHandler.sendEmptyMessageDelayed(MSG_WAIT_SMASH_END, WAIT_SMASH_MAX_DURATION);
    }

    /**
     * The hold is never shorter than SMASH_DURATION, so the smash animation can finish. Example:
     * the timeout fired after 10 s with buyinterval 0, so max(1200, 2000 - 10000) gives 1200 ms.
     */
    protected void onWaitSmashEnd() {
        if (!mInfo.isSpecialSmashGift()) {
            showSmashAnim();
        }
        clearMessage();
        setState(STATE_WAIT_SMASH_END);
        // Shows the icon that hideGift hid, now that the smash has happened.
        mIvGift.setVisibility(VISIBLE);
        long duration = Math.max(SMASH_DURATION, Math.max(MIN_TOTAL_DURATION, mInfo.buyinterval)
                - (System.currentTimeMillis() - mStartTime));
        mHandler.sendEmptyMessageDelayed(MSG_WAIT_END, duration);
    }

    /**
     * The board highlight flashes in over 100 ms and out over 560 ms, while the whole tray dips to
     * 85% scale and back in 330 ms. The scale and the flash-in both start when the set starts.
     */
    public void showSmashAnim() {
        AnimatorSet animatorSet = new AnimatorSet();
        if (mIvBoardHighlight != null) {
            mIvBoardHighlight.setVisibility(VISIBLE);
            mIvBoardHighlight.setAlpha(0f);
            ObjectAnimator alphaAppear = ObjectAnimator.ofFloat(mIvBoardHighlight, "alpha", 0, 1f);
            alphaAppear.setDuration(100);
            alphaAppear.setInterpolator(new DecelerateInterpolator());
            animatorSet.play(alphaAppear);

            ObjectAnimator alphaDisappear = ObjectAnimator.ofFloat(mIvBoardHighlight, "alpha", 1f, 0);
            alphaDisappear.setDuration(560);
            alphaDisappear.setInterpolator(new DecelerateInterpolator());
            animatorSet.play(alphaDisappear).after(alphaAppear);
        }

        ValueAnimator scaleRegion = ValueAnimator.ofFloat(1, 0.85f, 1);
        scaleRegion.setDuration(330);
        scaleRegion.setInterpolator(new DecelerateInterpolator());
        scaleRegion.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                mLayoutRoot.setScaleX(value);
                mLayoutRoot.setScaleY(value);
            }
        });
        animatorSet.play(scaleRegion);
        animatorSet.start();
    }

    /**
     * Resets views, stops effects and returns to INIT, so the next showGift builds a fresh tray.
     * It can run with mInfo null after clear(), which is why only the visibility check tests it.
     */
    protected void onEnd() {
        clearMessage();
        // The count is emptied and the view ends up visible again but blank; the next combo fills
        // it.
        mTvCount.setText("");
        mTvCount.setVisibility(INVISIBLE);
        mIvGift.setVisibility(View.VISIBLE);
        mTvCount.setVisibility(View.VISIBLE);
        mIvCountEffect.setVisibility(View.INVISIBLE);
        if (mViewbreath != null) {
            mViewbreath.setVisibility(INVISIBLE);
        }
        if (mIvBoardHighlight != null) {
            mIvBoardHighlight.setVisibility(INVISIBLE);
        }
        if (mAnimBreath != null && mAnimBreath.isRunning()) {
            mAnimBreath.cancel();
        }
        clearAllAinmEffect();
        // Trays marked isGone were already kept invisible, so only visible ones need hiding here.
        if (mInfo != null && !mInfo.isGone) {
            setVisibility(INVISIBLE);
        }
        setState(STATE_INIT);
    }

    private void clearAllAinmEffect() {
        clearAnimEffect();
        clearAnimEffectStar();
    }

    private void clearAnimEffectStar() {
        mAnimLineEffectStars.removeCallbacks();
        mAnimLineEffectStars.setVisibility(View.GONE);
    }

    private void clearAnimEffect() {
        mAnimLiveEffect.removeCallbacks();
        mAnimLiveEffect.setVisibility(View.GONE);
    }

    /**
     * Removes every pending message and Runnable on mHandler, including queued listener
     * notifications and completeSmash's delayed step.
     */
    protected void clearMessage() {
        mHandler.removeCallbacksAndMessages(null);
    }

    public GiftTrayInfo getGiftTrayInfo() {
        return mInfo;
    }

    /**
     * Drops pending steps and the info; the state, visibility and running animations are left as
     * they are.
     */
    public void clear() {
        clearMessage();
        mInfo = null;
    }

    public int getState() {
        return mState;
    }

    /**
     * Screen rectangle of the gift icon, for effects that must line up with it. The boolean result
     * of getGlobalVisibleRect is not checked.
     */
    public Rect getGiftScreenRect() {
        Rect rect = new Rect();
        mIvGift.getGlobalVisibleRect(rect);
        return rect;
    }

    /**
     * Setting the current state again does nothing and posts no notification. origin and state are
     * captured now, so a listener that runs later gets this transition even if mState has changed
     * since.
     */
    protected void setState(int state) {
        if (mState == state) {
            return;
        }
        final int origin = mState;
        mState = state;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mOnStateChangeListener != null) {
                    mOnStateChangeListener.onStateChanged(GiftTrayViewMix.this, origin, state);
                }
            }
        });
    }


    public void setOnStateChangeListener(OnStateChangeListener onStateChangeListener) {
        this.mOnStateChangeListener = onStateChangeListener;
    }

    /**
     * A fixed 80 dp for callers that reserve vertical space around trays.
     */
    public static int verticalEmptyPadding() {
        return PelrovelKit.dpToPx(80);
    }

    public interface OnStateChangeListener {
        void onStateChanged(GiftTrayViewMix original, int oldState, int newState);
    }

    /**
     * Turns off the tap that opens the sender's user card; nothing here turns it back on.
     */
    public void setUnClickble() {
        mLayoutTray.setClickable(false);
        mLayoutTray.setEnabled(false);
    }

}
