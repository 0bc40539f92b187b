package host;

import android.app.ActivityGroup;

import org.robolectric.annotation.Implements;

/** Lets the real ActivityGroup (and its LocalActivityManager) run in place of Robolectric's shadow. */
@Implements(ActivityGroup.class)
public class RealActivityGroup extends ActivityWithParent {
}
