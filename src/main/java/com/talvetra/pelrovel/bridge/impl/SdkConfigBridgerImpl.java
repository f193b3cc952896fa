/*
 * Forwards SDK configuration lookups to the static RunningConfig: property reads with a default, a
 * property equality check and the IM role type.
 */
package com.talvetra.pelrovel.bridge.impl;

import com.talvetra.config.RunningConfig;
import com.talvetra.pelrovel.bridge.SdkConfigBridger;

public class SdkConfigBridgerImpl implements SdkConfigBridger {
    public SdkConfigBridgerImpl() {
    }


    @Override
    public String getProperty(String key, String defaultValue) {
        return RunningConfig.getProperty(key, defaultValue);
    }

    @Override
    public boolean equalProperty(String key, String defaultValue) {
        return RunningConfig.equalsProperty(key, defaultValue);
    }

    @Override
    public int getImRoleType() {
        return RunningConfig.getRoleType();
    }
}
