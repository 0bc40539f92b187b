/*
 * Checks under Robolectric that the imgRes view in a freshly built BoardView is laid out with a
 * width that follows Scene.HEIGHT: a height of 640 gives 960, and 0 gives 0.
 */
package org.cocos2dx.lib;

import static org.junit.Assert.assertEquals;

import com.talbedex.yxqbaidu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BoardViewTest {
	private static int width() {
		return new BoardView(RuntimeEnvironment.getApplication()).getbView().findViewById(R.id.imgRes)
				.getLayoutParams().width;
	}

	@Test
	public void boardWidthFollowsTheSceneHeight() {
		// Scene.HEIGHT is shared static state, so it is saved here and restored in finally, even
		// when an assertion fails.
		int height = Scene.HEIGHT;
		try {
			Scene.HEIGHT = 640;
			assertEquals(960, width());
			Scene.HEIGHT = 0;
			assertEquals(0, width());
		} finally {
			Scene.HEIGHT = height;
		}
	}
}
