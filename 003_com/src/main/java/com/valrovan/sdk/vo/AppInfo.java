package com.valrovan.sdk.vo;

/**
 * The game's id and secret on the channel server.
 */
public class AppInfo {
	private String appId;
	private String appSeceret;

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getAppSeceret() {
		return appSeceret;
	}

	public void setAppSeceret(String appSeceret) {
		this.appSeceret = appSeceret;
	}
}
