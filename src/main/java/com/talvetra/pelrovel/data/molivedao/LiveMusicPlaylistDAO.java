package com.talvetra.pelrovel.data.molivedao;

import android.content.Context;

/**
 * The live playlist: the same columns as the "my music" table, kept in its own table.
 */
public class LiveMusicPlaylistDAO extends LiveMusicDAO {

    public LiveMusicPlaylistDAO(Context context) {
        super(context);
        this.tableUri = LIVE_MUSIC_PLAYLIST_URI;
        this.tableName = TABLE_LIVE_MUSIC_PLAYLIST;
    }
}
