/*
 * Anchor controller for phone-horizontal mode. Binding posts a stream size type request with type
 * 2 for the room and puts the publish view into horizontal mode. Unbinding posts type 1 and turns
 * horizontal mode off. A finish request is answered by posting CloseSelfEvent, which the anchor
 * presenter handles by calling updateConnectMode.
 */
package com.talvetra.pelrovel.connect.phoneHorizontal.anchor;

import com.talvetra.pelrovel.api.RoomProfileSetStreamSizeTypeRequest;
import com.talvetra.pelrovel.connect.common.BaseAnchorConnectController;
import com.talvetra.pelrovel.connect.manager.anchor.AnchorModeManagerEvents;
import com.talvetra.pelrovel.connect.window.WindowContainerView;
import com.talvetra.pelrovel.gui.activities.live.base.AbsLiveController;
import com.talvetra.pelrovel.gui.activities.live.base.ILiveActivity;
import com.talvetra.pelrovel.media.publish.PublishView;

public class PhoneHorizontalAnchorController extends BaseAnchorConnectController {

    public PhoneHorizontalAnchorController(ILiveActivity liveActivity) {
        super(liveActivity);
        // Registers onCanActivityFinish with priority 10000 so this controller takes part in the
        // activity's finish check.
        setMethodPriority(AbsLiveController.Method.onCanActivityFinish, 10000);
    }

    @Override
    protected void onBind(PublishView mPublishView, WindowContainerView mWindowContainerView) {
        // Posted with a null callback, so the server's answer is not observed and a failure leaves
        // the view switched anyway.
        new RoomProfileSetStreamSizeTypeRequest(getLiveData().getRoomId(),2).post(null);
        this.mPublishView.setHorizontalMode(true);
    }

    @Override
    protected void onUnbind() {
        new RoomProfileSetStreamSizeTypeRequest(getLiveData().getRoomId(),1).post(null);
        this.mPublishView.setHorizontalMode(false);
    }

    @Override
    public boolean onCanActivityFinish() {
        // Returns false after posting the close event, so leaving the activity first goes through
        // closing this mode.
        AnchorModeManagerEvents.postCloseSelf(this);
        return false;
    }
}
