/*
 * Resolves a domain through an HTTP lookup service via HostApi. A per-domain block list and a
 * cache of earlier answers are both static and shared by all instances. A blocked domain returns
 * null until its block time passes. Otherwise the request goes out with the domain as "dn", and
 * the first returned entry is accepted if selectIps keeps some of its addresses. Each kind of
 * failure sets a block of a different length.
 */
package com.talvetra.momodns.provider;

import com.talvetra.momodns.check.HostApi;
import com.talvetra.momodns.datalayer.DomainInfo;
import com.talvetra.momodns.datalayer.DomainResult;
import com.talvetra.momodns.utils.DnsLogger;
import com.talvetra.momodns.utils.Utils;

import java.util.HashMap;
import java.util.Map;

public class MomoDNSProvider extends IDnsProvider {

    /**
     * Maps a domain to the Utils.currentMillis() value before which resolve returns null without
     * sending a request.
     */
    private static Map<String, Long> blockedUntil = new HashMap<>();
    private static Map<String, DomainInfo> domainCache = new HashMap<>();

    private HostApi hostApi = new HostApi();

    @Override
    public boolean isAvailable() {
        return Utils.dnsEnabled;
    }

    @Override
    public DomainInfo resolve(DomainInfo domainInfo) {
        DnsLogger.log("MomoDNSProvider: " + domainInfo);

        if (blockedUntil.containsKey(domainInfo.getDomain())) {
            long blocked = blockedUntil.get(domainInfo.getDomain());
            if (Utils.currentMillis() < blocked) {
                return null;
            }
        }

        DomainInfo cacheDomain = domainCache.get(domainInfo.getDomain());

        if (cacheDomain != null && System.currentTimeMillis() / 1000 < domainInfo.getExpireTime()) {
            DnsLogger.log("MomoDNSProvider cacheDomain:" + cacheDomain);
            if (fillIps(domainInfo)) {
                domainCache.put(domainInfo.getDomain(), domainInfo);
                return domainInfo;
            }
        }

        Map<String, String> params = new HashMap<>(2);
        params.put("dn", domainInfo.getDomain());

        try {
            DomainResult result = hostApi.resolve("https://httpdns.dns-service.example/resolve", params, true);
            if (result != null) {
                if (result.errorCode != 0) {
                    // A non-zero error code blocks the domain for 3600 * 1000 ms, which is one
                    // hour.
                    blockedUntil.put(domainInfo.getDomain(), Utils.currentMillis() + 3600 * 1000);
                    return null;
                }

                if (result.domainInfos == null || result.domainInfos.size() == 0) {
                    // An answer with no entries blocks the domain for only 100 ms.
                    blockedUntil.put(domainInfo.getDomain(), Utils.currentMillis() + 100);
                    return null;
                }

                // Only the first entry is used, and any others are ignored.
                DomainInfo info = result.domainInfos.get(0);
                if (info.getBackIps() == null || info.getBackIps().length == 0) {
                    // ttl is clamped: 10 or less becomes 100, and over 3600 becomes 3600. It is
                    // then converted to milliseconds, so a ttl of 600 blocks for 600 seconds.
                    int ttl = info.getTtl() <= 10 ? 100 : info.getTtl();
                    ttl = ttl > 3600 ? 3600 : ttl;
                    // This block is keyed by the returned entry's domain rather than the requested
                    // one.
                    blockedUntil.put(info.getDomain(), Utils.currentMillis() + ttl * 1000L);
                    return null;
                }

                // An answer with addresses and a ttl of 10 or less is raised to 10 seconds, which
                // also resets expireTime to now plus 10.
                if (info.getTtl() <= 10) {
                    info.setTtl(10);
                }

                if (fillIps(info)) {
                    domainCache.put(info.getDomain(), info);
                    return info;
                }
            }
        } catch (Exception e) {
            // Any exception, including one from the request, is logged and gives null without
            // setting a block.
            DnsLogger.logException(e);
        }

        return null;
    }

    /**
     * Replaces backIps with what selectIps returns for them. A null result leaves the entry
     * unchanged and gives false.
     */
    private boolean fillIps(DomainInfo domainInfo) {
        String[] ips = selectIps(domainInfo.getDomain(), domainInfo.getBackIps());
        if (ips != null) {
            domainInfo.setBackIps(ips);
            return true;
        }
        return false;
    }

    @Override
    public int getPriority() {
        return 10;
    }
}
