/*
 * Shows ImageInfo items in a grid. Each cell is a bare PelrovelImageView made in code, not
 * inflated from a layout, and wrapped in an ImageSelectHolder that reports taps through the select
 * listener.
 */
package com.talvetra.pelrovel.gui.common.adapter.imagepicker;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.talvetra.pelrovel.gui.common.adapter.BaseRecyclerAdapter;
import com.talvetra.pelrovel.gui.common.view.PelrovelImageView;
import com.talvetra.pelrovel.gui.common.view.mulimagepicker.ImageInfo;

import java.util.List;

public class ImageSelectAdapter extends BaseRecyclerAdapter<ImageInfo> {
    private ImageSelectHolder.OnImageSelectListener listener;

    public void setDatas(List<ImageInfo> datas) {
        // The list is replaced as given, including null, and no notify call is made, so the caller
        // must refresh the adapter.
        this.datas = datas;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int pos) {
        PelrovelImageView view = new PelrovelImageView(parent.getContext());
        // The listener is captured when the holder is created. setOnImageSelectListener must be
        // called before holders exist, because later changes do not reach existing holders.
        return new ImageSelectHolder(view, listener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
        ImageSelectHolder viewHolder = (ImageSelectHolder) holder;
        viewHolder.bind(getItem(pos));
    }

    public void setOnImageSelectListener(ImageSelectHolder.OnImageSelectListener l) {
        listener = l;
    }
}
