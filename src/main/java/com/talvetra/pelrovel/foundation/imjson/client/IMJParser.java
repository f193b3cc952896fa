/*
 * Routes each incoming text frame to a handler registered on the connection: an empty frame
 * becomes a packet with action 'po', and any other frame is parsed. Lookup tries the id map, then
 * the action map, then '*'.
 */
package com.talvetra.pelrovel.foundation.imjson.client;

import com.talvetra.pelrovel.foundation.imjson.client.debugger.Loger;
import com.talvetra.pelrovel.foundation.imjson.client.packet.IMJPacket;
import com.talvetra.pelrovel.foundation.imjson.client.util.StringUtils;

import org.json.JSONException;

/**
 * 解析服务器下发的数据包
 */
public class IMJParser {
    /**
     * Created lazily in getInstance without locking.
     */
    private static IMJParser instance = null;

    private Loger logger = AbsConnection.getLogerFactory().createLoger("JsonParser");


    /**
     * Singleton 构造函数..,设置为私有构造函数
     */

    private IMJParser() {
    }


    /**
     * @return 返回自身单例对象
     */

    public static IMJParser getInstance() {
        if (instance == null) {
            instance = new IMJParser();
        }

        return instance;
    }

    /**
     * 解析服务器下发的数据
     *
     * @param connection 连接对象
     * @param content    服务器返回数据内容
     * @throws JSONException 异常
     * @throws Exception     异常
     */
    public void dispatchMessage(AbsConnection connection, String content) throws JSONException, Exception {

        IMJPacket jsonPacket = null;

        if (!StringUtils.isEmpty(content)) {
            jsonPacket = IMJPacket.parse(content);
        } else {
            jsonPacket = new IMJPacket();
            jsonPacket.setAction("po");
        }

        IMessageHandler adapter = null;


        if (jsonPacket.has("id")) {

            adapter = connection.getMessageHandler(jsonPacket.getId());

            if ((adapter != null) && (adapter.handle(jsonPacket))) {
                return;
            }
        }


        // Reached with a null adapter only when no id handler exists; a handler that was found but
        // returned false ends the search, because adapter stays non-null.
        if (adapter == null) {


            adapter = connection.getActionHandler(jsonPacket.getAction());


            if ((adapter != null) && (adapter.handle(jsonPacket))) {
                return;
            }
        }

        // 通配处理器
        if (adapter == null) {

            adapter = connection.getActionHandler("*");
            if ((adapter != null) && (adapter.handle(jsonPacket))) {
                return;
            }
        }

        // Warns only when no handler was found at all; a handler that declined is not logged.
        if (adapter == null) {
            logger.warn("adapter not found by '" + content + "'");
        }
    }
}
