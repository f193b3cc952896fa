package com.talvetra.momodns.provider;

import com.talvetra.momodns.check.HttpSpeedChecker;
import com.talvetra.momodns.datalayer.DomainInfo;

/**
 * One way of resolving a domain; CheckThread asks the available ones by descending priority.
 */
public abstract class IDnsProvider {

    private final HttpSpeedChecker speedChecker = new HttpSpeedChecker();

    public abstract boolean isAvailable();

    public abstract DomainInfo resolve(DomainInfo domainInfo);

    public abstract int getPriority();

    /**
     * The candidates that answer a ping, fastest first; null when none does.
     */
    protected String[] selectIps(String domain, String[] ips) {
        if (ips == null || ips.length == 0) {
            return null;
        }
        return speedChecker.checkSpeed(domain, ips);
    }
}
