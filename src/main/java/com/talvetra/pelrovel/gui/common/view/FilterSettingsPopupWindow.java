/*
 * Bottom popup that lists camera filters in a horizontal list and holds a beauty on/off switch,
 * reporting choices to an OnFilterChangeListener and as statistics events. The constructor reads
 * from preferences the ids of filters picked before, the saved filter and the beauty flag; the
 * list marks any filter never picked as new. Tapping a filter selects it, or clears the selection
 * to 0 when it is already selected, and redraws the list. On dismiss, the picked ids are written
 * back as a comma-joined string and a choice event is tracked, so setRoomInfo must be called
 * earlier for the room id to appear in that event.
 */
package com.talvetra.pelrovel.gui.common.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvetra.pelrovel.account.SimpleUser;
import com.talvetra.pelrovel.gui.common.view.popupwindow.CommonPopupWindow;
import com.talvetra.pelrovel.gui.common.view.tab.TwoSideSwitch;
import com.talvetra.pelrovel.media.ext.input.common.Filter;
import com.talvetra.pelrovel.preference.PrivatePreference;
import com.talvetra.pelrovel.sdk.R;
import com.talvetra.pelrovel.statistic.StatManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class FilterSettingsPopupWindow extends CommonPopupWindow {
    /**
     * Preference key for the comma-joined ids of every filter the user has picked.
     */
    private static final String SELECTED_FILTERS_KEY = "EXTRA_KEY_FILTER_SELECTED";
    List<Filter.FilterInfo> filterInfos;

    OnFilterChangeListener listener;

    RecyclerView recyclerView;

    /**
     * Ids picked at least once; filters missing from this set show the new tag.
     */
    HashSet<Integer> selectedFilters;

    TwoSideSwitch beautySwitch;

    View contentView;
    String roomId;
    String showId;
    FilterSelectAdapter adapter;
    /**
     * Index of the selected filter; tapping the selected filter again sets it to 0.
     */
    int filterId;
    boolean beautyEnabled;
    /**
     * Lookup resource of the selected filter, replaced in the constructor by the saved value.
     */
    int resId = -1;

    public FilterSettingsPopupWindow(Context context) {
        super(context);
        contentView = LayoutInflater.from(context).inflate(R.layout.hani_popup_filter_settings, null);
        setContentView(contentView);
        loadFilters();
        setAnimationStyle(R.style.LiveSlideNormalAnimation);
        setType(2);

        beautySwitch = (TwoSideSwitch) findViewById(R.id.side_switch);
        recyclerView = (RecyclerView) contentView.findViewById(R.id.popup_filter_settings_recycler);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new FilterSelectAdapter();
        recyclerView.setAdapter(adapter);
        contentView.findViewById(R.id.popup_filter_settings_shade).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        selectedFilters = new HashSet<>();
        // Each comma-separated part is parsed as an int, and any part that fails to parse is
        // skipped, so a stored "3,7," restores 3 and 7.
        String selectedKeys = PrivatePreference.getString(SELECTED_FILTERS_KEY, "");
        String[] keys = selectedKeys.split(",");
        if (null != keys) {
            for (int i = 0; i < keys.length; i++) {
                try {
                    selectedFilters.add(Integer.parseInt(keys[i]));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Start from the saved values; setRoomInfo or a tap can change them later.
        filterId = getSavedFilterName();
        resId = getSavedFilterRes();
        loadFilters();
        // Beauty defaults to on when no value has been saved.
        beautyEnabled = PrivatePreference.getBoolean("KEY_CAMERA_FILTER_BEAUTE_ENABLE", true);
        beautySwitch.setSwitchChangeListener(new TwoSideSwitch.switchChangerListener() {
            @Override
            public void onSwitchChanged(boolean isOn) {
                beautyEnabled = isOn;
                reportBeautyChange();
            }
        });
    }

    /**
     * Redraws the list so the check marks follow the given filter id.
     */
    public void setRoomInfo(String roomId, int filterId) {
        this.roomId = roomId;
        this.filterId = filterId;
        adapter.notifyDataSetChanged();
    }

    public void show(View parent) {
        // Measures with unspecified specs so the popup height can be set to the content's natural
        // height before it is shown full width at the bottom of the parent.
        contentView.measure(0, 0);
        // The beauty flag is read again each time the popup opens.
        beautyEnabled = PrivatePreference.getBoolean("KEY_CAMERA_FILTER_BEAUTE_ENABLE", true);
        if (beautySwitch != null) {
            beautySwitch.syncState();
        }
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(contentView.getMeasuredHeight());
        showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Persists the picked set, so ids 3 and 7 become "3,7," in whatever order the HashSet
        // yields; reading it back does not depend on order.
        StringBuilder selectKeys = new StringBuilder();
        for (Integer key : selectedFilters) {
            selectKeys.append(key).append(',');
        }
        PrivatePreference.putString(SELECTED_FILTERS_KEY, selectKeys.toString());
        HashMap<String, String> params = new HashMap<>();
        params.put("roomid", roomId);
        params.put("filterid", String.valueOf(filterId));
        // Tracked on every dismiss, including a tap on the shade, with the room and the filter
        // selected at that moment.
        StatManager.getManager().trackEvent("ml_live_22_dressing_choose", params);
    }

    public void setOnFilterChangeListener(OnFilterChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Adds the id to the picked set so its new tag disappears, notifies the listener, then redraws
     * every item.
     */
    private void selectFilter(int filterId, int lookupResId) {
        this.filterId = filterId;
        this.resId = lookupResId;
        selectedFilters.add(filterId);
        boolean beautyEnabled = this.beautyEnabled;

        if (listener != null) {
            listener.onFilterSelected(filterId, lookupResId);
        }
        adapter.notifyDataSetChanged();
    }

    private void reportBeautyChange() {
        boolean beautyEnabled = this.beautyEnabled;
        // Sends 0 for off and 1 for on, then tracks the change with the user, show, room, switch
        // state and current filter.
        if (!beautyEnabled) {
            if (listener != null) {
                listener.onBeautyToggled(0);
            }
        } else {
            if (listener != null) {
                listener.onBeautyToggled(1);
            }
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("starid", SimpleUser.getUserId3());
        params.put("showid", showId);
        params.put("roomid", roomId);
        // The reported state is read from the switch itself, not from the beautyEnabled field.
        params.put("isBeautiful", beautySwitch.isChecked() + "");
        params.put("filterid", String.valueOf(filterId));
        StatManager.getManager().trackEvent("honey_user_selected_beautiful", params);
    }

    private void loadFilters() {
        if (filterInfos == null) {
            filterInfos = new ArrayList<>();
        } else {
            filterInfos.clear();
        }
        // The adapter reads item count and bindings from whatever list this call returns.
        filterInfos = Filter.getFilterInfos();
    }

    /**
     * Saved filter index, 0 when nothing has been saved.
     */
    public int getSavedFilterName() {
        return PrivatePreference.getInt("KEY_LIVE_FILTER_NAME", 0);
    }

    public int getSavedFilterRes() {
        return PrivatePreference.getInt("KEY_LIVE_FILTER_RES", 0);
    }

    public void setShowId(String showId) {
        this.showId = showId;
    }

    /**
     * onBeautyToggled receives 1 for on and 0 for off; onFilterSelected receives 0 and 0 when the
     * selection is cleared.
     */
    public static interface OnFilterChangeListener {
        void onBeautyToggled(int mode);

        void onFilterSelected(int filterName, int lookupResId);
    }

    private class FilterSelectAdapter extends RecyclerView.Adapter {

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItemViewHolder((ViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemViewHolder(parent, viewType);
        }

        public ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.hani_listitem_filter_select, parent, false);
            return new ViewHolder(view);
        }

        public void bindItemViewHolder(ViewHolder holder, int position) {
            final Filter.FilterInfo filterInfo = filterInfos.get(position);
            // An item is checked when its index equals filterId, and tagged new when its index has
            // never been picked.
            boolean isSelected = filterInfo.index == filterId;
            boolean isNewFilter = !selectedFilters.contains(filterInfo.index);
            holder.newTag.setVisibility(isNewFilter ? View.VISIBLE : View.GONE);
            holder.checkFrame.setVisibility(isSelected ? View.VISIBLE : View.GONE);
            holder.selectedIcon.setVisibility(isSelected ? View.VISIBLE : View.GONE);
            holder.sceneIcon.setImageResource(filterInfo.previewResId);
            holder.nameText.setText(filterInfo.name);
            holder.nameText.setSelected(isSelected);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the selected filter clears the selection to id 0 and resource 0, and
                    // selectFilter then adds 0 to the picked set.
                    if (filterId == filterInfo.index) {
                        selectFilter(0, 0);
                    } else {
                        selectFilter(filterInfo.index, filterInfo.lookupResId);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return filterInfos.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            View newTag;
            View checkFrame;
            ImageView selectedIcon;
            ImageView sceneIcon;
            TextView nameText;

            public ViewHolder(View itemView) {
                super(itemView);
                newTag = itemView.findViewById(R.id.listitem_filter_select_iv_new);
                checkFrame = itemView.findViewById(R.id.listitem_filter_select_iv_check_frame);
                selectedIcon = (ImageView) itemView.findViewById(R.id.listitem_filter_select_iv_selected);
                sceneIcon = (ImageView) itemView.findViewById(R.id.listitem_filter_select_iv_scene);
                nameText = (TextView) itemView.findViewById(R.id.listitem_filter_select_tv_name);
            }

        }

    }

}
