// Stand-in for the 360 game center's push handler (not served): records the pass-through messages it is
// handed.
package com.qihoo.gamecenter.push;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class PushBizEnter {
	/** One line "id|content|fromPush" per message. */
	public static final List<String> handled = new ArrayList<String>();

	public void handleMessage(Context context, String id, String content, boolean fromPush) {
		handled.add(id + "|" + content + "|" + fromPush);
	}
}
