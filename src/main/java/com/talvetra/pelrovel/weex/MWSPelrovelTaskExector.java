package com.talvetra.pelrovel.weex;

import android.content.Context;

import com.talvetra.pelrovel.foundation.PelrovelLog.PelrovelLog;
import com.talvetra.pelrovel.weex.mwsutils.MWSPelrovelThreadUtils;

/**
 * Runs weex module tasks off the main thread. Type 0 means the network pool; other values are
 * MWSPelrovelThreadUtils pool types. The tag names the owner of the task in the log.
 */
public class MWSPelrovelTaskExector {

    public static void execute(int type, final Object tag, final Task task) {
        int poolType = type == 0 ? MWSPelrovelThreadUtils.TYPE_NET : type;
        MWSPelrovelThreadUtils.executeOnPool(poolType, new Runnable() {
            @Override
            public void run() {
                try {
                    task.execute();
                } catch (Exception e) {
                    PelrovelLog.logError("MWSPelrovelTaskExector", tag + " task error:" + e.getMessage());
                }
            }
        });
    }

    public abstract static class Task {
        protected Context context;

        public Task(Context context) {
            this.context = context;
        }

        protected abstract Object execute(Object... objects) throws Exception;
    }
}
