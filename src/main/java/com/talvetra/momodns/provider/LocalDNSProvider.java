/*
 * Resolves a domain from addresses already attached as localIps, and is offered only while
 * Utils.logEnabled is true.
 */
package com.talvetra.momodns.provider;

import com.talvetra.momodns.datalayer.DomainInfo;
import com.talvetra.momodns.utils.DnsLogger;
import com.talvetra.momodns.utils.Utils;

public class LocalDNSProvider extends IDnsProvider {

    @Override
    public boolean isAvailable() {
        return Utils.logEnabled;
    }

    @Override
    public DomainInfo resolve(DomainInfo domainInfo) {
        DnsLogger.log("LocalDNSProvider: " + domainInfo);

        if (domainInfo.getLocalIps() == null) {
            return null;
        }

        // On success the same object is returned with ttl 100, so expireTime becomes now plus 100
        // seconds. Null localIps or a null selection gives null.
        String[] ips = selectIps(domainInfo.getDomain(), domainInfo.getLocalIps());
        if (ips != null) {
            domainInfo.setTtl(100);
            domainInfo.setBackIps(ips);
            return domainInfo;
        }

        return null;
    }

    @Override
    public int getPriority() {
        return 8;
    }
}
