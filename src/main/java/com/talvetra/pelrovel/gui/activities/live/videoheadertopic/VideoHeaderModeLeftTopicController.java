/*
 * Drives a slide-in topic panel over the live room and a smaller topic entry header, and acts as
 * the view for a presenter that feeds it events. Profile and configuration callbacks run fillData,
 * which does nothing until enableShow is called; after that it asks the presenter whether the
 * entry header may be shown and may auto-open the panel once for five seconds. Opening
 * (translatVisible) locks orientation, arms a full-screen dismiss view and runs playShow; closing
 * (translatInVisible) reverses these through playGone and fades out the room-loading view. The
 * show and gone animator sets are shared state: while either is running, playShow and playGone
 * return without animating. Back presses close an open panel instead of finishing the activity.
 */
package com.talvetra.pelrovel.gui.activities.live.videoheadertopic;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.talvetra.pelrovel.api.beans.RoomProfile;
import com.talvetra.pelrovel.foundation.eventcenter.event.HongbaoEvent;
import com.talvetra.pelrovel.foundation.eventcenter.eventdispatcher.NotifyDispatcher;
import com.talvetra.pelrovel.foundation.ui.StatusBarHideHelper;
import com.talvetra.pelrovel.gui.activities.live.base.AbsLiveController;
import com.talvetra.pelrovel.gui.activities.live.base.ILiveActivity;
import com.talvetra.pelrovel.gui.common.view.VideoHeaderLeftTopicEnterHeaderLayout;
import com.talvetra.pelrovel.gui.common.view.VideoHeaderLeftTopicLayout;
import com.talvetra.pelrovel.gui.common.view.sticker.StickerContainerView;
import com.talvetra.pelrovel.gui.common.view.surface.GiftSurfaceView;

import java.util.ArrayList;
import java.util.List;

public class VideoHeaderModeLeftTopicController extends AbsLiveController implements IVideoHeaderModeLeftTopicView {
    /**
     * Null when the six-argument constructor is used, which is why fillData and the configuration
     * handler check it before use.
     */
    private VideoHeaderLeftTopicEnterHeaderLayout videoHeaderLeftTopicEnterHeaderLayout;

    /**
     * Kept so that loadLiveShow and a repeated loadLiveHide can cancel a fade that is still
     * running.
     */
    private ObjectAnimator loadLiveHideAnimator;
    /**
     * Last topic info read from the profile; translatVisible keeps the previous value when the
     * profile currently has none.
     */
    private RoomProfile.DataEntity.TopicInfoEntity topic_info;
    /**
     * Created and attached in init, detached in release; detaching also unregisters its event
     * subscribers.
     */
    private VideoHeaderModeLeftTopicPresenter liveTopicPresenter;

    /**
     * Short form without media, cover, sticker, gift or entry-header views, so those fields stay
     * null.
     */
    public VideoHeaderModeLeftTopicController(ILiveActivity ilf,
                                              VideoHeaderLeftTopicLayout liveTopic,
                                              View layoutContent,
                                              View overrideView,
                                              View roomLoading,
                                              ImageView liveTopicIv) {
        super(ilf);
        this.liveTopic = liveTopic;
        this.layoutContent = layoutContent;
        this.overrideView = overrideView;
        this.roomLoading = roomLoading;
        this.liveTopicIv = liveTopicIv;
        mViewList.add(layoutContent);
        mViewList.add(roomLoading);
        mViewList.add(overrideView);
        // init runs last, so the presenter attaches only after every view field has been assigned.
        init();
    }

    public VideoHeaderModeLeftTopicController(ILiveActivity ilf,
                                              VideoHeaderLeftTopicLayout liveTopic,
                                              View layoutContent,
                                             FrameLayout layoutMedia,
                                              ImageView ivCover,
                                              StickerContainerView stickerContainerView,
                                              GiftSurfaceView giftView,
                                              View overrideView,
                                              View roomLoading,
                                              ImageView liveTopicIv,
                                              VideoHeaderLeftTopicEnterHeaderLayout videoHeaderLeftTopicEnterHeaderLayout) {
        super(ilf);
        this.liveTopic = liveTopic;
        this.layoutContent = layoutContent;
        this.layoutMedia = layoutMedia;
        this.ivCover = ivCover;
        this.stickerContainerView = stickerContainerView;
        this.overrideView = overrideView;
        this.roomLoading = roomLoading;
        this.giftView = giftView;
        this.liveTopicIv = liveTopicIv;
        this.videoHeaderLeftTopicEnterHeaderLayout = videoHeaderLeftTopicEnterHeaderLayout;
        mViewList.add(roomLoading);
        mViewList.add(overrideView);
        mViewList.add(layoutContent);
        mViewList.add(layoutMedia);
        mViewList.add(ivCover);
        mViewList.add(stickerContainerView);
        init();
    }

    private void init() {
        // The presenter reads live data and the room mode from the activity to decide
        // shouldDisplayTopic.
        liveTopicPresenter = new VideoHeaderModeLeftTopicPresenter(getLiveActivity());
        liveTopicPresenter.attachView(this);
    }

    @Override
    public void onInitProfile() {
        super.onInitProfile();
        // fillData has no effect here until enableShow has set mEnableShow.
        fillData();
        if (liveTopic != null) {
            liveTopic.setSrc(getLiveData().getSrc());
        }
    }

    @Override
    public void onActivityConfigurationChanged(Configuration config) {
        super.onActivityConfigurationChanged(config);
        // In landscape the entry header is hidden outright; back in portrait, fillData decides
        // again from the current profile.
        if (isLand()) {
            if (videoHeaderLeftTopicEnterHeaderLayout != null) {
                videoHeaderLeftTopicEnterHeaderLayout.setVisibility(View.GONE);
            }
        } else {
            fillData();
        }
    }

    @Override
    public void translatVisible() {
        // Acts as a toggle: a second topic event while the panel is visible closes it instead.
        if(liveTopic.getVisibility() == View.VISIBLE) {
            translatInVisible();
            return;
        }
        // Orientation is locked while the panel is open; translatInVisible unlocks it only in
        // phone-landscape or OBS mode.
        getActivty().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
        if (getLiveData() != null && getLiveData().getProfile() != null && getLiveData().getProfile().getTopic_info() != null) {
            topic_info = getLiveData().getProfile().getTopic_info();
        }
        liveTopic.setTopic(topic_info, getLiveData().getRoomId());
        // overrideView catches taps outside the panel: while the panel is open it takes clicks,
        // and any tap closes the panel.
        if (overrideView != null) {
            overrideView.setVisibility(View.VISIBLE);
            overrideView.setClickable(true);
            overrideView.setEnabled(true);
            overrideView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    translatInVisible();
                }
            });
        }
        // If a show or gone animation is still running, playShow returns without animating, but
        // the orientation lock and dismiss view set above stay applied.
        playShow();
    }

    @Override
    public void translatInVisible() {
        // The orientation and dismiss-view teardown below runs even when playGone skipped because
        // an animation was running.
        playGone();

        // Only these modes return to sensor orientation; in other modes the NOSENSOR lock set on
        // open is left in place.
        if (getLiveActivity().getMode().isPhoneLand() || getLiveActivity().getMode().isObsMode()) {
            getActivty().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
        if (overrideView != null) {
            overrideView.setVisibility(View.GONE);
            overrideView.setClickable(false);
            overrideView.setEnabled(false);
            overrideView.setOnClickListener(null);
            // Closing the panel also fades out the loading overlay, but only when an overrideView
            // exists.
            loadLiveHide();
        }
    }

    @Override
    public void loadLiveShow(String topic) {
        // Cancelling the fade fires its onAnimationEnd, which hides roomLoading, clears the image
        // and restores alpha to 1, so visibility must be set after the cancel.
        if (loadLiveHideAnimator != null && loadLiveHideAnimator.isRunning()) {
            loadLiveHideAnimator.cancel();
        }
        roomLoading.setVisibility(View.VISIBLE);
        // The topic string is parsed as an image URI; an empty or null topic clears the image with
        // resource id 0.
        if (!TextUtils.isEmpty(topic)) {
            liveTopicIv.setImageURI(Uri.parse(topic));
        } else {
            liveTopicIv.setImageResource(0);
        }
    }

    @Override
    public void loadLiveHide() {
        if (loadLiveHideAnimator != null && loadLiveHideAnimator.isRunning()) {
            loadLiveHideAnimator.cancel();
        }
        // Fades roomLoading from opaque to transparent over 1000 ms.
        loadLiveHideAnimator = ObjectAnimator.ofFloat(roomLoading, View.ALPHA, 1F, 0F);
        loadLiveHideAnimator.setDuration(1000);
        loadLiveHideAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // The end handler also runs after a cancel, so the view is hidden and its alpha
                // reset whether or not the fade completes. The alpha reset lets the next
                // loadLiveShow appear fully opaque.
                roomLoading.setVisibility(View.GONE);
                liveTopicIv.setImageResource(0);
                roomLoading.setAlpha(1);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        loadLiveHideAnimator.start();
    }

    @Override
    public void showLeftTopicEnterLayout(String topicTitle, String topicDesc) {
        // Empty or null arguments keep the existing text; the presenter passes a null title so
        // that only the subtitle changes.
        if(!TextUtils.isEmpty(topicTitle)) videoHeaderLeftTopicEnterHeaderLayout.setTopicName(topicTitle);
        if(!TextUtils.isEmpty(topicDesc)) videoHeaderLeftTopicEnterHeaderLayout.setTopicDesc(topicDesc);
    }


    private void setTranslatY(int ty) {
        for (View view : mViewList) {
            view.setTranslationY(ty);
        }
    }

    private List<View> mViewList = new ArrayList<>();
    View layoutContent;
    VideoHeaderLeftTopicLayout liveTopic;
    ImageView liveTopicIv;
    /**
     * One-shot flag for the five-second auto-open in fillData; reset does not restore it, so the
     * auto-open fires at most once per controller.
     */
    private boolean isNeedAutoShow = true;
    FrameLayout layoutMedia;
    ImageView ivCover;
    StickerContainerView stickerContainerView;
    GiftSurfaceView giftView;
    View overrideView;
    View roomLoading;

    @Override
    public boolean onCanActivityFinish() {
        // A back press first closes an open panel and reports that the activity must not finish
        // yet.
        if(liveTopic.getVisibility() == View.VISIBLE) {
            translatInVisible();
            return false;
        }
        return true;
    }

    @Override
    public void reset() {
        super.reset();
        // Stops fillData from acting until enableShow is called again.
        mEnableShow = false;
    }

    @Override
    public void release() {
        super.release();
        mEnableShow = false;
        // Passing false detaches without retaining the instance; the presenter then unregisters
        // its three subscribers.
        liveTopicPresenter.detachView(false);
    }

    private boolean mEnableShow = false;
    /**
     * Enables fillData and applies the current profile at once, so the header can appear without
     * waiting for another profile callback.
     */
    public void enableShow() {
        mEnableShow = true;
        fillData();
    }

    private void fillData() {
        if (getLiveData() != null
                && getLiveData().getProfile() != null
                && getLiveData().getProfile().getTopic_info() != null
                && mEnableShow) {
            String topicTitle = getLiveData().getProfile().getTopic_info().getTopic_title();
            String topicDesc = getLiveData().getProfile().getTopic_info().getTopic_second_title();

            // Without an entry header nothing below runs, including the auto-open.
            if (videoHeaderLeftTopicEnterHeaderLayout == null) return;

            // The header is shown only when the presenter allows it, and each time it is shown a
            // HongbaoEvent carrying 142 is dispatched.
            if (liveTopicPresenter.shouldDisplayTopic()) {
                videoHeaderLeftTopicEnterHeaderLayout.setTopicName(topicTitle);
                if (!TextUtils.isEmpty(topicDesc)) videoHeaderLeftTopicEnterHeaderLayout.setTopicDesc(topicDesc);
                videoHeaderLeftTopicEnterHeaderLayout.setVisibility(View.VISIBLE);
                NotifyDispatcher.dispatch(new HongbaoEvent(142));
            } else {
                // The argument-less HongbaoEvent is dispatched only when the header was not
                // already GONE, so repeated calls send it once.
                if (videoHeaderLeftTopicEnterHeaderLayout.getVisibility() != View.GONE) {
                    videoHeaderLeftTopicEnterHeaderLayout.setVisibility(View.GONE);
                    NotifyDispatcher.dispatch(new HongbaoEvent());
                }
            }

            // Auto-show the topic list once, then hide it again after five seconds
            if (getLiveData().getProfile().getTopic_info().getTopic_list_display() == 1
                    && getLiveData().getProfile().getTopic_info().isVideoHeaderMode()
                    && !liveTopic.isShown()
                    && isNeedAutoShow) {
                // Cleared first, so that later profile updates never auto-open the panel again.
                isNeedAutoShow = false;
                translatVisible();
                // Removing any pending runnable before posting leaves exactly one five-second
                // close scheduled on the life holder's handler.
                getLifeHolder().getHandler().removeCallbacks(runnable);
                getLifeHolder().getHandler().postDelayed(runnable, 5000);
            }
        }
    }

    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Closes only if the panel is still shown, since the user may already have dismissed
            // it within the five seconds.
            if (liveTopic.isShown()) {
                translatInVisible();
            }
        }
    };

    /**
     * showAnimatorSet and goneAnimatorSet are set to null when they end normally;
     * showEnterAnimatorSet animates the entry header's alpha in both directions.
     */
    AnimatorSet showAnimatorSet, goneAnimatorSet, showEnterAnimatorSet, goneEnterAnimatorSet;
    public void playShow() {
        // While either set is running the call is ignored, so rapid toggles cannot start
        // overlapping show and gone animations.
        if (showAnimatorSet != null && showAnimatorSet.isRunning()) {
            return;
        }
        if (goneAnimatorSet != null && goneAnimatorSet.isRunning()) {
            return;
        }

        // Hides the status bar while the panel is open; playGone shows it again, passing this
        // controller as the second argument in both calls.
        StatusBarHideHelper.setStatusBarHidden(getActivty(), VideoHeaderModeLeftTopicController.this, true);
        showAnimatorSet = new AnimatorSet();
        // Alpha goes from 0 to 1 and scaleY from 0.5 to 1 over 350 ms, while translationY snaps
        // back to 0 to undo the slide-down left by playGone.
        showAnimatorSet.play(getTipAlphaShowAnimator()).with(getTipScaleYShowAnimator()).with(getTipTranslationYShowAnimator());
        showAnimatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                liveTopic.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Clearing the field lets the running check pass on the next call.
                showAnimatorSet = null;
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        showAnimatorSet.start();

        // The entry header fades out over 250 ms while the panel appears.
        showEnterAnimatorSet = new AnimatorSet();
        showEnterAnimatorSet.play(getEnterAlphaGoneAnimator());
        showEnterAnimatorSet.start();
    }

    public void playGone() {
        if (showAnimatorSet != null && showAnimatorSet.isRunning()) {
            return;
        }
        if (goneAnimatorSet != null && goneAnimatorSet.isRunning()) {
            return;
        }

        StatusBarHideHelper.setStatusBarHidden(getActivty(), VideoHeaderModeLeftTopicController.this, false);
        goneAnimatorSet = new AnimatorSet();
        // The panel fades over 250 ms while sliding down by its own height.
        goneAnimatorSet.play(getTipAlphaGoneAnimator()).with(getTipTranslationYGoneAnimator());
        goneAnimatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                liveTopic.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // The panel becomes GONE on both end and cancel. On cancel goneAnimatorSet is not
                // set to null, but a cancelled set no longer reports isRunning.
                liveTopic.setVisibility(View.GONE);
                goneAnimatorSet = null;
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                liveTopic.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        goneAnimatorSet.start();

        // The entry header fades back in over 350 ms; this restores its alpha even if fillData
        // keeps it GONE.
        showEnterAnimatorSet = new AnimatorSet();
        showEnterAnimatorSet.play(getEnterAlphaShowAnimator());
        showEnterAnimatorSet.start();
    }

    private ObjectAnimator getTipAlphaShowAnimator() {
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(liveTopic, "alpha", 0f, 1f);
        objectAnimator.setDuration(350);
        return objectAnimator;
    }
    private ObjectAnimator getTipScaleYShowAnimator() {
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(liveTopic, "scaleY", 0.5f, 1f);
        objectAnimator.setDuration(350);
        // An overshoot tension of 1.5 lets the panel stretch slightly past full height before it
        // settles.
        objectAnimator.setInterpolator(new OvershootInterpolator(1.5F));
        return objectAnimator;
    }

    private ObjectAnimator getTipTranslationYShowAnimator() {
        // A single value animates from the current translationY to 0, and the 1 ms duration makes
        // this an immediate reset.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(liveTopic, "translationY", 0f);
        objectAnimator.setDuration(1);
        return objectAnimator;
    }

    private ObjectAnimator getTipAlphaGoneAnimator() {
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(liveTopic, "alpha", 1f, 0f);
        objectAnimator.setDuration(250);
        return objectAnimator;
    }
    private ObjectAnimator getTipTranslationYGoneAnimator() {
        // The height is read when the animator is built. A 400 px tall panel slides from 0 to 400
        // px; a panel not yet laid out has height 0 and does not move.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(liveTopic, "translationY", 0f, liveTopic.getHeight());
        objectAnimator.setDuration(250);
        objectAnimator.setInterpolator(new OvershootInterpolator(1.5F));
        return objectAnimator;
    }

    private ObjectAnimator getEnterAlphaShowAnimator() {
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(videoHeaderLeftTopicEnterHeaderLayout, "alpha", 0f, 1f);
        objectAnimator.setDuration(350);
        return objectAnimator;
    }

    private ObjectAnimator getEnterAlphaGoneAnimator() {
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(videoHeaderLeftTopicEnterHeaderLayout, "alpha", 1f, 0f);
        objectAnimator.setDuration(250);
        return objectAnimator;
    }
}
