package com.talvetra.pelrovel.gui.common.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Once the last items are removed, the list is told of the empty row that comes back below the
 * header, so the rows it was told of add up to the rows it has.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class PelrovelRecyclerViewEmptyRowAfterLastItemsTest {

    static class Names extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        final List<String> names = new ArrayList<String>();

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(new TextView(parent.getContext())) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText(names.get(position));
        }

        @Override
        public int getItemCount() {
            return names.size();
        }
    }

    @Test
    public void removingTheLastItemsBringsBackTheEmptyRow() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PelrovelRecyclerView list = new PelrovelRecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        TextView header = new TextView(activity);
        header.setText("header");
        list.addHeaderView(header);
        TextView empty = new TextView(activity);
        empty.setText("empty");
        list.setEmptyView(empty);
        list.setAutoShowEmptyView(true);
        Names names = new Names();
        names.names.addAll(Arrays.asList("Ann", "Bo", "Cy"));
        list.setAdapter(names);
        activity.setContentView(list);
        shadowOf(Looper.getMainLooper()).idle();

        final int[] told = {list.decorateAdapter.getItemCount()};
        list.decorateAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                told[0] += itemCount;
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                told[0] -= itemCount;
            }
        });
        names.names.clear();
        names.notifyItemRangeRemoved(0, 3);
        assertEquals(list.decorateAdapter.getItemCount(), told[0]);
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);

        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            shown.append('[').append(((TextView) list.getChildAt(i)).getText()).append(']');
        }
        assertEquals("[header][empty]", shown.toString());
    }
}
