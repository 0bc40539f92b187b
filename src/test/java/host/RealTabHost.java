package host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/** Lets the real TabHost run in place of Robolectric's own shadow, so tab children are created. */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {
}
