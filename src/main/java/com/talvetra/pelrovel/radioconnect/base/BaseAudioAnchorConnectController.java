/*
 * Reacts when the anchor's audio room leaves the foreground, either because the app goes to the
 * background or because the screen turns off. On the first such event it may show a background
 * tip, posts a radio notification, records the start time and logs a stat. On resume it hides the
 * tip and reports how many seconds were spent away. The screen listener and the background
 * subscriber are registered in the constructor and released in onUnbind, which also cancels the
 * notification.
 */
package com.talvetra.pelrovel.radioconnect.base;

import com.talvetra.pelrovel.bridge.BridgeManager;
import com.talvetra.pelrovel.bridge.NotificationBridger;
import com.talvetra.pelrovel.foundation.eventcenter.event.AppBackgroundStatusEvent;
import com.talvetra.pelrovel.foundation.eventcenter.event.BackgroundTipsEvent;
import com.talvetra.pelrovel.foundation.eventcenter.eventdispatcher.NotifyDispatcher;
import com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber.AppBackgroundStatusSubscriber;
import com.talvetra.pelrovel.foundation.util.ScreenListenUtils;
import com.talvetra.pelrovel.gui.activities.live.base.ILiveActivity;
import com.talvetra.pelrovel.radioconnect.manager.BaseAnchorConnectController;
import com.talvetra.pelrovel.statistic.StatManager;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseAudioAnchorConnectController extends BaseAnchorConnectController {
    /**
     * Set only by clearSeats and cleared only by onActivityResume, so a screen-off followed by a
     * background event acts once until the next resume.
     */
    private boolean inBackground;
    /**
     * Wall-clock milliseconds at which clearSeats last ran, used to compute the away duration on
     * resume.
     */
    private long backgroundStartTime;
    private ScreenListenUtils screenListener;

    AppBackgroundStatusSubscriber backgroundSubscriber = new AppBackgroundStatusSubscriber() {
        @Override public void onEventMainThread(AppBackgroundStatusEvent event) {
            // Only the move to the background is handled; the return is covered by
            // onActivityResume.
            if (event.isBackground) {
                clearSeats();
            }
        }
    };

    public BaseAudioAnchorConnectController(ILiveActivity liveActivity) {
        super(liveActivity);
        // Runs after super, so getActivty() can already be used to build the screen listener.
        initScreenListener();
        backgroundSubscriber.register();
    }

    @Override protected void onUnbind() {
        if (screenListener != null) {
            screenListener.unregister();
            screenListener = null;
        }
        backgroundSubscriber.unregister();
        BridgeManager.obtianBridger(NotificationBridger.class).cancleRadioNotification();
    }

    @Override public void onActivityResume() {
        super.onActivityResume();
        if (inBackground) {
            inBackground = false;
            NotifyDispatcher.dispatch(new BackgroundTipsEvent(false));
            Map<String, String> map = new HashMap<>();
            // Integer division yields whole seconds, e.g. 125400 ms away gives "125".
            map.put("duration", "" + (System.currentTimeMillis() - backgroundStartTime) / 1000);
            StatManager.getManager().trackEvent("honey_3_5_push_home_back", map);
        }
    }

    /**
     * 退到后台或锁屏时：提示、发送电台通知并打点
     */
    private void clearSeats() {
        // Skips when already in the background or when there is no live activity, so no
        // notification or stat is sent for a closing screen.
        if (inBackground || null == getActivty() || getActivty().isFinishing()) {
            return;
        }
        // The tip is shown only when the room settings exist and backgroundAlert equals 1; the
        // notification below is sent either way.
        if (getLiveData().getSettingOptions() != null
                && getLiveData().getSettingOptions().getBackgroundAlert() == 1) {
            NotifyDispatcher.dispatch(new BackgroundTipsEvent(true));
        }

        // The notification needs the "origin_src" extra from the activity intent, so it is skipped
        // when there is no intent.
        if (null != getActivty() && null != getActivty().getIntent()) {
            BridgeManager.obtianBridger(NotificationBridger.class).sendRadioNotification(getLiveData().getRoomId(), getActivty().getIntent().getStringExtra("origin_src"), getLiveData().getProfile().getTitle());
        }
        backgroundStartTime = System.currentTimeMillis();
        inBackground = true;
        StatManager.getManager().trackEvent("honey_3_5_push_home", new HashMap<>());
    }

    private void initScreenListener() {
        // The null check keeps a second call from registering another listener.
        if (screenListener == null) {
            screenListener = new ScreenListenUtils(getActivty());
            screenListener.register();
            screenListener.setScreenStateListener(new ScreenListenUtils.ScreenStateListener() {
                @Override public void onScreenOn() {

                }

                @Override public void onUserPresent() {

                }

                // A screen-off is treated the same as going to the background.
                @Override public void onScreenOff() {
                    clearSeats();
                }
            });
        }
    }
}
