/*
 * Popup menu that stacks item views vertically in a LinearLayout and draws a thin divider view
 * between neighbouring items. The children alternate item and divider, so item i sits at child
 * index 2i with its divider at 2i - 1, and the index arithmetic in addItemAt depends on this. The
 * dividers map ties each item to the divider added with it, which lets setItemVisibility show or
 * hide the pair together. showAt measures the container if needed and places the popup relative to
 * the anchor's position on screen using bottom-left gravity.
 */
package com.talvetra.pelrovel.gui.common.view.genericmenu;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.gui.common.view.popupwindow.CommonPopupWindow;
import com.talvetra.pelrovel.sdk.R;

import java.util.HashMap;

public class GenericMenu extends CommonPopupWindow {

    /**
     * Content root holding items and dividers in alternating order.
     */
    LinearLayout container;

    @Override
    public View getContentView() {
        return getContainer();
    }

    /**
     * 容器
     *
     * @return
     */
    public LinearLayout getContainer() {
        return container;
    }

    public GenericMenu(Context context) {
        super(context);
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setBackgroundResource(R.drawable.hani_bg_generic_menu);
        setContentView(container);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setAnimationStyle(R.style.PopupAnimation);
        setType(2);
    }

    /**
     * 清除所有menu
     */
    public void removeAll() {
        container.removeAllViews();
    }

    /**
     * 添加menu
     *
     * @param view
     */
    public void addItem(View view) {
        // The divider goes in before the item, and only when something is already there, so the
        // first item has none; adding a third item to item, divider, item puts a divider at 3 and
        // the item at 4.
        putDivider(view);
        container.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * 在某个位置插入menu
     * @param view
     * @param index
     */
    public void addItemAt(View view, int index) {
        // Rejects positions beyond the end. With 3 items (5 children), index 3 appends (6 > 6 is
        // false) but index 4 is dropped (8 > 6).
        if (index * 2 > container.getChildCount() + 1) {
            return;
        }
        View divider = null;
        // At the front the item takes child 0 and, if other children exist, its divider goes to
        // child 1 below it instead of above.
        if (index == 0) {
            container.addView(view, index, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            if (container.getChildCount() > 1) {
                divider = new View(getContext());
                divider.setBackgroundResource(R.color.hani_generic_menu_line);
                container.addView(divider, 1, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getContext().getResources().getDimensionPixelSize(R.dimen.hani_list_item_div_inner_height)));
                dividers.put(view, divider);
            }
        } else {
            // For index 2 the divider lands at child 3 and the item at child 4, keeping the
            // alternating order.
            divider = new View(getContext());
            divider.setBackgroundResource(R.color.hani_generic_menu_line);
            container.addView(divider, index * 2 - 1, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getContext().getResources().getDimensionPixelSize(R.dimen.hani_list_item_div_inner_height)));
            container.addView(view, index * 2, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        if (divider != null) {
            dividers.put(view, divider);
        }
    }

    /**
     * Maps each item to the divider added with it; items added with no divider have no entry.
     */
    HashMap<View, View> dividers = new HashMap<View, View>();

    /**
     * 添加分割线的方法，每个menu的view与分割线会被push到这个集合中做记录
     * @param view
     */
    private void putDivider(View view) {
        if (container.getChildCount() > 0) {
            View divider = new View(getContext());
            divider.setBackgroundResource(R.color.hani_generic_menu_line);
            container.addView(divider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getContext().getResources().getDimensionPixelSize(R.dimen.hani_list_item_div_inner_height)));
            dividers.put(view, divider);
        }
    }

    /**
     * 判断是否包含某menu
     * @param view
     * @return
     */
    public boolean contains(View view) {
        return container.indexOfChild(view) != -1;
    }

    /**
     * menu形式
     */
    public static enum MenuGravity {
        DEFAULT,
        TOP_ALIGN_LEFT
    }

    /**
     * 显示
     * @param anchor
     * @param gravity 形式
     * @param xGravity dialog到anchor的水平偏移
     * @param yGravity dialog到anchor的垂直偏移
     */
    public void showAt(View anchor, MenuGravity gravity, int xGravity, int yGravity) {
        int width = anchor.getWidth();
        anchor.getHeight();
        if (getContainer().getMeasuredWidth() == 0) {
            // A 0 spec is MeasureSpec.UNSPECIFIED, so the container reports its natural size; this
            // runs only while no width has been measured.
            getContainer().measure(0, 0);
        }
        int tw = getContainer().getMeasuredWidth();
        int th = getContainer().getMeasuredHeight();
        int xoff = 0;
        int yoff = 0;

        int[] pos = new int[2];
        anchor.getLocationOnScreen(pos);

        // TOP_ALIGN_LEFT aligns the menu's left edge with the anchor's; the default centres it,
        // e.g. anchor 100 wide and menu 300 wide gives xoff -(200) / 2 = -100.
        if (gravity == MenuGravity.TOP_ALIGN_LEFT) {
            xoff = 0;
            update();
            yoff = -th;
        } else {
            xoff = -(tw - width) / 2;
        }
        xoff += xGravity;
        yoff -= yGravity;
        // With bottom gravity y counts up from the screen bottom, so screen height minus the
        // anchor's top puts the menu's bottom at the anchor's top. With height 1920, anchor top
        // 1000 and TOP_ALIGN_LEFT with th 300, y is 620 and the menu's top meets the anchor's top.
        // A positive yGravity moves it down.
        showAtLocation(anchor, Gravity.BOTTOM | Gravity.LEFT,
                pos[0] + xoff, PelrovelKit.getScreenHeight() - pos[1] + yoff);
    }

    /**
     * 设置menu可显示状态
     * @param item
     * @param visibility
     */
    public void setItemVisibility(View item, int visibility) {
        // Items with no recorded divider, such as one appended first, change only themselves.
        View divider = dividers.get(item);
        if (divider != null) {
            divider.setVisibility(visibility);
        }
        item.setVisibility(visibility);
    }
}
