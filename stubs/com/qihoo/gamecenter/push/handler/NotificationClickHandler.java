// Stand-in for the 360 game center's notification click handler (not served): records the intents it is
// handed.
package com.qihoo.gamecenter.push.handler;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class NotificationClickHandler {
	public static final List<Intent> clicks = new ArrayList<Intent>();

	public void handleClick(Context context, Intent intent, boolean fromPush) {
		clicks.add(intent);
	}
}
