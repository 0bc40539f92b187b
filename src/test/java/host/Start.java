/*
 * Runs the app as a command-line session. start opens the chosen screen, then runs each step from
 * the steps property. After every step, follow mirrors the activities the app started or finished
 * onto a stack of controllers and prints the top screen. Maps keep each opened activity's launcher
 * and any pending result request, so a finished activity's result goes back to the one that
 * started it. The game activity sits below the stack and is acted on whenever the stack is empty.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.duoku.game.DKGameSDK;
import com.duoku.platform.DkPlatform;
import com.obvavia.database.DefUrl;
import com.talbedex.yxqbaidu.YouXianQi;

import customservice.CustomServiceServer;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.cocos2dx.lib.BoardView;
import org.cocos2dx.lib.Scene;
import org.cocos2dx.lib.video.PlayVideoView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Starts the app on the Robolectric host and prints what each screen shows, after each step:
 *   mvn -q test -Dtest=Start -Dscreen=game|sdk|service [-Dsteps="click pay; back"]
 * Not a test: surefire runs it only when named.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	/**
	 * Controllers of the activities follow has opened, with the top last; the game activity is
	 * never on it.
	 */
	private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
	/**
	 * Result requests, keyed by the activity that was started for a result and delivered when it
	 * finishes.
	 */
	private final Map<Activity, IntentForResult> requests = new HashMap<>();
	private final Map<Activity, Activity> launchers = new HashMap<>();
	/**
	 * The request of the last started intent that had no component, such as a picker, kept for a
	 * later pick step.
	 */
	private IntentForResult pick;
	private Activity pickLauncher;
	private YouXianQi game;
	private PlayVideoView video;

	@Test
	public void start() throws Exception {
		String screen = System.getProperty("screen", "game");
		if (screen.equals("sdk")) {
			DkPlatform.setLoginUser(System.getProperty("user", "玩家一"), "10001", "session-10001");
			open(Robolectric.buildActivity(com.belreria.allsdk.allmethod.MainActivity.class));
			follow();
		} else {
			// Started for the whole run; DefUrl.URL must point at it before the game calls
			// customer service.
			DefUrl.URL = CustomServiceServer.start().url();
			ActivityController<YouXianQi> controller = Robolectric.buildActivity(YouXianQi.class);
			game = controller.get();
			try {
				// A throw during setup is printed, and the game's screen is still shown, because
				// setup can stop partway.
				controller.setup();
			} catch (Throwable t) {
				stopped(t);
			}
			System.out.println(Host.screen(game));
			if (screen.equals("service")) {
				step("service 1333 10001 玩家一 openid-10001");
			}
		}
		String steps = System.getProperty("steps", "");
		for (String step : steps.split(";")) {
			if (step.trim().length() > 0) {
				step(step.trim());
			}
		}
	}

	private void step(String step) throws Exception {
		System.out.println("> " + step);
		// Splitting into at most three words lets a type step keep the spaces in its text; service
		// splits again for its four arguments.
		String[] w = step.split(" ", 3);
		// Steps act on the top controller's activity, or on the game when nothing else is open.
		Activity top = stack.isEmpty() ? game : stack.get(stack.size() - 1).get();
		try {
			switch (w[0]) {
			case "service":
				String[] a = step.split(" ");
				game.toCallCustomService(Integer.parseInt(a[1]), a[2], a[3], a[4]);
				break;
			case "click":
				Host.click(top, w[1]);
				break;
			case "type":
				Host.type(top, w[1], w.length > 2 ? w[2] : "");
				break;
			case "row":
				Host.row(top, Integer.parseInt(w[1]));
				break;
			case "pull":
				Host.pull(top);
				// The sleep gives a refresh time to finish, as in the notice tests.
				Thread.sleep(1100);
				break;
			case "confirm":
				Host.confirm();
				break;
			case "back":
				top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
				top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
				break;
			case "pick":
				Intent data = w.length > 1 ? Host.picked(new File(w[1])) : null;
				// Answers the launcher that was saved when the picker started; without a file the
				// result data is null.
				result(pickLauncher, pick.requestCode, Activity.RESULT_OK, data);
				break;
			case "pause":
				// Pauses and resumes the top controller, printing DKGameSDK's paused flag after
				// each; this needs a non-empty stack.
				stack.get(stack.size() - 1).pause();
				System.out.println("DKGameSDK paused: " + DKGameSDK.isPaused());
				stack.get(stack.size() - 1).resume();
				System.out.println("DKGameSDK paused: " + DKGameSDK.isPaused());
				break;
			case "window":
				// Everything after "window " (7 characters) is handed on as the response.
				DkPlatform.suspendWindowResponse(step.substring(7));
				break;
			case "board":
				// Sets the static Scene.HEIGHT, then builds a BoardView and prints the layout
				// width of its imgRes view.
				Scene.HEIGHT = Integer.parseInt(w[1]);
				System.out.println("imgRes width: " + new BoardView(game).getbView()
						.findViewById(Host.id("imgRes")).getLayoutParams().width);
				break;
			case "video":
				video = video();
				break;
			case "wait":
				// Advances the main looper's clock by the given milliseconds, running whatever
				// falls due in that time.
				shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(Long.parseLong(w[1])));
				break;
			case "touch":
				video.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
				break;
			default:
				System.out.println("unknown step");
			}
		} catch (Throwable t) {
			stopped(t);
		}
		Host.settle();
		follow();
	}

	/** The opening video in the game's window, its surface made as the device makes it. */
	private PlayVideoView video() {
		// Every media source reports a 1000 ms duration and no preparation delay.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		PlayVideoView view = new PlayVideoView(game, new Handler(Looper.getMainLooper()) {
			public void handleMessage(android.os.Message msg) {
				System.out.println("video handler got message " + msg.what);
			}
		});
		game.setContentView(view);
		// surfaceCreated is called by hand on each callback registered with the shadow's surface
		// holder, as the surface would be created on a device.
		for (SurfaceHolder.Callback callback : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(view.getHolder());
		}
		System.out.println("video playing");
		return view;
	}

	/** Opens what the app started, closes what it finished, hands results back, prints the top. */
	private void follow() {
		// Drains every intent the app started since the last step. The matching for-result record
		// is read from the game, or from the bottom activity on the sdk screen, which has no game.
		for (Intent next; (next = shadowOf(androidApp()).getNextStartedActivity()) != null;) {
			IntentForResult forResult = shadowOf(game == null ? stack.get(0).get() : game)
					.getNextStartedActivityForResult();
			Activity launcher = current();
			// An intent with no component is an implicit action; it is not opened but left for a
			// pick step.
			if (next.getComponent() == null) {
				pick = forResult;
				pickLauncher = launcher;
				System.out.println("(" + next.getAction() + ": answer with pick FILE, or pick alone for none)");
				continue;
			}
			if (!stack.isEmpty()) {
				// The activity below is paused before the new one is set up, as a device does.
				stack.get(stack.size() - 1).pause();
			}
			try {
				open(Robolectric.buildActivity(classOf(next), next));
			} catch (Throwable t) {
				stopped(t);
			}
			// open pushes the controller before setup, so even if setup threw, the launcher is
			// recorded for the new top.
			launchers.put(stack.get(stack.size() - 1).get(), launcher);
			// A negative request code marks a plain start, which gets no result back.
			if (forResult != null && forResult.requestCode >= 0) {
				requests.put(stack.get(stack.size() - 1).get(), forResult);
			}
		}
		// Pops every finished activity from the top and prints it once more. When it was started
		// for a result, its result code and intent go to its launcher. Then the activity beneath
		// is resumed.
		while (!stack.isEmpty() && stack.get(stack.size() - 1).get().isFinishing()) {
			ActivityController<? extends Activity> closed = stack.remove(stack.size() - 1);
			System.out.print(Host.screen(closed.get()));
			IntentForResult request = requests.remove(closed.get());
			if (request != null) {
				result(launchers.get(closed.get()), request.requestCode,
						shadowOf(closed.get()).getResultCode(), shadowOf(closed.get()).getResultIntent());
			}
			if (!stack.isEmpty()) {
				stack.get(stack.size() - 1).resume();
			}
			Host.settle();
		}
		if (!stack.isEmpty() || game != null) {
			System.out.println(Host.screen(stack.isEmpty() ? game : stack.get(stack.size() - 1).get()));
		}
	}

	private void open(ActivityController<? extends Activity> controller) {
		stack.add(controller);
		controller.setup();
		Host.settle();
	}

	/** The activity a person acts on: the top one, or the shown tab of a tab screen. */
	private Activity current() {
		if (stack.isEmpty()) {
			return game;
		}
		Activity top = stack.get(stack.size() - 1).get();
		// For an ActivityGroup the currently shown child counts as the launcher, so results reach
		// that child's onActivityResult.
		return top instanceof ActivityGroup ? ((ActivityGroup) top).getLocalActivityManager().getCurrentActivity() : top;
	}

	private void result(Activity launcher, int requestCode, int resultCode, Intent data) {
		// onActivityResult is protected, so it is called by reflection.
		ReflectionHelpers.callInstanceMethod(launcher, "onActivityResult",
				ClassParameter.from(int.class, requestCode), ClassParameter.from(int.class, resultCode),
				ClassParameter.from(Intent.class, data));
		Host.settle();
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> classOf(Intent intent) throws ClassNotFoundException {
		return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
	}

	private static android.app.Application androidApp() {
		return org.robolectric.RuntimeEnvironment.getApplication();
	}

	private static void stopped(Throwable t) {
		System.out.println("stopped: " + t);
		for (StackTraceElement e : t.getStackTrace()) {
			// Prints only the first frame outside the platform, Robolectric and the JDK, which is
			// the app's own frame where the run stopped.
			if (!e.getClassName().startsWith("android.") && !e.getClassName().startsWith("org.robolectric")
					&& !e.getClassName().startsWith("java.") && !e.getClassName().startsWith("jdk.")) {
				System.out.println("  at " + e);
				break;
			}
		}
	}
}
