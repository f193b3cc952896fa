/*
 * Turns snapshots from an IMediaLogger into start, periodic watch and stop report strings for a
 * live push session, filling the Push Live Aid models field by field. The constructor sets the
 * inherited event names and reads the DNS server once. setLogger clears the per-interval
 * baselines. buildWatchMessage reports several cumulative counters as the change since its
 * previous call, so it keeps the prev* fields and lastSampleTime between calls and depends on
 * samples arriving in order. Values that cannot be read are mostly written as a single space, or
 * as 0 for delta fields.
 */
package com.dorviria.pipline.logger;

import android.text.TextUtils;

import com.talvetra.baseutil.DebugLog;
import com.talvetra.baseutil.hw.EncoderDebugger;
import com.dorviria.pipline.MomoInterface.logger.IMediaLogger;
import com.dorviria.pipline.MomoInterface.logger.IMomoPipelineWatcherAid;
import com.dorviria.pipline.logger.model.PushLiveAidStartModel;
import com.dorviria.pipline.logger.model.PushLiveAidStopModel;
import com.dorviria.pipline.logger.model.PushLiveAidWatchModel;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * 概要说明： MomoPipelineWatcherAid.java ， 定义了直播流程中的事件及数据收集处理
 */
public class MomoPipelineWatcherAid extends MomoPipelineWatcherBase implements IMomoPipelineWatcherAid {
	public MomoPipelineWatcherAid(String sessionId) {
		super(sessionId);
		watchEventName = "v2.pushLiveAidWatch";
		pullWatchEventName = "v2.pullWatch";
		startEventName = "v2.pushLiveAidStart";
		stopEvent = "v2.pushLiveAidStop";
		bitrateChangeEventName = "v2.pushBitrateChange";
		// Field initializers run before this constructor body, so the values set here for
		// lastSampleTime and dnsServer are the ones kept.
		lastSampleTime = System.currentTimeMillis();
		// Starts an external getprop process once per watcher; the result, possibly null, is
		// reused by every stop message.
		dnsServer = readDnsServer();
	}

	// Previous cumulative values, used to report per-interval deltas
	private long prevDurationMs = 0;
	private long prevBitrate = 0;
	private long prevAudioEncodeTimeMs = 0;
	private long prevTotalWriteBytes = 0;
	private long prevVideoEncodeTimeMs = 0;
	private long prevSeekCount = 0;
	private long prevTotalReadBytes = 0;
	private long prevBufferDurationMs = 0;
	/**
	 * Wall-clock time of the previous watch sample, used to take elapsed real time out of the
	 * buffer delta.
	 */
	private long lastSampleTime = 0;
	private String dnsServer = "";
	protected String aidStopEventName = "v2.pushLiveAidStop";
	public static final String VERSION_CODE_0_0_1_0 = "0.0.1.0";
	public static final String VERSION_CODE_0_0_1_1 = "0.0.1.1";
	public static final String VERSION_CODE_0_0_1_2 = "0.0.1.2";
	public static final String VERSION_CODE_0_0_1_11 = "0.0.1.11";
	public static final String VERSION_CODE_0_0_1_12 = "0.0.1.12";
	public static final String VERSION_CODE_0_0_1_13 = "0.0.1.13";

	@Override
	public void setLogger(IMediaLogger logger) {
		super.setLogger(logger);
		// Baselines return to zero so the first watch message for the new logger reports its
		// counters whole; against old, larger baselines the clamped deltas would read 0 until the
		// new counters caught up.
		prevDurationMs = 0;
		prevBitrate = 0;
		prevAudioEncodeTimeMs = 0;
		prevTotalWriteBytes = 0;
		prevVideoEncodeTimeMs = 0;
		prevSeekCount = 0;
		prevTotalReadBytes = 0;
		prevBufferDurationMs = 0;
		lastSampleTime = System.currentTimeMillis();
	}

	@Override
	public void onPipelineEvent(int eventId, int errorId, Object data) {
		super.onPipelineEvent(eventId, errorId, data);
	}

	@Override
	public void onPipelineStart(int eventId, int errorId, Object data) {
	}

	@Override
	public void onPipelineStop(int eventId, int errorId, Object data) {
	}

	@Override
	protected String buildStartMessage(Object data) {
		PushLiveAidStartModel aidStart = new PushLiveAidStartModel();
		// Fourteen matches the setField calls made below, one per start field.
		aidStart.setFieldCount(14);
		if(null!=data && data instanceof IMediaLogger) {
			// The stream name is the title unless data passes isValid and the logger supplies a
			// non-empty status text.
			String statusText = streamName;
			if(isValid(data)) {
				IMediaLogger logger = (IMediaLogger)data;
				if(!TextUtils.isEmpty(logger.getStatusText())) {
					 statusText = logger.getStatusText();
				}
			}
			String hevcField = "1";
			// The HEVC result is sent as "1" or "0" in the HEVC field.
			boolean hevcSupported = EncoderDebugger.isEncoderSupported(true, "video/hevc");
			hevcField = hevcSupported ? "1": "0";
			aidStart.setField(PushLiveAidStartModel.FIELD_TIME,  "" + System.currentTimeMillis()+ " ");
			aidStart.setField(PushLiveAidStartModel.FIELD_SESSION_ID, isValid(data) ? ((IMediaLogger)data).getLogTag() : VERSION_CODE_0_0_1_11);
			aidStart.setField(PushLiveAidStartModel.FIELD_CPU_TIME, isValid(data) ? ""+((IMediaLogger)data).getCpuTime() : " ");
			aidStart.setField(PushLiveAidStartModel.FIELD_RENDER_TIME, isValid(data) ? ""+((IMediaLogger)data).getRenderTimeMs() : " ");
			aidStart.setField(PushLiveAidStartModel.FIELD_CAPTURE_TIME, isValid(data) ? ""+((IMediaLogger)data).getCaptureTimeMs() : " ");
			aidStart.setField(PushLiveAidStartModel.FIELD_TOTAL_TIME, isValid(data) ? ""+((IMediaLogger)data).getTotalTime() : " ");
			// deviceInfo is checked on its own, so device fields can be filled even when data
			// fails isValid.
			aidStart.setField(PushLiveAidStartModel.FIELD_MEMORY, isValid(deviceInfo) ? ""+deviceInfo.getMemory() : " ");
			aidStart.setField(PushLiveAidStartModel.FIELD_SRC_TYPE, ""+0);
			aidStart.setField(PushLiveAidStartModel.FIELD_TITLE, statusText);
			aidStart.setField(PushLiveAidStartModel.FIELD_APP_VERSION, isValid(deviceInfo) ? ""+deviceInfo.getAppVersion() : " ");
			aidStart.setField(PushLiveAidStartModel.FIELD_DEVICE_MODEL, isValid(deviceInfo) ? ""+deviceInfo.getDeviceModel() : " ");
			aidStart.setField(PushLiveAidStartModel.FIELD_KEY_FRAME_INTERVAL, isValid(data) ? ""+((IMediaLogger)data).getKeyFrameInterval() : " ");
			aidStart.setField(PushLiveAidStartModel.FIELD_QUALITY, isValid(data) ? ""+((IMediaLogger)data).getQuality(): " ");
			
			aidStart.setField(PushLiveAidStartModel.FIELD_HEVC, hevcField);
			DebugLog.d("jzheng", "startPush [" + data.toString() +"] " + aidStart.toString());
		}
		// If data is null or not an IMediaLogger, no fields are set and the bare model's string is
		// returned.
		return aidStart.toString();
	}

	@Override
	protected String buildWatchMessage(Object data) {
		PushLiveAidWatchModel watch = new PushLiveAidWatchModel();
		if(null!=data && data instanceof IMediaLogger) {
			// Each cumulative reading falls back to 0 when data fails isValid; that 0 then becomes
			// the baseline, so the next valid sample reports its full total.
			long durationMs = isValid(data) ? ((IMediaLogger)data).getDurationMs() : 0;
			long bitrate = isValid(data) ? ((IMediaLogger)data).getBitrate() : 0;
			long audioEncodeTimeMs = isValid(data) ?((IMediaLogger)data).getAudioEncodeTimeMs() : 0;
			long totalWriteBytes = isValid(data) ? ((IMediaLogger)data).getEncodedBytes() : 0;
			long videoEncodeTimeMs = isValid(data) ?((IMediaLogger)data).getVideoEncodeTimeMs() : 0;
			long seekCount = isValid(data) ? ((IMediaLogger)data).getSeekCount() : 0;
			long totalReadBytes = isValid(data) ? ((IMediaLogger)data).getReadBytes() : 0;
			long bufferDurationMs = isValid(data) ? ((IMediaLogger)data).getBufferDelayMs() : 0;
			long now = System.currentTimeMillis();
			watch.setField(PushLiveAidWatchModel.FIELD_TIME, "" + System.currentTimeMillis());
			// Delta with a floor of zero: prevDurationMs 4000 and durationMs 6500 give 2500; a
			// reading of 3000 after a counter restart gives 0, and 3000 becomes the new baseline.
			watch.setField(PushLiveAidWatchModel.FIELD_DURATION_MS, String.valueOf(durationMs>prevDurationMs ? durationMs-prevDurationMs : 0));
			watch.setField(PushLiveAidWatchModel.FIELD_BITRATE, String.valueOf(bitrate>prevBitrate ? bitrate-prevBitrate : 0));
			// Start time and the metrics below that skip the prev* comparison are sent as read,
			// not as deltas.
			watch.setField(PushLiveAidWatchModel.FIELD_START_TIME_MS, isValid(data) ? ""+((IMediaLogger)data).getStartTimeMs() : " ");
			watch.setField(PushLiveAidWatchModel.FIELD_AUDIO_ENCODE_TIME_MS, String.valueOf(audioEncodeTimeMs>prevAudioEncodeTimeMs ? audioEncodeTimeMs-prevAudioEncodeTimeMs : 0));
			watch.setField(PushLiveAidWatchModel.FIELD_TOTAL_WRITE_BYTES, String.valueOf(totalWriteBytes>prevTotalWriteBytes ? totalWriteBytes-prevTotalWriteBytes : 0));
			watch.setField(PushLiveAidWatchModel.FIELD_VIDEO_ENCODE_TIME_MS, String.valueOf(videoEncodeTimeMs>prevVideoEncodeTimeMs ? videoEncodeTimeMs-prevVideoEncodeTimeMs : 0));
			watch.setField(PushLiveAidWatchModel.FIELD_RTT, isValid(data) ? ""+((IMediaLogger)data).getRttMs() : " ");
			watch.setField(PushLiveAidWatchModel.FIELD_PACKET_LOSS, isValid(data) ? ""+((IMediaLogger)data).getPacketLoss() : " ");
			watch.setField(PushLiveAidWatchModel.FIELD_JITTER, isValid(data) ? ""+((IMediaLogger)data).getJitterMs() : " ");
			watch.setField(PushLiveAidWatchModel.FIELD_SEEK_COUNT, String.valueOf(seekCount>prevSeekCount ? seekCount-prevSeekCount : 0));
			watch.setField(PushLiveAidWatchModel.FIELD_TOTAL_READ_BYTES, String.valueOf(totalReadBytes>prevTotalReadBytes ? totalReadBytes-prevTotalReadBytes : 0));
			watch.setField(PushLiveAidWatchModel.FIELD_FRAME_RATE, isValid(data) ? ""+((IMediaLogger)data).getFrameRate() : " ");
			watch.setField(PushLiveAidWatchModel.FIELD_HEIGHT, isValid(data) ? ""+((IMediaLogger)data).getHeight() : " ");
			watch.setField(PushLiveAidWatchModel.FIELD_WIDTH, " ");
			watch.setField(PushLiveAidWatchModel.FIELD_CPU_USAGE, isValid(deviceInfo) ? deviceInfo.getCpuUsage() : " ");
			watch.setField(PushLiveAidWatchModel.FIELD_MEMORY_USAGE, isValid(data) ? ""+((IMediaLogger)data).getMemoryUsage() : " ");
			// Buffer delta minus the wall time since the last sample: 3000 now, 1000 before and
			// 1500 ms elapsed give 500, and the result can be negative. A reading of exactly 0
			// sends 0.
			watch.setField(PushLiveAidWatchModel.FIELD_BUFFER_DURATION_MS, ""+(bufferDurationMs !=0 ? bufferDurationMs-prevBufferDurationMs-(now-lastSampleTime) : 0));
			watch.setField(PushLiveAidWatchModel.FIELD_PAUSE_TIME, isValid(data) ? ""+((IMediaLogger)data).getPauseTimeMs() : " ");
			watch.setField(PushLiveAidWatchModel.FIELD_SESSION_ID, isValid(data) ? ""+((IMediaLogger)data).getSessionId() : " ");
			// networkStats is checked separately from data, so the UDP fields depend only on it.
			watch.setField(PushLiveAidWatchModel.FIELD_UDP_SEQ, isValid(networkStats) ? ""+networkStats.getUdpSeq() : " ");
			watch.setField(PushLiveAidWatchModel.FIELD_UDP_RESEND_COUNT,  isValid(networkStats)  ?  ""+networkStats.getUdpResendCount() : " ");
			watch.setField(PushLiveAidWatchModel.FIELD_UDP_RESEND_RATIO, isValid(networkStats) ? ""+networkStats.getUdpResendRatio() : " ");
			watch.setField(PushLiveAidWatchModel.FIELD_UDP_SEND_COUNT,  isValid(networkStats) ?  ""+networkStats.getUdpSendCount() : " ");
			watch.setField(PushLiveAidWatchModel.FIELD_UDP_SEND_RATIO, isValid(networkStats)  ?  ""+networkStats.getUdpSendRatio() : " ");
			watch.setField(PushLiveAidWatchModel.FIELD_UDP_SKIP_COUNT,  isValid(networkStats) ?  ""+networkStats.getUdpSkipCount() : " ");
			
			watch.setField(PushLiveAidWatchModel.FIELD_FRAME_DROP_RATE,  isValid(data)  ?  ""+((IMediaLogger)data).getFrameDropRate() : " ");
			watch.setField(PushLiveAidWatchModel.FIELD_FRAME_DROP_COUNT,  isValid(data)  ?  ""+((IMediaLogger)data).getDroppedFrameCount() : " ");
			watch.setField(PushLiveAidWatchModel.FIELD_HARD_AUDIO_CODEC_NAME,  isValid(data) ?  ""+((IMediaLogger)data).getHardAudioCodecName() : " ");
			watch.setField(PushLiveAidWatchModel.FIELD_AUDIO_CHANNEL_COUNT,  isValid(data)  ?  ""+((IMediaLogger)data).getChannelCount() : " ");
			watch.setField(PushLiveAidWatchModel.FIELD_KEY_FRAME_INTERVAL, isValid(data)  ?  ""+((IMediaLogger)data).getKeyFrameInterval() : " ");
			watch.setField(PushLiveAidWatchModel.FIELD_QUALITY, isValid(data)  ?  ""+((IMediaLogger)data).getQuality() : " ");
			watch.setField(PushLiveAidWatchModel.FIELD_CODEC_PROFILE, isValid(data)  ?  ""+((IMediaLogger)data).getCodecProfile() : " ");
			watch.setField(PushLiveAidWatchModel.FIELD_CODEC_LEVEL, isValid(data)  ?  ""+((IMediaLogger)data).getCodecLevel() : " ");
			watch.setField(PushLiveAidWatchModel.FIELD_RETRY_COUNT, isValid(data)  ?  ""+((IMediaLogger)data).getRetryCount() : " ");
			watch.setField(PushLiveAidWatchModel.FIELD_RECONNECT_COUNT, isValid(data)  ?  ""+((IMediaLogger)data).getReconnectCount() : " ");
			watch.setField(PushLiveAidWatchModel.FIELD_ERROR_COUNT, isValid(data)  ?  ""+((IMediaLogger)data).getErrorCount() : " ");
			watch.setField(PushLiveAidWatchModel.FIELD_DEVICE_MODEL, isValid(data)  ?  ((IMediaLogger)data).getDeviceModel() : " ");
			watch.setField(PushLiveAidWatchModel.FIELD_FREE_MEMORY, isValid(data)  ?  ""+((IMediaLogger)data).getFreeMemory() : " ");
			watch.setField(PushLiveAidWatchModel.FIELD_CODEC_NAME, isValid(data)  ?  ""+((IMediaLogger)data).getCodecName() : " ");
			watch.setField(PushLiveAidWatchModel.FIELD_APP_VERSION, isValid(data)  ?  ""+((IMediaLogger)data).getAppVersion() : " ");
			watch.setField(PushLiveAidWatchModel.FIELD_CPU_COUNT, isValid(data)  ?  ""+((IMediaLogger)data).getCpuCount() : " ");
			// Baselines are updated only after every field is written, so all deltas in one
			// message compare against the same previous sample.
			prevDurationMs = durationMs;
			prevBitrate = bitrate;
			prevAudioEncodeTimeMs = audioEncodeTimeMs;
			prevTotalWriteBytes = totalWriteBytes;
			prevVideoEncodeTimeMs = videoEncodeTimeMs;
			prevSeekCount = seekCount;
			prevTotalReadBytes = totalReadBytes;
			prevBufferDurationMs = bufferDurationMs;
			// The same now used for the buffer delta becomes the next sample's start, keeping
			// consecutive intervals contiguous.
			lastSampleTime = now;
		}
		return watch.toString();
	}

	@Override
	protected String buildStopMessage(Object data, int reason) {
		PushLiveAidStopModel stop = new PushLiveAidStopModel();
		if(null!=data && data instanceof IMediaLogger) {
			// totalWriteBytes holds getVideoFrameCount(), or 0 when data fails isValid or the
			// count is not positive, and fills the total-frames field.
			long totalWriteBytes = isValid(data) && ((IMediaLogger)data).getVideoFrameCount() > 0 ? ((IMediaLogger)data).getVideoFrameCount() : 0;
			String statusText = streamName;
			if(isValid(data)) {
				IMediaLogger logger = (IMediaLogger)data;
				if(!TextUtils.isEmpty(logger.getStatusText())) {
					 statusText = logger.getStatusText();
				}
			}
			stop.setField(PushLiveAidStopModel.FIELD_TIME, "" + System.currentTimeMillis());
			// The stop reason from the caller is written unchanged as a decimal string.
			stop.setField(PushLiveAidStopModel.FIELD_REASON, ""+reason);
			stop.setField(PushLiveAidStopModel.FIELD_TOTAL_FRAMES, "" + totalWriteBytes);
			stop.setField(PushLiveAidStopModel.FIELD_SESSION_ID, isValid(data) ? ((IMediaLogger)data).getLogTag() : VERSION_CODE_0_0_1_11);
			stop.setField(PushLiveAidStopModel.FIELD_STATUS_TEXT, statusText);
			// The DNS value read at construction; it is not refreshed per stop.
			stop.setField(PushLiveAidStopModel.FIELD_DNS_SERVER, dnsServer);
		}
		// String.valueOf lets a null data log as "null"; this line runs even when no fields were
		// set.
		DebugLog.d("jzheng", "stopPush [" + String.valueOf(data) +"] " + stop.toString());
		return stop.toString();
	}

	// Reads the primary DNS server from the system properties
	private String readDnsServer() {
		String dns = null;
		Process p = null;
		BufferedReader bufferedReader = null;
		try
		{
			// Asks the Android getprop tool for the first DNS property; failure to start it lands
			// in the empty catch and leaves dns null.
			p = Runtime.getRuntime().exec("getprop net.dns1");
			bufferedReader = new BufferedReader(new InputStreamReader(p.getInputStream()));
			// Only the first output line is kept; readLine returns null at end of stream, so an
			// empty output also yields null.
			dns = bufferedReader.readLine();
		}
		catch(IOException exception) { }
		finally
		{
			// The reader is closed before the process is destroyed, and a failed close is
			// swallowed so destroy still runs.
			try
			{
				if (bufferedReader != null) {
					bufferedReader.close();
				}
			}
			catch(IOException e)
			{

			} 
			if (p != null) {
				p.destroy();
			}
		}
		return dns;
	}
}
