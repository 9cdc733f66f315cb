/*
 * Holds a code and message with plain setters and a readable toString.
 */
package com.qihoo.gamecenter.sdk.login.plugin.k;

/**
 * A Weibo authorization outcome: errno 1 success, 2 cancel, -1 failure.
 */
public class WeiboAuthResult {
	/**
	 * A result whose code was never set keeps 0, which matches none of the three codes.
	 */
	private int errno;
	private String errmsg;

	public void setErrno(int errno) { this.errno = errno; }
	public int getErrno() { return errno; }
	public void setErrmsg(String errmsg) { this.errmsg = errmsg; }
	public String getErrmsg() { return errmsg; }

	@Override
	public String toString() {
		return "WeiboAuthResult{errno=" + errno + ", errmsg=" + errmsg + "}";
	}
}
