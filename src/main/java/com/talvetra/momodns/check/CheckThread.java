/*
 * Runs one background worker that resolves domains queued through submitTask. A task is dropped if
 * its host is being worked on right now or an equal Task is already waiting. The worker takes
 * tasks one at a time and tries the DNS providers in descending priority order. It hands the first
 * result that has backup IPs to the DomainChecker and skips the remaining providers.
 */
package com.talvetra.momodns.check;

import android.text.TextUtils;

import com.talvetra.momodns.datalayer.DomainInfo;
import com.talvetra.momodns.provider.IDnsProvider;
import com.talvetra.momodns.provider.LocalDNSProvider;
import com.talvetra.momodns.provider.MomoDNSProvider;
import com.talvetra.momodns.provider.SystemDNSProvider;
import com.talvetra.momodns.utils.DnsLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 主要处理异步查询操作，按优先级依次尝试各解析方式
 */
public class CheckThread extends Thread {
    private LinkedBlockingQueue<Task> taskQueue;
    /**
     * Set while a task is being processed and cleared afterwards; putCheckTask reads it to skip
     * duplicates.
     */
    private String currentHost;//当前监测的域名
    private ArrayList<IDnsProvider> providers;//解析方式的list
    private DomainChecker checker;

    public CheckThread(String name, DomainChecker checker) {
        super(name);
        taskQueue = new LinkedBlockingQueue<>();
        providers = new ArrayList<>(3);
        this.checker = checker;
        providers.add(new LocalDNSProvider());
        providers.add(new MomoDNSProvider());
        providers.add(new SystemDNSProvider());
        // o2 minus o1 gives descending order, so the highest-priority provider is tried first.
        Collections.sort(providers, new Comparator<IDnsProvider>() {
            @Override
            public int compare(IDnsProvider o1, IDnsProvider o2) {
                if (o1 != null && o2 != null) {
                    return o2.getPriority() - o1.getPriority();
                }
                return 0;
            }
        });
    }

    public void submitTask(DomainInfo info) {
        putCheckTask(info.getDomain(), info);
    }

    private void putCheckTask(String host, DomainInfo info) {
        DnsLogger.log("CheckThread putCheckTask " + info);
        try {
            // A request for the host currently being resolved is ignored, because the running task
            // will already produce a result for it.
            if (TextUtils.equals(currentHost, host)) {
                DnsLogger.log("CheckThread putCheckTask running " + host);
                return;
            }
            Task task = new Task(host, info);
            // Matching uses Task.equals, so both the host and the DomainInfo must match; the same
            // host with different info is still queued.
            if (taskQueue.contains(task)) {
                DnsLogger.log("CheckThread putCheckTask running " + info);
                return;
            }
            taskQueue.put(task);
        } catch (InterruptedException e) {
            DnsLogger.logError("putCheckTask failed", e);
        }
    }

    @Override
    public void run() {
        while (true) {
            try {
                Task task = taskQueue.take();
                currentHost = task.host;
                // Unavailable providers, and results that are null or have no backup IPs, fall
                // through to the next provider; if none succeeds, the checker is never called for
                // this task.
                for (IDnsProvider provider : providers) {
                    if (provider.isAvailable()) {
                        DomainInfo result = provider.resolve(task.info);
                        if (result != null && result.getBackIps() != null) {
                            checker.onResult(result); // 监测结果
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                // The try wraps the whole provider loop, so an exception from one provider skips
                // the remaining providers for this task. The thread itself keeps looping.
                DnsLogger.logError("check failed", e);
            } finally {
                // Cleared even on failure so that later submissions of this host are accepted
                // again.
                currentHost = null;
            }
        }
    }
}
