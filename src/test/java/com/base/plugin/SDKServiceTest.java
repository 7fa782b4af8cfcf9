/*
 * Robolectric tests of the calls Unity makes through SDKService.jniCall. Each test launches a
 * fresh PluginActivity, makes calls by name with JSON arguments, and reads back what reached
 * Unity, the SDK's log, the server request log, toasts and dialogs. They cover login, account
 * switching, logout and exit, the personal dialog, paying, role reports and the WeChat entry
 * activity.
 */
package com.base.plugin;

import static com.base.plugin.Host.lastUnityCall;
import static com.base.plugin.Host.logs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.base.plugin.wxapi.WXEntryActivity;

import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SDKServiceTest
{
    private PluginActivity activity;
    private SDKService sdk;

    @Before
    public void launch()
    {
        activity = Host.launch().get();
        sdk = SDKService.getInstance();
    }

    /**
     * Idles the main looper after each call so work posted by the SDK has finished before anything
     * is checked.
     */
    private void call(String funcName, String json)
    {
        sdk.jniCall(funcName, json);
        Host.idle();
    }

    @Test
    public void loginSendsTokenToUnityAndChannelToWebView() throws Exception
    {
        call("doLogin", "{}");
        List<JSONObject> messages = Host.unityMessages();
        JSONObject reply = messages.get(messages.size() - 1);
        assertEquals("onLogin", reply.getString("FuncName"));
        // jsondata and accesstoken are JSON held as strings, so each is parsed again.
        JSONObject data = new JSONObject(reply.getString("jsondata"));
        assertEquals("android", data.getString("platform"));
        JSONObject token = new JSONObject(data.getString("accesstoken"));
        assertEquals("1001", token.getString("appid"));
        assertEquals("baidu", token.getString("chhid"));
        assertEquals("91", token.getString("pid"));
        assertTrue(token.getString("gid").startsWith("baidu"));
        assertFalse(token.getString("token").isEmpty());
        // After login, the static Pid holds the same 91 as the token.
        assertEquals("91", SDKService.Pid);

        WebViewDelegate.getInstance().displayWebView("", 0, 0, 100, 100);
        WebViewDelegate.getInstance().updateURL("https://game.test/index.html");
        Host.idle();
        ViewGroup content = activity.findViewById(android.R.id.content);
        WebView view = (WebView) ((ViewGroup) content.getChildAt(content.getChildCount() - 1)).getChildAt(0);
        // With Pid 91 set, updateURL loads the URL with ?channelid=91 appended.
        assertEquals("https://game.test/index.html?channelid=91", shadowOf(view).getLastLoadedUrl());
    }

    @Test
    public void accountCallsReachUnity() throws Exception
    {
        call("doChangeAccount", "");
        assertEquals("SwitchAccountSuccess", lastUnityCall());
        call("doLogout", "");
        assertEquals("logoutSuccess", lastUnityCall());
        call("exit", "");
        assertEquals("QuitGame", lastUnityCall());
    }

    @Test
    public void personalDialogBacksToLogin() throws Exception
    {
        call("doLogin", "{}");
        call("showPersonalDialog", "");
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The dialog shows the signed-in account, whose gid starts with baidu.
        assertTrue(shadowOf(dialog).getMessage().toString().contains("baidu"));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle();
        // The back-to-login button reaches Unity as logoutSuccess.
        assertEquals("logoutSuccess", lastUnityCall());
    }

    @Test
    public void payHandsServersOrderToBaiduAndAnswersUnpaid()
    {
        call("doLogin", "{}");
        call("makePayWithGoodInfo", "{\"goodsPrice\":\"6.5\",\"roleID\":\"r1\",\"roleName\":\"Li\",\"oid\":\"G42\","
                + "\"serverId\":\"s1\",\"serverName\":\"One\",\"goodsName\":\"60 gems\",\"tableId\":\"p6\",\"roleLevel\":\"12\"}");
        String order = logs("BDGameSDK").get(logs("BDGameSDK").size() - 1);
        // The log line pins what reached the channel: a serial of MO and digits, the product, the
        // amount in cents, ratio 10 and the channel's answer -31, followed by a pay Failed toast.
        assertTrue(order, order.matches("pay serial=MO\\d+ product=钻石 cents=600 ratio=10 ext= uid=\\d+ answers -31"));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("pay Failed"));
    }

    @Test
    public void roleReportsReachServerAndBadJsonIsDropped()
    {
        call("onCollections", "{\"type\":\"enterGame\",\"roleId\":\"r1\",\"roleName\":\"Li\",\"serverId\":\"s1\","
                + "\"serverName\":\"One\",\"roleLevel\":5,\"vipLevel\":2,\"partName\":\"\",\"createTime\":\"100\","
                + "\"time\":\"200\",\"diamond\":\"30\"}");
        call("onCollections", "{\"type\":\"createRole\",\"roleId\":\"r2\",\"roleName\":\"Wu\",\"serverId\":\"s1\","
                + "\"serverName\":\"One\",\"createTime\":\"300\"}");
        call("onCollections", "{\"type\":\"levelUp\",\"roleLevel\":2,\"time\":\"400\",\"diamond\":\"50\"}");
        // Unlike the levelUp above, this one carries only time; it is the report expected to be
        // dropped, which leaves three requests.
        call("onCollections", "{\"type\":\"levelUp\",\"time\":\"500\"}");
        List<String> reports = logs("MRequestManager");
        assertEquals(3, reports.size());
        // An empty partName goes out as partyName 无.
        assertTrue(reports.get(0).startsWith("enterGame ") && reports.get(0).contains("\"partyName\":\"无\""));
        // A new role's report carries roleLevelMTime -1.
        assertTrue(reports.get(1).startsWith("createRole ") && reports.get(1).contains("\"roleLevelMTime\":\"-1\""));
        // The levelUp call names no role, yet its report names r2, the role created last, and uses
        // its time 400 as roleLevelMTime.
        assertTrue(reports.get(2).startsWith("levelUp ") && reports.get(2).contains("\"roleId\":\"r2\"")
                && reports.get(2).contains("\"roleLevelMTime\":\"400\""));
    }

    @Test
    public void weChatEntryHandlesIntentAndFinishes()
    {
        Intent intent = new Intent(activity, WXEntryActivity.class).putExtra("_wxapi_baseresp_errcode", 0);
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, intent).setup().get();
        assertTrue(entry.isFinishing());
        // The entry activity logs each extra under the BelvaZoCore tag and closes itself.
        assertTrue(logs("BelvaZoCore").contains("WeChat result _wxapi_baseresp_errcode=0"));
    }
}
