/*
 * Adds a long-press multiple-selection mode to a HandyListView. A long press checks the pressed
 * row, shows a header popup at the top and an action popup at the bottom, and puts this object in
 * place of the list's item click listener, saving the previous one. In that mode each click
 * toggles a row through setItemChecked, which may be vetoed, and updates the count shown in the
 * header. The mode ends when the count reaches zero or through the header's quit button, clearing
 * all checked state and restoring the saved listener. initPopups must run before a long press
 * because it registers the long-click listener and creates the popups, and an adapter must be set
 * because the click handlers read items from it.
 */
package com.talvetra.pelrovel.gui.common.view.mulimagepicker;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.PopupWindow;

import com.talvetra.pelrovel.foundation.util.Log4Android;
import com.talvetra.pelrovel.gui.common.adapter.BaseListAdapter;
import com.talvetra.pelrovel.gui.common.view.ActionButton;
import com.talvetra.pelrovel.gui.common.view.HandyListView;
import com.talvetra.pelrovel.gui.common.view.HeaderButton;
import com.talvetra.pelrovel.gui.common.view.MultipleSelectorHeaderLayout;
import com.talvetra.pelrovel.gui.common.view.PopupActionBar;
import com.talvetra.pelrovel.sdk.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 通用的多选器。<br>
 * <p>
 * 它用来实现“长按进入选择模式，再单击切换项目的选中状态”的ListView项目。
 * <p>
 * 工作流程：<br>
 * 1. 初始状态下，长按某个项目=>onItemLongClick触发=>进入选择模式，选中长按项目（不执行原有的长按逻辑） <br>
 * 2. 选择模式下，单击某个项目=>翻转该项目的选择状态、原有的单击/长按事件不被触发 <br>
 *
 * @param <T> 每项数据的类型
 */
public class MultipleSelector<T> implements OnItemClickListener, OnItemLongClickListener {

    /**
     * Returning false vetoes a check or uncheck, leaving selection state unchanged.
     */
    public interface OnItemBeforeCheckedListener {

        public boolean onBeforeItemChecked(Object data, boolean check);
    }

    /**
     * Called after a row's checked state has changed, with the list position including headers.
     */
    public interface OnItemCheckedChangedListener {

        public void onItemCheckedChanged(int position, View view);
    }

    /**
     * Called when selection mode starts and after it has ended and been cleared.
     */
    public interface OnSelectorStatusChangedListener {

        public void onSelectingStarted();

        public void onSelectingEnded();
    }

    /**
     * Adapter whose rows are painted by the attached selector; subclasses build rows in
     * createItemView because getView is final.
     */
    public static abstract class MultipleSelectionAdapter<T> extends BaseListAdapter<T> {

        public MultipleSelectionAdapter(Context context) {
            super(context);
        }

        public MultipleSelectionAdapter(Context context, List<T> data) {
            super(context, data);
        }

        /**
         * 初始化每项的View。<br>
         * 注意：你应该使用该方法而不是{@link #getView}来添加生成你的View
         *
         * @param position 在adapter中的位置
         * @param view     View
         * @param parent   view的父view
         */
        public abstract View createItemView(int position, View view, ViewGroup parent);

        @SuppressWarnings("rawtypes")
        MultipleSelector selector = null;

        /**
         * After building the row, the selector sets its background; with a checkbox id only that
         * child view is painted, and a row without that child is left unpainted.
         */
        @SuppressWarnings("rawtypes")
        @Override
        public final View getView(int position, View view, ViewGroup parent) {
            View v = createItemView(position, view, parent);
            if (selector == null) {
                return v;
            }

            if (selector.getCheckboxId() != -1) {
                selector.updateItemView(v.findViewById(selector.getCheckboxId()), position);
            } else {
                selector.updateItemView(v, position);
            }

            return v;
        }

        @SuppressWarnings("rawtypes")
        void attachSelector(MultipleSelector selector) {
            this.selector = selector;
        }

    }

    // The ListView
    private HandyListView listView;

    // whether the selecting started
    private boolean selecting = false;

    private PopupWindow actionPopup = null;
    private PopupWindow headerPopup = null;

    private Context context = null;
    private PopupActionBar actionBar = null;
    private MultipleSelectorHeaderLayout headerLayout = null;

    /**
     * Format string for the header title; it receives the selected count as its argument.
     */
    private int titleResId = R.string.multiple_choiced_count;
    private int checkboxId = -1;
    int selectedBgRes = R.color.background_normal_selected;
    // 界面进入多选模式后处于未选中状态的Item的背景图
    int selectingBgRes = R.drawable.hani_bglistitem_multipleselecting;
    int normalBgRes = R.drawable.hani_bglistitem_selector_user;
    /**
     * Tracked apart from selectedItems and adjusted on every toggle; exitSelectingMode resets
     * both.
     */
    private int selectedCount = 0;
    private List<T> selectedItems = new ArrayList<T>();
    /**
     * Items map to their checked flag; items missing from the map count as unchecked.
     */
    private Map<T, Boolean> checkedMap = new HashMap<T, Boolean>();

    // Original saved OnItemClickListener of the ListView
    private OnItemClickListener originalItemClickListener = null;

    private OnSelectorStatusChangedListener statusListener = null;
    private OnItemCheckedChangedListener checkedListener = null;
    private OnItemBeforeCheckedListener beforeCheckedListener = null;

    private boolean initialized = false;
    private Log4Android log = new Log4Android(this);

    private MultipleSelectionAdapter<T> adapter = null;

    /**
     * The action bar comes from createActionBar so subclasses can supply their own; the header
     * gets a quit button that ends selection mode.
     */
    public MultipleSelector(Context context, HandyListView listView) {
        this.listView = listView;
        this.context = context;

        actionBar = createActionBar();

        headerLayout = new MultipleSelectorHeaderLayout(context);
        headerLayout.addButton(new HeaderButton(context).setLabelResource(R.string.select_quit),
                new QuiteButtonClickListener());
    }

    protected PopupActionBar createActionBar() {
        return new PopupActionBar(context);
    }

    public void addActionButton(ActionButton button) {
        addActionButton(button, null);
    }

    public void addActionButton(ActionButton button, OnClickListener onClickListener) {
        actionBar.addActionButton(button, onClickListener);
    }

    public PopupActionBar getActionBar() {
        return actionBar;
    }

    public void setBackgrounds(int selectedBgRes, int normalBgRes) {
        this.selectedBgRes = selectedBgRes;
        this.normalBgRes = normalBgRes;

        // 选择模式下未选中的项目也使用普通背景
        selectingBgRes = normalBgRes;
    }

    public void setSelectingBackground(int selectingBgRes) {
        this.selectingBgRes = selectingBgRes;
    }

    public void setStatusChangedListener(OnSelectorStatusChangedListener statusListener) {
        this.statusListener = statusListener;
    }

    public OnSelectorStatusChangedListener getStatusChangedListener() {
        return statusListener;
    }

    public void setItemCheckedListener(OnItemCheckedChangedListener checkedListeneer) {
        this.checkedListener = checkedListeneer;
    }

    public void setItemBeforeCheckedListener(OnItemBeforeCheckedListener checkedListeneer) {
        this.beforeCheckedListener = checkedListeneer;
    }

    public void setCheckboxId(int checkboxId) {
        this.checkboxId = checkboxId;
    }

    public int getCheckboxId() {
        return checkboxId;
    }

    public OnItemCheckedChangedListener getItemCheckedListener() {
        return checkedListener;
    }

    /**
     * Must run before the first long press: it registers the long-click listener and creates both
     * popups, which onItemLongClick and exitSelectingMode use.
     */
    public void initPopups() {
        listView.setOnItemLongClickListener(this);

        actionPopup = new PopupWindow(actionBar, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, false);

        headerPopup = new PopupWindow(headerLayout, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, false);

        initialized = true;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void setTitleResId(int titleResId) {
        this.titleResId = titleResId;
    }

    /**
     * Leaves any current selection first, since the checked items belong to the old adapter.
     */
    public void setAdapter(MultipleSelectionAdapter<T> adapter) {
        exitSelectingMode();
        if (adapter != null) {
            adapter.attachSelector(this);
        }
        this.adapter = adapter;
    }

    /**
     * <b>注意:</b>不要把其他的OnItemClickListener直接设置到ListView中 , 否则会导致该类的逻辑混乱
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        int size;
        // Converts the list position to the adapter index; with one header, position 3 is adapter
        // item 2, and a header row gives a negative index and a null item.
        int index = position - listView.getHeaderViewsCount();
        if (selecting) {
            T data = index >= 0 ? adapter.getItem(index) : null;
            boolean check = !isItemChecked(data);
            // setItemChecked takes the list position and rejects header rows and vetoed changes,
            // leaving the count and views untouched.
            if (!setItemChecked(position, check)) {
                return;
            }
            if (checkedListener != null) {
                checkedListener.onItemCheckedChanged(position, v);
            }
            if (check) {
                size = selectedCount + 1;
            } else {
                size = selectedCount - 1;
            }
            // With two items selected, unchecking one sets the count to 1 and the header shows 1.
            selectedCount = size;
            // Unchecking the last item leaves selection mode entirely instead of showing a count
            // of zero.
            if (selectedCount == 0) {
                exitSelectingMode();
            } else {
                // Only the clicked row is repainted here, using the adapter index rather than the
                // list position.
                updateItemView(checkboxId != -1 ? v.findViewById(checkboxId) : v, index);
                headerLayout.setTitleText(context.getString(titleResId, size));
            }

        } else {
            // should never reach this code
            log.error((Object) "ERROR. request on !selecting");
        }
    }

    /**
     * Header rows, negative positions and vetoed changes return false and leave all state as it was. Unchecking
     * removes the first matching entry from selectedItems.
     */
    private boolean setItemChecked(int checkedPosition, boolean checked) {
        if (checkedPosition < listView.getHeaderViewsCount())
            return false;
        T data = adapter.getItem(checkedPosition - listView.getHeaderViewsCount());
        if (beforeCheckedListener != null && !beforeCheckedListener.onBeforeItemChecked(data, checked))
            return false;
        // Unchecked items stay in the map with false, which isItemChecked treats like a missing
        // key.
        checkedMap.put(data, checked);
        if (checked) {
            selectedItems.add(data);
        } else {
            selectedItems.remove(data);
        }
        return true;
    }

    /** @see OnItemLongClickListener */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Long presses only act outside selection mode; inside it long clicks are turned off
        // further down.
        if (!selecting) {
            // The item is checked before selecting is set, so a veto leaves selection mode
            // unentered.
            if (!setItemChecked(position, true))
                return false;
            selecting = true;
            actionPopup.showAtLocation(listView, Gravity.BOTTOM, 0, 0); // always show myself on the bottom
            headerPopup.showAtLocation(listView, Gravity.TOP, 0, 0);

            // Disabling long clicks keeps a long press during selection from reaching this
            // handler.
            listView.setLongClickable(false);
            selectedCount++;
            headerLayout.setTitleText(context.getString(titleResId, selectedCount));
            // Repaints every row so unchecked ones get the selecting background.
            adapter.notifyDataSetChanged();
            if (checkedListener != null) {
                checkedListener.onItemCheckedChanged(position, view);
            }

            // The list's current click listener is saved so exitSelectingMode can restore it.
            originalItemClickListener = listView.getOnItemClickListener();
            listView.setOnItemClickListener(this);
            if (statusListener != null) {
                statusListener.onSelectingStarted();
            }
            log.debug((Object) ("onItemLongClick, position=" + position));
            return true;
        }
        return false;
    }

    /**
     * Maps each selected item back to its adapter position, in the order the items were selected.
     */
    public int[] getSelectedPositions() {
        int[] array = new int[selectedItems.size()];
        int index = 0;
        for (T data : selectedItems) {
            array[index] = adapter.getItemPosition(data);
            index++;
        }
        return array;
    }

    /**
     * Returns the live list, which exitSelectingMode clears.
     */
    public List<T> getSelectedItems() {
        return selectedItems;
    }

    public int getSelectedCount() {
        return selectedCount;
    }

    /**
     * Does nothing outside selection mode, so setAdapter and destroy can call it at any time.
     */
    public void exitSelectingMode() {
        if (!selecting) {
            return;
        }

        // selecting and the checked state are reset before refreshVisibleItems so that every
        // visible row is repainted with the normal background.
        selecting = false;

        checkedMap.clear();
        selectedItems.clear();
        selectedCount = 0;

        // Only on-screen rows are repainted; off-screen rows take the normal background when the
        // adapter next builds them.
        refreshVisibleItems();

        listView.setOnItemClickListener(originalItemClickListener);
        listView.setLongClickable(true);

        actionPopup.dismiss();
        headerPopup.dismiss();

        if (statusListener != null) {
            statusListener.onSelectingEnded();
        }
    }

    /**
     * Also removes the long-click listener, so after this a long press no longer starts selection.
     */
    public void destroy() {
        exitSelectingMode();

        listView.setOnItemLongClickListener(null);
        listView.setLongClickable(false);
    }

    public boolean isSelecting() {
        return selecting;
    }

    /**
     * Repaints the rows currently on screen, skipping header rows.
     */
    void refreshVisibleItems() {
        View itemView = null;
        int firstVisiblePos = listView.getFirstVisiblePosition();
        int lastVisiblePos = listView.getLastVisiblePosition();
        for (int i = firstVisiblePos; i <= lastVisiblePos; ++i) {
            // Child indexes count from the first visible row; with first visible position 5 and
            // one header, child 0 is list position 5 and adapter item 4.
            itemView = listView.getChildAt(i - listView.getFirstVisiblePosition());
            if (itemView == null) {
                continue;
            }

            // 去掉ListView头部后在adapter中的位置
            int index = i - listView.getHeaderViewsCount();
            if (index < 0) {
                continue;
            }

            if (checkboxId != -1) {
                updateItemView(itemView.findViewById(checkboxId), index);
            } else {
                updateItemView(itemView, index);
            }
        }
    }

    // 根据选中状态更新背景
    void updateItemView(View v, int position) {
        // A row missing the checkbox child arrives as null and is left as it is.
        if (v == null) {
            return;
        }

        // Positions outside the adapter's range are ignored.
        if (position >= 0 && position < adapter.getCount()) {
            {// 设置背景后恢复原有的padding，防止背景改变padding
                int pl = v.getPaddingLeft();
                int pt = v.getPaddingTop();
                int pr = v.getPaddingRight();
                int pb = v.getPaddingBottom();

                // Checked rows use selectedBgRes, unchecked rows use selectingBgRes during
                // selection and normalBgRes otherwise; a resource of -1 leaves the current
                // background in place.
                if (isItemChecked(adapter.getItem(position))) {
                    if (selectedBgRes != -1) {
                        v.setBackgroundResource(selectedBgRes);
                    }
                } else {
                    if (isSelecting()) {
                        if (selectingBgRes != -1) {
                            v.setBackgroundResource(selectingBgRes);
                        }
                    } else {
                        if (normalBgRes != -1) {
                            v.setBackgroundResource(normalBgRes);
                        }
                    }
                }

                v.setPadding(pl, pt, pr, pb);
            }

        } else {
            return;
        }

    }

    /**
     * A missing entry, including a null item from a header row, counts as unchecked.
     */
    public boolean isItemChecked(T data) {
        return checkedMap.get(data) != null ? checkedMap.get(data) : false;
    }

    /**
     * Handles the header's quit button by leaving selection mode and clearing all checks.
     */
    private class QuiteButtonClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            exitSelectingMode();
        }
    }

}
