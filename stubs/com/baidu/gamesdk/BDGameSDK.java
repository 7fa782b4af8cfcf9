/*
 * Stand-in for Baidu's game SDK (sign-in, billing, ads, analytics), which no registry serves and
 * which is not rebuilt here. It signs in a made-up account, bills nothing and logs each call.
 * Answers arrive through the main looper, as the SDK's do, never inside the call.
 */
package com.baidu.gamesdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.platformsdk.PayOrderInfo;

import java.util.Random;
import java.util.UUID;

public class BDGameSDK {
	static final String TAG = "BDGameSDK";
	private static final Random RANDOM = new Random();

	/** The answer of the next login only (-20 cancelled, -21 failed); tests set it. */
	public static int nextLoginResult = 0;
	/** Billing is not rebuilt: pay answers unpaid. Only test code sets another answer. */
	public static int payResult = -31;

	private static String loginUid;
	private static String loginAccessToken;
	private static IResponse<Void> changeAccountListener;
	private static IResponse<Void> sessionInvalidListener;

	private static <T> void answer(final IResponse<T> response, final int code, final String desc, final T data) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				response.onResponse(code, desc, data);
			}
		});
	}

	private static void signIn() {
		loginUid = String.valueOf(100000 + RANDOM.nextInt(900000));
		loginAccessToken = UUID.randomUUID().toString();
		Log.i(TAG, "signed in uid=" + loginUid);
	}

	public static void init(Activity activity, BDGameSDKSetting setting, IResponse<Void> response) {
		boolean valid = setting.appID > 0 && !TextUtils.isEmpty(setting.appKey);
		Log.i(TAG, "init appID=" + setting.appID + " orientation=" + setting.orientation + " valid=" + valid);
		answer(response, valid ? 0 : -10, valid ? "init success" : "bad appID or appKey", null);
	}

	public static void login(IResponse<Void> response) {
		int code = nextLoginResult;
		nextLoginResult = 0;
		if (code == 0) {
			signIn();
		}
		Log.i(TAG, "login answers " + code);
		answer(response, code, code == 0 ? "login success" : "login not done", null);
	}

	public static String getLoginUid() {
		return loginUid;
	}

	public static String getLoginAccessToken() {
		return loginAccessToken;
	}

	public static void logout() {
		Log.i(TAG, "logout uid=" + loginUid);
		loginUid = null;
		loginAccessToken = null;
	}

	public static void showFloatView(Activity activity) {
		Log.i(TAG, "showFloatView");
	}

	public static void getAnnouncementInfo(Activity activity) {
		Log.i(TAG, "getAnnouncementInfo");
	}

	public static void onResume(Activity activity) {
		Log.i(TAG, "onResume");
	}

	public static void onPause(Activity activity) {
		Log.i(TAG, "onPause");
	}

	public static void setSuspendWindowChangeAccountListener(Activity activity, IResponse<Void> listener) {
		changeAccountListener = listener;
	}

	public static void setSessionInvalidListener(IResponse<Void> listener) {
		sessionInvalidListener = listener;
	}

	/** Baidu's side: the player switches account in the floating window. */
	public static void switchAccountInFloatView() {
		signIn();
		answer(changeAccountListener, 0, "account switched", null);
	}

	/** Baidu's side: the session ends, and the player must sign in again. */
	public static void invalidateSession() {
		logout();
		answer(sessionInvalidListener, 0, "session invalid", null);
	}

	public static void pay(Activity activity, PayOrderInfo order, String notifyUrl, IResponse<PayOrderInfo> response) {
		Log.i(TAG, "pay " + order + " answers " + payResult);
		answer(response, payResult, payResult == 0 ? "paid" : "not paid", order);
	}

	public static void gameExit(Activity activity, final OnGameExitListener listener) {
		Log.i(TAG, "gameExit");
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onGameExit();
			}
		});
	}
}
