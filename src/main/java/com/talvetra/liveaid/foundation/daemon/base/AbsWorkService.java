package com.talvetra.liveaid.foundation.daemon.base;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.talvetra.liveaid.foundation.daemon.DaemonHelper;

/**
 * A service that runs one piece of work. Each start asks the subclass whether it should stop
 * (true), start its work if not running (false), or leave things as they are (null). A service
 * killed in daemon mode starts again; cancelWork leaves daemon mode.
 */
public abstract class AbsWorkService extends Service {

    public abstract Boolean shouldStopService(Intent intent, int flags, int startId);

    public abstract void startWork(Intent intent, int flags, int startId);

    public abstract void onStopWork(Intent intent, int flags, int startId);

    public abstract Boolean isWorkRunning(Intent intent, int flags, int startId);

    public abstract IBinder onBindWork(Intent intent, Void alwaysNull);

    public abstract void onServiceKilled(Intent rootIntent);

    public static void cancelWork() {
        DaemonHelper.getInstance().exitDaemon();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Boolean shouldStop = shouldStopService(intent, flags, startId);
        if (Boolean.TRUE.equals(shouldStop)) {
            onStopWork(intent, flags, startId);
            stopSelf();
            return START_NOT_STICKY;
        }
        if (Boolean.FALSE.equals(shouldStop) && !Boolean.TRUE.equals(isWorkRunning(intent, flags, startId))) {
            startWork(intent, flags, startId);
        }
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        onStartCommand(intent, 0, 0);
        return onBindWork(intent, null);
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        onServiceKilled(rootIntent);
        restartIfDaemon();
    }

    @Override
    public void onDestroy() {
        onServiceKilled(null);
        restartIfDaemon();
        super.onDestroy();
    }

    private void restartIfDaemon() {
        if (DaemonHelper.getInstance().isInDaemon()) {
            startService(new Intent(getApplication(), getClass()));
        }
    }
}
