/*
 * Drives the camera side of publishing: it loads the face-detect and gesture models, keeps the
 * current FilterParameters, and pushes beauty values, lookup filters, masks, magic stickers and
 * camera settings to the inherited pipeline and filter. Eye scale and thin-face scale go to both
 * targets: the pipeline takes them as its beauty and smooth levels, and the filter takes them as
 * face scales. The skin levels go only to the filter. Each setter also writes its value into
 * filterParams once that object exists, so restoreBeautyParams and the magic replay work from the
 * latest values. Nothing is recorded until applySettings or applyFilterParameters has run.
 */
package com.talvetra.pelrovel.media.ext.input.camera;

import android.app.Activity;
import android.text.TextUtils;

import com.talvetra.pelrovel.foundation.PelrovelLog.PelrovelLog;
import com.talvetra.pelrovel.foundation.util.DnnModelHelper;
import com.talvetra.pelrovel.gui.common.filter.AudioEffectHelper;
import com.talvetra.pelrovel.media.ext.input.base.BaseInput;
import com.talvetra.pelrovel.media.ext.input.common.Filter;
import com.talvetra.pelrovel.media.ext.input.common.FilterParameters;
import com.talvetra.pelrovel.media.ext.input.common.Pipeline;
import com.talvetra.pelrovel.media.ext.input.common.PushSurfaceView;
import com.talvetra.pelrovel.media.ext.model.ModelManage;
import com.talvetra.pelrovel.media.ext.model.TypeConstant;
import com.talvetra.pelrovel.media.ext.utils.Flow;
import com.talvetra.pelrovel.media.publish.PublishSettings;
import com.talvetra.pelrovel.media.publish.bean.EffectMagic;
import com.dorviria.mcamera.mask.BeautyFace;
import com.dorviria.mcamera.mask.MaskModel;
import com.dorviria.mcamera.mask.MaskStore;
import com.dorviria.mcamera.mask.Sticker;
import com.dorviria.pipline.MomoInterface.audio.ISurroundMusic;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CameraInput extends BaseInput implements ICameraInput {

    /**
     * Set from the gesture-model check in loadDnnModels. Until it is true, applyFilterParameters
     * does not replay the stored magic stickers.
     */
    private boolean modelReady;
    /**
     * Null until applyFilterParameters runs. The setters then update this object in place, and
     * while it is null they skip the recording step.
     */
    private FilterParameters filterParams;

    public CameraInput(Activity activity, Pipeline pipeline) {
        super(activity, pipeline);
    }

    @Override
    protected void init() {
        super.init();
        // When a model path is not yet available, its setup finishes later in a listener callback,
        // so modelReady can still be false when settings first arrive.
        loadDnnModels();
    }

    /**
     * Reached from addSticker for type-0 stickers. All it does is switch the camera on.
     */
    @Override
    protected void onGestureRecognized() {
        if (pipeline != null) {
            pipeline.setCameraEnabled(true);
        }
    }

    @Override
    protected void onStickerState(int state) {
        if (pipeline != null) {
            // Eye scale feeds the pipeline's beauty level and thin-face scale feeds its smooth
            // level, the same pairing applyFilterParameters uses. With no params, both levels are
            // 0.
            float beautyLevel = filterParams != null ? filterParams.faceEyeScale : 0;
            float smoothLevel = filterParams != null ? filterParams.faceThinScale : 0;
            pipeline.setCameraBeautyLevel(beautyLevel);
            pipeline.setCameraSmoothLevel(smoothLevel);
            boolean levelEnabled = (beautyLevel > 0 || smoothLevel > 0);
            // The camera stays on if the sticker state or either level is positive. For example,
            // state 0 with eye scale 0.3 keeps it enabled, while state 0 with both levels at 0
            // disables it.
            pipeline.setCameraEnabled(state > 0 || levelEnabled);
        }
    }

    private void loadDnnModels() {
        List<String> pathList = DnnModelHelper.getFaceDetectPaths();
        // If DnnModelHelper already has face-detect paths, they go to the pipeline at once.
        // Otherwise the resource check runs and the paths are read again in onReady.
        if (pathList != null && pathList.size() > 0) {
            pipeline.setCameraFilters(pathList);
        } else {
            DnnModelHelper.checkMMCVResource2(false, false, new DnnModelHelper.MMCVResourceListener() {
                @Override
                public void onReady() {
                    if (pipeline != null) {
                        List<String> paths = DnnModelHelper.getFaceDetectPaths();
                        pipeline.setCameraFilters(paths);
                    }
                }

                @Override
                public void onPathReady(String path) {
                    PelrovelLog.log("mmcv_model", path);
                }
            });
        }
        String gesturePath = DnnModelHelper.getGestureModelPath();
        // An empty or null gesture path leaves modelReady untouched here. It is set only when
        // checkDnnModelResource2 calls onReady.
        if (!TextUtils.isEmpty(gesturePath)) {
            updateModelReady(gesturePath);
        } else {
            DnnModelHelper.checkDnnModelResource2(false, false, new DnnModelHelper.MMCVResourceListener() {
                @Override
                public void onReady() {
                    String gesturePath = DnnModelHelper.getGestureModelPath();
                    updateModelReady(gesturePath);
                }

                @Override
                public void onPathReady(String path) {
                    PelrovelLog.log("mmcv_model", path);
                }
            });
        }
    }

    private void updateModelReady(String path) {
        // Overwrites any earlier value, so an unusable path turns the magic replay off again.
        modelReady = DnnModelHelper.isModelUsable(path);
    }

    @Override
    public void setSurfaceView(PushSurfaceView surfaceView) {
        if (pipeline != null) {
            pipeline.setSurfaceView(surfaceView);
        }
    }

    @Override
    public TypeConstant.InputType getInputType() {
        return TypeConstant.InputType.CAMERA;
    }

    @Override
    public void applySettings(PublishSettings settings) {
        // Without a pipeline or settings nothing is applied, and filterParams keeps its previous
        // value.
        if (pipeline == null || settings == null) {
            return;
        }
        FilterParameters params = new FilterParameters();
        params.skinSmoothLevel = settings.getSkinSmoothLevel();
        params.skinLightLevel = settings.getSkinLightLevel();
        params.faceThinScale = settings.getFaceThinScale();
        params.faceEyeScale = settings.getFaceEyeScale();
        params.filterIndex = settings.getFilterIndex();
        params.effectPath = settings.getEffectPath();
        // The magics are copied into a new map, so later setEffectMagic additions and removals
        // change this input's record and not the settings object's map.
        params.effectMagics = new HashMap<>(settings.getEffectMagics());
        applyFilterParameters(params);
        // The camera position is handled after the filter parameters are stored. setCameraPos
        // reruns initFilter only when the requested position differs from the current one.
        setCameraPos(settings.getCameraPos());
    }

    @Override
    public void applyFilterParameters(FilterParameters p) {
        // Stored first so that the setEffect, setFilter and setEffectMagic calls below write into
        // this same object. p must not be null.
        this.filterParams = p;
        if (pipeline != null) {
            pipeline.setCameraBeautyLevel(p.faceEyeScale);
            pipeline.setCameraSmoothLevel(p.faceThinScale);
        }
        // Without a filter, only the pipeline levels are applied. The effect, lookup filter and
        // magics still stay recorded in filterParams.
        if (filter != null) {
            filter.setSkinLightLevel(p.skinLightLevel);
            filter.setSkinSmoothLevel(p.skinSmoothLevel);
            filter.setFaceThinScale(p.faceThinScale);
            filter.setFaceEyeScale(p.faceEyeScale);
            // An empty path here also re-applies p's beauty values through restoreBeautyParams.
            setEffect(p.effectPath);
            setFilter(p.filterIndex);
            // Magics are replayed only once the gesture model is usable. Each setEffectMagic call
            // puts an existing key back into this same map, which replaces a value without a
            // structural change, so the iteration is not disturbed.
            if (modelReady && p.effectMagics.size() > 0) {
                filter.clearStickers();
                for (Map.Entry<String, EffectMagic> entry : p.effectMagics.entrySet()) {
                    setEffectMagic(entry.getKey(), entry.getValue());
                }
            }
        }
    }

    /**
     * The filter gets the value when present, and filterParams records it when present; neither
     * step depends on the other.
     */
    @Override
    public void setSkinSmoothLevel(float l) {
        if (filter != null) {
            filter.setSkinSmoothLevel(l);
        }
        if (filterParams != null) {
            filterParams.skinSmoothLevel = l;
        }
    }

    @Override
    public void setSkinLightLevel(float l) {
        if (filter != null) {
            filter.setSkinLightLevel(l);
        }
        if (filterParams != null) {
            filterParams.skinLightLevel = l;
        }
    }

    /**
     * Eye scale also sets the pipeline's camera beauty level, matching applyFilterParameters and
     * onStickerState.
     */
    @Override
    public void setFaceEyeScale(float l) {
        if (pipeline != null) {
            pipeline.setCameraBeautyLevel(l);
        }
        if (filter != null) {
            filter.setFaceEyeScale(l);
        }
        if (filterParams != null) {
            filterParams.faceEyeScale = l;
        }
    }

    /**
     * Thin-face scale also sets the pipeline's camera smooth level.
     */
    @Override
    public void setFaceThinScale(float l) {
        if (pipeline != null) {
            pipeline.setCameraSmoothLevel(l);
        }
        if (filter != null) {
            filter.setFaceThinScale(l);
        }
        if (filterParams != null) {
            filterParams.faceThinScale = l;
        }
    }

    @Override
    public void setFilter(int index) {
        // Unlike the beauty setters, the index is recorded only when both a filter and an activity
        // exist.
        if (filter != null && activity != null) {
            filter.setFilter(Filter.createFilter(activity, index));
            // The model log receives the index as text; for example, 4 becomes "4".
            ModelManage.getInstance().logModel.setFilterId(String.valueOf(index));
            if (filterParams != null) {
                filterParams.filterIndex = index;
            }
        }
    }

    @Override
    public void setEffect(String path) {
        if (filter == null) {
            return;
        }
        // The path is recorded before the mask is looked up, so it stays recorded even when no
        // mask is found for it.
        if (filterParams != null) {
            filterParams.effectPath = path;
        }
        // Null or "" resets the effect level and re-applies the stored beauty values. The values
        // are re-applied only when filterParams is set.
        if (TextUtils.isEmpty(path)) {
            filter.setEffectLevel(3);
            restoreBeautyParams();
        } else {
            final MaskModel mask = MaskStore.getInstance().getMask(activity, path);
            if (mask == null) {
                return;
            }
            // Effect masks get model type 3 and a very long duration, whereas setEffectMagic masks
            // get type 1 and 7000.
            mask.setModelType(3);
            mask.setDuration(999999999L);
            // A mask with a spectrum sticker is applied only after AudioEffectHelper reports
            // success. On failure nothing is applied, and this branch never switches the camera
            // on.
            if (mask.spectrumSticker != null) {
                AudioEffectHelper.addAvatarSticker(mask, false, new AudioEffectHelper.AudioBackgroundCallback() {
                    @Override
                    public void onSuccess() {
                        // filter is read again at the moment the callback runs.
                        if (filter != null) {
                            filter.applyMaskEffect(mask, true);
                        }
                    }

                    @Override
                    public void onFailure() {
                    }
                });
            } else {
                pipeline.setCameraEnabled(true);
                filter.applyMask(mask);
            }
        }
    }

    /**
     * A null effectMagic removes the action. When the last recorded magic is removed, the
     * stickers are reset.
     */
    @Override
    public void setEffectMagic(String action, EffectMagic effectMagic) {
        if (effectMagic == null) {
            if (filterParams != null) {
                filterParams.effectMagics.remove(action);
            }
            if (filter != null) {
                filter.removeMagic(action);
                if (filterParams != null && filterParams.effectMagics.size() == 0) {
                    filter.resetStickers();
                }
            }
            return;
        }
        if (filterParams != null) {
            // Recorded even when no filter exists or no mask is found, so the action stays in
            // filterParams for a later replay.
            filterParams.effectMagics.put(action, effectMagic);
        }
        if (filter != null) {
            MaskModel mask = MaskStore.getInstance().getMask(activity, effectMagic.getMaskPath());
            if (mask == null) {
                return;
            }
            mask.setModelType(1);
            mask.setDuration(7000L);
            filter.clearStickers();
            filter.addMagic(action, mask);
        }
    }

    /**
     * Beauty handling matches applyMask, but here the mask's stickers are added to the filter one
     * by one and the mask itself is not applied. mask must be non-null, and the pipeline must be
     * set whenever a filter is.
     */
    @Override
    public void applyMaskWithStickers(MaskModel mask) {
        if (filter == null) {
            return;
        }
        pipeline.setCameraEnabled(true);
        BeautyFace beautyFace = mask.getBeautyFace();
        // A mask's beauty face goes through the setters, so its big-eye and thin-face values
        // overwrite those in filterParams and become what restoreBeautyParams applies later.
        // Without a beauty face, the stored values are re-applied.
        if (beautyFace == null) {
            restoreBeautyParams();
        } else {
            setFaceEyeScale(beautyFace.getBigEye());
            setFaceThinScale(beautyFace.getThinFace());
        }
        for (Sticker sticker : mask.getStickers()) {
            filter.addSticker(sticker);
        }
    }

    /**
     * After the same beauty handling as applyMaskWithStickers, the whole mask goes to
     * filter.applyMask. The pipeline must be set whenever a filter is.
     */
    @Override
    public void applyMask(MaskModel mask) {
        if (filter == null) {
            return;
        }
        pipeline.setCameraEnabled(true);
        BeautyFace beautyFace = mask.getBeautyFace();
        if (beautyFace == null) {
            restoreBeautyParams();
        } else {
            setFaceEyeScale(beautyFace.getBigEye());
            setFaceThinScale(beautyFace.getThinFace());
        }
        filter.applyMask(mask);
    }

    @Override
    public void setEffectLevel(int mEffectLevel) {
        if (filter != null) {
            filter.setEffectLevel(mEffectLevel);
        }
    }

    @Override
    public void addSticker(Sticker sticker) {
        // Type-0 stickers switch the camera on through onGestureRecognized even when no filter
        // exists. sticker must be non-null.
        if (sticker.getType() == 0) {
            onGestureRecognized();
        }
        if (filter != null) {
            filter.addSticker(sticker);
        }
    }

    @Override
    public void removeSticker(String stickerPath) {
        if (filter != null) {
            filter.removeSticker(stickerPath);
        }
    }

    /**
     * Does nothing while filterParams is null. Values go through the setters, so eye and thin scale
     * reach the pipeline as well.
     */
    private void restoreBeautyParams() {
        if (filterParams == null) {
            return;
        }
        // Each setter writes the same value back into filterParams, so this call leaves the stored
        // values unchanged.
        setSkinSmoothLevel(filterParams.skinSmoothLevel);
        setSkinLightLevel(filterParams.skinLightLevel);
        setFaceEyeScale(filterParams.faceEyeScale);
        setFaceThinScale(filterParams.faceThinScale);
    }

    /**
     * setCameraPos also calls this whenever the position changes, handing the activity to the
     * pipeline again.
     */
    @Override
    public void initFilter() {
        if (pipeline != null) {
            pipeline.setCameraActivity(activity);
        }
    }

    @Override
    public void setCameraRotation(int rotation) {
        if (pipeline != null) {
            pipeline.changeCameraSize(rotation);
        }
    }

    @Override
    public int getCameraPos() {
        if (pipeline != null) {
            return pipeline.getCameraState();
        }
        // With no pipeline the position reads as 1. In that case setCameraPos(1) does nothing, and
        // switchCamera asks for 0.
        return 1;
    }

    @Override
    public void setCameraPos(int cameraPos) {
        if (getCameraPos() != cameraPos) {
            initFilter();
        }
    }

    @Override
    public int enableFlash() {
        if (pipeline != null) {
            pipeline.getCameraPreviewWidth();
        }
        return 0;
    }

    @Override
    public int disableFlash() {
        if (pipeline != null) {
            pipeline.getCameraPreviewHeight();
        }
        return 0;
    }

    @Override
    public void setZoomLevel(int zoomLevel) {
        if (pipeline != null) {
            pipeline.setCameraZoom(zoomLevel);
        }
    }

    @Override
    public void setDetectInfoListener(com.dorviria.pipline.MomoInterface.input.ICameraInput.OnWelnotecDetectInfoListener listener) {
        if (pipeline != null) {
            pipeline.setDetectListener(listener);
        }
    }

    @Override
    public void enableFaceDetect() {
        if (pipeline != null) {
            pipeline.startCameraCapture();
        }
    }

    @Override
    public void disableFaceDetect() {
        if (pipeline != null) {
            pipeline.stopCameraCapture();
        }
    }

    @Override
    public void startSurroundMusic(String assetPath) {
        // getMusicTarget comes from the base class. The log line records pusher, surroundMusic and
        // the chosen target before the null check, so a missing target is logged too.
        ISurroundMusic music = getMusicTarget();
        Flow.getInstance().logNormal(this.getClass(), "startSurroundMusic->" + pusher + "<>" + surroundMusic + "<>" + music + "<>" + assetPath);
        if (music != null) {
            music.load(assetPath);
        }
    }

    @Override
    public void stopSurroundMusic() {
        ISurroundMusic music = getMusicTarget();
        Flow.getInstance().logNormal(this.getClass(), "stopSurroundMusic->" + pusher + "<>" + music);
        // Nothing happens when no music target is available.
        if (music != null) {
            music.play();
        }
    }

}
