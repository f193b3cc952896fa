/*
 * Shared base for latency checkers: it holds static caches of probe times and measured costs,
 * which every subclass instance shares, and it picks the URL scheme for probing a candidate IP.
 * Subclasses call checkHostScheme for the host first, then buildPingUrl for each IP, since the URL
 * depends on the flag that call sets. clearCache and removeCache let outside code drop cached
 * measurements.
 */
package com.talvetra.momodns.check;

import android.text.TextUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 测速抽象类
 */
public abstract class BaseSpeedChecker {
    /**
     * Five minutes in milliseconds (300000); subclasses treat a cached measurement older than this
     * as stale.
     */
    protected static final int CACHE_TIMEOUT = 5 * 60 * 1000;//五分钟
    //保存测试时间
    protected static Map<String,Long> checkTimes = new ConcurrentHashMap<String,Long>();
    //保存网络延迟时间
    protected static Map<String,Long> checkCosts = new ConcurrentHashMap<String,Long>();
    protected boolean useHttps;


    public static void clearCache() {
        checkTimes.clear();
        checkCosts.clear();
    }

    /**
     * Removes only entries stored under exactly this key, from both maps.
     */
    public static void removeCache(String ip) {
        checkCosts.remove(ip);
        checkTimes.remove(ip);
    }

    /**
     * A fixed set of hosts is probed over HTTPS and every other host over HTTP; the flag persists
     * on the instance until the next call.
     */
    protected void checkHostScheme(String host) {
        if (TextUtils.equals( "api.app.example",host)) {
            setUseHttps(true);
        } else if(TextUtils.equals( host , "file-api.app.example")){
            setUseHttps(true);
        } else if(TextUtils.equals( host , "game.app.example")){
            setUseHttps(true);
        } else if(TextUtils.equals( host , "game-api.app.example")){
            setUseHttps(true);
        } else if(TextUtils.equals( host , "oauth.app.example")){
            setUseHttps(true);
        } else if(TextUtils.equals( host , "mk.app.example")){
            setUseHttps(true);
        } else if(TextUtils.equals( host , "m.app.example")){
            setUseHttps(true);
        } else if(TextUtils.equals( host , "img.cdn.example")){
            setUseHttps(true);
        } else {
            setUseHttps(false);
        }
    }


    /**
     * The IP goes straight into the authority part, so the request targets that address rather
     * than resolving a name.
     */
    protected String buildPingUrl(String ip){
        if (useHttps) {
            return "https://" + ip + "/nb/ping.txt";
        } else {
            return "http://" + ip + "/nb/ping.txt";
        }
    }


    protected void setUseHttps(boolean useHttps) {
        this.useHttps = useHttps;
    }

    /**
     * 测试列表速度
     *
     * @param host 域名
     * @param ips  测速列表
     * @return 根据延迟排序后的列表
     */
    public abstract String[] checkSpeed(String host, String[] ips);

    /**
     * 重置域名状态。
     * @param host 主域名
     */
    public abstract void resetHost(String host);


}
