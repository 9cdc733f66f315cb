package com.qihoo.gamecenter.sdk.login.plugin.constant;

public class LoginResults {
	/** A plug-in's result when the user leaves it with the back key. */
	public static final String BACK_PRESSED = "{\"errno\":\"2\",\"errmsg\":\"back pressed\"}";
}
