package com.sollevia.common.util;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class HttpUtils {

	/**
	 * GET of the url; the caller reads and closes the response body.
	 */
	public static InputStream get(String url) throws IOException {
		return new URL(url).openStream();
	}
}
