package be.elretia.blogs.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import be.elretia.blogs.R;
import be.elretia.blogs.fragment.ArticleDetailsFragment;
import be.elretia.blogs.fragment.ArticlesListFragment;
import be.elretia.blogs.loader.ArticlesLoader;
import be.elretia.blogs.model.Article;
import be.elretia.blogs.model.Blog;

import java.util.ArrayList;
import java.util.List;

/**
 * Articles of one blog, downloaded from its feed; on large screens with the details beside them.
 */
public class ArticleListActivity extends DualPaneActivity implements LoaderManager.LoaderCallbacks<List<Article>> {

	private Blog mBlog;
	private List<Article> mArticles;

	public static void startActivity(Activity activity, Blog blog) {
		Intent i = new Intent(activity, ArticleListActivity.class);
		i.putExtra("ARG_BLOG", (Parcelable) blog);
		activity.startActivity(i);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mBlog = getIntent().getParcelableExtra("ARG_BLOG");
		setContentView(R.layout.article_list_activity);
		getSupportLoaderManager().initLoader(0, null, this);
	}

	private ArticlesListFragment getListFragment() {
		return (ArticlesListFragment) getSupportFragmentManager().findFragmentById(R.id.list_fragment);
	}

	private ArticleDetailsFragment getDetailsFragment() {
		return (ArticleDetailsFragment) getSupportFragmentManager().findFragmentById(R.id.details_fragment);
	}

	@Override
	public Loader<List<Article>> onCreateLoader(int id, Bundle args) {
		return new ArticlesLoader(this, mBlog, false);
	}

	@Override
	public void onLoadFinished(Loader<List<Article>> loader, List<Article> articles) {
		mArticles = articles;
		getListFragment().setArticles(articles);
		if (isDualPane()) {
			getDetailsFragment().setArticles(articles);
		}
	}

	@Override
	public void onLoaderReset(Loader<List<Article>> loader) {
	}

	@Override
	public void onArticleSelected(int position) {
		if (isDualPane()) {
			getDetailsFragment().setSelectedArticle(position);
		} else {
			Intent i = new Intent(this, ArticleDetailsActivity.class);
			i.putParcelableArrayListExtra("ARG_ARTICLES", new ArrayList<Article>(mArticles));
			i.putExtra("ARG_ARTICLE_POSITION", position);
			i.putExtra("ARG_BLOG", (Parcelable) mBlog);
			startActivity(i);
		}
	}

	@Override
	public void onArticleDetailSelected(int position) {
		getListFragment().setSelectedArticle(position);
	}
}
