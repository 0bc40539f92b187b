/*
 * Helpers shared by the tests and Start for driving the app on Robolectric the way a person would.
 * Every action (click, row, pull, confirm) ends in settle, which idles the main looper until no
 * app worker thread is alive, so callers see the state after requests finish. find and list search
 * only visible views. screen renders the visible texts, lists, toasts and dialogs as text, and
 * tracks the toasts it has already printed in static state. picked installs a one-picture gallery
 * provider for answering a pick.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Adapter;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The Android host's part for the start and the tests: waits for the app's worker threads and
 * the main looper, finds what a person sees, acts on it and prints it.
 */
public class Host {
	/**
	 * The number of toasts screen has already printed. It is static, so it carries across calls
	 * and across tests in the same JVM.
	 */
	private static int toastsShown;

	/** Runs the main looper until no request or upload thread of the app is left running. */
	public static void settle() {
		// At most 1000 rounds with a 10 ms sleep each, roughly ten seconds; after that it returns
		// even if threads are still running.
		for (int i = 0; i < 1000; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (!busy()) {
				// what a finished request posted may start the next one
				shadowOf(Looper.getMainLooper()).idle();
				if (!busy()) {
					return;
				}
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	private static boolean busy() {
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			// App worker threads are recognised only by name: NetLoader, or the default Thread-N
			// name of an unnamed thread. Any other live thread with such a name also counts as
			// busy.
			if (t.isAlive() && (t.getName().equals("NetLoader") || t.getName().matches("Thread-\\d+"))) {
				return true;
			}
		}
		return false;
	}

	public static int id(String name) {
		Application app = RuntimeEnvironment.getApplication();
		// Resolves an id name in the app's package; getIdentifier gives 0 for an unknown name.
		return app.getResources().getIdentifier(name, "id", app.getPackageName());
	}

	/** The first shown view with this id name, searching only views a person can see. */
	public static View find(Activity activity, String idName) {
		View view = find(activity.getWindow().getDecorView(), id(idName));
		if (view == null) {
			throw new IllegalArgumentException("no shown view " + idName);
		}
		return view;
	}

	/**
	 * Searches depth-first in child order. An invisible view hides its whole subtree, and the
	 * children of an AdapterView are never searched, so list rows are reached through row.
	 */
	private static View find(View view, int id) {
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (view.getId() == id) {
			return view;
		}
		if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				View found = find(group.getChildAt(i), id);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	public static void click(Activity activity, String idName) {
		find(activity, idName).performClick();
		settle();
	}

	public static void type(Activity activity, String idName, String text) {
		((TextView) find(activity, idName)).setText(text);
	}

	/** Taps row n (as the list counts it, head and foot rows included) of the shown list. */
	public static void row(Activity activity, int n) {
		AdapterView<?> list = list(activity.getWindow().getDecorView());
		// The row is built fresh from the adapter, so any index can be tapped. A row with its own
		// click listener gets that click; any other row goes through the list's item click, with n
		// as both position and id.
		View row = list.getAdapter().getView(n, null, list);
		if (row.hasOnClickListeners()) {
			row.performClick();
		} else {
			list.performItemClick(row, n, n);
		}
		settle();
	}

	/** Scrolls the shown list to its top, then drags down from there. */
	public static void pull(Activity activity) {
		AdapterView<?> list = list(activity.getWindow().getDecorView());
		// Selecting position 0 first puts the list at its top, where a downward drag counts as a
		// pull.
		list.setSelection(0);
		settle();
		// Down at y 5, a move to y 300, then up: a 295-pixel drag straight down at one x.
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 5, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, 10, 300, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 10, 300, 0));
		settle();
	}

	private static AdapterView<?> list(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (view instanceof AdapterView) {
			return (AdapterView<?>) view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				AdapterView<?> found = list(group.getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Presses the confirming button of the alert dialog on top. */
	public static void confirm() {
		org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle();
	}

	/**
	 * A gallery that holds one picture: answers the app's pick with it, as the device's gallery
	 * does (content uri, opened as a stream, its file path in the DATA column).
	 */
	public static Intent picked(File file) throws Exception {
		// Uses one fixed content uri. The provider registered under the media authority answers
		// any query with the file's path, and the resolver returns the file's bytes when that uri
		// is opened.
		Uri uri = Uri.parse("content://media/external/images/media/1");
		// Static, so the provider serves only the most recently picked file.
		Gallery.file = file;
		Robolectric.setupContentProvider(Gallery.class, "media");
		shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
				.registerInputStream(uri, new FileInputStream(file));
		return new Intent().setData(uri);
	}

	public static class Gallery extends ContentProvider {
		static File file;

		public boolean onCreate() {
			return true;
		}

		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Every query gets one row holding only the DATA column, whatever projection or
			// selection was asked for.
			MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
			cursor.addRow(new Object[] {file.getPath()});
			return cursor;
		}

		public String getType(Uri uri) {
			return "image/jpeg";
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** What a person sees: the activity's shown texts and list rows, then new toasts and dialogs. */
	public static String screen(Activity activity) {
		StringBuilder out = new StringBuilder();
		out.append("== ").append(activity.getClass().getSimpleName())
				.append(activity.isFinishing() ? " (closed)" : "").append('\n');
		if (!activity.isFinishing()) {
			describe(activity.getWindow().getDecorView(), out, "  ");
		}
		java.util.List<Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
		// Only toasts shown since the previous call are printed, and toastsShown moves past them.
		for (; toastsShown < toasts.size(); toastsShown++) {
			Toast toast = toasts.get(toastsShown);
			StringBuilder text = new StringBuilder();
			if (toast.getView() != null) {
				describe(toast.getView(), text, "");
			} else {
				// A toast without a custom view keeps its text in the shadow's text field.
				text.append((String) org.robolectric.util.ReflectionHelpers.getField(shadowOf(toast), "text"));
			}
			// Strips the [ClassName] tags that describe adds, leaving only the texts.
			out.append("  toast: ").append(text.toString().replaceAll("\\[\\w+\\] ", "").trim()).append('\n');
		}
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog.isShowing()) {
				out.append("  dialog:\n");
				describe(dialog.getWindow().getDecorView(), out, "    ");
			}
		}
		return out.toString();
	}

	/**
	 * Prints visible views depth-first. TextViews print as class name and text, or as the hint in
	 * parentheses when the text is empty. WebViews print their last loaded data, Spinners their
	 * selection and items, and other lists one line per row built from the adapter. ImageViews
	 * with a drawable of positive width print as a picture, and SurfaceViews by class. An
	 * invisible view prints nothing, and neither do its children.
	 */
	private static void describe(View view, StringBuilder out, String indent) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			CharSequence hint = text.getHint();
			// With empty text and no hint, the label is empty and this view prints nothing.
			String label = text.getText().length() > 0 ? text.getText().toString()
					: hint != null ? "(" + hint + ")" : "";
			if (label.length() > 0) {
				out.append(indent).append('[').append(view.getClass().getSimpleName()).append("] ")
						.append(label).append('\n');
			}
		} else if (view instanceof WebView) {
			org.robolectric.shadows.ShadowWebView.LoadDataWithBaseURL page =
					shadowOf((WebView) view).getLastLoadDataWithBaseURL();
			out.append(indent).append("[WebView] ").append(page == null ? "" : page.data).append('\n');
		} else if (view instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) view;
			Adapter adapter = list.getAdapter();
			int count = adapter == null ? 0 : adapter.getCount();
			// A Spinner is also an AdapterView, so it is caught here first and its item views are
			// not walked.
			if (list instanceof android.widget.Spinner) {
				out.append(indent).append("[Spinner] ").append(list.getSelectedItem()).append(" of ");
				for (int i = 0; i < count; i++) {
					out.append(i == 0 ? "" : ", ").append(adapter.getItem(i));
				}
				out.append('\n');
				return;
			}
			out.append(indent).append("[List] ").append(count).append(" rows\n");
			for (int i = 0; i < count; i++) {
				StringBuilder row = new StringBuilder();
				// Each row is described on its own and then flattened to one line, with " | "
				// between its texts.
				describe(adapter.getView(i, null, list), row, "");
				out.append(indent).append("  ").append(i).append(": ")
						.append(row.toString().replaceAll("\\[\\w+\\] ", "").trim().replace("\n", " | ")).append('\n');
			}
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				describe(group.getChildAt(i), out, indent);
			}
		} else if (view instanceof android.widget.ImageView
				&& ((android.widget.ImageView) view).getDrawable() != null
				&& ((android.widget.ImageView) view).getDrawable().getIntrinsicWidth() > 0) {
			out.append(indent).append("[picture]\n");
		} else if (view instanceof android.view.SurfaceView) {
			out.append(indent).append('[').append(view.getClass().getSimpleName()).append("]\n");
		}
	}
}
