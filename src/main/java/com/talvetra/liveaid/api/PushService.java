package com.talvetra.liveaid.api;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.talvetra.liveaid.config.LiveAidPushConfig;
import com.talvetra.liveaid.utils.L;
import com.talvetra.pelrovel.aidsopiple.business.SoPipleClientManager;
import com.talvetra.pelrovel.aidsopiple.entities.Address;

/**
 * Started by App.startPushService: opens the LAN socket to the host named in LiveAidPushConfig
 * through SoPipleClientManager, and closes it when stopped. The connection events reach
 * ChooseLiveTypePresenter through the listener that ApiPush.prepare installs.
 */
public class PushService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        L.logWithTime("PushService connect-> host:" + LiveAidPushConfig.host + " port:" + LiveAidPushConfig.port);
        // A second start while the socket is alive is ignored by the client.
        SoPipleClientManager.getInstance().start(new Address(LiveAidPushConfig.host, LiveAidPushConfig.port));
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        SoPipleClientManager.getInstance().close();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
