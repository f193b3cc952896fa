/*
 * Tracks one API host name together with an optional list of fallback IP addresses and decides
 * which of them requests should target. recordFailure counts failures; once the count reaches the
 * retry threshold, each further failure calls rotateIpMode. That moves from the host name to the
 * first IP, then through the list, and back to the name after the last one. getCurrentHost reads
 * the mode and index, reset clears only the counter and its start time, and equality and hashing
 * depend only on the original host name.
 */
package com.talvetra.referee;

/**
 * 对每个域名进行信息管理，记录域名失败重试次数，
 *
 * */
public class ApiHost{

	/**
	 * 默认重试次数
	 */
	private static final int DEFAULT_RETRY_THRESHOLD = 2;

	/**
	 * 直接使用域名
	 */
	public static final int MODE_DIRECT = 1;
	/**
	 * 直接使用IP列表中的主机
	 */
	public static final int MODE_IP_LIST = 2;

	/** 主主机 */
	public static final int HOST_TYPE_MAIN = 1;
	/** 备份主机 */
	public static final int HOST_TYPE_BACKUP = 2;
	/** 多备份主机 */
	public static final int HOST_TYPE_THIRD = 3;

	public static final int HOST_TYPE_FOURTH = 4;

	public boolean needSave = true;
	private int hostType;
	private int retryThreshold = DEFAULT_RETRY_THRESHOLD;
	private long maxConnectTime;
	private long startTime;
	/**
	 * Position in ipHosts used in MODE_IP_LIST. setIpIndex can put it past the end; getCurrentHost
	 * then wraps it to 0, while resolveHost answers with the original host.
	 */
	private int ipIndex;
	private InternetAddress[] ipHosts;
	private String caFilename;
	private boolean backupIp = false;//备份ip域名由于不是真的域名需要做特殊处理
	private String lastAvailableHost;
	
	private int ipMode;

	/**
	 * Failures since the last reset; the first one also records startTime.
	 */
	private int failCount;

	private boolean sessionIdRequired;

	/**原始主机地址*/
	private String originalHost;

    public ApiHost(String host) {
        this.originalHost = host;
        this.ipIndex = 0;
        this.ipMode = MODE_DIRECT;
        this.failCount = 0;
        // Each listed host name gets a session id requirement and a CA file. One name instead
        // starts in IP-list mode, so getCurrentHost returns its first IP whenever IPs are present.
        // Other names keep the direct defaults.
        if (host.equals("api.example")) {
        	this.setSessionIdRequired(true);
			this.setCaFilename("MomoRootCA.der");
        } else if (host.equals("file-api.app.example")) {
			this.setSessionIdRequired(true);
			this.setCaFilename("MomoRootCA.der");
        } else if (host.equals("game.app.example")) {
        	this.setSessionIdRequired(true);
			this.setCaFilename("MomoRootCA.der");
        } else if (host.equals("game-api.app.example")) {
        	this.setSessionIdRequired(true);
			this.setCaFilename("MomoRootCA.der");
        } else if (host.equals("oauth.app.example")) {
        	this.setSessionIdRequired(true);
			this.setCaFilename("MomoRootCA.der");
        } else if (host.equals("ap.example")) {
        	this.ipMode = MODE_IP_LIST;
        }
    }
    
    /**
     * 构造api host实例
     * 
     * @param host 主机地址
     * @param ipHosts 封装的地址类型列表
     */
    public ApiHost(String host, InternetAddress[] ipHosts) {
    	this(host);
    	this.ipHosts = ipHosts;
    }

	/**
	 * 构造api host实例
	 *
	 * @param host 主机地址
	 * @param ipHosts 主机地址列表。
	 */
	public ApiHost(String host, String[] ipHosts) {
		this(host);
		// A null or empty array leaves ipHosts null, so rotateIpMode keeps the host in direct
		// mode.
		if (ipHosts != null && ipHosts.length > 0) {
			this.ipHosts = new InternetAddress[ipHosts.length];
			for (int i=0; i<ipHosts.length; i++) {
				this.ipHosts[i] = new InternetAddress(ipHosts[i], 0);
			}
		}
	}
	
	/**
	 * 构造api host实例
	 * 
	 * @param host 主机地址
	 * @param ipHost
	 */
	public ApiHost(String host, String ipHost) {
		this(host);
		InternetAddress[] ipAddrs = new InternetAddress[1];
		ipAddrs[0] = new InternetAddress(ipHost, 0);
		this.ipHosts = ipAddrs;
	}

	public void setBackupIp(boolean backupIp) {
		this.backupIp = backupIp;
	}

	public String getLastAvailableHost() {
		return lastAvailableHost;
	}

	public void setLastAvailableHost(String last_aviliable_host) {
		this.lastAvailableHost = last_aviliable_host;
	}

	public boolean isBackupIp() {
		return backupIp;
	}

	public int getHostType() {
		return hostType;
	}

	public void setHostType(int hosttype) {
		this.hostType = hosttype;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setNeedSave(boolean needSave) {
		this.needSave = needSave;
	}
	
	public int getRetryThreshold() {
		return retryThreshold;
	}

	/**
	 * 失败重试的次数
	 * @param count 次数
	 */
	public void setRetryThreshold(int count) {
		// Zero or negative counts fall back to the default of 2.
		if (count <= 0) {
			this.retryThreshold = DEFAULT_RETRY_THRESHOLD;
		} else {
			this.retryThreshold = count;
		}
	}

	public long getMaxConnectTime() {
		return maxConnectTime;
	}

	public void setMaxConnectTime(long ctMax) {
		this.maxConnectTime = ctMax;
	}

	/**
	 * 记录失败次数
	 * 如果失败次数超过限制，则根据IP 列表尝试IP
	 *
	 * @return 返回失败次数
	 */
	public synchronized int recordFailure() {
		if (this.failCount == 0) {
			this.startTime = System.currentTimeMillis();
		}
		this.failCount ++;

		if (retryThreshold <= 0) {
			retryThreshold = DEFAULT_RETRY_THRESHOLD;
		}

		// failCount is not cleared here, so every failure at or past the threshold rotates again
		// until reset() is called. For example, with threshold 2 and two IPs, failures 1 to 4
		// leave the target at the name, the first IP, the second IP, and then the name again.
		if (this.failCount >= retryThreshold) {
			rotateIpMode();
		}
		return this.failCount;
	}

	public void rotateIpMode() {
		if (this.ipMode == MODE_DIRECT) {
			if (this.ipHosts != null && this.ipHosts.length > 0) {
				this.ipMode = MODE_IP_LIST;
			} else {
				this.ipMode = MODE_DIRECT;
			}
		} else if (this.ipMode == MODE_IP_LIST) {
			// Advancing past the last IP wraps the index to 0 and returns to the host name, so the
			// cycle is one longer than the IP list.
			if (this.ipHosts == null) {
				this.ipMode = MODE_DIRECT;
			} else {
				this.ipIndex ++;
				if (this.ipIndex >= this.ipHosts.length) {
					this.ipIndex = 0;
					this.ipMode = MODE_DIRECT;
				} else {
					this.ipMode = MODE_IP_LIST;
				}
			}
		}
	}

	/**
	 * Mode and index are left as they are, so the host chosen by earlier rotations stays in use.
	 */
	public synchronized void reset() {
		this.failCount = 0;
		this.startTime = 0L;
	}
	
	public synchronized String getCurrentHost() {
		// 如果设置为使用ip，且ip数组非空，直接返回对应索引处ip
		if (this.ipMode == MODE_IP_LIST && ipHosts != null && ipHosts.length > 0) {
			if (this.ipIndex >= this.ipHosts.length) {
				this.ipIndex = 0;
			}
			return this.ipHosts[this.ipIndex].host;
		} else {
			// 平常状态直接返回域名
			if (this.ipMode == MODE_DIRECT) {
				return this.originalHost;
			}
			// 如果无法找到对应的ip直接返回域名
			return this.originalHost;
		}
	}

	public int getIpIndex() {
		return ipIndex;
	}

	public void setIpIndex(int index) {
		this.ipIndex = index;
	}

	public int getFailCount() {
		return failCount;
	}
	
	public void setFailCount(int failCount) {
		if (failCount >= 0) this.failCount = failCount;
	}

	public int getIpMode() {
		return ipMode;
	}
	
	public void setIpMode(int ipMode) {
		if (ApiHost.MODE_IP_LIST == ipMode) {
			this.ipMode = ApiHost.MODE_IP_LIST;
		} else {
			this.ipMode = ApiHost.MODE_DIRECT;
		}
	}

	public synchronized String getOriginalHost() {
		return originalHost;
	}

	public synchronized void setOriginalHost(String host) {
		this.originalHost = host;
	}

	/**
	 * Unlike getCurrentHost, this ignores ipMode: any in-range index returns an IP, even in direct
	 * mode.
	 */
	public synchronized String resolveHost() {
		if (this.ipHosts != null && this.ipIndex < this.ipHosts.length && ipIndex > -1) {
			return this.ipHosts[this.ipIndex].host;
		}
		return this.originalHost;
	}
	public synchronized InternetAddress[] getIpHosts() {
		return ipHosts;
	}

	public synchronized void setIpHosts(InternetAddress[] ipHosts) {
		this.ipHosts = ipHosts;
	}

	public String getCaFilename() {
		return caFilename;
	}

	public void setCaFilename(String caPath) {
		this.caFilename = caPath;
	}

	/**
	 * Only originalHost feeds the hash and equals. Changing it with setOriginalHost while the
	 * instance sits in a hash-based collection leaves it under its old hash.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((originalHost == null) ? 0 : originalHost.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		ApiHost other = (ApiHost) obj;
		if (originalHost == null) {
			if (other.originalHost != null)
				return false;
		} else if (!originalHost.equals(other.originalHost))
			return false;
		return true;
	}

	/**
	 * 验证原始主机地址
	 * @param originalHost 原始主机地址。
	 * @return 验证正确返回真，否则返回假。
	 */
	public boolean matchesOriginalHost(String originalHost) {
		// The argument is the receiver of equals, so a null argument throws NullPointerException.
		return (originalHost.equals(this.originalHost));
	}

	public boolean isSessionIdRequired() {
		return sessionIdRequired;
	}

	public void setSessionIdRequired(boolean sessionIdRequired) {
		this.sessionIdRequired = sessionIdRequired;
	}
	
	@Override
	public String toString() {
		// Each IP is followed by a comma, so two addresses print as [a,b,].
		StringBuffer buffer = new StringBuffer();
		buffer.append("[");
		if (this.ipHosts != null) {
			for (int i=0; i<this.ipHosts.length; i++) {
				buffer.append(this.ipHosts[i].host).append(",");
			}
		}
		buffer.append("]");
		
		return "ApiHost [originalHost=" + originalHost 
				+ ", ipHost=" + buffer.toString() 
				+ ", caFilename=" + caFilename + "]";
	}

}
