/*
 * Stand-in for the cocos2d-x engine's Java class org.cocos2dx.lib.Cocos2dxActivity: not the engine;
 * just enough for the app's code to run in Robolectric. There is no GL thread and no renderer:
 * runOnGLThread posts to the main looper.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class Cocos2dxActivity extends Activity {
	protected FrameLayout mFrameLayout = null;
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Unlike the engine's onCreate, this loads no native library, so nothing native runs here.
		super.onCreate(savedInstanceState);
		mFrameLayout = new FrameLayout(this);
		mFrameLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// The view gets no renderer, so no GL thread is started.
		mFrameLayout.addView(onCreateView());
		setContentView(mFrameLayout);
	}

	public Cocos2dxGLSurfaceView onCreateView() {
		return new Cocos2dxGLSurfaceView(this);
	}

	public void runOnGLThread(Runnable runnable) {
		mHandler.post(runnable);
	}

	/**
	 * Shows a plain alert with an OK button; like the engine, it is shown from a handler, so any
	 * thread may call it.
	 */
	public void showDialog(final String title, final String message) {
		mHandler.post(new Runnable() {
			public void run() {
				new AlertDialog.Builder(Cocos2dxActivity.this)
					.setTitle(title)
					.setMessage(message)
					.setPositiveButton("OK", null)
					.show();
			}
		});
	}
}
