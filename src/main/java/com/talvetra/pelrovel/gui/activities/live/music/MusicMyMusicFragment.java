/*
 * Shows the user's own music list in a RecyclerView, filled from LiveMusicManager.getMyMusicInfos.
 * When the view is created, the adapter is built first, the data is loaded, and then two event
 * subscribers are registered: a list-change event reloads every item, and a play-state change
 * rebinds all rows so the play controls update. Both subscribers are unregistered in
 * onDestroyView. Each row is bound with the room id from setData and the src tag mysongs, and a
 * long press opens the operation screen with that row preselected.
 */
package com.talvetra.pelrovel.gui.activities.live.music;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talvetra.pelrovel.foundation.eventcenter.event.MusicInfosChangedEvent;
import com.talvetra.pelrovel.foundation.eventcenter.event.MusicPlayStateChangedEvent;
import com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber.MusicInfosChangedSubscriber;
import com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber.MusicPlayStateChangedSubscriber;
import com.talvetra.pelrovel.gui.activities.ActivityDispatcher;
import com.talvetra.pelrovel.gui.common.view.CommonEmptyView;
import com.talvetra.pelrovel.gui.common.view.PelrovelRecyclerView;
import com.talvetra.pelrovel.gui.common.view.xptr.CommonXptrFrameLayout;
import com.talvetra.pelrovel.sdk.R;

import java.util.ArrayList;

public class MusicMyMusicFragment extends Fragment {
    CommonXptrFrameLayout mXptrFrameLayout;
    PelrovelRecyclerView mRecyclerView;
    MusicMyMusicListAdapter mAdapter;
    /**
     * Set by setData and read at bind and long-press time, so it must be set before rows are bound
     * for the stats and the operation screen to carry it.
     */
    String mRoomId;

    MusicInfosChangedSubscriber mMusicInfosChangedSubscriber = new MusicInfosChangedSubscriber() {
        @Override
        public void onEventMainThread(MusicInfosChangedEvent event) {
            refreshMyMusicInfos(LiveMusicManager.getInstance().getMyMusicInfos());
        }
    };
    MusicPlayStateChangedSubscriber mMusicPlayStateChangedSubscriber = new MusicPlayStateChangedSubscriber() {
        @Override
        public void onEventMainThread(MusicPlayStateChangedEvent event) {
            // Uses the adapter directly. Registration happens after initViews, so mAdapter is
            // already set when an event arrives.
            mAdapter.notifyDataSetChanged();
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so the container's layout params are not applied to the root
        // view.
        return inflater.inflate(R.layout.hani_fragment_music_my_music, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews must run before initEvents, because refreshMyMusicInfos does nothing while
        // mAdapter is null.
        initViews();
        initEvents();
    }

    private void initViews() {
        mXptrFrameLayout = (CommonXptrFrameLayout) getView().findViewById(R.id.fragment_music_my_music_xptr);
        mRecyclerView = (PelrovelRecyclerView) getView().findViewById(R.id.fragment_music_my_music_recycler);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        CommonEmptyView emptyView = mRecyclerView.createEmptyView();
        emptyView.setTitle(R.string.my_music_empty_title);
        emptyView.setDesc(R.string.my_music_empty_desc);
        mRecyclerView.setEmptyView(emptyView);
        mRecyclerView.setAutoShowEmptyView(true);
        mAdapter = new MusicMyMusicListAdapter();
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
    }

    private void initEvents() {
        refreshMyMusicInfos(LiveMusicManager.getInstance().getMyMusicInfos());
        mMusicInfosChangedSubscriber.register();
        mMusicPlayStateChangedSubscriber.register();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mMusicPlayStateChangedSubscriber.unregister();
        mMusicInfosChangedSubscriber.unregister();
    }

    private void refreshMyMusicInfos(ArrayList<LiveMusicInfo> musicInfos) {
        if (mAdapter == null) return;

        // A null list is replaced by an empty one, so the adapter is cleared; with auto empty view
        // on, the empty title and description then appear.
        if (musicInfos == null) {
            musicInfos = new ArrayList<>();
        }
        mAdapter.replaceAll(musicInfos);
    }

    public void setData(String roomId) {
        mRoomId = roomId;
    }

    private class MusicMyMusicListAdapter extends BaseMusicListAdapter {
        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            MusicListItemView itemView = (MusicListItemView) holder.itemView;

            LiveMusicInfo info = getItem(position);
            // reset runs before setData, so the row's old download listener is detached and its
            // buttons are hidden before the new item is applied.
            itemView.reset();
            itemView.setData(info);

            itemView.setStatInfo(mRoomId, "mysongs");

            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    MusicOperationActivity.Data data = new MusicOperationActivity.Data();
                    data.roomId = mRoomId;
                    // The current list is copied into a new ArrayList, so later adapter changes do
                    // not alter what is passed. The position is the one captured when this row was
                    // bound.
                    data.musicInfos = new ArrayList<>(mAdapter.getItems());
                    data.type = 1;
                    data.checkedPositions = new int[]{position};
                    ActivityDispatcher.startMusicOperation(getActivity(), data);
                    // Returning false leaves the long-click event unconsumed.
                    return false;
                }
            });
        }
    }
}
