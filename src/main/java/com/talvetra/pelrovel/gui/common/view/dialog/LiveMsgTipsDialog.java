/*
 * Shows a centered dialog that lists tip lines with an optional title header above them. setTips
 * turns each string into a row whose text is the type GotoParser reads from that string, while the
 * full string is kept as the row's link. Tapping a row opens its link through GotoHelper; header
 * rows and rows with an empty link do nothing. The adapter exists only after setTips has been
 * called.
 */
package com.talvetra.pelrovel.gui.common.view.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talvetra.pelrovel.foundation.innergoto.GotoHelper;
import com.talvetra.pelrovel.foundation.util.GotoParser;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.gui.common.PelrovelOnItemClickListener;
import com.talvetra.pelrovel.gui.common.adapter.BaseListAdapter;
import com.talvetra.pelrovel.sdk.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LiveMsgTipsDialog extends LifeSafetyDialog {
    private TipsAdapter adapter;
    private ListView    tipsList;

    public LiveMsgTipsDialog(Context context) {
        super(context, R.style.CustomDialog);
        initView(context);
        setItemClickListener();
    }

    private void initView(Context context) {
        tipsList = new ListView(context);
        tipsList.setBackgroundResource(R.drawable.hani_bg_rank_dtu_layout);
        tipsList.setDividerHeight(2);
        FrameLayout contentView = new FrameLayout(context);
        contentView.addView(tipsList, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // Leaves a 35 dp margin on both sides between the screen edge and the list.
        contentView.setPadding(PelrovelKit.dpToPx(35f), 0, PelrovelKit.dpToPx(35f), 0);
        setContentView(contentView);
        setTitle(null);
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        window.setWindowAnimations(R.style.PopupFromBottomAnimation);
        setCanceledOnTouchOutside(true);
    }

    private void setItemClickListener() {
        tipsList.setOnItemClickListener(new PelrovelOnItemClickListener("") {
            @Override
            public void doItemClick(AdapterView<?> adapterView, View view, int position, long id, HashMap<String, String> map) {
                // Clicks on header views carry no link
                if (position < tipsList.getHeaderViewsCount()) {
                    return;
                }
                // Converts the list position into an adapter index; with one header, position 1
                // becomes item 0.
                int pos = position - tipsList.getHeaderViewsCount();
                // Rows with an empty or null link are not clickable targets.
                if (TextUtils.isEmpty(adapter.getItem(pos).link)) {
                    return;
                }
                GotoHelper.gotoPage(adapter.getItem(pos).link, getContext());
            }
        });
    }

    public void setTips(String title, List<String> tips) {
        List<ActionData> list = new ArrayList<>();
        // A header is added only when a non-empty title is given; without one, positions map
        // straight to items.
        if (!TextUtils.isEmpty(title)) {
            View header = LayoutInflater.from(getContext()).inflate(R.layout.hani_dialog_live_tips_header, null);
            TextView tv = (TextView) header.findViewById(R.id.tv_title);
            tv.setText(title);
            tipsList.addHeaderView(header);
        }

        for (String link : tips) {
            list.add(new ActionData(link));
        }
        // A new adapter replaces any earlier one, and the rows are built from the given tips in
        // order.
        adapter = new TipsAdapter(getContext(), list);
        tipsList.setAdapter(adapter);
    }

    class TipsAdapter extends BaseListAdapter<ActionData> {

        public TipsAdapter(Context context, List<ActionData> data) {
            super(context, data);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final TextView textView;
            if (convertView == null) {
                textView = new TextView(parent.getContext());
                convertView = textView;
                textView.setTextSize(12f);
                int pd = PelrovelKit.dpToPx(12f);
                textView.setPadding(PelrovelKit.dpToPx(15f), pd, 0, pd);
                textView.setGravity(Gravity.CENTER_VERTICAL);
                // The list's width is known only after layout, so the row width is set in a posted
                // task that copies the list's current width, which makes each new row span the
                // list.
                tipsList.post(new Runnable() {
                    @Override
                    public void run() {
                        textView.setLayoutParams(new AbsListView.LayoutParams(tipsList.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT));
                    }
                });
            }
            ((TextView) convertView).setText(getItem(position).text);
            // Recycled views keep their padding and width, so only the text is reset for each
            // position.
            return convertView;
        }
    }

    /**
     * Pairs the link with its display text; text is the type that GotoParser reads from the link,
     * and link is the full string passed to GotoHelper on a tap.
     */
    static class ActionData {
        String text;
        String link;

        public ActionData() {
        }

        public ActionData(String link) {
            this.text = GotoParser.parse(link).getType();
            this.link = link;
        }
    }
}
