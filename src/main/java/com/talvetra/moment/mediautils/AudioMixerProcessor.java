/*
 * Mixes each incoming 16-bit little-endian PCM packet with background audio that an AudioDecoder
 * reads from a file. open and openRange set up the decoder and start it. They use the sampleRate,
 * channelCount and bitsPerSample inherited from AudioProcessor, so setFormat must come first.
 * processPacket copies the packet and an equal-length block of decoded audio into reused buffers,
 * mixes them sample by sample with separate gains and clipping, and hands the result back in the
 * packet. release drops the decoder, and setRange and restart release it and then reopen the same
 * file with openRange.
 */
package com.talvetra.moment.mediautils;

import com.core.glcore.config.PacketData;
import com.core.glcore.util.Log4Cam;

import java.nio.ByteBuffer;

public class AudioMixerProcessor extends AudioProcessor {
    private String tag = "AudioMixerProcessor";

    private ByteBuffer dataBuffer; //用于存储输入包中读出来的数据
    private ByteBuffer decodedBuffer; //用于存储背景音乐中解码出来的数据

    /**
     * Each sample is multiplied by its gain before the two are summed and clipped, so the default
     * 1.8 can saturate loud input: 20000 × 1.8 = 36000, which clips to 32767.
     */
    private float primaryVolume = 1.8f; //主音音量
    private float secondaryVolume = 0.4f; //混音音量

    /**
     * Guards creating, opening and releasing the decoder, so open, openRange and release do not
     * interleave.
     */
    private Object lock = new Object();
    private AudioDecoder decoder;

    /**
     * Kept so that restart can reopen the file with the last range given to openRange.
     */
    private long startTime = 0, endTime = 0;
    private String sourcePath;

    /**
     * Scratch arrays for mixBuffers, reused across calls and replaced only when a longer len
     * arrives.
     */
    byte[] bufferA;
    byte[] bufferB;

    public AudioMixerProcessor() {
        decoder = new AudioDecoder();
    }

    /**
     * 打开音乐文件
     * @param path 要打开的音乐文件地址
     * @return 读取是否成功
     */
    public boolean open(String path) {
        // A decoder nulled by release is recreated here; it is started only when open succeeds,
        // and that result is returned either way.
        synchronized (lock) {
            this.sourcePath = path;
            if (decoder == null) {
                decoder = new AudioDecoder();
            }
            decoder.setNoLoop(true);
            decoder.setAudioParams(sampleRate, channelCount, bitsPerSample);
            boolean isopend = decoder.open(path);
            if (isopend) {
                decoder.start();
                return isopend;
            }
            return isopend;
        }
    }

    public boolean openRange(String path, long startTime, long endTime) {
        synchronized (lock) {
            this.sourcePath = path;
            this.startTime = startTime;
            this.endTime = endTime;

            if (decoder == null) {
                decoder = new AudioDecoder();
            }
            // The decoder takes a start and a length, not an end: openRange(path, 2000, 5000)
            // passes (2000, 3000).
            decoder.setTimeRange(startTime, endTime - startTime);
            decoder.setNoLoop(true);
            decoder.setAudioParams(sampleRate, channelCount, bitsPerSample);
            boolean isopend = decoder.open(path);
            if (isopend) {
                decoder.start();
                return isopend;
            }
            return isopend;
        }
    }

    /**
     * Reads length little-endian pairs, so bytes must hold at least 2 × length entries; bytes
     * {0x34, 0x12} give 0x1234.
     */
    private short[] bytesToShorts(byte[] bytes, int length) {
        short[] result = new short[length];
        int i = 0;
        while (i < result.length) {
            int lowByte = bytes[i * 2] & 0x000000FF;
            int highByte = bytes[i * 2 + 1] & 0x000000FF;
            result[i] = (short) (highByte << 8 | lowByte);
            i++;
        }
        return result;
    }

    private void checkSamples(short result, short a1, short a2) {
        int res = result;
    }

    /**
     * offset is 0 for i = 0 and 8 for i = 1, so the low byte comes first: 0x1234 gives {0x34,
     * 0x12}.
     */
    private byte[] shortToBytes(short s) {
        byte[] bytes = new byte[2];
        for (int i = 0; i < bytes.length; i++) {
            int offset = (bytes.length - 2 + i) * 8;
            bytes[i] = (byte) ((s >>> offset) & 0xff);
        }
        return bytes;
    }

    /**
     * Mixed samples overwrite a in place, and then all of a is copied into a new buffer of len
     * bytes, so a.length must not exceed len.
     */
    private ByteBuffer mixBytes(byte[] a, byte[] b, int len) {
        if (a == null || b == null || len == 0) {
            return null;
        }

        ByteBuffer mergedBuffer = ByteBuffer.allocate(len);
        mergedBuffer.clear();

        short res;
        int a_s, b_s;
        byte ch1, cl1, ch2, cl2;

        Log4Cam.log("AudioProcess", "normalize_mix:");

        // Processes len / 2 samples; with an odd len the last byte is left unchanged.
        for (int i = 0; i < len / 2; i++) {
            // 16位小端采样：低字节在前
            ch1 = a[i * 2 + 1];
            cl1 = a[i * 2];
            // The cast to short restores the sign: bytes {0x00, 0x80} give 0x8000, which is
            // -32768.
            a_s = (short) ((0xff00 & (ch1 << 8)) | (0xff & cl1));
            a_s = (int) (a_s * primaryVolume);

            ch2 = b[i * 2 + 1];
            cl2 = b[i * 2];
            b_s = (short) ((0xff00 & (ch2 << 8)) | (0xff & cl2));
            b_s = (int) ((float) b_s * secondaryVolume);

            // The sum is clamped before narrowing, so overflow saturates instead of wrapping:
            // 36000 becomes 32767, and -40000 becomes -32768.
            res = (short) Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, a_s + b_s));
            a[i * 2 + 1] = (byte) ((res >> 8) & 0xff);
            a[i * 2] = (byte) ((res) & 0xff);
        }

        mergedBuffer.put(a);
        mergedBuffer.rewind();

        return mergedBuffer;
    }

    /**
     * Reads len bytes from the current position of each buffer, so callers must rewind both first;
     * the mix overwrites a and a itself is returned.
     */
    private ByteBuffer mixBuffers(ByteBuffer a, ByteBuffer b, int len) {

        if (a == null || b == null || len == 0) {
            return null;
        }
        // The whole scratch array is written back into a, so a's capacity must be at least
        // bufferA.length; in processPacket both grow to the largest len seen.
        if (bufferA == null || bufferA.length < len) bufferA = new byte[len];
        if (bufferB == null || bufferB.length < len) bufferB = new byte[len];
        byte[] aBytes = bufferA;
        byte[] bBytes = bufferB;
        a.get(aBytes, 0, len);
        b.get(bBytes, 0, len);

        short res;
        int a_s, b_s;
        byte ch1, cl1, ch2, cl2;

        for (int i = 0; i < len / 2; i++) {
            // 16位小端采样：低字节在前
            ch1 = aBytes[i * 2 + 1];
            cl1 = aBytes[i * 2];
            a_s = (short) ((0xff00 & (ch1 << 8)) | (0xff & cl1));
            // The scaled product is kept as an int and clipped to 16 bits after mixing.
            a_s = (int) (a_s * primaryVolume);

            ch2 = bBytes[i * 2 + 1];
            cl2 = bBytes[i * 2];
            b_s = (short) ((0xff00 & (ch2 << 8)) | (0xff & cl2));
            b_s = (int) ((float) b_s * secondaryVolume);

            res = (short) Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, a_s + b_s));
            aBytes[i * 2 + 1] = (byte) ((res >> 8) & 0xff);
            aBytes[i * 2] = (byte) ((res) & 0xff);
        }

        // clear, put and rewind leave a holding the mixed bytes with its position at 0, ready for
        // the next reader.
        a.clear();
        a.put(aBytes);
        a.rewind();

        return a;
    }


    // 会对音量进行调整
    @Override
    public synchronized PacketData processPacket(PacketData packetData, int len, long pts) {
        // Both buffers are kept between packets and reallocated only when len exceeds their
        // capacity.
        if (dataBuffer == null || len > dataBuffer.capacity()) {
            dataBuffer = ByteBuffer.allocate(len);
        }
        if (decodedBuffer == null || len > decodedBuffer.capacity()) {
            decodedBuffer = ByteBuffer.allocate(len);
        }

        ByteBuffer buffer = packetData.getBuffer();
        buffer.position(0);
        // Copies from position 0 whatever the packet's current position is, so the packet buffer
        // must hold at least len bytes.
        buffer.get(dataBuffer.array(), 0, len);
        if (decoder != null) {
            decoder.readData(decodedBuffer, len);
        }
        // mixBuffers reads from the current positions, which the copy and the decoder read have
        // moved.
        decodedBuffer.position(0);
        dataBuffer.position(0);
        // 做音量调整
        mixBuffers(dataBuffer, decodedBuffer, len);
        // The packet now points at dataBuffer, which the next call overwrites, so the caller must
        // use it before passing another packet.
        packetData.setBuffer(dataBuffer);
        return packetData;
    }

    /**
     * Gains apply from the next mixed sample; no range is enforced here, and per-sample clipping
     * bounds the output.
     */
    public void setVolumes(float prVol, float mixVol) {
        this.primaryVolume = prVol;
        this.secondaryVolume = mixVol;
    }

    public void setPrimaryVolume(float volume) {
        this.primaryVolume = volume;
    }

    public void setSecondaryVolume(float volume) {
        this.secondaryVolume = volume;
    }

    @Override
    public synchronized void release() {
        synchronized (lock) {
            if (decoder != null) {
                decoder.release();
                decoder = null;
            }
        }
    }

    /**
     * openRange stores the new range, so a later restart reopens with it.
     */
    public boolean setRange(long startTime, long endTime) {
        // Reopens from sourcePath, which open and openRange set.
        release();
        return openRange(sourcePath, startTime, endTime);
    }

    /**
     * Reopens with the stored range; after only open was used, startTime and endTime are still 0
     * and are passed as they are.
     */
    @Override
    public synchronized boolean restart() {
        release();
        return openRange(sourcePath, startTime, endTime);
    }

}
