/*
 * Android Handler that fans messages on its looper out to registered listeners, passing arg1, arg2
 * and obj through. Record-start messages go to record-state listeners, a set of info codes goes to
 * info listeners, and the error code goes to error listeners. Listeners are kept in hash sets, so
 * each distinct listener is called once per message, in no fixed order. Registration and dispatch
 * lock the same set, so a listener added from another thread waits for a running dispatch to
 * finish instead of disturbing the iteration.
 */
package com.dorviria.pipline;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dorviria.pipline.MomoInterface.MomoCodec;
import com.dorviria.pipline.logger.PipelineLog;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * 事件处理类
 */
public class MomoEventHandler extends Handler {
    private final String TAG = "MomoEventHandler";

    /**
     * Each set is created in the constructor, so the add methods and handleMessage never see a
     * null set.
     */
    protected Set<OnErrorListener> errorListeners;
    protected Set<OnInfoListener> infoListeners;
    protected Set<OnRecordStateListener> recordStateListeners;

    /**
     * The secondary sets have their own add methods and locks, kept apart from the primary sets.
     */
    protected Set<OnInfoListener> secondaryInfoListeners;
    protected Set<OnErrorListener> secondaryErrorListeners;
    protected Set<OnRecordStateListener> secondaryRecordStateListeners;

    boolean stopped = false;
    boolean prepared = false;
    boolean released = false;

    public static final int MSG_300 = 300;//ERROR

    public static final int MSG_100 = 100;
    public static final int MSG_101 = 101;
    public static final int MSG_102 = 102;
    public static final int MSG_103 = 103;
    public static final int MSG_105 = 105;
    public static final int MSG_104 = 104;
    public static final int MSG_106 = 106;
    public static final int MSG_107 = 107;
    public static final int MSG_108 = 108;
    public static final int MSG_109 = 109;

    public static final int MSG_200 = 200;
    public static final int MSG_201 = 201;

    /**
     * All callbacks run on this looper's thread, since the Handler machinery invokes handleMessage
     * there.
     */
    public MomoEventHandler(Looper looper) {
        super(looper);

        errorListeners = new HashSet<OnErrorListener>();
        infoListeners = new HashSet<OnInfoListener>();
        recordStateListeners = new HashSet<>();
        secondaryInfoListeners = new HashSet<OnInfoListener>();
        secondaryErrorListeners = new HashSet<OnErrorListener>();
        secondaryRecordStateListeners = new HashSet<OnRecordStateListener>();
    }

    /**
     * Adding the same listener again has no effect, since a HashSet keeps one entry per equal
     * object.
     */
    public void addInfoListener(OnInfoListener listener) {
        synchronized (infoListeners) {
            infoListeners.add(listener);
        }
    }

    public void addErrorListener(OnErrorListener listener) {
        synchronized (errorListeners) {
            errorListeners.add(listener);
        }
    }

    public void addRecordStateListener(OnRecordStateListener listener) {
        synchronized (recordStateListeners) {
            recordStateListeners.add(listener);
        }
    }

    public void addSecondaryInfoListener(OnInfoListener listener) {
        synchronized (secondaryInfoListeners) {
            secondaryInfoListeners.add(listener);
        }
    }

    public void addSecondaryErrorListener(OnErrorListener listener) {
        synchronized (secondaryErrorListeners) {
            secondaryErrorListeners.add(listener);
        }
    }

    public void addSecondaryRecordStateListener(OnRecordStateListener listener) {
        synchronized (secondaryRecordStateListeners) {
            secondaryRecordStateListeners.add(listener);
        }
    }

    public void markPrepared() {
        prepared = true;
    }

    public void markStopped() {
        stopped = true;
    }

    public void markReleased() {
        released = true;
    }

    @Override
    public void handleMessage(Message msg) {
        PipelineLog.getInstance().log(TAG, "handleMessage what:" + msg.what + ";msg.arg1:" + msg.arg1 + ";" +
                ";msg.arg2:" + msg.arg2 + ";mPlayStatus:");

        // MSG_104 has no case and reaches default, where it is only logged; MSG_108, MSG_109 and
        // MSG_201 return without notifying anyone.
        switch (msg.what) {
            // Both codes call onRecordStarted with msg.obj only; arg1 and arg2 are not passed on.
            case MSG_100:
            case MSG_101:
                if (!recordStateListeners.isEmpty()) {
                    synchronized (recordStateListeners) {
                        Iterator iterator = recordStateListeners.iterator();
                        while (iterator.hasNext()) {
                            ((OnRecordStateListener) iterator.next()).onRecordStarted(msg.obj);
                        }
                    }
                }
                return;
            // There is no return or break, so after logging it falls through into the info branch
            // below; removing that fall-through would stop MSG_102 reaching info listeners.
            case MSG_102:
                PipelineLog.getInstance().log(TAG, "MEDIA_RECORDER_EVENT_PUBLISHING");
                // 继续通知 info 监听者

            case MSG_103:
            case MSG_105:
            case MSG_106:
            case MSG_107:
                if (!infoListeners.isEmpty()) {
                    synchronized (infoListeners) {
                        Iterator iterator = infoListeners.iterator();
                        while (iterator.hasNext()) {
                            ((OnInfoListener) iterator.next()).onInfo(msg.arg1, msg.arg2, msg.obj);
                        }
                    }
                }
                return;
            case MSG_108:
            case MSG_109:
                return;
            // Dispatches like the MSG_103 group: onInfo receives arg1 as what, arg2 as extra and
            // obj as msgInfo.
            case MSG_200:
                if (!infoListeners.isEmpty()) {
                    synchronized (infoListeners) {
                        Iterator iterator = infoListeners.iterator();
                        while (iterator.hasNext()) {
                            ((OnInfoListener) iterator.next()).onInfo(msg.arg1, msg.arg2, msg.obj);
                        }
                    }
                }
                return;
            case MSG_201:
                return;
            // Passes arg1 as code, arg2 as subCode and obj as extra to each error listener's
            // onError.
            case MSG_300:
                if (!errorListeners.isEmpty()) {
                    synchronized (errorListeners) {
                        Iterator iterator = errorListeners.iterator();
                        while (iterator.hasNext()) {
                            ((OnErrorListener) iterator.next()).onError(msg.arg1, msg.arg2, msg.obj);
                        }
                    }
                }
                return;
            default:
                PipelineLog.getInstance().log(TAG, "Unknown message type " + msg.what);
        }

    }

    /**
     * 发送编码相关的事件
     */
    public interface IMomoPostEvent {

        /**
         * Takes a main command, sub command, integer parameter and codec model; the Delayed
         * variants add a delay in milliseconds, and the Object variants accept any payload instead
         * of a MomoCodec.
         */
        public void postCodecEvent(int mainCmd, int subCmd, int param, MomoCodec model);

        public void postCodecEventDelayed(int mainCmd, int subCmd, int param, MomoCodec model, long delayMillis);

        public void postObjectEvent(int mainCmd, int subCmd, int param, Object model);

        public void postObjectEventDelayed(int mainCmd, int subCmd, int param, Object model, long delayMillis);
    }

    public interface OnErrorListener {
        void onError(int code, int subCode, Object extra);

        void onErrorExtra(int code, int subCode, Object extra);
    }

    public interface OnInfoListener {
        /**
         * Called to indicate an info event.
         *
         * @param what    the type of the event.
         * @param extra   an extra code, specific to the info.
         * @param msgInfo an extra info, specific to the info.
         */
        void onInfo(int what, int extra, Object msgInfo);
    }

    public interface OnRecordStateListener {
        void onRecordStateChanged(Object msgObj);

        void onRecordStarted(Object msgObj);
    }
}
