package com.sollevia.common.parser;

import java.io.InputStream;
import java.util.Scanner;

import org.json.JSONTokener;

/**
 * Reads a whole stream as JSON (J is JSONObject or JSONArray) and hands it to parseJson.
 */
public abstract class AbstractJsonParser<T, J> {

	public abstract T parseJson(J json) throws Exception;

	@SuppressWarnings("unchecked")
	public T parseAndCloseStream(InputStream is) throws Exception {
		try {
			String text = new Scanner(is, "UTF-8").useDelimiter("\\A").next();
			return parseJson((J) new JSONTokener(text).nextValue());
		} finally {
			is.close();
		}
	}
}
