/*
 * Feeds an animated expandable list where each group is a channel category taken from mAllTagList
 * and its children are the rooms in that category's room_list. The list view asks for counts and
 * items through getGroupCount, getRealChildrenCount, getGroup and getChild. It asks for views
 * through getGroupView and getRealChildView. Each view is inflated once, and its found subviews
 * are cached in a holder kept as the view's tag, so recycled views skip the lookups. The onBind
 * methods then fill the views from getGroup or getChild, and both return null for positions that
 * no longer exist, which makes binding skip that view.
 */
package com.talvetra.pelrovel.gui.activities.live.channels;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talvetra.pelrovel.api.beans.RoomAudioChannelGetList;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.gui.activities.live.tvstation.adapter.AnimatedExpandableListView;
import com.talvetra.pelrovel.gui.common.view.EmoteTextView;
import com.talvetra.pelrovel.gui.common.view.PelrovelImageView;
import com.talvetra.pelrovel.sdk.R;

import java.util.List;

public class ChannelAdapter extends AnimatedExpandableListView.AnimatedExpandableListAdapter {


    private LayoutInflater mInflater;

    /**
     * Null until setData is first called, and null counts as an empty list. setData stores the
     * caller's list itself, so later edits to that list show up here without a notify call.
     */
    public List<RoomAudioChannelGetList.DataEntity.ListEntity> mAllTagList;

    private Context mCtx;

    public ChannelAdapter(Context ctx) {
        mInflater = LayoutInflater.from(ctx);
        mCtx = ctx;
    }

    /**
     * Replaces the whole data set and redraws at once. Passing null clears the list to zero
     * groups.
     */
    public void setData(List<RoomAudioChannelGetList.DataEntity.ListEntity> list) {
        this.mAllTagList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        // A null list reports zero groups rather than throwing.
        return mAllTagList == null ? 0 : mAllTagList.size();
    }

    @Override
    public RoomAudioChannelGetList.DataEntity.ListEntity getGroup(int groupPosition) {
        // A position at or past the end returns null, and the header binder treats null as "leave
        // the view as it is".
        if (mAllTagList != null && mAllTagList.size() > groupPosition) {
            return mAllTagList.get(groupPosition);
        }
        return null;
    }

    @Override
    public int getRealChildrenCount(int groupPosition) {
        // A null category or a null room_list counts as zero children, so such a group expands to
        // nothing.
        if (mAllTagList != null && mAllTagList.get(groupPosition) != null && mAllTagList.get(groupPosition).getRoom_list() != null) {
            return mAllTagList.get(groupPosition).getRoom_list().size();
        }
        return 0;
    }

    @Override
    public RoomAudioChannelGetList.DataEntity.ListEntity.RoomListEntity getChild(int groupPosition, int childPosition) {
        // Every level is checked before indexing, so a child position that is out of range for its
        // group returns null instead of throwing.
        if (mAllTagList != null && mAllTagList.size() > groupPosition && mAllTagList.get(groupPosition) != null && mAllTagList.get(groupPosition).getRoom_list() != null && mAllTagList.get(groupPosition).getRoom_list().size() > childPosition) {
            return mAllTagList.get(groupPosition).getRoom_list().get(childPosition);
        }
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are simply the positions, so an id changes whenever the list is replaced or
        // reordered.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getRealChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildHolder holder;
        // With no view to recycle, the item layout is inflated and its subviews are cached in a
        // ChildHolder tag. A recycled view reuses that tag, which only this method sets, so the
        // cast holds.
        if (convertView == null) {
            holder = new ChildHolder();
            convertView = mInflater.inflate(R.layout.hani_channel_child_item, parent, false);
            holder.mRootView = convertView.findViewById(R.id.channel_root);
            holder.mAvator = (PelrovelImageView) convertView.findViewById(R.id.channel_avator);
            holder.mTitleTv = (EmoteTextView) convertView.findViewById(R.id.channel_title);
            holder.mDescTv = (EmoteTextView) convertView.findViewById(R.id.channel_des);
            convertView.setTag(holder);
        } else {
            holder = (ChildHolder) convertView.getTag();
        }
        onBindItemViewHolder(holder, groupPosition, childPosition);
        return convertView;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupHolder holder;
        // Same recycling pattern as for children, using the header layout and a GroupHolder tag.
        if (convertView == null) {
            holder = new GroupHolder();
            convertView = mInflater.inflate(R.layout.hani_channel_parent_item, parent, false);
            holder.mTitleTv = (TextView) convertView.findViewById(R.id.group_title);
            holder.mHeadBg = (PelrovelImageView) convertView.findViewById(R.id.head_bg);
            holder.mIcon = (PelrovelImageView) convertView.findViewById(R.id.group_icon);
            convertView.setTag(holder);
        } else {
            holder = (GroupHolder) convertView.getTag();
        }
        onBindSectionHeaderViewHolder(holder, groupPosition, isExpanded);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Cached header subviews, so each recycled header view is looked up only once.
     */
    private static class GroupHolder {
        public TextView                  mTitleTv;
        public PelrovelImageView                 mHeadBg;
        public PelrovelImageView                 mIcon;
    }

    /**
     * Cached subviews of one room row, filled in once when the row is first inflated.
     */
    private static class ChildHolder {
        public View        mRootView;
        public PelrovelImageView mAvator;
        public EmoteTextView mTitleTv;
        public EmoteTextView mDescTv;
    }

    /**
     * The title is set whenever the view exists. The icon and background images are loaded only
     * when their URL strings are non-empty, and each string is parsed straight into a Uri.
     */
    protected void onBindSectionHeaderViewHolder(GroupHolder holder, final int position, boolean isExpanded) {
        RoomAudioChannelGetList.DataEntity.ListEntity displayItem = getGroup(position);
        if (displayItem == null) {
            return;
        }
        if (holder.mTitleTv != null) {
            holder.mTitleTv.setText(displayItem.getName());
        }
        if (holder.mIcon != null && !TextUtils.isEmpty(displayItem.getIcon())) {
            holder.mIcon.setImageURI(Uri.parse(displayItem.getIcon()));
        }
        if (holder.mHeadBg != null && !TextUtils.isEmpty(displayItem.getHead_bg())) {
            holder.mHeadBg.setImageURI(Uri.parse(displayItem.getHead_bg()));
        }
    }

    /**
     * The room photo is first passed through PelrovelKit.getImageUrl, unlike the header images.
     * Unlike the header binder, this one does not null-check the holder's views.
     */
    protected void onBindItemViewHolder(ChildHolder holder, final int groupPosition, final int childPosition) {
        RoomAudioChannelGetList.DataEntity.ListEntity.RoomListEntity displayItem = getChild(groupPosition, childPosition);
        if (displayItem == null) {
            return;
        }
        if (!TextUtils.isEmpty(displayItem.getPhoto())) {
            holder.mAvator.setImageURI(Uri.parse(PelrovelKit.getImageUrl(displayItem.getPhoto())));
        }
        holder.mTitleTv.setText(displayItem.getName());
        holder.mDescTv.setText(displayItem.getTitle());
    }
}
