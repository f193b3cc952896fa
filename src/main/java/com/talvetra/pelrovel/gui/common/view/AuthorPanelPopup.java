package com.talvetra.pelrovel.gui.common.view;

import android.app.Activity;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talvetra.pelrovel.api.beans.HistoryEntity;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbGift;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.gui.common.view.popupwindow.CommonPopupWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * The author's panel at the bottom of the live room: the gifts received in this room, newest
 * first. The list can be hidden while the panel stays open.
 */
public class AuthorPanelPopup extends CommonPopupWindow {

    private String roomId;
    private ListView historyList;
    private ArrayAdapter<String> adapter;

    public AuthorPanelPopup(Activity activity) {
        super(activity);
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.parseColor("#CC000000"));
        historyList = new ListView(activity);
        adapter = new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, new ArrayList<String>()) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                view.setTextColor(Color.WHITE);
                view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                return view;
            }
        };
        historyList.setAdapter(adapter);
        content.addView(historyList, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(content);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(PelrovelKit.dpToPx(300f));
        setType(TYPE_POPUPWINDOW);
    }

    public String getRoomId() {
        return roomId;
    }

    public void showAtAnchor(String roomId, View anchor) {
        this.roomId = roomId;
        showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
    }

    public void setHistory(List<HistoryEntity> history) {
        adapter.clear();
        if (history != null) {
            for (int i = history.size() - 1; i >= 0; i--) {
                PbGift gift = history.get(i).getPbGift();
                if (gift != null) {
                    adapter.add(gift.getNick() + ": " + gift.getProductName());
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    public void clearHistory() {
        adapter.clear();
        adapter.notifyDataSetChanged();
    }

    public void showContent() {
        historyList.setVisibility(View.VISIBLE);
    }

    public void hideContent() {
        historyList.setVisibility(View.GONE);
    }
}
