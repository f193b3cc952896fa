/*
 * Binds one RecyclerView row per group of a large-team PK. Each row shows the stars whose ids the
 * group lists, plus the group's thumbs score and an optional avatar. setStarAvatar stores the
 * selection by position and by group id and writes the avatar onto the chosen group. setDatas then
 * uses the stored group id to find that group's new position and scrolls to it. A temporary
 * highlight from setSelectBefor overrides the stored selection until uopdateDismiss clears it. Row
 * clicks only report the position to the registered OViewOnClick.
 */
package com.talvetra.pelrovel.gui.activities.live.roomheader.starviews.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talvetra.pelrovel.api.beans.RoomProfile;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.gui.activities.live.roomheader.starviews.itemviews.ObsMoreStarItem;
import com.talvetra.pelrovel.gui.activities.live.roomheader.starviews.itemviews.PkLargeTeamMoreStarItem;
import com.talvetra.pelrovel.sdk.R;

import java.util.ArrayList;
import java.util.List;

public class PkLargeTeamModeAdapter extends RecyclerView.Adapter<PkLargeTeamModeAdapter.ViewHolder> {
    private List<RoomProfile.DataEntity.StarsEntity> mStars = new ArrayList<>();
    private List<RoomProfile.DataEntity.GroupsEntity> mGroups = new ArrayList<>();
    private Context mContext;
    private ObsMoreStarItem.OViewOnClick mStartContainerOnclick;
    private RecyclerView recycleView;
    private String mAvatar;
    /**
     * Position of the group chosen through setStarAvatar, or -1 while none is chosen; it drives
     * the highlight and the scroll target.
     */
    private int mSelectedIndex = -1;
    /**
     * Temporary highlight position; when it is not -1 it takes precedence over mSelectedIndex in
     * onBindViewHolder.
     */
    private int mSelectedBefore = -1;
    private final int defaultValue = -1;
    /**
     * Group id of the chosen group, kept so the selection survives reordering in setDatas; empty
     * until setStarAvatar runs.
     */
    private String mSelectedGroupId = "";

    public PkLargeTeamModeAdapter(Context context, List<RoomProfile.DataEntity.StarsEntity> mStars, List<RoomProfile.DataEntity.GroupsEntity> mGroups, RecyclerView recyclerView) {
        this.mContext = context;
        this.mStars = mStars;
        this.mGroups = mGroups;
        this.recycleView = recyclerView;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.hani_view_start_live_pk_large_team_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        if (mStars == null || position < 0 || (mStars != null && mStars.size() < position)) {
            return;
        }
        // Rows map to groups, not stars; this row's stars are collected by id from the whole star
        // list.
        final RoomProfile.DataEntity.GroupsEntity item = mGroups.get(position);
        List<RoomProfile.DataEntity.StarsEntity> starsEntities = findInGroupStars(item);
        holder.item.updateStarInfo(starsEntities, item);
        holder.item.updataStarScore(item.getThumbs());
        holder.item.updateRanks(starsEntities, false);
        String starAvatar = item.getAvatar();
        holder.item.updateStarHead(starAvatar);
        // Picks the highlighted row: with mSelectedBefore 2 and mSelectedIndex 5, row 2 is
        // highlighted; with mSelectedBefore -1, row 5 is.
        int selected = defaultValue;
        if (mSelectedBefore != -1) {
            selected = mSelectedBefore;
        } else {
            selected = mSelectedIndex;
        }

        if (position == selected) {
            // The first flag is true only when this group's avatar is non-empty, and setStarAvatar
            // and updateSelectedIndex give an avatar only to the chosen group.
            holder.item.setAvatarBackground(PelrovelKit.isEmptyString(starAvatar) ? false : true, true);
            holder.item.setSelected();
            holder.item.setGroupBackground(true);
            holder.item.setStarBg(R.drawable.hani_icon_tag_exp);
        } else {
            holder.item.setAvatarBackground(PelrovelKit.isEmptyString(starAvatar) ? false : true, false);
            holder.item.setUnSelected();
            holder.item.setGroupBackground(false);
            holder.item.setStarBg(R.drawable.hani_icon_tag_exp_gray);
        }

        // Captures the bound position and sends it as a decimal string, the same form
        // setStarAvatar parses; nothing here changes the selection itself.
        holder.item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mStartContainerOnclick != null) {
                    mStartContainerOnclick.setToSelected(String.valueOf(position));
                    mStartContainerOnclick.pelrovelOnClickListener();
                }
            }
        });

    }

    /**
     * 通过组，查找明星
     */
    private List<RoomProfile.DataEntity.StarsEntity> findInGroupStars(RoomProfile.DataEntity.GroupsEntity item) {

        // Results follow the order of the star list, not the order of the group's ids. Null
        // entries and stars with an empty id are skipped, and an id listed in the group but
        // missing from mStars adds nothing.
        List<RoomProfile.DataEntity.StarsEntity> starsResult = new ArrayList<>();
        starsResult.clear();
        List<String> starids = item.getStarids();
        for (RoomProfile.DataEntity.StarsEntity entity :
                this.mStars) {
            if (entity != null && !PelrovelKit.isEmptyString(entity.getStarid()) && starids.contains(entity.getStarid())) {
                starsResult.add(entity);
            }
        }
        return starsResult;
    }

    @Override
    public int getItemCount() {
        return mGroups == null ? 0 : mGroups.size();
    }

    /**
     * The selected index is recomputed from the stored group id before the rows rebind, so the
     * highlight and the scroll target follow the group to its new position.
     */
    public void setDatas(List<RoomProfile.DataEntity.StarsEntity> stars, List<RoomProfile.DataEntity.GroupsEntity> groups) {
        this.mStars = stars;
        this.mGroups = groups;
        updateSelectedIndex();
        notifyDataSetChanged();
        if (mSelectedIndex != -1) {
            recycleView.smoothScrollToPosition(mSelectedIndex);
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public PkLargeTeamMoreStarItem item;

        public ViewHolder(View itemView) {
            super(itemView);
            item = (PkLargeTeamMoreStarItem) itemView.findViewById(R.id.obsmore_item);
        }
    }

    public void setmStarContainerOnclick(ObsMoreStarItem.OViewOnClick onClick) {
        this.mStartContainerOnclick = onClick;
    }

    /**
     * Sets a temporary highlight that wins over the stored selection; passing -1 or calling
     * uopdateDismiss falls back to mSelectedIndex.
     */
    public void setSelectBefor(int item) {
        mSelectedBefore = item;
        notifyDataSetChanged();
    }

    /**
     * Clears the temporary highlight and scrolls back to the stored selection, if there is one.
     */
    public void uopdateDismiss() {
        mSelectedBefore = -1;
        notifyDataSetChanged();
        if (mSelectedIndex != -1) {
            recycleView.smoothScrollToPosition(mSelectedIndex);
        }
    }

    /**
     * indexText must parse as an int and be a valid group position. An empty avatar still records
     * that group's id and clears every group's avatar, but it leaves mSelectedIndex unchanged, so
     * the previous row stays highlighted.
     */
    public synchronized void setStarAvatar(String indexText, String avatar) {
        mAvatar = avatar;
        int index = Integer.valueOf(indexText);
        if (!PelrovelKit.isEmptyString(avatar)) {
            mSelectedIndex = index;
        }

        if (mGroups != null) {
            RoomProfile.DataEntity.GroupsEntity selected = mGroups.get(index);
            if (selected != null) {
                mSelectedGroupId = selected.getGroup_id();
            }
        }

        // Gives the group at the chosen position the avatar and blanks the others, matching
        // positions through indexOf.
        for (RoomProfile.DataEntity.GroupsEntity item : mGroups) {
            if (mGroups.indexOf(item) == Integer.valueOf(indexText)) {
                item.setAvatar(avatar);
            } else {
                item.setAvatar("");
            }
        }
    }

    /**
     * 根据Group_id 更新 Index
     * <p/>
     * 当Groups列表数据更新导致下标改变时，需要更新下标
     */
    private void updateSelectedIndex() {
        // Example: if the stored group id was at position 1 and the new list puts it at position
        // 3, mSelectedIndex becomes 3 and that group gets mAvatar. If the id is absent,
        // mSelectedIndex keeps its old value and every group's avatar is cleared.
        for (RoomProfile.DataEntity.GroupsEntity item : mGroups) {
            if (item != null) {
                if (item.getGroup_id().equals(mSelectedGroupId)) {
                    mSelectedIndex = mGroups.indexOf(item);
                    item.setAvatar(mAvatar);
                } else {
                    item.setAvatar("");
                }
            }
        }
    }
}
