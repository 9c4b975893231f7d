/*
 * Stand-in for the game's native library libgame.so (the cocos2d-x game, which is not available
 * here): a Robolectric shadow of SNSGameHelper's native methods, listed in robolectric.properties.
 * It keeps what the game would hold, the game data string and the resource counts; every other
 * native method returns its default value.
 */
package libgame;

import com.evsara.apphelper.SNSGameHelper;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(SNSGameHelper.class)
public class ShadowSNSGameHelper {
	private String gameData = null;
	private final Map<Integer, Integer> resources = new HashMap<>();

	@Implementation
	protected boolean setGameData(String dataString) {
		gameData = dataString;
		return true;
	}

	@Implementation
	protected String getGameData() {
		return gameData;
	}

	@Implementation
	protected int addGameResourceNative(int aType, int aCount) {
		int count = getGameResourceNative(aType) + aCount;
		resources.put(aType, count);
		return count;
	}

	@Implementation
	protected int getGameResourceNative(int aType) {
		Integer count = resources.get(aType);
		return count == null ? 0 : count;
	}

	// The game names the folder of its art (e.g. "4x" for HD); the stand-in has no art.
	@Implementation
	protected String getResolutionDirNative() {
		return "";
	}
}
