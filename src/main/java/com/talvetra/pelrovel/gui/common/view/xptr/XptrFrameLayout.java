package com.talvetra.pelrovel.gui.common.view.xptr;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.talvetra.pelrovel.gui.common.view.xptr.footer.IXptrFooterUIHandler;
import com.talvetra.pelrovel.gui.common.view.xptr.header.IXptrHeaderUIHandler;

/**
 * Pull-to-refresh and push-to-load-more frame around one content view. Pulling the content down
 * past the header's keep height starts a refresh; pushing it up at its end past the footer's keep
 * height starts loading more. The handler does the work and the caller ends it with
 * refreshComplete or loadMoreComplete.
 */
public class XptrFrameLayout extends FrameLayout {

    public enum PtrState {
        INIT, WILL_REFRESH, REFRESH, WILL_LOAD_MORE, LOAD_MORE
    }

    private static final float PULL_RATIO = 1.7f;
    private static final int SCROLL_BACK_DURATION = 200;

    private View contentView;
    private View headerView;
    private View footerView;
    private IXptrHeaderUIHandler headerUIHandler;
    private IXptrFooterUIHandler footerUIHandler;
    private XptrUIHandlerHolder uiHandlerHolder = XptrUIHandlerHolder.create();
    private XptrHandler ptrHandler;
    private PtrState state = PtrState.INIT;
    private boolean refreshEnabled = true;
    private boolean loadMoreEnabled = false;

    private int currentPosY;
    private float downY;
    private int startPosY;
    private boolean dragging;
    private boolean pullingDown;
    private int touchSlop;
    private ValueAnimator scrollAnimator;

    public XptrFrameLayout(Context context) {
        this(context, null);
    }

    public XptrFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XptrFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != headerView && child != footerView) {
                contentView = child;
                break;
            }
        }
    }

    public View getContentView() {
        return contentView;
    }

    public void setContentView(View view) {
        if (contentView != null) {
            removeView(contentView);
        }
        contentView = view;
        addView(view);
    }

    public void setHeaderView(View view) {
        if (headerView != null) {
            removeView(headerView);
        }
        headerView = view;
        if (view != null) {
            addView(view, 0);
        }
    }

    public View getHeaderView() {
        return headerView;
    }

    public void setFooterView(View view) {
        if (footerView != null) {
            removeView(footerView);
        }
        footerView = view;
        if (view != null) {
            addView(view, 0);
        }
    }

    public View getFooterView() {
        return footerView;
    }

    public void setHeaderUIHandler(IXptrHeaderUIHandler handler) {
        headerUIHandler = handler;
    }

    public void setFooterUIHandler(IXptrFooterUIHandler handler) {
        footerUIHandler = handler;
    }

    public void addPtrUIHandler(IXptrUIHandler handler) {
        XptrUIHandlerHolder.add(uiHandlerHolder, handler);
    }

    public void removePtrUIHandler(IXptrUIHandler handler) {
        uiHandlerHolder = XptrUIHandlerHolder.remove(uiHandlerHolder, handler);
    }

    public void setPtrHandler(XptrHandler handler) {
        ptrHandler = handler;
    }

    public boolean isRefreshEnabled() {
        return refreshEnabled;
    }

    public void setEnabledRefresh(boolean enabled) {
        refreshEnabled = enabled;
    }

    public boolean isLoadMoreEnabled() {
        return loadMoreEnabled;
    }

    public void setEnabledLoadMore(boolean enabled) {
        loadMoreEnabled = enabled;
    }

    public int getCurrentPosY() {
        return currentPosY;
    }

    public PtrState getState() {
        return state;
    }

    public void setState(PtrState newState) {
        if (state == newState) {
            return;
        }
        PtrState oldState = state;
        state = newState;
        if (headerUIHandler != null) {
            headerUIHandler.onStateChanged(this, oldState, newState);
        }
        if (footerUIHandler != null) {
            footerUIHandler.onStateChanged(this, oldState, newState);
        }
        uiHandlerHolder.onStateChanged(this, oldState, newState);
    }

    private int getKeepRefreshHeight() {
        return headerUIHandler == null ? 0 : headerUIHandler.getKeepRefreshHeight();
    }

    private int getKeepLoadMoreHeight() {
        return footerUIHandler == null ? 0 : footerUIHandler.getKeepLoadMoreHeight();
    }

    /**
     * Shows the header and refreshes as if the user had pulled.
     */
    public void autoRefresh() {
        autoRefresh(false);
    }

    /**
     * atOnce shows the header at once instead of sliding it in.
     */
    public void autoRefresh(boolean atOnce) {
        if (!refreshEnabled || state != PtrState.INIT) {
            return;
        }
        setState(PtrState.REFRESH);
        if (atOnce) {
            movePos(getKeepRefreshHeight());
        } else {
            scrollTo(getKeepRefreshHeight());
        }
        performRefresh();
    }

    protected void performRefresh() {
        if (headerUIHandler != null) {
            headerUIHandler.setVisible(true);
        }
        if (ptrHandler != null) {
            ptrHandler.onRefreshBegin(this);
        }
    }

    protected void performLoadMore() {
        if (footerUIHandler != null) {
            footerUIHandler.setVisible(true);
        }
        if (ptrHandler != null) {
            ptrHandler.onLoadMoreBegin(this);
        }
    }

    public void refreshComplete() {
        onRefreshComplete();
        scrollTo(0);
        onReset();
    }

    public void loadMoreComplete() {
        onLoadMoreComplete();
        if (footerUIHandler != null) {
            footerUIHandler.setVisible(false);
        }
        scrollTo(0);
        onReset();
    }

    protected void onRefreshComplete() {
    }

    protected void onLoadMoreComplete() {
    }

    protected void onReset() {
        setState(PtrState.INIT);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (contentView == null || !isEnabled()) {
            return super.dispatchTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                startPosY = currentPosY;
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float moveY = ev.getY() - downY;
                if (!dragging && Math.abs(moveY) > touchSlop && state == PtrState.INIT) {
                    if (moveY > 0 && refreshEnabled && headerView != null
                            && (ptrHandler == null || ptrHandler.checkCanDoRefresh(this, contentView, headerView))) {
                        dragging = true;
                        pullingDown = true;
                    } else if (moveY < 0 && loadMoreEnabled && footerView != null
                            && (ptrHandler == null || ptrHandler.checkCanDoLoadMore(this, contentView, footerView))) {
                        dragging = true;
                        pullingDown = false;
                    }
                    if (dragging) {
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(cancel);
                        cancel.recycle();
                    }
                }
                if (dragging) {
                    onDrag((int) moveY);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    onRelease();
                    return true;
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void onDrag(int moveY) {
        int offset;
        if (pullingDown) {
            if (headerUIHandler != null && headerUIHandler.isEnabled(this)) {
                offset = Math.max(0, headerUIHandler.calculateOffset(this, currentPosY, startPosY + moveY));
            } else {
                offset = (int) Math.max(0, startPosY + moveY / PULL_RATIO);
            }
            setState(offset >= getKeepRefreshHeight() && getKeepRefreshHeight() > 0 ? PtrState.WILL_REFRESH : PtrState.INIT);
        } else {
            if (footerUIHandler != null && footerUIHandler.isEnabled(this)) {
                offset = Math.min(0, -footerUIHandler.calculateOffset(this, -currentPosY, -(startPosY + moveY)));
            } else {
                offset = (int) Math.min(0, startPosY + moveY / PULL_RATIO);
            }
            setState(-offset >= getKeepLoadMoreHeight() && getKeepLoadMoreHeight() > 0 ? PtrState.WILL_LOAD_MORE : PtrState.INIT);
        }
        movePos(offset);
    }

    private void onRelease() {
        if (state == PtrState.WILL_REFRESH) {
            setState(PtrState.REFRESH);
            scrollTo(getKeepRefreshHeight());
            performRefresh();
        } else if (state == PtrState.WILL_LOAD_MORE) {
            setState(PtrState.LOAD_MORE);
            scrollTo(-getKeepLoadMoreHeight());
            performLoadMore();
        } else {
            scrollTo(0);
        }
    }

    private void scrollTo(int target) {
        if (scrollAnimator != null) {
            scrollAnimator.cancel();
        }
        if (target == currentPosY) {
            return;
        }
        scrollAnimator = ValueAnimator.ofInt(currentPosY, target);
        scrollAnimator.setDuration(SCROLL_BACK_DURATION);
        scrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                movePos((int) animation.getAnimatedValue());
            }
        });
        scrollAnimator.start();
    }

    private void movePos(int posY) {
        if (posY == currentPosY) {
            return;
        }
        currentPosY = posY;
        requestLayout();
        if (headerUIHandler != null) {
            headerUIHandler.onPositionChanged(this, posY);
        }
        if (footerUIHandler != null) {
            footerUIHandler.onPositionChanged(this, posY);
        }
        uiHandlerHolder.onPositionChanged(this, posY);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (headerView != null && headerUIHandler != null) {
            headerUIHandler.onLayout(this, Math.max(currentPosY, 0));
        }
        if (footerView != null && footerUIHandler != null) {
            footerUIHandler.onLayout(this, Math.max(-currentPosY, 0));
        }
        if (contentView != null) {
            contentView.offsetTopAndBottom(currentPosY - contentView.getTop() + getPaddingTop());
        }
    }
}
