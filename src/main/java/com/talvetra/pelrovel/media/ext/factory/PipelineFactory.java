/*
 * Creates a Pipeline around a freshly initialised pipeline register. Both overloads build
 * LinkMicParameters from a resolution mode and fixed frame rates. They add a software encoding set
 * when PushUtils reports the launcher active, and chase-delay settings when the index config has
 * them. The register is created, given those parameters, then initialised and prepared before the
 * Pipeline wraps it.
 */
package com.talvetra.pelrovel.media.ext.factory;

import android.app.Activity;

import com.talvetra.pelrovel.config.IndexConfigs;
import com.talvetra.pelrovel.media.ext.base.PushUtils;
import com.talvetra.pelrovel.media.ext.input.common.Pipeline;
import com.talvetra.pelrovel.media.ext.utils.Flow;
import com.dorviria.piplineext.MomoPipelineExtFactory;
import com.dorviria.piplineext.config.LinkMicParameters;
import com.dorviria.pub.MomoPipelineModuleRegister;
import com.trello.rxlifecycle2.internal.Preconditions;

public class PipelineFactory {

    public PipelineFactory(){
        Flow.getInstance().logNormal(getClass(), "创建Pipeline工厂");
    }

    public Pipeline createPipeline(Activity activity, int liveMode){
        Preconditions.checkNotNull(activity, "activity == null");
        LinkMicParameters linkMicParameters = buildParameters(liveMode) ;
        MomoPipelineModuleRegister register = createRegister(activity, linkMicParameters) ;
        return new Pipeline(activity, register, linkMicParameters);
    }

    /**
     * This overload always starts from mode 0 and then overwrites width and height, so the given
     * size replaces whatever resolution mode 0 set; null listeners are skipped.
     */
    public Pipeline createPipeline(Activity activity, int width, int height, MomoPipelineModuleRegister.OnErrorListener errorListener, MomoPipelineModuleRegister.OnInfoListener infoListener){
        Preconditions.checkNotNull(activity, "activity == null");
        LinkMicParameters linkMicParameters = buildParameters(0) ;
        linkMicParameters.videoWidth = width;
        linkMicParameters.videoHeight = height ;
        MomoPipelineModuleRegister register = createRegister(activity, linkMicParameters) ;
        if(errorListener != null){
            // The error listener goes on the register before the Pipeline exists, while the info
            // listener is added through the Pipeline after it is built.
            register.setOnErrorListener(errorListener);
        }
        Pipeline pipeline = new Pipeline(activity, register, linkMicParameters);
        if(infoListener != null){
            pipeline.addInfoListener(infoListener);
        }
        return pipeline ;
    }

    private LinkMicParameters buildParameters(int liveMode) {
        LinkMicParameters linkMicParameters = PushUtils.applyResolution(new LinkMicParameters(), liveMode);
        // The target is 20 fps, and 15 is the lowest allowed rate.
        linkMicParameters.videoFps = 20;
        linkMicParameters.minVideoFps = 15;
        if (PushUtils.isVphoneLauncherActive()) {
            linkMicParameters.audioChannels = 1;
            linkMicParameters.audioSampleRate = 44100;
            linkMicParameters.softAudioEncode = true;
            linkMicParameters.softVideoEncode = true;
            linkMicParameters.softAudioCapture = true;
        }
        // Chase-delay settings apply only when the config has that block, and the integer flags
        // count as enabled only when equal to 1, so 0 and 2 both give false.
        if (IndexConfigs.getInstance().getDataEntity().getChase_delay() != null) {
            linkMicParameters.enablePushDrop = IndexConfigs.getInstance().getDataEntity().getChase_delay().getEnable_push_drop() == 1;
            linkMicParameters.pushCacheNormal = IndexConfigs.getInstance().getDataEntity().getChase_delay().getPush_cache_normal();
            linkMicParameters.pushCacheWarning = IndexConfigs.getInstance().getDataEntity().getChase_delay().getPush_cache_warning();
            linkMicParameters.pushCacheGrowMax = IndexConfigs.getInstance().getDataEntity().getChase_delay().getPush_cache_grow_max();
            linkMicParameters.enablePushBitrateChange = IndexConfigs.getInstance().getDataEntity().getChase_delay().getEnable_push_bitrate_change() == 1;
        }
        return linkMicParameters;
    }

    private MomoPipelineModuleRegister createRegister(Activity activity, LinkMicParameters linkMicParameters){
        MomoPipelineModuleRegister register = MomoPipelineExtFactory.create(activity) ;
        // Parameters are set before init and prepare, so both calls run with this configuration.
        register.setParameters(linkMicParameters);
        register.init();
        register.prepare();
        return register ;
    }
}
