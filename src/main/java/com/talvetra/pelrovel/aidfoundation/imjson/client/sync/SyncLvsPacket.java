/*
 * Builds the "msg-fin" packet that reports pending list versions to the server under "lvs", and
 * records them in the sync properties once sending has finished. After super.send returns without
 * throwing, the sent versions become plain per-type entries in the properties, the stored "lvs"
 * entry is dropped, and the file is saved. When parcelled, only the properties' path and the
 * versions as a JSON string travel.
 */
package com.talvetra.pelrovel.aidfoundation.imjson.client.sync;

import android.os.Parcel;
import android.os.Parcelable;

import com.talvetra.pelrovel.aidfoundation.imjson.client.AbsConnection;
import com.talvetra.pelrovel.aidfoundation.imjson.client.packet.IMJPacket;
import com.talvetra.pelrovel.aidfoundation.imjson.client.packet.WaitResultPacket;

import java.io.IOException;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class SyncLvsPacket extends WaitResultPacket {

	/**
	 * 序列化器号
	 */
	public static final Parcelable.Creator<SyncLvsPacket> CREATOR = new Creator<SyncLvsPacket>() {

		@Override
		public SyncLvsPacket createFromParcel(Parcel source) {
			return new SyncLvsPacket(source);
		}

		@Override
		public SyncLvsPacket[] newArray(int size) {
			return new SyncLvsPacket[size];
		}
	};

	/**
	 * Store updated after a send; across a parcel it is rebuilt from its path and reloaded from
	 * the file.
	 */
	SyncProperties syncProperties = null;

	/**
	 * Set only when the put into the packet body succeeded, so send copies exactly what the packet
	 * carries.
	 */
	JSONObject listVersions = null;

	protected SyncLvsPacket(Parcel in) {
		super(in);
		// Must read in the same order writeToParcel writes: superclass fields first, then the
		// properties, then the list versions.
		syncProperties = in.readParcelable(SyncProperties.class.getClassLoader());
		String lvs = in.readString();
		if (lvs != null) {
			try {
				// A malformed string leaves listVersions null rather than failing the unparcel.
				listVersions = new JSONObject(lvs);
			} catch (JSONException e) {
			}
		}
		setType("msg-fin");
	}

	public SyncLvsPacket(SyncProperties properties){
		super();
		this.syncProperties = properties;
		this.setType("msg-fin");
	}

	public void sendListVersions(JSONObject lvs){
		try {
			put("lvs", lvs);
			listVersions = lvs;
		} catch (JSONException e) {
		}
	}

	@Override
	public IMJPacket send(AbsConnection connection) throws Exception {
		IMJPacket packet = super.send(connection);
		//缓存，发送成功后才更新lvs
		syncProperties.setListVersions(null);
		for(Iterator<String> it = listVersions.keys(); it.hasNext();) {
			String key = it.next();
			syncProperties.put(key, listVersions.get(key));
		}
		// A failed save is only printed; the packet is still returned and the caller sees success.
		try {
			syncProperties.save();
		}
		catch(IOException ioe) {
			ioe.printStackTrace();
		}
		return packet;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeParcelable(syncProperties, 0);
		// Null is written when no versions were set; the parcel constructor then skips parsing.
		dest.writeString(listVersions == null ? null : listVersions.toString());
	}
}
