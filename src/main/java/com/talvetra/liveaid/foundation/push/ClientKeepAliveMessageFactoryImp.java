/*
 * Tells MINA's KeepAliveFilter how to spot and build heartbeat packets. A SoPiplePkg of type 5
 * counts as a heartbeat request and type 6 as a response; any other object or type passes as
 * ordinary traffic.
 */
package com.talvetra.liveaid.foundation.push;

import com.talvetra.liveaid.utils.L;
import com.talvetra.pelrovel.sopiple.entities.SoPiplePkg;

import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.keepalive.KeepAliveMessageFactory;

public class ClientKeepAliveMessageFactoryImp implements KeepAliveMessageFactory {

    @Override
    public boolean isRequest(IoSession session, Object message) {
        if ((message instanceof SoPiplePkg) && ((SoPiplePkg) message).getType() == 5) {
            L.log("请求心跳包信息: " + message);
            return true;
        }

        return false;
    }

    @Override
    public boolean isResponse(IoSession session, Object message) {
        if ((message instanceof SoPiplePkg) && ((SoPiplePkg) message).getType() == 6) {
            L.log("响应心跳包信息: " + message);
            return true;
        }

        return false;
    }

    @Override
    public Object getRequest(IoSession session) {
        L.log("getRequest ");

        // Each outgoing heartbeat is a new type-5 package whose body is the bytes of "{}".
        return new SoPiplePkg(5, "{}".getBytes());
    }

    @Override
    public Object getResponse(IoSession session, Object request) {
        L.log("getResponse ");
        // Returning null means incoming heartbeat requests get no reply from this side.
        return null;
    }
}
