/*
 * Builds one Article for each outline element that sits directly under the OPML body, taking every
 * field from that element's attributes. OnStartElem matches each opening tag by its path, and
 * getResult returns the list built so far.
 */
package be.elretia.blogs.parser;

import be.elretia.blogs.model.Article;
import be.elretia.blogs.utils.HtmlTools;

import com.sollevia.common.parser.AbstractParser;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xml.sax.Attributes;

public class ArticleParser extends AbstractParser<List<Article>> {

	private ArrayList<Article> mResults = new ArrayList<Article>();

	@Override
	public List<Article> getResult() {
		return mResults;
	}

	@Override
	public void OnStartElem(String name, String path, Attributes attributes) {
		// Outlines nested deeper have a longer path and are skipped.
		if("/opml/body/outline".equals(path)) {
			Article article = new Article();
			article.setTitle(attributes.getValue("post_title"));
			article.setUrl(attributes.getValue("post_permalink"));
			article.setImageUrl(attributes.getValue("media_url"));
			article.setThumbUrl(attributes.getValue("media_thumbnail"));
			article.setAuthor(attributes.getValue("user_displayname"));
			// post_pubdate is in seconds, so 1500 becomes 1500000 ms; a missing or non-numeric
			// value throws NumberFormatException.
			article.setDate(new Date(Long.parseLong(attributes.getValue("post_pubdate")) * 1000));
			// post_source must be present because trim is called on it; HtmlTools.cleanHtml then
			// filters its markup.
			article.setDescription(HtmlTools.cleanHtml((attributes.getValue("post_source").trim())));
			mResults.add(article);
		}
	}

	@Override
	public void OnEndElem(String name, String path, String content) {
		
	}

}
