/*
 * Loads local audio from the system media store through a fragment's LoaderManager and turns
 * cursor rows into LiveMusicInfo objects. loadLocalMusic starts the loader or reruns an existing
 * one; LiveMusicLoaderCallback creates a LiveLocalMusicLoader, and when the cursor arrives it runs
 * loadFinished and hands the list to the MusicLoadCallback. cancelLoad destroys the loader so the
 * next load starts fresh.
 */
package com.talvetra.pelrovel.gui.activities.live.soundeffect;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;

import com.talvetra.pelrovel.gui.activities.live.music.LiveMusicInfo;
import com.talvetra.pelrovel.gui.activities.live.music.LiveMusicManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 从系统多媒体库加载本地音乐的帮助类
 */
public class LocalMusicLoadHelper {

    /**
     * Loader id used by every call, so all calls on one fragment share a single music loader.
     */
    private static int sMusicLoaderIdentifier = 1;
    /**
     * Size threshold in bytes: 1024 * 50 = 51,200, so a 40,000-byte file is skipped while a
     * 60,000-byte file is kept.
     */
    private static final int MIN_SIZE = 1024 * 50;

    public static void loadLocalMusic(Fragment fragment, final MusicLoadCallback loadCallback) {
        // If the loader already exists it is rerun with forceLoad, and the callback it was first
        // created with receives the new cursor; the loadCallback passed to this call is used only
        // when the loader is first created.
        boolean forceLoad = fragment.getLoaderManager().getLoader(sMusicLoaderIdentifier) != null;
        if (forceLoad) {
            fragment.getLoaderManager().getLoader(sMusicLoaderIdentifier).forceLoad();
        } else {
            fragment.getLoaderManager().initLoader(sMusicLoaderIdentifier, new Bundle(), new LiveMusicLoaderCallback(fragment.getContext(), loadCallback));
        }
    }

    public static List<LiveMusicInfo> loadFinished(Cursor data) {
        ArrayList<LiveMusicInfo> musicInfos = new ArrayList<>();
        // A null cursor yields an empty list without going through LiveMusicManager.
        if (data == null) {
            return musicInfos;
        }
        try {
            while (data.moveToNext()) {
                long fileSize = data.getLong(data.getColumnIndexOrThrow(MediaStore.Audio.Media.SIZE));
                if (fileSize < MIN_SIZE) {
                    continue;
                }

                String path = data.getString(data.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
                File file = new File(path);
                // Rows whose file is no longer on disk are dropped even if the media store still
                // lists them.
                if (!file.exists()) {
                    continue;
                }
                LiveMusicInfo vo = new LiveMusicInfo();
                vo.setId(data.getInt(data.getColumnIndexOrThrow(MediaStore.Audio.Media._ID)) + "");
                vo.setTitle(data.getString(data.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE)));

                String album = data.getString(data.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM));
                String artist = data.getString(data.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST));


                // Empty values and the media store's "<unknown>" marker are both replaced by the
                // same fixed label.
                if (TextUtils.isEmpty(album) || "<unknown>".equals(album)) {
                    album = "未知";
                }
                vo.setAlbum(album);
                if (TextUtils.isEmpty(artist) || "<unknown>".equals(artist)) {
                    artist = "未知";
                }
                vo.setArtist(artist);
                vo.setPath(path);
                vo.setDisplayName(data.getString(data.getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME)));
                vo.setYear(data.getString(data.getColumnIndexOrThrow(MediaStore.Audio.Media.YEAR)));
                vo.setDuration(data.getInt(data.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION)));
                vo.setSize(fileSize);
                vo.setState(0);
                // This replaces the id taken from the _ID column, so the id kept on each entry is
                // its file path.
                vo.setId(vo.getPath());
                musicInfos.add(vo);
            }
        } catch (Exception e) {
            // A failure on one row, such as a missing column, ends the loop; entries collected
            // before it are still returned.
            e.printStackTrace();
        }

        // The collected list goes through marginlatestMusicInfos, and its return value is what
        // callers receive.
        return LiveMusicManager.getInstance().marginlatestMusicInfos(musicInfos);
    }

    public static void cancelLoad(Fragment fragment) {
        fragment.getLoaderManager().destroyLoader(sMusicLoaderIdentifier);
    }


    public interface MusicLoadCallback {
        void onLoadFinished(List<LiveMusicInfo> list);
    }

    public static class LiveMusicLoaderCallback implements LoaderManager.LoaderCallbacks<Cursor> {
        private Context mContext;
        private MusicLoadCallback mLoadCallback;

        public LiveMusicLoaderCallback(Context context, MusicLoadCallback mLoadCallback) {
            this.mContext = context;
            this.mLoadCallback = mLoadCallback;
        }

        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            return new LiveLocalMusicLoader(mContext);
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
            List<LiveMusicInfo> list = LocalMusicLoadHelper.loadFinished(data);
            if (mLoadCallback != null) {
                mLoadCallback.onLoadFinished(list);
            }
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {

        }
    }
}
