/*
 * A single shared NetConfig from getInstance carries the connection's timeouts, intervals and
 * retry limit, as package-visible fields with preset defaults. It also carries app and user ids
 * that are set later. writeToParcel flattens it for another process, and its field order is the
 * wire format.
 */
package com.qihoo.pushsdk.b;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The push connection's settings (times in ms). It travels between processes as a Parcel: the
 * fields are written in the order NetConfigCreator reads them.
 */
public class NetConfig implements Parcelable {
	/**
	 * Raw-typed creator. It must read the fields back in exactly the order writeToParcel writes
	 * them.
	 */
	public static final Parcelable.Creator CREATOR = new NetConfigCreator();
	private static NetConfig instance;

	long connectTimeout = 10000L;
	long readTimeout = 10000L;
	/**
	 * 240000 ms is 4 minutes, between the 1-minute minimum and the 9-minute maximum below.
	 */
	long heartbeatInterval = 240000L;
	long minHeartbeatInterval = 60000L;
	long maxHeartbeatInterval = 540000L;
	String appId;
	String userId;
	int retryLimit = 3;
	long reconnectInterval = 5000L;
	long minReconnectInterval = 2000L;
	long maxReconnectInterval = 300000L;
	long idleTimeout = 600000L;
	long ackTimeout = 10000L;
	long pingTimeout = 10000L;
	/**
	 * 86400000 ms is one day. HostInfo.isExpired treats host lists older than this as stale.
	 */
	long updateInterval = 86400000L;

	/**
	 * Created lazily under the class lock, so concurrent first calls share one instance.
	 */
	public static synchronized NetConfig getInstance() {
		if (instance == null) {
			instance = new NetConfig();
		}
		return instance;
	}

	public int getRetryLimit() { return retryLimit; }
	public String getAppId() { return appId; }
	public String getUserId() { return userId; }
	public void setAppId(String appId) { this.appId = appId; }
	public void setUserId(String userId) { this.userId = userId; }

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeLong(connectTimeout);
		out.writeLong(readTimeout);
		out.writeLong(heartbeatInterval);
		out.writeLong(minHeartbeatInterval);
		out.writeLong(maxHeartbeatInterval);
		// Either id may still be null here. Parcel.writeString accepts null.
		out.writeString(appId);
		out.writeString(userId);
		out.writeInt(retryLimit);
		out.writeLong(reconnectInterval);
		out.writeLong(minReconnectInterval);
		out.writeLong(maxReconnectInterval);
		out.writeLong(idleTimeout);
		out.writeLong(ackTimeout);
		out.writeLong(pingTimeout);
		out.writeLong(updateInterval);
	}
}
