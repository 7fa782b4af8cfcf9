/*
 * Stand-in for Baidu's game SDK (sign-in, billing, ads, analytics), which no registry serves:
 * the callback through which its answers arrive.
 */
package com.baidu.gamesdk;

public interface IResponse<T> {
	void onResponse(int resultCode, String resultDesc, T extraData);
}
