package com.qihoo.gamecenter.sdk.common.util;

/**
 * The SDK logger under the name the real-name and push code use.
 */
public class LogUtils2 extends LogUtil {
}
