package com.talvetra.liveaid.foundation.push;

import java.nio.charset.Charset;

import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFactory;
import org.apache.mina.filter.codec.ProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolEncoder;

/**
 * Every session gets the same encoder and decoder. Per-session decoder state lives in session
 * attributes, and the encoder keeps only the charset.
 */
public class LiveAidProtocalCodecFactory implements ProtocolCodecFactory {

    private final LiveAidProtocalEncoder encoder;
    private final LiveAidProtocalDecoder decoder;

    /**
     * Creates a new instance whose encoder and decoder use the specified
     * <code>charset</code>.
     *
     * @param charset The {@link Charset} to use
     */
    public LiveAidProtocalCodecFactory(Charset charset) {
        encoder = new LiveAidProtocalEncoder(charset);
        decoder = new LiveAidProtocalDecoder(charset);
    }


    /**
     * {@inheritDoc}
     */
    public ProtocolEncoder getEncoder(IoSession session) throws Exception {
        return encoder;
    }

    /**
     * {@inheritDoc}
     */
    public ProtocolDecoder getDecoder(IoSession session) throws Exception {
        return decoder;
    }
}
