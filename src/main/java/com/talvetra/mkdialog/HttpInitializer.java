/*
 * Configures the shared HTTP client once at application start. init() initialises HttpUtils with
 * the application, then chains timeouts, a no-cache policy, a custom hostname verifier, a
 * user-agent supplier, a DNS resolver and empty default headers and params onto
 * HttpUtils.getInstance(). It then gives MMHttp the application context and a getter for the
 * session cookie. The nested classes are the callbacks handed over during this setup.
 */
package com.talvetra.mkdialog;

import android.app.Application;

import com.talvetra.account.AccountManager;
import com.talvetra.http.ICooGetter;
import com.talvetra.http.MMHttp;
import com.talvetra.mmhttp.HttpUtils;
import com.talvetra.mmhttp.cache.CacheMode;
import com.talvetra.mmhttp.model.HttpHeaders;
import com.talvetra.mmhttp.model.HttpParams;
import com.talvetra.mmhttp.utils.IUserAgentGetter;
import com.talvetra.mmutil.log.Log4Android;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.momo.util.jni.Codec;
import com.talvetra.momodns.search.DNSManager;
import com.talvetra.referee.InternetAddress;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import javax.net.ssl.SSLException;

import okhttp3.Dns;

import org.apache.http.conn.ssl.AbstractVerifier;

public class HttpInitializer {

    /**
     * Read only at the end of init(), so it must be set before init() runs to turn on request
     * logging.
     */
    public static boolean requestLogDebug = false;
    /**
     * Timeouts are in milliseconds: 5 s to connect, 15 s between reads and 60 s for writes.
     */
    public static final int CONNECT_TIMEOUT = 5 * 1000;
    public static final int READ_TIMEOUT = 15 * 1000;
    public static final int WRITE_TIMEOUT = 60 * 1000;

    public static void init(Application application) {
        long start = System.currentTimeMillis();
        HttpHeaders headers = new HttpHeaders();
        HttpParams params = new HttpParams();

        // Runs before the configuration chain below, which then applies every option to
        // HttpUtils.getInstance().
        HttpUtils.init(application);
        HttpUtils
                .getInstance()
                .setConnectTimeout(CONNECT_TIMEOUT)
                .setReadTimeout(READ_TIMEOUT)
                .setWriteTimeout(WRITE_TIMEOUT)
                .setCacheMode(CacheMode.NO_CACHE)
                .setCacheTime(-1)
                .setHostnameVerifier(new HttpsVerifier())
                .setUserAgentGetter(new UserAgentGetter())
                .setUserAgent("zh-CN")
                .setDns(new DnsImpl())
                .addHeaders(headers)
                .addParams(params);
        MMHttp.setContext(application);
        MMHttp.setCooGetter(new CooGetter());

        // Logs how many milliseconds the setup took, counted from start.
        Log4Android.getInstance().debug("ben HttpInitializer init cost:" + (System.currentTimeMillis() - start));
        if (requestLogDebug) {
            HttpUtils.getInstance().enableDebug("OkHttpUtils");
        }
    }

    /**
     * Checks certificate names with the four-argument verify, whose strict flag stops a wildcard
     * from matching more than one sub-domain level. A referee host that DNSManager maps to real
     * hosts has those real hosts tried in turn, and the first one the certificate covers accepts
     * it. Other hosts are checked by their own name.
     */
    private static class HttpsVerifier extends AbstractVerifier {

        @Override
        public void verify(String host, String[] cns, String[] subjectAlts) throws SSLException {
            try {
                Set<String> realHosts = DNSManager.getInstance().getRealHosts(host);
                // A null or empty realHosts set sends even a referee host down the plain by-name
                // check.
                if (InternetAddress.isRefereeHost(host) && realHosts != null && !realHosts.isEmpty()) {
                    for (String realHost : realHosts) {
                        try {
                            Log4Android.getInstance().debug("aaa host=" + host + " realHost:" + realHost + ", cns=" + Arrays.toString(cns) + ", subjectAlts=" + Arrays.toString(subjectAlts));
                            verify(realHost, cns, subjectAlts, true);
                            return;
                        } catch (SSLException e) {
                            verify(host, cns, subjectAlts, true);
                        }
                    }
                } else {
                    verify(host, cns, subjectAlts, true);
                }
            } catch (SSLException e) {
                Log4Android.getInstance().debug("host=" + host + ", cns=" + Arrays.toString(cns) + ", subjectAlts=" + Arrays.toString(subjectAlts));
                throw e;
            }
        }
    }

    /**
     * Supplies a cookie key and value to MMHttp. The key comes from Codec.coo() and the value is
     * the current session ID prefixed with SESSIONID=.
     */
    private static class CooGetter implements ICooGetter {
        @Override
        public String getKey() {
            return Codec.coo();
        }

        @Override
        public String getValue() {
            return "SESSIONID=" + AccountManager.getInstance().getSessionId();
        }
    }

    /**
     * Delegates to PelrovelKit.getUserAgent() each time it is asked.
     */
    private static class UserAgentGetter implements IUserAgentGetter {
        @Override
        public String getUserAgent() {
            return PelrovelKit.getUserAgent();
        }
    }

    /**
     * Resolves names through InetAddress.getAllByName. A null name throws UnknownHostException,
     * but any failure during the lookup itself is caught and returned as an empty list rather than
     * an exception.
     */
    private static class DnsImpl implements Dns {

        @Override
        public List<InetAddress> lookup(String hostname) throws UnknownHostException {
            if (hostname == null) {
                throw new UnknownHostException("hostname == null");
            }
            try {
                return Arrays.asList(InetAddress.getAllByName(hostname));
            } catch (Throwable e) {
                return new ArrayList<>();
            }
        }
    }
}
