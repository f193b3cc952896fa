/*
 * Registers per-domain IP lists with the DNS manager and switches HTTPS traffic between the custom
 * DNS path and the default one. setupDomains builds the domain map, then reads the persisted
 * switch and passes it to toggleDNS. toggleDNS writes the flag back to preferences, updates the
 * shared enabled field and installs or removes the SSL socket factory. Until either method runs,
 * enabled holds Java's default of false.
 */
package com.talvetra.framework.dns;

import com.talvetra.framework.storage.preference.PreferenceUtil;
import com.talvetra.mmhttp.HttpUtils;
import com.talvetra.mmhttp.utils.ISSLSocketFactory;
import com.talvetra.mmutil.log.Log4Android;
import com.talvetra.momodns.datalayer.DomainInfo;
import com.talvetra.momodns.search.DNSManager;
import com.talvetra.momodns.utils.Utils;
import com.talvetra.referee.http.HttpRefereeProcessor;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLSocketFactory;

public class DNSConfig
{


    /**
     * Preference key under which the switch persists; a missing value counts as off, per the false
     * default read in setupDomains.
     */
    public static final String DNS_TOGGLE_KEY = "key_dns_toggle";

    /**
     * Mirrors the last value passed to toggleDNS.
     */
    public static boolean enabled;

    public static void setupDomains(ArrayList<HttpRefereeProcessor> list)
    {
        Map<String, DomainInfo> domains = new HashMap<>();
        DomainInfo domainInfo;
        // Null processors and processors with a null IP list are skipped; a later processor with
        // the same domain replaces the earlier entry.
        for(HttpRefereeProcessor processor : list)
        {
            if(processor != null)
            {
                String domain = processor.getDomain();
                List ips = processor.getIpList();
                if(ips != null)
                {
                    // Copies the list into a String array of the same size, since DomainInfo takes
                    // an array.
                    String[] ipArray = new String[ips.size()];
                    ips.toArray(ipArray);
                    domainInfo = new DomainInfo(domain, ipArray);
                    domains.put(domain, domainInfo);
                }
            }
        }
        DNSManager.getInstance().setDomains(domains);
        // The stored switch is reapplied through toggleDNS so the socket factory and requester
        // match it once the domains are in place.
        enabled = PreferenceUtil.getBoolean(DNS_TOGGLE_KEY, false);
        toggleDNS(enabled);
    }

    public static void toggleDNS(boolean enable)
    {
        Log4Android.getInstance().log("jdoe DNSConfig toggleDNS " + enable);
        // Persisting before anything else lets the next setupDomains call restore this choice.
        PreferenceUtil.putBoolean(DNS_TOGGLE_KEY, enable);
        DNSConfig.enabled = enable;
        if(DNSConfig.enabled)
        {
            HttpUtils.getInstance().setSslSocketFactory(new MomoSSLSocketFactory());
            Utils.setHttpRequester(new DNSHttpRequester());
        }
        else
        {
            // The cast gives null a static type so it binds to the ISSLSocketFactory parameter;
            // only the SSL factory is changed in this branch.
            HttpUtils.getInstance().setSslSocketFactory((ISSLSocketFactory) null);
        }
    }

    /**
     * Forwards each argument to the DNS library's factory builder, reordered to its parameter
     * order: certificate stream, password, host, suffix, local certificate streams.
     */
    private static class MomoSSLSocketFactory implements ISSLSocketFactory {
        @Override
        public SSLSocketFactory getSocketFactory(String host, String suffix, InputStream cerInputstream, String bks_password, InputStream[] bks_localCertStream) {
            return com.talvetra.momodns.utils.HttpUtils.createSSLSocketFactory(cerInputstream, bks_password, host, suffix, bks_localCertStream);
        }
    }
}
