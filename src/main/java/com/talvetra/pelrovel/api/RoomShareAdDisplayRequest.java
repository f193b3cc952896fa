/*
 * Builds the share ad display request, sending the given encrypted value together with the device
 * identifier and the UUID, both read when the request is constructed.
 */
package com.talvetra.pelrovel.api;

import com.talvetra.pelrovel.api.beans.RoomShareAdDisplay;
import com.talvetra.pelrovel.foundation.util.DeviceUuidUtils;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;

public class RoomShareAdDisplayRequest extends BaseApiRequeset<RoomShareAdDisplay> {

	public RoomShareAdDisplayRequest(String encrypt) {
		super("/room/share/adDisplay");
		mParams.put("encrypt", encrypt);
		mParams.put("imei", PelrovelKit.getDeviceIdentifier());
		mParams.put("uuid", DeviceUuidUtils.getUuid());
	}
}
