/*
 * Pitch-shifts a whole source file on a background thread and then plays the shifted audio in
 * place of the incoming packets. startProcessing starts one thread. If the cache file at
 * outputPath exists and has data, the thread loads it into pcmBuffer; otherwise it decodes the
 * source into pcmBuffer and shifts it in one call. It then replaces pcmBuffer with the result and
 * writes the cache. processPacket takes len bytes per call from pcmBuffer, pads with silence, and
 * uses a mix that keeps only those bytes. pitchLock keeps release from clearing the shifter while
 * it is processing, and the volatile stopped flag ends the decode loop.
 */
package com.talvetra.moment.mediautils;

import com.core.glcore.config.PacketData;
import com.core.glcore.util.FileUtil;
import com.core.glcore.util.Log4Cam;
import com.talvetra.moment.config.MRecorderActions;
import com.talvetra.moment.util.StringUtil;
import com.evvozo.pitchshift.Ctrl_Params_Tune;
import com.evvozo.pitchshift.PitchShift;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Arrays;

public class AudioPitchShiftProcessor extends AudioProcessor {
    /**
     * Code passed to the listener when the decoding runnable throws.
     */
    private final int exceptionErrorCode = -100;
    private final int processErrorCode = -101;
    private PitchShift pitchShifter;

    Ctrl_Params_Tune tuneParams;
    /**
     * Held while the shifter processes and while release clears it; both sides check pitchShifter
     * under it.
     */
    Object pitchLock = new Object();
    private AudioDecoder decoder;
    /**
     * Holds the whole decoded or cached track; processPacket advances its position as playback
     * consumes it.
     */
    private ByteBuffer pcmBuffer;
    private ByteBuffer packetBuffer;
    private ByteBuffer tempBuffer;
    private MRecorderActions.DataProcessListener listener;
    private Runnable pitchRunnable;
    private Thread decodeThread;
    /**
     * Written by release and read by the decode loop on the decode thread.
     */
    private volatile boolean stopped = false;
    private String outputPath = null;

    public AudioPitchShiftProcessor() {
        // This fixed capacity bounds both the cache read and the decoded input.
        pcmBuffer = ByteBuffer.allocate(5767168);
    }

    public void setDataProcessListener(MRecorderActions.DataProcessListener listener) {
        this.listener = listener;
    }

    /**
     * A null path is ignored and the previous path is kept.
     */
    public void setOutputPath(String output) {
        if (output != null)
            outputPath = output;
    }

    /**
     * Only the first call starts a thread; later calls are ignored, even with another source or
     * halfSteps. setFormat must come first because the decoder and tune parameters read the format
     * fields.
     */
    public void startProcessing(final String source, final int halfSteps) {

        if (decodeThread == null) {
            decodeThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // 读取变调的音频文件
                    if (outputPath != null && FileUtil.exists(outputPath)) {
                        try {
                            FileInputStream ips = new FileInputStream(outputPath);
                            int count;
                            try {
                                count = ips.read(pcmBuffer.array());
                            } finally {
                                ips.close();
                            }
                            // A read of zero bytes or an exception falls through to decoding the
                            // source.
                            if (count > 0) {
                                pcmBuffer.position(0);
                                pcmBuffer.limit(count);
                                if (listener != null) {
                                    listener.onDataProgress(1.0f);
                                    listener.onDataProcessed();
                                }
                                return;
                            }
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    // 解码并变调
                    if (decoder == null) {
                        decoder = new AudioDecoder();
                        decoder.setOnProcessErrorListener(new MRecorderActions.OnProcessErrorListener() {
                            @Override
                            public void onProcessError(int what, int extra, String err) {
                                if (listener != null) {
                                    listener.onDataProcessError(101, new Exception(err));
                                }
                            }
                        });
                        decoder.setAudioParams(sampleRate, channelCount, bitsPerSample);
                        if (decoder.open(source)) {
                            decoder.start();
                            // The shifter is set up once, with the current format and halfSteps.
                            if (pitchShifter == null) {
                                pitchShifter = PitchShift.getInstance();
                                tuneParams = new Ctrl_Params_Tune();
                                tuneParams.channels = channelCount;
                                tuneParams.sampleRate = sampleRate;
                                tuneParams.halfSteps = halfSteps;
                                pitchShifter.init(tuneParams);
                            }
                            if (pitchRunnable == null) {
                                // run is called directly, so shifting happens on this same decode
                                // thread.
                                pitchRunnable = new AudioPitchShiftRunable();
                                pitchRunnable.run();
                            }
                        }
                    }
                }
            }, "AudioPitchShift" + StringUtil.getUniqueId());
            decodeThread.start();
        }
    }

    /**
     * The packet's own samples are dropped by the mix, so the output is the next len bytes of
     * shifted audio, or silence once pcmBuffer runs out.
     */
    @Override
    public PacketData processPacket(PacketData packetData, int len, long pts) {

        if (packetBuffer == null || len > packetBuffer.capacity()) {
            packetBuffer = ByteBuffer.allocate(len);
        }
        if (tempBuffer == null || len > tempBuffer.capacity()) {
            tempBuffer = ByteBuffer.allocate(len);
        }
        ByteBuffer buffer = packetData.getBuffer();
        buffer.position(0);
        buffer.get(packetBuffer.array(), 0, len);
        // At most len bytes are taken from pcmBuffer; any shortfall is filled with zeros.
        if (pcmBuffer.remaining() > 0) {
            tempBuffer.clear();
            int n = Math.min(len, pcmBuffer.remaining());
            pcmBuffer.get(tempBuffer.array(), 0, n);
            Arrays.fill(tempBuffer.array(), n, len, (byte) 0);
        } else {
            // clear() only resets position and limit. The array is zeroed so silence is what
            // gets mixed.
            tempBuffer.clear();
            Arrays.fill(tempBuffer.array(), 0, len, (byte) 0);
        }
        tempBuffer.position(0);
        packetBuffer.position(0);
        mixBuffers(packetBuffer, tempBuffer, len);
        // packetBuffer is reused on the next call, so the caller must use the packet before
        // passing another.
        packetData.setBuffer(packetBuffer);
        return packetData;
    }

    byte[] firstBytes;
    byte[] secondBytes;

    /**
     * The local gains 0 and 1 make each output sample a copy of second's sample. No clipping is
     * needed because the short cast gives back the same bit pattern.
     */
    private ByteBuffer mixBuffers(ByteBuffer first, ByteBuffer second, int len) {
        if (first == null || second == null || len == 0) {
            return null;
        }
        float primaryVolume = 0f;
        float secondaryVolume = 1f;
        if (firstBytes == null || firstBytes.length < len) firstBytes = new byte[len];
        if (secondBytes == null || secondBytes.length < len) secondBytes = new byte[len];
        byte[] aBytes = firstBytes;
        byte[] bBytes = secondBytes;
        first.get(aBytes, 0, len);
        second.get(bBytes, 0, len);

        short res;
        int a_s, b_s;
        byte ch1, cl1, ch2, cl2;

        for (int i = 0; i < len / 2; i++) {
            // 16位小端采样：低字节在前
            ch1 = aBytes[i * 2 + 1];
            cl1 = aBytes[i * 2];
            a_s = (0xff00 & (ch1 << 8)) | (0xff & cl1);
            // Multiplying by 0 makes the first input silent whatever its value.
            a_s *= primaryVolume;

            ch2 = bBytes[i * 2 + 1];
            cl2 = bBytes[i * 2];
            b_s = (0xff00 & (ch2 << 8)) | (0xff & cl2);
            b_s = (int) ((float) b_s * secondaryVolume);

            // b_s is read without sign (0 to 65535), and the cast restores the pattern: bytes
            // {0x00, 0x80} give 32768, then -32768, then {0x00, 0x80} again.
            res = (short) ((a_s) + b_s);
            aBytes[i * 2 + 1] = (byte) ((res >> 8) & 0xff);
            aBytes[i * 2] = (byte) ((res) & 0xff);
        }

        // The whole firstBytes array is written back; packetBuffer and firstBytes both grow to the
        // largest len seen, so it fits.
        first.clear();
        first.put(aBytes);
        first.rewind();

        return first;
    }

    /**
     * Setting stopped ends the decode loop; nulling the shifter under pitchLock makes a decode
     * thread about to process return instead.
     */
    @Override
    public void release() {
        stopped = true;
        synchronized (pitchLock) {
            pitchShifter = null;
            PitchShift.release();
        }
    }

    /**
     * Rewinds the shifted audio so playback starts again from its beginning; the limit is left as
     * it is.
     */
    @Override
    public boolean restart() {

        if (pcmBuffer != null)
            pcmBuffer.position(0);
        return super.restart();
    }

    /**
     * Appends decoder output to pcmBuffer in chunks of 1024 bytes, using offset as the write
     * index. A read of 0 bytes is taken as the end of the stream, and everything collected so far
     * is then shifted in one pass.
     */
    class AudioPitchShiftRunable implements Runnable {

        @Override
        public void run() {

            pcmBuffer.position(0);
            int readCount = 0;
            int offset = 0;
            // The loop also ends when release sets stopped, and the listener below is still told
            // that processing finished.
            while (!stopped) {
                try {
                    // 从解码器读取数据
                    readCount = decoder.readData(pcmBuffer, 1024, offset);
                    // 变调
                    if (readCount == 0) {
                        // The output array has as many bytes as the input; process is given offset
                        // / 2 samples, that is, 16-bit samples.
                        byte[] targetData = new byte[offset];
                        int[] outputLength = new int[1];
                        if (pitchShifter != null) {
                            Log4Cam.log("buffer size is " + offset);
                            synchronized (pitchLock) {
                                // Checked again under the lock because release may have nulled the
                                // shifter after the outer check.
                                if (pitchShifter == null) {
                                    return;
                                }
                                pitchShifter.process(pcmBuffer.array(), offset / 2, tuneParams, targetData, outputLength);
                                // Wrapping gives a buffer whose limit equals the shifted length,
                                // so processPacket stops at its end.
                                pcmBuffer = ByteBuffer.wrap(targetData);
                                pcmBuffer.position(0);
                                pitchLock.notifyAll();
                            }
                            // 缓存变调数据到文件
                            if (!stopped && outputPath != null) {
                                FileOutputStream ops = new FileOutputStream(outputPath);
                                try {
                                    ops.write(pcmBuffer.array());
                                } finally {
                                    ops.close();
                                }
                            }
                            break;
                        }
                    }
                    // Advancing offset makes the next read append after the data already
                    // collected.
                    offset += readCount;
                } catch (Exception e) {
                    // An exception ends the loop; the listener, if set, is told.
                    if (listener != null) {
                        listener.onDataProcessError(exceptionErrorCode, e);
                    }
                    return;
                }
            }
            // Reached after the break above or when stopped ends the loop, but not after an
            // exception.
            if (listener != null) {
                listener.onDataProgress(1.0f);
                listener.onDataProcessed();
            }
        }
    }
}
