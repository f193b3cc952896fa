/*
 * Routes one received text frame to a handler registered on the connection. It tries the handler
 * for the packet's id, then the handler for its type, then the "*" handler, and logs a warning
 * only when none is registered.
 */
package com.talvetra.pelrovel.aidfoundation.imjson.client;

import com.talvetra.pelrovel.aidfoundation.imjson.client.debugger.Loger;
import com.talvetra.pelrovel.aidfoundation.imjson.client.packet.IMJPacket;
import com.talvetra.pelrovel.foundation.imjson.client.util.StringUtils;

import org.json.JSONException;

public class IMJParser {

    private static IMJParser instance;
    private Loger logger = AbsConnection.getLoggerFactory().createLoger("JsonParser");

    private IMJParser(){
    }

    public static IMJParser getInstance(){
        if(instance == null){
            instance = new IMJParser();
        }

        return instance;
    }
    
    public void parse(AbsConnection connection, String packetText) throws JSONException, Exception {


        // 空文本当作 pong 包处理
        IMJPacket packet;
        // Empty text is not parsed; it becomes a bare packet of type "po".
        if(!StringUtils.isEmpty(packetText)){
            packet = IMJPacket.parse(packetText);
        }else{
            packet = new IMJPacket();
            packet.setType("po");
        }
        IMessageHandler handler = null;
        
        if(packet.has("id")){
            String id =  packet.getId();
            handler = connection.getIdHandler(id);
            if(handler != null && handler.handle(packet)){
                return;
            }
        }

        // A later stage runs only when no handler was found earlier. An id handler that exists but
        // returns false still stops routing, so neither the type handler nor "*" is tried, and no
        // warning is logged.
        if(handler == null){
            String type =  packet.getType();
            handler = connection.getTypeHandler(type);
            if(handler != null && handler.handle(packet)){
                return;
            }
        }


        if(handler == null){
            handler = connection.getTypeHandler("*");
            if(handler != null && handler.handle(packet)){
                return;
            }
        }

        if(handler == null){
            logger.warn("adapter not found by '" + packetText + "'");
        }
    }
}
