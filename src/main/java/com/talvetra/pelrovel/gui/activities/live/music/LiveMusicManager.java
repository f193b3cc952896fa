/*
 * Holds the app's saved music list and playlist in memory, reads device MP3s from MediaStore, asks
 * MediaStore to rescan files, and converts between SongsEntity, LiveMusicInfo and LiveMusicEntity.
 * Reads and writes go through two DAOs, and each write's callback reloads the affected list, which
 * rebuilds its id map and dispatches a change event through NotifyDispatcher. A track's id is its
 * file path, so entries from MediaStore or the network are merged with saved records by that path,
 * and the saved type, state, url and lyric fields win. ScanHelper runs the MediaStore scans, one
 * file at a time for a folder walk, and reports back on the main thread.
 */
package com.talvetra.pelrovel.gui.activities.live.music;

import android.content.Context;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.talvetra.pelrovel.AppManager;
import com.talvetra.pelrovel.api.beans.SongsEntity;
import com.talvetra.pelrovel.data.molivedao.DaoServiceCallback;
import com.talvetra.pelrovel.data.molivedao.LiveMusicDAO;
import com.talvetra.pelrovel.data.molivedao.LiveMusicPlaylistDAO;
import com.talvetra.pelrovel.data.molivedao.entity.LiveMusicEntity;
import com.talvetra.pelrovel.foundation.Configs;
import com.talvetra.pelrovel.foundation.eventcenter.event.LocalMusicChangedEvent;
import com.talvetra.pelrovel.foundation.eventcenter.event.MusicDownloadStateEvent;
import com.talvetra.pelrovel.foundation.eventcenter.event.MusicInfosChangedEvent;
import com.talvetra.pelrovel.foundation.eventcenter.event.MusicPlayStateChangedEvent;
import com.talvetra.pelrovel.foundation.eventcenter.event.MusicPlaylistChangedEvent;
import com.talvetra.pelrovel.foundation.eventcenter.eventdispatcher.NotifyDispatcher;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.foundation.util.Toaster;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * One shared instance comes from getInstance; until the DAO callbacks started in the constructor
 * run, mPlayList and mMyMusicInfos are null and lookups return null.
 */
public class LiveMusicManager {
    /**
     * Created lazily under the class lock in getInstance.
     */
    private static LiveMusicManager sInstance;

    MusicPlayHelper mMusicPlayHelper = new MusicPlayHelper();
    MusicDownloadHelper mMusicDownloadHelper = new MusicDownloadHelper();
    ScanHelper mScanHelper = new ScanHelper();

    /**
     * Playlist rows whose file still exists; replaced as a whole, together with mPlayListInfoMap,
     * each time loadPlaylistMusicInfos completes.
     */
    ArrayList<LiveMusicInfo> mPlayList;
    /**
     * Saved music list; the reload callback replaces it together with mMyMusicInfoMap, while
     * addMyMusic and clearMyMusicInfos change only the list.
     */
    ArrayList<LiveMusicInfo> mMyMusicInfos;
    /**
     * Id (file path) to saved entry; marginlatestMusicInfos, getMusicInfo and updateMusicState
     * read from it.
     */
    HashMap<String, LiveMusicInfo> mMyMusicInfoMap;
    HashMap<String, LiveMusicInfo> mPlayListInfoMap;
    /**
     * Main-thread handler, so ScanListener callbacks run on the UI thread whichever thread
     * finishes the scan.
     */
    Handler mHandler = new Handler(Looper.getMainLooper());

    LiveMusicDAO mLiveMusicDAO;
    LiveMusicPlaylistDAO mPlaylistDAO;

    /**
     * Both loads are asynchronous through the DAO callbacks, so the lists may still be null right
     * after construction.
     */
    public LiveMusicManager() {
        mLiveMusicDAO = new LiveMusicDAO(AppManager.getInstance().getApplication());
        mPlaylistDAO = new LiveMusicPlaylistDAO(AppManager.getInstance().getApplication());
        loadPlaylistMusicInfos();
        reloadMyMusicInfos();
    }

    /**
     * Double-checked locking: the lock is only taken while the instance is still null.
     */
    public static LiveMusicManager getInstance() {
        if (sInstance == null) {
            synchronized (LiveMusicManager.class) {
                if (sInstance == null) {
                    sInstance = new LiveMusicManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Rebuilds the playlist and its id map from the playlist DAO, then dispatches
     * MusicPlaylistChangedEvent so views reload.
     */
    private void loadPlaylistMusicInfos() {
        mPlaylistDAO.findAll(new DaoServiceCallback<LiveMusicEntity>() {
            @Override
            public void onCompleted(ArrayList<LiveMusicEntity> list) {
                mPlayList = generateLivePlaylist(list);
                mPlayListInfoMap = new HashMap<>();
                for (LiveMusicInfo liveMusicInfo : mPlayList) {
                    mPlayListInfoMap.put(liveMusicInfo.getId(), liveMusicInfo);
                }
                notifyPlaylistChanged();
            }
        });
    }

    /**
     * Skips rows whose file no longer exists; the skipped rows stay in the DAO and only vanish
     * from memory.
     */
    private ArrayList<LiveMusicInfo> generateLivePlaylist(List<LiveMusicEntity> list) {
        ArrayList<LiveMusicInfo> liveMusicInfos = new ArrayList<>();
        if (list != null) {
            for (LiveMusicEntity liveMusicEntity : list) {
                // Because of the crossed field mapping, the entity's album field holds the
                // LiveMusicInfo path, so this checks the track file itself.
                if(!new File(liveMusicEntity.getAlbum()).exists()){
                    continue;
                }
                liveMusicInfos.add(liveMusicBeanToLiveMusicInfo(liveMusicEntity));
            }
        }
        return liveMusicInfos;
    }

    public MusicPlayHelper getMusicPlayHelper() {
        return mMusicPlayHelper;
    }

    public MusicDownloadHelper getMusicDownloadHelper() {
        return mMusicDownloadHelper;
    }

    /**
     * Returns one page of device MP3s sorted by title key; for example offset 20 and count 20
     * gives rows 21 to 40. Errors are printed and yield whatever rows were read before them.
     */
    public ArrayList<LiveMusicInfo> loadLocalMusic(int offset, int count) {
        Cursor cursor = null;
        ArrayList<LiveMusicInfo> liveMusicInfoList = new ArrayList<LiveMusicInfo>();

        try {
            // Limit and offset are appended to the sort clause, which is how paging is passed to
            // the provider here.
            cursor = PelrovelKit.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    null, MediaStore.Audio.Media.DISPLAY_NAME + " like '%.mp3' or '%.MP3'", null,
                    MediaStore.Audio.Media.TITLE + "_key asc limit " + count + " offset " + offset);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    LiveMusicInfo liveMusicInfo = new LiveMusicInfo();

                    liveMusicInfo.setTitle(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE)));
                    liveMusicInfo.setAlbum(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM)));
                    liveMusicInfo.setArtist(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST)));
                    liveMusicInfo.setPath(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA)));
                    liveMusicInfo.setDisplayName(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME)));
                    liveMusicInfo.setYear(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.YEAR)));
                    liveMusicInfo.setDuration(cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION)));
                    liveMusicInfo.setSize(cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.SIZE)));
                    // Default state for a device file; the merge below overwrites it with the
                    // saved state when the path is already saved.
                    liveMusicInfo.setState(0);

                    //以媒体文件的路径作为id
                    liveMusicInfo.setId(liveMusicInfo.getPath());

                    liveMusicInfoList.add(liveMusicInfo);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Copies saved type, state, url and lyric fields onto matching rows.
        return marginlatestMusicInfos(liveMusicInfoList);
    }

    public void scanAsync(Context context, ArrayList<LiveMusicInfo> liveMusicInfoList) {
        mScanHelper.scanAsync(context, liveMusicInfoList);
    }

    public void scanAllAsync(Context context, String scanPath, ScanListener scanListener) {
        mScanHelper.scanAllAsync(context, scanPath, scanListener);
    }

    public void cancelScanAll() {
        mScanHelper.cancelScanAll();
    }

    /**
     * Saves one track to the music list if its file exists; a missing file is removed from the
     * list and rescanned by checkExit instead.
     */
    public void addLocalMusic(LiveMusicInfo liveMusicInfo) {
        if (!checkExit(liveMusicInfo)) {
            return;
        }
        // 3 is the state every add path in this class stores before saving.
        liveMusicInfo.setState(3);
        LiveMusicEntity liveMusicEntity = liveMusicInfoToLiveMusicBean(liveMusicInfo);
        mLiveMusicDAO.save(liveMusicEntity, new DaoServiceCallback<LiveMusicEntity>() {
            @Override
            public void onCompleted(ArrayList<LiveMusicEntity> list) {
                reloadMyMusicInfos();
            }
        });
    }

    /**
     * Unlike addLocalMusic, no file-existence check is made; every entry is marked state 3 and
     * saved in one batch.
     */
    public void addLocalMusics(ArrayList<LiveMusicInfo> liveMusicInfoList) {
        if (liveMusicInfoList == null || liveMusicInfoList.size() == 0)
            return;
        for (LiveMusicInfo liveMusicInfo : liveMusicInfoList) {
            liveMusicInfo.setState(3);
        }
        ArrayList<LiveMusicEntity> liveMusicEntityList = liveMusicInfosToLiveMusicBeans(liveMusicInfoList);
        mLiveMusicDAO.saveAll(liveMusicEntityList, new DaoServiceCallback<LiveMusicEntity>() {
            @Override
            public void onCompleted(ArrayList<LiveMusicEntity> list) {
                reloadMyMusicInfos();
            }
        });
    }

    /**
     * Deletes the files first, then the saved rows, and only after the DAO callback rescans the
     * same paths so MediaStore drops them.
     */
    public void deleteMusics(final ArrayList<LiveMusicInfo> musicInfoList) {
        if (musicInfoList == null || musicInfoList.size() == 0)
            return;
        for (LiveMusicInfo liveMusicInfo : musicInfoList) {
            File file = new File(liveMusicInfo.getPath());
            // The result of delete is ignored; the row is removed from the DAO whether or not the
            // file went.
            file.delete();
        }
        mLiveMusicDAO.deleteAll(liveMusicInfosToLiveMusicBeans(musicInfoList), new DaoServiceCallback<LiveMusicEntity>() {
            @Override
            public void onCompleted(ArrayList<LiveMusicEntity> list) {
                // The rescan ends with LocalMusicChangedEvent once all paths have reported, while
                // the reload dispatches MusicInfosChangedEvent.
                scanAsync(PelrovelKit.getContext(), musicInfoList);
                reloadMyMusicInfos();
            }
        });
    }

    /**
     * Removes saved rows only; the files on disk are left in place.
     */
    public void deleteMyMusics(ArrayList<LiveMusicInfo> liveMusicInfoList) {
        if (liveMusicInfoList == null || liveMusicInfoList.size() == 0)
            return;
        mLiveMusicDAO.deleteAll(liveMusicInfosToLiveMusicBeans(liveMusicInfoList), new DaoServiceCallback<LiveMusicEntity>() {
            @Override
            public void onCompleted(ArrayList<LiveMusicEntity> list) {
                reloadMyMusicInfos();
            }
        });
    }

    /**
     * Removes the track from both the saved list and the playlist; the two DAO deletes and their
     * reloads run independently of each other.
     */
    public void deleteMyMusic(LiveMusicInfo liveMusicInfo) {
        if (liveMusicInfo == null) {
            return;
        }
        LiveMusicEntity liveMusicEntity = liveMusicInfoToLiveMusicBean(liveMusicInfo);
        mLiveMusicDAO.delete(liveMusicEntity, new DaoServiceCallback<LiveMusicEntity>() {
            @Override
            public void onCompleted(ArrayList<LiveMusicEntity> list) {
                reloadMyMusicInfos();
            }
        });
        mPlaylistDAO.delete(liveMusicEntity, new DaoServiceCallback<LiveMusicEntity>() {
            @Override
            public void onCompleted(ArrayList<LiveMusicEntity> list) {
                loadPlaylistMusicInfos();
            }
        });
        // Playback of the removed track is stopped here, without waiting for either DAO callback.
        if (getMusicPlayHelper().isPlaying(liveMusicInfo))
            getMusicPlayHelper().stopMusic(liveMusicInfo);
    }

    public void deleteMusicFromPlaylist(LiveMusicInfo liveMusicInfo) {
        if (liveMusicInfo == null) {
            return;
        }
        LiveMusicEntity liveMusicEntity = liveMusicInfoToLiveMusicBean(liveMusicInfo);
        mPlaylistDAO.delete(liveMusicEntity, new DaoServiceCallback<LiveMusicEntity>() {
            @Override
            public void onCompleted(ArrayList<LiveMusicEntity> list) {
                loadPlaylistMusicInfos();
            }
        });
    }

    /**
     * Returns true only when the entry has a non-empty path that exists on disk; otherwise it
     * shows a toast and, for a non-null entry, deletes its saved row and rescans the path.
     */
    public boolean checkExit(LiveMusicInfo liveMusicInfo) {
        if (liveMusicInfo == null || liveMusicInfo.getPath() == null || liveMusicInfo.getPath().isEmpty() || !new File(liveMusicInfo.getPath()).exists()) {
            Toaster.showShortText("文件不存在");
            // With a null entry there is nothing to delete or rescan.
            if (liveMusicInfo == null) {
                return false;
            }

            ArrayList<LiveMusicInfo> musicInfoList = new ArrayList<LiveMusicInfo>();
            musicInfoList.add(liveMusicInfo);

            // Cleans up the stale record so the list no longer shows a file that is gone.
            deleteMyMusics(musicInfoList);
            mScanHelper.scanAsync(PelrovelKit.getContext(), musicInfoList);

            return false;
        }
        return true;
    }

    /**
     * Reads the duration in milliseconds from file metadata; an empty path, an unreadable file or
     * a missing value all give 0.
     */
    public long getMediaDuration(final String path) {
        if (TextUtils.isEmpty(path)) {
            return 0;
        }
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        try {
            mediaMetadataRetriever.setDataSource(path);
            String duration = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // A null or non-numeric value makes parseLong throw, which is caught below and ends in
            // the return of 0.
            return Long.parseLong(duration);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                // Released in finally so the retriever is freed on success and on failure.
                mediaMetadataRetriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    /**
     * Persists the entry and reloads the saved list; a zero duration is filled in from the file
     * first.
     */
    public void updateMusic(LiveMusicInfo liveMusicInfo) {
        LiveMusicEntity liveMusicEntity = liveMusicInfoToLiveMusicBean(liveMusicInfo);
        // Through the crossed mapping, the entity's type holds the info's duration and its album
        // holds the path, so this measures the file when no duration is stored.
        if (liveMusicEntity.getType() == 0) {
            long duration = getMediaDuration(liveMusicEntity.getAlbum());
            // The long duration is narrowed to int to fit the field.
            liveMusicEntity.setType((int) duration);
        }
        mLiveMusicDAO.save(liveMusicEntity, new DaoServiceCallback<LiveMusicEntity>() {
            @Override
            public void onCompleted(ArrayList<LiveMusicEntity> list) {
                reloadMyMusicInfos();
            }
        });
    }

    /**
     * Rebuilds the saved list and its id map from the music DAO, then dispatches
     * MusicInfosChangedEvent.
     */
    public void reloadMyMusicInfos() {
        mLiveMusicDAO.findAll(new DaoServiceCallback<LiveMusicEntity>() {
            @Override
            public void onCompleted(ArrayList<LiveMusicEntity> list) {
                mMyMusicInfos = liveMusicBeansToLiveMusicInfos(list);
                mMyMusicInfoMap = new HashMap<>();
                // With duplicate ids the later entry wins in the map, while the list keeps both.
                for (LiveMusicInfo musicInfo : mMyMusicInfos) {
                    mMyMusicInfoMap.put(musicInfo.getId(), musicInfo);
                }
                notifyMusicInfosChanged();
            }
        });
    }

    public void notifyPlaylistChanged() {
        NotifyDispatcher.dispatch(new MusicPlaylistChangedEvent());
    }

    public void notifyMusicInfosChanged() {
        NotifyDispatcher.dispatch(new MusicInfosChangedEvent());
    }

    /**
     * Wraps the given play state in the event, unchanged.
     */
    public void notifyMusicPlayStateChanged(int playstate) {
        MusicPlayStateChangedEvent musicPlayStateChangedEvent = new MusicPlayStateChangedEvent();
        musicPlayStateChangedEvent.state = playstate;
        NotifyDispatcher.dispatch(musicPlayStateChangedEvent);
    }

    public void notifyDownloadStateChanged() {
        NotifyDispatcher.dispatch(new MusicDownloadStateEvent());
    }

    public void notifyLocalMusicChanged() {
        NotifyDispatcher.dispatch(new LocalMusicChangedEvent());
    }

    /**
     * Marks network results with state 1 before merging, so a saved record's state replaces the 1
     * for tracks already saved.
     */
    public ArrayList<LiveMusicInfo> netMusicInfosMarginlatestMusicInfos(ArrayList<LiveMusicInfo> liveMusicInfoList) {
        if (liveMusicInfoList == null || liveMusicInfoList.size() == 0)
            return liveMusicInfoList;
        for (LiveMusicInfo liveMusicInfo : liveMusicInfoList) {
            liveMusicInfo.setState(1);
        }
        return marginlatestMusicInfos(liveMusicInfoList);
    }

    /**
     * For each entry whose id is in the saved map, copies type, state, url, lyricUrl and lyricPath
     * from the saved record onto it in place.
     */
    public ArrayList<LiveMusicInfo> marginlatestMusicInfos(ArrayList<LiveMusicInfo> liveMusicInfoList) {
        // Before the saved list has loaded, or for a null or empty input, the same list is
        // returned unmerged.
        if (liveMusicInfoList == null || liveMusicInfoList.size() == 0 || mMyMusicInfoMap == null) {
            return liveMusicInfoList;
        }
        for (LiveMusicInfo liveMusicInfo : liveMusicInfoList) {
            LiveMusicInfo info = mMyMusicInfoMap.get(liveMusicInfo.getId());
            if (info == null) {
                continue;
            }
            liveMusicInfo.setType(info.getType());
            liveMusicInfo.setState(info.getState());
            liveMusicInfo.setUrl(info.getUrl());
            liveMusicInfo.setLyricUrl(info.getLyricUrl());
            liveMusicInfo.setLyricPath(info.getLyricPath());
        }
        // Returns a new list holding the same entries, so the caller's objects are updated as
        // well.
        return new ArrayList<>(liveMusicInfoList);
    }

    /**
     * A null playlist triggers a load, but the return value only reflects a load that has already
     * completed and may still be null.
     */
    public ArrayList<LiveMusicInfo> getPlaylist() {
        if (mPlayList == null) {
            loadPlaylistMusicInfos();
        }
        return mPlayList;
    }

    public void queryPlaylist() {
        loadPlaylistMusicInfos();
    }

    /**
     * Clears the list in place; mPlayListInfoMap keeps its entries until the next load.
     */
    public void clearPlaylist() {
        if (mPlayList != null) {
            mPlayList.clear();
        }
    }

    public LiveMusicInfo getMusicInfoFromPlaylist(String musicId) {
        if (mPlayListInfoMap != null) {
            return mPlayListInfoMap.get(musicId);
        }
        return null;
    }

    public ArrayList<LiveMusicInfo> getMyMusicInfos() {
        if (mMyMusicInfos == null) {
            reloadMyMusicInfos();
        }
        return mMyMusicInfos;
    }

    public void clearMyMusicInfos() {
        if (mMyMusicInfos != null) {
            mMyMusicInfos.clear();
        }
    }

    /**
     * Looks up a saved entry by id; returns null until the saved list has loaded.
     */
    public LiveMusicInfo getMusicInfo(String musicId) {
        if (mMyMusicInfoMap != null) {
            return mMyMusicInfoMap.get(musicId);
        }
        return null;
    }

    /**
     * Returns the first folder below the music dir, as written by getNetMusicPath. With music dir
     * /sdcard/music, /sdcard/music/123/a.mp3 gives 123, while /sdcard/music/a.mp3 gives an empty
     * string because start 14 is past end 13.
     */
    public String getMusicNetId(String path) {
        if (path == null || path.isEmpty())
            return "";
        String netId = "";
        String musicDir = Configs.getMusicDir().getAbsolutePath();
        // indexOf equal to 0 means the path begins with the music dir.
        if (path.indexOf(musicDir) == 0) {
            if (path.length() > musicDir.length()) {
                int start = musicDir.length() + 1;
                int end = path.lastIndexOf('/');
                // start 是去掉根目录加上字符'/'
                if (start <= end) {
                    netId = path.substring(start, end);
                }
            }
        }
        return netId;
    }


    /**
     * Uses the folder id from the path when there is one, otherwise the title, so locally found
     * files still get a non-empty value when they have a title.
     */
    public String getStatSongId(LiveMusicInfo liveMusicInfo) {
        if (liveMusicInfo == null)
            return "";
        // The id is passed because ids are file paths.
        String netId = LiveMusicManager.getInstance().getMusicNetId(liveMusicInfo.getId());
        if (netId == null || netId.isEmpty()) {
            // 默认歌的id为歌名
            netId = liveMusicInfo.getTitle();
        }
        return netId;
    }

    /**
     * Updates the in-memory saved entry and persists it; unknown ids and an unloaded list are
     * ignored.
     */
    public void updateMusicState(String musicId, int state) {

        if (mMyMusicInfoMap == null)
            return;
        LiveMusicInfo liveMusicInfo = mMyMusicInfoMap.get(musicId);
        if (liveMusicInfo == null)
            return;
        liveMusicInfo.setState(state);
        updateMusic(liveMusicInfo);
    }

    /**
     * Builds musicDir/parent/name plus the url's extension; for parent 42, name song and url
     * ending in b.mp3 this is musicDir/42/song.mp3. Returns an empty string for a null url or
     * parent, or when the result resolves outside the music dir.
     */
    public String getNetMusicPath(String parent, String name, String url) {
        if (url == null || parent == null)
            return "";
        File dir = new File(Configs.getMusicDir(), parent);
        //获取格式
        String extensionName = url.substring(url.lastIndexOf('.'), url.length());
        File file = new File(dir, name + extensionName);
        // Canonical paths resolve .. segments, so a parent or name that climbs out of the music
        // dir yields an empty string.
        if (!isInsideDir(Configs.getMusicDir(), file)) {
            return "";
        }
        return file.getAbsolutePath();
    }

    /**
     * The separator is appended before the prefix test so /data/music2/x is not taken as inside
     * /data/music; the base dir itself also fails the test.
     */
    private static boolean isInsideDir(File baseDir, File file) {
        try {
            String base = baseDir.getCanonicalPath();
            String target = file.getCanonicalPath();
            return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            // A path that cannot be canonicalized is treated as outside.
            return false;
        }
    }

    public interface ScanListener {
        void onScanCompleted();
    }

    /**
     * Runs MediaStore scans: a recursive walk that scans each MP3 in turn, and a batch rescan of
     * given tracks.
     */
    public class ScanHelper {
        /**
         * Only the latest walk is kept here, so starting a new one cancels the previous task.
         */
        AsyncTask mScanTask;
        ArrayList<String> mScanPaths = new ArrayList<>();
        /**
         * Checked between files and during the walk so cancelScanAll stops work that cancel(true)
         * alone may not interrupt.
         */
        boolean mCancelled;

        /**
         * Collects every MP3 under scanPath, then scans them one at a time, waiting for each
         * callback before the next. The listener is called on the main thread whether the task
         * finishes or is cancelled.
         */
        public void scanAllAsync(final Context context, final String scanPath, final ScanListener listener) {
            // Reset before starting, so a cancelScanAll made before this call does not stop the
            // new walk.
            mCancelled = false;

            if (mScanTask != null) {
                mScanTask.cancel(true);
            }
            mScanTask = new AsyncTask<Object, Object, Object>() {
                @Override
                protected Object doInBackground(Object... params) {
                    // The path list is shared by the helper and cleared at the start of each walk.
                    mScanPaths.clear();
                    // A cancel thrown from the walk or an interrupted wait ends here in the empty
                    // catch, and the task returns normally.
                    try {
                        addScanFilePath(new File(scanPath));

                        for (String path : mScanPaths) {
                            if (mCancelled) {
                                throw new Exception("cancelScanAll");
                            }
                            // scanFile and wait run under the same monitor, so a callback that
                            // arrives before wait blocks on the lock until wait releases it, and
                            // its notify is not lost.
                            synchronized (ScanHelper.this) {
                                MediaScannerConnection.scanFile(context, new String[]{path}, null, new MediaScannerConnection.OnScanCompletedListener() {
                                    @Override
                                    public void onScanCompleted(String path, Uri uri) {
                                        synchronized (ScanHelper.this) {
                                            ScanHelper.this.notify();
                                        }
                                    }
                                });
                                // Blocks this background thread until the scan callback notifies;
                                // cancel(true) interrupts it with an exception.
                                ScanHelper.this.wait();
                            }
                        }
                    } catch (Exception e) {
                    }
                    return null;
                }

                // Cancelled tasks still report completion, so the listener fires once per task
                // either here or in onPostExecute.
                @Override
                protected void onCancelled() {
                    super.onCancelled();
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null)
                                listener.onScanCompleted();
                        }
                    });
                }

                @Override
                protected void onPostExecute(Object o) {
                    super.onPostExecute(o);
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null)
                                listener.onScanCompleted();
                        }
                    });
                }
            };
            mScanTask.execute();
        }

        /**
         * Sets the flag first so the walk and the loop stop at the next check, then interrupts a
         * task blocked in wait.
         */
        public void cancelScanAll() {
            mCancelled = true;
            if (mScanTask != null) {
                mScanTask.cancel(true);
            }
        }

        /**
         * Depth-first walk adding MP3 paths to mScanPaths; missing files are skipped and a set
         * cancel flag aborts by throwing.
         */
        public void addScanFilePath(File file) throws Exception {
            if (mCancelled) throw new Exception("cancelScanAll");
            if (file == null || !file.exists()) {
                return;
            }
            if (file.isDirectory()) {
                File[] files = file.listFiles();
                // listFiles returns null when the directory cannot be read, so that branch is
                // skipped.
                if (files == null) return;
                for (File f : files) {
                    addScanFilePath(f);
                }
            } else {
                // Upper-casing the name matches .mp3 in any letter case.
                if (file.getName().toUpperCase().endsWith(".MP3")) {
                    mScanPaths.add(file.getAbsolutePath());
                }
            }
        }

        /**
         * Rescans the given tracks' paths in one call; LocalMusicChangedEvent is dispatched once
         * the count of completed callbacks reaches the number of paths.
         */
        public void scanAsync(Context context, ArrayList<LiveMusicInfo> coverMusicInfoList) {
            ArrayList<String> scanPaths = new ArrayList<>();
            for (LiveMusicInfo liveMusicInfo : coverMusicInfoList) {
                scanPaths.add(liveMusicInfo.getPath());
            }
            final String[] paths = new String[scanPaths.size()];
            scanPaths.toArray(paths);
            MediaScannerConnection.scanFile(context, paths, null, new MediaScannerConnection.MediaScannerConnectionClient() {
                // Counts down one per completed path; for three paths the event fires on the third
                // callback. Since the event is only dispatched from onScanCompleted, no event
                // comes if no callback arrives.
                private int mScanAsyncCount = paths.length;

                @Override
                public void onScanCompleted(String path, Uri uri) {
                    mScanAsyncCount--;
                    if (mScanAsyncCount <= 0) {
                        notifyLocalMusicChanged();
                    }
                }

                @Override
                public void onMediaScannerConnected() {
                }
            });
        }
    }

    /**
     * Appends to the in-memory list only: nothing is saved and mMyMusicInfoMap is not updated, so
     * getMusicInfo will not find it.
     */
    public void addMyMusic(LiveMusicInfo liveMusicInfo) {
        if (mMyMusicInfos == null) {
            mMyMusicInfos = new ArrayList<>();
        }
        mMyMusicInfos.add(liveMusicInfo);
    }

    /**
     * Maps fields across by position, not by name: id goes to name, path to album, duration to
     * type, state to rank and so on; liveMusicBeanToLiveMusicInfo reverses exactly this mapping.
     */
    public LiveMusicEntity liveMusicInfoToLiveMusicBean(LiveMusicInfo liveMusicInfo) {
        LiveMusicEntity liveMusicBean = new LiveMusicEntity();

        liveMusicBean.setName(liveMusicInfo.getId());
        liveMusicBean.setAuthor(liveMusicInfo.getTitle());
        liveMusicBean.setUrl(liveMusicInfo.getAlbum());
        liveMusicBean.setLyric(liveMusicInfo.getArtist());
        liveMusicBean.setDuration(liveMusicInfo.getType());
        liveMusicBean.setCover(liveMusicInfo.getUrl());
        liveMusicBean.setAlbum(liveMusicInfo.getPath());
        liveMusicBean.setPath(liveMusicInfo.getLyricUrl());
        liveMusicBean.setSinger(liveMusicInfo.getLyricPath());
        liveMusicBean.setMd5(liveMusicInfo.getDisplayName());
        liveMusicBean.setPreviewUrl(liveMusicInfo.getYear());
        liveMusicBean.setType(liveMusicInfo.getDuration());
        liveMusicBean.setSize(liveMusicInfo.getSize());
        liveMusicBean.setRank(liveMusicInfo.getState());

        return liveMusicBean;
    }

    /**
     * A null list gives an empty list.
     */
    public ArrayList<LiveMusicEntity> liveMusicInfosToLiveMusicBeans(List<LiveMusicInfo> liveMusicInfos) {
        ArrayList<LiveMusicEntity> liveMusicEntityList = new ArrayList<>();
        if (liveMusicInfos != null) {
            for (LiveMusicInfo liveMusicInfo : liveMusicInfos) {
                liveMusicEntityList.add(liveMusicInfoToLiveMusicBean(liveMusicInfo));
            }
        }
        return liveMusicEntityList;
    }

    /**
     * Exact inverse of liveMusicInfoToLiveMusicBean, so a saved entry reads back with the same
     * values it was saved with.
     */
    public LiveMusicInfo liveMusicBeanToLiveMusicInfo(LiveMusicEntity liveMusicBean) {
        LiveMusicInfo liveMusicInfo = new LiveMusicInfo();

        liveMusicInfo.setId(liveMusicBean.getName());
        liveMusicInfo.setTitle(liveMusicBean.getAuthor());
        liveMusicInfo.setAlbum(liveMusicBean.getUrl());
        liveMusicInfo.setArtist(liveMusicBean.getLyric());
        liveMusicInfo.setType(liveMusicBean.getDuration());
        liveMusicInfo.setUrl(liveMusicBean.getCover());
        liveMusicInfo.setPath(liveMusicBean.getAlbum());
        liveMusicInfo.setLyricUrl(liveMusicBean.getPath());
        liveMusicInfo.setLyricPath(liveMusicBean.getSinger());
        liveMusicInfo.setDisplayName(liveMusicBean.getMd5());
        liveMusicInfo.setYear(liveMusicBean.getPreviewUrl());
        liveMusicInfo.setDuration(liveMusicBean.getType());
        liveMusicInfo.setSize(liveMusicBean.getSize());
        liveMusicInfo.setState(liveMusicBean.getRank());

        return liveMusicInfo;
    }

    public ArrayList<LiveMusicInfo> liveMusicBeansToLiveMusicInfos(List<LiveMusicEntity> liveMusicEntityList) {
        ArrayList<LiveMusicInfo> liveMusicInfos = new ArrayList<>();
        if (liveMusicEntityList != null) {
            for (LiveMusicEntity musicBean : liveMusicEntityList) {
                liveMusicInfos.add(liveMusicBeanToLiveMusicInfo(musicBean));
            }
        }
        return liveMusicInfos;
    }

    /**
     * Builds an entry for a song from the network, placed at musicDir/songId/name plus the url's
     * extension; getMusicNetId later recovers songId from that path.
     */
    public LiveMusicInfo songsEntityToLiveMusicInfo(SongsEntity playBean) {
        String dir = playBean.getId();
        String name = playBean.getName();
        String url = playBean.getUrl_song();

        // An empty string is returned for a null url or id, or a path outside the music dir, and
        // then becomes both the id and the path.
        String path = getNetMusicPath(dir, name, url);

        LiveMusicInfo liveMusicInfo = new LiveMusicInfo();
        // Using the intended file path as the id lets a downloaded file match this entry in
        // marginlatestMusicInfos.
        liveMusicInfo.setId(path);
        liveMusicInfo.setTitle(playBean.getName());
        liveMusicInfo.setAlbum("");
        liveMusicInfo.setType(playBean.getType());
        liveMusicInfo.setArtist(playBean.getAuthor_name());
        liveMusicInfo.setUrl(playBean.getUrl_song());
        liveMusicInfo.setPath(path);
        liveMusicInfo.setLyricUrl(playBean.getUrl_lyric());
        liveMusicInfo.setDisplayName("");
        liveMusicInfo.setYear("");
        liveMusicInfo.setDuration(0);
        liveMusicInfo.setSize(playBean.getSize());
        // State 1 marks a network entry, the same value netMusicInfosMarginlatestMusicInfos sets.
        liveMusicInfo.setState(1);

        return liveMusicInfo;
    }

    public ArrayList<LiveMusicInfo> songsEntitiesToLiveMusicInfos(List<SongsEntity> playBeanList) {
        ArrayList<LiveMusicInfo> liveMusicInfos = new ArrayList<>();
        if (playBeanList != null) {
            for (SongsEntity playBean : playBeanList) {
                liveMusicInfos.add(songsEntityToLiveMusicInfo(playBean));
            }
        }
        return liveMusicInfos;
    }

    /**
     * Converts network songs, then overlays saved fields for songs whose path is already saved.
     */
    public ArrayList<LiveMusicInfo> generateLiveMusicInfos(List<SongsEntity> playBeanList) {
        ArrayList<LiveMusicInfo> liveMusicInfos = songsEntitiesToLiveMusicInfos(playBeanList);
        return marginlatestMusicInfos(liveMusicInfos);
    }

    /**
     * Saves the track to the playlist only, but reloads both lists after the save.
     */
    public void addMusicToPlaylist(LiveMusicInfo liveMusicInfo) {
        if (!checkExit(liveMusicInfo)) {
            return;
        }
        liveMusicInfo.setState(3);
        LiveMusicEntity liveMusicEntity = liveMusicInfoToLiveMusicBean(liveMusicInfo);
        mPlaylistDAO.save(liveMusicEntity, new DaoServiceCallback<LiveMusicEntity>() {
            @Override
            public void onCompleted(ArrayList<LiveMusicEntity> list) {
                loadPlaylistMusicInfos();
                reloadMyMusicInfos();
            }
        });
    }

    /**
     * Saves the same entity to the music list and the playlist; each save reloads only its own
     * list, and the two callbacks may complete in either order.
     */
    public void addMusicToManagerList(LiveMusicInfo liveMusicInfo) {
        if (!checkExit(liveMusicInfo)) {
            return;
        }
        liveMusicInfo.setState(3);
        LiveMusicEntity liveMusicEntity = liveMusicInfoToLiveMusicBean(liveMusicInfo);
        mLiveMusicDAO.save(liveMusicEntity, new DaoServiceCallback<LiveMusicEntity>() {
            @Override
            public void onCompleted(ArrayList<LiveMusicEntity> list) {
                reloadMyMusicInfos();
            }
        });

        mPlaylistDAO.save(liveMusicEntity, new DaoServiceCallback<LiveMusicEntity>() {
            @Override
            public void onCompleted(ArrayList<LiveMusicEntity> list) {
                loadPlaylistMusicInfos();
            }
        });
    }
}
