/*
 * Shows up to three avatar images, taken either from a rank list or from a plain list of avatar
 * strings. initViews inflates the layout and collects the three image views in a fixed order.
 * setData and setListData then walk that list by index: a slot shows an avatar where the input has
 * a non-empty value and is hidden otherwise. setDataDelayed posts setData to run later on the
 * view's message queue.
 */
package com.talvetra.pelrovel.gui.view.lianmai;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.talvetra.pelrovel.api.beans.SimpleRankItem;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.gui.common.view.PelrovelImageView;
import com.talvetra.pelrovel.sdk.R;

import java.util.ArrayList;
import java.util.List;

public class LianmaiTopThreeView extends FrameLayout {
    List<SimpleRankItem> rankItems;
    /**
     * Slot order follows top_three_1, top_three_2, top_three_3, and index i shows entry i of the
     * input.
     */
    ArrayList<PelrovelImageView> avatarViews = new ArrayList<>();

    /**
     * Equal to the number of slots, so capping the list at this value never leaves an item without
     * a view.
     */
    static final int TOP_COUNT = 3;

    public LianmaiTopThreeView(Context context) {
        super(context);
        initViews();
    }

    public LianmaiTopThreeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public LianmaiTopThreeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public LianmaiTopThreeView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    protected void initViews() {
        inflate(getContext(), R.layout.hani_view_lianmai_top_three, this);
        avatarViews.add((PelrovelImageView) findViewById(R.id.top_three_1));
        avatarViews.add((PelrovelImageView) findViewById(R.id.top_three_2));
        avatarViews.add((PelrovelImageView) findViewById(R.id.top_three_3));
    }

    /**
     * Each call posts its own runnable and none are cancelled. When several are pending they run
     * by due time, and the last one to run decides what shows.
     */
    public void setDataDelayed(final List<SimpleRankItem> items, long ms) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                setData(items);
            }
        }, ms);
    }

    public void setData(List<SimpleRankItem> items) {
        this.rankItems = items;
        if (this.rankItems == null) {
            this.rankItems = new ArrayList<>();
        } else if (this.rankItems.size() > TOP_COUNT) {
            // Copies the first three entries, so rankItems no longer points into the caller's
            // list. A list of three or fewer items is kept by reference.
            this.rankItems = new ArrayList<>(this.rankItems.subList(0, TOP_COUNT));
        }

        for (int i = 0; i < avatarViews.size(); i++) {
            // Example: with two items whose second avatar is empty, slot 0 is shown and slots 1
            // and 2 are set GONE, so they take no space.
            if (i < this.rankItems.size() && !TextUtils.isEmpty(this.rankItems.get(i).getAvatar())) {
                avatarViews.get(i).setImageURI(Uri.parse(PelrovelKit.getImageUrl(this.rankItems.get(i).getAvatar())));
                avatarViews.get(i).setVisibility(VISIBLE);
            } else {
                avatarViews.get(i).setVisibility(GONE);
            }
        }
    }

    public void setListData(List<String> avatars) {
        // Unlike setData, a null list here leaves every slot as it was and does not touch
        // rankItems.
        if (avatars == null) {
            return;
        }

        for (int i = 0; i < avatarViews.size(); i++) {
            if (i < avatars.size() && !TextUtils.isEmpty(avatars.get(i))) {
                avatarViews.get(i).setImageURI(Uri.parse(PelrovelKit.getImageUrl(avatars.get(i))));
                avatarViews.get(i).setVisibility(VISIBLE);
            } else {
                avatarViews.get(i).setVisibility(GONE);
            }
        }
    }

}
