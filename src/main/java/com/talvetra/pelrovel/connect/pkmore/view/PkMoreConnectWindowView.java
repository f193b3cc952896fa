/*
 * Shows one participant's video window in a multi-party PK, with an info bar, a landlord-grab
 * countdown, a fight-result badge and a queue of opponent gift animations layered over a
 * SurfaceView. init inflates the layout and connects two sources of events: the info bar's follow
 * and card clicks, and the countdown's rob, don't-rob and timeout events. These go to server
 * requests, the event dispatcher or the PkMoreViewCallback. Callers switch the overlay with
 * updateCountdown, updateOpponentInfo or setFightResult, and each one hides the overlays it
 * competes with. Gifts passed to enqueueGifts play one at a time: the animating flag and the
 * animation-end listener keep pulling queued gifts until the queue is empty.
 */
package com.talvetra.pelrovel.connect.pkmore.view;

import android.content.Context;
import android.os.Build;
import android.os.SystemClock;
import android.support.annotation.IntDef;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.talvetra.pelrovel.api.ArenaLandlordGrabRequest;
import com.talvetra.pelrovel.api.ResponseCallback;
import com.talvetra.pelrovel.api.UserRelationFollowRequest;
import com.talvetra.pelrovel.api.beans.StarPkMoreLinkSuccessInfo;
import com.talvetra.pelrovel.api.beans.UserRelationFollow;
import com.talvetra.pelrovel.connect.basepk.common.PkArenaOpponentGiftInfo;
import com.talvetra.pelrovel.connect.basepk.common.PkArenaOpponentGiftQueueHelper;
import com.talvetra.pelrovel.connect.basepk.views.PkArenaOpponentGiftView;
import com.talvetra.pelrovel.foundation.PelrovelLog.PelrovelLog;
import com.talvetra.pelrovel.foundation.eventcenter.event.ShowUserCardEvent;
import com.talvetra.pelrovel.foundation.eventcenter.eventdispatcher.NotifyDispatcher;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.foundation.util.Toaster;
import com.talvetra.pelrovel.gui.activities.live.base.LiveData;
import com.talvetra.pelrovel.gui.common.view.dialog.UserCardDialog;
import com.talvetra.pelrovel.sdk.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

public class PkMoreConnectWindowView extends PkMoreBaseWindowView {

    /**
     * Limits setFightResult arguments to the five RESULT_ constants. Each value is also the index
     * into FIGHT_RESULT_ICONS.
     */
    @IntDef({RESULT_NONE, RESULT_VICTORY, RESULT_DEFEAT, RESULT_DRAW_LEFT, RESULT_DRAW_RIGHT})
    @Retention(RetentionPolicy.SOURCE)
    public @interface FightRrsult {
    }

    public static final int RESULT_NONE = 0;
    public static final int RESULT_VICTORY = 1;
    public static final int RESULT_DEFEAT = 2;
    public static final int RESULT_DRAW_LEFT = 3;
    public static final int RESULT_DRAW_RIGHT = 4;

    /**
     * Indexed by the RESULT_ constants, so its order must match them. Slot 0 belongs to
     * RESULT_NONE and is never drawn, because setFightResult returns before reaching it.
     */
    private static final int[] FIGHT_RESULT_ICONS = new int[]{0, R.drawable.hani_pk_arena_fight_result_victory_icon, R.drawable.hani_pk_arena_fight_result_defeat_icon, R.drawable.hani_pk_arena_fight_result_draw_left_icon, R.drawable.hani_pk_arena_fight_result_draw_right_icon};

    private View contentView;

    /**
     * The surface most recently attached by addSurfaceView. It is removed from the layout when a
     * new one replaces it.
     */
    protected SurfaceView surfaceView;

    private PkMoreInfoView infoView;
    private ImageView resultView;
    private PkArenaOpponentGiftView opponentGiftView;
    private PkMoreRobCountdownView robCountdownView;

    /**
     * True while a gift animation is running. enqueueGifts starts playback only when this is
     * false, and animEndListener clears it once the queue runs dry.
     */
    private boolean animating;
    /**
     * Created on the first non-empty enqueueGifts call, so it is null until then.
     */
    private PkArenaOpponentGiftQueueHelper giftQueue;
    private PkMoreViewCallback callback;

    /**
     * Chains gift playback: when one animation ends, the next queued gift plays; otherwise the
     * window stops animating. giftQueue is non-null here because this listener is only attached by
     * playOpponentGift, which first runs after enqueueGifts has created the queue.
     */
    private PkArenaOpponentGiftView.OnAnimEndListener animEndListener = new PkArenaOpponentGiftView.OnAnimEndListener() {

        @Override
        public void onAnimEnd() {
            if (giftQueue.size() > 0) {
                PkArenaOpponentGiftInfo info = giftQueue.pollFirstInfo();
                playOpponentGift(info.getId(), info.getScore());
            } else {
                animating = false;
            }
        }
    };

    public void setPkMoreViewCallback(PkMoreViewCallback callback) {
        this.callback = callback;
    }

    /**
     * Told when the grab countdown runs out, after the don't-rob request has been sent.
     */
    public interface PkMoreViewCallback {
        void onTimeout();
    }

    public PkMoreConnectWindowView(Context context) {
        super(context);
    }

    public PkMoreConnectWindowView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PkMoreConnectWindowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public PkMoreConnectWindowView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void init() {
        // Views must be bound before listeners are attached, since setListeners dereferences
        // infoView and robCountdownView.
        bindViews();
        setListeners();
    }

    private void bindViews() {
        // Inflating with this view as root attaches the layout here, so findViewById on this view
        // and on contentView find the same children.
        contentView = inflate(getContext(), R.layout.hani_view_window_pk_more_arena_audience_view, this);
        infoView = (PkMoreInfoView) contentView.findViewById(R.id.pk_arena_info_view);
        resultView = (ImageView) findViewById(R.id.pk_arena_result_view);
        opponentGiftView = (PkArenaOpponentGiftView) findViewById(R.id.pk_arena_opponent_gift);
        robCountdownView = (PkMoreRobCountdownView) findViewById(R.id.pk_more_tob_countdown);
    }

    private void setListeners() {
        infoView.setListener(new PkMoreInfoView.PkArenaOpponetInfoListener() {
            @Override
            public void onFollowClick() {
                // A follow is only requested when this window has a user id and the live data has
                // a source. The push mode falls back to 0 when there is no profile.
                if (!TextUtils.isEmpty(getMomoId()) && liveData != null && !TextUtils.isEmpty(liveData.getSrc())) {
                    new UserRelationFollowRequest(getMomoId(), "src_follow_star",
                            liveData.getSrc(), liveData.getProfile() != null ? liveData.getProfile().getMaster_push_mode() : 0)
                            .holdBy(null)
                            .postHeadSafe(new ResponseCallback<UserRelationFollow>() {
                                @Override
                                public void onSuccess(UserRelationFollow bean) {
                                    super.onSuccess(bean);
                                    // Hiding the buttons also clears showFollow on the current
                                    // holder, so refreshing that holder does not bring them back.
                                    infoView.hideFollowButton();
                                    Toaster.showShortText("关注成功");
                                }

                            });
                }
            }

            @Override
            public void onCardClick() {
                if (!TextUtils.isEmpty(getMomoId())) {
                    UserCardDialog.UserCardInfo i = new UserCardDialog.UserCardInfo();
                    i.setMomoId(getMomoId());
                    i.setFromConnect(true);
                    i.setAudience(!isAnchor());
                    i.setFollowSource("m40013");
                    i.setStatSource("m40013");
                    // The card is not opened here; it is posted as a ShowUserCardEvent for
                    // whichever subscriber displays it.
                    NotifyDispatcher.dispatch(new ShowUserCardEvent(i));
                }
            }
        });

        robCountdownView.setPkMoreRobTimerListener(new PkMoreRobCountdownView.PkMoreRobTimerListener() {
            @Override
            public void onRob() {
                // onRob sends grab type 1, while onDontRob and onCountdownFinish send type 0.
                sendLandlordGrab(1);
                if (pkArenaUser == null) {
                    return;
                }
                if (TextUtils.isEmpty(pkArenaUser.getSex())) {

                }
            }

            @Override
            public void onDontRob() {
                sendLandlordGrab(0);
                if (pkArenaUser == null) {
                    return;
                }
                if (TextUtils.isEmpty(pkArenaUser.getSex())) {

                }
            }

            @Override
            public void onCountdownTick(long millisUntilFinished) {
            }

            @Override
            public void onCountdownFinish() {
                // Running out of time is sent to the server as type 0 before the callback is told
                // of the timeout.
                sendLandlordGrab(0);
                if (callback != null) {
                    callback.onTimeout();
                }
            }
        });
    }

    /**
     * Posts a grab only in anchor mode, when the live data's selected star id equals this window's
     * user id and the profile has a room id; otherwise it does nothing. The request uses a plain
     * ResponseCallback, and its result is not used here.
     */
    private void sendLandlordGrab(int type) {
        if (isAnchor() && liveData != null && liveData.getProfile() != null && !TextUtils.isEmpty(
                liveData.getSelectedStarId()) && !TextUtils.isEmpty(getMomoId()) && liveData.getSelectedStarId().equals(getMomoId()) && !TextUtils.isEmpty(liveData.getProfile().getRoomid())) {
            new ArenaLandlordGrabRequest(liveData.getProfile().getRoomid(), type).holdBy(null)
                    .postHeadSafe(new ResponseCallback<>());
        }
    }

    @Override
    public void setLiveData(LiveData liveData) {
        super.setLiveData(liveData);
    }

    @Override
    public void setMomoId(String momoId) {
        super.setMomoId(momoId);
    }

    /**
     * Fixed type for this window kind. The other windows in this package return 39, 40 and 41.
     */
    @Override
    public int getWindowType() {
        return 34;
    }

    /**
     * All gifts are queued first, and playback starts only if nothing is animating; otherwise
     * animEndListener reaches the new gifts in turn. Example: with one gift playing, enqueuing two
     * more leaves both queued, and they play one after another once the current one ends. An empty
     * list returns before the queue is even created.
     */
    public void enqueueGifts(List<PkArenaOpponentGiftInfo> receiveList) {
        if (receiveList.size() == 0) {
            return;
        }

        if (giftQueue == null) {
            giftQueue = new PkArenaOpponentGiftQueueHelper();
        }

        for (PkArenaOpponentGiftInfo info : receiveList) {
            giftQueue.push(info);
        }

        if (animating || giftQueue.size() <= 0) {
            return;
        }

        PkArenaOpponentGiftInfo info = giftQueue.pollFirstInfo();
        if (info != null) {
            playOpponentGift(info.getId(), info.getScore());
        }
    }

    /**
     * Scores above 1 show the gift enlarged: a score of 1.5 enlarges, a score of exactly 1 does
     * not. The end listener is attached on every play, so whichever gift finishes triggers the
     * next.
     */
    private void playOpponentGift(String id, float score) {
        animating = true;
        opponentGiftView.showGift(id, score);
        opponentGiftView.setEnlarged(score > 1);
        opponentGiftView.setOnAnimEndListener(animEndListener);
    }

    @Override
    public void setPkArenaDataFromIm(StarPkMoreLinkSuccessInfo.LinkUser pkArenaUser) {
        super.setPkArenaDataFromIm(pkArenaUser);
    }

    /**
     * 更新抢地主倒计时
     */
    public void updateCountdown(int remainingTime, boolean withinMe, boolean isCurrentOpinion) {
        // Needs an encrypt id and opponent data; without either, all overlays stay as they are.
        // Otherwise the info bar and badge are hidden, and the countdown view takes one state. It
        // shows the rob result if the user has robbed, a running countdown while the user is
        // robbing, the lord marker for the lord, and otherwise nothing.
        if (TextUtils.isEmpty(getEncryptId()) || pkArenaUser == null) {
            return;
        }

        infoView.setVisibility(View.GONE);
        resultView.setVisibility(GONE);
        robCountdownView.setVisibility(VISIBLE);
        if (pkArenaUser.isHasRob()) {
            // The second flag is true only when this window is not on the viewer's side, the user
            // robbed last and isCurrentOpinion holds.
            robCountdownView.showResult(pkArenaUser.isRobResult(), !withinMe && pkArenaUser.isLastTimeRob() && isCurrentOpinion, pkArenaUser.getSex());
        } else {
            if (pkArenaUser.isRob()) {
                // remainingTime is cut by the time passed since the rob began, so binding again
                // partway through does not restart the count.
                long remaining = remainingRobTime(remainingTime, pkArenaUser.getRobTimeNanos());
                robCountdownView.startCountdown(remaining, withinMe);
            } else if (pkArenaUser.isLord()) {
                robCountdownView.showLord();
            } else {
                robCountdownView.hideAll();
            }
        }

    }

    /**
     * Seconds left, given that robTimeNanos is on the elapsedRealtime clock. Example: remaining 15
     * with 4000 ms passed returns 11. Once the passed time reaches the remaining time, 0 is
     * returned.
     */
    protected long remainingRobTime(long remainingTime, long robTimeNanos) {
        // The division truncates to whole units: 4999 ms passed counts as 4.
        long passedTime = (SystemClock.elapsedRealtime() - robTimeNanos) / 1000;
        if (passedTime < remainingTime) {
            return remainingTime - passedTime;
        } else {
            return 0;
        }
    }

    /**
     * 如果抢过地主，则更新抢地主结果
     */
    public void updateRobResult(boolean windowWithin, boolean isCurrentOpinion) {
        // Only the result text is updated, and visibility is left unchanged. pkArenaUser must
        // already be set when this is called.
        if (pkArenaUser.isHasRob()) {
            robCountdownView.updateResultText(pkArenaUser.isRobResult(), !windowWithin && pkArenaUser.isLastTimeRob() && isCurrentOpinion, pkArenaUser.getSex());
        }
    }

    /**
     * Switches the overlay to the info bar for the current opponent data and hides the countdown
     * and badge. It then places the info bar and gift view on the left for the lord and on the
     * right otherwise. It returns without change when there is no encrypt id or opponent data.
     */
    public void updateOpponentInfo(boolean withinMe, boolean isCurrentOpinion) {
        if (TextUtils.isEmpty(getEncryptId())) {
            return;
        }
        if (pkArenaUser == null) {
            return;
        }

        robCountdownView.setVisibility(GONE);
        resultView.setVisibility(GONE);

        PkMoreInfoView.InfoHolder infoHolder = new PkMoreInfoView.InfoHolder();
        infoHolder.lord = pkArenaUser.isLord();
        infoHolder.nickname = pkArenaUser.getNickname();
        // Follow is offered only in anchor mode, for a user not yet followed and not on the
        // viewer's own side.
        infoHolder.showFollow = isAnchor() && !pkArenaUser.isAttention() && !withinMe;
        // The label reads our side when withinMe is set. Otherwise it reads enemy when this is the
        // current opinion or the user is lord, and teammate in all other cases.
        infoHolder.infoText = withinMe ? "我方" : (isCurrentOpinion || pkArenaUser.isLord()) ? "敌方" : "队友";
        infoHolder.windowPosition = getWindowPosition();
        setOpponentInfo(infoHolder);

        RelativeLayout.LayoutParams infoLp = (RelativeLayout.LayoutParams) infoView.getLayoutParams();

        // The bottom margin is getPixels(8) at window position 1 and getPixels(18) elsewhere.
        infoLp.setMargins(PelrovelKit.getPixels(6), 0, PelrovelKit.getPixels(6), PelrovelKit.getPixels(getWindowPosition() == 1 ? 8 : 18));
        infoView.setLayoutParams(infoLp);

        RelativeLayout.LayoutParams opponentGiftViewParams = new RelativeLayout.LayoutParams(PelrovelKit.getPixels(68), PelrovelKit.getPixels(95));
        // The gift view sits bottom-left for the lord and bottom-right otherwise. A negative
        // margin pushes it 6 past that edge, and it is raised 45 above the bottom.
        opponentGiftViewParams.addRule(pkArenaUser.isLord() ? RelativeLayout.ALIGN_PARENT_LEFT : RelativeLayout.ALIGN_PARENT_RIGHT);
        opponentGiftViewParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        opponentGiftViewParams.setMargins(pkArenaUser.isLord() ? PelrovelKit.getPixels(-6) : 0, 0, pkArenaUser.isLord() ? 0 : PelrovelKit.getPixels(-6), PelrovelKit.getPixels(45));
        opponentGiftView.setLayoutParams(opponentGiftViewParams);
    }

    /**
     * A hidden bar is made visible and shown with its slide animation, while a bar that is already
     * visible is just re-rendered. A null holder changes nothing.
     */
    private void setOpponentInfo(PkMoreInfoView.InfoHolder holder) {
        if (holder != null) {
            infoView.bindInfo(holder);
            if (infoView.getVisibility() != View.VISIBLE) {
                infoView.setVisibility(View.VISIBLE);
                infoView.show();
            } else {
                infoView.refresh();
            }
        }

    }

    /**
     * The info view ignores empty text and keeps its current label.
     */
    public void setInfoText(String text) {
        infoView.setInfoText(text);
    }

    /**
     * RESULT_NONE, or window position 1, hides the badge. Any other status hides the countdown and
     * grows the icon from scale 0 and alpha 0 to 0.7 scale and full alpha over 200 ms.
     */
    public void setFightResult(@FightRrsult int status) {
        if (status == RESULT_NONE || getWindowPosition() == 1) {
            resultView.setVisibility(GONE);
            return;
        }
        robCountdownView.setVisibility(GONE);
        resultView.setVisibility(VISIBLE);
        resultView.setAlpha(0f);
        resultView.setScaleX(0f);
        resultView.setScaleY(0f);
        resultView.setImageResource(FIGHT_RESULT_ICONS[status]);
        resultView
                .animate()
                .alpha(1f)
                .scaleX(0.7f)
                .scaleY(0.7f)
                .setDuration(200)
                .start();
    }

    /**
     * Resets the window to blank: no result, no queued or showing gift, all three overlays hidden
     * and any running countdown cancelled.
     */
    @Override
    public void initListeners() {
        setFightResult(RESULT_NONE);
        clearGifts();
        infoView.setVisibility(View.GONE);
        resultView.setVisibility(View.GONE);
        robCountdownView.setVisibility(View.GONE);
        if (robCountdownView != null) {
            robCountdownView.cancelCountdown();
        }
    }

    /**
     * Both parts are null-checked, so this may run before any gift has arrived.
     */
    public void clearGifts() {
        if (opponentGiftView != null) {
            opponentGiftView.clear();
        }
        if (giftQueue != null) {
            giftQueue.clear();
        }
    }

    /**
     * Replaces any earlier surface so that only one stays attached. The new one fills the window,
     * inset by getWindowPadding() on every side. Its child index decides whether it is drawn below
     * or above the overlays.
     */
    public void addSurfaceView(SurfaceView surfaceView, int index) {
        PelrovelLog.debug("PkMoreDate", "PkArenaConnectWindowView {" + getEncryptId() + "}addSurfaceView");
        if (this.surfaceView != null) {
            removeView(this.surfaceView);
        }
        this.surfaceView = surfaceView;
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        int padding = getWindowPadding();
        lp.setMargins(padding, padding, padding, padding);
        this.addView(surfaceView, index, lp);
    }

    public SurfaceView getSurfaceView() {
        return surfaceView;
    }

    @Override
    public void initViews() {
    }

}
