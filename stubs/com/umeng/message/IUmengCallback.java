// Stand-in for the Umeng push SDK (outside code): the enable / disable callback.
package com.umeng.message;

public interface IUmengCallback {
	void onSuccess();

	void onFailure(String errCode, String errMessage);
}
