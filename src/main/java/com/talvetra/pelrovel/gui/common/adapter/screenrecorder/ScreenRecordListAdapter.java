/*
 * Lists screen recordings. Each row shows a video thumbnail, the formatted creation time and a
 * "more" button. Row taps and more-button taps report the holder's layout position through
 * RecordListItemClickListener and are ignored while the holder has no position. Thumbnails come
 * from AsyncThumbLoader. Because holders are recycled, each one remembers the path it is bound to
 * and drops loader results for any other path.
 */
package com.talvetra.pelrovel.gui.common.adapter.screenrecorder;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvetra.pelrovel.foundation.util.DateUtil;
import com.talvetra.pelrovel.gui.common.PelrovelOnClickListener;
import com.talvetra.pelrovel.gui.common.adapter.BaseRecyclerAdapter;
import com.talvetra.pelrovel.gui.common.view.PelrovelImageView;
import com.talvetra.pelrovel.sdk.R;

import java.io.File;
import java.util.Date;
import java.util.HashMap;

public class ScreenRecordListAdapter extends BaseRecyclerAdapter<ScreenRecordBean> {
    /**
     * Holders read this field at click time, not at creation, so it can be set or changed at any
     * point.
     */
    private RecordListItemClickListener listener;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int pos) {
        return inflateViewHolder(parent, pos);
    }

    public ViewHolder inflateViewHolder(ViewGroup parent, int pos) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.hani_listitem_author_recorder,
                parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
        ScreenRecordBean bean = getItem(pos);
        // A null item is not bound.
        if (bean != null) {
            ((ViewHolder) holder).bind(bean);
        }

    }

    public void setOnItemClickListener(RecordListItemClickListener l) {
        listener = l;
    }

    public interface RecordListItemClickListener {
        void onItemClick(int pos);

        void onMoreClick(int pos);
    }

    /**
     * This is an inner class, not static, so its click handlers can read the adapter's listener
     * and datas.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        PelrovelImageView thumb;
        ImageView moreButton;
        TextView timestamp;
        /**
         * Path of the bean most recently bound; the thumbnail callback compares against it.
         */
        String boundPath;

        public ViewHolder(View itemView) {
            super(itemView);
            thumb = (PelrovelImageView) itemView.findViewById(R.id.iv_screenrecoder_thumb);
            moreButton = (ImageView) itemView.findViewById(R.id.iv_screenrecord_more);
            timestamp = (TextView) itemView.findViewById(R.id.tv_screenrecord_timestamp);
            itemView.setOnClickListener(new PelrovelOnClickListener("") {
                @Override
                public void doClick(View view, HashMap<String, String> extra) {
                    if (listener != null) {
                        int pos = getLayoutPosition();
                        // getLayoutPosition is negative (NO_POSITION) while the item is not laid
                        // out. The click is ignored then so the listener only gets a valid index.
                        if (pos < 0) {
                            return;
                        }
                        listener.onItemClick(pos);
                    }
                }
            });
            moreButton.setOnClickListener(new PelrovelOnClickListener("") {
                @Override
                public void doClick(View view, HashMap<String, String> extra) {
                    // Unlike the row click, the more button also requires the adapter's data list
                    // to be non-null.
                    if (listener != null && datas != null) {
                        int pos = getLayoutPosition();
                        // Same guard as the row click: a negative NO_POSITION during layout
                        // changes means no callback.
                        if (pos < 0) {
                            return;
                        }
                        listener.onMoreClick(pos);
                    }
                }
            });
        }

        public void bind(ScreenRecordBean bean) {
            // createTime is passed to Date as milliseconds since the epoch; a fixed suffix is
            // appended to the formatted text.
            timestamp.setText(DateUtil.formatDateTime(new Date(bean.createTime)) + "发布");
            final String path = bean.videoPath;
            // boundPath is set before load because load may call onSuccess synchronously when the
            // thumbnail already exists.
            boundPath = path;
            // The previous image is cleared so a recycled row does not show another video's
            // thumbnail while this one loads.
            thumb.setImageURI((Uri) null);
            AsyncThumbLoader.getInstance().load(bean.videoPath, new AsyncThumbLoader.ThumbLoaderListener() {
                @Override
                public void onSuccess(File thumbFile) {
                    // This comparison handles nulls. If the holder was rebound meanwhile, e.g.
                    // path "a.mp4" while boundPath is now "b.mp4", the stale result is dropped.
                    if (path == null ? boundPath != null : !path.equals(boundPath)) {
                        return;
                    }
                    thumb.setImageURI(Uri.parse("file://" + thumbFile.getAbsolutePath()));
                }

                // On failure nothing is done, so the thumbnail stays cleared as it was at bind
                // time.
                @Override
                public void onFail() {

                }
            });
        }
    }
}
