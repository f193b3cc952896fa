/*
 * A FrameLayout that shows TV stations as an expandable list, with each station as a group and its
 * stars as the children, and keeps the index of the open group in mCurrentExpandedGroupIndex.
 * setTvStationData loads the stations, opens group 0 and resets two overlay bars. The list's
 * scroll callbacks then drive those bars: a bottom bar previews the next station and opens it when
 * tapped, and a top bar repeats the open station's header once that header has scrolled away. show
 * and hide animate the whole panel, toggle the status bar through StatusBarHideHelper and notify
 * an OnStateListener. Group taps are reported to StatManager, and star taps are forwarded to an
 * OnClildClickListener.
 */
package com.talvetra.pelrovel.gui.activities.live.tvstation;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.talvetra.pelrovel.api.beans.TvStationEntity;
import com.talvetra.pelrovel.foundation.ui.StatusBarHideHelper;
import com.talvetra.pelrovel.foundation.util.Log4Android;
import com.talvetra.pelrovel.gui.activities.live.tvstation.adapter.AnimatedExpandableListView;
import com.talvetra.pelrovel.gui.activities.live.tvstation.adapter.TvStationAdapter;
import com.talvetra.pelrovel.gui.common.view.EmoteTextView;
import com.talvetra.pelrovel.gui.common.view.PelrovelImageView;
import com.talvetra.pelrovel.sdk.R;
import com.talvetra.pelrovel.statistic.StatManager;

import java.util.HashMap;

public class TvStationList extends FrameLayout {

    /**
     * Both callbacks fire at the start of their animation, not at the end, so onHide runs while
     * the panel is still visible.
     */
    public interface OnStateListener {

        void onShow();

        void onHide();
    }

    public interface OnClildClickListener {

        /**
         * position is the star's index inside its station group, not its flat position in the
         * list.
         */
        void onClick(String momoid, String roomId, String source, int position);
    }

    private Context mContext;
    private View mViewBg;
    private AnimatedExpandableListView mExpandableListView;
    private TvStationAdapter mAdapter;
    private RelativeLayout mListBg;

    private OnClildClickListener mOnClildClickListener;

    private PelrovelImageView mContainerHeadBg;
    private PelrovelImageView mContainerIcon;
    private EmoteTextView mContainerTitle;
    private FrameLayout mContainerStation;

    private FrameLayout mTopContainerStation;
    private EmoteTextView mTopContainerTitle;
    private PelrovelImageView mTopContainerHeadBg;
    private PelrovelImageView mTopContainerIcon;

    /**
     * Each set is non-null only while its animation runs; its end listener clears it again. The
     * running checks in the two animation methods read these fields.
     */
    AnimatorSet showAnimatorSet;
    AnimatorSet goneAnimatorSet;

    private TvStationEntity mData;
    /**
     * Defaults to 0, and setTvStationData always sets it back to 0. Group clicks and bottom-bar
     * taps move it, and the scroll logic reads it to decide which bar to show.
     */
    private int mCurrentExpandedGroupIndex;
    /**
     * Turned on only in showBottomTip and turned off on each data load. While it is false, the
     * bottom bar's tap handler and scrollForBottomTip do nothing.
     */
    private boolean canShowBottomTip = false;

    private Log4Android log = new Log4Android("xcr");

    public TvStationList(Context context) {
        super(context);
        init(context);
    }

    public TvStationList(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TvStationList(Context context, @Nullable AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Shared by all three constructors. The layout is inflated with this view as its root, so
     * every findViewById below searches this panel's own children.
     */
    private void init(Context context) {
        mContext = context;
        View contentView = View.inflate(context, R.layout.hani_view_tv_station_list, this);

        mViewBg = contentView.findViewById(R.id.root_list_tv_station);
        mExpandableListView = (AnimatedExpandableListView) contentView
                .findViewById(R.id.rcv_tv_station);
        // Passing null removes the default expand and collapse arrow from the group rows.
        mExpandableListView.setGroupIndicator(null);

        mContainerStation = (FrameLayout) findViewById(R.id.container_station);
        mListBg = (RelativeLayout) findViewById(R.id.rcv_tv_station_layout);
        mContainerHeadBg = (PelrovelImageView) findViewById(R.id.container_bg);
        mContainerIcon = (PelrovelImageView) findViewById(R.id.container_icon);
        mContainerTitle = (EmoteTextView) findViewById(R.id.container_title);
        mContainerStation.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Until showBottomTip has enabled the bar, a tap on it does nothing.
                if (!canShowBottomTip) {
                    return;
                }

                // Moves to the next station. The open group is closed, then the one after it is
                // opened with animation, and the list scrolls there. For example, with index 2
                // open, group 2 closes, group 3 opens and the index becomes 3.
                mExpandableListView.collapseGroup(mCurrentExpandedGroupIndex);

                mExpandableListView.expandGroupWithAnimation(mCurrentExpandedGroupIndex + 1);
                mCurrentExpandedGroupIndex += 1;
                mExpandableListView.smoothScrollToPosition(mCurrentExpandedGroupIndex);
            }
        });

        mTopContainerStation = (FrameLayout) findViewById(R.id.top_container_station);
        mTopContainerHeadBg = (PelrovelImageView) findViewById(R.id.top_container_bg);
        mTopContainerIcon = (PelrovelImageView) findViewById(R.id.top_container_icon);
        mTopContainerTitle = (EmoteTextView) findViewById(R.id.top_container_title);
        mTopContainerStation.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the top bar closes the station it shows and scrolls back to that group's
                // row. The index is left unchanged.
                mExpandableListView.collapseGroup(mCurrentExpandedGroupIndex);
                mExpandableListView.smoothScrollToPosition(mCurrentExpandedGroupIndex);
            }
        });

        mAdapter = new TvStationAdapter(mContext);
        mExpandableListView.setAdapter(mAdapter);
        mExpandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition,
                    long id) {

                // The tracking map always gets push_mode "0" and sets both channel ids to the same
                // clicked group id. is_expand records the state before the click: "1" means the
                // tap closed an open group.
                String id1 = mAdapter.getGroup(groupPosition).getId();
                HashMap<String, String> map = new HashMap<>();
                map.put("channel_id", id1);
                map.put("push_mode", "0");
                map.put("playing_channel_id", mAdapter.getGroup(groupPosition).getId());
                if (mExpandableListView.isGroupExpanded(groupPosition)) {
                    map.put("is_expand", "1");
                    mExpandableListView.collapseGroupWithAnimation(groupPosition);
                } else {
                    // Before a new group opens, the previously tracked one is closed without
                    // animation, so the index keeps pointing at the only group that this path has
                    // opened.
                    if (mCurrentExpandedGroupIndex != groupPosition) {
                        mExpandableListView.collapseGroup(mCurrentExpandedGroupIndex);
                    }
                    mCurrentExpandedGroupIndex = groupPosition;
                    mExpandableListView.expandGroupWithAnimation(mCurrentExpandedGroupIndex);
                    mExpandableListView.smoothScrollToPosition(mCurrentExpandedGroupIndex);
                    map.put("is_expand", "0");
                }
                StatManager.getManager().trackEvent("honey_3.3_click_tv_channel_else", map);
                // Returning true marks the click as handled, so the list skips its own expand or
                // collapse handling and only the calls above change the groups.
                return true;
            }
        });

        mExpandableListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                log.debug((Object) ("onScrollStateChanged:" + scrollState));
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                    int totalItemCount) {
                // Both bars are re-evaluated on every scroll callback, using the first visible
                // flat position and the number of visible rows.
                scrollForTopTip(firstVisibleItem, visibleItemCount);
                scrollForBottomTip(firstVisibleItem, visibleItemCount);
            }
        });

        mExpandableListView
                .setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                    @Override
                    public boolean onChildClick(ExpandableListView parent, View v,
                            int groupPosition, int childPosition, long id) {

                        TvStationEntity.DataBean.TvBean.StarsBean child = mAdapter
                                .getChild(groupPosition, childPosition);
                        // A null child is ignored, but the click is still reported as handled.
                        if (child != null) {
                            String momoid = child.getMomoid();
                            String roomid = child.getRoomid();
                            String source = child.getSource();
                            if (mOnClildClickListener != null) {
                                mOnClildClickListener.onClick(momoid, roomid, source,
                                        childPosition);
                            }
                        }
                        return true;
                    }
                });
    }

    public void setTvStationData(final TvStationEntity data) {
        // Null or empty data is ignored, and the current list, index and bars are kept as they
        // were.
        if (data == null || data.getData() == null || data.getData().getTv() == null || data
                .getData().getTv().size() == 0) {
            return;
        }

        mAdapter.setData(data.getData().getTv());

        // The old index is checked against the new data's size before its group is closed, so a
        // stale index beyond the new group count is never passed to collapseGroup.
        if (mCurrentExpandedGroupIndex < data.getData().getTv().size()) {
            if (mExpandableListView.isGroupExpanded(mCurrentExpandedGroupIndex)) {
                mExpandableListView.collapseGroup(mCurrentExpandedGroupIndex);
            }
        }
        mCurrentExpandedGroupIndex = 0;
        // Group 0 opens without animation, unlike the click paths.
        mExpandableListView.expandGroup(mCurrentExpandedGroupIndex);

        //reset status
        canShowBottomTip = false;
        // Both bars are hidden at once, with no fade, so a bar left over from the previous data
        // never stays visible.
        mContainerStation.setVisibility(GONE);
        mTopContainerStation.setVisibility(GONE);

        mData = data;

        // mData must be assigned before these two calls because both read it. setContainerInfo
        // runs again here so the bottom bar is filled even when showBottomTip leaves the tip
        // disabled.
        showBottomTip();

        setContainerInfo();
    }

    private void showBottomTip() {
        // With zero or one station there is no next station to preview, so the bottom tip stays
        // disabled.
        if (mData == null ||
                mData.getData().getTv() == null ||
                mData.getData().getTv().size() <= 1) {
            return;
        }

        if (mExpandableListView == null ||
                mContainerStation == null ||
                mAdapter == null ||
                mAdapter.getGroupCount() <= 1) {
            return;
        }

        // getChildCount is the number of row views currently attached to the list. For example,
        // with group 0 open and 5 children, 0 + 5 + 1 = 6 flat rows. If only 4 rows are on screen,
        // 6 >= 4, so the open group does not fit and the tip is enabled.
        if (mCurrentExpandedGroupIndex +
                mAdapter.getChildrenCount(mCurrentExpandedGroupIndex) + 1 >= mExpandableListView
                .getChildCount()) {
            canShowBottomTip = true;
        }
        if (canShowBottomTip) {
            setContainerInfo();
            showBottomMaskerAnimator();
        }
    }

    private void setContainerInfo() {
        // The bottom bar describes the station after the open one. When the open group is the
        // last, there is none, and the bar keeps whatever it showed before.
        if (mCurrentExpandedGroupIndex + 1 >= mData.getData().getTv().size()) {
            return;
        }
        TvStationEntity.DataBean.TvBean tvData = mData.getData().getTv()
                .get(mCurrentExpandedGroupIndex + 1);
        if (mContainerTitle != null) {
            mContainerTitle.setText(tvData.getName());
        }
        if (mContainerIcon != null) {
            // An empty icon or background string becomes a null Uri instead of a parsed one.
            mContainerIcon.setImageURI(TextUtils.isEmpty(tvData.getIcon()) ? null : Uri.parse(tvData.getIcon()));
        }
        if (mContainerHeadBg != null) {
            mContainerHeadBg.setImageURI(TextUtils.isEmpty(tvData.getHead_bg()) ? null : Uri.parse(tvData.getHead_bg()));
        }
    }

    private void setTopContainerInfo() {
        // Unlike setContainerInfo, this reads the open station itself, not the next one. It has no
        // bounds check, so mCurrentExpandedGroupIndex must be a valid index into mData's list.
        TvStationEntity.DataBean.TvBean tvData = mData.getData().getTv()
                .get(mCurrentExpandedGroupIndex);
        if (mTopContainerTitle != null) {
            mTopContainerTitle.setText(tvData.getName());
        }
        if (mTopContainerIcon != null) {
            mTopContainerIcon.setImageURI(TextUtils.isEmpty(tvData.getIcon()) ? null : Uri.parse(tvData.getIcon()));
        }
        if (mTopContainerHeadBg != null) {
            mTopContainerHeadBg.setImageURI(TextUtils.isEmpty(tvData.getHead_bg()) ? null : Uri.parse(tvData.getHead_bg()));
        }
    }

    private void scrollForBottomTip(int firstVisibleItem, int visibleItemCount) {
        if (!canShowBottomTip || mAdapter == null) {
            return;
        }

        // 1. last group
        if (mCurrentExpandedGroupIndex == mAdapter.getGroupCount() - 1) {
            // No later station exists to preview, so the bottom bar fades out.
            hideBottomMaskerAnimator();
            return;
        }
        // 2. current group not expand
        if (!mExpandableListView.isGroupExpanded(mCurrentExpandedGroupIndex)) {
            // The tracked group was closed by the user or the top bar, so there are no children to
            // scroll past and the bar is hidden.
            hideBottomMaskerAnimator();
            return;
        }
        // 3. last item visible at last;
        if (firstVisibleItem + visibleItemCount >= mCurrentExpandedGroupIndex + mAdapter
                .getChildrenCount(mCurrentExpandedGroupIndex) + 1) {
            // The formula counts flat positions as if every group above the open one were closed.
            // For example, with group 1 open and 3 children, the rows are 0 and 1 for the headers
            // and 2 to 4 for the children. Once first + visible reaches 1 + 3 + 1 = 5, the last
            // child is on screen and the bar fades out.
            hideBottomMaskerAnimator();
            return;
        }
        setContainerInfo();
        // Otherwise the last child is still below the screen, so the bar is refreshed with the
        // next station and faded in. The fade-in returns early when the bar is already shown.
        showBottomMaskerAnimator();
    }

    private void scrollForTopTip(int firstVisibleItem, int visibleItemCount) {
        if (mAdapter == null) {
            return;
        }
        // While the first visible row is at or before the open group's header, that header is
        // still on screen or below, so the top bar is not needed and fades out if visible.
        if (firstVisibleItem <= mCurrentExpandedGroupIndex) {
            if (mTopContainerStation.getVisibility() == VISIBLE) {
                hideTopMaskerAnimator();
            }
            return;
        }
        // Once the header has scrolled above the top, the bar copies it. This runs on every scroll
        // event, while the fade-in itself returns early when the bar is already shown.
        setTopContainerInfo();
        showTopMaskerAnimator();
    }

    public void hide() {
        startHideAnimation();
    }

    public void show() {
        startShowAnimation();
    }

    /**
     * The pivot is set on both the list and the panel, so the panel's scaleY animation grows from
     * that vertical position.
     */
    public void show(float pivotY) {
        mExpandableListView.setPivotY(pivotY);
        setPivotY(pivotY);
        show();
    }

    private void startShowAnimation() {
        easyRecyclerShowAnimation();
    }

    private void startHideAnimation() {
        easyRecyclerHiddenAnimation();
    }

    private void easyRecyclerShowAnimation() {
        // While either animation is running, a new show request is dropped, not queued, so a show
        // during a hide is lost.
        if (showAnimatorSet != null && showAnimatorSet.isRunning()) {
            return;
        }
        if (goneAnimatorSet != null && goneAnimatorSet.isRunning()) {
            return;
        }
        // getContext() must be an Activity, or this cast throws. The helper gets true when showing
        // and false when hiding.
        StatusBarHideHelper.setStatusBarHidden((Activity) getContext(), this, true);

        showAnimatorSet = new AnimatorSet();
        // The panel fades in and stretches from half height with overshoot over 350 ms. The three
        // 1 ms animators each give only a target value, so they start from the current value. They
        // restore the list scale and alpha and the background alpha that the hide animation
        // lowered.
        showAnimatorSet.play(getViewAlphaShowAnimator()).with(getViewScaleYShowAnimator())
                .with(getListScaleYShowAnimator()).with(getListAlphaShowAnimator())
                .with(getBgAlphaShowAnimator());
        showAnimatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The panel becomes visible as the fade starts, and the listener is told at the
                // same moment.
                setVisibility(VISIBLE);
                if (mOnStateListener != null) {
                    mOnStateListener.onShow();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                showAnimatorSet = null;
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        showAnimatorSet.start();
    }

    private ObjectAnimator getViewAlphaShowAnimator() {
        ObjectAnimator oa = ObjectAnimator.ofFloat(this, "alpha", 0f, 1f);
        oa.setDuration(350);
        return oa;
    }

    private ObjectAnimator getViewScaleYShowAnimator() {
        ObjectAnimator oa = ObjectAnimator.ofFloat(this, "scaleY", 0.5f, 1f);
        oa.setDuration(350);
        oa.setInterpolator(new OvershootInterpolator(1.5f));
        return oa;
    }

    private ObjectAnimator getListScaleYShowAnimator() {
        ObjectAnimator oa = ObjectAnimator.ofFloat(mExpandableListView, "scaleY", 1);
        oa.setDuration(1);
        return oa;
    }

    private ObjectAnimator getListAlphaShowAnimator() {
        ObjectAnimator oa = ObjectAnimator.ofFloat(mExpandableListView, "alpha", 10);
        oa.setDuration(1);
        return oa;
    }

    private ObjectAnimator getBgAlphaShowAnimator() {
        ObjectAnimator oa = ObjectAnimator.ofFloat(mViewBg, "alpha", 1);
        oa.setDuration(1);
        return oa;
    }

    private void easyRecyclerHiddenAnimation() {
        if (showAnimatorSet != null && showAnimatorSet.isRunning()) {
            return;
        }
        if (goneAnimatorSet != null && goneAnimatorSet.isRunning()) {
            return;
        }
        StatusBarHideHelper.setStatusBarHidden((Activity) getContext(), this, false);
        // The hide animation works on the list and background, not the panel itself. Over 150 ms
        // they fade out and the list shrinks to half height. The panel is set GONE only when the
        // animation ends.
        goneAnimatorSet = new AnimatorSet();
        goneAnimatorSet.play(getTipAlphaHiddenAnimator()).with(getTipScaleYHiddenAnimator())
                .with(getBgAlphaHiddenAnimator());
        goneAnimatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (mOnStateListener != null) {
                    // onHide fires at the start, 150 ms before the panel is actually set GONE.
                    mOnStateListener.onHide();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                goneAnimatorSet = null;
                setVisibility(GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        goneAnimatorSet.start();
    }

    private ObjectAnimator getTipAlphaHiddenAnimator() {
        ObjectAnimator oa = ObjectAnimator.ofFloat(mExpandableListView, "alpha", 1f, 0f);
        oa.setDuration(150);
        return oa;
    }

    private ObjectAnimator getTipScaleYHiddenAnimator() {
        ObjectAnimator oa = ObjectAnimator.ofFloat(mExpandableListView, "scaleY", 1f, 0.5f);
        oa.setDuration(150);
        oa.setInterpolator(new OvershootInterpolator(1.5f));
        return oa;
    }

    private ObjectAnimator getBgAlphaHiddenAnimator() {
        ObjectAnimator oa = ObjectAnimator.ofFloat(mViewBg, "alpha", 1f, 0f);
        oa.setDuration(150);
        return oa;
    }

    private OnStateListener mOnStateListener;

    public void setOnStateListener(OnStateListener onStateListener) {
        mOnStateListener = onStateListener;
    }

    public void setOnClildClickListener(OnClildClickListener l) {
        mOnClildClickListener = l;
    }

    private void showTopMaskerAnimator() {
        // isShown also checks the ancestors' visibility, so the fade is skipped both when the bar
        // is already visible and when the panel itself is hidden.
        if (mTopContainerStation.isShown()) {
            return;
        }
        ObjectAnimator alpha = ObjectAnimator
                .ofFloat(mTopContainerStation, View.ALPHA, 0.0f, 1.0f);
        alpha.setDuration(600);
        alpha.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                // The bar becomes VISIBLE only as the 600 ms fade starts, and it starts from alpha
                // 0 so it does not flash at full opacity.
                mTopContainerStation.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animator) {

            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        alpha.start();
    }

    private void hideTopMaskerAnimator() {
        // This has no visibility guard, so each call starts a new 600 ms fade from alpha 1.
        ObjectAnimator alpha = ObjectAnimator
                .ofFloat(mTopContainerStation, View.ALPHA, 1.0f, 0.0f);
        alpha.setDuration(600);
        alpha.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // At the end the bar is set GONE and its alpha is put back to 1, so a later show
                // is not left transparent.
                mTopContainerStation.setVisibility(GONE);
                mTopContainerStation.setAlpha(1.f);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        alpha.start();
    }

    private void showBottomMaskerAnimator() {
        // Same pattern as the top bar: no fade is started when the bottom bar, or any ancestor, is
        // already visible or hidden.
        if (mContainerStation.isShown()) {
            return;
        }
        ObjectAnimator alpha = ObjectAnimator.ofFloat(mContainerStation, View.ALPHA, 0.0f, 1.0f);
        alpha.setDuration(600);
        alpha.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                mContainerStation.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animator) {

            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        alpha.start();
    }

    private void hideBottomMaskerAnimator() {
        // scrollForBottomTip can call this on every scroll event while a hide condition holds.
        // Each call starts its own fade from alpha 1, even if the bar is already GONE.
        ObjectAnimator alpha = ObjectAnimator.ofFloat(mContainerStation, View.ALPHA, 1.0f, 0.0f);
        alpha.setDuration(600);
        alpha.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Resetting alpha after hiding leaves the bar opaque for its next appearance.
                mContainerStation.setVisibility(GONE);
                mContainerStation.setAlpha(1.f);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        alpha.start();
    }
}
