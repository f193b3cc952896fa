/*
 * Shared state between the request sender side and ReqDispatcher. It holds requests that are
 * waiting for a result, keyed by message id, and request handlers, keyed by command string. The
 * maps are exposed directly and are not synchronized here.
 */
package com.talvetra.pelrovel.sopiple.business;

import com.talvetra.pelrovel.sopiple.business.handler.ReqHandler;

import java.util.HashMap;

public class ReqDataPool
{
    HashMap<Integer, ReqSender.ReqSenderInfo> senderInfos = new HashMap<Integer, ReqSender.ReqSenderInfo>();
    HashMap<String, ReqHandler> handlers = new HashMap<String, ReqHandler>();

    public void holdSenderInfo(ReqSender.ReqSenderInfo senderInfo)
    {
        // Entries with no callback or an id of zero or less are dropped. A request sent without a
        // callback is therefore never matched to a result. A later entry with the same id replaces
        // the earlier one.
        if(senderInfo == null || senderInfo.getId()<=0 || senderInfo.getCallback() == null)
        {
            return;
        }
        senderInfos.put(senderInfo.id, senderInfo);
    }

    public void registerHandler(String command, ReqHandler handler)
    {
        // A second registration for the same command replaces the first.
        handlers.put(command, handler);
    }

    public void unregisterHandler(String command)
    {
        handlers.remove(command);
    }

    public HashMap<Integer, ReqSender.ReqSenderInfo> getSenderInfos()
    {
        return senderInfos;
    }

    public HashMap<String, ReqHandler> getHandlers()
    {
        return handlers;
    }
}
