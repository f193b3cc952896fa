/*
 * Shows one network song as a list row with its title, its artist and one of five action views
 * (not added, added, download, downloading, delete). The action view is picked either from the
 * song's state number in setData or from playlist membership in setDataByManager. Taps on the
 * icons go to an optional MusicItemListener, or straight to LiveMusicManager's download helper for
 * starting and cancelling downloads. While a download is running, a DownloadListener is registered
 * for the song and kept so it can be removed when the row is rebound to another song.
 */
package com.talvetra.pelrovel.gui.activities.live.soundeffect.view;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvetra.pelrovel.foundation.download.DownloadListener;
import com.talvetra.pelrovel.gui.activities.live.music.LiveMusicInfo;
import com.talvetra.pelrovel.gui.activities.live.music.LiveMusicManager;
import com.talvetra.pelrovel.gui.common.PelrovelOnClickListener;
import com.talvetra.pelrovel.sdk.R;

import java.io.File;
import java.util.HashMap;

/**
 * 网络音乐列表的音乐item
 */
public class MusicSelectItemView extends RelativeLayout {

    //歌名
    TextView mNameTv;
    //歌手名
    TextView mArtistTv;
    //未添加到播放列表
    ImageView mNotAddIv;
    //已添加到播放列表
    ImageView mAddedIv;
    //正在下载
    ProgressBar mDownloadProgress;
    //未下载
    ImageView mDownloadIv;
    //从播放列表中删除
    ImageView mDeleteIv;

    /**
     * The song currently bound; it stays null until the first setData or setDataByManager call,
     * which is why every click handler checks it first.
     */
    LiveMusicInfo mMusicInfo;
    /**
     * Optional receiver for icon taps; when null, adding falls back to LiveMusicManager and the
     * other taps do nothing.
     */
    MusicItemListener mListener;
    /**
     * Listener registered with the download helper while the bound song downloads, kept so the
     * same instance can be passed to removeWeakDownloadListener when the row is rebound.
     */
    DownloadListener mDownloadListener;

    /**
     * Every constructor ends in init, so the layout and click wiring exist whichever constructor
     * is used.
     */
    public MusicSelectItemView(Context context) {
        super(context);
        init();
    }

    public MusicSelectItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MusicSelectItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * The four-argument superclass constructor exists only from Lollipop, hence the API
     * requirement.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public MusicSelectItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Inflates the row layout into this view and wires each icon's tap; the icons are later shown
     * one at a time by the show methods.
     */
    private void init() {
        inflate(getContext(), R.layout.hani_listitem_music_select, this);
        mNameTv = (TextView) findViewById(R.id.tv_music_songname);
        mArtistTv = (TextView) findViewById(R.id.tv_airtist);
        mNotAddIv = (ImageView) findViewById(R.id.iv_song_not_add);
        mAddedIv = (ImageView) findViewById(R.id.iv_song_added);
        mDownloadProgress = (ProgressBar) findViewById(R.id.iv_song_downloading);
        mDownloadIv = (ImageView) findViewById(R.id.iv_song_undownload);
        mDeleteIv = (ImageView) findViewById(R.id.iv_song_delete);
        // Same action as the whole-row tap that setData installs for state 0.
        mNotAddIv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onAddClick();
            }
        });
        mAddedIv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mMusicInfo != null) {
                    if (mListener != null) {
                        mListener.deleteMusicFromPlaylist(mMusicInfo);
                    }
                }
            }
        });
        // The tracking click wrapper passes doClick a map, and the song id is put into it under
        // songid after the download starts.
        mDownloadIv.setOnClickListener(new PelrovelOnClickListener("honey_3_4_song_download") {
            @Override
            public void doClick(View v, HashMap<String, String> map) {
                if (mMusicInfo != null) {
                    LiveMusicManager.getInstance().getMusicDownloadHelper().downloadMusic(mMusicInfo);
                    // Rebinding right after starting the download lets the row pick up whatever
                    // state and download status the helper now reports, including registering the
                    // progress listener when state is 2 and a download is running.
                    setData(mMusicInfo);
                    map.put("songid", mMusicInfo.getId());
                }
            }
        });
        mDownloadProgress.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mMusicInfo != null) {
                    // State is forced to 1 before rebinding so setData takes the not-downloaded
                    // branch and shows the download icon instead of the progress bar.
                    LiveMusicManager.getInstance().getMusicDownloadHelper().cancelDownloadMusic(mMusicInfo);
                    // 取消后回到未下载状态
                    mMusicInfo.setState(1);
                    setData(mMusicInfo);
                    if (mListener != null) {
                        mListener.cancelDownload(mMusicInfo);
                    }
                }
            }
        });
        // Only shown in manager edit mode; without a listener the tap is ignored.
        mDeleteIv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mMusicInfo != null && mListener != null) {
                    mListener.deleteMusic(mMusicInfo);
                }
            }
        });
    }

    // 状态: 0 未添加, 1 未下载, 2 下载中, 3 已添加
    public void setData(LiveMusicInfo info) {
        // Chooses the icon from the state: 0 shows the not-added icon and makes a tap anywhere on
        // the row add the song, 1 shows download, 3 shows added, and 2 shows the progress bar only
        // if the helper reports an active download, otherwise the download icon.
        LiveMusicInfo previousInfo = mMusicInfo;
        mMusicInfo = info;
        mNameTv.setText(info.getTitle());
        mArtistTv.setText(String.format(getResources().getString(R.string.hani_music_playlist_artist), info.getArtist()));
        // Rows are reused for other songs, so a row-level tap left by an earlier state-0 binding
        // is cleared; only the state-0 branch sets it again.
        setOnClickListener(null);
        if (info.getState() == 0) {
            showNotAddButton();
            mNotAddIv.setImageResource(R.drawable.hani_ic_music_undownload);
            setAddClick();
        } else if (info.getState() == 1) {
            showDownloadButton();
        } else if (info.getState() == 3) {
            showAddedButton();
        }
        boolean isDownloading = LiveMusicManager.getInstance().getMusicDownloadHelper().isDownloading(mMusicInfo);
        // && binds tighter than ||, so this reads state 1, or state 2 with no running download;
        // for example state 2 while isDownloading is false shows the download icon.
        if (info.getState() == 1 || info.getState() == 2 && !isDownloading) {
            showDownloadButton();
        }

        // The old listener is removed through previousInfo because mMusicInfo already points at
        // the new song, and this must happen before a new one is registered so the field is free
        // to hold it.
        if (previousInfo != null && mDownloadListener != null) {
            LiveMusicManager.getInstance().getMusicDownloadHelper().removeWeakDownloadListener(previousInfo, mDownloadListener);
            mDownloadListener = null;
        }
        //正在下载时显示下载中按钮并注册下载监听
        if (isDownloading && info.getState() == 2) {
            showDownloadingButton();
            mDownloadListener = new DownloadListener() {
                @Override
                public void onSuccess(File file) {
                }

                @Override
                public void onFail(String errorMsg) {
                }

                @Override
                public void onCancel() {
                }

                @Override
                public void inProgress(float progress) {
                }
            };
            // Registered under the new song and stored in mDownloadListener, so the next rebind
            // can remove it.
            LiveMusicManager.getInstance().getMusicDownloadHelper().addWeakDownloadListener(mMusicInfo, mDownloadListener);
        }
    }

    /**
     * Makes a tap anywhere on the row add the song; installed only for state 0.
     */
    private void setAddClick() {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onAddClick();
            }
        });
    }

    /**
     * Binding for the manager list: edit mode shows only the delete icon and registers nothing,
     * otherwise playlist membership picks added or not-added, and a running download in state 2
     * overrides that with the progress bar. Unlike setData, the old listener is removed first
     * while mMusicInfo still names the old song, and the row-level tap is left as it was.
     */
    public void setDataByManager(LiveMusicInfo info, boolean checkingEdit) {
        if (mMusicInfo != null && mDownloadListener != null) {
            LiveMusicManager.getInstance().getMusicDownloadHelper().removeWeakDownloadListener(mMusicInfo, mDownloadListener);
            mDownloadListener = null;
        }
        mMusicInfo = info;
        mNameTv.setText(info.getTitle());
        mArtistTv.setText(String.format(getResources().getString(R.string.hani_music_playlist_artist), info.getArtist()));
        if (checkingEdit) {
            showDeleteButton();
        } else {
            // A null lookup means the song's id is not in the playlist.
            if (LiveMusicManager.getInstance().getMusicInfoFromPlaylist(info.getId()) == null) {
                showNotAddButton();
            } else {
                showAddedButton();
            }
            boolean isDownloading = LiveMusicManager.getInstance().getMusicDownloadHelper().isDownloading(mMusicInfo);
            if (isDownloading && info.getState() == 2) {
                showDownloadingButton();
                mDownloadListener = new DownloadListener() {
                    @Override
                    public void onSuccess(File file) {
                    }

                    @Override
                    public void onFail(String errorMsg) {
                    }

                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void inProgress(float progress) {
                    }
                };
                LiveMusicManager.getInstance().getMusicDownloadHelper().addWeakDownloadListener(mMusicInfo, mDownloadListener);
            }
        }
    }

    /**
     * With a listener the add is delegated to it; without one the song goes straight into
     * LiveMusicManager's manager list.
     */
    private void onAddClick() {
        if (mMusicInfo != null) {
            if (mListener != null) {
                mListener.addMusicToPlaylist(mMusicInfo);
            } else
                LiveMusicManager.getInstance().addMusicToManagerList(mMusicInfo);
        }
    }

    /**
     * Each show method makes exactly one of the five action views visible and hides the rest with
     * GONE, so the row never offers two actions at once.
     */
    private void showDeleteButton() {
        mNotAddIv.setVisibility(View.GONE);
        mAddedIv.setVisibility(View.GONE);
        mDownloadProgress.setVisibility(View.GONE);
        mDownloadIv.setVisibility(View.GONE);
        mDeleteIv.setVisibility(View.VISIBLE);
    }

    public void showNotAddButton() {
        mNotAddIv.setVisibility(View.VISIBLE);
        mAddedIv.setVisibility(View.GONE);
        mDownloadProgress.setVisibility(View.GONE);
        mDownloadIv.setVisibility(View.GONE);
        mDeleteIv.setVisibility(View.GONE);
    }

    public void showAddedButton() {
        mAddedIv.setVisibility(View.VISIBLE);
        mNotAddIv.setVisibility(View.GONE);
        mDownloadProgress.setVisibility(View.GONE);
        mDownloadIv.setVisibility(View.GONE);
        mDeleteIv.setVisibility(View.GONE);
    }

    /**
     * Used for state 1, and for state 2 when no download is running.
     */
    public void showDownloadButton() {
        mNotAddIv.setVisibility(View.GONE);
        mAddedIv.setVisibility(View.GONE);
        mDownloadProgress.setVisibility(View.GONE);
        mDownloadIv.setVisibility(View.VISIBLE);
        mDeleteIv.setVisibility(View.GONE);
    }

    /**
     * Tapping this progress bar cancels the download, as wired in init.
     */
    public void showDownloadingButton() {
        mNotAddIv.setVisibility(View.GONE);
        mAddedIv.setVisibility(View.GONE);
        mDownloadProgress.setVisibility(View.VISIBLE);
        mDownloadIv.setVisibility(View.GONE);
        mDeleteIv.setVisibility(View.GONE);
    }

    /**
     * May be set to null; see onAddClick for the fallback.
     */
    public void setMusicItemListener(MusicItemListener listener) {
        mListener = listener;
    }

    /**
     * Callbacks fired by icon taps, each receiving the currently bound song.
     */
    public interface MusicItemListener {
        void addMusicToPlaylist(LiveMusicInfo musicInfo);

        void deleteMusicFromPlaylist(LiveMusicInfo musicInfo);

        void cancelDownload(LiveMusicInfo musicInfo);

        void deleteMusic(LiveMusicInfo musicInfo);

    }
}
