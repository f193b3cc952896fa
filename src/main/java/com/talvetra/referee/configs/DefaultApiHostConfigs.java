package com.talvetra.referee.configs;

import com.talvetra.referee.ApiHost;

import java.util.HashMap;
import java.util.Map;

/**
 * No domain is configured by default, so no request is switched.
 */
public class DefaultApiHostConfigs implements IApiHostConfigs {

    @Override
    public Map<String, ApiHost> getApiHosts() {
        return new HashMap<>();
    }
}
