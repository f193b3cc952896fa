/*
 * Declares the top-level capture and record pipeline. Sources are added or configured together
 * with a codec and record parameters, output targets are set, and listeners for errors, info and
 * record state are registered. The pipeline then moves through prepare, startRecord, pause,
 * resume, stopRecord, stop and release. A parallel group of Secondary methods sets a second codec,
 * target and listeners, and setSecondaryEnabled takes a flag for that group. State is read back
 * through isRecording, isPaused, getState and getDurationMs.
 */
package com.dorviria.pipline.MomoInterface;

import com.core.glcore.cv.FaceDetectInterface;
import com.dorviria.pipline.MomoEventHandler;
import com.dorviria.pipline.MomoInterface.audio.IAudioCodecInput;
import com.dorviria.pipline.MomoInterface.input.ISourceInput;
import com.dorviria.pipline.MomoInterface.logger.IClientLogger;
import com.dorviria.pipline.MomoProcessingPipeline;
import com.dorviria.pipline.MomoSurfaceRender;
import com.dorviria.pipline.config.MRRecordParameters;
import com.dorviria.pipline.input.audio.AudioInput;
import com.dorviria.pipline.logger.MomoPipelineWatcherBase;
import com.dorviria.pipline.manager.MergeManagerFilter;

import project.android.imageprocessing.GLRenderer;

public interface MomoPipeline {
	

     MomoEventHandler.IMomoPostEvent getPostEventHandler();

     MomoSurfaceRender getSurfaceRender();


     void addSource(ISourceInput sourceInput);

     void removeSource(ISourceInput sourceInput);

     void detachSource(ISourceInput sourceInput);

     void setSourceInput(ISourceInput cameraInput);

     void setMergeManager(MergeManagerFilter mergeManager);

     /**
      * Binds a source to a codec in one call; configureSource also takes record parameters.
      */
     void setSourceAndCodec(ISourceInput source, MomoCodec codec);

     void setMuteEnabled(boolean mute);

     void setSecondaryEnabled(boolean enabled);

     void setAudioFrameListener(AudioInput.OnAudioFrameAvailabel listener);

     void setCodecAndParameters(MomoCodec codec, MRRecordParameters recordParameters);

     void setSecondaryCodecAndParameters(MomoCodec codec, MRRecordParameters recordParameters);

     /**
      * Secondary counterpart of configureSource.
      */
     void configureSecondarySource(ISourceInput source, MomoCodec codec, MRRecordParameters parameters);

     void setSecondaryCodec(MomoCodec codec);

     void setSecondaryTarget(Object target);

     void configureSource(ISourceInput source, MomoCodec codec, MRRecordParameters parameters);

     void setTarget(Object target);

     /**
      * Sets a target for one specific source, with a flag telling whether preview should start on
      * it.
      */
     void setSourceTarget(ISourceInput source, Object target, boolean isStartPreview);

     void addErrorListener(MomoEventHandler.OnErrorListener listener);

     void addSecondaryErrorListener(MomoEventHandler.OnErrorListener listener);

     void addSecondaryInfoListener(MomoEventHandler.OnInfoListener listener);

     void addSecondaryRecordStateListener(MomoEventHandler.OnRecordStateListener listener);

     void setClientLogger(IClientLogger clientLogger);

     void setEglCreateListener(MomoProcessingPipeline.EglCreateListener eglCreateListener);

     void setFpsRateListener(MomoProcessingPipeline.OnFPSRateListener fpsRateListener);

     void setFaceDetector(FaceDetectInterface faceDetectorInterface);

     void pause();

     MomoSurfaceRender getSourceRender(ISourceInput cameraSource);

     void setRendererWithTag(GLRenderer copyFilter, String logTag);

     void resume();

     void prepare();

     int getState();

     void startRecord();

     void stopRecord();

     void stop();

     void release();

     void flush();

     void setCodec(MomoCodec codecFilter);

     void addInfoListener(MomoEventHandler.OnInfoListener listener);

     void addRecordStateListener(MomoEventHandler.OnRecordStateListener listener);

     void setLogStringCallback(MomoPipelineWatcherBase.LogStringCallback callback);

     /**
      * Variant of setLogStringCallback that ties the callback to one codec.
      */
     void setLogStringCallbackWithCodec(MomoPipelineWatcherBase.LogStringCallback logCallback, MomoCodec codec);

     void setAudioCodecInput(IAudioCodecInput input);

     void removeCodec(MomoCodec codecFilter);

     void releaseCodec(MomoCodec codecFilter);

     void setRecordParameters(MRRecordParameters param);

     /**
      * Maximum duration as an int; no unit is stated here, while getDurationMs reports
      * milliseconds.
      */
     void setMaxDuration(int maxDuration);

     boolean isRecording();

     long getDurationMs();

     void setMaxBitrate(int maxBitrate);

     boolean isPaused();

     /**
      * Choice between hardware and software decoding; no other member of this interface takes or
      * returns it.
      */
     enum DecodeType {
		HARD_DECODE,
		SOFT_DECODE
	}
}
