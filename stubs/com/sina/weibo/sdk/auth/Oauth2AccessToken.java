// Stand-in for the Weibo SDK (outside code): an access token and when it expires.
package com.sina.weibo.sdk.auth;

public class Oauth2AccessToken {
	private final String token;
	private final long expiresTime;

	public Oauth2AccessToken(String token, long expiresInSeconds) {
		this.token = token;
		this.expiresTime = System.currentTimeMillis() + expiresInSeconds * 1000L;
	}

	public String getToken() { return token; }
	public long getExpiresTime() { return expiresTime; }

	public boolean isSessionValid() {
		return token != null && token.length() > 0 && expiresTime > System.currentTimeMillis();
	}

	@Override
	public String toString() {
		return "Oauth2AccessToken{token=" + token + ", expiresTime=" + expiresTime + "}";
	}
}
