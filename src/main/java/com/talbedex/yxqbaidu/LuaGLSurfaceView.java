/*
 * Cocos2d-x GL surface view that adds nothing beyond the base constructor.
 */
package com.talbedex.yxqbaidu;

import android.content.Context;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

class LuaGLSurfaceView extends Cocos2dxGLSurfaceView {
	
	public LuaGLSurfaceView(Context context) {
		super(context);
	}
}
