/*
 * Hosts floating windows over a video area and places each at a position given as ratios, turning
 * ratios into pixel frames against the video rect and the container's own rect. onLayout records
 * the container size and re-places every window through relayoutWindows, and setVideoInfo does the
 * same when the video rect changes; both end in layoutWindow. Dragging uses a ViewDragHelper: only
 * windows registered through setEnableDrag can be captured, and a separate drag view (or the
 * window itself) follows the finger, with the result reported to the window's DragMonitor. A small
 * RecyclerView-like Adapter, ViewHolder and observer set can also fill the container, rebuilding
 * the children on notifyDataSetChanged.
 */
package com.talvetra.pelrovel.connect.window;

import android.content.Context;
import android.database.Observable;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.ViewDragHelper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.talvetra.pelrovel.connect.bean.WindowRatioPosition;
import com.talvetra.pelrovel.connect.utils.WindowPositionConvertUtil;
import com.talvetra.pelrovel.connect.window.connnect.ConnectWindowView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 实现原理，监听View拖拽手势
 */
public class WindowContainerView extends FrameLayout {
    /**
     * Created in every constructor by initDragHelper; all touch handling goes through it.
     */
    ViewDragHelper dragHelper;
    /**
     * Keyed by window view; a window with no entry cannot be dragged, and every removal path drops
     * the entry together with the view.
     */
    HashMap<AbsWindowView, DragMonitor> dragMonitors = new HashMap<>();

    /**
     * Zero until setVideoInfo is called, and while either is zero layoutWindow skips the
     * video-size scaling step.
     */
    int videoWidth, videoHeight;
    /**
     * Once true, onLayout no longer overwrites videoRect with the container rect.
     */
    boolean hasVideoRect;
    /**
     * Falls back to containerRect on layout until a real video rect is supplied.
     */
    Rect videoRect;

    /**
     * Null before the first layout pass, so windows placed earlier are not clamped on their right
     * and bottom edges.
     */
    Rect containerRect;

    public WindowContainerView(Context context) {
        super(context);
        initDragHelper();
    }

    public WindowContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDragHelper();
    }

    public WindowContainerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDragHelper();
    }

    private Rect getVideoRealRect() {
        return videoRect;
    }

    WindowContainerViewDataObserver dataObserver = new WindowContainerViewDataObserver();

    public void initDragHelper() {
        // Asks to fill the parent, since window positions are measured against the container's
        // full area.
        setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        // Sensitivity 1 keeps the platform's default touch slop for starting a drag.
        dragHelper = ViewDragHelper.create(this, 1f, new ViewDragHelper.Callback() {
            // Start of a drag: the captured window's corner; once a drag view exists, the drag
            // view's clamped position, updated on each move.
            int startLeft;
            int startTop;
            // Summed absolute movement since capture on each axis, compared with the touch slop to
            // tell a drag from a tap.
            int absDx;
            int absDy;

            // Monitor of the window currently captured; read again by every later callback of the
            // same gesture.
            DragMonitor monitor;

            // Non-null only between the first move past the slop and release; it may be a separate
            // view added to the container or the window itself.
            View dragView;

            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                // A child is captured only if setEnableDrag registered a monitor for it and that
                // monitor's canDrag allows it.
                monitor = dragMonitors.get(child);
                if (child instanceof AbsWindowView && monitor != null && monitor.canDrag()) {
                    // Remembers where the window was at capture, so the drag view can start from
                    // there.
                    startLeft = child.getLeft();
                    startTop = child.getTop();
                    absDx = 0;
                    absDy = 0;
                    return true;
                }
                return false;
            }

            @Override
            public int clampViewPositionHorizontal(View child, int left, int dx) {
                if (dragView != null) {
                    // Keeps the drag view fully inside the container: with container width 1080,
                    // drag view width 300, startLeft 700 and dx 200, the new startLeft is min(780,
                    // 900) = 780. Before the drag view exists, startLeft stays at the capture
                    // position.
                    startLeft = Math.max(
                            0,
                            Math.min(
                                    WindowContainerView.this.getWidth() - dragView.getWidth(),
                                    startLeft + dx
                            )
                    );
                }
                absDx += Math.abs(dx);
                // Returning the window's current left leaves the captured window where it is; only
                // dragView moves, by the explicit layout in onViewPositionChanged, while
                // ViewDragHelper still reports each move.
                return monitor.getWindow().getLeft();
            }

            @Override
            public int clampViewPositionVertical(View child, int top, int dy) {
                // Same clamping as the horizontal case, against the container height and the drag
                // view height.
                if (dragView != null) {
                    startTop = Math.max(
                            0,
                            Math.min(
                                    WindowContainerView.this.getHeight() - dragView.getHeight(),
                                    startTop + dy
                            )
                    );
                }
                absDy += Math.abs(dy);
                // Returns the current top so the captured window does not move vertically either.
                return monitor.getWindow().getTop();
            }

            @Override
            public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
                // absDx and absDy hold the movement summed since capture. Until
                // one move exceeds the touch slop, no drag view is created and nothing happens.
                if (dragView == null && Math.max(absDx, absDy) < ViewConfiguration.getTouchSlop()) {
                    return;
                }

                // Right and bottom come from the drag view's size added to the clamped start
                // position.
                int l, t, r, b;
                l = startLeft;
                t = startTop;
                if (dragView == null) {
                    // The monitor chooses what follows the finger; if it returns a different view,
                    // that view is added to the container with the window's size and position.
                    dragView = monitor.createDragView(WindowContainerView.this, monitor.getWindow());
                    if (dragView != monitor.getWindow()) {
                        FrameLayout.LayoutParams lp;
                        // Keeps any params the monitor already set and only moves them to the
                        // window's current corner.
                        if (dragView.getLayoutParams() != null) {
                            lp = (FrameLayout.LayoutParams) dragView.getLayoutParams();
                        } else {
                            lp = new FrameLayout.LayoutParams(changedView.getWidth(), changedView.getHeight());
                        }
                        lp.leftMargin = changedView.getLeft();
                        lp.topMargin = changedView.getTop();
                        dragView.setLayoutParams(lp);
                        // Added last, so the drag view is drawn above every other child.
                        addView(dragView);
                        r = l + lp.width;
                        b = t + lp.height;
                    } else {
                        r = l + dragView.getWidth();
                        b = t + dragView.getHeight();
                    }

                    // Called once per gesture, when the drag view first appears after the slop is
                    // passed.
                    monitor.onDragStart(monitor.getWindow());
                } else {
                    r = l + dragView.getWidth();
                    b = t + dragView.getHeight();
                }
                // Places the drag view directly; the margins set above are only its starting place
                // for later layout passes.
                dragView.layout(startLeft, startTop, r, b);
            }

            @Override
            public void onViewReleased(View releasedChild, float xvel, float yvel) {
                super.onViewReleased(releasedChild, xvel, yvel);
                if (dragView != null) {
                    // Frame of the drag view where the finger left it, including the window
                    // padding.
                    final Rect rectBeforeAdjust = new Rect(
                            dragView.getLeft(),
                            dragView.getTop(),
                            dragView.getLeft() + dragView.getWidth(),
                            dragView.getTop() + dragView.getHeight()
                    );

                    // Padding is taken off each side before conversion, because layoutWindow adds
                    // the same padding back around the content rect.
                    final int padding = monitor.getWindow().getWindowPadding();
                    final WindowRatioPosition position = WindowPositionConvertUtil.rectToRatioPosition(
                            new Rect(
                                    rectBeforeAdjust.left + padding,
                                    rectBeforeAdjust.top + padding,
                                    rectBeforeAdjust.right - padding,
                                    rectBeforeAdjust.bottom - padding
                            ),
                            containerRect,
                            getVideoRealRect()
                    );
                    // The monitor gets both the pixel frame and the ratio position, and decides
                    // itself whether to move the window there.
                    monitor.onDragReleased(monitor.getWindow(), rectBeforeAdjust, position);
                    // A temporary drag view is removed; when the window itself was dragged it
                    // stays where it was dropped.
                    if (!dragView.equals(monitor.getWindow())) {
                        WindowContainerView.this.removeView(dragView);
                    }

                } else {
                    monitor.onDragEnd(monitor.getWindow());
                }
                // Cleared so the next capture starts with no drag view and must pass the slop
                // again.
                dragView = null;
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The helper decides whether a touch on a child turns into a drag and takes the event
        // stream from that child.
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dragHelper.processTouchEvent(event);
        // True keeps the stream while a drag is captured or settling; once the helper is idle, for
        // example after a down on a window with no monitor, the event goes back to the parent.
        final boolean pendingDrag = dragHelper.getViewDragState() != ViewDragHelper.STATE_IDLE;
        return pendingDrag;
    }

    ArrayList<ViewHolder> viewHolders = new ArrayList<>();
    Adapter adapter;

    /**
     * Supplied per window through setEnableDrag; decides whether the window can be dragged, what
     * view follows the finger, and receives the drag callbacks.
     */
    public abstract static class DragMonitor<T extends AbsWindowView> {
        T window;

        public DragMonitor(@NonNull T window) {
            this.window = window;
        }

        public T getWindow() {
            return window;
        }

        /**
         * May return the window itself to drag it directly, or a new view, which the container
         * adds for the drag and removes on release.
         */
        public abstract View createDragView(ViewGroup container, T window);

        public boolean canDrag() {
            return true;
        }

        public void onDragStart(T window) {
        }

        public void onDragReleased(T window, Rect frame, WindowRatioPosition ratioPosition) {
        }

        public void onDragEnd(T window) {
        }
    }

    /**
     * Any existing window with the same id is removed first, with its monitor, so a window id
     * appears at most once through this path; the new window has no monitor until setEnableDrag is
     * called for it.
     */
    public AbsWindowView addWindowAt(@NonNull AbsWindowView window, @NonNull WindowRatioPosition position, int index) {
        AbsWindowView existWindow = findWindowById(window.getWindowViewId());
        if (existWindow != null) {
            dragMonitors.remove(existWindow);
            removeView(existWindow);
        }
        window.setIsAnchor(false);
        // An index of -1 appends the window, placing it above all other children.
        addView(window, index);
        layoutWindow(window, position);
        return window;
    }

    public AbsWindowView addWindow(@NonNull AbsWindowView window, @NonNull WindowRatioPosition position) {
        // Null position or window returns null with nothing added.
        if (position == null) {
            return null;
        }
        if (window == null) {
            return null;
        }
        return addWindowAt(window, position, -1);
    }

    /**
     * Same replace-by-id step as addWindowAt, but the window is marked as an anchor and inserted
     * at index 0, below every other child.
     */
    public AbsWindowView addAnchorWindow(@NonNull AbsWindowView window, @NonNull WindowRatioPosition position) {
        if (position == null) {
            return null;
        }
        if (window == null) {
            return null;
        }
        AbsWindowView existWindow = findWindowById(window.getWindowViewId());
        if (existWindow != null) {
            dragMonitors.remove(existWindow);
            removeView(existWindow);
        }
        window.setIsAnchor(true);
        addView(window, 0);
        layoutWindow(window, position);
        return window;
    }

    public void removeWindow(String viewId) {
        if (TextUtils.isEmpty(viewId)) {
            return;
        }
        // Ids match ignoring case, as in findWindowById, and an empty id changes nothing.
        final AbsWindowView window = findWindowById(viewId);
        if (window != null) {
            dragMonitors.remove(window);
            removeView(window);
        }
    }

    @Nullable
    public AbsWindowView findWindowById(String viewId) {
        if (TextUtils.isEmpty(viewId)) {
            return null;
        }

        if (getChildCount() <= 0) {
            return null;
        }

        // Searched from the last child down, so with duplicate ids the topmost window is returned.
        for (int i = getChildCount() - 1; i >= 0; i--) {
            final View view = getChildAt(i);
            if (view instanceof AbsWindowView) {
                final AbsWindowView windowView = (AbsWindowView) view;
                if (viewId.equalsIgnoreCase(windowView.getWindowViewId())) {
                    return windowView;
                }
            }
        }

        return null;
    }

    /**
     * Collects, in child order, only ConnectWindowView children whose isWindowHidden is false;
     * other window types are left out.
     */
    public List<AbsWindowView> getConnectWindowViews() {
        List<AbsWindowView> localShowedMicViewList = new ArrayList<>();
        int childCount = getChildCount();
        if (childCount > 0) {
            for (int i = 0; i < childCount; i++) {
                View view = getChildAt(i);
                if (view != null && view instanceof ConnectWindowView) {
                    ConnectWindowView windowView = (ConnectWindowView) view;
                    if (!windowView.isWindowHidden()) {
                        localShowedMicViewList.add(windowView);
                    }
                }
            }
        }
        return localShowedMicViewList;
    }

    /**
     * Video size and rect are stored together and every window is re-placed at once against them.
     */
    public void setVideoInfo(int videoWidth, int videoHeight, Rect videoRect) {
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
        this.videoRect = videoRect;
        this.hasVideoRect = true;
        relayoutWindows();
    }

    /**
     * An unknown id gives a null view, which layoutWindow ignores.
     */
    public void setWindowPosition(String windowId, WindowRatioPosition ratioPosition) {
        final AbsWindowView view = findWindowById(windowId);
        layoutWindow(view, ratioPosition);
    }

    /**
     * The ratio position becomes a content rect; its left and top are kept at least one padding
     * from the edges, its right and bottom at most one padding from the container's far edges, and
     * the view then grows by the padding on every side. With padding 10 and a converted rect (5,
     * 50, 305, 250) in a 1080-wide container, the content becomes (10, 50, 305, 250) and the view
     * gets margins (0, 40) and size 315 by 220.
     */
    public void layoutWindow(AbsWindowView view, WindowRatioPosition ratioPosition) {
        if (view == null || ratioPosition == null) return;
        final int padding = view.getWindowPadding();
        WindowRatioPosition finalPosition = ratioPosition;
        if (videoWidth > 0 && videoHeight > 0) {
            // Scaling is applied only when both video dimensions are known.
            finalPosition = WindowPositionConvertUtil.scaleRatioPosition(ratioPosition, videoWidth, videoHeight);
        }
        final Rect rect = WindowPositionConvertUtil.ratioToRect(finalPosition, getVideoRealRect(), containerRect);
        rect.left = Math.max(padding, rect.left);
        rect.top = Math.max(padding, rect.top);

        if (containerRect != null) {
            rect.right = Math.min(containerRect.width() - padding, rect.right);
            rect.bottom = Math.min(containerRect.height() - padding, rect.bottom);
        }

        FrameLayout.LayoutParams lp;
        if (view.getLayoutParams() == null) {
            lp = new FrameLayout.LayoutParams(rect.width(), rect.height());
        } else {
            lp = (FrameLayout.LayoutParams) view.getLayoutParams();
            lp.width = rect.width();
            lp.height = rect.height();
        }
        // Margins are the content corner minus the padding, so the padding surrounds the content.
        lp.leftMargin = rect.left - padding;
        lp.topMargin = rect.top - padding;
        // Shifting left by one doubles the padding, once for each side.
        lp.width += (padding << 1);
        lp.height += (padding << 1);

        // Laid out at once so the window shows in place before the next layout pass; the margins
        // make later FrameLayout passes put it in the same place.
        view.layout(lp.leftMargin, lp.topMargin, lp.leftMargin + lp.width, lp.topMargin + lp.height);
        view.setLayoutParams(lp);
        // The original ratio position is stored, not the scaled one, so relayoutWindows scales it
        // again against the current video size.
        view.setRatioPosition(ratioPosition);
    }

    public int ratioToPixelX(float x) {
        return WindowPositionConvertUtil.horizontalOffset(x, getVideoRealRect(), containerRect);
    }

    public int ratioToPixelY(float y) {
        // Reads the same field that getVideoRealRect returns.
        return WindowPositionConvertUtil.verticalOffset(y, videoRect, containerRect);
    }


    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Any change of width or height rebuilds the container rect and re-places every window,
        // then asks for another pass; that pass finds the size unchanged and lays the children out
        // by their margins.
        if (containerRect == null || containerRect.width() != (right - left) || containerRect.height() != (bottom - top)) {
            containerRect = new Rect(left, top, right, bottom);
            if (!hasVideoRect) {
                // Without video info, ratios are measured against the whole container.
                videoRect = containerRect;
            }
            relayoutWindows();
            requestLayout();
        } else {
            super.onLayout(changed, left, top, right, bottom);
        }
    }

    /**
     * Re-applies each window's stored ratio position; windows whose stored position is null are
     * skipped by layoutWindow.
     */
    public void relayoutWindows() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof AbsWindowView) {
                final AbsWindowView windowView = ((AbsWindowView) getChildAt(i));
                final WindowRatioPosition position = windowView.getRatioPosition();
                layoutWindow(windowView, position);
            }
        }
    }

    /**
     * A monitor for a window not yet added to this container is ignored, so windows must be added
     * before they can be made draggable.
     */
    public void setEnableDrag(DragMonitor dragMonitor) {
        if (indexOfChild(dragMonitor.getWindow()) < 0) {
            return;
        }
        // A second call for the same window replaces the earlier monitor.
        dragMonitors.put(dragMonitor.getWindow(), dragMonitor);
    }

    /**
     * Null positions change nothing; a window whose isLocked returns true is placed at position
     * and any other window at lockedPosition, then the window refreshes itself.
     */
    public void updateWindowPosition(@NonNull String windowId, @NonNull WindowRatioPosition position, @NonNull WindowRatioPosition lockedPosition) {
        if (position == null || lockedPosition == null) {
            return;
        }
        AbsWindowView view = findWindowById(windowId);
        if (view != null) {
            if (view.isLocked()) {
                layoutWindow(view, position);
            } else {
                layoutWindow(view, lockedPosition);
            }
            view.refresh();
        }
    }

    public void removeAllWindows() {
        // Walks from the last child down so removing a child does not shift the ones still to be
        // visited.
        for (int i = getChildCount() - 1; i >= 0; i--) {
            final View view = getChildAt(i);
            if (view != null && view instanceof AbsWindowView) {
                dragMonitors.remove(view);
                removeView(view);
            }
        }
    }

    /**
     * Removes every child except the given view, whatever its type; passing null removes all
     * children.
     */
    public void removeOtherViews(View reseverView) {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            final View view = getChildAt(i);
            if (view != null && view == reseverView) {

            } else {//说明要删除的view
                dragMonitors.remove(view);
                removeView(view);
            }
        }
    }

    public void removeWindowsByType(int type) {
        // Only window views whose getWindowType equals type are removed, together with their
        // monitors.
        for (int i = getChildCount() - 1; i >= 0; i--) {
            final View view = getChildAt(i);
            if (view instanceof AbsWindowView) {
                AbsWindowView absWindowView = (AbsWindowView) view;
                int windowType = absWindowView.getWindowType();
                if (windowType == type) {
                    dragMonitors.remove(view);
                    removeView(view);
                }
            }
        }
    }

    // The names the link-mic controllers use.

    public AbsWindowView addWindowView(AbsWindowView window, WindowRatioPosition position) {
        return addWindow(window, position);
    }

    @Nullable
    public AbsWindowView findWindowView(String viewId) {
        return findWindowById(viewId);
    }

    @Nullable
    public AbsWindowView getWindowView(String viewId) {
        return findWindowById(viewId);
    }

    public void removeWindowViews(int type) {
        removeWindowsByType(type);
    }

    public void setVideoSize(int videoWidth, int videoHeight, Rect videoRect) {
        setVideoInfo(videoWidth, videoHeight, videoRect);
    }

    public void updateLayout(int videoWidth, int videoHeight, Rect videoRect) {
        setVideoInfo(videoWidth, videoHeight, videoRect);
    }

    public void updateWindowView(AbsWindowView view, WindowRatioPosition position) {
        layoutWindow(view, position);
    }

    public void updateWindowPosition(AbsWindowView view, WindowRatioPosition position) {
        layoutWindow(view, position);
    }

    public void showWindowView(AbsWindowView view) {
        if (view != null) {
            view.setVisibility(VISIBLE);
        }
    }

    /** Pixels of the video's height that a height ratio covers. */
    public int getHeightByRatio(float ratio) {
        // Uses the video rect, or the container's height when none is set; with a height of 1920
        // and a ratio of 0.25 this gives 480, with any fraction cut off.
        Rect rect = getVideoRealRect();
        int height = rect != null ? rect.height() : getHeight();
        return (int) (height * ratio);
    }

    /**
     * A tap on a contribution window toggles it between its small place and its enlarged
     * (locked) place.
     */
    public void switchWindowPosition(String windowId, WindowRatioPosition normal, WindowRatioPosition enlarged) {
        // Unknown ids are ignored.
        AbsWindowView view = findWindowById(windowId);
        if (view == null) {
            return;
        }
        // Only contribution windows get setBigMode, set to the negation of isLocked read before
        // the layout.
        if (view instanceof com.talvetra.pelrovel.connect.window.contribution.ContributionWindowView) {
            ((com.talvetra.pelrovel.connect.window.contribution.ContributionWindowView) view).setBigMode(!view.isLocked());
        }
        // The branch reads isLocked after setBigMode, so it sees any change that call makes.
        layoutWindow(view, view.isLocked() ? enlarged : normal);
        view.refresh();
    }

    /**
     * Supplies the views and positions for the container's children, RecyclerView style: getItemId
     * acts as the view type when holders are matched, and getStableId tells holders of the same
     * type apart.
     */
    public abstract static class Adapter<VH extends ViewHolder> {
        public static final String NO_ID = "NO_ID";
        private final AdapterDataObservable observable = new AdapterDataObservable();
        /**
         * Can only change while no observer is registered, so it must be set before the adapter is
         * passed to setAdapter.
         */
        private boolean stableIds = false;

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public void onViewAttachedToWindow(VH holder) {
        }

        public int getItemId(int position) {
            return 0;
        }

        public void onViewDetachedFromWindow(VH holder) {
        }

        public void onViewRecycled(VH holder) {
        }

        public final VH createViewHolder(ViewGroup parent, int viewType) {
            final VH holder = onCreateViewHolder(parent, viewType);
            // Stored so bindViewHolder in the container can later match this holder by type.
            holder.viewType = viewType;
            return holder;
        }

        public abstract void onBindViewHolder(VH viewHolder, int position);

        public final void bindViewHolder(VH holder, int position) {
            // The container's own bindViewHolder has already set stringId, so the stable id step
            // here only repeats it when stable ids are on.
            holder.position = position;
            if (hasStableIds()) {
                holder.stringId = getStableId(position);
            }
            onBindViewHolder(holder, position);
        }

        public final boolean hasStableIds() {
            return stableIds;
        }

        public void setHasStableIds(boolean stableId) {
            if (hasObservers()) {
                throw new IllegalStateException("Cannot change whether this adapter has " +
                        "stable IDs while the adapter has registered observers.");
            }
            this.stableIds = stableId;
        }

        /**
         * The default NO_ID makes every holder of one view type interchangeable when the container
         * reuses holders.
         */
        public String getStableId(int position) {
            return NO_ID;
        }

        public final boolean hasObservers() {
            return observable.hasObservers();
        }

        public void registerAdapterDataObserver(AdapterDataObserver observer) {
            observable.registerObserver(observer);
        }

        public void unregisterAdapterDataObserver(AdapterDataObserver observer) {
            observable.unregisterObserver(observer);
        }

        public abstract int getItemCount();

        /**
         * Of these notifications, only this one makes the container rebuild its children; the
         * container's observer leaves the range callbacks at their empty defaults.
         */
        public final void notifyDataSetChanged() {
            observable.dispatchChanged();
        }

        public final void notifyItemChanged(int position) {
            observable.dispatchRangeChanged(position, 1);
        }

        public final void notifyItemChangedWithPayload(int position, Object payload) {
            observable.dispatchRangeChangedWithPayload(position, 1, payload);
        }

        public final void notifyItemRangeChanged(int positionStart, int itemCount) {
            observable.dispatchRangeChanged(positionStart, itemCount);
        }

        public final void notifyItemRangeChangedWithPayload(int positionStart, int itemCount, Object payload) {
            observable.dispatchRangeChangedWithPayload(positionStart, itemCount, payload);
        }

        public final void notifyItemInserted(int position) {
            observable.dispatchRangeInserted(position, 1);
        }

        public final void notifyItemMoved(int start, int end) {
            observable.dispatchItemMoved(start, end);
        }

        public final void notifyItemRangeInserted(int positionStart, int itemCount) {
            observable.dispatchRangeInserted(positionStart, itemCount);
        }

        public final void notifyItemRemoved(int position) {
            observable.dispatchRangeRemoved(position, 1);
        }

        public final void notifyItemRangeRemoved(int positionStart, int itemCount) {
            observable.dispatchRangeRemoved(positionStart, itemCount);
        }

        /**
         * A null result places the item view by its layout params instead of by ratio.
         */
        public abstract WindowRatioPosition getWindowPosition(int position);

    }

    /**
     * Params given to adapter item views that have no ratio position; the viewHolder field is not
     * filled by any code here.
     */
    public static class LayoutParams extends FrameLayout.LayoutParams {
        public ViewHolder viewHolder;

        public LayoutParams(@NonNull Context c, @Nullable AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(int width, int height, int gravity) {
            super(width, height, gravity);
        }

        public LayoutParams(@NonNull ViewGroup.LayoutParams source) {
            super(source);
        }

        public LayoutParams(@NonNull ViewGroup.MarginLayoutParams source) {
            super(source);
        }

        public LayoutParams(@NonNull FrameLayout.LayoutParams source) {
            super(source);
        }

        public LayoutParams(@NonNull LayoutParams source) {
            super(source);
        }
    }

    /**
     * Pairs an item view with the view type and adapter position it was last bound to.
     */
    public abstract static class ViewHolder {
        public final View itemView;

        /**
         * Set only by Adapter.createViewHolder and compared with getItemId during reuse.
         */
        int viewType;

        /**
         * Key that decides whether a holder can be reused for a position.
         */
        public String stringId;

        int position;


        public ViewHolder(View itemView) {
            // A null item view is rejected, so every holder has a view to add or remove.
            if (itemView == null) {
                throw new IllegalArgumentException("itemView may not be null");
            }
            this.itemView = itemView;
        }


        public void onRecycled() {
        }


        public int getPosition() {
            return position;
        }


        public int getViewType() {
            return viewType;
        }
    }

    /**
     * Each dispatch walks observers from last to first, so an observer that unregisters itself
     * during a call does not shift the ones still to be called.
     */
    static class AdapterDataObservable extends Observable<AdapterDataObserver> {
        public boolean hasObservers() {
            return !mObservers.isEmpty();
        }

        public void dispatchChanged() {
            for (int i = mObservers.size() - 1; i >= 0; i--) {
                mObservers.get(i).onChanged();
            }
        }

        public void dispatchRangeChanged(int positionStart, int itemCount) {
            dispatchRangeChangedWithPayload(positionStart, itemCount, null);
        }

        public void dispatchRangeChangedWithPayload(int positionStart, int itemCount, Object p) {
            for (int i = mObservers.size() - 1; i >= 0; i--) {
                mObservers.get(i).onItemRangeChangedWithPayload(positionStart, itemCount, p);
            }
        }

        public void dispatchRangeInserted(int positionStart, int itemCount) {
            for (int i = mObservers.size() - 1; i >= 0; i--) {
                mObservers.get(i).onItemRangeInserted(positionStart, itemCount);
            }
        }

        public void dispatchRangeRemoved(int positionStart, int itemCount) {
            for (int i = mObservers.size() - 1; i >= 0; i--) {
                mObservers.get(i).onItemRangeRemoved(positionStart, itemCount);
            }
        }

        public void dispatchItemMoved(int start, int end) {
            for (int i = mObservers.size() - 1; i >= 0; i--) {
                // A move is always reported as a range of one item.
                mObservers.get(i).onItemRangeMoved(start, end, 1);
            }
        }
    }

    /**
     * Every callback is empty by default, so a subclass overrides only the changes it handles.
     */
    public static abstract class AdapterDataObserver {
        public void onChanged() {
            // Do nothing
        }

        public void onItemRangeChanged(int positionStart, int itemCount) {
            // do nothing
        }

        public void onItemRangeChangedWithPayload(int positionStart, int itemCount,
                                                  Object payload) {
            // fallback to onItemRangeChanged(positionStart, itemCount) if app
            // does not override this method.
            onItemRangeChanged(positionStart, itemCount);
        }

        public void onItemRangeInserted(int positionStart, int itemCount) {
            // do nothing
        }

        public void onItemRangeRemoved(int positionStart, int itemCount) {
            // do nothing
        }

        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            // do nothing
        }
    }

    /**
     * Rebuilds the children from the adapter on a full data change, reusing holders that match by
     * type and stable id.
     */
    public class WindowContainerViewDataObserver extends AdapterDataObserver {
        @Override
        public void onChanged() {
            super.onChanged();
            if (adapter == null) {
                // With no adapter, every holder's view is removed and the list emptied.
                recycleViewHolders(viewHolders);
                return;
            }

            // Snapshot of the current holders; the rebind loop takes matches out of it, and
            // whatever is left was not reused.
            final ArrayList<ViewHolder> holders = new ArrayList<ViewHolder>(viewHolders);
            viewHolders.clear();

            final int count = adapter.getItemCount();
            for (int i = 0; i < count; i++) {
                bindViewHolder(i, holders);
            }

            // Views of holders that no position matched are removed from the container here.
            recycleViewHolders(holders);
        }
    }

    /**
     * Existing holder views are removed at once, but nothing is bound until the new adapter calls
     * notifyDataSetChanged.
     */
    public void setAdapter(Adapter adapter) {
        if (viewHolders.size() > 0) {
            recycleViewHolders(viewHolders);
        }

        if (this.adapter != null) {
            this.adapter.unregisterAdapterDataObserver(dataObserver);
        }
        if (adapter != null) {
            adapter.registerAdapterDataObserver(dataObserver);
        }

        this.adapter = adapter;
    }

    /**
     * Removes only views still parented by this container, then empties the given list; the
     * adapter's recycle hooks are not called.
     */
    private void recycleViewHolders(ArrayList<ViewHolder> holders) {
        for (int i = 0; i < holders.size(); i++) {
            if (holders.get(i).itemView != null && holders.get(i).itemView.getParent() == WindowContainerView.this) {
                removeView(holders.get(i).itemView);
            }
        }
        holders.clear();
    }

    /**
     * A holder is reused when its view type equals getItemId(position) and the stable id matches
     * the holder's stored stringId. Otherwise a new holder is created with getItemId as
     * its view type. getStableId must not return null here.
     */
    private ViewHolder bindViewHolder(int position, ArrayList<ViewHolder> holders) {
        // getStableId must not return null, since equals is called on its result.
        int itemId = adapter.getItemId(position);
        String stableId = adapter.getStableId(position);
        ViewHolder holder = null;
        for (int i = holders.size() - 1; i >= 0; i--) {
            if (holders.get(i).getViewType() == itemId
                    && stableId.equals(holders.get(i).stringId)) {
                holder = holders.remove(i);
                break;
            }
        }
        if (holder == null) {
            // A new holder is created with getItemId as its view type, so it can be matched again
            // on the next rebuild.
            holder = adapter.createViewHolder(WindowContainerView.this, itemId);
        }
        holder.stringId = stableId;
        adapter.bindViewHolder(holder, position);

        // With a ratio position, the window is placed at it through layoutWindow. Without one,
        // the view gets this class's LayoutParams, wrap_content by default.
        WindowRatioPosition position1 = adapter.getWindowPosition(position);
        if (position1 != null) {
            if (holder.itemView instanceof AbsWindowView) {
                layoutWindow((AbsWindowView) holder.itemView, position1);
            }
        } else {
            ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
            if (lp == null) {
                lp = new WindowContainerView.LayoutParams(
                        WindowContainerView.LayoutParams.WRAP_CONTENT, WindowContainerView.LayoutParams.WRAP_CONTENT);
            } else if (!(lp instanceof WindowContainerView.LayoutParams)) {
                lp = new WindowContainerView.LayoutParams(lp);
            }

            holder.itemView.setLayoutParams(lp);
        }

        // A reused view keeps its place in the child order; a new one is appended on top.
        if (holder.itemView.getParent() != WindowContainerView.this) {
            WindowContainerView.this.addView(holder.itemView);
        }
        // Holders are collected in adapter order, which becomes the reuse pool for the next
        // rebuild.
        viewHolders.add(holder);

        return holder;
    }
}
