/*
 * Turns one incoming text frame into an IMJPacket and dispatches it. The connection's Synchronizer
 * gets the packet first, then a handler registered for the packet id, then one for its type, then
 * the "*" handler.
 */
package com.talvetra.framework.imjson.client;

import com.talvetra.framework.imjson.client.debugger.Loger;
import com.talvetra.framework.imjson.client.packet.IMJPacket;
import com.talvetra.framework.imjson.client.sync.Synchronizer;
import com.talvetra.mmutil.StringUtils;

import org.json.JSONException;

public class IMJParser {

    private static IMJParser instance;

    private Loger logger = AbsConnection.getLoggerFactory().getLoger("JsonParser");

    private IMJParser() {
    }

    public static IMJParser getInstance() {
        if (instance == null) {
            instance = new IMJParser();
        }
        return instance;
    }

    public void parse(AbsConnection connection, String content)
            throws JSONException, Exception {

        IMJPacket packet = null;

        if (!StringUtils.isEmpty(content)) {

            packet = IMJPacket.parse(content);

        } else {
            // An empty frame is treated as a "po" packet with no other fields.
            packet = new IMJPacket();
            packet.setType("po");
        }

        Synchronizer synchronizer = connection.getSynchronizer();
        if (synchronizer != null && synchronizer.handlePacket(packet)) {
            return;
        }

        IMessageHandler adapter = null;

        // Priority: 1. JsonId, 2. Type, 3. Universal(*)
        if (packet.has("id")) {
            adapter = connection.getIdHandler(packet.getId());

            if (adapter != null) {
                if (adapter.handlePacket(packet)) {
                    return;
                }
            }
        }

        // Dispatch falls back only when no handler was registered at the previous level. A handler
        // that is found but returns false ends dispatch without trying the next level. For
        // example, a packet whose id handler returns false never reaches its type handler.
        if (adapter == null) {
            adapter = connection.getTypeHandler(packet.getType());

            if (adapter != null) {
                if (adapter.handlePacket(packet)) {
                    return;
                }
            }
        }

        if (adapter == null) {
            adapter = connection.getTypeHandler("*");
            if (adapter != null) {
                if (adapter.handlePacket(packet)) {
                    return;
                }
            }
        }

        // Only a frame with no registered handler at any level is logged.
        if (adapter == null) {
            logger.debug("adapter not found by '" + content + "'");
            return;
        }
    }


}
