/*
 * Shows a web page as an overlay inside the host PluginActivity. The constructor adds a
 * full-screen LinearLayout on top of the activity's content and creates a WebView that is not yet
 * attached. displayWebView attaches it at a pixel position and size, updateURL configures it and
 * loads a page, and removeWebView detaches it; all three post their work to the UI thread. openURL
 * instead hands a URL to another app.
 */
package com.base.plugin;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

public class WebViewDelegate extends Activity
{
    private static final String TAG = "PlatformHelper_Debug";
    private PluginActivity mContext;
    private WebView m_webView;
    private LinearLayout m_webLayout;
    private static WebViewDelegate sWebView;

    public WebViewDelegate(PluginActivity pContext)
    {
        mContext = pContext;
        sWebView = this;

        m_webLayout = new LinearLayout(pContext);
        pContext.addContentView(m_webLayout, new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.MATCH_PARENT,
                                    LinearLayout.LayoutParams.MATCH_PARENT));

        m_webView = new WebView(mContext);

        // Returning false makes the WebView load followed links itself instead of passing them to
        // an outside browser.
        m_webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    return false;
                }
            });

        // 设置硬件加速
        m_webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        m_webView.setHorizontalScrollBarEnabled(false);// 水平不显示
        m_webView.setVerticalScrollBarEnabled(false); // 垂直不显示

        Log.e(TAG,"new WebViewDelegate");
    }

    public static WebViewDelegate getInstance()
    {
        return sWebView;
    }

    /**
     * A view can have only one parent, so removeWebView must run before this is called again.
     */
    public void displayWebView(final String url, final int x, final int y, final int width, final int height)
    {
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run()
            {
                m_webLayout.addView(m_webView);
                // addView gave the WebView the layout's default params, which are
                // LinearLayout.LayoutParams, so the cast holds; the margins place it x and y
                // pixels from the layout's top-left corner.
                LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) m_webView.getLayoutParams();
                linearParams.leftMargin = x;
                linearParams.topMargin = y;
                linearParams.width = width;
                linearParams.height = height;
                m_webView.setLayoutParams(linearParams);
            }
        });
    }

    public void updateURL(final String url)
    {
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run()
            {
                // Settings are reapplied before every load, with JavaScript on and the cache off,
                // so each load goes to the network.
                WebSettings settings = m_webView.getSettings();
                settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
                m_webView.setBackgroundColor(Color.TRANSPARENT);
                settings.setBuiltInZoomControls(true);
                settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
                settings.setUseWideViewPort(true);
                settings.setLoadWithOverviewMode(true);
                settings.setBlockNetworkImage(false);
                settings.setJavaScriptEnabled(true);
                settings.setDisplayZoomControls(false);
                settings.setSupportZoom(true);
                // With a pid from login, url "index.html" and pid "42" load
                // "index.html?channelid=42", and "index.html?a=1" loads "index.html?a=1&channelid=42".
                if(SDKService.Pid.equals(""))
                {
                    m_webView.loadUrl(url);
                }
                else
                {
                    String separator = url.contains("?") ? "&" : "?";
                    m_webView.loadUrl(url + separator + "channelid=" + SDKService.Pid);
                    Log.e(TAG,"updateURL" + url + separator + "channelid=" + SDKService.Pid);
                }
            }
        });
    }
    
    /**
     * Starts an ACTION_VIEW intent, so the system picks an app for the URL; this runs on the
     * caller's thread.
     */
    public void openURL(String url) {
    	Intent intent=new Intent();
    	intent.setAction(Intent.ACTION_VIEW);    
    	intent.setData(Uri.parse(url));  
    	mContext.startActivity(intent);
    }

    public void removeWebView()
    {
        if (m_webView != null)
        {
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run()
                {
                    m_webLayout.removeView(m_webView);
                }
            });
        }
    }

}
