package com.qihoo.pushsdk.b;

import android.os.SystemClock;

import java.util.ArrayList;
import java.util.List;

/**
 * The host list of one network, when it was fetched and how often connecting to it failed.
 */
public class HostInfo {
	List<HostAddress> hosts = new ArrayList<HostAddress>();
	private long updateTime;
	private int retryCount;

	public boolean isEmpty() {
		return hosts == null || hosts.isEmpty();
	}

	/** Older than the config's update interval. */
	public boolean isExpired() {
		return SystemClock.elapsedRealtime() - updateTime > NetConfig.getInstance().updateInterval;
	}

	public int getRetryCount() { return retryCount; }
	public void setRetryCount(int retryCount) { this.retryCount = retryCount; }
	public void setUpdateTime(long updateTime) { this.updateTime = updateTime; }
	public void setHosts(List<HostAddress> hosts) { this.hosts = hosts; }
}
