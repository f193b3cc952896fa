/*
 * Sends and registers broadcasts through LocalBroadcastManager, so intents stay within the app
 * process. The send methods build or take an intent and log its action and extras before sending
 * it. The register methods turn a list of actions or a ready filter into a registration.
 * Unregistering needs the same receiver object that was registered.
 */
package com.talvetra.pelrovel.foundation.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

public class BroadcastHelper {

    private static Log4Android logger = new Log4Android(BroadcastHelper.class.getSimpleName());

    public static void sendBroadcast2(Context context, String action) {
        Intent intent = new Intent(action);
        sendBroadcast3(context, intent);
    }

    public static void sendBroadcast3(Context context, Intent intent) {
        logger.debug((Object) ("kiro-----发送广播 " + intent.getAction() + "    " + intent.getExtras()));
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static void registerReceiver2(Context context, BroadcastReceiver receiver, String... actions) {
        final LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(context);
        // A null receiver or an empty action list registers nothing and returns silently.
        if (receiver == null || actions == null || actions.length == 0) {
            return;
        }
        IntentFilter filter = new IntentFilter();
        // Every action goes into one filter, so the receiver gets broadcasts for any of them.
        for (int i = 0; i < actions.length; i++) {
            filter.addAction(actions[i]);
        }
        localBroadcastManager.registerReceiver(receiver, filter);
    }

    public static void registerReceiver3(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        if (receiver == null || filter == null) {
            return;
        }
        final LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(context);
        localBroadcastManager.registerReceiver(receiver, filter);
    }

    public static void unregisterReceiver2(Context context, BroadcastReceiver receiver) {
        // Null arguments are ignored rather than passed on to the manager.
        if (context == null || receiver == null) {
            return;
        }
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
    }
}
