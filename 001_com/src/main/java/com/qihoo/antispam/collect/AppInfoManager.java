package com.qihoo.antispam.collect;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * The app-information singleton: the collector's enabled types, the collection timers and the
 * installed-app sources that the device collector reads (nq50 to nq52, nq55).
 */
public class AppInfoManager {
    private static AppInfoManager instance;

    private final Context context;
    private final AppInfoCollector collector = new AppInfoCollector();
    private final Timer timer = new Timer();
    private final Scheduler scheduler = new Scheduler();

    private AppInfoManager(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized AppInfoManager getInstance(Context context) {
        if (instance == null) {
            instance = new AppInfoManager(context);
        }
        return instance;
    }

    public AppInfoCollector getAppInfoCollector() {
        return collector;
    }

    public Scheduler getScheduler() {
        return scheduler;
    }

    public Timer getTimer() {
        return timer;
    }

    private List<PackageInfo> userPackages() {
        List<PackageInfo> result = new ArrayList<PackageInfo>();
        for (PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
            if (info.applicationInfo == null || (info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                result.add(info);
            }
        }
        return result;
    }

    /** nq50: the package names of the installed non-system apps. */
    public Nq50Source getNq50Source() {
        return new Nq50Source();
    }

    /** nq51: the most recently installed or updated app. */
    public Nq51Source getNq51Source() {
        return new Nq51Source();
    }

    /** nq52: how many apps are installed. */
    public Nq52Source getNq52Source() {
        return new Nq52Source();
    }

    /** nq55: the app-information types the collector has enabled. */
    public JSONArray getNq55() {
        return new JSONArray(collector.enabledTypes());
    }

    public class Nq50Source {
        public ArrayList<String> getList() {
            ArrayList<String> names = new ArrayList<String>();
            for (PackageInfo info : userPackages()) {
                names.add(info.packageName);
            }
            return names;
        }
    }

    public class Nq51Source {
        /** Key: its last update time; value: its package name (null when none). */
        public Map.Entry<Long, String> getEntry() {
            PackageInfo latest = null;
            for (PackageInfo info : userPackages()) {
                if (latest == null || info.lastUpdateTime > latest.lastUpdateTime) {
                    latest = info;
                }
            }
            return latest == null
                    ? new AbstractMap.SimpleEntry<Long, String>(0L, null)
                    : new AbstractMap.SimpleEntry<Long, String>(latest.lastUpdateTime, latest.packageName);
        }
    }

    public class Nq52Source {
        public int getValue() {
            return context.getPackageManager().getInstalledPackages(0).size();
        }
    }

    /** The period of one collection, in milliseconds. */
    public static class Timer {
        private volatile int interval;

        public void setInterval(int interval) {
            this.interval = interval;
        }
    }

    public static class Scheduler {
        private final Timer timer = new Timer();

        public Timer getTimer() {
            return timer;
        }
    }
}
