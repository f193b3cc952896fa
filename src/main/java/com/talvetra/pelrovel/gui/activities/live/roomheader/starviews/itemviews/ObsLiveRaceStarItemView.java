/*
 * Shows any number of stars in a horizontal RecyclerView driven by RaceModeAdapter, ordered by
 * SortCollection. setStarEntityList and updateStarInfo apply a full list at once. updateRanks and
 * updateScore hand the list to an UpdateDataTimerHelper, and its pushData callback applies it.
 * Applying a list keeps two copies: presentList in the order received, and mList sorted for the
 * adapter. Selection taps come back from the adapter's tiles as star ids. The view sets the
 * adapter's selected position from the sorted list and the controller's index from the unsorted
 * one.
 */
package com.talvetra.pelrovel.gui.activities.live.roomheader.starviews.itemviews;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.talvetra.pelrovel.api.beans.RoomProfile;
import com.talvetra.pelrovel.foundation.eventcenter.event.RankListPopEvent;
import com.talvetra.pelrovel.foundation.eventcenter.eventdispatcher.NotifyDispatcher;
import com.talvetra.pelrovel.foundation.updatetimer.UpdateDataTimerHelper;
import com.talvetra.pelrovel.foundation.util.SortCollection;
import com.talvetra.pelrovel.gui.activities.live.roomheader.RoomHeaderLiveController;
import com.talvetra.pelrovel.gui.activities.live.roomheader.RoomHeaderPresenter;
import com.talvetra.pelrovel.gui.activities.live.roomheader.starviews.adapters.RaceModeAdapter;
import com.talvetra.pelrovel.gui.activities.live.roomheader.starviews.baseviews.BaseLiveStarItemView;
import com.talvetra.pelrovel.sdk.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ObsLiveRaceStarItemView extends BaseLiveStarItemView {

    RoomHeaderPresenter mPresenter;
    RoomHeaderLiveController mLiveController;
    /**
     * Sorted list handed to the adapter; the index passed to setSelectedStarIndex is a position in
     * this list.
     */
    List<RoomProfile.DataEntity.StarsEntity> mList = new ArrayList<>();
    /**
     * Same stars in the order of the incoming list; the index given to the controller is a
     * position in this list, not in the display order.
     */
    List<RoomProfile.DataEntity.StarsEntity> presentList = new ArrayList<>();
    Activity mActivity;
    View mMarkView;
    RaceModeAdapter mRaceModeAdapter;

    RecyclerView mRecyclerView;
    UpdateDataTimerHelper<List<RoomProfile.DataEntity.StarsEntity>> mUpdateDataTimerHelper;


    public ObsLiveRaceStarItemView(Context context) {
        super(context);
        init(context, null);
    }

    public ObsLiveRaceStarItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ObsLiveRaceStarItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ObsLiveRaceStarItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    /**
     * The adapter must exist before the setters below register callbacks on it. The callback
     * fields are already initialized, because field initializers run right after super() returns.
     */
    private void init(Context context, AttributeSet attrs) {

        inflate(context, R.layout.hani_view_start_live_obs_race_mode, this);
        mRecyclerView = (RecyclerView) findViewById(R.id.star_view_rl);
        // The list scrolls horizontally and is not reversed, so mList's first entry appears at the
        // start.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        mRecyclerView.setOverScrollMode(OVER_SCROLL_NEVER);

        mMarkView = findViewById(R.id.star_view_mark);

        mRaceModeAdapter = new RaceModeAdapter();
        mRecyclerView.setAdapter(mRaceModeAdapter);
        mRaceModeAdapter.setRecycleView(mRecyclerView);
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
     * Same as the two-tile view, except the selected star id is read from the adapter.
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
        mRaceModeAdapter.setAudienceOnClickListener(mAudienceClick);
    }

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

        mRaceModeAdapter.setmAvatarOnclick(mAvatarClick);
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
     * Container taps only reach setToSelected, so the empty body is never called through the
     * container.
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
        mRaceModeAdapter.setmStarContainerOnclick(mStartContainerOnclick);

    }

    public void setmStarInfoOnclick() {
        mRaceModeAdapter.setmStarInfoOnclick(mStarInfoOnclick);
    }

    /**
     * The helper is created on first use and then reused. Lists from updateRanks and updateScore
     * are not applied in this method; they reach dataSort only when the helper calls pushData.
     */
    private void dataDeal(List<RoomProfile.DataEntity.StarsEntity> stars) {
        if (mUpdateDataTimerHelper == null) {
            mUpdateDataTimerHelper = new UpdateDataTimerHelper<List<RoomProfile.DataEntity.StarsEntity>>(5 * 1000L) {
                @Override
                public void pushData(List<RoomProfile.DataEntity.StarsEntity> object) {

                    dataSort(object);

                }
            };
        }

        mUpdateDataTimerHelper.addData(stars);
    }

    /**
     * Order matters: presentList is filled from mList before sorting, so it keeps the incoming
     * order, and only mList is sorted. For example, if incoming [a, b, c] sorts to [c, a, b],
     * presentList stays [a, b, c] and the adapter gets [c, a, b]. addAll copies the elements, so
     * later changes to the caller's list do not reach these lists.
     */
    private void dataSort(List<RoomProfile.DataEntity.StarsEntity> stars) {

        mList.clear();
        mList.addAll(stars);
        presentList.clear();
        presentList.addAll(mList);
        sortListByThumbs();
        mRaceModeAdapter.setStarEntityList(mList);
    }

    /**
     * A null list is ignored. Otherwise the list is applied at once, bypassing the timer helper.
     */
    @Override
    public void setStarEntityList(List<RoomProfile.DataEntity.StarsEntity> starEntityList) {
        if (starEntityList == null) {
            return;
        }
        dataSort(starEntityList);

    }

    /**
     * index is ignored, because the whole list replaces the display through the timer helper;
     * updateScore behaves the same way.
     */
    @Override
    public void updateRanks(List<RoomProfile.DataEntity.StarsEntity> stars, int index) {
        if (stars == null) {
            return;
        }
        dataDeal(stars);

    }

    @Override
    public void updateScore(List<RoomProfile.DataEntity.StarsEntity> stars, int index) {
        if (stars == null) {
            return;
        }
        dataDeal(stars);

    }

    private SortCollection sortCollection;

    /**
     * Sorts mList in place. The comparator is created on the first sort and reused afterward.
     */
    public void sortListByThumbs() {
        if (sortCollection == null) {
            sortCollection = new SortCollection();
        }
        Collections.sort(mList, sortCollection);

    }


    @Override
    public void updateStarInfo(List<RoomProfile.DataEntity.StarsEntity> stars, int index) {
        if (stars == null) {
            return;
        }
        dataSort(stars);

    }

    private String getSelectedStarId() {
        return mRaceModeAdapter.getSelectedStarId();
    }

    /**
     * Maps the adapter's selected id to its position in presentList, or -1 when it is not there.
     */
    private int getSelectedStarIndex() {
        return getPresenterIndex(getSelectedStarId());
    }

    /**
     * One star gets two indices. The adapter receives its position in the sorted mList, and the
     * controller receives its position in presentList. With presentList [a, b] and mList [b, a],
     * selecting "a" sets adapter index 1 and controller index 0.
     */
    private void setselected(String starId) {

        setSelectedByStarId(starId);
        setSelectedByIndex(getPresenterIndex(starId));
    }

    public void setSelectedByIndex(int index) {
        // -1 means the id was not found, and the controller is then left unchanged. The live data
        // is not written here, unlike in the two-tile view.
        if (index >= 0) {
            mLiveController.setSelectedStarIdx(index);
        }

    }

    /**
     * A null or empty id returns early. An id missing from mList sends -1 to the adapter, and with
     * duplicate ids the last match is selected.
     */
    public void setSelectedByStarId(String starId) {

        if (TextUtils.isEmpty(starId))
            return;

        if (mList != null && mList.size() > 0) {
            int index = -1;
            for (int i = 0; i < mList.size(); i++) {
                if (starId.equalsIgnoreCase(mList.get(i).getStarid())) {
                    index = i;
                }
            }
            mRaceModeAdapter.setSelectedStarIndex(index);
        }


    }

    /**
     * Case-insensitive match, where the last match wins and -1 means none. starid must be
     * non-null, because equalsIgnoreCase is called on it.
     */
    private int getPresenterIndex(String starid) {
        int index = -1;

        for (int i = 0; i < presentList.size(); i++) {
            if (starid.equalsIgnoreCase(presentList.get(i).getStarid())) {
                index = i;
            }
        }

        return index;
    }


    public View getmMarkView() {
        return mMarkView;
    }


    /**
     * Only the timer helper is reset, and only if it was created; the displayed lists stay as they
     * are.
     */
    public void reset() {
        if (mUpdateDataTimerHelper != null) {
            mUpdateDataTimerHelper.reset();
        }
    }

}
