/*
 * Base type for the sub controllers that AidAnchorController swaps in. Each must implement
 * startSubAnchor, which the parent calls on the main thread with the local IP, the chosen port,
 * the mode, and the helper's device name, path, IP and extra string, in that order.
 */
package com.talvetra.pelrovel.connect.aid.anchor;

import com.talvetra.pelrovel.connect.common.BaseAnchorConnectController;
import com.talvetra.pelrovel.gui.activities.live.base.ILiveActivity;

public abstract class BaseAidSubAnchorController extends BaseAnchorConnectController {

    public BaseAidSubAnchorController(ILiveActivity liveActivity) {
        super(liveActivity);
    }

    public abstract void startSubAnchor(String s, int port, int mode, String s2, String s3, String s4, String s5);

}
