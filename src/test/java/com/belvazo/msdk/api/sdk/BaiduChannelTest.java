/*
 * Robolectric tests of the _91 channel against the BDGameSDK and MRequestManager stubs. They cover
 * init with good, zero and non-numeric app ids, login including the one-second retry after cancel
 * or failure, the mapping of pay results, account switch and session end forwarded to Unity, and
 * refusals from the order server. The stub's static nextLoginResult and payResult choose the SDK's
 * next answers. Every answer is posted to the main looper, so each step needs Host.idle before its
 * result can be checked.
 */
package com.belvazo.msdk.api.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.baidu.gamesdk.BDGameSDK;
import com.base.plugin.Host;
import com.base.plugin.PluginActivity;
import com.base.plugin.SDKService;
import com.belvazo.msdk.api.InitBean;
import com.belvazo.msdk.api.SQResultListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaiduChannelTest
{
    /** Records each answer as "ok" or "fail:CODE". */
    static class Answers implements SQResultListener
    {
        /**
         * Answers are appended in arrival order, so tests compare whole sequences.
         */
        final List<String> got = new ArrayList<String>();

        @Override
        public void onSuccess(Bundle bundle)
        {
            got.add("ok");
        }

        @Override
        public void onFailture(int code, String msg)
        {
            got.add("fail:" + code);
        }
    }

    private PluginActivity activity;
    /**
     * JUnit builds a new test instance per test method, so each test starts with an empty list.
     */
    private Answers answers = new Answers();

    @Before
    public void launch()
    {
        activity = Host.launch().get();
    }

    @After
    public void unpaid()
    {
        // Restores the stub's defaults so that a value set by one test does not carry into the
        // next.
        BDGameSDK.payResult = -31;
        BDGameSDK.nextLoginResult = 0;
    }

    private _91 signedInPlatform()
    {
        // A numeric, positive app id and a non-empty key pass the stub's init check; the idle lets
        // init's posted answer arrive before login.
        _91 platform = new _91(activity, new InitBean("10000001", "key", 1), new Answers());
        Host.idle();
        platform.login(activity, new Answers());
        Host.idle();
        return platform;
    }

    @Test
    public void cancelledOrFailedLoginIsRetriedAfterOneSecond()
    {
        _91 platform = signedInPlatform();
        // The stub resets nextLoginResult to 0 after one login, so -20 is expected to answer
        // fail:205 and -21 fail:201 first, and the retry 1000 ms later signs in as "ok".
        for (int code : new int[] {-20, -21})
        {
            Answers login = new Answers();
            BDGameSDK.nextLoginResult = code;
            platform.login(activity, login);
            Host.idle();
            assertEquals(Arrays.asList(code == -20 ? "fail:205" : "fail:201"), login.got);
            Host.idleFor(1000);
            assertEquals("ok", login.got.get(1));
        }
    }

    @Test
    public void floatWindowSwitchAndInvalidSessionReachUnity() throws Exception
    {
        // The stub posts account-switch and session answers to whichever listeners were
        // registered, so the test relies on this login path having set them.
        SDKService.getInstance().jniCall("doLogin", "{}");
        Host.idle();
        BDGameSDK.switchAccountInFloatView();
        Host.idle();
        assertEquals("SwitchAccountSuccess", Host.lastUnityCall());

        // After the session ends, exactly one more Unity message is expected within 1000 ms, and
        // its call is again SwitchAccountSuccess.
        int before = Host.unityMessages().size();
        BDGameSDK.invalidateSession();
        Host.idleFor(1000);
        assertEquals(before + 1, Host.unityMessages().size());
        assertEquals("SwitchAccountSuccess", Host.lastUnityCall());
    }

    @Test
    public void payAnswersReachListener()
    {
        _91 platform = signedInPlatform();
        // Only 0 counts as paid; -30, -31 (the stub's default) and -32 are each expected to answer
        // fail:203.
        for (int code : new int[] {0, -30, -31, -32})
        {
            BDGameSDK.payResult = code;
            platform.pay(activity, "G1", "gems", "钻石", "s1", "One", "p1", "r1", "Li", 1, 6f, 10, answers);
            Host.idle();
        }
        assertEquals(Arrays.asList("ok", "fail:203", "fail:203", "fail:203"), answers.got);
    }

    @Test
    public void refusedVerifyOrOrderFailsWith203()
    {
        _91 platform = new _91(activity, new InitBean("10000001", "key", 1), new Answers());
        Host.idle();
        // No login has happened, so the stub refuses the empty puid and token here, and its order
        // check finds no account; each is expected to answer 203.
        platform.loginServer(answers, "", "");
        platform.pay(activity, "G1", "gems", "钻石", "s1", "One", "p1", "r1", "Li", 1, 6f, 10, answers);
        Host.idle();
        assertEquals(Arrays.asList("fail:203", "fail:203"), answers.got);
    }

    @Test
    public void nonNumericAppIdLeavesInitUnanswered()
    {
        // A non-numeric app id is expected to produce no init answer at all, success or failure.
        new _91(activity, new InitBean("baidu", "key", 1), answers);
        Host.idle();
        assertTrue(answers.got.isEmpty());
    }

    @Test
    public void failedInitAtLoginAnswersLogin()
    {
        Answers init = new Answers();
        // App id 0 fails the stub's appID > 0 check; the failure is expected both on init and on
        // the later login.
        _91 platform = new _91(activity, new InitBean("0", "key", 1), init);
        Host.idle();
        platform.login(activity, answers);
        Host.idle();
        assertEquals(Arrays.asList("fail:203"), init.got);
        assertEquals(Arrays.asList("fail:203"), answers.got);
    }

    @Test
    public void loginBeforeInitFinishedInitsThenLogsIn()
    {
        Answers init = new Answers();
        _91 platform = new _91(activity, new InitBean("10000001", "key", 0), init);
        // No idle separates construction from login, so init has not answered yet and login is
        // expected to run init itself, as the log line shows.
        platform.login(activity, answers);
        Host.idle();
        assertTrue(Host.logs("BelvaZoCore").contains("百度在登录中初始化"));
        assertEquals(Arrays.asList("ok"), init.got);
        assertEquals(Arrays.asList("ok"), answers.got);
    }
}
