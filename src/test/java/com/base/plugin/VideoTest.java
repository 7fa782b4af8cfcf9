/*
 * Robolectric tests that drive the video delegate as Unity would and check the player view it
 * appends to the activity's decor view. They check that playback follows the activity's pause and
 * resume, that the view leaves the decor once the 3000 ms clip ends, that a tap removes it only
 * when stopping is allowed, and that nothing is added when the reported OpenGL ES version is below
 * 2. Each test launches a fresh activity through Host, and the create listener keeps the shadow of
 * the latest media player in a field.
 */
package com.base.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;

@RunWith(RobolectricTestRunner.class)
public class VideoTest
{
    /**
     * Kept so tests can move the activity through pause and resume and check that the player
     * follows.
     */
    private ActivityController<PluginActivity> controller;
    private ViewGroup decor;
    private ShadowMediaPlayer player;

    @Before
    public void launch()
    {
        // Set before launch so that any player created later is captured; the field is overwritten
        // on each creation, so after two plays it holds the second player.
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> player = shadow);
        controller = Host.launch();
        decor = (ViewGroup) controller.get().getWindow().getDecorView();
    }

    /** Plays the asset as Unity does; the device then creates the view's surface. */
    private VideoView play(boolean canStop)
    {
        // The child count taken beforehand locates the new view at index views, since exactly one
        // child is expected to be appended.
        int views = decor.getChildCount();
        xiyouVideoDelegate.playVideo("intro.mp4", canStop);
        Host.idle();
        assertEquals(views + 1, decor.getChildCount());
        VideoView view = (VideoView) decor.getChildAt(views);
        Host.createSurface(view);
        // A second idle lets work queued in response to the new surface run before the view is
        // returned.
        Host.idle();
        return view;
    }

    private static void tap(VideoView view)
    {
        // Down and up share one timestamp and the point (1,1) with no meta state, so together they
        // form a single tap.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    @Test
    public void videoPlaysPausesWithActivityAndIsRemovedAtItsEnd()
    {
        VideoView view = play(false);
        assertEquals(State.STARTED, player.getState());
        assertEquals(3000, player.getMediaInfo().duration);
        controller.pause();
        assertEquals(State.PAUSED, player.getState());
        controller.resume();
        assertEquals(State.STARTED, player.getState());
        // Advancing the clock by the full 3000 ms duration lets the clip end, and the view is then
        // expected to have no parent.
        Host.idleFor(3000);
        assertNull(view.getParent());
    }

    @Test
    public void tapStopsVideoOnlyWhenCanStop()
    {
        VideoView fixed = play(false);
        tap(fixed);
        Host.idle();
        assertSame(decor, fixed.getParent());
        // Lets the fixed clip run to its end, so it leaves the decor before the skippable one is
        // played.
        Host.idleFor(3000);

        VideoView skippable = play(true);
        tap(skippable);
        Host.idle();
        assertNull(skippable.getParent());
    }

    @Test
    public void nothingPlaysBelowOpenGlEs2()
    {
        // 0x10000 packs major version 1 in the upper 16 bits and minor version 0 in the lower,
        // i.e. OpenGL ES 1.0.
        Host.setGlEsVersion(0x10000);
        int views = decor.getChildCount();
        xiyouVideoDelegate.playVideo("intro.mp4", true);
        Host.idle();
        assertEquals(views, decor.getChildCount());
    }
}
