/*
 * Declares the host cache operations and two fields that, as interface fields, are static and
 * shared by every implementation.
 */
package com.talvetra.momodns.datalayer;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public interface IHostDataManager {

    Map<String, DomainInfo> defaultDomainInfos = new ConcurrentHashMap<>();

    /**
     * A plain HashSet; HostDataManager locks on it when reading or adding after class load.
     */
    Set<String> knownIps = new HashSet<>(40);

    Set<String> getIps(String domain);

    void clearCache();

    void saveDomainInfo(DomainInfo domainInfo);

    void saveDomainInfos(List<DomainInfo> domains);

    void setDefaultDomains(Map<String, DomainInfo> domains);

    DomainInfo getDomainInfo(String id);

    DomainInfo getStaticDomainInfo(String domain);

    String[] getDefaultIps(String id);

    boolean isDefaultDomain(String id);
}
