// Stand-in for the 360 push service's client (the push core is not served): keeps the alias the app sets
// and records each call.
package com.qihoo.pushsdk.cx;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class PushClientAgent {
	private static final PushClientAgent INSTANCE = new PushClientAgent();

	public final List<String> calls = new ArrayList<String>();
	public String alias;

	public static PushClientAgent getInstance() {
		return INSTANCE;
	}

	public void setAlias(Context context, String newAlias) {
		alias = newAlias;
		calls.add("setAlias|" + newAlias);
	}

	public void unsetAlias(Context context) {
		alias = null;
		calls.add("unsetAlias");
	}
}
