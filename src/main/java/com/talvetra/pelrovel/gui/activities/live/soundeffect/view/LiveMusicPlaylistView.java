/*
 * Builds the music panel of a live session, with a playlist, a play/pause button, a repeat-mode
 * button, a volume slider and a manage button that is handed off to a listener. Playback belongs
 * to LiveMusicManager's play helper: this view forwards clicks to it and redraws from two event
 * subscribers, which are registered only while the view is attached to a window. Playlist events
 * replace the adapter's items, and play-state events rebind every row. On a rebind, the row the
 * helper reports as current switches to an expanded layout, and that layout's ProgressHandler
 * polls the play position every 100 ms. The stored repeat mode is read once in init, and the
 * volume level is saved when the slider is released and restored by forceRefreshPlaylist.
 */
package com.talvetra.pelrovel.gui.activities.live.soundeffect.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Paint;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.talvetra.pelrovel.foundation.eventcenter.event.MusicPlayStateChangedEvent;
import com.talvetra.pelrovel.foundation.eventcenter.event.MusicPlaylistChangedEvent;
import com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber.MainThreadSubscriber;
import com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber.MusicPlayStateChangedSubscriber;
import com.talvetra.pelrovel.foundation.util.DateUtil;
import com.talvetra.pelrovel.foundation.util.Toaster;
import com.talvetra.pelrovel.gui.activities.live.music.LiveMusicInfo;
import com.talvetra.pelrovel.gui.activities.live.music.LiveMusicManager;
import com.talvetra.pelrovel.gui.activities.live.soundeffect.ISoundEffectView;
import com.talvetra.pelrovel.gui.common.PelrovelOnClickListener;
import com.talvetra.pelrovel.gui.common.adapter.BaseRecyclerAdapter;
import com.talvetra.pelrovel.gui.common.view.PelrovelRecyclerView;
import com.talvetra.pelrovel.gui.view.ListEmptyView;
import com.talvetra.pelrovel.preference.PrivatePreference;
import com.talvetra.pelrovel.sdk.R;
import com.talvetra.pelrovel.statistic.StatManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Serves as one page of the sound-effect panel through ISoundEffectView, and receives the repeat
 * button's mode changes through its four callbacks.
 */
public class LiveMusicPlaylistView extends FrameLayout implements ISoundEffectView, MusicRepeatButton.RepeatChangeListener {

    private static final int MSG_TICK = 0;
    /**
     * Delay in milliseconds between progress ticks, passed to sendEmptyMessageDelayed.
     */
    private static final int TICK_INTERVAL = 100;
    /**
     * Both seek bars map a 0..1 fraction onto 0..100: a volume level of 0.8 becomes progress 80,
     * and progress 35 becomes level 0.35.
     */
    private static final int MAX_PROGRESS = 100;
    MusicAdapter mAdapter;
    PelrovelRecyclerView mRecyclerView;
    View mMusicManager;
    MusicControllerButton mPlayControlBtn;
    ImageView mVolumeIv;
    SeekBar mVolumeSeekBar;
    MusicRepeatButton mRepeatButton;
    /**
     * Set to -1 before each row-click attempt and to the clicked position only after playback
     * starts, so a failed play leaves it at -1.
     */
    int mPlayingPosition = -1;
    LivePlaylistListener mPlaylistListener;
    /**
     * Static, so every instance shares one count, and it is overwritten by whichever instance
     * refreshed last; it is 0 after a null or empty playlist.
     */
    public static int sSongNum;

    /**
     * manager the event PlaylistChanged
     */
    MainThreadSubscriber<MusicPlaylistChangedEvent> mPlaylistSubscriber = new MainThreadSubscriber<MusicPlaylistChangedEvent>() {
        @Override
        public void onEventMainThread(MusicPlaylistChangedEvent event) {
            // Ignores the event's contents and re-reads the whole playlist from the manager.
            refreshPlaylist(LiveMusicManager.getInstance().getPlaylist());
        }
    };

    /**
     * notifyDataSetChanged makes getItemViewType run again for every row, so the row that is now
     * current takes the expanded layout and the old one collapses.
     */
    MusicPlayStateChangedSubscriber mMusicPlayStateChangedSubscriber = new MusicPlayStateChangedSubscriber() {
        @Override
        public void onEventMainThread(MusicPlayStateChangedEvent event) {
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
            if (mPlayControlBtn != null) {
                // changeState takes a playing flag, as in onAttachedToWindow, so a state code of 0
                // is shown as playing and any other code as not playing.
                mPlayControlBtn.changeState(event.state == 0);
            }
        }
    };

    public LiveMusicPlaylistView(@NonNull Context context) {
        super(context);
        init();
    }

    public LiveMusicPlaylistView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * FrameLayout's four-argument constructor exists only from Lollipop, so this overload can only
     * be called on those devices.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public LiveMusicPlaylistView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    public LiveMusicPlaylistView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        // Uses the three-argument parent constructor, which exists on all API levels.
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Inflating must come first, because every findViewById below looks inside the layout that was
     * just added to this view.
     */
    private void init() {
        inflate(getContext(), R.layout.hani_view_music_playlist, this);
        mRecyclerView = (PelrovelRecyclerView) findViewById(R.id.rv_misic_select);
        mMusicManager = findViewById(R.id.iv_playlist_music_manager);
        mPlayControlBtn = (MusicControllerButton) findViewById(R.id.iv_playlist_controller);
        mVolumeSeekBar = (SeekBar) findViewById(R.id.seekbar_adjust_volume);
        mVolumeIv = (ImageView) findViewById(R.id.iv_adjust_volume_unmute);
        mRepeatButton = (MusicRepeatButton) findViewById(R.id.iv_playlist_repeatmode);

        // The placeholder built by createEmptyView is handed to the recycler, which is set to show
        // it by itself when the list has no items.
        mRecyclerView.setEmptyView(createEmptyView());
        mRecyclerView.setAutoShowEmptyView(true);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new MusicAdapter();
        mRecyclerView.setAdapter(mAdapter);

        initEvent();

        // The default 1 is the same code that onRepeatNone sends, and the button and the helper
        // get the same value so that they start in agreement.
        int repeatMode = PrivatePreference.getInt("key_music_repeat_mode", 1);
        mRepeatButton.setRepeatMode(repeatMode);
        LiveMusicManager.getInstance().getMusicPlayHelper().setRepeatMode(repeatMode);
    }

    /**
     * Builds the placeholder row with full width and wrap-content height.
     */
    private View createEmptyView() {
        ListEmptyView emptyView = new ListEmptyView(getContext(), ListEmptyView.ViewStyle.DoubleTab);
        emptyView.setIcon(R.drawable.hani_icon_loading_failure_grey);
        emptyView.setContentStr(R.string.hani_playlist_empty_title);
        emptyView.setContentTextView(R.color.hani_c01);
        emptyView
                .setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return emptyView;
    }

    private void initEvent() {
        // There are three cases. If the helper reports its current song as playing, the button's
        // own state decides between pause and resume. If there is no current song and the playlist
        // is null or empty, a toast is shown and nothing else changes. Any other case calls
        // playMusic() with no index and switches the button to the play state.
        mPlayControlBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                LiveMusicInfo playingMusicInfo = LiveMusicManager.getInstance().getMusicPlayHelper().getPlayingMusicInfo();
                if (LiveMusicManager.getInstance().getMusicPlayHelper().isPlaying(playingMusicInfo)) {
                    if (mPlayControlBtn.isPlaying()) {
                        LiveMusicManager.getInstance().getMusicPlayHelper().pauseMusic();
                        mPlayControlBtn.changePrepareState();
                        // The statistics value is 1 for a pause and 0 for a resume.
                        statisticsPlayStatus(1);
                    } else {
                        LiveMusicManager.getInstance().getMusicPlayHelper().resumeMusic();
                        mPlayControlBtn.changePlayState();
                        statisticsPlayStatus(0);
                    }
                } else {
                    if (playingMusicInfo == null) {
                        ArrayList<LiveMusicInfo> playlist = LiveMusicManager.getInstance().getPlaylist();
                        if (playlist != null && playlist.size() != 0) {
                            LiveMusicInfo musicInfo = playlist.get(0);
                        } else {
                            Toaster.showShortResId(R.string.hani_music_playing_not_found_tip);
                            return;
                        }

                    }
                    LiveMusicManager.getInstance().getMusicPlayHelper().playMusic();
                    mPlayControlBtn.changePlayState();
                }
            }
        });

        mRepeatButton.setRepeatChangeListener(this);

        // With no listener set through setPlaylistListener, the click does nothing.
        mMusicManager.setOnClickListener(new PelrovelOnClickListener("honey_3_4_manage_music_interface_edit_click") {
            @Override
            public void doClick(View view, HashMap<String, String> eventMap) {
                if (mPlaylistListener != null) {
                    mPlaylistListener.onManagerClick();
                }
            }
        });

        mVolumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // The callback ignores fromUser, so a programmatic setProgress that changes the
                // value also pushes the level to the helper. This is how setVolumeAdjustView
                // applies a restored level. Progress 0 gives level 0 and the mute icon, and any
                // other value gives the unmute icon.
                float slaveLevel = seekBar.getProgress() / (float) MAX_PROGRESS;
                LiveMusicManager.getInstance().getMusicPlayHelper().setSlaveAudioLevel(slaveLevel);
                if (slaveLevel == 0) {
                    mVolumeIv.setImageResource(R.drawable.hani_music_adjust_volume_mute);
                } else {
                    mVolumeIv.setImageResource(R.drawable.hani_music_adjust_volume_unmute);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Saved only when the finger lifts, so a drag writes one value and not every step;
                // 0.8 is the default when the value is read back.
                PrivatePreference.putFloat("KEY_MUSIC_SLAVE_LEVEL", seekBar.getProgress() / (float) MAX_PROGRESS);
            }
        });
    }

    /**
     * Sends the pause/resume click to statistics, using the 1/0 code passed by the play button.
     */
    private void statisticsPlayStatus(int isPause) {
        HashMap<String, String> map = new HashMap<>();
        map.put("is_pause", String.valueOf(isPause));
        StatManager.getManager().trackEvent("honey_3_4_song_pause_click", map);
    }

    /**
     * The four callbacks send codes 1, 4, 2 and 8, and the helper receives them unchanged.
     */
    @Override
    public void onRepeatNone() {
        setRepeatMode(1);
    }

    @Override
    public void onRepeatAll() {
        setRepeatMode(4);
    }

    @Override
    public void onRepeatCurrent() {
        setRepeatMode(2);
    }

    @Override
    public void onShuffleAuto() {
        setRepeatMode(8);
    }

    /**
     * Only the helper is updated here; the stored mode is read back in init.
     */
    private void setRepeatMode(int mode) {
        LiveMusicManager.getInstance().getMusicPlayHelper().setRepeatMode(mode);
    }

    /**
     * A null playlist becomes an empty list, so the adapter clears and sSongNum drops to 0 and is
     * never left stale.
     */
    private void refreshPlaylist(ArrayList<LiveMusicInfo> playlist) {
        if (mAdapter == null) {
            return;
        }
        if (playlist == null) {
            playlist = new ArrayList<>();
        }
        mAdapter.replaceAll(playlist);
        LiveMusicManager.getInstance().getMusicPlayHelper().refreshPlayList();
        sSongNum = playlist.size();
    }

    /**
     * State changes made while the view was detached raise events that are not received, so the
     * button is synced directly from the helper here.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        mPlaylistSubscriber.register();
        mMusicPlayStateChangedSubscriber.register();

        if (mPlayControlBtn != null) {
            LiveMusicInfo musicInfo = LiveMusicManager.getInstance().getMusicPlayHelper().getPlayingMusicInfo();
            boolean isPlaying = LiveMusicManager.getInstance().getMusicPlayHelper().isPlayingStatus(musicInfo);

            mPlayControlBtn.changeState(isPlaying);
        }
    }

    /**
     * Unregisters the pair registered in onAttachedToWindow, so a detached view receives no
     * events.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mPlaylistSubscriber.unregister();
        mMusicPlayStateChangedSubscriber.unregister();
    }

    /**
     * Shows one row type per song: NORMAL, or PLAYING for the helper's current song.
     */
    class MusicAdapter extends BaseRecyclerAdapter<LiveMusicInfo> {

        private static final int NORMAL = 1;
        private static final int PLAYING = 2;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == PLAYING) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.hani_listitem_music_playlist_playing, parent, false);
                return new MusicPlayingViewHolder(view);
            }
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.hani_listitem_music_playlist_normal, parent, false);
            return new MusicViewHolder(view);
        }

        @Override
        public int getItemViewType(int position) {
            // The type depends on the helper and not on the item itself, so it changes whenever
            // the current song changes.
            if (LiveMusicManager.getInstance().getMusicPlayHelper().hasCurrentPlaying(getItem(position))) {
                return PLAYING;
            }
            return NORMAL;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The type is worked out again here to choose which holder class to cast to.
            int viewType = getItemViewType(position);
            LiveMusicInfo info = getItem(position);
            if (viewType == PLAYING) {
                MusicPlayingViewHolder vh = (MusicPlayingViewHolder) holder;
                vh.bind(info);
            } else if (viewType == NORMAL) {
                MusicViewHolder vh = (MusicViewHolder) holder;
                vh.bind(info);
            }
        }
    }

    class MusicViewHolder extends RecyclerView.ViewHolder {
        TextView titleTv;
        TextView artistTv;
        ImageView deleteIv;

        public MusicViewHolder(View itemView) {
            super(itemView);
            titleTv = (TextView) itemView.findViewById(R.id.tv_music_songname);
            artistTv = (TextView) itemView.findViewById(R.id.tv_airtist);
            deleteIv = (ImageView) itemView.findViewById(R.id.iv_playlist_song_del);
            deleteIv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, so it reflects the list as it is now; a
                    // null item makes the click do nothing.
                    LiveMusicInfo info = mAdapter.getItem(getLayoutPosition());
                    if (info != null) {
                        LiveMusicManager.getInstance().deleteMusicFromPlaylist(info);
                        Toaster.showShortResId(R.string.hani_remove_song_from_playlist);

                        HashMap<String, String> map = new HashMap<>();
                        map.put("song_name", info.getTitle());
                        map.put("src", "control_panel");
                        StatManager.getManager().trackEvent("honey_3_4_song_remove", map);
                    }
                }
            });
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // If playMusic(position) returns false, a toast is shown and the button and
                    // rows stay as they were. On success, the button goes to the play state and
                    // every row is rebound so that the clicked row expands.
                    mPlayingPosition = -1;
                    LiveMusicInfo info = mAdapter.getItem(getLayoutPosition());
                    if (info != null) {
                        boolean isPlaying = LiveMusicManager.getInstance().getMusicPlayHelper().playMusic(getLayoutPosition());
                        if (!isPlaying) {
                            Toaster.showShortResId(R.string.hani_music_file_not_found);
                            return;
                        }
                        mPlayControlBtn.changePlayState();

                        mPlayingPosition = getLayoutPosition();
                        mAdapter.notifyDataSetChanged();

                        HashMap<String, String> map = new HashMap<>();
                        map.put("song_name", info.getTitle());
                        StatManager.getManager().trackEvent("honey_3_4_song_click", map);
                    }
                }
            });
        }

        public void bind(LiveMusicInfo info) {
            titleTv.setText(info.getTitle());
            // The artist is inserted into a format string taken from resources, not shown bare.
            artistTv.setText(String.format(getResources().getString(R.string.hani_music_playlist_artist), info.getArtist()));
        }
    }

    /**
     * Expanded row for the current song, with a progress bar, the elapsed time and the duration.
     */
    class MusicPlayingViewHolder extends RecyclerView.ViewHolder {

        TextView titleTv;
        TextView artistTv;
        SeekBar musicSeekBar;
        TextView playTimeTv;
        TextView musicDurationTv;
        MusicControllerButton controllerBtn;
        /**
         * Set by bind; the handler ignores ticks until it is set.
         */
        LiveMusicInfo mMusicInfo;

        ProgressHandler mHandler;

        public MusicPlayingViewHolder(View onlineMusicView) {
            super(onlineMusicView);
            titleTv = (TextView) onlineMusicView.findViewById(R.id.tv_music_songname);
            // setFlags replaces the paint's whole flag set, so only fake-bold and anti-alias stay
            // on.
            titleTv.getPaint().setFlags(Paint.FAKE_BOLD_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            artistTv = (TextView) onlineMusicView.findViewById(R.id.tv_airtist);
            musicSeekBar = (SeekBar) onlineMusicView.findViewById(R.id.seekbar_music_progress);
            playTimeTv = (TextView) onlineMusicView.findViewById(R.id.tv_music_play_time);
            musicDurationTv = (TextView) onlineMusicView.findViewById(R.id.tv_music_duration);
            // Each holder owns its own handler, so ticks for one row never update another.
            mHandler = new ProgressHandler(this);
        }

        public void bind(LiveMusicInfo info) {
            mMusicInfo = info;
            titleTv.setText(info.getTitle());
            artistTv.setText(String.format(getResources().getString(R.string.hani_music_playlist_artist), info.getArtist()));
            // The duration is in milliseconds and is shown in seconds: 215000 becomes 215.
            musicDurationTv.setText(DateUtil.formatSeconds(info.getDuration() / 1000));
            // Each bind starts the ticks afresh, so a rebind leaves one tick queued, not two.
            mHandler.removeMessages(MSG_TICK);
            mHandler.sendEmptyMessage(MSG_TICK);
        }

    }

    /**
     * Static, and it holds only a WeakReference, so queued tick messages do not keep the holder
     * alive after the row is gone.
     */
    static class ProgressHandler extends Handler {

        WeakReference<MusicPlayingViewHolder> mRef;

        public ProgressHandler(MusicPlayingViewHolder viewHolder) {
            // Bound to the main looper, so the seek bar and text are always updated on the UI
            // thread.
            super(Looper.getMainLooper());
            mRef = new WeakReference<>(viewHolder);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (mRef.get() == null) {
                return;
            }
            MusicPlayingViewHolder viewHolder = mRef.get();
            if (viewHolder.mMusicInfo == null) {
                return;
            }
            switch (msg.what) {
                case MSG_TICK:
                    // A new tick is queued only while the song is playing, so a pause stops the
                    // loop after one last update. The next play-state event rebinds the rows, and
                    // bind starts the loop again.
                    if (LiveMusicManager.getInstance().getMusicPlayHelper().isPlaying(viewHolder.mMusicInfo)) {
                        viewHolder.mHandler.sendEmptyMessageDelayed(MSG_TICK, TICK_INTERVAL);
                    }
                    long pos = LiveMusicManager.getInstance().getMusicPlayHelper().getPlayingPosition();
                    // Example: at a position of 30000 ms in a 120000 ms song, 30000 / 120000 × 100
                    // gives progress 25, and the time below shows 30 seconds.
                    int progress = (int) ((double) pos / viewHolder.mMusicInfo.getDuration() * MAX_PROGRESS);
                    viewHolder.musicSeekBar.setProgress(progress);
                    viewHolder.playTimeTv.setText(DateUtil.formatSeconds(pos / 1000));
                    break;
            }
        }
    }

    /**
     * The page title comes from a string resource.
     */
    @Override
    public String getTitle() {
        return getResources().getString(R.string.hani_menu_music_title);
    }

    public interface LivePlaylistListener {
        void onManagerClick();
    }

    /**
     * Replaces any earlier listener; passing null turns off the manage button's forwarding.
     */
    public void setPlaylistListener(LivePlaylistListener listener) {
        mPlaylistListener = listener;
    }

    /**
     * 强制刷新播放列表
     */
    public void forceRefreshPlaylist() {
        // Asks the manager to query the playlist again, then moves the volume slider back to the
        // stored level.
        LiveMusicManager.getInstance().queryPlaylist();
        setVolumeAdjustView();
    }


    /**
     * 初始化调节音量的SeekBar
     */
    private void setVolumeAdjustView() {
        float slaveLevel = PrivatePreference.getFloat("KEY_MUSIC_SLAVE_LEVEL", 0.8f);
        // The stored fraction is scaled to slider units, and the cast drops the fraction: the
        // default 0.8 gives 80.
        int progress = (int) (slaveLevel * MAX_PROGRESS);
        mVolumeSeekBar.setProgress(progress);
    }


}
