/*
 * Wraps another InputStream and passes every read, skip, mark, reset, markSupported and close call
 * straight to it, while available() answers with a length fixed at construction.
 */
package com.talvetra.framework.imageloader;

import java.io.IOException;
import java.io.InputStream;

public class ContentLengthInputStream extends InputStream {

    private final InputStream wrapped;

    private final int length;

    /**
     * Main constructor.
     *
     * @param in     InputStream to wrap
     * @param length available bytes in the wrapped InputStream
     */
    public ContentLengthInputStream(InputStream in, int length) {
        wrapped = in;
        this.length = length;
    }

    @Override
    public int available() {
        // Returns the constructor's length on every call without asking the wrapped stream, so the
        // value does not drop as bytes are read: after reading 100 of 300 bytes it still reports
        // 300.
        return length;
    }

    @Override
    public void close() throws IOException {
        wrapped.close();
    }

    @Override
    public void mark(int readlimit) {
        wrapped.mark(readlimit);
    }

    @Override
    public int read() throws IOException {
        return wrapped.read();
    }

    @Override
    public int read(byte[] buffer) throws IOException {
        return wrapped.read(buffer);
    }

    @Override
    public int read(byte[] buffer, int offset, int count) throws IOException {
        return wrapped.read(buffer, offset, count);
    }

    @Override
    public void reset() throws IOException {
        wrapped.reset();
    }

    @Override
    public long skip(long n) throws IOException {
        return wrapped.skip(n);
    }

    @Override
    public boolean markSupported() {
        return wrapped.markSupported();
    }

}
