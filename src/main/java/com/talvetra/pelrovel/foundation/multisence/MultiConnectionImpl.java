/*
 * Runs a local request server for a helper device that connects to this app, and translates the
 * helper's requests into calls on a MultiConnectionListener. startServer stores the listener, gets
 * the shared SoPipleServerManager singleton, and registers one handler per command plus a server
 * listener before starting it. Each handler reads its request parameters, forwards them to the
 * listener if one is attached, and returns a result object to the helper. The connection info
 * fields are read when a helper connects, and roomId is read again during stat reporting, so
 * setConnectionInfo should run before either. disconnect and stopServer act only while the shared
 * server is running.
 */
package com.talvetra.pelrovel.foundation.multisence;

import android.text.TextUtils;

import com.talvetra.pelrovel.config.UserConfigs;
import com.talvetra.pelrovel.foundation.thread.PelrovelThreadPool;
import com.talvetra.pelrovel.foundation.util.Log4Android;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.media.MediaReportLogManager;
import com.talvetra.pelrovel.sopiple.SoPiple;
import com.talvetra.pelrovel.sopiple.business.ReqCallback;
import com.talvetra.pelrovel.sopiple.business.SoPipleServerManager;
import com.talvetra.pelrovel.sopiple.business.handler.ClientDisconnReqHandler;
import com.talvetra.pelrovel.sopiple.business.handler.ConnReqHandler;
import com.talvetra.pelrovel.sopiple.business.handler.HelperStartPushReqHandler;
import com.talvetra.pelrovel.sopiple.business.handler.HelperStatReqHandler;
import com.talvetra.pelrovel.sopiple.business.handler.ReqHandler;
import com.talvetra.pelrovel.sopiple.business.params.ChangeBitRateParams;
import com.talvetra.pelrovel.sopiple.business.params.ChangeHoldingWayParams;
import com.talvetra.pelrovel.sopiple.business.params.PelrovelStatParams;
import com.talvetra.pelrovel.sopiple.business.params.ScreenParamParams;
import com.talvetra.pelrovel.sopiple.business.params.ServerDisconnParams;
import com.talvetra.pelrovel.sopiple.business.params.StreamStatParams;
import com.talvetra.pelrovel.sopiple.business.req.ChangeBitRateReq;
import com.talvetra.pelrovel.sopiple.business.req.ChangeHoldingWayReq;
import com.talvetra.pelrovel.sopiple.business.req.ChooseLiveTypeReq;
import com.talvetra.pelrovel.sopiple.business.req.ClientDisconnReq;
import com.talvetra.pelrovel.sopiple.business.req.ConnReq;
import com.talvetra.pelrovel.sopiple.business.req.HelperStartPushReq;
import com.talvetra.pelrovel.sopiple.business.req.HelperStopPushReq;
import com.talvetra.pelrovel.sopiple.business.req.PelrovelStatReq;
import com.talvetra.pelrovel.sopiple.business.req.ScreenParamReq;
import com.talvetra.pelrovel.sopiple.business.req.ServerDisconnReq;
import com.talvetra.pelrovel.sopiple.business.req.StreamStatReq;
import com.talvetra.pelrovel.sopiple.business.res.ConnResult;
import com.talvetra.pelrovel.sopiple.business.res.HelperStartPushResult;
import com.talvetra.pelrovel.sopiple.business.res.NoResult;
import com.talvetra.pelrovel.sopiple.constant.SoPipleError;
import com.talvetra.pelrovel.statistic.StatManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MultiConnectionImpl implements IMultiConnection {
    /**
     * Shared singleton, fetched lazily by startServer, isServerRunning and getServerPort, so calls
     * made before startServer still see whatever server another owner may have started.
     */
    private SoPipleServerManager serverManager;
    /**
     * Every handler checks this for null, so after detachListener requests are still answered but
     * no callbacks fire.
     */
    private MultiConnectionListener listener;
    private Log4Android logger = new Log4Android("xyz->" + MultiConnectionImpl.class.getSimpleName());
    /**
     * These three are copied into each ConnResult sent back on connect; if setConnectionInfo was
     * never called they go out as null.
     */
    private String roomId;
    private String liveId;
    private String token;

    /**
     * Android devices need a version strictly above 30, every other device type (including null,
     * since equalsIgnoreCase is false for it) needs 30 or more: version 30 is rejected for
     * "android" but accepted for any other type.
     */
    private boolean isSupportedVersion(String deviceType, int version) {

        if ("android".equalsIgnoreCase(deviceType)) {
            return version > 30;
        } else {
            return version >= 30;
        }
    }

    private ConnReqHandler connReqHandler = new ConnReqHandler() {
        @Override
        public ConnResult handle(ConnReq req) {
            logger.debug((Object) "zed---ConnReqHandler onHandleReq");
            // Version validation
            int version = PelrovelKit.parseIntOrDefault(req.getParams().getVersion(), 0);
            String deviceType = req.getParams().getDeviceType();
            logger.debug((Object) ("zed---version：" + version + " deviceType：" + deviceType));
            if (!isSupportedVersion(deviceType, version)) {
                if (listener != null) {
                    listener.onVersionNotSupported();
                }
                // A first argument of 0 with zero port and interval is the rejection reply; the
                // accepting reply below uses 1.
                return new ConnResult(0, 0, 0);
            }
            if (listener != null) {
                // The stream port is never changed from 0 here, so the helper always receives 0
                // for it.
                int streamPort = 0;
                // 日志上传间隔
                int logInterval = listener.getLogRecordInterval();
                // Values of 1000 or more are divided by 1000 with integer division, so 5000
                // becomes 5 and 2500 becomes 2, while anything below 1000, such as 999, is sent
                // unchanged.
                if (logInterval >= 1000) {
                    logInterval /= 1000;
                }
                if (req.getParams() != null) {
                    listener.setDeviceName(req.getParams().getDeviceName());
                }
                logger.debug((Object) ("zed---streamPort：" + streamPort + " logInterval：" + logInterval + " Device_name：" + req.getParams()
                        .getDeviceName()));
                ConnResult result = new ConnResult(1, streamPort, logInterval);
                result.setLiveId(liveId);
                result.setRoomId(roomId);
                result.setToken(token);
                // Falls back to an empty qid when no user data entity is loaded, so the result
                // never carries a null qid.
                result.setQid(UserConfigs.getInstance().getDataEntity() != null ? UserConfigs.getInstance()
                        .getDataEntity().getQid() : "");
                // The listener is told of the connection only after the accepting result is fully
                // built; a rejected version triggers onVersionNotSupported instead and never
                // reaches this call.
                listener.onConnected();
                return result;
            } else {
                // With no listener attached the helper is rejected exactly as for an unsupported
                // version, even if its version passes.
                return new ConnResult(0, 0, 0);
            }
        }
    };

    private ClientDisconnReqHandler clientDisconnReqHandler = new ClientDisconnReqHandler() {
        @Override
        public NoResult handle(ClientDisconnReq req) {
            logger.debug((Object) "zed---ClientDisconnReqHandler onHandleReq");
            if (listener != null) {
                listener.onDisconnected(req.getParams().getDeviceName());
            }
            // Notifies the listener with the device name first, then defers to the base handler
            // for the reply.
            return super.handle(req);
        }
    };

    private HelperStartPushReqHandler helperStartPushReqHandler = new HelperStartPushReqHandler() {
        @Override
        public HelperStartPushResult handle(HelperStartPushReq req) {
            int clientType = req.getParams().getClientType();
            int screenType = req.getParams().getScreenType();
            String host = req.getParams().getHost();
            String dstUrl = req.getParams().getDstUrl();
            String dstUrlv6 = req.getParams().getDstUrlV6();
            String bp_auth = req.getParams().getBpAuth();
            logger.debug((Object) ("zed---> HelperStartPushReq:" + clientType + "," + screenType + "," + host));

            HelperStartPushResult helperStartPushResult;
            if (listener != null) {
                // The listener opens the publishing path and returns a timeout that is echoed back
                // to the helper together with the requested screen type; without a listener the
                // timeout is 0.
                int timeout = listener.openPublishHelp(screenType, host, dstUrl, dstUrlv6, bp_auth);
                helperStartPushResult = new HelperStartPushResult(screenType, timeout);
            } else {
                helperStartPushResult = new HelperStartPushResult(screenType, 0);
            }
            return helperStartPushResult;
        }
    };

    private ReqHandler<HelperStopPushReq, NoResult> helperStopPushReqHandler = new ReqHandler<HelperStopPushReq, NoResult>() {
        @Override
        public String getCommand() {
            // This command string must match the one passed to unregisterHandler in stopServer, or
            // the handler stays registered after the server stops.
            return "helper_stop_push";
        }

        @Override
        public NoResult handle(HelperStopPushReq req) {
            int clientType = req.getParams().getClientType();
            // Builds the stop event with code "202" at the current time; disconnect builds the
            // same event with "201", so the two stop paths can be told apart in reports.
            String streamInfo = MediaReportLogManager.getInstance().buildStreamInfo(System.currentTimeMillis(), "202", 0);
            // The event is reported before onModeExit so the listener still receives it while the
            // mode is active.
            reportEvent("v2.pushLiveAidStop", streamInfo);
            if (listener != null) {
                listener.onModeExit();
            }
            logger.debug((Object) ("zed---> HelperStopPushReq:" + clientType));
            return NO_RESULT;
        }
    };

    private ReqHandler<ChooseLiveTypeReq, NoResult> chooseLiveTypeReqHandler = new ReqHandler<ChooseLiveTypeReq, NoResult>() {
        @Override
        public String getCommand() {
            return "choose_live_type";
        }

        @Override
        public NoResult handle(ChooseLiveTypeReq req) {
            if (listener != null) {
                listener.onSubModeConnected(req.getParams().getLiveType());
            }
            return NO_RESULT;
        }
    };

    private ReqHandler<ScreenParamReq, NoResult> screenParamReqHandler = new ReqHandler<ScreenParamReq, NoResult>() {
        @Override
        public String getCommand() {
            return "change_stream_param";
        }

        @Override
        public NoResult handle(ScreenParamReq req) {
            ScreenParamParams params = req.getParams();
            if (listener != null) {
                logger.debug((Object) ("zed---ScreenParamHandler onHandleReq" + params.toString()));
                // Forwards the command name with the parameters' string form, leaving parsing to
                // the listener.
                listener.onCommand(getCommand(), params.toString());
            }
            return NO_RESULT;
        }
    };

    private ReqHandler<ChangeHoldingWayReq, NoResult> changeHoldingWayReqHandler = new ReqHandler<ChangeHoldingWayReq, NoResult>() {
        @Override
        public String getCommand() {
            return "change_holding_way";
        }

        @Override
        public NoResult handle(ChangeHoldingWayReq req) {
            ChangeHoldingWayParams params = req.getParams();
            if (listener != null) {
                logger.debug((Object) ("zed---ChangeHoldingWayParams onHandleReq" + params.toString()));
                // Passes only the holding way value; the rest of the parameters are just logged.
                listener.changeHoldingWay(params.getHoldingWay());
            }
            return NO_RESULT;
        }
    };

    private HelperStatReqHandler helperStatReqHandler = new HelperStatReqHandler() {
        @Override
        public NoResult handle(PelrovelStatReq req) {
            final PelrovelStatParams params = req.getParams();
            logger.debug((Object) ("zed--- HelperStatReqHandler onHandleReq param:" + params.toString()));
            // Reporting runs on the global pool so this handler returns to the helper without
            // waiting on stat tracking.
            PelrovelThreadPool.getGlobal()
                    .execute(new Runnable() {
                        @Override
                        public void run() {
                            // reportStats reads roomId when it runs, not when the request arrived,
                            // so a later setConnectionInfo can change the room recorded.
                            reportStats(params);
                        }
                    });
            return super.handle(req);
        }
    };

    private ReqHandler<ChangeBitRateReq, NoResult> changeBitRateReqHandler = new ReqHandler<ChangeBitRateReq, NoResult>() {
        @Override
        public String getCommand() {
            return "change_bitrate";
        }

        @Override
        public NoResult handle(ChangeBitRateReq req) {
            ChangeBitRateParams params = req.getParams();
            logger.debug((Object) ("zed---> ChangeBitRateReq:" + params.toString()));
            if (listener == null) {
                return NO_RESULT;
            }
            // Bit rates of zero or below are ignored, and the value is truncated to int before
            // forwarding.
            if (params.getBitRate() > 0) {
                // An adjust type of 0 is passed as true and any other value as false.
                listener.onBitrateChanged(((int) params.getBitRate()), params.getAdjustType() == 0);
            }
            return NO_RESULT;
        }
    };

    private ReqHandler<StreamStatReq, NoResult> streamStatReqHandler = new ReqHandler<StreamStatReq, NoResult>() {
        @Override
        public String getCommand() {
            return "stream_stat";
        }

        @Override
        public NoResult handle(StreamStatReq req) {
            StreamStatParams.StatEntity stat = req.getParams().getStat();
            String event = "";
            if (stat != null) {
                // Types 0, 1 and 2 map to start, watch and stop events; any other type leaves the
                // event empty, so nothing is forwarded.
                switch (stat.getType()) {
                    case 0:
                        event = "v2.pushLiveAidStart";
                        break;
                    case 1:
                        event = "v2.pushLiveAidWatch";
                        break;
                    case 2:
                        event = "v2.pushLiveAidStop";
                        break;
                }
                if (!TextUtils.isEmpty(event) && null != listener) {
                    listener.onCommand(event, stat.getStreamInfo());
                }
            }
            return NO_RESULT;
        }
    };

    private SoPipleServerManager.SopipleServerManagerListener serverManagerListener = new SoPipleServerManager.SopipleServerManagerListener() {
        @Override
        public void onServerCreated() {
            logger.debug((Object) ("zed---onServerCreated"));
        }

        @Override
        public void onServerClosed(SoPipleError error) {
            logger.debug((Object) ("zed---onServerClosed, error:" + error));
            // Only a clean close and a failed server creation reach the listener; any other error
            // is logged and dropped.
            if (error == SoPipleError.ERROR_NONE) {
                if (listener != null) {
                    listener.onServerStopped();
                }
            } else if (error == SoPipleError.ERROR_CREATE_SERVER_FAILED) {
                if (listener != null) {
                    listener.onCreateServerFailed();
                }
            }
        }

        @Override
        public void onClientConnected(SoPiple client) {
            logger.debug((Object) ("zed---onClientConnected, ip:" + client.getIp()));
        }

        @Override
        public void onClientDisconnected(SoPiple client, SoPipleError error) {
            logger.debug((Object) ("zed---onClientDisconnected error:" + error
                    + " port=" + client.getPort()));
            if (listener != null) {

                // A broken connection and a clean exit by the helper map to different callbacks;
                // other errors are logged without a callback.
                if (error == SoPipleError.ERROR_DISCONNECT) {
                    listener.onConnectionInterrupted();
                } else if (error == SoPipleError.ERROR_NONE) {
                    listener.onRemoteExit();
                }
            }
        }
    };

    /**
     * Central path for stream events, dropping them when the event name is empty or no listener is
     * attached.
     */
    private void reportEvent(String event, String streamInfo) {
        if (!TextUtils.isEmpty(event) && listener != null) {
            listener.onCommand(event, streamInfo);
        }
    }

    /**
     * Values are only stored; they take effect on the next connect request a helper sends.
     */
    @Override
    public void setConnectionInfo(String liveId, String roomId, String token) {
        this.liveId = liveId;
        this.roomId = roomId;
        this.token = token;
    }

    @Override
    public void startServer(String host, int port, MultiConnectionListener multiConnectionListener) {
        // The listener is replaced before any check, so even when the server is already running
        // the new listener receives callbacks from then on.
        listener = multiConnectionListener;
        if (serverManager == null) {
            serverManager = SoPipleServerManager.getInstance();
        }
        // When the shared server is already running, handlers are re-registered so they point at
        // this instance, and the method returns without restarting, so the port argument is not
        // applied.
        if (serverManager.isRunning()) {
            registerHandlers();
            logger.debug((Object) ("zed--- running server: " + serverManager.getServer().getHost() + ":" + serverManager.getPort()));
            return;
        }
        serverManager = SoPipleServerManager.getInstance();
        registerHandlers();
        serverManager.start(port);
    }

    /**
     * Registers the server listener first and then every request handler; the connect handler is
     * registered here but is not among the commands unregistered in stopServer.
     */
    private void registerHandlers() {
        serverManager.setServerListener(serverManagerListener);
        serverManager.registerHandler(connReqHandler);
        serverManager.registerHandler(clientDisconnReqHandler);
        serverManager.registerHandler(helperStatReqHandler);
        serverManager.registerHandler(changeBitRateReqHandler);
        serverManager.registerHandler(streamStatReqHandler);
        serverManager.registerHandler(helperStartPushReqHandler);
        serverManager.registerHandler(helperStopPushReqHandler);
        serverManager.registerHandler(chooseLiveTypeReqHandler);
        serverManager.registerHandler(screenParamReqHandler);
        serverManager.registerHandler(changeHoldingWayReqHandler);
    }

    /**
     * Returns early on a null parameter or stat list; each stat is sent with its own extras plus
     * the helper client type, its time and the current room id.
     */
    private void reportStats(PelrovelStatParams param) {
        if (param == null) {
            return;
        }
        List<PelrovelStatParams.StatEntity> stats = param.getStats();
        if (stats == null) {
            return;
        }
        String clientType = param.getClientType() + "";
        for (PelrovelStatParams.StatEntity stat : stats) {
            Map<String, String> map = stat.getExtras();
            if (map == null) {
                // A stat without extras gets a fresh map so the three shared keys are still
                // recorded.
                map = new HashMap<>();
            }

            // These puts overwrite any keys of the same name the helper sent in its extras.
            map.put("helper_client_type", clientType);
            map.put("time", String.valueOf(stat.getTime()));
            map.put("roomid", roomId);
            StatManager.getManager()
                    .trackEvent(stat.getEventName(), map);
        }
    }

    @Override
    public void disconnect(final boolean reportStop) {
        // Does nothing when the server is not running, so no disconnect request is sent and no
        // stop event is reported.
        if (isServerRunning()) {
            // Sends a disconnect request with a JSON reason payload to the connected helper and
            // waits for its reply before acting.
            serverManager.sendRequest(new ServerDisconnReq(new ServerDisconnParams("{\"reason\":\"ExampleApp端主动断开连接了\"}")), new ReqCallback<NoResult>() {
                @Override
                public void onSuccess(NoResult result) {
                    // Only on a successful reply with reportStop set is the stop event reported
                    // and the server stopped; with reportStop false the server keeps running after
                    // the helper is told to disconnect.
                    if (reportStop) {
                        String streamInfo = MediaReportLogManager.getInstance()
                                .buildStreamInfo(System.currentTimeMillis(), "201", 0);
                        reportEvent("v2.pushLiveAidStop", streamInfo);
                        stopServer();
                    }
                    super.onSuccess(result);
                }
            });
        }
    }

    @Override
    public void close(boolean reportStop) {
        // Closing is the same as disconnecting; it adds no extra cleanup.
        disconnect(reportStop);
    }

    @Override
    public void stopServer() {
        // Stops the shared server and then removes handlers by command name; the names must match
        // each handler's getCommand value, such as "change_bitrate".
        if (isServerRunning()) {
            serverManager.stop();
            serverManager.unregisterHandler("helper_stat");
            serverManager.unregisterHandler("stream_stat");
            serverManager.unregisterHandler("change_bitrate");
            serverManager.unregisterHandler("client_disconn");
            serverManager.unregisterHandler("helper_start_push");
            serverManager.unregisterHandler("helper_stop_push");
            serverManager.unregisterHandler("choose_live_type");
            serverManager.unregisterHandler("change_stream_param");
            serverManager.unregisterHandler("change_holding_way");
        }
    }

    @Override
    public void detachListener() {
        // Only the listener is cleared; the server and its handlers stay registered and keep
        // answering requests.
        listener = null;
    }

    @Override
    public boolean isServerRunning() {
        // Fetches the singleton lazily so this works even if startServer was never called.
        if (serverManager == null) {
            serverManager = SoPipleServerManager.getInstance();
        }
        return serverManager.isRunning();
    }

    @Override
    public int getServerPort() {
        if (serverManager == null) {
            serverManager = SoPipleServerManager.getInstance();
        }
        // Returns 0 when the server is not running, so callers can treat 0 as no active port.
        return serverManager.isRunning() ? serverManager.getPort() : 0;
    }
}
