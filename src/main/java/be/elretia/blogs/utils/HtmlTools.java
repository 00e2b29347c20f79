/*
 * Static jsoup helpers that filter and inspect HTML, plus helpers that take image file names and
 * YouTube ids from URLs.
 */
package be.elretia.blogs.utils;

import android.util.Log;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.safety.Whitelist;
import org.jsoup.select.Elements;

public class HtmlTools {

	public static String cleanHtml(String src) {
		// Allowed tags are p, h3, a, b and br, with href on a and src on img and iframe;
		// Jsoup.clean drops everything else.
		Whitelist wl = new Whitelist();
		wl.addTags("p", "h3", "a", "b", "br");
		wl.addAttributes("a", "href");
		wl.addAttributes("img", "src");
		wl.addAttributes("iframe", "src");
		return Jsoup.clean(src, wl);
	}

	public static String extractImage(String html) {
		String result = null;

		Document doc = Jsoup.parse(html);
		Elements imgs = doc.select("img");

		if (!imgs.isEmpty()) {
			result = imgs.first().attr("src");
		}
		return result;
	}

	public static ArrayList<String> extractEmbeddedVideos(String html) {
		ArrayList<String> embeddedVideos = new ArrayList<String>();

		Document doc = Jsoup.parse(html);
		Elements videos = doc.select("iframe");

		if (!videos.isEmpty()) {
			for (Element e : videos)
				embeddedVideos.add(e.attr("src"));
		}
		return embeddedVideos;
	}

	public static String removeFirstImage(String html) {
		Document doc = Jsoup.parse(html);

		if (!doc.select("img").isEmpty()) {
			doc.select("img").first().remove();
		}
		// Returns the whole re-serialized document, which Jsoup.parse wraps in html and body tags.
		return doc.toString();
	}

	public static String imageName(String imageUrl) {
		// Keeps the text after the last slash, so a/b/c.jpg gives c.jpg; without a slash the whole
		// string is returned.
		String imageName = imageUrl.substring(imageUrl
				.lastIndexOf('/') + 1);
		System.out.println(imageName);
		return imageName;
	}

	public static String extractYoutubeId(String url)
			throws MalformedURLException {
		String result = null;
		try {
			URL parsedUrl = new URL(url);
			String[] tab;
			String query = parsedUrl.getQuery();
			if (query != null) {
				// For the query v=abc&t=10 this returns abc; if v appears more than once, the last
				// one wins.
				tab = query.split("&");
				for (String q : tab) {
					String[] onlyvalue = q.split("=");
					if (onlyvalue[0].equals("v"))
						result = onlyvalue[1];
				}
			} else {
				if (url.contains("embed"))
					result = url.substring(url.lastIndexOf("/") + 1);
			}
		} catch (Exception e) {
			// Any failure, including a malformed URL, is logged, and the value found so far is
			// returned.
			Log.e("Exception", e.toString());
		}
		return result;
	}
}
