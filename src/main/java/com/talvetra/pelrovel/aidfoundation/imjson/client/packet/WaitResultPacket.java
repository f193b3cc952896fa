/*
 * Sends a packet and blocks the caller until a reply with the same packet ID arrives, the wait is
 * interrupted, or every retry times out. send registers the packet with the connection as both
 * interruptable and ID handler, sends it, then waits on a condition. Another thread calls handle
 * or interrupt, which sets a flag under the same lock and signals the waiter. The lock and
 * condition are rebuilt in each constructor rather than parceled.
 */
package com.talvetra.pelrovel.aidfoundation.imjson.client.packet;

import android.os.Parcel;
import android.os.Parcelable;

import com.talvetra.pelrovel.aidfoundation.imjson.client.AbsConnection;
import com.talvetra.pelrovel.aidfoundation.imjson.client.IInterruptable;
import com.talvetra.pelrovel.aidfoundation.imjson.client.IMessageHandler;
import com.talvetra.pelrovel.aidfoundation.imjson.client.exception.ResponseTimeoutException;
import com.talvetra.pelrovel.foundation.imjson.client.util.UniqueIDentity;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;

/**
 * @description 需要等待回复才算完成的包
 */

public class WaitResultPacket extends IMJPacket implements IInterruptable,IMessageHandler {

    /**
     * Number of sends, the first included. waitForResponse decrements it in place, so after one
     * send call it is zero or below and a later send returns null without waiting.
     */
    private int retryCount = 1;

    private int timeout = 20;//秒


    private boolean responded = false;

    private boolean interrupted = false;

    private IMJPacket response = null;

    private Lock lock = null;
    private Condition condition = null;

    public int getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public boolean isResponded() {
        return responded;
    }

    public WaitResultPacket(String packetId) {
        super();
        setPacketId(packetId);

        lock = new ReentrantLock();
        condition = lock.newCondition();
    }

    public WaitResultPacket() {
        this(UniqueIDentity.nextId());
    }

    @Override
    public void setPacketId(String packetId)
    {
        super.setPacketId(packetId);
    }

    public static final Creator<WaitResultPacket> CREATOR = new Creator<WaitResultPacket>() {
        @Override
        public WaitResultPacket createFromParcel(Parcel source) {
            return new WaitResultPacket(source);
        }

        @Override
        public WaitResultPacket[] newArray(int size) {
            return new WaitResultPacket[size];
        }
    };

    protected WaitResultPacket(Parcel source){
        super(source);
        // Reads must follow writeToParcel's exact order: retry count, timeout, the two flags as
        // 0/1 ints, then the response.
        retryCount = source.readInt();
        timeout = source.readInt();
        responded = source.readInt() == 1;
        interrupted = source.readInt() == 1;

        response = source.readParcelable(IMJPacket.class.getClassLoader());

        lock = new ReentrantLock();
        condition = lock.newCondition();
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(retryCount);
        dest.writeInt(timeout);
        dest.writeInt(responded ? 1 :0);
        dest.writeInt(interrupted ? 1 : 0);

        dest.writeParcelable(response, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
    }

    public IMJPacket send(AbsConnection connection) throws Exception {
        try{
            // Registration comes before sending, so a reply that arrives at once still reaches
            // handle. The finally block removes both entries whether the wait succeeds or throws.
            connection.registerInterruptable(getPacketId(), this);
            connection.registerIdHandler(getPacketId(), this);

            connection.sendPacket(this);

            // With no retries or a timeout of zero, the packet is sent once and null is returned
            // at once.
            if(!canWait()){
                return null;
            }

            waitForResponse(connection);

            return response;
        }finally {
            connection.removeInterruptable(getPacketId());
            connection.removeIdHandler(getPacketId());
        }
    }

    protected void waitForResponse(AbsConnection connection) throws Exception {

        // Example: retryCount 2 and timeout 20 wait up to 20 s, resend while 1 is left, and wait
        // up to 20 s more. Then the loop ends and ResponseTimeoutException is thrown. The default
        // of 1 gives one send and one 20 s wait.
        while (retryCount-- > 0){
            try{
                lock.lock();

                long waitTimeNanos;
                waitTimeNanos = TimeUnit.SECONDS.toNanos(timeout);

                // awaitNanos returns the time left, so a spurious wakeup resumes waiting only for
                // the remainder. A reply that came before the lock was taken skips the wait
                // entirely.
                while (!interrupted && !responded && waitTimeNanos > 0){
                    waitTimeNanos = condition.awaitNanos(waitTimeNanos);
                }

                if(interrupted){
                    throw new InterruptedException(getContent());
                }

                if(responded){
                    //处理完成
                    break;
                }else{

                    if(retryCount > 0){
                        //再次发送
                        connection.sendPacket(this);
                    }
                }
            }catch (Exception e){
                throw e;
            }finally {
                lock.unlock();
            }
        }

        if(!responded){
            throw new ResponseTimeoutException("response timeout by [ "+getContent()+" ]");
        }
    }

    @Override
    public boolean handle(IMJPacket response) throws JSONException, Exception {
        lock.lock();
        try{
            this.response = response;

            responded = true;

            condition.signal();
        }catch (Exception e){
            //ignore
        }finally {
            lock.unlock();
        }

        return true;
    }

    public boolean canWait(){
        return retryCount > 0 && timeout > 0;
    }

    public IMJPacket getResponse(){
        return response;
    }

    @Override
    public void interrupt()
    {
        lock.lock();
        try{
            interrupted = true;
            condition.signal();
        }catch (Exception e){
            //ignore
        }finally {
            lock.unlock();
        }
    }

    @Override
    public void registerHandler(String type, IMessageHandler handler){
    }

    @Override
    public void onSent(IMJPacket packet) throws JSONException
    {
        super.onSent(packet);
        setPacketId(getPacketId());
    }

}
