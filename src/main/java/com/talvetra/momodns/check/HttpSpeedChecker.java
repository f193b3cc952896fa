/*
 * Ranks a host's candidate IPs by HTTP latency. Each IP is probed at the ping URL, and the reply
 * counts only if its JSON has "ok" set to true. Latencies live in the base class's shared static
 * maps for five minutes, keyed by IP plus device ID, and failures are cached as -1. Latencies are
 * then sorted and mapped back to IPs, giving a fastest-first array, or null when nothing succeeded
 * or an exception occurred.
 */
package com.talvetra.momodns.check;

import com.talvetra.mmutil.NetUtils;
import com.talvetra.momodns.utils.DnsLogger;
import com.talvetra.momodns.utils.HttpUtils;
import com.talvetra.momodns.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 速度测试的类
 */
public class HttpSpeedChecker extends BaseSpeedChecker {

    @Override
    public String[] checkSpeed(String host, String[] ips) {
        // Must run before buildPingUrl because it sets the scheme flag that the URL uses.
        checkHostScheme(host);
        try {
            DnsLogger.log("HttpSpeedChecker 开始对主域名为：" + host + " 的进行测速");
            //尝试测试ip。
            ArrayList<Long> times = new ArrayList<>(ips.length);
            Map<Long, List<String>> ipMaps = new HashMap<>(ips.length);
            for (int i = 0; i < ips.length; i++) {
                String url = buildPingUrl(ips[i]);
                DnsLogger.log("HttpSpeedChecker 开始测速：" + url);
                long time = measureLatency(host, ips[i], url);
                // Failures (-1) are left out, so unreachable IPs never appear in the result.
                if (time > 0) {
                    times.add(time);
                    if (!ipMaps.containsKey(time)) {
                        ipMaps.put(time, new ArrayList<String>());
                    }
                    ipMaps.get(time).add(ips[i]);
                }
            }
            if (times.size() == 0) {
                return null;
            }
            //把获取到的请求延迟排序。
            Collections.sort(times);
            List<String> backIps = new ArrayList<>(ips.length);
            //把ip 取出来并且重新排序。
            for (long time : times) {
                for (String ip : ipMaps.get(time)) {
                    if (!backIps.contains(ip)) {
                        backIps.add(ip);
                    }
                }
            }
            DnsLogger.log("HttpSpeedChecker 测速完成，结果为：" + host + ":" + backIps);
            if (backIps.size() <= 0) {
                return null;
            }
            return backIps.toArray(new String[backIps.size()]);
        } catch (final Exception e) {
            DnsLogger.logException(e);
            DnsLogger.log("HttpSpeedChecker 测速出现异常：" + host + "   列表：" + ips);
        }

        return null;
    }

    @Override
    public void resetHost(String host) {

    }

    /**
     * 测试ping的延迟
     *
     * @param ip  ip地址
     * @param url 查询的连接
     * @return 延迟的毫秒数，-1 表示没网络或测速失败。
     */
    private long measureLatency(String host, String ip, String url) {
        // Returns without touching the cache, so a lost network does not record failures.
        if (!NetUtils.isNetworkAvailable()) {
            return -1;
        }
        // The key combines IP and device ID, so measurements made for another device ID are not
        // reused.
        String key = ip + Utils.getDeviceId();
        // A cached -1 also counts as a hit, so a failed IP is not probed again for five minutes.
        if (checkTimes.containsKey(key) && checkCosts.containsKey(key)) {
            long time = checkTimes.get(key);
            if (Utils.currentMillis() - time < CACHE_TIMEOUT) {
                long cost = checkCosts.get(key);
                DnsLogger.log("HttpSpeedChecker Cache:" + ip + " 耗时：" + cost);
                return cost;
            }
        }
        // 过期的缓存直接删除
        checkTimes.remove(key);
        checkCosts.remove(key);

        try {
            long start = Utils.currentMillis();
            String result = HttpUtils.request(host, url, null);
            JSONObject obj = new JSONObject(result);
            boolean ret = obj.optBoolean("ok");
            long end = Utils.currentMillis();
            long interval = end - start;
            // The interval covers the request and the JSON parsing. A reply with ok false caches
            // nothing, so the next call probes again.
            if (ret) {
                DnsLogger.log("HttpSpeedChecker " + url + " 耗时：" + interval);
                checkTimes.put(key, end);
                checkCosts.put(key, interval);
                return interval;
            }
        } catch (final Exception ex) {
            DnsLogger.logException(ex);
            // The failure time is stored with cost -1, so the five-minute window starts at the
            // moment of failure.
            checkTimes.put(key, Utils.currentMillis());
            checkCosts.put(key, -1l);
        }
        return -1;
    }
}
