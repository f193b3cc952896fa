/*
 * An auto-rotating, swipeable banner carousel that shows banner items as images and drives an
 * animated info panel for the current one. Data arrives through setBannerList or
 * setBannerDataForUser. Each copies the items into bannerList and rebuilds the pager through
 * initPager, whose adapter reports an effectively endless page count and maps each page to an item
 * by position modulo list size. A self-reposting handler message advances the page every few
 * seconds. startPlay schedules it, gated by hasBannerData, isActivityResumed and closedByUser, and
 * stopPlay cancels it. Window attach/detach and the activity pause/resume hooks stop and restart
 * this loop, while page-scroll callbacks trigger exit and entrance animations on bannerModelView.
 */
package com.talvetra.pelrovel.gui.common.view;

import android.content.Context;
import android.net.Uri;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.talvetra.pelrovel.account.SimpleUser;
import com.talvetra.pelrovel.api.beans.MmkitHomeBannerBaseItem;
import com.talvetra.pelrovel.foundation.eventcenter.event.LiveRecoderLogEvent;
import com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber.LiveRecoderLogSubscriber;
import com.talvetra.pelrovel.foundation.innergoto.GotoHelper;
import com.talvetra.pelrovel.foundation.util.Log4Android;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.foundation.util.NoLeakHandler;
import com.talvetra.pelrovel.foundation.util.NoLeakHandlerInterface;
import com.talvetra.pelrovel.foundation.util.StringUtils;
import com.talvetra.pelrovel.gui.common.PelrovelOnClickListener;
import com.talvetra.pelrovel.gui.view.livehome.HomeBannerViewPager;
import com.talvetra.pelrovel.sdk.R;
import com.talvetra.pelrovel.statistic.StatManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AdBannerBiggerView extends FrameLayout implements NoLeakHandlerInterface {

    /**
     * Delay between automatic page advances; each handled message reposts itself with this delay,
     * so rotation continues until the message is removed.
     */
    static final int BANNER_SWITCH_INTERVAL_MS = 5000;
    /**
     * Message code handled by handleMessage; startPlay and stopPlay remove queued messages by this
     * code.
     */
    static final int BANNER_MESSAGE_WHAT = 0x123;

    Log4Android logger = new Log4Android(AdBannerBiggerView.class.getSimpleName());

    //平铺的View
    private HomeBannerViewPager bannerViewPager;
    // banner位置指示器
    private DotIndicator positionIndicator;
    //bannerView模块的View
    private BannerModelView bannerModelView;

    // 关闭banner的按钮
    private ImageButton exitButton;

    // banner数据
    private List<MmkitHomeBannerBaseItem.Data> bannerList = new ArrayList<>();
    private BannerAdapter pagerAdapter;

    // banner 当前显示的位置
    private int currentPosition;

    /**
     * When false, onPageSelected skips the banner-show statistic; updated by the subscriber below,
     * which is registered only while the view is attached to a window.
     */
    private boolean statEnabled = true;
    private LiveRecoderLogSubscriber logEventSubscriber = new LiveRecoderLogSubscriber() {

        @Override
        public void onEventMainThread(LiveRecoderLogEvent event) {
            // A null event leaves the previous setting in place.
            if (event != null) {
                statEnabled = event.isEnabled();
            }
        }

    };

    /**
     * Set when a drag or settle starts and cleared on idle, so the exit animation runs once per
     * gesture even though the state passes through dragging and then settling.
     */
    private boolean isDragging = false;
    /**
     * Set by onPageSelected and cleared when a scroll starts; lets updateBanner skip replaying the
     * entrance that onPageSelected already played for the new page.
     */
    private boolean pageSelectedByScroll = false;

    // 做类似于activity生命周期的标志
    boolean needsRestart = false;
    /**
     * Starts true; onActivityPause clears it so startPlay schedules nothing until
     * onActivityResume.
     */
    private boolean isActivityResumed = true;

    private int bannerWidth;
    private int bannerHeight;
    private RelativeLayout.LayoutParams bannerLayoutParams;

    /**
     * True once non-empty data has been accepted; startPlay returns early while it is false, and
     * setBannerDataForUser uses it to fire show/hide callbacks only on changes.
     */
    private boolean hasBannerData;
    /**
     * Set by the exit button so later startPlay calls do nothing; initPager clears it when new
     * data arrives.
     */
    private boolean closedByUser;

    private NoLeakHandler handler;
    private AdNativeAction nativeActionCallback;

    /**
     * Host callbacks: show and hide come only from setBannerDataForUser, and click only from a
     * guest tapping a banner whose action is not a profile jump.
     */
    public interface AdNativeAction {
        public void onBannerShow();

        public void onBannerHide();

        public void onBannerClick();
    }

    public AdBannerBiggerView(Context context) {
        this(context, null, 0);
    }

    /**
     * A null callback is ignored, leaving the field null until setNativeActionCallback supplies
     * one.
     */
    public AdBannerBiggerView(Context context, AdNativeAction nativeActionCallback) {
        this(context, null, 0);
        if (nativeActionCallback != null) {
            this.nativeActionCallback = nativeActionCallback;
        }
    }

    public AdBannerBiggerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The handler is created before anything can call startPlay, and the view starts GONE until
     * initPager makes it visible.
     */
    public AdBannerBiggerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        handler = new NoLeakHandler(this);
        initView(context);
        hideSelf();
    }


    private void initView(Context context) {
        inflate(context, R.layout.hani_view_bigger_banner, this);
        bannerViewPager = (HomeBannerViewPager) getRootView().findViewById(R.id.banner_vp);
        // Width is screen width minus 5dp, and height keeps a 75:29 ratio with integer truncation,
        // e.g. width 1075 px gives 1075*29/75 = 415 px.
        bannerWidth = PelrovelKit.getScreenWidth() - PelrovelKit.dpToPx(5.0F);
        bannerHeight = (bannerWidth * 29) / 75;
        bannerLayoutParams = new RelativeLayout.LayoutParams(bannerWidth, bannerHeight);
        bannerViewPager.setLayoutParams(bannerLayoutParams);

        exitButton = (ImageButton) getRootView().findViewById(R.id.exit_btn);
        positionIndicator = (DotIndicator) getRootView().findViewById(R.id.banner_position_rg);

        bannerModelView = (BannerModelView) getRootView().findViewById(R.id.banner_model_view);
        // The info panel gets exactly the pager's size.
        ViewGroup.LayoutParams layoutParams = bannerModelView.getLayoutParams();
        layoutParams.height = bannerHeight;
        layoutParams.width = bannerWidth;
        bannerModelView.setLayoutParams(layoutParams);
    }

    /**
     * Null is ignored so an earlier callback is kept.
     */
    public void setNativeActionCallback(AdNativeAction nativeActionCallback) {
        if (nativeActionCallback != null) {
            this.nativeActionCallback = nativeActionCallback;
        }
    }

    private void hideSelf() {
        this.setVisibility(View.GONE);
    }


    /**
     * Every page maps to bannerList[position % size], so the effectively endless page range cycles
     * through the items.
     */
    private class BannerAdapter extends PagerAdapter {

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {

            // With an empty list an unattached view is returned.
            PelrovelImageView item = new PelrovelImageView(getContext());
            if (bannerList.size() <= 0) {
                return item;
            }
            // When the item's background is empty, the view is never added to the container, so
            // that page shows nothing.
            if (!StringUtils.isEmpty((CharSequence) bannerList.get(position % bannerList.size()).getBackground())) {
                item.setImageURI(Uri.parse(bannerList.get(position % bannerList.size()).getBackground()));
                item.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Signed-in users: every banner is reported and its action opened. Guests:
                        // only actions containing a profile goto string are followed; other taps
                        // go to the host via onBannerClick without a click report.
                        if (!SimpleUser.isGuest()) {
                            //非游客模式运营banner类型无限制
                            reportBannerClick(bannerList.get(position % bannerList.size()).getBannerid());
                            GotoHelper.gotoAction(bannerList.get(position % bannerList.size()).getAction(), getContext());
                        } else {
                            if (!StringUtils.isEmpty((CharSequence) bannerList.get(position % bannerList.size()).getAction())
                                    && (bannerList.get(position % bannerList.size()).getAction().contains("goto_plive_profile")
                                    || bannerList.get(position % bannerList.size()).getAction().contains("goto_live_profile"))) {
                                //游客模式下，运营banner类型为跳转主播资料卡的，点击进入资料卡
                                reportBannerClick(bannerList.get(position % bannerList.size()).getBannerid());
                                GotoHelper.gotoAction(bannerList.get(position % bannerList.size()).getAction(), getContext());
                            } else {
                                if (nativeActionCallback != null) {
                                    nativeActionCallback.onBannerClick();
                                }
                            }
                        }
                    }
                });
                // The view must be in the container because isViewFromObject matches the page by
                // identity with this returned object.
                container.addView(item);
            }

            return item;
        }

        @Override
        public void destroyItem(ViewGroup container, int position,
                                Object object) {
            // Removing destroyed pages keeps only the pages near the current one as children.
            View view = (View) object;
            container.removeView(view);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getCount() {
            // Integer.MAX_VALUE lets swiping continue for practical purposes without hitting
            // either end.
            return Integer.MAX_VALUE;
        }
    }

    /**
     * Called for every data set: builds a fresh adapter so pages reflect the new list, and clears
     * old page listeners first so repeated calls do not stack them.
     */
    private void initPager() {
        pagerAdapter = new BannerAdapter();
        bannerViewPager.setAdapter(pagerAdapter);

        if (bannerViewPager != null) {
            bannerViewPager.clearOnPageChangeListeners();
            bannerViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageSelected(int position) {
                    // The modulo below needs a non-zero size, which holds because initPager only
                    // runs after a non-empty list was copied in.
                    currentPosition = position;
                    if (statEnabled) {
                        // 发送banner展示打点
                        StatManager.logBannerShow(bannerList.get(position % bannerList.size()).getBannerid());
                    }
                    logger.log((Object) ("onPageSelected:" + currentPosition));
                    positionIndicator.setSelectedIndex(position % bannerList.size());
                    // Marks that the entrance already played so the idle callback that follows
                    // does not replay it.
                    pageSelectedByScroll = true;
                    showBannerAt(currentPosition);
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                    logger.log((Object) ("onPageScrollStateChanged:" + state));
                    // Dragging and settling both start the exit animation; checking settling too
                    // covers scrolls with no drag, such as the automatic advance from
                    // handleMessage.
                    if (state == ViewPager.SCROLL_STATE_DRAGGING && !isDragging) {
                        // 滑动
                        isDragging = true;
                        pageSelectedByScroll = false;
                        hideBannerAnimation(currentPosition);
                    }
                    if (state == ViewPager.SCROLL_STATE_SETTLING && !isDragging) {
                        // 滑向目标页
                        isDragging = true;
                        pageSelectedByScroll = false;
                        hideBannerAnimation(currentPosition);
                    }
                    // On idle, updateBanner replays the entrance only when no new page was
                    // selected, e.g. a drag that snapped back to the same page.
                    if (state == ViewPager.SCROLL_STATE_IDLE && isDragging) {
                        // 空闲
                        isDragging = false;
                        updateBanner(currentPosition);
                    }
                }
            });
        }


        // Keeps two pages on each side alive. The start item below is list size times 100, e.g. 4
        // banners start at item 400, which maps to banner 0 (400 % 4) and leaves 400 pages to the
        // left.
        bannerViewPager.setOffscreenPageLimit(2);

        // 在适配器设定之后再设置pagerView的当前item, 从较大的位置开始以便左右滑动
        bannerViewPager.setCurrentItem(bannerList.size() * 100);
        if (exitButton != null) {
            exitButton.setOnClickListener(new PelrovelOnClickListener("banner_view_disappear_click") {

                @Override
                public void doClick(View v, HashMap<String, String> bundle) {
                    // Setting the flag before stopping means resume or reattach will not restart
                    // rotation for this data.
                    closedByUser = true;
                    stopPlay();
                    AdBannerBiggerView.this.setVisibility(View.GONE);
                }
            });
        }

        // New data undoes a previous user close, shows the view and schedules rotation.
        closedByUser = false;
        setVisibility(View.VISIBLE);
        startPlay();
    }

    /**
     * Called from onPageSelected with the raw pager position; the modulo picks the item.
     */
    private void showBannerAt(int position) {
        logger.log((Object) ("BannerAniRunnable position:" + position));
        bannerModelView.setBeanData(bannerList.get(position % bannerList.size()));
        bannerModelView.playEntrance();
    }

    private void updateBanner(int position) {
        if (pageSelectedByScroll) {
            // 已选中新页时不更新
            return;
        }

        bannerModelView.setBeanData(bannerList.get(position % bannerList.size()));
        bannerModelView.playEntrance();
    }

    /**
     * The position is only logged; the exit animation applies to whatever the panel currently
     * shows.
     */
    private void hideBannerAnimation(int position) {
        logger.log((Object) ("hideBannerAni position:" + position));
        bannerModelView.playExit();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Event registration follows attachment so the subscriber does not outlive the window.
        if (logEventSubscriber != null) {
            logEventSubscriber.unregister();
        }
        synchronized (this) {
            logger.log((Object) "onDetachedFromWindow");
            stopPlay();
            // Marks that rotation was stopped by detaching so onAttachedToWindow restarts it; the
            // first attach does not, since initPager starts play itself.
            needsRestart = true;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        logger.log((Object) "onAttachedToWindow");
        if (logEventSubscriber != null) {
            logEventSubscriber.register();
        }
        if (needsRestart) {
            needsRestart = false;
            startPlay();
        }
    }

    public void onActivityPause() {
        logger.log((Object) "onActivityPause");
        isActivityResumed = false;
        stopPlay();
    }

    public void onActivityResume() {
        logger.log((Object) "onActivityResume");
        isActivityResumed = true;
        // Skips startPlay when an advance is already queued.
        if (!handler.hasMessages(BANNER_MESSAGE_WHAT)) {
            startPlay();
        }
    }

    /**
     * Each early return leaves rotation stopped: no accepted data, paused activity, or a user
     * close.
     */
    private void startPlay() {
        logger.log((Object) "startPlay!!");

        if (!hasBannerData) {
            logger.log((Object) "startPlay!!->pos 1");
            return;
        }
        if (!isActivityResumed) {
            logger.log((Object) "startPlay!!->pos 2");
            return;
        }
        if (closedByUser) {
            return;
        }
        // Removing any queued advance before posting keeps at most one pending.
        handler.removeMessages(BANNER_MESSAGE_WHAT);

        if (bannerList.isEmpty()) {
            logger.log((Object) "startPlay!!->pos 3");
            return;
        }

        logger.log((Object) "startPlay!!->pos 4");
        logger.log((Object) ("bannerList size = " + bannerList.size()));
        if (bannerList != null && bannerList.size() > 0) {
            setVisibility(View.VISIBLE);
            // A single banner is shown but never rotated.
            if (bannerList.size() >= 2) {
                handler.sendEmptyMessageDelayed(BANNER_MESSAGE_WHAT, BANNER_SWITCH_INTERVAL_MS);
            }
        } else {
            setVisibility(View.GONE);
        }
    }

    private void stopPlay() {
        handler.removeMessages(BANNER_MESSAGE_WHAT);
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg == null) {
            return;
        }
        switch (msg.what) {
            case BANNER_MESSAGE_WHAT:
                // Advancing one page fires onPageSelected, which updates currentPosition;
                // reposting makes the loop continue until stopPlay removes it.
                bannerViewPager.setCurrentItem(currentPosition + 1);
                handler.sendEmptyMessageDelayed(BANNER_MESSAGE_WHAT, BANNER_SWITCH_INTERVAL_MS);
                break;
        }
    }

    @Override
    public boolean isValid() {
        return true;
    }

    /**
     * Null or empty input is ignored, keeping the current list and state; the indicator is hidden
     * for a single item, and no host callback fires.
     */
    public void setBannerList(List<MmkitHomeBannerBaseItem.Data> data) {
        if (data == null || data.size() == 0) {
            return;
        }

        this.bannerList.clear();
        bannerList.addAll(data);
        positionIndicator.setDotCount(bannerList.size());
        if (data.size() == 1) {
            positionIndicator.setVisibility(View.GONE);
        } else {
            positionIndicator.setVisibility(View.VISIBLE);
        }
        hasBannerData = true;
        initPager();
    }

    /**
     * For an invalid user or empty data, the current list and pager stay as they are; onBannerHide
     * fires and hasBannerData is cleared only when data was shown and a callback exists.
     * hasBannerData is set only when a callback is present, and startPlay requires it, so without
     * a callback this path does not start rotation.
     */
    public void setBannerDataForUser(List<MmkitHomeBannerBaseItem.Data> data) {
        if (!SimpleUser.isValidUser() || data == null || data.size() == 0) {
            if (hasBannerData && nativeActionCallback != null) {
                nativeActionCallback.onBannerHide();
                hasBannerData = false;
            }
            return;
        }
        bannerList.clear();
        bannerList.addAll(data);
        positionIndicator.setDotCount(bannerList.size());
        if (!hasBannerData && bannerList.size() > 0 && nativeActionCallback != null) {
            hasBannerData = true;
            //AdBanner显示事件（有数据）
            nativeActionCallback.onBannerShow();
        }
        initPager();
    }

    public boolean hasBannerData() {
        return hasBannerData;
    }

    public void onDestroy() {
    }

    /**
     * Forwards the scroll switch to the pager.
     */
    public void setPagerCanScroll(boolean canScrollb) {
        if (bannerViewPager != null) {
            bannerViewPager.setCanScroll(canScrollb);
        }
    }

    /**
     * An empty or null id is not reported; otherwise the id is logged under a fixed event name.
     */
    private void reportBannerClick(String bannerId) {
        if (!TextUtils.isEmpty(bannerId)) {
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("bannerid", bannerId);
            StatManager.getInstance().logEvent("honey_banner_click", hashMap);
        }
    }

}
