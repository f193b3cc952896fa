package com.talvetra.moment.mediautils;

import java.nio.ByteBuffer;

/**
 * Stand-in for the video recorder engine's AudioDecoder (native media and GL code): the members the recorder
 * calls, doing no media work.
 */
public class AudioDecoder {

    public boolean open(String p0) {
        return false;
    }

    public void readData(ByteBuffer p0, int p1) {
    }

    public int readData(ByteBuffer p0, int p1, int p2) {
        return 0;
    }

    public void release() {
    }

    public void setAudioParams(int p0, int p1, int p2) {
    }

    public void setNoLoop(boolean p0) {
    }

    public void setTimeRange(long p0, long p1) {
    }

    public void start() {
    }

    public void setOnProcessErrorListener(com.talvetra.moment.config.MRecorderActions.OnProcessErrorListener listener) {
    }
}
