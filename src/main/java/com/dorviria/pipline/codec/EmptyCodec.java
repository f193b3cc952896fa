/*
 * A MomoCodec that does nothing. Every setter, lifecycle and frame method is empty, and the
 * queries return fixed values: not running, no input surface, no state or filter, time zero, error
 * code -1, and success from encodeFrame.
 */
package com.dorviria.pipline.codec;

import android.opengl.EGLContext;
import android.view.Surface;

import com.talvetra.baseutil.SavedFrames;
import com.dorviria.pipline.MomoInterface.MomoCodec;
import com.dorviria.pipline.MomoInterface.audio.ISurroundMusic;
import com.dorviria.pipline.MomoSurfaceRender;
import com.dorviria.pipline.config.MRRecordParameters;

import java.nio.ByteBuffer;

/**
 * Empty Implementation of Codec
 */
public class EmptyCodec implements MomoCodec {
    @Override
    public void startEncode() {

    }

    @Override
    public void stopEncode() {

    }

    @Override
    public void destroy() {

    }

    @Override
    public Surface getInputSurface() {
        // Returns a null surface, so a caller that renders into the input surface must check for
        // null before use.
        return null;
    }

    @Override
    public void writeFrame(ByteBuffer byteBuffer) {

    }

    @Override
    public void setFilePath(String filePath) {

    }

    @Override
    public void setRecordParameters(MRRecordParameters recordParameters) {

    }

    @Override
    public void setMute(boolean muted) {

    }

    @Override
    public void onFrameSaved(SavedFrames frame) {

    }

    @Override
    public void setSize(int width, int height) {

    }

    @Override
    public void initWithContext(MRRecordParameters recordParameters, EGLContext context) {

    }

    @Override
    public void initWithRenderer(MomoSurfaceRender screenRenderer, MRRecordParameters recordParameters) {

    }

    @Override
    public boolean isRunning() {
        return false;
    }

    @Override
    public MomoCodecState getState() {
        // Returns null rather than one of START, STOP or WAIT, so code that switches on the state
        // needs a null check first.
        return null;
    }

    @Override
    public MediaBaseCodecFilter getFilter() {
        return null;
    }

    @Override
    public boolean encodeFrame(ByteBuffer byteBuffer) {
        // Reports success although nothing is encoded.
        return true;
    }

    @Override
    public void setTimestamp(long timestamp) {

    }

    @Override
    public void setSurroundMusic(ISurroundMusic surroundMusic) {

    }

    @Override
    public long getCurrentTimeMs() {
        return 0;
    }

    @Override
    public int getErrorCode() {
        return -1;
    }

    @Override
    public void putFrame(ByteBuffer byteBuffer) {

    }

    @Override
    public void setOutputPath(String path) {

    }
}
