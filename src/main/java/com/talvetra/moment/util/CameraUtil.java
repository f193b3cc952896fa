/*
 * Static helpers for camera preview geometry: two turn the display rotation and a camera's
 * mounting angle into the degrees a preview must be rotated. The other three scale a view-shaped
 * rectangle by the smaller of the width and height ratios so it fits inside a video frame, first
 * swapping width and height when the rotation is 90 or 270. calculateAlignedSize reuses
 * calculateFitSize and then floors both sides to multiples of 16.
 */
package com.talvetra.moment.util;

import android.app.Activity;
import android.hardware.Camera;
import android.os.Build;
import android.view.Surface;

import com.core.glcore.config.MRCoreParameters;
import com.core.glcore.config.Size;

public class CameraUtil {
    /**
     * For front cameras the display angle is added and the sum negated, to offset the mirrored
     * image; for back cameras it is subtracted. For example, a front camera mounted at 270 with
     * the display at 90 gives (270+90)%360=0, then 0, and a back camera at 90 with the display at
     * 0 gives 90.
     */
    public static int getCameraDisplayOrientation(Activity activity, int cameraId) {
        int rotateDegrees = 0;
        // On API level 8 or lower the camera info is never read and 0 is returned.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
            int displayRotateDegrees = getDisplayRotationDegrees(activity);

            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
            Camera.getCameraInfo(cameraId, cameraInfo);

            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                rotateDegrees = (cameraInfo.orientation + displayRotateDegrees) % 360;
                rotateDegrees = (360 - rotateDegrees) % 360;
            } else {
                rotateDegrees = (cameraInfo.orientation - displayRotateDegrees + 360) % 360;
            }
        }
        return rotateDegrees;
    }

    /**
     * Maps the Surface rotation constants to degrees; any other value leaves 0.
     */
    public static int getDisplayRotationDegrees(Activity activity) {
        int degrees = 0;
        int rotate = activity.getWindowManager().getDefaultDisplay().getRotation();
        switch (rotate) {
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
        }
        return degrees;
    }

    public static Size calculateVideoSize(MRCoreParameters coreParameters, int rotation) {
        int videoWidth;
        int videoHeight;
        if (rotation == 90 || rotation == 270) {
            videoWidth = coreParameters.inputHeight;
            videoHeight = coreParameters.inputWidth;
        } else {
            videoWidth = coreParameters.inputWidth;
            videoHeight = coreParameters.inputHeight;
        }

        int viewWidth = coreParameters.visualWidth;
        int viewHeight = coreParameters.visualHeight;

        // Taking the smaller ratio keeps the view's aspect and fits it inside the video. For
        // example, video 720x1280 and view 1440x2048 give ratios 0.5 and 0.625, so the result is
        // 720x1024; fractions are truncated by the int casts.
        float ratioX = videoWidth * 1.0f / viewWidth;
        float ratioY = videoHeight * 1.0f / viewHeight;
        float ratio = ratioX < ratioY ? ratioX : ratioY;
        float fitViewWidth = viewWidth * ratio;
        float fitViewHeight = viewHeight * ratio;
        return new Size((int) fitViewWidth, (int) fitViewHeight);
    }

    public static Size calculateFitSize(Size videoSize, Size viewSize, int rotation) {
        int videoWidth;
        int videoHeight;
        if (rotation == 90 || rotation == 270) {
            videoWidth = videoSize.getHeight();
            videoHeight = videoSize.getWidth();
        } else {
            videoWidth = videoSize.getWidth();
            videoHeight = videoSize.getHeight();
        }

        int viewWidth = viewSize.getWidth();
        int viewHeight = viewSize.getHeight();

        float ratioX = videoWidth * 1.0f / viewWidth;
        float ratioY = videoHeight * 1.0f / viewHeight;
        float ratio = ratioX < ratioY ? ratioX : ratioY;
        float fitViewWidth = viewWidth * ratio;
        float fitViewHeight = viewHeight * ratio;
        return new Size((int) fitViewWidth, (int) fitViewHeight);
    }

    /**
     * Unlike calculateFitSize, both sizes are swapped here. For example, video 1280x720 and view
     * 1080x1920 at rotation 90 become 720x1280 and 1920x1080; the ratio 0.375 gives 720x405, which
     * is floored to 720x400.
     */
    public static Size calculateAlignedSize(Size videoSize, Size viewSize, int rotation) {
        if (rotation == 90 || rotation == 270) {
            videoSize = new Size(videoSize.getHeight(), videoSize.getWidth());
            viewSize = new Size(viewSize.getHeight(), viewSize.getWidth());
        }

        Size alignedSize = CameraUtil.calculateFitSize(videoSize, viewSize, 0);

        // round down to a multiple of 16
        int outputWidth = (alignedSize.getWidth() >> 4) << 4;
        int outputHeight = (alignedSize.getHeight() >> 4) << 4;
        return new Size(outputWidth, outputHeight);
    }
}
