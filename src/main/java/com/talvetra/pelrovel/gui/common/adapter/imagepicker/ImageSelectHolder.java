/*
 * Turns a single image view into a square grid cell. The constructor sets crop scaling, 2dp
 * padding and click handling, and computes the cell size. bind applies that size and loads the
 * image's local path.
 */
package com.talvetra.pelrovel.gui.common.adapter.imagepicker;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.gui.common.PelrovelOnClickListener;
import com.talvetra.pelrovel.gui.common.view.PelrovelImageView;
import com.talvetra.pelrovel.gui.common.view.mulimagepicker.ImageInfo;

import java.util.HashMap;

public class ImageSelectHolder extends RecyclerView.ViewHolder {
    PelrovelImageView image;
    /**
     * The size is static, so all holders share it, and each new holder's constructor recomputes
     * it.
     */
    private static int size;
    OnImageSelectListener listener;
    PelrovelOnClickListener clickListener = new PelrovelOnClickListener("") {
        @Override
        public void doClick(View view, HashMap<String, String> extra) {
            if (listener != null) {
                // Taps report the holder's layout position, not the ImageInfo itself.
                listener.onImageSelect(getLayoutPosition());
            }
        }
    };

    public ImageSelectHolder(View view, OnImageSelectListener listener) {
        super(view);
        image = (PelrovelImageView) view;
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        int padding = PelrovelKit.dpToPx(2.0F);
        view.setPadding(padding, padding, padding, padding);
        this.listener = listener;
        view.setOnClickListener(clickListener);
        // The cell side is a quarter of the screen width minus 16. For example, a width of 1080
        // gives 270 - 16 = 254.
        size = PelrovelKit.getScreenWidth() / 4 - 16;
    }

    public void bind(ImageInfo imageInfo) {
        // New layout params are set on each bind, using the size from the most recently
        // constructed holder.
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(size, size);
        image.setLayoutParams(params);
        image.setLocalPath(imageInfo.path);
    }

    public interface OnImageSelectListener {
        void onImageSelect(int position);
    }
}
