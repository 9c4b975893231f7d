/*
 * Stand-in for the cocos2d-x engine's Java class org.cocos2dx.lib.Cocos2dxGLSurfaceView: not the
 * engine; just enough for the app's code to run in Robolectric. It never gets a renderer, so no GL
 * thread starts.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;

public class Cocos2dxGLSurfaceView extends GLSurfaceView {
	public Cocos2dxGLSurfaceView(Context context) {
		super(context);
	}
}
