/*
 * Shows a modal drop-down of strings under an anchor view, with a status icon on the currently
 * chosen row. Choosing a row always dismisses the menu, but the caller's item click listener fires
 * only when the chosen row differs from the last one. The overridden listener setters only store
 * the caller's listeners. The constructor registers this object with the superclass as its dismiss
 * listener, so onDismiss can forward the event and clear the anchor's selected state that onShow
 * set.
 */
package com.talvetra.pelrovel.gui.common.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talvetra.pelrovel.foundation.util.Log4Android;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.gui.common.adapter.BaseListAdapter;
import com.talvetra.pelrovel.sdk.R;

import java.util.Arrays;
import java.util.List;

public class SimpleMenuSmartBox extends ListPopupMenu implements PopupWindow.OnDismissListener {
    /**
     * These are static, so every instance shares them and each constructor call recomputes them.
     */
    public static int         popupWidth;
    public static int         popupHeight;
    private boolean           wrapContent = false;
    private List<String>      items       = null;
    private BaseListAdapter<String> adapter     = null;
    private Log4Android       logger      = new Log4Android("SimpleMenuSmartBox");
    private Context           context     = null;
    private PopupWindow.OnDismissListener dismissListener = null;
    private AdapterView.OnItemClickListener itemClickListener = null;


    /**
     * -1 means no row is marked, so the first choice of any row counts as a change.
     */
    private int               selectedPosition = -1;

    public SimpleMenuSmartBox(final Context context, View anchor, final String[] itemArray) {
        super(context);
        this.context = context;
        popupWidth = PelrovelKit.dpToPx(150.0f);
        popupHeight = PelrovelKit.dpToPx(230.0f);
        this.items = Arrays.asList(itemArray);

        setModal(true);
        setAnimationStyle(0);
        setAnchorView(anchor);
        adapter = new MAdapter(context, items);
        setAdapter(adapter);

        setBackgroundDrawables(new Drawable[] { PelrovelKit.getDrawableById(R.drawable.hani_bg_dropmenu),
                PelrovelKit.getDrawableById(R.drawable.hani_bg_dropmenu_up) });
        // This goes to super because the overridden setOnDismissListener below only stores a
        // listener and does not register it with the popup.
        super.setOnDismissListener(this);
        this.setWidth(popupWidth);
        // The width is fixed at 150dp, while the height wraps the rows instead of using
        // popupHeight.
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public SimpleMenuSmartBox(Context context, View anchor, String[] itemArray, int default_index) {
        this(context, anchor, itemArray);
        // The default row shows the status icon from the start, and choosing it again only
        // dismisses the menu.
        selectedPosition = default_index;
    }

    /**
     * Passing false does not put back the 150dp width once wrap content has been set.
     */
    public void setWrapContent(boolean b) {
        wrapContent = b;
        if (wrapContent) {
            this.setWidth(android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void onShow() {
        super.onShow();
        // The anchor keeps the selected state while the menu is open; onDismiss clears it.
        getAnchorView().setSelected(true);
    }

    public void addItem(String item) {
        adapter.add(item);
    }

    @Override
    public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
        // The caller's listener is kept here and called from onDismiss, after this class's own
        // dismiss handling.
        dismissListener = listener;
    }

    @Override
    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        itemClickListener = listener;
    }

    /**
     * If selectedPosition is 2, choosing row 2 only dismisses; choosing row 0 sets
     * selectedPosition to 0 and calls the listener with position 0 and id -1.
     */
    protected void onItemSelected(final int position, View view, final ListView listView) {
        dismiss();

        if (selectedPosition != position) {
            selectedPosition = position;
            if (itemClickListener != null) {
                itemClickListener.onItemClick(getListView(), view, position, -1L);
            }
        }
    }

    private class MAdapter extends BaseListAdapter<String> {
        public MAdapter(Context context, List<String> items) {
            super(context, items);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            if (convertView == null) {
                // Rows are inflated with no parent, and recycled rows are reused, so every field
                // below is set again on each call.
                convertView = this.inflater.inflate(R.layout.hani_listitem_smartbox, null);
            }
            TextView textView = (TextView) convertView.findViewById(R.id.menu_tv_text);
            textView.setText((CharSequence) getItem(position));
            ImageView img = (ImageView) convertView.findViewById(R.id.menu_iv_status);
            if (selectedPosition == position) {
                img.setVisibility(View.VISIBLE);
            } else {
                img.setVisibility(View.GONE);
            }
            // The click listener is replaced on every bind because a recycled row may now stand
            // for a different position.
            convertView.findViewById(R.id.menu_layout_content).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemSelected(position, v, getListView());
                }
            });
            // The last row hides its menu_driver view and every other row shows it.
            if (position == getCount() - 1) {
                convertView.findViewById(R.id.menu_driver).setVisibility(View.GONE);
            } else {
                convertView.findViewById(R.id.menu_driver).setVisibility(View.VISIBLE);
            }
            return convertView;
        }

    }

    @Override
    public void onDismiss() {
        // The caller's listener runs first, and then the anchor loses its selected state.
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
        getAnchorView().setSelected(false);
    }

}
