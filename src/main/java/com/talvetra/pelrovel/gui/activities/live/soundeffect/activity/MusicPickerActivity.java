/*
 * Opens a music-picking screen whose source is chosen by an int extra. startActivity packs the
 * picker type into the intent. onCreate inflates the layout and calls initViews, which reads the
 * type, sets the header title and adds one fragment for that source into the container. Back
 * presses go to the net fragment first.
 */
package com.talvetra.pelrovel.gui.activities.live.soundeffect.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.talvetra.pelrovel.gui.activities.live.soundeffect.fragment.MusicLocalFragment;
import com.talvetra.pelrovel.gui.activities.live.soundeffect.fragment.MusicNetFragment;
import com.talvetra.pelrovel.gui.common.BaseActivity;
import com.talvetra.pelrovel.sdk.R;

public class MusicPickerActivity extends BaseActivity {

    public static final int LOCAL_PICKER = 0;
    public static final int NET_PICKER = 1;
    public static final String KEY_PICKER_TYPE = "key_picker_type";

    MusicLocalFragment mMusicLocalFragment;
    MusicNetFragment mMusicNetFragment;

    /**
     * Defaults to NET_PICKER, so a missing extra, or any value other than LOCAL_PICKER such as 7,
     * gives the net title and the net fragment.
     */
    private int mSourceType = NET_PICKER;

    public static void startActivity(Context context, int pickerType) {
        Intent intent = new Intent(context, MusicPickerActivity.class);
        intent.putExtra(KEY_PICKER_TYPE, pickerType);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.hani_activity_music_picker);
        initViews();
        initEvents();
    }

    @Override
    protected void initViews() {
        // Must run before the title and fragment steps, because both of them branch on
        // mSourceType.
        parseIntent();
        getHeaderBar().setTitle(mSourceType == NET_PICKER ? R.string.hani_add_music_from_net : R.string.hani_add_music_from_phone);

        initFragment();
    }

    private void parseIntent() {
        try {
            mSourceType = getIntent().getIntExtra(KEY_PICKER_TYPE, mSourceType);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initEvents() {

    }

    private void initFragment() {
        if (mSourceType == LOCAL_PICKER) {
            mMusicLocalFragment = new MusicLocalFragment();
            addFragment(R.id.music_picker_container, mMusicLocalFragment);
        } else {
            mMusicNetFragment = new MusicNetFragment();
            addFragment(R.id.music_picker_container, mMusicNetFragment);
        }
    }

    @Override
    public void onBackPressed() {
        // The activity stays open only when the net fragment is visible and reports that it
        // handled the press. mMusicLocalFragment is never asked.
        if (mMusicNetFragment != null && mMusicNetFragment.isVisible() && mMusicNetFragment.onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void finish() {
        super.finish();
    }
}
