package com.sollevia.common.parser;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a stream into a result, fetched afterwards with getResult.
 */
public interface IParser<T> {

	void parse(InputStream is) throws IOException;

	T getResult();
}
