/*
 * Runs one push stream on a given pipeline register. configure copies the core parameters into
 * LinkMicParameters and hands them to the register. start then fetches the register's pusher
 * pipeline, sets the logging intervals and stream type, and begins pushing. configure must run
 * before start, because start reads the stored parameters. The listener methods forward straight
 * to the shared register.
 */
package com.talvetra.pelrovel.media.ext.factory;

import com.dorviria.pipline.logger.MomoPipelineWatcherBase;
import com.dorviria.piplineext.config.LinkMicParameters;
import com.dorviria.pub.MomoPipelineModuleRegister;
import com.dorviria.pub.momoInterface.pusher.IMomoPusherPipeline;

public class IJKPusher implements IPusher {
    private PLCoreParameters params;
    private IMomoPusherPipeline pusherPipeline;
    private MomoPipelineModuleRegister register;

    /**
     * The private no-argument constructor leaves register unset, so callers have to use the
     * register constructor.
     */
    private IJKPusher() {
    }

    public IJKPusher(MomoPipelineModuleRegister register) {
        this.register = register;
    }

    public void configure(PLCoreParameters coreParameters) {
        this.params = coreParameters;
        LinkMicParameters parameters = new LinkMicParameters();
        parameters.masterId = params.masterId;
        parameters.guestId = params.guestId;
        parameters.pushUrl = params.pushUrl;
        parameters.roomIdString = String.valueOf(params.roomId);
        parameters.roomId = params.roomId;
        parameters.pushEnabled = true;
        register.setParameters(parameters);
    }

    @Override
    public void start() {
        pusherPipeline = register.getPusherPipeline();
        // The collect interval is multiplied by 1000, so 5 becomes 5000; the upload interval is
        // passed as is.
        pusherPipeline.setLogCollectInterval(params.logCollectInterval * 1000);
        pusherPipeline.setLogUploadInterval(params.logUploadInterval);
        pusherPipeline.setLogCallback(new MomoPipelineWatcherBase.LogStringCallback() {
            @Override
            public void onLog(String tag, String msg) {
            }
        });
        pusherPipeline.setStreamType(params.streamType);
        pusherPipeline.startPush();
        // The cast applies to timesec before the multiply, so the product is computed in long:
        // 3,000,000 gives 3,000,000,000 without int overflow.
        pusherPipeline.setTimestamp((long) params.timesec * 1000);
        pusherPipeline.setPaused(false);
    }

    public void addRecordStateListener(MomoPipelineModuleRegister.OnRecordStateListener listener) {
        register.addRecordStateListener(listener);
    }

    public void addInfoListener(MomoPipelineModuleRegister.OnInfoListener listener) {
        register.addInfoListener(listener);
    }
}
