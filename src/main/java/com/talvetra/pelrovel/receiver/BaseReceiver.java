/*
 * Wraps BroadcastReceiver so it registers itself with the given context, either at construction
 * from a filter or action, or later through the register methods. Every received intent goes first
 * to a replaceable listener, a no-op by default, and then to onIntentReceived, which subclasses
 * override because onReceive is final.
 */
package com.talvetra.pelrovel.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class BaseReceiver extends BroadcastReceiver {

    public static final String BOOT_COMPLETED_ACTION = "android.intent.action.BOOT_COMPLETED";
    private final Context context;


    /**
     * Starts as a no-op so onReceive can call it even when no listener has been set.
     */
    private IBroadcastReceiveListener listener = new IBroadcastReceiveListener() {
        @Override
        public void onReceive(Intent intent) {

        }
    };


    public BaseReceiver(Context c) {
        // This constructor registers nothing; the caller or a subclass must call registerActions
        // or registerFilter.
        context = c;

    }


    public BaseReceiver(Context c, IntentFilter filter) {
        context = c;
        registerFilter(filter);

    }

    public BaseReceiver(Context c, String action) {
        context = c;
        registerActions(action);
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        listener.onReceive(intent);
        onIntentReceived(context, intent);
    }

    public void onIntentReceived(Context context, Intent intent) {
    }

    /**
     * All given actions go into one new filter and one registration; each call registers this
     * receiver with the context again.
     */
    public void registerActions(String... actions) {
        IntentFilter filter = new IntentFilter();
        for (String action : actions) {
            filter.addAction(action);
        }
        registerFilter(filter);
    }

    public void registerFilter(IntentFilter filter) {
        context.registerReceiver(this, filter);
    }

    public void setListener(IBroadcastReceiveListener listener) {
        this.listener = listener;
    }

    public interface IBroadcastReceiveListener {
        void onReceive(Intent intent);
    }

}
