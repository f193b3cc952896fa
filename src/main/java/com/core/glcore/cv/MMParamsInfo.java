/*
 * Groups the parameter objects a CV engine takes and chooses which ones exist by mode. In
 * MODE_VIDEO a single VideoParams object backs the base, face and video references, which requires
 * VideoParams to be a FaceParams and FaceParams to be a BaseParams. Other modes allocate only some
 * objects and leave the rest null. Each setter writes one field of one object, so a setter whose
 * object the mode did not create throws NullPointerException. The lower recorder-style setters
 * either forward to those setters or only store into this object's own fields.
 */
package com.core.glcore.cv;

import com.welnotec.BaseParams;
import com.welnotec.FaceParams;
import com.welnotec.beauty.XCameraWarpLevelParams;
import com.welnotec.segmentation.SegmentationParams;
import com.welnotec.videoprocessor.VideoParams;

public class MMParamsInfo
{
    // CV mode.
    public final static int MODE_VIDEO = 1;
    public final static int MODE_FACE = 2;
    public final static int MODE_FACE_ONLY = 3;
    public final static int MODE_SEGMENTATION = 4;

    BaseParams baseParams = null;
    VideoParams videoParams = null;
    FaceParams faceParams = null;
    SegmentationParams segmentationParams = null;

    int mode = MODE_VIDEO;

    /**
     * Same setup as MODE_VIDEO.
     */
    public MMParamsInfo()
    {
        videoParams = new VideoParams();
        baseParams = videoParams;
        faceParams = videoParams;

        mode = MODE_VIDEO;
    }

    /**
     * MODE_FACE makes faceParams double as baseParams, and MODE_FACE_ONLY creates faceParams
     * alone, leaving baseParams null. MODE_SEGMENTATION creates only segmentationParams and uses
     * it as baseParams. Any other value leaves every reference null, while mode keeps the given
     * number.
     */
    public MMParamsInfo(int m)
    {
        mode = m;
        switch (mode) {
        case MODE_VIDEO:
            videoParams = new VideoParams();
            baseParams = videoParams;
            faceParams = videoParams;
            break;
        case MODE_FACE:
            faceParams = new FaceParams();
            baseParams = faceParams;
            break;
        case MODE_FACE_ONLY:
            faceParams = new FaceParams();
            break;
        case MODE_SEGMENTATION:
            segmentationParams = new SegmentationParams();
            baseParams = segmentationParams;
            break;
        default:
            break;
        }
    }

    /**
     * In MODE_FACE_ONLY this returns faceParams even though getBaseParams returns null there;
     * unknown modes give null.
     */
    public BaseParams getActiveParams()
    {
        switch (mode) {
        case MODE_VIDEO:
            return videoParams;
        case MODE_FACE:
            return faceParams;
        case MODE_FACE_ONLY:
            return faceParams;
        case MODE_SEGMENTATION:
            return segmentationParams;
        default:
            return null;
        }
    }

    public BaseParams getBaseParams()
    {
        return baseParams;
    }

    public VideoParams getVideoParams()
    {
        return videoParams;
    }

    public FaceParams getFaceParams()
    {
        return faceParams;
    }

    /**
     * Needs baseParams, which is null in MODE_FACE_ONLY and in unknown modes; setRestoreDegree and
     * setFlipedShow share this need.
     */
    public void setRotateDegree(int rotateDegree)
    {
        baseParams.rotate_degree_ = rotateDegree;
    }

    public void setRestoreDegree(int restoreDegree)
    {
        baseParams.restore_degree_ = restoreDegree;
    }

    public void setFlipedShow(boolean flipShow)
    {
        baseParams.fliped_show_ = flipShow;
    }

    /**
     * faceParams exists in MODE_VIDEO, MODE_FACE and MODE_FACE_ONLY; in MODE_SEGMENTATION this and
     * the other face setters throw NullPointerException.
     */
    public void setMaxFaces(int maxFaces)
    {
        faceParams.max_faces_ = maxFaces;
    }

    public void setKeypointsStableCoef(float coef)
    {
        faceParams.keypoints_stable_coef_ = coef;
    }

    public void setPoseEstimationType(int type)
    {
        faceParams.pose_estimation_type_ = type;
    }

    public void setPoseStableCoef(float coef)
    {
        faceParams.pose_stable_coef_ = coef;
    }

    public void setDetectSingleFrame(boolean detectSingleFrame)
    {
        faceParams.detect_single_frame_ = detectSingleFrame;
    }

    public void setImageQualityController(boolean controller)
    {
        faceParams.image_quality_controller_ = controller;
    }

    public void setUseNpd(boolean upNpd)
    {
        faceParams.use_npd_ = upNpd;
    }

    public void setNpdAccelerate(boolean npdAccelerate)
    {
        faceParams.npd_accelerate_ = npdAccelerate;
    }

    public void setAsynchronousFaceDetect(boolean asynchronousFaceDetect)
    {
        faceParams.asynchronous_face_detect_ = asynchronousFaceDetect;
    }

    public void setSupperStableMode(boolean supperStableMode)
    {
        faceParams.supper_stable_mode_ = supperStableMode;
    }

    public void setFov(double fov)
    {
        faceParams.fov_ = fov;
    }

    public void setZFar(double zFar)
    {
        faceParams.zFar_ = zFar;
    }

    public void setZNear(double zNear)
    {
        faceParams.zNear_ = zNear;
    }

    public void setSaveFeatures(boolean saveFeatures)
    {
        faceParams.save_features_ = saveFeatures;
    }

    public void setAsynchronousSaveFeatures(boolean asynchronousSaveFeatures)
    {
        faceParams.asynchronous_save_features_ = asynchronousSaveFeatures;
    }

    public void setDebugOn(boolean debugOn)
    {
        faceParams.debug_on_ = debugOn;
    }

    public void setDebugOutput(String output)
    {
        faceParams.debug_output_ = output;
    }

    /**
     * videoParams exists only in MODE_VIDEO, so this and the following video setters need that
     * mode.
     */
    public void setExpressionSwitch(boolean expressionSwitch)
    {
        videoParams.expression_switch_ = expressionSwitch;
    }

    public void setEyeClassifySwitch(boolean eyeClassifySwitch)
    {
        videoParams.eye_classify_switch_ = eyeClassifySwitch;
    }

    public void setBeautySwitch(boolean beautySwitch)
    {
        videoParams.beauty_switch_ = beautySwitch;
    }

    public void setWarpType(int warpType)
    {
        videoParams.warp_type_ = warpType;
    }

    public void setMultifacesSwitch(boolean multifacesSwitch)
    {
        videoParams.multifaces_switch_ = multifacesSwitch;
    }

    public void setWarpLevel1(float level1)
    {
        videoParams.warp_level1_ = level1;
    }

    public void setWarpLevel2(float level2)
    {
        videoParams.warp_level2_ = level2;
    }

    public void setWarpLevelGroup(XCameraWarpLevelParams warpLevelGroup)
    {
        // Stores the given object by reference.
        videoParams.warp_level_group_ = warpLevelGroup;
    }

    public void setSkinSwitch(boolean skinSwitch)
    {
        videoParams.skin_switch_ = skinSwitch;
    }

    /**
     * segmentationParams exists only in MODE_SEGMENTATION, so both segmentation setters need that
     * mode.
     */
    public void setReset(boolean reset)
    {
        segmentationParams.reset_ = reset;
    }

    public void setSegmentationDebugOn(boolean debugOn)
    {
        segmentationParams.debug_on_ = debugOn;
    }

    /* settings of the recorder's preview, under the names the recorder uses */

    boolean faceDetectEnabled;
    boolean stabilizeEnabled;
    boolean faceSlimEnabled;
    int frameHeight;
    int orientation;
    int effectLevel;
    float offsetX;
    float offsetY;

    /**
     * Forwards to setRotateDegree, so it needs baseParams; setMirror does the same through
     * fliped_show_.
     */
    public void setRotation(int rotateDegree)
    {
        setRotateDegree(rotateDegree);
    }

    public void setMirror(boolean mirror)
    {
        setFlipedShow(mirror);
    }

    /**
     * Writes videoParams, so it works only in MODE_VIDEO, like the skin and intensity setters
     * below.
     */
    public void setBeautyEnabled(boolean enabled)
    {
        setBeautySwitch(enabled);
    }

    public void setSkinSmoothEnabled(boolean enabled)
    {
        setSkinSwitch(enabled);
    }

    /**
     * Same effect as setSkinSmoothEnabled.
     */
    public void setSkinSmoothing(boolean enabled)
    {
        setSkinSwitch(enabled);
    }

    /**
     * Maps intensity onto warp_level1_, and setSecondaryIntensity maps onto warp_level2_.
     */
    public void setEffectIntensity(float intensity)
    {
        setWarpLevel1(intensity);
    }

    public void setSecondaryIntensity(float intensity)
    {
        setWarpLevel2(intensity);
    }

    /**
     * From here down, the setters only store into this object's package-private fields, and
     * nothing in this class copies those values into a params object. setFaceDetection writes the
     * same field.
     */
    public void setFaceDetect(boolean enabled)
    {
        faceDetectEnabled = enabled;
    }

    public void setFaceDetection(boolean enabled)
    {
        faceDetectEnabled = enabled;
    }

    public void setFaceSlimEnabled(boolean enabled)
    {
        faceSlimEnabled = enabled;
    }

    public void setStabilize(boolean enabled)
    {
        stabilizeEnabled = enabled;
    }

    /**
     * Stores frameHeight only; this class has no width counterpart.
     */
    public void setHeight(int height)
    {
        frameHeight = height;
    }

    public void setOrientation(int orientation)
    {
        this.orientation = orientation;
    }

    public void setEffectLevel(int level)
    {
        effectLevel = level;
    }

    public void setOffsetX(float offsetX)
    {
        this.offsetX = offsetX;
    }

    public void setOffsetY(float offsetY)
    {
        this.offsetY = offsetY;
    }
}
