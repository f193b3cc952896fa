/*
 * Music picker screen for a live room. It shows a two-tab pager with "my songs" and "recommended",
 * opened on the recommended tab, plus a local-songs scan button and a header search view that
 * shows or hides an overlaid search fragment. onActivityCreated runs initViews, initEvents and
 * initDatas in that order: listeners need the views to exist, and the data step passes the room id
 * from the intent to the search fragment. Clicks, tab switches and search focus are reported to
 * StatManager with the room id. The pager adapter passes the current mRoomId to each fragment it
 * creates.
 */
package com.talvetra.pelrovel.gui.activities.live.music;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.talvetra.pelrovel.gui.activities.ActivityDispatcher;
import com.talvetra.pelrovel.gui.common.PelrovelOnClickListener;
import com.talvetra.pelrovel.gui.common.view.PagerSlidingTabStrip;
import com.talvetra.pelrovel.gui.common.view.head.HeaderSearchView;
import com.talvetra.pelrovel.sdk.R;
import com.talvetra.pelrovel.statistic.StatManager;

import java.util.HashMap;

public class MusicActivity extends BaseMusciActivity {

    /**
     * These match the literal "roomid" and "src" extras that initDatas reads.
     */
    public static final String KEY_ROOM_ID = "roomid";
    public static final String KEY_SRC = "src";

    PagerSlidingTabStrip mTab;
    ViewPager mViewPager;
    MusicFragmentPagerAdapter mViewPagerAdapter;
    String mRoomId;
    String mSrc;

    View mViewMusicScan;
    MusicSearchFragment mMusicSearchFragment;
    @Override
    protected void onActivityCreated(Bundle savedInstanceState) {
        // The super call registers the close-event subscriber before this screen builds its own
        // views.
        super.onActivityCreated(savedInstanceState);
        initViews();
        initEvents();
        initDatas();
    }

    @Override
    protected void initEvents() {
        // The event name goes to PelrovelOnClickListener; doClick opens the local scan screen with
        // the room id and src, and adds roomid to the map the listener hands in.
        mViewMusicScan.setOnClickListener(new PelrovelOnClickListener("ml_live_21_localsongs_click") {
            @Override
            public void doClick(View view, HashMap<String, String> hashMap) {
                ActivityDispatcher.startMusicScan(MusicActivity.this, mRoomId, mSrc);
                hashMap.put("roomid", mRoomId);
            }
        });

        // Expanding the search runs an empty query and shows the search fragment, collapsing hides
        // it, and typed text is searched only while the fragment is visible.
        getHeaderBar().addRightView(getHeaderBar().createSearchView(new HeaderSearchView.HeasderSearchListener() {
            @Override
            public void onSearchExpand() {
                // The empty query fills the list before the fragment becomes visible.
                mMusicSearchFragment.searchMusic("");
                mMusicSearchFragment.getView().setVisibility(View.VISIBLE);
                HashMap<String, String> generalEvent = new HashMap<>();
                generalEvent.put("roomid", mRoomId);
                StatManager.getManager().trackEvent("ml_live_21_recommends_trigger_focus", generalEvent);
            }

            @Override
            public void onSearchCollapse() {
                mMusicSearchFragment.getView().setVisibility(View.GONE);
            }

            @Override
            public void onSearchTextChanged(String query) {
                // Text changes arriving after a collapse start no search, because the fragment is
                // GONE by then.
                if (mMusicSearchFragment.getView().getVisibility() == View.VISIBLE) {
                    mMusicSearchFragment.searchMusic(query);
                }
            }
        }));

        mTab.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Only the tab 0 event carries roomid; the tab 1 event is sent with an empty map.
                HashMap<String, String> generalEvent = new HashMap<String, String>();
                if (position == 0) {
                    generalEvent.put("roomid", mRoomId);
                    StatManager.getManager().trackEvent("ml_live_21_songlist_tab_click", generalEvent);
                } else if (position == 1) {
                    StatManager.getManager().trackEvent("ml_live_21_recommends_tab_click", generalEvent);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void initViews() {
        // The layout must be set before any findViewById call below.
        setContentView(R.layout.hani_activity_music);
        mViewPager = (ViewPager) findViewById(R.id.activity_music_view_pager);
        mViewPagerAdapter = new MusicFragmentPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mViewPagerAdapter);
        mViewPagerAdapter.notifyDataSetChanged();

        mTab = (PagerSlidingTabStrip) findViewById(R.id.activity_music_tab);
        // The strip is bound first, so the jump to index 1 (PAGER_RECOMMEND) also updates the tab
        // highlight.
        mTab.setViewPager(mViewPager);
        mViewPager.setCurrentItem(1);

        mViewMusicScan = findViewById(R.id.view_music_scan);

        // commit() is asynchronous, so this fragment's view is not ready yet; getView() is only
        // called later, from user-triggered search callbacks.
        mMusicSearchFragment = new MusicSearchFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.activity_music_search_content, mMusicSearchFragment).commit();
    }

    @Override
    protected void initDatas() {
        // getStringExtra gives null for a missing key, and an exception here is only logged, so
        // mRoomId can reach setData as null.
        try {
            mRoomId = getIntent().getStringExtra("roomid");
            mSrc = getIntent().getStringExtra("src");
        } catch (Exception e) {
            e.printStackTrace();
        }
        mMusicSearchFragment.setData(mRoomId);
    }

    /**
     * Required by ILivePermission; this screen does nothing with permission results.
     */
    @Override
    public void onPermissionGranted(int requestCode) {

    }

    @Override
    public void onPermissionDenied(int requestCode) {

    }

    /**
     * Non-static inner class, so it can read the activity's mRoomId and call getString.
     */
    public class MusicFragmentPagerAdapter extends FragmentPagerAdapter {
        private static final int PAGER_MY_MUSIC = 0;
        private static final int PAGER_RECOMMEND = 1;
        private static final int PAGER_COUNT = 2;

        public MusicFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // getCount caps positions at 2, so only the two branches are ever asked for; any other
            // position would get null.
            if (position == PAGER_MY_MUSIC) {
                MusicMyMusicFragment musicMyMusicFragment = new MusicMyMusicFragment();
                musicMyMusicFragment.setData(mRoomId);
                return musicMyMusicFragment;
            } else if (position == PAGER_RECOMMEND) {
                MusicRecommendFragment musicRecommendFragment = new MusicRecommendFragment();
                musicRecommendFragment.setData(mRoomId);
                return musicRecommendFragment;
            }
            return null;
        }

        @Override
        public int getCount() {
            return PAGER_COUNT;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            if (position == PAGER_MY_MUSIC) {
                return getString(R.string.music_tab_title_may_song);
            } else if (position == PAGER_RECOMMEND) {
                return getString(R.string.music_tab_title_recommend);
            }
            return "";
        }
    }
}
