package com.belvazo.msdk.api;

import android.os.Bundle;

/**
 * How the SDK answers a call: onSuccess with the result's values, or onFailture with a code
 * (203 for a refused or failed request) and a message.
 */
public interface SQResultListener {
	void onSuccess(Bundle bundle);

	void onFailture(int code, String msg);
}
