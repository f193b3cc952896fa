/*
 * Adapter for the folder list: each row shows a folder's first image as a cover, along with the
 * folder's name and image count. A tap reports the row's position to one shared listener, which
 * PhotoFragment uses to select that folder. setFolders replaces the whole list and redraws it, and
 * a null list shows no rows.
 */
package com.talvetra.liveaid.module.photolist;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvetra.liveaid.R;
import com.talvetra.liveaid.utils.GlideUtil;

import java.util.List;

public class PhotoListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private LayoutInflater       inflater;
    private List<AlbumFolder> folders;
    private OnCompatItemClickListener itemClickListener;

    /**
     * The inflater is created lazily from the first parent's context and reused for every row.
     */
    private void ensureInflater(Context context) {
        if (inflater == null) {
            this.inflater = LayoutInflater.from(context);
        }
    }

    public void setFolders(List<AlbumFolder> folders) {
        this.folders = folders;
        super.notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnCompatItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getItemCount() {
        return folders == null ? 0 : folders.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ensureInflater(parent.getContext());
        return new GalleryContentImageHolder(inflater.inflate(R.layout.hani_recycle_view_photo_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Each bind also hands the holder the adapter's current listener, so a listener set after
        // rows exist reaches them once they rebind.
        AlbumFolder folder = folders.get(position);
        ((GalleryContentImageHolder) holder).bindFolder(folder);
        ((GalleryContentImageHolder) holder).setItemClickListener(itemClickListener);
    }

    private static class GalleryContentImageHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView            coverImage;
        private TextView             titleText;
        private TextView             countText;
        private OnCompatItemClickListener itemClickListener;

        public GalleryContentImageHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            coverImage = itemView.findViewById(R.id.iv_album_content_image);
            titleText = itemView.findViewById(R.id.photo_list_title);
            countText = itemView.findViewById(R.id.photo_list_num);
        }

        public void bindFolder(AlbumFolder folder) {
            // The cover is the folder's first image, so every folder bound here needs at least one
            // image.
            GlideUtil.loadFile(coverImage, folder.getImages().get(0).getPath());
            titleText.setText(folder.getFolderName());
            // The count is the size of the folder's image list, turned into text by concatenation
            // so that setText gets a string and not a resource id.
            countText.setText(folder.getImages().size() + "");
        }

        public void setItemClickListener(OnCompatItemClickListener listener) {
            this.itemClickListener = listener;
        }

        @Override
        public void onClick(View v) {
            if (itemClickListener != null) {
                // The position is read at click time from the holder's current adapter position.
                itemClickListener.onItemClick(v, getAdapterPosition());
            }
        }
    }
}
