/*
 * Updates nickname, avatar, birthday and signature. avatar is sent only when photo is non-empty,
 * nick and sign are put as given, and birthday goes as the decimal text of the long.
 */
package com.talvetra.pelrovel.api;

import com.talvetra.pelrovel.api.beans.UserProfileUpdate;
import com.talvetra.pelrovel.foundation.util.StringUtils;

import java.util.HashMap;

public class UserProfileUpdateRequest extends BaseApiRequeset<UserProfileUpdate> {

    public UserProfileUpdateRequest(String nick, String photo, long birthday, String sig, ResponseCallback<UserProfileUpdate> callback) {
        super(callback, "/user/profile/update");
        if (mParams == null) {
            mParams = new HashMap<>();
        }
        mParams.put("nick", nick);
        if (!StringUtils.isEmpty(photo)) {
            mParams.put("avatar", photo);
        }
        mParams.put("birthday", String.valueOf(birthday));
        mParams.put("sign", sig);
    }
}
