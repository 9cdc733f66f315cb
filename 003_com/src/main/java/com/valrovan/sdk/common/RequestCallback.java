package com.valrovan.sdk.common;

import com.valrovan.sdk.error.SdkError;

/**
 * Result of a request to the channel server; onStart runs on the caller's thread, the others on
 * the main thread.
 */
public interface RequestCallback<T> {
	void onStart();

	void onComplete(T response);

	void onError(SdkError error);
}
