/*
 * Connects the shared Platform flow to the Baidu game SDK. Initialization builds a
 * BDGameSDKSetting from the InitBean on the UI thread and records success in initBaiduSuccess.
 * Login takes the Baidu uid and access token and sends them to MRequestManager for server
 * verification; the uid is kept in bdUid for later payments. Payment turns the order data into a
 * PayOrderInfo. If login is called before initialization has succeeded, loginPlatform initializes
 * the SDK itself and then calls itself again.
 */
package com.belvazo.msdk.api.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.baidu.gamesdk.ActivityAdPage;
import com.baidu.gamesdk.ActivityAnalytics;
import com.baidu.gamesdk.BDGameSDK;
import com.baidu.gamesdk.BDGameSDKSetting;
import com.baidu.gamesdk.IResponse;
import com.baidu.gamesdk.OnGameExitListener;
import com.baidu.platformsdk.PayOrderInfo;
import com.belvazo.msdk.BelvaZoCore;
import com.belvazo.msdk.api.InitBean;
import com.belvazo.msdk.api.MRequestCallBack;
import com.belvazo.msdk.api.MRequestManager;
import com.belvazo.msdk.api.SQResultListener;

import java.util.HashMap;

import org.json.JSONObject;

public class _91 extends Platform {
	/**
	 * Baidu uid set by each successful login or account switch; pay and payPlatform read it, so it
	 * stays null until a login succeeds.
	 */
	private String bdUid;
	/**
	 * Set only from an SDK init callback with result 0; loginPlatform checks it to choose between
	 * logging in directly and initializing first.
	 */
	private boolean initBaiduSuccess = false;
	private ActivityAnalytics mActivityAnalytics;
	private ActivityAdPage mActivityAdPage;
	/**
	 * Set through setSwitchAccountListener; the float-window switch and session-expiry handlers
	 * report to it.
	 */
	public SQResultListener switchAccountListener;
	
	public _91(Context context, InitBean init, SQResultListener initListener) {
		super(context, init, initListener);
	}

	@Override
	protected void initPlatform() {
		init();
	}

	/**
	 * Posts all SDK setup to the UI thread, so initPlatform returns before the result is known and
	 * reports it later through initListener.
	 */
	private void init() {
			BelvaZoCore.sendLog("调用百度初始化");
			((Activity) context).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					
					mActivityAnalytics = new ActivityAnalytics((Activity) context);
					mActivityAdPage = new ActivityAdPage((Activity) context, new ActivityAdPage.Listener() {
						@Override
						public void onClose() {
							BelvaZoCore.sendLog("继续游戏");
						}
					});
					
					BDGameSDKSetting mBDGameSDKSetting = new BDGameSDKSetting();
					// A non-numeric app id makes parseInt throw; the catch below only prints it,
					// so initListener is never called in that case.
					mBDGameSDKSetting.setAppID(Integer.parseInt(init.getAppid()));
					mBDGameSDKSetting.setAppKey(init.getAppkey());
					mBDGameSDKSetting.setDomain(BDGameSDKSetting.Domain.RELEASE);
					// A landscape flag of 0 gives portrait; any other value, such as 1, gives
					// landscape.
					mBDGameSDKSetting.setOrientation(init.getLandScape() == 0 ? BDGameSDKSetting.Orientation.PORTRAIT
							: BDGameSDKSetting.Orientation.LANDSCAPE);
					BDGameSDK.init((Activity) context, mBDGameSDKSetting,
							new IResponse<Void>() {
								public void onResponse(int resultCode,
										String resultDesc, Void extraData) {
									// Only result 0 counts as success. Both -10 and any other code
									// report 203 to initListener without a null check, unlike the
									// success branch.
									switch (resultCode) {
									case 0:
										initBaiduSuccess = true;
										if (initListener != null) {
											initListener.onSuccess(new Bundle());
										}
										BDGameSDK
												.getAnnouncementInfo((Activity) context);
										BelvaZoCore.sendLog("百度初始化完成");
										break;
									case -10:
										BelvaZoCore.sendLog("启动失败!");
										initListener.onFailture(
												203,
												"百度初始化失败");
										break;
									default:
										BelvaZoCore.sendLog("默认初始化失败");
										initListener.onFailture(
												203,
												"默认初始化失败");
										break;
									}
								}
							});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Registered after each successful login. A switch from the floating window either re-verifies
	 * with the new token (0) or reopens Baidu login (-20, -21).
	 */
	private void setSuspendWindowChangeAccountListener() {
		BDGameSDK.setSuspendWindowChangeAccountListener((Activity) context,
				new IResponse<Void>() {
					public void onResponse(int resultCode, String resultDesc,
							Void extraData) {
						BelvaZoCore.sendLog("个人中心切换账号");
						switch (resultCode) {
						case -21:
							BelvaZoCore.sendLog(resultDesc);
							logintoBaidu(listener);
							break;
						case 0:
							String ptoken = BDGameSDK.getLoginAccessToken();
							bdUid = BDGameSDK.getLoginUid();
							// Replaces the inherited listener with switchAccountListener, so later
							// retries through listener report to the switch listener.
							listener = switchAccountListener;
							loginServer(switchAccountListener, bdUid, ptoken);
							break;
						case -20:
							BelvaZoCore.sendLog(resultDesc);
							logintoBaidu(listener);
							break;
						default:
							BelvaZoCore.sendLog(resultDesc);
							break;
						}
					}
				});
	}

	private void setSessionInvalidListener() {
		// On result 0 the session has expired, and a fresh Baidu login is started that reports to
		// switchAccountListener.
		BDGameSDK.setSessionInvalidListener(new IResponse<Void>() {
			@Override
			public void onResponse(int resultCode, String resultDesc,
					Void extraData) {
				BelvaZoCore.sendLog("会话失效监听：resultCode" + resultCode
						+ " resultDesc=" + resultDesc);
				if (resultCode == 0) {
					BelvaZoCore.sendLog("会话失效，请重新登录");
					logintoBaidu(switchAccountListener);
				}
			}
		});
	}

	@Override
	protected void loginPlatform(final SQResultListener loginListener) {
		BelvaZoCore.sendLog("百度登录");
		BelvaZoCore.sendLog("initBaiduSuccess=" + initBaiduSuccess);
		// With a null loginListener nothing happens at all, not even the fallback initialization.
		if (loginListener != null) {
			uploadingData = false;
			// On success both account listeners are registered before the token is verified, so a
			// switch or expiry after login gets handled.
			if (initBaiduSuccess) {
				BDGameSDK.login(new IResponse<Void>() {
					public void onResponse(int resultCode, String resultDesc,
							Void extraData) {
						uploadingData = false;
						switch (resultCode) {
						case 0:
							setSuspendWindowChangeAccountListener();
							setSessionInvalidListener();
							BelvaZoCore.sendLog("调用登录接口:" + resultDesc + "，开始处理逻辑");
							String loginAccessToken = BDGameSDK
									.getLoginAccessToken();
							bdUid = BDGameSDK.getLoginUid();
							loginServer(loginListener, bdUid, loginAccessToken);
							break;
						case -20:
							BelvaZoCore.sendLog("调用登录接口:" + resultDesc + "，开始处理逻辑");
							// The caller receives a failure (205 for -20, 201 for -21), yet a
							// delayed retry still starts with the same listener and may report
							// success later.
							loginListener.onFailture(
									205, resultDesc);
							logintoBaidu(loginListener);
							break;
						case -21:
							BelvaZoCore.sendLog("调用登录接口:" + resultDesc + "，开始处理逻辑");
							loginListener.onFailture(
									201, resultDesc);
							logintoBaidu(loginListener);
							break;
						default:
							break;
						}
					}
				});
			} else {
				BelvaZoCore.sendLog("百度在登录中初始化");
				// Same settings as init(), but run on the calling thread and without the analytics
				// and ad-page objects.
				BDGameSDKSetting mBDGameSDKSetting = new BDGameSDKSetting();
				mBDGameSDKSetting.setAppID(Integer.parseInt(init.getAppid()));
				mBDGameSDKSetting.setAppKey(init.getAppkey());
				mBDGameSDKSetting.setDomain(BDGameSDKSetting.Domain.RELEASE);
				mBDGameSDKSetting
						.setOrientation(init.getLandScape() == 0 ? BDGameSDKSetting.Orientation.PORTRAIT
								: BDGameSDKSetting.Orientation.LANDSCAPE);
				BDGameSDK.init((Activity) context, mBDGameSDKSetting,
						new IResponse<Void>() {
							public void onResponse(int resultCode,
									String resultDesc, Void extraData) {
								switch (resultCode) {
								case 0:
									BelvaZoCore.sendLog("百度 在登录中 初始化成功");
									initBaiduSuccess = true;
									BDGameSDK
											.getAnnouncementInfo((Activity) context);
									// initBaiduSuccess is now true, so this call goes straight to
									// BDGameSDK.login, using the inherited listener field rather
									// than loginListener.
									loginPlatform(listener);
									break;
								case -10:
									BelvaZoCore.sendLog("启动失败!");
									loginListener.onFailture(
											203,
											"初始化失败");
									break;
								default:
									loginListener.onFailture(203, "初始化失败");
									break;
								}
							}
						});
			}
		}
	}

	/**
	 * Waits 1000 ms and then opens Baidu login again. On -20 or -21 it schedules itself again, so
	 * retries repeat a second apart until another code arrives. new Handler() binds to the calling
	 * thread's Looper, so the thread needs one.
	 */
	private void logintoBaidu(final SQResultListener loginListener) {
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				BDGameSDK.login(new IResponse<Void>() {
					public void onResponse(int resultCode, String resultDesc,
							Void extraData) {
						uploadingData = false;
						switch (resultCode) {
						case 0:
							setSuspendWindowChangeAccountListener();
							setSessionInvalidListener();
							BelvaZoCore.sendLog("调用登录接口:" + resultDesc + "，开始处理逻辑");
							String loginAccessToken = BDGameSDK
									.getLoginAccessToken();
							bdUid = BDGameSDK.getLoginUid();
							loginServer(loginListener, bdUid, loginAccessToken);
							break;
						case -20:
							BelvaZoCore.sendLog("调用登录接口:" + resultDesc + "，开始处理逻辑");
							logintoBaidu(loginListener);
							break;
						case -21:
							BelvaZoCore.sendLog("调用登录接口:" + resultDesc + "，开始处理逻辑");
							logintoBaidu(loginListener);
							break;
						default:
							break;
						}
					}
				});
			}
		}, 1000);
	}

	/**
	 * Shows the floating window, then sends the uid, "baidu" and a fixed version string as JSON
	 * together with the token for server verification. The server reply goes to
	 * loginSuccessCallBack, and any error becomes 203.
	 */
	public void loginServer(final SQResultListener listener, String puid,
			String ptoken) {
		BDGameSDK.showFloatView((Activity) context);
		HashMap<String, String> loginMap = new HashMap<String, String>();
		loginMap.put("puid", puid);
		loginMap.put("ptype", "baidu");
		// Fixed version string sent as pversion with every verification request.
		loginMap.put("pversion", "4.0.4");
		String loginPdata = mapToJson(loginMap);
		MRequestManager mRequestManager = new MRequestManager(context);
		mRequestManager.verifyTokenRequst(loginPdata, ptoken,
				new MRequestCallBack() {
					@Override
					public void onRequestSuccess(String content) {
						uploadingData = false;
						loginSuccessCallBack(content, listener);
					}

					@Override
					public void onRequestError(String errorMsg) {
						uploadingData = false;
						listener.onFailture(203, "登录验证失败");
					}
				}, true);
	}

	@Override
	public void login(Context context, SQResultListener loginListener) {
		super.login(context, loginListener);
	}

	
	/**
	 * Stores the Baidu uid and product name as JSON in the inherited pdata field before handing
	 * the order to super.pay.
	 */
	@Override
	public void pay(Context context, String doid, String dpt, String dcn,
			String dsid, String dsname, String dext, String drid,
			String drname, int drlevel, float dmoney, int dradio,
			SQResultListener payListener) {
		System.out.println("come pay");
		HashMap<String, String> payMap = new HashMap<String, String>();
		payMap.put("puid", bdUid);
		payMap.put("productname", dpt);
		pdata = mapToJson(payMap);
		super.pay(context, doid, dpt, dcn, dsid, dsname, dext, drid, drname,
				drlevel, dmoney, dradio, payListener);
		System.out.println("come super");
	}

	/**
	 * data must be JSON holding "gamebiname" (a string) and "exchangeratio" (an int). A missing
	 * key throws JSONException, which the catch turns into failure 203.
	 */
	@Override
	protected void payPlatform(Context context, final String doid,
			final String dpt, String dcn, String dsid, String dsname,
			String dext, String drid, String drname, int drlevel, float dmoney,
			int dradio, String moid, String data, final SQResultListener payListener) {
		
		try {

			JSONObject jsonObj_data = new JSONObject(data);
			String gamebiname = jsonObj_data.getString("gamebiname");
			int exchangeratio = jsonObj_data
					.getInt("exchangeratio");

			// Yuan to cents, with the fraction dropped by the int cast: 6.0 gives 600.
			int money = (int) (dmoney * 100);
			
			PayOrderInfo payOrderInfo = new PayOrderInfo();
			payOrderInfo.setCooperatorOrderSerial(moid);
			payOrderInfo.setProductName(gamebiname);
			payOrderInfo.setTotalPriceCent(money);
			payOrderInfo.setRatio(exchangeratio);
			payOrderInfo.setExtInfo("");
			payOrderInfo.setCpUid(bdUid);
			
			if (payOrderInfo != null) {
				BDGameSDK.pay((Activity) context, payOrderInfo,
						null, new IResponse<PayOrderInfo>() {
							public void onResponse(int resultCode,
									String resultDesc, PayOrderInfo extraData) {
								String resultStr = "";
								// Only 0 reports success. Failure (-31), cancel (-30) and unknown
								// result (-32) all report 203 with the SDK's description. Other
								// codes notify nobody and log an empty string.
								switch (resultCode) {
								case 0:
									resultStr = "支付成功:" + resultDesc;
									payListener.onSuccess(new Bundle());
									break;
								case -31:
									resultStr = "支付失败：" + resultDesc;
									payListener.onFailture(203, resultDesc);
									break;
								case -30:
									resultStr = "取消支付";
									payListener.onFailture(203, resultDesc);
									break;
								case -32:
									resultStr = "订单已经提交，支付结果未知";
									payListener.onFailture(203, resultDesc);
									break;
								default:
									break;
								}
								BelvaZoCore.sendLog(resultStr);
							}
						});
			}
		} catch (Exception e) {
			uploadingData = false;
			payListener.onFailture(203, "充值失败, 0x00000000");
			e.printStackTrace();
		}
	}

	/**
	 * Runs the base logout first, then shows Baidu's exit dialog; listener succeeds only once the
	 * user confirms the exit.
	 */
	@Override
	public void logout(Context context, final SQResultListener listener) {
		super.logout(context, listener);
		try {
			BDGameSDK.gameExit((Activity) context, new OnGameExitListener() {
				@Override
				public void onGameExit() {
					BelvaZoCore.sendLog("百度退出游戏");
					listener.onSuccess(new Bundle());
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			listener.onFailture(203, "退出游戏失败");
		}
	}

	@Override
	public void setSwitchAccountListener(SQResultListener listener) {
		super.setSwitchAccountListener(listener);
		// Keeps its own copy as well as the base class's, so the Baidu callbacks can reach it.
		this.switchAccountListener = listener;
	}

	/**
	 * The null checks cover the case where init() has not yet run on the UI thread or threw before
	 * these objects were built.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (mActivityAnalytics != null) {
			mActivityAnalytics.onResume();
		}
		if (mActivityAdPage != null) {
			mActivityAdPage.onResume();
		}
		BDGameSDK.onResume((Activity) context);
	}

	@Override
	public void onPause() {
		super.onPause();
		if (mActivityAnalytics != null) {
			mActivityAnalytics.onPause();
		}
		if (mActivityAdPage != null) {
			mActivityAdPage.onPause();
		}
		BDGameSDK.onPause((Activity) context);
	}

	@Override
	public void onStop() {
		super.onStop();
		if (mActivityAdPage != null) {
			mActivityAdPage.onStop();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mActivityAdPage != null) {
			mActivityAdPage.onDestroy();
		}
	}
	/**
	 * Logs out of Baidu and then runs the normal login flow with the new listener.
	 */
	@Override
	public void changeAccount(Context context, SQResultListener listener) {
		super.changeAccount(context, listener);
		BDGameSDK.logout();
		login(context, listener);
	}

	@Override
	public void submitRoleInfo(HashMap<String, String> infos) {
		super.submitRoleInfo(infos);
		// Keeps the role data in the inherited userMap after the base class has handled it.
		userMap = infos;
	}
}
