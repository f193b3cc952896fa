package com.talvetra.pelrovel.gui.common.view;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.talvetra.pelrovel.gui.activities.share.ShareDialog;
import com.talvetra.pelrovel.gui.common.adapter.sharelist.ShareChannelItemOnClick;
import com.talvetra.pelrovel.gui.common.adapter.sharelist.ShareItem;
import com.talvetra.pelrovel.gui.common.adapter.sharelist.ShareItemListAdapter;
import com.talvetra.pelrovel.share.ShareType;

import java.util.ArrayList;

/**
 * One page of share channels in a grid of four columns; a tapped channel goes to the callback.
 */
public class ShareBotoomView extends FrameLayout {

    private static final int COLUMNS = 4;

    private ShareItemListAdapter adapter;
    private ShareDialog.ShareTypeChooseCallback shareTypeChooseCallback;

    public ShareBotoomView(Context context) {
        this(context, null);
    }

    public ShareBotoomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        RecyclerView recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new GridLayoutManager(context, COLUMNS));
        adapter = new ShareItemListAdapter(COLUMNS);
        adapter.setItemOnClick(new ShareChannelItemOnClick() {
            @Override
            public void onShareClick(ShareType channel) {
                if (shareTypeChooseCallback != null) {
                    shareTypeChooseCallback.onTypeChosen(channel);
                }
            }
        });
        recyclerView.setAdapter(adapter);
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setShareTypeChooseCallback(ShareDialog.ShareTypeChooseCallback callback) {
        this.shareTypeChooseCallback = callback;
    }

    public void setShareList(ArrayList<ShareItem> shareItems) {
        adapter.replaceAll(shareItems);
    }
}
