/*
 * Shows a list of music categories, fetched when the view is created, under a search box. Each
 * non-empty text change in the box starts a paged song search. A successful search swaps the
 * category list for a pull-to-refresh result list, and cancelling or clearing the text swaps it
 * back. Tapping a category passes its id to the CategorySelectListener set by the host. Two event
 * subscribers refresh the results when download state or music info changes. onDestroy cancels
 * pending requests and unregisters both subscribers. The first-page and load-more paths share the
 * paging state in mResultIndex and mSearchKey.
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
import android.widget.TextView;

import com.talvetra.pelrovel.api.ResponseCallback;
import com.talvetra.pelrovel.api.RoomToolMusicCateRequest;
import com.talvetra.pelrovel.api.RoomToolMusicSearchRequest;
import com.talvetra.pelrovel.api.beans.RoomMusicCates;
import com.talvetra.pelrovel.api.beans.RoomMusicLists;
import com.talvetra.pelrovel.foundation.eventcenter.event.MusicDownloadStateEvent;
import com.talvetra.pelrovel.foundation.eventcenter.event.MusicInfosChangedEvent;
import com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber.MainThreadSubscriber;
import com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber.MusicInfosChangedSubscriber;
import com.talvetra.pelrovel.gui.activities.live.music.LiveMusicInfo;
import com.talvetra.pelrovel.gui.activities.live.music.LiveMusicManager;
import com.talvetra.pelrovel.gui.activities.live.soundeffect.BaseMusicPickerAdapter;
import com.talvetra.pelrovel.gui.activities.live.soundeffect.view.MusicSelectItemView;
import com.talvetra.pelrovel.gui.common.adapter.BaseRecyclerAdapter;
import com.talvetra.pelrovel.gui.common.view.PelrovelRecyclerView;
import com.talvetra.pelrovel.gui.common.view.SearchView;
import com.talvetra.pelrovel.gui.common.view.xptr.CommonXptrFrameLayout;
import com.talvetra.pelrovel.gui.common.view.xptr.XptrFrameLayout;
import com.talvetra.pelrovel.gui.common.view.xptr.XptrHandler;
import com.talvetra.pelrovel.gui.view.ListEmptyView;
import com.talvetra.pelrovel.sdk.R;

import java.util.ArrayList;

public class MusicCategoryFragment extends Fragment {

    /**
     * Sent as the item count in every search request, next to the page index held in mResultIndex.
     */
    private static final int PER_PAGE_ITEM_COUNT = 15;
    TextView mCancelTv;
    SearchView mSearchView;
    PelrovelRecyclerView mResultRecyclerView;
    CommonXptrFrameLayout mResultXptr;
    PelrovelRecyclerView mRecyclerView;
    MusicCateAdapter mAdapter;
    SearchResultAdapter mResultAdapter;
    CategorySelectListener mListener;
    private RoomToolMusicCateRequest mCateRequest;

    /**
     * Page index of the latest search request. A new query resets it to 0, each load-more
     * increments it, and a failed load-more rolls it back.
     */
    private int mResultIndex;
    /**
     * Latest query text. The first-page callback compares against it to drop stale replies, and
     * refresh and load-more reuse it.
     */
    private String mSearchKey;
    private RoomToolMusicSearchRequest mSearchRequest;

    MainThreadSubscriber<MusicDownloadStateEvent> mDownloadStateSubscriber = new MainThreadSubscriber<MusicDownloadStateEvent>() {
        @Override
        public void onEventMainThread(MusicDownloadStateEvent event) {
            // isShown is true only when the result layout and all its ancestors are visible.
            // Download events that arrive while the category list is showing therefore skip
            // redrawing the hidden results.
            if (mResultAdapter != null && mResultXptr.isShown()) {
                mResultAdapter.notifyDataSetChanged();
            }
        }
    };

    MusicInfosChangedSubscriber mMusicInfosSubscriber = new MusicInfosChangedSubscriber() {
        @Override
        public void onEventMainThread(MusicInfosChangedEvent event) {
            if (mResultAdapter != null && mResultXptr.isShown()) {
                // Passes the adapter's current items through LiveMusicManager and replaces the
                // list with what it returns. The cast throws ClassCastException if getItems ever
                // returns a List that is not an ArrayList.
                mResultAdapter.replaceAll(LiveMusicManager.getInstance().marginlatestMusicInfos((ArrayList<LiveMusicInfo>) mResultAdapter.getItems()));
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.hani_fragment_music_category, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // initView must run first, because loadData's callback adds to mAdapter and initEvent
        // attaches listeners to these views.
        initView(view);
        loadData();

        initEvent();
    }

    private void initView(View view) {
        mCancelTv = (TextView) view.findViewById(R.id.tv_search_cancel);
        mSearchView = (SearchView) view.findViewById(R.id.search_view);
        mResultRecyclerView = (PelrovelRecyclerView) view.findViewById(R.id.rv_search_result);
        mResultXptr = (CommonXptrFrameLayout) view.findViewById(R.id.xptr_search_result);
        mRecyclerView = (PelrovelRecyclerView) view.findViewById(R.id.rv_music_category);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setEmptyView(createEmptyView());

        mAdapter = new MusicCateAdapter();
        mRecyclerView.setAdapter(mAdapter);

        initSearchResultView();
    }

    private void initSearchResultView() {
        mResultXptr.setupHeader();
        mResultXptr.setupFooter();
        // Load-more stays off until a first-page response reports more results.
        mResultXptr.setEnabledLoadMore(false);

        mResultRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mResultRecyclerView.setHasFixedSize(true);
        mResultRecyclerView.setEmptyView(createEmptyView());

        mResultAdapter = new SearchResultAdapter();
        mResultRecyclerView.setAdapter(mResultAdapter);
    }

    private View createEmptyView() {
        ListEmptyView emptyView = new ListEmptyView(getContext(), ListEmptyView.ViewStyle.FullScreen);
        emptyView.setIcon(R.drawable.hani_icon_loading_failure);
        emptyView.setContentStr(getString(R.string.pelrovel_empty_title));
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the placeholder takes the full width and
        // a height that fits its content.
        emptyView.setLayoutParams(new ViewGroup.LayoutParams(-1, -2));
        return emptyView;
    }

    private void initEvent() {
        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submit does nothing here, because the search already ran on each text change.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {

                queryResult(newText);

                return true;
            }
        });

        mSearchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The cancel button is visible only while the search box has focus.
                mCancelTv.setVisibility(hasFocus ? View.VISIBLE : View.GONE);
            }
        });

        mCancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel hides the results, shows the category list again and resets the search
                // box.
                mResultXptr.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.VISIBLE);

                mSearchView.reset();
                mCancelTv.setVisibility(View.GONE);

            }
        });


        mResultXptr.setPtrHandler(new XptrHandler() {
            @Override
            public void onRefreshBegin(XptrFrameLayout frame) {
                super.onRefreshBegin(frame);
                // Pull-to-refresh reloads the first page for the current key. With an empty key it
                // sends nothing.
                if (!TextUtils.isEmpty(mSearchKey)) {
                    queryMusicRequest(mSearchKey);
                }
            }

            @Override
            public void onLoadMoreBegin(XptrFrameLayout frame) {
                super.onLoadMoreBegin(frame);

                if (!TextUtils.isEmpty(mSearchKey)) {
                    queryMoreMusicRequest(mSearchKey);
                }
            }
        });

        mDownloadStateSubscriber.register();
        mMusicInfosSubscriber.register();
    }

    private void loadData() {

        mCateRequest = new RoomToolMusicCateRequest();
        mCateRequest.postHeadSafe(new ResponseCallback<RoomMusicCates>() {


            @Override
            public void onSuccess(RoomMusicCates roomMusicCates) {
                super.onSuccess(roomMusicCates);

                // Returns early on a missing body, or when getActivity() is null because the
                // fragment is detached. mAdapter is therefore only touched while the fragment is
                // attached.
                if (roomMusicCates == null || roomMusicCates.data == null) {
                    return;
                }
                if (getActivity() == null) {
                    return;
                }
                // Appends the categories. loadData runs once per onViewCreated.
                mAdapter.addAll(roomMusicCates.data);
            }
        });

    }

    private void queryResult(String queryText) {
        mSearchKey = queryText;
        // An empty query, for example after deleting the last character, clears the results and
        // shows the categories again instead of searching.
        if (!TextUtils.isEmpty(mSearchKey)) {
            queryMusicRequest(mSearchKey);
        } else {
            mResultAdapter.clear();
            mResultXptr.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        }
    }

    private void queryMusicRequest(final String query) {
        // A new query restarts at page 0 and turns load-more off until its first page says there
        // is more.
        mResultIndex = 0;
        mResultXptr.setEnabledLoadMore(false);
        // postHeadSafe would drop this request while an earlier one is still in flight.
        if (mSearchRequest != null) {
            mSearchRequest.cancel();
        }
        mSearchRequest = new RoomToolMusicSearchRequest(query, mResultIndex, PER_PAGE_ITEM_COUNT);
        mSearchRequest.postHeadSafe(new ResponseCallback<RoomMusicLists>() {
            @Override
            public void onSuccess(RoomMusicLists roomMusicLists) {
                super.onSuccess(roomMusicLists);
                if (getActivity() == null || roomMusicLists == null || roomMusicLists.getData() == null) {
                    return;
                }
                // Drops a reply for a query that is no longer current. If the user types "ab" and
                // then "abc" quickly, a late reply for "ab" is ignored and cannot overwrite the
                // "abc" results.
                if (!TextUtils.equals(query, mSearchKey)) {
                    return;
                }
                ArrayList<LiveMusicInfo> musicInfos = LiveMusicManager.getInstance().generateLiveMusicInfos(roomMusicLists.getData().getSongs());
                mResultAdapter.replaceAll(musicInfos);
                // A getMore value above 0 turns load-more back on. A value of 0 or below leaves
                // the list at this page.
                mResultXptr.setEnabledLoadMore(roomMusicLists.getData().getMore() > 0);
                mResultXptr.setVisibility(View.VISIBLE);
                mResultRecyclerView.setVisibility(View.VISIBLE);
                // Results replace the category list on screen.
                mRecyclerView.setVisibility(View.GONE);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                mResultXptr.refreshComplete();
                // The empty placeholder for results is switched on once a first-page request has
                // finished.
                mResultRecyclerView.setAutoShowEmptyView(true);
            }
        });
    }

    private void queryMoreMusicRequest(String query) {
        // Advances the page before sending. page records which page this callback belongs to, for
        // the rollback in onFinish.
        mResultIndex += 1;
        final int page = mResultIndex;
        mSearchRequest = new RoomToolMusicSearchRequest(query, mResultIndex, PER_PAGE_ITEM_COUNT);
        mSearchRequest.postHeadSafe(new ResponseCallback<RoomMusicLists>() {
            private boolean mLoaded;

            @Override
            public void onSuccess(RoomMusicLists roomMusicLists) {
                super.onSuccess(roomMusicLists);
                if (getActivity() == null || roomMusicLists == null || roomMusicLists.getData() == null) {
                    return;
                }
                ArrayList<LiveMusicInfo> musicInfos = LiveMusicManager.getInstance().generateLiveMusicInfos(roomMusicLists.getData().getSongs());
                // Appends this page below the existing results instead of replacing them.
                mResultAdapter.addAll(musicInfos);
                mLoaded = true;
                mResultAdapter.notifyDataSetChanged();
                mResultXptr.setEnabledLoadMore(roomMusicLists.getData().getMore() > 0);
                mResultXptr.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                mResultXptr.loadMoreComplete();
                // Rolls back only if this page loaded nothing and no later call has moved the
                // index. Example: the index is 2, load-more sets it to 3, the load fails, and it
                // returns to 2, so the next load-more asks for page 3 again. If a new query reset
                // the index to 0 in the meantime, 0 is not 3 and nothing changes.
                if (!mLoaded && mResultIndex == page) {
                    mResultIndex = page - 1;
                }
            }
        });
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the category request and the latest search request.
        if (mCateRequest != null) {
            mCateRequest.cancel();
        }

        if (mSearchRequest != null) {
            mSearchRequest.cancel();
        }
        // Pairs with the register calls in initEvent. Without this, events would keep reaching
        // subscribers that touch this fragment's views.
        mDownloadStateSubscriber.unregister();
        mMusicInfosSubscriber.unregister();
    }

    public void setCategorySelectListener(CategorySelectListener listener) {
        mListener = listener;
    }

    static class CateViewHolder extends RecyclerView.ViewHolder {
        public TextView tvCategory;

        public CateViewHolder(View itemView) {
            super(itemView);
            tvCategory = (TextView) itemView.findViewById(R.id.tv_category_name);
        }


    }

    class MusicCateAdapter extends BaseRecyclerAdapter<RoomMusicCates.MusicCate> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View itemView = inflater.inflate(R.layout.hani_listitem_music_category, parent, false);
            return new CateViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            RoomMusicCates.MusicCate cate = getItem(position);
            if (cate == null) {
                return;
            }

            CateViewHolder cateViewHolder = (CateViewHolder) holder;
            cateViewHolder.tvCategory.setText(cate.catename);

            // Copies the id into a final local, so the click listener keeps this row's id even
            // after the holder is rebound to another row.
            final String cateId = cate.cateid;
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks made before a listener is set are ignored.
                    if (mListener != null) {
                        mListener.onCategorySelected(cateId);
                    }
                }
            });
        }
    }

    /**
     * Only binding is overridden here. View holders come from BaseMusicPickerAdapter, and the cast
     * below requires that each item view is a MusicSelectItemView.
     */
    class SearchResultAdapter extends BaseMusicPickerAdapter {

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            LiveMusicInfo musicInfo = getItem(position);
            if (musicInfo == null) {
                return;
            }
            MusicSelectItemView view = (MusicSelectItemView) holder.itemView;
            view.setData(musicInfo);
        }
    }

    /**
     * Implemented by the host to receive the id of the tapped category.
     */
    public interface CategorySelectListener {
        void onCategorySelected(String cateId);
    }
}
