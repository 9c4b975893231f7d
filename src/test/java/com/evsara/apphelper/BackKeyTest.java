/*
 * Drives the back key in a Chinese-locale activity against a local game server. The first press
 * shows the exit prompt and uploads the save once. No closes the prompt and leaves the game
 * running, and Yes on a reopened prompt exits the process. Save uploads are counted from the
 * server's request log. A temporary SecurityManager turns System.exit into an exception so the
 * test can check the exit and keep running.
 */
package com.evsara.apphelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.AlertDialog;
import android.os.Process;
import android.view.KeyEvent;
import android.widget.TextView;

import com.welmelio.tetrisbattlecn.AppActivity;
import com.welmelio.tetrisbattlecn.AppTestSupport;

import gameserver.GameServer;

import java.security.Permission;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class BackKeyTest {
	private GameServer server;

	@Before
	public void setUp() throws Exception {
		AppTestSupport.resetSingletons();
		server = AppTestSupport.startServer();
	}

	@After
	public void tearDown() {
		AppTestSupport.stopServer(server);
	}

	@Test
	public void backAsksInChineseUploadsSaveNoStaysYesExits() throws Exception {
		AppActivity game = AppTestSupport.launch(null);
		SNSGameHelper.getHelper().setGameData("{\"level\":12,\"coins\":340,\"items\":[1,2,3],\"name\":\"player one\"}");
		// Counted before pressing, so the later checks measure only the uploads caused by the back
		// key.
		int saves = saveUploads();

		pressBack(game);
		// a second press while the prompt is coming is ignored
		pressBack(game);
		// The prompt appears asynchronously, so the test waits until a dialog exists.
		AppTestSupport.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定要退出游戏吗？", ((TextView) prompt.findViewById(android.R.id.message)).getText().toString());
		AppTestSupport.idleUntil(() -> saveUploads() == saves + 1);
		// The extra 700 ms shows that neither the second press nor any delayed step opens another
		// prompt or uploads again.
		AppTestSupport.idleFor(700);
		assertSame(prompt, ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(saves + 1, saveUploads());

		prompt.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		AppTestSupport.idleFor(50);
		assertFalse(prompt.isShowing());
		assertFalse(game.isFinishing());

		// Opened directly rather than by the back key. The wait tells the new dialog from the old
		// prompt by identity.
		game.showExitPromptDialog();
		AppTestSupport.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != prompt);
		AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是", again.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		// The exit happens only when the looper is idled below, after the security manager is
		// installed.
		again.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// exit() ends the process with System.exit(0); here that call is refused and reported.
		SecurityManager previous = System.getSecurityManager();
		// checkPermission allows everything so that only exit is refused. Without this override
		// the manager would deny ordinary operations too.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			AppTestSupport.idleFor(50);
			// fail throws AssertionError, which is not a SecurityException, so it still fails the
			// test when no exit happens.
			fail("Yes did not exit");
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			// Restored in finally so later tests run without the exit guard.
			System.setSecurityManager(previous);
		}
		// Even though System.exit was refused, the exit flag, the finishing activity and the
		// killed pid show that exit's other steps took effect.
		assertTrue(AppBaseActivity.s_willExit);
		assertTrue(game.isFinishing());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	private static void pressBack(AppActivity game) {
		// A key press is sent as down then up, as a device sends it.
		game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	private int saveUploads() {
		int n = 0;
		for (GameServer.Request req : server.requests()) {
			// Only save actions on the sync endpoint are counted; loads to the same path are not.
			if (req.path.equals("/api/syncSave2.php") && "save".equals(req.params.get("action"))) {
				n++;
			}
		}
		return n;
	}
}
