/*
 * A plain holder filled through its setters. Network type and SSID record where the host was
 * listed, and toString gives host:port, such as "null:0" when nothing is set.
 */
package com.qihoo.pushsdk.b;

/**
 * One push host and the network it was listed for.
 */
public class HostAddress {
	private String netType;
	private String ssid;
	private String host;
	private int port;

	public void setNetType(String netType) { this.netType = netType; }
	public void setSsid(String ssid) { this.ssid = ssid; }
	public void setHost(String host) { this.host = host; }
	public void setPort(int port) { this.port = port; }
	public String getNetType() { return netType; }
	public String getSsid() { return ssid; }
	public String getHost() { return host; }
	public int getPort() { return port; }

	@Override
	public String toString() {
		return host + ":" + port;
	}
}
