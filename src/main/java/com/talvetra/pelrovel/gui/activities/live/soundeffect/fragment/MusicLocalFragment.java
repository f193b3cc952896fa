/*
 * Lists music found on the device and filters it as the user types. LocalMusicLoadHelper performs
 * each load and reports through mLoadCallback, which fills the adapter and caches the full list in
 * mLocalMusicInfos. A load starts when the view is created, on the scan button, on
 * pull-to-refresh, on a LocalMusicChangedEvent, and when the search is cleared with nothing
 * cached. Searches run on PelrovelThreadPool and match artist first, then title, ignoring case.
 * Each search result is posted back to the main thread, where mQueryVersion discards any result
 * older than the latest change to the shown list. onDestroy cancels the pending load and
 * unregisters both subscribers.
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

import com.talvetra.pelrovel.foundation.eventcenter.event.LocalMusicChangedEvent;
import com.talvetra.pelrovel.foundation.eventcenter.event.MusicInfosChangedEvent;
import com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber.LocalMusicChangedSubscriber;
import com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber.MusicInfosChangedSubscriber;
import com.talvetra.pelrovel.foundation.thread.PelrovelThreadPool;
import com.talvetra.pelrovel.foundation.util.MainThreadExecutor;
import com.talvetra.pelrovel.gui.activities.live.music.LiveMusicInfo;
import com.talvetra.pelrovel.gui.activities.live.music.LiveMusicManager;
import com.talvetra.pelrovel.gui.activities.live.soundeffect.BaseMusicPickerAdapter;
import com.talvetra.pelrovel.gui.activities.live.soundeffect.LocalMusicLoadHelper;
import com.talvetra.pelrovel.gui.activities.live.soundeffect.view.MusicSelectItemView;
import com.talvetra.pelrovel.gui.common.view.PelrovelRecyclerView;
import com.talvetra.pelrovel.gui.common.view.SearchView;
import com.talvetra.pelrovel.gui.common.view.xptr.CommonXptrFrameLayout;
import com.talvetra.pelrovel.gui.common.view.xptr.XptrFrameLayout;
import com.talvetra.pelrovel.gui.common.view.xptr.XptrHandler;
import com.talvetra.pelrovel.gui.view.ListEmptyView;
import com.talvetra.pelrovel.sdk.R;
import com.talvetra.pelrovel.statistic.StatManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MusicLocalFragment extends Fragment implements SearchView.OnQueryTextListener {
    MusicInfosChangedSubscriber mMusicInfosChangedSubscriber = new MusicInfosChangedSubscriber() {
        @Override
        public void onEventMainThread(MusicInfosChangedEvent event) {
            // This subscriber is registered only after initView, so mAdapter is already set here;
            // only its items can still be null.
            if (mAdapter.getItems() == null) {
                return;
            }
            mAdapter.replaceAll(LiveMusicManager.getInstance()
                    .marginlatestMusicInfos((ArrayList<LiveMusicInfo>) mAdapter.getItems()));
            mAdapter.notifyDataSetChanged();
        }
    };

    LocalMusicChangedSubscriber mLocalMusicChangedSubscriber = new LocalMusicChangedSubscriber() {
        @Override
        public void onEventMainThread(LocalMusicChangedEvent event) {
            // Reloads from the device with the loading view shown.
            loadLocalMusic(true);
        }
    };

    PelrovelRecyclerView mRecyclerView;
    CommonXptrFrameLayout mXptrLayout;
    LocalMusicPickerAdapter mAdapter;
    TextView mCancelTv;
    SearchView mSearchView;
    View mLocalScanBtn;
    View mLoadingView;

    /**
     * Full list from the last finished load and the preferred source for searches. It is null
     * until a load finishes and is read from a pool thread in asyncQueryMusic.
     */
    List<LiveMusicInfo> mLocalMusicInfos;

    /**
     * Bumped on the main thread whenever the shown list changes source, so only the latest search
     * result is applied.
     */
    int mQueryVersion;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.hani_fragment_music_local, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initEvent();
        // Initial load with the loading view shown. The list itself stays hidden until
        // mLoadCallback makes it visible.
        loadLocalMusic(true);
    }

    private void initView(View view) {
        mXptrLayout = (CommonXptrFrameLayout) view.findViewById(R.id.xptr_local_music);
        mRecyclerView = (PelrovelRecyclerView) view.findViewById(R.id.rv_local_music);
        mLocalScanBtn = view.findViewById(R.id.fl_scan_local);
        mLoadingView = view.findViewById(R.id.tv_loading);
        mCancelTv = (TextView) view.findViewById(R.id.tv_search_cancel);
        mSearchView = (SearchView) view.findViewById(R.id.search_view);

        mXptrLayout.setupHeader();
        mXptrLayout.setEnabledLoadMore(false);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setEmptyView(createEmptyView());
        mRecyclerView.setAutoShowEmptyView(true);
        // Kept hidden until the first load finishes, while mLoadingView shows progress.
        mRecyclerView.setVisibility(View.GONE);
        mAdapter = new LocalMusicPickerAdapter();
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
    }

    private View createEmptyView() {
        ListEmptyView emptyView = new ListEmptyView(
                getContext(), ListEmptyView.ViewStyle.FullScreen);
        emptyView.setIcon(R.drawable.hani_icon_loading_failure);
        emptyView.setContentStr(R.string.music_scan_empty_title);
        emptyView.setDescStr(R.string.music_scan_empty_desc);
        emptyView.setLayoutParams(
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return emptyView;
    }

    private void initEvent() {
        mSearchView.setOnQueryTextListener(this);
        mSearchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    mCancelTv.setVisibility(View.VISIBLE);
                } else {
                    mCancelTv.setVisibility(View.GONE);
                }
            }
        });
        mSearchView.setOnSearchTextClickListener(new SearchView.OnSearchTextClickListener() {
            @Override
            public void onSearchTextClick() {
                // Records the click under a fixed event key with an empty parameter map.
                StatManager.getManager().trackEvent("honey_3_5_song_search_local_click", new HashMap<String, String>());
            }
        });
        mCancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel shows the list, clears the query, hides the cancel text and restores the
                // full list through clearResult.
                mRecyclerView.setVisibility(View.VISIBLE);
                clearSearchStatus();
                clearResult();
            }
        });
        mLocalScanBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadLocalMusic(true);
                StatManager.getManager().trackEvent("honey_3_4_song_add_scanning_local", new HashMap<String, String>());
            }
        });
        mXptrLayout.setPtrHandler(new XptrHandler() {
            @Override
            public void onRefreshBegin(XptrFrameLayout frame) {
                super.onRefreshBegin(frame);
                // Refreshes without the loading view. mLoadCallback completes the refresh header.
                loadLocalMusic(false);
            }
        });
        mMusicInfosChangedSubscriber.register();
        mLocalMusicChangedSubscriber.register();
    }

    private void clearSearchStatus() {
        mSearchView.clearQuery();
        mCancelTv.setVisibility(View.GONE);
    }

    private void clearResult() {
        // Bumping the version makes any search still running be ignored when it posts. Example: a
        // search for "ab" takes version 5, a clear makes it 6, and the late result for 5 is
        // dropped.
        mQueryVersion++;
        // With no cached list, there is nothing to restore, so the list is reloaded from the
        // device instead.
        if (mLocalMusicInfos != null && mLocalMusicInfos.size() > 0) {
            mAdapter.replaceAll(mLocalMusicInfos);
        } else {
            loadLocalMusic(true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This fragment is the handle passed to loadLocalMusic, so this call targets the load
        // started for it.
        LocalMusicLoadHelper.cancelLoad(this);
        mMusicInfosChangedSubscriber.unregister();
        mLocalMusicChangedSubscriber.unregister();
    }

    private void loadLocalMusic(boolean showLoading) {
        if (showLoading) {
            mLoadingView.setVisibility(View.VISIBLE);
        }
        // The result arrives in mLoadCallback, which also hides the loading view.
        LocalMusicLoadHelper.loadLocalMusic(MusicLocalFragment.this, mLoadCallback);
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        queryResult(newText);
        // Every text change is handled here, and filtering follows each keystroke.
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Submitting adds nothing, because the list already reflects the current text.
        return false;
    }

    private void queryResult(String newText) {
        // Empty text restores the full list instead of running a search.
        if (!TextUtils.isEmpty(newText)) {
            asyncQueryMusic(newText);
        } else {
            clearResult();
            mRecyclerView.setVisibility(View.VISIBLE);
        }
    }

    private void asyncQueryMusic(final String keyWord) {
        // The version is taken on the main thread before the work is queued, so a later search,
        // clear or load can outdate it.
        final int version = ++mQueryVersion;
        PelrovelThreadPool.getGlobal().execute(new Runnable() {
            @Override
            public void run() {
                List<LiveMusicInfo> liveMusicInfos = new ArrayList<>();
                String lowerCaseKeyword = keyWord.toLowerCase();
                List<LiveMusicInfo> originItems;
                // Uses the cached full list when it has entries. Otherwise it falls back to
                // whatever the adapter holds.
                if (mLocalMusicInfos != null && mLocalMusicInfos.size() > 0) {
                    originItems = mLocalMusicInfos;
                } else {
                    originItems = mAdapter.getItems();
                }
                // With no source items, nothing is posted and the shown list stays as it was.
                if (originItems == null || originItems.size() == 0) return;
                // Artist matches come first, then title matches; the set drops duplicates
                Set<LiveMusicInfo> temp = new HashSet<>();
                // Example: for keyword "lee", a song with artist "Ann Lee" and title "Lee Song" is
                // added once in this pass. A song matching only by title is placed after all the
                // artist matches.
                for (int i = 0, size = originItems.size(); i < size; i++) {
                    LiveMusicInfo liveMusicInfo = originItems.get(i);
                    if (!TextUtils.isEmpty(liveMusicInfo.getArtist()) && liveMusicInfo.getArtist().toLowerCase().contains(lowerCaseKeyword)) {
                        if (temp.add(liveMusicInfo)) {
                            liveMusicInfos.add(liveMusicInfo);
                        }
                    }
                }
                for (int i = 0, size = originItems.size(); i < size; i++) {
                    LiveMusicInfo liveMusicInfo = originItems.get(i);
                    if (!TextUtils.isEmpty(liveMusicInfo.getTitle()) && liveMusicInfo.getTitle().toLowerCase().contains(lowerCaseKeyword)) {
                        if (temp.add(liveMusicInfo)) {
                            liveMusicInfos.add(liveMusicInfo);
                        }
                    }
                }
                // An empty match list is posted too, so a search with no hits shows an empty list.
                postExecute(liveMusicInfos, version);
            }
        });
    }

    private void postExecute(final List<LiveMusicInfo> result, final int version) {
        MainThreadExecutor.post(new Runnable() {
            @Override
            public void run() {
                // Applies only if no newer search, clear or finished load has changed the version.
                // Example: typing "a" then "ab" takes versions 7 and 8, so the result for 7 is
                // dropped even if it finishes last.
                if (mAdapter != null && version == mQueryVersion) {
                    mAdapter.replaceAll(result);
                }
            }
        });
    }

    class LocalMusicPickerAdapter extends BaseMusicPickerAdapter {
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
            MusicSelectItemView view = (MusicSelectItemView) holder.itemView;
            view.setData(getItem(pos));
        }
    }

    LocalMusicLoadHelper.MusicLoadCallback mLoadCallback = new LocalMusicLoadHelper.MusicLoadCallback() {
        @Override
        public void onLoadFinished(List<LiveMusicInfo> musicInfos) {
            // mAdapter is set in initView, so results that arrive before the view exists are
            // skipped.
            if (mAdapter != null) {
                mXptrLayout.refreshComplete();
                // A finished load also outdates any search still in flight, so the fresh list is
                // not overwritten.
                mQueryVersion++;
                mAdapter.replaceAll(musicInfos);
                mRecyclerView.setVisibility(View.VISIBLE);
                mLoadingView.setVisibility(View.GONE);
                mLocalMusicInfos = musicInfos;
                // The list now shows unfiltered results, so the query text and the cancel button
                // are reset to match.
                clearSearchStatus();
            }
        }
    };
}
