/*
 * Hosts the Unity game and wires the plug-in in: onCreate builds the SDK bridge and the web view,
 * video and push helpers. Each lifecycle callback then calls super first and hands on to
 * SDKService, and onResume and onPause also reach the video delegate.
 */
package com.base.plugin;

import android.content.Intent;
import android.os.Bundle;

import com.base.plugin.push.JpushWapper;
import com.unity3d.player.UnityPlayerActivity;

/**
 * The game's activity: creates the SDK bridge and the helpers Unity calls, and hands each
 * lifecycle callback on to SDKService and the video delegate.
 */
public class PluginActivity extends UnityPlayerActivity
{
    private SDKService sdkService;
    private xiyouVideoDelegate videoDelegate;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        sdkService = new SDKService(this);
        // Not kept here; the other code reaches it through WebViewDelegate.getInstance(), as the
        // tests do.
        new WebViewDelegate(this);
        videoDelegate = new xiyouVideoDelegate(this);
        // Likewise not kept; the tests reach it through JpushWapper.instance.
        new JpushWapper(this);
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        sdkService.onStart();
    }

    @Override
    protected void onRestart()
    {
        super.onRestart();
        sdkService.onRestart();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        sdkService.onResume();
        // Of the lifecycle calls, only resume and pause reach the video delegate.
        videoDelegate.onResume();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        sdkService.onPause();
        videoDelegate.onPause();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        sdkService.onStop();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        sdkService.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        sdkService.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        sdkService.onNewIntent(intent);
    }
}
