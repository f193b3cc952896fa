/*
 * Base for anchor-side window controllers. It keeps the window container given at construction and
 * a publish view set later, so subclasses must treat publishView as null until setPublishView
 * runs.
 */
package com.talvetra.pelrovel.connect.window.interconnect;

import android.support.annotation.NonNull;

import com.talvetra.pelrovel.connect.window.WindowContainerView;
import com.talvetra.pelrovel.gui.activities.live.base.AbsLiveController;
import com.talvetra.pelrovel.gui.activities.live.base.ILiveActivity;
import com.talvetra.pelrovel.media.publish.PublishView;

public class BaseWindowAnchorController extends AbsLiveController {

    protected WindowContainerView containerView;
    protected PublishView publishView;

    public BaseWindowAnchorController(ILiveActivity liveActivity, @NonNull WindowContainerView containerView) {
        super(liveActivity);
        this.containerView = containerView;
    }

    /**
     * Replaces any publish view set before. The subclass may clear it again through its own detach
     * step.
     */
    public void setPublishView(@NonNull PublishView publishView) {
        this.publishView = publishView;
    }

}
