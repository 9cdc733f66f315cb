package com.qihoo.pushsdk.message;

import java.util.HashMap;
import java.util.Map;

/**
 * A message of the push protocol: its type and its named values.
 */
public class PushMessage {
	private final int type;
	private final Map<String, String> values = new HashMap<String, String>();

	public PushMessage(int type) {
		this.type = type;
	}

	public PushMessage put(String name, String value) {
		values.put(name, value);
		return this;
	}

	public int getType() {
		return type;
	}

	public String getValue(String name) {
		return values.get(name);
	}
}
