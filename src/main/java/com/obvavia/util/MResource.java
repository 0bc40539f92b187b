/*
 * Resolves a resource id from type and name strings at run time instead of through compile-time
 * constants.
 */
package com.obvavia.util;

import android.content.Context;

public class MResource {
	/** Looks up a resource id by type ("layout", "id", ...) and name in the app's own package. */
	public static int getIdByName(Context context, String type, String name) {
		// Resources.getIdentifier returns 0 when no resource of that type and name exists, so
		// callers get 0 rather than an exception.
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
