package com.evsara.apphelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.evsara.snsutils.PackageType;
import com.evsara.snsutils.SNSConfigManager;
import com.evsara.snsutils.SNSLoadGameRequest;
import com.evsara.snsutils.SNSServerHelper;
import com.welmelio.tetrisbattlecn.AppActivity;
import com.welmelio.tetrisbattlecn.AppTestSupport;

import gameserver.GameServer;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SaveGameTest {
	/** The game's data as its native side holds it: a JSON object of at least 50 characters. */
	private static final String GAME = "{\"level\":12,\"coins\":340,\"name\":\"round trip\",\"stars\":[3,2,1]}";
	/** Exp, which doubles as the save id. */
	private static final int EXP = 3;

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
	public void savedGameIsUploadedAndLoadedOnAFreshStart() throws Exception {
		AppTestSupport.launch(null);
		SNSGameHelper game = SNSGameHelper.getHelper();
		game.setGameData(GAME);
		// Exp 7 becomes the save id, which the upload wait below checks for.
		game.addGameResource(EXP, 7);
		AppTestSupport.idleFor(50);
		game.saveGame();
		SNSServerHelper.getHelper().uploadSaveDataToServer();
		// The upload is done once kLastUploadSaveID holds the new save id.
		AppTestSupport.idleUntil(() -> SNSConfigManager.getConfigManager().getConfigInt("kLastUploadSaveID") == 7);

		// A new start for the same user (config.dat keeps the user id) without the save.
		AppTestSupport.resetSingletons();
		Application app = RuntimeEnvironment.getApplication();
		// The delete must succeed, which proves saveGame wrote save.dat. Without the file and
		// prefs, the data can come only from the server.
		assertTrue(new File(app.getFilesDir(), "save.dat").delete());
		app.getSharedPreferences("SNSGame", Context.MODE_PRIVATE).edit().clear().commit();
		AppTestSupport.launch(null);
		AppTestSupport.idleFor(100);
		assertEquals("100001", SNSConfigManager.getConfigManager().getCurrentUserID());
		assertEquals(7, SNSConfigManager.getConfigManager().getSaveID());
		assertEquals(GAME, SNSGameHelper.getHelper().getGameData());
	}

	@Test
	public void sceneLoadUploadsOnceADayWhenTheSaveHasGrown() throws Exception {
		SNSGameHelper game = startWithoutServerStatus();
		SNSConfigManager mgr = SNSConfigManager.getConfigManager();
		// No server status is fetched here, so the session key is set by hand.
		mgr.setConfigValue("sessionKey", "k1");
		mgr.setConfigInt("kLastUploadSaveID", 5);
		// The last upload was yesterday and with save id 5. Id 7 is larger, so both the once-a-day
		// rule and the growth rule allow an upload.
		mgr.setConfigInt("kLastUploadSaveDate", mgr.getTodayDate() - 1);
		game.setGameData(GAME);
		game.addGameResource(EXP, 7);
		AppTestSupport.idleFor(50);

		SNSServerHelper.getHelper().onGameSceneLoaded(SplashActivity.mContext, null);
		AppTestSupport.idleUntil(() -> server.requests().toString().contains("action=save&"));
		assertTrue(server.requests().toString().contains("saveID=7&"));
	}

	@Test
	public void saveHashRefusesTamperedAndInvalidSaves() throws Exception {
		SNSGameHelper game = startWithoutServerStatus();
		SNSConfigManager mgr = SNSConfigManager.getConfigManager();
		game.setGameData(GAME);
		String exported = game.exportToString();
		assertTrue(mgr.verifySaveDataWithHash(exported));
		// A save whose hash field does not match is refused.
		assertFalse(mgr.verifySaveDataWithHash("|1|0123|{}"));

		// export and import: the imported save is what the game gets on load
		assertTrue(game.importFromString(exported));
		// Clearing the in-memory data forces loadGameData to read save.dat.
		game.setGameData(null);
		game.loadGameData();
		assertEquals(GAME, game.getGameData());

		// game data too short to be valid leaves save.dat as it was
		game.setGameData("{}");
		game.saveGame();
		assertEquals(exported, game.loadSaveFileData());

		// a remote save whose hash does not match is not stored
		String tampered = exported.replace("340", "999");
		String userInfo = "{\"Exp\":9}";
		// The reply is built as |tag|length|value pairs. Each length is the character count of its
		// value.
		new SNSLoadGameRequest().onSuccess("|SNSUserInfo|" + userInfo.length() + "|" + userInfo
				+ "|SAVEDATA|" + tampered.length() + "|" + tampered);
		assertEquals(exported, game.loadSaveFileData());
		// The refused save leaves the save id at 0.
		assertEquals(0, mgr.getSaveID());

		// a tampered save.dat is refused: the game starts without data
		game.importFromString(tampered);
		game.loadGameData();
		assertNull(game.getGameData());
	}

	/** The app's objects as the splash screen and the game activity join them, without a launch. */
	private static SNSGameHelper startWithoutServerStatus() {
		SplashActivity.mContext = Robolectric.buildActivity(Activity.class).setup().get();
		PackageType.instance().initSession(SplashActivity.mContext);
		SNSConfigManager.getConfigManager().setContext(SplashActivity.mContext);
		SNSGameHelper game = SNSGameHelper.getHelper();
		game.initSession(Robolectric.buildActivity(AppActivity.class).get());
		return game;
	}
}
