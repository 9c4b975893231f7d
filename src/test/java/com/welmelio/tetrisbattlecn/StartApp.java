package com.welmelio.tetrisbattlecn;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import gameserver.GameServer;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app in Robolectric, its host here: the game-server stand-in on the loopback address,
 * the app's HTTP pointed at it through the proxy settings, then the manifest's launcher activity,
 * run until the app has moved on to the game activity. Saves the screen as target/screen.png and
 * prints what is showing. Run with: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		GameServer server = AppTestSupport.startServer();
		try {
			AppActivity activity = AppTestSupport.launch(null);
			AppTestSupport.idleFor(3000);
			View screen = activity.getWindow().getDecorView();
			Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
			screen.draw(new Canvas(bitmap));
			try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("showing: " + activity.getClass().getName() + ", screen saved as target/screen.png");
			for (Dialog dialog : ShadowDialog.getShownDialogs()) {
				System.out.println("dialog: " + (dialog.isShowing() ? "showing " : "closed ") + dialog);
			}
			if (ShadowToast.shownToastCount() > 0) {
				System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
			}
			System.out.println("server requests: " + server.requests());
		} finally {
			AppTestSupport.stopServer(server);
		}
	}
}
