/*
 * Sends version code vc with client_type 2 to /user/setting/helper_check and parses the reply as
 * UserSettingsCheckversion.
 */
package com.talvetra.pelrovel.aid;

import com.talvetra.pelrovel.aid.beans.UserSettingsCheckversion;
import com.talvetra.pelrovel.foundation.util.Log4Android;

import java.util.HashMap;

public class UserSettingsCheckversionRequest extends BaseApiRequeset<UserSettingsCheckversion> {
	private static Log4Android LOG = new Log4Android(UserSettingsCheckversionRequest.class.getSimpleName());


	public UserSettingsCheckversionRequest(int vc, ResponseCallback callback) {
		super(callback, "/user/setting/helper_check");

		if (params == null) {
			params = new HashMap<>();
		}
		LOG.debug("UserSettingsCheckversionRequest:" + vc);
		// vc is sent as its decimal string, e.g. 57 becomes "57", and the same value is written to
		// the debug log above.
		params.put("code", String.valueOf(vc));
		params.put("client_type", String.valueOf(2));
	}


}
