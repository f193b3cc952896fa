/*
 * Lists the available filters in a horizontal RecyclerView and keeps one checked filter id, with 0
 * meaning none is checked. init loads the filter list and restores, from PrivatePreference, the
 * set of ids that have ever been checked; save writes that set back as a comma-separated string.
 * setFilter applies a selection from outside without notifying anyone. A tap on an item goes
 * through setCheckFilterId, which also reports the new id to OnFilterChangedListener. Both paths
 * rebind the whole list so the check frame moves to the new item.
 */
package com.talvetra.liveaid.view.anchortool;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvetra.liveaid.R;
import com.talvetra.pelrovel.aidmedia.publish.PublishView;
import com.talvetra.pelrovel.preference.PrivatePreference;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * 美颜滤镜设置
 */

public class FilterSettingsView extends FrameLayout implements IAnchorToolView {

    /**
     * Preference key for the comma-separated set of ids that have been checked, for example
     * "3,5,".
     */
    private static final String PREF_KEY_FILTER_SELECTED = "EXTRA_KEY_FILTER_SELECTED";

    RecyclerView recyclerView;
    FilterSelectAdapter adapter;

    String filterName;
    String filterExtra;

    /**
     * Filled from PublishView.Filter.getFilterList in loadFilters. Items are bound by position in
     * this list.
     */
    List<PublishView.Filter.FilterInfo> filterInfos;
    /**
     * Ids are only ever added to this set, including 0 when a filter is unchecked. Nothing removes
     * them.
     */
    HashSet<Integer> selectedFilterIds;
    /**
     * The id of the filter whose check frame is shown. 0 is the value used when the user unchecks.
     */
    int checkedFilterId = 0;

    OnFilterChangedListener filterChangedListener;


    public FilterSettingsView(Context context) {
        super(context);
        init(context);
    }

    public FilterSettingsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FilterSettingsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public FilterSettingsView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * loadFilters runs here, so filterInfos and selectedFilterIds exist before setFilter,
     * setCheckFilterId or save can use them.
     */
    public void init(Context context) {
        inflate(context, R.layout.hani_view_anchor_tool_filter_settings, this);
        recyclerView = (RecyclerView) findViewById(R.id.filter_settings_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        adapter = new FilterSelectAdapter();
        recyclerView.setAdapter(adapter);
        loadFilters();
    }

    /**
     * Applies a selection from the host. Unlike setCheckFilterId, it does not call
     * filterChangedListener.
     */
    public void setFilter(String filterName, String filterExtra, int selectedFilterId) {
        this.filterName = filterName;
        this.filterExtra = filterExtra;
        this.checkedFilterId = selectedFilterId;
        selectedFilterIds.add(selectedFilterId);
        adapter.notifyDataSetChanged();
    }

    /**
     * Used by item taps. It records the id, tells the listener, and rebinds every item so that
     * only the new id shows as checked.
     */
    private void setCheckFilterId(int id) {
        this.checkedFilterId = id;
        selectedFilterIds.add(id);
        if (filterChangedListener != null) {
            filterChangedListener.onFilterChanged(id);
        }
        adapter.notifyDataSetChanged();
    }

    private void loadFilters() {
        if (filterInfos == null) {
            filterInfos = new ArrayList<>();
        } else {
            filterInfos.clear();
        }
        // This replaces the list that was created or cleared above with the one from
        // getFilterList.
        filterInfos = PublishView.Filter.getFilterList();

        selectedFilterIds = new HashSet<>();
        String selected = PrivatePreference.getString(PREF_KEY_FILTER_SELECTED, "");
        // The string saved by save ends with a comma, and split drops trailing empty pieces, so
        // "3,5," gives ["3","5"]. An empty preference gives [""], whose parse fails and is caught,
        // which leaves the set empty.
        String[] ids = selected.split(",");
        if (ids != null) {
            for (int i = 0; i < ids.length; i++) {
                try {
                    selectedFilterIds.add(Integer.parseInt(ids[i]));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private class FilterSelectAdapter extends RecyclerView.Adapter<FilterSelectAdapter.ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.hani_listitem_anchor_tool_filter_settings, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            bindItem(holder, position);
        }


        @Override
        public int getItemCount() {
            return filterInfos.size();
        }

        public void bindItem(ViewHolder holder, final int position) {
            final PublishView.Filter.FilterInfo info = filterInfos.get(position);
            // Matching against checkedFilterId decides both the check frame and the selected state
            // of the name text.
            final boolean checked = info.id == checkedFilterId;
            holder.checkFrame.setVisibility(checked ? VISIBLE : INVISIBLE);
            holder.filterIcon.setImageResource(info.previewResId);
            holder.nameText.setText(info.name);
            holder.nameText.setSelected(checked);
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the checked item unchecks it by setting 0. Tapping another item
                    // checks it and scrolls it into view.
                    if (checkedFilterId == info.id) {
                        setCheckFilterId(0);
                    } else {
                        setCheckFilterId(info.id);
                        recyclerView.smoothScrollToPosition(position);
                    }
                }
            });
        }


        public class ViewHolder extends RecyclerView.ViewHolder {
            ImageView filterIcon;
            View checkFrame;
            TextView nameText;

            public ViewHolder(View itemView) {
                super(itemView);
                filterIcon = (ImageView) itemView.findViewById(R.id.settings_iv);
                checkFrame = itemView.findViewById(R.id.settings_check_frame);
                nameText = (TextView) itemView.findViewById(R.id.settings_tv_name);
            }
        }
    }

    @Override
    public void save() {
        StringBuilder s = new StringBuilder();
        // The comma is appended in the loop's update step, after every id, so {3,5} is written as
        // "3,5," and an empty set as "".
        for (Iterator iterator = selectedFilterIds.iterator(); iterator.hasNext(); s.append(',')) {
            s.append(iterator.next());
        }
        PrivatePreference.putString(PREF_KEY_FILTER_SELECTED, s.toString());
    }

    @Override
    public String getTitle() {
        return getContext().getString(R.string.hani_anchor_tool_filter_title);
    }

    public void setOnFilterChangedListener(OnFilterChangedListener filterChangedListener) {
        this.filterChangedListener = filterChangedListener;
    }

    public interface OnFilterChangedListener {
        void onFilterChanged(int filterId);
    }
}
