/*
 * Decodes group packets for one room, sends some messages to listeners at once and buffers the
 * rest for batched delivery on a private looper thread. handlePacket runs on the caller's thread.
 * It keeps groups for this room or flagged as broadcast and splits them into four lists. It sends
 * the base messages right away, stamped with the server time, and moves the other three lists into
 * shared buffers under the lock. The looper thread's handler empties the buffers and posts them as
 * events, with timing set by buffer sizes.
 */
package com.talvetra.pelrovel.impb.packethandler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.talvetra.im.client.AbsConnection;
import com.talvetra.im.client.IMessageHandler;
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
import com.talvetra.pelrovel.impb.log.PbLogHelper;
import com.talvetra.pelrovel.impb.packet.PbPacket;
import com.talvetra.pelrovel.impb.util.PbConvertUtil;
import com.talvetra.pelrovel.impb.util.PbToMsgUtils;

import java.io.Closeable;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class PBGroupMsgHandler implements IMessageHandler<PbPacket>, Closeable {
    private static final int MSG_FLUSH = 234;
    private static final int MSG_DELAY_FLUSH = 123;

    private AbsConnection connection = null;

    private Log4Android log = new Log4Android(this);
    private Lock lock = new ReentrantLock();
    /**
     * Time of the last status warning; handlePacket dispatches status value 8 at most once per
     * 4000 ms.
     */
    private long lastWarnTime = 0;
    /**
     * Shared buffers filled by enqueue and emptied on the looper thread; every access goes through
     * lock.
     */
    List<IMRoomMessage> roomMessages = new ArrayList<IMRoomMessage>(5);
    List<RoomSetEntity> setEntities = new ArrayList<RoomSetEntity>(5);
    List<IMsgData> msgDataList = new ArrayList<IMsgData>(5);
    private volatile Handler dispatchHandler = null;
    private volatile Looper looper = null;
    private volatile boolean looperReady = false;
    private String roomId;

    public PBGroupMsgHandler(AbsConnection connection, String roomId) {
        this.connection = connection;
        this.roomId = roomId;
        // The looper thread publishes looper and handler through volatile fields and sets
        // looperReady last, so a reader that sees it true also sees both.
        new Thread(new Runnable() {

            @Override
            public void run() {
                Looper.prepare();
                looper = Looper.myLooper();
                dispatchHandler = new DispatchMessageHandler(Looper.myLooper());
                looperReady = true;
                Looper.loop();
            }
        }, "PBGroupMsgHandler").start();
    }


    @Override
    public boolean handlePacket(PbPacket packet) throws Exception {
        try {
            DownProtos.Groups groups = (DownProtos.Groups) PbConvertUtil.toProto(packet);
            // These locals shadow the buffer fields of the same names. enqueue copies their
            // contents into the fields, so clearing the locals afterwards leaves the buffers
            // intact.
            ArrayList<RoomSetEntity> setEntities = new ArrayList<RoomSetEntity>();
            ArrayList<IMRoomMessage> messages = new ArrayList<IMRoomMessage>();
            ArrayList<PbBaseMessage> baseMessages = new ArrayList<>();
            ArrayList<IMsgData> msgDataList = new ArrayList<IMsgData>();

            if (System.currentTimeMillis() - lastWarnTime > (4 * 1000)) {
                IMStatusWarnDispatcher.dispatch(8);
                lastWarnTime = System.currentTimeMillis();
            }
            for (DownProtos.Group g : groups.getGroupsList()) {
                PbLogHelper.getInstance().logMsgId(g.getMsgid());
                if(!roomId.equals(g.getRoomid() ) && !g.getIsBroadcastMsg()){
                    continue;
                }

                PbToMsgUtils.dispatchGroup(g, messages, setEntities, baseMessages, msgDataList);
            }
            enqueue(messages, setEntities, msgDataList);
            for (PbBaseMessage message : baseMessages) {
                message.setTimestamp(groups.getServerTime());
                NotifyDispatcher.dispatch(message);
            }
            packet.recycle();
            setEntities.clear();
            messages.clear();
            baseMessages.clear();

        } catch (Exception e) {
            FabricHelperBridger fhb = BridgeManager.obtianBridger(FabricHelperBridger.class);
            fhb.logException(e);
            // The exception is reported through the bridger and rethrown, so the caller still sees
            // the failure.
            throw e;
        }
        return false;
    }

    private void enqueue(List<IMRoomMessage> messages, List<RoomSetEntity> entities, List<IMsgData> imsgdatalist) throws InterruptedException {
        // A packet that arrives before the looper thread is up waits through one 2000 ms sleep. If
        // looper is still null after that, or after close, the batch is discarded.
        if (!looperReady) {
            Thread.sleep(2000);
        }
        if (looper == null) {
            return;
        }
        lock.lock();
        try {
            // Only the first item into empty buffers schedules the 100 ms delayed flush, so one
            // timer covers everything buffered in that window. A total of 10 or more forces an
            // immediate flush: 4 messages into empty buffers start the timer, and 7 more raise the
            // total to 11 and send MSG_FLUSH.
            if ((roomMessages.size() + setEntities.size() + msgDataList.size()) == 0
                    && dispatchHandler != null) {
                dispatchHandler.sendEmptyMessageDelayed(MSG_DELAY_FLUSH, 100);
            }
            setEntities.addAll(entities);
            roomMessages.addAll(messages);
            msgDataList.addAll(imsgdatalist);
            if ((roomMessages.size() + setEntities.size() + msgDataList.size()) >= 10
                    && dispatchHandler != null) {
                dispatchHandler.sendEmptyMessage(MSG_FLUSH);
            }
        } finally {
            lock.unlock();
        }
    }


    @Override
    public void close() throws IOException {
        // Quitting the looper stops further handler messages. Removing callbacks and clearing the
        // handler under the lock keeps enqueue from scheduling on it, and items still buffered are
        // not delivered.
        if (looper != null) {
            looper.quit();
            looper = null;
        }
        lock.lock();
        try {
            if (dispatchHandler != null) {
                dispatchHandler.removeCallbacksAndMessages(null);
                dispatchHandler = null;
            }
        } finally {
            lock.unlock();
        }
        connection = null;
    }


    /**
     * Room messages go out as one event and data items as one list whenever the list is non-null,
     * even if it is empty. Each set entity gets its own event, and the method always returns true.
     */
    public static boolean dispatchAll(ArrayList<IMRoomMessage> chatEntityArrayList, ArrayList<RoomSetEntity> setEntities, ArrayList<IMsgData> iMsgDataArrayList) {
        if (chatEntityArrayList != null) {
            IMRoomDispatcher.dispatch(new RoomIMMsgEvent<IMRoomMessage>(chatEntityArrayList));
        }
        if (iMsgDataArrayList != null) {
            NotifyDispatcher.dispatch(new PbIMsgDataList(iMsgDataArrayList));
        }
        if (setEntities != null && setEntities.size() > 0) {
            for (RoomSetEntity entity : setEntities) {
                IMRoomDispatcher.dispatch(new RoomIMSetEvent<RoomSetEntity>(entity));
            }
        }
        return true;
    }

    private class DispatchMessageHandler extends Handler {

        public DispatchMessageHandler(Looper looper) {
            super(looper);
        }

        /**
         * @return true if deferred.
         */
        private boolean deferFlush() {
            lock.lock();
            try {
                if (roomMessages.size() < 5 && setEntities.size() < 5 && msgDataList.size() < 10) {
                    return false;
                }
                if (roomMessages.size() > 10 || setEntities.size() >= 10 || msgDataList.size() >= 10) {
                    sendEmptyMessageDelayed(MSG_FLUSH, 2000);
                } else {
                    sendEmptyMessageDelayed(MSG_FLUSH, 1000);
                }
                return true;
            } finally {
                lock.unlock();
            }
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what != MSG_DELAY_FLUSH && msg.what != MSG_FLUSH) {
                return;
            }
            if (msg.what == MSG_DELAY_FLUSH) {
                if (deferFlush()) {
                    return;
                }
            }
            ArrayList<IMRoomMessage> chatAll;
            ArrayList<RoomSetEntity> setEntitylist;
            ArrayList<IMsgData> imsgdatalist;
            // The buffers are copied and cleared under the lock, then dispatched after it is
            // released, so listener calls never hold up enqueue on the packet thread.
            lock.lock();
            try {
                chatAll = new ArrayList<IMRoomMessage>(roomMessages.size());
                chatAll.addAll(roomMessages);
                roomMessages.clear();
                setEntitylist = new ArrayList<RoomSetEntity>(setEntities.size());
                setEntitylist.addAll(setEntities);
                setEntities.clear();
                imsgdatalist = new ArrayList<IMsgData>(msgDataList.size());
                imsgdatalist.addAll(msgDataList);
                msgDataList.clear();
            } finally {
                lock.unlock();
            }
            dispatchAll(chatAll, setEntitylist, imsgdatalist);
        }
    }

    @Override
    public void chainHandler(Object scope, IMessageHandler next) {
    }

}
