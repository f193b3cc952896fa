/*
 * Posts resolve parameters to the HTTP DNS service and turns the JSON reply into a DomainResult.
 * The reply holds an error code and a list of domain entries, each with its host, IPs and TTL. If
 * the request or parsing throws and retry is enabled, it calls itself once for each backup IP
 * known for the service host, with retry turned off. It returns the first non-null result, or
 * null.
 */
package com.talvetra.momodns.check;

import com.talvetra.momodns.datalayer.DomainInfo;
import com.talvetra.momodns.datalayer.DomainResult;
import com.talvetra.momodns.datalayer.HostDataManager;
import com.talvetra.momodns.utils.DnsLogger;
import com.talvetra.momodns.utils.HttpUtils;
import com.talvetra.momodns.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 访问HttpDNS服务器的接口
 */
public class HostApi {

    public static final String RESOLVE_URL_FORMAT = "https://%s/resolve";
    public static final String RESOLVE_URL = "https://httpdns.app.example/resolve";
    public static final String HOST = "httpdns.app.example";

    /**
     * 获取查询的域名
     *
     * @param host             请求的地址
     * @param params           查询的参数
     * @param enableHttpResolv 是否要重试
     * @return 查询的结果
     */
    public DomainResult resolve(String host, Map<String, String> params, boolean enableHttpResolv) {
        try {
            String result = null;

            // When an external requester is set, the Host header names the service, so a URL that
            // points at a raw IP still reaches the right virtual host.
            if (Utils.httpRequester != null) {
                Map<String, String> header = new HashMap<>(1);
                header.put("Host", HOST);
                result = Utils.httpRequester.doPost(host, header, params);
            } else {
                result =  HttpUtils.request(HOST, host, params);
            }

            DnsLogger.log("HttpDnsServer result:" + result);
            JSONObject jsonObj = new JSONObject(result);
            // Defaults to -1 when the reply has no "ec" field; the code is passed on unchecked.
            int ec = jsonObj.optInt("ec", -1);
            JSONArray array = jsonObj.optJSONArray("dns");

            // A reply without a "dns" array throws nothing and falls through to return null, so no
            // fallback IPs are tried in that case.
            if (array != null) {
                List<DomainInfo> list = new ArrayList<>(array.length());
                for (int i = 0; i < array.length(); i++) {
                    JSONObject host_obj = array.getJSONObject(i);
                    String h = host_obj.optString("host");
                    JSONArray arrayIps = host_obj.optJSONArray("ips");
                    // An entry without "ips" makes arrayIps null and throws here, which sends the
                    // whole call into the fallback path.
                    String[] ips = new String[arrayIps.length()];
                    for (int j = 0; j < arrayIps.length(); j++) {
                        ips[j] = arrayIps.optString(j);
                    }
                    // A missing ttl reads as 0; values above 3600 are capped, so 7200 becomes
                    // 3600.
                    int ttl = host_obj.optInt("ttl");
                    // ttl 最大为 3600
                    list.add(new DomainInfo(h, ips, Utils.getDeviceId(), ttl > 3600 ? 3600 : ttl));
                }

                DomainResult ret = new DomainResult();
                ret.errorCode = ec;
                ret.domainInfos = list;
                return ret;
            }

        } catch (final Exception e) {
            DnsLogger.logException(e);
            // The recursive calls pass false, so fallback goes only one level deep and tries each
            // backup IP in order, stopping at the first non-null result.
            if (enableHttpResolv) {
                DomainInfo info = HostDataManager.defaultDomainInfos.get(HOST);
                if (info == null || info.getBackIps() == null) {
                    return null;
                } else {
                    for (final String ip : info.getBackIps()) {
                        DomainResult result = resolve(String.format(RESOLVE_URL_FORMAT, ip), params, false);
                        if (result != null) {
                            return result;
                        }
                    }
                }
            }
        }
        return null;
    }
}
