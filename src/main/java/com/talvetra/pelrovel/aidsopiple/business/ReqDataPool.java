/*
 * Holds the state a manager shares between its ReqSender and ReqDispatcher. Outgoing requests that
 * wait for a reply are stored by req_id, and dispatchResult removes them when the reply arrives.
 * Handlers for incoming requests are stored by req_type, and dispatchReq looks them up there. The
 * getters return the live maps, not copies.
 */
package com.talvetra.pelrovel.aidsopiple.business;

import com.talvetra.pelrovel.aidsopiple.business.handler.ReqHandler;

import java.util.HashMap;

public class ReqDataPool {

    HashMap<Integer, ReqSender.ReqSenderInfo> mWaitResultSenderInfoMap = new HashMap<>();  // 等待返回给结果的发送请求
    HashMap<String, ReqHandler> mRegisterReqHandlerMap = new HashMap<>();  // 注册的请求类型


    public ReqDataPool() {
    }

    /**
     * 添加等待返回结果的发送请求
     */
    public void delegateSender(final ReqSender.ReqSenderInfo senderInfo) {
        // Requests without a positive id or without a callback are not stored. This covers the
        // null info that ReqSender.send returns when no pipe is set, and the NoResult send
        // overload, which passes a null callback. A reply to such a request finds no pending
        // entry.
        if (senderInfo == null || senderInfo.getReq_id() <= 0 || senderInfo.getCallback() == null) {
            return;
        }

        // A later request with the same id replaces the earlier entry. Conn requests always use id
        // 1, so only the newest conn callback is kept.
        mWaitResultSenderInfoMap.put(senderInfo.getReq_id(), senderInfo);
    }

    public void registerReqHandler(String req_type, ReqHandler handler) {
        // One handler per type; registering the same type again replaces the earlier handler.
        mRegisterReqHandlerMap.put(req_type, handler);
    }

    public void unregisterReqHandler(String req_type) {
        mRegisterReqHandlerMap.remove(req_type);
    }

    public HashMap<Integer, ReqSender.ReqSenderInfo> getWaitResultSenderInfoMap() {
        return mWaitResultSenderInfoMap;
    }

    public HashMap<String, ReqHandler> getRegisterReqHandlerMap() {
        return mRegisterReqHandlerMap;
    }

}
