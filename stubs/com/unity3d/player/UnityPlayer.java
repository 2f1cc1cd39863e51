// Stand-in for Unity's player class (not served, not rebuilt): only what the plug-ins read.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayer {
	public static Activity currentActivity;
}
