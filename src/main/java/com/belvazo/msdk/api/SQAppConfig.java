package com.belvazo.msdk.api;

/**
 * The game's ids from the SDK's settings file: game id, refer (the sub-channel) and the
 * channel's pid.
 */
public class SQAppConfig {
	private String gameid;
	private String refer;
	private String pid;

	public SQAppConfig(String gameid, String refer, String pid) {
		this.gameid = gameid;
		this.refer = refer;
		this.pid = pid;
	}

	public String getGameid() {
		return gameid;
	}

	public String getRefer() {
		return refer;
	}

	public String getPid() {
		return pid;
	}
}
