/*
 * Shows a pull-to-refresh, paged list of recommended songs for one room. onViewCreated builds the
 * list and the XptrHandler, registers two event subscribers and starts an automatic refresh, which
 * requests the first page; load-more requests continue from the current item count. Both kinds of
 * response are converted to LiveMusicInfo and merged with LiveMusicManager's latest data before
 * they reach the adapter. Song-data events re-merge the items shown and play-state events rebind
 * every row; both subscribers are unregistered in onDestroyView.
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

import com.talvetra.pelrovel.api.ResponseCallback;
import com.talvetra.pelrovel.api.RoomMusicListsRequest;
import com.talvetra.pelrovel.api.beans.RoomMusicLists;
import com.talvetra.pelrovel.foundation.eventcenter.event.MusicInfosChangedEvent;
import com.talvetra.pelrovel.foundation.eventcenter.event.MusicPlayStateChangedEvent;
import com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber.MusicInfosChangedSubscriber;
import com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber.MusicPlayStateChangedSubscriber;
import com.talvetra.pelrovel.gui.common.view.PelrovelRecyclerView;
import com.talvetra.pelrovel.gui.common.view.xptr.CommonXptrFrameLayout;
import com.talvetra.pelrovel.gui.common.view.xptr.XptrFrameLayout;
import com.talvetra.pelrovel.gui.common.view.xptr.XptrHandler;
import com.talvetra.pelrovel.sdk.R;

import java.util.ArrayList;
import java.util.EventListener;

public class MusicRecommendFragment extends Fragment implements EventListener {
    CommonXptrFrameLayout mXptrFrameLayout;
    PelrovelRecyclerView mRecyclerView;

    MusicRecommendListAdapter mAdapter;

    /**
     * Page size for both requests; a page with fewer items than this disables load-more. For
     * example, a first page of 15 keeps load-more on, and a following page of 7 turns it off.
     */
    private static final int PER_PAGE_ITEM_COUNT = 15;
    /**
     * Set by setData. It must be set before the view is created, because the automatic refresh in
     * initEvents sends it with the first request.
     */
    String mRoomId;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.hani_fragment_music_recommend, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        initEvents();
    }

    private void initViews() {
        mXptrFrameLayout = (CommonXptrFrameLayout) getView().findViewById(R.id.fragment_music_recommend_xptr);
        mXptrFrameLayout.setupHeader();
        mXptrFrameLayout.setupFooter();
        mRecyclerView = (PelrovelRecyclerView) getView().findViewById(R.id.fragment_music_recommend_recycler);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setEmptyView(mRecyclerView.createEmptyView());

        mAdapter = new MusicRecommendListAdapter();
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();

    }

    private void initEvents() {
        mXptrFrameLayout.setPtrHandler(new XptrHandler() {
            @Override
            public void onRefreshBegin(XptrFrameLayout frame) {
                super.onRefreshBegin(frame);
                doRoomMusicListsRequest();
            }

            @Override
            public void onLoadMoreBegin(XptrFrameLayout frame) {
                super.onLoadMoreBegin(frame);
                doLoadMoreRoomMusicListsRequest();
            }
        });

        mMusicInfosChangedSubscriber.register();
        mMusicPlayStateChangedSubscriber.register();
        // Subscribers are registered before the first request goes out.
        mXptrFrameLayout.autoRefresh();
    }

    public void setData(String roomId) {
        mRoomId = roomId;
    }

    /**
     * Requests offset 0 and replaces all items. A null response, data or song list returns early
     * and leaves the current items and the load-more setting unchanged; the refresh indicator is
     * closed in onFinish.
     */
    private void doRoomMusicListsRequest() {
        RoomMusicListsRequest roomMusicListsRequest = new RoomMusicListsRequest(mRoomId, 0, PER_PAGE_ITEM_COUNT, new ResponseCallback<RoomMusicLists>() {
            @Override
            public void onSuccess(RoomMusicLists data) {
                super.onSuccess(data);
                if (data == null || data.getData() == null || data.getData().getSongs() == null) {
                    return;
                }

                ArrayList<LiveMusicInfo> infos = LiveMusicManager.getInstance().songsEntitiesToLiveMusicInfos(data.getData().getSongs());
                ArrayList<LiveMusicInfo> latestInfos = LiveMusicManager.getInstance().marginlatestMusicInfos(infos);
                mAdapter.replaceAll(latestInfos);
                mAdapter.notifyDataSetChanged();
                mXptrFrameLayout.setEnabledLoadMore(latestInfos.size() >= PER_PAGE_ITEM_COUNT);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                mXptrFrameLayout.refreshComplete();
                // The empty view is enabled only here, after a refresh finishes.
                mRecyclerView.setAutoShowEmptyView(true);
            }
        });
        roomMusicListsRequest.tailSafeRequest();
    }

    /**
     * Uses the adapter's item count as the offset, so with 15 items shown the next page starts at
     * 15; results are appended instead of replacing the list.
     */
    private void doLoadMoreRoomMusicListsRequest() {
        RoomMusicListsRequest roomMusicListsRequest = new RoomMusicListsRequest(mRoomId, mAdapter.getItemCount(), PER_PAGE_ITEM_COUNT, new ResponseCallback<RoomMusicLists>() {
            @Override
            public void onSuccess(RoomMusicLists data) {
                super.onSuccess(data);
                if (data == null || data.getData() == null || data.getData().getSongs() == null) {
                    return;
                }
                ArrayList<LiveMusicInfo> infos = LiveMusicManager.getInstance().songsEntitiesToLiveMusicInfos(data.getData().getSongs());
                ArrayList<LiveMusicInfo> latestInfos = LiveMusicManager.getInstance().marginlatestMusicInfos(infos);
                mAdapter.addAll(latestInfos);
                mAdapter.notifyDataSetChanged();
                mXptrFrameLayout.setEnabledLoadMore(latestInfos.size() >= PER_PAGE_ITEM_COUNT);

            }

            @Override
            public void onFinish() {
                super.onFinish();
                mXptrFrameLayout.loadMoreComplete();
            }
        });
        roomMusicListsRequest.tailSafeRequest();
    }


    /**
     * Re-merges the items already shown with the manager's latest data, so changes made elsewhere
     * appear without a new request.
     */
    MusicInfosChangedSubscriber mMusicInfosChangedSubscriber = new MusicInfosChangedSubscriber() {
        @Override
        public void onEventMainThread(MusicInfosChangedEvent event) {
            if (mAdapter.getItems() == null) {
                return;
            }
            ArrayList<LiveMusicInfo> latestInfos = LiveMusicManager.getInstance().netMusicInfosMarginlatestMusicInfos((ArrayList<LiveMusicInfo>) mAdapter.getItems());
            mAdapter.replaceAll(latestInfos);
            mAdapter.notifyDataSetChanged();
        }
    };

    /**
     * Binds every row again with current data after any play-state change.
     */
    MusicPlayStateChangedSubscriber mMusicPlayStateChangedSubscriber = new MusicPlayStateChangedSubscriber() {
        @Override
        public void onEventMainThread(MusicPlayStateChangedEvent event) {
            mAdapter.notifyDataSetChanged();
        }
    };

    /**
     * Unregisters the subscribers registered in initEvents, which pairs registration with the
     * view's lifetime.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mMusicInfosChangedSubscriber.unregister();
        mMusicPlayStateChangedSubscriber.unregister();
    }

    private class MusicRecommendListAdapter extends BaseMusicListAdapter {

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Rows are recycled, so reset runs before setData to clear the previous song's state;
            // the stat info tags the row with the room id and the recommends source.
            MusicListItemView musicListItemView = (MusicListItemView) holder.itemView;
            LiveMusicInfo musicInfo = getItem(position);
            musicListItemView.reset();
            musicListItemView.setData(musicInfo);
            musicListItemView.setStatInfo(mRoomId, "recommends");
        }
    }
}
