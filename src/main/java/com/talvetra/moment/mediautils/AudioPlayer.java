/*
 * Plays PCM packets through an Android AudioTrack in streaming mode on a dedicated thread.
 * configure builds and starts the track, using the minimum buffer size for the format, and starts
 * the player thread. enqueue appends a packet under lock and wakes that thread. The thread takes
 * packets in order, runs them through the processor chain, reports each packet's pts, and writes
 * the samples to the track. pause, resume and flush change what the thread does next, and release
 * ends the thread before freeing the track. writeBuffer is a separate path that collects bytes
 * into bufferSize chunks before writing.
 */
package com.talvetra.moment.mediautils;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import com.core.glcore.config.PacketData;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 负责音频播放
 * <p>
 * 接收 PacketData，经处理器处理后在子线程中写入 AudioTrack，并回调播放的 pts
 */

public class AudioPlayer {
    /**
     * The thread writes only in statePlaying; state is 0 until configure succeeds.
     */
    private static int statePlaying = 1;
    private static int statePaused = 2;

    private AudioTrack audioTrack = null;
    private int sampleRate = 0;
    private int channelCount = 0;
    private int bitsPerSample = 0;
    private int bufferSize = 0;
    private byte[] outputBuffer = null;
    /**
     * Count of bytes from earlier writeBuffer calls still waiting in outputBuffer.
     */
    private int bufferOffset = 0;
    /**
     * Once set, writeToTrack stops retrying a partly written packet.
     */
    private boolean paused = false;
    private Object lock = new Object();
    /**
     * Guarded by lock; the player thread waits on lock while the queue is empty.
     */
    private LinkedList<PacketData> packetQueue = new LinkedList<>();
    /**
     * Ends the player thread's loop once release sets it.
     */
    private boolean released = false;
    private List<AudioProcessor> processors;
    private int state = 0;
    AudioPlayerThread playerThread;

    public interface AudioPlayingPtsCallbackListener {
        void onPtsUpdate(long pts);
    }

    AudioPlayingPtsCallbackListener ptsListener;

    public void setPtsListener(AudioPlayingPtsCallbackListener listener) {
        this.ptsListener = listener;
    }

    /**
     * Any zero argument is rejected. Exactly 2 channels selects stereo and anything else mono;
     * exactly 16 bits selects 16-bit PCM and anything else 8-bit. (44100, 16, 2) gives stereo
     * 16-bit.
     */
    public boolean configure(int sampleRate, int bitsPerSample, int channelCount) {
        if (sampleRate == 0 || bitsPerSample == 0 || channelCount == 0) {
            return false;
        }
        this.sampleRate = sampleRate;
        this.bitsPerSample = bitsPerSample;
        this.channelCount = channelCount;

        int cc = AudioFormat.CHANNEL_OUT_MONO;
        if (this.channelCount == 2) {
            cc = AudioFormat.CHANNEL_OUT_STEREO;
        }
        int ch = AudioFormat.ENCODING_PCM_8BIT;
        if (this.bitsPerSample == 16) {
            ch = AudioFormat.ENCODING_PCM_16BIT;
        }

        this.bufferSize = AudioTrack.getMinBufferSize(this.sampleRate, cc, ch);

        audioTrack = new AudioTrack(
                AudioManager.STREAM_MUSIC,
                this.sampleRate,
                cc,
                ch,
                this.bufferSize,
                AudioTrack.MODE_STREAM);
        audioTrack.play();

        this.outputBuffer = new byte[this.bufferSize];

        playerThread = new AudioPlayerThread();
        playerThread.start();

        state = statePlaying;
        return true;
    }

    /**
     * Repeats write until len bytes are out. With len 4096, a first write of 3000 leaves 1096 for
     * the next call. A negative result or a pause drops whatever is left.
     */
    public void writeToTrack(byte[] buffer, int len) {
        if (audioTrack == null || buffer == null) {
            return;
        }

        int wn = 0;
        int of = 0;
        int sz = len;
        do {
            wn = audioTrack.write(buffer, of, sz);
            if (wn < 0) {
                break;
            }
            of += wn;
            sz -= wn;
        } while (sz > 0 && !paused);
    }

    /**
     * A null packet is ignored; notifyAll wakes the player thread if it is waiting on an empty
     * queue.
     */
    public void enqueue(PacketData packetData) {
        synchronized (lock) {
            if (packetData != null) {
                packetQueue.addLast(packetData);
                lock.notifyAll();
            }
        }
    }

    /**
     * Fills outputBuffer and writes it only when full. With bufferSize 4096, bufferOffset 1000 and
     * len 5000, 3096 bytes complete the buffer and 4096 are written; the other 1904 stay pending,
     * with bufferOffset at 1904.
     */
    public void writeBuffer(ByteBuffer buffer, int len) {
        if (audioTrack == null || buffer == null) {
            return;
        }

        int remaining = bufferSize - bufferOffset;
        while (len > 0) {
            if (len >= remaining) {
                buffer.get(outputBuffer, bufferOffset, remaining);
                len -= remaining;
                audioTrack.write(outputBuffer, 0, bufferSize);
                bufferOffset = 0;
                remaining = bufferSize - bufferOffset;
            } else {
                buffer.get(outputBuffer, bufferOffset, len);
                bufferOffset += len;
                // This sets len to 0, which ends the loop.
                len -= len;
            }
        }
    }

    public int getBufferSize() {
        return bufferSize;
    }

    /**
     * state changes even without a track, but the paused flag is set only when there is a track to
     * pause.
     */
    public void pause() {
        state = statePaused;
        if (audioTrack != null) {
            audioTrack.pause();
            paused = true;
        }
    }

    public void resume() {
        if (audioTrack != null) {
            if (paused) {
                audioTrack.play();
                paused = false;
            }
            state = statePlaying;
        }
    }

    /**
     * The interrupt wakes the thread if it is waiting on lock, and it then exits on the released
     * check. join waits for it so that the track is not released while it is still writing.
     */
    public void release() {
        released = true;
        if (playerThread != null) {
            try {
                playerThread.interrupt();
                playerThread.join();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (audioTrack != null) {
            audioTrack.release();
        }

        packetQueue.clear();
    }

    /**
     * Drops the packets not yet played and reports pts 0 to the listener.
     */
    public void flush() {
        synchronized (lock) {
            packetQueue.clear();
            if (ptsListener != null) {
                ptsListener.onPtsUpdate(0);
            }
        }
    }

    /**
     * Synchronized on this, like applyProcessors, so the list is not changed through these methods
     * during a pass.
     */
    public synchronized void addProcessor(AudioProcessor processor) {
        if (processor == null) {
            return;
        }
        if (processors == null) {
            processors = new ArrayList<>();
        }
        processors.add(processor);
    }

    public synchronized void setProcessors(List<AudioProcessor> processors) {
        this.processors = processors;
    }

    /**
     * Each processor gets the previous one's output, with the size and pts from that packet's
     * bufferInfo; a null from any of them stops the chain and drops the packet.
     */
    private synchronized PacketData applyProcessors(PacketData packetData) {
        if (packetData == null) return null;
        if (processors != null) {
            for (AudioProcessor processor : processors) {
                packetData = processor.processPacket(packetData, packetData.getBufferInfo().size, packetData.getBufferInfo().presentationTimeUs);
                if (packetData == null) {
                    return packetData;
                }
            }
        }
        return packetData;
    }

    class AudioPlayerThread extends Thread {
        @Override
        public void run() {
            // The queue size is read here without the lock and checked again under it before
            // polling.
            while (!released) {
                PacketData packetData;
                long pts = 0;

                if (packetQueue.size() > 0) {
                    try {
                        // When paused with packets queued, the thread polls every 5 ms instead of
                        // waiting on lock.
                        if (state == statePlaying) {
                            synchronized (lock) {
                                if (packetQueue.size() > 0) {
                                    packetData = packetQueue.pollFirst();
                                } else {
                                    continue;
                                }
                            }
                            // A packet dropped by a processor is skipped without reporting a pts.
                            if ((packetData = applyProcessors(packetData))==null) {
                                continue;
                            }
                            pts = packetData.getBufferInfo().presentationTimeUs;
                            // The pts is reported before the write, so it marks the packet about
                            // to play.
                            if (AudioPlayer.this.ptsListener != null) {
                                AudioPlayer.this.ptsListener.onPtsUpdate(pts);
                            }
                            // Writes from index 0 of the backing array, so processors that replace
                            // the buffer must keep their data from offset 0.
                            writeToTrack(packetData.getBuffer().array(), packetData.getBufferInfo().size);
                            continue;
                        }
                        // 暂停状态下等待
                        try {
                            Thread.sleep(5);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    synchronized (lock) {
                        try {
                            if (packetQueue.size() == 0) {
                                // Woken by enqueue or by the interrupt from release.
                                AudioPlayer.this.lock.wait();
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }
}
