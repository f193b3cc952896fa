package com.talvetra.pelrovel.gui.activities.live.music.lyric.view;

import android.content.Context;

import com.talvetra.pelrovel.gui.activities.live.soundeffect.view.SoundEffectPopupWindow;

/**
 * The sound effect panel, opened from the lyric popup.
 */
public class MusicLyricEffectPopupWindow extends SoundEffectPopupWindow {

    public MusicLyricEffectPopupWindow(Context context) {
        super(context);
    }
}
