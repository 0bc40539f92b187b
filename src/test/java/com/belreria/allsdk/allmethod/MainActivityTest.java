/*
 * Robolectric tests that drive MainActivity against a DkPlatform and DKGameSDK whose state the
 * tests set and read directly, checking toasts, started screens and lifecycle calls. Each Duoku
 * screen the app starts is built by open from the recorded intent, so its answer arrives before
 * the assertions. Setup logs a user in and checks that the first screen carries function_code
 * 1001; reset puts the platform state back so tests do not leak into each other.
 */
package com.belreria.allsdk.allmethod;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;

import com.duoku.game.DKGameSDK;
import com.duoku.platform.DkPlatform;

import host.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private ActivityController<MainActivity> main;

	@Before
	public void startAndLogIn() throws Exception {
		// Set before the activity is built, so the login screen opened below finds this user.
		DkPlatform.setLoginUser("玩家一", "10001", "session-1");
		main = Robolectric.buildActivity(MainActivity.class).setup();
		// Building the login screen here means every test begins logged in.
		assertEquals(1001, open().getIntExtra("function_code", 0));
	}

	@After
	public void reset() {
		// The platform's login user and paid flag are set through static calls and outlive a test,
		// so both go back to their defaults here.
		DkPlatform.setLoginUser(null, null, null);
		DkPlatform.setPaid(false);
	}

	/** Opens the Duoku screen the app started; it answers in onCreate. */
	private static Intent open() throws Exception {
		// Reads the last intent the application started, then builds the activity class it names
		// with that same intent.
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
				.asSubclass(Activity.class), next).setup();
		Host.settle();
		return next;
	}

	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void initLogsInAndShowsTheUser() {
		assertTrue(ShadowToast.showedToast("初始化成功ServerId:1333"));
		assertTrue(ShadowToast.showedToast("登陆成功"));
		// The latest toast formats the three setLoginUser values in reverse order: token
		// session-1, uid 10001, name 玩家一.
		assertEquals("token:session-1,uid:10001,name:玩家一", toast());
	}

	@Test
	public void paidRechargeShowsSuccess() throws Exception {
		// Without this the same pay click ends in 支付失败, as the unpaid test shows.
		DkPlatform.setPaid(true);
		Host.click(main.get(), "pay");
		Intent pay = open();
		// The pay screen carries function_code 2001 and the order as string extras: amount 10,
		// exchange ratio 10, order id 123456789, currency name 金币.
		assertEquals(2001, pay.getIntExtra("function_code", 0));
		assertEquals("10 10 123456789 金币", pay.getStringExtra("cp_amount") + " "
				+ pay.getStringExtra("cp_exchange_ratio") + " " + pay.getStringExtra("cp_order_id") + " "
				+ pay.getStringExtra("cp_gamebi_name"));
		assertEquals("支付成功", toast());
	}

	@Test
	public void backReleasesThePlatformAndCloses() {
		// onKeyDown must report the back key as handled, release the platform and finish the
		// activity.
		assertTrue(main.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertTrue(DkPlatform.isDestroyed());
		assertTrue(main.get().isFinishing());
		assertEquals("退出", toast());
	}

	@Test
	public void pauseAndResumeReachThePlatform() {
		// Pausing and resuming the activity must toggle the SDK's paused flag each way.
		main.pause();
		assertTrue(DKGameSDK.isPaused());
		main.resume();
		assertFalse(DKGameSDK.isPaused());
	}

	@Test // login state 1004 also logs out
	public void suspendWindowLogoutAndLoginLogoutShowLoggedOut() {
		DkPlatform.suspendWindowResponse("{\"state_code\":2005}");
		assertEquals("注销成功", toast());
		// Counting toasts proves the second logout showed a new toast, since its text alone would
		// match the first.
		int shown = ShadowToast.shownToastCount();
		PublicSdkMethod.getInstance().loginCallBack.onResponse("{\"state_code\":1004}");
		assertEquals(shown + 1, ShadowToast.shownToastCount());
		assertEquals("注销成功", toast());
	}

	@Test
	public void unpaidShowsFailureAndUnreadableAnswersFireNothing() throws Exception {
		Host.click(main.get(), "pay");
		open();
		assertEquals("支付失败", toast());
		int shown = ShadowToast.shownToastCount();
		// Neither callback may show anything for an answer that is not JSON, so the toast count
		// stays the same.
		DkPlatform.suspendWindowResponse("not json");
		PublicSdkMethod.getInstance().loginCallBack.onResponse("not json");
		assertEquals(shown, ShadowToast.shownToastCount());
	}

	@Test
	public void heldBackKeyRepeatDoesNotExit() {
		// The last argument is the repeat count; 1 marks an auto-repeat from a held key, which
		// must neither release the platform nor finish.
		main.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 1));
		assertFalse(DkPlatform.isDestroyed());
		assertFalse(main.get().isFinishing());
	}
}
