package com.talvetra.referee;

import java.util.regex.Pattern;

/**
 * A host (a name or an ip) with its port, 0 for the scheme's default.
 */
public class InternetAddress {

    private static final Pattern IPV4 = Pattern.compile(
            "^((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)$");

    public final String host;
    public final int port;

    public InternetAddress(String host, int port) {
        this.host = host;
        this.port = port;
    }

    public static boolean isIpAddress(String host) {
        return host != null && IPV4.matcher(host).matches();
    }

    /**
     * Whether requests to host may be switched by the referee: an ip that stands for a domain.
     */
    public static boolean isRefereeHost(String host) {
        return isIpAddress(host);
    }

    @Override
    public String toString() {
        return port > 0 ? host + ":" + port : host;
    }
}
