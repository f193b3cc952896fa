package com.talvetra.pelrovel.api;

import com.talvetra.pelrovel.api.beans.UserSettingsLists;

public class UserSettingsListsRequest extends BaseApiRequeset<UserSettingsLists> {

    public UserSettingsListsRequest(ResponseCallback<UserSettingsLists> callback) {
        super(callback, ApiConfig.USER_SETTING_LISTS);
    }
}
