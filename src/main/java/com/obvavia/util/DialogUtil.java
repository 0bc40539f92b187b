/*
 * Shows and dismisses one tracked progress-style dialog held in a static field, and shows
 * untracked one-button alerts. Showing always dismisses the tracked dialog first, so at most one
 * is tracked at a time.
 */
package com.obvavia.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

public class DialogUtil {
	private static Dialog processDialog = null;

	/** Shows a dialog whose content is the given layout; it stays until dismissRoundProcessDialog. */
	public static void showRoundProcessDialog(Context context, int layoutId) {
		// Without this the earlier dialog would stay on screen with nothing left pointing at it.
		dismissRoundProcessDialog();
		Dialog dialog = new Dialog(context);
		dialog.setContentView(layoutId);
		processDialog = dialog;
		dialog.show();
	}

	/** May be called from any thread. */
	public static void dismissRoundProcessDialog() {
		Dialog dialog = processDialog;
		// The field is cleared before dismissing, so a second call finds null and does nothing.
		processDialog = null;
		if (dialog != null) {
			try {
				dialog.dismiss();
			} catch (Exception e) {
				// A dismiss that throws is printed and swallowed, so callers never see the
				// exception.
				e.printStackTrace();
			}
		}
	}

	public static void showDialog(Context context, String message) {
		// The button has a null listener, so it only closes the alert.
		new AlertDialog.Builder(context).setMessage(message).setPositiveButton("确定", null).show();
	}
}
