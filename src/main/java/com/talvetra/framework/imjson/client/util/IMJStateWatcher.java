/*
 * Keeps process-wide debug state for connection attempts: an insertion-ordered set of failed
 * "host:port" entries, a text line naming the current successful endpoint, and an enabled flag.
 * Every method synchronizes on the class, so threads see one consistent view. Recording a success
 * through setCurrentSuccess also removes that endpoint from the failed set, so an address that
 * later connects drops out of the dump.
 */
package com.talvetra.framework.imjson.client.util;

import java.util.LinkedHashSet;

/**
 * 调试状态监测工具
 *
 */
public class IMJStateWatcher {

    /**
     * A LinkedHashSet lists failures in the order they were first added, and a repeated host and
     * port collapses into one entry.
     */
    private static LinkedHashSet<String> failedAddresses = new LinkedHashSet<>();
    /**
     * Starts empty; resetCurrentSuccess replaces it with a placeholder text rather than clearing
     * it.
     */
    private static String currentSuccess = "";
    private static boolean enabled = false;

    public static synchronized void addFailedAddress(String host, int port) {
        try {
            failedAddresses.add(host + ":" + port);
        } catch (Exception e) {
        }
    }

    private static synchronized void removeFailedAddress(String host, int port) {
        try {
            failedAddresses.remove(host + ":" + port);
        } catch (Exception e) {
        }
    }

    public static synchronized String dumpFailedAddresses() {
        try {
            StringBuilder sb = new StringBuilder("FailedAddress|");
            // For an empty set the dump is "FailedAddress|NULL"; with one entry for host h and
            // port 5 it is "FailedAddress|\naddr:h:5".
            if (failedAddresses.size() == 0) {
                sb.append("NULL");
            } else {
                for (String address : failedAddresses) {
                    sb.append("\n");
                    sb.append("addr:");
                    sb.append(address);
                }
            }
            return sb.toString();
        } catch (Exception ignore) {
            return "";
        }
    }

    public static synchronized void clearFailedAddresses() {
        try {
            failedAddresses.clear();
        } catch (Exception ignore) {
        }
    }

    public static synchronized void resetCurrentSuccess() {
        currentSuccess = "CurrentSuccess not available";
    }

    public static synchronized void setCurrentSuccess(String host, int port) {
        currentSuccess = "CurrentSuccess|" + host + ":" + port;
        // The string is built the same way as in addFailedAddress, so the entry matches and is
        // removed.
        removeFailedAddress(host, port);
    }

    public static synchronized String getCurrentSuccess() {
        return currentSuccess;
    }

    public static synchronized void setEnabled(boolean enabled1) {
        enabled = enabled1;
    }

    public static synchronized boolean isEnabled() {
        return enabled;
    }
}
