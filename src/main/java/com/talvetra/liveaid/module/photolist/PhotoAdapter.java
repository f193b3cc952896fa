/*
 * Adapter for the photo grid: it shows a list of AlbumImage entries as square thumbnails loaded
 * from each image's file path and passes taps to one shared click listener. setImages replaces the
 * list and redraws everything. The listener set on the adapter is handed to each holder at bind
 * time, so a listener set later reaches rows as they are bound again.
 */
package com.talvetra.liveaid.module.photolist;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.talvetra.liveaid.R;
import com.talvetra.liveaid.utils.GlideUtil;
import com.talvetra.pelrovel.aidfoundation.util.AidKit;

import java.util.List;

public class PhotoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int                  VIEW_TYPE_ITEM   = 2;
    private              LayoutInflater       inflater;
    private              List<AlbumImage>     images;
    private              OnCompatItemClickListener itemClickListener;
    /**
     * Side length in pixels of each thumbnail, computed once when the class loads: the screen
     * width minus five 3dp spacings, split over four columns. With a 1080 px screen and 3dp = 9
     * px, (1080 - 45) / 4 gives 258 by integer division.
     */
    public static final  int                  ITEM_SIZE        = (AidKit.getScreenWidth() - AidKit.dpToPx(3.0f) * 5) / 4;

    /**
     * The inflater is created lazily from the first parent's context and reused afterwards.
     */
    private void ensureInflater(Context context) {
        if (inflater == null) {
            this.inflater = LayoutInflater.from(context);
        }
    }

    public void setImages(List<AlbumImage> images) {
        this.images = images;
        super.notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnCompatItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no row is bound before setImages supplies a list.
        return images == null ? 0 : images.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ensureInflater(parent.getContext());
        return new GalleryContentImageHolder(inflater.inflate(R.layout.hani_recycle_view_photo_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AlbumImage image = images.get(position);
        ((GalleryContentImageHolder) holder).bindImage(image);
        ((GalleryContentImageHolder) holder).setItemClickListener(itemClickListener);
    }

    @Override
    public int getItemViewType(int position) {
        return VIEW_TYPE_ITEM;
    }

    private static class GalleryContentImageHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView imageView;
        private OnCompatItemClickListener listener;

        public GalleryContentImageHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            imageView = itemView.findViewById(R.id.iv_album_content_image);
            ViewGroup.LayoutParams params = imageView.getLayoutParams();
            // Forces the image to an ITEM_SIZE square, whatever size the layout file declares.
            if (params.height != ITEM_SIZE || params.width != ITEM_SIZE) {
                params.height = ITEM_SIZE;
                params.width = ITEM_SIZE;
            }
            imageView.setLayoutParams(params);
        }

        public void bindImage(AlbumImage image) {
            GlideUtil.loadFile(imageView, image.getPath());
        }

        public void setItemClickListener(OnCompatItemClickListener listener) {
            this.listener = listener;
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                // The position is read at click time, so it reflects the holder's current place in
                // the adapter.
                listener.onItemClick(v, getAdapterPosition());
            }
        }
    }
}
