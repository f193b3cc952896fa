/*
 * Backs the picker's album list: each row shows a bucket's cover image, name, image count and,
 * when any are picked, how many are selected. The full constructor fills the list from the
 * service's reloadBuckets and sizes the cover square from the screen width. It also hooks the
 * list's scroll events so cached image loading pauses while the list moves. setBuckets can replace
 * the list from any thread, and a tap on a cover asks the hosting MulImagePickerActivity to open
 * that bucket's images.
 */
package com.talvetra.pelrovel.gui.common.adapter;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvetra.pelrovel.bridge.BridgeManager;
import com.talvetra.pelrovel.bridge.CacheImageHelperBridger;
import com.talvetra.pelrovel.foundation.util.MainThreadExecutor;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.gui.activities.imagepicker.MulImagePickerActivity;
import com.talvetra.pelrovel.gui.common.view.HandyListView;
import com.talvetra.pelrovel.gui.common.view.PelrovelImageView;
import com.talvetra.pelrovel.gui.common.view.mulimagepicker.ImageBucketInfo;
import com.talvetra.pelrovel.gui.common.view.mulimagepicker.ImagePickerService;
import com.talvetra.pelrovel.sdk.R;

import java.util.List;

public class BucketsListAdapter extends BaseListAdapter {
    /**
     * Used for inflating rows and, on a cover tap, cast to MulImagePickerActivity, so it must be
     * that activity.
     */
    private Activity activity = null;
    private ImagePickerService imagePickerService = null;
    private List<ImageBucketInfo> buckets = null;
    /**
     * Side length in pixels of the square cover area, fixed once in the full constructor.
     */
    private int itemSize;
    private HandyListView listView;

    @Override
    public Object getItem(int arg0) {
        return getBucket(arg0);
    }

    /**
     * Leaves the list null, so setBuckets must supply one before the adapter is asked for its
     * count.
     */
    public BucketsListAdapter(Context context) {
        super(context);
    }

    public BucketsListAdapter(Activity activity, HandyListView listView, List<ImageBucketInfo> buckets,
                              ImagePickerService imagePickerService) {
        super(activity);
        this.activity = activity;
        this.listView = listView;
        this.imagePickerService = imagePickerService;
        // The initial list is whatever the service's reloadBuckets returns at construction time.
        this.buckets = this.imagePickerService.reloadBuckets();
        DisplayMetrics dm = new DisplayMetrics();
        this.activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Screen width minus 16 and 4 density-scaled pixels, then split four ways; for example a
        // width of 1080 at density 3 gives (1080 - 48 - 12) / 4 = 255.
        itemSize = (int) (PelrovelKit.getScreenWidth() - 2 * PelrovelKit.getDensity() * 4 * 2 - 2 * PelrovelKit.getDensity()
                * 2) / 4;


        // Image loading is paused while the list is dragged or flung and resumed once it settles
        // to idle. This replaces any scroll listener already set on the list view.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    BridgeManager.obtianBridger(CacheImageHelperBridger.class).pause();
                } else {
                    BridgeManager.obtianBridger(CacheImageHelperBridger.class).resume();
                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
            }
        });
    }

    public void setBuckets(final List<ImageBucketInfo> buckets) {
        // A call on the main thread takes effect at once; a call from any other thread re-posts
        // itself, and the re-posted call then takes this branch.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            this.buckets = buckets;
            notifyDataSetChanged();
        } else {
            // A loader thread's list is swapped in and announced on the main thread, where the
            // list view reads it.
            MainThreadExecutor.post(new Runnable() {
                @Override
                public void run() {
                    setBuckets(buckets);
                }
            });
        }
    }

    @Override
    public int getCount() {
        // Requires a non-null list; it is null only after the context-only constructor until
        // setBuckets runs.
        return buckets.size();
    }

    public ImageBucketInfo getBucket(int position) {
        return buckets.get(position);
    }

    @Override
    public long getItemId(int arg0) {
        // Ids are plain positions, so they do not stay with a bucket when the list is replaced.
        return arg0;
    }

    private class ViewHolder {
        RelativeLayout layoutCamera;
        PelrovelImageView imageView;
        TextView bucketName;
        TextView bucketNum;
        TextView selectNum;
        View imageCover;
    }

    @Override
    public View getView(int arg0, View convertView, ViewGroup arg2) {
        return bindView(convertView, arg0);
    }

    /**
     * Builds the holder only when a view is first inflated; every later bind overwrites each
     * field, so recycled rows keep nothing from their previous bucket.
     */
    private View bindView(View view, int position) {
        ViewHolder holder = null;
        if (view == null) {
            view = LayoutInflater.from(activity).inflate(R.layout.hani_listitem_buckets_info, null);
            holder = new ViewHolder();
            holder.layoutCamera = (RelativeLayout) view.findViewById(R.id.layout_camera);
            // The cover square is sized only at inflation, because itemSize never changes for this
            // adapter.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.layoutCamera.getLayoutParams();
            layoutParams.width = itemSize;
            layoutParams.height = itemSize;
            holder.layoutCamera.setLayoutParams(layoutParams);
            holder.imageView = (PelrovelImageView) view.findViewById(R.id.iv_image);
            holder.bucketName = (TextView) view.findViewById(R.id.tv_buckets_name);
            holder.selectNum = (TextView) view.findViewById(R.id.tv_selectnum);
            holder.bucketNum = (TextView) view.findViewById(R.id.tv_buckets_num);
            holder.imageCover = view.findViewById(R.id.iv_image_cover);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // The cover path is a local file path, turned into a file URI for the image view.
        Uri imageUri = Uri.parse("file://" + buckets.get(position).coverPath);
        holder.imageView.setImageURI(imageUri);

        String bucketName = buckets.get(position).bucketName;
        holder.bucketName.setText(bucketName);
        // An image count of 12 is shown as " (12)" after the name.
        holder.bucketNum.setText(" (" + buckets.get(position).imageCount + ")");


        // The selected label is hidden with GONE when the count is zero, so a recycled row does
        // not keep an earlier bucket's count.
        if (buckets.get(position).selectedCount > 0) {
            holder.selectNum.setVisibility(View.VISIBLE);
            holder.selectNum.setText("已选择" + buckets.get(position).selectedCount + "张");
        } else {
            holder.selectNum.setVisibility(View.GONE);
        }


        // The row's position is stored on the cover view at every bind, and the click handler
        // reads it back from the view that was tapped.
        holder.imageCover.setTag(R.id.tag_item_position, position);
        holder.imageCover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int accurateItemPosition = (Integer) view.getTag(R.id.tag_item_position);
                ((MulImagePickerActivity) activity).showBucketImages(accurateItemPosition);
            }
        });

        return view;
    }
}
