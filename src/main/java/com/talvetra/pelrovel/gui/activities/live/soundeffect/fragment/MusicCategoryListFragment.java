/*
 * Shows the songs of one music category in a pull-to-refresh list and fetches them from the server
 * 15 at a time through RoomToolMusicListRequest. loadCategoryList is the public entry point. It
 * stores the category id, resets the page index to zero and replaces the adapter contents.
 * Pull-to-refresh repeats that first-page load, and load-more asks for the next index and appends
 * its songs. Only the newest request is kept in mMusicListRequest, so a first-page load or
 * onDestroy can cancel it. Two event subscribers are registered once the view exists and
 * unregistered in onDestroy; while the list layout is shown, they redraw or re-merge the adapter
 * items.
 */
package com.talvetra.pelrovel.gui.activities.live.soundeffect.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talvetra.pelrovel.api.ResponseCallback;
import com.talvetra.pelrovel.api.RoomToolMusicListRequest;
import com.talvetra.pelrovel.api.beans.RoomMusicLists;
import com.talvetra.pelrovel.foundation.eventcenter.event.MusicDownloadStateEvent;
import com.talvetra.pelrovel.foundation.eventcenter.event.MusicInfosChangedEvent;
import com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber.MainThreadSubscriber;
import com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber.MusicInfosChangedSubscriber;
import com.talvetra.pelrovel.gui.activities.live.music.LiveMusicInfo;
import com.talvetra.pelrovel.gui.activities.live.music.LiveMusicManager;
import com.talvetra.pelrovel.gui.activities.live.soundeffect.BaseMusicPickerAdapter;
import com.talvetra.pelrovel.gui.activities.live.soundeffect.view.MusicSelectItemView;
import com.talvetra.pelrovel.gui.common.view.PelrovelRecyclerView;
import com.talvetra.pelrovel.gui.common.view.xptr.CommonXptrFrameLayout;
import com.talvetra.pelrovel.gui.common.view.xptr.XptrFrameLayout;
import com.talvetra.pelrovel.gui.common.view.xptr.XptrHandler;
import com.talvetra.pelrovel.gui.view.ListEmptyView;
import com.talvetra.pelrovel.sdk.R;

import java.util.ArrayList;

public class MusicCategoryListFragment extends Fragment {

    /**
     * Sent as the count argument of every request, next to mCategoryIndex.
     */
    private static final int PER_PAGE_ITEM_COUNT = 15;
    /**
     * Index of the last page applied to the adapter. loadCategoryList resets it to 0, and only a
     * load-more response that carries data advances it.
     */
    private int mCategoryIndex;
    /**
     * Stays null until loadCategoryList runs. While it is empty, both refresh handlers do nothing.
     */
    private String mCategoryId;

    PelrovelRecyclerView mCategoryListRecyclerView;
    CommonXptrFrameLayout mCategoryListXptr;
    CategoryListAdapter mCategoryListAdapter;

    /**
     * Holds the newest first-page or load-more request so that it can be cancelled later.
     */
    private RoomToolMusicListRequest mMusicListRequest;

    MainThreadSubscriber<MusicDownloadStateEvent> mDownloadStateSubscriber =
            new MainThreadSubscriber<MusicDownloadStateEvent>() {
                @Override
                public void onEventMainThread(MusicDownloadStateEvent event) {
                    // initView assigns mCategoryListXptr before it creates the adapter, so a
                    // non-null adapter means the layout can be dereferenced. While the list is
                    // hidden, download events cause no redraw.
                    if (mCategoryListAdapter != null && mCategoryListXptr.isShown()) {
                        mCategoryListAdapter.notifyDataSetChanged();
                    }
                }
            };

    MusicInfosChangedSubscriber mMusicInfosSubscriber = new MusicInfosChangedSubscriber() {
        @Override
        public void onEventMainThread(MusicInfosChangedEvent event) {
            if (mCategoryListAdapter != null && mCategoryListXptr.isShown()) {
                // LiveMusicManager merges its current music info into the shown items, and the
                // result replaces them. The cast requires the adapter's item list to be an
                // ArrayList.
                mCategoryListAdapter.replaceAll(
                        LiveMusicManager.getInstance().marginlatestMusicInfos(
                                (ArrayList<LiveMusicInfo>) mCategoryListAdapter.getItems()));
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Because the parent is null, the layout root's own layout params are not resolved against
        // the container.
        return inflater.inflate(R.layout.hani_fragment_music_result, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView must come first, because the handlers and subscribers set up in initEvent use
        // the views and the adapter it creates.
        initView(view);
        initEvent();
    }

    private void initView(View view) {
        mCategoryListRecyclerView = (PelrovelRecyclerView) view.findViewById(R.id.rv_music_category_list);
        mCategoryListXptr = (CommonXptrFrameLayout) view.findViewById(R.id.xptr_music_category_list);
        initCategoryListView();
    }

    private void initCategoryListView() {
        mCategoryListXptr.setupHeader();
        mCategoryListXptr.setupFooter();
        // Load-more stays off until a response reports more pages (see the getMore() checks).
        mCategoryListXptr.setEnabledLoadMore(false);

        mCategoryListRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mCategoryListRecyclerView.setHasFixedSize(true);
        // Automatic display of this empty view is only switched on in the first-page load's
        // onFinish.
        mCategoryListRecyclerView.setEmptyView(createEmptyView());
        mCategoryListAdapter = new CategoryListAdapter();
        mCategoryListRecyclerView.setAdapter(mCategoryListAdapter);
    }

    private View createEmptyView() {
        ListEmptyView emptyView = new ListEmptyView(
                getContext(), ListEmptyView.ViewStyle.FullScreen);
        emptyView.setIcon(R.drawable.hani_icon_loading_failure);
        emptyView.setContentStr(getString(R.string.pelrovel_empty_title));
        emptyView.setLayoutParams(
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return emptyView;
    }

    private void initEvent() {
        mCategoryListXptr.setPtrHandler(new XptrHandler() {
            @Override
            public void onRefreshBegin(XptrFrameLayout frame) {
                super.onRefreshBegin(frame);
                if (!TextUtils.isEmpty(mCategoryId)) {
                    loadCategoryList(mCategoryId);
                }
            }

            @Override
            public void onLoadMoreBegin(XptrFrameLayout frame) {
                super.onLoadMoreBegin(frame);
                if (!TextUtils.isEmpty(mCategoryId)) {
                    loadMoreCategoryList(mCategoryId);
                }
            }
        });
        // Both subscribers are registered here and unregistered in onDestroy.
        mDownloadStateSubscriber.register();
        mMusicInfosSubscriber.register();
    }

    /**
     * Uses mCategoryListXptr at once, so onViewCreated must already have run on this fragment.
     */
    public void loadCategoryList(String categoryId) {
        mCategoryId = categoryId;
        mCategoryIndex = 0;
        // Turning load-more off while the new first page is pending stops a footer load from
        // asking for index 1 of the new category before index 0 arrives.
        mCategoryListXptr.setEnabledLoadMore(false);
        // Cancels whichever request is still held, whether first-page or load-more, before the
        // reference is replaced.
        if (mMusicListRequest != null) {
            mMusicListRequest.cancel();
        }
        mMusicListRequest = new RoomToolMusicListRequest(categoryId, mCategoryIndex, PER_PAGE_ITEM_COUNT);
        mMusicListRequest.postHeadSafe(new ResponseCallback<RoomMusicLists>() {
            @Override
            public void onSuccess(RoomMusicLists roomMusicLists) {
                super.onSuccess(roomMusicLists);
                // Responses with no data, or ones that arrive when the fragment has no activity,
                // leave the list and load-more state unchanged.
                if (getActivity() == null || roomMusicLists == null || roomMusicLists.getData() == null) {
                    return;
                }
                ArrayList<LiveMusicInfo> musicInfos =
                        LiveMusicManager.getInstance().generateLiveMusicInfos(roomMusicLists.getData().getSongs());
                mCategoryListAdapter.replaceAll(musicInfos);
                // Example: getMore() returning 1 enables the footer and returning 0 disables it;
                // negative values also disable it.
                mCategoryListXptr.setEnabledLoadMore(roomMusicLists.getData().getMore() > 0);
                mCategoryListXptr.setVisibility(View.VISIBLE);
                mCategoryListRecyclerView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                mCategoryListXptr.refreshComplete();
                // From now on the empty view appears whenever the adapter has no items.
                mCategoryListRecyclerView.setAutoShowEmptyView(true);
            }
        });
    }

    private void loadMoreCategoryList(String categoryId) {
        // The index moves on only once this request returns data.
        final int nextIndex = mCategoryIndex + 1;
        // The earlier request is not cancelled here; only the reference is replaced, so
        // loadCategoryList or onDestroy can cancel this one.
        mMusicListRequest = new RoomToolMusicListRequest(categoryId, nextIndex, PER_PAGE_ITEM_COUNT);
        mMusicListRequest.postHeadSafe(new ResponseCallback<RoomMusicLists>() {
            @Override
            public void onSuccess(RoomMusicLists roomMusicLists) {
                super.onSuccess(roomMusicLists);
                if (getActivity() == null || roomMusicLists == null || roomMusicLists.getData() == null) {
                    return;
                }
                mCategoryIndex = nextIndex;
                ArrayList<LiveMusicInfo> musicInfos =
                        LiveMusicManager.getInstance().generateLiveMusicInfos(roomMusicLists.getData().getSongs());
                // The new songs are appended after the rows already loaded, and the adapter is
                // then refreshed in full.
                mCategoryListAdapter.addAll(musicInfos);
                mCategoryListAdapter.notifyDataSetChanged();
                mCategoryListXptr.setEnabledLoadMore(roomMusicLists.getData().getMore() > 0);
                mCategoryListXptr.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Ends the footer's loading state.
                mCategoryListXptr.loadMoreComplete();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the newest request can be cancelled here, since older references were overwritten.
        if (mMusicListRequest != null) {
            mMusicListRequest.cancel();
        }
        mDownloadStateSubscriber.unregister();
        mMusicInfosSubscriber.unregister();
    }

    /**
     * Rows with a null item are not rebound, and every itemView is cast to MusicSelectItemView.
     */
    class CategoryListAdapter extends BaseMusicPickerAdapter {
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
            LiveMusicInfo musicInfo = getItem(pos);
            if (musicInfo == null) return;
            ((MusicSelectItemView) holder.itemView).setData(musicInfo);
        }
    }
}
