/*
 * Drives the floating contribution window for a live anchor: it listens to PublishView help
 * events, adds or removes a window view in the WindowContainerView, and keeps the publish-help
 * position and SEI payload in step with that window. startSubAnchor opens the help stream in mode
 * 2 or mode 3. Each mode reports frame sizes through a callback that ends in updateSourceSize or
 * setVideoSize. Those stored sizes and the window's locked state decide whether showWindow,
 * toggleScale and updateSourceSize use a rectangle fitted by PelrovelKit.getFitRect or a preset
 * position from ContributionUtil. User info, sizes and streamUrl are shared state that
 * removeWindow and resetInfo clear, and onUnbind pushes an empty SEI before detaching the
 * PublishView.
 */
package com.talvetra.pelrovel.connect.aid.anchor.contribution;

import android.graphics.RectF;
import android.text.TextUtils;
import android.view.View;

import com.talvetra.pelrovel.connect.aid.anchor.BaseAidSubAnchorController;
import com.talvetra.pelrovel.connect.bean.ContributionInfoEntity;
import com.talvetra.pelrovel.connect.bean.WindowRatioPosition;
import com.talvetra.pelrovel.connect.utils.ContributionUtil;
import com.talvetra.pelrovel.connect.window.AbsWindowView;
import com.talvetra.pelrovel.connect.window.BaseWindowView;
import com.talvetra.pelrovel.connect.window.WindowContainerView;
import com.talvetra.pelrovel.connect.window.WindowViewFactory;
import com.talvetra.pelrovel.connect.window.contribution.ContributionWindowView;
import com.talvetra.pelrovel.foundation.eventcenter.event.ShowUserCardEvent;
import com.talvetra.pelrovel.foundation.eventcenter.eventdispatcher.NotifyDispatcher;
import com.talvetra.pelrovel.foundation.util.Log4Android;
import com.talvetra.pelrovel.foundation.util.MainThreadExecutor;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.gui.activities.live.base.ILiveActivity;
import com.talvetra.pelrovel.gui.common.view.dialog.UserCardDialog;
import com.talvetra.pelrovel.media.publish.PublishView;
import com.talvetra.pelrovel.sdk.R;
import com.talvetra.pelrovel.statistic.StatManager;

import java.util.HashMap;

import tv.danmaku.ijk.media.streamer.ijkMediaStreamer;

public class ContributionAnchorController extends BaseAidSubAnchorController {
    /**
     * Marks a width or height as unknown; the size checks treat any value not above zero as
     * unusable.
     */
    public static final int NONE = -1;
    /**
     * Current contribution window, or null when none is shown; it is set inside posted runnables
     * in showWindow and cleared by removeWindow.
     */
    BaseWindowView windowView;
    /**
     * Set only for mode 3 so that replay can reopen the same video; an empty value makes replay
     * stop the help instead.
     */
    String streamUrl;
    /**
     * Cleared by showWindow, and set to the locked state by toggleScale only when a listener is
     * attached; replay's size callback stores sizes only while it is true.
     */
    boolean windowActive;
    ContributionAnchorControllerListener listener;
    private Log4Android logger = new Log4Android(getClass().getSimpleName());
    private String avatar;
    private String momoId;
    private String nickName;
    private int videoWidth = NONE;
    private int videoHeight = NONE;
    /**
     * Frame size reported by the mode 2 callback; it is used instead of videoWidth and videoHeight
     * whenever both values are above zero.
     */
    private int sourceWidth = NONE;
    private int sourceHeight = NONE;

    public ContributionAnchorController(ILiveActivity activty) {
        super(activty);
    }

    @Override
    protected void onBind(PublishView mPublishView, WindowContainerView mWindowContainerView) {
        // Checks the field rather than the parameter; with no PublishView, no help callbacks are
        // registered.
        if (this.mPublishView == null) {
            return;
        }
        this.mPublishView.setContributionListener(new PublishView.ContributionListener() {
            @Override
            public void onHelpStarted() {
                // The window id is the string "1", the same id that is passed to buildSei
                // elsewhere.
                showWindow(String.valueOf(1));
            }

            @Override
            public void onHelpResetPosition() {
                resetPosition();
            }

            @Override
            public void onHelpStopped() {
                // Stop and close are posted through MainThreadExecutor, so the window removal runs
                // there rather than inside the callback itself.
                MainThreadExecutor.post(new Runnable() {
                    @Override
                    public void run() {
                        removeWindow();
                    }
                });
            }

            @Override
            public void onHelpClosed() {
                MainThreadExecutor.post(new Runnable() {
                    @Override
                    public void run() {
                        // The listener hears onWindowReset only after removeWindow has cleared the
                        // window and the user info.
                        removeWindow();
                        if (listener != null) {
                            listener.onWindowReset();
                        }
                    }
                });
            }

            @Override
            public void onHelpPlayEnd() {
                MainThreadExecutor.post(new Runnable() {
                    @Override
                    public void run() {
                        // Checked inside the runnable because removeWindow may clear windowView
                        // before the runnable runs.
                        if (windowView != null) {
                            ((ContributionWindowView) windowView).showReplay();
                        }
                    }
                });
            }
        });
    }


    @Override
    protected void onUnbind() {
        // The empty SEI must be sent before mPublishView is set to null below, because clearSei
        // does nothing once the field is null.
        clearSei();
        removeWindow();
        videoHeight = NONE;
        videoHeight = NONE;
        sourceHeight = NONE;
        sourceWidth = NONE;
        if (this.mPublishView != null) {
            this.mPublishView.setContributionListener(null);
            // Stops help id 1L, the same id that every open and position call in this class uses.
            this.mPublishView.stopPublishHelp(1L);
            this.mPublishView = null;
        }
    }


    @Override
    public void startSubAnchor(String roomId, int second, final int mode, String url, String avatar, String momoId, String nickName) {
        // Stale sizes and the old URL are cleared first; updateSourceSize(NONE, NONE) only stores
        // the values, because its negative check returns before any repositioning.
        setUserInfo(avatar, momoId, nickName);
        updateSourceSize(NONE, NONE);
        setVideoSize(NONE, NONE);
        streamUrl = "";

        // Modes other than 2 and 3 open nothing, so only the user info and the reset sizes take
        // effect.
        if (mode == 2) {
            mPublishView.openContributionPublishHelp(getActivty(), 1L, roomId,
                    second, 0, new ijkMediaStreamer.SizeChangedCallback() {
                        @Override
                        public void SizeChangedCallback(final int width, final int height) {
                            // The reported size is handed to mPublishView.post rather than applied
                            // directly inside the streamer callback.
                            mPublishView.post(new Runnable() {
                                @Override
                                public void run() {
                                    updateSourceSize(width, height);
                                }
                            });
                        }
                    }, mode);

        } else if (mode == 3) {
            // Only this branch sets streamUrl, which replay later needs.
            streamUrl = url;
            mPublishView.openContributionVideoPublishHelp(getActivty(), 1L, url, new ijkMediaStreamer.SizeChangedCallback() {
                @Override
                public void SizeChangedCallback(final int width, final int height) {
                    mPublishView.post(new Runnable() {
                        @Override
                        public void run() {
                            setVideoSize(width, height);
                        }
                    });
                }
            }, mode);
        }
    }

    private void removeWindow() {
        // With no container nothing is removed and resetInfo is skipped, so the user info and
        // sizes stay as they were.
        if (mWindowContainerView == null) {
            return;
        }
        // Removes the windows that showWindow created with WindowViewFactory.create(5).
        mWindowContainerView.removeWindowViews(5);
        windowView = null;
        resetInfo();
    }

    /**
     * Restores the user info to empty strings and every size to NONE, so later size checks fall
     * back to the preset positions.
     */
    private void resetInfo() {
        avatar = "";
        momoId = "";
        nickName = "";
        videoWidth = NONE;
        videoHeight = NONE;
        sourceWidth = NONE;
        sourceHeight = NONE;
    }

    private void showWindow(final String windowViewId) {
        // windowActive is cleared before the null check, so it is false even when no container
        // exists.
        windowActive = false;
        if (mWindowContainerView == null) {
            return;
        }
        mWindowContainerView.post(new Runnable() {
            @Override
            public void run() {
                AbsWindowView containerWindow = mWindowContainerView.findWindowView(windowViewId);

                // An absent or hidden window gets a new view at the unscaled preset position; a
                // visible window is reused and only its SEI is published again.
                if (containerWindow == null || containerWindow.getVisibility() != View.VISIBLE) {
                    windowView = (BaseWindowView) WindowViewFactory.create(5);
                    if (windowView == null) {
                        return;
                    }
                    windowView.setWindowViewId(windowViewId);
                    mWindowContainerView.addWindowView(windowView, ContributionUtil.getWindowPosition(false));
                    resetPosition();
                } else {
                    windowView = (BaseWindowView) containerWindow;
                    // The source size wins when both of its values are positive, otherwise the
                    // video size is used; e.g. a source of NONE by NONE with a video of 1920 by
                    // 1080 fits 1920 by 1080, while a source of 720 by 1280 fits 720 by 1280
                    // whatever the video size.
                    if (windowView.isLocked() && (sourceWidth > 0 && sourceHeight > 0 || (videoHeight > 0 && videoWidth > 0))) {
                        RectF position = PelrovelKit.getFitRect(sourceWidth > 0 && sourceHeight > 0 ? sourceWidth : videoWidth, sourceWidth > 0 && sourceHeight > 0 ? sourceHeight : videoHeight, 0.76F, 0.754F);
                        // The fitted rectangle's left and top become the position ratios, and its
                        // width and height become the scaled size.
                        float widthRatio = position.left;
                        float heightRatio = position.top;
                        float scaleWidth = position.width();
                        float scaleHeight = position.height();

                        WindowRatioPosition params = new WindowRatioPosition(widthRatio, heightRatio, scaleWidth, scaleHeight);
                        params.setScaleType(1);
                        if (mPublishView != null) {
                            String starId = getLiveData().getSelectedStarId();
                            mPublishView.setPublishHelpPosition(1L, params);
                            mPublishView.setSei(ContributionUtil.buildSei(starId, true, "1", params, new ContributionInfoEntity(avatar, momoId, nickName, "")));
                        }
                    } else {
                        // The window is unlocked or no size is known, so the SEI carries the
                        // preset position for the current lock state, with the scale flag false.
                        String starId = getLiveData().getSelectedStarId();
                        mPublishView.setSei(ContributionUtil.buildSei(starId, false, "1", ContributionUtil.getWindowPosition(windowView.isLocked()), new ContributionInfoEntity(avatar, momoId, nickName, "")));
                    }
                }

                // Labels and listeners are applied on both the create path and the reuse path, so
                // a reused window also picks up the latest user info.
                windowView.setTagText(PelrovelKit.getString(R.string.hani_window_view_tag_contribution));
                windowView.setNickName(nickName);
                windowView.setAvator(avatar);
                windowView.setMomoId(momoId);
                windowView.setOnWindowClickListener(new BaseWindowView.OnWindowViewClickListener() {
                    @Override
                    public void onWindowClick() {
                        toggleScale();
                    }
                });

                ((ContributionWindowView) windowView).setOnReplayListener(new ContributionWindowView.OnReplayListener() {
                    @Override
                    public void onReplayClick() {
                        replay();
                    }
                });

                windowView.setOnProfileClickListener(new BaseWindowView.OnProfileClickListener() {
                    @Override
                    public void onProfileClick(String momoId) {
                        // A click with an empty momoId does nothing: no card is shown and no
                        // statistic is sent.
                        if (TextUtils.isEmpty(momoId)) return;
                        UserCardDialog.UserCardInfo cardInfo = new UserCardDialog.UserCardInfo();
                        cardInfo.setMomoId(momoId);
                        cardInfo.setShowFollow(true);
                        cardInfo.setSrc("live_contribution_window");
                        cardInfo.setFollowSource("src_follow_user_profile");
                        NotifyDispatcher.dispatch(new ShowUserCardEvent(cardInfo));

                        HashMap<String, String> params = new HashMap<>();
                        params.put("user_type", "0");
                        StatManager.getInstance().onEvent("honey_3_0_click_post_miniprofile", params);
                    }
                });
            }
        });
    }


    /**
     * The values are stored before the sign check, so even NONE overwrites an earlier size.
     */
    public void updateSourceSize(int width, int height) {
        this.sourceWidth = width;
        this.sourceHeight = height;

        if (sourceHeight < 0 || sourceWidth < 0) return;

        final String starId = getLiveData().getSelectedStarId();

        // Repositioning happens only when the current window is locked; with no window or an
        // unlocked one, the size is just kept for later showWindow or toggleScale calls.
        boolean currentWidnowActive = false;
        if (windowView != null) {
            currentWidnowActive = windowView.isLocked();
        }
        final boolean localWindowActive = currentWidnowActive;
        if (localWindowActive) {
            RectF position = PelrovelKit.getFitRect(sourceWidth, sourceHeight, 0.76F, 0.754F);
            float widthRatio = position.left;
            float heightRatio = position.top;
            float scaleWidth = position.width();
            float scaleHeight = position.height();
            WindowRatioPosition windowParams = new WindowRatioPosition(widthRatio, heightRatio, scaleWidth, scaleHeight);
            // Inside this branch localWindowActive is true, so the expression gives 0.
            windowParams.setScaleType(!localWindowActive ? 1 : 0);

            if (mWindowContainerView != null && windowView != null) {
                final WindowRatioPosition params = windowParams;
                // The container update is posted to the container view, while the publish position
                // and SEI below are set at once.
                mWindowContainerView.post(new Runnable() {
                    @Override
                    public void run() {
                        mWindowContainerView.updateWindowPosition(windowView, params);
                    }
                });
            }

            if (mPublishView != null) {
                mPublishView.setPublishHelpPosition(1L, windowParams);
                mPublishView.setSei(ContributionUtil.buildSei(starId, true, "1", windowParams, new ContributionInfoEntity(avatar, momoId, nickName, "")));
            }
        }
    }


    protected void replay() {
        Log4Android.log("mediahelp", "onReplay");
        // An empty streamUrl, as after a mode 2 start, stops help 1L instead of restarting a
        // video.
        if (TextUtils.isEmpty(streamUrl)) {
            Log4Android.log("mediahelp", "stopPublishHelp");
            mPublishView.stopPublishHelp(1L);
        } else {
            StatManager.getInstance().onEvent("honey_3_0_click_post_restart", new HashMap<String, String>());
            Log4Android.log("mediahelp", "openContributionVideoPublishHelp");
            // The restart uses mode 3. Its size callback stores sizes only while isWindowActive is
            // true, unlike the callback in startSubAnchor, which always posts them.
            mPublishView.openContributionVideoPublishHelp(getActivty(), 1L, streamUrl, new ijkMediaStreamer.SizeChangedCallback() {
                @Override
                public void SizeChangedCallback(int width, int height) {
                    if (isWindowActive()) {
                        setVideoSize(width, height);
                    }
                }
            }, 3);
        }
    }

    public boolean isWindowActive() {
        return windowActive;
    }

    /**
     * Stores the size only; nothing is repositioned until showWindow or toggleScale reads it.
     */
    public void setVideoSize(int videoWidth, int videoHeight) {
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
    }

    public void toggleScale() {
        if (windowView == null) {
            return;
        }

        final String starId = getLiveData().getSelectedStarId();

        // isScale is 0 when the window is locked and 1 otherwise; the windowView null test cannot
        // pass here after the early return above.
        int isScale = windowView == null || windowView.isLocked() ? 0 : 1;
        WindowRatioPosition windowParams;
        // A locked window, or one with no positive size, switches between the two preset
        // positions; otherwise the unlocked window moves to a rectangle fitted to the known size,
        // chosen as in showWindow.
        if (isScale == 0 || (!(sourceWidth > 0 && sourceHeight > 0) && !(videoHeight > 0 && videoWidth > 0))) {
            windowParams = ContributionUtil.getWindowPosition(isScale != 0);
            mWindowContainerView.switchWindowPosition(windowView.getWindowViewId(), ContributionUtil.getWindowPosition(false), ContributionUtil.getWindowPosition(true));
        } else {
            RectF position = PelrovelKit.getFitRect(sourceWidth > 0 && sourceHeight > 0 ? sourceWidth : this.videoWidth, sourceWidth > 0 && sourceHeight > 0 ? sourceHeight : this.videoHeight, 0.76F, 0.754F);
            float widthRatio = position.left;
            float heightRatio = position.top;
            float scaleWidth = position.width();
            float scaleHeight = position.height();
            windowParams = new WindowRatioPosition(widthRatio, heightRatio, scaleWidth, scaleHeight);
            mWindowContainerView.switchWindowPosition(windowView.getWindowViewId(), ContributionUtil.getWindowPosition(false), windowParams);
        }
        // XOR flips the flag: locked gives 0 ^ 1 = 1 and unlocked gives 1 ^ 1 = 0, the same
        // mapping that resetPosition uses.
        windowParams.setScaleType(isScale ^ 1);

        // windowActive follows the lock state only when a listener is attached; otherwise it keeps
        // its last value.
        if (listener != null) {
            windowActive = windowView.isLocked();
        }

        if (windowView.isLocked()) {
            StatManager.getInstance().onEvent("honey_3_0_click_post_scale", new HashMap<String, String>());
        }

        if (mPublishView != null) {
            mPublishView.setPublishHelpPosition(1L, windowParams);
            // The SEI scale flag is true only when the window was unlocked before this call.
            mPublishView.setSei(ContributionUtil.buildSei(starId, isScale != 0, "1", windowParams, new ContributionInfoEntity(avatar, momoId, nickName, "")));
        }
    }

    public void resetPosition() {
        if (mPublishView == null) return;

        String starId = getLiveData().getSelectedStarId();
        // With no window, the unscaled preset position is used and scale type 1 is set.
        boolean scale = windowView == null ? false : windowView.isLocked();
        WindowRatioPosition windowParam = ContributionUtil.getWindowPosition(scale);
        windowParam.setScaleType(scale ? 0 : 1);
        mPublishView.setPublishHelpPosition(1L, windowParam);
        // The SEI is built with false as its scale flag and with a fresh preset position object,
        // not with windowParam.
        mPublishView.setSei(ContributionUtil.buildSei(starId, false, "1", ContributionUtil.getWindowPosition(scale), new ContributionInfoEntity(avatar, momoId, nickName, "")));
    }

    /**
     * Sends the empty SEI for the selected star; does nothing without a PublishView.
     */
    public void clearSei() {
        if (mPublishView == null) {
            return;
        }
        String starId = getLiveData().getSelectedStarId();
        mPublishView.setSei(ContributionUtil.buildEmptySei(starId));
    }

    /**
     * The fields update at once, and the open window, if any, is refreshed later from the fields,
     * so the newest values present when the runnable runs are the ones shown.
     */
    public void setUserInfo(String avatar, String momoId, String nickName) {
        this.avatar = avatar;
        this.momoId = momoId;
        this.nickName = nickName;

        if (windowView != null) {
            windowView.post(new Runnable() {
                @Override
                public void run() {
                    if (windowView == null) {
                        return;
                    }
                    windowView.setNickName(ContributionAnchorController.this.nickName);
                    windowView.setAvator(ContributionAnchorController.this.avatar);
                    windowView.setMomoId(ContributionAnchorController.this.momoId);
                    // showWindow with the existing id takes the reuse path and publishes the SEI
                    // again with the new user info.
                    showWindow(windowView.getWindowViewId());
                }
            });
        }
    }


    public void setListener(ContributionAnchorControllerListener listener) {
        this.listener = listener;
    }

    /**
     * Notified after the help is closed and its window removed.
     */
    public interface ContributionAnchorControllerListener {
        void onWindowReset();
    }

}
