/*
 * Screen listing the user's saved music from LiveMusicManager, where songs can be added to or
 * removed from the playlist or deleted, and new songs picked from the phone or the network.
 * onCreate builds views and adapter first, then wires clicks and subscribers, asks for storage
 * permission and fetches the room music config. The list fills once storage permission is held and
 * refills on every music-info or playlist change event. isEdit is shared with the adapter and
 * decides how rows bind, so each toggle is followed by notifyDataSetChanged. Subscribers and the
 * config request are released in onDestroy.
 */
package com.talvetra.pelrovel.gui.activities.live.soundeffect.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talvetra.pelrovel.api.ResponseCallback;
import com.talvetra.pelrovel.api.RoomMusicConfigRequest;
import com.talvetra.pelrovel.api.beans.RoomMusicConfig;
import com.talvetra.pelrovel.foundation.eventcenter.event.MusicInfosChangedEvent;
import com.talvetra.pelrovel.foundation.eventcenter.event.MusicPlaylistChangedEvent;
import com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber.MainThreadSubscriber;
import com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber.MusicInfosChangedSubscriber;
import com.talvetra.pelrovel.foundation.permission.ILivePermission;
import com.talvetra.pelrovel.foundation.permission.PermissionManager;
import com.talvetra.pelrovel.foundation.permission.PermissionTipTextUtil;
import com.talvetra.pelrovel.foundation.util.Toaster;
import com.talvetra.pelrovel.gui.activities.ActivityDispatcher;
import com.talvetra.pelrovel.gui.activities.live.music.LiveMusicInfo;
import com.talvetra.pelrovel.gui.activities.live.music.LiveMusicManager;
import com.talvetra.pelrovel.gui.activities.live.soundeffect.BaseMusicPickerAdapter;
import com.talvetra.pelrovel.gui.activities.live.soundeffect.view.MusicSelectItemView;
import com.talvetra.pelrovel.gui.common.BaseActivity;
import com.talvetra.pelrovel.gui.common.PelrovelOnClickListener;
import com.talvetra.pelrovel.gui.common.view.PelrovelRecyclerView;
import com.talvetra.pelrovel.gui.view.ListEmptyView;
import com.talvetra.pelrovel.sdk.R;
import com.talvetra.pelrovel.statistic.StatManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class MusicManagerActivity extends BaseActivity implements ILivePermission {
    TextView mPhoneMusicTv;
    TextView mNetMusicTv;
    TextView mManagerTv;
    View mBottomDiv;
    TextView mCancelTv;
    PelrovelRecyclerView mRecyclerView;
    private MusicManagerAdapter mAdapter;
    /**
     * Read by the adapter when binding each row; true after the manager button is tapped, false
     * after cancel or when the list becomes empty.
     */
    private boolean isEdit;
    /**
     * Kept so onDestroy can cancel a request still in flight.
     */
    RoomMusicConfigRequest mMusicConfigRequest;
    PermissionManager mPermissionManager;

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, MusicManagerActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hani_activity_music_manager);
        initViews();
        initEvents();
        // Runs after initViews so the adapter exists; refreshMyMusicInfos returns early while
        // mAdapter is null.
        requestDatabasePermission();
        // The config callback changes the tab views, so this too must follow initViews.
        queryMusicConfig();

    }

    private void requestDatabasePermission() {
        PermissionManager permissionManager = getPermissionManager();
        // A true result is taken to mean both storage permissions are already held, so the list
        // loads now; otherwise the outcome arrives later in onPermissionGranted or
        // onPermissionDenied with the same code 10013.
        boolean hasPermission = permissionManager.requestPermissions(10013, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        if (hasPermission) {
            refreshMyMusicInfos(LiveMusicManager.getInstance().getMyMusicInfos());
        }
    }

    protected PermissionManager getPermissionManager() {
        // Created on first use and reused, so the request and the later denial guide go through
        // one manager bound to this activity.
        if (mPermissionManager == null) {
            mPermissionManager = new PermissionManager(thisActivity(), this);
        }
        return mPermissionManager;
    }

    private void queryMusicConfig() {
        mMusicConfigRequest = new RoomMusicConfigRequest();
        mMusicConfigRequest.postHeadSafe(new ResponseCallback<RoomMusicConfig>() {
            @Override
            public void onSuccess(RoomMusicConfig roomMusicConfig) {
                super.onSuccess(roomMusicConfig);
                // A null config leaves the tab views as the layout set them.
                if (roomMusicConfig == null) {
                    return;
                }
                // Both sources enabled shows both tabs and the divider between them; a single
                // source shows only its tab and hides the divider. With both disabled no branch
                // runs and visibility is unchanged.
                if (roomMusicConfig.getLocalMusicEnalbe() && roomMusicConfig.getNetMusicEnable()) {
                    mPhoneMusicTv.setVisibility(View.VISIBLE);
                    mNetMusicTv.setVisibility(View.VISIBLE);
                    mBottomDiv.setVisibility(View.VISIBLE);
                } else if (roomMusicConfig.getLocalMusicEnalbe()) {
                    mPhoneMusicTv.setVisibility(View.VISIBLE);
                    mNetMusicTv.setVisibility(View.GONE);
                    mBottomDiv.setVisibility(View.GONE);
                } else if (roomMusicConfig.getNetMusicEnable()) {
                    mPhoneMusicTv.setVisibility(View.GONE);
                    mNetMusicTv.setVisibility(View.VISIBLE);
                    mBottomDiv.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(int i, String s) {
                // Errors change nothing on screen; the tabs keep their layout visibility.
                super.onError(i, s);
            }
        });
    }

    private void refreshMyMusicInfos(ArrayList<LiveMusicInfo> musicInfos) {
        if (mAdapter == null) {
            return;
        }
        // A null list becomes empty so replaceAll clears any rows left from an earlier load.
        if (musicInfos == null) {
            musicInfos = new ArrayList<>();
        }
        mAdapter.replaceAll(musicInfos);

    }

    @Override
    protected void initViews() {
        mRecyclerView = (PelrovelRecyclerView) findViewById(R.id.rv_music_list);
        mPhoneMusicTv = (TextView) findViewById(R.id.tv_music_from_phone);
        mNetMusicTv = (TextView) findViewById(R.id.tv_music_from_net);
        mManagerTv = (TextView) findViewById(R.id.tv_music_manager);
        mBottomDiv = findViewById(R.id.tab_div);
        mCancelTv = (TextView) findViewById(R.id.tv_music_manager_cancel);
        getHeaderBar().setTitle(getString(R.string.hani_music_mymusic));
        mRecyclerView.setEmptyView(createEmptyView());
        mRecyclerView.setAutoShowEmptyView(true);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new MusicManagerAdapter();
        mRecyclerView.setAdapter(mAdapter);
    }

    private View createEmptyView() {
        ListEmptyView emptyView = new ListEmptyView(this, ListEmptyView.ViewStyle.FullScreen);
        emptyView.setIcon(R.drawable.hani_icon_loading_failure);
        emptyView.setContentStr(getString(R.string.hani_mymusic_empty_title));
        emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return emptyView;
    }

    @Override
    protected void initEvents() {
        mPhoneMusicTv.setOnClickListener(new PelrovelOnClickListener("honey_3_4_song_add") {
            @Override
            public void doClick(View v, HashMap<String, String> hashMap) {
                // Passes 0 from the phone tab and 1 from the network tab below; music_channel in
                // the map is set to local or internet to match.
                ActivityDispatcher.startMusicPicker(MusicManagerActivity.this, 0);
                hashMap.put("music_channel", "local");
            }
        });
        mNetMusicTv.setOnClickListener(new PelrovelOnClickListener("honey_3_4_song_add") {
            @Override
            public void doClick(View v, HashMap<String, String> hashMap) {
                ActivityDispatcher.startMusicPicker(MusicManagerActivity.this, 1);
                hashMap.put("music_channel", "internet");
            }
        });

        mManagerTv.setOnClickListener(new PelrovelOnClickListener("") {
            @Override
            public void doClick(View v, HashMap<String, String> hashMap) {
                // Turns editing on, then rebinds every row so each item view picks up the new
                // isEdit value.
                switchNormalMode();
                mAdapter.notifyDataSetChanged();
            }
        });
        mCancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Turns editing off and rebinds every row, mirroring the manager button.
                switchEditorMode();
                mAdapter.notifyDataSetChanged();
            }
        });

        // Registered here and unregistered in onDestroy; until then every change event refreshes
        // the list.
        mMusicInfosChangedSubscriber.register();
        mPlaylistSubscriber.register();
    }

    private void switchNormalMode() {
        // Sets editing on and swaps the manager button for the cancel button.
        isEdit = true;
        mManagerTv.setVisibility(View.GONE);
        mCancelTv.setVisibility(View.VISIBLE);
    }

    private void switchEditorMode() {
        // Sets editing off and swaps the cancel button back for the manager button.
        isEdit = false;
        mCancelTv.setVisibility(View.GONE);
        mManagerTv.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels a config request that may still be pending, since its callback updates this
        // activity's views.
        if(mMusicConfigRequest!=null){
            mMusicConfigRequest.cancel();
        }
        mMusicInfosChangedSubscriber.unregister();
        mPlaylistSubscriber.unregister();
    }

    @Override
    public void onPermissionGranted(int requestCode) {
        // Only the storage request made in requestDatabasePermission uses 10013; other codes are
        // ignored.
        if (requestCode == 10013) {
            refreshMyMusicInfos(LiveMusicManager.getInstance().getMyMusicInfos());
        }
    }

    @Override
    public void onPermissionDenied(int requestCode) {
        //存储权限
        if (requestCode == 10013) {
            // On denial the list stays unloaded and a settings guide for storage is shown instead.
            getPermissionManager().showPermissionGuide(PermissionTipTextUtil.getStorageSettingTip(), true);
        }
    }

    MusicInfosChangedSubscriber mMusicInfosChangedSubscriber = new MusicInfosChangedSubscriber() {
        @Override
        public void onEventMainThread(MusicInfosChangedEvent event) {
            refreshMyMusicInfos(LiveMusicManager.getInstance().getMyMusicInfos());
            // After the refresh, an empty or missing list forces editing off so the manager button
            // returns.
            if (mAdapter == null || mAdapter.getItems() == null || mAdapter.getItems().size() == 0) {
                switchEditorMode();
            }
        }
    };
    MainThreadSubscriber<MusicPlaylistChangedEvent> mPlaylistSubscriber = new MainThreadSubscriber<MusicPlaylistChangedEvent>() {
        @Override
        public void onEventMainThread(MusicPlaylistChangedEvent event) {
            // Playlist changes only reload the list; edit mode is left as it is.
            refreshMyMusicInfos(LiveMusicManager.getInstance().getMyMusicInfos());
        }
    };

    /**
     * Binds each saved song to a row using the activity's current isEdit, and routes the row's
     * actions to LiveMusicManager.
     */
    class MusicManagerAdapter extends BaseMusicPickerAdapter {
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final LiveMusicInfo info = getItem(position);
            if (info == null) {
                return;
            }
            MusicSelectItemView itemView = (MusicSelectItemView) holder.itemView;
            itemView.setDataByManager(info, isEdit);
            // A fresh listener is set on every bind, so a recycled row always acts on the song it
            // currently shows.
            itemView.setMusicItemListener(new MusicSelectItemView.MusicItemListener() {
                @Override
                public void addMusicToPlaylist(LiveMusicInfo info) {
                    // Songs whose file is gone are refused with a toast instead of being added.
                    File file = new File(info.getPath());
                    if (!file.exists()) {
                        Toaster.showShortResId(R.string.hani_music_file_not_found);
                        return;
                    }
                    LiveMusicManager.getInstance().addMusicToPlaylist(info);
                    Toaster.showShortResId(R.string.hani_add_song_to_playlist);
                }

                @Override
                public void deleteMusic(LiveMusicInfo info) {
                    LiveMusicManager.getInstance().deleteMyMusic(info);
                    // The file itself is removed only for entries whose type is above 0 and whose
                    // file exists; other entries are only dropped from the saved list.
                    if (info.getType() > 0 && new File(info.getPath()).exists())
                        new File(info.getPath()).delete();
                    Toaster.showShortResId(R.string.hani_remove_song_from_playlist);
                    //删除歌曲埋点
                    HashMap<String, String> hashMap = new HashMap<>();
                    // Reports the removal with the song title and this screen as the source.
                    hashMap.put("song_name", info.getTitle());
                    hashMap.put("src", "manage_music_interface");
                    StatManager.getManager().trackEvent("honey_3_4_song_remove", hashMap);
                }

                @Override
                public void deleteMusicFromPlaylist(LiveMusicInfo info) {
                    File file = new File(info.getPath());
                    // Like adding, removal from the playlist is refused when the file no longer
                    // exists.
                    if (!file.exists()) {
                        Toaster.showShortResId(R.string.hani_music_file_not_found);
                        return;
                    }
                    LiveMusicManager.getInstance().deleteMusicFromPlaylist(info);
                    Toaster.showShortResId(R.string.hani_remove_song_from_playlist);
                }

                @Override
                public void cancelDownload(LiveMusicInfo info) {
                    // Cancelling a download just removes the entry from the saved music, with no
                    // toast and no file deletion here.
                    LiveMusicManager.getInstance().deleteMyMusic(info);
                }
            });
        }
    }
}
