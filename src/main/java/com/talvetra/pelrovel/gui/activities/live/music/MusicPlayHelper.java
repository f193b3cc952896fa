/*
 * Drives playback of a live-room music queue through the surround-music calls of PublishManager's
 * PublishView. refreshPlayList copies LiveMusicManager's playlist into the queue, and
 * mCurrentIndex points into it; previous, next and the playMusic overloads move that index and
 * start the track. A listener installed for each track feeds the view's states into setState.
 * setState updates mState and isPlayer and notifies LiveMusicManager; on completion or error it
 * posts TRACK_ENDED to a main-thread handler, which picks the next index by repeat mode and either
 * plays it or stops.
 */
package com.talvetra.pelrovel.gui.activities.live.music;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.talvetra.pelrovel.foundation.PelrovelLog.PelrovelLog;
import com.talvetra.pelrovel.foundation.util.Toaster;
import com.talvetra.pelrovel.media.ext.utils.Flow;
import com.talvetra.pelrovel.media.publish.PublishManager;
import com.talvetra.pelrovel.media.publish.PublishView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;
import java.util.TreeSet;

public class MusicPlayHelper {

    private static final int MAX_HISTORY_SIZE = 100;
    public boolean isPlayer = false;

    /**
     * A mode equal to the current one is ignored. getNextPosition reads the mode when a track
     * ends, and setState reads it when deciding whether an error auto-advances.
     */
    public void setRepeatMode(int repeatMode) {
        if (mRepeatMode == repeatMode) {
            return;
        }
        mRepeatMode = repeatMode;

        notifyChange(REPEATMODE_CHANGED, repeatMode);
    }

    public static final int NEXT = 2;
    public static final int LAST = 3;
    public static final int SHUFFLE_AUTO = 8;
    private static final String REPEATMODE_CHANGED = "repeatmode_changed";
    public static final int REPEAT_NONE = 1;
    public static final int REPEAT_CURRENT = 2;
    public static final int REPEAT_ALL = 4;

    public static final int PLAYING_STATE_PLAYING = 0;
    public static final int PLAYING_STATE_COMPLETED = 1;
    public static final int PLAYING_STATE_ERROR = -1;
    public static final int PLAYING_STATE_PAUSE = 2;
    public static final int PLAYING_STATE_IDLE = -2;

    /**
     * refreshPlayList replaces this list whole but keeps mCurrentIndex, so the index can point
     * past the end of a shorter new queue until it is moved.
     */
    private List<LiveMusicInfo> mPlayQueue = new ArrayList<>();

    private int mCurrentIndex;
    private int mRepeatMode = REPEAT_NONE;
    //当前播放的歌曲
    private LiveMusicInfo mPlayingMusicInfo;
    private int mState = PLAYING_STATE_IDLE;
    /**
     * Counts errors in a row; it is reset when a track reaches PLAYING, on stop, and when
     * setState's error limit is hit.
     */
    private int mErrorCount;


    private final Shuffler mShuffler = new Shuffler();

    MusicPlayerHandler mPlayerHandler = new MusicPlayerHandler(this);

    public void refreshPlayList() {
        setCurrentPlayQueue(new ArrayList<>(LiveMusicManager.getInstance().getPlaylist()));
    }

    public void previous() {
        if (skipQueuePosition(-1)) {
            handlePlayRequest();
        } else {
            stopMusic(null);
        }
    }

    public void next() {
        if (skipQueuePosition(1)) {
            handlePlayRequest();
        } else {
            stopMusic(null);
        }
    }

    private void handlePlayRequest() {
        LiveMusicInfo musicInfo = getCurrentPlayMusic();
        if (musicInfo != null) {
            playMusic(musicInfo);
        }
    }

    /**
     * Returns false and keeps mCurrentIndex when the target is out of range. Forward moves wrap:
     * index 4 of five tracks plus 1 gives 5 % 5 = 0. Moving back from 0 gives -1, which is clamped
     * to 0, so previous at the head replays the first track instead of wrapping to the last. An
     * empty queue skips the modulo and fails the range check.
     */
    public boolean skipQueuePosition(int skip) {
        int newPosition = mCurrentIndex + skip;
        //越界时回到队列开头
        if (newPosition < 0) {
            newPosition = 0;
        } else if (!mPlayQueue.isEmpty()) {
            newPosition %= mPlayQueue.size();
        }

        if (!isIndexPlayable(newPosition, mPlayQueue)) {
            PelrovelLog.e("mao---", "unavailable index : " + skip + ",current : " + mCurrentIndex + ",queue length : " + mPlayQueue.size());
            return false;
        }
        mCurrentIndex = newPosition;
        return true;
    }

    private boolean isIndexPlayable(int index, List<LiveMusicInfo> queue) {
        return queue != null && index >= 0 && index < queue.size();
    }

    private LiveMusicInfo getCurrentPlayMusic() {
        if (!isIndexPlayable(mCurrentIndex, mPlayQueue)) {
            return null;
        }
        return mPlayQueue.get(mCurrentIndex);
    }


    private void setCurrentPlayQueue(List<LiveMusicInfo> playQueue) {
        mPlayQueue = playQueue;
    }


    public void playMusic() {
        playMusic(mCurrentIndex);
    }

    /**
     * The index changes only after the range check, so a rejected position keeps the current one.
     */
    public boolean playMusic(int pos) {
        if (!isIndexPlayable(pos, mPlayQueue)) {
            return false;
        }
        mCurrentIndex = pos;
        return playMusic(getCurrentPlayMusic());
    }

    /**
     * Returns false with no state change when LiveMusicManager rejects the track or when no
     * PublishView exists; the second case also shows a toast. mState is set directly rather than
     * through setState, so starting a track notifies nobody until the listener's first callback.
     */
    public boolean playMusic(LiveMusicInfo info) {
        if (!LiveMusicManager.getInstance().checkExit(info)) {
            return false;
        }
        if (PublishManager.getInstance().getPublishView() != null) {
            PublishManager.getInstance().getPublishView().stopSurroundMusic();
            mPlayingMusicInfo = info;
            mState = PLAYING_STATE_PLAYING;
            PublishManager.getInstance().getPublishView().setOnMusicStateChangedListener(new PublishView.OnMusicStateChangedListener() {
                @Override
                public void onMusicStateChanged(int state) {
                    Flow.getInstance().logInput(MusicPlayHelper.this.getClass(), "onMusicStateChanged  " + state);
                    PelrovelLog.e("mao", "onMusicStateChanged  " + state);
                    // Any value other than 1, 2 or 3 counts as an error. An error also advances to
                    // the next track, except under REPEAT_CURRENT or after a queue-long run of errors.
                    if (state == 1 || state == 3) {
                        //播放中
                        setState(PLAYING_STATE_PLAYING);
                    } else if (state == 2) {
                        //播放完成
                        setState(PLAYING_STATE_COMPLETED);
                    } else {
                        //播放出错
                        setState(PLAYING_STATE_ERROR);
                    }
                }
            });
            PublishManager.getInstance().getPublishView().playSurroundMusic(info.getPath(), 0, 0);

            return true;
        } else {
            Toaster.showToast("播放器异常,播放失败");
            return false;
        }
    }

    /**
     * setState runs before mPlayingMusicInfo is cleared because setState skips isPlayer and the
     * manager notification when no track is set; with the order reversed, the stop would go
     * unreported.
     */
    public void stopMusic(LiveMusicInfo info) {
        if (PublishManager.getInstance().getPublishView() != null) {
            PublishManager.getInstance().getPublishView().stopSurroundMusic();
        }
        setState(PLAYING_STATE_IDLE);
        mPlayingMusicInfo = null;
        mErrorCount = 0;
    }

    /**
     * The state moves to PAUSE, or to PLAYING in resumeMusic, only if a PublishView exists and the
     * call does not throw; otherwise it is left unchanged.
     */
    public void pauseMusic() {
        try {
            if (PublishManager.getInstance().getPublishView() != null) {
                PublishManager.getInstance().getPublishView().pauseSurroundMusic();
                setState(PLAYING_STATE_PAUSE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void resumeMusic() {
        try {
            if (PublishManager.getInstance().getPublishView() != null) {
                PublishManager.getInstance().getPublishView().resumeSurroundMusic();
                setState(PLAYING_STATE_PLAYING);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void seekToMusic(long milliseconds) {
        if (mPlayingMusicInfo == null) {
            return;
        }
        if (PublishManager.getInstance().getPublishView() != null) {
            PublishManager.getInstance().getPublishView().seekSurroundMusic(milliseconds);
        }
    }

    /**
     * Stops unless the last track completed and nothing is current. The following setState runs
     * with mPlayingMusicInfo already null, so it only records IDLE.
     */
    public void onPublishStoped() {
        if (mState != PLAYING_STATE_COMPLETED || mPlayingMusicInfo != null) {
            stopMusic(mPlayingMusicInfo);
            setState(PLAYING_STATE_IDLE);
            mPlayingMusicInfo = null;
        }
    }

    /**
     * mState is always recorded, but with no current track the method returns before touching the
     * error count, isPlayer, the manager notification or auto-advance.
     */
    private void setState(int state) {
        mState = state;

        if (mPlayingMusicInfo == null) {
            return;
        }

        if (state == PLAYING_STATE_PLAYING) {
            mErrorCount = 0;
        }

        if (mState == PLAYING_STATE_PLAYING || mState == PLAYING_STATE_PAUSE) {
            isPlayer = true;
        } else {
            isPlayer = false;
        }

        LiveMusicManager.getInstance().notifyMusicPlayStateChanged(mState);

        // Under REPEAT_CURRENT the || short-circuits, so mErrorCount is not incremented. With
        // three tracks, the first two errors in a row each advance, and the third gives 3 >= 3.
        if (state == PLAYING_STATE_ERROR && (mRepeatMode == REPEAT_CURRENT || ++mErrorCount >= mPlayQueue.size())) {
            // A failing track under REPEAT_CURRENT, or as many errors in a row as the queue holds,
            // ends auto-advance.
            mErrorCount = 0;
            return;
        }

        // Advancing is posted rather than called, so the next track is chosen and started later on
        // the main thread instead of inside this call.
        if (state == PLAYING_STATE_COMPLETED || state == PLAYING_STATE_ERROR) {
            mPlayerHandler.sendEmptyMessage(MusicPlayerHandler.TRACK_ENDED);
        }
    }


    /**
     * Matches by id; through isPlayer a paused track counts too, unlike in isPlayingStatus.
     */
    public boolean isPlaying(LiveMusicInfo info) {
        return mPlayingMusicInfo != null && info != null && mPlayingMusicInfo.getId().equals(info.getId()) && isPlayer;
    }

    public boolean isPlayingStatus(LiveMusicInfo info) {
        return mPlayingMusicInfo != null && info != null && mPlayingMusicInfo.getId().equals(info.getId()) && mState == PLAYING_STATE_PLAYING;
    }

    public boolean hasCurrentPlaying(LiveMusicInfo info) {
        return mPlayingMusicInfo != null && info != null && mPlayingMusicInfo.getId().equals(info.getId());
    }

    public long getPlayingPosition() {
        if (PublishManager.getInstance().getPublishView() != null) {
            return PublishManager.getInstance().getPublishView().getSurroundMusicPos();
        }
        return 0;
    }

    public LiveMusicInfo getPlayingMusicInfo() {
        return mPlayingMusicInfo;
    }

    public void setSlaveAudioLevel(float volume) {
        if (PublishManager.getInstance().getPublishView() != null) {
            PublishManager.getInstance().getPublishView().setSlaveAudioLevel(volume);
        }
    }

    public float getSlaveAudioLevel() {
        if (PublishManager.getInstance().getPublishView() != null) {
            return PublishManager.getInstance().getPublishView().getSlaveAudioLevel();
        }
        return 0;
    }

    public float getMasterAudioLevel() {
        if (PublishManager.getInstance().getPublishView() != null) {
            return PublishManager.getInstance().getPublishView().getMasterAudioLevel();
        }
        return 0;
    }

    public void setMasterAudioLevel(float volume) {
        if (PublishManager.getInstance().getPublishView() != null) {
            PublishManager.getInstance().getPublishView().setMasterAudioLevel(volume);
        }
    }

    /**
     * Holds the helper weakly so that queued TRACK_ENDED messages do not keep it alive; a message
     * that arrives after the helper is collected is dropped.
     */
    private static final class MusicPlayerHandler extends Handler {
        private WeakReference<MusicPlayHelper> mReference;

        public static final int TRACK_ENDED = 2;

        public MusicPlayerHandler(MusicPlayHelper helper) {
            super(Looper.getMainLooper());
            mReference = new WeakReference<>(helper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final MusicPlayHelper playHelper = mReference.get();
            if (playHelper == null)
                return;

            switch (msg.what) {

                case TRACK_ENDED:
                    playHelper.setNextTrack();
                    break;
                default:
                    break;
            }
        }
    }

    private void setNextTrack() {
        setNextTrack(getNextPosition());
    }

    /**
     * An out-of-range position, including the -1 from getNextPosition, resets the index to the
     * head of the queue and stops playback.
     */
    private void setNextTrack(int position) {

        if (!isIndexPlayable(position, mPlayQueue)) {
            mCurrentIndex = 0;
            stopMusic(mPlayingMusicInfo);
        } else {
            this.mCurrentIndex = position;
            handlePlayRequest();
        }

    }

    /**
     * Returns -1 for an empty queue, and at the last track under REPEAT_NONE. REPEAT_ALL wraps:
     * index 3 of four tracks gives 4 % 4 = 0. SHUFFLE_AUTO adds a random jump below the queue size
     * and wraps: index 3, jump 4, five tracks gives 2, and a jump of 0 replays the same track.
     * Other modes return 0.
     */
    private int getNextPosition() {
        if (mPlayQueue == null || mPlayQueue.size() == 0) {
            return -1;
        }

        if (mRepeatMode == REPEAT_NONE) {
            if (mCurrentIndex == mPlayQueue.size() - 1) {
                return -1;
            } else {
                return mCurrentIndex + 1;
            }
        } else if (mRepeatMode == REPEAT_CURRENT) {
            if (mCurrentIndex < 0) {
                mCurrentIndex = 0;
            }
            return mCurrentIndex;
        } else if (mRepeatMode == REPEAT_ALL) {
            int newPosition = mCurrentIndex + 1;
            newPosition = newPosition < 0 ? 0 : newPosition % mPlayQueue.size();
            return newPosition;
        } else if (mRepeatMode == SHUFFLE_AUTO) {
            int shuffle = mPlayQueue.size();
            int jumpAhead = mShuffler.nextInt(shuffle);
            int newPosition = mCurrentIndex + jumpAhead;
            newPosition = newPosition < 0 ? 0 : newPosition % mPlayQueue.size();
            return newPosition;
        }

        return 0;
    }

    public String logRepeatMode() {
        String result = "0";
        switch (mRepeatMode) {
            case SHUFFLE_AUTO:
                result = "1";
                break;
            case REPEAT_CURRENT:
                result = "2";
                break;
            case REPEAT_ALL:
                result = "3";
                break;
        }

        return result;
    }


    private static final class Shuffler {
        private final LinkedList<Integer> mHistoryOfNumbers = new LinkedList<>();
        private final TreeSet<Integer> mPreviousNumbers = new TreeSet<>();
        private final Random mRandom = new Random();
        private int mPrevious;

        public Shuffler() {
            super();
        }

        /**
         * interval must be positive or Random.nextInt throws; getNextPosition only passes the size
         * of a non-empty queue. A draw is redone only while it equals the previous draw, interval
         * exceeds 1 and the value is not in mPreviousNumbers. mPrevious starts at 0, so a first
         * draw of 0 is redone.
         */
        public int nextInt(int interval) {
            int ret;
            do {
                ret = mRandom.nextInt(interval);
            } while (ret == mPrevious && interval > 1
                    && !mPreviousNumbers.contains(Integer.valueOf(ret)));
            mPrevious = ret;
            mHistoryOfNumbers.add(mPrevious);
            mPreviousNumbers.add(mPrevious);
            cleanUpHistory();
            return ret;
        }

        /**
         * At 100 stored draws the oldest 50 are dropped and their values removed from the set.
         * Because the set holds one entry per value, a value leaves the set even if a newer draw
         * repeated it.
         */
        private void cleanUpHistory() {
            if (!mHistoryOfNumbers.isEmpty()
                    && mHistoryOfNumbers.size() >= MAX_HISTORY_SIZE) {
                for (int i = 0; i < Math.max(1, MAX_HISTORY_SIZE / 2); i++) {
                    mPreviousNumbers.remove(mHistoryOfNumbers.removeFirst());
                }
            }
        }
    }

    public void shuffleAll() {

    }

    private void notifyChange(String what, int extra) {
    }

}
