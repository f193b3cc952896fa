/*
 * Dialog listener base classes, each built with a stat type string, whose final framework callback
 * forwards to an abstract method a subclass implements. Only the click listener uses its stat
 * type. It lets the subclass fill a parameter map, then sends a tracking event through
 * StatManager. The outer class implements DialogInterface with cancel and dismiss that do nothing.
 */
package com.talvetra.pelrovel.gui.common;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.talvetra.pelrovel.statistic.StatManager;

import java.util.HashMap;

public class MoDialogInterface
        implements DialogInterface {

    @Override
    public void cancel() {
    }

    @Override
    public void dismiss() {
    }

    public static abstract class OnMoDialogShowListener
            implements OnShowListener {

        private String statType = "";

        public OnMoDialogShowListener(String statType) {
            this.statType = statType;
        }

        @Override
        public final void onShow(DialogInterface dialogInterf) {
            onShown(dialogInterf);
        }

        public abstract void onShown(DialogInterface dialogInterf);

    }

    public static abstract class OnMoDialogDismissListener
            implements OnDismissListener {

        /**
         * Stored but not read by this class. The same holds for the stat type in the show, cancel,
         * multi-choice and key listeners.
         */
        private String statType = "";

        public OnMoDialogDismissListener(String statType) {
            this.statType = statType;
        }

        @Override
        public final void onDismiss(DialogInterface dialogInterf) {
            onDismissed(dialogInterf);
        }

        public abstract void onDismissed(DialogInterface dialogInterf);

    }

    public static abstract class OnMoDialogCancelListener
            implements OnCancelListener {

        private String statType = "";

        public OnMoDialogCancelListener(String statType) {
            this.statType = statType;
        }

        @Override
        public final void onCancel(DialogInterface dialogInterf) {
            onCancelled(dialogInterf);
        }

        public abstract void onCancelled(DialogInterface dialogInterf);

    }

    public static abstract class OnMoDialogClickListener
            implements DialogInterface.OnClickListener {

        private String mStatType = "";

        public OnMoDialogClickListener(String statType) {
            this.mStatType = statType;
        }

        @Override
        public final void onClick(DialogInterface iface, int which) {
            // A new map is made for each click and passed to doOnClick for the subclass to fill
            // with event parameters.
            HashMap<String, String> map = new HashMap<String, String>();
            doOnClick(iface, which, map);
            // A null or empty stat type skips tracking. The click handling in doOnClick runs
            // either way.
            if (!TextUtils.isEmpty(mStatType)) {
                StatManager.getManager().trackEvent(mStatType, map);
            }
        }

        public abstract void doOnClick(DialogInterface iface, int which, HashMap<String, String> map);

    }

    public static abstract class OnMoDialogMultiChoiceClickListener
            implements OnMultiChoiceClickListener {
        private String statType = "";

        public OnMoDialogMultiChoiceClickListener(String statType) {
            this.statType = statType;
        }

        @Override
        public final void onClick(DialogInterface iface, int which, boolean isChecked) {
            onChoiceChanged(iface, which, isChecked);

        }

        public abstract void onChoiceChanged(DialogInterface iface, int which, boolean isChecked);
    }

    public static abstract class OnMoDialogKeyListener
            implements android.content.DialogInterface.OnKeyListener {
        private String statType = "";

        public OnMoDialogKeyListener(String statType) {
            this.statType = statType;
        }

        @Override
        public final boolean onKey(DialogInterface iface, int keyCode, KeyEvent event) {
            // The subclass's return value passes straight through, so returning true consumes the
            // key event.
            return onKeyEvent(iface, keyCode, event);
        }

        public abstract boolean onKeyEvent(DialogInterface iface, int keyCode, KeyEvent event);
    }
}
