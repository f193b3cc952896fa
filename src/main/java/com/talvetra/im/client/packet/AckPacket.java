/*
 * Sends a wrapped packet and blocks the caller until a matching reply arrives, resending after
 * each timeout until the retry count is spent. sendAndWait registers this object with the
 * connection under the wrapped packet's key, as both reply handler and interruptable, and removes
 * both registrations in its finally block. Replies arrive through handlePacket and cancellation
 * through interrupt, both on other threads. Each sets a flag under the shared lock and signals the
 * one condition that waitForResponse waits on. The Packet accessors delegate to the wrapped
 * packet.
 */
package com.talvetra.im.client.packet;

import com.talvetra.im.client.AbsConnection;
import com.talvetra.im.client.IInterruptable;
import com.talvetra.im.client.IMessageHandler;
import com.talvetra.im.client.exception.ResponseTimeoutException;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class AckPacket<T extends ImPacket> implements IInterruptable,
		IMessageHandler, Packet {
	/**
	 * Total number of sends, counting the first: with 2 and no reply, the packet goes out twice
	 * and each send is followed by a full timeout wait.
	 */
	private int retryCount = 1;
	/**
	 * Seconds to wait per round; zero or less makes sendAndWait return null right after the first
	 * send.
	 */
	private int timeout = 30;
	private boolean responded = false;
	private boolean cancelled = false;
	private Lock lock = null;
	private Condition condition = null;
	private T packet;
	private T response;
	private AbsConnection connection;

	public AckPacket(AbsConnection connection, T packet) {
		this.packet = packet;
		this.connection = connection;
		this.lock = new ReentrantLock();
		this.condition = lock.newCondition();
	}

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

	public AbsConnection getConnection() {
		return this.connection;
	}

	public boolean isResponded() {
		return responded;
	}

	public T sendAndWait() throws Exception {
		try {
			this.connection.registerInterruptable(this.getKey(), this);
			this.connection.addMessageHandler(this.getKey(), this);
			this.connection.sendPacket(this.packet);
			if (canRetry())
				waitForResponse();
			else
				return null;
		} finally {
			this.connection.unregisterInterruptable(this.getKey());
			this.connection.removeMessageHandler(this.getKey());
		}
		return this.response;
	}

	protected void waitForResponse() throws Exception {
		// consumes the retry counter of this packet
		while (retryCount-- > 0) {
			try {
				lock.lock();
				long nextWait = TimeUnit.SECONDS.toNanos(this.timeout);
				while (!cancelled && !responded && nextWait > 0) {
					// awaitNanos returns the time left, so a spurious wakeup keeps waiting only
					// for the rest of this round.
					nextWait = condition.awaitNanos(nextWait);
				}
				if (cancelled) {
					throw new InterruptedException(packet.toString());
				}
				if (responded) {
					break;
				} else {
					if (retryCount > 0) {
						this.connection.sendPacket(packet);
					}
				}
			} catch (Exception e) {
				throw e;
			} finally {
				lock.unlock();
			}

		}
		if (!responded) {
			throw new ResponseTimeoutException("response timeout by [ "
					+ packet.toString() + " ]");
		}

	}

	@Override
	public boolean handlePacket(Packet packet) throws Exception {
		lock.lock();
		try {
			// Handlers are registered before the send, so a fast reply is stored here even before
			// the waiter takes the lock, and the wait loop then exits at once.
			response = (T) packet;
			responded = true;
			condition.signal();
		} catch (Exception e) {
		} finally {
			lock.unlock();
		}
		return true;
	}

	public boolean canRetry() {
		return retryCount > 0 && timeout > 0;
	}

	@Override
	public void interrupt() {
		lock.lock();
		try {
			cancelled = true;
			condition.signal();
		} catch (Exception e) {
		} finally {
			lock.unlock();
		}
	}

	public boolean hasData() throws Exception {
		return getBody() != null && getBody().length > 0;
	}

	@Override
	public byte[] getBody() throws Exception {
		return packet.getBody();
	}

	@Override
	public byte[] getHeader() throws Exception {
		return packet.getHeader();
	}

	@Override
	public String getKey() {
		return packet.getKey();
	}

	@Override
	public String getName() {
		return packet.getName();
	}

	@Override
	public void chainHandler(Object owner, IMessageHandler next) {
	}

}
