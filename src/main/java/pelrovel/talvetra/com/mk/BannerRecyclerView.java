/*
 * A horizontal, paged, optionally endless carousel of web pages. The list items are empty
 * placeholders. The real AidMkWebViews sit in a sibling FrameLayout inserted into the same parent
 * just before this view, and the scroll listener shifts each one's translationX to follow its
 * item. The webViews map, keyed by URL, is shared by syncing, the scroll listener and item
 * binding. A Handler drives auto-scroll. setLayoutParams must run before translation, touch or
 * visibility calls because it creates the container. setWebInfosVisible needs the view attached to
 * a ViewGroup parent and needs layout params already set.
 */
package pelrovel.talvetra.com.mk;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.talvetra.pelrovel.foundation.util.PelrovelKit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class BannerRecyclerView extends RecyclerView {

    /**
     * Created lazily on the first setWebInfosVisible call; later calls only notify it.
     */
    private Adapter adapter;
    /**
     * Mirrors this view's layout params, translation and visibility so the web views it holds
     * cover the same area.
     */
    private FrameLayout container;
    /**
     * Each key is a page URL. Blank or spare views get random UUID keys, so they stay pooled but
     * never match a URL lookup.
     */
    private Map<String, AidMkWebView> webViews = new HashMap<>();
    /**
     * The last first-completely-visible position, kept when a scroll frame has no fully visible
     * item.
     */
    int visiblePosition = 0;
    Handler handler = new Handler();
    private boolean autoScrollEnabled = true;
    /**
     * In pixels: the tallest height among the current pages.
     */
    int maxItemHeight = 0;
    /**
     * In milliseconds; zero or less turns auto-scroll off.
     */
    long autoScrollDelay = 0;

    private List<WebInfo> webInfos = new ArrayList<>();

    public BannerRecyclerView(Context context) {
        super(context);
        initView();
    }


    public BannerRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public BannerRecyclerView(Context context, @Nullable AttributeSet attrs,
                              int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    private void initView() {
        // The snap helper makes every fling settle on exactly one page.
        setLayoutManager(new PagerScrollLayoutManager(getContext()));
        PagerSnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(this);

    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        if (container == null) {
            container = new FrameLayout(getContext());
            container.setLayoutParams(params);
        } else {
            container.setLayoutParams(params);
        }
    }

    @Override
    public void setTranslationX(float translationX) {
        super.setTranslationX(translationX);
        container.setTranslationX(translationX);
    }

    @Override
    public void setTranslationY(float translationY) {
        super.setTranslationY(translationY);
        container.setTranslationY(translationY);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The container gets the event first so the web views drawn under the list can react. The
        // list then gets the same event for swiping.
        container.dispatchTouchEvent(event);
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        container.setVisibility(visibility);
    }

    public void setWebInfos(final List<WebInfo> webInfos, long autoScrollDelay) {
        setWebInfosVisible(webInfos, autoScrollDelay, false);
    }

    /**
     * Bottom gravity aligns shorter pages to the bottom of a container sized to the tallest one.
     */
    private AidMkWebView addWebView(String url) {
        AidMkWebView webView = newWebView(getContext());
        webViews.put(url, webView);
        container.addView(webView);
        ((FrameLayout.LayoutParams) webView.getLayoutParams()).gravity = Gravity.BOTTOM;

        webView.loadPage(url);
        return webView;
    }

    public AidMkWebView newWebView(Context context) {
        AidMkWebView webView = new AidMkWebView(context);
        webView.initHelper();
        return webView;
    }

    /**
     * Views whose URL is still wanted are kept, spare views are reloaded with new URLs, and new
     * views are made only once spares run out. For example, old {A, B} and new [B, C] keeps B's
     * view, reloads A's view with C and creates none. Leftover spares are blanked.
     */
    private void syncWebViews(List<WebInfo> webInfos) {
        Map<String, AidMkWebView> newViewers = new HashMap<>();
        List<WebInfo> toCreate = new LinkedList<>();
        List<AidMkWebView> toReuse = new LinkedList<>();

        for (WebInfo webInfo : webInfos) {
            if (webViews.get(webInfo.getUrl()) != null) {
                AidMkWebView webView = webViews.remove(webInfo.getUrl());
                putWebView(newViewers, webInfo, webView);
                // Every view starts hidden; the scroll listener shows the ones whose items are on
                // screen.
                webView.setVisibility(View.GONE);
            } else {
                toCreate.add(webInfo);
            }
        }
        toReuse.addAll(webViews.values());

        while (!toCreate.isEmpty()) {
            WebInfo removed = toCreate.remove(0);
            AidMkWebView webView = null;
            if (toReuse.size() > 0) {
                webView = toReuse.remove(0);
                // Reattaches a pooled view to the container if it has no parent.
                if (webView.getParent() == null) {
                    container.addView(webView);
                    ((FrameLayout.LayoutParams) webView.getLayoutParams()).gravity = Gravity.BOTTOM;

                }
                webView.loadPage(removed.getUrl());
                webView.setVisibility(View.GONE);
            } else {
                webView = addWebView(removed.getUrl());
                webView.setVisibility(View.GONE);
            }
            putWebView(newViewers, removed, webView);

        }
        for (AidMkWebView aidMkWebView : toReuse) {
            aidMkWebView.setVisibility(View.GONE);
            aidMkWebView.loadPage(new BlankInfo().getUrl());
            // Random keys keep blanked spares in the pool for later reuse without matching any
            // URL.
            newViewers.put(UUID.randomUUID().toString(), aidMkWebView);
        }
        webViews = newViewers;
    }

    private void putWebView(Map<String, AidMkWebView> newViewers, WebInfo webInfo, AidMkWebView webView) {
        // Blank entries share one URL, so each gets a unique key to stop one overwriting another.
        if ("about:blank".equals(webInfo.getUrl())) {// empty blank info
            newViewers.put(UUID.randomUUID().toString(), webView);
        } else {
            newViewers.put(webInfo.getUrl(), webView);
        }
    }

    public void setWebInfosVisible(final List<WebInfo> webInfos, long autoScrollDelay, boolean isHide) {
        this.autoScrollDelay = autoScrollDelay;
        if (isHide) {
            setVisibility(View.GONE);
        } else {
            setVisibility(View.VISIBLE);
        }

        syncWebViews(webInfos);

        if (container != null) {
            if (container.getParent() == null) {
                // Adding at this view's index puts the container before it in child order, so the
                // web views draw beneath the transparent list.
                int index = ((ViewGroup) getParent()).indexOfChild(this);
                ((ViewGroup) getParent()).addView(container, index);
            }
            // Removing first keeps repeated calls from registering the listener twice.
            removeOnScrollListener(scrollListener);
            addOnScrollListener(scrollListener);
        }

        this.webInfos.clear();

        this.webInfos.addAll(webInfos);
        // The list height is set before the adapter updates, so items lay out at the new height.
        updateMaxHeight(webInfos);
        if (adapter == null) {
            this.adapter = new Adapter() {
                @Override
                public MViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                    FrameLayout root = new FrameLayout(BannerRecyclerView.this.getContext());
                    ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT
                    );
                    root.setLayoutParams(params);
                    return new MViewHolder(root, BannerRecyclerView.this, container);
                }

                @Override
                public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
                    // Position modulo list size maps the endless range onto the real pages. With 3
                    // pages the middle position 1073741823 is 0 mod 3, so the first page is shown
                    // first.
                    List<WebInfo> infos = BannerRecyclerView.this.webInfos;
                    ((MViewHolder) holder).bindWebView(infos.get(position % infos.size()), position, webViews);

                }

                @Override
                public int getItemCount() {
                    List<WebInfo> infos = BannerRecyclerView.this.webInfos;
                    // With zero or one page there is no looping, so the real count is returned.
                    if (infos.size() <= 1) {
                        return infos.size();
                    }
                    return Integer.MAX_VALUE;
                }
            };
            setAdapter(adapter);

        } else {
            adapter.notifyDataSetChanged();
        }
        // Starting in the middle of the endless range leaves room to scroll either way.
        scrollToPosition(getAdapter().getItemCount() / 2);
        scheduleAutoScroll();
    }

    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
            int start = manager.findFirstVisibleItemPosition();
            int end = manager.findLastVisibleItemPosition();

            Set<AidMkWebView> viewset = new HashSet<>();
            // findFirstCompletelyVisibleItemPosition returns -1 when no item is fully shown, and
            // the old value is then kept.
            visiblePosition = manager.findFirstCompletelyVisibleItemPosition() >= 0 ? manager.findFirstCompletelyVisibleItemPosition() : visiblePosition;

            // Each item on screen places its web view at the item's x and shows it. Any web view
            // not placed this pass is hidden afterwards. When nothing is visible, end is -1 and
            // every view is hidden.
            for (int i = Math.max(start, 0); i <= end; i++) {
                WebInfo webInfo = webInfos.get(i % webInfos.size());
                String url = webInfo.getUrl();
                AidMkWebView webView = webViews.get(url);
                if (webView != null) {
                    View itemView = manager.findViewByPosition(i);
                    float x = itemView.getX();
                    webView.setTranslationX(x);
                    webView.setVisibility(View.VISIBLE);
                    viewset.add(webView);
                }
            }
            for (AidMkWebView value : webViews.values()) {
                if (!viewset.contains(value)) {
                    value.setVisibility(GONE);
                }
            }
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // When a drag or fling settles, the next auto-scroll is planned again.
            if (newState == RecyclerView.SCROLL_STATE_IDLE && autoScrollDelay > 0) {
                scheduleAutoScroll();
            }
        }
    };

    private void scheduleAutoScroll() {
        // Pending runs are cleared first, so only one auto-scroll is ever queued.
        handler.removeCallbacksAndMessages(null);
        if (!autoScrollEnabled || autoScrollDelay <= 0 || webInfos.size() <= 1) {
            return;
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The conditions are checked again because pauseAll or new data may have arrived
                // during the delay.
                if (!autoScrollEnabled || autoScrollDelay <= 0 || webInfos.size() <= 1) {
                    return;
                }
                LinearLayoutManager manager = (LinearLayoutManager) getLayoutManager();
                int position = manager.findFirstCompletelyVisibleItemPosition();

                // An interior position advances one page. A position of -1, 0 or the last index
                // jumps back to the middle instead.
                if (position > 0 && position < adapter.getItemCount() - 1) {
                    smoothScrollToPosition(position + 1);
                } else {
                    scrollToPosition(adapter.getItemCount() / 2);
                }
            }

        }, autoScrollDelay);
    }

    public void pauseAll() {
        // The flag stops any queued auto-scroll run, which returns on its recheck.
        this.autoScrollEnabled = false;
        for (AidMkWebView value : webViews.values()) {
            value.pausePage();
        }
    }

    public void resumeAll() {
        this.autoScrollEnabled = true;
        for (AidMkWebView value : webViews.values()) {
            value.resumePage();
        }
        scheduleAutoScroll();
    }

    public void releaseAll() {
        for (AidMkWebView value : webViews.values()) {
            value.destroyPage();
        }
        webViews.clear();
        if (handler != null) handler.removeCallbacksAndMessages(null);
    }

    /**
     * Each page is swapped for a blank one with auto-scroll off and the list hidden. Blanks have
     * no viewType, so the height becomes the 70 dp default.
     */
    public void clearData() {
        if (this.adapter == null || webInfos.size() == 0) {
            return;
        }
        List<WebInfo> clear = new ArrayList<>();
        for (int i = 0; i < webInfos.size(); i++) {
            clear.add(new BlankInfo());
        }
        setWebInfosVisible(clear, 0, true);
    }

    public int getMaxItemHeight() {
        return maxItemHeight;
    }

    /**
     * For example, pages with viewType 1 and 2 give max(dp 100, dp 145), which is the pixel value
     * of 145 dp. Through the setLayoutParams override, the container gets the same height.
     */
    private void updateMaxHeight(List<WebInfo> webInfos) {
        maxItemHeight = 0;
        for (WebInfo webInfo : webInfos) {
            int currentHeight = PelrovelKit.dpToPx(AidMkWebView.heightForViewType(webInfo.getUrl()));
            if (currentHeight > maxItemHeight) {
                maxItemHeight = currentHeight;
            }
        }

        ViewGroup.LayoutParams params = getLayoutParams();
        params.height = maxItemHeight;
        setLayoutParams(params);
    }

    private static class BlankInfo extends WebInfo {
        public BlankInfo() {
            super("about:blank");
        }
    }

    public static class WebInfo {
        String url;

        public WebInfo(String url) {
            this.url = url;
        }

        public String getUrl() {
            return this.url;
        }
    }

    private static class PagerScrollLayoutManager extends LinearLayoutManager {

        public PagerScrollLayoutManager(Context context) {
            super(context, LinearLayoutManager.HORIZONTAL, false);
        }

        @Override
        public void smoothScrollToPosition(RecyclerView recyclerView, State state, int position) {
            LinearSmoothScroller linearSmoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {

                @Override
                protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                    // Each pixel takes 100/densityDpi ms. At 480 dpi that is about 0.21 ms, so a
                    // 1080-pixel page takes about 225 ms.
                    return 100f / displayMetrics.densityDpi;
                }
            };

            linearSmoothScroller.setTargetPosition(position);
            startSmoothScroll(linearSmoothScroller);
        }
    }

    private static class MViewHolder extends ViewHolder {

        BannerRecyclerView recycler;
        Context context;
        FrameLayout itemLayout;
        FrameLayout container;

        public MViewHolder(View itemView, final BannerRecyclerView recycler, final FrameLayout container) {
            super(itemView);
            this.context = itemView.getContext();
            this.itemLayout = (FrameLayout) itemView;
            this.recycler = recycler;
            this.container = container;
        }

        /**
         * The item view may not be laid out yet at bind time, so the offset falls back to 0 until
         * the scroll listener corrects it.
         */
        public void bindWebView(WebInfo webInfo, int position, Map<String, AidMkWebView> webViews) {
            AidMkWebView webView = webViews.get(webInfo.getUrl());
            if (webView == null) return;
            RecyclerView.LayoutManager lm = recycler.getLayoutManager();
            View itemView = lm.findViewByPosition(position);
            float left = itemView != null ? itemView.getLeft() : 0;
            webView.setVisibility(View.VISIBLE);
            webView.setTranslationX(left);

        }


    }
}
