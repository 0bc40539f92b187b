/*
 * Shared setup for the customer-service tests. Each test gets a freshly started
 * CustomServiceServer, whose URL is written into the static DefUrl.URL. openHome calls
 * ObvaVia.init and then builds the home from the intent that init started. The helpers read the
 * shown tab, list rows, the latest toast and the requests the server recorded.
 */
package com.obvavia.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import com.obvavia.database.DefUrl;
import customservice.CustomServiceServer;
import host.Host;
import java.util.Map;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A fresh customer-service stand-in per test; the home opened as the game opens it. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServiceTestBase {
	/**
	 * The login time passed to init; the tests also use it to compute the expected login sign.
	 */
	static final int TIME = 1400000000;
	CustomServiceServer server;
	Activity home;

	@Before
	public void startServer() throws Exception {
		server = CustomServiceServer.start();
		// DefUrl.URL is static and stopServer does not reset it, so every test relies on this
		// method setting it before the home opens.
		DefUrl.URL = server.url();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	Activity openHome() {
		ObvaVia.init(RuntimeEnvironment.getApplication(), "玩家一", 1333, TIME, "10001", "openid-10001");
		home = Robolectric.buildActivity(ObvaViaActivity.class,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
		Host.settle();
		return home;
	}

	/** Taps the tab's RadioButton; answers the tab child shown. */
	Activity tab(String radio) {
		Host.click(home, radio);
		return ((ActivityGroup) home).getLocalActivityManager().getCurrentActivity();
	}

	static TextView text(View row, String id) {
		return (TextView) row.findViewById(Host.id(id));
	}

	static View row(ListView list, int n) {
		// Builds a fresh row view from the adapter rather than reading a laid-out child, so rows
		// below the visible area can be read too.
		return list.getAdapter().getView(n, null, list);
	}

	static String toast() {
		Toast t = ShadowToast.getLatestToast();
		return t == null ? null : text(t.getView(), "toast_text").getText().toString();
	}

	/** The last request with this ac (null: a notice page), or null. */
	Map<String, String> request(String ac) {
		Map<String, String> found = null;
		for (Map<String, String> r : server.requests()) {
			// Objects.equals lets a null ac match requests that carry no ac field, such as notice
			// pages. The loop keeps the last match.
			if (java.util.Objects.equals(ac, r.get("ac"))) {
				found = r;
			}
		}
		return found;
	}
}
