/*
 * Robolectric tests of PluginActivity. One launches it through Host and checks that the manifest's
 * launcher is this activity, that SDK init shows its toast, and that each lifecycle step appears
 * in the BDGameSDK log. The other drives WebViewDelegate to place, load, open externally and
 * remove a web view.
 */
package com.base.plugin;

import static com.base.plugin.Host.logs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PluginActivityTest
{
    @Test
    public void launcherStartsSdkAndHandsLifecycleOn()
    {
        ActivityController<PluginActivity> controller = Host.launch();
        PluginActivity activity = controller.get();
        Intent launch = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        assertEquals(PluginActivity.class.getName(), launch.getComponent().getClassName());
        assertEquals("init success!!", ShadowToast.getTextOfLatestToast());
        assertTrue(logs("BDGameSDK").contains("onResume"));

        // Drives the remaining lifecycle so the SDK's pause, stop and destroy entries can be
        // checked.
        controller.pause().stop().destroy();
        assertTrue(logs("BDGameSDK").contains("onPause"));
        assertTrue(logs("BDGameSDK").contains("ActivityAdPage.onStop"));
        assertTrue(logs("BDGameSDK").contains("ActivityAdPage.onDestroy"));
    }

    @Test
    public void webViewIsPlacedLoadedOpenedAndRemoved()
    {
        PluginActivity activity = Host.launch().get();
        // An empty Pid keeps the loaded URL exactly as given; after a login, SDKServiceTest
        // expects ?channelid= appended.
        SDKService.Pid = "";
        WebViewDelegate web = WebViewDelegate.getInstance();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The last child of the content view is the layout the web view is added to.
        LinearLayout layout = (LinearLayout) content.getChildAt(content.getChildCount() - 1);

        web.displayWebView("https://game.test/notice.html", 10, 20, 300, 200);
        Host.idle();
        WebView view = (WebView) layout.getChildAt(0);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
        assertEquals(10, params.leftMargin);
        assertEquals(20, params.topMargin);
        assertEquals(300, params.width);
        assertEquals(200, params.height);

        web.updateURL("https://game.test/notice.html");
        Host.idle();
        assertEquals("https://game.test/notice.html", shadowOf(view).getLastLoadedUrl());

        web.openURL("https://game.test/forum");
        // openURL leaves the app: the URL goes out as an ACTION_VIEW intent, not into the web
        // view.
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(Uri.parse("https://game.test/forum"), opened.getData());

        web.removeWebView();
        Host.idle();
        // The layout itself stays; only the web view is taken out of it.
        assertEquals(0, layout.getChildCount());
    }
}
