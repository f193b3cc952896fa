/*
 * Runs a sync worker whose state is a set of flags guarded by one lock with two conditions:
 * workReady wakes the processing loop, and listChanged wakes whoever waits for a list version
 * reply. run marks a version reply as awaited, calls sync, and clears alive on exit. stop may come
 * from another thread; it sets stopped, shuts the timer down and wakes both kinds of waiter. A
 * timer task counts unanswered version attempts and gives up on the fourth.
 */
package com.talvetra.im.client.sync;

import com.talvetra.im.client.AbsConnection;
import com.talvetra.im.client.packet.Packet;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class Synchronizer implements
		Runnable {

	private final int mode = -1;
	private final Lock lock = new ReentrantLock();
	private final Condition listChanged = lock.newCondition();
	private final Condition workReady = lock.newCondition();
	private boolean pending = false;
	private SyncProperties properties = null;
	private SyncNetWorkMonitor networkMonitor = null;
	private AbsConnection connection = null;
	private TimerTask task = null;
	private Timer timer = new Timer();
	private boolean active;
	private boolean awaitingVersion = false;
	private boolean versionSent = false;
	private boolean stopped = false;
	private boolean alive = true;
	boolean started = false;
	private int attempts = 0;

	public Synchronizer(AbsConnection connection, SyncProperties properties) {
		this.connection = connection;
		this.properties = properties;
	}

	@Override
	public void run() {
		try {
			this.awaitingVersion = true;
			this.sync();
		} catch (Exception e) {
			this.connection.onError("Synchronizer error", e);
		} finally {
			// Cleared on any exit from run, so isAlive reports false once sync returns or throws.
			this.alive = false;
		}
	}

	public void stop() {

		lock.lock();
		try {
			this.attempts = 0;
			this.stopped = true;
			scheduleTimeout(-1);
			this.workReady.signalAll();
			if (this.awaitingVersion) {
				this.awaitingVersion = false;
				this.versionSent = false;
				this.listChanged.signalAll();
			}
		} catch (Exception e) {
		} finally {
			lock.unlock();
		}
	}

	protected void processLoop() throws Exception {
		while (!stopped) {
			lock.lock();
			try {
				// The loop also waits while a version reply is awaited; only stop, or a pending
				// request with no reply outstanding, lets it through.
				while (!stopped && (awaitingVersion || !pending)) {
					try {
						workReady.await();
					} catch (Exception e) {
					}
				}
				pending = false;
			} finally {
				lock.unlock();
			}

			// stop can land between the unlock and here, so the flag is checked again before
			// syncing.
			if (!stopped)
				sync();
		}
	}

	protected void sync() throws Exception {
	}

	private void awaitTimeout(long timeout) throws Exception {
	}

	private void scheduleTimeout(long delay) {

		if (task != null) {
			task.cancel();
			task = null;
			timer.purge();
		}

		// Any non-positive delay other than -1 only cancels the pending task.
		if (delay > 0) {
			task = new TimerTask() {
				public void run() {
					try {
						lock.lock();
						if (awaitingVersion) {
							attempts++;
							// Attempts 1 to 3 keep both flags true; the fourth clears them and
							// ends the wait for a version reply.
							versionSent = (attempts < 4);
							awaitingVersion = (attempts < 4);
							listChanged.signal();
						}
						lock.unlock();
					} catch (Exception e) {
						connection.onError(" send list version failed ", e);
					}
				}
			};
			timer.schedule(task, delay);
		}

		// -1 shuts the timer down for good
		else if (delay == -1 && timer != null) {
			timer.cancel();
			timer.purge();
			timer = null;
		}
	}

	public void setProperties(SyncProperties properties) {
		this.properties = properties;
	}

	public void setNetworkMonitor(SyncNetWorkMonitor networkMonitor) {
		this.networkMonitor = networkMonitor;
	}

	public SyncNetWorkMonitor getNetworkMonitor() {
		return this.networkMonitor;
	}

	public boolean handlePacket(Packet packet) throws Exception {
		
	 return false;
	}

	public boolean isAlive() {
		return this.alive;
	}

}
