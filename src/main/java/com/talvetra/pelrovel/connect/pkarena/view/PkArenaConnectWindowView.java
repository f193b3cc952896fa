/*
 * Battle window for a PK arena match. It shows the opponent's info card, a first-blood badge, a
 * fight-result icon and a queue of the opponent's gifts. Opponent data comes from either
 * setPkArenaDataFromApi or setLinkSuccessInfo. Both build an InfoHolder and pass it to
 * updateOpponentInfo, which shows the card at once and fills in the location later from a
 * room-info request. Gifts play one at a time through a queue drained by an animation-end
 * listener, and reset cancels animations, hides the result and drops pending gifts.
 */
package com.talvetra.pelrovel.connect.pkarena.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.talvetra.pelrovel.api.ResponseCallback;
import com.talvetra.pelrovel.api.UserCardRoomOpenInfoRequest;
import com.talvetra.pelrovel.api.UserRelationFollowRequest;
import com.talvetra.pelrovel.api.beans.BaseApiBean;
import com.talvetra.pelrovel.api.beans.RoomProfile;
import com.talvetra.pelrovel.api.beans.StarPkArenaLinkSuccessInfo;
import com.talvetra.pelrovel.api.beans.UserCardRoomOpenInfo;
import com.talvetra.pelrovel.api.beans.UserRelationFollow;
import com.talvetra.pelrovel.connect.basepk.common.PkArenaOpponentGiftInfo;
import com.talvetra.pelrovel.connect.basepk.common.PkArenaOpponentGiftQueueHelper;
import com.talvetra.pelrovel.connect.basepk.views.PkArenaOpponentGiftView;
import com.talvetra.pelrovel.connect.basepk.views.PkArenaOpponentInfoView;
import com.talvetra.pelrovel.foundation.eventcenter.event.ShowUserCardEvent;
import com.talvetra.pelrovel.foundation.eventcenter.eventdispatcher.NotifyDispatcher;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.foundation.util.Toaster;
import com.talvetra.pelrovel.gui.activities.live.base.LiveData;
import com.talvetra.pelrovel.gui.common.view.PelrovelImageView;
import com.talvetra.pelrovel.gui.common.view.dialog.UserCardDialog;
import com.talvetra.pelrovel.sdk.R;

import java.util.List;

/**
 *    网红pk交战界面
 */
public class PkArenaConnectWindowView extends PkArenaBaseWindowView {

    private PkArenaOpponentInfoView opponentInfoView;
    private FrameLayout firstBloodView;
    private PkArenaOpponentGiftView opponentGiftView;

    /**
     * Indexed directly by the RESULT_* constants, so its order must match them. Slot 0 is never
     * read, because setFightResult hides the view for RESULT_NONE. Results outside 0 to 4 fall
     * outside this array.
     */
    private static final int[] FIGHT_RESULT_ICONS = new int[]{
            0, // PkArenaConnectWindowView.RESULT_NONE
            R.drawable.hani_pk_arena_fight_result_victory_icon,
            R.drawable.hani_pk_arena_fight_result_defeat_icon,
            R.drawable.hani_pk_arena_fight_result_draw_left_icon,
            R.drawable.hani_pk_arena_fight_result_draw_right_icon
    };

    public static final int RESULT_NONE = 0;
    public static final int RESULT_VICTORY = 1;
    public static final int RESULT_DEFEAT = 2;
    public static final int RESULT_DRAW_LEFT = 3;
    public static final int RESULT_DRAW_RIGHT = 4;

    private ImageView fightResultView;
    private View audienceView;

    public PkArenaConnectWindowView(Context context) {
        super(context);
    }

    public PkArenaConnectWindowView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PkArenaConnectWindowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public PkArenaConnectWindowView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void init() {
        // Views must exist before the listener is wired, since initInfoListener dereferences
        // opponentInfoView.
        initViews();
        initInfoListener();
    }


    private void initViews() {
        // With a non-null root, View.inflate attaches the layout to this view and returns the
        // root, so audienceView is this window itself and its lookups match findViewById below.
        audienceView = inflate(getContext(), R.layout.hani_view_window_pk_arena_audience_view, this);

        opponentInfoView = (PkArenaOpponentInfoView) audienceView.findViewById(R.id.pk_arena_info_view);
        fightResultView = (ImageView) findViewById(R.id.pk_arena_result_view);
        firstBloodView = (FrameLayout) findViewById(R.id.pk_arena_first_blood_view);
        opponentGiftView = (PkArenaOpponentGiftView) findViewById(R.id.pk_arena_opponent_gift);
    }

    private void initInfoListener() {
        opponentInfoView.setListener(new PkArenaOpponentInfoView.PkArenaOpponetInfoListener() {
            @Override
            public void onFollowClick() {
                // A follow needs both the opponent's momoId and a live-data source; without
                // either, the click is silently ignored.
                if (TextUtils.isEmpty(getMomoId())) {
                    return;
                }
                if (liveData == null || TextUtils.isEmpty(liveData.getSrc())) {
                    return;
                }
                // The push mode falls back to 0 when the live data has no profile. On success, the
                // card switches to its followed state and a short toast appears.
                new UserRelationFollowRequest(getMomoId(), "src_follow_star", liveData.getSrc(), liveData.getProfile() != null ? liveData.getProfile().getMaster_push_mode() : 0).holdBy(null).postHeadSafe(new ResponseCallback() {
                    @Override
                    public void onSuccess(BaseApiBean data) {
                        handleFollowSuccess((UserRelationFollow) data);
                    }

                    public void handleFollowSuccess(UserRelationFollow data) {
                        super.onSuccess(data);
                        opponentInfoView.setFollowed();
                        Toaster.showShortText("关注成功");
                    }
                });
            }

            @Override
            public void onAvatarClick() {
                if (TextUtils.isEmpty(getMomoId())) {
                    return;
                }
                UserCardDialog.UserCardInfo info = new UserCardDialog.UserCardInfo();
                info.setMomoId(getMomoId());
                info.setFromPkArena(true);
                // The card opens in audience mode exactly when this window is not the anchor's.
                info.setAudience(!isAnchor());
                info.setStatId("m40013");
                info.setLogStatId("m40013");
                NotifyDispatcher.dispatch(new ShowUserCardEvent(info));
            }
        });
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
     * Does nothing when the view is missing or already has the requested visibility with no hide
     * running. Any running
     * show or hide animation is cancelled first, so the two never write scale at the same time.
     */
    public void toggleFirstBlood(int visibility, OnClickListener clickListener) {
        // The guard still lets the call through when the visibility already matches but a hide is
        // running. For example, VISIBLE requested during a fade-out cancels the hide and replays
        // the show.
        if (firstBloodView == null || (firstBloodView.getVisibility() == visibility
                && (hideAnimator == null || !hideAnimator.isRunning()))) return;
        if (showAnimator != null && showAnimator.isRunning()) {
            showAnimator.cancel();
        }
        // On Android, cancel() also fires onAnimationEnd, so a cancelled hide applies its hidden
        // visibility at this point. The show branch sets VISIBLE afterwards, so its value wins.
        if (hideAnimator != null && hideAnimator.isRunning()) {
            hideAnimator.cancel();
        }
        if (visibility == View.VISIBLE) {
            // Made visible before animating so the 1 to 1.2 overshoot is seen. The animator is
            // built once and reused, and leaves the badge at 1.2 scale.
            firstBloodView.setVisibility(visibility);
            if (showAnimator == null) {
                showAnimator = ObjectAnimator.ofFloat(1f, 1.2f);
                showAnimator.setDuration(200);
                showAnimator.setInterpolator(new OvershootInterpolator(4f));
                showAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        firstBloodView.setScaleX((Float) animation.getAnimatedValue());
                        firstBloodView.setScaleY((Float) animation.getAnimatedValue());
                    }
                });
            }
            showAnimator.start();
            setFirstBloodPulsing(true);
        } else {
            if (hideAnimator == null) {
                // Shrinks the badge from 1 to 0.2 over 200 ms and applies the visibility only when
                // the animation ends, so the badge stays on screen while it shrinks.
                hideAnimator = ObjectAnimator.ofFloat(1f, 0.2f);
                hideAnimator.setDuration(200);
                hideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        firstBloodView.setScaleX((Float) animation.getAnimatedValue());
                        firstBloodView.setScaleY((Float) animation.getAnimatedValue());
                    }
                });
                hideAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        firstBloodView.setVisibility(visibility);
                    }
                });
            }
            hideAnimator.start();
            setFirstBloodPulsing(false);
        }
        // Replaced on every call, the hide path included, with whatever listener the caller
        // passes.
        firstBloodView.setOnClickListener(clickListener);
    }

    private ValueAnimator showAnimator;
    private ValueAnimator hideAnimator;
    /**
     * Loops forever between 1 and 1.1, reversing every 680 ms. It scales the inner image rather
     * than the container, so it does not fight the show/hide scale on firstBloodView.
     */
    ValueAnimator pulseAnimator;

    private void setFirstBloodPulsing(boolean doIs) {
        final PelrovelImageView firstBloodImage = (PelrovelImageView) firstBloodView.findViewById(R.id.iv_first_blood);
        if (doIs) {
            if (pulseAnimator == null) {
                pulseAnimator = ObjectAnimator.ofFloat(1f, 1.1f);
                pulseAnimator.setRepeatCount(ValueAnimator.INFINITE);
                pulseAnimator.setRepeatMode(ValueAnimator.REVERSE);
                pulseAnimator.setDuration(680);
                pulseAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        firstBloodImage.setScaleX((Float) animation.getAnimatedValue());
                        firstBloodImage.setScaleY((Float) animation.getAnimatedValue());
                    }
                });
            }
            pulseAnimator.start();
        } else {
            if (pulseAnimator != null && pulseAnimator.isRunning()) {
                pulseAnimator.cancel();
            }
            // Puts the image back to rest scale so a later pulse starts from 1.
            firstBloodImage.setScaleX(1f);
            firstBloodImage.setScaleY(1f);
        }
    }


    private PkArenaOpponentGiftQueueHelper giftQueueHelper;
    /**
     * True from playGiftAnimation until the end listener finds the queue empty. While it is true,
     * enqueueGifts only queues.
     */
    private boolean giftPlaying;
    private PkArenaOpponentGiftView.OnAnimEndListener animEndListener = new PkArenaOpponentGiftView.OnAnimEndListener() {
        @Override
        public void onAnimEnd() {
            // Each finished gift starts the next one taken by pollFirstInfo, so gifts play
            // strictly one after another until the queue runs out.
            if (giftQueueHelper.size() > 0) {
                PkArenaOpponentGiftInfo info = giftQueueHelper.pollFirstInfo();
                playGiftAnimation(info.getImg(), info.getNum());
            } else {
                giftPlaying = false;
            }
        }
    };

    public void enqueueGifts(List<PkArenaOpponentGiftInfo> infos) {
        // An empty list returns before the helper is created or playback is touched.
        if (infos.size() == 0) {
            return;
        }
        if (giftQueueHelper == null) {
            giftQueueHelper = new PkArenaOpponentGiftQueueHelper();
        }
        for (PkArenaOpponentGiftInfo info : infos) {
            giftQueueHelper.push(info);
        }

        // Playback is started here only when idle. Otherwise the new items wait for the running
        // gift's end listener to reach them.
        if (!giftPlaying && giftQueueHelper.size() > 0) {
            PkArenaOpponentGiftInfo info = giftQueueHelper.pollFirstInfo();
            if (info != null) {
                playGiftAnimation(info.getImg(), info.getNum());
            }
        }

    }

    private void playGiftAnimation(String img, float num) {
        giftPlaying = true;
        opponentGiftView.showGift(img, num);
        // The count badge shows only for more than one gift; for example, num 1 hides it and num 3
        // shows it.
        opponentGiftView.setNumVisible(num > 1 ? true : false);
        // Set on every play, so the chain continues no matter which path started this gift.
        opponentGiftView.setOnAnimEndListener(animEndListener);
    }

    public void setFightResult(int result) {
        if (result != RESULT_NONE) {
            // Starts fully transparent at zero scale and grows to full size over 200 ms. For
            // example, RESULT_DEFEAT (2) picks the defeat icon from the table.
            fightResultView.setVisibility(View.VISIBLE);
            fightResultView.setAlpha(0f);
            fightResultView.setScaleX(0f);
            fightResultView.setScaleY(0f);
            fightResultView.setImageResource(FIGHT_RESULT_ICONS[result]);
            fightResultView.animate()
                    .alpha(1f)
                    .scaleX(1f)
                    .scaleY(1f)
                    .setDuration(200)
                    .start();
        } else {
            // RESULT_NONE hides the icon at once, with no animation.
            fightResultView.setVisibility(View.GONE);
        }
    }

    private void updateOpponentInfo(PkArenaOpponentInfoView.InfoHolder holder, String roomId, String momoId) {
        // The location lookup needs both ids. Its response arrives after the card below is already
        // shown, so it overwrites the placeholder location. Errors are ignored, which leaves the
        // placeholder in place.
        if (!TextUtils.isEmpty(roomId) && !TextUtils.isEmpty(momoId)) {
            UserCardRoomOpenInfoRequest request = new UserCardRoomOpenInfoRequest(roomId, momoId, 1, new ResponseCallback() {
                @Override
                public void onSuccess(BaseApiBean baseApiBean) {
                    handleRoomOpenInfo((UserCardRoomOpenInfo) baseApiBean);
                }

                @Override
                public void onError(int i, String s) {
                }

                public void handleRoomOpenInfo(UserCardRoomOpenInfo resp) {
                    if (resp != null && resp.getData() != null) {
                        opponentInfoView.setLocation(resp.getData().getTitle_addr());
                        // Re-lays out only a visible card; a hidden card picks up the location the
                        // next time it is shown.
                        if (opponentInfoView.getVisibility() == View.VISIBLE) {
                            opponentInfoView.refreshLayout();
                        }
                    }
                }
            });
            request.headSafeRequest();
        }

        if (holder != null) {
            // The card is shown immediately with a placeholder location instead of waiting for the
            // request. A null holder skips the card but still sends the request.
            opponentInfoView.setInfo(holder).setLocation("未知位置");
            // The first time, the card animates in; on later updates it only re-lays out.
            if (opponentInfoView.getVisibility() != View.VISIBLE) {
                opponentInfoView.setVisibility(View.VISIBLE);
                opponentInfoView.showWithAnim();
            } else {
                opponentInfoView.refreshLayout();
            }
        }
    }

    @Override
    public void onShown() {
    }

    @Override
    public void setPkArenaDataFromApi(RoomProfile.DataEntity.ArenaBean.DataBean data) {
        // Stored before the checks, so the getter reflects the data even when no card is built.
        super.setPkArenaDataFromApi(data);
        // Only a window with an encryptId shows opponent info.
        if (TextUtils.isEmpty(getEncryptId())) {
            return;
        }
        if (data == null) {
            return;
        }
        PkArenaOpponentInfoView.InfoHolder holder = new PkArenaOpponentInfoView.InfoHolder();
        // No record means win, loss and draw are all zero. For example, 0 wins, 0 losses and 1
        // draw still shows the record to the anchor.
        final boolean noRecord = data.getRecord().getWin() == 0 && data.getRecord().getLoss() == 0 && data.getRecord().getDraw() == 0;
        holder.showRecord = isAnchor() && !noRecord;
        holder.avatar = Uri.parse(PelrovelKit.getImageUrl(data.getAvatar()));
        holder.nickname = data.getName();
        // Combo text needs a streak of at least 2: a streak of 3 is formatted into the string,
        // while a streak of 1 gives empty text.
        if (data.getRecord().getWinStreak() > 1) {
            holder.comboText = String.format(PelrovelKit.getString(R.string.pk_arena_opponent_info_combo), data.getRecord().getWinStreak());
        } else {
            holder.comboText = "";
        }
        holder.recordText = String.format(PelrovelKit.getString(R.string.pk_arena_opponent_fight_history_tip), data.getRecord().getWin(), data.getRecord().getLoss());
        // On this path the follow button depends only on anchor status. The link-success path also
        // hides it when the opponent is already followed.
        holder.showFollow = isAnchor();
        // Devil mode only when the flag equals 1.
        holder.devil = data.getIs_devil() == 1 ? true : false;
        updateOpponentInfo(holder, data.getRoomid(), data.getMomoid());
    }

    @Override
    public void reset() {
        // Cancelling a running hide fires its end listener, which applies that hide's visibility
        // to the badge.
        if (showAnimator != null && showAnimator.isRunning()) {
            showAnimator.cancel();
        }
        if (hideAnimator != null && hideAnimator.isRunning()) {
            hideAnimator.cancel();
        }
        setFightResult(RESULT_NONE);
        setFirstBloodPulsing(false);
        clearGiftState();
    }

    public void clearGiftState() {
        // Stops the gift currently animating and drops every queued one.
        if (opponentGiftView != null) {
            opponentGiftView.stopAnim();
        }
        if (giftQueueHelper != null) {
            giftQueueHelper.clear();
        }
    }

    @Override
    public void setLinkSuccessInfo(boolean isLeftSide, StarPkArenaLinkSuccessInfo info) {
        super.setLinkSuccessInfo(isLeftSide, info);
        if (TextUtils.isEmpty(getEncryptId())) {
            return;
        }
        if (info == null) {
            return;
        }
        PkArenaOpponentInfoView.InfoHolder holder = new PkArenaOpponentInfoView.InfoHolder();
        // Here the record is a ready-made string from the server, so empty text counts as no
        // record, and the same string becomes recordText.
        final boolean noRecord = TextUtils.isEmpty(info.getOtherSideRecord());
        holder.showRecord = isAnchor() && !noRecord;
        holder.avatar = Uri.parse(PelrovelKit.getImageUrl(info.getOther_acvatar()));
        holder.nickname = info.getOther_nickname();
        if (info.getOther_winning_count() > 1) {
            holder.comboText = String.format(PelrovelKit.getString(R.string.pk_arena_opponent_info_combo), info.getOther_winning_count());
        } else {
            holder.comboText = "";
        }
        holder.recordText = info.getOtherSideRecord();
        holder.showFollow = isAnchor() && !info.isAttention();
        holder.devil = info.isDevil();
        // The left side looks up the master room, and any other side looks up the slave room.
        updateOpponentInfo(holder, isLeftSide ? info.getMaster_roomid() : info.getSlave_roomid(), info.getOther_momoid());
    }

    @Override
    public int getWindowType() {
        return 22;
    }
}
