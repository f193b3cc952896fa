/*
 * Shows a full-width bottom popup while a battle royale opponent is being found and then
 * confirmed. The listener's getStatus value picks the mode: while it is 4 the opponent icon
 * cross-fades through built-in drawables on a two-second animator and the matching Lottie loops,
 * otherwise the matched Lottie plays and scrolling stops. showPromote fills the waiting texts and
 * a cancel button. showMatchSuccess fills the opponent data and starts a countdown whose end
 * dismisses the popup and reports the stored success event through onMatchConfirmed. hide cancels
 * that countdown first, so a popup hidden that way doesn't go on to report a confirmation.
 */
package com.talvetra.pelrovel.connect.battleRoyale.match;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.talvetra.pelrovel.api.beans.RoomProfile;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbSurvivorPromote;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbSurvivorSuccess;
import com.talvetra.pelrovel.foundation.util.MLCountDownTimer;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.gui.common.view.EmoteTextView;
import com.talvetra.pelrovel.gui.common.view.PelrovelImageView;
import com.talvetra.pelrovel.gui.common.view.popupwindow.CommonPopupWindow;
import com.talvetra.pelrovel.sdk.R;

public class BattleRoyaleWaitPopupWindow extends CommonPopupWindow implements View.OnClickListener {

    public interface ScorePkWaitPopupListener {
        void onDetail();

        void onMatchConfirmed(PbSurvivorSuccess pb);

        void onCancelMatch();

        void onClose();

        void onShow();

        void onDismiss();

        int getStatus();
    }

    private View rootView;
    private PelrovelImageView anchorIcon;
    private EmoteTextView anchorName;
    private EmoteTextView opponentName;
    private PelrovelImageView opponentIcon;
    private ScorePkWaitPopupListener listener;
    private PelrovelImageView titleImage;
    private TextView bottomText, detailText, anchorInfo, opponentInfo, dismissText;
    private TextView pkTypeText;
    private LottieAnimationView vsAnimation;
    /**
     * Copy of listener.getStatus taken on show, promote, success and hide; startScroll and
     * showAtAnchor read it. Without a listener it keeps its last value, 0 at first.
     */
    private int status;

    private int[] iconResIds;
    private ValueAnimator scrollAnimator;
    private MLCountDownTimer countDownTimer;
    private TransitionDrawable transition;
    /**
     * Index of the last icon picked; randomIndex avoids repeating it.
     */
    private int lastIndex = 0;
    /**
     * [0] holds the drawable shown before and [1] the one fading in; a single pair is enough
     * because only the opponent icon scrolls.
     */
    private Drawable[] layerDrawables = new Drawable[2];
    /**
     * Kept from showMatchSuccess so the countdown's onFinish can hand it to onMatchConfirmed.
     */
    private PbSurvivorSuccess successEvent;


    public BattleRoyaleWaitPopupWindow(Context context) {
        super(context);
        this.iconResIds = new int[]{R.drawable.hani_pk_arena_popup_random_scroll_icon_0,
                R.drawable.hani_pk_arena_popup_random_scroll_icon_1, R.drawable.hani_pk_arena_popup_random_scroll_icon_2,
                R.drawable.hani_pk_arena_popup_random_scroll_icon_3, R.drawable.hani_pk_arena_popup_random_scroll_icon_4};
        initPopup(context);
        bindViews();
        initListeners();
    }

    private void initListeners() {
        detailText.setOnClickListener(this);
        bottomText.setOnClickListener(this);
        dismissText.setOnClickListener(this);
    }

    private void bindViews() {
        detailText = (TextView) rootView.findViewById(R.id.tv_detail);
        anchorIcon = (PelrovelImageView) rootView.findViewById(R.id.iv_anchor_icon);
        anchorName = (EmoteTextView) rootView.findViewById(R.id.tv_anchor_name);
        anchorInfo = (TextView) rootView.findViewById(R.id.tv_anchor_info);
        vsAnimation = (LottieAnimationView) rootView.findViewById(R.id.lav_vs);
        opponentIcon = (PelrovelImageView) rootView.findViewById(R.id.iv_opponent_icon);
        opponentName = (EmoteTextView) rootView.findViewById(R.id.tv_opponent_name);
        opponentInfo = (TextView) rootView.findViewById(R.id.tv_opponent_info);
        bottomText = (TextView) rootView.findViewById(R.id.tv_bottom);
        titleImage = (PelrovelImageView) findViewById(R.id.im_title);
        pkTypeText = (TextView) findViewById(R.id.tv_pk_type);
        dismissText = (TextView) findViewById(R.id.tv_dismiss);
    }

    private void initPopup(Context context) {
        rootView = LayoutInflater.from(context).inflate(R.layout.hani_popup_battle_royale_wait, null);
        setContentView(rootView);
        setType(2);
        setTouchable(true);
        setOutsideTouchable(true);
        setWidth(-1);
        setHeight(PelrovelKit.dpToPx(244.0f));
        setAnimationStyle(R.style.LiveSlideNormalAnimation);

    }

    @Override
    public void onClick(View v) {
        if (listener == null) {
            return;
        }
        if (v.getId() == R.id.tv_detail) {
            listener.onDetail();
        } else if (v.getId() == R.id.tv_bottom) {
            // The bottom button cancels only while it shows the cancel text set by bindPromote;
            // during the success countdown it shows the remaining seconds, so taps do nothing.
            if (PelrovelKit.getStringById(R.string.hani_battle_royale_popup_wait_cancel).equals(bottomText.getText())) {
                listener.onCancelMatch();
            }
        } else if (v.getId() == R.id.tv_dismiss) {
            listener.onClose();
        }
    }

    public void setAnchorInfo(RoomProfile.DataEntity.StarsEntity starsEntity) {
        // Skips reloading when the same name is already shown, so repeated profile updates don't
        // refetch the avatar; a null entity is ignored.
        if (starsEntity == null || starsEntity.getName().equals(anchorName.getText())) {
            return;
        }
        anchorIcon.setImageURI(Uri.parse(PelrovelKit.getAlbumSmallImageUrl(starsEntity.getAvatar())));
        anchorName.setText(starsEntity.getName());
    }

    public void showAtAnchor(View anchor) {
        showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
        if (listener != null) {
            // Status is re-read before the mode is chosen, so a match found while hidden shows the
            // matched animation on the next show.
            status = listener.getStatus();
            listener.onShow();
        }
        // status 4: still matching, keep rolling the opponent icon
        if (status == 4) {
            rollIcon();
            startScroll();
            playMatchingAnimation();
        } else {
            playMatchedAnimation();
            stopScroll();
        }
    }

    public void showMatchSuccess(PbSurvivorSuccess pb) {
        if (listener != null) {
            status = listener.getStatus();
        }
        // Stored before the countdown starts so onFinish reports this event; the earlier countdown
        // is cancelled first so only one can fire.
        successEvent = pb;
        bindSuccess(pb);
        cancelCountDown();
        startCountDown(pb.getMessage().getLinkTime());
        // When hidden, only the texts and countdown change; showAtAnchor picks the animation from
        // status later.
        if (isShowing()) {
            stopScroll();
            playMatchedAnimation();
        }
    }

    public void hide() {
        // Cancelling first stops a running countdown from calling onMatchConfirmed after the popup
        // is hidden.
        cancelCountDown();
        if (listener != null) {
            status = listener.getStatus();
        }
        if (isShowing()) {
            dismiss();
        }
    }

    public void setListener(ScorePkWaitPopupListener listener) {
        this.listener = listener;
    }

    public void showPromote(PbSurvivorPromote pb) {
        if (listener != null) {
            status = listener.getStatus();
        }
        // Promote reverts to the waiting layout and cancels any countdown; startScroll still does
        // nothing unless status is 4.
        bindPromote(pb);
        cancelCountDown();
        if (isShowing()) {
            startScroll();
            playMatchingAnimation();
        }
    }

    @Override
    public void dismiss() {
        // Dismiss leaves the countdown running; hide, showPromote and showMatchSuccess are the
        // calls that cancel it.
        stopScroll();
        stopLottie();
        if (listener != null) {
            listener.onDismiss();
        }
        super.dismiss();
    }

    private void playMatchedAnimation() {
        // The running animation is cancelled before the asset is swapped; both Lottie files loop
        // until the next switch or dismiss.
        stopLottie();
        vsAnimation.setImageAssetsFolder("lottieimages/pkArena");
        vsAnimation.setAnimation("pk_arena_matched.json");
        vsAnimation.loop(true);
        vsAnimation.playAnimation();
    }

    private void playMatchingAnimation() {
        stopLottie();
        vsAnimation.setImageAssetsFolder("lottieimages/pkArena");
        vsAnimation.setAnimation("pk_arena_matching.json");
        vsAnimation.loop(true);
        vsAnimation.playAnimation();
    }

    private void stopLottie() {
        if (vsAnimation.isAnimating()) {
            vsAnimation.cancelAnimation();
        }
    }

    private void startScroll() {
        // Scrolling runs only in status 4; in any other status the call does nothing, so the icon
        // stays still.
        if (status != 4) {
            return;
        }

        if (scrollAnimator == null) {
            // Created once and reused; the value is never read, and each 2000 ms repeat just
            // triggers rollIcon.
            scrollAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
            scrollAnimator.setDuration(2000);
            scrollAnimator.setRepeatCount(ValueAnimator.INFINITE);
            scrollAnimator.addListener(new AnimatorListenerAdapter() {
                public void onAnimationRepeat(Animator animation) {
                    super.onAnimationRepeat(animation);
                    rollIcon();
                }
            });
        }
        scrollAnimator.start();
    }

    private void rollIcon() {
        setIconAt(randomIndex(iconResIds.length), opponentIcon);
    }

    private void setIconAt(int index, ImageView view) {
        // The new fade starts from the previous target, so successive icons chain into each other.
        if (layerDrawables[1] != null) {
            layerDrawables[0] = layerDrawables[1];
        } else {
            layerDrawables[0] = PelrovelKit.getResources().getDrawable(iconResIds[lastIndex]);
        }
        transitionTo(view, PelrovelKit.getResources().getDrawable(iconResIds[index]));
    }

    private void transitionTo(ImageView view, Drawable avatarNext) {
        // Rolls while hidden are dropped so nothing is drawn into a dismissed popup.
        if (!isShowing()) {
            return;
        }
        layerDrawables[1] = avatarNext;
        transition = new TransitionDrawable(layerDrawables);
        view.setImageDrawable(transition);
        transition.startTransition(1000);
    }

    private int randomIndex(int size) {
        int index = (int) (Math.random() * size);
        // With five icons and lastIndex 2, a draw of 2 is retried, so the icon always changes
        // between rolls.
        while (lastIndex == index) {
            index = (int) (Math.random() * size);
        }
        lastIndex = index;
        return index;
    }

    private void stopScroll() {
        if (scrollAnimator != null && scrollAnimator.isRunning()) {
            scrollAnimator.cancel();
        }
        // Reset shows layer [0] again, the icon from before the last fade.
        if (transition != null) {
            transition.resetTransition();
        }
    }

    private void bindPromote(PbSurvivorPromote pb) {

        if (!TextUtils.isEmpty(pb.getMessage().getTitleImg())) {
            titleImage.setImageURI(Uri.parse(pb.getMessage().getTitleImg()));
        }
        opponentName.setText(R.string.hani_battle_royale_popup_wait_no_opponent);
        // The survivor label is filled with the remaining user count carried in the promote
        // message.
        opponentInfo.setText(String.format(PelrovelKit.getStringById(R.string.hani_battle_royale_popup_wait_survivor_num), pb.getMessage().getResidueUserCount()));
        anchorInfo.setText(pb.getMessage().getSubTitleText());
        pkTypeText.setVisibility(View.VISIBLE);
        // The label switches on the link-screen mode flag between the arena text and the thumb
        // text.
        pkTypeText.setText(pb.getMessage().getIsLinkScreenPkMode() ? R.string.hani_battle_royale_wait_info_arena_pk : R.string.hani_battle_royale_wait_info_thumb_pk);
        detailText.setVisibility(View.VISIBLE);
        // Red text with the cancel string marks the button as active; onClick compares against
        // this exact string.
        bottomText.setTextColor(Color.parseColor("#ff2d55"));
        bottomText.setText(PelrovelKit.getStringById(R.string.hani_battle_royale_popup_wait_cancel));
    }

    private void bindSuccess(PbSurvivorSuccess pb) {
        if (!TextUtils.isEmpty(pb.getMessage().getTitleImg())) {
            titleImage.setImageURI(Uri.parse(pb.getMessage().getTitleImg()));
        }
        opponentIcon.setImageURI(Uri.parse(PelrovelKit.getAlbumSmallImageUrl(pb.getMessage().getOtherAvatar())));
        opponentName.setText(pb.getMessage().getOtherNickname());
        anchorInfo.setText(pb.getMessage().getSubTitleText());
        opponentInfo.setText(pb.getMessage().getSubTitleText());
        pkTypeText.setVisibility(View.GONE);
        detailText.setVisibility(View.GONE);
        bottomText.setTextColor(PelrovelKit.getColorById(R.color.hani_c01with50alpha));
        // This text shows until the countdown's first tick rewrites it with the seconds left.
        bottomText.setText(String.format(PelrovelKit.getStringById(R.string.hani_battle_royale_popup_wait_count), String.valueOf(10)));
    }

    private void startCountDown(long countdownSeconds) {
        // getLinkTime is taken as seconds. Each one-second tick shows whole seconds left, so 9500
        // ms remaining displays 9.
        countDownTimer = new MLCountDownTimer(countdownSeconds * 1000L, 1000L) {

            public void onTick(long millisUntilFinished) {
                bottomText.setTextColor(PelrovelKit.getColorById(R.color.hani_c01with50alpha));
                bottomText.setText(String.format(PelrovelKit.getStringById(R.string.pk_arena_popup_random_count), String.valueOf(millisUntilFinished / 1000)));
            }

            public void onFinish() {
                // Dismiss runs first, so the listener gets onDismiss before onMatchConfirmed.
                dismiss();
                if (listener != null) {
                    listener.onMatchConfirmed(successEvent);
                }
            }
        };
        countDownTimer.start();
    }

    private void cancelCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }
}
