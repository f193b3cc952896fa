/*
 * Shows the filters from Filter.getFilterInfos as a horizontal list with one checked entry, and
 * reports each change through OnFilterChangedListener. selectedFilterId holds the current choice,
 * and 0 is set when the checked filter is tapped again. selectedFilterIds collects every id chosen
 * so far, starting from a comma-separated list read from PrivatePreference when the view is built.
 * save writes that set back and tracks the current choice, while applySelection restores the room,
 * session and initial id.
 */
package com.talvetra.pelrovel.gui.view.anchortool;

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

import com.talvetra.pelrovel.foundation.util.Toaster;
import com.talvetra.pelrovel.media.ext.input.common.Filter;
import com.talvetra.pelrovel.preference.PrivatePreference;
import com.talvetra.pelrovel.sdk.R;
import com.talvetra.pelrovel.statistic.StatManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class FilterSettingsView extends FrameLayout implements IAnchorToolView {

    /**
     * Preference key under which save stores the ids, each followed by a comma, for example
     * "3,7,".
     */
    private static final String PREF_KEY_SELECTED_FILTERS = "EXTRA_KEY_FILTER_SELECTED";
    RecyclerView recyclerView;
    FilterSelectAdapter adapter;

    String roomId, sessionId;
    int selectedFilterId = 0;
    List<Filter.FilterInfo> filterList;

    /**
     * Every id chosen so far, including 0 after a deselect; it only grows. It is created by
     * loadFilterList during construction.
     */
    HashSet<Integer> selectedFilterIds;

    OnFilterChangedListener filterChangedListener;

    boolean restricted;
    String restrictedMessage;

    public FilterSettingsView(Context context) {
        super(context);
        setupViews(context);
    }

    public FilterSettingsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupViews(context);
    }

    public FilterSettingsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupViews(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public FilterSettingsView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setupViews(context);
    }

    public void setupViews(Context context) {

        inflate(context, R.layout.hani_view_anchor_tool_filter_settings, this);

        recyclerView = (RecyclerView) findViewById(R.id.filter_settings_recycler);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new FilterSelectAdapter();
        recyclerView.setAdapter(adapter);

        // Running this from setupViews means filterList and selectedFilterIds exist before any
        // public method can be called.
        loadFilterList();
    }

    /**
     * The argument is a filter index, not a list position, so matching rows are found by a scan.
     * The listener is notified before the redraw. For example, going from 3 to 0 rebinds the rows
     * whose index is 3 or 0.
     */
    private void setCheckFilterId(int index) {
        int previousId = selectedFilterId;
        selectedFilterId = index;
        selectedFilterIds.add(index);

        if (filterChangedListener != null) {
            filterChangedListener.onFilterChanged(index);
        }
        // refresh both the newly selected and the previously selected item
        for (int i = 0; i < filterList.size(); i++) {
            if (filterList.get(i).index == index || filterList.get(i).index == previousId) {
                adapter.notifyItemChanged(i);
            }
        }
    }

    /**
     * Sets the choice without notifying the listener and rebinds every row. The id also joins the
     * set that save writes.
     */
    public void applySelection(String roomId, String sessionId, int index) {
        this.roomId = roomId;
        this.sessionId = sessionId;
        selectedFilterId = index;
        selectedFilterIds.add(index);
        adapter.notifyDataSetChanged();
    }

    /**
     * Only blocks taps; the current filter stays as it is.
     */
    public void setRestriction(boolean restricted, String restrictedMessage) {
        this.restricted = restricted;
        this.restrictedMessage = restrictedMessage;
    }

    private void loadFilterList() {
        if (filterList == null) {
            filterList = new ArrayList<>();
        } else {
            filterList.clear();
        }
        filterList = Filter.getFilterInfos();
        selectedFilterIds = new HashSet<>();
        String raw = PrivatePreference.getString(PREF_KEY_SELECTED_FILTERS, "");
        // An empty string splits into one empty element, whose parse fails and is skipped. split
        // drops the trailing empty element left by save's final comma, so "3,7," gives {3, 7}.
        String[] ss = raw.split(",");
        if (ss != null) {
            for (int i = 0; i < ss.length; i++) {
                try {
                    int id = Integer.parseInt(ss[i]);
                    selectedFilterIds.add(id);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private class FilterSelectAdapter extends RecyclerView.Adapter {

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            bindItem((ViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemView(parent, viewType);
        }

        public ViewHolder createItemView(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.hani_listitem_anchor_tool_filter_settings, parent, false);
            return new ViewHolder(view);
        }

        public void bindItem(ViewHolder holder, final int position) {
            final Filter.FilterInfo info = filterList.get(position);
            boolean checked = info.index == selectedFilterId;
            holder.checkFrame.setVisibility(checked ? View.VISIBLE : View.INVISIBLE);
            holder.icon.setImageResource(info.previewResId);
            holder.nameView.setText(info.name);
            holder.nameView.setSelected(checked);

            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Under a restriction, taps only show the message. Tapping the checked filter
                    // reverts to 0 without scrolling, and any other filter is checked and scrolled
                    // into view.
                    if (restricted) {
                        Toaster.showShortText(restrictedMessage);
                        return;
                    }
                    if (selectedFilterId == info.index) {
                        setCheckFilterId(0);
                    } else {
                        setCheckFilterId(info.index);
                        recyclerView.smoothScrollToPosition(position);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return filterList.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            ImageView icon;
            View checkFrame;
            TextView nameView;

            public ViewHolder(View itemView) {
                super(itemView);
                icon = (ImageView) itemView.findViewById(R.id.settings_iv);
                checkFrame = itemView.findViewById(R.id.settings_check_frame);
                nameView = (TextView) itemView.findViewById(R.id.settings_tv_name);
            }

        }

    }

    @Override
    public void save() {
        // Writes every collected id in HashSet iteration order, not just the current one, then
        // tracks the room id and the current filter id.
        StringBuilder sb = new StringBuilder();
        for (Integer id : selectedFilterIds) {
            sb.append(id);
            sb.append(',');
        }
        PrivatePreference.putString(PREF_KEY_SELECTED_FILTERS, sb.toString());

        HashMap<String, String> options = new HashMap<>();
        options.put("roomid", roomId);
        options.put("filterid", String.valueOf(selectedFilterId));
        StatManager.getInstance().trackEvent("ml_live_22_dressing_choose", options);
    }

    @Override
    public String getTitle() {
        return getContext().getString(R.string.hani_anchor_tool_filter_title);
    }

    public interface OnFilterChangedListener {
        void onFilterChanged(int index);
    }

    public void setOnFilterChangedListener(OnFilterChangedListener filterChangedListener) {
        this.filterChangedListener = filterChangedListener;
    }
}
