/*
 * Stand-in for the hash functions of the game's native library libgame.so: a Robolectric shadow
 * of SNSJNIHelper's native methods, listed in robolectric.properties. The real algorithm is a
 * secret of the game's servers; this one returns the 32-character MD5 hex digest of its input.
 */
package libgame;

import com.evsara.snsutils.MD5Util;
import com.evsara.snsutils.SNSJNIHelper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(SNSJNIHelper.class)
public class ShadowSNSJNIHelper {

	@Implementation
	protected String getHashOfString(String md5Hex) {
		return MD5Util.getMD5String(md5Hex);
	}

	@Implementation
	protected String getHashOfStringCommon(String text) {
		return MD5Util.getMD5String(text);
	}
}
