// Stand-in for the China Telecom account SDK (outside code): request timeouts, kept for reading back.
package cn.com.chinatelecom.account.api;

public class CtSetting {
	public int connTimeout;
	public int readTimeout;
	public int totalTimeout;

	public void setConnTimeout(int ms) { connTimeout = ms; }
	public void setReadTimeout(int ms) { readTimeout = ms; }
	public void setTotalTimeout(int ms) { totalTimeout = ms; }
}
