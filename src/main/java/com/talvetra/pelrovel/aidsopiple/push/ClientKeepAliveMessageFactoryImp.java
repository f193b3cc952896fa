/*
 * Lets MINA's keep-alive filter tell ping and pong packets from ordinary traffic by their type
 * code, and supplies the outgoing ping. isRequest and isResponse log each match together with the
 * session.
 */
package com.talvetra.pelrovel.aidsopiple.push;

import com.talvetra.liveaid.utils.L;
import com.talvetra.pelrovel.aidsopiple.constant.Constant;
import com.talvetra.pelrovel.aidsopiple.entities.SoPiplePkg;

import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.keepalive.KeepAliveMessageFactory;

public class ClientKeepAliveMessageFactoryImp implements KeepAliveMessageFactory {


    @Override
    public boolean isRequest(IoSession ioSession, Object o) {
        if (o instanceof SoPiplePkg && ((SoPiplePkg) o).getType() == Constant.TYPE_PING) {
            L.logWithTime(ioSession + ":ping");
            return true;
        }
        return false;
    }

    @Override
    public boolean isResponse(IoSession ioSession, Object o) {
        if (o instanceof SoPiplePkg && ((SoPiplePkg) o).getType() == Constant.TYPE_PONG) {
            L.logWithTime(ioSession + ":pong");
            return true;
        }
        return false;
    }

    @Override
    public Object getRequest(IoSession ioSession) {
        // The ping is a TYPE_PING packet whose body is the bytes of "{}" in the platform charset.
        return new SoPiplePkg(Constant.TYPE_PING, "{}".getBytes());
    }

    @Override
    public Object getResponse(IoSession ioSession, Object o) {
        // The reply object for an incoming ping is an empty string.
        return "";
    }
}
