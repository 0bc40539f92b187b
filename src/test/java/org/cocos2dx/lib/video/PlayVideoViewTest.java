/*
 * Drives PlayVideoView under Robolectric, with ShadowMediaPlayer in place of the player. It checks
 * that the game's Handler gets exactly one message, with what 1, when the video ends, is skipped
 * by a touch, or cannot be opened. It also checks that a recreated surface releases the old player
 * without telling the game.
 */
package org.cocos2dx.lib.video;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;

@RunWith(RobolectricTestRunner.class)
public class PlayVideoViewTest {
	private final List<Integer> messages = new ArrayList<>();
	/**
	 * Holds the shadow of each MediaPlayer made while the create listener is set, in creation
	 * order, so index 0 is the first player.
	 */
	private final List<ShadowMediaPlayer> players = new ArrayList<>();
	private PlayVideoView view;

	/** Shows the video in a window and makes its surface, as the device does. */
	private void show() {
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		Activity game = Robolectric.buildActivity(Activity.class).setup().get();
		view = new PlayVideoView(game, new Handler(Looper.getMainLooper()) {
			public void handleMessage(Message msg) {
				messages.add(msg.what);
			}
		});
		game.setContentView(view);
		// The fake holder's callbacks are called by hand, as a device would when the window shows,
		// so that by the end of show() the first player exists and has started.
		for (SurfaceHolder.Callback callback : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(view.getHolder());
		}
	}

	private void assertEndedOnce() {
		// Runs the queued main-looper work so that anything the view posted reaches the handler
		// before the list is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(List.of(1), messages);
		assertEquals(State.END, players.get(0).getState());
	}

	@Test
	public void videoPlaysToItsEndThenTellsTheGame() {
		// MediaInfo(1000, 0) describes a 1000 ms video that prepares with no delay.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		show();
		assertEquals(State.STARTED, players.get(0).getState());
		// Advances the fake clock by 1100 ms, 100 past the 1000 ms duration, so the shadow player
		// reaches completion.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		assertEndedOnce();
	}

	@Test // a touch while playing skips; a later touch finds no player and sends nothing more
	public void touchDuringPlaybackSkipsOnce() {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		show();
		MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0);
		view.dispatchTouchEvent(down);
		// assertEndedOnce then expects exactly [1], not [1, 1].
		view.dispatchTouchEvent(down);
		assertEndedOnce();
	}

	@Test // the app leaves and comes back: the surface goes and comes again
	public void newSurfaceReleasesTheOldPlayer() {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		show();
		for (SurfaceHolder.Callback callback : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceDestroyed(view.getHolder());
			callback.surfaceCreated(view.getHolder());
		}
		// END is the shadow's state after release, so the first player was let go while the second
		// started, and the game was told nothing.
		assertEquals(State.END, players.get(0).getState());
		assertEquals(State.STARTED, players.get(1).getState());
		assertEquals(List.of(), messages);
	}

	@Test // no media info: setDataSource fails
	public void unplayableSourceStillTellsTheGame() {
		// With no media info provider set, the view must still post its single message and release
		// the player.
		show();
		assertEndedOnce();
	}
}
