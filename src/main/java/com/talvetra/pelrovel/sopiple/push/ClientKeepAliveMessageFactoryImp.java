/*
 * Tells MINA's keep-alive filter which SoPiplePkg messages are heartbeats: type 5 counts as a ping
 * request and type 6 as its pong, and the outgoing pings it builds are type-5 packages.
 */
package com.talvetra.pelrovel.sopiple.push;

import com.talvetra.liveaid.utils.L;
import com.talvetra.pelrovel.sopiple.entities.SoPiplePkg;

import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.keepalive.KeepAliveMessageFactory;

public class ClientKeepAliveMessageFactoryImp implements KeepAliveMessageFactory {
    @Override
    public boolean isRequest(IoSession session, Object message) {
        if(message instanceof SoPiplePkg){
            SoPiplePkg pkg = (SoPiplePkg) message;
            if(pkg.getType() == 5){
                L.log(session + ":ping");
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isResponse(IoSession session, Object message) {
        if(message instanceof SoPiplePkg){
            SoPiplePkg pkg = (SoPiplePkg) message;
            if(pkg.getType() == 6){
                L.log(session + ":pong");
                return true;
            }
        }
        return false;
    }

    @Override
    public Object getRequest(IoSession session) {
        // The keep-alive filter calls this when the session goes idle; the body is the bytes of
        // "{}" in the platform default charset.
        return new SoPiplePkg(5,"{}".getBytes());
    }

    @Override
    public Object getResponse(IoSession session, Object request) {
        return "";
    }
}
