/*
 * Drives a native rendering engine through a lazily created singleton. The app calls init with a
 * Context, sets the asset path, calls start, then calls render once per frame and resizeWindow
 * when the surface changes. Each render sends the asset path once, applies a pending resize,
 * drains Runnables queued from other threads, then draws through JNI. The first draw sets
 * isFrameInited, which gates both event draining and sensor camera updates. Gyroscope and
 * rotation-vector events feed an orientation provider, whose quaternion nativeSensorQuatUpdate
 * pushes into the current MXGame. stop clears the queue, releases native resources and resets
 * state so start can run again.
 */
package com.talvetra.mxengine;

import android.content.Context;
import android.content.res.AssetManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Toast;

import com.talvetra.mdlog.MDLog;
import com.talvetra.mxengine.orientationProvider.ImprovedOrientationSensorProvider;
import com.talvetra.mxengine.orientationProvider.Quaternion;

import java.util.ArrayList;

public class MXDirector {
	static {
		try {
			System.loadLibrary("c++_shared");
		} catch (Throwable t) {}
		try {
			System.loadLibrary("mdlog");
		} catch (Throwable t) {}
		try {
			System.loadLibrary("mxengine");
		} catch (Throwable t) {}
	}

    protected static final String LOG_TAG = "MXENGINEJ";

    /**
     * Runnables from queueEvent, run in insertion order on the thread that calls render; guarded
     * by this instance's monitor.
     */
    private ArrayList<Runnable> mEventQueue = new ArrayList<>();
    /**
     * Bound to the main looper so the toast in enableSensor is shown on the main thread whatever
     * thread enables sensors.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Set after the first native draw; until then queued events are held and sensor quaternions
     * are not applied to the camera.
     */
    private static boolean isFrameInited = false;
    /**
     * Static so the static nested listener can read it; true from start until stop.
     */
    private static boolean isStarted = false;
    
    private boolean isEsInited = false;
    /**
     * Set by start so the first render sends the current size even if resizeWindow was never
     * called, which is then 0 x 0.
     */
    private boolean shouldResizeWindow = false;
    private String esPath;
    private AssetManager assetManager;

    private int width;
    private int height;

    private MXGame game;

    private SensorManager mSensorManager;
    private Sensor sensorGrav;
    private Sensor sensorRoat;
    private QuaternionSensorEventListener sensorEventListener;
    private boolean isSensorTracking;

    private static MXDirector instance;
    private static Context cxt;
    /**
     * Static because the static nested listener forwards events to it; created by enableSensor and
     * cleared by disableSensor.
     */
    private static ImprovedOrientationSensorProvider provider;

    private MXDirector() {
    }

    /**
     * Lazily creates the shared instance; after release the next call builds a fresh one, while
     * the static flags keep the values stop gave them.
     */
    public static MXDirector getInstance() {
        if (instance == null) {
            instance = new MXDirector();
        }
        return instance;
    }

    /**
     * Keeps the application Context, not the one given, so a passed Activity is not held; must run
     * before setEsPath(String) and enableSensor, which read cxt.
     */
    public void init(Context context) {
        cxt = context.getApplicationContext();
    }

    /**
     * Stops native work before dropping the instance, so the next getInstance begins with native
     * resources already released.
     */
    public static void release() {
        if (instance != null) {
            instance.stop();
            instance = null;
        }
    }

    public void setEsPath(String path) {
        esPath = path;
        assetManager = cxt.getAssets();
    }

    public void setEsPath(String path, AssetManager assetManager) {
        esPath = path;
        this.assetManager = assetManager;
    }

    public void start() {
        MDLog.d(LOG_TAG, "start");
        isStarted = true;
        shouldResizeWindow = true;
        // A fresh MXGame per start; stop sets it to null, so getCurrentGame returns null while
        // stopped.
        game = new MXGame();
    }

    public void stop() {
        MDLog.d(LOG_TAG, "stop isStarted : %b", isStarted);
        // Only a started director releases native resources, so calling stop twice, or release
        // after stop, reaches nativeRelease once.
        if (isStarted) {
            synchronized (this) {
                // Cleared under the same lock queueEvent uses, so events queued in the old session
                // never run after a restart.
                mEventQueue.clear();
            }
            nativeRelease();
            shouldResizeWindow = false;
            game = null;
            isStarted = false;
            isFrameInited = false;
            isEsInited = false;
            shouldResizeWindow = false;
            // Zeroing the size makes the next resizeWindow with real dimensions count as a change
            // and set shouldResizeWindow.
            width = 0;
            height = 0;
        }
    }

    public boolean isStarted() {
        return isStarted;
    }

    public boolean isFrameInited() {
        return isFrameInited;
    }

    public void pause() {
        MDLog.d(LOG_TAG, "pause");
        nativePause();
    }

    public void resume() {
        MDLog.d(LOG_TAG, "resume");
        nativeResume();
    }

    /**
     * Synchronized with the draining in render, so any thread can hand work to the render thread;
     * null is ignored.
     */
    public synchronized void queueEvent(Runnable r) {
        if (r == null) {
            return;
        }
        mEventQueue.add(r);
    }

    public void render() {
        if (!isStarted) {
            return;
        }

        // Sends the asset path on the first render after it is set; isEsInited stays true until
        // stop, so a later setEsPath only takes effect after a restart.
        if (!isEsInited && esPath != null && assetManager != null) {
            MDLog.d(LOG_TAG, "set es path");
            nativeSetEsPath(esPath, assetManager);
            isEsInited = true;
        }

        if (shouldResizeWindow) {
            MDLog.d(LOG_TAG, "resize window : %d, %d", width, height);
            nativeResizeWindow(width, height);
            shouldResizeWindow = false;
        }

        // Events drain only once a frame exists: one queued before start's first render waits and
        // runs on the second render call. Each is removed under the lock but run outside it, so a
        // Runnable may queue more events, which this same loop runs before drawing.
        if (isFrameInited) {
            Runnable r = null;
            do {
                synchronized (this) {
                    r = mEventQueue.isEmpty() ? null : mEventQueue.remove(0);
                }

                if (r != null) {
                    r.run();
                }
            } while (r != null);
        }

        // A queued Runnable may have called stop, which clears isStarted and releases the native
        // side, so drawing is skipped in that case.
        if (!isStarted) {
            return;
        }

        nativeRender();
        if (!isFrameInited) {
            isFrameInited = true;
        }
    }

    /**
     * Same sequence as render(), except the draw goes to the scene named sceneName through
     * nativeRenderWithId.
     */
    public void render(String sceneName) {
        if (!isStarted) {
            return;
        }
        if (!isEsInited && esPath != null && assetManager != null) {
            MDLog.d(LOG_TAG, "set es path");
            nativeSetEsPath(esPath, assetManager);
            isEsInited = true;
        }

        if (shouldResizeWindow) {
            MDLog.d(LOG_TAG, "resize window : %d, %d", width, height);
            nativeResizeWindow(width, height);
            shouldResizeWindow = false;
        }

        if (isFrameInited) {
            Runnable r = null;
            do {
                synchronized (this) {
                    r = mEventQueue.isEmpty() ? null : mEventQueue.remove(0);
                }

                if (r != null) {
                    r.run();
                }
            } while (r != null);
        }

        if (!isStarted) {
            return;
        }

        nativeRenderWithId(sceneName);
        if (!isFrameInited) {
            isFrameInited = true;
        }
    }

    /**
     * Records the size only when it changes; the native resize happens on the next render, on the
     * render thread. Example: 1080 x 1920 passed twice in a row sets the flag once.
     */
    public void resizeWindow(int width, int height) {
        if (this.width != width || this.height != height) {
            this.width = width;
            this.height = height;
            shouldResizeWindow = true;
        }
    }

    public MXScene getCurrentScene() {
        // A positive native pointer is wrapped in a new MXScene on each call; zero or negative
        // means no current scene and gives null.
        long scenePtr = nativeGetCurrentScene();
        if (scenePtr > 0) {
            MXScene scene = new MXScene();
            scene.nativePtr = scenePtr;
            return scene;
        }
        return null;
    }

    public MXGame getCurrentGame() {
        return game;
    }

    public void pushScene(MXScene scene) {
        MDLog.d(LOG_TAG, "pushScene : %d", (scene == null ? 0 : scene.nativePtr));
        // Null scenes and scenes with a zero pointer are ignored, so nothing reaches native for
        // them.
        if (scene == null || scene.nativePtr == 0) {
            return;
        }
        nativePushScene(scene.nativePtr);
    }

    public void popScene() {
        nativePopScene();
    }

    public void replaceCurrentScene(MXScene scene) {
        if (scene == null || scene.nativePtr == 0) {
            return;
        }
        nativeReplaceCurrentScene(scene.nativePtr);
    }

    public void dismissScene(String name) {
        nativeDismissSence(name);
    }
    
    // camera sensor
    public void enableSensor() {
        isSensorTracking = true;
        // Setup runs only on the first enable after construction or after disableSensor; repeat
        // calls just set isSensorTracking, so listeners are not registered twice.
        if (mSensorManager == null) {
            mSensorManager = (SensorManager) cxt.getSystemService(Context.SENSOR_SERVICE);

            provider = new ImprovedOrientationSensorProvider(mSensorManager);

            // sensorGrav holds the gyroscope, and nativeSensorQuatUpdate requires it to be
            // non-null before rotating the camera.
            sensorGrav = mSensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
            sensorRoat = mSensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
            if (sensorEventListener == null) {
                sensorEventListener = new QuaternionSensorEventListener();
            }

            if (sensorGrav != null) {
                mSensorManager.registerListener(sensorEventListener, sensorGrav, SensorManager.SENSOR_DELAY_GAME);
            } else {
                // Without a gyroscope, a long centered toast is posted to the main thread; the
                // rotation vector below is still registered if present.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast toast = Toast.makeText(cxt, "手机不支持陀螺仪，无法转动查看四周", Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, -1, 0);
                        toast.show();
                    }
                });
            }

            if (sensorRoat != null) {
                mSensorManager.registerListener(sensorEventListener, sensorRoat, SensorManager.SENSOR_DELAY_GAME);
            }
        }

    }

    /**
     * Unregisters both sensors and drops the manager and provider, so the next enableSensor
     * registers everything afresh.
     */
    public void disableSensor() {
        isSensorTracking = false;
        if (mSensorManager != null) {
            if (sensorEventListener != null) {
                mSensorManager.unregisterListener(sensorEventListener, sensorGrav);
                mSensorManager.unregisterListener(sensorEventListener, sensorRoat);
                sensorEventListener = null;
            }

            mSensorManager = null;
        }

        sensorGrav = null;
        sensorRoat = null;
        provider = null;
    }

    /**
     * Static nested class, so it reaches director state only through the static isStarted and
     * provider; events arriving while stopped or after disableSensor are dropped.
     */
    public static class QuaternionSensorEventListener implements SensorEventListener {
        @Override
        public void onSensorChanged(SensorEvent sensorEvent) {

            if (isStarted && provider != null) provider.onSensorChanged(sensorEvent);
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int i) {

        }
    }

    /**
     * Reads the provider's orientation into a new Quaternion and gives the camera its conjugate
     * (w, -x, -y, -z), which for a unit quaternion is the inverse rotation. Nothing happens while
     * tracking is off, without a gyroscope, or before the first frame.
     */
    public void nativeSensorQuatUpdate(boolean isRHandedCoord) {
        if (isSensorTracking && sensorGrav != null) {
            Quaternion q = new Quaternion();
            if (provider != null) provider.getQuaternion(q);
            if (isFrameInited) {
                game.rotateCameraByRHandedCoordQuat(q.getW(), -q.getX(), -q.getY(), -q.getZ(), isRHandedCoord);
            }
        }
    } 
    
    public void presentScene(MXScene scene, String sceneName) {
        MDLog.d(LOG_TAG, "pushScene : %d", (scene == null ? 0 : scene.nativePtr));
        if (scene == null || scene.nativePtr == 0) {
            return;
        }
        nativePresentScene(scene.nativePtr, sceneName);
    }
    
    public long getModelByTouchHit(float x, float y) {
    	return nativeGetModeByTouchHit(x, y);
    }
    
    public float[] HitTestScreenPoint(float x, float y, float z){
     	return nativeHitTestScreenPoint(x, y, z);
    }
    
    // jni.
    private static native void nativePresentScene(long scenePtr, String sceneName);
    private static native void nativeDismissSence(String name);

    private static native void nativePushScene(long scenePtr);
    private static native void nativePopScene();
    private static native void nativeReplaceCurrentScene(long scenePtr);

    private static native void nativeRelease();

    private static native void nativeRender();

    private static native void nativeResume();
    private static native void nativePause();

    private static native void nativeRenderWithId(String id);

    private static native void nativeResizeWindow(int w, int h);

    private static native void nativeSetEsPath(String path, AssetManager mgr);

    private static native long nativeGetCurrentScene();

	private static native long nativeGetModeByTouchHit(float x,float y); 
	
    private static native float[] nativeHitTestScreenPoint(float x,float y ,float z); 
    
}
