/*
 * Runs a fixed stack of gift tray views (four by default) inside a FrameLayout and feeds them from
 * one shared queue of gift entries. push either merges a repeated combo into the entry already
 * queued or enqueues a new entry, then a debounced timer calls checkShowCombo, or checkShowNew and
 * checkFastEnd. Every tray's state change comes back through mOnStateChangedListener, which runs
 * these checks again, so the display advances as trays finish. The first mHighGiftTrayCount views
 * show the head of the queue. The other views show later low entries only while canShowLowGiftTray
 * holds. updateLayout places every view by translationY.
 */
package com.talvetra.pelrovel.gui.activities.live.gifttray.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.talvetra.pelrovel.foundation.eventcenter.event.ServiceViewEvent;
import com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber.ServiceViewSubscriber;
import com.talvetra.pelrovel.foundation.updatetimer.UpdateDataTimerHelper;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.gui.activities.live.gifttray.GiftTrayQueueHelper;
import com.talvetra.pelrovel.gui.activities.live.gifttray.entity.GiftTrayInfo;

import java.util.ArrayList;
import java.util.HashSet;

public class GiftTrayGroupViewMix extends FrameLayout {
    /**
     * Number of tray views initViews builds. checkShowNew reads views 0 to this count minus one.
     */
    protected int mGiftTrayCount = 4;

    /**
     * Leading views (indexes 0 and 1 by default) kept for the head of the queue. It is also how
     * many head entries the calc methods read.
     */
    protected int mHighGiftTrayCount = 2;

    /**
     * Extra pixels that updateLayout lifts the head views by, on top of their 50dp step.
     */
    int mHighGiftTrayInterval = 0;

    /**
     * Set only by release. From then on push drops every gift.
     */
    boolean mRelease = false;

    private String TAG = "GiftTrayGroupViewMix";

    GiftTrayQueueHelper mGiftTrayQueueHelper = new GiftTrayQueueHelper();
    protected ArrayList<GiftTrayViewMix> mGiftTrayViewMixs = new ArrayList<>();
    /**
     * Forwards each change to the outside listener first. State 0 or 5 frees a view, so new
     * entries are placed. State 3 lets waiting entries end running trays early, then advances
     * combos.
     */
    protected GiftTrayViewMix.OnStateChangeListener mOnStateChangedListener = new GiftTrayViewMix.OnStateChangeListener() {
        @Override
        public void onStateChanged(GiftTrayViewMix giftTrayMix, int fromState, int toState) {
            if (mOnGiftTrayGroupStateChangedListener != null) {
                mOnGiftTrayGroupStateChangedListener.onStateChanged(giftTrayMix, fromState, toState);
            }
            if (toState == 0 || toState == 5) {
                checkShowNew();
            } else if (toState == 3) {
                checkFastEnd();
                checkShowCombo();
            }
        }
    };
    /**
     * The combo timer is built lazily with 50 and the new-entry timer with 300. The 0 pushed into
     * each is never read; pushData only triggers the checks.
     */
    UpdateDataTimerHelper<Integer> mComboUpdateDataTimerHelper;

    UpdateDataTimerHelper<Integer> mNewUpdateDataTimerHelper;
    GiftTrayViewMix.OnStateChangeListener mOnGiftTrayGroupStateChangedListener;
    /**
     * Set from ServiceViewEvent. While true, updateLayout lifts every view by another 45dp.
     */
    private boolean hasServiceView;

    public GiftTrayGroupViewMix(Context context) {
        super(context);
        init();
    }

    public GiftTrayGroupViewMix(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GiftTrayGroupViewMix(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public GiftTrayGroupViewMix(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    protected void init() {
        initViews();
    }

    protected void initViews() {
        for (int i = 0; i < mGiftTrayCount; i++) {
            GiftTrayViewMix giftTrayMixView = new GiftTrayViewMix(getContext());

            addView(giftTrayMixView);
            giftTrayMixView.setOnStateChangeListener(mOnStateChangedListener);
            mGiftTrayViewMixs.add(giftTrayMixView);
        }
        // Runs after every view is in the list, because updateLayout positions only the views it
        // finds there.
        updateLayout();
    }

    public void push(GiftTrayInfo giftInfo) {
        if (mRelease) {
            return;
        }
        String key = mGiftTrayQueueHelper.getKey(giftInfo);
        GiftTrayInfo inQueueGiftInfo = mGiftTrayQueueHelper.get(key);
        // A higher total for a non-high entry already queued is merged, not queued again. Example:
        // queued total 5, push total 8 gives a queued total of 8, with the new boom counts
        // appended.
        if (inQueueGiftInfo != null && inQueueGiftInfo.totalCount < giftInfo.totalCount && !giftInfo.isHighGift()) {
            inQueueGiftInfo.totalCount = giftInfo.totalCount;
            inQueueGiftInfo.boomCounts.addAll(giftInfo.boomCounts);

            if (mComboUpdateDataTimerHelper == null) {
                mComboUpdateDataTimerHelper = new UpdateDataTimerHelper<Integer>(50) {
                    @Override
                    public void pushData(Integer data) {
                        checkShowCombo();
                    }
                };
            }
            mComboUpdateDataTimerHelper.addData(0);
        } else if (!(inQueueGiftInfo != null && giftInfo.totalCount > 1)
                || giftInfo.isHighGift()) {
            // The fresh key becomes both the queue key and giftTrayId, which kickUserGift later
            // searches.
            giftInfo.key = mGiftTrayQueueHelper.createKey(giftInfo);
            giftInfo.giftTrayId = giftInfo.key;
            mGiftTrayQueueHelper.push(giftInfo);
            if (mNewUpdateDataTimerHelper == null) {
                mNewUpdateDataTimerHelper = new UpdateDataTimerHelper<Integer>(300) {
                    @Override
                    public void pushData(Integer data) {
                        checkShowNew();
                        checkFastEnd();
                    }
                };
            }
            mNewUpdateDataTimerHelper.addData(0);
        }
    }

    /**
     * 点击连送
     */
    public void checkShowCombo() {
        ArrayList<GiftTrayViewMix> comboGiftMix = new ArrayList<>();
        for (GiftTrayViewMix mix :
                mGiftTrayViewMixs) {
            if (mix.getState() == 3 && mix.getGiftTrayInfo() != null) {
                comboGiftMix.add(mix);
            }
        }
        if (comboGiftMix.size() == 0) {
            return;
        }
        // Only entries inside the shown windows (the head, plus the low window when open) may
        // advance.
        HashSet<String> queueKeys = calcQueueKeys(canShowLowGiftTray());
        if (queueKeys.size() == 0) {
            return;
        }
        for (GiftTrayViewMix mix :
                comboGiftMix) {
            GiftTrayInfo countGiftInfo = mix.getGiftTrayInfo();
            // Each call raises count by one, so a view showing count 3 of 5 gets 4, and stops once
            // count reaches totalCount.
            GiftTrayInfo giftInfo = mGiftTrayQueueHelper.get(countGiftInfo.key);
            if (giftInfo != null && queueKeys.contains(giftInfo.key)
                    && giftInfo.count < giftInfo.totalCount) {
                giftInfo.count++;
                mix.showGift(giftInfo);
            }
        }
    }

    /**
     * True while any view plays a smash gift in state 1 or 4. checkShowNew uses it to stop two
     * smash gifts starting together.
     */
    private boolean hasSmashAnim() {
        for (GiftTrayViewMix g : mGiftTrayViewMixs) {
            if (g.getGiftTrayInfo() != null && g.getGiftTrayInfo().isSmashGift()
                    && (g.getState() == 1
                    || g.getState() == 4)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A queue of [high, high, low] gives true. [high, low, low] and [high, high] give false,
     * because it needs more than two entries and both of the first two high.
     */
    private boolean canShowLowGiftTray() {
        return mGiftTrayQueueHelper.size() > 2 && mGiftTrayQueueHelper.get(0).isHighGift()
                && mGiftTrayQueueHelper.get(1).isHighGift();
    }

    private ArrayList<GiftTrayViewMix> calcWaitNewGiftTrayViewMixs() {
        ArrayList<GiftTrayViewMix> giftViewMixs = new ArrayList<>();
        // Uses the literal 4 or 2 rather than the count fields. Idle views drop finished entries
        // from the queue, are cleared and returned.
        int giftMixCount = canShowLowGiftTray() ? 4 : 2;
        for (int i = 0; i < giftMixCount; i++) {
            GiftTrayViewMix mix = mGiftTrayViewMixs.get(i);
            GiftTrayInfo giftInfo = mix.getGiftTrayInfo();
            if (mix.getState() == 0) {
                if (giftInfo != null && giftInfo.count >= giftInfo.totalCount) {
                    mGiftTrayQueueHelper.remove(giftInfo.key);
                }
                mix.clear();
                giftViewMixs.add(mix);
            }
        }
        return giftViewMixs;
    }

    /**
     * Returns, in queue order, the head keys not on screen, plus the low-window keys when lowShow
     * is set.
     */
    private ArrayList<String> calcInsertQueueKeys(HashSet<String> usingKeys, boolean lowShow) {
        ArrayList<String> canShowKeys = new ArrayList<>();
        for (int i = 0; i < mGiftTrayQueueHelper.size() && i < mHighGiftTrayCount; i++) {
            GiftTrayInfo giftInfo = mGiftTrayQueueHelper.get(i);
            if (!usingKeys.contains(giftInfo.key)) {
                canShowKeys.add(giftInfo.key);
            }
        }
        if (lowShow) {
            int lowIndex = mGiftTrayQueueHelper.getFirstLowGiftPosition();
            if (lowIndex != -1) {
                // The low window starts at the first low entry and spans mGiftTrayCount minus
                // mHighGiftTrayCount entries, cut to the queue size. With defaults, lowIndex 2 and
                // size 6 give min(6, 4) = 4, so indexes 2 and 3.
                int endIndex = Math.min(mGiftTrayQueueHelper.size(),
                        mGiftTrayCount + lowIndex - mHighGiftTrayCount);
                for (int i = lowIndex; i < endIndex; i++) {
                    GiftTrayInfo giftInfo = mGiftTrayQueueHelper.get(i);
                    if (!usingKeys.contains(giftInfo.key)) {
                        canShowKeys.add(giftInfo.key);
                    }
                }
            }
        }
        return canShowKeys;
    }

    /**
     * Up to mHighGiftTrayCount head entries, in queue order, skipping keys a view already shows.
     */
    private ArrayList<String> calcHighInsertQueueKeys(HashSet<String> usingKeys) {
        ArrayList<String> canShowKeys = new ArrayList<>();
        for (int i = 0; i < mGiftTrayQueueHelper.size() && i < mHighGiftTrayCount; i++) {
            GiftTrayInfo giftInfo = mGiftTrayQueueHelper.get(i);
            if (!usingKeys.contains(giftInfo.key)) {
                canShowKeys.add(giftInfo.key);
            }
        }
        return canShowKeys;
    }

    /**
     * Returns an empty list when the queue holds no low entry (position -1).
     */
    private ArrayList<String> calcLowInsertQueueKeys(HashSet<String> usingKeys) {
        ArrayList<String> canShowKeys = new ArrayList<>();
        int lowIndex = mGiftTrayQueueHelper.getFirstLowGiftPosition();
        if (lowIndex != -1) {
            int endIndex = Math.min(mGiftTrayQueueHelper.size(),
                    mGiftTrayCount + lowIndex - mHighGiftTrayCount);
            for (int i = lowIndex; i < endIndex; i++) {
                GiftTrayInfo giftInfo = mGiftTrayQueueHelper.get(i);
                if (!usingKeys.contains(giftInfo.key)) {
                    canShowKeys.add(giftInfo.key);
                }
            }
        }
        return canShowKeys;
    }

    /**
     * Same windows as calcInsertQueueKeys, but keeps keys that are already on screen. Combos use
     * it to test whether an entry is still shown.
     */
    private HashSet<String> calcQueueKeys(boolean lowShow) {
        HashSet<String> keys = new HashSet<>();
        for (int i = 0; i < mGiftTrayQueueHelper.size() && i < mHighGiftTrayCount; i++) {
            GiftTrayInfo giftInfo = mGiftTrayQueueHelper.get(i);
            keys.add(giftInfo.key);
        }
        if (lowShow) {
            int lowIndex = mGiftTrayQueueHelper.getFirstLowGiftPosition();
            if (lowIndex != -1) {
                int endIndex = Math.min(mGiftTrayQueueHelper.size(),
                        mGiftTrayCount + lowIndex - mHighGiftTrayCount);
                for (int i = lowIndex; i < endIndex; i++) {
                    GiftTrayInfo giftInfo = mGiftTrayQueueHelper.get(i);
                    keys.add(giftInfo.key);
                }
            }
        }
        return keys;
    }

    /**
     * 礼物插入
     */
    public void checkShowNew() {
        HashSet<String> usingKeys = new HashSet<>();

        ArrayList<GiftTrayViewMix> waitShowMixs = new ArrayList<>();
        ArrayList<GiftTrayViewMix> waitLowShowMixs = new ArrayList<>();
        // Splits the views into idle head views, idle low views and keys still in use. This pass
        // also frees finished entries before any new entry is placed.
        for (int i = 0; i < mGiftTrayCount; i++) {
            GiftTrayViewMix mix = mGiftTrayViewMixs.get(i);
            GiftTrayInfo giftInfo = mix.getGiftTrayInfo();
            if (mix.getState() == 0) {
                // An entry leaves the queue only when its view is idle and count has reached
                // totalCount. Unfinished entries stay to be shown again.
                if (giftInfo != null && giftInfo.count >= giftInfo.totalCount) {
                    mGiftTrayQueueHelper.remove(giftInfo.key);
                }
                mix.clear();
                if (i < mHighGiftTrayCount) {
                    waitShowMixs.add(mix);
                } else {
                    waitLowShowMixs.add(mix);
                }
            } else {
                if (giftInfo != null) {
                    usingKeys.add(giftInfo.key);
                }
            }
        }
        // Evaluated after the loop removes finished entries, so the low window never reaches into
        // the head window.
        boolean lowShow = canShowLowGiftTray();
        // Keys come in queue order, so the earliest waiting head entry fills the first idle head
        // view.
        ArrayList<String> hitCanShowKeys = calcHighInsertQueueKeys(usingKeys);
        boolean hasSmash = hasSmashAnim();
        for (GiftTrayViewMix mix :
                waitShowMixs) {
            if (hitCanShowKeys.size() == 0) {
                break;
            }
            GiftTrayInfo giftInfo = mGiftTrayQueueHelper.get(hitCanShowKeys.remove(0));
            if (giftInfo != null) {
                // A smash entry is skipped while another smash plays or one was just placed. Its
                // key is still used up, so it waits for a later call, and that view stays empty
                // for this pass.
                if (!hasSmash || !giftInfo.isSmashGift()) {
                    mix.showGift(giftInfo);
                    hasSmash |= giftInfo.isSmashGift();
                }
            }
        }
        // Low views are filled only while the low window is open.
        if (lowShow) {
            ArrayList<String> lowCanShowKeys = calcLowInsertQueueKeys(usingKeys);
            for (GiftTrayViewMix mix :
                    waitLowShowMixs) {
                if (lowCanShowKeys.size() == 0) {
                    break;
                }
                GiftTrayInfo giftInfo = mGiftTrayQueueHelper.get(lowCanShowKeys.remove(0));
                if (giftInfo != null) {
                    mix.showGift(giftInfo);
                }
            }

        }
    }

    public void checkFastEnd() {
        HashSet<String> usingKeys = new HashSet<>();

        // Collects keys shown by busy views, so waiting keys exclude entries already on screen.
        for (GiftTrayViewMix mix :
                mGiftTrayViewMixs) {
            GiftTrayInfo giftInfo = mix.getGiftTrayInfo();
            if (mix.getState() == 0 || giftInfo == null) {
                continue;
            }
            usingKeys.add(giftInfo.key);
        }

        boolean lowShow = canShowLowGiftTray();
        ArrayList<String> hitCanShowKeys = calcHighInsertQueueKeys(usingKeys);
        // Each waiting head key ends one head view in state 3 early. Example: one waiting key and
        // view 0 in state 3 end view 0, and the loop stops as the list empties.
        for (int i = 0; i < mHighGiftTrayCount; i++) {
            if (hitCanShowKeys.size() == 0) {
                break;
            }
            GiftTrayViewMix mix = mGiftTrayViewMixs.get(i);
            GiftTrayInfo giftInfo = mix.getGiftTrayInfo();
            if (giftInfo != null && mix.getState() == 3
                    && !hitCanShowKeys.contains(giftInfo.key)) {
                hitCanShowKeys.remove(0);
                fastEnd(mix, giftInfo);
            }
        }
        // With the low window closed, every low view in state 3 is ended, whether or not anything
        // waits.
        if (!lowShow) {
            for (int i = mHighGiftTrayCount; i < mGiftTrayViewMixs.size(); i++) {
                GiftTrayViewMix mix = mGiftTrayViewMixs.get(i);
                GiftTrayInfo giftInfo = mix.getGiftTrayInfo();
                if (giftInfo != null && mix.getState() == 3) {
                    fastEnd(mix, giftInfo);
                }
            }
        } else {
            // With the window open, only as many low views end as there are waiting low keys.
            ArrayList<String> lowKeys = calcLowInsertQueueKeys(usingKeys);
            for (int i = mHighGiftTrayCount; i < mGiftTrayViewMixs.size(); i++) {
                if (lowKeys.size() == 0) {
                    break;
                }
                GiftTrayViewMix mix = mGiftTrayViewMixs.get(i);
                GiftTrayInfo giftInfo = mix.getGiftTrayInfo();
                if (giftInfo != null && mix.getState() == 3
                        && !lowKeys.contains(giftInfo.key)) {
                    lowKeys.remove(0);
                    fastEnd(mix, giftInfo);
                }
            }
        }
    }

    private void fastEnd(GiftTrayViewMix mix, GiftTrayInfo giftInfo) {
        mix.fastEnd();
        // Counts the cut-short step, then copies the count to the queued entry with the same key.
        giftInfo.count++;
        GiftTrayInfo queueGiftInfo = mGiftTrayQueueHelper.get(giftInfo.key);
        if (queueGiftInfo == null) {
            return;
        }
        queueGiftInfo.count = giftInfo.count;
        // Removed here only when count passes totalCount. Example: total 5, count 5 becomes 6 and
        // the entry is removed. Count 4 becoming 5 stays until checkShowNew finds its view idle.
        if (queueGiftInfo.count > queueGiftInfo.totalCount) {
            mGiftTrayQueueHelper.remove(giftInfo.key);
        }
    }

    /**
     * The value is stored as the head interval, and the views are placed again right away.
     */
    public void setHighGiftTrayInterval(int height) {
        mHighGiftTrayInterval = height;
        updateLayout();
    }

    public ArrayList<GiftTrayViewMix> getGiftTrayViewMixs() {
        return mGiftTrayViewMixs;
    }

    protected void updateLayout() {
        for (int i = 0; i < mGiftTrayViewMixs.size(); i++) {
            GiftTrayViewMix giftTrayViewMix = mGiftTrayViewMixs.get(i);

            LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.BOTTOM;
            int index;
            if (i < mHighGiftTrayCount) {
                // With defaults, views 0 and 1 sit at steps 2 and 3 (100dp and 150dp up, plus the
                // interval). Views 2 and 3 sit at steps 1 and 0, so the low views are lowest and
                // view 1 is on top.
                index = mGiftTrayCount - (mHighGiftTrayCount - i - 1);
            } else {
                index = mGiftTrayCount - i;
            }
            index--;
            // The value is negative because it moves the view up from the bottom gravity.
            float translationY = -(index * PelrovelKit.dpToPx(50.0F)+ (i < mHighGiftTrayCount ? mHighGiftTrayInterval : 0));

            if (hasServiceView){
                translationY -= PelrovelKit.dpToPx(45.0F);
            }
            giftTrayViewMix.setTranslationY(translationY);

            giftTrayViewMix.setLayoutParams(params);
        }
    }

    public void setGiftTrayCantClickble() {
        for (int i = 0; i < mGiftTrayViewMixs.size(); i++) {
            mGiftTrayViewMixs.get(i).setUnClickble();
        }
    }

    /**
     * Empties the queue and ends every view, but leaves mRelease false, so push still works
     * afterwards.
     */
    public void reset() {
        mGiftTrayQueueHelper.clear();
        for (GiftTrayViewMix mix :
                mGiftTrayViewMixs) {
            mix.onEnd();
        }
    }

    /**
     * Like reset, but also sets mRelease so later pushes are ignored.
     */
    public void release() {
        mRelease = true;
        mGiftTrayQueueHelper.clear();
        for (GiftTrayViewMix giftTrayViewMix :
                mGiftTrayViewMixs) {
            giftTrayViewMix.onEnd();
        }
    }

    public void setGiftTrayStateChangeListener(GiftTrayViewMix.OnStateChangeListener listener) {
        mOnGiftTrayGroupStateChangedListener = listener;
    }

    public void kickUserGift(String userId) {
        // Walks backwards so a removal does not shift entries still to be visited.
        for (int i = mGiftTrayQueueHelper.size() - 1; i >= 0; i--) {
            GiftTrayInfo giftInfo = mGiftTrayQueueHelper.get(i);
            if (giftInfo != null && giftInfo.giftTrayId.contains(userId)) {
                // Only non-high entries whose giftTrayId contains the user id leave the queue.
                // High gifts and views already showing are untouched.
                if (!giftInfo.isHighGift()) {
                    mGiftTrayQueueHelper.remove(giftInfo);
                }
            }
        }
    }

    public static int verticalEmptyPadding() {
        // A constant 80dp in pixels, the same for every instance.
        return PelrovelKit.dpToPx(80.0F);
    }

    ServiceViewSubscriber mServiceViewSubscriber = new ServiceViewSubscriber() {
        @Override
        public void onEventMainThread(ServiceViewEvent event) {
            // Null events are ignored. Otherwise the flag follows the event's visibility and the
            // views are placed again.
            if (event != null) {
                hasServiceView = event.isVisible();
                updateLayout();
            }
        }
    };

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Subscribed only while attached and unsubscribed on detach, so layout updates happen only
        // while the view is in a window.
        mServiceViewSubscriber.register();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mServiceViewSubscriber.unregister();
    }

}
