/*
 * Runs a group filter chain of faceWarpFilter, skin smoothing, lighting, a replaceable source
 * filter and finally the sticker filter, whose output is the group's output. The skin smoothing
 * and lighting setters take the group lock. Mask, sticker and gesture calls go to the sticker
 * filter, and spectrum masks can start an AudioRecordThread that feeds the sticker filter's sound
 * input. setMMCVInfo hands face-detection data to the filters and the face listener. Gesture
 * detection paused in destroy restarts on the next frame while gesture models remain.
 */
package com.talvetra.pelrovel.gui.common.filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.core.glcore.cv.MMCVInfo;
import com.talvetra.pelrovel.foundation.PelrovelLog.PelrovelLog;
import com.dorviria.mcamera.filtermanager.filterext.SourceInputOverlayFilter;
import com.dorviria.mcamera.mask.FaceDetectGroupFilter;
import com.dorviria.mcamera.mask.FaceLightingFilter;
import com.dorviria.mcamera.mask.FaceSharpenFilter;
import com.dorviria.mcamera.mask.FaceWarpFilter;
import com.dorviria.mcamera.mask.MaskModel;
import com.dorviria.mcamera.mask.SkinChooseFilter;
import com.dorviria.mcamera.mask.Sticker;
import com.dorviria.mcamera.mask.StickerAdjustFilter;
import com.dorviria.mcamera.mask.delegate.ImageDelegateProvider;
import com.dorviria.mcamera.util.fft.AudioRecordThread;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import project.android.imageprocessing.ext.GLCutTextureFilter;
import project.android.imageprocessing.filter.BasicFilter;
import project.android.imageprocessing.input.GLTextureOutputRenderer;

public class MLAdjustFilter extends FaceDetectGroupFilter {

    private FaceWarpFilter faceWarpFilter;
    private SkinChooseFilter skinChooseFilter;
    private FaceLightingFilter lightingFilter;
    private StickerAdjustFilter stickerFilter;
    private BasicFilter sourceFilter;
    private GLCutTextureFilter cutTextureFilter;
    private SourceInputOverlayFilter overlayFilter;
    private FaceSharpenFilter sharpenFilter;
    private StickerStateListener stickerStateListener;
    private AudioRecordThread audioRecordThread;
    /**
     * Names of registered gesture models, kept so newTextureReady can tell whether detection
     * should restart. It is a synchronized set because add and remove run outside the group lock
     * while newTextureReady reads it inside.
     */
    private Set<String> gestureModelNames;
    /**
     * Set by pauseGestureDetect and cleared by the next newTextureReady.
     */
    private boolean gestureDetectPaused;
    private boolean active;
    private FaceDetectedListener faceDetectedListener;

    /**
     * Destroyed and emptied in newTextureReady after each frame passes through the chain.
     */
    private ArrayList<BasicFilter> tempFilters = new ArrayList<BasicFilter>();

    /**
     * context is used only for the application context handed to the sticker filter.
     */
    public MLAdjustFilter(BasicFilter filter, boolean voiceMode, Context context) {
        sourceFilter = filter;
        faceWarpFilter = new FaceWarpFilter();
        skinChooseFilter = new SkinChooseFilter(false, 0.0f, SkinChooseFilter.SKIN_TYPE_SMOOTH_DEFAULT);
        stickerFilter = new StickerAdjustFilter(context.getApplicationContext());
        enableStickerOptimization();
        lightingFilter = new FaceLightingFilter(FaceLightingFilter.WhiteningVersionEnum._8version);
        // Chain order is warp, skin, lighting, source, sticker; the sticker filter targets this
        // group, so its output becomes the group's output.
        faceWarpFilter.addTarget(skinChooseFilter);
        skinChooseFilter.addTarget(lightingFilter);
        lightingFilter.addTarget(sourceFilter);
        sourceFilter.addTarget(stickerFilter);
        stickerFilter.addTarget(this);
        // Frames enter at faceWarpFilter; stickerFilter is the only terminal filter, which
        // getTextOutID relies on.
        registerInitialFilter(faceWarpFilter);
        registerFilter(skinChooseFilter);
        registerFilter(lightingFilter);
        registerFilter(sourceFilter);
        registerTerminalFilter(stickerFilter);
        setupStickerListeners();
        // Created last; newTextureReady still checks it for null.
        gestureModelNames = Collections.synchronizedSet(new HashSet<String>(8));
    }

    /**
     * The relays read stickerStateListener at call time, so a listener set after construction
     * still receives events; onPreGestureAdded maps to onPreGestureAdded2.
     */
    private void setupStickerListeners() {
        stickerFilter.setFinishListener(new StickerAdjustFilter.StickerMaskFinishListener() {
            @Override
            public void stickerRenderFinished(int stickerType) {
                if (stickerStateListener != null)
                    stickerStateListener.onStickerRenderFinished(stickerType);
            }
        });

        stickerFilter.setGestureDetectedListener(new StickerAdjustFilter.GestureDetectedListener() {
            @Override
            public void gestureDetected(String modelName) {
                if (stickerStateListener != null)
                    stickerStateListener.onGestureDetected(modelName);
            }

            @Override
            public void onPreGestureAdded(String modelName) {
                if (stickerStateListener != null)
                    stickerStateListener.onPreGestureAdded2(modelName);
            }
        });
    }

    public void enableStickerOptimization() {
        if (stickerFilter != null) {
            stickerFilter.setIsUseStickerOptimization(true);
        }
    }

    public void setSkinLighting(float value) {
        // Takes the group lock so the change never lands midway through a frame in
        // newTextureReady, which holds the same lock.
        synchronized (getLockObject()) {
            if (lightingFilter != null) {
                lightingFilter.setSkinLightingScale(value);
            }
        }
    }

    public void startGestureDetect() {
        if (stickerFilter != null) {
            stickerFilter.startGestureDetect();
        }
        PelrovelLog.e("mao", "statGestureDetect");
    }

    public void stopGestureDetect() {
        if (stickerFilter != null) {
            stickerFilter.stopGestureDetect();
        }
    }

    /**
     * Only destroy calls this; the flag makes the next newTextureReady restart detection if any
     * gesture model is still registered.
     */
    private void pauseGestureDetect() {
        stopGestureDetect();
        gestureDetectPaused = true;
        PelrovelLog.e("mao", "stopGestureDetect");
    }

    public void setSkinLevel(float level) {
        synchronized (getLockObject()) {
            if (skinChooseFilter != null)
                skinChooseFilter.setSkinLevel(level);
        }
    }

    /**
     * Under the lock, the lighting filter and the old source lose their targets, and the new
     * filter is linked between lighting and sticker. Both filters are unregistered before the new
     * one is registered, so passing the current source again leaves it registered once.
     */
    public void replaceSourceFilter(BasicFilter filter) {
        synchronized (getLockObject()) {
            lightingFilter.clearTarget();
            sourceFilter.clearTarget();
            lightingFilter.addTarget(filter);
            removeFilter(sourceFilter);
            removeFilter(filter);
            registerFilter(filter);
            sourceFilter = filter;
            sourceFilter.addTarget(stickerFilter);
        }
    }

    /**
     * The name is tracked only when the sticker filter exists; adding the same name twice keeps
     * one entry.
     */
    public void addGestureModel(String modelName, MaskModel model) {
        if (stickerFilter != null) {
            stickerFilter.addGestureModel(modelName, model);
            gestureModelNames.add(modelName);
        }
    }

    public void removeGestureModel(String modelName) {
        if (stickerFilter != null) {
            stickerFilter.removeGestureModel(modelName);
            gestureModelNames.remove(modelName);
        }
    }

    public void addSticker(Sticker sticker) {
        if (stickerFilter != null)
            stickerFilter.addSticker(sticker);
    }

    /**
     * A model with a spectrum sticker is added and, in voice mode, audio recording starts; any
     * other model first stops recording and is then added.
     */
    public void addSpectrumMaskModel(MaskModel model, boolean isVoice) {
        if (model.spectrumSticker != null) {
            if (stickerFilter != null) {
                stickerFilter.addMaskModel(model);
            }

            if (isVoice) {
                startAudioRecording();
            }
        } else {
            stopAudioRecording();
            if (stickerFilter != null) {
                stickerFilter.addMaskModel(model);
            }
        }
    }

    /**
     * Stops any running audio recording before adding, unlike addMaskModelWithAudio.
     */
    public void addMaskModel(MaskModel model) {
        stopAudioRecording();
        if (stickerFilter != null)
            stickerFilter.addMaskModel(model);
    }

    /**
     * Recording starts only when the sticker filter exists.
     */
    public void addMaskModelWithAudio(MaskModel model, boolean enableRecording) {
        if (stickerFilter != null) {
            stickerFilter.addMaskModel(model);
            if (enableRecording) {
                startAudioRecording();
            }
        }
    }

    private Sticker createAvatarSticker(final Bitmap bitmap) {
        Sticker sticker = new Sticker();
        sticker.setAlwaysShow(true);
        sticker.setStickerType("avatar");
        sticker.setType(2);
        sticker.setDuration(9999999999l);
        sticker.setFrameNumber(1);
        sticker.setImageWidth(480);
        sticker.setImageHeight(480);
        sticker.setImageProvider(new ImageDelegateProvider() {
            @Override
            public Bitmap getRealBitmap() {
                return bitmap;
            }
        });
        return sticker;
    }

    @Override
    public void newTextureReady(int texture, GLTextureOutputRenderer source, boolean isTemp) {
        synchronized (getLockObject()) {
            // Restarting detection here, before the frame runs through the chain, resumes it after
            // a pause only while gesture models remain.
            if (gestureDetectPaused) {
                //判断是否需要startGestureDetect
                if (gestureModelNames != null && gestureModelNames.size() > 0) {
                    startGestureDetect();
                }
                gestureDetectPaused = false;
            }
            super.newTextureReady(texture, source, isTemp);
            // Temporary filters are destroyed only after super has processed this frame.
            for (BasicFilter filter : tempFilters) {
                filter.destroy();
            }
            tempFilters.clear();
        }
    }

    @Override
    public int getTextOutID() {
        // The first terminal filter is stickerFilter, so this returns its output texture, or 0 if
        // the entry is null.
        BasicFilter bf = getTerminalFilters().get(0);
        if (bf != null) {
            return bf.getTextOutID();
        } else {
            return 0;
        }
    }

    @Override
    public void setMMCVInfo(MMCVInfo info) {
        if (faceWarpFilter != null) {
            faceWarpFilter.setMMCVInfo(info);
        }
        if (lightingFilter != null) {
            lightingFilter.setMMCVInfo(info);
        }
        // A null info still reaches the warp, lighting and skin filters, but not the sticker
        // filter.
        if (stickerFilter != null && info != null) {
            stickerFilter.setMMCVInfo(info);
        }
        if (skinChooseFilter != null) {
            skinChooseFilter.setMMCVInfo(info);
        }

        // Fires on every info with at least one face, so the listener may be called once per
        // frame.
        if (faceDetectedListener != null && info != null && info.getFaceNum() > 0) {
            faceDetectedListener.onFaceDetected();
        }
    }

    /**
     * Replaces the relay set up in setupStickerListeners, so stickerStateListener stops receiving
     * onStickerRenderFinished.
     */
    public void setFinishListener(StickerAdjustFilter.StickerMaskFinishListener mFinishListener) {
        if (stickerFilter != null) {
            stickerFilter.setFinishListener(mFinishListener);
        }
    }

    public float getThinFace() {
        if (stickerFilter != null) {
            return stickerFilter.getThinFace();
        }
        return 0;
    }

    public void setThinFace(float value) {
        if (stickerFilter != null) {
            stickerFilter.setThinFace(value);
        }
    }

    public float getBigEye() {
        if (stickerFilter != null) {
            return stickerFilter.getBigEye();
        }
        return 0;
    }

    public void setBigEye(float value) {
        if (stickerFilter != null) {
            stickerFilter.setBigEye(value);
        }
    }

    /**
     * Recording stops whatever the model type.
     */
    public void clearMaskByType(int modelType) {
        if (stickerFilter != null) {
            stickerFilter.clearMaskWithModelType(modelType);
        }
        stopAudioRecording();
    }

    public void setVoiceBytes(byte[] bytes) {
        if (stickerFilter != null) {
            stickerFilter.setVoiceBytes(bytes);
        }
    }

    /**
     * One thread serves all calls: a second call reuses it and only reattaches the sticker
     * filter's sound input when one is present.
     */
    public void startAudioRecording() {
        if (stickerFilter != null) {
            if (audioRecordThread == null) {
                audioRecordThread = new AudioRecordThread(null, null, 1024);
                audioRecordThread.start();
            }
            if (stickerFilter.mSoundInput != null) {
                audioRecordThread.setSoundInputFilter(stickerFilter.mSoundInput);
            }
        }
    }

    /**
     * If stopThread throws, the field keeps the thread, and the next startAudioRecording reuses it
     * instead of creating one.
     */
    public void stopAudioRecording() {
        if (audioRecordThread != null) {
            try {
                audioRecordThread.stopThread();
                audioRecordThread = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void removeSticker(String folderId) {
        if (stickerFilter != null) {
            stickerFilter.removeSticker(folderId);
        }
    }

    public void clearMaskFilters() {
        if (stickerFilter != null) {
            stickerFilter.clearMaskFilters();
        }
    }

    /**
     * super.destroy runs first; pausing then stops detection and sets the flag, and audio
     * recording stops last.
     */
    @Override
    public void destroy() {
        Log.e("mao", "destroy + MLAjust");
        super.destroy();
        pauseGestureDetect();
        stopAudioRecording();
    }

    // The camera input's names: beauty values, look-up filter, effect masks and gesture magics.

    public void setSkinSmoothLevel(float level) {
        setSkinLevel(level);
    }

    public void setSkinLightLevel(float level) {
        setSkinLighting(level);
    }

    public void setFaceThinScale(float scale) {
        setThinFace(scale);
    }

    public void setFaceEyeScale(float scale) {
        setBigEye(scale);
    }

    /**
     * Swaps the look-up filter in place of the current source filter.
     */
    public void setFilter(BasicFilter filter) {
        replaceSourceFilter(filter);
    }

    /**
     * Called with the effect masks' model type (3) when the effect is taken off: those masks go,
     * and with them any spectrum recording.
     */
    public void setEffectLevel(int modelType) {
        clearMaskByType(modelType);
    }

    /**
     * A mask replaces the shown masks of its own model type.
     */
    public void applyMask(MaskModel mask) {
        if (stickerFilter != null) {
            stickerFilter.clearMaskWithModelType(mask.getModelType());
        }
        addMaskModel(mask);
    }

    /**
     * Same as applyMask, but the new mask goes through addSpectrumMaskModel, so a spectrum mask in
     * voice mode starts recording.
     */
    public void applyMaskEffect(MaskModel mask, boolean isVoice) {
        if (stickerFilter != null) {
            stickerFilter.clearMaskWithModelType(mask.getModelType());
        }
        addSpectrumMaskModel(mask, isVoice);
    }

    /**
     * A magic is a mask shown when its gesture (the action) is detected.
     */
    public void addMagic(String action, MaskModel mask) {
        // Detection is started on every add; removeMagic leaves it running.
        addGestureModel(action, mask);
        startGestureDetect();
    }

    public void removeMagic(String action) {
        removeGestureModel(action);
    }

    /**
     * Drops the magic masks on screen (model type 1); the gestures stay registered.
     */
    public void clearStickers() {
        if (stickerFilter != null) {
            stickerFilter.clearMaskWithModelType(1);
        }
    }

    /**
     * After the last magic is gone: no magic mask stays on screen and gesture detection stops.
     */
    public void resetStickers() {
        clearStickers();
        stopGestureDetect();
    }

    public void setFaceDetectedListener(FaceDetectedListener faceDetectedListener) {
        this.faceDetectedListener = faceDetectedListener;
    }

    public void setStickerStateListener(StickerStateListener stickerStateListener) {
        this.stickerStateListener = stickerStateListener;
    }

    /**
     * Receives the sticker filter's events relayed by setupStickerListeners.
     */
    public interface StickerStateListener {

        public void onStickerRenderFinished(int stickerType);

        public void onGestureDetected(String stickerFolderId);

        public void onPreGestureAdded2(String modelName);
    }

    /**
     * Called from setMMCVInfo whenever the info reports at least one face.
     */
    public interface FaceDetectedListener {
        void onFaceDetected();
    }


}
