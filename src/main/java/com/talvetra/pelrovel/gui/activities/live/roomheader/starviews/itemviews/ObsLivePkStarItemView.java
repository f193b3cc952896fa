/*
 * Shows two star tiles side by side: the left one for list index 0 and the right one for index 1.
 * init wires four shared OViewOnClick callbacks into both tiles, so a tap on either tile runs the
 * same code. Each callback's setToSelected goes to setselected, which finds the star id in mList,
 * highlights one tile, dims the other and stores the index on the live controller. The update
 * methods take a full star list plus an index and refresh only the tile at that index.
 * setLiveController, setmPresenter and setStarEntityList must run before any tap, because the
 * callbacks use those fields without null checks.
 */
package com.talvetra.pelrovel.gui.activities.live.roomheader.starviews.itemviews;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.util.AttributeSet;

import com.talvetra.pelrovel.api.beans.RoomProfile;
import com.talvetra.pelrovel.foundation.eventcenter.event.RankListPopEvent;
import com.talvetra.pelrovel.foundation.eventcenter.eventdispatcher.NotifyDispatcher;
import com.talvetra.pelrovel.gui.activities.live.roomheader.RoomHeaderLiveController;
import com.talvetra.pelrovel.gui.activities.live.roomheader.RoomHeaderPresenter;
import com.talvetra.pelrovel.gui.activities.live.roomheader.starviews.baseviews.BaseLiveStarItemView;
import com.talvetra.pelrovel.sdk.R;

import java.util.List;

public class ObsLivePkStarItemView extends BaseLiveStarItemView {


    RoomHeaderPresenter mPresenter;
    RoomHeaderLiveController mLiveController;
    /**
     * Holds the list last passed to setStarEntityList, by reference; setselected matches star ids
     * against it by position.
     */
    List<RoomProfile.DataEntity.StarsEntity> mList;
    ObsMoreStarItem mLeftStar;
    ObsMoreStarItem mRightStar;
    Activity mActivity;

    /**
     * START and END are the only index values the update methods act on; any other index changes
     * nothing.
     */
    final static int START = 0;
    final static int END = 1;
    private AnimationDrawable mAnimationDrawable;
    private boolean mFromStopByRelease = false;

    public ObsLivePkStarItemView(Context context) {
        super(context);
        init(context, null);
    }

    public ObsLivePkStarItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ObsLivePkStarItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ObsLivePkStarItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    /**
     * Field initializers run after super() returns and before the constructor body, so the
     * callback fields below are already non-null when the setters attach them here.
     */
    private void init(Context context, AttributeSet attrs) {

        inflate(context, R.layout.hani_view_start_live_obs_pk_mode, this);
        mLeftStar = (ObsMoreStarItem) findViewById(R.id.left_item);
        mRightStar = (ObsMoreStarItem) findViewById(R.id.right_item);

        setAudienceOnClickListener();
        setmAvatarOnclick();
        setmStarInfoOnclick();
        setmStarContainerOnclick();
    }

    public void setActivity(Activity activity) {
        mActivity = activity;

    }

    @Override
    public void setmPresenter(RoomHeaderPresenter mRoomPresenter) {
        mPresenter = mRoomPresenter;
    }

    @Override
    public void setLiveController(RoomHeaderLiveController liveController) {
        mLiveController = liveController;
    }

    /**
     * Runs only when the audience ranks of the already selected tile are tapped. It sends a
     * RankListPopEvent for the room, the selected star id and the show, with the last two
     * arguments fixed at 0.
     */
    ObsMoreStarItem.OViewOnClick mAudienceClick = new ObsMoreStarItem.OViewOnClick() {
        @Override
        public void pelrovelOnClickListener() {

            RankListPopEvent event2 = new RankListPopEvent();
            event2.setData(mLiveController.getLiveData().getRoomId(), getSelectedStarId(), mLiveController.getLiveData().getShowId(), 0, 0);

            NotifyDispatcher.dispatch(event2);

        }

        @Override
        public void setToSelected(String starId) {
            setselected(starId);
        }

    };


    private void setAudienceOnClickListener() {
        mLeftStar.setAudienceInfoViewOnClickListener(mAudienceClick);
        mRightStar.setAudienceInfoViewOnClickListener(mAudienceClick);
    }

    /**
     * On a tap on the selected tile, passes the controller's selected index and the profile's full
     * star list to the presenter; mStarInfoOnclick does the same.
     */
    ObsMoreStarItem.OViewOnClick mAvatarClick = new ObsMoreStarItem.OViewOnClick() {
        @Override
        public void pelrovelOnClickListener() {

            mPresenter.onStarClick(mLiveController.getLiveData().getSelectStarIdx(), mLiveController.getLiveData().getProfile().getStars());

        }

        @Override
        public void setToSelected(String starId) {
            setselected(starId);

        }

    };

    private void setmAvatarOnclick() {

        mLeftStar.setmAvatarOnclick(mAvatarClick);
        mRightStar.setmAvatarOnclick(mAvatarClick);
    }

    ObsMoreStarItem.OViewOnClick mStarInfoOnclick = new ObsMoreStarItem.OViewOnClick() {
        @Override
        public void pelrovelOnClickListener() {

            mPresenter.onStarClick(mLiveController.getLiveData().getSelectStarIdx(), mLiveController.getLiveData().getProfile().getStars());

        }

        @Override
        public void setToSelected(String starId) {
            setselected(starId);

        }
    };


    /**
     * ObsMoreStarItem never calls pelrovelOnClickListener for the container, so only setToSelected
     * is reached through this callback.
     */
    ObsMoreStarItem.OViewOnClick mStartContainerOnclick = new ObsMoreStarItem.OViewOnClick() {
        @Override
        public void pelrovelOnClickListener() {


        }

        @Override
        public void setToSelected(String starId) {
            setselected(starId);

        }
    };


    private void setmStarContainerOnclick() {
        mLeftStar.setmContainerLayoutOnClick(mStartContainerOnclick);
        mRightStar.setmContainerLayoutOnClick(mStartContainerOnclick);

    }

    public void setmStarInfoOnclick() {

        mLeftStar.setmStarInfoOnclick(mStarInfoOnclick);
        mRightStar.setmStarInfoOnclick(mStarInfoOnclick);

    }

    /**
     * Needs at least two entries: index 0 fills the left tile and index 1 fills the right one. A
     * shorter list throws IndexOutOfBoundsException.
     */
    public void setStarEntityList(List<RoomProfile.DataEntity.StarsEntity> starEntityList) {

        mList = starEntityList;
        mLeftStar.updateStarInfo(starEntityList.get(0));
        mRightStar.updateStarInfo(starEntityList.get(1));

    }


    @Override
    public void updateRanks(List<RoomProfile.DataEntity.StarsEntity> stars, int index) {
        // Ranks are read from stars.get(0) for START and from stars.get(1) for END, so the list
        // must hold both stars even when only one tile is updated.
        if (index == START) {
            mLeftStar.updateRanks(stars.get(0).getRanks(), true);
        }

        if (index == END) {
            mRightStar.updateRanks(stars.get(1).getRanks(), true);

        }

    }

    @Override
    public void updateScore(List<RoomProfile.DataEntity.StarsEntity> stars, int index) {
        if (index == START) {
            // Passes the star's thumbs count to the tile as its score.
            mLeftStar.updateScore(stars.get(0).getThumbs(), false);
        }

        if (index == END) {
            mRightStar.updateScore(stars.get(1).getThumbs(), false);
        }

    }

    @Override
    public void updateStarInfo(List<RoomProfile.DataEntity.StarsEntity> stars, int index) {

        if (index == START) {
            mLeftStar.updateStarInfo(stars.get(0));
        }

        if (index == END) {
            mRightStar.updateStarInfo(stars.get(1));
        }
    }

    /**
     * The right tile's id is returned only when that tile is marked selected. Otherwise the left
     * tile's id is returned, even when neither tile is selected.
     */
    private String getSelectedStarId() {
        if (mRightStar.hasSelected()) {
            return mRightStar.getmStarId();

        }
        return mLeftStar.getmStarId();
    }

    private int getSelectedStarIndex() {
        if (mRightStar.hasSelected()) {
            return 1;

        }
        return 0;
    }

    /**
     * The loop scans the whole list, so with duplicate ids the last match wins. An id that is not
     * found leaves index at 0 and selects the left tile. For example, with ids [a, b] and starId
     * "B", equalsIgnoreCase matches at i=1, so the right tile is selected.
     */
    private void setselected(String starId) {


        int index = 0;

        for (int i = 0; i < mList.size(); i++) {
            if (starId.equalsIgnoreCase(mList.get(i).getStarid())) {
                index = i;
            }
        }

        if (index == 0) {
            mLeftStar.setSelected();
            mRightStar.setUnSelected();

        }
        if (index == 1) {
            mRightStar.setSelected();
            mLeftStar.setUnSelected();
        }

        // Only the controller is updated here. setSelectedByIndex also writes the index into the
        // live data.
        mLiveController.setSelectedStarIdx(index);

    }

    public ObsMoreStarItem getmLeftStar() {
        return mLeftStar;
    }


    /**
     * Any index other than 0 or 1 leaves both tiles as they are, but the index is still stored on
     * both the live data and the controller.
     */
    public void setSelectedByIndex(int index) {
        if (index == 0) {
            mLeftStar.setSelected();
            mRightStar.setUnSelected();

        }
        if (index == 1) {
            mRightStar.setSelected();
            mLeftStar.setUnSelected();
        }

        mLiveController.getLiveData().setSelectStarIdx(index);
        mLiveController.setSelectedStarIdx(index);


    }


    @Override
    public void onResume() {
        if (mAnimationDrawable != null && isPaused) {
            isPaused = false;
        }
    }

    @Override
    public void onPause() {
        // onResume clears this flag only when mAnimationDrawable is non-null.
        isPaused = true;

    }


    private boolean isPaused = false;

    public void setmFollowBtnOnclick(ObsMoreStarItem.OViewOnClick mFollowBtnOnclick) {

    }

    @Override
    public void starVsAni() {


    }
}
