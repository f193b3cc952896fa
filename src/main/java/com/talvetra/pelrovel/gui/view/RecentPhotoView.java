/*
 * Two-row grid of recent photos, four per row, with an optional take-photo tile first.
 * setImageData keeps one child per entry and binds each image child to its entry's local path.
 * onLayout places children by index in square cells whose size onMeasure derives from the width.
 * Clicks are resolved by saving a copy of the ACTION_UP event in onTouchEvent, then hit-testing
 * children with its coordinates in performClick and passing the hit index to the listener.
 */
package com.talvetra.pelrovel.gui.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.gui.common.view.PelrovelImageView;
import com.talvetra.pelrovel.gui.common.view.mulimagepicker.ImageInfo;
import com.talvetra.pelrovel.sdk.R;

import java.util.List;

public class RecentPhotoView extends ViewGroup {

    private static final int COLUMN_COUNT = 4;

    private static final int SPACING_DP = 2;

    /**
     * Holds dp until initView converts it once to pixels.
     */
    private int spacing = SPACING_DP;

    private OnItemClickListener itemClickListener;

    private List<ImageInfo> imageData;

    private int itemSize = 0;

    private MotionEvent pendingTouchEvent;

    public RecentPhotoView(Context context) {
        super(context);
        initView();
    }

    public RecentPhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public RecentPhotoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @TargetApi(21)
    public RecentPhotoView(Context context, AttributeSet attrs, int defStyleAttr, int
            defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    private void initView() {
        // Truncates: at density 1.5, 2 dp becomes 3 px.
        spacing = dpToPx(spacing);
        setBackgroundColor(getResources().getColor(R.color.black_imagepicker));
        setClickable(true);
    }

    public void applyPadding(int left, int top, int right, int bottom) {
        setPadding(left, top, right, bottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Example: width 400, no padding and spacing 4 px give (400 - 12) / 4 = 97 px cells.
        itemSize = (width - getPaddingLeft() - getPaddingRight() - (spacing * (COLUMN_COUNT - 1)))
                / COLUMN_COUNT;
        int rlSpace = spacing * (1);
        // Height fits two rows and one gap, 4 + 2 * 97 = 198 px in that example, whatever the
        // number of children.
        setMeasuredDimension(width, rlSpace + itemSize * 2 + getPaddingTop() + getPaddingBottom());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        if (imageData == null || imageData.isEmpty()) {
            return;
        }

        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            // i / COLUMN_COUNT selects the grid row and i % COLUMN_COUNT the column, so child 5
            // lands in row 1, column 1.
            int columnIndex = i / COLUMN_COUNT;
            int rowIndex = i % COLUMN_COUNT;
            int left = (itemSize + spacing) * rowIndex + getPaddingLeft();
            int top = (itemSize + spacing) * columnIndex + getPaddingTop();
            int right = left + itemSize;
            int bottom = top + itemSize;
            getChildAt(i).layout(left, top, right, bottom);
        }
    }

    public void setImageData(List<ImageInfo> data) {
        if (data == null || data.size() == 0) {
            return;
        }

        int numItems = data.size();
        // A leading take-photo entry is a TextView, so binding starts after it and never casts it
        // to PelrovelImageView.
        int index = data.get(0).isCamera ? 1 : 0;

        // A set that adds or drops the take-photo entry is built afresh, like the first one.
        if (imageData == null || getChildAt(0) instanceof TextView != data.get(0).isCamera) {
            // With the camera entry the grid gets the text tile plus numItems - 1 image views;
            // without it, numItems image views.
            removeAllViews();
            if (data.get(0).isCamera) {
                addView(getTakePhotoView(), createItemLayoutParams());
                index = 1;
            }
            for (int i = index; i < numItems; i++) {
                addView(createImageView());
            }
        } else {
            // Otherwise only the tail changes: extra children are dropped or image views appended
            // until the count equals numItems, keeping existing children and the leading tile.
            int needChildViews = numItems;
            int oldChildCount = getChildCount();
            if (oldChildCount > needChildViews) {
                removeViews(needChildViews, oldChildCount - needChildViews);
            } else {
                while (oldChildCount < needChildViews) {
                    addView(createImageView());
                    oldChildCount++;
                }
            }
        }
        imageData = data;

        // Child i shows entry i's path, skipping the take-photo tile at index 0 when present.
        for (int i = index; i < getChildCount(); i++) {
            PelrovelImageView iv = (PelrovelImageView) getChildAt(i);
            iv.setLocalPath(imageData.get(i).path);
        }
        if (numItems != imageData.size()) {
            requestLayout();
        }
    }

    private TextView getTakePhotoView() {
        TextView textView = new TextView(getContext());
        textView.setGravity(Gravity.CENTER);

        // Vertical padding scales with density; the horizontal 20 is raw pixels.
        int margin = dpToPx(20);
        textView.setPadding(20, margin, 20, margin);
        textView.setTextColor(getResources().getColor(R.color.hani_c01with40alpha));
        textView.setTextSize(13);
        textView.setText(getResources().getString(R.string.take_photo));
        Drawable drawable = PelrovelKit.getDrawableById(R.drawable.hani_ic_imagepicker_camera);
        // Bounds must be set for setCompoundDrawables to draw the icon, which keeps its minimum
        // size above the text.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        textView.setCompoundDrawables(null, drawable, null, null);
        textView.setCompoundDrawablePadding(dpToPx(2));
        return textView;
    }

    private ViewGroup.MarginLayoutParams createItemLayoutParams() {
        return new ViewGroup.MarginLayoutParams(itemSize, itemSize);
    }

    public List<ImageInfo> getImageData() {
        return imageData;
    }

    private View createImageView() {
        PelrovelImageView imageView = new PelrovelImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }

    private int dpToPx(int dp) {
        return (int) (getResources().getDisplayMetrics().density * dp);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Stores a copy because the framework may reuse the original; the click that
            // super.onTouchEvent triggers for this clickable view reads it.
            pendingTouchEvent = MotionEvent.obtain(event);
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        // Without a saved event, e.g. a click not from a touch, the normal click handling runs.
        if (pendingTouchEvent == null) {
            return super.performClick();
        }

        int x = (int) pendingTouchEvent.getX();
        int y = (int) pendingTouchEvent.getY();
        pendingTouchEvent = null;
        if (itemClickListener != null) {
            dispatchItemClick(x, y);
        }
        // Consumes the touch click even when no listener is set or no child was hit.
        return true;
    }

    private void dispatchItemClick(int x, int y) {
        int index = -1;
        View child = null;
        int numChildren = getChildCount();
        for (int i = 0; i < numChildren; i++) {
            child = getChildAt(i);
            Rect hitRect = new Rect();
            // Hit rects are in this view's coordinates, the same space as the event's getX and
            // getY.
            child.getHitRect(hitRect);
            if (hitRect.contains(x, y)) {
                index = i;
                break;
            }
        }
        // Taps in gaps or padding match no child and report nothing.
        if (child != null && index != -1) {
            itemClickListener.onItemClick(index);
        }
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * 条目点击回调
     */
    public interface OnItemClickListener {
        void onItemClick(int index);
    }
}
