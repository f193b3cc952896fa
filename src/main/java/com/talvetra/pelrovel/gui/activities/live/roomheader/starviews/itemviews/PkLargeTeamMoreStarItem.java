/*
 * Shows one team entry in the large team PK view: a star info view for the team's stars and score,
 * a rank info view listing the stars, an arrow, and a container whose look marks selection. Star
 * data, score and backgrounds are passed to the star info view. updateRanks sorts a copy of the
 * stars before handing them on and toggles the arrow. Selection is drawn with the container's
 * alpha and background and recorded in mHasSelected, and OViewOnClick declares the click and
 * select callbacks an owner implements.
 */
package com.talvetra.pelrovel.gui.activities.live.roomheader.starviews.itemviews;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.talvetra.pelrovel.api.beans.RoomProfile;
import com.talvetra.pelrovel.foundation.util.SortCollection;
import com.talvetra.pelrovel.gui.activities.live.roomheader.starviews.baseviews.PkLargeTeamMoreStartInfoView;
import com.talvetra.pelrovel.gui.activities.live.roomheader.starviews.baseviews.PkLargerteamRankInfoView;
import com.talvetra.pelrovel.sdk.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PkLargeTeamMoreStarItem extends FrameLayout {

    protected PkLargeTeamMoreStartInfoView mStartInfoView;
    protected PkLargerteamRankInfoView mAudienceInfoView;
    protected RelativeLayout mArrow;
    protected RelativeLayout mContainerLayout;
    protected boolean mHasSelected;

    public PkLargeTeamMoreStarItem(Context context) {
        super(context);
        init(context, null);
    }

    public PkLargeTeamMoreStarItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public PkLargeTeamMoreStarItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    @TargetApi(21)
    public PkLargeTeamMoreStarItem(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    /**
     * The container starts at 0.3 alpha, the same dim look setUnSelected gives. Its background is
     * left as the layout defines it, and mHasSelected keeps its default of false.
     */
    private void init(Context context, AttributeSet attrs) {
        inflate(context, R.layout.hani_view_pk_large_team_more_item, this);
        mStartInfoView = (PkLargeTeamMoreStartInfoView) findViewById(R.id.start_info_view);
        mStartInfoView.setBackgroundGone();
        mAudienceInfoView = (PkLargerteamRankInfoView) findViewById(R.id.audience_info_view);
        mArrow = (RelativeLayout) findViewById(R.id.audience_info_arrow);
        mContainerLayout = (RelativeLayout) findViewById(R.id.phone_live_layout_top_controls);
        mContainerLayout.setAlpha(0.3f);
    }


    public void updateStarInfo(List<RoomProfile.DataEntity.StarsEntity> stars , RoomProfile.DataEntity.GroupsEntity group) {
        mStartInfoView.updateStarInfo(stars , group);
    }

    public void updateStarHead(String starID) {
        mStartInfoView.updateStarHead(starID);
    }

    public void updataStarScore(long totalScore){
        mStartInfoView.updataStarScore(totalScore);
    }


    /**
     * A null list returns early and leaves the arrow as it was. The list is copied before sorting
     * with SortCollection, so the caller's order is not changed. The arrow is shown only when the
     * copy holds at least one star.
     */
    public void updateRanks(List<RoomProfile.DataEntity.StarsEntity> yourMotherLongList, boolean isDefaultData) {
        if (yourMotherLongList == null) {
            return;
        }
        List<RoomProfile.DataEntity.StarsEntity> starsEntities = new ArrayList<>(yourMotherLongList);
        Collections.sort(starsEntities, new SortCollection());
        mAudienceInfoView.updateObsMoreRanks(starsEntities, isDefaultData);
        if (starsEntities.size() == 0) {
            mArrow.setVisibility(GONE);
        } else {
            mArrow.setVisibility(VISIBLE);
        }
    }

    public void setStarBg(int headerColor)
    {
        if(mStartInfoView!=null){
            mStartInfoView.setStarBg(headerColor);
        }
    }

    public void setUnSelected() {
        mHasSelected = false;
        mContainerLayout.setAlpha(0.3f);
        mContainerLayout.setBackgroundResource(R.drawable.hani_shape_phone_live_top_outer_layout_nomal);
        mContainerLayout.requestLayout();
    }

    /**
     * This takes no parameter, so it is an overload beside View.setSelected(boolean) and does not
     * change the view's own selected state. Only the alpha, the background and mHasSelected
     * change, and requestLayout runs after the background swap.
     */
    public void setSelected() {
        mContainerLayout.setAlpha(1.0f);
        mContainerLayout.setBackgroundResource(R.drawable.hani_live_rece_home_border);
        mContainerLayout.requestLayout();
        mHasSelected = true;
    }

    public interface OViewOnClick {


        void pelrovelOnClickListener();

        void setToSelected(String position);
    }

    public void setAvatarBackground(boolean flag , boolean hasSelected){
        mStartInfoView.setAvatarBackground(flag, hasSelected);
    }

    public void setGroupBackground(boolean is2Player){
        mStartInfoView.setGroupBackground(is2Player);
    }
}
