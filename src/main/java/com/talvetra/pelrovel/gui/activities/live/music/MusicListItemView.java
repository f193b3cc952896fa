/*
 * Displays one music row in a recycled list. setData reads a LiveMusicInfo, plus its play and
 * download status from the LiveMusicManager singleton, and decides which of the add, download,
 * progress, play and playing-animation controls are shown. The click handlers pass actions back to
 * the same manager and record roomid, songid and src stats taken from setStatInfo. A download
 * listener is kept per binding and is removed from the download helper in reset and again at the
 * start of each rebind. The Checkable state only swaps the check icon, which
 * setEnableMultipleChoiceMode shows in place of the button row.
 */
package com.talvetra.pelrovel.gui.activities.live.music;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvetra.pelrovel.foundation.download.DownloadListener;
import com.talvetra.pelrovel.foundation.eventcenter.event.CloseLiveMusicUIEvent;
import com.talvetra.pelrovel.foundation.eventcenter.eventdispatcher.NotifyDispatcher;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.foundation.util.Toaster;
import com.talvetra.pelrovel.gui.common.PelrovelOnClickListener;
import com.talvetra.pelrovel.gui.common.view.ProgressButton;
import com.talvetra.pelrovel.sdk.R;

import java.io.File;
import java.util.HashMap;

public class MusicListItemView extends RelativeLayout implements Checkable {
    TextView mTvName;
    TextView mTvDesc;
    View mLayoutButtons;
    View mBtnAdd;
    View mBtnDownload;
    ProgressButton mBtnDownloadProgress;
    View mBtnPlay;
    ImageView mIvPlaying;
    ImageView mIvMusicType;
    ImageView mIvCheck;
    /**
     * Indexed directly by LiveMusicInfo.getType(). Slot 0 holds 0, so type 0, or any type at or
     * past the array length, leaves the type icon hidden; types 1 to 3 pick their own icon.
     */
    private static final int[] MUSIC_TYPE_RESIDS = {
            0, R.drawable.hani_icon_music_type_1, R.drawable.hani_icon_music_type_2,
            R.drawable.hani_icon_music_type_3
    };
    LiveMusicInfo mInfo;
    /**
     * The listener currently registered with the download helper for the bound item, or null; it
     * is kept so reset and setData can remove it again.
     */
    DownloadListener mDownloadListener;
    /**
     * Stats values from setStatInfo that are copied into the click maps; both are null until that
     * method is called.
     */
    String mRoomId;
    String mSrc;
    private boolean mChecked;

    public MusicListItemView(Context context) {
        super(context);
        init();
    }

    public MusicListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MusicListItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Every constructor calls this, so all view fields and click handlers are set before setData
     * can run.
     */
    private void init() {
        inflate(getContext(), R.layout.hani_listitem_music, this);
        mTvName = (TextView) findViewById(R.id.listitem_music_tv_name);
        mTvDesc = (TextView) findViewById(R.id.listitem_music_tv_desc);
        mLayoutButtons = findViewById(R.id.listitem_music_layout_buttons);
        mBtnAdd = findViewById(R.id.listitem_music_tv_add);
        mBtnDownload = findViewById(R.id.listitem_music_tv_download);
        mBtnDownloadProgress = (ProgressButton) findViewById(R.id.listitem_music_btn_download_progress);
        mBtnPlay = findViewById(R.id.listitem_music_tv_play);
        mIvPlaying = (ImageView) findViewById(R.id.listitem_music_iv_playing);
        mIvMusicType = (ImageView) findViewById(R.id.listitem_music_iv_music_type);
        mIvCheck = (ImageView) findViewById(R.id.listitem_music_iv_check);

        mBtnAdd.setOnClickListener(new PelrovelOnClickListener("ml_live_21_localsongs_add_song") {
            @Override
            public void doClick(View view, HashMap<String, String> map) {
                // The handlers read mInfo at click time, so they act on whichever item is bound at
                // that moment, and they do nothing while no non-null item has been bound.
                if (mInfo != null) {
                    LiveMusicManager.getInstance().addLocalMusic(mInfo);
                    Toaster.show("添加成功");

                    map.put("roomid", mRoomId);
                    map.put("songid", LiveMusicManager.getInstance().getStatSongId(mInfo));
                }
            }
        });
        mBtnDownload.setOnClickListener(new PelrovelOnClickListener("ml_live_21_song_download") {
            @Override
            public void doClick(View view, HashMap<String, String> map) {
                if (mInfo != null) {
                    // Progress is zeroed before the download starts, so the progress button does
                    // not show a value left from an earlier download.
                    mBtnDownloadProgress.setProgress(0);
                    LiveMusicManager.getInstance().getMusicDownloadHelper().downloadMusic(mInfo);

                    map.put("roomid", mRoomId);
                    map.put("songid", LiveMusicManager.getInstance().getStatSongId(mInfo));
                    map.put("src", mSrc);
                }
            }
        });
        mBtnDownloadProgress.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the other handlers, this one passes mInfo without a null check and
                // records no stats.
                LiveMusicManager.getInstance().getMusicDownloadHelper().cancelDownloadMusic(mInfo);
            }
        });
        mBtnPlay.setOnClickListener(new PelrovelOnClickListener("ml_live_21_play_song") {
            @Override
            public void doClick(View view, HashMap<String, String> map) {
                if (mInfo != null) {
                    // When playMusic returns false, the handler returns early: no stats are
                    // recorded and the music UI stays open.
                    if (!LiveMusicManager.getInstance().getMusicPlayHelper().playMusic(mInfo)) {
                        return;
                    }

                    map.put("roomid", mRoomId);
                    map.put("songid", LiveMusicManager.getInstance().getStatSongId(mInfo));
                    map.put("src", mSrc);

                    // The music screen is closed only after playback has actually started.
                    NotifyDispatcher.dispatch(new CloseLiveMusicUIEvent());
                }
            }
        });

        mIvPlaying.setOnClickListener(new PelrovelOnClickListener("ml_live_21_mysongs_stop_song") {
            @Override
            public void doClick(View view, HashMap<String, String> map) {
                if (mInfo != null) {
                    LiveMusicManager.getInstance().getMusicPlayHelper().stopMusic(mInfo);

                    map.put("roomid", mRoomId);
                    map.put("songid", LiveMusicManager.getInstance().getStatSongId(mInfo));
                    map.put("src", mSrc);
                }
            }
        });
    }

    /**
     * Clears the texts and hides the add, download and play buttons, then detaches the download
     * listener. mInfo is not cleared here, so the removal still targets the item from the previous
     * binding.
     */
    public void reset() {
        mTvName.setText("");
        mTvDesc.setText("");
        mBtnAdd.setVisibility(GONE);
        mBtnDownload.setVisibility(GONE);
        mBtnPlay.setVisibility(GONE);

        if (mInfo != null && mDownloadListener != null) {
            LiveMusicManager.getInstance().getMusicDownloadHelper().removeWeakDownloadListener(mInfo, mDownloadListener);
        }
        mDownloadListener = null;
    }

    /**
     * Swaps the check icon and the action button row, so exactly one of the two is visible.
     */
    public void setEnableMultipleChoiceMode(boolean enableMulChoice) {
        mIvCheck.setVisibility(enableMulChoice ? VISIBLE : GONE);
        mLayoutButtons.setVisibility(!enableMulChoice ? VISIBLE : GONE);
    }

    public void setData(LiveMusicInfo info) {
        this.mInfo = info;
        // A null item is stored and the method returns at once, leaving the controls as reset or
        // the prior binding left them.
        if (mInfo == null) return;

        final boolean isPlaying = LiveMusicManager.getInstance().getMusicPlayHelper().isPlaying(info);

        mTvName.setText(mInfo.getTitle());

        // The artist text falls back to a fixed label when the artist is null, empty or the
        // literal <unknown>. The size is formatted by PelrovelKit in both branches.
        if ((mInfo.getArtist() == null || mInfo.getArtist().isEmpty())
                || mInfo.getArtist().equals("<unknown>")) {
            mTvDesc.setText("未知 / " + PelrovelKit.formatFileSize(mInfo.getSize()));
        } else {
            mTvDesc.setText(mInfo.getArtist() + " / " + PelrovelKit.formatFileSize(mInfo.getSize()));
        }

        // Worked cases: state 0 and not playing shows add and play; state 1 and not playing shows
        // only download; state 2 while downloading shows only the progress button; state 2 and not
        // downloading shows download. Playing hides play and download and shows the animated icon
        // instead.
        mBtnAdd.setVisibility(mInfo.getState() == 0 ? VISIBLE : GONE);

        final boolean isDownloading = LiveMusicManager.getInstance().getMusicDownloadHelper().isDownloading(mInfo);
        mBtnDownload.setVisibility((mInfo.getState() == 1 || (mInfo.getState() == 2 && !isDownloading)) && !isPlaying ? VISIBLE : GONE);
        mBtnDownloadProgress.setVisibility(mInfo.getState() == 2 && isDownloading ? VISIBLE : GONE);
        mBtnPlay.setVisibility(mInfo.getState() == 1 || mInfo.getState() == 2 || isPlaying ? GONE : VISIBLE);
        // The animation resource is set the first time it is needed. After that, the drawable is
        // cast to AnimationDrawable and started or stopped on each bind.
        if (isPlaying) {
            Drawable d = mIvPlaying.getDrawable();
            if (d == null) {
                mIvPlaying.setImageResource(R.drawable.hani_anim_playing_music);
                d = mIvPlaying.getDrawable();
            }
            ((AnimationDrawable) d).start();
            mIvPlaying.setVisibility(VISIBLE);
        } else {
            Drawable d = mIvPlaying.getDrawable();
            if (d != null) {
                ((AnimationDrawable) d).stop();
            }
            mIvPlaying.setVisibility(GONE);
        }

        // 曲风
        int musicTypeResId = 0;
        // Only the upper bound is checked. setImageResource(0) clears the image when no icon
        // applies.
        if (mInfo.getType() < MUSIC_TYPE_RESIDS.length) {
            musicTypeResId = MUSIC_TYPE_RESIDS[mInfo.getType()];
        }
        mIvMusicType.setImageResource(musicTypeResId);
        mIvMusicType.setVisibility(musicTypeResId != 0 ? View.VISIBLE : View.GONE);

        // 判断下载状态
        if (mInfo != null && mDownloadListener != null) {
            LiveMusicManager.getInstance().getMusicDownloadHelper().removeWeakDownloadListener(mInfo, mDownloadListener);
        }
        mDownloadListener = null;

        // A listener is attached only while a state-2 item is downloading. Only progress updates
        // are handled; the success, failure and cancel callbacks do nothing here.
        if (mInfo.getState() == 2 && isDownloading) {
            mBtnDownloadProgress.setProgress(0);
            mDownloadListener = new DownloadListener() {
                @Override
                public void onSuccess(File file) {
                }

                @Override
                public void inProgress(float progress) {
                    // Scales the reported value by 100 and truncates it, so 0.375 shows as 37.
                    mBtnDownloadProgress.setProgress((int) (progress * 100));
                }

                @Override
                public void onFail(String message) {

                }

                @Override
                public void onCancel() {
                }
            };

            // The field holds the only reference to the listener created here, and reset and
            // setData use it to remove the listener later.
            LiveMusicManager.getInstance().getMusicDownloadHelper().addWeakDownloadListener(mInfo, mDownloadListener);
        }
    }

    /**
     * roomid is recorded by the add, download, play and stop handlers. src is recorded by the
     * download, play and stop handlers only.
     */
    public void setStatInfo(String roomId, String src) {
        mSrc = src;
        mRoomId = roomId;
    }

    public void setName(String name) {
        mTvName.setText(name);
    }

    public void setName(int resId) {
        mTvName.setText(resId);
    }

    public void setDesc(String desc) {
        mTvDesc.setText(desc);
    }

    public void setDesc(int resId) {
        mTvDesc.setText(resId);
    }

    @Override
    public void setChecked(boolean checked) {
        // Only the flag and the check icon change; nothing here refreshes drawable state or
        // notifies a listener.
        mChecked = checked;
        mIvCheck.setImageResource(mChecked ? R.drawable.hani_icon_checkbox_checked :
                R.drawable.hani_icon_checkbox);
    }

    @Override
    public boolean isChecked() {
        return mChecked;
    }

    @Override
    public void toggle() {
        setChecked(!isChecked());
    }
}
