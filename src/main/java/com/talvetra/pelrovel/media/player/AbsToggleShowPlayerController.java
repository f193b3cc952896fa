/*
 * Keeps a controlsShown flag and a Handler that delivers a delayed hide message. showControls sets
 * the flag and reschedules the single pending hide, hideControls clears the flag, and
 * toggleControls picks between the two based on the flag. onStateChanged shows controls for the
 * default timeout on states 1 and 6. setPlayer replays the player's current state through
 * onStateChanged, so a newly set player takes effect at once.
 */
package com.talvetra.pelrovel.media.player;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 可点击显示或隐藏的控制试图，在指定时间后自动隐藏
 */
public abstract class AbsToggleShowPlayerController extends RelativeLayout implements IPlayerController {

    protected boolean controlsShown;
    /**
     * 消息类型：取消显示
     */
    private static final int MSG_HIDE = 1;
    /**
     * 默认取消显示的时间延时8s
     */
    public static final int DEFAULT_TIMEOUT = 8 * 1000;
    /**
     * 消息处理类
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The no-argument Handler uses the Looper of the thread that built the view, so
            // hideControls runs on that thread.
            switch (msg.what) {
                case MSG_HIDE:
                    hideControls();
                    break;
            }
        }
    };

    public AbsToggleShowPlayerController(Context context) {
        super(context);
    }

    public AbsToggleShowPlayerController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AbsToggleShowPlayerController(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    /**
     * 切换是否显示控制试图
     */
    public void toggleControls() {
        if (controlsShown) {
            hideControls();
        } else {
            showControlsDefault();
        }
    }


    /**
     * 显示控制试图默认时长
     */
    public void showControlsDefault() {
        showControls(DEFAULT_TIMEOUT);
    }


    /**
     * 显示控制试图
     *
     * @param timeout 显示的时长
     */
    public void showControls(int timeout) {
        markShown();
        // A timeout of 0 shows the controls but leaves any earlier hide in place. For example,
        // showControlsDefault followed by showControls(0) still hides the controls 8 s after the
        // first call.
        if (timeout != 0) {
            // Removing before sending keeps at most one hide pending, so each call restarts the
            // countdown.
            handler.removeMessages(MSG_HIDE);
            handler.sendMessageDelayed(handler.obtainMessage(MSG_HIDE), timeout);
        }
    }

    /**
     * 隐藏试图
     */
    public void hideControls() {
        markHidden();
    }

    /**
     * 返回控制试图是否在显示控制
     */
    public boolean isShowing() {
        return isControlsShown();
    }

    public boolean isControlsShown() {
        return controlsShown;
    }


    /**
     * 标记试图为显示状态
     */
    protected void markShown() {
        controlsShown = true;
    }

    /**
     * 标记试图为隐藏状态
     */
    protected void markHidden() {
        controlsShown = false;
    }


    @Override
    public void onStateChanged(int oldState, int state) {
        switch (state) {
            case 1:
                showControlsDefault();
                break;
            case 6:
                showControlsDefault();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBufferingUpdate(int percent) {

    }

    protected IPlayer player;

    @Override
    public void setPlayer(IPlayer player) {
        this.player = player;
        if (this.player != null) {
            // The current state is passed as both the old and the new state.
            onStateChanged(this.player.getState(), this.player.getState());
        }
    }

    @Override
    public IPlayer getPlayer() {
        return player;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Pending hides are dropped, so no hide runs after the view leaves the window.
        handler.removeCallbacksAndMessages(null);
    }
}
