/*
 * Stand-in for the game's native library libgame.so: a Robolectric shadow of BubbleServiceHelper's
 * native level-sync callback, listed in robolectric.properties. The game would reload its level
 * list here; the stand-in has no game, so it does nothing.
 */
package libgame;

import com.evsara.snsutils.BubbleServiceHelper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(BubbleServiceHelper.class)
public class ShadowBubbleServiceHelper {

	@Implementation
	protected void onLoadLevelComplete() {
	}
}
