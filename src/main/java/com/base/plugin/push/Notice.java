package com.base.plugin.push;

public class Notice {

	public String Key;
	/**
	 * Fire time in milliseconds since 1970 as decimal text.
	 */
	public String Time;
	public String Content;

	public Notice(String key,String time,String content){
		Key = key;
		Time = time;
		Content = content;
	}
}
