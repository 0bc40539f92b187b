/*
 * A Robolectric shadow whose getParent reads the activity's mParent field directly, so an activity
 * started by a LocalActivityManager sees the parent group that manager attached.
 */
package host;

import android.app.Activity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/** getParent() answers the parent that the real LocalActivityManager attached (tab children). */
@Implements(Activity.class)
public class ActivityWithParent extends ShadowActivity {
	@Implementation
	@Override
	protected Activity getParent() {
		return ReflectionHelpers.getField(realActivity, "mParent");
	}
}
