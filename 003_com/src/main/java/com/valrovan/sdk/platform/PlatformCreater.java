/*
 * Factory that builds a new LanbeVanPlatform from createPlatform or a new ValroVanPlatform from
 * createDefaultPlatform on every call.
 */
package com.valrovan.sdk.platform;

import com.valrovan.sdk.common.BasePlatform;

public class PlatformCreater {

	public static BasePlatform createPlatform() {
		return new LanbeVanPlatform();
	}
	
	public static BasePlatform createDefaultPlatform() {
		return new ValroVanPlatform();
	}
}
