package com.talvetra.pelrovel.gui.common.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvetra.pelrovel.api.beans.MmkitCommunityNews;
import com.talvetra.pelrovel.bridge.BridgeManager;
import com.talvetra.pelrovel.bridge.MethodUtilBridger;
import com.talvetra.pelrovel.foundation.eventcenter.event.LiveHomeCircleTopEvent;
import com.talvetra.pelrovel.foundation.eventcenter.eventdispatcher.NotifyDispatcher;
import com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber.LiveHomeCircleTopSubscriber;
import com.talvetra.pelrovel.foundation.innergoto.GotoHelper;
import com.talvetra.pelrovel.foundation.util.Log4Android;
import com.talvetra.pelrovel.foundation.util.NoLeakHandler;
import com.talvetra.pelrovel.foundation.util.NoLeakHandlerInterface;
import com.talvetra.pelrovel.preference.PrivatePreference;
import com.talvetra.pelrovel.sdk.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Vertically auto-scrolling strip of community news and law items, with a ranking entry and an
 * unread marker. Scrolling is driven by MESSAGE_SCROLL ticks on a NoLeakHandler, re-posted every
 * 3000 ms while more than one page exists.
 */
public class CircleTopView extends FrameLayout implements NoLeakHandlerInterface {
    public static final int MESSAGE_SCROLL = 1;
    public static final int OFFSCREEN_PAGE_LIMIT = 3;
    Log4Android logger = new Log4Android("circle_dev");
    private VerticalViewPager viewPager;
    private int currentPage = 0;
    private int pageCount = 0;
    private ViewPagerAdapter pagerAdapter;
    private List<List<MmkitCommunityNews.DataBean.NewsBean>> newsGroups = new ArrayList<>();
    private List<MmkitCommunityNews.DataBean.NewsBean> laws = new ArrayList<>();
    private PelrovelImageView communityImage;
    private PelrovelImageView rankingImage;
    private LinearLayout rankContainer;
    private EmoteTextView rankingTitle;
    private TextView dotText;
    private ImageView moreSign;
    // after this many news pages a law page is shown
    private static final int NEWS_INTERVAL = 10;
    private View rootView;
    private Handler handler = new NoLeakHandler(this).getHandler();
    private MmkitCommunityNews newsData = null;

    public CircleTopView(Context context) {
        super(context);
        initView(context, null);
    }

    public CircleTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public CircleTopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    @TargetApi(21)
    public CircleTopView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context, attrs);
    }

    /**
     * The subscriber is registered at construction, so events arrive even before attach.
     * onAttachedToWindow registers again only after a detach has removed it.
     */
    private void initView(Context context, AttributeSet attrs) {
        inflate(context, R.layout.hani_view_circle_top_view, this);
        rootView = findViewById(R.id.root);
        rankContainer = (LinearLayout) findViewById(R.id.live_rank_containner);
        communityImage = (PelrovelImageView) findViewById(R.id.live_community_img);
        rankingImage = (PelrovelImageView) findViewById(R.id.ranking_img);
        rankingTitle = (EmoteTextView) findViewById(R.id.ranking_title);
        viewPager = (VerticalViewPager) findViewById(R.id.viewpager);
        viewPager.setOffscreenPageLimit(OFFSCREEN_PAGE_LIMIT);
        dotText = (TextView) findViewById(R.id.live_tv_dot);
        moreSign = (ImageView) findViewById(R.id.iv_more_sign);
        logger.log((Object) "first");
        circleTopSubscriber.register();
    }

    /**
     * A null data is ignored. Without forceInit the data is only stored and the ticker resumed;
     * the pager is rebuilt only when forceInit is true.
     */
    public void setData(MmkitCommunityNews data, boolean forceInit) {
        if (data != null) {
            newsData = data;
            if(forceInit){
                renderData();
            }else if(newsData!=null&&newsData.getData()!=null&&!newsData.getData().isScrollStop()){
                // 1 is MESSAGE_SCROLL. The ticker resumes after 3 s unless a tap on a page has set
                // the stop flag.
                handler.sendEmptyMessageDelayed(1, 3000);
            }
        }
    }

    /**
     * Rebuilds the pager from newsData. All laws together count as one page, and each news group
     * adds one, so 3 laws and 4 groups give pageCount 5. The value only decides whether the view
     * is shown (> 0) and whether it auto-scrolls (> 1), because the adapter reports an endless
     * count.
     */
    private void renderData() {
        pageCount = 0;
        if (newsData != null && newsData.getData() != null) {
            // Clears a stop set by an earlier tap, so freshly rendered data scrolls again.
            newsData.getData().setScrollStop(false);
            logger.log((Object) "setData----====");
            dotText.setVisibility(GONE);
            if (moreSign != null) {
                moreSign.setVisibility(GONE);
            }
            if (!TextUtils.isEmpty(newsData.getData().getNew_unread())) {
                if(newsData.getData().getShowType() == 0) {
                    dotText.setText(newsData.getData().getNew_unread());
                    dotText.setVisibility(VISIBLE);
                }else {
                    if(moreSign != null) {
                        moreSign.setVisibility(VISIBLE);
                    }
                }
            }
            if (!TextUtils.isEmpty(newsData.getData().getCommunity_icon())) {
                communityImage.setImageURI(Uri.parse(newsData.getData().getCommunity_icon()));
            }
            final MmkitCommunityNews.DataBean.RankingBean rankingBean = newsData.getData().getRanking();
            if (rankingBean != null) {
                if (!TextUtils.isEmpty(rankingBean.getIcon())) {
                    rankingImage.setImageURI(Uri.parse(rankingBean.getIcon()));
                }
                if (!TextUtils.isEmpty(rankingBean.getTitle())) {
                    rankingTitle.setText(rankingBean.getTitle());
                }
                rankContainer.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!TextUtils.isEmpty(rankingBean.getGotoX())) {
                            GotoHelper.gotoPage(rankingBean.getGotoX(), getContext());
                        }
                    }
                });
            }
            // Removed before the new adapter is set, so a pending tick from the old data neither
            // advances the fresh pager nor runs alongside the new tick chain.
            handler.removeMessages(MESSAGE_SCROLL);
            if (newsData.getData().getLaws() != null && newsData.getData().getLaws().size() > 0) {
                laws = newsData.getData().getLaws();
                pageCount = 1;
            }
            if (newsData.getData().getNews() != null && newsData.getData().getNews().size() > 0) {
                newsGroups = newsData.getData().getNews();
                pageCount += newsGroups.size();
            }
            if (pageCount > 0) {
                rootView.setVisibility(VISIBLE);
                currentPage = 0;
                // A new adapter also restarts its rotation counters (lawIndex, groupIndex,
                // newsSinceLaw) at zero.
                pagerAdapter = null;
                pagerAdapter = new ViewPagerAdapter();
                viewPager.setAdapter(pagerAdapter);
                if (pageCount > 1) {
                    if(!newsData.getData().isScrollStop()) {
                        handler.sendEmptyMessageDelayed(MESSAGE_SCROLL, 3000);
                    }
                }
            }
        }
    }


    /**
     * An event whose getTop() is true only clears the unread marker. Otherwise a non-null news
     * payload replaces newsData and is rendered.
     */
    LiveHomeCircleTopSubscriber circleTopSubscriber = new LiveHomeCircleTopSubscriber() {
        @Override
        public void onEventMainThread(LiveHomeCircleTopEvent circleTopEvent) {
            if (circleTopEvent != null) {
                logger.log((Object) "onEventMainThread");
                if (circleTopEvent.getTop()) {
                    if (newsData != null && newsData.getData() != null) {
                        newsData.getData().setNew_unread("");
                        if (dotText != null) dotText.setVisibility(GONE);
                        if (moreSign != null) moreSign.setVisibility(GONE);
                    }
                } else {
                    if (circleTopEvent.getNews() != null) {
                        newsData = circleTopEvent.getNews();
                        renderData();
                    }
                }
            }
        }
    };

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!circleTopSubscriber.isRegister()) {
            logger.log((Object) "onAttachedToWindow---------");
            circleTopSubscriber.register();
        }
        logger.log((Object) "onAttachedToWindow");
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Ends the 3 s tick chain while off screen. Only setData or renderData start it again.
        handler.removeMessages(MESSAGE_SCROLL);
        circleTopSubscriber.unregister();
        logger.log((Object) "onDetachedFromWindow");
    }

    @Override
    public void handleMessage(Message msg) {
        // Each tick moves one page forward and schedules the next. currentPage only resets in
        // renderData; with the endless count it stays far below the limit.
        if (msg.what == MESSAGE_SCROLL && viewPager != null && pageCount > 1) {
            currentPage++;
            // Exceptions from setCurrentItem are swallowed so the next tick is still scheduled.
            try {
                viewPager.setCurrentItem(currentPage);
            } catch (Exception e) {
            }
            handler.sendEmptyMessageDelayed(MESSAGE_SCROLL, 3000);
        }
    }

    @Override
    public boolean isValid() {
        return true;
    }

    /**
     * Page content is not tied to position. It is chosen in the order instantiateItem is called,
     * using the counters below, so a re-created position can show a different item.
     */
    private class ViewPagerAdapter extends PagerAdapter {
        int lawIndex = 0;
        int groupIndex = 0;
        int newsSinceLaw = 0;

        @Override
        public int getCount() {
            if (pageCount > 0) {
                // An effectively endless count means auto-scroll never reaches a last page.
                return Integer.MAX_VALUE;
            } else {
                return 0;
            }
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Inflated without a parent, so layout params on the child layout's root are not
            // applied. The view is attached by addView below.
            View view = LayoutInflater.from(getContext()).inflate(R.layout.hani_view_circle_top_child_view, null);
            if (pageCount > 0) {
                int groupsSize = newsGroups.size();
                int lawSize = laws == null ? 0 : laws.size();
                int index;
                MmkitCommunityNews.DataBean.NewsBean clickNews = null;
                try {
                    // With laws present, NEWS_INTERVAL news pages are followed by one law page.
                    // Calls 1–10 show news, call 11 shows a law and resets the count, and calls
                    // 12–21 show news. With no news groups, every page is a law.
                    if (lawSize > 0) {
                        if (newsSinceLaw < NEWS_INTERVAL && groupsSize > 0) {
                            index = groupIndex % groupsSize;
                            List<MmkitCommunityNews.DataBean.NewsBean> group = newsGroups.get(index);
                            if (group != null && group.size() > 0) {
                                int groupSize = group.size();
                                // For a group of 3 items, nextInt(100) % 3 gives index 0, 1 or 2.
                                // In a group larger than 100, only the first 100 items can appear.
                                int newsIndex = new Random().nextInt(100) % groupSize;
                                clickNews = group.get(newsIndex);
                                groupIndex++;
                            }
                            newsSinceLaw++;
                        } else {
                            // Laws are shown in order and wrap to index 0 after the last one.
                            if (lawIndex >= lawSize) {
                                lawIndex = 0;
                                clickNews = laws.get(lawIndex);
                            } else {
                                clickNews = laws.get(lawIndex);
                            }
                            lawIndex++;
                            newsSinceLaw = 0;
                        }
                    } else if (groupsSize > 0) {
                        index = groupIndex % groupsSize;
                        List<MmkitCommunityNews.DataBean.NewsBean> group = newsGroups.get(index);
                        if (group != null && group.size() > 0) {
                            int groupSize = group.size();
                            int newsIndex = new Random().nextInt(100) % groupSize;
                            clickNews = group.get(newsIndex);
                            groupIndex++;
                        }
                    }
                } catch (Exception e) {

                }
                // Any failure above leaves clickNews null, and the page is still added, only
                // without content.
                if(clickNews != null) {
                    if (!TextUtils.isEmpty(clickNews.getTitle())) {
                        EmoteTextView tvTitle = (EmoteTextView) view.findViewById(R.id.tv_title);
                        tvTitle.setText(clickNews.getTitle());
                        final String title_color = clickNews.getTitle_color();
                        if (!TextUtils.isEmpty(title_color)) {
                            try {
                                // Colors may come with or without a leading '#', so "FF0000"
                                // becomes "#FF0000". An unparsable color leaves the layout's color
                                // in place.
                                tvTitle.setTextColor(Color.parseColor(title_color.startsWith("#") ? title_color : "#" + title_color));
                            } catch (Exception e) {
                            }
                        }
                    }
                    if (!TextUtils.isEmpty(clickNews.getSub_title())) {
                        EmoteTextView tvSubtitle = (EmoteTextView) view.findViewById(R.id.tv_subtitle);
                        tvSubtitle.setText(clickNews.getSub_title());
                        final String subtitle_color = clickNews.getSubtitle_color();
                        if (!TextUtils.isEmpty(subtitle_color)) {
                            try {
                                tvSubtitle.setTextColor(Color.parseColor(subtitle_color.startsWith("#") ? subtitle_color : "#" + subtitle_color));
                            } catch (Exception e) {
                            }
                        }
                    }
                    if (!TextUtils.isEmpty(clickNews.getGotoX())) {
                        final MmkitCommunityNews.DataBean.NewsBean finalClickNews = clickNews;
                        // A tap stores the time in seconds under KEY_SHOW_LIVE_HOME_DOT and clears
                        // the unread marker here and through the event, which this view's own
                        // subscriber also receives. It then opens the link and stops auto-scroll.
                        view.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                PrivatePreference.putLong("KEY_SHOW_LIVE_HOME_DOT", System.currentTimeMillis() / 1000);
                                newsData.getData().setNew_unread("");
                                NotifyDispatcher.dispatch(new LiveHomeCircleTopEvent(null, true));
                                dotText.setVisibility(GONE);
                                if (moreSign != null) {
                                    moreSign.setVisibility(GONE);
                                }
                                BridgeManager.obtianBridger(MethodUtilBridger.class).updateBubbleView(0);
                                GotoHelper.gotoPage(finalClickNews.getGotoX(), getContext());
                                // The stop flag also stops setData without forceInit from
                                // restarting the ticker, until renderData clears it.
                                newsData.getData().setScrollStop(true);
                                handler.removeMessages(MESSAGE_SCROLL);
                            }
                        });
                    }
                }
            }

            container.addView(view);
            return view;
        }
    }
}
