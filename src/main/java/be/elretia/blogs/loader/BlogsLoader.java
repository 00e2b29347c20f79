/*
 * Fetches the blog list over HTTP in the background, parses it with BlogParser and sorts it by
 * name. Any failure gives an empty list, never null.
 */
package be.elretia.blogs.loader;

import android.content.Context;

import be.elretia.blogs.model.Blog;
import be.elretia.blogs.parser.BlogParser;

import com.sollevia.common.loader.AbstractAsyncTaskLoader;
import com.sollevia.common.util.HttpUtils;

import java.io.InputStream;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class BlogsLoader extends AbstractAsyncTaskLoader<List<Blog>> {

	public BlogsLoader(Context ctx) {
		super(ctx);
	}

	@Override
	public List<Blog> loadInBackground() {
		List<Blog> blogs;
		BlogParser parser = new BlogParser();
		try {
			// The blogs.url system property can replace the default address.
			InputStream is = HttpUtils.get(System.getProperty("blogs.url", "https://services-blogs.example/ws/blogs/list/actives"));
			if(is != null) {
				blogs = parser.parseAndCloseStream(is);
				Collections.sort(blogs, new Comparator<Blog>() {

					@Override
					public int compare(Blog lhs, Blog rhs) {
						// The comparison ignores case, so a name starting with a sorts before one
						// starting with B.
						return lhs.getName().compareToIgnoreCase(rhs.getName());
					}
				});
			} else {
				blogs = Collections.emptyList();
			}
		} catch (Exception e) {
			blogs = Collections.emptyList();
			e.printStackTrace();
		}
		
		return blogs;
	}
}
