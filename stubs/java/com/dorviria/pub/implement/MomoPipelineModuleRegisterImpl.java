package com.dorviria.pub.implement;

import android.app.Activity;
import android.content.Context;

import com.core.glcore.config.MRConfig;
import com.dorviria.pipline.MomoInterface.audio.IAudioCodecInput;
import com.dorviria.pipline.MomoInterface.audio.ISurroundMusic;
import com.dorviria.pipline.MomoInterface.input.ISourceInput;
import com.dorviria.pipline.MomoInterface.logger.IClientLogger;
import com.dorviria.pipline.MomoProcessingPipeline;
import com.dorviria.pipline.codec.MediaBaseCodecFilter;
import com.dorviria.pipline.config.MRRecordParameters;
import com.dorviria.pipline.logger.LogListener;
import com.dorviria.pipline.logger.PipelineLog;
import com.dorviria.piplineext.MomoPipelineExt;
import com.dorviria.piplineext.MomoPipelineExtFactory;
import com.dorviria.piplineext.config.LinkMicParameters;
import com.dorviria.piplineext.logger.ClientLogger;
import com.dorviria.piplinemomoext.input.audio.ExtAudioWrapper;
import com.dorviria.piplinemomoext.input.audio.ISurroundMusicExt;
import com.dorviria.pub.MomoPipelineModuleRegister;
import com.dorviria.pub.implement.input.AudioInputPipeline;
import com.dorviria.pub.implement.input.CameraInputPipline;
import com.dorviria.pub.implement.input.IjkInputPipline;
import com.dorviria.pub.implement.input.ImageInputPipline;
import com.dorviria.pub.implement.input.ScreenInputPipline;
import com.dorviria.pub.implement.pusher.BasePusherPipline;
import com.dorviria.pub.implement.pusher.MomoPusherPipeline;
import com.dorviria.pub.momoInterface.input.IAudioInputPipeline;
import com.dorviria.pub.momoInterface.input.ICameraInputPipline;
import com.dorviria.pub.momoInterface.input.IIjkInputPipline;
import com.dorviria.pub.momoInterface.input.IImageInputPipline;
import com.dorviria.pub.momoInterface.input.IInputPipline;
import com.dorviria.pub.momoInterface.input.IScreenInputPipline;
import com.dorviria.pub.momoInterface.pusher.ILinkMicPusherPipeline;
import com.dorviria.pub.momoInterface.pusher.IMomoPusherPipeline;
import com.dorviria.pub.momoInterface.pusher.IPusherPipeline;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import project.android.imageprocessing.filter.BasicFilter;

/**
 * Stand-in for the media engine's module register. It does the bookkeeping of the real one:
 * creates and keeps the inputs, the merged inputs by key and the pusher, keeps the parameters,
 * and passes the pushers' record start and stop, and the pipeline's info and errors, to the
 * listeners. No picture is rendered, merged or encoded.
 */
public class MomoPipelineModuleRegisterImpl implements MomoPipelineModuleRegister, MomoPipelineExt {

    /** Told when the push size changes. */
    public interface OnPushSizeChanged {
        void a(LinkMicParameters parameters);
    }

    private final Activity activity;
    private Context context;
    private MRRecordParameters parameters;
    private boolean landMode;
    private boolean mergeEnabled;
    private boolean prepared;
    private BasicFilter filter;
    private final List<OnErrorListener> errorListeners = new CopyOnWriteArrayList<>();
    private final List<OnInfoListener> infoListeners = new CopyOnWriteArrayList<>();
    private final List<OnRecordStateListener> recordStateListeners = new CopyOnWriteArrayList<>();
    private OnPushSizeChanged pushSizeChanged;
    private MomoProcessingPipeline.EglCreateListener eglCreateListener;
    private final List<IInputPipline> inputs = new CopyOnWriteArrayList<>();
    private final Map<String, IInputPipline> mergeInputs = new LinkedHashMap<>();
    private String bgWindowKey;
    private IPusherPipeline pusher;
    private ISurroundMusicExt surroundMusic;
    private IAudioInputPipeline audioInput;
    private ISurroundMusic pushMusic;
    private final List<IAudioCodecInput> audioCodecInputs = new CopyOnWriteArrayList<>();
    private IAudioCodecInput.AudioFrameAvailabelCallback audioFrameCallback;
    private int outputWidth;
    private int outputHeight;
    /** The merged picture that the pushers send. */
    private final ISourceInput source = new ISourceInput() {
    };

    private final OnRecordStateListener pusherStateListener = new OnRecordStateListener() {
        @Override
        public void a(IPusherPipeline pipeline) {
            for (OnRecordStateListener l : recordStateListeners) {
                l.a(pipeline);
            }
        }

        @Override
        public void b(IPusherPipeline pipeline) {
            for (OnRecordStateListener l : recordStateListeners) {
                l.b(pipeline);
            }
        }
    };

    public MomoPipelineModuleRegisterImpl(Activity activity) {
        this.activity = activity;
        this.context = activity == null ? null : activity.getApplicationContext();
    }

    @Override
    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public void setParameters(MRRecordParameters parameters) {
        this.parameters = parameters;
        if (parameters != null) {
            outputWidth = parameters.videoWidth;
            outputHeight = parameters.videoHeight;
        }
        if (pusher != null) {
            pusher.setRecordParameters(parameters);
        }
    }

    @Override
    public void updateParameters(MRRecordParameters parameters, int width, int height) {
        setParameters(parameters);
        outputWidth = width;
        outputHeight = height;
        if (pushSizeChanged != null && parameters instanceof LinkMicParameters) {
            pushSizeChanged.a((LinkMicParameters) parameters);
        }
    }

    @Override
    public void updateAidInputParameters(LinkMicParameters parameters) {
        setParameters(parameters);
    }

    @Override
    public void init() {
        mergeEnabled = true;
    }

    @Override
    public void prepare() {
        prepared = true;
        if (eglCreateListener != null) {
            eglCreateListener.onEglCreated();
        }
    }

    @Override
    public void startCapture() {
        for (IInputPipline input : inputs) {
            if (input instanceof ICameraInputPipline) {
                ((ICameraInputPipline) input).startPreview();
            }
        }
    }

    @Override
    public void startEncoding() {
        if (pusher != null) {
            pusher.start();
        }
    }

    @Override
    public void setLandMode(boolean landMode) {
        this.landMode = landMode;
    }

    @Override
    public void setRenderSize(int surfaceWidth, int surfaceHeight, int renderWidth, int renderHeight) {
        if (eglCreateListener != null) {
            eglCreateListener.onSurfaceRenderSizeChanged(surfaceWidth, surfaceHeight);
        }
    }

    @Override
    public void setFilter(BasicFilter filter) {
        this.filter = filter;
    }

    @Override
    public ClientLogger createClientLogger(IClientLogger logger) {
        return new ClientLogger(logger);
    }

    @Override
    public void setLogListener(LogListener listener) {
        PipelineLog.getInstance().setLogListener(listener);
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        errorListeners.clear();
        if (listener != null) {
            errorListeners.add(listener);
        }
    }

    public void addErrorListener(OnErrorListener listener) {
        if (listener != null) {
            errorListeners.add(listener);
        }
    }

    @Override
    public void setOnInfoListener(OnInfoListener listener) {
        infoListeners.clear();
        addInfoListener(listener);
    }

    @Override
    public void addInfoListener(OnInfoListener listener) {
        if (listener != null && !infoListeners.contains(listener)) {
            infoListeners.add(listener);
        }
    }

    @Override
    public void setOnRecordStateListener(OnRecordStateListener listener) {
        recordStateListeners.clear();
        addRecordStateListener(listener);
    }

    @Override
    public void addRecordStateListener(OnRecordStateListener listener) {
        if (listener != null && !recordStateListeners.contains(listener)) {
            recordStateListeners.add(listener);
        }
    }

    @Override
    public void a(OnErrorListener listener) {
        addErrorListener(listener);
    }

    @Override
    public void setOnPushSizeChanged(OnPushSizeChanged listener) {
        this.pushSizeChanged = listener;
    }

    @Override
    public void setEglCreateListener(MomoProcessingPipeline.EglCreateListener listener) {
        this.eglCreateListener = listener;
    }

    /** Passes an error of the pipeline to the error listeners. */
    public void notifyError(int what, int extra, IPusherPipeline pipeline) {
        for (OnErrorListener l : errorListeners) {
            l.a(what, extra, pipeline);
        }
    }

    /** Passes an info event of the pipeline to the info listeners. */
    public void notifyInfo(int what, int extra, IPusherPipeline pipeline) {
        for (OnInfoListener l : infoListeners) {
            l.a_(what, extra, pipeline);
        }
    }

    @Override
    public ICameraInputPipline createCameraInput(MRConfig config, BasicFilter filter) {
        return createCameraInput(config, filter, activity);
    }

    @Override
    public ICameraInputPipline createCameraInput(MRConfig config, BasicFilter filter, Activity activity) {
        CameraInputPipline input = new CameraInputPipline(config, filter, activity);
        inputs.add(input);
        return input;
    }

    @Override
    public IScreenInputPipline createScreenInput() {
        ScreenInputPipline input = new ScreenInputPipline();
        inputs.add(input);
        return input;
    }

    @Override
    public IImageInputPipline createImageInput(Context context) {
        ImageInputPipline input = new ImageInputPipline();
        inputs.add(input);
        return input;
    }

    @Override
    public IIjkInputPipline createIjkInput(int type) {
        IjkInputPipline input = new IjkInputPipline(type);
        inputs.add(input);
        return input;
    }

    @Override
    public synchronized IAudioInputPipeline getAudioInputPipeline() {
        if (audioInput == null) {
            audioInput = new AudioInputPipeline();
        }
        return audioInput;
    }

    @Override
    public synchronized ISurroundMusicExt getSurroundMusicExt() {
        if (surroundMusic == null) {
            surroundMusic = new ExtAudioWrapper();
        }
        return surroundMusic;
    }

    @Override
    public synchronized void addMergeInput(IInputPipline input, String key) {
        if (input != null && key != null) {
            mergeInputs.put(key, input);
        }
    }

    @Override
    public synchronized void setMergeInputWindow(IInputPipline input, String key, float width, float height, float x,
                                                 float y, float z, int zOrder, int targetWidth, int targetHeight) {
        addMergeInput(input, key);
    }

    @Override
    public synchronized void removeMergeInput(IInputPipline input) {
        mergeInputs.values().remove(input);
    }

    @Override
    public synchronized void changeBgWindowInput(String key) {
        bgWindowKey = key;
    }

    @Override
    public synchronized void releaseInput(IInputPipline input) {
        inputs.remove(input);
        mergeInputs.values().remove(input);
    }

    @Override
    public void removeImageInputPipeline(IImageInputPipline input) {
        releaseInput(input);
        if (input != null) {
            input.release();
        }
    }

    @Override
    public synchronized IMomoPusherPipeline registerMomoPusher() {
        MomoPusherPipeline momoPusher = new MomoPusherPipeline(context, this, source, parameters, getSurroundMusicExt());
        attach(momoPusher);
        return momoPusher;
    }

    @Override
    public synchronized ILinkMicPusherPipeline registerLinkMicPusher(LinkType type) {
        MRRecordParameters linkParameters = parameters != null ? parameters : new LinkMicParameters();
        ILinkMicPusherPipeline linkPusher = MomoPipelineExtFactory.createLinkMicPusher(type, context, this, source,
                linkParameters, getSurroundMusicExt());
        attach((BasePusherPipline) linkPusher);
        return linkPusher;
    }

    private void attach(BasePusherPipline newPusher) {
        if (pusher != null && pusher != newPusher) {
            unregisterPusher(pusher);
        }
        newPusher.setRecordStateListener(pusherStateListener);
        pusher = newPusher;
    }

    @Override
    public synchronized IMomoPusherPipeline getPusherPipeline() {
        if (pusher instanceof IMomoPusherPipeline) {
            return (IMomoPusherPipeline) pusher;
        }
        return registerMomoPusher();
    }

    @Override
    public synchronized void unregisterPusher(IPusherPipeline oldPusher) {
        if (oldPusher == null) {
            return;
        }
        oldPusher.stop();
        if (oldPusher instanceof BasePusherPipline) {
            ((BasePusherPipline) oldPusher).setRecordStateListener(null);
        }
        if (pusher == oldPusher) {
            pusher = null;
        }
    }

    @Override
    public synchronized void stopPusher() {
        if (pusher != null) {
            pusher.stop();
        }
    }

    @Override
    public synchronized void restartPusher(MRRecordParameters parameters) {
        setParameters(parameters);
        if (pusher != null) {
            pusher.start();
        }
    }

    @Override
    public synchronized void release() {
        if (pusher != null) {
            pusher.stop();
            pusher = null;
        }
        for (IInputPipline input : inputs) {
            input.release();
        }
        inputs.clear();
        mergeInputs.clear();
        if (surroundMusic != null) {
            surroundMusic.release();
        }
        if (audioInput != null) {
            audioInput.stop();
        }
        if (eglCreateListener != null) {
            eglCreateListener.onEglReleased();
        }
        prepared = false;
    }

    /* MomoPipelineExt: the register is the output of its pushers */

    @Override
    public int getOutputWidth() {
        return outputWidth;
    }

    @Override
    public int getOutputHeight() {
        return outputHeight;
    }

    @Override
    public void setSurroundMusic(ISurroundMusic surroundMusic) {
        this.pushMusic = surroundMusic;
    }

    @Override
    public void addAudioCodecInput(IAudioCodecInput input) {
        audioCodecInputs.add(input);
    }

    @Override
    public void setAudioFrameCallback(IAudioCodecInput.AudioFrameAvailabelCallback callback) {
        this.audioFrameCallback = callback;
    }

    @Override
    public void removeFilter(MediaBaseCodecFilter filter) {
        audioCodecInputs.remove(filter);
    }
}
