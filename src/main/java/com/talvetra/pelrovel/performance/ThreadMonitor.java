/*
 * Logs the running threads for diagnosis under the monitor tag. logAllThreads walks up to the root
 * thread group, lists its threads by name and logs the count; logThreadStackSummary takes the
 * thread set from Thread.getAllStackTraces, logs each name in sorted order and tallies the names
 * into buckets. Neither method keeps state between calls.
 */
package com.talvetra.pelrovel.performance;

import com.talvetra.pelrovel.foundation.PelrovelLog.PelrovelLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class ThreadMonitor {

    public static void logAllThreads() {
        ThreadGroup rootThreadGroup = null;
        ThreadGroup threadGroup = Thread.currentThread().getThreadGroup();
        ThreadGroup ptg;
        while ((ptg = threadGroup.getParent()) != null) {
            threadGroup = ptg;
        }
        rootThreadGroup = threadGroup;

        // activeCount is only an estimate: enumerate fills at most the array length and returns
        // how many it wrote, so the copy below keeps just those len entries and leaves out
        // unfilled null slots that the name comparator would fail on.
        Thread[] threads = new Thread[rootThreadGroup.activeCount()];
        int len = rootThreadGroup.enumerate(threads);

        //sort
        Thread[] newThreads = new Thread[len];
        System.arraycopy(threads, 0, newThreads, 0, len);
        Arrays.sort(newThreads, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                return compareByName((Thread) o1, (Thread) o2);
            }

            public int compareByName(Thread o1, Thread o2) {
                return o1.getName().compareTo(o2.getName());
            }
        });


        for (Thread thread : newThreads) {
            PelrovelLog.log("monitor", "---- " + thread.getName());
        }
        PelrovelLog.log("monitor", "Threads size : " + newThreads.length);
    }

    public static void logThreadStackSummary() {
        Map<Thread, StackTraceElement[]> threadMap = Thread.getAllStackTraces();
        int mapSize = threadMap.size();
        List<Map.Entry<Thread, StackTraceElement[]>> list = new ArrayList(threadMap.entrySet());
        Collections.sort(list, new Comparator<Map.Entry<Thread, StackTraceElement[]>>() {
            @Override
            public int compare(Map.Entry<Thread, StackTraceElement[]> o1, Map.Entry<Thread, StackTraceElement[]> o2) {
                return compareByThreadName(o1, o2);
            }

            public int compareByThreadName(Map.Entry<Thread, StackTraceElement[]> o1, Map.Entry<Thread, StackTraceElement[]> o2) {
                return o1.getKey().getName().compareTo(o2.getKey().getName());
            }
        });
        int live = 0;
        int timer = 0;
        int thread = 0;
        int task = 0;
        int uil = 0;
        int pool = 0;


        for (Map.Entry<Thread, StackTraceElement[]> entry : list) {
            Thread thread1 = entry.getKey();
            String name = thread1.getName();
            // The checks run in order and the first match wins: LiveThread is tested before the
            // broader Thread prefix, and Timer and Task are searched for only when no prefix
            // matched, so a thread named Thread-Timer counts as thread. Names that match none are
            // logged but not counted, so the counters can add up to less than the thread size.
            if (name.startsWith("LiveThread")) {
                live++;
            } else if (name.startsWith("Thread")) {
                thread++;
            } else if (name.startsWith("uil-pool")) {
                uil++;
            } else if (name.startsWith("pool-")) {
                pool++;
            } else if (name.contains("Timer")) {
                timer++;
            } else if (name.contains("Task")) {
                task++;
            }
            PelrovelLog.log("monitor", "----- " + name);
        }
        PelrovelLog.log("monitor", "thread size : " + mapSize);
        PelrovelLog.log("monitor",
                    "timer : " + timer + "  ," +
                    "  thread : " + thread + "\n" +
                    "  ," +
                    "  live : " + live + "  ," +
                    "  task : " + task + "\n" +
                    "  ，" +
                    "  uil : " + uil + "  ," +
                    "  pool : " + pool);
    }
}
