/*
 * Toaster variant that shows messages in an inflated custom layout instead of the platform's
 * default toast view. The Toaster constructor calls createToast, and the static factories then
 * build the toast again, optionally with a caller's layout and background. showText writes into
 * the layout's text view and lengthens short toasts for longer messages, and a tap on that text
 * cancels the toast.
 */
package com.talvetra.lib_share.toast;

import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.pelrovel.lib_util.R;

public class MToaster extends Toaster implements android.view.View.OnClickListener {

    private TextView messageView = null;
    private View contentView = null;
    /**
     * Static, so the inflater is taken from the shared Toaster context once and reused by every
     * instance.
     */
    private static LayoutInflater inflater;

    @Override
    protected void createToast() {
        createToastWithLayout(R.layout.util_share_view_common_toast);
    }

    /**
     * Replaces the toast wholesale with a fresh platform Toast, a newly inflated view and a click
     * listener on its text view; the layout must contain a TextView with the textview id.
     */
    protected void createToastWithLayout(int layoutId) {
        super.createToast();
        contentView = getInflater().inflate(layoutId, null);
        messageView = (TextView) contentView.findViewById(R.id.textview);

        toast.setView(contentView);
        toast.setGravity(Gravity.CENTER, -1, 0);

        messageView.setOnClickListener(this);
    }

    /**
     * @param layoutId     custom layout res id, 0 means use default layout
     * @param background   custom background, null means use default background
     * @return MToaster
     */
    public static MToaster create(int layoutId, Drawable background
    ) {
        MToaster conductor = createDefault();
        // Only a positive id swaps in a custom layout; 0 keeps the default view built by
        // createDefault.
        if (layoutId > 0) {
            conductor.createToastWithLayout(layoutId);
        }
        conductor.setBackground(background);
        return conductor;
    }

    public static MToaster createDefault() {
        // The second createToast is needed because the field initializers for messageView and
        // contentView run after the Toaster constructor's createToast call and reset both to null.
        MToaster condutor = new MToaster();
        condutor.createToast();
        return condutor;
    }


    /**
     * @param gravity gravity值
     * @param xOffset X偏移
     * @param yOffset Y偏移
     *
     *                other params see {create(int layoutId, Drawable background)}
     */
    public static MToaster createWithGravity(int layoutId, Drawable background, int gravity, int xOffset, int yOffset) {
        MToaster toaster = create(layoutId, background);
        toaster.setGravity(gravity, xOffset, yOffset);
        return toaster;
    }

    public void setBackground(Drawable background) {
        if (background != null) {
                contentView.setBackgroundDrawable(background);

        }
    }


    @Override
    public void showText(String text, boolean initialize, int duration) {
        if (!isIcsOrLater()) {
            toast.cancel();
        }

        if (initialize) {
            createToast();
        }

            messageView.setText(text);

        // Short toasts for text longer than nine characters are promoted: "Hello world" has 11
        // characters, so LENGTH_SHORT becomes LENGTH_LONG.
        if (text != null && text.length() > 9 && duration == Toaster.LENGTH_SHORT) {
            duration = Toaster.LENGTH_LONG;
        }
        toast.setDuration(duration);
        toast.show();

    }

    @Override
    public void onClick(View v) {
        toast.cancel();
    }

    private LayoutInflater getInflater() {
        if (inflater == null) {
            inflater = LayoutInflater.from(context);
        }
        return inflater;
    }
}
