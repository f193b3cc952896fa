/*
 * Client-side entry point that owns a SoPipleClient together with its own ReqSender, ReqDataPool
 * and ReqDispatcher. start opens the connection. When the client reports it is connected, the new
 * pipe gets the dispatcher for incoming packages and the sender gets the pipe for outgoing ones;
 * only then can send reach the peer. Requests sent with a callback are stored in the pool so the
 * dispatcher can route the reply back. Registered handlers answer requests that the peer sends.
 */
package com.talvetra.pelrovel.aidsopiple.business;

import com.talvetra.pelrovel.aidsopiple.SoPiple;
import com.talvetra.pelrovel.aidsopiple.SoPipleClient;
import com.talvetra.pelrovel.aidsopiple.business.handler.ReqHandler;
import com.talvetra.pelrovel.aidsopiple.business.params.BaseParams;
import com.talvetra.pelrovel.aidsopiple.business.req.BaseReq;
import com.talvetra.pelrovel.aidsopiple.business.res.BaseResult;
import com.talvetra.pelrovel.aidsopiple.business.res.NoResult;
import com.talvetra.pelrovel.aidsopiple.constant.SoPipleError;
import com.talvetra.pelrovel.aidsopiple.entities.Address;

public class SoPipleClientManager {

    /**
     * Created lazily by getInstance. The public constructor still allows separate instances, each
     * with its own client and pool.
     */
    static SoPipleClientManager sInstance;
    SopipleClientManagerListener mListener;

    public static SoPipleClientManager getInstance() {
        if (sInstance == null) {
            sInstance = new SoPipleClientManager();
        }
        return sInstance;
    }

    SoPipleClient mSoPipleClient = new SoPipleClient();
    SoPiple mSoPiple;

    ReqSender mSender;
    ReqDataPool mReqDataPool;
    ReqDispatcher mDispatcher;


    public SoPipleClientManager() {

        // The listener reads mDispatcher and mSender only when onConnected fires, by which time
        // the constructor below has created them.
        mSoPipleClient.setListener(new SoPipleClient.SoPipleClientListener() {
            @Override
            public void onConnected(SoPiple sopiple) {
                mSoPiple = sopiple;
                // Both wiring steps run on every connect: the dispatcher receives incoming
                // packages, and the sender needs the pipe or ReqSender.send returns null.
                mSoPiple.setDispatcher(mDispatcher);
                mSender.setSopiple(sopiple);

                if (mListener != null) {
                    mListener.onConnected();
                }
            }

            @Override
            public void onClosed(SoPipleError error) {
                if (mListener != null) {
                    mListener.onClosed(error);
                }
            }
        });

        mReqDataPool = new ReqDataPool();
        mSender = new ReqSender();
        mDispatcher = new ReqDispatcher(mSender, mReqDataPool);
    }

    public void start(Address address) {

        mSoPipleClient.start(address);
    }

    public void close() {
        if (mSoPipleClient != null) {
            mSoPipleClient.close();
        }
    }

    public boolean isRunning() {
        return mSoPipleClient.isRunning();
    }

    public <T extends BaseParams, R extends BaseResult> void send(BaseReq<T, R> req, ReqCallback<R> callback) {
        // When the client is not running the request is dropped and no callback fires.
        if (mSoPipleClient.isRunning()) {
            ReqSender.ReqSenderInfo<R> info = mSender.send(req, callback);
            // delegateSender ignores the null info returned while no pipe is connected.
            mReqDataPool.delegateSender(info);
        }
    }

    public <T extends BaseParams> void send(BaseReq<T, NoResult> req) {
        if (mSoPipleClient.isRunning()) {
            // With a null callback delegateSender stores nothing, so a reply to this request finds
            // no pending entry.
            ReqSender.ReqSenderInfo<NoResult> info = mSender.send(req, null);
            mReqDataPool.delegateSender(info);
        }
    }

    public void registerReqHandler(ReqHandler handler) {
        // Keyed by the handler's own req type; a later handler with the same type replaces the
        // earlier one.
        mReqDataPool.registerReqHandler(handler.getReqType(), handler);
    }

    public void unregisterReqHandler(String reqType) {
        mReqDataPool.unregisterReqHandler(reqType);
    }

    public void setListener(SopipleClientManagerListener listener) {
        this.mListener = listener;
    }


    public interface SopipleClientManagerListener {

        void onConnected();

        void onClosed(SoPipleError error);
    }


}
