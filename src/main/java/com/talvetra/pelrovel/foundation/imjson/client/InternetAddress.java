/*
 * Holds a host with an optional port, a weight and a delay time, and orders such addresses by
 * weight, highest first: compareTo hands off to compareWeight. isIpAddress tells dotted IPv4
 * literals apart from other host names.
 */
package com.talvetra.pelrovel.foundation.imjson.client;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class InternetAddress implements Comparable {
    public String host;
    public int port;
    public int weight;
    public int delayTime;

    @Override
    public int compareTo(Object another) {
        return compareWeight((InternetAddress) another);
    }

    public InternetAddress() {
    }

    public InternetAddress(String host, int port) {
        this.host = host;
        this.port = port;
    }

    public boolean isIpHost() {
        return isIpAddress(this.host);
    }

    public static boolean isIpAddress(String host) {
        String str = "(?:(?:25[0-5]|2[0-4]\\d|((1\\d{2})|([1-9]?\\d)))\\.){3}(?:25[0-5]|2[0-4]\\d|((1\\d{2})|([1-9]?\\d)))";
        Pattern p = Pattern.compile(str);
        Matcher matcher = p.matcher(host);
        return matcher.matches();
    }

    @Override
    public String toString() {
        return this.port > 0 ? this.host + ":" + this.port + "(weight=\'" + this.weight + "\',delaytime=\'" + this.delayTime + "\')" : this.host + "(weight=\'" + this.weight + "\',delaytime=\'" + this.delayTime + "\')";
    }

    /**
     * Descending order: weights 5 against 3 give -1, so the heavier address sorts first.
     */
    public int compareWeight(InternetAddress another) {
        if (another.weight > this.weight) {
            return 1;
        } else {
            return this.weight == another.weight ? 0 : -1;
        }
    }
}
