/*
 * Builds the account change check request: the type and the stored last login id are always sent,
 * and for TYPE_PHONE the phone number and encoded password are added.
 */
package com.talvetra.pelrovel.api;

import com.talvetra.pelrovel.api.beans.PhoneChangeVerify;
import com.talvetra.pelrovel.foundation.util.StringUtils;
import com.talvetra.pelrovel.preference.CommonPreference;

import java.util.HashMap;

public class PhoneChangeVerifyRequest extends BaseApiRequeset<PhoneChangeVerify> {

    public static final int TYPE_PHONE = 1;
    public static final int TYPE_UUID = 2;

    public PhoneChangeVerifyRequest(int type, String phoneNumber, String password,
                                    ResponseCallback<PhoneChangeVerify> callback) {
        super(callback, "/user/security/uuidChangeIf");

        if (mParams == null) {
            mParams = new HashMap<String, String>();
        }
        // type goes out as decimal text, e.g. TYPE_UUID sends "2".
        mParams.put("type", "" + type);

        //The value of last_momoid is a Value for the last Momoid login;
        mParams.put("last_momoid", CommonPreference.getString("KEY_LAST_DDDEED", ""));

        // With TYPE_UUID or any other type, phoneNumber and password are ignored.
        if (type == TYPE_PHONE) {
            mParams.put("phone", phoneNumber);
            // The password is passed through StringUtils.encodePassword, and only that result is
            // put.
            mParams.put("passwd", StringUtils.encodePassword(password));
        }
    }

}
