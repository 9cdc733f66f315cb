package com.qihoo.antispam.holmes.core;

import com.qihoo.antispam.holmes.config.Config;
import com.qihoo.antispam.holmes.config.HolmesConfig;
import com.qihoo.antispam.holmes.config.HolmesRuntimeConfig;
import com.qihoo.antispam.holmes.network.HttpRequest;
import com.qihoo.antispam.util.Logger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The cloud config: asked for at Config.queryUrl with the app key, it gives the collected fields
 * ("fields_config"), the upload interval and the values the uploader hands the encryptor. A local
 * config (HolmesConfig.mLocalConfig) is ready without asking.
 */
public class CloudConfigManager {
    public static String configTime;
    public static String cloudConfigVersion;
    public static String aesKey;
    public static String commands;
    public static String files;
    public static String riskCharacteristics;

    private final HolmesRuntimeConfig config;
    private volatile boolean ready;
    private volatile int uploadInterval = 24 * 60 * 60 * 1000;

    public CloudConfigManager(HolmesRuntimeConfig config) {
        this.config = config;
    }

    /** Loads the config; true when it is ready afterwards. */
    public boolean load() {
        if (config.localConfig) {
            ready = true;
            return true;
        }
        Map<String, String> query = new HashMap<String, String>();
        query.put("appkey", config.appkey);
        query.put("sdkver", config.sdkVersion);
        String body = HttpRequest.getForString(Config.queryUrl, query);
        if (body == null) {
            return false;
        }
        try {
            JSONObject o = new JSONObject(body);
            configTime = o.optString("config_time", null);
            cloudConfigVersion = o.optString("cloud_config_version", null);
            aesKey = o.optString("aes_key", null);
            commands = o.optString("commands", null);
            files = o.optString("files", null);
            riskCharacteristics = o.optString("risk_characteristics", null);
            Object fields = o.opt("fields_config");
            if (fields != null) {
                HolmesConfig.fieldsConfig = fields.toString();
            }
            uploadInterval = o.optInt("upload_interval", uploadInterval);
            ready = true;
        } catch (Exception e) {
            Logger.warn(e, "bad cloud config");
        }
        return ready;
    }

    public boolean isReady() {
        return ready;
    }

    /** Milliseconds between two uploads. */
    public int getUploadInterval() {
        return uploadInterval;
    }
}
