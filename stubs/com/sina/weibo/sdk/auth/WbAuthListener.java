// Stand-in for the Weibo SDK (outside code): the authorization listener.
package com.sina.weibo.sdk.auth;

public interface WbAuthListener {
	void onSuccess(Oauth2AccessToken token);

	void cancel();

	void onFailure(WbConnectErrorMessage errorMessage);
}
