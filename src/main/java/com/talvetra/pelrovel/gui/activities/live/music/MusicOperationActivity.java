/*
 * Shows a list of songs handed over through setOperationData and lets the user select several,
 * then add them (local type only) or remove them in one batch. onActivityCreated copies the static
 * hand-off into mData, builds the list and buttons in initViews, wires them in initEvents, and
 * finish clears the hand-off again. Selection lives in a MultiSelector keyed by adapter position.
 * Every selection or list change ends in updateOperationState, which keeps the buttons and the
 * check-all label in step. setOperationData must be called before launch, or the activity finishes
 * at once.
 */
package com.talvetra.pelrovel.gui.activities.live.music;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.bignerdranch.android.multiselector.MultiSelector;
import com.talvetra.pelrovel.foundation.util.Toaster;
import com.talvetra.pelrovel.gui.common.PelrovelOnClickListener;
import com.talvetra.pelrovel.gui.common.view.PelrovelRecyclerView;
import com.talvetra.pelrovel.gui.common.view.dialog.MAlertDialog;
import com.talvetra.pelrovel.gui.common.view.dialog.MoAlertListDialog;
import com.talvetra.pelrovel.gui.common.view.dialog.OnItemSelectedListener;
import com.talvetra.pelrovel.gui.common.view.xptr.CommonXptrFrameLayout;
import com.talvetra.pelrovel.sdk.R;
import com.talvetra.pelrovel.statistic.StatManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MusicOperationActivity extends BaseMusciActivity {

    /**
     * The type picks the header title, which buttons are shown, the "src" stat value and which
     * delete dialog appears.
     */
    public static final int TYPE_LOCAL_MUSIC = 0;
    public static final int TYPE_MY_MUSIC = 1;

    /**
     * Hand-off bundle for one launch: checkedPositions are adapter indices preselected in
     * initViews, and musicInfos must be non-null or the activity closes on creation.
     */
    public static class Data {
        public ArrayList<LiveMusicInfo> musicInfos;
        public int type;
        public int[] checkedPositions;
        public String roomId;
    }


    CommonXptrFrameLayout mXptrFrameLayout;
    PelrovelRecyclerView mRecyclerView;
    MusicOperationListAdapter mAdapter;
    TextView mBtnCheckAll;
    View mBtnAdd;
    View mBtnDelete;
    View mDividAdd;
    View mDividDelete;
    MultiSelector mMultiSelector;

    /**
     * Snapshot of sData taken on creation, so clearing sData in finish leaves this instance's data
     * in place.
     */
    Data mData;

    /**
     * Stays empty when type matches neither constant; it is sent as "src" in stats and passed to
     * each row view.
     */
    String mSrc = "";

    /**
     * Static hand-off between the caller and the new activity, set by setOperationData and reset
     * to null in finish.
     */
    private static Data sData;

    @Override
    protected void onActivityCreated(Bundle activityBundle) {
        super.onActivityCreated(activityBundle);

        // Exit early because initViews dereferences mData.musicInfos.
        mData = sData;
        if (mData == null || mData.musicInfos == null) {
            finish();
            return;
        }
        if (mData.type == TYPE_LOCAL_MUSIC) {
            mSrc = "localsongs";
        } else if (mData.type == TYPE_MY_MUSIC) {
            mSrc = "mysongs";
        }

        initViews();
        initEvents();

        // Must follow initViews, since it reads the buttons, the adapter and the selector created
        // there, and it sets the initial button state from any preselected positions.
        updateOperationState();

        HashMap<String, String> map = new HashMap<>();
        map.put("roomid", mData.roomId);
        StatManager.getInstance().onStatEvent("ml_live_21_localsongs_manage_batch", map);
    }

    @Override
    protected void initEvents() {

        mBtnCheckAll.setOnClickListener(new PelrovelOnClickListener("ml_live_21_localsongs_choose_all") {
            @Override
            public void doClick(View view, HashMap<String, String> statData) {
                // The current label chooses the direction: "全选" selects every row, any other label
                // clears them all, and updateOperationState then rewrites the label; with 3 rows
                // all selected the label is "取消全选", so checked is false and all 3 are deselected.
                boolean checked = mBtnCheckAll.getText().equals("全选");
                int size = mAdapter.getItemCount();
                for (int i = 0; i < size; i++) {
                    mMultiSelector.setSelected(i, i, checked);
                    mAdapter.notifyDataSetChanged();
                }
                updateOperationState();

                if (checked) {
                    statData.put("roomid", mData.roomId);
                    statData.put("src", mSrc);
                }
            }
        });

        mBtnAdd.setOnClickListener(new PelrovelOnClickListener("ml_live_21_localsongs_batch_add") {
            @Override
            public void doClick(View view, HashMap<String, String> statData) {
                // Only selected songs whose state is 0 are added, each switched to state 3 first;
                // with 4 selected and one in state 0, one song is added and the toast reports 1.
                List<Integer> checkedPositions = mMultiSelector.getSelectedPositions();
                ArrayList<LiveMusicInfo> musicInfos = new ArrayList<>();
                for (int pos : checkedPositions) {
                    // Skips selected positions outside the current list, such as handed-in
                    // positions beyond its size.
                    if (pos >= 0 && pos < mAdapter.getItemCount()) {
                        LiveMusicInfo musicInfo = mAdapter.getItem(pos);
                        if (musicInfo.getState() == 0) {
                            musicInfo.setState(3);
                            musicInfos.add(musicInfo);
                        }
                    }
                }
                if (musicInfos.size() > 0) {
                    LiveMusicManager.getInstance().addLocalMusics(musicInfos);
                }
                // The toast appears even when nothing was added, then showing zero.
                Toaster.show(String.format("已添加%d首", musicInfos.size()));

                if (musicInfos.size() > 0) {
                    statData.put("roomid", mData.roomId);
                    statData.put("src", mSrc);
                    statData.put("songids", getSongIds(musicInfos));
                }
            }
        });

        mBtnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike add, every selected song in range is collected regardless of its state.
                List<Integer> checkedPositions = mMultiSelector.getSelectedPositions();
                final ArrayList<LiveMusicInfo> musicInfos = new ArrayList<>();
                for (int pos : checkedPositions) {
                    if (pos >= 0 && pos < mAdapter.getItemCount()) {
                        LiveMusicInfo musicInfo = mAdapter.getItem(pos);
                        musicInfos.add(musicInfo);
                    }
                }

                // Local lists get a plain confirmation that calls deleteLocalMusics; other lists
                // get a two-item choice where index 0 calls deleteMyMusics and any other index
                // calls deleteLocalMusics.
                if (mData.type == TYPE_LOCAL_MUSIC) {
                    MAlertDialog dialog = MAlertDialog.createConfirmDialog(MusicOperationActivity.this, "确定将选中音乐从本地音乐中移除吗?", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            deleteLocalMusics(musicInfos);
                        }
                    });
                    showDialog(dialog);
                } else {
                    String[] items = new String[]{"移除，保留本地文件", "移除，删除本地文件"};
                    MoAlertListDialog dialog = new MoAlertListDialog(MusicOperationActivity.this, items);
                    dialog.setTitle("确定将选中音乐从我的曲库中移除吗?");
                    dialog.setOnItemSelectedListener(new OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(int pos) {
                            if (pos == 0) {
                                LiveMusicManager.getInstance().deleteMyMusics(musicInfos);
                                doOnAfterDelete(musicInfos);
                                if (musicInfos.size() > 0) {
                                    HashMap<String, String> statData = new HashMap<>();
                                    statData.put("roomid", mData.roomId);
                                    statData.put("songids", getSongIds(musicInfos));
                                    statData.put("src", mSrc);
                                }
                            } else {
                                deleteLocalMusics(musicInfos);
                            }
                        }
                    });
                    showDialog(dialog);

                }

                // This event is sent right after the dialog is shown, without waiting for the
                // user's choice.
                if (musicInfos.size() > 0) {
                    HashMap<String, String> statData = new HashMap<>();
                    statData.put("roomid", mData.roomId);
                    statData.put("songids", getSongIds(musicInfos));
                    statData.put("src", mSrc);
                    StatManager.getInstance().onStatEvent("ml_live_21_localsongs_batch_delete", statData);
                }
            }
        });
    }

    /**
     * Removes the songs through the manager, refreshes the list, then records its own stat event
     * when the list is non-empty.
     */
    private void deleteLocalMusics(ArrayList<LiveMusicInfo> musicInfos) {
        LiveMusicManager.getInstance().deleteMusics(musicInfos);
        doOnAfterDelete(musicInfos);

        if (musicInfos.size() > 0) {
            HashMap<String, String> statData = new HashMap<>();
            statData.put("roomid", mData.roomId);
            statData.put("songids", getSongIds(musicInfos));
            statData.put("src", mSrc);
            StatManager.getInstance().onStatEvent("ml_live_21_batch_delete_song_localfile", statData);
        }
    }

    /**
     * Selections are cleared first because they are keyed by position, and removing rows shifts
     * positions so old selections would point at other songs; removeAll drops every item equal to
     * one being removed.
     */
    private void doOnAfterDelete(ArrayList<LiveMusicInfo> musicInfos) {
        mMultiSelector.clearSelections();
        mAdapter.getItems().removeAll(musicInfos);
        mAdapter.notifyDataSetChanged();

        updateOperationState();
        Toaster.show(String.format("已删除%d首", musicInfos.size()));
    }

    @Override
    protected void initViews() {
        // Must run before initEvents, which attaches listeners to the views looked up here.
        setContentView(R.layout.hani_activity_music_operation);

        mXptrFrameLayout = (CommonXptrFrameLayout) findViewById(R.id.activity_music_operation_xptr);
        mRecyclerView = (PelrovelRecyclerView) findViewById(R.id.activity_music_operation_recycler);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new MusicOperationListAdapter();
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.replaceAll(mData.musicInfos);

        mMultiSelector = new MultiSelector();
        mMultiSelector.setSelectable(true);
        // Each handed-in position is marked selected as given, without checking it against the
        // list size.
        if (mData.checkedPositions != null && mData.checkedPositions.length > 0) {
            for (int pos : mData.checkedPositions) {
                mMultiSelector.setSelected(pos, pos, true);
            }
        }
        // Rebinds rows so the preselected ones show as checked.
        mAdapter.notifyDataSetChanged();

        mBtnCheckAll = (TextView) findViewById(R.id.activity_music_operation_tv_check_all);

        mDividAdd = findViewById(R.id.activity_music_operation_divid_add);
        mBtnAdd = findViewById(R.id.activity_music_operation_tv_add);

        mDividDelete = findViewById(R.id.activity_music_operation_divid_delete);
        mBtnDelete = findViewById(R.id.activity_music_operation_tv_delete);

        // The add button and its divider appear only for the local type; delete is shown for both
        // types, and any other type keeps the layout's default visibility.
        switch (mData.type) {
            case TYPE_LOCAL_MUSIC:
                getHeaderBar().setTitle("本地歌曲");
                mDividAdd.setVisibility(View.VISIBLE);
                mBtnAdd.setVisibility(View.VISIBLE);
                mDividDelete.setVisibility(View.VISIBLE);
                mBtnDelete.setVisibility(View.VISIBLE);
                break;
            case TYPE_MY_MUSIC:
                getHeaderBar().setTitle("我的歌单");
                mDividDelete.setVisibility(View.VISIBLE);
                mBtnDelete.setVisibility(View.VISIBLE);
                break;
        }

        // The done button closes the screen, which also clears the static hand-off.
        getHeaderBar().addRightView(getHeaderBar().createTextButton("完成", new PelrovelOnClickListener("honey_click_music_done") {
            @Override
            public void doClick(View view, HashMap<String, String> stringStringHashMap) {
                finish();
                stringStringHashMap.put("roomid", mData.roomId);
            }
        }));

    }


    /**
     * Both permission callbacks are left empty here.
     */
    @Override
    public void onPermissionGranted(int requestCode) {

    }

    @Override
    public void onPermissionDenied(int requestCode) {

    }


    /**
     * Add and delete are enabled only with at least one selection and a non-empty list.
     */
    private void updateOperationState() {
        if (mMultiSelector.getSelectedPositions().size() <= 0 || mAdapter.getItemCount() == 0) {
            mBtnAdd.setEnabled(false);
            mBtnDelete.setEnabled(false);
        } else {
            mBtnAdd.setEnabled(true);
            mBtnDelete.setEnabled(true);
        }

        // Compares counts, not positions: with 5 rows and 5 selections the label becomes "取消全选",
        // with 4 it stays "全选", and an empty list always shows "全选".
        mBtnCheckAll.setText((mMultiSelector.getSelectedPositions().size() == mAdapter.getItemCount() &&
                mAdapter.getItemCount() > 0) ? "取消全选" : "全选");
        mBtnCheckAll.setEnabled(mAdapter.getItemCount() > 0);
    }

    /**
     * Joins each song's stat id with commas, so three songs give "id1,id2,id3"; null or empty
     * input gives an empty string.
     */
    private String getSongIds(ArrayList<LiveMusicInfo> musicInfos) {
        if (musicInfos == null || musicInfos.size() == 0) return "";
        StringBuilder builder = new StringBuilder();
        if (musicInfos.size() > 0) {
            for (int i = 0; i < musicInfos.size(); i++) {
                if (i > 0) {
                    builder.append(',');
                }
                builder.append(LiveMusicManager.getInstance().getStatSongId(musicInfos.get(i)));
            }
        }
        return builder.toString();
    }

    /**
     * Binds each row's checked state from the selector and makes a tap toggle that position's
     * selection.
     */
    private class MusicOperationListAdapter extends BaseMusicListAdapter {
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            MusicListItemView itemView = (MusicListItemView) holder.itemView;
            LiveMusicInfo musicInfo = getItem(position);
            // Rows are recycled, so each view is reset before new data is bound.
            itemView.reset();
            itemView.setData(musicInfo);
            itemView.setStatInfo(mData.roomId, mSrc);
            itemView.setEnableMultipleChoiceMode(true);
            itemView.setChecked(mMultiSelector.isSelected(position, position));
            itemView.setOnClickListener(new PelrovelOnClickListener("honey_click_music_operation_item") {
                @Override
                public void doClick(View view, HashMap<String, String> statData) {
                    mMultiSelector.tapSelection(position, position);
                    // Only the tapped row is rebound, then the buttons and label are brought in
                    // step with the new selection count.
                    notifyItemChanged(position);
                    updateOperationState();

                    statData.put("roomid", mData.roomId);
                }
            });
        }
    }

    /**
     * Clearing sData means a later launch without a fresh setOperationData call finishes
     * immediately instead of reusing old songs.
     */
    @Override
    public void finish() {
        super.finish();
        sData = null;
    }

    /**
     * Must be called before the activity starts, since onActivityCreated reads the value only
     * once.
     */
    public static void setOperationData(Data data) {
        MusicOperationActivity.sData = data;
    }
}
