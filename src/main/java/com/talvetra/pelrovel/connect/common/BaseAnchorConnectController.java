/*
 * Base for anchor-side connect controllers. bind attaches a publish view, a window container and a
 * view holder, then hands the first two to the subclass through onBind. unbind reverses this
 * through onUnbind, clears the life holder and releases the shared GiftManager. reset and release
 * both end in unbind, and updateLink loads conference data into UserIdMapHolder. The double-push
 * setters read profile flags and need the publish view that bind stored.
 */
package com.talvetra.pelrovel.connect.common;

import com.talvetra.pelrovel.connect.common.connect.UserIdMapHolder;
import com.talvetra.pelrovel.connect.window.WindowContainerView;
import com.talvetra.pelrovel.foundation.util.Log4Android;
import com.talvetra.pelrovel.gui.activities.live.base.AbsLiveController;
import com.talvetra.pelrovel.gui.activities.live.base.ILiveActivity;
import com.talvetra.pelrovel.gui.activities.live.giftmanager.GiftManager;
import com.talvetra.pelrovel.gui.activities.live.plive.PhoneLiveViewHolder;
import com.talvetra.pelrovel.media.publish.PublishView;

public abstract class BaseAnchorConnectController extends AbsLiveController {
    protected Log4Android mLog;
    protected PublishView mPublishView;
    protected WindowContainerView mWindowContainerView;
    protected PhoneLiveViewHolder mPhoneLiveViewHolder;

    /**
     * Package-private bind flag. It is set before onBind runs and cleared only after onUnbind and
     * the life holder clear, so subclasses see isBind as true inside both hooks.
     */
    boolean mIsBind;

    public BaseAnchorConnectController(ILiveActivity liveActivity) {
        super(liveActivity);
        // The tag joins the subclass name and the hash code, so logs from several controller
        // instances stay apart.
        mLog = new Log4Android("AnchorConnectController-" + getClass().getSimpleName() + "-" + hashCode());
    }

    protected abstract void onBind(PublishView publishView, WindowContainerView windowContainerView);

    protected abstract void onUnbind();

    /**
     * Empty hooks that a subclass overrides as needed; the base does nothing for settings changes,
     * connect or disconnect clicks, or profile link updates.
     */
    public void onSettingsChanged() {

    }

    public void onConnectUserClick(String momoid, String remoteid) {

    }

    public void onDisconnectUserClick(String momoid) {

    }

    public void onProfileLinkUpdate() {

    }

    /**
     * Rebinding an already bound controller first runs a full unbind, so onUnbind sees the old
     * views before they are replaced.
     */
    public final void bind(PublishView publishView, WindowContainerView windowContainerView, PhoneLiveViewHolder phoneLiveViewHolder) {
        if (isBind()) {
            unbind();
        }
        mIsBind = true;
        mPublishView = publishView;
        mWindowContainerView = windowContainerView;
        mPhoneLiveViewHolder = phoneLiveViewHolder;
        mLog.info("onBind call.");
        // Only the publish and window views are passed; subclasses read mPhoneLiveViewHolder from
        // its field.
        onBind(publishView, windowContainerView);
    }

    public final boolean isBind() {
        return mIsBind;
    }

    public final void unbind() {
        if (!isBind()) {
            return;
        }
        mLog.info("onUnbind call.");
        onUnbind();
        getLifeHolder().clear();
        mIsBind = false;
        mPublishView = null;
        mWindowContainerView = null;

        // The process-wide GiftManager is released on each unbind that finds the controller bound,
        // including those reached through reset and release.
        GiftManager.getInstance().release();
    }

    @Override
    public void updateLink() {
        super.updateLink();
        // The conference list is loaded only when both the profile link and its conference data
        // are present; otherwise the id map is left as it was.
        if (getLiveData().getProfileLink() != null && getLiveData().getProfileLink().getConference_data() != null) {
            UserIdMapHolder.getInstance().loadConferenceItems(getLiveData().getProfileLink().getConference_data().getList());
        }
    }

    @Override
    public void reset() {
        super.reset();
        // unbind returns early when not bound, so resetting or releasing an unbound controller
        // only runs the superclass step.
        unbind();
    }

    @Override
    public void release() {
        super.release();
        unbind();
    }

    /**
     * Double push is enabled only when the profile flag equals exactly 1; a missing live data, a
     * missing profile or any other value turns it off.
     */
    protected void setDoublePush() {
        if (getLiveData() != null && getLiveData().getProfile() != null && getLiveData().getProfile().getPush_double_enable() == 1) {
            mPublishView.setDoublePusher(true);
        } else {
            mPublishView.setDoublePusher(false);
        }
    }

    /**
     * Same rule, using the radio push flag.
     */
    protected void setAudioDoublePush() {
        if (getLiveData() != null && getLiveData().getProfile() != null && getLiveData().getProfile().getRadio_push_double_enable() == 1) {
            mPublishView.setDoublePusher(true);
        } else {
            mPublishView.setDoublePusher(false);
        }
    }

    /**
     * Same rule, using the friends radio push flag.
     */
    protected void setAudioFriendsDoublePush() {
        if (getLiveData() != null && getLiveData().getProfile() != null && getLiveData().getProfile().getFriends_radio_push_double_enable() == 1) {
            mPublishView.setDoublePusher(true);
        } else {
            mPublishView.setDoublePusher(false);
        }
    }

    /**
     * Applies the caller's choice directly and ignores the profile flags.
     */
    protected void setDoublePush(boolean open) {
        mPublishView.setDoublePusher(open);
    }
}
