/*
 * Shows a pick-one list inside the alert-dialog frame. The base constructor inflates a layout with
 * a ListView and two divider lines, and the list constructors wrap their items in an inner adapter
 * whose rows draw each item's toString text. The adapter reads the centering, highlight and
 * selection fields each time a row is bound, so the setters take effect on the next redraw. A tap
 * hands the row position to the registered listener and then always dismisses the dialog.
 */
package com.talvetra.pelrovel.gui.common.view.dialog;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.gui.common.adapter.BaseListAdapter;
import com.talvetra.pelrovel.sdk.R;

import java.util.Arrays;
import java.util.List;

public class MoAlertListDialog extends MAlertDialog implements AdapterView.OnItemClickListener {


    private ListView listView = null;

    private OnItemSelectedListener itemSelectedListener = null;

    /**
     * Row whose check image is shown; the default -1 matches no position, so no row is marked.
     */
    int selectedPosition = -1;

    /**
     * Row drawn in the highlight color; -1 leaves every row in its original colors.
     */
    private int highlightedPosition = -1;

    private boolean textCentered = false;
    private View topLine;
    private View bottomLine;

    public MoAlertListDialog(Context context) {
        super(context);
        setTitle("操作");
        applyTitleColor();
        View v = PelrovelKit.getLayoutInflater().inflate(R.layout.hani_dialog_simplelist, null);

        setContentView(v);
        setContentPadding(0, 0, -1, -1);
        // The inflated layout must hold views with ids listview, line_top and line_bottom, or
        // these lookups return null.
        listView = (ListView) v.findViewById(R.id.listview);
        topLine = v.findViewById(R.id.line_top);
        bottomLine = v.findViewById(R.id.line_bottom);
        listView.setOnItemClickListener(this);
        setLineVisibility(View.GONE);
    }

    public void setTextCentered(boolean textCentered) {
        this.textCentered = textCentered;
    }

    public void setHighlightedPosition(int highlightedPosition) {
        this.highlightedPosition = highlightedPosition;
    }

    public void setSelectedPosition(int selected) {
        this.selectedPosition = selected;
    }


    public MoAlertListDialog(Context context, Object[] list) {
        this(context, Arrays.asList(list));
    }


    /**
     * Chains through the Object[] and List constructors, so Arrays.asList wraps the array and the
     * adapter is set before the selection is stored.
     */
    public MoAlertListDialog(Context context, CharSequence[] list, int selected) {
        this(context, list);
        selectedPosition = selected;
    }


    public MoAlertListDialog(Context context, List<?> list) {
        this(context);
        setAdapter(new MAdapter(getContext(), list));

    }

    public MoAlertListDialog(Context context, List<?> list, int selected) {
        this(context, list);
        selectedPosition = selected;

    }

    public MoAlertListDialog(Context context, int sid) {
        this(context, context.getResources().getStringArray(sid));
    }

    /**
     * Hides both frame lines and sets the list divider height to zero, removing every separator.
     */
    public void hideDividers() {
        topLine.setVisibility(View.GONE);
        bottomLine.setVisibility(View.GONE);
        listView.setDividerHeight(0);
    }

    public void setAdapter(ListAdapter adapter) {
        listView.setAdapter(adapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (itemSelectedListener != null) {
            itemSelectedListener.onItemSelected(position);
        }
        dismiss();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.itemSelectedListener = listener;
    }

    public void setMessage(String msg) {
        // A null or empty message is ignored and tv_message keeps its layout state; otherwise the
        // view is made visible and filled.
        if (!TextUtils.isEmpty(msg)) {
            TextView m = (TextView) findViewById(R.id.tv_message);
            m.setVisibility(View.VISIBLE);
            m.setText(msg);
        }
    }

    private class MAdapter extends BaseListAdapter {

        public MAdapter(Context context, List<?> list) {
            super(context, list);
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows keep earlier state, so every attribute below is reapplied on each
            // bind.
            if (convertView == null)
                convertView = inflater.inflate(R.layout.hani_listitem_dialog, null);
            TextView t = (TextView) convertView.findViewById(R.id.textview);
            t.setText(getItem(position).toString());

            if (textCentered) {
                t.setGravity(Gravity.CENTER);
            }
            // The row's original ColorStateList is cached in a tag on first bind, so a recycled
            // row that was highlighted gets its default colors back instead of keeping the
            // highlight.
            if (t.getTag(R.id.textview) == null) {
                t.setTag(R.id.textview, t.getTextColors());
            }
            if (highlightedPosition == position) {
                t.setTextColor(PelrovelKit.getColorById(R.color.text_highlight));

            } else {
                t.setTextColor((ColorStateList) t.getTag(R.id.textview));
            }
            // Example: with selectedPosition 2, only the row at position 2 shows imageview; every
            // other row, recycled or not, hides it.
            if (selectedPosition == position) {
                convertView.findViewById(R.id.imageview).setVisibility(View.VISIBLE);
            } else {
                convertView.findViewById(R.id.imageview).setVisibility(View.GONE);
            }
            return convertView;
        }


    }


}
