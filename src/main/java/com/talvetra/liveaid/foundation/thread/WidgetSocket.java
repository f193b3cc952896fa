/*
 * On each WidgetMaker tick, this thread classifies the attached client manager as 0 when none is
 * attached, 1 when it is running, or 2 when it is not running. It stores that value in
 * SocketConfig as the protocol version. Ticks in state 2 are counted in a row. Each such tick
 * dispatches SocketDisconnectEvent, and the fortieth dispatches ConnectionClosedEvent with code 2
 * and restarts the count. attach and detach replace the monitored manager from other threads,
 * while run reads it once per tick.
 */
package com.talvetra.liveaid.foundation.thread;

import com.talvetra.liveaid.R;
import com.talvetra.liveaid.config.SocketConfig;
import com.talvetra.liveaid.utils.L;
import com.talvetra.liveaid.utils.base.StringUtils;
import com.talvetra.pelrovel.aidfoundation.aideventcenter.event.ConnectionClosedEvent;
import com.talvetra.pelrovel.aidfoundation.aideventcenter.event.SocketDisconnectEvent;
import com.talvetra.pelrovel.aidsopiple.business.SoPipleClientManager;
import com.talvetra.pelrovel.aidsopiple.push.PushManager;
import com.talvetra.pelrovel.foundation.eventcenter.eventdispatcher.NotifyDispatcher;

import java.net.InetSocketAddress;
import java.util.List;

import org.apache.mina.core.session.IoSession;

/**
 * Desc   socket 断连检查组件
 */
public class WidgetSocket extends CloseableThread {
    private static WidgetSocket instance = null;

    /**
     * Null means nothing is monitored; checkState then reports 0.
     */
    private SoPipleClientManager clientManager = null;
    private final int maxRetries;
    /**
     * Counts consecutive not-running ticks; a running tick or attach sets it back to 0, while a
     * state-0 tick leaves it unchanged.
     */
    private int disconnectCount;

    public WidgetSocket() {
        super("WidgetSocket");
        this.maxRetries = 40;
        this.disconnectCount = 0;
        L.logWithTime("创建Socket监控组件");
    }

    public static WidgetSocket getInstance() {
        if (instance == null) {
            synchronized (WidgetSocket.class) {
                if (instance == null) {
                    instance = new WidgetSocket();
                }
            }
        }

        return instance;
    }

    @Override
    public void run() {
        // Because await swallows the interrupt from closeAndWait, the loop exits through the
        // interrupted flag set in CloseableThread, after one last check and handle pass.
        while (!interrupted) {
            WidgetMaker.getInstance().await();
            int state = checkState();
            handleState(state);
        }
    }

    private int checkState() {
        int protocolVersion;

        // A local copy keeps a concurrent detach from nulling the field between the null test and
        // isRunning.
        SoPipleClientManager manager = clientManager;
        if (manager != null) {
            if (!manager.isRunning()) {
                protocolVersion = 2;
            } else {
                protocolVersion = 1;
            }
        } else {
            protocolVersion = 0;
        }

        // The value is written on every tick, including 0 when nothing is attached.
        SocketConfig.getInstance().setProtocolVersion(protocolVersion);

        return protocolVersion;
    }

    private void handleState(int state) {
        int stateNone = 0;
        int stateDisconnect = 2;

        if (state == stateNone) {
            L.logWithTime("Socket 未载入");
        } else if (state == stateDisconnect) {
            L.logWithTime("Socket 连接断开");
            // The count is incremented before handleDisconnect, so the first failed tick is
            // reported as 1.
            this.disconnectCount++;
            handleDisconnect();
        } else {
            // Any state other than 0 and 2, which in practice means 1, counts as healthy.
            this.disconnectCount = 0;
            L.logWithTime("Socket 运行正常");
        }
    }

    private void handleDisconnect() {
        // With maxRetries 40 and a two-second tick, about 80 seconds of not-running ticks are
        // needed; ticks 1 to 39 send SocketDisconnectEvent and tick 40 sends
        // ConnectionClosedEvent. The reset to 0 means a manager that stays down starts a new run
        // of 40.
        if (this.disconnectCount >= this.maxRetries) {
            this.disconnectCount = 0;
            L.logWithTime("Socket 断连次数超过最大值，准备退出");
            String text = StringUtils.getString(R.string.maximum_connection_times);
            NotifyDispatcher.dispatch(
                    new ConnectionClosedEvent(2, text)
            );
        } else {
            L.logWithTime("Socket 断连次数为：" + this.disconnectCount);
            NotifyDispatcher.dispatch(
                    new SocketDisconnectEvent()
            );
        }
    }

    private void logSessions() {
        List<IoSession> sessions = PushManager.getInstance().getIoSessions();
        L.logWithTime("Socket --->" + sessions.size());
        for (int i = 0; i < sessions.size(); i++) {
            InetSocketAddress address = (InetSocketAddress)sessions.get(i).getRemoteAddress();
            L.logWithTime("Socket --->address:" + address.getAddress() + " port:" + address.getPort());
        }
    }

    /**
     * @param clientManager 要监控的推流client组件
     */
    public void attach(SoPipleClientManager clientManager) {
        L.logWithTime("装载 Socket");
        // The count is reset so that failures against a previous manager do not count toward the
        // new one.
        this.disconnectCount = 0;
        this.clientManager = clientManager;
    }

    public void detach() {
        L.logWithTime("卸载 Socket");
        this.clientManager = null;
    }

    public void close() {
        // Detaching first means the final pass after the wake sees state 0 and dispatches nothing.
        detach();
        closeAndWait();
    }
}
