/*
 * Shows one gift entry at a time as an icon, a circular countdown and a caption that alternates
 * between two lines every 1.5 seconds. Other pending entries wait in a cache keyed by item id.
 * Entries arrive through setFansGiftInfo, whose behavior value selects show, update or remove. A
 * lower priority number wins, and an incoming show or update with a larger number than the entry
 * on screen is not displayed. When the countdown completes, or a type 2 entry's running count
 * reaches zero, the view hides, drops cached entries whose time has run out and shows the best
 * remaining one. A static handler reaches the view through getRef and drives the caption rotation;
 * its messages are cleared on hide and on detach.
 */
package com.talvetra.pelrovel.gui.common.view;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.talvetra.pelrovel.UIHandler;
import com.talvetra.pelrovel.foundation.innergoto.GotoHelper;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.gui.view.CircleProgressView;
import com.talvetra.pelrovel.sdk.R;

import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FansGiftStatusView extends FrameLayout {

    private static final int TYPE_SHOW      = 1;
    private static final int TYPE_UPDATE    = 2;
    private static final int TYPE_REMOVE      = 3;

    /**
     * Values of FansGroupGiftBean.behavior; setFansGiftInfo treats the literal 3 as remove.
     */
    private static final int BEHAVIOR_SHOW   = 1;
    private static final int BEHAVIOR_UPDATE = 2;

    /**
     * Interval between caption switches, in milliseconds.
     */
    private static final int DELAY_MILLIS    = 1500;

    private PelrovelImageView   giftImage;
    private TextSwitcher      textSwitcher;
    private CircleProgressView progressView;
    /**
     * Two caption lines: the title, then the subtitle or a count. Null means the next
     * updateDisplay starts a fresh rotation.
     */
    private String[]          tipTexts;
    /**
     * Grows by one on each tick and is taken modulo the array length, so the first tick shows slot
     * 1 and then the slots alternate; it is never reset between entries.
     */
    private int               textIndex;
    private FansGiftHandler handler = new FansGiftHandler(this);

    /**
     * The entry on screen, or null while hidden.
     */
    private FansGroupGiftBean                    currentBean;
    /**
     * Pending entries by itemId in insertion order; showTopCached picks the smallest priority
     * number, and the earliest inserted entry wins ties.
     */
    private LinkedHashMap<String, FansGroupGiftBean> beanMap = new LinkedHashMap<>(3);

    public FansGiftStatusView(@NonNull Context context) {
        super(context);
        initView();
    }

    public FansGiftStatusView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public FansGiftStatusView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public FansGiftStatusView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.hani_view_fans_gift_status, this);
        progressView = (CircleProgressView) findViewById(R.id.circle_progress);
        giftImage = (PelrovelImageView) findViewById(R.id.iv_fans_gift);
        textSwitcher = (TextSwitcher) findViewById(R.id.text_switcher);
        textSwitcher.setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                TextView textView = new TextView(getContext());
                textView.setGravity(Gravity.CENTER);
                textView.setTextColor(getResources().getColor(R.color.hani_c01));
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8f);
                textView.setBackgroundResource(R.drawable.hani_bg_c02_40alpha_round);
                return textView;
            }
        });
        textSwitcher.setInAnimation(getContext(), R.anim.hani_push_bottom_in);
        textSwitcher.setOutAnimation(getContext(), R.anim.hani_push_up_out);
        progressView.setProgressBgColor(getResources().getColor(R.color.hani_c02with40alpha));
    }

    /**
     * Picks the entry with the smallest priority number, the first one on ties, and caches every
     * entry on the way. The winner then goes through the single-entry path, so its own behavior
     * still decides what happens. An empty list does nothing.
     */
    public void setFansGiftInfo(List<FansGroupGiftBean> beanList) {
        FansGroupGiftBean targetBean = null;
        for (int i = 0; i < beanList.size(); i++) {
            FansGroupGiftBean bean = beanList.get(i);
            if(targetBean==null || bean.priority < targetBean.priority) {
                targetBean = bean;
            }
            cacheBean(bean);
        }
        if(targetBean!=null) {
            setFansGiftInfo(targetBean);
        }
    }

    public void setFansGiftInfo(FansGroupGiftBean bean) {
        // Behavior 1 caches the entry first, so even if it loses to the entry on screen,
        // showTopCached can show it later.
        if (bean.getBehavior() == BEHAVIOR_SHOW) {
            cacheBean(bean);
            // 优先级大于当前显示的，才覆盖
            if (currentBean != null && currentBean.priority < bean.priority) {
                return;
            }
            // A priority number equal to or lower than the current one takes over: with current 2,
            // an incoming 2 or 1 is shown and an incoming 3 is not.
            showBean(bean);
        } else if (bean.getBehavior() == BEHAVIOR_UPDATE) {
            // 优先级大于当前显示的，不更新
            if (currentBean != null && currentBean.priority < bean.priority) {
                return;
            }
            // Only the icon and captions change; the countdown and currentBean stay as they are.
            handleUpdate(bean);
        } else if (bean.getBehavior() == 3) {// 3-移除
            // Hides only when the removed entry's type matches the entry on screen; the removed
            // item id is dropped from the cache either way.
            handleRemove(bean);
            removeFromCache(bean);
        }
    }

    private void cacheBean(FansGroupGiftBean bean) {
        FansGroupGiftBean giftBean = beanMap.get(bean.itemId);
        // Only a new item id with no timestamp is stored, stamped with the current time in
        // seconds. An id already cached keeps its earlier instance and stamp, and an entry that
        // already carries a timestamp is not cached.
        if(giftBean == null && bean.timestamp <= 0) {
            bean.timestamp = System.currentTimeMillis() / 1000;
            beanMap.put(bean.itemId, bean);
        }
    }

    private void handleUpdate(FansGroupGiftBean bean) {
        updateDisplay(bean);
    }

    private void handleRemove(FansGroupGiftBean bean) {
        if (currentBean != null && bean.type == currentBean.type) {
            hide();
        }
    }

    /**
     * Stops the countdown, cancels the caption rotation and forgets the current entry, also
     * dropping it from the cache so that showTopCached cannot pick it again.
     */
    public void hide() {
        progressView.stopProgress();
        progressView.setVisibility(View.GONE);
        setVisibility(View.GONE);
        handler.removeMessages(0);
        removeFromCache(currentBean);
        currentBean = null;
        tipTexts = null;
    }

    private void removeFromCache(FansGroupGiftBean fansGroupGiftBean) {
        if(fansGroupGiftBean !=null) {
            beanMap.remove(fansGroupGiftBean.itemId);
        }
    }

    private void showBean(final FansGroupGiftBean bean) {
        // An entry with no countdown is never shown.
        if(bean.countDownSec <= 0) {
            return;
        }
        // A change of type clears the captions so updateDisplay restarts them with the new title;
        // the same type keeps the running rotation.
        if (currentBean==null || currentBean.type != bean.type) {
            tipTexts = null;
        }
        int progressSec = bean.countDownSec;
        // For type 1, time and arc are recomputed only when nothing is on screen; otherwise the
        // arc is not reset, but the duration below still is.
        if(bean.type == 1) {
            if(currentBean == null && !isShown()) {
                if(bean.timestamp > 0) {
                    // Subtracts the seconds elapsed since caching: countDownSec 60, cached 15 s
                    // ago, gives 45 s.
                    progressSec -= (int) (System.currentTimeMillis()/1000 - bean.timestamp);
                }
                float currentProgress = 1f;
                if(bean.passedTime > 0 && bean.passedTime < bean.countDownSec) {
                    // Starting fraction of the arc: countDownSec 60 and passedTime 15 give
                    // (60-15)/60 = 0.75; a passedTime outside 1 to 59 starts the arc full.
                    currentProgress = (float) (bean.countDownSec - bean.passedTime) / bean.countDownSec;
                }
                progressView.setProgress(currentProgress);
            }
        } else if(bean.type == 2 && bean.count > 0) {
            // A type 2 entry with a positive count recomputes time and arc every time it is shown,
            // not only when the view is idle.
            if(bean.timestamp > 0) {
                progressSec -= (int) (System.currentTimeMillis()/1000 - bean.timestamp);
            }
            float currentProgress = 1f;
            if(bean.passedTime > 0 && bean.passedTime < bean.countDownSec) {
                currentProgress = (float) (bean.countDownSec - bean.passedTime) / bean.countDownSec;
            }
            progressView.setProgress(currentProgress);
        }
        progressView.setDuration(progressSec * 1000);
        progressView.beginProgress();
        progressView.setVisibility(View.VISIBLE);
        setVisibility(View.VISIBLE);
        // Set before updateDisplay, which may call hide and clear it again when a type 2 total
        // reaches zero.
        currentBean = bean;
        updateDisplay(bean);
        progressView.setProgressListener(new CircleProgressView.ProgressListener() {
            @Override
            public void onProgress(int second) {
            }

            @Override
            public void onComplete() {
                // The next cached entry takes over: hide clears the finished one, pruneExpired
                // drops others whose time is up, and showTopCached shows the best remaining entry.
                if(isShown() || currentBean != null) {
                    hide();
                    pruneExpired();
                    showTopCached();
                }
            }
        });
        // Captured per entry, so a tap follows the entry shown last; an empty action makes the tap
        // do nothing.
        final String action = bean.getAction();
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(action)) {
                    GotoHelper.gotoPage(action, getContext());
                }
            }
        });
    }

    private void updateDisplay(FansGroupGiftBean bean) {
        if (!TextUtils.isEmpty(bean.iconId)) {
            giftImage.setImageURI(Uri.parse(PelrovelKit.getLiveLargeImageUrl(bean.iconId)));
        }
        // A new rotation starts only when no captions exist: the title goes in slot 0 and the
        // first switch comes 1.5 s later. Later updates keep that title and refresh only slot 1.
        if (tipTexts == null || tipTexts.length < 2) {
            tipTexts = new String[2];
            handler.removeMessages(0);
            handler.sendEmptyMessageDelayed(0, DELAY_MILLIS);
            tipTexts[0] = bean.title;
            textSwitcher.setText(tipTexts[0]);
        }
        if(bean.getType() == 1) {
            tipTexts[1] = bean.subTitle;
        } else if(bean.getType() == 2 && bean.getCount()!=0) {// count为0时不显示数字
            // For type 2, count is a change added to the cached running total and floored at zero:
            // a total of 3 with count -5 gives 0. An item that is not cached leaves the total at
            // 0, which hides the view.
            int displayCount = 0;
            FansGroupGiftBean giftBean = beanMap.get(bean.itemId);
            if (giftBean != null) {
                displayCount = giftBean.displayCount;
                displayCount += bean.getCount();
                if(displayCount < 0) {
                    displayCount = 0;
                }
                giftBean.displayCount = displayCount;
                tipTexts[1] = String.valueOf(giftBean.displayCount);
            }
            // A zero total ends this entry and moves on to the next cached one, as countdown
            // completion does.
            if(displayCount == 0) {
                hide();
                pruneExpired();
                showTopCached();
            }
        }
    }

    /**
     * Shows the cached entry with the smallest priority number, the earliest inserted on ties;
     * does nothing when the cache is empty.
     */
    private void showTopCached() {
        FansGroupGiftBean fansGroupGiftBean = null;
        if (beanMap.size() > 0) {
            // switch to top
            Set<Map.Entry<String, FansGroupGiftBean>> entries = beanMap.entrySet();
            for (Map.Entry<String, FansGroupGiftBean> entry : entries) {
                FansGroupGiftBean giftBean = entry.getValue();
                if(fansGroupGiftBean == null || giftBean.priority < fansGroupGiftBean.priority) {
                    fansGroupGiftBean = giftBean;
                }
            }
        }
        if(fansGroupGiftBean!=null) {
            showBean(fansGroupGiftBean);
        }
    }

    private void pruneExpired() {
        if (beanMap.size() > 0) {
            Set<Map.Entry<String, FansGroupGiftBean>> entries = beanMap.entrySet();
            // Removes through the iterator so the map can change during the loop.
            for (Iterator<Map.Entry<String, FansGroupGiftBean>> it = entries.iterator(); it.hasNext(); ) {
                Map.Entry<String, FansGroupGiftBean> entry = it.next();
                FansGroupGiftBean bean = entry.getValue();
                // An entry expires when its stamp plus its remaining seconds falls before now:
                // stamp 1000, countDownSec 60 and passedTime 10 expire once the clock passes 1050.
                if(bean.timestamp + bean.countDownSec - bean.passedTime < System.currentTimeMillis()/1000) {
                    it.remove();
                }
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the rotation so no message reaches this view after it leaves the window.
        handler.removeMessages(0);
    }

    /**
     * Each message advances the caption and posts the next, so the rotation runs until
     * removeMessages(0) is called from hide, from detach or from a fresh updateDisplay.
     */
    private static class FansGiftHandler extends UIHandler<FansGiftStatusView> {

        public FansGiftHandler(FansGiftStatusView mRef) {
            super(mRef);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            FansGiftStatusView ref = getRef();
            if (ref == null) {
                return;
            }
            // Captions cleared by hide end the loop here, since no further message is posted.
            if (ref.tipTexts == null || ref.tipTexts.length < 2) {
                return;
            }
            ++ref.textIndex;
            ref.textSwitcher.setText(ref.tipTexts[ref.textIndex % ref.tipTexts.length]);
            sendEmptyMessageDelayed(0, DELAY_MILLIS);
        }

    }

    private Comparator<FansGroupGiftBean> comparator = new Comparator<FansGroupGiftBean>() {
        @Override
        public int compare(FansGroupGiftBean o1, FansGroupGiftBean o2) {
            return o1.priority - o2.priority;
        }
    };

    /**
     * Data for one gift entry. The caller fills it through the setters; timestamp and displayCount
     * have no setters and are written only by the enclosing view.
     */
    public static class FansGroupGiftBean {

        private String title;

        private String subTitle;

        private String iconId;

        private int behavior;

        private String action;

        private String itemId;

        private int countDownSec;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getSubTitle() {
            return subTitle;
        }

        public void setSubTitle(String subTitle) {
            this.subTitle = subTitle;
        }

        public String getIconId() {
            return iconId;
        }

        public void setIconId(String iconId) {
            this.iconId = iconId;
        }

        public int getBehavior() {
            return behavior;
        }

        public void setBehavior(int behavior) {
            this.behavior = behavior;
        }

        public void setAction(String action) {
            this.action = action;
        }

        public String getAction() {
            return action;
        }

        public String getItemId() {
            return itemId;
        }

        public void setItemId(String itemId) {
            this.itemId = itemId;
        }

        public int getCountDownSec() {
            return countDownSec;
        }

        public void setCountDownSec(int countDownSec) {
            this.countDownSec = countDownSec;
        }

        public int getPriority() {
            return priority;
        }

        public void setPriority(int priority) {
            this.priority = priority;
        }

        public int getPassedTime() {
            return passedTime;
        }

        public void setPassedTime(int passedTime) {
            this.passedTime = passedTime;
        }

        private int priority;// 数值越小，优先级越高

        /**
         * Seconds of the countdown used up before the entry arrived; it shrinks the starting arc
         * and brings the expiry time forward.
         */
        private int passedTime;

        private int type;

        /**
         * For type 2, a change added to displayCount; zero leaves the caption unchanged.
         */
        private int count;

        /**
         * Seconds since the epoch when the entry was first cached; zero or less makes cacheBean
         * stamp it.
         */
        private long timestamp;

        /**
         * Running total shown as the second caption of a type 2 entry, kept on the cached
         * instance.
         */
        private int displayCount;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        @Override
        public String toString() {
            return "FansGroupGiftBean{" +
                    "title='" + title + '\'' +
                    ", subTitle='" + subTitle + '\'' +
                    ", iconId='" + iconId + '\'' +
                    ", behavior=" + behavior +
                    ", action='" + action + '\'' +
                    ", itemId='" + itemId + '\'' +
                    ", countDownSec=" + countDownSec +
                    ", priority=" + priority +
                    ", passedTime=" + passedTime +
                    ", type="+type+
                    ", count="+count+
                    ", timestamp=" + timestamp +
                    '}';
        }
    }
}
