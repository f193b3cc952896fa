package com.talvetra.referee;

import android.net.Uri;
import android.text.TextUtils;

import com.talvetra.referee.configs.DefaultApiHostConfigs;
import com.talvetra.referee.configs.IApiHostConfigs;
import com.talvetra.referee.http.HttpRefereeProcessor;

import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Switches the host of requests whose domain keeps failing: each configured domain has a
 * processor (see RefereeHandler) that moves on to the next host after failures, and requests ask
 * for the current one. While the service is off, no host is replaced.
 */
public class RefereeService {

    public interface OnRefereeUpdateListener {
        void onSuccess();

        void onFailure();
    }

    private static RefereeService instance;

    private final IApiHostConfigs apiHostConfigs = new DefaultApiHostConfigs();
    private boolean enabled = true;
    private String mainHost = "";

    public static synchronized RefereeService getInstance() {
        if (instance == null) {
            instance = new RefereeService();
        }
        return instance;
    }

    public Map<String, ApiHost> getApiHosts() {
        return apiHostConfigs.getApiHosts();
    }

    /**
     * The main domain, which is never switched.
     */
    public String getMainHost() {
        return mainHost;
    }

    /**
     * Reloads the domains from the configuration; there is no referee server to fetch them from,
     * so the configured list is the whole answer.
     */
    public void update(OnRefereeUpdateListener listener, boolean force) {
        RefereeHandler.getInstance().initProcessors(false);
        if (listener != null) {
            listener.onSuccess();
        }
    }

    public void toggleService() {
        enabled = !enabled;
    }

    /**
     * The host that a request to url should go to, null when url's domain is not switched.
     */
    public String getBestHost(String url) {
        HttpRefereeProcessor processor = processorOf(url);
        return processor == null ? null : processor.getCurrentHost();
    }

    public String resolveHost(String url) {
        return getBestHost(url);
    }

    public String getReplacedHost(String url) {
        return getBestHost(url);
    }

    /**
     * Counts a failed request; after enough failures its domain moves on to the next host.
     */
    public void reportFailure(String url) {
        HttpRefereeProcessor processor = processorOf(url);
        if (processor != null) {
            processor.switchHost(url, null);
        }
    }

    /**
     * The switched domains.
     */
    public Set<String> getKeySet() {
        if (!enabled) {
            return Collections.emptySet();
        }
        return new HashSet<>(RefereeHandler.getInstance().getProcessors().keySet());
    }

    /**
     * The host that requests to domain go to now.
     */
    public String getMappedValue(String domain) {
        HttpRefereeProcessor processor = RefereeHandler.getInstance().getProcessor(domain);
        return (!enabled || processor == null) ? domain : processor.getCurrentHost();
    }

    private HttpRefereeProcessor processorOf(String url) {
        if (!enabled || TextUtils.isEmpty(url)) {
            return null;
        }
        String host = Uri.parse(url).getHost();
        return host == null ? null : RefereeHandler.getInstance().getProcessor(host);
    }
}
