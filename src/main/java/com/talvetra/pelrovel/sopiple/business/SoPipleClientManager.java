/*
 * Client-side entry point around one SoPipleClient. Once connected, it gives the pipe to a
 * dispatcher and a sender so that requests can go out and incoming packages reach handlers and
 * callbacks. The sender's ReqSenderInfo entries and the dispatcher meet in one ReqDataPool, which
 * is how results find their callbacks. Requests are dropped without notice while not connected.
 * Several public methods only forward to connect, disconnect, sendRequest and handler
 * registration.
 */
package com.talvetra.pelrovel.sopiple.business;

import com.talvetra.pelrovel.sopiple.SoPiple;
import com.talvetra.pelrovel.sopiple.SoPipleClient;
import com.talvetra.pelrovel.sopiple.business.handler.ReqHandler;
import com.talvetra.pelrovel.sopiple.business.params.BaseParams;
import com.talvetra.pelrovel.sopiple.business.req.BaseReq;
import com.talvetra.pelrovel.sopiple.business.res.BaseResult;
import com.talvetra.pelrovel.sopiple.business.res.NoResult;
import com.talvetra.pelrovel.sopiple.constant.SoPipleError;
import com.talvetra.pelrovel.sopiple.entities.Address;

public class SoPipleClientManager
{
    static SoPipleClientManager instance;

    /**
     * Returns the same manager once one exists; calling the public constructor directly gives a
     * separate manager with its own pool.
     */
    public static SoPipleClientManager getInstance()
    {
        if(instance == null)
        {
            instance = new SoPipleClientManager();
        }
        return instance;
    }

    SoPipleClient client = new SoPipleClient();
    ReqDataPool dataPool;
    ReqSender sender;
    SoPiple piple;
    ReqDispatcher dispatcher;
    public SoPipleClientManager()
    {
        // The callbacks read sender and dispatcher, which are assigned at the end of this
        // constructor.
        client.setListener(new SoPipleClient.SoPipleClientListener()
        {

            @Override
            public void onConnected(SoPiple piple)
            {
                // Each connection replaces the previous pipe. The dispatcher is attached before
                // the sender gets the pipe and before the app is told, so replies can be routed as
                // soon as a request goes out.
                SoPipleClientManager.this.piple = piple;
                SoPipleClientManager.this.piple.setDispatcher(dispatcher);
                sender.setPiple(piple);
                if(listener != null)
                {
                    listener.onConnected();
                }
            }

            @Override
            public void onError(SoPipleError error)
            {
                if(listener != null)
                {
                    listener.onError(error);
                }
            }
        });
        dataPool = new ReqDataPool();
        sender = new ReqSender();
        dispatcher = new ReqDispatcher(sender, dataPool);
    }

    public void connect(Address address)
    {
        client.connect(address);
    }

    public void disconnect()
    {
        if(client != null)
        {
            client.disconnect();
        }
    }

    public boolean isConnected()
    {
        return client.isConnected();
    }

    /**
     * The entry is held only when the sender returned one and a callback was given.
     */
    public <T extends BaseParams, R extends BaseResult> void sendRequest(BaseReq<T, R> req, ReqCallback<R> callback)
    {
        if(client.isConnected())
        {
            ReqSender.ReqSenderInfo<R> info = sender.sendRequest(req, callback);
            dataPool.holdSenderInfo(info);
        }
    }

    public <T extends BaseParams> void sendRequestNoResult(BaseReq<T, NoResult> req)
    {
        if(client.isConnected())
        {
            // With a null callback the pool does not keep the entry, so any result for this
            // request is only logged by the dispatcher.
            ReqSender.ReqSenderInfo<NoResult> info = sender.sendRequest(req, null);
            dataPool.holdSenderInfo(info);
        }
    }

    public void registerHandler(ReqHandler handler)
    {
        // The key comes from the handler itself, so unregisterHandler must be given the same
        // command string.
        dataPool.registerHandler(handler.getCommand(), handler);
    }

    public void unregisterHandler(String command)
    {
        dataPool.unregisterHandler(command);
    }

    public void start(Address address)
    {
        connect(address);
    }

    public void close()
    {
        disconnect();
    }

    public boolean isRunning()
    {
        return isConnected();
    }

    public <T extends BaseParams, R extends BaseResult> void send(BaseReq<T, R> req, ReqCallback<R> callback)
    {
        sendRequest(req, callback);
    }

    public <T extends BaseParams> void send(BaseReq<T, NoResult> req)
    {
        sendRequestNoResult(req);
    }

    public <T extends BaseParams, R extends BaseResult> void request(BaseReq<T, R> req, ReqCallback<R> callback)
    {
        sendRequest(req, callback);
    }

    public void registerReqHandler(ReqHandler handler)
    {
        registerHandler(handler);
    }

    public void unregisterReqHandler(String command)
    {
        unregisterHandler(command);
    }

    /**
     * Listener calls are made on whatever thread the client reports on; no main-thread posting is
     * done here.
     */
    SopipleClientManagerListener listener;

    public void setListener(SopipleClientManagerListener listener)
    {
        this.listener = listener;
    }

    public static interface SopipleClientManagerListener
    {
        void onConnected();

        void onError(SoPipleError error);
    }

}
