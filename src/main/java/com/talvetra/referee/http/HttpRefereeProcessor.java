package com.talvetra.referee.http;

import com.talvetra.referee.SwitchCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * The hosts that requests to one domain may go to: the domain itself and its ip hosts. After
 * failures a switch moves on to the next one.
 */
public class HttpRefereeProcessor {

    private final String domain;
    private final int hostType;
    private final int retryThreshold;
    private final List<String> ipList = new ArrayList<>();
    private String currentHost;
    private int failCount;

    public HttpRefereeProcessor(String domain, int hostType, int retryThreshold) {
        this.domain = domain;
        this.hostType = hostType;
        this.retryThreshold = retryThreshold;
        this.currentHost = domain;
    }

    public String getDomain() {
        return domain;
    }

    public List<String> getIpList() {
        return ipList;
    }

    public synchronized void addIpHost(String host) {
        if (!ipList.contains(host)) {
            ipList.add(host);
        }
    }

    public synchronized String getCurrentHost() {
        return currentHost;
    }

    public synchronized void setCurrentHost(String currentHost) {
        this.currentHost = currentHost;
        failCount = 0;
    }

    /**
     * Counts a failure of url; once retryThreshold failures are counted, moves on to the next host
     * (the domain, then each ip in turn) and tells the callback.
     */
    public synchronized void switchHost(String url, SwitchCallback callback) {
        failCount++;
        if (failCount < Math.max(1, retryThreshold)) {
            return;
        }
        List<String> hosts = new ArrayList<>();
        hosts.add(domain);
        hosts.addAll(ipList);
        int index = hosts.indexOf(currentHost);
        currentHost = hosts.get((index + 1) % hosts.size());
        failCount = 0;
        if (callback != null) {
            callback.onComplete();
        }
    }
}
