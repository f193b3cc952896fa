/*
 * Wraps one connected socket as a pipe of framed packets: a fixed header holding a total-length
 * field and a type byte, followed by the body. ReaderThread reads header, then body, in a loop and
 * hands each packet to dispatch, which queues it on the Dispatcher if one is set. send posts
 * writes to a per-pipe write HandlerThread, so socket writes run in posting order, off the
 * caller's thread. close shuts the streams, the write thread and the socket; when the reader loop
 * ends, the listener gets the stored error on the main thread. Subclasses override dispatch to
 * intercept control packets.
 */
package com.talvetra.pelrovel.sopiple;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.talvetra.pelrovel.sopiple.constant.SoPipleError;
import com.talvetra.pelrovel.sopiple.entities.SoPiplePkg;
import com.talvetra.pelrovel.sopiple.util.SoPipleLog;
import com.talvetra.pelrovel.sopiple.util.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

public class SoPiple {
    /**
     * Holds the runtime subclass name, for example "ClientSoPiple", so the logs show which end
     * wrote them.
     */
    final String tag = getClass().getSimpleName();

    public interface SoPipleListener {
        void onError(SoPipleError error);
    }

    HandlerThread writeThread;
    Handler writeHandler;
    Socket socket;
    InputStream inputStream;
    OutputStream outputStream;
    ReaderThread readerThread;
    SoPipleListener listener;
    Dispatcher dispatcher;
    /**
     * This is the reason reported to the listener when the reader ends. It stays ERROR_NONE when
     * the pipe is closed without closeWithError.
     */
    SoPipleError error = SoPipleError.ERROR_NONE;
    String ip;
    int port;
    Handler mainHandler = new Handler(Looper.getMainLooper());
    boolean closed;

    public SoPiple(Socket socket) {
        this.socket = socket;
        this.ip = this.socket.getInetAddress().toString();
        this.port = this.socket.getPort();
        try {
            outputStream = this.socket.getOutputStream();
            inputStream = this.socket.getInputStream();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // hashCode in the name tells apart the write threads of different pipes.
        writeThread = new HandlerThread("SoPiple Write:" + hashCode());
        writeThread.start();
        writeHandler = new Handler(writeThread.getLooper());
        readerThread = new ReaderThread();
        readerThread.start();
    }

    public void setDispatcher(Dispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    /**
     * Callable from any thread; packets are written one by one in the order they were posted.
     */
    public void send(final SoPiplePkg pkg) {
        writeHandler.post(new Runnable() {
            @Override
            public void run() {
                writePacket(pkg);
            }
        });
    }

    protected void writePacket(final SoPiplePkg pkg) {
        // Writes still queued when the pipe closes are dropped here.
        if (!isConnected()) {
            return;
        }
        try {
            byte[] bytes = encode(pkg);
            outputStream.write(bytes);
            // The body is decoded with the platform default charset, for the log only.
            String body = pkg.getBody() == null ? "" : new String(pkg.getBody());
            SoPipleLog.logDebug(tag, "send type:" + pkg.getType() + ", total:" + pkg.getTotal() + ", body:" + body);
        } catch (IOException e) {
            e.printStackTrace();
            closeWithError(SoPipleError.ERROR_DISCONNECT);
        }
    }

    /**
     * Builds the frame as header then body: the total field at offset 0, the type byte at
     * TYPE_INDEX and the body from HEADER_LENGTH. total is copied from the packet, not computed
     * here, so callers set it first with updateTotal, as the ping and pong paths do.
     */
    protected byte[] encode(SoPiplePkg pkg) {
        int bodyLen = pkg.getBody() != null ? pkg.getBody().length : 0;
        byte[] bytes = new byte[SoPiplePkg.HEADER_LENGTH + bodyLen];
        System.arraycopy(Utils.intToBytes(pkg.getTotal()), 0, bytes, 0, SoPiplePkg.TOTAL_FIELD_LENGTH);
        bytes[SoPiplePkg.TYPE_INDEX] = (byte) pkg.getType();
        if (bodyLen > 0) {
            System.arraycopy(pkg.getBody(), 0, bytes, SoPiplePkg.HEADER_LENGTH, bodyLen);
        }
        return bytes;
    }

    // Returns null when the stream ends before the body announced in the header is complete.
    protected SoPiplePkg readPacket(InputStream inputStream, byte[] head) throws IOException {
        SoPiplePkg pkg = new SoPiplePkg();
        // total counts header plus body, so the body length is total minus HEADER_LENGTH. A total
        // equal to or below the header length yields a packet with no body.
        pkg.setTotal(Utils.bytesToInt(head, 0));
        pkg.setType(head[SoPiplePkg.TYPE_INDEX]);
        int bodyLen = pkg.getTotal() - SoPiplePkg.HEADER_LENGTH;
        if (bodyLen > 0) {
            byte[] body = new byte[bodyLen];
            if (!readFully(inputStream, body, 0)) {
                return null;
            }
            pkg.setBody(body);
        }
        return pkg;
    }

    /**
     * A single read may return fewer bytes than asked. This keeps reading from off until buf is
     * full, and returns false if the stream ends first.
     */
    private static boolean readFully(InputStream in, byte[] buf, int off) throws IOException {
        while (off < buf.length) {
            int n = in.read(buf, off, buf.length - off);
            if (n == -1) {
                return false;
            }
            off += n;
        }
        return true;
    }

    /**
     * Packets that arrive after close, or while no Dispatcher is set, are dropped.
     */
    protected void dispatch(SoPiplePkg packet) {
        if (!isConnected()) {
            return;
        }
        if (dispatcher != null) {
            dispatcher.enqueue(packet);
        }
    }

    public boolean isConnected() {
        // Connected means this object has not closed itself and the socket is bound and still
        // open.
        return !closed && socket != null && socket.isBound() && !socket.isClosed();
    }

    protected void closeWithError(SoPipleError error) {
        // The error is stored before close so that the reader thread's final callback reports it.
        this.error = error;
        close();
    }

    public void close() {
        // Only the first close while connected does work. Later calls return here.
        if (!isConnected()) return;
        closed = true;
        if (outputStream != null) {
            try {
                // Closing a socket's stream also closes the socket. This makes the reader thread's
                // blocking read fail, which ends its loop.
                outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Pending writes are discarded before the write looper quits.
        writeHandler.removeCallbacksAndMessages(null);
        if (writeThread != null && !writeThread.isInterrupted()) {
            writeThread.quit();
        }
        try {
            socket.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public class ReaderThread extends Thread {
        @Override
        public void run() {
            try {
                byte[] head = new byte[SoPiplePkg.HEADER_LENGTH];
                // isAlive resolves to this thread's own Thread.isAlive, which is true while run
                // executes. The loop therefore ends only through a break or an exception.
                while (isAlive()) {
                    int code = inputStream.read(head);
                    if (code == -1) {
                        break;
                    }
                    // A short header read is completed from offset code. End of stream mid-header
                    // ends the loop.
                    if (code != SoPiplePkg.HEADER_LENGTH && !readFully(inputStream, head, code)) {
                        break;
                    }
                    SoPiplePkg pkg = readPacket(inputStream, head);
                    if (pkg == null) {
                        break;
                    }
                    String body = pkg.getBody() == null ? "" : new String(pkg.getBody());
                    SoPipleLog.logDebug(tag, "receive type:" + pkg.getType() + ", total:" + pkg.getTotal() + ", body:" + body);
                    dispatch(pkg);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // This is true while run executes, so close is attempted on every exit; once the pipe
            // is already closed it does nothing.
            if (isAlive()) {
                close();
            }
            SoPipleLog.logDebug(tag, "close:, ip:" + ip + ", port:" + port);
            // The listener is told once, on the main thread, with whatever error is stored. This
            // is ERROR_NONE after a plain close or after the peer hangs up.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onError(error);
                    }
                }
            });
        }
    }

    public Socket getSocket() {
        return socket;
    }

    public int getPort() {
        return port;
    }

    public String getIp() {
        return ip;
    }

    public void setListener(SoPipleListener listener) {
        this.listener = listener;
    }
}
