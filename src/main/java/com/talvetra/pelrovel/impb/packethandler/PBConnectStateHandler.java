/*
 * Handles two control packets from the server: a kick notice, which becomes a room set event, and
 * a redirect, which rewrites the connection's target and then throws. A kick and every other
 * packet type return false. chainHandler ignores its arguments, and close drops the connection
 * reference.
 */
package com.talvetra.pelrovel.impb.packethandler;

import com.talvetra.im.client.AbsConnection;
import com.talvetra.im.client.IMessageHandler;
import com.talvetra.pelrovel.foundation.eventcenter.event.RoomIMSetEvent;
import com.talvetra.pelrovel.foundation.eventcenter.eventdispatcher.IMRoomDispatcher;
import com.talvetra.pelrovel.foundation.util.Log4Android;
import com.talvetra.pelrovel.im.packethandler.set.entity.RoomSetEntity;
import com.talvetra.pelrovel.impb.bean.DownProtos;
import com.talvetra.pelrovel.impb.bean.ProtocolType;
import com.talvetra.pelrovel.impb.log.PbLogHelper;
import com.talvetra.pelrovel.impb.packet.PbPacket;
import com.talvetra.pelrovel.impb.util.PbConvertUtil;

import java.io.Closeable;
import java.io.IOException;

public class PBConnectStateHandler implements IMessageHandler<PbPacket>, Closeable {

    private Log4Android log = new Log4Android(getClass().getSimpleName());
    private AbsConnection connection;

    public PBConnectStateHandler(AbsConnection connection) {
        this.connection = connection;
    }

    @Override
    public void chainHandler(Object scope, IMessageHandler next) {
    }

    /**
     * 处理被踢、重新连接数据
     */
    @Override
    public boolean handlePacket(PbPacket packet) throws Exception {
        // 8: kick, 7: reconnect
        if (packet.getType() == ProtocolType.KICK) {
            // The kick's id, em, percent, ratio and url are copied into a RoomSetEntity under the
            // kick namespace, with pbMsg set to true, and posted as a single RoomIMSetEvent.
            DownProtos.Kick kick = (DownProtos.Kick) PbConvertUtil.toProto(packet);
            PbLogHelper.getInstance().logMsgId(kick.getMsgid());

            RoomSetEntity entity = new RoomSetEntity();
            entity.setId(kick.getMsgid());
            entity.setEm(kick.getEm());
            entity.setNameSpace("kick");
            RoomSetEntity.SetBodyEntity body = new RoomSetEntity.SetBodyEntity();
            body.setPbMsg(true);
            body.setPercent(kick.getPercent());
            body.setRatio(kick.getRatio());
            body.setUrl(kick.getUrl());
            entity.setBody(body);
            IMRoomDispatcher.dispatch(new RoomIMSetEvent<RoomSetEntity>(entity));
        } else if (packet.getType() == ProtocolType.RECONN) {
            DownProtos.ReConn reConn = (DownProtos.ReConn) PbConvertUtil.toProto(packet);
            PbLogHelper.getInstance().logMsgId(reConn.getMsgid());
            // Host, port and the redirect flag are written into the connection's configuration
            // before the throw, so they are already set when the exception reaches the caller.
            connection.getConfiguration().setHost(reConn.getHost());
            connection.getConfiguration().setPort(reConn.getPort());
            connection.getConfiguration().setRedirect(true);
            log.info("ReConn->Host:" + reConn.getHost() + "    Port:" + reConn.getPort());
            // A bare Exception ends handlePacket here, so a redirect never reaches the return
            // below.
            throw new Exception();

        }
        return false;
    }

    @Override
    public void close() throws IOException {
        connection = null;
    }

}
