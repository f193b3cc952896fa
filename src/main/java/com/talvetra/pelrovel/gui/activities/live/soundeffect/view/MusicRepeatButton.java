/*
 * Image button that cycles through four playback-order modes on each click, showing one icon per
 * mode. Clicks go through the private setRepeatMode with fromUser true, which also shows a toast,
 * calls the RepeatChangeListener and saves the mode; the public setRepeatMode only stores the mode
 * and updates the icon.
 */
package com.talvetra.pelrovel.gui.activities.live.soundeffect.view;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;

import com.talvetra.pelrovel.foundation.util.Toaster;
import com.talvetra.pelrovel.preference.PrivatePreference;
import com.talvetra.pelrovel.sdk.R;

/**
 * 播放列表模式控制按钮，着接口仅仅为UI显示，并未和播放相关的内容绑定，
 * 但也可通过传入的回调实现绑定
 */
public class MusicRepeatButton extends AppCompatImageView implements View.OnClickListener {
    /**
     * Each mode is a distinct single bit, but the code only compares modes for equality and never
     * combines them.
     */
    public static final int REPEAT_NONE = 1;
    public static final int REPEAT_CURRENT = 1 << 1;
    public static final int REPEAT_ALL = 1 << 2;
    public static final int SHUFFLE_AUTO= 1 << 3;

    private int mMode = REPEAT_NONE;

    public MusicRepeatButton(Context context) {
        this(context, null);
    }

    public MusicRepeatButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MusicRepeatButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setRepeatMode(REPEAT_NONE);
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Click order is REPEAT_NONE to SHUFFLE_AUTO to REPEAT_CURRENT to REPEAT_ALL and back to
        // REPEAT_NONE. The default branch also catches any unknown mode, so an unrecognised value
        // moves to SHUFFLE_AUTO.
        switch (mMode){
            case REPEAT_CURRENT: //单曲循环-》列表循环
                setRepeatMode(REPEAT_ALL,true);
                break;
            case REPEAT_ALL: //列表循环-》列表顺序播放
                setRepeatMode(REPEAT_NONE,true);
                break;
            case SHUFFLE_AUTO: //列表随机-》单曲循环
                setRepeatMode(REPEAT_CURRENT,true);
                break;
            default: //列表顺序播放-》列表随机
                setRepeatMode(SHUFFLE_AUTO,true);
        }
    }

    public void setRepeatMode(int mode ){
        setRepeatMode(mode,false);
    }
    /**
     * The raw mode is stored even when unknown, in which case the REPEAT_NONE icon is shown. The
     * toast and callback need both a user action and a listener, so with no listener a click only
     * changes the icon and the saved value.
     */
    private void setRepeatMode(int mode,boolean fromUser){
        mMode = mode;
        switch (mode){
            case REPEAT_CURRENT:
                setImageResource(R.drawable.hani_icon_music_repeat_current);
                if (fromUser && mListener!=null){
                    Toaster.showShortResId(R.string.hani_music_play_repeat_current);
                    mListener.onRepeatCurrent();
                }
                break;
            case REPEAT_ALL:
                setImageResource(R.drawable.hani_icon_music_repeat_all);
                if (fromUser && mListener!=null){
                    Toaster.showShortResId(R.string.hani_music_play_repeat_list);
                    mListener.onRepeatAll();
                }
                break;
            case SHUFFLE_AUTO:
                setImageResource(R.drawable.hani_icon_music_shuffle_auto);
                if (fromUser && mListener!=null){
                    Toaster.showShortResId(R.string.hani_music_play_shuffle);
                    mListener.onShuffleAuto();
                }
                break;
            case REPEAT_NONE:
            default:
                setImageResource(R.drawable.hani_icon_music_repeat_none);
                if (fromUser && mListener!=null){
                    Toaster.showShortResId(R.string.hani_music_play_order);
                    mListener.onRepeatNone();
                }
                break;

        }
        // Saving depends only on fromUser, not on a listener. This class writes
        // key_music_repeat_mode but does not read it, so restoring a saved mode is left to a
        // caller of the public setRepeatMode.
        if (fromUser){
            PrivatePreference.putInt("key_music_repeat_mode", mode);
        }
    }

    public int getMode() {
        return mMode;
    }

    private RepeatChangeListener mListener;
    public void setRepeatChangeListener(RepeatChangeListener listener) {
        this.mListener = listener;
    }

    public interface RepeatChangeListener{
        void onRepeatNone();
        void onRepeatCurrent();
        void onRepeatAll();
        void onShuffleAuto();
    }
}
