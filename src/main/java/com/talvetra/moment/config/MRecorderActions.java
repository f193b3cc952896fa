/*
 * Groups the callback interfaces that the recorder uses to report several things: recording start,
 * stop and finish, errors, frame rate, processing progress, camera setup, detection results,
 * headset and music status, uploads and size changes. It holds no state and has no behaviour of
 * its own.
 */
package com.talvetra.moment.config;

import android.hardware.Camera;

import com.talvetra.moment.recorder.MomoRecorder;

public class MRecorderActions {

    public interface OnRecordStartListener {
        void onRecordStart(boolean bSuccess);
    }

    public interface OnRecordStoppedListener {
        void onRecordStopped();
    }

    /**
     * Three completion callbacks: a plain one, one with an error code, and one with the output
     * video path.
     */
    public interface OnRecordFinishedListener {

        void onRecordFinished();

        void onRecordFinishedWithCode(int errorCode);

        void onRecordFinishedWithPath(String videoPath);
    }


    public interface OnErrorListener {

        /**
         * AgoraVideoClient calls this with a null recorder and what set to -303 for camera
         * failures; extra is 0 when the preview texture could not be set, or the camera's own
         * error value otherwise.
         */
        void onRecorderError(MomoRecorder mr, int what, int extra);

    }

    public  interface OnFpsChangeListener{

        void onFpsChanged(String fpsString, int renderFps);

    }


    public  interface  OnPreparedListener{
        void onPrepared(MomoRecorder mr);
    }


    public  interface OnProcessProgressListener{
        void onProcessProgress(float percent);
        void onProcessComplete();
    }

    public  interface  OnProcessErrorListener{
        void onProcessError(int errorCode,int sourceType,String error);
    }


    public  interface OnCameraSetListener{
        void onCameraSet(Camera camera);
    }



    //人脸检测回调接口
    public interface OnFacedetectedListener{
        void onFaceDetected(boolean isDetectedFace);

    }

    public interface OnWiredHeadsetStatusListener{
        /**
         * A final modifier on an interface parameter binds nothing, so implementations may declare
         * it or not.
         */
        void onWiredHeadsetStatus(MomoRecorder mr,int statusCode, final int headsetStatus);
    }

    public interface OnSurroundMusicStatusListener{
        void onSurroundMusicStatus(MomoRecorder mr, int statusCode, final int filterResult);
    }

    public interface OnTakePhotoListener{
        /**
         * As with the headset callback, final here does not constrain implementations.
         */
        void onTakePhotoError(int errorCode,final Exception e);
    }

    public interface OnFeatureDetectedListener{
        void onFeatureDetected(int featureIndex);
        void onFeatureData(byte[] features);
    }

    public interface DataProcessListener {
        void onDataProgress(float progress);
        void onDataProcessed();
        void onDataProcessError(int errorCode,final Exception e);
    }

    public interface OnMMCVModelUploadListener {
        void onUploadModel(MMCVUploadModel model);
        void onUploadProgress(int progress);
        void onUploadComplete();
    }

    public interface OnBarenessCheckListener {
        void onBarenessCheck();
    }

    public interface OnEncodeSizeChangeListener {
        void onEncodeSizeChanged(int width, int height);
    }

    public interface OnVideoPreviewSizeSetListener {
        void onVideoPreviewSizeSet(int Width, int Height);
    }
}
