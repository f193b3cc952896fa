/*
 * Turns raw touch events on the live room screen into gestures: a pinch zooms the publish camera,
 * a horizontal swipe slides side panels through SideslipHelper, a vertical drag goes to
 * GenericFlipLiveHelper, and there are taps and a top-half pull-down. The host passes each event
 * to onDispatchTouchEvent and gestureDetect. The first MOVE that passes a distance threshold locks
 * a gesture into mGestureMode, and UP or CANCEL reset it to Normal and clear mDownMotionEvent.
 * Enable flags, mostly set in onFirstInitProfile from the activity mode, gate each gesture.
 * Results reach IGestureableListener observers through mListeners, and a "scroll_left" goto event
 * opens the full-screen side page.
 */
package com.talvetra.pelrovel.gui.activities.live.gesture;

import android.content.res.Configuration;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewConfiguration;

import com.talvetra.pelrovel.foundation.eventcenter.event.LiveEventGotoEvent;
import com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber.LiveEventGotoSubscriber;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.foundation.util.ObserverListenHelper;
import com.talvetra.pelrovel.gui.activities.live.base.AbsLiveController;
import com.talvetra.pelrovel.gui.activities.live.base.ILiveActivity;
import com.talvetra.pelrovel.gui.activities.live.gesture.interfaces.IGestureable;
import com.talvetra.pelrovel.gui.activities.live.gesture.interfaces.IGestureableListener;
import com.talvetra.pelrovel.gui.common.view.dialog.PhoneLiveGestureGuideDialog;
import com.talvetra.pelrovel.media.publish.PublishManager;
import com.talvetra.pelrovel.media.publish.PublishView;
import com.talvetra.pelrovel.preference.CommonPreference;
import com.talvetra.pelrovel.statistic.StatManager;

import java.util.HashMap;

public class GestureController extends AbsLiveController implements IGestureable {

    GenericFlipLiveHelper mFlipLiveHelper;
    SideslipHelper mSideslipHelper;
    /**
     * These four flags start false and gate scaling, sideslip, flipping and pull-down;
     * gestureDetect reads them on every event, so they can change between gestures.
     */
    boolean mEnableFlipLive;
    boolean mEnableSideslip;
    boolean mEnableScale;
    boolean mEnablePullDonw;
    /**
     * A copy of the touch that anchors the current gesture; all deltas are measured from it, it is
     * null between gestures, and a vertical drag replaces it.
     */
    MotionEvent mDownMotionEvent;
    /**
     * Null until the first DOWN; gestureDetect compares it with ==, so null matches none of the
     * modes.
     */
    GestureMode mGestureMode;
    /**
     * Three distance thresholds from the system touch slop: if that slop is 8 px, a vertical drag
     * needs 40 px, a horizontal one 24 px, and a tap may move at most 8 px on each axis.
     */
    float mTouchSlopV;
    float mTouchSlopH;
    float mTouchSlop;
    Handler mHandler;
    ScaleGestureDetector mScaleGestureDetector;

    public enum GestureMode {
        Normal,
        DragHorizontal,
        DragVertical,
        IgnoreDragVertical,
        Scale
    }

    public GestureController(ILiveActivity activity, View view) {
        super(activity);
        // Registers a priority of 10 for the onCanActivityFinish hook, which here refuses to
        // finish while the rank page is open.
        setMethodPriority(AbsLiveController.Method.onCanActivityFinish, 10);
        mHandler = getLifeHolder().getHandler();
        mTouchSlopV = ViewConfiguration.get(activity.getLiveContext()).getScaledTouchSlop() * 5;
        mTouchSlopH = ViewConfiguration.get(activity.getLiveContext()).getScaledTouchSlop() * 3;
        mTouchSlop = ViewConfiguration.get(activity.getLiveContext()).getScaledTouchSlop();
        mFlipLiveHelper = new GenericFlipLiveHelper(getLiveActivity().getLiveBaseActivity(), view);
        mSideslipHelper = new SideslipHelper();
        // Forwards page changes and swipe ends from the side panel helper to every registered
        // gesture listener.
        mSideslipHelper.setPageChangeListener(new SideslipHelper.PageChangeListener() {
            @Override
            public void onPageChanged(final SideslipHelper.Page page) {
                mListeners.notifyListeners(new ObserverListenHelper.Call<IGestureableListener>() {
                    @Override
                    public void onCall(IGestureableListener listener) {
                        listener.onPageChanged(page);
                    }
                });
                // Reaching the FullScreen page also reports a stat event; the try keeps a failure
                // while reading live data from escaping the page callback, after listeners were
                // already notified.
                if (page == SideslipHelper.Page.FullScreen) {
                    try {
                        HashMap<String, String> hashMap = new HashMap<>();
                        hashMap.put("link_mode", "" + getLiveData().getProfile().getLink_model());
                        hashMap.put("live_mode", getLiveData().isRadioPushMode() ? "1" : "0");
                        hashMap.put("roomid", getLiveData().getProfile().getRoomid());
                        hashMap.put("showid", getLiveData().getProfile().getShowid());
                        // user_type is 1 when isPublish holds for the activity, otherwise 0.
                        hashMap.put("user_type", "" + (isPublish(getLiveActivity()) ? 1 : 0));
                        StatManager.getInstance().trackEvent("honey_2_10_master_swipe_left_view", hashMap);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onEndSwipeLeft() {
                mListeners.notifyListeners(new ObserverListenHelper.Call<IGestureableListener>() {
                    @Override
                    public void onCall(IGestureableListener listener) {
                        listener.onEndSwipeLeft();
                    }
                });
            }

            @Override
            public void onEndSwipeRight() {
                mListeners.notifyListeners(new ObserverListenHelper.Call<IGestureableListener>() {
                    @Override
                    public void onCall(IGestureableListener listener) {
                        listener.onEndSwipeRight();
                    }
                });
            }
        });

        mScaleGestureDetector = new ScaleGestureDetector(activity.getLiveContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {

            // Scale factor at the last applied zoom step, so each step is sized from the change
            // since then.
            float lastScaleFactor = 1;

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                PublishView publishView = PublishManager.getInstance().getPublishView();
                if (publishView == null) {
                    return false;
                }
                int maxZoomLevel = publishView.getMaxZoomLevel();
                // Example: maxZoomLevel 10, lastScaleFactor 1.0, factor 1.25 gives delta (int)2.5
                // = 2; from level 3 the new level is 5, clamped to 0..10. A factor of 1.05 gives
                // (int)0.5 = 0, so nothing changes and lastScaleFactor is kept, letting small
                // changes add up.
                int delta = (int) ((detector.getScaleFactor() - lastScaleFactor) * maxZoomLevel);
                //这里做一下过滤，
                if (Math.abs(delta) >= 1) {
                    int zoomLevel = Math.max(0, Math.min(publishView.getCurrentZoomLevel() + delta, maxZoomLevel));
                    publishView.setZoomLevel(zoomLevel);
                    lastScaleFactor = detector.getScaleFactor();
                }
                // Returning false tells ScaleGestureDetector the event was not handled, so it
                // keeps accumulating movement for the next onScale.
                return false;
            }

            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                // Seeds the reference factor at gesture start; returning true lets the detector go
                // on with the scale gesture.
                lastScaleFactor = detector.getScaleFactor();
                return true;
            }
        });
        // Registered from construction on, so "scroll_left" routes are handled from the start;
        // reset and release manage it later.
        mLiveEventGotoSubscriber.register();
    }

    /**
     * True only when activity, live data and profile are all non-null and the profile's rtype
     * equals 12; any null gives false.
     */
    private boolean isPublish(ILiveActivity activity) {
        if (activity == null || activity.getLiveData() == null || activity.getLiveData().getProfile() == null) {
            return false;
        }

        return activity.getLiveData().getProfile().getRtype() == 12;
    }

    /**
     * Only PHONE and PHONE_LAND modes show the guide, and only while the preference flag is false.
     * The dialog opens 3000 ms later on the lifecycle handler, and the flag is set only after it
     * opens, so if the post never runs the guide is offered again next time.
     */
    public void tryShowGestureGuide() {
        ILiveActivity.Mode mode = getLiveActivity().getMode();
        if (mode == ILiveActivity.Mode.PHONE || mode == ILiveActivity.Mode.PHONE_LAND) {
            boolean b = CommonPreference.getBoolean("KEY_HAS_SHOW_GESTURE_GUIDE", false);
            if (!b) {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        new PhoneLiveGestureGuideDialog(getLiveActivity().getLiveContext(), false, isRadioMode()).show();
                        CommonPreference.putBoolean("KEY_HAS_SHOW_GESTURE_GUIDE", true);
                    }
                }, 3000);
            }
        }
    }

    public GestureMode getGestureMode() {
        return mGestureMode;
    }

    /**
     * Records the DOWN on its own, so a later MOVE in gestureDetect has an anchor even when
     * gestureDetect was not given the DOWN.
     */
    public void onDispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mGestureMode = GestureMode.Normal;
            mDownMotionEvent = MotionEvent.obtain(ev);
        }
    }

    public void addOtherFlipLayout(View otherFlipLayout) {
        mFlipLiveHelper.addOtherFlipLayout(otherFlipLayout);
    }

    public void setEnableFlipLive(boolean enableFlipLive) {
        mEnableFlipLive = enableFlipLive;
    }

    public void setEnableSideslip(boolean enableSideslip) {
        mEnableSideslip = enableSideslip;
    }

    public void setEnableScale(boolean enableScale) {
        mEnableScale = enableScale;
    }

    public void setEnablePullDonw(boolean enablePullDonw) {
        mEnablePullDonw = enablePullDonw;
    }

    /**
     * ignoreDragVertical is the inverse of mEnableFlipLive, so a vertical drag becomes a flip only
     * when flipping is enabled.
     */
    public boolean gestureDetect(MotionEvent event) {
        return gestureDetect(event, mEnableFlipLive ? false : true);
    }

    /**
     * Minimum downward travel for a pull-down: 60 dp converted to pixels.
     */
    static final float AUTHOR_PANEL_THRESHOLD = PelrovelKit.dpToPx(60.0F);

    // 需要处理的动作 DOWN，UP，MOVE，CANCEL
    public boolean gestureDetect(MotionEvent event, final boolean ignoreDragVertical) {
        //多点触控的时候
        if ((mGestureMode == GestureMode.Normal || mGestureMode == GestureMode.Scale) && mEnableScale && mSideslipHelper.getCurrentPage() != SideslipHelper.Page.Rank
                && mScaleGestureDetector.onTouchEvent(event) && mScaleGestureDetector.isInProgress()) {
            // Scaling is checked before the switch and only in Normal or Scale mode, with scale
            // enabled and the rank page closed. Once the detector is in progress the mode locks to
            // Scale and the event is consumed. On UP the detector ends the gesture, so the switch
            // sees Scale, treats it as unhandled and resets.
            mGestureMode = GestureMode.Scale;
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mGestureMode = GestureMode.Normal;
                mDownMotionEvent = MotionEvent.obtain(event);
                break;
            case MotionEvent.ACTION_MOVE: {
                // A MOVE with no recorded DOWN cannot be measured and is left unhandled.
                if (mDownMotionEvent == null) {
                    return false;
                }
                ILiveActivity.Mode mode = getLiveActivity().getMode();

                // Direction is chosen only while still Normal, and only in portrait or in the
                // listed OBS or PHONE_ANCHOR modes; other landscape modes never start a drag here.
                if (mGestureMode == GestureMode.Normal && (isLand() == false || mode == ILiveActivity.Mode.OBS_OFFICE || mode == ILiveActivity.Mode.OBS_OFFICE_ANCHOR
                        || mode == ILiveActivity.Mode.OBS_ANCHOR || mode == ILiveActivity.Mode.OBS || mode == ILiveActivity.Mode.PHONE_ANCHOR)) {
                    float deltaX = event.getRawX() - mDownMotionEvent.getRawX();
                    float deltaY = event.getRawY() - mDownMotionEvent.getRawY();
                    // Example with slop 8: dx=20, dy=15 gives distance 25 >= 24, so
                    // DragHorizontal. dx=5, dy=30 is vertical but about 30.4 < 40, so it stays
                    // Normal. Vertical also needs portrait, even in OBS modes.
                    if (mEnableSideslip && Math.abs(deltaX) > Math.abs(deltaY)
                            && Math.sqrt(deltaX * deltaX + deltaY * deltaY) >= mTouchSlopH) {
                        mGestureMode = GestureMode.DragHorizontal;
                        mSideslipHelper.onDragBegin(event, event);
                    } else if (Math.abs(deltaX) < Math.abs(deltaY)
                            && Math.sqrt(deltaX * deltaX + deltaY * deltaY) >= mTouchSlopV && isLand() == false) {
                        if (ignoreDragVertical) {
                            // Locking into IgnoreDragVertical stops later MOVEs from choosing a
                            // direction again and leaves them unhandled, but UP can still read it
                            // as a pull-down.
                            mGestureMode = GestureMode.IgnoreDragVertical;
                        } else {
                            mGestureMode = GestureMode.DragVertical;
                            // Re-bases the anchor as a synthetic DOWN at the current point, so the
                            // flip helper measures travel from where the drag was recognised and
                            // not from the first touch.
                            mDownMotionEvent = MotionEvent.obtain(event);
                            mDownMotionEvent.setAction(MotionEvent.ACTION_DOWN);
                            mFlipLiveHelper.onDragBegin(mDownMotionEvent, event);
                            // 设定滑动距离
                            mFlipLiveHelper.setDragDeltaY(PelrovelKit.getScreenHeight() / 24);
                        }
                    }
                    // This block runs only on the MOVE where the mode left Normal, so onBeginDrag
                    // fires at most once per gesture; a horizontal drag in landscape OBS modes
                    // does not trigger it.
                    if ((isLand() == false && mGestureMode == GestureMode.DragHorizontal) || mGestureMode == GestureMode.DragVertical) {
                        onBeginDrag();
                    }
                }

                if (mGestureMode == GestureMode.DragHorizontal) {
                    // In radio mode a horizontal drag is still consumed, and onDragEnd still runs
                    // at UP, but the panels are not moved during the drag.
                    if (!isRadioMode()) {
                        mSideslipHelper.onDragProcess(mDownMotionEvent, event);
                    }
                    return true;
                } else if (mGestureMode == GestureMode.DragVertical) {
                    mFlipLiveHelper.onDragProcess(mDownMotionEvent, event);
                    return true;
                }
            }
            // Normal, Scale and IgnoreDragVertical MOVEs reach here and return false.
            break;
            case MotionEvent.ACTION_UP: {
                // An UP with no anchor only resets the mode and is reported unhandled.
                if (mDownMotionEvent == null) {
                    mGestureMode = GestureMode.Normal;
                    break;
                }
                boolean handled = true;
                if (mGestureMode == GestureMode.Normal) {
                    // A release that moved more than mTouchSlop on either axis is not a tap. A tap
                    // first closes the rank page if it is open, and only otherwise counts as a
                    // screen click.
                    if (Math.abs(event.getRawX() - mDownMotionEvent.getRawX()) > mTouchSlop
                            || Math.abs(event.getRawY() - mDownMotionEvent.getRawY()) > mTouchSlop) {
                        handled = false;
                    } else if (!tryRetrunNoraml()) {
                        onScreenClick();
                    }
                } else if (mGestureMode == GestureMode.DragHorizontal) {
                    mSideslipHelper.onDragEnd(mDownMotionEvent, event);
                } else if (mGestureMode == GestureMode.DragVertical) {
                    mFlipLiveHelper.onDragEnd(mDownMotionEvent, event);
                } else {
                    // Pull-down needs IgnoreDragVertical, the flag on, a start above half the
                    // screen height and a downward travel over AUTHOR_PANEL_THRESHOLD, using getY
                    // of both events. Example: height 2000 means the start y must be below 1000.
                    if (mGestureMode == GestureMode.IgnoreDragVertical && mEnablePullDonw
                            && mDownMotionEvent.getY() < PelrovelKit.getScreenHeight() / 2
                            && event.getY() - mDownMotionEvent.getY() > AUTHOR_PANEL_THRESHOLD) {
                        onPullDonw();
                    }
                    // The UP is reported unhandled even when onPullDonw ran.
                    handled = false;
                }
                // Clearing both fields here means the next gesture starts from a fresh DOWN.
                mGestureMode = GestureMode.Normal;
                mDownMotionEvent = null;
                return handled;
            }
            // CANCEL ends a drag like UP but never counts as a tap or a pull-down.
            case MotionEvent.ACTION_CANCEL: {
                if (mDownMotionEvent == null) {
                    mGestureMode = GestureMode.Normal;
                    break;
                }
                boolean handled = true;
                if (mGestureMode == GestureMode.DragHorizontal) {
                    mSideslipHelper.onDragEnd(mDownMotionEvent, event);
                } else if (mGestureMode == GestureMode.DragVertical) {
                    mFlipLiveHelper.onDragEnd(mDownMotionEvent, event);
                } else {
                    handled = false;
                }
                mGestureMode = GestureMode.Normal;
                mDownMotionEvent = null;
                return handled;
            }
        }
        return false;
    }

    public void toggleSmoothRank() {
        mSideslipHelper.toggleSmoothRank();
    }

    /**
     * Returns true only when the rank page was open and an animation back to normal has started;
     * taps and finish checks rely on this result.
     */
    public boolean tryRetrunNoraml() {
        if (mSideslipHelper.getCurrentPage() == SideslipHelper.Page.Rank) {
            mSideslipHelper.smoothToNormal();
            return true;
        }
        return false;
    }

    public void addRightTransViews(View... view) {
        mSideslipHelper.addRightTransViews(view);
    }

    public void addRightHideViews(View... view) {
        mSideslipHelper.addRightHideViews(view);
    }

    protected void removeRightHideViews(View view) {
        mSideslipHelper.removeRightHideView(view);
    }

    public void addRightVisibleViews(View... view) {
        mSideslipHelper.addRightVisibleViews(view);
    }

    protected void removeRightVisibleView(View view) {
        mSideslipHelper.removeRightVisibleView(view);
    }

    public void addLeftTransViews(View... view) {
        mSideslipHelper.addLeftTransViews(view);
    }

    @Override
    public void onFirstInitProfile() {
        super.onFirstInitProfile();
        ILiveActivity.Mode mode = getLiveActivity().getMode();
        // Both mode groups enable sideslip; in any other mode the flag keeps its earlier value.
        if (mode == ILiveActivity.Mode.OBS_OFFICE || mode == ILiveActivity.Mode.OBS_OFFICE_ANCHOR || mode == ILiveActivity.Mode.OBS_ANCHOR || mode == ILiveActivity.Mode.OBS) {
            setEnableSideslip(true);
        } else if (mode == ILiveActivity.Mode.PHONE || mode == ILiveActivity.Mode.PHONE_LAND || mode == ILiveActivity.Mode.PHONE_ANCHOR || mode == ILiveActivity.Mode.PHONE_ANCHOR_LAND) {
            setEnableSideslip(true);
        }
        // Radio mode gives up the full-screen side page; scaling is enabled only for PHONE_ANCHOR,
        // and pull-down for both PHONE_ANCHOR modes.
        mSideslipHelper.setAbandonFullScreen(isRadioMode());
        setEnableScale(mode == ILiveActivity.Mode.PHONE_ANCHOR);
        setEnablePullDonw(mode == ILiveActivity.Mode.PHONE_ANCHOR || mode == ILiveActivity.Mode.PHONE_ANCHOR_LAND);
        tryShowGestureGuide();
        mFlipLiveHelper.setData(getLiveData().getRoomId(), getLiveData().getOriginSrc());
    }

    @Override
    public void onInitProfile() {
        super.onInitProfile();
        // Checked again on every profile init, since the live mode can differ from the first one.
        mSideslipHelper.setAbandonFullScreen(isRadioMode());
    }

    private boolean isRadioMode() {
        ILiveActivity.LiveMode liveMode = getLiveActivity().getLiveMode();
        // A null live mode counts as not radio.
        return liveMode != null ? liveMode.isVoiceModle() : false;
    }

    @Override
    public boolean onCanActivityFinish() {
        return !tryRetrunNoraml();
    }

    @Override
    public void onActivityConfigurationChanged(Configuration newConfig) {
        super.onActivityConfigurationChanged(newConfig);
        // After a configuration change the side panels go back to the normal page.
        mSideslipHelper.showNormal();
    }

    @Override
    public void reset() {
        super.reset();
        // The subscriber is registered again after reset, so "scroll_left" is still handled by
        // this instance.
        if (mLiveEventGotoSubscriber.isRegister()) {
            mLiveEventGotoSubscriber.unregister();
        }
        mLiveEventGotoSubscriber.register();
        // The flip helper is also reset so a new room starts without earlier drag state.
        mFlipLiveHelper.reset();
    }

    @Override
    public void release() {
        super.release();
        // Checks isRegister first, as reset does, so unregister runs only for a registered
        // subscriber.
        if (mLiveEventGotoSubscriber.isRegister()) {
            mLiveEventGotoSubscriber.unregister();
        }
    }

    /**
     * Observers notified of page changes, swipe ends, drag starts, clicks and pull-downs.
     */
    ObserverListenHelper<IGestureableListener> mListeners = new ObserverListenHelper<>();

    @Override
    public void registerListener(IGestureableListener listener) {
        mListeners.addListener(listener);
    }

    @Override
    public void unregisterListener(IGestureableListener listener) {
        mListeners.removeListener(listener);
    }

    protected void onBeginDrag() {
        mListeners.notifyListeners(new ObserverListenHelper.Call<IGestureableListener>() {
            @Override
            public void onCall(IGestureableListener listener) {
                listener.onBeginDrag();
            }
        });
    }

    protected void onScreenClick() {
        mListeners.notifyListeners(new ObserverListenHelper.Call<IGestureableListener>() {
            @Override
            public void onCall(IGestureableListener listener) {
                listener.onScreenClick();
            }
        });
    }

    protected void onPullDonw() {
        mListeners.notifyListeners(new ObserverListenHelper.Call<IGestureableListener>() {
            @Override
            public void onCall(IGestureableListener listener) {
                listener.onPullDown();
            }
        });
    }

    /**
     * Only the "scroll_left" route is acted on, opening the full-screen side page; other routes
     * are ignored.
     */
    LiveEventGotoSubscriber mLiveEventGotoSubscriber = new LiveEventGotoSubscriber() {
        @Override
        public void onEventMainThread(LiveEventGotoEvent eventGotoEvent) {
            String route = eventGotoEvent.route;
            switch (route) {
                case "scroll_left":
                    mSideslipHelper.smoothToFullScreen();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public SideslipHelper.Page getCurrentPage() {
        return mSideslipHelper.getCurrentPage();
    }
}
