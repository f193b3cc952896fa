/*
 * Shows a 110×70 dp web ActivityView at the right edge of the live screen while a score PK
 * activity is active. It is driven from two places: updateActivity reads the room profile's arena,
 * and a PbPkActivity subscriber, registered in the constructor, handles show, refresh and hide
 * pushes for the current room. A global layout listener on the holder's activityView moves the
 * view above that view when it is visible, and to the bottom otherwise. release must be called to
 * remove the view and unregister the subscriber.
 */
package com.talvetra.pelrovel.connect.scorepk;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.talvetra.pelrovel.api.beans.RoomProfile;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbPkActivity;
import com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber.UnitSubscriber;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.gui.activities.live.base.ILiveActivity;
import com.talvetra.pelrovel.gui.activities.live.plive.PhoneLiveViewHolder;
import com.talvetra.pelrovel.gui.common.view.ActivityView;
import com.talvetra.pelrovel.impb.bean.DownProtos;
import com.talvetra.pelrovel.sdk.R;

public class ScorePKWebViewHelper {

    private PhoneLiveViewHolder viewHolder;
    private ILiveActivity liveActivity;
    private ActivityView activityView;

    public ScorePKWebViewHelper(ILiveActivity liveActivity, PhoneLiveViewHolder viewHolder) {
        this.liveActivity = liveActivity;
        this.viewHolder = viewHolder;
        pkActivitySubscriber.register();
    }

    public void updateActivity(RoomProfile.DataEntity dataEntity) {
        // Arena types 2 and 3 with a non-empty thumbnail URL show the view; any other profile,
        // including null, hides it.
        if (dataEntity != null
                && dataEntity.getArena() != null
                && (dataEntity.getArena().getType() == 2 || dataEntity.getArena().getType() == 3)
                && !TextUtils.isEmpty(dataEntity.getArena().getThumb_url())) {
            showActivityUrl(dataEntity.getArena().getThumb_url());
        } else {
            hideActivity();
        }
    }

    protected void showActivityUrl(String url) {
        // The view and its layout listener are created only once per show cycle; later calls only
        // swap the URL on the existing view.
        if (activityView == null) {
            activityView = new ActivityView(liveActivity.getLiveContext());
            // At this point the new view has no layout params, so layoutActivityView always builds
            // them, even though isTopAligned still has its old value.
            layoutActivityView(viewHolder.activityView.getVisibility() == View.VISIBLE);
            viewHolder.lazyShowContent.addView(activityView);

            layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    layoutActivityView(viewHolder.activityView.getVisibility() == View.VISIBLE);
                }

            };
            // Global layout callbacks fire on every layout pass, which is how a change in the
            // other view's visibility gets noticed.
            viewHolder.activityView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        }
        activityView.setUrl(url);
    }

    private boolean isTopAligned;
    protected void layoutActivityView(boolean isTopAligned) {
        // Returns early when the params are already set and the alignment has not changed.
        // setLayoutParams requests a new layout, so skipping it avoids a layout pass on every
        // global layout callback.
        if (activityView == null || (activityView.getLayoutParams() != null && this.isTopAligned == isTopAligned)) {
            return;
        }
        this.isTopAligned = isTopAligned;
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(PelrovelKit.dpToPx(110), PelrovelKit.dpToPx(70));
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        if (this.isTopAligned) {
            // Placed above plive_activityView with a 10 dp gap, so the two views stack on the
            // right edge without overlapping.
            layoutParams.addRule(RelativeLayout.ABOVE, R.id.plive_activityView);
            layoutParams.setMargins(0, 0, PelrovelKit.getPixelSize(R.dimen.hani_plive_activity_margin_right), PelrovelKit.dpToPx(10));
        } else {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layoutParams.setMargins(0, 0, PelrovelKit.getPixelSize(R.dimen.hani_plive_activity_margin_right), PelrovelKit.getPixelSize(R.dimen.hani_plive_activity_margin_bottom));
        }
        activityView.setLayoutParams(layoutParams);
    }


    public void hideActivity() {
        // Acts only while the view is attached, which makes repeated hides and the hide inside
        // release do nothing after the first.
        if (activityView != null && viewHolder.lazyShowContent.indexOfChild(activityView) != -1) {
            viewHolder.lazyShowContent.removeView(activityView);
            viewHolder.activityView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
            layoutListener = null;
            activityView.destroy();
            // Clearing the field lets the next show build a fresh view and listener instead of
            // reusing the destroyed one.
            activityView = null;
        }
    }

    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    public void release() {
        hideActivity();
        pkActivitySubscriber.unregister();
    }

    UnitSubscriber<PbPkActivity> pkActivitySubscriber = new UnitSubscriber<PbPkActivity>() {

        @Override
        public void onEventMainThread(PbPkActivity event) {
            // Events are ignored until the live data and its profile are loaded, since the room
            // check below needs the room id.
            if (liveActivity == null || liveActivity.getLiveData() == null || liveActivity.getLiveData().getProfile() == null) {
                return;
            }

            // events not meant for every room must match the current room id
            if (!event.isGlobal()) {
                if (TextUtils.isEmpty(event.getRoomId()) || TextUtils.isEmpty(liveActivity.getLiveData().getProfile().getRoomid()) || !event.getRoomId().equals(liveActivity.getLiveData().getProfile().getRoomid())) {
                    return;
                }
            }

            DownProtos.Set.PkActivity.Action type = event.getPkActivity().getAction();
            // SHOW and REFRESH are handled the same way: a URL shows or updates the view, and an
            // empty URL hides it. Actions other than SHOW, REFRESH and HIDE are ignored.
            if (type == DownProtos.Set.PkActivity.Action.SHOW || type == DownProtos.Set.PkActivity.Action.REFRESH) {
                if (TextUtils.isEmpty(event.getPkActivity().getUrl())) {
                    hideActivity();
                } else {
                    showActivityUrl(event.getPkActivity().getUrl());
                }
            } else if (type == DownProtos.Set.PkActivity.Action.HIDE) {
                hideActivity();
            }

        }
    };
}
