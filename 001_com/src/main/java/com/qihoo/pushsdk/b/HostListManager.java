/*
 * Keeps a per-network cache of push server addresses and refills it from a list server through a
 * Volley request queue. loadHosts is the entry point: it serves a random cached address through
 * pickHost when it can, and otherwise builds the list URL and queues a StringRequest. On success
 * the response listener calls parseHostList to fill the cache, and HostListLoadCallback then picks
 * from it and reports to the caller's ConfigLoadListener. hostCache is shared by these paths, so
 * parseHostList, pickHost and loadHosts all synchronize on the single instance.
 */
package com.qihoo.pushsdk.b;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.qihoo.pushsdk.cx.PushClientConfig;
import com.qihoo.pushsdk.utils.AndroidUtils;
import com.qihoo.pushsdk.utils.NetUtils;
import com.qihoo.pushsdk.utils.SharePreferenceUtils;
import com.qihoo.pushsdk.volley.RequestQueue;
import com.qihoo.pushsdk.volley.toolbox.StringRequest;
import com.qihoo.pushsdk.volley.toolbox.Volley;
import com.qihoo.qdas.QDasManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HostListManager {


    private static final String TAG = HostListManager.class.getSimpleName();

    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly constructed
     * instance.
     */
    private static volatile HostListManager instance;
    /**
     * Keyed by getNetKey, so each Wi-Fi SSID and each non-Wi-Fi label has its own host list. It is
     * package-private so the load callback can read it.
     */
    Map<String, HostInfo> hostCache;
    private RequestQueue requestQueue;

    private StringRequest request;
    private NetConfig netConfig;
    Context context;


    /**
     * Chosen once by the constructor from two flags: open API support and test-server mode.
     */
    private static String serverUrl = "";

    interface LoadCallback {
        void onLoaded(boolean success);
    }

    /**
     * Codes: 0 means a host was found, 1 means no network, 2 means the list request failed, and 3
     * means the list loaded but no usable host remained.
     */
    public interface ConfigLoadListener {
        void onConfigLoad(HostInfo hostInfo, HostAddress hostAddress, boolean success, int code, boolean forceRefresh);
    }

    /**
     * The request queue is created and started once here. A Throwable is reported, and any fields
     * not yet set stay unset.
     */
    private HostListManager(Context context) {
        this.hostCache = new HashMap<String, HostInfo>();
        try {
            this.context = context;
            if (this.requestQueue == null) {
                this.requestQueue = Volley.newHttpsRequestQueue(context);
                this.requestQueue.start();
            }
            this.netConfig = NetConfig.getInstance();
            if (SharePreferenceUtils.getInstance(context).getSupportOpenApi()) {
                if (PushClientConfig.isIsTestServer()) {
                    serverUrl = "http://203.0.113.1/list/get";
                } else {
                    serverUrl = "https://mdm.openapi.push.example/list/get";
                }
            } else if (PushClientConfig.isIsTestServer()) {
                serverUrl = "http://203.0.113.2/v1/list/ip";
            } else {
                serverUrl = "";
            }

        } catch (Throwable e) {
            QDasManager.onError(context, e, "");
        }
    }

    /**
     * Only the Context from the first call is kept; contexts passed in later calls are ignored.
     */
    public static HostListManager getInstance(Context context) {
        if (instance == null) {
            synchronized (HostListManager.class) {
                if (instance == null) {
                    instance = new HostListManager(context);
                }
            }
        }
        return instance;
    }

    private void requestList(String appId, String appSubVersion, String retryNum, LoadCallback callback) {
        // The app id is passed both as the app id and as the model, which buildUrl sends as
        // "source". The SDK version fills the version slot.
        this.sendRequest(appId, PushClientConfig.getSDKVersion(), appId, appSubVersion, retryNum, callback);
    }

    private static String getNetType(Context context) {
        boolean isWiFi = NetUtils.isWiFi(context);
        String netType = NetUtils.getNetworkType(context);
        // Wi-Fi always yields "wifi"; other connections get one of two fixed labels instead of the
        // raw network type.
        if (isWiFi) {
            netType = "wifi";
        } else if (TextUtils.isEmpty(netType) || !netType.toLowerCase(Locale.getDefault()).endsWith("")) {
            netType = "other";
        } else {
            netType = "";
        }
        return netType;
    }

    private static String getNetKey(Context context) {
        String netType = getNetType(context);
        if (netType.equals("wifi")) {
            String ssid = NetUtils.getSSID(context);
            // A Wi-Fi network with a known SSID gets the key "wifi:" plus the SSID. Without an
            // SSID the key stays "wifi".
            if (!TextUtils.isEmpty(ssid)) {
                netType = netType + ":" + ssid;
            }
        }
        return netType;
    }

    private void sendRequest(String appId, String version, String model, String appSubVersion, String retryNum, LoadCallback callback) {
        String url = buildUrl(appId, version, model, appSubVersion, retryNum);
        if (!TextUtils.isEmpty(url)) {
            // The request carries both listeners, which share one callback, so exactly one of them
            // ends the load. The stored field only holds the latest request.
            this.request = new StringRequest(url, new HostListResponseListener(this, callback), new HostListErrorListener(this, callback));
            this.request.setTag(url);
            // Caching is off so every load asks the server for a fresh list.
            this.request.setShouldCache(false);
            this.requestQueue.add(request);

        }
    }

    // Open API servers answer with plain "host[:port]" lines, the others with JSON.
    synchronized void parseHostList(String data) throws JSONException {
        // Both branches build a new address list for the current network key and swap it into the
        // cache entry only when at least one address was accepted. An empty or unusable reply
        // leaves the old hosts in place. Each address records the net type and, on Wi-Fi, the
        // SSID.
        if (!PushClientConfig.isSupportOpenApi(context)) {

            if (!TextUtils.isEmpty(data)) {
                String netType = getNetType(context);
                String netKey = getNetKey(context);
                HostInfo hostInfo = this.hostCache.get(netKey);
                if (hostInfo == null) {
                    hostInfo = new HostInfo();
                }
                List hostList = new ArrayList();
                if (hostInfo.isEmpty()) {
                    hostList = new ArrayList();
                }
                JSONObject master = new JSONObject(data);
                // Only a reply whose errno is "0" is used. Items whose host fails
                // NetUtils.validate are dropped, and a port of 0 becomes 80.
                if (TextUtils.equals(master.optString("errno"), "0")) {
                    JSONArray array = master.optJSONArray("data");

                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.getJSONObject(i);
                        if (object != null) {
                            HostAddress address = new HostAddress();
                            address.setNetType(netType);
                            if (netType.equals("wifi")) {
                                address.setSsid(NetUtils.getSSID(context));
                            }
                            String host = object.optString("");
                            int port = object.optInt("");
                            if (!TextUtils.isEmpty(host) && NetUtils.validate(host)) {
                                if (port == 0) {
                                    port = 80;
                                }
                                address.setHost(host);
                                address.setPort(port);
                                hostList.add(address);
                            }
                        }
                    }
                    if (!hostList.isEmpty()) {
                        // A good list resets the retry count. The update time uses
                        // elapsedRealtime, which wall-clock changes do not affect.
                        hostInfo.setUpdateTime(SystemClock.elapsedRealtime());
                        hostInfo.setRetryCount(0);
                        hostCache.put(getNetKey(context), hostInfo);
                        hostInfo.setHosts(hostList);
                    }
                }
            }
        } else {

            if (!TextUtils.isEmpty(data)) {
                String netType = getNetType(context);
                String netKey = getNetKey(context);
                HostInfo hostInfo = this.hostCache.get(netKey);
                if (hostInfo == null) {
                    hostInfo = new HostInfo();
                }
                List hostList = new ArrayList();
                if (hostInfo.isEmpty()) {
                    hostList = new ArrayList();
                }
                // Each non-empty line is split on ':'. For example, "host:8080" gives port 8080,
                // "host" gives port 80, and in "host:80:x" only the first two parts are used. A
                // line with an invalid host or a non-numeric port is skipped, and a bad port is
                // also reported.
                String[] hosts = data.trim().split("\n");
                for (int i = 0; i < hosts.length; i++) {
                    if (!TextUtils.isEmpty(hosts[i])) {
                        HostAddress address = new HostAddress();
                        address.setNetType(netType);
                        if (netType.equals("wifi")) {
                            address.setSsid(NetUtils.getSSID(context));
                        }
                        String[] portStrArray = hosts[i].split(":");
                        if (portStrArray.length > 0) {
                            if (portStrArray.length < 2) {
                                String tempHost = portStrArray[0].toString().trim();
                                if (!NetUtils.validate(tempHost)) {
                                    continue;
                                }
                                address.setHost(tempHost);
                                address.setPort(80);
                            } else if (portStrArray.length >= 2) {
                                try {
                                    String tempHost = portStrArray[0].toString().trim();
                                    if (!NetUtils.validate(tempHost)) {
                                        continue;
                                    }
                                    address.setHost(tempHost);
                                    address.setPort(Integer.parseInt(portStrArray[1].trim()));
                                } catch (Exception e) {
                                    QDasManager.onError(context, e, "");
                                    continue;
                                }
                            }
                        }
                        hostList.add(address);
                    }
                }
                if (!hostList.isEmpty()) {
                    hostInfo.setUpdateTime(SystemClock.elapsedRealtime());
                    hostInfo.setRetryCount(0);
                    hostCache.put(getNetKey(context), hostInfo);
                    hostInfo.setHosts(hostList);
                }
            }
        }

    }

    private String buildUrl(String appId, String version, String model, String appSubVersion, String retryNum) {


        StringBuilder urlBuilder;
        // Open API servers take "product" instead of "appId", and their version parameter is fixed
        // to "1" whenever a version is given. The other servers get the real version.
        if (PushClientConfig.isSupportOpenApi(context)) {
            urlBuilder = new StringBuilder();
            urlBuilder.append(serverUrl)
                    .append("?")
                    .append("product=")
                    .append(appId);

            // Parameters are appended unencoded. For example, app id A, model A, user u and
            // version v give serverUrl + "?appId=A&source=A&user=u&version=v" on a non-open-API
            // server.
            if (!TextUtils.isEmpty(model)) {
                urlBuilder.append("&source=")
                        .append(model);
            }
            if (!TextUtils.isEmpty(appSubVersion)) {
                urlBuilder.append("&user=")
                        .append(appSubVersion);
            }

            if (!TextUtils.isEmpty(version)) {
                urlBuilder.append("&version=")
                        .append("1");
            }

            if (!TextUtils.isEmpty(retryNum)) {
                urlBuilder.append("&retry=")
                        .append(retryNum);
            }


        } else {
            urlBuilder = new StringBuilder();
            urlBuilder.append(serverUrl)
                    .append("?")
                    .append("appId=")
                    .append(appId);

            if (!TextUtils.isEmpty(model)) {
                urlBuilder.append("&source=")
                        .append(model);
            }
            if (!TextUtils.isEmpty(appSubVersion)) {
                urlBuilder.append("&user=")
                        .append(appSubVersion);
            }
            if (!TextUtils.isEmpty(version)) {
                urlBuilder.append("&version=")
                        .append(version);
            }

            if (!TextUtils.isEmpty(retryNum)) {
                urlBuilder.append("&retry=")
                        .append(retryNum);
            }

        }
        return urlBuilder.toString();

    }

    synchronized HostAddress pickHost(String tag) {
        HostInfo hostInfo = this.hostCache.get(tag);
        if (hostInfo == null) {
            return null;
        }
        // Once the retry count passes the configured limit, the hosts are cleared, so this returns
        // null and the caller refetches the list.
        if (hostInfo.getRetryCount() > this.netConfig.getRetryLimit()) {
            hostInfo.hosts.clear();
        }
        if (!hostInfo.isExpired()) {
            if (!hostInfo.isEmpty()) {
                // Spreads load by picking an index bounded by the host list's size.
                return hostInfo.hosts.get(AndroidUtils.randInt(0, hostInfo.hosts.size() - 1));
            }
        }
        return null;
    }

    public synchronized void loadHosts(ConfigLoadListener listener, boolean forceRefresh) {
        // A null listener makes the call do nothing.
        if (listener != null) {
            if (!NetUtils.networkIsConnected(this.context)) {
                listener.onConfigLoad(null, null, false, 1, forceRefresh);
            } else {
                String tag = getNetKey(this.context);
                HostInfo hostInfo = this.hostCache.get(tag);
                String retryNum = "";
                // The cache is tried first unless the retry count is a positive multiple of the
                // retry limit. With a limit of 3, counts 1, 2 and 4 try the cache, while counts 3
                // and 6 go straight to the server.
                if (hostInfo == null || hostInfo.getRetryCount() <= 0 || hostInfo.getRetryCount() % this.netConfig.getRetryLimit() != 0) {
                    HostAddress pickedHost = this.pickHost(tag);
                    if (pickedHost != null) {
                        // A cache hit is reported synchronously on the caller's thread while the
                        // instance lock is held.
                        listener.onConfigLoad(hostInfo, pickedHost, true, 0, forceRefresh);
                        return;
                    }

                }
                // On a miss, the network key is captured in the callback so the reply is picked
                // from that key's cache entry.
                this.requestList(this.netConfig.getAppId(), this.netConfig.getUserId(), retryNum, new HostListLoadCallback(this, tag, listener, forceRefresh));
            }
        }
    }
}
