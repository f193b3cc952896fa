/*
 * Bottom popup that shows menu entries in a horizontally paged RecyclerView with a page indicator.
 * The constructor wires a MenuAdapter that gets the indicator and a click callback, a
 * PagingScrollHelper for paging and a HorizontalPageLayoutManager(3, 4) with matching item
 * decoration. Two callbacks flow back into this class: the helper reports page changes through
 * onPageChange to move the indicator, and the adapter reports a menu count through prepareCallback
 * to pick one of three popup heights. The other public methods forward to the adapter.
 */
package com.talvetra.pelrovel.gui.common.view.genericmenu;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.talvetra.pelrovel.api.beans.RoomSettings;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.gui.activities.live.bottommenu.HorizontalPageLayoutManager;
import com.talvetra.pelrovel.gui.activities.live.bottommenu.MenuAdapter;
import com.talvetra.pelrovel.gui.activities.live.bottommenu.MenuClickCallback;
import com.talvetra.pelrovel.gui.activities.live.bottommenu.PageIndicatorView;
import com.talvetra.pelrovel.gui.activities.live.bottommenu.PagingItemDecoration;
import com.talvetra.pelrovel.gui.activities.live.bottommenu.PagingScrollHelper;
import com.talvetra.pelrovel.gui.common.view.popupwindow.CommonPopupWindow;
import com.talvetra.pelrovel.sdk.R;

import java.util.List;

public class GenericMenuNew extends CommonPopupWindow implements MenuAdapter.MenuDataPrepareCallback, PagingScrollHelper.onPageChangeListener {

    PagingScrollHelper pagingHelper = new PagingScrollHelper();
    private View contentView;
    private final RecyclerView recyclerView;
    private final PageIndicatorView indicator;
    private final MenuAdapter adapter;

    public GenericMenuNew(Context context, MenuClickCallback menuClickCallback) {
        super(context);
        contentView = PelrovelKit.getLayoutInflater().inflate(R.layout.hani_popup_live_menu_new, null);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // Starts at the tallest height; prepareCallback may lower it once the adapter reports its
        // data.
        setHeight(PelrovelKit.dpToPx(275f));
        setAnimationStyle(R.style.PopupAnimation);
        setType(2);

        recyclerView = (RecyclerView) findViewById(R.id.live_menu_recycleview);
        indicator = (PageIndicatorView) findViewById(R.id.live_menu_indicator);
        adapter = new MenuAdapter(indicator, 12, menuClickCallback);
        adapter.setMenuDataPrepareCallback(this);
        recyclerView.setAdapter(adapter);

        // The helper is attached and given the listener first; updateLayoutManger runs only after
        // setLayoutManager, as the last wiring step.
        pagingHelper.setUpRecycleView(recyclerView);
        pagingHelper.setOnPageChangeListener(this);

        HorizontalPageLayoutManager manger = new HorizontalPageLayoutManager(3, 4);
        PagingItemDecoration itemDecoration = new PagingItemDecoration(getContext(), manger);
        recyclerView.setLayoutManager(manger);
        recyclerView.addItemDecoration(itemDecoration);
        pagingHelper.updateLayoutManger();
    }

    public void showAt(View anchor) {
        // Refreshes the adapter before showing; the anchor only serves as parent for
        // showAtLocation, since the popup sits 55 dp above the bottom edge with x 0 whatever the
        // anchor's position.
        notifyMenus();
        showAtLocation(anchor, Gravity.BOTTOM, 0, PelrovelKit.dpToPx(55f));
    }

    @Override
    public void onPageChange(int index) {
        if (indicator != null) {
            indicator.setSelectedPage(index);
        }
    }

    public void setMenus(List<RoomSettings.DataEntity.MenuEntity> list) {
        if (adapter != null) {
            adapter.setData(list);
        }
    }

    /**
     * Menus are addressed by their ref string, and the adapter handles count and dot changes.
     */
    public void updateMenuCount(String ref, int count) {
        if (adapter != null) {
            adapter.menuCountDotStateChange(ref, count);
        }
    }

    public void updateMenuDot(String ref, boolean hasDot) {
        if (adapter != null) {
            adapter.menuDotStateChange(ref, hasDot);
        }
    }

    public boolean hasDot() {
        if (adapter != null) {
            return adapter.haveDot();
        }
        return false;
    }

    public void notifyMenus() {
        if (adapter != null) {
            adapter.menuNotify();
        }
    }

    public boolean hasMenu(String menuRef) {
        if (adapter != null) {
            return adapter.haveMenu(menuRef);
        }
        return false;
    }

    /**
     * 根据菜单数量设置弹窗高度
     *
     * @param menuHeight
     */
    @Override
    public void prepareCallback(int menuHeight) {
        // 9 or more gives 275 dp, 5 to 8 gives 195 dp and 4 or fewer, including 0 or negatives,
        // gives 115 dp; each step differs by 80 dp.
        if (menuHeight > 8) {
            setHeight(PelrovelKit.dpToPx(275f));
        } else if (menuHeight > 4 && menuHeight <= 8) {
            setHeight(PelrovelKit.dpToPx(195f));
        } else {
            setHeight(PelrovelKit.dpToPx(115f));
        }
    }
}
