/*
 * A live-playback status overlay: it inflates a loading spinner and one text line, and the base
 * class's playback callbacks move it between blank, loading and failed states. A stop shows the
 * spinner and loading text. An error shows a failure message and turns the whole view into a
 * tap-to-restart target. A start, like reset, clears everything. A main-thread Handler can also
 * poll the ijk player's byte counter every second and write the download rate into the same
 * TextView, so the rate and the status messages share one line.
 */
package com.talvetra.pelrovel.media.player;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.talvetra.pelrovel.foundation.eventcenter.eventdispatcher.IMStatusWarnDispatcher;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.gui.activities.live.palyer.DecoratePlayer;
import com.talvetra.pelrovel.sdk.R;

public class LivePlayerController extends AbsLivePlayerController {
    private View loadingView;
    private TextView stateText;
    /**
     * Byte count from the previous sample; 0 means no baseline yet, so the next sample only
     * records a value and shows nothing.
     */
    private long lastReadBytes;
    // Samples the bytes read by the ijk player once a second and shows the download rate
    private Handler statsHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (getPlayer() == null) {
                return;
            }
            IjkPlayer player = null;
            if (getPlayer() instanceof IjkPlayer) {
                player = (IjkPlayer) getPlayer();
            }

            // Checked after the direct cast, so a decorated player's raw ijk player wins; if
            // neither path yields an ijk player the handler returns without rescheduling, which
            // ends the polling loop.
            if (getPlayer() instanceof DecoratePlayer) {
                if (((DecoratePlayer) getPlayer()).getRawPlayer() != null && ((DecoratePlayer) getPlayer()).getRawPlayer() instanceof IjkPlayer)
                    player = (IjkPlayer) ((DecoratePlayer) getPlayer()).getRawPlayer();
            }

            if (player == null) {
                return;
            }
            long newBytes = player.getReadByte();
            if (lastReadBytes == 0) {
                lastReadBytes = newBytes;
                statsHandler.sendEmptyMessageDelayed(0, 1000);
                return;
            }
            // The rate is the byte delta over the one-second interval divided by 1024, floored at
            // 0 if the counter went backwards: samples of 1,000,000 then 1,204,800 give 204,800 /
            // 1024 = 200, shown as 200Kb/s.
            long bp = Math.max(0, newBytes - lastReadBytes);
            lastReadBytes = newBytes;
            long rate = bp / 1024;
            stateText.setText(rate + "Kb/s");
            statsHandler.sendEmptyMessageDelayed(0, 1000);
        }

    };

    public LivePlayerController(Context context) {
        super(context);
        initView();
    }

    public LivePlayerController(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public LivePlayerController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.hani_view_live_player_controller, this);
        stateText = (TextView) findViewById(R.id.live_player_controller_tv_state);
        loadingView = findViewById(R.id.live_player_controller_loading);
    }

    /**
     * Zeroing the baseline makes the immediate first message only sample, so the first rate
     * appears one second after start.
     */
    private void startStatsTimer() {
        lastReadBytes = 0;
        statsHandler.sendEmptyMessage(0);
    }

    private void stopStatsTimer() {
        lastReadBytes = 0;
        statsHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onPlaybackStopped() {
        clearState();
        loadingView.setVisibility(View.VISIBLE);
        stateText.setText(R.string.hani_obs_live_float_loading);
        IMStatusWarnDispatcher.dispatch(6);
    }

    @Override
    protected void onPlaybackError() {
        clearState();
        // A network type of -1 selects the network-failure text; any other value gets the generic
        // failure text.
        if (PelrovelKit.getNetworkType() == -1) {
            stateText.setText(R.string.hani_live_loading_net_failure);
        } else {
            stateText.setText(R.string.hani_live_loading_failure);
        }
        IMStatusWarnDispatcher.dispatch(6);
        // getPlayer() is read when the tap happens, not when the listener is set, so a later player
        // swap is honored.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getPlayer() != null) {
                    ((ILivePlayer) getPlayer()).restartPlay();
                }
            }
        });
        setClickable(true);
    }

    @Override
    protected void onPlaybackStarted() {
        clearState();
    }

    /**
     * Shared by all three callbacks and reset, so each state starts from no listener, not
     * clickable, empty text and a hidden spinner.
     */
    private void clearState() {
        setOnClickListener(null);
        setClickable(false);
        stateText.setText("");
        loadingView.setVisibility(View.GONE);
    }

    public void reset() {
        clearState();
    }

    /**
     * True after a stop message, an error message or a rate reading, until the next clearState.
     */
    public boolean hasStatusText() {
        return !TextUtils.isEmpty(stateText.getText().toString());
    }

}
