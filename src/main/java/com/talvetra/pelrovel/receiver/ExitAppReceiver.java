/*
 * Registers itself at construction for the package name plus ".action.exit". Received intents
 * reach only the listener, which does nothing unless one is set.
 */
package com.talvetra.pelrovel.receiver;

import android.content.Context;
import android.content.IntentFilter;

import com.talvetra.pelrovel.foundation.util.PelrovelKit;

public class ExitAppReceiver extends BaseReceiver {
    public static final String EXIT_ACTION = PelrovelKit.getPackageName() + ".action.exit";

    public ExitAppReceiver(Context c) {
        super(c);
        registerFilter(new IntentFilter(EXIT_ACTION));

    }
}
