/*
 * Shows chat messages in a PelroVelBulletListView through a ChatAdapter. bindListView makes the
 * list stack from the bottom and creates the adapter that appendMessages and clearMessages then
 * change. bindListView therefore has to run before either of them.
 */
package com.talvetra.pelrovel.sdk.controller.chat;

import com.talvetra.pelrovel.gui.activities.live.chat.ChatAdapter;
import com.talvetra.pelrovel.gui.activities.live.interfaces.IMsgData;
import com.talvetra.pelrovel.gui.common.view.BulletListView;
import com.talvetra.pelrovel.sdk.view.PelroVelBulletListView;

import java.util.List;

public class WholeLiveChat extends AbsLiveChat {

    private ChatAdapter adapter;
    private PelroVelBulletListView bulletListView;

    public WholeLiveChat() {
    }

    @Override
    public void appendMessages(List<IMsgData> msgDatas) {
        adapter.addAll(msgDatas);
        adapter.notifyDataSetChanged();
        if (bulletListView != null && bulletListView.getAutoScrollMode() == BulletListView.AutoScrollMode.NONE) {

        }
    }

    @Override
    public void clearMessages() {
        adapter.clear();
    }

    public void bindListView(final PelroVelBulletListView listview) {
        this.bulletListView = listview;
        listview.setStackFromBottom(true);
            // 2 is View.OVER_SCROLL_NEVER, which turns off over-scroll effects on the list.
            listview.setOverScrollMode(2);
        this.adapter = new ChatAdapter(listview.getContext());
        listview.setAdapter(this.adapter);
    }

    public void reattachAdapter() {
        // Puts the existing adapter, with its messages, back on the list; does nothing before
        // bindListView has run.
        if (bulletListView != null && adapter != null) {
            bulletListView.setAdapter(adapter);
        }
    }

}
