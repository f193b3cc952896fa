/*
 * Base for workers that create a connection's PacketReader and PacketWriter; subclasses can use
 * the IPacketSecurity passed at construction.
 */
package com.talvetra.framework.imjson.client;

import com.talvetra.framework.imjson.client.io.PacketReader;
import com.talvetra.framework.imjson.client.io.PacketWriter;

public abstract class AbsPacketWorker {


    protected IPacketSecurity packetSecurity;


    public AbsPacketWorker(AbsConnection connection, IPacketSecurity packetSecurity) {
        this.packetSecurity = packetSecurity;
    }

    /**
     * @return the packetWriter
     */
    public abstract PacketWriter createWriter();

    /**
     * @return the packetReader
     */
    public abstract PacketReader createReader();

}
