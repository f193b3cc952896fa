/*
 * Server-side counterpart: runs a SoPipleServer and routes incoming packages through a dispatcher
 * backed by its own ReqDataPool. The most recently connected client pipe is the target for
 * outgoing requests. Server events are posted to the main looper before the app listener sees
 * them, and are dropped while no listener is set. A client closing clears the sender's pipe only
 * if that pipe is the one in use, so a newer connection keeps working. Many public methods are
 * aliases for start, stop, disconnect and query methods.
 */
package com.talvetra.pelrovel.sopiple.business;

import android.os.Handler;
import android.os.Looper;

import com.talvetra.pelrovel.foundation.util.Log4Android;
import com.talvetra.pelrovel.sopiple.SoPiple;
import com.talvetra.pelrovel.sopiple.SoPipleServer;
import com.talvetra.pelrovel.sopiple.business.handler.ReqHandler;
import com.talvetra.pelrovel.sopiple.business.params.BaseParams;
import com.talvetra.pelrovel.sopiple.business.req.BaseReq;
import com.talvetra.pelrovel.sopiple.business.res.BaseResult;
import com.talvetra.pelrovel.sopiple.business.res.NoResult;
import com.talvetra.pelrovel.sopiple.constant.SoPipleError;
import com.talvetra.pelrovel.sopiple.entities.Address;
import com.talvetra.pelrovel.sopiple.util.Utils;

import java.util.ArrayList;

public class SoPipleServerManager
{
    private Log4Android logger;
    static SoPipleServerManager instance;

    {
        logger = Log4Android.getInstance();
    }

    /**
     * Returns the same manager once one exists; a directly constructed manager is separate.
     */
    public static SoPipleServerManager getInstance()
    {
        if(instance == null)
        {
            instance = new SoPipleServerManager();
        }
        return instance;
    }

    /**
     * Bound to the main looper, so every listener call runs on the main thread.
     */
    Handler handler = new Handler(Looper.getMainLooper());

    public SoPipleServerManager()
    {
        // server is declared further down, but all field initializers run before this constructor
        // body, so it already exists here.
        server.setListener(new SoPipleServer.SoPipleServerListener()
        {

            @Override
            public void onCreated()
            {
                postToMain(new Runnable()
                {

                    @Override
                    public void run()
                    {
                        if(listener != null)
                        {
                            listener.onServerCreated();
                        }
                    }
                });

            }

            @Override
            public void onClosed(final SoPipleError error)
            {
                postToMain(new Runnable()
                {

                    @Override
                    public void run()
                    {
                        // Reads the listener once, so the null check and the call use the same
                        // object even if release clears the field.
                        SopipleServerManagerListener current = listener;
                        if(current != null)
                        {
                            current.onServerClosed(error);
                        }
                    }
                });
            }

            @Override
            public void onClientConnected(final SoPiple piple)
            {
                // The newest client becomes the target for outgoing requests. Earlier pipes are
                // not closed here but no longer receive requests.
                SoPipleServerManager.this.piple = piple;
                SoPipleServerManager.this.piple.setDispatcher(dispatcher);
                sender.setPiple(piple);

                postToMain(new Runnable()
                {

                    @Override
                    public void run()
                    {
                        if(listener != null)
                        {
                            listener.onClientConnected(piple);
                        }
                    }
                });
            }

            @Override
            public void onClientClosed(final SoPiple piple, final SoPipleError error)
            {
                logger.debug("dev-------------onClientDisonnected:" + piple + "----------》" + sender.getPiple());
                // Example: clients A and then B connect, so the sender holds B. When A closes,
                // this returns early and B stays the target; when B closes, the sender is cleared.
                if(sender.getPiple() != null)
                {
                    if(sender.getPiple() != piple)//说明已经有不是当前这个的链接存在了
                    {
                        return;
                    }
                }
                sender.setPiple(null);
                postToMain(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if(listener != null)
                        {
                            listener.onClientDisconnected(piple, error);
                        }
                    }
                });
            }
        });
        dataPool = new ReqDataPool();
        sender = new ReqSender();
        dispatcher = new ReqDispatcher(sender, dataPool);
    }

    SopipleServerManagerListener listener;

    private void postToMain(final Runnable runnable)
    {
        // With no listener the runnable is discarded, not queued, so setting a listener later does
        // not replay missed events.
        if(listener == null)
        {
            return;
        }
        handler.post(runnable);
    }

    public void setListener(SopipleServerManagerListener listener)
    {
        this.listener = listener;
    }

    SoPipleServer server = new SoPipleServer();

    public void startServer()
    {
        server.start();
    }

    public void startServerOnPort(int port)
    {
        server.startOnPort(port);
    }

    public void stopServer()
    {
        server.stop();
    }

    public void disconnectAll()
    {
        if(server != null && isServerRunning())
        {
            // Locking on server.getClients() guards the loop only if that call returns the same
            // list object each time.
            synchronized(server.getClients())
            {
                for(SoPiple piple : server.getClients())
                {
                    disconnectPiple(piple);
                }
            }
        }
    }

    public void disconnectPiple(SoPiple piple)
    {
        // Close failures are swallowed, so one failing pipe does not stop disconnectAll from
        // reaching the rest.
        try
        {
            if(piple != null && piple.isConnected())
            {
                piple.close();
            }
        }
        catch(Exception ex)
        {
        }
    }

    public boolean isServerRunning()
    {
        return server.isRunning();
    }

    public int getPort()
    {
        return server.getLocalPort();
    }

    public ArrayList<SoPiple> getConnectedPiples()
    {
        // Returns a new list filtered to connected pipes, so callers can iterate it without
        // holding the server's lock.
        ArrayList<SoPiple> list = new ArrayList<SoPiple>();
        if(server != null)
        {
            synchronized(server.getClients())
            {
                for(SoPiple piple : server.getClients())
                {
                    if(piple.isConnected())
                    {
                        list.add(piple);
                    }
                }
            }
        }
        return list;
    }

    ReqDataPool dataPool;
    ReqSender sender;
    SoPiple piple;
    ReqDispatcher dispatcher;

    public <T extends BaseParams, R extends BaseResult> void sendRequest(BaseReq<T, R> req, ReqCallback<R> callback)
    {
        // Gated on the server running, not on a client being present. With no client pipe the
        // sender returns null and nothing is held.
        if(server.isRunning())
        {
            ReqSender.ReqSenderInfo<R> info = sender.sendRequest(req, callback);
            dataPool.holdSenderInfo(info);
        }
    }

    public <T extends BaseParams> void sendRequestNoResult(BaseReq<T, NoResult> req)
    {
        if(server.isRunning())
        {
            // With a null callback the pool keeps nothing, so a result for this request is only
            // logged.
            ReqSender.ReqSenderInfo<NoResult> info = sender.sendRequest(req, null);
            dataPool.holdSenderInfo(info);
        }
    }

    public void registerHandler(ReqHandler handler)
    {
        // Keyed by the handler's own command, which unregisterHandler must match.
        dataPool.registerHandler(handler.getCommand(), handler);
    }

    public void unregisterHandler(String command)
    {
        dataPool.unregisterHandler(command);
    }

    public Address getAddress()
    {
        if(server.isRunning())
        {
            // Combines the device's local IP with the bound port; null while the server is
            // stopped.
            return new Address(Utils.getLocalIp(), server.getLocalPort());
        }
        return null;
    }

    public void setServerListener(SopipleServerManagerListener listener)
    {
        setListener(listener);
    }

    public void start(int port)
    {
        startServerOnPort(port);
    }

    public void stop()
    {
        stopServer();
    }

    /**
     * Stops the server and drops the listener, so no event reaches a closed screen.
     */
    public void release()
    {
        stopServer();
        // Runnables already on the main queue read listener when they run, so they find null and
        // do nothing.
        listener = null;
    }

    public void stopAll()
    {
        disconnectAll();
    }

    public boolean isRunning()
    {
        return isServerRunning();
    }

    public Address getServer()
    {
        return getAddress();
    }

    public ArrayList<SoPiple> getServers()
    {
        // Returns the connected client pipes, the same as getConnectedPiples.
        return getConnectedPiples();
    }

    public static interface SopipleServerManagerListener
    {
        void onServerCreated();

        void onClientConnected(SoPiple piple);

        void onClientDisconnected(SoPiple piple, SoPipleError error);

        void onServerClosed(SoPipleError error);

    }

}
