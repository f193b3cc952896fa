/*
 * Switches the audio window between three layouts by toggling four child views: the host's own
 * window, a single guest paired with the host, or the host slot above a list of queued guests.
 * Each show method sets the visibility of all four children, so the last call alone decides the
 * layout. The current user's photo comes from SimpleUser.getUserPhoto2 each time a show method
 * runs.
 */
package com.talvetra.pelrovel.radioconnect.normal.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.talvetra.pelrovel.account.SimpleUser;
import com.talvetra.pelrovel.connect.window.AbsWindowView;
import com.talvetra.pelrovel.sdk.R;

public class AudioWindowView extends AbsWindowView {

    private View rootView;
    private AnchorAudioView anchorAudioView; // 主播窗口
    private BigAudioView slaverAuthorView; // 作为普通嘉宾时，在主播窗口显示的窗口
    private BigAudioView slaverSingleView;// 作为指定嘉宾时，显示的窗口
    private RecyclerView audioRecyclerView; // 作为普通嘉宾时，排麦用户窗口

    public AudioWindowView(Context context) {
        super(context);
    }

    public AudioWindowView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AudioWindowView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init() {
        // Unlike the connect windows, the base init runs first here, and the children are inflated
        // and looked up afterwards.
        super.init();
        rootView = View.inflate(getContext(), R.layout.hani_view_audio_window_view, this);
        anchorAudioView = (AnchorAudioView) rootView.findViewById(R.id.audio_author);
        slaverAuthorView = (BigAudioView) rootView.findViewById(R.id.audio_item_author_slaver);
        slaverSingleView = (BigAudioView) rootView.findViewById(R.id.audio_item_single_slaver);
        audioRecyclerView = (RecyclerView) rootView.findViewById(R.id.audio_rv);
    }

    /**
     * 主播自己，显示的窗口
     */
    public void showAnchor() {
        anchorAudioView.setVisibility(View.VISIBLE);
        slaverAuthorView.setVisibility(View.GONE);
        slaverSingleView.setVisibility(View.GONE);
        audioRecyclerView.setVisibility(View.GONE);
        // The host view is given the current user's photo each time this is called, so a changed
        // photo shows on the next call.
        anchorAudioView.setInfo(SimpleUser.getUserPhoto2());
    }


    /**
     * Shows two large views: the author slot gets the current user's photo with empty info, and
     * the single slot gets the given avatar and name. The avatar is converted through
     * getAlbumLargeImageUrl inside BigAudioView.
     */
    public void showSingleSlaver(String avatar, String slaverName) {
        anchorAudioView.setVisibility(View.GONE);
        slaverAuthorView.setVisibility(View.VISIBLE);
        slaverSingleView.setVisibility(View.VISIBLE);
        audioRecyclerView.setVisibility(View.GONE);

        slaverAuthorView.setAvatarAndInfo(SimpleUser.getUserPhoto2(), "");
        slaverSingleView.setAvatarAndInfo(avatar, slaverName);
    }

    /**
     * Shows the author slot and the list together. The list is only made visible here; its
     * contents are not set in this class.
     */
    public void showAuthorSlavers() {
        anchorAudioView.setVisibility(View.GONE);
        slaverAuthorView.setVisibility(View.VISIBLE);
        slaverSingleView.setVisibility(View.GONE);
        audioRecyclerView.setVisibility(View.VISIBLE);

        slaverAuthorView.setAvatarAndInfo(SimpleUser.getUserPhoto2(), "");
    }

    @Override
    public int getWindowType() {
        return 17;
    }
}
