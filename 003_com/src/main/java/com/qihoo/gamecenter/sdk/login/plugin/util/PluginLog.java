package com.qihoo.gamecenter.sdk.login.plugin.util;

import com.qihoo.gamecenter.sdk.common.util.LogUtil;

/**
 * The SDK logger under the name the login plug-ins use.
 */
public class PluginLog extends LogUtil {
}
