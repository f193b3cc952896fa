/*
 * Runs a topic entry at the left of a live room: a title chip that can grow downward into a topic
 * list, plus a loading cover over the room that fades out. The presenter built in init subscribes
 * to events and calls back through the view methods here, and it also decides through
 * shouldDisplayTopic whether the title appears at all. fillData fills the title at most once, and
 * only after enableShow has opened its gate; on first fill it may open the list and schedule it to
 * close after 5 seconds. Opening and closing each play a 300 ms set of animators that change the
 * list height, title height and offsets together, and while either set runs, new open or close
 * requests do nothing. Opening locks orientation, hides the status bar and turns overrideView into
 * a tap-to-close layer; closing removes the layer, shows the status bar and, in phone-land or OBS
 * mode, gives orientation back to the sensor.
 */
package com.talvetra.pelrovel.gui.activities.live.normaltopic;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.talvetra.pelrovel.api.beans.RoomProfile;
import com.talvetra.pelrovel.foundation.eventcenter.event.HongbaoEvent;
import com.talvetra.pelrovel.foundation.eventcenter.eventdispatcher.NotifyDispatcher;
import com.talvetra.pelrovel.foundation.ui.StatusBarHideHelper;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.gui.activities.live.base.AbsLiveController;
import com.talvetra.pelrovel.gui.activities.live.base.ILiveActivity;
import com.talvetra.pelrovel.gui.common.view.VideoNormalLeftTopicEnterLayout;
import com.talvetra.pelrovel.gui.common.view.sticker.StickerContainerView;
import com.talvetra.pelrovel.gui.common.view.surface.GiftSurfaceView;
import com.talvetra.pelrovel.sdk.R;

import java.util.ArrayList;
import java.util.List;

public class VideoNormalLeftTopicController extends AbsLiveController implements IVideoNormalLeftTopicView {


    /**
     * Created in init and attached to this view there; release detaches it, which also unregisters
     * its subscribers.
     */
    private VideoNormalLeftTopicPresenter liveTopicPresenter;

    private VideoNormalLeftTopicEnterLayout videoNormalLeftTopicEnterLayout;


    /**
     * Filled in the constructor; setTranslatY shifts every view in it by the same amount.
     */
    private List<View> mViewList = new ArrayList<>();

    /**
     * Only overwritten when the profile has topic info, so when a later profile lacks it,
     * translatVisible binds the previous topic (or null if none was ever seen).
     */
    private RoomProfile.DataEntity.TopicInfoEntity topic_info;
    /**
     * Set to false the first time fillData opens the list by itself, so that happens at most once
     * per instance; reset leaves it false.
     */
    private boolean isNeedAutoShow = true;
    /**
     * Gate checked by fillData; enableShow sets it, and reset and release clear it.
     */
    private boolean mEnableShow = false;
    View layoutContent;
    FrameLayout layoutMedia;
    ImageView ivCover;
    StickerContainerView stickerContainerView;
    View overrideView;
    View roomLoading;
    GiftSurfaceView giftView;
    ImageView liveTopicIv;

    /**
     * Each set is nulled in its own onAnimationEnd; while either one is running, playShow and
     * playGone return without doing anything.
     */
    AnimatorSet showAnimatorSet;
    AnimatorSet goneAnimatorSet;
    /**
     * Kept so that a new fade or a loadLiveShow can cancel the one in progress.
     */
    private ObjectAnimator loadLiveHideAnimator;

    /**
     * Back is consumed only while the topic list is expanded on screen; it collapses instead of
     * finishing.
     */
    @Override
    public boolean onCanActivityFinish() {
        if (videoNormalLeftTopicEnterLayout.getmListLayout().isShown()) {
            translatInVisible();
            return false;
        }
        return true;
    }

    @Override
    public void reset() {
        super.reset();
        // Only the gate is cleared; isFillData keeps its value, so fillData still returns early
        // afterwards if it had already filled.
        mEnableShow = false;
    }

    @Override
    public void release() {
        super.release();
        mEnableShow = false;
        liveTopicPresenter.detachView(false);
    }

    /**
     * Opens the gate and tries again, for the case where the profile arrived while the gate was
     * still closed and fillData returned early.
     */
    public void enableShow() {
        mEnableShow = true;
        if (!isFillData) {
            fillData();
        }
    }

    public VideoNormalLeftTopicController(ILiveActivity liveActivity, View layoutContent, FrameLayout layoutMedia, ImageView ivCover, StickerContainerView stickerContainerView, GiftSurfaceView giftView, View overrideView, View roomLoading, ImageView liveTopicIv, VideoNormalLeftTopicEnterLayout videoNormalLeftTopicEnterLayout) {
        super(liveActivity);

        this.layoutContent = layoutContent;
        this.layoutMedia = layoutMedia;
        this.ivCover = ivCover;
        this.stickerContainerView = stickerContainerView;
        this.overrideView = overrideView;
        this.roomLoading = roomLoading;

        this.giftView = giftView;
        this.liveTopicIv = liveTopicIv;
        this.videoNormalLeftTopicEnterLayout = videoNormalLeftTopicEnterLayout;


        mViewList.add(roomLoading);
        mViewList.add(overrideView);
        mViewList.add(layoutContent);
        mViewList.add(layoutMedia);
        mViewList.add(ivCover);
        mViewList.add(stickerContainerView);


        // Runs after all view fields are set, because attachView registers subscribers whose
        // callbacks use these views.
        init();
    }


    private void init() {
        liveTopicPresenter = new VideoNormalLeftTopicPresenter(getLiveActivity());
        liveTopicPresenter.attachView(this);
    }


    @Override
    public void onInitProfile() {
        super.onInitProfile();
        // Returns at once unless enableShow has already run; enableShow calls it again later
        // otherwise.
        fillData();
        if (videoNormalLeftTopicEnterLayout != null) {
            videoNormalLeftTopicEnterLayout.setSrc(getLiveData().getSrc());
            // Source and list height are applied on every profile, even when fillData returns
            // early.
            videoNormalLeftTopicEnterLayout.adjustListHeight();
        }


    }


    @Override
    public void onActivityConfigurationChanged(Configuration newConfig) {
        super.onActivityConfigurationChanged(newConfig);
        // Landscape hides the entry; portrait calls fillData, which returns at once if an earlier
        // call already filled.
        if (isLand()) {
            videoNormalLeftTopicEnterLayout.setVisibility(View.GONE);
        } else {
            fillData();
        }

    }

    @Override
    public void translatVisible() {
        // Acts as a toggle: a request while the list is visible closes it instead.
        if (videoNormalLeftTopicEnterLayout.getmListLayout().getVisibility() == View.VISIBLE) {
            translatInVisible();
            return;
        }
        // Stops sensor rotation while the list is open; translatInVisible gives orientation back
        // to the sensor only in phone-land or OBS mode.
        getActivty().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
        if (getLiveData() != null && getLiveData().getProfile() != null && getLiveData().getProfile().getTopic_info() != null) {
            topic_info = getLiveData().getProfile().getTopic_info();
        }
        videoNormalLeftTopicEnterLayout.bindTopic(topic_info,getLiveData().getRoomId());
        if (overrideView != null) {
            // While the list is open, a tap on this view closes it; translatInVisible removes the
            // listener and disables the view again.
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
        playShow();
    }

    @Override
    public void translatInVisible() {
        // playGone returns early if an animation is running, but the orientation and overrideView
        // steps below still run.
        playGone();
        if (getLiveActivity().getMode().isPhoneLand() || getLiveActivity().getMode().isObsMode()) {
            getActivty().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }

        if (overrideView != null) {
            overrideView.setVisibility(View.GONE);
            overrideView.setClickable(false);
            overrideView.setEnabled(false);
            overrideView.setOnClickListener(null);
            // The loading cover is faded only when overrideView exists.
            loadLiveHide();
        }
    }

    @Override
    public void loadLiveShow(String imgUrl) {
        // On Android, cancel also fires onAnimationEnd, which hides roomLoading and clears the
        // image; so the cancel has to come before the steps below, or it would undo them.
        if (loadLiveHideAnimator != null && loadLiveHideAnimator.isRunning()) {
            loadLiveHideAnimator.cancel();
        }
        roomLoading.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(imgUrl)) {
            liveTopicIv.setImageURI(Uri.parse(imgUrl));
        } else {
            // An empty or null URL clears the image rather than keeping the last topic's picture.
            liveTopicIv.setImageResource(0);
        }
    }

    @Override
    public void loadLiveHide() {
        if (loadLiveHideAnimator != null && loadLiveHideAnimator.isRunning()) {
            loadLiveHideAnimator.cancel();
        }
        // Fades alpha from 1 to 0 over 1000 ms; the end listener then hides the cover, clears the
        // image and puts alpha back to 1, so the next loadLiveShow starts fully opaque.
        loadLiveHideAnimator = ObjectAnimator.ofFloat(roomLoading, View.ALPHA, 1f, 0f);
        loadLiveHideAnimator.setDuration(1000);
        loadLiveHideAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                roomLoading.setVisibility(View.GONE);
                liveTopicIv.setImageResource(0);
                roomLoading.setAlpha(1.0f);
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
    public void showLeftTopicEnterLayout(String topicName, String topicDesc) {
        // Null or empty values keep the current text; the presenter passes a null name so that
        // only the subtitle changes.
        if (!TextUtils.isEmpty(topicName)) {
            videoNormalLeftTopicEnterLayout.setTopicName(topicName);
        }
        if (!TextUtils.isEmpty(topicDesc)) {
            videoNormalLeftTopicEnterLayout.setTopicDesc(topicDesc);
        }
        videoNormalLeftTopicEnterLayout.showTitle();
        videoNormalLeftTopicEnterLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Applies the same vertical offset to every view gathered in mViewList.
     */
    private void setTranslatY(int y) {
        for (View v : mViewList) {
            v.setTranslationY(y);
        }
    }

    /**
     * Set to true only at the end of fillData, and nothing in this class sets it back to false, so
     * fillData does its work at most once per instance.
     */
    boolean isFillData = false;

    private void fillData() {
        // An early return here leaves isFillData false, so a later call from enableShow,
        // onInitProfile or a configuration change can still fill.
        if (getLiveData() == null || getLiveData().getProfile() == null || getLiveData().getProfile().getTopic_info() == null
                || !mEnableShow || isFillData
                ) {
            return;
        }
        String topic_title = getLiveData().getProfile().getTopic_info().getTopic_title();
        String topic_second_title = getLiveData().getProfile().getTopic_info().getTopic_second_title();

        if (videoNormalLeftTopicEnterLayout == null) {
            return;
        }
        // When shown, a HongbaoEvent(142) is dispatched. When hidden, a HongbaoEvent with no
        // argument is dispatched, and only if the entry was not already GONE.
        if (liveTopicPresenter.shouldDisplayTopic()) {
            videoNormalLeftTopicEnterLayout.setTopicName(topic_title);
            if (!TextUtils.isEmpty(topic_second_title)) {
                videoNormalLeftTopicEnterLayout.setTopicDesc(topic_second_title);
            }
            videoNormalLeftTopicEnterLayout.showTitle();
            videoNormalLeftTopicEnterLayout.setVisibility(View.VISIBLE);
            NotifyDispatcher.dispatch(new HongbaoEvent(142));
        } else {
            if (videoNormalLeftTopicEnterLayout.getVisibility() != View.GONE) {
                videoNormalLeftTopicEnterLayout.setVisibility(View.GONE);
                NotifyDispatcher.dispatch(new HongbaoEvent());
            }
        }
        // Opens the list by itself only when topic_list_display is 1, header mode is off, the list
        // is not already shown, and this has not happened before.
        if (getLiveData().getProfile().getTopic_info().getTopic_list_display() == 1 && !getLiveData().getProfile().getTopic_info().isVideoHeaderMode() && !videoNormalLeftTopicEnterLayout.getmListLayout().isShown() && isNeedAutoShow) {
            isNeedAutoShow = false;
            translatVisible();
            // Removing first keeps at most one pending close; the close runs 5000 ms after the
            // list opens.
            getLifeHolder().getHandler().removeCallbacks(runnable);
            getLifeHolder().getHandler().postDelayed(runnable, 5000);
        }

        // Not reached when videoNormalLeftTopicEnterLayout is null, so such a call can be retried.
        isFillData = true;
    }

    private Runnable runnable = new Runnable() {

        @Override
        public void run() {
            // Closes only if the list is still on screen; if the user already closed it, no second
            // close animation or orientation change happens.
            if (videoNormalLeftTopicEnterLayout.getmListLayout().isShown()) {
                translatInVisible();
            }
        }
    };

    /**
     * Plays four animators together for 300 ms: the entry moves up, the title shifts 9 dp right,
     * the list grows from 0, and the title grows from 36 to 72 dp.
     */
    public void playShow() {
        if (showAnimatorSet != null && showAnimatorSet.isRunning()) {
            return;
        }
        if (goneAnimatorSet != null && goneAnimatorSet.isRunning()) {
            return;
        }
        StatusBarHideHelper.setHidden(getActivty(), this, true);
        showAnimatorSet = new AnimatorSet();
        showAnimatorSet.play(getViewTranslationYshowAnimator()).with(getViewTranslationXshowAnimator()).with(getListshowAnimator()).with(getViewChangeHightshowAnimator());

        showAnimatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The list is made visible at the start so that its height growth from 0 can be
                // seen.
                videoNormalLeftTopicEnterLayout.getmListLayout().setVisibility(View.VISIBLE);
                videoNormalLeftTopicEnterLayout.getmTitleLayout().setBackgroundResource(R.drawable.hani_bg_channel_title);
                videoNormalLeftTopicEnterLayout.getmArrowImg().setVisibility(View.GONE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                showAnimatorSet = null;
                // Leaves the title at 52 dp, the value the hide animator starts from.
                videoNormalLeftTopicEnterLayout.getmTitleLayout().getLayoutParams().height = PelrovelKit.dpToPx(52);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        showAnimatorSet.start();
    }

    public void playGone() {
        if (showAnimatorSet != null && showAnimatorSet.isRunning()) {
            return;
        }
        if (goneAnimatorSet != null && goneAnimatorSet.isRunning()) {
            return;
        }
        StatusBarHideHelper.setHidden(getActivty(), this, false);
        goneAnimatorSet = new AnimatorSet();
        // Reverses playShow: the list shrinks to 0, the title goes back to x 0, the entry goes
        // back to y 0, and the title goes from 52 to 36 dp.
        goneAnimatorSet.play(getListHideAnimator()).with(getViewTranslationXHideAnimator()).with(getViewTranslationYHideAnimator()).with(getViewChangeHighthideAnimator());
        goneAnimatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Restores the closed look: a 36 dp title, the arrow shown, the list GONE, and the
                // title-only background.
                videoNormalLeftTopicEnterLayout.getmTitleLayout().getLayoutParams().height = PelrovelKit.dpToPx(36);
                videoNormalLeftTopicEnterLayout.getmArrowImg().setVisibility(View.VISIBLE);
                videoNormalLeftTopicEnterLayout.getmListLayout().setVisibility(View.GONE);
                videoNormalLeftTopicEnterLayout.getmTitleLayout().setBackgroundResource(R.drawable.hani_bg_channel_title_only);
                goneAnimatorSet = null;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                videoNormalLeftTopicEnterLayout.getmListLayout().setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        goneAnimatorSet.start();

    }

    private ObjectAnimator getViewTranslationYshowAnimator() {
        ObjectAnimator toRight;
        // Moves the entry up by getTitleTransY, read when the animator is built.
        toRight = ObjectAnimator.ofFloat(videoNormalLeftTopicEnterLayout, "translationY", 0, -videoNormalLeftTopicEnterLayout.getTitleTransY());
        toRight.setDuration(300);
        return toRight;
    }

    private ObjectAnimator getViewTranslationYHideAnimator() {
        ObjectAnimator toRight;
        // With one value, ObjectAnimator starts from the property's current value, so the entry
        // returns to 0 from wherever playShow left it.
        toRight = ObjectAnimator.ofFloat(videoNormalLeftTopicEnterLayout, "translationY", 0);
        toRight.setDuration(300);
        return toRight;
    }

    private ObjectAnimator getViewTranslationXshowAnimator() {
        ObjectAnimator toRight;
        // Shifts the inner title layout 9 dp right; the hide animator goes from 9 dp back to 0.
        toRight = ObjectAnimator.ofFloat(videoNormalLeftTopicEnterLayout.getmTitleAnimationLayout(), "translationX", 0, PelrovelKit.dpToPx(9));
        toRight.setDuration(300);
        return toRight;
    }

    private ObjectAnimator getViewTranslationXHideAnimator() {
        ObjectAnimator toRight;
        toRight = ObjectAnimator.ofFloat(videoNormalLeftTopicEnterLayout.getmTitleAnimationLayout(), "translationX", PelrovelKit.dpToPx(9), 0);
        toRight.setDuration(300);
        return toRight;
    }

    private ValueAnimator getViewChangeHightshowAnimator() {
        ValueAnimator leftAnimator = ValueAnimator.ofFloat(PelrovelKit.dpToPx(36), PelrovelKit.dpToPx(72));
        leftAnimator.setDuration(300);
        leftAnimator.setInterpolator(new LinearInterpolator());
        leftAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                // No requestLayout here; the list animator played in the same set calls
                // requestLayout on each frame.
                videoNormalLeftTopicEnterLayout.getmTitleLayout().getLayoutParams().height = (int) value;
            }
        });
        return leftAnimator;
    }

    private ValueAnimator getViewChangeHighthideAnimator() {
        ValueAnimator leftAnimator = ValueAnimator.ofFloat(PelrovelKit.dpToPx(52), PelrovelKit.dpToPx(36));
        leftAnimator.setDuration(300);
        leftAnimator.setInterpolator(new LinearInterpolator());
        leftAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                videoNormalLeftTopicEnterLayout.getmTitleLayout().getLayoutParams().height = (int) value;
            }
        });
        return leftAnimator;
    }

    private ValueAnimator getListshowAnimator() {
        // The target height is read from getListViewHeight once, when the animator is built.
        ValueAnimator leftAnimator = ValueAnimator.ofFloat(0, videoNormalLeftTopicEnterLayout.getListViewHeight());
        leftAnimator.setDuration(300);
        leftAnimator.setInterpolator(new DecelerateInterpolator());
        leftAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                int lheight = videoNormalLeftTopicEnterLayout.getmListLayout().getLayoutParams().height = (int) value;
                videoNormalLeftTopicEnterLayout.getmListLayout().requestLayout();
                // Outer height is 36 dp + 18 dp + list height. For example, at density 2 with a
                // 200 px list it goes from 72 + 36 + 0 = 108 px to 308 px.
                videoNormalLeftTopicEnterLayout.getLayoutParams().height = PelrovelKit.dpToPx(36) + PelrovelKit.dpToPx(18) + lheight;
                videoNormalLeftTopicEnterLayout.requestLayout();
            }
        });
        return leftAnimator;
    }

    private ValueAnimator getListHideAnimator() {
        // Uses accelerate-decelerate easing to go from the full list height to 0, leaving the
        // outer height at 36 dp + 18 dp.
        ValueAnimator leftAnimator = ValueAnimator.ofFloat(videoNormalLeftTopicEnterLayout.getListViewHeight(), 0);
        leftAnimator.setDuration(300);
        leftAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        leftAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                int lheight = videoNormalLeftTopicEnterLayout.getmListLayout().getLayoutParams().height = (int) value;
                videoNormalLeftTopicEnterLayout.getLayoutParams().height = PelrovelKit.dpToPx(36) + PelrovelKit.dpToPx(18) + lheight;
                videoNormalLeftTopicEnterLayout.getmListLayout().requestLayout();
                videoNormalLeftTopicEnterLayout.requestLayout();
            }
        });
        return leftAnimator;
    }

}
