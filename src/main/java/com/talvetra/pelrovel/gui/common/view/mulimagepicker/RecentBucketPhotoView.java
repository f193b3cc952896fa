/*
 * Shows a two-line strip of recent photos, four cells per line, where each cell is either a photo
 * whose selection the user toggles or a take-photo button. layoutLines must run first: it finds
 * the two line layouts and sets the static cell size that setData uses. setData either inflates
 * and places fresh cells or, on a non-refresh call with a filled top line, only updates each
 * existing cell's selection cover. Cell click listeners read the shared dataList by position and
 * flip ImageInfo.selected in place. They ask the ImagePickerService whether more may be selected
 * and then notify the recent or camera listener.
 */
package com.talvetra.pelrovel.gui.common.view.mulimagepicker;

import android.content.Context;
import android.net.Uri;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.talvetra.pelrovel.foundation.util.Log4Android;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.foundation.util.Toaster;
import com.talvetra.pelrovel.gui.common.view.PelrovelImageView;
import com.talvetra.pelrovel.sdk.R;

import java.util.List;

public class RecentBucketPhotoView extends LinearLayout implements View.OnClickListener {
    public static final int ROW_COUNT = 2;
    public static final int COLUMN_COUNT = 4;
    public static final int SPAN_COUNT = 2;
    /**
     * Static, so every instance shares the size computed by the most recent layoutLines call.
     */
    private static int itemWidth;
    private static int itemHeight;
    private RelativeLayout[] itemLayouts;
    private LinearLayout[] lines;
    private Context context;
    private LayoutInflater inflater;
    private LinearLayout topLine;
    private LinearLayout bottomLine;
    private ImagePickerService imagePickerService = null;

    private boolean selectable = true;

    public List<ImageInfo> getDatalist() {
        return dataList;
    }

    private List<ImageInfo> dataList = null;

    public RecentBucketPhotoView(Context context) {
        super(context);
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public RecentBucketPhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void layoutLines() {
        int columnCount = COLUMN_COUNT;
        // Subtracts 16 density units for the 2-unit left and right margins of four cells, and 4
        // units for the 2-unit side margins of the line itself, then divides by four. For example,
        // width 1080 at density 3 gives (1080 - 48 - 12) / 4 = 255.
        itemWidth = (int) (PelrovelKit.getScreenWidth() - (PelrovelKit.getScreenDensity() * 2 * columnCount * 2) - (PelrovelKit.getScreenDensity() * 2 * (columnCount - 2))) / columnCount;
        // Cells are square, and each line's height is set to this value below.
        itemHeight = itemWidth;

        // These ids must already be among this view's children, or the layout-param casts below
        // throw on null.
        topLine = (LinearLayout) findViewById(R.id.layout_recent_top_line);
        bottomLine = (LinearLayout) findViewById(R.id.layout_recent_bottom_line);

        LayoutParams topLayoutParams = (LayoutParams) topLine.getLayoutParams();
        LayoutParams bottomLayoutParams = (LayoutParams) bottomLine.getLayoutParams();
        topLayoutParams.height = itemHeight;
        topLayoutParams.topMargin = (int) (PelrovelKit.getScreenDensity() * 4);
        topLayoutParams.leftMargin = (int) (PelrovelKit.getScreenDensity() * 2);
        topLayoutParams.rightMargin = topLayoutParams.leftMargin;
        topLine.setLayoutParams(topLayoutParams);
        bottomLayoutParams.height = itemHeight;
        bottomLayoutParams.topMargin = (int) (PelrovelKit.getScreenDensity() * 4);
        bottomLayoutParams.leftMargin = (int) (PelrovelKit.getScreenDensity() * 2);
        bottomLayoutParams.rightMargin = bottomLayoutParams.leftMargin;
        // Only the bottom line gets the extra 20-unit bottom margin, which spaces the strip from
        // what follows.
        bottomLayoutParams.bottomMargin = (int) (PelrovelKit.getScreenDensity() * 20);
        bottomLine.setLayoutParams(bottomLayoutParams);

    }

    /**
     * Silently ignores a null list and any call made off the main thread. An empty list removes
     * every cell from both lines.
     */
    public void setData(List<ImageInfo> list, ImagePickerService service, boolean isRefresh) {
        if (list == null)
            return;
        if (android.os.Looper.myLooper() != Looper.getMainLooper()) {
            return;
        }
        // On an empty list the stored dataList and service are left as they were, so getItemCount
        // still reports the earlier list.
        if (list.size() <= 0) {
            topLine.removeAllViews();
            bottomLine.removeAllViews();
            return;
        }
        // The caller's list is kept by reference; click listeners later change the selected flags
        // of its items directly.
        this.dataList = list;
        this.imagePickerService = service;
        RelativeLayout itemRelativeLayout = null;
        if (isRefresh) {
            topLine.removeAllViews();
            bottomLine.removeAllViews();
        }
        // Cell index is i * COLUMN_COUNT + j, so the top line holds items 0 to 3 and the bottom
        // line items 4 to 7.
        for (int i = 0; i < ROW_COUNT; i++) {
            for (int j = 0; j < COLUMN_COUNT; j++) {
                // A list shorter than eight stops filling at the first missing index, and cells
                // placed before it stay. With five items, the top line fills, one bottom cell is
                // added, and the method returns at index 5.
                if (i * COLUMN_COUNT + j < 0 || i * COLUMN_COUNT + j >= dataList.size()) {
                    new Log4Android().error(" RecentBucketPhotoView set data failed ", null);
                    return;
                }

                if (isRefresh || topLine.getChildCount() <= 0) {
                    // Inflated with no root, so the cell's size and margins come only from the
                    // params built below.
                    itemRelativeLayout = (RelativeLayout) inflater.inflate(R.layout.hani_frame_multi_pick_recents, null);
                    PelrovelImageView contentImage = (PelrovelImageView) itemRelativeLayout.findViewById(R.id.iv_content);
                    Button takePhotoButton = (Button) itemRelativeLayout.findViewById(R.id.button_recent_take_photo);
                    ImageView coverImage = (ImageView) itemRelativeLayout.findViewById(R.id.iv_cover);
                    ImageInfo info = dataList.get(i * COLUMN_COUNT + j);
                    if (info != null) {
                        // A camera cell shows only the take-photo button, whose clicks go to this
                        // view's onClick.
                        if (info.isCamera) {
                            takePhotoButton.setVisibility(View.VISIBLE);
                            contentImage.setVisibility(View.GONE);
                            coverImage.setVisibility(View.GONE);
                            takePhotoButton.setOnClickListener(this);
                        } else {
                            takePhotoButton.setVisibility(View.GONE);
                            contentImage.setVisibility(View.VISIBLE);
                            contentImage.setImageURI(Uri.parse("file://" + info.path));
                            if (info.selected) {
                                coverImage.setVisibility(View.VISIBLE);
                                coverImage.setSelected(info.selected);
                            } else {
                                coverImage.setVisibility(View.GONE);
                            }
                        }
                        // The whole cell, camera cells included, gets the position-based selection
                        // listener.
                        setItemClickListener(i * COLUMN_COUNT + j, itemRelativeLayout);
                        //需要将view从parent中移除
                        ViewParent parent = itemRelativeLayout.getParent();
                        if (parent != null && parent instanceof ViewGroup) {
                            ViewGroup vp = (ViewGroup) parent;
                            vp.removeView(itemRelativeLayout);
                        }
                        // The 2-unit margins on each side give the 4 units per cell that the width
                        // formula in layoutLines subtracts. The height fills the line, which is
                        // already itemHeight tall.
                        LayoutParams params = new LayoutParams(itemWidth, LayoutParams.MATCH_PARENT);
                        params.gravity = Gravity.CENTER;
                        int itemPadding = (int) (PelrovelKit.getScreenDensity() * 2);
                        params.setMargins(itemPadding, 0, itemPadding, 0);
                        if (i == 0) {
                            topLine.addView(itemRelativeLayout, i * COLUMN_COUNT + j, params);
                        } else {
                            // Bottom-line children are indexed from zero, so item 5 becomes child
                            // 1.
                            bottomLine.addView(itemRelativeLayout, i * COLUMN_COUNT + j - COLUMN_COUNT, params);
                        }
                    }
                } else {
                    // Only the selection cover is refreshed here; the image, camera state and
                    // click listener from the earlier inflate are kept.
                    RelativeLayout curChildLayout = null;
                    int index = i * COLUMN_COUNT + j;
                    ImageInfo info = dataList.get(i * COLUMN_COUNT + j);
                    if (info != null) {
                        if (i == 0) {
                            curChildLayout = (RelativeLayout) topLine.getChildAt(index);
                        } else {
                            curChildLayout = (RelativeLayout) bottomLine.getChildAt(index - COLUMN_COUNT);
                        }
                        if (curChildLayout == null) {
                            new Log4Android().error("RecentBucketPhotoView set data failed --- child is NULL", null);
                        } else {
                            ImageView cover = (ImageView) curChildLayout.findViewById(R.id.iv_cover);
                            if (info.selected) {
                                cover.setVisibility(View.VISIBLE);
                                cover.setSelected(info.selected);
                            } else {
                                cover.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Counts the whole stored list, which can be longer than the eight cells shown.
     */
    public int getItemCount() {
        if (dataList == null) {
            return 0;
        }
        return dataList.size();
    }

    /**
     * The listener captures only the position and reads dataList when clicked, so it follows
     * whatever list the latest setData or clearData left.
     */
    private void setItemClickListener(final int position, final View itemView) {
        if (itemView == null) {
            return;
        }
        itemView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guards against the list having shrunk since binding, for example after
                // clearData.
                if (position >= dataList.size()) {
                    return;
                }
                ImageInfo info = dataList.get(position);
                // A click on a camera cell outside its button reaches the camera listener here,
                // just as the button does through onClick.
                if (info.isCamera) {
                    if (cameraClickListener != null) {
                        cameraClickListener.onCameraClick();
                    }
                } else {
                    // Deselecting is always allowed, while selecting depends on the service limit.
                    // The listener is called after the flag changes, so it sees the new state.
                    if (info.selected) {
                        info.selected = false;
                        ImageView cover = (ImageView) itemView.findViewById(R.id.iv_cover);
                        if (cover != null) {
                            cover.setVisibility(View.GONE);
                        }
                        if (recentClickListener != null) {
                            recentClickListener.onRecentClick(position);
                        }
                    } else {
                        if (imagePickerService.canSelectMore()) {
                            info.selected = true;
                            ImageView cover = (ImageView) itemView.findViewById(R.id.iv_cover);
                            if (cover != null) {
                                cover.setVisibility(View.VISIBLE);
                                cover.setSelected(info.selected);
                            }
                            if (recentClickListener != null) {
                                recentClickListener.onRecentClick(position);
                            }
                        } else {
                            // At the limit, nothing changes and no listener is called; the toast
                            // reports the service's limit.
                            Toaster.show("最多可以发布" + imagePickerService.getSelectLimit() + "张图");
                        }
                    }
                }
            }
        });
    }

    public void setOnRecentClickListener(OnRecentClickListener listener) {
        this.recentClickListener = listener;
    }

    private OnRecentClickListener recentClickListener;

    public void setOnCameraClickListener(OnCameraClickListener listener) {
        this.cameraClickListener = listener;
    }

    private OnCameraClickListener cameraClickListener;

    /**
     * Empties the caller's list in place without touching the displayed cells; their later clicks
     * return early at the size check.
     */
    public void clearData() {
        if (dataList != null) {
            dataList.clear();
        }
    }

    public interface OnCameraClickListener {
        public void onCameraClick();
    }

    public interface OnRecentClickListener {
        public void onRecentClick(int position);
    }

    /**
     * Registered in this file only on each take-photo button; the layout_takephoto case takes no
     * action.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_takephoto:
                break;
            case R.id.button_recent_take_photo:
                if (cameraClickListener != null) {
                    cameraClickListener.onCameraClick();
                }
                break;
        }
    }
}
