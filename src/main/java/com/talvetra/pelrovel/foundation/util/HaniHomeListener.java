/*
 * Reports home key presses by listening for the system broadcast that closes system dialogs and
 * checking its reason extra. Call setListener and register, then unregister when done. The
 * callback fires only while a listener is set.
 */
package com.talvetra.pelrovel.foundation.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

public class HaniHomeListener {
    private Context context;
    private IntentFilter filter;
    private OnHomeKeyPressedListener homeKeyListener;
    private HomeRecevier receiver;

    public HaniHomeListener(Context context) {
        this.context = context;
    }

    public void setListener(OnHomeKeyPressedListener homeKeyListener) {
        this.homeKeyListener = homeKeyListener;
    }

    public void register() {
        this.filter = new IntentFilter("android.intent.action.CLOSE_SYSTEM_DIALOGS");
        this.receiver = new HomeRecevier();
        this.context.registerReceiver(this.receiver, this.filter);
    }

    public void unregister() {
        try {
            // The listener is cleared first, so a broadcast that arrives during teardown is
            // ignored. Unregistering a receiver that is not registered throws, and that is caught
            // here.
            this.homeKeyListener = null;
            if (this.receiver != null) {
                this.context.unregisterReceiver(this.receiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface OnHomeKeyPressedListener {
        void onHomeKeyPressed();
    }

    class HomeRecevier extends BroadcastReceiver {
        final String reasonKey = "reason";
        String homeKeyValue = "homekey";

        HomeRecevier() {
        }

        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (HaniHomeListener.this.homeKeyListener != null && action.equals("android.intent.action.CLOSE_SYSTEM_DIALOGS")) {
                String sysReason = intent.getStringExtra("reason");
                // Dialogs closed for any other reason, or with no reason, are ignored; only the
                // homekey value triggers the callback.
                if (!TextUtils.isEmpty(sysReason) && sysReason.equals(this.homeKeyValue)) {
                    HaniHomeListener.this.homeKeyListener.onHomeKeyPressed();
                }
            }
        }
    }
}
