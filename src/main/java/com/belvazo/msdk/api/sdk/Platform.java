package com.belvazo.msdk.api.sdk;

import android.content.Context;
import android.os.Bundle;

import com.belvazo.msdk.BelvaZoCore;
import com.belvazo.msdk.api.InitBean;
import com.belvazo.msdk.api.MRequestCallBack;
import com.belvazo.msdk.api.MRequestManager;
import com.belvazo.msdk.api.SQResultListener;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The part of a channel adapter that talks to the SDK's own server. A channel subclass signs in
 * to its platform in loginPlatform, hands the platform's uid and token to the server, and bills
 * the order the server opened in payPlatform. Server answers are JSON with "state" 1 and "data",
 * or "state" 0 and "msg".
 */
public abstract class Platform {
	protected Context context;
	protected InitBean init;
	protected SQResultListener initListener;
	/** The listener of the last login call. */
	protected SQResultListener listener;
	/** True while an order request is with the server. */
	protected boolean uploadingData = false;
	/** The channel's account data sent with an order, set by the subclass before pay. */
	protected String pdata;
	/** The last role reported by submitRoleInfo. */
	protected HashMap<String, String> userMap;
	private String account;

	public Platform(Context context, InitBean init, SQResultListener initListener) {
		this.context = context;
		this.init = init;
		this.initListener = initListener;
		initPlatform();
	}

	protected abstract void initPlatform();

	protected abstract void loginPlatform(SQResultListener loginListener);

	protected abstract void payPlatform(Context context, String doid, String dpt, String dcn, String dsid,
			String dsname, String dext, String drid, String drname, int drlevel, float dmoney, int dradio,
			String moid, String data, SQResultListener payListener);

	public void login(Context context, SQResultListener loginListener) {
		listener = loginListener;
		loginPlatform(loginListener);
	}

	/** The server's gid of the signed-in account, or null before a login. */
	public String getAccount() {
		return account;
	}

	protected String mapToJson(HashMap<String, String> map) {
		return new JSONObject(map).toString();
	}

	/** The data of an accepted server answer; a refused one reaches the listener as 203 and gives null. */
	private static JSONObject accepted(String content, SQResultListener listener) throws JSONException {
		JSONObject answer = new JSONObject(content);
		if (answer.getInt("state") == 1) {
			return answer.getJSONObject("data");
		}
		listener.onFailture(203, answer.optString("msg"));
		return null;
	}

	/** Reads the server's answer to a verify request and hands the listener pid, gid and token. */
	protected void loginSuccessCallBack(String content, SQResultListener listener) {
		try {
			JSONObject data = accepted(content, listener);
			if (data == null) {
				return;
			}
			account = data.getString("gid");
			Bundle bundle = new Bundle();
			bundle.putString("pid", BelvaZoCore.getInstance().getAppConfig().getPid());
			bundle.putString("gid", account);
			bundle.putString("token", data.getString("token"));
			listener.onSuccess(bundle);
		} catch (JSONException e) {
			listener.onFailture(203, "登录验证失败");
		}
	}

	/** Asks the server for an order, then bills it on the channel through payPlatform. */
	public void pay(final Context context, final String doid, final String dpt, final String dcn,
			final String dsid, final String dsname, final String dext, final String drid, final String drname,
			final int drlevel, final float dmoney, final int dradio, final SQResultListener payListener) {
		uploadingData = true;
		new MRequestManager(context).orderRequest(pdata, doid, dmoney, dcn, dradio, new MRequestCallBack() {
			@Override
			public void onRequestSuccess(String content) {
				uploadingData = false;
				try {
					JSONObject order = accepted(content, payListener);
					if (order == null) {
						return;
					}
					payPlatform(context, doid, dpt, dcn, dsid, dsname, dext, drid, drname, drlevel, dmoney, dradio,
							order.getString("moid"), order.getString("data"), payListener);
				} catch (JSONException e) {
					payListener.onFailture(203, "下单失败");
				}
			}

			@Override
			public void onRequestError(String errorMsg) {
				uploadingData = false;
				payListener.onFailture(203, errorMsg);
			}
		});
	}

	public void logout(Context context, SQResultListener listener) {
	}

	public void changeAccount(Context context, SQResultListener listener) {
	}

	public void setSwitchAccountListener(SQResultListener listener) {
	}

	public void submitRoleInfo(HashMap<String, String> infos) {
		new MRequestManager(context).roleInfoRequest("enterGame", mapToJson(infos));
	}

	public void creatRoleInfo(HashMap<String, String> infos) {
		new MRequestManager(context).roleInfoRequest("createRole", mapToJson(infos));
	}

	public void upgradeRoleInfo(HashMap<String, String> infos) {
		new MRequestManager(context).roleInfoRequest("levelUp", mapToJson(infos));
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onStop() {
	}

	public void onDestroy() {
	}
}
