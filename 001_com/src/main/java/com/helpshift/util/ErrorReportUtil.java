package com.helpshift.util;

import android.content.Context;

import com.helpshift.logger.model.LogOption;

import java.util.ArrayList;
import java.util.List;

public class ErrorReportUtil {

    /**
     * The crashing thread and the app it ran in, attached to the crash log entry.
     */
    public static List<LogOption> getThreadExtras(Context context, Thread thread) {
        List<LogOption> extras = new ArrayList<>();
        extras.add(new LogOption("thread", thread.getName() + " (" + thread.getId() + ")"));
        if (context != null) {
            extras.add(new LogOption("package", context.getPackageName()));
        }
        return extras;
    }
}
