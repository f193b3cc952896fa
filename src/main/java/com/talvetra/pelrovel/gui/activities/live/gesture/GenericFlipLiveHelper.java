/*
 * Drives a vertical swipe gesture that switches rooms. The caller feeds drag begin, move and end
 * events, and the main flip view and every extra registered view are translated together. On
 * release they animate to one view height down, one view height up, or back to rest. When that
 * animation ends on a nonzero offset, a handler message requests the neighbouring room's profile,
 * then either opens the matching live screen or animates back to offset zero. The gesture
 * callbacks and the animation share the current offset, drag start translation, dragging flag and
 * velocity tracker, and setData must supply the room id and source before a flip fires.
 */
package com.talvetra.pelrovel.gui.activities.live.gesture;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;

import com.talvetra.pelrovel.api.RoomProfileFullRequest;
import com.talvetra.pelrovel.api.beans.BaseApiBean;
import com.talvetra.pelrovel.api.beans.RoomPProfile;
import com.talvetra.pelrovel.config.PelroVelConfigs;
import com.talvetra.pelrovel.data.GlobalData;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.foundation.util.Toaster;
import com.talvetra.pelrovel.gui.activities.ActivityDispatcher;
import com.talvetra.pelrovel.gui.common.BaseActivity;
import com.talvetra.pelrovel.gui.common.view.dialog.MoProcessDialog;
import com.talvetra.pelrovel.sdk.R;
import com.talvetra.pelrovel.statistic.StatManager;

import java.util.ArrayList;
import java.util.HashMap;

public class GenericFlipLiveHelper {
    static final int MSG_FLIP_LIVE = 0;
    static final long FLIP_LIVE_DELAYED = 0L;
    static final int ANIMATION_DURATION = 200;
    BaseActivity mActivity;
    View mFlipLayout;
    private float mMinFlingAcceleration = PelrovelKit.getScreenWidth() / ANIMATION_DURATION;
    /**
     * Number of pages the views are shifted: +1 after a downward swipe, -1 after an upward one, 0
     * at rest. It is multiplied by the view height to give the resting translation.
     */
    private int mLiveOffset = 0;
    private ValueAnimator mAnimator;
    /**
     * Taken from mLiveOffset times the height, not from the view's current translation.
     */
    private float mBeginDragTranslationY;
    /**
     * Dead zone removed from the drag distance, so the first mDragDeltaY pixels of finger movement
     * leave the views still. It also shrinks the distance tested against the flip thresholds in
     * onDragEnd.
     */
    private float mDragDeltaY;

    VelocityTracker mVelocityTracker;
    int mMaxVelocity;
    int mMinimumFlingVelocity;
    private boolean mDragging;
    String mRoomId;

    String mOriginSrc;

    public GenericFlipLiveHelper(BaseActivity activity, View flipLayout) {
        mActivity = activity;
        mFlipLayout = flipLayout;
        // 获取滑动速度阈值
        final ViewConfiguration configuration = ViewConfiguration.get(flipLayout.getContext());
        // Both limits are in pixels per second, matching computeCurrentVelocity(1000, ...) in
        // onDragEnd, where the maximum caps the measured speed and the minimum decides whether the
        // release counts as a fling.
        mMaxVelocity = configuration.getScaledMaximumFlingVelocity();
        mMinimumFlingVelocity = configuration.getScaledMinimumFlingVelocity();
    }

    /**
     * Extra views that doTranslationY and onLiveChanged move in step with the flip layout.
     */
    ArrayList<View> mOtherFlipLayouts = new ArrayList<>();

    public void addOtherFlipLayout(View otherFlipLayout) {
        mOtherFlipLayouts.add(otherFlipLayout);
    }

    /**
     * Jumps straight back to rest without animating and without posting the flip message.
     */
    public void reset() {
        mLiveOffset = 0;
        doTranslationY(0);
    }

    public void setDragDeltaY(float dragDeltaY) {
        mDragDeltaY = dragDeltaY;
    }

    /**
     * Animates from the current translation to height * liveOffset over 200 ms; for example, a
     * height of 1920 and liveOffset -1 targets -1920.
     */
    public void smoothToLive(final int liveOffset, final float velocity) {
        int height = mFlipLayout.getHeight();
        //flip layout 偏移动画
        mAnimator = ValueAnimator.ofFloat(mFlipLayout.getTranslationY(),
                height * liveOffset);
        mAnimator.setDuration(ANIMATION_DURATION);
        mAnimator.setInterpolator(new DecelerateInterpolator());
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float translationY = (Float) animation.getAnimatedValue();
                doTranslationY(translationY);
            }

        });
        mAnimator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                // The offset is committed only when the animation ends, and until then onDragBegin
                // refuses new drags.
                onLiveChanged(liveOffset);

                // Removing the message first keeps at most one flip pending, and even with zero
                // delay it runs on a later looper pass, not inside this callback.
                mFlipLiveHandler.removeMessages(MSG_FLIP_LIVE);
                mFlipLiveHandler.sendEmptyMessageDelayed(MSG_FLIP_LIVE, FLIP_LIVE_DELAYED);
            }

        });
        mAnimator.start();
    }

    public void setData(String roomid, String originSrc) {
        mRoomId = roomid;
        mOriginSrc = originSrc;
    }

    /**
     * For a nonzero offset the views are pushed a further fifth of the screen width in the same
     * direction. For example, with a width of 1080, a translation of 1920 becomes 2136. A zero
     * offset puts them back at 0.
     */
    private void onLiveChanged(int liveOffset) {
        mLiveOffset = liveOffset;

        float translationY;
        if (mLiveOffset > 0) {
            translationY = mFlipLayout.getTranslationY()
                    + PelrovelKit.getScreenWidth() / 5;
        } else if (mLiveOffset < 0) {
            translationY = mFlipLayout.getTranslationY() - PelrovelKit.getScreenWidth() / 5;
        } else {
            translationY = 0;
        }
        mFlipLayout.setTranslationY(translationY);
        for (View view : mOtherFlipLayouts) {
            view.setTranslationY(translationY);
        }
    }

    private void doTranslationY(float translationY) {
        mFlipLayout.getHeight();

        mFlipLayout.setTranslationY(translationY);
        for (View view : mOtherFlipLayouts) {
            view.setTranslationY(translationY);
        }
    }

    public void onDragBegin(MotionEvent firstDown, MotionEvent event) {
        // While the settle animation runs, a new drag is ignored and mDragging stays false, so
        // isDragValid also rejects the move and end events that follow.
        if (mAnimator != null && mAnimator.isRunning()) {
            return;
        }
        mDragging = true;
        mBeginDragTranslationY = mLiveOffset * mFlipLayout.getHeight();
        mFlipLiveHandler.removeMessages(MSG_FLIP_LIVE);
        // Both the first down event and the current event are fed in, so the velocity covers the
        // whole gesture so far.
        acquireVelocityTracker(firstDown);
        acquireVelocityTracker(event);
    }

    public void onDragProcess(MotionEvent firstDown, MotionEvent event) {
        if (!isDragValid()) {
            return;
        }
        float offsetY = event.getRawY() - firstDown.getRawY();
        // Worked example with mDragDeltaY 30: a finger 100 px below its start gives an offset of
        // 70, a finger 20 px below gives 0, and a finger 100 px above gives -70.
        if (offsetY > 0)// 如果手指向下移动
        {
            offsetY = Math.max(0, event.getRawY() - firstDown.getRawY() - mDragDeltaY);
        } else if (offsetY < 0) {
            offsetY = Math.min(0, event.getRawY() - firstDown.getRawY() + mDragDeltaY);
        }

        doTranslationY(mBeginDragTranslationY + offsetY);

        acquireVelocityTracker(event);
    }

    public void onDragEnd(MotionEvent firstDown, MotionEvent event) {
        if (!isDragValid()) {
            return;
        }
        mDragging = false;
        acquireVelocityTracker(event);
        int height = mFlipLayout.getHeight();
        float distance = event.getRawY() - firstDown.getRawY();
        // Velocity is computed in pixels per second and capped at mMaxVelocity.
        mVelocityTracker.computeCurrentVelocity(1000, mMaxVelocity);
        // Both thresholds use the distance minus the dead zone, and the height divisions are
        // integer divisions. With a height of 1920 and no dead zone, a far drag needs 640 px and a
        // near drag needs 192 px.
        boolean farDrag = Math.abs(distance) - mDragDeltaY >= height / 3;
        boolean nearDrag = Math.abs(distance) - mDragDeltaY >= height / 10;
        float velocity = Math.abs(mVelocityTracker.getYVelocity());
        // A fast swipe only needs the near threshold and a slow one needs the far threshold.
        // Anything less settles back on the current offset, and the sign of the distance picks the
        // direction.
        if (velocity > mMinimumFlingVelocity && nearDrag) {//快速划动
            if (distance > 0) {
                smoothToLive(mLiveOffset + 1, velocity);
            } else {
                smoothToLive(mLiveOffset - 1, velocity);
            }
        } else if (farDrag) {//慢速划动
            if (distance > 0) {
                smoothToLive(mLiveOffset + 1, 0);
            } else {
                smoothToLive(mLiveOffset - 1, 0);
            }
        } else {// 否则弹回
            smoothToLive(mLiveOffset, 0);
        }
        // The tracker is released after every completed gesture, and the next onDragBegin obtains
        // a fresh one.
        releaseVelocityTracker();
    }

    /**
     * True when no settle animation exists or is running, or when a drag is already in progress.
     */
    public boolean isDragValid() {
        return mAnimator == null || !mAnimator.isRunning() || mDragging;
    }

    //获取VelocityTracker实例，把用户的滑动事件注入到速度跟踪器中
    private void acquireVelocityTracker(final MotionEvent event) {
        // Obtained lazily so that onDragBegin and the later moves share one tracker until it is
        // released.
        if (null == mVelocityTracker) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
    }

    //回收VelocityTracker实例，并置为null
    private void releaseVelocityTracker() {
        if (null != mVelocityTracker) {
            mVelocityTracker.clear();
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }

    }

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this helper, and
     * messages are handled on that thread.
     */
    private Handler mFlipLiveHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_FLIP_LIVE) {
                // A zero offset means the views settled back on the current room, so no request or
                // event is sent.
                if (mLiveOffset != 0) {
                    doFlipRoomRequest(mActivity, mRoomId, mLiveOffset);

                    HashMap<String, String> map = new HashMap<>();
                    map.put("roomid", mRoomId);
                    map.put("", String.valueOf(mLiveOffset));
                    StatManager.getManager().trackEvent("honey_changeroom_by_slide", map);
                }
            }
        }
    };

    private void doFlipRoomRequest(final BaseActivity activity, String roomID, int pos) {
        if (pos == 0) {
            return;
        }
        // The loading dialog is closed in onFinish, whichever callback came before it.
        activity.showDialog(new MoProcessDialog(activity, activity.getString(R.string.loading_room)));
        new RoomProfileFullRequest(roomID, pos, "m40000", PelroVelConfigs.enabled, true, mOriginSrc, "m40000")
                .tryHoldBy(mActivity)
                .postHeadSafe(new RoomProfileFullRequest.ResponseCallback() {
                    @Override
                    public void onSuccess(RoomPProfile profile) {
                        // A null profile, missing data or rtype 12 shows a toast and animates the
                        // views back to offset 0.
                        if (profile != null && profile.getData() != null && profile.getData().getRtype() != 12) {
                            // Stores the current time minus timesec converted to milliseconds; for
                            // example, a timesec of 5 stores now minus 5000.
                            GlobalData.getInstance().setLastUpdateTime(System.currentTimeMillis() - profile.getTimesec() * 1000L);
                            // A master_push_mode of 1 is checked before rtype, and only two of the
                            // three branches suppress the activity transition.
                            if (profile.getData().getMaster_push_mode() == 1) {
                                ActivityDispatcher.startRadioLiveNoAnim(activity, profile.getData().getRoomid(), profile, "m40000", mOriginSrc);
                                activity.overridePendingTransition(0, 0);
                            } else {
                                if (profile.getData().getRtype() == 2) {
                                    ActivityDispatcher.startPhoneLiveWithProfile((Context) activity, profile.getData().getRoomid(), (BaseApiBean) profile, "m40000", mOriginSrc);
                                    activity.overridePendingTransition(0, 0);
                                } else {
                                    ActivityDispatcher.startPhoneLiveWithRoomProfile(activity, profile.getData().getRoomid(), profile, "m40000", mOriginSrc);
                                }
                            }

                        } else {
                            Toaster.showShortText("获取房间信息异常");
                            smoothToLive(0, 0);
                        }
                    }

                    @Override
                    public void onError(int i, String s) {
                        super.onError(i, s);
                        // After a request error the views animate back to offset 0.
                        smoothToLive(0, 0);
                    }

                    @Override
                    public void onFinish() {
                        activity.closeDialog();
                    }
                });
    }
}
