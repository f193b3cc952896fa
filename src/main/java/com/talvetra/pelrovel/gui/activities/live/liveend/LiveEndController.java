/*
 * Drives what a viewer sees when a live stream ends, as the view side of LiveEndPressenter.
 * liveEnd() plays the room's first preview video with a loading overlay and an intro banner if a
 * URL exists, and otherwise shows the stop dialog. When the video completes or fails, it falls
 * through to the same dialog. stopLiveEndVideo() is the single teardown path: reset, release,
 * activity destroy and hideAllEndView all go through it. It restores the sticker container,
 * empties the media layout and dispatches a stop LiveEndEvent, matching the playing event sent on
 * start. Pause and resume remember whether the video was playing so only a running video is
 * restarted.
 */
package com.talvetra.pelrovel.gui.activities.live.liveend;

import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvetra.pelrovel.foundation.eventcenter.event.ChangeLiveRoomEvent;
import com.talvetra.pelrovel.foundation.eventcenter.event.LiveEndEvent;
import com.talvetra.pelrovel.foundation.eventcenter.eventdispatcher.NotifyDispatcher;
import com.talvetra.pelrovel.gui.activities.live.base.AbsLiveController;
import com.talvetra.pelrovel.gui.activities.live.base.ILiveActivity;
import com.talvetra.pelrovel.gui.common.view.EndShowIntroVideoView;
import com.talvetra.pelrovel.gui.common.view.EndShowIntroView;
import com.talvetra.pelrovel.gui.common.view.IEndShowIntroVideoView;
import com.talvetra.pelrovel.gui.common.view.IEndShowIntroVideoViewListener;
import com.talvetra.pelrovel.gui.common.view.LiveLoadingView;
import com.talvetra.pelrovel.gui.common.view.RecoderButton;
import com.talvetra.pelrovel.gui.common.view.dialog.LiveStopDialog;
import com.talvetra.pelrovel.gui.common.view.sticker.StickerContainerView;
import com.talvetra.pelrovel.sdk.R;
import com.talvetra.pelrovel.statistic.StatManager;

import java.util.HashMap;

public class LiveEndController extends AbsLiveController implements ILiveEndView {

    FrameLayout mMediaLayout;
    IEndShowIntroVideoView mVideoView;
    EndShowIntroView mEndShowIntroView;
    TextView mTvCover;
    StickerContainerView mStickerContainerView;
    View mBottomView;

    /**
     * Looked up once from the bottom view and only outside publish mode, so it stays null in
     * publish mode.
     */
    RecoderButton mRecordBtn;

    /**
     * mIsPause and mIsPlaying carry playback state from onActivityPause to onActivityResume; both
     * are cleared on every resume.
     */
    boolean mIsPause = false;
    boolean mIsPlaying = false;
    LiveEndPressenter mPressenter;
    LiveStopDialog mLiveStopDialog;
    LiveLoadingView mLiveLoadingView;

    public LiveEndController(ILiveActivity liveActivity, EndShowIntroView endShowIntroView, FrameLayout mediaLayout, TextView tvCover,
                             StickerContainerView stickerContainerView, View bottomView) {
        super(liveActivity);
        // The presenter registers its event subscriber in attachView; the matching detachView is
        // in onActivityDestroy.
        mPressenter = new LiveEndPressenter(liveActivity);
        mPressenter.attachView(this);
        mEndShowIntroView = endShowIntroView;
        mMediaLayout = mediaLayout;
        mTvCover = tvCover;
        mStickerContainerView = stickerContainerView;
        mBottomView = bottomView;
    }

    @Override
    public void onFirstInitProfile() {
        super.onFirstInitProfile();
        initEvent();
    }

    private void initEvent() {
        if (getLiveActivity().getMode().isPublishMode()) return;
        if (mRecordBtn == null) {
            mRecordBtn = (RecoderButton) mBottomView.findViewById(R.id.live_screen_recoder);
        }
    }

    @Override
    public void onInitProfile() {
        super.onInitProfile();
        resetRecordButton();
    }

    private void resetRecordButton() {
        // Returns early in publish mode, when the profile is not live, or when the button was
        // never found. Otherwise it resets the button on API 21 and above and hides it below that.
        if (getLiveActivity().getMode().isPublishMode() || !getLiveData().getProfile().isLive() || mRecordBtn == null) return;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mRecordBtn.setNormal();
        } else {
            mRecordBtn.setVisibility(View.GONE);
        }
    }

    @Override
    public void reset() {
        super.reset();
        stopLiveEndVideo();
    }

    @Override
    public void release() {
        super.release();
        stopLiveEndVideo();
    }

    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
        mPressenter.detachView(false);
        stopLiveEndVideo();
    }

    @Override
    public void showLiveEndVideo(final Uri vidoeUri) {
        // Records the play statistics before any views are built.
        setSate();
        mMediaLayout.setVisibility(View.VISIBLE);
        mVideoView = new EndShowIntroVideoView(getActivty());
        // The video goes in at index 0 and the loading view at index 1, so the loading overlay is
        // drawn above the video.
        mMediaLayout.addView((View) mVideoView, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // The loading view is created once and reused. This works because stopLiveEndVideo's
        // removeAllViews detaches it; addView would throw if it still had a parent.
        if (mLiveLoadingView == null) {
            mLiveLoadingView = new LiveLoadingView(getActivty());
        }
        mLiveLoadingView.setVisibility(View.VISIBLE);
        mMediaLayout.addView(mLiveLoadingView, 1, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        mVideoView.setVideoListener(new IEndShowIntroVideoViewListener() {

            @Override
            public void start() {
                sentPlayingEvent();
                mMediaLayout.setKeepScreenOn(true);
            }

            @Override
            public void error() {
                // Error and completion take the same path: show the dialog, tear down the video,
                // then hide the intro view.
                showEndDialog();
                stopLiveEndVideo();
                mEndShowIntroView.setVisibility(View.GONE);
            }

            @Override
            public void completion() {
                showEndDialog();
                stopLiveEndVideo();
                mEndShowIntroView.setVisibility(View.GONE);
            }

            @Override
            public void loading() {
                if (mLiveLoadingView != null) {
                    mLiveLoadingView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void play() {
                sentPlayingEvent();
                if (mLiveLoadingView != null) {
                    mLiveLoadingView.setVisibility(View.GONE);
                }
            }
        });
        // Stickers are hidden while the video plays; stopLiveEndVideo shows them again.
        hideStickerContainerView();
        mVideoView.prepare(vidoeUri);
        String text = getActivty().getResources().getString(R.string.hani_live_end_title);
        String desc = getActivty().getResources().getString(R.string.hani_live_end_desc);
        mEndShowIntroView.show(text, desc, null);
    }

    @Override
    public void stopLiveEndVideo() {
        // The stop event and sticker restore run on every call, even when no video exists.
        // Repeated calls, such as reset followed by release, dispatch the event again.
        sentStopEvent();
        showStickerContainerView();
        if (mVideoView != null) {
            mVideoView.release2();
        }
        // Nulling the field keeps onActivityPause and onActivityResume from touching a released
        // player.
        mVideoView = null;
        if (mMediaLayout != null) {
            mMediaLayout.removeAllViews();
            mMediaLayout.setVisibility(View.GONE);
            mMediaLayout.setKeepScreenOn(false);
        }
        if (mEndShowIntroView != null) {
            mEndShowIntroView.setVisibility(View.GONE);
        }
    }

    @Override
    public void liveEnd() {
        // A missing or empty preview URL falls back to the dialog. For example, an empty preview
        // list yields null, so showEndDialog runs.
        if (!TextUtils.isEmpty(getPreviewurl())) {
            showLiveEndVideo(Uri.parse(getPreviewurl()));
        } else {
            showEndDialog();
        }
    }

    /**
     * Returns the URL of the first preview entry. It returns null when live data, the profile or
     * the list is missing, when the list is empty, or when the first entry is null.
     */
    private String getPreviewurl() {
        if (getLiveData() != null && getLiveData().getProfile() != null) {
            if (getLiveData().getProfile().getPreviewurls() != null &&
                    getLiveData().getProfile().getPreviewurls().size() != 0) {
                if (getLiveData().getProfile().getPreviewurls().get(0) != null) {
                    return getLiveData().getProfile().getPreviewurls().get(0).getUrl();
                }
            }
        }
        return null;
    }

    @Override
    public void showEndDialog() {
        // Push mode defaults to 0 when there is no profile. Moving to the next live room first
        // dispatches a ChangeLiveRoomEvent.
        mLiveStopDialog = new LiveStopDialog(getActivty(), getLiveData().getRoomId(),
                getLiveData().getProfile() != null ? getLiveData().getProfile().getMaster_push_mode() : 0,
                new LiveStopDialog.StopDialogCallBack() {

                    @Override
                    public void getContributionGoto(String rmb) {

                    }

                    @Override
                    public void doBeforeToNextLive() {
                        NotifyDispatcher.dispatch(new ChangeLiveRoomEvent());
                    }
                });
        getActivty().showDialog(mLiveStopDialog);
        // The cover view is revealed together with the dialog.
        if (mTvCover != null) {
            mTvCover.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideEndDialog() {
        getActivty().closeDialog();
    }

    @Override
    public void hideAllEndView() {
        stopLiveEndVideo();
        hideEndDialog();
    }

    @Override
    public void changeEnterLayoutViewLocation(int dpToPx) {
        // Assumes the intro view sits in a RelativeLayout; other parameter types fail the cast.
        // The value is a pixel margin, and the parent is asked to lay out again so the new margin
        // takes effect.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mEndShowIntroView.getLayoutParams();
        if (params != null) {
            params.topMargin = dpToPx;
            mEndShowIntroView.setLayoutParams(params);
            mEndShowIntroView.getParent().requestLayout();
        }
    }

    @Override
    public void onActivityPause() {
        super.onActivityPause();
        mIsPause = true;
        if (mVideoView != null) {
            // Playing state is sampled before pausing, because pause2 would make isPlaying report
            // false.
            mIsPlaying = mVideoView.isPlaying();
            mVideoView.pause2();
        }
    }

    @Override
    public void onActivityResume() {
        super.onActivityResume();
        // Restarts only if this controller paused a playing video. A video that was already
        // paused, or one created after the pause, is left alone.
        if (mVideoView != null && mIsPause) {
            if (mIsPlaying) {
                mVideoView.start2();
            }
        }
        mIsPause = false;
        mIsPlaying = false;
    }

    private void hideStickerContainerView() {
        if (mStickerContainerView != null) {
            mStickerContainerView.setVisibility(View.GONE);
            // The tag is set to false while hidden and reset to null when shown again.
            mStickerContainerView.setTag(false);
        }
    }

    private void showStickerContainerView() {
        // Stickers stay hidden when there is no profile or the push type is 5. They come back only
        // in the Phone and PhoneLianmai live modes.
        if (getLiveData().getProfile() == null || getLiveData().getProfile().getLivePushType() == 5) return;
        ILiveActivity.LiveMode modeType = getLiveActivity().getLiveMode();
        if ((modeType == ILiveActivity.LiveMode.Phone || modeType == ILiveActivity.LiveMode.PhoneLianmai)) {
            if (mStickerContainerView != null) {
                mStickerContainerView.setTag(null);
                mStickerContainerView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Sends LiveEndEvent 1 on video start and play; sentStopEvent sends 2 on teardown.
     */
    private void sentPlayingEvent() {
        NotifyDispatcher.dispatch(new LiveEndEvent(1));
    }

    private void sentStopEvent() {
        NotifyDispatcher.dispatch(new LiveEndEvent(2));
    }

    /**
     * Sends the end-video play statistic, adding "src" only when the live data has a non-empty
     * source.
     */
    private void setSate() {
        HashMap<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(getLiveData().getSrc())) {
            params.put("src", getLiveData().getSrc());
        }
        StatManager.getManager().trackEvent("honey_3_0_live_end_moment_play", params);
    }

}
