/*
 * Plays a recorded room video with a control strip, first-star info, follow and share buttons, and
 * a sliding end-of-video recommendation panel. onActivityCreated runs initViews (layout plus
 * player wiring), initDatas (reads the intent, may autoplay, fetches the playback profile) and
 * initEvents (listeners), in that order. The one CommMediaPlayer is shared with
 * ReplayControlStripView through bindPlayer. The strip's play and pause presses come back through
 * OnControlListener, and its pausedByUser flag decides whether lifecycle pause and resume touch
 * the player. EndRecommendShowHelper animates bottomLayout's translationY in response to
 * completion, user pause, player state changes and the recommendation view's arrow.
 */
package com.talvetra.pelrovel.gui.activities.replay;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvetra.pelrovel.account.SimpleUser;
import com.talvetra.pelrovel.api.ResponseCallback;
import com.talvetra.pelrovel.api.RoomPPlaybackprofileRequest;
import com.talvetra.pelrovel.api.UserRelationFollowRequest;
import com.talvetra.pelrovel.api.beans.RoomPPlaybackprofile;
import com.talvetra.pelrovel.api.beans.UserRelationFollow;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.foundation.util.Toaster;
import com.talvetra.pelrovel.gui.common.BaseActivity;
import com.talvetra.pelrovel.gui.common.PelrovelOnClickListener;
import com.talvetra.pelrovel.gui.common.view.PelrovelImageView;
import com.talvetra.pelrovel.gui.common.view.NumberText;
import com.talvetra.pelrovel.gui.common.view.dialog.UserCardDialog;
import com.talvetra.pelrovel.media.player.CommMediaPlayer;
import com.talvetra.pelrovel.media.player.CommVideoView;
import com.talvetra.pelrovel.media.player.IMediaPlayer;
import com.talvetra.pelrovel.sdk.R;
import com.talvetra.pelrovel.statistic.StatManager;

import java.io.IOException;
import java.util.HashMap;

public class ReplayActivity extends BaseActivity {
    CommVideoView videoView;
    CommMediaPlayer mediaPlayer;
    ReplayControlStripView controlStripView;//控制栏
    ReplayEndRecommendView endRecommendView;//片尾推荐

    EndRecommendShowHelper endRecommendHelper;//片尾推荐的显示控制属性动画
    String roomId;
    String videoUrl;
    /**
     * initDatas reads the room id and the video URL from the launching intent under these two
     * extra keys.
     */
    public static String roomIdKey = "KEY_ROOM_ID";
    public static String videoUrlKey = "KEY_VIDEO_URL";

    View bottomLayout;
    TextView starNameView;
    PelrovelImageView starAvatarView;
    NumberText scoreView;
    TextView followView;
    View starLayout;
    View topControlsLayout;
    View shareView;

    /**
     * Set only by the profile request callback, so it stays null until that response arrives;
     * getFirstStar, followStar and shareReplay return early while it is null.
     */
    RoomPPlaybackprofile playbackProfile;
    boolean playbackStarted;//回放是否开始播放过
    UserCardDialog userCardDialog;

    /**
     * The order matters: initDatas may call playVideo, which needs the mediaPlayer that initViews
     * creates in initVideoPlayer.
     */
    @Override
    protected void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
        initDatas();
        initEvents();
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.hani_activity_replay);
        controlStripView = (ReplayControlStripView) findViewById(R.id.replay_control_strip_view);
        endRecommendView = (ReplayEndRecommendView) findViewById(R.id.replay_end_recommend_view);
        bottomLayout = findViewById(R.id.replay_layout_bottom);
        starNameView = (TextView) findViewById(R.id.replay_tv_star_name);
        starAvatarView = (PelrovelImageView) findViewById(R.id.replay_iv_star_avatar);
        scoreView = (NumberText) findViewById(R.id.replay_tv_score);
        followView = (TextView) findViewById(R.id.replay_tv_follow);
        starLayout = findViewById(R.id.replay_layout_star);
        topControlsLayout = findViewById(R.id.replay_layout_top_controls);
        shareView = findViewById(R.id.replay_iv_share);

        adjustTopControlsMargin();

        // The helper is built before initVideoPlayer because the player listeners registered there
        // call into it.
        endRecommendHelper = new EndRecommendShowHelper();
        initVideoPlayer();
    }

    @Override
    protected void initDatas() {
        roomId = getIntent().getStringExtra(roomIdKey);
        videoUrl = getIntent().getStringExtra(videoUrlKey);
        // Autoplay happens only on Wi-Fi; otherwise playbackStarted stays false, and the first
        // play press in onPlay calls playVideo instead of resuming.
        if (PelrovelKit.isWifiConnected())
            playVideo(videoUrl);

        // The profile is fetched only for a non-empty room id; the response is kept for
        // getFirstStar and rendered by showPlaybackProfile.
        if (!TextUtils.isEmpty(roomId)) {
            new RoomPPlaybackprofileRequest(roomId, new ResponseCallback<RoomPPlaybackprofile>() {
                @Override
                public void onSuccess(RoomPPlaybackprofile data) {
                    super.onSuccess(data);
                    playbackProfile = data;
                    showPlaybackProfile(data);
                }
            }).headSafeRequest();
        }
    }

    @Override
    protected void initEvents() {
        // The arrow on the recommendation view drives the force methods, which skip the expanded
        // flag: onExpand moves bottomLayout to the collapse offset, and onCollapse moves it to the
        // expand offset.
        endRecommendView.setExpandListener(new ReplayEndRecommendView.ExpandListener() {
            @Override
            public void onExpand() {
                endRecommendHelper.forceCollapse();
            }

            @Override
            public void onCollapse() {
                endRecommendHelper.forceExpand();
            }
        });
        controlStripView.setControlListener(new ReplayControlStripView.OnControlListener() {
            @Override
            public void onPlay() {
                // The first press with no source loaded calls playVideo. Later presses resume, and
                // state 6 seeks to 0 first, so play restarts from the beginning.
                if (!playbackStarted) {
                    playVideo(videoUrl);
                } else {
                    if (mediaPlayer.getState() == 6) {
                        mediaPlayer.seekTo(0);
                    }
                    mediaPlayer.start();
                }
            }

            @Override
            public void onPause() {
                mediaPlayer.pause();
                // A user pause reports the event with the room id, then loads and slides in the
                // recommendations.
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("roomid", roomId);
                StatManager.getManager().trackEvent("honey_click_puse_replay_live", map);
                showEndRecommend();
            }
        });
        shareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareReplay();
            }
        });
        findViewById(R.id.replay_iv_close).setOnClickListener(
                new PelrovelOnClickListener("honey_click_close_replay_live") {
                    @Override
                    public void doClick(View v, HashMap<String, String> map) {
                        map.put("roomid", roomId);
                        onBackPressed();
                    }
                });
        starLayout.setOnClickListener(new PelrovelOnClickListener("") {
            @Override
            public void doClick(View v, HashMap<String, String> map) {
            }
        });
        followView.setOnClickListener(new PelrovelOnClickListener("") {
            @Override
            public void doClick(View v, HashMap<String, String> map) {
                followStar();
            }
        });
    }

    /**
     * A null response or null data leaves the views as laid out. Only the first star in the list
     * is displayed.
     */
    private void showPlaybackProfile(RoomPPlaybackprofile data) {
        if (data == null || data.getData() == null) {
            return;
        }
        if (data.getData().getStars() != null && data.getData().getStars().size() > 0) {
            starLayout.setVisibility(View.VISIBLE);
            RoomPPlaybackprofile.DataEntity.StarsEntity star = data.getData().getStars().get(0);
            starNameView.setText(star.getName());
            starAvatarView
                    .setImageURI(Uri.parse(PelrovelKit.getAlbumSmallImageUrl(star.getAvatar())));
            scoreView.setNumber(star.getThumbs());
            // Follow is hidden when the star is already followed or the star id equals the current
            // user's id. The star layout's right padding is then 10dp instead of 0.
            followView.setVisibility(star.getFollowed() || star.getStarid()
                    .equals(SimpleUser.getUserId3()) ? View.GONE : View.VISIBLE);
            starLayout.setPadding(starLayout.getPaddingLeft(), starLayout.getPaddingTop(),
                    followView.getVisibility() == View.VISIBLE ? 0 : PelrovelKit.dpToPx(10),
                    starLayout.getPaddingBottom());
        }
        // Share shows only when shareable is exactly 1; any other value hides it.
        shareView.setVisibility(data.getData().getShareable() == 1 ? View.VISIBLE : View.GONE);
    }

    private void initVideoPlayer() {
        videoView = (CommVideoView) findViewById(R.id.replay_videoview);
        mediaPlayer = new CommMediaPlayer();
        mediaPlayer.setScreenOnWhilePlaying(true);
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                endRecommendHelper.expand();
            }
        });
        videoView.setMediaPlayer(mediaPlayer);
        controlStripView.bindPlayer(mediaPlayer);
        // Entering states 1 to 4 slides the panel back to offset 0 through collapse, which does
        // nothing if it is not expanded.
        mediaPlayer.addStateListener(new IMediaPlayer.StateListener() {
            @Override
            public void onStateChanged(int oldState, int newState) {
                switch (newState) {
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                        endRecommendHelper.collapse();
                        break;
                }
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                showEndRecommend();
            }
        });
    }

    /**
     * Progress ticks are stopped before the player is released, so the handler no longer queries
     * it.
     */
    private void releasePlayer() {
        controlStripView.releaseProgress();
        mediaPlayer.release();
    }

    /**
     * Sets playbackStarted first, so later play presses take the resume path unless the source
     * cannot be set.
     */
    private void playVideo(String url) {
        playbackStarted = true;
        mediaPlayer.reset();
        // An IOException is logged and shown to the user, and prepareAsync() is not attempted.
        try {
            mediaPlayer.setDataSource(url);
        } catch (IOException e) {
            e.printStackTrace();
            playbackStarted = false;
            Toaster.showShortText("播放失败");
            return;
        }
        try {
            mediaPlayer.prepareAsync();
        } catch (IllegalStateException e) {
            //do nothing
        }
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mediaPlayer.start();
                controlStripView.startProgressUpdates();
            }
        });
    }

    /**
     * Each call requests fresh recommendations for roomId and resets the arrow, then expands; the
     * expand is a no-op if the panel is already expanded.
     */
    private void showEndRecommend() {
        endRecommendView.loadRecommendations(roomId);
        endRecommendHelper.expand();
    }

    private void shareReplay() {
        if (playbackProfile == null || playbackProfile.getData() == null)
            return;
    }

    /**
     * Builds a card for the first star. A new dialog replaces the field unless the current one is
     * showing; in that case its info is swapped in place and it is not shown again. A card with an
     * empty user id is never shown.
     */
    private void showStarCard() {
        RoomPPlaybackprofile.DataEntity.StarsEntity star = getFirstStar();
        if (star == null)
            return;
        UserCardDialog.UserCardInfo info = new UserCardDialog.UserCardInfo();
        info.setUserId(star.getStarid());
        info.setAvatar(star.getAvatar());
        info.setNickname(star.getName());
        info.setStar(true);
        info.setGroupActions(star.getGroupActions());
        info.setShowGroupActions(true);
        info.setStatSource("live_phone_playback_star");
        info.setFollowSource("src_follow_star");
        info.setRoomId(roomId);
        info.setShowFollowButton(true);
        info.setShowReport(false);
        info.setShowAt(false);
        if (userCardDialog == null || !userCardDialog.isShowing()) {
            userCardDialog = new UserCardDialog(this);
        }
        userCardDialog.setCardInfo(info);
        if (!userCardDialog.isShowing() && !TextUtils.isEmpty(info.getUserId())) {
            showDialog(userCardDialog);
        }
    }

    /**
     * Sends a follow for the first star. On success only the button is hidden and a toast shown;
     * playbackProfile keeps its old followed value.
     */
    private void followStar() {
        if (getFirstStar() == null)
            return;
        new UserRelationFollowRequest(getFirstStar().getStarid(), "src_replay_follow_star", "").holdBy(this)
                .postHeadSafe(new ResponseCallback<UserRelationFollow>() {
                    @Override
                    public void onSuccess(UserRelationFollow data) {
                        super.onSuccess(data);
                        followView.setVisibility(View.GONE);
                        Toaster.showShortText("已关注");
                    }
                });
    }

    private void adjustTopControlsMargin() {
        RelativeLayout.LayoutParams params =
                (RelativeLayout.LayoutParams) topControlsLayout.getLayoutParams();
        // The top margin is 30dp on API 19 (KitKat) and above, and 5dp below that; the left, right
        // and bottom margins are kept.
        int topDp = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? 30 : 5;
        int top = PelrovelKit.dpToPx(topDp);
        params.setMargins(params.leftMargin, top, params.rightMargin, params.bottomMargin);
        topControlsLayout.setLayoutParams(params);
    }

    /**
     * Returns null when the profile, its data or its star list is missing or empty, so callers of
     * this method null-check once.
     */
    public RoomPPlaybackprofile.DataEntity.StarsEntity getFirstStar() {
        if (playbackProfile == null
                || playbackProfile.getData() == null
                || playbackProfile.getData().getStars() == null
                || playbackProfile.getData().getStars().size() == 0) {
            return null;
        }
        return playbackProfile.getData().getStars().get(0);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mediaPlayer.isActive() && !controlStripView.isPausedByUser()
                && mediaPlayer.getState() != 6) {
            //播放结束后，activity -> onPause，应该不暂停播放
            //没播放完成，用户不是主动暂停，才能程序暂停
            mediaPlayer.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Uses the same three conditions as onPause, so playback resumes only after a pause this
        // activity made, and never after a user pause or in state 6.
        if (mediaPlayer.isActive()
                && mediaPlayer.getState() != 6
                && !controlStripView.isPausedByUser())
            mediaPlayer.start();//回到前台，播放
    }

    @Override
    public void finish() {
        super.finish();
        releasePlayer();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        releasePlayer();
    }

    /**
     * Slides bottomLayout vertically. The expanded flag makes expand and collapse idempotent.
     * forceExpand and forceCollapse always animate and never change the flag, so after
     * forceCollapse the flag can still read true. Every animation starts from the current
     * translationY, which lets one take over part-way through another.
     */
    public class EndRecommendShowHelper {
        private static final int ANIMATION_DURATION = 150;
        float expandTranslationY;
        float collapseTranslationY;
        ValueAnimator animator;
        boolean expanded;

        public EndRecommendShowHelper() {
            expanded = false;
            // Both offsets are read once, in pixels, from dimension resources through the
            // enclosing activity, so the helper must be built after the activity has resources.
            expandTranslationY = getResources()
                    .getDimensionPixelSize(R.dimen.replay_end_recommend_expand_translation_y);
            collapseTranslationY = getResources()
                    .getDimensionPixelSize(R.dimen.replay_end_recommend_collapse_translation_y);
        }

        public void expand() {
            if (expanded)
                return;
            expanded = true;
            animator = ObjectAnimator
                    .ofFloat(bottomLayout, View.TRANSLATION_Y, bottomLayout.getTranslationY(),
                            expandTranslationY);
            animator.setDuration(ANIMATION_DURATION);
            animator.setInterpolator(new DecelerateInterpolator(2));
            animator.start();
        }

        public void collapse() {
            if (!expanded)
                return;
            expanded = false;
            // Collapse returns the layout to offset 0; collapseTranslationY is used only by
            // forceCollapse.
            animator = ObjectAnimator
                    .ofFloat(bottomLayout, View.TRANSLATION_Y, bottomLayout.getTranslationY(),
                            0);
            animator.setDuration(ANIMATION_DURATION);
            animator.setInterpolator(new DecelerateInterpolator(2));
            animator.start();
        }

        public void forceExpand() {
            animator = ObjectAnimator
                    .ofFloat(bottomLayout, View.TRANSLATION_Y, bottomLayout.getTranslationY(),
                            expandTranslationY);
            animator.setDuration(ANIMATION_DURATION);
            animator.setInterpolator(new DecelerateInterpolator(2));
            animator.start();
        }

        public void forceCollapse() {
            animator = ObjectAnimator
                    .ofFloat(bottomLayout, View.TRANSLATION_Y, bottomLayout.getTranslationY(),
                            collapseTranslationY);
            animator.setDuration(ANIMATION_DURATION);
            animator.setInterpolator(new DecelerateInterpolator(2));
            animator.start();
        }
    }
}
