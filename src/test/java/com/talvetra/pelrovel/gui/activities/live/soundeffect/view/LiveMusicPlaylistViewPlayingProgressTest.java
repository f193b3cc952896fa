package com.talvetra.pelrovel.gui.activities.live.soundeffect.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.talvetra.pelrovel.gui.activities.live.music.LiveMusicInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The playing row shows its song's length and its progress tick fills the play time. */
@RunWith(RobolectricTestRunner.class)
public class LiveMusicPlaylistViewPlayingProgressTest {

    @Test
    public void thePlayingRowShowsItsLengthAndPlayTime() {
        LiveMusicPlaylistView view = new LiveMusicPlaylistView(RuntimeEnvironment.getApplication());
        LiveMusicInfo song = new LiveMusicInfo();
        song.setId("song-1");
        song.setTitle("Morning");
        song.setArtist("Lena");
        song.setDuration(125000);

        // 2 is the adapter's PLAYING row type.
        LiveMusicPlaylistView.MusicPlayingViewHolder row =
                (LiveMusicPlaylistView.MusicPlayingViewHolder) view.mAdapter.onCreateViewHolder(view.mRecyclerView, 2);
        row.bind(song);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("02:05", row.musicDurationTv.getText().toString());
        assertEquals("00:00", row.playTimeTv.getText().toString());
        assertEquals(0, row.musicSeekBar.getProgress());
    }
}
