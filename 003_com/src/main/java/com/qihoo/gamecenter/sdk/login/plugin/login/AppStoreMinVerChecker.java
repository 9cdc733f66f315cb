/*
 * Refreshes a stored minimum version number for an app store service from a remote JSON file, at
 * most once per period. A single shared instance keeps the context and a checking flag, which
 * stops a new background fetch while one is running. checkAndUpdate only fetches when the active
 * network is usable and of type 1, and only once isUpdateDue reports the saved timestamp as old
 * enough; the thread then stores the number and a new timestamp.
 */
package com.qihoo.gamecenter.sdk.login.plugin.login;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.qihoo.gamecenter.sdk.login.plugin.net.HttpUtil;
import com.qihoo.gamecenter.sdk.login.plugin.util.PluginLog;
import com.qihoo.gamecenter.sdk.login.plugin.util.PrefUtil;

import org.json.JSONObject;

public class AppStoreMinVerChecker
{
  private static AppStoreMinVerChecker instance = null;
  Context context;
  volatile boolean checking;

  private AppStoreMinVerChecker(Context context)
  {
    this.context = context;
    this.checking = false;
  }

  /**
   * The first caller's context is kept for good; later contexts are ignored.
   */
  public static AppStoreMinVerChecker getInstance(Context context) {
    if (null == instance)
      instance = new AppStoreMinVerChecker(context);
    return instance;
  }

  public void checkAndUpdate() {
    if (this.checking) {
      return;
    }
    if (null == this.context) {
      return;
    }
    ConnectivityManager cm = (ConnectivityManager)this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo active = cm.getActiveNetworkInfo();
    // network type 1 is Wi-Fi
    if ((null != active) && active.isAvailable() && (active.getType() == ConnectivityManager.TYPE_WIFI)) {
      if (!isUpdateDue())
        return;
      // set before the thread starts, so a second call meanwhile starts no second fetch
      this.checking = true;
      new Thread(new Runnable()
      {
        @Override
        public void run() {
          long ts = System.currentTimeMillis();

          // The current time is added to the query so every request has a different address.
          String res = HttpUtil.get(AppStoreMinVerChecker.this.context, "http://cdn.example/html/gamecenter/zssdkver.json?time=" + Long.toString(ts), null);

          if (res != null) {
            try {
              JSONObject jo = new JSONObject(res);
              // The timestamp is written only after minver parses, so a missing field or bad JSON
              // leaves the check due on the next call.
              int minVerCode = jo.getInt("minver");
              PrefUtil.putInt(AppStoreMinVerChecker.this.context, "appstore_service_min_ver", minVerCode);

              ts = System.currentTimeMillis();
              PrefUtil.putString(AppStoreMinVerChecker.this.context, "appstore_service_min_ver_ts", Long.toString(ts));
            } catch (Exception e) {
              PluginLog.error("AppStoreMinVerUpdater", "run error!", e);
            }
          }

          AppStoreMinVerChecker.this.checking = false;
        }
      }).start();
    }
  }

  // due when the last saved update is at least 60 days old
  private boolean isUpdateDue()
  {
    long ts = System.currentTimeMillis();
    long ts_old = 0L;

    String ts_old_val = PrefUtil.getString(this.context, "appstore_service_min_ver_ts");
    // With no saved value, or one that fails to parse, ts_old stays 0 and the difference is the
    // whole current time, so an update is always due.
    if (!ts_old_val.equals("")) {
      try {
        ts_old = Long.parseLong(ts_old_val);
      } catch (Exception e) {
      }
    }
    long dur = ts - ts_old;

    return dur / 1000L >= 5184000L;
  }
}
