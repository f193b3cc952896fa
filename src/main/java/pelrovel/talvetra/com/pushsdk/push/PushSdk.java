/*
 * Runs one screen-push session, with an optional cropped camera input, as a state machine of IDLE,
 * RECORD_SCREEN, PUSHING and STOPING. newScreenPusher must be called first to store the context,
 * activity and builder. startRecording then posts RECORD_SCREEN to a main-thread handler, which
 * stops any running push and requests capture permission. onScreenCaptureResult stores the
 * projection and posts PUSHING, and startPushing then builds the pipeline, camera and pusher.
 * stopPush releases everything on a background thread before returning to IDLE. onError records an
 * error code that makes the handler and capture results ignore work until the return to IDLE
 * clears it.
 */
package pelrovel.talvetra.com.pushsdk.push;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.Log;

import com.dorviria.piplineext.MomoPipelineExtFactory;
import com.dorviria.piplinemomoext.input.audio.ISurroundMusicExt;
import com.dorviria.pub.MomoPipelineModuleRegister;
import com.dorviria.pub.momoInterface.input.IAudioInputPipeline;
import com.dorviria.pub.momoInterface.input.ICameraInputPipline;
import com.dorviria.pub.momoInterface.input.IScreenInputPipline;

import java.lang.ref.WeakReference;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import pelrovel.talvetra.com.pushsdk.builder.ScreenPusherBuilder;
import pelrovel.talvetra.com.pushsdk.listener.IjkReconnectPusher;
import pelrovel.talvetra.com.pushsdk.listener.EmptyClientLogger;
import pelrovel.talvetra.com.pushsdk.listener.NoOpAudioWrapperListener;
import pelrovel.talvetra.com.pushsdk.listener.PipelineEventLogger;
import pelrovel.talvetra.com.pushsdk.orientation.PushOrientationListener;

import project.android.imageprocessing.filter.colour.NormalFilter;

public class PushSdk {
    public static final int REQUEST_SCREEN_CAPTURE = 1;
    public static final int ERROR_SCREEN_CAPTURE = -5;
    public static final int ERROR_PUSH = -7;
    public static final int DEFAULT_FLAG = 1;

    static PushSdk instance = new PushSdk();

    Context appContext;
    /**
     * Held weakly; once the activity is collected, getActivity returns null and the capture and
     * pipeline paths report an error instead of continuing.
     */
    WeakReference<Activity> activityRef;
    WeakReference<IjkReconnectPusher> pusherRef;
    IScreenInputPipline screenInput;
    ICameraInputPipline cameraInput;
    IAudioInputPipeline audioInput;
    MomoPipelineModuleRegister pipelineModule;
    private ScreenPusherBuilder builder;
    private int rotation = 0;
    /**
     * One thread, so stop tasks run in order and never overlap, and the main thread never blocks
     * on the release wait.
     */
    Executor executor = Executors.newSingleThreadExecutor();
    /**
     * Message what values are PushState codes, so every state request is handled in order on the
     * main thread under this object's monitor.
     */
    private Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            synchronized (PushSdk.this) {
                // A stored error blocks every message until setState moves to IDLE and resets
                // errorCode.
                if (errorCode != PushSdk.STATUS_OK) {
                    return true;
                }
                // stopPush moves an active session to STOPING, so startScreenCapture then reposts
                // itself every 100 ms until the stop task reaches IDLE.
                if (msg.what == PushState.RECORD_SCREEN.code) {
                    stopPush();
                    startScreenCapture();
                } else if (msg.what == PushState.PUSHING.code && getState() == PushState.RECORD_SCREEN) {
                    startPushing();
                } else if (msg.what == PushState.IDLE.code) {
                    setState(PushState.IDLE);
                }
            }
            return false;
        }
    });

    PushState state = PushState.IDLE;

    int errorCode = STATUS_OK;
    public static final int STATUS_OK = 0;
    /**
     * Passed to each IjkReconnectPusher; the stop task holds it while releasing and waits on it
     * when a push was running.
     */
    private final Object lock = new Object();

    private PushSdk() {

    }

    public Context getAppContext() {
        return appContext;
    }

    public static PushSdk getInstance() {
        return instance;
    }

    /**
     * Each call replaces the builder, so any projection stored on the previous builder is not
     * reused.
     */
    public ScreenPusherBuilder newScreenPusher(Activity activity) {
        appContext = activity.getApplication();
        activityRef = new WeakReference<>(activity);
        builder = new ScreenPusherBuilder();
        return builder;
    }

    private void startScreenCapture() {
        try {
            if (getState() == PushState.STOPING) {
                startRecordDelayed(100);
                return;
            }

            if (getActivity() == null) {
                onError(ERROR_SCREEN_CAPTURE, 0);
                return;
            }

            // MediaProjection needs API 21; older devices go straight to the error path.
            if (Build.VERSION.SDK_INT >= 21) {
                // The user is asked for capture permission until a media projection is obtained.
                // Later runs reuse the stored manager and go straight to pushing.
                boolean needCapture = builder.getProjectionManager() == null || builder.getMediaProjection() == null;
                if (needCapture) {
                    MediaProjectionManager projectionManager = (MediaProjectionManager) getActivity().getApplicationContext().
                            getSystemService(Context.MEDIA_PROJECTION_SERVICE);
                    builder.setProjectionManager(projectionManager);
                    Intent screenCaptureIntent = projectionManager.createScreenCaptureIntent();
                    getActivity().startActivityForResult(screenCaptureIntent, REQUEST_SCREEN_CAPTURE);
                }
                // Set even while the permission dialog is open, because onScreenCaptureResult
                // rejects results that arrive in IDLE.
                setState(PushState.RECORD_SCREEN);
                if (!needCapture) {
                    handler.sendEmptyMessage(PushState.PUSHING.code);
                }
            } else {
                onError(ERROR_SCREEN_CAPTURE, 0);
            }

        } catch (Exception e) {
            onError(ERROR_SCREEN_CAPTURE, 0);
        }
    }

    public Activity getActivity() {
        if (activityRef != null) {
            return activityRef.get();
        }
        return null;
    }
    /**
     * Maps the builder's retry count to degrees, e.g. 2 gives 180; any count above 3 keeps the
     * reset value 0.
     */
    private void updateRotation() {
        int rotationIndex = builder.getRetryCount();
        rotation = 0;
        switch (rotationIndex) {
            case 0:
                rotation = 0;
                break;

            case 1:
                rotation = 90;
                break;

            case 2:
                rotation = 180;
                break;

            case 3:
                rotation = 270;
                break;

        }
    }

    public int getRotation() {
        return rotation;
    }

    /**
     * Called by the orientation listener; does nothing without a camera input or crop rect, and a
     * failure ends the push through onError.
     */
    public void refreshCamera() {
        try {
            if (cameraInput != null && builder.hasCropRect()) {
                cameraInput.a(builder.getCameraConfig());
            }
        } catch (Exception e) {
            onError(ERROR_PUSH, 0);
        }
    }

    private void createCamera() {
        // The camera input exists only when a crop rect is set, and it is built with the activity
        // from the weak reference.
        cameraInput = builder.hasCropRect()
                ? pipelineModule.a(builder.getCameraConfig(), new NormalFilter(), activityRef.get()) : null;
        if (cameraInput != null) {
            pipelineModule.a(cameraInput, "camera");
            if (builder.hasCropRect()) {
                float aspectRatio = builder.getCropRect().height() / builder.getCropRect().width();
                float ratio = 1.0F * ScreenPusherBuilder.CAMERA_WIDTH / ScreenPusherBuilder.CAMERA_WIDTH;

                int targetHeight;
                int targetWidth;
                // ratio works out to 1.0, so the crop's height-to-width ratio picks the side.
                // Example: a crop 200 wide and 400 high gives 2.0, so the height becomes
                // CAMERA_HEIGHT and the width CAMERA_HEIGHT / 2.
                if (ratio > aspectRatio) {
                    targetWidth = ScreenPusherBuilder.CAMERA_WIDTH;
                    targetHeight = (int) (ScreenPusherBuilder.CAMERA_WIDTH * aspectRatio);
                } else {
                    targetHeight = ScreenPusherBuilder.CAMERA_HEIGHT;
                    targetWidth = (int) (ScreenPusherBuilder.CAMERA_HEIGHT / aspectRatio);
                }
                // The source region takes the crop's left and width unchanged, while its top and
                // height are divided by the builder's aspect ratio, and the region is drawn at the
                // computed target size.
                pipelineModule.a(cameraInput, "camera",
                        builder.getCropRect().width(),
                        builder.getCropRect().height() / builder.getAspectRatio(),
                        builder.getCropRect().left,
                        builder.getCropRect().top / builder.getAspectRatio(),
                        0.0F,
                        0,
                        targetWidth,
                        targetHeight
                );
            }
        }
    }

    private void startPushing() {
        try {
            final PushState state = getState();
            // Instead of resuming here, this reposts RECORD_SCREEN, so the whole capture path runs
            // again once the stop has finished.
            if (state == PushState.STOPING) {
                startRecordDelayed(100);
                return;
            }
            // Builds a new pipeline module on each call, so release must have dropped the previous
            // one first.
            screenInput = createScreenInput();
            if (screenInput != null) {
                // The link-mic params are checked only after initPipeline has already created the
                // module.
                if (TextUtils.isEmpty(builder.getLinkMicParams().aD)) {
                    onError(ERROR_PUSH, 0);
                    return;
                }

                //上层传下来的参数转换为libmomopipline的参数
                pipelineModule.a(builder.getLinkMicParams());
                // The camera is registered before the projection is handed to the screen input,
                // and the pusher starts last, once every input is in place.
                createCamera();
                cleanup();
                screenInput.b(null);
                screenInput.a(builder.getMediaProjection());
                createPusher();
                setState(PushState.PUSHING);
            }
        } catch (Exception e) {
            // Unlike the other error paths, this reports DEFAULT_FLAG as the player code.
            onError(ERROR_PUSH, DEFAULT_FLAG);
        }

    }

    /**
     * Only a weak reference is kept; setZoom is the only place that reads it.
     */
    private void createPusher() {
        IjkReconnectPusher pusher = new IjkReconnectPusher(pipelineModule, builder, lock);
        pusherRef = new WeakReference<>(pusher);
        pusher.startPipeline();
    }

    public void startRecording() {
        handler.sendEmptyMessage(PushState.RECORD_SCREEN.code);
    }

    void startRecordDelayed(long delayed) {
        handler.sendEmptyMessageDelayed(PushState.RECORD_SCREEN.code, delayed);
    }

    public void stopPush() {

        // Does nothing in IDLE or STOPING, so repeated stops and errors during a stop are
        // harmless.
        if (getState() != PushState.PUSHING && getState() != state.RECORD_SCREEN) {
            return;
        }
        // Waiting is only needed when a pusher was running; from RECORD_SCREEN nothing was
        // started.
        boolean wait = getState() == PushState.PUSHING;
        setState(PushState.STOPING);
        final boolean waitForStop = wait;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // lock.wait releases the monitor while waiting, and the 5000 ms timeout caps the
                // wait if no notify comes.
                synchronized (lock) {
                    try {
                        releasePipeline();
                        if (waitForStop) {
                            lock.wait(5000);
                        }

                    } catch (InterruptedException e) {
                        //ignore
                    }
                    // Moves to IDLE only if no other transition happened during the release.
                    if (getState() == PushState.STOPING) {
                        setState(PushState.IDLE);
                    }
                }
            }
        });
    }

    /**
     * Since the new state is IDLE whenever the whole condition holds, it amounts to any move from
     * a non-IDLE state into IDLE. Example: STOPING to IDLE notifies onStop and clears errorCode,
     * while IDLE to IDLE does neither.
     */
    private void setState(PushState state) {
        synchronized (this) {
            if ((this.state == PushState.PUSHING || state != PushState.PUSHING)
                    && this.state != PushState.IDLE && state == PushState.IDLE) {
                if (builder.getStateListener() != null) {
                    builder.getStateListener().onStop();
                }
                errorCode = STATUS_OK;
            }
            this.state = state;
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void onScreenCaptureResult(Activity activity, int requestCode, int resultCode, Intent data) {
        try {
            // Checks run in order: a stored error, the request code, denial, a missing builder, a
            // different activity, then a session already back in IDLE.
            if (errorCode != STATUS_OK) {
                return;
            }
            if (requestCode != REQUEST_SCREEN_CAPTURE) {
                return;
            }

            if (resultCode != Activity.RESULT_OK) {
                onError(ERROR_SCREEN_CAPTURE, 0);
                return;
            }

            if (builder == null) {
                onError(ERROR_SCREEN_CAPTURE, 0);
                return;
            }

            if (getActivity() != activity) {
                onError(ERROR_SCREEN_CAPTURE, 0);
                return;
            }

            if (getState() == PushState.IDLE) {
                onError(ERROR_SCREEN_CAPTURE, 0);
                return;
            }

            // Uses the manager stored by startScreenCapture before the permission intent was
            // launched.
            MediaProjection mediaProjection = builder.getProjectionManager().getMediaProjection(resultCode, data);
            if (mediaProjection == null) {
                onError(ERROR_SCREEN_CAPTURE, 0);
                return;
            }
            builder.setMediaProjection(mediaProjection);
            // The handler starts pushing only if the state is still RECORD_SCREEN when this
            // message runs.
            handler.sendEmptyMessage(PushState.PUSHING.code);
        } catch (Exception e) {
            onError(ERROR_SCREEN_CAPTURE, 0);
        }

    }

    /**
     * The quality is always stored on the builder; it reaches a live pusher only if that pusher is
     * still reachable.
     */
    public void setZoom(float quality) {
        builder.setQuality(quality);
        if (pusherRef != null && pusherRef.get() != null) {
            pusherRef.get().applyResolution();
        }
    }

    private void initPipeline() {
        if (getActivity() == null) {
            onError(ERROR_PUSH, 0);
            return;
        }
        // Runs before the module is built so the rotation reflects the builder's current retry
        // count.
        updateRotation();

        pipelineModule = MomoPipelineExtFactory.a(getActivity());
        builder.updateParameters();
        pipelineModule.a(builder.getLinkMicParams());
        // b() is called only when there is a crop rect or a bitmap.
        if (builder.hasCropRect() || builder.hasBitmap()) {
            pipelineModule.b();
        }
        pipelineModule.d();

        pipelineModule.a(getAppContext());
        pipelineModule.a(new EmptyClientLogger());
        pipelineModule.a((MomoPipelineModuleRegister.OnInfoListener) new PipelineEventLogger());
        pipelineModule.a((MomoPipelineModuleRegister.OnErrorListener) new PipelineEventLogger());

        ISurroundMusicExt audio = pipelineModule.e();
        audio.a(new NoOpAudioWrapperListener());
        audio.a(true);
    }

    /**
     * Returns null when initPipeline bailed out because the activity was gone.
     */
    private IScreenInputPipline createScreenInput() {
        initPipeline();
        return pipelineModule != null ? pipelineModule.h() : null;
    }

    private void cleanup() {
    }


    /**
     * A failure in j() is only logged, and the module is dropped either way so the next push
     * builds a fresh one.
     */
    private void releasePipeline() {
        if (pipelineModule != null) {
            try {
                pipelineModule.j();
            } catch (Exception e) {
                Log.e("mLogU", e.toString(), e);
            }
            pipelineModule = null;
        }

        releaseScreen();
        releaseCamera();
    }

    private void releaseCamera() {
        if (cameraInput != null) {
            cameraInput.b();
            cameraInput.p();
            cameraInput = null;
        }
        // Disabled on every release, even with no camera; this also creates the listener if it
        // does not exist yet.
        PushOrientationListener.getInstance().disable();
    }

    private void releaseScreen() {
        try {
            if (screenInput != null) {
                screenInput.b();
            }
        } catch (Exception e) {

        } finally {
            // Cleared in finally so a failing b() still leaves no stale screen input.
            screenInput = null;
        }
    }

    /**
     * Each code is also the handler message id for requesting that state.
     */
    public enum PushState {
        IDLE(0),
        RECORD_SCREEN(1),
        STOPING(2),
        PUSHING(3);

        final int code;

        PushState(int code) {
            this.code = code;
        }
    }

    public ScreenPusherBuilder getBuilder() {
        return builder;
    }

    public PushState getState() {
        return state;
    }

    public boolean isActive() {
        return state != PushState.IDLE;
    }

    private void onError(int errorCode, int playerCode) {
        // Stored before stopping, unless already IDLE, so that pending messages and capture
        // results are ignored until the state returns to IDLE.
        if (getState() != PushState.IDLE) {
            this.errorCode = errorCode;
        }
        stopPush();
        if (builder != null && builder.getStateListener() != null) {
            // The listener receives an empty message string, after the stop has already been
            // queued.
            builder.getStateListener().onError(errorCode, playerCode, "", false);
        }
    }
}
