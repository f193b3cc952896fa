/*
 * Runs a background thread that reads length-prefixed frames from an input stream, parses each one
 * into a packet and hands it to the parser for processing on that same thread. start creates the
 * thread, switchStream swaps the stream under a running thread, and stop clears the running flags
 * and closes the stream. Each received packet refreshes the connection's last activity time, which
 * the writer's keep-alive uses. Any read, size or parse failure ends the thread and is reported
 * through connection.onError.
 */
package com.talvetra.im.client.io;

import com.talvetra.im.client.AbsConnection;
import com.talvetra.im.client.IPacketParser;
import com.talvetra.im.client.debugger.Loger;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public class PBPacketReader {

	private AbsConnection connection = null;
	private IPacketParser packetParser = null;
	private ReadThread readThread = null;
	private boolean running;
	/**
	 * Upper bound in bytes on a frame body; a larger announced length, such as 20000, is treated
	 * as an error and stops the reader.
	 */
	private static final int MAX_PACKET_LENGTH = 16384;


	private Loger logger = AbsConnection.getLoggerFactory().createLoger("PBPacketReader");

	public PBPacketReader(AbsConnection connection, IPacketParser packetParser) {
		this.connection = connection;
		this.packetParser = packetParser;
	}

	private InputStream inputStream = null;

	public synchronized void start(InputStream in) throws IOException {
		// Restarting closes the previous stream and stops the old thread before a new thread is
		// made, so two readers never share the running state.
		if (running) { // 已在运行则先关闭旧的输入流
			this.closeInput();
		}
		this.running = true;
		DataInputStream byteReader;
		this.inputStream = byteReader = new DataInputStream(in);
		this.readThread = new ReadThread(byteReader);
		this.readThread.start();
	}

	/**
	 * 
	 * 功能描述:不用重新启动启动线程，读线程下一个包起改读新流
	 * 
	 * @param in
	 * @throws IOException 
	 */
	public void switchStream(InputStream in) throws IOException {
		if(!this.isRunning()) {
			this.start(in);
		}else{
			// Updates both the stream to close later and the thread's volatile field, so the
			// thread's next readInt reads from the new stream; the old stream is not closed here.
			this.inputStream = this.readThread.input = new DataInputStream(in);
		}
	}

	public synchronized void stop() {
		this.closeInput();
	}

	/**
	 * Clearing both flags makes the loop exit at its next check; if the blocked read then fails
	 * because the stream was closed, the thread leaves through its catch and reports onError.
	 */
	protected void closeInput() {
		/**
		 * 停止读线程
		 */
		this.running = false;
		if (this.readThread != null) {
			this.readThread.running = false;
			/**
			 * 强制中断阻塞读取
			 */
			try {
				this.readThread.interrupt();
			} catch (Exception localException) {
			}
		}
		if (this.inputStream != null) {
			try {
				this.inputStream.close();
			} catch (IOException localIOException) {
			}
			this.inputStream = null;
		}
	}

	public synchronized boolean isRunning() {
		return this.running;
	}

	/**
	 * 
	 * @Description: 读取服务端返回实体类
	 */
	private final class ReadThread extends Thread {

		private boolean running = true;
		private volatile DataInputStream input = null;

		public ReadThread(DataInputStream in) {
			super("IMReadThread");
			this.input = in;
		}

		@Override
		public void run() {

			while (this.running && PBPacketReader.this.running) {

				try {
					// DataInputStream reads a 4-byte big-endian length; end of stream here throws
					// EOFException, which goes to the error path.
					int packetLength = this.input.readInt();
					// A negative length passes this test but makes the array allocation below
					// throw, which also ends the reader through the catch.
					if(packetLength > MAX_PACKET_LENGTH)
						throw new Exception("reader packet length is so long to read->"+ packetLength);
					logger.info("-------reader packet length : "+ packetLength +"-------");
					byte[] datas = new byte[packetLength];
					input.readFully(datas);
					
					// A zero-length frame yields an empty array and is skipped without parsing.
					if (datas.length <= 0)
						continue;
					
					ByteBuffer buffer = ByteBuffer.wrap(datas);

					com.talvetra.im.client.packet.Packet packet = packetParser.parsePacket(buffer);
					logger.info("-------reader packet-------" + packet.toString());
					// Set before processing so the keep-alive sees the connection as active even
					// if the handler is slow or throws.
					connection.setLastActivityTime(System.currentTimeMillis());
					PBPacketReader.this.packetParser.processPacket(connection, packet);
					buffer.clear();

				} catch (Exception e) {
					e.printStackTrace();
					this.running = false;
					PBPacketReader.this.connection.onError("packetreader stoped. " + "threadid=" + this.getId() + ". ", e);
				}
			}

		}

	}

}
