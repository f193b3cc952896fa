/*
 * Builds the gift menu panel and keeps it in step with a ProductMenuPresenter, which holds the
 * category/product pairs, the selected product id and the gift-target user data. Product data goes
 * in through updateProductPairs to the presenter; the presenter's view callbacks (showCategories,
 * showProductItems, showUserData, showTitle, showFirstPage/showNextPage) then resize the page list
 * and refresh the pager. ProductPagerAdapter reads the presenter's pairs back when it binds each
 * category page. The shared page indicator is driven from three places: first-page binding, the
 * snap helper's page callback and the ViewPager's idle-state listener. The presenter is bound on
 * creation and on window attach, and detached on window detach.
 */
package com.talvetra.pelrovel.gui.common.view.gift.menu;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talvetra.pelrovel.AppManager;
import com.talvetra.pelrovel.api.ResponseCallback;
import com.talvetra.pelrovel.api.UserRelationFollowRequest;
import com.talvetra.pelrovel.api.beans.ProductListItem;
import com.talvetra.pelrovel.api.beans.ProductPair;
import com.talvetra.pelrovel.api.beans.UserRelationFollow;
import com.talvetra.pelrovel.foundation.eventcenter.event.ShowUserCardEvent;
import com.talvetra.pelrovel.foundation.eventcenter.eventdispatcher.NotifyDispatcher;
import com.talvetra.pelrovel.foundation.innergoto.GotoHelper;
import com.talvetra.pelrovel.foundation.util.Log4Android;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.foundation.util.Toaster;
import com.talvetra.pelrovel.gui.activities.live.bottommenu.PageIndicatorView;
import com.talvetra.pelrovel.gui.common.PelrovelOnClickListener;
import com.talvetra.pelrovel.gui.common.adapter.SimpleViewPagerAdapter;
import com.talvetra.pelrovel.gui.common.view.PelrovelImageView;
import com.talvetra.pelrovel.gui.common.view.PelrovelRecyclerView;
import com.talvetra.pelrovel.gui.common.view.PagerSlidingTabStrip;
import com.talvetra.pelrovel.gui.common.view.dialog.UserCardDialog;
import com.talvetra.pelrovel.gui.common.view.gift.menu.listener.ProductMenuListener;
import com.talvetra.pelrovel.gui.common.view.pagesnap.GridDataTransform;
import com.talvetra.pelrovel.gui.common.view.pagesnap.GridPageSnapHelper;
import com.talvetra.pelrovel.livesdk.FunctionChecker;
import com.talvetra.pelrovel.sdk.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Gift menu panel: one PelrovelRecyclerView page per product category inside a ViewPager. Each page
 * is a horizontally snapping grid of ROWS x COLUMNS items, with a shared indicator for the
 * sub-pages of the current category.
 */
public class ProductMenuView extends FrameLayout implements IProductMenuView, GridPageSnapHelper.OnpageChangedListener {

    /**
     * The orientation value picks both the inflated layout and the tip animation style: slide for
     * vertical, fade for horizontal. PAGE_SIZE equals ROWS * COLUMNS (2 * 4 = 8) and is the item
     * count of one snapped sub-page.
     */
    public static final int ORIENTATION_VERTICAL = 0;
    public static final int ORIENTATION_HORIZONTAL = 1;
    public static final int PAGE_SIZE = 8;
    public static final int COLUMNS = 4;
    public static final int ROWS = 2;
    private Log4Android log = new Log4Android(this);
    private TextView tipsText;
    private View tipsLayout;
    private View topLayout;
    private TextView giveUserText;
    private PelrovelImageView giftUserAvatar;
    private View giftUserProfileButton;
    private View giftUserRankButton;
    private PagerSlidingTabStrip tabStrip;
    ProductMenuPresenter presenter;
    ProductListItem productListItem;
    private PageIndicatorView pageIndicator;
    private int orientation = ORIENTATION_VERTICAL;
    private ProductPagerAdapter pagerAdapter;

    @Retention(RetentionPolicy.SOURCE)
    public @interface ScreenMode {
    }

    /**
     * Category count from the last non-null showCategories call. getCount caps it by
     * pageViews.size().
     */
    private int pairCount;
    private TextView billButton;
    private ViewPager viewPager;
    /**
     * One RecyclerView per category, in the same order as the presenter's product pairs.
     * showCategories grows or trims this list in place, so existing pages are reused.
     */
    private ArrayList<PelrovelRecyclerView> pageViews = new ArrayList<PelrovelRecyclerView>();
    private View giftUserLayout;
    private View giftUserFollowButton;
    private TextView rechargeButton = null;

    /**
     * Stays null until setMenuClickListener is called with a non-null listener, so every click
     * handler checks it first.
     */
    private ProductMenuListener menuListener;

    public ProductMenuView(Context context, @ScreenMode int orientation) {
        super(context);
        this.orientation = orientation;
        init();
    }


    /**
     * The presenter is created before initViews, so adapter callbacks that read it never see null.
     * It is bound only after the views and listeners exist.
     */
    private void init() {
        presenter = new ProductMenuPresenter();
        initViews();
        bindClickListeners();
        presenter.bindView(this);

    }

    /**
     * This re-binds the presenter because onDetachedFromWindow detaches it, so a panel added to a
     * window again resumes receiving updates.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        presenter.bindView(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        presenter.detachView(false);
    }

    /**
     * Both layouts must supply these ids; only exchange_header is null-checked.
     */
    private void initViews() {
        if (orientation == ORIENTATION_VERTICAL) {
            inflate(getContext(), R.layout.hani_view_product_menu_v_new, this);
        } else {
            inflate(getContext(), R.layout.hani_view_product_menu_h_new, this);
        }

        topLayout = findViewById(R.id.hani_product_menu_top_layout);
        tipsLayout = findViewById(R.id.hani_product_menu_tips_layout);

        tipsText = (TextView) findViewById(R.id.hani_product_menu_tips_tv);

        giftUserLayout = findViewById(R.id.hani_product_menu_ll_gift_user);
        giveUserText = (TextView) findViewById(R.id.hani_product_menu_tv_give_user);
        giftUserAvatar = (PelrovelImageView) findViewById(R.id.hani_product_menu_iv_gift_user_avatar);
        giftUserProfileButton = findViewById(R.id.hani_product_menu_btn_gift_user_profile);
        giftUserRankButton = findViewById(R.id.hani_product_menu_btn_gift_user_rank);
        giftUserFollowButton = findViewById(R.id.hani_product_menu_btn_gift_user_follow);

        viewPager = (ViewPager) findViewById(R.id.hani_product_menu_viewpager);
        pageIndicator = (PageIndicatorView) findViewById(R.id.live_product_menu_indicator);


        rechargeButton = (TextView) findViewById(R.id.hani_product_menu_tv_recharge);
        billButton = (TextView) findViewById(R.id.hani_product_menu_tv_bills);
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.product_tab);
        pagerAdapter = new ProductPagerAdapter(pageViews);
        viewPager.setAdapter(pagerAdapter);

        // Keeps up to 8 pages on each side of the current one alive, so with 9 categories or fewer
        // no category page is ever destroyed while swiping.
        viewPager.setOffscreenPageLimit(8);


        // This listener recomputes the sub-page indicator whenever a category swipe settles.
        viewPager.addOnPageChangeListener(new OnMenuPageChangeListener());
        tabStrip.setViewPager(viewPager);

        // When AppManager reports disabled, both buttons are hidden. setBillVisibility checks the
        // same flag, so later calls cannot show the bill button again.
        if (!AppManager.getInstance().isEnabled()) {
            billButton.setVisibility(GONE);
            rechargeButton.setVisibility(GONE);
        }

        hideExchangeHeader();

    }

    /**
     * Runs only when the "Func_Hide_Exchange" feature is on. The header is null-checked because
     * not every layout is assumed to contain it.
     */
    private void hideExchangeHeader() {
        if (FunctionChecker.isFeatureEnabled("Func_Hide_Exchange")) {
            if (findViewById(R.id.exchange_header) != null) {
                findViewById(R.id.exchange_header).setVisibility(GONE);
            }
        }
    }

    /**
     * The button is shown only when the caller asks for it and AppManager is enabled; otherwise it
     * is GONE.
     */
    public void setBillVisibility(boolean visibility) {
        billButton.setVisibility(visibility && AppManager.getInstance().isEnabled() ? VISIBLE : GONE);
    }

    /**
     * The bill listener set here is replaced by whichever branch setProductListItemDate takes.
     */
    private void bindClickListeners() {
        rechargeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (menuListener != null) {
                    menuListener.onRechargeClick();
                }
            }
        });
        // 历史账单
        billButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (menuListener != null) {
                    menuListener.onBillClick();
                }
            }
        });


    }


    /**
     * Shows the gift-target header only when data is non-null, has a non-empty userId and is
     * selected; anything else takes the hide branch. Listeners are assigned again on each call, so
     * repeated calls replace the handlers rather than adding more.
     */
    @Override
    public void showUserData(final GiftUserData data) {
        if (data != null && !TextUtils.isEmpty(data.userId) && data.selected) {
            topLayout.setVisibility(VISIBLE);
            giftUserLayout.setVisibility(VISIBLE);

            if (TextUtils.isEmpty(data.avatar)) {
                giveUserText.setText("");
            } else {
                String position = data.avatar;
                // A non-negative position is prefixed to the avatar text. For example, position 2
                // gives "2" + the connect string + avatar, which is then put into the description
                // format.
                if (data.position >= 0) {
                    position = data.position + getContext().getString(R.string.hani_gift_product_menu_connect_user_before) + data.avatar;
                }
                giveUserText.setText(String.format(PelrovelKit.getStringById(R.string.hani_product_menu_gift_user_desc_fmt), position));
            }

            if (!TextUtils.isEmpty(data.userName)) {
                // The image URL is built from data.userName. A click dispatches a
                // ShowUserCardEvent with follow enabled.
                giftUserAvatar.setImageURI(Uri.parse(PelrovelKit.getAlbumSmallImageUrl(data.userName)));
                giftUserAvatar.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UserCardDialog.UserCardInfo userCardInfo = new UserCardDialog.UserCardInfo();
                        userCardInfo.setUserId(data.getUserId());
                        userCardInfo.setShowFollow(true);
                        userCardInfo.setLiveScene("live_phone_star");
                        userCardInfo.setFollowSource("src_follow_user_profile");
                        userCardInfo.setAvatar(data.getAvatar());
                        NotifyDispatcher.dispatch(new ShowUserCardEvent(userCardInfo));
                    }
                });
            }
            giftUserProfileButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    presenter.openUserCard();
                }
            });
            // persistent controls the profile button and visible controls the rank button.
            // clickable works inversely: the follow button shows only when clickable is false.
            giftUserProfileButton.setVisibility(data.persistent ? VISIBLE : GONE);

            giftUserRankButton.setVisibility(data.visible ? VISIBLE : GONE);
            giftUserFollowButton.setVisibility(data.clickable ? GONE : VISIBLE);
            giftUserRankButton.setOnClickListener(new PelrovelOnClickListener("honey_2_10_link_click_window_to_show_gift_panel") {
                @Override
                public void doClick(View v, HashMap<String, String> map) {
                    presenter.openRankList();
                }
            });

            giftUserFollowButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends the follow request tied to this view's context. On success it hides
                    // the follow button and shows a toast before passing the bean to the base
                    // callback.
                    new UserRelationFollowRequest(data.userId, "src_follow_gift_menu", "").tryHoldBy(getContext()).postHeadSafe(new ResponseCallback<UserRelationFollow>() {
                        @Override
                        public void onSuccess(UserRelationFollow bean) {
                            giftUserFollowButton.setVisibility(GONE);
                            Toaster.showShortResId(R.string.follow_success);
                            super.onSuccess(bean);
                        }
                    });
                }
            });
        } else {
            giftUserLayout.setVisibility(GONE);
            // topLayout is left alone while the tip animation runs, because showTitle shows
            // topLayout for the tip and restores its saved visibility when it ends.
            if (tipAnimator == null || !tipAnimator.isRunning()) {
                topLayout.setVisibility(GONE);
            }
        }
    }

    public GiftUserData getGiftUserData() {
        return presenter.getUserData();
    }

    public void setGiftUserData(GiftUserData userData) {
        presenter.setUserData(userData);
    }

    /**
     * Maps the type to a category title through the presenter, then selects the first pager page
     * whose title equals it. A null adapter, an empty type, an unknown title or no matching page
     * leaves the selection unchanged.
     */
    public void setDefaultSelectType(String type) {

        // 如果礼物列表中没有该tab, 则不处理
        if (pagerAdapter == null || TextUtils.isEmpty(type)) {
            return;
        }

        String defaultTitle = presenter.getClassifyTitle(type);
        if (TextUtils.isEmpty(defaultTitle)) {
            return;
        }

        int positon = -1;
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            if (defaultTitle.equals(pagerAdapter.getPageTitle(i))) {
                positon = i;
                break;
            }
        }

        if (positon == -1) {
            return;
        }

        viewPager.setCurrentItem(positon);

    }

    /**
     * The first page shows the bill button (still subject to the AppManager check) and
     * showNextPage hides it.
     */
    @Override
    public void showFirstPage() {
        setBillVisibility(true);
    }

    @Override
    public void showNextPage() {
        setBillVisibility(false);
    }

    /**
     * A null list changes nothing. An empty list sets pairCount to 0 and returns before the tab
     * strip or the adapter is updated.
     */
    @Override
    public void showCategories(List<ProductPair<ProductListItem.Classify, List<ProductListItem.ProductItem>>> categoryPairs) {
        if (categoryPairs == null) {
            return;
        }
        pairCount = categoryPairs.size();
        if (pairCount == 0) {
            return;
        }

        // 调整tab布局方式
        if (pairCount > 1) {
            tabStrip.setVisibility(VISIBLE);
        } else {
            tabStrip.setVisibility(GONE);
        }
        // Resizes pageViews to pairCount. For example, 3 cached pages with 5 pairs adds 2 new
        // pages, and 3 cached with 2 pairs removes the one at index 2. Kept pages are not rebuilt.
        final int cacheCount = pageViews.size();
        if (cacheCount > 0) {
            // 更新ViewPage布局内容
            if (pairCount > cacheCount) {
                for (int i = cacheCount; i < pairCount; i++) {
                    pageViews.add(createPageView());
                }
            } else {
                for (int i = cacheCount; i > pairCount; i--) {
                    pageViews.remove(i - 1);
                }
            }
        } else {
            // 初始化ViewPager布局内容
            for (int i = 0; i < pairCount; i++) {
                pageViews.add(createPageView());
            }
        }
        // The list is handed to the adapter again before notifying, so the pager sees the new
        // size.
        pagerAdapter.setViewLists(pageViews);
        pagerAdapter.notifyDataSetChanged();
    }

    /**
     * Builds one category page. It is a horizontal GridLayoutManager whose span count is ROWS, so
     * items fill 2 rows and scroll sideways. The snap helper pages by ROWS x COLUMNS and reports
     * the sub-page index to onPageChanged.
     */
    private PelrovelRecyclerView createPageView() {
        PelrovelRecyclerView page = new PelrovelRecyclerView(getContext());
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        page.setLayoutParams(params);
        PageProductItemsAdapter itemsAdapter = new PageProductItemsAdapter(PAGE_SIZE);
        page.setAdapter(itemsAdapter);
        page.setHasFixedSize(true);
        page.setBackgroundColor(0);
        page.setOverScrollMode(PelrovelRecyclerView.OVER_SCROLL_NEVER);
        page.setPadding(PelrovelKit.dpToPx(1.0F), 0, PelrovelKit.dpToPx(1.0F), 0);

        GridLayoutManager layout = new GridLayoutManager(getContext(), ROWS, GridLayoutManager.HORIZONTAL, false) {
            @Override
            public LayoutParams generateDefaultLayoutParams() {
                // Each item is a quarter of the page width, so 4 columns fill one screen; for
                // example, a 360px-wide page gives 90px items.
                return new LayoutParams(getWidth() / COLUMNS, ViewGroup.LayoutParams.MATCH_PARENT);
            }
        };
        page.setLayoutManager(layout);
        GridPageSnapHelper snapHelper = new GridPageSnapHelper();
        snapHelper.setRowCount(ROWS).setColumnCount(COLUMNS);
        snapHelper.attachToRecyclerView(page);
        snapHelper.setOnPageChangedListener(this);
        return page;
    }

    /**
     * The dot is updated only while the indicator is visible and the index is within its dots.
     */
    @Override
    public void onPageChanged(int index) {
        if (pageIndicator.isShown() && index < pageIndicator.getChildCount()) {
            pageIndicator.setSelectedPage(index);
        }
    }

    /**
     * The items themselves are not read here. A non-null list only triggers notifyDataSetChanged
     * on the pager adapter.
     */
    @Override
    public void showProductItems(List<? extends IProItemData> productItems) {
        if (productItems == null) {
            return;
        }
        viewPager.getAdapter().notifyDataSetChanged();
    }

    public void onProductItemSelected(int category, ProductListItem.ProductItem item) {

    }

    /**
     * Forwards to the presenter, which owns the pairs that onBindView and getPageTitle read.
     */
    public void updateProductPairs(List<ProductPair<ProductListItem.Classify, List<ProductListItem.ProductItem>>> categoryPairs, boolean isFirstPage) {
        presenter.showProducts(categoryPairs, isFirstPage);
    }

    /**
     * A null listener is ignored, so the previous listener stays in place.
     */
    public void setMenuClickListener(ProductMenuListener listener) {
        if (listener != null) {
            menuListener = listener;
        }
    }


    public class ProductPagerAdapter extends SimpleViewPagerAdapter {

        public ProductPagerAdapter(List<? extends View> viewLists) {
            super(viewLists);
        }

        /**
         * Fills a category page from the presenter's pair at the same index. Items are first
         * reordered by GridDataTransform for the ROWS x COLUMNS grid. Only page 0 sets up the
         * indicator, and only while it is not shown; for example, 17 items give ceil(17 / 8) = 3
         * sub-pages, so it becomes visible with 3 dots.
         */
        @Override
        public void onBindView(View targetView, int index) {
            super.onBindView(targetView, index);
            PageProductItemsAdapter adapter =
                    (PageProductItemsAdapter) ((PelrovelRecyclerView) targetView).getAdapter();
            adapter.setSelectedProductId(presenter.getSelectedId());

            List<ProductListItem.ProductItem> showItems =
                    GridDataTransform.transform(presenter.getProductPairs().get(index).getValue(),
                            ROWS, COLUMNS);
            adapter.replaceAll(showItems);
            if (index == 0 && !pageIndicator.isShown()) {
                int pageCount = (int) Math.ceil((double) showItems.size() / (double) PAGE_SIZE);
                if (pageCount > 1) {
                    pageIndicator.setVisibility(VISIBLE);
                }
                if (pageCount != pageIndicator.getChildCount()) {
                    pageIndicator.initIndicator(pageCount);
                }
            }
        }

        /**
         * Taking the minimum keeps the pager from asking for a page index that is missing from
         * either pairCount or pageViews.
         */
        @Override
        public int getCount() {
            return Math.min(pairCount, getViewLists().size());
        }

        /**
         * The tab title is the category title of the pair at this position; setDefaultSelectType
         * matches against it.
         */
        @Override
        public CharSequence getPageTitle(int position) {

            return presenter.getProductPairs().get(position).getKey().getTitle();
        }
    }

    /**
     * Records topLayout's visibility before the tip forces it visible, so the end listener can
     * restore it. Any previous tip animation is cancelled and loses its listeners before being
     * replaced.
     */
    @Override
    public void showTitle(String tipsStr) {

        final int oldState = topLayout.getVisibility();
        tipsText.setText(tipsStr);
        if (tipAnimator != null) {
            tipAnimator.cancel();
            tipAnimator.removeAllListeners();
        }
        tipAnimator = new AnimatorSet();
        if (orientation == ORIENTATION_VERTICAL) {
            // The show animation and a 5000 ms delay both start at time 0, and the hide animation
            // starts after both have ended. The tip therefore slides or fades in over 800 ms,
            // stays until 5 s, and leaves over 800 ms, ending at about 5.8 s.
            tipAnimator.play(getTiptranslationYGoneAnimator()).after(getTiptranslationYShowAnimator()).after(5000);
            topLayout.setAlpha(1f);
        } else {
            tipAnimator.play(getTipAlphaGoneAnimator()).after(getTipAlphaShowAnimator()).after(5000);
        }

        tipAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                tipsLayout.setVisibility(VISIBLE);
                topLayout.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                topLayout.setVisibility(oldState);
                tipsLayout.setVisibility(GONE);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

        tipAnimator.start();
    }

    /**
     * Package-private so that showUserData can check whether a tip is still running before hiding
     * topLayout.
     */
    AnimatorSet tipAnimator = null;

    private ObjectAnimator getTipAlphaShowAnimator() {
        ObjectAnimator alpha = ObjectAnimator.ofFloat(tipsLayout, "alpha", 0f, 1f);
        alpha.setDuration(800);
        return alpha;
    }

    /**
     * Slides the tip up from one own height below its place. If the layout has not been measured
     * yet, the height is 0 and there is no movement.
     */
    private ObjectAnimator getTiptranslationYShowAnimator() {
        int height = tipsLayout.getHeight();
        ObjectAnimator alpha = ObjectAnimator.ofFloat(tipsLayout, "translationY", height, 0f);
        alpha.setDuration(800);
        return alpha;
    }

    private ObjectAnimator getTipAlphaGoneAnimator() {
        ObjectAnimator alpha = ObjectAnimator.ofFloat(tipsLayout, "alpha", 1f, 0f);
        alpha.setDuration(800);
        return alpha;
    }

    private ObjectAnimator getTiptranslationYGoneAnimator() {
        ObjectAnimator alpha = ObjectAnimator.ofFloat(tipsLayout, "translationY", 0f, tipsLayout.getHeight());
        alpha.setDuration(800);
        return alpha;
    }

    private void hideTip() {
        final int preState = topLayout.getVisibility();
        AnimatorSet tipAnimator = new AnimatorSet();
        if (orientation == ORIENTATION_VERTICAL) {
            tipAnimator.play(getTiptranslationYGoneAnimator());
            tipsLayout.setAlpha(1f);
        } else {
            tipAnimator.play(getTipAlphaGoneAnimator());
        }
        tipAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                tipsLayout.setVisibility(VISIBLE);
                topLayout.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                tipsLayout.setVisibility(GONE);

            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

        tipAnimator.start();
    }

    /**
     * Sets the bill button to one of two modes. If the list item has active tips with both text
     * and an action, the button shows that text and opens the action through GotoHelper. Otherwise
     * the normal bill label, transparent background and onBillClick listener are restored.
     */
    public void setProductListItemDate(final ProductListItem listItem) {
        this.productListItem = listItem;
        if (hasActiveTips(listItem)) {
            billButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    GotoHelper.gotoPage(listItem.getActive_tips().getAciton(), billButton.getContext());
                }
            });
            billButton.setBackgroundResource(R.drawable.hanni_btn_gitft_gray);
            billButton.setText(listItem.getActive_tips().getText());
            billButton.setTextColor(billButton.getContext().getResources().getColor(R.color.bili_text_color));
        } else {
            billButton.setText(getContext().getResources().getString(R.string.product_btn_bill));
            billButton.setBackgroundColor(billButton.getContext().getResources().getColor(R.color.transparent));
            billButton.setTextColor(billButton.getContext().getResources().getColor(R.color.hani_c01with40alpha));

            billButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (menuListener != null) {
                        menuListener.onBillClick();
                    }
                }
            });
        }
    }

    /**
     * Also requires billButton, because the active-tips branch restyles it.
     */
    private boolean hasActiveTips(ProductListItem listItem) {
        return listItem != null && listItem.getActive_tips() != null && billButton != null &&
                !TextUtils.isEmpty(listItem.getActive_tips().getText()) && !TextUtils.isEmpty(listItem.getActive_tips().getAciton());
    }

    /**
     * Tracks the selected category and, once a swipe settles, rebuilds the sub-page indicator for
     * that category's RecyclerView.
     */
    class OnMenuPageChangeListener implements ViewPager.OnPageChangeListener {

        private int currentPage = 0;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            currentPage = position;
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (state != ViewPager.SCROLL_STATE_IDLE) {
                return;
            }
            // 页切换之后更新指示器
            for (int i = 0; i < pageViews.size(); i++) {
                if (i != currentPage) {
                    continue;
                }
                PelrovelRecyclerView page = pageViews.get(i);
                int initCount = pageIndicator.getChildCount();
                // The sub-page count comes from the layout manager's item count. For example, 12
                // items give ceil(12 / 8) = 2. A count of 1 or less makes the indicator INVISIBLE,
                // so it keeps its space.
                int pageCount =
                        (int) Math.ceil((double) page.getLayoutManager().getItemCount()
                                / (double) PAGE_SIZE);
                if (pageCount <= 1) { // 只有一页或无数据时隐藏PageIndicator
                    if (pageIndicator.isShown()) {
                        pageIndicator.setVisibility(INVISIBLE);
                    }
                    return;
                } else if (!pageIndicator.isShown()) { // pageCount > 1
                    pageIndicator.setVisibility(VISIBLE);
                }
                if (pageCount != initCount) {
                    pageIndicator.initIndicator(pageCount);
                }
                // The selected sub-page is taken from the child at index 1. If fewer than two
                // children are attached, the dot selection is left unchanged.
                View view = page.getChildAt(1);
                if (view == null) {
                    return;
                }
                RecyclerView.ViewHolder holder = page.getChildViewHolder(view);
                if (holder == null) {
                    return;
                }

                // With 8 items per sub-page, layout position 9 gives index 1, the second sub-page.
                int index = holder.getLayoutPosition() / PAGE_SIZE;
                pageIndicator.setSelectedPage(index);
                return;
            }
        }
    }
}
