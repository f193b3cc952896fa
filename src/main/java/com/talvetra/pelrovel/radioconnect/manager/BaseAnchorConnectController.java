/*
 * Base for anchor-side connect controllers that attach a publish view, window container and radio
 * view holder through bind and detach them through unbind. bind first unbinds any earlier binding,
 * and reset and release both end by unbinding, so each onUnbind follows an onBind. updateLink also
 * loads the profile link's conference items into the shared UserIdMapHolder. The double-push
 * helpers switch the publish view's double pusher from profile flags.
 */
package com.talvetra.pelrovel.radioconnect.manager;

import com.talvetra.pelrovel.connect.common.connect.UserIdMapHolder;
import com.talvetra.pelrovel.connect.window.WindowContainerView;
import com.talvetra.pelrovel.foundation.util.Log4Android;
import com.talvetra.pelrovel.gui.activities.live.base.AbsLiveController;
import com.talvetra.pelrovel.gui.activities.live.base.ILiveActivity;
import com.talvetra.pelrovel.gui.activities.live.giftmanager.GiftManager;
import com.talvetra.pelrovel.gui.activities.radiolive.plive.RadioLiveViewHolder;
import com.talvetra.pelrovel.media.publish.PublishView;

public abstract class BaseAnchorConnectController extends AbsLiveController {

    /**
     * The tag carries the concrete class name and hash code, so logs from separate instances can
     * be told apart.
     */
    protected Log4Android log = new Log4Android("AnchorConnectController-" + getClass().getSimpleName() + "-" +
            hashCode());

    protected PublishView publishView;
    protected WindowContainerView windowContainer;
    protected RadioLiveViewHolder liveViewHolder;

    public BaseAnchorConnectController(ILiveActivity activity) {
        super(activity);
    }

    public final void bind(PublishView publishView, WindowContainerView windowContainer, RadioLiveViewHolder
            liveViewHolder) {
        // bound is set before onBind, so a subclass already sees isBound true inside it; binding
        // again first runs a full unbind of the earlier views.
        if (isBound()) {
            unbind();
        }
        bound = true;
        this.publishView = publishView;
        this.windowContainer = windowContainer;
        this.liveViewHolder = liveViewHolder;

        log.debug("onBind call.");
        onBind(publishView, windowContainer);
    }

    protected abstract void onBind(PublishView publishView, WindowContainerView windowContainer);

    public void onConnectUpdate(String key, String value) {
    }

    @Override
    public void updateLink() {
        super.updateLink();
        // Conference items are loaded only when both the profile link and its conference data
        // exist.
        if (getLiveData().getProfileLink() != null) {
            if (getLiveData().getProfileLink().getConference_data() != null) {
                UserIdMapHolder.getInstance().loadConferenceItems(getLiveData().getProfileLink().getConference_data()
                        .getList());
            }
        }
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void onUserLeft(String momoId) {
    }

    @Override
    public void reset() {
        super.reset();
        unbind();
    }

    @Override
    public void release() {
        super.release();
        unbind();
    }

    boolean bound;

    protected abstract void onUnbind();

    public final boolean isBound() {
        return bound;
    }

    public final void unbind() {
        // A second call does nothing. After onUnbind the life holder is cleared and publishView
        // and windowContainer become null, so the double-push helpers need a fresh bind. The
        // GiftManager singleton is released on every unbind that gets past this check.
        if (!isBound()) {
            return;
        }
        log.debug("onUnbind call.");
        onUnbind();
        getLifeHolder().clear();
        bound = false;
        this.publishView = null;
        this.windowContainer = null;
        // Release the gift manager.
        GiftManager.getInstance().release();
    }

    // just for double push.

    protected void applyDoublePush() {
        // Only a flag equal to 1 enables the double pusher; missing live data or profile, or any
        // other value, disables it. publishView must be bound first.
        if (getLiveData() != null && getLiveData().getProfile() != null && getLiveData().getProfile()
                .getPush_double_enable() == 1) {
            publishView.setDoublePusher(true);
        } else {
            publishView.setDoublePusher(false);
        }
    }

    protected void applyRadioDoublePush() {
        // Same rule, read from the radio flag.
        if (getLiveData() != null && getLiveData().getProfile() != null && getLiveData().getProfile()
                .getRadio_push_double_enable() == 1) {
            publishView.setDoublePusher(true);
        } else {
            publishView.setDoublePusher(false);
        }
    }

    protected void applyFriendsDoublePush() {
        // Same rule, read from the friends radio flag.
        if (getLiveData() != null && getLiveData().getProfile() != null && getLiveData().getProfile()
                .getFriends_radio_push_double_enable() == 1) {
            publishView.setDoublePusher(true);
        } else {
            publishView.setDoublePusher(false);
        }
    }

    protected void applyDoublePusher(boolean isDouble) {
        publishView.setDoublePusher(isDouble);
    }

}
