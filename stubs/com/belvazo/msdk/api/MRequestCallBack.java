/*
 * Stand-in for the SDK's server client (see MRequestManager): how the server's answer arrives.
 */
package com.belvazo.msdk.api;

public interface MRequestCallBack {
	void onRequestSuccess(String content);

	void onRequestError(String errorMsg);
}
