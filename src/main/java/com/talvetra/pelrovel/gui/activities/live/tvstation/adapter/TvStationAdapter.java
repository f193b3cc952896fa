package com.talvetra.pelrovel.gui.activities.live.tvstation.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talvetra.pelrovel.api.beans.TvStationEntity;
import com.talvetra.pelrovel.gui.common.view.EmoteTextView;
import com.talvetra.pelrovel.gui.common.view.PelrovelImageView;
import com.talvetra.pelrovel.sdk.R;

import java.util.List;

/**
 * Expandable list adapter of the TV stations: each group is a station, its children are the
 * station's stars. A null list shows zero groups.
 */
public class TvStationAdapter extends AnimatedExpandableListView.AnimatedExpandableListAdapter {

    private LayoutInflater mInflater;

    private List<TvStationEntity.DataBean.TvBean> mTvList;

    public TvStationAdapter(Context ctx) {
        mInflater = LayoutInflater.from(ctx);
    }

    public void setData(List<TvStationEntity.DataBean.TvBean> list) {
        this.mTvList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return mTvList == null ? 0 : mTvList.size();
    }

    @Override
    public TvStationEntity.DataBean.TvBean getGroup(int groupPosition) {
        if (mTvList != null && mTvList.size() > groupPosition) {
            return mTvList.get(groupPosition);
        }
        return null;
    }

    @Override
    public int getRealChildrenCount(int groupPosition) {
        TvStationEntity.DataBean.TvBean group = getGroup(groupPosition);
        if (group != null && group.getStars() != null) {
            return group.getStars().size();
        }
        return 0;
    }

    @Override
    public TvStationEntity.DataBean.TvBean.StarsBean getChild(int groupPosition, int childPosition) {
        TvStationEntity.DataBean.TvBean group = getGroup(groupPosition);
        if (group != null && group.getStars() != null && group.getStars().size() > childPosition) {
            return group.getStars().get(childPosition);
        }
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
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
    public View getRealChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildHolder holder;
        if (convertView == null) {
            holder = new ChildHolder();
            convertView = mInflater.inflate(R.layout.hani_channel_child_item, parent, false);
            holder.mAvator = (PelrovelImageView) convertView.findViewById(R.id.channel_avator);
            holder.mTitleTv = (EmoteTextView) convertView.findViewById(R.id.channel_title);
            holder.mDescTv = (EmoteTextView) convertView.findViewById(R.id.channel_des);
            convertView.setTag(holder);
        } else {
            holder = (ChildHolder) convertView.getTag();
        }
        TvStationEntity.DataBean.TvBean.StarsBean star = getChild(groupPosition, childPosition);
        if (star != null) {
            if (!TextUtils.isEmpty(star.getAvatar())) {
                holder.mAvator.setImageURI(Uri.parse(star.getAvatar()));
            } else {
                holder.mAvator.setImageURI((Uri) null);
            }
            holder.mTitleTv.setText(star.getName());
            holder.mDescTv.setText(star.getTitle());
        }
        return convertView;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupHolder holder;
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
        TvStationEntity.DataBean.TvBean tv = getGroup(groupPosition);
        if (tv != null) {
            holder.mTitleTv.setText(tv.getName());
            if (!TextUtils.isEmpty(tv.getIcon())) {
                holder.mIcon.setImageURI(Uri.parse(tv.getIcon()));
            } else {
                holder.mIcon.setImageURI((Uri) null);
            }
            if (!TextUtils.isEmpty(tv.getHead_bg())) {
                holder.mHeadBg.setImageURI(Uri.parse(tv.getHead_bg()));
            } else {
                holder.mHeadBg.setImageURI((Uri) null);
            }
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    private static class GroupHolder {
        public TextView mTitleTv;
        public PelrovelImageView mHeadBg;
        public PelrovelImageView mIcon;
    }

    private static class ChildHolder {
        public PelrovelImageView mAvator;
        public EmoteTextView mTitleTv;
        public EmoteTextView mDescTv;
    }
}
