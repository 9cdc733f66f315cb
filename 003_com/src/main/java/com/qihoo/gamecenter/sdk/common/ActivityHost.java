package com.qihoo.gamecenter.sdk.common;

/**
 * The activity a plug-in runs in (see CallbackActivity).
 */
public interface ActivityHost {
}
