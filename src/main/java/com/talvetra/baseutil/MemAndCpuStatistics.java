package com.talvetra.baseutil;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;
import android.os.Process;
import android.os.SystemClock;

/**
 * Samples the process's memory and cpu use while started.
 */
public class MemAndCpuStatistics {

    private static final MemAndCpuStatistics INSTANCE = new MemAndCpuStatistics();

    private Context context;
    private boolean running;
    private long lastCpuTime;
    private long lastWallTime;
    private String cpuUsage = "0";

    public static MemAndCpuStatistics getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context == null ? null : context.getApplicationContext();
    }

    public synchronized void start() {
        running = true;
        lastCpuTime = Process.getElapsedCpuTime();
        lastWallTime = SystemClock.elapsedRealtime();
    }

    public synchronized void stop() {
        running = false;
    }

    public void startStatistics() {
        start();
    }

    public void stopStatistics() {
        stop();
    }

    /**
     * The share of one cpu that the process used since the last call, in percent.
     */
    public synchronized String getCpuUsage() {
        if (!running) {
            return cpuUsage;
        }
        long cpu = Process.getElapsedCpuTime();
        long wall = SystemClock.elapsedRealtime();
        if (wall > lastWallTime) {
            cpuUsage = String.valueOf((cpu - lastCpuTime) * 100 / (wall - lastWallTime));
        }
        lastCpuTime = cpu;
        lastWallTime = wall;
        return cpuUsage;
    }

    /**
     * The process's memory (total PSS) in KB.
     */
    public String getStatisticsInfo() {
        Debug.MemoryInfo info = new Debug.MemoryInfo();
        Debug.getMemoryInfo(info);
        long availMem = 0;
        if (context != null) {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (am != null) {
                ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
                am.getMemoryInfo(memoryInfo);
                availMem = memoryInfo.availMem / 1024;
            }
        }
        return "mem:" + info.getTotalPss() + "KB avail:" + availMem + "KB";
    }

    public String getStatistics() {
        return "cpu:" + getCpuUsage() + "% " + getStatisticsInfo();
    }
}
