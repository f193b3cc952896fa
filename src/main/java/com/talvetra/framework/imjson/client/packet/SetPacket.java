/*
 * A "set" request that carries a new state under "ns" (empty by default) and whose reply may hold
 * an error code. handlePacket turns an "ec"/"em" reply into an IMJErrorCodeException before waking
 * the sender. sendAndThrow then rethrows that exception after the wait, so callers see both
 * timeouts and server errors as exceptions.
 */
package com.talvetra.framework.imjson.client.packet;

import android.os.Parcel;

import com.talvetra.framework.imjson.client.AbsConnection;
import com.talvetra.framework.imjson.client.exception.IMJErrorCodeException;

import org.json.JSONException;

public class SetPacket extends WaitResultPacket {
	private Exception error = null;

	public SetPacket() {
		super();
		setAction("set");
		setNewState("");
	}

	public void setNewState(String newState) {
		try {
			put("ns", (Object) newState);
		} catch (JSONException e) {
		}
	}


	@Deprecated
	@Override
	public IMJPacket send(AbsConnection connection) throws Exception {
		return super.send(connection);
	}
	/**
	 * super.send returns only after a reply, an interrupt or a timeout. error is read after that,
	 * because handlePacket stores it before the parent's handler signals the waiting sender.
	 */
	public void sendAndThrow(AbsConnection connection)throws Exception
	{
		super.send(connection);
		if(error!=null)
		{
			throw error;
		}
	}

	@Override
	public boolean handlePacket(IMJPacket packet) throws JSONException, Exception {
		if(packet.has("ec"))
		{
			error = new IMJErrorCodeException(packet.getInt("ec"),packet.getString("em"));

		}
		return super.handlePacket(packet);
	}

	@Override
	public int describeContents() {
		return super.describeContents();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
	}

	public static final Creator<SetPacket> CREATOR = new Creator<SetPacket>() {
		@Override
		public SetPacket createFromParcel(Parcel source) {
			return new SetPacket(source);
		}

		@Override
		public SetPacket[] newArray(int size) {
			return new SetPacket[size];
		}
	};

	/**
	 * The error field is not parcelled, so a restored packet starts without one, while "ns" is
	 * read back from the restored JSON content.
	 */
	protected SetPacket(Parcel in) {
		super(in);
		setAction("set");
		setNewState(optString("ns"));
	}
}
