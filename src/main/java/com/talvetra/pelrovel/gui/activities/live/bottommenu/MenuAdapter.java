/*
 * Turns a list of room menu entries into paged grid cells, each with an icon, a title and either a
 * red dot or a numeric badge. replaceAll is the single rebuild path. It filters the input, decides
 * red dots from stored per-version flags, applies any one-off dot or count override, and may
 * append a developer entry. It then sizes the page indicator, pushes the result to the base
 * adapter and notifies the prepare and click callbacks. setData, menuCountDotStateChange,
 * menuDotStateChange and menuNotify all go through it; the last three reuse the stored list
 * datasApi.
 */
package com.talvetra.pelrovel.gui.activities.live.bottommenu;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvetra.pelrovel.api.beans.RoomSettings;
import com.talvetra.pelrovel.api.beans.RoomSettings.DataEntity.MenuEntity;
import com.talvetra.pelrovel.config.PelroVelConfigs;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.gui.common.adapter.BaseRecyclerAdapter;
import com.talvetra.pelrovel.gui.common.view.PelrovelImageView;
import com.talvetra.pelrovel.preference.PrivatePreference;
import com.talvetra.pelrovel.sdk.R;
import com.talvetra.pelrovel.statistic.StatManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MenuAdapter extends BaseRecyclerAdapter<RoomSettings.DataEntity.MenuEntity> {

    /**
     * State selectors for replaceAll; DEFAULT_DATA matches no switch case, so it rebuilds without
     * overriding any entry.
     */
    private final int DEFAULT_DATA = 0;
    private final int DOT_STATE = 1;
    private final int COUNT_DOT_STATE = 2;

    private PageIndicatorView pageIndicatorView;
    private MenuClickCallback menuClickCallback;
    private MenuDataPrepareCallback menuDataPrepareCallback;
    /**
     * Last non-empty list passed to replaceAll. The state-change methods rebuild from it, and
     * because its entities are changed in place, dots and counts set earlier carry over into later
     * rebuilds.
     */
    private List<RoomSettings.DataEntity.MenuEntity> datasApi = new ArrayList<>();

    /**
     * Items per page; replaceAll divides the entry count by it to get the page total.
     */
    private int pageCount;

    public MenuAdapter(PageIndicatorView pageIndicatorView, int pageCount, MenuClickCallback callback) {
        super();
        menuClickCallback = callback;
        this.pageIndicatorView = pageIndicatorView;
        this.pageCount = pageCount;
    }

    /**
     * The filtered list built by the latest replaceAll call, which is what the adapter displays.
     */
    private ArrayList<RoomSettings.DataEntity.MenuEntity> menuEntities;

    public void setMenuDataPrepareCallback(MenuDataPrepareCallback menuDataPrepareCallback) {
        this.menuDataPrepareCallback = menuDataPrepareCallback;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View item = inflater.inflate(R.layout.hani_popup_live_menu_new_item, parent, false);
        return new MyViewHolder(item);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MyViewHolder myViewHolder = (MyViewHolder) holder;
        myViewHolder.setData(getItem(position));
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        private PelrovelImageView ivIcon;
        TextView tvTitle;
        ImageView ivDot;
        TextView tvDot;

        public MyViewHolder(View view) {
            super(view);
            tvTitle = (TextView) view.findViewById(R.id.live_menu_title);
            ivIcon = (PelrovelImageView) view.findViewById(R.id.live_menu_icon);
            ivDot = (ImageView) view.findViewById(R.id.live_generic_sign);
            tvDot = (TextView) view.findViewById(R.id.live_generic_count_sign);
        }

        /**
         * Runs on every bind, so the show event below is logged each time a cell is bound,
         * including rebinds of the same entry.
         */
        public void setData(final RoomSettings.DataEntity.MenuEntity menuEntity) {
            //初始化数据
            if (menuEntity == null) {
                return;
            }
            if (!TextUtils.isEmpty(menuEntity.getId())) {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("id", menuEntity.getId());
                map.put("logInfo", "m40015");
                map.put("action", "show");
                StatManager.getManager().trackEvent("honey_3_7_liveroom_menu", map);
            }

            if (menuEntity.isShowDot()) {
                ivDot.setVisibility(View.VISIBLE);
            } else {
                ivDot.setVisibility(View.GONE);
            }

            // A positive count wins over the red dot: the number is shown and the image dot hidden
            // even when isShowDot is true; for example, a count of 3 shows "3".
            if (menuEntity.getCount() > 0) {
                tvDot.setText(menuEntity.getCount() + "");
                tvDot.setVisibility(View.VISIBLE);
                ivDot.setVisibility(View.GONE);
            } else {
                tvDot.setText("");
                tvDot.setVisibility(View.GONE);
            }

            // Clearing the title keeps a recycled view from showing the previous entry's text.
            if (!TextUtils.isEmpty(menuEntity.getTitle())) {
                tvTitle.setText(menuEntity.getTitle());
            } else {
                tvTitle.setText("");
            }

            //初始化是否显示Icon
            ivIcon.setVisibility(View.INVISIBLE);
            // Type 1 entries load a remote image from the icon string as a URI. All other types
            // use the local drawable for their id, which is 0 for ids with no entry in
            // LiveMenuDef.
            if (menuEntity.getType() == 1) {
                if (!TextUtils.isEmpty(menuEntity.getIcon())) {
                    ivIcon.setVisibility(View.VISIBLE);
                    ivIcon.setImageURI(Uri.parse(menuEntity.getIcon()));
                }
            } else {
                if (!TextUtils.isEmpty(menuEntity.getId())) {
                    ivIcon.setVisibility(View.VISIBLE);
                    Integer menuIcon = LiveMenuDef.getIconRes(menuEntity.getId());
                    ivIcon.setImageResource(menuIcon);
                }
            }

            // The listener captures this bind's entity and is replaced on each rebind; clicks do
            // nothing when no click callback was given.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (menuClickCallback == null) {
                        return;
                    }
                    // Passes true to mark a click, then hides both badges on this cell's views
                    // directly; this method does not change the entity's dot or count.
                    menuClickCallback.updateMenu(true);

                    // 去掉小红点
                    ivDot.setVisibility(View.GONE);
                    tvDot.setVisibility(View.GONE);
                    // 上报点击事件
                    new MenuEventManager(menuClickCallback).clickEvent(menuEntity ,"m40015");
                }
            });

        }

    }

    /**
     * Builds a locally defined entry of type 0, so its icon comes from LiveMenuDef by id rather
     * than from a URI.
     */
    private MenuEntity getMenuEntity(String title, String id) {
        MenuEntity menu = new MenuEntity();
        menu.setTitle(title);
        menu.setType(0);
        menu.setId(id);
        return menu;
    }

    /**
     * Full rebuild from fresh data with no override.
     */
    public void setData(List<MenuEntity> data) {
        replaceAll(DEFAULT_DATA, data, "", true, 0, false);
    }

    /**
     * Rebuilds menuEntities from data. Null or empty data keeps the previous datasApi and shows
     * only the optional developer entry. id picks the one entry that state affects:
     * COUNT_DOT_STATE sets its count, and DOT_STATE sets its dot to isDot.
     */
    public void replaceAll(int state, List<MenuEntity> data, String id, boolean isArena, int count, boolean isDot) {
        menuEntities = new ArrayList<>();
        if (data != null && data.size() > 0) {
            datasApi = data;
            for (MenuEntity entity : data) {
                // Skips null entries, entries without an id, and entries that
                // MenuEventManager.isMenuShow rejects.
                if (entity == null || TextUtils.isEmpty(entity.getId())
                        || !new MenuEventManager(menuClickCallback).isMenuShow(entity.getId()))
                    continue;

                //本地未记录该菜单的当前版本号时显示小红点
                if (!TextUtils.isEmpty(entity.getId()) && entity.getVersion() > 0 && !PrivatePreference.getBoolean(entity.getId() + entity.getVersion(), false)) {
                    // Reached when the flag stored under id plus version is not true; for example,
                    // id "pk" with version 3 reads key "pk3". A version of 0 or less never sets
                    // the dot here, and this check only sets the dot, never clears it.
                    entity.setShowDot(true);
                }

                // Applied after the version check, so a DOT_STATE override with isDot false can
                // hide a dot the version check just set. The next rebuild without an override sets
                // it again if the stored flag is still false.
                if (!TextUtils.isEmpty(id) && entity.getId().equals(id)) {
                    switch (state) {
                        case COUNT_DOT_STATE:
                            entity.setCount(count);
                            break;
                        case DOT_STATE:
                            entity.setShowDot(isDot);
                            break;
                    }
                }

                menuEntities.add(entity);
            }
        }


        // The developer entry is appended after filtering, so neither isMenuShow nor the version
        // dot applies to it, and it counts toward pages.
        if (PelroVelConfigs.isCurrentUserInList()) {
            menuEntities.add(getMenuEntity(PelrovelKit.getStringById(R.string.hani_menu_dev_title), LiveMenuDef.DEVELOPMENU));
        }

        pageIndicatorView.setVisibility(View.INVISIBLE);
        if (!(menuEntities == null || menuEntities.size() <= 0 || pageIndicatorView == null
                || pageCount <= 0)) {
            // Ceiling division: with 8 items per page, 9 entries give 9 / 8 = 1, plus 1 for the
            // remainder, so 2 pages and a visible indicator. Exactly 8 entries give 1 page and
            // keep it hidden.
            int size = menuEntities.size();
            int total = size / pageCount;
            if (size % pageCount > 0) {
                total += 1;
            }
            pageIndicatorView.initIndicator(total);
            if (total > 1) {
                pageIndicatorView.setVisibility(View.VISIBLE);
            } else {
                pageIndicatorView.setVisibility(View.INVISIBLE);
            }
        }
        // Order: the base adapter gets the list first, then prepareCallback gets the displayed
        // count, then updateMenu is called with false, whereas a click passes true.
        replaceAll(menuEntities);
        if (menuDataPrepareCallback != null) {
            menuDataPrepareCallback.prepareCallback(menuEntities.size());
        }

        if (menuClickCallback != null) {
            menuClickCallback.updateMenu(false);
        }
    }

    /**
     * Sets the numeric badge for the entry with this id and rebuilds from datasApi; the count
     * stays on that entity for later rebuilds.
     */
    public void menuCountDotStateChange(String id, int count) {
        replaceAll(COUNT_DOT_STATE, datasApi, id, true, count, false);
    }

    /**
     * Sets or clears the red dot for the entry with this id and rebuilds from datasApi.
     */
    public void menuDotStateChange(String id, boolean isDot) {
        replaceAll(DOT_STATE, datasApi, id, true, 0, isDot);
    }

    /**
     * Rebuilds from datasApi without overrides, checking the stored per-version flags again.
     */
    public void menuNotify() {
        replaceAll(DEFAULT_DATA, datasApi, "", true, 0, false);
    }

    /**
     * True when any displayed entry has a red dot or a positive count; false for an empty list.
     */
    public boolean haveDot() {
        if (getItems() != null && getItems().size() > 0) {

            for (MenuEntity item : getItems()) {
                if (item.isShowDot() || item.getCount() > 0) {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * Searches only the entries currently displayed, so an id filtered out by isMenuShow reports
     * false; an empty keyId is false.
     */
    public boolean haveMenu(String keyId) {
        if (TextUtils.isEmpty(keyId))
            return false;

        if (getItems() != null && getItems().size() > 0) {
            for (MenuEntity item : getItems()) {
                if (!TextUtils.isEmpty(item.getId()) && item.getId().equals(keyId)) {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * Called at the end of each rebuild with the number of entries displayed, the developer entry
     * included.
     */
    public interface MenuDataPrepareCallback {
        void prepareCallback(int showCount);
    }
}
