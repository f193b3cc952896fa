/*
 * Runs a screen-recording live broadcast and reports its state to a LiveStateCallback. The
 * constructor registers a connectivity receiver and a network event subscriber; on the first
 * profile init it asks for storage permissions with request code 10004 and builds the game
 * publisher once they are granted. Push start, error and stop report to the callback, while
 * network changes during an active push lead to a non-wifi dialog or a one-time toast. release
 * frees the publisher and unregisters the subscriber and the receiver.
 */
package com.talvetra.pelrovel.sdk.controller.screenrecoderlive;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.Toast;

import com.talvetra.pelrovel.AppManager;
import com.talvetra.pelrovel.data.GlobalData;
import com.talvetra.pelrovel.foundation.eventcenter.event.NetworkEvent;
import com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber.NetworkSubscriber;
import com.talvetra.pelrovel.foundation.util.PelroVelUtils;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.foundation.util.Toaster;
import com.talvetra.pelrovel.gui.activities.live.base.AbsLiveController;
import com.talvetra.pelrovel.gui.activities.live.base.ILiveActivity;
import com.talvetra.pelrovel.gui.common.view.dialog.MAlertDialog;
import com.talvetra.pelrovel.media.ext.PublishParams;
import com.talvetra.pelrovel.media.ext.game.IGamePushListener;
import com.talvetra.pelrovel.media.publish.PipelineGamePublish;
import com.talvetra.pelrovel.preference.PrivatePreference;
import com.talvetra.pelrovel.receiver.NetworkReceivr;
import com.talvetra.pelrovel.sdk.R;
import com.talvetra.pelrovel.sdk.base.LiveStateCallback;
import com.talvetra.pelrovel.sdk.live.Momolive;
import com.talvetra.pelrovel.sdk.live.MomolivePresenter;
import com.talvetra.pelrovel.sdk.util.PermissionUtil;

import tv.danmaku.ijk.media.streamer.ijkMediaStreamer;

public class ScreenRecoderLiveController extends AbsLiveController {

    private PipelineGamePublish gamePublish;

    protected MomolivePresenter momolivePresenter;
    protected Momolive momolive;

    MAlertDialog dialog;
    /**
     * Set once any non-wifi warning, toast or dialog, has been given; after that the toast path
     * stays silent.
     */
    boolean wifiWarningShown = false;

    private LiveStateCallback callback;

    private NetworkReceivr networkReceiver = new NetworkReceivr();
    private ijkMediaStreamer streamer;

    public ScreenRecoderLiveController(ILiveActivity liveActivity, Momolive momolive, MomolivePresenter momolivePresenter) {
        super(liveActivity);
        this.momolive = momolive;
        this.momolivePresenter = momolivePresenter;

        // Registered only when an activity exists; release unregisters under the same check.
        if (getNomalActivity() != null) {
            getNomalActivity().registerReceiver(networkReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
        }
        networkSubscriber.register();
    }

    @Override
    public void onFirstInitProfile() {
        super.onFirstInitProfile();
        // When the request call returns true, publishing starts at once; otherwise it waits for
        // onPermissionGranted with the same code 10004.
        if (PermissionUtil.requestPermissions(getLiveActivity().getNomalActivity(), 10004, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            startPublishIfPermitted();
        }
    }

    /**
     * Must be called before publishing starts, because the streamer is handed to the publisher
     * only when the publisher is created.
     */
    public void setStreamer(ijkMediaStreamer streamer) {
        this.streamer = streamer;
    }

    @Override
    public void onInitProfile() {
        super.onInitProfile();
        if (momolivePresenter.getLiveData().getRoomProfile() == null) {
            return;
        }
    }

    private void startPublishIfPermitted() {
        startGamePublish();
    }

    private void startGamePublish() {
        // Creates the publisher only once; after releasePublish clears it, a later call builds a
        // new one.
        if (gamePublish == null) {
            gamePublish = new PipelineGamePublish(getLiveActivity().getNomalActivity());
            gamePublish.setStreamer(streamer);

            gamePublish.setPublishParams(new PublishParams().setRoomId(getLiveData().getRoomId()).setType(5));
            gamePublish.prepare();
            gamePublish.setGamePushListener(new IGamePushListener() {

                // A push error is reported as a live interruption.
                @Override
                public void onPushError() {
                    Toaster.showNothing("");
                    if (callback != null) {
                        callback.onLiveInterrupt();
                    }
                }

                @Override
                public void onPushStop() {

                }

                @Override
                public void onPushStart(boolean status) {
                    // A successful start reports the room id and the first star's name and avatar,
                    // falling back to empty strings when there is no first star; a failed start
                    // reports error code 10007.
                    if (callback != null) {
                        if (status) {
                            String name = momolivePresenter.getFirstStar() != null ? momolivePresenter.getFirstStar().getName(): "";
                            String avatar = momolivePresenter.getFirstStar() != null ? momolivePresenter.getFirstStar().getAvatar(): "";
                            callback.onLiveStart(momolivePresenter.getRoomId(),name,avatar);
                        } else {
                            callback.onLiveError(10007);
                        }
                    }
                }
            });
        }
    }


    /**
     * Does nothing before a publisher exists; otherwise stops the push, reports onLiveStop, then
     * re-runs the network check, which only acts if the pusher still reports pushing.
     */
    public void stopPublish() {
        if (gamePublish == null) {
            return;
        }

        if (gamePublish != null) {
            gamePublish.getPusher().stopPush();
            if (callback != null) {
                callback.onLiveStop();
            }
        }

        onNetworkChanged();
    }

    @Override
    public void onActivityStart() {
        super.onActivityStart();
        if (gamePublish != null) {
            gamePublish.onStart(getNomalActivity());
        }
    }

    @Override
    public void onActivityStop() {
        super.onActivityStop();
        // The publisher is stopped only when the whole app has left the foreground, not on every
        // activity stop.
        if (gamePublish != null && !AppManager.getInstance().isForeground()) {
            gamePublish.onStop(getNomalActivity());
        }
    }

    public void onStreamingStateChanged(boolean streaming) {
    }

    public void handleActivityResult(final int requestCode, final int resultCode, final Intent data) {
        if (gamePublish != null) {
            gamePublish.onActivityResult(getNomalActivity(), requestCode, resultCode, data);
        }
    }

    @Override
    public boolean onPermissionGranted(final int requestCode) {
        if (10004 == requestCode) {
            startPublishIfPermitted();
            return true;
        }
        return super.onPermissionGranted(requestCode);
    }

    @Override
    public boolean onPermissionDenied(int requestCode) {
        // Denial of the storage permission is reported as error code 10006 and the request is
        // marked handled.
        if (10004 == requestCode) {
            if (callback != null) {
                callback.onLiveError(10006);
            }
            return true;
        }
        return super.onPermissionDenied(requestCode);
    }

    protected NetworkSubscriber networkSubscriber = new NetworkSubscriber() {
        @Override
        public void onEventMainThread(NetworkEvent event) {
            onNetworkChanged();
        }
    };

    public void onNetworkChanged() {
        // The non-wifi warning is only considered while the pusher exists and is pushing.
        if (gamePublish != null && gamePublish.getPusher() != null && gamePublish.getPusher().isPushing()) {
            showUnwifiDialog();
        }
    }

    private void showUnwifiDialog() {
        final boolean remind = PrivatePreference.getBoolean("KEY_USER_SETTINGS_WIFI_REMINDER", true);
        // The dialog needs an available non-wifi network, the wifi reminder setting (on by
        // default) and no global active flag. E.g. on mobile data with the reminder off, a toast
        // is shown once; after the user accepts the dialog, the flag is set and wifiWarningShown
        // is true, so later changes show nothing.
        final boolean need_hint_unwifi = PelrovelKit.isNetworkAvailable() && !PelrovelKit.isWifi()
                && remind && !GlobalData.getInstance().isActive();
        if (!need_hint_unwifi) {
            // without the reminder dialog, warn once with a toast
            if (wifiWarningShown == false && PelrovelKit.isNetworkAvailable() && !PelrovelKit.isWifi()) {
                Toast.makeText(getNomalActivity(), R.string.hani_unwifi_toast_2, Toast.LENGTH_SHORT).show();
                wifiWarningShown = true;
            }
            return;
        }
        wifiWarningShown = true;
        // An already visible dialog is left as it is rather than stacking another.
        if (dialog != null) {
            if (dialog.isShowing()) {
                return;
            }
        }
        dialog = MAlertDialog.createTwoButtonDialog(getNomalActivity(),
                PelrovelKit.getString(R.string.unwifi_notify), PelrovelKit.getString(R.string.unwifi_cancel_btn),
                PelrovelKit.getString(R.string.unwifi_ok_btn), new DialogInterface.OnClickListener() {

                    // The first listener reports a live interruption; the second sets the global
                    // active flag, which keeps this dialog from returning, and dismisses it.
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        if (callback != null) {
                            callback.onLiveInterrupt();
                        }
                    }
                }, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        GlobalData.getInstance().setActive(true);
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        dialog = null;
                    }
                });
        // The dialog cannot be dismissed by touch or back, so one of its buttons must be chosen.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    public void release() {
        super.release();

        releasePublish();

        networkSubscriber.unregister();

        if (getNomalActivity() != null) {
            getNomalActivity().unregisterReceiver(networkReceiver);
        }
    }

    @Override
    public void reset() {
        super.reset();
        // reset also does the full release, including unregistering the receiver and subscriber.
        release();
    }

    @Override
    public boolean onCanActivityFinish() {
        // With a callback set, finishing is left to the host: it is asked through onRequestFinish
        // and the activity is told not to finish.
        if (callback != null) {
            callback.onRequestFinish();
            return false;
        }
        return super.onCanActivityFinish();
    }

    private void releasePublish() {
        if (gamePublish != null) {
            // The pusher is released only while it is pushing, and any exception is printed and
            // swallowed so release can go on to unregister the subscriber and the receiver.
            if (gamePublish.getPusher() != null && gamePublish.getPusher().isPushing()) {
                try {
                    gamePublish.getPusher().release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            gamePublish = null;
        }

    }

    public void setCallback(LiveStateCallback callback) {
        this.callback = callback;
    }
}
