/*
 * A plain Dialog subclass that only passes its context to Dialog's constructor.
 */
package com.talvetra.liveaid.ui.common.share;

import android.app.Dialog;
import android.content.Context;

public class ShareDialog extends Dialog {
    public ShareDialog(Context context) {
        super(context);
    }
}
