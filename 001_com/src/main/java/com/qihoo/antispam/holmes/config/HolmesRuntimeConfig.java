/*
 * Gathers, once per construction, the identifiers, app and device details and caller options that
 * the upload code reads, copying most of them from a HolmesConfig and an SdkInfo. The constructor
 * also reads the "holmes" shared preferences for a stored update version, an instance id and a
 * suffix for the SDK instance id, and saves a new instance id when none is stored. LogUploader
 * opens the same preference file, so its keys must stay in step with the ones used here. The
 * fields left non-final or volatile (m1, offlineMode, configReady, retryCount, deviceModel,
 * urlMode and a few others) can change after construction; the rest are fixed.
 */
package com.qihoo.antispam.holmes.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.qihoo.antispam.util.AppInfo;
import com.qihoo.antispam.util.DeviceIdHelper;
import com.qihoo.antispam.util.DeviceIds;
import com.qihoo.sdk.qhdeviceid.QHDevice;

import java.util.UUID;

/**
 * holmes动态运行时上下文环境变量
 */
public class HolmesRuntimeConfig {

    public final Context context;

    public final String m2;
    public String m1;

    public final String packageName;
    final public String appVersion;

    public final boolean debugMode;

    public final String appkey;
    public final String channel;
    public final boolean waitCloudConfig;

    public final String sdkVersion;

    public volatile boolean offlineMode;

    public final String organization;
    public final String productId;
    public String deviceModel;
    public final String osVersion;

    public final String sdkInstanceId;

    /**
     * Starts true, so UploadTask's retry loop runs only after something sets this to false.
     */
    public volatile boolean configReady = true;
    /**
     * Upper bound on how many permission checks UploadTask makes while configReady is false.
     */
    public volatile Integer retryCount = 3;

    public final boolean testServerMode;
    public final String testServerUrl;


    public final String instanceId;
    public boolean flag;
    public Integer sdkUpdateVersion;
    public boolean localConfig;
    public int urlMode;


    public HolmesRuntimeConfig(Context context, HolmesConfig holmesParam, SdkInfo sdkInfo) throws PackageManager.NameNotFoundException {
        this.context = context;

        m2 = QHDevice.getDeviceId(context, 21);

        m1 = QHDevice.getDeviceId(context, 20);
        // Falls back to a second source when the first returns null or an empty string.
        if (TextUtils.isEmpty(m1)) {
            m1 = DeviceIdHelper.getDeviceId(context, 20);
        }

        packageName = AppInfo.getPackageName(context);
        appVersion = AppInfo.getAppVersion(context);

        debugMode = holmesParam.mDebugMode;
        appkey = holmesParam.mAppkey;
        channel = holmesParam.mChannel;
        waitCloudConfig = holmesParam.mWaitCloudConfig;

        offlineMode = holmesParam.mOfflineMode;

        sdkVersion = sdkInfo.version;
        // A null or empty organization or product id is replaced by "" in the caller's
        // HolmesConfig too, so buildBody sends an empty value instead of the text "null".
        if (TextUtils.isEmpty(holmesParam.mGorganization)) {
            holmesParam.mGorganization = "";
        }
        if (TextUtils.isEmpty(holmesParam.mProductId)) {
            holmesParam.mProductId = "";
        }
        organization = holmesParam.mGorganization;
        productId = holmesParam.mProductId;
        deviceModel = DeviceIds.getModel();
        osVersion = DeviceIds.getOsVersion();
        localConfig = holmesParam.mLocalConfig;
        testServerMode = holmesParam.mTestServerMode;
        testServerUrl = holmesParam.mTestServerUrl;

        SharedPreferences sp = context.getSharedPreferences("holmes", Context.MODE_PRIVATE);
        int uVer = sp.getInt("uVer", -1);
        // Only a positive stored value is kept; otherwise sdkUpdateVersion stays null, and
        // String.valueOf turns it into "null" in the request body.
        if (uVer > 0) {
            sdkUpdateVersion = uVer;
        }

        String iid = sp.getString("instanceId", null);
        // The id is created and saved only when none is stored, so later constructions reuse it
        // until the app's data is cleared.
        if (TextUtils.isEmpty(iid)) {
            iid = UUID.randomUUID().toString();
            sp.edit().putString("instanceId", iid).apply();
        }
        instanceId = iid;

        String uiid = sp.getString("uIid", null);
        // Example: SDK id "abc" with a stored uIid of "7" gives "abc-7"; with no stored uIid it is
        // just "abc".
        StringBuilder sb = new StringBuilder();
        sb.append(sdkInfo.instanceId);
        if (!TextUtils.isEmpty(uiid)) {
            sb.append("-");
            sb.append(uiid);
        }
        sdkInstanceId = sb.toString();
    }

}
