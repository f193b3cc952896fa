/*
 * Keeps its own list of tag list entries and shows each one as an inflated tag item whose text is
 * the entry's item name, for an adapter-backed list or grid. Callers feed it through addItems or
 * replaceItems, and both end in notifyDataSetChanged so the attached view redraws.
 */
package com.talvetra.pelrovel.gui.common.view.tag;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talvetra.pelrovel.api.beans.TagEntity;
import com.talvetra.pelrovel.sdk.R;

import java.util.ArrayList;
import java.util.List;

public class FlowTagAdapter extends BaseAdapter {
  private final Context context;
  private final List<TagEntity.DataEntity.ListEntity> items;

  public FlowTagAdapter(Context context) {
    this.context = context;
    items = new ArrayList<TagEntity.DataEntity.ListEntity>();
  }

  @Override public int getCount() {
    return items.size();
  }

  @Override public Object getItem(int position) {
    return items.get(position);
  }

  /**
   * The position doubles as the id, so ids shift whenever the list is replaced.
   */
  @Override public long getItemId(int position) {
    return position;
  }

  @Override public View getView(final int position, View convertView, ViewGroup parent) {
    // convertView is not reused, so every call inflates a fresh layout with no parent.
    View view =
        LayoutInflater.from(context).inflate(R.layout.hani_layout_flow_tag_item, null);
    TextView tvTag = (TextView) view.findViewById(R.id.tv_tag);
    tvTag.setText(items.get(position).getItemName());
    return view;
  }

  public void addItems(List<TagEntity.DataEntity.ListEntity> items) {
    // The entries are copied into the adapter's own list, so later changes to the caller's list
    // are not seen.
    this.items.addAll(items);
    notifyDataSetChanged();
  }

  public void replaceItems(List<TagEntity.DataEntity.ListEntity> items) {
    this.items.clear();
    // Clearing first and then going through addItems means a replacement triggers only one notify.
    addItems(items);
  }
}
