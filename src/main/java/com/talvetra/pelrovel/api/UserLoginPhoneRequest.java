/*
 * Logs in with a phone number and password. Only the value returned by StringUtils.encodePassword
 * is sent as passwd, never the raw argument.
 */
package com.talvetra.pelrovel.api;

import com.talvetra.pelrovel.api.beans.UserLogin;
import com.talvetra.pelrovel.foundation.util.StringUtils;

import java.util.HashMap;

public class UserLoginPhoneRequest extends BaseApiRequeset<UserLogin> {

	public UserLoginPhoneRequest(String phone, String psd, ResponseCallback<UserLogin> callback) {
		super(callback, "/user/login_phone");
		if (mParams == null) {
			mParams = new HashMap<>();
		}
		mParams.put("phone", phone);
		mParams.put("passwd", StringUtils.encodePassword(psd));
	}

}
