/*
 * Arranges the radio live room's views for a normal and an audio layout mode, and keeps them in
 * step with the live mode, link data and popped windows. applyLiveMode picks a mode and goes
 * through switchToAudio or switchToNormal into changeLayoutMode. That method sets full screen,
 * resets the media layout and recomputes the bullet, entry, gift tray, watermark and top-control
 * layouts. Before show() is called, only a minimal layout is applied, and show() later replays the
 * live mode if a switch was requested. updateLink recomputes hasConference, which feeds the
 * bullet-area height, and onWindowPop/onWindowDismiss lift and restore the gift tray around
 * popups.
 */
package com.talvetra.pelrovel.gui.activities.radiolive.plive.layout;

import android.content.pm.ActivityInfo;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.talvetra.pelrovel.api.beans.RoomProfileLink;
import com.talvetra.pelrovel.connect.utils.ConnectUtil;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.gui.activities.live.base.ILiveActivity;
import com.talvetra.pelrovel.gui.activities.live.base.ILiveActivity.LiveMode;
import com.talvetra.pelrovel.gui.activities.live.bottomtips.BottomMenuType;
import com.talvetra.pelrovel.gui.activities.live.gifttray.view.GiftTrayViewMix;
import com.talvetra.pelrovel.gui.activities.live.interfaces.IWindowPopListener;
import com.talvetra.pelrovel.gui.activities.live.layout.AbsLayoutController;
import com.talvetra.pelrovel.gui.activities.radiolive.RadioLiveScreenConfig;
import com.talvetra.pelrovel.gui.activities.radiolive.plive.RadioLiveViewHolder;
import com.talvetra.pelrovel.sdk.R;

public class RadioLayoutController extends AbsLayoutController implements IWindowPopListener {
    RadioLiveViewHolder viewHolder;
    PhoneLayoutControllerCallback callback;

    private enum LayoutMode {
        None, Noraml, Audio
    }

    private boolean paused;
    /**
     * Stays None until a switch method runs. show() uses it to decide whether a layout requested
     * before showing must be replayed.
     */
    LayoutMode pendingLayoutMode = LayoutMode.None;
    /**
     * Only changeLayoutMode writes this after it passes the shown check, so it holds either Noraml
     * or Audio and never None.
     */
    LayoutMode layoutMode = LayoutMode.Noraml;

    public RadioLayoutController(ILiveActivity activity, RadioLiveViewHolder viewHolder, PhoneLayoutControllerCallback callback) {
        super(activity);
        this.viewHolder = viewHolder;
        // The media layout starts hidden and is made visible only when applyLiveMode receives a
        // mode other than None, or cleared again by reset().
        this.viewHolder.mediaLayout.setVisibility(View.GONE);
        this.callback = callback;
    }

    boolean shown;

    public void show() {
        shown = true;
        hideTopBar();
        if (pendingLayoutMode != LayoutMode.None) {
            // The mode is re-read from the activity rather than taken from pendingLayoutMode, so
            // the current live mode wins.
            applyLiveMode(getLiveActivity().getLiveMode());
        }
    }

    @Override
    public void onInitProfile() {
        super.onInitProfile();
    }

    boolean hasConference = false;

    @Override
    public void updateLink() {
        super.updateLink();
        if (getLiveData() == null || getLiveData().getProfile() == null) {
            return;
        }

        RoomProfileLink.DataEntity profileLink = getLiveData().getProfileLink();
        // hasConference is set when the profile link carries a conference list with at least one
        // entry.
        if (profileLink != null && getLiveData().getProfileLink().getConference_data() != null && getLiveData().getProfileLink().getConference_data().getList() != null && getLiveData().getProfileLink().getConference_data().getList().size() != 0) {
            hasConference = true;
        } else {
            hasConference = false;
        }
        // It also becomes true when ConnectUtil counts more than zero conference lines. Either
        // source is enough.
        hasConference = hasConnectedLink() || hasConference ? true : false;

        if (shown) {
            // Before show() the recomputed flag is only stored; the bottom layout picks it up on
            // the next layout change.
            updateBottomLayout(layoutMode, hasConference);
        }
    }


    private boolean hasConnectedLink() {
        if (getLiveData() == null || getLiveData().getProfileLink() == null)
            return false;
        return ConnectUtil.getConferenceLines(getLiveData().getProfileLink()) > 0;
    }

    @Override
    public void orientationPort() {
        super.orientationPort();
        this.applyLiveMode(getLiveActivity().getLiveMode());
        // A sensor-driven orientation request is cleared to unspecified once the screen is back in
        // portrait.
        if (getActivty().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_SENSOR) {
            getActivty().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
    }


    @Override
    public void reset() {
        super.reset();
        paused = false;
        viewHolder.mediaLayout.setVisibility(View.GONE);
    }

    @Override
    public void release() {
        super.release();
    }

    private void switchToAudio() {
        pendingLayoutMode = LayoutMode.Audio;
        // force is true, so the audio layout is rebuilt even when layoutMode is already Audio.
        changeLayoutMode(LayoutMode.Audio, true);
        getActivty().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

    }

    private void switchToNormal() {
        pendingLayoutMode = LayoutMode.Noraml;
        // Not forced: because layoutMode starts as Noraml, the first normal switch after show()
        // returns early in changeLayoutMode and leaves the views as they are.
        applyLayout(LayoutMode.Noraml);
        getActivty().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    private void applyLayout(final LayoutMode mode) {
        changeLayoutMode(mode, false);
    }

    private void changeLayoutMode(final LayoutMode mode, boolean force) {
        // Before show(), the screen leaves full screen unless the callback reports a visible top
        // bar. The media layout is reset and the bottom bar is shown, and layoutMode stays
        // unchanged so that show() can apply the real mode later.
        if (!shown) {
            if (callback == null || !callback.isTopBarVisible()) {
                PelrovelKit.setFullScreen(false, getActivty());
            }
            resetMainLayoutParams();
            viewHolder.bottomLayout.setVisibility(View.VISIBLE);
            return;
        }
        if (layoutMode == mode && !force) {
            return;
        }
        layoutMode = mode;
        // Full screen is used only while the radio channel side layout is showing and no visible
        // top bar is reported.
        if (callback == null || !callback.isTopBarVisible()) {
            if (viewHolder.getLiveLeftRadioChannelLayout().isShown()) {
                PelrovelKit.setFullScreen(true, getActivty());
            } else {
                PelrovelKit.setFullScreen(false, getActivty());
            }
        }
        resetMainLayoutParams();

        // The bottom layout update runs on a later pass of the UI message queue. It therefore
        // reads the hasConference field as it stands then, not as it stands now.
        viewHolder.mediaLayout.post(new Runnable() {
            @Override
            public void run() {
                updateBottomLayout(mode, hasConference);
            }
        });
        updateGiftTrayLayout(mode);
        updatePublishViewVisibility(mode);
        showAdditionalView(mode);

        if (callback != null && !callback.shouldShowBottomBar()) {
            viewHolder.bottomLayout.setVisibility(View.VISIBLE);
        }
    }

    protected void resetMainLayoutParams() {
        // 全屏
        RelativeLayout.LayoutParams mediaParams = (RelativeLayout.LayoutParams) viewHolder.mediaLayout.getLayoutParams();
        // The media layout always fills its parent from the top, whatever the layout mode.
        mediaParams.topMargin = 0;
        mediaParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        viewHolder.mediaLayout.setLayoutParams(mediaParams);
    }

    protected void updateBottomLayout(LayoutMode mode, boolean hasConference) {
        RelativeLayout.LayoutParams bulletParams = (RelativeLayout.LayoutParams) viewHolder.bulletLayout.getLayoutParams();
        viewHolder.liveEnterLayout.setVisibility(View.VISIBLE);
        if (mode == LayoutMode.Noraml || mode == LayoutMode.Audio) {
            // Passing 0 as the anchor clears any BELOW rule, so the bottom margin alone places the
            // bullet area.
            bulletParams.addRule(RelativeLayout.BELOW, 0);
            bulletParams.bottomMargin = PelrovelKit.dpToPx(58);
            bulletParams.rightMargin = PelrovelKit.dpToPx(130);
            bulletParams.topMargin = 0;
            RelativeLayout.LayoutParams enterParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            if (getLiveActivity().getLiveMode() == LiveMode.AudioFriends || getLiveActivity().getLiveMode() == LiveMode.FullTime) {
                // The bullet area fills what is left above the fixed blocks. For example, with a
                // 1920 px screen, TOTAL_BLOCK_HEIGHT of 800 px and one pixel per dp, the height is
                // 1920-800-58-20=1042. The entry layout then sits 63+1042=1105 px above the
                // bottom, just over the bullets.
                bulletParams.height = PelrovelKit.getScreenHeight() - RadioLiveScreenConfig.TOTAL_BLOCK_HEIGHT - PelrovelKit.dpToPx(58) - PelrovelKit.dpToPx(20);
                enterParams.setMargins(0, 0, 0, PelrovelKit.dpToPx(63) + bulletParams.height);
                enterParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            } else if (getLiveActivity().getLiveMode() == LiveMode.RadioPkArena) {
                bulletParams.height = PelrovelKit.getScreenHeight() - RadioLiveScreenConfig.COMBINED_HEIGHT - PelrovelKit.dpToPx(105) - PelrovelKit.dpToPx(20);
                enterParams.setMargins(0, 0, 0, PelrovelKit.dpToPx(31) + bulletParams.height);
                enterParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            } else if (getLiveActivity().getLiveMode() == LiveMode.AudioConnect && hasConference) {
                bulletParams.height = PelrovelKit.getScreenHeight() - RadioLiveScreenConfig.COMBINED_HEIGHT - PelrovelKit.dpToPx(58) - PelrovelKit.dpToPx(20);
                enterParams.setMargins(0, 0, 0, PelrovelKit.dpToPx(31) + bulletParams.height);
                enterParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            } else {
                bulletParams.height = PelrovelKit.getScreenHeight() - PelrovelKit.dpToPx(58) - RadioLiveScreenConfig.PANEL_HEIGHT - PelrovelKit.dpToPx(20);
                enterParams.setMargins(0, 0, 0, PelrovelKit.dpToPx(63) + bulletParams.height);
                enterParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            }
            viewHolder.liveEnterLayout.setLayoutParams(enterParams);
        }
        viewHolder.bulletLayout.setLayoutParams(bulletParams);
    }

    protected void updateGiftTrayLayout(LayoutMode mode) {
        RelativeLayout.LayoutParams giftTrayParams = (RelativeLayout.LayoutParams) viewHolder.giftTrayGroup.getLayoutParams();
        if (mode == LayoutMode.Noraml || mode == LayoutMode.Audio) {
            giftTrayParams.bottomMargin = PelrovelKit.dpToPx(58);
            viewHolder.giftTrayGroup.setHighGiftTrayInterval(PelrovelKit.dpToPx(27));
        }
        viewHolder.giftTrayGroup.setLayoutParams(giftTrayParams);

    }

    protected void updatePublishViewVisibility(LayoutMode mode) {
        // INVISIBLE rather than GONE keeps the watermark's space in the layout while publishing.
        viewHolder.waterMarkView.setVisibility(getLiveData().isPublish() ? View.INVISIBLE : View.VISIBLE);
    }

    protected void showAdditionalView(LayoutMode mode) {
        viewHolder.topControlsLayout.setVisibility(View.VISIBLE);
    }

    public void hideTopBar() {
        if (Build.VERSION.SDK_INT >= 21)
            viewHolder.screenRecoderButton.setVisibility(View.GONE);
        else
            viewHolder.screenRecoderButton.setVisibility(View.GONE);
    }

    boolean toolsAdded;


    public void addBottomTools() {
        // Guarded so the tool row is inflated and inserted only once per controller.
        if (toolsAdded) return;
        toolsAdded = true;
        ViewGroup bottomLayout = viewHolder.bottomLayout;
        bottomLayout.setPadding(PelrovelKit.dpToPx(15), 0, PelrovelKit.dpToPx(15), 0);

        View tools = LayoutInflater.from(getActivty()).inflate(getLiveActivity().getMode().isPublishMode() ? R.layout.hani_include_live_bottom_radio_anchor_tool : R.layout.hani_include_live_bottom_radio_audience_tool, null);
        // The tools are inserted as the second child, so bottomLayout must already hold at least
        // one child, or addView throws.
        bottomLayout.addView(tools, 1);
    }


    @Override
    public void onWindowPop(int popHeight, int windowType) {
        if (viewHolder.giftTrayGroup == null) return;
        // distanceY is the free space between the tray's adjusted bottom and the popup's top. For
        // example, with a 1920 px screen, 60 px status bar, tray bottom 1500, padding 100 and 10dp
        // = 30 px, it is 1920-60-1430-popHeight. A 600 px popup gives -170, which lifts the tray
        // 170 px.
        float distanceY = PelrovelKit.getScreenHeight() - PelrovelKit.getStatusBarHeight() - (viewHolder.giftTrayGroup.getBottom() - GiftTrayViewMix.verticalEmptyPadding() + PelrovelKit.dpToPx(10)) - popHeight;
        if (distanceY < 0) {
            viewHolder.giftTrayGroup.setTranslationY(distanceY);
        }
        BottomMenuType.showTips(false);
    }

    @Override
    public void onWindowDismiss(int windowType) {
        // The tray always returns to its resting position, whether or not the popup moved it.
        if (viewHolder.giftTrayGroup != null) viewHolder.giftTrayGroup.setTranslationY(0);
        BottomMenuType.showTips(true);
    }


    public interface PhoneLayoutControllerCallback {

        boolean shouldShowBottomBar();

        boolean isTopBarVisible();
    }


    @Override
    public void onLiveModeChanged(LiveMode oldMode, LiveMode currentMode) {
        super.onLiveModeChanged(oldMode, currentMode);
        applyLiveMode(currentMode);
    }

    public void applyLiveMode(LiveMode liveMode) {
        if (liveMode != LiveMode.None) {
            viewHolder.mediaLayout.setVisibility(View.VISIBLE);
        }
        // FullTime is checked against the activity's current live mode rather than the argument.
        // The other three modes are checked against the argument and also select the audio layout.
        if (liveMode == LiveMode.AudioConnect || liveMode == LiveMode.AudioFriends || liveMode == LiveMode.RadioPkArena || getLiveActivity().getLiveMode() == LiveMode.FullTime) {
            switchToAudio();
        } else {
            switchToNormal();
        }
    }

    public void pause() {
        paused = true;
    }
}
