/*
 * Holds the screen size and scales a 480x320 design width to HEIGHT.
 */
package org.cocos2dx.lib;

public class Scene {
	public static int WIDTH = 0;
	public static int HEIGHT = 0;
	private static float pW = 480;
	private static float pH = 320;

	public static float getWinSize() {
		// int HEIGHT divided by float pH gives a float. HEIGHT 640 gives a ratio of 2.0, so the
		// width is 960.
		float ratio = HEIGHT / pH;
		return ratio * pW;
	}
}
