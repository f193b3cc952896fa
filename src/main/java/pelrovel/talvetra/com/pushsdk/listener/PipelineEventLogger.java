/*
 * Logs each pipeline info, error and connect-error callback at debug level under one tag, with
 * both integer codes and the pipeline's string form, and does nothing else. It does not register
 * itself, so only events from a register it has been attached to reach it.
 */
package pelrovel.talvetra.com.pushsdk.listener;

import android.util.Log;

import com.dorviria.pub.MomoPipelineModuleRegister;
import com.dorviria.pub.momoInterface.pusher.IPusherPipeline;

public class PipelineEventLogger implements MomoPipelineModuleRegister.OnErrorListener, MomoPipelineModuleRegister.OnInfoListener {
    private final static String TAG = "MyFooPipelineOnInfo";

    @Override
    public void a_(int what, int extra, IPusherPipeline isPusher) {
        Log.d(TAG, "get Info " + what + " / " + extra + " / " + isPusher);
    }

    @Override
    public void a(int what, int extra, IPusherPipeline isPusher) {
        Log.d(TAG, "get Error " + what + " / " + extra + " / " + isPusher);
    }

    @Override
    public void b(int what, int extra, IPusherPipeline iPusherPipeline) {
        Log.d(TAG, "get connectError " + what + " / " + extra + " / " + iPusherPipeline);
    }
}
