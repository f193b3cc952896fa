/*
 * Drives reconnection for the IM session service by listening to connectivity broadcasts and
 * connection events, and by scheduling work on a Handler bound to the main looper. Each failed
 * attempt goes through relogin. It counts attempts, moves to the next server address every second
 * attempt, and asks the current LEVEL whether to schedule another startConnect after that level's
 * delay or to move up to the next level. Status changes are dispatched through
 * IMStatusWarnDispatcher and mirrored into the static IMJStatus fields, and every outage
 * notification also stops the session's send dispatcher. The session service calls stop after a
 * successful connect, resume after a disconnect and clearBlock on each bind. An authentication
 * failure sets blocked, which mutes network broadcasts and resume until clearBlock or stop runs.
 */
package com.talvetra.pelrovel.impb;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;

import com.talvetra.im.client.IConnectionEventListener;
import com.talvetra.im.client.IMessageHandler;
import com.talvetra.pelrovel.account.UserSessionIMServer;
import com.talvetra.pelrovel.foundation.eventcenter.eventdispatcher.IMStatusWarnDispatcher;
import com.talvetra.pelrovel.foundation.imjson.client.IMJStatus;
import com.talvetra.pelrovel.foundation.imjson.client.InternetAddress;
import com.talvetra.pelrovel.foundation.util.Log4Android;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.impb.packet.PbPacket;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class PbBaseConnectionManager implements IConnectionEventListener, IMessageHandler<PbPacket> {
    protected static final int MSG_RELOGIN = 147;
    protected static final int MSG_NETWORK_RECONNECT = 148;
    protected static final int MSG_LEVEL_RETRY = 149;
    protected static final long TIMEOUT_MILLIS = 90000;
    public static final String NET_DISCONNECTED = "net_disconnected";
    public static final String SOCKET_DISCONNECTED = "socket_disconn";
    public static final String AUTH_FAILED = "authfailed";
    public static final int STATUS_DISCONNECTED = 1;
    public static final int STATUS_CONNECTING = 2;
    public static final int STATUS_FAILED = 3;
    protected PbBaseSessionService sessionService = null;
    private Context context = null;
    protected long startTimeMillis;
    protected long elapsedMillis;
    private NetChangeBrocastReceiver netChangeReceiver = null;
    protected Log4Android logger = new Log4Android(getClass().getSimpleName());
    /**
     * Escalation ladder that relogin walks via levelIndex. LEVEL constants are enum singletons, so
     * their tick counters are shared by every manager instance until reset.
     */
    protected LEVEL[] levels = new LEVEL[]{
            LEVEL.LEVEL_0,
            LEVEL.LEVEL_1
    };
    protected int levelIndex;

    /**
     * Position of the next address relogin will use; it wraps to 0 past the end of addresses.
     */
    protected int addressIndex = 0;
    /**
     * Counts attempts since the last resetState. The first attempt records startTimeMillis, and
     * each even value triggers an address switch.
     */
    protected int reloginCount = 0;
    protected boolean stopped = false;
    protected boolean available = true;
    protected boolean pendingLogin = false;
    protected boolean pendingRelogin = false;
    protected boolean networkAvailable = true;
    /**
     * Set after an authentication failure. While it is true, connectivity broadcasts are ignored
     * and resume does nothing.
     */
    boolean blocked = false;
    protected ArrayList<InternetAddress> addresses = new ArrayList<>();
    protected Handler handler = null;

    public PbBaseConnectionManager(PbBaseSessionService sessionService) {
        logger.info("IMJConnectionManager:pos 1");
        this.sessionService = sessionService;
        this.context = sessionService;
        this.levelIndex = 0;
        this.networkAvailable = PelrovelKit.isNetworkAvailable();
        logger.info("IMJConnectionManager:pos 2");
        netChangeReceiver = new NetChangeBrocastReceiver();
        IntentFilter localIntentFilter = new IntentFilter();
        localIntentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(this.netChangeReceiver, localIntentFilter);
        logger.info("IMJConnectionManager:pos 3");
        IMJStatus.available = true;
        IMJStatus.connected = false;
        logger.info("IMJConnectionManager:pos 4");
        // Messages posted from any thread, including the connect worker, are handled on the main
        // thread.
        handler = new Handler(context.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_RELOGIN:
                        // This flag makes a later updateStatus(STATUS_CONNECTING) report
                        // disconnected instead of available, until
                        // updateStatus(STATUS_DISCONNECTED) clears it.
                        pendingRelogin = true;
                        notifyStatus(STATUS_DISCONNECTED);
                        break;
                    case MSG_NETWORK_RECONNECT:
                        // This message arrives 2000 ms after a network loss. If the network is
                        // back, reconnect now; otherwise record that a login is owed and report
                        // the connecting status.
                        if (PelrovelKit.isNetworkAvailable()) {
                            onNetworkRecovered();
                        } else {
                            pendingLogin = true;
                            notifyStatus(STATUS_CONNECTING);
                        }
                        break;
                    case MSG_LEVEL_RETRY:
                        // Fired after the current level's delay. startConnect ignores it when the
                        // user is logged out, the network is down, the connection is started, or
                        // an attempt is in flight.
                        PbBaseConnectionManager.this.sessionService.startConnect();
                        break;
                }
            }
        };
    }

    public void release() {
        resetState();
        if (netChangeReceiver != null) {
            context.unregisterReceiver(netChangeReceiver);
            netChangeReceiver = null;
        }
    }

    /**
     * Called by the session service after a successful connect. It clears retry counters, levels
     * and queued relogin and level-retry messages, dispatches 4 and then 0 via updateStatus, and
     * lifts any block.
     */
    public void stop() {
        resetState();
        updateStatus(STATUS_DISCONNECTED);
        this.stopped = true;
        blocked = false;
    }

    public void resume() {
        this.stopped = false;
        // No retry happens while the network is down, since the connectivity receiver restarts it,
        // or after an authentication failure, since clearBlock must run first.
        if (!networkAvailable || blocked) {
            return;
        }
        // Continues from the current level rather than level 0, so repeated disconnects keep the
        // escalated delay.
        relogin(levelIndex);
    }

    public void setAddresses(List<InternetAddress> addresses) {
        this.addresses.clear();

        for (int i = 0; i < addresses.size(); i++) {
            try {
                InternetAddress address = addresses.get(i);
                this.addresses.add(address);
            } catch (Exception e) {
                logger.error(e);
            }
        }
    }


    /**
     * @param arr 由"host:port"组成的JSONArray
     */
    public boolean loadAddresses(JSONArray arr) {
        addresses.clear();

        // Each entry is split on ':' into host and port. An entry with a missing or non-numeric
        // port throws, is logged and skipped, so the remaining entries still load.
        for (int i = 0; i < arr.length(); i++) {
            try {
                String as[] = arr.getString(i).split(":");
                InternetAddress address = new InternetAddress(as[0], Integer.parseInt(as[1]));
                addresses.add(address);
            } catch (Exception e) {
                logger.error(e);
            }
        }
        // The first parsed address is persisted and also written into the live configuration, so
        // the next connect uses it. If no entry parsed, nothing changes and false is returned.
        if (addresses.size() > 0) {
            InternetAddress address = addresses.get(0);
            sessionService.saveHostPort(address.host, address.port);
            sessionService.updateHostPort(address.host, address.port);
            return true;
        }
        return false;
    }

    @Override
    public void onException(String exceptionName, Throwable t) {

    }

    @Override
    public boolean handlePacket(PbPacket packet) throws Exception {
        return false;
    }

    @Override
    public void chainHandler(Object sender, IMessageHandler handler) {
    }


    /**
     * After clearing retry state the manager stays blocked, so neither broadcasts nor resume can
     * start retries until clearBlock runs; STATUS_FAILED is then published.
     */
    public void onConnectFailed(String exceptionName) {
        resetState();
        blocked = true;
        notifyStatus(STATUS_FAILED);
    }

    protected void relogin(int levelIndex) {
        logger.info("PbRelogin" + levelIndex);
        // The post-increment means the test sees the old count, so only the first attempt after a
        // reset takes this branch.
        if (reloginCount++ == 0) {
            startTimeMillis = System.currentTimeMillis();
            handler.sendEmptyMessage(MSG_RELOGIN);
            IMJStatus.reloginSeconds = 0;
        } else {
            // MSG_RELOGIN is posted only if none is already queued, so a burst of failures yields
            // one disconnected notification per queue drain.
            if (!handler.hasMessages(MSG_RELOGIN)) {
                handler.sendEmptyMessage(MSG_RELOGIN);
            }

            // Elapsed time is measured from the first attempt. For example, a call 7500 ms after
            // it sets reloginSeconds to 7.
            elapsedMillis = System.currentTimeMillis() - startTimeMillis;

            IMJStatus.reloginSeconds = elapsedMillis / 1000;
        }
        IMJStatus.reloginCount = reloginCount;

        // every second attempt switches to the next server address
        if (addresses != null) {
            if (addresses.size() > 0) {
                // With three addresses and addressIndex 0, attempts 2, 4 and 6 use addresses 0, 1
                // and 2, and attempt 8 wraps back to address 0. Odd attempts keep the current
                // host.
                if (reloginCount % 2 == 0) {
                    logger.info("changeAddress");
                    if (addressIndex >= addresses.size()) {
                        addressIndex = 0;
                    }
                    InternetAddress address = addresses.get(addressIndex++);
                    if (addressIndex > addresses.size() - 1) {
                        addressIndex = 0;
                    }
                    if (address != null) {
                        // When the configuration's log-enabled flag is set, this switch only
                        // clears the flag and leaves host and port alone, so the flag suppresses
                        // exactly one address change.
                        if (sessionService.isConfigFlag()) {
                            sessionService.setConfigFlag(false);
                        } else {
                            sessionService.updateHostPort(address.host, address.port);
                        }

                        logger.info("changeAddress_host：" + address.host);
                        logger.info("changeAddress_port：" + address.port);
                    }
                }

            }
        }

        this.levelIndex = levelIndex;
        LEVEL currentLevel = levels[this.levelIndex];
        // With the default ladder, LEVEL_0 allows 5 ticks, each scheduling MSG_LEVEL_RETRY after
        // 1000 ms. The 6th call resets LEVEL_0 and recurses into LEVEL_1, which allows 10 retries
        // 5000 ms apart. The recursive call counts as another attempt, so reloginCount and the
        // address rotation advance by two.
        if (currentLevel.tick()) {
            handler.sendEmptyMessageDelayed(MSG_LEVEL_RETRY, currentLevel.getDelayMillis());
        } else {

            this.levelIndex++;
            // Once the last level is exhausted, every level is reset, levelIndex returns to 0, no
            // retry is scheduled and status 7 is dispatched. Later attempts come only from resume,
            // network recovery or a new bind.
            if (this.levelIndex >= levels.length) {
                this.levelIndex = levels.length - 1;
                stopLevels();
                notifyStatus(7);
            } else {
                relogin(this.levelIndex);
            }
        }
    }

    /**
     * A queued MSG_NETWORK_RECONNECT survives this reset; only relogin and level-retry messages
     * are dropped, the latter inside stopLevels.
     */
    public void resetState() {
        available = true;
        pendingRelogin = false;
        pendingLogin = false;

        elapsedMillis = 0;
        startTimeMillis = 0;
        reloginCount = 0;

        stopLevels();

        handler.removeMessages(MSG_RELOGIN);
    }

    protected void stopLevels() {
        handler.removeMessages(MSG_LEVEL_RETRY);
        // Only levels up to levelIndex can have been ticked since the last reset, because a level
        // resets itself when it escalates.
        for (int i = 0; i <= levelIndex; i++) {
            levels[i].reset();
        }
        levelIndex = 0;
        IMStatusWarnDispatcher.dispatch(4);
    }

    /**
     * Marks the connection unavailable, both locally and in IMJStatus, and stops the send
     * dispatcher through clearSendTasks.
     */
    private void notifyStatus(int status) {
        IMStatusWarnDispatcher.dispatch(status);
        available = false;
        IMJStatus.available = false;
        sessionService.clearSendTasks();
    }

    /**
     * Both branches end by dispatching 0, except when CONNECTING finds a pending relogin; that
     * case reports disconnected instead and returns early.
     */
    private void updateStatus(int status) {
        if (status == STATUS_DISCONNECTED) {
            pendingRelogin = false;
            IMStatusWarnDispatcher.dispatch(4);
        } else if (status == STATUS_CONNECTING) {
            pendingLogin = false;

            available = !pendingRelogin;
            if (!available) {
                IMJStatus.available = false;
                notifyStatus(STATUS_DISCONNECTED);
                return;
            }

            IMJStatus.available = true;
            IMJStatus.statusMessage = "";
            IMStatusWarnDispatcher.dispatch(5);
        }
        IMStatusWarnDispatcher.dispatch(0);
    }

    /**
     * The session service calls this on each bind before startConnect. It also restarts the ladder
     * at level 0 if an earlier cycle had escalated.
     */
    public void clearBlock() {
        blocked = false;
        if (levelIndex > 0) {
            stopLevels();
        }
    }

    public void setServers(List<UserSessionIMServer> servers) {
    }

    /**
     * networkAvailable is cleared first. The connection's reset calls back onDisconnected, which
     * asks for a relogin, and resume must then return early. Exceptions are swallowed so the
     * receiver keeps running.
     */
    private void onNetworkLost() {
        networkAvailable = false;
        try {
            handler.removeMessages(MSG_NETWORK_RECONNECT);
            handler.removeMessages(MSG_RELOGIN);
            handler.sendEmptyMessageDelayed(MSG_NETWORK_RECONNECT, 2000);
            sessionService.disconnect(false);
            stopLevels();
            reloginCount = 0;
        } catch (Exception e) {
        }
    }

    /**
     * When a login is owed from the delayed check, status becomes connecting, and the dispatcher
     * restarts paused if no relogin is pending. startConnect runs in every case.
     */
    private void onNetworkRecovered() {
        networkAvailable = true;

        if (handler != null) {
            handler.removeMessages(MSG_NETWORK_RECONNECT);
        }
        if (pendingLogin) {
            updateStatus(STATUS_CONNECTING);
            if (available) {
                sessionService.getSendDispatcher().startPaused();
            }
        }
        sessionService.startConnect();
    }

    @Override
    public void onConnected() {
        resetConnectState();
    }

    private void resetConnectState() {
        // Clearing the relogin flag first ensures the CONNECTING step reports available. The
        // events dispatched are 4, 0, 5, 0, in that order.
        updateStatus(STATUS_DISCONNECTED);
        updateStatus(STATUS_CONNECTING);
    }

    @Override
    public void onDisconnected() {
        // The connection calls this from its reset. The second reset inside disconnect returns
        // early because connected is already false, and then the retry ladder resumes.
        sessionService.disconnect(true);
    }

    @Override
    public void onKicked(int code, String reason) {

    }

    private class NetChangeBrocastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (blocked) {
                return;
            }
            NetworkInfo info = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
            if (info == null) {
                return;
            }
            boolean disconnected = info.getState() == NetworkInfo.State.DISCONNECTED;

            String name = info.getTypeName();

            logger.info("Network State Changed ### [" + name + "], state=" + info.getState());

            // Only type names mobile or WIFI count, ignoring case. States other than DISCONNECTED
            // and CONNECTED are ignored.
            if ("mobile".equalsIgnoreCase(name) || "WIFI".equalsIgnoreCase(name)) {
                if (disconnected) {
                    onNetworkLost();
                } else {
                    if (info.getState() == NetworkInfo.State.CONNECTED) {
                        onNetworkRecovered();
                    }
                }
            }

        }
    }

    /**
     * Constructor arguments are delay in seconds, then maximum retries. For example, LEVEL_1(5,
     * 10) waits 5000 ms between up to 10 retries.
     */
    public enum LEVEL {
        LEVEL_0(1, 5),
        LEVEL_1(5, 10),
        LEVEL_2(15, 20),
        LEVEL_3(30, 20),
        LEVEL_5(100, 20),
        LEVEL_6(1200, 30);

        private final int maxCount;
        private final int delayMillis;
        private int counter = 0;

        LEVEL(int delaySeconds, int maxCount) {
            this.maxCount = maxCount;
            this.delayMillis = delaySeconds * 1000;
            this.counter = 0;
        }

        public int getDelayMillis() {
            return this.delayMillis;
        }

        public int getMaxCount() {
            return maxCount;
        }

        /**
         * Returns true for calls 1 through maxCount. The next call resets the counter and returns
         * false, so each pass through a level yields exactly maxCount retries.
         */
        public boolean tick() {
            ++this.counter;
            if (this.counter <= this.maxCount) {
                return true;
            }
            reset();
            return false;
        }

        public void reset() {
            this.counter = 0;
        }

        public int getCount() {
            return this.counter;
        }
    }
}
