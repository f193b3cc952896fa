/*
 * Phone panel that adds a horizontal drag on top of RadioTagView for switching between video and
 * voice mode. handleTouch follows a drag from ACTION_DOWN, moves leftDragView by the finger offset
 * in the one direction the current mode allows, and feeds the offset to updateDrag. On release it
 * either animates to the other mode with animateDrag and flips the listener's video flag, or
 * animates back with animateSnap. updateDrag maps a progress from -1 to 1 onto tab positions,
 * alphas and the avatar corner radius, and switches mode exactly at the ends.
 */
package com.talvetra.pelrovel.gui.common.view.tag.tagview;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.sdk.R;

public class PhoneTagView extends RadioTagView<OnPhoneTagViewClickListener> {

    private View bottomModeLayout;
    private View leftDragView;

    public PhoneTagView(@NonNull Context context) {
        this(context, null);
    }

    public PhoneTagView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhoneTagView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Runs after the superclass constructor; setHasVoiceLivePermission and hideAllViews use
        // bottomModeLayout without a null check.
        showVoiceBgPopup();
    }

    private void showVoiceBgPopup() {
        bottomModeLayout = findViewById(R.id.hani_bottom_mode_layout);
    }

    public void setLeftDragView(View leftDragView) {
        this.leftDragView = leftDragView;
    }

    private int downX;
    private ValueAnimator dragAnimator;
    private ValueAnimator snapAnimator;
    /**
     * True once the last move went in the allowed direction; release animates only when it is set.
     */
    private boolean dragMoved;

    @Override
    public boolean handleTouch(MotionEvent event) {
        // Each of these guards returns the event unconsumed: no listener, live already started
        // here or per the listener, no voice-play permission, the showing or hidden flag, or no
        // drag target.
        if (listener == null || liveStarted) {
            return false;
        }
        if (event == null || listener.hasStartLive() || !listener.hasVoicePlayPermission() || showing || hidden) {
            return false;
        }
        if (leftDragView == null) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                hideKeyboard();
                dragMoved = false;
                downX = (int) event.getX();
            }
            break;
            case MotionEvent.ACTION_MOVE: {
                // Release resets downX to 0, so a move without a prior down starts the drag here;
                // a down exactly at x 0 is treated the same way.
                if (downX == 0) {
                    dragMoved = false;
                    downX = (int) event.getX();
                }
                // Video mode rests at translation 0 and accepts only leftward drags; voice mode
                // rests at -translationOffset and accepts only rightward ones. Example with offset
                // 400: in voice mode, dx 120 puts the view at -280.
                if ((listener.issVideoLive() && (event.getX() - downX) < 0)
                        || (!listener.issVideoLive() && (event.getX() - downX) > 0)) {
                    float turnPostion = (listener.issVideoLive() ? event.getX() : (-translationOffset + event.getX())) - downX;
                    leftDragView.setTranslationX(turnPostion);
                    onDragOffset(event.getX() - downX);
                    dragMoved = true;
                } else {
                    dragMoved = false;
                }
            }
            break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                // Switching needs a move past a quarter of translationOffset: with 400, a release
                // at dx -150 switches and one at dx -60 snaps back.
                if (Math.abs(event.getX() - downX) > translationOffset / 4 && dragMoved) {
                    animateDrag(event.getX() - downX, listener.issVideoLive(), leftDragView);
                    // The flag is flipped after animateDrag has read the old value as its
                    // direction.
                    listener.setIsVideoLive(!listener.issVideoLive());
                } else {
                    if (dragMoved) {
                        animateSnap(event.getX() - downX, leftDragView);
                    }
                }
                downX = 0;
            }
            break;
        }
        // Once the guards pass, every event is consumed, including actions not handled above.
        return true;
    }

    /**
     * Converts an offset to a fraction of translationOffset, e.g. 200 of 400 gives 0.5; without
     * voice-play permission nothing updates.
     */
    private void onDragOffset(float x) {
        if (listener != null && listener.hasVoicePlayPermission()) {
            float process = x / (translationOffset * 1.0f);
            updateDrag(process);
        }
    }

    public void animateDrag(final float start, final boolean direction, final View view) {
        // Duration is 300 ms when more than half the distance remains and 100 ms otherwise; with
        // offset 400, leaving video at dx -150 leaves 250 > 200, so 300 ms.
        animateTo(start, direction, view, (direction ? (translationOffset + start) > translationOffset / 2 : (translationOffset - start) > translationOffset / 2) ? 300 : 100);
    }

    /**
     * Jumps without animation. True places the view at -translationOffset in radio mode, with the
     * tabs shifted by the drag width and the camera hidden; false restores 0 and video mode.
     */
    public void setPanelState(boolean video, View view) {
        if (view == null) {
            return;
        }
        view.setTranslationX(video ? -translationOffset : 0);
        if (video) {
            switchToRadioMode();
            refreshLocation();
            loadAudioAvatar();
            if (dragWidth <= 0) {
                dragWidth = PelrovelKit.dpToPx(80.0f);
            }
            voiceLiveTab.setTranslationX(-dragWidth);
            videoLiveTab.setTranslationX(-dragWidth);
            cameraView.setAlpha(0);
        } else {
            switchToVideoMode();
            loadVideoCover();
            cameraView.setAlpha(1);
        }
    }

    public void animateTo(final float start, final boolean direction, final View view, long time) {
        if (view == null) {
            return;
        }
        // One animator is reused; cancel runs before the old listeners are removed, so an
        // interrupted run still settles its panel before this one starts.
        if (dragAnimator == null) {
            dragAnimator = ValueAnimator.ofInt(100);
        }
        dragAnimator.cancel();
        dragAnimator.removeAllUpdateListeners();
        dragAnimator.removeAllListeners();
        dragAnimator.setDuration(time);
        dragAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                int value = (int) animator.getAnimatedValue();
                // At value 100 the view reaches the other mode's rest position: -translationOffset
                // when leaving video, 0 when leaving voice. Example: offset 400, voice, start 150
                // moves from -250 to 0.
                float x = direction ? (start - ((start + translationOffset) * value / 100f)) : (-translationOffset + start + (translationOffset - start) * value / 100f);
                view.setTranslationX(x);
                // Here the translation itself, not the finger offset, is turned into progress.
                onDragOffset(x);
            }
        });
        dragAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // End and cancel both settle the panel, so an interrupted animation still lands in
                // a final mode.
                finishPanel(view, direction);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                finishPanel(view, direction);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        dragAnimator.start();
    }

    private void finishPanel(View view, boolean video) {
        // True leaves the view at -translationOffset with progress -1 (radio mode); false leaves
        // it at 0 with progress 1 (video mode). Either end triggers the mode switch in updateDrag.
        view.setTranslationX(video ? -translationOffset : 0);
        onDragOffset(video ? -translationOffset : translationOffset);
        updateCurrentMode();
    }

    private void resetPanel(View view) {
        finishPanel(view, !listener.issVideoLive());
    }

    private void animateSnap(float start, View view) {
        if (listener == null || !listener.hasVoicePlayPermission()) {
            return;
        }
        if (snapAnimator == null) {
            snapAnimator = ValueAnimator.ofInt(0, 100);
            snapAnimator.setDuration(100);
        }
        snapAnimator.cancel();
        snapAnimator.removeAllUpdateListeners();
        snapAnimator.removeAllListeners();
        snapAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                float x = 0f;
                int value = (int) animator.getAnimatedValue();
                if (listener.issVideoLive()) {
                    // Video mode: the negative start grows to 0, e.g. from -60 to 0. Voice mode:
                    // from -translationOffset + |start| back to -translationOffset.
                    x = start + (Math.abs(start) * value / 100f);
                } else {
                    x = -translationOffset + (Math.abs(start)) * (100 - value) / 100f;
                }
                view.setTranslationX(x);
                onDragOffset(x);
            }
        });
        snapAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                resetPanel(view);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                resetPanel(view);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        snapAnimator.start();
    }

    /**
     * Lazily set to 80 dp on first use; -1 means not computed yet.
     */
    private int dragWidth = -1;

    public void updateDrag(float process) {
        if (dragWidth <= 0) {
            dragWidth = PelrovelKit.dpToPx(80.0f);
        }
        // Positive progress moves the tabs from -dragWidth toward 0 at 1, and negative progress
        // moves them from 0 to -dragWidth at -1. Camera alpha follows progress, e.g. 0.3 gives 0.3
        // and -0.3 gives 0.7.
        voiceLiveTab.setTranslationX(process > 0 ? (-dragWidth + dragWidth * process) : (dragWidth * process));
        videoLiveTab.setTranslationX(process > 0 ? (-dragWidth + dragWidth * process) : (dragWidth * process));
        cameraView.setAlpha(process > 0 ? process : 1 + process);
        if (process > 0) {
            // Past halfway the beauty and channel views fade in, e.g. 0.75 gives alpha 0.5; below
            // halfway the voice setting and random topic views show with alpha 1 - 2 × progress.
            if (process > 0.5) {
                setViewVisible(beautyView, true);
                setViewVisible(setVoiceView, false);
                beautyView.setAlpha((process - 0.5f) * 2);
                channelText.setAlpha((process - 0.5f) * 2);
                setViewVisible(channelText, true);
                setViewVisible(randomTopicView, false);
            } else {
                setViewVisible(beautyView, false);
                setViewVisible(setVoiceView, true);
                setVoiceView.setAlpha(1 - (2 * process));
                randomTopicView.setAlpha(1 - (2 * process));
                setViewVisible(channelText, false);
                setViewVisible(randomTopicView, true);
            }
            // Corner radius shrinks from 42 dp near 0 to 4 dp at progress 1.
            refreshSwitch(PelrovelKit.dpToPx(4 + (1 - process) * 38));
        } else {
            videoTipLayout.setAlpha(process > 0 ? process : 1 + process);
            changeCoverText.setAlpha(process > 0 ? process : 1 + process);
            // Mirror of the positive branch: above -0.5 the beauty and channel views show, and
            // below it the voice setting and random topic views, reaching alpha 1 at -1.
            if (process > -0.5) {
                setViewVisible(beautyView, true);
                setViewVisible(setVoiceView, false);
                beautyView.setAlpha(1 + (2 * process));
                channelText.setAlpha(1 + (2 * process));
                setViewVisible(channelText, true);
                setViewVisible(randomTopicView, false);
            } else {
                setViewVisible(beautyView, false);
                setViewVisible(setVoiceView, true);
                setVoiceView.setAlpha(-(1 + 2 * process));
                randomTopicView.setAlpha(-(1 + 2 * process));
                setViewVisible(channelText, false);
                setViewVisible(randomTopicView, true);
            }
            // Radius grows from 4 dp at 0 to 42 dp at -1.
            refreshSwitch(PelrovelKit.dpToPx(4 + (-process) * 38));
        }
        // Modes switch only at exactly ±1, which finishPanel supplies by passing
        // ±translationOffset.
        if (process == 1) {
            switchToVideoMode();
            loadVideoCover();
            setViewVisible(changeCoverText, true);
            channelText.setAlpha(1);
        } else if (process == -1) {
            switchToRadioMode();
            loadAudioAvatar();
            setViewVisible(changeCoverText, false);
            randomTopicView.setAlpha(1);
        }
    }

    private void refreshSwitch(int radius) {
        avatarView.setRoundedCornerRadius(radius);
        avatarView.reloadImage();
    }

    public void setHasVoiceLivePermission(boolean hasVoiceLivePermission) {
        // Once live has started, the mode layout is hidden and disabled whatever the permission.
        // Otherwise it is shown only with permission and removed from the layout without it.
        if (liveStarted) {
            bottomModeLayout.setVisibility(INVISIBLE);
            bottomModeLayout.setEnabled(false);
        } else {
            bottomModeLayout.setVisibility(hasVoiceLivePermission ? VISIBLE : GONE);
            bottomModeLayout.setEnabled(true);
        }
    }

    @Override
    public void hideAllViews() {
        super.hideAllViews();
        bottomModeLayout.setVisibility(INVISIBLE);
        bottomModeLayout.setEnabled(false);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The video tab reports true and the voice tab false; super.onClick runs first for the
        // base panel's handling.
        if (v == videoLiveTab) {
            if (listener != null) {
                listener.onVideoOrVoiceSwitch(true);
            }
        } else if (v == voiceLiveTab) {
            if (listener != null) {
                listener.onVideoOrVoiceSwitch(false);
            }
        }
    }

}
