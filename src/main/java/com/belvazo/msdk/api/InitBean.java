package com.belvazo.msdk.api;

/**
 * What the channel SDK is initialised with. landScape is 0 for portrait, anything else for
 * landscape.
 */
public class InitBean {
	private String appid;
	private String appkey;
	private int landScape;

	public InitBean(String appid, String appkey, int landScape) {
		this.appid = appid;
		this.appkey = appkey;
		this.landScape = landScape;
	}

	public String getAppid() {
		return appid;
	}

	public String getAppkey() {
		return appkey;
	}

	public int getLandScape() {
		return landScape;
	}
}
