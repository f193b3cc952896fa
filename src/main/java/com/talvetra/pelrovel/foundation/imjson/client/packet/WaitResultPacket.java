package com.talvetra.pelrovel.foundation.imjson.client.packet;

import android.os.Parcel;

import com.talvetra.pelrovel.foundation.imjson.client.AbsConnection;
import com.talvetra.pelrovel.foundation.imjson.client.IInterruptable;
import com.talvetra.pelrovel.foundation.imjson.client.IMessageHandler;
import com.talvetra.pelrovel.foundation.imjson.client.exception.IMJErrorCodeException;
import com.talvetra.pelrovel.foundation.imjson.client.exception.ResponseTimeoutException;
import com.talvetra.pelrovel.foundation.imjson.client.util.UniqueIDentity;

import org.json.JSONException;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * A packet that waits for the reply with its id: send registers a handler for the id, sends and
 * waits up to timeout seconds.
 */
public class WaitResultPacket extends IMJPacket implements IInterruptable, IMessageHandler {

    private int timeout = 20;
    private boolean responded = false;
    private boolean interrupted = false;
    private IMJPacket response = null;
    private final Lock lock = new ReentrantLock();
    private final Condition condition = lock.newCondition();

    public WaitResultPacket() {
        super();
        setId(UniqueIDentity.nextId());
    }

    protected WaitResultPacket(Parcel in) {
        super(in);
    }

    public void setRequestAction(String action) {
        setAction(action);
    }

    public void putParam(String key, Object value) throws JSONException {
        put(key, value);
    }

    /**
     * Sends and waits for the reply; throws the error code the reply carries ("ec", "em").
     */
    public IMJPacket sendAndWait(AbsConnection connection) throws Exception {
        IMJPacket reply = send(connection);
        if (reply != null && reply.has("ec") && reply.optInt("ec") != 0) {
            throw new IMJErrorCodeException(reply.optInt("ec"), reply.optString("em"));
        }
        return reply;
    }

    /**
     * The reply, or a ResponseTimeoutException when none came in time.
     */
    public IMJPacket send(AbsConnection connection) throws Exception {
        String id = getId();
        try {
            connection.registerInterruptable(id, this);
            connection.addMessageHandler(id, this);
            connection.sendPacket(this);
            lock.lock();
            try {
                long waitNanos = TimeUnit.SECONDS.toNanos(timeout);
                while (!interrupted && !responded && waitNanos > 0) {
                    waitNanos = condition.awaitNanos(waitNanos);
                }
            } finally {
                lock.unlock();
            }
            if (interrupted) {
                throw new InterruptedException(getContent());
            }
            if (!responded) {
                throw new ResponseTimeoutException("response timeout by [ " + getContent() + " ]");
            }
            return response;
        } finally {
            connection.removeInterruptable(id);
            connection.removeMessageHandler(id);
        }
    }

    @Override
    public boolean handle(IMJPacket packet) throws JSONException, Exception {
        parseResult(packet);
        lock.lock();
        try {
            response = packet;
            responded = true;
            condition.signalAll();
        } finally {
            lock.unlock();
        }
        return true;
    }

    /**
     * Hook for subclasses to read the reply before the sender wakes up.
     */
    public void parseResult(IMJPacket packet) throws JSONException {
    }

    @Override
    public void bindTo(String action, IMessageHandler handler) {
    }

    @Override
    public void interrupt() {
        lock.lock();
        try {
            interrupted = true;
            condition.signalAll();
        } finally {
            lock.unlock();
        }
    }
}
