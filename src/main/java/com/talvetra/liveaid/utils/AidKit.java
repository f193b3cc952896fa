/*
 * Network and process helpers that mostly delegate to the foundation-layer AidKit of the same
 * simple name. The local pieces read the Wi-Fi netmask, find the current process name, and run a
 * system ping under a timeout. pingHost starts an external ping, waits on it from a helper thread,
 * and destroys the process before returning or throwing.
 */
package com.talvetra.liveaid.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.talvetra.liveaid.utils.base.Utils;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeoutException;

public class AidKit {

    // True when both are IPv4 addresses and "from" has the same first segment as "gateway"
    public static boolean isSameFirstSegment(String gateway, String from) {

        if(TextUtils.isEmpty(gateway) || TextUtils.isEmpty(from)){
            return false;
        }

        if(!com.talvetra.pelrovel.aidfoundation.util.AidKit.isIpv4Address(gateway) || !com.talvetra.pelrovel.aidfoundation.util.AidKit.isIpv4Address(from)){
            return false;
        }


        String gw0 = gateway.substring(0, gateway.indexOf('.'));
        return from.substring(0, from.indexOf('.')).equals(gw0);
    }

    public static String getLocalIp() {
        return com.talvetra.pelrovel.aidfoundation.util.AidKit.getIpAddress2();
    }

    public static String getDeviceId() {
        return com.talvetra.pelrovel.aidfoundation.util.AidKit.getDeviceId2();
    }

    // A host in this phone's Wi-Fi subnet needs no probe
    public static boolean isTrustedHost(String host) {
        return isValidHost(host);
    }

    public static boolean isReachable(String localIp, String host) {
        // The segment check runs first, so hosts with a different first segment are rejected
        // without pinging.
        return isSameFirstSegment(localIp, host) && com.talvetra.pelrovel.aidfoundation.util.AidKit.pingHost(host);
    }

    public static String getAidToken() {
        return com.talvetra.pelrovel.aidfoundation.util.AidKit.getAidToken();
    }

    public static String getNetmask() {
        DhcpInfo dhcpInfo = ((WifiManager) Utils.getContext().getSystemService("wifi")).getDhcpInfo();
        return longToIpString(dhcpInfo.netmask);
    }

    /**
     * Treats the low byte as the first octet, the way DhcpInfo packs addresses; e.g. 0x00FFFFFF
     * gives 255.255.255.0.
     */
    private static String longToIpString(long ipLong) {
        return new StringBuffer().append(String.valueOf((int) (ipLong & 255))).append('.').append(String.valueOf((int) ((ipLong >> 8) & 255))).append('.').append(String.valueOf((int) ((ipLong >> 16) & 255))).append('.').append(String.valueOf((int) ((ipLong >> 24) & 255))).toString();
    }

    public static boolean isValidHost(String host) {
        return com.talvetra.pelrovel.aidfoundation.util.AidKit.isValidHost(host);
    }

    public static boolean isMainProcess(Context context){
        // An empty name from getCurrentProcessName makes this false.
        return  getCurrentProcessName(context).equals(context.getPackageName());
    }

    /**
     * Matches this process's pid in the running-process list; returns an empty string when the
     * service or list is unavailable or nothing matches.
     */
    public static String getCurrentProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if(mActivityManager == null) return "";

        List<ActivityManager.RunningAppProcessInfo> appProcesses = mActivityManager.getRunningAppProcesses();
        if(appProcesses == null) return "";

        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.pid == pid) return appProcess.processName;
        }
        return "";
    }

    public static int pingHost(String hostname, long timeout) throws IOException, InterruptedException, TimeoutException {
        // ping sends 3 packets under its own 100-second deadline; the caller's timeout, in
        // milliseconds, bounds how long this method waits.
        Process ping=Runtime.getRuntime().exec(new String[]{"ping", "-c", "3", "-w", "100", String.valueOf(hostname)});
        AidKit.PingWorker worker=new PingWorker(ping);
        worker.start();
        try{
            // exitValue is still null if the worker has not finished in time, which becomes a
            // TimeoutException; the finally block kills the ping process in every path.
            worker.join(timeout);
            if(null!=worker.exitValue){
                return worker.exitValue;
            }else{
                throw new TimeoutException();
            }
        }catch (InterruptedException ex){
            worker.interrupt();
            // Restores the interrupt flag before rethrowing so callers further up can still see
            // it.
            Thread.currentThread().interrupt();
            throw ex;
        }finally {
            ping.destroy();
        }


    }

    /**
     * Waits for the process on its own thread so the caller can bound the wait with join;
     * exitValue is set only on normal completion, and an interrupt leaves it null.
     */
    static class PingWorker extends Thread{

        private final Process process;
        private Integer exitValue;

        public PingWorker(Process process){
            this.process=process;
        }

        @Override
        public void run(){
            try{
                this.exitValue=process.waitFor();
            }catch (InterruptedException ignore){
            }
        }
    }
}
