package com.talvetra.momodns.search;

import android.net.Uri;

import com.talvetra.momodns.check.BaseSpeedChecker;
import com.talvetra.momodns.check.CheckThread;
import com.talvetra.momodns.check.DomainChecker;
import com.talvetra.momodns.datalayer.DomainInfo;
import com.talvetra.momodns.datalayer.HostDataManager;
import com.talvetra.momodns.utils.DnsLogger;
import com.talvetra.momodns.utils.Utils;

import java.util.Map;
import java.util.Set;

/**
 * Picks the ip that requests to a known domain go to. resolve answers the fastest ip of the last
 * check (or the domain itself while none is known) and has the domain checked again in the
 * background when it has no fresh answer; a failed request drops its ip and rechecks.
 */
public class DNSManager implements DomainChecker {

    private static DNSManager instance;

    private final HostDataManager dataManager = new HostDataManager();
    private CheckThread checkThread;

    public static synchronized DNSManager getInstance() {
        if (instance == null) {
            instance = new DNSManager();
        }
        return instance;
    }

    /**
     * Starts the background checks; later calls do nothing.
     */
    public synchronized void init() {
        if (checkThread == null) {
            checkThread = new CheckThread("momodns-check", this);
            checkThread.setDaemon(true);
            checkThread.start();
        }
    }

    public void setDomains(Map<String, DomainInfo> domains) {
        dataManager.setDefaultDomains(domains);
    }

    public boolean hasRecord(String host) {
        return Utils.dnsEnabled && dataManager.isDefaultDomain(host);
    }

    /**
     * The fastest known ip of host, or host itself when none is known yet.
     */
    public String resolve(String host) {
        DomainInfo info = dataManager.getDomainInfo(host);
        long now = System.currentTimeMillis() / 1000;
        if (info == null || info.getExpireTime() < now) {
            submit(host);
        }
        if (info != null && info.getBackIps() != null && info.getBackIps().length > 0) {
            String ip = info.getBackIps()[0];
            HostDataManager.putIp(ip, host);
            return ip;
        }
        return host;
    }

    /**
     * The domains that requests to ip stand for, null when ip stands for none.
     */
    public Set<String> getRealHosts(String ip) {
        return dataManager.getIps(ip);
    }

    public void reportSuccess(String url) {
        DnsLogger.log("DNSManager success: " + url);
    }

    public void reportFailure(String url) {
        String host = Uri.parse(url).getHost();
        Set<String> domains = host == null ? null : dataManager.getIps(host);
        if (domains == null) {
            return;
        }
        BaseSpeedChecker.removeCache(host);
        for (String domain : domains) {
            submit(domain);
        }
    }

    private void submit(String domain) {
        if (checkThread == null) {
            return;
        }
        DomainInfo info = dataManager.getDomainInfo(domain);
        if (info == null) {
            info = dataManager.getStaticDomainInfo(domain);
        }
        if (info == null) {
            info = new DomainInfo(domain, dataManager.getDefaultIps(domain));
        }
        checkThread.submitTask(info);
    }

    @Override
    public void onResult(DomainInfo result) {
        dataManager.saveDomainInfo(result);
    }
}
