/*
 * Contract for a reconnect component attached to a MomoPipeline; it is started, stopped and reset,
 * and reports status with an error type and codec filter.
 */
package com.dorviria.pipline.MomoInterface;

import com.dorviria.pipline.codec.MediaBaseCodecFilter;

public interface IReconnectFilter {
	interface OnReconnectStatusListener {
		void onReconnectStatus(int errorType, MediaBaseCodecFilter codecFilter);
	}
	
	void start();

	void stop();

	void resetConnection();

	void setReconnectStatusListener(OnReconnectStatusListener listener);

	void setRetryCount(int count);

	void attachPipeline(MomoPipeline recordFilter);
}
