/*
 * Turns a JSON object, whose values each describe one blog, into a list of the active blogs.
 */
package be.elretia.blogs.parser;

import be.elretia.blogs.model.Blog;

import com.sollevia.common.parser.AbstractJsonParser;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class BlogParser extends AbstractJsonParser<List<Blog>, JSONObject> {

	@Override
	public List<Blog> parseJson(JSONObject json) throws Exception {
		// json.length() is only an upper bound because inactive entries are dropped; the order
		// follows the JSONObject's key iteration.
		List<Blog> blogs = new ArrayList<Blog>(json.length());
		Iterator<?> it = json.keys();
		while (it.hasNext()) {
			String key = (String) it.next();
			JSONObject object = json.getJSONObject(key);
			// blog_active is read as a string, and only a case-insensitive "true" keeps the entry.
			// A missing field makes getString throw, which stops the whole parse.
			if (Boolean.parseBoolean(object.getString("blog_active"))) {
				Blog blog = new Blog();
				blog.setId(Integer.parseInt(object.getString("blog_id")));
				blog.setName(object.getString("blog_name"));
				blog.setImage(object.getString("blog_picture_url"));
				blog.setUrl(object.getString("blog_syndication_url"));
				blogs.add(blog);
			}
		}
		return blogs;
	}

}
