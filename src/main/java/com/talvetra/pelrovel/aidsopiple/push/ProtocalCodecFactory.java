package com.talvetra.pelrovel.aidsopiple.push;

import java.nio.charset.Charset;

import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFactory;
import org.apache.mina.filter.codec.ProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolEncoder;

/**
 * Hands every session the same SoPiplePkg encoder and decoder.
 */
public class ProtocalCodecFactory implements ProtocolCodecFactory {

    private final ProtocalEncoder encoder;
    private final ProtocalDecoder decoder;

    public ProtocalCodecFactory(Charset charset) {
        encoder = new ProtocalEncoder(charset);
        decoder = new ProtocalDecoder(charset);
    }

    @Override
    public ProtocolEncoder getEncoder(IoSession session) throws Exception {
        return encoder;
    }

    @Override
    public ProtocolDecoder getDecoder(IoSession session) throws Exception {
        return decoder;
    }
}
