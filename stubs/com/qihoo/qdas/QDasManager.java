// Stand-in for the QDas analytics SDK (not served): records the errors it is handed.
package com.qihoo.qdas;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class QDasManager {
	/** One line "tag|error" per report. */
	public static final List<String> errors = new ArrayList<String>();

	public static void onError(Context context, Throwable error, String tag) {
		errors.add(tag + "|" + error);
	}
}
