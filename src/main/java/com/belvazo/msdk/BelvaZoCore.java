/*
 * Fronts the channel SDK for the game: init reads gameid, refer, pid, appid and landscape from a
 * properties file in the assets into the app config and the channel platform, and the other calls
 * hand on to that platform. init must succeed before any call that uses platform, which is set
 * nowhere else. Besides the config, only the back-to-login listener is kept here, for the personal
 * dialog this class builds.
 */
package com.belvazo.msdk;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.belvazo.msdk.api.InitBean;
import com.belvazo.msdk.api.SQAppConfig;
import com.belvazo.msdk.api.SQResultListener;
import com.belvazo.msdk.api.sdk.Platform;
import com.belvazo.msdk.api.sdk._91;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Properties;

/**
 * The SDK's core: init reads the settings file from the assets and builds this build's channel
 * platform; every other call is handed on to that platform.
 */
public class BelvaZoCore {
	private static final String TAG = "BelvaZoCore";
	/** gameid, refer, pid (the channel's id), appid (the channel SDK's) and landscape (0 or 1). */
	private static final String SETTINGS = "belvazo_msdk.properties";
	private static BelvaZoCore instance;

	private SQAppConfig appConfig;
	private Platform platform;
	private SQResultListener backToLoginListener;

	/**
	 * Created lazily once; synchronized so two threads can't each create an instance.
	 */
	public static synchronized BelvaZoCore getInstance() {
		if (instance == null) {
			instance = new BelvaZoCore();
		}
		return instance;
	}

	public static void sendLog(String msg) {
		Log.d(TAG, msg);
	}

	public void init(Context context, String appkey, SQResultListener initListener) {
		Properties settings = new Properties();
		try {
			InputStream in = context.getAssets().open(SETTINGS);
			try {
				settings.load(in);
			} finally {
				// Closed in finally so the stream is shut even when load throws.
				in.close();
			}
		} catch (IOException e) {
			sendLog("读取配置失败: " + e);
			// A missing or unreadable file is reported as code 203 and init stops, leaving
			// appConfig and platform unset.
			initListener.onFailture(203, "读取配置失败");
			return;
		}
		appConfig = new SQAppConfig(settings.getProperty("gameid"), settings.getProperty("refer"),
				settings.getProperty("pid"));
		InitBean initBean = new InitBean(settings.getProperty("appid"), appkey,
				Integer.parseInt(settings.getProperty("landscape", "1")));
		// The Platform constructor stores initListener and calls initPlatform straight away.
		platform = new _91(context, initBean, initListener);
	}

	public SQAppConfig getAppConfig() {
		return appConfig;
	}

	public void setSwitchAccountListener(SQResultListener listener) {
		platform.setSwitchAccountListener(listener);
	}

	public void setBackToGameLoginListener(SQResultListener listener) {
		// Only stored; the back-to-login button of showSQPersonalDialog calls it, so it must be
		// set before that button is pressed.
		backToLoginListener = listener;
	}

	public void login(Context context, SQResultListener listener) {
		platform.login(context, listener);
	}

	public void changeAccount(Context context, SQResultListener listener) {
		platform.changeAccount(context, listener);
	}

	public void pay(Context context, String doid, String dpt, String dcn, String dsid, String dsname, String dext,
			String drid, String drname, int drlevel, float dmoney, int dradio, SQResultListener payListener) {
		platform.pay(context, doid, dpt, dcn, dsid, dsname, dext, drid, drname, drlevel, dmoney, dradio, payListener);
	}

	public void submitRoleInfo(HashMap<String, String> infos) {
		platform.submitRoleInfo(infos);
	}

	public void creatRoleInfo(HashMap<String, String> infos) {
		platform.creatRoleInfo(infos);
	}

	public void upgradeRoleInfo(HashMap<String, String> infos) {
		platform.upgradeRoleInfo(infos);
	}

	/** The channel's own exit confirmation; success means the player leaves the game. */
	public void showExitDailog(Context context, SQResultListener listener) {
		platform.logout(context, listener);
	}

	/** The signed-in account, with a way back to the game's login. */
	public void showSQPersonalDialog(Context context) {
		// Null until a login's server answer has been accepted, in which case the dialog shows the
		// not-signed-in text instead of an account.
		String account = platform.getAccount();
		new AlertDialog.Builder(context)
				.setTitle("个人中心")
				.setMessage(account == null ? "未登录" : "账号: " + account)
				.setPositiveButton("返回登录", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Passes an empty Bundle, so the listener gets no account data.
						backToLoginListener.onSuccess(new Bundle());
					}
				})
				.setNegativeButton("继续游戏", null)
				.show();
	}

	/**
	 * onStart, onRestart, onActivityResult and onNewIntent reach no platform; only resume, pause,
	 * stop and destroy are handed on.
	 */
	public void onStart() {
	}

	public void onRestart() {
	}

	public void onResume() {
		platform.onResume();
	}

	public void onPause() {
		platform.onPause();
	}

	public void onStop() {
		platform.onStop();
	}

	public void onDestroy() {
		platform.onDestroy();
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public void onNewIntent(Intent intent) {
	}
}
