/*
 * Shows an ongoing screen-recording notification for as long as this service is alive: onCreate
 * posts it and onDestroy cancels it by the same id. The service is started, not bound, since
 * onBind returns null. The notification is posted through NotificationManager rather than
 * startForeground, and tapping it opens ScreenActivity.
 */
package com.talvetra.liveaid.module.srceennotice;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.talvetra.liveaid.R;
import com.talvetra.liveaid.module.screen.ScreenActivity;

/**
 * Description：录屏的Notification
 */
public class RecordNoticeService extends Service {

    /**
     * Both notify and cancel use this id, so changing it in only one of them would leave the
     * notification stuck on screen.
     */
    private static final int NOTIFICATION_ID = 3;
    private NotificationCompat.Builder notificationBuilder;
    private NotificationManager notificationManager;
    private static final int REQUEST_CODE = 1;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        showNotification();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    private void showNotification() {
        // setOngoing(true) stops the user from swiping the notification away, so only onDestroy
        // removes it.
        notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(getResources().getString(R.string.app_name))
                .setContentText("您正在录制屏幕内容！")
                .setOngoing(true)
                .setDefaults(Notification.DEFAULT_VIBRATE);

        // 点击通知打开录屏界面
        Intent pendingIntent = new Intent(this, ScreenActivity.class);
        // With FLAG_UPDATE_CURRENT, an existing PendingIntent for the same request code and target
        // is reused and its extras are replaced.
        PendingIntent intent = PendingIntent.getActivity(this, REQUEST_CODE,
                pendingIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        notificationBuilder.setContentIntent(intent);
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(NOTIFICATION_ID,notificationBuilder.build());
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // notificationManager is assigned only inside showNotification, so this check covers a
        // destroy that happens before it has run.
        if (notificationManager != null) {
            notificationManager.cancel(NOTIFICATION_ID);
        }
    }


}
