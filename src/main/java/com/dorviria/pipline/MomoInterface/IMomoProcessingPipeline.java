/*
 * Declares the contract for a processing pipeline that is given a GL renderer, an output target, a
 * codec, record parameters, an audio frame listener and a face detector, and is then run through
 * start.
 */
package com.dorviria.pipline.MomoInterface;

import com.core.glcore.cv.FaceDetectInterface;
import com.dorviria.pipline.MomoSurfaceRender;
import com.dorviria.pipline.config.MRRecordParameters;
import com.dorviria.pipline.input.audio.AudioInput;

import project.android.imageprocessing.GLRenderer;

public interface IMomoProcessingPipeline {
     MomoSurfaceRender getSurfaceRender();

     MomoSurfaceRender createSurfaceRender(GLRenderer renderer);

     void setRenderer(GLRenderer screenRenderer);

     void setTarget(Object target);

     void setAudioFrameListener(AudioInput.OnAudioFrameAvailabel listener);

     void setRecordParameters(MRRecordParameters param);

     void setCodec(MomoCodec codec);

     void setFaceDetector(FaceDetectInterface faceDetector);

     void start();
}
