/*
 * Shows a live-room header badge that switches between a rank-position view and a topic-status
 * view as rank and charm events arrive. Incoming entities go through updateStarCharmStatus, which
 * drops ones that conflict with what is on screen and dispatches the rest by type. Tip-type events
 * start a tip on the rank view, or re-arm it if one is running, and a delayed handler message
 * collapses it after ten seconds. Callbacks from the rank view then decide whether the topic view
 * or the progress view returns. The flags isShowTopic, playThumbsAnimation and mShowProgress are
 * shared by these paths and by click routing; detaching clears every pending message.
 */
package com.talvetra.pelrovel.gui.activities.live.roomheader.starrank;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbPositionChange;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbUserCharmBar;
import com.talvetra.pelrovel.foundation.updatetimer.UpdateDataTimerHelper;
import com.talvetra.pelrovel.foundation.util.Log4Android;
import com.talvetra.pelrovel.foundation.util.NoLeakHandler;
import com.talvetra.pelrovel.foundation.util.NoLeakHandlerInterface;
import com.talvetra.pelrovel.gui.common.view.ChangeRankView;
import com.talvetra.pelrovel.gui.common.view.RankPositionView;
import com.talvetra.pelrovel.gui.common.view.RankView;
import com.talvetra.pelrovel.gui.common.view.TopicStatusView;
import com.talvetra.pelrovel.sdk.R;
import com.talvetra.pelrovel.statistic.StatManager;

import java.util.HashMap;

public class StarRankLayout extends FrameLayout implements NoLeakHandlerInterface {

    private static final int MSG_PLAY_TIP = 1;
    private static final int MSG_PLAY_NOMAL = 2;//表示从小提示恢复正常
    private static final int MSG_SHOW_PROGRESS = 3;//表示显示进度的view
    /**
     * Ten seconds in milliseconds: the delay before a displayed tip is collapsed through
     * MSG_PLAY_NOMAL.
     */
    private static final int SHOW_TIPS_DURATION = 10 * 1000;

    /**
     * Last entity accepted by updateStarCharmStatus; clicks read its src, and it stays null until
     * the first accepted event.
     */
    private RankPosEntity mEntity;

    /**
     * Written only by setTopicStatus; while true, clicks go to onTopicClick, updateUserCharmBar
     * does nothing and the end of a tip restores the topic view.
     */
    private boolean isShowTopic;

    /**
     * Static, so every instance shares it; both update methods write entity.isClick here before
     * any filtering.
     */
    public static boolean sIsCharmBarClick;

    public interface StarRankingClickListener {

        void onStarRankingClick(String src);

        void onTopicClick();

        void onHourRankingClick(String src);

    }

    private RankPositionView mRankPosView;

    private TopicStatusView mTopicStatusView;

    private UpdateDataTimerHelper mUpdateDataTimerHelper;

    /**
     * Snapshot of mRankPosView.isAnimating() taken when a tip starts, checked again when the tip
     * ends to decide whether the progress view comes back.
     */
    private boolean mShowProgress;

    /**
     * True from the start of a tip until it ends or fails; while set, new tip events only swap the
     * text and re-arm the collapse timer instead of starting a new tip.
     */
    private boolean playThumbsAnimation;

    private StarRankingClickListener mClickListener;

    /**
     * Messages posted here are delivered to handleMessage below.
     */
    private Handler mHandler = (new NoLeakHandler(this)).getHandler();

    public StarRankLayout(Context context) {
        super(context);
        init();
    }

    public StarRankLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public StarRankLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public StarRankLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.hani_view_rank_layout, this);
        mRankPosView = findViewById(R.id.phone_live_rank_position_view);
        mTopicStatusView = findViewById(R.id.phone_live_topic_status_view);
        // The rank view reports the tip's life cycle here, and these callbacks keep the shared
        // flags in step with it.
        mRankPosView.setThumbTipListener(new RankPositionView.ThumbTipListener() {
            @Override
            public void onThumbTipAnimStart() {
                playThumbsAnimation = true;
                // The progress snapshot is skipped while a topic is shown, because the topic takes
                // precedence when the tip ends.
                if (!isShowTopic) {
                    mShowProgress = mRankPosView.isAnimating();
                }
                showRankPosView();
                mTopicStatusView.setVisibility(GONE);
            }

            @Override
            public void onThumbTipDisplay() {
                // Once the tip is fully shown, the collapse is scheduled ten seconds later.
                mHandler.sendEmptyMessageDelayed(MSG_PLAY_NOMAL, SHOW_TIPS_DURATION);

            }

            @Override
            public void onThumbTipToNomal() {
                // The topic wins over the progress view; progress is restored only if it was
                // animating when the tip began and still is now.
                if (isShowTopic) {
                    showTopicStatusView();
                } else if (mShowProgress && mRankPosView.isAnimating()) {
                    showRankProgress();
                }
                playThumbsAnimation = false;
            }

            @Override
            public void onThumbTipAnimError() {
                if (isShowTopic) {
                    showTopicStatusView();
                } else if (mShowProgress && mRankPosView.isAnimating()) {
                    showRankProgress();
                }
                playThumbsAnimation = false;
            }
        });

        // Order of precedence: a shown topic, then a visible rank view in tip mode, then the star
        // ranking. The hour path turns a null or empty src into an empty string, while the star
        // path passes src as it is, possibly null.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mClickListener != null) {
                    if (isShowTopic) {
                        mClickListener.onTopicClick();
                    } else {
                        if (isVisibleOf(mRankPosView) && mRankPosView.isTip()) {
                            String src = mEntity != null ? mEntity.src : null;
                            mClickListener
                                    .onHourRankingClick(TextUtils.isEmpty(src) ? "" : src);
                        } else {
                            String src = mEntity != null ? mEntity.src : null;
                            mClickListener.onStarRankingClick(src);
                        }
                    }
                }
            }
        });
    }

    private void showTopicStatusView() {
        mTopicStatusView.setVisibility(VISIBLE);
        mRankPosView.setVisibility(GONE);
    }

    /**
     * A non-empty status shows the topic and hides the rank view; an empty one hides the topic but
     * does not show the rank view again.
     */
    public void setTopicStatus(String topicStatus) {
        if (!TextUtils.isEmpty(topicStatus)) {
            mTopicStatusView.setTopicStatus(topicStatus);
            showTopicStatusView();
            isShowTopic = true;
        } else {
            mTopicStatusView.setVisibility(GONE);
            isShowTopic = false;
        }
    }


    /**
     * A tip already running only updates its text; otherwise a new tip starts, with the progress
     * snapshot taken before the rank and text are set.
     */
    private void processThumbMsg(RankPosEntity entity) {
        if (playThumbsAnimation) {
            if (!TextUtils.isEmpty(entity.text)) {
                // The pending collapse is dropped so the ten-second delay counts from the new text
                // instead of the earlier one.
                mHandler.removeMessages(MSG_PLAY_NOMAL);//将播放正常的先取消
                mRankPosView.setChangeText(entity.text, entity.rankText);
            }
            mHandler.sendEmptyMessageDelayed(MSG_PLAY_NOMAL, SHOW_TIPS_DURATION);
        } else {
            playThumbsAnimation = true;
            mShowProgress = mRankPosView.isAnimating();
            mRankPosView.setRankAndText(entity.rankText, entity.charmLevel);
            mRankPosView.showThumbTipOnly(entity.text, entity.rankText);
        }
    }

    /**
     * A rank view that has not been laid out yet (zero width or height) gets baseHeight and a
     * wrap-content width so it can appear. A statistics event is tracked on every call.
     */
    private void showRankPosView() {
        if (mRankPosView.getHeight() == 0 || mRankPosView.getWidth() == 0) {
            ViewGroup.LayoutParams lps = mRankPosView.getLayoutParams();
            lps.height = RankPositionView.baseHeight;
            lps.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            mRankPosView.setLayoutParams(lps);
        }

        mRankPosView.setVisibility(VISIBLE);
        mTopicStatusView.setVisibility(GONE);
        StatManager.getManager().trackEvent("honey_rank_total_show", new HashMap<>());
    }

    /**
     * Does the same visibility switch as showRankPosView, but without the size fix or the
     * statistics event.
     */
    private void showRankProgress() {
        mRankPosView.setVisibility(VISIBLE);
        mTopicStatusView.setVisibility(GONE);
    }

    /**
     * sIsCharmBarClick is written even for rejected entities, while mEntity changes only after
     * conflictMessage lets the entity through.
     */
    public void updateStarCharmStatus(RankPosEntity entity) {
        Log4Android.getInstance().log((Object) ("dev---> " + entity.toString()));
        sIsCharmBarClick = entity.isClick;
        if (conflictMessage(entity.type)) {
            return;
        }

        mEntity = entity;

        // The two surpassed types update the rank only if the view is already visible.
        // UPGRADE_THUMBS uses the progress path. EXIT30 returns the view to normal mode without
        // showing it. Unknown types change nothing on screen but are still stored in mEntity.
        switch (entity.type) {
            case RankPosEntity.TYPE_RANKING_OUTSIDE_TOP1000:
                showRankPosView();
                mRankPosView.updateRank(entity.rankText, entity.charmLevel, entity.isClick, playThumbsAnimation);
                break;
            case RankPosEntity.TYPE_RANKING_WILL_SURPASSING:
                showRankPosView();
                processThumbMsg(entity);
                break;
            case RankPosEntity.TYPE_RANKING_HAS_SURPASSED:
            case RankPosEntity.TYPE_RANKING_SURPASSED:
                if (isVisibleOf(mRankPosView)) {
                    mRankPosView.updateRank(entity.rankText, entity.charmLevel,
                            entity.isClick, playThumbsAnimation);
                }
                break;
            case RankPosEntity.TYPE_RANKING_INSIDE_TOP1000:
                showRankPosView();
                mRankPosView.updateRank(entity.rankText, entity.charmLevel, entity.isClick, playThumbsAnimation);
                break;
            case RankPosEntity.TYPE_UPGRADE_THUMBS:
                showRankProgress();
                mRankPosView.setAnimating();
                mRankPosView.updateRankLabel(entity.charmLevel, entity.text, entity.isClick, playThumbsAnimation);
                break;
            case RankPosEntity.TYPE_HOUR_RANK:
                showRankPosView();
                mRankPosView.setTip();
                mRankPosView.updateRankAndText(entity.charmLevel, entity.rankText, entity.isClick, playThumbsAnimation);
                break;
            case RankPosEntity.TYPE_HOUR_RANK_EVENT:
                showRankPosView();
                mRankPosView.setTip();
                processHourStatus(entity);
                break;
            case RankPosEntity.TYPE_HOUR_RANK_EXIT30:
                mRankPosView.setNormal();
                processHourStatus(entity);
                break;
            case RankPosEntity.TYPE_STAR_CHARM_GONE:
                mRankPosView.setVisibility(GONE);
                break;
            default:
                break;
        }
    }

    /**
     * In tip mode the number goes to the hour rank, and in normal mode to the regular rank; in any
     * other mode it is ignored.
     */
    public void updateRankingPosByList(int rankNum) {
        if (mRankPosView.isTip()) {
            mRankPosView.setHourRankNumber(rankNum);
        } else if (mRankPosView.isNormal()) {
            mRankPosView.setRankNumber(rankNum);
        }

    }

    /**
     * Follows the same start-or-extend logic as processThumbMsg, but takes no progress snapshot
     * and shows the tip with its text.
     */
    private void processHourStatus(RankPosEntity entity) {
        if (playThumbsAnimation) {
            if (!TextUtils.isEmpty(entity.text)) {
                mHandler.removeMessages(MSG_PLAY_NOMAL);
                mRankPosView.setChangeText(entity.text, entity.rankText);
            }
            mHandler.sendEmptyMessageDelayed(MSG_PLAY_NOMAL, SHOW_TIPS_DURATION);
        } else {
            playThumbsAnimation = true;
            mRankPosView.setRankAndText(entity.rankText, entity.charmLevel);
            mRankPosView.showThumbTipWithText(entity.text, entity.rankText);
        }
    }

    /**
     * Example: with the topic visible, type 1 is rejected at once, while type 2 passes the first
     * check. It is then rejected anyway if the rank view is in tip mode. The hour types 7 to 10
     * are never rejected while the topic is hidden.
     */
    private boolean conflictMessage(int type) {
        if (isVisibleOf(mTopicStatusView) && type != RankPosEntity.TYPE_RANKING_WILL_SURPASSING) {
            return true;
        }
        return mRankPosView.isTip() && (type == RankPosEntity.TYPE_RANKING_OUTSIDE_TOP1000
                || type == RankPosEntity.TYPE_RANKING_INSIDE_TOP1000
                || type == RankPosEntity.TYPE_RANKING_WILL_SURPASSING
                || type == RankPosEntity.TYPE_RANKING_SURPASSED
                || type == RankPosEntity.TYPE_RANKING_HAS_SURPASSED
                || type == RankPosEntity.TYPE_UPGRADE_THUMBS);

    }

    public void updateRankProgress(RankView.RankEntity entity) {

    }

    /**
     * Ignored while a topic or an hour tip is shown; otherwise the rank view is put into animating
     * mode with the new label and shown.
     */
    public void updateUserCharmBar(RankPosEntity entity) {
        sIsCharmBarClick = entity.isClick;
        if (isShowTopic) {
            return;
        }

        if (mRankPosView.isTip()) {
            return;
        }

        mRankPosView.setAnimating();
        mRankPosView.updateRankLabel(entity.charmLevel, entity.text, entity.isClick, playThumbsAnimation);

        showRankProgress();
    }

    /**
     * Copies the local and remote avatar, nickname and position into a new bean with the given
     * rank id; no view state is touched.
     */
    public ChangeRankView.RankChangeBean getRankChangeBean(RankPosEntity entity, int rankId) {
        ChangeRankView.RankChangeBean bean = new ChangeRankView.RankChangeBean();
        bean.setRankId(rankId);
        bean.setAvatar(entity.avatar);
        bean.setNickname(entity.nickname);
        bean.setPosition(entity.position);
        bean.setRemoteAvatar(entity.remoteAvatar);
        bean.setRemoteNickname(entity.remoteNickname);
        bean.setRemotePosition(entity.remotePosition);
        return bean;
    }

    private boolean isVisibleOf(View v) {
        return v.getVisibility() == VISIBLE;
    }

    /**
     * Failures from collapsing the tip are caught and only printed, so the message loop keeps
     * running.
     */
    @Override
    public void handleMessage(Message msg) {

        switch (msg.what) {
            case MSG_PLAY_NOMAL:
                try {
                    mRankPosView.collapseThumbTip();
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
                break;
            case MSG_SHOW_PROGRESS:
                showRankProgress();
                break;
            default:
                break;
        }
    }

    /**
     * Always reports true, so messages are delivered for as long as they stay queued.
     */
    @Override
    public boolean isValid() {
        return true;
    }

    public void setShowSurpassed(boolean show) {

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clears every pending message, so no collapse or progress switch runs on a detached view.
        mHandler.removeCallbacksAndMessages(null);

    }

    public void dismissWindow() {
    }

    public void setStarRankingClickListener(StarRankingClickListener starRankingClickListener) {
        mClickListener = starRankingClickListener;
    }


    /**
     * The rank view is reset only while it is visible.
     */
    public void reset() {
        if (mUpdateDataTimerHelper != null) {
            mUpdateDataTimerHelper.reset();
        }
        if (mRankPosView != null && isVisibleOf(mRankPosView)) {
            mRankPosView.reset();
        }
    }

    /**
     * Plain data holder for one rank or charm event, filled from either of two protobuf messages
     * or field by field.
     */
    public static class RankPosEntity {

        public static final int TYPE_RANKING_OUTSIDE_TOP1000 = 1;//非小提示
        public static final int TYPE_RANKING_WILL_SURPASSING = 2;//小提示顶开/被顶开
        public static final int TYPE_RANKING_HAS_SURPASSED = 3;//非小提示顶开/被顶开
        public static final int TYPE_RANKING_INSIDE_TOP1000 = 4;//非小提示
        public static final int TYPE_RANKING_SURPASSED = 5;//非小提示
        public static final int TYPE_UPGRADE_THUMBS = 6;

        public static final int TYPE_HOUR_RANK = 7;//小时榜
        public static final int TYPE_HOUR_RANK_EVENT = 8;
        public static final int TYPE_HOUR_RANK_EXIT30 = 9;
        public static final int TYPE_STAR_CHARM_GONE = 10;



        public String remoteid;
        public String nickname;
        public String avatar;
        public long thumbs;
        public int position;
        public int remotePosition;
        public String remoteThumbs;
        public String remoteNickname;
        public String remoteAvatar;
        public String starid;
        public String text;
        public String rankText;
        public int charmLevel;
        public boolean isClick;

        public int type;
        public String src;

        public RankPosEntity() {

        }

        public RankPosEntity(PbPositionChange positionChange) {
            position = positionChange.getMsg().getPosition();
            starid = positionChange.getMsg().getStarid();
            text = positionChange.getMsg().getText();
            charmLevel = positionChange.getMsg().getCharmLevel();
            isClick = positionChange.getMsg().getClick();
            // The protobuf enum number is matched against the TYPE_ constants above.
            type = positionChange.getMsg().getType().getNumber();
            rankText = positionChange.getMsg().getRankText();
            src = positionChange.getMsg().getSrc();
        }

        /**
         * Leaves type at 0, which matches no case in updateStarCharmStatus's switch, and leaves
         * src null.
         */
        public RankPosEntity(PbUserCharmBar userCharmBar) {
            starid = userCharmBar.getMsg().getStarid();
            text = userCharmBar.getMsg().getText();
            charmLevel = userCharmBar.getMsg().getCharmLevel();
            isClick = userCharmBar.getMsg().getClick();
        }

        @Override
        public String toString() {
            return "RankPosEntity{" +
                    "remoteid='" + remoteid + '\'' +
                    ", nickname='" + nickname + '\'' +
                    ", avatar='" + avatar + '\'' +
                    ", thumbs=" + thumbs +
                    ", position=" + position +
                    ", remotePosition=" + remotePosition +
                    ", remoteThumbs='" + remoteThumbs + '\'' +
                    ", remoteNickname='" + remoteNickname + '\'' +
                    ", remoteAvatar='" + remoteAvatar + '\'' +
                    ", starid='" + starid + '\'' +
                    ", text='" + text + '\'' +
                    ", rankText='" + rankText + '\'' +
                    ", charmLevel=" + charmLevel +
                    ", isClick=" + isClick +
                    ", type=" + type +
                    '}';
        }
    }
}
