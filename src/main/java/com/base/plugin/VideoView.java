/*
 * Plays one asset video on a surface overlay. setVideo must come before the surface is created,
 * because surfaceCreated builds, prepares and starts a new MediaPlayer only when a video is set.
 * The player lives from surface creation until completion, a stopping tap, an open error or
 * surface destruction, and each of these releases it. Completion and a stopping tap also tell the
 * listener.
 */
package com.base.plugin;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * Plays one video from the APK's assets on its surface, from the moment the surface exists. A tap
 * stops it only after setCanStop(true).
 */
public class VideoView extends SurfaceView implements SurfaceHolder.Callback, MediaPlayer.OnCompletionListener
{
    public interface OnFinishListener
    {
        /** The video played to its end. */
        void onVideoFinish();

        /** A tap stopped the video. */
        void onVideoFinish(boolean isSkip);
    }

    private static final String TAG = "VideoView";
    private OnFinishListener onFinishListener;
    private boolean canStop = false;
    private AssetFileDescriptor video;
    /**
     * Null whenever no video is playing; pause, resume and release all check it.
     */
    private MediaPlayer player;

    public VideoView(Context context)
    {
        super(context);
        getHolder().addCallback(this);
    }

    public void setOnFinishListener(OnFinishListener listener)
    {
        onFinishListener = listener;
    }

    public void setCanStop(boolean canStop)
    {
        this.canStop = canStop;
    }

    public void setVideo(AssetFileDescriptor afd)
    {
        video = afd;
    }

    public void pause()
    {
        if (player != null && player.isPlaying())
        {
            player.pause();
        }
    }

    public void resume()
    {
        if (player != null && !player.isPlaying())
        {
            player.start();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder)
    {
        if (video == null)
        {
            return;
        }
        player = new MediaPlayer();
        player.setOnCompletionListener(this);
        try
        {
            player.setDataSource(video.getFileDescriptor(), video.getStartOffset(), video.getLength());
            player.setDisplay(holder);
            // prepare blocks until the file is ready; an IOException here releases the half-built
            // player.
            player.prepare();
            player.start();
        }
        catch (IOException e)
        {
            Log.e(TAG, "cannot play video", e);
            release();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
    {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder)
    {
        // If the surface comes back later, surfaceCreated plays the video again from its start
        // with a new player.
        release();
    }

    @Override
    public void onCompletion(MediaPlayer mp)
    {
        release();
        onFinishListener.onVideoFinish();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        if (canStop && event.getAction() == MotionEvent.ACTION_UP)
        {
            release();
            onFinishListener.onVideoFinish(true);
            return true;
        }
        // Returning true for ACTION_DOWN is what lets ACTION_UP arrive, so the gesture is consumed
        // only while a tap may stop the video; otherwise the touch is left unhandled.
        return canStop;
    }

    private void release()
    {
        if (player != null)
        {
            player.release();
            // Clearing the field makes any later release, pause or resume do nothing.
            player = null;
        }
    }
}
