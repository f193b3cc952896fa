/*
 * Sets one of a set of song status icons on an image view, with a separate code-to-icon mapping
 * for the network list, the manager list and the local list.
 */
package com.talvetra.pelrovel.gui.activities.live.soundeffect.view;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.talvetra.pelrovel.sdk.R;

public class MusicStatusButton extends AppCompatImageView {
    /**
     * Same numbers as the state values in MusicSelectItemView.setData: 0 and 1 are the two
     * not-added cases, 2 is downloading, 3 is added.
     */
    public static final int SONG_LOCAL_NOT_ADD = 0;
    public static final int SONG_NET_NOT_ADD = 1;
    public static final int SONG_DOWNLOADING = 2;
    public static final int SONG_ADDED = 3;

    public MusicStatusButton(Context context) {
        super(context);
    }

    public MusicStatusButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MusicStatusButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Only 2 and 3 have their own icons; 0, 1 and any unknown code fall to the not-downloaded
     * icon.
     */
    public void setStatusByNet(int status) {
        switch (status) {
            case SONG_DOWNLOADING:
                setImageResource(R.drawable.hani_icon_song_downloading);
                break;
            case SONG_ADDED:
                setImageResource(R.drawable.hani_icon_song_select);
                break;
            default:
                setImageResource(R.drawable.hani_ic_music_undownload);
                break;
        }
    }

    /**
     * Only 3 shows the selected icon; every other code shows the delete icon.
     */
    public void setStatusByManger(int status) {
        if (status == SONG_ADDED) {
            setImageResource(R.drawable.hani_icon_song_select);
        } else {
            setImageResource(R.drawable.hani_icon_music_mgr_del);
        }
    }

    /**
     * Only 3 shows the selected icon; every other code, including 2, shows the add icon.
     */
    public void setStatusByLocal(int status) {
        if (status == SONG_ADDED) {
            setImageResource(R.drawable.hani_icon_song_select);
        } else {
            setImageResource(R.drawable.hani_icon_music_add);
        }
    }

}
