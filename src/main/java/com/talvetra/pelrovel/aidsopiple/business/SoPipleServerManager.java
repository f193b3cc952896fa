/*
 * Server-side counterpart of the client manager. It owns a SoPipleServer plus one ReqSender,
 * ReqDataPool and ReqDispatcher shared by all client pipes. Every client that connects gets the
 * shared dispatcher, so requests and replies from any client go through the same handlers and
 * pending map. Outgoing sends go only to the pipe of the client that connected most recently.
 * Server events are reposted to the main looper through quickCallback, so listener methods run on
 * the main thread.
 */
package com.talvetra.pelrovel.aidsopiple.business;

import android.os.Handler;
import android.os.Looper;

import com.talvetra.pelrovel.aidsopiple.SoPiple;
import com.talvetra.pelrovel.aidsopiple.SoPipleServer;
import com.talvetra.pelrovel.aidsopiple.business.handler.ReqHandler;
import com.talvetra.pelrovel.aidsopiple.business.params.BaseParams;
import com.talvetra.pelrovel.aidsopiple.business.req.BaseReq;
import com.talvetra.pelrovel.aidsopiple.business.res.BaseResult;
import com.talvetra.pelrovel.aidsopiple.business.res.NoResult;
import com.talvetra.pelrovel.aidsopiple.constant.SoPipleError;
import com.talvetra.pelrovel.aidsopiple.entities.Address;
import com.talvetra.pelrovel.aidsopiple.util.Utils;

import java.util.ArrayList;

public class SoPipleServerManager {

    static SoPipleServerManager sInstance;
    SopipleServerManagerListener mListener;

    /**
     * Bound to the main looper, so listener callbacks run on the UI thread whichever thread the
     * server reports from.
     */
    Handler mHandler = new Handler(Looper.getMainLooper());

    public static SoPipleServerManager getInstance() {
        if (sInstance == null) {
            sInstance = new SoPipleServerManager();
        }
        return sInstance;
    }

    SoPipleServer mSoPipleServer = new SoPipleServer();

    SoPiple mSoPiple;
    ReqSender mSender;
    ReqDataPool mReqDataPool;
    ReqDispatcher mDispatcher;


    public SoPipleServerManager() {

        mSoPipleServer.setListener(new SoPipleServer.SoPipleServerListener() {
            @Override
            public void onServerCreated() {

                quickCallback(new Runnable() {
                    @Override
                    public void run() {
                        mListener.onServerCreated();
                    }
                });

            }

            @Override
            public void onServerClosed(SoPipleError error) {

                quickCallback(new Runnable() {
                    @Override
                    public void run() {
                        mListener.onServerClosed(error);
                    }
                });

            }

            @Override
            public void onClientConnected(final SoPiple piple) {
                // Each new client replaces the sender's target pipe, so later sends go to this
                // client only.
                mSoPiple = piple;
                mSoPiple.setDispatcher(mDispatcher);
                mSender.setSopiple(piple);

                quickCallback(new Runnable() {
                    @Override
                    public void run() {
                        mListener.onClientConnected(piple);
                    }
                });

            }

            @Override
            public void onClientDisonnected(final SoPiple piple, final SoPipleError error) {
                // When the most recently connected client disconnects, ReqSender.send returns null
                // and requests are dropped until another client connects, even if other pipes are
                // still alive.
                if (piple == mSoPiple) {
                    mSender.setSopiple(null);
                }

                quickCallback(new Runnable() {
                    @Override
                    public void run() {
                        mListener.onClientDisonnected(piple, error);
                    }
                });

            }
        });

        mReqDataPool = new ReqDataPool();
        mSender = new ReqSender();
        mDispatcher = new ReqDispatcher(mSender, mReqDataPool);
    }

    public void start() {

        mSoPipleServer.start();
    }

    public void start(int port) {

        mSoPipleServer.start(port);
    }

    public void close() {
        mSoPipleServer.close();
    }

    public boolean isRunning() {
        return mSoPipleServer.isRunning();
    }


    public int getPort() {
        return mSoPipleServer.getPort();
    }

    /**
     * Builds a new list on each call, holding only the pool's pipes whose isAlive is true at that
     * moment.
     */
    public ArrayList<SoPiple> getConnectedPiples() {
        ArrayList<SoPiple> connPiples = new ArrayList<>();
        if (mSoPipleServer != null) {
            for (SoPiple sopiple : mSoPipleServer.getPiplePool()) {
                if (sopiple.isAlive()) {
                    connPiples.add(sopiple);
                }
            }
        }

        return connPiples;

    }

    public <T extends BaseParams, R extends BaseResult> void send(BaseReq<T, R> req, ReqCallback<R> callback) {
        // When the server is not running the request is dropped and no callback fires.
        if (mSoPipleServer.isRunning()) {
            ReqSender.ReqSenderInfo<R> info = mSender.send(req, callback);
            // Replies from any client are matched by req_id in the one shared pool.
            mReqDataPool.delegateSender(info);
        }
    }

    public <T extends BaseParams> void send(BaseReq<T, NoResult> req) {
        if (mSoPipleServer.isRunning()) {
            // A null callback means delegateSender stores nothing for this request.
            ReqSender.ReqSenderInfo<NoResult> info = mSender.send(req, null);
            mReqDataPool.delegateSender(info);
        }
    }


    public void registerReqHandler(ReqHandler handler) {
        // Handlers serve every client, since all pipes share the same dispatcher and pool.
        mReqDataPool.registerReqHandler(handler.getReqType(), handler);
    }

    public void unregisterReqHandler(String reqType) {
        mReqDataPool.unregisterReqHandler(reqType);
    }

    public Address getServerAddress() {

        // Null when the server is not running; otherwise pairs the IP from Utils.getHostIp with
        // the server's port.
        if (mSoPipleServer.isRunning()) {
            return new Address(Utils.getHostIp(), mSoPipleServer.getPort());
        } else {
            return null;
        }

    }

    /**
     * Posts instead of calling directly, so listener code runs on the main thread. Nothing is
     * posted while no listener is set, and the runnable reads mListener again when it runs.
     */
    private void quickCallback(Runnable callbackQ) {
        if (mListener == null) {
            return;
        }

        mHandler.post(callbackQ);
    }


    public void setListener(SopipleServerManagerListener listener) {
        this.mListener = listener;
    }


    public interface SopipleServerManagerListener {

        void onServerCreated();

        void onServerClosed(SoPipleError error);

        void onClientConnected(SoPiple piple);

        void onClientDisonnected(SoPiple piple, SoPipleError error);
    }


}
