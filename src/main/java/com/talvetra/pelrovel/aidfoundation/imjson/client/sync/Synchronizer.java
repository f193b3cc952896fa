/*
 * Runs on its own thread to keep list versions in sync over a connection. It first resends pending
 * versions, then sends "msg-syn" and waits for an ack, repeating while the server reports more
 * remaining, and then blocks until a push arrives to sync again. handlePacket, fed from the
 * reading side, records incoming versions and wakes the loop on an ack or a push, while a Timer
 * counts responses that never arrive. Shared flags are changed under one lock with two conditions,
 * one for responses and one for pushes, and destroy releases every wait and saves the properties.
 */
package com.talvetra.pelrovel.aidfoundation.imjson.client.sync;

import com.talvetra.pelrovel.aidfoundation.imjson.client.AbsConnection;
import com.talvetra.pelrovel.aidfoundation.imjson.client.debugger.Loger;
import com.talvetra.pelrovel.aidfoundation.imjson.client.exception.ResponseTimeoutException;
import com.talvetra.pelrovel.aidfoundation.imjson.client.packet.IMJPacket;
import com.talvetra.pelrovel.aidfoundation.imjson.client.packet.Packet;
import com.talvetra.pelrovel.foundation.imjson.client.util.UniqueIDentity;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;
import org.json.JSONObject;

public class Synchronizer implements Runnable {

	/**
	 * Set by "msg-psh" and consumed by waitForPush, so a push that arrives during a sync is
	 * remembered until that sync ends.
	 */
	private boolean pushReceived = false;

	private final Lock lock = new ReentrantLock();

	private final Condition responseCondition = lock.newCondition();

	private final Condition pushCondition = lock.newCondition();

	private SyncProperties properties = null;

	private SyncNetWorkMonitor networkMonitor = null;

	private AbsConnection connection = null;

	private Loger logger = AbsConnection.getLoggerFactory().createLoger("Synchronizer-" + UniqueIDentity.randomString(5).toLowerCase());

	private TimerTask timeoutTask = null;

	private Timer timer = new Timer(Synchronizer.class.getSimpleName());

	/**
	 * True from sending "msg-syn" until an ack, destroy, or the fourth timeout.
	 */
	private boolean waitingResponse = false;

	/**
	 * Comes from the ack's "remain" field, or from a timeout asking for a retry.
	 */
	private boolean hasRemaining = false;

	private boolean destroyed = false;

	/**
	 * synchronizer是否运行中
	 */
	private boolean running = true;

	/**
	 * 未收到响应的次数
	 */
	private int timeoutCount = 0;

	public Synchronizer(AbsConnection con, SyncProperties properties) {
		this.connection = con;
		this.properties = properties;
	}

	@Override
	public void run() {
		logger.debug((Object) "Synchronizer launched");
		try {
			// Pending versions go out before the first sync; waitForPush returns only after
			// destroy.
			sendListVersion();
			synchronize();
			waitForPush();
		} catch (Exception ex) {
			connection.handleError("Synchronizer error", ex);
		}
		finally {
			//标记Synchronizer被销毁
			running = false;
		}
	}

	protected void sendListVersion() throws Exception {
		logger.debug((Object) "sendListVersion");

		JSONObject lvs = properties.getListVersions();
		// Nothing is sent when the store has no pending versions.
		if(lvs != null && lvs.length() > 0) {
			SyncLvsPacket lvsPacket = new SyncLvsPacket(properties);
			lvsPacket.sendListVersions(lvs);
			lvsPacket.send(connection);
		}
	}

	protected void synchronize() throws Exception {
		logger.debug((Object) "startSynchronize");
		do {
			logger.debug((Object) "startSynchronize: pos 1");

			waitingResponse = true;
			IMJPacket synPacket = new IMJPacket();
			synPacket.setType("msg-syn");
			// Network status is attached only when it is positive.
			if(networkMonitor != null && networkMonitor.getNetStatus() > 0) {
				synPacket.put("net", networkMonitor.getNetStatus());
			}
			if(connection != null && connection.getTrafficStatisticsHelper() != null) {
				logger.debug((Object) "startSynchronize: pos 2");
				connection.getTrafficStatisticsHelper().markSyncSent();
			}
			logger.debug((Object) "startSynchronize: pos 3");
			connection.sendPacket((Packet) synPacket);

			lock.lock();
			try {
				// The ack may already have cleared waitingResponse before the lock was taken, in
				// which case no timer is armed.
				if(waitingResponse && !destroyed) {
					scheduleTimeout(SyncProperties.DEFAULT_TIMEOUT);
				}
				while(waitingResponse) {
					try {
						// Waking every 60 s keeps the loop checking even without a signal; it
						// throws only once four timeouts have kept waitingResponse true.
						responseCondition.awaitNanos(TimeUnit.SECONDS.toNanos(60L));
						if(waitingResponse) {
							if(timeoutCount >= 4) {
								throw new ResponseTimeoutException("sync timeout");
							}
						}
					} catch (InterruptedException e) {//ignore
					}
				}
			}
			finally {
				lock.unlock();
			}
			if(!destroyed) {
				// Versions set from the ack's "lvs" are reported before the next round or the push
				// wait.
				sendListVersion();
			}
		} while(hasRemaining && !destroyed);
		// Reset only after a round ends without a timeout failure.
		timeoutCount = 0;
	}

	public void destroy() {
		lock.lock();
		try {
			timeoutCount = 0;
			destroyed = true;
			// With destroyed already true, a zero delay cancels the pending task and also stops
			// the timer thread.
			scheduleTimeout(0);
			// Both conditions are signalled so that neither the response wait nor the push wait in
			// run() stays blocked.
			pushCondition.signalAll();
			if(waitingResponse) {
				waitingResponse = false;
				hasRemaining = false;
				responseCondition.signalAll();
	  		}
			this.properties.save();
		} catch (IOException e) {
			logger.error(e);
		}
		finally {
			lock.unlock();
		}
		logger.debug((Object) "Synchronizer destoryed");
	}

	protected void waitForPush() throws Exception {
		for (;;) {
			if(destroyed) {
				break;
			}
			lock.lock();
			try {

				// Wakes for a push only when no response is outstanding; interruptions and other
				// await errors are ignored.
				while(!destroyed && (waitingResponse || !pushReceived)) {
					try {
						pushCondition.await();
					}
					catch (Exception e) {//ignore
					}
				}
				// One sync round covers any number of pushes received meanwhile.
				pushReceived = false;
			} finally {
				lock.unlock();
			}
			if(!destroyed) {
				synchronize();
			}
		}
	}

	/**
	 * Every caller holds the lock; a new task replaces any pending one, and a delay of 0 only
	 * cancels.
	 */
	private void scheduleTimeout(long delay) {
		//If there's already an outstanding timeout task, cancel it.
		if (timeoutTask != null) {
			timeoutTask.cancel();
			timeoutTask = null;
			timer.purge();
		}

		if(delay > 0) {
			timeoutTask = new TimerTask() {

				@Override
				public void run() {
					try {
						lock.lock();
						if(waitingResponse) {
							timeoutCount++;
							// Trace: the first timeout gives count 1, so hasRemaining is true and
							// waitingResponse is false, and synchronize sends a fresh "msg-syn";
							// the fourth gives count 4, leaving waitingResponse true, so the woken
							// loop throws.
							hasRemaining = timeoutCount < 4;
							waitingResponse = timeoutCount >= 4;
							responseCondition.signal();
						}
			  			logger.warn("sync timeout");
						lock.unlock();
					} catch (Exception e) {
						connection.handleError(" send list version failed ", e);
					}
				}
			};

			timer.schedule(timeoutTask, delay);
		}
		else if(timer != null && destroyed)	{
			// the timer itself is only shut down once the synchronizer is destroyed
			timer.cancel();
			timer.purge();
		}
	}

	public boolean handlePacket(IMJPacket readPacket) throws JSONException ,Exception {
		// A packet carrying a version "lv" for list type "lt".
		if(readPacket.has("lv") && readPacket.has("lt")) {
			lock.lock();
			try {
				if(!destroyed) {
					// Each version packet gives another full 15 s before the response counts as
					// missed.
					scheduleTimeout(SyncProperties.DEFAULT_TIMEOUT);
				}
			} finally {
				lock.unlock();
			}
			long lver = readPacket.getLong("lv");
			String ltype = readPacket.getString("lt");
			// A stale or repeated version, e.g. stored 7 and received 7, is only logged, and the
			// packet counts as handled without the type checks below.
			if(lver <= properties.getLong(ltype)) {
				logger.warn("ListVersion error. Must be greater than " + properties.getLong(ltype));
				return true;
			}
			JSONObject lvs = properties.getListVersions();
			if(lvs == null) {
				lvs = new JSONObject();
				properties.setListVersions(lvs);
			}
			// Both the pending JSON and the per-type entry change in memory; neither is written
			// until save.
			lvs.put(ltype, lver);
			properties.putLong(ltype, lver);
		}

		if("msg-ack".equals(readPacket.getType())) {
			//ack
			if(connection != null && connection.getTrafficStatisticsHelper() != null) {
				connection.getTrafficStatisticsHelper().markSyncAcked();
			}
			lock.lock();
			try {
				JSONObject lvs = readPacket.getContent("lvs");
				// A missing or empty "lvs" clears the pending versions.
				if(lvs == null || lvs.length() == 0) {
					properties.setListVersions((JSONObject)null);
				}
				else {
					properties.setListVersions(lvs);
				}
				timeoutCount = 0;
				waitingResponse = false;
				// "remain" equal to 1 makes synchronize send another round.
				hasRemaining = readPacket.getInt("remain") == 1;
				scheduleTimeout(0);
				responseCondition.signal();
			} finally {
				lock.unlock();
			}
			return true;
		}
		else if("msg-psh".equals(readPacket.getType())) {
			lock.lock();
			try {
				pushReceived = true;
				pushCondition.signal();
			} finally {
				lock.unlock();
			}
			return true;
		}
		// Not a sync packet; the caller handles it.
		return false;
	}

	public void setProperties(SyncProperties properties) {
		this.properties = properties;
	}

	public void setNetworkMonitor(SyncNetWorkMonitor networkMonitor) {
		this.networkMonitor = networkMonitor;
	}

	public SyncNetWorkMonitor getNetworkMonitor() {
		return networkMonitor;
	}
    
    /**
     * synchronizer 是否运行中
     */
    public boolean isRunning() {
        // Becomes false once run ends, whether through destroy or an error.
        return running;
    }
}
