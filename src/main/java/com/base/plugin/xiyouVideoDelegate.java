/*
 * Plays a video from the app's assets over the whole window and removes it when playback ends.
 * State is held in static fields, so the constructor must run once before the static playVideo.
 * playVideo records the path and the canStop flag, then builds and attaches the player on the UI
 * thread. The finish callbacks detach the views and clear videoView, which turns onPause and
 * onResume into no-ops.
 */
package com.base.plugin;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.content.res.AssetFileDescriptor;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.Button;

import java.io.IOException;

public class xiyouVideoDelegate implements VideoView.OnFinishListener {

    private static PluginActivity context;
    private static ViewGroup group;
    private static VideoView videoView;
    private static xiyouVideoDelegate instance;
    private static Button mBtn;
    
    public static boolean bCanStop = false;
    public static String strFilePath = "";

    public xiyouVideoDelegate(PluginActivity pContext)
    {
        context = pContext;
        instance = this;
        group = (ViewGroup)context.getWindow().getDecorView();
    }

    public static void playVideo(final String filePath, boolean canStop) 
    {
    	bCanStop = canStop;

    	strFilePath = filePath;
        // Below OpenGL ES 2.0 nothing is shown, and no finish callback follows.
        if(instance.detectOpenGLES20())
        {
        	context.runOnUiThread(new Runnable() {
        		@Override
                public void run()
        		{
        			instance.play(strFilePath);
        		}
        	});
        }
    }


    private boolean detectOpenGLES20() {
        ActivityManager am =
                (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ConfigurationInfo info = am.getDeviceConfigurationInfo();
        // reqGlEsVersion holds the major version in the upper 16 bits and the minor in the lower
        // 16, so 0x20000 is 2.0 and 0x30000 is 3.0.
        return (info.reqGlEsVersion >= 0x20000);
    }

    private void play(String name) {
    	Log.i("", "name=" + name);
    	videoView = new VideoView(context);
    	videoView.setOnFinishListener(instance);
        videoView.setCanStop(bCanStop);
    	try {
    	    // name is a path inside the assets folder; if opening fails, the error is only printed
    	    // and the player is still added.
    	    AssetFileDescriptor afd = context.getAssets().openFd(name);
    	    videoView.setVideo(afd);
    	} catch (IOException e) {
    		e.printStackTrace();
    	}

    	// Adding it to the decor view makes the video cover the whole window, including the game's
    	// own view.
    	group.addView(videoView);
    	videoView.setZOrderMediaOverlay(true);
    }

    @Override
    public void onVideoFinish() {
        group.removeView(videoView);
        group.removeView(mBtn);
        videoView = null;
        playVideoFinish(false);
    }

    public void onVideoFinish(boolean isSkip) {
        group.removeView(videoView);
        group.removeView(mBtn);
        videoView = null;
        playVideoFinish(isSkip);
    }

    public native static void nativePlayVideoFinish(boolean isSkip);

    public void playVideoFinish(boolean isSkip) {
    }

    public void onPause()
    {
        if(videoView != null)
        {
            videoView.pause();
        }
    }

    public void onResume()
    {
        if(videoView != null)
        {
            videoView.resume();
        }
    }
}
