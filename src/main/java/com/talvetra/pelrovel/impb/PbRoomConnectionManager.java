/*
 * Connection manager variant that seeds its address rotation from the session's server entries,
 * records each connection exception as a statistics event, and dispatches status 9 after the base
 * connect handling.
 */
package com.talvetra.pelrovel.impb;

import android.text.TextUtils;

import com.talvetra.pelrovel.account.UserSessionIMServer;
import com.talvetra.pelrovel.foundation.eventcenter.eventdispatcher.IMStatusWarnDispatcher;
import com.talvetra.pelrovel.foundation.imjson.client.InternetAddress;
import com.talvetra.pelrovel.statistic.StatManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PbRoomConnectionManager extends PbBaseConnectionManager {

    public PbRoomConnectionManager(PbBaseSessionService sessionService, List<UserSessionIMServer> servers) {
        super(sessionService);
        // Replaces the empty list set by the base constructor. A null or empty server list leaves
        // it empty, so relogin never switches address.
        addresses = toAddresses(servers);
    }

    private ArrayList<InternetAddress> toAddresses(List<UserSessionIMServer> userSessionIMServers) {
        if (userSessionIMServers != null && userSessionIMServers.size() > 0) {
            ArrayList<InternetAddress> inernetAddresss = new ArrayList<>();
            for (UserSessionIMServer server : userSessionIMServers) {
                inernetAddresss.add(new InternetAddress(server.getHost(), server.getPort()));
            }
            return inernetAddresss;
        }
        return new ArrayList<>();
    }

    @Override
    public void onException(String name, Throwable t) {
        super.onException(name, t);
        HashMap<String, String> map = new HashMap<>();

        // The message is attached only when non-empty; otherwise the event is tracked with an
        // empty map.
        if (t != null && !TextUtils.isEmpty(t.getMessage())) {
            map.put("msg", t.getMessage());
        }
        StatManager.getManager().trackEvent("honey_4_0_im_disconnect", map);
    }

    @Override
    public void onConnected() {
        super.onConnected();
        // Dispatched after the base handler's 4, 0, 5, 0 sequence.
        IMStatusWarnDispatcher.dispatch(9);
    }
}
