/*
 * Binds a ranked list of stars for an OBS race room to a RecyclerView, showing each star's info,
 * ranks and 1-based place and highlighting one row by position. Four OViewOnClick callbacks are
 * stored by setters and handed to each row only at bind time, so they take effect on rows bound
 * after they are set. setStarEntityList replaces the data and keeps the selection on the same star
 * id when the list changes, scrolling to it when the order or size changed. updateRanks,
 * updateScore and updateStarInfo all go through it and ignore their index argument.
 */
package com.talvetra.pelrovel.gui.activities.live.roomheader.starviews.adapters;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talvetra.pelrovel.api.beans.RoomProfile;
import com.talvetra.pelrovel.gui.activities.live.roomheader.starviews.itemviews.ObsMoreStarItem;
import com.talvetra.pelrovel.sdk.R;

import java.util.ArrayList;
import java.util.List;

public class RaceModeAdapter extends RecyclerView.Adapter<RaceModeAdapter.ViewHolder> {

    List<RoomProfile.DataEntity.StarsEntity> mList = new ArrayList<>();
    /**
     * Position of the highlighted star, or -1. It is set directly by setSelectedStarIndex or found
     * again by star id in setStarEntityList.
     */
    int mSelectedIndex = -1;
    ObsMoreStarItem.OViewOnClick mAudienceClick;

    ObsMoreStarItem.OViewOnClick mAvatarClick;

    ObsMoreStarItem.OViewOnClick mStarInfoOnclick;

    ObsMoreStarItem.OViewOnClick mStartContainerOnclick;
    private RecyclerView recycleView;
    /**
     * Set while merging a new list whose size or order changed. It is cleared only after a scroll
     * happens, so it can carry over to a later call.
     */
    private boolean shouldScroll = false;

    public RaceModeAdapter() {
    }

    @Override
    public RaceModeAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RaceModeAdapter.ViewHolder(
                LayoutInflater.from(parent.getContext()).inflate(R.layout.hani_view_start_live_obs_race_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final RaceModeAdapter.ViewHolder holder, final int position) {
        if (mList == null || position < 0 || (mList != null && mList.size() < position)) {
            return;
        }
        holder.item.updateStarInfo(mList.get(position));
        holder.item.setLimitedMode(true);
        holder.item.updateRanks(mList.get(position).getRanks(),false);
        // The place shown is the position plus one, so list order is taken as the ranking.
        holder.item.updateStarRanks(position + 1);
        if (position == mSelectedIndex) {
            holder.item.setSelected();
            holder.item.setStarBg(R.drawable.hani_icon_tag_exp);
        } else {
            holder.item.setUnSelected();
            holder.item.setStarBg(R.drawable.hani_icon_tag_exp_gray);
        }
        holder.item.setAudienceInfoViewOnClickListener(mAudienceClick);
        holder.item.setmAvatarOnclick(mAvatarClick);

        holder.item.setmContainerLayoutOnClick(mStartContainerOnclick);
        holder.item.setmStarInfoOnclick(mStarInfoOnclick);

    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ObsMoreStarItem item;

        public ViewHolder(View itemView) {
            super(itemView);
            item = (ObsMoreStarItem) itemView.findViewById(R.id.obsmore_item);
        }
    }

    public void setAudienceOnClickListener(ObsMoreStarItem.OViewOnClick onClick) {
        this.mAudienceClick = onClick;
    }

    public void setmAvatarOnclick(ObsMoreStarItem.OViewOnClick mAvatarOnclick) {
        this.mAvatarClick = mAvatarOnclick;
    }

    public void setmStarContainerOnclick(ObsMoreStarItem.OViewOnClick mStartContainerOnclick) {
        this.mStartContainerOnclick = mStartContainerOnclick;
    }

    public void setmStarInfoOnclick(ObsMoreStarItem.OViewOnClick mStarInfoOnclick) {
        this.mStarInfoOnclick = mStarInfoOnclick;
    }

    public void setStarEntityList(List<RoomProfile.DataEntity.StarsEntity> starEntities) {
        // Reselection runs only when a valid previous selection with a non-empty star id exists;
        // otherwise the old index is reused as is for the new list.
        if (mList != null && mList.size() > 0 && mList.size() > mSelectedIndex && mSelectedIndex != -1) { //如果之前有数据，就说明，现在是更新数据，而不是首次进入
            RoomProfile.DataEntity.StarsEntity lastSelectedStart = mList.get(mSelectedIndex);
            if (lastSelectedStart != null && !TextUtils.isEmpty(lastSelectedStart.getStarid())) {
                mSelectedIndex = -1;

                // A size change means positions shifted, so a scroll is scheduled whatever the ids
                // are.
                if (starEntities.size() != getItemCount()) {
                    shouldScroll = true;
                }

                for (int index = 0; index < starEntities.size(); index++) {
                    RoomProfile.DataEntity.StarsEntity currentItem = starEntities.get(index);
                    if (currentItem != null && !TextUtils.isEmpty(currentItem.getStarid())) {
                        // Compares ids position by position with the old list until the first
                        // difference; old [a,b,c] and new [b,a,c] differ at index 0, so a scroll
                        // is scheduled.
                        if (!shouldScroll) {
                            RoomProfile.DataEntity.StarsEntity originItem = mList.get(index);
                            if (originItem != null && !TextUtils.isEmpty(originItem.getStarid())) {
                                if (!currentItem.getStarid().equals(originItem.getStarid())) {
                                    shouldScroll = true;
                                }
                            }
                        }

                        // The match ignores case. With no scroll pending the loop keeps going so
                        // later positions are still checked for order changes; if the star is
                        // gone, mSelectedIndex stays -1.
                        if (lastSelectedStart.getStarid().equalsIgnoreCase(currentItem.getStarid())) {
                            mSelectedIndex = index;
                            if(shouldScroll) {
                                break;
                            }
                        }
                    }
                }
            }
        }
        // The adapter keeps its own list and copies the caller's entries into it rather than
        // holding the caller's list.
        mList.clear();
        mList.addAll(starEntities);
        notifyDataSetChanged();
        // Scrolls only when a scroll is pending and the new selection falls inside the new list.
        if (shouldScroll && recycleView != null && getItemCount() > mSelectedIndex && mSelectedIndex >= 0) {
            recycleView.scrollToPosition(mSelectedIndex);
            shouldScroll = false;
        }
    }

    public void updateRanks(List<RoomProfile.DataEntity.StarsEntity> ranks, int selectIndex) {
        setStarEntityList(ranks);
    }

    public void updateScore(List<RoomProfile.DataEntity.StarsEntity> sources, int selectIndex) {
        setStarEntityList(sources);
    }

    public void updateStarInfo(List<RoomProfile.DataEntity.StarsEntity> sources, int selectIndex) {
        setStarEntityList(sources);
    }

    /**
     * Returns an empty string when nothing is selected or the index is past the end of the list.
     */
    public String getSelectedStarId() {
        return mSelectedIndex >= 0 && mList.size() > mSelectedIndex ? mList.get(mSelectedIndex).getStarid() : "";
    }

    public int getSelectedStarIndex(){
        return mSelectedIndex;
    }

    /**
     * No range check is made; an index outside the list highlights no row.
     */
    public void setSelectedStarIndex(int selectedStarIndex){
        mSelectedIndex = selectedStarIndex;
        notifyDataSetChanged();
    }

    /**
     * A null argument is ignored, so any RecyclerView set earlier is kept.
     */
    public void setRecycleView(RecyclerView recycleView) {
        if (recycleView != null) {
            this.recycleView = recycleView;
        }
    }

}
