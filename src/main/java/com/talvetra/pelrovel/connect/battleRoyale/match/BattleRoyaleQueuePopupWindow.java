/*
 * Shows a full-width bottom popup while a battle royale queue is pending. Three icon slots
 * cross-fade through built-in drawables and server-supplied avatar URLs, a text line counts down,
 * and three buttons forward their clicks to a ScorePKQueuePopupListener. showAtAnchor starts two
 * clocks: an UnlimitedTimer that refetches the avatar list every ten seconds, and a repeating
 * two-second ValueAnimator whose every repeat re-rolls the three slots from the latest list.
 * Fetched URLs land in avatarUrls and are read only at the next roll. dismiss stops both clocks
 * and resets the fades, while cancelPopup also cancels the countdown, which dismiss leaves
 * running.
 */
package com.talvetra.pelrovel.connect.battleRoyale.match;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvetra.pelrovel.api.BattleRoyaleAvatarRequest;
import com.talvetra.pelrovel.api.ResponseCallback;
import com.talvetra.pelrovel.api.beans.ScorePkAvatarEntity;
import com.talvetra.pelrovel.foundation.image.CacheImageHelper;
import com.talvetra.pelrovel.foundation.util.CircleImageDrawable;
import com.talvetra.pelrovel.foundation.util.MLCountDownTimer;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.gui.activities.live.base.ILiveActivity;
import com.talvetra.pelrovel.gui.common.view.PelrovelImageView;
import com.talvetra.pelrovel.gui.common.view.popupwindow.CommonPopupWindow;
import com.talvetra.pelrovel.sdk.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class BattleRoyaleQueuePopupWindow extends CommonPopupWindow implements View.OnClickListener {
    /**
     * Ten seconds between avatar list fetches; the first fetch is queued straight away by start
     * rather than after one interval.
     */
    private static final long REFRESH_INTERVAL = 10000;
    private PelrovelImageView playerIcon2;
    private PelrovelImageView playerIcon1;
    private PelrovelImageView playerIcon0;
    private ILiveActivity liveActivity;
    private ScorePKQueuePopupListener listener;
    private TextView dismissText;
    private TextView detailText;
    private TextView bottomText;
    private TextView queueInfoText;
    private View popupView;
    private int[] iconResIds;
    private UnlimitedTimer unlimitedTimer;
    private ValueAnimator scrollAnimator;
    private MLCountDownTimer countDownTimer;
    /**
     * Index returned by the previous randomIndex call; the next pick is forced to differ from it.
     * It starts at 0, so the first roll never begins at index 0.
     */
    private int lastIndex = 0;
    private TransitionDrawable[] transitions;
    /**
     * One pair per icon slot: [0] is the drawable currently shown and [1] the one fading in.
     * loadIcon shifts [1] into [0] before each new fade, so every cross-fade starts from the
     * slot's last target.
     */
    private Drawable[][] layerDrawables = new Drawable[3][2];
    /**
     * Starts empty, so rolls draw only from the five built-in icons until the first fetch
     * succeeds; each later successful fetch replaces the whole list.
     */
    private List<String> avatarUrls = new ArrayList<>();

    public interface ScorePKQueuePopupListener {
        void onConfirm();

        void onDetail();

        void onClose();

        void onShow();

        void onDismiss();
    }

    public BattleRoyaleQueuePopupWindow(ILiveActivity liveActivity) {
        super(liveActivity.getLiveContext());
        transitions = new TransitionDrawable[3];
        this.iconResIds = new int[]{R.drawable.hani_pk_arena_popup_random_scroll_icon_0,
                R.drawable.hani_pk_arena_popup_random_scroll_icon_1, R.drawable.hani_pk_arena_popup_random_scroll_icon_2,
                R.drawable.hani_pk_arena_popup_random_scroll_icon_3, R.drawable.hani_pk_arena_popup_random_scroll_icon_4};
        this.liveActivity = liveActivity;
        // Views are inflated before bindViews looks them up and bound before initListeners
        // attaches click handlers, so these three calls must stay in this order.
        initPopup(liveActivity.getLiveContext());
        bindViews();
        initListeners();
    }

    public void initPopup(Context context) {
        popupView = LayoutInflater.from(context).inflate(R.layout.hani_popup_battle_royale_queue, null);
        setContentView(popupView);
        setType(2);
        setTouchable(true);
        setOutsideTouchable(true);
        // -1 is MATCH_PARENT, so the popup spans the full width at a fixed 244dp height.
        setWidth(-1);
        setHeight(PelrovelKit.dpToPx(244.0f));
        setAnimationStyle(R.style.LiveSlideNormalAnimation);
    }

    private void bindViews() {
        dismissText = (TextView) popupView.findViewById(R.id.tv_dismiss);
        detailText = (TextView) popupView.findViewById(R.id.tv_detail);
        playerIcon2 = (PelrovelImageView) popupView.findViewById(R.id.iv_player_icon_2);
        playerIcon1 = (PelrovelImageView) popupView.findViewById(R.id.iv_player_icon_1);
        playerIcon0 = (PelrovelImageView) popupView.findViewById(R.id.iv_player_icon_0);
        bottomText = (TextView) popupView.findViewById(R.id.tv_bottom);
        queueInfoText = (TextView) findViewById(R.id.tv_queue_info);
    }

    private void initListeners() {
        dismissText.setOnClickListener(this);
        detailText.setOnClickListener(this);
        bottomText.setOnClickListener(this);
        // The timer is built here, so its no-argument Handler binds to the looper of the thread
        // constructing the popup, and onTick runs on that thread.
        unlimitedTimer = new UnlimitedTimer(REFRESH_INTERVAL) {
            @Override
            public void onTick() {
                refreshAvatars();
            }
        };
    }

    private void refreshAvatars() {
        // Ticks can still arrive after the popup was closed some other way, so a tick while hidden
        // stops the timer itself instead of fetching.
        if (!isShowing()) {
            if (unlimitedTimer != null) {
                unlimitedTimer.stop();
            }
            return;
        }
        // Without a room profile there is no room id to send; this tick is skipped but the timer
        // keeps running and tries again next interval.
        if (liveActivity.getLiveData() == null || liveActivity.getLiveData().getProfile() == null) {
            return;
        }
        String roomId = liveActivity.getLiveData().getProfile().getRoomid();

        BattleRoyaleAvatarRequest request = new BattleRoyaleAvatarRequest(roomId);
        // The request is held by the live activity's lifecycle holder. Errors are ignored, leaving
        // the previous avatarUrls in place.
        request
                .holdBy(liveActivity.getLiveLifeHolder())
                .postHeadSafe(new ResponseCallback<ScorePkAvatarEntity>() {
                    @Override
                    public void onSuccess(ScorePkAvatarEntity data) {
                        onAvatarsLoaded(data);
                    }

                    @Override
                    public void onError(int errCode, String msg) {
                    }

                    public void onAvatarsLoaded(ScorePkAvatarEntity data) {
                        super.onSuccess(data);
                        // A response without data keeps the previous URLs instead of emptying the
                        // roll pool.
                        if (data.getData() != null) {
                            avatarUrls = data.getData();
                        }
                    }
                });

    }

    @Override
    public void onClick(View v) {
        if (listener == null) {
            return;
        }
        if (v.getId() == R.id.tv_dismiss) {
            listener.onClose();
        } else if (v.getId() == R.id.tv_detail) {
            listener.onDetail();
        } else if (v.getId() == R.id.tv_bottom) {
            listener.onConfirm();
        }
    }

    public void showAtAnchor(View anchor) {
        // The popup must be showing before rollIcons, because transitionIconTo drops every update
        // while isShowing is false.
        showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
        if (listener != null) {
            listener.onShow();
        }
        if (unlimitedTimer != null) {
            unlimitedTimer.start();
        }
        // An immediate roll fills the slots at once; the animator only rolls again on its first
        // repeat two seconds later.
        rollIcons();
        startScrollAnimation();
    }

    @Override
    public void dismiss() {
        // The listener hears onDismiss before the clocks stop and before the window actually
        // closes.
        if (listener != null) {
            listener.onDismiss();
        }
        if (unlimitedTimer != null) {
            unlimitedTimer.stop();
        }
        stopScroll();
        super.dismiss();
    }

    public void startCountDown(int countdownSeconds) {
        // Only one countdown runs at a time; a new call replaces any earlier one.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = new MLCountDownTimer(countdownSeconds * 1000L, 1000L) {

            public void onTick(long millisUntilFinished) {
                // Ticks while hidden skip the text update but keep counting, and onFinish writes
                // the idle info text even when hidden.
                if (!BattleRoyaleQueuePopupWindow.this.isShowing()) {
                    return;
                }
                queueInfoText.setText(String.format(PelrovelKit.getStringById(R.string.hani_battle_royale_queue_pop_count_down),
                        formatTime(millisUntilFinished)));
            }

            public void onFinish() {
                queueInfoText.setText(PelrovelKit.getStringById(R.string.hani_battle_royale_queue_pop_info));
            }
        };
        countDownTimer.start();
    }

    private String formatTime(long millis) {
        // Formatting in GMT makes the date fields read as an elapsed duration: 3725000 ms becomes
        // 01:02:05.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss");
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
        Date date = new Date(millis);
        return simpleDateFormat.format(date);
    }

    private void resetTransitions() {
        for (TransitionDrawable transition : transitions) {
            if (transition != null) {
                transition.resetTransition();
            }
        }
    }

    private void startScrollAnimation() {
        // Built once and reused; the animated value is never read, so the animator acts only as a
        // two-second repeating clock for rollIcons.
        if (scrollAnimator == null) {
            scrollAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
            scrollAnimator.setDuration(2000);
            scrollAnimator.setRepeatCount(ValueAnimator.INFINITE);
            scrollAnimator.addListener(new AnimatorListenerAdapter() {
                public void onAnimationRepeat(Animator animation) {
                    super.onAnimationRepeat(animation);
                    rollIcons();
                }
            });
        }
        scrollAnimator.start();
    }

    private void rollIcons() {

        List<String> competitors = avatarUrls;
        // Indices span the built-in icons followed by the avatar URLs. With two URLs the range is
        // 7; a pick of 6 wraps its neighbours to 0 and 1, so slot 0 shows the second URL and slots
        // 1 and 2 show built-in icons 0 and 1.
        int competitorIndex = randomIndex(competitors.size() + iconResIds.length);
        int competitorIndexNext = (competitorIndex + 1) % (competitors.size() + iconResIds.length);
        int competitorIndexNextNext = (competitorIndexNext + 1) % (competitors.size() + iconResIds.length);

        loadIcon(competitors, competitorIndex, playerIcon0, 0);
        loadIcon(competitors, competitorIndexNext, playerIcon1, 1);
        loadIcon(competitors, competitorIndexNextNext, playerIcon2, 2);
    }

    private void loadIcon(final List<String> competitors, int index, final ImageView view, final int position) {

        // The slot's fade starts from what it last faded to; on its first load it starts from the
        // built-in icon whose index equals the slot number.
        if (layerDrawables[position][1] != null) {
            layerDrawables[position][0] = layerDrawables[position][1];
        } else {
            layerDrawables[position][0] = PelrovelKit.getResources().getDrawable(iconResIds[position]);
        }
        // Indices below iconResIds.length map to built-in drawables and fade at once. Higher ones
        // are shifted down by that length into the URL list and fade only when the bitmap arrives,
        // falling back to built-in icon 0 on failure.
        if (index < iconResIds.length) {
            transitionIconTo(view, position, PelrovelKit.getResources().getDrawable(iconResIds[index]));
        } else {
            CacheImageHelper.loadImage4(PelrovelKit.getAlbumSmallImageUrl(competitors.get(index - iconResIds.length)), new CacheImageHelper.ImageCallBack() {
                public void onNewResultImpl(Bitmap bitmap) {
                    super.onNewResultImpl(bitmap);
                    transitionIconTo(view, position, new CircleImageDrawable(bitmap));
                }

                public void onFailureImpl() {
                    super.onFailureImpl();
                    transitionIconTo(view, position, PelrovelKit.getResources().getDrawable(iconResIds[0]));
                }
            });

        }
    }

    private void transitionIconTo(final ImageView view, final int position, Drawable avatarNext) {
        // Image callbacks can return after dismiss; a hidden popup ignores them and leaves layer
        // [1] unchanged.
        if (!isShowing()) {
            return;
        }
        layerDrawables[position][1] = avatarNext;
        // A fresh TransitionDrawable is made for each fade and kept in transitions so stopScroll
        // can reset it.
        transitions[position] = new TransitionDrawable(layerDrawables[position]);
        view.setImageDrawable(transitions[position]);
        transitions[position].startTransition(1000);
    }

    private int randomIndex(int size) {
        int index = (int) (Math.random() * size);
        // Redraws until the value differs from the previous pick, so consecutive rolls never start
        // slot 0 on the same index; with size 7 and lastIndex 3, a draw of 3 is retried.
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
        // resetTransition snaps each slot back to its first layer, so a stopped popup doesn't stay
        // frozen mid-fade.
        resetTransitions();
    }

    /**
     * Tears down both clocks and the countdown, then dismisses only if the popup is still open.
     */
    public void cancelPopup() {
        if (unlimitedTimer != null) {
            unlimitedTimer.stop();
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

        if (isShowing()) {
            dismiss();
        }
    }

    public void setListener(ScorePKQueuePopupListener listener) {
        this.listener = listener;
    }

    /**
     * Calls onTick over and over on the Handler's thread until stop; unlike a countdown it has no
     * total duration.
     */
    private abstract static class UnlimitedTimer {
        private static final int MSG_TICK = 1;
        private final long intervalMs;
        private boolean stopped = false;

        public abstract void onTick();

        public UnlimitedTimer(long countDownInterval) {
            intervalMs = countDownInterval;
        }

        public final synchronized void stop() {
            stopped = true;
            // Removing queued ticks ends the chain, and the stopped flag also covers a tick that
            // is already being dispatched.
            handler.removeMessages(MSG_TICK);
        }

        public final synchronized UnlimitedTimer start() {
            stopped = false;
            // A non-positive interval never schedules ticks, though stopped is still cleared.
            if (intervalMs <= 0) {
                return this;
            }
            // Removing any pending tick first keeps a single chain alive when start is called
            // twice; the first tick runs as soon as the message queue reaches it.
            handler.removeMessages(MSG_TICK);
            Message msg = handler.obtainMessage(MSG_TICK);
            handler.sendMessage(msg);
            return this;
        }

        private Handler handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                // stopped is checked under the same lock as stop(). The next tick is queued only
                // after onTick returns, so the interval counts from the end of the previous tick.
                synchronized (UnlimitedTimer.this) {
                    if (stopped) {
                        return;
                    }
                    onTick();
                    sendMessageDelayed(obtainMessage(MSG_TICK), intervalMs);
                }
            }
        };
    }
}
