/*
 * Serializable holder for one quick-open live room, filled by Gson from the action JSON with keys
 * matching the field names. Because it travels as an Intent extra, it and its nested types
 * implement Serializable. The helper then sets src and overwrites config, the log settings, live
 * and an empty sessionTime.
 */
package com.talvetra.pelrovel.foundation.quickopenliveroom;

import com.talvetra.pelrovel.api.beans.AgoraEntity;

import java.io.Serializable;
import java.util.List;

public class QuickOpenLiveRoomInfo implements Serializable {

	private String roomid;
	/**
	 * Selects the intent branch: 2 and 12 open one way and 0, 1, 13 and 14 another. Any other
	 * value opens nothing unless the caller supplies an intent.
	 */
	private int rtype;
	private int config;
	/**
	 * A value of 1 keeps this info off the intent in the rtype 2 and 12 branch.
	 */
	private int ismyroom;
	/**
	 * preloadPlayer applies only the first entry. When the list is null or empty, playback starts
	 * without a URL applied.
	 */
	private List<UrlsEntity> urls;
	private String cover;
	private ChaseDelayEntity chase_delay;
	/**
	 * Defaults to false and is set true by fillCommonData only when index config is available.
	 */
	private boolean live;
	/**
	 * Set by the helper from the caller's source after parsing, replacing any value in the JSON.
	 */
	private String src;
    /**
     * Public and read through the getter. When empty, it is filled with seconds since the epoch,
     * but only if index config is present.
     */
    public String sessionTime;
	private AgoraEntity agora;
	/**
	 * Public and read directly by the helper. A value of 1 switches the target to
	 * RadioLiveActivity with is_audio set.
	 */
	public int push_mode;
	private int link_mode;

	public AgoraEntity getAgora() { return agora; }

	public int getPush_mode() {
		return push_mode;
	}

	public void setPush_mode(int push_mode) {
		this.push_mode = push_mode;
	}

	public void setAgora(AgoraEntity agora) { this.agora = agora; }

	public void setRoomid(String roomid) {
		this.roomid = roomid;
	}

	public void setRtype(int rtype) {
		this.rtype = rtype;
	}

	public void setIsmyroom(int ismyroom) {
		this.ismyroom = ismyroom;
	}

	public void setUrls(List<UrlsEntity> urls) {
		this.urls = urls;
	}

	public String getRoomid() {
		return roomid;
	}

	public int getRtype() {
		return rtype;
	}

	public int getIsmyroom() {
		return ismyroom;
	}

	public List<UrlsEntity> getUrls() {
		return urls;
	}

	/**
	 * One stream address with its protocol, provider and encoding, stored as parsed with no
	 * validation.
	 */
	public static class UrlsEntity implements Serializable {

		private int protocol;
		private String url;
		private int provider;
		private String urlid;
		private int encode;

		public void setProtocol(int protocol) {
			this.protocol = protocol;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public void setProvider(int provider) {
			this.provider = provider;
		}

		public int getProtocol() {
			return protocol;
		}

		public String getUrl() {
			return url;
		}

		public int getProvider() {
			return provider;
		}

		public String getUrlid() {
			return urlid;
		}

		public void setUrlid(String urlid) {
			this.urlid = urlid;
		}

		public int getEncode() {
			return encode;
		}

		public void setEncode(int encode) {
			this.encode = encode;
		}
	}

	/**
	 * Gson uses the implicit no-argument constructor, so these stay 0 when the JSON omits them.
	 * fillCommonData then replaces them whenever index config exists.
	 */
	private int logcol_intsec = 0;
	private int logup_intsec = 0;
	private int log_event_enable = 0;

	public int getLogcol_intsec() {
		return logcol_intsec;
	}

	public void setLogcol_intsec(int logcol_intsec) {
		this.logcol_intsec = logcol_intsec;
	}

	public int getLogup_intsec() {
		return logup_intsec;
	}

	public void setLogup_intsec(int logup_intsec) {
		this.logup_intsec = logup_intsec;
	}

	public int getLog_event_enable() {
		return log_event_enable;
	}

	public void setLog_event_enable(int log_event_enable) {
		this.log_event_enable = log_event_enable;
	}

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public ChaseDelayEntity getChase_delay() {
		return chase_delay;
	}

	public void setChase_delay(ChaseDelayEntity chase_delay) {
		this.chase_delay = chase_delay;
	}

	public boolean isLive() {
		return live;
	}

	public void setLive(boolean live) {
		this.live = live;
	}

	public int getConfig() {
		return config;
	}

	public void setConfig(int config) {
		this.config = config;
	}

	public String getSrc() {
		return src;
	}

	public void setSrc(String src) {
		this.src = src;
	}

    public String getSessionTime() {
        return sessionTime;
    }

    public void setSessionTime(String sessionTime) {
        this.sessionTime = sessionTime;
    }

	public int getLink_mode() {
		return link_mode;
	}

	public void setLink_mode(int link_mode) {
		this.link_mode = link_mode;
	}

	/**
	 * Low-latency catch-up settings, held exactly as parsed from the JSON.
	 */
	public static class ChaseDelayEntity implements Serializable{

		private int enable_lower_latency;
		private int lower_latency_base;
		private int lower_latency_speed_trigger;
		private int lower_latency_drop_trigger;
		private double lower_latency_speed_rate;

		public int getEnable_lower_latency() {
			return enable_lower_latency;
		}

		public void setEnable_lower_latency(int enable_lower_latency) {
			this.enable_lower_latency = enable_lower_latency;
		}

		public int getLower_latency_base() {
			return lower_latency_base;
		}

		public void setLower_latency_base(int lower_latency_base) {
			this.lower_latency_base = lower_latency_base;
		}

		public int getLower_latency_speed_trigger() {
			return lower_latency_speed_trigger;
		}

		public void setLower_latency_speed_trigger(int lower_latency_speed_trigger) {
			this.lower_latency_speed_trigger = lower_latency_speed_trigger;
		}

		public int getLower_latency_drop_trigger() {
			return lower_latency_drop_trigger;
		}

		public void setLower_latency_drop_trigger(int lower_latency_drop_trigger) {
			this.lower_latency_drop_trigger = lower_latency_drop_trigger;
		}

		public double getLower_latency_speed_rate() {
			return lower_latency_speed_rate;
		}

		public void setLower_latency_speed_rate(double lower_latency_speed_rate) {
			this.lower_latency_speed_rate = lower_latency_speed_rate;
		}

	}
}
