/*
 * Shows a full-screen card for one audio connect request, with avatar, nickname, a status line and
 * one action button whose label and colour follow a StatusHolder status. The caller builds it, may
 * set an OnStartClickListener, then calls showWithTime with the connect start in milliseconds.
 * That call picks the button state and, for Connecting or Connected, starts a one-second
 * TimingHandler tick that rewrites the elapsed-time text. dismiss clears every pending tick, so
 * the loop lasts only while the dialog is open.
 */
package com.talvetra.pelrovel.radioconnect.normal.audience;

import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talvetra.pelrovel.connect.common.connect.StatusHolder;
import com.talvetra.pelrovel.foundation.util.DateUtil;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.gui.common.BaseActivity;
import com.talvetra.pelrovel.gui.common.view.ElasticDragLayout;
import com.talvetra.pelrovel.gui.common.view.EmoteTextView;
import com.talvetra.pelrovel.gui.common.view.PelrovelImageView;
import com.talvetra.pelrovel.gui.common.view.dialog.LifeSafetyDialog;
import com.talvetra.pelrovel.sdk.R;

import java.lang.ref.WeakReference;

import org.jetbrains.annotations.NotNull;

public class AudioConnectDialog extends LifeSafetyDialog {

    /**
     * Message code for the tick; TimingHandler ignores any message without it.
     */
    private static final int TIMING_WHAT = 10086;

    private StatusHolder statusHolder;

    private PelrovelImageView avatarView;
    private EmoteTextView nickView;
    private TextView statusView;
    private TextView actionButton;

    private TimingHandler timingHandler;
    private FrameLayout rootFrame;
    private ElasticDragLayout rootLayout;

    private OnStartClickListener startClickListener;

    /**
     * Connect start in epoch milliseconds, as passed to showWithTime; zero or less means no start
     * is known, which empties the time text and hides the status line in the connected states.
     */
    private long connectTime;

    private static final long TIMING_INTERVAL_MS = 1000;

    public AudioConnectDialog(BaseActivity activity, @NotNull StatusHolder statusHolder, String avatar, String nick) {
        super(activity, R.style.CardDialog);
        setContentView(R.layout.hani_view_dialog_audio_connect);
        this.statusHolder = statusHolder;

        initViews();

        // Stretches the window to the full screen so the outer frame can catch taps around the
        // card.
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = PelrovelKit.getScreenWidth();
        layoutParams.height = PelrovelKit.getScreenHeight();
        getWindow().setAttributes(layoutParams);
        getWindow().setGravity(Gravity.CENTER);
        getWindow().setWindowAnimations(R.style.HaniUserCardAnimation);
        setCanceledOnTouchOutside(true);

        // Built with no explicit Looper, so ticks run on the thread that constructs the dialog.
        timingHandler = new TimingHandler(this);

        bindData(avatar, nick);
    }

    private void initViews() {
        rootLayout = findViewById(R.id.audio_connect_layout_root);
        rootFrame = findViewById(R.id.audio_connect_fl_root);
        avatarView = findViewById(R.id.avator_audio_connect);
        nickView = findViewById(R.id.nick_audio_connect);
        statusView = findViewById(R.id.status_audio_connect);
        actionButton = findViewById(R.id.start_audio_connect);

        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) rootFrame.getLayoutParams();
        // Sizes the tap-to-close frame to the screen height minus the status bar.
        layoutParams.height = PelrovelKit.getScreenHeight()-PelrovelKit.getStatusBarHeight();
        rootFrame.setLayoutParams(layoutParams);
    }

    private void bindData(String avatar, String nick) {
        if (!TextUtils.isEmpty(avatar)) {
            avatarView.setImageURI(Uri.parse(PelrovelKit.getAlbumSmallImageUrl(avatar)));
        }

        nickView.setText(nick);

        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no status holder the click does nothing, not even dismiss.
                if (statusHolder == null) {
                    return;
                }

                if (startClickListener != null) {
                    startClickListener.onStartClick();
                }

                // Runs after the listener, whatever state the button was showing.
                dismiss();
            }
        });

        rootFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void showWithTime(long time) {
        super.show();

        // Stored after show but before updateButton, which reads it to decide the status line.
        this.connectTime = time;

        StatusHolder.Status status = statusHolder.getStatus();
        updateButton(status);
        if (StatusHolder.Status.Connecting == status || StatusHolder.Status.Connected == status) {
            // Only the connected states tick; every other state shows a static label.
            timingHandler.sendEmptyMessageDelayed(TIMING_WHAT, TIMING_INTERVAL_MS);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();

        // Each tick only reschedules itself, so removing all queued messages ends the chain.
        timingHandler.removeCallbacksAndMessages(null);
    }

    public void updateButton(StatusHolder.Status status) {
        // The apply label and apply colour are defaults that the branches replace; a status
        // matching no branch keeps them and hides the status line.
        int actionString = R.string.hani_connect_apply;

        actionButton.setTextColor(PelrovelKit.getColorById(R.color.hani_connect_audio_apply_text));
        if (StatusHolder.Status.Invited == status) {
            actionString = R.string.hani_connect_start_link;
            statusView.setVisibility(View.GONE);
        } else if (StatusHolder.Status.Apply == status) {
            actionString = R.string.hani_connect_cancel_connect;
            statusView.setVisibility(View.VISIBLE);
            statusView.setText(R.string.hani_audio_connect_status_applyed);
            actionButton.setTextColor(PelrovelKit.getColorById(R.color.hani_connect_audio_cancel_text));
        } else if (StatusHolder.Status.Connecting == status || StatusHolder.Status.Connected == status) {
            actionString = R.string.hani_connect_stop_link;
            // The text is set before the visibility check, so with connectTime of zero it holds
            // only the prefix and stays hidden.
            updateTimeText();

            if (this.connectTime <= 0) {
                statusView.setVisibility(View.GONE);
            } else {
                statusView.setVisibility(View.VISIBLE);
            }

            actionButton.setTextColor(PelrovelKit.getColorById(R.color.hani_connect_audio_cancel_text));
        } else {
            statusView.setVisibility(View.GONE);
        }
        actionButton.setText(actionString);
    }

    public void updateTimeText() {
        statusView.setText(PelrovelKit.getStringById(R.string.hani_audio_connect_status_time) + getTimeText());
    }

    public void setOnStartClickListener(OnStartClickListener listener) {
        this.startClickListener = listener;
    }

    public String getTimeText() {
        if (this.connectTime <= 0) {
            return "";
        }

        // Start and now both go in as whole seconds; for example a start of 1,500,000 ms is passed
        // as 1,500.
        return DateUtil.formatDuration(this.connectTime / 1000, System.currentTimeMillis() / 1000);
    }

    public interface OnStartClickListener {
        void onStartClick();
    }

    static class TimingHandler extends Handler {

        /**
         * Weak, so a queued tick does not keep a discarded dialog alive; once cleared, the next
         * tick does nothing and the chain stops.
         */
        private WeakReference<AudioConnectDialog> dialogRef;

        public TimingHandler(AudioConnectDialog dialog) {
            this.dialogRef = new WeakReference<>(dialog);
        }

        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            AudioConnectDialog dialog = dialogRef.get();
            if (TIMING_WHAT == what && dialog != null) {
                // Clearing the queue first leaves a single pending tick even if another was queued
                // meanwhile.
                this.removeCallbacksAndMessages(null);
                dialog.updateTimeText();
                this.sendEmptyMessageDelayed(TIMING_WHAT, TIMING_INTERVAL_MS);
            }
        }
    }

}
