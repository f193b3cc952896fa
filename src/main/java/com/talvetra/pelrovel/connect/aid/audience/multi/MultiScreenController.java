/*
 * Shows one multi-screen window over the video for SEI payloads of type 4. Player JSON callbacks
 * go to a SeiHandler, which accepts only type 4 and calls updateMultiScreenWindow. That method
 * picks the first guest that does not fill the whole frame and, on the life holder's handler,
 * creates or moves that guest's window, sets its small mode and tag, and shows it. The windowView
 * field is shared with the live mode and configuration callbacks, which recompute small mode as
 * PhoneAidLand while not in landscape. Unbinding detaches the callback, removes the windows of
 * kind 3 and clears the field.
 */
package com.talvetra.pelrovel.connect.aid.audience.multi;

import android.content.res.Configuration;
import android.os.Handler;

import com.talvetra.pelrovel.connect.bean.OnlineMediaPosition;
import com.talvetra.pelrovel.connect.bean.WindowRatioPosition;
import com.talvetra.pelrovel.connect.common.BaseAudienceConnectController;
import com.talvetra.pelrovel.connect.common.SeiHandler;
import com.talvetra.pelrovel.connect.common.connect.StatusHolder;
import com.talvetra.pelrovel.connect.utils.SeiUtil;
import com.talvetra.pelrovel.connect.window.WindowContainerView;
import com.talvetra.pelrovel.connect.window.WindowViewFactory;
import com.talvetra.pelrovel.connect.window.multiscreen.MultiScreenWindowView;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.gui.activities.live.base.ILiveActivity;
import com.talvetra.pelrovel.gui.activities.live.palyer.DecoratePlayer;
import com.talvetra.pelrovel.media.player.IPlayer;
import com.talvetra.pelrovel.sdk.R;

/**
 * 多屏窗口
 */
public class MultiScreenController extends BaseAudienceConnectController implements IPlayer.JsonDateCallback {
    /**
     * Last window placed by updateMultiScreenWindow, or null after removeWindow. Mode and
     * configuration changes read it to update small mode.
     */
    MultiScreenWindowView windowView;
    SeiHandler seiHandler = new SeiHandler() {
        @Override
        protected boolean isSeiEquals(OnlineMediaPosition item1, OnlineMediaPosition item2) {
            return SeiUtil.isSeiEquals(item1, item2);
        }

        @Override
        protected boolean isValidSei(OnlineMediaPosition item) {
            return SeiUtil.getSeiType(item) == 4;
        }

        @Override
        protected void onHandleSei(final OnlineMediaPosition item) {
            updateMultiScreenWindow(item);
        }
    };
    /**
     * Initialized right after the base constructor returns, so getLifeHolder must already work at
     * that point.
     */
    Handler uiHandler = getLifeHolder().getHandler();

    public MultiScreenController(ILiveActivity liveActivity) {
        super(liveActivity);
    }

    @Override
    protected StatusHolder getStatusHolder() {
        return null;
    }

    @Override
    protected void onBind(DecoratePlayer player, WindowContainerView windowContainerView) {
        mPlayer.addJsonDataCallback(this);
    }

    @Override
    protected void onUnbind() {
        mPlayer.removeJsonDataCallback(this);
        removeWindow();
    }

    @Override
    public void onCallback(String data) {
        seiHandler.handleSei(data);
    }

    /**
     * The guest filter keeps an item whose width ratio is below 1 or whose x ratio is above 0. For
     * example, w=1.0 and x=0.0 is skipped as full frame, while w=0.3 and x=0.7 is chosen.
     */
    private void updateMultiScreenWindow(OnlineMediaPosition sei) {
        // 取第一个不占满整个画面的窗口
        final OnlineMediaPosition.HasBean anchorData = sei.getInfo().getGuests().stream().filter(recItem -> recItem.getWRatio() < 1.0f || recItem.getXRatio() > 0.0f).findFirst().orElse(null);
        // If every guest fills the frame, nothing is posted and any window already shown stays as
        // it was.
        if (anchorData == null) {
            return;
        }

        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mPlayer != null) {
                    mWindowContainerView.setVideoSize(mPlayer.getVideoWidth(), mPlayer.getVideoHeight(), mPlayer.getPlayerRect());
                }
                final WindowRatioPosition position = new WindowRatioPosition(anchorData.getXRatio(), anchorData.getYRatio(), anchorData.getWRatio(), anchorData.getHRatio());
                // The field is refreshed from the container by the chosen guest's id on every run,
                // so it follows whichever guest is currently picked.
                windowView = (MultiScreenWindowView) mWindowContainerView.getWindowView(anchorData.getMomoId());

                // Small mode is on only in PhoneAidLand while the activity is not in landscape.
                // For example, PhoneAidLand held in portrait gives true, and any other mode gives
                // false.
                boolean smallMode = !isLand() && (getLiveActivity().getLiveMode() == ILiveActivity.LiveMode.PhoneAidLand);
                if (windowView == null) {
                    windowView = (MultiScreenWindowView) WindowViewFactory.createWindowView(WindowViewFactory.TYPE_MULTI_SCREEN);
                    windowView.setWindowViewId(anchorData.getMomoId());
                    windowView.setSmallMode(smallMode);
                    mWindowContainerView.addWindowView(windowView, position);
                } else {
                    windowView.setSmallMode(smallMode);
                    mWindowContainerView.updateWindowView(windowView, position);
                }
                // A window whose id equals "1" gets the multi tag; every other id gets the anchor
                // tag.
                if ((String.valueOf(1)).equals(windowView.getWindowViewId())) {
                    windowView.setTagText(PelrovelKit.getString(R.string.hani_little_window_multi_tag));
                } else {
                    windowView.setTagText(PelrovelKit.getString(R.string.hani_little_window_anchor_tag));
                }
                mWindowContainerView.showWindowView(windowView);
            }
        });
    }

    @Override
    public void onLiveModeChanged(ILiveActivity.LiveMode from, ILiveActivity.LiveMode to) {
        if (windowView != null) {
            // Uses the incoming mode rather than querying the activity, so the flag follows the
            // mode being switched to.
            windowView.setSmallMode(to == ILiveActivity.LiveMode.PhoneAidLand && !isLand());
        }
    }

    @Override
    public void onActivityConfigurationChanged(Configuration newConfig) {
        super.onActivityConfigurationChanged(newConfig);
        if (windowView != null) {
            // A configuration change can flip isLand, so small mode is recomputed from the current
            // live mode.
            windowView.setSmallMode(getLiveActivity().getLiveMode() == ILiveActivity.LiveMode.PhoneAidLand && !isLand());
        }
    }

    protected void removeWindow() {
        // Clears windows of kind 3 and drops the reference, so later mode or configuration
        // callbacks stop updating the removed view.
        mWindowContainerView.removeWindowViews(3);
        windowView = null;
    }

}
