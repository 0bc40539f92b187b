// Stand-in for the Duoku game SDK's lifecycle hooks: remembers whether the game is paused.
package com.duoku.game;

import android.content.Context;

public class DKGameSDK {
	private static boolean paused;

	public static void onPause(Context context, String appKey) {
		paused = true;
	}

	public static void onResume(Context context, String appKey) {
		paused = false;
	}

	public static boolean isPaused() {
		return paused;
	}
}
