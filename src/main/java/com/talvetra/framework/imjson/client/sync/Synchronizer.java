/*
 * Runs the message sync loop on its own thread. run flushes pending acknowledgments, sends a
 * msg-syn and blocks until handlePacket, fed incoming packets by the caller, sees a msg-ack or a
 * Timer reports a timeout; it then waits for msg-psh notices to sync again. One ReentrantLock
 * guards the flags shared between these threads: responseCondition wakes the blocked sync and
 * pushCondition wakes the idle loop. Four timeouts in a row end the loop with
 * ResponseTimeoutException, which run passes to the connection, and destroy stops all waiting and
 * the timer.
 */
package com.talvetra.framework.imjson.client.sync;

import android.text.TextUtils;

import com.talvetra.framework.imjson.ImProtocolManager;
import com.talvetra.framework.imjson.client.AbsConnection;
import com.talvetra.framework.imjson.client.debugger.Loger;
import com.talvetra.framework.imjson.client.exception.ResponseTimeoutException;
import com.talvetra.framework.imjson.client.packet.IMJPacket;
import com.talvetra.framework.imjson.client.packet.Packet;
import com.talvetra.framework.imjson.client.util.UniqueIDentity;
import com.talvetra.mdlog.MDLog;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class Synchronizer implements Runnable
{
    public static final String TAG = "IMJ SYNC";

    private final Lock lock = new ReentrantLock();

    private final Condition responseCondition = lock.newCondition();

    private final Condition pushCondition = lock.newCondition();

    /**
     * Set by msg-psh. A push that arrives during a sync stays set, so syncLoop starts one more
     * sync afterwards.
     */
    private boolean pushPending = false;

    private SyncProperties properties = null;

    private SyncNetWorkMonitor networkMonitor = null;

    private AbsConnection connection = null;

    private TimerTask timeoutTask = null;

    private Timer timer = new Timer();

    /**
     * True from sending msg-syn until the first lv/lt packet or msg-ack arrives; if it is still
     * true when the 60 s wait ends, no response came.
     */
    private boolean awaitingReply = false;

    private boolean syncing = false;

    /**
     * Set from the remain field of msg-ack or by a retrying timeout, and makes sendSyncRequest
     * send another msg-syn.
     */
    private boolean hasRemain = false;

    private boolean destroyed = false;

    private int timeoutCount = 0;

    private Loger logger;

    public Synchronizer(AbsConnection connection, SyncProperties properties)
    {
        this.connection = connection;
        this.properties = properties;
        // A random five-character suffix names the logger, and the thread id is used when it comes
        // back empty.
        String threadId = UniqueIDentity.randomString(5);
        if(TextUtils.isEmpty(threadId))
            threadId = android.os.Process.myTid() + "";
        logger = AbsConnection.getLoggerFactory().createLogger("Synchronizer-" + threadId.toLowerCase());
    }

    @Override
    public void run()
    {
        logger.info((Object) "Synchronizer launched");

        // Registered so that LvsManager.acknowledge can flush through this instance, and cleared
        // again after the loop ends or fails.
        LvsManager.setSynchronizer(this);
        try
        {
            sendLvs(0);
            sendSyncRequest();
            syncLoop();
        }
        catch(Exception e)
        {
            connection.handleError("Synchronizer error", e);
        }
        LvsManager.setSynchronizer(null);

    }

    public void sendLvs(int timeout) throws Exception
    {
        // Zero flushes unconditionally. Any other value skips the flush while a sync is running,
        // because sendSyncRequest flushes after the sync ends.
        if(timeout == 0)
        {
            LvsManager.sendFin(connection);
        }
        else
        {
            if(syncing)
                return;
            LvsManager.sendFin(connection);
        }
    }

    private void sendSyncRequest() throws Exception
    {
        do
        {
            syncing = true;
            awaitingReply = true;
            IMJPacket syn = new IMJPacket();
            syn.setAction("msg-syn");
            // clvs repeats the sync-key versions not yet acknowledged.
            if(LvsManager.hasClientLvs())
                syn.setField("clvs", LvsManager.getClientLvs());
            if(networkMonitor != null && networkMonitor.getNetworkType() > 0)
            {
                syn.setField("net", networkMonitor.getNetworkType());
            }
            ImProtocolManager.getInstance().getSyncStatistics().onSyncStart();
            connection.sendPacket((Packet) syn);

            MDLog.i(TAG, "begin Sync ------------------------------");
            lock.lock();
            try
            {
                while(syncing)
                {
                    try
                    {
                        responseCondition.awaitNanos(TimeUnit.SECONDS.toNanos(60));
                        // If the first wait ends with awaitingReply still true, the sync fails.
                        // After the fourth timer timeout, syncing stays true with timeoutCount at
                        // 4, so it fails too.
                        if(syncing && (awaitingReply || timeoutCount >= 4))
                            throw new ResponseTimeoutException("sync timeout");
                    }
                    catch(InterruptedException e)
                    {
                    }
                }
            }
            finally
            {
                lock.unlock();
            }
            MDLog.i(TAG, "end Sync -------------------------------");
            // After destroy the flush is skipped.
            if(!destroyed)
                sendLvs(0);
        }
        while(hasRemain && !destroyed);
        // Reset only once the batch of syncs completes without four timeouts.
        timeoutCount = 0;
    }

    public void destroy()
    {
        lock.lock();
        try
        {
            timeoutCount = 0;
            destroyed = true;
            // Zero cancels any armed timeout without scheduling a new one.
            scheduleTimeout(0);
            timer.cancel();
            pushCondition.signalAll();
            if(syncing)
            {
                // Clearing both flags lets a blocked sendSyncRequest return without a timeout
                // exception and without repeating.
                syncing = hasRemain = false;
                responseCondition.signalAll();
            }
        }
        catch(Exception e)
        {
            logger.error(e);
        }
        finally
        {
            lock.unlock();
        }
        logger.info((Object) "Synchronizer destoryed");
    }

    private void syncLoop() throws Exception
    {
        while(!destroyed)
        {
            lock.lock();
            try
            {
                // Waits while a sync is running or no push has come; destroy ends the wait.
                while(!destroyed && (syncing || !pushPending))
                    try
                    {
                        pushCondition.await();
                    }
                    catch(Exception ignored)
                    {
                    }
                pushPending = false;
            }
            finally
            {
                lock.unlock();
            }

            if(!destroyed)
                sendSyncRequest();
        }
    }

    /**
     * Cancels any pending timeout and, for a positive delay, arms a new one, so each call restarts
     * the countdown.
     */
    private void scheduleTimeout(long timeout)
    {
        if(timeoutTask != null)
        {
            timeoutTask.cancel();
            timeoutTask = null;
            timer.purge();
        }
        if(timeout > 0)
        {
            timeoutTask = new TimerTask()
            {
                @Override
                public void run()
                {
                    try
                    {
                        lock.lock();
                        if(syncing)
                        {
                            // Retry the sync until four timeouts in a row, then let the waiter fail
                            timeoutCount++;
                            // A count of 3 gives hasRemain true and syncing false; a count of 4
                            // gives the reverse.
                            hasRemain = timeoutCount < 4;
                            syncing = timeoutCount >= 4;
                            responseCondition.signal();
                        }
                        logger.warn("sync timeout");
                        lock.unlock();
                    }
                    catch(Exception e)
                    {
                        connection.handleError(" send list version failed ", e);
                    }
                }
            };
            timer.schedule(timeoutTask, timeout);
        }
    }

    public boolean handlePacket(IMJPacket packet) throws Exception
    {
        // Each versioned response restarts the 15 s countdown, so the sync does not time out while
        // responses keep arriving.
        if(packet.hasField("lv") && packet.hasField("lt"))
        {
            lock.lock();
            try
            {
                awaitingReply = false;
                // Arm a timeout for the remaining responses.
                if(!destroyed)
                    scheduleTimeout(SyncProperties.defaultTimeout);
            }
            finally
            {
                lock.unlock();
            }
        }

        if("msg-ack".equals(packet.getAction()))
        {
            awaitingReply = false;
            ImProtocolManager.getInstance().getSyncStatistics().onSyncAck();
            lock.lock();
            try
            {
                // Versions are handled under the lock before the waiter is released, so clientLvs
                // is current for a follow-up msg-syn.
                LvsManager.handleLvs(packet.getFieldJson("lvs"));
                timeoutCount = 0;
                syncing = false;
                hasRemain = packet.getFieldInt("remain") == 1;
                // Cancels the countdown because this sync has finished.
                scheduleTimeout(0);
                responseCondition.signal();

            }
            finally
            {
                lock.unlock();
            }
            return true;
        }

        if("msg-psh".equals(packet.getAction()))
        {
            lock.lock();
            try
            {
                pushPending = true;
                pushCondition.signal();
            }
            finally
            {
                lock.unlock();
            }
            return true;
        }
        // False tells the caller that the packet was not consumed here; this includes lv/lt
        // packets, which only reset the timer.
        return false;
    }

    public SyncNetWorkMonitor getNetworkMonitor()
    {
        return networkMonitor;
    }

    public void setNetworkMonitor(SyncNetWorkMonitor networkMonitor)
    {
        this.networkMonitor = networkMonitor;
    }
}
