/*
 * Resolves a domain through selectIps, with the domain name itself as the only candidate, while
 * Utils.httpEnabled is true.
 */
package com.talvetra.momodns.provider;

import com.talvetra.momodns.datalayer.DomainInfo;
import com.talvetra.momodns.utils.DnsLogger;
import com.talvetra.momodns.utils.Utils;

public class SystemDNSProvider extends IDnsProvider {

    @Override
    public boolean isAvailable() {
        return Utils.httpEnabled;
    }

    @Override
    public DomainInfo resolve(DomainInfo domainInfo) {
        DnsLogger.log("SystemDNSProvider: " + domainInfo);

        try {
            String[] ips = selectIps(domainInfo.getDomain(), new String[]{domainInfo.getDomain()});
            if (ips != null) {
                // The result is written into the given object with ttl 100, so it expires 100
                // seconds from now. Exceptions are logged and give null.
                domainInfo.setTtl(100);
                domainInfo.setBackIps(ips);
                return domainInfo;
            }
        } catch (Exception e) {
            DnsLogger.logException(e);
        }

        return null;
    }

    @Override
    public int getPriority() {
        return 9;
    }
}
