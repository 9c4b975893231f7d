/*
 * Static string helpers for pluralizing words, array lookup, parsing dash-and-colon date-time text
 * and SHA-1 hex digests. The two date converters parse the same way through parseTwoDigitString.
 * They differ only in whether the fields are read in the device's default zone or in GMT.
 */
package com.evsara.snsutils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class SNSStringUtil {
    /**
     * Count 1 returns the word as is. A word containing anything other than ASCII letters or
     * spaces is also returned unchanged. Otherwise the last character decides: lowercase goes to
     * the inflector, and anything else, such as "NPC" ending in 'C', is returned as is. An empty
     * word leaves c as '\0' and is returned unchanged.
     */
    static public String getPluralWord(String word, int count) {
        if (count == 1)
            return word;
        
        char c = '\0';
        for (int i = 0; i < word.length(); ++i) {
            c = word.charAt(i);
            if (!((c >= 'a' && c <= 'z')
                    || (c >= 'A' && c <= 'Z')
                    || c == ' ')) {
                return word;
            }
        }
        // its all latin characters
        if (c >= 'a' && c <= 'z') {
            return EvoEnglishInflector.plural(word, count);
        } else {
            return word;
        }
    }
    
    /**
     * A null array or a null string gives false. Null entries in the array are skipped.
     */
    static public boolean stringArrayExists(String[] stringArray, String string) {
        if (stringArray == null || string == null)
            return false;
        
        for (int i = 0; i < stringArray.length; ++i) {
            if (stringArray[i] != null && stringArray[i].equals(string))
                return true;
        }
        return false;
    }
    
    /**
     * "7" gives 7, "07" gives 7 and "12" gives 12. When the first character is '0', only the
     * second character is read. Other strings go through Integer.valueOf, which throws on
     * non-digits.
     */
    static public int parseTwoDigitString(String digitString) {
        int value = 0;
        if (digitString.length() == 1) {
            value = digitString.charAt(0) - '0';
        } else {
            if (digitString.charAt(0) == '0') {
                value = digitString.charAt(1) - '0';
            } else {
                value = Integer.valueOf(digitString);
            }
        }
        return value;
    }
    
    /**
     * Expects "Y-M-D" optionally followed by a space and "h:m:s", where minutes and seconds may be
     * left out and then count as zero. Text with fewer than three dash-separated parts returns
     * null. The month is 1-based in the text, which is why month-1 is passed to the 0-based
     * GregorianCalendar. The fields are read in the device's default time zone.
     */
    static public Date convertStringToDate(String dateTime) {
        Date date = null;
        if (dateTime == null || dateTime.length() == 0) {
            return date;
        }
        
        String[] dateTimeArray = dateTime.split(" ");
        String[] yearMonthDayArray = dateTimeArray[0].split("-");
        if (yearMonthDayArray.length >= 3) {
            // date is available
            int year = Integer.valueOf(yearMonthDayArray[0]);
            int month = parseTwoDigitString(yearMonthDayArray[1]);
            int day = parseTwoDigitString(yearMonthDayArray[2]);

            int hour = 0;
            int minute = 0;
            int second = 0;

            if (dateTimeArray.length > 1) {
                String[] hourMinuteSecondArray = dateTimeArray[1].split(":");
                hour = parseTwoDigitString(hourMinuteSecondArray[0]);
                if (hourMinuteSecondArray.length > 1) {
                    minute = parseTwoDigitString(hourMinuteSecondArray[1]);
                }
                if (hourMinuteSecondArray.length > 2) {
                    second = parseTwoDigitString(hourMinuteSecondArray[2]);
                }
            }
            Calendar cal = new GregorianCalendar(year, month-1, day, hour, minute, second);
            date = cal.getTime();
        }
        return date;
    }
    
    
    /**
     * Parses the same way as convertStringToDate, taking the date and time as GMT.
     */
    static public Date convertStringToDateWithGMT(String dateTime) {
        Date date = null;
        if (dateTime == null || dateTime.length() == 0) {
            return date;
        }
        
        String[] dateTimeArray = dateTime.split(" ");
        String[] yearMonthDayArray = dateTimeArray[0].split("-");
        if (yearMonthDayArray.length >= 3) {
            // date is available
            int year = Integer.valueOf(yearMonthDayArray[0]);
            int month = parseTwoDigitString(yearMonthDayArray[1]);
            int day = parseTwoDigitString(yearMonthDayArray[2]);

            int hour = 0;
            int minute = 0;
            int second = 0;

            if (dateTimeArray.length > 1) {
                String[] hourMinuteSecondArray = dateTimeArray[1].split(":");
                hour = parseTwoDigitString(hourMinuteSecondArray[0]);
                if (hourMinuteSecondArray.length > 1) {
                    minute = parseTwoDigitString(hourMinuteSecondArray[1]);
                }
                if (hourMinuteSecondArray.length > 2) {
                    second = parseTwoDigitString(hourMinuteSecondArray[2]);
                }
            }
            Calendar cal = new GregorianCalendar(year, month-1, day, hour, minute, second);
            // The zone has to be set before getTime(), because that call is what turns the stored
            // fields into a moment. Setting it afterwards would leave the local-time result
            // unchanged.
            cal.setTimeZone(TimeZone.getTimeZone("GMT"));
            date = cal.getTime();
        }
        return date;
    }
    
    static public String SHA1(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            // getBytes() uses the platform default charset, so non-ASCII text can hash differently
            // on other platforms.
            digest.update(text.getBytes());
            byte messageDigest[] = digest.digest();
            // Create Hex String
            StringBuffer hexString = new StringBuffer();
            // 字节数组转换为 十六进制 数
            for (int i = 0; i < messageDigest.length; i++) {
                // Masking with 0xFF stops negative bytes from sign-extending. A single-digit
                // result such as "a" for 0x0a is padded to "0a", so the digest is always 40 hex
                // characters.
                String shaHex = Integer.toHexString(messageDigest[i] & 0xFF);
                if (shaHex.length() < 2) {
                    hexString.append(0);
                }
                hexString.append(shaHex);
            }
            return hexString.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // Reached only when SHA-1 is unavailable, and then the result is an empty string.
        return "";
    }
}
