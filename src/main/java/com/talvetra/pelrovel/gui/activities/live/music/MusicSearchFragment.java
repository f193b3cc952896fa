/*
 * Searches a room's music on the server and shows the results as a paged list with pull-to-refresh
 * and load-more. searchMusic stores the keyword and requests the first page, which replaces the
 * list; load-more requests the next page at the current item count and appends it. Songs are
 * converted and passed through LiveMusicManager before display, and load-more stays on only after
 * a full page arrives. A null or empty keyword, a failed request or a response without songs
 * clears the list. The fragment's view starts hidden.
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
import com.talvetra.pelrovel.api.RoomMusicSearchRequest;
import com.talvetra.pelrovel.api.beans.RoomMusicSearch;
import com.talvetra.pelrovel.foundation.eventcenter.event.MusicInfosChangedEvent;
import com.talvetra.pelrovel.foundation.eventcenter.event.MusicPlayStateChangedEvent;
import com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber.MusicInfosChangedSubscriber;
import com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber.MusicPlayStateChangedSubscriber;
import com.talvetra.pelrovel.gui.common.view.CommonEmptyView;
import com.talvetra.pelrovel.gui.common.view.PelrovelRecyclerView;
import com.talvetra.pelrovel.gui.common.view.xptr.CommonXptrFrameLayout;
import com.talvetra.pelrovel.gui.common.view.xptr.XptrFrameLayout;
import com.talvetra.pelrovel.gui.common.view.xptr.XptrHandler;
import com.talvetra.pelrovel.sdk.R;

import java.util.ArrayList;

/**
 * 搜索列表
 */
public class MusicSearchFragment extends Fragment {
    /**
     * Last non-empty keyword searched. Pull-to-refresh and load-more both reuse it.
     */
    String mKeyword;
    CommonXptrFrameLayout mXptrFrameLayout;
    PelrovelRecyclerView mRecyclerView;
    MusicSearchListAdapter mAdapter;
    private static final int PER_PAGE_ITEM_COUNT = 15;

    /**
     * Works like the scan list's handler but passes the items through
     * netMusicInfosMarginlatestMusicInfos. It is skipped while the adapter holds no list.
     */
    MusicInfosChangedSubscriber mMusicInfosChangedSubscriber = new MusicInfosChangedSubscriber() {
        @Override
        public void onEventMainThread(MusicInfosChangedEvent event) {
            if (mAdapter.getItems() == null) {
                return;
            }
            mAdapter.replaceAll(LiveMusicManager.getInstance().netMusicInfosMarginlatestMusicInfos((ArrayList<LiveMusicInfo>) mAdapter.getItems()));
            mAdapter.notifyDataSetChanged();
        }
    };

    /**
     * Only redraws the existing rows; the item list stays unchanged.
     */
    MusicPlayStateChangedSubscriber mMusicPlayStateChangedSubscriber = new MusicPlayStateChangedSubscriber() {
        @Override
        public void onEventMainThread(MusicPlayStateChangedEvent event) {
            mAdapter.notifyDataSetChanged();
        }
    };
    String mRoomId;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        return inflater.inflate(R.layout.hani_fragment_music_search, null);
    }

    /**
     * The view is hidden right after setup, and nothing in this class makes it visible again.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        initEvents();
        view.setVisibility(View.GONE);
    }

    private void initViews() {
        mXptrFrameLayout = (CommonXptrFrameLayout) getView().findViewById(R.id.fragment_music_search_xptr);
        // Sets up both a header and a footer, so this list supports pull-to-refresh as well as
        // load-more.
        mXptrFrameLayout.setupHeader();
        mXptrFrameLayout.setupFooter();
        mRecyclerView = (PelrovelRecyclerView) getView().findViewById(R.id.fragment_music_search_recycler);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(layoutManager);
        // Auto-show of the empty view is not enabled here; searchMusic turns it off and the
        // first-page request's onFinish turns it on.
        CommonEmptyView emptyView = mRecyclerView.createEmptyView();
        emptyView.setTitle(R.string.search_music_empty_title);
        mRecyclerView.setEmptyView(emptyView);

        mAdapter = new MusicSearchListAdapter();
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
    }


    private void initEvents() {
        mXptrFrameLayout.setPtrHandler(new XptrHandler() {
            @Override
            public void onRefreshBegin(XptrFrameLayout xptrFrameLayout) {
                super.onRefreshBegin(xptrFrameLayout);
                // Repeats the search with the stored keyword. Before any search has run, mKeyword
                // is null and searchMusic only clears the list.
                searchMusic(mKeyword);
            }

            @Override
            public void onLoadMoreBegin(XptrFrameLayout xptrFrameLayout) {
                super.onLoadMoreBegin(xptrFrameLayout);
                doLoadMoreRoomMusicSearchRequest();
            }
        });

        mMusicInfosChangedSubscriber.register();
        mMusicPlayStateChangedSubscriber.register();
    }

    /**
     * A null or empty keyword clears the list and hides the empty view but leaves mKeyword
     * unchanged. A refresh after that therefore repeats the previous keyword.
     */
    public void searchMusic(String keyword) {
        boolean empty = keyword == null || keyword.isEmpty();
        if (empty) {
            mAdapter.replaceAll(new ArrayList<LiveMusicInfo>());
            mAdapter.notifyDataSetChanged();
            mRecyclerView.setAutoShowEmptyView(false);
            return;
        }

        mKeyword = keyword;
        doRoomMusicSearchRequest();
    }

    public void setData(String roomId) {
        mRoomId = roomId;
    }

    /**
     * Binds each row with the room id and the "searchsongs" statistic tag. Unlike the scan list,
     * rows get no long-press handler.
     */
    private class MusicSearchListAdapter extends BaseMusicListAdapter {

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            MusicListItemView itemView = (MusicListItemView) holder.itemView;
            LiveMusicInfo musicInfo = getItem(position);
            itemView.reset();
            itemView.setData(musicInfo);
            itemView.setStatInfo(mRoomId, "searchsongs");
        }
    }

    /**
     * Requests offset 0 with a page size of 15. On success the list is replaced with the processed
     * songs; a response missing data or songs clears it. An error clears the list and turns
     * load-more off. onFinish follows either path: it ends the refresh and turns auto-show on, so
     * an empty result now shows the empty view.
     */
    private void doRoomMusicSearchRequest() {

        new RoomMusicSearchRequest(mRoomId, mKeyword, 0, PER_PAGE_ITEM_COUNT,
                new ResponseCallback<RoomMusicSearch>() {

                    @Override
                    public void onSuccess(RoomMusicSearch data) {
                        super.onSuccess(data);
                        if (data != null
                                && data.getData() != null
                                && data.getData().getSongs() != null) {
                            ArrayList<LiveMusicInfo> musicInfos = LiveMusicManager.getInstance().songsEntitiesToLiveMusicInfos(data.getData().getSongs());
                            ArrayList<LiveMusicInfo> marginedMusicInfos = LiveMusicManager.getInstance().marginlatestMusicInfos(musicInfos);
                            mAdapter.replaceAll(marginedMusicInfos);
                            // Counts the list after marginlatestMusicInfos. For example, 15 songs
                            // keep load-more on and 12 turn it off.
                            mXptrFrameLayout.setEnabledLoadMore(marginedMusicInfos.size() >= PER_PAGE_ITEM_COUNT);
                        } else {
                            searchMusic("");
                        }
                    }

                    @Override
                    public void onError(int errno, String error) {
                        super.onError(errno, error);
                        searchMusic("");
                        mXptrFrameLayout.setEnabledLoadMore(false);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();

                        mXptrFrameLayout.refreshComplete();
                        mRecyclerView.setAutoShowEmptyView(true);
                    }
                }).tailSafeRequest();
    }

    /**
     * Uses the current item count as the offset, so with 15 items shown the request is offset 15,
     * size 15, and the result is appended. A response missing songs, or an error, clears the whole
     * list, not just the page that failed.
     */
    private void doLoadMoreRoomMusicSearchRequest() {

        new RoomMusicSearchRequest(mRoomId, mKeyword, mAdapter.getItemCount(), PER_PAGE_ITEM_COUNT,
                new ResponseCallback<RoomMusicSearch>() {

                    @Override
                    public void onSuccess(RoomMusicSearch data) {
                        super.onSuccess(data);
                        if (data != null
                                && data.getData() != null
                                && data.getData().getSongs() != null) {
                            ArrayList<LiveMusicInfo> musicInfos = LiveMusicManager.getInstance().songsEntitiesToLiveMusicInfos(data.getData().getSongs());
                            ArrayList<LiveMusicInfo> marginedMusicInfos = LiveMusicManager.getInstance().marginlatestMusicInfos(musicInfos);
                            mAdapter.addAll(marginedMusicInfos);
                            mXptrFrameLayout.setEnabledLoadMore(marginedMusicInfos.size() >= PER_PAGE_ITEM_COUNT);
                        } else {
                            searchMusic("");
                        }
                    }

                    @Override
                    public void onError(int errno, String error) {
                        super.onError(errno, error);
                        searchMusic("");
                        mXptrFrameLayout.setEnabledLoadMore(false);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Ends the load-more state after every outcome; this path leaves the
                        // empty-view auto-show flag as it is.
                        mXptrFrameLayout.loadMoreComplete();
                    }
                }).tailSafeRequest();
    }

    /**
     * Only two subscribers need unregistering, because this fragment does not listen for local
     * music changes.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mMusicPlayStateChangedSubscriber.unregister();
        mMusicInfosChangedSubscriber.unregister();
    }
}
