/*
 * Reads the connection's input on a background thread and cuts the byte stream into frames. Each
 * frame is decrypted when packet security is set, and its text is handed to the shared parser for
 * the connection. start and stop are synchronized on the reader and create and tear down the
 * thread. The thread holds that same monitor while handling each byte, so a stop takes effect
 * between bytes. A separate lock guards the connection reference, which release clears so a
 * replaced or stopped thread no longer reports errors. JSON parse failures are logged and
 * uploaded, and reading goes on.
 */
package com.talvetra.framework.imjson.client.io;

import com.talvetra.framework.imjson.ImProtocolManager;
import com.talvetra.framework.imjson.client.AbsConnection;
import com.talvetra.framework.imjson.client.IMJParser;
import com.talvetra.framework.imjson.client.IPacketSecurity;
import com.talvetra.framework.imjson.client.debugger.Loger;
import com.talvetra.framework.imjson.client.exception.IMJsonException;
import com.talvetra.framework.utils.ByteUtils;
import com.talvetra.mmutil.task.ThreadUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;

public class PacketReader {

	public static abstract class AbsReadThread extends Thread {
		/**
		 * Cleared by release or on a read error; together with running it ends the thread's loop.
		 */
		boolean active = true;
	}

	/**
	 * Static, so every reader shares it: the text of the last parsed frame with its thread id,
	 * added to parse-failure reports.
	 */
	protected static String lastPacket = null;

	protected AbsConnection connection = null;
	/**
	 * Kept so start can restore connection after release has set it to null.
	 */
	private AbsConnection ownConnection = null;
	protected boolean running;
	protected IMJParser parser = null;

	protected IPacketSecurity packetSecurity = null;

	private AbsReadThread readThread = null;
	private InputStream inputStream = null;
	protected Lock lock = new ReentrantLock();

	public PacketReader(AbsConnection connection) {
		this.connection = connection;
		this.ownConnection = connection;
		parser = IMJParser.getInstance();
	}

	public void setPacketSecurity(IPacketSecurity security) {
		this.packetSecurity = security;
	}

	public synchronized void start(InputStream reader) throws IOException {
		// Restarting first stops the old thread and closes its stream before the new one is made.
		if (this.running) {
			this.release();
		}

		this.running = true;
		inputStream = new BufferedInputStream(reader, 1024);

		readThread = createReadThread(inputStream);
		lock.lock();
		try {
			connection = ownConnection;
		} finally {
			lock.unlock();
		}

		// The thread starts only after connection is restored, so its first frame sees a set
		// connection.
		readThread.start();

	}

	protected AbsReadThread createReadThread(InputStream stream) {
		return new ReadThread(stream);
	}

	/**
	 * When already running, start replaces the read thread, so the new stream is read.
	 */
	public void setInputStream(InputStream inputStream) throws IOException
	{
		start(inputStream);
	}

	public synchronized void stop() {
		this.release();
	}

	/**
	 * Marks the thread inactive and interrupts it, closes the stream, then clears connection under
	 * the lock, which keeps a finishing thread from reporting its error.
	 */
	protected void release() {
		this.running = false;
		if (this.readThread != null) {
			this.readThread.active = false;
			try {
				this.readThread.interrupt();
			} catch (Exception e) {

			}
		}

		if (this.inputStream != null) {
			try {
				this.inputStream.close();
			} catch (IOException e) {
			}
			this.inputStream = null;
		}
		lock.lock();
		try {
			connection = null;
		} finally {
			lock.unlock();
		}
	}

	public synchronized boolean isRunning() {
		return this.running;
	}

	private final class ReadThread extends AbsReadThread {
		private ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		private Loger logger = AbsConnection.getLoggerFactory().getLoger("PacketReader-"+getId());

		public ReadThread(InputStream input) {
			super();
			this.input = input;
		}

		private byte[] readBuffer = new byte[2048];
		private InputStream input = null;

		@Override
		public void run() {
			// Each read fills up to 2048 bytes. A negative count means end of stream and is turned
			// into an IOException so it takes the error path.
			while (active && running) {
				try {
					final int readBytes = input.read(readBuffer);
					if (readBytes < 0) {
						throw new IOException("end of stream");
					}
					for (int i = 0; i < readBytes; i++) {
						final byte c = readBuffer[i];
						// Taking the reader's monitor for each byte orders processing with start
						// and stop; the check lets a stop made mid-chunk drop the remaining bytes.
						synchronized (PacketReader.this) {
							if(!(active && running)) {
								break;
							}
							handleByte(c);
						}
					}
				} catch (Exception e) {
					// Any error ends this thread. It is reported only while connection is set and
					// this is still the current thread, so an old thread replaced by start stays
					// silent.
					active = false;
					lock.lock();
					try {
						if (connection != null && readThread == this)
							connection.handleError("packetreader stoped. threadid=" + getId() + ". ", e);
					} catch (Throwable localThrowable) {
						// do nothing
					} finally {
						lock.unlock();
					}
				}
			}
		}

		private boolean sawStartMarker;
		private boolean sawSeparatorMarker;
		private boolean frameComplete;
		private byte previousByte;

		private boolean headerDone = false;
		private int bytesRead = 0;
		private int frameLength = 0;
		private byte markerByte = 0;
		private boolean markerSeen = false;
		private byte versionByte = 0;
		private byte typeByte = 0;
		private int headerCount = 0;
		private int bodyCount = 0;
		private String headerText = "";
		private byte pendingBytes[] = null;
		private String bodyText = "";

		// Frame layout: 1 starts, 2 separates, then payload until 3 followed by 4
		private void handleByte(byte readByte) throws Exception {
			// A 3 is held back in previousByte until the next byte arrives. If that byte is not 4,
			// the held 3 is payload and is written first. Bytes before the 1 and 2 markers are
			// dropped, and inside a frame a repeated 1 or 2, or a 4 not after 3, is payload. For
			// 1,2,a,3,b,3,4 the frame is a,3,b, and for 1,2,3,3,4 it is a single 3.
			if(previousByte==3 && readByte!=4 && sawStartMarker && sawSeparatorMarker && !frameComplete) {
				buffer.write(3);
			}
			if(readByte==1) {
				if(!this.sawStartMarker) {
					this.sawStartMarker = true;
					previousByte = readByte;
					return;
				}
			} else if(readByte==2) {
				if(!this.sawSeparatorMarker) {
					this.sawSeparatorMarker = true;
					previousByte = readByte;
					return;
				}
			} else if(readByte==3) {
				previousByte = readByte;
				return;
			} else if(readByte==4) {
				// Only a 3 followed by 4, after both markers, closes the frame; previousByte
				// becomes 4 so the next byte does not flush a 3.
				if(sawStartMarker && sawSeparatorMarker && previousByte==3) {
					frameComplete = true;
					dispatchFrame();
					resetFrame();
					previousByte = readByte;
					return;
				}
			}

			if(sawStartMarker && sawSeparatorMarker && !frameComplete) {
				buffer.write(readByte);
			}
			previousByte = readByte;
		}

		/**
		 * Empty frames skip decryption and are parsed as empty text.
		 */
		private void dispatchFrame() throws Exception {
			byte[] data = buffer.toByteArray();
			byte[] decodeBytes = null;

			try
			{
				if (packetSecurity != null && data.length > 0) {
					decodeBytes = packetSecurity.decryptBytes(data);
				} else {
					decodeBytes = data;
				}
				String info = (data.length > 0 ? new String(decodeBytes, "UTF-8") : "");
				connection.setLastActivity(System.currentTimeMillis());
				logger.info("<--: " + info);
				parser.parse(connection, info);
				PacketReader.lastPacket = info + "[" + getId() + "]";
			}
			catch (JSONException ex) {
				// A frame that fails to parse is dropped. The exception, security version, user
				// version, hex of the raw and decoded bytes, thread id and last parsed frame are
				// uploaded on a background task, and reading continues with the next frame.
				logger.error("parse failed. ",ex);

				StringBuilder msgbuilder = new StringBuilder();
				msgbuilder.append("("+ex.getClass().getName()+": "+ex.getMessage()+")");
				msgbuilder.append("("+(packetSecurity != null ? packetSecurity.getSecurityVersion() : null)+")");
				msgbuilder.append("("+(packetSecurity != null ? "<hidden>" : null)+")");
				msgbuilder.append("("+connection.getConfiguration().getUserVersion()+")");
				msgbuilder.append("("+ByteUtils.bytesToHex(data)+")");
				msgbuilder.append("("+ByteUtils.bytesToHex(decodeBytes)+")");
				msgbuilder.append("("+getId()+")");

				if(PacketReader.lastPacket!=null)
				{
					msgbuilder.append("("+PacketReader.lastPacket+")");
				}
				final String msg = msgbuilder.toString();
				ThreadUtils.execute(2,new Runnable() {
					@Override
					public void run() {
						try {
							ImProtocolManager.getInstance().getLogUploader().uploadLog(msg);
						} catch (Exception e) {
                            logger.error("uploadLog failed. ", e);
                        }
					}
				});
				logger.warn("丢消息了:"+msg);
			} catch (IMJsonException ex) {
				// IMJsonException is rethrown to run, which ends the thread and reports it; any
				// other exception is sent to the error reporter and the frame is dropped.
				throw ex;
			} catch (Exception ex) {
				ImProtocolManager.getInstance().getErrorReporter().report(new Exception("(IMJ Warning)" + ex.getMessage(), ex));
				logger.error(ex);
			}
		}

		/**
		 * previousByte is not cleared here; after a frame it is always set to 4.
		 */
		private void resetFrame() {
			this.sawStartMarker = false;
			this.sawSeparatorMarker = false;
			this.frameComplete = false;
			buffer.reset();
		}
	}

}
