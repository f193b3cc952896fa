/*
 * A request packet whose sender blocks until a reply with the same id arrives, the wait is
 * interrupted, or the wait times out. send registers the packet with the connection as both id
 * handler and interruptable, sends it, then waits on a condition. handlePacket and interrupt,
 * called from other threads, set flags under the same lock and signal that condition. Both
 * registrations are removed in a finally block whatever the outcome.
 */
package com.talvetra.framework.imjson.client.packet;

import android.os.Parcel;
import android.os.Parcelable;

import com.talvetra.framework.imjson.client.AbsConnection;
import com.talvetra.framework.imjson.client.IInterruptable;
import com.talvetra.framework.imjson.client.IMessageHandler;
import com.talvetra.framework.imjson.client.exception.ResponseTimeoutException;
import com.talvetra.framework.imjson.client.util.UniqueIDentity;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;

public class WaitResultPacket extends IMJPacket implements IInterruptable,IMessageHandler {
	/**
	 * Number of wait rounds. waitForResponse decrements it on each round, so a completed send
	 * leaves it at zero or below.
	 */
	private int retryCount = 1;
	/**
	 * Seconds to wait in each round.
	 */
	private int timeout = 20;
	private boolean responded = false;
	private boolean interrupted = false;
	private IMJPacket response = null;
	private Lock lock = null;
	private Condition condition = null;
	public WaitResultPacket(String id) {
		setPacketId(id);
		lock = new ReentrantLock();
		condition = lock.newCondition();
	}
	public WaitResultPacket() {
		this(UniqueIDentity.nextId());
	}
	@Override
	public void setPacketId(String id) {
		super.setPacketId(id);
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

	public boolean isResponded() {
		return responded;
	}
	public IMJPacket send(AbsConnection connection) throws Exception {
		try {
			// Registering before sending means a reply that arrives before the wait starts is
			// still routed to this packet.
			connection.registerInterruptable(getPacketId(), this);
			connection.addIdHandler(getPacketId(), this);
			connection.sendPacket(this);
			// The packet is sent even when it is not waitable; in that case the caller gets null
			// instead of a response.
			if(!isWaitable())
				return null;
			waitForResponse(connection);
			return response;
		} finally {
			connection.removeInterruptable(getPacketId());
			connection.removeIdHandler(getPacketId());
		}
	}
	protected void waitForResponse(AbsConnection connection) throws Exception {
		// each round waits up to timeout seconds, then resends while retries remain
		while (retryCount-- > 0) {
			try {
				lock.lock();
				// Example: retryCount 3 and timeout 20 give three waits of up to 20,000,000,000 ns
				// each, with a resend after the first two. ResponseTimeoutException is thrown only
				// after the third wait expires.
				long now = TimeUnit.SECONDS.toNanos(timeout);
				// The loop guards against spurious wakeups. awaitNanos returns the time left, so
				// each round stays bounded by timeout.
				while (!interrupted && !responded && now > 0) {
					now = condition.awaitNanos(now);
				}
				// Interruption is checked first, so it takes precedence even if a response has
				// also arrived.
				if (interrupted) {
					throw new InterruptedException(getId());
				} else if (responded) {
					break;
				} else {
					if (retryCount > 0) {
						connection.sendPacket(this);
					}
				}
			}catch (Exception ex)
			{
				throw ex;
			} finally {
				lock.unlock();
			}
		}
		if (!responded) {
			throw new ResponseTimeoutException("response timeout by [ " + this.getId() + " ]");
		}
	}


	@Override
	public boolean handlePacket(IMJPacket packet) throws Exception {
		lock.lock();
		try
		{
			// The response is stored before responded is set and the condition is signalled, all
			// under the lock, so the woken sender sees the stored packet.
			response = packet;
			responded = true;
			condition.signal();
		}catch (Exception ex)
		{

		}finally {
			lock.unlock();
		}
		return true;
	}
	@Override
	public void registerHandler(String type,IMessageHandler handler)
	{

	}
	public boolean isWaitable() {
		// Zero or negative retries or timeout make send return right after sending.
		return retryCount > 0 && timeout > 0;
	}
	public IMJPacket getResponse() {
		return response;
	}
	@Override
	public void interrupt() {
		lock.lock();
		try
		{
			interrupted = true;
			condition.signal();
		}catch (Exception ex)
		{

		}finally {
			lock.unlock();
		}
	}
	@Override
	public void copyFrom(IMJPacket copy) throws JSONException {
		super.copyFrom(copy);
		setPacketId(getPacketId());
	}


	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Fields are written in the order the Parcel constructor reads them, so a change on one
		// side needs the same change on the other.
		super.writeToParcel(dest, flags);
		dest.writeInt(retryCount);
		dest.writeInt(timeout);
		dest.writeInt(responded?1:0);
		dest.writeInt(interrupted?1:0);
		// The response is written as a nested parcelable. The constructor reads it back with the
		// class loader of IMJPacket.
		dest.writeParcelable(response,Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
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

	protected WaitResultPacket(Parcel in) {
		super(in);
		retryCount = in.readInt();
		timeout = in.readInt();
		responded = in.readInt() == 1 ? true : false;
		interrupted = in.readInt()==1?true:false;
		response = in.readParcelable(IMJPacket.class.getClassLoader());
		// The lock and condition are not parcelled, so each restored packet gets its own new pair.
		lock = new ReentrantLock();
		condition = lock.newCondition();
	}
}
