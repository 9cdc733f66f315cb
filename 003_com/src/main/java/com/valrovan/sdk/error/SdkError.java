package com.valrovan.sdk.error;

/**
 * A failed SDK request: the channel server's code and message, or -1 when the server was not
 * reached.
 */
public class SdkError {
	private final int code;
	private final String message;

	public SdkError(int code, String message) {
		this.code = code;
		this.message = message;
	}

	public int getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}
}
