package com.lanbevan.upgrade;

import android.content.Context;

import com.lanbevan.model.AppInfo;
import com.lanbevan.utils.ContextHolder;
import com.lanbevan.utils.DeviceUtils;
import com.lanbevan.utils.PrefsUtils;
import com.lanbevan.utils.log.Logger;
import com.lanbevan.utils.net.ReportSender;
import com.lanbevan.utils.report.UpdateReporter;

import org.json.JSONObject;

/**
 * The scheduled upgrade check of this app: asks the store for the newest version, starts the store
 * on it when it is newer than the installed one, reports the check, and schedules the next one.
 */
class UpgradeTask implements Runnable {
    @Override
    public void run() {
        final Context context = ContextHolder.getContext();
        if (context == null) {
            return;
        }
        new Thread("UpgradeCheck") {
            @Override
            public void run() {
                check(context);
            }
        }.start();
        if (UpgradeHelper.checkInterval > 0) {
            UpgradeHelper.scheduleCheck(UpgradeHelper.checkInterval);
        }
    }

    static void check(Context context) {
        String pkgName = context.getPackageName();
        String answer = new ReportSender(true).send(UpgradeHelper.buildUpgradeUrl(context, pkgName));
        AppInfo info = parse(answer);
        if (info != null && info.versionCode > DeviceUtils.getVersionCode(context, pkgName)) {
            Logger.logErrorCode(UpgradeHelper.launchAppStore(context, pkgName, true));
        }
        UpdateReporter.report(context, pkgName, (String) PrefsUtils.getValue("channel", ""));
    }

    /** The answer's app, or null when there is no answer or it is not a JSON object. */
    static AppInfo parse(String answer) {
        if (answer == null) {
            return null;
        }
        try {
            JSONObject o = new JSONObject(answer);
            AppInfo info = new AppInfo();
            info.id = o.optString("id", null);
            info.name = o.optString("name", null);
            info.size = o.optLong("size");
            info.url = o.optString("url", null);
            info.description = o.optString("description", null);
            info.iconUrl = o.optString("iconUrl", null);
            info.versionName = o.optString("versionName", null);
            info.md5 = o.optString("md5", null);
            info.versionCode = o.optInt("versionCode");
            info.updateTime = o.optLong("updateTime");
            info.packageName = o.optString("packageName", null);
            info.title = o.optString("title", null);
            info.publishTime = o.optLong("publishTime");
            info.status = o.optInt("status");
            return info;
        } catch (Exception e) {
            return null;
        }
    }
}
