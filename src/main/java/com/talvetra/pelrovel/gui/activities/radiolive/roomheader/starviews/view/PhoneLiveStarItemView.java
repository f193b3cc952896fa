/*
 * The header block of the radio live room on a phone. It inflates one layout holding the star
 * info, the audience strip, the online count, the rank bar and the radio title header, and most
 * calls are forwarded to one of these children. Rank lists pass through an UpdateDataTimerHelper
 * whose pushData stores the list, toggles the audience container's background and feeds
 * AudienceInfoView. Online counts take either OnlineNumberView's own timer or its immediate
 * setter. A global layout listener moves the audience container so it starts to the right of the
 * star info. clearAll resets the child timers and states, and stop only hides the offline display.
 */
package com.talvetra.pelrovel.gui.activities.radiolive.roomheader.starviews.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Outline;
import android.graphics.Rect;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.talvetra.pelrovel.api.beans.RoomProfile;
import com.talvetra.pelrovel.api.beans.SimpleRankItem;
import com.talvetra.pelrovel.foundation.updatetimer.UpdateDataTimerHelper;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.gui.activities.live.roomheader.starrank.StarRankLayout;
import com.talvetra.pelrovel.gui.activities.live.roomheader.starviews.baseviews.BaseLiveStarItemView;
import com.talvetra.pelrovel.gui.activities.radiolive.interfaces.IRadioliveHeaderView;
import com.talvetra.pelrovel.gui.common.PelrovelOnClickListener;
import com.talvetra.pelrovel.sdk.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 主播直播基本信息View/手机,内置所有View于本布局内部
 */
public class PhoneLiveStarItemView  extends BaseLiveStarItemView {
    /**
     * The rank bar. It is driven by updateUserCharm, updateStarCharm, setTopicStatus,
     * updateRankingPos and setShowSurpassed.
     */
    StarRankLayout rankLayout;

    /**
     * Created on the first setRankItems and reset by clearAll, but kept for reuse afterwards.
     */
    UpdateDataTimerHelper rankTimer;
protected    StartInfoView startInfoView;
protected    AudienceInfoView audienceInfoView;
protected    RadioliveHeaderView headerView;
protected    OnlineNumberView onlineNumberView;
    private FrameLayout audienceContainer;
    private RelativeLayout allContainer;

    /**
     * The last star-info width the layout listener handled. It starts at 0, so the first non-zero
     * width triggers a margin update.
     */
    private int lastStartInfoWidth = 0;
    /**
     * The last list applied by the rank timer. refreshAudience reapplies it. clearAll does not
     * empty it.
     */
    private List<SimpleRankItem> rankItems = new ArrayList<>();

    public PhoneLiveStarItemView(Context context) {
        super(context);
        initView(context, null);
    }

    public PhoneLiveStarItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public PhoneLiveStarItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PhoneLiveStarItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context, attrs);
    }
    /**
     * Forwards the thumbs count to the star info, optionally animated.
     */
    public void updateThumbs(long thumbs, boolean animate) {
        startInfoView.updateScore(thumbs, animate);
    }

    public void onFollowButtonHidden() {
        // GONE removes the follow button from layout as well as hiding it.
        startInfoView.getmFollowBtn().setVisibility(GONE);
    }

    public void setHeaderData(String data){
        headerView.setData(data);
    }

    /**
     * Every constructor calls this, so all child fields are looked up once, right after inflating.
     */
    private void initView(Context context, AttributeSet attrs) {
        inflate(context, R.layout.hani_view_start_live_radio_mode, this);
        startInfoView = (StartInfoView) findViewById(R.id.start_info_view);
        audienceInfoView = (AudienceInfoView) findViewById(R.id.audience_info_view);
        onlineNumberView = (OnlineNumberView) findViewById(R.id.online_number_view);
        rankLayout = (StarRankLayout) findViewById(R.id.phone_live_rank_layout);
        headerView = (RadioliveHeaderView) findViewById(R.id.radio_live_header);

        audienceContainer = (FrameLayout) findViewById(R.id.rl_audience_container);
        allContainer = (RelativeLayout) findViewById(R.id.all_container_layout);

        // Outline clipping needs API 21. On older versions the audience container keeps square
        // corners.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            audienceContainer.setOutlineProvider(new ViewOutlineProvider() {
                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                @Override
                public void getOutline(View view, Outline outline) {
                    // Only the width and height of the visible on-screen rectangle are used. They
                    // are moved to the origin to form a rounded rect with a 16dp radius, so a view
                    // that is partly off-screen gets an outline for its visible part only.
                    Rect rect = new Rect();
                    view.getGlobalVisibleRect(rect);
                    Rect selfRect = new Rect(0, 0,
                            rect.right - rect.left - 0,
                            rect.bottom - rect.top - 0);
                    outline.setRoundRect(selfRect, PelrovelKit.dpToPx(16f));
                }
            });
            // Without this, the outline would only shape the shadow, and the children would not be
            // clipped to the rounded corners.
            audienceContainer.setClipToOutline(true);
        }


        // Runs on every layout pass of the tree. The width check below skips the work when star
        // info has not changed size.
        startInfoView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int startInfoWidth = startInfoView.getWidth();
                if (lastStartInfoWidth == startInfoWidth) {
                    return; //同样就不往下走了
                }
                lastStartInfoWidth = startInfoView.getWidth();
                int allcontainerWidth = allContainer.getWidth();
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) audienceContainer.getLayoutParams();
                // Left margin = max(10dp + star info width, container width - 170dp). At a density
                // where 10dp is 30px and 170dp is 510px: star info 300px in a 1080px container
                // gives max(330, 570) = 570, while star info 600px gives max(630, 570) = 630,
                // which pushes the strip right.
                params.setMargins(Math.max(PelrovelKit.dpToPx(10f) + lastStartInfoWidth, allcontainerWidth - PelrovelKit.dpToPx(170f)), 0, 0, 0);
                audienceContainer.setLayoutParams(params);
            }
        });
        // Lets children draw outside this view's bounds and padding instead of being cut off at
        // the edges.
        setClipChildren(false);
        setClipToPadding(false);
    }


    @Override
    public void setStarInfo(RoomProfile.DataEntity.StarsEntity starsEntity) {
        startInfoView.setStarInfo(starsEntity);
    }

    @Override
    public void setStarStatus(long lastPing, boolean onlineStatus) {
        // lastPing is ignored; the offline state is simply the inverse of onlineStatus.
        startInfoView.setOfflineState(!onlineStatus, false);
    }

    @Override
    public void refreshAudience() {
        // Reapplies the last stored list without going through the timer.
        if (rankItems == null || audienceInfoView == null) {
            return;
        }
        // An empty list removes the container background, so no framed empty strip is shown.
        if (rankItems.size() == 0) {
            audienceContainer.setBackgroundResource(0);
        } else {
            audienceContainer.setBackgroundResource(R.drawable.hani_shape_radio_live_top_outer_layout);
        }
        audienceInfoView.setRankItems(rankItems);
    }

    @Override
    public void setRankItems(List<SimpleRankItem> items) {
        // A null list becomes an empty one, so the timer path always queues a list.
        if (items == null) {
            items = new ArrayList<>();
        }
        if (rankTimer == null) {

            // Built once with 5000L. pushData gets the lists queued by addData below.
            rankTimer = new UpdateDataTimerHelper(5000L) {
                @Override
                public void pushData(Object object) {
                    applyRankItems((List<SimpleRankItem>) object);
                }

                public void applyRankItems(List<SimpleRankItem> items) {
                    // Stored so that refreshAudience can show the same list again later.
                    rankItems = items;
                    if (rankItems.size() == 0) {
                        audienceContainer.setBackgroundResource(0);
                    } else {
                        audienceContainer.setBackgroundResource(R.drawable.hani_shape_radio_live_top_outer_layout);
                    }
                    // Guards against a missing audience view, since the background update above
                    // does not depend on it.
                    if (audienceInfoView != null) {
                        audienceInfoView.setRankItems(items);
                    }
                }
            };
        }
        rankTimer.addData(items);
    }

    @Override
    public void addOnlineNumber(int onlineNumber) {
        // Queued through OnlineNumberView's timer, unlike setOnlineNumber below, which writes at
        // once.
        onlineNumberView.addOnlineNumber(onlineNumber);
    }

    @Override
    public void setOnlineNumber(int onlineNumber) {
        onlineNumberView.setOnlineNumber(onlineNumber);
    }

    @Override
    public void updateUserCharm(StarRankLayout.RankPosEntity userCharmPos) {
        rankLayout.updateUserCharmBar(userCharmPos);
    }

    @Override
    public void updateStarCharm(StarRankLayout.RankPosEntity starCharmPos) {
        rankLayout.updateStarCharmStatus(starCharmPos);
    }

    @Override
    public void setTopicStatus(String topicStatus) {
        rankLayout.setTopicStatus(topicStatus);
    }

    /**
     * 设置VIew的点击事件/头像部分
     */
    @Override
    public void setmAvatarOnclick(PelrovelOnClickListener onclick) {
        startInfoView.setmAvatarOnclick(onclick);
    }

    /**
     * 设置VIew的点击事件/关注按钮
     */
    @Override
    public void setmFollowBtnOnclick(PelrovelOnClickListener onclick) {
        startInfoView.setmFollowBtnOnclick(onclick);
    }

    /**
     * 在线人数点击事件
     */
    @Override
    public void setOnlinesClickListener(PelrovelOnClickListener clickListener) {
        onlineNumberView.setOnlinesClickListener(clickListener);
    }

    @Override
    public void setmStarInfoOnclick(PelrovelOnClickListener onclick) {
        startInfoView.setmStarInfoOnclick(onclick);

    }

    @Override
    public void setRankLayoutClickListener(StarRankLayout.StarRankingClickListener clickListener) {
        rankLayout.setStarRankingClickListener(clickListener);
    }

    @Override
    public void setStarId(String starId) {
        startInfoView.setStarId(starId);
    }


    /**
     * Exposes the child views so callers can reach them directly instead of through the forwarding
     * methods.
     */
    public StartInfoView getmStartInfoView() {
        return startInfoView;
    }

    public AudienceInfoView getmAudienceInfoView() {
        return audienceInfoView;
    }

    public OnlineNumberView getmOnlineNumberView() {
        return onlineNumberView;
    }

    public RadioliveHeaderView getmHeaderView() {
        return headerView;
    }

    @Override
    public void updateRankingPos(int surpasssedNumber) {
        rankLayout.updateRankingPosByList(surpasssedNumber);
    }

    @Override
    public void setShowSurpassed(boolean showSurpassed) {
        rankLayout.setShowSurpassed(showSurpassed);
    }

    /**
     * 清空
     */
    public void clearAll() {
        // Resets the child views, both child timers and this view's own rank timer. rankItems and
        // the container background are left as they were.
        startInfoView.reset();
        audienceInfoView.resetTimer();
        onlineNumberView.resetTimer();
        rankLayout.reset();
        if (rankTimer != null) {
            rankTimer.reset();
        }
    }

    /**
     * Only hides the offline display. The timers keep running until clearAll.
     */
    public void stop() {
        if (startInfoView != null) {
            startInfoView.hideOffline();
        }
    }

    public void setRadioliveHeaderViewListener(IRadioliveHeaderView listener){
        // Both header setters skip silently if the header view was not found in the inflated
        // layout.
        if(headerView!=null){
            headerView.setListener(listener);
        }
    }

    public void setHeaderTitle(String mTitle, boolean mEditable) {
        if(headerView!=null){
            headerView.setTitleEditable(mTitle, mEditable);
        }
    }
}
