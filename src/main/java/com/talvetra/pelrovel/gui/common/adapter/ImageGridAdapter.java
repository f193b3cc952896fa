/*
 * Feeds a GridView with one bucket's images as square thumbnails, each with a cover overlay whose
 * selected state follows the image's selected flag. The constructor sets the service's page size
 * and takes the first list from loadBucketImages. When the service reports the full list through
 * LoadAllComplete, the list is swapped and a message to MyHandler calls notifyDataSetChanged.
 * refreshItem updates one visible cell's size and selection without rebinding the grid.
 */
package com.talvetra.pelrovel.gui.common.adapter;

import android.app.Activity;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.talvetra.pelrovel.UIHandler;
import com.talvetra.pelrovel.gui.common.view.PelrovelImageView;
import com.talvetra.pelrovel.gui.common.view.mulimagepicker.ImageInfo;
import com.talvetra.pelrovel.gui.common.view.mulimagepicker.ImagePickerService;
import com.talvetra.pelrovel.sdk.R;

import java.util.List;

public class ImageGridAdapter extends BaseAdapter {
    private Activity activity = null;
    private ImagePickerService imagePickerService = null;
    private List<ImageInfo> images = null;
    private String bucketId = null;
    private GridView gridView = null;
    /**
     * Holds the adapter through UIHandler's getRef, which may yield null, so a message that
     * arrives after the adapter is gone is dropped.
     */
    private Handler handler = new MyHandler(this);

    @Override
    public Object getItem(int arg0) {
        return getImage(arg0);
    }

    public ImageGridAdapter(Activity activity, String bucketId, int pageSize, GridView gridView,
                            ImagePickerService imagePickerService) {

        this.imagePickerService = imagePickerService;
        this.activity = activity;
        this.bucketId = bucketId;
        this.gridView = gridView;
        this.imagePickerService.setPageSize(pageSize);
        images = this.imagePickerService.loadBucketImages(this.bucketId, new LoadAllComplete());
        DisplayMetrics dm = new DisplayMetrics();
        this.activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // A quarter of the display width less 16 pixels; a 1080-pixel-wide display gives 270 - 16
        // = 254.
        itemSize = dm.widthPixels / 4 - 16;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    public ImageInfo getImage(int position) {
        return images.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Field initializers run before the constructor body, so this 80 is always overwritten by the
     * width-based size computed there.
     */
    private int itemSize = 80;

    private class ViewHolder {
        PelrovelImageView image;
        PelrovelImageView coverImage;
    }

    private class LoadAllComplete implements ImagePickerService.ILoadedCompleted {
        @Override
        public void onLoaded(List<ImageInfo> allImages) {
            // The full list replaces the first page here, and the grid learns of it through the
            // handler message rather than by a direct notify.
            images = allImages;
            handler.sendEmptyMessage(0);
        }
    }

    public void refreshItem(int position) {
        // Converts an adapter position to a child index; with first visible position 12, position
        // 15 is child 3. Positions off screen are skipped, since getView will bind them fresh when
        // they scroll in.
        int index = position - gridView.getFirstVisiblePosition();
        // only refresh items that currently have a visible child view
        if (index >= 0 && index < gridView.getChildCount()) {
            ViewHolder holder = (ViewHolder) gridView.getChildAt(index).getTag();
            ViewGroup.LayoutParams layoutParams = holder.image.getLayoutParams();
            layoutParams.height = itemSize;
            layoutParams.width = itemSize;
            holder.image.setLayoutParams(layoutParams);
            // Image and cover share one LayoutParams object, so both always end up the same size.
            holder.coverImage.setLayoutParams(layoutParams);
            holder.coverImage.setSelected(true == images.get(position).selected);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.hani_include_select_image, null);
            holder = new ViewHolder();
            holder.image = (PelrovelImageView) convertView.findViewById(R.id.image_select);
            holder.coverImage = (PelrovelImageView) convertView.findViewById(R.id.image_select_cover);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Size and selection are reapplied on every bind, so a recycled cell shows the state of
        // its new image.
        ViewGroup.LayoutParams layoutParams = holder.image.getLayoutParams();
        layoutParams.height = itemSize;
        layoutParams.width = itemSize;
        holder.image.setLayoutParams(layoutParams);
        holder.coverImage.setLayoutParams(layoutParams);
        holder.coverImage.setSelected(true == images.get(position).selected);


        Uri imageUri = Uri.parse("file://" + images.get(position).path);
        holder.image.setImageURI(imageUri);
        return convertView;
    }

    /**
     * Turns the load-complete message into notifyDataSetChanged on the adapter, if it still
     * exists.
     */
    private static class MyHandler extends UIHandler<ImageGridAdapter> {
        public MyHandler(ImageGridAdapter t) {
            super(t);
        }

        @Override
        public void handleMessage(Message msg) {
            ImageGridAdapter adapter = getRef();
            if (adapter == null) {
                return;
            }
            adapter.notifyDataSetChanged();
        }
    }
}
