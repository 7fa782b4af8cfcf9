/*
 * Stand-in for the Unity engine's UnityPlayerActivity: a plain Activity, with no game in it.
 */
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayerActivity extends Activity
{
}
