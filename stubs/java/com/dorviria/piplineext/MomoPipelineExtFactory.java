package com.dorviria.piplineext;

import android.app.Activity;
import android.content.Context;

import com.dorviria.pipline.MomoEventHandler;
import com.dorviria.pipline.MomoInterface.MomoPipeline;
import com.dorviria.pipline.MomoInterface.input.ISourceInput;
import com.dorviria.pipline.codec.MediaBaseCodecFilter;
import com.dorviria.pipline.config.MRRecordParameters;
import com.dorviria.piplineext.codec.AgoraPushFilter;
import com.dorviria.piplineext.codec.WeilaPushFilter;
import com.dorviria.piplinemomoext.input.audio.ISurroundMusicExt;
import com.dorviria.pub.MomoPipelineModuleRegister;
import com.dorviria.pub.implement.MomoPipelineModuleRegisterImpl;
import com.dorviria.pub.implement.pusher.AgoraPusherPipeline;
import com.dorviria.pub.implement.pusher.WeilaPusherPipeline;
import com.dorviria.pub.momoInterface.pusher.ILinkMicPusherPipeline;

import project.android.imageprocessing.input.GLTextureOutputRenderer;

/**
 * Stand-in for the media engine's factory: makes the module register, the link-mic pushers and
 * their push filters from the stand-ins of this folder and the pusher classes of the app.
 */
public class MomoPipelineExtFactory {

    public static MomoPipelineModuleRegister createModuleRegister(Activity activity) {
        return new MomoPipelineModuleRegisterImpl(activity);
    }

    public static MomoPipelineModuleRegister create(Activity activity) {
        return createModuleRegister(activity);
    }

    public static MomoPipelineModuleRegister a(Activity activity) {
        return createModuleRegister(activity);
    }

    public static ILinkMicPusherPipeline createLinkMicPusher(MomoPipelineModuleRegister.LinkType type, Context context,
                                                        MomoPipelineExt pipelineExt, ISourceInput source,
                                                        MRRecordParameters parameters, ISurroundMusicExt surroundMusic) {
        if (type == MomoPipelineModuleRegister.LinkType.WEILALINK) {
            return new WeilaPusherPipeline(context, pipelineExt, source, parameters, surroundMusic);
        }
        return new AgoraPusherPipeline(context, pipelineExt, source, parameters, surroundMusic);
    }

    public static MediaBaseCodecFilter createAgoraPushFilter(Context context, MomoPipelineExt pipelineExt, int width,
                                                             int height, MRRecordParameters parameters) {
        return new AgoraPushFilter(context, width, height, parameters);
    }

    public static MediaBaseCodecFilter createAgoraPushFilterWithConfig(Context context, MomoPipelineExt pipelineExt,
                                                                       int width, int height,
                                                                       MRRecordParameters parameters, String config) {
        return new AgoraPushFilter(context, width, height, parameters);
    }

    public static MomoPipelineExt createWeilaPushFilter(Context context, ISourceInput source,
                                                        GLTextureOutputRenderer primary,
                                                        GLTextureOutputRenderer secondary,
                                                        MRRecordParameters parameters) {
        return new WeilaPushFilter(context, null, parameters);
    }

    public static MomoPipelineExt createWeilaPushFilter(Context context, ISourceInput source,
                                                        GLTextureOutputRenderer primary,
                                                        GLTextureOutputRenderer secondary,
                                                        MRRecordParameters parameters, String assetsPath) {
        return new WeilaPushFilter(context, null, parameters);
    }

    public static MediaBaseCodecFilter createPushFilter(Context context, MomoPipeline pipeline,
                                                        MomoEventHandler.IMomoPostEvent postEvent, int recordMode,
                                                        MRRecordParameters parameters) {
        return new WeilaPushFilter(context, postEvent, parameters);
    }
}
