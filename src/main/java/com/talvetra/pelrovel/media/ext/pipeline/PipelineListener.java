/*
 * Groups two callback interfaces: one reports a music state as a plain int, the other reports the
 * pusher after a push succeeds.
 */
package com.talvetra.pelrovel.media.ext.pipeline;

import com.talvetra.pelrovel.media.ext.push.base.IPusher;

public class PipelineListener {

    public interface OnMusicStateChangedListener {
        void onStateChanged(int state);
    }

    public interface OnPushSuccessListener {
        void onPushSuccess(IPusher pusher);
    }

}
