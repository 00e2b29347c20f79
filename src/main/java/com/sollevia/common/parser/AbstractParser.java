package com.sollevia.common.parser;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX parser giving each element with its path from the root, for example "/opml/body/outline".
 */
public abstract class AbstractParser<T> implements IParser<T> {

	public abstract void OnStartElem(String name, String path, Attributes attributes);

	public abstract void OnEndElem(String name, String path, String content);

	@Override
	public void parse(InputStream is) throws IOException {
		try {
			SAXParserFactory.newInstance().newSAXParser().parse(is, new DefaultHandler() {
				private StringBuilder path = new StringBuilder();
				private StringBuilder content = new StringBuilder();

				@Override
				public void startElement(String uri, String localName, String qName, Attributes attributes) {
					path.append('/').append(qName);
					content.setLength(0);
					OnStartElem(qName, path.toString(), attributes);
				}

				@Override
				public void characters(char[] ch, int start, int length) {
					content.append(ch, start, length);
				}

				@Override
				public void endElement(String uri, String localName, String qName) {
					OnEndElem(qName, path.toString(), content.toString());
					path.setLength(path.lastIndexOf("/"));
					content.setLength(0);
				}
			});
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			throw new IOException(e);
		}
	}
}
