/*
 * Holds one captured frame as either a byte array or a ByteBuffer, with a timestamp, an optional
 * cache path and a byte count taken from the array length or the buffer limit. clear() drops every
 * reference and zeroes the size and timestamp.
 */
package com.talvetra.moment.util;

import java.nio.ByteBuffer;

public class SavedFrames {

	public byte[] frameData = null;
	public ByteBuffer buffer = null;
	public long timeStamp = 0;
	public String cachePath = null;
	public int dataSize = 0;

	/**
	 * Starts with an empty array rather than null, so getFrameData returns non-null until clear()
	 * runs or the public field is reassigned.
	 */
	public SavedFrames() {
		this.dataSize = 0;
		this.frameData = new byte[0];
		this.timeStamp = 0;
		this.cachePath = null;
	}

	public SavedFrames(ByteBuffer byteBuffer, long timeStamp, int mirror) {
		this.buffer = byteBuffer;
		this.timeStamp = timeStamp;

		if (byteBuffer != null) {
			this.dataSize = byteBuffer.limit();
		}
	}


	public SavedFrames(byte[] byteData, long timeStamp) {
		this.frameData = byteData;
		this.timeStamp = timeStamp;

		if (byteData != null) {
			this.dataSize = byteData.length;
		}
	}

	public byte[] getFrameData() {
		return frameData;
	}

	public ByteBuffer getBuffer() {
		return buffer;
	}

	public long getTimeStamp() {
		return timeStamp;
	}

	public void setTimeStamp(long timeStamp) {
		this.timeStamp = timeStamp;
	}

	public String getCachePath() {
		return cachePath;
	}

	public void setCachePath(String cachePath) {
		this.cachePath = cachePath;
	}

	public int getDataSize() {
		return this.dataSize;
	}

	public void clear() {
		this.dataSize = 0;
		this.frameData = null;
		this.buffer = null;
		this.timeStamp = 0;
		this.cachePath = null;
	}
}
