/*
 * Shows the star's avatar, name, score, follow button and emotion and offline/voice state in a
 * radio live room header. After inflation it binds its child views. Callers fill it through
 * setStarInfo, updateScore and the click setters. While the view is attached to a window, three
 * event subscribers are registered: they switch the offline panel, the voice ripple and the
 * emotion image. The emotion subscriber only acts after setStarId has been given a non-empty id.
 */
package com.talvetra.pelrovel.gui.activities.radiolive.roomheader.starviews.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvetra.pelrovel.api.beans.CommonStarEntity;
import com.talvetra.pelrovel.api.beans.EmotionListEntity;
import com.talvetra.pelrovel.foundation.eventcenter.event.ChooseEmotionEvent;
import com.talvetra.pelrovel.foundation.eventcenter.event.HeaderAvatarClickEvent;
import com.talvetra.pelrovel.foundation.eventcenter.event.MuteStateEvent;
import com.talvetra.pelrovel.foundation.eventcenter.event.StarOfflineStateEvent;
import com.talvetra.pelrovel.foundation.eventcenter.eventdispatcher.NotifyDispatcher;
import com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber.EmoticonDetelSubsribler;
import com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber.MuteStateSubscriber;
import com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber.StarOfflineStateSubsribler;
import com.talvetra.pelrovel.foundation.updatetimer.UpdateDataTimerHelper;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.gui.common.PelrovelOnClickListener;
import com.talvetra.pelrovel.gui.common.view.EmoteTextView;
import com.talvetra.pelrovel.gui.common.view.PelrovelImageView;
import com.talvetra.pelrovel.gui.common.view.NumberText;
import com.talvetra.pelrovel.gui.common.view.RadioRippleView;
import com.talvetra.pelrovel.gui.common.view.emotion.EmotionImageView;
import com.talvetra.pelrovel.sdk.R;

public class StartInfoView extends FrameLayout {

    private LinearLayout bgLayout;
    protected PelrovelImageView avatarView;
    protected EmoteTextView nickView;
    protected NumberText scoreView;
    protected LinearLayout starRankLayout;
    protected TextView followView;
    protected EmotionImageView audioEmotionView;

    protected FrameLayout offlineLayout;
    private TextView offlineText;
    protected RadioRippleView voiceRippleView;
    /**
     * Id of the star this header shows; the emotion subscriber compares incoming user ids with it
     * and ignores all events while it is empty.
     */
    String starId;

    public StartInfoView(Context context) {
        super(context);
        initView(context, null);
    }

    public StartInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public StartInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public StartInfoView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context, attrs);
    }

    /**
     * Inflates the layout with this view as its parent, so the child views become children of this
     * FrameLayout; attrs is accepted but not read.
     */
    private void initView(Context context, AttributeSet attrs) {
        inflate(context, R.layout.hani_view_start_base_info_radio, this);
    }

    @Override
    protected void onFinishInflate() {
        bindViews();
    }

    private void bindViews() {
        bgLayout = (LinearLayout) findViewById(R.id.live_ll_star_bg);
        avatarView = (PelrovelImageView) findViewById(R.id.live_iv_star_avatar);
        nickView = (EmoteTextView) findViewById(R.id.live_tv_star_name);
        scoreView = (NumberText) findViewById(R.id.live_tv_score);
        starRankLayout = (LinearLayout) findViewById(R.id.star_rank_layout);

        followView = (TextView) findViewById(R.id.live_tv_follow);

        audioEmotionView = (EmotionImageView) findViewById(R.id.live_audio_emotion);

        offlineLayout = (FrameLayout) findViewById(R.id.offline_status_layout);

        voiceRippleView = (RadioRippleView) findViewById(R.id.hani_live_audio_ripple);
        offlineText = (TextView) findViewById(R.id.tv_offline);
    }

    /**
     * When offline, the voice ripple is hidden and the offline panel is shown. If the anchor is
     * online, the panel shows "上线" and a tap posts HeaderAvatarClickEvent(true). Otherwise it
     * shows "离开", and the listener and clickability are both removed. Setting a listener in the
     * first branch makes the panel clickable again. When not offline, the ripple is shown and the
     * panel is hidden.
     */
    public void setOfflineState(boolean isOffline, boolean anchorOnline) {
        if (isOffline) {
            voiceRippleView.setVisibility(View.GONE);
            offlineLayout.setVisibility(View.VISIBLE);
            if (anchorOnline) {
                offlineText.setText("上线");
                offlineLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NotifyDispatcher.post(new HeaderAvatarClickEvent(true));
                    }
                });
            } else {
                offlineText.setText("离开");
                offlineLayout.setOnClickListener(null);
                offlineLayout.setClickable(false);
            }
        } else {
            voiceRippleView.setVisibility(View.VISIBLE);
            offlineLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Only the ripple's visibility changes here; the offline panel is left as it is.
     */
    private void setMuteSateLayout(boolean isMute) {
        if (isMute) {
            voiceRippleView.setVisibility(View.GONE);
        } else {
            voiceRippleView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sets the full score text, the formatted count followed by the "星光值" suffix, straight away;
     * updateScore instead goes through the timer helper.
     */
    public void setStarInfo(CommonStarEntity entity) {
        avatarView.setImageURI(Uri.parse(PelrovelKit.getAlbumSmallImageUrl(entity.getAvatar())));
        nickView.setText(entity.getName());
        scoreView.setText(PelrovelKit.formatCount(entity.getThumbs()) + "星光值");
    }

    /**
     * The timer helper is created lazily on the first call with 1000 (1 * 1000) and kept for
     * reuse. Each new value is handed to addData, and the helper later delivers values back
     * through pushData, which casts them to Long and writes the score text. The showScoreEffect
     * argument is not read.
     */
    public void updateScore(long thumbs, boolean showScoreEffect) {
        if (scoreTimer == null) {
            scoreTimer = new UpdateDataTimerHelper(1 * 1000) {

                @Override
                public void pushData(Object object) {
                    updateScoreText((Long) object);
                }

                public void updateScoreText(Long thumbs) {
                    String star = PelrovelKit.formatCount(thumbs);
                    // Returns early when the current text equals the bare formatted count, without
                    // the suffix that the next line appends.
                    if (scoreView.getText().equals(star)) {
                        return;
                    }
                    scoreView.setText(PelrovelKit.formatCount(thumbs) + "星光值");
                }
            };
        }
        scoreTimer.addData(thumbs);
    }


    public void setmAvatarOnclick(PelrovelOnClickListener onClickListener) {
        avatarView.setOnClickListener(onClickListener);
    }

    public void setmFollowBtnOnclick(PelrovelOnClickListener onClickListener) {
        followView.setOnClickListener(onClickListener);
    }

    public void setmStarInfoOnclick(PelrovelOnClickListener onClickListener) {
        starRankLayout.setOnClickListener(onClickListener);
    }

    /**
     * Resource id 0 removes the background drawable.
     */
    public void clearBackground() {
        if (bgLayout != null) {
            bgLayout.setBackgroundResource(0);
        }
    }

    public PelrovelImageView getmAvatar() {
        return this.avatarView;
    }

    public EmoteTextView getmNick() {
        return this.nickView;
    }

    public NumberText getmStarSore() {
        return this.scoreView;
    }

    public LinearLayout getmStarInfoLayout() {
        return this.starRankLayout;
    }

    public TextView getmFollowBtn() {
        return this.followView;
    }

    public RadioRippleView getmVoiceRippleView() {
        return voiceRippleView;
    }

    protected UpdateDataTimerHelper<Long> scoreTimer;

    /**
     * Clears the pending score data in the helper, if one was ever created, and hides the offline
     * panel; offlineLayout must already be bound.
     */
    public void reset() {
        if (scoreTimer != null) {
            scoreTimer.reset();
        }
        offlineLayout.setVisibility(GONE);
    }

    public void hideOffline() {
        if (offlineLayout != null) {
            offlineLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the emotion on the image view and raises it above its siblings in this FrameLayout so
     * it is not covered.
     */
    public void setEmotion(EmotionListEntity.DataBean.EmotionsBean emotion) {
        if (audioEmotionView == null) {
            return;
        }
        audioEmotionView.setDate(emotion);
        audioEmotionView.bringToFront();
    }

    @Override
    protected void onAttachedToWindow() {
        // The subscribers are registered on attach and unregistered on detach, so events only
        // reach the view while it is in a window.
        super.onAttachedToWindow();
        emoticonSubscriber.register();
        offlineSubscriber.register();
        muteSubscriber.register();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        emoticonSubscriber.unregister();
        offlineSubscriber.unregister();
        muteSubscriber.unregister();
    }

    EmoticonDetelSubsribler emoticonSubscriber = new EmoticonDetelSubsribler() {
        @Override
        public void onEventMainThread(ChooseEmotionEvent event) {
            // Drops null events, events without a user id, and every event while starId is unset;
            // otherwise it applies the emotion only when the user id matches starId.
            if (event == null || event.emotion == null ||
                    TextUtils.isEmpty(event.emotion.userId) ||
                    TextUtils.isEmpty(starId)) {
                return;
            }
            if (!TextUtils.isEmpty(event.emotion.userId) && event.emotion.userId.equals(starId)) {
                setEmotion(event.emotion.emotion);
            }
        }
    };

    StarOfflineStateSubsribler offlineSubscriber = new StarOfflineStateSubsribler() {
        @Override
        public void onEventMainThread(StarOfflineStateEvent event) {
            if (event != null) {
                // Forwards both flags unchanged, so the panel text and click behaviour follow
                // setOfflineState.
                setOfflineState(event.isOffline(), event.isAnchorOnline());
            }
        }
    };

    MuteStateSubscriber muteSubscriber = new MuteStateSubscriber() {
        @Override
        public void onEventMainThread(MuteStateEvent event) {
            // Only events with author set are handled. muteState 2 means not muted, so the ripple
            // is shown. Any other value, for example 1, hides it.
            if (event != null && event.author) {
                setMuteSateLayout(event.muteState != 2);
            }
        }
    };

    public void setStarId(String starId) {
        this.starId = starId;
    }
}
