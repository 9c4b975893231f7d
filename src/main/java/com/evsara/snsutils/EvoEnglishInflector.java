package com.evsara.snsutils;

import org.atteo.evo.inflector.English;

/**
 * English plural forms, handed on to the evo-inflector library.
 */
public class EvoEnglishInflector {

	public static String plural(String word, int count) {
		// count 1 returns the word unchanged; any other count gives the plural.
		return English.plural(word, count);
	}
}
