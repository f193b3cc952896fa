/*
 * Stores resolved DomainInfo entries in two cache levels: a concurrent in-memory map, and JSON
 * strings in SPUtil storage. It also keeps the fallback address table and the known-address set
 * shared through IHostDataManager. getDomainInfo adds the current network to the id and tries
 * memory first, then disk. getStaticDomainInfo and getDefaultIps read only the default table.
 * saveDomainInfo writes to both levels, and clearCache empties both.
 */
package com.talvetra.momodns.datalayer;

import android.text.TextUtils;

import com.talvetra.mmutil.NetUtils;
import com.talvetra.momodns.utils.DnsLogger;
import com.talvetra.momodns.utils.SPUtil;
import com.talvetra.momodns.utils.Utils;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class HostDataManager implements IHostDataManager, ILocalHostConfig {
    private static final int TYPE_MEMORY = 1;
    private static final int TYPE_DISK = 2;
    private static final int TYPE_STATIC = 3;
    /**
     * Static and shared by every instance. It maps an address to the set of domain names
     * registered for it, and putIp fills it.
     */
    private static Map<String, Set<String>> domainIpSets = new ConcurrentHashMap<>();

    /**
     * Per-instance memory level, keyed by DomainInfo id (domain plus network).
     */
    private Map<String, DomainInfo> memoryCache = new ConcurrentHashMap<>();

    // built-in fallback addresses for the default domains
    static {
        // Runs once at class load, before any instance uses the set, so these writes to the plain
        // HashSet knownIps take no lock. setDefaultDomains later replaces the map but only adds to
        // knownIps.
        defaultDomainInfos.put("api.dns-service.example", new DomainInfo("api.dns-service.example", API_IPS));
        defaultDomainInfos.put("game.dns-service.example", new DomainInfo("game.dns-service.example", GAME_IPS));
        defaultDomainInfos.put("www.dns-service.example", new DomainInfo("www.dns-service.example", WWW_IPS));
        defaultDomainInfos.put("game-api.dns-service.example", new DomainInfo("game-api.dns-service.example", GAME_API_IPS));
        defaultDomainInfos.put("file-api.dns-service.example", new DomainInfo("file-api.dns-service.example", FILE_API_IPS));
        defaultDomainInfos.put("m.dns-service.example", new DomainInfo("m.dns-service.example", M_IPS));
        defaultDomainInfos.put("ap.dns-service.example", new DomainInfo("ap.dns-service.example", AP_IPS));
        defaultDomainInfos.put("chatst.dns-service.example", new DomainInfo("chatst.dns-service.example", CHATST_IPS));
        defaultDomainInfos.put("oauth.dns-service.example", new DomainInfo("oauth.dns-service.example", OAUTH_IPS));
        defaultDomainInfos.put("et.cdn-service.example", new DomainInfo("et.cdn-service.example", ET_IPS));
        defaultDomainInfos.put("img.cdn-service.example", new DomainInfo("img.cdn-service.example", IMG_IPS));
        defaultDomainInfos.put("cdnst.cdn-service.example", new DomainInfo("cdnst.cdn-service.example", CDNST_IPS));
        defaultDomainInfos.put("referee.dns-service.example", new DomainInfo("referee.dns-service.example", REFEREE_IPS));
        defaultDomainInfos.put("mk.dns-service.example", new DomainInfo("mk.dns-service.example", MK_IPS));
        defaultDomainInfos.put("live-api.dns-service.example", new DomainInfo("live-api.dns-service.example", HostDataManager.LIVE_API_IPS));
        defaultDomainInfos.put("live-log.dns-service.example", new DomainInfo("live-log.dns-service.example", LIVE_LOG_IPS));
        knownIps.addAll(Arrays.asList(API_IPS));
        knownIps.addAll(Arrays.asList(GAME_IPS));
        knownIps.addAll(Arrays.asList(WWW_IPS));
        knownIps.addAll(Arrays.asList(GAME_API_IPS));
        knownIps.addAll(Arrays.asList(FILE_API_IPS));
        knownIps.addAll(Arrays.asList(M_IPS));
        knownIps.addAll(Arrays.asList(AP_IPS));
        knownIps.addAll(Arrays.asList(CHATST_IPS));
        knownIps.addAll(Arrays.asList(OAUTH_IPS));
        knownIps.addAll(Arrays.asList(ET_IPS));
        knownIps.addAll(Arrays.asList(IMG_IPS));
        knownIps.addAll(Arrays.asList(CDNST_IPS));
        knownIps.addAll(Arrays.asList(REFEREE_IPS));
        knownIps.addAll(Arrays.asList(MK_IPS));
        knownIps.addAll(Arrays.asList(HostDataManager.LIVE_API_IPS));
        knownIps.addAll(Arrays.asList(LIVE_LOG_IPS));
    }

    @Override
    public Set<String> getIps(String domain) {
        // The argument is used directly as the key of domainIpSets, whose keys putIp fills with
        // addresses. An unknown key or an empty set gives null, so an empty set is never returned.
        Set<String> domains = domainIpSets.get(domain);
        if (domains == null || domains.size() == 0) {
            return null;
        } else {
            return domains;
        }
    }

    public static void putIp(String ip, String domain) {
        // Anything NetUtils does not accept as an address is ignored. Adding the same domain twice
        // leaves one entry, since the set drops duplicates.
        if (NetUtils.isIpAddress(ip)) {
            Set<String> domains = domainIpSets.get(ip);
            if (domains == null) {
                domains = new HashSet<>(2);
            }
            domains.add(domain);
            domainIpSets.put(ip, domains);
        }
    }

    @Override
    public DomainInfo getDomainInfo(String id) {
        // Appending the current network rebuilds the id that saveDomainInfo stored under:
        // "a.example" on network "net1" becomes "a.examplenet1".
        id = id + Utils.getCurrentNetwork();

        // A disk hit is returned without being copied into memoryCache, so later calls read it
        // from disk again until saveDomainInfo runs.
        DomainInfo domainInfo = findDomainInfo(id, TYPE_MEMORY);
        if (domainInfo == null) {
            domainInfo = findDomainInfo(id, TYPE_DISK);
        }

        return domainInfo;
    }

    @Override
    public DomainInfo getStaticDomainInfo(String domain) {
        return findDomainInfo(domain, TYPE_STATIC);
    }

    @Override
    public String[] getDefaultIps(String domain) {
        DomainInfo info = defaultDomainInfos.get(domain);
        return info != null ? info.getBackIps() : null;
    }

    private DomainInfo findDomainInfo(String id, int type) {
        DnsLogger.log("HostDataManager take: " + id);

        DomainInfo domainInfo = null;

        switch (type) {
            case TYPE_MEMORY:
                domainInfo = memoryCache.get(id);
                break;
            case TYPE_DISK:
                try {
                    String json = SPUtil.getInstance().getString(id, "");
                    if (!TextUtils.isEmpty(json)) {
                        // The entry is rebuilt with the lookup key as its id, because fromJson
                        // never sets one. localIps are not restored, since toJson does not write
                        // them.
                        domainInfo = new DomainInfo(id);
                        domainInfo.fromJson(json);
                    }
                } catch (Exception e) {
                    // stored entry could not be read
                }
                break;
            case TYPE_STATIC:
                // The static table is keyed by bare domain, with no network suffix.
                domainInfo = defaultDomainInfos.get(id);
                break;
        }

        return domainInfo;
    }

    @Override
    public void saveDomainInfo(DomainInfo domainInfo) {
        DnsLogger.log("DataManager put: " + domainInfo);
        // Both levels use getId(), so the stored key carries the network the entry was resolved
        // on.
        memoryCache.put(domainInfo.getId(), domainInfo);
        SPUtil.getInstance().put(domainInfo.getId(), (Object) domainInfo.toJson());
    }

    @Override
    public void saveDomainInfos(List<DomainInfo> domains) {
        for (DomainInfo domain : domains) {
            saveDomainInfo(domain);
        }
    }

    @Override
    public boolean isDefaultDomain(String domain) {
        return defaultDomainInfos.containsKey(domain);
    }

    @Override
    public void setDefaultDomains(Map<String, DomainInfo> domainInfos) {
        // A null or empty map keeps the current defaults. Otherwise the old table is replaced
        // wholesale.
        if (domainInfos != null && domainInfos.size() > 0) {
            defaultDomainInfos.clear();
            defaultDomainInfos.putAll(domainInfos);

            // knownIps only grows: addresses from earlier defaults stay known after the table is
            // replaced. Entries without addresses are skipped.
            synchronized (knownIps) {
                for (Map.Entry<String, DomainInfo> entry : domainInfos.entrySet()) {
                    if (entry.getValue().getBackIps() != null) {
                        knownIps.addAll(Arrays.asList(entry.getValue().getBackIps()));
                    }
                }
            }

            // Only the addresses of the "httpdns.dns-service.example" entry, if present, go into
            // domainIpSets, each mapped to that entry's domain.
            DomainInfo info = defaultDomainInfos.get("httpdns.dns-service.example");

            if (info != null && info.getBackIps() != null) {
                String[] ips = info.getBackIps();
                for (String ip : ips) {
                    putIp(ip, info.getDomain());
                }
            }
        }
    }

    public static boolean isKnownIp(String ip) {
        // Locks the same set that setDefaultDomains adds to, so a check does not run in the middle
        // of an update.
        synchronized (knownIps) {
            return knownIps.contains(ip);
        }
    }

    @Override
    public void clearCache() {
        // Empties the disk and memory levels. The default table, knownIps and domainIpSets are
        // kept.
        SPUtil.getInstance().clear();
        memoryCache.clear();
    }
}
