/*
 * Image button that shows a pause icon in the PLAYING state and a play icon in the PREPARE state,
 * with setState as the one place that stores the state and swaps the icon.
 */
package com.talvetra.pelrovel.gui.activities.live.soundeffect.view;

import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.talvetra.pelrovel.sdk.R;

public class MusicControllerButton extends ImageView{
    public static final int PLAYING = 1;
    public static final int PREPARE = 2;
    /**
     * The initializer is PLAYING, but every constructor reaches init, which switches to PREPARE,
     * so a new button shows the play icon.
     */
    private int mState = PLAYING;

    public MusicControllerButton(Context context) {
        this(context,null);
    }

    public MusicControllerButton(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MusicControllerButton(Context context,
                                 @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public MusicControllerButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        setState(PREPARE);
    }

    /**
     * @param state PLAYING or PREPARE
     */
    public void setState(int state) {
        // A value other than PLAYING or PREPARE is stored but leaves the icon unchanged, and
        // isPlaying then returns false.
        mState = state;
        if (mState == PLAYING) {
            setImageResource(R.drawable.hani_icon_music_pause);
        } else if (mState == PREPARE) {
            setImageResource(R.drawable.hani_icon_music_play);
        }
    }

    public boolean isPlaying(){
        return mState == PLAYING;
    }

    public int getState() {
        return mState;
    }

    public void changePlayState(){
        setState(PLAYING);
    }

    public void changePrepareState(){
        setState(PREPARE);
    }

    public void changeState(boolean isPlaying){
        setState(isPlaying?PLAYING:PREPARE);
    }
}
