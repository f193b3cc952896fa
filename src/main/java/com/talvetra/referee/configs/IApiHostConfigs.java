package com.talvetra.referee.configs;

import com.talvetra.referee.ApiHost;

import java.util.Map;

/**
 * The domains that the referee switches, by their original host.
 */
public interface IApiHostConfigs {

    Map<String, ApiHost> getApiHosts();
}
