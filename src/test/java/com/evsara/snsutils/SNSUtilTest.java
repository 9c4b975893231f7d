/*
 * Unit checks, without Android, for the CSV readers, the reflective class caller, timestamp
 * formatting, GMT parsing and JSON merging.
 */
package com.evsara.snsutils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.io.StringReader;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

public class SNSUtilTest {

	@Test
	public void csvDictionaryAndArray() throws Exception {
		JSONObject dict = CSVReader.readCSVFileIntoDictionary(new StringReader(
				"ID;en;zh\nkYes;Yes;是\n\nkNo;No;否\n"), ';');
		assertEquals(2, dict.length());
		assertFalse(dict.has("ID"));
		JSONObject row = dict.getJSONObject("kNo");
		assertEquals("kNo", row.getString("ID"));
		assertEquals("No", row.getString("en"));
		assertEquals("否", row.getString("zh"));

		JSONArray array = CSVReader.readCSVFileIntoArray(new StringReader(
				"ID,Price,Quantity\r\nitem1,0.99,100\r\nitem2,4.99,600\r\n"), ',');
		assertEquals(2, array.length());
		assertEquals("item1", array.getJSONObject(0).getString("ID"));
		assertEquals("600", array.getJSONObject(1).getString("Quantity"));
	}

	@Test
	public void classCallerGivesNullForWhatIsMissing() {
		assertEquals(Integer.MAX_VALUE, SNSClassCaller.getStaticField("java.lang.Integer", "MAX_VALUE"));
		assertEquals("ff", SNSClassCaller.callStaticMethod("java.lang.Integer", "toHexString", 255));

		// A missing class, field or method gives null rather than an exception.
		assertNull(SNSClassCaller.getStaticField("com.evsara.snsutils.NoSuchPlugin", "x"));
		assertNull(SNSClassCaller.getStaticField("java.lang.Integer", "NO_SUCH_FIELD"));
		assertNull(SNSClassCaller.callStaticMethod("com.evsara.snsutils.NoSuchPlugin", "getHelper"));
		assertNull(SNSClassCaller.callStaticMethod("java.lang.Integer", "getHelper"));
	}

	@Test
	public void timestampIsInSeconds() {
		TimeZone saved = TimeZone.getDefault();
		// Pinning the default zone makes the formatted text fixed; it is restored in finally.
		TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
		try {
			// One day, one hour, one minute and one second past the epoch is 90061 s, which
			// formats as 1970-01-02 01:01:01 in UTC; the int overload agrees.
			long seconds = 86400L + 3600 + 60 + 1;
			assertEquals("1970-01-02 01:01:01", SNSMiscUtil.convertTimestampToString(seconds, "yyyy-MM-dd HH:mm:ss"));
			assertEquals("700102", SNSMiscUtil.convertTimestampToString((int) seconds, "yyMMdd"));
		} finally {
			TimeZone.setDefault(saved);
		}
	}

	@Test
	public void gmtDateDoesNotDependOnTheDeviceZone() {
		TimeZone saved = TimeZone.getDefault();
		// Shanghai is UTC+8, so a parse in the device zone would be eight hours off the expected
		// 90061000 ms.
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
		try {
			assertEquals(86400000L + 3600000 + 60000 + 1000,
					SNSStringUtil.convertStringToDateWithGMT("1970-01-02 01:01:01").getTime());
		} finally {
			TimeZone.setDefault(saved);
		}
	}

	@Test
	public void joinCopiesEveryKey() throws Exception {
		JSONObject target = new JSONObject("{\"a\":1,\"b\":2}");
		// The source's value wins for b, and the nested object c is added.
		SNSMiscUtil.joinJSONObjects(target, new JSONObject("{\"b\":3,\"c\":{\"d\":4}}"));
		assertEquals(1, target.getInt("a"));
		assertEquals(3, target.getInt("b"));
		assertEquals(4, target.getJSONObject("c").getInt("d"));
	}
}
