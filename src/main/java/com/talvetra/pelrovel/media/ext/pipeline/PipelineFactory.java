/*
 * Builds an encoding Pipeline for an activity. Both public methods follow one path.
 * buildParameters sets frame rates, optional voice-processing audio and delay-chasing settings
 * from remote config. createRegister then creates the module register, routes its logs to Flow and
 * starts capture and encoding, and the result is wrapped in a Pipeline that gets the info
 * listener. createPipelineWithSize differs only in overriding video width and height after the
 * parameters are built.
 */
package com.talvetra.pelrovel.media.ext.pipeline;

import android.app.Activity;

import com.talvetra.pelrovel.config.IndexConfigs;
import com.talvetra.pelrovel.media.ext.base.PushUtils;
import com.talvetra.pelrovel.media.ext.input.common.Pipeline;
import com.talvetra.pelrovel.media.ext.utils.Flow;
import com.dorviria.pipline.logger.LogListener;
import com.dorviria.piplineext.MomoPipelineExtFactory;
import com.dorviria.piplineext.config.LinkMicParameters;
import com.dorviria.pub.MomoPipelineModuleRegister;
import com.trello.rxlifecycle2.internal.Preconditions;

/**
 *
 * 编码器的管道工厂
 *
 */
public class PipelineFactory {

    public PipelineFactory() {
        Flow.getInstance().logNormal(getClass(), "\u521b\u5efaPipeline\u5de5\u5382");
    }

    public Pipeline createPipeline(Activity act, int resolution, MomoPipelineModuleRegister.OnErrorListener errorListener, MomoPipelineModuleRegister.OnInfoListener infoListener) {
        // Rejects a null activity with the message "activity == null" before any capture starts.
        Preconditions.checkNotNull(act, "activity == null");
        LinkMicParameters parameters = buildParameters(resolution);
        // The info listener goes to the Pipeline instead of the register, so neither method uses
        // createRegister's info branch.
        MomoPipelineModuleRegister momoPipelineModuleRegister = createRegister(act, parameters, errorListener, null);
        Pipeline pipeline = new Pipeline(act, momoPipelineModuleRegister, parameters);
        if (infoListener != null) {
            pipeline.addInfoListener(infoListener);
        }
        return pipeline;
    }

    public Pipeline createPipelineWithSize(Activity act, int width, int height, MomoPipelineModuleRegister.OnErrorListener errorListener, MomoPipelineModuleRegister.OnInfoListener infoListener) {
        Preconditions.checkNotNull(act, "activity == null");
        // Resolution 0 is passed to applyResolution, and the width and height set next replace
        // whatever size it chose.
        LinkMicParameters parameters = buildParameters(0);
        parameters.videoWidth = width;
        parameters.videoHeight = height;
        MomoPipelineModuleRegister momoPipelineModuleRegister = createRegister(act, parameters, errorListener, null);
        Pipeline pipeline = new Pipeline(act, momoPipelineModuleRegister, parameters);
        if (infoListener != null) {
            pipeline.addInfoListener(infoListener);
        }
        return pipeline;
    }

    // 编码参数构造器
    private LinkMicParameters buildParameters(int resolution) {
        LinkMicParameters parameters = new LinkMicParameters();
        // Keeps whatever object applyResolution returns, so every later field is set on that one.
        parameters = PushUtils.applyResolution(parameters, resolution);
        parameters.videoFrameRate = 20;
        parameters.minVideoFrameRate = 15;
        boolean isVphone = PushUtils.isVphoneLauncherActive();
        // On that launcher, audio becomes mono at 44100 Hz with noise suppression, auto gain and
        // echo cancel on; otherwise these keep the LinkMicParameters defaults.
        if (isVphone) {
            parameters.audioChannels = 1;
            parameters.audioSampleRate = 44100;
            parameters.enableNoiseSuppression = true;
            parameters.enableAutoGain = true;
            parameters.enableEchoCancel = true;
        }
        // Delay-chasing settings apply only when the config carries that block; the two flags are
        // on only when their value is exactly 1, while the cache values are copied as given.
        if (IndexConfigs.getInstance().getDataEntity().getChase_delay() != null) {
            parameters.enablePushDrop = IndexConfigs.getInstance().getDataEntity().getChase_delay().getEnable_push_drop() == 1;
            parameters.pushCacheNormal = IndexConfigs.getInstance().getDataEntity().getChase_delay().getPush_cache_normal();
            parameters.pushCacheWarning = IndexConfigs.getInstance().getDataEntity().getChase_delay().getPush_cache_warning();
            parameters.pushCacheGrowMax = IndexConfigs.getInstance().getDataEntity().getChase_delay().getPush_cache_grow_max();
            parameters.enablePushBitrateChange = IndexConfigs.getInstance().getDataEntity().getChase_delay().getEnable_push_bitrate_change() == 1;
        }
        return parameters;
    }

    private MomoPipelineModuleRegister createRegister(Activity act, LinkMicParameters parameters, MomoPipelineModuleRegister.OnErrorListener errorListener, MomoPipelineModuleRegister.OnInfoListener infoListener) {
        MomoPipelineModuleRegister momoPipelineModuleRegister = MomoPipelineExtFactory.createModuleRegister(act);
        momoPipelineModuleRegister.setLogListener(new LogListener() {
            @Override
            public void onLog(String s) {
                Flow.getInstance().logMedia(s);
            }
        });
        // Parameters are set before capture and encoding start, and the error and info listeners
        // are attached only after both have started.
        momoPipelineModuleRegister.setParameters(parameters);
        momoPipelineModuleRegister.startCapture();
        momoPipelineModuleRegister.startEncoding();
        //设置回调
        if (errorListener != null) {
            momoPipelineModuleRegister.setOnErrorListener(errorListener);
        }
        if (infoListener != null) {
            momoPipelineModuleRegister.setOnInfoListener(infoListener);
        }
        return momoPipelineModuleRegister;
    }

}
