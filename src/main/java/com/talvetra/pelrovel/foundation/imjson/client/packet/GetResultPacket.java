/*
 * Requests values for a list of namespaces with a get action and turns the reply into a map from
 * namespace to value, or into an exception. send joins the namespaces with commas into the ns
 * field. handle reads each namespace the reply lists, and getResult returns the map or throws the
 * recorded error. The namespaces also travel through a Parcel, after the parent's fields.
 */
package com.talvetra.pelrovel.foundation.imjson.client.packet;

import android.os.Parcel;
import android.os.Parcelable;

import com.talvetra.pelrovel.foundation.imjson.client.AbsConnection;
import com.talvetra.pelrovel.foundation.imjson.client.exception.IMJErrorCodeException;
import com.talvetra.pelrovel.foundation.imjson.client.exception.IMJsonException;
import com.talvetra.pelrovel.foundation.imjson.client.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class GetResultPacket extends WaitResultPacket {
	public static final Parcelable.Creator<GetResultPacket> CREATOR = new Parcelable.Creator<GetResultPacket>() {
		@Override
		public GetResultPacket createFromParcel(Parcel in) {
			return new GetResultPacket(in);
		}

		@Override
		public GetResultPacket[] newArray(int size) {
			return new GetResultPacket[size];
		}
	};
	private Map<String, Object> result = null;
	private Exception error = null;
	private List<String> namespaces = null;

	public GetResultPacket() {
		super();
		this.setAction("get");
		namespaces = new ArrayList<String>();
	}

	/**
	 * Reads the namespace array after the parent's fields, in the same order writeToParcel writes
	 * them.
	 */
	protected GetResultPacket(Parcel in) {
		super(in);
		this.setAction("get");
		namespaces = new ArrayList<String>();
		String[] namespacetring = in.createStringArray();
		for (int i = 0; i < namespacetring.length; i++) {
			namespaces.add(i, namespacetring[i]);
		}
	}

	public void addNamespace(String namespace) {
		namespaces.add(namespace);
	}

	public void clearNamespaces() {
		namespaces.clear();
	}

	public List<String> getNamespaces() {
		return namespaces;
	}

	@Override
	@Deprecated
	public IMJPacket send(AbsConnection connection) throws Exception {
		// Example: namespaces a and b go out as ns "a,b".
		this.put("ns", (Object) StringUtils.join(namespaces, ","));
		return super.send(connection);
	}

	public Map<String, Object> getResult(AbsConnection connection) throws Exception {
		// send sets "ns" from the namespaces. A recorded error is thrown instead of returning a
		// result.
		send(connection);
		if (error != null) {
			throw error;
		}
		return result;
	}

	@Override
	public boolean handle(IMJPacket packet) throws JSONException, Exception {
		String namespaceString = packet.getNsValue();
		if (!StringUtils.isEmpty(namespaceString)) {
			String[] namespacelist = StringUtils.split(namespaceString, ",");
			for (String namespace : namespacelist) {
				// Values are read as strings. The map is created only when the first value is
				// found, so a reply that holds none leaves result null.
				String object = packet.optString(namespace, null);
				if (object != null) {
					if (this.result == null) this.result = new HashMap<String, Object>();
					this.result.put(namespace, object);
				}
			}
		}
		// A missing result becomes a not-found error; an ec field then takes priority, carrying
		// its code and the em message.
		if (result == null) error = new IMJsonException("Result Not Found." + packet.getContent());
		if (packet.has("ec")) {
			error = new IMJErrorCodeException(packet.getInt("ec"), packet.getString("em"));
		}
		return super.handle(packet);
	}

	@Override
	public void parseResult(IMJPacket packet) throws JSONException {
		super.parseResult(packet);
		this.setReplyId(this.getId());
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		// Copied to an array so the constructor can read it back with createStringArray.
		String[] namespacetring = new String[namespaces.size()];
		for (int i = 0; i < namespaces.size(); i++) {
			namespacetring[i] = namespaces.get(i);
		}
		dest.writeStringArray(namespacetring);
	}
}
