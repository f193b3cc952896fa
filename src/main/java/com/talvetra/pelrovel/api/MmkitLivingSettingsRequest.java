package com.talvetra.pelrovel.api;

import com.talvetra.pelrovel.api.beans.MmkitLivingSettings;

public class MmkitLivingSettingsRequest extends BaseApiRequeset<MmkitLivingSettings> {

    public MmkitLivingSettingsRequest() {
        super(ApiConfig.MMKIT_LIVING_SETTINGS);
    }
}
