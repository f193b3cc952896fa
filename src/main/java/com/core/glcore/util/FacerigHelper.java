/*
 * Drives a single static FaceRig from camera frames through process, which must be called per
 * frame while enabled. The first calls prepare the handler, create the FaceRig, load the three
 * models and fetch any stored mean face. After that, frames run ProcessFrame while not animating
 * and DetectMeanFace while animating. Each switch between the two goes through playAnimation, and
 * the handler's animation callbacks flip the flags under the class lock that the synchronized
 * methods also hold. reset releases the native object and restores every flag.
 */
package com.core.glcore.util;

import com.core.glcore.cv.FaceRigDataInfo;
import com.core.glcore.cv.MMFrameInfo;
import com.core.glcore.cv.MMParamsInfo;
import com.talvetra.mdlog.MDLog;
import com.welnotec.FaceParams;
import com.welnotec.facerig.FaceRig;

public class FacerigHelper {
    private static volatile boolean enabled;
    private static FaceRig faceRig;
    private static FaceRigHandler handler;
    /**
     * -1999 is outside the mapped results (0 and -1), so the first result after a reset always
     * counts as a change.
     */
    private static volatile int lastState = -1999;
    private static volatile int lastMeanState = -1999;
    /**
     * Keeps onPrepare to once per reset cycle, and lets reset call onRelease only when onPrepare
     * was called.
     */
    private static volatile boolean handlerPrepared;
    private static volatile boolean faceRigReady;
    private static volatile boolean animating;
    private static volatile boolean meanFaceRequested;
    private static volatile byte[] meanFaceData;
    private static volatile boolean modelLoaded;
    /**
     * While true, process skips both ProcessFrame and DetectMeanFace and only returns an empty
     * info.
     */
    private static volatile boolean animationPending;

    public static boolean isEnabled() {
        return enabled;
    }

    public static synchronized void setEnabled(boolean enabled) {
        FacerigHelper.enabled = enabled;
    }

    public static boolean isFaceRigReady() {
        return faceRigReady;
    }

    /**
     * Clearing the flags here means the next enabled process call starts over, from onPrepare
     * through model loading.
     */
    public static synchronized void reset() {
        enabled = false;
        if (faceRig != null) {
            faceRig.Release();
            faceRig = null;
        }
        lastState = -1999;
        lastMeanState = -1999;
        faceRigReady = false;
        animating = false;
        meanFaceData = null;
        meanFaceRequested = false;
        modelLoaded = false;
        animationPending = false;
        if (handlerPrepared && handler != null) {
            handlerPrepared = false;
            handler.onRelease();
        }
    }

    public static void setHandler(FaceRigHandler handler) {
        FacerigHelper.handler = handler;
    }

    public static void clearHandler() {
        FacerigHelper.handler = null;
    }

    public static synchronized FaceRigDataInfo process(MMFrameInfo frame, MMParamsInfo paramsInfo) {
        FaceRigDataInfo info = null;
        if (isEnabled()) {

            // The flag is set even when no handler is present.
            if (!handlerPrepared) {
                handlerPrepared = true;
                if (handler != null) {
                    handler.onPrepare();
                }
            }

            if (faceRig == null) {
                faceRig = new FaceRig();
            }

            if (!modelLoaded && handler != null) {
                byte[] faceModel = handler.getFaceModel();
                byte[] poseModel = handler.getPoseModel();
                byte[] landmarkModel = handler.getLandmarkModel();
                // If any model is missing, nothing is marked loaded, so the next frame asks the
                // handler again.
                if (faceModel == null || faceModel.length <= 0 ||
                        landmarkModel == null || landmarkModel.length <= 0 ||
                        poseModel == null || poseModel.length <= 0) {
                    MDLog.e("FacerigHelper", "cv model is null");
                    return null;
                }

                faceRig.LoadModel(faceModel, landmarkModel, poseModel);
                modelLoaded = true;
            }

            // The handler is asked for a mean face at most once per reset cycle, and the array is
            // cloned so that later changes to the handler's copy have no effect here.
            if (!meanFaceRequested && meanFaceData == null) {
                meanFaceRequested = true;
                if (handler != null) {
                    byte[] data = handler.getMeanFaceData();
                    if (data != null && data.length > 0) {
                        meanFaceData = data.clone();
                    }
                }
            }

            info = new FaceRigDataInfo();
            if (!animationPending && !animating) {
                long time = System.currentTimeMillis();
                faceRig.ProcessFrame(frame.getFrame(), (FaceParams)paramsInfo.getActiveParams(), meanFaceData, info.faceRigInfo);
                int state = info.getProcessResult();
                MDLog.v("FacerigHelper", "Proc : %d", state);
                // A failed frame with no scores gets 36 zero scores.
                if (state != 0 && info.getScores() == null) {
                    info.faceRigInfo.facerig_scores_ = new float[36];
                }
                // Raw results -1 and 1 map to -1 and every other value maps to 0. For example, a
                // raw 2 becomes 0, which plays the forward animation.
                state = (state != -1 && state != 1) ? 0 : -1;
                if (state != lastState) {
                    // animationPending stops all processing until one of the animation callbacks
                    // clears it, or playAnimation does when no handler is set.
                    animationPending = true;
                    lastState = state;
                    playAnimation(lastState == 0);
                }
                MDLog.v("FaceRig", "Proc %d : %d", state, (System.currentTimeMillis() - time));
            } else {
                // The mean-face path runs only while animating, that is, between onExitStart or
                // onReset and onEnterComplete.
                if (!animationPending) {
                    faceRig.DetectMeanFace(frame.getFrame(), (FaceParams) paramsInfo.getActiveParams(), info.faceRigInfo);
                    int state = info.getMeanFaceResult();
                    MDLog.e("FaceRig", "DetectMeanFace %d", state);
                    if (state != lastMeanState) {
                        lastMeanState = state;
                        if (handler != null) {
                            handler.onMeanFaceStateChanged(state);
                        }
                    }
                    // A detection result of 0 stores the new mean face (only when a handler
                    // exists) and plays the forward animation. Setting lastState to 0 stops the
                    // next ProcessFrame result of 0 from triggering it again.
                    if (state == 0) {
                        if (info.getMeanFaceData() != null && handler != null) {
                            meanFaceData = info.getMeanFaceData();
                            handler.onMeanFaceUpdated(info.getMeanFaceData());
                        }
                        animationPending = true;
                        lastState = 0;
                        playAnimation(true);
                    }
                }
            }
        }
        return info;
    }

    /**
     * Each callback takes the class lock, so its flag changes never interleave with a running
     * process call. Java monitors are reentrant, so a handler that calls back on the same thread
     * does not block.
     */
    private static void playAnimation(boolean forward) {
        if (handler != null) {
            FaceRigHandler.FaceRigAnim anim = new FaceRigHandler.FaceRigAnim() {
                @Override
                public void onReset() {
                    synchronized (FacerigHelper.class) {
                        animating = true;
                        lastState = -1999;
                        lastMeanState = -1999;
                        // Clearing modelLoaded makes the next frame reload all three models from
                        // the handler.
                        modelLoaded = false;
                        animationPending = false;
                    }
                }

                @Override
                public void onExitStart() {
                    synchronized (FacerigHelper.class) {
                        animating = true;
                        faceRigReady = false;
                        animationPending = false;
                    }
                }

                @Override
                public void onEnterComplete() {
                    synchronized (FacerigHelper.class) {
                        animating = false;
                        faceRigReady = true;
                        animationPending = false;
                    }
                }
            };
            handler.startAnimation(forward, anim);
        } else {
            // Without a handler no callback will ever clear the pending flag, so it is cleared
            // here and processing resumes on the next frame.
            animationPending = false;
        }
    }
}
