/*
 * Owns the capture inputs of a processing pipeline and ties them to a PushSurfaceView. There is
 * one primary input, either a camera input from initPipeline or an image input from
 * restoreImageInput, and it is attached to the view's surface. There is also at most one tracked
 * merge input, which is a second camera, an image background or a player-backed aid input,
 * composited under a key through the module register. The surface callback attaches, updates or
 * detaches the primary input as the view's surface comes and goes, steered by the shared
 * surfaceDestroyed and imageInputActive flags. setParams has to run before initPipeline, the
 * surface callbacks and the resolution and aid-input methods, because they all read params.
 */
package com.talvetra.pelrovel.media.ext.input.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.core.glcore.config.MRConfig;
import com.core.glcore.config.Size;
import com.talvetra.pelrovel.connect.bean.WindowRatioPosition;
import com.talvetra.pelrovel.foundation.util.MainThreadExecutor;
import com.talvetra.pelrovel.gui.common.filter.MLAdjustFilter;
import com.talvetra.pelrovel.media.ext.base.PushUtils;
import com.talvetra.pelrovel.media.ext.model.TypeConstant;
import com.talvetra.pelrovel.media.ext.utils.Flow;
import com.dorviria.pipline.MomoInterface.input.ICameraInput;
import com.dorviria.pipline.MomoProcessingPipeline;
import com.dorviria.piplineext.config.LinkMicParameters;
import com.dorviria.piplineext.input.AidInput;
import com.dorviria.pub.MomoPipelineModuleRegister;
import com.dorviria.pub.implement.input.BaseInputPipline;
import com.dorviria.pub.momoInterface.input.ICameraInputPipline;
import com.dorviria.pub.momoInterface.input.IIjkInputPipline;
import com.dorviria.pub.momoInterface.input.IImageInputPipline;
import com.dorviria.pub.momoInterface.input.IInputPipline;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.streamer.ijkMediaStreamer;

public class InputHelper {
    PushSurfaceView surfaceView;
    MomoPipelineModuleRegister moduleRegister;
    MRConfig config;
    /**
     * Set by restoreImageInput and never cleared in this class; while true the surface callbacks
     * leave the primary input's surface alone, because the image input was attached with a null
     * surface.
     */
    boolean imageInputActive = false;
    /**
     * Becomes true on the first surfaceDestroyed and stays true, so every later surfaceCreated
     * takes the updateSurface path instead of attachSurface.
     */
    boolean surfaceDestroyed = false;
    /**
     * Shared size and stream settings, read by the surface callbacks and replaced or written into
     * by switchResolution, startAidInput and onVideoParamsChanged.
     */
    LinkMicParameters params;
    TypeConstant.AidInputType aidInputType;
    SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            Flow.getInstance().logFlow(InputHelper.this.getClass(), "inputhelper->surfaceCreated");
            // Before initPipeline, or when it returned early, there is nothing to bind;
            // bindSurface attaches later once both the input and the surface exist.
            if (primaryInput == null) {
                return;
            }
            // the surface is being recreated after it was destroyed once
            if (surfaceDestroyed) {
                if (!imageInputActive) {
                    primaryInput.updateSurface(holder.getSurface());
                }
            } else {
                // First creation attaches the surface and fixes the buffer to the visual size from
                // params, so params must be set by now.
                primaryInput.attachSurface(surfaceView.getHolder().getSurface());
                holder.setFixedSize(params.visualWidth, params.visualHeight);
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            Flow.getInstance().logFlow(InputHelper.this.getClass(), "surfaceChanged, width" + width
                    + ", height" + height + ", visualWidth" + params.visualWidth
                    + ", visualHeight" + params.visualHeight + ", cameraRenderWidth" + params.cameraRenderWidth
                    + ", cameraRenderHeight" + params.cameraRenderHeight);
            if (moduleRegister != null) {
                // Gives the register the real surface size together with the camera render size
                // from params.
                moduleRegister.setSurfaceSize(width, height,
                        params.cameraRenderWidth, params.cameraRenderHeight);
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            Flow.getInstance().logFlow(InputHelper.this.getClass(), "inputhelper->surfaceDestroyed");
            // Only a non-image primary is detached; the flag set below then sends the next
            // surfaceCreated down the updateSurface path.
            if (primaryInput != null && !imageInputActive) {
                primaryInput.detachSurface();
            }
            surfaceDestroyed = true;
        }
    };
    /**
     * The input attached to the view's surface; null until initPipeline or restoreImageInput, and
     * again after release.
     */
    IInputPipline primaryInput;
    /**
     * Only one merge input is tracked here: the setters replace it and removeMergeInput clears it.
     */
    IInputPipline mergeInput;
    /**
     * True while an aid stream drives the output; gates the render-size callback registered in
     * startAidInput.
     */
    private boolean aidInputActive = false;

    public void setSurfaceView(PushSurfaceView surfaceView) {
        // Only the first view is kept, so the callback is added once and later calls do nothing.
        if (this.surfaceView != null) {
            return;
        }
        this.surfaceView = surfaceView;
        this.surfaceView.getHolder().addCallback(surfaceCallback);
        // Covers initPipeline having run before the view was set while the surface already exists,
        // a case in which surfaceCreated will not fire again.
        bindSurface();
    }

    public void initPipeline(MomoPipelineModuleRegister moduleRegister, MLAdjustFilter filter) {
        this.moduleRegister = moduleRegister;
        config = MRConfig.createDefault();
        config.setVisualSize(new Size(params.visualWidth, params.visualHeight));
        config.setInputMode(1);
        config.setPreviewSize(new Size(params.previewWidth, params.previewHeight));
        // When this check is true no camera input is created and primaryInput stays null, so the
        // surface callbacks and camera setters do nothing; config is still built for getConfig.
        if (PushUtils.isVphoneLauncherActive()) {
            return;
        }
        primaryInput = createCameraInput(moduleRegister, filter);
        // Covers the view having been set before the pipeline existed.
        bindSurface();
    }


    private ICameraInputPipline createCameraInput(MomoPipelineModuleRegister moduleRegister, MLAdjustFilter filter) {
        return moduleRegister.createCameraInput(config, filter);
    }

    public MRConfig getConfig() {
        return config;
    }

    protected void bindSurface() {
        // setSurfaceView and initPipeline can run in either order; whichever call finds both an
        // input and a ready surface does the attaching.
        if (primaryInput != null && getValidSurface() != null) {
            primaryInput.attachSurface(surfaceView.getHolder().getSurface());
        }
    }

    protected Surface getValidSurface() {
        // isSurfaceReady follows the view's own callbacks, so a surface that has been destroyed is
        // reported as null.
        if (surfaceView != null && surfaceView.isSurfaceReady()) {
            return surfaceView.getHolder().getSurface();
        }
        return null;
    }

    /**
     * Expects a non-null primary input. Both inputs are released and then dropped, so
     * getCameraInput returns null afterwards.
     */
    public void release() {
        primaryInput.release();
        if (mergeInput != null) {
            mergeInput.release();
        }
        if (moduleRegister != null) {
            moduleRegister.releaseInput(primaryInput);
        }
        if (surfaceView != null) {
            surfaceView.getHolder().removeCallback(surfaceCallback);
        }
        primaryInput = null;
        mergeInput = null;
    }

    public ICameraInputPipline getCameraInput() {
        // The primary is checked first, so the merge input receives camera settings only when the
        // primary is not a camera, e.g. an image primary with a camera merge input from
        // setMergeVideoPosition.
        if (primaryInput != null && primaryInput instanceof ICameraInputPipline) {
            return (ICameraInputPipline) primaryInput;
        }
        if (mergeInput != null && mergeInput instanceof ICameraInputPipline) {
            return (ICameraInputPipline) mergeInput;
        }
        return null;
    }

    public void setCameraOption(int option) {
        ICameraInputPipline cameraInput = getCameraInput();
        if (cameraInput != null) {
            cameraInput.setBeautyLevel(option);
        }
    }

    public void setCameraFlag(boolean mirror) {
        ICameraInputPipline cameraInput = getCameraInput();
        if (cameraInput != null) {
            cameraInput.setMirror(mirror);
        }
    }

    public void setBeautyIntensity(float intensity) {
        ICameraInputPipline cameraInput = getCameraInput();
        if (cameraInput != null) {
            // The value is scaled by 0.8 and passed to setZoom, e.g. 1.0 becomes 0.8. A positive
            // result also turns mirroring on, and beauty level 9 is set in every case.
            intensity *= 0.8f;
            cameraInput.setZoom(intensity);
            if (intensity > 0) {
                cameraInput.setMirror(true);
            }
            cameraInput.setBeautyLevel(9);
        }
    }

    public void setFaceLevel(float faceLevel) {
        ICameraInputPipline cameraInput = getCameraInput();
        if (cameraInput != null) {
            // The value is halved and passed to setExposure, e.g. 0.6 becomes 0.3. A positive
            // result sets mirroring, and beauty level 9 follows in every case.
            faceLevel *= 0.5f;
            cameraInput.setExposure(faceLevel);
            if (faceLevel > 0) {
                cameraInput.setMirror(true);
            }
            cameraInput.setBeautyLevel(9);
        }
    }

    public void attachActivity(Activity activity) {
        ICameraInputPipline cameraInput = getCameraInput();
        if (cameraInput != null) {
            // Uses the shared config, so initPipeline must have run first.
            cameraInput.openCamera(activity, config);
        }
    }

    public void switchResolution(int resolution) {
        ICameraInputPipline cameraInput = getCameraInput();
        if (cameraInput != null) {
            // New params from PushUtils replace the shared object, and config's visual and preview
            // sizes are refreshed from them before both go to the camera. Without a camera input,
            // params stay untouched.
            params = PushUtils.applyResolution(params, resolution);
            config.setVisualSize(new Size(params.visualWidth, params.visualHeight));
            config.setPreviewSize(new Size(params.previewWidth, params.previewHeight));
            cameraInput.updateConfig(config, params);
        }
    }

    public void setCameraOrientation(int orientation) {
        ICameraInputPipline cameraInput = getCameraInput();
        if (cameraInput != null) {
            cameraInput.setOrientation(orientation);
        }
    }

    public void setDetectListener(ICameraInput.OnWelnotecDetectInfoListener listener) {
        ICameraInputPipline cameraInput = getCameraInput();
        if (cameraInput != null) {
            cameraInput.setDetectInfoListener(listener);
        }
    }

    /**
     * Returns 1 without a camera input. Otherwise it returns 1 if the camera input's state query
     * reports true, else 0.
     */
    public int getCameraStatus() {
        ICameraInputPipline cameraInput = getCameraInput();
        if (cameraInput == null) {
            return 1;
        } else {
            return cameraInput.g() ? 1 : 0;
        }
    }

    public int getCameraSupportLevel() {
        ICameraInputPipline cameraInput = getCameraInput();
        if (cameraInput == null) {
            return 0;
        } else {
            // The int from isFrontCamera is passed through unchanged; 0 stands in when there is no
            // camera.
            return cameraInput.isFrontCamera();
        }
    }

    public int getCameraFacing() {
        ICameraInputPipline cameraInput = getCameraInput();
        if (cameraInput == null) {
            return 0;
        } else {
            return cameraInput.getCamera();
        }
    }

    /**
     * Stores the reference, not a copy, so startAidInput and onVideoParamsChanged later write into
     * the caller's object.
     */
    public void setParams(LinkMicParameters params) {
        this.params = params;
    }

    public void setMergeVideoPosition(WindowRatioPosition position, MLAdjustFilter filter) {
        Flow.getInstance().logNormal(getClass(), "xb->setMergeVideoPos");
        if (position == null) {
            return;
        }
        // Does nothing while there is no primary. The merge camera is created only on the first
        // call, and later calls just move it.
        if (primaryInput != null) {
            if (mergeInput == null) {
                mergeInput = createCameraInput(moduleRegister, filter);
                moduleRegister.addMergeInput((ICameraInputPipline) mergeInput, position.mergeKey);
                // The new camera is registered under the position's key before the filter values
                // are pushed. Because getCameraInput prefers a camera primary, these setters reach
                // the merge camera only when the primary is not a camera.
                setFaceLevel(filter.getThinFace());
                setBeautyIntensity(filter.getBigEye());
            }
            changeMergePosition(mergeInput, position.mergeKey, position);
        }
    }

    public void restoreAidInput(MLAdjustFilter filter) {
        Flow.getInstance().logNormal(getClass(), "restoreAidInput start");
        // Moves the background window back to ROOT and drops the merge input; unlike
        // restoreCameraInput it leaves aidInputActive as it is.
        restoreInput(filter, true);
        removeMergeInput(mergeInput);
    }

    public void restoreCameraInput(MLAdjustFilter filter) {
        Flow.getInstance().logNormal(getClass(), "restoreCameraInput start");
        // Clearing the flag stops the render-size listener from pushing aid parameters again.
        aidInputActive = false;
        restoreInput(filter, true);
        removeMergeInput(mergeInput);
    }

    /**
     * The current primary is released and unregistered before it is replaced. imageInputActive then
     * keeps the surface callbacks away from the image input.
     */
    public void restoreImageInput(Bitmap bg, Context context) {
        Flow.getInstance().logNormal(getClass(), "restoreImageInput:" + bg);
        aidInputActive = false;
        imageInputActive = true;
        if (primaryInput != null) {
            primaryInput.release();
            moduleRegister.releaseInput(primaryInput);
            primaryInput = null;
        }
        final IImageInputPipline imageInput = moduleRegister.createImageInput(context);
        imageInput.setBitmap(bg);
        imageInput.attachSurface(null);
        // From here on getCameraInput can find a camera only in mergeInput.
        primaryInput = imageInput;
    }

    public void setLandMode(boolean isLandMode) {
        // Does nothing until both the register and params exist; afterwards the holder's fixed
        // size is reset from params' visual size.
        if (moduleRegister != null && params != null) {
            Flow.getInstance().logNormal(getClass(), "setLandMode->" + params.visualWidth + "<>" + params.visualHeight + ",isLandMode:" + isLandMode);
            moduleRegister.setLandMode(isLandMode);

            if (surfaceView != null) {
                surfaceView.getHolder().setFixedSize(params.visualWidth, params.visualHeight);
            }
        }
    }

    public void startAidInput(String normalUrl, MLAdjustFilter filter, TypeConstant.AidInputType aidInputType,
                              final ijkMediaStreamer.SizeChangedCallback sizeChangedCallback, boolean takeByNetwork) {
        // The URL is stored in the shared params and pushed to the register before the player
        // input is created.
        params.aidInputUrl = normalUrl;
        moduleRegister.updateParameters(params);
        aidInputActive = true;
        this.aidInputType = aidInputType;
        int aidType;
        // Maps the type to the register's int code: Image gives 2, Video gives 3, and anything
        // else, null included, gives 8.
        if (aidInputType == TypeConstant.AidInputType.Image) {
            aidType = 2;
        } else if (aidInputType == TypeConstant.AidInputType.Video) {
            aidType = 3;
        } else {
            aidType = 8;
        }
        // Any earlier merge input is removed and released first, so the player input takes the
        // single tracked merge slot under key 1.
        removeMergeInput(mergeInput);
        final IIjkInputPipline ijkInputPipline = moduleRegister.createIjkInput(aidType);
        moduleRegister.addMergeInput(ijkInputPipline, "1");
        // The first rendered frame clears the black fill set by applyFixedSize on the main thread.
        // Render size changes push params again only while aidInputActive holds.
        moduleRegister.setEglCreateListener(new MomoProcessingPipeline.EglCreateListener() {
            @Override
            public void onFirstFrameRendered() {
                MainThreadExecutor.post(new Runnable() {
                    @Override
                    public void run() {
                        surfaceView.setBackgroundColor(0);
                    }
                });
            }

            @Override
            public void onSurfaceRenderSizeChanged(int width, int height) {
                Flow.getInstance().logNormal(getClass(), "xb->onSurfaceRenderSizeChanged:width:"
                        + width + ",height" + height);
                if (aidInputActive) {
                    moduleRegister.updateAidInputParameters(params);
                }
            }

            @Override
            public void onEglCreated() {

            }

            @Override
            public void onEglReleased() {
            }
        });
        // Only video size changes are forwarded, as width and height; with no callback given, null
        // is set explicitly.
        if (sizeChangedCallback != null) {
            ijkInputPipline.setPlayerStateCallback(new AidInput.OnPlayerStateCallback() {
                @Override
                public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sar_num, int sar_den) {
                    Flow.getInstance().logNormal(InputHelper.this.getClass(), "onVideoSizeChanged, width:" + width + ", height:" + height);
                    sizeChangedCallback.SizeChangedCallback(width, height);
                }

                @Override
                public void onError(IMediaPlayer mp, int code) {

                }

                @Override
                public void onInfo(IMediaPlayer mp, int code) {

                }

                @Override
                public void onPrepared(IMediaPlayer mp) {

                }

                @Override
                public void onCompletion(IMediaPlayer mp) {
                }
            });
        } else {
            ijkInputPipline.setPlayerStateCallback(null);
        }
        // Stored last, so the next removeMergeInput or input switch releases this player input.
        mergeInput = ijkInputPipline;
    }

    public void onVideoParamsChanged(long videoBitrate, int frame, int width, int height) {
        Flow.getInstance().logNormal(getClass(), "videoBitrate:" + videoBitrate + ", frame:" + frame + ", width:" + width + ", height:" + height);
        // Marks the aid input active even when the size check below returns early.
        aidInputActive = true;
        if (width == 720) {
            // a width of 720 is replaced by a fixed 700x1280 size
            width = 700;
            height = 1280;
        }
        // An unchanged size updates nothing, not even bitrate or frame rate: e.g. params at
        // 700x1280 and a call with width 720 returns here.
        if (params.visualWidth == width && params.visualHeight == height) {
            return;
        }

        // Visual and video sizes are kept equal, then the whole params object is pushed to the
        // register.
        params.visualWidth = width;
        params.visualHeight = height;
        params.videoWidth = width;
        params.videoHeight = height;
        params.videoBitrate = (int) videoBitrate;
        params.frameRate = frame;
        moduleRegister.updateParameters(params);
        final int videoWidth = width;
        final int videoHeight = height;
        // The view work is posted to the main thread; width and height are copied into finals for
        // the Runnable.
        MainThreadExecutor.post(new Runnable() {
            @Override
            public void run() {
                applyFixedSize(videoWidth, videoHeight);
            }
        });

    }

    private void applyFixedSize(int width, int height) {
        if (surfaceView == null) {
            return;
        }
        // Fills the view black while the buffer resizes; the first-frame listener in startAidInput
        // later sets the background back to 0. setFixedSize runs 50 ms after this.
        surfaceView.setBackgroundColor(0xff000000);
        surfaceView.postDelayed(new Runnable() {
            @Override
            public void run() {
                Flow.getInstance().logNormal(InputHelper.this.getClass(), "xb->setFixedSize:width:"
                        + width + ",height" + height);
                surfaceView.getHolder().setFixedSize(width, height);
            }
        }, 50);
    }

    public void restoreInput(MLAdjustFilter filter, boolean switchToRootMergeLayer) {
        // filter is not read here. true selects the ROOT key, false selects key 1, the key
        // startAidInput uses for the player input.
        if (switchToRootMergeLayer) {
            changeBgWindowInput("ROOT");
        } else {
            changeBgWindowInput("1");
        }
    }

    public void resumeCamera() {
        // Only a camera primary is resumed; a camera held as the merge input is left as it is.
        if (primaryInput != null && primaryInput instanceof ICameraInputPipline) {
            ((ICameraInputPipline) primaryInput).resumePreview();
        }
    }

    public void pauseCamera() {
        if (primaryInput != null && primaryInput instanceof ICameraInputPipline) {
            ((ICameraInputPipline)primaryInput).pausePreview();
        }
    }

    public void setVideoPosWithBackground(WindowRatioPosition position, Bitmap background,
                                          MLAdjustFilter filter, Context context) {
        // background must be non-null, since its width and height are read for the log.
        Flow.getInstance().logNormal(getClass(), "setVideoPosWithBackground: "
                + "position:" + position + ",background:" + background
                + "<>" + background.getWidth() + "<>" + background.getHeight());
        // The order matters: the old merge input is removed, the image input is registered under
        // position.mergeKey and positioned, and then that same key becomes the background window.
        removeMergeInput(mergeInput);
        IImageInputPipline imageInput = moduleRegister.createImageInput(context);
        imageInput.setBitmap(background);
        mergeInput = imageInput;
        addMergeInput(imageInput, position.mergeKey);
        changeMergePosition(imageInput, position.mergeKey, position);
        changeBgWindowInput(position.mergeKey);
    }

    public void setVideoPosWithUid(int uid, BaseInputPipline pipline, WindowRatioPosition position) {
        Flow.getInstance().logNormal(getClass(), "setVideoPosWithBackground: "
                + "pipeline:" + position + ",uid:" + uid + ",position:" + position);
        // The uid becomes the key as a decimal string, e.g. 42 gives "42". The pipeline is not
        // kept in mergeInput, so release and the replacing setters leave it alone.
        addMergeInput(pipline, uid + "");
        changeMergePosition(pipline, uid + "", position);
    }

    public void addMergeInput(IInputPipline pipline, String uidOrKey) {
        Flow.getInstance().logNormal(getClass(), "addMergeInput: "
                + "pipeline:" + pipline + ",key:" + uidOrKey);
        // Silently skipped without a register, a non-empty key or a pipeline.
        if (moduleRegister == null || TextUtils.isEmpty(uidOrKey) || pipline == null) {
            return;
        }

        moduleRegister.addMergeInput(pipline, uidOrKey);
    }

    public void changeMergePosition(IInputPipline pipline, String uidOrKey, WindowRatioPosition position) {
        Flow.getInstance().logNormal(getClass(), "changeMergePosition: "
                + "pipeline:" + pipline + ",key:" + uidOrKey + ",position:" + position);
        // An empty key falls back to position.mergeKey, so position must be non-null whenever the
        // key may be empty.
        if (TextUtils.isEmpty(uidOrKey)) {
            uidOrKey = position.mergeKey;
        }
        if (moduleRegister == null || TextUtils.isEmpty(uidOrKey) || position == null) {
            return;
        }
        // Passes the width, height, x and y ratios, a fixed 0, the display mode and the output
        // video size from PushUtils, in that order.
        moduleRegister.changeMergePosition(pipline, uidOrKey, position.getWRatio(), position.getHRatio(),
                position.getXRatio(), position.getYRatio(), 0, position.displayMode,
                PushUtils.getVideoWidth(), PushUtils.getVideoHeight());
    }

    public void changeBgWindowInput(String uidOrKey) {
        Flow.getInstance().logNormal(getClass(), "changeBgWindowInput: "
                + "key:" + uidOrKey);
        if (moduleRegister == null || TextUtils.isEmpty(uidOrKey)) {
            return;
        }
        moduleRegister.changeBgWindowInput(uidOrKey);
    }

    public void removeMergeInput(IInputPipline mergeInput) {
        Flow.getInstance().logNormal(getClass(), "removeMergeInput: "
                + "pipeline:" + mergeInput);
        // The parameter shadows the field. Null or a missing register makes this a no-op.
        if (moduleRegister == null || mergeInput == null) {
            return;
        }

        moduleRegister.removeMergeInput(mergeInput);
        mergeInput.release();
        // The field is cleared only when it is the same object, so removing some other pipeline
        // keeps the tracked merge input.
        if (this.mergeInput == mergeInput) {
            this.mergeInput = null;
        }
    }
}
