/*
 * Starts the game activity under Robolectric and checks the parts that can be reached. The game
 * view appears before setup stops with a NullPointerException in getDeviceId_2. The
 * customer-service call starts ObvaViaActivity in a new task with the player's details.
 * CrashHandler passes crashes on to the handler that was installed before it, even when init runs
 * twice.
 */
package com.talbedex.yxqbaidu;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;

import com.duoku.platform.DkPlatform;
import com.obvavia.android.ObvaViaActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class YouXianQiTest {
	private final ActivityController<YouXianQi> game = Robolectric.buildActivity(YouXianQi.class);

	/** The start stops in getDeviceId_2: getSystemService("") (a hidden string) gives null. */
	@Test
	public void startShowsTheGameViewThenStopsAtTheHiddenDeviceService() {
		// setup is expected to stop at the device-id lookup, and the top stack frame names that
		// method.
		NullPointerException stop = assertThrows(NullPointerException.class, game::setup);
		assertEquals("getDeviceId_2", stop.getStackTrace()[0].getMethodName());
		// The surface view was already set as the content before setup stopped.
		assertTrue(((ViewGroup) game.get().findViewById(android.R.id.content)).getChildAt(0) instanceof LuaGLSurfaceView);
		// After DkPlatform has been initialised with this activity, destroying the activity is
		// expected to mark the platform destroyed.
		DkPlatform.init(game.get(), null);
		game.destroy();
		assertTrue(DkPlatform.isDestroyed());
	}

	@Test
	public void customServiceOpensInANewTask() {
		// The activity object exists even though setup stopped, so its methods can still be
		// called.
		assertThrows(NullPointerException.class, game::setup);
		// toCallCustomService passes the current time in seconds; comparing with a tolerance of 2
		// allows for a second boundary falling between here and the call.
		long now = System.currentTimeMillis() / 1000;
		game.get().toCallCustomService(1333, "10001", "玩家一", "openid-1");
		Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(ObvaViaActivity.class.getName(), i.getComponent().getClassName());
		assertTrue((i.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		assertEquals("玩家一 1333 10001 openid-1", i.getStringExtra("uname") + " " + i.getIntExtra("sid", 0)
				+ " " + i.getStringExtra("uid") + " " + i.getStringExtra("openid"));
		assertEquals(now, i.getIntExtra("time", 0), 2);
	}

	/** What the handler before CrashHandler gets of a crash after init ran times times. */
	private static List<Throwable> crashAfterInit(int times, RuntimeException crash) {
		// The previous default handler is restored in finally, so other tests keep theirs.
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		List<Throwable> handed = new ArrayList<>();
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> handed.add(e));
		try {
			for (int n = 0; n < times; n++) {
				CrashHandler.getInstance().init(RuntimeEnvironment.getApplication());
			}
			// After init, CrashHandler must be the process-wide default handler.
			assertSame(CrashHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
			// Calling the handler directly hands it the crash without killing the test thread.
			Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
			return handed;
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(before);
		}
	}

	@Test
	public void crashHandlerHandsTheCrashOnToThePreviousHandler() {
		RuntimeException crash = new RuntimeException();
		assertEquals(List.of(crash), crashAfterInit(1, crash));
	}

	@Test // game created again: the handler must not become its own predecessor
	public void secondInitKeepsThePreviousHandler() {
		RuntimeException crash = new RuntimeException();
		// On the second init, the current default handler is CrashHandler itself. The crash must
		// still reach the recording handler exactly once.
		assertEquals(List.of(crash), crashAfterInit(2, crash));
	}
}
