package com.dorviria.pub.implement.pusher;

import android.content.Context;

import com.dorviria.pipline.MomoInterface.input.ISourceInput;
import com.dorviria.pipline.config.MRRecordParameters;
import com.dorviria.piplineext.MomoPipelineExt;
import com.dorviria.piplinemomoext.input.audio.ISurroundMusicExt;
import com.dorviria.pub.momoInterface.pusher.IMomoPusherPipeline;

/**
 * Stand-in for the media engine's RTMP pusher: keeps the push state and the picture options, and
 * reports the start and the stop of recording like the base pusher. Nothing is sent.
 */
public class MomoPusherPipeline extends BasePusherPipline implements IMomoPusherPipeline {
    private int optionType;
    private int qualityLevel;
    private float strength;

    public MomoPusherPipeline(Context context, MomoPipelineExt pipelineExt, ISourceInput sourceInput,
                              MRRecordParameters recordParameters, ISurroundMusicExt surroundMusic) {
        super(context, pipelineExt, sourceInput, recordParameters, surroundMusic);
    }

    @Override
    public void stopPushing() {
        stop();
    }

    @Override
    public void a(int type, int qualityLevel, float strength) {
        this.optionType = type;
        this.qualityLevel = qualityLevel;
        this.strength = strength;
    }

    public int getQualityLevel() {
        return qualityLevel;
    }
}
