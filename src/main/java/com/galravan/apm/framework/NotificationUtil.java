/*
 * Posts system notifications that open an activity, send a broadcast or start a service when
 * tapped. showIntentNotification passes a null id to showIntentNotificationWithId, which wraps the
 * intent in a PendingIntent of the chosen kind and hands it to postNotification. postNotification
 * builds and posts the notification and returns the id it used. Two static counters, shared by all
 * calls, supply fresh request codes and, when no id is given, fresh notification ids.
 */
package com.galravan.apm.framework;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;

public class NotificationUtil {
	public enum IntentType {
		Activity,
		Broadcast,
		Service
	}

	private static final String CHANNEL_ID = "radar.notification.id";

	/**
	 * Each new PendingIntent takes the next request code, so FLAG_CANCEL_CURRENT finds no earlier
	 * match and the intents of older notifications stay live.
	 */
	private static int nextRequestCode = 1;
	private static int nextNotificationId = 1;

	public static int showIntentNotification(Context context, Intent intent
			, IntentType type, String content, String title, String ticker) {
		return showIntentNotificationWithId(context, intent, type, content, title, ticker, null);
	}

	public static int showIntentNotificationWithId(Context context, Intent intent
			, IntentType type , String content, String title, String ticker
			, Integer id) {
		PendingIntent pendingIntent = null;
		// A null type makes this switch throw NullPointerException; every enum value sets
		// pendingIntent.
		switch (type) {
			case Activity: {
				pendingIntent = PendingIntent.getActivity(context, nextRequestCode++, intent, PendingIntent.FLAG_CANCEL_CURRENT);
				break;
			}
			case Broadcast: {
				pendingIntent = PendingIntent.getBroadcast(context, nextRequestCode++, intent, PendingIntent.FLAG_CANCEL_CURRENT);
				break;
			}
			case Service: {
				pendingIntent = PendingIntent.getService(context, nextRequestCode++, intent, PendingIntent.FLAG_CANCEL_CURRENT);
				break;
			}
		}

		return postNotification(context, pendingIntent, content, title, ticker, id, true);
	}

	public static int postNotification(Context context, PendingIntent contentIntent
			, String content, String title, String ticker, Integer id, boolean cancelable) {
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		if (manager == null) {
			throw new RuntimeException("get notification manager error");
		}

		Notification.Builder builder = null;
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
			builder = new Notification.Builder(context);
		} else {
			// On API 26 and above the builder needs a channel id, so the channel is created on
			// each call before the builder is made.
			NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, "Channel1", 3);
			// Configure the notification channel.
			mChannel.enableLights(true);
			mChannel.setLightColor(Color.GREEN);
			mChannel.setShowBadge(true);

			manager.createNotificationChannel(mChannel);
			builder = new Notification.Builder(context, CHANNEL_ID);
		}
		builder.setSmallIcon(R.drawable.cosmos_apm_icon)
				.setContentIntent(contentIntent)
				.setContentText(content)
				.setContentTitle(title)
				.setTicker(ticker);
		Notification notification = builder.getNotification();
		if (cancelable) {
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
		}

		int idValue = 0;
		// Example: with no ids given, the first two calls post ids 1 and 2; an explicit id leaves
		// the counter untouched, and posting the same id again replaces that notification.
		if (id == null) {
			idValue = nextNotificationId;
			++nextNotificationId;
		} else {
			idValue = id;
		}

		// 发送通知
		manager.notify(idValue, notification);

		// 返回通知id
		return idValue;
	}
}
