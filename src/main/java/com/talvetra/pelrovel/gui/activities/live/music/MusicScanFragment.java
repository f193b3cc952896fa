/*
 * Shows songs found on the device as a paged list and lets the user rescan external storage for
 * more. Pages come from LiveMusicManager.loadLocalMusic by offset and count: the first page
 * replaces the adapter contents, and load-more appends, using the current item count as the
 * offset. Either path keeps load-more on only when a full page came back. Three event subscribers
 * are registered in initEvents and unregistered in onDestroyView, and they keep the list in step
 * with music info, play state and local library changes. setData supplies the room id used by item
 * statistics, scan tracking and the operation screen.
 */
package com.talvetra.pelrovel.gui.activities.live.music;

import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talvetra.pelrovel.foundation.eventcenter.event.LocalMusicChangedEvent;
import com.talvetra.pelrovel.foundation.eventcenter.event.MusicInfosChangedEvent;
import com.talvetra.pelrovel.foundation.eventcenter.event.MusicPlayStateChangedEvent;
import com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber.LocalMusicChangedSubscriber;
import com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber.MusicInfosChangedSubscriber;
import com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber.MusicPlayStateChangedSubscriber;
import com.talvetra.pelrovel.gui.activities.ActivityDispatcher;
import com.talvetra.pelrovel.gui.common.view.CommonEmptyView;
import com.talvetra.pelrovel.gui.common.view.PelrovelRecyclerView;
import com.talvetra.pelrovel.gui.common.view.xptr.CommonXptrFrameLayout;
import com.talvetra.pelrovel.gui.common.view.xptr.XptrFrameLayout;
import com.talvetra.pelrovel.gui.common.view.xptr.XptrHandler;
import com.talvetra.pelrovel.sdk.R;
import com.talvetra.pelrovel.statistic.StatManager;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 扫描列表
 */
public class MusicScanFragment extends Fragment {
    /**
     * Page size for every local load. It is also the smallest reload after a local library change
     * and the threshold that decides whether load-more stays on.
     */
    private static final int PER_PAGE_ITEM_COUNT = 15;
    CommonXptrFrameLayout mXptrFrameLayout;
    PelrovelRecyclerView mRecyclerView;
    MusicScanListAdapter mAdapter;
    View mBtnScan;
    TextView mTvScan;
    View mTvScanning;
    String mRoomId;

    /**
     * Passes the current items through LiveMusicManager.marginlatestMusicInfos and shows the list
     * it returns. It does nothing while the adapter holds no list, and the cast assumes getItems
     * returns an ArrayList.
     */
    MusicInfosChangedSubscriber mMusicInfosChangedSubscriber = new MusicInfosChangedSubscriber() {
        @Override
        public void onEventMainThread(MusicInfosChangedEvent event) {
            if (mAdapter.getItems() == null) {
                return;
            }
            mAdapter.replaceAll(LiveMusicManager.getInstance().marginlatestMusicInfos((ArrayList<LiveMusicInfo>) mAdapter.getItems()));
            mAdapter.notifyDataSetChanged();
        }
    };

    /**
     * Only redraws the existing rows so they are bound again; the item list itself is not touched.
     */
    MusicPlayStateChangedSubscriber mMusicPlayStateChangedSubscriber = new MusicPlayStateChangedSubscriber() {
        @Override
        public void onEventMainThread(MusicPlayStateChangedEvent event) {
            mAdapter.notifyDataSetChanged();
        }
    };

    LocalMusicChangedSubscriber mLocalMusicChangedSubscriber = new LocalMusicChangedSubscriber() {
        @Override
        public void onEventMainThread(LocalMusicChangedEvent event) {
            // Reloads from offset 0 with the current item count, so the list keeps its length.
            // It asks for at least one full page, so a short or empty list can still grow.
            loadLocalMusic(Math.max(mAdapter.getItemCount(), PER_PAGE_ITEM_COUNT));
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        return inflater.inflate(R.layout.hani_fragment_music_scan, null);
    }

    /**
     * initViews must run before initEvents, because the handlers, the first load and the
     * subscribers all use the views and adapter created there.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        initEvents();

    }

    private void initViews() {
        // getView is only set once onCreateView has returned, so these lookups work only when
        // called from onViewCreated or later.
        mXptrFrameLayout = (CommonXptrFrameLayout) getView().findViewById(R.id.fragment_music_xptr);
        mXptrFrameLayout.setupFooter();
        mRecyclerView = (PelrovelRecyclerView) getView().findViewById(R.id.fragment_music_scan_lv);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(layoutManager);
        // With auto-show turned on below, this empty view appears whenever the adapter has no
        // items, using the scan-specific title and description.
        CommonEmptyView emptyView = mRecyclerView.createEmptyView();
        emptyView.setTitle(R.string.music_scan_empty_title);
        emptyView.setDesc(R.string.music_scan_empty_desc);
        mRecyclerView.setEmptyView(emptyView);

        mRecyclerView.setAutoShowEmptyView(true);
        mAdapter = new MusicScanListAdapter();
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();

        mBtnScan = getView().findViewById(R.id.fragment_music_scan_layout_scan);
        mTvScan = (TextView) getView().findViewById(R.id.fragment_music_scan_tv_scan);
        mTvScanning = getView().findViewById(R.id.fragment_music_scan_tv_scanning);
    }

    private void initEvents() {
        // Pulling up asks for the next page of 15, placed after the items already shown.
        mXptrFrameLayout.setPtrHandler(new XptrHandler() {
            @Override
            public void onLoadMoreBegin(XptrFrameLayout xptrFrameLayout) {
                super.onLoadMoreBegin(xptrFrameLayout);
                loadMoreLocalMusic(PER_PAGE_ITEM_COUNT);
            }
        });
        mBtnScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label doubles as state. scanMusic swaps it to the cancel text and
                // onScanCompleted restores the start text, so a tap starts a scan only when none
                // begun here is running. Otherwise the tap cancels the scan.
                if (mTvScan.getText().toString().endsWith("开始扫描")) {
                    scanMusic();
                } else {
                    LiveMusicManager.getInstance().cancelScanAll();
                }
            }
        });

        // The first page is loaded right after the handlers are set and before the subscribers are
        // registered. onDestroyView unregisters the same three subscribers.
        loadLocalMusic(PER_PAGE_ITEM_COUNT);

        mLocalMusicChangedSubscriber.register();
        mMusicInfosChangedSubscriber.register();
        mMusicPlayStateChangedSubscriber.register();
    }

    /**
     * Always reads from offset 0, so the result replaces everything shown. A null result leaves
     * both the list and the load-more state as they were. For example, count 15 returning 15 items
     * keeps load-more on, while returning 7 turns it off because the source ran short.
     */
    private void loadLocalMusic(int count) {
        ArrayList<LiveMusicInfo> musicInfos = LiveMusicManager.getInstance().loadLocalMusic(0, count);
        if (musicInfos == null) {
            return;
        }

        mAdapter.replaceAll(musicInfos);
        mAdapter.notifyDataSetChanged();
        mXptrFrameLayout.setEnabledLoadMore(musicInfos.size() >= count);
    }

    /**
     * Uses the current item count as the offset, so with 30 items shown the call is
     * loadLocalMusic(30, 15). A null result counts as an empty page: nothing is added and
     * load-more turns off. loadMoreComplete runs on every path and ends the footer's loading
     * state.
     */
    private void loadMoreLocalMusic(int count) {
        ArrayList<LiveMusicInfo> moreMusic = LiveMusicManager.getInstance().loadLocalMusic(mAdapter.getItemCount(), count);
        if (moreMusic == null) {
            moreMusic = new ArrayList<>();
        }
        mAdapter.addAll(moreMusic);
        mAdapter.notifyDataSetChanged();
        mXptrFrameLayout.setEnabledLoadMore(moreMusic.size() >= count);
        mXptrFrameLayout.loadMoreComplete();
    }

    /**
     * Switches the UI to the scanning state before the async scan starts; the completion callback
     * reloads the list and switches it back.
     */
    private void scanMusic() {

        mTvScanning.setVisibility(View.VISIBLE);
        mTvScan.setText("取消扫描");

        // Passes the whole external storage root to the scan.
        String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        LiveMusicManager.getInstance().scanAllAsync(getActivity(), rootPath, new LiveMusicManager.ScanListener() {
            @Override
            public void onScanCompleted() {
                // Reloads only the first page, so any extra pages loaded before the scan are
                // dropped.
                loadLocalMusic(PER_PAGE_ITEM_COUNT);

                mTvScanning.setVisibility(View.GONE);
                mTvScan.setText("开始扫描");
            }
        });

        // Records the scan together with the room id, which is null if setData was never called.
        HashMap<String, String> keyMap = new HashMap<>();
        keyMap.put("roomid", mRoomId);
        StatManager.getManager().trackEvent("ml_live_21_localsongs_scan", keyMap);
    }

    /**
     * Hands the operation screen a new list holding all current items, plus the checked positions.
     * Later changes to the adapter do not alter the list it received.
     */
    public void doOperation(int[] checkedPositions) {
        MusicOperationActivity.Data data = new MusicOperationActivity.Data();
        data.roomId = mRoomId;
        data.musicInfos = new ArrayList<>(mAdapter.getItems());
        data.type = 0;
        data.checkedPositions = checkedPositions;
        ActivityDispatcher.startMusicOperation(getActivity(), data);
    }

    public void setData(String roomId) {
        mRoomId = roomId;
    }

    /**
     * Binds each row with the room id and the "recommends" statistic tag. A long press opens the
     * operation screen with only that row checked.
     */
    private class MusicScanListAdapter extends BaseMusicListAdapter {

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            MusicListItemView itemView = (MusicListItemView) holder.itemView;
            LiveMusicInfo musicInfo = getItem(position);
            itemView.reset();
            itemView.setData(musicInfo);
            itemView.setStatInfo(mRoomId, "recommends");
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    doOperation(new int[]{position});
                    // Returning false leaves the long press unconsumed.
                    return false;
                }
            });
        }
    }

    /**
     * Unregisters all three subscribers, so events no longer reach this adapter once the view is
     * gone.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mLocalMusicChangedSubscriber.unregister();
        mMusicInfosChangedSubscriber.unregister();
        mMusicPlayStateChangedSubscriber.unregister();
    }
}
