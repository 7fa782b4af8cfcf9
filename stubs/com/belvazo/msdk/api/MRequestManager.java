/*
 * Stand-in for the SDK's account and order server, which can't be had here. Each answer is worked
 * out from the request, as JSON {"state":1,"data":{...}} or {"state":0,"msg":...}, and arrives
 * through the main looper as a network answer would. Role reports are logged.
 */
package com.belvazo.msdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class MRequestManager {
	private static final String TAG = "MRequestManager";
	private static int orderCount = 0;

	public MRequestManager(Context context) {
	}

	private static String puidOf(JSONObject data) throws JSONException {
		return data.isNull("puid") ? "" : data.getString("puid");
	}

	private static void reply(final MRequestCallBack callBack, final String error, final JSONObject data) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				try {
					JSONObject answer = data == null ? new JSONObject().put("state", 0).put("msg", error)
							: new JSONObject().put("state", 1).put("data", data);
					Log.i(TAG, "answer " + answer);
					callBack.onRequestSuccess(answer.toString());
				} catch (JSONException e) {
					callBack.onRequestError(e.getMessage());
				}
			}
		});
	}

	/** Refuses an empty puid or token; otherwise opens a session for that account. */
	public void verifyTokenRequst(String pdata, String token, MRequestCallBack callBack, boolean showProgress) {
		Log.i(TAG, "verify " + pdata);
		try {
			JSONObject data = new JSONObject(pdata);
			String puid = puidOf(data);
			if (TextUtils.isEmpty(puid) || TextUtils.isEmpty(token)) {
				reply(callBack, "empty puid or token", null);
			} else {
				String session = Integer.toHexString((puid + ":" + token).hashCode()) + Long.toHexString(System.nanoTime());
				reply(callBack, null, new JSONObject().put("gid", data.getString("ptype") + puid)
						.put("token", session));
			}
		} catch (JSONException e) {
			callBack.onRequestError("bad pdata " + pdata);
		}
	}

	/** Refuses an order without an account or amount; otherwise opens an order in that currency. */
	public void orderRequest(String pdata, String doid, float money, String currency, int ratio, MRequestCallBack callBack) {
		Log.i(TAG, "order " + doid + " " + money + " " + pdata);
		try {
			if (TextUtils.isEmpty(puidOf(new JSONObject(pdata))) || money <= 0) {
				reply(callBack, "no account or amount", null);
			} else {
				String moid = "MO" + System.currentTimeMillis() + (++orderCount);
				String data = new JSONObject().put("gamebiname", currency).put("exchangeratio", ratio).toString();
				reply(callBack, null, new JSONObject().put("moid", moid).put("data", data));
			}
		} catch (JSONException e) {
			callBack.onRequestError("bad pdata " + pdata);
		}
	}

	public void roleInfoRequest(String type, String roleData) {
		Log.i(TAG, type + " " + roleData);
	}
}
