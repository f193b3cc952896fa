/*
 * Reads framed packets from a connection's input stream on a background thread and hands each
 * decoded packet to IMJParser. start wraps the stream in a 1024-byte buffer and launches a
 * ReadThread, closing any previous one first; stop and closeStreams clear the connected flag,
 * interrupt the thread and close the stream. The thread reads chunks, adds their sizes to the
 * connection's traffic counter, then feeds the bytes one at a time to a framing state machine
 * while holding this reader's lock. A frame opens with 0x01 and 0x02 and closes with 0x03 0x04.
 * Its body is decrypted through the connection's packet security when present, decoded as UTF-8
 * and dispatched.
 */
package com.talvetra.pelrovel.foundation.imjson.client.io;

import com.talvetra.pelrovel.foundation.imjson.client.AbsConnection;
import com.talvetra.pelrovel.foundation.imjson.client.IMJParser;
import com.talvetra.pelrovel.foundation.imjson.client.debugger.Loger;
import com.talvetra.pelrovel.foundation.imjson.client.exception.IMJsonException;
import com.talvetra.pelrovel.foundation.imjson.client.thread.IMJThreadPool;
import com.talvetra.pelrovel.foundation.imjson.client.util.ByteUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;

public class PacketReader {
	/**
	 * Set and read under this object's lock in start, stop and isConnected; the read thread checks
	 * it again under the same lock before each byte.
	 */
	protected boolean connected;

	// The connection. 数据的解密将依赖该类中的cipher进行解码
	protected AbsConnection connection = null;
	protected IMJParser parser = null;

	/**
	 * Static, so the text of the last dispatched packet is shared by every reader; it is only used
	 * in later parse-failure reports.
	 */
	protected static String lastContent = null;

	public PacketReader(AbsConnection connection) {
		this.connection = connection;
		this.parser = IMJParser.getInstance();
	}

	/**
	 * 开启读取线程
	 */
	public synchronized void start(InputStream is) throws IOException {
		// A restart first stops the old thread and closes its stream, so the old thread stops
		// handling bytes before the new one starts.
		if (connected) {
			closeStreams();
		}

		connected = true;
		
		inputStream = new BufferedInputStream(is, 1024);
		
		readThread = createReadThread(inputStream);
		readThread.start();
	}

	/**
	 * Overridable hook for a custom AbsReadThread; closeStreams stops it only through its running
	 * flag and interrupt.
	 */
	protected AbsReadThread createReadThread(InputStream reader) {
		return new ReadThread(reader);
	}

	/**
	 * 重置InputStream对象
	 */
	public void setInputStream(InputStream is) throws IOException {
		// 重连后is设置; while connected, start replaces the read thread, so the new stream is read.
		start(is);
	}
	
	public synchronized void stop() {
		closeStreams();
	}

	/** 输入流 */
	private InputStream inputStream = null;
	private AbsReadThread readThread = null;

	/**
	 * Not synchronized itself; its callers start and stop hold the lock.
	 */
	protected void closeStreams() {
		connected = false;
		if (readThread != null) {
			readThread.running = false;
			try {
				// A blocking stream read does not generally respond to interrupt, so clearing
				// running and closing the stream below are what end the loop.
				readThread.interrupt();
			} catch (Exception e) {
			}
		}

		if (inputStream != null) {
			try {
				inputStream.close();
			} catch (IOException e) {
			}
			inputStream = null;
		}
	}

	public synchronized boolean isConnected() {
		return connected;
	}

	public static abstract class AbsReadThread extends Thread {
		/**
		 * Cleared by closeStreams; the read loop ends once this or connected is false.
		 */
		boolean running = true;
	}

	private final class ReadThread extends AbsReadThread {

		/**
		 * started, secondStarted and ended track the frame openers and close; lastByte holds the
		 * previous byte so that a pending 0x03 can be judged.
		 */
		private boolean started;
		private boolean secondStarted;
		private boolean ended;
		private byte lastByte;
		private ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		private Loger logger = AbsConnection.getLogerFactory().createLoger(
				"PBPacketReader-" + this.getId());

		private byte[] readBuffer = new byte[2048];
		private InputStream reader = null;
		private boolean closed = false;

		private int readCount = 0;
		private int writeCount = 0;
		private byte flagByte = 0;
		private boolean skipping = false;
		private byte prevByte = 0;
		private byte checksum = 0;
		private int packetCount = 0;
		private int errorCount = 0;
		private String threadTag = "";
		private byte[] pendingBytes = null;
		private String pendingText = "";

		public ReadThread(InputStream reader) {
			this.reader = reader;
		}

		public void run() {
			while (running && connected) {
				try {
					// Blocks until bytes arrive; end of stream (-1) becomes an IOException, so the
					// catch below stops the thread and reports it.
					int len = reader.read(readBuffer);
					if (len < 0) {
						throw new IOException("end of stream");
					}

					// 流量监测
					if (connection != null
							&& connection.getTrafficCounter() != null) {
						connection.getTrafficCounter().addInBytes(len);
					}

					for (int i = 0; i < len; i++) {
						byte b = readBuffer[i];
						// The per-byte lock lets stop or start take effect between bytes; once the
						// flags are cleared, the rest of the chunk is dropped.
						synchronized (PacketReader.this) {
							if (running && connected) {
								handleByte(b);
							} else {
								break; // 一单线程停止，立刻停止、
							}
						}
					}
				} catch (Exception e) {
					// Any exception, including an IMJsonException rethrown by parsePacket, ends
					// this thread and is reported to the connection.
					running = false;
					connection.notifyError("packetreader stoped. threadid="
							+ getId() + ". ", e);
				}
			}
		}

		private void handleByte(byte b) throws Exception {
			// A 0x03 not followed by 0x04 is payload.
			if (lastByte == 0x03 && b != 0x04 && started && secondStarted && !ended) {
				buffer.write(0x03);
			}
			// 0x01 and 0x02 act as openers only the first time each is seen; after that they fall
			// through and are written as payload.
			if (b == 0x01) {
				if (!started) {
					started = true;
					lastByte = b;
					return;
				}
			} else if (b == 0x02) {
				if (!secondStarted) {
					secondStarted = true;
					lastByte = b;
					return;
				}
			} else if (b == 0x03) {
				lastByte = b;
				return;
			} else if (b == 0x04 && started && secondStarted
					&& lastByte == 0x03) {
				ended = true;

				parsePacket();

				// Reached only if parsePacket returns; a rethrown IMJsonException skips the reset,
				// but it also ends the thread.
				resetState();
				lastByte = b;
				return;
			}

			// 开始，但没有第二开始字符
			if (started && !secondStarted) {
				// 什么都不做，等待
			}
			// 开始，第二开始字符
			else if (started && secondStarted) {
				if (!ended) {
					buffer.write(b);
				} else {
					// 结束，但没有停止字符，本应停止了,跳过
				}
			}
			lastByte = b;
		}

		private void parsePacket() throws Exception {
			// An empty frame (01 02 03 04) skips decryption and dispatches an empty string.
			byte[] bytes = buffer.toByteArray();
			byte[] messageData = null;
			try {
				// 处理Cipher解码
				if (connection.getPacketSecurity() != null
						&& bytes.length > 0) {
					messageData = connection.getPacketSecurity().decrypt(bytes);
				} else {
					messageData = bytes;
				}

				String content = "";
				if (bytes.length > 0) {
					content = new String(messageData, "UTF-8");
				}
				// 成功表示读取到消息
				connection.setLastReceiveTime(System.currentTimeMillis());

				logger.info("<--: " + content);

				// 由IMJParser负责解析
				parser.dispatchMessage(connection, content);

				lastContent = content + "[" + this.getId() + "]";
			} catch (JSONException e) {
				logger.error("parse failed. ", e);
				StringBuilder sb = new StringBuilder();
				sb.append("(" + e.getClass().getName() + ": " + e.getMessage()
						+ ")");
				if (connection.getPacketSecurity() != null) {
					sb.append("("
							+ connection.getPacketSecurity().getCipherInfo() + ")");
				}
				sb.append("(<hidden>)");
				sb.append("("
						+ connection.getConfiguration().getConnectionInfo() + ")");
				sb.append("(" + ByteUtils.toDisplayString(bytes) + ")");
				sb.append("(" + ByteUtils.toDisplayString(messageData) + ")");
				sb.append("(" + this.getId() + ")");
				if (lastContent != null) {
					sb.append("(" + lastContent + ")");
				}
				if (connection != null
						&& connection.getPacketSecurity() != null
						&& connection.getPacketSecurity().getExtraInfo() != null) {
					sb.append("(" + connection
							.getPacketSecurity().getExtraInfo() + ")");
				}
				
				IMJThreadPool.getExecutor().execute(new Runnable(){
					public void run() {
					}});
				logger.warn("丢消息了:" + sb.toString());
			} catch (IMJsonException e) {
				throw e;
			} catch (Exception e) {
				logger.error("parse packet failed. ", e);
			}
		}

		/**
		 * lastByte is left alone here; handleByte sets it to 0x04 right after the reset.
		 */
		private void resetState() {
			started = false;
			secondStarted = false;
			ended = false;
			buffer.reset();
		}
	}
}
