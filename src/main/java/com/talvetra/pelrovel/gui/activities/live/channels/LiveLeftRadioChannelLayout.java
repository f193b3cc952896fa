/*
 * A floating panel lists radio channels as groups of an expandable list and keeps at most one
 * group open, tracked by mCurrentExpandedGroupIndex. setData loads the channels, opens the first
 * group and decides whether a bottom tip naming the next channel may appear. On every scroll, a
 * top tip repeats the open channel's header once its row has scrolled away, and the bottom tip
 * shows while the open group's children run past the visible rows. Tapping a child opens its
 * action page, and show and hide play animator sets that notify an OnStateListener as they begin.
 */
package com.talvetra.pelrovel.gui.activities.live.channels;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;

import com.talvetra.pelrovel.api.beans.RoomAudioChannelGetList;
import com.talvetra.pelrovel.api.beans.RoomAudioChannelGetList.DataEntity.ListEntity;
import com.talvetra.pelrovel.foundation.innergoto.GotoHelper;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.gui.activities.live.liveback.LiveBackManager;
import com.talvetra.pelrovel.gui.activities.live.tvstation.adapter.AnimatedExpandableListView;
import com.talvetra.pelrovel.gui.common.view.EmoteTextView;
import com.talvetra.pelrovel.gui.common.view.PelrovelImageView;
import com.talvetra.pelrovel.gui.common.view.layout.RoundCornerLayout;
import com.talvetra.pelrovel.sdk.R;
import com.talvetra.pelrovel.statistic.StatManager;

import java.util.HashMap;

public class LiveLeftRadioChannelLayout extends FrameLayout {
    private RoundCornerLayout mRootRoundFl;
    private FrameLayout mContainerStation;
    private PelrovelImageView mContainerHeadBg;
    private PelrovelImageView mContainerIcon;
    private EmoteTextView mContainerTitle;
    private FrameLayout mTopContainerStation;
    private PelrovelImageView mTopContainerHeadBg;
    private PelrovelImageView mTopContainerIcon;
    private EmoteTextView mTopContainerTitle;
    private AnimatedExpandableListView mExpandableListView;
    private ChannelAdapter mChannelAdapter;
    /**
     * Last data passed to setData; setContainerInfo and setTopContainerInfo read its list without
     * a null check, so they rely on setData having stored it first.
     */
    private RoomAudioChannelGetList.DataEntity mData;

    /**
     * Background view whose alpha is animated to 1 on show and to 0 on hide.
     */
    private View mViewBg;

    private OnStateListener mOnStateListener;

    public void setOnStateListener(OnStateListener onStateListener) {
        mOnStateListener = onStateListener;
    }

    public LiveLeftRadioChannelLayout(Context context) {
        super(context);
        init(context);
    }

    public LiveLeftRadioChannelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LiveLeftRadioChannelLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public LiveLeftRadioChannelLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * The station click listeners read mExpandableListView only when clicked, so assigning the
     * list after wiring them is fine.
     */
    private void init(Context context) {
        inflate(context, R.layout.hani_view_live_left_radio_channel_view, this);
        mViewBg = findViewById(R.id.vi_bg);
        mRootRoundFl = (RoundCornerLayout) findViewById(R.id.round_root_ll);
        mContainerStation = (FrameLayout) findViewById(R.id.container_station);
        mContainerHeadBg = (PelrovelImageView) findViewById(R.id.container_bg);
        mContainerIcon = (PelrovelImageView) findViewById(R.id.container_icon);
        mContainerTitle = (EmoteTextView) findViewById(R.id.container_title);
        mRootRoundFl.setCorners(true, true, true, true);
        mRootRoundFl.setRadius(PelrovelKit.dpToPx(16f));
        // Bottom tip tap moves the open group to the next channel. The scroll and data checks hide
        // this tip when the last group is open, so index + 1 stays in range while it is visible.
        // For example, with group 2 open: collapse 2, expand 3, the index becomes 3, then scroll
        // to position 3.
        mContainerStation.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!canShowBottomTip) {
                    return;
                }
                // Closing the old group without animation leaves only the new group's expansion
                // animated.
                mExpandableListView.collapseGroup(mCurrentExpandedGroupIndex);
                mExpandableListView.expandGroupWithAnimation(mCurrentExpandedGroupIndex + 1);
                mCurrentExpandedGroupIndex = mCurrentExpandedGroupIndex + 1;
                // Every group before the open one is collapsed, so the group index equals its
                // header's flat list position.
                mExpandableListView.smoothScrollToPosition(mCurrentExpandedGroupIndex);
            }
        });
        mTopContainerStation = (FrameLayout) findViewById(R.id.top_container_station);
        mTopContainerHeadBg = (PelrovelImageView) findViewById(R.id.top_container_bg);
        mTopContainerIcon = (PelrovelImageView) findViewById(R.id.top_container_icon);
        mTopContainerTitle = (EmoteTextView) findViewById(R.id.top_container_title);
        // Top tip tap closes the open group and scrolls back to its header. The index is left
        // unchanged, so a later header tap on that group expands it again.
        mTopContainerStation.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mExpandableListView.collapseGroup(mCurrentExpandedGroupIndex);
                mExpandableListView.smoothScrollToPosition(mCurrentExpandedGroupIndex);
            }
        });

        mExpandableListView = (AnimatedExpandableListView) findViewById(R.id.list_view);
        mExpandableListView.setGroupIndicator(null);
        mChannelAdapter = new ChannelAdapter(context);
        mExpandableListView.setAdapter(mChannelAdapter);
        // Returning true below suppresses the list's default expand handling, so only the animated
        // calls here change group state.
        mExpandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                if (mExpandableListView.isGroupExpanded(groupPosition)) {
                    mExpandableListView.collapseGroupWithAnimation(groupPosition);
                } else {
                    // Closes the previously open group so at most one stays expanded; tapping the
                    // tracked group while it is collapsed skips this.
                    if (mCurrentExpandedGroupIndex != groupPosition) {
                        mExpandableListView.collapseGroup(mCurrentExpandedGroupIndex);
                    }
                    mCurrentExpandedGroupIndex = groupPosition;
                    mExpandableListView.expandGroupWithAnimation(mCurrentExpandedGroupIndex);
                    mExpandableListView.smoothScrollToPosition(mCurrentExpandedGroupIndex);
                }
                // Logged after the toggle, so is_expand holds the new state: tapping a collapsed
                // group reports "1".
                ListEntity entity = mChannelAdapter.getGroup(groupPosition);
                if (entity != null) {
                    String topicId = entity.getTopic_id();
                    HashMap<String, String> keyMap = new HashMap<String, String>();
                    keyMap.put("channel_id", topicId);
                    keyMap.put("push_mode", "1");
                    if (mExpandableListView.isGroupExpanded(groupPosition)) {
                        keyMap.put("is_expand", "1");
                    } else {
                        keyMap.put("is_expand", "0");
                    }
                    StatManager.getManager().trackEvent("honey_3.3_click_tv_channel_else", keyMap);
                }
                return true;
            }
        });
        mExpandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long id) {
                // An empty action leaves the tap consumed but does nothing; otherwise
                // LiveBackManager is told to ignore its next live-back before the page is opened.
                String action = mChannelAdapter.getChild(groupPosition, childPosition).getAction();
                if (TextUtils.isEmpty(action)) {
                    return true;
                }
                LiveBackManager.getInstance().ignoreNextLiveBack();
                GotoHelper.gotoPage(action, getContext());
                return true;
            }
        });
        mExpandableListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Both tips are recomputed on every scroll callback.
                scrollForTopTip(firstVisibleItem, visibleItemCount);
                scrollForBottomTip(firstVisibleItem, visibleItemCount);
            }
        });
    }

    /**
     * Group headers 0 to i take flat positions 0 to i, and the open group's n children follow at
     * i+1 to i+n, so n+i+1 rows end with its last child. With i=1 and n=5 the bound is 7: first=0
     * and visible=7 hides the tip, while visible=5 shows it.
     */
    private void scrollForBottomTip(int firstVisibleItem, int visibleItemCount) {
        if (!canShowBottomTip || mChannelAdapter == null) {
            return;
        }
        if (mCurrentExpandedGroupIndex == (mChannelAdapter.getGroupCount() - 1)) {//如果是最后一个展开的item 不显示下一频道提示
            mContainerStation.setVisibility(GONE);
            return;
        }
        // The tracked group may have been collapsed by a header tap or the top tip, and then there
        // is no overflow to point past.
        if (!mExpandableListView.isGroupExpanded(mCurrentExpandedGroupIndex)) {
            mContainerStation.setVisibility(GONE);
            return;
        }
        if ((firstVisibleItem + visibleItemCount) >= (mChannelAdapter.getChildrenCount(mCurrentExpandedGroupIndex)
                + mCurrentExpandedGroupIndex + 1)) {
            mContainerStation.setVisibility(GONE);
        } else {
            setContainerInfo();
            mContainerStation.setVisibility(VISIBLE);
        }

    }

    /**
     * Shows the open channel's header once its row is above the first visible row. With index 1,
     * first=2 shows the tip filled from entry 1; first=1 hides it. Whether the group is expanded
     * is not checked.
     */
    private void scrollForTopTip(int firstVisibleItem, int visibleItemCount) {
        if (mChannelAdapter == null) {
            return;
        }
        if (firstVisibleItem <= mCurrentExpandedGroupIndex) {
            mTopContainerStation.setVisibility(GONE);
        } else {
            setTopContainerInfo();
            mTopContainerStation.setVisibility(VISIBLE);
        }
    }

    /**
     * Group treated as open. It starts at 0 and keeps its value after a collapse, so it can name a
     * collapsed group.
     */
    private int mCurrentExpandedGroupIndex;
    /**
     * Set true only by showBottomTip and reset by setData; it gates the bottom tip tap and its
     * scroll updates.
     */
    private boolean canShowBottomTip = false;

    /**
     * A null data object or null list is ignored. The old group is collapsed only if its index
     * also exists in the new list. Then group 0 opens without animation, both tips are hidden, and
     * mData is stored before showBottomTip and setContainerInfo read it.
     */
    public void setData(RoomAudioChannelGetList.DataEntity data) {
        if (data == null || data.getList() == null) {
            return;
        }
        mChannelAdapter.setData(data.getList());
        if (mCurrentExpandedGroupIndex < data.getList().size() && mExpandableListView.isGroupExpanded(mCurrentExpandedGroupIndex)) {
            mExpandableListView.collapseGroup(mCurrentExpandedGroupIndex);
        }
        mCurrentExpandedGroupIndex = 0;//默认打开第一个item
        mExpandableListView.expandGroup(mCurrentExpandedGroupIndex);
        canShowBottomTip = false;
        mContainerStation.setVisibility(GONE);
        mTopContainerStation.setVisibility(GONE);
        mData = data;
        showBottomTip();
        // Returns at once when the list has no second entry.
        setContainerInfo();
    }

    /**
     * Lists or adapters with one group or fewer never get a bottom tip.
     */
    private void showBottomTip() {
        //1.正常逻辑判断
        if (mData == null || mData.getList() == null || mData.getList().size() <= 1 || mExpandableListView == null
                || mContainerStation == null || mChannelAdapter == null || mChannelAdapter.getGroupCount() <= 1) {
            return;
        }
        //2.内容超出一屏幕，显示下一频道tip
        if ((mChannelAdapter.getChildrenCount(mCurrentExpandedGroupIndex)
                + mCurrentExpandedGroupIndex + 1) >= mExpandableListView.getChildCount()) {
            canShowBottomTip = true;
        }
        if (canShowBottomTip) {
            setContainerInfo();
            mContainerStation.setVisibility(VISIBLE);
        }

    }

    /**
     * Fills the bottom tip from the entry after the open group, using its dark header background.
     * It returns when there is no next entry. Empty icon or background strings keep the previous
     * image.
     */
    private void setContainerInfo() {
        if ((mCurrentExpandedGroupIndex + 1) >= mData.getList().size()) {
            return;
        }
        ListEntity listEntity = mData.getList().get(mCurrentExpandedGroupIndex + 1);
        if (mContainerTitle != null) {
            mContainerTitle.setText(listEntity.getName());
        }
        if (mContainerIcon != null && !TextUtils.isEmpty(listEntity.getIcon())) {
            mContainerIcon.setImageURI(Uri.parse(listEntity.getIcon()));
        }
        if (mContainerHeadBg != null && !TextUtils.isEmpty(listEntity.getHead_bg_dark())) {
            mContainerHeadBg.setImageURI(Uri.parse(listEntity.getHead_bg_dark()));
        }
    }

    /**
     * Fills the top tip from the open group's own entry, using the regular header background
     * rather than the dark one.
     */
    private void setTopContainerInfo() {
        ListEntity listEntity = mData.getList().get(mCurrentExpandedGroupIndex);
        if (mTopContainerTitle != null) {
            mTopContainerTitle.setText(listEntity.getName());
        }
        if (mTopContainerIcon != null && !TextUtils.isEmpty(listEntity.getIcon())) {
            mTopContainerIcon.setImageURI(Uri.parse(listEntity.getIcon()));
        }
        if (mTopContainerHeadBg != null && !TextUtils.isEmpty(listEntity.getHead_bg())) {
            mTopContainerHeadBg.setImageURI(Uri.parse(listEntity.getHead_bg()));
        }
    }

    public void hide() {
        startHideAnimation();
    }

    private void show() {
        startShowAnimation();
    }

    /**
     * Puts the pivot of both the list and this view at y, so the vertical scale grows from that
     * height.
     */
    public void show(float y) {
        mExpandableListView.setPivotY(y);
        this.setPivotY(y);
        show();
    }

    private void startShowAnimation() {
        easyRecyclerShowAnimation();
    }

    private void startHideAnimation() {
        easyRecyclerHiddenAnimation();
    }

    /**
     * Non-null while the show animation runs and cleared when it ends. Show and hide each refuse
     * to start while either set runs, so a request made during an animation is dropped, not
     * queued.
     */
    AnimatorSet showAnimatorSet;

    private void easyRecyclerShowAnimation() {
        if (showAnimatorSet != null && showAnimatorSet.isRunning()) {
            return;
        }
        if (goneAnimatorSet != null && goneAnimatorSet.isRunning()) {
            return;
        }
        showAnimatorSet = new AnimatorSet();
        // This view fades in from 0 and scales from 0.5 with overshoot over 350 ms. The list
        // scale, list alpha and background alpha jump to 1 in 1 ms, undoing what hide left on
        // them.
        showAnimatorSet.play(getViewAlphaShowAnimator()).with(getViewScaleYShowAnimator())
                .with(getListScaleYShowAnimator()).with(getListAlphaShowAnimator()).with(getBgAlphaShowAnimator());
        showAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Made visible at start, because hide ends at GONE; onShow fires as the animation
                // begins.
                setVisibility(VISIBLE);
                if (mOnStateListener != null) {
                    mOnStateListener.onShow();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                showAnimatorSet = null;
            }
        });
        showAnimatorSet.start();
    }

    private ObjectAnimator getViewAlphaShowAnimator() {
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "alpha", 0, 1);
        animator.setDuration(350);
        return animator;
    }

    private ObjectAnimator getViewScaleYShowAnimator() {
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "scaleY", 0.5f, 1);
        animator.setDuration(350);
        animator.setInterpolator(new OvershootInterpolator(1.5f));
        return animator;
    }

    /**
     * Given one value, the animator runs from the property's current value to 1.
     */
    private ObjectAnimator getListScaleYShowAnimator() {
        ObjectAnimator animator = ObjectAnimator.ofFloat(mExpandableListView, "scaleY", 1f);
        animator.setDuration(1);
        return animator;
    }

    private ObjectAnimator getListAlphaShowAnimator() {
        ObjectAnimator animator = ObjectAnimator.ofFloat(mExpandableListView, "alpha", 1f);
        animator.setDuration(1);
        return animator;
    }

    private ObjectAnimator getBgAlphaShowAnimator() {
        ObjectAnimator animator = ObjectAnimator.ofFloat(mViewBg, "alpha", 1f);
        animator.setDuration(1);
        return animator;
    }

    AnimatorSet goneAnimatorSet;

    /**
     * Hiding animates the list's alpha and scale and the background alpha over 150 ms; this view's
     * own alpha and scale stay as they were.
     */
    private void easyRecyclerHiddenAnimation() {
        if (showAnimatorSet != null && showAnimatorSet.isRunning()) {
            return;
        }
        if (goneAnimatorSet != null && goneAnimatorSet.isRunning()) {
            return;
        }
        goneAnimatorSet = new AnimatorSet();
        goneAnimatorSet.play(getTipAlphaHiddenAnimator()).with(getTipScaleYHiddenAnimator()).with(getBgAlphaHiddenAnimator());
        goneAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (mOnStateListener != null) {
                    mOnStateListener.onHide();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                goneAnimatorSet = null;
                // GONE only after the 150 ms fade, so the shrink and fade stay visible; onHide
                // fires when the animation starts.
                setVisibility(GONE);
            }
        });
        goneAnimatorSet.start();
    }

    private ObjectAnimator getTipAlphaHiddenAnimator() {
        ObjectAnimator animator = ObjectAnimator.ofFloat(mExpandableListView, "alpha", 1f, 0f);
        animator.setDuration(150);
        return animator;
    }

    private ObjectAnimator getTipScaleYHiddenAnimator() {
        ObjectAnimator animator = ObjectAnimator.ofFloat(mExpandableListView, "scaleY", 1f,
                0.5f);
        animator.setDuration(150);
        animator.setInterpolator(new OvershootInterpolator(1.5f));
        return animator;
    }

    private ObjectAnimator getBgAlphaHiddenAnimator() {
        ObjectAnimator animator = ObjectAnimator.ofFloat(mViewBg, "alpha", 1f, 0f);
        animator.setDuration(150);
        return animator;
    }

    /**
     * Receives onShow and onHide when the show or hide animation starts, not when it ends.
     */
    public interface OnStateListener {
        void onShow();

        void onHide();
    }
}
