/*
 * Hosts a live room screen and hands most of its behaviour to one swappable live fragment. On
 * creation it builds a LivePresenter, attaches itself as the view, and lets the presenter read the
 * launching intent. It then sets up the views. If a player already exists for the room, or quick
 * open is set, it adds a fragment at once; otherwise it asks the presenter to run its initial
 * request. Back presses, touch events, new intents, ban, death and finish are forwarded to the
 * current fragment, which also gets the presenter's room profile and shared live data.
 */
package com.talvetra.pelrovel.gui.activities.live.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IntDef;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;

import com.talvetra.pelrovel.api.beans.RoomPProfile;
import com.talvetra.pelrovel.foundation.util.Toaster;
import com.talvetra.pelrovel.gui.activities.live.datasource.LiveFactory;
import com.talvetra.pelrovel.gui.activities.live.interfaces.LiveShareData;
import com.talvetra.pelrovel.gui.common.BaseActivity;
import com.talvetra.pelrovel.gui.common.view.dialog.PelrovelAlertDialog;
import com.talvetra.pelrovel.media.player.PlayerManager;
import com.talvetra.pelrovel.media.publish.PublishView;
import com.talvetra.pelrovel.sdk.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class LiveActivity extends BaseActivity implements ILivePhoneView {

    public static final String KEY_PROFILE = "profile";
    public static final String KEY_IS_AUDIO = "is_audio";
    public static final String KEY_PROFILE_ROOM_ID = "room_id";
    private LiveViewHolder mViewHolder = new LiveViewHolder();
    /**
     * The fragment now in the container. It is null until the first successful add, and every
     * forwarding method checks for that.
     */
    private ILiveFragment mLiveFragment;
    /**
     * Starts at 0, which matches none of the LiveType values, so the first addLiveFragment call
     * always builds a fragment.
     */
    private int mCurrentLiveType;
    private LivePresenter mPresenter;
    private PublishViewHelper publishViewHelper;

    /**
     * Limits addLiveFragment's type argument to the three constants below. SOURCE retention means
     * this is a compile-time lint check only and nothing is kept at run time.
     */
    @IntDef({TAG_Fragment, Live_Fragment, Radio_Fragment})
    @Retention(RetentionPolicy.SOURCE)
    public @interface LiveType {
    }

    public static final int TAG_Fragment = 19;

    public static final int Live_Fragment = 1;

    public static final int Radio_Fragment = 18;

    public LiveActivity() {
        super();
    }

    @Override
    protected void onActivityCreated(Bundle savedInstanceState) {
        //init
        mPresenter = new LivePresenter();
        // The presenter needs the view and the intent data before getSrc, getRoomid and
        // isQuickOpen are read below.
        mPresenter.attachView(this);
        mPresenter.initIntentData(getIntent());
        // When the presenter's source equals this literal, the activity opens with no animation.
        // Every other source uses the left slide-in pair.
        if ("m40000".equals(mPresenter.getSrc())) {
            overridePendingTransition(0, 0);
        } else {
            overridePendingTransition(R.anim.hani_activity_left_in, R.anim.hani_activity_left_out);
        }

        //load ui
        initViews();

        // Views come first so the view holder and publishViewHelper exist before any fragment is
        // added. A quick open returns early and skips initDatas, so the presenter's initial
        // request is not sent on that path.
        if (checkQuickOpen()) {
            return;
        }

        initDatas();
    }

    private boolean checkQuickOpen() {
        // Quick open applies when the player manager already holds a live player for this room id,
        // or when the presenter reports quick open. The fragment type is then chosen from
        // isAudioRoom, and the fragment is built with no intent bundle.
        if (PlayerManager.getInstance().findLivePlayer(mPresenter.getRoomid()) != null
                || mPresenter.isQuickOpen()) {
            if (mPresenter.isAudioRoom()) {
                addLiveFragment(Radio_Fragment, null);
            } else {
                addLiveFragment(Live_Fragment, null);
            }
            return true;
        }
        return false;
    }

    @Override
    protected void initDatas() {
        mPresenter.doInitRequest();
    }

    @Override
    protected void initEvents() {

    }

    @Override
    protected void initViews() {
        mViewHolder.initViews(this);
        publishViewHelper = new PublishViewHelper();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Shows a short toast on every resume.
        Toaster.showShortText("进入 LiveActivity");
    }

    @Override
    public void onBan() {
        if (mLiveFragment != null) {
            mLiveFragment.onBan();
        }
    }

    @Override
    public void onDeath() {
        if (mLiveFragment != null) {
            mLiveFragment.onDeath();
        }
    }

    @Override
    public void onBackPressed() {
        // The fragment blocks the back press by returning false. A true result, or no fragment at
        // all, falls through to the default behaviour.
        if (mLiveFragment != null) {
            if (!mLiveFragment.onBackPressed()) {
                return;
            }
        }
        super.onBackPressed();
    }

    @Override
    public void addLiveFragment(@LiveType int liveType, Bundle intentData) {
        // Asking for the type already shown does nothing, so repeated calls do not rebuild the
        // fragment. Example: once Live_Fragment is in place, mCurrentLiveType is 1; a second call
        // with 1 returns at once, while 18 builds a radio fragment that replaces it.
        if (mCurrentLiveType != liveType) {
            ILiveFragment fragment = LiveFactory.createLiveFragment(liveType, intentData, this);
            fragment.setIntentRoomProfile(getRoomProfile());
            fragment.setLiveShareData(getLiveShareData());

            addLiveFragment(fragment.getFragment());
            // The type is recorded only if the add took effect. A failed add leaves
            // mCurrentLiveType unchanged, so a later call with the same type tries again.
            if (mLiveFragment == fragment.getFragment()) {
                mCurrentLiveType = liveType;
            }
        }
    }

    private void addLiveFragment(ILiveFragment fragment) {
        if (fragment == null) {
            return;
        }
        // The old fragment is removed before the new one goes into the container, so at most one
        // live fragment is held there. mLiveFragment changes only after addFragment returns.
        try {
            if (mLiveFragment != null) {
                removeFragment(mLiveFragment.getFragment());
            }
            addFragment(R.id.hani_live_container, fragment.getFragment());
            mLiveFragment = fragment;
        } catch (Exception e) {

        }
    }

    @Override
    public void initPublish() {
        // Builds the publish view in the view holder's liveMedia area for the current room. It is
        // stored in the shared live data so the fragment can reach it.
        PublishView publishView = publishViewHelper.initPublishUI(this, getRoomProfile(), mPresenter.getRoomid(), mViewHolder.liveMedia);
        getLiveShareData().setPublishView(publishView);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The activity handles the event first. Because of short-circuit evaluation, the fragment
        // is asked only when super returns false.
        return super.onTouchEvent(event) || (mLiveFragment != null && mLiveFragment.onTouchEvent(event));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Same order as onTouchEvent: the fragment sees the event only if the activity's normal
        // dispatch did not consume it.
        return super.dispatchTouchEvent(ev) || (mLiveFragment != null && mLiveFragment.dispatchTouchEvent(ev));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (mLiveFragment != null) {
            mLiveFragment.onNewIntent(intent);
        }
    }

    @Override
    public void finish() {
        if (mLiveFragment != null) {
            // The fragment finishes first, while the activity is still running.
            mLiveFragment.finish();
        }
        super.finish();
    }

    protected void removeFragment(Fragment currentFragment) {
        // commitAllowingStateLoss lets the removal go through even after the activity's state has
        // been saved, where a plain commit would throw.
        mFragmentManager.beginTransaction().remove(currentFragment).commitAllowingStateLoss();
    }

    public RoomPProfile getRoomProfile() {
        return mPresenter.getRoomProfile();
    }

    public LiveViewHolder getViewHolder() {
        return mViewHolder;
    }

    public LiveShareData getLiveShareData() {
        return mPresenter.getLiveShareData();
    }

    @Override
    public void showDialog(PelrovelAlertDialog dialog) {
        super.showDialog(dialog);
    }

    @Override
    public BaseActivity getBaseActivity() {
        return this;
    }

}
