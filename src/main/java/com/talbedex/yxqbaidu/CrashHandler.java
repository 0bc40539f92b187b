/*
 * Installs one process-wide handler for uncaught exceptions that logs them and then delegates.
 * init saves the handler it replaces in defaultHandler, and uncaughtException reads the context
 * saved by init for the package name, so init must have run first.
 */
package com.talbedex.yxqbaidu;

import android.content.Context;
import android.util.Log;

/**
 * Records an uncaught exception in the log, then hands it on to the handler that was installed
 * before, so the process still ends as it would have.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
	/**
	 * Created lazily on the first getInstance call.
	 */
	private static CrashHandler instance = null;
	private Thread.UncaughtExceptionHandler defaultHandler;
	private Context context;

	public static CrashHandler getInstance() {
		if (instance == null) {
			instance = new CrashHandler();
		}
		return instance;
	}

	public void init(Context context) {
		this.context = context;
		// The check keeps a second init from saving this handler as its own delegate, which would
		// make uncaughtException call itself without end.
		if (Thread.getDefaultUncaughtExceptionHandler() != this) {
			defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Log.e("CrashHandler", "crash in " + thread.getName() + " of " + context.getPackageName(), ex);
		if (defaultHandler != null) {
			// With no earlier handler the exception is only logged.
			defaultHandler.uncaughtException(thread, ex);
		}
	}
}
