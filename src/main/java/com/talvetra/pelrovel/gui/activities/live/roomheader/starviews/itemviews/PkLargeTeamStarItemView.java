/*
 * Shows the teams of a large team PK in a horizontal RecyclerView whose adapter receives star and
 * group lists. setData and updateScore both go through pushData, which stores the newest lists in
 * mStars and mGroups and hands the stars to an UpdateDataTimerHelper. The helper's callback
 * ignores its argument, ranks the groups by the summed thumbs of their stars and gives both lists
 * to the adapter. Tapping a team scrolls to it and opens a GroupPKDialog of its members. Picking a
 * member swaps the team avatar and dispatches an event that selects that star. setLiveController
 * must be called before any tap, because the click path uses it without a check.
 */
package com.talvetra.pelrovel.gui.activities.live.roomheader.starviews.itemviews;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.talvetra.pelrovel.api.beans.RoomGroupStar;
import com.talvetra.pelrovel.api.beans.RoomProfile;
import com.talvetra.pelrovel.connect.pk.biggrouppk.GroupPKDialog;
import com.talvetra.pelrovel.connect.pk.biggrouppk.OnGroupMemberClickListener;
import com.talvetra.pelrovel.foundation.eventcenter.event.UpdateObsSelectedStarEvent;
import com.talvetra.pelrovel.foundation.eventcenter.eventdispatcher.NotifyDispatcher;
import com.talvetra.pelrovel.foundation.updatetimer.UpdateDataTimerHelper;
import com.talvetra.pelrovel.foundation.util.SortCollection;
import com.talvetra.pelrovel.gui.activities.live.roomheader.RoomHeaderLiveController;
import com.talvetra.pelrovel.gui.activities.live.roomheader.RoomHeaderPresenter;
import com.talvetra.pelrovel.gui.activities.live.roomheader.starviews.adapters.PkLargeTeamModeAdapter;
import com.talvetra.pelrovel.gui.activities.live.roomheader.starviews.baseviews.BaseLiveStarItemView;
import com.talvetra.pelrovel.sdk.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PkLargeTeamStarItemView extends BaseLiveStarItemView {

    private RecyclerView mRecyclerView;
    private PkLargeTeamModeAdapter mAdapter;
    private View mMarkView;
    private UpdateDataTimerHelper mUpdateDataTimerHelper;
    private SortCollection sortCollection;
    private RoomHeaderLiveController mLiveController;
    private Activity mActivity;
    private RoomHeaderPresenter mPresenter;
    private String TAG = "RoomHeaderLiveController";
    private List<RoomProfile.DataEntity.StarsEntity> presentList = new ArrayList<>();
    private List<RoomProfile.DataEntity.StarsEntity> mStars = new ArrayList<>();
    private List<RoomProfile.DataEntity.GroupsEntity> mGroups = new ArrayList<>();

    /**
     * The adapter calls setToSelected with the team's position as a decimal string. The string is
     * parsed and used as an index into mGroups, which after a push is in the same thumbs-sorted
     * order the adapter was given, so the index and the shown team match.
     */
    private ObsMoreStarItem.OViewOnClick mStartContainerOnclick = new ObsMoreStarItem.OViewOnClick() {

        @Override
        public void pelrovelOnClickListener() {
            Log.d(TAG, "pelrovelOnClickListener: ");
        }

        @Override
        public void setToSelected(String position) {
            final int finalPosition = Integer.valueOf(position);
            RoomProfile.DataEntity.GroupsEntity team = mGroups.get(Integer.valueOf(position));
            String groupId = team.getGroup_id();
            String roomId = mLiveController.getLiveData().getRoomId();
            mRecyclerView.smoothScrollToPosition(finalPosition);
            mAdapter.setSelectBefor(finalPosition);
            GroupPKDialog dialog = new GroupPKDialog(mActivity, roomId, String.valueOf(groupId), new OnGroupMemberClickListener() {
                @Override
                public void onGroupMemberClick(RoomGroupStar.DataEntity.StarsEntity starEntity) {
                    if (starEntity == null) {
                        return;
                    }
                            /* 更换头像 */
                    mAdapter.setStarAvatar(position, starEntity.getAvatar());
                            /* 选中对应的主播 */
                    if (mLiveController.getLiveData().getProfile() == null
                            || mLiveController.getLiveData().getProfile().getStars() == null
                            || TextUtils.isEmpty(starEntity.getMomoid())) {
                        return;
                    }
                    // Finds the first star in the live profile whose starid equals the member's
                    // momoid, then dispatches that index together with the live data's selected
                    // star. If no star matches, nothing is dispatched, although the avatar has
                    // already been swapped.
                    for (int i = 0; i < mLiveController.getLiveData().getProfile().getStars().size(); i++) {
                        if (starEntity.getMomoid().equals(mLiveController.getLiveData().getProfile().getStars().get(i).getStarid())) {
                            NotifyDispatcher.dispatch(new UpdateObsSelectedStarEvent(i, mLiveController.getLiveData().getSelectedStar(i)));
                            break;
                        }
                    }
                }
            });
            // The adapter is told through uopdateDismiss whenever the dialog closes, whether or
            // not a member was picked.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            Log.d(TAG, "onDismiss: ");
                            mAdapter.uopdateDismiss();
                        }
                    }
            );
            dialog.show();
        }
    };

    public PkLargeTeamStarItemView(Context context) {
        super(context);
        init(context, null);
    }

    public PkLargeTeamStarItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public PkLargeTeamStarItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    @TargetApi(21)
    public PkLargeTeamStarItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        inflate(context, R.layout.hani_view_pk_large_team_mode, this);
        mRecyclerView = (RecyclerView) findViewById(R.id.star_view_rl);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        mRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mMarkView = findViewById(R.id.star_view_mark);
        // The adapter is built with the initial empty mStars and mGroups lists. pushData later
        // replaces these fields with other lists, so the adapter sees new data only through
        // setDatas.
        mAdapter = new PkLargeTeamModeAdapter(context, mStars, mGroups, mRecyclerView);
        mRecyclerView.setAdapter(mAdapter);
        setmStarContainerOnclick();
    }
    public void setActivity(Activity activity){
            this.mActivity = activity;

    }
    public void setmPresenter(RoomHeaderPresenter mPresenter) {
        this.mPresenter = mPresenter;
    }

    public void setLiveController(RoomHeaderLiveController controller){
            this.mLiveController = controller;
    }

    public void setData(List<RoomProfile.DataEntity.StarsEntity> stars, List<RoomProfile.DataEntity.GroupsEntity> groups) {

        pushData(stars, groups);
    }


    /**
     * Only the star list changes here. position is not used, and the current mGroups is pushed
     * again, so group membership stays as setData last left it. A null list is ignored.
     */
    public void updateScore(List<RoomProfile.DataEntity.StarsEntity> scoreList, int position) {
        if (scoreList == null) {
            return;
        }
        pushData(scoreList,mGroups);


    }

    /**
     * The fields are assigned before addData so that, whenever the helper calls back, the callback
     * reads the newest stars and groups. If several pushes arrive before a callback, only the last
     * pair is drawn. The helper is created once with 5 * 1000 and kept afterwards.
     */
    private void pushData(final List<RoomProfile.DataEntity.StarsEntity> pushList,final  List<RoomProfile.DataEntity.GroupsEntity> pushList2) {
        if (mUpdateDataTimerHelper == null) {
            mUpdateDataTimerHelper = new UpdateDataTimerHelper<List<RoomProfile.DataEntity.StarsEntity>>(5 * 1000) {
                @Override
                public void pushData(List<RoomProfile.DataEntity.StarsEntity> pushList) {

                    // The sorted result is stored back in mGroups, so a later updateScore and
                    // setToSelected use the ranked order.
                    mGroups = sortGroups(mStars, mGroups);
                    if(mGroups != null){
                        for (RoomProfile.DataEntity.GroupsEntity groupsEntity : mGroups) {
                            if (groupsEntity != null) {
                                Log.d("thumbs", "name: " + groupsEntity.getName());
                                Log.d("thumbs", "name: " + groupsEntity.getThumbs());
                            }
                        }
                    }
                    mAdapter.setDatas(mStars, mGroups);
                }
            };
        }
        //保存最新数据，定时推送时使用
        mStars = pushList;
        mGroups = pushList2;
        mUpdateDataTimerHelper.addData(pushList);
    }

    /**
     * Works on a shallow copy of the group list but resets thumbs to 0 on the shared group
     * objects. It then adds each star's thumbs to every group whose starids contain that star, so
     * a star in two groups counts in both, and a group with null starids stays at 0. For example,
     * groups A {s1, s2} and B {s3} with thumbs 10, 5 and 20 give A 15 and B 20, so B sorts first.
     * If stars or groups is null, the method returns the plain copy or an empty list.
     */
    private List<RoomProfile.DataEntity.GroupsEntity> sortGroups(List<RoomProfile.DataEntity.StarsEntity> stars, List<RoomProfile.DataEntity.GroupsEntity> groups) {
        List<RoomProfile.DataEntity.GroupsEntity> sortGroups = groups == null
                ? new ArrayList<RoomProfile.DataEntity.GroupsEntity>()
                : new ArrayList<RoomProfile.DataEntity.GroupsEntity>(groups);
        if (stars == null || groups == null) {
            return sortGroups;
        }
        for (RoomProfile.DataEntity.GroupsEntity group : sortGroups) {
            group.setThumbs(0L);
        }
        for (RoomProfile.DataEntity.StarsEntity star : stars) {
            for (RoomProfile.DataEntity.GroupsEntity group : sortGroups) {
                if (group.getStarids() == null) {
                    continue;
                }
                if (group.getStarids().contains(star.getStarid())) {
                    group.setThumbs(group.getThumbs() + star.getThumbs());
                }
            }
        }
        Collections.sort(sortGroups, new Comparator<RoomProfile.DataEntity.GroupsEntity>() {
            @Override
            public int compare(RoomProfile.DataEntity.GroupsEntity memberA, RoomProfile.DataEntity.GroupsEntity memberB) {
                return (int) (memberB.getThumbs() - memberA.getThumbs());
            }
        });
        return sortGroups;
    }


    private void setmStarContainerOnclick() {
        mAdapter.setmStarContainerOnclick(mStartContainerOnclick);
    }


    /**
     * Resets the helper when the view leaves the window. The helper object is kept, so a push
     * after reattaching reuses it.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
       
        if (mUpdateDataTimerHelper != null) {
            mUpdateDataTimerHelper.reset();
        }
    }
}
