/*
 * Runs periodic timeout checks on a HandlerThread's looper. A message with what = 3 makes
 * handleMessage scan beanMap for DBCheckBean entries that have been running longer than
 * configuration.timeout and report each one through configuration.logger. It then queues the next
 * check after configuration.checkInterval, but only while checkFinished is false, so stopChecking
 * halts any further rescheduling. The scan holds the class monitor, which is also the lock taken
 * by the static synchronized nextSequence, and it skips beans whose id is in the static whiteList.
 * The two TimeoutLogger implementations either write a warning to the log or pass the message to
 * FabricHelper wrapped in an Exception.
 */
package com.talvetra.pelrovel.data.imdao.dbcheck;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.talvetra.pelrovel.foundation.thread.PelrovelThreadPool;
import com.talvetra.pelrovel.foundation.util.Log4Android;
import com.talvetra.pelrovel.statistic.fabricstatistic.FabricHelper;

import java.util.HashMap;

public class JDBTimeoutHandler extends Handler {

    public static final boolean DEBUG = false;

    public static class ConsoleLogger implements TimeoutLogger {
        Log4Android logger = new Log4Android("DBTimeoutHandler");

        @Override
        public void log(final String message) {
            logger.warn(message);
        }
    }

    public static class CrashLyticsLogger implements TimeoutLogger {

        @Override
        public void log(final String message) {
            FabricHelper.logException(new Exception(message));
        }
    }

    private static Log4Android logger = new Log4Android("DBTimeoutHandler");

    private final DBCheckConfiguration configuration;

    public static void setConfiguration(DBCheckConfiguration configuration) {
    }

    // 白名单中的对象不做超时上报
    private static HashMap<Long, DBCheckBean> whiteList = new HashMap<>();


    private static final int checkMessageWhat = 3;
    private static long sequence = 0;

    private HashMap<Long, DBCheckBean> beanMap = new HashMap<>();
    private static JDBTimeoutHandler instance = null;

    private PelrovelThreadPool threadPool = new PelrovelThreadPool("JDBTimeoutHandler", 5, 10);

    private boolean checkFinished = true;

    /**
     * super binds the handler to the thread's looper, so handleMessage runs on that thread; the
     * thread must already be started for getLooper to supply a looper.
     */
    private JDBTimeoutHandler(final HandlerThread thread, final DBCheckConfiguration configuration) {
        super(thread.getLooper());
        this.configuration = configuration;
    }

    /**
     * Wraps before overflow: after Long.MAX_VALUE - 1 is returned the counter holds
     * Long.MAX_VALUE, so the next call resets it and returns 0. Long.MAX_VALUE itself and negative
     * ids are never returned.
     */
    public static synchronized long nextSequence() {
        if (sequence == Long.MAX_VALUE) {
            sequence = 0;
        }
        return sequence++;
    }

    public static JDBTimeoutHandler getInstance() {
        return instance;
    }

    public static void setInterval(long interval) {
    }

    public static void reset() {
        logger.debug("reset");
        instance = null;
    }

    public static long generateId() {
        return nextSequence();
    }

    public void stopChecking() {
        checkFinished = true;
    }

    public void release() {
    }

    @Override
    public void handleMessage(Message msg) {

        if (msg.what == checkMessageWhat) {
            logger.debug("进行检查");
            checkTimeouts();
            scheduleNextCheck();
        }
    }

    private void checkTimeouts() {
        synchronized (JDBTimeoutHandler.class) {
            boolean hasTimeout = false;
            logger.debug("检查存在的每个实例");
            long now = System.currentTimeMillis();
            for (Long id : beanMap.keySet()) {
                DBCheckBean bean = beanMap.get(id);
                // Example: with timeout 5000, start 1000 and now 7000, the elapsed 6000 exceeds
                // 5000, so the bean is reported with cost 6000. abs also flags start times in the
                // future, and the whitelist is checked by bean id, not by map key.
                if (Math.abs(now - bean.getStartTime()) > configuration.timeout && !whiteList.containsKey(bean.getId())) {
                    hasTimeout = true;
                    bean.setCostTime(Math.abs(now - bean.getStartTime()));
                    configuration.logger.log(bean.toString());
                }
            }
            if (hasTimeout) {
                logger.warn("找到超时对象!!!");
            } else {
                logger.debug("没有找到超时对象");
            }
        }

    }

    private void scheduleNextCheck() {
        if (!checkFinished) {
            logger.debug("发送继续检查命令");
            sendEmptyMessageDelayed(checkMessageWhat, configuration.checkInterval);
        }
    }

    public void logStackTrace() {
        StackTraceElement[] stes = Thread.currentThread().getStackTrace();
        StringBuilder sb = new StringBuilder();
        // Keeps at most six frames, indices 0 to 5, because the break test runs after frame 5 is
        // appended.
        for (int i = 0, len = stes.length; i < len; i++) {
            StackTraceElement ste = stes[i];
            sb.append("[" + i + "]" + ste.getClassName() + "." + ste.getMethodName() + "/" + ste.getFileName() + " " + ste.getLineNumber());
            sb.append("\n");
            if (i > 4) {
                break;
            }
        }
    }

}
