package com.base.plugin.push;

public class Notice {

	public String Key;
	/**
	 * Delay in seconds as decimal text, not an absolute time.
	 */
	public String Time;
	public String Content;

	public Notice(String key,String time,String content){
		Key = key;
		Time = time;
		Content = content;
	}
}
