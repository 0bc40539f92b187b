package host;

import android.app.TabActivity;

import org.robolectric.annotation.Implements;

/** Lets the real TabActivity run in place of Robolectric's own shadow. */
@Implements(TabActivity.class)
public class RealTabActivity extends ActivityWithParent {
}
