package com.base.plugin;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.base.plugin.push.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Plays the device's and Unity's part around PluginActivity, for the tests and UnityHost. */
public final class Host
{
    private Host()
    {
    }

    /** Sets the device's OpenGL ES version, 0x20000 for 2.0 (Robolectric reports none). */
    public static void setGlEsVersion(int version)
    {
        ConfigurationInfo info = new ConfigurationInfo();
        info.reqGlEsVersion = version;
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(info);
    }

    /** Launches PluginActivity in a new process, on a device with OpenGL ES 2.0, and lets its start finish. */
    public static ActivityController<PluginActivity> launch()
    {
        // the notices' shared connection would outlive the last test's process and its files
        DatabaseHelper.closeDB();
        SDKService.Debug = true;
        setGlEsVersion(0x20000);
        // Robolectric decodes no media: every video the device opens lasts 3 s
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        ActivityController<PluginActivity> controller = Robolectric.buildActivity(PluginActivity.class).setup();
        idle();
        return controller;
    }

    /** The device creates the surface of a view just shown. */
    public static void createSurface(SurfaceView view)
    {
        for (SurfaceHolder.Callback callback : shadowOf(view).getFakeSurfaceHolder().getCallbacks())
        {
            callback.surfaceCreated(view.getHolder());
        }
    }

    public static void idle()
    {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void idleFor(long millis)
    {
        shadowOf(Looper.getMainLooper()).idleFor(millis, TimeUnit.MILLISECONDS);
    }

    public static List<String> logs(String tag)
    {
        List<String> messages = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
        {
            messages.add(item.msg);
        }
        return messages;
    }

    /** The messages Unity received through UnitySendMessage, each a JSON object. */
    public static List<JSONObject> unityMessages() throws JSONException
    {
        List<JSONObject> messages = new ArrayList<JSONObject>();
        for (String message : logs("Unity"))
        {
            messages.add(new JSONObject(message.substring(message.indexOf(' ') + 1)));
        }
        return messages;
    }

    /** FuncName of the last message Unity received, or null. */
    public static String lastUnityCall() throws JSONException
    {
        List<JSONObject> messages = unityMessages();
        return messages.isEmpty() ? null : messages.get(messages.size() - 1).getString("FuncName");
    }
}
