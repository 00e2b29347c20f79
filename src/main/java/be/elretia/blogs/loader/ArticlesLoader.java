/*
 * Loads one blog's articles on a background thread through DataProvider. Without fromFile it
 * downloads them first and then reads them back; with fromFile it only reads what is already
 * stored.
 */
package be.elretia.blogs.loader;

import android.content.Context;

import be.elretia.blogs.model.Article;
import be.elretia.blogs.model.Blog;

import com.sollevia.common.loader.AbstractAsyncTaskLoader;
import com.sollevia.common.util.DataProvider;

import java.util.List;

public class ArticlesLoader extends AbstractAsyncTaskLoader<List<Article>> {

	private Context mContext;
	private boolean mFromFile;
	private Blog mSelectedBlog;

	public ArticlesLoader(Context ctx, Blog selectedBlog, boolean fromFile) {
		super(ctx);
		mContext = ctx;
		mFromFile = fromFile;
		mSelectedBlog = selectedBlog;
	}

	@Override
	public List<Article> loadInBackground() {
		List<Article> result = null;
		boolean ok = true;
		// If the download reports failure, ok stays false and the method returns null without
		// reading anything.
		if(!mFromFile) {
			ok = DataProvider.downloadArticles(mContext, mSelectedBlog.getUrl(), 0);
		}
		if(ok) {
			result = DataProvider.getArticles(mContext, mSelectedBlog.getUrl(), 0);
		}
		return result;
	}
}
