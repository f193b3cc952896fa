/*
 * Turns the camera sensor orientation and the screen rotation into a display angle, and scales one
 * size to fit inside another while keeping its aspect ratio. A rotation of 90 or 270 swaps width
 * and height before fitting. The aligned helpers swap first themselves, call fitSize with rotation
 * 0, and then round both sides down to multiples of 16.
 */
package com.core.glcore.util;

import android.app.Activity;
import android.hardware.Camera;
import android.os.Build;
import android.view.Surface;

import com.core.glcore.config.MRCoreParameters;
import com.core.glcore.config.Size;

public class CameraUtil
{
    /**
     * The front camera's angle is mirrored: with sensor 270 and display 0, (270+0)%360=270 becomes
     * (360-270)%360=90. The back camera subtracts instead: sensor 90 and display 90 give
     * (90-90+360)%360=0. On FROYO or older no camera info is read and 0 is returned.
     */
    public static int getCameraDisplayOrientation(Activity activity, int cameraId) {
        int result;
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.FROYO) {
            android.hardware.Camera.CameraInfo info =
                    new android.hardware.Camera.CameraInfo();
            android.hardware.Camera.getCameraInfo(cameraId, info);
            int degrees = getDisplayRotationDegrees(activity);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                result = (info.orientation + degrees) % 360;
                result = (360 - result) % 360;
            } else {
                result = (info.orientation - degrees + 360) % 360;
            }
        } else {
            result = 0;
        }
        return result;
    }

    public static int getDisplayRotationDegrees(Activity activity) {
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        int degrees = 0;
        // Any value other than the four Surface constants leaves degrees at 0.
        switch (rotation) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
            default:
                break;
        }
        return degrees;
    }

    /**
     * Scales the preview size by the smaller of the two video-to-preview ratios, and the int casts
     * truncate. With preview 1000x500 and video 500x500 at rotation 0, the ratios are 0.5 and 1.0,
     * so the result is 500x250.
     */
    public static Size getAdaptedPreviewSize(MRCoreParameters mrCoreParameters,int rotation){
        int videoWidth = 0;
        int videoHeight = 0;
        if(rotation == 90 || rotation == 270 ){
            videoWidth = mrCoreParameters.videoHeight;
            videoHeight = mrCoreParameters.videoWidth;
        }else{
            videoWidth = mrCoreParameters.videoWidth;
            videoHeight = mrCoreParameters.videoHeight;
        }
        int width = mrCoreParameters.previewWidth;
        int height = mrCoreParameters.previewHeight;
        float videoScale = videoWidth * 1.0f / width;
        float videoScaleHeight = videoHeight * 1.0f / height;
        // use the smaller scale so the result fits inside the video size
        if(!(videoScale<videoScaleHeight)){
            videoScale = videoScaleHeight;
        }
        width = (int)(width*videoScale);
        height = (int)(height*videoScale);
        return new Size(width,height);

    }

    /**
     * The result has maxSource's aspect ratio, scaled to fit inside source, which is swapped when
     * rotated. With source 720x1280 at rotation 0 and maxSource 1080x1080, the ratios are 0.667
     * and 1.185, so the result is 720x720. When the ratios are equal, the height ratio is used,
     * which gives the same value.
     */
    public static Size fitSize(Size source, Size maxSource, int rotation){
        int videoWidth = 0;
        int videoHeight = 0;
        if(rotation == 90 || rotation == 270 ){
            videoWidth = source.getHeight();
            videoHeight = source.getWidth();
        }else{
            videoWidth = source.getWidth();
            videoHeight = source.getHeight();
        }
        int width = maxSource.getWidth();
        int height = maxSource.getHeight();
        float videoScale = videoWidth * 1.0f / width;
        float videoScaleHeight = videoHeight * 1.0f / height;
        // use the smaller scale so the result fits inside the source size
        if(!(videoScale<videoScaleHeight)){
            videoScale = videoScaleHeight;
        }
        width = (int)(width*videoScale);
        height = (int)(height*videoScale);
        return new Size(width,height);
    }

    public static Size fitSizeAligned16(Size size, Size maxSize, int rotation){
        if(rotation == 90  || rotation == 270){
            size =  new Size(size.getHeight(),size.getWidth());
        }
        size = fitSize(size,maxSize,0);
        // round both sides down to a multiple of 16
        int w = (size.getWidth() >> 4)<<4;
        int h = (size.getHeight() >> 4)<<4;
        return new Size(w, h);

    }

    /**
     * Defaults to rounding the result to multiples of 16.
     */
    public static Size fitSizeForRotation(Size size, int rotation, Size maxSize)
    {
        return fitSizeForRotation(size, rotation, maxSize, true);
    }

    public static Size fitSizeForRotation(Size size, int rotation, Size maxSize, boolean needAlignedWith16)
    {
        if (rotation == 90 || rotation == 270) {
            size =  new Size(size.getHeight(),size.getWidth());
        }

        if (needAlignedWith16) {
            size = fitSize(size, maxSize, 0);
            int w = (size.getWidth() >> 4)<<4;
            int h = (size.getHeight() >> 4)<<4;
            return new Size(w, h);
        } else {
            return fitSize(size, maxSize, 0);
        }
    }

    /**
     * Unlike fitSizeForRotation, this also swaps maxSource, so the aspect ratio that is kept is
     * the turned one.
     */
    public static Size fitSizeForRotationSwapped(Size source, int rotation, Size maxSource, boolean needAlign){
        if(rotation == 90 || rotation == 270){
            source = new Size(source.getHeight(),source.getWidth());
            maxSource = new Size(maxSource.getHeight(),maxSource.getWidth());
        }
        if (needAlign) {
            source = fitSize(source, maxSource, 0);
            int w = (source.getWidth() >> 4) << 4;
            int h = (source.getHeight() >> 4) << 4;
            return new Size(w, h);
        } else {
            return fitSize(source, maxSource, 0);
        }
    }


}
