/*
 * Connects the Unity game to BelvaZoCore. Unity calls jniCall with a function name and a JSON
 * string, and jniCall routes the call to one handler. Login, account switch and exit go through
 * the SDK with SQResultListener callbacks. Their outcomes return to Unity as JSON through
 * onCallResult, each tagged with a FuncName field. onCollections caches role data in instance
 * fields, so a later levelUp can resend the ids and names stored by enterGame or createRole. The
 * constructor must run first, because it sets the static instance that Toast and getInstance read.
 */
package com.base.plugin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.belvazo.msdk.BelvaZoCore;
import com.belvazo.msdk.api.SQAppConfig;
import com.belvazo.msdk.api.SQResultListener;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bridge between the Unity game and the BelvaZo SDK. Unity calls jniCall with a function name and a
 * JSON string. Results go back through onCallResult as a JSON message to the "Game" object.
 */
public class SDKService
{
    private static final String TAG = "SDKService_Debug";
    private Activity context;
    public static SDKService instance = null;
    
    protected static boolean isLandSpace=true;
    //判断是否获取AccessToken是否成功，默认为true
    protected static boolean isAccessTokenValid=true;

    /**
     * When false, Toast does nothing, so debug toasts and their error log lines are off by
     * default.
     */
    public static boolean Debug = false;
    /**
     * Player id from the last successful login or switch, set by runLoginFinish;
     * WebViewDelegate.updateURL appends it as channelid while it is non-empty.
     */
    public static String Pid = "";

    private String role_id ;
    private String role_name ;
    private String server_id ;
    private String server_name ;
    private String role_level;
    protected String mAccessToken = null;
    private String appkey = "YOUR_APP_KEY";
    /**
     * Init success and failure only produce debug toasts; Unity gets no message either way.
     */
    private SQResultListener initListener = new SQResultListener(){

		@Override
		public void onSuccess(Bundle bundle) {
			Toast("init success!!");
		}

		@Override
		public void onFailture(int code, String msg) {
			Toast("init failed!!");
		}
    };

    //切换账号
    private SQResultListener switchListener = new SQResultListener(){

		@Override
		public void onFailture(int code, String msg) {
			Toast("switch account failed!" + msg);
		}

		@Override
		public void onSuccess(Bundle bundle) {
			Toast("switch account success!"+bundle.toString());
			// Switches started from the SDK's own UI arrive here and reach Unity as
			// SwitchAccountSuccess, the same message that doChangeAccount sends.
			runLoginFinish(bundle,true);
		}
    	
    };
    
    //回到登录界面
    private SQResultListener backToLoginListener = new SQResultListener(){

		@Override
		public void onFailture(int code, String msg) {
			Toast("back to login failed!" + msg);
		}

		@Override
		public void onSuccess(Bundle bundle) {
			Toast("back to login success!"+bundle.toString());
			// The SDK is already back at its login screen, so only Unity is told, through
			// doLogout's logoutSuccess message.
			doLogout("");
		}
    	
    };

    /**
     * Must be created before any other call: it sets the static instance, starts SDK init with
     * appkey, and registers the switch and back-to-login listeners, which the SDK may call at any
     * later time.
     */
    public SDKService(Activity pContext)
    {
        context = pContext;
        instance = this;
        BelvaZoCore.getInstance().init(this.context, appkey,  initListener);
        BelvaZoCore.getInstance().setSwitchAccountListener(switchListener);
    	BelvaZoCore.getInstance().setBackToGameLoginListener(backToLoginListener);
    }

    public static SDKService getInstance()
    {
        return instance;
    }

    /**
     * Each lifecycle method below forwards one Activity callback to the SDK, so each one must be
     * called from the matching callback of the host activity.
     */
    public void onStart()
    {
        BelvaZoCore.getInstance().onStart();
    }

    public void onDestroy()
    {
        BelvaZoCore.getInstance().onDestroy();
    }

    public void onStop()
    {
        BelvaZoCore.getInstance().onStop();
    }

    public void onRestart()
    {
        BelvaZoCore.getInstance().onRestart();
    }

    public void onPause()
    {
        BelvaZoCore.getInstance().onPause();
    }

    public void onResume()
    {
        BelvaZoCore.getInstance().onResume();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        BelvaZoCore.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    public void onNewIntent(Intent intent)
    {
        BelvaZoCore.getInstance().onNewIntent(intent);
    }

    /**
     * Dispatch uses exact, case-sensitive names; an unknown name is ignored and Unity gets no
     * reply.
     */
    public void jniCall(String funcName, String json)
    {
        if (funcName.equals("initSdk"))
        {
            Log.d(TAG, " initSdk :json = " + json);
            initSdk(json);
        }
        else if (funcName.equals("doLogin"))
        {
            doLogin(json);
        }
        else if (funcName.equals("doLogout"))
        {
            doLogout(json);
        }
        else if (funcName.equals("doChangeAccount"))
        {
            doChangeAccount(json);
        }
        else if (funcName.equals("showToolBar"))
        {
            showToolBar(json);
        }
        else if (funcName.equals("exit"))
        {
            exit(json);
        }
        else if (funcName.equals("makePayWithGoodInfo"))
        {
            makePayWithGoodInfo(json);
        }
        else if (funcName.equals("onCollections"))
        {
            onCollections(json);
        }
        else if (funcName.equals("showPersonalDialog"))
        {
        	showPersonalDialog();
        }

    }

    public void initSdk(String json)
    {
    }

    private String vip = "0";
    private String party_name = "无";
    private String time_create = "0";
    private String time_level = "-1";
    private String balance = "0";

    final String Separator = "@_@";

    /**
     * Reads type and, for the three role events, sends the ten role fields to the SDK. A missing
     * key or a wrong value type throws JSONException, which is logged, and nothing is sent; fields
     * assigned before the failing key keep their new values.
     */
    public void onCollections(String json)
    {
        try
        {
            JSONObject jsonObj = new JSONObject(json);

            String type = jsonObj.getString("type");

            if (type.equals("enterGame"))
            {
                role_id = jsonObj.getString("roleId");

                role_name = jsonObj.getString("roleName");
                server_id = jsonObj.getString("serverId");
                server_name = jsonObj.getString("serverName");
                int level = jsonObj.getInt("roleLevel");
                role_level = String.valueOf(level);

                int vipLevel = jsonObj.getInt("vipLevel");
                vip = String.valueOf(vipLevel);
                party_name = jsonObj.getString("partName");
                time_create = jsonObj.getString("createTime");
                time_level = jsonObj.getString("time");
                // An empty guild name is replaced with the default, so the SDK never receives an
                // empty partyName.
                if(party_name.equals(""))
                {
                	party_name = "无";
                }
                balance = jsonObj.getString("diamond");

    			HashMap<String,String> infos = new HashMap<String,String>();
    			infos.put("serverId", server_id);
    			infos.put("serverName", server_name);
    			infos.put("roleId", role_id);
    			infos.put("roleName", role_name);
    			infos.put("roleLevel", role_level);
    			infos.put("balance", balance); 
    			infos.put("partyName", party_name);
    			infos.put("vipLevel", vip);
    			infos.put("roleCTime", time_create);
    			infos.put("roleLevelMTime", time_level);

    			BelvaZoCore.getInstance().submitRoleInfo(infos);
            }
            else if (type.equals("createRole"))
            {
                role_id = jsonObj.getString("roleId");
                role_name = jsonObj.getString("roleName");
         

                server_id = jsonObj.getString("serverId");
                server_name = jsonObj.getString("serverName");

                // A new role starts at level 1 with no level-up time and vip 0. balance and
                // partyName keep the values already in the fields: the defaults on first use,
                // otherwise the previous role's values.
                role_level = "1";
                time_level = "-1";
                vip = "0";
                time_create = jsonObj.getString("createTime");

    			HashMap<String,String> infos = new HashMap<String,String>();
    			infos.put("serverId", server_id);
    			infos.put("serverName", server_name);
    			infos.put("roleId", role_id);
    			infos.put("roleName", role_name);
    			infos.put("roleLevel", role_level);
    			infos.put("balance", balance); 
    			infos.put("partyName", party_name);
    			infos.put("vipLevel", vip);
    			infos.put("roleCTime", time_create);
    			infos.put("roleLevelMTime", time_level);

    			BelvaZoCore.getInstance().creatRoleInfo(infos);
            }
            else if (type.equals("levelUp"))
            {

                // levelUp carries only level, time and diamond. The ids, names, vip and guild
                // therefore come from an earlier enterGame or createRole, and are null if neither
                // has run.
                int level = jsonObj.getInt("roleLevel");
                role_level = String.valueOf(level);

                time_level = jsonObj.getString("time");
                balance = jsonObj.getString("diamond");
    			HashMap<String,String> infos = new HashMap<String,String>();
    			infos.put("serverId", server_id);
    			infos.put("serverName", server_name);
    			infos.put("roleId", role_id);
    			infos.put("roleName", role_name);
    			infos.put("roleLevel", role_level);
    			infos.put("balance", balance); 
    			infos.put("partyName", party_name);
    			infos.put("vipLevel", vip);
    			infos.put("roleCTime", time_create);
    			infos.put("roleLevelMTime", time_level);

    			BelvaZoCore.getInstance().upgradeRoleInfo(infos);
  
            }
            else if (type.equals("paySuccess"))
            {
            	
            }
        }
        catch (JSONException e)
        {
            Log.e(TAG, "onCollections error json:" + json);
            e.printStackTrace();
        }
    }

    /**
     * Login is started on the UI thread. On success, runLoginFinish reports onLogin to Unity; on
     * failure Unity gets no message, only a debug toast.
     */
    public void doLogin(String json)
    {
        context.runOnUiThread(
            new Runnable()
            {
                @Override
                public void run()
                {
                    BelvaZoCore.getInstance().login(context,new SQResultListener() {
						
						@Override
						public void onSuccess(Bundle bundle) {
							Toast("login success "+bundle.toString());
							runLoginFinish(bundle,false);
						}
						
						@Override
						public void onFailture(int code, String msg) {
							Toast("login failed "+msg);
						}
					});
                }
            }
        );
    }
    
    /**
     * Builds the reply in three layers, and each layer is serialized to a string before it is
     * nested. The token fields go into accesstoken beside platform and channel, and that wrapper
     * becomes jsondata next to FuncName. Unity must therefore decode jsondata, and then
     * accesstoken, as JSON strings of their own.
     */
    public static void runLoginFinish(Bundle bundle,Boolean swithAccount){
    	JSONObject jo = new JSONObject();									
		try {
			SQAppConfig config = BelvaZoCore.getInstance().getAppConfig();
			String appID = config.getGameid();
			String cchID = config.getRefer();
			Pid = bundle.getString("pid");
			JSONObject joToken = new JSONObject();
			joToken.put("appid", appID);
			joToken.put("chhid", cchID);
			joToken.put("pid", Pid);
			joToken.put("gid", bundle.getString("gid"));
			joToken.put("token", bundle.getString("token"));
			jo.put("platform", "android");
			jo.put("channel", "37");
			jo.putOpt("accesstoken",joToken.toString());
			//到游戏界面执行解析token
			JSONObject jotounity = new JSONObject();
			if(swithAccount){
				jotounity.put("FuncName", "SwitchAccountSuccess");
			}else{
				jotounity.put("FuncName", "onLogin");	
			}
			jotounity.put("jsondata", jo.toString());
			SDKService.onCallResult(jotounity.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
    }

    /**
     * Only sends Unity the logoutSuccess message; no SDK call is made here.
     */
    public void doLogout(String json)
    {
        try
        {
            JSONObject jotounity = new JSONObject();
            jotounity.put("FuncName", "logoutSuccess");						
            SDKService.onCallResult(jotounity.toString());
		} 
        catch (JSONException e)
        {
			e.printStackTrace();
		}

    }

    /**
     * Same flow as doLogin, but it uses changeAccount, and success reports SwitchAccountSuccess
     * instead of onLogin.
     */
    public void doChangeAccount(String json)
    {
    	context.runOnUiThread(
                new Runnable()
                {
                    @Override
                    public void run()
                    {
                    	BelvaZoCore.getInstance().changeAccount(context, new SQResultListener() {
    						
    						@Override
    						public void onSuccess(Bundle bundle) {
    							Toast("switch account success "+bundle.toString());
    							runLoginFinish(bundle,true);
    						}
    						
    						@Override
    						public void onFailture(int code, String msg) {
    							Toast("switch account failed "+msg);
    						}
    					});
                    }
                }
            );
    }
  
    public void showToolBar(String json)
    {
    }
    /**
     * Shows the SDK exit dialog on the caller's thread rather than through runOnUiThread. On
     * confirmation Unity receives QuitGame; the app is not closed here.
     */
    public void exit(String json)
    {
    	BelvaZoCore.getInstance().showExitDailog(context,new SQResultListener() {
			
			@Override
			public void onSuccess(Bundle bundle) {
				try{
					JSONObject jotounity = new JSONObject();
					jotounity.put("FuncName", "QuitGame");						
					SDKService.onCallResult(jotounity.toString());
				}catch(JSONException e) {
					e.printStackTrace();
				} 
			}
			
			@Override
			public void onFailture(int code, String msg) {
				Toast("exit failed :"+msg);
			}
    	});
    }
    
  public void makePayWithGoodInfo(String json)
  {
	  try {
		 JSONObject jsonobj = new JSONObject(json);				 
		 String amount = jsonobj.getString("goodsPrice");			
		 String roleid = jsonobj.getString("roleID");			
		 String rolename =  jsonobj.getString("roleName");			
		 String oid = jsonobj.getString("oid");		
		 String serverId = jsonobj.getString("serverId");			
		 String serverName= jsonobj.getString("serverName");			
		 String ProductName = jsonobj.getString("goodsName");			
		 String ProductID= jsonobj.getString("tableId");			
		 int nLevel = Integer.parseInt(jsonobj.getString("roleLevel"));
		 // The price is parsed as a float and truncated toward zero, so "6.99" becomes 6 and "0.5"
		 // becomes 0. roleLevel must read as an int string such as "12". Payment results only
		 // produce toasts and are not sent to Unity.
		 int nMoney = (int)Float.parseFloat(amount);
		BelvaZoCore.getInstance().pay(context,
								oid,				
								ProductName,
								"钻石",
								serverId, 	
								serverName, 	
								ProductID, 	
								roleid, 	
								rolename,	
								nLevel,				
								nMoney,		
								10,				
				new SQResultListener() {
					
					@Override
					public void onSuccess(Bundle bundle) 
					{
						Toast("pay success "+bundle.toString());
					}
					
					@Override
					public void onFailture(int code, String msg) 
					{
						Toast("pay Failed"+msg);
					}

				});
	} catch (JSONException e) {
		e.printStackTrace();
	}
  }
  
    protected void doSdkPay(boolean isLandScape, String token, String qhID, String UserId, String Amount, String ProductName, String ProductId, String payUri, String UserName, final String OrderID)
    {
    	
    }
    
    
    public  void showPersonalDialog()
    {
         BelvaZoCore.getInstance().showSQPersonalDialog(context);
    }
    
    /**
     * Unity delivers the string to the OnCallResult method of the scene object named Game; every
     * reply from this class goes through here.
     */
    public static void onCallResult(String json)
    {
        UnityPlayer.UnitySendMessage("Game", "OnCallResult", json);
    }

    /**
     * Posts to the UI thread because Android toasts must be shown from a looper thread. It reads
     * instance, so it works only after the constructor has run.
     */
    private static void Toast(final String msg)
    {
        if(Debug)
        {
            instance.context.runOnUiThread(
                new Runnable() {
                    @Override
                    public void run()
                    {
                        Toast.makeText(instance.context, msg, Toast.LENGTH_LONG).show();
                        Log.e(TAG, msg);
                    }
                }
            );
        }
    }
}
