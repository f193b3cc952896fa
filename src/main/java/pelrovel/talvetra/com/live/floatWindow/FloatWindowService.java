/*
 * Shows a draggable overlay window that carries live-room chat and gift messages while the app is
 * in the background, and keeps the service in the foreground with a notification. Three event
 * subscribers buffer incoming messages in pendingMessages. Once a second, RefreshTask moves to the
 * main thread and passes the buffer to MyWindowManager, which forwards it to the small view. The
 * static tickCount and countingEnabled fields are shared with FloatWindowSmallView, so the view
 * can pause or restart the idle countdown that collapses the window to an icon. startFloatWindow
 * and stopFloatWindow also start and stop FloatJobService on Lollipop and later.
 */
package pelrovel.talvetra.com.live.floatWindow;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.core.glcore.util.JsonUtil;
import com.google.gson.JsonObject;
import com.talvetra.account.AccountManager;
import com.talvetra.lib_thread.MainThreadExecutor;
import com.talvetra.pelrovel.AppManager;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbGiftV3;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbIMsgDataList;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbMessage;
import com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber.PbIMSubscriber;
import com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber.UnitSubscriber;
import com.talvetra.pelrovel.gui.activities.live.interfaces.IMsgData;
import com.talvetra.pelrovel.impb.bean.DownProtos;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;

import pelrovel.talvetra.com.SimpleProductDataManager;
import pelrovel.talvetra.com.game.R;
import pelrovel.talvetra.com.game.game.GameConfig;
import pelrovel.talvetra.com.live.GameLiveActivity;
import pelrovel.talvetra.com.live.GameLivePresenterKt;
import pelrovel.talvetra.com.live.MsgSettingDialog;
import pelrovel.talvetra.com.live.permission.FloatWindowChecker;
import pelrovel.talvetra.com.liveapi.LiveApi;

public class FloatWindowService extends Service {

    /**
     * Counts the seconds that pass without a new message while the app is in the background.
     * RefreshTask increments it; service start, destroy, touches and a click on the collapsed icon
     * reset it to zero.
     */
    public static volatile AtomicInteger tickCount = new AtomicInteger(0);
    /**
     * FloatWindowSmallView clears this on finger down and sets it on finger up, so the countdown
     * stays frozen while the window is being held.
     */
    public static volatile boolean countingEnabled = true;
    /**
     * Extra holding the startForeground flag from startFloatWindow; when it is true, the start
     * action rebuilds the notification even if one already exists.
     */
    public static final String extraKey = "key_string";
    public static final String startAction = "com.example.sample.outsidewindow.start";
    public static final String liveAction = "com.talvetra.liveaid.ANDROID";

    public static final String stopForegroundAction = "com.example.sample.outsidewindow.stopForground";
    /**
     * Number of quiet one-second ticks before the window collapses: at the sixth tick with no
     * buffered messages, showMessages is called with flush true.
     */
    private static final int refreshLimit = 6;
    public static final String endClickAction = "com.talvetra.liveaid.notification.intent.action.endClick";
    /**
     * Kept across start commands so that a repeated start action without the extra set can return
     * early instead of posting the notification again.
     */
    private Notification notification;

    private Timer refreshTimer;
    /**
     * Buffer between the subscribers and RefreshTask; it is drained and cleared on each tick that
     * finds it non-empty.
     */
    private List<IMsgData> pendingMessages = new ArrayList<>();

    /**
     * Turns each gift event into a pay-style chat message unless gift messages are shielded in the
     * message settings.
     */
    private PbIMSubscriber<PbGiftV3> giftSubscriber = new PbIMSubscriber<PbGiftV3>() {
        @Override
        public void onEventMainThread(PbGiftV3 message) {
            if (MsgSettingDialog.isGiftShielded()) {
                return;
            }
            // The gift name gets a fixed suffix, so every event reads as a single item whatever
            // the message carries.
            String gift_desc = message.getMessage().getText() + " 1个";
            PbMessage imMessage = PbMessage.buildMessage(LiveApi.getInstance().getRoomId(),  0, 0, 0, message.getNick2(), gift_desc, DownProtos.Msg.Message.Style.PAY_MSG, false, false, "", null);
            // The product image is attached only when the product id is found in the local product
            // table; otherwise the message has no image.
            JsonObject jsonObject = SimpleProductDataManager.INSTANCE.getProducts().get(message.getMessage().getProductId());
            if (jsonObject != null) {
                imMessage.proImage = Uri.parse(GameLivePresenterKt.buildImageUrl(jsonObject.get("image").getAsString())).toString();
            }
            pendingMessages.add(imMessage);
        }
    };

    /**
     * Buffers single chat messages; decorate() runs before the style and system-message filters
     * read the message.
     */
    PbIMSubscriber<PbMessage> messageSubscriber = new PbIMSubscriber<PbMessage>() {
        @Override
        public void onEventMainThread(PbMessage message) {
            if (message != null) {
                Log.i("mLogU", "msgSingle" + JsonUtil.getInstance().toJson(message));
                message.decorate();
                if (message.getViewStyle() == 2) {
                    return;
                }
                if (MsgSettingDialog.isSystemShielded() && message.getIs_sys_msg()) {
                    return;
                }
                pendingMessages.add(message);
            }
        }
    };

    /**
     * Filters a batch in place, removing style-2 entries and, when system messages are shielded,
     * system entries from the event's own list, then buffers what remains.
     */
    UnitSubscriber<PbIMsgDataList> msgListSubscriber = new UnitSubscriber<PbIMsgDataList>() {
        @Override
        public void onEventMainThread(PbIMsgDataList message) {
            if (message != null && message.getMsgDataList() != null && message.getMsgDataList().size() > 0) {
                boolean isSystemShielded = MsgSettingDialog.isSystemShielded();
                // The iterator's remove is used because removing from the list inside a for-each
                // loop would throw ConcurrentModificationException.
                Iterator<IMsgData> iterator = message.getMsgDataList().iterator();
                while (iterator.hasNext()) {
                    IMsgData next = iterator.next();
                    if (next.getViewStyle() == 2) {
                        iterator.remove();
                        continue;
                    }
                    if (isSystemShielded && next.getIs_sys_msg()) {
                        iterator.remove();
                    }
                }
                // A batch in which every entry was filtered out adds nothing.
                if (message.getMsgDataList().isEmpty()) {
                    return;
                }
                pendingMessages.addAll(message.getMsgDataList());
            }
        }
    };

    /**
     * Entry point for callers; action selects start or stop-foreground handling in onStartCommand,
     * and startForeground is delivered through extraKey.
     */
    public static void startFloatWindow(Context context, String action, boolean startForeground) {
        Intent intent = new Intent(context, FloatWindowService.class);
        intent.setAction(action);
        intent.putExtra(extraKey, startForeground);
        context.startService(intent);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            FloatJobService.startKeepAlive(context);
        }
    }

    /**
     * Stopping the service runs onDestroy, which removes the window and the subscribers.
     */
    public static void stopFloatWindow(Context context) {
        context.stopService(new Intent(context, FloatWindowService.class));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            FloatJobService.stopKeepAlive(context);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent means the system restarted the service without an intent to redeliver, so
        // nothing is set up.
        if (intent == null) {
            return START_REDELIVER_INTENT;
        }

        // Without overlay permission the window, subscribers and timer are skipped, but the
        // notification handling below still runs. register() is called again on every start
        // command.
        if (FloatWindowChecker.getInstance().hasOverlayPermission(getApplicationContext())) {
            tickCount.set(0);
            giftSubscriber.register();
            messageSubscriber.register();
            msgListSubscriber.register();
            MyWindowManager.showSmallWindow(getApplicationContext());
            // The timer is created only once per service instance; later start commands reuse it,
            // and onDestroy cancels it.
            if (refreshTimer == null) {
                refreshTimer = new Timer();
                refreshTimer.scheduleAtFixedRate(new RefreshTask(), 1000, 1000);
            }
        }
        String action = intent.getAction();
        if (startAction.equals(action)) {
            // If a notification exists and no foreground restart was requested, the start action
            // returns without changing anything.
            if (notification != null && !intent.getBooleanExtra(extraKey, false)) {
                return START_REDELIVER_INTENT;
            }
            notification = buildNotification(getApplicationContext());
            // On N and later the service goes to the foreground with id 110; earlier versions use
            // id 2000 and only do so when the notification is non-null.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                startForeground(110, notification);
            } else {
                if (notification != null) {
                    startForeground(2000, notification);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                        // GrayService posts a foreground notification with the same id 2000, then
                        // removes it and stops itself.
                        startService(new Intent(getApplicationContext(), GrayService.class));
                    }
                }
            }
        } else if (stopForegroundAction.equals(action) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The stop-foreground action has an effect only on N and later; on earlier versions it
            // is ignored.
            stopForeground(true);
        }

        return START_REDELIVER_INTENT;
    }

    /**
     * Builds the live-room notification from a custom layout whose end button sends the
     * endClickAction broadcast, and whose body opens GameLiveActivity.
     */
    private static Notification buildNotification(Context context) {
        Log.d("mLogU", "通知栏权限: " + NotificationManagerCompat.from(context).areNotificationsEnabled());
        if (!NotificationManagerCompat.from(context).areNotificationsEnabled()) {
            // When notifications are disabled, the user only gets a toast and the notification is
            // still built.
            Toast.makeText(context, "请在系统设置通知管理中允许示例直播助手通知", Toast.LENGTH_SHORT).show();
        }

        String title = "正在直播";
        String game = "";
        // Any failure while reading the account or game falls back to an empty game name; the
        // title keeps whatever was assigned before the exception was thrown.
        try {
            title = AccountManager.getInstance().getAccountInfo().getCurrentUser().getUserNick() + "的直播间";
            game = GameConfig.Companion.getInstance().getGame().getName();
        } catch (Exception e) {
            game = "";
        }
        // From O onward a notification must name an existing channel, so the channel is created
        // here and its id is set on the builder below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                NotificationChannel notificationChannel = new NotificationChannel(liveAction, "示例", NotificationManager.IMPORTANCE_LOW);
                notificationManager.createNotificationChannel(notificationChannel);
            }
        }

        PendingIntent endPendingIntent = PendingIntent.getBroadcast(context, 0,
                new Intent(endClickAction), PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context.getApplicationContext());
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.game_notification);
        remoteViews.setTextViewText(R.id.tv_title, title);
        remoteViews.setTextViewText(R.id.tv_game, game);
        remoteViews.setOnClickPendingIntent(R.id.iv_end, endPendingIntent);

        // The same RemoteViews serves as both the normal and the expanded content; the content
        // title and text are set on the builder but are not shown in either custom view.
        builder.setContentIntent(PendingIntent.getActivity(context, 0, new Intent(context, GameLiveActivity.class), 0))
                .setContent(remoteViews)
                .setCustomBigContentView(remoteViews)
                .setSmallIcon(R.drawable.ic_launcher)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher))
                .setContentTitle("下拉列表中的Title")
                .setContentText("要显示的内容")
                .setWhen(System.currentTimeMillis());

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId(liveAction);
        }

        Notification notification = builder.build();
        // Assigned again directly on the Notification after build().
        notification.bigContentView = remoteViews;
        return notification;
    }

    @Override
    public void onDestroy() {
        // Tears down in the reverse order of setup: stops the timer first so no further ticks post
        // to a window that is being removed.
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }
        if (messageSubscriber != null) {
            messageSubscriber.unregister();
        }
        if (msgListSubscriber != null) {
            msgListSubscriber.unregister();
        }
        if (giftSubscriber != null) {
            giftSubscriber.unregister();
        }
        tickCount.set(0);
        MyWindowManager.removeSmallWindow(getApplicationContext());
        super.onDestroy();
    }

    /**
     * Reports whether the top activity of the most recent task belongs to a home-screen package.
     */
    private boolean isLauncherTop() {
        ActivityManager mActivityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = mActivityManager.getRunningTasks(1);
        ComponentName mComponentName = tasks.get(0).topActivity;
        List<String> launcherPackages = getHomePackages();
        return launcherPackages.contains(mComponentName.getPackageName());
    }

    /**
     * Collects the package of every activity that answers the home intent, so that more than one
     * installed launcher is covered.
     */
    private List<String> getHomePackages() {
        List<String> names = new ArrayList<>();
        PackageManager packageManager = this.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        List<ResolveInfo> resolveInfo = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo ri : resolveInfo) {
            names.add(ri.activityInfo.packageName);
        }
        return names;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Runs on the timer thread and posts all of its work to the main thread, the same thread the
     * subscribers run on, so pendingMessages is read and cleared there.
     */
    class RefreshTask extends TimerTask {

        @Override
        public void run() {
            MainThreadExecutor.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    boolean isForeground = AppManager.getInstance().isForeground();
                    // While the app is in the foreground the countdown is reset and the overlay is
                    // made fully transparent; the null flush also collapses the view to its icon
                    // state.
                    if (isForeground) {
                        tickCount.set(0);
                        MyWindowManager.showMessages(null, true);
                        MyWindowManager.setHidden(true);
                        return;
                    }
                    MyWindowManager.setHidden(false);
                    //前台不可见
                    int thisTime = tickCount.get();
                    // While a finger is down, tickCount keeps its value of zero, so thisTime never
                    // reaches refreshLimit and the window cannot collapse during a drag.
                    if (countingEnabled) {
                        thisTime = tickCount.incrementAndGet();
                    }
                    // Any delivered batch restarts the countdown; with no batch, the sixth
                    // consecutive quiet tick sends flush and restarts it.
                    if (pendingMessages != null && !pendingMessages.isEmpty()) {
                        MyWindowManager.showMessages(pendingMessages, thisTime == refreshLimit);
                        pendingMessages.clear();
                        tickCount.set(0);
                    } else {
                        MyWindowManager.showMessages(null, thisTime == refreshLimit);
                        if (thisTime == refreshLimit) {
                            tickCount.set(0);
                        }
                    }
                }
            });

        }
    }

    /**
     * Helper service that starts in the foreground and immediately stops itself.
     */
    public static class GrayService extends Service {

        public GrayService() {
        }

        @Override
        public int onStartCommand(Intent intent, int flags, int startId) {
            Notification notification = buildNotification(getApplicationContext());
            if (notification != null) {
                startForeground(2000, notification);
            }
            stopForeground(true);
            stopSelf();
            // Its return value comes from the base Service implementation.
            return super.onStartCommand(intent, flags, startId);

        }

        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }
    }
}
