package com.dorviria.piplineext.logger;

import com.dorviria.pipline.MomoInterface.logger.IClientLogger;
import com.dorviria.pipline.logger.PipelineLog;

/**
 * Writes the app's push log lines to the pipeline log, each with the client details that the
 * app supplies.
 */
public class ClientLogger implements IActiveLog {
    private static final String TAG = "pip->CLIENT";

    private final IClientLogger client;

    public ClientLogger(IClientLogger client) {
        this.client = client;
    }

    @Override
    public void log(String text) {
        write("log", text);
    }

    @Override
    public void logFreezeCount(int count) {
        write("freeze", String.valueOf(count));
    }

    @Override
    public void logResult(int victory, int counterAttack) {
        write("result", victory + "," + counterAttack);
    }

    private void write(String type, String text) {
        String details = client == null ? "" : "[" + client.getClientType() + "," + client.getNetType() + ","
                + client.getServerIp() + "," + client.getChannelState() + "]";
        PipelineLog.getInstance().info(TAG, type + details + " " + text);
    }
}
