/*
 * Lists image albums. It inflates one row layout per item and binds each ImageBucketInfo through
 * BucketsHolder; row taps go to the listener given to setOnItemClickListener.
 */
package com.talvetra.pelrovel.gui.common.adapter.imagepicker;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talvetra.pelrovel.gui.common.adapter.BaseRecyclerAdapter;
import com.talvetra.pelrovel.gui.common.view.mulimagepicker.ImageBucketInfo;
import com.talvetra.pelrovel.sdk.R;

import java.util.List;

public class SelectAlbumsAdapter extends BaseRecyclerAdapter<ImageBucketInfo> {
    private BucketsHolder.OnBucketsItemClickListener listener;

    public void setDatas(List<ImageBucketInfo> datas) {
        // A null list is ignored and the previous list is kept. No notify call is made here.
        if (datas != null) {
            this.datas = datas;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int pos) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.hani_listitem_buckets_info,
                parent, false);
        // The listener is captured when the holder is created, so it must be set before rows are
        // created.
        return new BucketsHolder(view, listener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
        BucketsHolder viewHolder = (BucketsHolder) holder;
        viewHolder.bind(getItem(pos));
    }

    public void setOnItemClickListener(BucketsHolder.OnBucketsItemClickListener l) {
        listener = l;
    }
}
