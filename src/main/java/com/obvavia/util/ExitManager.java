/*
 * Keeps a process-wide list of screens, each added once, and finishes them all on exit. The single
 * instance comes from the synchronized getInstance, and the list holds each screen until exit.
 */
package com.obvavia.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class ExitManager {
	private static ExitManager instance = null;
	private List<Activity> activities = new ArrayList<Activity>();

	public static synchronized ExitManager getInstance() {
		if (instance == null) {
			instance = new ExitManager();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		// The contains check keeps duplicates out, so an activity added twice is finished once.
		if (!activities.contains(activity)) {
			activities.add(activity);
		}
	}

	/** Finishes every added screen and forgets them. */
	public void exit() {
		// Copying and clearing before finishing means anything finish adds to the list cannot
		// disturb the loop, and a second exit finds nothing to finish.
		List<Activity> list = new ArrayList<Activity>(activities);
		activities.clear();
		for (int i = 0; i < list.size(); i++) {
			list.get(i).finish();
		}
	}
}
