/*
 * Shows a full-width popup at the bottom of the screen with the live music playlist and a way into
 * the music manager screen. The playlist view's manager callback checks the sound-effect delegate
 * passed to setSoundSetting: while the delegate reports online, a toast is shown instead of
 * navigating. show refreshes the list each time the popup opens.
 */
package com.talvetra.pelrovel.gui.activities.live.music;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talvetra.pelrovel.foundation.util.Toaster;
import com.talvetra.pelrovel.gui.activities.ActivityDispatcher;
import com.talvetra.pelrovel.gui.activities.live.soundeffect.ISoundEffectDelegate;
import com.talvetra.pelrovel.gui.activities.live.soundeffect.view.LiveMusicPlaylistView;
import com.talvetra.pelrovel.gui.common.view.popupwindow.CommonPopupWindow;
import com.talvetra.pelrovel.sdk.R;

import java.lang.ref.WeakReference;

public class MusicPopupWindow extends CommonPopupWindow {

    private View mContentView;
    private LiveMusicPlaylistView mPlaylistView;
    /**
     * Held weakly, so the popup does not keep the delegate alive; a missing or collected delegate
     * lets the manager button navigate.
     */
    WeakReference<ISoundEffectDelegate> mSoundEffectDetegate;

    public MusicPopupWindow(Context context) {
        super(context);
        mContentView = LayoutInflater.from(context).inflate(R.layout.hani_popup_musiclist, null);
        setContentView(mContentView);
        setType(2);
        setTouchable(true);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setAnimationStyle(R.style.LiveSlideNormalAnimation);
        init();
    }

    private void init() {
        mPlaylistView = (LiveMusicPlaylistView) mContentView.findViewById(R.id.live_music_playlist);
        mPlaylistView.setPlaylistListener(new LiveMusicPlaylistView.LivePlaylistListener() {
            @Override
            public void onManagerClick() {
                if (mSoundEffectDetegate != null && mSoundEffectDetegate.get() != null) {
                    if (mSoundEffectDetegate.get().isOnline()) {
                        Toaster.showToastRes(R.string.hani_music_manager_forlink_tips);
                        return;
                    }
                }

                ActivityDispatcher.gotoMusicManager(getContext());
            }
        });
    }

    /**
     * The playlist is force-refreshed on every show, not only when the popup is created.
     */
    public void show(View parent) {
        showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        //刷新列表
        if (mPlaylistView != null) {
            mPlaylistView.forceRefreshPlaylist();
        }
    }

    /**
     * Passing null clears the delegate, which lets the manager button navigate again.
     */
    public void setSoundSetting(ISoundEffectDelegate detegate) {
        if (detegate == null) {
            mSoundEffectDetegate = null;
            return;
        }
        mSoundEffectDetegate = new WeakReference<>(detegate);
    }


}
