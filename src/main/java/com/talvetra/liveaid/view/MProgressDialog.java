/*
 * A loading dialog with a transparent window that cannot be cancelled, showing a spinning image
 * and an optional message. show starts the animation and shows the message only when one was set.
 * dismiss stops the animation and clears the message, so setMessage has to be called again before
 * each show that should display text.
 */
package com.talvetra.liveaid.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvetra.liveaid.R;
import com.talvetra.liveaid.view.dialog.LifeSafetyDialog;

/**
 * liveAid自带的Loading类
 */

public class MProgressDialog extends LifeSafetyDialog {


    private ImageView progressImage;
    private TextView  messageView;

    private String message;

    public MProgressDialog(Context context) {
        super(context, R.style.loading_dialog);
        // The window exists once the dialog is constructed, so its background can be made
        // transparent here, before the content view is set.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setCancelable(false);
        setContentView(R.layout.view_progress_dialog);
        initViews();
    }

    private void initViews() {
        progressImage = (ImageView) findViewById(R.id.iv_progress);
        messageView = (TextView) findViewById(R.id.tv_msg);
    }

    @Override
    public void show() {
        super.show();
        // The animation restarts on every show, and the matching dismiss clears it.
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.progress_animation);
        progressImage.startAnimation(animation);
        if (!TextUtils.isEmpty(message)) {
            messageView.setVisibility(View.VISIBLE);
            messageView.setText(message);
        } else {
            messageView.setVisibility(View.GONE);
        }
    }

    public void setMessage(String msg) {
        message = msg;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Clearing the message here means a later show without setMessage hides the text line.
        message = null;
        progressImage.clearAnimation();
    }
}
