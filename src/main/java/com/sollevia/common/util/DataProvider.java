package com.sollevia.common.util;

import android.content.Context;

import be.elretia.blogs.model.Article;
import be.elretia.blogs.parser.ArticleParser;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

/**
 * 
 * This class provide methods to localy store or/and to get the news article list from the remote
 * server
 * 
 */
public class DataProvider {
	/**
	 * In milliseconds, used for both the connect and the read timeout.
	 */
	private static final int DEFAULT_TIMEOUT = 30000;

	/**
	 * Should be call in a non main thread
	 * 
	 * Download the article list and store it localy in a file named after the url
	 * 
	 * @param pContext
	 * @param pUrl
	 *            url of the remote article list
	 * @param resource
	 * @return true if the download succeeded, false otherwise
	 */
	public static boolean downloadArticles(final Context pContext, final String pUrl, int resource) {
		boolean bRes = false;

		File cacheDir = pContext.getFilesDir();
		File cacheFile;
		try {
			cacheFile = new File(cacheDir, URLEncoder.encode(pUrl, "UTF-8"));
			bRes = DataProviderUtils.downloadFile(pUrl, cacheFile, DEFAULT_TIMEOUT);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return bRes;

	}

	/**
	 * Parse the localy stored article list of the given url
	 * 
	 * @param pContext
	 *            Context
	 * @param pUrl
	 *            url of the remote server
	 * @param resource
	 * @return list of Article, null if the local file can't be read
	 */
	public static List<Article> getArticles(final Context pContext, final String pUrl, int resource) {
		List<Article> articles = null;

		File cacheDir = pContext.getFilesDir();
		ArticleParser parser = new ArticleParser();
		File cacheFile;
		try {
			// Must encode the same way as downloadArticles or the stored file is not found.
			cacheFile = new File(cacheDir, URLEncoder.encode(pUrl, "UTF-8"));
			// Returns null when the file is missing or unreadable, because the IOException is
			// caught inside.
			articles = DataProviderUtils.loadFileAndParse(cacheFile.getAbsolutePath(), parser);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return articles;
	}

}
