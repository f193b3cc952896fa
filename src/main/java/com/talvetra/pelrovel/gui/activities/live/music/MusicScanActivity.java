/*
 * Runs the local-songs screen for a room. It reads the room id from the launching intent and hosts
 * a MusicScanFragment given that id. A header button asks the fragment to run its manage operation
 * and logs the room id with the click.
 */
package com.talvetra.pelrovel.gui.activities.live.music;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.talvetra.pelrovel.gui.common.PelrovelOnClickListener;
import com.talvetra.pelrovel.sdk.R;

import java.util.HashMap;

public class MusicScanActivity extends BaseMusciActivity {

    MusicScanFragment mMusicScanFragment;
    public static final String KEY_ROOM_ID = "KEY_ROOM_ID";


    public static final String KEY_SRC = "KEY_SRC";
    String mRoomId;

    @Override
    protected void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initIntentData must run before initViews, since initViews hands mRoomId to the fragment.
        initIntentData();
        initViews();
        initEvents();
    }

    protected void initIntentData() {
        // A missing extra, or an exception (printed and swallowed), leaves mRoomId null.
        try {
            Intent intent = getIntent();
            mRoomId = intent.getStringExtra(KEY_ROOM_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void initViews() {
        setContentView(R.layout.hani_activity_music_scan);
        getHeaderBar().setTitle("本地歌曲");

        getHeaderBar()
                .addRightView(getHeaderBar().createTextButton("管理", new PelrovelOnClickListener("honey_click_music_scan_operation") {
                    @Override
                    public void doClick(View view, HashMap<String, String> logsInfo) {
                        if (mMusicScanFragment != null) {
                            mMusicScanFragment.doOperation(null);
                        }
                        // The room id is added to the click log even when no fragment exists.
                        logsInfo.put("roomid", mRoomId);
                    }
                }));

        mMusicScanFragment = new MusicScanFragment();
        mMusicScanFragment.setData(mRoomId);
        getSupportFragmentManager().beginTransaction().replace(R.id.activity_music_scan_content, mMusicScanFragment).commit();
    }

    @Override
    public void onPermissionGranted(int requestCode) {

    }

    @Override
    public void onPermissionDenied(int requestCode) {

    }
}
