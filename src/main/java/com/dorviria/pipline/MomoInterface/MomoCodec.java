/*
 * Declares the encoder contract the pipeline drives: a codec is configured with record parameters,
 * size, output path and either an EGL context or a surface renderer. It is then started and
 * stopped, fed frames as byte buffers or through its input surface, and finally destroyed.
 */
package com.dorviria.pipline.MomoInterface;

import android.opengl.EGLContext;
import android.view.Surface;

import com.talvetra.baseutil.SavedFrames;
import com.dorviria.pipline.MomoInterface.audio.ISurroundMusic;
import com.dorviria.pipline.MomoSurfaceRender;
import com.dorviria.pipline.codec.MediaBaseCodecFilter;
import com.dorviria.pipline.config.MRRecordParameters;

import java.nio.ByteBuffer;

public interface MomoCodec {
	
	public enum MomoCodecState {
		START,
		STOP,
		WAIT
	}
	
	public MomoCodecState getState();
	
	public MediaBaseCodecFilter getFilter();
	
	public void startEncode();

	public void stopEncode();

	public void destroy();

	public Surface getInputSurface();

	public void writeFrame(ByteBuffer byteBuffer);

	public void setFilePath(String filePath);

	public void setRecordParameters(MRRecordParameters recordParameters);
	
	public void setMute(boolean muted);

	public void onFrameSaved(SavedFrames frame);
	
	public void setSize(int width, int height);
	
	public void initWithContext(MRRecordParameters recordParameters, EGLContext context);
	
	public void initWithRenderer(MomoSurfaceRender screenRenderer, MRRecordParameters recordParameters);
	
	public boolean isRunning();
	
	/**
	 * Unlike writeFrame and putFrame, which return nothing, this call reports its outcome as a
	 * boolean.
	 */
	public boolean encodeFrame(ByteBuffer byteBuffer);
	
	/**
	 * 每帧图片的时间戳
	 * @param timestamp 时间戳
	 */
	public void setTimestamp(long timestamp);
	
	/**
	 * 获取时间戳
	 * @return 当前视频帧时间戳
	 */
	public long getCurrentTimeMs();
	
	/**
	 * An integer error code; EmptyCodec returns -1 here.
	 */
	public int getErrorCode();
	
	
	public void setOutputPath(String path);
	
	public void setSurroundMusic(ISurroundMusic surroundMusic);
	
	public void putFrame(ByteBuffer img);

}
