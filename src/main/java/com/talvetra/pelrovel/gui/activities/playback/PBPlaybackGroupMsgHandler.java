/*
 * Buffers decoded protobuf group messages for one room and hands them to the event dispatchers in
 * batches on a dedicated looper thread. handleGroups keeps only groups for this room or broadcast
 * groups and splits them through PbToMsgUtils into room messages, set entities, event messages and
 * message data. Event messages go out at once; the other three kinds go to enqueueMessages, which
 * appends them to shared pending lists under one lock and posts flush messages.
 * DispatchMessageHandler, created on the thread started by the constructor, drains those lists and
 * passes the copies to dispatchMessages. close quits that looper and drops queued flushes.
 */
package com.talvetra.pelrovel.gui.activities.playback;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.talvetra.pelrovel.bridge.BridgeManager;
import com.talvetra.pelrovel.bridge.FabricHelperBridger;
import com.talvetra.pelrovel.foundation.eventcenter.event.RoomIMMsgEvent;
import com.talvetra.pelrovel.foundation.eventcenter.event.RoomIMSetEvent;
import com.talvetra.pelrovel.foundation.eventcenter.eventdispatcher.IMRoomDispatcher;
import com.talvetra.pelrovel.foundation.eventcenter.eventdispatcher.IMStatusWarnDispatcher;
import com.talvetra.pelrovel.foundation.eventcenter.eventdispatcher.NotifyDispatcher;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbBaseMessage;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbIMsgDataList;
import com.talvetra.pelrovel.foundation.util.Log4Android;
import com.talvetra.pelrovel.gui.activities.live.interfaces.IMsgData;
import com.talvetra.pelrovel.im.packethandler.cmsg.IMRoomMessage;
import com.talvetra.pelrovel.im.packethandler.set.entity.RoomSetEntity;
import com.talvetra.pelrovel.impb.bean.DownProtos;
import com.talvetra.pelrovel.impb.log.NewPbLogHelper;
import com.talvetra.pelrovel.impb.log.PbLogHelper;
import com.talvetra.pelrovel.impb.util.PbToMsgUtils;

import java.io.Closeable;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class PBPlaybackGroupMsgHandler implements Closeable {
    /**
     * The lock guards the three pending lists, which the calling thread and the dispatch thread
     * both touch.
     */
    private Log4Android logger = new Log4Android(this);

    private Lock lock = new ReentrantLock();
    /**
     * Time in milliseconds of the last status-8 report; it is read and written only in
     * handleGroups, without the lock.
     */
    private long lastWarnTime = 0L;

    /**
     * enqueueMessages, rescheduleIfBusy and handleMessage touch these three buffers while holding lock.
     */
    List<IMRoomMessage> pendingRoomMessages = new ArrayList<>(5);
    List<RoomSetEntity> pendingSetEntities = new ArrayList<>(5);
    List<IMsgData> pendingMsgData = new ArrayList<>(5);

    private String roomId;

    /**
     * Both fields are written on the dispatch thread and read by callers of enqueueMessages and
     * close, so they are volatile; they are null until the thread runs and again after close.
     */
    private volatile Handler dispatchHandler = null;
    private volatile Looper dispatchLooper = null;

    /**
     * Becomes true only after the looper and handler are both set, so enqueueMessages can tell
     * whether setup has finished.
     */
    private volatile boolean handlerReady = false;

    /**
     * MSG_DELAYED_FLUSH first goes through the rescheduleIfBusy back-pressure check, while
     * MSG_FLUSH drains the lists unconditionally.
     */
    private static final int MSG_DELAYED_FLUSH  = 123;
    private static final int MSG_FLUSH          = 234;

    public PBPlaybackGroupMsgHandler(String roomId) {
        this.roomId = roomId;

        // The handler is built on this thread, so handleMessage and dispatchMessages run here
        // until close quits the looper.
        Thread dispatchThread = new Thread(new Runnable() {
            @Override
            public void run() {
                Looper.prepare();
                dispatchLooper = Looper.myLooper();
                dispatchHandler = new DispatchMessageHandler(Looper.myLooper());
                handlerReady = true;

                Looper.loop();
            }
        }, "PBPlaybackGroupMsgHandler");

        dispatchThread.start();
    }

    private class DispatchMessageHandler extends Handler {
        public DispatchMessageHandler(Looper loop) {
            super(loop);
        }

        /**
         * Returns false, meaning flush now, while there are under 5 room messages, under 5 set
         * entities and under 10 data items. Otherwise it posts a MSG_FLUSH and returns true. For
         * example, 7 pending room messages give a flush 1000 ms later, and 12 give one after 2000
         * ms.
         */
        private boolean rescheduleIfBusy() {
            lock.lock();

            try {
                if(pendingRoomMessages.size() < 5 && pendingSetEntities.size() < 5
                    && pendingMsgData.size() < 10) {
                    return false;
                }

                // 内压大的时候，降一降供压
                if(pendingRoomMessages.size() > 10 || pendingSetEntities.size() >= 10
                    || pendingMsgData.size() >= 10) {
                    sendEmptyMessageDelayed(MSG_FLUSH, 2000);
                } else {
                    sendEmptyMessageDelayed(MSG_FLUSH, 1000);
                }
            } finally {
                lock.unlock();
            }

            return true;
        }

        @Override
        public void handleMessage(Message msg) {
            // Any other message code is ignored.
            if(msg.what != MSG_DELAYED_FLUSH && msg.what != MSG_FLUSH) {
                return;
            }

            if(msg.what == MSG_DELAYED_FLUSH) {
                if(rescheduleIfBusy()) {
                    return;
                }
            }

            ArrayList<IMRoomMessage> rommMessages;
            ArrayList<RoomSetEntity> setEntities;
            ArrayList<IMsgData> imMessages;
            // The lists are copied and cleared under the lock, and the copies are dispatched after
            // unlocking, so producers can keep appending while slow dispatch work runs.
            lock.lock();
            try {
                rommMessages = new ArrayList<>(pendingRoomMessages.size());
                rommMessages.addAll(pendingRoomMessages);
                pendingRoomMessages.clear();

                setEntities = new ArrayList<>(pendingSetEntities.size());
                setEntities.addAll(pendingSetEntities);
                pendingSetEntities.clear();

                imMessages = new ArrayList<>(pendingMsgData.size());
                imMessages.addAll(pendingMsgData);
                pendingMsgData.clear();
            } finally {
                lock.unlock();
            }

            dispatchMessages(rommMessages, setEntities, imMessages);
        }
    }

    /**
     * Returns false on success. On failure it reports the exception, logs a formatted stack trace
     * and rethrows. It may block for up to two seconds in enqueueMessages if the dispatch thread
     * is not ready yet.
     */
    public boolean handleGroups(DownProtos.Groups grouops) throws Exception {
        try {
            ArrayList<RoomSetEntity> setEntities = new ArrayList<>();
            ArrayList<IMRoomMessage> roomMessages = new ArrayList<>();
            ArrayList<PbBaseMessage> eventMessages = new ArrayList<>();
            ArrayList<IMsgData> imMessages = new ArrayList<>();

            // Report status 8 at most once every 4 seconds
            if(System.currentTimeMillis() - lastWarnTime > 4000) {
                IMStatusWarnDispatcher.dispatchStatus(8);
                lastWarnTime = System.currentTimeMillis();
            }

            for (DownProtos.Group grp : grouops.getGroupsList()) {
                PbLogHelper.getInstance().logMsgId(grp.getMsgid());
                // Groups for other rooms only have their message id logged; they are not
                // converted.
                if (roomId.equals(grp.getRoomid()) || grp.getIsBroadcastMsg()) {
                    PbToMsgUtils.dispatchGroup(grp, roomMessages, setEntities, eventMessages, imMessages);
                }
            }

            enqueueMessages(roomMessages, setEntities, imMessages);

            // Event messages are not batched; they are dispatched right away on the caller's
            // thread.
            for(PbBaseMessage message : eventMessages) {
                NotifyDispatcher.dispatch(message);
            }

            // Clearing is fine because addAll has already copied the references into the pending
            // lists.
            setEntities.clear();
            roomMessages.clear();
            eventMessages.clear();

            return false;
        } catch (Exception e){
            BridgeManager.obtianBridger(FabricHelperBridger.class).logException(e);
            // The inner try keeps a failure while building the report from hiding the original
            // exception, which is rethrown below.
            try {
                StackTraceElement[] sts = e.getStackTrace();
                StringBuilder sb = new StringBuilder();
                sb.append("Error!! pb error, thread:" + Thread.currentThread().getName() + "\n");
                if (sts != null) {
                    for (StackTraceElement st : sts) {
                        sb.append(st.getClassName()).append("(").append(st.getFileName()).append(":").append(st.getLineNumber()).append(")").append("\n");
                    }
                }
                sb.append("(more:").append(e.getStackTrace()).append(")");
                Map<String, String> map = new HashMap<>();
                map.put("PBPlaybackGroupMsgHandlercrash:", sb.toString());
                NewPbLogHelper.getInstance().log("live_im_other", map);
            } catch (Exception e2){
            }
            throw e;
        }
    }

    /**
     * If setup has not finished, this sleeps once for two seconds. If the looper is still null
     * after that, because the thread has not started or close has run, the batch is dropped.
     */
    private void enqueueMessages(List<IMRoomMessage> roomMsgs, List<RoomSetEntity> setMsgs,
                                List<IMsgData> dataMsgs) throws InterruptedException {
        if(!handlerReady) {
            Thread.sleep(2000);
        }

        if(dispatchLooper == null) {
            return;
        }

        lock.lock();
        try {
            Handler handler = dispatchHandler;
            // A delayed flush is scheduled 100 ms out only when the lists go from empty to
            // non-empty, so the check must come before the addAll calls. Later calls made while
            // items are pending do not schedule another one.
            if (pendingRoomMessages.size() + pendingSetEntities.size() + pendingMsgData.size() == 0 && handler != null) {
                handler.sendEmptyMessageDelayed(MSG_DELAYED_FLUSH, 100);
            }

            pendingSetEntities.addAll(setMsgs);
            pendingRoomMessages.addAll(roomMsgs);
            pendingMsgData.addAll(dataMsgs);

            // Flush right away once enough messages are pending
            if (pendingRoomMessages.size() + pendingSetEntities.size() + pendingMsgData.size() >= 10 && handler != null) {
                handler.sendEmptyMessage(MSG_FLUSH);
            }
        } finally {
            lock.unlock();
        }
    }

    @Override
    public void close() throws IOException {
        // Quitting the looper stops the thread. The null checks let close run more than once.
        if(dispatchLooper != null) {
            dispatchLooper.quit();
            dispatchLooper = null;
        }

        if(dispatchHandler != null) {
            dispatchHandler.removeCallbacksAndMessages(null);
            dispatchHandler = null;
        }
    }


    /**
     * Room messages go out as one event and message data as one list, even when those lists are
     * empty. Set entities are dispatched as one event each. The method always returns true.
     */
    public static boolean dispatchMessages(ArrayList<IMRoomMessage> roomMessages, ArrayList<RoomSetEntity> setEntities,
                                           ArrayList<IMsgData> msgDatas){
        if(roomMessages != null) {
            IMRoomDispatcher.dispatch(new RoomIMMsgEvent<>(roomMessages));
        }

        if(msgDatas != null) {
            NotifyDispatcher.dispatch(new PbIMsgDataList(msgDatas));
        }

        if (setEntities != null && setEntities.size() > 0) {
            for (RoomSetEntity setEntity : setEntities) {
                IMRoomDispatcher.dispatch(new RoomIMSetEvent<>(setEntity));
            }
        }

        return true;
    }
}
