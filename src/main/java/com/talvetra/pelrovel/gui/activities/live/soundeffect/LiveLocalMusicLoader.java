package com.talvetra.pelrovel.gui.activities.live.soundeffect;

import android.content.Context;
import android.provider.MediaStore;
import android.support.v4.content.CursorLoader;

/**
 * Loads the device's music files from the media store, sorted by title.
 */
public class LiveLocalMusicLoader extends CursorLoader {

    public LiveLocalMusicLoader(Context context) {
        super(context, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null,
                MediaStore.Audio.Media.IS_MUSIC + " != 0", null,
                MediaStore.Audio.Media.TITLE + " asc");
    }
}
