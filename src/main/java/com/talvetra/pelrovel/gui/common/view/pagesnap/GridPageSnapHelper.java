/*
 * Snaps a RecyclerView grid to whole pages of rowCount by columnCount items. Row and column counts
 * must be set before attachToRecyclerView, because pageSize is computed there and getPageIndex
 * divides by it. Flings faster than the threshold go to findTargetSnapPosition, which chooses a
 * page boundary from the leading child and the direction. A LinearSmoothScroller then aligns the
 * target through calculateDistanceToFinalSnap, and that method also updates currentPage and
 * notifies the page listener. When scrolling settles without a handled fling, findSnapView uses
 * currentPage to pick the view to align.
 */
package com.talvetra.pelrovel.gui.common.view.pagesnap;

import android.graphics.PointF;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SnapHelper;
import android.util.DisplayMetrics;
import android.view.View;

public class GridPageSnapHelper extends SnapHelper {
    private RecyclerView recyclerView;
    private OrientationHelper verticalHelper;
    private OrientationHelper horizontalHelper;

    /**
     * Threshold in pixels per second on either axis; slower flings return false, and the snap
     * happens when scrolling settles.
     */
    private int minFlingVelocity = 1000;
    private int focusedPosition = RecyclerView.NO_POSITION;

    private int rowCount;
    private int columnCount;
    private int pageSize; // rowCount * columnCount
    private int currentPage;
    private int unusedWidth, unusedHeight;
    /**
     * At 480 dpi this gives 60 / 480 = 0.125 ms per pixel of scroll.
     */
    private static final float MILLISECONDS_PER_INCH = 60f;
    private OnpageChangedListener pageChangedListener;

    public GridPageSnapHelper setRowCount(int rowCount) {
        this.rowCount = rowCount;
        return this;
    }

    public GridPageSnapHelper setColumnCount(int columnCount) {
        this.columnCount = columnCount;
        return this;
    }

    @Override
    public void attachToRecyclerView(@Nullable RecyclerView recyclerView) throws IllegalStateException {
        super.attachToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
        // Computed once, so later setRowCount or setColumnCount calls do not change the page size.
        pageSize = rowCount * columnCount;
    }

    @Override
    @Nullable
    public int[] calculateDistanceToFinalSnap(@NonNull RecyclerView.LayoutManager layoutManager, @NonNull View targetView) {
        int[] out = new int[2];
        // When there are no children the distance stays {0, 0}, but the page tracking below still
        // runs.
        int position = layoutManager.getPosition(targetView);
        if (layoutManager.getChildCount() > 0) {
            if (layoutManager.canScrollHorizontally()) {
                out[0] = distanceToPageStart(layoutManager, targetView, getHorizontalHelper(layoutManager));
                out[1] = 0;
            } else {
                out[0] = 0;
                out[1] = distanceToPageStart(layoutManager, targetView, getVerticalHelper(layoutManager));
            }
        }
        focusedPosition = position;
        int pageIndex = getPageIndex(position);
        // currentPage starts at 0, so the first landing on page 0 does not notify the listener.
        if (currentPage != pageIndex) {
            if (null != pageChangedListener) {
                pageChangedListener.onPageChanged(pageIndex);
            }
            currentPage = pageIndex;
        }
        return out;
    }

    private OrientationHelper getVerticalHelper(RecyclerView.LayoutManager layoutManager) {
        // Created once for the first layout manager passed and reused afterwards.
        if (null == verticalHelper) {
            verticalHelper = OrientationHelper.createVerticalHelper(layoutManager);
        }
        return verticalHelper;
    }

    private OrientationHelper getHorizontalHelper(RecyclerView.LayoutManager layoutManager) {
        if (null == horizontalHelper) {
            horizontalHelper = OrientationHelper.createHorizontalHelper(layoutManager);
        }
        return horizontalHelper;
    }

    private int distanceToPageStart(@NonNull RecyclerView.LayoutManager layoutManager, @NonNull View targetView, OrientationHelper helper) {
        int out = 0;
        if (layoutManager.canScrollHorizontally()) {
            // Width of one column; the page offset is divided by rowCount because items fill each
            // column before the next. With 2 rows and 4 columns, position 13 is offset 5 in page
            // 1, which is column 2. The result is the view's start minus two column widths, which
            // brings the page's first column to the start.
            int pageWidth = recyclerView.getWidth() / columnCount;
            int itemPosition = layoutManager.getPosition(targetView);
            int indexInPage = (itemPosition - getPageIndex(itemPosition) * pageSize) / rowCount;
            out = pageWidth * indexInPage;
            out = helper.getDecoratedStart(targetView) - out;
        } else {
            // The vertical case mirrors this, using row height and dividing by columnCount to get
            // the row index within the page.
            int pageHeight = recyclerView.getHeight() / rowCount;
            int itemPosition = layoutManager.getPosition(targetView);
            int indexInPage = (itemPosition - getPageIndex(itemPosition) * pageSize) / columnCount;
            out = pageHeight * indexInPage;
            out = helper.getDecoratedStart(targetView) - out;
        }
        return out;
    }

    private int getPageIndex(int itemPosition) {
        // Integer division: with pageSize 8, positions 0 to 7 are page 0 and 13 is page 1.
        return itemPosition / pageSize;
    }

    private int getPageCount() {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (null != layoutManager) {
            int count = layoutManager.getItemCount();
            // Rounds up so a partial last page counts; 17 items at pageSize 8 give 3 pages.
            return count > 0 ? (int) Math.ceil(count / (double) pageSize) : 0;
        }
        return 0;
    }

    /**
     * 计算RecyclerView最后要停在的目标View
     */
    @Override
    @Nullable
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        View out = null;
        // A focused child takes priority over the page-start search.
        if (null != layoutManager.getFocusedChild()) {
            out = layoutManager.getFocusedChild();
        } else if (layoutManager.getChildCount() > 0) {
            // Looks among the attached children for the first item of the current page, and falls
            // back to the first child when it is not attached.
            int targetPosition = currentPage * pageSize;
            for (int i = 0; i < layoutManager.getChildCount(); ++i) {
                View v = layoutManager.getChildAt(i);
                if (layoutManager.getPosition(v) == targetPosition) {
                    out = v;
                    break;
                }
            }
            if (null == out) {
                out = layoutManager.getChildAt(0);
            }
        }
        return out;
    }

    /**
     * 计算最后要停靠的位置
     *
     * @param layoutManager LayoutManager
     * @param velocityX     速度
     * @param velocityY     速度
     * @return RecyclerView.NO_POSITION or 最终位置
     */
    @Override
    public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
        int itemCount = layoutManager.getItemCount();
        if (itemCount == 0) {
            return RecyclerView.NO_POSITION;
        }

        View currentView = null;
        if (layoutManager.canScrollVertically()) {
            currentView = findEdgeView(layoutManager, getVerticalHelper(layoutManager));
        } else if (layoutManager.canScrollHorizontally()) {
            currentView = findEdgeView(layoutManager, getHorizontalHelper(layoutManager));
        }
        if (currentView == null) {
            return RecyclerView.NO_POSITION;
        }

        // The child with the smallest decorated start decides the page the fling begins from.
        int currentPosition = layoutManager.getPosition(currentView);
        if (currentPosition == RecyclerView.NO_POSITION) {
            return RecyclerView.NO_POSITION;
        }

        boolean forwardDirection;
        if (layoutManager.canScrollHorizontally()) {
            // A positive velocity along the scrolling axis counts as moving toward later items.
            forwardDirection = velocityX > 0;
        } else {
            forwardDirection = velocityY > 0;
        }

        boolean reverseLayout = false;
        if (layoutManager instanceof RecyclerView.SmoothScroller.ScrollVectorProvider) {
            RecyclerView.SmoothScroller.ScrollVectorProvider vectorProvider =
                    (RecyclerView.SmoothScroller.ScrollVectorProvider) layoutManager;
            // A negative scroll vector toward the last item means positions run against the scroll
            // direction, so the layout is treated as reversed.
            PointF vectorForEnd = vectorProvider.computeScrollVectorForPosition(itemCount - 1);
            if (null != vectorForEnd && (vectorForEnd.x < 0 || vectorForEnd.y < 0)) {
                reverseLayout = true;
            }
        }

        int pageSnappedPosition;
        int pageIndex = getPageIndex(currentPosition);
        // With pageSize 8 and current position 13, the page start is 8. A normal layout goes to 16
        // going forward, or to 15, the current page's last item, going back. A reversed layout
        // goes to 0 or stays at 8.
        pageSnappedPosition = pageIndex * pageSize;
        if (reverseLayout) {
            pageSnappedPosition = forwardDirection ? pageSnappedPosition - pageSize : pageSnappedPosition;
        } else {
            pageSnappedPosition = forwardDirection ? pageSnappedPosition + pageSize : pageSnappedPosition + pageSize - 1;
        }
        return pageSnappedPosition;
    }

    @Nullable
    private View findEdgeView(RecyclerView.LayoutManager layoutManager, OrientationHelper helper) {
        int childCount = layoutManager.getChildCount();
        if (childCount == 0) {
            return null;
        }
        View closestChild = null;
        int startest = Integer.MAX_VALUE;
        for (int i = 0; i < childCount; i++) {
            final View child = layoutManager.getChildAt(i);
            final int childStart = helper.getDecoratedStart(child);
            // Strict comparison keeps the earliest child among those sharing a start edge, as in
            // the rows of one grid column.
            if (childStart < startest) {
                startest = childStart;
                closestChild = child;
            }
        }
        return closestChild;
    }

    /**
     * 滑动处理,true表示自己处理了,false,表示未处理
     */
    @Override
    public boolean onFling(int velocityX, int velocityY) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager == null || recyclerView.getAdapter() == null) {
            // Without a layout manager or adapter, the base SnapHelper's fling handling is used.
            return super.onFling(velocityX, velocityY);
        }
        int minFlingVelocity = this.minFlingVelocity;
        return (Math.abs(velocityY) > minFlingVelocity || Math.abs(velocityX) > minFlingVelocity)
                && startSnapScroll(layoutManager, velocityX, velocityY);
    }

    private boolean startSnapScroll(@NonNull RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
        if (!(layoutManager instanceof RecyclerView.SmoothScroller.ScrollVectorProvider)) {
            return false;
        }
        RecyclerView.SmoothScroller smoothScroller = createSnapScroller(layoutManager);
        if (smoothScroller == null) {
            return false;
        }
        // A target of NO_POSITION returns false, so RecyclerView performs its normal fling.
        int targetPosition = findTargetSnapPosition(layoutManager, velocityX, velocityY);
        if (targetPosition == RecyclerView.NO_POSITION) {
            return false;
        }
        smoothScroller.setTargetPosition(targetPosition);
        layoutManager.startSmoothScroll(smoothScroller);
        return true;
    }

    @Override
    @Nullable
    protected LinearSmoothScroller createSnapScroller(RecyclerView.LayoutManager layoutManager) {
        if (!(layoutManager instanceof RecyclerView.SmoothScroller.ScrollVectorProvider)) {
            return null;
        }
        return new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            protected void onTargetFound(View targetView, RecyclerView.State state, Action action) {
                // Runs once the target view is laid out, so the page listener fires from here
                // during a fling snap.
                int[] out = calculateDistanceToFinalSnap(recyclerView.getLayoutManager(), targetView);
                int dx = out[0];
                int dy = out[1];
                final int distance = Math.max(Math.abs(dx), Math.abs(dy));
                // A zero distance gives zero time, so the action is left unchanged and no further
                // scroll happens.
                final int time = calculateTimeForDeceleration(distance);
                if (time > 0) {
                    action.update(dx, dy, time, mDecelerateInterpolator);
                }
            }

            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                return MILLISECONDS_PER_INCH / displayMetrics.densityDpi;
            }
        };
    }

    /**
     * The listener receives a page index, not an item position.
     */
    public void setOnPageChangedListener(OnpageChangedListener pageChangedListener) {
        this.pageChangedListener = pageChangedListener;
    }

    public interface OnpageChangedListener {
        void onPageChanged(int position);
    }
}
