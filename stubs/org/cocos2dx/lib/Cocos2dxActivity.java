// Stand-in for the Cocos2d-x engine's activity (the engine is not part of this project). It only
// shows the game's GL view, as the engine does; no renderer, no scripts.
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;

public abstract class Cocos2dxActivity extends Activity {
	/** The running game activity; the game sets it in its onCreate. */
	public static Activity activity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Shows the view with no renderer set, unlike Cocos2d-x, which gives it one.
		setContentView(onCreateGLSurfaceView());
	}

	/** The view the engine draws into. */
	public abstract Cocos2dxGLSurfaceView onCreateGLSurfaceView();

	/** Called by the game's scripts through the engine to open the customer service. */
	public abstract void toCallCustomService(int sId, String uId, String uName, String openid);
}
